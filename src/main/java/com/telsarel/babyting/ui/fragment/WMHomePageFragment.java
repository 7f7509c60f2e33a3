/*
 * Shows the radio home page, listing the home sections cached in the local database first. It
 * fetches a fresh copy when the static last-request time is 30 minutes old or more. A non-empty
 * response replaces the list, records the time and clears the request-time maps of five other
 * fragments, so each of them refetches on its next check. The list view is hidden while a request
 * runs, and every outcome shows it again. A banner found among the list's attached rows is started
 * with onStart, stopped with onStop and released with the view.
 */
package com.telsarel.babyting.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.WMHome;
import com.telsarel.babyting.database.sql.WMHomeSql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.wmedia.WMHomepageRequest;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.PartnershipActivity;
import com.telsarel.babyting.ui.adapter.WMHomePageAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.view.banner.KPBannerView;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

/**
 * 宝贝电台
 * */
public class WMHomePageFragment extends KPAbstractFragment implements UmengReport.UmengPage
{
	public static final long MAX_CACHE_TIME = 30 * 60 * 1000; // 缓存30分钟
	/**
	 * Static, so the 30-minute throttle spans all instances; the initial 0 makes the first check
	 * stale.
	 */
	public static long mLastRequestTime = 0;
	private final String PAGE_NAME = "宝贝电台";
	
	private TextView mBtnJoinPartnership;
	private ListView mListView;
	private WMHomePageAdapter mAdapter;

	private WMHomepageRequest mHomepageRequest;
	
	private ArrayList<WMHome> mHomes = new ArrayList<WMHome>();

	public static WMHomePageFragment newInstance(String visitPath)
	{
		WMHomePageFragment iFragment = new WMHomePageFragment();
		iFragment.putExtra("visitPath", visitPath);
		return iFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		KPLog.i("WMHomePageFragment");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.wm_radio_layout);
		setTitle(getStringExtra("title", "宝贝电台"));
		
		addBtnJoinPartnershipHandler();

