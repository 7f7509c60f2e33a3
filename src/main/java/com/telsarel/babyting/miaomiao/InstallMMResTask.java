/*
 * Installs a resource bundle on a background thread. If the helper reports every resource present
 * it finishes at once; otherwise it unzips a local zip, or first downloads one. The download
 * appends to a temp file using HTTP Range requests, so bytes left by an earlier attempt are
 * resumed. It then renames the temp file to the zip path and hands over to doUnZip. Progress runs
 * 0–99 during the download, is reported as 99 when unzipping starts, and ends with installFinish
 * or installErr.
 */
package com.telsarel.babyting.miaomiao;

import com.telsarel.babyting.storyplayer.mediaplayer.DownLoadBase;
import com.telsarel.babyting.utils.FileUtils;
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

public class InstallMMResTask extends DownLoadBase{
	
	
	/**
	 * Every callback is invoked on the worker thread started by excute, not on the caller's
	 * thread.
	 */
	public interface InstallMMResListener
	{
		void installProgress(int percent);//返回百分比
		void installErr(String msg);//安装什么错
		void installFinish();
	}
	
	/**
	 * doUnZip reports exactly this value before extracting, so the last point of progress is left
	 * for installFinish.
	 */
	public static  final int NetMaxProgress = 99;//下载进度的percent，最大到99

	private final int RetryMax = 3;
	/**
	 * Each failed attempt in netInstall decrements this counter; when it reaches zero installErr
	 * is sent once and the retry loop ends.
	 */
	private int mRetryCount = RetryMax;
	
	private final String TEMP = ".temp";//联网下载先写缓存文件下的数据到临时文件里.为了断点续传
	
	private final int MiniSize = 15*1024*1024;//15M,剩余mini存储量,否则不下载
	
	private int mPercent = 0;//进度百分比
	
	public static final long Interval_Refresh = 500; //进度刷新时间间隔,500毫秒刷新一次,傻瓜化优化
	
	private long lastRefreshTime = 0; //上次回调进度时间
	
	private long mCurSize = 0;//以下载量（包括曾经的）
	
	/**
	 * It starts nonzero so the percent division has a valid divisor before the first response sets
	 * the real total.
	 */
	private long mTotalSize = 1;//总大小下载量（包括曾经的）
	
	
	/**
	 * cancel only sets this flag. netInstall checks it before the loop and between reads, so a
	 * read in progress completes first, and unzipping is not interrupted.
	 */
	private boolean isCancel = false;
	private InstallMMResListener mInstallMMResListener = null;

	public InstallMMResTask(InstallMMResListener ls)
	{
		super();
		mInstallMMResListener = ls;
		isCancel = false;
	}
	
	public void setInstallMMResListener(InstallMMResListener ls)
	{
		mInstallMMResListener = ls;
	}
	
	public void cancel()
	{
		isCancel = true;
	}
	
	/**
	 * Returns immediately; each call runs doInstall on a newly started thread.
	 */
	public void excute()
	{
		new Thread(){
			@Override
			public void run() 
			{
				doInstall();
			};
		}.start();
	}
	
	private void doInstall()
	{
		if (MiaoMiaoResHelper.getInstance().isAllResExsit() )
		{
			if (mInstallMMResListener != null)
			{
				mInstallMMResListener.installFinish();
			}
			return;
		}
			
		// The zip path is checked before any network work, so a zip already on disk is unzipped
		// instead of downloaded.
		File zipF = new File(MiaoMiaoResHelper.getInstance().getZipFilePath());
		if (zipF.exists())//本地存在zip文件
		{
			doUnZip();
		}
		else//联网下载吧
		{
			netInstall();
		}
			
	}
	
	/**
	 * The zip is deleted after both success and failure, so a zip that fails to extract is
	 * downloaded again on the next run instead of being reused.
	 */
	private void doUnZip()
	{
		File zipF = new File(MiaoMiaoResHelper.getInstance().getZipFilePath());
		if (!zipF.exists() )
		{
			return;
		}
		
		if (mInstallMMResListener != null)
		{
			mInstallMMResListener.installProgress(NetMaxProgress);
		}
		
		try 
		{
			unZipFile(zipF, MiaoMiaoResHelper.getInstance().getMMResPath());
			zipF.delete();//解压完毕，zip就没用了
			if (mInstallMMResListener != null)
			{
				mInstallMMResListener.installFinish();
			}
		} catch (Exception e) 
		{
			zipF.delete();
			if (mInstallMMResListener != null)
			{
				mInstallMMResListener.installErr("安装时解压失败");
			}
		}
	}
	
