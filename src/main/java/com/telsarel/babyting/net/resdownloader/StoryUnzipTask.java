package com.telsarel.babyting.net.resdownloader;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.miaomiao.InstallMMResTask;
import com.telsarel.babyting.utils.KPLog;

import java.io.File;

/**
 * Unzips a downloaded picture book on its own thread into the folder where Story.getBookPath
 * looks for it (the "L" unzip folder, whatever quality was fetched), then marks the story as
 * downloaded (localType 1). The listener hears of the start and of the end, success or failure;
 * after a failure the story stays as it was.
 */
public class StoryUnzipTask implements Runnable {

	private final Story mStory;
	private final StoryDownloadListener mListener;

	public StoryUnzipTask(Story aStory, StoryDownloadListener aListener) {
		mStory = aStory;
		mListener = aListener;
	}

	@Override
	public void run() {
		if (mListener != null) {
			mListener.onUnZipStart(mStory);
		}
		// The book file carries the quality it was fetched in.
		File iZipFile = new File(mStory.getDownloadFilePath("L"));
		if (!iZipFile.exists()) {
			iZipFile = new File(mStory.getDownloadFilePath(""));
		}
		try {
			InstallMMResTask.unZipFile(iZipFile, mStory.getUnzipFilePath("L"), null);
		} catch (Exception e) {
			KPLog.w(e);
			if (mListener != null) {
				mListener.onUnZipFail(mStory);
			}
			return;
		}
		mStory.localType = 1;
		StorySql.getInstance().setStoryLocalType(mStory, 1);
		if (mListener != null) {
			mListener.onUnZipFinish(mStory);
		}
	}
}
