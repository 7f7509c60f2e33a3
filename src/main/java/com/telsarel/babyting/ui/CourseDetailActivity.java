/*
 * Shows one parenting course and its expert, plays the course as audio through the shared audio
 * client or as video in an embedded view, and lists recommended stories from the local database
 * that can be played as audio. Course and expert ids arrive in the launching intent. The course is
 * read from the local table; when it is missing on a banner launch, it is fetched from the server
 * and then read back from the table. PlayController owns the header's playback widgets and both
 * video and audio control, while PlayListener mirrors audio client events into those widgets and
 * the story list. The two share mTotalTime, mDragging, mPlayHalfTime and mVideoPlayState, and
 * views must be bound before PlayController is built.
 */
package com.telsarel.babyting.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Course;
import com.telsarel.babyting.database.entity.CourseClickData;
import com.telsarel.babyting.database.entity.Expert;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.CourseSql;
import com.telsarel.babyting.database.sql.ExpertSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.stat.RequestListenCourse;
import com.telsarel.babyting.net.http.jce.story.RequestGetSpecialistCourse;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioPlayerListener;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.player.audio.AudioServiceListener;
import com.telsarel.babyting.player.video.KPVideoView;
import com.telsarel.babyting.player.video.VideoPlayListener;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.CourseUseController;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog.StoryOperateType;
import com.telsarel.babyting.ui.view.CourseImageView;
import com.telsarel.babyting.ui.view.InfoDialog;
import com.telsarel.babyting.ui.view.InfoDialog.InfoDialogListener;
import com.telsarel.babyting.ui.view.KPCheckBox;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.ViewAdapter;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@TargetApi(19)
public class CourseDetailActivity extends RecordPlayBaseActivity implements UmengReport.UmengPage {
	/**
	 * Intent extra holding the course id; initValue finishes the activity when it is missing.
	 */
	public static final String KEY_COURSE_ID = "key_course_id";
	/**
	 * Intent extra holding the expert id; it is read with a default of -1 and used both to look up
	 * the expert and to key server requests and their throttle.
	 */
	public static final String KEY_EXPERT_ID = "key_expert_id";

	private final String PAGE_NAME = "课程详情";

	private KPRefreshListView mRecommendListView;
	/**
	 * Backing list of the recommended-story adapter; requestLocalRecommendStory clears and refills
	 * it in place so the adapter keeps seeing the same instance.
	 */
	private ArrayList<Story> mRecommendList = new ArrayList<Story>();

	private RecommendStoryAdapter mRecommendStoryAdapter;

	private TextView mShareIcon;
	private Course mCourse = null;
	private Expert mExpert = null;

	private PlayController mPlayController = null;
	/**
	 * Tracks the embedded video only, since audio state is read from the audio client each time;
	 * reset to STOP when a new intent switches to another course.
	 */
	private CoursePlayState mVideoPlayState = CoursePlayState.STOP;
	/**
	 * Duration in ms of whatever item the audio client last reported through onGetTotalTime, not
	 * necessarily this course; used to scale audio progress and seeks.
	 */
	private long mTotalTime = 0;

	/**
	 * True while the user holds the seek bar; playback callbacks skip progress updates meanwhile
	 * so the thumb is not pulled away during a drag.
	 */
	boolean mDragging = false;
	/**
	 * Set once the current item passes half its duration so CourseUseController.onCourseUsed fires
	 * once per play; cleared whenever a new course or story starts.
	 */
	boolean mPlayHalfTime = false;

	private View mLLContent;
	private View mLLCourseIntro;
	private TextView mCoursePlayCount;
	private TextView mCourseTitle;
	private TextView mCourseIntro;
	private TextView mCourseIntroTip;
	private View mCourseIntroMore;
	private TextView mRecommendStoryTip;

	private Animation mLoadingAnimation;

	private VideoOrientationListener mVideoOrientationListener;
	/**
	 * Whether fullScreen has been applied; finish and video completion consult it to restore the
	 * portrait layout first.
	 */
	private boolean isFullScreen = false;

	private long mExpertID = 0;
	private long mCourseID = 0;

	private PlayListener mListener = new PlayListener();

	/**
	 * The content root is found before initValue because the banner path hides it. If initValue
	 * returns false the activity is already finishing and no views are bound. The header must be
	 * inflated and its views found before PlayController is created, since its constructor calls
	 * initVideoParams, which writes to the intro views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_detail);
		ViewAdapter.initWithContext(this, 640);
		mLLContent = findViewById(R.id.ll_content);

		if (initValue(getIntent(), true)) {

			mRecommendListView = (KPRefreshListView) findViewById(R.id.recommend_list);
			LinearLayout iHeaderView = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.course_detail_header, null);
			mRecommendListView.addHeaderView(iHeaderView);
			mShareIcon = (TextView) iHeaderView.findViewById(R.id.course_share);
			mShareIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ShareController.shareCourse(mCourse, CourseDetailActivity.this);
					UmengReport.onEvent("45008");
				}
			});
			mCoursePlayCount = (TextView) iHeaderView.findViewById(R.id.course_playCount);
			mLLCourseIntro = iHeaderView.findViewById(R.id.ll_course_intro);
			mCourseTitle = (TextView) iHeaderView.findViewById(R.id.course_title);
			mCourseIntro = (TextView) iHeaderView.findViewById(R.id.course_intro);
			mCourseIntroTip = (TextView) iHeaderView.findViewById(R.id.course_intro_tip);
			mCourseIntroMore = iHeaderView.findViewById(R.id.course_intro_more);
			mRecommendStoryTip = (TextView) iHeaderView.findViewById(R.id.recommend_audio_tip);
			mRecommendStoryAdapter = new RecommendStoryAdapter(this, mRecommendList);
			mRecommendListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mRecommendListView.setAdapter(mRecommendStoryAdapter);

			mPlayController = new PlayController();

			setExpertInfo();

			mVideoOrientationListener = new VideoOrientationListener(this);
			// PlayListener is attached only in onClientConnect, because the client is obtained
			// once the audio service connection supplies it.
			mController.initPlayController(new AudioServiceListener() {

				@Override
				public void onClientDisconnect() {

				}

				@Override
				public void onClientConnect(AudioService.ClientWraper service) {
					AudioClient iClient = mController.getClient();
					if (iClient != null) {
						iClient.setListener(mListener);
					}
				}
			});
			KPLog.w("neal", "onCreate");
		}

	}

	/**
	 * Reads the ids from the intent and loads the course, returning false only after calling
	 * finish. When the id differs from an already shown course, audio is paused and video state
	 * reset before loading. A course missing from the local table is fetched only for a banner
	 * launch: with network and outside the request interval it requests from 0, without network it
	 * shows a retry alert; other launches finish. The new-course flag is cleared in memory and in
	 * the table.
	 */
	private boolean initValue(Intent intent, boolean isFirst) {
		// The assignment inside the condition stores the id; a missing extra yields -1 and closes
		// the screen.
		if (intent == null || (mCourseID = intent.getLongExtra(KEY_COURSE_ID, -1)) == -1) {
			finish();
			return false;
		}

		if (mCourse != null && mCourse.mCourseID != mCourseID) {
			if (mPlayController != null) {
				mPlayController.pauseAudio();
			}
			mVideoPlayState = CoursePlayState.STOP;
		}

		mCourse = CourseSql.getInstance().findByUnique(mCourseID);

		mExpertID = intent.getLongExtra(KEY_EXPERT_ID, -1);

		if (mCourse == null) {

			// Content stays invisible until doThingsAfterRequestCourse runs after a successful
			// server response.
			if (intent.getBooleanExtra("frombanner", false)) {
				mLLContent.setVisibility(View.INVISIBLE);
				if (NetUtils.isNetConnected()) {
					if (checkRequestTime()) {
						showLoadingDialog();
						requestCourseServer(0);
					}
				} else {
					showAlertView("当前无网络" + "\n请连接网络后重试~", new OnClickListener() {

						@Override
						public void onClick(View v) {
							showLoadingDialog();
							requestCourseServer(0);
						}
					});
				}
			} else {
				finish();
				return false;
			}
		}
		mExpert = ExpertSql.getInstance().findByUnique(mExpertID);
		if (mCourse != null) {
			if (mCourse.mISNew == 1) {
				mCourse.mISNew = 0;
				CourseSql.getInstance().update(mCourse.mCourseID, "mISNew", String.valueOf(0));
			}
		}
		return true;
	}

