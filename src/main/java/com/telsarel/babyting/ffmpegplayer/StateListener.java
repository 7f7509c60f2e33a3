/*
 * Callbacks BabytingPlayer runs on its handler's Looper thread; onStop receives the native return
 * code.
 */
package com.telsarel.babyting.ffmpegplayer;

public interface StateListener {
    public void onInited();
    public void onLoading();
    public void onStart();
    public void onStop(int aRet);
}
