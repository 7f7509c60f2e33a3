/*
 * Runs a "freeze" game between a parent and a child, with a tip-audio track and a Bluetooth toy as
 * the referee. The start button connects through BtConnectController; the cloud curtain's gather
 * and disperse callbacks then call startGame, which plays spoken tips and sends a start value to
 * the toy. When the opening tip ends, onSoundPlayEnd schedules a one-second "ding" and a
 * sixty-second timeout on updateHandler. After the ding, a phone shake seen in onSensorChanged
 * means the child wins, a toy shake seen in onReceiveMsg means the parent wins, and the timeout
 * also gives the child the win. Every outcome goes through updateHandler, which calls endGame and
 * then onResurt; isStart and isDing gate all of it.
 */
package com.telsarel.babyting.hardware.mutouren;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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

/**
 * Is both the game screen and the listener for clicks, the accelerometer, tip playback, the tip
 * download and the cloud curtain, so all of those callbacks share the fields below.
 */
public class MutourenActivity extends HardwareActivity implements View.OnClickListener, SensorEventListener, TipSoundPool.OnSoundPlay, HttpTaskListener, MiaoMiaoLoadingView.MiaoMiaoLoadingViewListener {

    /**
     * The HANDLER_* codes and MSG_ANIM_NEXT_FRAME are message "what" values on updateHandler;
     * HANDLER_GAME_OVERTIME is 1, the literal that onSensorChanged and onReceiveMsg remove.
     */
    private static final byte HANDLER_PARENT_WIN = 0; // 家长赢

    private static final byte HANDLER_GAME_OVERTIME = 1; // 游戏超时，小孩赢

    private static final byte HANDLER_BABY_WIN = 2; // 小孩赢

    private static final byte HANDLER_END_NOT_CONN = 4; // 硬件未连接


    private static final byte HANDLER_DING = 5; // 到了丁状态

    private static final int MSG_ANIM_NEXT_FRAME = 10;

    /**
     * Player codes are 0, 2 and 3; onResurt compares the winner only against PLAYER_BABY, so any
     * other value counts as a parent win.
     */
    private static final int PLAYER_BABY = 0;

    private static final int PLAYER_MOM = 2;

    private static final int PLAYER_PAP = 3;

    /**
     * Starts at PLAYER_MOM, paired with currentParentId, so a first tap on the mom button is
     * ignored by updateParentUI as "already selected".
     */
    private int currentParent = PLAYER_MOM;

    private int currentParentId = R.id.hardware_mutouren_mom;

    /**
     * Holds the last throttled accelerometer sample, truncated to int, which the next sample is
     * compared against.
     */
    private int sensorX; // 传感器X轴值

    private int sensorY; // 传感器Y轴值

    private int sensorZ; // 传感器Z轴值

    private SensorManager mSensorManager; // 感应器

    private Sensor mSensor; // 手机重力感应器

    private TipSoundPool mSoundPool; // 提示语音

    /**
     * The toy counts as moved when any axis of its acceleration message changes by more than this
     * between two messages.
     */
    private static final short MIN_SHAKE_HARDWARE = 40; // 硬件认为有效的震荡

    /**
     * The phone counts as moved when any truncated accelerometer axis changes by more than this
     * between two throttled samples; for example, x going from 2 to 8 gives 6, which is a shake.
     */
    private static final byte MIN_SHAKE_PHONE = 5; // 手机认为有效的震荡

    private MusicPlayer backgroundMusicPlayer; // 背景音乐

    /**
     * In milliseconds; onSensorChanged drops events that arrive sooner than this after the last
     * accepted one.
     */
    private static final int UPTATE_INTERVAL_TIME = 200; // 更新时间间隔

    /**
     * Starts at 0, so the first sensor event always passes the throttle and only sets the
     * baseline.
     */
    private long lastUpdateTime; // 最后更新时间

    private View momSelectedView;

    private View papSelectedView;

    /**
     * These win counters are raised by onResurt and reset to zero by onBackPressed.
     */
    private int parentWinCount = 0; // 父母赢的局数

    private int babyWinCount = 0; // 小孩赢的局数

    private View mButtonBack = null;

    private static final int SENSOR_UPDATE_TIME = 100;

    // 是否开始游戏
    private boolean isStart = false;

    // 是否到了丁状态
    private boolean isDing = false;

    /**
     * The cloud curtain; its gather and disperse callbacks carry the start sequence from the
     * button to startGame.
     */
    private MiaoMiaoLoadingView curtainCloudView;

    // 是否是第一轮
    private boolean isFisrtRound = true;

