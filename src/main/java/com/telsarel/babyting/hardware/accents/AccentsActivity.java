/*
 * Runs a push-to-talk voice recording screen that applies a chosen voice effect through
 * AccentsManage. Pressing the start button opens a full-screen CustomRecordDialog, starts
 * recording and arms a 60-second timeout. Later touch events go to the dialog, which picks send or
 * cancel by how far the finger has moved up from the press point, then calls back into
 * stopAudioRecording or cancelRecording. AccentsManage reports progress through the
 * RecorderListener methods, which post their UI work to the UI thread. The touch handlers, the
 * timeout handler and the recorder callbacks share isRecording and pttDlg.
 */
package com.telsarel.babyting.hardware.accents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.hardware.accents.AccentsManage.AccentsScene;
import com.telsarel.babyting.hardware.accents.AccentsManage.RecorderListener;
import com.telsarel.babyting.hardware.ui.HardwareActivity;
import com.telsarel.babyting.report.MMReport;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.ToastUtil;

public class AccentsActivity extends HardwareActivity implements
		OnClickListener, OnTouchListener, RecorderListener {

	private ImageView animationIV;
	private AnimationDrawable animationDrawable;
	private View talkView;
	/**
	 * Static, so the press count is shared by every instance in the process and nothing here
	 * resets it. Once it reaches MAX_ACCENTS, each new press first asks isShowConnDialog("crack").
	 */
	private static byte CURRENT_ACCENTS = 0;
	private static final byte MAX_ACCENTS = 2; // 口音调戏最大次数

	private static final int RECORD_END = 0;
	private CustomRecordDialog pttDlg;
	/**
	 * Id of the highlighted mode button. Because it starts as btn_monster, the first
	 * updateVoiceState call only sets the MONSTER scene and changes no background.
	 */
	private int currenModeId = R.id.btn_monster;
	/**
	 * Set in onTouch after the dialog starts and cleared in dismissRecordDialog; it blocks a
	 * second press from starting another recording.
	 */
	boolean isRecording = false;
	/**
	 * Handles the 60-second timeout. stopRecord goes through the dialog listener's onRecordToSend,
	 * the same path as releasing the finger in the send zone.
	 */
	Handler handler = new Handler(new Callback() {

		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case RECORD_END:
				if (isRecording) {
					pttDlg.stopRecord();
				}
				break;
			}
			return false;
		}
	});
	/**
	 * Created lazily by startRecord, reused for later recordings, and closed and released in
	 * onDestroy.
	 */
	private AccentsManage accentsManage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hardware_accents_activity);
		setTitle(R.string.hardware_accents_name_text);
		initUI();

		MMReport.onActionCreate(12);
		UmengReport.onEvent("58009");
	}

	@Override
	protected void onDestroy() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		if (accentsManage != null) {
			accentsManage.close();
			accentsManage = null;
		}
		MMReport.onActionStop(12);
		super.onDestroy();
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		animationIV = (ImageView) findViewById(R.id.accents_animation);
		// The cast requires the layout to give this ImageView an AnimationDrawable.
		animationDrawable = (AnimationDrawable) animationIV.getDrawable();
		animationDrawable.start();
		talkView = findViewById(R.id.btn_accents_start);
		talkView.setOnTouchListener(this);
		updateVoiceState(currenModeId);
		// 初始化返回键
		View backBtn = findViewById(R.id.navigation_btn_back);
		if (backBtn != null) {
			backBtn.setOnClickListener(this);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MMReport.onActionPause(12);
	}

	/**
	 * 更新语音模式
	 * 
	 * @param id
	 */
	private void updateVoiceState(int id) {
		// On a real switch the old button loses its background and the new one gets the selected
		// background. Passing the current id skips this and only reapplies the scene.
		if (id != currenModeId) {
			findViewById(currenModeId).setBackgroundResource(0);
			findViewById(id).setBackgroundResource(
					R.drawable.accent_selected_bg);
			currenModeId = id;
		}
		// The scene is set through a static method on AccentsManage, so it is not tied to this
		// activity's instance. An unknown id leaves the scene unchanged.
		switch (id) {
		case R.id.btn_voice:
			AccentsManage.setAccentsScene(AccentsScene.NONE);
			break;
		case R.id.btn_monster:
			AccentsManage.setAccentsScene(AccentsScene.MONSTER);
			break;
		case R.id.btn_baby:
			AccentsManage.setAccentsScene(AccentsScene.BABY);
			break;
		case R.id.btn_transformer:
			AccentsManage.setAccentsScene(AccentsScene.TRANSFORMERS);
			break;
		case R.id.btn_cat:
			AccentsManage.setAccentsScene(AccentsScene.CAT);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.navigation_btn_back:
			onBackPressed();
			break;
		case R.id.btn_voice:
		case R.id.btn_monster:
		case R.id.btn_baby:
		case R.id.btn_transformer:
		case R.id.btn_cat:
			updateVoiceState(id);
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭自定义录音对话框
	 */
	private void dismissRecordDialog() {
		// Posted to the UI thread because the recorder callbacks that call this may arrive on
		// another thread.
		runOnUiThread(new Runnable() {

			public void run() {
				if (pttDlg != null && pttDlg.isShowing()) {
					// 窗口已销毁的部分不调用dismiss方法
					if (pttDlg.getWindow() != null && !isFinishing()) {
						try {
							pttDlg.dismiss();
						} catch (IllegalStateException e) {
						} catch (IllegalArgumentException e) {
						}
						talkView.setBackgroundResource(R.drawable.accents_record_normal);
						pttDlg = null;
					}
				}
				// Cleared even when no dialog is showing, so the next press can always start a new
				// recording.
				isRecording = false;
			}
		});
	}

	private void startAudioRecord() {
		// A dialog left over from an earlier press is dismissed before it is replaced.
		if (pttDlg != null && pttDlg.isShowing()) {
			pttDlg.dismiss();
		}
		pttDlg = new CustomRecordDialog(AccentsActivity.this,
				new CustomRecordListener() {
					@Override
					public void onRecordToCancel() {
						cancelRecording();
						// Both listener paths also drop the pending timeout, so it cannot fire
						// during a later recording.
						handler.removeMessages(RECORD_END);
					}

					@Override
					public void onRecordToSend() {
						stopAudioRecording();
						handler.removeMessages(RECORD_END);
					}
				});
		View dv = pttDlg.getWindow().getDecorView();
		// Only UP and CANCEL are passed to the dialog, and only while recording. Other events
		// return false.
		dv.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int action = event.getAction();
				if ((action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
						&& isRecording && pttDlg != null) {
					pttDlg.onTouch(event);
					return true;
				}
				return false;
			}
		});
		// The dialog is created and shown before startRecord, so recorder callbacks find pttDlg
		// set.
		pttDlg.show();
		startRecord();

		// 只要连上蓝牙，就发送播放口音上报
		if (btService.isConnected()) {
			MMReport.onActionStart(12);
		}
	}

	@Override
	protected void onBluetoothConnected() {
		// 只要连上蓝牙，就发送播放口音上报
		MMReport.onActionStart(12);
	}

	private void startRecord() {
		if (accentsManage == null) {
			accentsManage = new AccentsManage(AccentsActivity.this);
		}
		accentsManage.startRecord();
		// 每次只录制1分钟即结束
		handler.sendEmptyMessageDelayed(RECORD_END, 60 * 1000);
	}

	public void stopAudioRecording() {
		// Clears the keep-screen-on flag set in onRecorderPrepare. The dialog is not dismissed
		// here; that happens in onRecorderEnd, onRecorderCancel or onRecorderError.
		if (isRecording) {
			accentsManage.stopRecording();
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Unlike stop, cancel dismisses the dialog right away, whether or not a recording is active.
	 */
	public void cancelRecording() {
		if (isRecording) {
			accentsManage.cancelRecording();
		}
		dismissRecordDialog();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		switch (v.getId()) {
		case R.id.btn_accents_start:
			if (action == MotionEvent.ACTION_DOWN) {
				// Postfix increment: with MAX_ACCENTS 2, the presses that read 0 and 1 skip the
				// check, and the third press onward calls isShowConnDialog. The count rises even
				// when this press returns early.
				if (CURRENT_ACCENTS++ >= MAX_ACCENTS) {
					if (isShowConnDialog("crack")) {
						return false;
					}
				}

				if (isRecording) {
					return false;
				}
				startAudioRecord();
				// The DOWN event must reach the dialog so it records the cancel threshold. This
				// has to follow startAudioRecord, which creates pttDlg.
				pttDlg.onTouch(event);
				isRecording = true;
				talkView.setBackgroundResource(R.drawable.accents_record_pressed);
				return true;
			} else {
				// MOVE, UP and CANCEL are forwarded only while recording, and return false.
				if (pttDlg != null && isRecording) {
					pttDlg.onTouch(event);
				}
				return false;
			}
		}
		return false;
	}

	@Override
	public void onRecorderPrepare() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Keeps the screen on for the whole recording, until stopAudioRecording clears it.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				if (pttDlg != null) {
					pttDlg.prepare();
				}
			}
		});
	}

	@Override
	public void onRecorderStart() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (pttDlg != null) {
					pttDlg.start();
				}
			}
		});
	}

	@Override
	public void onRecorderSilceEnd(final int amplitude) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (pttDlg != null) {
					KPLog.d("amplitude" + amplitude);
					// The dialog ignores this until its start sweep ends; see setVoicePreasure.
					pttDlg.setVoicePreasure(amplitude);
				}
			}
		});
	}

	@Override
	public void onRecorderError(final String errorCode) {
		// Dismisses the dialog, shows the error text as a toast, and drops the timeout.
		dismissRecordDialog();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ToastUtil.showToast(errorCode);
			}
		});
		handler.removeMessages(RECORD_END);
	}

	@Override
	public void onRecorderCancel() {
		dismissRecordDialog();
		handler.removeMessages(RECORD_END);
	}

	@Override
	public void onRecorderEnd() {
		dismissRecordDialog();
		handler.removeMessages(RECORD_END);
	}

	/**
	 * Full-screen dialog that shows recording progress and turns finger movement into send or
	 * cancel. Its states go PREPARE, then PROMPT_START with a short level sweep, then RECORDING.
	 * Touch moves switch between RECORDING and CANCEL_HOVER, and the release stores SEND or
	 * CANCEL_HOVER before stop reads it to call the listener.
	 */
	private static class CustomRecordDialog extends Dialog {

		private static final int MSG_PROMPT_START = 1000;
		/**
		 * The cancel line sits 130 pixels above the press point. Press at rawY 900 gives 770:
		 * moving to 760 shows the cancel hover and 800 stays recording.
		 */
		private static final int OFFSET_TO_PROMPT = -130;
		private static final long PER_STAGE_DURATION = 20;

		public static final int STATE_UNDEFINED = -1;
		public static final int STATE_PREPARE = 0;
		public static final int STATE_PROMPT_START = 1;
		public static final int STATE_RECORDING = 2;
		public static final int STATE_SEND = 3;
		public static final int STATE_CANCEL_HOVER = 4;

		/**
		 * ClipDrawable levels run from 0 to 10000, so the last entry shows the indicator full.
		 */
		private static final int[] PREASURE_LEVELS = { 649, 2077, 3766, 4675,
				5584, 6493, 7402, 8311, 10000 };

		/**
		 * 9 * 2 - 1 = 17, the stage at which the start sweep ends.
		 */
		private static final int PROMPT_START_STATE = PREASURE_LEVELS.length * 2 - 1;

		private View mCancelView;
		private TextView mCancelPromptTv;
		private View mRecordingMovementView;
		private ImageView mCancelIv;

		private ProgressBar mRecordInitialPb;
		private ImageView mRecordingIntensityIv;
		private TextView mRecordTipsTv;

		private int promptCorrdinate = -1;

		private ClipDrawable mVoicePreasureDrawable;

		private int currentStage = 1;

		private CustomRecordListener mListener;

		/**
		 * Each 20 ms tick raises currentStage and uses index 9 - |9 - stage| - 1. Stage 2 gives
		 * index 1, stage 9 gives 8 (10000), stage 10 gives 7, and stage 17 gives 0. The indicator
		 * rises then falls over 16 ticks, about 320 ms, and then the dialog switches to RECORDING.
		 */
		private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == MSG_PROMPT_START) {
					currentStage++;
					if (mVoicePreasureDrawable != null) {
						final int level = PREASURE_LEVELS[PREASURE_LEVELS.length
								- Math.abs(PREASURE_LEVELS.length
										- currentStage) - 1];
						mVoicePreasureDrawable.setLevel(level);
					}
					if (currentStage < PROMPT_START_STATE) {
						mHandler.sendEmptyMessageDelayed(MSG_PROMPT_START,
								PER_STAGE_DURATION);
					} else {
						updateRecordingView(STATE_RECORDING);
					}
				}
				super.handleMessage(msg);
			}
		};

		private int currentState = STATE_UNDEFINED;

		public CustomRecordDialog(Context context,
				CustomRecordListener listener) {
			super(context, R.style.Dialog_Fullscreen);
			setContentView(R.layout.hardware_accents_record_dialog);
			mListener = listener;
			// initUI ends with prepare(), so a new dialog starts in STATE_PREPARE.
			initUI();
		}

		private void initUI() {
			mRecordingMovementView = findViewById(R.id.recording_movement_ll);
			mRecordInitialPb = (ProgressBar) mRecordingMovementView
					.findViewById(R.id.voice_init_pb);
			mRecordingIntensityIv = (ImageView) mRecordingMovementView
					.findViewById(R.id.voice_preasure_iv);
			mVoicePreasureDrawable = (ClipDrawable) mRecordingIntensityIv
					.getDrawable();
			mRecordTipsTv = (TextView) mRecordingMovementView
					.findViewById(R.id.voice_recording_tips_tv);
			mCancelView = findViewById(R.id.prompt_cancel_rl);
			mCancelIv = (ImageView) mCancelView
					.findViewById(R.id.prompt_cancel_iv);
			mCancelPromptTv = (TextView) mCancelView
					.findViewById(R.id.prompt_cancel_tv);
			prepare();
		}

		public void onTouch(MotionEvent event) {
			final int evAction = event.getAction();

			final int y = (int) event.getRawY();
			final int x = (int) event.getRawX();
			if (evAction == MotionEvent.ACTION_DOWN) {
				promptCorrdinate = y + OFFSET_TO_PROMPT;
			} else if (evAction == MotionEvent.ACTION_MOVE) {
				updateRecordingView(getState(x, y));
			} else if (evAction == MotionEvent.ACTION_UP
					|| evAction == MotionEvent.ACTION_CANCEL) {
				KPLog.d("======= MotionEvent.ACTION_UP==========" + evAction);
				// stop reads the state stored here. If the dialog is still in PREPARE, the update
				// is refused and the release cancels.
				updateRecordingView(getStateForUp(x, y));
				stop(evAction);
			}
		}

		/**
		 * Used by the activity's timeout, so the recording is sent as if released in the send
		 * zone.
		 */
		public void stopRecord() {
			mListener.onRecordToSend();
		}

		public void prepare() {
			updateRecordingView(STATE_PREPARE);
		}

		public void start() {
			updateRecordingView(STATE_PROMPT_START);
			if (mVoicePreasureDrawable != null) {
				mVoicePreasureDrawable.setLevel(PREASURE_LEVELS[0]);
			}
			// Starts the level sweep driven by mHandler.
			mHandler.sendEmptyMessageDelayed(MSG_PROMPT_START,
					PER_STAGE_DURATION);
		}

		public void setVoicePreasure(int amplitude) {
			// Ignored during PREPARE and the start sweep so the sweep is not overwritten.
			// Amplitude 100 gives stage 5 (6493); 160 or more clamps to stage 8 (10000).
			if (currentState != STATE_PROMPT_START
					&& currentState != STATE_PREPARE) {
				if (mVoicePreasureDrawable != null) {
					final int stage = Math.min(amplitude / 20,
							PREASURE_LEVELS.length - 1);
					KPLog.d("=================" + stage);
					mVoicePreasureDrawable.setLevel(PREASURE_LEVELS[stage]);
				}
			}
		}

		private int getState(int x, int y) {
			// Only y is compared; x has no effect on the result.
			return y >= promptCorrdinate ? STATE_RECORDING : STATE_CANCEL_HOVER;
		}

		private int getStateForUp(int x, int y) {
			return y >= promptCorrdinate ? STATE_SEND : STATE_CANCEL_HOVER;
		}

		private void stop(int action) {
			if (mListener != null) {
				KPLog.d("=======stop==========" + action);
				// A PREPARE, RECORDING or PROMPT_START state at release also cancels.
				if (currentState == STATE_SEND) {
					mListener.onRecordToSend();
				} else if (currentState == STATE_CANCEL_HOVER) {
					mListener.onRecordToCancel();
				} else {
					mListener.onRecordToCancel();
				}
			}
		}

		@Override
		protected void onStop() {
			// Removes pending sweep ticks so they stop updating this dialog's views after it
			// stops.
			mHandler.removeMessages(MSG_PROMPT_START);
			super.onStop();
		}

		private void updateRecordingView(int state) {
			// While preparing, only PROMPT_START may change the view, so finger moves before the
			// recorder starts are ignored.
			if (currentState == STATE_PREPARE && state != STATE_PROMPT_START) {
				return;
			}
			// A repeated PROMPT_START during a running sweep is ignored.
			if (state == STATE_PROMPT_START && mHandler.hasMessages(MSG_PROMPT_START)) {
				return;
			}
			switch (state) {
			case STATE_PREPARE: {
				mRecordingMovementView.setVisibility(View.VISIBLE);
				mRecordingIntensityIv.setVisibility(View.INVISIBLE);
				mCancelView.setVisibility(View.GONE);
				mRecordInitialPb.setVisibility(View.VISIBLE);
				mRecordTipsTv.setText(R.string.record_in_prepare);
				break;
			}
			case STATE_PROMPT_START:
			case STATE_RECORDING: {
				mRecordingMovementView.setVisibility(View.VISIBLE);
				mRecordingIntensityIv.setVisibility(View.VISIBLE);
				mCancelView.setVisibility(View.GONE);
				mRecordInitialPb.setVisibility(View.INVISIBLE);
				mRecordTipsTv.setText(R.string.record_state_recording);
				break;
			}
			case STATE_CANCEL_HOVER: {
				mRecordingMovementView.setVisibility(View.GONE);
				mCancelView.setVisibility(View.VISIBLE);
				mCancelPromptTv
						.setText(R.string.hardware_accents_custom_record_hover_to_cancel);
				// The hover animation restarts only when entering CANCEL_HOVER, not on every move
				// inside it.
				if (state == STATE_CANCEL_HOVER
						&& currentState != state) {
					AnimationDrawable ad = (AnimationDrawable) getContext()
							.getResources()
							.getDrawable(
									R.drawable.hardware_accents_aio_record_cancel_on_hover_anim);
					mCancelIv.setImageDrawable(ad);
					ad.start();
				}
				break;
			}
			default: {
				break;
			}
			}
			// States with no view change, such as STATE_SEND, are still stored here so stop can
			// read them.
			currentState = state;
		}
	}

	/**
	 * Callbacks the dialog uses to ask the activity to send or discard the current recording.
	 */
	public interface CustomRecordListener {
		void onRecordToCancel();

		void onRecordToSend();
	}
}
