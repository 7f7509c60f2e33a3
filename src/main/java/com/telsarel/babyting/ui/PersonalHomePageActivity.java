/*
 * Shows the logged-in user's profile with two tabs: index 0 lists works already on the server and
 * index 1 lists local recordings. Server pages come from RequestBabyVoiceMyUpload, after which the
 * uploaded list is reread from LoginedUserUploadUSStorySql into mUSStorylist. Local recordings
 * come from UserStorySql into mUserStorylist. The inner frame adapters read these shared lists, so
 * each reload is followed by notifyDataSetChanged. Network callbacks reach views through the
 * handler or the main-thread handler. The static flags needRefresh and changeFlg ask the next
 * refresh to refetch the server list or reload the local one. Local items can be renamed, deleted,
 * uploaded or entered in a game, and UploadListener drives the progress dialog.
 */
package com.telsarel.babyting.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.database.entity.UserPictureAlbum;
import com.telsarel.babyting.database.entity.UserStory;
import com.telsarel.babyting.database.provider.MessageProvider;
import com.telsarel.babyting.database.sql.GameSql;
import com.telsarel.babyting.database.sql.LoginedUserUploadUSStorySql;
import com.telsarel.babyting.database.sql.UserPictureAlbumSql;
import com.telsarel.babyting.database.sql.UserStorySql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.weiyun.RequestBabyVoiceMyUpload;
import com.telsarel.babyting.net.http.weiyun.RequestDelete;
import com.telsarel.babyting.net.http.weiyun.RequestShare;
import com.telsarel.babyting.net.http.weiyun.RequestUserPhotoList;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.UIImageLoadListener;
import com.telsarel.babyting.net.upload.AbsUploadBaseTask;
import com.telsarel.babyting.net.upload.AbsUploadInFormTask;
import com.telsarel.babyting.net.upload.UploadAndInGameTask;
import com.telsarel.babyting.net.upload.UploadManager;
import com.telsarel.babyting.recorder.PcmToMp3Limiter;
import com.telsarel.babyting.recorder.PcmToMp3Task;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.ShareBuilder;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.BabyShowListController;
import com.telsarel.babyting.ui.controller.NewPointController;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.controller.WeiyunController;
import com.telsarel.babyting.ui.view.AskInfoDialog;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.CompetitionHasUserDataDialog;
import com.telsarel.babyting.ui.view.CompetitionUserDataDialog;
import com.telsarel.babyting.ui.view.GameListDialog;
import com.telsarel.babyting.ui.view.HorizontalListView;
import com.telsarel.babyting.ui.view.InfoDialog;
import com.telsarel.babyting.ui.view.KPOperateDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.ProgressBarDialog;
import com.telsarel.babyting.ui.view.ResetNameDialog;
import com.telsarel.babyting.ui.view.ShareDialog;
import com.telsarel.babyting.ui.view.frame.KPBaseFrame;
import com.telsarel.babyting.ui.view.frame.KPFrame;
import com.telsarel.babyting.ui.view.frame.KPFramePager;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * 个人主页
 */
