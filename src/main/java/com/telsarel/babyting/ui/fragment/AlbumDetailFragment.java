/*
 * Shows one album's detail page: a cover header with a play-all button, a list whose rows switch
 * between a details tab and a story-list tab, and the paid-album flow of preview, purchase, point
 * exchange and share rewards. onCreate reads the album from the arguments, then requestAlbumStory
 * loads stories, comments and recommendations, and each response rebuilds both row lists in
 * updateListData. Purchases run doPurchase, then a login check, then checkCargoState (first time
 * only), then handleAfterLoginCheck, which picks pay, exchange or share, and each success lands in
 * doWhenPaySuccess to rebuild the page. Request objects live in fields and are cancelled before
 * being replaced, while the shared StoryPlayController listener keeps preview labels and playing
 * marks in step with playback.
 */
package com.telsarel.babyting.ui.fragment;

import KP.SGetAdvertRsp;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Cargo;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.StoryComment;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.comment.RequestDel;
import com.telsarel.babyting.net.http.jce.comment.RequestGet;
import com.telsarel.babyting.net.http.jce.money.RequestCompleteShare;
import com.telsarel.babyting.net.http.jce.money.RequestGetCargo2;
import com.telsarel.babyting.net.http.jce.money.RequestPay;
import com.telsarel.babyting.net.http.jce.money.RequestPayInPoint;
import com.telsarel.babyting.net.http.jce.story.RequestGetAdvert;
import com.telsarel.babyting.net.http.jce.story.RequestGetAlbumStorys;
import com.telsarel.babyting.net.http.jce.story.RequestGetSpareKeyAlbums;
import com.telsarel.babyting.net.http.jce.story.RequestGetStory;
import com.telsarel.babyting.net.http.wmedia.WMGetAlbumDetailsRequest;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.share.ShareBuilder;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.StoryCommentEditActivity;
import com.telsarel.babyting.ui.StoryCommentListActivity;
import com.telsarel.babyting.ui.WebviewActivity;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.adapter.AlbumDetailAdapter;
import com.telsarel.babyting.ui.common.CargoPoint;
import com.telsarel.babyting.ui.common.Coupon;
import com.telsarel.babyting.ui.common.Present;
import com.telsarel.babyting.ui.controller.BabytingAction;
import com.telsarel.babyting.ui.controller.ComplaintController;
import com.telsarel.babyting.ui.controller.QuickPayController;
import com.telsarel.babyting.ui.controller.SettingController;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.controller.StoryCommentManager;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.controller.WMAlbumStoryController;
import com.telsarel.babyting.ui.view.AlbumDetailTabView;
import com.telsarel.babyting.ui.view.AskInfoDialog;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.CustomHWRateImageView;
import com.telsarel.babyting.ui.view.KPOperateDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.ShareDialog;
import com.telsarel.babyting.utils.BoutiqueAlbum;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Implements the adapter's OnTabChangeListener so the tab row inside the list and the floating
 * mTabView drive the same tab switch.
 */
public class AlbumDetailFragment extends AbsRefreshPlayingFragment implements View.OnClickListener, AlbumDetailAdapter.OnTabChangeListener, UmengReport.UmengPage{
	
	/**
	 * Used as the fallback title and appended to the visit path in every report and deep-link
	 * action from this page.
	 */
	private final String PAGE_NAME = "专辑详情";
	
	/**
	 * Operation codes carried through checkCargoState into handleAfterLoginCheck, which chooses
	 * share, pay or exchange by them.
	 */
	private final int Type_Share = 1;
	private final int Type_Purchase = 2;
	private final int Type_Exchange = 3;
	
	/**
	 * Cached status-bar height in pixels; -1 means not computed yet, and getStatusBarHeigth fills
	 * it on first use.
	 */
	private int StatusBar_Heigth = -1;
	/**
	 * Label for the no-coupon choice; getText also returns it for a coupon whose id is -1.
	 */
	private final String NonCoupon = "不使用抵用券";
	
	/**
	 * Section tags stored on each ListItem; the info and tab rows also carry the details tag.
	 */
	private static final String TITLE_TYPE_DESC = "详情";
	private static final String TITLE_TYPE_STORY_LIST = "列表";
	private static final String TITLE_TYPE_COMMENT = "评论";
	private static final String TITLE_TYPE_LIKE = "推荐";
	private static final String TITLE_TYPE_WM = "主播";

	private CustomHWRateImageView mImageHeader;
	private KPOperateDialog mOperateDialog;
	private TextView mCouponText;
	private View mCouponTextView;
	private RequestGetAdvert requestGetAdvert;
	private AlbumDetailAdapter mAdapter;
	private AlbumDetailTabView mTabView;
	/**
	 * Backs the CouponAdapter list, and its size decides the popup height in
	 * CouponDialog.setLayout.
	 */
	private ArrayList<Coupon> mCouponList = new ArrayList<Coupon>();
	private Album mAlbum;
	private BoutiqueAlbum mBoutique;
	/**
	 * Extra analytics parameters sent with pay, exchange and help events; preview clicks copy it
	 * into a fresh map before adding a position key.
	 */
	private HashMap<String,String> mMap = new HashMap<String, String>();
	/**
	 * Becomes true after the first cargo response, so later purchase attempts skip the cargo query
	 * and go straight to handleAfterLoginCheck.
	 */
	private boolean mHaveCheck = false;
	private RelativeLayout mListHeader;
	/**
	 * Rows for the details tab (tab index 0); cleared and refilled in place by updateListData so
	 * the adapter's reference stays valid.
	 */
	private ArrayList<ListItem> mListItemData = new ArrayList<ListItem>();
	/**
	 * Rows for the story-list tab (any other index); this is the list the adapter starts with.
	 */
	private ArrayList<ListItem> mListStoryItemDate = new ArrayList<ListItem>();
	/**
	 * All loaded stories in display order; clickSort reverses it in place.
	 */
	private ArrayList<Story> mStoryList= new ArrayList<Story>();
	private ArrayList<Album> mRecommendAlbum = new ArrayList<Album>();	
	/**
	 * Previewable stories, the ones with eTest equal to 0, rebuilt from mStoryList after each
	 * regular story response.
	 */
	private ArrayList<Story> mTestStoryList = new ArrayList<Story>();	
	private TextView mBtnBuy;
	private TextView mBtnTryListen;
	private View mBottomBar;
	/**
	 * True while the first page is in flight, so that response replaces the lists instead of
	 * appending to them.
	 */
	private volatile boolean isFirstPageRequest = false;
	private KPRefreshListView mListView;
	private RequestGetAlbumStorys mRequestGetAlbumStorys = null;
	private WMGetAlbumDetailsRequest mRequestGetWMAlbumStorys = null;
	private RequestPay mPayRequest = null;
	private RequestGetStory mRequestStory = null;
	private RequestCompleteShare mShareRequest = null;
	private RequestGetCargo2 mRequestCargo1 = null;
	private CouponDialog mCouponDialog;
	private RequestPayInPoint mPayInPointRequest = null;
	private CargoPoint mPoint = null;
	/**
	 * Lets the first onResume skip the reload that onCreate has already started.
	 */
	private boolean mFirstEnter = true;
	private View mBtnShare;
	private RequestDel mRequestDel;
	private RequestGet mRequestGet;
	/**
	 * Current sort direction, copied into the story-list title row so it shows the right label
	 * after a rebuild.
	 */
	private boolean reverse =false;	
	/**
	 * Stays null until the first comment response; null versus empty tells the error handler
	 * whether any comments were ever loaded.
	 */
	private ArrayList<StoryComment> mCommentList=null;
	/**
	 * Comment mode sent with comment requests and the editor; requestCommentList resets it to 2
	 * when the album's modeType is 0 and to 3 otherwise.
	 */
	private int albumModeType=2;
	
	private ImageView mPlayAll;
	private Coupon mSelectedCoupon;
	/**
	 * When non-empty, onCreate opens the purchase flow right after setup.
	 */
	private String showPay;
	
	private AskInfoDialog mAskInfoDialog;
	
	/**
	 * Which tab is showing: 0 for details, anything else for the story list; item clicks use it to
	 * pick the backing row list.
	 */
	private int tabSwitchType = 1;
	  private WMUser mUser;
	 
	  private RequestGetSpareKeyAlbums mRequestGetSpareKeyAlbums;
	  
	  private WMAlbumStoryController mPresenter;

	/**
	 * Builds the fragment for a plain album; onCreate reads the same "album" and "visitPath" keys
	 * back.
	 */
	public static AlbumDetailFragment newInstanceWithAlbum(Album album,String visitPath) {
		AlbumDetailFragment iFragment = new AlbumDetailFragment();
		Bundle bundle = new Bundle(); 
		bundle.putSerializable("album", album);
		bundle.putString("visitPath", visitPath);
		iFragment.setArguments(bundle);
		return iFragment;
	}
	/**
	 * Same as above, plus a "showPay" value that makes onCreate start the purchase flow at once.
	 */
	public static AlbumDetailFragment newInstanceWithAlbum(Album album,String visitPath,String showPay) {
		AlbumDetailFragment iFragment = new AlbumDetailFragment();
		Bundle bundle = new Bundle(); 
		bundle.putSerializable("album", album);
		bundle.putString("visitPath", visitPath);
		bundle.putString("showPay", showPay);
		iFragment.setArguments(bundle);
		return iFragment;
	}
	
	/**
	 * Builds the fragment for a boutique album; onCreate then takes mAlbum from its mAlbum field,
	 * and the purchase and preview code reads the boutique's cargo and album.
	 */
	public static AlbumDetailFragment newInstanceWithBoutiqueAlbum(BoutiqueAlbum iAlbum, String visitPath) {
		AlbumDetailFragment iFragment = new AlbumDetailFragment();
		Bundle bundle = new Bundle(); 
		bundle.putSerializable("boutiqueAlbum", iAlbum);
		bundle.putString("visitPath", visitPath);
		iFragment.setArguments(bundle);
		return iFragment;
	}
	
