/*
 * Records microphone audio with AudioRecord into a WAV file. prepare writes a 44-byte header with
 * zero sizes, the periodic notification callback appends raw PCM, and stop patches the RIFF and
 * data sizes. Calls run constructor, setOutputFile, prepare, then start; start does nothing until
 * prepare has allocated the buffer. During recording each callback also tracks the positive peak
 * in cAmplitude, which getMaxAmplitude reads and resets, and fills eight WaveData slots for the
 * listener. The listener hears start, pause, resume, stop and amplitude events, and most failures
 * are swallowed rather than thrown.
 */
package com.telsarel.babyting.recorder;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.SurfaceView;

import com.telsarel.babyting.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * record uncompressed audio,NOT THREAD SAFE
 */
public class PCMAudioRecorder {

	/**
	 * Number of evenly spaced samples per callback copied into WaveData's eight slots; a sample's
	 * slot index is i / interval.
	 */
	private static final int WaveLenth = 8;
	/**
	 * Divisor that scales samples into wave values, so 16-bit samples above 2047 or below -2047
	 * clip to 1 or -1; it is public, static and not final, so a change affects every recorder.
	 */
	public static int Max_Amplitude = 2047;
	/**
	 * 30 MiB, i.e. 31457280 bytes; getStorePath returns null unless available storage exceeds
	 * this.
	 */
	public static final long MINI_STORE_SIZE = 1024l * 1024 * 30;
	public static final int DEFAULT_SAMPLE_BITS = 16;
	public static final boolean RECORDING_UNCOMPRESSED = true;
	public static final boolean RECORDING_COMPRESSED = !RECORDING_UNCOMPRESSED;


	private AudioRecord audioRecorder = null;
	/**
	 * Highest positive sample seen since the last getMaxAmplitude call; starting at 0 means a
	 * buffer of only negative samples leaves it at 0.
	 */
	private int cAmplitude = 0;
	private String filePath = null;


	/**
	 * Bytes of PCM written since start; resume does not reset it, so paused segments add up into
	 * one data chunk.
	 */
	private int payloadSize;
	private int nChannels = 1;
	private int sRate = 8000;
	private int bSamples = 16;
	private WaveData mWaveData = new WaveData();
	/**
	 * Opened by prepare and closed by stop, which is the only place the header sizes are filled
	 * in.
	 */
	private RandomAccessFile randomAccessWriter;
	public static final int DEFAULT_RATE = 8000;
	public static final int DEFAULT_CHANNELS = 1;
	/**
	 * Internal AudioRecord buffer size in bytes, used instead of the queried minimum size.
	 */
	public static final int DEFAULT_BUFSIZE = 1024 * 20;
	/**
	 * Frames between periodic notifications; it also fixes how many bytes each callback reads.
	 */
	private int framePeriod;
	private int miniBufferSize;

	/**
	 * One notification period of bytes, framePeriod * bSamples / 8 * nChannels; null until prepare
	 * runs.
	 */
	private byte[] buffer;

	public static final String PCM_TEMP = ".pcmtemp"; // 临时文件名称

