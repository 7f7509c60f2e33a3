/*
 * Records microphone audio as 16 kHz mono 16-bit PCM, optionally changes the voice with KPSound,
 * saves it to a file and then plays that file back, each stage on its own HandlerThread. The
 * record thread puts copies of non-silent slices into an unbounded blocking queue. It starts the
 * write thread once, on the first such slice, and the writer drains the queue into the file. When
 * the writer finishes without a cancel it posts the file path to a play thread, which is created
 * on first use. The volatile flags isRecordRun and isCancelRecord, set by the caller, end both
 * loops. Scene parameters are static and are read when writing begins. Listener callbacks run on
 * these worker threads, not the caller's.
 */
package com.telsarel.babyting.hardware.accents;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.telsarel.babyting.hardware.common.utils.FileUtils;
import com.telsarel.babyting.hardware.common.utils.KPSound;
import com.telsarel.babyting.hardware.common.utils.SoundManager;
import com.telsarel.babyting.utils.KPLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 音效管理类<br />
 * 录音并根据录音场景播放不同的音效,本管理类内部会自动启动录音线程与播放线程
 *
 */
public class AccentsManage {
	/**
	 * 音效场景
	 *
	 */
	public static enum AccentsScene {
		// 播放普通录音
		NONE,
		//魔性转音
		MONSTER,
		//喵比调音
		CAT,
		//变形金刚调音
		TRANSFORMERS,
		//宝宝调音
		BABY
	}
	
	/**
	 * 音效场景监听器
	 * 监听录音开始与结束
	 */
	public static interface RecorderListener {
		/**
		 * 当录音准备时调用,此时还没发生音频数据读取操作
		 * 此监听器包含声波幅度的检测,使用时请保证主线程没有大量的实时的
		 * UI绘制操作,否则会有声波绘制的卡顿感
		 * 
		 */
		public void onRecorderPrepare();
		/**
		 * 当录音正式开始调用，此时开始读取音频数据
		 * 此监听器包含声波幅度的检测,使用时请保证主线程没有大量的实时的
		 * UI绘制操作,否则会有声波绘制的卡顿感
		 * 
		 */
		public void onRecorderStart();
		/**
		 * 当每段录音结束后会调用此方法
		 * 注意!此处每次返回的是一段录音数据的平均幅度,并非实时的
		 * 声波幅度
		 * 此监听器包含声波幅度的检测,使用时请保证主线程没有大量的实时的
		 * UI绘制操作,否则会有声波绘制的卡顿感
		 * @param volume 一段录音数据的平均幅度
		 * 
		 */
		public void onRecorderSilceEnd(final int volume);
		/**
		 * 当录音真正结束时调用
		 * 此监听器包含声波幅度的检测,使用时请保证主线程没有大量的实时的
		 * UI绘制操作,否则会有声波绘制的卡顿感
		 */
		public void onRecorderEnd();
		
		/**
		 * 当录音被取消时调用
		 */
		public void onRecorderCancel();
		
		/**
		 * 有错误信息报告时调用
		 * @param err 对应信息
		 */
		public void onRecorderError(final String err);
	}
	
	/**
	 * Sample rate in Hz, shared by recording, voice processing and playback.
	 */
	private static int FREQUENCY = 16000;
	//音频通道(单声道)
	private static int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
	//音频格式 
	private static int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	//每一次读取audioRecord的长度
	private static int BUFFER_SIZE = AudioRecord.getMinBufferSize(FREQUENCY, CHANNEL, ENCODING);
	//录音队列
	private BlockingQueue<short[]> recordQueue = new LinkedBlockingQueue<short[]>();
	/**
	 * Created and released inside each record() run; null between runs.
	 */
	private AudioRecord audioRecord = null;
	/**
	 * Written by the caller's thread and read on the record and write threads, hence volatile.
	 * startRecord() sets it back to true each time it starts.
	 */
	private volatile boolean isRecordRun = true;
	//读取录音的线程
	private HandlerThread recordThread = new HandlerThread("AccentsManage Record Thread");
	//录音线程的Handler
	private AccentsHandler recordHandler = null;
	//写文件的线程，同时调用soundTouch模块进行变声处理
	private HandlerThread accentsThread = new HandlerThread("AccentsManage ACCENTS Thread");
	/**
	 * Runs write(), through either the HANDLE_ACCENTS or the HANDLE_ONLY_WRITE message.
	 */
	private AccentsHandler accentsHandler = null;
	//播放线程
	private HandlerThread playThread = null;
	/**
	 * Created together with playThread on the first sendPlayMsg().
	 */
	private AccentsHandler playHandler = null;
	//从录音队列中等待取数据的时间
	private final static long TIME_WAIT_RECORDING = 100;
	//录音、转音、播放、仅写文件的消息类型
	private final static byte HANDLE_RECORD = 0, HANDLE_ACCENTS = 1, HANDLE_PLAY = 2, HANDLE_ONLY_WRITE = 3;
	//音效处理模块
	private KPSound soundtouch = new KPSound();
	//录音文件保存路径
	private volatile String path = null;
	
