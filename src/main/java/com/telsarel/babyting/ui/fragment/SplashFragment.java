/*
 * Shows the launch splash screen while app start-up work runs in parallel, then hands off to the
 * welcome page or the home tab. onStart picks what to show: a downloaded server image (with
 * optional audio, a skip countdown, and share and action buttons), a video, or the bundled
 * default. It then starts InitThread, which does database upgrade, data loading and network
 * requests off the UI thread. Both paths report to InitHandler: the splash posts TIME_UP_MSG when
 * its display time ends or a button is tapped, and InitThread posts LOAD_COMPLETE_MSG when it is
 * done. onSplashFinished runs only after both messages have arrived, in either order, and
 * onPause/onResume cancel and re-arm the timer around other screens.
 */
package com.telsarel.babyting.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.SpecialLogicHandler;
import com.telsarel.babyting.database.entity.Folder;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.Splash;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.StoryClickData;
import com.telsarel.babyting.database.entity.TimeStamp;
import com.telsarel.babyting.database.entity.USStoryClickData;
import com.telsarel.babyting.database.manager.DataBaseManagerUtils;
import com.telsarel.babyting.database.manager.DataBaseWriter;
import com.telsarel.babyting.database.provider.MessageProvider;
import com.telsarel.babyting.database.sql.AlbumStoryRelationSql;
import com.telsarel.babyting.database.sql.BannerSql;
import com.telsarel.babyting.database.sql.CargoSql;
import com.telsarel.babyting.database.sql.CollectionRelationSql;
import com.telsarel.babyting.database.sql.CollectionSql;
import com.telsarel.babyting.database.sql.FolderSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.LatestPlaylistSql;
import com.telsarel.babyting.database.sql.SplashSql;
import com.telsarel.babyting.database.sql.StoryClickDataSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.database.sql.USStoryClickDataSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.develop.util.DevelopLog;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.net.http.jce.JceHttpRequestSet;
import com.telsarel.babyting.net.http.jce.stat.RequestListenCourse;
import com.telsarel.babyting.net.http.jce.stat.RequestListenStory;
import com.telsarel.babyting.net.http.jce.story.RequestGetHotWords;
import com.telsarel.babyting.net.http.jce.story.RequestGetLCConfig;
import com.telsarel.babyting.net.http.jce.story.RequestGetShareMsg;
import com.telsarel.babyting.net.http.jce.story.RequestGetSplash;
import com.telsarel.babyting.net.http.weiyun.ReportUSStoryClickIncrement;
import com.telsarel.babyting.net.http.weiyun.RequestUserPhotoList;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;
import com.telsarel.babyting.net.upgrade.UpgradeManager;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.share.tencent.TencentManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.controller.CategoryOptimizer;
import com.telsarel.babyting.ui.controller.FavorController;
import com.telsarel.babyting.ui.controller.HomepageDataController;
import com.telsarel.babyting.ui.controller.LatestPlaylistController;
import com.telsarel.babyting.ui.controller.MyAlbumController;
import com.telsarel.babyting.ui.controller.NewPointController;
import com.telsarel.babyting.ui.controller.PresentController;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.controller.SmartBarController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.StoryPlayHistoryController;
import com.telsarel.babyting.ui.controller.UserAnalysis;
import com.telsarel.babyting.ui.view.SplashVideoView;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.ImageUtil;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.NetworkTimeUtil;
import com.telsarel.babyting.utils.PictureUtil;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.StorageManager;
import com.telsarel.babyting.utils.TimeUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import pl.droidsonroids.gif.GifImageView;

/**
 * 闪屏页
 */
public class SplashFragment extends KPAbstractFragment implements UmengReport.UmengPage {
	/**
	 * Tag for the DevelopLog traces in this class.
	 */
	private static final String TAG = "Splash";

	/**
	 * Returned by getPageName for the UmengPage page reports.
	 */
	private final String PAGE_NAME = "闪屏";

	/**
	 * Container of the bundled default splash image; hidden in onCreate and shown only by the
	 * image branch of showDefaultSplash.
	 */
	private View mSplashLayout;

	/**
	 * Message codes handled by InitHandler. TIME_UP_MSG means the splash has been shown long
	 * enough or the user skipped it; it can be posted several times (timer, onResume, skip, video
	 * completion), so the handler dedupes it.
	 */
	private final int TIME_UP_MSG = 1;

	/**
	 * Posted by InitThread after initDataInSplash returns.
	 */
	private final int LOAD_COMPLETE_MSG = 2;

	/**
	 * Drives the upgrade progress bar in 250 ms steps; see refreshUpgradeProgress.
	 */
	private final int REFRESH_UPGRADE_PROGRESS = 3;

	/**
	 * These two flags form the rendezvous in InitHandler and are only written inside
	 * handleMessage, so both are read and written on the handler's thread.
	 */
	private boolean isLoadCompleteMsgDealed = false;

	private boolean isTimeUpMsgDealed = false;

	/**
	 * Built with the no-argument Handler constructor during field initialisation, so it is bound
	 * to the looper of the thread that constructs the fragment; InitThread posts to it from the
	 * background and the messages are handled on that thread.
	 */
	private InitHandler mInitHandler = new InitHandler();

	private ProgressBar mDataInitProgress;

	private TextView mDataInitTip;

	/**
	 * True until the first onResume; gates the one-time setup in onStart and tells the first
	 * resume apart from a return to this screen.
	 */
	private boolean isFirstIn = true;

	/**
	 * Plays an optional downloaded audio track with a custom image splash; stopped and released in
	 * onSplashFinished.
	 */
	private MediaPlayer mSplashAudioPlayer;

	/**
	 * Custom splash row chosen in onStart; stays null when none matches the current time, and the
	 * default splash is used instead.
	 */
	private Splash mSplash;

	/**
	 * Set when the user taps the action button or the splash image; onSplashFinished then stores a
	 * jump action on the activity's intent.
	 */
	private boolean isSplashBtnClick = false;

	private GifImageView mSplashImageView;

	private SplashVideoView mSplashVideoView;

	private ImageView mSplashShoufa;

	/**
	 * Step counter for refreshUpgradeProgress; starts at 1, so the first value shown is 18%.
	 */
	private int mDataRefreshTimes = 1;

	private TextView mBtnSkip;

	private View mLeftBtnView;

