package com.telsarel.babyting.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.R;
import com.telsarel.babyting.notification.NotifyPlayController;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.ui.controller.StoryPlayController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Control of playback outside the player, alone in its JVM: the app's notification and smart-bar
 * controllers are singletons that keep the audio service of the process, and each test of a class
 * brings a service of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerHost.IdleMediaPlayer.class)
public class PlaybackControlJobsTest {

    private static final String MEDIA_PLAYER = "com.telsarel.babyting.permission.MEDIA_PLAYER";

    /**
     * While a story plays its notification names it; its play button pauses the story and plays
     * it again; a ringing call pauses it and the end of the call resumes it.
     */
    @Test
    public void notificationAndCallsControlThePlayingStory() throws Exception {
        PlaybackJobsTest.playFromHome("Little Bear Wakes Up");
        AudioClient client = StoryPlayController.getInstance().getClient();
        AppHost.waitFor(() -> client.isPlaying());
        Application app = RuntimeEnvironment.getApplication();
        Notification shown = AppHost.waitFor(() -> shadowOf(PlayerHost.service).getLastForegroundNotification());
        View content = shown.contentView.apply(app, new FrameLayout(app));
        AppHost.waitFor(() -> ((TextView) content.findViewById(R.id.notifi_text)).getText().toString()
                .endsWith("Little Bear Wakes Up"));

        // The button's broadcast comes from the app itself, which holds the receiver's permission.
        app.sendBroadcast(new Intent(NotifyPlayController.ON_NOTIFICATION_PLAY_BTN_CLICK), MEDIA_PLAYER);
        AppHost.waitFor(() -> !client.isPlaying());
        app.sendBroadcast(new Intent(NotifyPlayController.ON_NOTIFICATION_PLAY_BTN_CLICK), MEDIA_PLAYER);
        AppHost.waitFor(() -> client.isPlaying());

        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        AppHost.waitFor(() -> !client.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        AppHost.waitFor(() -> client.isPlaying());
    }

}
