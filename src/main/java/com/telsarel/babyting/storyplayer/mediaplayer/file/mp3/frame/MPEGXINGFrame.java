package com.telsarel.babyting.storyplayer.mediaplayer.file.mp3.frame;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The XING (or LAME "Info") header of a VBR file. It stands in the first frame, right after the
 * side information, and may carry the number of frames of the whole file.
 */
public class MPEGXINGFrame
{
	private static final byte[] XING_VBR_ID = {'X', 'i', 'n', 'g'};
	private static final byte[] XING_CBR_ID = {'I', 'n', 'f', 'o'};

	private static final int XING_HEADER_ID_SIZE = 4;
	private static final int XING_FLAG_SIZE = 4;
	private static final int XING_FRAMECOUNT_SIZE = 4;

	/**
	 * Side information length after the 4 header bytes: MPEG 1 has 32 bytes (17 mono), MPEG 2 and
	 * 2.5 have 17 bytes (9 mono).
	 */
	private static final int MPEG_VERSION_1_MODE_STEREO_OFFSET = 32;
	private static final int MPEG_VERSION_1_MODE_MONO_OFFSET = 17;
	private static final int MPEG_VERSION_2_MODE_STEREO_OFFSET = 17;
	private static final int MPEG_VERSION_2_MODE_MONO_OFFSET = 9;

	/**
	 * Bit 0 of the last flag byte tells that a frame count follows the flags.
	 */
	private static final int MASK_FRAMES_FLAG = 0x01;

	private boolean mIsFrameCountEnabled = false;
	private int mFrameCount = -1;

	private MPEGXINGFrame(ByteBuffer header)
	{
		((Buffer) header).position(XING_HEADER_ID_SIZE);
		int flags = header.getInt();
		if ((flags & MASK_FRAMES_FLAG) != 0 && header.remaining() >= XING_FRAMECOUNT_SIZE)
		{
			mIsFrameCountEnabled = true;
			mFrameCount = header.getInt();
		}
	}

	/**
	 * Returns a buffer that starts at the XING header, or null when the frame has none. The
	 * position of the given buffer is left unchanged.
	 */
	public static ByteBuffer isXingFrame(ByteBuffer frameHeaderByteBuffer, MPEGFrame mpegFrame)
	{
		int startPosition = frameHeaderByteBuffer.position();
		boolean isMono = mpegFrame.getChannelMode() == MPEGFrameTagChannel.MODE_MONO_CHANNEL;
		int offset;
		if (mpegFrame.getVersion() == MPEGFrameTagVersion.VERSION_1)
		{
			offset = isMono ? MPEG_VERSION_1_MODE_MONO_OFFSET : MPEG_VERSION_1_MODE_STEREO_OFFSET;
		}
		else
		{
			offset = isMono ? MPEG_VERSION_2_MODE_MONO_OFFSET : MPEG_VERSION_2_MODE_STEREO_OFFSET;
		}
		int headerPosition = startPosition + MPEGFrame.FRAME_HEADER_SIZE + offset;
		if (frameHeaderByteBuffer.limit() - headerPosition < XING_HEADER_ID_SIZE + XING_FLAG_SIZE)
		{
			return null;
		}
		ByteBuffer header = frameHeaderByteBuffer.duplicate();
		((Buffer) header).position(headerPosition);
		byte[] identifier = new byte[XING_HEADER_ID_SIZE];
		header.get(identifier);
		if (!Arrays.equals(identifier, XING_VBR_ID) && !Arrays.equals(identifier, XING_CBR_ID))
		{
			return null;
		}
		((Buffer) header).position(headerPosition);
		return header.slice();
	}

	public static MPEGXINGFrame parseXingFrame(ByteBuffer header)
	{
		return new MPEGXINGFrame(header);
	}

	public boolean isFrameCountEnabled()
	{
		return mIsFrameCountEnabled;
	}

	public int getFrameCount()
	{
		return mFrameCount;
	}
}
