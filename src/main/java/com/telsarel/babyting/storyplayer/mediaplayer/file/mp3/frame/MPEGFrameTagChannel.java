/*
 * Reads the channel-mode field, the top two bits of the fourth header byte, as a value from 0 to
 * 3. The value 3 is the mono mode named by MODE_MONO_CHANNEL.
 */
package com.telsarel.babyting.storyplayer.mediaplayer.file.mp3.frame;

import com.telsarel.babyting.storyplayer.mediaplayer.file.exceptions.InvalidAudioFrameException;

public class MPEGFrameTagChannel 
{
	private static final int BYTE_4 = 3;
	private static final int MASK_MP3_MODE = 0xC0;
	
	public static final int MODE_MONO_CHANNEL = 3;
	
	private int channelMode;
	
	public MPEGFrameTagChannel(byte[] mpegFrameHeaderBytes)
	{
		channelMode = getChannelMode(mpegFrameHeaderBytes);
	}
	
	public int getChannelMode() throws InvalidAudioFrameException
	{
		if(channelMode < 0 || channelMode > 3)
			throw new InvalidAudioFrameException("获取帧信息（声道）失败！");
		
		return channelMode;
	}
	
	public static synchronized int getChannelMode(byte[] mpegFrameHeaderBytes)
	{
		// For example, 0xC4 & 0xC0 = 0xC0, and shifting right by 6 gives 3.
		return (mpegFrameHeaderBytes[BYTE_4] & MASK_MP3_MODE) >>> 6;
	}
}
