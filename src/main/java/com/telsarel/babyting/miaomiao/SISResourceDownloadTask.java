/*
 * Downloads a resource zip over HTTP into a ".temp" file, resuming with Range requests, then
 * unpacks it and records the outcome in the SResource table. A thread pool calls run, which checks
 * the network, the resource, the URL, any files already unpacked and the storage, then tries to
 * finish from a zip already on disk before falling into doJob's retry loop. doJob streams the body
 * into the temp file, renames it when the stream ends and hands it to doWhenZipDownloaded, which
 * validates the zip, extracts it through unZipFile, updates the row and notifies the listener.
 * Cancellation through the JobContext saves the current offset so a later run can resume.
 * Equality, hashing and ordering depend on the resource id and the creation time.
 */
package com.telsarel.babyting.miaomiao;

import com.telsarel.babyting.database.entity.SResource;
import com.telsarel.babyting.database.sql.SResourceSql;
import com.telsarel.babyting.storyplayer.mediaplayer.DownLoadBase;
import com.telsarel.babyting.threadpool.ThreadPool;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

//资源包下载任务
public class SISResourceDownloadTask extends DownLoadBase implements ThreadPool.Job<Object>, Comparable<SISResourceDownloadTask>
{
	/**
	 * Minimum gap in milliseconds between progress refreshes; mPercent and onDownloading are only
	 * updated once more than this has passed since lastRefreshTime.
	 */
	public static final long Interval_Refresh = 500;

	public enum SISRecourseDownloadState
	{
		State_Wait,
		State_Success,
		State_Fail,
		State_Pause,
		State_Downloading
	}

	/**
	 * Callbacks run synchronously on whichever thread executes run, so a slow listener holds up
	 * the transfer.
	 */
	public interface SISResourseDownloadListener
	{
		public void onDownloadStart(SISResourceDownloadTask aTask);

		public void onDownloadSuccess(SResource aSISResource, SISResourceDownloadTask aTask); //回调在工作线程

		public void onDownloading(long currentByte, long totalByte, SISResourceDownloadTask aTask);

		public void onDownloadFail(String errorMsg, SISResourceDownloadTask aTask);
	}

	/**
	 * Suffix added to getDownloadedPath for the partial file; its length on disk is the resume
	 * offset, and it is renamed to the real path only after the stream ends.
	 */
	private final String TEMP = ".temp";
	/**
	 * 20 * 1024 * 1024 = 20971520 bytes, compared with free storage before any transfer starts.
	 */
	private final int MiniSize = 20 * 1024 * 1024; //最小下载空间20M
	/**
	 * Each bad status, unknown content length or IOException uses up one attempt, and the task
	 * fails when the count reaches zero.
	 */
	private final int RetryMax = 3;

	/**
	 * Used by compareTo to order tasks with different ids.
	 */
	private long mCreateTime = System.currentTimeMillis();
	private SISRecourseDownloadState mState = SISRecourseDownloadState.State_Wait;
	private int mRetryCount = RetryMax;
	private int mPercent = 0;
	private long lastRefreshTime = 0;
	/**
	 * Fixed at construction from the resource id, or 0 with no resource; equals, hashCode and
	 * compareTo all read it.
	 */
	private long mIdentifier;
	private SResource mSISResource = null;
	private SISResourseDownloadListener mDownloadListener;

	public int getPercent()
	{
		return mPercent;
	}

	/**
	 * The resource must be non-null here because saveState reads its fields, and the row is
	 * written with type 1 before the task ever runs.
	 */
	public SISResourceDownloadTask(SResource iSISResource)
	{
		mSISResource = iSISResource;
		mIdentifier = getIdentifier();
		saveState();
	}

	void setDownloadState(SISRecourseDownloadState iState)
	{
		mState = iState;
	}

	void setDownloadListener(SISResourseDownloadListener iListener)
	{
		mDownloadListener = iListener;
	}

