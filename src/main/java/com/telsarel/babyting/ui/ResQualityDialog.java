/*
 * Presents a bottom sheet of three audio quality rows, built once by CommonSettingActivity and
 * reused for both quality settings. Quality codes are "Auto" for automatic, the empty string for
 * high and "L" for standard. Before each show the activity sets the callback, the header and the
 * current code; tapping a row moves the tick, passes the code to the callback and closes the
 * sheet.
 */
package com.telsarel.babyting.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telsarel.babyting.R;

class ResQualityDialog extends Dialog {
    /**
     * Package-private so QualityClickListener reads it at tap time; when it is null a tap only
     * moves the tick and closes the sheet.
     */
    ResQualityCallback callback;
    final CommonSettingActivity owner;
    private TextView autoView;
    private TextView headerView;
    private TextView highView;
    private TextView selectedView;
    private TextView standardView;

    /**
     * The activity supplies both the row labels, through buildSpannable, and the context; the
     * window is widened to the full display width.
     */
    public ResQualityDialog(CommonSettingActivity commonSettingActivity, Context context) {
        super(context, R.style.audio_quality_dialog);
        this.owner = commonSettingActivity;
        getWindow().setWindowAnimations(R.style.anim_dialog);
        getWindow().setGravity(81);
        setContentView(R.layout.quality_dialog);
        WindowManager.LayoutParams layoutParam = getWindow().getAttributes();
        layoutParam.width = commonSettingActivity.getWindowManager().getDefaultDisplay().getWidth();
        getWindow().setAttributes(layoutParam);
        QualityClickListener clickListener = new QualityClickListener(this, commonSettingActivity);
        this.autoView = (TextView) findViewById(R.id.res_auto);
        this.autoView.setText(commonSettingActivity.buildSpannable(CommonSettingActivity.Res_Auto, CommonSettingActivity.Res_Auto_Desc));
        this.autoView.setOnClickListener(clickListener);
        this.highView = (TextView) findViewById(R.id.res_high);
        this.highView.setText(commonSettingActivity.buildSpannable(CommonSettingActivity.Res_High, CommonSettingActivity.Res_High_Desc));
        this.highView.setOnClickListener(clickListener);
        this.standardView = (TextView) findViewById(R.id.res_standard);
        this.standardView.setText(commonSettingActivity.buildSpannable(CommonSettingActivity.Res_Low, CommonSettingActivity.Res_Low_Desc));
        this.standardView.setOnClickListener(clickListener);
        this.headerView = (TextView) findViewById(R.id.header_text);
    }

    public void setCallback(ResQualityCallback callback) {
        this.callback = callback;
    }

    public void setHeaderText(String HeaderText) {
        this.headerView.setText(HeaderText);
    }

    /**
     * Unticks the previous row, then ticks the row for the code; an unknown code leaves every row
     * unticked. resQuality must not be null, since equals is called on it.
     */
    public void selectQuality(String resQuality) {
        if (this.selectedView != null) {
            this.selectedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.draw_uncheckbox, 0);
        }
        if (resQuality.equals("Auto")) {
            this.selectedView = this.autoView;
            this.selectedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.draw_checked, 0);
        } else if (resQuality.equals("")) {
            this.selectedView = this.highView;
            this.selectedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.draw_checked, 0);
        } else if (resQuality.equals("L")) {
            this.selectedView = this.standardView;
            this.selectedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.draw_checked, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs on the first show and lets back or a tap outside the window close the sheet.
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Checks the tapped row, tells the callback its quality code and closes the dialog.
     */
    private static class QualityClickListener implements View.OnClickListener {
        private final ResQualityDialog dialog;
        private final CommonSettingActivity activity;

        QualityClickListener(ResQualityDialog dialog, CommonSettingActivity activity) {
            this.dialog = dialog;
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            String resQuality;
            // Only the three rows use this listener, so any id other than the auto and high rows
            // is taken as the standard row.
            if (v.getId() == R.id.res_auto) {
                resQuality = "Auto";
            } else if (v.getId() == R.id.res_high) {
                resQuality = "";
            } else {
                resQuality = "L";
            }
            // The tick moves before the callback runs and the callback runs before dismiss, so the
            // saved code and the relabelled row are already in place when the sheet closes.
            dialog.selectQuality(resQuality);
            if (dialog.callback != null) {
                dialog.callback.onQualitySelected(resQuality);
            }
            // Dismiss is skipped once the activity is finishing.
            if (!activity.isFinishing()) {
                dialog.dismiss();
            }
        }
    }
}
