/*
 * Stand-in for the Taobao sign-in SDK's result hook (ui/WebViewForBaichuanActivity forwards every
 * activity result to it). Plain sign-in stand-in: no Taobao sign-in screen is ever started, so no
 * result is its own.
 */
package com.ali.auth.third.ui.context;

import android.content.Intent;

/** Takes activity results of Taobao sign-in screens. */
public final class CallbackContext {

    private CallbackContext() {
    }

    /** True when the result belonged to a Taobao sign-in screen; never here. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
