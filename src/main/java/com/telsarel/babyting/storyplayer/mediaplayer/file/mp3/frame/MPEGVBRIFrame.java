package com.telsarel.babyting.storyplayer.mediaplayer.file.mp3.frame;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The VBRI (Fraunhofer) header of a VBR file. It stands 32 bytes after the 4 header bytes of the
 * first frame and always carries the number of frames of the whole file.
 */
public class MPEGVBRIFrame
{
	private static final byte[] VBRI_ID = {'V', 'B', 'R', 'I'};

	private static final int VBRI_OFFSET = MPEGFrame.FRAME_HEADER_SIZE + 32;
	/**
	 * ID (4), version (2), delay (2), quality (2), bytes (4), frames (4).
	 */
	private static final int VBRI_HEADER_SIZE = 18;
	private static final int VBRI_FRAMECOUNT_POSITION = 14;

	private int mFrameCount;

	private MPEGVBRIFrame(ByteBuffer header)
	{
		mFrameCount = header.getInt(VBRI_FRAMECOUNT_POSITION);
	}

	/**
	 * Returns a buffer that starts at the VBRI header, or null when the frame has none. The
	 * position of the given buffer is left unchanged.
	 */
	public static ByteBuffer isVbriFrame(ByteBuffer frameHeaderByteBuffer)
	{
		int headerPosition = frameHeaderByteBuffer.position() + VBRI_OFFSET;
		if (frameHeaderByteBuffer.limit() - headerPosition < VBRI_HEADER_SIZE)
		{
			return null;
		}
		ByteBuffer header = frameHeaderByteBuffer.duplicate();
		((Buffer) header).position(headerPosition);
		byte[] identifier = new byte[VBRI_ID.length];
		header.get(identifier);
		if (!Arrays.equals(identifier, VBRI_ID))
		{
			return null;
		}
		((Buffer) header).position(headerPosition);
		return header.slice();
	}

	public static MPEGVBRIFrame parseVBRIFrame(ByteBuffer header)
	{
		return new MPEGVBRIFrame(header);
	}

	public int getFrameCount()
	{
		return mFrameCount;
	}
}
