/*
 * Plays one short audio source at a time through a single lazily created shared MediaPlayer.
 * start() reuses the player after stopping and resetting it, or makes a new one if release() has
 * cleared it. If the source cannot be set, the player is released and nulled, so the next start()
 * builds a fresh one. pause() and stop() act only while audio is playing.
 */
package com.telsarel.babyting.sound;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class AudioTipPlayer {
	private MediaPlayer mMedia;
	private static AudioTipPlayer player;

	public static AudioTipPlayer getInstance() {
		if (player == null) {
			player = new AudioTipPlayer();
		}
		return player;
	}

	public MediaPlayer getmMedia() {
		return mMedia;
	}

	public void setmMedia(MediaPlayer mMedia) {
		this.mMedia = mMedia;
	}

	private AudioTipPlayer() {
		if (mMedia == null) {
			mMedia = new MediaPlayer();
		}
	}

	public void start(String dataSource) {
		if (mMedia == null) {
			mMedia = new MediaPlayer();
		} else {
			// stop() followed by reset() returns the player to the idle state, which
			// setDataSource() requires when the player was used before.
			mMedia.stop();
			mMedia.reset();
		}

		try {
			mMedia.setDataSource(dataSource);
		} catch (IllegalArgumentException e) {
			release();
			e.printStackTrace();
			return;
		} catch (IllegalStateException e) {
			release();
			e.printStackTrace();
			return;
		} catch (IOException e) {
			release();
			e.printStackTrace();
			return;
		}
		// 是否循环播放
		mMedia.setLooping(false);
		// 设置音轨
		mMedia.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mMedia.prepare();
		} catch (IllegalStateException e) {

		} catch (IOException e) {

		}
		mMedia.start();
	}

	public void pause() {
		if (mMedia != null && mMedia.isPlaying()) {
			mMedia.pause();
		}
	}

	public void stop() {
		if (mMedia != null && mMedia.isPlaying()) {
			mMedia.stop();
		}
	}

	public void release() {
		if (mMedia != null) {
			mMedia.stop();
			mMedia.release();
			mMedia = null;
		}
	}
}