public class PersonalHomePageActivity extends KPAbstractActivity implements UmengReport.UmengPage,
        MessageProvider.MessageObserver, PcmToMp3Task.PcmToMp3TaskListener, KPFramePager.Listener {

	/**
	 * Used both as the window title in getData and as the page name returned by getPageName.
	 */
	private final String PAGE_NAME = "个人主页";
	/**
	 * Uploaded works for the current user. PersonalHomePageAdapter is built on this same object,
	 * so updateUsListData clears and refills it in place instead of replacing it.
	 */
	private ArrayList<USStory> mUSStorylist = new ArrayList<USStory>();
	/**
	 * Local recordings not yet uploaded. updateListData replaces this reference;
	 * UserStoryListAdapter still sees the new list because its getCount and getItem read the field
	 * on every call rather than the list handed to its constructor.
	 */
	private ArrayList<UserStory> mUserStorylist = new ArrayList<UserStory>();
	/**
	 * Static so other code can ask this page to refetch. checkLoginState, showLoginState and
	 * LocalRecordListFrame treat true as a forced first-page request and reset it to false.
	 */
	public static boolean needRefresh = false;
	/**
	 * Static marker that a local recording's upload state was reset in the database. Whoever finds
	 * it true sets it back to false and calls updateListData, so the local tab shows the change.
	 */
	public static boolean changeFlg = false;
	private View timeLine;
	private ProgressBarDialog uploadingDialog;
	/**
	 * Id of the user whose uploaded works are shown. It stays 0 until checkLoginState or
	 * showLoginState reads it from the login manager; updateUsListData and playStory query by it.
	 */
	private long userid = 0;
	/**
	 * Paging cursor for the background sync in requestUpload, kept apart from mLastId so the
	 * visible list's paging is not disturbed.
	 */
	private long lastId = 0;
	/**
	 * Set just before a page request executes, and cleared by either handler message or by onStop.
	 * While it is true, sendServerToGetHomepageList ignores new calls, so pull-up loading and full
	 * refreshes cannot overlap.
	 */
	private boolean isRequestingUploadUSStory = false;
	private HorizontalListView userPhotos;
	/**
	 * Server's total count of uploaded works, taken only from first-page responses. It feeds the
	 * tab label and decides when pull-up loading stops.
	 */
	private int mRecordTotalCount = 0;
	/**
	 * Cursor returned by the last page response and passed back for the next page; reset to 0 for
	 * a full refresh.
	 */
	private long mLastId = 0;
	private int totalcount = 0;
	private int totalpraise = 0;
	private int totalshare = 0;
	private int totalcomment = 0;
	/**
	 * Reset in onCreate. Once an automatic first request has been sent, an empty uploaded list no
	 * longer triggers another one unless needRefresh is set.
	 */
	private boolean hasRequest = false;
	private final int Page_Size = 20;
	public static int nTab = 0;

	public static final int REFRESH_LOCAL_LIST = 3421;
	private static final int LOGIN_FAIL = 102;
	private static final int TAB_PUBLISH = 0;
	private static final int TAB_LOCAL = 1;

	private MyRecordListFrame mPublishFrame;
	private LocalRecordListFrame mLocalFrame;
	private KPFramePager mFramePager;

	private static final int REFRESH_HOMEPAGE_LIST_NET = 104;
	private static final int REFRESH_HOMEPAGE_LIST_NET_ERROR = 105;

	private View noDataView;
	private TextView noDataAlertTip;
	private RelativeLayout RelativeContainer;
	private View headerDateLine;

	private View storyInfoLayout;
	private TextView usstoryTotal;
	private TextView praiseText;
	private TextView playText;
	private TextView shareText;
	private TextView commentText;
	private RequestBabyVoiceMyUpload requestUploadUSStory;
	private RequestUserPhotoList mRequestPhotoList;
	/**
	 * Work chosen for sharing, kept so the share-success callback can report it and reportShare
	 * can bump its share count.
	 */
	private USStory shareStory = null;
	/**
	 * Whether an upload, or a pending conversion meant for upload, exists. It is sampled in
	 * onResume and set by UploadListener on success; when true it stops onDestroy from running
	 * checkDeleteOnOtherPhone.
	 */
	private boolean hasUploadTask = false;
	/**
	 * Index of the visible tab. Loading dialogs and empty alerts for the uploaded list are only
	 * shown while it equals TAB_PUBLISH.
	 */
	private int mCurrentFrameType = 0;
	private RelativeLayout mRlVip;
	private ImageView authorPhoto;
	private PhotoPreViewDialog mDialog;
	private ImageView morePhotos;
	private TextView noPhotosTip;

	private TextView newMessageTip;
	/**
	 * Total reported by the first response of the sync in requestUpload; paging continues until
	 * the database holds at least this many uploaded works.
	 */
	private int totalUpload = 0;
	/**
	 * True until the sync's first successful page. After that, a failed retry series still applies
	 * the partial results.
	 */
	private boolean isFirstRequest = true;

	private TextView authorName;
	private TextView authorInfo;
	private UserPhotoAdapter userPhotoAdapter;

	/**
	 * Page size for the sync in requestUpload, larger than the Page_Size used for the visible
	 * list.
	 */
	private final int Page_Size_Local = 60;
	/**
	 * Number of retries allowed after a failed sync request. With 2, the third failure in a row
	 * ends the sync.
	 */
	private final int Max_Try_Count = 2;
	private int curTry = 0;
	/**
	 * Cleared when an upload is cancelled after the server has started answering. upload and
	 * joinGame then do nothing until an UploadListener callback sets it back to true.
	 */
	private boolean canUpload = true;

	/**
	 * Recording behind the open progress dialog, used by the dialog's cancel handler to find and
	 * cancel the matching upload task.
	 */
	private UserStory uploadStory = null;

	/**
	 * 从数据库读取已上传作品列表，并标记每天的第一条用于显示日期
	 */
	private void updateUsListData() {
		// The same list object is held by PersonalHomePageAdapter, so it is emptied here and
		// refilled below rather than replaced.
		mUSStorylist.clear();
		ArrayList<USStory> list = LoginedUserUploadUSStorySql.getInstance()
				.findLoginedUserUploadUSStoryOrderByCtime(userid);
		if (list != null) {
			// Each story's day string becomes an int key. The first story seen for a key gets
			// hasDate true, so the adapter draws the date column once per day. For example, two
			// works made at 09:00 and 18:00 on the same day give true, then false.
			HashSet<Integer> dateCache = new HashSet<Integer>();
			for (int i = 0, size = list.size(); i < size; i++) {
				USStory usStory = list.get(i);
				int cTimeKey = TimeUtil.getYearMonthDayWithSec(usStory.ctime).hashCode();
				if (!dateCache.contains(cTimeKey)) {
					usStory.hasDate = true;
					dateCache.add(cTimeKey);
				} else {
					usStory.hasDate = false;
				}
			}
			mUSStorylist.addAll(list);
		}
	}

	/**
	 * nType 1 relabels the local tab (index 1); any other value relabels the uploaded tab (index
	 * 0). The header total adds the other tab's count: with 3 local recordings and
	 * mRecordTotalCount 5, calling with (3, 1) shows 8.
	 */
	private void changeWorkNum(int nNum, int nType){
		if (nType == 1){
			mFramePager.changeTabName(1, "未上传（" + nNum + "）");
			usstoryTotal.setText("我的作品 " + (nNum + mRecordTotalCount));
		}else {
			mFramePager.changeTabName(0, "已上传（" + nNum +"）");
			usstoryTotal.setText("我的作品 " + (nNum + (mUserStorylist != null ? mUserStorylist.size() : 0)));
		}
	}

	private void updateListData() {
		// Reloads all local recordings ordered by creation time. The local frame's adapter reads
		// this field, so it sees the new list.
		mUserStorylist = UserStorySql.getInstance().findAllByCtime();
		if(mUserStorylist != null) {
			// Walks backwards so that removing index n does not shift items still to be checked.
			// shareType 0 and 1 mark uploaded or entered stories, and -999 is what doUpload and
			// doJoinGame store before sending, so all three are kept off the local tab.
			for (int n = mUserStorylist.size() - 1; n >= 0; n--) {
				if (mUserStorylist.get(n).shareType == 0
						|| mUserStorylist.get(n).shareType == 1
						|| mUserStorylist.get(n).shareType == -999) {
					mUserStorylist.remove(n);
				}
			}
		}
		// Label and header total use the count left after filtering, or 0 when the query returned
		// null.
		changeWorkNum(mUserStorylist == null ? 0 : mUserStorylist.size(), 1);
		if (mUserStorylist != null && mUserStorylist.size() > 0) {
			// Compares the first recording's day with today in the current time zone; ctime is in
			// seconds, hence the factor 1000 to get milliseconds. If that first item is from
			// today, the header date line is hidden; otherwise it is shown, as it is for an empty
			// list.
			Time curTime = new Time(Time.getCurrentTimezone());
			curTime.setToNow();
			Time iTime = new Time(Time.getCurrentTimezone());
			iTime.set(mUserStorylist.get(0).ctime * 1000L);
			if (curTime.year == iTime.year && curTime.month == iTime.month && curTime.monthDay == iTime.monthDay) {
				if (headerDateLine != null) {
					headerDateLine.setVisibility(View.GONE);
				}
			} else {
				if (headerDateLine != null) {
					headerDateLine.setVisibility(View.VISIBLE);
				}
			}
			int size = mUserStorylist.size();
			HashSet<Integer> dateCache = new HashSet<Integer>();
			for (int i = 0; i < size; i++) {
				UserStory userStory = mUserStorylist.get(i);
				// Same first-of-day marking as updateUsListData. The day string only serves as a
				// set key, so its format just needs to match across stories.
				int cTimeKey = TimeUtil.getYearMonthDayWithSecSplitBy_(userStory.ctime).hashCode();
				if (!dateCache.contains(cTimeKey)) {
					userStory.hasDate = true;
					dateCache.add(cTimeKey);
				} else {
					userStory.hasDate = false;
				}
			}
		} else {
			if (headerDateLine != null) {
				headerDateLine.setVisibility(View.VISIBLE);
			}
		}
		// Updates the empty alert first, then notifies the adapter whose data changed above.
		refreshNoRecord();
		if (mLocalFrame != null && mLocalFrame.mAdapter != null) {
			mLocalFrame.mAdapter.notifyDataSetChanged();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hasRequest = false;
		
		setContentView(R.layout.activity_my_homepage);
		
		RelativeContainer = (RelativeLayout) findViewById(R.id.fragment_container);

		timeLine = findViewById(R.id.time_line);

		View headerView = findViewById(R.id.personal_header);

		View navigationLeft = headerView.findViewById(R.id.navigation_btn_left);
		navigationLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mRlVip = (RelativeLayout) headerView.findViewById(R.id.rl_vip);
		mRlVip.setVisibility(View.GONE);

		authorPhoto = (ImageView) headerView.findViewById(R.id.author_photo);
		authorPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preview dialog is created on the first tap and reused afterwards. Its
				// onStart reloads the picture for whichever URL was set last.
				if (mDialog == null) { 
					mDialog = new PhotoPreViewDialog(PersonalHomePageActivity.this, R.style.dialog);
				}
				BabyTingLoginManager.KPUserInfo iUserInfo = BabyTingLoginManager.getInstance().getUserInfo();
				if (iUserInfo != null) {
					String url = iUserInfo.headIconUrl;
					// Only an http or https head icon URL is previewed; a missing, empty or other
					// URL gives the no-photo toast. Without user info the tap does nothing.
					if (url == null || url.equals("")) {
						showToast(R.string.no_photo);
					} else {
						if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
							mDialog.setPicUrl(url);
							mDialog.show();
						} else {
							showToast(R.string.no_photo);
						}
					}
				}
			}
		});

		noPhotosTip = (TextView) headerView.findViewById(R.id.no_photos_tip);
		noPhotosTip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the photo wall goes through the login manager's token check, which is
				// handed the navigation as a Runnable.
				BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(PersonalHomePageActivity.this , new Runnable() {
					
					@Override
					public void run() {
						Intent i = new Intent(PersonalHomePageActivity.this ,PhotoWallActivity.class);
						startActivity(i);
					}
				});
			}
		});

		newMessageTip = (TextView) headerView.findViewById(R.id.new_message_tip);
		ImageView showMessage = (ImageView) headerView.findViewById(R.id.message);
		showMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalHomePageActivity.this, MessageCenterActivity.class);
				// Picks the message center's starting section from unread counts in priority
				// order: show messages (3), then comments (1), then system messages (2). With
				// nothing unread it opens section 3.
				if (NewPointController.MY_MESSAGE_SHOW.getNewCount() > 0) {
					intent.putExtra("MESSAGE_TYPE", 3);
				} else if (NewPointController.MY_MESSAGE_COMMENT.getNewCount() > 0) {
					intent.putExtra("MESSAGE_TYPE", 1);
				} else if (NewPointController.MY_MESSAGE_SYSTEM.getNewCount() > 0) {
					intent.putExtra("MESSAGE_TYPE", 2);
				} else {
					intent.putExtra("MESSAGE_TYPE", 3);
				}
				startActivity(intent);
			}
		});

		authorName = (TextView) headerView.findViewById(R.id.author_name);
		authorInfo = (TextView) headerView.findViewById(R.id.author_info);
		usstoryTotal = (TextView) headerView.findViewById(R.id.usstory_tip);
		
		morePhotos = (ImageView) headerView.findViewById(R.id.photos_more);
		morePhotos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(PersonalHomePageActivity.this , new Runnable() {
					
					@Override
					public void run() {
						Intent iIntent = new Intent(PersonalHomePageActivity.this, PhotoWallActivity.class);
						PersonalHomePageActivity.this.startActivity(iIntent);
						/** 打开照片墙 */
						UmengReport.onEvent("44059");
					}
				});
				
			}
		});

		userPhotos = (HorizontalListView) headerView.findViewById(R.id.user_photos);
		// The adapter is bound to mPicAlbum, which setBabyInfo refills before calling refreshList.
		userPhotoAdapter = new UserPhotoAdapter(this);
		userPhotos.setAdapter(userPhotoAdapter);
        userPhotos.setOverScrollMode(View.OVER_SCROLL_NEVER);

		storyInfoLayout = headerView.findViewById(R.id.rl_usstory_info);
		praiseText = (TextView) headerView.findViewById(R.id.praise_text);
		playText = (TextView) headerView.findViewById(R.id.play_text);
		shareText = (TextView) headerView.findViewById(R.id.share_text);
		commentText = (TextView) headerView.findViewById(R.id.comment_text);

		noDataView = findViewById(R.id.no_data_alert);
		noDataAlertTip = (TextView) findViewById(R.id.no_data_alert_tip);

		noDataView.setVisibility(View.GONE);
		
		mFramePager = (KPFramePager) findViewById(R.id.personal_frame_pager);
        // Frames are added in tab order, so their indices match TAB_PUBLISH (0) and TAB_LOCAL (1);
        // changeWorkNum and onFrameChanged rely on these indices.
        mPublishFrame = new MyRecordListFrame(this, TAB_PUBLISH);
        mLocalFrame = new LocalRecordListFrame(this, TAB_LOCAL);
        mFramePager.addFrame(mPublishFrame, "已上传（" + 0 + "）");
        mFramePager.addFrame(mLocalFrame, "未上传（" + 0 + "）");
        mFramePager.setListener(this);

		// The tab extra chooses the starting frame. A missing extra or 0 selects the uploaded tab,
		// and any other value selects the local one.
		Bundle bundle = getIntent().getExtras();
		int nTa = 0;
		if(bundle != null){
			nTa = bundle.getInt("tab");
		}
		
		if (nTa == TAB_PUBLISH) {
			mFramePager.setCurrentFrame(TAB_PUBLISH);
			mCurrentFrameType = TAB_PUBLISH;
		} else {
			mFramePager.setCurrentFrame(TAB_LOCAL);
			mCurrentFrameType = TAB_LOCAL;
		}
		// Paired with unregisterMessageObserver in onDestroy.
		MessageProvider.registerMessageObserver(this);
	}
	
	/**
	 * Returns the id of the user whose works are shown; playStory compares it with the logged-in
	 * id.
	 */
	public long getUserId_2(){
		return userid;
	}

	@Override
	protected void onResume() {
	    // Sampled on each resume: true while an upload-and-game task is queued or a conversion
	    // waiting to upload exists. onDestroy checks this flag.
	    hasUploadTask = UploadManager.getInstance().hasUploadAndInGameTask() || 
                PcmToMp3Limiter.getInstance().hasWillUploadTask();
	    super.onResume();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	protected void onStart() {
		// Runs before super.onStart, so login state, header and local list are reread each time
		// the page becomes visible.
		getData();
		super.onStart();
	}

	/**
	 * On the uploaded tab, checkLoginState may start a login prompt. On the local tab,
	 * showLoginState only reads the login state. The local list is reloaded in both cases.
	 */
	private void getData() {
		setTitle(PAGE_NAME);
		Bundle bundle = getIntent().getExtras();
		int nTa = 0;
		if(bundle != null){
			nTa = bundle.getInt("tab");
		}

		if (nTa == TAB_PUBLISH) {
			checkLoginState();
		} else {
			showLoginState();
		}
		updateListData();
	}

	@Override
	protected void onDestroy() {
		MessageProvider.unregisterMessageObserver(this);
		
		// Reconciliation of local recordings runs only when uploaded works were loaded, no upload
		// was pending at the last resume, and the user is still logged in.
		if (mUSStorylist.size() > 0 && !hasUploadTask && BabyTingLoginManager.getInstance().isLogin()) {
            checkDeleteOnOtherPhone();
        }
		super.onDestroy();
	}

    @Override
	public void onPause() {
	    super.onPause();
	    // Detaches this activity from conversion callbacks and from the upload controller's
	    // refresh handler. The operate button reattaches the conversion listener on its next tap.
	    PcmToMp3Limiter.getInstance().setPcmToMp3TaskListener(null);
	    WeiyunController.getInstance().removeRefreshHandler();
	}

	private void checkDeleteOnOtherPhone() {
	    // Runs only when the saved sync user is the current user, so the uploaded-works table can
	    // be taken as belonging to this account.
	    if (SharedPreferencesUtil.getLong("key_saved_user", 0l) == 
	            BabyTingLoginManager.getInstance().getUserID()) {
	        ArrayList<UserStory> datas = UserStorySql.getInstance().findAll();
            if (datas != null && datas.size() > 0) {
                long userid = BabyTingLoginManager.getInstance().getUserID();
                int uploadCount = LoginedUserUploadUSStorySql.getInstance().findTotalUSStory(userid);
                if (uploadCount > 0) {
                    // A result of -1 from getMinId gives no lower bound, and the check is skipped.
                    long minUSStoryId = LoginedUserUploadUSStorySql.getInstance().getMinId(userid);
                    if (minUSStoryId != -1) {
                        int deleteCount = 0;
                        for (UserStory s : datas) {
                            // A local recording marked uploaded (0) or entered (1) is reset to
                            // local when isLocalCtimeOrIdMatch finds no match (first element -1)
                            // and its id is above the smallest stored uploaded id. Example: with a
                            // smallest id of 100, an unmatched story with id 120 is reset, while
                            // one with id 90 is left as is.
                            if ((s.shareType == 0 ||
                                    s.shareType == 1) &&
                                    LoginedUserUploadUSStorySql.getInstance().isLocalCtimeOrIdMatch(
                                            s.ctime, s.id, userid)[0] == -1 && 
                                    s.id > minUSStoryId) {
                                resetUserStoryToLocal(s.id, false);
                                deleteCount++;
                            }
                        }
                        // changeFlg makes the local tab reload on its next refresh.
                        if (deleteCount > 0) {
                            changeFlg = true;
                        }
                    }
                }
            }
	    }
	}

	/**
	 * Shows the no-data area with the given lines joined by newlines, running on the UI thread so
	 * callers may be on any thread. The area is clickable only when a listener is supplied, as
	 * with the retry prompt in the handler.
	 */
	public void showAlertViewOverride(final View.OnClickListener listener, final String... text) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (noDataView.getVisibility() != View.VISIBLE) {
					noDataView.setVisibility(View.VISIBLE);
				}
				StringBuffer sb = new StringBuffer();
				for (String s : text) {
					if (sb.length() > 0) {
						sb.append("\n");
					}
					sb.append(s);
				}
				noDataView.setOnClickListener(listener);
				if (listener == null) {
					noDataView.setClickable(false);
				} else {
					noDataView.setClickable(true);
				}
				noDataAlertTip.setText(sb.toString());
			}
		});
	}

	public void showAlertViewOverride(final int imageResId, final View.OnClickListener listener, final String... text) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (noDataView.getVisibility() != View.VISIBLE) {
					noDataView.setVisibility(View.VISIBLE);
				}
				Drawable drawable = getResources().getDrawable(imageResId);
				int width = drawable.getIntrinsicWidth();
				int height = drawable.getIntrinsicHeight();
				// The space left below the header is the screen height minus 226 scaled units, and
				// a taller image is shrunk to a square of that size. Example: a 1920-pixel screen
				// at scale 3 leaves 1242, so a 1500-pixel-tall drawable is drawn at 1242 by 1242.
				int leftHeight = (int) (ScreenUtil.getHeightPixels() - 226 * ScreenUtil.getScale());
				if (height > leftHeight) {
					height = leftHeight;
					width = leftHeight;
				}
				// setCompoundDrawables uses the drawable's own bounds, so they are set just before
				// the call.
				drawable.setBounds(0, 0, width, height);
				noDataAlertTip.setCompoundDrawables(null, drawable, null, null);
				StringBuffer sb = new StringBuffer();
				for (String s : text) {
					if (sb.length() > 0) {
						sb.append("\n");
					}
					sb.append(s);
				}
				noDataView.setOnClickListener(listener);
				if (listener == null) {
					noDataView.setClickable(false);
				} else {
					noDataView.setClickable(true);
				}
				noDataAlertTip.setText(sb.toString());
			}
		});
	}

	private void refreshNoRecord() {
	    // The local empty alert is shown only when there are no local recordings and the uploaded
	    // tab is not visible. Otherwise any loading dialog is dismissed.
	    if ((mUserStorylist == null || mUserStorylist.size() <= 0) && 
                mCurrentFrameType != TAB_PUBLISH) {
	    	showAlertView("本地没有录音哦~", R.drawable.alert_empty, "去秀一下", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengReport.onEvent("my_record_show");
				Intent i = new Intent(PersonalHomePageActivity.this, RecordActivity.class);
				i.putExtra("key_from_what", 1);
				RecordActivity.startToRecordActivity(PersonalHomePageActivity.this, i, false);
				}
			});
		} else {
			dismissLoadingDialog();
		}
	}

	public void hideAlertView() {
		if (noDataView.getVisibility() != View.GONE) {
			noDataView.setVisibility(View.GONE);
		}
	}

	private void onLoginFail() {
		showToast("登录失败");
	}

	/**
	 * Rereads uploaded works from the database and redraws the uploaded tab. When the list is
	 * empty and that tab is visible, the empty message replaces the list.
	 */
	private void refreshUSStoryData() {
		updateUsListData();
		hideAlertView();
		if (mUSStorylist.size() > 0) {
			storyInfoLayout.setVisibility(View.VISIBLE);
			timeLine.setVisibility(View.VISIBLE);
		} else {
		    if (mCurrentFrameType == TAB_PUBLISH) {
		        showAlertViewOverride(R.drawable.alert_empty, null, "目前没有上传的作品哦~");
		    }
		}
		if (mPublishFrame.mAdapter != null) {
			mPublishFrame.mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 检查登录状态
	 */
	private void checkLoginState() {
		//首先检测本地是否有用户信息
		if (BabyTingLoginManager.getInstance().isLogin()) {
			BabyTingLoginManager.KPUserInfo user = BabyTingLoginManager.getInstance().getUserInfo();
			userid = BabyTingLoginManager.getInstance().getUserID();
			setBabyInfo(user, false);
			// A network fetch happens the first time the list is empty, or when needRefresh forces
			// it; hasRequest stops an empty result from being refetched on each start. Otherwise
			// the list is redrawn from the database.
			if ((mUSStorylist.size() == 0 && !hasRequest) || needRefresh) {
				hasRequest = true;
				needRefresh = false;
				sendRequestToGetPersonalHomepageList();

			} else {
				refreshUSStoryData();
			}
		} else {
			// When not logged in, the same steps are handed to the login manager's check as a
			// Runnable.
			BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(this, new Runnable() {

				@Override
				public void run() {
					BabyTingLoginManager.KPUserInfo user = BabyTingLoginManager.getInstance().getUserInfo();
					userid = BabyTingLoginManager.getInstance().getUserID();
					setBabyInfo(user, false);
					if ((mUSStorylist.size() == 0 && !hasRequest) || needRefresh) {
						hasRequest = true;
						needRefresh = false;
						sendRequestToGetPersonalHomepageList();
					} else {
						refreshUSStoryData();
					}
				}
			});
		}
	}

	/**
	 * Used for the local tab. Nothing happens when logged out, and unlike checkLoginState there is
	 * no redraw from the database when no fetch is needed.
	 */
	private void showLoginState() {
		if (BabyTingLoginManager.getInstance().isLogin()) {
			BabyTingLoginManager.KPUserInfo user = BabyTingLoginManager.getInstance().getUserInfo();
			userid = BabyTingLoginManager.getInstance().getUserID();
			setBabyInfo(user, false);
			if ((mUSStorylist.size() == 0 && !hasRequest) || needRefresh) {
				hasRequest = true;
				needRefresh = false;
				sendRequestToGetPersonalHomepageList();
			}
		}
	}

	/**
	 * Each caller here passes newestData as false, so an empty local photo table leads to a server
	 * request.
	 */
	private void setBabyInfo(BabyTingLoginManager.KPUserInfo user, boolean newestData) {
		if (user != null) {
			authorName.setText(user.userName);
			StringBuilder sb = new StringBuilder();
			// The info line joins age, gender and district, with two spaces between items.
			sb.append(user.getAgeString()).append("  ").append(user.getGenderString()).append("  ")
			        .append(UserInfo.getRealDistrict(this, user.district));
			mRlVip.setVisibility(View.GONE);
			authorInfo.setText(sb.toString());
			ImageLoader.getInstance().displayImage(user.headIconUrl, authorPhoto, R.drawable.ic_babyvoice100x100);
			//加载照片墙
			mPicAlbum.clear();
			ArrayList<UserPictureAlbum> iLegalList = UserPictureAlbumSql.getInstance().findLegalUserPic();
			ArrayList<UserPictureAlbum> iLLegalList =  UserPictureAlbumSql.getInstance().findILLegalUserPic();
			// mPicAlbum was cleared above in place because UserPhotoAdapter was built on it.
			// Approved pictures are listed before the others. The server request below is made
			// only when both tables are empty and newestData is false.
			if ((iLegalList != null && iLegalList.size() > 0) || (iLLegalList != null && iLLegalList.size() > 0)) {
				if (iLegalList != null && iLegalList.size() > 0) {
					mPicAlbum.addAll(iLegalList);
				}
				if (iLLegalList != null && iLLegalList.size() > 0) {
					mPicAlbum.addAll(iLLegalList);
				}
			}else if(!newestData){
			    // The loading dialog belongs to the uploaded tab, so it is shown only while that
			    // tab is visible; the callbacks dismiss it under the same check.
			    if (mCurrentFrameType == TAB_PUBLISH) {
			        showLoadingDialog();
			    }
				mRequestPhotoList = new RequestUserPhotoList();
				mRequestPhotoList.setOnResponseListener(new ResponseHandler() {

					@Override
					public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
						if (mCurrentFrameType == TAB_PUBLISH) {
						    dismissLoadingDialog();
						}
					}

					@Override
					public void onResponse(Object... response) {
						if (response != null && response.length > 0) {
							if (response[0] != null) {
								try {
									//获取照片列表
									ArrayList<UserPictureAlbum> iLegalList = UserPictureAlbumSql.getInstance().findLegalUserPic();
									// The response is not read directly. The photo tables are
									// queried again and the header is redrawn from them.
									ArrayList<UserPictureAlbum> iLLegalList =  UserPictureAlbumSql.getInstance().findILLegalUserPic();
									mPicAlbum.clear();
									if (iLegalList != null && iLegalList.size() > 0) {
										mPicAlbum.addAll(iLegalList);
									}
									if (iLLegalList != null && iLLegalList.size() > 0) {
										mPicAlbum.addAll(iLLegalList);
									}
									if (mPicAlbum.size() > 0) {
										morePhotos.setVisibility(View.VISIBLE);
										noPhotosTip.setVisibility(View.GONE);
										userPhotos.setVisibility(View.VISIBLE);
									} else {
										userPhotos.setVisibility(View.GONE);
										morePhotos.setVisibility(View.GONE);
										noPhotosTip.setText("我的照片墙（" + 0 + "张）");
										noPhotosTip.setVisibility(View.VISIBLE);
									}
									userPhotoAdapter.refreshList();
								} catch (Exception e) {
									KPLog.w(e);
								}
							}
						}
						if (mCurrentFrameType == TAB_PUBLISH) {
						    dismissLoadingDialog();
						}
					}
				});
				mRequestPhotoList.execute();
			}
            // The header reflects the local tables right away. If a request was sent, its response
            // redraws the header again.
            if (mPicAlbum.size() <= 0) {
                userPhotos.setVisibility(View.GONE);
                morePhotos.setVisibility(View.GONE);
                noPhotosTip.setText("我的照片墙（" + 0 + "张）");
                noPhotosTip.setVisibility(View.VISIBLE);
            } else {
                morePhotos.setVisibility(View.VISIBLE);
                noPhotosTip.setVisibility(View.GONE);
                userPhotos.setVisibility(View.VISIBLE);
            }
            userPhotoAdapter.refreshList();
		}
	}
	/**
	 * Initialised when the activity is constructed, before onCreate builds UserPhotoAdapter on it.
	 */
	public ArrayList<UserPictureAlbum> mPicAlbum = new ArrayList<UserPictureAlbum>();

	private void sendRequestToGetPersonalHomepageList() {
		// Full refresh from the first page: mLastId is reset to 0, so the response counts as a
		// first page. When offline, only a toast is shown.
		if (NetUtils.isNetConnected()) {
		    if (mCurrentFrameType == TAB_PUBLISH) {
		        showLoadingDialog();
		    }
			mLastId = 0;
			sendServerToGetHomepageList(mLastId);
		} else {
			showToast(R.string.no_network_other);
		}
	}

	private void sendServerToGetHomepageList(final long lastid) {
		// Skips the call while a page is in flight. The old request is cancelled and its listener
		// removed, so a late answer cannot update the page.
		if (!isRequestingUploadUSStory) {
			if (requestUploadUSStory != null) {
				requestUploadUSStory.cancelRequest();
				requestUploadUSStory.setOnResponseListener(null);
				requestUploadUSStory = null;
			}
			requestUploadUSStory = new RequestBabyVoiceMyUpload(lastid, Page_Size, 0);
			requestUploadUSStory.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponseError(int errorCode, String errorMessage, Object aRespData) {
					handler.obtainMessage(REFRESH_HOMEPAGE_LIST_NET_ERROR, errorCode, 0, errorMessage).sendToTarget();
				}

				@Override
				public void onResponse(Object... response) {
					// Expected response layout: [0] total works, [1] next cursor, [2] listens, [3]
					// praise, [4] shares, [5] comments. The stats line is updated from each
					// well-formed page.
					if (response != null && response.length > 0 && response[0] instanceof Integer
							&& response[1] instanceof Long) {
						mLastId = (Long) response[1];
						if (response[2] instanceof Integer) {
							totalcount = (Integer) response[2];
						}
						if (response[3] instanceof Integer) {
							totalpraise = (Integer) response[3];
						}
						if (response[4] instanceof Integer) {
							totalshare = (Integer) response[4];
						}
						if (response[5] instanceof Integer) {
							totalcomment = (Integer) response[5];
						}
						praiseText.setText("赞: " + USStory.countControl(totalpraise));
						playText.setText("收听: " + USStory.countControl(totalcount));
						shareText.setText("分享: " + USStory.countControl(totalshare));
						commentText.setText("评论: " + USStory.countControl(totalcomment));
						// Only the first page (cursor 0) sets the server total and the uploaded
						// tab label.
						if (lastid == 0) {
							mRecordTotalCount = (Integer) response[0];
							changeWorkNum(mRecordTotalCount, 0);
							int total = (Integer) response[0];
							if (total > 0 && mRecordTotalCount != total) {
								UmengReport.onEventWithNumber("44119", total);
								UmengReport.onEvent("44119", String.valueOf(total));
							}
						}
					}
					// Sent after any successful callback, so the handler clears the in-flight flag
					// and redraws even when the response shape did not match.
					handler.sendEmptyMessage(REFRESH_HOMEPAGE_LIST_NET);
				}
			});
			isRequestingUploadUSStory = true;
			requestUploadUSStory.execute();
		}
	}

	/**
	 * Created while the activity is constructed, so its messages run on that thread. Request
	 * callbacks use it to reach the views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Object param = msg.obj;
			switch (msg.what) {
			case LOGIN_FAIL:
				onLoginFail();
				break;
			case REFRESH_HOMEPAGE_LIST_NET:
				// The in-flight flag is cleared for every result, but the uploaded list is only
				// redrawn while its tab is visible. Switching to that tab later runs
				// checkLoginState, which redraws it.
				isRequestingUploadUSStory = false;
				if (mCurrentFrameType == TAB_PUBLISH) {
				    dismissLoadingDialog();
				    if (mPublishFrame != null && mPublishFrame.mListView != null) {
                        mPublishFrame.mListView.setPullUpToRefreshFinish();
				    }
				    refreshUSStoryData();
                }
				break;
			case REFRESH_HOMEPAGE_LIST_NET_ERROR:
				isRequestingUploadUSStory = false;
				if (mCurrentFrameType == TAB_PUBLISH) {
				    dismissLoadingDialog();
				    mPublishFrame.mListView.setPullUpToRefreshFinish();
				    // Error alerts appear only when nothing is listed; when items are already on
				    // screen, a failed page leaves them as they are.
				    if (mUSStorylist.size() == 0) {
				        int errorCode = msg.arg1;
						// Error code 1001 is handled like an empty result: the stats row is hidden
						// and the empty message shown, with no retry.
						if(errorCode == 1001){
							storyInfoLayout.setVisibility(View.GONE);
							if (mCurrentFrameType == TAB_PUBLISH) {
							    showAlertViewOverride(R.drawable.alert_empty, null, "目前没有上传的作品哦~");
							}
							return;
						}
						// Other errors that carry a message get a tappable retry alert. Codes 11
						// and 12 also show the expiry toast and the login manager's dialog, which
						// is given the retry as a Runnable.
						if (param != null) {
							showAlertViewOverride(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									sendRequestToGetPersonalHomepageList();
								}
							}, "请求数据失败啦~", "请点击屏幕重试");
							if (errorCode == 11
									|| errorCode == 12) {
								showToast("登录已过期，请重新登录");
								BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(PersonalHomePageActivity.this,
										new Runnable() {
											@Override
											public void run() {
												sendRequestToGetPersonalHomepageList();
											}
										});
							}
						}
                    }
                }
				break;
			}
		}
	};

	@Override
	protected void onStop() {
		// Both requests are cancelled and detached here, so no callback touches the views after
		// the page stops. Clearing the flag lets the next onStart request again.
		if (requestUploadUSStory != null) {
			requestUploadUSStory.cancelRequest();
			requestUploadUSStory.setOnResponseListener(null);
			requestUploadUSStory = null;
		}
		isRequestingUploadUSStory = false;
		if (mRequestPhotoList != null) {
			mRequestPhotoList.cancelRequest();
			mRequestPhotoList.setOnResponseListener(null);
			mRequestPhotoList = null;
		}
		
		if (mPublishFrame.mListView != null) {
			mPublishFrame.mListView.setPullUpToRefreshFinish();
		}
		dismissLoadingDialog();
		super.onStop();
	}


	/**
	 * 根据已上传作品同步本地录音的上传状态
	 * 
	 * @param hasUpload
	 *            是否按已上传记录匹配本地录音，否则全部重置为未上传
	 * @param loadSuccess
	 *            是否记录当前用户已完成同步
	 */
	private void doWhenLoadAll(boolean hasUpload, boolean loadSuccess) {
		// On a complete sync the current user id is stored. This makes checkRequestUploadState
		// false and enables checkDeleteOnOtherPhone for this user.
		long userid = BabyTingLoginManager.getInstance().getUserID();
		if (loadSuccess) {
			SharedPreferencesUtil.putLong("key_saved_user", userid);
		}
		if (mUserStorylist != null) {
            long[] idAndGameId = null;
            for (UserStory s : mUserStorylist) {
				if (hasUpload) {
					// isLocalCtimeOrIdMatch gives the matched server id in [0] and the game id in
					// [1], each -1 when there is no match. Game id -1 leaves shareType at -1, 0
					// gives 0, and any other value gives 1. Example: {555, 7} stores id 555,
					// gameid 7 and shareType 1.
					idAndGameId = LoginedUserUploadUSStorySql.getInstance().isLocalCtimeOrIdMatch(s.ctime, s.id, userid);
					int shareType = -1;
                    if (idAndGameId[1] != -1) {
                        if (idAndGameId[1] == 0) {
                            shareType = 0;
                        } else {
                            shareType = 1;
                        }
                    }
					resetUserStoryState(s, idAndGameId[0], (int) idAndGameId[1], shareType, false);
				} else {
					// Without upload data, every recording is reset to local and its id is kept.
					resetUserStoryState(s, -1, -1, -1, false);
				}
			}
		}
	}

	/**
	 * With ignoreId the id is written as given, even -1; otherwise -1 keeps the stored id. Game id
	 * and share type are always overwritten, and the row is saved. A null story does nothing.
	 */
	private synchronized void resetUserStoryState(UserStory story, long id, int gameId, int shareType, boolean ignoreId) {
		if (story != null) {
			if (ignoreId) {
				story.id = id;
			} else {
				if (id != -1) {
					story.id = id;
				}
			}
			story.gameid = gameId;
			story.shareType = shareType;
			UserStorySql.getInstance().update(story);
		}
	}

	public void showOperateDialog(final UserStory ex) {
		if (ex != null) {
		    // While a conversion for this recording is running the menu is refused, so no action
		    // starts on a recording that is still being saved.
		    PcmToMp3Task task = PcmToMp3Limiter.getInstance().isWorkingTask(ex.localId);
		    if (task != null) {
		        showToast("录音保存中，请稍后再进行操作~");
		    } else {
		        int[] iconResIds;
		        String[] texts;
		        KPOperateDialog.OnItemClickListener onItemClickListener;
		        // The game entry is offered only when at least one game is in progress. Each
		        // branch builds icons, labels and a position map of matching length.
		        if (GameSql.getInstance().findGamingCount() > 0) {
			        // 可以参赛
			        iconResIds = new int[]{ R.drawable.btn_operate_babyvoice,
                            R.drawable.btn_operate_upload, R.drawable.btn_operate_rename,
                            R.drawable.btn_operate_delete };
			        texts = new String[]{ "参加比赛", "上传主页", "重命名", "删除" };
			        // For a recording that is already uploaded, entered or pending, one label is
			        // replaced with a status text. The click positions still map to the same
			        // actions, and doUpload and doJoinGame refuse such recordings themselves.
			        if (ex.shareType == 0
		                    || ex.shareType == 1
		                    || ex.shareType == -999) {
		                texts[2] = "已上传";
		                if (ex.gameid != 0) {
		                    texts[0] = "已参赛";
		                }
		            }
			        onItemClickListener = new KPOperateDialog.OnItemClickListener() {
                        
                        @Override
                        public void onItemClick(View v, int position) {
                            if(position == 0){
                                joinGame(ex);
                            }else if(position == 1){
                                upload(ex);
                            }else if(position == 2){
                                renameStory(ex);
                            }else if(position == 3){
                                delete(ex);
                            }
                        }
                    };
		        } else {
		            // 不可以参赛
		            iconResIds = new int[]{ R.drawable.btn_operate_upload,
                            R.drawable.btn_operate_rename, R.drawable.btn_operate_delete };
		            texts = new String[]{ "上传主页", "重命名", "删除" };
		            if (ex.shareType == 0
                            || ex.shareType == 1
                            || ex.shareType == -999) {
                        texts[1] = "已上传";
                    }
		            onItemClickListener = new KPOperateDialog.OnItemClickListener() {
		                
                        @Override
                        public void onItemClick(View v, int position) {
                            if(position == 0){
                                upload(ex);
                            }else if(position == 1){
                                renameStory(ex);
                            }else if(position == 2){
                                delete(ex);
                            }
                        }
                    };
		        }
				KPOperateDialog dialog = new KPOperateDialog(this, iconResIds, texts);
				dialog.setOnItemClickListener(onItemClickListener);
				dialog.setTitle(ex.name);
				dialog.show();
			}
		}
	}

	/**
	 * 重命名
	 */
	private void renameStory(final UserStory userStory) {
		// The title asks the user to set a name when the recording has none. Input is capped at 20
		// characters; the new name is saved and the local list redrawn.
		String dialogTitle = getString(R.string.rename);
		if (userStory.name.length() <= 0) {
			dialogTitle = getString(R.string.record_set_name);
		}
		new ResetNameDialog(this, new ResetNameDialog.ResetNameDialogListener() {

			@Override
			public void onSetName(String name, Object ex, ResetNameDialog resetNameDialog) {
				if (ex instanceof UserStory) {
					UserStory tempUs = (UserStory) ex;
					tempUs.name = name;
					UserStorySql.getInstance().save(tempUs);
					if (mLocalFrame != null && mLocalFrame.mAdapter != null) {
						mLocalFrame.mAdapter.notifyDataSetChanged();
					}
				}
			}

		}, userStory.name, userStory).setInfo(dialogTitle).setHint(getString(R.string.record_set_name_hint))
				.setMaxInputLen(20).show();
	}

	/**
	 * 上传
	 */
	private void upload(final UserStory userStory) {
	    // Does nothing while canUpload is false, which happens after cancelling an upload that was
	    // already receiving its response. The upload itself runs through the login check.
	    if (canUpload) {
	        BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(this, new Runnable() {
                
                @Override
                public void run() {
                    doUpload(userStory);
                }
            });
	    }
	}

	/**
	 * 参加比赛
	 */
	private void joinGame(final UserStory userStory) {
	    if (canUpload) {
	        // Recordings under 10 seconds cannot enter a game. The alert offers a plain upload
	        // instead, which goes through the same login check.
	        if(userStory.seconds < 10L){
                BTAlertDialog dialog = new BTAlertDialog(PersonalHomePageActivity.this);
                dialog.setTitle("录音少于10秒，无法参加比赛。\n但可以上传至“我的企鹅秀”。");
                dialog.setPositiveButton("上传", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        upload(userStory);
                    }
                });
                dialog.setNegativeButton("取消", null);
                dialog.show();
            }else{
                BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(this, new Runnable() {
                    
                    @Override
                    public void run() {
                        doJoinGame(userStory);
                    }
                });
            }
	    }
	}

	/**
	 * 处理参加比赛
	 */
	private void doJoinGame(final UserStory iUserStory) {
		// Share types 0, 1 and -999 count as already entered or pending, so a second entry is
		// refused. An empty name is refused next.
		if (iUserStory.shareType == 1
		        || iUserStory.shareType == 0
		        || iUserStory.shareType == -999) {
			PersonalHomePageActivity.this.showToast("该故事已经参加比赛，无法再次参加");
		} else {
			// 比赛之前要先上传至服务器
			if ("".equals(iUserStory.name)) {
				PersonalHomePageActivity.this.showToast("未命名的故事无法参加比赛！");
			} else {
				ArrayList<Game> games = GameSql.getInstance().findGameing();
				if (games != null && games.size() > 0) {
					new GameListDialog(PersonalHomePageActivity.this, new GameListDialog.GameListDialogListener() {

						@Override
						public void onClick(final Game game) {
						    // An aFill of "0" means the game needs no entrant details, so the
						    // recording is marked pending (-999) with the game id, saved and
						    // uploaded right away. Otherwise a details dialog runs first, and its
						    // onSuccess does the same steps.
						    if (game.aFill.equals("0")) {
						        // 无需资料
	                            iUserStory.gameid = game.id;
                                iUserStory.shareType = -999;
                                UserStorySql.getInstance().save(iUserStory);
                                if ("".equals(iUserStory.name)) {
                                    PersonalHomePageActivity.this.showToast("故事必须命名之后才能参加比赛！");
                                } else {
                                    PersonalHomePageActivity.this.showUploadingDialog();
                                    uploadStory = iUserStory;
                                    WeiyunController.getInstance().doUpload(iUserStory, new UploadListener(iUserStory));
                                }
                            } else {
                                // 需要资料
                                CompetitionUserDataDialog.JoinGameListener joinGameListener = new CompetitionUserDataDialog.JoinGameListener() {

                                    @Override
                                    public void onSuccess() {
                                        iUserStory.gameid = game.id;
                                        iUserStory.shareType = -999;
                                        UserStorySql.getInstance().save(iUserStory);
                                        if ("".equals(iUserStory.name)) {
                                            PersonalHomePageActivity.this.showToast("故事必须命名之后才能参加比赛！");
                                        } else {
                                            PersonalHomePageActivity.this.showUploadingDialog();
                                            uploadStory = iUserStory;
                                            WeiyunController.getInstance().doUpload(iUserStory, new UploadListener(iUserStory));
                                        }
                                    }
                                };
                                BabyTingLoginManager.KPUserInfo userInfo = BabyTingLoginManager.getInstance().getUserInfo();
                                // If real name, phone or address is missing, the form to fill them
                                // opens; when all three are set, the dialog showing the saved
                                // details is used instead.
                                if (TextUtils.isEmpty(userInfo.userRealName) ||
                                        TextUtils.isEmpty(userInfo.strTel) ||
                                        TextUtils.isEmpty(userInfo.userAddress)) {
                                    CompetitionUserDataDialog dialog = new CompetitionUserDataDialog(PersonalHomePageActivity.this, joinGameListener);
                                    dialog.show();
                                } else {
                                    CompetitionHasUserDataDialog dialog = new CompetitionHasUserDataDialog(PersonalHomePageActivity.this, joinGameListener);
                                    dialog.show();
                                }
                            }
						}

					}).show();
				} else {
					this.showToast(R.string.no_game);
				}
			}
		}
	}

	/**
	 * 上传到主页
	 */
	private void doUpload(final UserStory iUserStory) {
		if (iUserStory.shareType == 1
		        || iUserStory.shareType == 0
		        || iUserStory.shareType == -999) {
			showToast("该故事已经上传");
		} else {
			if ("".equals(iUserStory.name)) {
				showToast("未命名的故事无法上传！");
			} else {
				// Marked pending with game id 0 and saved before sending. This drops the recording
				// from the local list on its next reload, and UploadListener uses game id 0 to
				// choose the plain upload message.
				iUserStory.shareType = -999;
				iUserStory.gameid = 0;
				UserStorySql.getInstance().save(iUserStory);
				showUploadingDialog();
				uploadStory = iUserStory;
				WeiyunController.getInstance().doUpload(iUserStory, new UploadListener(iUserStory));
			}

		}
	}
	
	/**
	 * 删除
	 * 
	 * @param story
	 */
	private void delete(final UserStory story) {
		if (story != null) {
			BTAlertDialog dialog = new BTAlertDialog(this);
			dialog.setTitle("您确认要删除这个录音吗？");
			dialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteLocal(story);
				}
			});
			dialog.setNegativeButton("取消", null);
			dialog.show();
		}
	}
	
	private void deleteLocal(UserStory story) {
		// The file is removed and the list reloaded only after the database row is gone. A failed
		// delete keeps both.
		boolean removed = UserStorySql.getInstance().deleteByLocalId(story);
		if (removed) {
			showToast(R.string.delete_success);
			story.deleteFile();
			updateListData();
			if (mLocalFrame != null && mLocalFrame.mAdapter != null) {
				mLocalFrame.mAdapter.notifyDataSetChanged();
			}
		} else {
			showToast(R.string.delete_fail);
		}
	}

	/*** 上传主页用到的dialog */
	private void showUploadingDialog() {
		// Built once and reused. Each show resets the maximum and sets progress to 0, so a new
		// upload starts from an empty bar.
		if (uploadingDialog == null) {
			uploadingDialog = new ProgressBarDialog(this, R.style.dialog);
			uploadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			uploadingDialog.setIndeterminate(false);
			uploadingDialog.setMessage("正在上传...");
			uploadingDialog.setCancelable(false);
			uploadingDialog.setCanceledOnTouchOutside(false);
			uploadingDialog.setCancelBtnVisible(true);
			uploadingDialog.setSecondaryProgress(0);
			uploadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (uploadStory != null) {
						AbsUploadInFormTask task = UploadManager.getInstance()
								.getTaskByKey(uploadStory.localId);
						if (task != null) {
							// Only an upload-and-game task is cancelled here. If it was already
							// reading the server's response code, canUpload is cleared. Otherwise
							// the recording goes back to local, unless the database already shows
							// it uploaded or entered.
							if (task instanceof UploadAndInGameTask) {
								// 取消上传
								task.cancelRequest();
								if (task.isGettingResponseCode()) {
									canUpload = false;
								} else {
									canUpload = true;
									UserStory s = UserStorySql.getInstance().findByLocalId(uploadStory.localId);
									if (s != null) {
										if ((s.shareType != 1 &&
										        s.shareType != 0)) {
											resetUserStoryState(uploadStory, -1, -1, -1, false);
											// The reload is posted to the main-thread handler, so
											// the list and adapter are changed on the UI thread.
											ThreadManager.getMainThreadHandler().post(new Runnable() {

												@Override
												public void run() {
													changeFlg = false;
													updateListData();
													if (mLocalFrame != null &&  mLocalFrame.mAdapter != null) {
														mLocalFrame.mAdapter.notifyDataSetChanged();
													}
												}
											});
										}
									}
								}
							}
						}
					}
				}
			});
		}
		// A maximum of 100 matches the percentage computed in UploadListener.onProcess.
		uploadingDialog.setMax(100);
		uploadingDialog.show();
		uploadingDialog.setProgress(0);
	}

	private void dismissUploadingDialog() {
		if (uploadingDialog != null && uploadingDialog.isShowing()) {
			uploadingDialog.dismiss();
		}
	}

	/**
	 * Progress updates are ignored once the dialog is closed or was never created.
	 */
	private void setUploadingDialog(int value) {
		if (uploadingDialog != null && uploadingDialog.isShowing()) {
			uploadingDialog.setProgress(value);
		}
	}

	public void showOperateDialog(final USStory ex) {
		// Menu for an uploaded work: position 0 shows details, 1 shares, 2 deletes.
		KPOperateDialog operateDialog = new KPOperateDialog(this, new int[]{ R.drawable.btn_operate_info,
				R.drawable.btn_operate_share, R.drawable.btn_operate_delete }, new String[]{ "详情", "分享", "删除" });
		operateDialog.setOnItemClickListener(new KPOperateDialog.OnItemClickListener() {

			@Override
			public void onItemClick(View v, int position) {
				if(position==0){
					checkInfo(ex);
				}else if(position==1){
					// Kept so the share-success callback can report the count for this work.
					shareStory = ex;
					ShareController.shareBabyVoiceStory(ex, PersonalHomePageActivity.this, new ShareBuilder.ShareSuccessListener() {

						@Override
						public void onShareSuccess(ShareDialog.Share_Type type) {
							if (shareStory != null) {
								reportShare(shareStory._id);
							}
						}
					});
				}else if(position==2){
					 delete(ex) ;
				}
			}
		});
		operateDialog.setTitle(ex.name);
		operateDialog.show();
	}

	private void delete(final USStory story) {
		// Deletion needs the network. The confirmation text differs for approved works (state 0)
		// and for all others.
		if (!NetUtils.isNetConnected()) {
			this.showToast("当前无网络，请稍后重试~");
		} else {
			int tipId = R.string.delete_passed_tip;
			if (story.state != 0) {
				tipId = R.string.delete_unpass_tip;
			}
			BTAlertDialog dialog = new BTAlertDialog(this);
			dialog.setTitle(getResources().getString(tipId));
			dialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestDelete(story);
				}
			});
			dialog.setNegativeButton("取消", null);
			dialog.show();
		}
	}

	private void requestDelete(final USStory story) {
		if (!NetUtils.isNetConnected()) {
			showToast("当前无网络，请稍后重试~");
		} else if (story != null) {
			RequestDelete mDeleteRequest = new RequestDelete(story._id);
			mDeleteRequest.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
					// Error code 5 is handled like a success when the sync record belongs to this
					// user. The local copy goes back to local state, and the stored uploaded work
					// is removed.
					if (errorCode == 5
							&& SharedPreferencesUtil.getLong("key_saved_user", 0L) == BabyTingLoginManager
									.getInstance().getUserID()) {
						showToast(R.string.delete_success);
						// 同步本地资料
						resetUserStoryToLocal(story._id, true);
						// The count and label drop by one only when a stored row was actually
						// removed.
						boolean isRemove = LoginedUserUploadUSStorySql.getInstance().deleteByUSStoryId(story._id);
						if (isRemove) {
							mRecordTotalCount = mRecordTotalCount - 1;
							changeWorkNum(mRecordTotalCount, 0);
							handler.sendEmptyMessage(REFRESH_HOMEPAGE_LIST_NET);
						}
						// Deleting an approved work (state 0) refetches the first page, which also
						// refreshes the stats totals.
						if (story.state == 0) {
							showLoadingDialog();
							sendServerToGetHomepageList(0);
						}
					} else if (errorCode == 11
							|| errorCode == 12) {
						showToast("删除失败，登录已过期，请重新登录");
						BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(PersonalHomePageActivity.this,
								null);
					} else {
						showToast(R.string.delete_fail);
					}
				}

				@Override
				public void onResponse(Object... response) {
					// On success, the matching local recording is set back to local with its id
					// kept, and the stored uploaded row is removed.
					showToast(R.string.delete_success);
					resetUserStoryToLocal(story._id, true);
					boolean isRemove = LoginedUserUploadUSStorySql.getInstance().deleteByUSStoryId(story._id);
					if (isRemove) {
						mRecordTotalCount = mRecordTotalCount - 1;
						changeWorkNum(mRecordTotalCount, 0);
						handler.sendEmptyMessage(REFRESH_HOMEPAGE_LIST_NET);
					}
					// If resetUserStoryToLocal changed a row, the local list is reloaded now
					// rather than on the next tab switch.
					if (changeFlg) {
						changeFlg = false;
						updateListData();
						if (mLocalFrame != null && mLocalFrame.mAdapter != null) {
							mLocalFrame.mAdapter.notifyDataSetChanged();
						}
					}
					if (story.state == 0) {
						showLoadingDialog();
						sendServerToGetHomepageList(0);
					}
				}
			});
			mDeleteRequest.execute();
		}
	}

	private void resetUserStoryToLocal(long _id, boolean ignoreId) {
		// ignoreId true clears only game id and share type; false also sets the id column to -1. A
		// positive result from update sets changeFlg, so the local tab reloads.
		long result = 0;
		if (ignoreId) {
			result = UserStorySql
					.getInstance()
					.update(_id, 
					        "gameid", String.valueOf(-1), 
					        "shareType", String.valueOf(-1));
		} else {
			result = UserStorySql
					.getInstance()
					.update(_id, 
					        "id", String.valueOf(-1),
							"gameid", String.valueOf(-1),
							"shareType", String.valueOf(-1));
		}
		if (result > 0) {
			changeFlg = true;
		}
	}

	// 审核信息
	private void checkInfo(final USStory story) {
		if (story != null) {
			// State 2 shows a waiting toast, state 1 explains the rejection and offers playback,
			// and state 0 opens a details dialog with counts. Other states do nothing.
			if (story.state == 2) {
				showToast(R.string.checkinfo_wait);
			} else if (story.state == 1) {// 未通过
				String info = "您上传的音频未通过审核~";
				if (story.note != null && !story.note.equals("")) {
					// The server note, when present, is put into the rejection text.
					info = "对不起，由于" + story.note + " 您的作品未通过参赛审核，但作品将展示在您的企鹅秀中";
				}
				BTAlertDialog dialog = new BTAlertDialog(PersonalHomePageActivity.this);
				dialog.setTitle(info);
				dialog.setPositiveButton("收听", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (story != null) {
							int index = mUSStorylist.indexOf(story);
							playStory(story, index);
						}
					}
				});
				dialog.setNegativeButton("取消", null);
				dialog.show();
			} else if (story.state == 0) {// 审核通过
				
				View v = LayoutInflater.from(PersonalHomePageActivity.this).inflate(
						R.layout.dialog_upload_usstory_info, null);
				TextView gameText = (TextView) v.findViewById(R.id.game_txt);
				StringBuilder sb = new StringBuilder();
				Game game = GameSql.getInstance().findById(story.gameid);
				// Game id 0 comes from a plain upload, so the note or a default text is shown
				// instead of a game name. A game missing from the table still reads as entered,
				// only without its name.
				if(story.gameid != 0){
					sb.append("已经参加");
					if (game != null) {
					   sb.append("《").append(game.name).append("》");
					}
					sb.append("比赛");
					gameText.setText(sb.toString());
				}else{
					if(story.note != null && story.note.length() > 0){
						gameText.setText(story.note);
					}else {
					    gameText.setText("已经上传到个人主页");
                    }
					
				}
				
                TextView praiseText = (TextView)v.findViewById(R.id.praise_txt);
                praiseText.setText("赞: " + USStory.countControl(story.praise));
                TextView playText = (TextView)v.findViewById(R.id.play_txt);
                playText.setText("收听: " + USStory.countControl(story.count));
                TextView commentText = (TextView)v.findViewById(R.id.comment_txt);
                commentText.setText("评论: " + USStory.countControl(story.commentCount));
                TextView shareText = (TextView)v.findViewById(R.id.share_txt);
                shareText.setText("分享: " + USStory.countControl(story.sharecount));
                
				new AskInfoDialog(PersonalHomePageActivity.this, new AskInfoDialog.AskInfoDialogListener() {
					@Override
                    public void onOkClick(Object ex) {
                        if (story != null) {
                            int index = mUSStorylist.indexOf(story);
                            playStory(story, index);
                        }
                    }
				}, v, 0).setOkButtonText("收听").show();
			}
		}
	}

	private void playStory(USStory story, int position) {
	    // Builds the play list from uploaded work ids ordered by creation time. The flag passed is
	    // true when the page's user differs from the logged-in one. position is the start index in
	    // that list.
	    final long userId = getUserId_2();
	    long loginUserId = BabyTingLoginManager.getInstance().getUserID();
	    ArrayList<Long> iList = LoginedUserUploadUSStorySql.getInstance().findUSStoryIDsOrderByCtime(userId, userId != loginUserId);
        BabyShowListController.getInstance().setPlayList(iList, position);
        Bundle iBundle = new Bundle();
        iBundle.putLong("key_from_userid", loginUserId);
        iBundle.putBoolean("key_is_logined_user", true);
        RecordPlayActivity.playRecord(PersonalHomePageActivity.this, iBundle);
	    UmengReport.onEvent("44062");
	}

	/**
	 * 初始化本地故事状态，需要服务器信息
	 */
	private void initLocalStoryState() {
	    // The sync runs only when checkRequestUploadState allows it and no upload or conversion
	    // for upload is pending, so in-flight state is not overwritten.
	    if (checkRequestUploadState() && !UploadManager.getInstance().hasUploadAndInGameTask() && 
	            !PcmToMp3Limiter.getInstance().hasWillUploadTask()) {
	        if (mCurrentFrameType == TAB_PUBLISH) {
	            showLoadingDialog();
	        }
	        requestUpload();
        }
	}

	private void requestUpload() {
	    if (NetUtils.isNetConnected()) {
	        // An existing request object is reused for later pages; a new one is made only when
	        // none exists.
	        if (requestUploadUSStory == null) {
	            requestUploadUSStory = new RequestBabyVoiceMyUpload(lastId, Page_Size_Local, 0);	            
	        }
	        requestUploadUSStory.setOnResponseListener(new ResponseListener() {

                @Override
                public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                    // Error 1001 is treated as no uploaded works: every recording is reset to
                    // local, and the sync is recorded as done.
                    if (errorCode == 1001) {
                        if (mCurrentFrameType == TAB_PUBLISH) {
                            dismissLoadingDialog();
                        }
                        doWhenLoadAll(false, true);
                        // Posted to the main-thread handler because the list and adapter are UI
                        // state.
                        ThreadManager.getMainThreadHandler().post(new Runnable() {
    
                            @Override
                            public void run() {
                                if (changeFlg) {
                                    changeFlg = false;
                                    updateListData();
                                }
                                if (mLocalFrame != null && mLocalFrame.mAdapter != null) {
                                    mLocalFrame.mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    } else {
                        // The counter is pre-incremented. With Max_Try_Count 2, the first and
                        // second failures retry, and the third gives up and resets curTry to 0.
                        if (++curTry > Max_Try_Count) {
                            //一次请求过程，最多请求Max_Try_Count次
                            curTry = 0;
                            if (mCurrentFrameType == TAB_PUBLISH) {
                                dismissLoadingDialog();
                            }
                            // On give-up, partial matching is applied only when a page arrived
                            // earlier. The sync is not recorded as done, so
                            // checkRequestUploadState still allows it.
                            if (!isFirstRequest) {
                                doWhenLoadAll(true, false);
                                ThreadManager.getMainThreadHandler().post(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        if (changeFlg) {
                                            changeFlg = false;
                                            updateListData();
                                        }
                                        if (mLocalFrame != null && mLocalFrame.mAdapter != null) {
                                            mLocalFrame.mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        } else {
                            requestUpload();
                        }
                    }
                }

                @Override
                public void onResponse(Object... response) {
                    if (response != null && response.length > 0 && response[0] instanceof Integer &&
                            response[1] instanceof Long) {
                        curTry = 0;
                        // The total is taken from the first page only, so it stays fixed while
                        // paging.
                        if (isFirstRequest) {
                            isFirstRequest = false;
                            totalUpload = (Integer) response[0];
                        }
                        lastId = (Long) response[1];
                        int hasLoad = LoginedUserUploadUSStorySql.getInstance().findTotalUSStory(
                                BabyTingLoginManager.getInstance().getUserID());
                        // Paging stops once the database holds at least the server total; matching
                        // then runs and the sync is recorded as done.
                        if (hasLoad >= totalUpload) {
                            if (mCurrentFrameType == TAB_PUBLISH) {
                                dismissLoadingDialog();
                            }
                            doWhenLoadAll(true, true);
                            ThreadManager.getMainThreadHandler().post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    if (changeFlg) {
                                        changeFlg = false;
                                        updateListData();
                                    }
                                    if (mLocalFrame != null && mLocalFrame.mAdapter != null) {
                                        mLocalFrame.mAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        } else {
                            requestUpload();
                        }
                    }
                }
                
            });	        
	        requestUploadUSStory.execute();
	    } else {
	        if (mCurrentFrameType == TAB_PUBLISH) {
	            dismissLoadingDialog();
	        }
	    }
	}
	
	/**
	 * 是否有该去请求潜在的已经上传的故事了
	 */
	private boolean checkRequestUploadState() {
	    // True when local recordings exist, someone is logged in, and the saved sync user is not
	    // the current one, meaning this account's uploads have not been matched yet.
	    return mUserStorylist != null && mUserStorylist.size() > 0 && BabyTingLoginManager.getInstance().isLogin() &&
                SharedPreferencesUtil.getLong("key_saved_user",
                        0L) != BabyTingLoginManager.getInstance().getUserID();
	}

	private void reportShare(final long id) {
		RequestShare request = new RequestShare(id);
		request.setOnResponseListener(new ResponseHandler() {
			// Share-report errors are ignored. Counts change only when the response carries a
			// USStory.
			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
			}

			@Override
			public void onResponse(Object... response) {
				if (response != null && response.length > 0) {
					if (response[0] instanceof USStory) {
						// Both the work's own count and the header total grow by one, and the list
						// is redrawn from the database.
						shareStory.sharecount++;
						totalshare = totalshare + 1;
						shareText.setText("分享: " + USStory.countControl(totalshare));
						refreshUSStoryData();
					}
				}
			}
		});
		request.execute();
	}

    @Override
    public void onReceiveMessage() {
    }

    @Override
    public void onTabModeChanged(boolean simpleMode) {
    }

    @Override
    public void onHeaderScroll(int scrollY) {
        
    }

    /**
     * Uploaded tab. Its views and adapter are built in the frame's onCreate, so mAdapter and
     * mListView stay null until then, which is why callers check them.
     */
    class MyRecordListFrame extends KPBaseFrame {
        PersonalHomePageAdapter mAdapter;
        private KPRefreshListView mListView;
        private int mType = TAB_PUBLISH;

        public MyRecordListFrame(Context context, int type) {
            super(context);
            mType = type;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            setContentView(R.layout.fragment_my_record_list);
            mListView = (KPRefreshListView) findViewById(R.id.personal_homepage_list);
            mAdapter = new PersonalHomePageAdapter(PersonalHomePageActivity.this, mUSStorylist);
            View headerView = PersonalHomePageActivity.this.getLayoutInflater().inflate(R.layout.today_record_header, null);
            TextView todayRecord = (TextView) headerView.findViewById(R.id.today_record);
            todayRecord.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(PersonalHomePageActivity.this ,RecordActivity.class);
                    i.putExtra("key_from_what", 1);
                    RecordActivity.startToRecordActivity(PersonalHomePageActivity.this, i ,false);
                }
            });
            mListView.addHeaderView(headerView);
            mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mListView.setAdapter(mAdapter);
            // Pull-up fetches the next page from mLastId; the in-flight guard drops the call while
            // a request is pending.
            mListView.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {
                @Override
                public void pullUpToRefresh() {
                    sendServerToGetHomepageList(mLastId);
                }
            });
            mAdapter.registerDataSetObserver(new DataSetObserver() {

                @Override
                public void onChanged() {
                    // Pull-up stays on while fewer works are listed than the server total.
                    // Example: with a total of 45 and pages of 20, it is on at 20 and 40 and off
                    // at 45.
                    if (mUSStorylist.size() >= mRecordTotalCount) {
                        mListView.setPullUpToRefreshable(false);
                    } else {
                        mListView.setPullUpToRefreshable(true);
                    }
                }
            });
        }

        public KPRefreshListView getListView() {
            return mListView;
        }
    }

    /**
     * Local tab. Its onCreate fills the list and, when logged in and nothing was fetched yet or
     * needRefresh is set, also starts the first uploaded-works request.
     */
    class LocalRecordListFrame extends KPBaseFrame {
        UserStoryListAdapter mAdapter;
        private KPRefreshListView mListView;
        private int mType = TAB_LOCAL;

        public LocalRecordListFrame(Context context, int type) {
            super(context);
            mType = type;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            setContentView(R.layout.fragment_my_record_list);
            mListView = (KPRefreshListView) findViewById(R.id.personal_homepage_list);
            mAdapter = new UserStoryListAdapter(PersonalHomePageActivity.this, mUserStorylist);
            View headerView = PersonalHomePageActivity.this.getLayoutInflater().inflate(R.layout.today_record_header, null);
            TextView todayRecord = (TextView) headerView.findViewById(R.id.today_record);
            todayRecord.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    UmengReport.onEvent("my_record_showstory");
                    Intent i = new Intent(PersonalHomePageActivity.this ,RecordActivity.class);
                    i.putExtra("key_from_what", 1);
                    RecordActivity.startToRecordActivity(PersonalHomePageActivity.this, i ,false);
                }
            });
            mListView.addHeaderView(headerView);
            mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mListView.setAdapter(mAdapter);
            updateListData();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged(); 
            }
            if (BabyTingLoginManager.getInstance().isLogin() && ((mUSStorylist.size() == 0 && !hasRequest) || needRefresh)) {
                hasRequest = true;
                needRefresh = false;
                sendRequestToGetPersonalHomepageList();
            }
        }

        public KPRefreshListView getListView() {
            return mListView;
        }
    }

	@Override
	public void onFrameChanged(int index, KPFrame frame) {
		// The old tab's dialog and alert are cleared before mCurrentFrameType changes, because the
		// steps that follow check it.
		dismissLoadingDialog();
		hideAlertView();
		mCurrentFrameType = index;
		if (index == TAB_PUBLISH) {
			checkLoginState();
		} else {
			// The local tab clears its new-item count and reloads only if changeFlg was set;
			// otherwise only the empty alert is rechecked.
			NewPointController.MY_RECORD.clearNewCount();
			if (changeFlg) {
				changeFlg = false;
				updateListData();
			} else {
                refreshNoRecord();
			}
		}
	}

	/**
	 * Reads mUserStorylist directly instead of the list given to super, so it follows the
	 * reassignment in updateListData.
	 */
	public class UserStoryListAdapter extends AbsListViewAdapter {
		private LayoutInflater inflater;
		private SpannableStringBuilder mSpannable = new SpannableStringBuilder();

		public UserStoryListAdapter(Activity activity,ArrayList<UserStory> aDataList) {
			super(activity,aDataList);
			inflater = activity.getLayoutInflater();
		}

		public int getCount() {
			return mUserStorylist != null ? mUserStorylist.size() : 0;
		}

		public Entity getItem(int position) {
			return mUserStorylist != null ? mUserStorylist.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when no recycled view is given. Each view is then filled by
			// configValue.
			View iView = convertView;
			if (iView == null) {
				iView = createNewsConvertView(position, parent);
			}
			configValue(position, iView);
			return iView;
		}
		
		@Override
	    public View createNewsConvertView(int position, ViewGroup parent) {
	        ViewHolder iHolder = new ViewHolder();
            View convertView = inflater.inflate(R.layout.user_list_item, null);
            iHolder.contentView = convertView.findViewById(R.id.item_content);
            iHolder.noDate =  (ImageView)convertView.findViewById(R.id.no_date);
            iHolder.date = (TextView) convertView.findViewById(R.id.date);
            iHolder.ItemText = (TextView)convertView.findViewById(R.id.item_name);
            iHolder.ItemStatus = (TextView)convertView.findViewById(R.id.item_status);
            iHolder.ItemOperate = (ImageView)convertView.findViewById(R.id.item_btn_operate);
            iHolder.ItemTime = (TextView)convertView.findViewById(R.id.item_time);
            convertView.setTag(iHolder);
            return convertView;
	    }

		@Override
        public void configValue(int position, View convertView) {
		    synchronized (this) {
		        ViewHolder iHolder = (ViewHolder) convertView.getTag();
	            UserStory temp = mUserStorylist.get(position);
	            if (temp != null) {
	                // The date column appears on a day's first recording unless that day is today.
	                // Example: day 5 of the month becomes "05", and since Time months start at 0,
	                // month index 2 is printed as 3.
	                if (temp.hasDate) {
	                    Time curTime = new Time(Time.getCurrentTimezone());
	                    curTime.setToNow();
	                    Time iTime = new Time(Time.getCurrentTimezone());
	                    iTime.set(temp.ctime * 1000L);
	                    if (curTime.year == iTime.year && curTime.month == iTime.month && curTime.monthDay == iTime.monthDay) {
	                    	iHolder.hideDateView();
	                    } else {
	                    	iHolder.showDateView();
	                    	String s = iTime.monthDay < 10 ? "0" + iTime.monthDay : String.valueOf(iTime.monthDay);
	                    	String year_month = iTime.year + "-" + (iTime.month + 1);
	                    	iHolder.date.setText(getTextString(s, year_month));
	                    }
	                } else {
	                	iHolder.hideDateView();
	                }
	                
	                if(temp.name != null && temp.name.length() > 0){
	                    iHolder.ItemText.setText(temp.name);
	                }else{
	                    iHolder.ItemText.setText("未命名");
	                }
	                	                
	                // Duration is stored in seconds and cast to int for the formatter.
	                iHolder.ItemTime.setText(TimeUtil.getPlaytimeWithSec((int) temp.seconds));
	                
	                // 0 reads as uploaded and 1 as entered, both on the highlighted background.
	                // Any other share type shows the grey not-uploaded label with no background.
	                if (temp.shareType == 0 || temp.shareType == 1 ) {
	                    String str = "已参赛";
	                    if(temp.shareType == 0){
	                        str = "已上传";
	                    }
	                    iHolder.ItemStatus.setText(str);
	                    iHolder.ItemStatus.setTextColor(Color.WHITE);
	                    iHolder.ItemStatus.setBackgroundResource(R.drawable.myrecord_in_match_bg);
	                }else {
	                    iHolder.ItemStatus.setText("未上传");
	                    iHolder.ItemStatus.setTextColor(getResources().getColorStateList(R.color.text_gray));
	                    iHolder.ItemStatus.setBackgroundDrawable(null);
	                }
	                
	                // The holder is the click listener and reads position when clicked, so it must
	                // be updated on each bind of a recycled view.
	                iHolder.position = position;
	                iHolder.ItemOperate.setOnClickListener(iHolder);
	                iHolder.contentView.setOnClickListener(iHolder);
	            }
	            if(position < (getCount() - 1)){
	            	UserStory story = mUserStorylist.get(position + 1);
	            }
            }
		}

		private Spannable getTextString(String day, String year_month) {
			// One builder per adapter is reused and cleared on each call. The day is styled at 20
			// dip, and the year-month part follows a CR LF at 10 dip. Example: for "05" the day
			// span covers 0 to 2, and the second span runs from 3 to the end.
			mSpannable.clear();
			mSpannable.append(day);
			mSpannable.setSpan(new ForegroundColorSpan(Color.rgb(53, 48, 47)), 0, day.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSpannable.setSpan(new AbsoluteSizeSpan(20, true), 0, day.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (year_month != null && !year_month.equals("")) {
				mSpannable.append("\r\n");
				mSpannable.append(year_month);
				mSpannable.setSpan(new ForegroundColorSpan(Color.rgb(53, 48, 47)), day.length() + 1, mSpannable.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mSpannable.setSpan(new AbsoluteSizeSpan(10, true), day.length() + 1, mSpannable.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return mSpannable;
		}
		
		private class ViewHolder implements View.OnClickListener {
			public TextView date;
			public ImageView noDate;
			public TextView ItemText;
			public TextView ItemStatus;
			public ImageView ItemOperate;
			public TextView ItemTime;
			public View contentView;
			public int position;

			public void showDateView() {
				if (date != null && date.getVisibility() != View.VISIBLE) {
					date.setVisibility(View.VISIBLE);
				}
				if (noDate != null && noDate.getVisibility() == View.VISIBLE) {
					noDate.setVisibility(View.GONE);
				}
			}

			public void hideDateView() {
				if (date != null && date.getVisibility() == View.VISIBLE) {
					date.setVisibility(View.GONE);
				}
				if (noDate != null && noDate.getVisibility() != View.VISIBLE) {
					noDate.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_btn_operate:
				    // A recording still stored as raw audio (its name contains local_audio_) is
				    // queued for MP3 conversion, with this activity as listener so onEncodeEnd can
				    // clean up. The menu then refuses actions while the conversion runs.
				    UserStory Data = mUserStorylist.get(position);
                    if (Data.audioFname.contains("local_audio_")) {    
                        if (new File(Data.audioFname).exists()) {
                            PcmToMp3Limiter.getInstance().setPcmToMp3TaskListener(PersonalHomePageActivity.this);
                            PcmToMp3Limiter.getInstance().submit(new PcmToMp3Task(Data, Data.bgID, true));                            
                        }
                    }
					showOperateDialog(Data);
					break;
                case R.id.item_content:
                    final UserStory iStory = mUserStorylist.get(position);
                    UmengReport.onEvent("44086");
                    PcmToMp3Task task = PcmToMp3Limiter.getInstance().isWorkingTask(iStory.localId);
                    // Taps during a running conversion do nothing. Otherwise a raw file is
                    // converted, a pending upload still in the queue is resumed after a login
                    // check, and anything else is played from its .mp3 file or reported missing.
                    if (task == null) {
                        if (iStory.audioFname.contains("local_audio_") && new File(iStory.audioFname).exists()) {    
                            PcmToMp3Limiter.getInstance().submit(new PcmToMp3Task(iStory, iStory.bgID));
                        } else {
                            if (iStory.shareType == -999 && UploadManager.getInstance()
                                    .isInQueue(iStory.localId, UploadAndInGameTask.class)) {
                                BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(
                                        PersonalHomePageActivity.this, new Runnable() {

                                    @Override
                                    public void run() {
                                        if (iStory.shareType != 0 
                                                && iStory.shareType != 1) {
                                            WeiyunController.getInstance().doUpload(iStory, new UploadListener(iStory));
                                        }else{
                                            PersonalHomePageActivity.this.showToast("该故事已经参加比赛，无法再次参加");
                                        }
                                    
                                    }
                                });
                            } else {
                                if ((new File(mUserStorylist.get(position).audioFname + ".mp3").exists())) {
                                    Intent intent = new Intent(PersonalHomePageActivity.this, LocalRecordPlayActivity.class);
                                    intent.putExtra("key_pos", position);
                                    startActivity(intent);
                                } else {
                                    new InfoDialog(PersonalHomePageActivity.this).setInfo(getResources().getString(R.string.local_reocord_notexsit)).show();
                                }
                            }
                        }
     
                    }
                    break;
				}
			}
		}
	}

	class PersonalHomePageAdapter extends AbsListViewAdapter {
	    
		private LayoutInflater inflater;
		private SpannableStringBuilder mSpannable = new SpannableStringBuilder();
        
		public PersonalHomePageAdapter(Activity activity,ArrayList<USStory> aDataList) {
			super(activity,aDataList);
			inflater = activity.getLayoutInflater();
		}
		
		@Override
		public boolean isEnabled(int position) {
			// Rows are not selectable as list items; clicks reach the holder's listeners on the
			// content and operate views instead.
			return false;
		}
		@Override
	    public View createNewsConvertView(int position, ViewGroup parent) {
			View view = inflater.inflate(R.layout.personal_homepage_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.noDate =  (ImageView)view.findViewById(R.id.no_date);
			holder.operate = (ImageView) view.findViewById(R.id.item_btn_operate);
			holder.contentView = view.findViewById(R.id.item_content);
			holder.name = (TextView) view.findViewById(R.id.usstory_name);
			holder.checkInfo = (TextView) view.findViewById(R.id.check_info);
			holder.usStoryInfo = view.findViewById(R.id.ll_usstory_info);
			holder.praiseCount = (TextView) view.findViewById(R.id.usstory_praise);
			holder.playCount = (TextView) view.findViewById(R.id.usstory_play);
			holder.shareCount = (TextView) view.findViewById(R.id.usstory_share);
			holder.commentCount = (TextView) view.findViewById(R.id.usstory_comment);
			view.setTag(holder);
			return view;
	    }

		@Override
        public void configValue(int position, View convertView) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.position = position;
			USStory usStory = (USStory) getItem(position);
			// Same date-column rule as the local list; only the colours in getTextString differ.
			if (usStory.hasDate) {
				Time curTime = new Time(Time.getCurrentTimezone());
				curTime.setToNow();
				Time iTime = new Time(Time.getCurrentTimezone());
				iTime.set(usStory.ctime * 1000L);
				if (curTime.year == iTime.year && curTime.month == iTime.month && curTime.monthDay == iTime.monthDay) {
					holder.hideDateView();
				} else {
					holder.showDateView();
					String s = iTime.monthDay < 10 ? "0" + iTime.monthDay : String.valueOf(iTime.monthDay);
                    String year_month = iTime.year + "-" + (iTime.month + 1);
					holder.date.setText(getTextString(s, year_month));
				}

			} else {
				holder.hideDateView();
			}
			holder.name.setText(usStory.name);
			// Counts are shown only for approved works (state 0).
			if (usStory.state != 0) {
				holder.hideUSStoryInfoLayout();
			} else {
				holder.showUSStoryInfoLayout();
				holder.praiseCount.setText(USStory.countControl(usStory.praise));
				holder.playCount.setText(USStory.countControl(usStory.count));
				holder.shareCount.setText(USStory.countControl(usStory.sharecount));
				holder.commentCount.setText(USStory.countControl(usStory.commentCount));
			}
			holder.contentView.setOnClickListener(holder);

			// The review label is made visible first and hidden again for state 0, so a recycled
			// view keeps no stale visibility. State 1 reads as not passed, and other states read
			// as under review.
			if (holder.checkInfo.getVisibility() != View.VISIBLE) {
				holder.checkInfo.setVisibility(View.VISIBLE);
			}
			if (usStory.state == 0) {
				if (holder.checkInfo.getVisibility() != View.GONE) {
					holder.checkInfo.setVisibility(View.GONE);
				}
			} else if (usStory.state == 1) { // 审核不通过
				holder.checkInfo.setText("未通过");
			} else {
				holder.checkInfo.setText("审核中");
			}

			if (holder.operate.getVisibility() != View.VISIBLE) {
				holder.operate.setVisibility(View.VISIBLE);
			}
			holder.operate.setOnClickListener(holder);
		}

		private Spannable getTextString(String day, String year_month) {
			mSpannable.clear();
			mSpannable.append(day);
			mSpannable.setSpan(new ForegroundColorSpan(Color.rgb(39, 160, 225)), 0, day.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSpannable.setSpan(new AbsoluteSizeSpan(20, true), 0, day.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (year_month != null && !year_month.equals("")) {
				mSpannable.append("\r\n");
				mSpannable.append(year_month);
				mSpannable.setSpan(new ForegroundColorSpan(Color.rgb(159, 159, 158)), day.length() + 1, mSpannable.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mSpannable.setSpan(new AbsoluteSizeSpan(10, true), day.length() + 1, mSpannable.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return mSpannable;
		}

		class ViewHolder implements View.OnClickListener {
			public TextView date;
			public ImageView noDate;
			public ImageView operate;
			public View contentView;
			public TextView name;
			public TextView checkInfo;
			public View usStoryInfo;
			public TextView praiseCount;
			public TextView playCount;
			public TextView shareCount;
			public TextView commentCount;
			public int position;

			public void showDateView() {
				if (date != null && date.getVisibility() != View.VISIBLE) {
					date.setVisibility(View.VISIBLE);
				}
				if (noDate != null && noDate.getVisibility() == View.VISIBLE) {
					noDate.setVisibility(View.GONE);
				}
			}

			public void hideDateView() {
				if (date != null && date.getVisibility() == View.VISIBLE) {
					date.setVisibility(View.GONE);
				}
				if (noDate != null && noDate.getVisibility() != View.VISIBLE) {
					noDate.setVisibility(View.VISIBLE);
				}
			}

			public void showUSStoryInfoLayout() {
				if (usStoryInfo != null && usStoryInfo.getVisibility() != View.VISIBLE) {
					usStoryInfo.setVisibility(View.VISIBLE);
				}
			}

			public void hideUSStoryInfoLayout() {
				if (usStoryInfo != null && usStoryInfo.getVisibility() != View.GONE) {
					usStoryInfo.setVisibility(View.GONE);
				}
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_btn_operate:
					showOperateDialog((USStory) getItem(position));
					break;
				case R.id.item_content:
				    USStory story = (USStory) getItem(position);
				    playStory(story, position);
					break;
				}
			}
		}
	}

    private class UserPhotoAdapter extends AbsListViewAdapter {

        private LayoutInflater mInflater = null;

        public UserPhotoAdapter(Activity aActivity) {
            super(aActivity, mPicAlbum);
            mInflater = aActivity.getLayoutInflater();
        }
        
        /**
         * Notifies directly when on the main thread; otherwise it posts the call with
         * runOnUiThread, so the photo callback can use it from either thread.
         */
        public void refreshList() {
            if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
                notifyDataSetChanged();
            }else{
                Activity iActivity = PersonalHomePageActivity.this;
                if(iActivity != null){
                    iActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           notifyDataSetChanged();
                        }
                    });
                }
            }
        }

        @Override
        public View createNewsConvertView(int position, ViewGroup parent) {
            View iView = mInflater.inflate(R.layout.userpic_in_album_item, null);
            Holder iHolder = new Holder();
            iView.setTag(iHolder);
            iHolder.PicView = (ImageView) iView.findViewById(R.id.c_UserPic);
            iHolder.ViolationTag = iView.findViewById(R.id.c_ViolationTag);
            return iView;
        }

        @Override
        public void configValue(int position, View convertView) {
            Holder iHolder = (Holder) convertView.getTag();
            UserPictureAlbum iData = mPicAlbum.get(position);
            // The placeholder is set first so a recycled cell does not show the previous picture
            // while the new one loads. State 1 shows the violation tag.
            iHolder.PicView.setImageResource(R.drawable.ic_babyvoice100x100);
            if (iData.state == 1) {
                iHolder.ViolationTag.setVisibility(View.VISIBLE);
            } else {
                iHolder.ViolationTag.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(iData.get82x82ZoomUrl(), iHolder.PicView, R.drawable.ic_babyvoice100x100);

        }

        private class Holder {
            ImageView PicView;
            View ViolationTag;
        }

    }

	@Override
	public void onEncodeStart(PcmToMp3Task task) {
	}

	@Override
	public void onEncode(long curSize, long totalSize) {
	}

	@Override
	public void onEncodeEnd(PcmToMp3Task task) {
	    // When the task was created for an error, the source raw audio file is deleted once
	    // encoding ends.
	    if (task != null) {
	        if (task.is_createForError()) {
	            UserStory us = task.getUserStory();
	            if (us != null) {
	                File pcmF = new File(us.audioFname);
	                if (pcmF.exists()) {
	                    pcmF.delete();
	                }
	            }
	        }
	    }
	}

	@Override
	public void onEncodeErr(PcmToMp3Task task) {
	}
	
	/**
	 * Holds the recording being sent. Work on dialogs and lists is posted to the main-thread
	 * handler.
	 */
	private class UploadListener implements AbsUploadBaseTask.OnResultListener {
	    private UserStory userStory;
	    
        public UploadListener(UserStory s) {
            userStory = s;
        }
        
        public void onSucess(JSONObject aResp) {
            // Success re-enables uploads and sets hasUploadTask, which onDestroy checks until the
            // next onResume resamples it. After the login check, the page switches to the uploaded
            // tab with needRefresh set, forcing a fresh first page.
            canUpload = true;
            hasUploadTask = true;
            ThreadManager.getMainThreadHandler().post(new Runnable() {
                
                @Override
                public void run() {
                    dismissUploadingDialog();
                    BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(
                            PersonalHomePageActivity.this, new Runnable() {
    
                        @Override
                        public void run() {
                        	mCurrentFrameType = TAB_PUBLISH;
                            needRefresh = true;
                            mFramePager.setCurrentFrame(TAB_PUBLISH);
                        }
                    });
                    if (changeFlg) {
                        changeFlg = false;
                        updateListData();
                    }
                    if (mLocalFrame != null && mLocalFrame.mAdapter != null) {
                        mLocalFrame.mAdapter.notifyDataSetChanged();
                    }
                }
            });
            String msg = "您已经成功参加比赛！感谢您的参与！";
            // Game id 0 comes from a plain upload, so the message differs from the game-entry one.
            if (userStory.gameid == 0) {
                msg = "您已上传成功！";
            }
            showToast(msg);
        }
        
        public void onProcess(final long aCurPosition, final long aTotal) {
            // Percent of bytes sent. Example: 512 of 2048 gives 25. With both values 0, the float
            // division gives NaN, which casts to 0.
            if (aCurPosition <= aTotal) {
                final int progress = (int) (((float) aCurPosition / aTotal) * 100);
                ThreadManager.getMainThreadHandler().post(new ThreadManager.ThreadRunnable(new Object[]{progress}) {
                    
                    @Override
                    public void run() {
                        setUploadingDialog((Integer) getObj()[0]);
                    }
                });
            }
        }
        
        public void onError(final String aErrorMsg, Throwable aEX) {
            // Failure re-enables uploads, closes the dialog, and reloads the local list if
            // changeFlg was set.
            canUpload = true;
            ThreadManager.getMainThreadHandler().post(new Runnable() {
                
                @Override
                public void run() {
                    dismissUploadingDialog();
                    showToast("上传失败");
                    
                    if (changeFlg) {
                        changeFlg = false;
                        updateListData();
                    }
                    if (mLocalFrame != null && mLocalFrame.mAdapter != null) {
                        mLocalFrame.mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
	
	/**
	 * Full-size preview of the header avatar. Clicking the picture or tapping outside closes it.
	 */
	class PhotoPreViewDialog extends Dialog {

		private ImageView mPhoto;
		private String mPhotoUrl;
		private ProgressBar mProgressBar;

		public PhotoPreViewDialog(Context context, int theme) {
			super(context, theme);
		}

		public void setPicUrl(String url) {
			mPhotoUrl = url;
		}

		protected void onCreate(Bundle savedInstanceState) {
			
			// The window animation is set before super.onCreate so it applies to this dialog.
			getWindow().setWindowAnimations(R.style.dialogZoomAnimation);
			setCanceledOnTouchOutside(true);
			super.onCreate(savedInstanceState);

			setContentView(R.layout.personal_homepage_photopreview_dialog);

			mPhoto = (ImageView) findViewById(R.id.photo);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPhoto.getLayoutParams();
			// Square photo three quarters of the screen width: a width of 1080 pixels gives 270
			// times 3, which is 810.
			int width = (ScreenUtil.getWidthPixels() / 4) * 3;
			lp.height = width;
			lp.width = width;
			mPhoto.setLayoutParams(lp);

			mProgressBar = (ProgressBar) findViewById(R.id.progress);

			mPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (getWindow() != null) {
						dismiss();
					}
				}
			});

		}

		/**
		 * Loads the URL from setPicUrl while showing the progress bar. On failure, the header
		 * avatar's drawing cache is copied into the preview, because disabling the cache right
		 * after destroys it.
		 */
		private void loadPhoto() {
			showProgressBar();
			ImageLoader.getInstance().displayImage(mPhotoUrl, mPhoto, 0, new UIImageLoadListener() {
				
				@Override
				public void onImageLoadFailed() {
					hideProgressBar();
					authorPhoto.setDrawingCacheEnabled(true);
                    Bitmap cache = authorPhoto.getDrawingCache();
                    if (cache != null) {
                        mPhoto.setImageBitmap(Bitmap.createBitmap(cache));
                    }
                    authorPhoto.setDrawingCacheEnabled(false);
				}
				
				@Override
				public void onImageLoadComplete(Bitmap bitmap) {
					hideProgressBar();
				}
			});
		}

		private void showProgressBar() {
			if (mProgressBar != null && mProgressBar.getVisibility() != View.VISIBLE) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}

		private void hideProgressBar() {
			if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
				mProgressBar.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onStart() {
			super.onStart();
			// Runs on each show, so a reused dialog loads the URL that was set last.
			loadPhoto();
		}

	}
}