	//使用当前的音效场景
	private static AccentsScene currentScene = AccentsScene.NONE; 
	//监听录音开启与结束
	private RecorderListener listener = null;
	//是否已经取消录音
	private volatile boolean isCancelRecord = false;
	
	/**
	 * Semitone shift handed to KPSound; setAccentsScene overwrites it for every scene but NONE.
	 */
	private static int PITCH = 10;
	
	private static float RATE = -0.7f;
	
	private static float TEMPO = 0.5f;
	
	/**
	 * 设置音效场景及对应的变声参数
	 */
	public static void setAccentsScene(AccentsScene scene) {
		// NONE leaves the previous PITCH, RATE and TEMPO in place; they go unused because record()
		// then posts a plain write.
		currentScene = scene;
		if(scene == AccentsScene.MONSTER) {//怪兽调音
			PITCH = 1;
			RATE = -40;
			TEMPO = 0.0f;
		} else if(scene == AccentsScene.CAT) {//喵比调音
			PITCH = 8;
			RATE = 0;
			TEMPO = 0.0f;
			
		} else if(scene == AccentsScene.TRANSFORMERS){//变形金刚调音
			PITCH = 0;
			RATE = -40;
			TEMPO = 10f;
		} else if(scene == AccentsScene.BABY) {//宝宝调音
			PITCH = 0;
			RATE = 60;
			TEMPO = 0.0f;
		}
	}
	
	/**
	 * The record and write threads start at construction; the play thread waits until there is
	 * something to play.
	 */
	public AccentsManage(final RecorderListener listener) {
		this.listener = listener;
		recordThread.start();
		recordHandler = new AccentsHandler(recordThread.getLooper(), this);
		accentsThread.start();
		accentsHandler = new AccentsHandler(accentsThread.getLooper(), this);
	}
	
	public AccentsManage() {
		this(null);
	}
	
	/**
	 * 开始录音，本方法只是启动了读录音的线程，并不会进行其他处理
	 */
	public void startRecord() {
		// Runs on the caller's thread, before the record thread does any work.
		if(listener != null)  {
			listener.onRecorderPrepare();
		}
		// Both flags are reset before posting, because the loops in record() and write() stop on
		// the values left by a previous stop or cancel.
		isRecordRun = true;
		isCancelRecord = false;
		recordHandler.sendEmptyMessage(HANDLE_RECORD);
	}
	
	/**
	 * 停止录音，本方法只是设置停止标志，所以不能立即结束，
	 * 写文件线程会处理完缓存的录音队列后结束
	 */
	public void stopRecording() {
		isRecordRun = false;
		// Also drops a start request that is still queued and has not begun.
		recordHandler.removeMessages(HANDLE_RECORD);
	}
	
	/**
	 * 取消录音,该方法会立即取消录音
	 */
	public void cancelRecording() {
		// The cancel flag is set before the run flag is cleared, so a writer that leaves its loop
		// at once still sees the cancel, deletes the file and skips playback.
		isCancelRecord = true;
		stopRecording();
	}
	
	/**
	 * 关闭释放所有资源
	 */
	public void close() {
		// HandlerThread.quit drops queued messages, and the flags set here end any loop still
		// running.
		cancelRecording();
		recordHandler.removeMessages(HANDLE_RECORD);
		accentsHandler.removeMessages(HANDLE_ONLY_WRITE);
		accentsHandler.removeMessages(HANDLE_ACCENTS);
		recordThread.quit();
		accentsThread.quit();
		if(playThread != null) {
			playHandler.removeMessages(HANDLE_PLAY);
			playThread.quit();
		}
		listener = null;
	}
	
