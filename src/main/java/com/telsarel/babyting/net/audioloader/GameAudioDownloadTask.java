/*
 * Runs on a pool thread: it checks, in order, the URL, storage, whether the file already exists,
 * the network and free space, and downloads the game's audio only when the file is missing. It
 * then reports exactly one outcome to the listener, unless the job was cancelled or no listener is
 * set.
 */
package com.telsarel.babyting.net.audioloader;

import android.text.TextUtils;

import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.net.filedownloader.FileDownloadTask;
import com.telsarel.babyting.threadpool.ThreadPool;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.NetUtils;

import java.io.File;

/**
 * Downloads the voice prompt of a recording competition to the game's audio file, so the
 * competition lists can play it. A file already there counts as downloaded.
 */
public class GameAudioDownloadTask implements ThreadPool.Job<Object> {

	public enum ErrorCode {
		NO_NET, NO_SDCARD, NO_ENOUGH_SPACE, INVALIDATE_URL, DOWNLOAD_FAIL
	}

	/**
	 * 下载结果回调，在下载线程上调用；取消的任务不回调
	 */
	public interface OnAudioDownloadListener {
		public void onDownloadSuccess(GameAudioDownloadTask task);

		public void onDownloadFail(ErrorCode code, GameAudioDownloadTask task);
	}

	private final Game mGame;
	private OnAudioDownloadListener mListener = null;

	public GameAudioDownloadTask(Game aGame) {
		mGame = aGame;
	}

	public Game getGame() {
		return mGame;
	}

	public void setOnAudioDownloadListener(OnAudioDownloadListener aListener) {
		mListener = aListener;
	}

	@Override
	public Object run(ThreadPool.JobContext jc) {
		// The first failed check fixes the error. A file already present skips the network and
		// space checks and counts as success.
		ErrorCode iError = null;
		File iFile = null;
		if (TextUtils.isEmpty(mGame.getAudioUrl())) {
			iError = ErrorCode.INVALIDATE_URL;
		} else if (!FileUtils.isStorageDeviceAvailable()) {
			iError = ErrorCode.NO_SDCARD;
		} else {
			iFile = new File(mGame.getAudioFilePath());
			if (!iFile.exists()) {
				if (!NetUtils.isNetConnected()) {
					iError = ErrorCode.NO_NET;
				} else if (FileUtils.getDeviceStorage().getAvailableStorageInByte() < FileDownloadTask.NEED_SPACE) {
					iError = ErrorCode.NO_ENOUGH_SPACE;
				} else {
					// The parent folder is created first so the download has a directory to write
					// into. FileDownloadTask then runs inline on this thread with the same job
					// context.
					iFile.getParentFile().mkdirs();
					new FileDownloadTask(iFile.getName(), mGame.getAudioUrl(), iFile.getParent()).run(jc);
				}
			}
		}
		if (jc.isCancelled() || mListener == null) {
			return null;
		}
		// The download returns no result here, so success is judged only by whether the file
		// exists afterwards. iFile is non-null whenever iError is still null, because only the
		// last else branch leaves iError unset.
		if (iError == null && !iFile.exists()) {
			iError = ErrorCode.DOWNLOAD_FAIL;
		}
		if (iError == null) {
			mListener.onDownloadSuccess(this);
		} else {
			mListener.onDownloadFail(iError, this);
		}
		return null;
	}
}
