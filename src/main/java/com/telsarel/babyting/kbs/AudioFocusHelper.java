/*
 * Reacts to system audio focus changes for the player owned by MediaPlayerService: losses pause or
 * duck playback, and a later gain undoes them. lastFocusState records which loss this helper acted
 * on, and KBSActivity.isPause is updated with each pause and resume. requestFocus and abandonFocus
 * register and unregister this listener for music-stream focus.
 */
package com.telsarel.babyting.kbs;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	public static int INVALID_FOCUS_STATE = -999;
	
	/** 上次音频焦点状态 */
	int lastFocusState = INVALID_FOCUS_STATE;
	
	/** 当前音频焦点状态 */
	int focusState = INVALID_FOCUS_STATE;
	AudioManager mAudioManager;
	MediaPlayerService mpm;
	
	public AudioFocusHelper(MediaPlayerService mediaplayerService) {
		mpm = mediaplayerService;
		mAudioManager = (AudioManager) mpm.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public boolean requestFocus() {
		// Returns true only when the request is granted; any other result gives false.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(this, 
				AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
	}
	
	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this);
	}
	
	public int getFocusState() {
		return focusState;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		MediaPlayer mMediaPlayer = mpm.getMediaPlayer();
		if (mMediaPlayer == null)
			return;
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				// A loss is recorded only when it found the player playing, so a gain resumes
				// playback or restores volume only for playback this helper interrupted.
				switch (lastFocusState) {
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
						if (mMediaPlayer != null) {
							mMediaPlayer.setVolume(1.0f, 1.0f);
						}
						break;
		
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
						if (mMediaPlayer != null) {
							mMediaPlayer.start();
							KBSActivity.isPause = false;
						}
						break;
		
					case AudioManager.AUDIOFOCUS_LOSS:
						if (mMediaPlayer != null) {
							mMediaPlayer.start();
							KBSActivity.isPause = false;
						}
						break;
										
				}
				
				// Reset after every gain so that a later gain cannot repeat the same resume.
				lastFocusState = INVALID_FOCUS_STATE;
				break;
				
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				if (mMediaPlayer.isPlaying()) {
					// Ducking lowers both channels to a tenth of full volume instead of pausing.
					mMediaPlayer.setVolume(0.1f, 0.1f);
					lastFocusState = focusChange;
				}
				break;
				
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					KBSActivity.isPause = true;
					lastFocusState = focusChange;
				}
				break;
				
			case AudioManager.AUDIOFOCUS_LOSS:
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					KBSActivity.isPause = true;
					lastFocusState = focusChange;
				}
				break;
				
			default:
				break;
		}
	}
}
