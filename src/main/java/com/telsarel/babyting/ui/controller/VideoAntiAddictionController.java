/*
 * Gates video playback with an on/off switch and a daily play limit, both kept in shared
 * preferences through one lazily created controller. Turning the switch on or off, or saving a new
 * limit, resets today's play count and tells the settings listener. Before each video a player
 * calls addVideoPlayCount, which counts plays per system day and refuses once the limit is passed;
 * showPlayVideoCountAlertDialog then shows the rest prompt on the UI thread. Only one alert dialog
 * is held at a time, and a new one replaces the old.
 */
package com.telsarel.babyting.ui.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.telsarel.babyting.ui.VideoAntiAddctionActivity;

import com.telsarel.babyting.ui.view.InfoDialog;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.TimeUtil;

/**
 * 视频防沉迷功能的控制类。包含：视频开关的开启、关闭，以及防沉迷次数的设置，计数。
 */
public class VideoAntiAddictionController {
    // 单例
    private static VideoAntiAddictionController instance;
    /** 视频播放个数超过弹框 */
    private InfoDialog mVideoPlayCountDialog;
    /** 防沉迷次数设置的监听 */
    private SettingListener mSettingListener;

    /**
     * Told the new daily video count after each setVideoAntiAddictionCount; 0 is no limit.
     */
    public interface SettingListener {
        void onSettingChanged(int count);
    }

    /**
     * 获取一个VideoAntiAddictionController实例
     *
     * @Title:getInstance
     * @return VideoAntiAddictionController 返回类型
     */
    public static VideoAntiAddictionController getInstance() {
        // Created on first use and then kept for the process, so the listener and dialog fields
        // stay set across activities until cleared.
        if (instance == null) {
            instance = new VideoAntiAddictionController();
        }
        return instance;
    }

    /**
     * 判断视频开关是否开启，默认开启
     *
     * @Title:isVideoSwitchOn
     * @return boolean 返回类型
     */
    public boolean isVideoSwitchOn() {
        return SharedPreferencesUtil.getBoolean("key_video_switch", true);
    }

    /**
     * 检查视频开关是否开启，没开启弹框提示并返回
     * 
     * @param activity
     * @param buttonListener
     * @return boolean true:开关打开 false:开关关闭
     */
    public boolean checkVideoSwitchState(Activity activity, DialogInterface.OnClickListener buttonListener) {
        // The dialog cannot be closed by back or an outside tap, only by its button; the caller
        // gets false at once and should not start playback.
        boolean state = true;
        if (!isVideoSwitchOn()) {
            new InfoDialog(activity)
                    .setInfo(
                            "视频功能已被关闭！\r\n如需开启，请到【设置】中的【视频播放】进行设置！")
                    .setCancelable(false).setBtnText("知道了").setCanceledOnTouchOutside(false).show();
            state = false;
        }
        return state;
    }

    /**
     * 设置视频开关为开启
     *
     * @Title:setVideoSwitchOn
     * @return void 返回类型
     */
    public void setVideoSwitchOn() {
        SharedPreferencesUtil.putBoolean("key_video_switch", true);
        // Toggling the switch also sets the limit to 0, which means no limit, so the listener
        // hears 0.
        setVideoAntiAddictionCount(0);
    }

    /**
     * 设置视频开关为关闭
     *
     * @Title:setVideoSwitchOff
     * @return void 返回类型
     */
    public void setVideoSwitchOff() {
        SharedPreferencesUtil.putBoolean("key_video_switch", false);
        setVideoAntiAddictionCount(0);
    }

    /**
     * 设置视频防沉迷的次数，并清零当天已播放的视频个数
     *
     * @Title:setVideoAntiAddictionCount
     * @param count 次数
     * @return void 返回类型
     */
    public void setVideoAntiAddictionCount(int count) {
        SharedPreferencesUtil.putInt("key_video_anti_addiction_count", count);
        // Today's count restarts for the new limit, but the stored play day is kept: after 3 plays
        // today, a new limit of 2 still allows 2 more plays today.
        SharedPreferencesUtil.putInt("key_video_today_play_count", 0);
        if (mSettingListener != null) {
            mSettingListener.onSettingChanged(count);
        }
    }

    /**
     * Opens the page where the daily video count is chosen.
     */
    public void showSettingDialog(Activity activity) {
        activity.startActivity(new Intent(activity, VideoAntiAddctionActivity.class));
    }

    public void setSettingListener(SettingListener listener) {
        mSettingListener = listener;
    }

    /**
     * Drops the setting listener, which holds the settings page.
     */
    public void release() {
        mSettingListener = null;
    }

    /**
     * 用户播放视频的个数
     *
     * @Title:addVideoPlayCount
     * @return boolean true:可以播放视频 false:已经超过可播放视频次数
     */
    public synchronized boolean addVideoPlayCount() {
        boolean state = true;
        // Defaults to -1 when never saved, so no limit applies until a count is set.
        int iCount = SharedPreferencesUtil.getInt("key_video_anti_addiction_count", -1);
        // Counting only happens when the switch is on and the limit is positive; otherwise every
        // call returns true and nothing is stored.
        if (SharedPreferencesUtil.getBoolean("key_video_switch", true) && iCount > 0) {
            String playDay = SharedPreferencesUtil.getString("key_video_play_day", "");
            String sysDay = TimeUtil.getSystemDay();
            if (sysDay.equals(playDay)) {// 当天
                int playCount = SharedPreferencesUtil.getInt("key_video_today_play_count", 0);// 用户当天播放视频次数
                playCount++;
                // Example with limit 3: stored counts 0, 1 and 2 become 1, 2 and 3 and are
                // allowed; at 3 the next value is 4, which is over the limit, so the call returns
                // false, the count stays 3, and every later call that day fails too.
                if (playCount <= iCount) {
                    SharedPreferencesUtil.putInt("key_video_today_play_count", playCount);
                } else {
                    state = false;
                }
            } else {// 不是今天
                SharedPreferencesUtil.putString("key_video_play_day", sysDay);
                // On a new day the first play is stored as 1 and allowed, whatever count was left
                // from the previous day.
                SharedPreferencesUtil.putInt("key_video_today_play_count", 1);
            }
        }
        return state;
    }

    /**
     * 在UI线程弹出今天播放视频个数已到的提示框
     */
    public void showPlayVideoCountAlertDialog(final Activity activity, DialogInterface.OnClickListener buttonListener,
            InfoDialog.InfoDialogListener clickListener) {
        // Posted to the UI thread so this method can be called from any thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String sContent = "该休息了啦！\r\n今天播放视频个数已到，\r\n小朋友休息一下明天再看吧！";
                // Dismisses any earlier alert first, so only one rest dialog is held and shown.
                dismissPlayVideoCountAlertDialog();
                mVideoPlayCountDialog = new InfoDialog(activity).setInfo(sContent).setBtnText("知道了").setOKListener(clickListener);
                if (mVideoPlayCountDialog != null) {
                    mVideoPlayCountDialog.show();
                }
            }
        });
    }
    /**
     * 关闭警告框
     * 
     */
    public void dismissPlayVideoCountAlertDialog() {
        try {
            if (mVideoPlayCountDialog != null) {
                if (mVideoPlayCountDialog.isShowing()) {
                    // Clears the OK listener before dismissing, so the dialog no longer holds the
                    // caller's listener.
                    mVideoPlayCountDialog.setOKListener(null);
                    mVideoPlayCountDialog.dismiss();
                }
                mVideoPlayCountDialog = null;
            }
        } catch (Exception ex) {
        }
    }
}
