package com.telsarel.babyting.player.video;

/**
 * Callbacks of KPVideoView, all on the main thread.
 */
public interface VideoPlayListener {

	/**
	 * 视频准备好，开始播放
	 */
	public void onPrepared();

	/**
	 * 播放出错；返回 true 表示已处理，不再回调 onCompletion
	 */
	public boolean onError(int what, int extra);

	public void onCompletion();

	/**
	 * 播放进度，单位毫秒
	 */
	public void onProgress(int curMilTime, int totalMilTime);

	/**
	 * 缓冲进度 0..100
	 */
	public void onBuffer(int percent);
}
