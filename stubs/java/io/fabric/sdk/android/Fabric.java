/*
 * Stand-in for Fabric's start-up (ui/BabyTingActivity starts Crashlytics through it). Plain stand-in
 * for crash reporting: no kit runs, nothing is reported anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

/** Starts the given kits. */
public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return INSTANCE;
    }
}
