/*
 * Shows a paid album's detail screen: the price and sale state, a paged list of resources with
 * free trial items, and a web page that describes the content. It also drives the buy,
 * points-exchange and share-to-unlock flows. onCreate reads the album, flags and points offer from
 * the arguments, then initAlbumInfo fills the header and asks for the first page of stories;
 * pulling up appends later pages. The purchase, exchange and share buttons first pass the login
 * manager's check, then either reuse an earlier cargo check (mHaveCheck) or fetch the cargo state,
 * and end in handleAfterLoginCheck. A successful pay, exchange or share goes through
 * doWhenPaySuccess, which swaps in the owned-album fragment. Trial audio plays on a client bound
 * in onResume and released in onDestroyView, while trial books go through the download controller,
 * whose callbacks refresh the list.
 */
package com.telsarel.babyting.ui.fragment;

import KP.SPresent;
import KP.SWillPayRsp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Cargo;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StoryClickDataSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestCompleteShare;
import com.telsarel.babyting.net.http.jce.money.RequestGetCargo2;
import com.telsarel.babyting.net.http.jce.money.RequestPay;
import com.telsarel.babyting.net.http.jce.money.RequestPayInPoint;
import com.telsarel.babyting.net.http.jce.money.RequestWillPay;
import com.telsarel.babyting.net.http.jce.story.RequestGetAlbumStorys;
import com.telsarel.babyting.net.http.jce.story.RequestGetStory;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetAlipayOrder;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetHuaweiOrder;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.net.resdownloader.OnDownloadListener;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;
import com.telsarel.babyting.net.resdownloader.StoryDownloadTask;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioPlayerListener;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.report.MTAReport;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.share.ShareBuilder;
import com.telsarel.babyting.share.base.OnPayListener;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.WebviewActivity;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.adapter.BoutiqueAlbumStoryAdapter;
import com.telsarel.babyting.ui.common.CargoPoint;
import com.telsarel.babyting.ui.common.Coupon;
import com.telsarel.babyting.ui.common.Present;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.controller.SettingController;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.StoryPlayHistoryController;
import com.telsarel.babyting.ui.view.AskInfoDialog;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.BTPayDirectlyDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.KPWebView;
import com.telsarel.babyting.ui.view.ShareDialog;
import com.telsarel.babyting.utils.BoutiqueAlbum;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.TimeUtil;
import com.telsarel.babyting.utils.ToastUtil;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Also registered as the click listener for the two tab buttons and the help button; getPageName
 * supplies the analytics page name.
 */
public class BoutiqueAlbumStoryFragment extends BaseAlbumStoryFragment implements View.OnClickListener, UmengReport.UmengPage {

	// 外部跳转
	private final String JUMP_OUT_TAG = "babytingout";
	// 内部跳转
	private final String JUMP_INNER_TAG = "babytinginner";

	/**
	 * Last instance built by newInstanceWithBoutiqueAlbum; onDestroy clears it, so getInstance
	 * returns null once the fragment is destroyed.
	 */
	private static BoutiqueAlbumStoryFragment instance = null;

	private ImageView mAlbumIcon;

	private KPRefreshListView mResourceListView;

	private RadioButton mResourceListBtn; // 资源列表

	private ProgressBar mContentProgress;

	private View mContentIntroBtn; // 内容介绍

	private View mLineLeft;

	private View mLineRight;

	private View mContentView;

	private View mContentIntroView;

	private final String TITLE_NAME = "专辑列表";

	private BoutiqueAlbumStoryAdapter mBoutiqueAlbumStoryAdapter;

	/**
	 * Action codes passed to checkCargoState and handleAfterLoginCheck, which switches on the same
	 * numbers 1, 2 and 3.
	 */
	private final int Type_Share = 1; // 分享方式获得

	private final int Type_Purchase = 2; // 购买方式获得

	private final int Type_Exchange = 3; // 兑换方式获得

	/**
	 * Subset of mStoryList whose eTest is 0, rebuilt after every page arrives; trial playback
	 * positions index into this list, not into mStoryList.
	 */
	private ArrayList<Story> mTestStoryList = new ArrayList<Story>();

	private AskInfoDialog mAskInfoDialog;

	private CouponDialog mCouponDialog;

	private BoutiqueAlbum mBoutique;

	private KPWebView mContentWeb;

	// 友盟统计
	private final String PageName = "精品专辑详细页";

	/**
	 * Cursor over mTestStoryList that picks the trial item to play and the next one after an item
	 * completes.
	 */
	private PlayList mPlayList = new PlayList();

	private AudioService.ConnectionFuture mConFuture = null;

	private AudioService.ClientWraper mClientWraper = null;

	private boolean mInitWithResourceList = true;

	/**
	 * Set on the first tap of the intro tab, so the web view is configured and loaded only once.
	 */
	private boolean mHasLoadContent;

	/**
	 * True once the cargo state is known, either passed in as an argument or after a
	 * RequestGetCargo2 reply; when true, the buy, share and exchange flows skip the network check.
	 */
	private boolean mHaveCheck;

	private boolean mNotifyExchangeDead;

	/**
	 * Points-exchange offer for this cargo; the cargo check replaces it, and it is set to null
	 * after a purchase or share succeeds.
	 */
	private CargoPoint mPoint;

	/**
	 * -1 means not yet measured; getStatusBarHeigth fills the value and then reuses it.
	 */
	private int StatusBar_Heigth = -1; // 保存状态栏高度

	private RequestGetAlbumStorys mRequestGetAlbumStorys;

	/**
	 * True while the first page is pending, so its reply replaces the list instead of appending;
	 * pull-up clears it before asking for a later page.
	 */
	private volatile boolean isFirstPageRequest;

	private View mCouponTextView;

	private TextView mCouponText;

	private ArrayList<Coupon> mCouponList = new ArrayList<Coupon>();

	/**
	 * Coupon picked in the coupon dialog; the pay requests send its id only when it is above zero,
	 * and getPayConfirmStr subtracts its price.
	 */
	private Coupon mSelectedCoupon;

	private final String NonCoupon = "不使用抵用券";

	/**
	 * Pending requests; each has a cancel method that runs before a new request of the same kind
	 * is sent.
	 */
	private RequestPay mPayRequest;

	private RequestWillPay mWillPayRequest;

	private RequestGetStory mRequestStory;

	private RequestCompleteShare mShareRequest;

	private RequestGetCargo2 mRequestCargo1;

	private RequestPayInPoint mPayInPointRequest;

	private UIHandler mHandler = new UIHandler();

	private TryListenListener mListener = new TryListenListener();

	/**
	 * Base analytics parameters (album id and name) filled in onCreate; events copy it into a new
	 * map before adding their own keys, so it stays unchanged.
	 */
	private HashMap<String, String> mMap = new HashMap<String, String>();

	/**
	 * Colour of the coupon deadline text; red until onCreate loads the resource colour.
	 */
	private int mColor = Color.RED;

	/**
	 * Book most recently opened, so onResume can reopen it through openBook(false, null).
	 */
	private Story mOpenBookStory = null;

	/**
	 * Callback for the trial audio client: it marks the playing row in the adapter, shows playback
	 * errors, and moves through the trial list when an item ends.
	 */
	private class TryListenListener implements AudioPlayerListener {

		@Override
		public void onBufferUpdata(int aCurTime, int aTotalTime) {
		}

		@Override
		public void onGetTotalTime(int aTotalTime) {

		}

		@Override
		public void onStart() {
			refreshPlayingTag(true);
		}

		@Override
		public void onPause() {
			refreshPlayingTag(false);
		}

		@Override
		public void onLoading() {

		}

		@Override
		public void onSetPlayItem(PlayItem aItem) {
			refreshPlayingTag(true);
		}

		@Override
		public void onError(int aStatus) {
			showToast("播放失败:" + aStatus);
		}

		@Override
		public void onPlayTime(int aCurTime) {

		}

		/**
		 * Stops the client and plays the next trial item; PlayList wraps to index 0 after the last
		 * one, so the trials loop.
		 */
		@Override
		public void onComplete(boolean isPlayFinish) {
			if (mClientWraper != null) {
				AudioClient iClient = mClientWraper.getClient(4);
				if (iClient != null) {
					iClient.stop(false);
					iClient.play(mPlayList.getNextPlayItem(), false, true);
				}
			}
		}

		/**
		 * Runs when the service connection is ready: stores the wrapper that every other audio
		 * method checks for null, and registers this listener on the same client index.
		 */
		@Override
		public void onClientConnect(AudioService.ClientWraper service) {
			mClientWraper = service;
			AudioClient iClient = mClientWraper.getClient(4);
			if (iClient != null)
				iClient.setListener(this);
		}

		@Override
		public void onClientDisconnect() {
		}
	};

	public static BoutiqueAlbumStoryFragment getInstance() {
		return instance;
	}

	/**
	 * Builds a fresh instance, makes it the shared instance, and stores the album, the initial
	 * tab, the check flag, the expiry-notice flag and the points offer under the keys that
	 * onCreate reads back.
	 */
	public synchronized static BoutiqueAlbumStoryFragment newInstanceWithBoutiqueAlbum(BoutiqueAlbum iAlbum, boolean iInitWithResourceList, boolean iInvalidateCheck,
			CargoPoint iPoint, boolean iNotifyExchangeDead) {
		instance = new BoutiqueAlbumStoryFragment();
		Bundle params = new Bundle();
		params.putSerializable("album", iAlbum);
		params.putBoolean("initWith", iInitWithResourceList);
		params.putBoolean("check", iInvalidateCheck);
		params.putBoolean("notifydead", iNotifyExchangeDead);
		params.putSerializable("point", iPoint);
		instance.setArguments(params);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mBottomBarState = BabyTingActivity.BottomBarState.NONE;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_boutiquealbumdetail);
		setTitle(TITLE_NAME);
		// The arguments are read into fields that initAlbumInfo, called below, depends on; missing
		// flags default to showing the resource list, unchecked, with no expiry notice.
		mBoutique = (BoutiqueAlbum) getSerializableExtra("album", null);
		mMap.put("ALI", String.valueOf(mBoutique.mAlbum.albumId));
		mMap.put("ALN", mBoutique.mAlbum.albumName);
		mInitWithResourceList = getBooleanExtra("initWith", true);
		mHaveCheck = getBooleanExtra("check", false);
		mNotifyExchangeDead = getBooleanExtra("notifydead", false);
		mPoint = (CargoPoint) getSerializableExtra("point", null);
		if (mBoutique == null || mBoutique.mAlbum == null) // 出错
		{
			finish();
		} else {
			UmengReport.onEvent("47002", String.valueOf(mBoutique.mAlbum.albumId));
		}