	/**
	 * Returns this so the same task can be submitted again; sizes and the temp file are kept, so
	 * the next run resumes from the saved offset.
	 */
	public SISResourceDownloadTask restart()
	{
		mRetryCount = RetryMax;
		mState = SISRecourseDownloadState.State_Wait;
		return this;
	}

	/**
	 * Only changes the state; a running doJob stops only when its JobContext reports cancellation.
	 */
	public void pause()
	{
		mState = SISRecourseDownloadState.State_Pause;
	}

	void saveState()
	{
		SResourceSql.getInstance().update(mSISResource.mID, "mDownloadType", String.valueOf(1),
										"mCurSize", String.valueOf(mSISResource.mCurSize),
										"mTotalSize", String.valueOf(mSISResource.mTotalSize));
	}

	@Override
	public Object run(ThreadPool.JobContext jc)
	{
		// Checks run in order, and a missing network or resource fails without writing to the
		// database.
		if (!NetUtils.isNetConnected())
		{
			mState = SISRecourseDownloadState.State_Fail;
			if (mDownloadListener != null)
			{
				mDownloadListener.onDownloadFail("网络错误", this);
			}
		}
		else if (mSISResource == null)
		{
			mState = SISRecourseDownloadState.State_Fail;
			if (mDownloadListener != null)
			{
				mDownloadListener.onDownloadFail("参数错误", this);
			}
		}
		else if (mSISResource.getUrl() == null || mSISResource.getUrl().length() <= 0)
		{
			mState = SISRecourseDownloadState.State_Fail;
			SResourceSql.getInstance().update(mSISResource.mID, "mDownloadType", String.valueOf(3));
			if (mDownloadListener != null)
			{
				mDownloadListener.onDownloadFail("URL无效", this);
			}
		}
		else
		{
			// A non-update resource whose unpacked files already check out is marked successful
			// with no network transfer.
			if (mSISResource.mIsUpdate == 0 && mSISResource.isResourceUnZipValidate())
			{
				SResourceSql.getInstance().update(mSISResource.mID, "mDownloadType", String.valueOf(2),
												"mDownloadTime", String.valueOf(System.currentTimeMillis()),
												"mIsNew", String.valueOf(0));
				mState = SISRecourseDownloadState.State_Success;
				if (mDownloadListener != null)
				{
					mDownloadListener.onDownloadSuccess(mSISResource, this);
				}
				return null;
			}

			// A fresh download clears the old folder immediately, while an update keeps it until
			// doWhenZipDownloaded has validated the new zip.
			if (mSISResource.mIsUpdate == 0)
			{
				mSISResource.clearSrcDirectory();
			}

			if (!FileUtils.isStorageDeviceAvailable())
			{
				mState = SISRecourseDownloadState.State_Fail;
				SResourceSql.getInstance().update(mSISResource.mID, "mDownloadType", String.valueOf(3));
				if (mDownloadListener != null)
				{
					mDownloadListener.onDownloadFail("没有SD卡", this);
				}
			}
			else if (FileUtils.getDeviceStorage().getAvailableStorageInByte() < MiniSize)
			{
				mState = SISRecourseDownloadState.State_Fail;
				SResourceSql.getInstance().update(mSISResource.mID, "mDownloadType", String.valueOf(3));
				if (mDownloadListener != null)
				{
					mDownloadListener.onDownloadFail("SD卡空间不足", this);
				}
			}
			else
			{
				// A zip already at the downloaded path is tried first; only when it fails is that
				// file deleted and the download started.
				if (!doWhenZipDownloaded())
				{
					new File(mSISResource.getDownloadedPath()).delete();
					mState = SISRecourseDownloadState.State_Downloading;
					SResourceSql.getInstance().update(mSISResource.mID, "mDownloadType", String.valueOf(1));
					doJob(jc);
				}
			}
		}
		return null;
	}

