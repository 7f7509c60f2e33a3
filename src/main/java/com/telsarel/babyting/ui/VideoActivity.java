/*
 * Runs a full-screen, landscape video player over the shared story list and current index held in
 * VideoDataManager, which the static playVideo and gotoVideoActivity fill before the activity is
 * launched. onCreate builds a KPVideoPlayController for the surface and a KPMediaController for
 * the on-screen controls, then wires their listeners, a broadcast receiver, a phone-state listener
 * and an audio-service connection. onResume posts the first play 500 ms later through mHandler,
 * and every start goes through playVideo. playVideo applies the anti-addiction limit and records
 * the play, then plays a downloaded or cached file if one exists and otherwise streams from the
 * network. Every pause path shows llBg and ivPlay and calls setPlayButtomAction, which decides
 * whether the next tap resumes playback or restarts it. The static Flg_NoticePhoneStateUser
 * remembers, for the life of the process, that the user agreed to stream over mobile data.
 */
package com.telsarel.babyting.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Advertisement;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.AdvertisementSql;
import com.telsarel.babyting.database.sql.StoryClickDataSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.story.RequestGetNetStoryInfo;
import com.telsarel.babyting.net.http.jce.story.RequestGetStory;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;
import com.telsarel.babyting.notification.NotifyPlayController;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.player.audio.AudioService.ClientWraper;
import com.telsarel.babyting.player.audio.AudioServiceListener;
import com.telsarel.babyting.player.video.KPVideoPlayController;
import com.telsarel.babyting.player.video.VideoPlayListener;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.UmengReport.UmengPage;
import com.telsarel.babyting.report.UmengTimeReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.ui.controller.AdvertisementController;
import com.telsarel.babyting.ui.controller.AdvertisementController.AdvertisementListener;
import com.telsarel.babyting.ui.controller.BabytingAction;
import com.telsarel.babyting.ui.controller.SettingController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.StoryPlayHistoryController;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.controller.VideoDataManager;
import com.telsarel.babyting.ui.fragment.AlbumDetailFragment;
import com.telsarel.babyting.ui.fragment.AlbumStoryManagerFragment;
import com.telsarel.babyting.ui.view.AskInfoDialog;
import com.telsarel.babyting.ui.view.AskInfoDialog.AskInfoDialogListener;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.InfoDialog;
import com.telsarel.babyting.ui.view.InfoDialog.InfoDialogListener;
import com.telsarel.babyting.ui.view.KPMediaController;
import com.telsarel.babyting.ui.view.KPMediaController.ControllerShowLock;
import com.telsarel.babyting.ui.view.KPMediaController.OnQualityChangeListener;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.NetUtils.NetType;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.SpecialModelHelper;
import com.telsarel.babyting.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class VideoActivity extends Activity implements UmengPage, AdvertisementListener{

	/**
	 * Handler message codes. Both H_playNew and H_FirstPlay end in playNew. The lock codes
	 * H_showLock and H_hideLock are declared further down.
	 */
	private static final int H_playNew = 0;
	private static final int H_FirstPlay = 1;
	
	/**
	 * Quality modes passed to playVideo. PLAY_AUTO lets isShouldPlayHighRes choose, and it also
	 * serves as the "no pending switch" value of mQualityToSwitch.
	 */
	private static final int PLAY_AUTO = 0;	//自动调用网络环境判定
	private static final int PLAY_HIGH_RES = 1;	//高清
	private static final int PLAY_LOW_RES = 2;	//标清
	
	public static final String TAG_Index = "Index";

	public static final String Str_CancelPlay = "取消播放";
	public static final String Str_DownLoadVideoFileNotExist = "视频文件已损坏";
	public static final String Str_Play = "继续播放";
	public static final String Str_PlayInPhoneState = "在线播放视频将花费您的网络流量，建议在wifi网络或下载后播放，是否要继续播放？";

	private final String PAGE_NAME = "视频播放";

	private KPVideoPlayController vvMain = null;
	private KPMediaController mMediaController = null;
	private View llLoading = null;
	private TextView mLoadingPrompt;
	private Animatable ivAnimDrawable = null;
	private ImageView ivPlay = null;
	private LinearLayout llBg = null;
	/**
	 * Captured once in onCreate. The receiver only warns about mobile data when the network has
	 * dropped from this starting wifi state to something else.
	 */
	private NetType firstType = NetType.NET_UNKNOW; // 保存开始播放视频的时候的网络类型
	private boolean firstPlay = false; // 第一次进入视频播放，在onResume时开始播放

	/**
	 * Quality picked by the last playVideo call. The replay callback reuses it, and
	 * startPlayVideoUrl uses it to choose the stream URL and the cache file name.
	 */
	private boolean isToPlayHighRes = false;
	/**
	 * Local file or cache file of the current video. noticeUserNotInWifiState skips its prompt
	 * when this file exists on disk, since playback then needs no network.
	 */
	private String mVideoLocalPath = null;
	/**
	 * Quality the user just switched to. onPrepared reads it to show one confirmation toast and
	 * then resets it. onError and playVideo also reset it to PLAY_AUTO.
	 */
	private int mQualityToSwitch = 0;
	
	/**
	 * Static, so a quality the user picks by hand carries over to later instances of this activity
	 * within the same process.
	 */
	private static int mPreferQuality = PLAY_AUTO;
	
	private NotifyPlayController mNotify = null;

	/**
	 * Registered in onCreate and unregistered in onDestroy. Each pause branch here shows the
	 * background and play button with fromStart false, so a tap resumes from the paused position
	 * instead of restarting.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String iAction = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(iAction)) {
				// Nothing happens while disconnected. Only a reconnect on a non-wifi network after
				// starting on wifi triggers the prompt.
				if (NetUtils.isNetConnected()) {
					NetType t = NetUtils.getNetType();
					if (NetType.NET_WIFI != t
							&& NetType.NET_WIFI == firstType) { // 如果不是wifi而开始的类型是wifi
						noticeUserNotInWifiState();
					}
				}
			} else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(iAction)) {
				// The "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS tells the home key apart from
				// the recent-apps key. Other reasons and a missing extra leave playback running.
				String reason = intent.getStringExtra("reason");
				if (reason != null) {
					if (reason.equals("homekey")) {
						if (vvMain.isPlaying()) {
							vvMain.pause();

							llBg.setVisibility(View.VISIBLE);
							ivPlay.setVisibility(View.VISIBLE);
							setPlayButtomAction(false);
						}
					} else if (reason.equals("recentapps")) {
						if (vvMain.isPlaying()) {
							vvMain.pause();

							llBg.setVisibility(View.VISIBLE);
							ivPlay.setVisibility(View.VISIBLE);
							setPlayButtomAction(false);
						}
					}
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				if (vvMain.isPlaying()) {
					vvMain.pause();

					llBg.setVisibility(View.VISIBLE);
					ivPlay.setVisibility(View.VISIBLE);
					setPlayButtomAction(false);
				}
			}
		}
	};
	/**
	 * Created lazily once and then reused, so repeated connectivity broadcasts show at most one
	 * copy of the prompt.
	 */
	private BTAlertDialog mNoWifiPromptDialgo;
	
	/**
	 * Set when the floating controller window cannot be created. onResume then starts no playback
	 * and no play timer.
	 */
	private boolean initErr = false;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case H_playNew:
			{
				playNew();
			}
				break;
			case H_FirstPlay:
			{
				playNew();
			}
				break;
			case H_showLock:
				mLockImage.setVisibility(View.VISIBLE);
				break;
			case H_hideLock:
				mLockImage.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	};


	/**
	 * Same pause state as the other pause paths: the overlay and the play button are shown, and a
	 * tap resumes from the current position. It is public so objects holding this activity can
	 * pause playback.
	 */
	public void pauseVideoPlay() {
		vvMain.pause();
		llBg.setVisibility(View.VISIBLE);
		ivPlay.setVisibility(View.VISIBLE);
		setPlayButtomAction(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Landscape is requested before the layout is inflated. onResume and
		// onConfigurationChanged request it again.
		forceLandscape();
		setContentView(R.layout.activity_video);

		// With no list there is nothing to play, so the activity closes before any view, player or
		// listener is set up.
		if (VideoDataManager.getInstance().getVideoList() == null
				|| VideoDataManager.getInstance().getVideoList().size() <= 0) {
			// 如果为空则直接退出
			finish();
			return;
		}

		mLockImage = (ImageView) findViewById(R.id.c_LockImage);			
		// firstPlay tells onResume to schedule the delayed first start exactly once.
		firstPlay = true;
		firstType = NetUtils.getNetType();

		llLoading = findViewById(R.id.llLoading);
		ImageView ivAnim = (ImageView) findViewById(R.id.ivAnim);
		ivAnimDrawable = (Animatable) ivAnim.getDrawable();
		mLoadingPrompt = (TextView)findViewById(R.id.loading_prompt);
		llBg = (LinearLayout) findViewById(R.id.llBg);
		ivPlay = (ImageView) findViewById(R.id.ivPlay);
		ivPlay.setVisibility(View.GONE);

		// 适配带SmartBar的机型
		if (SpecialModelHelper.getInstance().hasSmartBar()) {
			View iView = findViewById(R.id.back_btn);
			iView.setVisibility(View.VISIBLE);
			// Finishes on ACTION_DOWN and consumes it, so the later MOVE and UP events of that
			// touch are not handled.
			iView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						finish();
						return true;
					}
					return false;
				}
			});

		}

		vvMain = new KPVideoPlayController(this, (ViewGroup) findViewById(R.id.container));
		// Replays the current story in the last chosen quality. A start position of -1 makes
		// playVideo skip setStartPosition.
		vvMain.setReplayCallback(new KPVideoPlayController.ReplayCallback() {
			@Override
			public void run() {
				ivPlay.setVisibility(View.GONE);
				playVideo(isToPlayHighRes ? PLAY_HIGH_RES : PLAY_LOW_RES, -1);
			}

		});
		vvMain.setPlayListener(new VideoPlayListener() {

			@Override
			public void onProgress(int curMilTime, int totalMilTime) {
				if (mMediaController != null) {
					mMediaController.refreshPlayProgress(curMilTime,
							totalMilTime);
				}
			}

			@Override
			public void onPrepared() {
				KPLog.i("HttpGetProxy", "MediaPlayer onPrepared");
				dismissProgressDialog();
				
				// The logo is shown only when the current story's videoLogo is 1. Any other value,
				// or a null story, hides it.
				Story story = VideoDataManager.getInstance().getVideoList().get(VideoDataManager.getInstance().getCurIndex());
				if (story != null && story.videoLogo == 1) {
					vvMain.setLogoVisible(true);
				} else {
					vvMain.setLogoVisible(false);
				}
				
				// Runs only for the prepare that follows a quality switch, so the toast appears
				// once and then the value returns to PLAY_AUTO.
				if (mQualityToSwitch != PLAY_AUTO) {
					ToastUtil.showToast(String.format("您已切换至%s视频", mQualityToSwitch == PLAY_HIGH_RES ? "高清" : "标清"));
					mQualityToSwitch = PLAY_AUTO;
				}
			}

			@Override
			public boolean onError(int what, int extra) {
				KPLog.i("HttpGetProxy", "MediaPlayer OnError:what=" + what
						+ " extra=" + extra);
				
				// A pending quality switch is dropped. Without a surface holder the error is
				// treated as an interruption: playback pauses or the loading view closes, and the
				// play button is set to restart from the beginning. With a surface, doOnErr tries
				// the software decoder.
				mQualityToSwitch = PLAY_AUTO;
				if (vvMain.getSurfaceHolder() == null) {
					if (vvMain.isPlaying()) {
						vvMain.pause();
					} else {
						dismissProgressDialog();
					}
					mMediaController.hide();

					llBg.setVisibility(View.VISIBLE);
					ivPlay.setVisibility(View.VISIBLE);
					setPlayButtomAction(true);
				} else {
					doOnErr();
				}
				
				return true;
			}

			@Override
			public void onCompletion() {
				KPLog.i("HttpGetProxy", "MediaPlayer onCompletion");
				// Switches back to the hardware decoder before the next item starts, and reports
				// the finished story at 100 percent when the index is in range.
				vvMain.switchToHWDPlayer();
				if (VideoDataManager.getInstance().getVideoList() != null
								&& VideoDataManager.getInstance().getVideoList()
										.size() > 0
								&& VideoDataManager.getInstance().getCurIndex() >= 0
								&& VideoDataManager.getInstance().getCurIndex() < VideoDataManager.getInstance()
										.getVideoList().size()) {
					Story story = VideoDataManager.getInstance().getVideoList()
									.get(VideoDataManager.getInstance().getCurIndex());
					if (story != null) {
						KPReport.onMediaAction(story.storyId, 9, story.modeType, 100);
						KPOperationStatReport.onStoryPlayEndAction(story, 100);
					}
				}
				// Player mode 0 advances through the list. Any other mode restarts the current
				// index from the start.
				if (mMediaController.getPlayerMode() == 0) {
					playNext();
				} else {
					playNew();
				}
			}

			@Override
			public void onBuffer(int percent) {
				if (mMediaController != null) {
					mMediaController.refreshBuffProgress(percent);
				}
			}
		});

		initErr = false;
		mMediaController = new KPMediaController(this);
		// If the controller window fails, a non-cancelable dialog finishes the activity. The
		// return skips all later wiring, so the receiver, phone listener and audio connection are
		// never registered.
		try {
			mMediaController.initFloatingWindow();	
		} catch (Exception e) {
			initErr = true;
			
			new InfoDialog(this)
						.setInfo("无法播放视频，播放器初始化失败")
						.setOKListener(new InfoDialogListener() {

							@Override
							public void onOkClick(Object ex) {
								finish();
							}
						}).setCancelable(false).show();
			
			return;
		}
		// Both buttons report how far the current story got before the index changes. The first
		// listener advances and the second goes back.
		mMediaController.setPrevNextListeners(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reportPlayEnd();
				playNext();
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				reportPlayEnd();
				playPre();
			}
		});
		// Brings an out-of-range starting index back into the list before anything reads it.
		resetCurPlayIndex();

		// The checks run in this order: an experience-only paid story gets a toast, a paid story
		// that is neither bought nor time-free gets a purchase prompt, an out-of-range index does
		// nothing, a wifi-only setting off wifi offers the settings screen, and mobile data asks
		// for confirmation.
		mMediaController.setDownloadListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Story story = VideoDataManager.getInstance().getVideoList().get(VideoDataManager.getInstance().getCurIndex());
				if (story.isMoney() && story.isExperience()) {
					if (story.isTimeFree()) {
						ToastUtil.showToast("限免专辑不能下载哦～");
					} else {
						ToastUtil.showToast("您正在体验该专辑，不能下载哦～");
					}
					return;
				}
				if(story.isMoney() && !story.isBuy() && !story.isTimeFree()) {
					final BTAlertDialog dialog = new BTAlertDialog(VideoActivity.this);
					dialog.setTitle("收费专辑需要购买才可下载，是否前往购买？");
					dialog.setPositiveButton("去购买", new OnClickListener() {
						
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									finish();
									if (BabyTingActivity.instance !=null) {
										Fragment f = BabyTingActivity.instance.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
										if (f instanceof AlbumStoryManagerFragment) {
											Fragment bigShot = ((AlbumStoryManagerFragment)f).getChildFragmentManager().findFragmentById(R.id.manager_content);
											if(bigShot instanceof AlbumDetailFragment) {
												((AlbumDetailFragment)bigShot).doPurchase();
											}
										}
									} else {
										StringBuilder iBuilder = new StringBuilder();
										if(story.albumModeType==0) {
											
											 iBuilder.append("babyting://category/albumstory?");
											 iBuilder.append("type=").append(story.storyType);
											 iBuilder.append("&id=").append(story.albumId);
											 iBuilder.append("&title=").append(story.storyAlbum);
											 iBuilder.append("&age=").append(99);
											
										} else {
											iBuilder.append("babyting://radio/album/story?id=").append(story.albumId);
										}
										
										BabytingAction.onAction(Uri.parse(iBuilder.toString()), BabyTingActivity.instance, getPageName());
									}
								}
							});
					dialog.setNegativeButton("再看看", new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
					dialog.show();
					return;
				}
				
	
				if (VideoDataManager.getInstance().getVideoList() == null
						|| VideoDataManager.getInstance().getVideoList().size() <= 0
						|| VideoDataManager.getInstance().getCurIndex() < 0
						|| VideoDataManager.getInstance().getCurIndex() >= VideoDataManager.getInstance()
								.getVideoList().size() || story == null) {
					return;
				}
				if (!SettingController.getInstance().canNowDownload()) {
					showOnlyDownloadInWifiDialog();
				} else {
					String sizeStr = "";
					NetType iType = NetUtils.getNetType();
					// On a mobile network the size estimate uses the high-res size when the story
					// has high res, and the low-res size otherwise.
					if (iType == NetType.NET_3G || iType == NetType.NET_2G || iType == NetType.NET_4G) {
						long resSize;
						if (story.hasHighRes()) {
							resSize = story.storyHighResSize;
						} else {
							resSize = story.storyLowResSize;
						}
						// Sizes above 1024 are formatted into the prompt by
						// FileUtils.fileSize2StringM. Smaller or unknown sizes get a generic
						// data-cost message.
						if (resSize > 1024) {
							sizeStr = String.format("现在是2G/3G/4G网络，下载约将消耗%s流量，是否确认下载？", FileUtils.fileSize2StringM(resSize));
						} else {
							sizeStr = "当前处于2G/3G/4G网络，继续下载将消耗流量。";
						}
						final BTAlertDialog dialog = new BTAlertDialog(VideoActivity.this);
						dialog.setTitle(sizeStr);
						dialog.setPositiveButton("继续", new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										StoryDownloadController.getInstance().downloadStory(story);
										// After queueing the download, the control's state is set
										// to the inverse of story.canDownload().
										mMediaController.setDownloadState(!story.canDownload());
										UmengReport.onEvent("61007");
									}
								});
						dialog.setNegativeButton("取消", null);
						dialog.show();
					} else {
						StoryDownloadController.getInstance().downloadStory(story);
						mMediaController.setDownloadState(!story.canDownload());
						UmengReport.onEvent("61007");
					}
				}
				
			}
		});
		
		// Locking hides the controls and unlocking shows them. Either way, any pending hide is
		// removed and a new one is posted, so the lock icon disappears 3000 ms after the last tap.
		mLockImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isLock) {
					isLock = true;
					mLockImage.setImageResource(R.drawable.video_controll_showlock_lock);
					mMediaController.hide();
					mHandler.removeMessages(H_hideLock);
					mHandler.sendEmptyMessageDelayed(H_hideLock, 3000);
					ToastUtil.showToast("屏幕已锁定。");
					UmengReport.onEvent("52007", "lock");
				} else {
					isLock = false;
					mLockImage.setImageResource(R.drawable.video_controll_showlock_unlock);
					mMediaController.show();
					mHandler.removeMessages(H_hideLock);
					mHandler.sendEmptyMessageDelayed(H_hideLock, 3000);
					ToastUtil.showToast("屏幕已解锁。");
					UmengReport.onEvent("52007", "unlock");
				}
			}
		});
		
		// Lets the media controller ask whether the screen is locked and get the lock icon, which
		// this activity owns.
		mMediaController.setShowLock(new ControllerShowLock() {
			
			
			@Override
			public boolean isLock() {
				return isLock;
			}
			
			@Override
			public View getLockView() {
				return mLockImage;
			}
		});
		
		mMediaController.setOnQualityChangeListener(new OnQualityChangeListener() {
			
			@Override
			public void onChange(boolean isHigh) {
				// The preference is stored before playVideo so that later PLAY_AUTO plays of other
				// stories follow the user's choice.
				mPreferQuality = isHigh ? PLAY_HIGH_RES : PLAY_LOW_RES;
				// The current position is read before the restart so that the new quality
				// continues from the same place.
				int lastProgress = vvMain.getLastProgress();
				vvMain.switchToHWDPlayer();
				playVideo(isHigh ? PLAY_HIGH_RES : PLAY_LOW_RES, lastProgress);
				UmengReport.onEvent("71001", isHigh ? 1L : 0L);
				showProgressDialog(String.format("%s切换中，请稍后", isHigh ? "高清" : "标清"));
				// Must be set after playVideo, because playVideo resets mQualityToSwitch to
				// PLAY_AUTO at its start. Set earlier, the onPrepared toast would never appear.
				mQualityToSwitch = isHigh ? PLAY_HIGH_RES : PLAY_LOW_RES;
			}
		});

		// Debug builds only. On the hardware decoder, playback pauses and doOnErr tries the
		// software decoder. Otherwise switchToSWDPlayer is called and the current index replays
		// after 100 ms.
		if (KPVideoPlayController.DEBUG) {
			mMediaController.setSwitchDecodeListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					vvMain.stopPlayback();
					if (vvMain.isHardwareDecode()) {
						llBg.setVisibility(View.VISIBLE);
						vvMain.pause();
						doOnErr();
					} else {
						vvMain.switchToSWDPlayer();
						ivPlay.setVisibility(View.GONE);
						mHandler.sendEmptyMessageDelayed(H_playNew, 100);
					}
				}
			});
		}
		
		vvMain.setMediaController(mMediaController);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Screen-off, system-dialog and connectivity broadcasts all reach mBroadcastReceiver
		// above.
		registerReceiver(mBroadcastReceiver, filter);
		
		TelephonyManager tpm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		mPhoneCallListener = new PhoneCallListener();
		// Removed again in onDestroy by listening with LISTEN_NONE.
		tpm.listen(mPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
	
		// On connect, the focused audio client is paused so audio and video don't play together,
		// and this activity is registered with the notification controller. onDestroy releases the
		// connection with mFuture and clears that registration.
		mFuture = AudioService.requestClientWraper(this, new AudioServiceListener() {
			
			@Override
			public void onClientDisconnect() {
				
			}
			
			@Override
			public void onClientConnect(ClientWraper service) {
				AudioClient iClient = service.getFocusClient();
				if (iClient != null) {
					iClient.pause();
				}
				
				mNotify = service.getNotifyController();
				if (mNotify != null) {
					mNotify.setVideoActivity(VideoActivity.this);
				}
			}
		});
		
		// Advertisement results for the current story come back through onGetAdvertisements.
		// finish() removes this listener.
		AdvertisementController.setAdvertisementListener(this);
	}
	
	/**
	 * Pauses only when a call starts ringing. Nothing resumes when the call ends, and the user
	 * taps the play button to continue.
	 */
	private class PhoneCallListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				if (vvMain.isPlaying()) {
					vvMain.pause();

					llBg.setVisibility(View.VISIBLE);
					ivPlay.setVisibility(View.VISIBLE);
					setPlayButtomAction(false);
				}
			}
		}
	};
	
	private AudioService.ConnectionFuture mFuture = null;
	private PhoneCallListener mPhoneCallListener = null;

	private boolean isLock = false;
	private ImageView mLockImage = null;

	/**
	 * Lock icon message codes handled in mHandler, which shows or hides mLockImage.
	 */
	private static final int H_hideLock = 3;
	private static final int H_showLock = 2;

	/**
	 * Replaces ivPlay's click listener on each call, so the latest pause path decides what a tap
	 * does. With fromStart true it plays the current index again from 0 after 100 ms; with false
	 * it resumes the existing player.
	 */
	private void setPlayButtomAction(final boolean fromStart) {
		ivPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ivPlay.setVisibility(View.GONE);
				llBg.setVisibility(View.GONE);
				// Any focused audio playback is paused before the video continues, matching what
				// happens when the audio service connects.
				if (StoryPlayController.getInstance().getClientWraper() != null) {
					StoryPlayController.getInstance().getClientWraper().pauseFocus();
				}
				if (fromStart) {
					mHandler.sendEmptyMessageDelayed(H_playNew, 100);
				} else {
					vvMain.start();
				}
				
			}
		});
	}

	/**
	 * Non-cancelable, so the user must pick a button. "Settings" pauses the video in resume-able
	 * form and then opens SettingActivity.
	 */
	public void showOnlyDownloadInWifiDialog() {
		BTAlertDialog dialog = new BTAlertDialog(VideoActivity.this);
		dialog.setTitle("仅在wifi网络下才能开始下载！");
		dialog.setPositiveButton("设置", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						vvMain.pause();

						llBg.setVisibility(View.VISIBLE);
						ivPlay.setVisibility(View.VISIBLE);
						setPlayButtomAction(false);
						startActivity(new Intent(VideoActivity.this,
								SettingActivity.class));
					}
				});
		dialog.setNegativeButton("取消", null);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Hides loading and controls and shows the overlay. When the activity is not finishing, it
	 * arms a restart-from-start play button and tries the software decoder. If that switch returns
	 * false, the button is hidden behind a blocking dialog whose OK brings it back.
	 */
	private void doOnErr() {
		dismissProgressDialog();
		mMediaController.hide();

		llBg.setVisibility(View.VISIBLE);
		String messageId = "很抱歉，无法播放此视频。";

		if (!isFinishing()) {
			ivPlay.setVisibility(View.VISIBLE);
			setPlayButtomAction(true);
			if (!vvMain.switchToSWDPlayer()) {
				ivPlay.setVisibility(View.GONE);
				new InfoDialog(this).setInfo(messageId)
						.setOKListener(new InfoDialogListener() {

							@Override
							public void onOkClick(Object ex) {
								ivPlay.setVisibility(View.VISIBLE);
								setPlayButtomAction(true);
							}
						}).setCancelable(false).show();
			}
		}
	}

	/**
	 * In a charge list, reaching the last index shows a purchase prompt instead of advancing.
	 * Otherwise the index goes up by one and wraps, e.g. 5 items at index 4 go to 5 and then back
	 * to 0.
	 */
	private void playNext() {
		if (VideoDataManager.getInstance().isCharge() && 
			VideoDataManager.getInstance().getCurIndex() >= VideoDataManager.getInstance().getVideoList().size() - 1) {
			final BTAlertDialog dialog = new BTAlertDialog(VideoActivity.this);
			dialog.setTitle("当前付费专辑的试听内容已播完，如您想了解更多内容请购买本专辑");
			dialog.setPositiveButton("去购买", new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							finish();
							if (BabyTingActivity.instance !=null) {
								Fragment f = BabyTingActivity.instance.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
								if (f instanceof AlbumStoryManagerFragment) {
									Fragment bigShot = ((AlbumStoryManagerFragment)f).getChildFragmentManager().findFragmentById(R.id.manager_content);
									if (bigShot instanceof AlbumDetailFragment) {
										((AlbumDetailFragment)bigShot).doPurchase();
									}
								}
							}
						}
					});
			dialog.setNegativeButton("再看看", new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.show();
		} else {
			VideoDataManager.getInstance().setIndex(VideoDataManager.getInstance().getCurIndex() + 1);
			resetCurPlayIndex();
			playNew();
		}
	}

	/**
	 * No charge check here. At index 0 the index goes to -1, which resetCurPlayIndex wraps to the
	 * last item.
	 */
	private void playPre() {
		VideoDataManager.getInstance().setIndex(VideoDataManager.getInstance().getCurIndex() - 1);
		resetCurPlayIndex();
		playNew();
	}

	/**
	 * Reports the position as a whole percentage. E.g. a duration of 200000 ms becomes 2000, and a
	 * position of 50000 ms gives 50000 / 2000 = 25. Nothing is reported without a positive
	 * duration or a valid current story.
	 */
	private void reportPlayEnd() {
		if (vvMain != null) {
			int dur = vvMain.getDuration();
			if (dur > 0) {
				int curPos = vvMain.getCurrentPosition();
				dur = dur / 100;
				if (VideoDataManager.getInstance().getVideoList() != null
						&& VideoDataManager.getInstance().getVideoList()
								.size() > 0
						&& VideoDataManager.getInstance().getCurIndex() >= 0
						&& VideoDataManager.getInstance().getCurIndex() < VideoDataManager.getInstance()
								.getVideoList().size()) {
					Story curStory = VideoDataManager.getInstance().getVideoList()
							.get(VideoDataManager.getInstance().getCurIndex());
					if (curStory != null) {
						int percent = curPos / dur;
						KPReport.onMediaAction(curStory.storyId, 9, curStory.modeType, percent);
						KPOperationStatReport.onStoryPlayEndAction(curStory, percent);
					}
				}
			}
		}
	}

	/**
	 * Wraps the shared index only by whole ends: below 0 it becomes the last index, and past the
	 * end it becomes 0. An empty or null list leaves it unchanged.
	 */
	private void resetCurPlayIndex() {
		if (VideoDataManager.getInstance().getVideoList() != null
				&& VideoDataManager.getInstance().getVideoList().size() > 0) {
			if (VideoDataManager.getInstance().getCurIndex() < 0) {
				VideoDataManager.getInstance().setIndex(VideoDataManager.getInstance().getVideoList().size() - 1);
			}
			if (VideoDataManager.getInstance().getCurIndex() > VideoDataManager.getInstance().getVideoList().size() - 1) {
				VideoDataManager.getInstance().setIndex(0);
			}
		}
	}

	/**
	 * Stops the loading animation and hides both the loading view and the dark background.
	 */
	private void dismissProgressDialog() {
		ivAnimDrawable.stop();
		llLoading.setVisibility(View.GONE);
		llBg.setVisibility(View.GONE);
	}

	private void showProgressDialog() {
		showProgressDialog(null);
	}
	
	/**
	 * A null prompt shows the default loading text. A quality switch passes its own message.
	 */
	private void showProgressDialog(String prompt) {
		llBg.setVisibility(View.VISIBLE);
		llLoading.setVisibility(View.VISIBLE);
		ivAnimDrawable.start();

		if (prompt == null) {
			mLoadingPrompt.setText("加载中......");
		} else  {
			mLoadingPrompt.setText(prompt);
		}
	}

	/**
	 * Only the first resume after onCreate schedules playback, 500 ms later. Later resumes leave
	 * the paused state from onPause for the user to resume.
	 */
	@Override
	protected void onResume() {
		UmengReport.onPageStart(PAGE_NAME);
		UmengReport.onResume(this);
		forceLandscape();
		super.onResume();
		if (!initErr) {
			UmengTimeReport.onVideoPlayTimeBegin();
			if (firstPlay) {
				// 如果是第一次播放，稍后开始播放视频
				firstPlay = false;
				mHandler.sendEmptyMessageDelayed(H_FirstPlay, 500);
			} 
		}
	}

	/**
	 * Requests landscape again on each configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		forceLandscape();
	}

	private void forceLandscape() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	/**
	 * Clears the advertisement listener as soon as the activity starts finishing, so async results
	 * can no longer reach it.
	 */
	@Override
	public void finish() {
		AdvertisementController.setAdvertisementListener(null);
		super.finish();
	}

	/**
	 * Ends timing and reports progress before pausing. Playback is then paused in resume-able form
	 * rather than stopped.
	 */
	@Override
	protected void onPause() {
		UmengTimeReport.onVideoPlayTimeEnd();
		reportPlayEnd();
		UmengReport.onPause(this);
		super.onPause();
		if (vvMain.isPlaying()) {
			vvMain.pause();

			llBg.setVisibility(View.VISIBLE);
			ivPlay.setVisibility(View.VISIBLE);
			setPlayButtomAction(false);
		}
	}

	/**
	 * Releases each resource it holds. Receiver and dialog cleanup swallow every Exception and
	 * Error, which covers an onCreate that returned before registering the receiver.
	 */
	@Override
	protected void onDestroy() {
		if (vvMain != null) {
			vvMain.stopPlayback();
			vvMain.release();
		}
		if (mMediaController != null) {
			mMediaController.release();
		}
		if (mBroadcastReceiver != null) {
			try {
				unregisterReceiver(mBroadcastReceiver);
			} catch (Exception e) {
			} catch (Error e) {
			}
		}
		try {
			VideoAntiAddictionController.getInstance()
					.dismissPlayVideoCountAlertDialog();
		} catch (Exception e) {
		} catch (Error e) {
		}
		if (mPhoneCallListener != null) {
			((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(mPhoneCallListener, PhoneStateListener.LISTEN_NONE);
		}
		if (mFuture != null) {
			AudioService.liveService(this, mFuture);
		}
		
		if (mNotify != null) {
			mNotify.clearVideoActivity();
		}
		super.onDestroy();
	}

	/**
	 * Plays the current index in automatic quality from position 0.
	 */
	private void playNew() {
		playVideo(PLAY_AUTO, 0);
	}
	
	private void playVideo(int playType, int startPosition) {
		// A new start cancels any pending quality-switch toast. onChange sets the value again
		// afterwards.
		mQualityToSwitch = PLAY_AUTO;
		UmengReport.onEvent("44111");
		if (llBg != null) {
			llBg.setVisibility(View.GONE);
		}
		if (ivPlay != null) {
			ivPlay.setVisibility(View.GONE);
		}

		// Restarts the play timer so each new video is timed from its own start.
		UmengTimeReport.onVideoPlayTimeEnd();
		UmengTimeReport.onVideoPlayTimeBegin();
		
		//检查防沉迷限制是否允许继续播放
		if (VideoAntiAddictionController.getInstance().addVideoPlayCount()) {
			resetCurPlayIndex();
			if (VideoDataManager.getInstance().getVideoList() != null
					&& VideoDataManager.getInstance().getVideoList().size() > 0
					&& VideoDataManager.getInstance().getCurIndex() >= 0
					&& VideoDataManager.getInstance().getCurIndex() < VideoDataManager.getInstance()
							.getVideoList().size()) {
				final Story story = VideoDataManager.getInstance().getVideoList()
						.get(VideoDataManager.getInstance().getCurIndex());
				if (story != null) {
					// A negative position, such as the replay callback's -1, keeps whatever start
					// position the player already has.
					if (startPosition >= 0) {
						vvMain.setStartPosition(startPosition);
					}
					// Reporting, click counts and history are recorded before a source is chosen,
					// so they happen for every play of a valid story.
					KPOperationStatReport.onStoryPlayAction(story);
					KPOperationStatReport.onUserStoryPlay(story);
					StorySql.getInstance().addPresonalClickCount(story);
					UmengReport.onEvent("44110");
					KPReport.onMediaAction(story.storyId, 8, story.modeType);
					KPReport.onTJAction(1, 2,
							story.storyId, story.modeType, false);
					StoryPlayHistoryController.getInstance().addNewHistoryRecord(story);
					
					StoryClickDataSql.getInstance().updateStoryClickData(story);
					 
					// Files are tried in this order: new-path high res, old-path high res and
					// external cache high res, then the same three for low res. PLAY_LOW_RES skips
					// the high block, PLAY_HIGH_RES skips the low block, and PLAY_AUTO tries all
					// six. The first existing file plays and returns.
					if (playType != PLAY_LOW_RES) {
						File f = new File(story.getDownloadFilePath(""));
						if (f.exists()) {
							isToPlayHighRes = true;
							playLocalVideo(story.getDownloadFilePath(""), story.storyId);
							refreshStoreAdvertisement(story);
							mMediaController.setTitle(story.storyName);
							// Downloaded files mark the download control as done, while cache hits
							// below pass false.
							mMediaController.setDownloadState(true);
							updateQualityUI(story, true);
							return;
						}
						
						File fold = new File(story.getOldDownloadFilePath(""));
						if (fold.exists()) {
							isToPlayHighRes = true;
							playLocalVideo(story.getOldDownloadFilePath(""), story.storyId);
							refreshStoreAdvertisement(story);
							mMediaController.setTitle(story.storyName);
							mMediaController.setDownloadState(true);
							updateQualityUI(story, true);
							return;
						}
	
						String externalCache = getVideoCachePath(story, true);
						if ((externalCache != null) && (new File(externalCache).exists())) {
							isToPlayHighRes = true;
							playLocalVideo(externalCache, story.storyId);
							refreshStoreAdvertisement(story);
							mMediaController.setTitle(story.storyName);
							mMediaController.setDownloadState(false);
							updateQualityUI(story, true);
							return;
						}
					}
					
					if (playType != PLAY_HIGH_RES) {
						File fl = new File(story.getDownloadFilePath("L"));
						if (fl.exists()) {
							isToPlayHighRes = false;
							playLocalVideo(story.getDownloadFilePath("L"), story.storyId);
							refreshStoreAdvertisement(story);
							mMediaController.setTitle(story.storyName);
							mMediaController.setDownloadState(true);
							updateQualityUI(story, false);
							return;
						}
						
						File flold = new File(story.getOldDownloadFilePath("L"));
						if (flold.exists()) {
							isToPlayHighRes = false;
							playLocalVideo(story.getOldDownloadFilePath("L"), story.storyId);
							refreshStoreAdvertisement(story);
							mMediaController.setTitle(story.storyName);
							mMediaController.setDownloadState(true);
							updateQualityUI(story, false);
							return;
						}
	
						String externalCache = getVideoCachePath(story, false);
						if ((externalCache != null) && (new File(externalCache).exists())) {
							isToPlayHighRes = false;
							playLocalVideo(externalCache, story.storyId);
							refreshStoreAdvertisement(story);
							mMediaController.setTitle(story.storyName);
							mMediaController.setDownloadState(false);
							updateQualityUI(story, false);
							return;
						}
					}
					
					// No local file was found, so the stream quality comes from the forced mode
					// or, in auto mode, from isShouldPlayHighRes.
					if (playType == PLAY_AUTO) {
						isToPlayHighRes = isShouldPlayHighRes(story);
					} else {
						isToPlayHighRes = playType == PLAY_HIGH_RES;
					}
					
					// A story marked as local (localType 1) whose files are all gone offers a
					// re-download. On mobile data with the wifi-only switch on and the notice not
					// yet dismissed, a confirmation comes first. Each re-download path finishes
					// the activity, and cancelling the dialog streams the story instead.
					if (1 == story.localType && !isDownloaded(story)) {
						llBg.setVisibility(View.VISIBLE);
						vvMain.pause();
						new InfoDialog(this).setInfo("视频文件已损坏")
											 .setBtnText("重新下载")
											 .setOKListener(new InfoDialogListener() {
																	
											@Override
											public void onOkClick(Object ex) {
												NetType iType = NetUtils.getNetType();
												if (StoryDownloadController.getInstance().isOnlyDownloadInWifiSwitchOpen()
														&& !SettingController.getInstance().isIgnorNetTypeNotice()
														&& (iType == NetType.NET_2G || iType == NetType.NET_3G || iType == NetType.NET_4G)
													) {
													final BTAlertDialog dialog = new BTAlertDialog(VideoActivity.this);
													dialog.setTitle("当前处于2G/3G/4G网络，继续下载将消耗流量。");
													dialog.setPositiveButton("继续", new OnClickListener() {
																
																@Override
																public void onClick(View v) {
																	StoryDownloadController.getInstance().downloadStory(story);
																	SettingController.getInstance().ignorNetTypeNotice();
																	finish();
																}
															});
													dialog.setNegativeButton("取消", null);
													dialog.show();
												} else {
													StoryDownloadController.getInstance().downloadStory(story);
													finish();
												}
											}}).setOnCancelListener(new OnCancelListener() {
												
												@Override
												public void onCancel(DialogInterface dialog) {
													playNetVideo(story);
												}
											}).show();
					} else {
						playNetVideo(story);
					}
					
					// The dialog above does not block, so the play count, advertisement and
					// controller updates run right away in both branches.
					StoryPlayController.getInstance().addPlayCount(story);
					refreshStoreAdvertisement(story);
					mMediaController.setTitle(story.storyName);
					mMediaController.setDownloadState(false);
					updateQualityUI(story, isToPlayHighRes);
				}
			}  
		} else {
			// Reached when the anti-addiction limit refuses the play.
			llBg.setVisibility(View.VISIBLE);
			vvMain.stopPlayback();
			VideoAntiAddictionController
						.getInstance()
						.showPlayVideoCountAlertDialog(
								this,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}, new InfoDialogListener() {

									@Override
									public void onOkClick(Object ex) {
										finish();
									}
								});
		}
		
	}
	/**
	 * Checks only the four download paths. A cached copy does not count as downloaded.
	 */
	private boolean isDownloaded(Story story) {
		File fh = new File(story.getDownloadFilePath(""));
		File fl = new File(story.getDownloadFilePath("L"));
		File fhold = new File(story.getOldDownloadFilePath(""));
		File flold = new File(story.getOldDownloadFilePath("L"));
		return fh.exists() || fl.exists() || fhold.exists() || flold.exists();
	}

	/**
	 * Suffix "" selects high res and "L" low res. The URL, cache name and download path helpers
	 * all use this convention.
	 */
	private String getVideoPlayUrl(Story story, boolean isHigh) {
		return story.getStoryResUrl(RequestParamsController.getInstance().getDomain(), isHigh ? "" : "L");
	}
	
	private static String getVideoPlayCacheFileName(Story story, boolean isHigh) {
		return story.getVideoCacheFileName(isHigh ? "" : "L");
	}
	
	/**
	 * A story with only one resolution gets that one. Otherwise a manual preference wins, and in
	 * auto mode only wifi gets high res.
	 */
	private boolean isShouldPlayHighRes(Story story){
		boolean retStatus = false;
		if (!story.hasHighRes()) {
			return false;
		} else if (!story.hasLowRes()) {
			return true;
		}
		
		if (mPreferQuality == PLAY_HIGH_RES) {
			return true;
		} else if (mPreferQuality == PLAY_LOW_RES) {
			return false;
		} else {
			if (NetType.NET_WIFI == NetUtils.getNetType()) {
				retStatus = true;
			}
		}
		return retStatus;
	}
	
	private static String getVideoCachePath(Story story, boolean isHigh) {
		return FileUtils.getDeviceStorage().getExternanCacheVideoDir()
				+ File.separator + getVideoPlayCacheFileName(story, isHigh);
	}
	
	/**
	 * Network stories are always shown as not high quality, whatever was chosen.
	 */
	private void updateQualityUI(Story story, boolean isHigh) {
		boolean hasHighRes = story.hasHighRes();
		boolean hasLowRes = story.hasLowRes();
		boolean isHigService = isHigh;
		if (story.isNetStory()) {
			isHigService = false;
		}
		
		mMediaController.resetQualityLayout(hasHighRes, hasLowRes, isHigService);
	}
	
	/**
	 * A null path is ignored. The path is remembered so the wifi-loss prompt is skipped while
	 * playing from disk.
	 */
	private void playLocalVideo(String path, long storyId) {
		if (path != null)  {
			mVideoLocalPath = path;
			vvMain.stopPlayback();
			showProgressDialog();
			vvMain.setVideoLocalPath(path, storyId);
		}
	}
	
	/**
	 * No network opens a blocking dialog that finishes the activity. A non-wifi network without
	 * earlier consent asks first. Otherwise the stream starts behind the loading view.
	 */
	private void playNetVideo(Story s) {
		if (s == null) {
			return;	
		}
		if (NetUtils.getNetType() == NetType.NET_NONE) {
			noticeUserNoNet();
		} else if (!Flg_NoticePhoneStateUser && NetType.NET_WIFI != NetUtils.getNetType()) {
			playNewNoticeUserNotInWifiState(s);
		} else {
			vvMain.stopPlayback();
			showProgressDialog();
			playNetVideoInternal(s);
		}
	}
	
	private void playNetVideoInternal(Story s) {
		// Network stories first fetch their info, and an error finishes the activity.
		if (s.isNetStory()) {
			RequestGetNetStoryInfo iReq = new RequestGetNetStoryInfo(
					s.storyId);
			iReq.setOnResponseListener(new ResponseHandler() {
				@Override
				public void onResponse(Object... response) {
					if (response != null) {
						Story story = (Story) response[0];
						if (story != null) {
							startPlayVideoUrl(story);
						}
					}
				}

				@Override
				public void onResponseError(int errorCode,
						String errorMessage, Object aRespnoseData) {
					finish();
				}
			});
			iReq.excuteAsync();
		} else {
			// A story whose URL is no longer valid is fetched again. The fresh copy replaces the
			// matching list entry found by indexOf, and playback starts on the UI thread whether
			// or not an entry matched.
			if (!s.isUrlEffect()) {
				RequestGetStory iReq = new RequestGetStory(s.storyId);
				iReq.setOnResponseListener(new ResponseListener() {

					@Override
					public void onResponseError(int errorCode, String errorMessage,
							Object aRespnoseData) {
						finish();
					}

					@Override
					public void onResponse(final Object... response) {
						if (response != null && response[0] != null) {
							final Story iStory = (Story) response[0];
							int iIndex = VideoDataManager.getInstance().getVideoList()
									.indexOf(iStory);
							if (iIndex >= 0) {
								VideoDataManager.getInstance().getVideoList().set(iIndex, iStory);

								VideoActivity.this.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										startPlayVideoUrl(iStory);
									}
								});
							} else {
								VideoActivity.this.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										startPlayVideoUrl(iStory);
									}
								});
							}

						}
					}
				});
				iReq.excuteAsync();
			} else {
				startPlayVideoUrl(s);
			}
		}
	}
	
	/**
	 * Points mVideoLocalPath at the cache file the stream writes to, so once it exists the
	 * wifi-loss prompt no longer applies.
	 */
	private void startPlayVideoUrl(Story story) {
		mVideoLocalPath = getVideoCachePath(story, isToPlayHighRes);
		vvMain.setVideoUrl(getVideoPlayUrl(story, isToPlayHighRes), getVideoPlayCacheFileName(story, isToPlayHighRes),story.storyId);
	}
	
	/**
	 * Runs only when the current source has no file on disk. It pauses playback and shows the
	 * reused dialog once, where "continue" resumes and "cancel" finishes.
	 */
	private void noticeUserNotInWifiState() {
		if ((mVideoLocalPath == null)
				|| (new File(mVideoLocalPath)).exists() == false) {
			vvMain.pause();

			if (mNoWifiPromptDialgo == null) {
				mNoWifiPromptDialgo = new BTAlertDialog(this);
				mNoWifiPromptDialgo
						.setTitle("在线播放视频将花费您的网络流量，建议在wifi网络或下载后播放，是否要继续播放？");
				mNoWifiPromptDialgo.setPositiveButton("继续播放",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								ivPlay.setVisibility(View.GONE);
								llBg.setVisibility(View.GONE);
								if (StoryPlayController.getInstance().getClientWraper() != null) {
									StoryPlayController.getInstance().getClientWraper().pauseFocus();
								}
								vvMain.start();
							}
						});
				mNoWifiPromptDialgo.setNegativeButton("取消播放",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						});
				mNoWifiPromptDialgo.setCancelable(false);
			}

			if (!mNoWifiPromptDialgo.isShowing()) {
				mNoWifiPromptDialgo.show();
			}
		}
	}

	/**
	 * Non-cancelable, and its only button finishes the activity.
	 */
	private void noticeUserNoNet() {
		vvMain.pause();
		new InfoDialog(this).setInfo("当前没有可用的网络，请先连接网络再试！")
				.setBtnText("知道了").setOKListener(new InfoDialogListener() {

					@Override
					public void onOkClick(Object ex) {
						finish();
					}
				}).setCancelable(false).show();
	}

	
	/**
	 * Set when the user accepts streaming over mobile data, either here or in the static
	 * playVideo. From then on, playNetVideo and playVideo skip their prompt.
	 * noticeUserNotInWifiState does not read it.
	 */
	public static boolean Flg_NoticePhoneStateUser = false;
	/**
	 * Accepting sets the consent flag and goes straight to playNetVideoInternal, skipping the
	 * network checks in playNetVideo. Cancelling finishes the activity.
	 */
	private void playNewNoticeUserNotInWifiState(final Story s) {
		if (s != null) {
			final Story stroy = s; 
			llBg.setVisibility(View.VISIBLE);
			vvMain.pause();
			final BTAlertDialog dialog = new BTAlertDialog(this);
			dialog.setTitle("在线播放视频将花费您的网络流量，建议在wifi网络或下载后播放，是否要继续播放？");
			dialog.setPositiveButton("继续播放", new OnClickListener() {

				@Override
				public void onClick(View v) {
					Flg_NoticePhoneStateUser = true;
					showProgressDialog();
					playNetVideoInternal(stroy);
				}
			});
			dialog.setNegativeButton("取消播放", new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	/**
	 * Entry point that checks its inputs before launching: a null activity, an empty list or an
	 * out-of-range index does nothing, and a disabled video switch shows a toast. A story marked
	 * as local (localType 1) launches only if one of its files exists, and otherwise offers a
	 * re-download.
	 */
	public static void playVideo(final Activity activity,
			final ArrayList<Story> storyList, final int index, final boolean isCharge) {
		if (activity == null || storyList == null || storyList.size() <= 0
				|| index < 0 || index > storyList.size() - 1) {
			return;
		}
		
		if (!VideoAntiAddictionController.getInstance().isVideoSwitchOn()) {
			ToastUtil.showToast("需要开启视频播放功能哦~");
		} else {
			final Activity iC = activity;
			final Story firstStory = storyList.get(index);
			final ArrayList<Story> iStoryList = storyList;
			final int iIndex = index;
			if (firstStory.localType == 1) {
				File fh = new File(firstStory.getDownloadFilePath(""));
				File fl = new File(firstStory.getDownloadFilePath("L"));
				File fhold = new File(firstStory.getOldDownloadFilePath(""));
				File flold = new File(firstStory.getOldDownloadFilePath("L"));
				if (!fh.exists() && !fl.exists() && !fhold.exists() && !flold.exists()) {
					new InfoDialog(iC).setInfo("视频文件已损坏")
					// 重新下载
									  .setBtnText("重新下载")
									  .setOKListener(new InfoDialogListener() {

										@Override
										public void onOkClick(Object ex) {
											NetType iType = NetUtils.getNetType();
											if (StoryDownloadController.getInstance().isOnlyDownloadInWifiSwitchOpen()
													&& !SettingController.getInstance().isIgnorNetTypeNotice()
													&& (iType == NetType.NET_2G || iType == NetType.NET_3G || iType == NetType.NET_4G)
												) {
												final BTAlertDialog dialog = new BTAlertDialog(iC);
												dialog.setTitle("");
												dialog.setPositiveButton("",
														new OnClickListener() {

															@Override
															public void onClick(View v) {

															}
														});
												dialog.setNegativeButton("取消", null);
												
												// The re-download confirmation comes from this
												// AskInfoDialog. Accepting downloads the story and
												// dismisses future network notices.
												AskInfoDialog iAskDialog = new AskInfoDialog(iC);
												iAskDialog.setInfo("当前处于2G/3G/4G网络，继续下载将消耗流量。");
												iAskDialog.setOkButtonText("继续").setCancelButtonText("取消");
												iAskDialog.setOKListener(new AskInfoDialogListener() {
													
													@Override
													public void onOkClick(Object ex) {
														StoryDownloadController.getInstance().downloadStory(
																firstStory);
														SettingController.getInstance().ignorNetTypeNotice();
													}
												});
												iAskDialog.show();
												
											} else {
												StoryDownloadController.getInstance().downloadStory(
														firstStory);
											}
										}
									}).show();
				} else {
					gotoVideoActivity(iC, iStoryList, iIndex, isCharge);
				}
				return;
			}
			
			// With no network the activity is still launched, and its own playNetVideo reports the
			// missing network. Only a mobile network without earlier consent asks first.
			NetType nt = NetUtils.getNetType();
			if (!Flg_NoticePhoneStateUser && NetType.NET_WIFI != nt && NetType.NET_NONE != nt) {
				final BTAlertDialog dialog = new BTAlertDialog(iC);
				dialog.setTitle("在线播放视频将花费您的网络流量，建议在wifi网络或下载后播放，是否要继续播放？");
				dialog.setPositiveButton("继续播放", new OnClickListener() {

					@Override
					public void onClick(View v) {
						Flg_NoticePhoneStateUser = true;
						gotoVideoActivity(iC, iStoryList, iIndex, isCharge);
					}
				});
				dialog.setNegativeButton("取消播放", null);
				dialog.show();
				return;
			}

			gotoVideoActivity(iC, iStoryList, iIndex, isCharge);
		}
	}
	
	/**
	 * Shared state is set before startActivity because onCreate reads the list and index from
	 * VideoDataManager. The index extra goes along in the Intent too.
	 */
	public static void gotoVideoActivity(Context context, ArrayList<Story> storyList, int index, boolean isCharge) {
		Intent i = new Intent(context, VideoActivity.class);

		VideoDataManager.getInstance().setVideoList(storyList);
		VideoDataManager.getInstance().setIndex(index);
		VideoDataManager.getInstance().setCharge(isCharge);
		i.putExtra(TAG_Index, index);

		context.startActivity(i);
		StoryPlayController.getInstance().updateVideoAlbumStoryList(storyList.get(index));
	}

	/**
	 * Results come back for a given story and are applied on the UI thread. Results for any story
	 * other than the current one are ignored. The first advertisement whose target type matches
	 * the story's mode (4 for mode 1, 13 for mode 0) is shown, and with no match the advertisement
	 * is cleared.
	 */
	@Override
	public void onGetAdvertisements(final Story story, final ArrayList<Advertisement> advertisements) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Story curStory = VideoDataManager.getInstance().getVideoList().get(VideoDataManager.getInstance().getCurIndex());
				if (story != null && story.equals(curStory)) {
					Advertisement storeAdv = null;
					int i = 0;
					for (Advertisement adv : advertisements) {
						if (adv.targetType == 4 && story.modeType == 1 
								|| adv.targetType == 13 && story.modeType == 0) {
							if (i == 0) {
								storeAdv = adv;
								break;
							}
						}
					}
					mMediaController.setAdvertisement(storeAdv);
					
					UmengReport.onEvent("61004", story.storyId);
				}
			}
		});
		
	}
	
	/**
	 * With the switch preference above 0, stored advertisements for the story are shown right away
	 * (target 4 for mode 1, 13 for mode 0). An async refresh is then requested, and its result
	 * arrives through onGetAdvertisements. With the switch off, the advertisement is cleared.
	 */
	public void refreshStoreAdvertisement(Story story) {
		if (SharedPreferencesUtil.getInt("key_adv_switch", 0) > 0) {
			ArrayList<Advertisement> storeAdvs;
			Advertisement advertisement = null;
			if (story.modeType == 1) {
				storeAdvs = AdvertisementSql.getInstance()
						.find(4,
								story.storyId);
				if (storeAdvs != null && storeAdvs.size() > 0) {
					advertisement = storeAdvs.get(0);
				}
			} else if (story.modeType == 0) {
				storeAdvs = AdvertisementSql.getInstance()
						.find(13,
								story.storyId);
				if (storeAdvs != null && storeAdvs.size() > 0) {
					advertisement = storeAdvs.get(0);
				}
			}
			
			if (advertisement != null) {
				mMediaController.setAdvertisement(advertisement);
			} else {
				mMediaController.setAdvertisement(null);
			}
			
			AdvertisementController.getAdvertisementsByStory(story);
		} else {
			mMediaController.setAdvertisement(null);
		}
	}
}
