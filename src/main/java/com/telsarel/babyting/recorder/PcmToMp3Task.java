package com.telsarel.babyting.recorder;

import com.telsarel.babyting.database.entity.RecordBgMusic;
import com.telsarel.babyting.database.entity.UserStory;
import com.telsarel.babyting.recorder.pcmmix.WavFPcmMix;
import com.telsarel.babyting.threadpool.ThreadPool;
import com.telsarel.babyting.utils.KPLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * Saves a recording as MP3: the WAV recording at the story's audioFname, mixed with the chosen
 * background music when one is set, is encoded to audioFname + ".mp3" (the story's local audio
 * file). The recording itself is kept; the pages delete it once the user is done with it.
 * Encoding is handed on to the LAME port jump3r.
 */
public class PcmToMp3Task implements ThreadPool.Job<Object> {

	/**
	 * 保存进度回调，在转码线程上调用
	 */
	public interface PcmToMp3TaskListener {
		public void onEncodeStart(PcmToMp3Task aTask);

		public void onEncode(long aCurSize, long aTotalSize);

		public void onEncodeEnd(PcmToMp3Task aTask);

		public void onEncodeErr(PcmToMp3Task aTask);
	}

	/** 与录音预览页混音文件同名，预览时已混好的直接使用 */
	private static final String ADD_BG_SUFFIX = "_addBg";
	private static final String MIX_TEMP_SUFFIX = ".mix";
	private static final String MP3_SUFFIX = ".mp3";
	private static final String TEMP_SUFFIX = ".temp";
	/** 语音的 MP3 码率，kbps */
	private static final int MP3_BITRATE = 32;

	private final UserStory mUserStory;
	private final long mBgID;
	/** 为上次中断的保存重新转码的任务 */
	private final boolean isCreateForError;

	public PcmToMp3Task(UserStory aStory, long aBgID) {
		this(aStory, aBgID, false);
	}

	public PcmToMp3Task(UserStory aStory, long aBgID, boolean aCreateForError) {
		mUserStory = aStory;
		mBgID = aBgID;
		isCreateForError = aCreateForError;
	}

	public UserStory getUserStory() {
		return mUserStory;
	}

	public boolean is_createForError() {
		return isCreateForError;
	}

	@Override
	public Object run(ThreadPool.JobContext jc) {
		PcmToMp3TaskListener iListener = PcmToMp3Limiter.getInstance().getPcmToMp3TaskListener();
		if (iListener != null) {
			iListener.onEncodeStart(this);
		}
		boolean isSuccess = false;
		File iMixTemp = null;
		try {
			String iSource = mUserStory.audioFname;
			if (mBgID != -1) {
				File iMixed = new File(iSource + ADD_BG_SUFFIX + mBgID);
				RecordBgMusic iMusic = new RecordBgMusic();
				iMusic.id = mBgID;
				if (iMixed.exists()) {
					iSource = iMixed.getAbsolutePath();
				} else if (new File(iMusic.getPCMPath()).exists()) {
					iMixTemp = new File(iSource + MIX_TEMP_SUFFIX);
					new WavFPcmMix().mixPCMWavFile(jc, iSource, iMusic.getPCMPath(), iMixTemp.getAbsolutePath());
					// The mixer leaves no file when the formats do not match; the voice is saved
					// alone then, as it is when the background was never downloaded.
					if (iMixTemp.exists()) {
						iSource = iMixTemp.getAbsolutePath();
					}
				}
			}
			isSuccess = !jc.isCancelled() && encode(jc, iSource, mUserStory.getLocalAudioFile());
		} catch (Exception e) {
			KPLog.w(e);
		} finally {
			if (iMixTemp != null) {
				iMixTemp.delete();
			}
		}
		iListener = PcmToMp3Limiter.getInstance().getPcmToMp3TaskListener();
		if (iListener != null) {
			if (isSuccess) {
				iListener.onEncodeEnd(this);
			} else {
				iListener.onEncodeErr(this);
			}
		}
		return null;
	}

	/**
	 * Encodes the PCM data of a WAV file to MP3, through a temp file that is renamed when done.
	 */
	private boolean encode(ThreadPool.JobContext jc, String aWavPath, File aMp3File) throws IOException {
		WavFPcmMix.WavFormat iFormat = new WavFPcmMix().wavAnalysis(jc, aWavPath);
		if (iFormat == null) {
			return false;
		}
		File iTemp = new File(aMp3File.getAbsolutePath() + TEMP_SUFFIX);
		// 8-bit WAV samples are unsigned, 16-bit ones signed; both little-endian.
		AudioFormat iSourceFormat = new AudioFormat(iFormat.getSampleRate(), iFormat.getBitsPerSample(),
				iFormat.getChannels(), iFormat.getBitsPerSample() > 8, false);
		LameEncoder iEncoder = new LameEncoder(iSourceFormat, MP3_BITRATE, LameEncoder.CHANNEL_MODE_AUTO,
				LameEncoder.QUALITY_MIDDLE, false);
		InputStream iIn = null;
		OutputStream iOut = null;
		boolean isDone = false;
		try {
			iIn = new FileInputStream(aWavPath);
			iIn.skip(iFormat.getDataStartIndex());
			iOut = new FileOutputStream(iTemp);
			byte[] iPcm = new byte[iEncoder.getPCMBufferSize()];
			byte[] iMp3 = new byte[iEncoder.getMP3BufferSize()];
			long iTotal = new File(aWavPath).length() - iFormat.getDataStartIndex();
			long iDone = 0;
			int iFrameSize = iFormat.getFrameSize();
			int iRead;
			while ((iRead = iIn.read(iPcm)) > 0) {
				if (jc.isCancelled()) {
					return false;
				}
				// A torn last frame at the end of an interrupted recording is dropped.
				iRead -= iRead % iFrameSize;
				iOut.write(iMp3, 0, iEncoder.encodeBuffer(iPcm, 0, iRead, iMp3));
				iDone += iRead;
				PcmToMp3TaskListener iListener = PcmToMp3Limiter.getInstance().getPcmToMp3TaskListener();
				if (iListener != null) {
					iListener.onEncode(iDone, iTotal);
				}
			}
			iOut.write(iMp3, 0, iEncoder.encodeFinish(iMp3));
			isDone = true;
		} finally {
			iEncoder.close();
			if (iIn != null) {
				iIn.close();
			}
			if (iOut != null) {
				iOut.close();
			}
			if (!isDone) {
				iTemp.delete();
			}
		}
		aMp3File.delete();
		return iTemp.renameTo(aMp3File);
	}
}
