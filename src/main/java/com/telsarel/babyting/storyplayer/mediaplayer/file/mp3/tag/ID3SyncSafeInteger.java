package com.telsarel.babyting.storyplayer.mediaplayer.file.mp3.tag;

import java.nio.ByteBuffer;

/**
 * ID3v2 sizes are sync-safe integers: 4 bytes of which only the low 7 bits count, so no byte of
 * the size can look like a frame sync.
 */
public class ID3SyncSafeInteger
{
	public static final int INTEGRAL_SIZE = 4;

	/**
	 * Reads 4 bytes from the buffer's position and advances it. Example: 00 00 02 01 gives 257.
	 */
	public static int bufferToValue(ByteBuffer buffer)
	{
		int value = 0;
		for (int i = 0; i < INTEGRAL_SIZE; i++)
		{
			value = (value << 7) | (buffer.get() & 0x7F);
		}
		return value;
	}
}
