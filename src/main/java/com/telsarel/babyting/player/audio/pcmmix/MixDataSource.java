/*
 * Serves a WAV file that a background mixing task is still filling, so a player can read it while
 * the mix goes on. loadData posts the inner task to the audio manager. The task's callbacks set
 * the total length when the output is sized and move the buffered length forward as chunks are
 * written. They also open a RandomAccessFile on the output, or on a finished file when one already
 * exists. getFD hands out that file's descriptor, and the buffer and total times scale the encode
 * type by the written fraction.
 */
package com.telsarel.babyting.player.audio.pcmmix;

import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioManager;
import com.telsarel.babyting.player.audio.DataSource;
import com.telsarel.babyting.ui.RecordPreviewActivity;
import com.telsarel.babyting.utils.KPLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.SyncFailedException;

/**
 * 播放当前缓存数据，并且继续缓存剩余的数据
 * */
public class MixDataSource implements DataSource {
	private PlayItem mPlayItem = null;
	private File mPlayFile = null;
	private FileDescriptor mFileDes = null;
	private RandomAccessFile mPlayFileFDRA = null;
	/**
	 * This zero-length array serves only as the monitor for the size getters, getAudioFileDuration
	 * and destory.
	 */
	private byte[] LOCK = new byte[0];
	private long mFileSize = 0;
	private long mCurSize = 0;
	private PlayerBufferTask mTask = null;
	private int mErrorCode = 0;

	public MixDataSource(PlayItem aPlayItem) {
		this.mPlayItem = aPlayItem;
		this.mTask = new PlayerBufferTask();
	}

	/**
	 * This runs when mixing starts. The total length is known up front, but the task's temp file
	 * is still being filled, so mCurSize keeps the count from onWrite.
	 */
	protected void prepare(long aFileSize) {
		mFileSize = aFileSize;
		mPlayFile = new File(mPlayItem.getResUrl());
		if (mPlayFile != null) {
			try {
				mPlayFileFDRA = new RandomAccessFile(mPlayFile, "rw");
			} catch (Exception e) {
				LOGW(e);
			}
		}
	}

	/**
	 * Used when a finished file is played directly: the whole file counts as buffered, so both
	 * lengths are equal and isGetFullData holds.
	 */
	protected void prepare(File aPlayFile) {
		mFileSize = mCurSize = aPlayFile.length();
		mPlayFile = new File(aPlayFile.getAbsolutePath());
		if (mPlayFile != null) {
			try {
				mPlayFileFDRA = new RandomAccessFile(mPlayFile, "rw");
			} catch (Exception e) {
				LOGW(e);
			}
		}
	}

	private void LOGW(Throwable aError) {
		KPLog.w("babyting", aError);
	}

	@Override
	public FileDescriptor getFD(boolean isFourceReCreatFD) {
		// A valid descriptor is synced and reused; if the sync fails, the descriptor is fetched
		// again from the currently open RandomAccessFile.
		if (mFileDes != null && mFileDes.valid()) {
			KPLog.i("Randy", "getFD existed.");

			try {
				mFileDes.sync();

			} catch (SyncFailedException e) {
				KPLog.w(e);
				try {
					mFileDes = mPlayFileFDRA.getFD();
					return mFileDes;
				} catch (IOException e1) {
					KPLog.w(e1);
				}
			}
			return mFileDes;
		} else {
			try {
				KPLog.i("Randy", "getFD New.");
				mFileDes = mPlayFileFDRA.getFD();
				return mFileDes;
			} catch (IOException e) {
				LOGW(e);
			}
		}
		return null;
	}

	@Override
	public void loadData() {
		AudioManager.getInstance().postRunnable(mTask);
	}

	@Override
	public int getBufferTime() {
		return getAudioFileDuration(mCurSize);
	}

	@Override
	public int getTotalTime() {
		return getAudioFileDuration(mFileSize);
	}

	@Override
	public long getBufferLength() {
		synchronized (LOCK) {
			return mCurSize;
		}
	}

	@Override
	public long getTotalLength() {
		synchronized (LOCK) {
			return mFileSize;
		}
	}

	@Override
	public int getMinDataLength() {
		synchronized (LOCK) {
			return 0;
		}
	}

	@Override
	public boolean valid() {
		return true;
	}

	@Override
	public void destory() {
		synchronized (LOCK) {
			if (mTask != null) {
				mTask.cancel();
			}
		}
	}

	@Override
	public boolean isGetFullData() {
		// The data counts as complete once the two sizes differ by 30 bytes or less, so 1000
		// written of 1020 already counts as full.
		return Math.abs(mFileSize - mCurSize) <= 30;
	}

	/**
	 * Scales the item's encode type by size over total, so encode type 200 with half the file
	 * written gives 100. Items that are not LocalItem, or a total that is still 0, give 0.
	 */
	private int getAudioFileDuration(long size) {
		synchronized (LOCK) {
			int bufferSize = 0;
			if (mPlayItem instanceof RecordPreviewActivity.LocalItem && mFileSize > 0) {
				bufferSize = (int) (mPlayItem.getEncodeType() * ((double) size / mFileSize));
			}
			return bufferSize;
		}
	}

	@Override
	public PlayItem getPlayItem() {
		return mPlayItem;
	}

	private class PlayerBufferTask extends MixTask {
		public PlayerBufferTask() {
			super(mPlayItem);
		}

		@Override
		protected void onGetPlayDataLength(long aDataLength) {
			// The task calls this once it has sized the output to the 44-byte header plus the mix
			// data, before any chunk is mixed.
			MixDataSource.this.prepare(aDataLength);
		}

		@Override
		protected void onError(int aRet) {
			KPLog.e("Randy", "Buffer错误，ret=" + aRet);
			// The code is only stored for getErrorCode; playback is not stopped here.
			mErrorCode = aRet;
		}

		@Override
		protected void onWrite(long aNowSize, long aTotalSize) {
			// The task counts the data mixed so far; the file lacks only what is still to mix.
			mCurSize = mFileSize - (aTotalSize - aNowSize);
		}

		@Override
		protected void playLocalDecodeFile(PlayItem aPlayItem,
				File aLocalDecodeFile) {
			MixDataSource.this.prepare(aLocalDecodeFile);
		}

		@Override
		protected void onChangeFD(File aLocalDecodeFile) {
			// Runs after the temporary output is renamed to the finished file; only the total
			// length is reset, and mCurSize keeps the last onWrite value.
			mFileSize = aLocalDecodeFile.length();
			mPlayFile = aLocalDecodeFile;
			if (mPlayFile != null) {
				try {
					mPlayFileFDRA = new RandomAccessFile(mPlayFile, "rw");
				} catch (Exception e) {
					LOGW(e);
				}
			}
		}
	}


	@Override
	public int getErrorCode() {
		return mErrorCode;
	}

}
