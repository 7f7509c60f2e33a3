/*
 * Low-level player contract driven by a DataSource: set the source and a listener, then start,
 * pause, stop, seek and release. The ERROR codes 11 to 17 cover a null source, MediaPlayer
 * failures and the mixing setup, and 0 is the default value.
 */
package com.telsarel.babyting.player.audio;

public interface AudioPlayer {

    public static final int ERROR_DEFAULT_VALUE = 0;

    /**空数据源播放*/
    public static final int ERROR_NULL_DATASOURCE = 11;
    /***MediaPlayer播放错误*/
    public static final int ERROR_MEDIAPLAYER_ERROR = 12;

    /**请先设置PCM播放的源文件*/
    public static final int ERROR_MIX_FILENOSET = 13;
    /**混音播放读写错误*/
    public static final int ERROR_MIX_IO_EXCEPTION = 14;
    /**请先增加混音的文件*/
    public static final int ERROR_MIX_NOADDFILE = 15;
    /**混音时,引用部件播放失败*/
    public static final int ERROR_MIX_REF = 16;
    /**请先设置混音后输出的文件*/
    public static final int ERROR_MIX_NOOUTFILE = 17;

    public void setPlayerListener(AudioPlayerListener aListener);

    public void setDataSource(DataSource aDataSource);
    
    public DataSource getDataSource();

    public void start();

    public void pause();

    public void stop();

    public void release();

    public boolean isPauseing();

    public boolean isPlaying();

    public boolean isLoading();

    public int getCurrentPosition();

    public int getDuration();

    public void seekTo(int seekTime);

}
