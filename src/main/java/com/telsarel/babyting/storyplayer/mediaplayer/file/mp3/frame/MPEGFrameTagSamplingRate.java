package com.telsarel.babyting.storyplayer.mediaplayer.file.mp3.frame;

import com.telsarel.babyting.storyplayer.mediaplayer.file.exceptions.InvalidAudioFrameException;

public class MPEGFrameTagSamplingRate 
{
	private static final int BYTE_3 = 2;
	/**
	 * 屏蔽采样率索引所对应的位
	 */
	private static final int MASK_MP3_FREQUENCY = 0x0C;
	
	/**
	 * Rates by index 0 to 2 (3 is reserved). MPEG 2 halves the MPEG 1 rates, MPEG 2.5 quarters
	 * them.
	 */
	private static final int[] SAMPLING_RATES_V1 = {44100, 48000, 32000};
	private static final int[] SAMPLING_RATES_V2 = {22050, 24000, 16000};
	private static final int[] SAMPLING_RATES_V25 = {11025, 12000, 8000};
	
	/**
	 * 采样率，单位：Hz；0 表示无效
	 */
	private int samplingRate;
	
	public MPEGFrameTagSamplingRate(byte[] mpegFrameHeaderBytes, int version)
	{
		samplingRate = getSamplingRate(mpegFrameHeaderBytes, version);
	}
	
	public int getSamplingRate() throws InvalidAudioFrameException 
	{
		if(samplingRate == 0) 
			throw new InvalidAudioFrameException("获取帧信息（采样率）失败！");
			
		return samplingRate;
	}

	/**
	 * Returns 0 for the reserved index or an invalid version.
	 */
	public static synchronized int getSamplingRate(byte[] mpegFrameHeaderBytes, int version)
	{
		// The index is bits 3–2 of the third byte. Example: 0x90 gives 0, which is 44100 Hz for
		// MPEG 1.
		int index = (mpegFrameHeaderBytes[BYTE_3] & MASK_MP3_FREQUENCY) >>> 2;
		if(index > 2)
			return 0;
		switch(version)
		{
			case MPEGFrameTagVersion.VERSION_1:
				return SAMPLING_RATES_V1[index];
			case MPEGFrameTagVersion.VERSION_2:
				return SAMPLING_RATES_V2[index];
			case MPEGFrameTagVersion.VERSION_2_5:
				return SAMPLING_RATES_V25[index];
			default:
				return 0;
		}
	}
}
