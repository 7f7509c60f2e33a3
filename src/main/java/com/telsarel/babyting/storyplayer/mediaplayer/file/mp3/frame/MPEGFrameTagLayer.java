/*
 * Reads the two layer bits (0x06) of the second header byte as codes 3, 2 and 1 for Layer I, II
 * and III. Code 0 is stored as is, but getLayer throws for it.
 */
package com.telsarel.babyting.storyplayer.mediaplayer.file.mp3.frame;

import com.telsarel.babyting.storyplayer.mediaplayer.file.exceptions.InvalidAudioFrameException;

public class MPEGFrameTagLayer 
{
	public static final int LAYER_I = 3;
	public static final int LAYER_II = 2;
	public static final int LAYER_III = 1;
	
	/**
	 * 在byte数组中，第几个元素是有用的数据
	 */
	private static final int BYTE_2 = 1;
	/**
	 * 屏蔽Layer所对应的位
	 */
	private static final int MASK_MP3_LAYER = 0x06;
	
	private int layer;
	
	public MPEGFrameTagLayer(byte[] mpegFrameHeaderBytes)
	{
		layer = getLayer(mpegFrameHeaderBytes);
	}
	
	public int getLayer() throws InvalidAudioFrameException 
	{
		if(layer != LAYER_I && layer != LAYER_II && layer != LAYER_III) 
			throw new InvalidAudioFrameException("获取帧信息（Layer）失败！");
			
		return layer;
	}

	public static synchronized int getLayer(byte[] mpegFrameHeaderBytes)
	{
		// For example, 0xFB & 0x06 = 0x02, and shifting right by 1 gives 1, which is LAYER_III.
		return (mpegFrameHeaderBytes[BYTE_2] & 0x06) >>> 1;
	}
}
