/*
 * Drives the app's storage jobs under Robolectric, each test starting from the home tab with the
 * card mounted (StorageJobsHost.toHome) and acting through the UI: row menus, dialogs, the "Me"
 * tab rows and the settings behind the parent gate. Results are then read back from the app's
 * database (StorySql, FolderSql, FolderStoryRelationSql), its toasts and the files on the card.
 * Tests run in name order, and download() reuses a story already marked stored, so what one test
 * leaves in the database or on the card can shape the next.
 */
package com.telsarel.babyting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Folder;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.FolderSql;
import com.telsarel.babyting.database.sql.FolderStoryRelationSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.LocalCacheActivity;
import com.telsarel.babyting.ui.SettingActivity;
import com.telsarel.babyting.ui.controller.BabytingAction;
import com.telsarel.babyting.ui.controller.FavorController;
import com.telsarel.babyting.ui.controller.StoryPlayHistoryController;
import com.telsarel.babyting.ui.fragment.AlbumDetailFragment;
import com.telsarel.babyting.ui.fragment.DownloadedFragment;
import com.telsarel.babyting.ui.fragment.MyFavourFragment;
import com.telsarel.babyting.ui.fragment.HistoryFragment;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.StorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of keeping stories on the device: download for offline, manage the downloads, recently
 * played, favourites and playlists, offline packages, the cache and the storage device.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StorageJobsTest {

    /**
     * Path relative to the working directory; its bytes become the offline package's audio, and
     * its length is what the imported story's file must match.
     */
    private static final File AUDIO = new File("stubs/server/data/files/audio/silence.mp3");

    /** Opens album 101 by its babyting:// link and waits for its list of stories. */
    private static ListView album(BabyTingActivity activity) throws Exception {
        // type=0 and id=101 pick album 101 through the app's own link handling, the same path a
        // tapped link takes.
        BabytingAction.onAction(Uri.parse("babyting://category/albumstory?type=0&id=101&title=Little%20Bear"),
                activity, "test");
        // The lambda yields null until the album page exists and its adapter builds the "Little
        // Bear Sleeps" row, so callers get a list whose rows are already filled.
        return AppHost.waitFor(() -> {
            View page = activity.findViewById(R.id.manager_content);
            ListView list = page == null ? null : (ListView) page.findViewById(R.id.listview);
            return list != null && StorageJobsHost.row(list, "Little Bear Sleeps") != null ? list : null;
        });
    }

    /** The row of album 101 that shows the story. */
    private static View albumRow(BabyTingActivity activity, String story) throws Exception {
        // Each call posts the link again, so every menu action below starts from a freshly opened
        // album page.
        return StorageJobsHost.row(album(activity), story);
    }

    /** Downloads story 1001 from its row's menu, as the user does on mobile data; returns it once stored. */
    private static Story download(BabyTingActivity activity) throws Exception {
        // localType 1 is taken as "audio stored"; any other value, or no row at all, means the
        // download still has to be done.
        Story stored = StorySql.getInstance().findStoryById(1001, 0);
        if (stored != null && stored.localType == 1) {
            return stored; // kept from an earlier test of the class, as the app keeps it
        }
        // item_operate opens the row's menu as a dialog; tapping its "下载" entry starts the
        // download.
        albumRow(activity, "Little Bear Wakes Up").findViewById(R.id.item_operate).performClick();
        StorageJobsHost.tap(StorageJobsHost.dialog(), "下载");
        // The host's network is mobile data: the app asks first, once a run.
        if (StorageJobsHost.dialogWith("继续") != null) {
            // Whether the mobile-data prompt appears depends on whether an earlier test already
            // answered it in this run, hence the check rather than a plain tap.
            StorageJobsHost.tap(StorageJobsHost.dialog(), "继续");
        }
        // The download finishes off the main thread, so this polls the database until story 1001
        // turns to localType 1.
        return AppHost.waitFor(() -> {
            Story s = StorySql.getInstance().findStoryById(1001, 0);
            return s != null && s.localType == 1 ? s : null;
        });
    }

    /**
     * The stored file must be exactly storyHighResSize bytes, so a partial or wrong-quality file
     * fails even though the audio exists.
     */
    @Test
    public void downloadFromTheStoryMenuStoresTheAudio() throws Exception {
        Story story = download(StorageJobsHost.toHome());

        assertTrue(story.isDownLoadAudioExsit());
        assertEquals(story.storyHighResSize, story.getFinishFile().length());
    }

    @Test
    public void downloadsPageGroupsTheStoredStoryUnderItsAlbum() throws Exception {
        BabyTingActivity activity = StorageJobsHost.toHome();
        download(activity);
        // Leaves the album page so the tab bar's "Me" tab is reachable for tapMeRow.
        activity.onBackPressed();

        StorageJobsHost.tapMeRow(activity, "本地下载");

        AppHost.pageOf(activity, DownloadedFragment.class);
        // Child 0 of the downloads pager is taken as the audio tab; its expandable list groups
        // stories by album.
        ExpandableListView audio = (ExpandableListView) ((ViewPager) AppHost.page(activity).getView()
                .findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.expandable);
        ExpandableListAdapter albums = audio.getExpandableListAdapter();
        // Groups appear only after the page loads the stored stories, so the assertions wait for
        // at least one.
        AppHost.waitFor(() -> albums.getGroupCount() > 0);
        // Group and child views are built straight from the adapter (no convertView), so this
        // works whether or not they are laid out on screen.
        assertNotNull(AppHost.withText(albums.getGroupView(0, true, null, audio), "Little Bear"));
        assertNotNull(AppHost.withText(albums.getGroupView(0, true, null, audio), "共1个"));
        assertNotNull(AppHost.withText(albums.getChildView(0, 0, true, null, audio), "Little Bear Wakes Up"));
    }

    @Test
    public void playedStoryShowsInRecentlyPlayed() throws Exception {
        BabyTingActivity activity = StorageJobsHost.toHome();
        ListView album = album(activity);
        // position() finds the row by its text; the item behind it wraps the Story that the
        // history record needs.
        Story played = (Story) ((AlbumDetailFragment.ListItem)
                album.getItemAtPosition(StorageJobsHost.position(album, "Little Bear Sleeps"))).data;
        // As the player does when a story starts (the host's player service doesn't bind).
        StoryPlayHistoryController.getInstance().addNewHistoryRecord(played);
        activity.onBackPressed();

        StorageJobsHost.tapMeRow(activity, "最近播放");

        AppHost.pageOf(activity, HistoryFragment.class);
        // topList picks the pager tab whose list holds more than its header and footer rows, the
        // one that has loaded history.
        assertNotNull(AppHost.waitFor(() -> StorageJobsHost.row(StorageJobsHost.topList(activity), "Little Bear Sleeps")));
    }

    @Test
    public void likedStoryShowsInFavourites() throws Exception {
        BabyTingActivity activity = StorageJobsHost.toHome();
        // Uses a story different from the other tests so the favourites check can't pass on a row
        // left by them.
        albumRow(activity, "Little Bear Goes Fishing").findViewById(R.id.item_operate).performClick();
        StorageJobsHost.tap(StorageJobsHost.dialog(), "喜欢");
        activity.onBackPressed();

        StorageJobsHost.tapMeRow(activity, "我喜欢的");

        AppHost.pageOf(activity, MyFavourFragment.class);
        assertNotNull(AppHost.waitFor(() -> StorageJobsHost.row(StorageJobsHost.topList(activity), "Little Bear Goes Fishing")));
    }

    @Test
    public void storyAddedToANewPlaylist() throws Exception {
        BabyTingActivity activity = StorageJobsHost.toHome();
        albumRow(activity, "Little Bear Wakes Up").findViewById(R.id.item_operate).performClick();
        StorageJobsHost.tap(StorageJobsHost.dialog(), "添加到");
        Dialog lists = ShadowDialog.getLatestDialog();
        // c_AddBtn in the playlist picker opens a second dialog to name the new list; the picker
        // stays open behind it.
        lists.findViewById(R.id.c_AddBtn).performClick();
        View naming = StorageJobsHost.dialog();
        ((EditText) naming.findViewById(R.id.setName)).setText("Bedtime");
        naming.findViewById(R.id.btnSet).performClick();
        assertEquals("新建列表《Bedtime》成功！", ShadowToast.getTextOfLatestToast());

        ListView folders = (ListView) lists.findViewById(R.id.listview);
        // Position equals the header count, i.e. the first real row; with one header that is
        // position 1, where the new list appears.
        folders.performItemClick(null, folders.getHeaderViewsCount(), 0); // the new list, on top

        Folder folder = FolderSql.getInstance().findFolderByName("Bedtime");
        // Adding runs asynchronously; the wait ends once the folder holds exactly one relation,
        // and that relation must point at story 1001.
        AppHost.waitFor(() -> FolderStoryRelationSql.getInstance().findByFolderId(folder.folderId).size() == 1);
        assertEquals(1001, FolderStoryRelationSql.getInstance().findByFolderId(folder.folderId).get(0).storyId);
    }

    /** A list kept with no count but with a story keeps its media type when the start counts it again. */
    @Test
    public void startsCountKeepsTheTypeOfAListThatHoldsStories() throws Exception {
        StorageJobsHost.toHome();
        Folder folder = new Folder();
        folder.folderName = "Kept";
        folder.storyType = 0;
        // The insert returns the new row id as a long; it becomes folderId so the relation below
        // links to this folder.
        folder.folderId = (int) FolderSql.getInstance().insert(folder);
        Story story = new Story();
        story.storyId = 1001;
        // The folder is left with contentCount unset but holding one story, the case the recount
        // must resolve to 1 without changing storyType 0.
        FolderSql.getInstance().insertStoryToFolder(story, folder.folderId, 1);
        // Clearing this flag makes initFavorListData redo its start-up count instead of skipping
        // it.
        SharedPreferencesUtil.putBoolean("key_favor_data_is_init", false);

        FavorController.initFavorListData();

        Folder counted = FolderSql.getInstance().findFolderByName("Kept");
        assertEquals(1, counted.contentCount);
        assertEquals(0, counted.storyType);
    }

    @Test
    public void offlinePackageFromThePcIsImported() throws Exception {
        BabyTingActivity activity = StorageJobsHost.toHome();
        // A package as the PC tool writes it: a first folder "<name>_<count>/", story.xml and the audio.
        File dir = new File(FileUtils.getDeviceStorage().getOfflineDataPackageDir());
        dir.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "bedtime.zip")))) {
            // The "_1" in the folder name matches the single story in story.xml.
            zip.putNextEntry(new ZipEntry("Bedtime_1/"));
            zip.putNextEntry(new ZipEntry("Bedtime_1/story.xml"));
            zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><stories><story><storyId>5001</storyId>"
                    + "<storyName>Moon Song</storyName><storyType>0</storyType><albumId>101</albumId>"
                    + "<isEncode>0</isEncode></story></stories>").getBytes(StandardCharsets.UTF_8));
            // The audio entry is named after storyId 5001, the same id that story.xml declares.
            zip.putNextEntry(new ZipEntry("Bedtime_1/.5001.dat"));
            zip.write(Files.readAllBytes(AUDIO.toPath()));
        }
        SettingActivity settings = StorageJobsHost.toSettings(activity);
        // opened() then waits for the package page this row starts and builds it.
        StorageJobsHost.tapRow(settings, "离线故事包管理\n不花流量下故事，用电脑导入故事文件");
        Activity packages = StorageJobsHost.opened(settings);

        ListView list = (ListView) packages.findViewById(R.id.listview);
        View row = AppHost.waitFor(() -> StorageJobsHost.row(list, "Bedtime"));
        ((CheckBox) row.findViewById(R.id.checkbox_selecte)).performClick();
        packages.findViewById(R.id.c_ImportBtn).performClick();

        assertNotNull(AppHost.waitFor(() -> StorageJobsHost.find(StorageJobsHost.dialog(), TextView.class, "已成功导入1个资源")));
        Story story = StorySql.getInstance().findStoryById(5001, 0);
        // Import marks the story stored (localType 1), and the length check shows the audio bytes
        // were copied whole.
        assertEquals(1, story.localType);
        assertEquals(AUDIO.length(), story.getFinishFile().length());
    }

    @Test
    public void clearingTheCacheEmptiesItAndOneCardOffersNoChoice() throws Exception {
        BabyTingActivity activity = StorageJobsHost.toHome();
        // A 2048-byte file in the image cache guarantees the cache is non-empty before clearing.
        File cached = new File(FileUtils.getDeviceStorage().getExternanCacheImageDir(), "cover.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        // A file at a download path, which clearing must leave in place, checked at the end.
        File downloaded = new File(new Story().getDownloadFilePath(""));
        downloaded.getParentFile().mkdirs();
        Files.write(downloaded.toPath(), new byte[2048]);
        SettingActivity settings = StorageJobsHost.toSettings(activity);
        // One card: the storage picker has no choice to offer.
        StorageJobsHost.tapRow(settings, "存储空间选择\n请选择要使用的sd卡");
        assertEquals("您当前只有唯一可用的存储设备！", ShadowToast.getTextOfLatestToast());
        StorageJobsHost.tapRow(settings, "清除本地缓存\n缓存数据可帮您节省网络访问的流量");
        LocalCacheActivity cache = (LocalCacheActivity) StorageJobsHost.opened(settings);
        TextView size = (TextView) cache.findViewById(R.id.text1);
        AppHost.waitFor(() -> size.getText().toString().startsWith("本地缓存数据："));
        String shown = size.getText().toString();
        // Guards against a page that counted nothing, which would make the freed-size checks below
        // trivially equal.
        assertTrue(shown, !shown.endsWith("：0.0B"));
        // Taken before clearing; counted() after clearing gives the bytes actually removed, e.g.
        // 10240 before and 8192 after means 2048 freed.
        long stored = counted();

        cache.findViewById(R.id.btn_clear).performClick();
        StorageJobsHost.tap(StorageJobsHost.dialog(), "确定");

        TextView cleared = AppHost.waitFor(() -> StorageJobsHost.find(StorageJobsHost.dialog(), TextView.class, "清理完毕"));
        // The size shown and said cleared is what clearing freed.
        String freed = FileUtils.fileSize2String(stored - counted());
        assertEquals("本地缓存数据：" + freed, shown);
        assertEquals("清理完毕\n已为您清理出" + freed + "空间！", cleared.getText().toString());
        assertEquals("本地缓存数据：0.0B", size.getText().toString());
        assertTrue(!cached.exists());
        assertTrue("downloads are no cache", downloaded.exists());
    }

    /**
     * The bytes stored on the card, but for the apk cache and the recording backgrounds, which
     * clearing also empties but the cache page does not count (the start's silent app download
     * may fill the apk cache at any time).
     */
    private static long counted() {
        StorageManager.StorageDevice storage = FileUtils.getDeviceStorage();
        // Subtracting the two folders measured on each call keeps their changes between the two
        // calls out of the difference.
        return FileUtils.loadFolderInfo(storage.getRootPath()).allFileSize
                - FileUtils.loadFolderInfo(storage.getApkCachePath()).allFileSize
                - FileUtils.loadFolderInfo(storage.getUserRecordBgDir()).allFileSize;
    }

    @Test
    public void noDownloadWithoutACardAndNoneOnMobileDataWhenWifiOnly() throws Exception {
        BabyTingActivity activity = StorageJobsHost.toHome();
        // The card is removed after the home page is up, so the download path itself must notice
        // the missing card.
        StorageJobsHost.mountCard(Environment.MEDIA_REMOVED);
        albumRow(activity, "Little Bear Sleeps").findViewById(R.id.item_operate).performClick();
        StorageJobsHost.tap(StorageJobsHost.dialog(), "下载");
        if (StorageJobsHost.dialogWith("继续") != null) {
            StorageJobsHost.tap(StorageJobsHost.dialog(), "继续");
        }
        assertEquals(activity.getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
        Story untouched = StorySql.getInstance().findStoryById(1003, 0);
        // Story 1003 must not have become stored: either it has no row or it is still at localType
        // 0.
        assertTrue(untouched == null || untouched.localType == 0);

        StorageJobsHost.mountCard(Environment.MEDIA_MOUNTED);
        // With the card back but wifi-only on, the host's mobile-data network must block the
        // download.
        StoryDownloadController.getInstance().setOnlyDownloadInWifiSwitch(true);
        albumRow(activity, "Little Bear Sleeps").findViewById(R.id.item_operate).performClick();
        StorageJobsHost.tap(StorageJobsHost.dialog(), "下载");
        assertNotNull(StorageJobsHost.dialogWith("仅在wifi网络下才能开始下载！"));
        // The refused download still records the story, with localType 2, yet no file may exist at
        // its download path.
        AppHost.waitFor(() -> StorySql.getInstance().findStoryById(1003, 0) != null
                && StorySql.getInstance().findStoryById(1003, 0).localType == 2);
        assertTrue(!new File(StorySql.getInstance().findStoryById(1003, 0).getDownloadFilePath("")).exists());
    }
}