	private void doJob(ThreadPool.JobContext jc)
	{
		// Loops until an attempt returns or mRetryCount reaches zero; `continue` moves to the next
		// attempt after the finally block closes its resources.
		while (mRetryCount > 0)
		{
			// Cancellation before an attempt saves type 4 with the current sizes so a later run
			// can resume.
			if (jc != null && jc.isCancelled())
			{
				mState = SISRecourseDownloadState.State_Pause;
				SResourceSql.getInstance().update(mSISResource.mID, "mDownloadType", String.valueOf(4),
												"mCurSize", String.valueOf(mSISResource.mCurSize),
												"mTotalSize", String.valueOf(mSISResource.mTotalSize));
				break;
			}
			HttpURLConnection iHttpConn = null;
			InputStream iHttpInputStream = null;
			RandomAccessFile iBufferRAFile = null;
			try
			{
				File iTempCacheFile = new File(mSISResource.getDownloadedPath() + TEMP);
				if (!iTempCacheFile.exists())
				{
					iTempCacheFile.createNewFile();
				}

				long iTempLength = iTempCacheFile.length();
				iHttpConn = getConnection(mSISResource.getUrl());
				iHttpConn.setConnectTimeout(5000);
				iHttpConn.setReadTimeout(10000);
				iHttpConn.setRequestProperty("Connection", "Keep-Alive");
				iHttpConn.setRequestMethod("GET");
				iHttpConn.setDoInput(true);
				// With 1000 bytes already in the temp file this sends "bytes=1000-", asking only
				// for the remainder, which the server answers with 206.
				if (iTempLength > 0)
				{
					iHttpConn.setRequestProperty("Range", "bytes=" + iTempLength + "-");
				}
				iHttpConn.connect();
				int iStatusCode = iHttpConn.getResponseCode();

				// Any status other than 200 or 206 waits 500 ms and uses one attempt; on the last
				// attempt it also records type 3 and reports failure.
				if ((iStatusCode != HttpURLConnection.HTTP_OK) && (iStatusCode != HttpURLConnection.HTTP_PARTIAL))
				{
					try
					{
						Thread.sleep(500);
					}
					catch (Exception e)
					{
					}
					mRetryCount--;
					if (mRetryCount == 0)
					{
						SResourceSql.getInstance().update(mSISResource.mID, "mDownloadType", String.valueOf(3));
						mState = SISRecourseDownloadState.State_Fail;
						if (mDownloadListener != null)
						{
							mDownloadListener.onDownloadFail("网络错误", this);
						}
					}
					continue;
				}

				// HttpURLConnection returns -1 when the length is unknown.
				long contentLength = iHttpConn.getContentLength();
				if (contentLength < 0) // 无法获取长度
				{
					// When the temp file already matches the recorded total, it is finished like a
					// completed download and no attempt is used.
					if (iTempLength > 0 && iTempLength == mSISResource.mTotalSize)//has downloaded
					{
						iTempCacheFile.renameTo(new File(mSISResource.getDownloadedPath()));

						if (!doWhenZipDownloaded())
						{
							new File(mSISResource.getDownloadedPath()).delete();//delete invalid resource file
							SResourceSql.getInstance().update(mSISResource.mID, "mDownloadType", String.valueOf(3),
															"mCurSize", String.valueOf(0),
															"mTotalSize", String.valueOf(0));
							mState = SISRecourseDownloadState.State_Fail;
							if (mDownloadListener != null)
							{
								mDownloadListener.onDownloadFail("", this);
							}
						}
						return;
					}

					try
					{
						Thread.sleep(500);
					}
					catch (Exception e)
					{
					}
					mRetryCount--;
					if (mRetryCount == 0)
					{
						SResourceSql.getInstance().update(mSISResource.mID, "mDownloadType", String.valueOf(3),
														"mCurSize", String.valueOf(mSISResource.mCurSize),
														"mTotalSize", String.valueOf(mSISResource.mTotalSize));
						mState = SISRecourseDownloadState.State_Fail;
						if (mDownloadListener != null)
						{
							mDownloadListener.onDownloadFail("网络错误", this);
						}
					}
					continue;
				}

				// A 200 answer carries the whole file, so writing starts again from offset 0.
				if (iStatusCode == HttpURLConnection.HTTP_OK)
				{
					iTempLength = 0;
				}

				// start download
				mSISResource.mCurSize = iTempLength;
				// Resuming at 1000 bytes with a 206 length of 4000 gives a total of 5000; after a
				// 200 the offset is 0, so the total is just the content length.
				mSISResource.mTotalSize = iTempLength + contentLength;

				if (mDownloadListener != null)
				{
					mDownloadListener.onDownloading(mSISResource.mCurSize, mSISResource.mTotalSize, SISResourceDownloadTask.this);
				}
				iBufferRAFile = new RandomAccessFile(iTempCacheFile, "rw");
				// Truncates the temp file to the offset, which after a 200 discards stale bytes so
				// the new body is written from the start.
				iBufferRAFile.setLength(iTempLength);
				iHttpInputStream = iHttpConn.getInputStream();
				int buffsize = 1024;
				// Uses an 8 KB read buffer on Wi-Fi and 2 KB otherwise.
				if (NetUtils.getNetType() == NetUtils.NetType.NET_WIFI)
				{
					buffsize *= 8; // 8k
				}
				else
				{
					buffsize *= 2; // 2k
				}
				byte[] iReadData = new byte[buffsize];

				while (true)
				{
					// A cancellation mid-stream saves the bytes written so far, and the next run
					// asks for the rest with a Range header.
					if (jc != null && jc.isCancelled())
					{
						mState = SISRecourseDownloadState.State_Pause;
						SResourceSql.getInstance().update(mSISResource.mID, "mDownloadType", String.valueOf(4),
														"mCurSize", String.valueOf(mSISResource.mCurSize),
														"mTotalSize", String.valueOf(mSISResource.mTotalSize));
						return;
					}

					int iReadResult = iHttpInputStream.read(iReadData);
					// The end of the stream ends the loop, and whether the archive is usable is
					// decided afterwards by doWhenZipDownloaded.
					if (iReadResult <= 0)
					{
						break;
					}
					// A newly opened RandomAccessFile points at 0, so a resumed transfer seeks to
					// mCurSize before its first write; after that the pointer and the counter move
					// together.
					if (iBufferRAFile.getFilePointer() != mSISResource.mCurSize)
					{
						iBufferRAFile.seek(mSISResource.mCurSize);
					}
					iBufferRAFile.write(iReadData, 0, iReadResult);
					mSISResource.mCurSize += iReadResult;
					long nowTime = System.currentTimeMillis();
					if (nowTime - lastRefreshTime > Interval_Refresh)
					{
						// With 2500 of 5000 bytes written this gives 50.
						mPercent = (int) (100.0f * mSISResource.mCurSize / mSISResource.mTotalSize);
						lastRefreshTime = nowTime;
						if (mDownloadListener != null)
						{
							mDownloadListener.onDownloading(mSISResource.mCurSize, mSISResource.mTotalSize, SISResourceDownloadTask.this);
						}
					}
				}

				// An archive that fails validation is deleted and its sizes are reset to 0, so a
				// later run downloads from the beginning.
				iTempCacheFile.renameTo(new File(mSISResource.getDownloadedPath()));
				if (!doWhenZipDownloaded())
				{
					new File(mSISResource.getDownloadedPath()).delete();//delete invalid resource file
					SResourceSql.getInstance().update(mSISResource.mID, "mDownloadType", String.valueOf(3),
													"mCurSize", String.valueOf(0),
													"mTotalSize", String.valueOf(0));
					mState = SISRecourseDownloadState.State_Fail;
					if (mDownloadListener != null)
					{
						mDownloadListener.onDownloadFail("数据无效", this);
					}
				}
				// Ends the retry loop whether extraction succeeded or not.
				return;
			}
			catch (IOException iEx)
			{
				// An IOException from connecting, reading or file access uses one attempt; the
				// sizes saved on the last attempt keep the partial file usable for resuming.
				try
				{
					Thread.sleep(500);
				}
				catch (Exception e)
				{
				}
				mRetryCount--;
				if (mRetryCount == 0)
				{
					SResourceSql.getInstance().update(mSISResource.mID, "mDownloadType", String.valueOf(3),
													"mCurSize", String.valueOf(mSISResource.mCurSize),
													"mTotalSize", String.valueOf(mSISResource.mTotalSize));
					mState = SISRecourseDownloadState.State_Fail;
					if (mDownloadListener != null)
					{
						mDownloadListener.onDownloadFail("网络错误", this);
					}
				}
			}
			finally
			{
				// Runs after every attempt, including continue and return, so each connection and
				// file handle is closed before the next try.
				if (iHttpConn != null)
				{
					iHttpConn.disconnect();
				}
				if (iBufferRAFile != null)
				{
					try
					{
						iBufferRAFile.close();
					}
					catch (IOException e)
					{
						KPLog.w(e);
					}
				}
				if (iHttpInputStream != null)
				{
					try
					{
						iHttpInputStream.close();
					}
					catch (IOException e)
					{
						KPLog.w("StoryBufferTask", e);
					}
				}
			}

		}

	}