    /**
     * Source for the random tip choices in startGame, onSoundPlayEnd and onResurt.
     */
    Random r = new Random();

    private View mChoseJueseLayout;

    private ImageView mMotherAnim;			//妈妈动画


    private ImageView mChildAnim;			//孩子动画


    private ImageView mMotherWordAnim;		//妈妈爸爸加油动画


    private ImageView mChildWordAnim;		//孩子加油动画


    private ImageView mPhoneAnim;			//手机动画


    private ImageView mMiaoMiaoAnim;		//喵喵动画


    private ImageView mWinAnim;				//胜利动画


    /**
     * Index into FRAME_DURATIONS; it is advanced by MSG_ANIM_NEXT_FRAME and reset to 0 by
     * startGameAnimation and stopGameAnimation.
     */
    private int mCurrentFrameIndex = 0;

    /**
     * The display time in milliseconds of each of the 12 animation frames, by index, so one loop
     * lasts 1000 + 10 × 500 + 1000 = 7000 ms.
     */
    private final int[] FRAME_DURATIONS = new int[]{
            1000, 500, 500, 500,
            500, 500, 500, 500,
            500, 500, 500, 1000};

    // 检验游戏结束是否有效的反馈
    private long lastCountTime;

    /**
     * The same 500 ms debounce, applied to toy shakes in onReceiveMsg.
     */
    private long lastReceiveCountTime;

    private Button mPlayControllButton;

