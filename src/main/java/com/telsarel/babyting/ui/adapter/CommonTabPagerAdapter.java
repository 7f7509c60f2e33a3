package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.telsarel.babyting.database.entity.DiscoverItem;
import com.telsarel.babyting.ui.view.KPFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager of titled tabs whose pages the listener builds. Each page shows one entry of the page
 * infos, so once they are set there are never more pages than infos.
 */
public class CommonTabPagerAdapter extends KPFragmentPagerAdapter {

	/**
	 * Builds the fragment of the page at a position.
	 */
	public interface TabPagerListener {
		Fragment getFragment(int position);
	}

	private final int mCount;
	private final ArrayList<String> mTitles;
	private TabPagerListener mListener;
	private ArrayList<DiscoverItem> mPageListInfos;

	public CommonTabPagerAdapter(FragmentManager fm, int count, ArrayList<String> titles, Activity activity) {
		super(fm);
		mCount = count;
		mTitles = titles;
	}

	public void setListener(TabPagerListener listener) {
		mListener = listener;
	}

	public void setPageListInfos(ArrayList<DiscoverItem> pageListInfos) {
		mPageListInfos = pageListInfos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mPageListInfos != null) {
			return Math.min(mCount, mPageListInfos.size());
		}
		return mCount;
	}

	@Override
	public Fragment getItem(int position) {
		return mListener.getFragment(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles != null && position < mTitles.size() ? mTitles.get(position) : "";
	}
}
