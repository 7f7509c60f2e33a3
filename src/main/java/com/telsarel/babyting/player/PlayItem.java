/*
 * Describes one playable resource: its id, display name and icon, source URL, the cache, temporary
 * and finished files kept for it, whether it must be fixed into the finished file, and which
 * decryption handling it needs. The ENCODE_TYPE constants are the values getEncodeType is meant to
 * return.
 */
package com.telsarel.babyting.player;

import java.io.File;

public interface PlayItem {
	
	/** 无需解密*/
	public static final int ENCODE_TYPE_NODETECT = 0;
	/** 无需解密*/
	public static final int ENCODE_TYPE_NOCRYPT = 1;
	/** 先旧解密,再新解密*/
	public static final int ENCODE_TYPE_OLDCRYPT = 3;
	/** 新解密*/
	public static final int ENCODE_TYPE_NEWCRYPT = 4;

	/**
	 * 播放资源的id.
	 */
	long getId();
	/**
	 * 播放资源的名称
	 */
	String getItemName();
	/**
	 * 播放资源的对应的显示图片地址
	 */
	String getItemIconUrl();
	/**
	 * 播放资源的url地址
	 */
	String getResUrl();
	/**
	 * 播放资源的缓存文件
	 */
	File getCacheFile();
	/**
	 * 播放临时资源的缓存文件
	 */
	File getTempCacheFile();
	/**
	 * 播放资源的完整文件(如离线文件)
	 */
	File getFinishFile();
	/**
	 * 返回播放资源需要解密的类型
	 */
	int getEncodeType();

	/**
	 * 是否需要fix到finish文件中
	 */
	boolean isNeedFixFinishFile();

}
