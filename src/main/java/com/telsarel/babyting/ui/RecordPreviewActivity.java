/*
 * Previews a just-finished voice recording, lets the user lay an optional background track under
 * it, and saves the result as a user story that is then encoded to MP3. onCreate reads the
 * recording path and length from the intent, asks AudioService for a client asynchronously, and
 * loads the background list from the local database or the server. Once PlayListener receives the
 * client it posts MSG_DownloadSuccess, and that message starts the first playback. Download,
 * conversion and encoding callbacks post messages to mHandler, and handleCurMessage then updates
 * the progress dialogs, restarts playback or moves on to the success screen.
 */
package com.telsarel.babyting.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.RecordBgMusic;
import com.telsarel.babyting.database.entity.TimeStamp;
import com.telsarel.babyting.database.entity.UserPictureAlbum;
import com.telsarel.babyting.database.entity.UserStory;
import com.telsarel.babyting.database.sql.RecordBgMusicSql;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.database.sql.UserPictureAlbumSql;
import com.telsarel.babyting.database.sql.UserStorySql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.weiyun.RequestRecordBg;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioPlayerListener;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.recorder.PcmToMp3Limiter;
import com.telsarel.babyting.recorder.PcmToMp3Task;
import com.telsarel.babyting.recorder.pcmmix.bgdownload.BgDownloadAndConvertLimiter;
import com.telsarel.babyting.recorder.pcmmix.bgdownload.BgDownloadAndConvertTask;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.UmengTimeReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.controller.SmartBarController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.InfoDialog;
import com.telsarel.babyting.ui.view.ProgressBarDialog;
import com.telsarel.babyting.ui.view.ResetNameDialog;
import com.telsarel.babyting.ui.view.shadeview.KPShadeButton;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the listener for the background download and convert limiter and for the PCM-to-MP3
 * limiter, so every progress and result callback from either job comes back to the methods near
 * the end of this class.
 */
public class RecordPreviewActivity extends RecordPlayBaseActivity implements BgDownloadAndConvertTask.OnBgDownloadAndConvertListener, PcmToMp3Task.PcmToMp3TaskListener, UmengReport.UmengPage{
	private final String PAGE_NAME = "录音预览";
	/**
	 * Path of the raw recording. Every mixed output file name is built by appending a suffix to
	 * it.
	 */
	private String dataPath = null;
	/**
	 * Duration in milliseconds. It starts at 1 and onGetTotalTime only replaces it with positive
	 * values, so it can be used as a divisor for progress.
	 */
	private long totalTime = 1;
	private SeekBar mSeekBar = null;
	private TextView passTimeText;
	private TextView totalTimeText;
	private KPShadeButton recordBg = null;
	private Button navLeftBtn = null;
	private KPShadeButton save = null;
	private Button addPhoto = null;
	private View setNameView = null;
	private View addBgView = null;
	private View noPicTipView = null;
	private LinearLayout bgLayout = null;
	private UserStory userStory = null;
	private RelativeLayout layoutHint;
	private CheckBox playback = null;
	private BGAdapter bgAdapter = null;
	private ArrayList<UserPictureAlbum> albums = null;
	/**
	 * Once filled, entry 0 is always the "original sound" sentinel from getNoBGMusic, followed by
	 * the real tracks.
	 */
	private ArrayList<RecordBgMusic> bgMusics = new ArrayList<RecordBgMusic>();
	private ResetNameDialog mResetNameDialog;
	/**
	 * A finished mix is named dataPath + "_addBg" + track id, so track 7 gives
	 * "<dataPath>_addBg7". The temp name below is shared by all tracks.
	 */
	private final String AddBg_Suffix = "_addBg";
	private final String AddBg_Suffix_Temp = AddBg_Suffix+".temp";
	private RecordBgMusic curBgMusic = null;
	private RequestRecordBg requestBg = null;
	private Animation appearAnimation;
	private ProgressBarDialog bgMusicDownloadDialog = null;
	private ProgressBarDialog savingDialog = null;
	/**
	 * One timestamp throttles both download progress and encode progress, and each job's start
	 * callback resets it to 0.
	 */
	private long lastRefreshTime = 0;
	/**
	 * Progress messages are posted at most once per this many milliseconds.
	 */
	private final int Refresh_Interval = 300;
	/**
	 * Private message codes for mHandler, dispatched in handleCurMessage.
	 */
	private final static int MSG_ResetView = -101;
	private final static int MSG_RefreshDownloadingDialog = -102;
	private final static int MSG_DownloadErr = -103;
	private final static int MSG_DownloadSuccess = -104;
	private final static int MSG_Encoding = -106;
	private final static int MSG_EncodeSuccess = -107;
	private final static int MSG_EncodeErr = -108;
	
	private AudioService.ConnectionFuture mFuture = null;
	private AudioService.ClientWraper mWraper = null;
    private AudioClient mClient = null;
    private PlayListener mListener = new PlayListener();
    private int from = -1;
    
