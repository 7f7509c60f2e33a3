/*
 * Stores a repeat mode, list cycle or single-item cycle, in shared preferences under a key chosen
 * per instance, so each key keeps its own mode.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.utils.SharedPreferencesUtil;

public class PlayItemPlayModeController {
    public static final int PLAYER_MODE_NOT_SET = -1;// 未设定
    public static final int PLAYER_MODE_CYCLE_LIST = 0;// 列表循环
    public static final int PLAYER_MODE_CYCLE_SINGLE = 1;// 单集循环

    private String mKey = "key_play_repeat_mode";

    /**
     *
     * @param aPrivateKey 如果想要不同的controller显示不同的播放模式，需要传入不同的key
     */
    public PlayItemPlayModeController(String aPrivateKey){
        mKey = aPrivateKey;
    }

    public void setPlayMode(int aMode) {
        SharedPreferencesUtil.putInt(mKey, aMode);
    }

    public int getPlayMode() {
        int iPlayerMode = SharedPreferencesUtil.getInt(mKey, PLAYER_MODE_NOT_SET);
        // An unset mode becomes list cycle and is written back, so later reads find it stored.
        if (iPlayerMode == PLAYER_MODE_NOT_SET) {
            iPlayerMode = PLAYER_MODE_CYCLE_LIST;
            setPlayMode(iPlayerMode);
        }

        return iPlayerMode;
    }
}
