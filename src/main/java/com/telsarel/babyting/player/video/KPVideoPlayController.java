package com.telsarel.babyting.player.video;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.ui.view.KPMediaController;

/**
 * The full-screen video player of VideoActivity: a KPVideoView with the logo overlay, built into
 * the given container, and the KPMediaController that a tap on the video shows or hides.
 * When the page comes back from the background, the surface is new, so the controller asks its
 * ReplayCallback to play the video again from where it was.
 * <p>
 * Android's MediaPlayer chooses its decoder itself, so there is only the hardware path here: a
 * switch to a software decoder is refused.
 */
public class KPVideoPlayController {

	/** 显示切换解码器的调试按钮 */
	public static final boolean DEBUG = false;

	/**
	 * 重新播放当前视频
	 */
	public interface ReplayCallback {
		public void run();
	}

	private final KPVideoView mVideoView;
	private final ImageView mLogoView;
	private KPMediaController mMediaController = null;
	private ReplayCallback mReplayCallback = null;
	private VideoPlayListener mPlayListener = null;
	/** 界面销毁时正在播放的视频，界面重建后重新播放 */
	private boolean isNeedReplay = false;

	public KPVideoPlayController(Activity aActivity, ViewGroup aContainer) {
		mVideoView = new KPVideoView(aActivity);
		aContainer.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		mLogoView = new ImageView(aActivity);
		mLogoView.setImageResource(R.drawable.ic_launcher);
		mLogoView.setVisibility(View.GONE);
		aContainer.addView(mLogoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

		mVideoView.setPlayListener(new ControllerPlayListener(this));
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN && mMediaController != null) {
					if (mMediaController.isShowing()) {
						mMediaController.hide();
					} else {
						mMediaController.show();
					}
				}
				return true;
			}
		});
		mVideoView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if (isNeedReplay) {
					isNeedReplay = false;
					if (mReplayCallback != null) {
						mReplayCallback.run();
					}
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if (mVideoView.hasSource()) {
					isNeedReplay = true;
					mVideoView.setStartPosition(mVideoView.getLastProgress());
				}
			}
		});
	}

	public void setReplayCallback(ReplayCallback aCallback) {
		mReplayCallback = aCallback;
	}

	public void setPlayListener(VideoPlayListener aListener) {
		mPlayListener = aListener;
	}

	public void setMediaController(KPMediaController aController) {
		mMediaController = aController;
		mMediaController.setMediaPlayer(mVideoView);
		mMediaController.setAnchorView(mVideoView);
	}

	public void setLogoVisible(boolean isVisible) {
		mLogoView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public SurfaceHolder getSurfaceHolder() {
		return mVideoView.getSurfaceHolder();
	}

	public void setVideoUrl(String url, String cacheFileName, long storyId) {
		mVideoView.setVideoUrl(url, cacheFileName, storyId);
	}

	public void setVideoLocalPath(String path, long storyId) {
		mVideoView.setVideoLocalPath(path, storyId);
	}

	public void setStartPosition(int aPosition) {
		mVideoView.setStartPosition(aPosition);
	}

	public int getLastProgress() {
		return mVideoView.getLastProgress();
	}

	public boolean isPlaying() {
		return mVideoView.isPlaying();
	}

	public void start() {
		mVideoView.start();
	}

	public void pause() {
		mVideoView.pause();
	}

	public int getDuration() {
		return mVideoView.getDuration();
	}

	public int getCurrentPosition() {
		return mVideoView.getCurrentPosition();
	}

	public void stopPlayback() {
		isNeedReplay = false;
		mVideoView.stopPlayback();
	}

	public void release() {
		isNeedReplay = false;
		mVideoView.release();
	}

	public boolean isHardwareDecode() {
		return true;
	}

	/**
	 * The hardware path is the only one, so the player is on it already.
	 */
	public void switchToHWDPlayer() {
	}

	/**
	 * @return false: there is no software decoder to switch to
	 */
	public boolean switchToSWDPlayer() {
		return false;
	}

	/**
	 * Shows the controller once the video is ready, then hands each event on to the page.
	 */
	private static class ControllerPlayListener implements VideoPlayListener {
		private final KPVideoPlayController controller;

		ControllerPlayListener(KPVideoPlayController controller) {
			this.controller = controller;
		}

		@Override
		public void onPrepared() {
			if (controller.mMediaController != null) {
				controller.mMediaController.setEnabled(true);
				controller.mMediaController.show();
			}
			if (controller.mPlayListener != null) {
				controller.mPlayListener.onPrepared();
			}
		}

		@Override
		public boolean onError(int what, int extra) {
			return controller.mPlayListener != null && controller.mPlayListener.onError(what, extra);
		}

		@Override
		public void onCompletion() {
			if (controller.mPlayListener != null) {
				controller.mPlayListener.onCompletion();
			}
		}

		@Override
		public void onProgress(int curMilTime, int totalMilTime) {
			if (controller.mPlayListener != null) {
				controller.mPlayListener.onProgress(curMilTime, totalMilTime);
			}
		}

		@Override
		public void onBuffer(int percent) {
			if (controller.mPlayListener != null) {
				controller.mPlayListener.onBuffer(percent);
			}
		}
	}
}
