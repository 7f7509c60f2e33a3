/*
 * Runs in stages: check rejects a bad URL, no network, no storage or too little free space;
 * download then fetches the MP3 if asked; convert then decodes it. The one outcome goes to
 * whichever listener BgDownloadAndConvertLimiter holds at the end of the run, and a cancelled run
 * reports none. Progress runs from 0 to 1, with the download filling the first mDownloadShare of
 * it and decoding the rest. The conversion writes to a temp file and replaces the WAV at the PCM
 * path only once it completes.
 */
package com.telsarel.babyting.recorder.pcmmix.bgdownload;

import android.webkit.URLUtil;

import com.telsarel.babyting.database.entity.RecordBgMusic;
import com.telsarel.babyting.net.filedownloader.FileDownloadTask;
import com.telsarel.babyting.recorder.PCMAudioRecorder;
import com.telsarel.babyting.recorder.pcmmix.WavFPcmMix;
import com.telsarel.babyting.recorder.pcmmix.mp3decoder.Mp3DecodeException;
import com.telsarel.babyting.threadpool.ThreadPool;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Gets a background music ready for mixing: downloads its MP3 when asked to, then decodes it to
 * the WAV at its PCM path, in the recorder's format (8000 Hz, mono, 16 bit), because the mixer
 * does not resample. Decoding is handed on to JLayer.
 */
public class BgDownloadAndConvertTask implements ThreadPool.Job<Object> {

	public enum ErrorCode {
		NO_NET, NO_SDCARD, NO_ENOUGH_SPACE, INVALIDATE_URL, DOWNLOAD_FAIL, CONVERT_FAIL
	}

	/**
	 * 下载、转码进度回调，在任务线程上调用
	 */
	public interface OnBgDownloadAndConvertListener {
		public void onDownloadAndConvertStart();

		public void onDownloadingOrConverting(float ratio);

		public void onDownloadAndConvertSuccess(BgDownloadAndConvertTask aTask);

		public void onDownloadOrConvertFail(ErrorCode aErrocCode, BgDownloadAndConvertTask aTask);
	}

	private static final String TEMP_SUFFIX = ".temp";
	private static final int OUT_RATE = PCMAudioRecorder.DEFAULT_RATE;
	private static final int OUT_BITS = 16;

	private final RecordBgMusic mMusic;
	private final boolean isNeedDownload;
	/** 下载占总进度的比例 */
	private final float mDownloadShare;

	public BgDownloadAndConvertTask(RecordBgMusic aMusic, boolean aNeedDownload) {
		mMusic = aMusic;
		isNeedDownload = aNeedDownload;
		// With a download, the download maps to 0 to 0.5 and decoding to 0.5 to 1; without one,
		// decoding covers the whole range.
		mDownloadShare = aNeedDownload ? 0.5f : 0f;
	}

	public RecordBgMusic getMusic() {
		return mMusic;
	}

	@Override
	public Object run(ThreadPool.JobContext jc) {
		BgDownloadAndConvertLimiter iLimiter = BgDownloadAndConvertLimiter.getInstance();
		OnBgDownloadAndConvertListener iListener = iLimiter.getListener();
		if (iListener != null) {
			iListener.onDownloadAndConvertStart();
		}
		ErrorCode iError = check();
		if (iError == null && isNeedDownload) {
			iError = download(jc);
		}
		// Checking for cancellation here lets a job reset during its download skip decoding.
		if (iError == null && !jc.isCancelled()) {
			try {
				convert(jc);
			} catch (Exception e) {
				KPLog.w(e);
				iError = ErrorCode.CONVERT_FAIL;
			}
		}
		// A job that was reset reports nothing.
		iListener = iLimiter.getListener();
		if (jc.isCancelled() || iListener == null) {
			return null;
		}
		if (iError != null) {
			iListener.onDownloadOrConvertFail(iError, this);
		} else {
			iListener.onDownloadAndConvertSuccess(this);
		}
		return null;
	}

	private ErrorCode check() {
		// The URL and network checks apply only when downloading; converting an MP3 already on
		// disk needs storage alone.
		if (isNeedDownload && !URLUtil.isHttpUrl(mMusic.audiourl) && !URLUtil.isHttpsUrl(mMusic.audiourl)) {
			return ErrorCode.INVALIDATE_URL;
		}
		if (isNeedDownload && !NetUtils.isNetConnected()) {
			return ErrorCode.NO_NET;
		}
		if (!FileUtils.isStorageDeviceAvailable()) {
			return ErrorCode.NO_SDCARD;
		}
		// The downloader's space floor is used even when nothing is downloaded, since the WAV is
		// still written.
		if (FileUtils.getDeviceStorage().getAvailableStorageInByte() < FileDownloadTask.NEED_SPACE) {
			return ErrorCode.NO_ENOUGH_SPACE;
		}
		return null;
	}

	private ErrorCode download(ThreadPool.JobContext jc) {
		File iMp3 = new File(mMusic.getMP3Path());
		iMp3.getParentFile().mkdirs();
		FileDownloadTask iTask = new FileDownloadTask(iMp3.getName(), mMusic.audiourl, iMp3.getParent());
		iTask.setFileDownloadListener(new FileDownloadTask.FileDownloadListener() {
			@Override
			public void onDownloadSuccess() {
			}

			@Override
			public void onDownloading(float progress) {
				reportProgress(progress * mDownloadShare);
			}

			@Override
			public void onDownloadFail() {
			}

			@Override
			public void onDownloadPaused() {
			}
		});
		iTask.run(jc);
		// Success is judged only by whether the MP3 exists after the download task returns; its
		// success and fail callbacks are ignored.
		return iMp3.exists() ? null : ErrorCode.DOWNLOAD_FAIL;
	}

