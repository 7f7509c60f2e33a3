package com.telsarel.babyting.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ListView;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.R;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.controller.BabytingAction;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The job tests' side of AppHost: the home tab on Wi-Fi, babyting:// commands as the app's links
 * send them, and the activities they start.
 */
final class RadioDeviceHost {

    private RadioDeviceHost() {
    }

    /**
     * The launcher activity on its home tab (AppHost.home), its audio service bound; the host is
     * on Wi-Fi (Robolectric's default network is a 2G one).
     */
    static BabyTingActivity home() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net.getActiveNetworkInfo()).setConnectionType(ConnectivityManager.TYPE_WIFI);
        shadowOf(HttpManager.getInstance().getNetworkInfo()).setConnectionType(ConnectivityManager.TYPE_WIFI);
        AppHost.bindAudioService();
        return (BabyTingActivity) AppHost.home();
    }

    /** Sends a babyting:// command as a link in the app does; returns the page it opens. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T command(BabyTingActivity activity, String uri, Class<T> page) throws Exception {
        BabytingAction.onAction(Uri.parse(uri), activity, "test");
        return (T) AppHost.waitFor(() -> {
            Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return page.isInstance(top) && top.getView() != null ? top : null;
        });
    }

    /** Waits for the next activity the app starts, and builds it with the intent it was started with. */
    static <T extends Activity> T started(Class<T> type) throws Exception {
        Intent intent = AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + type.getSimpleName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A list's rows as the list shows them: each row's view from its adapter. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The first view of the type in the tree. */
    static <T extends View> T find(View view, Class<T> type) {
        T found = findIn(view, type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " in " + view);
        }
        return found;
    }

    private static <T extends View> T findIn(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        T found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = findIn(((ViewGroup) view).getChildAt(i), type);
        }
        return found;
    }

    /** Taps the first row showing the text in any list of the tree, as a finger does; false if none shows it. */
    static boolean tapRow(View view, String text) {
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                    list.performItemClick(null, i, list.getAdapter().getItemId(i));
                    return true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapRow(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The texts a view tree shows, with each row an adapter view would show. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                out.append(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Waits until the view tree shows the text; returns all it shows. */
    static String waitForText(View root, String text) throws Exception {
        try {
            return AppHost.waitFor(() -> {
                String shown = texts(root);
                return shown.contains(text) ? shown : null;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + texts(root), e);
        }
    }

    /** What the server kept of the app's reports (click reports, check-ins, feedback), in order. */
    @SuppressWarnings("unchecked")
    static List<String> reports() throws Exception {
        Field store = Class.forName("stubserver.Jce").getDeclaredField("STORE");
        store.setAccessible(true);
        Object value = store.get(null);
        Field reports = value.getClass().getDeclaredField("reports");
        reports.setAccessible(true);
        synchronized (value) {
            return new ArrayList<String>((List<String>) reports.get(value));
        }
    }
}
