/*
 * Callbacks for a story download's lifecycle: start, progress, pause, stop, finish and failure,
 * plus the start, failure and finish of unzipping. StoryDownloadController passes each one on to
 * its registered listeners.
 */
package com.telsarel.babyting.net.resdownloader;

import com.telsarel.babyting.database.entity.Story;

public interface OnDownloadListener {
	public void onDownloadProcess(Story  story, int process);
	public void onDownloadPause(StoryDownloadTask storyDownloadTask);
	public void onDownloadFinish(Story story);
	public void onDownloadFail(StoryDownloadTask.FailStatusCode failStatusCode, Story story);
	public void onDownloadStart(Story story);
	public void onDownloadStop(Story story);
	public void onUnZipStart(Story story);
	public void onUnZipFail(Story story);
	public void onUnZipFinish(Story story);
	
}