	/**
	 * Completes setup once the server delivered the course: shows the content, clears the new
	 * flag, reapplies video or audio mode, refreshes texts and list, enables the orientation
	 * listener for video, and rebinds the expert panel now that mExpert was reloaded.
	 */
	private void doThingsAfterRequestCourse() {
		mLLContent.setVisibility(View.VISIBLE);
		if (mCourse != null && mCourse.mISNew == 1) {
			mCourse.mISNew = 0;
			CourseSql.getInstance().update(mCourse.mCourseID, "mISNew", String.valueOf(0));
		}
		if (mPlayController != null) {
			mPlayController.initVideoParams();
		}
		initUI();
		if (mVideoOrientationListener != null && mCourse != null && mCourse.isVideo) {
			mVideoOrientationListener.enable();
		}
		setExpertInfo();
	}

	/**
	 * Reuses this instance for another course: initValue reloads the ids and the course, then
	 * initVideoParams switches the player between video and audio mode for it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		initValue(intent, false);
		if (mPlayController != null) {
			mPlayController.initVideoParams();
		}
		super.onNewIntent(intent);
		KPLog.w("neal", "onNewIntent");
	}

	private RequestGetSpecialistCourse mCourseRequest = null;

	/**
	 * Detaches the listener before cancelling so a late response cannot reach this activity, then
	 * drops the reference; does nothing when no request is pending.
	 */
	private void cancelCourseRequest() {
		if (mCourseRequest != null) {
			mCourseRequest.setOnResponseListener(null);
			mCourseRequest.cancelRequest();
			mCourseRequest = null;
		}
	}

