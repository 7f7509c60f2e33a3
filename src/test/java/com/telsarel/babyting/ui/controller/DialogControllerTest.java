package com.telsarel.babyting.ui.controller;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A pasted gift code goes into the gift dialog already on screen, and the home page's float
 * window waits while a dialog shows: both ask DialogController for the current dialog, which
 * must stop being current once dismissed.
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
}
