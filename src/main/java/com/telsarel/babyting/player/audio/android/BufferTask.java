/*
 * Feeds one PlayItem's audio to a subclass through writeData. It uses the finished file if one
 * exists, then a cached file, and otherwise downloads the resource. A download goes into a temp
 * cache file and resumes with a Range request. Bytes already cached are replayed through
 * decodeReminderData before new bytes are read. The first bytes decide the mode held in
 * mEncodeType (3, 4 or 1), which selects DownloadCode.decode, DownloadCode.decryptAudio or a raw
 * pass-through for each chunk. These fields carry over between calls to run on the same task:
 * mEncodeType, mDecodeContext, mTotalSize, mBufferSize, isFirstDecode, isNewTask and
 * mCurCacheFile. needStop is set by stopLoad and checked after each chunk.
 */
package com.telsarel.babyting.player.audio.android;

import android.content.Context;
import android.os.PowerManager;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.player.DownloadCode;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Subclasses supply the output sink (writeData), the error callback, length reporting and playback
 * of files that lack the header marker; run drives all four.
 */
public abstract class BufferTask implements Runnable {

	/**
	 * Orders files by lastModified, oldest first, so setStoryCacheFile deletes the least recently
	 * touched cache files first.
	 */
	public static class FileTimeComparator implements Comparator<File> {

		@Override
		public int compare(File file1, File file2) {
			long time1 = file1.lastModified();
			long time2 = file2.lastModified();
			return time1 >= time2 ? 1 : -1;
		}

	}

	protected abstract void writeData(byte[] aData, int aOffset, int aLen);

	protected abstract void onError(int aErrorType);

	/**
	 * Receives the playable byte count: the total minus the 20 tag bytes in mode 3, or minus the
	 * header size returned by decryptAudio in mode 4.
	 */
	protected abstract void onGetPlayDataLength(long aTotalLen);

	protected abstract void playLocalDecodeFile(PlayItem aFile, File aDataFile);

	private PlayItem mPlayItem = null;
	/**
	 * volatile because stopLoad may be called from another thread while run loops; the read loops
	 * check it after fetching each chunk.
	 */
	private volatile boolean needStop = false;
	private long mTotalSize = 0;
	/**
	 * mBufferSize counts only the bytes handed to writeData, so header bytes that are stripped are
	 * left out; mBufferProcess is that count as a percentage of mTotalSize.
	 */
	private long mBufferSize = 0;

	private int mBufferProcess = 0;

	/**
	 * A nonzero value is a live context from requestContext; run's finally releases it and keeps
	 * the returned bytes in mSerialData, which are passed to the next requestContext.
	 */
	private long mDecodeContext = 0L;
	private byte[] mSerialData = null;

	private int mEncodeType = 0;// 0表示没申请过解密context的初始状态,1为http播放,3为local,file播放，
								// 4为网络解密
	private boolean isNewTask = true;

	private String mResUrl = null;
	/**
	 * Fixed on the first network attempt, so a later run of the same task resumes the same temp
	 * file.
	 */
	private File mCurCacheFile = null;

	/**
	 * Only the first chunk of a mode 3 stream may carry the 20-byte tag, so decode is told which
	 * call is first.
	 */
	private boolean isFirstDecode = true;

	public BufferTask(PlayItem aPlayItem) {
		super();
		mPlayItem = aPlayItem;
		if (mPlayItem != null) {
			KPLog.i("BufferTask", "New BufferTask Name:" + mPlayItem.getItemName());
		}
	}

