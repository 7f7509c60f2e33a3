/*
 * Downloads one story's files as a thread-pool job and reports start, progress, pause, stop,
 * failure and finish to a listener. For stories that are not books, run first fetches a thumbnail,
 * lyrics and a picture, then the main resource. The main resource resumes a partial temp file with
 * an HTTP Range request and gets three retries. A volatile status, changed from other threads
 * through stop, pause, restart and setStatus, is polled by canContinue between steps and after
 * each chunk. On success, non-book files are renamed into place and marked local in the database,
 * while books are copied and handed to a separate unzip thread.
 */
package com.telsarel.babyting.net.resdownloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.threadpool.ThreadPool.Job;
import com.telsarel.babyting.threadpool.ThreadPool.JobContext;
import com.telsarel.babyting.ui.controller.SettingController;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.NetUtils.NetType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

/**
 * Two tasks are equal when they wrap equal stories, and they sort by each story's
 * storyDownloadTime.
 */
public class StoryDownloadTask implements Job<Object>, Comparable<StoryDownloadTask> {
    /**
     * This code sets NORMAL at creation and on restart, and STOPED or PAUSE from stop and pause.
     * It sets DOWNLOADING when run starts, FAIL on reported errors, and UNZIPING when a book goes
     * to the unzip thread.
     */
    public enum TaskStatus {
        NORMAL,
        STOPED,
        PAUSE,
        FAIL,
        DOWNLOADING,
        UNZIPING,
        UNZIPFAIL //解压失败
    }

    /**
     * Codes passed to onDowloadFail. This code reports a missing storage device, too little free
     * space, or ERROR_NOT_KONW for every network or server problem.
     */
    public enum FailStatusCode {
        CONNECTION_ERROR,
        NO_NET,
        NO_SPACE_FOR_FILE,
        NO_SDCARD,
        ERROR_NOT_KONW
    };
    
    /**
     * downloadRes fails with NO_SPACE_FOR_FILE when free storage is at most this many bytes, which
     * is 20 × 1024 × 1024 = 20,971,520.
     */
    public static final long BUFFER_SIZE = 20 * 1024 * 1024;
    public static final int MAX_SIZE = 20;
    
    /**
     * Attempts allowed for the main resource; restart resets mRetryCount to this value.
     */
    public static final int RetryMax = 3;
    
    public static final long Interval_Refresh=500L;  //下载进度刷新时间间隔
    
    StoryDownloadListener mDownloadListener = null;

    private Story mStory;
    /**
     * Counts down across the whole downLoadStory loop, not per call, so failures in one run leave
     * fewer attempts for the next unless restart is called.
     */
    private int mRetryCount = RetryMax;
    /**
     * Percent shown to the listener, from 0 to 100; it is kept in a long but always holds an int
     * value.
     */
    private long mDownloadProgress = 0L;
    
    /**
     * Volatile because stop, pause and setStatus are called from other threads while the job
     * thread reads the status in canContinue.
     */
    private volatile TaskStatus mStatus = TaskStatus.NORMAL;
    /**
     * Time of the last throttled progress callback in the chunk loop, compared against
     * Interval_Refresh.
     */
    private long lastRefreshTime=0L;
    
    private ConnectivityManager mConnectivityManager;
    
    /**
     * Quality suffix passed to every path and URL getter of the story: "" goes with the H temp
     * paths and "L" with the L ones.
     */
    private String mResQuality="L";
    
    /**
     * Lets run write the device key only on the first run of this task object, not after a pause
     * and resubmission.
     */
    private boolean firstRunFlg=true;
    
    /**
     * When true, run never writes the device key.
     */
    private boolean isSplashCreatFlg=false;
    
