/*
 * Plays one video through a MediaPlayer created anew at each start(), with the display attached by
 * whichever comes later, start() or surfaceCreated, since both read mSurfaceReady and
 * mMediaPlayer. Playback begins on its own once asynchronous preparation ends. The player is
 * released before a new start, after a failed open, and when the view leaves its window. The
 * surface callbacks only attach or detach the display.
 */
package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays the splash video, from a file path or from an asset, on its surface. start() opens and
 * prepares the video; it plays as soon as it is prepared, on the surface once that exists. A
 * video that cannot be opened or played goes to the OnErrorListener.
 */
public class SplashVideoView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * The setters keep at most one of these two set; start() uses the asset when present, else the
	 * path.
	 */
	private AssetFileDescriptor mAssetFD;
	private String mPath;
	private MediaPlayer mMediaPlayer;
	private boolean mSurfaceReady = false;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;

	public SplashVideoView(Context context) {
		this(context, null);
	}

	public SplashVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setVideoAssetFD(AssetFileDescriptor assetFD) {
		mAssetFD = assetFD;
		mPath = null;
	}

	public void setVideoPath(String path) {
		mPath = path;
		mAssetFD = null;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	/**
	 * Opens the video set last and plays it once prepared.
	 */
	public void start() {
		// Frees the player of any earlier start() so only one is held.
		release();
		MediaPlayer player = new MediaPlayer();
		mMediaPlayer = player;
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
				mp.start();
			}
		});
		// Listeners are read now; setting them after start() does not reach this player.
		player.setOnCompletionListener(mOnCompletionListener);
		player.setOnErrorListener(mOnErrorListener);
		try {
			if (mAssetFD != null) {
				player.setDataSource(mAssetFD.getFileDescriptor(), mAssetFD.getStartOffset(), mAssetFD.getLength());
			} else {
				player.setDataSource(mPath);
			}
			// Before the surface exists, surfaceCreated attaches the display instead.
			if (mSurfaceReady) {
				player.setDisplay(getHolder());
			}
			player.prepareAsync();
		} catch (IOException e) {
			// The error listener is given MEDIA_ERROR_UNKNOWN with MEDIA_ERROR_IO as extra, as for
			// an error during playback.
			release();
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
		if (mMediaPlayer != null) {
			// The player is kept; only its display is cleared until a surface is created again.
			mMediaPlayer.setDisplay(null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		release();
		super.onDetachedFromWindow();
	}

	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
