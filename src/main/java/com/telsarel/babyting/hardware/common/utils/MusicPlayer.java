/*
 * Background music player that runs every MediaPlayer operation on its own HandlerThread. Public
 * methods only post a message, and the callback handles them one at a time in the order sent, so
 * the player and file stream are touched only on that thread. A typical run is musicPrepare with a
 * file path, then musicStart. Pause rewinds to the start, reset drops the player so a new path can
 * be prepared, and playerRelease frees everything and ends the thread.
 */
package com.telsarel.babyting.hardware.common.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 功能: 背景音乐播放
 */
public class  MusicPlayer {

	/**
	 * Started in the constructor; each instance owns one thread.
	 */
	private HandlerThread handlerThread = new HandlerThread("backMusicThread");

	private MediaPlayer mediaPlayer;

	private FileInputStream input;

	public static final int PREPARE = 0;
	public static final int STOP = 1;
	public static final int START = 2;
	public static final int RELEASE = 3;
	public static final int RESET = 4;
	public static final int PAUSE = 5;

	public MusicPlayer(){
		handlerThread.start();
		// The handler is bound to the worker looper, so callback runs there and not on the
		// caller's thread.
		mHandler = new Handler(handlerThread.getLooper(),callback);

	}

	public void musicStart(){
		mHandler.sendMessage(mHandler.obtainMessage(START));
	}

	public void musicPrepare(String filesPath){
		// The path travels in msg.obj and is read back as a String in the callback.
		mHandler.sendMessage(mHandler.obtainMessage(PREPARE,filesPath));
	}

	public void musicStop(){
		mHandler.sendMessage(mHandler.obtainMessage(STOP));
	}
	public void musicRESET(){
		mHandler.sendMessage(mHandler.obtainMessage(RESET));
	}

	public void playerRelease(){
		mHandler.sendMessage(mHandler.obtainMessage(RELEASE));
	}

	private void start(){
		if(null != mediaPlayer){
			mediaPlayer.start();
		}
	}
	public void musicPauseAndSeekto0(){
		mHandler.sendMessage(mHandler.obtainMessage(PAUSE));
	}
	private  void pauseAndSeekto0(){
		// Acts only while the player is playing; a paused or stopped player is left where it is.
		if(null != mediaPlayer&&mediaPlayer.isPlaying()){
			mediaPlayer.pause();
			mediaPlayer.seekTo(0);
		}
	}

	private void stop(){
		// The player is kept after stop, and MediaPlayer needs prepare again before start, which a
		// following PREPARE provides.
		if(null != mediaPlayer&&mediaPlayer.isPlaying()){
			mediaPlayer.stop();
		}
		if(null!=input){
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void release(){
		if(null != mediaPlayer){
			if(mediaPlayer.isPlaying()){
				mediaPlayer. stop();
			}
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if(null!=input){
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// After this the looper exits, so messages posted later are never handled and the instance
		// cannot be reused.
		handlerThread.quit();

	}

	/**
	 * Releases the player so that the next PREPARE sets the data source again.
	 */
	private void reset(){
		if(null != mediaPlayer){
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if(null!=input){
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void initMediaPlayer(String musicPath){
		// An existing player is reused as it is: prepare("a") then prepare("b") without a RESET in
		// between re-prepares source a.
		if(null == mediaPlayer){
			mediaPlayer = new MediaPlayer();
			try {
				input = new FileInputStream(musicPath);
				FileDescriptor fd = input.getFD();
				mediaPlayer.setDataSource(fd);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			} catch (IOException e) {
				e.printStackTrace();
				// On an open failure the player is dropped, so a later START finds null and does
				// nothing.
				mediaPlayer.release();
				mediaPlayer = null;
				return;
			}

		}
		try {
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			// prepare blocks, which only holds up the worker thread; looping makes the track
			// repeat until it is stopped.
			mediaPlayer.prepare();
			mediaPlayer.setLooping(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 在线程里面操作
	 */
	Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what){
				case PREPARE:
					String filesPath = (String) msg.obj;
					initMediaPlayer(filesPath);
					break;
				case START:
					start();
					break;
				case STOP:
					stop();
					break;
				case RELEASE:
					release();
					break;
				case RESET:
					reset();
					break;
				case PAUSE:
					pauseAndSeekto0();
					break;
				default:
					break;
			}
			// Returning false lets the Handler's own handleMessage run as well; the plain Handler
			// used here does nothing in it.
			return false;
		}
	};

	private Handler mHandler;

}
