/*
 * Mixes an added WAV into a reference WAV chunk by chunk, writes a playable WAV to a temporary
 * path, then renames it to the finished file. run first checks the item's files. With no finish
 * file it reports an error; with no added sound, or a finished file that already exists, it asks
 * the subclass to play that file instead. Otherwise it sizes the output and reports its length,
 * writes a 44-byte header, and reports progress after each chunk. cancel sets a flag that run
 * checks before it starts and before each chunk, and that the JC context passes to the WAV
 * analysis.
 */
package com.telsarel.babyting.player.audio.pcmmix;

import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.recorder.pcmmix.WavFPcmMix;
import com.telsarel.babyting.threadpool.ThreadPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class MixTask implements Runnable {
	private JC mJobContext;
	private PlayItem mPlayItem;
	/**
	 * Each read from the added sound takes up to this many bytes; the reference buffer is this
	 * size times the length ratio.
	 */
	private final int Buf_Add_Size = 1024 * 4;
	private long submitTime = System.currentTimeMillis();
	private boolean isCancel = false;

	public MixTask(PlayItem aPlayItem) {
		mJobContext = new JC();
		mPlayItem = aPlayItem;
	}

	public void cancel() {
		isCancel = true;
	}

	@Override
	public void run() {
		if (isCancel) {
			return;
		}
		File iOriSound = mPlayItem.getCacheFile();
		File iAddSound = mPlayItem.getTempCacheFile();
		File iOutSound = mPlayItem.getFinishFile();
		// Error codes are 13 for no finish file, 14 for an I/O failure, and 15 or 16 when the
		// added or the reference WAV cannot be analysed.
		if (iOutSound == null) {
			onError(13);
			return;
		} else if (iAddSound == null) {
			playLocalDecodeFile(mPlayItem, iOutSound);
			return;
		} else {
			if (iOutSound.exists()) {
				playLocalDecodeFile(mPlayItem, iOutSound);
				return;
			}
		}

		String inFile_reference = iOriSound.getAbsolutePath();
		String inFile_add = iAddSound.getAbsolutePath();
		String outFileTemp = mPlayItem.getResUrl();

		boolean hasReferenceStream = false;
		boolean hasOutStream = false;
		boolean hasAddStream = false;

		FileInputStream fis_reference = null;
		RandomAccessFile random_out = null;
		RandomAccessFile random_add = null;

		try {
			WavFPcmMix mix = new WavFPcmMix();

			// 读取要混音的的原始WAV文件，得到WAV文件格式
			WavFPcmMix.WavFormat format_add = mix.wavAnalysis(mJobContext, inFile_add);
			if (format_add == null) {
				onError(15);
				return;
			}
			WavFPcmMix.WavFormat format_reference = mix.wavAnalysis(mJobContext,
					inFile_reference);
			if (format_reference == null) {
				onError(16);
				return;
			}

			float ratio = mix.getBufferLengthRatio(format_reference, format_add);

			// 根据参照声音的流长度，创建音效叠加音频的PCM字节数组，可循环使用
			byte[] buf_add = new byte[Buf_Add_Size];
			// With a ratio of 2, each 4096-byte added chunk pairs with an 8192-byte reference
			// buffer.
			byte[] buf_reference = new byte[(int) (Buf_Add_Size * ratio)];

			// 创建文件句柄，及相应的输入输出流
			fis_reference = new FileInputStream(inFile_reference);
			hasReferenceStream = true;

			File f = new File(outFileTemp);
			if (f.exists()) {
				f.delete();
			}
			f.createNewFile();

			long mixAudioSize = mix.getMixDataSize(format_reference,
					format_add);

			random_out = new RandomAccessFile(outFileTemp, "rw"); // 随机读写文件流
			hasOutStream = true;
			// 44 字节 WAV 文件头 + 混音数据
			random_out.setLength(44L + mixAudioSize);
			onGetPlayDataLength(44L + mixAudioSize);

			random_add = new RandomAccessFile(inFile_add, "r");
			hasAddStream = true;

			// 36 plus the data size is the RIFF chunk size, which is the 44-byte header minus its
			// first 8 bytes, plus the data.
			mix.writeWaveFileHeader(random_out, mixAudioSize, 36L + mixAudioSize,
					format_reference.getSampleRate(),
					mix.getMixChannels(format_reference, format_add),
					mix.getMixSampleBits(format_reference, format_add));

			fis_reference.skip(format_reference.getDataStartIndex());
			random_add.seek(format_add.getDataStartIndex());

			// 读取原始文件，将其与录音PCM字节数组进行混音
			long total = format_reference.getDataSize();
			long hasMix = 0;
			int size_reference = fis_reference.read(buf_reference);
			int size_add = random_add.read(buf_add);
			while (size_reference > 0) {
				if (isCancel) {
					return;
				}
				// If the added sound is too short for this reference chunk, it is read again from
				// its data start to fill the buffer, so it loops. For example, with ratio 2, 8192
				// reference bytes and 1000 added bytes, up to 3096 more bytes are read at offset
				// 1000. At end of file the read returns -1, which is clamped to 0 first.
				if (((int) (size_add * ratio)) < size_reference) {
					if (size_add < 0) {
						size_add = 0;
					}
					random_add.seek(format_add.getDataStartIndex());
					int size_wrapped = random_add.read(buf_add, size_add,
							(int) (size_reference / ratio - size_add));
					if (size_wrapped > 0) {
						size_add += size_wrapped;
					}
				}
				byte[] outBuf = mix.mixPCMWavBuffer(format_reference,
						format_add, buf_add, size_add, buf_reference,
						size_reference);
				if (outBuf != null) {
					random_out.write(outBuf);
				}
				// Progress counts reference bytes read, so hasMix reaches total when the reference
				// data ends.
				hasMix += size_reference;
				onWrite(hasMix, total);

				size_reference = fis_reference.read(buf_reference);
				size_add = random_add.read(buf_add);
			}
			// Reached only when the loop ends without cancel; onChangeFD then lets the data source
			// reopen the finished file.
			f.renameTo(iOutSound);
			onChangeFD(iOutSound);
		} catch (IOException e) {
			onError(14);
		} finally {
			// The flags record which streams were opened, so only those get closed, and errors on
			// close are ignored.
			if (hasReferenceStream) {
				try {
					fis_reference.close();
				} catch (IOException e) {
				}
			}
			if (hasOutStream) {
				try {
					random_out.close();
				} catch (IOException e) {
				}
			}
			if (hasAddStream) {
				try {
					random_add.close();
				} catch (IOException e) {
				}
			}
		}
	}

	protected abstract void onWrite(long aNowSize, long aTotalSize);

	protected abstract void onError(int aResError);

	protected abstract void onGetPlayDataLength(long aDataLength);

	protected abstract void onChangeFD(File aMixFile);

	protected abstract void playLocalDecodeFile(PlayItem aPlayItem,
			File iAudioFile);

	/**
	 * Job context for WavFPcmMix that reports this task's cancel flag; it refuses mode changes and
	 * ignores cancel listeners.
	 */
	public class JC implements ThreadPool.JobContext {
		@Override
		public boolean isCancelled() {
			return isCancel;
		}

		@Override
		public boolean setMode(int mode) {
			return false;
		}

		@Override
		public void setCancelListener(ThreadPool.CancelListener listener) {
		}
	}
}
