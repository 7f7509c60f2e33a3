/*
 * Stand-in for the Crashlytics crash-report kit (ui/BabyTingActivity starts it through
 * Fabric.with). Plain stand-in: no crash is reported.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** Crash reporting. */
public class Crashlytics extends Kit {
}
