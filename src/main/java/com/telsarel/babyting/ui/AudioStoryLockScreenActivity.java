/*
 * Lock-screen audio player screen. It shows the current story's picture, a blurred copy of that
 * picture as the background, scrolling lyrics, an optional store advertisement, a present icon, a
 * seek bar and transport buttons. On resume it registers PlayUiListener with the
 * StoryPlayController singleton and rebuilds the UI from the player's current state. After that,
 * player and play-limit callbacks flow into PlayControlLayout (seek bar, times, play button) and
 * LrcPager (lyrics, pictures, ads). The helper objects are built in onCreate in a fixed order
 * because PagerLayout reads mLrcPager's layout. finish() and onDestroy detach the listener again.
 * Back is swallowed, and a rightward swipe that did not begin on the seek bar closes the screen.
 */
package com.telsarel.babyting.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Advertisement;
import com.telsarel.babyting.database.entity.Present;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.AdvertisementSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.imageload.ImageDisplayListener;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.UIImageLoadListener;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.lrc.LyricLogic;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.AdvertisementController;
import com.telsarel.babyting.ui.controller.BabytingAction;
import com.telsarel.babyting.ui.controller.PlayItemPlayLimitController;
import com.telsarel.babyting.ui.controller.PlayItemPlayModeController;
import com.telsarel.babyting.ui.controller.PlayTimerController;
import com.telsarel.babyting.ui.controller.PresentController;
import com.telsarel.babyting.ui.controller.SmartBarController;
import com.telsarel.babyting.ui.controller.StoryListController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.view.BitmapAlphaAnimation;
import com.telsarel.babyting.ui.view.CustomHWRateImageView;
import com.telsarel.babyting.ui.view.KPCheckBox;
import com.telsarel.babyting.ui.view.KPLrcView;
import com.telsarel.babyting.ui.view.KPPoint;
import com.telsarel.babyting.ui.view.KPScrollView;
import com.telsarel.babyting.ui.view.PlayViewPager;
import com.telsarel.babyting.ui.view.StoryShowImageView;
import com.telsarel.babyting.ui.view.ViewAdapter;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.ImageUtil;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the advertisement listener between onResume and finish(), receiving ads in
 * onGetAdvertisements, and as an UmengPage whose name comes from getPageName.
 */
public class AudioStoryLockScreenActivity extends KPAbstractActivity implements UmengReport.UmengPage, AdvertisementController.AdvertisementListener {

