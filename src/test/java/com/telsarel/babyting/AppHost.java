package com.telsarel.babyting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;

import com.telsarel.babyting.ui.controller.HomepageDataController;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/**
 * Starts the app as a user does, for the start (StartApp) and its test: the backend stand-in runs
 * in-process as the JVM's HTTP proxy, the launcher activity is built under Robolectric, the splash
 * runs out, the first-boot guide pages are swiped through and the last one tapped, up to the home
 * tab with its modules from the stand-in.
 */
public final class AppHost {

    private static final long TIMEOUT_MS = 60000;

    private AppHost() {
    }

    /** Runs the app from its launcher activity to the home tab; returns the activity. */
    public static Activity startToHome() throws Exception {
        StubServer.start(0);
        StubServer.useAsProxy();
        // The host's media player knows nothing of the media: every source plays 3 s.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();

        ViewPager guide = waitFor(() -> (ViewPager) activity.findViewById(R.id.viewpager));
        for (int page = 1; page < guide.getAdapter().getCount(); page++) {
            swipeLeft(guide);
        }
        guide.getChildAt(guide.getChildCount() - 1).performClick();

        // Until the home list has a row at least for each module the server sent.
        waitFor(() -> {
            ListView home = (ListView) activity.findViewById(R.id.listview);
            int modules = HomepageDataController.getInstance().getHomeitems().size();
            return home != null && modules > 0
                    && home.getCount() - home.getHeaderViewsCount() - home.getFooterViewsCount() >= modules;
        });
        return activity;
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
     * Runs the main looper 100 ms of the app's clock at a time, giving the app's own threads and
     * the server time between, until the probe gives a value other than null or false.
     */
    public static <T> T waitFor(Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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
