package com.telsarel.babyting.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.BabyTingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the account, money and share jobs from the app's own views, on top of AppHost. The app's
 * singletons outlive a test of the class: each test starts at home (AppHost.home) and signs out
 * the user an earlier test signed in, so it starts signed out.
 */
final class AccountHost {

    private AccountHost() {
    }

    static BabyTingActivity start() throws Exception {
        BabyTingActivity activity = (BabyTingActivity) AppHost.home();
        if (BabyTingLoginManager.getInstance().isLogin()) {
            BabyTingLoginManager.getInstance().logout(activity);
        }
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start itself asked for (permissions) is not the test's
        }
        return activity;
    }

    /**
     * Runs the activity the app (or an SDK stand-in answering it) last asked the system to start,
     * as the system would.
     */
    static android.app.Activity runStartedActivity() throws Exception {
        android.content.Intent intent = AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent)
                .setup().get();
    }

    /** Taps the view once the app takes taps; what the tap posts then runs. */
    static void tap(View view) throws Exception {
        HomeFrameHost.tap(view);
    }

    /** Taps the list row holding the item whose text (as the row shows it) contains the words. */
    static void tapRow(ListView list, String words) throws Exception {
        int position = AppHost.waitFor(() -> rowWith(list, words));
        AppHost.waitForTaps();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The position of the first row whose view shows the words, or null. */
    static Integer rowWith(AdapterView<?> list, String words) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list instanceof ViewGroup ? (ViewGroup) list : null)).contains(words)) {
                return i;
            }
        }
        return null;
    }

    /** Taps the first visible view in the dialog that shows exactly the text. */
    static void tapText(android.app.Dialog dialog, String words) throws Exception {
        tap(withText(dialog.getWindow().getDecorView(), words));
    }

    static View withText(View view, String words) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && words.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of the type in the tree. */
    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** All the text the view and its children show. */
    static String text(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
