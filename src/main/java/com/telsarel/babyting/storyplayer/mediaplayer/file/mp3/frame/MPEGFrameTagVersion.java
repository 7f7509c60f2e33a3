/*
 * Reads the MPEG audio version from bits 4–3 of the second header byte. The constructor stores the
 * raw code unchecked, and the instance getVersion() throws when the code is unknown, while the
 * static getVersion(byte[]) returns the code as it is.
 */
package com.telsarel.babyting.storyplayer.mediaplayer.file.mp3.frame;

import com.telsarel.babyting.storyplayer.mediaplayer.file.exceptions.InvalidAudioFrameException;

public class MPEGFrameTagVersion 
{
	/**
	 * These values are the raw 2-bit codes, so a decoded code compares to them directly.
	 */
	public static final int VERSION_2_5 = 0;
	public static final int VERSION_2 = 2;
	public static final int VERSION_1 = 3;
	
	private static final int BYTE_2 = 1;
	/**
	 * 屏蔽Version所对应的位
	 */
	private static final int MASK_MP3_VERSION = 0x18;
	
	private int version;
	
	public MPEGFrameTagVersion(byte[] mpegFrameHeaderBytes)
	{
		version = getVersion(mpegFrameHeaderBytes);
	}
	
	public int getVersion() throws InvalidAudioFrameException 
	{
		// 1 is reserved.
		if(version != VERSION_1 && version != VERSION_2 && version != VERSION_2_5) 
			throw new InvalidAudioFrameException("获取帧信息（Version）失败！");
			
		return version;
	}

	public static synchronized int getVersion(byte[] mpegFrameHeaderBytes)
	{
		// The version code is bits 4–3 of the second byte. Example: 0xFB gives 0x18 >>> 3 = 3,
		// which is MPEG 1.
		return (mpegFrameHeaderBytes[BYTE_2] & MASK_MP3_VERSION) >>> 3;
	}
}
