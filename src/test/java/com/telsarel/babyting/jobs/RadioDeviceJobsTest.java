package com.telsarel.babyting.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.hardware.Camera;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpHandler;
import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.HomeItemSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.develop.DevelopModeManager;
import com.telsarel.babyting.hardware.HardwareHomeFragment;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.hardware.common.parser.Packet;
import com.telsarel.babyting.hardware.common.parser.Parser;
import com.telsarel.babyting.hardware.common.parser.ProtocolType;
import com.telsarel.babyting.hardware.common.protocol.BaseProtocol;
import com.telsarel.babyting.hardware.database.CGStoryEntity;
import com.telsarel.babyting.hardware.goodhabit.GoodHabitActivity;
import com.telsarel.babyting.hardware.jce.MachineServantRequest;
import com.telsarel.babyting.hardware.jce.RequestGetCGStoryList;
import com.telsarel.babyting.qrcode.camera.CameraManager;
import com.telsarel.babyting.qrcode.view.QRCodeScanActivity;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.ui.AboutBabyTingActivity;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.CourseDetailActivity;
import com.telsarel.babyting.ui.CourseUpdateListActivity;
import com.telsarel.babyting.ui.ExpertCourseActivity;
import com.telsarel.babyting.ui.OtherAppsActivity;
import com.telsarel.babyting.ui.ShortcutJumpActivity;
import com.telsarel.babyting.ui.WebViewForBaichuanActivity;
import com.telsarel.babyting.ui.WebviewActivity;
import com.telsarel.babyting.ui.controller.BabyLiveRadioDatas;
import com.telsarel.babyting.ui.controller.BabytingAction;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.controller.CheckAppSignMD5Controller;
import com.telsarel.babyting.ui.controller.RadioController;
import com.telsarel.babyting.ui.fragment.WMHomePageFragment;
import com.telsarel.babyting.ui.fragment.WMUserDetailFragment;
import com.telsarel.babyting.ui.fragment.WmUserFragment;
import com.telsarel.babyting.uninstallobverser.UninstallObverserService;
import com.telsarel.babyting.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The jobs of the radio, anchors, courses, web pages, mall, recommended apps, story machine, QR
 * scan and the background (integrity, uninstall survey, reports, caches), each from where the app
 * starts it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioDeviceJobsTest {

    /** The radio home from its babyting:// link shows the live channels, stories, albums and anchors. */
    @Test
    public void radioHomeShowsLiveChannelStoriesAlbumsAndAnchors() throws Exception {
        BabyTingActivity activity = RadioDeviceHost.home();
        WMHomePageFragment page = RadioDeviceHost.command(activity, "babyting://radio/homepage?title=Live%20Radio",
                WMHomePageFragment.class);
        // Each live channel shows the column on the air now.
        String shown = AppHost.waitFor(() -> {
            String texts = RadioDeviceHost.texts(page.getView());
            return (texts.contains("Morning Stories") || texts.contains("Evening Songs")) && texts.contains("Story Talk")
                    ? texts : null;
        });
        for (String text : new String[] { "Tom and the Lighthouse", "Lily Tells", "Aunt Lily" }) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // The radio data keeps both channels' programmes, not only the channel answered last.
        BabyLiveRadioDatas live = RadioController.getInstance().getLiveRadioDatas();
        assertTrue(live.getCurPrograme(601) != null && live.getCurPrograme(602) != null);
    }

    /**
     * A radio home reply whose gzip data comes cut short is reported as the failed request it is,
     * not as a reply without data.
     */
    @Test
    public void radioHomeReplyCutShortIsReportedAsAFailedRequest() throws Exception {
        BabyTingActivity activity = RadioDeviceHost.home();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write("{\"ret\":0}".getBytes(StandardCharsets.UTF_8));
        }
        byte[] cut = Arrays.copyOf(zipped.toByteArray(), zipped.size() / 2);
        HttpHandler served = ReflectionHelpers.<Map<String, HttpHandler>>getStaticField(StubServer.class, "ROUTES")
                .get("media-service.example/");
        StubServer.route("media-service.example/", exchange -> {
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            exchange.sendResponseHeaders(200, cut.length);
            exchange.getResponseBody().write(cut);
        });
        try {
            ShadowToast.reset();
            RadioDeviceHost.command(activity, "babyting://radio/homepage?title=Live%20Radio", WMHomePageFragment.class);
            assertEquals("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", // "request failed, check the network"
                    AppHost.waitFor(ShadowToast::getTextOfLatestToast));
        } finally {
            StubServer.route("media-service.example/", served);
        }
    }

    /**
     * The anchors page lists the radio's storytellers; an anchor's page shows her stories,
     * and following her signs in and then follows.
     */
    @Test
    public void anchorsPageListsTheStorytellers() throws Exception {
        BabyTingActivity activity = RadioDeviceHost.home();
        WmUserFragment page = RadioDeviceHost.command(activity, "babyting://radio/homepage/anchor?id=54",
                WmUserFragment.class);
        String shown = RadioDeviceHost.waitForText(page.getView(), "Uncle Tom");
        assertTrue(shown, shown.contains("Aunt Lily"));
        WMUserDetailFragment anchor = RadioDeviceHost.command(activity, "babyting://radio/anchor/story?id=701",
                WMUserDetailFragment.class);
        RadioDeviceHost.waitForText(anchor.getView(), "Lily and the Rain");
        // Following signs in first (the sign-in service completes for a test account).
        View follow = anchor.getView().findViewById(R.id.zhubo_focus);
        ((View) follow.getParent()).performClick();
        RadioDeviceHost.waitForText(follow, "\u5df2\u5173\u6ce8"); // "following"
    }

    /** A course home's link lists the expert's courses with their plays. */
    @Test
    public void courseLinkListsTheCourses() throws Exception {
        BabyTingActivity activity = RadioDeviceHost.home();
        BabytingAction.onAction(Uri.parse("babyting://course?id=6&title=Courses"), activity, "test");
        Activity courses = RadioDeviceHost.started(CourseUpdateListActivity.class);
        ListView list = (ListView) courses.findViewById(R.id.listview);
        String shown = RadioDeviceHost.waitForText(list, "\u64ad\u653e\uff1a12\u6b21"); // "plays: 12 times"
        assertTrue(shown, shown.contains("Dr. Wood"));
        // The row's picture opens its course's page, read back from the database with its expert.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (RadioDeviceHost.texts(row).contains("\u64ad\u653e\uff1a12\u6b21")) {
                row.findViewById(R.id.course_pic).performClick();
            }
        }
        Activity course = RadioDeviceHost.started(CourseDetailActivity.class);
        shown = RadioDeviceHost.waitForText(course.getWindow().getDecorView(), "How to make bedtime easy.");
        assertTrue(shown, shown.contains("Child sleep expert."));
        // The expert's page shows her next course as next, not among her past courses.
        course.findViewById(R.id.rl_expert_info).performClick();
        Activity expert = RadioDeviceHost.started(ExpertCourseActivity.class);
        RadioDeviceHost.waitForText(expert.findViewById(R.id.next_period_title), "Reading Together");
        assertEquals(View.GONE, expert.findViewById(R.id.pre_period_tip).getVisibility());
    }

    /** The recommended apps' link lists the partner apps; a tap downloads one and installs it. */
    @Test
    public void otherAppsLinkListsThePartnerApps() throws Exception {
        BabyTingActivity activity = RadioDeviceHost.home();
        BabytingAction.onAction(Uri.parse("babyting://otherapp?title=Apps"), activity, "test");
        Activity apps = RadioDeviceHost.started(OtherAppsActivity.class);
        String shown = RadioDeviceHost.waitForText(apps.getWindow().getDecorView(), "Story Friends");
        assertTrue(shown, shown.contains("Bedtime Clock"));
        // A tap downloads the app and hands the archive to the installer.
        assertTrue(RadioDeviceHost.tapRow(apps.findViewById(R.id.listview), "Story Friends"));
        Intent install = AppHost.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType()) ? next : null;
        });
        assertTrue(install.getData().getPath(), install.getData().getPath().contains("example.storyfriends"));
        // A silently downloaded app's desktop shortcut belongs to the launcher, another app.
        assertTrue(apps.getPackageManager().getActivityInfo(new ComponentName(apps, ShortcutJumpActivity.class), 0).exported);
    }

    /**
     * From the start on Wi-Fi the app asks for the apps to download in the background, lays
     * one's APK and icon in the apk cache and pins a shortcut, whose tap hands the APK to the
     * installer.
     */
    @Test
    public void startDownloadsTheSilentAppAndItsShortcutInstallsIt() throws Exception {
        RadioDeviceHost.home();
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        ShortcutInfo shortcut = AppHost.waitFor(() -> shortcuts.getPinnedShortcuts().isEmpty() ? null
                : shortcuts.getPinnedShortcuts().get(0));
        assertEquals("Story Garden", shortcut.getShortLabel().toString());
        File apk = new File(FileUtils.getDeviceStorage().getApkCachePath(), "Story Garden.apk");
        assertTrue(apk.isFile());
        assertTrue(new File(apk.getParent(), "Story Garden.icon").isFile());
        // The stand-in's archive is empty: the host's package manager reads it as the package the
        // shortcut names, as the system reads a real one.
        PackageInfo archive = new PackageInfo();
        archive.packageName = "example.storygarden";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        Robolectric.buildActivity(ShortcutJumpActivity.class, shortcut.getIntent()).create();
        Intent install = AppHost.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType()) ? next : null;
        });
        // The installer gets the archive through the app's file provider, as Android 7.0 and later ask.
        assertEquals("content", install.getData().getScheme());
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith("/Story Garden.apk"));
    }

    /**
     * The home activity checks the app's signature, which the native check refuses (no
     * key), and starts the uninstall watcher's service, which hands its survey page to the native
     * watcher.
     */
    @Test
    public void startRefusesTheSignatureAndStartsTheUninstallWatcher() throws Exception {
        RadioDeviceHost.home();
        assertEquals("", CheckAppSignMD5Controller.MD5_KEY);
        Intent watcher = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            if (next.getComponent() != null && UninstallObverserService.class.getName().equals(next.getComponent().getClassName())) {
                watcher = next;
            }
        }
        assertTrue("the watcher's service is started", watcher != null);
        Robolectric.buildService(UninstallObverserService.class, watcher).create();
    }

    /**
     * Clicks counted by WSDReport reach the server as one day's "id:count;" report, and an
     * album's visit path as the album's report.
     */
    @Test
    public void clickCountsAreReportedToTheServer() throws Exception {
        RadioDeviceHost.home();
        WSDReport.onEvent("home_btn");
        WSDReport.onEvent("home_btn");
        WSDReport.onEventAlbumVisitPath(801, "Lily Tells", "radio-album", WSDReport.VISIT_PATH_TYPE_CLICK);
        WSDReport.reportActionData();
        WSDReport.reportAlbumVisitPathData();
        String report = AppHost.waitFor(() -> {
            String all = RadioDeviceHost.reports().toString();
            return all.contains("album_click_report") && all.contains("home_btn:2;") ? all : null;
        });
        assertTrue(report, report.contains("radio-album"));
    }

    /** A banner's web link opens the in-app web page, whose JS bridge call sets the title. */
    @Test
    public void webLinkOpensThePageAndItsJsBridgeSetsTheTitle() throws Exception {
        BabyTingActivity activity = RadioDeviceHost.home();
        String url = "http://res.example/share/course501.html";
        BannerSkipController.babytingAction(new BannerSkipController.JumpAction(url, "Help"), activity, "test");
        WebviewActivity page = RadioDeviceHost.started(WebviewActivity.class);
        WebView web = RadioDeviceHost.find(page.getWindow().getDecorView(), WebView.class);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page's bridge script calls prompt(method, params); the app answers through the result.
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[] { receiverType },
                (proxy, method, args) -> null);
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class,
                ReflectionHelpers.ClassParameter.from(receiverType, receiver));
        assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, url, "20", "{browser_title:'Our Page'}", result));
        RadioDeviceHost.waitForText(page.getWindow().getDecorView(), "Our Page");
    }

    /** A mall banner opens the mall page; the trade service answers not paid and nothing loads. */
    @Test
    public void mallBannerOpensTheMallWhereNothingIsBought() throws Exception {
        BabyTingActivity activity = RadioDeviceHost.home();
        BannerSkipController.babytingAction(new BannerSkipController.JumpAction("http://mai.mama.cn/goods/1", "Mall"),
                activity, "test");
        WebViewForBaichuanActivity mall = RadioDeviceHost.started(WebViewForBaichuanActivity.class);
        WebView web = RadioDeviceHost.find(mall.getWindow().getDecorView(), WebView.class);
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    /**
     * On the story machine's page a tap connects; no machine answers here, so the page ends
     * showing the failure and offers to try again.
     */
    @Test
    public void storyMachineConnectEndsInFailureWithNoMachine() throws Exception {
        BabyTingActivity activity = RadioDeviceHost.home();
        HardwareHomeFragment page = RadioDeviceHost.command(activity, "babyting://storymachine", HardwareHomeFragment.class);
        View connect = page.getView().findViewById(R.id.bt_conn_layout);
        connect.performClick();
        RadioDeviceHost.waitForText(connect, "\u6b63\u5728\u8fde\u63a5"); // "connecting"
        // The controller gives the machine 60 s of the app's clock.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        RadioDeviceHost.waitForText(connect, "\u8fde\u63a5\u5931\u8d25"); // "connection failed"
    }

    /**
     * The story machine's page asks for the machine's links; a reply that stops partway, so that
     * the read times out (30 s of the wall clock), is reported as the network error it is.
     */
    @Test
    public void storyMachineLinksReplyThatStopsShowsTheNetworkError() throws Exception {
        BabyTingActivity activity = RadioDeviceHost.home();
        CountDownLatch end = new CountDownLatch(1);
        StubServer.route("img.example/machineres/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("{\"".getBytes(StandardCharsets.UTF_8));
            exchange.getResponseBody().flush();
            try {
                end.await();
            } catch (InterruptedException e) {
            }
        });
        try {
            ShadowToast.reset();
            RadioDeviceHost.command(activity, "babyting://storymachine", HardwareHomeFragment.class);
            AppHost.waitFor(() -> "\u7f51\u7edc\u9519\u8bef".equals(ShadowToast.getTextOfLatestToast())); // "network error"
        } finally {
            end.countDown();
            StubServer.route("img.example/machineres/", exchange -> exchange.sendResponseHeaders(404, -1));
        }
    }

    /**
     * The machine's protocol: a command is packed behind the "TTHP" header with version 1 and
     * its value in 1 or 4 bytes by type; a machine's answer parses back to its type and value, and
     * an answer cut short parses to nothing.
     */
    @Test
    public void storyMachineProtocolPacksCommandsAndParsesAnswers() throws Exception {
        BaseProtocol volume = new BaseProtocol();
        volume.type = ProtocolType.PT_VOLUME;
        volume.value = 300;
        assertArrayEquals(new byte[] { 'T', 'T', 'H', 'P', 0, 1, 0x0D, 44 }, Packet.packet(volume));
        BaseProtocol play = new BaseProtocol();
        play.type = ProtocolType.PT_PLAY;
        play.value = 7;
        assertEquals(11, Packet.packet(play).length);
        BaseProtocol unknown = new BaseProtocol();
        unknown.type = ProtocolType.PT_PLAY_BP;
        assertNull(Packet.packet(unknown));

        byte[] answer = { 'T', 'T', 'H', 'P', 0, 1, (byte) 0x85, 7, 0, 0, 0 };
        BaseProtocol played = Parser.parse(answer, 0, answer.length);
        assertEquals(ProtocolType.PT_PLAY_BP, played.type);
        assertEquals(7, played.value);
        assertEquals(answer.length, Parser.parseLen(answer, 0));
        assertNull(Parser.parse(java.util.Arrays.copyOf(answer, 9), 0, 9));
    }

    /** The story machine's good-habit game lists the guides from the machine servant. */
    @Test
    public void goodHabitGameListsTheGuides() throws Exception {
        BabyTingActivity activity = RadioDeviceHost.home();
        HardwareHomeFragment page = RadioDeviceHost.command(activity, "babyting://storymachine", HardwareHomeFragment.class);
        assertTrue(RadioDeviceHost.tapRow(page.getView(), "\u597d\u4e60\u60ef")); // "good habits"
        GoodHabitActivity game = RadioDeviceHost.started(GoodHabitActivity.class);
        String shown = RadioDeviceHost.waitForText(game.getWindow().getDecorView(), "Evening Guide");
        assertTrue(shown, shown.contains("Bedtime"));
    }

    /** A guide's changed story list replaces that guide's stored stories and keeps the other guides'. */
    @Test
    public void changedGuideStoriesKeepTheOtherGuidesStories() throws Exception {
        RadioDeviceHost.home();
        CGStoryEntity other = new CGStoryEntity();
        other.cgGuideId = 1302;
        other.cgStoryId = 1005;
        EntityManager.getInstance().insert(other);
        JceTimeStamp stored = new JceTimeStamp();
        stored.servantName = MachineServantRequest.SERVANT_NAME;
        stored.funcName = RequestGetCGStoryList.FUNC_NAME;
        stored.param1 = "1301";
        stored.param2 = "";
        stored.timestamp = 1;
        JceTimeStampSql.getInstance().insert(stored);
        new RequestGetCGStoryList(stored.timestamp, 1301).excuteSync();
        assertEquals(2, EntityManager.getInstance().findByCondition(CGStoryEntity.class, "cgGuideId = ?", "1301").size());
        assertTrue(EntityManager.getInstance().isRecordExist(CGStoryEntity.class, "cgGuideId = ?", new String[] {"1302"}));
    }

    /**
     * Ten taps on the app's name in About open the scanner; a camera frame holding the
     * developer code turns developer mode on, also after a prompt has paused the scanner.
     */
    @Test
    public void scannedDeveloperCodeTurnsOnDeveloperMode() throws Exception {
        AboutBabyTingActivity about = Robolectric.buildActivity(AboutBabyTingActivity.class).setup().get();
        for (int tap = 0; tap < 10; tap++) {
            about.findViewById(R.id.app_name).performClick();
        }
        QRCodeScanActivity scanner = RadioDeviceHost.started(QRCodeScanActivity.class);
        SurfaceView surface = RadioDeviceHost.find(scanner.getWindow().getDecorView(), SurfaceView.class);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(scanner);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(scanner);
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("\u5b9d\u8d1d\u542c\u542c\u5929\u4e0b\u65e0\u654c",
                size.width, size.height));
        AppHost.waitFor(DevelopModeManager::isDevelopModeOpen);
        assertTrue(scanner.isFinishing());
    }

    /** A camera frame (YUV 4:2:0, grey) showing the text's QR code in the middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) * 3 / 4;
        java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.HashMap<>();
        hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, hints);
        byte[] yuv = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(yuv, (byte) 0xFF);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    yuv[(y + (height - side) / 2) * width + x + (width - side) / 2] = 0;
                }
            }
        }
        return yuv;
    }

    /**
     * The home modules the server sent are kept in the database with the time of the
     * request, so the home opens from them before (or without) the server.
     */
    @Test
    public void homeModulesAreCachedWithTheirRequestTime() throws Exception {
        RadioDeviceHost.home();
        List<String> titles = new ArrayList<String>();
        for (HomeItem item : HomeItemSql.getInstance().findHomeItems()) {
            titles.add(item.title);
        }
        assertTrue(titles.toString(), titles.contains("New Stories"));
        assertTrue(JceTimeStampSql.getInstance().find("story", "getIndexPage").requestTime > 0);
    }

    /** Offline, the recommended apps open from the rows the last visit stored. */
    @Test
    public void recommendedAppsOpenFromTheirCacheWhenOffline() throws Exception {
        BabyTingActivity activity = RadioDeviceHost.home();
        BabytingAction.onAction(Uri.parse("babyting://otherapp"), activity, "test");
        RadioDeviceHost.waitForText(RadioDeviceHost.started(OtherAppsActivity.class).getWindow().getDecorView(), "Story Friends");
        shadowOf(HttpManager.getInstance().getNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        BabytingAction.onAction(Uri.parse("babyting://otherapp"), activity, "test");
        Activity apps = RadioDeviceHost.started(OtherAppsActivity.class);
        String shown = RadioDeviceHost.texts(apps.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Story Friends") && shown.contains("Bedtime Clock"));
        assertEquals(apps.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }
}
