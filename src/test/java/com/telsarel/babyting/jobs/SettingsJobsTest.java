/*
 * Robolectric tests that drive the settings screens the way a user reaches them: StorageJobsHost
 * brings up the home, opens the settings or the About page through their rows, taps rows and
 * buttons, and reports the activity that was opened. Each test then checks what the app left
 * behind: the latest toast, a singleton's stored value, the extras of a started intent, or a
 * dialog's text. AppHost.waitFor polls for results that arrive later, such as server replies. The
 * tests run in name order because of NAME_ASCENDING.
 */
package com.telsarel.babyting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.R;
import com.telsarel.babyting.develop.DevelopModeActivity;
import com.telsarel.babyting.develop.DevelopModeManager;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;
import com.telsarel.babyting.net.upgrade.UpgradeManager;
import com.telsarel.babyting.qrcode.view.QRCodeScanActivity;
import com.telsarel.babyting.ui.AboutBabyTingActivity;
import com.telsarel.babyting.ui.AboutSettingActivity;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.FeedbackActivity;
import com.telsarel.babyting.ui.SettingActivity;
import com.telsarel.babyting.ui.WebviewActivity;
import com.telsarel.babyting.ui.controller.WebsiteController;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of the settings: change them, about the app, the version check, the
 * feedback page and the developer mode. The user reaches the settings from the "Me"
 * tab through the parent gate.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsJobsTest {

    /** The about page, opened from the settings' row. */
    private static AboutBabyTingActivity about() throws Exception {
        // The About page is reached through the settings row rather than built directly, and
        // whatever StorageJobsHost.opened reports is cast, so any other screen opening fails the
        // test with a ClassCastException.
        SettingActivity settings = StorageJobsHost.toSettings(StorageJobsHost.toHome());
        StorageJobsHost.tapRow(settings, "关于宝贝听听");
        return (AboutBabyTingActivity) StorageJobsHost.opened(settings);
    }

    @Test
    public void wifiOnlySwitchIsStoredAndShown() throws Exception {
        SettingActivity settings = StorageJobsHost.toSettings(StorageJobsHost.toHome());
        // The switch's value is read before the tap instead of assumed, because
        // StoryDownloadController is a singleton whose value may differ from run to run; the
        // checks below compare against its negation.
        boolean before = StoryDownloadController.getInstance().isOnlyDownloadInWifiSwitchOpen();

        StorageJobsHost.tapRow(settings, "仅wifi下载故事\n开启后，仅在wifi网络下载故事");

        assertEquals(!before, StoryDownloadController.getInstance().isOnlyDownloadInWifiSwitchOpen());
        // When the switch starts on (before true), the tap turns it off and the toast reads "已关闭
        // 仅wifi下载故事"; when it starts off, the toast reads "已开启 …".
        assertEquals(before ? "已关闭 仅wifi下载故事" : "已开启 仅wifi下载故事", ShadowToast.getTextOfLatestToast());
        // The row's own CheckBox must show the new value too, so the stored setting and the list
        // row agree.
        CheckBox shown = (CheckBox) StorageJobsHost.row((android.widget.ListView) settings.findViewById(R.id.listview),
                "仅wifi下载故事\n开启后，仅在wifi网络下载故事").findViewById(R.id.setting_switch);
        assertEquals(!before, shown.isChecked());
    }

    @Test
    public void agreementRowOpensTheLicenceInTheWebPage() throws Exception {
        AboutBabyTingActivity about = about();

        StorageJobsHost.tapRow(about, "软件许可与服务协议");

        // peekNextStartedActivity reads the intent without removing it from the queue.
        Intent web = shadowOf(about).peekNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(WebsiteController.getProtocalUrl(), web.getStringExtra("url"));
        assertEquals("宝贝听听软件许可及服务协议", web.getStringExtra("title"));
    }

    @Test
    public void versionCheckAsksTheServerAndStaysCurrent() throws Exception {
        AboutBabyTingActivity about = about();

        about.findViewById(R.id.version_check).performClick();

        // The toast is checked right after the click, before any wait; the server's answer is
        // awaited separately below.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        String running = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        // Polls until UpgradeManager records the running versionName as the update version.
        AppHost.waitFor(() -> running.equals(UpgradeManager.getInstance().getUpdateVersion()));
        assertEquals(0, UpgradeManager.getInstance().getUpdateType());
        assertEquals("已是最新版本", ((TextView) about.findViewById(R.id.version_check)).getText().toString());
    }

    @Test
    public void feedbackIsSentAndThanked() throws Exception {
        StorageJobsHost.toHome();
        // The home is brought up first, and AboutSettingActivity is then built on its own instead
        // of being opened from the settings.
        Activity settings = Robolectric.buildActivity(AboutSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_about_feedback).performClick();
        FeedbackActivity feedback = (FeedbackActivity) StorageJobsHost.opened(settings);

        // The first submit, with the content still empty, only produces the prompt toast.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.content)).setText("More bedtime stories, please");
        ((EditText) feedback.findViewById(R.id.contact_type)).setText("parent@example.org");
        feedback.findViewById(R.id.btn_submit).performClick();

        assertNotNull(AppHost.withText(StorageJobsHost.dialog(), "感谢您的反馈，我们会认真考虑您的意见。"));
        // After the thanks dialog the content field is cleared, so the same text cannot be sent
        // again by accident.
        assertEquals("", ((EditText) feedback.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void tenTapsAndTheCodeOpenTheDeveloperMode() throws Exception {
        AboutBabyTingActivity about = about();

        // Ten taps on the app name in About open the QR scanner.
        for (int i = 0; i < 10; i++) {
            about.findViewById(R.id.app_name).performClick();
        }
        QRCodeScanActivity scanner = (QRCodeScanActivity) StorageJobsHost.opened(about);
        // The host has no camera: the decoder's result is handed in as the camera's frames would give it.
        scanner.handleDecode(new Result("宝贝听听天下无敌", null, null, BarcodeFormat.QR_CODE));
        AppHost.waitFor(DevelopModeManager::isDevelopModeOpen);

        assertEquals("成功开启开发者模式", ShadowToast.getTextOfLatestToast());
        // Once the code is accepted, the next activity opened from About is DevelopModeActivity.
        assertEquals(DevelopModeActivity.class, StorageJobsHost.opened(about).getClass());
    }

    @Test
    public void parentGateKeepsTheSettingsClosedOnAWrongAnswer() throws Exception {
        BabyTingActivity activity = StorageJobsHost.toHome();
        StorageJobsHost.tapMeRow(activity, "系统设置");
        android.view.View gate = StorageJobsHost.dialog();
        // The gate's answer field is the EditText whose text is still empty; "1" is a wrong
        // answer, as the toast checked below shows.
        StorageJobsHost.find(gate, EditText.class, "").setText("1");

        StorageJobsHost.tap(gate, "确定");

        assertEquals("回答错误", ShadowToast.getTextOfLatestToast());
        // Every started activity is drained from the queue; intents with no component pass, and
        // none may name SettingActivity.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertTrue(started.getComponent() == null
                    || !SettingActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }
}