	/**
	 * Runs once per framePeriod frames, appending the new bytes to the file and updating the
	 * amplitude and wave slots.
	 */
	private AudioRecord.OnRecordPositionUpdateListener updateListener = new AudioRecord.OnRecordPositionUpdateListener() {

		@Override
		public void onPeriodicNotification(AudioRecord recorder) {
			int readSize = audioRecorder.read(buffer, 0, buffer.length); // 读录音数据
			try {
				randomAccessWriter.write(buffer, 0, readSize);
				// This running total is what stop writes as the data chunk size.
				payloadSize += readSize;
				if(bSamples == 16){
					// Example: 16-bit mono with framePeriod 160 reads 320 bytes, so length is 160
					// and interval 20, filling slots at i = 0, 20, ..., 140. With fewer than 8
					// samples interval is 0, the division throws, and the catch-all below absorbs
					// it without calling the listener.
					int length = readSize/2;
					int interval = length / WaveLenth;
					for (int i = 0; i < length; i++){
						// WAV PCM is little-endian, so the first byte of each pair is the low
						// byte.
						short curSample = getShort(buffer[i * 2], buffer[i * 2 + 1]);
						if (curSample > cAmplitude) {
							cAmplitude = curSample;
						}
						// Each branch fires only at i == k * interval for its slot k, and the
						// value is clamped to the range -1 to 1.
						if (i / interval == 0 && i % interval == 0){
							mWaveData.wave0 = curSample * 1.0f / Max_Amplitude;
							if (mWaveData.wave0 > 1f)
								mWaveData.wave0 = 1f;
							else if (mWaveData.wave0 < -1f)
								mWaveData.wave0 = -1f;
						}else if (1 == i / interval && i % interval == 0){
							mWaveData.wave1 = curSample * 1.0f / Max_Amplitude;
							if (mWaveData.wave1 > 1f)
								mWaveData.wave1 = 1f;
							else if (mWaveData.wave1 < -1f)
								mWaveData.wave1 = -1f;
						}else if (2 == i / interval && i % interval == 0){
							mWaveData.wave2 = curSample * 1.0f / Max_Amplitude;
							if (mWaveData.wave2 > 1f)
								mWaveData.wave2 = 1f;
							else if (mWaveData.wave2 < -1f)
								mWaveData.wave2 = -1f;
						}else if (3 == i / interval && i % interval == 0){
							mWaveData.wave3 = curSample * 1.0f / Max_Amplitude;
							if (mWaveData.wave3 > 1f)
								mWaveData.wave3 = 1f;
							else if (mWaveData.wave3 < -1f)
								mWaveData.wave3 = -1f;
						}else if (4 == i / interval && i % interval == 0){

							mWaveData.wave4 = curSample * 1.0f / Max_Amplitude;
							if (mWaveData.wave4 > 1f)
								mWaveData.wave4 = 1f;
							else if (mWaveData.wave4 < -1f)
								mWaveData.wave4 = -1f;
						}else if (5 == i / interval && i % interval == 0){

							mWaveData.wave5 = curSample * 1.0f / Max_Amplitude;
							if (mWaveData.wave5 > 1f)
								mWaveData.wave5 = 1f;
							else if (mWaveData.wave5 < -1f)
								mWaveData.wave5 = -1f;
						}else if (6 == i / interval && i % interval == 0){

							mWaveData.wave6 = curSample * 1.0f / Max_Amplitude;
							if (mWaveData.wave6 > 1f)
								mWaveData.wave6 = 1f;
							else if (mWaveData.wave6 < -1f)
								mWaveData.wave6 = -1f;
						}else if (7 == i / interval && i % interval == 0){

							mWaveData.wave7 = curSample * 1.0f / Max_Amplitude;
							if (mWaveData.wave7 > 1f)
								mWaveData.wave7 = 1f;
							else if (mWaveData.wave7 < -1f)
								mWaveData.wave7 = -1f;
						}
					}
					// The same WaveData instance is passed every time and overwritten in place by
					// the next callback.
					if (mRecordListener != null)
						mRecordListener.onAmplitude(mWaveData);
				} else {
					// The 8-bit branch reads single bytes but still scans only readSize / 2 of
					// them. sample keeps the running maximum from buffer[0], which slots 6 and 7
					// use instead of the current byte, and values above 1 reset to 0. Bytes range
					// from -128 to 127, so with Max_Amplitude 2047 the values stay within about
					// ±0.063 and the clamps do not trigger.
					int sample = buffer[0];
					int length = readSize/2;
					int interval = length / WaveLenth;
					for (int i = 0; i < length; i++){
						if (buffer[i] > cAmplitude) {
							cAmplitude = buffer[i];
						}
						if (buffer[i] > sample) {
							sample = buffer[i];
						}
						if (i / interval == 0 && i % interval == 0){
							mWaveData.wave0 = buffer[i] * 1.0f / Max_Amplitude;
							if (mWaveData.wave0 > 1f)
								mWaveData.wave0 = 0f;
							else if (mWaveData.wave0 < -1f)
								mWaveData.wave0 = -1f;
						}else if (1 == i / interval && i % interval == 0){
							mWaveData.wave1 = buffer[i] * 1.0f / Max_Amplitude;
							if (mWaveData.wave1 > 1f)
								mWaveData.wave1 = 0f;
							else if (mWaveData.wave1 < -1f)
								mWaveData.wave1 = -1f;
						}else if (2 == i / interval && i % interval == 0){
							mWaveData.wave2 = buffer[i] * 1.0f / Max_Amplitude;
							if (mWaveData.wave2 > 1f)
								mWaveData.wave2 = 0f;
							else if (mWaveData.wave2 < -1f)
								mWaveData.wave2 = -1f;
						}else if (3 == i / interval && i % interval == 0){
							mWaveData.wave3 = buffer[i] * 1.0f / Max_Amplitude;
							if (mWaveData.wave3 > 1f)
								mWaveData.wave3 = 0f;
							else if (mWaveData.wave3 < -1f)
								mWaveData.wave3 = -1f;
						}else if (4 == i / interval && i % interval == 0){

							mWaveData.wave4 = buffer[i] * 1.0f / Max_Amplitude;
							if (mWaveData.wave4 > 1f)
								mWaveData.wave4 = 0f;
							else if (mWaveData.wave4 < -1f)
								mWaveData.wave4 = -1f;
						}else if (5 == i / interval && i % interval == 0){

							mWaveData.wave5 = buffer[i] * 1.0f / Max_Amplitude;
							if (mWaveData.wave5 > 1f)
								mWaveData.wave5 = 0f;
							else if (mWaveData.wave5 < -1f)
								mWaveData.wave5 = -1f;
						}else if (6 == i / interval && i % interval == 0){

							mWaveData.wave6 = sample * 1.0f / Max_Amplitude;
							if (mWaveData.wave6 > 1f)
								mWaveData.wave6 = 0f;
							else if (mWaveData.wave6 < -1f)
								mWaveData.wave6 = -1f;
						}else if (7 == i / interval && i % interval == 0){

							mWaveData.wave7 = sample * 1.0f / Max_Amplitude;
							if (mWaveData.wave7 > 1f)
								mWaveData.wave7 = 0f;
							else if (mWaveData.wave7 < -1f)
								mWaveData.wave7 = -1f;
						}
					}
					if (mRecordListener != null){
						mRecordListener.onAmplitude(mWaveData);
					}
				}
			} catch (IOException ex) {
				// A failed write (e.g. storage full) ends the take, as release does, so the file keeps
				// what was written and the listener hears onRecordStop.
				stop(-1);
			} catch (Exception ex) {
			}
		}

		@Override
		public void onMarkerReached(AudioRecord recorder) {
			// NOT USED
		}
	};

