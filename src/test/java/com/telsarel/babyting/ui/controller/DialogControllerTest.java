package com.telsarel.babyting.ui.controller;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.telsarel.babyting.ui.view.tddialog.base.BindViewHolder;
import com.telsarel.babyting.ui.view.tddialog.base.TBaseAdapter;
import com.telsarel.babyting.ui.view.tddialog.list.TListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A pasted gift code goes into the gift dialog already on screen, and the home page's float
 * window waits while a dialog shows: both ask DialogController for the current dialog, which
 * must stop being current once dismissed. The float window, rebuilt by the system after a
 * rotation without its builder's layout and listeners, closes instead of crashing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogControllerTest {

    @Test
    public void shownDialogIsCurrentUntilDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity);

        DialogController.showDialog(dialog);
        assertSame(dialog, DialogController.getCurrentDialog());

        dialog.dismiss();
        assertNull(DialogController.getCurrentDialog());
    }

    @Test
    public void floatWindowRecreatedAfterRotationCloses() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        new TListDialog.Builder(controller.get().getSupportFragmentManager())
                .setAdapter(new TBaseAdapter<Object>(android.R.layout.simple_list_item_1, null) {
                    @Override
                    protected void onBind(BindViewHolder holder, int position, Object o) {
                    }
                }).create().show();
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
    }
}
