/*
 * Plays a progressively loaded DataSource through Android's MediaPlayer, handing the player a file
 * descriptor once enough bytes have arrived and handing it over again as more data lands. Public
 * calls only post messages to EventHandler, whose looper thread runs start, pause, seek and error
 * recovery. A loop message that reposts itself every 500 ms polls the buffer, pauses near the
 * buffered edge, resumes when data catches up and reports progress to the listener. The handler,
 * the public methods and the MediaPlayer callbacks share flags such as isPlaying, isLoading and
 * isPrepare. stopAndReset clears them, drops queued messages and destroys the data source, so
 * setDataSource is needed again before playback.
 */
package com.telsarel.babyting.player.audio.android;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.player.audio.AudioPlayer;
import com.telsarel.babyting.player.audio.AudioPlayerListener;
import com.telsarel.babyting.player.audio.DataSource;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.io.FileDescriptor;
import java.io.IOException;

public class PlayerMediaPlayer implements AudioPlayer {
	/**
	 * Margin in milliseconds kept between the playback position and the buffered or total time;
	 * e.g. with 60000 ms buffered, the loop pauses at 56000 ms and a seek to 59000 is clamped to
	 * 56000.
	 */
	private static final int OPERATE_TIME_BUFFER = 4000;
	/**
	 * Bound used three ways: MediaPlayer errors retried before reporting, error count that forces
	 * a rebuild on start, and stall count in the loop before the player is rebuilt.
	 */
	private static final int MP_ERROR_RETRY_TIMES = 5;

	private AudioPlayerListener mListener = null;

	private MediaPlayer mPlayer;

	private boolean isPlaying = false;
	private boolean isLoading = false;
	private boolean isPauseing = false;
	private boolean isPrepare = false;
	private boolean isLoadedData = false;

	private DataSource mDataSource = null;

	private int mBufferProcess = 0;
	private int mLoopErrorCount = 0;
	/**
	 * Buffered time of the data source when the descriptor was last given to MediaPlayer; zero
	 * after a reset, which makes seekLogic only report the target instead of seeking.
	 */
	private int mTimeWhenSetToPlayer = 0;
	/**
	 * Last known playback position, used to resume after errors; kept when the player reports 0.
	 */
	private int mPlayingTime = 0;
	private int mMPErrorTimes = 0;
	/**
	 * Set when completion fires well before the total time; static, so it lasts across instances
	 * and makes later loops and seeks hand the descriptor over again as the buffer grows.
	 */
	private static volatile boolean isSpecialMobile = false;

	private EventHandler mEventHandler;

	/**
	 * Serializes every player operation on one looper thread so flags and MediaPlayer calls are
	 * not interleaved.
	 */
	private class EventHandler extends Handler {

		private static final int MSG_START = 1;
		private static final int MSG_PAUSE = 2;
		private static final int MSG_SEEK = 3;
		private static final int MSG_LOOP = 5;
		private static final int MSG_RESET_SEEK = 6;
		private static final int MSG_MPERROR = 7;
		/**
		 * Limits the loop's idle onPause report to once for this handler.
		 */
		private boolean tempPause = true;