	private ImageView mLeftIcon;

	private TextView mLeftText;

	private View mRightBtnView;

	private ImageView mRightIcon;

	private TextView mRightText;

	/**
	 * Updates the skip button's seconds label; created at most once per fragment instance.
	 */
	private CountDownTimer mCountDownTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_splash);
		mBottomBarState = BabyTingActivity.BottomBarState.NONE;
		mSplashLayout = findViewById(R.id.splash_layout);
		// Kept hidden until showDefaultSplash decides the default image is needed, so a custom
		// splash is not preceded by the default layout.
		mSplashLayout.setVisibility(View.GONE);

		mSplashImageView = (GifImageView) findViewById(R.id.splash_img);
		mSplashVideoView = (SplashVideoView) findViewById(R.id.splash_video);
		mSplashShoufa = (ImageView) findViewById(R.id.splash_showfa);
		mDataInitProgress = (ProgressBar) findViewById(R.id.data_init_progressbar);
		mDataInitTip = (TextView) findViewById(R.id.data_init_text);
		mLeftBtnView = findViewById(R.id.rl_left);
		mLeftIcon = (ImageView) findViewById(R.id.icon_left);
		mLeftText = (TextView) findViewById(R.id.btn_left);
		mRightBtnView = findViewById(R.id.rl_right);
		mRightIcon = (ImageView) findViewById(R.id.icon_right);
		mRightText = (TextView) findViewById(R.id.btn_right);
		mBtnSkip = (TextView) findViewById(R.id.btn_skip);

		// The video branches in onStart and showDefaultSplash check this flag before showing a
		// video.
		isSupportVideoSplash = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// After the first resume the splash and InitThread are already under way.
		if (!isFirstIn)
			return;
		try {
			// 获得底部间距
			int marginBottom = (int) (getResources().getDisplayMetrics().heightPixels * 0.22f);
			KPLog.i("marginBottom = " + marginBottom);
			// The 24 horizontal margin is a raw pixel value, not dp.
			setMargins(mLeftBtnView, 24, 0, 0, marginBottom);
			setMargins(mRightBtnView, 0, 0, 24, marginBottom);
			// Read before InitThread starts, because initDataInSplash overwrites this key with the
			// new version code; a missing key yields 0, which isUpgrade treats as a fresh install.
			int oldVersionCode = SharedPreferencesUtil.getInt("key_old_version_code", 0);
			int newVersionCode = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0).versionCode;
			// Raises the new-item badge for the lock-screen setting on the first launch of version
			// code 131 after any other stored version.
			if (newVersionCode == 131 && oldVersionCode != newVersionCode)
				NewPointController.MY_SETTING_LOCK_SCREEN.addNewCount(1);

			// Upgrades show the default image together with the progress bar and tip, which
			// refreshUpgradeProgress animates while InitThread does the upgrade work.
			if (isUpgrade(oldVersionCode, newVersionCode)) {
				// 升级用户显示默认的欢迎页
				DevelopLog.i(TAG, "Is app upgrade,show default image splash.");
				mDataInitProgress.setVisibility(View.VISIBLE);
				mDataInitTip.setVisibility(View.VISIBLE);
				showDefaultSplash(true);
			} else {
				// 非升级用户显示网络获取的闪屏页
				DevelopLog.i(TAG, "Is not app upgrade.");
				mDataInitProgress.setVisibility(View.INVISIBLE);
				mDataInitTip.setVisibility(View.INVISIBLE);

				// Touches the EntityManager singleton on the UI thread before the splash table is
				// queried.
				EntityManager.getInstance();
				// If a splash was already chosen, this returns from onStart. That also skips
				// starting InitThread and clearing the window background further down.
				if (mSplash != null)
					return;
				// 是否有服务器配置的自定义闪屏
				mSplash = SplashSql.getInstance().findByTime(System.currentTimeMillis() / 1000);
				if (mSplash != null) {
					DevelopLog.i(TAG, "Has custom splash,show custom splash.");
					if (isSupportVideoSplash && !TextUtils.isEmpty(mSplash.videoUrl)
							&& mSplash.videoUrl.startsWith("http")) {
						// 视频自定义闪屏
						DevelopLog.i(TAG, "The custom splash is a video splash.");
						// The cached file name combines splashId with the URL's hash code, so a
						// changed URL for the same splash counts as not yet downloaded.
						File splashVideoFile = new File(FileUtils.getDeviceStorage().getApkCachePath(),
								"SPLASH_VIDEO_" + mSplash.splashId + "_" + mSplash.videoUrl.hashCode() + ".mp4");
						// A zero-length file counts as not downloaded.
						if (splashVideoFile.exists() && splashVideoFile.length() > 0) {
							// 显示闪屏视频
							DevelopLog.i(TAG,
									"The custom video splash's video file is downloaded,show the video.");
							mSplashVideoView.setVisibility(View.VISIBLE);
							mSplashImageView.setVisibility(View.GONE);
							showVideoSplash(splashVideoFile.getAbsolutePath(), false);
						} else {
							// 显示默认闪屏
							DevelopLog
									.i(TAG,
											"The custom vieo splash's video file is not download, show default splash.");
							showDefaultSplash(isSupportVideoSplash);
						}
					} else if (!TextUtils.isEmpty(mSplash.splashurl)) {
						// 图片自定义闪屏
						DevelopLog.i(TAG, "The custom splash is a image splash.");
						// Looks up the image in the image cache under ImageLoader's file name for
						// the URL. Decoding it through PictureUtil both checks that the file is
						// present and rejects files that cannot be decoded.
						File splashFile = new File(FileUtils.getDeviceStorage().getExternanCacheImageDir(),
								ImageLoader.getFileName(mSplash.splashurl));
						if (PictureUtil.getBitmapByFilePath(splashFile.getAbsolutePath()) != null) {
							// 显示网络图片
							DevelopLog.i(TAG,
									"The custom image splash's file is downloaded, show it.");
							// Audio plays only when the URL is http or https and its cached file
							// already exists; otherwise the image is shown without sound.
							if (mSplash.AudioUrl != null
									&& (URLUtil.isHttpsUrl(mSplash.AudioUrl) || URLUtil
											.isHttpUrl(mSplash.AudioUrl))) {
								// 有音频，播放音频
								File iSplashAudioFile = new File(FileUtils.getDeviceStorage()
										.getApkCachePath(), "SPLASH_AUDIO_" + mSplash.splashId + "_"
										+ mSplash.AudioUrl.hashCode() + ".mp3");
								if (iSplashAudioFile.exists()) {
									// Prepared synchronously from a local file. On failure the
									// error is logged and the splash continues without sound, but
									// mSplashAudioPlayer stays non-null, so onResume, onPause and
									// onSplashFinished still act on it inside their own try
									// blocks.
									mSplashAudioPlayer = new MediaPlayer();
									try {
										mSplashAudioPlayer.setDataSource(iSplashAudioFile
												.getAbsolutePath());
										mSplashAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
										mSplashAudioPlayer.prepare();
										mSplashAudioPlayer.start();
										DevelopLog.i(TAG,
												"The custom image splash has a audio,play the audio.");
									} catch (Exception e) {
										KPLog.w(e);
									}
								}
							}
							// A single URL is loaded as a GIF; when a second URL is set, both are
							// passed to loadImageAnimation.
							if (TextUtils.isEmpty(mSplash.splashurl2)) {
								ImageUtil.loadGifImage(mSplashImageView, mSplash.splashurl, 0);
							} else {
								ImageUtil.loadImageAnimation(mSplashImageView, mSplash.splashurl,
										mSplash.splashurl2, 0);
							}
							mSplashImageView.setScaleType(ImageView.ScaleType.FIT_XY);
							mSplashImageView.setVisibility(View.VISIBLE);
							mBtnSkip.setVisibility(View.VISIBLE);
							// Skip ends the display time at once: the pending delayed TIME_UP_MSG
							// is removed and a new one is sent immediately, but the hand-off still
							// waits for LOAD_COMPLETE_MSG.
							mBtnSkip.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									mInitHandler.removeMessages(TIME_UP_MSG);
									mInitHandler.obtainMessage(TIME_UP_MSG).sendToTarget();
								}
							});
							
							// The null check keeps the impression event and the timer to one per
							// fragment if this block is reached again.
							if (mCountDownTimer == null) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("COI", String.valueOf(mSplash.splashId));
								map.put("CON", mSplash.shareText);
								UmengReport.onEvent("44001", map);
								
								// Shows whole seconds, truncated. For a splashDuration of 3500 ms
								// the label starts at 跳过 3, onTick then shows the remaining
								// seconds rounded down, and onFinish forces 跳过 0.
								mBtnSkip.setText("跳过 " + mSplash.splashDuration/1000);
								mCountDownTimer = new CountDownTimer(mSplash.splashDuration, 1000) {
									
									@Override
									public void onTick(long millisUntilFinished) {
										mBtnSkip.setText("跳过 " + millisUntilFinished/1000);
									}
									
									@Override
									public void onFinish() {
										mBtnSkip.setText("跳过 0");
									}
								};
								mCountDownTimer.start();
							}

							// The share button needs all three share fields to be non-empty;
							// otherwise it is hidden.
							if (!TextUtils.isEmpty(mSplash.shareText)
									&& !TextUtils.isEmpty(mSplash.sharePic)
									&& !TextUtils.isEmpty(mSplash.shareUrl)) {
								mRightBtnView.setVisibility(View.VISIBLE);
								mRightIcon.setImageResource(R.drawable.splash_share_icon);
								mRightText.setText("分享");
								mRightBtnView.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										ShareController.shareWebpage("宝贝听听",
												mSplash.shareText, mSplash.sharePic, mSplash.shareUrl,
												getActivity());
										// Cancels the auto-finish while sharing is under way. When
										// the user comes back, onPause/onResume re-arm it with a
										// 1000 ms delay.
										mInitHandler.removeMessages(TIME_UP_MSG);
										UmengReport.onEvent("51042",
												String.valueOf(mSplash.splashId));
									}
								});
							} else
								mRightBtnView.setVisibility(View.GONE);

							// The action button takes the right slot, or the left slot when share
							// already occupies the right. With no action URL, the left slot is
							// hidden.
							if (!TextUtils.isEmpty(mSplash.runBtnUrl)) {
								View iTarView = mRightBtnView;
								ImageView iTarIcon = mRightIcon;
								TextView iTarText = mRightText;
								if (mRightBtnView.getVisibility() == View.VISIBLE) {
									iTarView = mLeftBtnView;
									iTarIcon = mLeftIcon;
									iTarText = mLeftText;
								} else
									mLeftBtnView.setVisibility(View.GONE);

								iTarView.setVisibility(View.VISIBLE);
								iTarIcon.setImageResource(R.drawable.splash_operate_icon);
								iTarText.setText(mSplash.runBtnText);
								// Tapping the action button or the image sets isSplashBtnClick and
								// ends the display time immediately, so onSplashFinished forwards
								// runBtnUrl to the activity.
								iTarView.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										isSplashBtnClick = true;
										mInitHandler.removeMessages(TIME_UP_MSG);
										mInitHandler.obtainMessage(TIME_UP_MSG).sendToTarget();
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("COI", String.valueOf(mSplash.splashId));
										map.put("CON", mSplash.shareText);
										UmengReport.onEvent("51043", map);
									}
								});
								mSplashImageView.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										isSplashBtnClick = true;
										mInitHandler.removeMessages(TIME_UP_MSG);
										mInitHandler.obtainMessage(TIME_UP_MSG).sendToTarget();
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("COI", String.valueOf(mSplash.splashId));
										map.put("CON", mSplash.shareText);
										UmengReport.onEvent("51043", map);
									}
								});
							} else
								mLeftBtnView.setVisibility(View.GONE);

							DevelopLog.i(TAG, "Send time up message delayed " + mSplash.splashDuration);
							// Auto-finishes after splashDuration milliseconds. When audio exists,
							// onResume sends a second TIME_UP_MSG with the same delay, and the
							// handler acts only on the first to arrive.
							mInitHandler.sendEmptyMessageDelayed(TIME_UP_MSG, mSplash.splashDuration);
							KPReport.onAction(1000L, mSplash.splashId);
						} else {
							// 显示默认闪屏,删除未下载完成的图片文件
							if (splashFile.exists())
								splashFile.delete();
							// A file that exists but cannot be decoded is deleted before falling
							// back to the default splash.
							DevelopLog.i(TAG,
									"The custom image splash's file is not downloaded,show default splash.");
							showDefaultSplash(isSupportVideoSplash);
						}
					} else {
						// 显示默认闪屏
						DevelopLog.i(TAG,
								"The custom splash is neither image nor video, so show default splash.");
						showDefaultSplash(isSupportVideoSplash);

					}
				} else {
					// 显示默认的闪屏
					DevelopLog.i(TAG, "There isn't any custom splash, show default splash.");
					showDefaultSplash(isSupportVideoSplash);
				}

			}
			// Started for both upgrade and normal launches; it sends LOAD_COMPLETE_MSG, the second
			// half of the InitHandler rendezvous.
			new InitThread(oldVersionCode, newVersionCode).start();
			// Removes the window background once the splash views are set up, guarded in case the
			// fragment is already detached.
			if (getActivity() != null)
				getActivity().getWindow().setBackgroundDrawable(null);
		} catch (Exception e) {
			// Errors are caught as well as exceptions, for example an OutOfMemoryError while
			// decoding. Either way the user gets a dialog, and the activity is finished when it is
			// dismissed.
			UmengReport.onEvent("00011", e.getMessage());
			operationForException();
		} catch (Error e) {
			UmengReport.onEvent("00011", e.getMessage());
			operationForException();
		}

	}

	/**
	 * Margins are applied only when the view's layout params support margins; other params are
	 * left untouched and no layout request is made.
	 */
	public static void setMargins(View v, int l, int t, int r, int b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	private void showDefaultSplash(boolean isVideo) {
		DevelopLog.i(TAG, "Show default splash and 'isVideo' is " + isVideo);
		// Hides the skip, share and action buttons, which only a custom image splash uses.
		mLeftBtnView.setVisibility(View.GONE);
		mRightBtnView.setVisibility(View.GONE);
		mBtnSkip.setVisibility(View.GONE);
		boolean isShoufa = false;
		// AppSetting.SPLASH_ICON is a 1-based index into mShoufaIcons. Zero or an out-of-range
		// value shows no icon, and a value of 3, for example, shows mShoufaIcons[2].
		if (AppSetting.SPLASH_ICON > 0 && AppSetting.SPLASH_ICON <= mShoufaIcons.length) {
			// 显示首发渠道图标
			mSplashShoufa.setVisibility(View.VISIBLE);
			mSplashShoufa.setImageResource(mShoufaIcons[AppSetting.SPLASH_ICON - 1]);
			isShoufa = true;
		} else {
			mSplashShoufa.setVisibility(View.INVISIBLE);
		}
		if (isVideo && isSupportVideoSplash) {
			// 默认闪屏视频
			showVideoSplash("assets://splash.mp4", isShoufa);
		} else {
			// 显示默认图片的欢迎页
			mSplashVideoView.setVisibility(View.GONE);
			mSplashImageView.setVisibility(View.GONE);
			mSplashLayout.setVisibility(View.VISIBLE);
			// Any positive SPLASH_ICON hides the pf view and one more child view of the default
			// layout, even when the index was out of range and no icon is shown.
			if (AppSetting.SPLASH_ICON > 0) {
				mSplashLayout.findViewById(R.id.pf).setVisibility(View.GONE);
				mSplashLayout.findViewById(R.id.tencent).setVisibility(View.GONE);
			}
			DevelopLog.i(TAG, "Send time up message delayed 3000");
			// The default image stays on screen for 3000 ms before TIME_UP_MSG.
			mInitHandler.sendEmptyMessageDelayed(TIME_UP_MSG, 3000);
		}
	}

	private void showVideoSplash(String videoUri, final boolean isShoufa) {
		DevelopLog.i(TAG, "Show video splash and the video uri is '" + videoUri + "'");
		try {
			mSplashVideoView.setVisibility(View.VISIBLE);
			if (videoUri.startsWith("assets://")) {
				mSplashVideoView.setVideoAssetFD(getResources().getAssets()
						.openFd(videoUri.substring(9)));
				// With an icon, the video surface is placed below the window, and the image view
				// stays white on top until 500 ms after the player is prepared. Without an icon,
				// the video surface is placed on top.
				if (isShoufa) {
					mSplashVideoView.setZOrderOnTop(false);
					mSplashImageView.setVisibility(View.VISIBLE);
					mSplashImageView.setImageResource(R.color.white);
				} else
					mSplashVideoView.setZOrderOnTop(true);
			} else {
				mSplashVideoView.setVideoPath(videoUri);
				mSplashVideoView.setZOrderOnTop(true);
			}
			mSplashVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					DevelopLog.i(TAG, "Video splash player is on prepared.");
					if (isShoufa) {
						DevelopLog.i(TAG,
								"Is shoufa splash,send message to invisible splash imageview delayed 500.");
						mInitHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								mSplashImageView.setVisibility(View.INVISIBLE);
							}
						}, 500);
					}
				}
			});
			// For a video, playback completion is the display-time signal instead of a delayed
			// message.
			mSplashVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					DevelopLog.i(TAG,
							"Video splash player is on completion and send time up message now.");
					mInitHandler.sendEmptyMessage(TIME_UP_MSG);
				}
			});
			// On a playback error, video splashes are turned off in preferences and the default
			// image is shown, which posts its own 3000 ms TIME_UP_MSG. Returning true marks the
			// error as handled.
			mSplashVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					DevelopLog.i(TAG, "Video splash player is on error and show default image splash.");
					SharedPreferencesUtil.putBoolean("key_is_splash_support_video", false);
					showDefaultSplash(false);
					return true;
				}
			});
			// Drops any earlier delayed TIME_UP_MSG so the video's completion decides when the
			// display time ends.
			mInitHandler.removeMessages(TIME_UP_MSG);
			mSplashVideoView.start();

		} catch (Exception e) {
			DevelopLog.i(TAG,
					"Show video splash but throw exception with :" + e.getLocalizedMessage());
			// Falls back to the startup image for 2500 ms if the video cannot be set up, for
			// example when the asset cannot be opened.
			mSplashVideoView.setVisibility(View.GONE);
			mSplashImageView.setVisibility(View.VISIBLE);
			mSplashImageView.setImageResource(R.drawable.startup_page);
			mInitHandler.sendEmptyMessageDelayed(TIME_UP_MSG, 2500);
			e.printStackTrace();
		}
	}

	private void operationForException() {
		// 5242880 bytes is 5 MiB of free internal storage. Below that, the dialog offers to open
		// the application settings; otherwise a generic start-up failure message is shown.
		if (FileUtils.getAvailableInnerStorageInByte() < 5242880L) {
			AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("错误提示")
					.setMessage("手机内部存储空间已满，影响程序正常使用，请去卸载不再使用的软件，或者清理缓存！")
					.setPositiveButton("去清理空间", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);

							if (getActivity() != null)
								getActivity().startActivity(intent);
						}
					}).create();

			// Dismissing either dialog, including after the settings button, finishes the activity
			// and calls the application's onTerminate.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (getActivity() != null) {
						getActivity().finish();
						getActivity().getApplication().onTerminate();
					}
				}
			});

			dialog.show();
		} else {
			AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("错误提示")
					.setMessage("程序初始化失败，请重新启动应用，如果仍然无法启动，可以联系我们！")
					.setPositiveButton("确定", null).create();

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (getActivity() != null) {
						getActivity().finish();
						getActivity().getApplication().onTerminate();
					}
				}
			});

			dialog.show();
		}
	}

	private boolean isUpgrade(int oldVersionCode, int newVersionCode) {
		// Fresh installs have oldVersionCode 0 and are not upgrades. For example, old 130 to new
		// 131 is an upgrade, while 131 to 131 or any downgrade is not.
		return (oldVersionCode == 0) ? false : (oldVersionCode < newVersionCode);
	}

	@Override
	public void onResume() {
		// First resume: if onStart created the audio player, it is started again and a TIME_UP_MSG
		// is scheduled after splashDuration (2500 ms if mSplash is null).
		if (isFirstIn) {
			if (mSplashAudioPlayer != null) {
				int splathDuration = 2500;
				if (mSplash != null)
					splathDuration = mSplash.splashDuration;
				try {
					mSplashAudioPlayer.start();
				} catch (Exception e) {
					KPLog.w(e);
				} catch (Error e) {
					KPLog.w(e);
				}
				mInitHandler.sendEmptyMessageDelayed(TIME_UP_MSG, splathDuration);
			} 
			// Flips to false so later resumes take the else branch.
			isFirstIn = !isFirstIn;
		} else {
			// Returning to this screen, for example after sharing, re-arms the finish with a fixed
			// 1000 ms delay, because onPause removed the pending message.
			mInitHandler.removeMessages(TIME_UP_MSG);
			mInitHandler.sendEmptyMessageDelayed(TIME_UP_MSG, 1000);
		}
		super.onResume();
		
	}

	private void refreshUpgradeProgress() {
		// Drops any queued step so only one chain of progress messages runs.
		mInitHandler.removeMessages(REFRESH_UPGRADE_PROGRESS);
		mDataRefreshTimes++;
		// mDataRefreshTimes runs from 2 to 10 and shows 18%, 27%, up to 90%, one step per 250 ms.
		// The chain then stops, and onSplashFinished sets 100%.
		if (mDataRefreshTimes <= 10) {
			int progress = mDataRefreshTimes * 9;
			mDataInitProgress.setProgress(progress);
			mDataInitTip.setText("初始化数据" + progress + "%");
			mInitHandler.sendEmptyMessageDelayed(REFRESH_UPGRADE_PROGRESS, 250);
		}

	}

	@Override
	public void onPause() {
		// Stops the auto-finish while another screen covers the splash; onResume schedules it
		// again.
		mInitHandler.removeMessages(TIME_UP_MSG);
		if (mSplashAudioPlayer != null) {
			try {
				mSplashAudioPlayer.pause();
			} catch (Exception e) {
				KPLog.w(e);
			} catch (Error e) {
				KPLog.w(e);
			}
		}
		super.onPause();
	}

	private class InitHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// onSplashFinished runs when whichever of TIME_UP_MSG and LOAD_COMPLETE_MSG arrives
			// second finds the other's flag set. Repeated TIME_UP_MSG messages are ignored;
			// LOAD_COMPLETE_MSG has no such guard and is sent once by InitThread.
			switch (msg.what) {
			case TIME_UP_MSG:
				if (isTimeUpMsgDealed)
					break;
				isTimeUpMsgDealed = true;
				if (isLoadCompleteMsgDealed)
					onSplashFinished();
				break;
			case LOAD_COMPLETE_MSG:
				isLoadCompleteMsgDealed = true;
				if (isTimeUpMsgDealed)
					onSplashFinished();
				break;
			case REFRESH_UPGRADE_PROGRESS:
				refreshUpgradeProgress();
				break;
			default:
				break;
			}
		}
	}

	private class InitThread extends Thread {
		private int oldVersionCode = 0;
		private int newVersionCode = 0;

		/**
		 * Version codes are captured on the UI thread in onStart, before initDataInSplash
		 * overwrites the stored one.
		 */
		public InitThread(int oldVersionCode, int newVersionCode) {
			this.oldVersionCode = oldVersionCode;
			this.newVersionCode = newVersionCode;
		}

		@Override
		public void run() {
			// Runs on the background thread: first the reports, then all start-up data work, then
			// the completion message.
			WSDReport.reportActionData();
			WSDReport.reportAlbumVisitPathData();
			initDataInSplash(oldVersionCode, newVersionCode);
			if (mInitHandler != null)
				mInitHandler.sendEmptyMessage(LOAD_COMPLETE_MSG);
		}
	}

	/**
	 * Runs on InitThread, not the UI thread, and uses the same isUpgrade rule as onStart. Most of
	 * the work depends on getActivity() being non-null.
	 */
	public void initDataInSplash(int oldVersionCode, int newVersionCode) {
		ScreenUtil.init();
		if (isUpgrade(oldVersionCode, newVersionCode)) {
			// Starts the progress-bar chain on the handler while the upgrade work below runs.
			if (mInitHandler != null)
				mInitHandler.sendEmptyMessage(REFRESH_UPGRADE_PROGRESS);
			// 创建EntityManager
			EntityManager.getInstance();
			UserAnalysis.init(true);
		} else
			UserAnalysis.init(false);

		// Whenever a previous version code is stored and key_check_mode_type is true (its
		// default), SpecialLogicHandler runs on the writable database, with the database's current
		// version passed as both old and new version.
		if (oldVersionCode != 0 && SharedPreferencesUtil.getBoolean("key_check_mode_type", true)) {
			// 对数据库执行特殊升级逻辑
			DataBaseWriter iWriter = EntityManager.getInstance().getWriter();
			if (iWriter != null) {
				SQLiteDatabase iDatabase = iWriter.getWriteableDatabse();
				if (iDatabase != null) {
					int iVersion = iDatabase.getVersion();
					SpecialLogicHandler iSpecialLogicHandler = new SpecialLogicHandler(
							new DataBaseManagerUtils());
					iSpecialLogicHandler.doUpgradeBefor34(iDatabase, iVersion, iVersion, false);
				}
			}
		}

		// 初始化我的收藏，喜欢，下载，创建的收藏夹
		FavorController.initFavorListData();
		// 获下载和播放逻辑的宿主Activity
		Activity activity = getActivity();
		// Everything below needs the host activity; when it is null, the thread goes straight on
		// to send LOAD_COMPLETE_MSG.
		if (activity != null) {
			KPReport.reportNow();
			// 对齐网络时间
			NetworkTimeUtil.reset();
			// 获取或刷新QQ授权信息
			TencentManager.getInstance().initOAutoData();
			KPLog.i("xxxxxxxxxxxxxxxxxxx");
			BabyTingLoginManager.getInstance().initWithContext(activity);
			// 检测升级
			UpgradeManager.getInstance().checkVersion();
			// 已登录则请求用户照片列表
			if (BabyTingLoginManager.getInstance().isLogin())
				new RequestUserPhotoList().execute();

			// 获取注册deviceId
			HttpManager.getInstance().getRegistDeviceID();
			// 设置友盟在线参数
			UmengReport.updateOnlineConfig(activity.getApplication());

			// 若为程序升级则清除老版数据
			if (isUpgrade(oldVersionCode, newVersionCode)) {
				// Old data is cleaned before the new version code is saved, so if the cleanup
				// throws, the next launch still sees an upgrade and repeats it.
				onAppUpgrade(oldVersionCode, newVersionCode);
			}

			// 保存当前版本号
			SharedPreferencesUtil.putInt("key_old_version_code", newVersionCode);
			// 应用程序累计启动天数
			addStartedDays();

			// 首次启动时间
			if (SharedPreferencesUtil.getLong("key_first_boot_time", 0) == 0) {
				// Written only when absent, so it keeps the Unix seconds of the first launch.
				SharedPreferencesUtil.putLong("key_first_boot_time",
						System.currentTimeMillis() / 1000);
			}

			// 当前已下载的数量
			int count = SharedPreferencesUtil.getInt("key_current_downloaded_count", -1);
			// -1 marks an unset value; the downloaded count is computed from the database only the
			// first time.
			if (count == -1) {
				int downloadedCount = StorySql.getInstance().getDownloadedStoryCount();
				SharedPreferencesUtil.putInt("key_current_downloaded_count",
						downloadedCount);
			}

			// 发起配置、热词、分享、闪屏等请求
			JceHttpRequestSet requestSet = new JceHttpRequestSet();
			// The config, hot-word, share and splash requests are always batched; the statistics
			// requests below are added conditionally before the batch is sent asynchronously.
			requestSet.addHttpRequest(new RequestGetLCConfig());
			requestSet.addHttpRequest(new RequestGetHotWords());
			requestSet.addHttpRequest(new RequestGetShareMsg());
			requestSet.addHttpRequest(new RequestGetSplash());

			JceTimeStamp timeStamp = JceTimeStampSql.getInstance().find("stat", "listenCourse");
			// Listen-course statistics are sent only when a previous request time is stored and it
			// falls on a different calendar day; with no stored timestamp the request is not
			// added.
			if (timeStamp != null
					&& !TimeUtil.getYearMonthDayWithMsecSplitBy_(System.currentTimeMillis()).equals(
							TimeUtil.getYearMonthDayWithMsecSplitBy_(timeStamp.requestTime)))
				requestSet.addHttpRequest(new RequestListenCourse());

			ArrayList<StoryClickData> clickDatas = StoryClickDataSql.getInstance().findAll();
			// Stored click records are uploaded only when there is at least one.
			if (clickDatas != null && clickDatas.size() > 0)
				requestSet.addHttpRequest(new RequestListenStory(clickDatas));

			requestSet.excuteAsync(1);

			// 初始化下载
			ArrayList<Story> iStoryList = StorySql.getInstance().findDownloadingStoryList();
			// Stories still marked as downloading get the selected storage device key in memory
			// and a default device label in their deviceKey column, inside one transaction. The
			// list is then handed back to the download controller even if the loop threw.
			if (iStoryList != null && iStoryList.size() > 0) {
				EntityManager.getInstance().getWriter().beginTransaction();
				try {
					StorySql iStorySql =  StorySql.getInstance();
					for (Story iStory : iStoryList) {
						iStory.deviceKey = StorageManager.getInstance().getSelectedDeviceKey();
						iStorySql.update(iStory.storyId, iStory.modeType, "deviceKey", "默认存储设备");
					}
					EntityManager.getInstance().getWriter().setTransactionSuccessful();
				} catch (Exception e) {
				} finally {
					EntityManager.getInstance().getWriter().endTransaction();
				}
				
				StoryDownloadController.getInstance().downloadStoryList(iStoryList, false);
			}
			// 初始化首页数据库数据
			HomepageDataController.getInstance().initHomepageDBData();

			// 上报美国故事被播放次数
			reportUSStoryClickIncrement();

			// 初始化最近歌单
			LatestPlaylistController.getInstance().init();
			// 初始化隐藏优惠券信息
			PresentController.init();
			// 初始化模式父类型和子类型的对应关系
			CategoryOptimizer.getInstance().init();
			// 初始化播放历史
			StoryPlayHistoryController.getInstance().getHistoryMixStoryList();
			// Reports the network type once per launch; other network types send no event.
			NetUtils.NetType iNetType = NetUtils.getNetType();
			if (iNetType == NetUtils.NetType.NET_WIFI) {
				UmengReport.onEvent("44114", "Wifi");
			} else if (iNetType == com.telsarel.babyting.utils.NetUtils.NetType.NET_3G) {
				UmengReport.onEvent("44114", "3G");
			} else if (iNetType == com.telsarel.babyting.utils.NetUtils.NetType.NET_2G) {
				UmengReport.onEvent("44114", "2G");
			} else if (iNetType == com.telsarel.babyting.utils.NetUtils.NetType.NET_4G) {
				UmengReport.onEvent("44114", "4G");
			}
			//未读消息计数更新
			int systemMsgCut = MessageProvider.getUnReadSystemMessageCount(activity);
			int showMsgCut = MessageProvider.getUnReadBabyShowMessageCount(activity);
			int commentMsgCnt = MessageProvider.getUnReadCommentMessageCount(activity);
			// Unread counts from the message provider set the three message badges.
			NewPointController.MY_MESSAGE_SYSTEM.setNewCount(systemMsgCut);
			NewPointController.MY_MESSAGE_SHOW.setNewCount(showMsgCut);
			NewPointController.MY_MESSAGE_COMMENT.setNewCount(commentMsgCnt);
		}
	}

	/**
	 * 上报美国故事播放统计次数
	 */
	private void reportUSStoryClickIncrement() {
		// Uploads US story click counts when no timestamp is stored for command 510, or when the
		// stored request time is on a different calendar day. A null or empty list sends nothing.
		TimeStamp timeStamp = TimeStampSql.getInstance().findByCMDId(510);
		if (timeStamp == null
				|| !TimeUtil.getYearMonthDayWithMsecSplitBy_(System.currentTimeMillis()).equals(
						TimeUtil.getYearMonthDayWithMsecSplitBy_(timeStamp.requestTime))) {
			ArrayList<USStoryClickData> list = USStoryClickDataSql.getInstance().findAll();
			if (list != null && list.size() > 0) {
				ReportUSStoryClickIncrement report = new ReportUSStoryClickIncrement(list, 0);
				report.execute();
			}
		}
	}

	/***
	 * 若为程序升级则清除老版不必要的数据
	 * 
	 * @param oldVersionCode
	 * @param newVersionCode
	 */
	@SuppressWarnings("deprecation")
	private void onAppUpgrade(int oldVersionCode, int newVersionCode) {
		// 删除接口请求时间控制
		TimeStampSql.getInstance().deleteAll();
		JceTimeStampSql.getInstance().deleteAll();

		// 删除收藏关系数据
		CollectionRelationSql.getInstance().deleteAll();
		AlbumStoryRelationSql.getInstance().deleteAll();
		// 删除优惠券数据
		CargoSql.getInstance().deleteAll();
		CollectionSql.getInstance().deleteAll();
		// 删除引导页Banner数据库
		BannerSql.getInstance().deleteAll();
		// 标记为首次启动
		SharedPreferencesUtil.putBoolean("key_is_first_boot", true);
		// 不再显示升级(删除不再提示更新的冗余数据)
		SharedPreferencesUtil.remove("key_not_show_upgrade_day");
		SharedPreferencesUtil.remove("key_not_show_upgrade_version");

		// 课程使用次数为Integer.MIN_VALUE时清除相关Key
		if (SharedPreferencesUtil.getInt("key_course_use_times", 0) == Integer.MIN_VALUE) {
			// Only Integer.MIN_VALUE triggers this cleanup; the default 0 returned for a missing
			// key does not.
			SharedPreferencesUtil.remove("key_course_first_use_time");
			SharedPreferencesUtil.remove("key_course_use_times");
		}
		// 清除应用累计启动次数
		SharedPreferencesUtil.remove("key_application_use_times");

		// 删除应用程序缓存
		if (oldVersionCode <= 16)
			deleteCacheFiles();
		// Each threshold applies to every upgrade from below it, so upgrading from version 15 runs
		// all of the version-gated blocks.
		if (oldVersionCode < 19) {
			// Push defaults to on only if the user never set the preference.
			if (!SharedPreferencesUtil.contains("key_push"))
				SharedPreferencesUtil.putBoolean("key_push", true);
		}
		// 重置收藏夹的故事类型
		if (oldVersionCode < 24) {
			ArrayList<Folder> customPlaylists = FavorController.getInstance()
					.getAllFavorListFolders();
			if (customPlaylists != null && customPlaylists.size() > 0) {
				EntityManager.getInstance().getWriter().beginTransaction();
				try {
					for (Folder iFolder : customPlaylists) {
						// Empty folders get storyType -1, and non-empty ones get 0.
						if (iFolder.contentCount <= 0) {
							FolderSql.getInstance().update(iFolder.folderId, "storyType",
									String.valueOf(-1));
						} else {
							FolderSql.getInstance().update(iFolder.folderId, "storyType",
									String.valueOf(0));
						}
					}
					EntityManager.getInstance().getWriter().setTransactionSuccessful();
				} catch (Exception e) {
				} finally {
					EntityManager.getInstance().getWriter().endTransaction();
				}
			}
		}
		// 清空最新歌单表的自身deviceId
		if (oldVersionCode < 36) {
			LatestPlaylistSql.getInstance().deleteAll();
			SharedPreferencesUtil.remove("key_jce_device_id");
		}

		// 清空原先保存的登录信息
		if (oldVersionCode < 41) {
			SharedPreferencesUtil.remove("key_tecent_login_json");
			SharedPreferencesUtil.remove("key_baby_info_json");
		}

		// 为部分已下载和下载中的故事重命名文件
		if (oldVersionCode < 94) {
			try {
				// Renames each story file at the unsuffixed path to the L-suffixed path, skipping
				// missing files; any exception abandons the remaining renames.
				ArrayList<Story> stories = StorySql.getInstance().findDownloadedStoryList(1, 101);
				if (stories != null) {
					for (Story story : stories) {
						File file = new File(story.getDownloadFilePath(""));
						if (file.exists()) {
							file.renameTo(new File(story.getDownloadFilePath("L")));
						}
					}
				}

				// Applies the same rename to the temporary files of stories still downloading.
				ArrayList<Story> stories1 = StorySql.getInstance().findDownloadStoryList(2, 1, 101);
				if (stories1 != null) {
					for (Story story : stories1) {
						File file = new File(story.getDownloadTempFilePath(""));
						if (file.exists()) {
							file.renameTo(new File(story.getDownloadTempFilePath("L")));
						}
					}
				}
			} catch (Exception e) {
			}
		}

		SharedPreferencesUtil.remove("key_notification_crash");
	}

	private void deleteCacheFiles() {
		// Lists old download files whose names start with a digit and takes the part before the
		// first dot as a story id; for example, 12345.mp3 gives 12345.
		String[] downloadFileNames = new File(FileUtils.getDeviceStorage().getOldExternanFilesDir())
				.list(new FilenameFilter() {

					@Override
					public boolean accept(File file, String fileName) {
						return Character.isDigit(fileName.charAt(0));
					}
				});

		// list returns null for a missing or unreadable directory, and then nothing is deleted.
		if (downloadFileNames == null) {
			return;
		}

		final Vector<String> storyIds = new Vector<String>();
		for (String downloadFileName : downloadFileNames) {
			storyIds.add(downloadFileName.substring(0, downloadFileName.indexOf(".")));
		}

		// Keeps image files that start with story and contain a known id, or that start with a
		// digit; all others are listed and deleted. With no download files the id loop never runs,
		// so every file in the image directory is listed and deleted.
		File[] cacheFiles = new File(FileUtils.getDeviceStorage().getOldExternanImagesDir())
				.listFiles(new FilenameFilter() {

					@Override
					public boolean accept(File dir, String filename) {
						boolean result = true;
						for (String id : storyIds) {
							if ((filename.contains(id) && filename.startsWith("story"))
									|| Character.isDigit(filename.charAt(0))) {
								result = false;
								break;
							}
						}
						return result;
					}
				});

		if (cacheFiles != null) {
			for (File temp : cacheFiles) {
				temp.delete();
			}
		}
	}

	public void onSplashFinished() {
		// Only the upgrade path shows the progress bar, and it jumps to 100% here.
		if (mDataInitProgress.getVisibility() == View.VISIBLE) {
			mDataInitProgress.setProgress(100);
			mDataInitTip.setText("初始化数据100%");
		}

		if (mSplashAudioPlayer != null) {
			try {
				mSplashAudioPlayer.stop();
				mSplashAudioPlayer.release();
			} catch (Exception e) {
				KPLog.w(e);
			} catch (Error e) {
				KPLog.w(e);
			}
		}
		// Stops the progress chain so it cannot update the bar after the hand-off.
		mInitHandler.removeMessages(REFRESH_UPGRADE_PROGRESS);
		// 播放历史记录
		int iTag = SharedPreferencesUtil.getInt("key_play_history_record", 0);
		// key_play_history_record 1 replays the most recently played story; any non-zero value
		// resumes the smart bar.
		if (iTag != 0) {
			// 上次播放的单曲
			if (iTag == 1) {
				Story story = StorySql.getInstance().findlLatestPlayStory();
				if (story != null) {
					ArrayList<Story> list = new ArrayList<Story>();
					list.add(story);
					StoryPlayController.getInstance().playStoryList(getActivity(), 0, story, list,
							false, false);
				}
			}
			SmartBarController.getInstance().resumeSmartBar();
		}
		// The jump action is stored on the activity's intent under JUP_TAG only when the user
		// tapped the action button or the image.
		if (isSplashBtnClick && mSplash != null && getActivity() != null
				&& getActivity().getIntent() != null) {
			BannerSkipController.JumpAction action = new BannerSkipController.JumpAction(
					mSplash.runBtnUrl, "", "", "闪屏");
			getActivity().getIntent().putExtra("JUP_TAG", action);
		}
		// The welcome page replaces the home tab whenever showWelcome starts it.
		if (!showWelcome()) {
			changeTab(BabyTingActivity.Tab.TAB_HOME);
		}

		MyAlbumController.requestGetMyAlbum();
	}

	public boolean showWelcome() {
		// 判断是否引导页
		boolean isFirstBoot = SharedPreferencesUtil.getBoolean("key_is_first_boot", true);
		if (isFirstBoot) {
			if (SharedPreferencesUtil.contains("key_is_first_boot")) {
				if (WelcomeFragment.welcome_pic_res_old_user.length > 0) {
					startFragment(WelcomeFragment.class, null, null, false);
					return true;
				}
			} else {
				if (WelcomeFragment.welcome_pic_res_new_user.length > 0) {
					startFragment(WelcomeFragment.class, null, null, false);
					return true;
				}
			}
		}
		SharedPreferencesUtil.putBoolean("key_is_first_boot", false);
		return false;
	}

	private void addStartedDays() {
		// Counts the distinct calendar days the app was started on. The stored time and the total
		// change only when the day differs; for example, starts on days 100, 100 and 101 give a
		// total of 2.
		long lastStartMS = SharedPreferencesUtil.getLong("key_system_last_start_time", 0);
		long totalStartedDay = SharedPreferencesUtil.getLong("key_system_totalstart_days", 0);
		Time lastStartTime = new Time();

		if (lastStartMS != 0) {
			lastStartTime.set(lastStartMS);
			Time curTime = new Time();
			curTime.setToNow();
			// Year plus day-of-year compares local calendar dates, so two starts at 23:59 and
			// 00:01 count as two days.
			if (curTime.year != lastStartTime.year || curTime.yearDay != lastStartTime.yearDay) {
				lastStartTime.set(curTime);
				SharedPreferencesUtil.putLong("key_system_last_start_time",
						System.currentTimeMillis());

				totalStartedDay++;
				SharedPreferencesUtil.putLong("key_system_totalstart_days",
						totalStartedDay);
			}
		} else {
			long curMS = System.currentTimeMillis();
			lastStartTime.set(curMS);
			SharedPreferencesUtil.putLong("key_system_last_start_time", curMS);

			totalStartedDay++;
			SharedPreferencesUtil.putLong("key_system_totalstart_days",
					totalStartedDay);
		}
	}

	/**
	 * Checked together with the isVideo argument in showDefaultSplash; onCreate sets it to false.
	 */
	private boolean isSupportVideoSplash = false;
	
	/**
	 * Indexed by AppSetting.SPLASH_ICON - 1 in showDefaultSplash, after a range check against this
	 * array's length.
	 */
	private final int[] mShoufaIcons = new int[] {
			R.drawable.splash_yingyongbao, R.drawable.splash_baidu, R.drawable.splash_anzhi,
			R.drawable.splash_360, R.drawable.splash_oppo, R.drawable.splash_huawei,
			R.drawable.splash_pp_taobao_uc, R.drawable.splash_baidu_family, R.drawable.splash_sogou,
			R.drawable.splash_xiaomi };

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
}
