/*
 * Shows a discovery screen: a banner carousel, a paged grid of category icons and a row of tabs,
 * each tab opening a list page. It starts from data cached in FindPageDataController, then asks
 * the server for the page and banner data on the first creation, on resume when no titles are
 * cached, and on pull-to-refresh. In the page response the item of type 6 feeds the icon grid and
 * every other item becomes one tab with its title. Both responses write back into the controller
 * so later instances start from the fresher data. The fragment also reports whether its app bar is
 * expanded to the coordinator layout.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.XRefreshView;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.BannerDiscover;
import com.telsarel.babyting.database.entity.DiscoverItem;
import com.telsarel.babyting.database.entity.HomeBlock;
import com.telsarel.babyting.database.entity.HomeBlocks;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.discover.RequestGetBannerDiscover;
import com.telsarel.babyting.net.http.jce.discover.RequestGetDiscover;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.adapter.BannerDiscoverAdapter;
import com.telsarel.babyting.ui.adapter.CommonTabPagerAdapter;
import com.telsarel.babyting.ui.adapter.HomeCategoryAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.controller.FindPageDataController;
import com.telsarel.babyting.ui.view.AppBarLayoutObserved;
import com.telsarel.babyting.ui.view.KPPagerView;
import com.telsarel.babyting.ui.view.KPViewPagerTab;
import com.telsarel.babyting.ui.view.MyCoordinatorLayout;
import com.telsarel.babyting.ui.view.banner.KPBannerView;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeFindFragment extends KPAbstractFragment implements UmengReport.UmengPage,
		CommonTabPagerAdapter.TabPagerListener, XRefreshView.XRefreshViewListener, AppBarLayoutObserved,
		FindPageInfoFragment.OnFindLisScrollListener {

	/**
	 * Returned by getPageName and used as the prefix of the banner visit path.
	 */
	private final String PAGE_NAME = "发现";

	private AppBarLayout mAppBarLayout;

	/**
	 * Static, so only the first instance created in the process fires the server requests from
	 * onCreate; later instances rely on the cache and onResume.
	 */
	private static boolean isFirstEnter = true;
	/**
	 * Static, so the selected tab survives when the fragment is recreated; initTab moves the pager
	 * back to it.
	 */
	private static int mPosition = 0;

	private XRefreshView xRefreshView;
	private MyCoordinatorLayout my_coordinatorLayout;
	/**
	 * Holds the banners shown by the carousel; the banner response clears and refills this list in
	 * place.
	 */
	private ArrayList<BannerDiscover> mBanners = null;
	/**
	 * Tab page data with the type 6 item removed, so index i here lines up with index i in
	 * mTitleItems.
	 */
	private ArrayList<DiscoverItem> mDiscoverItems = new ArrayList<DiscoverItem>();
	/**
	 * The type 6 item whose mSubItems fill the icon grid and whose title ends the grid's visit
	 * path.
	 */
	private DiscoverItem mDiscoverTitleItems;
	private ArrayList<String> mTitleItems = new ArrayList<String>();
	private BannerDiscoverAdapter mBannerAdapter;
	private RequestGetBannerDiscover mBannerRequest;
	private RequestGetDiscover mDiscoverRequest;
	private KPBannerView mBannerView;
	private ViewPager viewpager;
	private KPViewPagerTab tab_layout;
	private ViewPager mTabIcon;
	private int headHeight;

	private int minHeadTopHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBottomBarState = BabyTingActivity.BottomBarState.TAB_BAR;
		setContentView(R.layout.fragment_find_home);
		my_coordinatorLayout = (MyCoordinatorLayout) findViewById(R.id.xRefreshView_1);
		xRefreshView = (XRefreshView) findViewById(R.id.xRefreshView);
		my_coordinatorLayout.setxRefreshView(xRefreshView);
		xRefreshView.setXRefreshViewListener(this);
		xRefreshView.setDampingRatio(3);

		xRefreshView.restoreLastRefreshTime(System.currentTimeMillis());

		mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
		mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// An offset of 0 means the app bar is fully shown; mStatus is what
				// getAppBarLayoutStatus hands to the coordinator layout.
				if (verticalOffset == 0) {
					mStatus = STATUS_EXPANDED;
				} else if (verticalOffset == minHeadTopHeight) {
					mStatus = STATUS_COLLAPSED;
				} else {
					mStatus = 0;
				}
			}
		});
		my_coordinatorLayout.setAppBarLayoutObserved(this);
		// 获取标题
		tab_layout = (KPViewPagerTab) findViewById(R.id.tab_layout);
		mBannerView = (KPBannerView) findViewById(R.id.homepage_banner);
		mTabIcon = (ViewPager) findViewById(R.id.title_icon);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		ViewGroup.LayoutParams lp = mBannerView.getLayoutParams();
		lp.width = screenWidth;
		// Keeps a 750:400 aspect ratio, e.g. a 1080 pixel wide screen gives a 576 pixel high
		// banner.
		lp.height = (screenWidth * 400) / 750;
		mBannerView.setLayoutParams(lp);
		// Copies the cached banners so that later clearing and refilling of mBanners does not
		// change the controller's own list.
		mBanners = new ArrayList<BannerDiscover>(FindPageDataController.getInstance().getBanners());
		mBannerAdapter = new BannerDiscoverAdapter(getActivity(), mBanners);
		mBannerView.setBaseAdapter(mBannerAdapter);
		mBannerView.setOnItemClickListener(new KPPagerView.OnItemClickListener() {

			@Override
			public void onItemClick(KPPagerView parent, View view, int position) {
				View banner_progress = view.findViewById(R.id.banner_progress);
				// Clicks are ignored while this banner's progress indicator is still showing.
				if (banner_progress.getVisibility() == View.VISIBLE) {
					return;
				}
				// Bounds check, because mBanners can be cleared and refilled by a response after
				// the carousel was built.
				if (position >= 0 && position < mBanners.size()) {
					BannerDiscover bannerDiscover = mBanners.get(position);
					if (bannerDiscover != null) {
						//播放来源打点
						KPOperationStatReport.setPlayModule(1000008);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("BAN", bannerDiscover.bannerName + "");
						UmengReport.onEvent("find_banner", map);

						BannerSkipController.babytingAction(
								new BannerSkipController.JumpAction(bannerDiscover.bannerRunUrl, bannerDiscover.bannerName)
								, getActivity(), getPageName() + "-Banner");
					}
				}

			}
		});
		mDiscoverItems = new ArrayList<DiscoverItem>(FindPageDataController.getInstance().getDiscoverItems());
		// The cache keeps the full server list, type 6 item included, so that item is pulled out
		// here; i-- makes the loop look again at the index the next item has just shifted into,
		// e.g. [A(type 6), B] removes A and then reads B at index 0.
		for (int i = 0; i < mDiscoverItems.size(); i++) {
			if (mDiscoverItems.get(i).type == 6) {
				mDiscoverTitleItems = mDiscoverItems.get(i);
				mDiscoverItems.remove(i);
				i--;
			} else {
				mTitleItems.add(mDiscoverItems.get(i).title);
			}
		}
		// Falls back to the title item the controller stored separately when the list held none.
		if (mDiscoverTitleItems == null) {
			mDiscoverTitleItems = FindPageDataController.getInstance().getmDiscoverTitleItems();
		}

		// Replaces the titles gathered in the loop with the controller's cached titles; the tab
		// views are built only when there is at least one.
		mTitleItems = new ArrayList<String>(FindPageDataController.getInstance().getmTitleItems());
		if (mTitleItems.size() > 0) {
			initIconTab();
			initTab();
		}
		if (isFirstEnter) {
			// The loading dialog shows only when there is no cached list to display while the
			// request runs.
			if (mDiscoverItems == null || mDiscoverItems.size() == 0) {
				showLoadingDialog();
			}
			requestPageFromServer();
			requestBannerFromServer();
			isFirstEnter = false;
		}
	}

	/**
	 * Splits the title item's sub-items into pages of four for the icon pager, e.g. 10 sub-items
	 * give pages of 4, 4 and 2. It expects mDiscoverTitleItems to be set.
	 */
	private void initIconTab() {
		ArrayList<HomeBlocks> homeBlocks = new ArrayList<HomeBlocks>();
		ArrayList<HomeBlock> list = mDiscoverTitleItems.mSubItems;
		HomeBlocks mHomeBlocks = new HomeBlocks();
		for (int i = 0; i < list.size(); i++) {
			if (i % 4 == 0) {
				mHomeBlocks = new HomeBlocks();
				mHomeBlocks.homeBlocks = new ArrayList<HomeBlock>();
				homeBlocks.add(mHomeBlocks);
			}
			mHomeBlocks.homeBlocks.add(list.get(i));
		}
		HomeCategoryAdapter iAdapter = new HomeCategoryAdapter(getActivity(), homeBlocks, null, 2, mVisitPath + "-"
				+ mDiscoverTitleItems.title);
		mTabIcon.setAdapter(iAdapter);

	}

	/**
	 * Creates a new adapter each time so the tabs follow the current titles; the adapter builds
	 * each page by calling getFragment.
	 */
	private void initTab() {
		CommonTabPagerAdapter adapter = new CommonTabPagerAdapter(getChildFragmentManager(), mTitleItems.size(),
				mTitleItems, getActivity());
		adapter.setListener(this);
		adapter.setPageListInfos(mDiscoverItems);
		viewpager.setAdapter(adapter);
		tab_layout.setViewPager(viewpager);
		tab_layout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				UmengReport.onEvent("find_column_click", mTitleItems.get(position));
				// Remembered so that rebuilding the tabs after a refresh returns to the same tab.
				mPosition = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewpager.setCurrentItem(mPosition);
	}

	@Override
	public void onResume() {
		super.onResume();
		// No titles means neither the cache nor an earlier response supplied any, so both requests
		// run again.
		if (mTitleItems.size() == 0) {
			requestBannerData();
			requestListData();
		}
	}

	/**
	 * 检测数据是否该更新
	 * 
	 * @return 默认为true。当数据过去了1个周期，或数据不存在时，返回true
	 */
	private boolean checkPagelistTimestamp() {
		// 检测数据是否在有效期内
		JceTimeStamp timeStamp = JceTimeStampSql.getInstance().find("discover", "getIndexPageDiscover");
		if (timeStamp == null) {
			return true;
		}
		long separate = System.currentTimeMillis() - timeStamp.requestTime;
		if (separate >= RequestParamsController.getInstance().getRequestInterval()) {
			return true;
		}
		return false;
	}

	/**
	 * 检测数据是否该更新
	 * 
	 * @return 默认为true。当数据过去了1个周期，或数据不存在时，返回true
	 */
	private boolean checkBannerTimestamp() {
		// 检测数据是否在有效期内
		JceTimeStamp timeStamp = JceTimeStampSql.getInstance().find("discover", "getBannerDiscover");
		if (timeStamp == null) {
			return true;
		}
		long separate = System.currentTimeMillis() - timeStamp.requestTime;
		if (separate >= RequestParamsController.getInstance().getRequestInterval()) {
			return true;
		}
		return false;
	}

	private void requestBannerData() {
		if (NetUtils.isNetConnected()) {
			requestBannerFromServer();
		}
	}

	/**
	 * 加载数据
	 */
	private void requestListData() {
		if (NetUtils.isNetConnected()) {
			showLoadingDialog();
			requestPageFromServer();
		} else {
			// Without a connection the list request is skipped and handleNoData shows the retry
			// message.
			showToast(R.string.no_network);
			handleNoData("当前无网络\n请连接网络后重试");
		}
	}

	/**
	 * Shows a tappable alert that retries the list request only when nothing is displayed; with
	 * existing items any alert is hidden and the old data stays on screen.
	 */
	private void handleNoData(String message) {
		if (mDiscoverItems == null || mDiscoverItems.size() == 0) {
			showAlertView(message, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					requestListData();
				}
			});
		} else {
			hideAlertView();
		}
	}

	/**
	 * 当前页面的Banner数据
	 */
	private void requestBannerFromServer() {
		// Cancels a request still in flight before starting a new one, so a pull-to-refresh during
		// the first load does not leave two listeners updating the list.
		if (mBannerRequest != null) {
			mBannerRequest.cancelRequest();
			mBannerRequest = null;
		}

		mBannerRequest = new RequestGetBannerDiscover();
		mBannerRequest.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object respnoseData) {
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object... objects) {
				ArrayList<BannerDiscover> banners = (ArrayList<BannerDiscover>) objects[0];
				// Clears the list even when the response is null, which leaves an empty carousel.
				synchronized (mBanners) {
					mBanners.clear();
					if (banners != null) {
						FindPageDataController.getInstance().setBanners(banners);
						mBanners.addAll(banners);
					}
					// The adapter is rebuilt only while the fragment is attached, since it needs
					// the activity as its context.
					if (getActivity() != null) {
						mBannerAdapter = new BannerDiscoverAdapter(getActivity(), mBanners);
						mBannerView.setBaseAdapter(mBannerAdapter);
						mBannerAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		mBannerRequest.excuteAsync();
	}

	/**
	 * 总页面数据
	 */
	private void requestPageFromServer() {
		// Same cancel-then-replace step as the banner request, applied to the page request.
		if (mDiscoverRequest != null) {
			mDiscoverRequest.cancelRequest();
			mDiscoverRequest = null;
		}

		mDiscoverRequest = new RequestGetDiscover();
		mDiscoverRequest.setOnResponseListener(new ResponseHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object... objects) {
				dismissLoadingDialog();
				Handler handler = new Handler();
				// Stops the pull-to-refresh header one second after the response, on the thread
				// whose looper the Handler was created on.
				handler.postDelayed(new Runnable() {
					public void run() {
						xRefreshView.stopRefresh();
					}
				}, 1000);
				ArrayList<DiscoverItem> iList = (ArrayList<DiscoverItem>) objects[0];
				// A null or empty response keeps the items already shown; otherwise both lists are
				// rebuilt in the same order so tab positions match.
				if (iList != null && iList.size() > 0) {
					mDiscoverItems.clear();
					mTitleItems.clear();
					for (int i = 0; i < iList.size(); i++) {
						if (iList.get(i).type == 6) {
							mDiscoverTitleItems = iList.get(i);
						} else {
							mTitleItems.add(iList.get(i).title);
							mDiscoverItems.add(iList.get(i));
						}
					}
					if (mTitleItems.size() > 0) {
						// Stores the full list, type 6 item included, which is why onCreate strips
						// that item again when it reads the cache.
						FindPageDataController.getInstance().setDiscoverItems(iList);
						FindPageDataController.getInstance().setmDiscoverTitleItems(mDiscoverTitleItems);
						FindPageDataController.getInstance().setmTitleItems(mTitleItems);
						initIconTab();
						initTab();
					}
				}
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				dismissLoadingDialog();
				handleNoData("拉取数据失败\n请点击屏幕重试");
			}
		});
		mDiscoverRequest.excuteAsync();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	public Fragment getFragment(int position) {
		// The position is an index into mDiscoverItems, valid because it was filled in step with
		// mTitleItems.
		return FindPageInfoFragment.newInstance(mDiscoverItems.get(position).mSubItems, this);
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		requestPageFromServer();
		requestBannerFromServer();
	}

	@Override
	public void onRefresh(boolean isPullDown) {
		requestPageFromServer();
		requestBannerFromServer();
	}

	@Override
	public void onLoadMore(boolean isSilence) {

	}

	@Override
	public void onRelease(float direction) {

	}

	@Override
	public void onHeaderMove(double headerMovePercent, int offsetY) {

	}

	@Override
	public int getAppBarLayoutStatus() {
		return mStatus;
	}

	public static final int STATUS_EXPANDED = 1;
	public static final int STATUS_COLLAPSED = 2;

	/**
	 * Starts as expanded; the offset listener sets it to 0 when the bar is neither expanded nor
	 * collapsed.
	 */
	private int mStatus = STATUS_EXPANDED;

	@Override
	public void onChange() {
		// Expands the app bar with animation when the list page calls back through
		// OnFindLisScrollListener.
		mAppBarLayout.setExpanded(true, true);
	}

}