		private EventHandler(Looper aLooper) {
			super(aLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MSG_START:
					// First start only begins loading the data source; MediaPlayer.start waits
					// until the loop finds enough buffered data.
					if (!isLoadedData) {
						if (mDataSource != null) {
							mDataSource.loadData();
							isLoading = true;
							isLoadedData = true;
							if (mListener != null) {
								mListener.onLoading();
							}
							isPlaying = true;
							isPauseing = false;
						} else {
							stop();
							if (mListener != null) {
								mListener.onError(11);
							}
						}
					} else {
						if (!isPlaying) {
							// After repeated errors the player is rebuilt at the last known
							// position before resuming.
							if (mMPErrorTimes >= MP_ERROR_RETRY_TIMES) {
								int iTempTime = mPlayer.getCurrentPosition();
								mPlayingTime = iTempTime > 0 && iTempTime != mPlayingTime ? iTempTime : mPlayingTime;
								setMediaPlayerDataSource();
								seekLogic(mPlayingTime);
								mMPErrorTimes = 0;
							}
							isPlaying = true;
							isPauseing = false;
							// While still loading, only the intent to play is recorded; the loop
							// starts the player once data is ready.
							if (isLoading) {
								if (mListener != null) {
									mListener.onLoading();
								}
								break;
							}
							mPlayer.start();

							if (mListener != null) {
								mListener.onStart();
							}
						}
					}

					break;
				case MSG_PAUSE:
					if (isPlaying) {
						// While loading, the player has not started yet and has nothing to pause.
						if (mPlayer.isPlaying()) {
							mPlayer.pause();
						}
						isPlaying = false;
						isPauseing = true;
						if (mListener != null)
							mListener.onPause();
					}
					break;
				case MSG_SEEK:
					seekLogic(msg.arg1);
					break;
				case MSG_MPERROR:
					// Forces a new descriptor and seeks back to where playback was, keeping the
					// previous position if the player reports 0.
					int iTempTime = mPlayer.getCurrentPosition();
					mPlayingTime = iTempTime > 0 && iTempTime != mPlayingTime ? iTempTime : mPlayingTime;
					setMediaPlayerDataSource(true);
					seekLogic(mPlayingTime);
					break;
				case MSG_RESET_SEEK:
					// Posted by the completion callback when playback ended early, with the
					// position in arg1.
					setMediaPlayerDataSource(true);
					seekLogic(msg.arg1);
					break;
				case MSG_LOOP:
					if (isLoadedData && mDataSource != null) {
						// Restarts loading first if the source reported an error and the network
						// is up.
						reloadBuffer();
						try {

							long iBufferLength = mDataSource.getBufferLength();
							// The player is touched only after more than 10 KB and at least the
							// source's minimum head length have arrived; a negative minimum means
							// it is not known yet.
							if (iBufferLength > 10 * 1024) {
								long iMinHeadLength = mDataSource.getMinDataLength();
								if (iMinHeadLength >= 0 && iBufferLength >= iMinHeadLength) {
									int iSourceBufferTime = mDataSource.getBufferTime();
									int iSourceTotalTime = mDataSource.getTotalTime();

									if (mListener != null) {
										mListener.onBufferUpdata(iSourceBufferTime, iSourceTotalTime);
										KPLog.w("Randy", "BufferTime:" + iSourceBufferTime + "---TotalTime:"
												+ iSourceTotalTime);
									}
									// First ready pass prepares the player synchronously and
									// starts it if start was already requested.
									if (!isPrepare) {
										setMediaPlayerDataSource();
										if (isPlaying) {
											isLoading = false;
											mPlayer.start();
											if (mListener != null) {
												mListener.onStart();
											}
										}
										if (mListener != null) {
											mListener.onGetTotalTime(iSourceTotalTime);
										}
									}
									mPlayingTime = mPlayer.getCurrentPosition();
									// Pauses near the buffered edge while data is still arriving;
									// e.g. 30000 ms buffered and position 26500 ≥ 26000 pauses and
									// reports loading.
									if (mPlayingTime >= iSourceBufferTime - OPERATE_TIME_BUFFER
											&& !mDataSource.isGetFullData()) {
										mPlayer.pause();
										if (!isLoading) {
											if (mListener != null) {
												mListener.onLoading();
											}
											isLoading = true;
										}
									} else if (mPlayingTime > iSourceTotalTime + OPERATE_TIME_BUFFER) {
										stopAndReset();
										if (mListener != null) {
											mListener.onComplete(false);
										}
										break;
									} else {
										// On these devices the player only sees data up to
										// mTimeWhenSetToPlayer; once playback is within 4000 ms of
										// it and the buffer has grown past it, the descriptor is
										// handed over again and playback seeks back.
										if (isSpecialMobile) {
											if (mTimeWhenSetToPlayer < mPlayingTime + OPERATE_TIME_BUFFER
													&& iSourceBufferTime > mTimeWhenSetToPlayer) {
												KPLog.i("Randy", "Call Seek for Special");
												mPlayingTime = mPlayer.getCurrentPosition();
												setMediaPlayerDataSource();
												seekLogic(mPlayingTime);
											}
										}
										// The player is idle although playback is wanted: stalls
										// are counted only once all data is present, and after
										// more than five the player is rebuilt at the last
										// position; otherwise it is simply restarted.
										if (!mPlayer.isPlaying()) {
											if (isPlaying) {
												if (mDataSource.isGetFullData()) {
													mLoopErrorCount++;
												}
												if (mLoopErrorCount > MP_ERROR_RETRY_TIMES) {
													mLoopErrorCount = 0;
													setMediaPlayerDataSource();
													seekLogic(mPlayingTime);

													if (mPlayer.isPlaying() && isLoading) {
														if (mListener != null)
															mListener.onStart();
														isLoading = false;
													}

												} else {
													mPlayer.start();
													if (isLoading) {
														if (mListener != null)
															mListener.onStart();
														isLoading = false;
													}
												}
											} else {
												if (mListener != null && tempPause) {
													mListener.onPause();
													tempPause = false;
												}
											}

										} else if (isLoading) {
											if (mListener != null)
												mListener.onStart();
											isLoading = false;
										}
										if (mListener != null) {
											mListener.onPlayTime(mPlayingTime);
										}
									}
								}
							}

						} catch (Exception e) {
							KPLog.w(e);
						}
					}
					// Reposted whether or not a source exists; polling ends only when stopAndReset
					// removes pending messages.
					sendEmptyMessageDelayed(MSG_LOOP, 500);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Any failure inside the handler stops everything and reports an incomplete
				// finish.
				KPLog.w(e);
				stopAndReset();
				if (mListener != null) {
					try {
						mListener.onComplete(false);
					} catch (Exception e1) {
					}
				}
			}
		}
	}

