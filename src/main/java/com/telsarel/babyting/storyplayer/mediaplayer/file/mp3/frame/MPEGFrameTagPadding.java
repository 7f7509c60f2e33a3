/*
 * Computes how many padding bytes a frame carries. The result is 0 when the padding bit is clear;
 * otherwise it is one slot, whose size depends on the layer decoded from the same header.
 */
package com.telsarel.babyting.storyplayer.mediaplayer.file.mp3.frame;

public class MPEGFrameTagPadding 
{
	private static final int BYTE_3 = 2;
	private static final int MASK_MP3_PADDING = 0x2;
	
	public static final int LAYER_I_SLOT_SIZE = 4;
	public static final int LAYER_II_SLOT_SIZE = 1;
	public static final int LAYER_III_SLOT_SIZE = 1;
	
	private int paddingLength;
	
	public  MPEGFrameTagPadding(byte[] mpegFrameHeaderBytes)
	{
		paddingLength = getPaddingLength(mpegFrameHeaderBytes);
	}
	
	public int getPaddingLength()
	{
		return paddingLength;
	}
	
	public static synchronized int getPaddingLength(byte[] mpegFrameHeaderBytes)
	{
		boolean isPadding;
		int slotPadding;
		
		isPadding = ((mpegFrameHeaderBytes[BYTE_3] & MASK_MP3_PADDING) == 0) ? false : true;
		slotPadding = 0;
		int layer = MPEGFrameTagLayer.getLayer(mpegFrameHeaderBytes);

        if (isPadding)
        {
            // A layer code of 0 matches no case, so a set padding bit still yields 0.
            switch (layer)
            {
                case MPEGFrameTagLayer.LAYER_I:
                    slotPadding = MPEGFrameTagPadding.LAYER_I_SLOT_SIZE;
                    break;
                case MPEGFrameTagLayer.LAYER_II:
                    slotPadding = MPEGFrameTagPadding.LAYER_II_SLOT_SIZE;
                    break;
                case MPEGFrameTagLayer.LAYER_III:
                    slotPadding = MPEGFrameTagPadding.LAYER_III_SLOT_SIZE;
                    break;
            }
        }
		
		return slotPadding;
	}
}
