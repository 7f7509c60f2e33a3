/*
 * Base for audio file readers: it holds the file, takes its length from File.length(), and leaves
 * type, duration, bitrate, channel mode and sampling rate to subclasses.
 */
package com.telsarel.babyting.storyplayer.mediaplayer.file;

import java.io.File;

public abstract class AbstractAudioFile
{
  protected File mAudioFile;

  public AbstractAudioFile(File audioFile)
  {
    this.mAudioFile = audioFile;
  }

  public abstract AudioFileType getAudioFileType();

  public abstract int getAudioPlayTime();

  public abstract int getAudioPlayTime(long seekFileLength);

  public abstract int getBitRate();

  public abstract int getChannelMode();

  public long getFileLength()
  {
    return this.mAudioFile.length();
  }

  public abstract int getSamplingRate();
}
