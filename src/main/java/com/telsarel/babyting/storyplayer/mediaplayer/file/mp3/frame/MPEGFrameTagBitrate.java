/*
 * Decodes the header's bitrate by packing the four bitrate-index bits, one version bit and the two
 * layer bits into a single int key. It looks that key up in a static kbps table and stores the
 * result in bits per second. A key with no table entry leaves the value null, and getBitrate then
 * throws.
 */
package com.telsarel.babyting.storyplayer.mediaplayer.file.mp3.frame;

import com.telsarel.babyting.storyplayer.mediaplayer.file.exceptions.InvalidAudioFrameException;

import java.util.HashMap;

public class MPEGFrameTagBitrate 
{
	/**
	 * Indexes into the four-byte header: BYTE_2 is the second byte, which holds the version and
	 * layer bits, and BYTE_3 is the third byte, which holds the bitrate index.
	 */
	private static final int BYTE_2 = 1;
	private static final int BYTE_3 = 2;
	/**
	 * Only this one version bit is tested, so MPEG 2 and MPEG 2.5 build identical keys and share
	 * the tables whose version bit is 0.
	 */
	private static final int MASK_MP3_ID = 0x08;
	private static final int MASK_MP3_LAYER = 0x06;
	/**
	 * The upper nibble of the third byte stays in place rather than being shifted, so consecutive
	 * keys in a group step by 0x10.
	 */
	private static final int MASK_MP3_BITRATE = 0xF0;
	