	private void netInstall()
	{
		// More than 15*1024*1024 = 15728640 free bytes are required; having exactly that amount
		// still fails.
		long availSize = FileUtils.getAvailableInnerStorageInByte();
		if ( availSize <= MiniSize)//这时存储空间不够了
		{
			if (mInstallMMResListener != null)
			{
				mInstallMMResListener.installErr("下载失败，手机内部存储空间已满，请卸载不再使用的软件");
			}
			return;
		}
		if (isCancel)
			return;
		
		while(mRetryCount > 0 && !isCancel)
		{
			HttpURLConnection iHttpConn = null;
			InputStream iHttpInputStream = null;
			RandomAccessFile iBufferRAFile = null;
			try {
				// The temp file's length is the number of bytes earlier attempts already wrote,
				// and it sets the Range start.
				File iTempCacheFile = new File(MiaoMiaoResHelper.getInstance().getZipFilePath()+TEMP);
				if(!iTempCacheFile.exists())
				{
					iTempCacheFile.createNewFile();
				}
				long iTempLength = iTempCacheFile.length();
				iHttpConn = getConnection("http://downloads.example/BabyTingPicAudio/MoreApp/newmmres.zip");
				iHttpConn.setConnectTimeout(5000);
				iHttpConn.setReadTimeout(10000);
				iHttpConn.setRequestProperty("Connection", "Keep-Alive");
				iHttpConn.setRequestMethod("GET");
				iHttpConn.setDoInput(true);
				// For example, 4096 bytes on disk sends "bytes=4096-" and expects a 206 reply
				// carrying the rest.
				if(iTempLength > 0){
					//从文件大小处开始下载
					iHttpConn.setRequestProperty("Range", "bytes="+iTempLength+"-");
				}
				iHttpConn.connect();
				int iStatusCode = iHttpConn.getResponseCode();
				if (iStatusCode != HttpURLConnection.HTTP_OK && iStatusCode != HttpURLConnection.HTTP_PARTIAL) { 
					try { Thread.sleep(Interval_Refresh);} catch(Exception e) {}
					mRetryCount--;
					if (mRetryCount == 0) 
					{
						if (mInstallMMResListener != null)
						{
							mInstallMMResListener.installErr("网络错误");
						}
					}
					continue;
				}
				
				// For a 206 reply this counts only the remaining bytes, so the total is bytes on
				// disk plus contentLength; for example 4096 + 6000 = 10096.
				long contentLength = iHttpConn.getContentLength();
				
				if(contentLength < 0){ //!!!!这个contentLength表示下载剩余的大小哟
					try { Thread.sleep(Interval_Refresh);} catch(Exception e) {}
					mRetryCount--;
					if (mRetryCount == 0)
					{
						if (mInstallMMResListener != null)
						{
							mInstallMMResListener.installErr("网络错误");
						}
					}
					continue;
				}
				// A 200 reply means the server ignored Range and is sending the whole file, so
				// writing restarts at offset 0.
				if (iStatusCode == HttpURLConnection.HTTP_OK)
				{
					iTempLength = 0;//服务器返回了完整内容，从头写
				}
				mCurSize = iTempLength;
				mTotalSize = iTempLength+contentLength;
				if (mInstallMMResListener != null)
				{
					// The product is computed in long before the cast; for example 5048 * 99 /
					// 10096 gives 49.
					mPercent = (int) (mCurSize * NetMaxProgress / mTotalSize);
					mInstallMMResListener.installProgress(mPercent);
				}
				
				iBufferRAFile = new RandomAccessFile(iTempCacheFile, "rw");
				iHttpInputStream = iHttpConn.getInputStream();
				
		
				int buffsize = 1024;
				// A read buffer of 8 KiB is used on Wi-Fi and 2 KiB on other networks.
				if (NetUtils.getNetType() == NetUtils.NetType.NET_WIFI)
				{
					buffsize = buffsize * 8;
				}
				else
				{
					buffsize = buffsize * 2;
				}
		
		
				byte[] iReadData = new byte[buffsize];
				while (!isCancel) 
				{ //循环读取网络数据
					int iReadResult = iHttpInputStream.read(iReadData);
					// The end of the stream is treated as a complete download: rename, unzip,
					// return. The finally block still runs after doUnZip returns and closes the
					// connection and the file.
					if(iReadResult <= 0)
					{
						iTempCacheFile.renameTo(new File(MiaoMiaoResHelper.getInstance().getZipFilePath()));
						doUnZip();
						return;
					}else
					{
						// Keeps the write position at mCurSize, so after a 206 the first write
						// lands at the old length, and after a 200 it lands at 0.
						if(iBufferRAFile.getFilePointer() != mCurSize)
						{
							iBufferRAFile.seek(mCurSize);
						}
						iBufferRAFile.write(iReadData, 0, iReadResult); 
						mCurSize += iReadResult;
						long nowTime = System.currentTimeMillis();
						// Limits progress callbacks to one per 500 ms; lastRefreshTime starts at
						// 0, so the first chunk always reports.
						if (nowTime - lastRefreshTime > Interval_Refresh)
						{
							lastRefreshTime = nowTime;
							if (mInstallMMResListener != null)
							{
								mPercent = (int) (mCurSize * NetMaxProgress / mTotalSize);
								mInstallMMResListener.installProgress(mPercent);
							}
						}
					}
				}
				
			} catch (IOException e) { 
				// An IOException from connecting, reading or writing costs one retry, and the
				// bytes already written stay in the temp file for the next attempt to resume from.
				try { Thread.sleep(Interval_Refresh);} catch(Exception e1) {}
				mRetryCount--;
				if (mRetryCount == 0) 
				{
					if (mInstallMMResListener != null)
					{
						mInstallMMResListener.installErr("网络错误");
					}
				}
			}finally
			{
				// Runs after every attempt, including the continue paths and the successful
				// return.
				if (iHttpConn != null)
				{
					iHttpConn.disconnect();
				}
				
				if (iBufferRAFile != null)
				{
					try {
						iBufferRAFile.close();
					} catch (IOException e) {}
				}
				if (iHttpInputStream != null)
				{
					try {
						iHttpInputStream.close();
					} catch (IOException e) {}
				}
			}
			
		}//end while
	}
	
