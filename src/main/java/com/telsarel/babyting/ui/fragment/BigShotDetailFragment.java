/*
 * Shows a paid album's detail screen: a header with cover or author photo, price, sales count and
 * age range, and a pager holding a web description tab and a paged list of the album's resources
 * followed by recommended albums. Loading runs sendRequest, then setListData, then
 * getRecommendAlbums. Each page adds its trial items (eTest 0) to mTestStoryList, which drives the
 * try-listen button, PlayList and the shared StoryPlayController. Buying, sharing and point
 * exchange each pass a login check, then checkCargoState (once per fragment, tracked by
 * mHaveCheck) to learn whether the album is already owned, and the owned path ends in
 * doWhenPaySuccess. Requests are kept in fields so each is cancelled before it is reissued, and a
 * play-state listener keeps the list and button in step with playback.
 */
package com.telsarel.babyting.ui.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Cargo;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestCompleteShare;
import com.telsarel.babyting.net.http.jce.money.RequestGetCargo2;
import com.telsarel.babyting.net.http.jce.money.RequestPay;
import com.telsarel.babyting.net.http.jce.money.RequestPayInPoint;
import com.telsarel.babyting.net.http.jce.money.RequestWillPay;
import com.telsarel.babyting.net.http.jce.story.RequestGetAlbumStorys;
import com.telsarel.babyting.net.http.jce.story.RequestGetSpareKeyAlbums;
import com.telsarel.babyting.net.http.jce.story.RequestGetStory;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.share.ShareBuilder;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.WebviewActivity;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.adapter.BigShotAlbumStoryAdapter;
import com.telsarel.babyting.ui.common.CargoPoint;
import com.telsarel.babyting.ui.common.Coupon;
import com.telsarel.babyting.ui.common.Present;
import com.telsarel.babyting.ui.controller.BabytingAction;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.StorySortController;
import com.telsarel.babyting.ui.view.AskInfoDialog;
import com.telsarel.babyting.ui.view.CustomHWRateImageView;
import com.telsarel.babyting.ui.view.GiftInfoDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.ShareDialog;
import com.telsarel.babyting.ui.view.frame.KPFrame;
import com.telsarel.babyting.ui.view.frame.KPFramePager;
import com.telsarel.babyting.ui.view.frame.KPListFrame;
import com.telsarel.babyting.ui.view.frame.KPScrollableListView;
import com.telsarel.babyting.ui.view.frame.KPWebViewFrame;
import com.telsarel.babyting.utils.BoutiqueAlbum;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ScreenUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Listens to the frame pager for tab switches and header scrolling, and handles clicks on the
 * help, buy and try-listen controls; the page-name value is used in reports and in visit paths
 * passed to child screens.
 */
