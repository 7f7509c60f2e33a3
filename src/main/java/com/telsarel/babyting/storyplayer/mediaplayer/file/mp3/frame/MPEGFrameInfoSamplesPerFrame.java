/*
 * Looks up how many audio samples one frame holds. The static two-level table is keyed first by
 * the header's version code and then by its layer code, and the count is fixed once at
 * construction.
 */
package com.telsarel.babyting.storyplayer.mediaplayer.file.mp3.frame;

import com.telsarel.babyting.storyplayer.mediaplayer.file.exceptions.InvalidAudioFrameException;

import java.util.HashMap;

public class MPEGFrameInfoSamplesPerFrame 
{
	private static final HashMap<Integer, HashMap<Integer, Integer>> mSamplesPerFrameMap = new HashMap<Integer, HashMap<Integer, Integer>>();
	private static final HashMap<Integer, Integer> mSamplesPerFrameV1Map = new HashMap<Integer, Integer>();
	private static final HashMap<Integer, Integer> mSamplesPerFrameV2Map = new HashMap<Integer, Integer>();
	private static final HashMap<Integer, Integer> mSamplesPerFrameV25Map = new HashMap<Integer, Integer>();

	static
	{
		mSamplesPerFrameV1Map.put(3, 384);
		mSamplesPerFrameV1Map.put(2, 1152);
		mSamplesPerFrameV1Map.put(1, 1152);

		mSamplesPerFrameV2Map.put(3, 384);
		mSamplesPerFrameV2Map.put(2, 1152);
		mSamplesPerFrameV2Map.put(1, 576);

		mSamplesPerFrameV25Map.put(3, 384);
		mSamplesPerFrameV25Map.put(2, 1152);
		mSamplesPerFrameV25Map.put(1, 576);

		// Outer keys are version codes 3, 2 and 0, and code 1 has no entry. Inner keys are layer
		// codes 3, 2 and 1. For versions 2 and 0, layer code 1 gives 576 instead of 1152.
		mSamplesPerFrameMap.put(3, mSamplesPerFrameV1Map);
		mSamplesPerFrameMap.put(2, mSamplesPerFrameV2Map);
		mSamplesPerFrameMap.put(0, mSamplesPerFrameV25Map);
	}

	/**
	 * 每帧的采样次数
	 */
	private Integer samplesPerFrame = null;
	
	public MPEGFrameInfoSamplesPerFrame(int version, int layer)
	{
		samplesPerFrame = getSamplesPerFrame(version, layer);
	}
	
	public int getSamplesPerFrame() throws InvalidAudioFrameException
	{
		if(samplesPerFrame == null)
		{
			throw new InvalidAudioFrameException("获取帧信息（每帧采样次数）失败！");
		}
		
		return samplesPerFrame;
	}
	
	/**
	 * Any unlisted version or layer, such as the -1 that MPEGFrameTag returns after a failed
	 * parse, yields 0 rather than null. For example, version 3 with layer 1 gives 1152. A 0 makes
	 * the MPEGFrameInfoTimePerFrame constructor throw.
	 */
	public static int getSamplesPerFrame(int version, int layer)
	{
		HashMap<Integer, Integer> samplesPerFrameMapForVersion = mSamplesPerFrameMap.get(version);
		Integer samples = samplesPerFrameMapForVersion != null ? samplesPerFrameMapForVersion.get(layer) : null;
		return samples != null ? samples : 0;
	}
}
