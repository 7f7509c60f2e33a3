package com.telsarel.babyting.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.kbs.KBSMessageService;
import com.telsarel.babyting.ui.BabyTingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Host-side steps shared by the job tests: the app on its home tab (AppHost.home) with its book
 * reader's message service bound, taps and drags as a finger makes them.
 */
public final class HomeFrameHost {

    private HomeFrameHost() {
    }

    /** The launcher activity on its home tab, the home list filled. */
    public static BabyTingActivity home() throws Exception {
        BabyTingActivity activity = (BabyTingActivity) AppHost.home();
        // Robolectric connects a bound service with no binder: the application's connection to its
        // book reader's message service gets that service's binder, as the system hands it over.
        Application app = RuntimeEnvironment.getApplication();
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            if (connection.getClass().getEnclosingClass() == BabyTingApplication.class) {
                connection.onServiceConnected(new ComponentName(app, KBSMessageService.class),
                        Robolectric.buildService(KBSMessageService.class).create().get().onBind(null));
            }
        }
        return activity;
    }

    /** Taps the view once the app takes taps; what the tap posts then runs. */
    public static void tap(View view) throws Exception {
        AppHost.waitForTaps();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest showing dialog that holds the view, or null. */
    public static Dialog shown(int id) {
        Dialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown = dialog.isShowing() && dialog.findViewById(id) != null ? dialog : shown;
        }
        return shown;
    }

    /**
     * Taps an item of a list that takes its taps from touches (a down and an up on the item), once
     * the app takes taps.
     */
    public static void tapItem(View item) throws Exception {
        View list = (View) item.getParent();
        float x = (item.getLeft() + item.getRight()) / 2f - list.getScrollX();
        float y = (item.getTop() + item.getBottom()) / 2f - list.getScrollY();
        AppHost.waitForTaps();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger down the view (a negative distance: up), in eight moves. */
    public static void drag(View view, float fromY, float distance) {
        float x = view.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int step = 1; step <= 8; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x,
                    fromY + distance * step / 8, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, x, fromY + distance, 0));
    }
}
