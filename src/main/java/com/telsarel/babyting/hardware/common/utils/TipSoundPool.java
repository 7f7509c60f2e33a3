/*
 * Plays tip sounds one at a time through a single MediaPlayer, looking paths up by integer id in a
 * map filled by loadLongAudio. Each play stops and resets the player before setting a new source,
 * and the player's completion is passed on to the listener from setListener. releaseLongAudio
 * leaves the player null, so it must be the last call.
 */
package com.telsarel.babyting.hardware.common.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.telsarel.babyting.utils.KPLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于播放tips的声音，使用普通的播放器，而非sound池。
 *
 */
public class TipSoundPool {
	private MediaPlayer mediaPlayer;
	private Map<Integer, String> pathMap;
	private OnSoundPlay listener;

	public interface OnSoundPlay {
		void onSoundPlayEnd();
	}

	public TipSoundPool() {
		mediaPlayer = new MediaPlayer();
		pathMap = new HashMap<Integer, String>();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onListener();
			}
		});
	}

	private void onListener() {
		if (listener != null) {
			listener.onSoundPlayEnd();
		}
	}

	public void setListener(OnSoundPlay ll) {
		this.listener = ll;
	}

	/** 加载一个音频文件，该方法只是记录文件路径 */
	public void loadLongAudio(int i, String path) {
		if (pathMap.containsKey(i) == false) {
			pathMap.put(i, path);
		}
	}

	public void loadLongAudio(int[] tips, String path) {
		for (int i : tips) {
			// Each path is prefix, id and ".mp3", e.g. prefix "/tips/" with id 3 gives
			// "/tips/3.mp3"; ids already loaded keep their first path.
			loadLongAudio(i, path + i + ".mp3");
		}
	}

	public void stopLongAudio() {
		synchronized(this) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				// Reset returns the player to idle, the state setDataSource needs before a new
				// file can be set.
				mediaPlayer.reset();
			} catch(Exception e) {
				KPLog.w(e);
			}
		}
	}

	public void releaseLongAudio() {
		synchronized(this) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void unLoadLongAudio() {
		pathMap.clear();
	}

	public void playLongAudio(int i) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		synchronized(this) {
			if (pathMap.containsKey(i) == true && pathMap.get(i) != null) {
				// The lock is re-entrant, so stopLongAudio does not block here; setup and prepare
				// errors reach the caller, while the path variant below ignores them.
				stopLongAudio();
				mediaPlayer.setDataSource(pathMap.get(i));
				mediaPlayer.prepare();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.start();
			}
		}
	}

	/** 播放音频并且路径已知 */
	public void playLongAudio(String path) {
		synchronized(this) {
			stopLongAudio();
			try {
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.start();
			} catch(Exception e) {
			}
		}
	}
}
