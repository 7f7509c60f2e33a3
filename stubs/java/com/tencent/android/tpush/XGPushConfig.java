package com.tencent.android.tpush;

import android.content.Context;

/** Stand-in for the XG push SDK's settings (XGPush turns its debug log on or off): nothing to set. */
public final class XGPushConfig {

	private XGPushConfig() {
	}

	public static void enableDebug(Context context, boolean debug) {
	}
}
