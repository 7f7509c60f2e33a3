/*
 * Gives the package a signature built from a fixed certificate. It then calls the controller's
 * private check by reflection with the version name, package name and certificate bytes, and
 * expects the check's 0 and an empty public key.
 */
package com.telsarel.babyting.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The signature check can't recognise a genuine signature here: the native check refuses, so no
 * key is made and the check stays in force.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckAppSignMD5ControllerTest {

    /** A self-signed test certificate (DER), standing in for the package's signature. */
    private static final String CERT = "MIIBcjCCARmgAwIBAgIUOWNwVMwCZ172+cpJnzW163gpYG8wCgYIKoZIzj0EAwIwDzENMAsGA1UEAwwEdGVzdDAeFw0yNjEyMTUwNDI3NDBaFw0zNjEyMTIwNDI3NDBaMA8xDTALBgNVBAMMBHRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAARCAL+lYh/F/BS38j6gdUH+JlijIn6+r2aEg7JYvKBs+s0HElpb+wOXoGMYPHdSUdJKgrx9HWMKBZpVPnswKp67o1MwUTAdBgNVHQ4EFgQUbSOfDG2I3nAE8jinK1V4z9GiGnUwHwYDVR0jBBgwFoAUbSOfDG2I3nAE8jinK1V4z9GiGnUwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNHADBEAiBPDfwdHKgDayrtegeSlW4fQjQhMEVDhq9ddBGI4y+t5AIgSOYzTnYap1MX04mOUPO7s9IcMVeUYfMIA1EKXe3/T7o=";

    @Test
    public void nativeCheckRefusesSoNoKeyIsMade() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] cert = Base64.getDecoder().decode(CERT);
        // This is the PackageInfo the shadow package manager returns for this package, so setting
        // its signatures changes what the package manager reports.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] { new Signature(cert) };
        CheckAppSignMD5Controller controller = CheckAppSignMD5Controller.getInstance();

        // checkMD5 is private, so it is looked up by its three byte-array parameters and opened
        // with setAccessible.
        Method checkMD5 = CheckAppSignMD5Controller.class.getDeclaredMethod("checkMD5", byte[].class, byte[].class, byte[].class);
        checkMD5.setAccessible(true);
        // invoke returns a boxed result, which must equal the Integer 0.
        assertEquals(0, checkMD5.invoke(controller, info.versionName.getBytes(StandardCharsets.UTF_8),
                app.getPackageName().getBytes(StandardCharsets.UTF_8), cert));
        assertEquals("", controller.getMD5KeyPublic(app));
    }
}
