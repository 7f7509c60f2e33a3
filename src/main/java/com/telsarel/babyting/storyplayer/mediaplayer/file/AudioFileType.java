/*
 * Audio formats a reader can report; MPEGAudioFile reports MPEG.
 */
package com.telsarel.babyting.storyplayer.mediaplayer.file;

public enum AudioFileType
{
  MPEG
}
