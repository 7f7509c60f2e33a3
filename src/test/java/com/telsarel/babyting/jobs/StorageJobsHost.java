package com.telsarel.babyting.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.R;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.SettingActivity;
import com.telsarel.babyting.ui.fragment.MyStoryFragmentNew;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * Starts the app through AppHost with the host's card mounted; opens the rows of the "Me" tab, the
 * settings behind the parent gate and the activities the app starts. For the jobs of keeping
 * stories (StorageJobsTest) and of the settings (SettingsJobsTest).
 */
final class StorageJobsHost {

    private StorageJobsHost() {
    }

    /** The launcher activity on its home tab (AppHost.home), the card mounted. */
    static BabyTingActivity toHome() throws Exception {
        mountCard(Environment.MEDIA_MOUNTED);
        return (BabyTingActivity) AppHost.home();
    }

    /**
     * Puts the host's card (its external storage) in the state, as the platform reports it to the
     * app, with 1 GB free: Robolectric's host has none mounted.
     */
    static void mountCard(String state) {
        File card = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(card, 262144, 262144, 262144);
        ShadowEnvironment.setExternalStorageState(state);
        ShadowStorageManager storage = shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class));
        storage.resetStorageVolumeList();
        storage.addStorageVolume(new StorageVolumeBuilder("card", card, "card", Process.myUserHandle(), state).build());
    }

    /** The row of the list (built by its adapter, shown or not) that holds the text. */
    static View row(ListView list, String text) {
        for (int i = 0; list != null && i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppHost.withText(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    /**
     * Taps the item that shows the text under root once the app takes taps, as a finger does: the
     * text's nearest view that handles taps, itself, an ancestor or a view beside it (an item's
     * icon); what the tap posts then runs.
     */
    static void tap(View root, String text) throws Exception {
        View view = AppHost.waitFor(() -> AppHost.withText(root, text));
        View target = null;
        for (View v = view; target == null && v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            target = v.hasOnClickListeners() ? v : null;
            for (int i = 0; target == null && v != view && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                target = ((ViewGroup) v).getChildAt(i).hasOnClickListeners() ? ((ViewGroup) v).getChildAt(i) : null;
            }
        }
        if (target == null) {
            throw new AssertionError("nothing to tap: " + text);
        }
        AppHost.waitForTaps();
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The window of the dialog shown last if it is showing and shows the text, else null. */
    static View dialogWith(String text) {
        android.app.Dialog last = ShadowDialog.getLatestDialog();
        return last != null && last.isShowing() && AppHost.withText(last.getWindow().getDecorView(), text) != null
                ? last.getWindow().getDecorView() : null;
    }

    /** The window of the dialog shown last. */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Opens the "Me" tab and taps its row with the title, as the user does. */
    static void tapMeRow(BabyTingActivity activity, String title) throws Exception {
        AppHost.waitForTaps();
        activity.findViewById(R.id.tab_mystory).performClick();
        ListView list = AppHost.waitFor(() -> AppHost.page(activity) instanceof MyStoryFragmentNew
                ? (ListView) activity.findViewById(R.id.listview) : null);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof MyStoryFragmentNew.MyItem && title.equals(((MyStoryFragmentNew.MyItem) item).title)) {
                AppHost.waitForTaps();
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Waits for the next activity the activity starts, and builds and shows it as the platform does. */
    static Activity opened(Activity from) throws Exception {
        Intent intent = AppHost.waitFor(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            while (next != null && next.getComponent() == null) { // the platform's own, as a permission request
                next = shadowOf(from).getNextStartedActivity();
            }
            return next;
        });
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Opens the settings from the "Me" tab, answering the parent gate's sum as a parent does. */
    static SettingActivity toSettings(BabyTingActivity activity) throws Exception {
        tapMeRow(activity, "系统设置");
        View gate = dialog();
        String question = find(gate, TextView.class, "请输入").getText().toString();
        String numbers = "零一二三四五六七八九";
        int first = numbers.indexOf(question.charAt(4));
        int second = numbers.indexOf(question.charAt(9));
        find(gate, EditText.class, "").setText(String.valueOf(first * second));
        tap(gate, "确定");
        return (SettingActivity) opened(activity);
    }

    /** The first view of the type under root whose text starts with the prefix, or null. */
    static <T extends TextView> T find(View root, Class<T> type, String prefix) {
        if (type.isInstance(root) && ((TextView) root).getText().toString().startsWith(prefix)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, prefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row of the settings list (or any list) with the title. */
    static void tapRow(Activity activity, String title) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        View row = AppHost.waitFor(() -> row(list, title));
        tap(row, title);
    }

    /** The position of the list's item that shows the text. */
    static int position(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (AppHost.withText(list.getAdapter().getView(i, null, list), text) != null) {
                return i;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** The list shown on the page on top (within its pager's current tab), or null. */
    static ListView topList(Activity activity) {
        View page = AppHost.page(activity).getView();
        android.support.v4.view.ViewPager pager = page == null ? null : (android.support.v4.view.ViewPager) page.findViewById(R.id.viewpager);
        if (pager != null) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.listview);
                if (list != null && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()) {
                    return list;
                }
            }
            return null;
        }
        return page == null ? null : (ListView) page.findViewById(R.id.listview);
    }
}