		// Books use a separate icon layout; the chosen ImageView becomes mAlbumIcon, which
		// loadAlbumImage fills.
		if (mBoutique.mAlbum.isBook()) {
			findViewById(R.id.book_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.album_icon).setVisibility(View.GONE);
			mAlbumIcon = (ImageView) findViewById(R.id.book_album_icon);
		} else {
			mAlbumIcon = (ImageView) findViewById(R.id.album_icon);
		}

		mLineLeft = findViewById(R.id.line_left);
		mLineRight = findViewById(R.id.line_right);
		mContentIntroBtn = findViewById(R.id.intro_btn);
		mResourceListBtn = (RadioButton) findViewById(R.id.resource_btn);

		mContentIntroView = findViewById(R.id.content_intro);
		mResourceListView = (KPRefreshListView) findViewById(R.id.resource_list);

		// The adapter shares mStoryList with the base class, so sendRequest only has to change the
		// list and notify the adapter.
		mBoutiqueAlbumStoryAdapter = new BoutiqueAlbumStoryAdapter(getActivity(), mStoryList);
		mResourceListView.setAdapter(mBoutiqueAlbumStoryAdapter);
		mResourceListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mResourceListView.setPullUpToRefreshable(true);
		// The last loaded story's id and mode type act as the cursor for the next page; an empty
		// list sends nothing.
		mResourceListView.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {

			@Override
			public void pullUpToRefresh() {
				isFirstPageRequest = false;
				if (mStoryList != null && mStoryList.size() != 0) {
					Story lastStory = mStoryList.get(mStoryList.size() - 1);
					if (lastStory != null)
						sendRequest(lastStory.storyId, lastStory.modeType);
				}
			}
		});

		// Trial rows (eTest 0) play or open for free. For the first ten rows they also report a
		// 1-based position under a key chosen by media type; for example, the third audio row adds
		// AUP=3. Any other row starts the purchase flow.
		mResourceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Story iStory = (Story) parent.getItemAtPosition(position);
				if (iStory != null) {
					if (iStory.eTest == 0) { // 试听资源
						HashMap<String, String> map = new HashMap<String, String>();
						map.putAll(mMap);
						if (iStory.isAudio()) {
							if (position < 10) {
								map.put("AUP", String.valueOf(position + 1));
							}
						} else if (iStory.isVideo()) {
							if (position < 10) {
								map.put("VIP", String.valueOf(position + 1));
							}
						} else {
							if (position < 10) {
								map.put("BOP", String.valueOf(position + 1));
							}
						}
						UmengReport.onEvent("payalbum_list_audiotest", map);
						tryListen(iStory, view);
					} else { // 收费资源
						doPurchase();
					}
				}
			}
		});


		// Runs after every notify. Pull-up stays on only while fewer stories are loaded than the
		// album total: 20 of 35 keeps it on, 35 of 35 turns it off. The content area is shown only
		// when the list is non-empty.
		mBoutiqueAlbumStoryAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				if (mStoryList.size() >= mBoutique.mAlbum.storyCount)
					mResourceListView.setPullUpToRefreshable(false);
				else
					mResourceListView.setPullUpToRefreshable(true);

				if (mStoryList.size() > 0)
					setListViewVisible(true);
				else
					setListViewVisible(false);
				super.onChanged();
			}
		});

		mContentIntroBtn.setOnClickListener(this);
		mResourceListBtn.setOnClickListener(this);

		findViewById(R.id.navigation_help).setOnClickListener(this);

		// The initial tab comes from the argument; the intro web page itself loads only when its
		// tab is tapped.
		if (mInitWithResourceList)
			showResourceListView();
		else
			showContentIntroView();

		mContentView = findViewById(R.id.rl_content);
		mContentProgress = (ProgressBar) findViewById(R.id.progressbar);
		mContentWeb = (KPWebView) findViewById(R.id.webview);
		// Must follow the view lookups above, because initAlbumInfo sets text on these views and
		// starts the first page request.
		initAlbumInfo();

		mColor = getActivity().getResources().getColor(R.color.boutique_charge_normal);

		// Paired with the removal in onDestroy; the listener refreshes book rows as downloads and
		// unzips progress.
		StoryDownloadController.getInstance().addDownloadListener(mOnDownloadListener);
	}

	/**
	 * Binds the trial audio client once. mConFuture stays set until onDestroyView releases it, so
	 * repeated onResume calls do not bind again. With no client wrapper yet, the refresh clears
	 * the adapter's playing mark.
	 */
	private void bindService() {
		if (mConFuture == null) {
			mConFuture = AudioService.requestClientWraper(getActivity(), mListener);
			refreshPlayingTag(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the book reader is still flagged open, the last book opens again without counting a
		// new view.
		if (BookDetailFragment.isBookOpen()) {
			openBook(false, null);
		}
		bindService();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mAskInfoDialog != null) {
			mAskInfoDialog.dismiss();
		}
	}

	/**
	 * Fills the header from mBoutique and mPoint and wires the buttons. It runs in onCreate and
	 * again after checkCargoState refreshes the cargo, so each run resets labels and listeners.
	 */
	private void initAlbumInfo() {
		// 处理积分过期情况
		if (mHaveCheck) {
			if (mNotifyExchangeDead && mPoint != null) {
				if (mPoint.isUsed()) { // 积分使用过
					if (mPoint.isInvalidate()) { // 积分已过期
						mHandler.sendEmptyMessageDelayed(3, 100);
					}
				}
			}
		}
		TextView iPurchaseBtn = (TextView) findViewById(R.id.left_btn);
		iPurchaseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPurchase();
			}
		});
		// With an exchangeable offer, the right button is the exchange button and sharing, if
		// enabled, gets the separate big button; without one, the right button is reused for
		// share-to-get.
		if (mPoint != null && mPoint.canExchange()) // 积分可兑换
		{
			TextView iExchangeBtn = (TextView) findViewById(R.id.right_btn);
			iExchangeBtn.setVisibility(View.VISIBLE);

			// An offer already used after a check is shown disabled with no click listener;
			// otherwise the button shows the point cost and the tip shows the free period in days.
			if (mHaveCheck && mPoint.isUsed()) { // 已兑换过
				iExchangeBtn.setOnClickListener(null);
				iExchangeBtn.setBackgroundResource(R.drawable.boutique_exchange_dead_bg);
				iExchangeBtn.setText("已兑换");
			} else {
				iExchangeBtn.setBackgroundResource(R.drawable.boutique_exchange_bg);
				iExchangeBtn.setText(mPoint.getPoint() + "积分兑换");
				iExchangeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						beforeExchange();
					}
				});

				// 兑换提示信息
				TextView iRightBtnTip = (TextView) findViewById(R.id.right_btn_tip);
				iRightBtnTip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				iRightBtnTip.setText("免费使用期" + mPoint.getValidateDays() + "天");
				iRightBtnTip.setVisibility(View.VISIBLE);
			}

			if (mBoutique.mCargo.mEnableShare) {
				View iShareBtn = findViewById(R.id.big_btn);
				iShareBtn.setVisibility(View.VISIBLE);

				iShareBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						beforeSharePurchase();
					}
				});

			}
		} else if (mBoutique.mCargo.mEnableShare) {
			TextView iShareBtn = (TextView) findViewById(R.id.right_btn);
			iShareBtn.setBackgroundResource(R.drawable.boutique_exchange_bg);
			iShareBtn.setVisibility(View.VISIBLE);
			iShareBtn.setText("免费获得");
			iShareBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					beforeSharePurchase();
				}
			});
		}
		TextView iAlbumCurPrice = (TextView) findViewById(R.id.price);
		TextView iAlbumTitle = (TextView) findViewById(R.id.navigation_title);
		TextView iAlbumAge = (TextView) findViewById(R.id.album_age);
		TextView iAlbumDiscount = (TextView) findViewById(R.id.discount);
		TextView iAlbumPrice = (TextView) findViewById(R.id.real_price);
		TextView iAlbumDiscountTime = (TextView) findViewById(R.id.discount_time);
		TextView iAlbumPurchaseCount = (TextView) findViewById(R.id.purchase_count);
		iAlbumTitle.setText(mBoutique.mAlbum.albumName);
		StringBuilder iBuilder = new StringBuilder();
		iBuilder.append("适合");
		// Age label: an end of 0 or less gives the prenatal label, an end above 50 gives ageBegin
		// and up, and otherwise a range such as 3-6 for ageBegin 3 and ageEnd 6. The first
		// keyword, if any, follows.
		if (mBoutique.mAlbum.ageEnd <= 0)
			iBuilder.append("胎宝宝");
		else if (mBoutique.mAlbum.ageEnd > 50)
			iBuilder.append(mBoutique.mAlbum.ageBegin).append("岁以上");
		else
			iBuilder.append(mBoutique.mAlbum.ageBegin).append("-").append(mBoutique.mAlbum.ageEnd).append("岁");
		String[] keys = mBoutique.mAlbum.getKeywords();
		if (keys != null && keys.length > 0)
			iBuilder.append("  ").append(keys[0]);
		iAlbumAge.setText(iBuilder.toString());
		iBuilder.setLength(0);
		// When uPreCount is non-zero, the tab shows loaded/expected, e.g. 12/30; otherwise it
		// shows the total count.
		if (mBoutique.mAlbum.uPreCount != 0)
			iBuilder.append("资源列表(").append(mBoutique.mAlbum.storyCount + "/" + mBoutique.mAlbum.uPreCount).append(")");
		else
			iBuilder.append("资源列表(共").append(mBoutique.mAlbum.storyCount).append("个)");
		mResourceListBtn.setText(iBuilder);

		// prefixIdx picks the label in front of the price: index 1 (discount price) for every
		// timed or discounted state, and index 0 only in the plain-price branch.
		int prefixIdx = 1;
		String[] pricePrefixs = new String[] { "售 价", "折扣价" };
		Cargo iCargo = mBoutique.mCargo;
		iAlbumPurchaseCount.setText("已购买：" + getSaleCount(iCargo.mCargoSaleCount));
		// A begin time above zero marks a timed campaign. Within it, mCargoRealy 0 selects the
		// free-period texts with begin and end dates, and any other value selects the discount
		// texts.
		if (iCargo.mCargoBegin > 0) // 限时活动
		{
			iAlbumDiscountTime.setVisibility(View.VISIBLE);
			if (iCargo.mCargoRealy == 0) // 限免状态
			{
				iAlbumDiscount.setVisibility(View.GONE);
				CharSequence iDiscountPrice = iCargo.getPurchaseStr(iCargo.mCargoRealy);
				iPurchaseBtn.setText(iDiscountPrice);
				iAlbumPrice.setText(iCargo.getDiscountBalanceStr());
				iAlbumDiscountTime.setText("限免时间：" + TimeUtil.getMonthDayWithSec(iCargo.mCargoBegin) + "-" + TimeUtil.getMonthDayWithSec(iCargo.mCargoEnd));
			} else // 折扣状态
			{
				iAlbumDiscount.setVisibility(View.GONE);
				CharSequence iDiscountPrice = iCargo.getPurchaseStr(iCargo.mCargoRealy);
				iPurchaseBtn.setText(iDiscountPrice);
				iAlbumPrice.setText(iCargo.getDiscountBalanceStr());
				// mCargoDiscount is divided by 10 and shown with one decimal, so 85 becomes 8.5.
				iAlbumDiscountTime.setText("折扣：" + new DecimalFormat("0.0").format((1.0f * iCargo.mCargoDiscount) / 10.0f) + "折("
						+ TimeUtil.getMonthDayWithSec(iCargo.mCargoBegin) + "-" + TimeUtil.getMonthDayWithSec(iCargo.mCargoEnd) + ")");
			}
		} else if (iCargo.mCargoDiscount != 100) // 折扣状态
		{
			iAlbumDiscountTime.setVisibility(View.VISIBLE);
			iAlbumDiscount.setVisibility(View.GONE);
			CharSequence iDiscountPrice = iCargo.getPurchaseStr(iCargo.mCargoRealy);
			iPurchaseBtn.setText(iDiscountPrice);
			iAlbumPrice.setText(iCargo.getDiscountBalanceStr());
			iAlbumDiscountTime.setText("折扣：" + new DecimalFormat("0.0").format((1.0f * iCargo.mCargoDiscount) / 10.0f) + " 折");
		} else { // 普通状态
			prefixIdx = 0;
			iAlbumDiscountTime.setVisibility(View.GONE);
			iAlbumDiscount.setVisibility(View.GONE);
			iAlbumPrice.setVisibility(View.GONE);
			iPurchaseBtn.setText(iCargo.getPurchaseStr(iCargo.mCargoBalance));
		}
		// The price line is built as HTML, with the RMB part in red and the bean amount in black
		// brackets, then parsed by Html.fromHtml into spannable text.
		iAlbumCurPrice.setText(Html.fromHtml((pricePrefixs[prefixIdx] + ": " + iCargo.getRMB("<font color='red'><strong>", "</strong></font>") + iCargo.getPrice(
				"<font color='black'> (", "宝贝豆)</font>"))), TextView.BufferType.SPANNABLE);

		loadAlbumImage();
		// Sends a request only while the list is empty, so a re-run after a cargo check does not
		// reload stories already shown.
		requestAlbumStory();
	}

	/**
	 * Any count of 100000 or more becomes the capped text: 123456 / 100000 = 1 gives ">99999",
	 * while 99999 / 100000 = 0 keeps "99999".
	 */
	private String getSaleCount(long lSaleCount) {
		String strSaleCount = lSaleCount + "";

		if (lSaleCount / 100000 >= 1) {
			strSaleCount = ">99999";
		}

		return strSaleCount;
	}

	/**
	 * Offers an immediate purchase once the points period has ended; OK calls pay() directly,
	 * without the login or cargo check.
	 */
	private void showExchangeDeadDialog() {
		Activity iActivity = getActivity();
		if (initDialog(iActivity, false)) {
			SpannableStringBuilder iBuilder = new SpannableStringBuilder("兑换使用已到期，");
			iBuilder.append(getPayConfirmStr());
			mAskInfoDialog.setOKListener(new AskInfoDialog.AskInfoDialogListener() {

				@Override
				public void onOkClick(Object ex) {
					pay();
				}
			}).setInfo(iBuilder).setOkButtonText("立即购买").show();
		}
	}

	/**
	 * Sets up the content web view once: JavaScript, DOM and database storage, no cache, and the
	 * app version appended to the user agent. It then hooks URL handling and progress, and loads
	 * the cargo page if that page is non-empty.
	 */
	private void initAlbumContent() {
		mContentWeb.requestFocusFromTouch();
		WebSettings setting = mContentWeb.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(false);
		setting.setBuiltInZoomControls(false);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setDatabaseEnabled(true);
		final String dir = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		setting.setDatabasePath(dir);
		setting.setDomStorageEnabled(true);
		setting.setUserAgentString(setting.getUserAgentString() + " BabyTing_Android_" + AppSetting.getAppVersion());
		mContentWeb.setWebViewClient(new WebViewClient() {

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
			}

			// Only the cargo page itself loads inside this view. Any other URL is handled here,
			// and true is returned so the view does not load it: a URL with the external marker
			// opens in a browser with the marker removed, and any other URL opens in the in-app
			// web activity with the inner marker removed.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null && !url.equals(mBoutique.mCargo.mCargoPage)) {
					// 外部跳转地址处理
					if (url.trim().contains(JUMP_OUT_TAG)) {
						BannerSkipController.bannerSkipToTypeWebBrowser(url.replace(JUMP_OUT_TAG, ""), getActivity());
					} else {
						Intent intent = new Intent(getActivity(), WebviewActivity.class);
						intent.putExtra("url", url.replace(JUMP_INNER_TAG, ""));
						intent.putExtra("title", "购买");
						startActivity(intent);
					}
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				if (!NetUtils.isNetConnected()) {
					showToast(R.string.no_network);
				}
				// 解决url里面有&符号，请求不成功问题
				if (url.contains("%E6%84%A6%E7%81%AD;amp;")) {
					// The page is requested again with the fixed escaped sequence replaced by a
					// plain &, and the default start handling is skipped for that URL.
					loadUrl(url.replace("%E6%84%A6%E7%81%AD;amp;", "&"));
				} else {
					super.onPageStarted(view, url, favicon);
				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		mContentWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress goes through the handler as message 1 with the percentage in arg1; at
				// 100, message 2 hides the bar 800 ms later.
				mHandler.obtainMessage(1, newProgress, 0).sendToTarget();
				if (newProgress >= 100) // 加载完毕
				{
					mHandler.sendEmptyMessageDelayed(2, 800);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				KPLog.i(message);
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

		});
		// Returning true consumes long presses, so the web view runs no default long-press
		// handling.
		mContentWeb.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		final String url = mBoutique.mCargo.mCargoPage;
		if (url != null && !url.equals(""))
			loadUrl(url);
	}

	private void loadUrl(String aUrl) {
		mContentWeb.loadUrl(aUrl);
	}

	/**
	 * An image task stored in the icon's tag is cancelled before a new image is requested for the
	 * same view; an empty logo URL shows the local default icon.
	 */
	private void loadAlbumImage() {
		Object iObject = mAlbumIcon.getTag();
		if (iObject != null && iObject instanceof ImageTask) {
			ImageTask iTask = (ImageTask) iObject;
			iTask.cancel();
		}
		if (mBoutique != null) {
			String iUrl = mBoutique.mAlbum.getAlbumMaxLogoUrl();
			if ((iUrl != null) && !iUrl.equals("")) {
				ImageLoader.getInstance().displayImage(iUrl, mAlbumIcon, R.drawable.home_common_default_icon);
			} else {
				mAlbumIcon.setImageResource(R.drawable.local_default_story_icon);
			}
		}
	}

	/**
	 * Cancels the pending page request, detaches its listener and clears the field. sendRequest
	 * calls this before each new request, so only the latest page request has a listener.
	 */
	private void cancelAlbumStoryRequest() {
		if (mRequestGetAlbumStorys != null) {
			mRequestGetAlbumStorys.cancelRequest();
			mRequestGetAlbumStorys.setOnResponseListener(null);
			mRequestGetAlbumStorys = null;
		}
	}

	/**
	 * When offline with an empty list, it shows a retry view whose tap calls this method again.
	 */
	private void requestAlbumStory() {
		if (mStoryList.size() <= 0) {
			if (NetUtils.isNetConnected()) {
				hideAlertView();
				showLoadingDialog();
				isFirstPageRequest = true;
				sendRequest(0, 0);
			} else {
				isFirstPageRequest = false;
				showToast(R.string.no_network);
				dismissLoadingDialog();
				if (mStoryList.size() == 0) {
					showAlertView("当前无网络\n请连接网络后重试", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							requestAlbumStory();
						}
					});
				} else {
					hideAlertView();
				}
			}
		}
	}

	/**
	 * Common end of every successful purchase, exchange or share. When hosted by the album
	 * manager, it replaces this fragment with the owned-album AlbumStoryFragment, then either
	 * offers the gift dialog or shows iToastText.
	 */
	private void doWhenPaySuccess(Present iPresent, String iToastText) {

		BoutiqueAlbum iBoutiqueAlbum = mBoutique;
		if (mAlbumStoryManagerFragment != null)
			try {
				AlbumStoryFragment fragment = AlbumStoryFragment.newInstance(mBoutique.mAlbum, iPresent, mPoint, false, mBoutique.mCargo.mCargoPage, mBoutique.mCargo,
						getPageName());
				getFragmentManager().beginTransaction().replace(R.id.manager_content, fragment).commitAllowingStateLoss();
			} catch (Exception e) {
			}
		if (iBoutiqueAlbum != null) {
			final Activity iActivity = getParentActivity();
			if (initDialog(iActivity, false)) {
				StringBuilder iBuilder = new StringBuilder();
				// A type-0 present with remaining times offers gifting to iPresent.mLimit friends.
				// A type-1 present offers a red packet through sharing, and a successful share
				// calls requestShare. Every other case only shows a non-null toast text.
				if (iPresent != null && iPresent.mType == 0) {
					if (iPresent.getPresentableTimes() > 0) {
						iBuilder.append("恭喜，你已拥有《").append(iBoutiqueAlbum.mAlbum.albumName).append("》专辑，同时获得了把它赠送给").append(iPresent.mLimit)
								.append("位好友的机会，赶快行动吧。");
						mAskInfoDialog.setInfo(iBuilder.toString()).setOkButtonText("赠送好友").setOKListener(new AskInfoDialog.AskInfoDialogListener() {

							@Override
							public void onOkClick(Object ex) {
								ShareController.shareAlbumPresent(iBoutiqueAlbum.mAlbum, iPresent, iActivity);
								UmengReport.onEvent("48011", String.valueOf(mBoutique.mAlbum.albumId));
							}
						}).show();
					} else if (iToastText != null)
						showToast(iToastText);
				} else if (iPresent != null && iPresent.mType == 1) // 红包
				{
					if (iPresent.getPresentableTimes() > 0) {
						iBuilder.append("恭喜，你已拥有《").append(iBoutiqueAlbum.mAlbum.albumName).append("》专辑，同时还可以发红包给小伙伴，赶快行动吧！");
						mAskInfoDialog.setOkButtonText("发红包");
						mAskInfoDialog.setInfo(iBuilder.toString()).setOKListener(new AskInfoDialog.AskInfoDialogListener() {

							@Override
							public void onOkClick(Object ex) {
								ShareController.shareToGetAlbum(iBoutiqueAlbum.mAlbum, iActivity, new ShareBuilder.ShareSuccessListener() {

									@Override
									public void onShareSuccess(ShareDialog.Share_Type type) {
										requestShare();
									}
								});
							}
						}).show();
					} else if (iToastText != null)
						showToast(iToastText);
				} else if (iToastText != null)
					showToast(iToastText);
			}
		}
	}

	/**
	 * lastId 0 asks for the first page; otherwise the id and mode type of the last loaded story
	 * act as the page cursor. Replies are not stored in the database.
	 */
	private void sendRequest(long lastId, int modeType) {
		cancelAlbumStoryRequest();
		mRequestGetAlbumStorys = new RequestGetAlbumStorys(mBoutique.mAlbum.albumId, mBoutique.mAlbum.albumName, lastId, modeType);
		mRequestGetAlbumStorys.setIsStoreDB(false);
		mRequestGetAlbumStorys.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponse(Object... response) {
				dismissLoadingDialog();
				mResourceListView.setPullUpToRefreshFinish();
				// response[0] is the page of stories and response[1] is the album total. The total
				// overwrites storyCount only for the first page (lastId 0), and the
				// DataSetObserver compares the list size with it.
				if (response != null && response.length > 1) {
					ArrayList<Story> storyList = (ArrayList<Story>) response[0];
					Integer count = (Integer) response[1];
					if (count != null && count > 0 && lastId == 0) {
						mBoutique.mAlbum.storyCount = count; // 获取到专辑总数
					}
					if (storyList != null && storyList.size() != 0) {
						// A first-page reply replaces both lists and scrolls to the top, while
						// later pages are appended; an empty page changes nothing.
						if (isFirstPageRequest) {
							hideAlertView();
							isFirstPageRequest = false;
							mStoryList.clear();
							mTestStoryList.clear();
							mStoryList.addAll(storyList);
							mBoutiqueAlbumStoryAdapter.notifyDataSetChanged();
							mResourceListView.setSelection(0);
						} else {
							mStoryList.addAll(storyList);
							mBoutiqueAlbumStoryAdapter.notifyDataSetChanged();
						}
						// 过滤试听资源
						mTestStoryList.clear();
						// The trial list is rebuilt from the whole mStoryList, not just the new
						// page, so PlayList indexes stay consistent with the loaded rows.
						for (Story iStory : mStoryList) {
							if (iStory != null && iStory.eTest == 0) {
								mTestStoryList.add(iStory);
							}
						}
					}
				}
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				dismissLoadingDialog();
				mResourceListView.setPullUpToRefreshFinish();
				// Errors show a tap-to-retry view only when nothing is loaded yet; with rows
				// already shown, the alert is hidden and the list stays.
				if (mStoryList.size() <= 0) {
					showAlertView("拉取信息失败\n请点击屏幕重试", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							requestAlbumStory();
						}
					});
				} else {
					hideAlertView();
				}
			}
		});
		mRequestGetAlbumStorys.excuteAsync();
	}

	/**
	 * Toggles the whole content container, changing visibility only when it actually differs.
	 */
	private void setListViewVisible(boolean visible) {
		if (visible) {
			if (mContentView.getVisibility() != View.VISIBLE) {
				mContentView.setVisibility(View.VISIBLE);
			}
		} else {
			if (mContentView.getVisibility() == View.VISIBLE) {
				mContentView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public String getPageName() {
		return PageName;
	}

	/**
	 * The intro tab loads the web content on first use only; the resource tab re-requests stories,
	 * which does nothing when rows are already loaded.
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.navigation_back: {
			finish();
		}
			break;
		case R.id.navigation_help: {
			UmengReport.onEvent("payalbum_help", mMap);
			Intent intent = new Intent(getActivity(), WebviewActivity.class);
			intent.putExtra("url", "http://static.example/help/payhelp.html");
			intent.putExtra("title", "帮助");
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
			break;
		case R.id.intro_btn:
			HashMap<String, String> map = new HashMap<String, String>();
			map.putAll(mMap);
			map.put("TAB", "内容介绍");
			UmengReport.onEvent("payalbum_tab", map);
			showContentIntroView();
			if (!mHasLoadContent) {
				mHasLoadContent = true;
				initAlbumContent();
			}
			break;
		case R.id.resource_btn:
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.putAll(mMap);
			map1.put("TAB", "资源列表");
			UmengReport.onEvent("payalbum_tab", map1);
			showResourceListView();
			requestAlbumStory();
			break;

		default:
			break;
		}
	}

	private void cancelCargoRequest() {
		if (mRequestCargo1 != null) {
			mRequestCargo1.cancelRequest();
			mRequestCargo1.setOnResponseListener(null);
			mRequestCargo1 = null;
		}
	}

	/**
	 * Refreshes the cargo, presents and points before an action; response[0] to response[4] hold
	 * the cargo, present, ticket, purchased flag and points offer. An album already purchased, or
	 * with points used and not expired, takes the owned-album path. Otherwise the header is
	 * rebuilt and the action continues. A network error, or no network, continues the action with
	 * the old state.
	 */
	private void checkCargoState(final int iType) {
		if (NetUtils.isNetConnected()) {
			showLoadingDialog();
			cancelCargoRequest();
			mRequestCargo1 = new RequestGetCargo2(mBoutique.mCargo.mCargoID);
			mRequestCargo1.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
					handleAfterLoginCheck(iType);
				}

				@Override
				public void onResponse(Object... response) {
					mHaveCheck = true;
					Present iPresent = null;
					Present iTicket = null;
					boolean iHasPurchased = false;
					if (response != null && response[0] != null) {
						mBoutique.mCargo = (Cargo) response[0];
						iPresent = (Present) response[1];
						iTicket = (Present) response[2];
						iHasPurchased = (Boolean) response[3];
						mPoint = (CargoPoint) response[4];
					}
					if (iHasPurchased) // 已付费
					{
						mPoint = null;
						dismissLoadingDialog();
						doWhenPaySuccess(Present.choosePresent(iPresent, iTicket), null);
					} else if (mPoint != null && mPoint.isUsed() && !mPoint.isInvalidate()) {
						dismissLoadingDialog();
						doWhenPaySuccess(Present.choosePresent(iPresent, iTicket), null);
					} else {
						initAlbumInfo();
						handleAfterLoginCheck(iType);
					}
				}
			});
			mRequestCargo1.excuteAsync();
		} else {
			handleAfterLoginCheck(iType);
		}
	}

	/**
	 * Dispatches the action code: 1 opens the share-to-get flow, 2 the pay confirmation without
	 * the coupon row, and 3 the exchange confirmation; other values do nothing.
	 */
	private void handleAfterLoginCheck(int iType) {
		switch (iType) {
		case 1:
			dismissLoadingDialog();
			ShareController.shareToGetAlbum(mBoutique.mAlbum, getActivity());
			break;
		case 2:
			dismissProgressDialog();
			payConfirm(false);
			break;
		case 3:
			dismissLoadingDialog();
			exchangeConfirm();
			break;
		default:
			break;
		}
	}

	/**
	 * The share, exchange and purchase entry points run their body only after the login manager's
	 * check, and the body uses the cached check when mHaveCheck is true.
	 */
	private void beforeSharePurchase() {
		UmengReport.onEvent("48010", String.valueOf(mBoutique.mAlbum.albumId));
		BabyTingLoginManager.getInstance().checkLoginPayTokenStateExcuteRunnable(getActivity(), new Runnable() {

			@Override
			public void run() {
				if (mHaveCheck) {
					handleAfterLoginCheck(Type_Share);
				} else {
					checkCargoState(Type_Share);
				}
			}
		});
	}

	/**
	 * With a cached check, an offer that is missing or already used does nothing.
	 */
	private void beforeExchange() {
		UmengReport.onEvent("payalbum_exchange", mMap);
		BabyTingLoginManager.getInstance().checkLoginPayTokenStateExcuteRunnable(getActivity(), new Runnable() {
			@Override
			public void run() {
				if (mHaveCheck) {
					if (mPoint != null && !mPoint.isUsed())
						handleAfterLoginCheck(Type_Exchange);
				} else {
					checkCargoState(Type_Exchange);
				}
			}
		});
	}

	/**
	 * Asks for confirmation with the point cost and the validity days; OK reports the event and
	 * calls doExchange.
	 */
	private void exchangeConfirm() {
		UmengReport.onEvent("payalbum_exchange", mMap);
		if (mPoint != null && !mPoint.isUsed()) {
			Activity iActivity = getActivity();
			if (initDialog(iActivity, false)) {
				StringBuilder iBuilder = new StringBuilder("只需要用");
				iBuilder.append(mPoint.getPoint()).append("积分就可以兑换").append(mPoint.getValidateDays());
				iBuilder.append("天该专辑的使用期哟（一个专辑只能兑换一次）");
				mAskInfoDialog.setOKListener(new AskInfoDialog.AskInfoDialogListener() {
					@Override
					public void onOkClick(Object ex) {
						UmengReport.onEvent("payalbum_exchange_confirm", mMap);
						doExchange();
					}
				}).setCancelListener(new AskInfoDialog.AskInfoDialogCancelListener() {
					@Override
					public void onCancelClick(Object ex) {
						UmengReport.onEvent("payalbum_exchange_cancel", mMap);
					}
				}).setInfo(iBuilder.toString()).setOkButtonText("确定").show();
			}

		}
	}

	private void cancelPayInPointRequest() {
		if (mPayInPointRequest != null) {
			mPayInPointRequest.cancelRequest();
			mPayInPointRequest.setOnResponseListener(null);
			mPayInPointRequest = null;
		}
	}

	/**
	 * Exchanges points for the cargo. A reply counts as success only when the response[0] start
	 * and response[1] end are present, the start is above zero and the end comes after the start
	 * (e.g. 1000 and 2000); the offer is then marked with that period. Error codes 6 and 17 ask
	 * for login again and retry, while other codes go to handleErrorCode. The analytics event
	 * fires even when offline.
	 */
	private void doExchange() {
		if (NetUtils.isNetConnected()) {
			showLoadingDialog();
			cancelPayInPointRequest();
			mPayInPointRequest = new RequestPayInPoint(mBoutique.mCargo.mCargoID);
			mPayInPointRequest.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
					dismissLoadingDialog();
					if (errorCode == 6 || errorCode == 17) // 登陆过期
					{
						showToast("登录已过期，请重新登录");
						BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(getActivity(), new Runnable() {
							@Override
							public void run() {
								doExchange();
							}
						});
					} else {
						handleErrorCode(errorCode);
						showToast(errorMessage);
					}
				}

				@Override
				public void onResponse(Object... response) {
					dismissLoadingDialog();
					if (response != null && (response.length > 1)) {
						Long iStart = (Long) response[0];
						Long iEnd = (Long) response[1];
						if (iStart != null && iEnd != null && iStart > 0 && iEnd > iStart) {
							String iToast;
							if (mPoint != null) {
								mPoint.exchangeSuc(iStart, iEnd);
								iToast = "恭喜您兑换成功，该专辑所有资源可免费使用" + mPoint.getValidateDays() + "天";
								doWhenPaySuccess(null, iToast);
							} else {
								iToast = "恭喜您兑换成功";
								doWhenPaySuccess(null, iToast);
							}
						} else {
							showToast(R.string.exchange_fail);
						}
					} else {
						showToast(R.string.exchange_fail);
					}
				}
			});
			mPayInPointRequest.excuteAsync();
		} else {
			dismissLoadingDialog();
			showToast(R.string.no_network_other);
		}
		UmengReport.onEvent("51002", String.valueOf(mBoutique.mAlbum.albumId));
	}

	private void doPurchase() {
		BabyTingLoginManager.getInstance().checkLoginPayTokenStateExcuteRunnable(getActivity(), new Runnable() {
			@Override
			public void run() {
				if (mHaveCheck) {
					handleAfterLoginCheck(Type_Purchase);
				} else {
					checkCargoState(Type_Purchase);
				}
			}
		});
	}

	/**
	 * Trial handling by album type. Audio plays directly when the story's URL is usable; otherwise
	 * it is fetched first. Video plays the trial list. Books download, open when already unpacked
	 * (localType 1), or act on the row's current button label.
	 */
	private void tryListen(Story iStory, View view) {
		if (mTestStoryList.size() > 0) { // 有试听资源
			if (mBoutique.mAlbum.isAudio()) {
				if (iStory.isUrlEffect()) {
					startOrStopControl(iStory.storyId);
				} else {
					requestGetStory(iStory);
				}
			} else if (mBoutique.mAlbum.isVideo()) {
				StoryPlayController.getInstance().playStoryList(getActivity(), iStory, mTestStoryList, true);
			} else if (mBoutique.mAlbum.isBook()) {
				if (iStory.canDownload()) {
					downloadBook(iStory, null);
				} else {
					if (iStory.localType == 1) {
						openBook(true, iStory);
					} else {
						// The row's label shows the download state. Downloading pauses the task;
						// paused restarts it if the current network settings allow; failed or
						// unzip-failed restarts the failed task; waiting or unzipping does
						// nothing.
						TextView textView = (TextView) view.findViewById(R.id.listen_btn);
						if (textView.getText().equals("下载中")) {
							StoryDownloadController.getInstance().pause(iStory);
						} else if (textView.getText().equals("暂停下载")) // 重新启动暂停下载
						{
							if (!SettingController.getInstance().canNowDownload()) {
								showOnlyDownloadInWifiDialog();
								return;
							}
							StoryDownloadController.getInstance().restartPauseTask(iStory);
							// If no task is found after the restart, the row is refreshed as if it
							// were in the normal state.
							if (updateDownloadStatus(iStory, view) == null) {
								updateDownloadStatus(StoryDownloadTask.TaskStatus.NORMAL, 0, iStory, view);
							}
						} else if (textView.getText().equals("等待中")) {

						} else if (textView.getText().equals("重新下载") || textView.getText().equals("解压失败")) { // 重启失败任务
							if (!SettingController.getInstance().canNowDownload()) {
								showOnlyDownloadInWifiDialog();
								return;
							}
							StoryDownloadController.getInstance().restartFailTask(iStory);
							updateDownloadStatus(iStory, view);
						} else if (textView.getText().equals("解压中")) {
						}
					}
				}
			}
		} else {
			showToast("暂无试听资源");
		}

		// Both reports run for every tap that reaches this point, including when no trial exists.
		UmengReport.onEvent("47003", String.valueOf(mBoutique.mAlbum.albumId));

		// 资源试听数量上报
		KPReport.onMediaAction(iStory.storyId, 10, iStory.modeType);
	}

	/**
	 * A null story reopens mOpenBookStory; otherwise the story becomes the new remembered book.
	 * Any playing audio is paused first. When openNewBook is true, a new view is counted: the hit
	 * count is incremented and stored, reports are sent and the history is updated. The reader
	 * starts through an intent action carrying the path and book id, and the open flag is set for
	 * onResume.
	 */
	private void openBook(boolean openNewBook, Story mBookStory) {
		if (mBookStory == null) {
			mBookStory = mOpenBookStory;
		} else {
			mOpenBookStory = mBookStory;
		}
		String bookPath = mBookStory.getBookPath();
		KPLog.i("BookDetailFragment", "bookPath =" + bookPath);
		pause();
		if (bookPath != null && !bookPath.equals("")) {
			if (openNewBook) {
				mBookStory.hitCount = mBookStory.hitCount + 1;
				StorySql.getInstance().update(mBookStory.storyId, mBookStory.modeType, "hitCount", String.valueOf(mBookStory.hitCount));

				// 资源播放数量上报
				KPReport.onMediaAction(mBookStory.storyId, 8, mBookStory.modeType);
				// 增加统计
				KPReport.onTJAction(1, 2, mBookStory.storyId, mBookStory.modeType, false);
				StoryClickDataSql.getInstance().updateStoryClickData(mBookStory);
				// 更新本地历史数据
				StoryPlayHistoryController.getInstance().addNewHistoryRecord(mBookStory);
			}
			Intent iIntent = new Intent("com.telsarel.babyting.kbs.kbsactivity");
			iIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			iIntent.putExtra("isKBSLoading", false);
			iIntent.putExtra("path", bookPath);
			iIntent.putExtra("bookid", mBookStory.storyId + "");
			startActivity(iIntent);
			BookDetailFragment.setIsBookOpen(true);
		}
	}

	/**
	 * Pauses the main player's audio focus and client, not this fragment's trial client.
	 */
	private void pause() {
		if (StoryPlayController.getInstance().getClientWraper() != null) {
			StoryPlayController.getInstance().getClientWraper().pauseFocus();
		}
		AudioClient iClient = StoryPlayController.getInstance().getClient();
		if (iClient != null) {
			iClient.pause();
		}
	}

	/**
	 * Looks up the story's task in the controller, refreshes the list, and returns the task, or
	 * null when the story has none; tryListen uses that null to decide on a fallback refresh.
	 */
	private StoryDownloadTask updateDownloadStatus(Story story, View view) {
		StoryDownloadTask task = StoryDownloadController.getInstance().getStoryDownloadTask(story); // 在任务队列中，或者失败任务
		if (task == null) {
			updateDownloadStatus(null, 0, story, view);
		} else {
			updateDownloadStatus(task.getTaskStatus(), task.getDownloadProcess(), story, view);
		}
		return task;
	}

	/**
	 * Status, progress, story and view are not used; it only posts an adapter refresh to the main
	 * thread handler, so the call works from any thread.
	 */
	private void updateDownloadStatus(StoryDownloadTask.TaskStatus downloadStatus, int progress, Story story, View view) {
		ThreadManager.getMainThreadHandler().post(new Runnable() {

			@Override
			public void run() {
				mBoutiqueAlbumStoryAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Download events for trial books: start, progress, pause and unzip events refresh the list,
	 * while stop, finish and failure are only logged.
	 */
	OnDownloadListener mOnDownloadListener = new OnDownloadListener() {

		@Override
		public void onDownloadStop(Story aStory) {
			KPLog.i("收费图书", "onDownloadStop");
		}

		@Override
		public void onDownloadStart(Story aStory) {
			KPLog.i("收费图书", "onDownloadStart");

			updateDownloadStatus(StoryDownloadTask.TaskStatus.DOWNLOADING, 0, aStory, null);
		}

		@Override
		public void onDownloadProcess(Story aStory, int aPercentage) {
			KPLog.i("收费图书", "onDownloadProcess");
			updateDownloadStatus(StoryDownloadTask.TaskStatus.DOWNLOADING, aPercentage, aStory, null);
		}

		@Override
		public void onDownloadPause(StoryDownloadTask aStoryDownloadTask) {
			KPLog.i("收费图书", "onDownloadPause");
			updateDownloadStatus(aStoryDownloadTask.getData(), null);
		}

		@Override
		public void onDownloadFinish(Story aStory) {
			KPLog.i("收费图书", "onDownloadFinish");
		}

		@Override
		public void onDownloadFail(StoryDownloadTask.FailStatusCode aErrorCode, Story aStory) {
			KPLog.i("收费图书", "onDownloadFail");
		}

		@Override
		public void onUnZipFinish(Story aStory) {
			KPLog.i("收费图书", "onUnZipFinish");
			for (Story iss : mStoryList) {
				// Marks the matching loaded story as local (localType 1), so the next tap in
				// tryListen opens the book instead of downloading it; only the first match is
				// changed.
				if (iss.storyId == aStory.storyId) {
					iss.localType = 1;
					ThreadManager.getMainThreadHandler().post(new Runnable() {

						@Override
						public void run() {
							mBoutiqueAlbumStoryAdapter.notifyDataSetChanged();
						}
					});

					break;
				}
			}
			updateDownloadStatus(aStory, null);
		}

		@Override
		public void onUnZipFail(Story aStory) {
			KPLog.i("收费图书", "onUnZipFail");
			updateDownloadStatus(StoryDownloadTask.TaskStatus.UNZIPFAIL, 0, aStory, null);
		}

		@Override
		public void onUnZipStart(Story aStory) {
			KPLog.i("收费图书", "onUnZipStart");
			// Unzip start is passed to the adapter together with the list view.
			mBoutiqueAlbumStoryAdapter.onUnZipStart(aStory, mResourceListView);
		}
	};

	/**
	 * 下载图书
	 */
	public void downloadBook(final Story story, final View view) {

		// The event is reported even when the download is then refused.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("COI", String.valueOf(story.storyId));
		map.put("CON", story.storyName);
		UmengReport.onEvent("book_download", map);

		// A download is blocked when the settings forbid downloading now, and no network shows a
		// toast. On a mobile network, unless the stored key_3g flag or the ignore-notice setting
		// is set, a dialog asks before downloading; otherwise the download starts at once.
		if (!SettingController.getInstance().canNowDownload()) {
			showOnlyDownloadInWifiDialog();
			return;
		}
		final NetUtils.NetType iNetType = NetUtils.getNetType();
		if (iNetType == NetUtils.NetType.NET_NONE) {
			ToastUtil.showToast("当前没有可用的网络，请先连接网络再试！");
		} else if (!SharedPreferencesUtil.getBoolean("key_3g", false) && !SettingController.getInstance().isIgnorNetTypeNotice()
				&& (iNetType == NetUtils.NetType.NET_2G || iNetType == NetUtils.NetType.NET_3G || iNetType == NetUtils.NetType.NET_4G)) {
			BTAlertDialog dialog = new BTAlertDialog(getActivity());
			dialog.setTitle("当前处于2G/3G/4G网络，继续下载将消耗流量。");
			dialog.setPositiveButton("继续", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					StoryDownloadController.getInstance().downloadStory(story);
					updateDownloadStatus(StoryDownloadTask.TaskStatus.DOWNLOADING, 0, story, view);
				}
			});
			dialog.setNegativeButton("取消", null);
			dialog.show();
		} else {

			StoryDownloadController.getInstance().downloadStory(story);
			updateDownloadStatus(StoryDownloadTask.TaskStatus.DOWNLOADING, 0, story, view);
		}
	}

	/**
	 * Linear search for the story id in the trial list, where a missing id falls back to index 0:
	 * for ids 5, 8 and 11, id 8 gives 1 and id 99 gives 0.
	 */
	private int getTestListenPosition(long iStoryId) {
		int size = mTestStoryList.size();
		int i = 0;
		for (; i < size; ++i) {
			if (mTestStoryList.get(i).storyId == iStoryId) {
				break;
			}
		}
		return (i < size) ? i : 0;
	}

	/**
	 * Shows the price after the coupon from getPayConfirmStr; OK reports the event and calls
	 * pay(). After showing, the coupon text is set from the current selection.
	 */
	private void payConfirm(boolean iShowSpinner) {
		UmengReport.onEvent("payalbum_pay", mMap);
		Activity iActivity = getActivity();
		if (initDialog(iActivity, iShowSpinner)) {
			mAskInfoDialog.setOKListener(new AskInfoDialog.AskInfoDialogListener() {

				@Override
				public void onOkClick(Object ex) {
					UmengReport.onEvent("payalbum_pay_confirm", mMap);
					pay();
				}
			}).setCancelListener(new AskInfoDialog.AskInfoDialogCancelListener() {
				@Override
				public void onCancelClick(Object ex) {
					UmengReport.onEvent("payalbum_pay_cancel", mMap);
				}
			}).setInfo(getPayConfirmStr()).setOkButtonText("立即购买").show();

			mCouponText.setText(getText(mSelectedCoupon));
		}
	}

	/**
	 * Creates the shared confirmation dialog once, 70 px narrower than the screen, and finds its
	 * coupon row. Each call then shows the row with a tap that opens the coupons when iShowSpinner
	 * is true, or hides it otherwise. Returns whether a dialog exists, which is false only when no
	 * activity was given on the first call.
	 */
	private boolean initDialog(Activity iActivity, boolean iShowSpinner) {
		if (iActivity != null && mAskInfoDialog == null) {
			View iView = iActivity.getLayoutInflater().inflate(R.layout.dialog_money, null);
			int width = ScreenUtil.getWidthPixels() - 70;
			mAskInfoDialog = new AskInfoDialog(iActivity, null, iView, width);
			mAskInfoDialog.setCancelable(true);
			mAskInfoDialog.setCanceledOnTouchOutside(true);
			mCouponTextView = mAskInfoDialog.findViewById(R.id.coupon_rl);
			if (mCouponTextView != null) {
				mCouponText = (TextView) mCouponTextView.findViewById(R.id.coupon_text);
			}
		}
		if (mCouponTextView != null && mCouponText != null) {
			if (iShowSpinner) {
				mCouponText.setText(NonCoupon);
				mCouponTextView.setVisibility(View.VISIBLE);
				mCouponText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showMyCoupon();
					}
				});
			} else {
				mCouponTextView.setVisibility(View.GONE);
				mCouponText.setOnClickListener(null);
			}
		}
		return mAskInfoDialog != null;
	}

	/**
	 * Places the coupon list directly under the coupon text and as wide as it: its y is the text's
	 * screen y plus its height, minus the height from getStatusBarHeigth.
	 */
	private void showMyCoupon() {
		if (mCouponText != null) {
			int[] location = new int[2];
			mCouponText.getLocationOnScreen(location);
			if (getActivity() != null) {
				if (mCouponDialog == null)
					mCouponDialog = new CouponDialog(getActivity(), R.style.btn_dialog);
				mCouponDialog.setLayout(location[0], location[1] + mCouponText.getHeight() - getStatusBarHeigth(), mCouponText.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
				mCouponDialog.show();
			}
		}
	}

	private void cancelWillPayRequest() {
		if (mWillPayRequest != null) {
			mWillPayRequest.cancelRequest();
			mWillPayRequest.setOnResponseListener(null);
			mWillPayRequest = null;
		}
	}

	/**
	 * Reached from handleErrorCode with code 10. Asks the server about the pending payment; the
	 * reply fails when the cargo id is listed in rsp.invalids or uflag is 0. For the fixed product
	 * string, both amount and price are rsp.amt; otherwise the amount stays 1 and the price is
	 * rsp.price. With an amount above zero and a network, an order is requested and shown in the
	 * direct-pay dialog, whose success calls pay().
	 */
	private void willPay() {
		showLoadingDialog();
		cancelWillPayRequest();
		long iTicket = 0L;
		if (mSelectedCoupon != null && mSelectedCoupon.mCouponID > 0L)
			iTicket = mSelectedCoupon.mCouponID;
		mWillPayRequest = new RequestWillPay(iTicket, mBoutique.mCargo.mCargoID, mBoutique.mCargo.mCargoSubID);
		mWillPayRequest.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				dismissLoadingDialog();
				if (errorCode == 6 || errorCode == 17) // 登陆过期
				{
					showToast("登录已过期，请重新登录");
					BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(getActivity(), new Runnable() {
						@Override
						public void run() {
							willPay();
						}
					});
				} else {
					handleErrorCode(errorCode);
					showToast(errorMessage);
				}
			}

			@Override
			public void onResponse(Object... response) {
				dismissLoadingDialog();
				try {
					if (response != null) {
						SWillPayRsp rsp = (SWillPayRsp) response[0];
						boolean remainSuccess = true;
						if (rsp.invalids != null) {
							ArrayList<Long> iList = rsp.invalids;
							Iterator<Long> iterator = iList.iterator();
							while (iterator.hasNext()) {
								long id = iterator.next();
								if (mBoutique.mCargo.mCargoID == id) {
									remainSuccess = false;
									showToast("此商品可能已下架");
									break;
								}
							}
						}

						if (rsp.uflag == 0) {
							remainSuccess = false;
						}

						if (remainSuccess) {
							long ucoin = rsp.uCoin;
							long amt = 1;
							long price;
							String productStr = rsp.productid;
							if ("com.PF.BabyTing.1".equals(productStr)) {
								amt = rsp.amt;
							}
							if ("com.PF.BabyTing.1".equals(productStr)) {
								price = rsp.amt;
							} else {
								price = rsp.price;
							}
							if (amt > 0) {
								if (NetUtils.isNetConnected()) {

									// The channel check picks which order request runs. The two
									// return their fields in different order: one gives extra data
									// and then the order info, the other gives the order info and
									// then a signature.
									if (AppSetting.isChannelHuaWei()) {

										RequestGetHuaweiOrder getOrder = new RequestGetHuaweiOrder(rsp.uID, amt);
										final long l = amt;
										final long l1 = price;
										getOrder.setOnResponseListener(new ResponseHandler() {

											@Override
											public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
												ToastUtil.showToast("获取订单失败");
												dismissLoadingDialog();
											}

											@Override
											public void onResponse(Object... response) {
												Object data = response[0];
												String strOrderInfo = (String) response[1];
												dismissLoadingDialog();
												BTPayDirectlyDialog dialog = new BTPayDirectlyDialog(getActivity(), "", strOrderInfo, l,
														mBoutique.mAlbum.albumName, ucoin, rsp.uID, l1, rsp.ubal, data, new OnPayListener() {

															@Override
															public void onPaySuccess() {
																pay();
															}

															@Override
															public void onPayFailed(String msg) {
																Log.d("paytest", "fail msg:" + msg);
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
										final long l = amt;
										final long l1 = price;
										getOrder.setOnResponseListener(new ResponseHandler() {

											@Override
											public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
												ToastUtil.showToast("获取订单失败");
												dismissLoadingDialog();
											}

											@Override
											public void onResponse(Object... response) {
												String strOrderInfo = (String) response[0];
												String sign = (String) response[1];
												dismissLoadingDialog();
												BTPayDirectlyDialog dialog = new BTPayDirectlyDialog(getActivity(), sign, strOrderInfo, l,
														mBoutique.mAlbum.albumName, ucoin, rsp.uID, l1, rsp.ubal, null, new OnPayListener() {

															@Override
															public void onPaySuccess() {
																pay();
															}

															@Override
															public void onPayFailed(String msg) {
																Log.d("paytest", "fail msg:" + msg);
															}

															@Override
															public void onPayCancel() {
															}
														});
												if (dialog != null) {
													dialog.setCancelable(true);
													dialog.setCanceledOnTouchOutside(true);
													dialog.show();
												}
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

	private void cancelRequestShare() {
		if (mShareRequest != null) {
			mShareRequest.setOnResponseListener(null);
			mShareRequest.cancelRequest();
			mShareRequest = null;
		}
	}

	/**
	 * Reports a completed share for the cargo. Success, or error 13, clears the points offer and
	 * takes the owned-album path. Errors 6 and 17 ask for login and then reopen the share, whose
	 * success calls this method again.
	 */
	private void requestShare() {
		showLoadingDialog();
		cancelRequestShare();
		mShareRequest = new RequestCompleteShare(mBoutique.mCargo.mCargoID, mBoutique.mCargo.mCargoSubID);
		mShareRequest.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				dismissLoadingDialog();
				if (errorCode == 6 || errorCode == 17) // 登陆过期
				{
					showToast("登录已过期，请重新登录");
					BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(getActivity(), new Runnable() {
						@Override
						public void run() {
							ShareController.shareToGetAlbum(mBoutique.mAlbum, getActivity(), new ShareBuilder.ShareSuccessListener() {

								@Override
								public void onShareSuccess(ShareDialog.Share_Type type) {
									requestShare();
								}
							});
						}
					});
				} else {
					if (errorCode == 13) {
						mPoint = null;
						doWhenPaySuccess(null, null);
					} else {
						showToast(errorMessage);
					}
				}
			}

			@Override
			public void onResponse(Object... response) {
				dismissLoadingDialog();
				mPoint = null;
				doWhenPaySuccess(null, null);
			}
		});
		mShareRequest.excuteAsync();
	}

	private void cancelRequestStory() {
		if (mRequestStory != null) {
			mRequestStory.setOnResponseListener(null);
			mRequestStory.cancelRequest();
			mRequestStory = null;
		}
	}

	/**
	 * Fetches the story, copies its low and high resource URLs, versions and sizes and its URL
	 * timestamp into the list item, then starts the trial.
	 */
	private void requestGetStory(final Story iStory) {
		showLoadingDialog();
		cancelRequestStory();
		mRequestStory = new RequestGetStory(iStory.storyId);
		mRequestStory.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				dismissLoadingDialog();
				showToast("数据请求失败，稍后重试");
			}

			@Override
			public void onResponse(Object... response) {
				dismissLoadingDialog();
				if (response != null && response[0] != null) {
					Story tStory = (Story) response[0];
					if (iStory != null && tStory != null) {
						iStory.storyLowRes = tStory.storyLowRes;
						iStory.storyLowResVersion = tStory.storyLowResVersion;
						iStory.storyLowResSize = tStory.storyLowResSize;
						iStory.storyHighRes = tStory.storyHighRes;
						iStory.storyHighResVersion = tStory.storyHighResVersion;
						iStory.storyHighResSize = tStory.storyHighResSize;
						iStory.UrlTimeStamp = tStory.UrlTimeStamp;
						startOrStopControl(iStory.storyId);
					} else {
						showToast("数据请求失败，稍后重试");
					}
				} else {
					showToast("数据请求失败，稍后重试");
				}
			}
		});
		mRequestStory.excuteAsync();
	}

	/**
	 * Code 10 starts willPay; 13 clears the offer and takes the owned-album path; 26 marks the
	 * offer with -1 times and does the same; other codes do nothing. It always returns true, and
	 * callers still show the error message afterwards.
	 */
	private boolean handleErrorCode(int errorCode) {
		switch (errorCode) {
		case 10:
			willPay();
			break;
		case 13:
			mPoint = null;
			doWhenPaySuccess(null, null);
			break;
		case 26:
			if (mPoint != null)
				mPoint.exchangeSuc(-1L, -1L);
			doWhenPaySuccess(null, null);
			break;
		default:
			break;
		}
		return true;
	}

	private void cancelPayRequest() {
		if (mPayRequest != null) {
			mPayRequest.cancelRequest();
			mPayRequest.setOnResponseListener(null);
			mPayRequest = null;
		}
	}

	/**
	 * Buys the cargo with the selected coupon id, or 0 when there is none. response[1] lists cargo
	 * ids that failed, and if this cargo is listed the purchase counts as failed. Otherwise
	 * response[2] and response[3] map cargo ids to a present (type 0) and a ticket (type 1), and
	 * Present.choosePresent decides which one doWhenPaySuccess offers.
	 */
	private void pay() {
		showLoadingDialog();
		cancelPayRequest();
		long iTicket = 0L;
		if (mSelectedCoupon != null && mSelectedCoupon.mCouponID > 0L)
			iTicket = mSelectedCoupon.mCouponID;
		mPayRequest = new RequestPay(iTicket, mBoutique.mCargo.mCargoID, mBoutique.mCargo.mCargoSubID);
		mPayRequest.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				dismissLoadingDialog();
				if (errorCode == 6 || errorCode == 17) // 登陆过期
				{
					showToast("登录已过期，请重新登录");
					BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(getActivity(), new Runnable() {
						@Override
						public void run() {
							pay();
						}
					});
				} else {
					handleErrorCode(errorCode);
					showToast(errorMessage);
				}
			}

			@Override
			public void onResponse(Object... response) {
				dismissLoadingDialog();
				try {
					if (response != null) {
						boolean paySuccess = true;
						if (response[1] != null) {
							ArrayList<Long> iList = (ArrayList<Long>) response[1];
							Iterator<Long> iterator = iList.iterator();
							while (iterator.hasNext()) {
								long id = iterator.next();
								if (mBoutique.mCargo.mCargoID == id) {
									paySuccess = false;
									showToast("此商品可能已下架");
									break;
								}
							}
						}
						if (paySuccess) {
							UmengReport.onEvent("47007", String.valueOf(mBoutique.mAlbum.albumId));
							MTAReport.onGameShop(String.valueOf(mBoutique.mAlbum.albumId));
							showToast("购买成功");
							Present iPresent = null;
							if (response[2] != null) {
								Map<Long, SPresent> iMap = (Map<Long, SPresent>) response[2];
								SPresent sPresent = iMap.get(mBoutique.mCargo.mCargoID);
								if (sPresent != null) {
									iPresent = new Present();
									iPresent.copyFromSPresent(sPresent);
									iPresent.mType = 0;
								}
							}
							Present iTicket = null;
							if (response[3] != null) {
								Map<Long, SPresent> iMap = (Map<Long, SPresent>) response[3];
								SPresent sTicket = iMap.get(mBoutique.mCargo.mCargoID);
								if (sTicket != null) {
									iTicket = new Present();
									iTicket.copyFromSPresent(sTicket);
									iTicket.mType = 1;
								}
							}
							mPoint = null;
							doWhenPaySuccess(Present.choosePresent(iPresent, iTicket), "恭喜您购买成功");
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
	 * Returns the trial client, or null before the service connects.
	 */
	public AudioClient getAudioClient() {
		return (mClientWraper != null) ? mClientWraper.getClient(4) : null;
	}

	/**
	 * Tapping the story that is currently playing stops it; any other tap moves PlayList to the
	 * story's trial index and plays it after pausing focus through the wrapper. With an empty
	 * trial list, the fallback index 0 fails the bound check and nothing plays.
	 */
	private void startOrStopControl(long iStoryID) {
		if (mClientWraper != null) {
			AudioClient iClient = mClientWraper.getClient(4);
			int tPos = getTestListenPosition(iStoryID);
			if (iClient != null) {
				PlayItem iItem = iClient.getCurItem();
				if (iItem != null && (iItem instanceof Story) && (((Story) iItem).storyId == iStoryID) && iClient.isPlaying()) {
					iClient.stop(false);
					refreshPlayingTag(false);
				} else {
					if (tPos >= 0 && tPos < mTestStoryList.size()) {
						mPlayList.setPlayPosition(tPos);
						mClientWraper.pauseFocus();
						iClient.play(mPlayList.getCurPlayItem(), false, true);
					}
				}
			}
		}
	}

	/**
	 * Marks in the adapter which story is playing, taking the id from the client's current item;
	 * without a client wrapper, the mark is cleared to id -1.
	 */
	private void refreshPlayingTag(boolean isPlaying) {
		if (mClientWraper != null) {
			AudioClient iClient = mClientWraper.getClient(4);
			if (iClient != null) {
				PlayItem iItem = iClient.getCurItem();
				if (iItem != null) {
					mBoutiqueAlbumStoryAdapter.setIsPlaying(isPlaying);
					mBoutiqueAlbumStoryAdapter.setIsPlayingId(((Story) iItem).storyId);
					mBoutiqueAlbumStoryAdapter.notifyDataSetChanged();
				}
			}
		} else {
			mBoutiqueAlbumStoryAdapter.setIsPlaying(false);
			mBoutiqueAlbumStoryAdapter.setIsPlayingId(-1L);
			mBoutiqueAlbumStoryAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * mCurIndex indexes mTestStoryList, and getNextPlayItem steps forward and wraps: with three
	 * trials, index 2 goes back to 0.
	 */
	private class PlayList {
		private int mCurIndex = 0;

		public PlayItem getNextPlayItem() {
			PlayItem item = null;
			if (mCurIndex < mTestStoryList.size() - 1) {
				mCurIndex++;
				item = (mCurIndex >= 0) ? mTestStoryList.get(mCurIndex) : null;
			} else {
				mCurIndex = 0;
				item = mTestStoryList.get(mCurIndex);
			}
			return item;
		}

		public PlayItem getCurPlayItem() {
			return (mCurIndex >= 0 && mCurIndex < mTestStoryList.size()) ? mTestStoryList.get(mCurIndex) : null;
		}

		public void setPlayPosition(int index) {
			mCurIndex = index;
		}
	}

	/**
	 * The two tab views exclude each other: the shown one becomes VISIBLE with its underline, and
	 * the other becomes GONE with its underline INVISIBLE.
	 */
	private void showContentIntroView() {
		if (mContentIntroView.getVisibility() != View.VISIBLE) {
			mContentIntroView.setVisibility(View.VISIBLE);
		}
		if (mLineLeft.getVisibility() != View.VISIBLE) {
			mLineLeft.setVisibility(View.VISIBLE);
		}
		if (mResourceListView.getVisibility() != View.GONE) {
			mResourceListView.setVisibility(View.GONE);
		}
		if (mLineRight.getVisibility() == View.VISIBLE) {
			mLineRight.setVisibility(View.INVISIBLE);
		}
	}

	private void showResourceListView() {
		if (mResourceListView.getVisibility() != View.VISIBLE) {
			mResourceListView.setVisibility(View.VISIBLE);
		}
		if (mLineRight.getVisibility() != View.VISIBLE) {
			mLineRight.setVisibility(View.VISIBLE);
		}
		if (mContentIntroView.getVisibility() != View.GONE) {
			mContentIntroView.setVisibility(View.GONE);
		}
		if (mLineLeft.getVisibility() == View.VISIBLE) {
			mLineLeft.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Cancels outstanding requests, stops and detaches the trial client, releases the service
	 * binding, and clears mConFuture so the next onResume binds again.
	 */
	@Override
	public void onDestroyView() {
		cancelRequestStory();
		cancelAlbumStoryRequest();
		cancelPayRequest();
		cancelCargoRequest();
		cancelRequestShare();
		if (mConFuture != null) {
			if (mClientWraper != null) {
				AudioClient iClient = mClientWraper.getClient(4);
				if (iClient != null) {
					iClient.stop(false);
					iClient.setListener(null);
				}
			}
			AudioService.liveService(getActivity(), mConFuture);
		}
		mConFuture = null;
		super.onDestroyView();
	}

	/**
	 * Clears the shared instance and the download listener, then tears down the web view; failures
	 * during teardown are only logged.
	 */
	@Override
	public void onDestroy() {
		instance = null;
		StoryDownloadController.getInstance().removeDownloadListener(mOnDownloadListener);
		try {
			if (mContentWeb != null) {
				mContentWeb.stopLoading();
				mContentWeb.clearCache(false);
				mContentWeb.freeMemory();
				mContentWeb.removeAllViews();
				mContentWeb.destroy();
				mContentWeb = null;
			}
		} catch (Exception e) {
			KPLog.w(e);
		}
		super.onDestroy();
	}

	@Override
	public boolean isSingleTask() {
		return true;
	}

	/**
	 * Message 1 sets the web progress bar from arg1 and shows it, 2 hides it, and 3 shows the
	 * expired-exchange dialog.
	 */
	private class UIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			final int what = msg.what;
			switch (what) {
			case 1: { // 更新进度条
				int progress = msg.arg1;
				mContentProgress.setProgress(progress);
				if (mContentProgress.getVisibility() != View.VISIBLE)
					mContentProgress.setVisibility(View.VISIBLE);
			}
				break;
			case 2:
				mContentProgress.setVisibility(View.GONE);
				break;
			case 3: {
				showExchangeDeadDialog();
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Coupon id -1 yields the no-coupon text. Otherwise the amount text is followed by the
	 * deadline, and only the deadline part gets mColor at 12 dp. A null coupon yields null.
	 */
	private CharSequence getText(Coupon iCoupon) {
		CharSequence sequence = null;
		if (iCoupon != null) {
			if (iCoupon.mCouponID == -1) {
				sequence = NonCoupon;
			} else {
				String iStr01 = "¥" + iCoupon.getRMB() + "抵用券 ";
				String iStr02 = iStr01 + "至" + iCoupon.getDeadLineDay();
				SpannableString string = new SpannableString(iStr02);
				sequence = string;
				string.setSpan(new ForegroundColorSpan(mColor), iStr01.length(), iStr02.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				string.setSpan(new AbsoluteSizeSpan(12, true), iStr01.length(), iStr02.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return sequence;
	}

	/**
	 * The price minus the selected coupon's price, floored at 0, is in hundredths for the ¥
	 * display. For example, price 1990 with coupon 500 gives 1490, shown as ¥14.90 in red followed
	 * by 1490 beans in gray at 14 dp.
	 */
	private CharSequence getPayConfirmStr() {
		long t = 0;
		if (mSelectedCoupon != null) {
			t = mSelectedCoupon.mCouponPrice;
		}
		long realPrice = mBoutique.mCargo.getPrice() - t;
		if (realPrice < 0) {
			realPrice = 0l;
		}
		String s01 = ("¥" + new DecimalFormat("0.00").format((1.0f * realPrice) / 100.0f));
		String s02 = s01 + (" (" + realPrice + " 宝贝豆)");
		SpannableString iSpannable = new SpannableString(s02);
		iSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, s01.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		int grayColor = Color.GRAY;
		if (getActivity() != null) {
			grayColor = getActivity().getResources().getColor(R.color.item_desc);
		}
		iSpannable.setSpan(new ForegroundColorSpan(grayColor), s01.length(), s02.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		iSpannable.setSpan(new AbsoluteSizeSpan(14, true), s01.length(), s02.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableStringBuilder iBuilder = new SpannableStringBuilder();
		iBuilder.append("只需要花费您");
		iBuilder.append(iSpannable);
		iBuilder.append("就可以拥有该专辑，确认购买吗？");
		return iBuilder;
	}

	/**
	 * Drop-down list of mCouponList anchored at the top left; setLayout stores the position and
	 * size, and onCreate applies them to the window when the dialog is first shown.
	 */
	private class CouponDialog extends Dialog {

		private ListView mListView;

		private CouponAdapter mCouponAdapter;

		private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

		private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

		private int[] mLocation = new int[2];

		public CouponDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setCanceledOnTouchOutside(true);
			setContentView(R.layout.coupon_dialog);

			Window window = getWindow();
			if (window != null) {
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = mWidth;
				lp.height = mHeight;
				lp.x = mLocation[0];
				lp.y = mLocation[1];
				lp.gravity = Gravity.LEFT | Gravity.TOP;
				window.setAttributes(lp);
			}
			mListView = (ListView) findViewById(R.id.listview);
			// Picking a coupon stores it, copies the row's text into the pay dialog's coupon
			// field, and recomputes the price text.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mSelectedCoupon = (Coupon) parent.getItemAtPosition(position);
					TextView iText = (TextView) view.getTag();

					if (iText != null)
						mCouponText.setText(iText.getText());
					if (mAskInfoDialog != null)
						mAskInfoDialog.setInfo(getPayConfirmStr());
					dismiss();
				}
			});
			mCouponAdapter = new CouponAdapter(getActivity(), mCouponList);
			mResourceListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mListView.setAdapter(mCouponAdapter);
		}

		/**
		 * When the list would run past the bottom of the screen (items × 45 × scale), the height
		 * is cut to four fifths of the space below y. For example, with a screen of 1920, y 1200
		 * and 20 items at scale 3, the list needs 2700, so the height becomes 720 × 4 / 5 = 576.
		 */
		public void setLayout(int x, int y, int iWidth, int iHeight) {
			mLocation[0] = x;
			mLocation[1] = y;
			mWidth = iWidth;
			mHeight = iHeight;
			if (mCouponList != null) {
				int diff = (int) (ScreenUtil.getHeightPixels() - y - mCouponList.size() * 45 * ScreenUtil.getScale());
				if (diff < 0) {
					mHeight = ((ScreenUtil.getHeightPixels() - y) * 4 / 5);
				} else {
					mHeight = (ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			}
		}

		/**
		 * Show and dismiss act only when a window exists, and they swallow exceptions from the
		 * base calls.
		 */
		@Override
		public void show() {
			try {
				if (getWindow() != null)
					super.show();
			} catch (Exception e) {

			}
		}

		@Override
		public void dismiss() {
			try {
				if (getWindow() != null)
					super.dismiss();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Each row keeps its TextView in the view tag, so configValue and the dialog's click handler
	 * reuse it without another lookup.
	 */
	private class CouponAdapter extends AbsListViewAdapter {

		public CouponAdapter(Activity activity, ArrayList<Coupon> aDataList) {
			super(activity, aDataList);
		}

		@Override
		public View createNewsConvertView(int position, ViewGroup parent) {
			View iView = mActivity.getLayoutInflater().inflate(R.layout.coupon_dialog_item, null);
			TextView iTextView = (TextView) iView.findViewById(R.id.coupon_text);
			iView.setTag(iTextView);
			return iView;
		}

		@Override
		public void configValue(int position, View convertView) {
			TextView iTextView = ((TextView) convertView.getTag());
			if (iTextView != null)
				iTextView.setText(getText(mCouponList.get(position)));
		}
	}

	/**
	 * Reads the platform's internal status_bar_height dimension id through reflection and converts
	 * it to pixels; any failure is logged and the 50 px default is kept. The result is cached in
	 * StatusBar_Heigth.
	 */
	private int getStatusBarHeigth() {
		if (StatusBar_Heigth != -1) {
			return StatusBar_Heigth;
		} else {
			int iHeigthInPX = 50; // 默认50px

			int iHeigthInDIP = 0;
			try {
				Class<?> iDimenClass = Class.forName("com.android.internal.R$dimen");
				Object iDimenClassObj = iDimenClass.newInstance();
				iHeigthInDIP = Integer.parseInt(iDimenClass.getField("status_bar_height").get(iDimenClassObj).toString());
				iHeigthInPX = getResources().getDimensionPixelSize(iHeigthInDIP);
			} catch (Exception e1) {
				KPLog.w("无法获取状态栏高度", e1);
			}
			StatusBar_Heigth = iHeigthInPX;
			return StatusBar_Heigth;
		}
	}
}
