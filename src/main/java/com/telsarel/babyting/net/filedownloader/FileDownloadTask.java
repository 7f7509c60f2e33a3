/*
 * Downloads one URL into a file in a given directory and reports progress, success, failure or
 * pause through an optional listener. The thread pool calls run, which hands off to downloadFile.
 * Bytes go into a ".temp" file, and HTTP Range requests resume from that file's current length.
 * Each download gets up to five attempts, and the finished temp file is renamed to the target
 * name. The fields mCurSize and mTotalSize are shared with refreshProgress, which limits progress
 * callbacks to one per 500 ms, so the listener should be set before run.
 */
package com.telsarel.babyting.net.filedownloader;

import android.text.TextUtils;

import com.telsarel.babyting.storyplayer.mediaplayer.DownLoadBase;
import com.telsarel.babyting.threadpool.ThreadPool;
import com.telsarel.babyting.utils.NetUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public class FileDownloadTask extends DownLoadBase implements ThreadPool.Job<Object> {

	private static final int MAX_TRY = 5;
	private String mFileName, mFileUrl;
	private String mDirPath;
	private FileDownloadListener mListener;
	private int mRetryCount = MAX_TRY;
	private long mLastRefreshTime = 0;
	private long mCurSize = 0;
	/**
	 * Starts at 1, so any progress reported before the first response works out to 0.
	 */
	private long mTotalSize = 1;
	public static final int NEED_SPACE = 1024 * 1024 * 30;

	public FileDownloadTask(String filename, String fileUrl, String path) {
		super();
		mDirPath = path;
		mFileName = filename;
		mFileUrl = fileUrl;
	}

	public interface FileDownloadListener {
		public void onDownloadSuccess();

		public void onDownloading(float progress);

		public void onDownloadFail();

		public void onDownloadPaused();
	}

	public void setFileDownloadListener(FileDownloadListener listener) {
		mListener = listener;
	}

	@Override
	public Object run(ThreadPool.JobContext jc) {
		downloadFile(jc);
		return null;
	}

	private void downloadFile(ThreadPool.JobContext jc) {
		if (jc.isCancelled()) {
			if (mListener != null) {
				mListener.onDownloadPaused();
			}
			return;
		}
		// Resetting here gives a task that is run again its full five attempts.
		mRetryCount = MAX_TRY;
		if (TextUtils.isEmpty(mFileUrl)) {
			if (mListener != null) {
				mListener.onDownloadFail();
			}
			return;
		}
		File dstFile = new File(mDirPath, mFileName);
		RandomAccessFile rndFile = null;
		// An existing target larger than 1024 bytes counts as complete. A smaller one is deleted
		// and fetched again.
		if (dstFile.exists() && dstFile.length() > 1024) {
           dstFile.setReadable(true, false);
           if (mListener != null) {
				mListener.onDownloadSuccess(); // 文件完整
			}
            return;
		} else {
			dstFile.delete();
		}
		File buffFile = new File(mDirPath, mFileName + ".temp");
		if (!buffFile.exists()) {
			try {
				buffFile.createNewFile();
			} catch (IOException e) {
			}
		}
		if (!buffFile.exists()) {
			if (mListener != null) {
				mListener.onDownloadFail();
			}
			return;
		}
		InputStream is = null;
		HttpURLConnection conn = null;
		while (mRetryCount > 0) {
			if (jc.isCancelled()) {
				if (mListener != null) {
					mListener.onDownloadPaused();
				}
				return;
			}
			try {
				// The length is read again on every attempt because an earlier attempt may have
				// added to the temp file or deleted it.
				mCurSize = buffFile.length();
				conn = getConnection(mFileUrl);
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				if (mCurSize > 0) {
					// For example, with 2048 bytes already saved the header becomes "bytes=2048-".
					conn.setRequestProperty("Range", "bytes=" + mCurSize + "-");
				}
				conn.connect();

				int statusCode = conn.getResponseCode();
				if (statusCode != HttpURLConnection.HTTP_OK
						&& statusCode != HttpURLConnection.HTTP_PARTIAL) {
					// A 416 response while resuming drops the partial data, so the next attempt
					// starts from 0. This path uses up one attempt and then skips the decrement at
					// the bottom of the loop.
					if (statusCode == 416 && mCurSize > 0) {
						buffFile.delete();
					}
					try {
						Thread.sleep(500);
					} catch (Exception e1) {
					}
					mRetryCount--;
					if (mRetryCount == 0) {
						if (mListener != null) {
							mListener.onDownloadFail();
						}
						break;
					}
					continue;
				}

				long clength = conn.getContentLength();
				// With no known length, a resumed total can't be computed, so the partial data is
				// discarded.
				if (clength < 0 && mCurSize != 0) {
					buffFile.delete();
					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}
					mRetryCount--;
					if (mRetryCount == 0) {
						if (mListener != null) {
							mListener.onDownloadFail();
						}
						break;
					}
					continue;
				} else if (statusCode == HttpURLConnection.HTTP_OK
						&& mCurSize > 0) {
					buffFile.delete();
					mCurSize = 0;
				}

				// For example, 2048 bytes saved plus a Content-Length of 8000 gives a total of
				// 10048.
				mTotalSize = mCurSize + clength;

				refreshProgress();
				rndFile = new RandomAccessFile(buffFile, "rw");
				is = conn.getInputStream();
				// The read buffer is 8 KB on Wi-Fi and 2 KB on other networks.
				int multiple = (NetUtils.getNetType() == NetUtils.NetType.NET_WIFI)? 8:2;
				byte[] buf = new byte[1024*multiple];
				int bufLen = 0;
				
				while ((!jc.isCancelled()) && (bufLen = is.read(buf)) > 0) {
					// A newly opened RandomAccessFile starts at position 0, so the first write of
					// a resumed download seeks to the end of the saved data.
					if (rndFile.getFilePointer() != mCurSize) {
						rndFile.seek(mCurSize);
					}
					rndFile.write(buf, 0, bufLen);
					mCurSize += bufLen;
					refreshProgress();
				}

				// The temp file is kept, so a later run resumes from its length.
				if (jc.isCancelled()) {
					if (mListener != null) {
						mListener.onDownloadPaused();
					}
					return;
				}

				// 下载完成
				buffFile.renameTo(dstFile);
                dstFile.setReadable(true, false);
				if (mListener != null) {
					mListener.onDownloadSuccess();
				}
				break;
			} catch (Exception e) {
				// On EBUSY, an empty file with a timestamp suffix is renamed onto the temp path,
				// so the next attempt opens a different file, starting from 0 if the rename
				// succeeded.
				if (e != null && e.getMessage() != null
						&& e.getMessage().contains("open failed: EBUSY")) {
					if (buffFile != null) {
						// replace the busy temp file with a freshly created one
						File _buffFile = new File(
								buffFile.getAbsolutePath()
										+ System.currentTimeMillis());
						try {
							_buffFile.createNewFile();
							_buffFile.renameTo(buffFile);
						} catch (Exception e1) {
						}
					}
				}
				try {
					Thread.sleep(500);
				} catch (Exception e1) {
				}
			} finally {
				// Runs after every attempt, including the continue and return paths, so each
				// attempt's stream, file handle and connection are released.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (rndFile != null) {
					try {
						rndFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			// Only the exception path reaches this decrement, because the non-2xx and
			// unknown-length paths count down before they continue.
			mRetryCount--;
			if (mRetryCount == 0) {
				if (mListener != null) {
					mListener.onDownloadFail();
				}
				break;
			}
		}
	}

	private void refreshProgress() {
		// With throttling, the last progress value reported can fall short of 1.0.
		// onDownloadSuccess marks completion.
		if (System.currentTimeMillis() - mLastRefreshTime > 500) {
			mLastRefreshTime = System.currentTimeMillis();
			if (mListener != null) {
				float progress = 0;
				if (mTotalSize > 0) {
					// For example, 5024 of 10048 bytes gives 0.5.
					progress = mCurSize * 1.0f / mTotalSize;
				}
				mListener.onDownloading(progress);
			}
		}
	}
}