	/**
	 * 比特率=比特率表获取的比特率 X 1000
	 * 键：比特率位 | 版本位 | Layer 位（Layer I = 0x06，Layer II = 0x04，Layer III = 0x02）
	 */
	private static final HashMap<Integer, Integer> mBitrateMap = new HashMap<Integer, Integer>();
	/**
	 * Each of the six version/layer groups covers index nibbles 0x1 to 0xE. Nibbles 0x0 and 0xF
	 * have no entry, so headers carrying them get a null bitrate.
	 */
	static
	{
		// MPEG 1, Layer I
		mBitrateMap.put(0x10 | MASK_MP3_ID | 0x06, 32);
		mBitrateMap.put(0x20 | MASK_MP3_ID | 0x06, 64);
		mBitrateMap.put(0x30 | MASK_MP3_ID | 0x06, 96);
		mBitrateMap.put(0x40 | MASK_MP3_ID | 0x06, 128);
		mBitrateMap.put(0x50 | MASK_MP3_ID | 0x06, 160);
		mBitrateMap.put(0x60 | MASK_MP3_ID | 0x06, 192);
		mBitrateMap.put(0x70 | MASK_MP3_ID | 0x06, 224);
		mBitrateMap.put(0x80 | MASK_MP3_ID | 0x06, 256);
		mBitrateMap.put(0x90 | MASK_MP3_ID | 0x06, 288);
		mBitrateMap.put(0xA0 | MASK_MP3_ID | 0x06, 320);
		mBitrateMap.put(0xB0 | MASK_MP3_ID | 0x06, 352);
		mBitrateMap.put(0xC0 | MASK_MP3_ID | 0x06, 384);
		mBitrateMap.put(0xD0 | MASK_MP3_ID | 0x06, 416);
		mBitrateMap.put(0xE0 | MASK_MP3_ID | 0x06, 448);

        // MPEG 1, Layer II
        mBitrateMap.put(0x10 | MASK_MP3_ID | 0x04, 32);
        mBitrateMap.put(0x20 | MASK_MP3_ID | 0x04, 48);
        mBitrateMap.put(0x30 | MASK_MP3_ID | 0x04, 56);
        mBitrateMap.put(0x40 | MASK_MP3_ID | 0x04, 64);
        mBitrateMap.put(0x50 | MASK_MP3_ID | 0x04, 80);
        mBitrateMap.put(0x60 | MASK_MP3_ID | 0x04, 96);
        mBitrateMap.put(0x70 | MASK_MP3_ID | 0x04, 112);
        mBitrateMap.put(0x80 | MASK_MP3_ID | 0x04, 128);
        mBitrateMap.put(0x90 | MASK_MP3_ID | 0x04, 160);
        mBitrateMap.put(0xA0 | MASK_MP3_ID | 0x04, 192);
        mBitrateMap.put(0xB0 | MASK_MP3_ID | 0x04, 224);
        mBitrateMap.put(0xC0 | MASK_MP3_ID | 0x04, 256);
        mBitrateMap.put(0xD0 | MASK_MP3_ID | 0x04, 320);
        mBitrateMap.put(0xE0 | MASK_MP3_ID | 0x04, 384);

        // MPEG 1, Layer III
        mBitrateMap.put(0x10 | MASK_MP3_ID | 0x02, 32);
        mBitrateMap.put(0x20 | MASK_MP3_ID | 0x02, 40);
        mBitrateMap.put(0x30 | MASK_MP3_ID | 0x02, 48);
        mBitrateMap.put(0x40 | MASK_MP3_ID | 0x02, 56);
        mBitrateMap.put(0x50 | MASK_MP3_ID | 0x02, 64);
        mBitrateMap.put(0x60 | MASK_MP3_ID | 0x02, 80);
        mBitrateMap.put(0x70 | MASK_MP3_ID | 0x02, 96);
        mBitrateMap.put(0x80 | MASK_MP3_ID | 0x02, 112);
        mBitrateMap.put(0x90 | MASK_MP3_ID | 0x02, 128);
        mBitrateMap.put(0xA0 | MASK_MP3_ID | 0x02, 160);
        mBitrateMap.put(0xB0 | MASK_MP3_ID | 0x02, 192);
        mBitrateMap.put(0xC0 | MASK_MP3_ID | 0x02, 224);
        mBitrateMap.put(0xD0 | MASK_MP3_ID | 0x02, 256);
        mBitrateMap.put(0xE0 | MASK_MP3_ID | 0x02, 320);

        // MPEG 2 & 2.5, Layer I
        mBitrateMap.put(0x10 | 0 | 0x06, 32);
        mBitrateMap.put(0x20 | 0 | 0x06, 48);
        mBitrateMap.put(0x30 | 0 | 0x06, 56);
        mBitrateMap.put(0x40 | 0 | 0x06, 64);
        mBitrateMap.put(0x50 | 0 | 0x06, 80);
        mBitrateMap.put(0x60 | 0 | 0x06, 96);
        mBitrateMap.put(0x70 | 0 | 0x06, 112);
        mBitrateMap.put(0x80 | 0 | 0x06, 128);
        mBitrateMap.put(0x90 | 0 | 0x06, 144);
        mBitrateMap.put(0xA0 | 0 | 0x06, 160);
        mBitrateMap.put(0xB0 | 0 | 0x06, 176);
        mBitrateMap.put(0xC0 | 0 | 0x06, 192);
        mBitrateMap.put(0xD0 | 0 | 0x06, 224);
        mBitrateMap.put(0xE0 | 0 | 0x06, 256);

        // MPEG 2 & 2.5, Layer II
        mBitrateMap.put(0x10 | 0 | 0x04, 8);
        mBitrateMap.put(0x20 | 0 | 0x04, 16);
        mBitrateMap.put(0x30 | 0 | 0x04, 24);
        mBitrateMap.put(0x40 | 0 | 0x04, 32);
        mBitrateMap.put(0x50 | 0 | 0x04, 40);
        mBitrateMap.put(0x60 | 0 | 0x04, 48);
        mBitrateMap.put(0x70 | 0 | 0x04, 56);
        mBitrateMap.put(0x80 | 0 | 0x04, 64);
        mBitrateMap.put(0x90 | 0 | 0x04, 80);
        mBitrateMap.put(0xA0 | 0 | 0x04, 96);
        mBitrateMap.put(0xB0 | 0 | 0x04, 112);
        mBitrateMap.put(0xC0 | 0 | 0x04, 128);
        mBitrateMap.put(0xD0 | 0 | 0x04, 144);
        mBitrateMap.put(0xE0 | 0 | 0x04, 160);

        // MPEG 2 & 2.5, Layer III
        mBitrateMap.put(0x10 | 0 | 0x02, 8);
        mBitrateMap.put(0x20 | 0 | 0x02, 16);
        mBitrateMap.put(0x30 | 0 | 0x02, 24);
        mBitrateMap.put(0x40 | 0 | 0x02, 32);
        mBitrateMap.put(0x50 | 0 | 0x02, 40);
        mBitrateMap.put(0x60 | 0 | 0x02, 48);
        mBitrateMap.put(0x70 | 0 | 0x02, 56);
        mBitrateMap.put(0x80 | 0 | 0x02, 64);
        mBitrateMap.put(0x90 | 0 | 0x02, 80);
        mBitrateMap.put(0xA0 | 0 | 0x02, 96);
        mBitrateMap.put(0xB0 | 0 | 0x02, 112);
        mBitrateMap.put(0xC0 | 0 | 0x02, 128);
        mBitrateMap.put(0xD0 | 0 | 0x02, 144);
        mBitrateMap.put(0xE0 | 0 | 0x02, 160);
    }

	/**
	 * 比特率，单位：bps
	 */
	private Integer bitRate;
	
	public MPEGFrameTagBitrate(byte[] mpegFrameHeaderBytes)
	{
		// Example: third byte 0x90 and second byte 0xFB give 0x90 | 0x08 | 0x02 = 0x9A. That is
		// the MPEG 1 Layer III entry 128, so bitRate becomes 128000. The masks also drop the sign
		// extension Java applies when a negative byte widens to int.
		int bitRateIndex = (mpegFrameHeaderBytes[BYTE_3] & MASK_MP3_BITRATE) | (mpegFrameHeaderBytes[BYTE_2] & MASK_MP3_ID) | (mpegFrameHeaderBytes[BYTE_2] & MASK_MP3_LAYER);
		Integer kbps = mBitrateMap.get(bitRateIndex);
		// Unknown keys stay null. A layer code of 0 misses every key, since all entries carry
		// 0x02, 0x04 or 0x06 in the layer bits.
		bitRate = (kbps == null) ? null : kbps * 1000;
	}
	
	/**
	 * MPEGFrameTag catches this exception and reports -1. MPEGFrame.getBitRate throws on its own
	 * for Xing and VBRI frames before it reaches this value.
	 */
	public int getBitrate() throws InvalidAudioFrameException
	{
		if(bitRate == null) 
			throw new InvalidAudioFrameException("获取帧信息（比特率）失败！");
			
		return bitRate;
	}
}
