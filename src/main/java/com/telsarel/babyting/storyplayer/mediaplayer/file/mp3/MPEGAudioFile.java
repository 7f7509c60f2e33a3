/*
 * Finds the first MPEG audio frame in an MP3 file and reports bitrate, sampling rate, channel mode
 * and play time from it. The constructor runs parseFrameHeader, which gets the ID3v2 tag length,
 * reads up to 5000 bytes from that offset and scans byte by byte for a frame sync. It then builds
 * an MPEGFrame there. The factory returns null instead of throwing when this fails. Each getter
 * that uses the frame returns 0 when the frame is missing, and all except getChannelMode also
 * return 0 when the frame's accessors throw.
 */
package com.telsarel.babyting.storyplayer.mediaplayer.file.mp3;

import com.telsarel.babyting.storyplayer.mediaplayer.file.AbstractAudioFile;
import com.telsarel.babyting.storyplayer.mediaplayer.file.AudioFileType;
import com.telsarel.babyting.storyplayer.mediaplayer.file.exceptions.InvalidAudioFrameException;
import com.telsarel.babyting.storyplayer.mediaplayer.file.mp3.frame.MPEGFrame;
import com.telsarel.babyting.storyplayer.mediaplayer.file.mp3.tag.ID3V2Tag;
import com.telsarel.babyting.utils.KPLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class MPEGAudioFile extends AbstractAudioFile
{
  private final int FILE_BUFFER_SIZE = 5000;
  /**
   * Both the initial read and the scan need more than 196 bytes ahead of the current position, the
   * same value the literals below use.
   */
  private final int MIN_BUFFER_REMAINING_REQUIRED = 196;
  /**
   * Starts as the ID3v2 tag length but ends up holding the byte offset of the first frame, which
   * duration math subtracts from the file length.
   */
  private int mAudioFileID3V2TagLength = 0;
  private MPEGFrame mMPEGAudioFrame;
  private final int SYNC_BIT_ANDSAMPING_BYTE3 = 252;
  private final int SYNC_BYTE1 = 255;
  private final int SYNC_BYTE2 = 224;

  private MPEGAudioFile(File audioFile)
    throws InvalidAudioFrameException
  {
    super(audioFile);
    this.mMPEGAudioFrame = parseFrameHeader(audioFile);
  }

  /**
   * Returns null when no valid frame header is found; the exception is logged as a warning instead
   * of being passed on.
   */
  public static MPEGAudioFile createMPEGAudioFile(File audioFile)
  {
    MPEGAudioFile file = null;
    try
    {
      file = new MPEGAudioFile(audioFile);
      return file;
    }
    catch (InvalidAudioFrameException e)
    {
      KPLog.w("无视这个异常", e);
    }
    return file;
  }

  private MPEGFrame parseFrameHeader(File audioFile)
    throws InvalidAudioFrameException
  {
    try
    {
      this.mAudioFileID3V2TagLength = getID3V2TagLength(audioFile);
      int filePointerCount = this.mAudioFileID3V2TagLength;
      ByteBuffer frameHeaderByteBuffer = getMP3FrameHeaderByteBuffer(audioFile, filePointerCount);
      // scan byte by byte for the first frame sync
      while (frameHeaderByteBuffer.remaining() > 196)
      {
        if (isMPEGFrame(frameHeaderByteBuffer))
        {
          MPEGFrame mpegFrame = new MPEGFrame(audioFile, frameHeaderByteBuffer, filePointerCount);
          // Example: a 1024-byte tag with the sync found 10 bytes later stores 1034, the absolute
          // offset of the frame.
          this.mAudioFileID3V2TagLength = filePointerCount;
          return mpegFrame;
        }
        // isMPEGFrame uses absolute gets that do not move the position, so the position is
        // advanced by hand here, along with the file offset.
        frameHeaderByteBuffer.position(1 + frameHeaderByteBuffer.position());
        filePointerCount++;
      }
      throw new InvalidAudioFrameException(audioFile.getAbsolutePath() + "  无效的MP3文件！");
    }
    catch (InvalidAudioFrameException e)
    {
      // Failures from the tag lookup, the buffer read or the MPEGFrame constructor are all
      // reported with the same invalid-file message, and the cause is dropped.
      throw new InvalidAudioFrameException(audioFile.getAbsolutePath() + "  无效的MP3文件！");
    }
  }

  private int getID3V2TagLength(File audioFile)
    throws InvalidAudioFrameException
  {
    try
    {
      return ID3V2Tag.getID3V2TagLengthIfExists(audioFile);
    }
    catch (IOException e)
    {
      throw new InvalidAudioFrameException("MP3文件不存在 ");
    }
  }

  private ByteBuffer getMP3FrameHeaderByteBuffer(File audioFile, long frameStartPosition)
    throws InvalidAudioFrameException
  {
    FileChannel audioFileChannel = null;
    FileInputStream audioFileInputStream = null;
    ByteBuffer frameHeaderByteBuffer = ByteBuffer.allocateDirect(5000);
    try
    {
      audioFileInputStream = new FileInputStream(audioFile);
      audioFileChannel = audioFileInputStream.getChannel();
      audioFileChannel.position(frameStartPosition);
      // A single positional read from the frame offset; near the end of the file it may fill fewer
      // than 5000 bytes, and flip sets the limit to the bytes actually read.
      audioFileChannel.read(frameHeaderByteBuffer, audioFileChannel.position());
      frameHeaderByteBuffer.flip();
      // This exception is thrown inside the try, so the catch below replaces it with the general
      // header-failure message.
      if (frameHeaderByteBuffer.limit() <= 196)
        throw new InvalidAudioFrameException(audioFile.getAbsolutePath() + "  读取的MP3文件帧的头信息太少，信息不全，可能是文件不完整导致帧信息损失！");
    }
    catch (Exception e)
    {
      throw new InvalidAudioFrameException(audioFile.getAbsolutePath() + "  无效的帧信息，帧头信息获取失败！");
    }
    finally
    {
      if (audioFileChannel != null)
      {
        try
        {
          audioFileChannel.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      if (audioFileInputStream != null)
      {
        try
        {
          audioFileInputStream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return frameHeaderByteBuffer;
  }

  private boolean isMPEGFrame(ByteBuffer buffer)
  {
    boolean isFrame = false;
    int position = buffer.position();
    // The first byte must be 0xFF and the top three bits of the second byte must be set, which
    // together form the 11-bit frame sync.
    if ((0xFF & buffer.get(position)) != 255)
      return isFrame;

    if ((0xE0 & buffer.get(position + 1)) != 224)
      return isFrame;

    // A third byte whose top six bits are all set (bitrate and sampling-rate bits all ones) is
    // rejected, even after a valid sync.
    if ((0xFC & buffer.get(position + 2)) == 252)
      return isFrame;

    isFrame = true;
    return isFrame;
  }

  @Override
  public int getAudioPlayTime()
  {
    return getAudioPlayTime(this.mAudioFile.length());
  }

  public int getID3V2TagLength()
  {
    return this.mAudioFileID3V2TagLength;
  }

  @Override
  public int getAudioPlayTime(long seekFileLength)
  {
    if (this.mMPEGAudioFrame != null)
    {
      int frameType = this.mMPEGAudioFrame.getFrameType();
      if (frameType == 0)
      {
        // Uses the first frame offset, not just the tag length, so leading junk bytes are also
        // excluded.
        long fileLengthExceptHeader = seekFileLength - this.mAudioFileID3V2TagLength;
        try
        {
          int bitrateKbps = this.mMPEGAudioFrame.getBitRate() / 1000;
          // A bitrate under 1000 bits per second rounds to 0 kbps and falls through to return 0,
          // avoiding a division by zero.
          if (bitrateKbps != 0)
          {
            // Bits divided by kilobits per second gives milliseconds; for example, 1,000,000 bytes
            // at 128 kbps gives 8,000,000 / 128 = 62,500.
            return (int)(8L * fileLengthExceptHeader / bitrateKbps);
          }
        }
        catch (InvalidAudioFrameException e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        try
        {
          // Total frames times time per frame times 1000, scaled by the fraction of the full file
          // length that seekFileLength represents.
          return (int)(this.mMPEGAudioFrame.getNumberOfFrames() * this.mMPEGAudioFrame.getTimePerFrame() * 1000.0D * seekFileLength / this.mAudioFile.length());
        }
        catch (InvalidAudioFrameException e)
        {
        }
      }
    }
    return 0;
  }

  @Override
  public int getBitRate()
  {
    if (this.mMPEGAudioFrame != null)
    {
      try
      {
        return this.mMPEGAudioFrame.getBitRate();
      }
      catch (InvalidAudioFrameException e)
      {
        e.printStackTrace();
      }
    }
    return 0;
  }

  @Override
  public int getSamplingRate()
  {
    int samplingRate = 0;
    if (this.mMPEGAudioFrame != null)
    {
      try
      {
        samplingRate = this.mMPEGAudioFrame.getSamplingRate();
        return samplingRate;
      }
      catch (InvalidAudioFrameException e)
      {
      }
    }
    return samplingRate;
  }

  @Override
  public int getChannelMode()
  {
    int channelMode = 0;
    if (this.mMPEGAudioFrame != null)
      channelMode = this.mMPEGAudioFrame.getChannelMode();
    return channelMode;
  }

  @Override
  public AudioFileType getAudioFileType()
  {
    return AudioFileType.MPEG;
  }
}