    public void setDownloadListener(StoryDownloadListener ld){
    	mDownloadListener=ld;
    }
    /**
     * An existing H temp file, decode or encode, forces "" so a partial high-quality download
     * resumes. Otherwise an L temp file forces "L". With no temp file, audio uses the quality
     * setting, where "Auto" gives "" on Wi-Fi and "L" elsewhere, and other stories use "" only
     * when hasHighRes is true.
     */
    public StoryDownloadTask(Story iStory) {
        mStory = iStory;
        if(!new File(mStory.getDownloadDecodeFilePathH() + ".temp")
        		.exists() && !new File(mStory.getDownloadEncodeFilePathH() + ".temp").exists()){
        	if(!new File(mStory.getDownloadDecodeFilePathL() + ".temp")
            		.exists() && !new File(mStory.getDownloadEncodeFilePathL() + ".temp").exists()){
        		if(iStory.isAudio()){
        			mResQuality=SettingController.getInstance().getDownLoadResQuality();
        			if(mResQuality.equals("Auto")){
            			if (NetType.NET_WIFI == NetUtils.getNetType()) {
            				mResQuality="";
            			}else{
            				mResQuality="L";
            			}
            		}
        		}else{
        			mResQuality=iStory.hasHighRes()?"":"L";
        		}
        	}else{
        		mResQuality="L";
        	}
        }else{
    		mResQuality="";
    	}
        if(mStory.isBook()){
            // Books map bytes straight to 0–100. For example, curSize 250 of totalSize 1000 gives
            // 25, and a zero size on either side gives 0.
            mDownloadProgress = (0 == mStory.totalSize) ? 0: (0 == mStory.curSize)? 0:(int)(mStory.curSize * 100 / mStory.totalSize);
        }else{
            // Other stories keep 0–10 for the side files and map bytes onto 10–100. For example,
            // 250 of 1000 gives 10 + 22500 / 1000 = 32.
            mDownloadProgress = (0 == mStory.totalSize || 0 == mStory.curSize) ? 0: 10 + (int)(mStory.curSize * 90 / mStory.totalSize);
        }
    }
    public StoryDownloadTask(Story iItem,boolean isSplashCreat) {
    	this(iItem);
    	isSplashCreatFlg = isSplashCreat;
    }
    
    /**
     * Stores the percent and always notifies the listener; callers skip it themselves when the
     * value is unchanged.
     */
    private void refreshProcess(int aPercent){
    	mDownloadProgress=aPercent;
    	if(mDownloadListener!=null)
    		mDownloadListener.onDownloadProcess(mStory, (int) mDownloadProgress);
    }
    
    public Story getData() {
        return mStory;
    }

    /**
     * Has side effects: while stopped it reports onDownloadStop, and while paused it saves curSize
     * and totalSize and reports onDownloadPause. Each later call in the same state repeats them,
     * so run can notify more than once after a pause arrives mid-run.
     */
    private boolean canContinue(JobContext jc) {
        if (TaskStatus.STOPED == mStatus) {
        	if(mDownloadListener!=null)
        	{
        		mDownloadListener.onDownloadStop(mStory);
        	}
        	return false;
        }
        
        if (TaskStatus.PAUSE == mStatus) {
        	StorySql.getInstance().setStoryDownloadSize(mStory.storyId, mStory.modeType, mStory.curSize,mStory.totalSize);
        	if(mDownloadListener!=null)
        		mDownloadListener.onDownloadPause(this);
        	return false;
        }
        
        return !jc.isCancelled();
    }
    

