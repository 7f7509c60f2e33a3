/*
 * Downloads an APK over HTTP as a thread-pool job, resuming a partial ".temp" file with a Range
 * request and renaming it to the final file when the stream ends. run first reuses an already
 * finished file, then chooses external storage and falls back to internal storage, each only when
 * it has more than NEED_SPACE free. The retry loop allows up to MAX_TRY failed attempts and checks
 * the job context for cancellation before each attempt and before each buffer read. Progress and
 * outcome go to mDownloadState and the optional listener, while mCurSize and mTotalSize feed both
 * the throttled progress callbacks and getDownloadPercent. Tasks with equal ApkInfo are equal;
 * others order by creation time.
 */
package com.telsarel.babyting.net.apkdownloader;

import com.telsarel.babyting.net.apkdownloader.ApkManager.ApkInfo;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.storyplayer.mediaplayer.DownLoadBase;
import com.telsarel.babyting.threadpool.ThreadPool;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.NetUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public class ApkDownloadTask extends DownLoadBase implements ThreadPool.Job<Object>, Comparable<ApkDownloadTask>
{
	/**
	 * Free-space threshold in bytes (30 MiB) that a storage location must exceed before the APK
	 * file is created there.
	 */
	public static final int NEED_SPACE = 30 * 1024 * 1024;
	
	/**
	 * Values held in mDownloadState; run sets DOWNLOAD_ING on entry and leaves it at SUCCESS, FAIL
	 * or PAUSED.
	 */
	public static final int DOWNLOAD_WAIT = 0;
	public static final int DOWNLOAD_ING = 1;
	public static final int DOWNLOAD_PAUSED = 2;
	public static final int DOWNLOAD_SUCCESS = 3;
	public static final int DOWNLOAD_FAIL = 4;
	
	private int mDownloadState = DOWNLOAD_WAIT;
	private ApkInfo mInfo;
	private long mInitTime = System.currentTimeMillis();
	private long mCurSize = 0;
	/**
	 * Starts at 1, not 0, so percent math never divides by zero before the first response; values
	 * above 1 mean a total was recorded by an earlier attempt.
	 */
	private long mTotalSize = 1;
	private static final int MAX_TRY = 5;
	/**
	 * Attempts left; reset to MAX_TRY at the start of every run, so a restarted task gets a full
	 * set again.
	 */
	private int mRetryCount = MAX_TRY;

	private long mLastRefreshTime = 0;
	private ApkDownloadListener mListener;
	
	public ApkDownloadTask(ApkInfo info)
	{
		mInfo = info;
	}
	
	public static interface ApkDownloadListener
	{
		public void onDownloadWait(ApkInfo info);
		public void onDownloading(ApkInfo info, float percent);
		public void onDownloadFail(ApkInfo info, String reason);
		public void onDownloadSuccess(ApkInfo info, File apk);
		public void onDownloadPaused(ApkInfo info);
		public void onDownloadRestart(ApkInfo info);
	}
	
	public void setApkDownloadListener(ApkDownloadListener listener)
	{
		mListener = listener;
	}
	
	public ApkDownloadListener getApkDownloadListener()
	{
		return mListener;
	}
	
	/**
	 * Marks a task paused without running it and notifies the listener; package-private so only
	 * same-package callers use it.
	 */
	void onWaitPaused()
	{
		mDownloadState = DOWNLOAD_PAUSED;
		
		if(mListener != null)
			mListener.onDownloadPaused(mInfo);
	}
	
	/**
	 * Puts a paused task back into the waiting state and tells the listener it restarted.
	 */
	void onRestart()
	{
		mDownloadState = DOWNLOAD_WAIT;
		
		if(mListener != null)
			mListener.onDownloadRestart(mInfo);
	}
	
	public ApkInfo getInfo()
	{
		return mInfo;
	}
	
	@Override
	public ApkDownloadTask run(ThreadPool.JobContext jobContext) 
	{
		mRetryCount = MAX_TRY;
		mDownloadState = DOWNLOAD_ING;
		
		// A missing or empty URL fails at once, before any file is checked or created.
		if(mInfo == null || mInfo.mDownloadUrl == null || mInfo.mDownloadUrl.length() <= 0)
		{
			mDownloadState = DOWNLOAD_FAIL;
			if(mListener != null)
				mListener.onDownloadFail(mInfo, "url错误");
			return null;
		}
		
		//先检查apk是否已经下载好
		File apkFile = getApkDownloadedFile(mInfo.mFileName);
		if(apkFile != null && apkFile.exists())
		{
			// A file over 1024 bytes in either location counts as finished; a smaller one is
			// treated as a broken leftover and deleted.
			if(apkFile.length() > 1024)//apk已经下载完成
			{
				mDownloadState = DOWNLOAD_SUCCESS;
				try
				{
					// Mode 644 keeps the file writable by its owner and readable by everyone else.
					Runtime.getRuntime().exec("chmod 644 " + apkFile);
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				
				if(mListener != null)
					mListener.onDownloadSuccess(mInfo, apkFile);
				
				return null;
			}
			
			apkFile.delete();//移除下载失败的垃圾文件
		}
		
		//创建apk文件
		if(FileUtils.getDeviceStorage().getAvailableStorageInByte() > NEED_SPACE)
		{
			apkFile = new File(FileUtils.getDeviceStorage().getApkCachePath(), mInfo.mFileName);//先尝试在sd卡上创建文件，默认认为如果能创建成功，可以下载完该apk
			try
			{
				apkFile.createNewFile();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		// Falls back to the internal files dir when the external file was not created or external
		// space was too low.
		if((apkFile == null || !apkFile.exists()) && FileUtils.getAvailableInnerStorageInByte() > NEED_SPACE)
		{
			apkFile = new File(FileUtils.getFilesDir(), mInfo.mFileName);
			try
			{
				apkFile.createNewFile();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		// Null here means neither location was tried; a non-null file that does not exist ends in
		// the creation-failure branch below.
		if(apkFile == null)
		{
			mDownloadState = DOWNLOAD_FAIL;
			if(mListener != null)
				mListener.onDownloadFail(mInfo, "存储空间不足");
			return null;
		}
		
		if(apkFile.exists())
		{
			while(mRetryCount > 0)//允许重新下载
			{
				if(jobContext.isCancelled())
				{
					//暂停下载
					mDownloadState = DOWNLOAD_PAUSED;
					if(mListener != null)
						mListener.onDownloadPaused(mInfo);
					return null;
				}
				
				RandomAccessFile rafile = null;
				InputStream is = null;
				File tmpFile = null;
				HttpURLConnection conn = null;

				try
				{
					tmpFile = new File(apkFile.getAbsolutePath() + ".temp");//先下载到一个临时文件，下载完成后改名
					if (!tmpFile.exists())
						tmpFile.createNewFile();

					// Taking the saved length from the temp file lets each attempt resume where
					// the previous one stopped.
					mCurSize = tmpFile.length();
					conn = getConnection(mInfo.mDownloadUrl);
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(10000);
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestMethod("GET");
					conn.setDoInput(true);

					// For example, a 4096-byte temp file sends "bytes=4096-", asking only for the
					// remainder.
					if (mCurSize > 0)
						conn.setRequestProperty("Range", "bytes=" + mCurSize + "-");

					conn.connect();
					int resp = conn.getResponseCode();
					if (resp == HttpURLConnection.HTTP_PARTIAL || resp == HttpURLConnection.HTTP_OK)
					{
						long conLen = conn.getContentLength();
						// With an unknown length on a resumed request, the temp file is treated as
						// complete only if its size matches the total recorded by an earlier
						// attempt of this task object.
						if (conLen < 0 && mCurSize != 0)//长度为空
						{
							if (mCurSize > 0 && mCurSize == mTotalSize)//之前已经下载完成了，只是文件名还是临时文件，重命名即可
							{
								tmpFile.renameTo(apkFile);
								
								try
								{
									Runtime.getRuntime().exec("chmod 644 " + apkFile);
								} catch (IOException e)
								{
									e.printStackTrace();
								}
								
								mDownloadState = DOWNLOAD_SUCCESS;
								if(mListener != null)
									mListener.onDownloadSuccess(mInfo, apkFile);
								UmengReport.onEvent("64001", mInfo.mPackageName);
								return null;
							} else//之前下载的文件有问题，重头下载
							{
								tmpFile.delete();//删除临时文件
								
								try
								{
									Thread.sleep(500);
								} catch (Exception e)
								{
								}
								
								mRetryCount--;
								if(mRetryCount == 0)
								{
									mDownloadState = DOWNLOAD_FAIL;
									if(mListener != null)
										mListener.onDownloadFail(mInfo, "下载失败");
									break;
								}
							}
						} else
						{
							if(resp == HttpURLConnection.HTTP_OK && mCurSize > 0)//之前下载的是分段下载的文件，现在获取响应码==200，说明，服务器目前不支持断点续传，只能重头下载
							{
								tmpFile.delete();//删除临时文件
								
								mCurSize = 0;
							}
							
							// Example: total 10000, 6000 saved, server reports 5000 remaining;
							// 11000 exceeds 10000, so the temp file is discarded and one attempt
							// is used.
							if (mTotalSize > 1 && mCurSize > 0 && mCurSize + conLen > mTotalSize)//断点续传，但是续传出现错误，临时文件出错，有可能是服务器上的资源已经修改或者意外情况
							{
								tmpFile.delete();//删除临时文件
								mCurSize = 0;
								
								mRetryCount--;
								continue;
							}
							
							// Total is saved bytes plus the remaining length, e.g. 6000 + 4000 =
							// 10000; after a 200 reset mCurSize is 0, so it equals conLen.
							mTotalSize = mCurSize + conLen;
							refreshProgress();
							
							rafile = new RandomAccessFile(tmpFile, "rw");
							is = conn.getInputStream();

							int read = 0;
							// Becomes 8 KiB on Wi-Fi and 2 KiB on other networks.
							int BUFF_SIZE = 1024;
							
							//根据网络状态设置不同的缓冲大小
							if(NetUtils.getNetType() == NetUtils.NetType.NET_WIFI)
							{
								BUFF_SIZE *= 8;
							}else
							{
								BUFF_SIZE *= 2;
							}
							
							byte[] buffer = new byte[BUFF_SIZE];
							
							while (true)
							{
								if(jobContext.isCancelled())
								{
									//暂停下载
									mDownloadState = DOWNLOAD_PAUSED;
									if(mListener != null)
										mListener.onDownloadPaused(mInfo);
									return null;
								}
								read = is.read(buffer);
								// A non-positive read (end of stream) is taken as completion of
								// the download.
								if (read > 0)
								{
									// A newly opened RandomAccessFile starts at offset 0, so the
									// first write of a resumed attempt seeks to the end of the
									// saved data.
									if(rafile.getFilePointer() != mCurSize)
										rafile.seek(mCurSize);
									rafile.write(buffer, 0, read);
									mCurSize += read;
									refreshProgress();
										
								} else
								{
									tmpFile.renameTo(apkFile);//重命名
									
									try
									{
										Runtime.getRuntime().exec("chmod 644 " + apkFile);
									} catch (IOException e)
									{
										e.printStackTrace();
									}
									
									mDownloadState = DOWNLOAD_SUCCESS;
									if(mListener != null)
										mListener.onDownloadSuccess(mInfo, apkFile);
									UmengReport.onEvent("64001", mInfo.mPackageName);
									break;
								}
							}
							
							// Leaves the retry loop after a completed stream; cancellation returns
							// earlier instead.
							break;
						}
					} else
					{
						// Any response other than 200 or 206 waits 500 ms and uses one attempt.
						try
						{
							Thread.sleep(500);
						} catch (Exception e)
						{
						}
						
						mRetryCount--;
						if(mRetryCount == 0)
						{
							mDownloadState = DOWNLOAD_FAIL;
							if(mListener != null)
								mListener.onDownloadFail(mInfo, "下载失败");
							break;
						}
					}
				} catch (Exception e)
				{
					try
					{
						// On EBUSY, tries to move a fresh empty file, named with the current time,
						// onto the temp path so the next attempt starts from an empty file instead
						// of the busy one.
						if(e != null && e.getMessage() != null && e.getMessage().contains("open failed: EBUSY") && tmpFile != null)//文件被意外所占用
						{
							File file = new File(tmpFile.getAbsolutePath() + System.currentTimeMillis());
							if(!file.exists())
								file.createNewFile();
							
							file.renameTo(tmpFile);
						}
					} catch (Exception e1)
					{
					}
					
					try
					{
						Thread.sleep(500);
					} catch (Exception ex)
					{
					}
					
					mRetryCount--;
					if(mRetryCount == 0)
					{
						mDownloadState = DOWNLOAD_FAIL;
						if(mListener != null)
							mListener.onDownloadFail(mInfo, "下载失败");
						break;
					}
				} finally
				{
					// Runs on every exit, including returns and continue, so the stream, file and
					// connection are closed each attempt.
					if (is != null)
						try
						{
							is.close();
						} catch (IOException e)
						{
							e.printStackTrace();
						}
					if (rafile != null)
						try
						{
							rafile.close();
						} catch (IOException e)
						{
							e.printStackTrace();
						}
					if (conn != null)
						conn.disconnect();
				}
			}
		}else
		{
			//未产生文件
			mDownloadState = DOWNLOAD_FAIL;
			if(mListener != null)
				mListener.onDownloadFail(mInfo, "文件创建失败");
		}

		return null;
	}

	private void refreshProgress()
	{
		// Sends at most one onDownloading per 500 ms; calls in between are dropped, so completion
		// is signalled by onDownloadSuccess rather than a final progress call.
		if(System.currentTimeMillis() - mLastRefreshTime > 500)
		{
			mLastRefreshTime = System.currentTimeMillis();
			if(mListener != null)
			{
				float percent = 0;
				if(mTotalSize > 0)
				{
					percent = 1.0f * mCurSize / mTotalSize;
				}
				mListener.onDownloading(mInfo, percent);
			}
		}
	}
	
	public ApkInfo getDownloadInfo()
	{
		return mInfo;
	}
	
	public long getInitTime()
	{
		return mInitTime;
	}
	
	public int getDownloadState()
	{
		return mDownloadState;
	}
	
	public float getDownloadPercent()
	{
		float result = 0;
		// Returns 0 when saved bytes exceed the recorded total instead of a value above 1.
		if(mTotalSize > 0 && mTotalSize >= mCurSize)
		{
			result = 1.0f * mCurSize / mTotalSize;
		}
		
		return result;
	}
	
	@Override
	public int compareTo(ApkDownloadTask another)
	{
		// A null task sorts before this one.
		if(another == null)
			return 1;
		
		// Equal infos compare as 0, matching equals; otherwise the earlier-created task sorts
		// first.
		if(mInfo.equals(another.getDownloadInfo()))
			return 0;
		
		return (int)(mInitTime - another.getInitTime());
	}
	
	@Override
	public boolean equals(Object o)
	{
		boolean result = false;
		if(o == null || !(o instanceof ApkDownloadTask))
			return result;
		
		return mInfo.equals(((ApkDownloadTask)o).getDownloadInfo());
	}
	
	@Override
	public int hashCode()
	{
		return mInfo.hashCode();
	}
	
	
	/**
	 * Checks the external APK cache path first, then the internal files dir, and returns null when
	 * neither holds the file; size is left for the caller to judge.
	 */
	public static synchronized File getApkDownloadedFile(String fileName)
	{
		//先检测外部存储，再检测内部存储
		File result = new File(FileUtils.getDeviceStorage().getApkCachePath(), fileName);
		if(result != null && !result.exists())
		{
			result = new File(FileUtils.getFilesDir(), fileName);
			if(result != null && !result.exists())
			{
				result = null;
			}
		}
		
		return result;
	}

}
