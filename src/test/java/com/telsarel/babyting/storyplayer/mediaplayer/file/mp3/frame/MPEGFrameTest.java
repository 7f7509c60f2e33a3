package com.telsarel.babyting.storyplayer.mediaplayer.file.mp3.frame;

import static org.junit.Assert.assertEquals;

import com.telsarel.babyting.storyplayer.mediaplayer.file.mp3.tag.ID3V2Tag;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The first-frame parse that gives a story's play time: the header fields, the XING and VBRI
 * frame counts of VBR files, and the ID3v2 tag length before the first frame.
 */
public class MPEGFrameTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File file(byte[] content) throws Exception {
		File f = folder.newFile();
		FileOutputStream out = new FileOutputStream(f);
		out.write(content);
		out.close();
		return f;
	}

	private static byte[] frame(int b1, int b2, int b3, int b4, int tagAt, String tag, int framesAt, int frames) {
		byte[] data = new byte[4000];
		data[0] = (byte) b1;
		data[1] = (byte) b2;
		data[2] = (byte) b3;
		data[3] = (byte) b4;
		if (tag != null) {
			System.arraycopy(tag.getBytes(), 0, data, tagAt, 4);
			ByteBuffer.wrap(data).putInt(framesAt, frames);
		}
		return data;
	}

	@Test
	public void readsHeaderAndFrameCounts() throws Exception {
		// MPEG 1 Layer III, 128 kbps, 44100 Hz, joint stereo: CBR, frames from the file length.
		byte[] cbr = frame(0xFF, 0xFB, 0x90, 0x40, 0, null, 0, 0);
		MPEGFrame frame = new MPEGFrame(file(cbr), ByteBuffer.wrap(cbr), 0);
		assertEquals(MPEGFrameTagVersion.VERSION_1, frame.getVersion());
		assertEquals(44100, frame.getSamplingRate());
		assertEquals(128000, frame.getBitRate());
		assertEquals(MPEGFrame.MPEG_FRAME_TYPE_CBR, frame.getFrameType());
		assertEquals(4000L * 8 * 44100 / (128000L * 1152), frame.getNumberOfFrames());

		// Stereo MPEG 1 side info is 32 bytes, so "Xing" stands at 36; flag 1 gives the count.
		byte[] xing = frame(0xFF, 0xFB, 0x90, 0x40, 36, "Xing", 40, 1);
		ByteBuffer.wrap(xing).putInt(44, 1234);
		frame = new MPEGFrame(file(xing), ByteBuffer.wrap(xing), 0);
		assertEquals(MPEGFrame.MPEG_FRAME_TYPE_XING, frame.getFrameType());
		assertEquals(1234, frame.getNumberOfFrames());

		// Mono MPEG 2.5, 8000 Hz (the recorder's format): "VBRI" at 36, its count 14 bytes on.
		byte[] vbri = frame(0xFF, 0xE3, 0x48, 0xC4, 36, "VBRI", 50, 777);
		frame = new MPEGFrame(file(vbri), ByteBuffer.wrap(vbri), 0);
		assertEquals(MPEGFrameTagVersion.VERSION_2_5, frame.getVersion());
		assertEquals(8000, frame.getSamplingRate());
		assertEquals(MPEGFrame.MPEG_FRAME_TYPE_VBRI, frame.getFrameType());
		assertEquals(777, frame.getNumberOfFrames());

		// ID3v2.3 header with sync-safe size 00 00 02 01 = 257 bytes after the 10-byte header.
		byte[] id3 = {'I', 'D', '3', 3, 0, 0, 0, 0, 2, 1, 0, 0};
		assertEquals(267, ID3V2Tag.getID3V2TagLengthIfExists(file(id3)));
	}
}
