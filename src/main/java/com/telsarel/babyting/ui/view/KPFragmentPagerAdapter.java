package com.telsarel.babyting.ui.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * FragmentPagerAdapter that keeps the fragments its pager holds, so a page's fragment can be
 * reached by position (KPViewPagerTab loads the selected page through it).
 */
public abstract class KPFragmentPagerAdapter extends FragmentPagerAdapter {
	private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

	public KPFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		mFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	/**
	 * The fragment of this page while the pager holds it, else null (not created yet or destroyed).
	 */
	public Fragment getFragment(int position) {
		return mFragments.get(position);
	}
}
