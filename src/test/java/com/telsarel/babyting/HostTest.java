/*
 * Checks that Robolectric runs with the project's own manifest and resources: the package name
 * comes from the manifest, and the label the package manager resolves matches the app_name string.
 */
package com.telsarel.babyting;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric starts with the project's manifest and resource apk.
 */
@RunWith(RobolectricTestRunner.class)
public class HostTest {

    @Test
    public void appNameResolvesFromTheProjectResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.telsarel.babyting", context.getPackageName());
        // The label is read through the package manager rather than the resources, so this also
        // confirms the manifest's label points at app_name.
        assertEquals(context.getString(R.string.app_name),
                context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString());
    }
}