		mListView = (ListView) findViewById(R.id.listview);
		mListView.setDividerHeight(0);
		mListView.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);

		// The adapter receives the visit path extended with this page's name.
		mAdapter = new WMHomePageAdapter(getActivity(), mHomes, mVisitPath + "-" + getPageName());
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(mAdapter);
		// Stays hidden until requestHomepage settles; every branch there makes it visible again.
		mListView.setVisibility(View.GONE);
	}
	
	private void addBtnJoinPartnershipHandler() {
		mBtnJoinPartnership = (TextView) findViewById(R.id.btn_join_partnership);
		mBtnJoinPartnership.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), PartnershipActivity.class);
				startActivity(i);
			}
		});
	}
	
	@Override
	public Object[] doInAnimation(Bundle params)
	{
		ArrayList<WMHome> homes = WMHomeSql.getInstance().findAll();

		return new Object[] { homes };
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDoInAnimationFinished(Object[] result)
	{
		if (result != null)
		{
			ArrayList<WMHome> iList = (ArrayList<WMHome>) result[0];
			if (iList != null && iList.size() > 0)
			{
				mHomes.clear();
				mHomes.addAll(iList);
				mAdapter.notifyDataSetChanged(true);
			}
		}
		
		requestHomepage();
	}
	
	private void requestHomepage()
	{
		if (NetUtils.isNetConnected())
		{
			// Data that is still fresh counts as done: the list is shown and no request is sent.
			if (!checkRequestTime())
			{
				mListView.setVisibility(View.VISIBLE);
				return;
			}
			
			// The previous request is cancelled so only the newest one is left running.
			if (mHomepageRequest != null)
			{
				mHomepageRequest.cancelRequest();
			}

			mHomepageRequest = new WMHomepageRequest();
			mHomepageRequest.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData)
				{
					if (errorMessage != null)
					{
						showToast(errorMessage);
					}
					
					if (mHomes.size() == 0)
					{
						showAlertView("网络信息读取失败\n请点击屏幕重试", new View.OnClickListener() {

							@Override
							public void onClick(View v)
							{
								requestHomepage();
							}
						});
					}
					else
					{
						hideAlertView();
					}
					
					dismissLoadingDialog();
					mListView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onResponse(Object... response)
				{
					KPLog.i("Dana", "onResponse");
					
					// Only an ArrayList in slot 0 is taken; anything else leaves mHomes as it was.
					if (response.length > 0 && (response[0] != null) && (response[0] instanceof java.util.ArrayList))
					{
						// Cleared before the size check, so an empty list in the response empties
						// mHomes but records no time, and the next visit tries again.
						mHomes.clear();
						
						@SuppressWarnings("unchecked")
						ArrayList<WMHome> iList = (ArrayList<WMHome>) response[0];
						mHomes.addAll(iList);
						
						if(mHomes.size() > 0)
						{
							mLastRequestTime = System.currentTimeMillis();
							mAdapter.notifyDataSetChanged(true);
							
							// Fresh home data invalidates the cached request times of the pages
							// reached from here, so each one refetches on its next check.
							WMHomeUsersFragment.mLastRequestTimeMap.clear();
							WMHomeAlbumsFragment.mLastRequestTimeMap.clear();
							WMUserDetailFragment.mLastRequestTimeMap.clear();
							WMAlbumStoriesFragment.mLastRequestTimeMap.clear();
							WMHomeStoriesFragment.mLastRequestTimeMap.clear();
						}
					}
					
					dismissLoadingDialog();
					mListView.setVisibility(View.VISIBLE);
				}
			});

			showLoadingDialog();
			mListView.setVisibility(View.GONE);
			mHomepageRequest.execute();
		}
		else
		{
			showToast(R.string.no_network);
			if (mHomes.size() == 0)
			{
				showAlertView("网络信息读取失败\n请点击屏幕重试", new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						requestHomepage();
					}
				});
			}
			else
			{
				hideAlertView();
			}
			
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns true when a request is due, meaning the last request is at least MAX_CACHE_TIME old
	 * or lies in the future. A request 20 minutes ago gives 1,200,000 ms, below 1,800,000, so it
	 * returns false. Exactly 1,800,000 ms counts as due.
	 */
	private boolean checkRequestTime()
	{
		long iCurrentTime = System.currentTimeMillis();
		if (iCurrentTime >= mLastRequestTime && (iCurrentTime - mLastRequestTime) < MAX_CACHE_TIME)
		{
			//无需刷新
			return false;
		}
		
		return true;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if (mAdapter != null)
		{
			mAdapter.onResume();
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Looked up among the list's attached rows, so it is null when the banner row is not
		// currently laid out.
		KPBannerView iBanner = getBannerView();
		if (iBanner != null)
		{
			iBanner.startAutoScroll();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		KPBannerView iBanner = getBannerView();
		if (iBanner != null)
		{
			iBanner.stopAutoScroll();
		}
	}

	@Override
	public void onDestroyView()
	{
		dismissLoadingDialog();
		if (mAdapter != null)
		{
			mAdapter.onStop();
		}
		
		KPBannerView iBanner = getBannerView();
		if (iBanner != null)
		{
			// Released before super.onDestroyView, while the list and its rows still exist.
			iBanner.realseBanner();
		}
		
		super.onDestroyView();
	}
	
	/**
	 * 获取轮播图
	 * @return BannerView
	 */
	private KPBannerView getBannerView()
	{
		// Scans only the rows currently attached to the list and returns the first KPBannerView;
		// it returns null when none is found or the list is not created yet.
		if (mListView != null)
		{
			int iCount = mListView.getChildCount();
			for (int i = 0; i < iCount; i++)
			{
				View iChild = mListView.getChildAt(i);
				if (iChild != null && iChild instanceof KPBannerView)
				{
					return (KPBannerView) iChild;
				}
			}
		}
		
		return null;
	}

	@Override
	public String getPageName()
	{
		return PAGE_NAME;
	}
}
