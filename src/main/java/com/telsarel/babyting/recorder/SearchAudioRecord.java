package com.telsarel.babyting.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.telsarel.babyting.utils.KPLog;

import java.io.ByteArrayOutputStream;

/**
 * Records the spoken search words while the voice button is held: raw PCM, 16000 Hz, mono,
 * 16 bit, kept in memory and handed to the speech search in chunks.
 */
public class SearchAudioRecord {

	private static final int SAMPLE_RATE = 16000;
	private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
	private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

	private static SearchAudioRecord mInstance = null;

	private AudioRecord mAudioRecord = null;
	private Thread mReadThread = null;
	private volatile boolean isRecording = false;
	private ByteArrayOutputStream mVoiceData = new ByteArrayOutputStream();

	private SearchAudioRecord() {
	}

	public synchronized static SearchAudioRecord getInstance() {
		if (mInstance == null) {
			mInstance = new SearchAudioRecord();
		}
		return mInstance;
	}

	/**
	 * Starts a new recording; the words of the last one are dropped. Does nothing while recording.
	 */
	public synchronized void starRecording() {
		if (isRecording) {
			return;
		}
		mVoiceData = new ByteArrayOutputStream();
		final int iBufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING), SAMPLE_RATE / 5);
		try {
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, iBufferSize);
			if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				releaseRecord();
				return;
			}
			mAudioRecord.startRecording();
		} catch (Exception e) {
			KPLog.w(e);
			releaseRecord();
			return;
		}
		isRecording = true;
		final AudioRecord iRecord = mAudioRecord;
		final ByteArrayOutputStream iData = mVoiceData;
		mReadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] iBuffer = new byte[iBufferSize];
				while (isRecording) {
					int iRead = iRecord.read(iBuffer, 0, iBuffer.length);
					if (iRead > 0) {
						synchronized (iData) {
							iData.write(iBuffer, 0, iRead);
						}
					} else if (iRead < 0) {
						break;
					}
				}
			}
		}, "SearchAudioRecord");
		mReadThread.start();
	}

	/**
	 * Stops recording and waits for the last read, so getVoiceData then holds the whole take.
	 */
	public synchronized void stopRecord() {
		if (!isRecording) {
			return;
		}
		isRecording = false;
		try {
			mAudioRecord.stop();
			mReadThread.join(1000);
		} catch (Exception e) {
			KPLog.w(e);
		}
		releaseRecord();
	}

	private void releaseRecord() {
		if (mAudioRecord != null) {
			mAudioRecord.release();
			mAudioRecord = null;
		}
		mReadThread = null;
	}

	public byte[] getVoiceData() {
		ByteArrayOutputStream iData = mVoiceData;
		synchronized (iData) {
			return iData.toByteArray();
		}
	}
}
