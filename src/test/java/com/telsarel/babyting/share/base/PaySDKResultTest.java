package com.telsarel.babyting.share.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pf.sdk.Alipay;
import com.pf.sdk.PFHuaweiSDK;
import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.share.PayResult;
import com.telsarel.babyting.share.huawei.HuaweiPayStruct;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The pay dialogs start Alipay and Huawei pay and read the SDK's answer from their own Handler:
 * an answer that is not a payment must arrive there, under the dialog's message code, in the form
 * the dialog reads (a result map whose status is not "9000"; a JSON string whose returnCode is not
 * "0"), so that the dialog goes on to ask the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaySDKResultTest {

    private final List<Message> mMessages = new ArrayList<Message>();
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mMessages.add(Message.obtain(msg));
        }
    };

    @Test
    @SuppressWarnings("unchecked")
    public void unpaidAnswersReachTheDialogHandler() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Alipay.pay(activity, "signed order", mHandler, 7);
        Message alipay = awaitMessage();
        assertEquals(7, alipay.what);
        assertNotEquals("9000", new PayResult((Map<String, String>) alipay.obj).getResultStatus());

        PaySDKManager.getInstance().pay(PaySDKManager.EPayType.eHuawei, activity,
                new HuaweiPayStruct(), mHandler);
        Message huawei = awaitMessage();
        assertEquals(1, huawei.what);
        assertNotEquals("0", new JSONObject((String) huawei.obj).getString("returnCode"));
    }

    /** Backing out of Huawei's pay screen is no payment: the dialog hears it as unpaid. */
    @Test
    public void backingOutOfTheHuaweiPayScreenReachesTheDialogHandler() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PFHuaweiSDK.getInstance().initPayInfo(activity, mHandler);

        PFHuaweiSDK.getInstance().onActivityResultData(4001, Activity.RESULT_CANCELED, null);
        assertNotEquals("0", new JSONObject((String) awaitMessage().obj).getString("returnCode"));
    }

    /** Both SDK wrappers answer from a worker thread; their message is handled on the main looper. */
    private Message awaitMessage() throws Exception {
        return AppHost.waitFor(() -> mMessages.isEmpty() ? null : mMessages.remove(0));
    }
}
