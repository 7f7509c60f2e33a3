/*
 * Builds the recent-playback screen as a two-page tab pager: the first page lists recently heard
 * audio stories and the second lists recently watched videos. onCreate inflates the shared
 * tab-and-pager layout and attaches an adapter that creates each child page when the pager asks
 * for it. It then links the tab strip to the pager and sends each tab selection to analytics. Each
 * child page gets this page's visit path with "-" and this page's name appended, so analytics
 * paths nest one level deeper.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.telsarel.babyting.R;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.view.KPFragmentPagerAdapter;
import com.telsarel.babyting.ui.view.KPViewPagerTab;

/**
 * 功能描述: 最近播放的页面
 */
public class HistoryFragment extends KPAbstractFragment implements UmengReport.UmengPage {
    private final String PAGE_NAME = "最近播放";

    private KPViewPagerTab mTabLayout;
    private ViewPager mViewPager;

    /**
     * Only records the visit path as an extra; the views are built later, in onCreate.
     */
    public static synchronized HistoryFragment newInstance(String visitPath) {
        HistoryFragment fragment = new HistoryFragment();
        fragment.putExtra("visitPath", visitPath);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_tab_viewpager_layout);
        setTitle(PAGE_NAME);
        mTabLayout = (KPViewPagerTab) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        // The child fragment manager keeps the two pages nested inside this fragment's lifecycle,
        // not the activity's.
        mViewPager.setAdapter(new KPFragmentPagerAdapter(this.getChildFragmentManager()) {

            @Override
            public int getCount() {
                // The page count is fixed, so getItem and getPageTitle only ever see positions 0
                // and 1.
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    // For example, a visit path of "me" gives the child the path "me-最近播放".
                    return HistoryAudioFragment.newInstance(mVisitPath + "-" + getPageName());
                } else {
                    return HistoryVideoFragment.newInstance(mVisitPath + "-" + getPageName());
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return "最近收听";
                } else {
                    return "最近收看";
                }
            }

        });
        // The tab strip is linked only after the pager has its adapter, so the tabs come from
        // these two pages and titles.
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setOnTabSelectedListener(new KPViewPagerTab.OnTabSelectedListener() {

            @Override
            public void onTabSelected(int curTabPos) {
                if (curTabPos == 0) {
                    UmengReport.onEvent("my_lateststory_story");
                } else if (curTabPos == 1) {
                    UmengReport.onEvent("my_lateststory_video");
                } else {
                    UmengReport.onEvent("my_lateststory_book");
                }
            }
        });
        // The screen opens on the audio page.
        mTabLayout.setCurrentTab(0, false);
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }
}
