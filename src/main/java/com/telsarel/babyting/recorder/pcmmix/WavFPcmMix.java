/*
 * Mixes a reference PCM WAV source with a second, added source into one 8- or 16-bit PCM stream.
 * It works either on in-memory buffers through mixPCMWavBuffer or file to file through
 * mixPCMWavFile. The file path parses both headers with wavAnalysis and sizes its read chunks with
 * getBufferLengthRatio so that each pair of chunks covers the same number of frames. It then
 * writes a new 44-byte header from getMixDataSize, getMixChannels and getMixSampleBits, and
 * streams the chunks through mixSameSampleRatePCM into mixSameFormatBuffer2. Both paths mix only
 * when the two sample rates are equal, and the output takes the larger bit depth and the larger
 * channel count. The header scan and the mixing loop both poll the ThreadPool.JobContext and stop
 * early when it is cancelled.
 */
package com.telsarel.babyting.recorder.pcmmix;

import com.telsarel.babyting.threadpool.ThreadPool;

import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WavFPcmMix {
	/**
	 * Bytes read from the added track on each pass of the file loop. The reference buffer is this
	 * size times the frame-size ratio, so both buffers hold the same number of frames.
	 */
	private final int Buf_Add_Size = 4096;
	/**
	 * Blend weight used only by mixSameFormatBuffer: the output is first*(1 - ratio) +
	 * second*ratio, so the default 0.5 is a plain average.
	 */
	private float ratio = 0.5f;

	public WavFPcmMix() {
	}

	public WavFPcmMix(float ratio) {
		this.ratio = ratio;
	}

	/**
	 * One chunk of raw PCM bytes with its format. length counts the valid bytes at the start of
	 * buffer, which may be fewer than buffer.length. It is an inner class, so creating one needs a
	 * WavFPcmMix instance.
	 */
	public class Buffer_PCM {
		public int sampleBits;
		public int channels;
		public int length;
		public byte[] buffer;
	}

	/**
	 * Format fields read from a WAV header by wavAnalysis, plus where the samples start. Instances
	 * are immutable once built.
	 */
	public static class WavFormat {

		/**
		 * Chunk ids held as big-endian ints so they can be compared against combinationInt(...,
		 * true).
		 */
		public static final int RIFF_MAGIC = 0x52494646;
		public static final int WAVE_MAGIC = 0x57415645;
		public static final int FMT_MAGIC = 0x666d7420;
		public static final int DATA_MAGIC = 0x64617461;

		/**
		 * Format tags. Only WAVE_FORMAT_PCM leads to a WavFormat being built or to a file being
		 * mixed.
		 */
		public static final int WAVE_FORMAT_UNKNOWN = 0x0000;
		public static final int WAVE_FORMAT_PCM = 0x0001;
		public static final int WAVE_FORMAT_ADPCM = 0x0002;
		public static final int WAVE_IBM_FORMAT_MULAW = 0x0101;
		public static final int WAVE_IBM_FORMAT_ALAW = 0x0102;
		public static final int WAVE_IBM_FORMAT_ADPCM = 0x0103;

		public static final int WAVE_FORMAT_OKI_ADPCM = 0x0010;
		public static final int WAVE_FORMAT_DVI_ADPCM = 0x0011;
		public static final int WAVE_FORMAT_DIGISTD = 0x0015;
		public static final int WAVE_FORMAT_DIGIFIX = 0x0016;
		public static final int WAVE_FORMAT_MULAW = 0x0007;
		public static final int WAVE_FORMAT_ALAW = 0x0006;
		public static final int WAVE_FORMAT_SX7383 = 0x1c07;

		private int formatTag;
		private int channels;
		private int sampleRate;
		private int avgBytePerSec;
		private int blockAlign;
		private int bitsPerSample;
		/**
		 * Byte count taken from the data chunk's size field, read little-endian.
		 */
		private int dataSize;
		/**
		 * Bytes per frame from calculatePCMFrameSize, for example 4 for 16-bit stereo.
		 */
		private int frameSize;
		/**
		 * File offset of the first sample byte, just past the data chunk's 8-byte id and size.
		 */
		private long dataStartIndex;

		public WavFormat(int formatTag,
		                 int channels,
		                 int sampleRate,
		                 int avgBytePerSec,
		                 int blockAlign,
		                 int bitsPerSample,
		                 int dataSize,
		                 int frameSize,
		                 long dataStartIndex) {
			this.formatTag = formatTag;
			this.channels = channels;
			this.sampleRate = sampleRate;
			this.avgBytePerSec = avgBytePerSec;
			this.blockAlign = blockAlign;
			this.bitsPerSample = bitsPerSample;
			this.dataSize = dataSize;
			this.frameSize = frameSize;
			this.dataStartIndex = dataStartIndex;
		}

		public int getDataSize() {
			return this.dataSize;
		}

		public int getFrameSize() {
			return this.frameSize;
		}

		public long getDataStartIndex() {
			return this.dataStartIndex;
		}

		public int getFormatTag() {
			return this.formatTag;
		}

		public int getChannels() {
			return this.channels;
		}

		public int getSampleRate() {
			return this.sampleRate;
		}

		public int getAvgBytePerSec() {
			return this.avgBytePerSec;
		}

		public int getBlockAlign() {
			return this.blockAlign;
		}

		public int getBitsPerSample() {
			return this.bitsPerSample;
		}


		@Override
		public String toString() {

			StringBuilder sb = new StringBuilder();

			sb.append("formatTag: ").append(this.formatTag).append(", ");
			sb.append("channels: ").append(this.channels).append(", ");
			sb.append("sampleRate: ").append(this.sampleRate).append(", ");
			sb.append("avgBytePerSec: ").append(this.avgBytePerSec).append(", ");
			sb.append("blockAlign: ").append(this.blockAlign).append(", ");
			sb.append("bitsPerSample: ").append(this.bitsPerSample).append(", ");
			sb.append("dataSize: ").append(this.dataSize).append(", ");
			sb.append("frameSize: ").append(this.frameSize).append(", ");
			sb.append("dataStartIndex: ").append(this.dataStartIndex).append(", ");
			return sb.toString();
		}

	}

	/**
	 * Mixes one pair of in-memory chunks. The sizes are byte counts of valid data in each array.
	 * It returns the mixed bytes, or buf_reference untouched when the rates differ, or null when
	 * mixSameSampleRatePCM has no branch for the formats.
	 */
	public byte[] mixPCMWavBuffer(WavFormat format_reference,
	                              WavFormat format_add,
	                              byte[] buf_add,
	                              int addSize,
	                              byte[] buf_reference,
	                              int referenceSize) {
		// Resampling is not done, so buffers with different rates pass through without being
		// mixed.
		if (format_reference.getSampleRate() == format_add.getSampleRate()) {
			Buffer_PCM pcm_buffer_reference = new Buffer_PCM();
			pcm_buffer_reference.sampleBits = format_reference.getBitsPerSample();
			pcm_buffer_reference.channels = format_reference.getChannels();
			pcm_buffer_reference.buffer = buf_reference;
			pcm_buffer_reference.length = referenceSize;

			Buffer_PCM pcm_buffer_add = new Buffer_PCM();
			pcm_buffer_add.sampleBits = format_add.getBitsPerSample();
			pcm_buffer_add.channels = format_add.getChannels();
			pcm_buffer_add.buffer = buf_add;
			pcm_buffer_add.length = addSize;

			buf_reference = this.mixSameSampleRatePCM(pcm_buffer_reference, pcm_buffer_add);
		}

		return buf_reference;

	}

	/**
	 * Writes outFile as the mix of the two inputs, running for as long as the reference file
	 * lasts. If either header fails the checks or the rates differ, nothing is created.
	 * IOExceptions are swallowed, which can leave a partly written output file.
	 */
	public void mixPCMWavFile(ThreadPool.JobContext jc, String inFile_reference, String inFile_add, String outFile) {

		WavFormat format_reference = this.wavAnalysis(jc, inFile_reference);
		// Every check here runs before any file is opened, so a failure returns without touching
		// outFile.
		if (format_reference != null
				&& format_reference.getFormatTag() == WavFormat.WAVE_FORMAT_PCM
				&& this.isSupportedSampleRate(format_reference.getSampleRate())
				&& this.isSupportedBitsPerSample(format_reference.getBitsPerSample())
				&& this.isSupportedChannels(format_reference.getChannels())) {
			WavFormat format_add = this.wavAnalysis(jc, inFile_add);
			if (format_add != null
					&& format_add.getFormatTag() == WavFormat.WAVE_FORMAT_PCM
					&& this.isSupportedSampleRate(format_add.getSampleRate())
					&& this.isSupportedBitsPerSample(format_add.getBitsPerSample())
					&& this.isSupportedChannels(format_add.getChannels())) {

				// Reference bytes per add byte for the same number of frames, for example 4.0 for
				// a 16-bit stereo reference against an 8-bit mono add.
				float ratio = this.getBufferLengthRatio(format_reference, format_add);

				// With unequal rates the method falls through and produces no output at all.
				if (format_reference.getSampleRate() == format_add.getSampleRate()) {

					FileInputStream fis_reference = null;
					RandomAccessFile random_out = null;
					RandomAccessFile random_add = null;
					try {
						int bytesRead_reference = 0;
						int bytesRead_add = 0;
						byte[] buf_add = new byte[Buf_Add_Size];
						// With ratio 0.25 (8-bit mono reference, 16-bit stereo add) this is 1024
						// bytes against 4096, and both hold 1024 frames.
						byte[] buf_reference = new byte[(int) (Buf_Add_Size * ratio)];

						Buffer_PCM pcm_buffer_reference = new Buffer_PCM();
						Buffer_PCM pcm_buffer_add = new Buffer_PCM();
						pcm_buffer_reference.sampleBits = format_reference.getBitsPerSample();
						pcm_buffer_reference.channels = format_reference.getChannels();
						pcm_buffer_reference.buffer = buf_reference;

						pcm_buffer_add.sampleBits = format_add.getBitsPerSample();
						pcm_buffer_add.channels = format_add.getChannels();
						pcm_buffer_add.buffer = buf_add;

						fis_reference = new FileInputStream(inFile_reference);

						// Any existing output is removed so the new file starts empty.
						File f = new File(outFile);
						if (f.exists()) {
							f.delete();
						}
						f.createNewFile();
						random_out = new RandomAccessFile(outFile, "rw");
						File file_reference = new File(inFile_reference);
						// Pre-sizes the output to the whole reference file's length. Writes then
						// start at offset 0 and can extend the file further, but it never ends up
						// shorter than this.
						random_out.setLength(file_reference.length());

						// Opened with random access because the added track is rewound to its data
						// start whenever it runs out.
						random_add = new RandomAccessFile(inFile_add, "r");

						// The header carries the mixed format and data size, and the RIFF size
						// is data + 36. It is written before any samples, so a cancelled run keeps
						// these sizes.
						long mixDataSize = this.getMixDataSize(format_reference, format_add);
						this.writeWaveFileHeader(random_out, mixDataSize, mixDataSize + 36, format_reference.getSampleRate(), this.getMixChannels(format_reference, format_add), this.getMixSampleBits(format_reference, format_add));

						// Positions both inputs at their first sample byte, as found by
						// wavAnalysis.
						fis_reference.skip(format_reference.getDataStartIndex());
						random_add.seek(format_add.getDataStartIndex());

						bytesRead_reference = fis_reference.read(buf_reference);
						bytesRead_add = random_add.read(buf_add);

						// Runs until reading the reference hits end of file, so the output length
						// follows the reference. The added track is wrapped or cut to fit it.
						while (bytesRead_reference > 0) {

							// Checked once per chunk. A cancelled run keeps the header written
							// above and only the chunks mixed so far.
							if (jc.isCancelled()) {
								break;
							}

							// The added track is shorter: loop it from the start of its data chunk
							if ((bytesRead_add * ratio) < bytesRead_reference) {
								// read returns -1 once the add file is exhausted; treating that as
								// 0 makes the refill start at buf_add[0].
								if (bytesRead_add < 0) {
									bytesRead_add = 0;
								}
								random_add.seek(format_add.getDataStartIndex());
								// Example with ratio 1: the reference read 4096 bytes and the add
								// read 1000. After the seek, 3096 bytes from the add's start land
								// at buf_add[1000..4095], so its tail runs straight into its
								// beginning.
								random_add.read(buf_add, bytesRead_add, (int) (bytesRead_reference / ratio - bytesRead_add));
							}


							{
								pcm_buffer_reference.length = bytesRead_reference;
								// Add bytes matching the reference bytes just read. At ratio 0.25,
								// a final partial reference read of 600 bytes pairs with 2400 add
								// bytes.
								pcm_buffer_add.length = (int) (bytesRead_reference / ratio);
								byte[] outBuf = this.mixSameSampleRatePCM(pcm_buffer_reference, pcm_buffer_add);
								// A null result means no conversion branch matched, and that chunk
								// is skipped.
								if (outBuf != null) {
									random_out.write(outBuf);
								}
							}

							bytesRead_reference = fis_reference.read(buf_reference);
							// This read continues from wherever a refill left the add file, so
							// looping carries on across chunks.
							bytesRead_add = random_add.read(buf_add);
						}

						// On a normal finish the reference stream closes here. Setting it to null
						// stops the finally block from closing it again.
						if (fis_reference != null) {
							fis_reference.close();
							fis_reference = null;
						}
					} catch (IOException e) {
					} finally {
						try {
							// Each stream is set to null once closed, so the inner finally only
							// retries the ones whose close did not get that far.
							if (random_out != null) {
								random_out.close();
								random_out = null;
							}
							if (random_add != null) {
								random_add.close();
								random_add = null;
							}
						} catch (IOException e) {
						} finally {
							// Reached after an exception or a failed close; each stream still open
							// gets its own guarded close.
							if (fis_reference != null) {
								try {
									fis_reference.close();
								} catch (IOException e) {
								}
							}
							if (random_out != null) {
								try {
									random_out.close();
								} catch (IOException e) {
								}
							}
							if (random_add != null) {
								try {
									random_add.close();
								} catch (IOException e) {
								}
							}
						}
					}

				}
			}
		}
	}

	/**
	 * Returns reference frame size divided by add frame size, where a frame is bytes per sample
	 * times channels. For example, an 8-bit stereo reference (2 bytes) and a 16-bit stereo add (4
	 * bytes) give 0.5. Bit depths other than 8 and 16, or channel counts outside 1 and 2, leave
	 * the default 1.0.
	 */
	public float getBufferLengthRatio(WavFormat format_reference, WavFormat format_add) {

		float ratio = 1.0f;

		if (format_reference.getBitsPerSample() == 8
				&& format_add.getBitsPerSample() == 8) {
			if (format_add.getChannels() == 2 && format_reference.getChannels() == 1) {
				ratio = 0.5f;
			} else if ((format_add.getChannels() == 1 && format_reference.getChannels() == 1)
					|| (format_add.getChannels() == 2 && format_reference.getChannels() == 2)) {
				ratio = 1.0f;
			} else if (format_add.getChannels() == 1 && format_reference.getChannels() == 2) {
				ratio = 2.0f;
			}
		} else if (format_add.getBitsPerSample() == 8 && format_reference.getBitsPerSample() == 16) {
			if (format_add.getChannels() == 2 && format_reference.getChannels() == 1) {
				ratio = 1.0f;
			} else if ((format_add.getChannels() == 1 && format_reference.getChannels() == 1)
					|| (format_add.getChannels() == 2 && format_reference.getChannels() == 2)) {
				ratio = 2.0f;
			} else if (format_add.getChannels() == 1 && format_reference.getChannels() == 2) {
				ratio = 4.0f;
			}
		} else if (format_add.getBitsPerSample() == 16 && format_reference.getBitsPerSample() == 8) {
			if (format_add.getChannels() == 2 && format_reference.getChannels() == 1) {
				ratio = 0.25f;
			} else if ((format_add.getChannels() == 1 && format_reference.getChannels() == 1)
					|| (format_add.getChannels() == 2 && format_reference.getChannels() == 2)) {
				ratio = 0.5f;
			} else if (format_add.getChannels() == 1 && format_reference.getChannels() == 2) {
				ratio = 1.0f;
			}
		} else if (format_add.getBitsPerSample() == 16 && format_reference.getBitsPerSample() == 16) {
			if (format_add.getChannels() == 2 && format_reference.getChannels() == 1) {
				ratio = 0.5f;
			} else if ((format_add.getChannels() == 1 && format_reference.getChannels() == 1)
					|| (format_add.getChannels() == 2 && format_reference.getChannels() == 2)) {
				ratio = 1.0f;
			} else if (format_add.getChannels() == 1 && format_reference.getChannels() == 2) {
				ratio = 2.0f;
			}
		}

		return ratio;
	}

	/**
	 * Output data size is the reference data size times the mixed frame size over the reference
	 * frame size, with the mixed format taking the larger bits and channels. An 8-bit mono
	 * reference with a 16-bit stereo add has a mixed frame of 4 bytes against 1, so the size is
	 * multiplied by 4. Where the reference already has the larger format, its size is returned
	 * unchanged.
	 */
	public long getMixDataSize(WavFormat format_reference, WavFormat format_add) {

		if (format_reference.getBitsPerSample() == 8
				&& format_add.getBitsPerSample() == 8) {
			if (format_add.getChannels() == 2 && format_reference.getChannels() == 1) {
				return format_reference.getDataSize() * 2;
			} else if ((format_add.getChannels() == 1 && format_reference.getChannels() == 1)
					|| (format_add.getChannels() == 2 && format_reference.getChannels() == 2)) {
				return format_reference.getDataSize();
			} else if (format_add.getChannels() == 1 && format_reference.getChannels() == 2) {
				return format_reference.getDataSize();
			}
		} else if (format_add.getBitsPerSample() == 8 && format_reference.getBitsPerSample() == 16) {
			if (format_add.getChannels() == 2 && format_reference.getChannels() == 1) {
				return format_reference.getDataSize() * 2;
			} else if ((format_add.getChannels() == 1 && format_reference.getChannels() == 1)
					|| (format_add.getChannels() == 2 && format_reference.getChannels() == 2)) {
				return format_reference.getDataSize();
			} else if (format_add.getChannels() == 1 && format_reference.getChannels() == 2) {
				return format_reference.getDataSize();
			}
		} else if (format_add.getBitsPerSample() == 16 && format_reference.getBitsPerSample() == 8) {
			if (format_add.getChannels() == 2 && format_reference.getChannels() == 1) {
				return format_reference.getDataSize() * 4;
			} else if ((format_add.getChannels() == 1 && format_reference.getChannels() == 1)
					|| (format_add.getChannels() == 2 && format_reference.getChannels() == 2)) {
				return format_reference.getDataSize() * 2;
			} else if (format_add.getChannels() == 1 && format_reference.getChannels() == 2) {
				return format_reference.getDataSize() * 2;
			}
		} else if (format_add.getBitsPerSample() == 16 && format_reference.getBitsPerSample() == 16) {
			if (format_add.getChannels() == 2 && format_reference.getChannels() == 1) {
				return format_reference.getDataSize() * 2;
			} else if ((format_add.getChannels() == 1 && format_reference.getChannels() == 1)
					|| (format_add.getChannels() == 2 && format_reference.getChannels() == 2)) {
				return format_reference.getDataSize();
			} else if (format_add.getChannels() == 1 && format_reference.getChannels() == 2) {
				return format_reference.getDataSize();
			}
		}

		// Reached only for bit depths or channel counts outside the branches above.
		return format_reference.getDataSize();
	}

	/**
	 * The larger of the two bit depths, 8 or 16 for the formats the mixer accepts.
	 */
	public int getMixSampleBits(WavFormat format_reference, WavFormat format_add) {
		return format_reference.getBitsPerSample() > format_add.getBitsPerSample() ? format_reference.getBitsPerSample() : format_add.getBitsPerSample();
	}

	/**
	 * The larger of the two channel counts, so a mono and a stereo input mix to stereo.
	 */
	public int getMixChannels(WavFormat format_reference, WavFormat format_add) {
		return format_reference.getChannels() > format_add.getChannels() ? format_reference.getChannels() : format_add.getChannels();
	}

	/**
	 * Converts both chunks to the larger bit depth and channel count, then mixes them over the
	 * shorter converted length. The result is exactly that many bytes. Mono becomes stereo by
	 * writing each sample twice, and 8-bit becomes 16-bit through scaleByteToShort and
	 * convertShortToByte. The order of arguments given to mixSameFormatBuffer2 makes no
	 * difference, since its formula treats both samples alike. Sample rates are not checked here.
	 */
	public byte[] mixSameSampleRatePCM(Buffer_PCM buffer_reference, Buffer_PCM buffer_add) {

		if (buffer_reference.sampleBits == 8
				&& buffer_add.sampleBits == 8) {
			// The mono 8-bit reference is doubled, so bytes [10, 20] become [10, 10, 20, 20] and
			// line up with the add's left and right bytes.
			if (buffer_add.channels == 2 && buffer_reference.channels == 1) {
				byte[] convert_buf = new byte[buffer_reference.length * 2];
				for (int i = 0, count = 0; i < buffer_reference.length; i++) {
					convert_buf[count++] = buffer_reference.buffer[i];
					convert_buf[count++] = buffer_reference.buffer[i];
				}
				int mixSize;
				// The shorter length wins, so extra bytes in the longer buffer are left out of
				// this chunk.
				if (buffer_add.length > convert_buf.length) {
					mixSize = convert_buf.length;
				} else {
					mixSize = buffer_add.length;
				}
				return this.mixSameFormatBuffer2(buffer_add.buffer, convert_buf, mixSize, 8);
			} else if ((buffer_add.channels == 1 && buffer_reference.channels == 1)
					|| (buffer_add.channels == 2 && buffer_reference.channels == 2)) {
				int mixSize;
				if (buffer_reference.length > buffer_add.length) {
					mixSize = buffer_add.length;
				} else {
					mixSize = buffer_reference.length;
				}
				return this.mixSameFormatBuffer2(buffer_reference.buffer, buffer_add.buffer, mixSize, 8);
			} else if (buffer_add.channels == 1 && buffer_reference.channels == 2) {
				// Same doubling, applied to the mono add so it matches the stereo reference.
				byte[] convert_buf = new byte[buffer_add.length * 2];
				for (int i = 0, count = 0; i < buffer_add.length; i++) {
					convert_buf[count++] = buffer_add.buffer[i];
					convert_buf[count++] = buffer_add.buffer[i];
				}
				int mixSize;
				if (buffer_reference.length > convert_buf.length) {
					mixSize = convert_buf.length;
				} else {
					mixSize = buffer_reference.length;
				}
				return this.mixSameFormatBuffer2(buffer_reference.buffer, convert_buf, mixSize, 8);
			}

		} else if (buffer_add.sampleBits == 8 && buffer_reference.sampleBits == 16) {
			// Both sides are converted here: the add is widened to 16-bit, and the mono 16-bit
			// reference is duplicated to stereo, giving 16-bit stereo.
			if (buffer_add.channels == 2 && buffer_reference.channels == 1) {
				byte[] convert_buf_add = new byte[buffer_add.length * 2];
				short tmp_short;
				int count_add = 0;
				for (int i = 0; i < buffer_add.length; i++) {
					tmp_short = this.scaleByteToShort(buffer_add.buffer[i]);
					byte[] tmp_byte = this.convertShortToByte(tmp_short);
					convert_buf_add[count_add++] = tmp_byte[0];
					convert_buf_add[count_add++] = tmp_byte[1];
				}

				byte[] convert_buf_reference = new byte[buffer_reference.length * 2];
				int count_reference = 0;
				// Steps one two-byte sample at a time and writes it twice. An odd trailing byte is
				// skipped, so a length of 10 gives count_reference 20.
				for (int i = 0; i < buffer_reference.length - 1; i += 2) {
					convert_buf_reference[count_reference++] = buffer_reference.buffer[i];
					convert_buf_reference[count_reference++] = buffer_reference.buffer[i + 1];

					convert_buf_reference[count_reference++] = buffer_reference.buffer[i];
					convert_buf_reference[count_reference++] = buffer_reference.buffer[i + 1];
				}
				int mixSize;
				// The filled counts are compared rather than array lengths, so unfilled tail bytes
				// are never mixed.
				if (count_add > count_reference) {
					mixSize = count_reference;
				} else {
					mixSize = count_add;
				}
				return this.mixSameFormatBuffer2(convert_buf_reference, convert_buf_add, mixSize, 16);
			} else if ((buffer_add.channels == 1 && buffer_reference.channels == 1)
					|| (buffer_add.channels == 2 && buffer_reference.channels == 2)) {
				byte[] convert_buf = new byte[buffer_add.length * 2];
				short tmp_short;
				int count = 0;
				for (int i = 0; i < buffer_add.length; i++) {
					tmp_short = this.scaleByteToShort(buffer_add.buffer[i]);
					byte[] tmp_byte = this.convertShortToByte(tmp_short);
					convert_buf[count++] = tmp_byte[0];
					convert_buf[count++] = tmp_byte[1];
				}

				int mixSize;
				if (buffer_reference.length > convert_buf.length) {
					mixSize = convert_buf.length;
				} else {
					mixSize = buffer_reference.length;
				}
				return this.mixSameFormatBuffer2(buffer_reference.buffer, convert_buf, mixSize, 16);
			} else if (buffer_add.channels == 1 && buffer_reference.channels == 2) {
				// Four output bytes per input byte: the widened sample is written once for left
				// and once for right. An unsigned 255 becomes 32767, written as FF 7F FF 7F.
				byte[] convert_buf = new byte[buffer_add.length * 4];
				short tmp_short;
				int count = 0;
				for (int i = 0; i < buffer_add.length; i++) {
					tmp_short = this.scaleByteToShort(buffer_add.buffer[i]);
					byte[] tmp_byte = this.convertShortToByte(tmp_short);
					convert_buf[count++] = tmp_byte[0];
					convert_buf[count++] = tmp_byte[1];

					convert_buf[count++] = tmp_byte[0];
					convert_buf[count++] = tmp_byte[1];
				}

				int mixSize;
				if (buffer_reference.length > convert_buf.length) {
					mixSize = convert_buf.length;
				} else {
					mixSize = buffer_reference.length;
				}
				return this.mixSameFormatBuffer2(buffer_reference.buffer, convert_buf, mixSize, 16);
			}

		} else if (buffer_add.sampleBits == 16 && buffer_reference.sampleBits == 8) {
			if (buffer_add.channels == 2 && buffer_reference.channels == 1) {
				// The 8-bit mono reference becomes 16-bit stereo at four bytes per input byte,
				// matching the stereo 16-bit add.
				byte[] convert_buf_reference = new byte[buffer_reference.length * 4];
				short tmp_short;
				int count = 0;
				for (int i = 0; i < buffer_reference.length; i++) {
					tmp_short = this.scaleByteToShort(buffer_reference.buffer[i]);
					byte[] tmp_byte = this.convertShortToByte(tmp_short);
					convert_buf_reference[count++] = tmp_byte[0];
					convert_buf_reference[count++] = tmp_byte[1];

					convert_buf_reference[count++] = tmp_byte[0];
					convert_buf_reference[count++] = tmp_byte[1];
				}
				int mixSize;
				if (buffer_add.length > convert_buf_reference.length) {
					mixSize = convert_buf_reference.length;
				} else {
					mixSize = buffer_add.length;
				}
				return this.mixSameFormatBuffer2(convert_buf_reference, buffer_add.buffer, mixSize, 16);
			} else if ((buffer_add.channels == 1 && buffer_reference.channels == 1)
					|| (buffer_add.channels == 2 && buffer_reference.channels == 2)) {
				// Only the bit depth differs here: each reference byte widens to two bytes, and
				// the channel layout stays as it is.
				byte[] convert_buf_reference = new byte[buffer_reference.length * 2];
				short tmp_short;
				int count = 0;
				for (int i = 0; i < buffer_reference.length; i++) {
					tmp_short = this.scaleByteToShort(buffer_reference.buffer[i]);
					byte[] tmp_byte = this.convertShortToByte(tmp_short);
					convert_buf_reference[count++] = tmp_byte[0];
					convert_buf_reference[count++] = tmp_byte[1];
				}
				int mixSize;
				if (buffer_add.length > convert_buf_reference.length) {
					mixSize = convert_buf_reference.length;
				} else {
					mixSize = buffer_add.length;
				}
				return this.mixSameFormatBuffer2(convert_buf_reference, buffer_add.buffer, mixSize, 16);
			} else if (buffer_add.channels == 1 && buffer_reference.channels == 2) {
				// The reference keeps its two channels while it is widened to 16-bit; the mono
				// 16-bit add is then duplicated per sample to stereo.
				byte[] convert_buf_reference = new byte[buffer_reference.length * 2];
				short tmp_short;
				int count_reference = 0;
				for (int i = 0; i < buffer_reference.length; i++) {
					tmp_short = this.scaleByteToShort(buffer_reference.buffer[i]);
					byte[] tmp_byte = this.convertShortToByte(tmp_short);
					convert_buf_reference[count_reference++] = tmp_byte[0];
					convert_buf_reference[count_reference++] = tmp_byte[1];
				}

				byte[] convert_buf_add = new byte[buffer_add.length * 2];
				int count_add = 0;
				for (int i = 0; i < buffer_add.length - 1; i += 2) {
					convert_buf_add[count_add++] = buffer_add.buffer[i];
					convert_buf_add[count_add++] = buffer_add.buffer[i + 1];

					convert_buf_add[count_add++] = buffer_add.buffer[i];
					convert_buf_add[count_add++] = buffer_add.buffer[i + 1];
				}

				int mixSize;
				if (count_reference > count_add) {
					mixSize = count_add;
				} else {
					mixSize = count_reference;
				}

				return this.mixSameFormatBuffer2(convert_buf_reference, convert_buf_add, mixSize, 16);
			}

		} else if (buffer_add.sampleBits == 16 && buffer_reference.sampleBits == 16) {

			// Each two-byte mono reference sample is written twice, so count grows by 4 for every
			// whole input sample.
			if (buffer_add.channels == 2 && buffer_reference.channels == 1) {

				byte[] convert_buf = new byte[buffer_reference.length * 2];
				int count = 0;
				for (int i = 0; i < buffer_reference.length - 1; i += 2) {
					convert_buf[count++] = buffer_reference.buffer[i];
					convert_buf[count++] = buffer_reference.buffer[i + 1];

					convert_buf[count++] = buffer_reference.buffer[i];
					convert_buf[count++] = buffer_reference.buffer[i + 1];
				}

				int mixSize;
				if (buffer_add.length > count) {
					mixSize = count;
				} else {
					mixSize = buffer_add.length;
				}
				return this.mixSameFormatBuffer2(convert_buf, buffer_add.buffer, mixSize, 16);

			} else if ((buffer_add.channels == 1 && buffer_reference.channels == 1)
					|| (buffer_add.channels == 2 && buffer_reference.channels == 2)) {

				// Both 16-bit buffers already share a layout and are mixed without conversion.
				int mixSize;
				if (buffer_reference.length > buffer_add.length) {
					mixSize = buffer_add.length;
				} else {
					mixSize = buffer_reference.length;
				}

				return this.mixSameFormatBuffer2(buffer_reference.buffer, buffer_add.buffer, mixSize, 16);

			} else if (buffer_add.channels == 1 && buffer_reference.channels == 2) {
				byte[] convert_buf = new byte[buffer_add.length * 2];
				int count = 0;
				for (int i = 0; i < buffer_add.length - 1; i += 2) {
					convert_buf[count++] = buffer_add.buffer[i];
					convert_buf[count++] = buffer_add.buffer[i + 1];

					convert_buf[count++] = buffer_add.buffer[i];
					convert_buf[count++] = buffer_add.buffer[i + 1];
				}

				int mixSize;
				if (buffer_reference.length > count) {
					mixSize = count;
				} else {
					mixSize = buffer_reference.length;
				}


				return this.mixSameFormatBuffer2(buffer_reference.buffer, convert_buf, mixSize, 16);

			}
		}

		// Returned for any bit depth other than 8 or 16 on either side. mixPCMWavFile skips such
		// chunks, and mixPCMWavBuffer passes the null back to its caller.
		return null;
	}

	/**
	 * Linear blend of two same-format chunks using the ratio field, giving size output bytes. With
	 * the default 0.5, signed bytes 100 and 20 give 60, and 16-bit values 1000 and 3000 give 2000.
	 * For 16-bit data an odd final byte stays 0.
	 */
	public byte[] mixSameFormatBuffer(byte[] buffer01, byte[] buffer02, int size, int sampleBits) {
		byte[] mix = new byte[size];
		if (sampleBits == 8) {

			byte byte01;
			byte byte02;

			for (int i = 0; i < size; i++) {
				byte01 = buffer01[i];
				byte02 = buffer02[i];
				mix[i] = (byte) Math.round(byte01 * (1f - this.ratio) + byte02 * this.ratio);
			}

		} else if (sampleBits == 16) {

			short sh01 = 0;
			short sh02 = 0;
			short val;
			byte[] bt;

			for (int i = 0, count_out = 0; i < size - 1; i += 2) {
				sh01 = this.convertByteToShort(buffer01[i], buffer01[i + 1]);
				sh02 = this.convertByteToShort(buffer02[i], buffer02[i + 1]);
				val = (short) Math.round(sh01 * (1f - this.ratio) + sh02 * this.ratio);
				bt = this.convertShortToByte(val);
				mix[count_out++] = bt[0];
				mix[count_out++] = bt[1];
			}
		}
		return mix;
	}

	// Mixes two signals with a + b - a*b/max so the sum stays inside the sample range
	public byte[] mixSameFormatBuffer2(byte[] buffer01, byte[] buffer02, int size, int sampleBits) {

		// Output is size bytes. For 16-bit data only whole two-byte pairs are written, so an odd
		// size leaves the last byte 0.
		byte[] mix = new byte[size];
		byte num;

		if (sampleBits == 16) {

			short sh01 = 0;
			short sh02 = 0;
			int val;
			byte[] bt;

			for (int i = 0, count_out = 0; i < size - 1; i += 2) {
				sh01 = this.convertByteToShort(buffer01[i], buffer01[i + 1]);
				sh02 = this.convertByteToShort(buffer02[i], buffer02[i + 1]);

				// Both positive: a + b - a*b/32768. Two inputs of 16384 give 16384 + 16384 - 8192
				// = 24576, which stays under the limit.
				if (sh01 > 0 && sh02 > 0) {
					int tmp = (sh01 * sh02) >> 15;
					val = sh01 + sh02 - tmp;
					if (val > 32767) {
						val = 32767;
					}
				} else if (sh01 < 0 && sh02 < 0) {
					// Both negative: the product is positive and is added back. Two inputs of
					// -16384 give -32768 + 8192 = -24576.
					int tmp = (sh01 * sh02) >> 15;
					val = sh01 + sh02 + tmp;
					if (val < -32768) {
						val = -32768;
					}
				} else {
					// Mixed signs or a zero: both samples are shifted into 0..65535 and combined
					// there. 0 and 0 give 0, 32767 and 0 give 32767, and 16384 and -16384 give
					// 8192. One shifted value is at most 32768, so the product stays at or below
					// 2147450880 and fits an int.
					int tmp_v1 = (sh01 + 32767 + 1);
					int tmp_v2 = (sh02 + 32767 + 1);
					int tmp = (tmp_v1 * tmp_v2) >> 15;
					val = (2 * (tmp_v1 + tmp_v2) - tmp - 65536 - 32768);
				}

				// Clamps the magnitude to 32767 with the sign kept, so every output lies in
				// -32767..32767. A -32768 from the branch above also ends up as -32767.
				if (Math.abs(val) > 32767 && val != 0) {
					num = (byte) (Math.abs(val) / val);
					val = num * 32767;
				}

				bt = this.convertShortToByte((short) val);

				mix[count_out++] = bt[0];
				mix[count_out++] = bt[1];
			}

		} else if (sampleBits == 8) {

			// Same formula as the 16-bit path, scaled to 8-bit with shifts of 7 and offsets of 128
			// and 256.
			for (int i = 0; i < size; i++) {
				int val;
				// 8-bit WAV samples are unsigned with 128 as silence; centre them on 0.
				byte sh01 = (byte) (buffer01[i] ^ 0x80);
				byte sh02 = (byte) (buffer02[i] ^ 0x80);

				// Unsigned 192 and 192 centre to 64 and 64. The product term is 4096 >> 7 = 32,
				// giving 96, which is stored as 224.
				if (sh01 > 0 && sh02 > 0) {
					int tmp = (sh01 * sh02) >> 7;
					val = sh01 + sh02 - tmp;
					if (val > 127) {
						val = 127;
					}

				} else if (sh01 < 0 && sh02 < 0) {
					int tmp = (sh01 * sh02) >> 7;
					val = sh01 + sh02 + tmp;
					if (val < -128) {
						val = -128;
					}
				} else {
					// Silence on both sides, unsigned 128 and 128, centres to 0 and 0. That gives
					// 2*256 - 128 - 384 = 0, stored back as 128.
					int tmp_v1 = (sh01 + 127 + 1);
					int tmp_v2 = (sh02 + 127 + 1);
					int tmp = (tmp_v1 * tmp_v2) >> 7;
					val = 2 * (tmp_v1 + tmp_v2) - tmp - 256 - 128;
				}

				// Limits the result to -127..127, so stored bytes fall in 1..255.
				if (Math.abs(val) > 127 && val != 0) {
					num = (byte) (Math.abs(val) / val);
					val = num * 127;
				}

				// The low byte of the little-endian pair is the 8-bit sample, stored unsigned.
				byte[] bt = this.convertShortToByte((short) val);

				mix[i] = (byte) (bt[0] ^ 0x80);
			}

		}

		return mix;
	}

	/**
	 * Reads the header of a WAV file and returns its format only for PCM at a supported rate, 8 or
	 * 16 bits, and one or two channels. A short read, wrong form type, other format tag,
	 * cancellation or IOException returns null. The file is closed before returning.
	 */
	public WavFormat wavAnalysis(ThreadPool.JobContext jc, String inFile) {

		WavFormat wavFormat = null;
		FileInputStream fin = null;

		int dataSize = 0;

		try {

			fin = new FileInputStream(inFile);

			// 26 bytes hold the fmt fields plus two bytes past them; the same array later acts as
			// a 12-byte search window.
			byte[] buf = new byte[26];
			int bytesRead = fin.read(buf, 0, 12);

			if (bytesRead < 12) {
				return null;
			}

			// Only the form type at bytes 8 to 11 is compared; bytes 0 to 7 are read past without
			// checks.
			int magic = combinationInt(buf, 8, true);
			if (magic != WavFormat.WAVE_MAGIC) {
				return null;
			}

			// Taken as the chunk right after the RIFF header: id in 0..3 (not compared), size in
			// 4..7, then tag, channels, rate, byte rate, block align and bits, all little-endian
			// at the offsets below.
			bytesRead = fin.read(buf, 0, 26);
			if (bytesRead < 24) {
				return null;
			}
			int fmtSize = combinationInt(buf, 4, false);
			int formatTag = combinationShort(buf, 8, false);
			int channels = combinationShort(buf, 10, false);
			int sampleRate = combinationInt(buf, 12, false);
			int avgBytePerSec = combinationInt(buf, 16, false);
			int blockAlign = combinationShort(buf, 20, false);
			int bitsPerSample = combinationShort(buf, 22, false);
			int startIndex = 0;
			// A 16-byte fmt chunk leaves the first two bytes of the next chunk already read
			if (fmtSize == 16) {
				// For any other fmt size, bytes 24 and 25 belong to the fmt chunk and get
				// overwritten by the next read. The scan below then walks past any fmt bytes that
				// remain.
				System.arraycopy(buf, 24, buf, 0, 2);
				startIndex = 2;
			}
			// Fills the window so buf[0..11] mirrors the 12 file bytes just before the stream
			// position.
			fin.read(buf, startIndex, 12 - startIndex);

			// Scan byte by byte for the "data" chunk id
			int offset;
			for (offset = 0; ; offset++) {

				// Cancellation is checked at every byte. wavFormat is still null here, so the
				// result is null.
				if (jc.isCancelled()) {

					if (fin != null) {
						fin.close();
						fin = null;
					}

					return wavFormat;
				}

				// Triggers at offset 9, when fewer than 4 bytes are left to test. The last 3 bytes
				// move to the front and 9 new bytes follow, so the next test, at offset 0, is the
				// position after the last one and none are skipped.
				if (12 - offset < 4) {
					System.arraycopy(buf, offset, buf, 0, 12 - offset);
					int count = fin.read(buf, 12 - offset, offset);
					if (count < 0) {
						break;
					}
					offset = 0;
				}
				int dataId = combinationInt(buf, offset, true);
				if (dataId == WavFormat.DATA_MAGIC) {
					break;
				}
			}

			// The window ends at the stream position, so the id starts (12 - offset) bytes back
			// and the samples start 8 bytes after it. In a plain 44-byte header the position is 48
			// with offset 0, giving 44.
			long dataChunkStartIndex = fin.getChannel().position() - (12 - offset) + 8;

			// At offsets 5 to 8 the size field is not fully in the window, so the window is
			// shifted to put the id at buf[0] and the size at buf[4]. The start index was already
			// computed, so this read does not change it.
			if (12 - offset < 8) {
				System.arraycopy(buf, offset, buf, 0, 12 - offset);
				int count = fin.read(buf, 12 - offset, offset);
				if (count > 0) {
					dataSize = combinationInt(buf, 4, false);
				}
			} else {
				dataSize = combinationInt(buf, offset + 4, false);
			}

			// For example, 16-bit stereo gives 4 bytes and 8-bit mono gives 1.
			int frameSize = this.calculatePCMFrameSize(bitsPerSample, channels);

			// Any tag other than PCM falls out of the switch and leaves the result null.
			switch (formatTag) {

				case WavFormat.WAVE_FORMAT_PCM:

					if (!this.isSupportedSampleRate(sampleRate)) {
						return null;
					}

					if (!this.isSupportedBitsPerSample(bitsPerSample)) {
						return null;
					}

					if (!this.isSupportedChannels(channels)) {
						return null;
					}

					wavFormat = new WavFormat(formatTag, channels, sampleRate, avgBytePerSec, blockAlign, bitsPerSample, dataSize,
							frameSize, dataChunkStartIndex);

					break;

			}

		} catch (IOException e) {
			// wavFormat is assigned only as the last step of the try, so any IOException yields
			// null.
			e.printStackTrace();
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}
			} catch (IOException ex) {
			}
		}
		return wavFormat;
	}

	/**
	 * Rounds bits up to whole bytes, then multiplies by channels: 12 bits mono needs 2 bytes, and
	 * 16 bits stereo needs 4.
	 */
	protected int calculatePCMFrameSize(int sampleSizeInBits, int channels) {
		return ((sampleSizeInBits + 7) / 8) * channels;
	}

	/**
	 * Any rate not listed makes both wavAnalysis and mixPCMWavFile reject the file.
	 */
	private boolean isSupportedSampleRate(int pSampleRateHz) {
		return ((pSampleRateHz == 8000)
				|| (pSampleRateHz == 11025)
				|| (pSampleRateHz == 16000)
				|| (pSampleRateHz == 18900)
				|| (pSampleRateHz == 22050)
				|| (pSampleRateHz == 32000)
				|| (pSampleRateHz == 37800)
				|| (pSampleRateHz == 44056)
				|| (pSampleRateHz == 44100)
				|| (pSampleRateHz == 48000));
	}

	private boolean isSupportedBitsPerSample(int pBitsPerSample) {
		return (pBitsPerSample == 8) || (pBitsPerSample == 16);
	}

	private boolean isSupportedChannels(int channels) {
		return ((channels == 1) || (channels == 2));
	}

	/**
	 * Little-endian split into low byte then high byte; -2 (0xFFFE) gives [0xFE, 0xFF].
	 */
	private byte[] convertShortToByte(short pShortVal) {
		byte[] byte_val = new byte[2];
		byte_val[0] = (byte) (pShortVal & 0xff);
		byte_val[1] = (byte) ((pShortVal & 0xff00) >> 8);
		return byte_val;
	}

	/**
	 * Inverse of convertShortToByte: (0xFE, 0xFF) gives -2, since the cast back to short restores
	 * the sign.
	 */
	private short convertByteToShort(byte low, byte high) {
		return (short) (((high & 0xff) << 8)
				| (low & 0xff));
	}

	/**
	 * The unsigned 8-bit sample is centred on 128, then positives are scaled by 32767/127 and
	 * negatives by -32768/-128, so 255 maps to 32767, 0 to -32768 and 128 to 0. 192 gives 16512
	 * after truncation, and 64 gives -16384.
	 */
	private short scaleByteToShort(byte pByteVal) {
		pByteVal = (byte) (pByteVal ^ 0x80);
		short val_16bit = 0x0;
		double scaleMultiplier;
		if (pByteVal > 0) {
			scaleMultiplier = pByteVal / (double) Byte.MAX_VALUE;
			val_16bit = (short) (Short.MAX_VALUE * scaleMultiplier);
		} else if (pByteVal < 0) {
			scaleMultiplier = pByteVal / (double) Byte.MIN_VALUE;
			val_16bit = (short) (Short.MIN_VALUE * scaleMultiplier);
		}
		return val_16bit;
	}

	/**
	 * Bytes 01 02 03 04 at the offset read as 0x01020304 big-endian and 0x04030201 little-endian.
	 * Four bytes must exist from the offset.
	 */
	private int combinationInt(byte[] array, int offset, boolean Big_Endian) {
		int tar = 0;
		if (Big_Endian) {
			tar = (((array[offset] & 0xFF) << 24)
					| ((array[offset + 1] & 0xFF) << 16)
					| ((array[offset + 2] & 0xFF) << 8)
					| ((array[offset + 3] & 0xFF)));
		} else {
			tar = (((array[offset] & 0xFF)
					| ((array[offset + 1] & 0xFF) << 8)
					| ((array[offset + 2] & 0xFF) << 16)
					| ((array[offset + 3] & 0xFF) << 24)));
		}
		return tar;
	}

	/**
	 * Result is 0..65535, with no sign extension, so tags, channels and bits read this way are
	 * never negative.
	 */
	private int combinationShort(byte[] array, int offset, boolean Big_Endian) {
		int tar = 0;
		if (Big_Endian) {
			tar = (((array[offset] & 0xFF) << 8)
					| (array[offset + 1] & 0xFF));
		} else {
			tar = ((array[offset] & 0xFF)
					| ((array[offset + 1] & 0xFF) << 8));
		}
		return tar;
	}

	/**
	 * Writes a 44-byte canonical header: RIFF, a 16-byte PCM fmt chunk and a data chunk header,
	 * all sizes little-endian. It writes at the current position of out, so the caller must be at
	 * the file's start for the header to land at offset 0.
	 */
	public void writeWaveFileHeader(
			DataOutput out,
			long totalAudioLen,
			long totalDataLen,
			long longSampleRate,
			int channels,
			int bitsPerSample) throws IOException {

		byte[] sampleRate = new byte[4];

		// Bytes per second, for example 16 * 44100 * 2 / 8 = 176400.
		long byteRate = bitsPerSample * longSampleRate * channels / 8;
		byte[] byteRate_array = new byte[4];

		byte[] header = new byte[44];

		header[0] = 'R';
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';

		// Only the low 32 bits of each size are stored.
		header[4] = (byte) (totalDataLen & 0xFF);
		header[5] = (byte) ((totalDataLen >> 8) & 0xFF);
		header[6] = (byte) ((totalDataLen >> 16) & 0xFF);
		header[7] = (byte) ((totalDataLen >> 24) & 0xFF);

		header[8] = 'W';
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E';

		header[12] = 'f';
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';

		// The fmt chunk size is fixed at 16 and the format tag at 1, meaning PCM.
		header[16] = 16;
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;

		header[20] = 1;
		header[21] = 0;

		// Channels and bits per sample each go into one byte, with the high byte set to zero.
		header[22] = (byte) (channels);
		header[23] = 0;

		sampleRate[0] = (byte) (longSampleRate & 0xFF);
		sampleRate[1] = (byte) ((longSampleRate >> 8) & 0xFF);
		sampleRate[2] = (byte) ((longSampleRate >> 16) & 0xFF);
		sampleRate[3] = (byte) ((longSampleRate >> 24) & 0xFF);

		header[24] = sampleRate[0];
		header[25] = sampleRate[1];
		header[26] = sampleRate[2];
		header[27] = sampleRate[3];


		byteRate_array[0] = (byte) (byteRate & 0xFF);
		byteRate_array[1] = (byte) ((byteRate >> 8) & 0xFF);
		byteRate_array[2] = (byte) ((byteRate >> 16) & 0xFF);
		byteRate_array[3] = (byte) ((byteRate >> 24) & 0xFF);

		header[28] = byteRate_array[0];
		header[29] = byteRate_array[1];
		header[30] = byteRate_array[2];
		header[31] = byteRate_array[3];

		// Block align is bytes per frame: 2 channels at 16 bits give 4.
		header[32] = (byte) (channels * bitsPerSample / 8);
		header[33] = 0;

		header[34] = (byte) bitsPerSample;
		header[35] = 0;

		header[36] = 'd';
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';

		header[40] = (byte) (totalAudioLen & 0xFF);
		header[41] = (byte) ((totalAudioLen >> 8) & 0xFF);
		header[42] = (byte) ((totalAudioLen >> 16) & 0xFF);
		header[43] = (byte) ((totalAudioLen >> 24) & 0xFF);

		// All 44 bytes go out in one write, so a DataOutput positioned at 0 gets the samples
		// starting at offset 44.
		out.write(header, 0, 44);
	}

}
