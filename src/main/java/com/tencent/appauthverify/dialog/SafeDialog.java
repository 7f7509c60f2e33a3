/*
 * Builds a dialog with no window title, laid out in code: a vertical layout holding a bold title,
 * a padded message and a row of two buttons of equal width. The views are public final fields, so
 * the caller sets their texts and listeners after construction.
 */
package com.tencent.appauthverify.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The safe dialog, built in code: a title, a message and two buttons (cancel, download the
 * official version). The caller sets their texts and listeners.
 */
public class SafeDialog extends Dialog {

    public final TextView titleView;
    public final TextView messageView;
    public final Button cancelButton;
    public final Button downloadButton;

    public SafeDialog(Context context) {
        super(context);
        // This has to run before the setContentView call at the end, because the framework refuses
        // a window feature request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is 16 dp turned into pixels. On a screen with density 2.0 it gives 32 px, which is
        // used for the outer padding and for the gap above and below the message.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setPadding(0, padding, 0, padding);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        // A width of 0 with a weight of 1 makes the two buttons share the row's width equally.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        downloadButton = new Button(context);
        buttons.addView(downloadButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
    }
}