	@Override
	public void run() {

		if (mPlayItem != null) {
			KPLog.i("BufferTask", "BufferTask Run Name:" + mPlayItem.getItemName());
		}

		File iFinishFile = mPlayItem.getFinishFile();

		if (iFinishFile != null && iFinishFile.exists()) {
			switch (mPlayItem.getEncodeType()) {
			case 0:
			case 1:
			case 4:
				// A Story finish file whose name does not start with a dot is always decoded as
				// mode 3; every other file is checked for the header marker.
				if(mPlayItem instanceof Story && !iFinishFile.getName().startsWith(".")) {
					doOldDecode(iFinishFile);
				}else {
					doNewDecode(iFinishFile);
				}
				break;
			case 3:
				doOldDecode(iFinishFile);
				break;
			default:// 未知类型
				onError(3);
				break;
			}
		} else {
			File iCacheFile = mPlayItem.getCacheFile();
			if (iCacheFile == null || !iCacheFile.exists()) {
				doPlayNetData();
			} else {
				if (iCacheFile.length() <= 4096) {// 删除多余的比较小的文件
					iCacheFile.delete();
				} else {
					DataInputStream iIn = null;
					FileInputStream iFileStream = null;
					try {
						// The buffer is exactly the marker's length (16 bytes of ASCII). The file
						// is known to be over 4096 bytes, so readFully cannot hit the end.
						byte[] iHeadData = new byte["ThisIsBabyTing47".length()];
						iFileStream = new FileInputStream(iCacheFile);
						iIn = new DataInputStream(iFileStream);
						iIn.readFully(iHeadData);
						String iStr1 = new String(iHeadData, "utf-8");
						
						if ("ThisIsBabyTing47".equals(iStr1)) {
							doNewDecode(iCacheFile);
						} else {
							playLocalDecodeFile(mPlayItem, iCacheFile);
							
						}
						if(isNewTask) {
							isNewTask = false;
						}
						
						// The cache file becomes the finish file only after its whole content has
						// been played.
						if(mPlayItem.isNeedFixFinishFile()) {
							iCacheFile.renameTo(mPlayItem.getFinishFile());
						}
						// 正常结束时不重置停止状态
						return;
					} catch (Exception e) {
						KPLog.w(e);
					} catch (Error e) {
						KPLog.e(e);
					} finally {
						// Runs on both the return path and the exception path, so a decrypt
						// context opened by doNewDecode never outlives the call.
						if (mDecodeContext > 0) {
							mSerialData = DownloadCode.releaseContext(mDecodeContext);
							mDecodeContext = 0;
						}
						if (iFileStream != null) {
							try {
								iFileStream.close();
							} catch (IOException e) {
								KPLog.w(e);
							}
						}
						if (iIn != null) {
							try {
								iIn.close();
							} catch (IOException e) {
								KPLog.w(e);
							}
						}
					}
				}
			}
		}
		// Reached from every path except a successful cached playback, which returns early. It is
		// also reached after a small cache file is deleted without anything being played.
		resetStatus();
	}

	public void stopLoad() {
		needStop = true;
		if (mPlayItem != null) {
			KPLog.i("BufferTask", "BufferTask stopLoad Name:" + mPlayItem.getItemName());
		}
	}

	public boolean getStopStatus() {
		return needStop;
	}

	public void resetStatus() {
		needStop = false;
	}

