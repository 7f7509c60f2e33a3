package com.telsarel.babyting.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.R;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.controller.BabytingAction;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The browse jobs' driver beside AppHost: the network, babyting:// commands, pages, texts and taps.
 */
final class BrowseHost {

    private BrowseHost() {
    }

    /** The launcher activity at its home tab (AppHost.home), its audio service bound, on Wi-Fi. */
    static BabyTingActivity home() throws Exception {
        AppHost.bindAudioService();
        network(ConnectivityManager.TYPE_WIFI, 0);
        return (BabyTingActivity) AppHost.home();
    }

    /**
     * Puts the device on a network of the type (Robolectric's default is a mobile one), as the
     * app sees it: its HttpManager keeps the first test's connectivity manager.
     */
    static void network(int type, int subtype) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        ConnectivityManager kept = ReflectionHelpers.getField(HttpManager.getInstance(), "mConnectivityManager");
        if (kept != null) {
            shadowOf(kept).setActiveNetworkInfo(info);
        }
    }

    /** Runs a babyting:// command as a banner or home link does, and waits for its page. */
    static <T extends Fragment> T open(BabyTingActivity activity, String uri, Class<T> page) throws Exception {
        BabytingAction.onAction(Uri.parse(uri), activity, "test");
        return top(activity, page);
    }

    /** Waits until the page in the activity's container is of the class, and returns it. */
    static <T extends Fragment> T top(BabyTingActivity activity, Class<T> page) throws Exception {
        try {
            return AppHost.waitFor(() -> {
                Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                return page.isInstance(top) && top.isResumed() ? page.cast(top) : null;
            });
        } catch (AssertionError e) {
            throw new AssertionError(page.getSimpleName() + " did not open; the page is "
                    + activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container), e);
        }
    }

    /** Waits until a shown text view under the view reads the text, and returns that view. */
    static TextView text(View root, String text) throws Exception {
        try {
            return AppHost.waitFor(() -> find(root, text));
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" is not shown in " + texts(root), e);
        }
    }

    /** The texts of the shown text views under the view, in layout order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    /**
     * Taps the middle of the view with a finger's down and up, once the app takes taps, dispatched
     * from the window's root as the screen does, so whatever lies on top there gets the tap; the
     * view's click, which the up posts, then runs.
     */
    static void tap(View view) throws Exception {
        AppHost.waitForTaps();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the list row that holds the view once the app takes taps, as the list hands a row's tap
     * on to its listener; what the tap posts then runs.
     */
    static void tapRow(View view) throws Exception {
        AppHost.waitForTaps();
        View row = view;
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
