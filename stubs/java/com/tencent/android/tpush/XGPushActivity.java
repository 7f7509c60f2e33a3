package com.tencent.android.tpush;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the XG push SDK's activity that a tapped push notification opens (XGPush enables
 * it as a component). The stand-in shows no notifications, so it just closes.
 */
public class XGPushActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