	private void doPlayNetData() {
		if (!NetUtils.isNetConnected()) {
			onError(4);
		} else {
			if (needStop) {
				return;
			}

			mPlayItem.getTempCacheFile();
			// A temp file chosen on an earlier run is reused, so the Range resume below continues
			// that download.
			File iTempCacheFile = mCurCacheFile == null ? mCurCacheFile = mPlayItem.getTempCacheFile()
					: mCurCacheFile;
			RandomAccessFile iTempCacheFileRA = setStoryCacheFile(iTempCacheFile);// 应所有类型都使用临时文件名，完成后覆盖更名

			if (iTempCacheFileRA == null) {// 创建文件失败
				 onError(11);
				 return;
			}
			
			boolean isSetedFullSize = false;
			long iTempLength = iTempCacheFile.length();
			// A nonempty partial file of at most 4096 bytes is recreated empty, so the download
			// starts at byte 0. This also guarantees that decodeReminderData's 4096-byte readFully
			// sees either nothing or a full buffer.
			if (iTempLength <= 4096 && iTempLength > 0) {// 删除多余的比较小的文件
				iTempCacheFile.delete();
				try {
					iTempCacheFile.createNewFile();
					iTempCacheFileRA.close();
					iTempCacheFileRA = new RandomAccessFile(iTempCacheFile, "rw");
					iTempLength = 0;
				} catch (IOException e) {
					KPLog.w(e);
					iTempLength = 0;
				}
			}

			HttpURLConnection iHttpConn = null;
			InputStream iBaseStream = null;
			DataInputStream iHttpInputStream = null;
			try {
				iHttpConn = HttpManager.getInstance().getConnection(mResUrl = mPlayItem.getResUrl());
				iHttpConn.setConnectTimeout(10000);
				iHttpConn.setReadTimeout(10000);
				iHttpConn.setRequestProperty("Connection", "Keep-Alive");
				iHttpConn.setRequestMethod("GET");
				iHttpConn.setDoInput(true);
				// 设置断点续传
				if (iTempLength > 0) {
					// Asks the server for the rest only, e.g. "bytes=10000-" when 10000 bytes are
					// already cached.
					iHttpConn.setRequestProperty("Range", "bytes=" + iTempLength + "-");
				}

				iHttpConn.connect();
				int iStatusCode = iHttpConn.getResponseCode();

				long contentLength = iHttpConn.getContentLength();
				KPLog.i("BufferTask", "ContextLength:" + contentLength);
				// A missing length (-1) or any other status is reported as error 9 without reading
				// the body.
				if ((iStatusCode == HttpURLConnection.HTTP_OK || iStatusCode == HttpURLConnection.HTTP_PARTIAL) && contentLength > 0) {
					iBaseStream = iHttpConn.getInputStream();
					iHttpInputStream = new DataInputStream(iBaseStream);
					if (iStatusCode == HttpURLConnection.HTTP_OK && iTempLength > 0) {
						// A full response ignores the range, so the part already cached is skipped.
						long iSkipped = 0;
						while (iSkipped < iTempLength) {
							long iCount = iHttpInputStream.skip(iTempLength - iSkipped);
							// skip may return 0 before the end of the stream, so one byte is read
							// to tell a stall from EOF. EOF here means the body is shorter than
							// the cached part.
							if (iCount <= 0) {
								if (iHttpInputStream.read() < 0) {
									throw new EOFException();
								}
								iCount = 1;
							}
							iSkipped += iCount;
						}
						// Example: 10000 bytes cached and a 200 with a 50000-byte body leaves
						// 40000 to read, and mTotalSize becomes 50000.
						contentLength -= iTempLength;
					}
					// With a 206, contentLength is only the remainder, so adding the cached length
					// gives the full resource size.
					mTotalSize = contentLength + iTempLength;

					if (iTempCacheFileRA != null) {
						if (iTempCacheFileRA.getFilePointer() != iTempLength) {
							// setStoryCacheFile opens the file at position 0, so new bytes must be
							// appended after the cached part.
							iTempCacheFileRA.seek(iTempLength);
						}
					}
					if(isNewTask) {
						// Replays the cached prefix to the sink first and sets mEncodeType from
						// its header. It returns true when a play length has already been
						// reported.
						isSetedFullSize = decodeReminderData(iTempCacheFile, mPlayItem.getEncodeType() == 3);
						if(isSetedFullSize) {
							isNewTask = false;
						}
						// In mode 4, a zero context means requestContext failed inside
						// decodeReminderData, which has already reported error 5.
						if (mEncodeType == 4 && mDecodeContext == 0L) {
							return;
						}
					}

					int iReadResult = -1;
					byte[] iReadData = new byte[4096];

					// Reads up to 4096 bytes. A shorter body gives a shorter first chunk.
					iReadResult = 0;
					// Fills the buffer before the header check so that the marker is not split
					// across two short reads.
					while (iReadResult < iReadData.length) {
						int iCount = iHttpInputStream.read(iReadData, iReadResult, iReadData.length - iReadResult);
						if (iCount < 0) {
							break;
						}
						iReadResult += iCount;
					}

					// mEncodeType is still 0 only when nothing was cached and no earlier run set
					// it; a resumed stream keeps the mode of its cached prefix.
					if (mEncodeType == 0) {
						if (mPlayItem.getEncodeType() == 3) {
							mEncodeType = 3;
							if(!isSetedFullSize && isNewTask) {
								onGetPlayDataLength(mTotalSize-20);
								isNewTask = false;
							}
						} else {
							String iStr = new String(iReadData, 0, "ThisIsBabyTing47".length(), "utf-8");
							if ("ThisIsBabyTing47".equals(iStr)) {
								mEncodeType = 4;
								if (mDecodeContext == 0L) {
									mDecodeContext = DownloadCode.requestContext(mSerialData);
									if (mDecodeContext == 0L) {// 解码失败
										onError(7);
										KPLog.w("StoryBufferTask", "申请解密Context失败");
										return;
									}
								}
							} else {
								mEncodeType = 1;
								if(!isSetedFullSize && isNewTask) {
									onGetPlayDataLength(mTotalSize);
									isNewTask = false;
								}
							}
						}
					}

					// Each pass stores the raw chunk in the temp file, decodes a copy for the sink
					// and reads the next chunk. End of stream (-1) takes the rename branch.
					do {
						if (iReadResult < 0) {
							if (iTempCacheFileRA == null) {
								// A failed write leaves the data under the temp name.
							} else if(mPlayItem.isNeedFixFinishFile()) {
								File iFinishFile = mPlayItem.getFinishFile();
								if (iFinishFile != null) {
									
									// If a finish file already exists, the new download goes under
									// the cache name and leaves the finish file as it is.
									if (iFinishFile.exists()) {
										iTempCacheFile.renameTo(mPlayItem.getCacheFile());
									} else {
										iTempCacheFile.renameTo(iFinishFile);
									}
								}
							}else {
								File iCacheFile = mPlayItem.getCacheFile();
								if (iCacheFile != null) {
									iTempCacheFile.renameTo(iCacheFile);
								}
							}
							mBufferProcess = (int) ((mBufferSize += iReadResult) * 100 / mTotalSize);
							
							break;
						} else {
							if (iTempCacheFileRA != null) {
								try {
									iTempCacheFileRA.write(iReadData, 0, iReadResult);
								} catch (Exception e) {
									KPLog.w("doBuffer", e);
									if (iTempCacheFileRA != null) {
										iTempCacheFileRA.close();
										iTempCacheFileRA = null;
									}
								}
							}
							if (mEncodeType == 3) {
								// decode works on the buffer in place; when the first chunk
								// carries the tag, its 20 bytes are left out of the output and the
								// progress count.
								boolean iTag = DownloadCode.decode(iReadData, iReadResult, isFirstDecode);
								if (isFirstDecode && iTag) {
									writeData(iReadData, 20, iReadResult - 20);
									mBufferProcess = (int) ((mBufferSize += iReadResult - 20) * 100 / mTotalSize);
								} else {
									writeData(iReadData, 0, iReadResult);
									mBufferProcess = (int) ((mBufferSize += iReadResult) * 100 / mTotalSize);
								}
								isFirstDecode = false;
							} else if (mEncodeType == 4) {
								// A negative result is a failure. Otherwise it is the number of
								// leading bytes to drop: a result of 100 on a 4096-byte chunk
								// writes bytes 100 to 4095 and reports mTotalSize - 100.
								int iResult = DownloadCode.decryptAudio(mDecodeContext, iReadData, iReadResult);
								if (iResult < 0) {
									onError(8);
									return;
								} else if (iResult > 0) {
									onGetPlayDataLength(mTotalSize - iResult);
								}
								writeData(iReadData, iResult, iReadResult - iResult);
								mBufferProcess = (int) ((mBufferSize += iReadResult - iResult) * 100 / mTotalSize);
							} else {
								writeData(iReadData, 0, iReadResult);
								mBufferProcess = (int) ((mBufferSize += iReadResult) * 100 / mTotalSize);
							}
							iReadResult = iHttpInputStream.read(iReadData, 0, iReadData.length);
							// The stop check comes after the next read, so a chunk read at the
							// moment of stopping is neither cached nor played.
							if (needStop) {
								break;
							}
						}
					} while (true);
				} else {
					onError(9);
					return;
				}
			} catch (Exception e) {
				if (NetUtils.isNetConnected()) {
					// While still online, a wake lock that turns the screen on is acquired and
					// released at once before error 10 is reported.
					PowerManager pm = (PowerManager) BabyTingApplication.APPLICATION.getSystemService(Context.POWER_SERVICE);
					PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
					mWakelock.acquire();
					mWakelock.release();
				}
				KPLog.w("StoryBufferTask", e);
				onError(10);
				return;
			} finally {
				if (iHttpConn != null) {
					try {
						iHttpConn.disconnect();
					} catch (Exception e) {
						KPLog.w(e);
					}
				}
				if (iBaseStream != null) {
					try {
						iBaseStream.close();
					} catch (Exception e) {
						KPLog.w(e);
					}
				}
				if (iHttpInputStream != null) {
					try {
						iHttpInputStream.close();
					} catch (Exception e) {
						KPLog.w(e);
					}
				}
				if (iTempCacheFileRA != null) {
					try {
						iTempCacheFileRA.close();
					} catch (Exception e) {
						KPLog.w(e);
					}
				}
			}
		}
	}

