package com.pf.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Wrapper over the Alipay SDK: pays a signed order on a worker thread and hands the SDK's result
 * map to the caller's Handler.
 */
public class Alipay {

	private Alipay() {
	}

	/**
	 * orderInfo is the signed order string from the server. The Handler gets a message with
	 * what == msgWhat and the result map (Map&lt;String, String&gt;, read with share.PayResult) in
	 * obj.
	 */
	public static void pay(final Activity activity, final String orderInfo, final Handler handler,
			final int msgWhat) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The SDK call blocks until the payment ends, so it must not run on the main thread.
				Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
				Message msg = handler.obtainMessage(msgWhat, result);
				handler.sendMessage(msg);
			}
		}).start();
	}
}
