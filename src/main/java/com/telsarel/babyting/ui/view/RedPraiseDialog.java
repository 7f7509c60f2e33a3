/*
 * Full-screen dialog that lists up to seven daily login rewards from a server response and, as it
 * is built, sends a request that claims the current reward. The constructor copies the active and
 * its sub-actives, fills the item views through initItemViews, then calls requestFinished. A reply
 * with uCurr 0 goes through finishedItem, which flips the first unfinished sub-active, redraws
 * that slot through shakeAnimation and raises an overlay through showFinishedToast. mSubActive is
 * shared by the slot click listeners, the renderers and the reply handler, and its uFinished flags
 * are changed in place.
 */
package com.telsarel.babyting.ui.view;

import KP.SGetIndexRedPraiseRsp;
import KP.SIndexRedPraiseFinishedRsp;
import KP.SRedActive;
import KP.SRedSubActive;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestRedPraiseFinished;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.ui.controller.ActivitiesController;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RedPraiseDialog extends Dialog implements View.OnClickListener {
    private ArrayList<View> mItemViews = new ArrayList<View>();
    /**
     * Indexed in step with mItemViews; an entry's uFinished goes from 0 to 1 here when a claim
     * succeeds.
     */
    public ArrayList<SRedSubActive> mSubActive = null;
    private SRedActive mActive;
    private RequestRedPraiseFinished mRequestRedPraiseFinished;
    private RelativeLayout mRlToast;
    private View mRedPraiseImage;
    private ActivitiesController.ActivitListener mActivitListener;
    public RedPraiseDialog(@NonNull Context context,SGetIndexRedPraiseRsp sGetIndexRedPraiseRsp, View redPraiseImage,ActivitiesController.ActivitListener activitListener) {
        super(context);
        mActivitListener=activitListener;
        if(sGetIndexRedPraiseRsp != null){
            mActive = sGetIndexRedPraiseRsp.Active;
            mSubActive = sGetIndexRedPraiseRsp.SubActive;
        }else {
            // Without a response the dialog is dismissed and construction stops before any view is
            // set up.
            dismiss();
            return;
        }
        mRedPraiseImage = redPraiseImage;
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // requestWindowFeature has to run before the setContentView call below.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_red_paise_register);
        mRlToast = (RelativeLayout) findViewById(R.id.rl_toast);
        findViewById(R.id.close).setOnClickListener(this);

        LinearLayout ll1 = (LinearLayout) findViewById(R.id.ll_1);
        LinearLayout ll2 = (LinearLayout) findViewById(R.id.ll_2);
        // Seven slots: four from the first row and three from the second. Index 6 is the only one
        // drawn with the big envelope.
        mItemViews.add(ll1.findViewById(R.id.item_0));
        mItemViews.add(ll1.findViewById(R.id.item_1));
        mItemViews.add(ll1.findViewById(R.id.item_2));
        mItemViews.add(ll1.findViewById(R.id.item_3));
        mItemViews.add(ll2.findViewById(R.id.item_4));
        mItemViews.add(ll2.findViewById(R.id.item_5));
        mItemViews.add(ll2.findViewById(R.id.item_6));
        for (int i = 0; i < mItemViews.size(); i++) {
            View view = mItemViews.get(i);
            // Every slot starts hidden; initItemViews shows only as many as there are sub-actives,
            // so with 3 entries slots 3–6 stay gone.
            view.setVisibility(View.GONE);
            // The tag carries the slot index that the click listener uses to find the matching
            // sub-active.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (Integer) view.getTag();
                    // An unclaimed slot shows a toast naming its 1-based day (slot 2 names day 3);
                    // a claimed one shows a different toast.
                    if(mSubActive.get(index).uFinished == 0)
                        ToastUtil.showToast("活动期间第" + (index + 1) + "天登录即可领取");
                    else ToastUtil.showToast("此奖励已领取");
                }
            });
        }
        TextView desc = (TextView) findViewById(R.id.desc);
        TextView time = (TextView) findViewById(R.id.time);
        SimpleDateFormat feb = new SimpleDateFormat("yyyy-MM-dd");
        // uBtime and uEtime are seconds; multiplying by 1000L gives the milliseconds Date expects,
        // and the long literal keeps the product in long arithmetic.
        time.setText("活动时间：" + feb.format(new Date(mActive.uBtime * 1000L)) + "～" + feb.format(new Date(mActive.uEtime * 1000L)));
        initItemViews();
        // The claim request goes out on every construction, before show is called.
        requestFinished();
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back press is examined, not auto-repeats. While the reward
                // overlay is visible it is hidden and the key consumed; otherwise returning false
                // leaves back handling to the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (mRlToast.getVisibility() == View.VISIBLE) {
                        mRlToast.clearAnimation();
                        mRlToast.setVisibility(View.GONE);
                        return true;
                    }
                }
                return false;
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    private void initItemViews() {
        for (int i = 0; i < mItemViews.size(); i++) {
            // Stops at whichever is shorter, the seven slots or the sub-active list.
            if(i >= mSubActive.size())
                break;
            View itemView = mItemViews.get(i);
            itemView.setVisibility(View.VISIBLE);
            SRedSubActive itemActiv = mSubActive.get(i);
            ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
            ImageView baobeidouIcon = (ImageView) itemView.findViewById(R.id.baobeidou_icon);
            TextView beanNum = (TextView) itemView.findViewById(R.id.num);
            RelativeLayout mask = (RelativeLayout) itemView.findViewById(R.id.mask);
            TextView numFinish = (TextView) itemView.findViewById(R.id.num_finish);
            TextView day = (TextView) itemView.findViewById(R.id.day);
            ImageLoader.getInstance().displayImage(itemActiv.sBeforeUrl, baobeidouIcon, R.drawable.babybean);

            // uFinished 1 draws the open envelope with the mask shown and the bean icon and count
            // hidden; any other value draws the closed envelope with no mask.
            if(itemActiv.uFinished == 1){
                if (i == 6){
                    icon.setImageResource(R.drawable.hongbao_big_open);
                }else {
                    icon.setImageResource(R.drawable.hongbao_small_open);
                }
                mask.setVisibility(View.VISIBLE);
                baobeidouIcon.setVisibility(View.GONE);
                beanNum.setVisibility(View.GONE);
                day.setTextColor(0xfffd5a44);
            }else {
                if (i == 6){
                    icon.setImageResource(R.drawable.hongbao_big_default);
                }else {
                    icon.setImageResource(R.drawable.hongbao_small_default);
                }
                mask.setVisibility(View.GONE);
                day.setTextColor(0xffb5542e);
            }
            beanNum.setText("宝贝豆x"+itemActiv.uPraise);
            numFinish.setText("宝贝豆x"+itemActiv.uPraise);
            day.setText("第" + (i + 1) + "天");

        }
    }

    /**
     * Hides the external red-praise view, then claims only the first sub-active whose uFinished is
     * 0; e.g. flags 1,1,0,0 mark index 2 and animate slot 2. If every entry is already claimed,
     * only the external view changes.
     */
    private void finishedItem(String info) {
        mRedPraiseImage.setVisibility(View.GONE);
        for (int i = 0; i < mItemViews.size(); i++) {
            if(i >= mSubActive.size()){
                break;
            }
            View itemView = mItemViews.get(i);
            SRedSubActive itemActiv = mSubActive.get(i);
            if(itemActiv.uFinished == 0){
                itemActiv.uFinished=1;
                shakeAnimation(itemView, i,info);
                break;
            }
        }

    }

    /**
     * Redraws one slot in the same claimed look as the uFinished 1 branch of initItemViews, then
     * shows the reward overlay for that slot.
     */
    private void shakeAnimation(View itemView, int i,String info) {
        ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
        RelativeLayout mask = (RelativeLayout) itemView.findViewById(R.id.mask);
        TextView day = (TextView) itemView.findViewById(R.id.day);
        ImageView baobeidouIcon = (ImageView) itemView.findViewById(R.id.baobeidou_icon);
        TextView beanNum = (TextView) itemView.findViewById(R.id.num);
        if (i == 6){
            icon.setImageResource(R.drawable.hongbao_big_open);
        }else {
            icon.setImageResource(R.drawable.hongbao_small_open);
        }
        mask.setVisibility(View.VISIBLE);
        baobeidouIcon.setVisibility(View.GONE);
        beanNum.setVisibility(View.GONE);
        day.setTextColor(0xfffd5a44);
        showFinishedToast(i,info);
    }

    /**
     * The overlay repeats the slot's bean icon and count, fades in with ani_alpha and starts the
     * frame animations of the light and star images. A tap on it clears the animation and hides
     * it.
     */
    private void showFinishedToast(int i, String info) {
        mRlToast.setVisibility(View.VISIBLE);
        TextView baobeidong = (TextView) mRlToast.findViewById(R.id.baobeidou);
        ImageView baobeiIcon = (ImageView) mRlToast.findViewById(R.id.bean);
        ImageView light = (ImageView) mRlToast.findViewById(R.id.light);
        ImageView star = (ImageView) mRlToast.findViewById(R.id.star);
        ImageLoader.getInstance().displayImage(mSubActive.get(i).sBeforeUrl, baobeiIcon, R.drawable.babybean);
        baobeidong.setText(mSubActive.get(i).uPraise+"个宝贝豆");

        Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.ani_alpha);
        mRlToast.startAnimation(ani);

        // The cast expects the light and star images to hold AnimationDrawable resources in the
        // layout.
        AnimationDrawable ad = (AnimationDrawable) light.getDrawable();
        ad.start();

        AnimationDrawable animationDrawable = (AnimationDrawable) star.getDrawable();
        animationDrawable.start();
        mRlToast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRlToast.clearAnimation();
                mRlToast.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            dismiss();
        }
    }

    private void requestFinished() {
        if (NetUtils.isNetConnected()) {
            // Cancels and detaches any earlier request so that only one reply can reach this
            // dialog.
            cancelRequestFinished();

            mRequestRedPraiseFinished = new RequestRedPraiseFinished(mActive.uID);
            mRequestRedPraiseFinished.setOnResponseListener(new ResponseHandler() {

                @Override
                public void onResponse(Object... respnoseData) {

                    // Only a SIndexRedPraiseFinishedRsp in the first slot is handled; any other
                    // payload is ignored.
                    if (respnoseData != null && respnoseData[0] instanceof SIndexRedPraiseFinishedRsp) {

                        SIndexRedPraiseFinishedRsp rsp = (SIndexRedPraiseFinishedRsp) respnoseData[0];
                        // uCurr 0 reveals the next reward; any other value only shows the server's
                        // sInfo as a toast.
                        if(rsp.uCurr == 0)
                            finishedItem(rsp.sInfo);
                        else ToastUtil.showToast(rsp.sInfo);
                        // Both branches set the shared flag and report Receive to the listener.
                        ActivitiesController.isRedPraiseFinished=true;
                        if (mActivitListener!=null){
                            mActivitListener.onResoult(ActivitiesController.ActivitResoultType.Receive);
                        }
                    }
                }

                @Override
                public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                    // Errors are only logged; no slot changes.
                    KPLog.i("errorMessage", errorMessage);
                }
            });
            mRequestRedPraiseFinished.excuteAsync();
        } else {
            // With no network no request is sent, and the slots keep the states they were given.
            ToastUtil.showToast("当前无网络");
        }
    }

    private void cancelRequestFinished() {
        if (mRequestRedPraiseFinished != null) {
            mRequestRedPraiseFinished.cancelRequest();
            // Clearing the listener keeps a late reply from calling back after cancellation.
            mRequestRedPraiseFinished.setOnResponseListener(null);
            mRequestRedPraiseFinished = null;
        }
    }
}
