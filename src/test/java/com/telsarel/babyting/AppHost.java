package com.telsarel.babyting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.controller.HomepageDataController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.fragment.HomepageFragment;
import com.telsarel.babyting.utils.ClickCtlUtil;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.tencent.appauthverify.activities.TransBaseActivity;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Starts the app as a user does, for the start (StartApp) and its test: the backend stand-in runs
 * in-process as the JVM's HTTP proxy from before the application's creation, the launcher activity
 * is built under Robolectric, the splash runs out, the first-boot guide pages are swiped through and
 * the last one tapped, up to the home tab with its modules from the stand-in, while the app check of
 * the first start refuses. The job tests start the app here too, and bind its audio
 * service here.
 */
public final class AppHost {

    private static final long TIMEOUT_MS = 60000;

    private AppHost() {
    }

    /**
     * The app's application as the host creates it for the start and every test (named in
     * robolectric.properties): the backend stand-in serves as the JVM's HTTP proxy before the app's
     * own start runs, so what the app asks while it is created reaches the stand-in.
     */
    public static class ServedApplication extends BabyTingApplication {
        @Override
        public void onCreate() {
            try {
                serve();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }

        /**
         * The host takes the app down after each test: what the app still has queued on its shared
         * "sub_thread" (a notification update, say) runs first, while the app is still up, rather
         * than after, where it fails and kills the thread that the next test's app posts to.
         */
        @Override
        public void onTerminate() {
            CountDownLatch drained = new CountDownLatch(1);
            ThreadManager.getSubThreadHandler().post(drained::countDown);
            try {
                drained.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            super.onTerminate();
        }
    }

    /** Runs the app from its launcher activity to the home tab; returns the activity. */
    public static Activity startToHome() throws Exception {
        Activity activity = launch();
        ViewPager guide = waitFor(() -> (ViewPager) activity.findViewById(R.id.viewpager));
        for (int page = 1; page < guide.getAdapter().getCount(); page++) {
            swipeLeft(guide);
        }
        guide.getChildAt(guide.getChildCount() - 1).performClick();
        waitFor(() -> atHome(activity));
        // The first start's app check (this version is the app-store channel's first release)
        // refuses, as the verification stand-in does for every app: the app opens its
        // safe-replace page, which, as the start's other screens (its permission request), is not a
        // job's.
        waitFor(() -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
                if (next.getComponent() != null && TransBaseActivity.class.getName().equals(next.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
        return activity;
    }

    /**
     * The launcher activity on its home tab, for a job test. Each test class runs in a JVM of its
     * own, whose app state (the preferences included) outlives a test: while the app's first boot
     * is to come, as in the class's first test, the start above; later the launcher again, which
     * goes from the splash straight to the home tab, as the app decides by the same preference.
     */
    public static Activity home() throws Exception {
        if (SharedPreferencesUtil.getBoolean(SharedPreferencesUtil.KEY_IS_FIRST_BOOT, true)) {
            return startToHome();
        }
        Activity activity = launch();
        waitFor(() -> atHome(activity));
        return activity;
    }

    /**
     * The backend stand-in as the JVM's HTTP proxy (started once); the host's media player knows
     * nothing of the media: every source plays 3 s.
     */
    private static void serve() throws Exception {
        StubServer.start(0);
        StubServer.useAsProxy();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    private static Activity launch() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        return Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
    }

    /** The home page is on top, its list a row at least for each module the server sent. */
    private static boolean atHome(Activity activity) {
        ListView home = (ListView) activity.findViewById(R.id.listview);
        int modules = HomepageDataController.getInstance().getHomeitems().size();
        return page(activity) instanceof HomepageFragment && home != null && modules > 0
                && home.getCount() - home.getHeaderViewsCount() - home.getFooterViewsCount() >= modules;
    }

    /**
     * Robolectric binds no service by itself: the app's AudioService is created and its binder
     * handed to the app's binds to it, as the system does. The host's storage is a mounted card
     * with 2 GB of 4 GB free (its volumes and file systems report none); the player's cache wants
     * a mounted device with room. Returns the service.
     */
    public static AudioService bindAudioService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("sdcard", Environment.getExternalStorageDirectory(), "SD card",
                        Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        Intent bind = new Intent(app, AudioService.class);
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        return service;
    }

    /**
     * Waits until the app takes a tap again, as a user's next tap comes: its tap guards
     * (ClickCtlUtil's and StoryPlayController's) ignore a tap that comes within their interval of
     * the wall clock after the last one they took.
     */
    public static void waitForTaps() throws Exception {
        waitFor(() -> {
            long now = System.currentTimeMillis();
            return now - ReflectionHelpers.<Long>getField(ClickCtlUtil.getInstance(), "lastClickTime")
                    > ReflectionHelpers.<Long>getStaticField(ClickCtlUtil.class, "ClickInterval")
                    && now - ReflectionHelpers.<Long>getStaticField(StoryPlayController.class, "LastClickTime")
                    > ReflectionHelpers.<Integer>getStaticField(StoryPlayController.class, "IntervalTime");
        });
    }

    /** The page the activity shows in its fragment container. */
    public static Fragment page(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Waits until the activity shows a page of the type, and returns it. */
    public static <T> T pageOf(Activity activity, Class<T> type) throws Exception {
        return waitFor(() -> type.isInstance(page(activity)) ? type.cast(page(activity)) : null);
    }

    /** The first text view under root whose text is the given text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Drags the pager's page from right to left, as a finger does. */
    private static void swipeLeft(ViewPager pager) throws Exception {
        int page = pager.getCurrentItem();
        float y = pager.getHeight() / 2f;
        float from = pager.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int step = 1; step <= 8; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    from - step * pager.getWidth() * 0.1f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP,
                from - pager.getWidth() * 0.8f, y, 0));
        // Each frame the screen draws moves the page on (View.draw calls computeScroll).
        waitFor(() -> {
            pager.computeScroll();
            return pager.getCurrentItem() == page + 1 && pager.getScrollX() == pager.getWidth() * (page + 1);
        });
    }

    /**
     * Runs the main looper on with the wall clock, until the probe gives a value other than null or
     * false: the app's clock keeps pace with the clock its own threads, the server and its
     * System.currentTimeMillis (its tap guards) go by, as on a device.
     */
    public static <T> T waitFor(Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        for (long last = System.currentTimeMillis(), now = last; ; last = now) {
            now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in " + TIMEOUT_MS + " ms");
            }
            Thread.sleep(10);
        }
    }
}