    /**
     * Created on the activity's construction thread with a callback; returning false lets the
     * Handler's own handleMessage run as well. Messages that arrive once isFinishing() is true are
     * dropped.
     */
    private Handler updateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isFinishing()) {
                switch (msg.what) {
                    // endGame runs before onResurt because endGame stops the long audio; the other
                    // order would cut off the result tip that onResurt starts.
                    case HANDLER_PARENT_WIN:
                        endGame(true);
                        onResurt(currentParent);
                        break;
                    case HANDLER_GAME_OVERTIME:
                    case HANDLER_BABY_WIN:
                        endGame(true);
                        onResurt(PLAYER_BABY);
                        break;

                    // The toy was not connected when the timers were due, so the connection dialog
                    // is shown and the round ends with no result dialog and no score.
                    case HANDLER_END_NOT_CONN:
                        isShowConnDialog("mutouren");
                        endGame(false);
                        break;




                    case HANDLER_DING:
                        isDing = true;
                        break;

                    // Wraps at the array end (11 → 12 → 0) and reschedules itself with the new
                    // frame's duration, so the loop runs until the message is removed.
                    case MSG_ANIM_NEXT_FRAME:
                        mCurrentFrameIndex ++;
                        if(mCurrentFrameIndex >= FRAME_DURATIONS.length || mCurrentFrameIndex < 0) {
                            mCurrentFrameIndex = 0;
                        }
                        setGameAnimationFrame(mCurrentFrameIndex);
                        updateHandler.sendEmptyMessageDelayed(MSG_ANIM_NEXT_FRAME,FRAME_DURATIONS[mCurrentFrameIndex]);

                        break;
                }
            }
            return false;
        }
    });

    /**
     * Kept only so onDestroy can detach this activity as listener from a download that is still
     * running.
     */
    private HardwareDownloadTask downloadTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views are bound in initUI before the sensor listener is registered, because
        // callbacks reach those views through endGame.
        setContentView(R.layout.hardware_mutouren_activity);
        setTitle(R.string.hardware_mutouren_name_text);
        initUI();

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // 获取重力感应器

        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSoundPool = new TipSoundPool();
        mSoundPool.setListener(this);
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);


        // When the tip audio is missing, the screen downloads it (right away on Wi-Fi, after the
        // user confirms on other networks) or closes with no network; background music starts only
        // once the audio exists, here or in onRequestSuccess.
        if (!HardwareDownloadManager.checkMTRTip()) {
            if (NetUtils.isNetConnected()) {
                if (isWifi()) {
                    requestMutourenTipsFromServer();
                } else {
                    showNetTip(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestMutourenTipsFromServer();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, "3.3");
                }
            } else {
                ToastUtil.showToast(R.string.hardware_tip_no_net);
                finish();
            }
        } else {
            initBackgroundMusic();
        }

        setOpenGameState(true);

        // Action code 7 is shared by every report call in this screen: create, start, pause and
        // stop.
        MMReport.onActionCreate(7);
        
        UmengReport.onEvent("58006");
    }

    /**
     * Builds the music path from the tip directory plus "background.mp3" and starts playback;
     * startGame restarts it and onSoundPlayEnd pauses and rewinds it.
     */
    private void initBackgroundMusic() {
        backgroundMusicPlayer = new MusicPlayer();
        backgroundMusicPlayer.musicPrepare(HardwareDownloadManager.HARDWARE_MUTOUREN_TIP + BACKGROUNDMUSICNAME);
        backgroundMusicPlayer.musicStart();
    }

    /**
     * Closes the screen when storage is full; otherwise it shows a loading dialog, and the
     * download later reports to onRequestSuccess or onRequestError.
     */
    private void requestMutourenTipsFromServer() {
        if (HardwareDownloadManager.isStorageFull()) {
            showToast("手机存储空间不足");
            finish();
        } else {
            showLoadingDialog();
            downloadTask = HardwareDownloadManager.downloadMTRTip(HardwareConstants.MUTOUREN_TIP_URL, this);
        }
    }

    @Override
    protected void onResume() {
        // The idle animation runs only while the screen is visible; onPause stops it and shows
        // frame 0.
        startGameAnimation();
        super.onResume();
    }

    @Override
    protected void onPause() {
        stopGameAnimation();
        super.onPause();
    }

    /**
     * Ends any running round with endGame(false), which also sends TOUCH_END to the toy, so
     * leaving the screen never leaves the toy in game mode.
     */
    @Override
    public void finish() {
        super.finish();
        if (backgroundMusicPlayer != null) {
            backgroundMusicPlayer.playerRelease();
        }
        endGame(false);
    }

    @Override
    protected void onDestroy() {
        // Detaches from a download still in flight so that its callbacks no longer reach this
        // activity.
        if (downloadTask != null) {
            downloadTask.removeListener(this);
            downloadTask = null;
        }
        // Pending timeout and animation messages are removed so that they cannot fire after
        // destruction.
        updateHandler.removeMessages(HANDLER_GAME_OVERTIME);
        mSensorManager.unregisterListener(this);
        // 声音
        if (mSoundPool != null) {
            mSoundPool.stopLongAudio();
            mSoundPool.setListener(null);
            mSoundPool.releaseLongAudio();
        }

        if (backgroundMusicPlayer != null) {
            backgroundMusicPlayer.playerRelease();
        }
        updateHandler.removeMessages(MSG_ANIM_NEXT_FRAME);
        MMReport.onActionStop(7);

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Binds the views that endGame, onCloudGathered and setGameAnimationFrame change later; it
     * must run before any of those.
     */
    private void initUI() {
        momSelectedView = findViewById(R.id.hardware_mutouren_mom_selected);
        papSelectedView = findViewById(R.id.hardware_mutouren_pap_selected);
        mButtonBack = findViewById(R.id.navigation_btn_back);
        mButtonBack.setOnClickListener(this);

        curtainCloudView = (MiaoMiaoLoadingView) findViewById(R.id.curtainCloud);
        curtainCloudView.setMiaoMiaoLoadingViewListener(this);
     // 选择角色layout
        mChoseJueseLayout = findViewById(R.id.chose_juese_layout);

        mMotherAnim = (ImageView) findViewById(R.id.mother_anim);
        mChildAnim = (ImageView) findViewById(R.id.child_anim);
        mMotherWordAnim = (ImageView) findViewById(R.id.mother_word_anim);
        mChildWordAnim = (ImageView) findViewById(R.id.child_word_anim);
        mPhoneAnim = (ImageView) findViewById(R.id.phone_anim);
        mMiaoMiaoAnim = (ImageView) findViewById(R.id.miaomiao_anim);
        mWinAnim = (ImageView) findViewById(R.id.win_anim);
        mPlayControllButton = (Button) findViewById(R.id.hardware_mutouren_startBtn);
    }

    /**
     * 发送游戏开始或结束指令
     */
    private void sendTouch(int time) {
        BaseProtocol protocol = new BaseProtocol();
        protocol.type = 2;
        protocol.value = time;
        btService.sendMsg(protocol);
    }

    /**
     * Ignores a tap on the parent already selected and any tap while a round runs, so the parent,
     * and with it the tip set, stays fixed for the round.
     */
    private void updateParentUI(int id) {
        if (id != currentParentId && !isStart) {
            if (id == R.id.hardware_mutouren_mom) {
                momSelectedView.setVisibility(View.VISIBLE);
                papSelectedView.setVisibility(View.GONE);
                currentParent = PLAYER_MOM;
            } else {
                papSelectedView.setVisibility(View.VISIBLE);
                momSelectedView.setVisibility(View.GONE);
                currentParent = PLAYER_PAP;
            }
            currentParentId = id;
        }
    }

    /**
     * Resets both win counters and closes the screen through finish, which also ends any running
     * round.
     */
    @Override
    public void onBackPressed() {
        showShareDialogOrFinish();
        parentWinCount = 0;
        babyWinCount = 0;
        MMReport.onActionPause(7);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_btn_back:
                onBackPressed();
                break;

            case R.id.btnCancel:
                if (shareDialog != null){
                    shareDialog.dismiss();
                }
                finish();
                break;

            // Shares with the flag set to true, while the share dialog's own OK button passes
            // false.
            case R.id.btnOk:
                if (shareDialog != null){
                    shareDialog.dismiss();
                }
                ShareController.shareMiaoMiaoGame("木头人", true, this);
                break;

            // Closes the game-over dialog that showDialog built with this activity as the OK
            // listener.
            case R.id.hardware_ok_btn:
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                break;
            case R.id.hardware_mutouren_mom:
            case R.id.hardware_mutouren_pap:
                updateParentUI(v.getId());
                break;
            // Does not start the game here: it connects first, and the runnable starts the cloud
            // gather, which leads to startGame through onCloudGathered and onCloudDispersed. A
            // running game asks for confirmation and then ends without a result dialog.
            case R.id.hardware_mutouren_startBtn:
                if (!isStart) {
                    BtConnectController.getInstance().connect(this, new Runnable() {
                        @Override
                        public void run() {
                            curtainCloudView.startGatherAnimation();
                        }
                    }, "mutouren");
                } else {
                    BTAlertDialog dialog = new BTAlertDialog(this);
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

    // 分享对话框
    private Dialog shareDialog = null;

    /**
     * Builds a share prompt whose text is a template with "XXX" replaced by the game name; OK
     * shares with the flag false, and Cancel only dismisses.
     */
    private void activeSharingDialog() {
        shareDialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = getLayoutInflater();  
        View layout = inflater.inflate(R.layout.dialog_askinfo,
                null);
        
        TextView btnOk = (TextView) layout.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null){
                    shareDialog.dismiss();
                }
                ShareController.shareMiaoMiaoGame("木头人", false, MutourenActivity.this);
            }
        });
        btnOk.setText(R.string.hardware_mutouren_share_share);

        TextView btnCancel = (TextView) layout.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null){
                    shareDialog.dismiss();
                }
            }
        });
        btnCancel.setText(R.string.hardware_mutouren_share_cancel);
        
        TextView info = (TextView) layout.findViewById(R.id.info);

        String testInfo = "我在用小苗苗智能故事机陪宝宝一起玩“XXX”游戏，宝宝可开心了，大家也一起来玩吧".replace("XXX", "木头人");
        info.setText(testInfo);

        shareDialog.setContentView(layout);  
        shareDialog.show();  
    }

    private void showShareDialogOrFinish() {
        finish();
    }

    /**
     * 播放语音
     */

    private int currentTipId = -1;


    /**
     * Records the id first so onSoundPlayEnd knows which tip finished; the file is the tip
     * directory plus the id plus ".mp3", so id 3 plays ".../3.mp3".
     */
    private void playTip(int id) {
        currentTipId = id;
        mSoundPool.playLongAudio(HardwareDownloadManager.HARDWARE_MUTOUREN_TIP + String.valueOf(id) + TIP_SUFFIX);
    }

    private Dialog dialog = null;

    /**
     * Holds -1 until the first start with the toy connected, which sets it once to the current
     * time.
     */
    private long time = -1;

    /**
     * Replaces any open game-over dialog, so at most one is shown, and skips building a new one
     * while finishing.
     */
    private void showDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (!isFinishing()){

            dialog = new Dialog(this, R.style.dialog);
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.dialog_hardware_game_over,
                    null);

            View ok = layout.findViewById(R.id.hardware_ok_btn);
            ok.setOnClickListener(this);

            dialog.setContentView(layout);
            dialog.show();
        }
    }

    /**
     * 开始游戏
     */
    private void startGame() {
        // Start steps run only when no round is active, so repeated dispersed callbacks cannot
        // start a second round.
        if (!isStart) {
            if (btService.isConnected() && time == -1){
                 time = System.currentTimeMillis();  
            }
            
            isStart = true;

            isDing = false;
            // Sets the toy baseline to the LAST_PROTOCOL sentinel; onReceiveMsg will not decide on
            // a message while myY holds it, so the first reading after start only becomes the
            // baseline.
            myX = myY = myZ = LAST_PROTOCOL;

            if (backgroundMusicPlayer != null){
                backgroundMusicPlayer.musicStart();
            }
           
            // The first round plays intro 1 (mom) or 2 (dad), and onSoundPlayEnd then chains to 3
            // or 4. Later rounds go straight to 3 or 4, chosen by parity of nextInt(100), which
            // gives 50 even and 50 odd values.
            if(isFisrtRound){
                // 第一轮固定播放提示语
                playTip(currentParent  == PLAYER_MOM ? TIP_MAMA_1 : TIP_PAP_1);
                isFisrtRound = false;
            }else if (r.nextInt(100) % 2 == 0) { // 50%概率播放
                playTip(TIP_MAMA_2);
            } else {
                playTip(TIP_PAP_2);
            }

            // Tells the toy the round has begun and restarts the frame loop from frame 0.
            sendTouch(TOUCH);
            startGameAnimation();
            
            if (btService.isConnected()){
                MMReport.onActionStart(7);
            }

            UmengReport.onEvent("59008");
        }
    }

    private static final String BACKGROUNDMUSICNAME = "background.mp3";

    private static final String TIP_SUFFIX = ".mp3";

    /**
     * Tips 1–4 are round openers; result tips start at 6, and onResurt adds an offset of 0, 4 or 8
     * to the four base values 6–9.
     */
    private static final int TIP_MAMA_1 = 1;

    private static final int TIP_PAP_1 = 2;

    private static final int TIP_MAMA_2 = 3;

    private static final int TIP_PAP_2 = 4;

    private static final int TIP_MAMA_BABY_WIN = 6;

    private static final int TIP_MAMA_PARENT_WIN = 8;

    private static final int TIP_PAP_BABY_WIN = 9;

    private static final int TIP_PAP_PARENT_WIN = 7;

    /**
     * Any tip above 4 is a result tip; if no round is running when it ends, the background music
     * is paused and rewound for the next round.
     */
    @Override
    public void onSoundPlayEnd() {
        if (!isStart && currentTipId > TIP_PAP_2) {
            backgroundMusicPlayer.musicPauseAndSeekto0();
        }
        // Intro tips 1 and 2 chain into 3 or 4; only the end of tip 3 or 4 arms the round, with
        // the ding after one second and the loss timeout after GAME_MAX_TIME. Result tips fall to
        // default.
        switch (currentTipId) {
            case TIP_MAMA_1:
            case TIP_PAP_1:
                if (r.nextInt(100) % 2 == 0) { // 50%概率播放
                    playTip(TIP_MAMA_2);
                } else {
                    playTip(TIP_PAP_2);
                }
                break;

            case TIP_MAMA_2:
            case TIP_PAP_2:
                // With no toy connected, the round cannot be judged, so the music stops and the
                // handler ends the game with the connection prompt.
                if (!btService.isConnected()) {
                    backgroundMusicPlayer.musicPauseAndSeekto0();
                    updateHandler.sendEmptyMessage(HANDLER_END_NOT_CONN);
                } else {
                    updateHandler.sendEmptyMessageDelayed(HANDLER_DING, 1000);
                    // 60秒后判小孩赢
                    updateHandler.sendEmptyMessageDelayed(HANDLER_GAME_OVERTIME, GAME_MAX_TIME);
                }

                break;


            default:
                break;

        }
    }

    /**
     * Sixty seconds; if nobody has moved in that time, the handler gives the round to the child.
     */
    private static final int GAME_MAX_TIME = 1000 * 60;

    @Override
        protected void onBluetoothConnected() {
            // 在游戏中连上硬件
            if (isStart){
                MMReport.onActionStart(7);
            }
        }

    /**
     * A sentinel outside the compared toy readings; it marks "no baseline yet" in myY after
     * startGame.
     */
    private static final int LAST_PROTOCOL = 2000;

    /**
     * The debounce window in milliseconds shared by the phone and toy shake checks.
     */
    private static short MIN_COUNT_TIME = 500;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null) {
            return;
        }

        int x, y, z;
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            long currentUpdateTime = System.currentTimeMillis();
            // 两次检测的时间间隔
            long timeInterval = currentUpdateTime - lastUpdateTime;
            // 判断是否达到了检测时间间隔
            if (timeInterval < UPTATE_INTERVAL_TIME) {
                return;
            }
            // 现在的时间变成last时间
            lastUpdateTime = currentUpdateTime;

            // 获取x,y,z坐标
            x = (int) event.values[0];
            y = (int) event.values[1];
            z = (int) event.values[2];
            // 获取x,y,z的变化值
            float absx = Math.abs(x - sensorX);
            float absy = Math.abs(y - sensorY);
            float absz = Math.abs(z - sensorZ);
            if (isStart && isDing && (System.currentTimeMillis() - lastCountTime > MIN_COUNT_TIME)) {
                if (absx > MIN_SHAKE_PHONE || absy > MIN_SHAKE_PHONE || absz > MIN_SHAKE_PHONE){
                    // 得到反馈后刷新lastCountTime

                    lastCountTime =  System.currentTimeMillis();

                    // Removes what 1 is, HANDLER_GAME_OVERTIME, so the sixty-second timeout cannot
                    // fire a second result after this win.
                    updateHandler.removeMessages(1);
                 // 手机晃动，小孩赢
                    updateHandler.sendEmptyMessage(HANDLER_BABY_WIN);
                }
            }

            // 将现在的坐标变成last坐标
            sensorX = x;
            sensorY = y;
            sensorZ = z;
        }
    }

    /**
     * Clears both round flags and the pending ding and timeout, tells the toy to stop, stops any
     * tip and restores the start button and parent chooser; the argument only decides whether the
     * game-over dialog appears.
     */
    private void endGame(boolean isShowDiaglog) {
        isStart = false;
        isDing = false;
        // 取消本局未触发的计时
        updateHandler.removeMessages(HANDLER_GAME_OVERTIME);
        updateHandler.removeMessages(HANDLER_DING);

        sendTouch(TOUCH_END);

        if (isShowDiaglog){
            showDialog();
        }

        mSoundPool.stopLongAudio();

        mPlayControllButton.setText("开始游戏");
        mChoseJueseLayout.setVisibility(View.VISIBLE);
    }

    private static final int TOUCH = 100;

    private static final int TOUCH_END = 0;

    /**
     * 游戏结束，记录胜负并播放结果语音
     */


    private void onResurt(int winner) {
        int tipId;
        int radomId = r.nextInt(100) % 3 * 4;
        if (currentParent == PLAYER_MOM) {
            if (winner == PLAYER_BABY) {
                tipId = TIP_MAMA_BABY_WIN + radomId;
                // 记录小孩赢了
                babyWinCount++;
            } else {
                parentWinCount++;
                tipId = TIP_MAMA_PARENT_WIN + radomId;
            }

        } else {
            if (winner != PLAYER_BABY) {
                parentWinCount++;
                tipId = TIP_PAP_PARENT_WIN + radomId;

            } else {
                babyWinCount++;
                tipId = TIP_PAP_BABY_WIN + radomId;
            }
        }

        playTip(tipId);
    }

    /**
     * The last toy acceleration reading per axis; startGame resets all three to LAST_PROTOCOL.
     */
    int myX;

    int myY;

    int myZ;

    float tMax = 1;

    // 硬件协议接收
    @Override
    public void onReceiveMsg(BaseProtocol msg) {
        // The base class handles the message first; only acceleration messages are examined here.
        super.onReceiveMsg(msg);

        if (msg instanceof AccelerationProtocol) {
            AccelerationProtocol protocol = (AccelerationProtocol) msg;

            // Absolute change on each axis since the previous toy message; right after start,
            // these are measured against 2000 and ignored by the sentinel check below.
            int x = Math.abs(myX - protocol.x);
            int y = Math.abs(myY - protocol.y);
            int z = Math.abs(myZ - protocol.z);

            KPLog.d(protocol.x + "=" + x + ";" + protocol.y + "=" + y + ";" + protocol.z + "=" + z);

            // A toy reading decides the round only with a real baseline, a started and armed
            // round, a change above 40 on any axis and 500 ms since the last toy decision.
            if (myY != LAST_PROTOCOL && isStart && isDing && ((x > MIN_SHAKE_HARDWARE || y > MIN_SHAKE_HARDWARE || z > MIN_SHAKE_HARDWARE))
                    && (System.currentTimeMillis() - lastReceiveCountTime > MIN_COUNT_TIME)) {

                // 得到反馈后刷新lastCountTime

                lastReceiveCountTime = System.currentTimeMillis();
                myY = protocol.y;

                updateHandler.removeMessages(1);

                updateHandler.sendEmptyMessage(HANDLER_PARENT_WIN);
            }

            // The baseline is updated on every acceleration message, whether or not it decided the
            // round.
            myX = protocol.x;
            myY = protocol.y;
            myZ = protocol.z;
        }
    }

    @Override
    public void onRequestSuccess(String content) {
        // The UI work is posted to the main thread before the loading dialog closes and the
        // background music starts, now that the audio is downloaded.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast("数据下载完毕");
                dismissLoadingDialog();
                initBackgroundMusic();
            }
        });
    }

    @Override
    public void onRequestError(int errorCode, String errorMessage, Object aRespnoseData) {
        // Without the tip audio the game cannot run, so a failed download closes the screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                finish();
            }
        });
    }

    /**
     * The curtain has covered the screen: the disperse starts only if the curtain is visible, the
     * parent chooser is hidden and the button switches to stop.
     */
    @Override
    public void onCloudGathered(int act) {
        if (isFinishing()) {
            return;
        }

        if (curtainCloudView != null && curtainCloudView.getVisibility() == View.VISIBLE) {
            curtainCloudView.startDisperseAnimation();
        }

        mChoseJueseLayout.setVisibility(View.GONE);
        mPlayControllButton.setText("停止游戏");
    }

    @Override
    public void onCloudDispersed() {
        if (isFinishing())
            return;
        startGame();
    }

    /**
     * Any pending frame message is removed first, so only one frame loop ever runs; the loop then
     * restarts at frame 0 with its 1000 ms duration.
     */
    private void startGameAnimation() {
        updateHandler.removeMessages(MSG_ANIM_NEXT_FRAME);
        mCurrentFrameIndex = 0;
        setGameAnimationFrame(mCurrentFrameIndex);
        updateHandler.sendEmptyMessageDelayed(MSG_ANIM_NEXT_FRAME,FRAME_DURATIONS[mCurrentFrameIndex]);
    }

    /**
     * Cancels the loop and leaves frame 0 showing, so the screen rests on the opening pose.
     */
    private void stopGameAnimation() {
        updateHandler.removeMessages(MSG_ANIM_NEXT_FRAME);
        mCurrentFrameIndex = 0;
        setGameAnimationFrame(mCurrentFrameIndex);
    }

    /**
     * Draws one of 12 frames, using the drawable whose name holds the frame number plus one (index
     * 4 → "_5"). Shared drawables cover repeats: 0 and 2 use "1_3", and 1 and 3 use "2_4". The
     * child overlay shows in frames 6–8, the parent overlay in 9–10 and the win overlay only in
     * 11.
     */
    private void setGameAnimationFrame(int currentFrameIndex) {
        switch (currentFrameIndex) {
            // Frame 0 is the only frame that shows the mascot and phone overlays.
            case 0:
                mMotherAnim.setImageResource(R.drawable.hardware_mutouren_mother_anim_1_3);
                mChildAnim.setImageResource(R.drawable.hardware_mutouren_child_anim_1_3);
                mMotherWordAnim.setVisibility(View.INVISIBLE);
                mChildWordAnim.setVisibility(View.INVISIBLE);
                mMiaoMiaoAnim.setVisibility(View.VISIBLE);
                mPhoneAnim.setVisibility(View.VISIBLE);
                mWinAnim.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mMotherAnim.setImageResource(R.drawable.hardware_mutouren_mother_anim_2_4);
                mChildAnim.setImageResource(R.drawable.hardware_mutouren_child_anim_2_4);
                mMotherWordAnim.setVisibility(View.INVISIBLE);
                mChildWordAnim.setVisibility(View.INVISIBLE);
                mMiaoMiaoAnim.setVisibility(View.INVISIBLE);
                mPhoneAnim.setVisibility(View.INVISIBLE);
                mWinAnim.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mMotherAnim.setImageResource(R.drawable.hardware_mutouren_mother_anim_1_3);
                mChildAnim.setImageResource(R.drawable.hardware_mutouren_child_anim_1_3);
                mMotherWordAnim.setVisibility(View.INVISIBLE);
                mChildWordAnim.setVisibility(View.INVISIBLE);
                mMiaoMiaoAnim.setVisibility(View.INVISIBLE);
                mPhoneAnim.setVisibility(View.INVISIBLE);
                mWinAnim.setVisibility(View.INVISIBLE);
                break;
            case 3:
                mMotherAnim.setImageResource(R.drawable.hardware_mutouren_mother_anim_2_4);
                mChildAnim.setImageResource(R.drawable.hardware_mutouren_child_anim_2_4);
                mMotherWordAnim.setVisibility(View.INVISIBLE);
                mChildWordAnim.setVisibility(View.INVISIBLE);
                mMiaoMiaoAnim.setVisibility(View.INVISIBLE);
                mPhoneAnim.setVisibility(View.INVISIBLE);
                mWinAnim.setVisibility(View.INVISIBLE);
                break;
            case 4:
                mMotherAnim.setImageResource(R.drawable.hardware_mutouren_mother_anim_5);
                mChildAnim.setImageResource(R.drawable.hardware_mutouren_child_anim_5);
                mMotherWordAnim.setVisibility(View.INVISIBLE);
                mChildWordAnim.setVisibility(View.INVISIBLE);
                mMiaoMiaoAnim.setVisibility(View.INVISIBLE);
                mPhoneAnim.setVisibility(View.INVISIBLE);
                mWinAnim.setVisibility(View.INVISIBLE);
                break;
            case 5:
                mMotherAnim.setImageResource(R.drawable.hardware_mutouren_mother_anim_6);
                mChildAnim.setImageResource(R.drawable.hardware_mutouren_child_anim_6);
                mMotherWordAnim.setVisibility(View.INVISIBLE);
                mChildWordAnim.setVisibility(View.INVISIBLE);
                mMiaoMiaoAnim.setVisibility(View.INVISIBLE);
                mPhoneAnim.setVisibility(View.INVISIBLE);
                mWinAnim.setVisibility(View.INVISIBLE);
                break;
            case 6:
                mMotherAnim.setImageResource(R.drawable.hardware_mutouren_mother_anim_7_8);
                mChildAnim.setImageResource(R.drawable.hardware_mutouren_child_anim_7_8_10_11);
                mMotherWordAnim.setVisibility(View.INVISIBLE);
                mChildWordAnim.setVisibility(View.VISIBLE);
                mMiaoMiaoAnim.setVisibility(View.INVISIBLE);
                mPhoneAnim.setVisibility(View.INVISIBLE);
                mWinAnim.setVisibility(View.INVISIBLE);
                break;
            case 7:
                mMotherAnim.setImageResource(R.drawable.hardware_mutouren_mother_anim_7_8);
                mChildAnim.setImageResource(R.drawable.hardware_mutouren_child_anim_7_8_10_11);
                mMotherWordAnim.setVisibility(View.INVISIBLE);
                mChildWordAnim.setVisibility(View.VISIBLE);
                mMiaoMiaoAnim.setVisibility(View.INVISIBLE);
                mPhoneAnim.setVisibility(View.INVISIBLE);
                mWinAnim.setVisibility(View.INVISIBLE);
                break;
            case 8:
                mMotherAnim.setImageResource(R.drawable.hardware_mutouren_mother_anim_9);
                mChildAnim.setImageResource(R.drawable.hardware_mutouren_child_anim_9);
                mMotherWordAnim.setVisibility(View.INVISIBLE);
                mChildWordAnim.setVisibility(View.VISIBLE);
                mMiaoMiaoAnim.setVisibility(View.INVISIBLE);
                mPhoneAnim.setVisibility(View.INVISIBLE);
                mWinAnim.setVisibility(View.INVISIBLE);
                break;
            case 9:
                mMotherAnim.setImageResource(R.drawable.hardware_mutouren_mother_anim_10);
                mChildAnim.setImageResource(R.drawable.hardware_mutouren_child_anim_7_8_10_11);
                mMotherWordAnim.setVisibility(View.VISIBLE);
                mChildWordAnim.setVisibility(View.INVISIBLE);
                mMiaoMiaoAnim.setVisibility(View.INVISIBLE);
                mPhoneAnim.setVisibility(View.INVISIBLE);
                mWinAnim.setVisibility(View.INVISIBLE);
                break;
            case 10:
                mMotherAnim.setImageResource(R.drawable.hardware_mutouren_mother_anim_11);
                mChildAnim.setImageResource(R.drawable.hardware_mutouren_child_anim_7_8_10_11);
                mMotherWordAnim.setVisibility(View.VISIBLE);
                mChildWordAnim.setVisibility(View.INVISIBLE);
                mMiaoMiaoAnim.setVisibility(View.INVISIBLE);
                mPhoneAnim.setVisibility(View.INVISIBLE);
                mWinAnim.setVisibility(View.INVISIBLE);
                break;
            // The last frame shows the win overlay; its 1000 ms entry is the second long frame in
            // FRAME_DURATIONS, and after it the handler wraps to frame 0.
            case 11:
                mMotherAnim.setImageResource(R.drawable.hardware_mutouren_mother_anim_12);
                mChildAnim.setImageResource(R.drawable.hardware_mutouren_child_anim_12);
                mMotherWordAnim.setVisibility(View.INVISIBLE);
                mChildWordAnim.setVisibility(View.INVISIBLE);
                mMiaoMiaoAnim.setVisibility(View.INVISIBLE);
                mPhoneAnim.setVisibility(View.INVISIBLE);
                mWinAnim.setVisibility(View.VISIBLE);
                break;
            default:
                mMotherAnim.setImageResource(R.drawable.hardware_mutouren_mother_anim_1_3);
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
