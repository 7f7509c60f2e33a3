/*
 * Plays a recommended story's audio from a local cache file, downloading that file first when no
 * cached copy exists. playStory() stops any current playback or download and looks for a cached
 * file. If it finds one, it plays it at once. Otherwise it chooses a cache path, on external
 * storage with pruning or else in internal storage, and queues a DonwloadTask on a single-thread
 * pool. The task writes to a ".temp" file and renames it, and its listener then opens the file and
 * starts playback under the player's lock. mPlayerState gates pause/resume, call handling and
 * completion, and release() must come last because it clears the singleton and nulls the
 * MediaPlayer.
 */
package com.telsarel.babyting.sound;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.telsarel.babyting.database.entity.RecommendStory;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.player.audio.android.BufferTask;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.NetUtils.NetType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GameRecommendStoryPlayer {
	/**
	 * The internal "recommend" directory loses one file per call to checkInnerCacheFile once it
	 * holds at least this many files.
	 */
	private final int MAX_CACHE_SIZE = 5; //声音缓存限制数
	/**
	 * One worker thread, so downloads run one at a time in submission order; up to 200 more wait
	 * in the queue, and beyond that the executor's default policy rejects new tasks with an
	 * exception.
	 */
	private static ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(1,1,0,TimeUnit.MILLISECONDS,new ArrayBlockingQueue<Runnable>(200));
	
	/**
	 * Created by getInstance() and cleared by release(), so one player exists between those calls.
	 */
	private static GameRecommendStoryPlayer instance = null;
	
	/**
	 * PLAYING is set only after prepare() returns without an exception, DOWNLOADING once a task is
	 * queued, and FAIL when the task reports failure.
	 */
	public enum PlayerState {
		PLAYER_STATE_PLAYING,	//播放中
		PLAYER_STATE_PAUSE, 	//暂停
		PLAYER_STATE_STOP,		//停止
		PLAYER_STATE_DOWNLOADING,	//下载中
		PLAYER_STATE_FAIL	//下载失败
	}
	
	private WifiLock mWifiLock = null;
	private WakeLock mWakeLock = null;
	private TelephonyManager mTelephonyManager;
	private PhoneCallListener mPhoneCallListener = new PhoneCallListener();
	
	private MediaPlayer mMediaPlayer;
	private RecommendStory mCurStory = null;
	private DonwloadTask mRuningDownloadTask = null;
	/**
	 * Holds the descriptor passed to the MediaPlayer open while it plays; it is closed on
	 * completion and in stop().
	 */
	private RandomAccessFile mPlayRandomAccessFile = null;
	
	private PlayerState mPlayerState = PlayerState.PLAYER_STATE_STOP;
	
	/**
	 * The activity is used only on the first call; later calls return the existing player and
	 * ignore the argument.
	 */
	public static GameRecommendStoryPlayer getInstance(Activity activity){
		if(instance == null){
			instance = new GameRecommendStoryPlayer(activity);
		}
		return instance;
	}
	
	/**
	 * 获取下载进度
	 * @return
	 */
	public int getDownloadProgress(){
		// Reports the running task's integer percentage while downloading, and 0 in every other
		// state.
		if(mPlayerState == PlayerState.PLAYER_STATE_DOWNLOADING && mRuningDownloadTask != null){
			return mRuningDownloadTask.getDownloadProcess();
		}
		
		return 0;
	}
	
	/**
	 * 获取当前播放状态
	 * @return
	 */
	public PlayerState getPlayerState(){
		return mPlayerState;
	}
	
	/**
	 * 获取当前播放的故事
	 * @return
	 */
	public RecommendStory getPlayingStory(){
		return mCurStory;
	}
	
	/**
	 * Playback is started from the prepared callback, because playStory() and downloadComplete()
	 * call prepare() but never start().
	 */
	private GameRecommendStoryPlayer(Activity activity){
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setWakeMode(activity, PowerManager.PARTIAL_WAKE_LOCK);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        
        // 播放完毕停止播放
        mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion only counts for a story in the PLAYING state. The listener is told
				// before the story is cleared and the file is closed, so the next playStory()
				// starts clean.
				if(mCurStory != null && mPlayerState == PlayerState.PLAYER_STATE_PLAYING){
					//回调播放完毕
					if(mOnMediaListener != null){
						mOnMediaListener.playComplete(mCurStory);
					}
					
					mPlayerState = PlayerState.PLAYER_STATE_STOP;
					mCurStory = null;
					
					if(mPlayRandomAccessFile != null){
						try {
							mPlayRandomAccessFile.close();
							mPlayRandomAccessFile = null;
						} catch (IOException e) {
						}
					}
				}
			}
		});
        
        //准备就绪后开始播放
        mMediaPlayer.setOnPreparedListener(
        		new OnPreparedListener() {
		            @Override
		            public void onPrepared(MediaPlayer mp) {
		                mp.start();
		            }
        		});
        
        // Call-state changes pause and resume audio through PhoneCallListener; release()
        // unregisters it.
        mTelephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyManager.listen(mPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		WifiManager wManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		// The Wi-Fi lock is taken in the constructor and held until release().
		mWifiLock = wManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "BabytingWifiLock");
		mWifiLock.acquire();		
	}
	
	/**
	 * 播放故事
	 * @param story
	 * @return false表示播放未成功
	 */
	public synchronized boolean playStory(RecommendStory story){
		// Cancels any running download and closes the previous file, so only one story is tied to
		// the player at a time.
		stop();
		
		boolean ret = true;
		// Set before checkLocalFile(), which reads mCurStory.
		this.mCurStory = story;
        
        File localFile = checkLocalFile();
        
        if(localFile != null){ //说明本地已经有缓存文件了
        	//开始播放
        	mMediaPlayer.reset();
			try {
				mPlayRandomAccessFile = new RandomAccessFile(localFile, "rw");
				mMediaPlayer.setDataSource(mPlayRandomAccessFile.getFD());
				mMediaPlayer.prepare();
				mPlayerState = PlayerState.PLAYER_STATE_PLAYING;
			} catch (IllegalArgumentException e) {
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
			
			if(mOnMediaListener != null){
				mOnMediaListener.playStart(mCurStory);
			}
        }else{
        	//判定网络状态如何
        	if(!NetUtils.isNetConnected()){
        		if(mOnMediaListener != null){
        			mOnMediaListener.noNetwork();
        		}
        		
        		ret = false;
        	}else{
        		//检测SD卡是否可用
        		String localCacheFilePath = story.getPlayCacheFile();
        		// May return the story's own path, a path in the internal cache, or null when no
        		// storage can be used.
        		localCacheFilePath = checkSDCardAndCacheFile(localCacheFilePath);
        		
        		if(localCacheFilePath == null){
        			ret = false;
        		}else{
        			String downloadUrl = story.getPlayResUrl();
                	// The listener methods below run on the pool thread, not on the caller's
                	// thread.
                	mRuningDownloadTask = new DonwloadTask(story,localCacheFilePath,downloadUrl);
                	mRuningDownloadTask.setDownloadTaskListener(new DownloadTaskListener() {
						
						@Override
						public void downloadStart(DonwloadTask task) {
							if(mOnMediaListener != null){
								mOnMediaListener.downloadStart();
							}
						}
						
						@Override
						public void downloadProgress(DonwloadTask task, int percentage) {
							if(mOnMediaListener != null){
		            			mOnMediaListener.downloadProgress(task.getDownloadStory(), percentage);
		            		}
						}
						
						@Override
						public void downloadFailed(DonwloadTask task) {
							if(mOnMediaListener != null){
								mOnMediaListener.downloadFail();
							}
							mPlayerState = PlayerState.PLAYER_STATE_FAIL;
						}
						
						@Override
						public void downloadComplete(DonwloadTask task) {
							// Uses the same lock as playStory() and stop(). A task that has been
							// cancelled or replaced no longer matches mRuningDownloadTask, so it
							// cannot start playback.
							synchronized (GameRecommendStoryPlayer.this) {
							if(mRuningDownloadTask != task){
								return;
							}
							mRuningDownloadTask = null;
							
	    					if(mOnMediaListener != null){
	    						mOnMediaListener.downloadComplete();
	    					}
	    					
	    					//下载完成后开始播放
	    					mMediaPlayer.reset();
	    					try {
	    						mPlayRandomAccessFile = new RandomAccessFile(task.getDownloadFilePath(),"rw");
	    						mMediaPlayer.setDataSource(mPlayRandomAccessFile.getFD());
								mMediaPlayer.prepare();
								mPlayerState = PlayerState.PLAYER_STATE_PLAYING;
							} catch (IllegalArgumentException e) {
							} catch (IllegalStateException e) {
							} catch (IOException e) {
							}
	    					
	    					if(mOnMediaListener != null){
	    						mOnMediaListener.playStart(task.getDownloadStory());
	    					}
							}
						}
					});
                	// DOWNLOADING is set after execute(), but playStory() still holds the lock, so
                	// a finishing task's downloadComplete waits and cannot set PLAYING first.
                	mThreadPool.execute(mRuningDownloadTask);
                	
                	mPlayerState = PlayerState.PLAYER_STATE_DOWNLOADING;
        		}
        	}
        }
		
		return ret;
	}	
	
	/**
	 * Checks, in order, the high-res path, then the same file name in the internal "recommend"
	 * dir. Only when not on Wi-Fi does it then check the low-res path and its internal copy, so on
	 * Wi-Fi a cached low-res file is not used. For "/sdcard/x/a.mp3", substring gives "/a.mp3",
	 * which resolves to the "recommend" dir plus "a.mp3". It returns null when no story is set.
	 */
	private File checkLocalFile(){
		if(mCurStory != null){
			//检测地址信息
			String highResPath = mCurStory.getCacheHighFilePath();
			File tempHighResFile = new File(highResPath);
			if(tempHighResFile.exists()){
				return tempHighResFile;
			}
			
			//检测内部cache路径
			File innerCacheDir = new File(FileUtils.getCacheDir(), "recommend");
			File highResInnerFile = new File(innerCacheDir, highResPath.substring(highResPath.lastIndexOf("/")));
			if(highResInnerFile.exists()){
				return highResInnerFile;
			}
			
			if(NetUtils.getNetType() != NetType.NET_WIFI){
				String lowResPath = mCurStory.getCacheLowFilePath();
				File tempLowResFile = new File(lowResPath);
				if(tempLowResFile.exists()){
					return tempLowResFile;
				}
				
				File lowResInnerFile = new File(innerCacheDir, lowResPath.substring(lowResPath.lastIndexOf("/")));
				if(lowResInnerFile.exists()){
					return lowResInnerFile;
				}
			}
			
		}
		return null;
	}
	
	/**
	 * Prunes the external cache when it holds at least 100 files or less than 20 MB is free. Files
	 * are deleted in the order given by BufferTask.FileTimeComparator, skipping the target path
	 * but still counting it. For example, with 103 files and ample space, the loop stops at i = 3,
	 * since 103 - 3 <= 100.
	 */
	private String checkSDCardAndCacheFile(String localFileCachePath){
		//sd卡状态
		String ret = localFileCachePath;
		
		if(FileUtils.isStorageDeviceAvailable()){
			File[] fileArray = null;
			fileArray = new File(FileUtils.getDeviceStorage().getExternanCacheFileDir()).listFiles();
			
			try{
				long iLimitedBufferSize = 20 * 1024 * 1024l;//最小容量20M
				long iLimitedBufferCount = 100l;//最多100个缓存
				int i = 0;
				if (fileArray != null && fileArray.length > 0) {
					if (fileArray.length >= iLimitedBufferCount
							|| FileUtils.getDeviceStorage().getAvailableStorageInByte() < iLimitedBufferSize) {
						Arrays.sort(fileArray, new BufferTask.FileTimeComparator());
						
						// 从最旧的文件开始删除，直到数量和剩余空间都满足要求
						for (i = 0; i < fileArray.length; ) {
							File rubbish = fileArray[i];
							if (!ret.equals(rubbish.getAbsolutePath())) {
								rubbish.delete();
							}
							i++;
					         
							if (fileArray.length - i <= iLimitedBufferCount
									&& FileUtils.getDeviceStorage()
											.getAvailableStorageInByte() >= iLimitedBufferSize) {
								break;
							}
						}
					}
				}
				// Falls back to internal storage only when the directory was empty or every file
				// was visited and free space is still under 20 MB.
				if ((fileArray == null || fileArray.length == 0
						|| i == fileArray.length)
						&& FileUtils.getDeviceStorage()
								.getAvailableStorageInByte() < iLimitedBufferSize) {
					ret = checkInnerCacheFile(localFileCachePath);
					
					if(ret == null){
						if(mOnMediaListener != null){
							mOnMediaListener.noSDCardSpace();
						}
					}
				}
			}catch(Exception e){
				ret = null;
			}
			
		}else{
			// Without external storage, the internal cache is the only option.
			ret = checkInnerCacheFile(localFileCachePath);
			
			if(ret == null){
				if(mOnMediaListener != null){
					mOnMediaListener.noSDCard();
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Needs at least 200 MB of free internal space. If "recommend" holds 5 or more files, one is
	 * deleted after sorting. An existing file with the target's name is removed so the download
	 * writes it anew. For example, 6 files become 5 before the new one is added. It returns null
	 * when space is short or there is no cache dir.
	 */
	private String checkInnerCacheFile(String localFileCachePath){
		String ret = localFileCachePath;
		
		long iLimitedBufferSize = 200 * 1024 * 1024l;//最小容量200M
		if(FileUtils.getAvailableInnerStorageInByte() >= iLimitedBufferSize){
			String path = FileUtils.getCacheDir();
			if(path == null || path.equals("")){
				ret = null;
			}else{
				 File mfile=new File(path, "recommend"); 
				 if(!mfile.exists()){
					 mfile.mkdirs();
				 }
				 
				 File[] fileArray = mfile.listFiles();
				 
				 if(fileArray != null && fileArray.length >= MAX_CACHE_SIZE){
					 Arrays.sort(fileArray, new BufferTask.FileTimeComparator());
					 
					 File delFile = fileArray[0];
					 if(delFile != null && delFile.exists()){
						 delFile.delete();
					 }
				 }
				 
				 File tempFile = new File(mfile,localFileCachePath.substring(localFileCachePath.lastIndexOf("/")));
				 if(tempFile.exists()){
					 tempFile.delete();
				 }
				 
				 ret = tempFile.getAbsolutePath();
			}
		}else{
			ret = null;
		}
		
		return ret;
	}
	
	private OnMediaListener mOnMediaListener;
	public void setOnMediaPlayListener(OnMediaListener l) {
		mOnMediaListener = l;
	}
	
	/**
	 * Pauses the MediaPlayer while ringing or off-hook without changing mPlayerState, so PLAYING
	 * survives the call and IDLE restarts it; a story the user paused stays paused.
	 */
	private class PhoneCallListener extends PhoneStateListener{
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch(state){
			case TelephonyManager.CALL_STATE_IDLE:
				if(mPlayerState == PlayerState.PLAYER_STATE_PLAYING){
					mMediaPlayer.start();
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if(mPlayerState == PlayerState.PLAYER_STATE_PLAYING){
					mMediaPlayer.pause();
				}
				break;
			}
		}
    }
	
	/**
	 * 释放资源
	 */
	public void release(){
		// Frees the player, the Wi-Fi lock and the listeners. The singleton field is cleared so
		// the next getInstance() creates a new object.
		stop();
		mTelephonyManager.listen(mPhoneCallListener, PhoneStateListener.LISTEN_NONE);
		
		// Clears the singleton only if it still refers to this object.
		if(instance == this){
			instance = null;
		}
		
		if(mMediaPlayer != null){
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		
		if(mWifiLock != null){
			mWifiLock.release();
			mWifiLock = null;
		}
		
		if(mWakeLock != null){
			mWakeLock.release();
			mWakeLock = null;
		}
		
		mOnMediaListener = null;
	}
	
	/**
	 * resume() and pause() only switch between PAUSE and PLAYING; they ignore downloading, stopped
	 * or failed states.
	 */
	public void resume(){
		if(mPlayerState == PlayerState.PLAYER_STATE_PAUSE){
			mPlayerState = PlayerState.PLAYER_STATE_PLAYING;
			mMediaPlayer.start();
		}
	}
	
	public void pause(){
		if(mPlayerState == PlayerState.PLAYER_STATE_PLAYING){
			mPlayerState = PlayerState.PLAYER_STATE_PAUSE;
			mMediaPlayer.pause();
		}
	}
	
	/**
	 * Cancelling nulls the task's listener, so no further callbacks arrive. The partial ".temp"
	 * file is kept, so a later download to the same path resumes with a Range request.
	 */
	public synchronized void stop(){
		mPlayerState = PlayerState.PLAYER_STATE_STOP;
		
		if(mMediaPlayer != null){
			mMediaPlayer.stop();
		}
		
		if(mRuningDownloadTask != null){
			mRuningDownloadTask.cancel();
			mRuningDownloadTask = null;
		}
		
		if(mPlayRandomAccessFile != null){
			try {
				mPlayRandomAccessFile.close();
				mPlayRandomAccessFile = null;
			} catch (IOException e) {
			}
		}
		
		mCurStory = null;
	}
	
	/**
	 * Download callbacks arrive on the pool thread; playStart fires after the prepare attempt,
	 * whether or not it succeeded.
	 */
	public interface OnMediaListener {
		public void playStart(RecommendStory story);
		
		public void playComplete(RecommendStory story);
		
		public void noSDCard();

		public void noSDCardSpace();
		
		public void noNetwork();
		
		public void downloadStart();
		
		public void downloadProgress(RecommendStory story, float percentage);
		
		public void downloadComplete();
		
		public void downloadFail();
	}
	
	/**
	 * 下载task
	 */
	private static class DonwloadTask implements Runnable{
		private RecommendStory downloadStory = null;
		private String downloadFilePath = null;
		private String downloadUrl = null;
		/**
		 * Total is computed as bytes already on disk plus the response's Content-Length.
		 */
		private long totalSize = -1; //文件总大小
		private long curSize = -1;  //已下载大小
		private int downloadProcess = 0; //下载进度（百分比）
		private boolean isCancel = false;
		private DownloadTaskListener downloadListener;
		
		public int getDownloadProcess(){
			return downloadProcess;
		}
		
		public RecommendStory getDownloadStory(){
			return downloadStory;
		}
		
		public void setDownloadTaskListener(DownloadTaskListener l){
			downloadListener = l;
		}
		
		public String getDownloadFilePath(){
			return downloadFilePath;
		}
		
		public DonwloadTask(RecommendStory story,String filePath,String url){
			downloadStory = story;
			downloadFilePath = filePath;
			downloadUrl = url;
		}
		
		/**
		 * The flag is checked before connecting and on each buffer read, and the listener is
		 * dropped so a cancelled task reports nothing.
		 */
		public void cancel(){
			downloadListener = null;
			isCancel = true;
		}
		
		@Override
		public void run() {
			if(!isCancel){
				if(downloadListener != null){
					downloadListener.downloadStart(this);
				}
				
				// The length of the ".temp" file is the number of bytes already saved, and 0 when
				// the file is absent.
				File iTempCacheFile = new File(downloadFilePath + ".temp");//创建缓存文件
				RandomAccessFile bufferRATempFile = null;
				curSize = iTempCacheFile.length();
				HttpURLConnection iHttpConn = null;
				InputStream iHttpInputStream = null;
				try {
					if (!iTempCacheFile.exists()) {
						iTempCacheFile.createNewFile();
					}
					bufferRATempFile = new RandomAccessFile(iTempCacheFile, "rw");
					iHttpConn = HttpManager.getInstance().getConnection(downloadUrl);
	
					iHttpConn.setConnectTimeout(10 * 1000);
					iHttpConn.setReadTimeout(10 * 1000);
					iHttpConn.setRequestProperty("Connection", "Keep-Alive");
					iHttpConn.setRequestMethod("GET");
					iHttpConn.setDoInput(true);
					// "bytes=N-" asks the server for everything after the N bytes already saved.
					if (curSize > 0) {
						iHttpConn.setRequestProperty("Range", "bytes=" + curSize + "-");
					}
					
					if(isCancel){
						return;
					}
					
					iHttpConn.connect();
					
					int iStatusCode = iHttpConn.getResponseCode();
					if (iStatusCode == HttpURLConnection.HTTP_OK
					|| iStatusCode == HttpURLConnection.HTTP_PARTIAL) {
						// A 200 response means the whole file is being sent, so the partial data
						// is discarded and writing starts at 0.
						if (iStatusCode == HttpURLConnection.HTTP_OK) {
							curSize = 0;
							bufferRATempFile.setLength(0);
						}
						
						// For example, 300 KB on disk plus a 206 response with 700 KB gives a
						// total of 1000 KB and a starting percentage of 30. A missing or zero
						// length counts as a failure.
						long downloadFileSize = iHttpConn.getContentLength();
						if(downloadFileSize > 0){
							totalSize = curSize + downloadFileSize;
						}else{ 
							if(downloadListener != null){
								downloadListener.downloadFailed(this);
							}
							return;
						}
						iHttpInputStream = iHttpConn.getInputStream();
						if (iHttpInputStream != null) {
							byte[] buffer = new byte[2048];
							int read = -1;
							// The multiplication is done in long so that large files cannot
							// overflow an int.
							int iPrePercent = (int) (curSize * 100l / totalSize);
							if (downloadProcess != iPrePercent) {
								downloadProcess = iPrePercent;
								if(downloadListener != null){
									downloadListener.downloadProgress(this,downloadProcess);
								}
							}
							
							while ((read = iHttpInputStream.read(buffer)) >= 0) {
								if(isCancel){
									return;
								}
								
								// Moves the write position back to curSize if the pointer has
								// drifted, so bytes land directly after the saved data.
								if (bufferRATempFile.getFilePointer() != curSize) {
									bufferRATempFile.seek(curSize);
								}
								bufferRATempFile.write(buffer, 0, read);
								curSize += read;

								iPrePercent = (int) (curSize * 100l / totalSize);
								// Progress is reported only when the integer percentage changes,
								// so there are at most about 101 callbacks.
								if (downloadProcess != iPrePercent) {
									downloadProcess = iPrePercent;
									
									if(downloadListener != null){
										downloadListener.downloadProgress(this,downloadProcess);
									}
								}
							}
							
							// The final name appears only after the stream has been read to its
							// end.
							iTempCacheFile.renameTo(new File(downloadFilePath));
							
	    					if(downloadListener != null){
	    						downloadListener.downloadComplete(this);
	    					}
						}
						else {
							if(downloadListener != null){
								downloadListener.downloadFailed(this);
							}
						}
					}
					else {
						if(downloadListener != null){
							downloadListener.downloadFailed(this);
						}
					}
				} catch (IOException e) {
					if(downloadListener != null){
						downloadListener.downloadFailed(this);
					}
				} finally {

					if (iHttpConn != null) {
						iHttpConn.disconnect();
					}
					if (bufferRATempFile != null) {
						try {
							bufferRATempFile.close();
						} catch (IOException e) {
						}
					}
					if (iHttpInputStream != null) {
						try {
							iHttpInputStream.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}
	
	/**
	 * Implemented by playStory(), and called on the download pool thread.
	 */
	private interface DownloadTaskListener{
		public void downloadStart(DonwloadTask task);
		
		public void downloadProgress(DonwloadTask task,int progress);
		
		public void downloadComplete(DonwloadTask task);
		
		public void downloadFailed(DonwloadTask task);
	}
}