	public long getIdentifier()
	{
		return mSISResource != null ? mSISResource.mID : 0;
	}

	public long getCreateTime()
	{
		return mCreateTime;
	}

	public SISRecourseDownloadState getDownloadState()
	{
		return mState;
	}

	/**
	 * Equal ids compare as 0; otherwise the creation times decide, so a task created at 1000
	 * against one created at 2000 yields 1000 and the newer task sorts first.
	 */
	@Override
	public int compareTo(SISResourceDownloadTask another)
	{
		if (another == null)
		{
			return 1;
		}
		else
		{
			if (mIdentifier != another.getIdentifier())
			{
				return (int) (another.getCreateTime() - mCreateTime);
			}
			else
			{
				return 0;
			}
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		// Compares only ids, which matches hashCode's cast of the same id.
		return obj != null && obj instanceof SISResourceDownloadTask && mIdentifier == ((SISResourceDownloadTask) obj).getIdentifier();
	}

	@Override
	public int hashCode()
	{
		return (int) mIdentifier;
	}

	//	返回值 long[2]：解压后资源大小和SrcHash，失败返回null
	private long[] unZipFile(File aSourceZipFile, String aTargetpath)
	{
		// Ensures a trailing separator so entry paths and the canonical prefix check below line
		// up.
		if (!aTargetpath.endsWith(File.separator))
		{
			aTargetpath += File.separator;
		}
		// 如果解压目录不存在，则创建该目录
		File iTargetDir = new File(aTargetpath);
		if (!iTargetDir.exists())
		{
			iTargetDir.mkdirs();
		}

		ZipFile iZipFile = null;
		long srcHash = 0; // 源优先级
		long unZipFolderSize = 0; // 解压后资源大小

		InputStream iCurFileInStream = null;
		OutputStream iCurFileOutStream = null;
		// 创建压缩文件实例
		try
		{
			iZipFile = new ZipFile(aSourceZipFile);
			Enumeration<?> iEntries = iZipFile.entries();
			ZipEntry iEntry = null;
			boolean isCaculateModify = true;
			// Entries whose canonical path does not begin with this prefix, such as a name
			// starting with "../", are skipped.
			String iTargetDirCanonical = iTargetDir.getCanonicalPath() + File.separator;

			while (iEntries.hasMoreElements())
			{
				iEntry = (ZipEntry) iEntries.nextElement();

				String iFileOrDirStr = aTargetpath + File.separator + iEntry.getName();
				isCaculateModify = true;
				// An entry ending in "kpconfig" is written under the resource's config name and
				// left out of the hash.
				if (iFileOrDirStr.endsWith("kpconfig"))
				{//典型配置文件处理
					isCaculateModify = false; //不计入SrcHash
					iFileOrDirStr = iFileOrDirStr.substring(0, iFileOrDirStr.lastIndexOf("kpconfig"));
					iFileOrDirStr += mSISResource.getConfigName(); //统一改名
				}
				File iTargetFileOrDir = new File(iFileOrDirStr);
				if (!iTargetFileOrDir.getCanonicalPath().startsWith(iTargetDirCanonical))
				{
					continue; // 跳过解压目录之外的条目
				}

				if (iEntry.isDirectory())
				{
					if (!iTargetFileOrDir.exists())
					{
						iTargetFileOrDir.mkdirs();
					}

				}
				else
				{
					// Files that already exist are overwritten by the FileOutputStream below.
					if (!iTargetFileOrDir.exists())
					{
						File iCurParentDir = iTargetFileOrDir.getParentFile();
						if (iCurParentDir != null && !iCurParentDir.exists())
						{
							iCurParentDir.mkdirs();
						}
						iTargetFileOrDir.createNewFile();
					}
					iCurFileInStream = iZipFile.getInputStream(iEntry);
					iCurFileOutStream = new FileOutputStream(iTargetFileOrDir);
					byte[] buffer = new byte[1024 * 1024];
					int realLength;

					while ((realLength = iCurFileInStream.read(buffer)) > 0)
					{
						iCurFileOutStream.write(buffer, 0, realLength);
						// Counts uncompressed bytes written; directory entries add nothing.
						unZipFolderSize += realLength;
					}

					iCurFileInStream.close();

					iCurFileOutStream.close();
					if (isCaculateModify)
					{
						// lastModified here is the moment the file was just written, so the sum
						// reflects this extraction run rather than the archive's own timestamps.
						srcHash += iTargetFileOrDir.lastModified();
					}
				}

			}

			return new long[] { unZipFolderSize, srcHash };
		}
		catch (IOException iEx)
		{
			return null;
		}
		finally
		{
			// 关闭流 避免文件占用
			if (iCurFileInStream != null)
			{
				try
				{
					iCurFileInStream.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (iCurFileOutStream != null)
			{
				try
				{
					iCurFileOutStream.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (iZipFile != null)
			{
				try
				{
					iZipFile.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns true only when the zip checks out and extraction produced more than 0 bytes; success
	 * updates both the in-memory resource and the row before notifying.
	 */
	private boolean doWhenZipDownloaded()
	{
		boolean result = true;
		if (mSISResource.isResourceZipValidate()) // 验证压缩包有效性
		{
			if (mSISResource.mIsUpdate == 1)
			{
				// The old version's folder is cleared only after the new zip has passed
				// validation.
				mSISResource.clearSrcDirectory(); //清之前版本的资源文件夹
			}

			long[] unzipParams = unZipFile(new File(mSISResource.getDownloadedPath()), mSISResource.getUnZipFolder()); //解压并读取资源文件大小
			// A zero size, for instance an archive that holds only directories, counts as failure
			// just as null does.
			if (unzipParams != null && unzipParams[0] > 0)
			{

				long iSrcHash = unzipParams[1]; //源的优先级
				mSISResource.mSrcHash = iSrcHash;
				mSISResource.mConfig = mSISResource.getConfigStrFromFile();

				mSISResource.mDownloadType = 2;
				mSISResource.mIsNew = 0;
				mSISResource.mIsUpdate = 0;

				SResourceSql.getInstance().update(mSISResource.mID, "mDownloadType", String.valueOf(2),
												"mSrcHash", String.valueOf(iSrcHash),
												"mConfig", mSISResource.mConfig,
												"mDownloadTime", String.valueOf(System.currentTimeMillis()),
												"mIsNew", String.valueOf(0),
												"mIsUpdate", String.valueOf(0));
				// The zip is removed once its contents are unpacked and recorded.
				new File(mSISResource.getDownloadedPath()).delete(); // 删除zip
				mState = SISRecourseDownloadState.State_Success;
				if (mDownloadListener != null)
				{
					mDownloadListener.onDownloadSuccess(mSISResource, this);
				}
			}
			else
			{
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

}
