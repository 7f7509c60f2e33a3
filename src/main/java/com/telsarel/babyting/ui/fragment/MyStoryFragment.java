/*
 * Shows the user's personal page: a header with account details, coin balance and shortcut
 * buttons, then an operations bar (downloading count, sort, batch), above a pager of two
 * LocalStoryFrame lists holding downloaded audio and downloaded video stories. onCreate builds the
 * headers and frames and registers this fragment as a download listener and message observer, and
 * onDestroy unregisters both. onResume re-reads login state, download counts, new-point counters
 * and the video switch, then reloads the visible frame from the story database. Finished downloads
 * are posted to the main thread and inserted into the frame of the matching media kind.
 * mCurrentFrame tracks the visible tab and receives every sort, batch and play action.
 */
package com.telsarel.babyting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.provider.MessageProvider;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestGetCoin;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.resdownloader.OnDownloadListener;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;
import com.telsarel.babyting.net.resdownloader.StoryDownloadTask;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.MessageCenterActivity;
import com.telsarel.babyting.ui.PersonalHomePageActivity;
import com.telsarel.babyting.ui.adapter.DownloadedStoryAdapter;
import com.telsarel.babyting.ui.controller.NewPointController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.StorySortController;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.BTParentControlDialog;
import com.telsarel.babyting.ui.view.BatchOperateDialog;
import com.telsarel.babyting.ui.view.OrderTypeDialog;
import com.telsarel.babyting.ui.view.frame.KPFrame;
import com.telsarel.babyting.ui.view.frame.KPFramePager;
import com.telsarel.babyting.ui.view.frame.KPListFrame;
import com.telsarel.babyting.ui.view.shadeview.KPShadeButton;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

/**
 * 本地故事
 */