	/**
	 * Replays a partly downloaded temp file through the same three decode paths and sets
	 * mEncodeType from its header, or to 3 when isOldEncode is true. It returns whether a play
	 * length was reported, so the caller does not report it again. An empty file leaves the state
	 * unchanged and returns false.
	 */
	private boolean decodeReminderData(File aSource, boolean isOldEncode) {
		mBufferSize = 0L;
		File iBufferFile = aSource;

		byte[] iReadData = new byte[4096];
		int iReadResult = -1;

		boolean isSetFullSize = false;
		DataInputStream iBufferInput = null;
		FileInputStream iFileStream = null;
		try {
			if (iBufferFile.length() > 0) {
				iFileStream = new FileInputStream(iBufferFile);
				iBufferInput = new DataInputStream(iFileStream);
				// A nonempty file is more than 4096 bytes here, because doPlayNetData has already
				// emptied smaller ones; otherwise EOFException is logged and nothing is replayed.
				iBufferInput.readFully(iReadData);
				iReadResult = iReadData.length;
				if (!isOldEncode) {
					int length = "ThisIsBabyTing47".length();
					String iStr = new String(iReadData, 0, length, "utf-8");
					if ("ThisIsBabyTing47".equals(iStr)) {
						mEncodeType = 4;
						if (mDecodeContext == 0) {
							mDecodeContext = DownloadCode.requestContext(mSerialData);
							if (mDecodeContext == 0L) {// 解码失败
								onError(5);
								KPLog.w("StoryBufferTask", "申请解密Context失败");
								return false;
							}
						}
					} else {
						mEncodeType = 1;
						
						isSetFullSize = true;
						onGetPlayDataLength(mTotalSize);// 未加密的文件自行显示的要显示文件总长，不包括tag
					}
				} else {
					mEncodeType = 3;
					
					isSetFullSize = true;
					onGetPlayDataLength(mTotalSize - 20);// 未加密的文件自行显示的要显示文件总长，不包括tag
				}
				do {
					if (mEncodeType == 3) {// 本地文件
						boolean iTag = DownloadCode.decode(iReadData, iReadResult, isFirstDecode);
						if (isFirstDecode && iTag) {
							writeData(iReadData, 20, iReadResult - 20);
							mBufferProcess = (int) ((mBufferSize += iReadResult - 20) * 100 / mTotalSize);
						} else {
							writeData(iReadData, 0, iReadResult);
							mBufferProcess = (int) ((mBufferSize += iReadResult) * 100 / mTotalSize);
						}
						isFirstDecode = false;
					} else if (mEncodeType == 4) {// 新的网络文件
						int iResult = DownloadCode.decryptAudio(mDecodeContext, iReadData, iReadResult);
						if (iResult < 0) {
							onError(6);
						} else {
							 if (iResult > 0) {
								 isSetFullSize = true;
							 onGetPlayDataLength(mTotalSize - iResult);
							 }
							writeData(iReadData, iResult, iReadResult - iResult);
							mBufferProcess = (int) ((mBufferSize += iReadResult - iResult) * 100 / mTotalSize);
						}
					} else {// 老网络文件
						writeData(iReadData, 0, iReadResult);
						
						mBufferProcess = (int) ((mBufferSize += iReadResult) * 100 / mTotalSize);
					}
					iReadResult = iBufferInput.read(iReadData, 0, iReadData.length);
					if (iReadResult < 0 || needStop) {
						break;
					}
				} while (true);
			}
		} catch (IOException e) {
			KPLog.w("decodeReminderData", e);
		} catch (Error e) {
			KPLog.w(e);
		} finally {
			if (iBufferInput != null) {
				try {
					iBufferInput.close();
				} catch (Exception e) {
					KPLog.w(e);
				}
			}
			if (iFileStream != null) {
				try {
					iFileStream.close();
				} catch (Exception e) {
					KPLog.w(e);
				}
			}
		}
		return isSetFullSize;
	}

