/*
 * Runs the home tab screen: a pull-to-refresh list of home items under a header, a paging banner,
 * a floating advert, a coupon popup, a login-reward dialog with an animated sprite, a recent-play
 * tip, and a search box whose hint rotates through hot words. onCreate builds the views from data
 * cached in HomepageDataController. On the first entry of the process it also fires the list,
 * banner, advert, hot-word and coupon requests; onResume re-registers the present receiver and
 * re-requests whatever data is stale. Each request callback stores its result in shared controller
 * state or fields here, and then usually rebuilds mHomeItems through updateHomeItemList, which
 * re-sorts the cached items and inserts the present, advert, history and pulled-up rows. Static
 * fields keep the scroll position, pulled-up rows and first-entry flags across fragment instances.
 */
package com.telsarel.babyting.ui.fragment;

import KP.SGetAdvertRsp;
import KP.SGetDeviceLoginGainRsp;
import KP.SGetWelFareCouponRsp;
import KP.SGetWelFareFloatWinRsp;
import KP.SGetWelFareGiftRsp;
import KP.SWillPayRsp;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Banner;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.HomeBlock;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.MySGetWelFareFloatWinRsp;
import com.telsarel.babyting.database.entity.Present;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.apkdownloader.ApkManager;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.money.RequestGetDeviceLoginGain;
import com.telsarel.babyting.net.http.jce.money.RequestGetDeviceState;
import com.telsarel.babyting.net.http.jce.money.RequestGetHomeCoupon;
import com.telsarel.babyting.net.http.jce.money.RequestGetMyCoupons;
import com.telsarel.babyting.net.http.jce.money.RequestPay;
import com.telsarel.babyting.net.http.jce.money.RequestRecWelFareFloatWin;
import com.telsarel.babyting.net.http.jce.money.RequestWillPay;
import com.telsarel.babyting.net.http.jce.story.RequestGetAdvert;
import com.telsarel.babyting.net.http.jce.story.RequestGetAutoAlbums;
import com.telsarel.babyting.net.http.jce.story.RequestGetBanner;
import com.telsarel.babyting.net.http.jce.story.RequestGetHome;
import com.telsarel.babyting.net.http.jce.story.RequestGetHotWords;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetAlipayOrder;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetHuaweiOrder;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.UIImageLoadListener;
import com.telsarel.babyting.net.imageload.WXHLImageLoader;
import com.telsarel.babyting.push.XGPush;
import com.telsarel.babyting.report.MTAReport;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.share.base.OnPayListener;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.SettingActivity;
import com.telsarel.babyting.ui.WebviewActivity;
import com.telsarel.babyting.ui.adapter.BannerAdapter;
import com.telsarel.babyting.ui.adapter.HomeAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.common.MyActive;
import com.telsarel.babyting.ui.controller.ActivitiesController;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.controller.CategoryOptimizer;
import com.telsarel.babyting.ui.controller.DialogController;
import com.telsarel.babyting.ui.controller.HomepageDataController;
import com.telsarel.babyting.ui.controller.NewPointController;
import com.telsarel.babyting.ui.controller.PresentController;
import com.telsarel.babyting.ui.controller.SmartBarController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.StoryPlayHistoryController;
import com.telsarel.babyting.ui.controller.VipReceiveBeanController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.BTIncentiveConfirmDialog;
import com.telsarel.babyting.ui.view.BTIncentiveConfirmNoRecomDialog;
import com.telsarel.babyting.ui.view.BTLoginIncentiveDialog;
import com.telsarel.babyting.ui.view.BTPayDirectlyDialog;
import com.telsarel.babyting.ui.view.CustomHWRateImageView;
import com.telsarel.babyting.ui.view.KPPagerView;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.OnConfirmClickListener;
import com.telsarel.babyting.ui.view.banner.KPBannerView;
import com.telsarel.babyting.ui.view.tddialog.TDialog;
import com.telsarel.babyting.ui.view.tddialog.base.BindViewHolder;
import com.telsarel.babyting.ui.view.tddialog.base.TBaseAdapter;
import com.telsarel.babyting.ui.view.tddialog.list.TListDialog;
import com.telsarel.babyting.ui.view.tddialog.listener.OnBindViewListener;
import com.telsarel.babyting.ui.view.tddialog.listener.OnViewClickListener;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.StorageManager;
import com.telsarel.babyting.utils.ToastUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Home tab fragment. It owns local copies of the cached home items and banners, and replaces or
 * refreshes them in place whenever a request, present or history change arrives, then notifies or
 * recreates the matching adapter.
 */
public class HomepageFragment extends KPAbstractFragment implements UmengReport.UmengPage {

	/**
	 * Returned by getPageName and used as the prefix of the visit paths handed to other fragments
	 * and to banner jumps.
	 */
	private final String PAGE_NAME = "首页";

	private GifImageView mSprite;

	/**
	 * Static so that a new instance reopens at the same row; saved when scrolling goes idle and
	 * restored by setSelectionFromTop in onCreate.
	 */
	private static int mPosition = 0;
	private static int mScrollTop = 0;

	// 上滑加载的故事
	private static ArrayList<HomeItem> mPullUpItems = new ArrayList<HomeItem>();

	private KPRefreshListView mHomePageListView = null;
	private HomeAdapter mHomePageAdapter = null;

	/**
	 * Each request field keeps the in-flight request, so that issuing the same request again
	 * cancels the earlier one first.
	 */
	private RequestGetHome mHomePageRequest;
	private RequestGetBanner mBannerRequest;

	/**
	 * Backing lists of the banner and list adapters; they are cleared and refilled in place, and
	 * the adapter is then notified or recreated.
	 */
	private ArrayList<Banner> mBanners = null;
	private ArrayList<HomeItem> mHomeItems = null;

	/**
	 * Set by the present receiver and cleared on every onResume before the controller is asked for
	 * a new one; read when building the banner list (type 1) and the custom list row (type 2).
	 */
	private Present mHomePagePresent = null;
	private PresentController.PresentReceiver mPresentReceiver;

	/**
	 * True from creation until onResume and again after onPause; gates deferred history updates,
	 * the device-state dialog and the end of the sprite exit animation.
	 */
	private boolean isPaused = true;

	private BTIncentiveConfirmNoRecomDialog mIncentiveGetNoRecomDialog;
	private BTIncentiveConfirmDialog mIncentiveGetDialog;
	private RequestGetDeviceLoginGain mDeviceLoginRequest;
	private BTLoginIncentiveDialog mIncentiveDialog;
	private MyActive mActiv;

	/**
	 * Records a history change that arrived while paused, so onResume can rebuild the list once
	 * and clear the flag.
	 */
	private boolean isHistoryListChanged = false;

	private RequestGetDeviceState mDeviceRequest;

	/**
	 * Deepest first-visible row reached since the last pause, counted without header rows;
	 * reported and reset in onPause.
	 */
	private int mScrollMaxDepth = 0;

	private View mHomePageHeaderView;

	// 搜索头
	private View mSearchHeader;

	/**
	 * Purchase requests for the login-reward album; each is cancelled and detached before a new
	 * one is created.
	 */
	private RequestWillPay mWillPayRequest = null;
	private RequestPay mPayRequest = null;

	private RequestGetAutoAlbums mGetAutoAlbums = null;

	private EditText editText;
	/**
	 * Hot words read from a preference and split on '|'; indexed by the hint rotation in
	 * ChangeEdietHotStr and by the hot-word response.
	 */
	private String[] searchHotList;

	private BannerAdapter mBannerAdapter;

	private KPBannerView mBannerView;// banner view

	private View mDownloadView;// 下载图标

	private ImageView mBtnSearch;// 放大镜

	private View mHistoryView;
	private View mHistoryClose;
	private View mPresentCloseBtn;
	private TextView mHistoryStory;
	private ImageView advertisement_iv;
	
	private CustomHWRateImageView mPresentImage;
	
	//限时红包
	private ImageView mRedPraise;
	
	
	private RequestGetHotWords requestGetHotWords;
	private RequestGetAdvert requestGetAdvert;
	

	private RequestGetHomeCoupon requestGetHomeCoupon;
	private RequestRecWelFareFloatWin requestRecWelFareFloatWin;
	
	/**
	 * First stored float-window entry that is not marked closed, and its gift; both feed the
	 * coupon popup and the claim request.
	 */
	private MySGetWelFareFloatWinRsp welFareFloatWin;
	private SGetWelFareGiftRsp welFareGift;
	/**
	 * Advert responses for slot 0 (inserted as a list row) and slot 1 (shown as the floating
	 * image).
	 */
	private SGetAdvertRsp sarZero,sarOne;
	/**
	 * Current hint word; passed to SearchFragment so the search page can start from it.
	 */
	private String searchHot;
	/**
	 * Views of the coupon popup, captured in bindView and used later by requestWelFareInfo to
	 * switch the popup from the image to the coupon list.
	 */
	RelativeLayout home_dialog_listview;
	ImageView dialog_home_iv;
	private TBaseAdapter madapter;

    private ImageView mImageVip;

	/**
	 * Static, so the recent-play tip appears at most once per process and the full request burst
	 * runs only for the first instance.
	 */
	private static boolean isFirstShow = true;// 提示只显示一次
	private static boolean isFirstEnter = true;// 首次进入出发网络请求

	/**
	 * Static handle to the latest created instance, assigned in onCreate.
	 */
	public static HomepageFragment instance = null;