    /**
     * Fetches the lyric text and saves it only when no lyric file exists yet, so an existing file
     * is kept. Every failure is logged and never reported to the listener.
     */
    private void downloadLrc(String aUrl, JobContext jc) {
        if (!canContinue(jc)) {
            return;
        }

        String iLrcUrl = aUrl;

        if (iLrcUrl == null || "".equals(iLrcUrl)) {
            return;
        }

        StringBuilder iLrcBuilder = new StringBuilder();
        InputStream is = null;
        BufferedReader iLrcReader = null;
        HttpURLConnection conn = null;

        try {
            conn = getConnection(iLrcUrl);
            if (conn == null){
                return;
            }

            // This is a JVM-wide system property, so it also affects later HttpURLConnection use
            // elsewhere in the process.
            System.setProperty("http.keepAlive", "false");
            conn.setConnectTimeout(DEFAULT_READ_TIMEOUT);
            conn.setReadTimeout(DEFAULT_READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            conn.connect();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            is = conn.getInputStream();
            // GB2312 is used for both reading and writing, so the saved bytes keep that encoding.
            iLrcReader = new BufferedReader(new InputStreamReader(is, "GB2312"));

            String iCurLine;
            while ((iCurLine = iLrcReader.readLine()) != null) {
            	// Each line is trimmed, lowercased and ended with CRLF whatever line ending the
            	// server sent.
            	iLrcBuilder.append(iCurLine.trim().toLowerCase()).append("\r\n");
            }
            
            File iLrcFile = new File(mStory.getLrcFilePath());
            boolean iLrcFileExists = iLrcFile.exists();

            if (!iLrcFileExists) {
                FileOutputStream fos = null;
                try {
                	// Writing to a temp file and renaming it means a half-written file never
                	// appears under the final lyric name.
                	File iLrcFileTemp = new File(mStory.getLrcFilePathTemp());
                	if(iLrcFileTemp.exists()){
                		iLrcFileTemp.delete();
                	}
                	iLrcFileTemp.createNewFile();
                    fos = new FileOutputStream(iLrcFileTemp);
                    fos.write(iLrcBuilder.toString().getBytes("GB2312"));
                    fos.flush();
                    fos.close();
                    iLrcFileTemp.renameTo(iLrcFile);
                } catch (Exception e) {
                	KPLog.w(e);
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception e) {
                    	KPLog.w(e);
                    }
                }
            }

        } catch (Exception e) {
        	KPLog.w("StoryDownloadTask", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (iLrcReader != null) {
                    iLrcReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Returns without a callback on a null name, an empty URL, a non-200 reply, missing storage or
     * any exception. Image failures therefore never fail the story download.
     */
    private void downloadImage(String aUrl, String iFileName, JobContext jc) {
        if (!canContinue(jc)) {
            return;
        }
        String iImgUrl = aUrl;

        if (iImgUrl == null || "".equals(iImgUrl) || iFileName == null) {
            return;
        }

        File iDownloadedImageFile = new File(FileUtils.getDeviceStorage().getExternanImagesDir() + "/", iFileName);
        File iCacheImageFile = new File(FileUtils.getDeviceStorage().getExternanCacheImageDir() + "/", iFileName);
        File iTempFile = new File(FileUtils.getDeviceStorage().getExternanImagesDir() + "/", iFileName + ".temp");
        
        // A temp file left by an earlier stopped run is deleted, so images never resume and always
        // restart from byte zero.
        if(iTempFile.exists()){
        	iTempFile.delete();
        }

        // An image already in the images directory is kept. A copy in the image cache is copied
        // over instead of downloaded.
        if (!iDownloadedImageFile.exists()) {
            if (iCacheImageFile.exists()) {
                FileUtils.copy(iCacheImageFile, iDownloadedImageFile);
                return;
            }
        } else {
            return;
        }

        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        
        try {
            conn = getConnection(iImgUrl);
            if (conn == null){
                return;
            }

            System.setProperty("http.keepAlive", "false");
            conn.setConnectTimeout(DEFAULT_READ_TIMEOUT);
            conn.setReadTimeout(DEFAULT_READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            conn.connect();
            // Storage is checked only after connecting, so a missing device still costs one
            // request.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || !FileUtils.isStorageDeviceAvailable()) {
                return;
            }
            is = conn.getInputStream();
            iTempFile.createNewFile();
            fos = new FileOutputStream(iTempFile);

            byte[] iReadData = new byte[1024];
            int iReadSize = is.read(iReadData);

            // the task state is checked after each chunk; a stop leaves the temp file unrenamed
            do {
                if (iReadSize == -1) {
                    fos.flush();
                    iTempFile.renameTo(iDownloadedImageFile);
                    return;
                }
                fos.write(iReadData, 0, iReadSize);
                iReadSize = is.read(iReadData);
            } while (canContinue(jc));
        } catch (Exception e) {
        	KPLog.w("StoryDownloadTask", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

    }
    
    /**
     * Fails at once when the storage device is missing or free space is at most BUFFER_SIZE.
     * Neither case uses a retry.
     */
    private void downloadRes(JobContext jc){
    	if (!canContinue(jc)) {
            return;
        }
    	if(!FileUtils.isStorageDeviceAvailable()){
    		mStatus=TaskStatus.FAIL;
    		if(mDownloadListener!=null){
    			mDownloadListener.onDowloadFail(FailStatusCode.NO_SDCARD, this);
    		}
    		return;
    	}
        if(FileUtils.getDeviceStorage().getAvailableStorageInByte() <= BUFFER_SIZE){
        	mStatus=TaskStatus.FAIL;
        	if(mDownloadListener!=null){
        		mDownloadListener.onDowloadFail(FailStatusCode.NO_SPACE_FOR_FILE, this);
        	}
            return;
        }
    	// A complete file in the cache directory for this quality is copied instead of downloaded
    	// and reported finished at once.
    	File iTagFileCache = new File(mStory.getCacheFilePath(mResQuality));
        if (iTagFileCache.exists()) {
            FileUtils.copy(iTagFileCache, new File(mStory.getDownloadFilePath(mResQuality)));

            if(!mStory.isBook()){
                mStory.localType = 1;
                StorySql.getInstance().setStoryLocalType(mStory, 1);
            }else{
            	mStatus=TaskStatus.UNZIPING;
            	// Unzipping runs on a plain new thread outside the pool, and the unzip task gets
            	// the same listener.
            	new Thread(new StoryUnzipTask(mStory,mDownloadListener)).start();
            }
            if(mDownloadListener!=null){
        		mDownloadListener.onDownloadFinish(mStory);
        	}
        }else{
        	downLoadStory(jc);
        }
    
    }

    /**
     * Each pass of the loop is one attempt. The temp file's length on disk is the resume point, so
     * a failed attempt continues where the file ends.
     */
    private void downLoadStory(JobContext jc) {
        while (mRetryCount > 0) {
            HttpURLConnection iHttpConn = null;
            InputStream iHttpInputStream = null;
            RandomAccessFile iBufferRandomAccessFile = null;

            try {
                File iTempCacheFile = new File(mStory.getDownloadTempFilePath(mResQuality));
                if(!iTempCacheFile.exists()){
                    iTempCacheFile.createNewFile();
                }
                long iTempLength = iTempCacheFile.length();

                // A temp file whose length equals the story's nonzero storyLowResSize is taken as
                // complete without any request, whatever the chosen quality.
                if(iTempLength == mStory.storyLowResSize && mStory.storyLowResSize != 0){
                    downloadSuccess();
                    break;
                }

                String iUrl = mStory.getResUrl(mResQuality);
                // With no URL the task fails at once without using retries.
                if (iUrl == null) {
                    mStatus = TaskStatus.FAIL;
                    if(mDownloadListener!=null)
                    	mDownloadListener.onDowloadFail(FailStatusCode.ERROR_NOT_KONW, this);
                    break;
                }
                iHttpConn = getConnection(iUrl);
                iHttpConn.setConnectTimeout(DEFAULT_CONN_TIMEOUT);
                iHttpConn.setReadTimeout(DEFAULT_READ_TIMEOUT);
			    iHttpConn.setRequestProperty("Connection", "Keep-Alive");
			    iHttpConn.setRequestMethod("GET");
			    iHttpConn.setDoInput(true);
			    // Resumes from the end of the temp file. For example, 400 bytes on disk sends
			    // "bytes=400-".
			    if (iTempLength > 0) {
			    	iHttpConn.setRequestProperty("Range", "bytes=" + iTempLength + "-");
			    }
			    iHttpConn.connect();
			    
			    int iStatusCode = iHttpConn.getResponseCode();
                // Any status other than 200 or 206 costs one attempt after a 500 ms wait.
                if (iStatusCode != HttpURLConnection.HTTP_OK && iStatusCode != HttpURLConnection.HTTP_PARTIAL) {
                    try { Thread.sleep(500L); } catch (Exception e) { }
                    
                    --mRetryCount;
                    // Only the first failed attempt after a reset (count 3 to 2) deletes a partial
                    // temp file, so the next attempt starts from byte zero.
                    if(mRetryCount==2&&iTempLength>0){
                    	iTempCacheFile.delete();
                    }
                    // On the last attempt the sizes are saved and the failure reported; the loop
                    // then ends because the count is 0.
                    if(mRetryCount == 0){
                        StorySql.getInstance().setStoryDownloadSize(mStory.storyId, mStory.modeType, mStory.curSize,mStory.totalSize);
                        mStatus = TaskStatus.FAIL;
                        if(mDownloadListener!=null){
                        	mDownloadListener.onDowloadFail(FailStatusCode.ERROR_NOT_KONW, this);
                        }
                    }
                    continue;
                }
                
                
                // getContentLength gives -1 when the server sends no length.
                long contentLen = iHttpConn.getContentLength();
                if (contentLen < 0) {
                    // With no length, a temp file matching the saved totalSize is treated as
                    // complete. Any other case costs an attempt.
                    if (iTempLength > 0 && iTempLength == mStory.totalSize) {
                        downloadSuccess();
                        break;
                    } else {
                        try { Thread.sleep(500L); } catch (Exception e) { }
                        
                        --mRetryCount;
                        if(mRetryCount==2&&iTempLength>0){
	                    	iTempCacheFile.delete();
	                    }
                        if(mRetryCount == 0){
                            StorySql.getInstance().setStoryDownloadSize(mStory.storyId, mStory.modeType, mStory.curSize,mStory.totalSize);
                            mStatus = TaskStatus.FAIL;
                            if(mDownloadListener!=null){
                            	mDownloadListener.onDowloadFail(FailStatusCode.ERROR_NOT_KONW, this);
                            }
                        }
                        continue;
                    }
                }
                // Content length counts only what this reply sends, so the bytes already on disk
                // are added. For example, 400 bytes on disk and a length of 600 give totalSize
                // 1000 and curSize 400. A 200 reply ignores the range and sends the whole file,
                // which then replaces the bytes on disk.
                if (iStatusCode == HttpURLConnection.HTTP_OK && iTempLength > 0) {
                    iTempLength = 0;
                }
                mStory.totalSize = contentLen + iTempLength;
                mStory.curSize = iTempLength;
                // Example for a non-book with curSize 400 of totalSize 1000: 10 + 36000 / 1000 =
                // 46.
                int startProgress;
                if(mStory.isBook()){
                    startProgress = (int)(mStory.curSize * 100 / mStory.totalSize);
                }else{
                    startProgress = 10 + (int)(mStory.curSize * 90 / mStory.totalSize);
                }
                if(mDownloadProgress!=startProgress)
                	refreshProcess(startProgress);
                // setLength truncates the file to curSize. After a 200 reply curSize is 0, so the
                // old bytes are dropped before writing.
                iBufferRandomAccessFile = new RandomAccessFile(iTempCacheFile, "rw");
                iBufferRandomAccessFile.setLength(mStory.curSize);
                iHttpInputStream = iHttpConn.getInputStream();
                
                int readSize = 0;
                int buffsize = 1024;
                // Read chunks are 8 KiB on Wi-Fi and 2 KiB on other networks.
                if(NetType.NET_WIFI == NetUtils.getNetType()){
                	buffsize = buffsize * 8;
                }else{
                	buffsize = buffsize * 2;
                }
                byte[] iReadData = new byte[buffsize];
                
                // A stop or pause ends the loop and keeps the temp file for a later resume. For a
                // pause, canContinue has already saved the sizes.
                while (canContinue(jc)) {
                    readSize = iHttpInputStream.read(iReadData);
                    // End of stream counts as success without comparing curSize with totalSize.
                    if (readSize <= 0) {
                        downloadSuccess();
                        break;
                    }

                    // Seeking keeps each write at curSize, so the file offset and the byte count
                    // stay equal.
                    if (iBufferRandomAccessFile.getFilePointer() != mStory.curSize) {
                        iBufferRandomAccessFile.seek(mStory.curSize);
                    }
                    iBufferRandomAccessFile.write(iReadData, 0, readSize);
                    mStory.curSize += readSize;
                    
                    long nowTime=System.currentTimeMillis();
                    // Progress is sent at most once per 500 ms and only when the percent has
                    // changed.
                    if(nowTime-lastRefreshTime>Interval_Refresh){
                    	lastRefreshTime=nowTime;
                    	int progress=0;
                    	if(mStory.isBook()){
                            progress = (int)(mStory.curSize * 100 / mStory.totalSize);
                        }else{
                            progress = 10 + (int)(mStory.curSize * 90 / mStory.totalSize);
                        }
                    	if(progress!=mDownloadProgress){
                    		refreshProcess(progress);
                    	}
                    }
                }
                // Leaves the retry loop after finishing, stopping or pausing, since a second
                // attempt is not needed in any of these cases.
                return;
            } catch (IOException e) {
            	try { Thread.sleep(500L); } catch (Exception e1) { }
                
                --mRetryCount;
                if(mRetryCount == 0){
                	StorySql.getInstance().setStoryDownloadSize(mStory.storyId, mStory.modeType, mStory.curSize,mStory.totalSize);
                    mStatus = TaskStatus.FAIL;
                    if(mDownloadListener!=null){
                    	mDownloadListener.onDowloadFail(FailStatusCode.ERROR_NOT_KONW, this);
                    }
                }
            } finally {
                // Connection, file and stream are closed after every attempt, so each retry opens
                // fresh ones.
                if (iHttpConn != null) {
                    iHttpConn.disconnect();
                }
                if (iBufferRandomAccessFile != null) {
                    try {
                        iBufferRandomAccessFile.close();
                    } catch (IOException e) {
                    	KPLog.w(e);
                    }
                }
                if (iHttpInputStream != null) {
                    try {
                        iHttpInputStream.close();
                    } catch (IOException e) {
                    	KPLog.w("StoryBufferTask", e);
                    }
                }
            }
        }

    }

    /**
     * Non-book files are renamed into place and marked localType 1. Books are copied, leaving the
     * temp file, and onDownloadFinish is sent before status becomes UNZIPING.
     */
    private void downloadSuccess(){
        File iTempCacheFile = new File(mStory.getDownloadTempFilePath(mResQuality));
        if(!mStory.isBook()){
            iTempCacheFile.renameTo(new File(mStory.getDownloadFilePath(mResQuality)));
            mStory.localType = 1;
            StorySql.getInstance().setStoryLocalType(mStory, 1);
            if(mDownloadListener!=null){
        		mDownloadListener.onDownloadFinish(mStory);
        	}
        }else{
            FileUtils.copy(iTempCacheFile, new File(mStory.getDownloadFilePath(mResQuality)));
            if(mDownloadListener!=null){
        		mDownloadListener.onDownloadFinish(mStory);
        	}
        	mStatus = TaskStatus.UNZIPING;
            new Thread(new StoryUnzipTask(mStory,mDownloadListener)).start();
        }
    }
    
    /**
     * Stores the current byte counts so a later task built from the saved story starts with
     * matching progress.
     */
    public void saveState(){
    	StorySql.getInstance().setStoryDownloadSize(mStory.storyId, mStory.modeType, mStory.curSize, mStory.totalSize);
    	
    }
    
    public int getDownloadProcess(){
    	return (int) mDownloadProgress;
    }
    
    /**
     * Only sets the flag; a running job notices it at its next canContinue check and reports the
     * stop there.
     */
    public StoryDownloadTask stop(){
    	mStatus = TaskStatus.STOPED;
    	return this;
    }
    
    public StoryDownloadTask pause(){
    	mStatus = TaskStatus.PAUSE;
    	return this;
    }
    
    /**
     * Resets the retry budget and status but does not resubmit the job; the caller must queue it
     * again.
     */
    public StoryDownloadTask restart(){
    	mRetryCount = RetryMax;
    	mStatus = TaskStatus.NORMAL;
        return this;
    }
    
    public TaskStatus getTaskStatus(){
    	return mStatus;
    }
    
    /**
     * Builds the connection for the active network. On mobile with a system proxy, a WAP access
     * point rewrites an http URL to the proxy, and other access points and https URLs go through an
     * HTTP proxy. Every other case connects directly.
     */
    private HttpURLConnection getConnection(String aUrl) throws IOException {
        HttpURLConnection iConnection = null;
        String iProxyHost = Proxy.getDefaultHost();
        String iUrl = new String(aUrl);
        int iProxyPort = Proxy.getDefaultPort();

        ConnectivityManager iConManager = getConnectivityManager();
        NetworkInfo iNetInfo = null;

        try {
            // A NullPointerException here is swallowed, so the network type stays -1 and the URL
            // is opened directly.
            iNetInfo = iConManager != null ? iConManager.getActiveNetworkInfo() : null;
        } catch (NullPointerException e) {
        	
        }

        int iNetType = -1;
        String iNetExtraInfo = null;
        if (iNetInfo != null) {
            iNetType = iNetInfo.getType();
            iNetExtraInfo = iNetInfo.getExtraInfo();
        }

        if (iNetType == ConnectivityManager.TYPE_MOBILE && iProxyHost != null && iProxyPort > 0) {
            // http URLs on WAP access points go through the gateway with the real host in X-Online-Host
            if (iNetExtraInfo != null && (iNetExtraInfo.startsWith("cmwap") || iNetExtraInfo.startsWith("uniwap") || iNetExtraInfo.startsWith("3gwap")) && iUrl.startsWith("http://")) {
                String httpTag = "http://";
                int iPushIndex = httpTag.length();
                int iSlashIndex = iUrl.indexOf("/", iPushIndex);
                String iHost = "";
                String iArgs = "";
                if (iSlashIndex < 0) {
                    iHost = iUrl.substring(iPushIndex);
                } else {
                    iHost = iUrl.substring(iPushIndex, iSlashIndex);
                    iArgs = iUrl.substring(iSlashIndex);
                }

                URL iServerUrl = new URL(httpTag + iProxyHost + ":" + iProxyPort + iArgs);
                iConnection = (HttpURLConnection) iServerUrl.openConnection();
                iConnection.setRequestProperty("X-Online-Host", iHost);
            } else {
                java.net.Proxy iHttpProxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(iProxyHost, iProxyPort));
                URL iServerUrl = new URL(iUrl);
                iConnection = (HttpURLConnection) iServerUrl.openConnection(iHttpProxy);
            }
        } else {
            URL iServerUrl = new URL(aUrl);
            iConnection = (HttpURLConnection) iServerUrl.openConnection();
        }

        return iConnection;
    }

    /**
     * Looks up the system service once and reuses it for later connections.
     */
    private ConnectivityManager getConnectivityManager() {
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) BabyTingApplication.APPLICATION.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        return mConnectivityManager;
    }
    
    
    /**
     * In milliseconds. Only the main resource uses the 5 s connect timeout; lyrics and images use
     * 10 s for both connect and read.
     */
    private static final int DEFAULT_CONN_TIMEOUT = 5000;
    private static final int DEFAULT_READ_TIMEOUT = 10000;

	/**
	 * Order is: device key, DOWNLOADING status and start callback, side files (non-books only),
	 * then the main resource. Each step checks canContinue itself.
	 */
	@Override
	public Object run(JobContext jc) {
		if(!canContinue(jc)){
			return null;
		}
		
		if(firstRunFlg){
			firstRunFlg=false;
			if(!isSplashCreatFlg){
				StorySql.getInstance().update(mStory.storyId, mStory.modeType, "deviceKey", FileUtils.getDeviceStorage().getDeviceName());
			}
		}
		
        mStatus = TaskStatus.DOWNLOADING;
        if(mDownloadListener!=null){
        	mDownloadListener.onDownloadStart(mStory);
      	}
        // The saved progress is pushed at start, even when it has not changed.
        refreshProcess((int) mDownloadProgress);
        
        if(!mStory.isBook()){
            String iUrl = mStory.getStoryThumbPicUrl(2);
            String iFileName= getStoryLogoFileName(mStory, iUrl);
            downloadImage(iUrl, iFileName, jc);
            // Steps 1, 2 and 10 advance only from exactly the previous value. A resumed task
            // already at 32 is not moved back.
            if(0L==mDownloadProgress)
            	refreshProcess(1);
            if(mStory.getLrcUrl() != null && !"".equals(mStory.getLrcUrl())){
            	downloadLrc(mStory.getLrcUrl(), jc);
            }
            if(1L==mDownloadProgress)
            	refreshProcess(2);
            iUrl = mStory.getStoryPicUrl();
            iFileName = getStoryPicFileName(mStory, iUrl);
            downloadImage(iUrl, iFileName, jc);
            if(2L==mDownloadProgress)
            	refreshProcess(10);
        }
        
        downloadRes(jc);
		return null;
	}
	
	/**
	 * Returns null when the story is null or the URL is empty; downloadImage then skips the image.
	 */
	private String getStoryLogoFileName(Story story,String url){
        String fn=null;
        if(story!=null&&!TextUtils.isEmpty(url)){
            fn=ImageLoader.getFileName(url);
        }
        return fn;
    }
    
    /**
     * Same rule as the logo name: null for a null story or empty URL, which makes downloadImage
     * skip the picture.
     */
    private String getStoryPicFileName(Story story,String url){
        String fn=null;
        if(story!=null&&!TextUtils.isEmpty(url)){
            fn=ImageLoader.getFileName(url);
        }
        return fn;
    }
	
	/**
	 * Tasks whose stories are both null are never equal, and hashCode agrees since it hashes the
	 * same story.
	 */
	@Override
	public boolean equals(Object o){
		if(o instanceof StoryDownloadTask){
			StoryDownloadTask iItem = (StoryDownloadTask)o;
			return iItem.getData() !=null && getData() != null && iItem.getData().equals(getData());
		}
		return false;
	}
	
	@Override
	public int hashCode(){
		return mStory != null ? mStory.hashCode():0;
	}

	/**
	 * Returns the difference of download times cast to int. For example, 1000 against 400 gives
	 * 600, so earlier times sort first. Equal stories, and any exception such as a null argument,
	 * give 0.
	 */
	@Override
	public int compareTo(StoryDownloadTask another) {
		try{
            Story s1 = mStory;
            Story s2 = another.getData();
            if(!s1.equals(s2)){
            	return (int)(s1.storyDownloadTime - s2.storyDownloadTime);
            }
            return 0;
        }catch(Exception e){
            return 0;
        }
	}
	/**
	 * Sets any status directly, bypassing stop, pause and restart; the retry count is left as it
	 * is.
	 */
	public void setStatus(TaskStatus mStatus) {
		this.mStatus = mStatus;
	}

    
}