	public static AlbumDetailFragment newInstanceWithBoutiqueAlbum(BoutiqueAlbum iAlbum, String visitPath,String showPay) {
		AlbumDetailFragment iFragment = new AlbumDetailFragment();
		Bundle bundle = new Bundle(); 
		bundle.putSerializable("boutiqueAlbum", iAlbum);
		bundle.putString("visitPath", visitPath);
		bundle.putString("showPay", showPay);
		iFragment.setArguments(bundle);
		return iFragment;
	}
	
	@Override
	public  void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the host's bottom bar hidden until setBottomBar decides whether the play bar
		// should show.
		mBottomBarState=BabyTingActivity.BottomBarState.NONE;
		setContentView(R.layout.fragment_album_detail);
		// Starts the advert request before the adapter exists; its response writes into mAdapter,
		// which initListView creates further down.
		requestRequestGetAdvert(2);
		mBoutique = (BoutiqueAlbum) getSerializableExtra("boutiqueAlbum", null);
		mAlbum = (Album) getSerializableExtra("album", null);
		showPay = getStringExtra("showPay",null);
		albumModeType=getIntExtra("albumModeType", 0);
		// A boutique album overrides any plain album argument, so both mAlbum and mBoutique refer
		// to the same album.
		if (mBoutique != null) {
			mAlbum = mBoutique.mAlbum;
		}
		if(mAlbum!=null){
			setTitle(mAlbum.albumName);
		}
		else{
			setTitle(PAGE_NAME);
		}
		mBtnTryListen = (TextView) findViewById(R.id.btn_try_listen);
		mBottomBar = findViewById(R.id.bottom_bar);
		mBtnBuy = (TextView) findViewById(R.id.btn_buy);
		mBtnShare = findViewById(R.id.share);
		// From here on mAlbum is used without null checks, so one of the factories must have
		// supplied an album.
		if(mAlbum.isVideo()){
			mBtnTryListen.setText("免费试看");
		}
		mBtnTryListen.setOnClickListener(this);
		mBtnBuy.setOnClickListener(this);
		mBtnShare.setOnClickListener(this);
		mTabView = (AlbumDetailTabView) findViewById(R.id.ll_tab);
		mTabView.setVisibility(View.INVISIBLE);
		
