/*
 * Derives per-frame timing from an already parsed MPEGFrame. Samples per frame come from its
 * version and layer, and play time per frame is those samples divided by its sampling rate.
 * Construction fails with InvalidAudioFrameException when either value is zero.
 */
package com.telsarel.babyting.storyplayer.mediaplayer.file.mp3.frame;

import com.telsarel.babyting.storyplayer.mediaplayer.file.exceptions.InvalidAudioFrameException;

public class MPEGFrameInfo 
{
	private MPEGFrameInfoSamplesPerFrame mMPEGFrameInfoSamplesPerFrame;
	private MPEGFrameInfoTimePerFrame mMPEGFrameInfoTimePerFrame;
	
	public MPEGFrameInfo(MPEGFrame mpegAudioFrame) throws InvalidAudioFrameException
	{
		loadFrameInfo(mpegAudioFrame);
	}
	
	private void loadFrameInfo(MPEGFrame mpegAudioFrame) throws InvalidAudioFrameException
	{
		mMPEGFrameInfoSamplesPerFrame = new MPEGFrameInfoSamplesPerFrame(mpegAudioFrame.getVersion(), mpegAudioFrame.getLayer());
		// Runs after the samples object is assigned, because it reads that count back through the
		// getter.
		mMPEGFrameInfoTimePerFrame = new MPEGFrameInfoTimePerFrame(getMPEGFrameInfoSamplesPerFrame(), mpegAudioFrame.getSamplingRate());
	}
	
	public int getMPEGFrameInfoSamplesPerFrame() throws InvalidAudioFrameException
	{
		return mMPEGFrameInfoSamplesPerFrame.getSamplesPerFrame(); 
	}
	
	public double getMPEGFrameInfoTimePerFrame() throws InvalidAudioFrameException
	{
		return mMPEGFrameInfoTimePerFrame.getTimePerFrame();
	}
}