public class BigShotDetailFragment extends BaseAlbumStoryFragment implements KPFramePager.Listener,
        View.OnClickListener, UmengReport.UmengPage {

    private final String JUMP_OUT_TAG = "babytingout";
    private final String JUMP_INNER_TAG = "babytinginner";

    private final String PAGE_NAME = "大咖详情";
    private KPFrame mCurrentFrame;
    /**
     * Action codes carried through the login check into checkCargoState and handleAfterLoginCheck,
     * which pick the share, purchase or exchange flow from them.
     */
    private final int Type_Share = 1;
    private final int Type_Purchase = 2;
    private final int Type_Exchange = 3;

    /**
     * Returned by getPageName and appended to mVisitPath for the reports and screens launched from
     * here.
     */
    private final String PageName = "收费专辑页";
    private final String NonCoupon = "不使用抵用券";
    /**
     * Trial subset of mStoryList: every loaded story whose eTest is 0, appended page by page in
     * sendRequest and cleared only when a first page replaces the list.
     */
    private ArrayList<Story> mTestStoryList = new ArrayList<Story>();
    private ArrayList<Coupon> mCouponList = new ArrayList<Coupon>();
    /**
     * Chosen in CouponDialog; getPayConfirmStr subtracts its mCouponPrice from the album price,
     * and pay reads its id.
     */
    private Coupon mSelectedCoupon;
    /**
     * Created once by initDialog and reused for every confirm, gift, share and expiry prompt, so
     * each caller resets the OK listener, text and button label before show.
     */
    private AskInfoDialog mAskInfoDialog;
    private CouponDialog mCouponDialog;
    private TextView mCouponText;
    private View mCouponTextView;
    private BoutiqueAlbum mBoutique;
    private TextView mTryListen;
    private TextView mBtnBuy;
    /**
     * Cursor over mTestStoryList; startOrStopControl moves it to the trial item being played.
     */
    private PlayList mPlayList = new PlayList();
    private RequestGetAlbumStorys mRequestGetAlbumStorys = null;
    private BigShotAlbumStoryAdapter mBoutiqueAlbumStoryAdapter;
    /**
     * True only while a first-page load is pending; the next successful response then replaces the
     * list instead of appending to it. Pull-up paging sets it false.
     */
    private volatile boolean isFirstPageRequest = false;
    private RequestPay mPayRequest = null;
    private RequestWillPay mWillPayRequest = null;
    private RequestGetStory mRequestStory = null;
    private RequestCompleteShare mShareRequest = null;
    private RequestGetCargo2 mRequestCargo1 = null;
    private RequestPayInPoint mPayInPointRequest = null;
    private boolean mHasLoadContent = false;
    /**
     * Becomes true after checkCargoState gets a successful reply, so later purchase, share and
     * exchange clicks skip the ownership request.
     */
    private boolean mHaveCheck = false;
    private boolean mNotifyExchangeDead = false;
    /**
     * Point-exchange offer for this cargo; replaced by checkCargoState, marked by exchangeSuc
     * after an exchange and cleared when the album turns out to be owned.
     */
    private CargoPoint mPoint = null;
    private ImageView mImagePlay;
    /**
     * Cached status bar height in pixels; -1 means getStatusBarHeigth has not computed it yet.
     */
    private int StatusBar_Heigth = -1;
    /**
     * Color of the deadline part in coupon text; replaced in onCreate by the
     * boutique_charge_normal resource.
     */
    private int mColor = Color.RED;
    private UIHandler mHandler = new UIHandler();
    /**
     * Album id and name attached to most analytics events from this screen; the list click handler
     * copies it before adding a position key.
     */
    private HashMap<String, String> mMap = new HashMap<String, String>();
    private Story mOpenBookStory = null;
    private RequestGetSpareKeyAlbums mRequestGetSpareKeyAlbums;
    /**
     * Albums from RequestGetSpareKeyAlbums; setListData appends them after the stories.
     */
    private ArrayList<Album> mRecommendAlbum = new ArrayList<>();
    /**
     * Flattened rows the list adapter reads; setListData rebuilds it from mStoryList and
     * mRecommendAlbum.
     */
    private ArrayList<BigShotAlbumStoryAdapter.BigShotListItem> mListData = new ArrayList<>();

    private KPFramePager mFramePager;
    private LocalStoryFrame mListFrame;
    private View mHeaderView;
    private CustomHWRateImageView mHeaderIcon;
    /**
     * Last header scroll offset from onHeaderScroll; touchListener zooms the header only while it
     * is 0.
     */
    private int mScrollY = 0;
    /**
     * Cap on (base width + drag distance) / base width; setZoom stops resizing once a drag would
     * exceed 2.3 times the base width.
     */
    private float mScaleTimes = 2.3f;
    private float mScaleRatio = 0.4f;// 放大缩小系数 ，数值越大，放的越大。
    private float mReplyRatio = 0.6f;// 回弹时长系数，数值越大，回弹越慢。

    /**
     * Base header icon size, captured from the first touch after layout and used as the unzoomed
     * size by setZoom and replyView.
     */
    private int mHeaderIconWidth = 0;
    private int mHeaderIconHeight = 0;

    private boolean isRecored;// 用来判断触屏事件是否只执行一次的变量。
    private float startY;// 记录刚开始时手指的位置。
    /**
     * Multiplier for the title alpha in onHeaderScroll; set by setAlphaScale on the list tab and
     * to 1.4 on the web tab.
     */
    private float alphaScale = 1;

    /**
     * Packs the album, point offer, expiry flag and visit path into the arguments that onCreate
     * reads back under the same keys.
     */
    public static synchronized BigShotDetailFragment newInstanceWithBoutiqueAlbum(
            BoutiqueAlbum iAlbum, CargoPoint iPoint, boolean iNotifyExchangeDead, String visitPath) {

        BigShotDetailFragment fragment = new BigShotDetailFragment();

        Bundle params = new Bundle();

        params.putSerializable("album", iAlbum);
        params.putBoolean("notifydead", iNotifyExchangeDead);
        params.putSerializable("point", iPoint);
        params.putString("visitPath", visitPath);
        fragment.setArguments(params);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mBottomBarState = BabyTingActivity.BottomBarState.NONE;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_big_shot_detail);
        setTitle(PAGE_NAME);

        // Read back under the "album" key written by the factory.
        mBoutique = (BoutiqueAlbum) getSerializableExtra("album", null);

        mMap.put("ALI", String.valueOf(mBoutique.mAlbum.albumId));
        mMap.put("ALN", mBoutique.mAlbum.albumName);

        // The factory never writes "check", so when created through it mHaveCheck starts false and
        // the first purchase, share or exchange goes through checkCargoState.
        mHaveCheck = getBooleanExtra("check", false);
        mNotifyExchangeDead = getBooleanExtra("notifydead", false);
        mPoint = (CargoPoint) getSerializableExtra("point", null);

        if (mBoutique != null && mBoutique.mAlbum != null) {
            UmengReport.onEvent("47002", String.valueOf(mBoutique.mAlbum.albumId));
        } else {
            finish();
        }

        if (!mBoutique.mAlbum.albumName.equals("")) {
            setTitle(mBoutique.mAlbum.albumName);
        }

        mFramePager = (KPFramePager) findViewById(R.id.frame_pager);
        mFramePager.setSelectedTabTextColor(Color.rgb(51, 51, 51));
        initHeader();
        mFramePager.setListener(this);
        // Looks up the system status bar height so the pager header starts below the title bar
        // plus the status bar.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int topSize = getResources().getDimensionPixelSize(resourceId);
        mFramePager.setHeaderStartOffset((int) getResources().getDimension(R.dimen.title_height)
                + topSize);

        // The description tab loads the cargo's page; its scroll view forwards touches to
        // touchListener for the pull-to-zoom header and returns false so scrolling still happens.
        KPWebViewFrame webViewFrame = new KPWebViewFrame(getActivity(), mBoutique.mCargo.mCargoPage);
        webViewFrame.getmScrollView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchListener(v, event);
                return false;
            }
        });
        // The list frame shares its story list and adapter with the fragment through the
        // assignments below.
        mListFrame = new LocalStoryFrame(getActivity(), 0);
        mCurrentFrame = mListFrame;
        // With a preview count the tab reads loaded/preview, e.g. storyCount 12 and uPreCount 30
        // give "资源列表(12/30)"; otherwise it shows the total, e.g. "资源列表(共12个)".
        StringBuilder iBuilder = new StringBuilder();
        if (mBoutique.mAlbum.uPreCount != 0) {
            iBuilder.append("资源列表(")
                    .append(mBoutique.mAlbum.storyCount + "/" + mBoutique.mAlbum.uPreCount)
                    .append(")");
        } else {

            iBuilder.append("资源列表(共").append(mBoutique.mAlbum.storyCount).append("个)");
        }
        mFramePager.addFrame(webViewFrame, "内容介绍");
        mFramePager.addFrame(mListFrame, iBuilder.toString());
        mFramePager.setSelectedLineColor(Color.rgb(225, 179, 85));

        // Makes the inherited mStoryList the same list object as the frame's, so pages added in
        // sendRequest are what the frame's pull-up handler reads for its paging cursor.
        mStoryList = mListFrame.mStoryList;
        mBoutiqueAlbumStoryAdapter = mListFrame.mAdapter;
        mTryListen = (TextView) findViewById(R.id.try_listen);
        mImagePlay = (ImageView) findViewById(R.id.image_play);

        TextView realPrice = (TextView) findViewById(R.id.real_price);
        TextView originalPrice = (TextView) findViewById(R.id.original_price);
        TextView discount = (TextView) findViewById(R.id.discount);

        // A discount of 100 means full price. Otherwise the value is divided by 10 for the label
        // and the prices by 100, e.g. discount 85, balance 1990 and real price 1692 show "8.5折", a
        // struck-through "19.90元" and "16.92元".
        if (mBoutique.mCargo.mCargoDiscount != 100) {
            originalPrice.setVisibility(View.VISIBLE);
            discount.setVisibility(View.VISIBLE);
            discount.setText(mBoutique.mCargo.mCargoDiscount / 10.0f + "折");
            originalPrice.setText(new DecimalFormat("0.00").format((mBoutique.mCargo.mCargoBalance
                    * 1.0f / 100)) + "元");
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            realPrice.setText(new DecimalFormat("0.00").format((mBoutique.mCargo.mCargoRealy * 1.0f / 100))
                    + "元");
        } else {
            originalPrice.setVisibility(View.GONE);
            discount.setVisibility(View.GONE);
            realPrice.setText("¥ "
                    + new DecimalFormat("0.00").format((mBoutique.mCargo.mCargoRealy * 1.0f / 100))
                    + "购买");
        }

        // Video albums relabel the trial button to free preview viewing.
        if (mBoutique.mAlbum.isVideo()) {
            mTryListen.setText("免费试看　　");
        }

        mBtnBuy = (TextView) findViewById(R.id.btn_buy);
        mTryListen.setOnClickListener(this);
        mBtnBuy.setOnClickListener(this);
        mColor = getActivity().getResources().getColor(R.color.boutique_charge_normal);
        // First page load; LocalStoryFrame.onCreate calls requestAlbumStory again, and while the
        // list is still empty that second call cancels and resends the pending request.
        requestAlbumStory();
        // Paired with removeListener in onDestroyView so the controller stops calling into this
        // fragment after its view is gone.
        StoryPlayController.getInstance().addListener(listenerForUI);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UmengReport.onEvent("album_share");
                ShareController.shareAlbum(mBoutique.mAlbum, getActivity(), "album_share_channel");
            }
        });
        // Reports the visit with the incoming path extended by this page's name.
        WSDReport.onEventAlbumVisitPath(mBoutique.mAlbum.albumId, mBoutique.mAlbum.albumName, mVisitPath
                + "-" + getPageName(), 1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The shared confirm dialog is dismissed whenever the fragment stops so it is not left
        // open over a screen that is no longer showing.
        if (mAskInfoDialog != null) {
            mAskInfoDialog.dismiss();
        }
    }

    /**
     * Inflates the header into the pager and fills the icon, sales line, gift button, age range
     * and help button; mBoutique must already be set.
     */
    private void initHeader() {
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.big_shot_header,
                mFramePager, false);
        mFramePager.addHeader(mHeaderView);
        mHeaderIcon = (CustomHWRateImageView) mHeaderView.findViewById(R.id.header_icon);
        TextView iAlbumAge = (TextView) mHeaderView.findViewById(R.id.album_age);
        TextView iAlbumPurchaseCount = (TextView) findViewById(R.id.purchase_count);
        // An album with a featured author (non-zero uID) shows the author's photo and a subscriber
        // count; otherwise the album picture at a 0.475 height-to-width rate and a sales count.
        if (mBoutique.mCargo.mBigCast != null && mBoutique.mCargo.mBigCast.uID != 0) {
            ImageLoader
                    .getInstance()
                    .displayImage(mBoutique.mCargo.mBigCast.sFacepicurl, mHeaderIcon,
                            R.drawable.course_default_pic);
            iAlbumPurchaseCount.setText("已订阅：" + getSaleCount(mBoutique.mCargo.mCargoSaleCount)
                    + "人");
        } else {
            mHeaderIcon.setHWRate(0.475f);
            ImageLoader.getInstance().displayImage(mBoutique.mAlbum.albumPicUrl, mHeaderIcon,
                    R.drawable.album_story_default_bg);
            iAlbumPurchaseCount.setText("销量：" + getSaleCount(mBoutique.mCargo.mCargoSaleCount) + "个");
        }

        View giftView = mHeaderView.findViewById(R.id.gift);
        giftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new GiftInfoDialog(getActivity(), mBoutique, mVisitPath + "-" + getPageName())
                        .show();
            }
        });

        StringBuilder iBuilder = new StringBuilder();
        iBuilder.append("适合");
        // Age text examples: ageEnd 0 or less gives the prenatal wording, ageBegin 3 with ageEnd
        // 99 gives "适合3岁以上", and 3 to 6 gives "适合3-6岁".
        if (mBoutique.mAlbum.ageEnd <= 0) {
            iBuilder.append("胎宝宝");
        } else if (mBoutique.mAlbum.ageEnd > 50) {
            iBuilder.append(mBoutique.mAlbum.ageBegin).append("岁以上");
        } else {
            iBuilder.append(mBoutique.mAlbum.ageBegin).append("-").append(mBoutique.mAlbum.ageEnd)
                    .append("岁");
        }
        iAlbumAge.setText(iBuilder.toString());

        mHeaderView.findViewById(R.id.navigation_help).setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Counts of 10000 or more are shown in units of ten thousand with one decimal, e.g. 12345
     * becomes "1.2万"; 9999 stays "9999".
     */
    private String getSaleCount(long lSaleCount) {
        String strSaleCount = lSaleCount + "";

        if (lSaleCount / 10000 >= 1) {
            strSaleCount = new DecimalFormat("0.0").format(lSaleCount / 10000.0f) + "万";
        } else {
            strSaleCount = strSaleCount + "";
        }
        return strSaleCount;
    }

    /**
     * Shown when UIHandler receives message 3: prefixes the expired-exchange notice to the price
     * sentence and lets OK go straight to pay.
     */
    private void showExchangeDeadDialog() {
        if (initDialog(getActivity(), false)) {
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
     * Cancels the page request and detaches its listener so a late reply cannot update the list;
     * the same cancel-detach-null pattern is used by the other cancel helpers.
     */
    private void cancelAlbumStoryRequest() {
        if (mRequestGetAlbumStorys != null) {
            mRequestGetAlbumStorys.cancelRequest();
            mRequestGetAlbumStorys.setOnResponseListener(null);
            mRequestGetAlbumStorys = null;
        }
    }

    /**
     * Loads the first page only when nothing is loaded yet. Offline, it shows a toast and an alert
     * whose click retries this method.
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
     * Runs once the album is owned, whether bought, exchanged, shared for or already purchased. It
     * refreshes the player's copy of this album, swaps in the owned-album screen when hosted by
     * the manager fragment, then shows a gift, red-packet or plain toast message.
     */
    private void doWhenPaySuccess(final com.telsarel.babyting.ui.common.Present iPresent, String iToastText) {
        // If the player's current list starts with this album, its data is replaced by a copy of
        // mStoryList and the cargo data cleared, so playback continues from the owned album.
        ArrayList<Story> stories = StoryPlayController.getInstance().getListLogic()
                .getStoryList();
        if (stories.size() > 0 && stories.get(0).albumId == mBoutique.mAlbum.albumId) {
            StoryPlayController.getInstance().getListLogic()
                    .setDatas(0, new ArrayList<Story>(mStoryList));
            StoryPlayController.getInstance().getListLogic().setCargeDatas(null);
        }
        final BoutiqueAlbum iBoutiqueAlbum = mBoutique;

        // Replaces this screen inside the manager container with AlbumStoryFragment; state loss is
        // allowed and any failure is ignored so the success message below still runs.
        if (mAlbumStoryManagerFragment != null) {
            try {
                AlbumStoryFragment fragment = AlbumStoryFragment.newInstance(mBoutique.mAlbum,
                        iPresent, mPoint, false, mBoutique.mCargo.mCargoPage, mBoutique.mCargo, mVisitPath
                                + "-" + getPageName());
                getFragmentManager().beginTransaction().replace(R.id.manager_content, fragment)
                        .commitAllowingStateLoss();
            } catch (Exception e) {
            }

        }
        if (iBoutiqueAlbum != null) {
            final Activity iActivity = getParentActivity();
            if (initDialog(iActivity, false)) {
                StringBuilder iBuilder = new StringBuilder();
                // Type 0 presents with gifts left offer sharing the album with friends, the number
                // shown being mLimit; type 1 offers a red packet, whose successful share calls
                // requestShare.
                if (iPresent != null && iPresent.mType == 0
                        && iPresent.getPresentableTimes() > 0) {
                    iBuilder.append("恭喜，你已拥有《").append(iBoutiqueAlbum.mAlbum.albumName)
                            .append("》专辑，同时获得了把它赠送给").append(iPresent.mLimit).append("位好友的机会，")
                            .append("赶快行动吧。");

                    mAskInfoDialog.setInfo(iBuilder.toString()).setOkButtonText("赠送好友")
                            .setOKListener(new AskInfoDialog.AskInfoDialogListener() {

                                @Override
                                public void onOkClick(Object ex) {
                                    ShareController.shareAlbumPresent(iBoutiqueAlbum.mAlbum,
                                            iPresent, iActivity);
                                    UmengReport.onEvent("48011",
                                            String.valueOf(mBoutique.mAlbum.albumId));
                                }
                            }).show();

                } else if (iPresent != null
                        && iPresent.mType == 1
                        && iPresent.getPresentableTimes() > 0) {
                    iBuilder.append("恭喜，你已拥有《").append(iBoutiqueAlbum.mAlbum.albumName)
                            .append("》专辑，同时还可以发红包给小伙伴，赶快行动吧！");
                    mAskInfoDialog.setOkButtonText("发红包");
                    mAskInfoDialog.setInfo(iBuilder.toString()).setOKListener(
                            new AskInfoDialog.AskInfoDialogListener() {

                                @Override
                                public void onOkClick(Object ex) {
                                    ShareController.shareToGetAlbum(iBoutiqueAlbum.mAlbum, iActivity,
                                            new ShareBuilder.ShareSuccessListener() {

                                                @Override
                                                public void onShareSuccess(ShareDialog.Share_Type type) {
                                                    requestShare();
                                                }
                                            });

                                }
                            }).show();

                } else if (iToastText != null) {
                    // Reached only when there is no usable present; callers pass null here when no
                    // toast is wanted.
                    showToast(iToastText);
                }
            }
        }
    }

    /**
     * 拉取专辑资源列表，lastId 为 0 时拉取第一页
     * 
     * @param lastId
     * @param modeType
     */
    private void sendRequest(final long lastId, final int modeType) {
        // Loads one page of album stories: lastId 0 asks for the first page, otherwise the page
        // after that story. Only one page request exists at a time, and the reply refreshes list
        // rows, recommendations, trial stories and the playing marker.
        cancelAlbumStoryRequest();

        mRequestGetAlbumStorys = new RequestGetAlbumStorys(mBoutique.mAlbum.albumId,
                mBoutique.mAlbum.albumName, lastId, modeType);
        mRequestGetAlbumStorys.setIsStoreDB(false);
        mRequestGetAlbumStorys.setOnResponseListener(new ResponseHandler() {

            @Override
            public void onResponse(Object... response) {
                dismissLoadingDialog();

                if (response != null && response.length > 1) {
                    @SuppressWarnings("unchecked")
                    ArrayList<Story> storyList = (ArrayList<Story>) response[0];
                    Integer count = (Integer) response[1];

                    // Only the first page's total count is trusted to update the album's story
                    // count.
                    if (count != null && count > 0 && lastId == 0) {
                        mBoutique.mAlbum.storyCount = count;
                    }

                    if (storyList != null && storyList.size() != 0) {

                        // The first page replaces both lists so a reload does not duplicate
                        // stories or trial entries; later pages append.
                        if (isFirstPageRequest) {
                            hideAlertView();
                            isFirstPageRequest = false;
                            mStoryList.clear();
                            mTestStoryList.clear();

                            mStoryList.addAll(storyList);
                        } else {
                            mStoryList.addAll(storyList);
                        }
                        setListData();
                        // Recommendations are refetched after every page; getRecommendAlbums
                        // cancels any earlier one.
                        getRecommendAlbums();
                        // Only this page's stories are scanned, since earlier pages already added
                        // their trial items.
                        for (Story iStory : storyList) {
                            if (iStory != null && iStory.eTest == 0) {
                                mTestStoryList.add(iStory);
                            }
                        }

                        // If something is already playing, the list and play button are re-marked
                        // so a playing trial item shows its state after the list changes.
                        AudioClient iClient = StoryPlayController.getInstance().getClient();
                        if (iClient != null && iClient.isPlaying()) {
                            refreshPlayingTag(true);

                        }

                    }
                }
            }

            @Override
            public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                dismissLoadingDialog();

                // The retry alert appears only when nothing is loaded; a failed later page just
                // hides the alert and keeps the existing rows.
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

    @SuppressWarnings("unused")
    private void setListViewVisible(boolean visible) {

        // Changes mContentView visibility only when it differs from the requested state.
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

    @Override
    public void onClick(View v) {
        // The back, help, buy and try-listen controls share this handler by view id.
        int id = v.getId();
        switch (id) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.navigation_help:
                UmengReport.onEvent("payalbum_help", mMap);
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("url",
                        "http://help.example/pay/payhelp.html");
                intent.putExtra("title", "帮助");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                break;
            case R.id.btn_buy:
                doPurchase();
                break;
            case R.id.try_listen:
                // Needs at least one trial story. If a trial story is already playing it is
                // toggled; otherwise the first trial story is played, passing the list's first
                // visible row.
                if (mTestStoryList != null && mTestStoryList.size() >= 1) {
                    AudioClient iClient = StoryPlayController.getInstance().getClient();

                    if (iClient != null && iClient.isPlaying()) {
                        Story iItem = (Story) iClient.getCurItem();
                        if (mTestStoryList.indexOf(iItem) > -1) {
                            tryListen(iItem, null);
                            break;
                        }
                    }
                    View view = null;
                    if (mListFrame.mListView != null && mListFrame.mListView.getCount() > 0) {
                        view = mListFrame.mListView.getChildAt(0);
                    }
                    tryListen(mTestStoryList.get(0), view);
                }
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
     * 
     * @param iType
     *            1 Type_Share 2 Type_Purchase 3 Type_Exchange
     */
    private void checkCargoState(final int iType) {
        // Asks the server whether this cargo is owned or unlocked by points and refreshes
        // mBoutique.mCargo and mPoint. An owned album goes straight to doWhenPaySuccess; anything
        // else, including a failed request or no network, continues with the requested flow.
        if (NetUtils.isNetConnected()) {
            showLoadingDialog();
            cancelCargoRequest();

            mRequestCargo1 = new RequestGetCargo2(mBoutique.mCargo.mCargoID);
            mRequestCargo1.setOnResponseListener(new ResponseHandler() {

                @Override
                public void onResponseError(int errorCode, String errorMessage,
                        Object aRespnoseData) {
                    // A failed check does not block the user: the flow continues as if the album
                    // were not owned, and mHaveCheck stays false so the next click checks again.
                    handleAfterLoginCheck(iType);

                }

                @Override
                public void onResponse(Object... response) {
                    mHaveCheck = true;
                    Present iPresent = null;
                    Present iTicket = null;
                    boolean iHasPurchased = false;
                    // Reply layout by position: cargo, present, ticket, purchased flag, point
                    // offer; a null cargo leaves every value at its default, so the album counts
                    // as not owned.
                    if (response != null && response[0] != null) {
                        mBoutique.mCargo = (Cargo) response[0];
                        iPresent = (Present) response[1];
                        iTicket = (Present) response[2];
                        iHasPurchased = (Boolean) response[3];
                        mPoint = (CargoPoint) response[4];
                    }

                    // Bought outright, or unlocked by a used and still valid point exchange, both
                    // count as owned; choosePresent picks which of the two presents the success
                    // dialog offers.
                    if (iHasPurchased) {
                        mPoint = null;
                        dismissLoadingDialog();

                        doWhenPaySuccess(
                                com.telsarel.babyting.ui.common.Present.choosePresent(iPresent, iTicket),
                                null);
                    } else if (mPoint != null && mPoint.isUsed() && !mPoint.isInvalidate()) {
                        dismissLoadingDialog();

                        doWhenPaySuccess(
                                com.telsarel.babyting.ui.common.Present.choosePresent(iPresent, iTicket),
                                null);
                    } else {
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
     * Continues a flow once login and ownership are settled: share asks friends to unlock the
     * album, purchase opens the price confirm without coupons, exchange opens the points confirm.
     */
    private void handleAfterLoginCheck(int iType) {
        switch (iType) {
            case Type_Share:
                dismissLoadingDialog();
                ShareController.shareToGetAlbum(mBoutique.mAlbum, getActivity());
                break;
            case Type_Purchase:
                dismissProgressDialog();
                payConfirm(false);
                break;
            case Type_Exchange:
                dismissLoadingDialog();
                exchangeConfirm();
                break;
            default:
                break;
        }
    }

    /**
     * Reports the share click, then runs the share flow after BabyTingLoginManager's login and
     * pay-token check.
     */
    private void beforeSharePurchase() {
        UmengReport.onEvent("48010",
                String.valueOf(mBoutique.mAlbum.albumId));

        BabyTingLoginManager.getInstance().checkLoginPayTokenStateExcuteRunnable(getActivity(),
                new Runnable() {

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
     * Same login gate as beforeSharePurchase; once ownership is known, exchange proceeds only
     * while a point offer exists and is unused.
     */
    private void beforeExchange() {
        UmengReport.onEvent("payalbum_exchange", mMap);

        BabyTingLoginManager.getInstance().checkLoginPayTokenStateExcuteRunnable(getActivity(),
                new Runnable() {

                    @Override
                    public void run() {
                        if (mHaveCheck) {
                            if (mPoint != null && !mPoint.isUsed()) {
                                handleAfterLoginCheck(Type_Exchange);
                            }
                        } else {
                            checkCargoState(Type_Exchange);
                        }
                    }
                });
    }

    /**
     * Asks the user to spend mPoint.getPoint() points for mPoint.getValidateDays() days of access,
     * one exchange per album; OK calls doExchange.
     */
    private void exchangeConfirm() {
        UmengReport.onEvent("payalbum_exchange", mMap);
        if (mPoint != null && !mPoint.isUsed()) {
            if (initDialog(getActivity(), false)) {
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
     * Spends points to unlock the album. Success needs a start and end time from the server;
     * login-expired errors re-login and retry; other errors go through handleErrorCode before the
     * message is shown.
     */
    private void doExchange() {
        if (NetUtils.isNetConnected()) {
            showLoadingDialog();
            cancelPayInPointRequest();
            mPayInPointRequest = new RequestPayInPoint(mBoutique.mCargo.mCargoID);
            mPayInPointRequest.setOnResponseListener(new ResponseHandler() {

                @Override
                public void onResponseError(int errorCode, String errorMessage,
                        Object aRespnoseData) {
                    dismissLoadingDialog();
                    // Error codes 6 and 17 are handled as an expired login: after the re-login
                    // dialog the exchange is retried.
                    if (errorCode == 6 || errorCode == 17) {
                        showToast("登录已过期，请重新登录");
                        BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(getActivity(),
                                new Runnable() {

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
                    if (response != null && response.length > 1) {
                        Long iStart = (Long) response[0];
                        Long iEnd = (Long) response[1];
                        // The pair must be positive and increasing, e.g. start 100 and end 200 is
                        // accepted, while 0 or an end not after start counts as a failed exchange.
                        if (iStart != null && iEnd != null && iStart > 0 && iEnd > iStart) {
                            if (mPoint != null) {
                                mPoint.exchangeSuc(iStart, iEnd);
                                String iToast = "恭喜您兑换成功，该专辑所有资源可免费使用" + mPoint.getValidateDays()
                                        + "天";
                                doWhenPaySuccess(null, iToast);

                            } else {
                                String iToast = "恭喜您兑换成功";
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

        // Reported on every call, including when offline and no request was sent.
        UmengReport.onEvent("51002",
                String.valueOf(mBoutique.mAlbum.albumId));
    }

    /**
     * Buy button entry: after the login and pay-token check, opens the price confirm directly if
     * ownership was already checked, otherwise checks first.
     */
    public void doPurchase() {
        BabyTingLoginManager.getInstance().checkLoginPayTokenStateExcuteRunnable(getActivity(),
                new Runnable() {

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
     * Plays a trial item. Audio with a usable URL toggles at once; otherwise the story's URLs are
     * fetched first. Video plays the trial list from this item, or from the first item if it is
     * not in it. Callers must pass a non-null story, since it is reported at the end.
     */
    private void tryListen(Story iStory, View view) {
        if (mTestStoryList.size() > 0) {
            if (mBoutique.mAlbum.isAudio()) {
                if (iStory.isUrlEffect()) {
                    startOrStopControl(iStory);
                } else {
                    requestGetStory(iStory);
                }
            } else if (mBoutique.mAlbum.isVideo()) {
                // Video playback gets the trial list to play and the full list as its second list.
                int iPosition = mTestStoryList.indexOf(iStory);
                if (iPosition < 0) {
                    iPosition = 0;
                }
                StoryPlayController.getInstance().playStoryList(getActivity(), iPosition, iStory,
                        mTestStoryList, true, true, mStoryList);
            }
        } else {
            showToast("暂无试听资源");
        }
        UmengReport.onEvent("47003", String.valueOf(mBoutique.mAlbum.albumId));
        KPReport.onMediaAction(iStory.storyId, 10, iStory.modeType);
    }

    /**
     * Index in mTestStoryList of the given story id, falling back to 0 when absent, e.g. ids [5,
     * 8, 9] give 1 for 8 and 0 for 7.
     */
    private int getTestListenPosition(long iStoryId) {
        int i = 0;
        int size = mTestStoryList.size();
        for (; i < size; i++) {
            if (mTestStoryList.get(i).storyId == iStoryId) {
                break;
            }
        }
        if (i >= size) {
            i = 0;
        }
        return i;
    }

    /**
     * Shows the purchase confirm with the price sentence; OK calls pay. iShowSpinner decides
     * whether the coupon row is shown, and the coupon text is refreshed from mSelectedCoupon after
     * show.
     */
    private void payConfirm(boolean iShowSpinner) {
        UmengReport.onEvent("payalbum_pay", mMap);

        if (initDialog(getActivity(), iShowSpinner)) {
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
            // getText returns null when no coupon is selected, which clears the row text.
            mCouponText.setText(getText(mSelectedCoupon));
        }
    }

    /**
     * Builds the shared confirm dialog on first use and shows or hides its coupon row; returns
     * whether the dialog exists, so with no activity on the first call nothing is shown.
     */
    private boolean initDialog(Activity iActivity, boolean iShowSpinner) {
        if (iActivity != null && mAskInfoDialog == null) {
            View iView = iActivity.getLayoutInflater().inflate(R.layout.dialog_money, null);
            // Dialog width is the screen width minus 70 pixels.
            int width = ScreenUtil.getWidthPixels() - 70;
            mAskInfoDialog = new AskInfoDialog(iActivity, null, iView, width);
            mAskInfoDialog.setCancelable(true);
            mAskInfoDialog.setCanceledOnTouchOutside(true);

            mCouponTextView = mAskInfoDialog.findViewById(R.id.coupon_rl);

            if (mCouponTextView != null) {
                mCouponText = (TextView) mCouponTextView.findViewById(R.id.coupon_text);
            }
        }

        // With the spinner the row resets to the no-coupon text and clicks open the coupon list;
        // without it the row is hidden and its click listener removed.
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
     * Opens the coupon list directly below the coupon row, matching its left edge and width.
     */
    private void showMyCoupon() {
        if (mCouponText != null) {
            int[] location = new int[2];
            mCouponText.getLocationOnScreen(location);
            if (getActivity() != null) {
                if (mCouponDialog == null) {
                    mCouponDialog = new CouponDialog(getActivity(), R.style.btn_dialog);
                }
                // The on-screen y of the row's bottom edge has the status bar height subtracted
                // before it is used as the dialog window's y.
                mCouponDialog.setLayout(location[0], location[1] + mCouponText.getHeight()
                        - getStatusBarHeigth(), mCouponText.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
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

    private void cancelRequestShare() {
        if (mShareRequest != null) {
            mShareRequest.setOnResponseListener(null);
            mShareRequest.cancelRequest();
            mShareRequest = null;
        }
    }

    /**
     * Tells the server a share was completed so the album is unlocked. Success and error code 13
     * both count as owned; login-expired errors re-login, share again and call this method on that
     * share's success.
     */
    private void requestShare() {
        showLoadingDialog();
        cancelRequestShare();
        mShareRequest = new RequestCompleteShare(mBoutique.mCargo.mCargoID,
                mBoutique.mCargo.mCargoSubID);
        mShareRequest.setOnResponseListener(new ResponseHandler() {

            @Override
            public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                dismissLoadingDialog();

                // Error codes 6 and 17 are treated as an expired login.
                if (errorCode == 6 || errorCode == 17) {
                    showToast("登录已过期，请重新登录");
                    BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(getActivity(),
                            new Runnable() {

                                @Override
                                public void run() {
                                    ShareController.shareToGetAlbum(mBoutique.mAlbum,
                                            getActivity(), new ShareBuilder.ShareSuccessListener() {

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
     * Fetches fresh resource details for a story whose URL is not usable, copies them into the
     * given Story and then starts it.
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
                        // Copies into the existing object rather than replacing it, so the same
                        // instance held in mStoryList and mTestStoryList carries the refreshed
                        // URLs, versions, sizes and timestamp.
                        iStory.storyLowRes = tStory.storyLowRes;
                        iStory.storyLowResVersion = tStory.storyLowResVersion;
                        iStory.storyLowResSize = tStory.storyLowResSize;
                        iStory.storyHighRes = tStory.storyHighRes;
                        iStory.storyHighResVersion = tStory.storyHighResVersion;
                        iStory.storyHighResSize = tStory.storyHighResSize;
                        iStory.UrlTimeStamp = tStory.UrlTimeStamp;

                        startOrStopControl(iStory);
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
     * Replaces any pending recommendation request. A non-empty reply replaces mRecommendAlbum; an
     * empty one keeps the old albums. Both paths rebuild the rows.
     */
    private void getRecommendAlbums() {
        if (mRequestGetSpareKeyAlbums != null) {
            mRequestGetSpareKeyAlbums.cancelRequest();
            mRequestGetSpareKeyAlbums = null;
        }
        mRequestGetSpareKeyAlbums = new RequestGetSpareKeyAlbums(mBoutique.mAlbum.albumId);
        mRequestGetSpareKeyAlbums.setOnResponseListener(new ResponseHandler() {
            @Override
            public void onResponse(Object... response) {
                ArrayList<Album> albums = (ArrayList<Album>) response[0];
                if (albums != null && albums.size() > 0) {
                    mRecommendAlbum = albums;
                    setListData();
                }
            }

            @Override
            public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                setListData();
            }
        });
        mRequestGetSpareKeyAlbums.excuteAsync();
    }

    // 列表项类型：0 资源，1 推荐标题，2 推荐专辑
    private void setListData() {
        // Returns without touching the rows until at least one story is loaded, so recommendations
        // never show alone. Otherwise rows are rebuilt from scratch, e.g. 3 stories and 2 albums
        // give 6 rows: 3 stories, one heading, 2 albums.
        if (mStoryList == null || mStoryList.size() == 0) {
            return;
        }
        mListData.clear();
        for (Story story : mStoryList) {
            BigShotAlbumStoryAdapter.BigShotListItem iItem = new BigShotAlbumStoryAdapter.BigShotListItem();
            iItem.type = 0;
            iItem.story = story;
            mListData.add(iItem);
        }
        if (mRecommendAlbum != null && mRecommendAlbum.size() > 0) {
            BigShotAlbumStoryAdapter.BigShotListItem iItem = new BigShotAlbumStoryAdapter.BigShotListItem();
            iItem.type = 1;
            mListData.add(iItem);
            for (Album album : mRecommendAlbum) {
                BigShotAlbumStoryAdapter.BigShotListItem albumItem = new BigShotAlbumStoryAdapter.BigShotListItem();
                albumItem.type = 2;
                albumItem.album = album;
                mListData.add(albumItem);
            }
        }
        mBoutiqueAlbumStoryAdapter.notifyDataSetChanged();
    }

    /**
     * Handles codes that mean access already exists: 13 clears the point offer and 26 marks it
     * with exchangeSuc(-1, -1), then both run the success path; every code returns true.
     */
    private boolean handleErrorCode(int errorCode) {
        switch (errorCode) {
            case 13: {
                mPoint = null;
                doWhenPaySuccess(null, null);
                return true;
            }
            case 26: {
                if (mPoint != null) {
                    mPoint.exchangeSuc(-1, -1);
                }
                doWhenPaySuccess(null, null);
                return true;
            }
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
     * Shows the loading dialog, cancels a pending pay request and takes the selected coupon's id
     * when it is positive, otherwise 0.
     */
    private void pay() {
        showLoadingDialog();
        cancelPayRequest();
        long mCouponID = 0;
        if (mSelectedCoupon != null && mSelectedCoupon.mCouponID > 0) {
            mCouponID = mSelectedCoupon.mCouponID;
        }
    }

    /**
     * Toggles trial playback: if this story is the player's current item and playing, it stops and
     * the button resets; otherwise the trial list starts at this story.
     */
    private void startOrStopControl(Story iStory) {
        int i = 0;
        AudioClient iClient = StoryPlayController.getInstance().getClient();
        int tPos = getTestListenPosition(iStory.storyId);
        if (iClient != null) {
            PlayItem iItem = iClient.getCurItem();
            if (iItem != null && iItem instanceof Story
                    && ((Story) iItem).storyId == iStory.storyId && iClient.isPlaying()) {
                iClient.stop(false);
                refreshPlayingTag(false);
                mImagePlay.setImageResource(R.drawable.bigshot_play);
                if (iStory.isAudio()) {
                    mTryListen.setText("免费试听　　");
                }
            } else if (tPos >= 0 && tPos < mTestStoryList.size()) {
                // getTestListenPosition falls back to 0, so with any trial stories loaded this
                // branch runs for any story not currently playing.
                mPlayList.setPlayPosition(tPos);
                ArrayList<Story> iStorys = new ArrayList<Story>();
                iStorys.addAll(mStoryList);
                // The second list given to the player holds the non-trial stories: all loaded
                // stories minus the trial ones.
                iStorys.removeAll(mTestStoryList);
                int index = mTestStoryList.indexOf(iStory);
                StoryPlayController.getInstance().playStoryList(getActivity(), index >= 0 ? index : i,
                        iStory, mTestStoryList, true, true, iStorys);
                mImagePlay.setImageResource(R.drawable.bigshot_pause);
                if (iStory.isAudio()) {
                    mTryListen.setText("试听中　　");
                }
            }
        }
    }

    /**
     * Cyclic cursor over mTestStoryList; it shares the outer list, so its index can run past the
     * end if that list shrinks.
     */
    private class PlayList {
        private int mCurIndex = 0;

        public PlayItem getNextPlayItem() {
            PlayItem item = null;
            // Advances until the last item and then wraps, e.g. with 3 trial items index 2 wraps
            // to 0 and returns the first item.
            if (mCurIndex < mTestStoryList.size() - 1) {
                mCurIndex++;
                if (mCurIndex >= 0)
                    item = mTestStoryList.get(mCurIndex);
            } else {
                mCurIndex = 0;
                item = mTestStoryList.get(mCurIndex);
            }
            return item;
        }

        public PlayItem getCurPlayItem() {
            return mCurIndex >= 0 && mCurIndex < mTestStoryList.size() ? mTestStoryList
                    .get(mCurIndex) : null;
        }

        public void setPlayPosition(int index) {
            mCurIndex = index;
        }

    }

    /**
     * Updates the list's playing marker and the play button, but only when the player's current
     * item is one of the trial stories; the button text changes for audio only.
     */
    private void refreshPlayingTag(boolean isPlaying) {
        AudioClient iClient = StoryPlayController.getInstance().getClient();
        if (iClient != null) {
            Story iItem = (Story) iClient.getCurItem();
            if (iItem != null && mTestStoryList.size() > 0) {
                if (mTestStoryList.indexOf(iItem) > -1) {
                    mBoutiqueAlbumStoryAdapter.setIsPlaying(isPlaying);
                    mBoutiqueAlbumStoryAdapter.setIsPlayingId(iItem.storyId);
                    mBoutiqueAlbumStoryAdapter.notifyDataSetChanged();

                    if (isPlaying) {
                        mImagePlay.setImageResource(R.drawable.bigshot_pause);
                        if (iItem.isAudio()) {
                            mTryListen.setText("试听中　　");
                        }
                    } else {
                        mImagePlay.setImageResource(R.drawable.bigshot_play);
                        if (iItem.isAudio()) {
                            mTryListen.setText("免费试听　　");
                        }
                    }
                }
            }
        }
    }

    /**
     * Playback callbacks: start, pause and item change refresh the trial markers, and errors show
     * the status code in a toast.
     */
    StoryPlayController.ListenerForUI listenerForUI = new StoryPlayController.ListenerForUI() {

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
        public void onError(int aStatus) {
            showToast("播放失败:" + aStatus);
        }

        @Override
        public void onComplete(boolean playFinish) {
        }

        @Override
        public void onChangeItem(PlayItem aItem) {
            refreshPlayingTag(true);
        }

        @Override
        public void onGetTotalTime(int aTotalTime) {

        }

        @Override
        public void onPlayTime(int aCurTime) {
        }

        @Override
        public void onBufferUpdata(int pro, int aCurTime) {

        }

    };

    /**
     * Cancels several pending requests and unregisters the play listener before the view goes
     * away, so callbacks do not reach the destroyed views.
     */
    @Override
    public void onDestroyView() {
        cancelRequestStory();
        cancelAlbumStoryRequest();
        cancelPayRequest();
        cancelCargoRequest();
        cancelRequestShare();
        StoryPlayController.getInstance().removeListener(listenerForUI);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Message 3 opens the expired-exchange dialog; other codes do nothing here before the base
     * handler runs.
     */
    private class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    int arg1 = msg.arg1;
                    break;
                }
                case 3: {
                    showExchangeDeadDialog();
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * The list tab sizes the title fade from the number of loaded stories; the description tab
     * uses a fixed factor of 1.4.
     */
    @Override
    public void onFrameChanged(int index, KPFrame frame) {
        mCurrentFrame = frame;
        if (mCurrentFrame instanceof LocalStoryFrame) {
            setAlphaScale();
        } else {
            alphaScale = 1.4f;
        }
    }

    @Override
    public void onTabModeChanged(boolean simpleMode) {

    }

    @Override
    public void onHeaderScroll(int scrollY) {
        // set image move
        KPLog.i("BigShotDetailFragment", "scrollY = " + scrollY);
        // Stored so touchListener only zooms when the header is scrolled fully back to the top.
        mScrollY = scrollY;
        // Moves the icon at half the scroll speed for a parallax effect, e.g. scrollY 200 shifts
        // it by 100.
        mHeaderIcon.setTranslationY(scrollY / 2);

        // set the header title show
        int imageH = mHeaderIcon.getHeight();
        int titleH = (int) getResources().getDimension(R.dimen.title_height);
        if (imageH != 0) {
            mTitltTextView.setVisibility(View.VISIBLE);
            // Fades the title in over the icon height minus the title bar, e.g. icon 600, title
            // bar 100 and scrollY 250 give 0.5 times alphaScale; values above 1 are handed to
            // setAlpha as they are.
            mTitltTextView.setAlpha((float) (scrollY) / (imageH - titleH) * alphaScale);
        }
    }

    /*
     * 根据资源数量计算标题透明度系数
     */
    private void setAlphaScale() {
        if (mStoryList != null) {
            // Eight or more stories give 1.3. Below that the integer division gives 1 for 1 to 7
            // stories and 2 for an empty list.
            alphaScale = mStoryList.size() > 7 ? 1.3f : (10 - mStoryList.size()) / 10 + 1;
        }
    }

    /**
     * Fades the title in only if it is not already visible and an activity is attached.
     */
    private void showNavigationLayout() {
        if (mTitltTextView != null && mTitltTextView.getVisibility() != View.VISIBLE
                && getActivity() != null) {
            Animation appear = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
            mTitltTextView.clearAnimation();
            mTitltTextView.startAnimation(appear);
            mTitltTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of showNavigationLayout: fades the title out and leaves it INVISIBLE, keeping its
     * space.
     */
    private void hideNavigationLayout() {
        if (mTitltTextView != null && mTitltTextView.getVisibility() == View.VISIBLE
                && getActivity() != null) {
            Animation disappear = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
            mTitltTextView.clearAnimation();
            mTitltTextView.startAnimation(disappear);
            mTitltTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Coupon id -1 stands for the no-coupon choice. Otherwise the text is amount plus deadline,
     * with the deadline part colored mColor at 12dp; a null coupon gives null.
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
                string.setSpan(new ForegroundColorSpan(mColor), iStr01.length(), iStr02.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                string.setSpan(new AbsoluteSizeSpan(12, true), iStr01.length(), iStr02.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return sequence;
    }

    /**
     * Builds the purchase sentence from the cargo price minus the selected coupon, floored at 0,
     * e.g. price 1990 and coupon 500 give "¥14.90 (1490 宝贝豆)", with the amount in red and the bean
     * count gray at 14dp.
     */
    private CharSequence getPayConfirmStr() {
        long t = 0;
        if (mSelectedCoupon != null) {
            t = mSelectedCoupon.mCouponPrice;
        }

        long realPrice = mBoutique.mCargo.getPrice() - t;
        if (realPrice < 0) {
            realPrice = 0;
        }
        String s01 = "¥" + new DecimalFormat("0.00").format(realPrice * 1.0f / 100);
        String s02 = s01 + " (" + realPrice + " 宝贝豆)";

        SpannableString iSpannable = new SpannableString(s02);
        iSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, s01.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int grayColor = Color.GRAY;

        if (getActivity() != null) {
            grayColor = getActivity().getResources().getColor(R.color.item_desc);
        }

        iSpannable.setSpan(new ForegroundColorSpan(grayColor), s01.length(), s02.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        iSpannable.setSpan(new AbsoluteSizeSpan(14, true), s01.length(), s02.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder iBuilder = new SpannableStringBuilder();
        iBuilder.append("只需要花费您");
        iBuilder.append(iSpannable);
        iBuilder.append("就可以拥有该专辑，确认购买吗？");

        return iBuilder;
    }

    /**
     * Reads the status bar height once through reflection on the framework's internal dimen class,
     * falls back to 50 pixels if that fails, and caches the result.
     */
    private int getStatusBarHeigth() {
        int iHeigthInPX = 0;
        if (StatusBar_Heigth != -1) {
            iHeigthInPX = StatusBar_Heigth;
        } else {
            iHeigthInPX = 50;
            try {
                Class<?> iDimenClass = Class.forName("com.android.internal.R$dimen");
                Object iDimenClassObj = iDimenClass.newInstance();
                int iHeigthInDIP = Integer.parseInt(iDimenClass.getField("status_bar_height").get(
                        iDimenClassObj).toString());
                iHeigthInPX = getResources().getDimensionPixelSize(iHeigthInDIP);
            } catch (Exception e1) {
                KPLog.w("无法获取状态栏高度", e1);
            }
            StatusBar_Heigth = iHeigthInPX;
        }

        return iHeigthInPX;
    }

    @Override
    public boolean isSingleTask() {
        // Reports to the host that only one instance of this screen should be kept.
        return true;
    }

    /**
     * Second pager tab: a list of story, heading and recommended-album rows with pull-up paging.
     * Its story list is aliased by the fragment, while its adapter reads the fragment's mListData.
     */
    private class LocalStoryFrame extends KPListFrame {

        KPScrollableListView mListView;
        /**
         * Same object as the fragment's mStoryList after onCreate assigns it, so paging writes and
         * reads here go through one list.
         */
        ArrayList<Story> mStoryList = new ArrayList<Story>();
        private Activity mActivity;
        int mType;
        BigShotAlbumStoryAdapter mAdapter;

        public LocalStoryFrame(Activity activity, int type) {
            super(activity, R.layout.frame_prompt_layout);
            mActivity = activity;
            mType = type;
            // The adapter is bound to the outer mListData, so rows change only through
            // setListData, not through edits to mStoryList.
            mAdapter = new BigShotAlbumStoryAdapter(mActivity, mListData);
        }

        @Override
        public View onCreateView(ViewGroup container) {
            return LayoutInflater.from(getContext()).inflate(R.layout.local_bigshot_layout, container,
                    false);
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            // Configures the list, wires clicks, paging and zoom touches, then starts the first
            // load if the list is still empty.
            mListView = getListView();
            mListView.setDivider(BigShotDetailFragment.this.getResources()
                    .getDrawable(R.drawable.list_item_divider_big_shot));
            mListView.setDividerHeight(2);
            mListView.setBackgroundColor(0xffffff);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BigShotAlbumStoryAdapter.BigShotListItem iItem = (BigShotAlbumStoryAdapter.BigShotListItem) parent
                            .getItemAtPosition(position);
                    if (iItem != null && iItem.type == 0) {
                        Story iStory = iItem.story;
                        if (iStory != null) {
                            // Trial stories play, and the first ten positions are reported 1-based
                            // under a key for audio, video or other media; any non-trial row
                            // starts the purchase flow.
                            if (iStory.eTest == 0) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.putAll(mMap);
                                if (iStory.isAudio()) {
                                    if (position < 10)
                                        map.put("AUP", String.valueOf(position + 1));
                                } else if (iStory.isVideo()) {
                                    if (position < 10)
                                        map.put("VIP", String.valueOf(position + 1));

                                } else {
                                    if (position < 10)
                                        map.put("BOP", String.valueOf(position + 1));
                                }
                                UmengReport.onEvent("payalbum_list_audiotest", map);

                                tryListen(iStory, view);
                            } else {
                                doPurchase();
                            }
                        }
                    } else if (iItem != null && iItem.type == 2) {
                        Album album = iItem.album;
                        if (album != null) {
                            StringBuilder iBuilder = new StringBuilder();
                            // Recommended albums open through an in-app action URI: modeType 0
                            // goes to the category album page, anything else to the radio album
                            // page, with the visit path extended for recommendations.
                            if (album.modeType == 0) {
                                iBuilder.append("babyting://category/albumstory?");
                                iBuilder.append("type=").append(album.storyType);
                                iBuilder.append("&id=").append(album.albumId);
                                iBuilder.append("&title=").append(album.albumName);
                                iBuilder.append("&age=").append(99);
                            } else {
                                iBuilder.append("babyting://radio/album/story?id=").append(
                                        album.albumId);
                            }

                            BabytingAction.onAction(Uri.parse(iBuilder.toString()),
                                    BigShotDetailFragment.this.getActivity(), mVisitPath + "-可能喜欢");
                        }
                    }

                }
            });

            mListView.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {

                @Override
                public void pullUpToRefresh() {
                    // Pull-up always appends: the last loaded story's id and modeType are the
                    // cursor for the next page, and nothing is sent while the list is empty.
                    isFirstPageRequest = false;
                    if (mStoryList == null || mStoryList.size() == 0) {
                        return;
                    }
                    Story lastStory = mStoryList.get(mStoryList.size() - 1);
                    if (lastStory != null) {
                        sendRequest(lastStory.storyId, lastStory.modeType);
                    }
                }
            });
            // Forwards touches to the header zoom and returns false so the list keeps its own
            // scrolling.
            mListView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touchListener(v, event);
                    return false;
                }
            });
            mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
            mListView.setAdapter(mAdapter);
            setItemHeight(R.dimen.px_142);

            requestAlbumStory();
            updateListView();
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);

            if (mListView.getLastVisiblePosition() == (mListView.getCount() - 1)) {
            }

        }

        /**
         * With no rows, shows an alert that sends the user to the home tab and reports the click;
         * otherwise hides it.
         */
        private void updateEmptyListUI() {
            if (mAdapter.getCount() == 0) {
                String str = null;
                int icon = 0;
                String operateText = null;

                showAlertView(str, icon, operateText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BigShotDetailFragment.this.changeTab(BabyTingActivity.Tab.TAB_HOME);
                        UmengReport.onEvent("71002", 0L);
                    }
                });
            } else {
                hideAlertView();
            }
        }

        /**
         * Sorts the shared story list in place; the adapter is only notified, so rows follow it
         * after the next setListData.
         */
        public void sortStory(StorySortController.SortType lastSortType) {
            StorySortController.getInstance().sortStory(mStoryList, lastSortType);
            updateListView();
        }

        public int getCount() {
            return mAdapter != null ? mAdapter.getCount() : 0;
        }

        public void deleteStory(Story story) {
            mStoryList.remove(story);
            updateListView();
        }

        public void updateStoryList(ArrayList<Story> list) {
            mStoryList.clear();
            if (list != null) {
                mStoryList.addAll(list);
            }
            updateListView();
        }

        private void updateListView() {
            mAdapter.notifyDataSetChanged();
        }

        public void onDownloadFinish(Story story) {

        }

        @Override
        protected void onDestory() {
            super.onDestory();
        }

    }

    /**
     * Rows of the coupon list: each convert view keeps its TextView as its tag, and the text comes
     * from the outer getText.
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
            TextView iTextView = (TextView) convertView.getTag();
            if (iTextView != null) {
                iTextView.setText(BigShotDetailFragment.this.getText(mCouponList.get(position)));
            }
        }

    }

    /**
     * Drop-down of coupons placed at a screen position given by setLayout; choosing one sets
     * mSelectedCoupon and refreshes the price in the open confirm dialog.
     */
    private class CouponDialog extends Dialog {

        private ListView mListView;
        private int[] mLocation = new int[2];
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private CouponAdapter mCouponAdapter;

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
                // Position and size are applied in onCreate, which the platform runs before the
                // first show, so they come from the setLayout call made before it.
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = mWidth;
                lp.height = mHeight;
                lp.x = mLocation[0];
                lp.y = mLocation[1];
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                window.setAttributes(lp);
            }

            mListView = (ListView) findViewById(R.id.listview);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen row's text is copied into the coupon row, and the confirm
                    // sentence is rebuilt so the coupon's price is taken off.
                    mSelectedCoupon = (Coupon) parent.getItemAtPosition(position);
                    TextView iText = (TextView) view.getTag();
                    if (iText != null) {
                        mCouponText.setText(iText.getText());
                    }

                    if (mAskInfoDialog != null) {
                        mAskInfoDialog.setInfo(getPayConfirmStr());
                    }
                    dismiss();
                }
            });

            mCouponAdapter = new CouponAdapter(getActivity(), mCouponList);
            mListView.setAdapter(mCouponAdapter);
        }

        public void setLayout(int x, int y, int iWidth, int iHeight) {
            mLocation[0] = x;
            mLocation[1] = y;
            mWidth = iWidth;
            mHeight = iHeight;

            if (mCouponList != null) {
                // Rows are assumed to be 45dp each; if they do not fit below y the height becomes
                // four fifths of the space left, e.g. screen 1920, y 1000, 25 coupons at scale 3
                // need 3375 so the height is 736.
                int diff = (int) (ScreenUtil.getHeightPixels() - y - mCouponList.size() * 45
                        * ScreenUtil.getScale());
                if (diff < 0) {
                    mHeight = (ScreenUtil.getHeightPixels() - y) * 4 / 5;
                } else {
                    mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
        }

        @Override
        public void show() {
            // Shows only when a window exists; any exception from show is ignored.
            try {
                if (getWindow() != null) {
                    super.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void dismiss() {
            try {
                if (getWindow() != null) {
                    super.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Pull-to-zoom for the header: the first move with the header at the top records the start y,
     * later downward moves enlarge the icon by the drag distance, and lifting the finger animates
     * it back.
     */
    private void touchListener(View v, MotionEvent event) {
        if (mHeaderIconWidth == 0 || mHeaderIconHeight == 0) {
            mHeaderIconWidth = mHeaderIcon.getMeasuredWidth();
            mHeaderIconHeight = mHeaderIcon.getMeasuredHeight();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (isRecored) {
                    replyView();
                }
                startY = 0;
                isRecored = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float tempY = event.getY();
                // Zoom only starts while the header is scrolled to the top; otherwise moves are
                // left to normal scrolling.
                if (mScrollY == 0) {

                    if (!isRecored) {
                        startY = tempY;
                        isRecored = true;
                    }
                    if (startY != 0) {
                        if (tempY > startY) {
                            setZoom(tempY - startY);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Grows the icon by mScaleRatio of the drag, keeping its aspect ratio and centered through
     * equal negative side margins. E.g. base 1000x475 and drag 500 give 1200x570 with margins of
     * -100; drags over 1.3 times the base width are ignored.
     */
    private void setZoom(float s) {
        float scaleTimes = (float) ((mHeaderIconWidth + s) / (mHeaderIconWidth * 1.0));
        if (!(scaleTimes > mScaleTimes)) {
            ViewGroup.LayoutParams layoutParams = mHeaderIcon.getLayoutParams();
            layoutParams.width = (int) (mHeaderIconWidth + mScaleRatio * s);
            layoutParams.height = (int) (mHeaderIconHeight * ((mHeaderIconWidth + mScaleRatio * s) / mHeaderIconWidth));
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(-(layoutParams.width - mHeaderIconWidth)
                    / (2), 0, -(layoutParams.width - mHeaderIconWidth) / (2), 0);
            mHeaderIcon.setLayoutParams(layoutParams);
        }
    }

    /**
     * Springs the icon back: it animates the extra width to 0 over mReplyRatio milliseconds per
     * pixel, e.g. 200 extra pixels take 120 ms, slowing down near the end.
     */
    private void replyView() {
        final float distance = mHeaderIcon.getMeasuredWidth() - mHeaderIconWidth;

        ValueAnimator anim = ValueAnimator.ofFloat(distance, 0f).setDuration(
                (long) (mReplyRatio * distance));

        anim.setInterpolator(new DecelerateInterpolator());

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Dividing by mScaleRatio turns the animated width back into a drag distance, so
                // setZoom sets the width to base plus the animated value.
                setZoom(((Float) animation.getAnimatedValue()) / mScaleRatio);
            }

        });

        anim.start();
    }

}