	/**
	 * Throttles server fetches per expert using the stored time of the last getSpecialistCourse
	 * request. Returns false only when that time exists and the elapsed time is positive and below
	 * the configured interval: with a 60000 ms interval and a request 20000 ms ago it returns
	 * false, while a negative elapsed time from a clock change allows the request.
	 */
	private boolean checkRequestTime() {
		JceTimeStamp ts = JceTimeStampSql.getInstance().find("story", "getSpecialistCourse", String.valueOf(mExpertID));
		if (ts != null) {
			long requestInterval = RequestParamsController.getInstance().getRequestInterval();
			long currentTime = System.currentTimeMillis() - ts.requestTime;

			if (currentTime > 0 && currentTime < requestInterval) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Cancels any pending request and starts a new one for the expert from lastID. An error shows
	 * a tap-to-retry alert that restarts from 0. A success ignores the response objects and
	 * re-reads course and expert from the local tables; if the course is still missing it shows a
	 * toast and finishes.
	 */
	private void requestCourseServer(long lastID) {
		cancelCourseRequest();
		mCourseRequest = new RequestGetSpecialistCourse(mExpertID, lastID);
		mCourseRequest.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				dismissLoadingDialog();
				showAlertView("拉取数据失败" + "\n请点击屏幕重试~", new OnClickListener() {

					@Override
					public void onClick(View v) {
						showLoadingDialog();
						requestCourseServer(0);
					}
				});
			}

			@Override
			public void onResponse(Object... response) {
				mCourse = CourseSql.getInstance().findByUnique(mCourseID);
				mExpert = ExpertSql.getInstance().findByUnique(mExpertID);
				hideAlertView();
				dismissLoadingDialog();
				if (mCourse == null) {
					showToast("数据出错");
					finish();
				} else {
					doThingsAfterRequestCourse();
				}
			}
		});
		mCourseRequest.excuteAsync();
	}

	/**
	 * Refreshes the controls and texts each time the screen becomes visible so they match playback
	 * that may have changed while it was hidden.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		initUI();
	}

	/**
	 * Hides the expert panel when no expert was found; otherwise fills picture, name and intro and
	 * makes the panel open the expert's course list, pausing a video course first and logging the
	 * expert id and name.
	 */
	private void setExpertInfo() {
		View iView = findViewById(R.id.rl_expert_info);
		if (mExpert == null) {
			iView.setVisibility(View.GONE);
		} else {
			iView.setVisibility(View.VISIBLE);
			iView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mCourse != null) {
						if (mCourse.isVideo && mPlayController != null) {
							mPlayController.pauseCourseVideo(true);
						}
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("EXI", String.valueOf(mExpert.mExpertID));
						map.put("EXN", mExpert.mExpertName);
						UmengReport.onEvent("discovery_parenting_expert", map);
						Intent intent = new Intent(CourseDetailActivity.this, ExpertCourseActivity.class);
						intent.putExtra("key_expert_id", mExpert.mExpertID);
						startActivity(intent);
					}
				}
			});
			ImageView iIcon = (ImageView) findViewById(R.id.expert_img);
			ImageLoader.getInstance().displayImage(mExpert.mExpertPicUrl, iIcon, R.drawable.local_default_story_icon);
			TextView iName = (TextView) findViewById(R.id.expert_name);
			iName.setText(mExpert.mExpertName);
			TextView iIntro = (TextView) findViewById(R.id.expert_intro);
			iIntro.setText(mExpert.mExpertIntro);
		}
	}

	/**
	 * When the audio client is bound and its current item is this course, the controls are synced
	 * from the client: button, spinner, buffer and play progress. Otherwise they reset to zero
	 * with the course's stored length, unless the video is playing or paused, whose position is
	 * kept. Texts, cover and story list are then refreshed from mCourse.
	 */
	private void initUI() {
		if (mController.isUseable() && isCurCourse(mCourse)) {
			AudioClient iClient = mController.getClient();
			if (mPlayController != null) {
				mPlayController.setTotalTime(TimeUtil.getPlaytimeWithMsec(mTotalTime));
				if (iClient.isPlaying()) {
					mPlayController.setPlayOrPauseState(true);
				} else {
					mPlayController.setPlayOrPauseState(false);
				}
				if (iClient.isLoading()) {
					mPlayController.bufferStart();
				} else {
					mPlayController.bufferEnd();
				}
				if (hasPlaying()) {
					int curPlayTime = iClient.getCurrentPosition();
					int percent = 0;
					if (iClient.getDuration() > 0) {
						// Buffer progress uses the client's duration while play progress below
						// uses mTotalTime; a zero duration leaves the buffer at 0.
						percent = (progress_max * curPlayTime) / iClient.getDuration();
					}
					mPlayController.setBufferProgress(percent);
					// Float division keeps the ratio before truncation; if progress_max is 1000,
					// 90000 ms of 360000 ms gives 250.
					int playPercent = (int) (progress_max * (1.0f * curPlayTime / mTotalTime));

					mPlayController.setPassTime(TimeUtil.getPlaytimeWithMsec(curPlayTime));
					mPlayController.setPlayProgress(playPercent);
				} else {
					mPlayController.setBufferProgress(0);
					mPlayController.setPlayProgress(0);
					mPlayController.setPassTime("00:00");
				}
			}
		} else {
			if (mVideoPlayState != CoursePlayState.PLAY && mVideoPlayState != CoursePlayState.PAUSE) {
				resetCoursePlayControl();
			}
		}
		if (mCourse != null) {
			mCoursePlayCount.setText("播放次数：" + mCourse.mCoursePlays);
			mCourseIntro.setText(mCourse.mCourseIntro);
			mCourseTitle.setText(mCourse.mCourseName);
			if (mPlayController != null) {
				mPlayController.initCourseImage();
			}
			requestLocalRecommendStory();
		}
	}

	/**
	 * Reloads the stories linked to mCourseID from the local table and hides the heading and
	 * header divider when there are none.
	 */
	private void requestLocalRecommendStory() {
		mRecommendList.clear();
		ArrayList<Story> iList = StorySql.getInstance().findCourseStory(mCourseID);
		if (iList != null && iList.size() > 0) {
			mRecommendList.addAll(iList);
		}
		if (mRecommendList.size() <= 0) {
			mRecommendStoryTip.setVisibility(View.GONE);
			mRecommendListView.setHeaderDividersEnabled(false);
		} else {
			mRecommendStoryTip.setVisibility(View.VISIBLE);
			mRecommendListView.setHeaderDividersEnabled(true);
		}

		if (mRecommendStoryAdapter != null) {
			mRecommendStoryAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * True when the bound client is playing anything, not only this course; false when the client
	 * is unusable.
	 */
	private boolean hasPlaying() {
		boolean playing = false;
		if (mController.isUseable()) {
			AudioClient iClient = mController.getClient();
			playing = iClient.isPlaying();
		}
		return playing;
	}

	/**
	 * Matches by course id, so a different Course instance for the same course still counts; false
	 * when the client is unusable or the argument is null.
	 */
	private boolean isCurCourse(Course iCourse) {
		if (mController.isUseable() && iCourse != null) {
			AudioClient iClient = mController.getClient();
			PlayItem iItem = iClient.getCurItem();
			if (iItem != null && iItem instanceof Course && ((Course) iItem).mCourseID == iCourse.mCourseID) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same test for stories by story id; the adapter's remembered story is passed here to decide
	 * whether list rows need redrawing.
	 */
	private boolean isCurStory(Story iStory) {
		if (mController.isUseable() && iStory != null) {
			AudioClient iClient = mController.getClient();
			PlayItem iItem = iClient.getCurItem();
			if (iItem != null && iItem instanceof Story && ((Story) iItem).storyId == iStory.storyId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Puts the controls in the stopped state; the total shows the course's stored length in
	 * seconds converted to ms, so 300 becomes 300000, since no playback has reported a duration
	 * yet.
	 */
	private void resetCoursePlayControl() {
		if (mPlayController != null) {
			mPlayController.bufferEnd();
			mPlayController.setPlayOrPauseState(false);
			mPlayController.setBufferProgress(0);
			mPlayController.setPlayProgress(0);
			mPlayController.setPassTime("00:00");
			if (mCourse != null) {
				mPlayController.setTotalTime(TimeUtil.getPlaytimeWithMsec(mCourse.mCourseSeconds * 1000L));
			}
		}
	}

	/**
	 * Copies the server-confirmed play count into mCourse and the label, then adds the id to a
	 * comma-separated preference list. Each id is stored with a trailing comma, and testing for
	 * ",id," or a leading "id," avoids partial matches: with stored "12,345," and id 45 neither
	 * test matches, so the list becomes "12,345,45,".
	 */
	private void refreshDetailPlays(Course iCourse) {
		if (iCourse != null) {
			mCourse.mCoursePlays = iCourse.mCoursePlays;
			mCoursePlayCount.setText("播放次数：" + mCourse.mCoursePlays);
			String id = iCourse.mCourseID + ",";
			String ids = SharedPreferencesUtil.getString("key_listen_course_id", "");
			if (!ids.equals("")) {
				if (ids.contains("," + id) || ids.startsWith(id)) {

				} else {
					SharedPreferencesUtil.putString("key_listen_course_id", ids + id);
				}
			} else {
				SharedPreferencesUtil.putString("key_listen_course_id", ids + id);
			}
		}
		UmengReport.onEvent("44127");
	}

	/**
	 * Sends a play increment of 1 for the course. Only on success is the local count raised and
	 * saved, and the screen refreshed when the audio client's current item is this course. Errors
	 * are dropped, leaving the count unchanged.
	 */
	private void reportListenIncrement(final Course iCourse) {
		if (iCourse != null) {
			CourseClickData iClickData = new CourseClickData();
			iClickData.courseID = iCourse.mCourseID;
			iClickData.increment = 1;
			RequestListenCourse requestListenCourse = new RequestListenCourse(iClickData);
			requestListenCourse.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				}

				@Override
				public void onResponse(Object... response) {
					iCourse.mCoursePlays += 1;
					CourseSql.getInstance().update(iCourse.mCourseID, "mCoursePlays",
							String.valueOf(iCourse.mCoursePlays));

					if (isCurCourse(mCourse)) {
						refreshDetailPlays(iCourse);
					}
				}
			});
			requestListenCourse.excuteAsync();
		}
	}

	/**
	 * Receives audio client events and routes them: course events drive the header controls, while
	 * story events redraw the list when the remembered current story is the client's item.
	 */
	private class PlayListener implements AudioPlayerListener {

		/**
		 * Converts buffered time to seek bar units; a zero total leaves it at 0.
		 */
		@Override
		public void onBufferUpdata(int aCurTime, int aTotalTime) {
			if (isCurCourse(mCourse)) {
				if (mPlayController != null) {
					int percent = 0;
					if (aTotalTime > 0) {
						percent = (progress_max * aCurTime) / aTotalTime;
					}
					mPlayController.setBufferProgress(percent);
				}
			}

		}

		/**
		 * Stores the duration before the course check, so onPlayTime and seeks use it for any
		 * item, then shows it and stops the spinner when the item is this course.
		 */
		@Override
		public void onGetTotalTime(int aTotalTime) {
			mTotalTime = aTotalTime;
			if (isCurCourse(mCourse)) {
				if (mPlayController != null) {
					mPlayController.setTotalTime(TimeUtil.getPlaytimeWithMsec(mTotalTime));
					mPlayController.bufferEnd();
				}
			} else {
				if (isCurStory(mRecommendStoryAdapter.mCurStory)) {
					mRecommendStoryAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onStart() {
			if (mPlayController != null && isCurCourse(mCourse)) {
				mPlayController.setPlayBtnState(true);
				mPlayController.bufferEnd();
			}

		}

		@Override
		public void onPause() {
			if (isCurCourse(mCourse)) {
				mPlayController.setPlayBtnState(false);
			}
		}

		@Override
		public void onLoading() {
			if (isCurCourse(mCourse) && mPlayController != null) {
				mPlayController.bufferStart();
			} else if (mRecommendStoryAdapter != null && isCurStory(mRecommendStoryAdapter.mCurStory)) {
				mRecommendStoryAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onSetPlayItem(PlayItem aItem) {

		}

		@Override
		public void onError(final int aStatus) {
			showToast("播放失败-" + aStatus);
		}

		@Override
		public void onClientConnect(AudioService.ClientWraper service) {

		}

		@Override
		public void onClientDisconnect() {

		}

		/**
		 * Reads the position from the client rather than aCurTime, and is skipped while the course
		 * bar is dragged. Positions beyond mTotalTime are ignored. Crossing half the duration
		 * reports the course used once: with mTotalTime 600000, the first call at 300000 ms or
		 * later fires it and sets mPlayHalfTime. The check runs for stories too, since mTotalTime
		 * follows any item.
		 */
		@Override
		public void onPlayTime(int aCurTime) {
			if (mController.isUseable()) {

				if (!isCurCourse(mCourse) || !mDragging) {
					int curPlayTime = mController.getClient().getCurrentPosition();
					if (curPlayTime <= mTotalTime) {
						if (!mPlayHalfTime && curPlayTime >= mTotalTime / 2) {
							mPlayHalfTime = true;
							CourseUseController.getInstance().onCourseUsed();
						}
						if (isCurCourse(mCourse) && mPlayController != null) {
							int playPercent = (int) (progress_max * (1.0f * curPlayTime / mTotalTime));
							mPlayController.setPlayProgress(playPercent);
							mPlayController.setPassTime(TimeUtil.getPlaytimeWithMsec(curPlayTime));
						}
						if (isCurStory(mRecommendStoryAdapter.mCurStory)) {
							mRecommendStoryAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}

		/**
		 * Fills the bar, shows the full length and flips the button to play for the course; for a
		 * story only the list is redrawn.
		 */
		@Override
		public void onComplete(boolean isPlayFinish) {
			if (isCurCourse(mCourse)) {
				if (mPlayController != null) {
					mPlayController.setPlayProgress(progress_max);
					mPlayController.setPassTime(TimeUtil.getPlaytimeWithMsec(mTotalTime));
					mPlayController.setPlayOrPauseState(false);
				}
			} else {
				if (isCurStory(mRecommendStoryAdapter.mCurStory)) {
					mRecommendStoryAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Owns the player area: seek bar, times, play and fullscreen buttons, spinner, cover image and
	 * video view. Drives video directly through KPVideoView and audio through the shared client,
	 * and keeps layout params to switch between normal and fullscreen layouts.
	 */
	class PlayController implements OnClickListener, OnSeekBarChangeListener {
		private RelativeLayout mPicLayout = null;

		private View mPlayControllerLayout = null;
		private View mFullScreenView = null;
		private SeekBar mSeekBar = null;
		private TextView mPlayPassTime = null;
		private TextView mPlayTotalTime = null;
		private KPCheckBox mPlayOrPauseBtn = null;
		private ImageView mPlayLoading = null;
		private CourseImageView mCurImageView = null;
		private KPVideoView mVideoView = null;
		private Button mFullScreenBtn = null;

		private LinearLayout.LayoutParams mPicLayoutNormalLayout = null;
		private LinearLayout.LayoutParams mPicLayoutFullScreenLayout = null;

		private RelativeLayout.LayoutParams mVideoViewNormalLayout = null;
		private RelativeLayout.LayoutParams mVideoViewFullScreenLayout = null;

		/**
		 * Whether the control bar is visible; a tap on the cover or the video toggles it.
		 */
		private boolean mShowing = true;

		/**
		 * Binds views from the activity layout, sizes them through ViewAdapter, installs touch
		 * handling, then applies the mode for the current course.
		 */
		public PlayController() {
			mSeekBar = (SeekBar) findViewById(R.id.c_seekbar);
			mSeekBar.setPadding(0, 0, 0, 0);
			mPlayPassTime = (TextView) findViewById(R.id.passTime);
			mPlayTotalTime = (TextView) findViewById(R.id.totalTime);
			mPlayOrPauseBtn = new KPCheckBox(findViewById(R.id.play_pause_btn));
			mPlayOrPauseBtn.setDrawable(R.drawable.btn_course_play, R.drawable.btn_course_pause);
			mPlayOrPauseBtn.setOnClickListener(this);
			mPlayLoading = (ImageView) findViewById(R.id.play_loading);
			mCurImageView = (CourseImageView) findViewById(R.id.course_pic);
			mFullScreenBtn = (Button) findViewById(R.id.full_screen_btn);
			mPicLayout = (RelativeLayout) findViewById(R.id.course_pic_layout);
			ViewAdapter.setSize(mPicLayout, -1, 360);

			mFullScreenView = findViewById(R.id.fl_full_screen);
			ViewAdapter.setSize(mFullScreenView, 114, -1);
			ViewAdapter.setSize(findViewById(R.id.fl_play_pause), 114, -1);

			mPlayControllerLayout = findViewById(R.id.player_controller_layout);
			ViewAdapter.setSize(mPlayControllerLayout, -1, 80);

			// Consumes every touch on the control bar so it goes no further, keeping taps on the
			// bar from reaching the cover or video handlers that toggle the bar.
			mPlayControllerLayout.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			mSeekBar.setEnabled(true);
			mSeekBar.setClickable(true);
			mSeekBar.setOnSeekBarChangeListener(this);
			// Video progress is computed against this 1000 directly, while audio progress is
			// scaled with progress_max.
			mSeekBar.setMax(1000);
			// Swallow seek touches unless this course is actually playing
			mSeekBar.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean enabled = false;
					// Video checks only its own view, while audio also requires this course to be
					// the client's current item.
					if (mCourse != null && mCourse.isVideo) {
						enabled = mVideoView.isPlaying() ? false : true;
					} else {
						enabled = (hasPlaying() && isCurCourse(mCourse)) ? false : true;
					}
					return enabled;
				}
			});

			mVideoView = (KPVideoView) findViewById(R.id.course_video);

			mCurImageView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_DOWN toggles, so one tap flips the bar once while the whole
					// gesture is consumed.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (mShowing) {
							hidePlayController();
						} else {
							showPlayController();
						}
					}
					return true;
				}
			});
			mVideoView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (mShowing) {
							hidePlayController();
						} else {
							showPlayController();
						}
					}
					return true;
				}
			});
			initVideoParams();
		}

		public void setPlayBtnState(boolean isPlay) {
			mPlayOrPauseBtn.setChecked(isPlay);
		}

		private void hidePlayController() {
			mPlayControllerLayout.setVisibility(View.GONE);
			mShowing = false;
		}

		private void showPlayController() {
			mPlayControllerLayout.setVisibility(View.VISIBLE);
			mShowing = true;
			if (mCourse != null && mCourse.isVideo) {
				if (mVideoView.isPlaying()) {
					setPlayBtnState(true);
				} else {
					setPlayBtnState(false);
				}
			}
		}

		/**
		 * Switches the player between video and audio mode for mCourse and does nothing when it is
		 * null. Video mode hides the intro link, shows the fullscreen button, installs the
		 * playback callbacks and listens for home, recent-apps and ringing calls to pause. Audio
		 * mode makes the intro open CourseIntroActivity and shows the cover. Either way the
		 * control bar ends up visible.
		 */
		private void initVideoParams() {
			if (mCourse != null) {
				if (mCourse.isVideo) {
					mCourseIntroTip.setText("内容简介");
					mCourseIntroMore.setVisibility(View.GONE);
					mLLCourseIntro.setOnClickListener(null);
					mFullScreenBtn.setOnClickListener(this);
					mFullScreenView.setVisibility(View.VISIBLE);
					ViewAdapter.setSize(mFullScreenView, 114, -1);
					mVideoView.setPlayListener(new VideoPlayListener() {

						@Override
						public void onProgress(int curMilTime, int totalMilTime) {
							if (!mDragging) {
								if (mSeekBar != null) {
									if (totalMilTime > 0) {
										// Scales to the bar's 1000 steps in long arithmetic: 45000
										// ms of 180000 ms gives 250.
										long pos = 1000L * curMilTime / totalMilTime;
										mSeekBar.setProgress((int) pos);
									}
								}

								if (mPlayTotalTime != null) {
									setTotalTime(TimeUtil.getPlaytimeWithMsec(totalMilTime));
								}

								if (mPlayPassTime != null) {
									setPassTime(TimeUtil.getPlaytimeWithMsec(curMilTime));
								}
							}
						}

						// A non-positive duration is treated as an unusable source, so playback
						// restarts from the network; otherwise state becomes PLAY and the cover is
						// hidden.
						@Override
						public void onPrepared() {
							int duration = mVideoView.getDuration();
							if (duration <= 0) {
								stopVideoPlayBack();
								playNetVideo(mCourse);
							} else {
								mVideoPlayState = CoursePlayState.PLAY;
								bufferEnd();
								showVideoView();
								mVideoView.setBackgroundDrawable(null);
							}
						}

						@Override
						public boolean onError(int what, int extra) {
							KPLog.i("HttpGetProxy", "MediaPlayer OnError:what=" + what + " extra=" + extra);
							// Without a surface the error resets quietly to the cover; with one,
							// doOnErr shows a dialog.
							if (mVideoView.getSurfaceHolder() == null) {
								resetCoursePlayControl();
								mVideoPlayState = CoursePlayState.ERR;
								showImageView();
							} else {
								doOnErr();
							}
							return true;
						}

						@Override
						public void onCompletion() {
							KPLog.i("HttpGetProxy", "MediaPlayer onCompletion");
							// Leaves fullscreen first so the reset controls and cover appear in
							// the portrait layout.
							if (isFullScreen) {
								notFullScreen();
							}
							resetCoursePlayControl();
							mVideoPlayState = CoursePlayState.STOP;
							showImageView();
						}

						@Override
						public void onBuffer(int percent) {
							if (mSeekBar != null) {
								// percent runs 0 to 100 while the bar runs to 1000, so 40 becomes
								// 400.
								mSeekBar.setSecondaryProgress(percent * 10);
							}
						}
					});
					// Unregisters any earlier receiver so repeated calls, from onNewIntent or
					// after a server fetch, do not leave two registered.
					unRegisterReceiver();
					mBroadcastReceiver = new PauseVideoReceiver();
					IntentFilter filter = new IntentFilter();
					filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
					registerReceiver(mBroadcastReceiver, filter, "com.telsarel.babyting.permission.SYSTEM", null);
					TelephonyManager tp = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					// Created once and kept in the field so doThingsOnDestory can stop it with
					// LISTEN_NONE.
					if (mPhoneCallListener == null) {
						mPhoneCallListener = new PhoneCallListener();
					}
					tp.listen(mPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
				} else {
					mCourseIntroTip.setText("内容详情");
					mLLCourseIntro.setOnClickListener(this);
					mFullScreenView.setVisibility(View.GONE);
					showImageView();
					mCourseIntroMore.setVisibility(View.VISIBLE);
				}
				showPlayController();
			}
		}

		private BroadcastReceiver mBroadcastReceiver = null;
		private PhoneStateListener mPhoneCallListener = null;

		/**
		 * Swallows any failure from unregistering; the reference is kept when one occurs.
		 */
		public void unRegisterReceiver() {
			if (mBroadcastReceiver != null) {
				try {
					unregisterReceiver(mBroadcastReceiver);
					mBroadcastReceiver = null;
				} catch (Exception e) {
				} catch (Error e) {
				}
			}
		}

		private class PhoneCallListener extends PhoneStateListener {
			// 只需要重写onCallStateChanged,在有电话拨入时会被调用
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				if (state == TelephonyManager.CALL_STATE_RINGING) {

					pauseCourseVideo(true);

				}
			}
		}

		/**
		 * Pauses the video and shows the cover when the close-system-dialogs broadcast carries
		 * reason homekey or recentapps; other reasons and a missing reason are ignored.
		 */
		private class PauseVideoReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				String iAction = intent.getAction();
				if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(iAction)) {
					String reason = intent.getStringExtra("reason");
					if (reason != null) {

						if (reason.equals("homekey")) {

							pauseCourseVideo(true);

						} else if (reason.equals("recentapps")) {

							pauseCourseVideo(true);

						}
					}
				}
			}
		}

		public void showVideoView() {
			if (mCurImageView.getVisibility() != View.GONE)
				mCurImageView.setVisibility(View.GONE);
		}

		public void showImageView() {
			if (mCurImageView.getVisibility() != View.VISIBLE)
				mCurImageView.setVisibility(View.VISIBLE);
		}

		/**
		 * Pauses any playing audio first so two players do not run together. A paused video
		 * resumes where it was; any other state starts a fresh playback, clears the half-time flag
		 * and reports one listen.
		 */
		public void playCourseVideo() {
			if (mController.isUseable() && mController.getClient().isPlaying()) {
				mController.getClient().pause();
				if (mRecommendStoryAdapter != null) {
					mRecommendStoryAdapter.notifyDataSetChanged();
				}
			}

			if (mVideoPlayState == CoursePlayState.PAUSE) {
				startCoursePauseVideo();
			} else {
				mPlayHalfTime = false;
				mVideoPlayState = CoursePlayState.STOP;
				playVideoCourse(mCourse);
				reportListenIncrement(mCourse);
			}
		}

		/**
		 * Acts on the view only when it is playing; pauseActivity additionally brings the cover
		 * image over the video, even when nothing was playing.
		 */
		public void pauseCourseVideo(boolean pauseActivity) {
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				setPlayOrPauseState(false);
				mVideoPlayState = CoursePlayState.PAUSE;
			}

			if (pauseActivity) {
				showImageView();
			}
		}

		/**
		 * Only a paused video is resumed here; other states start through playVideoCourse.
		 */
		private void startCoursePauseVideo() {
			if (mVideoPlayState == CoursePlayState.PAUSE) {
				showVideoView();
				mVideoView.start();
				mVideoPlayState = CoursePlayState.PLAY;
			}
		}

		/**
		 * Toggles the client when this course is already its current item; otherwise hands the
		 * course to the client, resets the half-time flag, redraws the list so a story row loses
		 * its playing look, and reports a listen.
		 */
		public void playCourseAudio() {

			if (mController.isUseable()) {
				AudioClient iClient = mController.getClient();
				if (isCurCourse(mCourse)) {
					if (iClient.isPlaying()) {
						iClient.pause();
					} else {
						iClient.start();
					}
				} else {
					iClient.play(mCourse, true, true);

					mPlayHalfTime = false;
					if (mRecommendStoryAdapter != null) {
						mRecommendStoryAdapter.notifyDataSetChanged();
					}
					reportListenIncrement(mCourse);
				}
			}

		}

		/**
		 * Stops competing video first: preparing or playing video is paused keeping its frame,
		 * buffering video is stopped outright. The story then toggles if already current, or else
		 * starts, resetting the controls of an audio course since that course is no longer the
		 * client's item.
		 */
		public void playRecommendAudio(int aPosition, Story iData) {
			if (mController.isUseable() && iData != null) {
				mController.pauseFocus();
				AudioClient iClient = mController.getClient();
				if (mCourse != null && mCourse.isVideo) {
					if (mVideoPlayState == CoursePlayState.PREPARE || mVideoPlayState == CoursePlayState.PLAY) {
						pauseCourseVideo(false);
					} else if (mVideoPlayState == CoursePlayState.BUFFER) {
						stopVideoPlayBack();
						bufferEnd();
					}
				}
				if (isCurStory(iData)) {
					if (iClient.isPlaying()) {
						iClient.pause();
					} else {
						iClient.start();
					}
				} else {
					mPlayHalfTime = false;
					if (mCourse != null && !mCourse.isVideo) {
						resetCoursePlayControl();
					}
					if (iClient != null) {
						iClient.play(iData, true, true);
					}
				}
				mRecommendStoryAdapter.notifyDataSetChanged();
			}
		}

		public void pauseAudio() {
			if (mController.isUseable()) {
				mController.getClient().pause();
			}
		}

		public void stopVideoPlayBack() {
			mVideoView.stopPlayback();
			setStartOrPauseBtnState(false);
			mVideoPlayState = CoursePlayState.STOP;
		}

		/**
		 * Marks the error, stops the spinner, shows the cover and, unless finishing, shows a
		 * non-cancelable dialog whose OK restores the play button hidden during buffering.
		 */
		private void doOnErr() {
			mVideoPlayState = CoursePlayState.ERR;
			stopLoadingAnimation();
			setPlayBtnState(false);
			showImageView();
			String messageId = "很抱歉，无法播放此视频。";

			if (!isFinishing()) {
				new InfoDialog(CourseDetailActivity.this).setInfo(messageId)
						.setOKListener(new InfoDialogListener() {
							@Override
							public void onOkClick(Object aExtFlag) {
								if (mPlayOrPauseBtn.getVisibility() != View.VISIBLE)
									mPlayOrPauseBtn.setVisibility(View.VISIBLE);
								setPlayBtnState(false);
							}
						}).setCancelable(false).show();
			}
		}

		/**
		 * The play button is ignored while hidden for buffering; its checked state means playing,
		 * so a checked press pauses and an unchecked press plays.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.play_pause_btn:
				if (mPlayOrPauseBtn.getVisibility() == View.VISIBLE) {
					if (mPlayOrPauseBtn.isChecked()) {
						startOrPauseControl(false);
						setPlayBtnState(false);
					} else {
						startOrPauseControl(true);
						setPlayBtnState(true);
					}
				}
				break;
			case R.id.full_screen_btn:
				if (isFullScreen) {
					notFullScreen();
				} else {
					fullScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				break;
			case R.id.ll_course_intro:
				if (mCourse != null && !mCourse.isVideo) {
					Intent iIntent = new Intent(CourseDetailActivity.this, CourseIntroActivity.class);
					iIntent.putExtra("key_course", mCourse);
					startActivity(iIntent);
					CourseUseController.getInstance().onCourseUsed();
					UmengReport.onEvent("44128");
				}

				break;
			default:
				break;
			}
		}

		/**
		 * Hides the story list and enlarges the video and picture area. Layout params are built
		 * once and cached, keeping the originals for notFullScreen. Width takes the screen height
		 * and height the screen width to match the landscape orientation requested afterwards.
		 */
		public void fullScreen(int screenOrientaion) {

			mRecommendListView.setVisibility(View.GONE);
			if (mVideoViewFullScreenLayout == null) {
				mVideoViewNormalLayout = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
				mVideoViewFullScreenLayout = new RelativeLayout.LayoutParams(mVideoViewNormalLayout);
				// -1 is RelativeLayout.TRUE, centring the video in its parent.
				mVideoViewFullScreenLayout.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				mVideoViewFullScreenLayout.width = ScreenUtil.getHeightPixels();
				mVideoViewFullScreenLayout.height = ScreenUtil.getWidthPixels();
			}
			mVideoView.setLayoutParams(mVideoViewFullScreenLayout);

			if (mPicLayoutFullScreenLayout == null) {
				mPicLayoutNormalLayout = (LinearLayout.LayoutParams) mPicLayout.getLayoutParams();
				mPicLayoutFullScreenLayout = new LinearLayout.LayoutParams(mPicLayoutNormalLayout);
				mPicLayoutFullScreenLayout.width = ScreenUtil.getHeightPixels();
				mPicLayoutFullScreenLayout.height = ScreenUtil.getWidthPixels();
			}
			mPicLayout.setLayoutParams(mPicLayoutFullScreenLayout);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setRequestedOrientation(screenOrientaion);
			mFullScreenBtn.setBackgroundResource(R.drawable.course_small_screen);
			isFullScreen = true;
		}

		/**
		 * Restores the cached normal params only if fullScreen ran and saved them, then returns to
		 * portrait.
		 */
		private void notFullScreen() {
			mRecommendListView.setVisibility(View.VISIBLE);
			if (mVideoViewNormalLayout != null) {

				mVideoView.setLayoutParams(mVideoViewNormalLayout);
			}

			if (mPicLayoutNormalLayout != null) {
				mPicLayout.setLayoutParams(mPicLayoutNormalLayout);
			}
			// Clears the fullscreen bit through its mask
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			mFullScreenBtn.setBackgroundResource(R.drawable.course_big_screen);
			isFullScreen = false;
		}

		/**
		 * isChecked is the requested state: true takes audio focus and plays video or audio, false
		 * pauses the matching player.
		 */
		private void startOrPauseControl(boolean isChecked) {
			if (mCourse != null) {
				if (isChecked) {
					mController.pauseFocus();
					if (mCourse.isVideo) {
						playCourseVideo();
					} else {
						playCourseAudio();
					}
				} else {
					if (mCourse.isVideo) {
						pauseCourseVideo(false);
					} else {
						pauseAudio();
					}
				}
			}
		}

		public void initCourseImage() {
			if (mCourse != null) {
				ImageLoader.getInstance().displayImage(mCourse.mCoursePic, mCurImageView,
						R.drawable.course_default_pic);
			}
		}

		public void setPlayOrPauseState(boolean isChecked) {
			setPlayBtnState(isChecked);
		}

		public void stopLoadingAnimation() {
			mPlayLoading.clearAnimation();
			if (mPlayLoading.getVisibility() != View.GONE) {
				mPlayLoading.setVisibility(View.GONE);
			}
		}

		/**
		 * Starts the spin only on the hidden-to-visible change, so repeated calls while buffering
		 * do not restart it; the animation is loaded once and shared with list rows.
		 */
		public void startLoadingAnimation() {
			if (mPlayLoading.getVisibility() != View.VISIBLE) {
				mPlayLoading.setVisibility(View.VISIBLE);

				mPlayLoading.clearAnimation();
				if (mLoadingAnimation == null)
					mLoadingAnimation = AnimationUtils.loadAnimation(CourseDetailActivity.this, R.anim.rotate_anim);
				if (mLoadingAnimation != null) {
					mPlayLoading.startAnimation(mLoadingAnimation);
				}
			}
		}

		public void bufferStart() {
			if (mPlayOrPauseBtn.getVisibility() == View.VISIBLE) {
				mPlayOrPauseBtn.setVisibility(View.INVISIBLE);
			}
			startLoadingAnimation();
		}

		/**
		 * Besides hiding the spinner this always marks the button as playing, so callers that need
		 * it paused set it afterwards, as resetCoursePlayControl does.
		 */
		public void bufferEnd() {
			stopLoadingAnimation();
			if (mPlayOrPauseBtn.getVisibility() != View.VISIBLE) {
				mPlayOrPauseBtn.setVisibility(View.VISIBLE);
			}
			setPlayBtnState(true);
		}

		public void setPassTime(String text) {
			mPlayPassTime.setText(text);
		}

		public void setTotalTime(String text) {
			mPlayTotalTime.setText(text);
		}

		public void setBufferProgress(int percent) {
			mSeekBar.setSecondaryProgress(percent);
		}

		public void setPlayProgress(int percent) {
			mSeekBar.setProgress(percent);
		}

		/**
		 * Only user drags act. For video the thumb cannot pass the buffered mark: with 400
		 * buffered, a drag to 650 snaps to 400 and, for a 200000 ms video, shows 80000 ms; the
		 * seek itself waits for onStopTrackingTouch. For audio playing this course, the client
		 * seeks on every change.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser && mCourse != null) {

				if (mCourse.isVideo) {
					int tarProgress = progress;
					int secProgress = seekBar.getSecondaryProgress();
					if (progress > secProgress) {
						tarProgress = secProgress;
					}
					seekBar.setProgress(tarProgress);
					long duration = mVideoView.getDuration();
					long newposition = tarProgress * duration / 1000L;
					if (mPlayPassTime != null) {
						setPassTime(TimeUtil.getPlaytimeWithMsec(newposition));
					}
				} else {

					if (hasPlaying() && isCurCourse(mCourse)) {
						// Maps bar units back to ms with mTotalTime; if progress_max is 1000, 500
						// of 240000 ms gives 120000.
						int wantPlayTime = (int) (mTotalTime * (1.0f * progress / progress_max));
						AudioClient iClient = mController.getClient();
						iClient.seekTo(wantPlayTime);
					}
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mDragging = true;

			if (mCourse != null) {

				mDragging = true;
			}
		}

		/**
		 * Clears the drag flag so callbacks resume, then seeks the video to the released position
		 * and syncs the button; audio already sought during the drag.
		 */
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mDragging = false;

			if (mCourse != null) {
				if (mCourse.isVideo) {
					int tProgress = seekBar.getProgress();
					long duration = mVideoView.getDuration();
					long newposition = (tProgress * duration) / 1000L;
					mVideoView.seekTo((int) newposition);
					if (mVideoView.isPlaying()) {
						setPlayBtnState(true);
					} else {
						setPlayBtnState(false);
					}
				} else {
					mDragging = false;
				}
			}

		}

		/**
		 * Prefers a cached copy in the external video cache named by the course, starting the
		 * spinner for it; without that file it streams.
		 */
		private void playVideoCourse(Course course) {

			if (course != null) {

				String externalCache = FileUtils.getDeviceStorage().getExternanCacheVideoDir() + File.separator
						+ course.getVideoCacheFileName();
				if (externalCache != null && new File(externalCache).exists()) {
					bufferStart();
					mVideoView.setVideoLocalPath(externalCache, -1l);
				} else {

					// No cached copy: stream from the network
					playNetVideo(course);

				}
			}

		}

		/**
		 * Without any network it pauses and shows a dialog whose OK closes the screen; otherwise
		 * it stops the current playback and streams the URL, passing the cache file name, with
		 * state BUFFER until onPrepared.
		 */
		private void playNetVideo(Course course) {
			if (course != null) {
				if (NetUtils.getNetType() == NetUtils.NetType.NET_NONE) {
					noticeUserNoNet();
				} else {
					mVideoView.stopPlayback();
					bufferStart();
					mVideoView.setVideoUrl(course.getAudioUrl(), course.getVideoCacheFileName(), -1l);
					mVideoPlayState = CoursePlayState.BUFFER;
				}
			}
		}

		private void noticeUserNoNet() {
			pauseCourseVideo(true);
			String infoMsg = "当前没有可用的网络，请先连接网络再试！";
			new InfoDialog(CourseDetailActivity.this).setInfo(infoMsg).setBtnText("知道了")
					.setOKListener(new InfoDialogListener() {

						@Override
						public void onOkClick(Object aExtFlag) {
							finish();
						}

					}).setCancelable(false).show();
		}
	}

	/**
	 * Rows are disabled as list items, so clicks come only from each row's play area and operate
	 * button through ItemHolder.
	 */
	class RecommendStoryAdapter extends AbsListViewAdapter {

		/**
		 * Last story that configValue found to be the client's current item; PlayListener checks
		 * it to decide whether to redraw.
		 */
		Story mCurStory;
		Drawable mDownloadedDrawable;

		public RecommendStoryAdapter(Activity activity, ArrayList<Story> aDataList) {
			super(activity, aDataList);
		}

		@Override
		public View createNewsConvertView(int position, ViewGroup parent) {
			ItemHolder iHolder = new ItemHolder();
			View convertView = mActivity.getLayoutInflater().inflate(R.layout.course_recommend_list_item, null);
			iHolder.ItemContentView = convertView.findViewById(R.id.content_view);
			iHolder.ItemPlayArea = convertView.findViewById(R.id.ll_play_area);
			iHolder.ItemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
			iHolder.ItemName = (TextView) convertView.findViewById(R.id.item_name);
			iHolder.ItemDesc = (TextView) convertView.findViewById(R.id.item_desc);
			iHolder.ItemDownloadProgressBar = (ImageView) convertView.findViewById(R.id.download_progressbar);
			iHolder.ItemPlayBtn = (CheckBox) convertView.findViewById(R.id.play_controll_btn);
			iHolder.ItemOperateBtn = convertView.findViewById(R.id.item_btn_operate);
			iHolder.ItemOperateBtn.setOnClickListener(iHolder);
			convertView.setTag(iHolder);
			return convertView;
		}

		/**
		 * Fills a row from its story: name, description with a downloaded icon when localType is 1
		 * or 2, and play and loading state from the client when it is the current story. The
		 * background is chosen by position: a single row, the last, the first or a middle one.
		 */
		@Override
		public void configValue(int position, View convertView) {
			ItemHolder iHolder = (ItemHolder) convertView.getTag();
			Story recommendstory = (Story) getItem(position);
			iHolder.Data = recommendstory;
			iHolder.ItemName.setText(recommendstory.storyName);
			iHolder.ItemDesc.setText(recommendstory.getItemDesc(CourseDetailActivity.this, false));
			if (recommendstory.localType == 1 || recommendstory.localType == 2) {
				// Loaded once and bounded to its intrinsic size, since setCompoundDrawables draws
				// nothing without bounds.
				if (mDownloadedDrawable == null) {
					mDownloadedDrawable = mActivity.getResources().getDrawable(R.drawable.ic_downloaded);
					mDownloadedDrawable.setBounds(0, 0, mDownloadedDrawable.getIntrinsicWidth(),
							mDownloadedDrawable.getIntrinsicHeight());
				}
				iHolder.ItemDesc.setCompoundDrawables(mDownloadedDrawable, null, null, null);
			} else {
				iHolder.ItemDesc.setCompoundDrawables(null, null, null, null);
			}

			if (isCurStory(recommendstory)) {
				AudioClient iClient = mController.getClient();
				iHolder.ItemPlayBtn.setVisibility(View.VISIBLE);
				if (iClient.isLoading()) {
					iHolder.onBufferStart();
				} else {
					iHolder.onBufferEnd();
				}
				if (iClient.isPlaying()) {
					iHolder.ItemPlayBtn.setChecked(true);
				} else {
					iHolder.ItemPlayBtn.setChecked(false);
				}
				mCurStory = recommendstory;
			} else {
				iHolder.ItemPlayBtn.setVisibility(View.VISIBLE);
				iHolder.onBufferEnd();
				iHolder.ItemPlayBtn.setChecked(false);
			}

			if (getCount() == 1) {
				iHolder.ItemContentView.setBackgroundResource(R.drawable.course_cur_period_bg);
			} else {
				if (position == getCount() - 1) {
					iHolder.ItemContentView.setBackgroundResource(R.drawable.course_last_pre_period_bg);
				} else if (position == 0) {
					iHolder.ItemContentView.setBackgroundResource(R.drawable.course_first_pre_period_bg);
				} else {
					iHolder.ItemContentView.setBackgroundResource(R.drawable.course_pre_period_bg);
				}
			}
			iHolder.ItemPlayArea.setOnClickListener(iHolder);

			iHolder.downloadBitmap();

		}

		private class ItemHolder implements OnClickListener {
			public View ItemContentView;
			public View ItemPlayArea;
			public ImageView ItemIcon;
			public TextView ItemName;
			public TextView ItemDesc;
			public ImageView ItemDownloadProgressBar;
			public CheckBox ItemPlayBtn;
			public View ItemOperateBtn;

			public Story Data;

			/**
			 * Uses thumbnail size 2; a null or empty URL falls back to the local default icon.
			 */
			public void downloadBitmap() {
				String picUrl = Data.getStoryThumbPicUrl(2);
				if (picUrl != null && !picUrl.equals("")) {
					ImageLoader.getInstance().displayImage(picUrl, ItemIcon, R.drawable.home_common_default_icon);
				} else {
					ItemIcon.setImageResource(R.drawable.local_default_story_icon);
				}
			}

			/**
			 * The operate button opens the story options dialog, whose entries depend on whether
			 * the story is audio, a book or neither; the play area plays or toggles the story.
			 */
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.item_btn_operate:
					if (Data.isAudio()) {
						BTStoryOperateDialog dialog = null;
						dialog = new BTStoryOperateDialog((KPAbstractActivity) mActivity, Data, mDataList,
								StoryOperateType.ADD_PLAYLIST, StoryOperateType.FAVOUR, StoryOperateType.SUPPORT,
								StoryOperateType.SHARE, StoryOperateType.DOWNLOAD, StoryOperateType.MIAOMIAO);
						dialog.show();
					} else if (Data.isBook()) {
						BTStoryOperateDialog dialog = null;
						dialog = new BTStoryOperateDialog((KPAbstractActivity) mActivity, Data, mDataList,
								StoryOperateType.ADD_PLAYLIST, StoryOperateType.FAVOUR, StoryOperateType.DOWNLOAD,
								StoryOperateType.SUPPORT);

						dialog.show();
					} else {
						BTStoryOperateDialog dialog = null;
						dialog = new BTStoryOperateDialog((KPAbstractActivity) mActivity, Data, mDataList,
								StoryOperateType.ADD_PLAYLIST, StoryOperateType.FAVOUR, StoryOperateType.DOWNLOAD,
								StoryOperateType.MIAOMIAO, StoryOperateType.SUPPORT);

						dialog.show();
					}

					break;
				case R.id.ll_play_area:
					UmengReport.onEvent("44130");
					if (mPlayController != null) {
						// indexOf finds the row position by equality in the shared list.
						mPlayController.playRecommendAudio(mRecommendList.indexOf(Data), Data);
					}
					break;
				default:
					break;
				}
			}

			public void stopLoadingAnimation() {
				ItemDownloadProgressBar.clearAnimation();
				if (ItemDownloadProgressBar.getVisibility() != View.GONE)
					ItemDownloadProgressBar.setVisibility(View.GONE);
			}

			public void startLoadingAnimation() {
				if (ItemDownloadProgressBar.getVisibility() != View.VISIBLE) {
					ItemDownloadProgressBar.setVisibility(View.VISIBLE);

					ItemDownloadProgressBar.clearAnimation();
					if (mLoadingAnimation == null)
						mLoadingAnimation = AnimationUtils.loadAnimation(CourseDetailActivity.this, R.anim.rotate_anim);
					if (mLoadingAnimation != null) {
						ItemDownloadProgressBar.startAnimation(mLoadingAnimation);
					}
				}
			}

			public void onBufferStart() {
				if (ItemPlayBtn.getVisibility() == View.VISIBLE) {
					ItemPlayBtn.setVisibility(View.INVISIBLE);
				}
				startLoadingAnimation();
			}

			public void onBufferEnd() {
				stopLoadingAnimation();
				if (ItemPlayBtn.getVisibility() != View.VISIBLE) {
					ItemPlayBtn.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}
	}

	/**
	 * States of the embedded video as tracked in mVideoPlayState.
	 */
	enum CoursePlayState {
		ERR, BUFFER, PREPARE, PLAY, PAUSE, STOP
	}

	/**
	 * While fullscreen, finish only leaves fullscreen, so back and every finish call, including
	 * the no-network dialog's, need a second call to close.
	 */
	@Override
	public void finish() {
		if (mPlayController != null && isFullScreen) {
			mPlayController.notFullScreen();
		} else {
			super.finish();
		}
	}

	/**
	 * Enables the orientation listener only for video courses; onPause disables it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mVideoOrientationListener != null && mCourse != null && mCourse.isVideo) {
			mVideoOrientationListener.enable();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		KPLog.w("neal", "onConfigurationChanged: " + newConfig.toString());
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoOrientationListener != null) {
			mVideoOrientationListener.disable();
		}
	}

	/**
	 * Cancels a pending fetch, unregisters the receiver, stops phone-state listening with
	 * LISTEN_NONE and stops video; any failure is swallowed and ends the remaining steps silently.
	 */
	@Override
	protected void doThingsOnDestory() {
		super.doThingsOnDestory();
		cancelCourseRequest();
		try {
			if (mPlayController != null) {
				mPlayController.unRegisterReceiver();
				if (mPlayController.mPhoneCallListener != null) {
					TelephonyManager tp = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					tp.listen(mPlayController.mPhoneCallListener, PhoneStateListener.LISTEN_NONE);
					mPlayController.mPhoneCallListener = null;
				}
				mPlayController.stopVideoPlayBack();
			}
		} catch (Exception e) {

		} catch (Error e) {

		}
	}

	/**
	 * Stops video playback before the base teardown runs.
	 */
	@Override
	protected void onDestroy() {
		if (mPlayController != null && mPlayController.mVideoView != null) {
			mPlayController.mVideoView.stopPlayback();
		}
		super.onDestroy();

	}

	class VideoOrientationListener extends OrientationEventListener {

		public VideoOrientationListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
		}

	}
}