	/**
	 * May be null; every call site checks before calling it.
	 */
	private OnRecordListener mRecordListener;

	public void setOnRecordListener(OnRecordListener mRecordListener) {
		this.mRecordListener = mRecordListener;
	}


	/**
	 * Default constructor: 8000 Hz, mono, 16 bit.
	 * In case of errors, no exception is thrown.
	 */
	public PCMAudioRecorder() {
		this(DEFAULT_RATE, DEFAULT_CHANNELS, DEFAULT_SAMPLE_BITS);
	}


	/**
	 * Instantiates a new recorder
	 * In case of errors, no exception is thrown.
	 */
	private PCMAudioRecorder(int sampleRate, int channelConfig, int audioFormat) {
		// On any failure the exception is dropped, and audioRecorder may be null or uninitialized;
		// the other methods check getState, so they then do nothing.
		try {
			int format;
			// Any value other than 16 selects 8-bit encoding, while bSamples keeps the value
			// passed in for the header arithmetic.
			if (audioFormat == 16)
				format = AudioFormat.ENCODING_PCM_16BIT;
			else
				format = AudioFormat.ENCODING_PCM_8BIT;

			bSamples = audioFormat;
			int channel;
			// Any count other than 1 selects stereo, but nChannels keeps the given count for the
			// header and buffer math.
			if (channelConfig == 1)
				channel = AudioFormat.CHANNEL_IN_MONO;
			else
				channel = AudioFormat.CHANNEL_IN_STEREO;
			nChannels = channelConfig;
			sRate = sampleRate;

			miniBufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, format);
			// The divisor is twice the bytes per frame: for 16-bit mono it is 2 * 16 * 1 / 8 = 4,
			// so a 640-byte minimum gives 160 frames, a notification every 20 ms at 8000 Hz.
			framePeriod = miniBufferSize / (2 * bSamples * nChannels / 8);

			audioRecorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
					sampleRate,
					channel, format, DEFAULT_BUFSIZE);

