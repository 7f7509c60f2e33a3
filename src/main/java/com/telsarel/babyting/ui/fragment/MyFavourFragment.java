/*
 * Shows the user's liked content as four tabs over a ViewPager: audio likes, video likes, followed
 * authors and custom play lists. Each tab is a child fragment built by the adapter. onCreate
 * builds the adapter, links the tab bar to the pager and opens the tab named by the position
 * extra. Tab selection and onStart both call updateNewPointView, which clears the counter of the
 * page in view and then redraws the tab dots from the four counters in NewPointController.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.telsarel.babyting.R;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.NewPointController;
import com.telsarel.babyting.ui.view.KPFragmentPagerAdapter;
import com.telsarel.babyting.ui.view.KPViewPagerTab;

import java.util.HashMap;

public class MyFavourFragment extends KPAbstractFragment implements UmengReport.UmengPage {

	private KPViewPagerTab mTabLayout;
	private ViewPager mViewPager;
	private KPFragmentPagerAdapter mAdapter;
	private static final String PAGE_NAME = "我喜欢的";

	public MyFavourFragment() {
	}

	/**
	 * position picks the tab to open first; onCreate clamps it into 0 to 3.
	 */
	public static synchronized MyFavourFragment newInstance(int position, String visitPath) {
		MyFavourFragment fragment = new MyFavourFragment();
		fragment.putExtra("position", position);
		fragment.putExtra("visitPath", visitPath);
		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_favour);
		setTitle("我喜欢的");

		int currentTabPosition = this.getIntExtra("position", 0);
		// Keeps the start tab within the four pages, e.g. 7 becomes 3 and -1 becomes 0.
		if (currentTabPosition < 0) {
			currentTabPosition = 0;
		}
		if (currentTabPosition > 3) {
			currentTabPosition = 3;
		}
		mTabLayout = (KPViewPagerTab) findViewById(R.id.tab_layout);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// The child fragment manager keeps the tab fragments owned by this fragment.
		mAdapter = new KPFragmentPagerAdapter(this.getChildFragmentManager()) {

			@Override
			public int getCount() {
				return 4;
			}

			@Override
			public Fragment getItem(int position) {
				// Positions 0 and 1 share one fragment class, told apart by its first argument;
				// every page gets the visit path extended with a dash and this page's name.
				return position == 0 ? FavouriteStoryFragment.newInstance(0, mVisitPath + "-" + getPageName()) : position == 1 ? FavouriteStoryFragment
						.newInstance(1, mVisitPath + "-" + getPageName()) : position == 2 ? FocusAuthorFragment.newInstance(mVisitPath + "-" + getPageName())
						: CustomPlayListFragment.newInstance(mVisitPath + "-" + getPageName());
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// These titles are also sent as the TAB value when a tab is selected.
				return position == 0 ? "音频" : position == 1 ? "视频" : position == 2 ? "主播" : "列表";
			}
		};
		mViewPager.setAdapter(mAdapter);
		mTabLayout.setOnTabSelectedListener(new KPViewPagerTab.OnTabSelectedListener() {

			@Override
			public void onTabSelected(int curTabPos) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Selecting the second tab, for instance, reports TAB=视频 before the dots are
				// refreshed.
				map.put("TAB", mAdapter.getPageTitle(curTabPos).toString());
				UmengReport.onEvent("my_ilike_tab", map);
				updateNewPointView();
			}
		});
		mTabLayout.setViewPager(mViewPager);
		mTabLayout.setCurrentTab(currentTabPosition, false);
		UmengReport.onEvent("44098");
	}

	@Override
	public void onStart() {
		// Runs on every start, so counters changed while the user was away are reflected in the
		// dots.
		updateNewPointView();
		mTabLayout.refreshCurrentPager();
		super.onStart();
	}

	private void updateNewPointView() {
		// Clearing uses the pager's current item rather than a passed position, so that page's
		// counter reads zero when the dots are redrawn below.
		int current = mViewPager.getCurrentItem();
		switch (current) {
		case 0:
			NewPointController.MY_FAVOUR_AUDIO.clearNewCount();
			break;
		case 1:
			NewPointController.MY_FAVOUR_VIDEO.clearNewCount();
			break;
		case 2:
			NewPointController.MY_FAVOUR_AUTHOR.clearNewCount();
			break;
		case 3:
			NewPointController.MY_FAVOUR_PLAYLIST.clearNewCount();
			break;
		}
		// A counter above zero shows its tab's dot; zero or less hides it.
		if (NewPointController.MY_FAVOUR_AUDIO.getNewCount() > 0) {
			mTabLayout.setNewPointVisiable(true, 0);
		} else {
			mTabLayout.setNewPointVisiable(false, 0);
		}
		if (NewPointController.MY_FAVOUR_VIDEO.getNewCount() > 0) {
			mTabLayout.setNewPointVisiable(true, 1);
		} else {
			mTabLayout.setNewPointVisiable(false, 1);
		}
		if (NewPointController.MY_FAVOUR_AUTHOR.getNewCount() > 0) {
			mTabLayout.setNewPointVisiable(true, 3);
		} else {
			mTabLayout.setNewPointVisiable(false, 3);
		}
		if (NewPointController.MY_FAVOUR_PLAYLIST.getNewCount() > 0) {
			mTabLayout.setNewPointVisiable(true, 4);
		} else {
			mTabLayout.setNewPointVisiable(false, 4);
		}
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

}
