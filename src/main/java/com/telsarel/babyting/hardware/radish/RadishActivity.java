/*
 * Runs a squat game for a child and one parent: voice tips name who must squat, and that player
 * must reach four counted squats before their squat tip finishes playing. Parent squats come from
 * the phone accelerometer in onSensorChanged, and child squats from hardware acceleration messages
 * in onReceiveMsg; both add to the shared squatCount and set isComplete. onSoundPlayEnd drives the
 * turns, choosing the next tip, player or winner from the finished tip's currentTipId. A game
 * starts only after the hardware connects and the curtain gathers and disperses, and endGame stops
 * it and signals the hardware.
 */
package com.telsarel.babyting.hardware.radish;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.hardware.common.bluetooth.BtConnectController;
import com.telsarel.babyting.hardware.common.http.HardwareDownloadManager;
import com.telsarel.babyting.hardware.common.http.HardwareDownloadTask;
import com.telsarel.babyting.hardware.common.protocol.AccelerationProtocol;
import com.telsarel.babyting.hardware.common.protocol.BaseProtocol;
import com.telsarel.babyting.hardware.common.utils.HardwareConstants;
import com.telsarel.babyting.hardware.common.utils.MusicPlayer;
import com.telsarel.babyting.hardware.common.utils.TipSoundPool;
import com.telsarel.babyting.hardware.ui.HardwareActivity;
import com.telsarel.babyting.miaomiao.MiaoMiaoLoadingView;
import com.telsarel.babyting.net.http.base.util.HttpTaskListener;
import com.telsarel.babyting.report.MMReport;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ToastUtil;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 萝卜蹲的游戏页面
 *
 */
public class RadishActivity extends HardwareActivity implements View.OnClickListener,SensorEventListener,TipSoundPool.OnSoundPlay, HttpTaskListener,MiaoMiaoLoadingView.MiaoMiaoLoadingViewListener {

	/**
	 * 游戏结束,连接断开
	 */
	private final static byte HANDLER_END_NOT_CONN =1;

	/** 每隔200毫秒更新一次传感器的数据 */
	private final static int UPTATE_INTERVAL_TIME = 200;

	/**传感器更新的时间间隔*/
	private static final int SENSOR_UPDATE_TIME = 100;

	/**游戏的最大总时间*/
	private static final int GAME_MAX_TIME = 60000;
	/***蹲完算完成的蹲数*/
	private static byte SQUAT_PASS_SIZE = 4;
	/**认为有效地蹲一次的最小时间*/
	private static short MIN_COUNT_TIME = 500;
	/**手机蹲的最小加速度*/
	private final static byte MIN_SHAKE_PHONE =5;
	/**硬件蹲的最小加速度*/
	private final static short MIN_SHAKE_HARDWARE =66;

	/**
	 * currentPlayer only ever holds PLAYER_BABY or PLAYER_PARENT, while currentParent only holds
	 * PLAYER_MOM or PLAYER_PAP and picks which parent tips (4/6 or 5/7) and which result tips
	 * apply.
	 */
	private static final int PLAYER_BABY=0;
	private static final int PLAYER_PARENT=1;
	private static final int PLAYER_MOM =2;
	private static final int PLAYER_PAP =3;

	/**
	 * Mother is selected by default; currentParentId keeps the view id of the chosen option so
	 * updateParentUI can ignore a tap on the one already chosen.
	 */
	private int currentParent = PLAYER_MOM;
	private int currentParentId =R.id.hardware_radish_mom;


	private SensorManager mSensorManager;
	private Sensor mSensor;
	private View mButtonBack =null;
	/**当前播放的用户*/
	private volatile int currentPlayer =-1;
	/**当前是否完整地蹲了一次*/
	private volatile boolean isComplete =false;
	/**
	 * 记录蹲的次数
	 */
	private AtomicInteger squatCount = new AtomicInteger(0);

	/**
	 * 处理当前帧的播放
	 */
	private static final int MSG_ANIM_NEXT_FRAME = 2;
	/**
	 * 当前播放的帧序号
	 */
	private int mCurrentFrameIndex=0;
	/**
	 * 存储渐变动画中每一帧持续的时间,单位:ms
	 */
	private final int[] FRAME_DURATIONS = new int[]{1000,500,500,500,500,500,500,500,1000};

	private  ImageView mMotherAnim;
	private  ImageView mChildAnim;

	private  ImageView mMotherWordAnim;
	private  ImageView mChildWordAnim;