	/**
	 * The handler uses the constructing thread's looper, falling back to the main looper when that
	 * thread has none.
	 */
	public PlayerMediaPlayer(Context aContext) {
		Looper looper = Looper.myLooper();
		if (looper != null) {
			mEventHandler = new EventHandler(looper);
		} else {
			looper = Looper.getMainLooper();
			if (looper != null) {
				mEventHandler = new EventHandler(looper);
			} else {
				throw new RuntimeException("无法创建Looper,播放器初始化失败！");
			}
		}
		mPlayer = new MediaPlayer();
		initMediaListener(aContext);
	}

	@Override
	public void setPlayerListener(AudioPlayerListener aListener) {
		mListener = aListener;
	}

	@Override
	public void release() {
		stopAndReset();
		mPlayer.release();
	}

	@Override
	public void stop() {
		KPLog.i("PlayerMediaPlayer", "stop");
		stopAndReset();
	}

	@Override
	public boolean isPlaying() {
		// True only when both the requested state and the real player agree.
		return mPlayer != null && isPlaying && mPlayer.isPlaying();
	}

	@Override
	public boolean isLoading() {
		return isLoading;
	}

	@Override
	public void seekTo(int aPosition) {
		// The target position travels in arg1.
		mEventHandler.obtainMessage(EventHandler.MSG_SEEK, aPosition, 0).sendToTarget();
	}

	@Override
	public void pause() {
		mEventHandler.sendEmptyMessage(EventHandler.MSG_PAUSE);
	}

	@Override
	public void start() {
		mEventHandler.sendEmptyMessage(EventHandler.MSG_START);
	}

