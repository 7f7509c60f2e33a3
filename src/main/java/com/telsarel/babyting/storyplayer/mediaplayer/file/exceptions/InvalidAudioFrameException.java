/*
 * Checked exception raised when an audio file or frame header cannot be parsed.
 */
package com.telsarel.babyting.storyplayer.mediaplayer.file.exceptions;

public class InvalidAudioFrameException extends Exception
{
  public InvalidAudioFrameException(String message)
  {
    super(message);
  }
}