	private void reportProgress(float aRatio) {
		OnBgDownloadAndConvertListener iListener = BgDownloadAndConvertLimiter.getInstance().getListener();
		if (iListener != null) {
			iListener.onDownloadingOrConverting(aRatio);
		}
	}

	/**
	 * Decodes the MP3 frame by frame, mixes each frame down to mono and resamples it by averaging
	 * the source samples that fall on each output sample (which also keeps the higher tones from
	 * folding back). The WAV header gets its sizes when the data is written.
	 */
	private void convert(ThreadPool.JobContext jc) throws IOException, Mp3DecodeException {
		File iMp3 = new File(mMusic.getMP3Path());
		File iWav = new File(mMusic.getPCMPath());
		File iTemp = new File(iWav.getAbsolutePath() + TEMP_SUFFIX);
		WavFPcmMix iMix = new WavFPcmMix();
		FileInputStream iIn = new FileInputStream(iMp3);
		Bitstream iBitstream = new Bitstream(new BufferedInputStream(iIn));
		RandomAccessFile iOut = new RandomAccessFile(iTemp, "rw");
		boolean isDone = false;
		try {
			iOut.setLength(0);
			// The header is first written with a data size of 0 and a RIFF size of 36 (the size
			// for an empty data chunk), and is rewritten with the real sizes once all frames are
			// written.
			iMix.writeWaveFileHeader(iOut, 0, 36, OUT_RATE, 1, OUT_BITS);
			Decoder iDecoder = new Decoder();
			byte[] iBytes = new byte[0];
			long iDataSize = 0;
			double iStep = 0;
			double iNextOut = 0;
			long iInIndex = 0;
			long iSum = 0;
			int iCount = 0;
			int iLast = 0;
			Header iHeader;
			while ((iHeader = iBitstream.readFrame()) != null) {
				if (jc.isCancelled()) {
					throw new IOException("cancelled");
				}
				SampleBuffer iFrame = (SampleBuffer) iDecoder.decodeFrame(iHeader, iBitstream);
				iBitstream.closeFrame();
				int iChannels = iFrame.getChannelCount();
				// The step is taken from the first frame only. For example, a step of 2.5 puts
				// outputs after input samples 3, 5, 8 and 10, which average 3, 2, 3 and 2 inputs
				// in turn.
				if (iStep == 0) {
					iStep = (double) iFrame.getSampleFrequency() / OUT_RATE;
					iNextOut = iStep;
				}
				short[] iSamples = iFrame.getBuffer();
				int iLength = iFrame.getBufferLength();
				if (iBytes.length < iLength * 2) {
					iBytes = new byte[iLength * 2];
				}
				int iOutCount = 0;
				// Samples are interleaved by channel; a trailing partial group is skipped.
				for (int i = 0; i + iChannels <= iLength; i += iChannels) {
					int iMono = 0;
					for (int c = 0; c < iChannels; c++) {
						iMono += iSamples[i + c];
					}
					iSum += iMono / iChannels;
					iCount++;
					iInIndex++;
					// If more than one output falls on one input sample, the later ones repeat
					// iLast, because iCount is then 0.
					while (iInIndex >= iNextOut) {
						if (iCount > 0) {
							iLast = (int) (iSum / iCount);
						}
						// Written low byte first, as 16-bit WAV data is little-endian.
						iBytes[iOutCount++] = (byte) iLast;
						iBytes[iOutCount++] = (byte) (iLast >> 8);
						iSum = 0;
						iCount = 0;
						iNextOut += iStep;
					}
				}
				iOut.write(iBytes, 0, iOutCount);
				iDataSize += iOutCount;
				// The file channel position is that of the buffered reader, so it runs ahead of
				// the decoder by up to one buffer.
				reportProgress(mDownloadShare + (1 - mDownloadShare) * iIn.getChannel().position() / iMp3.length());
			}
			// A file with no decodable frame fails here, and finally removes the temp file.
			if (iDataSize == 0) {
				throw new Mp3DecodeException("没有可解码的MP3帧");
			}
			iOut.seek(0);
			iMix.writeWaveFileHeader(iOut, iDataSize, iDataSize + 36, OUT_RATE, 1, OUT_BITS);
			isDone = true;
		} catch (javazoom.jl.decoder.JavaLayerException e) {
			throw new Mp3DecodeException(e.getMessage());
		} finally {
			iOut.close();
			try {
				iBitstream.close();
			} catch (javazoom.jl.decoder.BitstreamException e) {
				KPLog.w(e);
			}
			if (!isDone) {
				iTemp.delete();
			}
		}
		// The old WAV is deleted first, because File.renameTo may not replace an existing file; if
		// the rename still fails, the WAV is gone and the run reports CONVERT_FAIL.
		iWav.delete();
		if (!iTemp.renameTo(iWav)) {
			throw new IOException("无法保存 " + iWav.getAbsolutePath());
		}
	}
}
