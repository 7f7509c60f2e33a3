/*
 * Shared limits for playback networking and caching: connect and read timeouts of 10 seconds each
 * in milliseconds, a cache cap of 20 MB and 100 files, a 4 KB read unit and a 10 KB minimum
 * buffer.
 */
package com.telsarel.babyting.player;

public class PlayerConstant {

	/**
	 * http请求默认连接超时时间
	 */
	public static final int DEFAULT_CONN_TIMEOUT = 10 * 1000;
	/**
	 * http请求默认读取超时时间
	 */
	public static final int DEFAULT_READ_TIMEOUT = 10 * 1000;
	
	/**
	 * 缓存最终的限制大小
	 */
	public static final long BUFFER_LIMIT_SIZE = 20 * 1024 * 1024;
	/**
	 * 缓存文件的限制的份数
	 */
	public static final int BUFFER_LIMIT_COUNT = 100;
	/**
	 * 基本存储单位
	 */
	public static final int READ_BASE_SIZE = 4 * 1024;
	/**
	 * 最低缓存数据的大小(别小于BASE_SIZE)
	 */
	public static final int MINI_BUFFER_SIZE = 10 * 1024;
	

}
