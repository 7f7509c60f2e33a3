/*
 * Pairs a newly created MediaPlayer with package-visible index, offset, length and state fields.
 */
package com.telsarel.babyting.kbs;

import android.media.MediaPlayer;

public class MediaPlayerObject {
    MediaPlayer mp;
    int index;
    long offset;
    long length;
    int state;
    
    public MediaPlayerObject(){
        mp = new MediaPlayer();
    }
}