	/**
	 * 发送播放录音消息
	 */
	private void sendPlayMsg() {
		// Only the write thread calls this, so the lazy creation happens on one thread.
		if(playThread == null) {
			playThread = new HandlerThread("AccentsManage play Tread");
			playThread.start();
			playHandler = new AccentsHandler(playThread.getLooper(), this);
		}
		// The path goes inside the message, so a later write() that changes the field does not
		// alter which file is played.
		final Message message = playHandler.obtainMessage(HANDLE_PLAY, path);
		playHandler.sendMessage(message);
	}
	
	/**
	 * 录音，把读取的数据放入录音队列
	 */
	private void record() {
		KPLog.d("=============录音开始=================");
		// Stays true until the writer is posted; in finally it also decides who reports the end,
		// because a started writer reports it itself.
		boolean isWrite = true;
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, FREQUENCY, CHANNEL, ENCODING, BUFFER_SIZE);		
			final short[] buffer = new short[BUFFER_SIZE];
			if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
				if(listener != null)  {
					listener.onRecorderStart();
				}
				audioRecord.startRecording();
				//在isRecordRun为true时持续读取录音数据
				while (isRecordRun) {
					final int len = audioRecord.read(buffer, 0, buffer.length);
					// A negative error code also gets past this test, but the sum loop then never
					// runs, ll stays 0 and the slice is skipped.
					if (len != 0) {
						long ll = 0;
						for (int i = 0; i < len; ++i) {
							ll += buffer[i];
						}
						// Slices whose signed samples sum to zero are dropped; all zeros do, and
						// so do samples 5 and -5.
						if (ll == 0) {
							continue;
						}
						// Absolute mean of the signed samples: 100, -40 and 60 give ll = 120 and
						// len = 3, so volume is 40.
						final int volume = (int) Math.abs((ll / len));
						if(listener != null)  {
							listener.onRecorderSilceEnd(volume);
						}
						KPLog.d("====" + volume);
						// The buffer is reused on the next read, so the queue gets its own copy.
						final short[] temp = new short[len];
						System.arraycopy(buffer, 0, temp, 0, len);
						//录音队列是线程安全的，所以有线程处理多个小录音加到队列上即可
						recordQueue.add(temp);
						// The writer is posted only after the queue holds data, and only once per
						// recording.
						if (isWrite) {
							isWrite = false;
							if(currentScene == AccentsScene.NONE) {
								//如果没有进行音效处理，则直接写文件
								accentsHandler.sendEmptyMessage(HANDLE_ONLY_WRITE);
							} else {
								//如果进行音效处理，则会使用soundTouch模块进行处理，最终也是会写文件
								accentsHandler.sendEmptyMessage(HANDLE_ACCENTS);
							}
						}
					}
				}
				audioRecord.stop();
			} else if(listener != null)  {
				listener.onRecorderError("初始化麦克风失败！");
			}
			
		} catch (Exception e) {
			
		} finally {
			try {
				// If the constructor threw, audioRecord is null; the exception this raises is
				// caught just below.
				audioRecord.release();
			} catch (Exception e) {

			} finally {
				audioRecord = null;
				// Covers an init failure or a run with no audible slice, where no writer ever
				// started.
				if(isWrite && listener != null)  {
					listener.onRecorderEnd();
				}
			}
		}
		KPLog.d("=============录音结束=================");
	}
	
	/**
	 * 写文件，本方法会从录音的队列中循环取数据写文件，
	 * 使用音效场景时先进行变声
	 * @param isAccents 是否使用了音效场景
	 */
	private void write(final boolean isAccents) {
		// Each run writes to a new PCM file, and the field points to it.
		path = FileUtils.getPCMFile();
		KPLog.d(isAccents + "=============写文件开始=================" + path);
		//添加Stream任务
		SoundManager.addStreamTask(path);
		short[] recordingData = null;
		short[] outs = null;
		// The parameters are set once, so a scene change during recording applies from the next
		// recording on.
		if(isAccents) {
			//音效设置，会根据设置的音效场景进行传送不同的参数，剩下的处理都是一样的
			soundtouch.setSampleRate(FREQUENCY);
			soundtouch.setChannels(1);
			soundtouch.setPitchSemiTones(PITCH);
			soundtouch.setRateChange(RATE);
			soundtouch.setTempoChange(TEMPO);
		}
		do {
			try {
				// The timeout wakes the loop every 100 ms so it can recheck the flags when no data
				// arrives.
				recordingData = recordQueue.poll(TIME_WAIT_RECORDING, TimeUnit.MILLISECONDS);
				if(isCancelRecord) {
					// On cancel the slice just polled is dropped along with the rest of the queue.
					recordQueue.clear();
					break;
				}
				if (recordingData != null) {
					if(isAccents) {
						//把录音放入soundTouch中
						soundtouch.putSamples(recordingData, recordingData.length);
						//从里面取出变声后的数组
						do {
							// One putSamples call may yield zero or several output chunks, so the
							// loop drains them until an empty array comes back.
							outs = soundtouch.receiveSamples();
							if (outs.length > 0) {
								//写文件
								SoundManager.addShortArrary(path, outs);
							} 
						} while (outs.length > 0);
					} else {
						SoundManager.addShortArrary(path, recordingData);
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		//直到录音停止并且录音队列为空
		} while (isRecordRun || recordQueue.size() != 0);
		SoundManager.closeOutputStream(path);
		// A cancel deletes the file and skips playback; otherwise playback is posted before
		// onRecorderEnd.
		if(isCancelRecord) {
			if(listener != null)  {
				listener.onRecorderCancel();
			}
			(new File(path)).delete();
		} else {
			sendPlayMsg();
			if(listener != null)  {
				listener.onRecorderEnd();
			}
		}
		KPLog.d("=============写文件结束=================");
	}
	
	/**
	 * 播放，仅是播放路径下的声音
	 * 
	 * @param path 完整路径
	 */
	private void play(final String path) {
		KPLog.d("=============播放开始=================" + path);
		FileInputStream fis = null;
		AudioTrack at = null;
		// The same minimum size sets the AudioTrack buffer and each chunk read from the file.
		final int minSizePlay = AudioTrack.getMinBufferSize(FREQUENCY,AudioFormat.CHANNEL_OUT_MONO, ENCODING);
		final byte[] byteData = new byte[minSizePlay];
		try {
			fis = new FileInputStream(path);
			at = new AudioTrack(AudioManager.STREAM_MUSIC, FREQUENCY, AudioFormat.CHANNEL_OUT_MONO,
		    		ENCODING, minSizePlay, AudioTrack.MODE_STREAM);
			at.play();
			KPLog.d("播放文件===========文件长度======="+fis.available());
			// A cancel also stops playback. The flag is reset only by the next startRecord().
			while(fis.available()>0 && !isCancelRecord){
				fis.read(byteData);
		    	at.write(byteData, 0, byteData.length);
		    }
			at.stop();
		    } catch (Exception e) {

		    }finally{
		    	if(fis!=null){
		    		try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		    	}
		    	if(at!=null){
		    		at.release();
		    	}
		    }
		KPLog.d("=============播放结束=================");
	}
	
	/**
	 * One handler class serves all three threads; each instance runs the methods on the thread of
	 * its own looper.
	 */
	private static class AccentsHandler extends Handler {
		private AccentsManage manage = null;
		public AccentsHandler(final Looper looper, final AccentsManage manage) {
			super(looper);
			this.manage = manage;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//录音
			case AccentsManage.HANDLE_RECORD:
				manage.record();
				break;
			//转音模块接受到录音消息，这时一定是录音队列里面有了录音数据
			case AccentsManage.HANDLE_ACCENTS:
				manage.write(true);
				break;
			//播放消息
			case AccentsManage.HANDLE_PLAY:
				final String path = (String) msg.obj;
				// A null path, from a write() that never ran, is ignored.
				if(path != null) {
					manage.play(path);
				}
				break;
			//只写文件，不变声
			case AccentsManage.HANDLE_ONLY_WRITE:
				manage.write(false);
				break;
			default:
				break;
			}
		}
	}

}
