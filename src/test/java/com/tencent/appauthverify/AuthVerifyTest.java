/*
 * Runs AuthVerifyInterface.verify against the Robolectric application and checks what the host
 * receives through its callback. The fields result, exited and downloader are the only state the
 * tests share with the code under test. The first test waits for a negative result, launches the
 * activity that was started, checks the SafeDialog and clicks cancel to reach onExitProcess. The
 * second supplies a download component that finishes at once with a cached APK path and saves an
 * APK URL into ConfigManager. It then clicks the download button on SafeReplaceActivity and waits
 * for an install intent.
 */
package com.tencent.appauthverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telsarel.babyting.AppHost;
import com.tencent.appauthverify.activities.SafeReplaceActivity;
import com.tencent.appauthverify.activities.TransBaseActivity;
import com.tencent.appauthverify.dialog.SafeDialog;
import com.tencent.appauthverify.manager.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

/**
 * The app-authenticity check stays in force: the service's library refuses, so the host hears
 * that the app is not verified, the safe dialog opens, and its cancel button has the host exit
 * once the exit click was reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthVerifyTest {

    /**
     * This stays null until onNotifyResult runs, so the tests can poll it with AppHost.waitFor.
     */
    private Boolean result = null;
    private boolean exited = false;
    /**
     * getDownloadComponent returns this field; it is null in the first test and a stub in the
     * second.
     */
    private DownloadInterface downloader = null;

    private final AuthVerifyInterface.ICallback callback = new AuthVerifyInterface.ICallback() {
        @Override
        public DownloadInterface getDownloadComponent() {
            return downloader;
        }

        @Override
        public void onNotifyResult(boolean success) {
            result = success;
        }

        @Override
        public void onExitProcess() {
            exited = true;
        }
    };

    @Test
    public void refusedCheckShowsTheSafeDialogWhoseCancelExits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // verify returns true here, but the outcome only arrives later through onNotifyResult,
        // which is why the test waits for result to be set.
        assertTrue(AuthVerifyInterface.verify(app, "http://auth.example/", "key", false, true, callback));
        AppHost.waitFor(() -> result != null);
        assertEquals(Boolean.FALSE, result);

        // The refusal must have started TransBaseActivity, and building the page from that same
        // intent lets its setup show the dialog.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TransBaseActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<TransBaseActivity> page = Robolectric.buildActivity(TransBaseActivity.class, started).setup();
        SafeDialog dialog = (SafeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("下载官方版", dialog.downloadButton.getText().toString());

        // Cancel must both report onExitProcess and finish the page, and the verified flag for
        // this version code must stay false.
        dialog.cancelButton.performClick();
        AppHost.waitFor(() -> exited);
        assertTrue(page.get().isFinishing());
        assertFalse(com.tencent.appauthverify.manager.ConfigManager.getInstance().isVerified(
            app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode));
    }

    /**
     * The official APK that the host's download component fetched goes to the installer as a
     * content URI that the installer may read.
     */
    @Test
    public void downloadedOfficialApkGoesToTheInstallerAsAReadableContentUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "official.apk");
        // The stub reports success with apk's path at once and returns task id 1, so no network is
        // involved.
        downloader = new DownloadInterface() {
            public boolean pause(String taskID) { return true; }
            public boolean continued(String taskID) { return true; }
            public boolean cancel(String taskID) { return true; }
            public String download(String url, ICallback cb) {
                cb.onFinish(true, apk.getPath());
                return "1";
            }
        };
        assertTrue(AuthVerifyInterface.verify(app, "http://auth.example/", "key", false, true, callback));
        AppHost.waitFor(() -> result != null);
        // The saved APK URL gives the download button a value to fetch.
        ConfigManager.getInstance().save(Collections.singletonMap(ConfigManager.KEY_APK_URL, "http://res.example/apk/official.apk"));

        SafeReplaceActivity page = Robolectric.buildActivity(SafeReplaceActivity.class).setup().get();
        AppHost.withText(page.getWindow().getDecorView(), "下载官方版").performClick();
        // Polls the started activities until one carries the APK MIME type, skipping any that were
        // started before it.
        Intent install = AppHost.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType()) ? next : null;
        });
        // The installer must receive a content URI together with read permission, not a raw file
        // path.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
