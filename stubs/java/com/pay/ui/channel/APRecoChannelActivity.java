package com.pay.ui.channel;

import android.app.Activity;

/**
 * Stand-in for the Midas pay SDK's payment-channel screen, the base of the project's
 * com.pay.ui.common.APDialogActivity: an activity with the order's save type.
 */
public class APRecoChannelActivity extends Activity {

	protected int saveType;
}
