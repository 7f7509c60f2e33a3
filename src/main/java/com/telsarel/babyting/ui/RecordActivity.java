/*
 * Records audio from the microphone through PCMAudioRecorder, with a record button that steps
 * through the states kept in rect_state: not started, recording, paused and stopped. The
 * recorder's callbacks store the start of each recording segment in startRecTime and add finished
 * segments to totalTime. The Handler h uses both values to refresh the progress bar every 500 ms,
 * draws the throttled waveform data and shows or hides a status-bar notification. Stopping with
 * Type_GotoPreview renames the temporary file and posts MSG_Record_Completed, which closes this
 * screen and opens RecordPreviewActivity with the file path and length. An incoming or answered
 * call also stops the recording, and leaving the screen shows the notification after a short
 * delay.
 */
package com.telsarel.babyting.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.player.audio.AudioServiceListener;
import com.telsarel.babyting.recorder.PCMAudioRecorder;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.UmengTimeReport;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.view.AskInfoDialog;
import com.telsarel.babyting.ui.view.InfoDialog;
import com.telsarel.babyting.ui.view.WaveView;
import com.telsarel.babyting.ui.view.shadeview.KPShadeButton;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.TimeUtil;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Reports its page name through UmengPage, so the analytics layer can tell this screen apart.
 */
public class RecordActivity extends KPAbstractActivity implements UmengReport.UmengPage
{
    public static final String TAG = "RecordActivity";

    public static final String Data_RecPath = "RecPath";

    public static final String Data_RecLenth = "RecLenth";

    public static final long MinRecTime = 5000;

    /**
     * Five minutes, which is 300000 ms. refreshProgress stops the recording at this length and
     * shows progress as a percentage of it.
     */
    public static final long MaxRecTime = 5 * 60 * 1000;

    /**
     * Delay in ms between MSG_Refresh_Progress messages while recording is running.
     */
    private static final long Interval_Refresh_Progress = 500;

    private static final int MSG_Refresh_Progress = 1;

    private static final int MSG_Record_Completed = 2;

    private static final int MSG_Update_Amplitude = 3;

    public static final int MSG_ShowNotification = 5;

    /**
     * Minimum gap in ms between waveform redraws, so at most about five per second reach the UI.
     */
    private static long Interval_Update_Amplitude = 200;

    /**
     * Passed to stopRec and returned through onRecordStop. Only this type renames the temp file
     * and opens the preview.
     */
    private static final int Type_GotoPreview = 0;

    /**
     * A fixed id, so showNotification replaces the same entry each time and hideNotification
     * cancels it.
     */
    private static final int RecordActivityNotificationId = 888;

    private final String PAGE_NAME = "录音";

    @Override
    public String getPageName()
    {
        return PAGE_NAME;
    }
    
    /**
     * Wall-clock ms at which the current segment started, set in onRecordStart and onRecordResume.
     * It stays 0 until recording has really begun, which userFinishRecord, the call listener and
     * the notification text all check.
     */
    private long startRecTime = 0;
    /**
     * Sum of all finished segments in ms. While recording, the elapsed length is totalTime plus
     * (now - startRecTime).
     */
    long totalTime = 0;
    // 0: not started, 1: recording, 2: paused, 3: stopped
    private int rect_state = 0;

    private PCMAudioRecorder mPCMAudioRecorder = null;

    private String recordDir = null;

    private String recordTempFilePath = null;

    private String recordFilePath = null;

    private TextView passTime = null;

    private ProgressBar recProgressBar = null;

    private KPShadeButton recordState = null;

    private KPShadeButton recordEnd = null;

    private RelativeLayout recordCompleteLayout = null;

    private long lastUpdateAmplitudeTime = 0;

    private MediaPlayer soundPlayer = null;

    private WaveView waveView = null;

    private Notification mNotification = null;

    private NotificationManager mNotificationManager = null;

    private TelephonyManager mTelephonyManager;

    private PhoneStateListener mPhoneStateListener;

