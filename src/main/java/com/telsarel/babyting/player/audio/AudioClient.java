/*
 * Player contract of which the audio service keeps one instance per client key, covering the
 * current item, listeners, play, pause, stop, seeking and position queries. The CLIENT_KEY values
 * are both the map keys and the values given to setType, which lets the service compare the
 * focused player by type. setTag and getTag hold an arbitrary object for the caller.
 */
package com.telsarel.babyting.player.audio;

import com.telsarel.babyting.player.PlayItem;

public interface AudioClient {

    /** 空*/
    public static final int CLIENT_KEY_EMPTY = 1;
    /** 故事专辑*/
    public static final int CLIENT_KEY_STORY = 2;
    /** 多声道*/
    public static final int CLIENT_KEY_MIXPCM = 3;
    /** 试听*/
    public static final int CLIENT_KEY_TRYLISTEN = 4;
    /** 电台*/
    public static final int CLIENT_KEY_RADIO = 5;
    /** 宝秀*/
    public static final int CLIENT_KEY_BABYSHOW = 7;
    /** 课程*/
    public static final int CLIENT_KEY_COURSE = 8;

    public PlayItem getCurItem();
    public void setListener(AudioPlayerListener aListener);
    public void setSmartBarListener(AudioPlayerListener aListener);
    public void play(PlayItem aItem, boolean isShowToastOnPlay, boolean isShowToastOnNet);
    public void stop(boolean isShowToastOnNet);
    public void reset();
    public void pause();
    public void start();
    public boolean isPauseing();
    public boolean isPlaying();
    public boolean isLoading();
    public int getBufferTime();
    public int getCurrentPosition();
    public int getDuration();
    public void seekTo(int seekTime);
    public int getType();
    public void setType(int aType);

    public void setTag(Object aTag);
    public Object getTag();

}
