package com.telsarel.babyting.jobs;

import android.app.Activity;
import android.media.MediaPlayer;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.player.audio.AudioService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the host lacks for the app's players: a bound service (Robolectric binds none by itself)
 * and a media player that, like the platform's, gives a duration of 0 before it has a source.
 */
final class PlayerHost {

    private PlayerHost() {
    }

    /** The audio service the app's binds reach in the current test. */
    static AudioService service;

    /** The launcher activity on its home tab (AppHost.home), its audio service bound. */
    static Activity home() throws Exception {
        service = AppHost.bindAudioService();
        return AppHost.home();
    }

    /** The platform's player answers getDuration with 0 while it has no source; the host's throws. */
    @Implements(MediaPlayer.class)
    public static class IdleMediaPlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected int getDuration() {
            return getMediaInfo() == null ? 0 : super.getDuration();
        }
    }
}
