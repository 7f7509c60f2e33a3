package com.telsarel.babyting.net.resdownloader;

import com.telsarel.babyting.database.entity.Story;

/**
 * Receives a task's progress, outcome and unzip events. StoryDownloadLimiter attaches itself to
 * each task it submits and forwards every event to its OnDownloadListener. A failure passes the
 * task itself, so it can be queued for retry.
 */
public interface StoryDownloadListener {

	/**
	 * @param story 需下载的iItem
	 */
	void onDownloadStart(Story story);
	
	/**
	 * @param story 下载结束的iItem
	 */
	void onDownloadFinish(Story story);
	
	/**
	 * @brief 下载暂停时的监听
	 * @param aStoryDownloadTask
	 */
	void onDownloadPause(StoryDownloadTask aStoryDownloadTask);
	
	/**
	 * @param story 下载取消的故事
	 */
	void onDownloadStop(Story story);
	
	/**
	 * @param story 下载进度对应的故事
	 * @param percent 下载进度百分比
	 */
	void onDownloadProcess(Story story, int percent);
	
	/**
	 * @param error 错误类型
	 * @param aStoryDownloadTask 失败时正在下载的任务
	 */
	void onDowloadFail(StoryDownloadTask.FailStatusCode error, StoryDownloadTask aStoryDownloadTask);
	
	/**
	 * @brief 解压缩开始验证
	 * @param story
	 *            下载结束的故事
	 */
	void onUnZipStart(Story story);
	
	/**
	 * @brief 解压缩失败监听
	 * @param story
	 *            下载结束的故事
	 */
	void onUnZipFail(Story story);

	/**
	 * @brief 解压缩成功监听
	 * @param story
	 *            下载结束的故事
	 */
	void onUnZipFinish(Story story);
	
}