	/**
	 * One instance serves as the UI listener, the lyric callback and the play-limit listener.
	 * onResume registers it and finish()/onDestroy remove it, so it never stays attached to a
	 * closed screen.
	 */
	private PlayUiListener mListener = new PlayUiListener();
	private LrcPager mLrcPager = null;
	/**
	 * Returned by getPageName and passed to BabytingAction as the source page when the store
	 * advertisement is tapped.
	 */
	public static final String PAGE_NAME = "锁屏音频播放";
	/**
	 * Tolerance in milliseconds for snapping progress to the end. For example, with a total of
	 * 120000 ms and a position of 118500 ms the gap is 1500, which is at most 1800, so the bar and
	 * time show 120000.
	 */
	public static final int prgSlop = 1800;
	private static final float FLOAT_100 = 100f;
	private static final int NUM_1000 = 1000;
	private PlayBgController mPlayBgController = null;
	private PlayControlLayout mPlayControlLayout = null;
	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch of the seek bar;
	 * dispatchTouchEvent reads it so that dragging the seek bar to the right does not close the
	 * screen.
	 */
	public boolean isSeekTouch = false;
	/**
	 * Swipe bookkeeping despite the names: x holds the X coordinate at ACTION_DOWN and y holds the
	 * X coordinate at ACTION_UP. Both return to 0 after every ACTION_UP, on seek release and on a
	 * long key press.
	 */
	int x = 0;
	int y = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Slides the screen in from the bottom; finish() plays the matching to_buttom_out exit so
		// opening and closing mirror each other.
		overridePendingTransition(R.anim.from_buttom_in, R.anim.no_alpha);
		setContentView(R.layout.activity_lock_play_audio);
		mPlayBgController = new PlayBgController((ImageView) findViewById(R.id.play_bg));
		mPlayControlLayout = new PlayControlLayout(findViewById(R.id.play_area_layout));
		// Inflated without a parent because PagerLayout's Adapter adds this layout into the
		// ViewPager itself.
		mLrcPager = new LrcPager(getLayoutInflater().inflate(R.layout.playaudio_dialog_lrc, null));
		// Must come after mLrcPager is assigned, since the PagerLayout constructor calls
		// mLrcPager.getLayout(). The instance is not stored, but the click and page listeners it
		// installs on views keep it alive.
		new PagerLayout(findViewById(R.id.rl_pager));
		// Sets a play module only when none is recorded (value 0), so a module chosen earlier is
		// kept.
		if (KPOperationStatReport.getCurrentPlayModule() == 0)
			KPOperationStatReport.setPlayModule(1000011);
		splash1 = (ImageView) findViewById(R.id.splash1);
		// The background must be an AnimationDrawable for the cast on the next line; starting it
		// in onCreate shows the frame animation as soon as the layout appears.
		splash1.setBackgroundResource(R.drawable.framebyframe);
		animationDrawable = (AnimationDrawable) splash1.getBackground();
		animationDrawable.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengReport.onEventBegin("44113");
		UmengReport.onResume(this);
		// Registration happens on every resume, and initPlayState then redraws everything from the
		// client's state instead of waiting for the next callback.
		StoryPlayController.getInstance().addListener(mListener);
		StoryPlayController.getInstance().setLrcCallBack(mListener);
		// Ads found while this screen is visible are routed to onGetAdvertisements; finish()
		// clears this listener again.
		AdvertisementController.setAdvertisementListener(this);
		initPlayState();
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// 锁屏时显示窗口
		final int bits = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		// Changes the flags on the LayoutParams object returned by getAttributes.
		winParams.flags |= bits;
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengReport.onPause(this);
	}

	@Override
	protected void onStart() {
		UmengReport.onPause(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		UmengReport.onEventEnd("44113");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		UmengReport.onEventEnd("44113");
		// Drops any pending arrow-hide message so its Runnable cannot reach this PagerLayout after
		// the activity is gone.
		ThreadManager.getMainThreadHandler().removeMessages(PagerLayout.HIDE_ARROW_MESSAGE);
		StoryPlayController.getInstance().removeListener(mListener);
		super.onDestroy();
		KPLog.i(AudioStoryLockScreenActivity.class.getName());
		// ScreenOnOff.keyguardLock is a static field; when something has set it, the system
		// keyguard is re-enabled as this screen is destroyed.
		if (ScreenOnOff.keyguardLock != null) {
			ScreenOnOff.keyguardLock.reenableKeyguard();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes Back, so the key cannot close the lock-screen player; every
			// other key goes to the default handling.
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void finish() {
		super.finish();
		// Teardown runs after super.finish(): the advertisement listener, UI listener and lyric
		// callback are cleared so the player no longer calls into this activity.
		AdvertisementController.setAdvertisementListener(null);
		SharedPreferencesUtil.putBoolean("key_is_exit_from_miaomiao", false);
		StoryPlayController.getInstance().removeListener(mListener);
		StoryPlayController.getInstance().setLrcCallBack(null);
		// overridePendingTransition must follow finish() for the exit animation to apply to this
		// closing transition.
		overridePendingTransition(R.anim.no_alpha, R.anim.to_buttom_out);
		SmartBarController.getInstance().resumeSmartBar();
	}

	/**
	 * 初始化播放状态
	 */
	private void initPlayState() {
		// The client may be null; in that case iCurStory stays null and only the background is
		// reset.
		AudioClient iClient = StoryPlayController.getInstance().getClient();
		Story iCurStory = null;
		if (iClient != null) {
			iCurStory = (Story) iClient.getCurItem();
			if (iCurStory != null) {
				// Copies the persisted counters and localType from the database record into the
				// in-memory story object the player holds; a missing record leaves the in-memory
				// values unchanged.
				Story dbStory = StorySql.getInstance().findStoryById(iCurStory.storyId, iCurStory.modeType);
				if (dbStory != null) {
					iCurStory.commentCount = dbStory.commentCount;
					iCurStory.personalClickCount = dbStory.personalClickCount;
					iCurStory.supportCount = dbStory.supportCount;
					iCurStory.lastSupport = dbStory.lastSupport;
					iCurStory.hitCountDaily = dbStory.hitCountDaily;
					iCurStory.hitCount = dbStory.hitCount;
					iCurStory.localType = dbStory.localType;
				}
				if (mLrcPager != null) {
					mLrcPager.setCurrentPlayingStoryPicture(iCurStory);
					// Loads lyrics at position 0 and stores the resulting LyricLogic in
					// StoryPlayController (last argument true), so later loads of the same story
					// reuse it.
					mLrcPager.loadLrc(iCurStory, 0, true);
					mLrcPager.refreshStoreAdvertisement(iCurStory);
				}
			}
		}
		if (mPlayBgController != null)
			mPlayBgController.init();
		if (iCurStory != null)
			resetUiPlayState(iCurStory);
	}

	/**
	 * 重置UI的播放状态
	 */
	public void resetUiPlayState(Story story) {
		// When story is non-null the client is dereferenced without a check, so callers must pass
		// a story only when a client exists, as initPlayState does.
		AudioClient iClient = StoryPlayController.getInstance().getClient();
		if (story != null) {
			setTitle(story.storyName);
			// The spinner replaces the play button only while the client is both playing and
			// loading; a paused client always shows the button.
			if (iClient.isPlaying()) {
				if (iClient.isLoading())
					mPlayControlLayout.showLoading();
				else
					mPlayControlLayout.hideLoading();
				mPlayControlLayout.setPlayBtnState(true);
			} else {
				mPlayControlLayout.hideLoading();
				mPlayControlLayout.setPlayBtnState(false);
			}
			int totalTime = iClient.getDuration();
			// A duration of 0 or less means the length is not known yet, so the seek bar max,
			// buffer and progress keep their current values.
			if (totalTime > 0) {
				mPlayControlLayout.setTotalTime(totalTime);
				// getBufferTime is treated as a percentage of the duration. For example, 40
				// percent of 200000 ms gives a secondary progress of 80000 ms.
				mPlayControlLayout.setBufferTime((int) (iClient.getBufferTime() * totalTime / (FLOAT_100)));
				int curPrg = iClient.getCurrentPosition();
				if (Math.abs(totalTime - curPrg) <= prgSlop) {
					curPrg = totalTime;
				}
				mPlayControlLayout.setCurrentPlayTime(curPrg);
			}
		} else {
			mPlayControlLayout.hideLoading();
			mPlayControlLayout.setPlayBtnState(false);
		}
	}

	@Override
	public void onGetAdvertisements(final Story iStory, final ArrayList<Advertisement> advertisements) {
		KPLog.i("lizisong", "onGetAdvertisements Story:" + iStory.storyName + "   Advs:" + advertisements.toString());
		// Runs on the UI thread because it changes views in LrcPager.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The ads are ignored if playback has moved to another story since they were
				// requested.
				Story story = (Story) StoryPlayController.getInstance().getListLogic().getItem();
				if (story != null && story.equals(iStory)) {
					KPLog.i("lizisong", "onGetAdvertisements CurrentPlayStory:" + story.storyName);
					final ArrayList<Advertisement> advs = new ArrayList<Advertisement>();
					Advertisement storeAdv = null;
					for (Advertisement adv : advertisements) {
						// The first ad with target type 4 for a story with modeType 1, or target
						// type 13 for modeType 0, becomes the store ad. Later matches are skipped,
						// and the non-matching ads are collected into advs.
						if ((adv.targetType == 4 && story.modeType == 1) || (adv.targetType == 13 && story.modeType == 0)) {
							if (storeAdv == null)
								storeAdv = adv;
						} else
							advs.add(adv);
					}
					// A null storeAdv hides the advertisement view, so a result with no matching
					// ad clears any cached ad shown earlier.
					mLrcPager.setCurrentPlayingStoryStoreAdv(iStory, storeAdv);
					KPLog.i("lizisong", "onGetAdvertisements setCurrentPlayingStoryStoreAdv:" + iStory.storyName);
					UmengReport.onEvent("61001", iStory.storyId);
				}
			}
		});
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	/**加载动画*/
	AnimationDrawable animationDrawable;
	ImageView splash1;

	/**
	 * 播放界面的图片加载显示控制
	 */
	private class PlayBgController {
		private ImageView mPlayBg = null;

		public PlayBgController(ImageView iBg) {
			mPlayBg = iBg;
		}

		public void init() {
			setPlayBg(null);
		}

		/**
		 * 先显示默认背景，iOrig可用时显示其模糊后的图片
		 * 
		 * @param iOrig
		 */
		public void setPlayBg(Bitmap iOrig) {
			// Catching Error as well lets a failure such as OutOfMemoryError while decoding the
			// default drawable fall back to a plain color resource.
			try {
				mPlayBg.setImageResource(R.drawable.play_bg_default);
			} catch (Exception | Error e) {
				mPlayBg.setImageResource(R.color.play_default_bg);
			}
			// Only a live bitmap is blurred; a null or recycled bitmap leaves the default
			// background in place.
			if (iOrig != null && !iOrig.isRecycled()) {
				// The blur runs on an AsyncTask background thread and the result is applied on the
				// UI thread in onPostExecute. Each call starts its own task, so the task that
				// finishes last sets the image.
				AsyncTask<Bitmap, Void, Bitmap> mBlurTask = new AsyncTask<Bitmap, Void, Bitmap>() {
					@Override
					protected Bitmap doInBackground(Bitmap... params) {
						return ImageUtil.blurAlbumAmeliorate(params[0]);
					}

					@Override
					protected void onPostExecute(Bitmap result) {
						if (mPlayBg != null && result != null && !result.isRecycled()) {
							mPlayBg.setImageBitmap(result);
						}
					}
				};
				mBlurTask.execute(iOrig);
			}
		}
	}

	/**
	 * 内部类，用来播放UI的监听UI
	 */
	private class PlayUiListener implements StoryPlayController.ListenerForUI, StoryPlayController.LrcCallBack, PlayItemPlayLimitController.TimeOrCountListener {

		@Override
		public void onBegin(PlayItemPlayLimitController.Timer_Type timerType, long aTotal) {
			if (mPlayControlLayout != null) {
				// A time limit arrives in milliseconds and is shown in seconds: 1800000 ms becomes
				// 1800. A count limit is shown as the number itself.
				if (timerType == PlayItemPlayLimitController.Timer_Type.MODE_TIME_LIMIT) {
					mPlayControlLayout.setTimerSecond((int) (aTotal / (NUM_1000)));
				} else {
					mPlayControlLayout.setTimerCount((int) aTotal);
				}
			}
		}

		@Override
		public void onFinish(PlayItemPlayLimitController.Timer_Type timerType) {
			if (mPlayControlLayout != null) {
				// When a limit ends, the timer text is cleared, the button shows the stopped
				// state, and progress is redrawn with the same end-snapping rule as
				// resetUiPlayState.
				mPlayControlLayout.resetTimer();
				mPlayControlLayout.setPlayBtnState(false);
				AudioClient iClient = StoryPlayController.getInstance().getClient();
				if (iClient != null) {
					int totalTime = iClient.getDuration();
					if (totalTime > 0) {
						mPlayControlLayout.setTotalTime(totalTime);
						mPlayControlLayout.setBufferTime((int) (iClient.getBufferTime() * totalTime / (FLOAT_100)));
						int curPrg = iClient.getCurrentPosition();
						if (Math.abs(totalTime - curPrg) <= prgSlop) {
							curPrg = totalTime;
						}
						mPlayControlLayout.setCurrentPlayTime(curPrg);
					}
				}
			}
		}

		@Override
		public void onCancel(PlayItemPlayLimitController.Timer_Type timerType) {
			if (mPlayControlLayout != null) {
				mPlayControlLayout.resetTimer();
			}
		}

		@Override
		public void onProcess(PlayItemPlayLimitController.Timer_Type timerType, long aProcess, long aTotal) {
			if (mPlayControlLayout != null) {
				// Count mode shows aProcess directly. Time mode shows the remaining seconds: total
				// 600000 and process 450000 give (600000 - 450000) / 1000 = 150. Any other type
				// clears the timer.
				if (timerType == PlayItemPlayLimitController.Timer_Type.MODE_COUNT_LIMIT) {
					mPlayControlLayout.setTimerCount((int) aProcess);
				} else if (timerType == PlayItemPlayLimitController.Timer_Type.MODE_TIME_LIMIT) {
					mPlayControlLayout.setTimerSecond((int) ((aTotal - aProcess) / (NUM_1000)));
				} else {
					mPlayControlLayout.resetTimer();
				}
			}
		}

		@Override
		public void forceUpdateLrc() {
			// Callers may be off the UI thread, so the forced redraw at the current position is
			// posted with runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AudioClient iClient = StoryPlayController.getInstance().getClient();
					if (mLrcPager != null && iClient != null) {
						mLrcPager.updateLrc(false, iClient.getCurrentPosition(), true);
					}
				}
			});
		}

		@Override
		public void lrcDecodeError() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					AudioClient iClient = StoryPlayController.getInstance().getClient();
					if (iClient != null) {
						Story iPlayStory = (Story) iClient.getCurItem();
						if (iPlayStory != null) {
							// Clearing lrcurl makes every later loadLrc for this story object take
							// the no-lyrics branch, so a broken lyric file is not decoded again.
							iPlayStory.lrcurl = "";
							mLrcPager.disableLrc();
						}
					}
				}
			});
		}

		@Override
		public void onBufferUpdata(int aCurTime, int aTotalTime) {
			if (mPlayControlLayout != null) {
				// Scales the buffered fraction to the seek bar's millisecond range. The float cast
				// avoids integer division: 30 of 100 with a max of 200000 gives 60000 instead of
				// 0.
				int bufferTime = (int) (mPlayControlLayout.getTotalTime() * ((float) aCurTime / aTotalTime));
				// Setting the secondary progress only when it changes avoids redundant seek bar
				// redraws on frequent buffer callbacks.
				if (mPlayControlLayout.getBufferTime() != bufferTime) {
					mPlayControlLayout.setBufferTime(bufferTime);
				}
			}
		}

		@Override
		public void onGetTotalTime(int aTotalTime) {
			// Zero or negative totals are ignored so that a known length is not wiped.
			if (mPlayControlLayout != null && aTotalTime > 0) {
				mPlayControlLayout.setTotalTime(aTotalTime);
			}
		}

		@Override
		public void onStart() {
			if (mPlayControlLayout != null) {
				mPlayControlLayout.hideLoading();
				mPlayControlLayout.setPlayBtnState(true);
			}
		}

		@Override
		public void onPause() {
			if (mPlayControlLayout != null) {
				mPlayControlLayout.hideLoading();
				mPlayControlLayout.setPlayBtnState(false);
			}
		}

		@Override
		public void onLoading() {
			if (mPlayControlLayout != null) {
				mPlayControlLayout.showLoading();
			}
		}

		@Override
		public void onError(int aStatus) {
			KPLog.e("Randy", "Randy Player Error:" + aStatus);
			if (mPlayControlLayout != null) {
				mPlayControlLayout.hideLoading();
				mPlayControlLayout.setPlayBtnState(false);
			}
		}

		@Override
		public void onChangeItem(PlayItem aItem) {
			if (aItem != null) {
				Story iNewStory = (Story) aItem;
				// A positive isNew flag is cleared in the database as soon as the story starts
				// playing here.
				if (iNewStory.isNew > 0) {
					StorySql.getInstance().update(iNewStory.storyId, iNewStory.modeType, "isNew", String.valueOf(0));
				}
				// Same counter refresh as initPlayState, except that localType is not copied on
				// this path.
				Story dbStory = StorySql.getInstance().findStoryById(iNewStory.storyId, iNewStory.modeType);
				if (dbStory != null) {
					iNewStory.commentCount = dbStory.commentCount;
					iNewStory.personalClickCount = dbStory.personalClickCount;
					iNewStory.supportCount = dbStory.supportCount;
					iNewStory.lastSupport = dbStory.lastSupport;
					iNewStory.hitCountDaily = dbStory.hitCountDaily;
					iNewStory.hitCount = dbStory.hitCount;
				}
				if (iNewStory.storyName != null) {
					setTitle(iNewStory.storyName);
				}
				else {
					setTitle("");
				}
				// storySlen is in seconds and the seek bar works in milliseconds, so 95 becomes
				// 95000. onGetTotalTime overwrites this with the player's value when it reports
				// one.
				int duration = iNewStory.storySlen * 1000;
				if (mPlayControlLayout != null) {
					mPlayControlLayout.setTotalTime(duration);
					// Progress and buffer restart at zero for the new item; the play button then
					// mirrors whether the client is already playing.
					mPlayControlLayout.resetCurrentPlayTime();
					mPlayControlLayout.setBufferTime(0);
					AudioClient iClient = StoryPlayController.getInstance().getClient();
					if (iClient != null && iClient.isPlaying()) {
						mPlayControlLayout.setPlayBtnState(true);
					} else {
						mPlayControlLayout.setPlayBtnState(false);
					}
				}

				if (mLrcPager != null) {
					// Refreshes the picture, reloads lyrics from position 0 and looks up the store
					// ad for the new story, in the same order as initPlayState.
					mLrcPager.setCurrentPlayingStoryPicture(iNewStory);
					mLrcPager.loadLrc(iNewStory, 0, true);
					mLrcPager.refreshStoreAdvertisement(iNewStory);
				}
			}
		}

		@Override
		public void onPlayTime(int aCurTime) {
			if (mPlayControlLayout != null)
				mPlayControlLayout.setCurrentPlayTime(aCurTime);

			// The client is used without a null check here. The story progress is passed on as a
			// whole percentage: 45000 of 180000 ms gives 25.
			int duration = StoryPlayController.getInstance().getClient().getDuration();
			if (duration > 0) {
				PresentController.onActionPlayStoryProgress(aCurTime * 100 / duration);
			}
		}

		@Override
		public void onComplete(boolean isPlayFinish) {
			// Only the bar and time reset on completion; the play button state is left to onPause
			// or onChangeItem.
			if (mPlayControlLayout != null)
				mPlayControlLayout.resetCurrentPlayTime();
		}

	}

	/**
	 * Lyric page with a five-value status machine: INIT, then PACKING, then PACKED, then
	 * RELEASING, then RELEASED, and back to PACKING. Packed shows a two-line strip under the story
	 * picture; released shows full scrollable lyrics. Requests made during PACKING or RELEASING
	 * are ignored.
	 */
	private class LrcPager implements KPScrollView.OnScrollStateListener, LyricLogic.OnDecodeFinishListener {

		private View mLayout = null;
		private KPLrcView mLRCView = null;
		private KPScrollView mLrcSrollView = null;
		private CustomHWRateImageView mStoryPicAdvImageView = null;
		public StoryShowImageView playingStoryPic = null;
		private CustomHWRateImageView mPresentImage;
		private View mPresentCloseBtn;

		/**
		 * Created in the constructor, which runs from onCreate, so the Handler is bound to the
		 * main looper and handleMessage touches views on the UI thread.
		 */
		private LrcTimeHandler mLrcRefreshHandler = null;// 更新歌词显示的worker
		/**
		 * Height of the packed strip: two lyric lines plus 15 percent of the lyric text size. With
		 * a line height of 40 px and a text size of 30 px this is round(80 + 4.5) = 85.
		 */
		private int mPackUpHeight = 0;
		/**
		 * Half the page height, set at the first layout and used as the lyric view's top and
		 * bottom padding whenever lyrics are released.
		 */
		private int mLrcPaddingTop = 0;
		/**
		 * False after disableLrc; it blocks updateLrc and makes canPackUp and canRelease return
		 * false, so taps do nothing while there are no lyrics.
		 */
		private volatile boolean isLrcContains = true;

		private Animation mPackUpAnim;
		private Animation mReleaseAnim;
		private Animation mPicVisibleAnim;
		private Animation mPicHideAnim;

		private final byte STATUS_INIT = 0;
		private final byte STATUS_PACKING = 1;
		private final byte STATUS_PACKED = 2;
		private final byte STATUS_RELEASING = 3;
		private final byte STATUS_RELEASED = 4;
		private byte status = STATUS_INIT;
		/**
		 * Extra fraction of the text size added to the packed height; loadLrc sizes the current
		 * line with the same 1.15 factor.
		 */
		private final float CUR_LYRIC_INC = 0.15f;

		public LrcPager(View aLayout) {
			mLayout = aLayout;
			if (aLayout == null) {
				// A null layout fails fast here instead of causing a NullPointerException later in
				// initField.
				throw new RuntimeException("LrcLayout初始化出错!");
			}
			initField();
		}

		public boolean canPackUp() {
			return isLrcContains && (status == STATUS_RELEASED || status == STATUS_INIT);
		}

		public boolean canRelease() {
			return isLrcContains && (status == STATUS_PACKED || status == STATUS_INIT);
		}

		public View getLayout() {
			return mLayout;
		}

		private void initField() {
			View iLayout = mLayout;
			mLRCView = (KPLrcView) iLayout.findViewById(R.id.c_LrcText);
			// Computed before layout because it only depends on the lyric view's line height and a
			// dimension resource.
			mPackUpHeight = Math.round(mLRCView.getLineHeight() * 2 + CUR_LYRIC_INC * getResources().getDimensionPixelSize(R.dimen.play_lrc_text));
			mLrcSrollView = (KPScrollView) iLayout.findViewById(R.id.c_LrcScrollView);
			playingStoryPic = (StoryShowImageView) iLayout.findViewById(R.id.story_picture);
			mStoryPicAdvImageView = (CustomHWRateImageView) iLayout.findViewById(R.id.story_picture_adv);
			mPresentImage = (CustomHWRateImageView) iLayout.findViewById(R.id.present_image);
			mPresentCloseBtn = iLayout.findViewById(R.id.present_close_btn);
			// The ad and present views are handed to the story picture view, which then works with
			// those overlays alongside the picture.
			playingStoryPic.setAdvView(mStoryPicAdvImageView);
			playingStoryPic.setPresentView(mPresentImage);
			mLrcSrollView.setTouchAble(true);
			mLrcSrollView.setOnScrollStateListener(this);
			mLrcSrollView.setVerticalFadingEdgeEnabled(true);
			mLrcSrollView.setFadingEdgeLength(100);
			mLrcRefreshHandler = new LrcTimeHandler();
			// The tag lets code that only holds the layout view get back to this pager.
			iLayout.setTag(this);
			mLrcSrollView.setOnLayoutListener(new KPScrollView.OnLayoutListener() {
				@Override
				public void onLayouted(int l, int t, int r, int b) {
					// Acts only in INIT: the first layout is the earliest point where the page
					// height is known. startPackUp then moves status to PACKING, so later layout
					// passes skip this block.
					if (status == STATUS_INIT) {
						mLrcPaddingTop = mLayout.getHeight() / 2;
						mLRCView.setPadding(0, mLrcPaddingTop, 0, mLrcPaddingTop);
						startPackUp(false);
					}
				}
			});

			mLrcSrollView.setClickListener(new KPScrollView.ClickListener() {
				@Override
				public void onClick(View iView) {
					// A tap toggles between the states: from PACKED or INIT it releases, from
					// RELEASED it packs up; during an animation neither branch runs.
					if (canRelease()) {
						startRelease(true);
					} else if (canPackUp()) {
						startPackUp(true);
					}
				}
			});
			// The story picture's bottom margin equals the packed strip height, so the two visible
			// lyric lines sit below the picture.
			ViewAdapter.setMarginBottom(playingStoryPic, mPackUpHeight, false);

		}

		public void enableLrc() {
			isLrcContains = true;
		}

		public void disableLrc() {
			isLrcContains = false;
			mLRCView.setText("");// 先清空歌词，否则用户看不到，过于突兀
			// Lyrics left fully released would be an empty panel, so they are packed; a packed or
			// animating pager is left as it is.
			if (status == STATUS_RELEASED)
				startPackUp(true);
		}

		/**
		 * 设置当前播放的Story的配图
		 * 
		 * @param curStory
		 */
		public void setCurrentPlayingStoryPicture(Story curStory) {
			// PresentController is told about every story shown, before the picture is resolved.
			PresentController.onActionPlayStory(curStory);

			String picurl = curStory.getStoryPicUrl();
			// A null or empty URL shows the local default picture without a network load and
			// leaves the background untouched.
			if (picurl == null || picurl.equals("")) {
				playingStoryPic.setImageResource(R.drawable.local_default_storypic);
			} else {
				ImageLoader.getInstance().displayImage(picurl, playingStoryPic, R.drawable.default_storypic, new UIImageLoadListener() {
					@Override
					public void onImageLoadComplete(Bitmap bitmap) {
						// A successful load also drives the blurred background; a failed load
						// keeps the default_storypic placeholder and the current background.
						mPlayBgController.setPlayBg(bitmap);
					}

					@Override
					public void onImageLoadFailed() {
					}
				});
			}
		}

		public void setPresent(Present present) {
			// A null present hides both the icon and its close button.
			if (present == null) {
				mPresentImage.setVisibility(View.GONE);
				mPresentCloseBtn.setVisibility(View.GONE);
			} else {
				// The present is stored as the tag of both views so their click handlers read it
				// from the tag instead of capturing it.
				mPresentImage.setTag(present);
				mPresentImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Object obj = v.getTag();
						if (obj != null && obj instanceof Present) {
							Intent intent = new Intent(AudioStoryLockScreenActivity.this, WebviewActivity.class);
							intent.putExtra("url", ((Present) obj).getWebUrl());
							startActivity(intent);
							UmengReport.onEvent("63007", ((Present) obj).id);
						}
					}
				});
				mPresentCloseBtn.setTag(present);
				mPresentCloseBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPresentImage.setVisibility(View.GONE);
						mPresentImage.setImageDrawable(null);
						mPresentCloseBtn.setVisibility(View.GONE);
						Object obj = v.getTag();
						if (obj != null && obj instanceof Present) {
							PresentController.closePresent((Present) obj);
							UmengReport.onEvent("63009", ((Present) obj).id);
						}
					}
				});
				ImageLoader.getInstance().displayImage(present.iconUrl, mPresentImage, new ImageDisplayListener() {
					@Override
					public void onImageStartDownload(View view) {
						// The icon and close button stay hidden while downloading or after a
						// failure and appear together only when a bitmap is displayed.
						mPresentImage.setVisibility(View.GONE);
						mPresentCloseBtn.setVisibility(View.GONE);
					}

					@Override
					public void onImageLoadFailed(View view) {
						mPresentImage.setVisibility(View.GONE);
						mPresentCloseBtn.setVisibility(View.GONE);
					}

					@Override
					public void onImageDisplay(View view, Bitmap bitmap) {
						// The aspect ratio is height over width, so a 200-wide, 100-high icon
						// gives 0.5.
						mPresentImage.setHWRate((float) bitmap.getHeight() / bitmap.getWidth());
						mPresentImage.setVisibility(View.VISIBLE);
						mPresentImage.setImageBitmap(bitmap);
						mPresentCloseBtn.setVisibility(View.VISIBLE);
					}

				});
				UmengReport.onEvent("63006", present.id);
			}
		}

		public void refreshStoreAdvertisement(Story story) {
			// A switch value of 0 or less (the default) disables store ads: the view is cleared
			// and no lookup or request is made.
			int advSwitch = SharedPreferencesUtil.getInt("key_adv_switch", 0);
			if(advSwitch > 0) {
				Advertisement advertisement = null;
				// The cached ad type depends on the story's modeType: 4 for modeType 1 and 13 for
				// modeType 0. Any other modeType finds no cached ad, and only the first cached
				// match is shown.
				if(story.modeType == 1) {
					ArrayList<Advertisement> storeAdvs = AdvertisementSql.getInstance().find(4, story.storyId);
					if(storeAdvs != null && storeAdvs.size() > 0) {
						advertisement = storeAdvs.get(0);
					}
				}
				else if(story.modeType == 0) {
					ArrayList<Advertisement> storeAdvs = AdvertisementSql.getInstance().find(13, story.storyId);
					if(storeAdvs != null && storeAdvs.size() > 0) {
						advertisement = storeAdvs.get(0);
					}
				}

				if(advertisement != null) {
					setCurrentPlayingStoryStoreAdv(story, advertisement);
				}
				else {
					setCurrentPlayingStoryStoreAdv(story, null);
				}
				// Requests ads for this story after the cached one is shown; onGetAdvertisements
				// can later replace the choice for the same story.
				AdvertisementController.getAdvertisementsByStory(story);
			}
			else {
				setCurrentPlayingStoryStoreAdv(story, null);
			}
		}

		private void setCurrentPlayingStoryStoreAdv(final Story curStory, final Advertisement adv) {
			// An ad without a non-empty picUrl is treated like no ad, and the view is hidden and
			// emptied.
			if (adv != null && adv.picUrl != null && adv.picUrl.length() > 0) {
				ImageLoader.getInstance().displayImage(adv.picUrl, mStoryPicAdvImageView, new ImageDisplayListener() {
					@Override
					public void onImageStartDownload(View view) {
						// While a new image downloads, the old ad image and its click target are
						// removed so a stale ad cannot be tapped.
						mStoryPicAdvImageView.setVisibility(View.GONE);
						mStoryPicAdvImageView.setImageDrawable(null);
						mStoryPicAdvImageView.setOnClickListener(null);
					}

					@Override
					public void onImageLoadFailed(View view) {
						mStoryPicAdvImageView.setVisibility(View.GONE);
						mStoryPicAdvImageView.setImageDrawable(null);
						mStoryPicAdvImageView.setOnClickListener(null);
					}

					@Override
					public void onImageDisplay(View view, Bitmap bitmap) {

						// The height-over-width ratio lets the view size itself to the ad's shape
						// before the image fades in.
						mStoryPicAdvImageView.setHWRate((float) bitmap.getHeight() / bitmap.getWidth());
						mStoryPicAdvImageView.setImageBitmap(bitmap);
						mStoryPicAdvImageView.clearAnimation();
						mStoryPicAdvImageView.startAnimation(new BitmapAlphaAnimation());
						mStoryPicAdvImageView.setVisibility(View.VISIBLE);
						mStoryPicAdvImageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens the ad's runUrl through BabytingAction, then reports the
								// story and how far playback had progressed.
								BabytingAction.onAction(Uri.parse(adv.runUrl), AudioStoryLockScreenActivity.this, getPageName());
								UmengReport.onEvent("61002", curStory.storyId);
								int curPos = StoryPlayController.getInstance().getClient().getCurrentPosition();
								String time = null;
								// Position buckets in milliseconds: up to 5000 gives "0-5", up to
								// 10000 gives "5-10", up to 30000 gives "10-30", and anything
								// larger gives "30-MAX". For example, 7500 gives "5-10".
								if (curPos <= 5 * NUM_1000) {
									time = "0-5";
								} else if (curPos <= 10 * NUM_1000) {
									time = "5-10";
								} else if (curPos <= 30 * NUM_1000) {
									time = "10-30";
								} else {
									time = "30-MAX";
								}
								UmengReport.onEvent("61003", time);
							}
						});
					}
				});
			} else {
				mStoryPicAdvImageView.setVisibility(View.GONE);
				mStoryPicAdvImageView.setImageDrawable(null);
				mStoryPicAdvImageView.setOnClickListener(null);
			}
		}

		public boolean isInTouche() {
			return mLrcSrollView.isInTouche();
		}

		/**
		 * 根据StoryId将Lrc加载进去播放
		 * 
		 * @param aCurStory
		 * @param aCurTime
		 * @param isNeedUpdateManager
		 */
		public void loadLrc(Story aCurStory, int aCurTime, boolean isNeedUpdateManager) {
			// Without a lyric URL the pager disables lyrics. With one, it reuses the controller's
			// LyricLogic for the same story and resets its index; otherwise it builds a new one.
			Story iCurStory = aCurStory;
			int currentPosition = aCurTime;
			if (iCurStory.lrcurl != null && !"".equals(iCurStory.lrcurl)) {
				// 相同的story不重新创建lrc
				LyricLogic iLRC = StoryPlayController.getInstance().getLyric();
				if (iLRC == null || !iCurStory.equals(iLRC.getStory())) {
					// A lyric file cached as lrc_<storyId>.lrc in the external lyrics directory is
					// used when it exists; otherwise the LyricLogic is built from the story alone.
					File iLrcFile = new File(FileUtils.getDeviceStorage().getExternanLrcsDir() + File.separator + "lrc"+"_"+iCurStory.storyId+".lrc");
					if (!iLrcFile.exists()) {
						// The current line is drawn at 1.15 times the lyric text size, truncated
						// to int: 30 px gives 34.
						iLRC = new LyricLogic(iCurStory, mLRCView.getPaint(), getResources().getColor(R.color.lrc_curLine_color),
								(int) (getResources().getDimensionPixelSize(R.dimen.play_lrc_text) * 1.15f));
					} else {
						iLRC = new LyricLogic(iCurStory, iLrcFile, mLRCView.getPaint(), getResources().getColor(R.color.lrc_curLine_color),
								(int) (getResources().getDimensionPixelSize(R.dimen.play_lrc_text) * 1.15f));
					}
					// Only when asked is the new LyricLogic stored in the controller; without
					// that, a later call for the same story builds it again.
					if (isNeedUpdateManager)
						StoryPlayController.getInstance().setLyric(iLRC);
				} else {
					if (iLRC != null) {
						iLRC.resetCurIndex();
					}
				}
				// A LyricLogic that reports an error clears lrcurl so later loads skip it. The
				// enable and disable calls go through mLrcPager, which is this same pager once
				// onCreate has assigned it.
				if (iLRC != null && iLRC.isLrcHasError()) {
					iCurStory.lrcurl = "";
					AudioStoryLockScreenActivity.this.mLrcPager.disableLrc();
				} else {
					AudioStoryLockScreenActivity.this.mLrcPager.enableLrc();
					mLRCView.initLrc(iLRC);
					// A forced update scrolls the lyrics to currentPosition right away instead of
					// waiting for the next tick.
					mLRCView.update(mLrcSrollView, false, currentPosition, true, true);
				}
			} else {
				AudioStoryLockScreenActivity.this.mLrcPager.disableLrc();
			}
		}

		/**
		 * 控制界面显示的更新
		 * 
		 * @param isPressed
		 *            用户是否触摸到，同MotionEvent.ACTION_DOWN<br>
		 *            手指按下是设置true，手指抬起设置为false
		 * @param aCurTime
		 *            当前的时间
		 * @param isForceUpdate
		 *            是否强制更新
		 */
		public void updateLrc(boolean isPressed, long aCurTime, boolean isForceUpdate) {
			if (isLrcContains)
				mLRCView.update(mLrcSrollView, isPressed, aCurTime, isForceUpdate, true);
		}

		@Override
		public void onFinishTouch(int aDuration) {
			mLrcRefreshHandler.removeCallbacksAndMessages(null);
			mLrcRefreshHandler.sendMessageDelayed(mLrcRefreshHandler.obtainMessage(), aDuration + 2000);
		}

		/**
		 * 开始收起歌词
		 */
		public void startPackUp(boolean imageAnim) {
			// Requests during either animation are dropped, so the status only changes when no
			// animation is running.
			if (status == STATUS_PACKING || status == STATUS_RELEASING)
				return;
			status = STATUS_PACKING;
			if (mPackUpAnim == null) {
				// Built once, on first use, from the page height at that moment. It moves the
				// lyric scroll view down by (height - packed height) / height of its own height:
				// with 1000 and 85 that is 0.915.
				mPackUpAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
						(mLayout.getHeight() - mPackUpHeight) * 1f / (mLayout.getHeight()));
				mPackUpAnim.setDuration(500);
				mPackUpAnim.setInterpolator(new AccelerateInterpolator());
				mPackUpAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// After sliding, the view is fixed in place: scrolling and fading are off,
						// the lyric view's bottom padding equals the scroll view height, and the
						// scroll view's top padding leaves only the packed strip visible. Only
						// then does status become PACKED.
						mLrcSrollView.setScrollAble(false);
						mLrcSrollView.setVerticalFadingEdgeEnabled(false);
						ViewAdapter.setPadding(mLRCView, 0, 0, 0, mLrcSrollView.getHeight(), false);
						ViewAdapter.setPaddingTop(mLrcSrollView, mLayout.getHeight() - mPackUpHeight, false);
						AudioClient iClient = StoryPlayController.getInstance().getClient();
						if (iClient != null)
							updateLrc(false, iClient.getCurrentPosition(), false);
						status = STATUS_PACKED;
						KPLog.i("neal", "packUp Top: " + mLrcSrollView.getTop());
					}
				});
			}
			// The picture fades in over 400 ms only on user-driven pack-ups; the first automatic
			// pack-up from onLayouted skips it.
			if (imageAnim) {
				if (mPicVisibleAnim == null) {
					mPicVisibleAnim = new AlphaAnimation(0f, 1.0f);
					mPicVisibleAnim.setDuration(400);
				}
				playingStoryPic.setVisibility(View.VISIBLE);
				playingStoryPic.clearAnimation();
				playingStoryPic.startAnimation(mPicVisibleAnim);

			}
			mLrcSrollView.clearAnimation();
			mLrcSrollView.startAnimation(mPackUpAnim);
		}

		/**
		 * 开始释放歌词
		 */
		public void startRelease(boolean imageAnim) {
			// Same guard as startPackUp; the release animation runs the pack-up translation in
			// reverse, from the packed offset back to 0.
			if (status == STATUS_PACKING || status == STATUS_RELEASING)
				return;
			status = STATUS_RELEASING;
			if (mReleaseAnim == null) {
				mReleaseAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, (mLayout.getHeight() - mPackUpHeight)
						* 1f / mLayout.getHeight(), Animation.RELATIVE_TO_SELF, 0);
				mReleaseAnim.setDuration(500);
				mReleaseAnim.setInterpolator(new AccelerateInterpolator());
				mReleaseAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Scrolling and the fading edge come back only after the slide ends, and
						// status becomes RELEASED only then, so taps are ignored until the
						// animation finishes.
						mLrcSrollView.setScrollAble(true);
						mLrcSrollView.setVerticalFadingEdgeEnabled(true);
						AudioClient iClient = StoryPlayController.getInstance().getClient();
						if (iClient != null)
							updateLrc(false, iClient.getCurrentPosition(), false);
						status = STATUS_RELEASED;
						KPLog.i("neal", "release: " + mLrcSrollView.getTop());
					}
				});
			}
			if (imageAnim) {
				if (mPicHideAnim == null) {
					mPicHideAnim = new AlphaAnimation(1.0f, 0);
					mPicHideAnim.setDuration(600);
					// fillAfter keeps the picture transparent after the 600 ms fade, and it is
					// also marked INVISIBLE.
					mPicHideAnim.setFillAfter(true);
				}
				playingStoryPic.setVisibility(View.INVISIBLE);
				playingStoryPic.clearAnimation();
				playingStoryPic.startAnimation(mPicHideAnim);
			}
			// Unlike pack-up, the paddings are restored before the animation starts, so the full
			// lyric layout is in place while it slides up.
			ViewAdapter.setPadding(mLRCView, 0, mLrcPaddingTop, 0, mLrcPaddingTop, false);
			ViewAdapter.setPaddingTop(mLrcSrollView, 0, false);
			mLrcSrollView.clearAnimation();
			mLrcSrollView.startAnimation(mReleaseAnim);
		}

		@Override
		public void onDecodeErrors() {

		}

		@Override
		public void onDecodeFinish() {
			// After decoding finishes, the lyric view is redrawn once, forced, at the player's
			// current position.
			if (mLRCView != null) {
				AudioClient iClient = StoryPlayController.getInstance().getClient();
				if (iClient != null)
					mLRCView.update(mLrcSrollView, false, iClient.getCurrentPosition(), true, true);
			}
		}

		/**
		 * 歌词更新监听
		 */
		private class LrcTimeHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				AudioClient iClient = StoryPlayController.getInstance().getClient();
				if (iClient != null) {
					updateLrc(mLrcSrollView.isInTouche(), iClient.getCurrentPosition(), true);
				}
			}
		}
	}

	/**
	 * Owns the transport controls. The seek bar works in milliseconds: max is the total time,
	 * secondary progress is the buffered time, and progress is the playing position. The timer
	 * button and its text are hidden from the start.
	 */
	private class PlayControlLayout implements View.OnClickListener {

		private SeekBar mSeekBar = null;
		private TextView mCurPlayTime = null;
		private TextView mTotalTime = null;
		private ImageView mPlayMode = null;

		private KPCheckBox mStartPause = null;
		private TextView mTimerTip;
		private ImageView mLoading = null;
		private Animation mLoadingAnimation = null;

		PlayControlLayout(View iLayout) {
			mSeekBar = (SeekBar) iLayout.findViewById(R.id.play_seekbar);
			mCurPlayTime = (TextView) iLayout.findViewById(R.id.current_time);
			mTotalTime = (TextView) iLayout.findViewById(R.id.total_time);
			mPlayMode = (ImageView) iLayout.findViewById(R.id.btn_repeatmode);
			View iPre = iLayout.findViewById(R.id.btn_pre);
			mStartPause = new KPCheckBox(iLayout.findViewById(R.id.btn_play_pause));
			mStartPause.setDrawable(R.drawable.btn_controll_play_normal_n, R.drawable.btn_controll_pause_normal_n);
			mLoading = (ImageView) iLayout.findViewById(R.id.play_loading);
			View iNext = iLayout.findViewById(R.id.btn_next);
			View iTimer = iLayout.findViewById(R.id.btn_timer);
			iTimer.setVisibility(View.INVISIBLE);
			mTimerTip = (TextView) iLayout.findViewById(R.id.timer_text);
			mTimerTip.setVisibility(View.INVISIBLE);
			mPlayMode.setOnClickListener(this);
			iPre.setOnClickListener(this);
			mStartPause.setOnClickListener(this);
			iNext.setOnClickListener(this);
			iTimer.setOnClickListener(this);
			mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					Log.d("lizisong", "onStopTrackingTouch");
					x = 0;
					y = 0;
					isSeekTouch = false;
					int secondaryProgress = mSeekBar.getSecondaryProgress();
					if (secondaryProgress > 0) {
						AudioClient iClient = StoryPlayController.getInstance().getClient();
						if (iClient != null) {
							int progress = seekBar.getProgress();
							if (progress > secondaryProgress)
								seekBar.setProgress(secondaryProgress);
							else
								seekBar.setProgress(progress);
							int iRealProcess = seekBar.getProgress();
							iClient.seekTo(iRealProcess);
							mLrcPager.updateLrc(false, iRealProcess, true);
						}
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					Log.d("lizisong", "onStartTrackingTouch");
					isSeekTouch = true;
					int secondaryProgress = mSeekBar.getSecondaryProgress();
					int progress = seekBar.getProgress();
					if (progress > secondaryProgress)
						seekBar.setProgress(secondaryProgress);
					else
						seekBar.setProgress(progress);
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only user drags are clamped. setProgress called here re-enters with fromUser
					// false, so the correction does not loop. The time text follows the clamped
					// value.
					if (fromUser) {
						int secondaryProgress = mSeekBar.getSecondaryProgress();
						if (progress > secondaryProgress) {
							seekBar.setProgress(secondaryProgress);
							mCurPlayTime.setText(TimeUtil.getPlaytimeWithMsec(secondaryProgress));
						} else {
							seekBar.setProgress(progress);
							mCurPlayTime.setText(TimeUtil.getPlaytimeWithMsec(progress));
						}
					}
				}
			});
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.play_loading: {
				AudioClient iClient = StoryPlayController.getInstance().getClient();
				if (iClient != null) {
					iClient.pause();
				}
			}
				break;
			// The button's checked state is flipped first and the new state is the request:
			// checked asks for playback, unchecked pauses. If the controller is not prepared, the
			// current list item is played from the start.
			case R.id.btn_play_pause: {
				UmengReport.onEvent("lockscreen_player_play");
				if (mStartPause.isChecked()) {
					mStartPause.setChecked(false);
				} else {
					mStartPause.setChecked(true);
				}
				AudioClient iClient = StoryPlayController.getInstance().getClient();
				if (iClient != null) {
					if (mStartPause.isChecked()) {
						if (StoryPlayController.getInstance().isPrepare()) {
							if (iClient.isPlaying() && iClient.isLoading()) {
								showLoading();
							} else if (!iClient.isPlaying()) {
								iClient.start();
								setPlayBtnState(false);
							}
						} else {
							iClient.play(StoryPlayController.getInstance().getListLogic().getItem(), true, true);
						}
						// After a start request, a loading client shows the spinner and a client
						// that is still not playing is started.
						if (iClient.isLoading()) {
							showLoading();
						} else if (!iClient.isPlaying()) {
							iClient.start();
							setPlayBtnState(false);
						}
					} else {
						iClient.pause();
					}
				}
			}
				break;
			case R.id.btn_pre: {
				UmengReport.onEvent("lockscreen_player_prestory");
				AudioClient iClient = StoryPlayController.getInstance().getClient();
				if (iClient != null) {
					StoryListController iListLogic = StoryPlayController.getInstance().getListLogic();
					// An empty list or a null previous item leaves playback unchanged; otherwise
					// the list cursor moves first and the returned item is played.
					if (!iListLogic.isEmpty()) {
						PlayItem iPre = iListLogic.setToPre();
						if (iPre != null) {
							iClient.play(iPre, true, true);
						}
					}
				}
			}
				break;
			case R.id.btn_next: {
				UmengReport.onEvent("lockscreen_player_nextstory");
				AudioClient iClient = StoryPlayController.getInstance().getClient();
				if (iClient != null) {
					StoryListController iListLogic = StoryPlayController.getInstance().getListLogic();
					// Same as previous: the list cursor advances and the returned item plays, and
					// an empty list or null item does nothing.
					if (!iListLogic.isEmpty()) {
						PlayItem iNext = iListLogic.setToNext();
						if (iNext != null) {
							iClient.play(iNext, true, true);
						}
					}
				}
			}
				break;
			case R.id.btn_repeatmode: {
				PlayItemPlayModeController iPlayMode = StoryPlayController.getInstance().getPlayMode();
				// Play mode switches between 0 and 1; the icon and stored value change together
				// through setPlayMode.
				if (iPlayMode.getPlayMode() == 0) {
					setPlayMode(1, true);
					showToast("单曲循环");
				} else {
					setPlayMode(0, true);
					showToast("列表循环");
				}
			}
				break;
			case R.id.btn_timer: {
				PlayTimerController.getInstance().showTimerDialog(AudioStoryLockScreenActivity.this);
			}
			default:
				break;
			}
		}

		/**
		 * timerMode is the play mode: 0 shows the list-repeat icon and any other value the
		 * single-repeat icon. With setValue false only the icon changes.
		 */
		private void setPlayMode(int timerMode, boolean setValue) {
			PlayItemPlayModeController iPlayMode = StoryPlayController.getInstance().getPlayMode();
			if (timerMode == 0) {
				mPlayMode.setImageResource(R.drawable.play_operate_list_repeat_normal);
			} else {
				mPlayMode.setImageResource(R.drawable.play_operate_single_repeat_normal);
			}
			if (setValue)
				iPlayMode.setPlayMode(timerMode);
		}

		private void showLoading() {
			// The rotation animation is loaded once. The spinner only restarts when it was not
			// already visible, so repeated loading callbacks do not reset the spin.
			if (mLoadingAnimation == null) {
				mLoadingAnimation = AnimationUtils.loadAnimation(AudioStoryLockScreenActivity.this, R.anim.rotate_anim);
			}
			if (mStartPause.getVisibility() == View.VISIBLE) {
				mStartPause.setVisibility(View.INVISIBLE);
			}
			if (mLoading.getVisibility() != View.VISIBLE) {
				mLoading.clearAnimation();
				mLoading.setVisibility(View.VISIBLE);
				mLoading.startAnimation(mLoadingAnimation);
			}
		}

		private void hideLoading() {
			// Always stops the spinner and brings the play/pause button back.
			mLoading.clearAnimation();
			mLoading.setVisibility(View.GONE);
			if (mStartPause.getVisibility() != View.VISIBLE) {
				mStartPause.setVisibility(View.VISIBLE);
			}
		}

		void setTotalTime(int millisecond) {
			// Becomes the seek bar max, so progress and buffer values are in the same millisecond
			// units.
			mSeekBar.setMax(millisecond);
			mTotalTime.setText(TimeUtil.getPlaytimeWithMsec(millisecond));
		}

		void setBufferTime(int millisecond) {
			mSeekBar.setSecondaryProgress(millisecond);
		}

		int getBufferTime() {
			return mSeekBar.getSecondaryProgress();
		}

		void setCurrentPlayTime(int millisecond) {
			// Player ticks are ignored while the thumb is pressed, so they do not pull it away
			// from the user's drag; the lyrics move with the displayed time.
			if (!mSeekBar.isPressed()) {
				mLrcPager.updateLrc(mLrcPager.isInTouche(), millisecond, false);
				mSeekBar.setProgress(millisecond);
				mCurPlayTime.setText(TimeUtil.getPlaytimeWithMsec(millisecond));
			}
		}

		void resetCurrentPlayTime() {
			mSeekBar.setProgress(0);
			mSeekBar.setSecondaryProgress(0);
			mCurPlayTime.setText("00:00");
		}

		int getTotalTime() {
			return mSeekBar.getMax();
		}

		void setTimerSecond(int second) {
			mTimerTip.setText(TimeUtil.getPlaytimeWithSec(second));
		}

		void setTimerCount(int count) {
			mTimerTip.setText((count) + "个");
		}

		void resetTimer() {
			// Clears the text and sets it to GONE.
			mTimerTip.setText("");
			mTimerTip.setVisibility(View.GONE);
		}

		void setPlayBtnState(boolean checked) {
			mStartPause.setChecked(checked);
		}
	}

	/**
	 * Holds the page container, its position dots and the previous/next arrows. The arrows hide
	 * after 5000 ms without a touch through a HIDE_ARROW_MESSAGE on the main-thread handler, and
	 * onDestroy removes any such pending message.
	 */
	private class PagerLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
		private static final int HIDE_INTERVAL = 5000;
		private static final int HIDE_ARROW_MESSAGE = 1001;

		public KPPoint pointView = null;
		private PlayViewPager mViewPager = null;

		private boolean isShowing = true;

		private boolean isAnimating;
		private Animation mArrowHideAnim;
		private Animation mArrowShowAnim;

		private View mPrePager;
		private View mNextPager;

		private Adapter mAdapter = null;

		public ArrayList<View> mViewList = new ArrayList<View>();

		public PagerLayout(View iLayout) {
			// The page list holds only the lyric layout here, so the dots and the adapter count
			// follow its size.
			mViewList.add(mLrcPager.getLayout());
			mPrePager = iLayout.findViewById(R.id.pre_pager);
			mNextPager = iLayout.findViewById(R.id.next_pager);
			mPrePager.setOnClickListener(this);
			mNextPager.setOnClickListener(this);
			pointView = (KPPoint) iLayout.findViewById(R.id.c_PointView);
			pointView.setPointCount(mViewList.size());
			mViewPager = (PlayViewPager) iLayout.findViewById(R.id.c_ViewContainer);
			mViewPager.setAdapter(mAdapter = new Adapter());
			mViewPager.setOnPageChangeListener(this);
			mViewPager.setCurrentItem(1);
			mViewPager.setTouchListener(new PlayViewPager.TouchListener() {
				@Override
				public void onTouchDown() {
					showArrow();
				}
			});
			// Schedules the first hide as soon as the pager is built.
			ThreadManager.getMainThreadHandler().sendMessageDelayed(getHideMessage(), HIDE_INTERVAL);

		}

		private void showArrow() {
			// Touches during a fade are ignored. If the arrows are already showing, the pending
			// hide is replaced by a new one 5000 ms away, which keeps them visible while the user
			// interacts.
			if (isAnimating) {
				return;
			}
			if (isShowing) {
				ThreadManager.getMainThreadHandler().removeMessages(HIDE_ARROW_MESSAGE);
				ThreadManager.getMainThreadHandler().sendMessageDelayed(getHideMessage(), HIDE_INTERVAL);
				return;
			}
			isShowing = true;
			isAnimating = true;
			if (mArrowShowAnim == null) {
				mArrowShowAnim = AnimationUtils.loadAnimation(AudioStoryLockScreenActivity.this, R.anim.alpha_in);
				mArrowShowAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						isAnimating = false;
						// The next hide is scheduled only after the fade-in completes.
						ThreadManager.getMainThreadHandler().sendMessageDelayed(getHideMessage(), HIDE_INTERVAL);
					}
				});
			}
			// At the first or last position both arrows stay hidden; in between only the previous
			// arrow is shown.
			int adapterPosition = mViewPager.getCurrentItem();
			if (adapterPosition == 0) {
				mPrePager.setVisibility(View.GONE);
				mNextPager.setVisibility(View.GONE);
			} else if (adapterPosition == mAdapter.getCount() - 1) {
				mNextPager.setVisibility(View.GONE);
				mPrePager.setVisibility(View.GONE);
			} else {
				mPrePager.setVisibility(View.VISIBLE);
				mNextPager.setVisibility(View.GONE);
			}
			if (mPrePager.getVisibility() == View.VISIBLE) {
				mPrePager.clearAnimation();
				mPrePager.startAnimation(mArrowShowAnim);
			}
			if (mNextPager.getVisibility() == View.VISIBLE) {
				mNextPager.clearAnimation();
				mNextPager.startAnimation(mArrowShowAnim);
			}
		}

		private void hideArrow() {
			// Does nothing during a fade or when the arrows are already hidden; after the fade-out
			// both arrows are set to GONE.
			if (isAnimating || !isShowing) {
				return;
			}
			isShowing = false;
			isAnimating = true;
			if (mArrowHideAnim == null) {
				mArrowHideAnim = AnimationUtils.loadAnimation(AudioStoryLockScreenActivity.this, R.anim.alpha_out);
				mArrowHideAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						isAnimating = false;
						mPrePager.setVisibility(View.GONE);
						mNextPager.setVisibility(View.GONE);
					}
				});
			}
			int adapterPosition = mViewPager.getCurrentItem();
			if (adapterPosition == 0) {
				mPrePager.setVisibility(View.GONE);
				mNextPager.setVisibility(View.GONE);
			} else if (adapterPosition == mAdapter.getCount() - 1) {
				mNextPager.setVisibility(View.GONE);
				mPrePager.setVisibility(View.GONE);
			} else {
				mPrePager.setVisibility(View.VISIBLE);
				mNextPager.setVisibility(View.GONE);
			}
			if (mPrePager.getVisibility() == View.VISIBLE) {
				mPrePager.clearAnimation();
				mPrePager.startAnimation(mArrowHideAnim);
			}
			if (mNextPager.getVisibility() == View.VISIBLE) {
				mNextPager.clearAnimation();
				mNextPager.startAnimation(mArrowHideAnim);
			}
		}

		private Message getHideMessage() {
			// The message carries HIDE_ARROW_MESSAGE as its what code, which lets removeMessages
			// cancel it, and a Runnable that calls hideArrow as its object.
			return ThreadManager.getMainThreadHandler().obtainMessage(HIDE_ARROW_MESSAGE, new Runnable() {
				@Override
				public void run() {
					hideArrow();
				}
			});
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			pointView.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int aPosition) {
			pointView.onPageSelected(aPosition);
			// The position is taken modulo the page count. The first page hides only the previous
			// arrow, the last hides only the next arrow, and middle pages show both; with a single
			// page, position 0 takes the first branch.
			int adapterPosition = aPosition % mAdapter.getCount();
			mPrePager.clearAnimation();
			mNextPager.clearAnimation();
			if (adapterPosition == 0) {
				mPrePager.setVisibility(View.GONE);
				mNextPager.setVisibility(View.VISIBLE);
			} else if (adapterPosition == mAdapter.getCount() - 1) {
				mNextPager.setVisibility(View.GONE);
				mPrePager.setVisibility(View.VISIBLE);
			} else {
				mPrePager.setVisibility(View.VISIBLE);
				mNextPager.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pre_pager: {
				int iCur = mViewPager.getCurrentItem();
				// The arrows step one page and stay within 0 to count - 1.
				if (--iCur >= 0) {
					mViewPager.setCurrentItem(iCur);
				}
				break;
			}
			case R.id.next_pager: {
				int iCur = mViewPager.getCurrentItem();
				iCur++;
				if (iCur < mAdapter.getCount()) {
					mViewPager.setCurrentItem(iCur);
				}
				break;
			}
			default:
				break;
			}
		}

		private class Adapter extends PagerAdapter {
			@Override
			public void startUpdate(View container) {
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The adapter returns the view itself as the page key, which is why
				// isViewFromObject compares by identity.
				View iViewReturn = mViewList.get(position);
				container.addView(iViewReturn, 0);
				return iViewReturn;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Before the lyric page is removed, its scroll view's touch state is reset so a
				// half-finished touch does not carry over when the page returns.
				if (mViewList.size() > position) {
					if (mLrcPager != null) {
						if (mLrcPager.mLrcSrollView != null)
							mLrcPager.mLrcSrollView.resetTouchState();
					}
					container.removeView(mViewList.get(position));
				}
			}

			@Override
			public int getCount() {
				return mViewList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		}
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// A long key press discards any swipe in progress.
		x = 0;
		y = 0;
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Only horizontal movement counts. A press at x = 100 released at x = 300 gives 200,
			// which is more than 150, and closes the screen unless the seek bar is being dragged.
			x = (int) event.getX();
			y = 0;
			Log.d("lizisong", "MotionEvent.ACTION_DOWN");
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			y = (int) event.getX();
			Log.d("lizisong", "x=" + x + ",y=" + y);
			// 向右滑动超过150像素且未拖动进度条时关闭页面
			if (y - x > 150) {
				if (y > x) {
					Log.d("lizisong", "isSeekTouch:" + isSeekTouch);
					if (!isSeekTouch) {
						finish();
					}
				}
			}
			x = 0;
			y = 0;
			Log.d("lizisong", "MotionEvent.ACTION_UP");
		}
		return super.dispatchTouchEvent(event);
	}
}
