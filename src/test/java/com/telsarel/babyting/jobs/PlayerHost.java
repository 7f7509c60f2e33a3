package com.telsarel.babyting.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.widget.ListView;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.R;

import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.ui.BabyTingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/**
 * What the host lacks for the app's players: a bound service (Robolectric binds none by itself)
 * and a media player that, like the platform's, gives a duration of 0 before it has a source.
 */
final class PlayerHost {

    private PlayerHost() {
    }

    private static boolean started;

    /** The audio service the app's binds reach in the current test. */
    static AudioService service;

    /**
     * The launcher activity on its home tab, its audio service bound: AppHost's start the first time
     * in a JVM; a later test launches the launcher again in the same process, whose app state stays
     * (the first-boot guide is not shown again).
     */
    static Activity home() throws Exception {
        bindAudioService();
        if (!started) {
            started = true;
            return AppHost.startToHome();
        }
        StubServer.start(0);
        StubServer.useAsProxy();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity activity = Robolectric.buildActivity(BabyTingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        AppHost.waitFor(() -> {
            ListView list = (ListView) activity.findViewById(R.id.listview);
            return list != null && list.getCount() > 2;
        });
        return activity;
    }

    /** The app's binds to AudioService reach one created service; the host's storage is mounted. */
    private static void bindAudioService() {
        // The host's file systems report no blocks and its storage no volume: the player's cache
        // wants a mounted device with 20 MB free.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("external", Environment.getExternalStorageDirectory(), "external",
                        UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build());
        service = Robolectric.buildService(AudioService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioService.class), service.onBind(null));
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
