/*
 * Shows a ProgressBarDialog that the back key cannot cancel and clicks its negative button. It
 * then checks that the cancel listener ran and the dialog closed.
 */
package com.telsarel.babyting.ui.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The uploads stop through the progress dialog's OnCancelListener, so its cancel button must
 * cancel even a dialog the back key cannot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgressBarDialogTest {

    @Test
    public void cancelButtonCancelsADialogThatIsNotCancelable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressBarDialog dialog = new ProgressBarDialog(activity, android.R.style.Theme_DeviceDefault_Dialog);
        // Not cancelable, so the back key is shut out and only the button's own path can cancel;
        // the listener must still hear that cancel.
        dialog.setCancelable(false);
        dialog.setCancelBtnVisible(true);
        // A one-element array lets the anonymous listener set the flag the test reads.
        final boolean[] cancelled = { false };
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                cancelled[0] = true;
            }
        });
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dialog.cancel delivers the listener call as a message on the main looper, so the looper
        // is idled before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(cancelled[0]);
        assertFalse(dialog.isShowing());
    }
}
