/*
 * Stand-in for the Alipay SDK's payment task (com/pf/sdk/Alipay runs it off the main thread).
 * Plain billing stand-in: no Alipay cashier opens here, so every payment answers as left by the
 * user before paying (resultStatus 6001), and nothing is paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Pays one signed Alipay order. */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Pays the order; the result map holds "resultStatus", "result" and "memo". Blocks the calling
     * thread until the payment ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消支付");
        return result;
    }
}