    /**
     * True while the "download this track?" confirmation is open. startPlay returns early during
     * that time, so a second prompt cannot stack on the first.
     */
    private boolean isBgMusicDownloadPromoteShow = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = this.getIntent().getExtras();
		// Without extras there is no recording to preview, so the activity closes before any view
		// or service setup.
		if (b == null) {
			finish();
		} else {
			SmartBarController.getInstance().resumeSmartBar();
            // The connection is asynchronous. mClient stays null until
            // PlayListener.onClientConnect runs, and every playback method checks for that.
            mFuture = AudioService.requestClientWraper(this, mListener);
			setContentView(R.layout.activity_record_preview);
			
			this.initPlayControllView(null);
			
			layoutHint = (RelativeLayout) this.findViewById(R.id.layout_hint);
			TextView hintNum = (TextView) layoutHint.findViewById(R.id.text_page_num);
			playImageView.setTextView(hintNum);
			
			// The handler is created here on the main thread, so messages posted from the job
			// callbacks are handled on the main thread.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					handleCurMessage(msg);
				}
			};
			dataPath = b.getString("RecPath");
			from = b.getInt("key_from_what", -1);
			
			userStory = new UserStory();
			userStory.audioFname = dataPath;
			setTitle("编辑录音");
			// Falls back to 5000 ms when the recorder did not pass a length.
			totalTime = b.getLong("RecLenth", 5 * 1000);
			
			noPicTipView = findViewById(R.id.no_pic_tip);

			addPhoto = (Button) findViewById(R.id.add_photo);
			addPhoto.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					
					BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(RecordPreviewActivity.this, new Runnable() {
						
						@Override
						public void run() {
							Intent intent = new Intent(RecordPreviewActivity.this, PhotoWallActivity.class);
							startActivity(intent);
						}
					});
					UmengReport.onEvent("44046");
				}
				
			});

			mSeekBar = (SeekBar) this.findViewById(R.id.c_seekbar);
			mSeekBar.setPadding(0, 0, 0, 0);
			mSeekBar.setMax(progress_max);
			mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// Clearing the last seek time lets the first move of a new drag seek
					// immediately, without waiting out the throttle.
					mLastSeekTime = 0;
		
					onSeekFlg = true;
				}
		
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					onSeekFlg = false;
				}
		
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					if (fromUser && mClient != null) {
						long now = System.currentTimeMillis();
						// Seeks are throttled by Interval_Seek, so a fast drag does not flood the
						// player with seekTo calls.
						if (now - mLastSeekTime > Interval_Seek) {
							mLastSeekTime = now;
							
							// totalTime is a long, so progress * totalTime cannot overflow int. For
							// example, progress 250 of a 1000 maximum on a 120000 ms recording
							// seeks to 30000 ms.
							int msec = (int) (progress * totalTime / progress_max);
							mClient.seekTo(msec);
						}
					}
				}
			});
			passTimeText = (TextView) findViewById(R.id.passTime);
			totalTimeText = (TextView) findViewById(R.id.totalTime);
			passTimeText.setText(TimeUtil.getPlaytimeWithMsec(0));
			totalTimeText.setText(TimeUtil.getPlaytimeWithMsec(totalTime));

			setNameView = findViewById(R.id.rl_reset_name);
			addBgView = findViewById(R.id.ll_add_bg);
			bgLayout = (LinearLayout) findViewById(R.id.bg_ll);

			recordBg = (KPShadeButton) findViewById(R.id.addBg);
			recordBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View c) {
					// Loads the list lazily. The database is tried first, then the server with
					// showTip true, whose response opens the panel. With neither available the
					// panel is not shown.
					if (bgMusics.size() <= 0) {
						localRequestBg();
						if (bgMusics.size() <= 0) {
							if (NetUtils.isNetConnected()) {
								serverRequestBg(true);
							} else {
								showToast(R.string.no_network_other);
							}
	
							return;
						}
					}
					showAddBGLayout();
				}
			});
			save = (KPShadeButton) findViewById(R.id.save);
			save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (userStory.name == null || userStory.name.length() <= 0) {
						changeName();
					} else {
						localSave();
					}
				}
			});
			navLeftBtn = (Button) findViewById(R.id.navigation_btn_left);
			navLeftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reRecord();
				}
			});
			playback = (CheckBox) findViewById(R.id.playback);
			playback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View c) {
					if (playback.isChecked()) {
						if(mClient != null && mClient.getCurItem() != null && !mClient.isPlaying()){
							pauseStart();
						}else{
							startPlay();
						}
					} else {
						pausePlay();
					}
				}
			});
			playImageView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					
					BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(RecordPreviewActivity.this, new Runnable() {
						
						@Override
						public void run() {
							Intent intent = new Intent(RecordPreviewActivity.this, PhotoWallActivity.class);
							startActivity(intent);
						}
					});
				}
			});
			// Playback is stopped and the play button cleared before any background track is
			// chosen.
			playImageView.pause();
			stopPlay();
			// Fires a quiet server refresh when allowed. Because that request is asynchronous, the
			// list is usually still empty on the next check, so the database is tried next. A
			// second serverRequestBg call cancels this first request before starting its own.
			sendRequestToGetBG();
			// Starts with the "original sound" sentinel, so saving before choosing anything stores
			// bgID -1.
			curBgMusic = getNoBGMusic();
			if (bgMusics.size() <= 0) {
				localRequestBg();
				if (bgMusics.size() <= 0) {
					if (NetUtils.isNetConnected()) {
						serverRequestBg(true);
					} else {
						showToast(R.string.no_network_other);
					}
				}else{
					showAddBGLayout();
				}
			}else{
				showAddBGLayout();
			}
			
			UmengTimeReport.onRecordBegin();
		}
	}
	
	/**
	 * Shows a confirmation before throwing away the recording. Only after the storage checks pass
	 * does it delete the file, reopen the recorder with the same from value and finish this
	 * screen.
	 */
	private void reRecord(){
		BTAlertDialog dialog = new BTAlertDialog(this);
		dialog.setTitle("当前录音未保存，你确定要重新录制吗？");
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(FileUtils.isStorageDeviceAvailable()){
					// Requires at least 30 MB of free storage
					if(FileUtils.getDeviceStorage().getAvailableStorageInByte() < 31457280L){
						InfoDialog ld = new InfoDialog(RecordPreviewActivity.this);
						ld.setInfo("SD卡空间不足，请删除一些再录音！").show();
						return;
					}
				}else{
					InfoDialog ld = new InfoDialog(RecordPreviewActivity.this);
					ld.setInfo("录音需要SD卡支持，请插入SD卡！").show();
					return;
				}
				// The recording file is removed before the new recording starts, so an abandoned
				// take leaves no audio behind.
				if(userStory != null){
					userStory.deleteFile();
				}
				Intent intent = new Intent(RecordPreviewActivity.this, RecordActivity.class);
				intent.putExtra("key_from_what", from);
				startActivity(intent);
				finish();
				UmengReport.onEvent("44044");
			}
		});
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}
	
	/**
	 * Every launch from this screen, including the photo wall and the success screen, runs without
	 * a transition animation.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		this.overridePendingTransition(0, 0);
	}
	
	/**
	 * Runs from onResume, so coming back from the photo wall picks up newly added pictures. With
	 * no legal pictures, the slideshow and page hint are hidden and the "no picture" tip is shown.
	 */
	private void checkPhotosState(){
		boolean flag = false;
		albums = UserPictureAlbumSql.getInstance().findLegalUserPic();
		if(albums != null && albums.size() > 0){
			flag = true;
			playImageView.resetPlayData(albums, false);
			// Restarts the slideshow only if it was not paused, so a paused preview stays paused
			// after the data is reloaded.
			if(!playImageView.getPauseFlg()){
				playImageView.play();
			}
		}
		if(flag){
			playImageView.setVisibility(View.VISIBLE);
			noPicTipView.setVisibility(View.GONE);
			layoutHint.setVisibility(View.VISIBLE);
		}else{
			playImageView.setVisibility(View.GONE);
			noPicTipView.setVisibility(View.VISIBLE);
			layoutHint.setVisibility(View.GONE);
		}
	}

	private void handleCurMessage(Message msg) {
		switch (msg.what) {
		case MSG_ResetView:
			stopPlay();
			break;
		case MSG_RefreshDownloadingDialog:
			setDownloadDialog(msg.arg1);
			break;
		case MSG_DownloadErr:
			dismissDownloadingDialog();
			break;
		// Used for two events: a finished background download and the first service connection. In
		// both cases playback restarts with the current selection, and the selected row's download
		// marker is hidden.
		case MSG_DownloadSuccess:
			dismissDownloadingDialog();
			if(bgAdapter != null){
				bgAdapter.resetDownloadState(bgAdapter.getCurSelectBg());
			}
			startPlay();
			break;
		case MSG_Encoding:
			setSavingDialog(msg.arg1);
			break;
		// The activity finishes before the success screen opens, so Back from there does not
		// return to this preview.
		case MSG_EncodeSuccess:
			dismissSavingDialog();
			finish();
			Intent i = new Intent(this, UserStorySaveSuccessActivity.class);
			i.putExtra("key_user_story", userStory);
			i.putExtra("key_from_what", from);
			startActivity(i);
			UmengReport.onEvent("44048");
			break;
		case MSG_EncodeErr:
			dismissSavingDialog();
			showToast("保存失败啦~");
			break;
		}
	}
	
	/**
	 * The adapter is built only on the first call, from whatever bgMusics holds at that moment,
	 * and later list refreshes do not add rows. Each call re-highlights the committed track, shows
	 * the panel with a fade and stops playback.
	 */
	private void showAddBGLayout() {
		if (bgAdapter == null) {
			bgAdapter = new BGAdapter(this);
			for (BGAdapter.ViewHolder holder : bgAdapter.getViewHolders()) {
				bgLayout.addView(holder.parent);
			}
			RecordBgMusic noMusic = getNoBGMusic();
			bgAdapter.setCurSelectBg(noMusic);
			bgAdapter.resetBgButtonState(noMusic);
		}
		RecordBgMusic select = bgAdapter.getCurSelectBg();
		// When the committed track differs from the highlighted row, resetBgButtonState moves both
		// the highlight and curSelectBg back to curBgMusic.
		if (curBgMusic != null && select != null && curBgMusic.id != select.id) {
			bgAdapter.resetBgButtonState(curBgMusic);
		}
		if (appearAnimation == null) {
			appearAnimation = AnimationUtils.loadAnimation(this,
					R.anim.alpha_enter);
		}
		setNameView.setVisibility(View.GONE);
		addBgView.setVisibility(View.VISIBLE);
		addBgView.startAnimation(appearAnimation);
		stopPlay();
	}

	/**
	 * When needRefreshBg is true, the highlighted row becomes curBgMusic only if it is the
	 * original-sound entry or its PCM file exists on disk. Otherwise the previous choice is kept.
	 * The label, title and buttons are then switched back to the confirm view.
	 */
	private void hideAddBGLayout(boolean needRefreshBg) {
		if (bgAdapter != null) {
			RecordBgMusic bg = bgAdapter.getCurSelectBg();
			if (needRefreshBg) {
				if (bg.id == -1) {
					curBgMusic = bg;
				} else{
					if(new File(bg.getPCMPath()).exists()){
						curBgMusic = bg;
						UmengReport.onEvent("44045");
					}else{
						if(curBgMusic != null && curBgMusic.id != -1){
							UmengReport.onEvent("44045");
						}
					}
				}
			}
		}
		// Detaches this screen from any running download, so later progress no longer reaches the
		// dialogs.
		BgDownloadAndConvertLimiter.getInstance().setOnBgDownloadAndConvertListener(null);
		if (curBgMusic != null) {
			if (curBgMusic.id != -1) {
				recordBg.setText("背景音乐: " + curBgMusic.name);
			} else {
				recordBg.setText(getResources().getString(
						R.string.str_bgofrecord));
			}
		}
		if (noPicTipView.getVisibility() == View.VISIBLE) {
			addPhoto.setVisibility(View.VISIBLE);
		}
		navLeftBtn.setText("重录");
		this.setTitle("录音确认");
		if (appearAnimation == null) {
			appearAnimation = AnimationUtils.loadAnimation(this,
					R.anim.alpha_enter);
		}
		addBgView.setVisibility(View.GONE);
		save.setText("保 存");
		setNameView.clearAnimation();
		addBgView.clearAnimation();

		setNameView.setVisibility(View.VISIBLE);
		setNameView.startAnimation(appearAnimation);
		stopPlay();
	}

	/**
	 * Contacts the server only when online and when the refresh interval has elapsed. In every
	 * other case it falls back to the database, but only while the list is still empty.
	 */
	private void sendRequestToGetBG() {
		if (NetUtils.isNetConnected()) {
			if (checkRequestBgTime()) {
				serverRequestBg(false);
			} else {
				if (bgMusics.size() <= 0) {
					localRequestBg();
				}
			}
		} else {
			if (bgMusics.size() <= 0) {
				localRequestBg();
			}
		}
	}

	/**
	 * Compares now with the stored request time for command id 535. It returns false only when
	 * that time lies in the past by less than the configured interval. Example: a 3600000 ms
	 * interval and a request 600000 ms ago give false. With no stamp, or a stamp in the future,
	 * the result is true.
	 */
	private boolean checkRequestBgTime() {
		TimeStamp stamp = TimeStampSql.getInstance().findByCMDId(535);
		if (stamp != null) {
			long interval = System.currentTimeMillis() - stamp.requestTime;
			if (interval > 0
					&& interval < RequestParamsController.getInstance()
							.getRequestInterval()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Leaves bgMusics as it was when the database returns nothing. Otherwise it replaces the list,
	 * with the sentinel first.
	 */
	private void localRequestBg() {
		ArrayList<RecordBgMusic> list = RecordBgMusicSql
				.getInstance().findByOrder();
		if (list != null && list.size() > 0) {
			bgMusics.clear();
			bgMusics.add(getNoBGMusic());
			bgMusics.addAll(list);
		}
	}

	/**
	 * Any request already in flight is detached and cancelled first, so only the newest response
	 * can change bgMusics. With showTip false, a failure is silent and a success only refreshes
	 * the list without opening the panel.
	 */
	private void serverRequestBg(final boolean showTip) {
		if (requestBg != null) {
			requestBg.setOnResponseListener(null);
			requestBg.cancelRequest();
			requestBg = null;
		}
		if (showTip) {
			showLoadingDialog();
		}
		requestBg = new RequestRecordBg();
		requestBg.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespnoseData) {
				if (showTip) {
					dismissLoadingDialog();
					showToast("拉取数据失败");
				}
			}

			@Override
			public void onResponse(Object... response) {
				// The list is replaced only when the first response element is an ArrayList. Any
				// other payload keeps the current list, but the panel is still shown.
				if (response != null && response[0] instanceof ArrayList<?>) {
					bgMusics.clear();
					bgMusics.add(getNoBGMusic());
					bgMusics.addAll((ArrayList<RecordBgMusic>) response[0]);
				}
				if (showTip) {
					dismissLoadingDialog();
					showAddBGLayout();
				}
			}
		});
		requestBg.execute();
	}

	/**
	 * Builds a new sentinel on each call. Code elsewhere always compares tracks by id, never by
	 * reference, so the separate instances match each other.
	 */
	private RecordBgMusic getNoBGMusic() {
		RecordBgMusic no = new RecordBgMusic();
		no.id = -1;
		no.name = "原声";
		return no;
	}

	private boolean isAddBgViewVisible() {
		if (addBgView.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Chooses what to play. The adapter's highlighted row wins over curBgMusic. A real track plays
	 * if its mixed file or its PCM file exists. With no PCM, it either attaches to a download
	 * already running for the same id or asks the user to download. The original-sound entry plays
	 * the raw recording alone.
	 */
	private void startPlay() {
		if (mClient == null || isBgMusicDownloadPromoteShow) {
			return;
		}
		mWraper.pauseFocus();
		onSeekFlg = false;
		// This local copy shadows the field, so picking the highlighted row here does not commit
		// it as curBgMusic.
		RecordBgMusic curBgMusic=RecordPreviewActivity.this.curBgMusic;
		if (bgAdapter != null) {
			curBgMusic = bgAdapter.getCurSelectBg();
		}
		final RecordBgMusic bgMusic = curBgMusic;
		LocalItem iItem;
		if (bgMusic != null && bgMusic.id != -1) {
			String inFile_add = bgMusic.getPCMPath();
			final String outFile_temp = dataPath + AddBg_Suffix_Temp;
			String outFile = dataPath + AddBg_Suffix + bgMusic.id;
			if (new File(outFile).exists()) {
				iItem = new LocalItem(userStory, dataPath, inFile_add,
						outFile_temp, outFile, totalTime);
			} else {
				if (new File(inFile_add).exists()) {
					iItem = new LocalItem(userStory, dataPath, inFile_add,
							outFile_temp, outFile, totalTime);
				} else {
					// Playback is stopped before the download path, because the missing PCM means
					// this track cannot be played yet.
					this.mClient.stop(false);
					BgDownloadAndConvertTask runningTask = BgDownloadAndConvertLimiter.getInstance().getRunningTask();
					// A download for this same track is already running, so this screen
					// re-attaches as its listener and shows progress instead of starting a second
					// job.
					if(runningTask != null && runningTask.getMusic().id == bgMusic.id){
						BgDownloadAndConvertLimiter.getInstance().setOnBgDownloadAndConvertListener(this);
						showDownloadingDialog();
						playback.setChecked(false);
						return;
					}
					final RecordBgMusic bgMusic02 = bgMusic;
					BTAlertDialog dialog = new BTAlertDialog(this);
					dialog.setTitle("你确定下载这首背景音乐吗？");
					dialog.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The task gets false when the track's MP3 is already on disk and true
							// otherwise. Without network and without the MP3, nothing is submitted
							// and a toast is shown.
							if (new File(bgMusic02.getMP3Path()).exists()){
								showDownloadingDialog();
								BgDownloadAndConvertTask task = new BgDownloadAndConvertTask(bgMusic02, false);
								BgDownloadAndConvertLimiter.getInstance().setOnBgDownloadAndConvertListener(RecordPreviewActivity.this);
								BgDownloadAndConvertLimiter.getInstance().submit(task);
							} else {
								if (NetUtils.isNetConnected()) {
									showDownloadingDialog();
									BgDownloadAndConvertTask task = new BgDownloadAndConvertTask(bgMusic02, true);
									BgDownloadAndConvertLimiter.getInstance().setOnBgDownloadAndConvertListener(RecordPreviewActivity.this);
									BgDownloadAndConvertLimiter.getInstance().submit(task);
								} else {
									showToast(R.string.no_network_other);
								}
							}
							isBgMusicDownloadPromoteShow = false;
						}
					});
					dialog.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isBgMusicDownloadPromoteShow = false;
						}
					});
					dialog.show();
					playback.setChecked(false);
					isBgMusicDownloadPromoteShow = true;
					return;
				}
			}
		} else {
			// Without a background track, the recording path is passed as the finished-file path,
			// and the mixing paths are left null.
			iItem = new LocalItem(userStory, null, null, null, dataPath,
					totalTime);
		}
		mClient.play(iItem, false, true);
		// The slideshow follows the audio only when the picture view is enabled.
		if(isPlayImageViewEnable()){
			playImageView.play();
		}
	}

	/**
	 * The dialog is built once and reused, and its progress is reset to 0 on each show. Cancelling
	 * it detaches this listener and resets the limiter's job.
	 */
	private void showDownloadingDialog() {
		if(bgMusicDownloadDialog == null){
			bgMusicDownloadDialog = new ProgressBarDialog(RecordPreviewActivity.this, R.style.dialog);
			bgMusicDownloadDialog.setProgressStyle(1);  
			bgMusicDownloadDialog.setIndeterminate(false);  
			bgMusicDownloadDialog.setMessage("正在下载...");
			bgMusicDownloadDialog.setCancelable(false);
			bgMusicDownloadDialog.setCanceledOnTouchOutside(false);
			bgMusicDownloadDialog.setCancelBtnVisible(true);
			bgMusicDownloadDialog.setSecondaryProgress(0);
			bgMusicDownloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					BgDownloadAndConvertLimiter.getInstance().setOnBgDownloadAndConvertListener(null);
					BgDownloadAndConvertLimiter.getInstance().resetJob();
				}
			});
		}
		bgMusicDownloadDialog.setMax(100);
		bgMusicDownloadDialog.show();
		bgMusicDownloadDialog.setProgress(0);
	}
	
	/**
	 * Safe to call when the dialog was never created or is already hidden.
	 */
	private void dismissDownloadingDialog() {
		if (bgMusicDownloadDialog == null || !bgMusicDownloadDialog.isShowing()) {
			return;
		}
		bgMusicDownloadDialog.dismiss();
	}

	protected void setDownloadDialog(int value) {
		if (bgMusicDownloadDialog != null && bgMusicDownloadDialog.isShowing()) {
			bgMusicDownloadDialog.setProgress(value);
		}
	}
	
	/**
	 * Built once like the download dialog, but it has no cancel handling, so a save cannot be
	 * abandoned from it.
	 */
	private void showSavingDialog() {
		if(savingDialog == null){
			savingDialog = new ProgressBarDialog(RecordPreviewActivity.this, R.style.dialog);
			savingDialog.setProgressStyle(1);  
			savingDialog.setIndeterminate(false);  
			savingDialog.setMessage("正在保存...");
			savingDialog.setCancelable(false);
			savingDialog.setCanceledOnTouchOutside(false);
			savingDialog.setSecondaryProgress(0);
		}
		savingDialog.setMax(100);
		savingDialog.show();
		savingDialog.setProgress(0);
	}
	
	private void dismissSavingDialog() {
		if (savingDialog == null || !savingDialog.isShowing()) {
			return;
		}
		savingDialog.dismiss();
	}

	protected void setSavingDialog(int value) {
		if (savingDialog != null && savingDialog.isShowing()) {
			savingDialog.setProgress(value);
		}
	}
	
	/**
	 * Resets the seek bar and elapsed time only when a client exists, but always unchecks the play
	 * button.
	 */
	private void stopPlay() {
		if (mClient != null) {
            mClient.stop(false);
            mSeekBar.setProgress(0);
    		passTimeText.setText(TimeUtil.getPlaytimeWithMsec(0));
    		if(isPlayImageViewEnable()){
    			playImageView.pause();
    			playImageView.resetPlayData(albums, false);
    		}
        }
		playback.setChecked(false);
	}

	/**
	 * Does nothing unless an item is actually playing. The slideshow is paused together with the
	 * audio.
	 */
	private void pausePlay() {
		if (mClient != null && mClient.isPlaying() && mClient.getCurItem() != null) {
			mClient.pause();
			if(isPlayImageViewEnable()){
				playImageView.pause();
				playImageView.resetPlayData(albums, false);
			}
		}
	}

	/**
	 * Resumes a paused item instead of rebuilding it, so playback continues from the same
	 * position.
	 */
	private void pauseStart() {
		if (mClient != null && !mClient.isPlaying() && mClient.getCurItem() != null) {
			mClient.start();
			if(isPlayImageViewEnable()){
				playImageView.play();
				playImageView.resetPlayData(albums, true);
			}
		}
	}

	/**
	 * Any earlier name dialog is dismissed first, so only one is ever open. Confirming a name
	 * saves immediately, and input is limited to 20 characters.
	 */
	private void changeName() {
		showToast("先给音频起个名吧~");
		if(mResetNameDialog != null){
			mResetNameDialog.dismiss();
		}
		mResetNameDialog = new ResetNameDialog(this, new ResetNameDialog.ResetNameDialogListener() {
			@Override
			public void onSetName(String name, Object ex, ResetNameDialog resetNameDialog) {
				userStory.name = name;
				localSave();
			}
		}, userStory.name, null).setInfo(getResources().getString(R.string.record_set_name)).setHint("20个中文、字母或数字").setMaxInputLen(20).show();
	}

	/**
	 * Reports the saved length in buckets. Example: 95 seconds falls in "1m-2m". Anything of 300
	 * seconds or more keeps the value "0".
	 */
	private void localSave() {
		if (userStory != null) {
			saveUserStory();
			long seconds = userStory.seconds;
			String time = "0";
			// userStory.seconds was set just before by saveUserStory, from totalTime in whole
			// seconds.
			if(seconds < 30){
				time="0-30s";
			}else if(seconds < 60){
				time="30s-1m";
			}else if(seconds < 120){
				time="1m-2m";
			}else if(seconds < 180){
				time="2m-3m";
			}else if(seconds < 240){
				time="3m-4m";
			}else if(seconds < 300){
				time="4m-5m";
			}
			UmengReport.onEvent("44120", time);
			UmengReport.onEventWithNumber("44120", seconds);
		}
	}
	
	@Override
    protected void onResume() {
		// The photos are refreshed before super.onResume runs.
		checkPhotosState();
		super.onResume();
    }
	
	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
	
	/**
	 * Releases the service connection, resets any background job and deletes the mixed and temp
	 * files, so mixes exist only while this screen is alive.
	 */
	@Override
	protected void onDestroy() {
		this.stopPlay();
		super.onDestroy();
		if (mFuture != null) {
			AudioService.liveService(this, mFuture);
		}
		BgDownloadAndConvertLimiter.getInstance().resetJob();
		// Deletion happens after playback has stopped, so no open mix file is removed.
		deleteMixTempFile();
		UmengTimeReport.onRecordEnd();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		// Back goes through the re-record confirmation instead of closing the screen directly.
		case KeyEvent.KEYCODE_BACK: {
			reRecord();
			return true;
		}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Player callbacks update the play button, duration and progress. The connect callback also
	 * triggers the first playback through the handler.
	 */
	private class PlayListener implements AudioPlayerListener{
        @Override
        public void onClientConnect(AudioService.ClientWraper service) {
        	mWraper = service;
            mClient = mWraper.getClient(3);
            mClient.setListener(mListener);
            // Posting the download-success message starts playback as soon as the client exists,
            // reusing that message's handling.
            mHandler.sendEmptyMessage(MSG_DownloadSuccess);
        }
        @Override
        public void onClientDisconnect() {
        }
        @Override
        public void onBufferUpdata(int aCurTime, int aTotalTime) {
        }
		@Override
		public void onGetTotalTime(int aTotalTime) {
			// Replaces the estimated duration from the intent with the player's own value when
			// that value is positive, then redraws the time labels.
			playback.setChecked(true);
			if (aTotalTime > 0) {
				totalTime = aTotalTime;
			}
			totalTimeText.setText(TimeUtil.getPlaytimeWithMsec(totalTime));
			refreshPlayProgress();
		}
		
        @Override
        public void onStart() {
        	playback.setChecked(true);
        }
        @Override
        public void onPause() {
        	playback.setChecked(false);
        }
        @Override
        public void onLoading() {
        }
        @Override
        public void onSetPlayItem(PlayItem aItem) {
        }
        @Override
        public void onError(int aStatus) {
        	showToast(R.string.mix_error);
        }
		@Override
		public void onPlayTime(int aCurTime) {
			refreshPlayProgress();
		}
		@Override
		public void onComplete(boolean isPlayFinish) {
			mSeekBar.setProgress(progress_max);
			passTimeText.setText(TimeUtil.getPlaytimeWithMsec(totalTime));
			mHandler.sendEmptyMessageDelayed(MSG_ResetView, 15);
		}
	}
	
	/**
	 * Skipped while the user is dragging, so the thumb does not jump under the finger. Example
	 * with a maximum of 1000: position 30000 of 120000 ms gives 250. Values past the maximum or
	 * past totalTime are ignored.
	 */
	private void refreshPlayProgress(){
		if (mClient != null && mClient.getCurItem() != null && mClient.isPlaying() && !onSeekFlg) {
			int curPos = mClient.getCurrentPosition();
			int percent = (int) (progress_max * curPos / totalTime);
			if (percent <= progress_max) {
				mSeekBar.setProgress(percent);
			}
			if (curPos <= totalTime) {
				passTimeText.setText(TimeUtil.getPlaytimeWithMsec(curPos));
			}
		}
	}
	
	@Override
	protected void doThingsOnDestory() {
		// The client is stopped and its listener removed before the base class teardown, so no
		// late callback touches views that are being destroyed.
		if (mClient != null) {
			mClient.stop(false);
            mClient.setListener(null);
        }
		super.doThingsOnDestory();
	}
	
	/**
	 * Without a name it falls back to the name dialog. With a name it stamps both times in Unix
	 * seconds, sets seconds by truncation (125400 ms gives 125) and stores bgID, which is -1 for
	 * no background.
	 */
	private void saveUserStory() {
		if (userStory.name != null && userStory.name.length() > 0) {
			PersonalHomePageActivity.changeFlg = true;
			userStory.ctime = System.currentTimeMillis()/1000;
			userStory.utime = System.currentTimeMillis()/1000;
			userStory.audioFname = dataPath;
			userStory.seconds = totalTime / 1000;
			long bgID = -1;
			if(curBgMusic != null && curBgMusic.id != -1){
				UmengReport.onEvent("44047");
				bgID = curBgMusic.id;
			}
			userStory.bgID = bgID;
			
			// A localId of -1 means the row is not inserted yet. Insert returns the new id, so a
			// repeated save updates the same row.
			if(userStory.localId == -1){
				userStory.localId = UserStorySql.getInstance().insert(userStory);
			}else{
				UserStorySql.getInstance().update(userStory);
			}
			// The listener is set before the task is submitted, so the first encode callbacks
			// already reach this screen.
			PcmToMp3Limiter.getInstance().setPcmToMp3TaskListener(this);
			PcmToMp3Limiter.getInstance().submit(new PcmToMp3Task(userStory, bgID));
			showSavingDialog();
		} else {
			changeName();
		}
	}

	// Play item whose fields carry the mixing inputs: original sound, background PCM, temp and final output paths, total time.
	public static class LocalItem implements PlayItem {
		private UserStory mStory = null;
		/**
		 * Path of the background PCM, or null when the recording plays alone.
		 */
		private String mBgMusic = null;
		private String mOriSound = null;
		private String mOutPath = null;
		private String mOutPathTemp = null;
		/**
		 * Duration in milliseconds, handed out through getEncodeType.
		 */
		private long mTotalTime = 1;

		/**
		 * The original recording comes before the background PCM in the argument order. startPlay
		 * passes dataPath, then the track's PCM path, then the temp and final mix paths.
		 */
		public LocalItem(UserStory aStory, String aOriSound, String aBgMusic,
				String aOutTemp, String aOutPath, long totalTime) {
			mStory = aStory;
			mBgMusic = aBgMusic;
			mOriSound = aOriSound;
			mOutPath = aOutPath;
			mOutPathTemp = aOutTemp;
			mTotalTime = totalTime;
		}

		@Override
		public File getFinishFile() {
			return new File(mOutPath);
		}

		@Override
		public File getTempCacheFile() {
			// Returns the background PCM, or null when there is no background.
			return mBgMusic != null ? new File(mBgMusic) : null;
		}

		@Override
		public File getCacheFile() {
			// Returns the original recording, but only when a background is set. Without one, both
			// cache files are null.
			return mBgMusic != null ? new File(mOriSound) : null;
		}

		@Override
		public boolean isNeedFixFinishFile() {
			return false;
		}

		@Override
		public String getResUrl() {
			// Returns the temp mix path, not a network address.
			return mOutPathTemp;
		}

		@Override
		public int getEncodeType() {
			// Returns the total time in milliseconds, cast to int.
			return (int)mTotalTime;
		}

		@Override
		public String getItemIconUrl() {
			return null;
		}

		@Override
		public String getItemName() {
			return mStory.name;
		}

		@Override
		public long getId() {
			return mStory.id;
		}
	}
	
	/**
	 * Builds one row view per entry in bgMusics at construction and tracks the highlighted track.
	 * It is not a ListView adapter, and showAddBGLayout adds the rows to bgLayout.
	 */
	class BGAdapter {
		private ArrayList<ViewHolder> holderList = new ArrayList<RecordPreviewActivity.BGAdapter.ViewHolder>();
		private RecordBgMusic curSelectBg = null;
		private LayoutInflater mInflater = null;
		public BGAdapter(Activity context) {
			mInflater = context.getLayoutInflater();
			for (RecordBgMusic music : bgMusics) {
				initView(music);
			}
		}

		public RecordBgMusic getCurSelectBg() {
			return curSelectBg;
		}

		public void setCurSelectBg(RecordBgMusic seleBgMusic) {
			curSelectBg = seleBgMusic;
		}

		/**
		 * Each row's icon tag holds the name used to pick its drawables: "original" for the
		 * sentinel, otherwise the last path segment of picurl. For "a/b/huankuai_01.png" the tag
		 * is "huankuai_01.png". A picurl ending in "/" leaves the tag as an empty string.
		 */
		private void initView(RecordBgMusic music) {
			ViewHolder holder = new ViewHolder();
	        holder.parent = mInflater.inflate(R.layout.record_bg_item, null);
	        holder.icon = (ImageView) holder.parent.findViewById(R.id.record_bg_icon);
	        holder.downIcon = (ImageView) holder.parent.findViewById(R.id.img_complete);
	        if(music.id == -1){
	        	holder.icon.setImageResource(R.drawable.recordbg_original);
	        	holder.icon.setTag("original");
	        }
	        holder.music = music;
	        String inFile_add = music.getPCMPath();
			String outFile = dataPath + AddBg_Suffix + music.id;
			// The download marker appears only for a real track that has neither a finished mix
			// nor a PCM file.
			if(music.id != -1 && !new File(outFile).exists() && !new File(inFile_add).exists()){
				holder.downIcon.setVisibility(View.VISIBLE);
			}else{
				holder.downIcon.setVisibility(View.INVISIBLE);
			}
	        holder.text = (TextView) holder.parent.findViewById(R.id.record_bg_text);
	        holder.text.setText(music.name);
	        holder.icon.setOnClickListener(holder);
	        if (music.picurl != null && !music.picurl.equals("")) {
	        	// lastIndexOf returns -1 when there is no "/", so index is at least 0 and the
	        	// whole string is used.
	        	int index = (music.picurl.lastIndexOf("/") + 1);
	    		String name = "";
	    		if (index >= 0 && index < music.picurl.length()) {
	    			name = music.picurl.substring(index);
	    		}
				holder.icon.setImageResource(getSuitableImageResource(name));
				holder.icon.setTag(name);
			}
	        holderList.add(holder);
		}

		class ViewHolder implements View.OnClickListener{
			public View parent;
			public ImageView icon;
			public ImageView downIcon;
			public TextView text;
			public RecordBgMusic music;
			/**
			 * Tapping another row moves the highlight and commits it as curBgMusic. Tapping the
			 * current row just restarts playback from the beginning.
			 */
			@Override
			public void onClick(View v) {
				stopPlay();
				if(curSelectBg == null || curSelectBg.id != music.id){
					resetBgButtonState(music);
					curSelectBg = music;
					curBgMusic = music;
				}
				startPlay();
			}
		}

		/**
		 * Matches the tag by prefix, so "shuqing_2.png" maps to the shuqing drawable. A null,
		 * empty or unknown tag gets the default drawable.
		 */
		private int getSuitableImageResource(String bgName) {
			int resourceId = R.drawable.recordbg_default;
			if (bgName != null && bgName.length() > 0) {
				if (bgName.startsWith("original")) {
					resourceId = R.drawable.recordbg_original;
				} else if (bgName.startsWith("huankuai")) {
					resourceId = R.drawable.recordbg_huankuai;
				} else if (bgName.startsWith("qingkuai")) {
					resourceId = R.drawable.recordbg_qingkuai;
				} else if (bgName.startsWith("shuhuan")) {
					resourceId = R.drawable.recordbg_shuhuan;
				} else if (bgName.startsWith("shuqing")) {
					resourceId = R.drawable.recordbg_shuqing;
				}
			}
			return resourceId;
		}
		
		private int getPressedSuitableImageResource(String bgName) {
			int resourceId =  R.drawable.recordbg_default_pressed;
			if (bgName != null && bgName.length() > 0) {
				if (bgName.startsWith("original")) {
					resourceId = R.drawable.recordbg_original_pressed;
				} else if (bgName.startsWith("huankuai")) {
					resourceId = R.drawable.recordbg_huankuai_pressed;
				} else if (bgName.startsWith("qingkuai")) {
					resourceId = R.drawable.recordbg_qingkuai_pressed;
				} else if (bgName.startsWith("shuhuan")) {
					resourceId = R.drawable.recordbg_shuhuan_pressed;
				} else if (bgName.startsWith("shuqing")) {
					resourceId = R.drawable.recordbg_shuqing_pressed;
				}
			}
			return resourceId;
		}
		
		/**
		 * Also makes the given track the current selection. Rows are compared by id, so a fresh
		 * sentinel still matches the original-sound row.
		 */
		public void resetBgButtonState(RecordBgMusic bgMusic) {
			curSelectBg = bgMusic;
			for (ViewHolder holder : holderList) {
				if(holder.music.id == bgMusic.id){
					holder.icon.setImageResource(getPressedSuitableImageResource((String)holder.icon.getTag()));
				}else{
					holder.icon.setImageResource(getSuitableImageResource((String)holder.icon.getTag()));
				}
			}
		}
		
		/**
		 * Only hides the marker. No row ever shows it again during this session.
		 */
		public void resetDownloadState(RecordBgMusic bgMusic) {
			for (ViewHolder holder : holderList) {
				if(holder.music.id == bgMusic.id){
					holder.downIcon.setVisibility(View.INVISIBLE);
				}
			}
		}

		public ArrayList<ViewHolder> getViewHolders() {
			return holderList;
		}
	}
	
	/**
	 * Only tracks still present in bgMusics are checked, so a mix for a track dropped by a list
	 * refresh remains on disk.
	 */
	private void deleteMixTempFile(){
		File mixFileTemp = new File(dataPath + AddBg_Suffix_Temp);
		if(mixFileTemp.exists()){
			mixFileTemp.delete();
		}
		for(RecordBgMusic music : bgMusics){
			File mixFile = new File(dataPath + AddBg_Suffix + music.id);
			if(mixFile.exists()){
				mixFile.delete();
			}
		}
	}

	@Override
	public void onDownloadAndConvertSuccess(BgDownloadAndConvertTask aTask) {
		mHandler.sendEmptyMessage(MSG_DownloadSuccess);
	}

	@Override
	public void onDownloadingOrConverting(float ratio) {
		long now = System.currentTimeMillis();
		if (now - lastRefreshTime > Refresh_Interval) {
			lastRefreshTime = now;
			mHandler.removeMessages(MSG_RefreshDownloadingDialog);
			// The ratio runs from 0 to 1 and is scaled to a percent, so 0.437 gives 43. A pending
			// older update is removed first, so only the newest value is queued.
			mHandler.obtainMessage(MSG_RefreshDownloadingDialog, (int)(ratio*100), 0).sendToTarget();
		}
	}

	@Override
	public void onDownloadOrConvertFail(BgDownloadAndConvertTask.ErrorCode aErrocCode, BgDownloadAndConvertTask aTask) {
		// The dialog is dismissed through the handler, while the matching toast is shown directly
		// from this callback.
		mHandler.sendEmptyMessage(MSG_DownloadErr);
		switch(aErrocCode){
		case NO_NET:
			showToast(R.string.no_network_other);
			break;
		case NO_SDCARD:
			showToast(R.string.no_sdcard);
			break;
		case NO_ENOUGH_SPACE:
			showToast(R.string.no_sdcard_space);
			break;
		case INVALIDATE_URL:
			showToast("无效的url");
			break;
		default: 
			showToast("下载失败");
			break;
		}
	}
	
	@Override
	public void onDownloadAndConvertStart() {
		// Resetting to 0 lets the first progress update of a new job through immediately.
		lastRefreshTime = 0;
	}

	@Override
	public void onEncodeStart(PcmToMp3Task aTask) {
		lastRefreshTime = 0;
	}
	@Override
	public void onEncode(long aCurSize, long aTotalSize) {
		long now = System.currentTimeMillis();
		if (now - lastRefreshTime > Refresh_Interval) {
			lastRefreshTime = now;
			mHandler.removeMessages(MSG_Encoding);
			// Float division avoids long overflow and does not throw on a zero total. For example,
			// 2500000 of 10000000 bytes gives 25.
			mHandler.obtainMessage(MSG_Encoding, (int)(100.0F*aCurSize/aTotalSize), 0).sendToTarget();
		}
	}
	@Override
	public void onEncodeEnd(PcmToMp3Task aTask) {
		// Moves to the success screen by way of the handler, carrying the saved userStory.
		mHandler.sendEmptyMessage(MSG_EncodeSuccess);
	}
	@Override
	public void onEncodeErr(PcmToMp3Task aTask) {
		mHandler.sendEmptyMessage(MSG_EncodeErr);
	}
}
