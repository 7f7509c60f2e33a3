package com.telsarel.babyting.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.ui.fragment.BabyVoiceFragment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Host-side steps the baby show jobs share, on top of AppHost: the app's start with what the user
 * granted, following an activity start as Android does, the microphone and another user.
 */
final class BabyShowHost {

    private BabyShowHost() {
    }

    /** Starts the app to its home tab (AppHost.home), as a new process of the same app run. */
    static Activity home() throws Exception {
        // The user has granted what the app asks for.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        AppHost.bindAudioService();
        // On Wi-Fi (Robolectric's default network is a 2G one).
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        // A new process starts without the baby show tab's fragment (its one instance is static).
        Field tab = BabyVoiceFragment.class.getDeclaredField("instance");
        tab.setAccessible(true);
        tab.set(null, null);
        return AppHost.home();
    }

    /** Builds the activity the app started last, from the app's own intent. */
    static Activity follow() throws Exception {
        Intent intent = AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    /**
     * The host's microphone: a 440 Hz tone for the given time of the wall clock, by which the
     * recorder times its take, handed to the recorder's AudioRecord as the platform's audio layer
     * does (read data and a "new position" event each 100 ms period) while the app runs.
     */
    static void speak(Activity recorder, long millis) throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000));
                    data[offset + i] = (byte) value;
                    data[offset + i + 1] = (byte) (value >> 8);
                }
                return size;
            }
        });
        AudioRecord record = (AudioRecord) field(field(recorder, "mPCMAudioRecorder"), "audioRecorder");
        Method post = AudioRecord.class.getDeclaredMethod("postEventFromNative", Object.class, int.class, int.class,
                int.class, Object.class);
        post.setAccessible(true);
        long start = System.currentTimeMillis();
        long[] periods = { 0 };
        AppHost.waitFor(() -> {
            long spoken = Math.min(System.currentTimeMillis() - start, millis);
            for (; periods[0] * 100 < spoken; periods[0]++) {
                post.invoke(null, new WeakReference<AudioRecord>(record), 3 /* NATIVE_EVENT_NEW_POS */, 0, 0, null);
            }
            return spoken == millis;
        });
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Another user of the backend acts: sends one micro_cloud command as user uid, the way any
     * client does (plain JSON by its "cid"); returns the reply.
     */
    static String asUser(long uid, int cid, String request) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://api.example/micro_cloud/").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"cid\":" + cid + ",\"uid\":" + uid + ",\"request\":" + request + "}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