	/**
	 * Keeps the external cache directory within 100 files and 20 MB of free storage before opening
	 * the target for writing. When either limit is passed, files are deleted oldest first, never
	 * the target, until both limits hold or the list runs out. It returns a RandomAccessFile at
	 * position 0, or null if storage is unavailable or there is no room.
	 */
	private RandomAccessFile setStoryCacheFile(File aTargetWriteFile) {

		boolean isAbleToCreate = false;

		if (!FileUtils.isStorageDeviceAvailable() || aTargetWriteFile == null) {
			return null;
		}

		File iBufferFilesDir = new File(FileUtils.getDeviceStorage().getExternanCacheFileDir());
		File[] iBufferFiles = iBufferFilesDir.listFiles();

		long iLimitedBufferSize = 20 * 1024 * 1024;// 20M
		long iLimitedBufferCount = 100;// 限制缓存文件个数

		try {
			int i = 0;
			if (iBufferFiles != null && iBufferFiles.length > 0) {
				if (iBufferFiles.length >= iLimitedBufferCount || FileUtils.getDeviceStorage().getAvailableStorageInByte() < iLimitedBufferSize) {
					try {
						Arrays.sort(iBufferFiles, new FileTimeComparator());
					} catch (Exception e) {
						KPLog.e("BufferTask", e);
					}

					while (true) {
						File iFile = iBufferFiles[i];
						if (!aTargetWriteFile.equals(iFile)) {// 如果删除临时文件将无法播放，此处不应该成立
							iFile.delete();
						}
						i++;

						// Example: with 120 files and enough free space, 20 files are deleted;
						// after i reaches 20, 120 - 20 = 100 remain and the loop stops.
						if (iBufferFiles.length <= i
								|| (iBufferFiles.length - i <= iLimitedBufferCount && FileUtils.getDeviceStorage().getAvailableStorageInByte() >= iLimitedBufferSize)) {
							break;
						}
					}
				}
			}

			// Creation is allowed if any listed file was left untouched by the pruning loop, or if
			// free storage is at least 20 MB.
			if ((iBufferFiles != null && iBufferFiles.length != 0 && i != iBufferFiles.length)
					|| FileUtils.getDeviceStorage().getAvailableStorageInByte() >= iLimitedBufferSize) {
				if (!aTargetWriteFile.exists()) {
					aTargetWriteFile.createNewFile();
				}

				isAbleToCreate = true;

			}

		} catch (Exception e) {
			KPLog.w("BufferTask", e);
		}

		try {
			return isAbleToCreate ? new RandomAccessFile(aTargetWriteFile, "rw") : null;
		} catch (Exception e) {
			KPLog.w("StoryBufferTask", "创建文件失败！", e);
			return null;
		}
	}

