/*
 * Playback callbacks layered on the service connect and disconnect callbacks: item set, loading,
 * buffer progress, total and current time, pause, start, error code and completion.
 */
package com.telsarel.babyting.player.audio;

import com.telsarel.babyting.player.PlayItem;

public interface AudioPlayerListener extends AudioServiceListener{

    public void onSetPlayItem(PlayItem aCurItem);
    public void onLoading();
    public void onBufferUpdata(int percent, int time);
    public void onGetTotalTime(int totalTime);
    public void onPlayTime(int time);
    public void onPause();
    public void onStart();
    public void onError(int aType);
    public void onComplete(boolean success);
	
	
}
