/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.telsarel.babyting.player.audio.ffmpeg;

public class PlayerFFmpeg {
}