	/**
	 * Plays a local file that starts with the header marker by decrypting it in 6 KB chunks; a
	 * file without the marker goes to playLocalDecodeFile. A file shorter than 6144 bytes makes
	 * readFully throw, and the call ends with nothing played.
	 */
	private void doNewDecode(File aLocalEncodeFile) {
		if (needStop || aLocalEncodeFile.length() == 0) {
			return;
		}

		File iLocalFile = aLocalEncodeFile;
		mTotalSize = iLocalFile.length();
		// The whole file is local, so buffering is reported as complete before any bytes are
		// written.
		mBufferProcess = 100;
		mBufferSize = 0L;
		// Touching the file makes it the newest one, so setStoryCacheFile's oldest-first pruning
		// reaches it last.
		iLocalFile.setLastModified(System.currentTimeMillis());// 传递更新顺序位
		DataInputStream iBufferInput = null;
		FileInputStream iFileStream = null;
		try {
			int iReadResult = -1;
			byte[] iReadData = new byte[6 * 1024];

			iFileStream = new FileInputStream(iLocalFile);
			iBufferInput = new DataInputStream(iFileStream);
			iBufferInput.readFully(iReadData);
			iReadResult = iReadData.length;

			int length = "ThisIsBabyTing47".length();
			String iStr = new String(iReadData, 0, length, "utf-8");
			if ("ThisIsBabyTing47".equals(iStr)) {
				if (mDecodeContext == 0) {
					mDecodeContext = DownloadCode.requestContext(mSerialData);
					if (mDecodeContext == 0L) {// 解码失败
						onError(1);
						KPLog.w("StoryBufferTask", "申请解密Context失败");
						return;
					}
				}
				mEncodeType = 4;
				do {
					int iResult = DownloadCode.decryptAudio(mDecodeContext, iReadData, iReadResult);
					if (iResult < 0) {
						onError(2);
						return;
					} else {
						if (iResult > 0) {
							onGetPlayDataLength(mTotalSize - iResult);
						}
					}
					writeData(iReadData, iResult, iReadResult - iResult);
					mBufferProcess = (int) ((mBufferSize += iReadResult - iResult) * 100 / mTotalSize);
					iReadResult = iBufferInput.read(iReadData, 0, iReadData.length);
					if (iReadResult < 0 || needStop) {
						break;
					}
				} while (true);
			} else {
				playLocalDecodeFile(mPlayItem, iLocalFile);
				mEncodeType = 1;
			}
		} catch (IOException e) {
			// 读取失败时直接结束
		} finally {
			if (iBufferInput != null) {
				try {
					iBufferInput.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (iFileStream != null) {
				try {
					iFileStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Plays a whole local file as mode 3 in 4 KB chunks. It reports the play length as the file
	 * size minus the 20 tag bytes before the first write.
	 */
	private void doOldDecode(File aLocalEncodeFile) {
		if (needStop || aLocalEncodeFile.length() == 0) {
			return;
		}

		File iLocalFile = aLocalEncodeFile;
		mTotalSize = iLocalFile.length();
		mBufferProcess = 100;
		mBufferSize = 0L;

		iLocalFile.setLastModified(System.currentTimeMillis());// 传递更新顺序位
		DataInputStream iBufferInput = null;
		FileInputStream iFileStream = null;
		int iReadResult = -1;
		byte[] iReadData = new byte[4 * 1024];
		try {
			iFileStream = new FileInputStream(iLocalFile);
			iBufferInput = new DataInputStream(iFileStream);
			iBufferInput.readFully(iReadData);
			iReadResult = iReadData.length;

			onGetPlayDataLength(mTotalSize - 20);// 未加密的文件自行显示的要显示文件总长，不包括tag
			mEncodeType = 3;
			do {
				boolean iTag = DownloadCode.decode(iReadData, iReadResult, isFirstDecode);
				if (isFirstDecode && iTag) {
					writeData(iReadData, 20, iReadResult - 20);
					mBufferProcess = (int) ((mBufferSize += iReadResult - 20) * 100 / mTotalSize);
				} else {
					writeData(iReadData, 0, iReadResult);
					mBufferProcess = (int) ((mBufferSize += iReadResult) * 100 / mTotalSize);
				}
				isFirstDecode = false;
				iReadResult = iBufferInput.read(iReadData, 0, iReadData.length);
				if (iReadResult < 0 || needStop) {
					break;
				}
			} while (true);
		} catch (IOException e) {
			KPLog.w("doDecode", e);
		} finally {
			if (iBufferInput != null) {
				try {
					iBufferInput.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (iFileStream != null) {
				try {
					iFileStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
