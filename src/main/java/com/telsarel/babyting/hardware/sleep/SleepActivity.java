/*
 * Plays a locally stored bedtime story and pauses it at fixed marks, where it plays tip sounds and
 * waits for a touch event from the connected hardware before resuming. On first use the story and
 * tip files are downloaded; on a non-Wi-Fi connection the user is asked first. A Handler loop
 * polls the player each second, schedules the pause and tip messages, and moves the pause state
 * through the shared static PauseTime. Touches arriving through onReceiveProtocol are accepted
 * only while paused at a matching mark.
 */
package com.telsarel.babyting.hardware.sleep;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.hardware.common.http.HardwareDownloadManager;
import com.telsarel.babyting.hardware.common.http.HardwareDownloadTask;
import com.telsarel.babyting.hardware.common.protocol.BaseProtocol;
import com.telsarel.babyting.hardware.common.protocol.TouchProtocol;
import com.telsarel.babyting.hardware.common.utils.HardwareConstants;
import com.telsarel.babyting.hardware.common.utils.TipSoundPool;
import com.telsarel.babyting.hardware.ui.HardwareActivity;
import com.telsarel.babyting.net.http.base.util.HttpTaskListener;
import com.telsarel.babyting.report.MMReport;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.view.KPCheckBox;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.TimeUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class SleepActivity extends HardwareActivity implements View.OnClickListener, HttpTaskListener {

	private static final int HANDLER_LOOP = 0;
	private static final int HANDLER_RESET = 1;
	private static final int HANDLER_PAUSE = 2;
	private static final int HANDLER_TIP = 3;
	private static final String SLEEP_STORY_PATH = HardwareDownloadManager.HARDWARE_SLEEP_AUDIO + "sleep.mp3";

	/**
	 * Pause marks in whole seconds of story position, compared with getCurrentPosition() / 1000 in
	 * the loop and with PauseTime in isValid and the tip selection.
	 */
	public static final short TIME1 = 59;
	public static final short TIME2 = 102;
	public static final short TIME3 = 293;

	public static final int SLEEP_TIP_1 = 11;
	public static final int SLEEP_TIP_2 = 12;
	public static final int SLEEP_TIP_3 = 13;
	public static final int SLEEP_TIP_4 = 14;

	/**
	 * Holds sound ids 11 to 14, the same values as SLEEP_TIP_1..4, used both to load the tip
	 * sounds and to check that their files exist.
	 */
	static int[] TIPS = new int[4];

	static {
		for (int i = 0; i <= 3; i++) {
			TIPS[i] = 11 + i;
		}
	}

	/**
	 * Static, so both outlive a single activity instance: SleepCount limits the intro dialog to
	 * the first two openings per process, and PauseTime records the last mark reached; 1000
	 * matches no mark.
	 */
	private static AtomicInteger SleepCount = new AtomicInteger(0);
	private static AtomicInteger PauseTime = new AtomicInteger(1000);
	MediaPlayer mediaPlayer = null;
	public KPCheckBox startOrPauseBtn = null;
	public SeekBar playerSeekBar = null;

	private TextView currentPlayTime = null;
	private TextView totalDuration = null;

	private TipSoundPool mSoundPool = null;

	/**
	 * Counts tip messages handled during the current pause; HANDLER_PAUSE resets it to 0.
	 */
	private byte tag = 0;
	/**
	 * All four message codes run on this handler, and onDestroy removes each of them before
	 * nulling it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_RESET:
				resetCurrentPlayTime();
				startOrPauseBtn.setChecked(mediaPlayer.isPlaying());
				break;
			case HANDLER_TIP:
				// The tip is chosen from the mark reached: 59 gives tip 1, 102 gives tip 2, and
				// anything else, such as 54 when the exact 59 tick was missed, falls back to tip
				// 1.
				int tipId = SLEEP_TIP_1;
				if (PauseTime.get() == TIME1) {
					tipId = SLEEP_TIP_1;
				} else if (PauseTime.get() == TIME2) {
					tipId = SLEEP_TIP_2;
				}
				// When the connection dialog is showing, no further tip is scheduled, so the chain
				// stops until something else resumes playback.
				if (!isShowConnDialog(null)) {
					// Post-increment lets tag values 0 and 1 play a tip, so tips sound 5 s and 18
					// s after the pause, and the third message, 31 s after it, resumes the story
					// on its own.
					if (tag++ <= 1) {
						playTip(tipId);
						handler.sendEmptyMessageDelayed(HANDLER_TIP, 13000);
					} else {
						onPlayContinue();
					}
				}
				break;
			case HANDLER_PAUSE:
				// Setting isPlay to false in storyPause is what lets isValid accept touches from
				// now on.
				if (mediaPlayer.isPlaying()) {
					storyPause();
				}
				tag = 0;
				startOrPauseBtn.setChecked(mediaPlayer.isPlaying());
				handler.sendEmptyMessageDelayed(HANDLER_TIP, 5000);
				break;
			case HANDLER_LOOP:
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					setCurrentPlayTime();
				}
				// Position is read in whole seconds, so a mark is matched only if a one-second
				// tick lands inside that second.
				int time = mediaPlayer.getCurrentPosition() / 1000;
				switch (time) {
				// a few seconds before the pause points: pause after 6 seconds
				case 54:
				// Scheduling 6 s ahead pauses near the mark even if the 59 or 102 tick is skipped;
				// removing first keeps only one pending pause.
				case 97:
					if (mediaPlayer.isPlaying()) {
						handler.removeMessages(HANDLER_PAUSE);
						handler.sendEmptyMessageDelayed(HANDLER_PAUSE, 6000);
						PauseTime.set(time);
					}
					break;
				// On the exact mark the pending pause is replaced with one 1 s later, e.g. at 59 s
				// the story pauses at about 60 s instead of 60 s from the 54 s tick.
				case TIME1:
					if (mediaPlayer.isPlaying()) {
						handler.removeMessages(HANDLER_PAUSE);
						handler.sendEmptyMessageDelayed(HANDLER_PAUSE, 1000);
						PauseTime.set(time);
					}
					break;
				case TIME2:
					if (mediaPlayer.isPlaying()) {
						handler.removeMessages(HANDLER_PAUSE);
						handler.sendEmptyMessageDelayed(HANDLER_PAUSE, 1000);
						PauseTime.set(time);
					}
					break;
				// Only records the mark; no pause is scheduled here.
				case TIME3:
					PauseTime.set(time);
					break;
				default:
					break;
				}
				// Re-posting itself keeps the one-second poll alive for the activity's life.
				handler.sendEmptyMessageDelayed(HANDLER_LOOP, 1000);
				break;
			default:
				break;
			}
			return false;
		}
	});

	private HardwareDownloadTask storyTask = null;
	private HardwareDownloadTask tipTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// PauseTime is static and may still hold a mark from an earlier instance, so it is reset
		// to the no-match value.
		PauseTime.set(1000);
		setContentView(R.layout.hardware_sleep_activity);
		setTitle(R.string.hardware_sleep_name_text);
		findViewById(R.id.imageBg).setOnClickListener(this);
		playerSeekBar = (SeekBar) findViewById(R.id.play_seekbar);
		currentPlayTime = (TextView) findViewById(R.id.current_time);
		totalDuration = (TextView) findViewById(R.id.total_time);
		mediaPlayer = new MediaPlayer();
		mSoundPool = new TipSoundPool();
		playerSeekBar.setEnabled(false);
		startOrPauseBtn = new KPCheckBox(findViewById(R.id.btn_play_pause));
		startOrPauseBtn.setDrawable(R.drawable.btn_controll_play_normal_n, R.drawable.btn_controll_pause_normal_n);
		startOrPauseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mediaPlayer.isPlaying()) {
					storyPause();
				} else {
					onPlayContinue();
				}
				startOrPauseBtn.setChecked(mediaPlayer.isPlaying());
			}
		});
		View backBtn = findViewById(R.id.navigation_btn_back);
		if (backBtn != null)
			backBtn.setOnClickListener(this);
		initMediaPlayer();
		float downloadSize = 0;
		boolean isDownloadStory = false;
		if (!new File(SLEEP_STORY_PATH).exists()) {
			isDownloadStory = true;
		}
		boolean isDownloadTips = false;
		if (!HardwareDownloadManager.checkSleepTips(TIPS)) {
			isDownloadTips = true;
		}
		// Playback setup waits for the downloads; onRequestSuccess calls initStory and
		// initPlayState once both tasks are done.
		if (isDownloadStory || isDownloadTips) {
			if (!NetUtils.isNetConnected()) {
				ToastUtil.showToast(R.string.hardware_tip_no_net);
				finish();
				return;
			}
			// Adds the estimated sizes of the missing parts, e.g. 3.8 + 0.8 when both are missing,
			// passed as text to the confirmation prompt.
			downloadSize += isDownloadStory ? 3.8 : 0;
			downloadSize += isDownloadTips ? 0.8 : 0;
			if (isWifi()) {
				if (isDownloadStory) {
					requestSleepStoryFromServer();
				}
				if (isDownloadTips) {
					requestSleepTipFromServer();
				}
			} else {
				final boolean downloadStory = isDownloadStory;
				final boolean downloadTips = isDownloadTips;
				showNetTip(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (downloadStory) {
							requestSleepStoryFromServer();
						}
						if (downloadTips) {
							requestSleepTipFromServer();
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, "" + downloadSize);
			}
		}
		// Files already on disk, so the story can be prepared at once.
		if (!isDownloadStory && !isDownloadTips) {
			initStory();
			initPlayState();
		}
		// SleepCount is incremented inside showSleepDialog, so the dialog appears on the first two
		// openings in a process.
		if (SleepCount.get() < 2) {
			showSleepDialog();
		}
		MMReport.onActionCreate(10);
		UmengReport.onEvent("58007");
	}

	@Override
	protected void onResume() {
		// Removing before posting keeps a single loop chain after pause/resume cycles.
		handler.removeMessages(HANDLER_LOOP);
		handler.sendEmptyMessageDelayed(HANDLER_LOOP, 1000);
		startOrPauseBtn.setChecked(mediaPlayer.isPlaying());
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MMReport.onActionPause(10);
	}

	@Override
	public void finish() {
		super.finish();
		mSoundPool.stopLongAudio();
	}

	@Override
	protected void onDestroy() {
		// Detaching the listeners stops download callbacks from reaching this destroyed activity.
		if (storyTask != null) {
			storyTask.removeListener(this);
			storyTask = null;
		}
		if (tipTask != null) {
			tipTask.removeListener(this);
			tipTask = null;
		}
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (mSoundPool != null) {
			mSoundPool.stopLongAudio();
			mSoundPool.releaseLongAudio();
		}
		if (sleepDialog != null) {
			sleepDialog.dismiss();
			sleepDialog = null;
		}
		// Codes 0 to 3 cover every message this handler uses.
		for (int i = 0; i <= 3; i++) {
			handler.removeMessages(i);
		}
		// onPlayContinue checks for null, so late callbacks after destruction do nothing.
		handler = null;
		MMReport.onActionStop(10);
		super.onDestroy();
	}

	private void playTip(int tipId) {
		try {
			mSoundPool.playLongAudio(tipId);
			KPLog.d("===============" + tipId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void storyPause() {
		isPlay = false;
		try {
			if (mediaPlayer != null) {
				mediaPlayer.pause();
			}
		} catch (Exception e) {
		}
	}

	public void resetCurrentPlayTime() {
		playerSeekBar.setProgress(0);
		playerSeekBar.setSecondaryProgress(0);
		currentPlayTime.setText("00:00");
	}

	public void setCurrentPlayTime() {
		int progress = mediaPlayer.getCurrentPosition();
		playerSeekBar.setProgress(progress);
		currentPlayTime.setText(TimeUtil.getPlaytimeWithMsec(progress));
	}

	public void initPlayState() {
		playerSeekBar.setMax(mediaPlayer.getDuration());
		totalDuration.setText(TimeUtil.getPlaytimeWithMsec(mediaPlayer.getDuration()));
		resetCurrentPlayTime();
		handler.sendEmptyMessageDelayed(HANDLER_LOOP, 1000);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.navigation_btn_back:
			onBackPressed();
			break;
		case R.id.btnOk:
			if (sleepDialog != null) {
				sleepDialog.dismiss();
				sleepDialog = null;
			}
			break;
		}
	}

	/**
	 * 从服务器下载故事
	 */
	private void requestSleepStoryFromServer() {
		showLoadingDialog();
		storyTask = HardwareDownloadManager.downloadSleepStory(HardwareConstants.SLEEP_STORY_URL, this);
	}

	private void requestSleepTipFromServer() {
		// When the story download is already running, its loading dialog is reused.
		if (storyTask == null) {
			showLoadingDialog();
		}
		tipTask = HardwareDownloadManager.downloadSleepStory(HardwareConstants.SLEEP_TIP_URL, this);
	}

	private void initMediaPlayer() {
		mSoundPool.loadLongAudio(TIPS, HardwareDownloadManager.HARDWARE_SLEEP_TIP_AUDIO);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// On completion the hardware receives a type 10, value 0 message, the player
				// rewinds, and PauseTime is set to 0 so no mark or touch matches.
				sendShutdown();
				mp.seekTo(0);
				PauseTime.set(0);
				handler.sendEmptyMessage(HANDLER_RESET);
			}
		});
	}

	private void initStory() {
		try {
			mediaPlayer.setDataSource(SLEEP_STORY_PATH);
			mediaPlayer.prepare();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
		}
	}

	private void sendShutdown() {
		BaseProtocol protocol = new BaseProtocol();
		protocol.type = 10;
		protocol.value = 0;
		btService.sendMsg(protocol);
	}

	private boolean isPlay;

	/**
	 * Accepts a touch only while paused: ids 2 or 3 at the 59 s mark, id 5 at the 102 s mark.
	 */
	private boolean isValid(byte id) {
		if (!isPlay) {
			int time = PauseTime.get();
			if (time == TIME1) {
				if (id == 2 || id == 3) {
					return true;
				}
			} else if (time == TIME2) {
				if (id == 5) {
					return true;
				}
			}
		}
		return false;
	}

	Dialog sleepDialog = null;

	private void showSleepDialog() {
		if (sleepDialog != null) {
			sleepDialog.dismiss();
			sleepDialog = null;
		}
		// Counted before showing, so the static limit in onCreate applies across instances.
		SleepCount.addAndGet(1);
		sleepDialog = new Dialog(SleepActivity.this, R.style.dialog);
		View layout = getLayoutInflater().inflate(R.layout.hardware_sleep_dialog, null);
		layout.findViewById(R.id.btnOk).setOnClickListener(this);
		sleepDialog.setContentView(layout);
		sleepDialog.show();
	}

	private void onPlayContinue() {
		if (handler != null) {
			// Cancels any pending tip and silences the current one before the story starts again.
			handler.removeMessages(HANDLER_TIP);
			mSoundPool.stopLongAudio();
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
			isPlay = true;
			if (startOrPauseBtn.isChecked() == false) {
				startOrPauseBtn.setChecked(mediaPlayer.isPlaying());
			}
			if (btService.isConnected()) {
				MMReport.onActionStart(10);
			}
		}
	}

	@Override
	protected void onBluetoothConnected() {
		if (isPlay) {
			MMReport.onActionStart(10);
		}
	}

	@Override
	public void onReceiveProtocol(BaseProtocol msg) {
		if (msg instanceof TouchProtocol) {
			TouchProtocol tp = (TouchProtocol) msg;
			if (tp.events.size() > 0) {
				for (TouchProtocol.KPTouchEvent event : tp.events) {
					if (isValid(event.id)) {
						// Resetting to 1000 makes later touches fail isValid until the next mark
						// is reached.
						PauseTime.set(1000);
						onPlayContinue();
						break;
					}
				}

			}

		}
	}

	@Override
	public void onRequestSuccess(String content) {
		// The callback carries the finished URL, which identifies the task to clear; playback is
		// set up only when both tasks are cleared.
		if (storyTask != null && storyTask.getUrl().equals(content)) {
			storyTask = null;
		} else if (tipTask != null && tipTask.getUrl().equals(content)) {
			tipTask = null;
		}
		if (tipTask == null && storyTask == null) {
			// The callback may come off the main thread, so player and view setup is posted to it,
			// and skipped if the activity is closing.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissLoadingDialog();
					if (!isFinishing()) {
						initStory();
						initPlayState();
					}
				}
			});
		}
	}

	@Override
	public void onRequestError(int errorCode, String errorMessage, Object responseData) {
		// A failure in either download closes the activity.
		if (sleepDialog != null) {
			sleepDialog.dismiss();
			sleepDialog = null;
		}
		finish();
		ToastUtil.showToast("哄睡故事下载失败！");
	}
}
