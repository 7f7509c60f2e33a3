/*
 * Shows boutique albums in a three-tab pager (recommended, newest, best-selling), with one
 * AlbumListFragment per tab picked by type 0, 1 or 2. Each tab builds its list from the local
 * album and cargo tables in doInBackground, and in the same step decides from the stored request
 * timestamp whether a server fetch is due. onPostExecute shows that cached list and, when a fetch
 * is due and the device is online, starts the merchandise request that matches the tab. A server
 * result replaces the list only when it is non-empty. Tapping an album clears its new flag and
 * opens its story page through the parent fragment.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Cargo;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.CargoSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.merchandise.AbsStoryMerchandiseRequest;
import com.telsarel.babyting.net.http.jce.merchandise.RequestGetNewUpCargos;
import com.telsarel.babyting.net.http.jce.merchandise.RequestGetRecommCargos;
import com.telsarel.babyting.net.http.jce.merchandise.RequestGetSalesCargos;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.adapter.BoutiqueMoreAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.view.KPFragmentPagerAdapter;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.KPViewPagerTab;
import com.telsarel.babyting.utils.BoutiqueAlbum;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

public class BoutiqueMoreFragment extends KPAbstractFragment implements UmengReport.UmengPage
{
	private static final String PAGE_NAME = "精品专区更多";
	private KPFragmentPagerAdapter mViewPagerAdapter;
	private KPViewPagerTab mTabLayout;
	private ViewPager mViewPager;
	/**
	 * Only picks which tab is highlighted at start; the pager always builds all three pages no
	 * matter what this holds.
	 */
	private int mType = 0;//0代表推荐 1代表最新 2 代表销量
	/**
	 * Category ids of the three lists. Each id is both the category queried in AlbumSql and the
	 * key of that list's last request time in JceTimeStampSql, so the two must stay in step.
	 */
	private static final long RECOMM_ID = 27;
	private static final long NEWUP_ID = 28;
	private static final long SALES_ID = 29;

	/**
	 * Stores the starting tab type and visit path in the fragment arguments; onCreate reads the
	 * type back under the same "type" key.
	 */
	public static synchronized BoutiqueMoreFragment newInstance(int aType, String aVisitPath)
	{
		BoutiqueMoreFragment fragment = new BoutiqueMoreFragment();
		Bundle params = new Bundle();
		params.putInt("type", aType);
		params.putString("visitPath", aVisitPath);
		fragment.setArguments(params);
		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_category_album);
		mType = getIntExtra("type", 0);
		setTitle(PAGE_NAME);
		mTabLayout = (KPViewPagerTab) findViewById(R.id.tab_layout);
		mTabLayout.setCurrentTab(mType, true);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// Page positions map straight to AlbumListFragment types. Position 0 is recommended, 1 is
		// newest, and any other position falls through to best-selling, so adding a fourth page
		// needs new branches here and in getPageTitle.
		mViewPagerAdapter = new KPFragmentPagerAdapter(getChildFragmentManager())
		{
			public int getCount()
			{
				return 3;
			}

			@Override
			public Fragment getItem(int position)
			{
				Fragment fragment = null;
				// Each child gets its position as its type plus the parent's visit path with the
				// tab label appended. For example, page 1 gets type 1 and the path suffix for the
				// newest tab.
				if (position == 0)
					fragment = AlbumListFragment.newInstance(0, mVisitPath + "-推荐");
				else if (position == 1)
					fragment = AlbumListFragment.newInstance(1, mVisitPath + "-最新");
				else
					fragment = AlbumListFragment.newInstance(2, mVisitPath + "-销量");
				return fragment;
			}

			@Override
			public CharSequence getPageTitle(int position)
			{
				String title = "";
				if (position == 0)
					title = "推荐";
				else if (position == 1)
					title = "最新";
				else
					title = "销量";
				return title;
			}

		};
		mViewPager.setAdapter(mViewPagerAdapter);
		mTabLayout.setViewPager(mViewPager);
		mTabLayout.setOnTabSelectedListener(new KPViewPagerTab.OnTabSelectedListener()
				{

					@Override
					public void onTabSelected(int curTabPos)
					{
					}
				});

		TextView myBuy = (TextView) findViewById(R.id.btn_age_set); //复用年龄段选择按钮，用来显示“我的购买”
		myBuy.setText("我的购买");
		myBuy.setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{
				UmengReport.onEvent("47012");
                // The runnable that opens the purchases page is handed to the login manager
                // together with the activity, so the page opens only through that login-state
                // check.
                BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(BoutiqueMoreFragment.this.getActivity(),new Runnable() {
                    @Override
                    public void run() {
                        MyCargosFragment iFragment = new MyCargosFragment();
                        startFragment(iFragment);
                    }
                });
			}
		});
	}
	
	
	/**
	 * One tab's album list. Its type (0, 1 or 2) selects the local category, the timestamp key and
	 * the request class, and all three must agree.
	 */
	public static class AlbumListFragment extends KPAbstractFragment implements KPViewPagerTab.IViewPagerFragment
	{
		private KPRefreshListView mAlbumListView;
		private BoutiqueMoreAdapter mAlbumAdapter;
		private ArrayList<BoutiqueAlbum> mAlbumList = new ArrayList<BoutiqueAlbum>();
		private AbsStoryMerchandiseRequest mRequestAlbumData;
		/**
		 * Written in doInBackground and read in onPostExecute, so the fetch decision is always
		 * made before the cached list is shown.
		 */
		private boolean IsAlbumNetContinue = false; // 轮询策略计算结果，用以判断是否判断网络请求
		private int mType = 0;
		private String mStrPreUmeng = "";
		private String mStrTab = "";
		
		public static AlbumListFragment newInstance(int type, String aVisitPath)
		{
			AlbumListFragment fragment = new AlbumListFragment();
			fragment.putExtra("type", type);
			fragment.putExtra("visitPath", aVisitPath);
			return fragment;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.common_list_layout_no_navi);
			
			mType = getIntExtra("type", 0);
			mStrTab = getStringExtra("tab", "");
			mStrPreUmeng = getStringExtra("umeng", "");
			
			mAlbumListView = (KPRefreshListView) findViewById(R.id.listview);
			// Kept hidden until cached data is shown, a server reply arrives, or no fetch is due.
			mAlbumListView.setVisibility(View.GONE);
			mAlbumAdapter = new BoutiqueMoreAdapter(getActivity(), mAlbumList);
			mAlbumListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mAlbumListView.setAdapter(mAlbumAdapter);
			mAlbumListView.setDivider(getResources().getDrawable(R.drawable.list_item_boutique_divider));
			mAlbumListView.setDividerHeight(2);
			mAlbumListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
				{
					BoutiqueAlbum boutiqueAlbum = (BoutiqueAlbum)adapterView.getItemAtPosition(index);
					final Album album = boutiqueAlbum.mAlbum;
					if (album != null)
					{
						// The flag is cleared on the in-memory album first so the list shows the
						// change at once. The database copy is updated afterwards off the UI
						// thread.
						if (album.isNew == 1)
						{
							album.isNew = 0;
							// The album travels through the runnable's object array and is read
							// back at index 0 on the sub thread.
							ThreadManager.getSubThreadHandler().post(new ThreadManager.ThreadRunnable(album)
							{
								@Override
								public void run()
								{
									if (getObj() != null)
									{
										Album album = ((Album)getObj()[0]);
										AlbumSql.getInstance().update(album.albumId, album.modeType, "isNew",
												"0");
									}
								}
							});
							View newTag = view.findViewById(R.id.item_new_tag);
							if (newTag != null && newTag.getVisibility() == View.VISIBLE)
							{
								newTag.setVisibility(View.GONE);
							}
						}
						// This cast needs the tab to be hosted by a KPAbstractFragment, as it is
						// inside BoutiqueMoreFragment's child pager.
						AlbumStoryManagerFragment fragment = AlbumStoryManagerFragment.newInstanceWithAlbum(
								album, mVisitPath);
						((KPAbstractFragment) getParentFragment()).startFragment(fragment);
					}

				};
			});
		}

		/**
		 * Only redraws the rows from the current mAlbumList; it does not reload anything.
		 */
		public void refreshAlbumAdapterWithAgeSelect()
		{
			if (mAlbumAdapter != null)
				mAlbumAdapter.notifyDataSetChanged();
		}

		// 手机端轮巡策略，计算结果，用以判断是否判断网络请求
		protected boolean isAlbumNetContinue()
		{
			JceTimeStamp jceTimeStamp= null;
			if(mType == 0){
				jceTimeStamp = JceTimeStampSql.getInstance().find("merchandise", "getHomeRcommCargos", 	String.valueOf(RECOMM_ID));
			}else if(mType == 1){
				jceTimeStamp = JceTimeStampSql.getInstance().find("merchandise", "getNewUpCargos", 	String.valueOf(NEWUP_ID));
			}else{
				jceTimeStamp = JceTimeStampSql.getInstance().find("merchandise", "getCargosSales", 	String.valueOf(SALES_ID));
			}

			// With no stored timestamp a fetch is always due. For example, with a 600000 ms
			// interval and a last request 120000 ms ago, 120000 is below 600000 and the method
			// returns false, so the network is skipped.
			if (jceTimeStamp != null)
			{
				long requestInterval = RequestParamsController.getInstance().getRequestInterval();
				long interval = System.currentTimeMillis() - jceTimeStamp.requestTime;
				// A zero or negative elapsed time, such as after the clock moved backwards, is not
				// inside the window, so it still counts as due.
				if (interval > 0 && interval < requestInterval)
					return false;
			}
			return true;
		}

		@Override
		public void onDestroyView()
		{
			// Cancels the pending request before the view is torn down, so a late reply cannot
			// touch the destroyed list or dialog.
			cancelAlbumRequest();
			dismissLoadingDialog();
			super.onDestroyView();

		}

		// 取消专辑请求
		private void cancelAlbumRequest()
		{
			if (mRequestAlbumData != null)
			{
				mRequestAlbumData.cancelRequest();
				// Detaching the listener as well as cancelling keeps callbacks from a request that
				// is already finishing away from this fragment.
				mRequestAlbumData.setOnResponseListener(null);
				mRequestAlbumData = null;
			}
		}

		// 从服务器请求专辑数据
		private void requestAlbumFromServer()
		{
			// 判断网络链接状态
			if (!NetUtils.isNetConnected())
			{
				showToast(R.string.no_network);
				return;
			}

			// Any request already in flight is dropped first, so each tab has at most one
			// outstanding request and the retry alerts cannot stack replies.
			cancelAlbumRequest();
			if(mType == 0){
				mRequestAlbumData = new RequestGetRecommCargos();
			}else if(mType == 1){
				mRequestAlbumData = new RequestGetNewUpCargos();
			}else{
				mRequestAlbumData = new RequestGetSalesCargos();
			}
			mRequestAlbumData.setOnResponseListener(new ResponseHandler()
			{
				@Override
				public void onResponseError(int aErrCode, String aErrMsg, Object aRespnoseData)
				{
					// The retry alert appears only when nothing is cached. Otherwise the error is
					// quiet and the local list stays on screen.
					if (mAlbumList.size() == 0)
					{
						showAlertView("网络信息读取失败\n请点击屏幕重试\n或者去听听本地故事吧！", new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								requestAlbumFromServer();
							}
						});
					}
					else
					{
						hideAlertView();
						mAlbumListView.setVisibility(View.VISIBLE);
					}
					dismissLoadingDialog();
				}

				@Override
				public void onResponse(Object... obj)
				{
					ArrayList<BoutiqueAlbum> iList = (ArrayList<BoutiqueAlbum>) obj[0];

					// The old list is cleared only for a non-empty reply, so an empty server
					// answer leaves the cached albums visible.
					if (iList != null && iList.size() != 0)
						mAlbumList.clear();
					hideAlertView();
					dismissLoadingDialog();
					mAlbumListView.setVisibility(View.VISIBLE);
					if (iList == null || iList.size() == 0)
						return;

					mAlbumList.addAll(iList);
					// Re-pointing the adapter at mAlbumList keeps it bound to the same list that
					// the click handler and later refreshes use.
					mAlbumAdapter.mDataList = mAlbumList;
					mAlbumAdapter.notifyDataSetChanged();
				}

			});
			mRequestAlbumData.excuteAsync();

		}

		@Override
		public Object[] doInBackground()
		{
			ArrayList<Album> iList = null;
			ArrayList<BoutiqueAlbum> retList = new ArrayList<BoutiqueAlbum>();

			// Same type-to-category mapping as isAlbumNetContinue and requestAlbumFromServer.
			if(mType == 0){
				iList = AlbumSql.getInstance().findByCategory(RECOMM_ID);
			}else if(mType == 1){
				iList = AlbumSql.getInstance().findByCategory(NEWUP_ID);
			}else{
				iList = AlbumSql.getInstance().findByCategory(SALES_ID);
			}

			if (iList != null && iList.size() > 0)
			{
				for(Album  iAlbum:iList){
					// Each album is paired with the cargo row named by its cargoId, so the adapter
					// gets album and merchandise data in one item.
					Cargo iCargo = CargoSql.getInstance().findById(iAlbum.cargoId);
					BoutiqueAlbum iBoutiqueAlbum = new BoutiqueAlbum();
					iBoutiqueAlbum.mAlbum = iAlbum;
					iBoutiqueAlbum.mCargo = iCargo;
					retList.add(iBoutiqueAlbum);
				}
			}
			IsAlbumNetContinue = isAlbumNetContinue();
			return new Object[] { retList };
		}

		@Override
		public void onPostExecute(Object[] result)
		{
			// Expects the list at index 0, as doInBackground returns it. An empty cached list
			// leaves whatever is already shown.
			if (result != null && result.length > 0)
			{
				ArrayList<BoutiqueAlbum> iList = (ArrayList<BoutiqueAlbum>) result[0];
				if (iList != null && iList.size() > 0)
				{
					mAlbumList.clear();
					mAlbumList.addAll(iList);
					mAlbumAdapter.mDataList = mAlbumList;
					mAlbumAdapter.notifyDataSetChanged();
				}
			}
			// When no fetch is due, the list is revealed even if it is empty, and no alert is
			// shown.
			if (IsAlbumNetContinue)
			{
				if (NetUtils.isNetConnected())
				{
					// The loading dialog opened here is dismissed in both the success and the
					// error callback.
					showLoadingDialog();
					requestAlbumFromServer();
				}
				else
				{
					showToast(R.string.no_network);
					if (mAlbumList.size() == 0)
					{
						showAlertView("网络信息读取失败\n请点击屏幕重试\n或者去听听本地故事吧！", new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								requestAlbumFromServer();
							}
						});
					}
					else
					{
						hideAlertView();
						mAlbumListView.setVisibility(View.VISIBLE);
					}
				}
			}
			else
				mAlbumListView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTabFragmentResume()
		{
		}

	}

	/**
	 * Supplies the constant page title as the name reported for this page.
	 */
	@Override
	public String getPageName()
	{
		return PAGE_NAME;
	}
}
