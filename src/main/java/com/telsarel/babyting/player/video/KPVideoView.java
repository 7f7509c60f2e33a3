package com.telsarel.babyting.player.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import com.telsarel.babyting.storyplayer.mediaplayer.PlayVideoProxy;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;

import java.io.File;

/**
 * A VideoView that plays a story or course video through the local PlayVideoProxy, which
 * decrypts encrypted files and writes a streamed video to its cache file. Playback starts as soon
 * as a source is set; progress and buffer are reported to the VideoPlayListener every 500 ms.
 */
public class KPVideoView extends VideoView implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

	private static final String TAG = "KPVideoView";
	private static final int PROGRESS_INTERVAL = 500;

	private VideoPlayListener mPlayListener = null;
	private PlayVideoProxy mProxy = null;
	/** 当前播放的故事（课程为 -1） */
	private long mStoryId = -1;
	/** 下一次播放开始的位置，毫秒 */
	private int mStartPosition = 0;
	/** 最后一次记录到的播放位置，毫秒 */
	private int mLastProgress = 0;
	private boolean hasSource = false;
	/** 界面可用时不为 null */
	private SurfaceHolder mSurfaceHolder = null;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mProgressTask = new Runnable() {
		@Override
		public void run() {
			if (isPlaying()) {
				mLastProgress = getCurrentPosition();
				if (mPlayListener != null) {
					mPlayListener.onProgress(mLastProgress, getDuration());
					mPlayListener.onBuffer(getBufferPercentage());
				}
			}
			mHandler.postDelayed(this, PROGRESS_INTERVAL);
		}
	};

	public KPVideoView(Context context) {
		super(context);
		init();
	}

	public KPVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnPreparedListener(this);
		setOnErrorListener(this);
		setOnCompletionListener(this);
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mSurfaceHolder = holder;
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mSurfaceHolder = null;
			}
		});
	}

	public void setPlayListener(VideoPlayListener aListener) {
		mPlayListener = aListener;
	}

	/**
	 * The surface the video draws on, or null while it does not exist (the page is in the
	 * background).
	 */
	public SurfaceHolder getSurfaceHolder() {
		return mSurfaceHolder;
	}

	/**
	 * Position at which the next source starts; it is used once.
	 */
	public void setStartPosition(int aPosition) {
		mStartPosition = aPosition;
	}

	public int getLastProgress() {
		return mLastProgress;
	}

	public boolean hasSource() {
		return hasSource;
	}

	/**
	 * 播放网络视频；播放同时缓存到视频缓存目录下的 cacheFileName，已缓存完的直接从缓存播放
	 */
	public void setVideoUrl(String url, String cacheFileName, long storyId) {
		String iCachePath = FileUtils.getDeviceStorage().getExternanCacheVideoDir()
				+ File.separator + cacheFileName;
		String iPlayUrl = null;
		if (startProxy()) {
			iPlayUrl = mProxy.changeRemote2Proxy(url, iCachePath);
		}
		// Without the proxy the server is asked directly, so only plain files play.
		playUri(iPlayUrl != null ? iPlayUrl : url, storyId);
	}

	/**
	 * 播放本地视频文件（下载的或缓存的）
	 */
	public void setVideoLocalPath(String path, long storyId) {
		if (startProxy()) {
			playUri(mProxy.changeLocal2Proxy(path), storyId);
		} else {
			playUri(Uri.fromFile(new File(path)).toString(), storyId);
		}
	}

	private void playUri(String uri, long storyId) {
		mStoryId = storyId;
		mLastProgress = mStartPosition;
		hasSource = true;
		setVideoURI(Uri.parse(uri));
		if (mStartPosition > 0) {
			// Kept by VideoView until the video is prepared.
			seekTo(mStartPosition);
		}
		mStartPosition = 0;
		start();
		mHandler.removeCallbacks(mProgressTask);
		mHandler.post(mProgressTask);
	}

	/**
	 * A proxy serves one source, so every source gets a new one.
	 */
	private boolean startProxy() {
		finishProxy();
		try {
			mProxy = new PlayVideoProxy();
			mProxy.startProxy();
			return true;
		} catch (Exception e) {
			KPLog.w(TAG, "video proxy failed: " + e.getMessage());
			finishProxy();
			return false;
		}
	}

	private void finishProxy() {
		if (mProxy != null) {
			mProxy.finishProxy();
			mProxy = null;
		}
	}

	@Override
	public void stopPlayback() {
		mHandler.removeCallbacks(mProgressTask);
		hasSource = false;
		super.stopPlayback();
		finishProxy();
	}

	/**
	 * Stops playback and frees the proxy; the view can still be given a new source.
	 */
	public void release() {
		stopPlayback();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		KPLog.i(TAG, "onPrepared story " + mStoryId);
		if (mPlayListener != null) {
			mPlayListener.onPrepared();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		KPLog.w(TAG, "onError story " + mStoryId + " what=" + what + " extra=" + extra);
		if (mPlayListener != null) {
			return mPlayListener.onError(what, extra);
		}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mLastProgress = 0;
		if (mPlayListener != null) {
			mPlayListener.onCompletion();
		}
	}
}
