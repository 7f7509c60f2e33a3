package com.telsarel.babyting.ui.view;

import android.app.Activity;

/**
 * Shows the rules of a help activity (its description from the server).
 */
public class ActivExplainDialog extends BTAlertDialog {

	public ActivExplainDialog(Activity activity, String desc) {
		super(activity);
		setTitle("活动说明");
		setMessage(desc);
		setPositiveButton("知道了", null);
	}
}
