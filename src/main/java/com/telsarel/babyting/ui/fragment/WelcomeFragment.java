/*
 * Shows a swipeable guide of full-screen images with a dot indicator, then leaves it when the user
 * taps or drags past the last page. onCreate builds the page views, adapter and listeners and
 * writes the first-boot flag; the page-change listener sets isLastPage and isDragPage, which
 * together trigger welcomePageFinishAndSkipToNextPage. isFirstBoot decides whether finishing
 * switches to the home tab or closes the host activity.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.telsarel.babyting.R;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.view.BaseViewPager;
import com.telsarel.babyting.ui.view.banner.KPBannerPointView;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class WelcomeFragment extends KPAbstractFragment implements UmengReport.UmengPage {

    private final String PAGE_NAME = "欢迎页";

    /**
     * Images for the full guide, one page each, in display order.
     */
    public static final int[] welcome_pic_res_new_user = new int[]{
            R.drawable.welcome_page1,
            R.drawable.welcome_page2,
            R.drawable.welcome_page3,
            R.drawable.welcome_page4,
            R.drawable.welcome_page5
    };

    /**
     * Holds no entries, so when this list is chosen the pager gets zero pages and the indicator is
     * hidden.
     */
    public static final int[] welcome_pic_res_old_user = new int[]{
    };


    /**
     * Screen scale against a 480x800 portrait baseline, e.g. 1080x1920 gives 2.25 and 2.4.
     */
    protected float mRatioX, mRatioY;


    /**
     * Set on each page selection; true only while the last page is shown.
     */
    private boolean isLastPage = false;

    /**
     * True only while the pager reports state 1, the dragging state.
     */
    private boolean isDragPage = false;

    /** False when the guide is replayed from the settings (WelcomeActivity), not on first boot. */
    private boolean isFirstBoot = true;

    /**
     * The flag is read back in onCreate with a default of true.
     */
    public static WelcomeFragment newFragment(boolean isFirstBoot) {
        WelcomeFragment fragment = new WelcomeFragment();
        fragment.putExtra("isFirstBoot", isFirstBoot);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_welcome);
        isFirstBoot = getBooleanExtra("isFirstBoot", true);

        FragmentActivity activity = getActivity();
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        int screenWidth = outMetrics.widthPixels;
        int screenHeight = outMetrics.heightPixels;
        // Width and height are swapped when needed so the ratios are always computed in portrait,
        // e.g. 1920x1080 becomes 1080x1920.
        if (screenWidth > screenHeight) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }

        mRatioX = screenWidth / 480.0F;
        mRatioY = screenHeight / 800.0F;

        mBottomBarState = BabyTingActivity.BottomBarState.NONE;

        final List<View> pagerViewList = new ArrayList<View>();

        //判断是否是第一次启动应用
        if (!isFirstBoot || savedInstanceState != null || !SharedPreferencesUtil.contains("key_is_first_boot")) {
            // The full guide is used when replayed, after state restore, or when the first-boot
            // key was never written; otherwise the empty list is used.
            int length = welcome_pic_res_new_user.length;
            for (int i = 0; i < length; i++) {
                View mPagerView = new View(activity);
                mPagerView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mPagerView.setBackgroundResource(welcome_pic_res_new_user[i]);
                pagerViewList.add(mPagerView);
            }
        } else {
            int length = welcome_pic_res_old_user.length;
            for (int i = 0; i < length; i++) {
                View mPagerView = new View(activity);
                mPagerView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mPagerView.setBackgroundResource(welcome_pic_res_old_user[i]);
                pagerViewList.add(mPagerView);
            }
        }

        final BaseViewPager pagerView = (BaseViewPager) findViewById(R.id.viewpager);
        final KPBannerPointView pointView = (KPBannerPointView) findViewById(R.id.point);

        pointView.setPointImage(R.drawable.page_indicator, R.drawable.page_indicator_focused_green);
        int length = pagerViewList.size();
        pointView.setPointCount(length);
        // One page or none hides the indicator.
        if (length <= 1) {
            pointView.setVisibility(View.GONE);
        } else {
            pointView.setVisibility(View.VISIBLE);
        }
        pointView.setCurrentSelectPoint(0);

        pagerView.setAdapter(new PagerAdapter() {
            @Override
            public void startUpdate(View container) {
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View itemView = pagerViewList.get(position);
                // Only the last page gets a click listener, and tapping it finishes the guide.
                if (pagerViewList.size() == position + 1) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            welcomePageFinishAndSkipToNextPage(true);
                        }
                    });
                }
                container.addView(itemView);
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Views come from the fixed list, so a re-instantiated page re-adds the same View
                // object.
                container.removeView(pagerViewList.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return pagerViewList.size();
            }

        });
        pagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pointView.setCurrentSelectPoint(position);
                isLastPage = (position == pagerViewList.size() - 1);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                KPLog.i("AAA", isLastPage + "   " + isDragPage + "   " + positionOffsetPixels);
                // Offset 0 while dragging on the last page means the drag cannot move further, so
                // pulling past the end finishes the guide just like a tap.
                if (isLastPage && isDragPage && positionOffsetPixels == 0) {
                    welcomePageFinishAndSkipToNextPage(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                isDragPage = (state == 1);
            }
        });

        //设置用户第一次启动应用标志
        SharedPreferencesUtil.putBoolean("key_is_first_boot", false);
    }

    /**
     * 启动页结束，跳转到”主页“
     *
     * @param isSkip    是否是点击了跳过引导页
     */
    private void welcomePageFinishAndSkipToNextPage(boolean isSkip) {
        //如果“推送”开关是开的，则设置“推送提示的已展示”标记(该标记引导用户手动打开系统的通知)
        if (SharedPreferencesUtil.getBoolean("key_push", true)) {
            SharedPreferencesUtil.putBoolean("key_is_push_showed", true);
        }

        // The callback can fire after detach, so nothing happens without an activity; on first
        // boot the host switches to the home tab, on replay its activity is closed.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (isFirstBoot) {
                changeTab(BabyTingActivity.Tab.TAB_HOME);
            } else {
                activity.finish();
            }
        }
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }
}
