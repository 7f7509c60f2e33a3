/*
 * Shows a referral promotion page: the activity, its join and coupon counts, and the user's invite
 * code come in as arguments, and onCreate builds the whole screen from them. The coupon needing
 * zero invites is taken out as the per-invite reward, and the coupons left become reward tiers,
 * which set the tier row and the progress bar. A countdown timer shows the time left until the
 * activity's end time. A touch-blocked list is filled from a bundled asset of names and icons, and
 * a self-rescheduling handler chain adds a random row every 1 to 8 seconds until the view is
 * destroyed.
 */
package com.telsarel.babyting.ui.fragment;

import KP.SActiveCoupon;
import KP.SActivitys;
import KP.SCouponCode;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.http.jce.money.RequestJoinActivity;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.view.ActivExplainDialog;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetworkTimeUtil;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityOfHelpFragment extends KPAbstractFragment implements UmengReport.UmengPage, View.OnClickListener
{
    private static final String PAGE_NAME = "助力活动";

    private TextView mExplainView;
    private TextView mJoinNumView;
    private TextView mBtnShareView;
    private TextView mCountDownTimeView;
    private TextView mHelpNumView;
    private ProgressBar mProgressView;
    private TextView mCouponNumView;
    private ListView mListView;
    private LinearLayout mProgressListView;
    private View mCouponView;
    private TextView mIntroduceView1;

    /**
     * After onCreate, vActiveCoupon holds only the tier coupons, because the zero-invite coupon is
     * removed from it.
     */
    private SActivitys mActivitys;
    private long mJoinNum;
    private long mCouponNum;

    private SCouponCode mCode;

    /**
     * The per-invite reward; onCreate finishes the page when no coupon has uTimes of 0.
     */
    private SActiveCoupon mDefaultActiveCoupon;

    private CountDownTimer mCountDownTimer;

    /**
     * Tier prices in vActiveCoupon order, filled by initProgress; it stays null when there are no
     * tiers, which getUserData checks.
     */
    private long[] mCouponPrice;

    private boolean isJoin;

    private RequestJoinActivity mRequestJoinActivity;

    /**
     * Rows shown by the list; the adapter reads this same list by position.
     */
    private ArrayList<UserData> mListData = new ArrayList<UserData>();

    /**
     * Pool of names and icons parsed from the asset; rows are drawn from it at random.
     */
    private ArrayList<UserData> mUserData = new ArrayList<UserData>();

    private ListViewAdapter mAdapter;

    /**
     * Cleared in onDestroyView so the pending delayed post in addListData stops rescheduling.
     */
    private boolean isAddListData = true;

    /**
     * While true, addListData skips adding rows but keeps rescheduling itself.
     */
    private boolean isPause = false;

    /**
     * The keys used here must match the getters in onCreate.
     */
    public static ActivityOfHelpFragment newInstance(SActivitys aActivitys, long aJoinNum, long aCouponNum , SCouponCode aCode , String aVisitPath)
    {
        ActivityOfHelpFragment iFragment = new ActivityOfHelpFragment();
        iFragment.putExtra("visitPath", aVisitPath);
        iFragment.putExtra("activitys", aActivitys);
        iFragment.putExtra("joinNum", aJoinNum);
        iFragment.putExtra("code", aCode);
        iFragment.putExtra("couponNum", aCouponNum);
        
        return iFragment;

    }

    @Override
    public void onCreate(Bundle aSavedInstanceState)
    {
        super.onCreate(aSavedInstanceState);

        mBottomBarState = BabyTingActivity.BottomBarState.NONE;

        setContentView(R.layout.fragment_activity_help_new);

        // The click listeners below are set before this null check, so they are in place even on
        // the finish path.
        mActivitys = (SActivitys) getSerializableExtra("activitys", null);
        mJoinNum = getLongExtra("joinNum",0L);
        mCouponNum = getLongExtra("couponNum",0L);
        mCode = (SCouponCode)getSerializableExtra("code", null);

        mExplainView = (TextView) findViewById(R.id.explain);
        mJoinNumView = (TextView) findViewById(R.id.join_num);
        mBtnShareView = (TextView) findViewById(R.id.btn_share);
        mCountDownTimeView = (TextView) findViewById(R.id.time);
        mHelpNumView = (TextView) findViewById(R.id.help_num);
        mProgressView = (ProgressBar) findViewById(R.id.progressb);
        mCouponNumView = (TextView) findViewById(R.id.coupon_num);
        mListView = (ListView) findViewById(R.id.listview);
        mProgressListView = (LinearLayout) findViewById(R.id.progress_list);
        mCouponView = findViewById(R.id.my_coupon);

        mIntroduceView1 = (TextView) findViewById(R.id.introduce_1);

        mListView.setFocusable(false);

        mExplainView.setOnClickListener(this);
        mBtnShareView.setOnClickListener(this);
        mCouponView.setOnClickListener(this);

        if (mActivitys == null)
        {
            finish();
            return;
        }

        setTitle(mActivitys.sTitle);

        // Takes only the first coupon with uTimes of 0 and removes it from the passed-in list. The
        // break right after the removal keeps the index loop from skipping an element.
        for (int i = 0; i < mActivitys.vActiveCoupon.size(); i++)
        {
            SActiveCoupon aCoupon = mActivitys.vActiveCoupon.get(i);

            if (aCoupon.uTimes == 0L)
            {
                mDefaultActiveCoupon = aCoupon;
                mActivitys.vActiveCoupon.remove(aCoupon);
                break;
            }
        }

        if (mDefaultActiveCoupon == null)
        {
            finish();
            return;
        }
        
        // Prices are divided by 100 with long division before the 元 label, so 550 shows as 5.
        mIntroduceView1.setText("每成功邀请一个好友，即可获得" + mDefaultActiveCoupon.uPrice / 100 + "元现金红包，获取红包数量无上限");
        mJoinNumView.setText("已经有" + mJoinNum + "人参与，获得了" + mCouponNum + "张现金券，快来加入！");

        // uEndTime is compared in seconds, so the current milliseconds are divided by 1000 first.
        // The timer then counts aTimes seconds in 1-second ticks.
        long aTimes = mActivitys.uEndTime - NetworkTimeUtil.currentLocalTimeMillis()/1000 ;
        if(aTimes > 0)
        {
            mCountDownTimeView.setText("活动剩余时间：");
            mCountDownTimer = new CountDownTimer(aTimes * 1000, 1000)
            {

                @Override
                public void onTick(long millisUntilFinished)
                {
                    // Leading zero units are left out: a unit is added only if a larger unit was
                    // already added or this unit is not "00". For example, if getDay gives 0,
                    // getHour gives "00" and getMinute gives "05", the text starts at "05分" and
                    // seconds always follow.
                    long aSecond = millisUntilFinished / 1000;
                    StringBuffer aStringBuffer = new StringBuffer();
                    long aTime = TimeUtil.getDay(aSecond);
                    if (aTime > 0)
                    {
                        aStringBuffer.append(aTime + "天");
                    }
                    
                    if (!(aStringBuffer.toString()).equals("") || !TimeUtil.getHour(aSecond).equals("00"))
                    {
                        aStringBuffer.append(TimeUtil.getHour(aSecond) + "时");
                    }

                    if (!(aStringBuffer.toString()).equals("") || !TimeUtil.getMinute(aSecond).equals("00"))
                    {
                        aStringBuffer.append(TimeUtil.getMinute(aSecond) + "分");
                    }

                    if (!(aStringBuffer.toString()).equals("") || !TimeUtil.getSecond(aSecond).equals("00"))
                    {
                        aStringBuffer.append(TimeUtil.getSecond(aSecond) + "秒");
                    }
                    mCountDownTimeView.setText("活动剩余时间：" + aStringBuffer.toString());
                }

                @Override
                public void onFinish()
                {
                    mCountDownTimeView.setText("活动已结束");
                }
            };

            mCountDownTimer.start();
        }
        else
        {
            mCountDownTimeView.setText("活动已结束");
        }
        mHelpNumView.setText(Html.fromHtml("已成功邀请<font color=#FF5F5F>" + mCode.uTimes + "</font>好友"));

        
        mProgressView.setMax(100);
        mCouponNumView.setText(Html.fromHtml("已获得现金券<font color=#FF5F5F>" + mCode.uBals / 100 + "</font>元"));
        
        mAdapter = new ListViewAdapter(getActivity(), mListData);
        mListView.setAdapter(mAdapter);
        
        // 列表只用于展示，屏蔽触摸
        mListView.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View aView, MotionEvent aEvent)
            {
                return true;
            }
        });
        // The user list is loaded from a later post, so this call returns before any rows exist.
        initUserData();
        initProgress();

    }

    @Override
    public void onResume()
    {
        super.onResume();
        isPause = false;
    }

    
    
    @Override
    public void onPause()
    {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        isAddListData = false;
        if (mCountDownTimer != null) 
        {
            // Stops onTick from writing into the destroyed view.
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Each tier gets an equal slot of 100/aSize percent, with its marker in the middle of the
     * slot. For aSize 4 the slot is 25, and reaching tier i sets 12.5 + 25*i, so tier 2 gives 62.
     * Later tiers overwrite the value set by earlier ones, so the last tier in loop order that
     * matches decides the result. The two checks after the loop then override it.
     */
    private void initProgress()
    {
        if (mActivitys.vActiveCoupon == null || mActivitys.vActiveCoupon.size() == 0)
        {
            return;
        }

        int aSize = mActivitys.vActiveCoupon.size();
        mCouponPrice = new long[aSize];

        for (int i = 0; i < mActivitys.vActiveCoupon.size(); i++)
        {
            SActiveCoupon aCoupon = mActivitys.vActiveCoupon.get(i);
            mCouponPrice[i] = aCoupon.uPrice;

            // Each tier view has weight 1 and width 0, so the tiers split the row evenly and line
            // up with the slots on the progress bar.
            View aView = getActivity().getLayoutInflater().inflate(R.layout.item_help_person, null);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.weight = 1;

            mProgressListView.addView(aView, llp);
            TextView aNumView = (TextView) aView.findViewById(R.id.num);
            TextView aPriceView = (TextView) aView.findViewById(R.id.price);
            ImageView aPointView = (ImageView) aView.findViewById(R.id.point);
            View aShadeView = aView.findViewById(R.id.shade);

            aNumView.setText(Html.fromHtml("邀请<font color=#FF5F5F>" + aCoupon.uTimes + "</font>人奖励"));
            aPriceView.setText(aCoupon.uPrice / 100 + "元红包");

            // A reached tier shows the shade overlay and the second point icon.
            if (mCode.uTimes >= aCoupon.uTimes)
            {
                aShadeView.setVisibility(View.VISIBLE);
                aPointView.setImageResource(R.drawable.icon_activ_point2);
            }
            else
            {
                aShadeView.setVisibility(View.GONE);
                aPointView.setImageResource(R.drawable.icon_activ_point1);
            }

            if (mCode.uTimes >= aCoupon.uTimes)
            {
                // 已经达到
                if (i == 0)
                {
                    // 第一个Item
                    mProgressView.setProgress((int) (1.0 / aSize * 0.5 * 100));
                }
                else
                {
                    mProgressView.setProgress((int) (1.0 / aSize * 0.5 * 100 + 1.0 / aSize * i * 100));
                }

            }
            else if (mCode.uTimes < aCoupon.uTimes && i == 0)
            {
                // 没有达到第一个

                mProgressView.setProgress((int) (1.0 / aSize * 0.5 * (mCode.uTimes / aCoupon.uTimes) * 100));
            }
            else if (mCode.uTimes < aCoupon.uTimes && mCode.uTimes > mActivitys.vActiveCoupon.get(i - 1).uTimes)
            {
                // Partial progress between the previous tier and this one. With aSize 4, a
                // previous tier of 3, this tier at 6 and 4 invites, aTemp is 25/3, about 8.33. The
                // result is 12.5 + 25 + 8.33 = 45.83, which is cast to 45.
                long aPreviousTimes = mActivitys.vActiveCoupon.get(i - 1).uTimes;
                
                double aTemp = 1.0 / aSize * ((double)(mCode.uTimes - aPreviousTimes)/ (double)(aCoupon.uTimes - aPreviousTimes)) * 100;

                mProgressView.setProgress((int) (1.0 / aSize * 0.5 * 100 + 1.0 / aSize * (i - 1) * 100 + aTemp));

            }

        }

        // Beyond the last tier, the bar is set 20% of a slot past the last marker: 12.5 + 75 + 5 =
        // 92 for aSize 4.
        if (mCode.uTimes > mActivitys.vActiveCoupon.get(aSize - 1).uTimes)
        {
            // 超出了红包等级
            mProgressView.setProgress((int) (1.0 / aSize * 0.5 * 100 + 1.0 / aSize * (aSize - 1) * 100 + 1.0 / aSize * 0.2
                    * 100));

        }

        // Between zero invites and the first tier, the bar fills the first half-slot in
        // proportion. With aSize 4, a first tier of 3 and 1 invite, this gives 12.5 * 1 / 3, shown
        // as 4. The whole expression is computed in double, so the fraction is not truncated to 0.
        if (mCode.uTimes > 0L && mCode.uTimes < mActivitys.vActiveCoupon.get(0).uTimes)
        {
            mProgressView.setProgress((int) (1.0 / aSize * 0.5 * 100 * mCode.uTimes / mActivitys.vActiveCoupon.get(0).uTimes));
        }
        

    }

    private void initUserData()
    {

        // The pool is cleared here and again inside the post. The post runs on the looper of the
        // thread that calls onCreate.
        mUserData.clear();
        new Handler().post(new Runnable()
        {

            @Override
            public void run()
            {
                mUserData.clear();
                // If the asset is missing or the JSON does not parse, the exception is logged, the
                // pool stays empty, and addListData returns without scheduling anything.
                String aJson = FileUtils.readAssetsFile("activUserList.json", getActivity());

                try
                {
                    JSONArray aJsonArray = new JSONArray(aJson);
                    for (int i = 0; i < aJsonArray.length(); i++)
                    {
                        JSONObject aJsonObject = aJsonArray.getJSONObject(i);

                        UserData aUserData = new UserData();
                        aUserData.name = aJsonObject.optString("name");
                        aUserData.icon = aJsonObject.optString("icon");

                        mUserData.add(aUserData);
                    }

                }
                catch (Exception aE)
                {

                    aE.printStackTrace();
                }

                addListData();
            }
        });

        

    }

    /**
     * Called first from initUserData and then again by its own delayed post. Each call adds four
     * rows if the list is empty, or one row otherwise. The chain ends only when the pool is empty
     * or isAddListData is false.
     */
    private void addListData()
    {
        KPLog.i("ActivityOfHelpFragment", "addListData");
        if (mUserData == null || mUserData.size() == 0)
        {
            return;
        }

        if (!isPause)
        {
            if (mListData.size() == 0)
            {
                UserData aData = mUserData.get(new Random().nextInt(mUserData.size()));
                mListData.add(getUserData(aData));

                aData = mUserData.get(new Random().nextInt(mUserData.size()));
                mListData.add(getUserData(aData));

                aData = mUserData.get(new Random().nextInt(mUserData.size()));
                mListData.add(getUserData(aData));

                aData = mUserData.get(new Random().nextInt(mUserData.size()));
                mListData.add(getUserData(aData));

            }
            else
            {
                UserData aData = mUserData.get(new Random().nextInt(mUserData.size()));
                mListData.add(getUserData(aData));
            }

            // The adapter refresh is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {

                @Override
                public void run()
                {
                    mAdapter.notifyDataSetChanged();
                    mListView.smoothScrollToPosition(mListView.getBottom());
                }
            });
        }

        // The next call is scheduled 1 to 8 whole seconds later, because nextInt(8) gives 0 to 7.
        // The flag is checked when the post fires, not when it is scheduled.
        new Handler().postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                if (isAddListData)
                {
                    addListData();
                }

            }
        }, (new Random().nextInt(8) + 1)*1000);

    }

    /**
     * Sets coupon on the pool entry it is given and returns that same instance. Rows drawn from
     * the same pool entry therefore share one object and all show the coupon text from the latest
     * draw. As a worked figure, a second-tier price appears with chance 1/10 × 1/5 = 1/50 when at
     * least two tiers exist.
     */
    private UserData getUserData(UserData aUserData)
    {

        // When tiers exist, one row in ten shows a tier coupon, and the rest show the per-invite
        // coupon. Each higher tier needs a further 1 in 5 draw, and only when that tier exists.
        // Past the third tier, any tier price is picked at random.
        if (mCouponPrice != null && new Random().nextInt(10) == 1)
        {
            // 获得红包
            if (mCouponPrice.length > 1 && new Random().nextInt(5) == 1)
            {
                // 获得第二等红包

                if (mCouponPrice.length > 2 && new Random().nextInt(5) == 1)
                {
                    // 获得第三等红包

                    if (mCouponPrice.length > 3 && new Random().nextInt(5) == 1)
                    {
                        aUserData.coupon = "获得" + mCouponPrice[new Random().nextInt(mCouponPrice.length)] / 100 + "元现金券";

                    }
                    else
                    {
                        aUserData.coupon = "获得" + mCouponPrice[2] / 100 + "元现金券";
                    }
                }
                else
                {
                    aUserData.coupon = "获得" + mCouponPrice[1] / 100 + "元现金券";
                }

            }
            else
            {
                // This is the only tier index reached when just one tier exists, because the
                // length checks above fail.
                aUserData.coupon = "获得" + mCouponPrice[0] / 100 + "元现金券";
            }
        }
        else
        {
            // Used for nine draws in ten, and for every draw when mCouponPrice is null because
            // there are no tiers.
            aUserData.coupon = "获得" + mDefaultActiveCoupon.uPrice / 100 + "元现金券";
        }

        return aUserData;
    }

    @Override
    public String getPageName()
    {
        return PAGE_NAME;
    }

    @Override
    public void onClick(View aV)
    {
        switch (aV.getId())
        {
            case R.id.btn_share:

                // Shares using the activity's share data and the user's code URL, then reports the
                // event.
                ShareController.shareHelpActiv(getActivity(), mActivitys.vShare, mCode.strCodeUrl);
                UmengReport.onEvent("activ_help_share");

                break;

            case R.id.my_coupon:

                // The visit path for the next page extends this page's path with "-" and this
                // page's name.
                MyCouponsFragment iFragment = MyCouponsFragment.newInstance(mVisitPath + "-" + getPageName());
                startFragment(iFragment);
                break;

            case R.id.explain:

                ActivExplainDialog aDialog = new ActivExplainDialog(getActivity(), mActivitys.sDesc);
                aDialog.show();

                break;

            default:
                break;
        }

    }

    /**
     * configValue reads the outer mListData directly, so rows appended to it appear after
     * notifyDataSetChanged.
     */
    private class ListViewAdapter extends AbsListViewAdapter
    {

        public ListViewAdapter(Activity aActivity, ArrayList aDataList)
        {
            super(aActivity, aDataList);

        }

        @Override
        public View createNewsConvertView(int aPosition, ViewGroup aParent)
        {

            return ActivityOfHelpFragment.this.getActivity().getLayoutInflater().inflate(R.layout.item_activ_name_list, null);
        }

        @Override
        public void configValue(int aPosition, View aConvertView)
        {
            UserData aData = mListData.get(aPosition);

            ImageView aUserIcon = (ImageView) aConvertView.findViewById(R.id.user_icon);
            TextView aUserName = (TextView) aConvertView.findViewById(R.id.user_name);
            TextView aUserCoupon = (TextView) aConvertView.findViewById(R.id.user_coupon);
            // Shows the default photo as a placeholder until the icon URL loads.
            ImageLoader.getInstance().displayImage(aData.icon, aUserIcon, R.drawable.photo_default);

            aUserName.setText(aData.name);
            aUserCoupon.setText(aData.coupon);
        }
    }

    /**
     * name and icon come from the asset; coupon is filled in by getUserData each time the entry is
     * drawn.
     */
    private class UserData
    {
        public String name;
        public String icon;
        public String coupon;
    }

}
