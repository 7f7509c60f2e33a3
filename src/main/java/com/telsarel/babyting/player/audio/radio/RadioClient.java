/*
 * Plays an item's stream address with one Android MediaPlayer at a time. play() releases the old
 * player and sets the item, then prepare() builds a new player and connects asynchronously.
 * onPrepared starts playback only if isWantPlay is set. Pause, completion and error each release
 * the player, so the next start() reconnects through prepare(). The flags isPreparing, isPrepared
 * and isBuffering belong to the current mPlayer and are reset together in releasePlayer. Every
 * event goes to the client listener first, then to the smart bar listener.
 */
package com.telsarel.babyting.player.audio.radio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioPlayer;
import com.telsarel.babyting.player.audio.AudioPlayerListener;
import com.telsarel.babyting.utils.KPLog;

/**
 * 直播电台播放器：用 MediaPlayer 直接播放 LiveRadio 的直播流地址。直播流没有时长，不能拖动；
 * 暂停会断开直播流，再开始时从当前直播处重新连接。回调依次转给客户端和 smart bar 的监听。
 */
public class RadioClient implements AudioClient, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

	/**
	 * Non-null from prepare() until releasePlayer(); each connection gets a new MediaPlayer.
	 */
	private MediaPlayer mPlayer = null;
	private PlayItem mPlayItem = null;

	private AudioPlayerListener mListener = null;
	private AudioPlayerListener mSmartBarListener = null;

	private int mClientType = AudioClient.CLIENT_KEY_RADIO;
	private Object mTag = null;

	/** 正在连接直播流 */
	private boolean isPreparing = false;
	/** 直播流已连接，可以播放 */
	private boolean isPrepared = false;
	/** 播放中缓冲 */
	private boolean isBuffering = false;
	/** 连接完成后是否开始播放 */
	private boolean isWantPlay = false;
	/**
	 * Set only by pause(). play, start, stop and onPrepared's start clear it, while onCompletion
	 * and onError leave it as it is.
	 */
	private boolean isPauseing = false;

	@Override
	public void play(PlayItem aItem, boolean needBuffer, boolean isPlayNow) {
		// The old connection is dropped first, so even a null item leaves no player running.
		releasePlayer();
		isPauseing = false;
		mPlayItem = aItem;
		// A null item only clears the current item, as AudioClientMediaPlayer does.
		if (mPlayItem == null) {
			return;
		}
		KPLog.i("RadioClient", "play  " + aItem.getItemName());
		for (AudioPlayerListener iListener : listeners()) {
			iListener.onSetPlayItem(aItem);
		}
		// With isPlayNow false only the item is set. A later start() finds neither isPrepared nor
		// isPreparing set and calls prepare().
		isWantPlay = isPlayNow;
		if (isPlayNow) {
			prepare();
		}
	}

	/**
	 * 连接直播流；连接完成后在 onPrepared 中按 isWantPlay 决定是否开始播放
	 */
	private void prepare() {
		String iUrl = mPlayItem.getResUrl();
		// An empty or null address reports ERROR_NULL_DATASOURCE and creates no player, so mPlayer
		// stays null.
		if (TextUtils.isEmpty(iUrl)) {
			for (AudioPlayerListener iListener : listeners()) {
				iListener.onError(AudioPlayer.ERROR_NULL_DATASOURCE);
			}
			return;
		}
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.setOnInfoListener(this);
			mPlayer.setDataSource(iUrl);
			mPlayer.prepareAsync();
			// Set only after prepareAsync returns, so if setDataSource throws the flag stays false
			// and the catch releases the half-built player.
			isPreparing = true;
			for (AudioPlayerListener iListener : listeners()) {
				iListener.onLoading();
			}
		} catch (Exception e) {
			KPLog.w(e);
			releasePlayer();
			for (AudioPlayerListener iListener : listeners()) {
				iListener.onError(AudioPlayer.ERROR_MEDIAPLAYER_ERROR);
			}
		}
	}

	private void releasePlayer() {
		isPreparing = false;
		isPrepared = false;
		isBuffering = false;
		if (mPlayer != null) {
			try {
				mPlayer.release();
			} catch (Exception e) {
				KPLog.w(e);
			}
			mPlayer = null;
		}
	}

	private AudioPlayerListener[] listeners() {
		if (mListener == null && mSmartBarListener == null) {
			// A new array on each call, client listener first; with neither listener set, the
			// callers' loops run zero times.
			return new AudioPlayerListener[0];
		} else if (mListener == null) {
			return new AudioPlayerListener[]{mSmartBarListener};
		} else if (mSmartBarListener == null) {
			return new AudioPlayerListener[]{mListener};
		}
		return new AudioPlayerListener[]{mListener, mSmartBarListener};
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Drops a callback from a player that is no longer the current one, so a stale connection
		// cannot start playback.
		if (mp != mPlayer) {
			return;
		}
		isPreparing = false;
		isPrepared = true;
		if (isWantPlay) {
			mPlayer.start();
			isPauseing = false;
			for (AudioPlayerListener iListener : listeners()) {
				iListener.onStart();
			}
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			isBuffering = true;
			for (AudioPlayerListener iListener : listeners()) {
				iListener.onLoading();
			}
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			isBuffering = false;
			for (AudioPlayerListener iListener : listeners()) {
				iListener.onStart();
			}
		}
		// Returning false marks the info as not handled here; the two buffering events only update
		// the flag and tell the listeners.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The station closed the stream.
		releasePlayer();
		// Cleared so nothing starts by itself. The next start() reconnects through prepare(),
		// because releasePlayer left both connection flags false.
		isWantPlay = false;
		for (AudioPlayerListener iListener : listeners()) {
			iListener.onComplete(true);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		KPLog.w("RadioClient onError: what-" + what + " extra-" + extra);
		releasePlayer();
		isWantPlay = false;
		for (AudioPlayerListener iListener : listeners()) {
			// The listeners get MediaPlayer's what code, not an AudioPlayer error constant; extra
			// is only logged.
			iListener.onError(what);
		}
		// Handled, so MediaPlayer does not call onCompletion as well.
		return true;
	}

	@Override
	public PlayItem getCurItem() {
		return mPlayItem;
	}

	@Override
	public void start() {
		if (mPlayItem == null) {
			return;
		}
		isWantPlay = true;
		isPauseing = false;
		// There are three cases. When connected, playback starts at once unless it is already
		// playing. When idle, it connects. While connecting, only isWantPlay is set, so onPrepared
		// starts playback.
		if (isPrepared) {
			if (!mPlayer.isPlaying()) {
				mPlayer.start();
				for (AudioPlayerListener iListener : listeners()) {
					iListener.onStart();
				}
			}
		} else if (!isPreparing) {
			prepare();
		}
	}

	@Override
	public void pause() {
		// Nothing is connected or connecting, so no onPause is sent and isPauseing is left
		// unchanged.
		if (mPlayer == null) {
			return;
		}
		// A paused live stream falls behind, so the connection is dropped and start() joins the
		// stream again where it is live.
		isWantPlay = false;
		releasePlayer();
		// Set after releasePlayer, which does not touch it, so isPauseing() reports true while
		// mPlayer is null.
		isPauseing = true;
		for (AudioPlayerListener iListener : listeners()) {
			iListener.onPause();
		}
	}

	@Override
	public void stop(boolean isCallBackComplete) {
		releasePlayer();
		isWantPlay = false;
		isPauseing = false;
		// With false, the stream is dropped without telling the listeners.
		if (isCallBackComplete) {
			for (AudioPlayerListener iListener : listeners()) {
				iListener.onComplete(false);
			}
		}
	}

	/**
	 * Only the item is cleared; the stream is not stopped.
	 */
	@Override
	public void reset() {
		mPlayItem = null;
	}

	@Override
	public boolean isPauseing() {
		return isPauseing;
	}

	@Override
	public boolean isPlaying() {
		// releasePlayer clears isPrepared together with mPlayer, so the flag guards the
		// dereference.
		return isPrepared && mPlayer.isPlaying();
	}

	@Override
	public boolean isLoading() {
		return isPreparing || isBuffering;
	}

	/**
	 * A live stream has no buffered length to report.
	 */
	@Override
	public int getBufferTime() {
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		// Returns 0 while connecting or after release, when mPlayer may be null.
		return isPrepared ? mPlayer.getCurrentPosition() : 0;
	}

	/**
	 * A live stream has no duration.
	 */
	@Override
	public int getDuration() {
		return 0;
	}

	/**
	 * A live stream cannot seek.
	 */
	@Override
	public void seekTo(int seekTime) {
	}

	@Override
	public void setListener(AudioPlayerListener aListener) {
		mListener = aListener;
	}

	@Override
	public void setSmartBarListener(AudioPlayerListener aListener) {
		mSmartBarListener = aListener;
	}

	@Override
	public int getType() {
		return mClientType;
	}

	@Override
	public void setType(int aType) {
		mClientType = aType;
	}

	@Override
	public void setTag(Object aTag) {
		// Kept for callers; nothing in this class reads it.
		mTag = aTag;
	}

	@Override
	public Object getTag() {
		return mTag;
	}
}
