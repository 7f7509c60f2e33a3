/*
 * Drives the visibility and click behaviour of a home-screen red-packet entry and a web red-packet
 * entry, keeping all state in static fields shared by every call. setRedPraise caches the home
 * item data. It hides the entry when status is 0 and offers login when status is 1 and the user is
 * logged out. Otherwise it requests the activity state asynchronously and passes the response, or
 * the last cached one, to setRedView. setRedView decides visibility from the sub-activities and
 * attaches a click that opens RedPraiseDialog. A successful login sets activitResoultType to
 * Login, so the next setRedView opens the dialog at once.
 */
package com.telsarel.babyting.ui.controller;

import KP.SGetIndexRedPraiseRsp;
import KP.SRedActive;
import KP.SRedSubActive;

import android.app.Activity;
import android.view.View;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestGetRedPraiseInfo;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.view.RedPraiseDialog;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.TimeUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;

public class ActivitiesController {
    /**
     * Time of the previous pass through the claim branch of setRedPraise; used to clear
     * isRedPraiseFinished once the date changes.
     */
    private static Date dayDate = null;
    public static HomeItemRelation redPraiseData = null;//红包数据
    public static boolean isRedPraiseFinished = false;//是否领取了红包
    public static boolean isWebRedPraiseFinished = false;//返回的活动是否领取了红包
    /**
     * Last non-null response kept by setRedView; reused when offline or when the request fails,
     * and cleared by reset.
     */
    private static SGetIndexRedPraiseRsp redPraiseRsp = null;//用来领红包
    /**
     * Set to Login after a login succeeds; setRedView returns it to NONE only after it has
     * actually shown the dialog.
     */
    private static ActivitResoultType activitResoultType = ActivitResoultType.NONE;