	private  ImageView mPhoneAnim;
	private  ImageView mMiaoMiaoAnim;
	private  ImageView mWinAnim;

	private Button mPlayControllButton;

	private View mChoseJueseLayout;



	/**
	 * 保存当前游戏是否开始
	 */
	private boolean isStart=false;

	/**选择妈妈*/
	private View momSelectedView;
	/**选择爸爸*/
	private View papSelectedView;
	private MiaoMiaoLoadingView curtainCloudView;

	private TipSoundPool mSoundPool;

	private MusicPlayer backgroundMusicPlayer;

	/**
	 * Handles two messages: a lost hardware connection, which shows the reconnect prompt and ends
	 * the game without a result, and the animation tick, which advances one frame and reschedules
	 * itself, so the figures loop until MSG_ANIM_NEXT_FRAME is removed.
	 */
	private Handler updateHandler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_END_NOT_CONN:
					isShowConnDialog("radish");
					endGame(false);
					break;
				case MSG_ANIM_NEXT_FRAME:
					mCurrentFrameIndex++;
					// Wraps after the last frame, and also resets a negative index; one full loop
					// of nine frames lasts 1000 + 7×500 + 1000 = 5500 ms.
					if(mCurrentFrameIndex>=FRAME_DURATIONS.length || mCurrentFrameIndex<0){
						mCurrentFrameIndex = 0;
					}
					setGameAnimationFrame(mCurrentFrameIndex);
					// The delay is the duration of the frame just shown, e.g. frame 8 stays 1000
					// ms before frame 0 returns.
					updateHandler.sendEmptyMessageDelayed(MSG_ANIM_NEXT_FRAME,FRAME_DURATIONS[mCurrentFrameIndex]);
					break;	
			}
			return false;
		}
	});

	/**
	 * 萝卜蹲资源下载任务
	 */
	private HardwareDownloadTask downloadTask=null;

	/**
	 * Registers the accelerometer for the whole life of the page and makes sure the voice tips
	 * exist: if they were never downloaded it fetches them at once on wifi, asks first on other
	 * networks (cancel closes the page), and closes with a toast when offline. Background music
	 * starts here only when the tips are already present, otherwise after the download succeeds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hardware_radish_activity);
		// 初化始UI
		initUI();
		mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		//初始化音频播放组件
		mSoundPool = new TipSoundPool();
		mSoundPool.setListener(this);

		//注册传感器
		mSensorManager.registerListener(this, mSensor,SensorManager.SENSOR_DELAY_NORMAL);

		if(!HardwareDownloadManager.checkRadishTip()){
			//没有下载萝卜蹲的声音提示
			if(NetUtils.isNetConnected()){
				if(isWifi()){
					//如果是wifi网络，直接请求
					requestRadishTipsFromServer();
				}else{
					//如果不是wifi网络，弹出提示框
					showNetTip(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							requestRadishTipsFromServer();
						}
					}, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							finish();
						}
					},"2.4");
				}
			}else{
				ToastUtil.showToast(R.string.hardware_tip_no_net);
				finish();
			}
		}else{
			//一切正常，播放背景音乐
			initBackgroundMusic();
		}
		setOpenGameState(true);
		MMReport.onActionCreate(4);
		UmengReport.onEvent("58005");
	}

	/**
	 * Plays background.mp3 from the same downloaded tip folder as the numbered voice tips, so it
	 * is called only once the tips are present or downloaded.
	 */
	private void initBackgroundMusic(){
		backgroundMusicPlayer = new MusicPlayer();
		backgroundMusicPlayer.musicPrepare(HardwareDownloadManager.HARDWARE_RADISH_TIP + "background.mp3");
		backgroundMusicPlayer.musicStart();
	}
	/**
	 * 向服务器请求一套萝卜蹲资源
	 */
	private void requestRadishTipsFromServer(){
		// On a full store the page closes instead of downloading. The returned task is kept so
		// onDestroy can detach this listener.
		if(HardwareDownloadManager.isStorageFull()){
			//存储空间不足，退出界面
			showToast("手机存储空间不足");
			finish();
		}else{
			//显示一个Loading等待界面
			showLoadingDialog();
			//发起一个萝卜蹲资源下载任务
			downloadTask=HardwareDownloadManager.downloadRadishTip(HardwareConstants.RADISH_TIP_URL,this);
		}
	}

	@Override
	protected void onResume() {
		// Restarts the frame loop from frame 0 each time the page becomes visible; onPause stops
		// it and shows frame 0 again.
		startGameAnimation();
		super.onResume();
	}

	@Override
	protected void onPause() {
		stopGameAnimation();
		super.onPause();
	}

	@Override
	public void finish() {
		// Besides closing the page, releases the music player and ends any running game, which
		// sends the stop value to the hardware and silences the current tip. Called from the back
		// button, the share cancel, the network prompt's cancel and download failure.
		super.finish();
		if(backgroundMusicPlayer != null)
			backgroundMusicPlayer.playerRelease();
		endGame(false);
	}

	@Override
	protected void onDestroy() {
		// Detaches from a pending download so its callback cannot reach this page after
		// destruction, then releases sensor, sound pool and music, and drops queued animation
		// ticks so the handler stops touching the views.
		if(downloadTask!=null){
			downloadTask.removeListener(this);
			downloadTask=null;
		}
		
		mSensorManager.unregisterListener(this);
		if (mSoundPool != null) {
			mSoundPool.stopLongAudio();
			mSoundPool.setListener(null);
			mSoundPool.releaseLongAudio();
		}
		if(backgroundMusicPlayer != null)
			backgroundMusicPlayer.playerRelease();
		updateHandler.removeMessages(MSG_ANIM_NEXT_FRAME);
		MMReport.onActionStop(4);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 初始化UI
	 */
	private void initUI(){
		momSelectedView = findViewById(R.id.hardware_radish_mom_selected);
		papSelectedView = findViewById(R.id.hardware_radish_pap_selected);
		mButtonBack = findViewById(R.id.navigation_btn_back);
		mButtonBack.setOnClickListener(this);

		curtainCloudView = (MiaoMiaoLoadingView)findViewById(R.id.curtainCloud);
		curtainCloudView.setMiaoMiaoLoadingViewListener(this);

		mChoseJueseLayout = findViewById(R.id.chose_juese_layout);

		mMotherAnim = (ImageView)findViewById(R.id.mother_anim);
		mChildAnim = (ImageView)findViewById(R.id.child_anim);
		mMotherWordAnim = (ImageView)findViewById(R.id.mother_word_anim);
		mChildWordAnim = (ImageView)findViewById(R.id.child_word_anim);
		mPhoneAnim = (ImageView)findViewById(R.id.phone_anim);
		mMiaoMiaoAnim = (ImageView)findViewById(R.id.miaomiao_anim);
		mWinAnim = (ImageView)findViewById(R.id.win_anim);

		mPlayControllButton = (Button)findViewById(R.id.hardware_radish_startBtn);
	}


	// 向硬件发送触摸指令
	private void sendTouch(int time){
		// Sends a type 2 protocol message carrying the given value; startGame passes 100 and
		// endGame passes 0.
		BaseProtocol msg = new BaseProtocol();
		msg.type = 2;
		msg.value = time;
		btService.sendMsg(msg);
	}

	/** 
	 * 更新角色选择面板
	 * @param id
	 */
	private void updateParentUI(int id){
		// Ignored while a game runs and when the tapped option is already selected, so the parent
		// cannot change mid-game; otherwise shows the mark on the tapped option and sets
		// currentParent, which later picks the tip numbers.
		if(id!=currentParentId && !isStart){
			if(id==R.id.hardware_radish_mom){
				momSelectedView.setVisibility(View.VISIBLE);
				papSelectedView.setVisibility(View.GONE);
				currentParent=PLAYER_MOM;
			}else{
				papSelectedView.setVisibility(View.VISIBLE);
				momSelectedView.setVisibility(View.GONE);
				currentParent=PLAYER_PAP;
			}
			currentParentId=id;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Leaves the page and clears both win tallies, which are otherwise only increased by
		// onResurt.
		showShareDialogOrFinish();
		parentWinCount=0;
		babyWinCount=0;
		MMReport.onActionPause(4);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.navigation_btn_back:
				onBackPressed();
				break;
			// btnCancel and btnOk belong to the share dialog; this cancel closes the whole page as
			// well.
			case R.id.btnCancel:
				if (shareDialog != null) {
					shareDialog.dismiss();
				}
				finish();
				break;
			case R.id.btnOk:
				if (shareDialog != null) {
					shareDialog.dismiss();
				}

				ShareController.shareMiaoMiaoGame("萝卜蹲",true,this);
				break;
			// Button of the game-over dialog built in showDialog, which registers this activity as
			// its listener.
			case R.id.hardware_ok_btn:
				if(dialog!=null){
					dialog.dismiss();
					dialog=null;
				}
				break;
			case R.id.hardware_radish_mom:
			case R.id.hardware_radish_pap:
				updateParentUI(v.getId());
				break;
			// Before a game, connects to the hardware first and only then starts the curtain
			// animation whose callbacks go on to startGame; during a game, asks for confirmation
			// and stops without a result dialog.
			case R.id.hardware_radish_startBtn:
				if(!isStart){
					BtConnectController.getInstance().connect(this, new Runnable() {
						
						@Override
						public void run() {
							//这里执行命令
							curtainCloudView.startGatherAnimation();
						}
					},"radish");
				}else{
					BTAlertDialog dialog=new BTAlertDialog(this);
					dialog.setTitle("是否停止游戏？");
					dialog.setPositiveButton("停止", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							endGame(false);
						}
					});
					dialog.setNegativeButton("取消", null);
					dialog.show();
				}
				break;
			default:
				break;
		}
	}

	/** 分享 */
	private Dialog shareDialog = null;
	/** 游戏结束 */
	private Dialog dialog = null;

	/** 待播放的提示语 */
	private int currentTipId = -1;

	/**开始游戏的时间戳*/
	private long startTime=-1;



	/**
	 * 激活分享的对话框
	 */
	@SuppressWarnings("unused")
	private void activeSharingDialog() {
		// Builds the share dialog from dialog_askinfo; its buttons use their own listeners, so its
		// cancel only closes the dialog and, unlike the btnOk case in onClick, its share call
		// passes false.
		shareDialog = new Dialog(this, R.style.dialog);
		View layout = getLayoutInflater().inflate(R.layout.dialog_askinfo, null);
		TextView btnOk = (TextView) layout.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (shareDialog != null) {
					shareDialog.dismiss();
				}
				ShareController.shareMiaoMiaoGame("萝卜蹲",false,RadishActivity.this);
			}
		});
		btnOk.setText(R.string.hardware_mutouren_share_share);
		TextView btnCancel = (TextView) layout.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (shareDialog != null) {
					shareDialog.dismiss();
				}
			}
		});
		btnCancel.setText(R.string.hardware_mutouren_share_cancel);
		// 分享内容
		TextView info = (TextView) layout.findViewById(R.id.info);
		String testInfo = "我在用小苗苗智能故事机陪宝宝一起玩“XXX”游戏，宝宝可开心了，大家也一起来玩吧"
				.replace("XXX", "萝卜蹲");
		info.setText(testInfo);
		shareDialog.setContentView(layout);
		shareDialog.show();
	}

	// 退出页面
	private void showShareDialogOrFinish() {
		finish();
	}

	private void playTip(int id) {
		// currentTipId must be set before playback so onSoundPlayEnd knows which tip finished. Tip
		// files are named by number, e.g. id 6 plays "6.mp3" from the tip folder.
		currentTipId = id;
		mSoundPool.playLongAudio(HardwareDownloadManager.HARDWARE_RADISH_TIP + String.valueOf(id) + ".mp3");
	}

	private void showDialog() {
		// Replaces any earlier game-over dialog, and shows no new one while the page is finishing.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (!isFinishing()) {
			dialog = new Dialog(this, R.style.dialog);
			View layout = getLayoutInflater().inflate(
					R.layout.dialog_hardware_game_over, null);
			layout.findViewById(R.id.hardware_ok_btn).setOnClickListener(this);
			dialog.setContentView(layout);
			dialog.show();
		}
	}

	/**开始游戏*/
	private void startGame(){
		// Does nothing when a game already runs. Resets the round state, records startTime for the
		// 60-second limit, and plays tip 1, whose end starts the turn chain in onSoundPlayEnd.
		if (!isStart) {
			// 重置标注
			isStart = true;
			isComplete=false;
			// 重置蹲的次数
			squatCount.set(0);
			startTime=System.currentTimeMillis();
			//播放背景音乐
			if(backgroundMusicPlayer!=null)
				backgroundMusicPlayer.musicStart();
			//播放游戏语音
			playTip(1);
			// 通知硬件开始游戏
			sendTouch(100);
			//开始播放游戏动画
			startGameAnimation();
			mPlayControllButton.setText("停止游戏");
			// The start report is sent only with a live connection; onBluetoothConnected sends it
			// later if the connection comes up during a game.
			if (btService.isConnected()) {
				MMReport.onActionStart(4);
			}
			UmengReport.onEvent("59007");
		}		
	}
	@Override
	protected void onBluetoothConnected() {
		if (isStart) {
			MMReport.onActionStart(4);
		}
	}

	/**随机器*/
	Random r= new Random();

	@Override
	public void onSoundPlayEnd() {
		// Tips above 8 are the result tips 9 to 20; when one ends after a game, the background
		// music is paused and rewound.
		if(!isStart && currentTipId > 8){
			//当前游戏状态是未开始，并且播放的声音是语音提示，不播放背景音乐
			backgroundMusicPlayer.musicPauseAndSeekto0();
		}
		if (isStart) {
			//step1:超过最大时间则结束游戏
			if(System.currentTimeMillis()-startTime>GAME_MAX_TIME){
				endGame(true);
				onResurt(PLAYER_BABY);
			}else{
				int temp;
				switch (currentTipId) {
					//step2:开始游戏语音，第一轮
					case 1:
						// Tip 1 always leads to tip 2.
						playTip(2);
						break;
					//step3:第一个选择
					case 2:
						//选择第一个人
						if(btService.isConnected()){
							// nextInt(100)%2 gives even or odd with equal odds. With the hardware
							// connected, either the child (tip 3) or the parent (tip 6 for mother,
							// 7 for father) squats first; without it the parent always starts,
							// since child squats are counted only from hardware messages.
							if (r.nextInt(100)%2==0) {
								temp=3;
							} else {
								temp=getCurrentParent();
							}
						}else{
							temp=getCurrentParent();
						}
						// Tip 3 is the only child squat tip; any other value means the parent.
						// serialCount starts at 1 for this first turn.
						currentPlayer=temp==3? PLAYER_BABY:PLAYER_PARENT;
						isComplete=false;
						squatCount.set(0);
						//播放当前用户的语音
						playTip(temp);
						serialCount=1;
						break;
					//step4：当前玩家蹲完，判断结果或选择下一个玩家
					case 3:
					case 6:
					case 7:
						// Tips 3, 6 and 7 are squat tips. A lost connection ends the game through
						// the handler, which shows the reconnect prompt.
						if (!btService.isConnected()) {
							backgroundMusicPlayer.musicPauseAndSeekto0();
							//手机与硬件连接断开了
							updateHandler.sendEmptyMessage(HANDLER_END_NOT_CONN);
							break;
						}
						// Fewer than four counted squats means the current player failed and the
						// other side wins. Otherwise the next turn is chosen: after two turns in a
						// row by one side the other is forced, else a coin flip picks tip 4/5
						// (parent's turn announcement) or tip 8 (child's).
						if(!isComplete){
							endGame(true);
							onResurt(currentPlayer==PLAYER_PARENT ? PLAYER_BABY : PLAYER_PARENT);
						}else{
							//获取下一个玩家
							if(serialCount>=2){
								//最多连续蹲两次
								if(currentPlayer==PLAYER_BABY){
									//上次是宝宝蹲，这轮让大人蹲
									temp=getCurrentParent2();
								}else{
									//上次是大人蹲，这轮让宝宝蹲
									temp=8;
								}
							}else{
								//随机选择下一个玩家
								if (r.nextInt(100)%2==0) {
									temp=getCurrentParent2();
								} else {
									temp=8;
								}
							}
							// serialCount counts consecutive turns for one side. Example: the
							// child squats with serialCount 1, the flip picks tip 8 again,
							// serialCount becomes 2, so after that turn the parent is forced.
							// Counting for the new player begins with the announcement, since the
							// counter is reset here.
							int tempPlayer=temp==8? PLAYER_BABY : PLAYER_PARENT;
							if(currentPlayer==tempPlayer){
								serialCount++;
							}else{
								serialCount=1;
							}
							currentPlayer=tempPlayer;
							isComplete=false;
							squatCount.set(0);
							playTip(temp);
						}
						break;
					//step5，轮换提示后播放下一个玩家蹲的语音
					case 4:
					case 5:
					case 8:
						// Announcement tips lead to the matching squat tip: 8 to child tip 3, 4 or
						// 5 to parent tip 6 or 7.
						if(currentTipId==8){
							temp=3;
						}else{
							temp=getCurrentParent();
						}
						playTip(temp);
						break;
				}
			}
		}
	}

	/**当前父母蹲的提示语id*/
	private int getCurrentParent() {
		// Squat tip id for the selected parent: 6 for mother, 7 for father.
		return currentParent==PLAYER_MOM? 6:7;
	}
	
	/**
	 * 轮到当前父母的提示语id
	 */
	private int getCurrentParent2() {
		// Turn announcement tip id for the selected parent: 4 for mother, 5 for father.
		return currentParent==PLAYER_MOM? 4:5;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}


	/**同一玩家连续蹲的次数*/
	private byte serialCount=0;

	//更新传感器变化的时间
	private long lastUpdateTime =0;
	//最后一次认为有效的蹲的时间
	private long lastCountTime=0;

	private int sensorX;
	private int sensorY;
	private int sensorZ;

	/**
	 * Counts parent squats from the phone. Samples at most every 200 ms, truncates each axis to
	 * int and compares with the previous sample; a change above 5 on any axis counts as one squat,
	 * but only during a game, on the parent's turn, and at least 500 ms after the last counted
	 * squat. Example: z going from 9 to 3 changes by 6 and counts. From the fourth count on,
	 * isComplete is true.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// 判断 event 是否有效
		if ((event.sensor != null) && (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)) {
			//获取系统当前时间
			long currentUpdateTime =System.currentTimeMillis();
			//判断两次更新时间差是否大于UPTATE_INTERVAL_TIME
			if(currentUpdateTime-lastUpdateTime>=UPTATE_INTERVAL_TIME){
				//更新最后一次更新时间
				lastUpdateTime=currentUpdateTime;
				//记录更新的坐标值
				int x=(int) event.values[0];
				int y=(int) event.values[1];
				int z=(int) event.values[2];
				//两次的坐标值差
				float absx=Math.abs(x-sensorX);
				float absy=Math.abs(y-sensorY);
				float absz=Math.abs(z-sensorZ);
				if (isStart && currentPlayer==PLAYER_PARENT) {
					if(System.currentTimeMillis()-lastCountTime>MIN_COUNT_TIME){
						if(absx>5 || absy>5 || absz>5){
							// 真实的一次震动
							// 记录最后认为有效的摇动的时间
							lastCountTime=System.currentTimeMillis();
							//手机来控制，有加速度变化就活动了
							if(squatCount.addAndGet(1)>=SQUAT_PASS_SIZE){
								isComplete=true;
							}
						}
					}
				}
				//记录新的坐标值
				sensorX=x;
				sensorY=y;
				sensorZ=z;
			}

		}
	}

	/**
	 * 结束游戏
	 * @param isShowDialog
	 */
	private void endGame(boolean isShowDialog) {
		// Marks the game stopped first so later sound-end and sensor callbacks take no game steps,
		// tells the hardware to stop, stops the current tip and shows the parent choice again. A
		// result dialog appears only when requested.
		isStart = false;
		// 关掉硬件的游戏
		sendTouch(0);
		if (isShowDialog) {
			showDialog();
		}
		// 关掉声音
		mSoundPool.stopLongAudio();
		mPlayControllButton.setText("开始游戏");

		mChoseJueseLayout.setVisibility(View.VISIBLE);
	}

	/**父母赢了次数*/
	private int parentWinCount=0;
	/**宝宝赢了次数*/
	private int babyWinCount=0;

	float tMax = 1.0F;

	/**
	 * Picks one of three result tips at random: mother games use 9 to 11 for a child win and 12 to
	 * 14 for a parent win, father games 15 to 17 and 18 to 20. Example: father, parent wins,
	 * random 1 gives tip 19. Also bumps the matching win tally.
	 */
	private void onResurt(int winner){
		//赢配置声音randomId%3，0则是第一个声音，1则是第二个声音，2则是第三个声音
		int random=r.nextInt(100)%3;
		//9~20是结果语音
		int playId;
		//妈妈组：宝宝赢9~11，妈妈赢12~14
		if(currentParent==PLAYER_MOM){
			if(winner==PLAYER_BABY){
				playId=random+9;
				babyWinCount++;
			}else{
				playId=random+12;
				parentWinCount++;
			}
		}else{
			//爸爸组：宝宝赢15~17，爸爸赢18~20
			if(winner==PLAYER_BABY){
				playId=random+15;
				babyWinCount++;
			}else{
				playId=random+18;
				parentWinCount++;
			}
		}
		playTip(playId);
	}

	//硬件最后记录的值
	int myX=0;int myY=0;int myZ=0;
	//硬件接受最后一次记录有效蹲的时间戳
	private long lastReceiveCountTime=0;

	@Override
	public void onReceiveMsg(BaseProtocol msg) {
		super.onReceiveMsg(msg);
		// Counts child squats from hardware acceleration messages: any axis changing by more than
		// 66 since the previous message counts, during a game on the child's turn (currentPlayer
		// 0, PLAYER_BABY), at least 500 ms after the last counted squat. The stored values update
		// after every message, so each compare is against the message before.
		if(msg instanceof AccelerationProtocol){
				AccelerationProtocol acc=(AccelerationProtocol) msg;
				int px=Math.abs(myX-acc.x);
				int py=Math.abs(myY-acc.y);
				int pz=Math.abs(myZ-acc.z);
				KPLog.d((int) acc.x+"="+px+";"+(int) acc.y+"="+py+";"+(int) acc.z+"="+pz);
				if(isStart && currentPlayer==0){
					if((py>MIN_SHAKE_HARDWARE || px>MIN_SHAKE_HARDWARE || pz>MIN_SHAKE_HARDWARE)){
						if(System.currentTimeMillis()-lastReceiveCountTime>MIN_COUNT_TIME){
							// 记录最后认为有效的摇动的时间
							lastReceiveCountTime=System.currentTimeMillis();
							myY=acc.y;
							//硬件来控制，有加速度变化就活动了
							if(squatCount.addAndGet(1)>=SQUAT_PASS_SIZE){
								isComplete=true;
							}
						}
					}
				}
				myX=acc.x;
				myY=acc.y;
				myZ=acc.z;
		}

	}

	@Override
	public void onRequestSuccess(String content) {
		// Download callbacks are moved to the UI thread before touching the loading dialog or the
		// player.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dismissLoadingDialog();
				initBackgroundMusic();
			}
		});
	}

	@Override
	public void onRequestError(int errorCode, String errorMessage,
			Object aRespnoseData) {
		// On failure the page closes with a toast, since the game cannot run without its tips.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dismissLoadingDialog();
				finish();
				ToastUtil.showToast("数据准备失败！");
			}
		});
	}

	@Override
	public void onCloudGathered(int act) {
		// Called when the curtain closes: opens it again, hides the parent choice and switches the
		// button text; the game itself starts when dispersal ends in onCloudDispersed.
		if(!isFinishing()){
			if(curtainCloudView!=null && curtainCloudView.getVisibility()==View.VISIBLE){
				curtainCloudView.startDisperseAnimation();
			}
			mChoseJueseLayout.setVisibility(View.GONE);
			mPlayControllButton.setText("停止游戏");
		}
	}

	@Override
	public void onCloudDispersed() {
		if(!isFinishing()){
			startGame();
		}
	}

	private void startGameAnimation(){
		// Removes queued ticks first, so calling this twice (onResume, then startGame) leaves one
		// loop rather than two.
		updateHandler.removeMessages(MSG_ANIM_NEXT_FRAME);
		mCurrentFrameIndex = 0;
		setGameAnimationFrame(mCurrentFrameIndex);
		updateHandler.sendEmptyMessageDelayed(MSG_ANIM_NEXT_FRAME,FRAME_DURATIONS[mCurrentFrameIndex]);
	}

	private void stopGameAnimation(){
		updateHandler.removeMessages(MSG_ANIM_NEXT_FRAME);
		mCurrentFrameIndex = 0;
		setGameAnimationFrame(mCurrentFrameIndex);
	}

	private void setGameAnimationFrame(int currentFrameIndex){
		// Nine frames, 0 to 8; any other index shows the same picture as frame 0.
		switch(currentFrameIndex){
			case 0:
				mMotherAnim.setImageResource(R.drawable.hardware_radish_mother_anim_1);
				mChildAnim.setImageResource(R.drawable.hardware_radish_child_anim_1);
				mMotherWordAnim.setVisibility(View.INVISIBLE);
				mChildWordAnim.setVisibility(View.INVISIBLE);
				mMiaoMiaoAnim.setVisibility(View.VISIBLE);
				mPhoneAnim.setVisibility(View.VISIBLE);
				mWinAnim.setVisibility(View.INVISIBLE);
				break;
			case 1:
				mMotherAnim.setImageResource(R.drawable.hardware_radish_mother_anim_2_4_6);
				mChildAnim.setImageResource(R.drawable.hardware_radish_child_anim_2_3_5);
				mMotherWordAnim.setVisibility(View.INVISIBLE);
				mChildWordAnim.setVisibility(View.INVISIBLE);
				mMiaoMiaoAnim.setVisibility(View.INVISIBLE);
				mPhoneAnim.setVisibility(View.INVISIBLE);
				mWinAnim.setVisibility(View.INVISIBLE);
				break;
			case 2:
				mMotherAnim.setImageResource(R.drawable.hardware_radish_mother_anim_3_5);
				mChildAnim.setImageResource(R.drawable.hardware_radish_child_anim_2_3_5);
				mMotherWordAnim.setVisibility(View.VISIBLE);
				mChildWordAnim.setVisibility(View.INVISIBLE);
				mMiaoMiaoAnim.setVisibility(View.INVISIBLE);
				mPhoneAnim.setVisibility(View.INVISIBLE);
				mWinAnim.setVisibility(View.INVISIBLE);
				break;
			case 3:
				mMotherAnim.setImageResource(R.drawable.hardware_radish_mother_anim_2_4_6);
				mChildAnim.setImageResource(R.drawable.hardware_radish_child_anim_4_6);
				mMotherWordAnim.setVisibility(View.INVISIBLE);
				mChildWordAnim.setVisibility(View.VISIBLE);
				mMiaoMiaoAnim.setVisibility(View.INVISIBLE);
				mPhoneAnim.setVisibility(View.INVISIBLE);
				mWinAnim.setVisibility(View.INVISIBLE);
				break;
			case 4:
				mMotherAnim.setImageResource(R.drawable.hardware_radish_mother_anim_3_5);
				mChildAnim.setImageResource(R.drawable.hardware_radish_child_anim_2_3_5);
				mMotherWordAnim.setVisibility(View.VISIBLE);
				mChildWordAnim.setVisibility(View.INVISIBLE);
				mMiaoMiaoAnim.setVisibility(View.INVISIBLE);
				mPhoneAnim.setVisibility(View.INVISIBLE);
				mWinAnim.setVisibility(View.INVISIBLE);
				break;
			case 5:
				mMotherAnim.setImageResource(R.drawable.hardware_radish_mother_anim_2_4_6);
				mChildAnim.setImageResource(R.drawable.hardware_radish_child_anim_4_6);
				mMotherWordAnim.setVisibility(View.INVISIBLE);
				mChildWordAnim.setVisibility(View.VISIBLE);
				mMiaoMiaoAnim.setVisibility(View.INVISIBLE);
				mPhoneAnim.setVisibility(View.INVISIBLE);
				mWinAnim.setVisibility(View.INVISIBLE);
				break;
			case 6:
				mMotherAnim.setImageResource(R.drawable.hardware_radish_mother_anim_7);
				mChildAnim.setImageResource(R.drawable.hardware_radish_child_anim_7);
				mMotherWordAnim.setVisibility(View.VISIBLE);
				mChildWordAnim.setVisibility(View.INVISIBLE);
				mMiaoMiaoAnim.setVisibility(View.INVISIBLE);
				mPhoneAnim.setVisibility(View.INVISIBLE);
				mWinAnim.setVisibility(View.INVISIBLE);
				break;
			case 7:
				mMotherAnim.setImageResource(R.drawable.hardware_radish_mother_anim_8);
				mChildAnim.setImageResource(R.drawable.hardware_radish_child_anim_8);
				mMotherWordAnim.setVisibility(View.INVISIBLE);
				mChildWordAnim.setVisibility(View.INVISIBLE);
				mMiaoMiaoAnim.setVisibility(View.INVISIBLE);
				mPhoneAnim.setVisibility(View.INVISIBLE);
				mWinAnim.setVisibility(View.INVISIBLE);
				break;
			case 8:
				mMotherAnim.setImageResource(R.drawable.hardware_radish_mother_anim_9);
				mChildAnim.setImageResource(R.drawable.hardware_radish_child_anim_9);
				mMotherWordAnim.setVisibility(View.INVISIBLE);
				mChildWordAnim.setVisibility(View.INVISIBLE);
				mMiaoMiaoAnim.setVisibility(View.INVISIBLE);
				mPhoneAnim.setVisibility(View.INVISIBLE);
				mWinAnim.setVisibility(View.VISIBLE);
				break;
			default:
				mMotherAnim.setImageResource(R.drawable.hardware_radish_mother_anim_1);
				mChildAnim.setImageResource(R.drawable.hardware_radish_child_anim_1);
				mMotherWordAnim.setVisibility(View.INVISIBLE);
				mChildWordAnim.setVisibility(View.INVISIBLE);
				mMiaoMiaoAnim.setVisibility(View.VISIBLE);
				mPhoneAnim.setVisibility(View.VISIBLE);
				mWinAnim.setVisibility(View.INVISIBLE);
				break;
		}
	}
}
