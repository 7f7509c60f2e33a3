/*
 * Holds the playing time of one frame in seconds, computed once at construction as samples per
 * frame divided by sampling rate.
 */
package com.telsarel.babyting.storyplayer.mediaplayer.file.mp3.frame;

import com.telsarel.babyting.storyplayer.mediaplayer.file.exceptions.InvalidAudioFrameException;

public class MPEGFrameInfoTimePerFrame 
{
	/**
	 * 每帧播放时长(单位：s)
	 */
	private double timePerFrame = 0;
	
	public MPEGFrameInfoTimePerFrame(int samplesPerFrame, int sapmlingRate) throws InvalidAudioFrameException
	{
		timePerFrame = getTimePerFrame(samplesPerFrame, sapmlingRate);
	}
	
	public double getTimePerFrame() throws InvalidAudioFrameException
	{
		if(timePerFrame == 0)
		{
			throw new InvalidAudioFrameException("获取每帧播放时长失败，因为samplesPerFrame或者sapmlingRate的值为0!");
		}
		
		return timePerFrame;
	}
	
	public static double getTimePerFrame(int samplesPerFrame, int sapmlingRate) throws InvalidAudioFrameException
	{
		// Either zero is rejected here, so the constructor throws instead of storing 0 or an
		// infinite time.
		if(samplesPerFrame == 0 || sapmlingRate == 0)
		{
			throw new InvalidAudioFrameException("获取每帧播放时长失败，因为samplesPerFrame或者sapmlingRate的值为0!");
		}
		
		// The double cast keeps the fraction: 1152 / 44100 gives about 0.0261 s, where integer
		// division would give 0.
		return (double)samplesPerFrame / sapmlingRate;
	}
}
