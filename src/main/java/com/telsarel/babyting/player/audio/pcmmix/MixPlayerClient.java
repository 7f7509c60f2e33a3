/*
 * Wraps a PlayerMediaPlayer as an AudioClient that plays items through a MixDataSource, so
 * playback can start while the mix is still being written. play builds a fresh data source for
 * each item and hands it to the player. The other controls check the player's state before they
 * forward to it. reset clears only the item and the source, and the player and listener remain.
 */
package com.telsarel.babyting.player.audio.pcmmix;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioPlayer;
import com.telsarel.babyting.player.audio.AudioPlayerListener;
import com.telsarel.babyting.player.audio.DataSource;
import com.telsarel.babyting.player.audio.android.PlayerMediaPlayer;

public class MixPlayerClient implements AudioClient {
	private AudioPlayer mPlayer = null;
	private PlayItem mPlayItem = null;
	private DataSource mDataSource = null;
	private AudioPlayerListener mListener = null;
	private int mClientType = 1;
	private Object mTag = null;

	public MixPlayerClient() {
		this.mPlayer = new PlayerMediaPlayer(BabyTingApplication.APPLICATION);
	}

	@Override
	public void play(PlayItem aItem, boolean needBuffer, boolean isPlayNow) {
		this.mPlayItem = aItem;
		// The item is stored before this check, so a null item clears the current item and leaves
		// the player untouched.
		if (mPlayItem != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			this.mDataSource = new MixDataSource(mPlayItem);
			mPlayer.setDataSource(mDataSource);
			if (isPlayNow) {
				mPlayer.start();
			}
		}
	}

	@Override
	public void seekTo(int aPosition) {
		mPlayer.seekTo(aPosition);
	}

	@Override
	public void start() {
		// Reattaches the kept source when the player has none, then starts only if the player is
		// not already playing.
		if (mPlayer.getDataSource() == null && mDataSource != null) {
			mPlayer.setDataSource(mDataSource);
		}
		if (!mPlayer.isPlaying()) {
			mPlayer.start();
		}
	}

	@Override
	public void stop(boolean isCallBackComplete) {
		if (mPlayer.isPlaying() || mPlayer.isPauseing()) {
			mPlayer.stop();
		}
		// onComplete(false) is sent whenever the caller asks for it, even if the player was
		// already stopped.
		if (isCallBackComplete && mListener != null) {
			mListener.onComplete(false);
		}
	}

	@Override
	public void pause() {
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	@Override
	public int getDuration() {
		return mPlayer.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return mPlayer.getCurrentPosition();
	}

	@Override
	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	@Override
	public PlayItem getCurItem() {
		return mPlayItem;
	}

	@Override
	public void setTag(Object aSaveData) {
		this.mTag = aSaveData;
	}

	@Override
	public Object getTag() {
		return mTag;
	}

	@Override
	public boolean isLoading() {
		return mPlayer.isLoading();
	}

	@Override
	public int getBufferTime() {
		return mDataSource != null ? mDataSource.getBufferTime() : 0;
	}

	@Override
	public void setListener(AudioPlayerListener aListener) {
		// The listener is kept here for the stop callback and is also handed to the player for its
		// own events.
		AudioPlayer player = this.mPlayer;
		this.mListener = aListener;
		player.setPlayerListener(aListener);
	}

	@Override
	public void setType(int aType) {
		this.mClientType = aType;
	}

	@Override
	public int getType() {
		return mClientType;
	}

	@Override
	public void setSmartBarListener(AudioPlayerListener aListener) {
	}

	@Override
	public void reset() {
		this.mPlayItem = null;
		this.mDataSource = null;
	}

	@Override
	public boolean isPauseing() {
		return this.mPlayer.isPauseing();
	}
}