	@Override
	public void setDataSource(DataSource aDataSource) {
		// Setting a source starts the polling loop; loading waits for start.
		mDataSource = aDataSource;
		if (mDataSource != null) {
			mEventHandler.sendEmptyMessage(EventHandler.MSG_LOOP);
			if (mListener != null) {
				mListener.onSetPlayItem(mDataSource.getPlayItem());
			}
		} else {
			if (mListener != null) {
				mListener.onError(11);
			}
		}
	}

	@Override
	public int getCurrentPosition() {
		// Reports 0 until the player has been prepared.
		return isPrepare ? mPlayer.getCurrentPosition() : 0;
	}

	@Override
	public int getDuration() {
		// The player's duration is used only when all data is loaded, the player is prepared and
		// the value is positive; otherwise the source's total time.
		int duration = 0;
		if (mDataSource != null) {
			if (mDataSource.isGetFullData()) {
				duration = mPlayer.getDuration();
				if (duration <= 0 || !isPrepare) {
					duration = mDataSource.getTotalTime();
				}
			} else {
				duration = mDataSource.getTotalTime();
			}
		}
		return duration;
	}

	private void initMediaListener(Context aContext) {
		// A partial wake lock keeps the CPU running during playback with the screen off.
		mPlayer.setWakeMode(aContext, PowerManager.PARTIAL_WAKE_LOCK);
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion more than 4000 ms before the total means the player reached the end
				// of the data it was given; e.g. total 300000 and position 120000 resets the
				// descriptor and seeks to 120000.
				if (mDataSource != null && mp != null && mPlayingTime < mDataSource.getTotalTime() - OPERATE_TIME_BUFFER) {
					KPLog.i("Randy", "do special complete");
					isSpecialMobile = true;
					mEventHandler
							.obtainMessage(EventHandler.MSG_RESET_SEEK, mPlayingTime, 0).sendToTarget();
				} else {
					stop();
					if (mListener != null)
						mListener.onComplete(true);
				}
			}
		});

		mPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				isPrepare = true;
				if (mDataSource != null && mDataSource.getPlayItem() != null
						&& mDataSource.getPlayItem() instanceof Story) {
					Story story = (Story) mDataSource.getPlayItem();
					// For stories whose mode type is not 2, a saved "<storyId>_<ms>" value resumes
					// that story at the stored position; the key is then removed whether it
					// matched or not, so it applies once.
					if (story.modeType != 2) {
						String lastData = SharedPreferencesUtil.getString("key_audio_last_data", "");
						if (lastData != null && !lastData.equals("")) {

							String[] strs = lastData.split("_");
							long storyId = Long.parseLong(strs[0]);
							if (storyId == story.storyId) {
								seekTo(Integer.parseInt(strs[1]));
							}
						}
						SharedPreferencesUtil.remove("key_audio_last_data");
					}
				}
			}
		});
		mPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (mBufferProcess != percent && NetUtils.isNetConnected()) {
					mBufferProcess = percent;
				}
			}
		});

		mPlayer.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				KPLog.w("MediaPlayer onError: what-" + what + " extra-" + extra);
				// Post-increment lets counts 0 through 5 retry, so the seventh error is reported;
				// returning true marks the error handled, so the completion listener is not called
				// for it.
				if (mMPErrorTimes++ <= MP_ERROR_RETRY_TIMES) {
					mEventHandler.sendEmptyMessage(EventHandler.MSG_MPERROR);
				} else {
					isPlaying = false;
					if (mListener != null) {
						mListener.onError(what);
					}
					reportError(what, extra);
				}
				return true;
			}
		});

		mPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				if (mListener != null) {
					mListener.onPlayTime(mp.getCurrentPosition());
				}
			}
		});
		mPlayer.setLooping(false);
	}

	private void reportError(int errorCode, int impl_err) {
		if (mDataSource != null && mDataSource.getPlayItem() != null && mDataSource.getPlayItem().getId() <= 0) {
		}
	}

	private void setMediaPlayerDataSource() {
		setMediaPlayerDataSource(false);
	}

	private void setMediaPlayerDataSource(boolean isFourceReCreatFD) {
		if (mPlayer != null && mDataSource != null) {
			try {
				// Stop and reset return the player to idle so a new descriptor can be set; prepare
				// blocks the handler thread. A null descriptor leaves the player reset and
				// unprepared.
				mPlayer.stop();
				mPlayer.reset();
				FileDescriptor dataSourceFD = mDataSource.getFD(isFourceReCreatFD);
				if (dataSourceFD != null) {
					mPlayer.setDataSource(dataSourceFD);
					mPlayer.prepare();
					mTimeWhenSetToPlayer = mDataSource.getBufferTime();
					if (mListener != null && mDataSource.isGetFullData()) {
						mListener.onGetTotalTime(mPlayer.getDuration());
					}
				}
			} catch (IllegalArgumentException e) {
				KPLog.w(e);
			} catch (IllegalStateException e) {
				KPLog.w(e);
			} catch (IOException e) {
				KPLog.w(e);
			}
		}
	}

	private void seekLogic(int aPosition) {
		int iTargetTime = aPosition;
		// Targets beyond the total time are ignored; others are clamped to the buffer minus the
		// margin, e.g. 50000 buffered turns 48000 into 46000.
		if (mDataSource != null && iTargetTime <= mDataSource.getTotalTime()) {
			int iBufferDuration = mDataSource.getBufferTime();
			if (iTargetTime >= iBufferDuration - OPERATE_TIME_BUFFER) {
				KPLog.i("Randy", "refix time");
				iTargetTime = iBufferDuration - OPERATE_TIME_BUFFER;
			}
			if (mTimeWhenSetToPlayer <= 0) {
				if (mListener != null) {
					mListener.onPlayTime(iTargetTime);
				}
			} else {
				// A target past what the player was given triggers a new descriptor; if the
				// buffered snapshot changed, the seek is recomputed against it, else it seeks
				// directly.
				if (isSpecialMobile && iTargetTime > mTimeWhenSetToPlayer - OPERATE_TIME_BUFFER) {
					int iLastSetTime = mTimeWhenSetToPlayer;
					setMediaPlayerDataSource();
					if (mTimeWhenSetToPlayer != iLastSetTime) {
						seekLogic(iTargetTime);
					} else {
						mPlayer.seekTo(iTargetTime);
					}
				} else {
					mPlayer.seekTo(iTargetTime);
					KPLog.i("Randy", "DO Seek for normal");
				}
				// Restores the requested play or pause state, since a seek can follow a reset that
				// left the player stopped.
				if (isPlaying) {
					mPlayer.start();
				} else {
					mPlayer.pause();
				}
			}
		}
	}

	private void stopAndReset() {
		// Dropping pending messages also stops the polling loop until setDataSource is called
		// again.
		mEventHandler.removeCallbacksAndMessages(null);
		isLoadedData = false;
		isPlaying = false;
		isPrepare = false;
		isPauseing = false;
		mBufferProcess = 0;
		mLoopErrorCount = 0;
		mTimeWhenSetToPlayer = 0;
		mMPErrorTimes = 0;
		mPlayingTime = 0;
		try {
			mPlayer.stop();
		} catch (Exception e) {
			KPLog.w(e);
		}
		if (mDataSource != null) {
			// The source is destroyed and dropped, so a new one must be set before playing.
			mDataSource.destory();
			mDataSource = null;
		}

	}

	private void reloadBuffer() {
		// A positive error code with a network connection restarts loading from scratch.
		if (mDataSource != null && (mDataSource.getErrorCode() > 0)) {
			if (NetUtils.isNetConnected()) {
				mDataSource.destory();
				mDataSource.loadData();
			}
		}
	}

	@Override
	public DataSource getDataSource() {
		return mDataSource;
	}

	@Override
	public boolean isPauseing() {
		// True only after a pause took effect; cleared by start and reset.
		return isPauseing;
	}
}
