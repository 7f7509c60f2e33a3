/*
 * Stand-in for the HMS agent (com/pf/sdk/PFHuaweiSDK: init, connect, update check, Huawei sign-in
 * and pay). Plain stand-in for sign-in and billing services: connecting succeeds, sign-in completes
 * for the local test account (a made-up open id and token, so the app's own login flow runs on),
 * sign-out succeeds, pay answers unpaid (cancelled), and there is no update to check for.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.android.hms.agent.hwid.handler.SignOutHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.hwid.SignOutResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

/** Entry of the HMS services: connection, account and pay. */
public final class HMSAgent {

    private HMSAgent() {
    }

    public static boolean init(Application application) {
        return application != null;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (handler != null) {
            handler.onConnect(0);
        }
    }

    /** There is no HMS update here. */
    public static void checkUpdate(Activity activity) {
    }

    public static void destroy() {
    }

    /** The Huawei account. */
    public static final class Hwid {

        private Hwid() {
        }

        public static void signIn(boolean forceLogin, SignInHandler handler) {
            if (handler != null) {
                handler.onResult(0, SignInHuaweiId.testAccount());
            }
        }

        public static void signOut(SignOutHandler handler) {
            if (handler != null) {
                handler.onResult(0, new SignOutResult(Status.SUCCESS));
            }
        }
    }

    /** Huawei pay. */
    public static final class Pay {

        private Pay() {
        }

        public static void pay(PayReq payReq, PayHandler handler) {
            if (handler != null) {
                PayResultInfo unpaid = PayResultInfo.unpaid();
                handler.onResult(unpaid.getReturnCode(), unpaid);
            }
        }
    }
}
