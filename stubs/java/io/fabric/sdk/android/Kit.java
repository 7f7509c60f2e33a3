/*
 * Stand-in for a Fabric kit (com.crashlytics.android.Crashlytics is one; ui/BabyTingActivity hands
 * it to Fabric.with).
 */
package io.fabric.sdk.android;

/** A service started through Fabric. */
public abstract class Kit {
}
