/*
 * Feeds the player an audio file, either a cache file filled while downloading or a local file
 * opened directly. loadData() posts a PlayerBufferTask to AudioManager, and the task calls back
 * into this object. It calls onGetPlayDataLength, which sizes the cache file through
 * prepare(long), or playLocalDecodeFile, which opens the file through prepare(File), and then
 * writeData appends the bytes. The player reads through a file descriptor from getFD(). Buffered
 * and total durations come from an MP3 parser that reads the same file. The sizes and the parser
 * are guarded by LOCK, which is shared with the task's writes.
 */
package com.telsarel.babyting.player.audio.android;

import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioManager;
import com.telsarel.babyting.player.audio.DataSource;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.storyplayer.mediaplayer.file.mp3.MPEGAudioFile;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.SyncFailedException;
import java.util.HashMap;

public class DataSourceBufAndDecode implements DataSource {

	private PlayItem mPlayItem = null;
	private PlayerBufferTask mTask = null;
	/**
	 * Two RandomAccessFile objects are opened on the same file: mPlayFileRA takes the writes, and
	 * mPlayFileFDRA only supplies the descriptor, so each keeps its own file position.
	 */
	private File mPlayFile = null; 					//缓存文件和下载缓存文件
	private RandomAccessFile mPlayFileRA = null;
	private RandomAccessFile mPlayFileFDRA = null;
	private FileDescriptor mFileDes = null;
	private byte[] LOCK = new byte[0];
	private long mFileSize = 0;
	private long mCurSize = 0;
	private MPEGAudioFile mMP3AudioFile;
	private int mErrorCode = 0;

	public DataSourceBufAndDecode(PlayItem aPlayItem) {
		mPlayItem = aPlayItem;
		mTask = new PlayerBufferTask();
	}

	protected void prepare(long aFileSize) {
		mFileSize = aFileSize;
		mCurSize = 0;
		final long iFileSize = aFileSize;
		
		FileUtils.deleteTempFile();
		
		String iTempDir = null;
		// The internal cache is used only when the file plus 1 MiB fits; a 5 MiB file needs 6 MiB
		// free, otherwise external storage is used.
		if (FileUtils.getAvailableInnerStorageInByte() >= iFileSize + (1024l * 1024l)) {
			iTempDir = FileUtils.getCacheDir();
			mPlayFile = new File(iTempDir, "temp.dat");
		} else {
			iTempDir = FileUtils.getDeviceStorage().getExternanFilesDir();
			mPlayFile = new File(iTempDir, "temp.dat");
		}
		
		if (!mPlayFile.exists()) {
			try {
				mPlayFile.createNewFile();
			} catch (IOException e) {
				KPLog.w("StoryBufferFileManager", e);
			}
		}
		
		if (mPlayFile != null) {
			try {
				mPlayFileRA = new RandomAccessFile(mPlayFile, "rw");
				// Sets the file to its full length before any data arrives; the writes then fill
				// it from the start.
				mPlayFileRA.setLength(iFileSize);
				mPlayFileFDRA = new RandomAccessFile(mPlayFile, "rw");
			} catch (Exception e) {
				LOGW(e);
			}
		}
	}
	
