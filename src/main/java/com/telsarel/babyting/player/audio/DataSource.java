/*
 * Source of audio data for a player: validity and full-load checks, buffered and total length and
 * time, the minimum data before play can begin, a file descriptor, loading, teardown, its play
 * item and an error code. The two size constants match those in PlayerConstant.
 */
package com.telsarel.babyting.player.audio;

import com.telsarel.babyting.player.PlayItem;

import java.io.FileDescriptor;

public interface DataSource {

	/**
	 * 基本存储单位
	 */
	public static final int READ_BASE_SIZE = 4 * 1024;
	/**
	 * 最低缓存数据的大小(别小于BASE_SIZE)
	 */
	public static final int MINI_BUFFER_SIZE = 10 * 1024;

	/** 检查数据源是否可用 */
	public boolean valid();
	/** 检查是否全部加载到内存中*/
	public boolean isGetFullData();
	public int getBufferTime();
	public long getBufferLength();
	public long getTotalLength();
	public int getTotalTime();
	/**获得最小数据长度：用于确定什么时候可以播放*/
	public int getMinDataLength();
	public FileDescriptor getFD(boolean aIsPlaying);
	public void destory();
	public void loadData();
	public PlayItem getPlayItem();
	public int getErrorCode();

}