	/**
	 * Builds all views, restores scroll position and cached data, wires list, banner and search
	 * listeners, and on first entry shows the loading state and fires every home request. Storage
	 * and network warnings appear only when the arguments carry the splash-finish tag.
	 */
	@SuppressLint("RestrictedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KPLog.i("HomepageFragment");
		instance = this;

		mBottomBarState = BabyTingActivity.BottomBarState.TAB_BAR;
		setContentView(R.layout.fragment_home_page);

		// Inflated without a parent and added below as a list header; that header row is why
		// header counts are subtracted when scroll depth is measured.
		mHomePageHeaderView = getLayoutInflater(savedInstanceState).inflate(R.layout.home_page_header, null);

		initSearchHeader();
	
		mHistoryView = findViewById(R.id.history_tip);
		mHistoryStory = (TextView) findViewById(R.id.history_story);
        // ARGB 255,255,255,255 is opaque white.
        mHistoryStory.setTextColor(Color.argb(255, 255, 255, 255));
		mHistoryClose = findViewById(R.id.btn_history_close);
		
		mHistoryClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				hideHistoryView();
				
			}
		});

		mPresentImage=(CustomHWRateImageView) findViewById(R.id.present_image);
		mPresentCloseBtn=findViewById(R.id.present_close_btn);
		
		advertisement_iv= (ImageView) findViewById(R.id.advertisement_iv);
		// The floating advert starts its drifting motion one second after creation, whether or not
		// an advert is shown yet.
		floatAnim(advertisement_iv,1000);
		
		mHomePageListView = (KPRefreshListView) findViewById(R.id.listview);
		
		// Added before setAdapter is called further down, which older ListView versions require
		// for header views.
		mHomePageListView.addHeaderView(mHomePageHeaderView, null, true);
		
		mBannerView = (KPBannerView) findViewById(R.id.homepage_banner);
		
		mHomePageListView.setPullInterceptListener(mBannerView);

		mRedPraise =(ImageView) findViewById(R.id.red_praise);
		
		// Wrapping in a new ArrayList gives this fragment its own list, so sorting and row inserts
		// do not change the controller's list.
		mHomeItems = new ArrayList<HomeItem>(HomepageDataController.getInstance().getHomeitems());
		if (mHomeItems == null || mHomeItems.size() == 0) {
			HomepageDataController.getInstance().cancelHomeRequest();
		}
		
		// 对分类进行排序
		CategoryOptimizer.getInstance().sortCategoryList(mHomeItems);
		// The adapter holds mHomeItems itself, so every later rebuild only needs
		// notifyDataSetChanged, never a new adapter.
		mHomePageAdapter = new HomeAdapter(getActivity(), mHomeItems, getPageName());
		mHomePageListView.setAdapter(mHomePageAdapter);
		// Uses the static row index and pixel offset saved by the scroll listener; both are 0 for
		// the first instance.
		mHomePageListView.setSelectionFromTop(mPosition, mScrollTop);
		
		mHomePageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);


		// Pulling down reloads the list, banners, hot words and coupon popup, and restarts the
		// advert chain at slot 0; pulling up appends one auto album row.
		mHomePageListView.setPullDownToRefreshable(true);
		mHomePageListView.setPullUpToRefreshable(true);
		mHomePageListView.setOnPullDownToRefreshListener(new KPRefreshListView.OnPullDownToRefreshListener() {
			@Override
			public void pullDownToRefresh() {
				requestMainlistFromServer();
				requestBannerFromServer();
				
				requestHotWordsFromServer();
				requestMainWelFareFloatWin();
				
				// Resetting to slot 0 matters because the advert callbacks decide whether to
				// request the next slot based on this field.
				adv_type = 0;
				requestRequestGetAdvert(adv_type);
			}
		});
		mHomePageListView.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {

			@Override
			public void pullUpToRefresh() {
				requestGetAutoAlbums();
			}
		});
		mHomePageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Saving only when idle avoids work on every frame; the top of the first child can
				// be negative when that row is partly scrolled off.
				if (scrollState == SCROLL_STATE_IDLE) {
					mPosition = view.getFirstVisiblePosition();
					// 取到该行在整个ListView中的偏移量
					View firstChild = view.getChildAt(0);
					mScrollTop = firstChild.getTop();

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: with one header row and first visible position 5, depth becomes 4; the
				// maximum never shrinks until onPause resets it.
				mScrollMaxDepth = Math.max(mScrollMaxDepth, firstVisibleItem - mHomePageListView.getHeaderViewsCount());
			}
		});
		
		mBannerView.setOnItemClickListener(new KPPagerView.OnItemClickListener() {

			@Override
			public void onItemClick(KPPagerView parent, View view, int position) {

				// Taps are ignored while the tapped page still shows its progress indicator.
				View bannerProgressBar = view.findViewById(R.id.banner_progress);
				if(bannerProgressBar.getVisibility()==View.VISIBLE){
					return;
				}
				
				// The position is checked against mBanners because the pager may report a position
				// outside the current list after the banner list has been replaced.
				if (position >= 0 && position < mBanners.size()) {
					Banner banner = mBanners.get(position);
					if (banner != null) {
						// Records the module id for operation stats, sends analytics events with
						// the banner name, then hands the banner's run URL and name to
						// BannerSkipController with this page's visit path.
						KPOperationStatReport.setPlayModule(1000008);
						// 统计
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("BAN", String.valueOf(banner.bannerName));
						UmengReport.onEvent("home_banner", map);
						WSDReport.onEvent("home_banner");
						BannerSkipController.babytingAction(new BannerSkipController.JumpAction(banner.bannerRunUrl, banner.bannerName), getActivity(), getPageName() + "-Banner");
					}
				}
			}
		});
		
	
		
		mSprite = (GifImageView) findViewById(R.id.img_sprite);

		ViewGroup.LayoutParams layoutParams = mBannerView.getLayoutParams();
		// The banner spans the screen width at a 750:400 ratio; for example, 1080 pixels wide
		// gives 1080*400/750 = 576 pixels high, using integer division.
		layoutParams.width = screenWidth;
		//设置 banner height
		layoutParams.height = screenWidth*400/750;
		
		mBannerView.setLayoutParams(layoutParams);

		// May show the push-permission dialog; see doPushNotifyDialog for when it appears.
		doPushNotifyDialog();

		Bundle iArgument = getArguments();
		if (iArgument != null) {
			// The storage and network checks run only when this fragment is opened with the tag
			// splash_finish in its arguments.
			String iTag = iArgument.getString("tag");
			if (iTag != null && "splash_finish".equals(iTag)) {
				// When the current storage device is unavailable, other devices are counted, and
				// the dialog offering to open settings with device selection appears only if at
				// least one of them is available.
				if (!FileUtils.getDeviceStorage().isDeviceAvailable()&&!FileUtils.getDeviceStorage().isDeviceAvailable()) {

					ArrayList<StorageManager.StorageDevice> iList = FileUtils.getAllDeviceList();
					int iAvailableCount = 0;
					for (StorageManager.StorageDevice iDevice : iList) {
						if (iDevice.isDeviceAvailable())
							iAvailableCount++;
					}

					if (iAvailableCount > 0) {
						BTAlertDialog dialog = new BTAlertDialog(getActivity());
						dialog.setTitle("您正在使用的存储设备被移除了，是否重新选择一个可用的？");
						dialog.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent iIntent = new Intent(getActivity(), SettingActivity.class);
								iIntent.putExtra("isNeedShowDeviceSelect", true);
								startActivity(iIntent);
							}
						});
						dialog.setNegativeButton("取消", null);
						dialog.show();
					}
				}


                // Mobile data types get a notice; an unknown type gets a data-usage notice only
                // while connected; every other type shows nothing.
                NetUtils.NetType iNetType = NetUtils.getNetType();
				switch (iNetType) {
				case NET_2G:
				case NET_3G:
				case NET_4G:
					showToastCenter("当前为2G/3G/4G网络。");
					break;
				case NET_UNKNOW: {
					if (NetUtils.isNetConnected()) {
						showToastCenter("当前网络类型未知，请注意流量使用。");
					}
				}
					break;
				default:
					break;
				}
			}
		}
		
		// Banner list starts from the controller's cached banners so the pager has pages before
		// any response arrives.
		mBanners = new ArrayList<Banner>(HomepageDataController.getInstance().getBanners());
		
		mBannerAdapter = new BannerAdapter(getActivity(), mBanners);
		mBannerView.setBaseAdapter(mBannerAdapter);
		
		// Runs its body only for the first instance of the process; see showHistory.
		showHistory();
		
		showDownload();
		
		// The adapter listens for download progress until onDestroy removes it.
		ApkManager.getInstance().addDownloadListener(mHomePageAdapter);
		
		// Only the first instance in the process fires the full set of requests and sets up the
		// clipboard; later instances fetch only the adverts here and rely on requestData in
		// onResume for stale data.
		if (isFirstEnter) {
			if (mHomeItems == null || mHomeItems.size() == 0) {
				showLoadingDialog();
			}
			requestMainlistFromServer();
			requestBannerFromServer();
			requestRequestGetAdvert(adv_type);
			requestHotWordsFromServer();
			if (BabyTingLoginManager.getInstance().isLogin()) {
				// Coupons are fetched only for a logged-in user, and no listener is attached to
				// this request here.
				new RequestGetMyCoupons().excuteAsync();
			}
			isFirstEnter = false;

			if (getActivity() instanceof BabyTingActivity) {
				((BabyTingActivity) getActivity()).setClipboard();
				((BabyTingActivity) getActivity()).addClipboardListener();
			}
			// Requests the coupon popup data; its response reads the stored entries and may show
			// the popup.
			requestMainWelFareFloatWin();
		}else{
			// Slot-0 advert is requested with the current slot value, which stays at its last
			// value for later instances.
			requestRequestGetAdvert(adv_type);
		}

        mImageVip=(ImageView) findViewById(R.id.image_vip);
        // Hidden at creation and only ever hidden again in the code shown; a tap asks the VIP
        // controller to finish its request when the network is up.
        mImageVip.setVisibility(View.GONE);
        mImageVip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

                // With no connection a toast is shown and the VIP request is skipped.
                if(!NetUtils.isNetConnected()){
                    ToastUtil.showToast("当前无网络");
                    return;
                }
                VipReceiveBeanController.requestVipFinish(false, null);
			}
		});

		// Registered here and removed in onDestroy; changes arriving between them rebuild the list
		// or set isHistoryListChanged.
		StoryPlayHistoryController.getInstance().addHistoryChangeListener(mOnHistoryChangeListener);
		
		// Shows the coupon popup from stored entries without waiting for the network.
		checkWelFarFloatWin();
	}

	/**
	 * Binds the download icon to open the downloaded-items fragment, passing this page name as the
	 * source.
	 */
	private void showDownload() {
		mDownloadView = findViewById(R.id.download_icon);
		mDownloadView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 下载中心
				UmengReport.onEvent("home_download_click");
				startFragment(DownloadedFragment.newInstance(getPageName()));
			}
		});
	}   

	/**
	 * Unregisters and drops the present receiver so onResume creates a fresh one, then reports how
	 * far down the list the user scrolled since the last resume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isPaused = true;

		// Setting the field to null is what makes onResume build a new receiver the next time.
		PresentController.unregisterPresentReceiver(getActivity(), mPresentReceiver);
		mPresentReceiver = null;
		
		// Depth 0 reports 0. Otherwise the adapter maps the row to an index into the home items,
		// and 1 is added; for example, row 4 mapping to index 2 reports 3. A result of -1 means no
		// match, and then nothing is reported.
		int index ;
		if(mScrollMaxDepth == 0){
			index = 0;
		}else{
			index = mHomePageAdapter.getIndexOfHomeItems(mScrollMaxDepth);
			if (index > -1) {
				index = index +1;
			}
		}
		if(index > - 1){
			UmengReport.onEvent("70001", index);
		}
		// Reset so each resume-to-pause period is measured on its own.
		mScrollMaxDepth = 0;

	}

	/**
	 * Sets up the title bar: a transparent search background, a hidden back button, a top margin
	 * equal to the status bar height, and a non-editable search field plus magnifier that both
	 * open SearchFragment.
	 */
	private void initSearchHeader() {

		mSearchHeader = findViewById(R.id.title);
		
		View searchBG = findViewById(R.id.search_bg);
		searchBG.setVisibility(View.VISIBLE);
		searchBG.setBackgroundColor(getResources().getColor(R.color.transparent));
		
		View backBtn = findViewById(R.id.navigation_btn_back);
		backBtn.setVisibility(View.INVISIBLE);

		View searchLayout = findViewById(R.id.search_layout);
		
        mBtnSearch = (ImageView) findViewById(R.id.btn_search);


		// Looks up the platform status bar height by resource name so the search bar can be pushed
		// down below it.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		int topSize = getResources().getDimensionPixelSize(resourceId);

		// Assumes the search layout's parent gives MarginLayoutParams; requestLayout applies the
		// new top margin.
		ViewGroup.MarginLayoutParams p = (android.view.ViewGroup.MarginLayoutParams) searchLayout.getLayoutParams();
		p.setMargins(0, topSize, 0, 0);
		searchLayout.requestLayout();
		
		View searchBtn = mSearchHeader.findViewById(R.id.searchButton);

		searchBtn.setVisibility(View.INVISIBLE);
		
		editText = (EditText) findViewById(R.id.searchKey);
		// Hot words are stored as one '|'-separated string.
		String searchStr = SharedPreferencesUtil.getString("key_search_wmuser", "");
		searchHotList = searchStr.split("\\|");

        // The field cannot take focus or show a keyboard, so it behaves as a button that opens the
        // search page.
        editText.clearFocus();
        editText.setFocusableInTouchMode(false);
        editText.setInputType(InputType.TYPE_NULL);
		
		// The search field and the magnifier share the same actions: analytics, the stats module
		// id, then SearchFragment with the current hint word.
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengReport.onEvent("home_search");
				WSDReport.onEvent("home_search");
				KPOperationStatReport.setPlayModule(1000010);
                SearchFragment fragment = SearchFragment.newInstance(getPageName(), searchHot);
				startFragment(fragment, null);
			}
		});
		
		mBtnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengReport.onEvent("home_search");
				WSDReport.onEvent("home_search");
				KPOperationStatReport.setPlayModule(1000010);
                SearchFragment fragment = SearchFragment.newInstance(getPageName(), searchHot);
				startFragment(fragment, null);
			}
		});

		// The history button opens HistoryFragment and sends its two analytics events after
		// starting it.
		findViewById(R.id.history).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KPOperationStatReport.setPlayModule(1000009);
				HistoryFragment fragment = HistoryFragment.newInstance(getPageName());
				startFragment(fragment);
				UmengReport.onEvent("home_lateststory");
				WSDReport.onEvent("home_recently");
			}
		});

	}
	
	/**
	 * Advances the hint index stored on BabyTingActivity and picks the matching hot word. With
	 * three words and index 0, the index becomes 1 and the hint is empty. The next calls use words
	 * 1 and 2. When the index equals the word count, it wraps: word 0 is used and the index is set
	 * to 1. An empty or null word shows the default hint.
	 */
	private void ChangeEdietHotStr() {
		
		if(searchHotList.length==BabyTingActivity.instance.getIndext()){
			BabyTingActivity.instance.setIndext(0);
			searchHot = searchHotList[0];
			BabyTingActivity.instance.setIndext(1);
		}else{
			BabyTingActivity.instance.setIndext(BabyTingActivity.instance.getIndext()+1);		
			if(BabyTingActivity.instance.getIndext()>1){	
				searchHot = searchHotList[BabyTingActivity.instance.getIndext()-1];
			}else{
				searchHot = "";
			}
		}
		if(searchHot==null||"".equals(searchHot)){
			editText.setHint("输入想听的故事吧");
		} 
		else
			editText.setHint(searchHot);
	}

	/**
	 * Advances the search hint, recreates and registers the present receiver, refreshes changed
	 * banners, requests stale data, applies deferred history changes, runs the login-reward and
	 * VIP checks, and updates the red packet view.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isPaused = false;
		
		ChangeEdietHotStr();

		// Non-null only if onPause did not run since the last resume, in which case the existing
		// receiver is reused.
		if (mPresentReceiver == null) {
			mPresentReceiver = new PresentController.PresentReceiver() {

				@Override
				public void onReceivePresent(Present aPresent) {
					if (aPresent != null) {
					    mHomePagePresent = aPresent;
						int type = aPresent.type;
						
						// Type 0 shows a floating present image with a close button; type 1 turns
						// the present into the first banner; type 2 rebuilds the list so
						// insertCustomHomeItem adds it as a row.
						if(type==0) {
							mPresentImage.setTag(aPresent);
							mPresentImage.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Object obj = v.getTag();
									if(getActivity() != null && obj != null && obj instanceof Present){
										Intent intent = new Intent(getActivity(), WebviewActivity.class);
										intent.putExtra("url", ((Present)obj).getWebUrl());
										startActivity(intent);
										
									    UmengReport.onEvent("63003", ((Present)obj).id);
									}
									
									
								}
							});
							
	                        mPresentCloseBtn.setTag(aPresent);
	                        mPresentCloseBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mPresentImage.setVisibility(View.GONE);
                                    mPresentImage.setImageDrawable(null);
                                    mPresentCloseBtn.setVisibility(View.GONE);
                                    
                                    Object obj = v.getTag();
                                    if (obj != null && obj instanceof Present) {
                                    	PresentController.closePresent((Present)obj);
                                        UmengReport.onEvent("63005", ((Present)obj).id);
                                    }
                                }
                            });
							
							ImageLoader.getInstance().displayImage(aPresent.iconUrl, mPresentImage, 0, new UIImageLoadListener() {
								
								@Override
								public void onImageLoadComplete(Bitmap aBitmap) {
									// Height-to-width ratio of the loaded image; for example, 300
									// wide by 150 high gives 0.5, so the view can size itself to
									// match.
									mPresentImage.setHWRate((float)aBitmap.getHeight()/aBitmap.getWidth());
									mPresentImage.setVisibility(View.VISIBLE);
									mPresentCloseBtn.setVisibility(View.VISIBLE);
								}
								
								@Override
								public void onImageLoadFailed() {
									mPresentImage.setVisibility(View.GONE);
									mPresentCloseBtn.setVisibility(View.GONE);
								}
							});
							
						}else if (type == 1) {
						    // Builds a banner of type 99 from the present and puts it in front of
						    // the controller's banners, then recreates the banner adapter.
						    if (getActivity() != null) {
						        Banner presentBanner = new Banner();
						        presentBanner.type = 99;
						        presentBanner.bannerId = (int)mHomePagePresent.id;
						        presentBanner.bannerName = mHomePagePresent.title;
						        presentBanner.bannerPicUrl = mHomePagePresent.iconUrl;
						        // The web URL is URL-encoded into the in-app webview link, while
						        // the title is appended as it is.
						        presentBanner.bannerRunUrl = "babyting://webview?url=" + URLEncoder.encode(mHomePagePresent.getWebUrl()) + "&title=" + mHomePagePresent.title;

						        mBanners.clear();
						        mBanners.add(presentBanner);
						        
						        mBanners.addAll(HomepageDataController.getInstance().getBanners());
						        
						        mBannerAdapter = new BannerAdapter(getActivity(), mBanners);
						        mBannerView.setBaseAdapter(mBannerAdapter);
						    }
						} else if (type == 2) {
							updateHomeItemList();
						}

						// Every non-null present is reported with its id, whatever its type.
						UmengReport.onEvent("63002", aPresent.id);
					}
				}
			};
		}
		// The previous present is cleared after the receiver is registered and before the
		// controller is triggered, so only a present delivered from this resume on is used.
		PresentController.registerHomePagePresentReceiver(getActivity(), mPresentReceiver);
		mHomePagePresent = null;
		PresentController.onActionHomePage();

		
		// The banner pager is rebuilt only when the controller's banner ids differ from the ones
		// shown.
		if (hasBannersChanged()) {
			mBanners.clear();
			mBanners.addAll(HomepageDataController.getInstance().getBanners());
			
			mBannerAdapter = new BannerAdapter(getActivity(), mBanners);
			mBannerView.setBaseAdapter(mBannerAdapter);				
		}	
		
		
		// Re-requests the list and banners only when their stored timestamps are older than the
		// configured interval.
		requestData();

		if (mHomePageAdapter != null) {
			mHomePageAdapter.onResume();
		}

		// Applies a history change that arrived while the page was paused.
		if (isHistoryListChanged) {
			updateHomeItemList();
			isHistoryListChanged = false;
		}
			
		// A logged-out user with the login gift not hidden gets the device-state check that may
		// open the reward dialog; a logged-in user gets the sprite hidden and the gift flag set to
		// hidden.
		if (!BabyTingLoginManager.getInstance().isLogin()) {// 未登录
			// 没有隐藏掉，走正常登录流程
			if (!SharedPreferencesUtil.getBoolean(BabyTingApplication.HIDDEN_LOGIN_GIFT, false)) {
				requestDeviceState();
			}
		} else {
			if (mSprite != null) {
				mSprite.setVisibility(View.INVISIBLE);
			}
			// 隐藏掉登录送豆豆
			SharedPreferencesUtil.putBoolean(BabyTingApplication.HIDDEN_LOGIN_GIFT, true);
		}

        // A result of Success or Already hides the VIP image; any other result leaves it as it is.
        VipReceiveBeanController.requestVipFinish(false, new VipReceiveBeanController.VipReceiveListener() {
            @Override
            public void onResoult(VipReceiveBeanController.VipResoultType aResoultType) {
				if (aResoultType == VipReceiveBeanController.VipResoultType.Success
						|| aResoultType == VipReceiveBeanController.VipResoultType.Already) {
					mImageVip.setVisibility(View.GONE);
				}
            }
        });

		//限时红包
		showRedPraise();

	}

	/**
	 * Scans list items of type 20 for HomeItemRelation entries. Entries whose str2 contains
	 * "hongbao" set the red packet view when status is 1 and otherwise clear redPraiseData; other
	 * entries set the web red packet only when status is 1.
	 */
	private void showRedPraise(){
		for (int i=0; i<mHomeItems.size(); i++) {
			HomeItem item = mHomeItems.get(i);
			if (item.type == 20 && item.mSubItems != null) {
				for (Object obj : item.mSubItems) {
					if (obj instanceof HomeItemRelation) {
						HomeItemRelation relation = (HomeItemRelation) obj;
						if (relation.str2.indexOf("hongbao") > -1) {
							if(((HomeItemRelation)obj).status==1)
								ActivitiesController.setRedPraise(getActivity(), mRedPraise, (HomeItemRelation)obj, null);
							else
								ActivitiesController.redPraiseData = null;
						}else{
							if(((HomeItemRelation)obj).status==1)
								ActivitiesController.setWebRedPraise(getActivity(), mRedPraise, (HomeItemRelation) obj);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Rebuilds mHomeItems from the controller's items, re-sorts them, adds the custom rows, and
	 * notifies the adapter even when the list is null.
	 */
	private void updateHomeItemList() {
		if (mHomeItems != null) {
			mHomeItems.clear();
			mHomeItems.addAll(new ArrayList<HomeItem>(HomepageDataController.getInstance().getHomeitems()));
			CategoryOptimizer.getInstance().sortCategoryList(mHomeItems);
			insertCustomHomeItem();
		}
		mHomePageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Inserts rows in a fixed order: the type-2 present block at index 1, then the slot-0 advert
	 * at index 1, so the advert ends up above the present. For example, [A,B,C] becomes [A,P,B,C]
	 * and then [A,Ad,P,B,C]. With fewer than two items each row is appended instead.
	 */
	private void insertCustomHomeItem() {
        if (mHomeItems != null) {
			HomeItem item;
			// Only a type-2 present becomes a list row of type 5, holding a single HomeBlock that
			// links to the present's web page.
			if (mHomePagePresent != null && mHomePagePresent.type == 2) {
				item = new HomeItem();
				item.type = 5;
				HomeBlock block = new HomeBlock();
				block.title = mHomePagePresent.title;
				block.iconUrl = mHomePagePresent.iconUrl;
				block.link = "babyting://webview?url=" + URLEncoder.encode(mHomePagePresent.getWebUrl()) + "&title=" + mHomePagePresent.title;
            
				ArrayList<Object> sublist = new ArrayList<Object>();
				sublist.add(block);
				item.mSubItems = sublist;
            
				if (mHomeItems.size() > 1) {
					mHomeItems.add(1, item);    
				} else {
					mHomeItems.add(item);
				}
			}
			
			// The advert row (type 39) takes its title, icon URL and link from the slot-0
			// response.
			if(sarZero!=null){
				item = new HomeItem();
				item.type = 39;
				item.title = sarZero.title;
				item.icon = sarZero.uiurl;//UI 地址
				item.moreLink = sarZero.skip;//跳转地址
				if (mHomeItems.size() > 1) {
					mHomeItems.add(1, item);    
				} else {
					mHomeItems.add(item);
				}
			}

			// The first item of type 30 is replaced by a copy as the recent-history row (type
			// 1001, id -1). It is filled with the history stories minus those of storyType 3 and
			// 103. If no type-30 item exists, no history row appears.
			if (StoryPlayHistoryController.getInstance().isAddToHomeItemList()) {
				ArrayList<Story> storyList = StoryPlayHistoryController.getInstance().getHistoryMixStoryList();
				if (storyList != null && storyList.size() >= 1) {
					ArrayList<Story> subItems;
					ArrayList<Story> subItemArray2 = new ArrayList<Story>();
					subItems = storyList;
					for (Story subItem : subItems) {
						if (subItem.storyType != 3 && subItem.storyType != 103) {
							subItemArray2.add(subItem);
						}

					}
					for (int j = 0; j < mHomeItems.size(); j++) {
						HomeItem homeItem = mHomeItems.get(j);
						if (homeItem.type == 30) {
							// Pop历史
							HomeItem historyItem = new HomeItem();
							historyItem.type = 1001;
							historyItem.id = -1;
							historyItem.title = homeItem.title;
							historyItem.titleOpen = homeItem.titleOpen;
							historyItem.lineOpen = homeItem.lineOpen;
							historyItem.moreLink = homeItem.moreLink;
							historyItem.mSubItems = subItemArray2;
							mHomeItems.set(j, historyItem);
							break;
						}
					}
				}
			}
			// Pulled-up rows are appended last on every rebuild, so they survive refreshes until
			// the list response clears them.
			mHomeItems.addAll(mPullUpItems);    
		}
	}

	/**
	 * Shows the continue-playing tip at most once per process when the history record preference
	 * is non-zero and the last played story is still in the database. Tapping the tip may replay
	 * that story; otherwise the tip fades out after five seconds.
	 */
	private void showHistory() {
		if(isFirstShow)
			isFirstShow=false;
		else
			return;
			
		boolean show = false;
		// Resets the login-reward cancel flag on each first show, so a sprite state stored by an
		// earlier run does not carry over.
		SharedPreferencesUtil.putLong("key_login_incentive_cancel", 0);
		int iTag = SharedPreferencesUtil.getInt("key_play_history_record", 0);
		if (iTag != 0) {
			// 显示历史记录tip
			String lastData = SharedPreferencesUtil.getString("key_audio_last_data", "");
			KPLog.i("lastData = " + lastData);
			if (lastData != null && !lastData.equals("")) {
				// The stored value is '_'-separated with the story id first; for example, "1234_x"
				// yields id 1234.
				String[] strs = lastData.split("_");
				long storyId = Long.parseLong(strs[0]);
				// Looks the story up with flag 1 first and falls back to flag 0.
				Story iStory = StorySql.getInstance().findStoryById(storyId, 1);
				if (iStory == null) {
					iStory = StorySql.getInstance().findStoryById(storyId, 0);
				}

				if (iStory != null) {
					show = true;
					mHistoryStory.setText("继续播放  " + iStory.storyName);
					SmartBarController.getInstance().setPauseView(true);
				} else {
					SmartBarController.getInstance().setPauseView(false);
				}

			}
		}

		// The smart bar's pause view is set only when a last-played entry exists; with no entry,
		// neither branch runs.
		if (show) {
			Animation iAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in);
			mHistoryView.setVisibility(View.VISIBLE);
			mHistoryView.startAnimation(iAnimation);
			mHistoryView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					KPOperationStatReport.setPlayModule(1000012);
					int iTag = SharedPreferencesUtil.getInt("key_play_history_record", 0);
					// Tags 1 and 3 replay the latest played story as a one-item list; any non-zero
					// tag resumes the smart bar.
					if (iTag != 0) {
						if (iTag == 1 || iTag == 3) {
							Story story = StorySql.getInstance().findlLatestPlayStory();
							if (story != null) {
								ArrayList<Story> iList = new ArrayList<Story>();
								iList.add(story);
								StoryPlayController.getInstance().playStoryList(getActivity(), story, iList, true);
							}
						}

						SmartBarController.getInstance().resumeSmartBar();
					}
					hideHistoryView();
				}
			});

			// Hides the tip after 5000 ms, but only if the fragment is still attached, because the
			// view may be gone by then.
			ThreadManager.getMainThreadHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						hideHistoryView();
					}
				}
			}, 5000);
		}
	}

	/**
	 * Visibility is set to GONE before the fade-out starts, and the click listener is removed so a
	 * hidden tip cannot be tapped.
	 */
	private void hideHistoryView() {
		if (mHistoryView.getVisibility() == View.VISIBLE) {
			Animation iAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_out);
			mHistoryView.setVisibility(View.GONE);
			mHistoryView.startAnimation(iAnimation);
			mHistoryView.setOnClickListener(null);
		}
	}

	// 监听播放历史变化
	private StoryPlayHistoryController.OnHistoryChangeListener mOnHistoryChangeListener = new StoryPlayHistoryController.OnHistoryChangeListener() {
		@Override
		public void onChanged(final ArrayList<? extends Entity> iItems, final int storyType) {
			// Posted to the main thread handler so the list and adapter are changed only on that
			// thread.
			ThreadManager.getMainThreadHandler().post(new Runnable() {
				@Override
				public void run() {
					if (StoryPlayHistoryController.getInstance().isAddToHomeItemList()) // 更新到主界面最近播放
					{
						// While paused, only the flag is set, and onResume does the rebuild.
						if (isPaused) {
							isHistoryListChanged = true;
						} else {                                  
							updateHomeItemList();
							isHistoryListChanged = false;
						}
					}
				}
			});
		}
	};

	/**
	 * Shows the loading dialog only when no items are present, then requests each dataset whose
	 * stored timestamp has expired.
	 */
	private void requestData() {
		if (mHomeItems == null || mHomeItems.size() == 0) {
			showLoadingDialog();
		}
		// Each check is independent, so fresh banners with a stale list request only the list.
		if (checkMainlistTimestamp()) {
			requestMainlistFromServer();
		}
		if (checkBannerTimeStamp()) {
			requestBannerFromServer();
		}
	}

	/**
	 * With no items, the list is hidden and an alert with a retry that calls requestData is shown;
	 * with items, the list is shown and the alert is hidden.
	 */
	private void handleNoData(String noDataTip) {
		if (mHomeItems == null || mHomeItems.size() == 0) {
			setListViewVisible(false);
			showAlertView(noDataTip, new OnClickListener() {
				@Override
				public void onClick(View v) {
					requestData();
				}
			});
		} else {
			setListViewVisible(true);
			hideAlertView();
		}
	}

	/**
	 * INVISIBLE rather than GONE is used to hide the list, so its layout space is kept.
	 */
	private void setListViewVisible(boolean visible) {
		if (visible) {
			if (mHomePageListView.getVisibility() != View.VISIBLE) {
				mHomePageListView.setVisibility(View.VISIBLE);
			}
		} else {
			if (mHomePageListView.getVisibility() == View.VISIBLE) {
				mHomePageListView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * True when the counts differ or any position has a different bannerId; for example, ids [3,5]
	 * against [3,7] give true, while equal ids in equal order give false.
	 */
	private boolean hasBannersChanged() {
		ArrayList<Banner> bannerList = HomepageDataController.getInstance().getBanners();
		if (mBanners.size() == bannerList.size()) {
			for (int i = 0; i < mBanners.size(); i++) {
				if (mBanners.get(i).bannerId != bannerList.get(i).bannerId) {
					return true;
				}
			}
		}else {
			return true;
		}
		
		return false;
	}

	
    /**
     * Stops the adapter, hides the tip, and cancels the list and advert requests before the view
     * is torn down.
     */
    @Override
    public void onDestroyView() {

		if (mHomePageAdapter != null) {
			mHomePageAdapter.onStop();
		}

		if (mHistoryView != null && mHistoryView.getVisibility() != View.GONE) {
			mHistoryView.setVisibility(View.GONE);
		}

		// Only the list and advert requests are cancelled here.
		cancelHttpRequest();

		super.onDestroyView();
	}

    /**
     * Banner auto-scroll runs only between onStart and onStop.
     */
    @Override
    public void onStart() {
    	super.onStart();
    	
    	if (mBannerView!=null) {
    		mBannerView.startAutoScroll();
    	}
    	
    	
    }
    
    @Override
    public void onStop() {
    	
    	super.onStop();

    	if (mBannerView!=null) {
    		mBannerView.stopAutoScroll();
    	}
    	
    	
    }
    
	/**
	 * Releases the banner, then removes the download and history listeners that onCreate
	 * registered.
	 */
	@Override
	public void onDestroy() {
		KPLog.i("janedoe", "Homepage onDestroy");
		if (mBannerView!=null) {
    		mBannerView.realseBanner();
    	}
		
		super.onDestroy();

		// Removal matches the registration in onCreate, so the singleton managers stop calling
		// into this instance.
		ApkManager.getInstance().removeDownloadListener(mHomePageAdapter);
		StoryPlayHistoryController.getInstance().removeHistoryChangeListener(mOnHistoryChangeListener);
	}

	/**
	 * True when no timestamp is stored or the elapsed time reaches the interval; for example, an
	 * interval of 600000 ms and a request 700000 ms ago give true.
	 */
	private boolean checkMainlistTimestamp() {
		JceTimeStamp timeStamp = JceTimeStampSql.getInstance().find("story", "getIndexPage");
		if (timeStamp == null) {
			return true;
		} else {
			long delta = System.currentTimeMillis() - timeStamp.requestTime;
			long requestInterval = RequestParamsController.getInstance().getRequestInterval();
			return delta >= requestInterval ? true : false;
		}
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////
	// 领取红包
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////
	private Album mAlbumInfo;
	/**
	 * Album shown in the reward dialog; set when the user confirms, and opened by doWhenPaySuccess
	 * after payment.
	 */
	private Album mIncentiveRecommendAlbum;

	/**
	 * Claims the login reward for the current activity id. A response of type 1 shows an
	 * already-claimed alert. Otherwise a dialog with coin and coupon amounts opens, and it also
	 * offers the recommended album when one with a non-zero albumId comes back.
	 */
	private void requestActive() {
		mDeviceLoginRequest = new RequestGetDeviceLoginGain(mActiv.id);
		// The invite dialog is dismissed before the claim request starts.
		if (mIncentiveDialog != null) {
			mIncentiveDialog.dismiss();
		}

		mDeviceLoginRequest.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponseError(int errCode, String errDesc, Object aRespnoseData) {
				if (errDesc != null) {
					showToast(errDesc);
				}
			}

			@Override
			public void onResponse(Object... response) {
				if (response == null || getActivity() == null || response[0] == null)
					return;
				SGetDeviceLoginGainRsp rsp = (SGetDeviceLoginGainRsp) response[0];
				Object object = null;
				if (1 < response.length) {
					object = response[1];
				}
				// Any type other than 1 counts as a fresh claim.
				if (1 == rsp.getType()) {
					// 已经领取过
					BTAlertDialog dialog = new BTAlertDialog(getActivity());
					dialog.setTitle("此账号已领取过登录奖励!");
					dialog.setPositiveButton("确定", null);
					dialog.show();
				} else {
					long mGiftCoin = rsp.getUCoin();
					long mCoupon = rsp.getBal();
					long couponExpireTime = rsp.getAmt();
					// No second response item, or an album with albumId 0, gives the dialog
					// without a recommendation.
					if (object == null || object == null || 0 == ((Album) object).albumId) {
						mIncentiveGetNoRecomDialog = new BTIncentiveConfirmNoRecomDialog(getActivity(), mGiftCoin, mCoupon, new OnConfirmClickListener() {
							@Override
							public void onClick() {
							}

							@Override
							public void onCancel() {

							}
						});
						mIncentiveGetNoRecomDialog.setCancelable(true);
						mIncentiveGetNoRecomDialog.setCanceledOnTouchOutside(true);
						mIncentiveGetNoRecomDialog.show();
					} else {
						// The recommendation dialog opens only when the second item really is an
						// Album; confirming stores it and starts pay.
						if (1 < response.length) {
							if (response[1] instanceof Album) {
								mAlbumInfo = (Album) response[1];
								mIncentiveGetDialog = new BTIncentiveConfirmDialog(getActivity(), mAlbumInfo, mGiftCoin, mCoupon, couponExpireTime, new OnConfirmClickListener() {
									@Override
									public void onClick() {
										// Stored before pay so doWhenPaySuccess can open this
										// album.
										mIncentiveRecommendAlbum = mAlbumInfo;
										pay();
									}

									@Override
									public void onCancel() {

									}
								});
								mIncentiveGetDialog.setCancelable(true);
								mIncentiveGetDialog.setCanceledOnTouchOutside(true);
								mIncentiveGetDialog.show();
							}
						}
					}
				}
			}
		});
		mDeviceLoginRequest.excuteAsync();
	}

	/**
	 * Error code 10 restarts willPay; every code returns true.
	 */
	private boolean handleErrorCode(int errorCode) {
		switch (errorCode) {
		case 10:
		    willPay();
		    break;

		default:
            break;
		}
		return true;
	}

	/**
	 * Cancels the request, detaches its listener and drops the reference; willPay calls this
	 * before creating a new request.
	 */
	private void cancelWillPayRequest() {
		if (mWillPayRequest != null) {
			mWillPayRequest.cancelRequest();
			mWillPayRequest.setOnResponseListener(null);
			mWillPayRequest = null;
		}
	}

	/**
	 * Pre-checks the recommended album purchase. On success it fetches a channel-specific order
	 * and shows the direct-pay dialog, whose success calls pay(). It stops when the cargo id is
	 * listed as invalid, when uflag is 0, or when the amount is not positive.
	 */
	private void willPay() {
		showLoadingDialog();
		cancelWillPayRequest();
		// The ticket is always 0 here.
		long iTicket = 0L;

		mWillPayRequest = new RequestWillPay(iTicket, mAlbumInfo.cargoId, mAlbumInfo.albumId);
		mWillPayRequest.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errCode, String errDesc, Object aRespnoseData) {
				dismissLoadingDialog();
				// Codes 6 and 17 show the relogin prompt and rerun willPay afterwards; other codes
				// go through handleErrorCode and then show the server message.
				if (errCode == 6 || errCode == 17) {
					showToast("登录已过期，请重新登录");
					BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(getActivity(), new Runnable() {
						@Override
						public void run() {
							willPay();
						}
					});
					return;
				}
				handleErrorCode(errCode);
				showToast(errDesc);
			}

			@Override
			public void onResponse(Object... response) {
				dismissLoadingDialog();
				try {
					if (response != null) {
						SWillPayRsp rsp = (SWillPayRsp) response[0];

						boolean status = true;

						// Finding the album's cargo id in the invalid list stops the purchase with
						// an off-shelf toast.
						if (rsp.invalids != null) {
							ArrayList<Long> invalides = rsp.invalids;
							for (long id : invalides) {
								if (mAlbumInfo.cargoId == id) {
									// 如果已经下架
									status = false;
									showToast("此商品可能已下架");
									break;
								}
							}
						}

						if (rsp.uflag == 0) {
							status = false;
						}

						if (status) {
							long ucoin = rsp.uCoin;
							String productStr = rsp.productid;
							// For the one matching product id, amount and price both come from
							// amt; otherwise the amount is 1 and the price comes from price. For
							// example, another product with price 30 gives amt 1 and price 30.
							final long amt = "com.PF.BabyTing.1".equals(productStr) ? rsp.amt : 1;
							final long price = "com.PF.BabyTing.1".equals(productStr) ? rsp.amt : rsp.price;// 购买商品价格
							if (amt > 0) {
								if (NetUtils.isNetConnected()) {
									// The channel check picks which order request runs; their
									// responses differ, as shown in the two handlers.
									if (AppSetting.isChannelHuaWei()) {
										RequestGetHuaweiOrder getOrder = new RequestGetHuaweiOrder(rsp.uID, amt);
										getOrder.setOnResponseListener(new ResponseHandler() {
											@Override
											public void onResponseError(int errCode, String errDesc, Object aRespnoseData) {
												ToastUtil.showToast("获取订单失败");
												dismissLoadingDialog();
											}

											@Override
											public void onResponse(Object... responses) {
												// This handler reads the order data from the first
												// item and the order string from the second.
												Object data = responses[0];
												String orderInfo = (String) responses[1];
												dismissLoadingDialog();

												BTPayDirectlyDialog dialog = new BTPayDirectlyDialog(getActivity(), "", orderInfo, amt, mAlbumInfo.albumName, ucoin,
														rsp.uID, price, rsp.ubal, data, new OnPayListener() {
															@Override
															public void onPaySuccess() {
																pay();
															}

															@Override
															public void onPayFailed(String errMsg) {
																Log.d("Home DirectlyDialog", "pay hw fail msg:" + errMsg);
															}

															@Override
															public void onPayCancel() {

															}
														});
												dialog.setCancelable(true);
												dialog.setCanceledOnTouchOutside(true);
												dialog.show();
											}
										});
										getOrder.excuteAsync();
									} else {
										RequestGetAlipayOrder getOrder = new RequestGetAlipayOrder(rsp.uID, amt);
										getOrder.setOnResponseListener(new ResponseHandler() {
											@Override
											public void onResponseError(int errCode, String errDesc, Object aRespnoseData) {
												ToastUtil.showToast("获取订单失败");
												dismissLoadingDialog();
											}

											@Override
											public void onResponse(Object... responses) {
												// This handler reads the order string first and the
												// signature second, and passes no order data to the
												// dialog.
												String orderInfo = (String) responses[0];
												String sign = (String) responses[1];
												dismissLoadingDialog();

												BTPayDirectlyDialog dialog = new BTPayDirectlyDialog(getActivity(), sign, orderInfo, amt, mAlbumInfo.albumName, ucoin,
														rsp.uID, price, rsp.ubal, null, new OnPayListener() {
															@Override
															public void onPaySuccess() {
																pay();
															}

															@Override
															public void onPayFailed(String errMsg) {
																Log.d("Home DirectlyDialog", "pay fail msg:" + errMsg);
															}

															@Override
															public void onPayCancel() {

															}
														});
												dialog.setCancelable(true);
												dialog.setCanceledOnTouchOutside(true);
												dialog.show();
											}
										});
										getOrder.excuteAsync();
									}
								} else {
									ToastUtil.showToast("当前无网络");
								}
							}
						}
					} else {
						showToast("购买失败");
					}
				} catch (Exception e) {
				}
			}
		});
		mWillPayRequest.excuteAsync();
	}

	private void cancelPayRequest() {
		if (mPayRequest != null) {
			mPayRequest.cancelRequest();
			mPayRequest.setOnResponseListener(null);
			mPayRequest = null;
		}
	}

	/**
	 * Completes the purchase of mAlbumInfo. Errors are handled like in willPay. A success that
	 * does not list the cargo id as invalid reports the purchase and opens the album.
	 */
	private void pay() {
		showLoadingDialog();
		cancelPayRequest();
		long iTicket = 0L;

		mPayRequest = new RequestPay(iTicket, mAlbumInfo.cargoId, mAlbumInfo.albumId);
		mPayRequest.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponseError(int errCode, String errDesc, Object aRespnoseData) {
				dismissLoadingDialog();
				// Codes 6 and 17 rerun pay after the relogin prompt.
				if (errCode == 6 || errCode == 17) {
					showToast("登录已过期，请重新登录");
					BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(getActivity(), new Runnable() {
						@Override
						public void run() {
							pay();
						}
					});
					return;
				}
				handleErrorCode(errCode);
				showToast(errDesc);
			}

			@Override
			public void onResponse(Object... response) {
				dismissLoadingDialog();
				try {
					if (response != null) {
						boolean status = true;

						// The second response item is the list of invalid cargo ids.
						if (response[1] != null) {
							ArrayList<Long> invalides = (ArrayList<Long>) response[1];
							for (long id : invalides) {
								if (mAlbumInfo.cargoId == id) {
									// 如果已经下架
									status = false;
									showToast("此商品可能已下架");
									break;
								}
							}
						}

						// Reports the purchase to both analytics services before the success toast
						// and navigation.
						if (status) {
							UmengReport.onEvent("47007", String.valueOf(mAlbumInfo.albumId));
							MTAReport.onGameShop(String.valueOf(mAlbumInfo.albumId));
							
							showToast("购买成功");

							doWhenPaySuccess(null, "恭喜您购买成功");
						}
					} else {
						showToast("购买失败");
					}
				} catch (Exception e) {
				}
			}
		});
		mPayRequest.excuteAsync();
	}

	/**
	 * Shows the toast and opens the album management fragment for mIncentiveRecommendAlbum when
	 * the host is BabyTingActivity.
	 */
	private void doWhenPaySuccess(Present aPresent, String aToastText) {
		showToast(aToastText);
		if (getActivity() != null && getActivity() instanceof BabyTingActivity) {
			((BabyTingActivity) getActivity()).startFragment(AlbumStoryManagerFragment.newInstanceWithAlbum(mIncentiveRecommendAlbum, getPageName() + "-登录奖励"));
		}
	}
	
	/**
	 * Replaces any pending hot-word request. The response contents are ignored: the hot words are
	 * read again from the preference and the hint is set at the activity index minus one.
	 */
	private void requestHotWordsFromServer() {
		if (requestGetHotWords != null) {
			requestGetHotWords.cancelRequest();
			requestGetHotWords = null;
		}
		requestGetHotWords = new RequestGetHotWords();
		requestGetHotWords.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errCode, String errDesc, Object aRespnoseData) {

			}

			@Override
			public void onResponse(Object... response) {
				 // Reading the preference again picks up hot words stored after initSearchHeader
				 // ran.
				 String searchStr = SharedPreferencesUtil.getString("key_search_wmuser", "");
				 searchHotList = searchStr.split("\\|");
				 // For example, with index 2 and three words, the hint becomes word 1; the hint
				 // stays unchanged when the list is too short.
				 if(searchHotList.length>BabyTingActivity.instance.getIndext()-1){
					 editText.setHint(searchHotList[BabyTingActivity.instance.getIndext()-1]);
				 }
			}
		});
		requestGetHotWords.excuteAsync();
	}
	
	/**
	 * Shows the popup for the first stored float-window entry not marked closed; failures, such as
	 * a stored object of another type, are only printed.
	 */
	private void checkWelFarFloatWin(){
		try {
			List<MySGetWelFareFloatWinRsp> sffw = (List<MySGetWelFareFloatWinRsp>) SharedPreferencesUtil.getObj("key_home_dialog");
			if (sffw != null && sffw.size()>0) {
				for (int i = 0; i < sffw.size(); i++) {
					if (!sffw.get(i).isClosed()) {
						welFareFloatWin = sffw.get(i);
						welFareGift = sffw.get(i).gift;
						showTListDialog();
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces any pending coupon request; on success it reads the stored entries again and shows
	 * the popup for the first unclosed one, and errors are ignored.
	 */
	private void requestMainWelFareFloatWin() {
		if (requestGetHomeCoupon != null) {
			requestGetHomeCoupon.cancelRequest();
			requestGetHomeCoupon = null;
		}

		requestGetHomeCoupon = new RequestGetHomeCoupon();
		requestGetHomeCoupon.setOnResponseListener(new ResponseHandler() {
			
			@Override
			public void onResponse(Object... response) {
				try {
					// The response is ignored and the preference is read again.
					List<MySGetWelFareFloatWinRsp> sffw = (List<MySGetWelFareFloatWinRsp>) SharedPreferencesUtil.getObj("key_home_dialog");
					if (sffw != null && sffw.size()>0) {
						for (int i = 0; i < sffw.size(); i++) {
							if (!sffw.get(i).isClosed()) {
								welFareFloatWin = sffw.get(i);
								welFareGift = sffw.get(i).gift;
								  // 弹出红包列表更新
								showTListDialog();
								break;
							}
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onResponseError(int errCode, String errDesc, Object aRespnoseData) {
				
			}
		});
		requestGetHomeCoupon.excuteAsync();
	}
	
	/**
	 * Advert slot currently being requested, 0 or 1; the error handler uses it to decide what to
	 * do next.
	 */
	private int adv_type;
	/**
	 * Fetches adverts as a chain: a slot-0 success stores the row advert, rebuilds the list and
	 * then requests slot 1; a slot-1 success shows the floating image. Responses branch on
	 * sar.pos, while errors branch on adv_type.
	 */
	private void requestRequestGetAdvert(final long type) {
		if (requestGetAdvert != null) {
			requestGetAdvert.cancelRequest();
			requestGetAdvert = null;
		}
		requestGetAdvert = new RequestGetAdvert(type);
		requestGetAdvert.setOnResponseListener(new ResponseHandler() {
			
			@Override
			public void onResponseError(int errCode, String errDesc, Object aRespnoseData) {
				// A slot-0 error drops the row advert and moves on to slot 1 only when no slot-1
				// advert is held.
				if(adv_type==0){
					if(sarZero!=null){
						sarZero= null;
					}
					if(sarOne==null){
						adv_type =1;
						requestRequestGetAdvert(adv_type);
					}
					
				}else if(adv_type==1){
					if(sarOne!=null)
						sarOne =null;
					// A slot-1 error drops that advert and hides the floating image.
					advertisement_iv.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onResponse(Object... response) {
				SGetAdvertRsp sar = (SGetAdvertRsp) response[0];
				if(sar.pos==0){
					sarZero = sar;
					// The rebuild is what makes insertCustomHomeItem add the advert row.
					updateHomeItemList();
					adv_type =1;
					requestRequestGetAdvert(adv_type);
				}else if(sar.pos==1){
					// The click handler reads sarOne when tapped, so it follows the latest slot-1
					// advert.
					sarOne = sar;
					advertisement_iv.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(sar.uiurl, advertisement_iv);
					
					advertisement_iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							UmengReport.onEvent("home_floatad_click");
							BannerSkipController.babytingAction(new BannerSkipController.JumpAction(sarOne.skip, sarOne.title), getActivity(), mVisitPath + "-" + sarOne.title);
						}
					});
				}
			}
		});
		requestGetAdvert.excuteAsync();
	}
	

	/**
	 * Set when the popup is shown, and nothing here resets it, so showTListDialog shows at most
	 * one popup per fragment instance.
	 */
	private boolean isShowDialogFlg=false;
	
	/**
	 * Replaces any pending list request. The list is updated only for a non-empty ArrayList
	 * response, but every response ends the pull-down, updates the no-data view and advances the
	 * search hint.
	 */
	private void requestMainlistFromServer() {
		if (mHomePageRequest != null) {
			mHomePageRequest.cancelRequest();
			mHomePageRequest = null;
		}

		mHomePageRequest = new RequestGetHome();
		mHomePageRequest.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponseError(int errCode, String errDesc, Object aRespnoseData) {
				// On failure, the no-data message applies only if no items are shown; offline, the
				// message is replaced with the no-network text.
				dismissLoadingDialog();
				handleNoData("拉取数据失败\n请点击屏幕重试");
				mHomePageListView.setPullDownToRefreshFinish();
				
				showRedPraise();
				
				if (!NetUtils.isNetConnected()) {
					showToast(R.string.no_network);
					handleNoData("当前无网络\n请连接网络后重试");
				}
			}

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onResponse(Object... response) {
				dismissLoadingDialog();

				if (response != null && response.length > 0) {
					if (response[0] instanceof ArrayList<?>) {
						ArrayList<HomeItem> mainlists = (ArrayList) response[0];
						if (mainlists != null && mainlists.size() > 0) {
							
							// The adapter's horizontal scroll state is reset before new items
							// arrive.
							if ( mHomePageAdapter != null) {
								mHomePageAdapter.resettingSccrollX();
							}
							
							// The response goes into the controller so later rebuilds and new
							// instances start from it.
							HomepageDataController.getInstance().setHomeItems(mainlists);
							// Pulled-up rows are cleared only when the list is at the top, so rows
							// the user has scrolled to stay in place.
							if (mHomePageListView.getFirstVisiblePosition() == 0) {
								// 只有在列表滑动在顶部的情况下才会清空上滑添加的item
								mPullUpItems.clear();
							}
							// Rebuilds mHomeItems from the controller and then refreshes the red
							// packet view from the new items.
							updateHomeItemList();
							
							showRedPraise();
						}
					}
				}

				// Runs for every response, including an empty or non-list one, so the no-data
				// state and pull-down finish are always updated.
				handleNoData("拉取数据失败\n请点击屏幕重试");
				mHomePageListView.setPullDownToRefreshFinish();
				
				// Each list response advances the search hint once.
				ChangeEdietHotStr();
				
			}
		});
		mHomePageRequest.excuteAsync();
	}

	/**
	 * True while an auto-album request is running; it blocks repeated pull-ups.
	 */
	private boolean isGetAutoAlbumsing = false;

	/**
	 * Appends one auto album row to both mHomeItems and the static mPullUpItems, then notifies the
	 * adapter; either outcome clears the busy flag and ends the pull-up.
	 */
	private void requestGetAutoAlbums() {
		if (isGetAutoAlbumsing)
			return;

		isGetAutoAlbumsing = true;
		if (mGetAutoAlbums != null) {
			mGetAutoAlbums.cancelRequest();
			mGetAutoAlbums = null;
		}
		mGetAutoAlbums = new RequestGetAutoAlbums();
		mGetAutoAlbums.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponseError(int errCode, String errDesc, Object aRespnoseData) {
				isGetAutoAlbumsing = false;
				mHomePageListView.setPullUpToRefreshFinish();
			}

			@Override
			public void onResponse(Object... response) {
				isGetAutoAlbumsing = false;
				mHomePageListView.setPullUpToRefreshFinish();

				if (response != null && response.length > 0) {
					if (response[0] instanceof HomeItem) {
						HomeItem iItem = (HomeItem) response[0];
						// Only the first appended row gets titleOpen and lineOpen set to 1; every
						// appended row gets the same fixed title.
						if (mPullUpItems.size() == 0) {
							iItem.titleOpen = 1;
							iItem.lineOpen = 1;
						}
						iItem.title = "猜你喜欢";
						// Adding to mPullUpItems as well means insertCustomHomeItem appends this
						// row again on the next rebuild.
						mHomeItems.add(iItem);
						mPullUpItems.add(iItem);
						mHomePageAdapter.notifyDataSetChanged();

					}
				}

			}
		});
		mGetAutoAlbums.excuteAsync();
	}

	/**
	 * Called when the main tab changes; dismisses the login reward invite if it is showing.
	 */
	public void onMainTabChange() {
		if (mIncentiveDialog != null && mIncentiveDialog.isShowing()) {
			mIncentiveDialog.dismiss();
		}
	}

	// 请求设备状态，获取活动信息
	private void requestDeviceState() {
		// Skipped while the invite dialog is showing; otherwise replaces any pending device-state
		// request.
		if (mIncentiveDialog != null && mIncentiveDialog.isShowing())
			return;

		if (mDeviceRequest != null) {
			mDeviceRequest.cancelRequest();
			mDeviceRequest = null;
		}

		mDeviceRequest = new RequestGetDeviceState();
		mDeviceRequest.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponseError(int errCode, String errDesc, Object aRespnoseData) {

			}

			@Override
			public void onResponse(Object... response) {
				// The response is used only while the page is resumed.
				if (response != null && isPaused == false) {
					// A first item other than 1 means the second item holds the activity info;
					// type 0 does nothing.
					if ((Long) response[0] != 1) {
						mActiv = (MyActive) response[1];
						if (mActiv.type == 0) {// 没活动 不做处理

						} else {
							// A stored cancel flag of 1 shows the sprite instead of the dialog.
							if (SharedPreferencesUtil.getLong("key_login_incentive_cancel", 0) == 1) {
								spriteEnter();
							} else {
								mIncentiveDialog = new BTLoginIncentiveDialog(getActivity(), mActiv, new OnConfirmClickListener() {
									@Override
									public void onClick() {
										BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(getActivity(), new Runnable() {
											@Override
											public void run() {
												requestActive();
											}
										});
									}

									@Override
									public void onCancel() {
										// Cancelling while logged out stores flag 1 and shows the
										// sprite, so later checks show the sprite rather than the
										// dialog.
										if (!BabyTingLoginManager.getInstance().isLogin() && mSprite != null) {
											SharedPreferencesUtil.putLong("key_login_incentive_cancel", 1);
											spriteEnter();
										}
									}
								});
								mIncentiveDialog.setCancelable(true);
								mIncentiveDialog.setCanceledOnTouchOutside(true);
								mIncentiveDialog.show();
							}
						}
					}
				}
			}
		});
		mDeviceRequest.excuteAsync();
	}

	/**
	 * Plays the sprite entry animation at ten times speed, then switches to the repeating
	 * animation and enables a tap. The tap plays the exit animation and disables further taps.
	 * When the exit finishes while resumed, the sprite is hidden, the cancel flag is reset, and
	 * either the invite dialog reopens (activity type 1) or the device state is requested again.
	 */
	private void spriteEnter() {
		if (mSprite != null) {
			GifDrawable drawable = null;
			try {
				// GIF load failures only print a stack trace and leave the drawable null.
				drawable = new GifDrawable(getActivity().getResources(), R.drawable.sprite_enter);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (drawable != null) {
				drawable.addAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationCompleted() {
						GifDrawable drawable1 = null;
						try {
							// The repeating animation replaces the entry animation once entry
							// completes.
							drawable1 = new GifDrawable(getActivity().getResources(), R.drawable.sprite_repeat);
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						mSprite.setImageDrawable(drawable1);

						// The tap listener is set only after entry completes, so the sprite cannot
						// be tapped while it is entering.
						mSprite.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								GifDrawable drawable = null;
								try {
									drawable = new GifDrawable(getActivity().getResources(), R.drawable.sprite_exit);
								} catch (Resources.NotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								if (drawable != null) {
									drawable.addAnimationListener(new AnimationListener() {

										@Override
										public void onAnimationCompleted() {
											// The exit callback does nothing while paused, so the
											// sprite stays as it is.
											if (!isPaused) {
												mSprite.setVisibility(View.INVISIBLE);
												SharedPreferencesUtil.putLong("key_login_incentive_cancel", 0);
												// Activity type 1 reopens the invite directly; any
												// other case asks the server again.
												if (mActiv != null && mActiv.type == 1) {
													mIncentiveDialog = new BTLoginIncentiveDialog(getActivity(), mActiv, new OnConfirmClickListener() {
														@Override
														public void onClick() {
															BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(getActivity(), new Runnable() {
																@Override
																public void run() {
																	requestActive();
																}
															});
														}

														@Override
														public void onCancel() {
															if (!BabyTingLoginManager.getInstance().isLogin() && mSprite != null) {
																SharedPreferencesUtil.putLong("key_login_incentive_cancel", 1);
																spriteEnter();
															}
														}
													});
													mIncentiveDialog.setCancelable(true);
													mIncentiveDialog.setCanceledOnTouchOutside(true);
													mIncentiveDialog.show();
												} else {
													requestDeviceState();
												}
											}
										}
									});
								}
								// The listener is cleared at once so repeated taps cannot restart
								// the exit animation.
								mSprite.setImageDrawable(drawable);
								mSprite.setOnClickListener(null);
								drawable.setSpeed(10.0f);
							}
						});
					}
				});
				// The sprite becomes visible only here, when the entry animation starts.
				mSprite.setImageDrawable(drawable);
				mSprite.setVisibility(View.VISIBLE);
				mSprite.setOnClickListener(null);
				drawable.setSpeed(10.0f);
			}
		}
	}

	/**
	 * Same freshness rule as checkMainlistTimestamp, but for the stored banner timestamp.
	 */
	private boolean checkBannerTimeStamp() {
		JceTimeStamp iTimeStamp = JceTimeStampSql.getInstance().find("story", "getBanner");
		if (iTimeStamp == null) {
			return true;
		} else {
			long delta = System.currentTimeMillis() - iTimeStamp.requestTime;
			long requestInterval = RequestParamsController.getInstance().getRequestInterval();
			return delta >= requestInterval ? true : false;
		}
	}

	/**
	 * Replaces any pending banner request; on response it rebuilds mBanners with a type-1 present
	 * first, then the server banners, which are also saved to the controller. Errors are ignored.
	 */
	private void requestBannerFromServer() {
		if (mBannerRequest != null) {
			mBannerRequest.cancelRequest();
			mBannerRequest = null;
		}

		mBannerRequest = new RequestGetBanner();
		mBannerRequest.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponseError(int errCode, String errDesc, Object aRespnoseData) {

			}

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object... response) {
				ArrayList<Banner> banners = (ArrayList<Banner>) response[0];
				synchronized (mBanners) {
					mBanners.clear();
					// 礼包以 banner 形式插在最前面
					if (mHomePagePresent != null && mHomePagePresent.type == 1) {
						// Unlike the receiver path, this banner carries only a name, picture and
						// run URL built without the title.
						Banner presentBanner = new Banner();
						presentBanner.bannerName = mHomePagePresent.title;
						presentBanner.bannerPicUrl = mHomePagePresent.iconUrl;
						presentBanner.bannerRunUrl = "babyting://webview?url=" + URLEncoder.encode(mHomePagePresent.getWebUrl());
						mBanners.add(presentBanner);
					}
					// The controller is updated only when the response holds a list.
					if (banners != null) {
						HomepageDataController.getInstance().setBanners(banners);
						mBanners.addAll(banners);
					}
					// The adapter is recreated only while the fragment is attached to an activity.
					if (getActivity() != null) {
						mBannerAdapter = new BannerAdapter(getActivity(), mBanners);
						mBannerView.setBaseAdapter(mBannerAdapter);
					}
				}
			}
		});
		mBannerRequest.excuteAsync();
	}

	/**
	 * Cancels only the list and advert requests.
	 */
	private void cancelHttpRequest() {
		if (mHomePageRequest != null) {
			mHomePageRequest.cancelRequest();
		}
		if (requestGetAdvert != null) {
			requestGetAdvert.cancelRequest();
		}

	}
	
    /**
     * Shows the push prompt once per install, and only when push was stored as off.
     */
    private void doPushNotifyDialog() {        
        // Once the shown flag is set, this method does nothing on later calls.
        if (!SharedPreferencesUtil.getBoolean("key_is_push_showed", false)) {
            // On the first run no push preference exists, so push is stored as on and the prompt
            // is marked as shown without being displayed.
            if (!SharedPreferencesUtil.contains("key_push")) {
                SharedPreferencesUtil.putBoolean("key_push", true);
                SharedPreferencesUtil.putBoolean("key_is_push_showed", true);
            } else {
                // The dialog is built only when the stored push value is false.
                if (!SharedPreferencesUtil.getBoolean("key_push", true)) {

                	
                	final Dialog iPushDialog = new Dialog(getActivity(), R.style.dialog);
                	Window window = iPushDialog.getWindow();
                	if (window!=null) {
                		window.setWindowAnimations(R.style.dialog_zoom_in_zoom_out);
					}
                    
                	iPushDialog.setContentView(R.layout.pushnotify_dialog_layout);
                	
                	if (window!=null) {
                		WindowManager.LayoutParams  lp  =   window.getAttributes();
                        int width = getActivity().getResources().getDimensionPixelSize(R.dimen.dialog_width);
                        // Width is the dimension resource capped at screen width minus 60; for
                        // example, 700 against a 720-pixel screen becomes 660.
                        int maxWidth = ScreenUtil.getWidthPixels() - 60;
                        if (width>maxWidth) {
                        	width=maxWidth;
						}
                        lp.width = width;
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(lp);  
					}
                    
                    
                    
                    OnClickListener clickListener = new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.c_Cancel:
                                    try {
                                    	if(iPushDialog.getWindow() != null)
                                    		iPushDialog.dismiss();
										} catch (Exception e) {
									}
                                    break;
                                case R.id.c_Open:
                                    SharedPreferencesUtil.putBoolean("key_push", true);
                                    XGPush.registerPush(BabyTingLoginManager.getInstance().getUserID());
                                    try {
										if(iPushDialog.getWindow() != null)
											iPushDialog.dismiss();
									} catch (Exception e) {
									}
                                    break;
                            }
                        }
                    };
                    // Not cancelable, so only the two buttons close it; opening stores push as on
                    // and registers push with the current user id.
                    iPushDialog.setCancelable(false);
                    iPushDialog.findViewById(R.id.c_Cancel).setOnClickListener(clickListener);
                    iPushDialog.findViewById(R.id.c_Open).setOnClickListener(clickListener);
                    try {
						iPushDialog.show();
					} catch (Exception e) {
					}
                    // Marked as shown even if show threw, so the prompt is never retried.
                    SharedPreferencesUtil.putBoolean("key_is_push_showed", true);
                }
            }
        }
    }
			
	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	/**
	 * Claims the gift of the given float-window id. A success bumps the coupon new-count by one.
	 * Error 52 gets its own toast, and every error closes the dialog.
	 */
	private void requestWelFareInfo(long id, final TDialog tDialog) {
		if (requestRecWelFareFloatWin != null) {
			requestRecWelFareFloatWin.cancelRequest();
			requestRecWelFareFloatWin = null;
		}
		requestRecWelFareFloatWin = new RequestRecWelFareFloatWin(id);

		requestRecWelFareFloatWin.setOnResponseListener(new ResponseHandler() {
			
			@Override
			public void onResponse(Object... response) {
				// The response is used only when the first item is non-null.
				if( response[0]!= null){
					NewPointController.MY_COUPONS.addNewCount(1);
					
					SGetWelFareFloatWinRsp s = (SGetWelFareFloatWinRsp) response[0];
					ArrayList<SGetWelFareCouponRsp> lists = s.getGift().getCoupons();
					//刷新框内列表
					if (lists.size() == 1) { // 只有一个优惠券，直接关闭框,给出提示
						// A single coupon closes the dialog with a toast; more coupons switch the
						// dialog from the image to the list and refresh the adapter.
						ToastUtil.showToast("领取成功");
						tDialog.dismiss();
					}else{
						
						// The claim response's coupons replace the gift's coupons and the adapter
						// data together.
						dialog_home_iv.setVisibility(View.GONE);
						home_dialog_listview.setVisibility(View.VISIBLE);
						welFareGift.setCoupons(lists);
						madapter.setDatas(lists);
					}
				}
				
			}
			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				
				if(errorCode==52){
					ToastUtil.showToast("您已经领取过该礼包");
				}
				// 关闭框
				tDialog.dismiss();
			}
			});	
		
		requestRecWelFareFloatWin.excuteAsync();
	}
	

	/**
	 * Shows the coupon popup for welFareFloatWin unless one was already shown by this instance or
	 * another dialog is current. Its image either claims the gift or follows the entry's link, and
	 * closing marks the entry closed in storage.
	 */
	@SuppressWarnings({"unchecked" })
	public void  showTListDialog() {
	
		// DialogController's current dialog blocks this popup.
		if (isShowDialogFlg||DialogController.getCurrentDialog()!=null) return;
		isShowDialogFlg = true;
		
	
		// Uses the fragment manager, so getFragmentManager must be available when this runs.
		TListDialog.Builder builder = new TListDialog.Builder(getFragmentManager());
		builder
				.setScreenWidthAspect(getActivity(),0.8f)
				.setScreenHeightAspect(getActivity(), 0.7f)
				.setDimAmount(0.6f)
				.setCancelOutside(false)
				.setScreenWidthAspect(getActivity(),1.0f)
				.setGravity(Gravity.CENTER)
				.addOnClickListener(R.id.dialog_home_iv,R.id.home_dialog_bt,R.id.home_bt_close)
				.setOnViewClickListener(new OnViewClickListener() {
					@Override
					public void onViewClick(BindViewHolder viewHolder, View view1, final TDialog tDialog) {
						switch (view1.getId()){
							case R.id.home_bt_close://关闭
								UmengReport.onEvent("home_float_closebutton_click");
								clickClosed(tDialog);
								break;
							case R.id.dialog_home_iv://领取
								UmengReport.onEvent("home_float_figure_click");
								// Attribute 1 means claim in place, after login if needed;
								// anything else closes the popup and follows attriInfo.
								if (welFareFloatWin.attri==1) {
									// 判断是否登录
									if (BabyTingLoginManager. getInstance().isLogin()) {
										requestWelFareInfo(welFareFloatWin.uID, tDialog);
									}else{
										// 未登录去登录
										BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(getActivity(), new Runnable() {
												@Override
												public void run() {
													Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
													if (welFareFloatWin.attri==1) {
														requestWelFareInfo(welFareFloatWin.uID, tDialog);
													}
												}
											});
									}
								}else{ // 跳转
									// The popup is closed and marked closed in storage before the
									// jump.
									clickClosed(tDialog);
									BannerSkipController.babytingAction(new BannerSkipController.JumpAction(welFareFloatWin.attriInfo, welFareFloatWin.title), getActivity(), mVisitPath + "-" + welFareFloatWin.title);
								}
								break;
							// Confirm dismisses the dialog and then persists the closed state
							// through clickClosed.
							case R.id.home_dialog_bt://确认
								tDialog.dismiss();
								
								clickClosed(tDialog);
								break;

						}

					}
				});
		// Captures the list and image views into fields for requestWelFareInfo and loads the
		// entry's picture.
		builder.setOnBindViewListener(new OnBindViewListener() {
			@Override
			public void bindView(BindViewHolder viewHolder) {
				home_dialog_listview = (RelativeLayout) viewHolder.getView(R.id.home_dialog_listview);
				dialog_home_iv = (ImageView) viewHolder.getView(R.id.dialog_home_iv);
				TextView title_tv_2 = (TextView) viewHolder.getView(R.id.title_tv_2);
				Spanned sp = Html.fromHtml("可在<font color=#ffc320>\"我的券\"</font>中查看");
				title_tv_2.setText(sp);
				
				WXHLImageLoader.getInstance().displayImage(welFareFloatWin.uiurl,dialog_home_iv);
			}
		});
	
		// Any dismissal marks the matching stored entry closed with the current time and saves the
		// list, so the stored-entry checks skip it later.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						try {
							List <MySGetWelFareFloatWinRsp> sffw =(List <MySGetWelFareFloatWinRsp>) SharedPreferencesUtil.getObj("key_home_dialog");
							for (int i = 0; i < sffw.size(); i++) {
								// Entries are matched by uID; the first match is updated.
								if (sffw.get(i).uID==welFareFloatWin.uID) {
									sffw.get(i).setClosed(true);// 设置关闭
									sffw.get(i).setClosedTime(new Date());// 获取关闭时间
									break;
								}
							}
							SharedPreferencesUtil.saveObj("key_home_dialog", sffw);
						}catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

		builder.setOnAdapterItemClickListener(new TBaseAdapter.OnAdapterItemClickListener() {
			@Override
			public void onItemClick(BindViewHolder aHolder, int aPoistion, Object aT, TDialog aTDialog) {
				
			}
		});
	
		// Each coupon row shows its worth, title and validity range; acceptTime and expireTime are
		// multiplied by 1000L, so they are read as seconds and converted to milliseconds in long
		// arithmetic.
		madapter = new TBaseAdapter<SGetWelFareCouponRsp>(R.layout.home_item_recycler,welFareGift.coupons) {
			@Override
			protected void onBind(BindViewHolder holder, int position, SGetWelFareCouponRsp sGetWelFareCouponRsp) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
				holder.setText(R.id.tv, String.valueOf(sGetWelFareCouponRsp.worth));
				holder.setText(R.id.coupon_info_tv, String.valueOf(sGetWelFareCouponRsp.title));
				// Both dates are formatted as year.month.day and joined with a dash.
				holder.setText(R.id.coupon_time_tv, "有效期:" +String.valueOf(sdf.format(new Date(
						sGetWelFareCouponRsp.acceptTime * 1000L))+ "-" +sdf.format(new Date(sGetWelFareCouponRsp.expireTime *1000L))));
			}
		};
		builder.setAdapter(madapter);
		
		TListDialog tListDialog = builder.create();
		tListDialog.show();
	}

	/**
	 * Dismisses the popup, then marks the stored entry with the same uID closed with the current
	 * time and saves the list; failures are only printed.
	 */
	private void clickClosed(final TDialog tDialog){
		tDialog.dismiss();
		
		try {
			List <MySGetWelFareFloatWinRsp> sffw =(List <MySGetWelFareFloatWinRsp>) SharedPreferencesUtil.getObj("key_home_dialog");
			for (int i = 0; i < sffw.size(); i++) {
				if (sffw.get(i).uID==welFareFloatWin.uID) {
					sffw.get(i).setClosed(true);// 设置关闭
					sffw.get(i).setClosedTime(new Date());// 获取关闭时间
					break;
				}
			}
			SharedPreferencesUtil.saveObj("key_home_dialog", sffw);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts four 4-second animators that repeat forever in reverse mode, two on translationX and
	 * two on translationY, each between -20 and 20 pixels. It then starts them again together in
	 * an AnimatorSet with the given start delay.
	 */
	private void floatAnim(View view,int delay) {
		List<Animator> animators = new ArrayList<>();

		ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(view, "translationX", -20, 20, -20);
		translationXAnim.setDuration(4000L);
		translationXAnim.setRepeatCount(ValueAnimator.INFINITE);
		translationXAnim.setRepeatMode(ValueAnimator.REVERSE);
		translationXAnim.start();
		animators.add(translationXAnim);

		ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(view, "translationY", -20, 20, -20);
		translationYAnim.setDuration(4000L);
		translationYAnim.setRepeatCount(ValueAnimator.INFINITE);
		translationYAnim.setRepeatMode(ValueAnimator.REVERSE);
		translationYAnim.start();
		animators.add(translationYAnim);

		ObjectAnimator translationTAnim = ObjectAnimator.ofFloat(view, "translationX", 20, -20, 20);
		translationTAnim.setDuration(4000L);
		translationTAnim.setRepeatCount(ValueAnimator.INFINITE);
		translationTAnim.setRepeatMode(ValueAnimator.REVERSE);
		translationTAnim.start();
		animators.add(translationTAnim);

		ObjectAnimator translationZAnim = ObjectAnimator.ofFloat(view, "translationY", 20, -20, -20);
		translationZAnim.setDuration(4000L);
		translationZAnim.setRepeatCount(ValueAnimator.INFINITE);
		translationZAnim.setRepeatMode(ValueAnimator.REVERSE);
		translationZAnim.start();
		animators.add(translationZAnim);

		// The set plays the four animators together after delay milliseconds.
		final AnimatorSet btnSexAnimatorSet = new AnimatorSet();
		btnSexAnimatorSet.playTogether(animators);
		btnSexAnimatorSet.setStartDelay(delay);
		btnSexAnimatorSet.start();
	}
}