public class MyStoryFragment extends AbsRefreshPlayingFragment implements UmengReport.UmengPage, OnDownloadListener,
		View.OnClickListener, BatchOperateDialog.OnBatchResultListener, KPFramePager.Listener,
		MessageProvider.MessageObserver {

	private static final String PAGE_NAME = "我";
	/**
	 * Frame indices in the pager; they hold only because the audio frame is added first and the
	 * video frame second in onCreate, and getFrame(TAB_VIDEO) and onDownloadFinish depend on that
	 * order.
	 */
	private static final int TAB_AUDIO = 0;
	private static final int TAB_VIDEO = 1;

	// views
	private KPFramePager mFramePager;
	/**
	 * Sort and batch buttons in the operations header; updateOperateEnable disables both while the
	 * visible frame is empty.
	 */
	private View mSortView, mBatchOperateView;
	private KPShadeButton mHistoryIcon, mFavoriteIcon, mMyRecordIcon, mSettingBtn, mMessageBtn;

	// elements
	private TextView mCoinsText, mUserNameText, mBabyInfoText;
	private ImageView mUserIcon;
	/**
	 * Button that shows the downloading text and icon and opens the downloading list; its text,
	 * color and left drawable are rewritten by updateDownloadCount.
	 */
	private KPShadeButton mDownloadCountText;
	private View mUserInfoLayout, mBabyInfoLayout, mOperateLayout;

	//逻辑
	private RequestGetCoin mRequestCoin;
	/**
	 * Downloading count last read from StorySql in updateDownloadCount;
	 * updateOperateLayoutVisiable reads it so the operations bar stays visible while downloads
	 * exist even when the list is empty.
	 */
	private int mDownloadCount = 0;
	/**
	 * Frame of the visible tab; it must be set before onResume, because updateTabNewPoint and
	 * updateOperateLayoutVisiable dereference it without a null check.
	 */
	private LocalStoryFrame mCurrentFrame;
	/**
	 * Cached video switch value, compared with the live setting in updateVideoSwichSetting to
	 * detect a change; the frames read it to decide whether the video list is loaded or locked.
	 */
	private boolean isVideoSwichOn = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_mystory);
		mBottomBarState = BabyTingActivity.BottomBarState.TAB_BAR;
		// The switch is cached before the frames exist, so the video frame's first load already
		// sees the current setting.
		isVideoSwichOn = VideoAntiAddictionController.getInstance().isVideoSwitchOn();

		mFramePager = (KPFramePager) findViewById(R.id.frame_pager);

		initHeader();

		LocalStoryFrame audioFrame = new LocalStoryFrame(getActivity(), TAB_AUDIO);
		LocalStoryFrame videoFrame = new LocalStoryFrame(getActivity(), TAB_VIDEO);

		// The audio frame is chosen as current before the pager gets any frame, matching the
		// pager's first page.
		mCurrentFrame = audioFrame;
		resetAdapter(mCurrentFrame.mAdapter, mCurrentFrame.mStoryList);

		mFramePager.addFrame(audioFrame, "本地音频");
		mFramePager.addFrame(videoFrame, "本地视频");
		mFramePager.setListener(this);
		mFramePager.setHeaderStartOffset((int) getResources().getDimension(R.dimen.title_padding_top));

		// Registers for download callbacks and message notices; onDestroy removes both
		// registrations, so any change here needs the matching removal there.
		StoryDownloadController.getInstance().addDownloadListener(this);

		MessageProvider.registerMessageObserver(this);
	}

	/**
	 * Inflates both header layouts, stores their views in fields and sets this fragment as the
	 * click listener; the user info header is added to the pager before the operations header,
	 * which fixes their order.
	 */
	private void initHeader() {
		//用户信息
		View headerUserInfo = LayoutInflater.from(getActivity()).inflate(R.layout.mystory_header_userinfo, mFramePager, false);
		mUserInfoLayout = headerUserInfo.findViewById(R.id.user_info_layout);
		mUserInfoLayout.setOnClickListener(this);
		mUserIcon = (ImageView) headerUserInfo.findViewById(R.id.user_icon);
		mUserNameText = (TextView) headerUserInfo.findViewById(R.id.user_name);
		mBabyInfoLayout = headerUserInfo.findViewById(R.id.baby_info_layout);
		mBabyInfoText = (TextView) headerUserInfo.findViewById(R.id.baby_info);
		mCoinsText = (TextView) headerUserInfo.findViewById(R.id.my_coins);
		mMessageBtn = (KPShadeButton) headerUserInfo.findViewById(R.id.message);
		mSettingBtn = (KPShadeButton) headerUserInfo.findViewById(R.id.setting);
		mMessageBtn.setOnClickListener(this);
		mSettingBtn.setOnClickListener(this);

		mHistoryIcon = (KPShadeButton) headerUserInfo.findViewById(R.id.history_icon);
		mFavoriteIcon = (KPShadeButton) headerUserInfo.findViewById(R.id.favorite_icon);
		mMyRecordIcon = (KPShadeButton) headerUserInfo.findViewById(R.id.myrecord_icon);
		mHistoryIcon.setOnClickListener(this);
		mFavoriteIcon.setOnClickListener(this);
		mMyRecordIcon.setOnClickListener(this);

		mFramePager.addHeader(headerUserInfo);

		// 操作
		View headerOperate = LayoutInflater.from(getActivity()).inflate(R.layout.mystory_header_operate, mFramePager, false);
		mOperateLayout = headerOperate.findViewById(R.id.operate_layout);
		mDownloadCountText = (KPShadeButton) headerOperate.findViewById(R.id.download_count);
		mDownloadCountText.setOnClickListener(this);
		mSortView = headerOperate.findViewById(R.id.sort);
		mSortView.setOnClickListener(this);
		mBatchOperateView = headerOperate.findViewById(R.id.batch_operate);
		mBatchOperateView.setOnClickListener(this);
		mFramePager.addHeader(headerOperate);
	}

	@Override
	public void onFrameChanged(int index, KPFrame frame) {
		// On a tab switch the current frame is replaced first, because every update below reads
		// mCurrentFrame; the list is then reloaded from the database and the adapter notified.
		mCurrentFrame = (LocalStoryFrame) frame;
		updateOperateLayoutVisiable();
		updateOperateEnable();
		updateTabNewPoint();
		mCurrentFrame.updateStoryList();
		mCurrentFrame.mAdapter.notifyDataSetChanged();
		if (mCurrentFrame.mType == TAB_AUDIO) {
			UmengReport.onEvent("my_downloadaudio");
		} else {
			UmengReport.onEvent("my_downloadvideo");
		}
		// The video tab is still shown while the switch is off, but its list stays empty and a
		// toast explains why.
		if (mCurrentFrame.mType == TAB_VIDEO && !VideoAntiAddictionController.getInstance().isVideoSwitchOn()) {
			showToast("您已经关闭了视频功能\n可在设置中打开视频开关");
		}
	}

	@Override
	public void onTabModeChanged(boolean simpleMode) {

	}

	@Override
	public void onHeaderScroll(int scrollY) {

	}

	/**
	 * 视频开关变化的处理
	 * 
	 * @param isOn
	 */
	private void onVideoSwitchChanged(boolean isOn) {
		// Reloads the video frame; when the switch is off updateStoryList leaves the list empty,
		// and the adapter notify then makes the frame show the locked prompt.
		LocalStoryFrame videoFrame = (LocalStoryFrame) mFramePager.getFrame(TAB_VIDEO);
		videoFrame.updateStoryList();
		videoFrame.updateListView();
	}

	/**
	 * 刷新用户信息
	 */
	private void updateUserInfo() {
		// The method reads resources and views, so it stops when the fragment is not attached to
		// an activity.
		if (getActivity() == null) {
			return;
		}

		if (BabyTingLoginManager.getInstance().isLogin()) {
			// 已经登录
			BabyTingLoginManager.KPUserInfo userInfo = BabyTingLoginManager.getInstance().getUserInfo();

			ImageLoader.getInstance().displayImage(userInfo.headIconUrl, mUserIcon, R.drawable.photo_default);

			// A logged-in user with an empty name gets a prompt text and no baby info line.
			if (TextUtils.isEmpty(userInfo.userName)) {
				// 未设置用户信息
				mUserNameText.setText("快去设置宝贝信息吧");
				mBabyInfoLayout.setVisibility(View.GONE);
			} else {
				// 已经设置宝贝信息
				mUserNameText.setText(userInfo.userName);
				// Both branches build the baby info as the age string (when birthday is positive)
				// followed by "小" and the gender string (when gender is positive); the first
				// branch always shows the line and the coins, the second hides the coins and shows
				// the line only when the text is non-empty.
				if (BabyTingLoginManager.getInstance().getLoginType() != BabyTingLoginManager.LoginType.UnLogin) {
					mBabyInfoLayout.setVisibility(View.VISIBLE);
					mCoinsText.setVisibility(View.VISIBLE);
					StringBuilder info = new StringBuilder();
					if (userInfo.birthday > 0) {
						info.append(userInfo.getAgeString());
					}
					if (userInfo.gender > 0) {
						info.append("小").append(userInfo.getGenderString());
					}

					mBabyInfoText.setText(info.toString());
					mBabyInfoText.setTextColor(getResources().getColor(R.color.text_color_D));
				} else {
					mCoinsText.setVisibility(View.GONE);
					StringBuilder info = new StringBuilder();
					if (userInfo.birthday > 0) {
						info.append(userInfo.getAgeString());
					}
					if (userInfo.gender > 0) {
						info.append("小").append(userInfo.getGenderString());
					}

					if (info.length() > 0) {
						mBabyInfoLayout.setVisibility(View.VISIBLE);
						mBabyInfoText.setText(info.toString());
						mBabyInfoText.setTextColor(getResources().getColor(R.color.text_color_D));
					} else {
						mBabyInfoLayout.setVisibility(View.GONE);
					}
				}
			}
		} else {
			// 未登录
			mUserNameText.setText("点击登录");
			mBabyInfoText.setText("查询购买信息、兑换激活码");
			mBabyInfoText.setTextColor(getResources().getColor(R.color.white));
			mCoinsText.setVisibility(View.GONE);
			// The icon's tag is cleared and the default image set directly, instead of going
			// through ImageLoader as the logged-in branch does.
			mUserIcon.setTag(null);
			mUserIcon.setImageResource(R.drawable.photo_default);
		}
	}

	/**
	 * Reads the downloading count from the database and builds the button text; with 3 downloads
	 * the text becomes 正在下载3, with 0 it is 正在下载 with no number, a neutral color and no icon.
	 */
	private void updateDownloadCount() {
		mDownloadCount = StorySql.getInstance().getDownloadingStoryCount();
		String countStr = "";

		if (mDownloadCount > 0) {
			countStr += mDownloadCount;
			updateDownloadingAnim();

		} else {
			if (getActivity() != null) {
				Resources res = getActivity().getResources();
				if (res != null) {
					mDownloadCountText.setTextColor(res.getColor(R.color.text_color_B));
				}

				// 清楚图片
				mDownloadCountText.setCompoundDrawableLeft(null);
			}
		}

		String str = String.format("正在下载%s", countStr);
		mDownloadCountText.setText(str);
		// The bar's visibility depends on mDownloadCount, so it is refreshed after the count
		// changes.
		updateOperateLayoutVisiable();
	}

	/**
	 * Picks an animated drawable when the download controller has active tasks, else a static
	 * icon; a story can be counted as downloading in the database while no task runs.
	 */
	private void updateDownloadingAnim() {
		if (getActivity() != null) {
			Resources res = getActivity().getResources();
			if (res != null) {
				Drawable iDrawable;
				if (StoryDownloadController.getInstance().getDownloadingStoryCount() > 0) {
					iDrawable = res.getDrawable(R.drawable.downloading_animation);
				} else {
					iDrawable = res.getDrawable(R.drawable.downloading_icon);
				}

				if (mDownloadCountText != null && iDrawable != null) {
					mDownloadCountText.setTextColor(res.getColor(R.color.text_color_E));
					mDownloadCountText.setCompoundDrawableLeft(iDrawable);
					// Requests the drawable to be visible and restart, so an animated drawable
					// starts playing from its first frame.
					iDrawable.setVisible(true, true);
				}

			}
		}
	}

	/**
	 * Shows the coin count cached in the user info at once, then asks the server for a fresh
	 * value; a missing user info or the unlogged type hides the coin text.
	 */
	private void updateCoinsNum() {
		if (BabyTingLoginManager.getInstance().getLoginType() != BabyTingLoginManager.LoginType.UnLogin) {
			BabyTingLoginManager.KPUserInfo userInfo = BabyTingLoginManager.getInstance().getUserInfo();
			if (userInfo != null) {
				mCoinsText.setVisibility(View.VISIBLE);
				setConisNum(userInfo.baobeidou);

				requestGetCoin();
			} else {
				mCoinsText.setVisibility(View.GONE);
			}
		} else {
			mCoinsText.setVisibility(View.GONE);
		}
	}

	/**
	 * Cancels any pending coin request and detaches its listener, so a late response cannot write
	 * to the views; the field is cleared so the next request starts fresh.
	 */
	private void cancelRequestGetCoin() {
		if (mRequestCoin != null) {
			mRequestCoin.cancelRequest();
			mRequestCoin.setOnResponseListener(null);
			mRequestCoin = null;
		}
	}

	private void setConisNum(long num) {
		mCoinsText.setText(String.format("%s个", num));
	}

	/**
	 * Nothing is sent without a network connection, and the cached coin value stays on screen; the
	 * earlier request is cancelled first so only one is outstanding.
	 */
	private void requestGetCoin() {
		if (NetUtils.isNetConnected()) {
			cancelRequestGetCoin();
			mRequestCoin = new RequestGetCoin();
			mRequestCoin.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponse(Object... response) {
					if (response != null) {
						// The first response element is cast to Long; the value is also written
						// back into the shared user info so the next updateCoinsNum shows it
						// before its own request returns.
						long coin = (Long) response[0];
						// 更新LoginManager中的用户信息
						BabyTingLoginManager.KPUserInfo userInfo = BabyTingLoginManager.getInstance().getUserInfo();
						if (userInfo != null) {
							userInfo.baobeidou = coin;
						}

						setConisNum(coin);
					}
				}

				// Errors are ignored and the displayed value stays as it was.
				@Override
				public void onResponseError(int errorCode, String errorMessage, Object responseData) {

				}
			});

			mRequestCoin.excuteAsync();
		}
	}

	@Override
	public void onResume() {
		// Opening this page clears the downloading new-point count before the other counters are
		// drawn.
		NewPointController.MY_DOWNLOADING.clearNewCount();
		updateUserInfo();
		updateDownloadCount();
		updateCoinsNum();
		updateNewPointView();
		// The video switch is checked before the current frame reloads, so a switch changed in
		// settings is applied to the list loaded just below.
		updateVideoSwichSetting();
		if (mCurrentFrame != null) {
			mCurrentFrame.updateStoryList();
			if (mCurrentFrame.mAdapter != null)
				mCurrentFrame.mAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		// Releases the pager, stops the coin request and removes the listeners added in onCreate,
		// in that order, before the superclass teardown.
		mFramePager.destory();

		cancelRequestGetCoin();
		StoryDownloadController.getInstance().removeDownloadListener(this);
		MessageProvider.unregisterMessageObserver(MyStoryFragment.this);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message:
			UmengReport.onEvent("my_feedback");
			Activity activity = getActivity();
			if (activity != null) {
				Intent intent = new Intent(activity, MessageCenterActivity.class);

				// Chooses the message tab to open by priority: pending show messages give 3, else
				// comments give 1, else system messages give 2, otherwise 0.
				if (NewPointController.MY_MESSAGE_SHOW.getNewCount() > 0) {// 优先处理展示信息
					intent.putExtra("MESSAGE_TYPE", 3);
				} else if (NewPointController.MY_MESSAGE_COMMENT.getNewCount() > 0) {
					intent.putExtra("MESSAGE_TYPE", 1);
				} else if (NewPointController.MY_MESSAGE_SYSTEM.getNewCount() > 0) {
					intent.putExtra("MESSAGE_TYPE", 2);
				} else {
					intent.putExtra("MESSAGE_TYPE", 0);
				}

				activity.startActivity(intent);
			}
			break;
		case R.id.batch_operate:

			// The dialog receives the current frame's list and this fragment as its result
			// listener; its result comes back through onResult, which replaces that frame's list.
			new BatchOperateDialog(getActivity(), 1, mCurrentFrame.mStoryList, MyStoryFragment.this)
					.show();
			break;
		case R.id.sort:
			showOrderTypeDialog();
			break;
		case R.id.download_count:
			DownloadingStoryFragment fragment = new DownloadingStoryFragment();
			startFragment(fragment);
			break;
		case R.id.setting:
			UmengReport.onEvent("my_setting");
			BTParentControlDialog dialog = new BTParentControlDialog(getActivity(), this);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		case R.id.user_info_layout:
			UmengReport.onEvent("my_login");
			// A logged-in user opens the baby center; otherwise login starts and only success
			// refreshes the name, info and coins, while failure and cancel leave the header
			// unchanged.
			if (BabyTingLoginManager.getInstance().isLogin()) {
				startFragment(BabyCenterFragment.class);
			} else {
				BabyTingLoginManager.getInstance().login(getActivity(), new BabyTingLoginManager.OnLoginListener() {

					@Override
					public void onLoginSuccess(BabyTingLoginManager.KPUserInfo userInfo) {
						updateUserInfo();
						updateCoinsNum();
					}

					@Override
					public void onLoginFailed(String msg) {

					}

					@Override
					public void onLoginCancel() {

					}
				});
			}
			break;
		case R.id.history_icon:
			UmengReport.onEvent("my_lateststory");
			KPOperationStatReport.setPlayModule(1000005);
			HistoryFragment historyFragment = HistoryFragment.newInstance(getPageName());
			startFragment(historyFragment);
			break;
		case R.id.favorite_icon:
			UmengReport.onEvent("my_ilike");
			KPOperationStatReport.setPlayModule(1000006);
			startFragment(MyFavourFragment.class);
			break;
		case R.id.myrecord_icon:
			UmengReport.onEvent("my_record");
			if (getActivity() != null) {
				// Sets a static flag on the target activity, and the flag and extras make it reuse
				// an existing instance on tab 1.
				PersonalHomePageActivity.changeFlg = true;
				Intent intent = new Intent(getActivity(), PersonalHomePageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("tab", 1);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each header button shows its new-point dot exactly when its counter is above zero; the tab
	 * dots are handled last.
	 */
	private void updateNewPointView() {
		if (NewPointController.MY_MESSAGE.getNewCount() > 0) {
			mMessageBtn.setNewPointDrawableVisiable(true);
		} else {
			mMessageBtn.setNewPointDrawableVisiable(false);
		}

		if (NewPointController.MY_SETTING.getNewCount() > 0) {
			mSettingBtn.setNewPointDrawableVisiable(true);
		} else {
			mSettingBtn.setNewPointDrawableVisiable(false);
		}

		if (NewPointController.MY_FAVOUR.getNewCount() > 0) {
			mFavoriteIcon.setNewPointDrawableVisiable(true);
		} else {
			mFavoriteIcon.setNewPointDrawableVisiable(false);
		}

		if (NewPointController.MY_RECORD.getNewCount() > 0) {
			mMyRecordIcon.setNewPointDrawableVisiable(true);
		} else {
			mMyRecordIcon.setNewPointDrawableVisiable(false);
		}

		updateTabNewPoint();
	}

	/**
	 * The visible tab's counter is cleared before the dots are drawn, so its own dot always ends
	 * hidden; for example on the audio tab with a video count of 2, the audio dot hides and the
	 * video dot shows.
	 */
	private void updateTabNewPoint() {
		// 清除更新数量
		if (mCurrentFrame.mType == TAB_AUDIO) {
			NewPointController.MY_AUDIO.clearNewCount();
		} else if (mCurrentFrame.mType == TAB_VIDEO) {
			NewPointController.MY_VIDEO.clearNewCount();
		}

		// tab的new point
		if (NewPointController.MY_VIDEO.getNewCount() > 0) {
			mFramePager.setNewPointVisiable(true, TAB_VIDEO);
		} else {
			mFramePager.setNewPointVisiable(false, TAB_VIDEO);
		}

		if (NewPointController.MY_AUDIO.getNewCount() > 0) {
			mFramePager.setNewPointVisiable(true, TAB_AUDIO);
		} else {
			mFramePager.setNewPointVisiable(false, TAB_AUDIO);
		}
	}

	/**
	 * The bar is hidden only when both the visible list and the downloading count are zero, so the
	 * downloading entry stays reachable while a download runs.
	 */
	private void updateOperateLayoutVisiable() {
		if (mCurrentFrame.getCount() == 0 && mDownloadCount == 0) {
			mOperateLayout.setVisibility(View.GONE);
		} else {
			mOperateLayout.setVisibility(View.VISIBLE);
		}
	}

	private void updateOperateEnable() {
		if (mCurrentFrame.getCount() == 0) {
			mSortView.setEnabled(false);
			mBatchOperateView.setEnabled(false);
		} else {
			mSortView.setEnabled(true);
			mBatchOperateView.setEnabled(true);
		}
	}

	/**
	 * XOR is true only when the cached and live values differ; cached true and live false gives
	 * true, so the cache updates and the video frame reloads, while equal values do nothing.
	 */
	private void updateVideoSwichSetting() {
		boolean isOn = VideoAntiAddictionController.getInstance().isVideoSwitchOn();
		if (isVideoSwichOn ^ isOn) { // 开关状态不一致,表明设置里的已经变化
			isVideoSwichOn = isOn;
			onVideoSwitchChanged(isOn);
		}
	}

	/**
	 * One pager page listing downloaded stories of one media kind; mStoryList is the list given to
	 * its adapter and is never reassigned, only cleared, refilled, sorted or trimmed in place,
	 * each time followed by an adapter notify.
	 */
	private class LocalStoryFrame extends KPListFrame {

		private Activity mActivity;
		/**
		 * TAB_AUDIO or TAB_VIDEO; selects the database query, the empty prompt and the sort type
		 * that applies.
		 */
		int mType;
		DownloadedStoryAdapter mAdapter;
		ArrayList<Story> mStoryList = new ArrayList<Story>();
		ListView mListView;

		public LocalStoryFrame(Activity activity, int type) {
			super(activity, R.layout.frame_prompt_layout);
			mActivity = activity;
			mType = type;
			mAdapter = new DownloadedStoryAdapter(mActivity, mStoryList);
		}

		@Override
		public View onCreateView(ViewGroup container) {
			return LayoutInflater.from(getContext()).inflate(R.layout.local_story_layout, container, false);
		}

		@Override
		protected void onCreate() {
			super.onCreate();
			mListView = getListView();
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					// The clicked item is read from the adapter view and played with the current
					// frame's list as its queue.
					Story story = (Story) parent.getItemAtPosition(position);
					if (story != null) {
						KPOperationStatReport.setPlayModule(1000004);
						playStory(story);
					}
				}
			});

			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					updateEmptyListUI();
				}
			});
			mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mListView.setAdapter(mAdapter);
			setItemHeight(R.dimen.px_142);
			updateStoryList();
			updateListView();
		}

		/**
		 * Runs on every adapter notify; it chooses the empty prompt for the tab, where video with
		 * the switch off shows the lock icon and text with no action text, then refreshes the
		 * fragment's operations bar and buttons.
		 */
		private void updateEmptyListUI() {
			if (mAdapter.getCount() == 0) {
				String str = null;
				int icon = 0;
				String operateText = null;

				if (mType == TAB_AUDIO) {
					str = "没有本地音频哦~";
					icon = R.drawable.alert_empty;
					operateText = "去听故事";
				} else if (mType == TAB_VIDEO) {
					if (isVideoSwichOn) {
						str = "没有本地视频哦~";
						icon = R.drawable.alert_empty;
						operateText = "去看动画";
					} else {
						icon = R.drawable.video_lock_icon;
						str = "视频播放功能已被锁定";
					}
				}

				showAlertView(str, icon, operateText, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The prompt's action switches to the home tab whichever prompt is shown.
						changeTab(BabyTingActivity.Tab.TAB_HOME);
						UmengReport.onEvent("71002", 0L);
					}
				});
			} else {
				hideAlertView();
			}

			updateOperateLayoutVisiable();
			updateOperateEnable();
		}

		/**
		 * Sorts the shown list in place with the chosen type and redraws it; the caller saves the
		 * type first.
		 */
		public void sortStory(StorySortController.SortType lastSortType) {
			StorySortController.getInstance().sortStory(mStoryList, lastSortType);
			updateListView();
		}

		public int getCount() {
			// Zero when no adapter exists, so fragment code can ask for the count safely before
			// the frame is built.
			return mAdapter != null ? mAdapter.getCount() : 0;
		}

		public void deleteStory(Story item) {
			mStoryList.remove(item);
			updateListView();
		}

		/**
		 * Replaces the list's contents with the given list; a null list leaves the frame empty.
		 */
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

		/**
		 * Reloads from the database without notifying the adapter; callers notify afterwards. The
		 * list is cleared first, so a locked video tab or an unknown type ends with an empty list.
		 */
		private void updateStoryList() {
			mStoryList.clear();

			if (TAB_VIDEO == mType && !isVideoSwichOn) {
				// 如果查看的是视频选项卡且视频开关没有打开，则返回
				return;
			}

			// Each tab queries two resource type codes, one pair for audio and one for video.
			int resType[];
			if (mType == TAB_AUDIO) {
				resType = new int[2];
				resType[0] = 0;
				resType[1] = 100;
			} else if (mType == TAB_VIDEO) {
				resType = new int[2];
				resType[0] = 1;
				resType[1] = 101;
			} else {
				return;
			}

			ArrayList<Story> iList = StorySql.getInstance().findDownloadedStoryList(resType);
			if (iList != null) {
				// The result is sorted with the saved sort type for this tab before it is copied
				// into the shown list.
				StorySortController.getInstance().sortStory(iList, getSortType(mType));
				mStoryList.addAll(iList);
			}

		}

		/**
		 * Adds a finished story only when its media kind matches this tab and the list does not
		 * already contain it, then re-sorts the whole list so the new item lands in saved order.
		 */
		public void onDownloadFinish(Story story) {
			if (story != null) {
				boolean addFlag = false;
				boolean isAudio = story.isAudio();

				if ((isAudio && mType == TAB_AUDIO) || (!isAudio && mType == TAB_VIDEO)) {
					addFlag = true;
					if (mStoryList.contains(story)) {
						addFlag = false;
					}
				}

				if (addFlag) {
					mStoryList.add(story);
					StorySortController.getInstance().sortStory(mStoryList, getSortType(mType));
					updateListView();
				}
			}
		}

		@Override
		protected void onDestory() {
			super.onDestory();
		}
	}

	/**
	 * Stories that are out of date open a purchase prompt instead of playing, and the report id
	 * depends on audio or video; otherwise audio and video take separate play paths.
	 */
	private void playStory(Story story) {
		if (story != null) {
			final boolean isAudio = story.isAudio();
			if (story.isOutOfDate()) {
				BTAlertDialog dialog = new BTAlertDialog(getActivity());
				dialog.setTitle("兑换使用已到期，只需要购买才能继续收听，是否去购买？");
				dialog.setPositiveButton("去购买", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The purchase page is opened from the stored album when it is found, else
						// from the story id alone; both variants are told the exchange has
						// expired.
						Album album = AlbumSql.getInstance().findById(story.albumId, 0);
						AlbumStoryManagerFragment fragment = null;
						if (album != null) {
							fragment = AlbumStoryManagerFragment.newInstanceWithAlbum(album, getPageName());
						} else {
							fragment = AlbumStoryManagerFragment.newInstanceWithStoryId(story.storyId, getPageName());
						}
						fragment.setNotifyExchangeDead(true);
						startFragment(fragment);
					}
				});
				dialog.setNegativeButton("取消", null);
				dialog.show();

				String umengReportId;
				if (isAudio) {
					umengReportId = "51005";
				} else {
					umengReportId = "51006";
				}
				UmengReport.onEvent(umengReportId, String.valueOf(story.albumId));
			} else {
				if (isAudio) {
					// When the audio file is missing and there is no network, this shows a toast
					// and returns without touching current playback.
					if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && story.isDownLoadAudioExsit())) {
						// 本地不存在且无网络
						if (!NetUtils.isNetConnected()) {
							showToast(R.string.play_localstory_not_exist);
							return;
						}
					}

					// Current playback is stopped before the new list starts, and the queue is a
					// copy of the frame's list; when no client exists nothing plays.
					AudioClient iClient = StoryPlayController.getInstance().getClient();
					if (iClient != null) {
						iClient.stop(false);
						StoryPlayController.getInstance()
								.playStoryList(getActivity(), story, new ArrayList<Story>(mCurrentFrame.mStoryList), true);
					}
				} else {
					// A book plays with an empty queue; other videos get the frame's own list
					// object, not a copy.
					if (story.isBook()) {
						StoryPlayController.getInstance().playStoryList(getActivity(), story, new ArrayList<Story>(), true);
					} else {
						StoryPlayController.getInstance().playStoryList(getActivity(), story, mCurrentFrame.mStoryList, true);
					}

				}

				UmengReport.onEvent(isAudio ? "44089" : "44092");
			}
		}
	}

	/**
	 * Created on the first sort click and reused afterwards; its listener reads mCurrentFrame at
	 * click time, so it acts on whichever tab is visible.
	 */
	private OrderTypeDialog mOrderTypeDialog;

	// 弹出排序popwindow
	public void showOrderTypeDialog() {
		if (mOrderTypeDialog == null) {
			mOrderTypeDialog = new OrderTypeDialog(getActivity());
			mOrderTypeDialog.setItems("下载顺序", "专辑顺序", "播放次数");
			mOrderTypeDialog.setOnItemClickListener(new OrderTypeDialog.OnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					// Clicking the column already in ascending order flips it to descending, any
					// other state picks that column ascending; for example download order
					// descending clicked again becomes download order ascending.
					StorySortController.SortType lastSortType = getSortType(mCurrentFrame.mType);
					switch (position) {
					case 0:
						if (lastSortType == StorySortController.SortType.SORT_BY_DOWNLOADED_TIME) {
							lastSortType = StorySortController.SortType.SORT_BY_DOWNLOADED_TIME_DESC;
						} else {
							lastSortType = StorySortController.SortType.SORT_BY_DOWNLOADED_TIME;
						}
						break;
					case 1:
						if (lastSortType == StorySortController.SortType.SORT_BY_ALBUM) {
							lastSortType = StorySortController.SortType.SORT_BY_ALBUM_DESC;
						} else {
							lastSortType = StorySortController.SortType.SORT_BY_ALBUM;
						}
						break;
					case 2:
						if (lastSortType == StorySortController.SortType.SORT_BY_CLICK) {
							lastSortType = StorySortController.SortType.SORT_BY_CLICK_DESC;
						} else {
							lastSortType = StorySortController.SortType.SORT_BY_CLICK;
						}
						break;
					default:
						break;
					}

					// The new type is saved for the current tab before sorting, so later reloads
					// and download inserts keep this order.
					setSortType(lastSortType);
					mCurrentFrame.sortStory(lastSortType);
				}
			});
		}

		// The item texts and selection are refreshed on every show, because the saved type may
		// differ per tab or have changed since the dialog was built.
		setItemTextWithSortType(getSortType(mCurrentFrame.mType));

		mOrderTypeDialog.showAtLocation(mFramePager, Gravity.BOTTOM, 0, 0);
		mOrderTypeDialog.setFocusable(true);
	}

	/**
	 * Returns the saved sort type for audio or video; any other value returns null.
	 */
	private StorySortController.SortType getSortType(int type) {
		StorySortController.SortType sortType = null;
		if (type == TAB_AUDIO) {
			sortType = StorySortController.getInstance().getDownloadedStorySortType();
		} else if (type == TAB_VIDEO) {
			sortType = StorySortController.getInstance().getDownloadedVideoSortType();
		}

		return sortType;
	}

	private void setSortType(StorySortController.SortType sortType) {
		if (mCurrentFrame.mType == TAB_AUDIO) {
			StorySortController.getInstance().setDownloadedStorySortType(sortType);
		} else if (mCurrentFrame.mType == TAB_VIDEO) {
			StorySortController.getInstance().setDownloadedVideoSortType(sortType);
		}
	}

	/**
	 * Marks the dialog item for the column of the given type and rewrites the three item texts
	 * with direction arrows; a type outside the six listed changes nothing.
	 */
	private void setItemTextWithSortType(StorySortController.SortType sortType) {
		if (sortType == StorySortController.SortType.SORT_BY_ALBUM) {
			mOrderTypeDialog.setSelectedItemPosition(1);
			mOrderTypeDialog.setItemsText("按下载顺序排列(↓)", "按专辑顺序排列(↓)", "按播放次数排列(↓)");
		} else if (sortType == StorySortController.SortType.SORT_BY_ALBUM_DESC) {
			mOrderTypeDialog.setSelectedItemPosition(1);
			mOrderTypeDialog.setItemsText("按下载顺序排列(↓)", "按专辑顺序排列(↑)", "按播放次数排列(↓)");
		} else if (sortType == StorySortController.SortType.SORT_BY_CLICK) {
			mOrderTypeDialog.setSelectedItemPosition(2);
			mOrderTypeDialog.setItemsText("按下载顺序排列(↓)", "按专辑顺序排列(↑)", "按播放次数排列(↓)");
		} else if (sortType == StorySortController.SortType.SORT_BY_CLICK_DESC) {
			mOrderTypeDialog.setSelectedItemPosition(2);
			mOrderTypeDialog.setItemsText("按下载顺序排列(↓)", "按专辑顺序排列(↑)", "按播放次数排列(↑)");
		} else if (sortType == StorySortController.SortType.SORT_BY_DOWNLOADED_TIME) {
			mOrderTypeDialog.setSelectedItemPosition(0);
			mOrderTypeDialog.setItemsText("按下载顺序排列(↓)", "按专辑顺序排列(↑)", "按播放次数排列(↓)");
		} else if (sortType == StorySortController.SortType.SORT_BY_DOWNLOADED_TIME_DESC) {
			mOrderTypeDialog.setSelectedItemPosition(0);
			mOrderTypeDialog.setItemsText("按下载顺序排列(↑)", "按专辑顺序排列(↑)", "按播放次数排列(↓)");
		}
	}

	@Override
	public void onDownloadFinish(final Story story) {
		// The story travels inside the runnable and is read back with getObj; the work is posted
		// to the main thread handler so all view and list updates run on the main thread whichever
		// thread delivers this callback.
		ThreadManager.ThreadRunnable iRunnable = new ThreadManager.ThreadRunnable(story) {

			@Override
			public void run() {
				Object[] objArry = getObj();
				if (objArry == null) {
					return;
				}
				if (objArry.length >= 1) {
					Story iStory = (Story) objArry[0];
					if (iStory != null) {
						updateDownloadCount();
						updateTabNewPoint();
						LocalStoryFrame audioFrame = null;
						LocalStoryFrame videoFrame = null;
						if (mFramePager != null) {
							audioFrame = (LocalStoryFrame) mFramePager.getFrame(0);
							if (audioFrame != null) {
								audioFrame.onDownloadFinish(iStory);
							}

							// The video frame gets new downloads only while the switch is on,
							// which keeps a locked video list empty.
							if (isVideoSwichOn) {
								videoFrame = (LocalStoryFrame) mFramePager.getFrame(1);
								if (videoFrame != null) {
									videoFrame.onDownloadFinish(iStory);
								}
							}
						}
					}

				}

			}
		};

		ThreadManager.getMainThreadHandler().post(iRunnable);
	}

	@Override
	public void onDownloadFail(StoryDownloadTask.FailStatusCode errorCode, Story story) {

	}

	@Override
	public void onDownloadStart(Story story) {

	}

	@Override
	public void onDownloadPause(StoryDownloadTask storyDownloadTask) {

	}

	@Override
	public void onDownloadStop(Story story) {

	}

	@Override
	public void onDownloadProcess(Story story, int percentage) {

	}

	@Override
	public void onUnZipStart(Story story) {

	}

	@Override
	public void onUnZipFail(Story story) {

	}

	@Override
	public void onUnZipFinish(Story story) {

	}

	@Override
	public void onResult(ArrayList<Story> iList) {
		// Receives the story list back from the batch dialog and replaces the visible frame's list
		// with it, with null giving an empty list.
		mCurrentFrame.updateStoryList(iList);
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	public void onReceiveMessage() {

	}

}