		mImageHeader = (CustomHWRateImageView) findViewById(R.id.image_header);
		// Registers the playback listener; onDestroyView removes it again.
		StoryPlayController.getInstance().addListener(listenerForUI);
		setBottomBar();
		initTab();
		initListView();
		// The story list is still empty on a fresh fragment, so the list, cover and buy bar stay
		// hidden until a story response shows them.
		if(mStoryList.size()==0){
			mListView.setVisibility(View.INVISIBLE);
			mImageHeader.setVisibility(View.INVISIBLE);
			mBottomBar.setVisibility(View.GONE);
		}
		requestAlbumStory();
		// Radio albums are reported with the id offset by 10000000, e.g. album 42 becomes
		// 10000042; getRecommendAlbums uses the same offset.
		if(mAlbum.isRadioStory()){
			WSDReport.onEventAlbumVisitPath(mAlbum.albumId+10000000L, mAlbum.albumName,mVisitPath+"-"+getPageName(),1);	
		}
		else{
			WSDReport.onEventAlbumVisitPath(mAlbum.albumId, mAlbum.albumName,mVisitPath+"-"+getPageName(),1);
		}
		// A non-empty showPay argument opens the purchase flow straight away.
		if(showPay!=null&&!showPay.equals("")){
			doPurchase();
		}
	}
	/**
	 * Cancels any earlier advert request, then passes the first response element to the adapter as
	 * SGetAdvertRsp; errors are ignored.
	 */
	private void requestRequestGetAdvert(long type) {
		if (requestGetAdvert != null) {
			requestGetAdvert.cancelRequest();
			requestGetAdvert = null;
		}
		requestGetAdvert = new RequestGetAdvert(type);
		requestGetAdvert.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponse(Object... response) {

				SGetAdvertRsp sar = (SGetAdvertRsp) response[0];
				mAdapter.setSar(sar);
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespnoseData) {

			}
		});
		requestGetAdvert.excuteAsync();
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		KPLog.i("AlbumDetailFragment", "onResume");
		// On later resumes, for example after returning from the comment editor, reloads comments
		// and rebuilds the rows.
		if(!mFirstEnter){
			requestCommentList();
			updateListData();
		}
		mFirstEnter = false;
		// Registers the "GOPAY" receiver; registFlg tells onDestroy that it needs unregistering.
		registerBoradcastReceiver();
	}
	
	/**
	 * The buy bar shows only for a paid album that is neither bought nor in a free period;
	 * otherwise it hides, and the play bar appears if a player client exists.
	 */
	private void setBottomBar(){
		if(!mAlbum.isMoney()||mAlbum.isBuy()||mAlbum.isTimeFree()){
			mBottomBar.setVisibility(View.GONE);
			AudioClient iClient = StoryPlayController.getInstance().getClient();
			if (iClient != null) {
				mBottomBarState = BabyTingActivity.BottomBarState.PLAY_BAR;
				setButtomBarState(BabyTingActivity.BottomBarState.PLAY_BAR);
			}
		}else{
			mBottomBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Creates the two tabs, details at index 0 and list at index 1, and starts on the list tab to
	 * match the rows the adapter was built with.
	 */
	private void initTab() {
	    mTabView.addTabItem("详情");	    
	    mTabView.addTabItem("列表");	    
	    mTabView.setCurrentItem(1);
	    
		mTabView.setOnTabClickListener(new AlbumDetailTabView.OnTabClickListener() {
			
			@Override
			public void onClick(int index, String itemName) {
				tabSwitchType = index;
				mTabView.setCurrentItem(index);
				// The adapter is told about the switch as well, which onChange does not do because
				// the switch there comes from the adapter itself.
				mAdapter.setTabChane(index);
				if(index == 0 ){	
					UmengReport.onEvent("album_detailtab_click",mAlbum.strTitle);
					mAdapter.setmListData(mListItemData);
				}else{
					UmengReport.onEvent("album_listtab_click",mAlbum.strTitle);
					mAdapter.setmListData(mListStoryItemDate);
				}
				mAdapter.notifyDataSetChanged();
				// Position 0 is the header, 1 the info row and 2 the tab row, so selecting 3 lands
				// on the first content row of the chosen tab.
				mListView.setSelection(3);
			}
		});
	}
	
	private void initListView() {
		mListView = (KPRefreshListView) findViewById(R.id.listview);
		mAdapter = new AlbumDetailAdapter(getActivity(),mListStoryItemDate, mAlbum,mStoryList,mVisitPath+"-"+getPageName(),this);
		resetAdapter(mAdapter, mStoryList);
		
		// Reads the platform's "status_bar_height" dimension so the header can subtract the title
		// bar and status bar height.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		int topSize = getResources().getDimensionPixelSize(resourceId);
		int titleH = (int) (getResources().getDimension(R.dimen.title_height))+topSize;
		mListHeader = new RelativeLayout(getActivity()); 
		
		// Header height is 0.475 of the screen width minus that title height; on a 1080 px wide
		// screen this is 513 px minus titleH.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ScreenUtil.getWidthPixels(), (int) (ScreenUtil.getWidthPixels()*0.475f)-titleH);
		mListHeader.setLayoutParams(lp);		
		mPlayAll = new ImageView(getActivity());
		mPlayAll.setImageResource(R.drawable.btn_album_playall);
		RelativeLayout.LayoutParams playLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		playLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		playLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		playLp.setMargins(0, 0, 20, 20);
		
		mListHeader.addView(mPlayAll,playLp);
		mPlayAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the video switch off, video albums refuse to play and only show a toast.
				if (!VideoAntiAddictionController.getInstance()
						.isVideoSwitchOn()&&mAlbum.isVideo()) {
					showToast("已关闭 视频相关功能");
					return;
				}

		
				// A free, bought or time-free album plays the whole list from its first story.
				if(!mAlbum.isMoney()||mAlbum.isBuy()||mAlbum.isTimeFree()){
					UmengReport.onEvent("album_play");
					if (mStoryList.size() > 0) {
						StoryPlayController.getInstance().playStoryList(getActivity(), mStoryList.get(0), mStoryList,true);
					}
				}else{
					// A locked album toggles the preview that is already playing, if it is one;
					// otherwise it starts the first preview.
					if(mTestStoryList!=null&&mTestStoryList.size()>=1){
						AudioClient iClient = StoryPlayController.getInstance().getClient();
						if (iClient != null&&iClient.isPlaying()) {
							Story iItem = (Story) iClient.getCurItem();
							if(mTestStoryList.indexOf(iItem)>-1){
								tryListen(iItem);
								return;
							}
						}		
						tryListen(mTestStoryList.get(0));				
					}			
				}
			}
		});
		// The header is added before setAdapter, the order older platform versions require for
		// header views.
		mListView.addHeaderView(mListHeader);
		
		
		
		mListView.setAdapter(mAdapter);
		String imgUrl = null;
		imgUrl = mAlbum.getAlbumPicUrl();
		ImageLoader.getInstance().displayImage(imgUrl, mImageHeader,
				R.drawable.album_story_default_bg);
		
		// Maps a click to a row of the current tab and acts on its type: a story plays or
		// previews, a recommendation opens its deep link, a comment opens the operate dialog.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object obj = null;
				if(tabSwitchType ==0){
					// Positions above 2 map to row index position minus 2, e.g. position 5 gives
					// row 3; positions 0 to 2 all fall back to the first row.
					if(position > 2){	
						obj = mListItemData.get(position -2);
					}else{
						obj = mListItemData.get(0);
					}
				}else{
					if(position > 2){	
						obj = mListStoryItemDate.get(position -2);
					}else{
						obj = mListStoryItemDate.get(0);
					}
				}
				if(!(obj instanceof ListItem)){
					return;
				}
				ListItem listItem = (ListItem) obj;
				switch(listItem.type){
				case STORY:
					Story story= (Story) listItem.data;
					if (!VideoAntiAddictionController.getInstance()
							.isVideoSwitchOn()&&story.isVideo()) {
						showToast("已关闭 视频相关功能");
						return;
					}

					if (story != null) {
						// Stories of a playable album play within the full list; in a locked album
						// previews play and any other story starts the purchase flow.
						if (!mAlbum.isMoney() || mAlbum.isBuy()||mAlbum.isTimeFree()) {
							StoryPlayController.getInstance().playStoryList(getActivity(), story, mStoryList,true);
							UmengReport.onEvent("44037");
						}else if(story.eTest==0){
							HashMap<String,String> map = new HashMap<String, String>();
							map.putAll(mMap);
							if(story.isAudio()){
								// Only the first ten positions get a 1-based position parameter,
								// keyed by media kind, e.g. an audio story at position 4 sends AUP
								// "5".
								if(position <10){
									map.put("AUP", String.valueOf(position+1));
								}
							}else if(story.isVideo()){
								if(position <10){
									map.put("VIP", String.valueOf(position+1));
								}
							}else{
								if(position <10){
									map.put("BOP", String.valueOf(position+1));
								}
							}
							UmengReport.onEvent("payalbum_list_audiotest",map);
							tryListen(story);
						}else{
							doPurchase();
						}
					}
					break;	
				case LIKE:					
					Album album = (Album) listItem.data;					
					if(album!=null){						
						StringBuilder iBuilder = new StringBuilder();						
						// modeType 0 builds a category deep link with type, id, title and a fixed
						// age of 99; any other mode builds a radio album link from the id alone.
						if (album.modeType == 0) {	
							iBuilder.append("babyting://category/albumstory?");									
							iBuilder.append("type=").append(album.storyType);										
							iBuilder.append("&id=").append(album.albumId);	
							iBuilder.append("&title=").append(album.albumName);									
							iBuilder.append("&age=").append(99);						
						} else { 									
							iBuilder.append("babyting://radio/album/story?id=").append(album.albumId);							
						}			
						BabytingAction.onAction(Uri.parse(iBuilder.toString()), getActivity(),						
								(mVisitPath+"-"+getPageName())+"-"+"可能喜欢");				
					}		
					break;
				case COMMENT:
					// Only rows wrapping a real comment open the dialog; the empty placeholder and
					// the edit row have no storyComment.
					CommentItem item=	(CommentItem) listItem.data;
					if(item.storyComment!=null)
						showOperateDialog(item.storyComment);
					break;
				default:
					break;
				}
			}
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			// Position 0 hides the tab bar and title and moves play-all with the header; at
			// position 1 the title alpha is the fraction scrolled, e.g. top -100 of a 400 px row
			// gives 0.25; at position 2 the tab bar shows once that row has fully scrolled past;
			// beyond that both are shown.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int mPosition =  view.getFirstVisiblePosition();
				View firstView = view.getChildAt(0);
				int scrollY = firstView.getTop();
				int firstViewHeight = firstView.getHeight();
				
				if(mPosition == 0){
					hideTabView();
					mTitltTextView.setAlpha(0);
					mTitltTextView.setVisibility(View.INVISIBLE);
					if(mPlayAll!=null)
						mPlayAll.setTranslationY(-scrollY);
				}else if(mPosition == 1){
					mTitltTextView.setAlpha(-scrollY*1.0f/firstViewHeight);
					mTitltTextView.setVisibility(View.VISIBLE);
					hideTabView();
					if(mPlayAll!=null)
						mPlayAll.setTranslationY(-scrollY);
				}else if(mPosition==2){//滑过该项的高度后开始显示tabView
					if(-scrollY>=firstViewHeight){
						showTabView();
					}else{
						hideTabView();
					}
				}else{
					showTabView();
					mTitltTextView.setAlpha(1);
					mTitltTextView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	
	/**
	 * 显示tab切换栏
	 */
	private void showTabView(){		
		// Changes visibility only when the state actually differs and the fragment is still
		// attached.
		if (mTabView != null && mTabView.getVisibility() != View.VISIBLE) {   
			if(getActivity()!=null){
        	mTabView.setVisibility(View.VISIBLE); 
        	}
        }
	}
	
	/**
	 * 隐藏tab切换栏
	 */
	private void hideTabView(){		
		if(mTabView != null && mTabView.getVisibility() == View.VISIBLE) {	
			if(getActivity()!=null){
        	mTabView.setVisibility(View.INVISIBLE);    
        	}
        }
	}
	
    //试听故事
	private void tryListen(Story iStory) {			
		if(mTestStoryList.size()>0){
			if (mBoutique.mAlbum.isAudio()) {								
				if (iStory.isUrlEffect()) {
					 startOrStopControl(iStory);
				}else{ 
					 requestGetStory(iStory);
				}	
			} else if (mBoutique.mAlbum.isVideo()) {
				int iPosition = mTestStoryList.indexOf(iStory);
				if (iPosition < 0) {
					iPosition = 0;
				}
				StoryPlayController.getInstance().playStoryList(getActivity(), iPosition, iStory, mTestStoryList, true,true,mStoryList);		
			}		
		}else{
			showToast("暂无试听资源");
		}
		// The reports run even when there was no preview to play.
		UmengReport.onEvent("47003", String.valueOf(mBoutique.mAlbum.albumId));
		KPReport.onMediaAction(iStory.storyId, 10, iStory.modeType);		
	}
	
	/**
	 * After the login check passes, the first attempt queries the cargo state, and later attempts
	 * go straight to payment since mHaveCheck is set.
	 */
	public void doPurchase(){
		BabyTingLoginManager.getInstance().checkLoginPayTokenStateExcuteRunnable(getActivity(), new Runnable() {
			@Override
			public void run() {
				if(mHaveCheck){
					handleAfterLoginCheck(Type_Purchase);
				}else{
					checkCargoState(Type_Purchase);		
				}			
			}
		});
		
	}
	
	/**
	 * Stops the story if it is the one playing and restores the free-preview label; otherwise, if
	 * it is a preview, plays the preview list from its index and passes the remaining stories
	 * separately. Nothing happens when no player client exists.
	 */
	private void startOrStopControl(Story iStory) {		
		AudioClient iClient = StoryPlayController.getInstance().getClient();
		int tPos = getTestListenPosition(iStory.storyId);
		if (iClient != null) {
			PlayItem iItem = iClient.getCurItem();
			if (iItem != null && iItem instanceof Story && ((Story) iItem).storyId == iStory.storyId && iClient.isPlaying()) {
				iClient.stop(false);
				refreshPlayingTag(false);
				if(iStory.isAudio()){
					mBtnTryListen.setText("免费试听");
				}else{						
					mBtnTryListen.setText("免费试看");
				}
			}else if (tPos >= 0 && tPos < mTestStoryList.size()) {
				// The non-preview stories are mStoryList minus the previews, e.g. stories A, B, C
				// with preview A leave B and C.
				ArrayList<Story> iStorys = new ArrayList<Story>();
				iStorys.addAll(mStoryList);
				iStorys.removeAll(mTestStoryList);
				int index = mTestStoryList.indexOf(iStory);
				StoryPlayController.getInstance().playStoryList(getActivity(), index>=0?index:0, iStory, mTestStoryList, true,true,iStorys);
				if(iStory.isAudio()){
					mBtnTryListen.setText("试听中");
				}else{						
					mBtnTryListen.setText("试看中");
				}
			}
		}
	}

	/**
	 * Linear search by story id; a missing id returns 0, the same as a match at the first entry,
	 * e.g. ids [7, 9] give 1 for 9 and 0 for 5.
	 */
	private int getTestListenPosition(long iStoryId) {
		int size = mTestStoryList.size();
		int i = 0;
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
	 * Offline or on error it skips the query and continues with handleAfterLoginCheck; a response
	 * refreshes the cargo and reads present, ticket, purchased flag and point entry from five
	 * slots.
	 */
	private void checkCargoState(final int iType){
		if (NetUtils.isNetConnected()) {
			showLoadingDialog();
			cancelCargoRequest();
			mRequestCargo1 = new RequestGetCargo2(mBoutique.mCargo.mCargoID);
			mRequestCargo1.setOnResponseListener(new ResponseHandler() {
				@Override
				public void onResponseError(int errorCode, String errorMessage,
						Object aRespnoseData) {
					handleAfterLoginCheck(iType);
				}

				@Override
				public void onResponse(Object... response) {		
					// Set before the response is checked, so even an empty response stops later
					// attempts from querying again.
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
					dismissLoadingDialog();
					// An album already bought, or a point exchange already used and still valid,
					// counts as success without charging again.
					if(iHasPurchased){	
						//备注：已被购买直接回调成功
						mPoint = null;
						doWhenPaySuccess(Present.choosePresent(iPresent, iTicket),null);
					}else if(mPoint!=null&&mPoint.isUsed()&&!mPoint.isInvalidate()){		
						//备注：已兑换直接回调成功
						doWhenPaySuccess(Present.choosePresent(iPresent, iTicket),null);						
					}else{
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
	 * If the player's current list belongs to this album, replaces it with a copy of the full
	 * story list and clears its cargo data, then rebuilds bar, tabs and rows; finally offers a
	 * gift or red-packet share when the present still has uses, or shows the toast.
	 */
	private void doWhenPaySuccess(final Present iPresent,String iToastText) {
		ArrayList<Story> stories=StoryPlayController.getInstance().getListLogic().getStoryList();
		if(stories.size()>0&& stories.get(0).albumId==mBoutique.mAlbum.albumId){
			StoryPlayController.getInstance().getListLogic().setDatas(0,new ArrayList<Story>(mStoryList));
			StoryPlayController.getInstance().getListLogic().setCargeDatas(null);
		}
		final BoutiqueAlbum iBoutiqueAlbum = mBoutique;
		try{
			// initTab appends tabs, so the old ones are removed first to avoid doubled tabs; any
			// exception during the rebuild is swallowed.
			mTabView.removeAllTabItem();
			setBottomBar();
			initTab();
			updateListData();
		}catch(Exception e){}
		
		if (iBoutiqueAlbum != null) {
			final Activity iActivity = getActivity();

			// Passing false hides the coupon row, which only the pay confirmation uses.
			if (initDialog(iActivity, false)) {
				StringBuilder iBuilder = new StringBuilder();
				// Present type 0 with uses left offers gifting to iPresent.mLimit friends; type 1
				// offers sharing and reports completion through requestShare.
				if (iPresent != null && iPresent.mType == 0 && iPresent.getPresentableTimes() > 0) {
					iBuilder.append("恭喜，你已拥有《")
							.append(iBoutiqueAlbum.mAlbum.albumName)
							.append("》专辑，同时获得了把它赠送给")
							.append(iPresent.mLimit)
							.append("位好友的机会，赶快行动吧。");
					mAskInfoDialog.setInfo(iBuilder.toString())
							.setOkButtonText("赠送好友")
							.setOKListener(new AskInfoDialog.AskInfoDialogListener() {
								@Override
								public void onOkClick(Object ex) {
									ShareController.shareAlbumPresent(iBoutiqueAlbum.mAlbum, iPresent,iActivity);
									UmengReport.onEvent("48011", String.valueOf(mBoutique.mAlbum.albumId));
								}
							}).show();
				} else if (iPresent != null && iPresent.mType == 1 && iPresent.getPresentableTimes() > 0) {
					iBuilder.append("恭喜，你已拥有《")
							.append(iBoutiqueAlbum.mAlbum.albumName)
							.append("》专辑，同时还可以发红包给小伙伴，赶快行动吧！");
					mAskInfoDialog.setOkButtonText("发红包");
					mAskInfoDialog.setInfo(iBuilder.toString())
							.setOKListener(new AskInfoDialog.AskInfoDialogListener() {
								@Override
								public void onOkClick(Object ex) {
									ShareController.shareToGetAlbum(iBoutiqueAlbum.mAlbum,iActivity,new ShareBuilder.ShareSuccessListener() {										
										@Override
										public void onShareSuccess(ShareDialog.Share_Type type) {										
											requestShare();											
										}
									});																								
								}
							}).show();
				} else if (iToastText != null) {
					showToast(iToastText);
				}				
			}
		}
	}
	
	/**
	 * Reports a finished share for the cargo; success clears the point entry and runs the success
	 * flow without a present.
	 */
	private void requestShare() {
		showLoadingDialog();
		cancelRequestShare();
		mShareRequest = new RequestCompleteShare(mBoutique.mCargo.mCargoID,mBoutique.mCargo.mCargoSubID);
		mShareRequest.setOnResponseListener(new ResponseHandler() {
			
			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespnoseData) {
				dismissLoadingDialog();
				// Error 6 or 17 asks the user to log in again and then reshares; error 13 is
				// treated as success; any other error shows the server message.
				if (errorCode == 6||errorCode == 17) {
					showToast("登录已过期，请重新登录");
					BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(getActivity(), new Runnable() {
						public void run() {
							ShareController.shareToGetAlbum(mBoutique.mAlbum,getActivity(),new ShareBuilder.ShareSuccessListener() {										
								@Override
								public void onShareSuccess(ShareDialog.Share_Type type) {										
									requestShare();											
								}
							});
						}
					});
				} else if (errorCode == 13) {
                    mPoint=null;
                    doWhenPaySuccess(null,null);
                }else{
					showToast(errorMessage);
				}
			}
			
			@Override
			public void onResponse(Object... response) {
				dismissLoadingDialog();
				mPoint=null;			
				doWhenPaySuccess(null,null);
			}
		});
		mShareRequest.excuteAsync();
	}
	
	/**
	 * Creates the shared dialog once, about 70 px narrower than the screen, then shows or hides
	 * its coupon row on each call; it returns false only when no dialog exists and there is no
	 * activity to build one.
	 */
	private boolean initDialog(Activity iActivity,boolean iShowSpinner) {
		if (iActivity != null && mAskInfoDialog == null) {
			View iView = iActivity.getLayoutInflater().inflate(R.layout.dialog_money, null);
			int width = ScreenUtil.getWidthPixels() - 70;
			mAskInfoDialog = new AskInfoDialog(iActivity, null, iView,width);
			mAskInfoDialog.setCancelable(true);
			mAskInfoDialog.setCanceledOnTouchOutside(true);
			mCouponTextView = mAskInfoDialog.findViewById(R.id.coupon_rl);
			if (mCouponTextView != null) {
				mCouponText = (TextView) mCouponTextView.findViewById(R.id.coupon_text);
			}
		}
		if (mCouponTextView != null && mCouponText != null) {
			if(iShowSpinner){
				mCouponText.setText(NonCoupon);
				mCouponTextView.setVisibility(View.VISIBLE);
				mCouponText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {					
						showMyCoupon();		
					}
				});
			}else{
				mCouponTextView.setVisibility(View.GONE);
				mCouponText.setOnClickListener(null);
			}		
		}
		return mAskInfoDialog != null;
	}
	
	/**
	 * Places the coupon popup below the coupon text: screen y plus text height minus status bar
	 * height, e.g. 600 + 48 - 72 = 576.
	 */
	private void showMyCoupon(){ 	
		if (mCouponText != null) {
			int[] location = new int[2];
			mCouponText.getLocationOnScreen(location);
			if(getActivity()!=null){
				if (mCouponDialog == null) {
					mCouponDialog = new CouponDialog(getActivity(), R.style.btn_dialog);
				}
				mCouponDialog.setLayout(location[0],location[1]+mCouponText.getHeight()-getStatusBarHeigth(), mCouponText.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);			
				mCouponDialog.show();
			}
		}
		
	}
		
	/**
	 * Reads the internal dimension id by reflection and converts it to pixels, falling back to 50
	 * px if that fails; either result is cached, so the lookup runs only once.
	 */
	private int getStatusBarHeigth() {
		int iHeigthInPX = StatusBar_Heigth;
		if (iHeigthInPX == -1) {
			iHeigthInPX = 50;
			try {
				Class<?> iDimenClass = Class.forName("com.android.internal.R$dimen");
				Object iDimenClassObj = iDimenClass.newInstance();
				int iHeigthInDIP = Integer.parseInt(iDimenClass.getField("status_bar_height").get(iDimenClassObj).toString());
				iHeigthInPX = getResources().getDimensionPixelSize(iHeigthInDIP);
			} catch (Exception e) {
				KPLog.w("无法获取状态栏高度", e);
			}
			StatusBar_Heigth = iHeigthInPX;
		}		
		return iHeigthInPX;
	}
	
	/**
	 * Continues after the login and cargo checks: share dismisses the loading dialog and shares,
	 * purchase dismisses the progress dialog and pays, exchange dismisses the loading dialog and
	 * asks for confirmation.
	 */
	private void handleAfterLoginCheck(int iType) {
		switch (iType) {
		case Type_Share:
			dismissLoadingDialog();
			ShareController.shareToGetAlbum(mBoutique.mAlbum, getActivity());
			break;			
		case Type_Purchase:
			dismissProgressDialog();
			pay();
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
	 * Error 13 clears the point entry and runs the success flow; error 26 marks the point entry as
	 * exchanged with -1 times before doing the same; the result is true in every case.
	 */
	private  boolean handleErrorCode(int errorCode) {
		switch (errorCode) {
		case 13:

			mPoint = null;
			doWhenPaySuccess(null,null);
			return true;
		case 26:
			if (mPoint != null) {
				mPoint.exchangeSuc(-1,-1);
			}		
			doWhenPaySuccess(null,null);
			return true;		
		default:
			return true;
		}
	}
	
	/**
	 * The event is reported before the check, so it is sent even when no unused point entry exists
	 * and no dialog opens.
	 */
	private void exchangeConfirm() {
		UmengReport.onEvent("payalbum_exchange",mMap);
		if (mPoint == null||mPoint.isUsed()) {
			return;
		}
		if (initDialog(getActivity(), false)) {			
			StringBuilder iBuilder = new StringBuilder();
			// Builds the message from the point cost and the validity days of mPoint.
			iBuilder.append("只需要用").append(mPoint.getPoint()).append("积分就可以兑换").append(mPoint.getValidateDays());		
			iBuilder.append("天该专辑的使用期哟（一个专辑只能兑换一次）");
			mAskInfoDialog.setOKListener(new AskInfoDialog.AskInfoDialogListener() {
				@Override
				public void onOkClick(Object ex) {
					UmengReport.onEvent("payalbum_exchange_confirm",mMap);
					doExchange();
				}
			}).setCancelListener(new AskInfoDialog.AskInfoDialogCancelListener(){
				@Override
				public void onCancelClick(Object ex) {
					UmengReport.onEvent("payalbum_exchange_cancel",mMap);
				}
			}).setInfo(iBuilder.toString()).setOkButtonText("确定").show();
		}
	}
	
	/**
	 * Opens the price confirmation with the coupon row shown when iShowSpinner is true; the coupon
	 * label is set after show, from the selected coupon.
	 */
	private void payConfirm(boolean iShowSpinner) {
		UmengReport.onEvent("payalbum_pay",mMap);
		if (initDialog(getActivity(),iShowSpinner)) {	
			mAskInfoDialog.setOKListener(new AskInfoDialog.AskInfoDialogListener() {
				@Override
				public void onOkClick(Object ex) {
					UmengReport.onEvent("payalbum_pay_confirm",mMap);
					pay();
				}
			}).setCancelListener(new AskInfoDialog.AskInfoDialogCancelListener(){
				@Override
				public void onCancelClick(Object ex) {
					UmengReport.onEvent("payalbum_pay_cancel",mMap);
				}
			}).setInfo(getPayConfirmStr()).setOkButtonText("立即购买").show();
			mCouponText.setText(getText(mSelectedCoupon));
		}
	}
	
	/**
	 * Hands payment to QuickPayController; only SUCCESS is handled, taking slots 0 and 1 as
	 * present and ticket when they are Present objects and letting choosePresent pick one for the
	 * success dialog.
	 */
	private void pay() {
		cancelPayRequest();
		QuickPayController.getInstance().startPay(getActivity(),mBoutique, false,new QuickPayController.QuickPayListener() {
			@Override
			public void quickPayresult(QuickPayController.QuickPayResultType status,Object...response) {			
				if(status == QuickPayController.QuickPayResultType.SUCCESS){		
					// Action 2 here marks a purchase, where onCreate reports 1 for a visit.
					WSDReport.onEventAlbumVisitPath(mBoutique.mAlbum.albumId, mBoutique.mAlbum.albumName,mVisitPath+"-"+getPageName(),2);
					Present iPresent = null;
					Present iTicket = null;							
					if(response!=null&&response.length>=2){										
						if(response[0]!=null&&response[0] instanceof Present){
							iPresent = (Present) response[0];
						}								
						if(response[1]!=null&&response[1] instanceof Present){								
							iTicket = (Present) response[1];								
						}							
					}
					doWhenPaySuccess(Present.choosePresent(iPresent, iTicket),"恭喜您购买成功");
				}
			}
		});	
	
	}
	
	/**
	 * Exchanges points for access to the cargo; offline it only shows a toast, and the closing
	 * event is reported either way.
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
					// Error 6 or 17 retries the whole exchange after a new login; other codes go
					// through handleErrorCode and still show the server message.
					if (errorCode == 6||errorCode == 17) {
						showToast("登录已过期，请重新登录");
						BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(getActivity(), new Runnable() {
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
					if(response!=null&&response.length>1){
						Long iStart = (Long) response[0];
						Long iEnd = (Long) response[1];		
						// Success needs a positive start and an end after it, e.g. 100 and 200
						// succeed while 0 and 200, or 200 and 100, show the failure toast.
						if(iStart != null&&iEnd!=null&&iStart>0&&iEnd>iStart){
							if (mPoint != null) {
								mPoint.exchangeSuc(iStart,iEnd);
								String iToast = "恭喜您兑换成功，该专辑所有资源可免费使用"+(mPoint.getValidateDays())+"天";
								doWhenPaySuccess(null,iToast);
							}else{
								String iToast = "恭喜您兑换成功";
								doWhenPaySuccess(null,iToast);
							}
						}else{
							showToast(R.string.exchange_fail);
						}
					}else{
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
	
	/**
	 * Fetches the story again and copies its low- and high-resolution URL, version and size fields
	 * and the URL timestamp into the same Story object, so the lists that hold it see fresh URLs
	 * before playback toggles.
	 */
	private void requestGetStory(final Story iStory) {
		showLoadingDialog();
		cancelRequestStory();
		mRequestStory = new RequestGetStory(iStory.storyId);
		mRequestStory.setOnResponseListener(new ResponseHandler() {
			
			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespnoseData) {
				dismissLoadingDialog();
				showToast("数据请求失败，稍后重试");
			}
			
			@Override
			public void onResponse(Object... response) {
				
				dismissLoadingDialog();
				if (response != null && response[0] != null) {
					Story tStory = (Story)response[0];
					if (iStory != null && tStory != null) {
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
	 * Online it requests the first page (lastId 0) and the comments; offline it shows a retry
	 * alert only when no stories are loaded yet.
	 */
	private void requestAlbumStory( ) {
		if(NetUtils.isNetConnected()){
			hideAlertView();
			showLoadingDialog();		
			isFirstPageRequest = true;
			sendRequest(0,0);
			requestCommentList();
		}else{
			isFirstPageRequest = false;
			showToast(R.string.no_network);
			dismissLoadingDialog();
			if (mStoryList.size()==0) {
				showAlertView("当前无网络\n请连接网络后重试", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestAlbumStory();
					}
				});
			}
			else{
				hideAlertView();
			}
		}
	}
	
	/**
	 * Radio albums use a details request that replaces mAlbum and mUser and the whole story list;
	 * other albums use a paged request from lastId and modeType that is also stored in the
	 * database.
	 */
	private  void sendRequest(final long  lastId,final int modeType) {
		if(mAlbum.isRadioStory()){
			cancelWMAlbumStoryRequest();
			mRequestGetWMAlbumStorys = new WMGetAlbumDetailsRequest(mAlbum.albumId);
			mRequestGetWMAlbumStorys.setOnResponseListener(new ResponseHandler() {
				@Override
				public void onResponseError(int errorCode, String errorMessage,
						Object aRespnoseData) {
					dismissLoadingDialog();
					
					if (mStoryList.size()<=0) {
						showAlertView("拉取信息失败\n请点击屏幕重试", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								requestAlbumStory();
							}
						});
					}else{
						hideAlertView();
					}
				}
				@Override
				public void onResponse(Object... response) {
					// A radio response without its first element is ignored, leaving the current
					// lists as they are.
					if(response!=null&&response[0]!=null){
						mAlbum = (Album)response[0];								
						mUser = (WMUser)response[1];						
						mStoryList.clear();										
						@SuppressWarnings("unchecked")
						ArrayList<Story> list= (ArrayList<Story>)response[2];							
						if(list!=null&&list.size()>0){
							mStoryList.addAll(list);
						}					
						updateListData();
						getRecommendAlbums();	
						mListView.setVisibility(View.VISIBLE);
						mImageHeader.setVisibility(View.VISIBLE);
						setBottomBar();
						dismissLoadingDialog();
						// An empty radio album shows an alert whose click retries the whole load.
						if (mStoryList.size()==0) {
							showAlertView("该专辑没有故事", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									requestAlbumStory();
								}
							});
						}else{
							hideAlertView();
						}
					}
				}
			});
			mRequestGetWMAlbumStorys.execute();
		}else{
			cancelAlbumStoryRequest();
			mRequestGetAlbumStorys = new RequestGetAlbumStorys(mAlbum.albumId,mAlbum.albumName,lastId, modeType);
			mRequestGetAlbumStorys.setIsStoreDB(true);
			mRequestGetAlbumStorys.setOnResponseListener(new ResponseHandler() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void onResponse(Object... response) {
					dismissLoadingDialog();
					if(response!=null&&response.length>1){
						ArrayList<Story> storyList = (ArrayList<Story>) response[0];
						Integer count = (Integer) (response[1]);
						// The server count replaces storyCount only for the first page and only
						// when positive.
						if (count!=null&&count.intValue()>0&&lastId==0) {
							mAlbum.storyCount = count;
						}
						if (storyList != null&&storyList.size()!=0) {
							// The first page clears both the story and preview lists before
							// adding; later pages append.
							if (isFirstPageRequest) {
								hideAlertView();
								isFirstPageRequest = false;
								mStoryList.clear();
								mTestStoryList.clear();
								mStoryList.addAll(storyList);
							} else {
								mStoryList.addAll(storyList);
							}		
							updateListData();
							getRecommendAlbums();	
							mListView.setVisibility(View.VISIBLE);
							mImageHeader.setVisibility(View.VISIBLE);
							setBottomBar();
							// The preview list is refilled from every loaded story whose eTest is
							// 0.
							for(Story iStory:mStoryList){
								if(iStory!=null&&iStory.eTest==0){
									mTestStoryList.add(iStory);
								}										
							}
							AudioClient iClient = StoryPlayController.getInstance().getClient();
							// Marks the playing story in the freshly built rows.
							if (iClient != null&&iClient.isPlaying()) {
								refreshPlayingTag(true);
							}
						}
					}
				}
				
				@Override
				public void onResponseError(int errorCode, String errorMessage,
						Object aRespnoseData) {
					dismissLoadingDialog();
					
					if (mStoryList.size()<=0) {
						showAlertView("拉取信息失败\n请点击屏幕重试", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								requestAlbumStory();
							}
						});
					}else{
						hideAlertView();
					}
				}
			});
			mRequestGetAlbumStorys.excuteAsync();
		}
	}
	/**
	 * Cancels any earlier request and asks for related albums, with radio ids offset by 10000000;
	 * an error still rebuilds the rows, and an empty result keeps the previous recommendations.
	 */
	private void getRecommendAlbums() {
		if(mRequestGetSpareKeyAlbums!=null){
			mRequestGetSpareKeyAlbums.cancelRequest();
			mRequestGetSpareKeyAlbums=null;
		}
		
		long albumId;
		if(mAlbum.isRadioStory()){
			albumId=mAlbum.albumId+10000000L;
		}
		else{
			albumId=mAlbum.albumId;
		}
		mRequestGetSpareKeyAlbums=new RequestGetSpareKeyAlbums(albumId);
		mRequestGetSpareKeyAlbums.setOnResponseListener(new ResponseHandler() {
			
			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespnoseData) {
				updateListData();
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object... response) {
				ArrayList<Album> albums=(ArrayList<Album>)response[0];
				if(albums!=null&&albums.size()>0){
					mRecommendAlbum=albums;
					updateListData();
				}
			}
		});
		mRequestGetSpareKeyAlbums.excuteAsync();		
	}
	
	/**
	 * Rebuilds both row lists from scratch: both start with the same info and tab rows; details
	 * then get the intro, optional anchor, comments, an edit row, recommendations and purchase
	 * help; the story list gets a counted, sortable title and one row per story.
	 */
	private void updateListData() {	
		KPLog.i("AlbumDetailFragment", "isFree="+mAlbum.isTimeFree());
		mListItemData.clear();
		mListStoryItemDate.clear();
		ListItem listItem = new ListItem();
		//add info
		listItem.type = ListType.INFO;
		if (mBoutique != null) {
			listItem.data = mBoutique;
		} else {
			listItem.data = mAlbum;
		}
		
		mListItemData.add(listItem);
		mListStoryItemDate.add(listItem);
		
		listItem = new ListItem();
		//add tab
		listItem.type = ListType.TITLE_TAB;
		listItem.data = "";
		listItem.tabType = TITLE_TYPE_DESC;
		mListItemData.add(listItem);
		mListStoryItemDate.add(listItem);
		
		
		//付费且未购买时隐藏全部播放按钮
		if(mAlbum.isMoney()){//付费模式下
			if(mAlbum.isBuy()){//买过显示
				mPlayAll.setVisibility(View.VISIBLE);
			}else{
				mPlayAll.setVisibility(View.GONE);
			}
		}else{
			mPlayAll.setVisibility(View.VISIBLE);
		}
		
		ListItem listItem2 = new ListItem();
		//add titleDesc
		listItem2.type = ListType.TITLE;
		listItem2.data = new TitleItem("简介", false);
		listItem2.tabType = TITLE_TYPE_DESC;
		mListItemData.add(listItem2);
		
		//add desc
		listItem = new ListItem();
		listItem.type = ListType.DESC;
		listItem.tabType = TITLE_TYPE_DESC;
		if (mBoutique != null) {
			listItem.data = mBoutique;
		} else {
			listItem.data = mAlbum;
		}
		mListItemData.add(listItem);
		
		// With no stories, the list tab holds just the info and tab rows.
		if (mStoryList.size() > 0) {
			//add storyListTitle
			listItem = new ListItem();
			listItem.type = ListType.TITLE;
			
			TitleItem item = new TitleItem("专辑列表"+ "(" + mAlbum.storyCount + ")", true);
			item.isReverse = reverse;
			listItem.data = item;
			listItem.tabType = TITLE_TYPE_STORY_LIST;
			mListStoryItemDate.add(listItem);
			//add story	
			for (Story story : mStoryList) {
				listItem = new ListItem();
				listItem.type = ListType.STORY;
				listItem.data = story;
				listItem.tabType = TITLE_TYPE_STORY_LIST;
				mListStoryItemDate.add(listItem);
			}		
		}
		
		// The anchor section appears only for radio albums after the details response has supplied
		// a user.
		if(mAlbum.isRadioStory()&&mUser!=null){
			//add wm title
			listItem = new ListItem();
			listItem.type = ListType.TITLE;
			listItem.data = new TitleItem("相关主播", false);
			listItem.tabType = TITLE_TYPE_WM;
			mListItemData.add(listItem);
			ListItem listItem1 = new ListItem();
			listItem1.type = ListType.WM;
			listItem1.tabType = TITLE_TYPE_WM;
			listItem1.data = mUser;
			mListItemData.add(listItem1);
		}
		
		//add comment title
		listItem = new ListItem();
		listItem.type = ListType.TITLE;
		listItem.data = new TitleItem("评论",	"全部评论>");
		listItem.tabType = TITLE_TYPE_COMMENT;
		mListItemData.add(listItem);
		//add comment
		if(mCommentList!=null&&mCommentList.size()>0){			
			// Shows at most three comments, e.g. 2 comments give 2 rows and 5 give 3; null entries
			// are skipped, so fewer rows can appear.
			int listSize = 3;
			if(mCommentList.size() < 4){			
				listSize = mCommentList.size();
			}		
			for(int i = 0;i < listSize;i++){
				if(mCommentList.get(i) != null){	
					listItem = new ListItem();
					listItem.type = ListType.COMMENT;
					listItem.tabType = TITLE_TYPE_COMMENT;
					listItem.data = new CommentItem(mCommentList.get(i));					
					mListItemData.add(listItem);
				}
			}
		}else{		
			listItem = new ListItem();
			listItem.type = ListType.COMMENT;
			listItem.tabType = TITLE_TYPE_COMMENT;
			// The isEmpty value 1 marks the placeholder row shown when there are no comments.
			listItem.data = new CommentItem(1);						
			mListItemData.add(listItem);
		}	
		//add comment
		listItem = new ListItem();
		listItem.type = ListType.COMMENT;
		listItem.tabType = TITLE_TYPE_COMMENT;
		// The edit row is always added, whether or not comments exist.
		listItem.data = new CommentItem(true);					
		mListItemData.add(listItem);
		
		if(mRecommendAlbum.size()>0){
			//add title
			listItem = new ListItem();
			listItem.type = ListType.TITLE;
			listItem.data = new TitleItem("你可能还喜欢", false);
			listItem.tabType = TITLE_TYPE_LIKE;
			mListItemData.add(listItem);			
			for( Album album:mRecommendAlbum){
				listItem = new ListItem();
				listItem.type = ListType.LIKE;
				listItem.data = album;
				listItem.tabType = TITLE_TYPE_LIKE;
				mListItemData.add(listItem);
			}		
		}
		
		//add title
		if (mAlbum.isMoney() && !mAlbum.isBuy() && !mAlbum.isTimeFree()) {
			listItem = new ListItem();
			listItem.type = ListType.TITLE;
			listItem.data = new TitleItem("购买帮助", false);
			listItem.tabType = TITLE_TYPE_LIKE;
			mListItemData.add(listItem);
			
			ListItem listItem3 = new ListItem();
			listItem3.type = ListType.HELP;
			listItem3.tabType = TITLE_TYPE_LIKE;
			mListItemData.add(listItem3);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * For a locked paid album it marks the current item only if it is a preview, and sets the
	 * preview label to playing or idle by media kind; other albums use the inherited refresh.
	 */
	private void refreshPlayingTag(boolean isPlaying) {
		if(mAlbum.isMoney()&&!mAlbum.isBuy()&&!mAlbum.isTimeFree()){
			AudioClient iClient = StoryPlayController.getInstance().getClient();
			if (iClient != null) {
				// Assumes the player's current item is a Story.
				Story iItem = (Story) iClient.getCurItem();
				if (iItem != null&&mTestStoryList.size()>0&&mTestStoryList.indexOf(iItem)>-1) {
					mAdapter.setIsPlaying(isPlaying);
					mAdapter.setIsPlayingId(iItem.storyId);
					mAdapter.refreshPlayingTag(iItem);
				    mAdapter.notifyDataSetChanged();
				    if(isPlaying){
				    	if(iItem.isAudio()){
							mBtnTryListen.setText("试听中");
						}else{						
							mBtnTryListen.setText("试看中");
						}
				    }else{
				    	if(iItem.isAudio()){
							mBtnTryListen.setText("免费试听");
						}else{						
							mBtnTryListen.setText("免费试看");
						}
				    }
				}
			}
		}else{
			refreshPlayingTag();
		}
	}
	
	/**
	 * Each cancel helper detaches the listener, cancels the request and clears the field, so a
	 * late response from a replaced request cannot reach the fragment.
	 */
	private void cancelRequestStory() {
		if (mRequestStory != null) {
			mRequestStory.setOnResponseListener(null);
			mRequestStory.cancelRequest();
			mRequestStory = null;
		}
	}
	
	private void cancelAlbumStoryRequest() {
		if(mRequestGetAlbumStorys!=null){
			mRequestGetAlbumStorys.cancelRequest();
			mRequestGetAlbumStorys.setOnResponseListener(null);
			mRequestGetAlbumStorys = null;
		}
	}
	
	private void cancelWMAlbumStoryRequest() {
		if(mRequestGetWMAlbumStorys!=null){
			mRequestGetWMAlbumStorys.cancelRequest();
			mRequestGetWMAlbumStorys.setOnResponseListener(null);
			mRequestGetWMAlbumStorys = null;
		}
	}
	
	private void cancelPayRequest() {
		if (mPayRequest != null) {
			mPayRequest.cancelRequest();
			mPayRequest.setOnResponseListener(null);
			mPayRequest = null;
		}
	}
	
	private void cancelCargoRequest() {
		if (mRequestCargo1 != null) {
			mRequestCargo1.cancelRequest();
			mRequestCargo1.setOnResponseListener(null);
			mRequestCargo1 = null;
		}
	}
	
	private void cancelRequestShare() {
		if (mShareRequest != null) {
			mShareRequest.setOnResponseListener(null);
			mShareRequest.cancelRequest();
			mShareRequest = null;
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
	 * Detaches the tracked requests, the flash-sale countdown and the player listener before the
	 * view is released.
	 */
	@Override
	public void onDestroyView() {
		cancelRequestStory();
		cancelAlbumStoryRequest();
		cancelPayRequest();
		cancelCargoRequest();
		cancelRequestShare();
		cancelPayInPointRequest();
		if (mAdapter != null) {
			mAdapter.cancelTime();
		}
		// The player controller would otherwise keep calling refreshPlayingTag on a fragment whose
		// views are gone.
		StoryPlayController.getInstance().removeListener(listenerForUI);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Opens the payment help page in the in-app web view with a slide-in animation.
		case R.id.btn_help:
			UmengReport.onEvent("payalbum_help",mMap);
			Intent intent = new Intent(getActivity(), WebviewActivity.class);
			intent.putExtra("url", "http://3gimg.qq.com/BabyTingPicAudio/shoufeixiangqing/help/payhelp.html");
			intent.putExtra("title", "帮助");
			startActivity(intent); 
			getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.share:
			UmengReport.onEvent("album_share");
			ShareController.shareAlbum(mAlbum, getActivity(), "album_share_channel");
			break;
		// Same logic as the header play-all button set up in initListView.
		case R.id.play_all_btn:
			if(!mAlbum.isMoney()||mAlbum.isBuy() ||mAlbum.isTimeFree()){
				UmengReport.onEvent("album_play");
				if (mStoryList.size() > 0) {
					StoryPlayController.getInstance().playStoryList(getActivity(), mStoryList.get(0), mStoryList,true);
				}
			}else{
				if(mTestStoryList!=null&&mTestStoryList.size()>=1){
					AudioClient iClient = StoryPlayController.getInstance().getClient();
					if (iClient != null&&iClient.isPlaying()) {
						Story iItem = (Story) iClient.getCurItem();
						if(mTestStoryList.indexOf(iItem)>-1){
							tryListen(iItem);
							return;
						}
					}		
					tryListen(mTestStoryList.get(0));				
				}			
			}
			break;
		case R.id.btn_buy:
			doPurchase();			
			break;	
		case R.id.btn_try_listen:
			// Toggles the preview that is already playing, if it is one, or starts the first
			// preview; with no previews it shows a toast by media kind.
			if(mTestStoryList!=null&&mTestStoryList.size()>=1){
				AudioClient iClient = StoryPlayController.getInstance().getClient();
				if (iClient != null&&iClient.isPlaying()) {
					Story iItem = (Story) iClient.getCurItem();
					if(mTestStoryList.indexOf(iItem)>-1){
						tryListen(iItem);
						return;
					}
				}		
				tryListen(mTestStoryList.get(0));				
			}else{
				if(mAlbum.isVideo()){					
					ToastUtil.showToast("暂无可试看视频");
				}else{
					ToastUtil.showToast("暂无可试听音频");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	/**
	 * Called by the adapter's own tab row; mirrors the floating tab click but leaves the adapter's
	 * tab state and scroll position alone.
	 */
	@Override
	public void onChange(int indext) {
		mTabView.setCurrentItem(indext);		
		tabSwitchType = indext;
		if(indext == 0){
			UmengReport.onEvent("album_detailtab_click",mAlbum.strTitle);
			mAdapter.setmListData(mListItemData);
		}else{
			UmengReport.onEvent("album_listtab_click",mAlbum.strTitle);
			mAdapter.setmListData(mListStoryItemDate);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Row kinds the adapter renders; the order in which updateListData adds them sets the page
	 * layout.
	 */
	public enum ListType {
		INFO, TITLE_TAB, DESC, STORY, LIKE, COMMENT, TITLE, WM,HELP
	}

	/**
	 * type picks the row view and tabType the section; data holds an Album or BoutiqueAlbum for
	 * info and description, a Story, a related Album, a CommentItem, a TitleItem, a WMUser, an
	 * empty string for the tab row, or nothing for help.
	 */
	public static class ListItem {
		public ListType type;
		public String tabType;
		public Object data;
	}
	
	/**
	 * Popup list of coupons shown below the coupon text; setLayout stores position and size, and
	 * onCreate copies them into the window with top-left gravity so x and y are absolute.
	 */
	private class CouponDialog extends Dialog {
		private int[] mLocation = new int[2];
		private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		private ListView mListView;
		private CouponAdapter mCouponAdapter;

		public CouponDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setCanceledOnTouchOutside(true);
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
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Picking a coupon records it, copies its label and recomputes the price text
					// in the confirmation dialog.
					mSelectedCoupon = (Coupon) parent.getItemAtPosition(position);
					TextView iText = (TextView) view.getTag();
					if (iText != null) {
						mCouponText.setText(iText.getText());
					}
					if(mAskInfoDialog!=null){
						mAskInfoDialog.setInfo(getPayConfirmStr());
					}
					CouponDialog.this.dismiss();
				}
			});
			mCouponAdapter = new CouponAdapter(getActivity(), mCouponList);
			mListView.setAdapter(mCouponAdapter);
		}

		/**
		 * If the coupons at 45 dp each do not fit below y, height becomes four fifths of the space
		 * left, e.g. screen 1920, y 1500, 10 coupons at scale 3 need 1350 px, so height is 420 ×
		 * 4/5 = 336.
		 */
		public void setLayout(int x, int y, int iWidth, int iHeight) {
			mLocation[0] = x;
			mLocation[1] = y;		
			mWidth = iWidth;
			mHeight = iHeight;
			if(mCouponList!=null){
				int diff = (int) (ScreenUtil.getHeightPixels()-y-mCouponList.size()*45*ScreenUtil.getScale());
				if(diff<0){
					mHeight = (ScreenUtil.getHeightPixels()-y)*4/5;
				}else{
					mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
			}
		}

		@Override
		public void show() {
			// show and dismiss run only when a window exists and swallow any exception they throw.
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
	 * Reuses one inflated row per view, keeping its TextView in the tag; configValue fills it
	 * through getText.
	 */
	private class CouponAdapter extends AbsListViewAdapter {
		
		public CouponAdapter(Activity aContext,ArrayList<Coupon> aDataList) {
			super(aContext,aDataList);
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
				iTextView.setText(getText(mCouponList.get(position)));
			}		
		}
	}

	/**
	 * Returns null for no coupon, the no-coupon label for id -1, and otherwise an amount label
	 * followed by the deadline, with the deadline part red and 12 sp.
	 */
	private CharSequence getText(Coupon iCoupon) {
		CharSequence sequence;
		if(iCoupon!=null){	
			if(iCoupon.mCouponID==-1){
				sequence =  NonCoupon;
			}else{
				String iStr01 = "¥"+iCoupon.getRMB()+"抵用券 ";
				String iStr02 = iStr01+"至"+iCoupon.getDeadLineDay();
				SpannableString string = new SpannableString(iStr02);
				sequence = string;
				string.setSpan(new ForegroundColorSpan(Color.RED), iStr01.length(), iStr02.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				string.setSpan(new AbsoluteSizeSpan(12,true), iStr01.length(), iStr02.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}else{
			sequence =  null;
		}		
		return sequence;
	}
	
	/**
	 * Price minus coupon value, never below 0, shown in hundredths, e.g. price 1200 with a coupon
	 * of 300 gives 900, rendered as "¥9.00 (900 宝贝豆)" with the first part red and the bean count
	 * grey at 14 sp.
	 */
	private CharSequence getPayConfirmStr() {
		long t = 0;
		if(mSelectedCoupon!=null){
			t=mSelectedCoupon.mCouponPrice;
		}
		long realPrice = mBoutique.mCargo.getPrice()-t;		
		if(realPrice<0){
			realPrice=0;
		}		
		String s01 = "¥"+(new DecimalFormat("0.00")).format(1.0f*realPrice/100f);		
		String s02 = s01+" ("+realPrice+" 宝贝豆)";
		SpannableString iSpannable = new SpannableString(s02);
        iSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, s01.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        iSpannable.setSpan(new ForegroundColorSpan( 
        		getActivity()!=null?getActivity().getResources().getColor(R.color.item_desc):Color.GRAY), s01.length(), s02.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        iSpannable.setSpan(new AbsoluteSizeSpan(14,true), s01.length(), s02.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		SpannableStringBuilder iBuilder = new SpannableStringBuilder();
		iBuilder.append("只需要花费您");
		iBuilder.append(iSpannable);
		iBuilder.append("就可以拥有该专辑，确认购买吗？");
		return iBuilder;
	}
	
	/**
	 * A comment row holds a real comment, the edit-row flag (isEdit) or the empty marker (isEmpty
	 * 1); the constructor used decides which.
	 */
	public class CommentItem{
		public StoryComment storyComment;
		public boolean isEdit=false;
		public int isEmpty=0;//1 empty
		
		public CommentItem()
		{
			
		}
		
		public CommentItem(StoryComment storycomment)
		{
			this.storyComment=storycomment;
		}
		
		public CommentItem(boolean iseditcomment)
		{
			this.isEdit=iseditcomment;
		}
		
		public CommentItem(int iseditcomment)
		{
			this.isEmpty=iseditcomment;
		}
		
		public void clickEditComment()
		{
			// Free or bought albums open the editor with request code 0, and onResume reloads
			// comments on return; a locked album offers the purchase prompt.
			if (!mAlbum.isMoney() ) {
				Intent intent = new Intent(getActivity(),
				StoryCommentEditActivity.class);
				intent.putExtra("storyId", mAlbum.albumId);
				intent.putExtra("modeType", albumModeType);
				startActivityForResult(intent, 0);
			} else if(mAlbum.isBuy()){
				Intent intent = new Intent(getActivity(),
						StoryCommentEditActivity.class);
						intent.putExtra("storyId", mAlbum.albumId);
						intent.putExtra("modeType", albumModeType);
						startActivityForResult(intent, 0);
			}else{
				showDialog("收费专辑需购买后才能评论哦~","再看看");
			}
		}
		
	}
	
	/**
	 * Title row: name and more link for plain sections, isSort for the story-list title that shows
	 * the sort control.
	 */
	public class TitleItem{
		public String name;
		public String more;
		public boolean isSort;
		public boolean isReverse=false;
		
		public  TitleItem(String name,String more)
		{
			this.name=name;
			this.more=more;
		}
		
		public  TitleItem(String name,boolean issort)
		{
			this.name=name;			
			this.isSort=issort;
		}
				
		
		
		/**
		 * Toggles the order and its label and icon, then reverses both the story and preview lists
		 * in place so previews keep the displayed order, and rebuilds the rows.
		 */
		public void  clickSort(TextView mItemSort)
		{
			reverse = !reverse;						
			if(reverse){				
				mItemSort.setText("倒序");
				Drawable drawable = getResources().getDrawable(R.drawable.sort_up2);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mItemSort.setCompoundDrawables(drawable, null, null, null);
			}else{				
				mItemSort.setText("正序");
				Drawable drawable = getResources().getDrawable(R.drawable.sort_down2);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mItemSort.setCompoundDrawables(drawable, null, null, null);
			}
			Collections.reverse(mStoryList);
			Collections.reverse(mTestStoryList);			
			updateListData();
		}
		
		public void  clickDownload() {
			UmengReport.onEvent("album_downloadall");
			if (mAlbum == null || mStoryList==null || mStoryList.size() <= 0) {
				return;
			}
			// Paid albums in experience mode cannot be downloaded; the toast differs for a
			// time-free album.
			if (mAlbum.isMoney()&&mAlbum.isExperience()) {
				if(mAlbum.isTimeFree()){
					ToastUtil.showToast("限免专辑不能下载哦～");
				}else{
					ToastUtil.showToast("您正在体验该专辑，不能下载哦～");
				}
				return;
			}
			
			if (!FileUtils.isStorageDeviceAvailable()) {
				showToast(R.string.no_sdcard);
				return;
			}
			
			// isAllDownloaded being true means nothing is left to queue, so only the queue toast
			// shows.
			if (isAllDownloaded()) {
				showToast("已加入下载队列");
				return;
			}
			
			final NetUtils.NetType iNetType = NetUtils.getNetType();
			boolean iIgnorNetTypeNotice = SharedPreferencesUtil.getBoolean(
					"key_3g", false);
			// Downloads start at once if the stored "key_3g" flag or the setting ignores network
			// type, or if the network is not 2G/3G/4G; otherwise a cellular warning asks first,
			// and continuing also turns the warning off.
			if (iIgnorNetTypeNotice) {
				startAllDownloadTask();
			} else {
				boolean iFlag = SettingController.getInstance().isIgnorNetTypeNotice();
				if (iFlag
						|| !(iNetType == NetUtils.NetType.NET_2G
								|| iNetType == NetUtils.NetType.NET_3G
								|| iNetType == NetUtils.NetType.NET_4G))
					startAllDownloadTask();
				else {
					BTAlertDialog dialog = new BTAlertDialog(getActivity());
					dialog.setTitle("当前处于2G/3G/4G网络，继续下载将消耗流量。");
					dialog.setPositiveButton("继续", new View.OnClickListener() {
						public void onClick(View v) {
							startAllDownloadTask();
							SettingController.getInstance().ignorNetTypeNotice();
						}
					});
					dialog.setNegativeButton("取消", null);
					dialog.show();
				}
			}
			UmengReport.onEvent("52003", String.valueOf(mAlbum.albumId));
		}
		
		/**
		 * Opens the full comment list for the album with request code 5.
		 */
		public void clickMore() {
			Intent intent = new Intent(getActivity(), StoryCommentListActivity.class);
			intent.putExtra("storyId", mAlbum.albumId);
			intent.putExtra("modeType", albumModeType);
			intent.putExtra("mAlbum", mAlbum);
			startActivityForResult(intent, 5);
		}
		
		/**
		 * False while fewer stories are loaded than storyCount (e.g. 8 of 10) or while any story
		 * still has localType 0; true only on reaching the last story without one, so an empty
		 * list gives false.
		 */
		private boolean isAllDownloaded() {
			if (mAlbum.storyCount > mStoryList.size()) {
				return false;
			}
			for (int i = 0; i < mStoryList.size(); i++) {
				Story iStory = mStoryList.get(i);
				if (checkStoryCanDownload(iStory)) {
					return false;
				}
				if (i == (mStoryList.size() - 1)) {
					return true;
				}
			}
			return false;
		}
		
		private boolean checkStoryCanDownload(Story iStory) {
			return iStory != null && iStory.localType == 0;
		}
		
		
		/**
		 * Queues every loaded story through a lazily created controller while a progress dialog
		 * counts up; the callbacks are posted to the UI thread and skipped once the fragment is
		 * detached.
		 */
		public void startAllDownloadTask() {				
			if(mAlbum!=null)	{		
				showProgressDialog();
				setProgressDialog(0);
				if (mPresenter == null) {
					mPresenter = new WMAlbumStoryController(mAlbum);
				}
				mPresenter.addAllDownloadListAsync(mStoryList, new WMAlbumStoryController.AsyncAddListener(){			
				    @Override
					public void onProgress(final int aProcessCount) {  
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {	 				 
								@Override
								public void run() {
									setProgressDialog(aProcessCount);
								}
							});
						}
					}
					
				    @Override
					public void onComplete(final int aTotalAddCount) {
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showToast("已加入\"正在下载\"队列");
									// When stories were added but downloading is not allowed right
									// now, the wifi-only dialog explains the wait.
									if(aTotalAddCount>0){
										if(!SettingController.getInstance().canNowDownload()){
											showOnlyDownloadInWifiDialog();
										}
									}
									mAdapter.notifyDataSetChanged();
									dismissProgressDialog();
								}
							});
						}
					}
				});
			}	
		}
	}
	
	/**
	 * Playback callbacks: start and item change mark the playing row, pause clears it, errors show
	 * the status code, and start also switches to the play bar for playable albums.
	 */
	StoryPlayController.ListenerForUI listenerForUI = new StoryPlayController.ListenerForUI() {
		public void onComplete(boolean isPlayFinish) {

		}
		
		public void onPlayTime(int aCurTime) {
			
		}
		
		public void onLoading() {
			
		}
		
		public void onGetTotalTime(int aTotalTime) {
			
		}
		
		public void onError(int aStatus) {
			showToast("播放失败:" + aStatus);
		}
		
		public void onChangeItem(PlayItem aItem) {
			refreshPlayingTag(true);
		}
		
		public void onBufferUpdata(int aCurTime, int aTotalTime) {
			
		}
		
		public void onStart() {
			refreshPlayingTag(true);
			if(!mAlbum.isMoney()||mAlbum.isBuy()||mAlbum.isTimeFree()){
				mBottomBarState=BabyTingActivity.BottomBarState.PLAY_BAR;
				setButtomBarState(BabyTingActivity.BottomBarState.PLAY_BAR);
			}
		}
		
		public void onPause() {
			refreshPlayingTag(false);
		}
	};
	
	/**
	 * Requests the first comment page with mode 2 for modeType 0 albums and 3 otherwise; success
	 * passes a positive server time to StoryCommentManager, replaces the cached comments and
	 * rebuilds the rows.
	 */
	private void requestCommentList(){
		cancleRequestCommentList();
		if(mAlbum.modeType==0)
		{
			albumModeType=2;
		}
		else
		{
			albumModeType=3;			
		}		
		mRequestGet=new RequestGet(mAlbum.albumId,albumModeType,0);
		mRequestGet.setOnResponseListener(new ResponseHandler() {
			
			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespnoseData) {		
				if(errorMessage!=null){
					showToast(errorMessage);
				}
				dismissLoadingDialog();
				// An error alert shows only if comments were never loaded; error 8 gets its own
				// message and no retry action.
				if(mCommentList==null){
					if (errorCode == 8) {
						showAlertView("该故事已被删除，无法获取评论");
					}else {
						showAlertView("网络信息读取失败\n请点击屏幕重试\n或者去听听本地故事吧！",new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
					}
				}
				
			}
			
			public void onResponse(Object... response) {
				long iStoryId = (Long)(response[0]);
				@SuppressWarnings("unchecked")
				ArrayList<StoryComment> commentList=(ArrayList<StoryComment>)  response[1];		
				long serverTime=(Long)response[2];		
				
				if(serverTime>0) StoryCommentManager.getInstance().setServerTime(serverTime);				
				dismissLoadingDialog();
				if(mCommentList==null) mCommentList=new ArrayList<StoryComment>();
				mCommentList.clear();
				mCommentList.addAll(commentList);
				updateListData();
			}
		});
		mRequestGet.excuteAsync();
	}
	
	private void cancleRequestCommentList()
	{
		if(mRequestGet!=null)
		{
			mRequestGet.cancelRequest();
			mRequestGet.setOnResponseListener(null);
			mRequestGet=null;
		}
	}

	/**
	 * The user's own comment offers one delete item; other comments offer reply, copy and report,
	 * so position 0 means delete or reply and both pass the paid-album check; the dialog closes
	 * after any choice.
	 */
	private void showOperateDialog(final StoryComment comment) {
		if(mOperateDialog!=null){
			mOperateDialog.dismiss();
		}
		mOperateDialog=new KPOperateDialog(getActivity());
		mOperateDialog.setOrientation(KPOperateDialog.VERTICAL);
		long  userId= BabyTingLoginManager.getInstance().getUserID();
		boolean isUserComment=false;
		if(userId==comment.userId){
			isUserComment=true;
		} 
		final boolean isOwnComment=isUserComment;
		String[] texts;
		String title;
		if(isUserComment)
		{	
			title="请选择需要的操作";
			texts=new String[]{"删除"};
		}
		else
		{
			title="更多操作";
			texts=new String[]{"回复","复制内容","举报"};
		}
		mOperateDialog.setOperateItems(null, texts);
		mOperateDialog.setTitle(title);
		mOperateDialog.setOnItemClickListener(new KPOperateDialog.OnItemClickListener() {
			
			@Override
			public void onItemClick(View v, int position) {
				switch (position) {
				case 0:
				{
					WSDReport.onEvent("play_review_reply");
					//收费专辑的回复处理
					if (!mAlbum.isMoney() ) {
						if(isOwnComment){
							//删除评论
							delComment(comment);
						}else{
							Intent intent = new Intent(getActivity(),StoryCommentEditActivity.class);
							intent.putExtra("storyId", mAlbum.albumId);
							intent.putExtra("modeType", albumModeType);
							intent.putExtra("replayCommentId", comment.commentId);
							intent.putExtra("replayUserId", comment.userId);	
							intent.putExtra("replayUserName", comment.userName);					
							startActivityForResult(intent, 0);
						}
					} else if(mAlbum.isBuy()){
						if(isOwnComment){
							//删除评论
							delComment(comment);
						}else{
							Intent intent = new Intent(getActivity(),StoryCommentEditActivity.class);
							intent.putExtra("storyId", mAlbum.albumId);
							intent.putExtra("modeType", albumModeType);
							intent.putExtra("replayCommentId", comment.commentId);
							intent.putExtra("replayUserId", comment.userId);	
							intent.putExtra("replayUserName", comment.userName);					
							startActivityForResult(intent, 0);
						}
					}else{
						showDialog("收费专辑需购买后才能评论哦~","再看看");
					}				
				}
				break;
				case 1:
				{
					WSDReport.onEvent("play_review_copy");
					// Copies the comment text with the older text-package ClipboardManager.
					ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
					cmb.setText(comment.message);
					showToast("复制成功");

				}
					break;
				case 2:
				{
					WSDReport.onEvent("play_review_report");
					ComplaintController.complaintComment(getActivity(), comment);

				}
					break;
				default:
					break;
				}
				mOperateDialog.dismiss();
			}
		});
		mOperateDialog.show();
	}
	
	
	//删除自己评论
	private void delComment(final StoryComment comment)
	{			
		if(NetUtils.isNetConnected()){
			requestDelComment(comment);
			showLoadingDialog("删除中...");
		}else{
			showToast(R.string.no_network);
		}
	}
	
	/**
	 * On success removes the comment locally, then reloads the list from the server to refill the
	 * shown rows.
	 */
	private void requestDelComment(final StoryComment comment){
		cancleRequestDelComment();
		mRequestDel=new RequestDel(comment.commentId);
		mRequestDel.setOnResponseListener(new ResponseHandler() {
			
			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespnoseData) {
				showToast("删除失败!");
				dismissLoadingDialog();
			}
			
			@Override
			public void onResponse(Object... response) {
				if(mCommentList!=null){
					mCommentList.remove(comment);
				}
				requestCommentList();
				showToast("删除成功!");
				dismissLoadingDialog();
			}
		});
		mRequestDel.excuteAsync();
	}
	
	private void cancleRequestDelComment()
	{
		if(mRequestDel!=null)
		{
			mRequestDel.cancelRequest();
			mRequestDel.setOnResponseListener(null);
			mRequestDel=null;
		}
	}
	
	/**
	 * Prompt whose positive button closes it and starts the purchase flow; the negative button
	 * only closes it.
	 */
	private void showDialog(String msg,String negativeText) {
		final BTAlertDialog dialog = new BTAlertDialog(getActivity());
		dialog.setTitle(msg);
		dialog.setPositiveButton("去购买", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doPurchase();
			}
		});
		dialog.setNegativeButton(negativeText, null);
		dialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only if registerBoradcastReceiver has run.
		if(registFlg){
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}
	
	/**
	 * Lets other screens start this album's purchase flow by broadcasting the "GOPAY" action.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if(action.equals("GOPAY")){				
				doPurchase();		
			}
		}

    };
    
    public void registerBoradcastReceiver() {
    	IntentFilter myIntentFilter = new IntentFilter();
    	myIntentFilter.addAction("GOPAY");		
    	registFlg = true;
    	getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    
    /**
     * Set once the receiver is registered; onDestroy checks it before unregistering.
     */
    private boolean registFlg = false;
}