    /**
     * Whether onPause should post the notification. It is cleared before each deliberate finish,
     * so closing the screen does not leave a notification behind.
     */
    private boolean needShowNf = true;
    
    /**
     * Taken from the key_from_what extra, -1 when absent, and passed on unchanged to the preview
     * screen.
     */
    private int from = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        int widthPixels = ScreenUtil.getWidthPixels();
        // A non-positive screen width would give the square wave view no size, so the activity
        // closes at once without a notification.
        if (widthPixels <= 0)
        {
            needShowNf = false;
            finish();
            return;
        }
        if(getIntent() != null)
        {
            from = getIntent().getIntExtra("key_from_what", -1);
        }
        
        setContentView(R.layout.activity_record);

        setTitle("录音中");

        findViewById(R.id.navigation_btn_back).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                userFinishRecord();
            }

        });

        waveView = (WaveView) findViewById(R.id.waveView);
        // Makes the wave view a square whose side is the screen width.
        ViewGroup.LayoutParams layoutParams = waveView.getLayoutParams();
        layoutParams.height = ScreenUtil.getWidthPixels();
        layoutParams.width = ScreenUtil.getWidthPixels();
        waveView.setLayoutParams(layoutParams);

        recProgressBar = (ProgressBar)findViewById(R.id.rec_progressbar);

        passTime = (TextView)findViewById(R.id.passTime);

        recordEnd = (KPShadeButton)findViewById(R.id.recordComplete);
        recordEnd.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Length of the current segment. It is only meaningful while rect_state is 1.
                long dTime = System.currentTimeMillis() - startRecTime;

                // Ignores the tap if recording never began: either no storage directory was found,
                // or no time has been counted yet.
                if (recordDir == null || startRecTime == 0 && totalTime == 0)
                {
                    return;
                }

                // Enforces the 5-second minimum. When paused only totalTime counts, so 3000 ms
                // recorded and then paused shows the toast. When recording, totalTime 3000 plus a
                // segment of 2500 gives 5500 and the recording stops.
                if (rect_state == 2 && totalTime < 5000 || dTime + totalTime < 5000)
                {
                    showToast("音频不能少于5秒");
                }
                else
                {
                    stopRec(Type_GotoPreview);
                    UmengReport.onEvent("44043");
                }

            }
        });

        recordState = (KPShadeButton)findViewById(R.id.recordState);
        recordState.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without RECORD_AUDIO the tap only triggers the permission request, and the user
                // must tap again after granting it.
                if (requireSomePermission())
                {
                    // Transitions are 0 to 1 (start), 1 to 2 (pause) and 2 to 1 (resume). State 3
                    // ignores the button.
                    if (rect_state == 0)
                    {
                        startRecExcute();
                        recordState.setBackgroundResource(R.drawable.button_record_pause);
                        rect_state = 1;
                        UmengReport.onEvent("44042");
                    }
                    else if (rect_state == 1)
                    {
                        pauseRec();
                        recordState.setBackgroundResource(R.drawable.button_record_continue);
                        rect_state = 2;
                    }
                    else if (rect_state == 2)
                    {
                        resumeRecExcute();
                        recordState.setBackgroundResource(R.drawable.button_record_pause);
                        rect_state = 1;
                    }
                }
            }
        });

        recordCompleteLayout = (RelativeLayout)findViewById(R.id.recordSaveLayout);
        mTelephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneStateListener = new PhoneStateListener()
        {
            @Override
            public void onCallStateChanged(int state, String incomingNumber)
            {
                switch (state)
                {
                    case TelephonyManager.CALL_STATE_IDLE:
                        break;

                    // A ringing or answered call ends any recording that has started and goes to
                    // preview with what was captured.
                    case TelephonyManager.CALL_STATE_OFFHOOK: // 接起电话
                    case TelephonyManager.CALL_STATE_RINGING: // 来电:

                        // 通话，将录音停止
                        if (startRecTime > 0)
                            stopRec(Type_GotoPreview);

                        break;
                }
            }
        };
        // Registered here and unregistered in onDestroy with LISTEN_NONE.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        UmengTimeReport.onRecordBegin();
        KPReport.onAction(110003L);
        isActive = true;
        // On connecting to the audio service, pauses whichever client holds playback focus, unless
        // this screen has already completed (isActive false). The returned future is kept so
        // onDestroy can leave the service.
        mFuture = AudioService.requestClientWraper(this, new AudioServiceListener()
        {

            @Override
            public void onClientDisconnect()
            {

            }

            @Override
            public void onClientConnect(AudioService.ClientWraper service)
            {
                AudioClient iClient = service.getFocusClient();
                if ((iClient != null) && (isActive))
                {
                    iClient.pause();
                }

            }
        });

    }

    /**
     * 录音权限处理逻辑
     */
    private boolean requireSomePermission()
    {
        // Returns true only when the permission is already held. Otherwise it shows the rationale,
        // starts the request and returns false.
        String[] recordPermission = {android.Manifest.permission.RECORD_AUDIO};
        if (!EasyPermissions.hasPermissions(this, recordPermission))
        {
            EasyPermissions
                    .requestPermissions(this, "请打开录音权限\n点击确认打开录音权限，宝贝声音更精彩。", 0, recordPermission);
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Once recording has started, asks for confirmation. The constructor listener stops and goes
     * to preview, and the setOKListener one abandons and finishes. Returns true in every case, so
     * the back key is always consumed.
     */
    private boolean userFinishRecord()
    {
        if (startRecTime > 0)
        {
            new AskInfoDialog(RecordActivity.this, new AskInfoDialog.AskInfoDialogListener()
            {
                @Override
                public void onOkClick(Object info)
                {
                    stopRec(Type_GotoPreview);
                }
            }).setInfo("你确定放弃本次录音吗？").setOKListener(new AskInfoDialog.AskInfoDialogListener()
            {
                @Override
                public void onOkClick(Object info)
                {
                    needShowNf = false;
                    finish();
                }
            }).setCanceledOnTouchOutside(true).show();
        }
        else
        {
            needShowNf = false;
            finish();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
    {
        // Back goes through the same confirmation as the navigation back button instead of closing
        // directly.
        switch (event.getKeyCode())
        {
            case KeyEvent.KEYCODE_BACK:
                return userFinishRecord();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        // Releases everything this screen holds: the service connection, the pending and shown
        // notification, the player, the progress timer, the recorder and the call listener.
        // Exceptions and errors are logged so super.onDestroy still runs.
        try
        {
            if (this.mFuture != null)
            {
                AudioService.liveService(this, mFuture);
            }
            h.removeMessages(MSG_ShowNotification);
            hideNotification();

            if (soundPlayer != null)
            {
                soundPlayer.release();
                soundPlayer = null;
            }
            h.removeMessages(MSG_Refresh_Progress);

            if (mPCMAudioRecorder != null)
            {
                mPCMAudioRecorder.release();
                mPCMAudioRecorder = null;
            }
            UmengTimeReport.onRecordEnd();
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mPhoneStateListener = null;
        }
        catch (Exception e)
        {
            KPLog.w(e);
        }
        catch (Error err)
        {
            KPLog.e(err);
        }
        super.onDestroy();
    }

    /**
     * Created when the activity is constructed, on the main thread, so every message below runs on
     * the UI thread.
     */
    private Handler h = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_Refresh_Progress:
                    refreshProgress();
                    break;
                case MSG_Update_Amplitude:
                    Object obj = msg.obj;
                    // Draws only WaveData payloads. onAmplitude drops older queued ones, so this
                    // is the newest sample.
                    if (obj instanceof PCMAudioRecorder.WaveData)
                    {
                        PCMAudioRecorder.WaveData wd = (PCMAudioRecorder.WaveData)obj;

                        waveView.setWaveData(wd);
                    }
                    break;

                case MSG_ShowNotification:
                    showNotification();
                    break;

                // Finishes before starting the preview. It passes the renamed path, the total
                // length in ms, the original extras under the key "RecordActivity" and the from
                // value.
                case MSG_Record_Completed:
                    showToast("录制完毕");
                    needShowNf = false;
                    isActive = false;
                    finish();
                    Intent intent = new Intent(RecordActivity.this, RecordPreviewActivity.class);
                    intent.putExtra(Data_RecPath, recordFilePath);
                    intent.putExtra(Data_RecLenth, totalTime);
                    intent.putExtra("RecordActivity", getIntent().getExtras());
                    intent.putExtra("key_from_what", from);
                    startActivity(intent);
                    break;
            }
        }
    };
    private AudioService.ConnectionFuture mFuture = null;
    private boolean isActive = false;

    /**
     * Removing pending refreshes first keeps one timer chain. For example, 150000 ms gives
     * progress 100 * 150000 / 300000 = 50, and reaching 300000 stops the recording instead of
     * rescheduling.
     */
    private void refreshProgress()
    {
        h.removeMessages(MSG_Refresh_Progress);

        long dTime = System.currentTimeMillis() - startRecTime;
        final long recTime = dTime + totalTime;
        int progress = (int)(100L * recTime / MaxRecTime);
        recProgressBar.setProgress(progress);
        passTime.setText(TimeUtil.getPlaytimeWithMsec(recTime));

        if (recTime < MaxRecTime)
        {
            h.sendEmptyMessageDelayed(MSG_Refresh_Progress, Interval_Refresh_Progress);
        }
        else
        {
            stopRec(Type_GotoPreview);
        }
    }

    /**
     * Only stops the timer here. The paused segment is added to totalTime in the onRecordPause
     * callback.
     */
    private void pauseRec()
    {
        h.removeMessages(MSG_Refresh_Progress);

        if (mPCMAudioRecorder != null)
        {
            mPCMAudioRecorder.pause();
        }
    }

    /**
     * While recording, closes the open segment into totalTime and marks the state as stopped. When
     * paused, onRecordPause has already counted the time. The recorder's stop then drives
     * onRecordStop with the same type.
     */
    private void stopRec(final int Type)
    {
        h.removeMessages(MSG_Refresh_Progress);

        if (rect_state == 1)
        {
            totalTime += System.currentTimeMillis() - startRecTime;
            rect_state = 3;
        }

        if (mPCMAudioRecorder != null)
        {
            mPCMAudioRecorder.stop(Type);
        }

        if (soundPlayer != null)
        {
            soundPlayer.stop();
        }
    }

    private void startRecExcute()
    {
        h.removeMessages(MSG_Refresh_Progress);

        // A null directory means no usable storage, so no recorder is created or started.
        recordDir = PCMAudioRecorder.getStorePath();
        if (recordDir == null)
        {
            showToast("手机存储空间不足");
            return;
        }

        // The recorder and its listener are created once and reused by later starts.
        if (mPCMAudioRecorder == null)
        {
            mPCMAudioRecorder = new PCMAudioRecorder();
            mPCMAudioRecorder.setOnRecordListener(new PCMAudioRecorder.OnRecordListener()
            {
                @Override
                public void onRecordStop(int Type)
                {
                    // Without a directory or temp path there is no file to move.
                    if (recordDir == null || recordTempFilePath == null)
                    {
                        return;
                    }

                    if (Type == Type_GotoPreview)
                    {
                        File temp = new File(recordTempFilePath);

                        if (temp.exists())
                        {
                            // The timestamp makes each saved file name unique. The leading dot
                            // keeps the file hidden in the directory.
                            recordFilePath = recordDir + File.separator + ".local_audio_"
                                    + System.currentTimeMillis();

                            File save = new File(recordFilePath);
                            temp.renameTo(save);
                        }

                        // Posted to the Handler so the screen change happens on the UI thread.
                        h.sendEmptyMessage(MSG_Record_Completed);
                    }
                }

                @Override
                public void onRecordStart()
                {
                    startRecTime = System.currentTimeMillis();
                    h.sendEmptyMessageDelayed(MSG_Refresh_Progress, Interval_Refresh_Progress);
                }

                @Override
                public void onAmplitude(PCMAudioRecorder.WaveData obj)
                {
                    long now = System.currentTimeMillis();

                    // Throttles to one update per interval. Removing any still-queued message
                    // means a slow UI only ever draws the latest data.
                    if (now - lastUpdateAmplitudeTime > Interval_Update_Amplitude)
                    {
                        lastUpdateAmplitudeTime = now;

                        h.removeMessages(MSG_Update_Amplitude);
                        h.obtainMessage(MSG_Update_Amplitude, obj).sendToTarget();
                    }
                }

                @Override
                public void onRecordPause()
                {
                    // Closes the segment that just ended. Resume opens a new one by resetting
                    // startRecTime.
                    totalTime += System.currentTimeMillis() - startRecTime;
                }

                @Override
                public void onRecordResume()
                {
                    startRecTime = System.currentTimeMillis();
                    h.sendEmptyMessageDelayed(MSG_Refresh_Progress, Interval_Refresh_Progress);
                }
            });
        }

        // A fixed temp name, so each new start writes to the same file.
        recordTempFilePath = recordDir + File.separator + ".pcmtemp";

        mPCMAudioRecorder.setOutputFile(recordTempFilePath);
        mPCMAudioRecorder.prepare();
        mPCMAudioRecorder.start();
        // The finish controls appear only after recording has begun.
        recordCompleteLayout.setVisibility(View.VISIBLE);
    }

    private void resumeRecExcute()
    {
        h.removeMessages(MSG_Refresh_Progress);

        if (mPCMAudioRecorder != null)
        {
            mPCMAudioRecorder.resume();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (this.needShowNf)
        {
            // The 900 ms delay lets onResume cancel the message, so a quick return never shows the
            // notification.
            h.sendEmptyMessageDelayed(MSG_ShowNotification, 900);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-arms the notification for the next time the screen is left.
        this.needShowNf = true;
        h.removeMessages(MSG_ShowNotification);
        hideNotification();
    }

    /**
     * Checks storage before opening this screen. It needs an available device with at least 30 MiB
     * (31457280 bytes) free, and otherwise shows a dialog and returns false. When finish is true,
     * the calling activity is closed before the new one starts.
     */
    public static boolean startToRecordActivity(Activity activity, Intent intent, boolean finish)
    {
        boolean ret = false;

        if (!FileUtils.isStorageDeviceAvailable())
        {
            final InfoDialog dialog = new InfoDialog(activity);
            dialog.setInfo("录音需要SD卡支持，请插入SD卡！").show();
        }
        else if (FileUtils.getDeviceStorage().getAvailableStorageInByte() < 30 * 1024 * 1024)
        {
            final InfoDialog dialog = new InfoDialog(activity);
            dialog.setInfo("SD卡空间不足，请删除一些再录音！").show();
        }
        else
        {
            if (finish == true)
            {
                activity.finish();
            }
            activity.startActivity(intent);
            ret = true;
        }

        return ret;
    }

    public void showNotification()
    {
        if (mNotificationManager == null)
        {
            mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        }
        String showInfo = "正在录音";
        // A startRecTime of 0 means recording has not started, so the text reads as preparing.
        if (0 == startRecTime)
        {
            showInfo = "准备录音";
        }
        // Tapping the notification launches the app's main entry with NEW_TASK and
        // RESET_TASK_IF_NEEDED, bringing the existing task forward.
        Intent intent = new Intent(this, BabyTingActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        mNotification = new Notification.Builder(this).setContentTitle("宝贝听听").setContentText(showInfo)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, 0)).setSmallIcon(R.drawable.newicon)
                .setWhen(System.currentTimeMillis()).build();
        // Replaces the flags with FLAG_ONGOING_EVENT, marking the notification as an ongoing
        // event.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(RecordActivityNotificationId, mNotification);
    }

    public void hideNotification()
    {
        // The manager exists only after showNotification has run once, so this does nothing before
        // then.
        if (mNotificationManager != null)
        {
            mNotificationManager.cancel(RecordActivityNotificationId);
        }
    }
}