	/**
	 * The mark file is created only when extraction did not throw.
	 */
	public void unZipFile( File aSourceZipFile, String aTargetpath ) throws Exception
	{
		unZipFile(aSourceZipFile, aTargetpath, MiaoMiaoResHelper.getInstance().getLibPath());
		File makeF = new File(MiaoMiaoResHelper.getInstance().getMarkFilePath());
		if (!makeF.exists())
		{
			makeF.createNewFile();
		}
	}

	/**
	 * Unzips every entry below aTargetpath; an entry that would land outside it fails the call.
	 * An entry named libcocos2dcpp.so goes into aLibDir instead, when that is given.
	 */
	public static void unZipFile( File aSourceZipFile, String aTargetpath, String aLibDir ) throws Exception
	{
		String iTargetPath = aTargetpath;
		if (!iTargetPath.endsWith(File.separator))     
			iTargetPath += File.separator;   
		
		File iTargetDir = new File (iTargetPath); 
		if(!iTargetDir.exists()) //输出目录不存在,创建目录
			iTargetDir.mkdirs();
		
		ZipFile iZipFile = null;
		InputStream iCurFileInStream = null;
		OutputStream iCurFileOutStream = null;
		String fileStrName = "";
		try 
		{
			iZipFile = new ZipFile(aSourceZipFile);
			Enumeration<?> iEntries = iZipFile.entries();
			while(iEntries.hasMoreElements())
			{
				ZipEntry iEntry = (ZipEntry)iEntries.nextElement();
				// aLibDir is joined without a separator, so it must already end with one.
				if (aLibDir != null && iEntry.getName().equals("libcocos2dcpp.so"))
				{
					fileStrName = aLibDir + "libcocos2dcpp.so";
				}
				else
				{
					// Canonical paths are compared, so an entry such as "../x" that escapes
					// iTargetDir fails the whole extraction. Files extracted before that entry
					// stay on disk.
					fileStrName = iTargetPath+File.separator+iEntry.getName();
					if (!isInsideDir(iTargetDir, new File(fileStrName)))
					{
						throw new IOException("Invalid zip entry: " + iEntry.getName());
					}
				}
				
				File iTargetFileOrDir = new File(fileStrName);      
				if(!iEntry.isDirectory()){ //是一个文件
					if(!iTargetFileOrDir.exists()){ //目标文件不存在
						File iCurParentDir = iTargetFileOrDir.getParentFile();
						if(iCurParentDir != null && !iCurParentDir.exists()){ //父目录不存在
							iCurParentDir.mkdirs(); //创建父目录
						}
					}else{
						// An existing file is deleted and recreated so that no longer stale
						// content remains at its end.
						iTargetFileOrDir.delete(); //存在同名文件,删除此文件
					}
					iTargetFileOrDir.createNewFile();
					iCurFileInStream = iZipFile.getInputStream(iEntry);
					iCurFileOutStream = new FileOutputStream(iTargetFileOrDir);
					byte[] buffer = new byte[16*1024];
					int realLength;
					while((realLength = iCurFileInStream.read(buffer)) > 0){
						iCurFileOutStream.write(buffer, 0, realLength);
					}
					iCurFileInStream.close();
					iCurFileOutStream.close();
				}else{ //是一个目录
					if(!iTargetFileOrDir.exists()){ //目标文件不存在
						iTargetFileOrDir.mkdirs();	//创建该目录
					}
				}
			}
		}catch(Exception e)
		{
			// The cause and its message are dropped, and callers only see this generic message.
			throw new Exception("unZipFile Exception");
		}	finally
		{
			try 
			{
				if(iCurFileInStream != null)
				{	
					iCurFileInStream.close();
				}
			} catch (Exception e) {e.printStackTrace();}
			try 
			{
				if(iCurFileOutStream != null)
				{	
					iCurFileOutStream.close();
				}
			} catch (Exception e) {e.printStackTrace();}
			try 
			{
				if(iZipFile != null)
				{
					iZipFile.close();
				}
			} catch (Exception e) {e.printStackTrace();}
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. The separator added before startsWith keeps
	 * a sibling from matching: with base /a/res and path /a/res2/x, the prefix "/a/res/" does not
	 * match.
	 */
	private static boolean isInsideDir(File aDir, File aFile) throws IOException
	{
		String base = aDir.getCanonicalPath();
		String path = aFile.getCanonicalPath();
		if (path.equals(base))
			return true;
		if (!base.endsWith(File.separator))
			base += File.separator;
		return path.startsWith(base);
	}


}
