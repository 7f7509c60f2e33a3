package com.tencent.appauthverify.util;

/**
 * Whether the first load of the native securitysdk_base library failed, so that it was looked
 * for in the app's own data directory (see CsCommManager).
 */
public final class LibraryLoadState {

    private static volatile boolean sLoadFailed = false;

    private LibraryLoadState() {
    }

    public static void setLoadFailed(boolean loadFailed) {
        sLoadFailed = loadFailed;
    }

    public static boolean isLoadFailed() {
        return sLoadFailed;
    }
}
