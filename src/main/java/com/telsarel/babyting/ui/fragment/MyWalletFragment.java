/*
 * Hosts two tabs, coins and points, in a ViewPager linked to a KPViewPagerTab. The newInstance
 * arguments are read back in onCreate; the two flags are passed on to MyCoinFragment, while the
 * album and point are only stored. The "key_new_score" preference shows a dot on the points tab
 * until that tab is selected. The points tab gets a pay listener that switches back to the coin
 * tab.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telsarel.babyting.R;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.common.CargoPoint;
import com.telsarel.babyting.ui.view.KPFragmentPagerAdapter;
import com.telsarel.babyting.ui.view.KPViewPagerTab;
import com.telsarel.babyting.utils.BoutiqueAlbum;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

/**
 * 我的钱包
 */
public class MyWalletFragment extends KPAbstractFragment implements UmengReport.UmengPage {

	private boolean iFinishAfterCharge = false;
	private boolean iShowMidas = false;
	private BoutiqueAlbum mAlbum = null;
	private CargoPoint mPoint = null;
	private KPViewPagerTab mTabLayout;
	private ViewPager mViewPager;

	public static synchronized MyWalletFragment newInstance(boolean aFinishAfterCharge, boolean aShowMidas) {
		MyWalletFragment iFragment = new MyWalletFragment();
		// 设置参数
		Bundle iBundle = new Bundle();
		iBundle.putBoolean("finish_after_charge", aFinishAfterCharge);
		iBundle.putBoolean("show_midas", aShowMidas);
		iFragment.setArguments(iBundle);

		return iFragment;
	}
	
	/**
	 * Adds album and point as Serializable extras. onCreate reads them with null defaults, so the
	 * two-argument factory leaves both fields null.
	 */
	public static synchronized MyWalletFragment newInstance(boolean aFinishAfterCharge, boolean aShowMidas, BoutiqueAlbum aAlbum, CargoPoint aPoint) {
		MyWalletFragment iFragment = new MyWalletFragment();
		// 设置参数
		Bundle iBundle = new Bundle();
		iBundle.putBoolean("finish_after_charge", aFinishAfterCharge);
		iBundle.putBoolean("show_midas", aShowMidas);
		iBundle.putSerializable("album",aAlbum);
		iBundle.putSerializable("point", aPoint);
		iFragment.setArguments(iBundle);

		return iFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mBottomBarState = BabyTingActivity.BottomBarState.NONE;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_wallet);
		setTitle("我的钱包");

		// 取出参数
		iFinishAfterCharge = getBooleanExtra("finish_after_charge", false);
		iShowMidas = getBooleanExtra("show_midas", false);
		mAlbum=(BoutiqueAlbum)getSerializableExtra("album", null);
		mPoint=(CargoPoint)getSerializableExtra("point", null);
		
		mTabLayout = (KPViewPagerTab) findViewById(R.id.tab_layout);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		
		// The dot reflects the stored flag, which is cleared when the score tab is selected or
		// when MyScoreFragment's view is destroyed.
		if (SharedPreferencesUtil.getBoolean("key_new_score", false)) {
			mTabLayout.setNewPointVisiable(true, POSITION_SCORE);
		}else {
			mTabLayout.setNewPointVisiable(false, POSITION_SCORE);
		}
		
		mTabLayout.setOnTabSelectedListener(new KPViewPagerTab.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int curTabPos) {
				if (curTabPos == POSITION_SCORE) {
					mTabLayout.setNewPointVisiable(false, POSITION_SCORE);
					SharedPreferencesUtil.putBoolean("key_new_score", false);
					//"进入“我的积分”界面"统计
					UmengReport.onEvent("51010");
				}
			}
		});
		
		// Any position other than POSITION_COIN yields a MyScoreFragment, so getCount and the
		// position constants must stay in step.
		mViewPager.setAdapter(new KPFragmentPagerAdapter(getChildFragmentManager()) {
					
					@Override
					public int getCount() {
						return WALLET_TAB;
					}

					@Override
					public Fragment getItem(int position) {
						KPAbstractFragment iFragment;
						if (position == POSITION_COIN) {
							iFragment = MyCoinFragment.newInstance(iFinishAfterCharge, iShowMidas);
						}else {
							iFragment = new MyScoreFragment();
							((MyScoreFragment)iFragment).setmPayClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The points tab's recharge button switches to the coin tab
									// instead of opening a purchase dialog.
									mTabLayout.setCurrentTab(POSITION_COIN, false);
								}
							});
						}
						return iFragment;
					}

			@Override
			public CharSequence getPageTitle(int position) {
				return position == POSITION_COIN ? "我的宝贝豆" : "积分";
			}
		});
		
		mTabLayout.setViewPager(mViewPager);
		// Always opens on the coin tab, whatever the state of the score dot.
		mTabLayout.setCurrentTab(POSITION_COIN, false);
	}

	@Override
	public String getPageName() {
		return "我的钱包";
	}
	
	/**
	 * Two tabs: POSITION_COIN 0 and POSITION_SCORE 1 must be the only positions below WALLET_TAB.
	 */
	private static final int WALLET_TAB = 2;
	private static final int POSITION_COIN = 0;
	private static final int POSITION_SCORE = 1;
}
