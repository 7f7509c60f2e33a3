/*
 * Stand-in for the Huawei pay SDK's install check (com/android/huawei/pay/plugin/
 * MobileSecurePayHelper asks which pay app to bind and which version is installed). Plain billing
 * stand-in: no Huawei pay app is installed here, so pay falls to the install path and ends unpaid.
 */
package com.android.huawei.pay.install;

import android.content.Context;

/** Finds the installed pay app that can serve a pay request. */
public class InstallStateManager {

    /** Install state of a pay app that is not there. */
    public static final int NOT_INSTALLED = -1;

    private static final InstallStateManager INSTANCE = new InstallStateManager();

    public static InstallStateManager getInstallStateManager() {
        return INSTANCE;
    }

    /** The package to bind for pay, or null when no pay app is installed. */
    public String getFirstChoicePayPackage(Context context, int[] lowestVersions) {
        return null;
    }

    /** The version of the installed pay app, or NOT_INSTALLED. */
    public int getCurrentPayAppInstallState(Context context, int[] lowestVersions) {
        return NOT_INSTALLED;
    }

    /** The version of the installed withhold app, or NOT_INSTALLED. */
    public int getWithholdAppInstallState(Context context, int lowestVersion) {
        return NOT_INSTALLED;
    }
}
