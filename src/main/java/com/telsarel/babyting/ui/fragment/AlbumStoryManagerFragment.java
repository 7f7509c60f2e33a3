/*
 * Resolves which album detail page to open from whatever the caller handed over (an album, album
 * id, story id, cargo id or purchased cargo), then replaces its own content area with an
 * AlbumDetailFragment. Each static factory packs its input into the arguments Bundle and stores
 * one TYPE_ constant under TYPE_TAG. After the enter animation, handleType reads that tag and
 * either decides at once or starts network requests for story, album or cargo data, which fill
 * mAlbum, mCargo, mPresent, mCargoPoint and mHasPurchased. skipAlbumStoryManager, doUnKnowAlbum
 * and handlePurchasedAlbum then choose between skipToAlbum and skipToBoutique. Failures show an
 * alert whose tap reissues the request named by an integer code, and onDestroyView cancels every
 * pending request.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Cargo;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.UpdateHistory;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.CargoSql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestGetCargo2;
import com.telsarel.babyting.net.http.jce.story.RequestCompatibility;
import com.telsarel.babyting.net.http.jce.story.RequestGetAlbum;
import com.telsarel.babyting.net.http.jce.story.RequestGetAlbums1;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.common.CargoPoint;
import com.telsarel.babyting.ui.common.Present;
import com.telsarel.babyting.ui.controller.CategoryConfig;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.utils.BoutiqueAlbum;
import com.telsarel.babyting.utils.MyBoutiqueAlbum;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

public class AlbumStoryManagerFragment extends KPAbstractFragment implements UmengReport.UmengPage {
	@Override
	public boolean isSingleTask() {
		return true;
	}
	/**
	 * Filled from the isBigShot argument in onCreate; stays false when the argument is absent.
	 */
	private boolean isBigShot = false;
	
	/**
	 * Bundle key under which every factory stores one of the TYPE_ constants; handleType switches
	 * on the value read back from it.
	 */
	public static final String TYPE_TAG = "iType";
	/**
	 * The Album built here carries only albumId, so TYPE_ALBUM_ID is used and handleType fetches
	 * the full album from the server before deciding where to go.
	 */
	public synchronized static AlbumStoryManagerFragment newInstanceWithAlbumID(long id, String visitPath) {
		AlbumStoryManagerFragment fragment = new AlbumStoryManagerFragment();
		Bundle bundle = new Bundle();
		Album album = new Album();
		album.albumId = id;
		
		bundle.putSerializable("album", album);
		bundle.putSerializable("visitPath", visitPath);
		
		bundle.putInt(TYPE_TAG, AlbumStoryManagerFragment.TYPE_ALBUM_ID);
		
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Optional pay string from the arguments; when it is empty, skipToBoutique uses the
	 * two-argument newInstanceWithBoutiqueAlbum instead of passing it on.
	 */
	private String showPay;
	public synchronized static AlbumStoryManagerFragment newInstanceWithAlbumID(long id, String visitPath, String pay) {
		AlbumStoryManagerFragment fragment = new AlbumStoryManagerFragment();
		Bundle bundle = new Bundle();
		Album album = new Album();
		album.albumId = id;
		
		bundle.putSerializable("album", album);
		bundle.putSerializable("visitPath", visitPath);
		// An empty pay string is not stored at all, so onCreate falls back to its "" default for
		// showPay.
		if(!"".equals(pay)){
			bundle.putString("showPay", pay);
		}
		
		bundle.putInt(TYPE_TAG, AlbumStoryManagerFragment.TYPE_ALBUM_ID);
		
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * The type becomes modeType, which getAlbumInfoRequest checks to decide whether the requested
	 * id is offset.
	 */
	public synchronized static AlbumStoryManagerFragment newInstanceWithAlbumID(long id, int type, String visitPath) {
		AlbumStoryManagerFragment fragment = new AlbumStoryManagerFragment();
		Bundle bundle = new Bundle();
		Album album = new Album();
		album.albumId = id;
		album.modeType = type;
		
		bundle.putSerializable("album", album);
		bundle.putSerializable("visitPath", visitPath);
		
		bundle.putInt(TYPE_TAG, AlbumStoryManagerFragment.TYPE_ALBUM_ID);
		
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Also carries the channel id and umeng string, which onCreate reads into mChannelID and
	 * mUmeng.
	 */
	public synchronized static AlbumStoryManagerFragment newInstanceWithAlbumID(long id, int type, long channelID, String preAllUmeng, String visitPath) {
		AlbumStoryManagerFragment fragment = new AlbumStoryManagerFragment();
		Bundle bundle = new Bundle();
		Album album = new Album();
		album.albumId = id;
		album.modeType = type;
		
		bundle.putSerializable("album", album);
		bundle.putSerializable("visitPath", visitPath);
		bundle.putSerializable("channelid", channelID);
		bundle.putSerializable("umeng", preAllUmeng);
		
		bundle.putInt(TYPE_TAG, AlbumStoryManagerFragment.TYPE_ALBUM_ID);
		
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * An album with a non-empty albumPicUrl is treated as complete and gets TYPE_ALBUM_INFO, so no
	 * album request is made; a null or empty url gives TYPE_ALBUM_ID and a server fetch. For
	 * example, an album built from an id alone has no pic url and is fetched.
	 */
	public synchronized static AlbumStoryManagerFragment newInstanceWithAlbum(Album album, String visitPath) {
		AlbumStoryManagerFragment fragment = new AlbumStoryManagerFragment();
		Bundle bundle = new Bundle();
		
		bundle.putSerializable("album", album);
		bundle.putSerializable("visitPath", visitPath);
		
		if (album.albumPicUrl !=null && !album.albumPicUrl.equals("")) {//普通专辑
			bundle.putInt(TYPE_TAG, AlbumStoryManagerFragment.TYPE_ALBUM_INFO);
		} else {
			bundle.putInt(TYPE_TAG, AlbumStoryManagerFragment.TYPE_ALBUM_ID);
		}
		
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * allUmeng and preAllUmeng must be non-null because equals is called on them; empty ones are
	 * left out so onCreate keeps its "" defaults for mTabType and mUmeng.
	 */
	public synchronized static AlbumStoryManagerFragment newInstanceWithAlbum(Album album, String allUmeng, String preAllUmeng, int index, String visitPath) {
		AlbumStoryManagerFragment fragment = new AlbumStoryManagerFragment();
		Bundle bundle = new Bundle();
		
		bundle.putSerializable("album", album);
		bundle.putSerializable("visitPath", visitPath);
		
		if (album.albumPicUrl !=null && !album.albumPicUrl.equals("")) {//普通专辑
			bundle.putInt(TYPE_TAG, AlbumStoryManagerFragment.TYPE_ALBUM_INFO);
		} else {
			bundle.putInt(TYPE_TAG, AlbumStoryManagerFragment.TYPE_ALBUM_ID);
		}
		
		if (!allUmeng.equals("")) {
			bundle.putString("type", allUmeng);
		}
		
		if (!preAllUmeng.equals("")) {
			bundle.putString("umeng", preAllUmeng);
		}
		
		bundle.putInt("index", index);
		
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Same as the variant above plus a serializable category, which onCreate casts back to
	 * CategoryConfig.BaseCategory into mCategory.
	 */
	public synchronized static AlbumStoryManagerFragment newInstanceWithAlbum(Album album, String allUmeng, String preAllUmeng, int index, CategoryConfig.BaseCategory category, String visitPath) {
		AlbumStoryManagerFragment fragment = new AlbumStoryManagerFragment();
		Bundle bundle = new Bundle();
		
		bundle.putSerializable("album", album);
		bundle.putSerializable("category", category);
		bundle.putSerializable("visitPath", visitPath);
		
		if (album.albumPicUrl != null && !album.albumPicUrl.equals("")) {//普通专辑
			bundle.putInt(TYPE_TAG, AlbumStoryManagerFragment.TYPE_ALBUM_INFO);
		} else {
			bundle.putInt(TYPE_TAG, AlbumStoryManagerFragment.TYPE_ALBUM_ID);
		}
		
		if (!allUmeng.equals("")) {
			bundle.putString("type", allUmeng);
		}
		
		if (!preAllUmeng.equals("")) {
			bundle.putString("umeng", preAllUmeng);
		}
		
		bundle.putInt("index", index);
		
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Unlike the id-based variant, the channel id is stored with putLong here.
	 */
	public synchronized static AlbumStoryManagerFragment newInstanceWithAlbum(Album album, long channelID, String preAllUmeng, String visitPath) {
		AlbumStoryManagerFragment fragment = new AlbumStoryManagerFragment();
		Bundle bundle = new Bundle();
		
		bundle.putSerializable("album", album);
		bundle.putSerializable("visitPath", visitPath);
		
		if (album.albumPicUrl != null && !album.albumPicUrl.equals("")) {//普通专辑
			bundle.putInt(TYPE_TAG, AlbumStoryManagerFragment.TYPE_ALBUM_INFO);
		} else {
			bundle.putInt(TYPE_TAG, AlbumStoryManagerFragment.TYPE_ALBUM_ID);
		}
		
		
		if (!preAllUmeng.equals("")) {
			bundle.putString("umeng", preAllUmeng);
		}
		
		bundle.putLong("channelid", channelID);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Everything needed for a purchased album is already in the MyBoutiqueAlbum, so
	 * TYPE_PURCHASE_ALBUM leads to handlePurchasedAlbum without any network request; the present
	 * is picked from the cargo's present and ticket by Present.choosePresent.
	 */
	public synchronized static AlbumStoryManagerFragment newInstanceWithMyCargo(MyBoutiqueAlbum album, String visitPath) {
		AlbumStoryManagerFragment fragment = new AlbumStoryManagerFragment();
		Bundle bundle = new Bundle();
		
		bundle.putSerializable("album", album.mAlbum);
		bundle.putSerializable("cargo", album.mCargo.mCargo);
		
		bundle.putSerializable("present", Present.choosePresent(album.mCargo.mPresent, album.mCargo.mTicket));
		bundle.putSerializable("point", album.mCargo.mPoint);
		bundle.putSerializable("visitPath", visitPath);
		
		bundle.putInt(TYPE_TAG, AlbumStoryManagerFragment.TYPE_PURCHASE_ALBUM);
		
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Only the story id is known; handleType resolves the owning album through requestStoryInfo.
	 */
	public synchronized static AlbumStoryManagerFragment newInstanceWithStoryId(long id, String visitPath) {
		AlbumStoryManagerFragment fragment = new AlbumStoryManagerFragment();
		Bundle bundle = new Bundle();
		
		bundle.putLong("storyId", id);
		bundle.putSerializable("visitPath", visitPath);
		
		bundle.putInt(TYPE_TAG, AlbumStoryManagerFragment.TYPE_STORY_ID);
		
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Copies the history entry's album fields into a fresh Album and marks isFromNewStory; the pic
	 * url rule then picks between local handling and a server fetch.
	 */
	public synchronized static AlbumStoryManagerFragment newInstanceFromHistory(UpdateHistory history,String visitPath) {
		AlbumStoryManagerFragment fragment = new AlbumStoryManagerFragment();
		Bundle bundle = new Bundle();
		
		Album album = new Album();
		album.albumId = history.albumId;
		album.albumName = history.albumName;
		album.modeType = history.albumModeType;
		album.albumLogoUrl = history.albumLogoUrl;
		album.AlbumLogoVersion = history.albumLogoVersion;
		album.albumPicUrl = history.albumPicUrl;
		album.AlbumPicVersion = history.albumPicVersion;
		album.timestamp = history.timestamp;
		album.storyCount = history.storyCount;
		album.storyType = history.storyType;
		album.cargoId = history.cargoId;
		album.albumPrice = history.albumPrice;
		
		bundle.putSerializable("album", album);
		bundle.putSerializable("visitPath", visitPath);
		bundle.putBoolean("isFromNewStory", true);
		
		if (album.albumPicUrl !=null && !album.albumPicUrl.equals("")) {//普通专辑
			bundle.putInt(TYPE_TAG, AlbumStoryManagerFragment.TYPE_ALBUM_INFO);
		} else {
			bundle.putInt(TYPE_TAG, AlbumStoryManagerFragment.TYPE_ALBUM_ID);
		}
		
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Cargo id only; handleCargoID fetches the cargo and then its album.
	 */
	public synchronized static AlbumStoryManagerFragment newInstanceFromBoutique(long cargoId,String visitPath) {
		AlbumStoryManagerFragment fragment = new AlbumStoryManagerFragment();
		Bundle bundle = new Bundle();
		
		bundle.putLong("cargoId", cargoId);
		bundle.putSerializable("visitPath", visitPath);
		bundle.putInt(TYPE_TAG, AlbumStoryManagerFragment.TYPE_CARGO_ID);
		
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Same as above, plus the isBigShot flag read in onCreate.
	 */
	public synchronized static AlbumStoryManagerFragment newInstanceFromBoutique(long cargoId, boolean isBigShot,String visitPath) {
		AlbumStoryManagerFragment fragment = new AlbumStoryManagerFragment();
		Bundle bundle = new Bundle();
		
		bundle.putLong("cargoId", cargoId);
		bundle.putBoolean("isBigShot", isBigShot);
		bundle.putSerializable("visitPath", visitPath);
		bundle.putInt(TYPE_TAG, AlbumStoryManagerFragment.TYPE_CARGO_ID);
		
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Values stored under TYPE_TAG. Zero is not among them: mType starts at 0 to mean the
	 * arguments have not been handled yet, and a stored 0 reaches the default error case.
	 */
	public static final int TYPE_ALBUM_INFO = 1;
	public static final int TYPE_ALBUM_ID = 2;
	public static final int TYPE_PURCHASE_ALBUM = 3;
	public static final int TYPE_STORY_ID = 4;
	public static final int TYPE_CARGO_ID = 5;
	public static final int TYPE_CARGO_INFO = 6;
	
	
	/**
	 * Set true on the logged-in and purchased-album paths that consult the cargo point's validity,
	 * and false when the user is not logged in.
	 */
	private boolean mInvalidateCheck = false;
	/**
	 * Comes from element 3 of the cargo response; when true, skipAlbumStoryManager drops the cargo
	 * point and opens the album directly.
	 */
	private boolean mHasPurchased = false;
	
	/**
	 * A point that is used and not invalidated lets the album open without purchase; an
	 * invalidated one sends the user to the boutique page.
	 */
	private CargoPoint mCargoPoint = null;
	
	/**
	 * At most one request of each kind is in flight; the matching cancel method cancels it,
	 * removes its listener and nulls the field so a late callback cannot act on this fragment.
	 */
	private RequestCompatibility mRequestGetStory = null;
	private RequestGetAlbum mRequestGetAlbum = null;
	private RequestGetCargo2 mRequestGetCargo1 = null;
	private RequestGetAlbums1 mRequestGetAlbums1 = null;
	
	/**
	 * The literal codes passed to handleNetError and handleRequestError use these same values, for
	 * example 4 for a cargo retry and 7 for a cargo retry after a login check.
	 */
	private final int RequestStory = 1;
	private final int RequestAlbum = 2;
	private final int RequestSkip = 3;
	private final int RequestCargo = 4;
	private final int RequestAlbums1 = 5;
	private final int RequestCargoInvalidToken = 7;
	private final int RequestAlbums1InvalidToken = 8;
	
	/**
	 * Zero means unset; handleCargoID refuses any cargo id that is not positive.
	 */
	private long mStoryId = 0;
	private long mCargoId = 0;
	
	private boolean isFromNewStory = false;
	
	private boolean isNotifyExhangeDead = false;
	
	private Album mAlbum;
	private Cargo mCargo;
	/**
	 * Zero until handleType runs, which keeps onEnterAnimationEnd from resolving the arguments
	 * twice.
	 */
	private int mType = 0;
	private Present mPresent;
	
	/**
	 * mAlbum is only filled later by handleType, so the title is set here only when mAlbum already
	 * holds a value.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_albumstory_manager);
		
		if (mAlbum != null) {
			setTitle(mAlbum.albumName);
		}
		mUmeng = getStringExtra("umeng", "");
		mTabType = getStringExtra("type", "");
		mIndex = getIntExtra("index", -1);
		mChannelID = getLongExtra("channelid", -1);
		isBigShot = getBooleanExtra("isBigShot", false);
		mCategory = (CategoryConfig.BaseCategory) getSerializableExtra("category", null);
		mVisitPath = getStringExtra("visitPath", "");
		showPay = getStringExtra("showPay", "");
	}
	
	/**
	 * Resolution waits for the enter animation so loading dialogs and page switches do not start
	 * mid-transition.
	 */
	@Override
	public void onEnterAnimationEnd() {
		if (mType == 0) {
			handleType();
		}
	}
	
	public void setNotifyExchangeDead(boolean isNotify) {
		isNotifyExhangeDead = isNotify;
	}
	
	/**
	 * A null Bundle does nothing; a missing or unknown tag shows an error toast and closes the
	 * page.
	 */
	private void handleType() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mType = bundle.getInt(TYPE_TAG);
			switch (mType) {
			case TYPE_ALBUM_INFO:
			{
				mAlbum = (Album) bundle.getSerializable("album");
				
				// The album's cargo id is kept so the paid-album path in doUnKnowAlbum can fetch
				// the cargo.
				mCargoId = mAlbum.cargoId;
				
				isFromNewStory = bundle.getBoolean("isFromNewStory", false);
				
				// The album is already complete here, so the decision is made locally; the
				// TYPE_ALBUM_ID case below fetches it first.
				handleUnKnowAlbum(false);
			}
				break;
			case TYPE_ALBUM_ID:
			{
				mAlbum = (Album) bundle.getSerializable("album");
				
				mCargoId = mAlbum.cargoId;
				
				isFromNewStory = bundle.getBoolean("isFromNewStory", false);
				
				handleUnKnowAlbum(true);
			}
				break;
			case TYPE_PURCHASE_ALBUM:
			{
				// mCargo must be present in the arguments here, since its id is read straight
				// away.
				mCargo = (Cargo) bundle.getSerializable("cargo");
				mCargoId = mCargo.mCargoID;
				mAlbum = (Album) bundle.getSerializable("album");
				
				mPresent = (Present) bundle.getSerializable("present");
				mCargoPoint = (CargoPoint) bundle.getSerializable("point");
				
				handlePurchasedAlbum();
			}
				break;
			case TYPE_STORY_ID:
			{
				mStoryId = bundle.getLong("storyId",0);
				
				handleStoryID();
			}
				break;
			case TYPE_CARGO_ID:
			{
				mCargoId = bundle.getLong("cargoId",0);
				
				handleCargoID();
			}
				break;
			case TYPE_CARGO_INFO:
			{
				mCargo = (Cargo) bundle.getSerializable("cargo");
				mCargoId = mCargo.mCargoID;
				mAlbum = (Album) bundle.getSerializable("album");
				
				handleCargoInfo();
			}
				break;

			default:
			{
				showToast("参数错误");
				finish();
			}
				break;
			}
		}
	}
	
	/**
	 * true fetches the album from the server, whose response then calls doUnKnowAlbum; false
	 * decides with the album already in mAlbum.
	 */
	private void handleUnKnowAlbum(boolean isRequest) {
		if (isRequest) {
			requestAlbumInfo();
		} else {
			doUnKnowAlbum();
		}
		
	}
	/**
	 * Paid albums (isMoney) need their cargo: a positive cargoId is looked up in the local
	 * CargoSql store, a miss fetches it by id, and a hit goes to handleCargoID or handleCargoInfo
	 * depending on the stored cargo's own id. For example, cargoId 42 not found locally leads to
	 * requestGetCargo(42). Free albums open directly unless blocked by the video switch.
	 */
	private void doUnKnowAlbum(){
		if (mAlbum != null) {
			if (mAlbum.isMoney()) {
				if (mAlbum.cargoId > 0) {
					Cargo cargo = CargoSql.getInstance().findById(mAlbum.cargoId);
					if (cargo == null) {
						mCargoId = mAlbum.cargoId;
						handleCargoID();
					} else {
						mCargo = cargo;
						mCargoId = mCargo.mCargoID;
						if (mCargoId > 0) {
							handleCargoID();
						} else {
							handleCargoInfo();
						}
					}
				} else {
					showToast("参数错误");
					finish();
					return;
		        }
			} else {
				// With the video switch off, only audio or book albums may open; anything else
				// shows the locked alert instead.
				if (!VideoAntiAddictionController.getInstance().isVideoSwitchOn() && !mAlbum.isAudio() && !mAlbum.isBook()) {
					dismissLoadingDialog();
					showAlertView("无法显示视频专辑\n您已经关闭了视频功能\n可在设置中打开视频开关", R.drawable.video_lock_icon);
				} else {
					skipToAlbum();
				}
			}
		}
	}
	
	private void handleStoryID() {
		requestStoryInfo();
	}
	
	private void handleCargoID() {
		if (mCargoId > 0) {
			requestGetCargo(mCargoId);
		} else {
			showToast("数据错误");
			finish();
		}
	}
	
	/**
	 * Logged-out users go straight to the boutique page with the data they have; logged-in users
	 * refetch the cargo to learn purchase state.
	 */
	private void handleCargoInfo() {
		if (BabyTingLoginManager.getInstance().isLogin()) {
			if (mCargo != null) {
				requestGetCargo(mCargo.mCargoID);
			} else {
				showToast("数据错误");
				finish();
			}
		} else {
			skipToBoutique();
		}
	}
	
	/**
	 * Makes no requests: an invalidated used point goes to the boutique page, and every other case
	 * opens the album after the video switch check. With no point and a null mAlbum nothing
	 * happens.
	 */
	private void handlePurchasedAlbum() {
		
		if (mCargoPoint != null && mCargoPoint.isUsed()) {
			if(mCargoPoint.isInvalidate()){
				mInvalidateCheck = true;
				skipToBoutique();
			}else{
				if (!VideoAntiAddictionController.getInstance().isVideoSwitchOn() && !mAlbum.isAudio() && !mAlbum.isBook()) {
					dismissLoadingDialog();
					showAlertView("无法显示视频专辑\n您已经关闭了视频功能\n可在设置中打开视频开关");
				} else {
					skipToAlbum();
				}
			}
		} else {
			if (mAlbum != null) {
				if (!VideoAntiAddictionController.getInstance().isVideoSwitchOn() && !mAlbum.isAudio() && !mAlbum.isBook()) {
					dismissLoadingDialog();
					showAlertView("无法显示视频专辑\n您已经关闭了视频功能\n可在设置中打开视频开关");
				} else {
					skipToAlbum();
				}
			}
		}
	}
	
	private void cancelAlbums1Request() {
		if (mRequestGetAlbums1 != null) {
			mRequestGetAlbums1.cancelRequest();
			mRequestGetAlbums1.setOnResponseListener(null);
			mRequestGetAlbums1 = null;
		}
	}
	/**
	 * Fetches the single album whose id is the cargo's sub id. The response is checked against
	 * mCargo.mCargoSubID, so mCargo must be set before this call.
	 */
	private void requestGetAlbums1(long albumID) {
		if (mCargo != null && mCargo.mCargoClassify != 1) {
			showToast("该商品可能已下架");
			finish();
		}
		
		// When offline, handleNetError shows a retry alert and the request is not sent.
		if (handleNetError(5)) {
			return;
		}
		
		cancelAlbums1Request();
		
		showLoadingDialog();
		ArrayList<Long> ids = new ArrayList<Long>();
		ids.add(albumID);
		mRequestGetAlbums1 = new RequestGetAlbums1(ids);
		mRequestGetAlbums1.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errCode, String errDesc, Object aRespnoseData) {
				dismissLoadingDialog();
				// 6 and 17: login missing or expired
				if (errCode == 6 || errCode == 17) {
					showToast("登录已过期，请重新登录");
					handleRequestError(8);
				} else {
					handleRequestError(5);
				}
				
			}

			@Override
			public void onResponse(Object... response) {
				// Element 0 is expected to be an ArrayList of Album; an empty list or an album id
				// other than the cargo's sub id counts as a failure with retry code 5.
				if (response != null && response[0] != null) {
					@SuppressWarnings("unchecked")
					ArrayList<Album> iAlbums = (ArrayList<Album>) response[0];
					if (iAlbums.size() > 0 && iAlbums.get(0).albumId == mCargo.mCargoSubID) {
						mAlbum = iAlbums.get(0);
						skipAlbumStoryManager();
					} else {
						dismissLoadingDialog();
						handleRequestError(5);
					}
				} else {
					dismissLoadingDialog();
					handleRequestError(5);
				}
				
			}

		});
		mRequestGetAlbums1.excuteAsync();
	}
	
	private void cancelCargoRequest() {
		if (mRequestGetCargo1 != null) {
			mRequestGetCargo1.cancelRequest();
			mRequestGetCargo1.setOnResponseListener(null);
			mRequestGetCargo1 = null;
		}
	}
	/**
	 * The response holds the cargo at index 0, two presents at 1 and 2 merged by
	 * Present.choosePresent, the purchased Boolean at 3 and the cargo point at 4. If no album is
	 * known yet it is fetched by the cargo's sub id; otherwise skipAlbumStoryManager decides.
	 */
	private void requestGetCargo(long cargoID) {
		if (handleNetError(4)) {
			return;
		}
		showLoadingDialog();
		
		cancelCargoRequest();
		
		mRequestGetCargo1 = new RequestGetCargo2(cargoID);
		mRequestGetCargo1.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errCode, String errDesc, Object aRespnoseData) {
				dismissLoadingDialog();
				// These codes close the page with a toast instead of offering a retry.
				if (errCode == 12 || errCode == 11 || errCode == 4) {
					showToast("该商品可能已下架");
					finish();
				} else if (errCode == 6 || errCode == 17) {
					showToast("登录已过期，请重新登录");
					handleRequestError(7);
				} else {
					handleRequestError(4);
				}
				
			}

			@Override
			public void onResponse(Object... response) {
				if (response != null && response[0] != null) {
					mCargo = (Cargo) response[0];
					mPresent = Present.choosePresent((Present)response[1], (Present)response[2]);
					// Unboxing the Boolean requires index 3 to be non-null.
					mHasPurchased =  (Boolean) response[3];
					mCargoPoint = (CargoPoint) response[4];
					
					if (mAlbum == null) {
						requestGetAlbums1(mCargo.mCargoSubID);
					} else {
						skipAlbumStoryManager();
					}
					
				} else {
					dismissLoadingDialog();
					handleRequestError(4);
				}
				
			}

		});
		mRequestGetCargo1.excuteAsync();	
	}
	
	private void cancelStoryInfoRequest() {
		if (mRequestGetStory != null) {
			mRequestGetStory.cancelRequest();
			mRequestGetStory.setOnResponseListener(null);
			mRequestGetStory = null;
		}
	}
	
	/**
	 * Element 0 is a list of found stories and element 1 a list of story ids with no result. A
	 * matching story yields a minimal album built from its album id, name and type; the local
	 * AlbumSql copy is used if present, otherwise the album is fetched.
	 */
	private void requestStoryInfo() {
		if (handleNetError(1)) {
            return;
        }
		showLoadingDialog();
		
		cancelStoryInfoRequest();
		
		mRequestGetStory = new RequestCompatibility(mStoryId);
		mRequestGetStory.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errCode, String errDesc, Object aRespnoseData) {
				dismissLoadingDialog();
				// Code 4 shows the off-shelf alert without a retry action; other codes offer a
				// retry with code 1.
				if (errCode == 4) {
					showAlertView("该故事已下架\n无法查询到故事专辑");
				} else {
					handleRequestError(1);
				}
				
			}

			@Override
			public void onResponse(Object... response) {
				if (null != response && response.length > 1) {

					Object storyObj = response[0];
					Object failureStoryIdObj = response[1];
					// 从服务器id,获取故事数据
					if (null != storyObj && storyObj instanceof ArrayList<?>) {

						@SuppressWarnings("unchecked")
						ArrayList<Story> storyList = (ArrayList<Story>) storyObj;
						if (storyList.size() > 0) {
							Story story = storyList.get(0);
							if (null != story && story.storyId == mStoryId) {

								Album album = new Album();
								album.albumId = story.albumId;
								album.albumName = story.storyAlbum;
								album.storyType = story.storyType;
								album.modeType = 0;

								Album findAlbum = AlbumSql.getInstance().findById(album.albumId, 0);
								if (findAlbum != null) {
									mAlbum = findAlbum;
									handleUnKnowAlbum(false);
								} else {
									mAlbum = album;
									handleUnKnowAlbum(true);
								}
								// Returning here keeps the generic no-information alert below from
								// replacing the page switch.
								return;
							}
						}
					}

					// 查询无结果的id列表
					if (null != failureStoryIdObj
							&& failureStoryIdObj instanceof ArrayList<?>) {
						@SuppressWarnings("unchecked")
						ArrayList<Long> longList = (ArrayList<Long>) failureStoryIdObj;
						if (longList.size() > 0) {
							// Only the first failed id is compared, since a single story id was
							// requested.
							if (mStoryId == longList.get(0)) {
								showAlertView("该故事已下架\n无法查询到故事专辑");
								return;
							}
						}
					}
				}
				// Reached when neither list matches the requested story; this alert has no retry
				// action.
				showAlertView("抱歉\n没有相关信息");

			}

		});
		mRequestGetStory.excuteAsync();
	}

	/**
	 * storyType 0 opens the album with no login check. Otherwise the user must be logged in: a
	 * purchase opens the album, a used and still valid point also opens it, and anything else,
	 * including being logged out, goes to the boutique page. For example, logged in, not
	 * purchased, point used but invalidated leads to skipToBoutique.
	 */
	private void skipAlbumStoryManager(){
		if (mAlbum != null) {
			if (mAlbum.storyType == 0) {
				skipToAlbum();
			} else {
				if (BabyTingLoginManager.getInstance().isLogin()) {
					mInvalidateCheck = true;
					if(mHasPurchased){
                    	// The point is cleared once purchase is confirmed so later code does not
                    	// act on it.
                    	mCargoPoint = null;
                    	skipToAlbum();
                    } else {
                    	if (mCargoPoint != null && mCargoPoint.isUsed() && !mCargoPoint.isInvalidate()) {
                    		skipToAlbum();
    					} else {
    						skipToBoutique();
    					}
                    }
				} else {
					mInvalidateCheck = false;
					skipToBoutique();
				}
			}
		}
	}
	
	/**
	 * Returns true when offline, after showing an alert whose tap reruns the step named by iType;
	 * callers must stop when it returns true. Code 3 reruns skipAlbumStoryManager, and codes
	 * without a case, such as 7 and 8, do nothing on tap.
	 */
	private boolean handleNetError(final int iType) {
		if (!NetUtils.isNetConnected()) {
			showAlertView("当前无网络\n请连接网络后重试", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (iType) {
						case 2: {
							requestAlbumInfo();
						}
						break;
						case 1: {
							requestStoryInfo();
						}
						break;
						case 3: {
							skipAlbumStoryManager();
						}
						break;
						case 4:
						{
							// The loaded cargo's id is preferred over mCargoId, which may come
							// from the arguments.
							long cargoID = mCargo != null ? mCargo.mCargoID :mCargoId;
							requestGetCargo(cargoID);
						}
							break;
						case 5:
						{
							if (mCargo != null) {
								requestGetAlbums1(mCargo.mCargoSubID);
							}
						}
							break;
					}
				}
			});
			return true;
		}
		return false;
	}
	
	/**
	 * Codes 7 and 8 change the alert text and pass the retry to checkLoginStateExcuteRunnable
	 * instead of running it directly; code 3 has no case here and its tap does nothing.
	 */
	private void handleRequestError(final int iType) {
		String text = "数据拉取失败\n请点击屏幕重试";
		if (iType == 7 || iType == 8) {
			text = "登录已过期\n请重新登录";
		}
		showAlertView(text, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (iType) {
				case 2: {
					requestAlbumInfo();
				}
				break;
				case 1: {
					requestStoryInfo();
				}
				break;
				case 4:
				{
					long cargoID = mCargo != null ? mCargo.mCargoID :mCargoId;
					requestGetCargo(cargoID);
				}
				break;
				case 5:
				{
					if (mCargo != null) {
						requestGetAlbums1(mCargo.mCargoSubID);
					}
				}
					break;
				case 7:
				{
					// getActivity is null once the fragment is detached, and the login check needs
					// an Activity.
					if (getActivity() != null) {
						BabyTingLoginManager.getInstance().checkLoginStateExcuteRunnable(getActivity(), new Runnable() {
							
							@Override
							public void run() {
								long cargoID = mCargo != null ? mCargo.mCargoID :mCargoId;
								requestGetCargo(cargoID);
							}
						});
					}
				}
					break;
				case 8:
				{
					if (getActivity() != null) {
						BabyTingLoginManager.getInstance().checkLoginStateExcuteRunnable(getActivity(), new Runnable() {
							
							@Override
							public void run() {
								if (mCargo != null) {
									requestGetAlbums1(mCargo.mCargoSubID);
								}
							}
						});
					}
				}
					break;
						
				}
			}
		});
	}
	
	/**
	 * Replaces the manager_content area with the album detail page and hides this fragment's title
	 * and back button. With a cargo the boutique variant receives the cargo and album together;
	 * otherwise only the album is passed. Exceptions from creating or starting the fragment are
	 * swallowed.
	 */
	private void skipToAlbum() {
		showLoadingDialog();
		setTitleVisibility(View.GONE);
        setBackButtonVisibility(View.GONE);
        try {
			if (mCargo != null) {
				BoutiqueAlbum aAlbum = new BoutiqueAlbum();
				aAlbum.mCargo = mCargo;
				aAlbum.mAlbum = mAlbum;
				
				if (aAlbum == null || aAlbum.mCargo == null || aAlbum.mAlbum == null) {
					return;
				}
				AlbumDetailFragment fragment = AlbumDetailFragment.newInstanceWithBoutiqueAlbum(aAlbum,mVisitPath);
				startFragment(R.id.manager_content, fragment, null, false);
			} else {
				AlbumDetailFragment fragment = AlbumDetailFragment.newInstanceWithAlbum(mAlbum,mVisitPath);
				startFragment(R.id.manager_content, fragment, null, false);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Filled from the arguments in onCreate; -1 and "" are the values used when an argument is
	 * absent.
	 */
	public String mUmeng = "";
	public String mTabType = "";
	public int mIndex = -1;
	public CategoryConfig.BaseCategory mCategory = null;
	public long mChannelID = -1L;
	/**
	 * Applies the same video switch check as the album path, then opens the boutique detail page
	 * only when both mCargo and mAlbum are set. A non-empty showPay selects the overload that
	 * forwards it.
	 */
	private void skipToBoutique() {
		if (!VideoAntiAddictionController.getInstance().isVideoSwitchOn() && !mAlbum.isAudio() && !mAlbum.isBook()) {
			dismissLoadingDialog();
			showAlertView("无法显示视频专辑\n您已经关闭了视频功能\n可在设置中打开视频开关", R.drawable.video_lock_icon);
		} else {
			showLoadingDialog();
			try {
				BoutiqueAlbum aAlbum = new BoutiqueAlbum();
				aAlbum.mCargo = mCargo;
				aAlbum.mAlbum = mAlbum;
				
				if (aAlbum != null && aAlbum.mCargo != null && aAlbum.mAlbum != null) {
					if("".equals(showPay) || showPay == null){
						AlbumDetailFragment fragment = AlbumDetailFragment.newInstanceWithBoutiqueAlbum(aAlbum,mVisitPath);
						startFragment(R.id.manager_content, fragment, null, false);
					}else{
						AlbumDetailFragment fragment = AlbumDetailFragment.newInstanceWithBoutiqueAlbum(aAlbum,mVisitPath, showPay);
						startFragment(R.id.manager_content, fragment, null, false);
					}
				}
			} catch (Exception e) {
			}
	        setTitleVisibility(View.GONE);
	        setBackButtonVisibility(View.GONE);
		}
	}
	
	private void cancelAlbumRequest() {
		if (mRequestGetAlbum != null) {
			mRequestGetAlbum.cancelRequest();
			mRequestGetAlbum.setOnResponseListener(null);
			mRequestGetAlbum = null;
		}
	}
	
	/**
	 * The network check runs before any earlier album request is cancelled, so an offline retry
	 * leaves that request alone.
	 */
	private void requestAlbumInfo() {
		if (handleNetError(2)) {
            return;
        }
		
		cancelAlbumRequest();
		
        showLoadingDialog();
        mRequestGetAlbum = getAlbumInfoRequest();
        mRequestGetAlbum.excuteAsync();
	}
	
	/**
	 * A non-null album in element 0 replaces mAlbum and goes through doUnKnowAlbum. Code 4 shows a
	 * no-information alert with no retry; other codes retry with code 2.
	 */
	private RequestGetAlbum getAlbumInfoRequest() {
		// albums of mode type 1 are requested with an id offset
		RequestGetAlbum requestGetAlbum = new RequestGetAlbum(mAlbum.modeType == 1 ? (mAlbum.albumId + 10000000L) : mAlbum.albumId);
		requestGetAlbum.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponse(Object... response) {
				Album album = (Album) response[0];
				if (album != null) {
					mAlbum = album;
					doUnKnowAlbum();
				}
			}

			@Override
			public void onResponseError(int errCode, final String errMsg, final Object aRespnoseData) {
				dismissLoadingDialog();
				if (errCode == 4) {
					showAlertView("抱歉\n没有相关信息");
				} else {
					handleRequestError(2);
				}
			}
		});
		return requestGetAlbum;
	}
	
	/**
	 * Reports an empty page name to UmengReport.UmengPage.
	 */
	@Override
	public String getPageName() {
		return "";
	}
	
	/**
	 * All four requests are cancelled and their listeners removed before the view is torn down, so
	 * no callback can show dialogs or start fragments afterwards.
	 */
	@Override
	public void onDestroyView() {
		cancelAlbumRequest();
		cancelStoryInfoRequest();
		cancelCargoRequest();
		cancelAlbums1Request();
		super.onDestroyView();
	}
	
}
