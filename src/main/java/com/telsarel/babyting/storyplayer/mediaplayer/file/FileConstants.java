/*
 * Bit mask constants where each BITn equals 1 << n, so BIT1 is 2 and BIT7 is 128.
 */
package com.telsarel.babyting.storyplayer.mediaplayer.file;

public abstract interface FileConstants
{
  public static final int BIT1 = 2;
  public static final int BIT2 = 4;
  public static final int BIT3 = 8;
  public static final int BIT4 = 16;
  public static final int BIT5 = 32;
  public static final int BIT6 = 64;
  public static final int BIT7 = 128;
}
