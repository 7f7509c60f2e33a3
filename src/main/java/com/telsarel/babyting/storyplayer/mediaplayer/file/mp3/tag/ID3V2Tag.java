/*
 * Reads the first ten bytes of a file and, when they form an ID3v2 header with major version 2, 3
 * or 4, returns the tag's full length in bytes; any other content returns 0. The length is the
 * header size plus the size value that ID3SyncSafeInteger reads from the header's last four bytes.
 * The stream and channel are closed in the finally block on every return path.
 */
package com.telsarel.babyting.storyplayer.mediaplayer.file.mp3.tag;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;

/**
 * MP3文件里边的ID3V2Tag，一般是MP3文件里边的附加的信息，常见的就是歌手的头像歌名等，甚至可以附带歌词，节目简介可以放在这里边
 */
public class ID3V2Tag
{
	protected static final byte[] TAG_ID = {'I', 'D', '3'};

	protected static final int FIELD_TAGID_LENGTH = 3;

    /** ID3头信息长度(除去扩展长度) */
	public static final int TAG_HEADER_LENGTH  = 10;

	public static final byte MAJOR_VERSION_2_4 = 4;

	public static final byte MAJOR_VERSION_2_3 = 3;

	public static final byte MAJOR_VERSION_2_2 = 2;
    
	
	/**
	 * 获取ID3V2Tag的字节长度
	 */
	public static synchronized int getID3V2TagLengthIfExists(File file) throws IOException
    {
		FileInputStream fis = null;
    	FileChannel fc = null;
    	try
    	{
    		fis = new FileInputStream(file);
    		fc = fis.getChannel();
    		
    		ByteBuffer bb = ByteBuffer.allocate(TAG_HEADER_LENGTH);
	        
	        // A single read may fill fewer than ten bytes; flip sets the limit to the count
	        // actually read, so a file shorter than the header returns 0.
	        fc.read(bb);
	        bb.flip();
	        
	        int lengthRead = bb.limit();
	        if (lengthRead < TAG_HEADER_LENGTH)
	        {
	            return 0;
	        }

            // After the three identifier bytes are read, the buffer sits at the version byte, then
            // the minor-version byte, the flags byte and the four size bytes, which are read in
            // that order.
            byte[] tagIdentifier = new byte[3];
            bb.get(tagIdentifier, 0, FIELD_TAGID_LENGTH);
            if (!Arrays.equals(tagIdentifier, TAG_ID))
            {
                return 0;
            }
            // read major version
            byte majorVersion = bb.get();
            if ((majorVersion != MAJOR_VERSION_2_2) && (majorVersion != MAJOR_VERSION_2_3)
                    && (majorVersion != MAJOR_VERSION_2_4))
            {
                return 0;
            }

            // Read minor version
            bb.get();

            // Read flags
            bb.get();

            // Read size
            int frameSize = ID3SyncSafeInteger.bufferToValue(bb);
            // The size field counts only the bytes after the header, so adding 10 gives the offset
            // where the tag ends; for example, a size of 2000 returns 2010.
            frameSize += TAG_HEADER_LENGTH;
            
            return frameSize;
    	}
    	finally
    	{
    		if (fc != null)
    		{
    			fc.close();
    		}
			
			if (fis != null)
			{
				fis.close();
			}
    	}
    }
}