			// Throwing here skips the listener registration, so no callbacks ever run on a failed
			// recorder.
			if (audioRecorder.getState() != AudioRecord.STATE_INITIALIZED)
				throw new Exception("AudioRecord initialization failed");

			audioRecorder.setRecordPositionUpdateListener(updateListener);
			audioRecorder.setPositionNotificationPeriod(framePeriod);
			cAmplitude = 0;
			filePath = null;
		} catch (Exception e) {

		}
	}

	/**
	 * Must be called before prepare, which opens this path.
	 */
	public void setOutputFile(String argPath) {
		try {
			filePath = argPath;
		} catch (Exception e) {
		}

	}

	/**
	 * Read-and-reset: while recording it returns the peak and clears it; otherwise it returns 0
	 * and leaves cAmplitude untouched.
	 */
	public int getMaxAmplitude() {
		int result = 0;

		if ((audioRecorder != null) && (audioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)) {
			result = cAmplitude;
			cAmplitude = 0;
		}

		return result;
	}

	/**
	 * Acts only when initialized and not recording. A first prepare that fails, for example on a
	 * null path, leaves buffer null, so start and resume stay no-ops.
	 */
	public void prepare() {
		try {
			if ((audioRecorder != null) && (audioRecorder.getState() == AudioRecord.STATE_INITIALIZED)
					&& (audioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)) {
				/*
				 * ;typedef struct WAVE_FORMAT { signed short wFormatTag; //编码格式，包括WAVE_FORMAT_PCM
				 * ，WAVEFORMAT_ADPCM等 unsigned short wChannels; //声道数 单声道为1，双声道为2 unsigned long
				 * dwSamplesPerSec; //采样频率 unsigned long dwAvgBytesPerSec; //每秒的数据量，采样频> 率*声道数*采样精度/8
				 * unsigned short wBlockAlign; ///块对齐 每个样本的数据量，采样精度*声道数/8 unsigned short wBitsPerSample;
				 * //WAVE文件的采样精度，一般为8,16 } WAVE_FORMAT; //对应的WAV文件头 设定wFormatTag =
				 * WAVE_FORMAT_PCM
				 */
				randomAccessWriter = new RandomAccessFile(filePath, "rw"); // 建立一个可存取文件
				// Truncates an existing file so that no old audio remains after the new header.
				randomAccessWriter.setLength(0);
				randomAccessWriter.writeBytes("RIFF");
				randomAccessWriter.writeInt(0); // Final file size not known yet,write 0 ,36 + subChunk2Size
				randomAccessWriter.writeBytes("WAVE");
				randomAccessWriter.writeBytes("fmt ");
				// RandomAccessFile writes big-endian while WAV fields are little-endian, hence the
				// reverseBytes calls.
				randomAccessWriter.writeInt(Integer.reverseBytes(16)); // Sub-chunk size, 16 for PCM
				randomAccessWriter.writeShort(Short.reverseBytes((short) 1)); // AudioFormat, 1 for PCM
				randomAccessWriter.writeShort(Short.reverseBytes((short) nChannels));// Number of channels, 1 for mono, 2 for stereo

				randomAccessWriter.writeInt(Integer.reverseBytes(sRate)); // Sampling rate
				// With the defaults: 8000 * 16 * 1 / 8 = 16000 bytes per second, the same value
				// getDefaultByteRate returns.
				randomAccessWriter.writeInt(Integer.reverseBytes(sRate * bSamples * nChannels / 8)); // ByteRate =
				// SampleRate * NumChannels * BitsPerSample/8
				randomAccessWriter.writeShort(Short.reverseBytes((short) (nChannels * bSamples / 8))); // BlockAlign=
				// NumChannels * BitsPerSample/8
				randomAccessWriter.writeShort(Short.reverseBytes((short) bSamples)); // Bits per sample
				randomAccessWriter.writeBytes("data");
				randomAccessWriter.writeInt(0); // Data chunk size not known yet, write 0,  subChunk2Size
				// The header is 44 bytes, with the RIFF size at offset 4 and the data size at
				// offset 40, which stop overwrites.
				buffer = new byte[framePeriod * bSamples / 8 * nChannels];
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Finalizes any open take through stop(-1), then frees the native recorder; after this the
	 * instance cannot record again.
	 */
	public void release() {
		stop(-1);
		if (audioRecorder != null) {
			audioRecorder.release();
		}
	}

	/**
	 * Resets payloadSize for a new take; it needs the buffer that prepare allocates.
	 */
	public void start() {
		if ((audioRecorder != null) && (audioRecorder.getState() == AudioRecord.STATE_INITIALIZED)
				&& (audioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)) {
			if (buffer != null) {
				payloadSize = 0;
				audioRecorder.startRecording();
				// These first bytes are neither written to the file nor counted in payloadSize.
				audioRecorder.read(buffer, 0, buffer.length);
				if (mRecordListener != null){
					mRecordListener.onRecordStart();
				}
			}
		}
	}

	/**
	 * Stops capture but leaves the file open; stop still finalizes it because stop also accepts
	 * the STOPPED state.
	 */
	public void pause() {
		if (audioRecorder != null && audioRecorder.getState() == AudioRecord.STATE_INITIALIZED && audioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
			audioRecorder.stop();
			if (mRecordListener != null){
				mRecordListener.onRecordPause();
			}
		}

	}

	/**
	 * Restarts capture without resetting payloadSize, so new data appends to the same file.
	 */
	public void resume() {
		if ((audioRecorder != null) && (audioRecorder.getState() == AudioRecord.STATE_INITIALIZED)
				&& (audioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)) {
			if (buffer != null) {
				audioRecorder.startRecording();
				if (mRecordListener != null){
					mRecordListener.onRecordResume();
				}
			}
		}
	}

	/**
	 * Accepts the recording or stopped state, so a paused take is still finalized. A second call
	 * finds the state still STOPPED, hits a closed file, swallows the IOException and reports
	 * onRecordStop again.
	 */
	public void stop(int errorType) {
		if (audioRecorder != null && audioRecorder.getState() == AudioRecord.STATE_INITIALIZED && (audioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING || audioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED)) {
			if (audioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING){
				audioRecorder.stop();
			}
			try {
				randomAccessWriter.seek(4); // Write size to RIFF header
				// The RIFF size counts everything after its first 8 bytes: 36 header bytes plus
				// the data, e.g. 16000 data bytes give 16036.
				randomAccessWriter.writeInt(Integer.reverseBytes(36 + payloadSize));

				randomAccessWriter.seek(40); // Write size to Subchunk2Size field
				randomAccessWriter.writeInt(Integer.reverseBytes(payloadSize));

				randomAccessWriter.close();
			} catch (IOException e) {
			}
			if (mRecordListener != null){
				mRecordListener.onRecordStop(errorType);
			}
		}
	}

	/**
	 * Combines two little-endian bytes into a 16 bit sample.
	 */
	private short getShort(byte argB1, byte argB2) {
		// Example: bytes 0x34 and 0x12 give 0x1234; masking with 0xFF stops a low byte of 0xFF
		// from sign-extending, so 0xFF, 0x00 gives 255, not -1.
		return (short) ((argB2 << 8) | (argB1 & 0xFF));
	}

	/**
	 * Returns null when available storage is at or below MINI_STORE_SIZE or the record directory
	 * is null, and creates the directory if it is missing.
	 */
	public static String getStorePath(){
		String recordDirPath = null;
		long availableSize = FileUtils.getDeviceStorage().getAvailableStorageInByte();
		if (availableSize > MINI_STORE_SIZE) {
			recordDirPath = FileUtils.getDeviceStorage().getUserRecordDir();
		}
		if (recordDirPath != null) {
			File f = new File(recordDirPath);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
		return recordDirPath;
	}

	/**
	 * Matches the default format: 8000 Hz * 16 bits * 1 channel / 8.
	 */
	public static long getDefaultByteRate() {
		return 16000;
	}

	/**
	 * Draws a waveform onto the SurfaceView synchronously when SimpleDraw is called; isRecording
	 * controls whether anything is drawn.
	 */
	class DrawPCMThread {
		private Paint basePaint;
		private Paint tPaint;
		boolean isRecording = false;
		private SurfaceView sfvSurfaceView;

		public DrawPCMThread(SurfaceView view) {
			this.sfvSurfaceView = view;
		}

		public void stopRecording() {
			isRecording = false;
		}

		public void starRecording() {
			isRecording = true;
		}

		public void SimpleDraw(short[] temBuf) {
			if (isRecording) {
				if (basePaint == null) {
					basePaint = new Paint();
					basePaint.setARGB(191, 255, 255, 255);
					basePaint.setStrokeWidth(4);
					basePaint.setAntiAlias(true);
					tPaint = new Paint();
					tPaint.setARGB(255, 255, 255, 255);
					tPaint.setStrokeWidth(4);
					tPaint.setAntiAlias(true);
				}

				int startX = 0, startY = 0, stopX = 0, stopY = 0, bgStartY = 0, bgStopY = 0;
				int h = sfvSurfaceView.getHeight();
				int w = sfvSurfaceView.getWidth();
				Rect r = new Rect(0, 0, w, h);
				// lockCanvas returns null when the surface is not ready; then nothing is drawn or
				// posted.
				Canvas canvas = sfvSurfaceView.getHolder().lockCanvas(r); // 关键:获取画布
				int centerPlace = h / 2;
				if (canvas != null) {
					canvas.drawRGB(69, 148, 239);
					canvas.drawLine(0, centerPlace, w, centerPlace, basePaint);

					canvas.save();
					canvas.restore();

					int bufferLength = temBuf.length;
					for (int i = 0; i < bufferLength; i = i + 2) {

						startX = Math.round(i / (float) bufferLength * w);
						stopX = startX;
						// Math.abs of -32768 as an int is 32768, so the most negative sample gives
						// a dy slightly past centerPlace.
						int dy = Math.round((Math.abs(temBuf[i]) * 1.0f / 32767) * centerPlace);
						startY = centerPlace - dy;
						stopY = centerPlace + dy;
						bgStartY = Math.round(centerPlace - (float) 4 * dy / 3);
						bgStopY = Math.round(centerPlace + (float) 4 * dy / 3);
						canvas.drawLine(startX, bgStartY, stopX, bgStopY, basePaint);
						canvas.drawLine(startX, startY, stopX, stopY, tPaint);
					}

					sfvSurfaceView.getHolder().unlockCanvasAndPost(canvas);
				}
			}
		}
	}


	/**
	 * onRecordStop receives -1 both from release and after a failed file write.
	 */
	public interface OnRecordListener {

		public void onRecordStart();

		public void onRecordPause();

		public void onRecordResume();

		public void onRecordStop(int errorType);

		public void onAmplitude(WaveData data);

	}

	/**
	 * Eight normalized samples from one notification period. It is an inner class, so each
	 * instance is bound to a recorder, and a single instance is reused for every callback.
	 */
	public class WaveData{
		public float wave0 = 0.0f;
		public float wave1 = 0.0f;
		public float wave2 = 0.0f;
		public float wave3 = 0.0f;
		public float wave4 = 0.0f;
		public float wave5 = 0.0f;
		public float wave6 = 0.0f;
		public float wave7 = 0.0f;
		public WaveData(){

		}
	}
}