	protected void prepare(File aPlayFile) {
		final long iFileSize = aPlayFile.length();
		mFileSize = iFileSize;
		// A local file counts as fully buffered at once, so isGetFullData() is true.
		mCurSize = mFileSize;

		FileUtils.deleteTempFile();

		mPlayFile = new File(aPlayFile.getAbsolutePath());
		
		if (mPlayFile != null) {
			try {
				mPlayFileRA = new RandomAccessFile(mPlayFile, "rw");
				mPlayFileRA.setLength(iFileSize);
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
		// Without a usable descriptor, a new one is taken from mPlayFileFDRA.
		if (mFileDes == null || !mFileDes.valid()) {
			try {
				KPLog.i("Randy", "getFD New.");
				if (mPlayFileFDRA != null) {
					mFileDes = mPlayFileFDRA.getFD();
					
					return mFileDes;
				}
			} catch (IOException e) {
				LOGW(e);
			}
		} else {
			KPLog.i("Randy", "getFD existed.");
			// Unless a new one is forced, the existing descriptor is synced; only if the sync
			// fails is it fetched again.
			if (!isFourceReCreatFD) {
				try {
					mFileDes.sync();
				} catch (SyncFailedException e) {
					KPLog.w(e);
					
					try {
						if (mPlayFileFDRA != null) {
							mFileDes = mPlayFileFDRA.getFD();
							
							return mFileDes;
						}
					} catch (IOException e1) {
						KPLog.w(e1);
					}
				}

				return mFileDes;
			} else {
				try {
					KPLog.i("Randy", "getFD New.");
					if (mPlayFileFDRA != null) {
						mFileDes = mPlayFileFDRA.getFD();
						
						return mFileDes;
					}
				} catch (IOException e) {
					LOGW(e);
				}
			}
		}
		
		// Returned when mPlayFileFDRA was never opened or getFD failed, which includes any call
		// before prepare.
		return null;
	}

	@Override
	public void loadData() {
		// The error code and task status are cleared before posting, so a rerun does not keep the
		// last failure.
		mErrorCode = 0;
		mTask.resetStatus();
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
			int result = -1;
			// Returns -1 if the parser cannot be built; once built, the parser is cached and
			// shared with getAudioFileDuration.
			if (mMP3AudioFile == null) {
				try {
					mMP3AudioFile = MPEGAudioFile.createMPEGAudioFile(mPlayFile);
					if (mMP3AudioFile != null) {
						result = mMP3AudioFile.getID3V2TagLength(); 
					}
				} catch (Exception e) {
					KPLog.w(e);
				} catch (Error e) {
					KPLog.e(e);
				}
			} else {
				result = mMP3AudioFile.getID3V2TagLength();
			}
			return result;
		}
	}

	@Override
	public boolean valid() {
		// Always false.
		return false;
	}

	@Override
	public void destory() {
		synchronized (LOCK) {
			if (mTask != null) {
				mTask.stopLoad();
			}
		}
	}

	@Override
	public boolean isGetFullData() {
		// Allows a gap of up to 30 bytes: a total of 1000000 with 999975 buffered gives a gap of
		// 25 and returns true.
		long iDiff = Math.abs(mFileSize - mCurSize);
		
		return (iDiff <= 30L);
	}

	private int getAudioFileDuration(long size) {
		synchronized (LOCK) {
			int result = 0;
			// Under 10240 bytes, or with no file yet, this returns 0 without parsing.
			if (size < 10 * 1024 || mPlayFile == null) {
				// 文件长度不足10Kb, 或者缓存文件未创建
			} else {
				if (mMP3AudioFile == null) {
					try {
						mMP3AudioFile = MPEGAudioFile.createMPEGAudioFile(mPlayFile);
						if (mMP3AudioFile != null) {
							result = mMP3AudioFile.getAudioPlayTime(size); 
						}
					} catch (Exception e) {
						KPLog.w(e);
						// Errors are reported only while building the parser; a failed build
						// leaves it null, so a later call tries again and may report again.
						reportError(e.getMessage());
					} catch (Error e) {
						KPLog.e(e);
						reportError(e.getMessage());
					}
				} else {
					result = mMP3AudioFile.getAudioPlayTime(size);
				}
			}
			return result;
		}
	}
	
	private void reportError(String msg){
		if(mPlayItem != null){
			// Only items with a positive id are reported.
			if(mPlayItem.getId() > 0){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("storyId", String.valueOf(mPlayItem.getId()));
				map.put("msg", msg);
				UmengReport.onEvent("64006", map);
			}
		}
	}

	@Override
	public PlayItem getPlayItem() {
		return mPlayItem;
	}

	@Override
	public int getErrorCode() {
		return mErrorCode;
	}
	
	private class PlayerBufferTask extends BufferTask {

		public PlayerBufferTask() {
			super(mPlayItem);
		}

		@Override
		protected void writeData(byte[] aData, int aByteOffset, int aByteCount) {

			// Holds LOCK so that size and duration readers never see a write half done; an
			// IOException leaves mCurSize unchanged.
			synchronized (LOCK) {
				final byte[] iData = aData;
				final int iDataLength = aByteCount;
				final int offset = aByteOffset;
				try {

					// 写入文件
					if (mPlayFileRA != null) {
						mPlayFileRA.write(iData, offset, iDataLength);
						mCurSize += iDataLength;
					}

				} catch (IOException e) {
					LOGW(e);
				}
				
			}

		}

		@Override
		protected void onGetPlayDataLength(long aDataLength) {
			DataSourceBufAndDecode.this.prepare(aDataLength);
		}

		@Override
		protected void playLocalDecodeFile(PlayItem aPlayItem, File aLocalDecodeFile) {
			DataSourceBufAndDecode.this.prepare(aLocalDecodeFile);
		}

		@Override
		protected void onError(int aRet) {
			KPLog.e("Randy", "Buffer错误，ret=" + aRet);
			// Kept for getErrorCode() until the next loadData().
			mErrorCode = aRet;
		}

	}

}