    /**
     * Visibility follows isWebRedPraiseFinished only at call time; a click marks it finished, but
     * the view is hidden only on the next call.
     */
    public static void setWebRedPraise(final Activity activity, final View view, final HomeItemRelation data) {
        if (!isWebRedPraiseFinished) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isWebRedPraiseFinished = true;
                BannerSkipController.babytingAction(new BannerSkipController.JumpAction(data.str2, data.str1), activity, "红包");
            }
        });
    }

    /**
     * A null data argument keeps the previously cached redPraiseData, so the method can be re-run
     * with null to refresh the same entry.
     */
    public static void setRedPraise(final Activity activity, final View view, final HomeItemRelation data, final ActivitListener activitListener) {
        if (data != null) {
            redPraiseData = data;
        }
        if (redPraiseData == null) {
            view.setVisibility(View.GONE);
        } else if (redPraiseData.status == 0) {
            view.setVisibility(View.GONE);
        } else if (redPraiseData.status == 1 && !BabyTingLoginManager.getInstance().isLogin()) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BabyTingLoginManager.getInstance().login(activity, new BabyTingLoginManager.OnLoginListener() {

                        @Override
                        public void onLoginSuccess(BabyTingLoginManager.KPUserInfo userInfo) {
                            if (activitListener != null) {
                                activitListener.onResoult(ActivitResoultType.Login);
                            }
                            activitResoultType = ActivitResoultType.Login;
                            // Re-enters with the cached data; with the user now logged in, the
                            // call is expected to reach the request branch below.
                            setRedPraise(activity, view, redPraiseData, activitListener);
                        }

                        @Override
                        public void onLoginFailed(String errorMsg) {

                        }

                        @Override
                        public void onLoginCancel() {

                        }
                    });
                }
            });
        } else {
            //重置isRedPraiseFinished的值
            if (dayDate != null) {
                // If the last pass was yesterday and today is a new date, the finished flag is
                // cleared so the entry can show again; a same-day call keeps it.
                if (!TimeUtil.isSameDate(new Date(), dayDate)) {
                    isRedPraiseFinished = false;
                }
            }
            // Refreshed on every pass, so the date check always compares against the previous
            // call.
            dayDate = new Date();

            if (isRedPraiseFinished) {
                view.setVisibility(View.GONE);
            } else {
                String str2 = redPraiseData.str2;
                // The third segment must parse as a long, or the entry is hidden. For example,
                // "x//y/42" becomes "x/y/42", then ["x","y","42"], and the id is 42. Any other
                // segment count hides the entry.
                String[] s = str2.replace("//", "/").split("/");
                if (s.length != 3) {
                    view.setVisibility(View.GONE);
                } else {
                    if (!NetUtils.isNetConnected()) {//无网络

                        // Shows the cached state at once while offline; the request below is still
                        // built and sent.
                        setRedView(activity, view, redPraiseRsp, activitListener);
                    }
                    long uActiveId;
                    try {
                        uActiveId = Long.parseLong(s[2]);
                    } catch (NumberFormatException e) {
                        view.setVisibility(View.GONE);
                        return;
                    }
                    RequestGetRedPraiseInfo requestGetRedPraiseInfo = new RequestGetRedPraiseInfo(uActiveId);
                    requestGetRedPraiseInfo.setOnResponseListener(new ResponseHandler() {
                        @Override
                        public void onResponse(Object... response) {
                            // The first response element is cast to SGetIndexRedPraiseRsp; any
                            // other type throws ClassCastException here.
                            SGetIndexRedPraiseRsp rsp = (SGetIndexRedPraiseRsp) response[0];
                            setRedView(activity, view, rsp, activitListener);
                        }

                        @Override
                        public void onResponseError(int errorCode, String errorMessage, Object responseData) {
                            KPLog.i("errorMessage = " + errorMessage);
                            // Falls back to the cached response; with nothing cached, setRedView
                            // does nothing and the view keeps its current visibility.
                            setRedView(activity, view,redPraiseRsp , activitListener);
                        }
                    });
                    requestGetRedPraiseInfo.excuteAsync();
                }
            }


        }
    }

    /**
     * A null rsp reuses redPraiseRsp; if both are null nothing changes, and no click listener is
     * attached.
     */
    private static void setRedView(final Activity activity, final View view, SGetIndexRedPraiseRsp rsp, final ActivitListener activitListener) {
        if (rsp != null) {
            redPraiseRsp = rsp;
        }
        if (redPraiseRsp != null) {
            SRedActive active = redPraiseRsp.Active;
            ArrayList<SRedSubActive> redSubActives = redPraiseRsp.SubActive;
            // The dialog opens automatically only right after a login; with no sub-activities, a
            // toast is shown and the Login state is kept.
            if (activitResoultType == ActivitResoultType.Login) {
                if (redSubActives.size() > 0) {
                    RedPraiseDialog redPraiseDialog = new RedPraiseDialog(activity, redPraiseRsp, view, activitListener);
                    DialogController.showDialog(redPraiseDialog);
                    activitResoultType = ActivitResoultType.NONE;
                } else {
                    ToastUtil.showToast("活动已过期");
                }
            }
            // The view ends VISIBLE if any sub-activity has uFinished 0, and GONE if all are
            // finished; an empty list leaves it unchanged here.
            for (SRedSubActive sRedSubActive : redSubActives) {
                if (sRedSubActive.uFinished == 0) {
                    view.setVisibility(View.VISIBLE);
                    break;
                } else {
                    view.setVisibility(View.GONE);
                }
            }
            // uCurr 1 overrides the loop above: the entry is marked finished for the day, hidden,
            // and gets no click listener.
            if (redPraiseRsp.uCurr == 1) {
                isRedPraiseFinished = true;
                view.setVisibility(View.GONE);
                return;
            } else if (redSubActives.size() == 0) {
                view.setVisibility(View.GONE);
                return;
            }
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Network state is checked again at click time, not at setup time.
                    if (NetUtils.isNetConnected()) {
                        RedPraiseDialog redPraiseDialog = new RedPraiseDialog(activity, redPraiseRsp, view, activitListener);
                        DialogController.showDialog(redPraiseDialog);
                    } else {
                        ToastUtil.showToast(R.string.no_network_other);
                    }

                }
            });
        }
    }

    /**
     * Clears the finished flag and cached response but leaves redPraiseData, dayDate and
     * activitResoultType unchanged.
     */
    public static void reset() {
        isRedPraiseFinished = false;
        redPraiseRsp = null;
    }

    public interface ActivitListener {
        public void onResoult(ActivitResoultType resoultType);

    }

    public enum ActivitResoultType {
        NONE, Login, Receive
    }

    /**
     * 首页红包活动是否开启
     */
    public static boolean isRedPraiseActivated() {
        // Every status other than 0 counts as active, including status 1 while the user is logged
        // out.
        return redPraiseData != null && redPraiseData.status != 0;
    }
}
