/*
 * Splits a four-byte frame header into one decoder per field (version, layer, channel mode,
 * padding, sampling rate and bitrate) and exposes their values. Most getters catch the decoder's
 * InvalidAudioFrameException, print it and return -1, so callers must check for -1. The
 * sampling-rate getter lets the exception through, and padding cannot fail.
 */
package com.telsarel.babyting.storyplayer.mediaplayer.file.mp3.frame;

import com.telsarel.babyting.storyplayer.mediaplayer.file.exceptions.InvalidAudioFrameException;

public class MPEGFrameTag 
{
	private MPEGFrameTagChannel mMPEGFrameTagChannel;
	private MPEGFrameTagPadding mMPEGFrameTagPadding;
	private MPEGFrameTagVersion mMPEGFrameTagVersion;
	private MPEGFrameTagSamplingRate mMPEGFrameTagSamplingRate;
	private MPEGFrameTagLayer mMPEGFrameTagLayer;
	private MPEGFrameTagBitrate mMPEGFrameTagBitrate;
	
	public MPEGFrameTag(byte[] mpegFrameHeaderBytes)
	{
		// The decoders get their own copy, so later writes to the caller's array do not change the
		// bytes they were given.
		loadFrameTagInfo(mpegFrameHeaderBytes.clone());
	}
	
	private void loadFrameTagInfo(byte[] mpegFrameHeaderBytes)
	{
		mMPEGFrameTagVersion = new MPEGFrameTagVersion(mpegFrameHeaderBytes);
		mMPEGFrameTagLayer = new MPEGFrameTagLayer(mpegFrameHeaderBytes);
		mMPEGFrameTagChannel = new MPEGFrameTagChannel(mpegFrameHeaderBytes);
		mMPEGFrameTagPadding = new MPEGFrameTagPadding(mpegFrameHeaderBytes);
		// Must stay after the version decoder is assigned, because getMPEGFrameTagVersion reads
		// that field to hand the version to this decoder. A version that fails to parse is passed
		// on as -1.
		mMPEGFrameTagSamplingRate = new MPEGFrameTagSamplingRate(mpegFrameHeaderBytes, getMPEGFrameTagVersion());
		mMPEGFrameTagBitrate = new MPEGFrameTagBitrate(mpegFrameHeaderBytes);
	}
	
	public int getMPEGFrameTagChannel()
	{
		int channel = -1;
		try
		{
			channel = mMPEGFrameTagChannel.getChannelMode();
		}
		catch(InvalidAudioFrameException e)
		{
			e.printStackTrace();
		}
		
		return channel;
	}
	
	public int getMPEGFrameTagPaddingLength()
	{
        return mMPEGFrameTagPadding.getPaddingLength();
	}
	
	public int getMPEGFrameTagVersion()
	{
		int version = -1;
		
		try
		{
			version = mMPEGFrameTagVersion.getVersion();
		}
		catch(InvalidAudioFrameException e)
		{
			e.printStackTrace();
		}
		
		return version;
	}
	
	public int getMPEGFrameTagLayer()
	{
		int layer = -1;
		try
		{
        	layer = mMPEGFrameTagLayer.getLayer();
		}
		catch(InvalidAudioFrameException e)
		{
			e.printStackTrace();
		}
		
		return layer;
	}
	
	public int getMPEGFrameTagSamplingRate() throws InvalidAudioFrameException
	{
		return mMPEGFrameTagSamplingRate.getSamplingRate();
	}
	
	public int getMPEGFrameTagBitrate()
	{
		int bitrate = -1;
		
		try
		{
			bitrate = mMPEGFrameTagBitrate.getBitrate();
		}
		catch(InvalidAudioFrameException e)
		{
			e.printStackTrace();
		}
		
		return bitrate;
	}
}
