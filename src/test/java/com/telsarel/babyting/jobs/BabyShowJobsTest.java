package com.telsarel.babyting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Comment;
import com.telsarel.babyting.push.Push;
import com.telsarel.babyting.push.PushReciver;
import com.telsarel.babyting.push.PushService;
import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.entity.UserPictureAlbum;
import com.telsarel.babyting.database.entity.UserStory;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.DataSource;
import com.telsarel.babyting.ui.adapter.BabyVoiceRankAdapter;
import com.telsarel.babyting.ui.controller.BabyShowPlayController;
import com.telsarel.babyting.ui.controller.BabytingAction;
import com.telsarel.babyting.ui.fragment.MyStoryFragmentNew;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * The baby show's jobs, each run from the app's launcher as a user does, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyShowJobsTest {

    /** The launcher activity of the test's app run. */
    private static Activity launcher;

    /** Starts the app and opens the baby show tab; returns its ranked list once it has rows. */
    static ListView showTab() throws Exception {
        Activity home = BabyShowHost.home();
        launcher = home;
        AppHost.waitForTaps();
        home.findViewById(R.id.tab_category).performClick();
        return AppHost.waitFor(() -> {
            ListView list = (ListView) home.findViewById(R.id.rank_list);
            return list != null && list.getCount() > list.getHeaderViewsCount() ? list : null;
        });
    }

    static int row(ListView ranks, String name) {
        for (int i = ranks.getHeaderViewsCount(); i < ranks.getCount(); i++) {
            if (((BabyVoiceRankAdapter.BabyVoiceRow) ranks.getItemAtPosition(i)).ranked.name.equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    static View rowView(AdapterView<?> list, int position) {
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        return child != null ? child : list.getAdapter().getView(position, null, list);
    }

    /** The names of the items of the given type in the lists under the view, in order. */
    static String names(View view, Class<?> type) throws Exception {
        return names(view, type, "name");
    }

    static String names(View view, Class<?> type, String field) throws Exception {
        List<Object> names = new ArrayList<Object>();
        if (view instanceof AdapterView) {
            for (int i = 0; i < ((AdapterView<?>) view).getCount(); i++) {
                Object item = ((AdapterView<?>) view).getItemAtPosition(i);
                if (type.isInstance(item)) {
                    names.add(type.getField(field).get(item));
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String inner = names(((ViewGroup) view).getChildAt(i), type, field);
                if (inner.length() > 2) {
                    names.add(inner.substring(1, inner.length() - 1));
                }
            }
        }
        return names.toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The baby show tab lists the server's ranked sections. */
    @Test
    public void showTabListsTheServersRankedSections() throws Exception {
        ListView ranks = showTab();
        for (String name : new String[] {"Newest works", "Hottest works", "Editors' picks", "Little stars"}) {
            row(ranks, name);
        }
    }

    /** A starlet opens her page with her name and her works from the server. */
    @Test
    public void starletOpensHerPageWithHerWorks() throws Exception {
        ListView ranks = showTab();
        AdapterView<?> users = (AdapterView<?>) rowView(ranks, row(ranks, "Little stars")).findViewById(R.id.hori_list);
        users.performItemClick(null, 0, 0);
        Activity page = BabyShowHost.follow();
        AppHost.waitFor(() -> text(page, R.id.usstory_tip).equals("我的作品 2"));
        assertEquals("Mia", text(page, R.id.author_name));
        assertEquals("[My Cat, The Moon Song]", names(page.findViewById(R.id.personal_homepage_list), USStory.class));
    }

    /** The competitions list shows the server's games; one opens its ranking page. */
    @Test
    public void competitionListOpensAGamesRanking() throws Exception {
        ListView ranks = showTab();
        ranks.findViewById(R.id.game).performClick();
        Activity games = BabyShowHost.follow();
        ListView list = AppHost.waitFor(() -> {
            ListView l = (ListView) games.findViewById(R.id.listview);
            return l.getCount() > l.getHeaderViewsCount() + l.getFooterViewsCount() ? l : null;
        });
        assertEquals("[Story Star, Winter Songs]", names(list, Game.class));
        rowView(list, list.getHeaderViewsCount()).findViewById(R.id.game_banner).performClick();
        Activity rank = BabyShowHost.follow();
        assertEquals("比赛简介：Tell your best story", text(rank, R.id.game_intro));
    }

    /**
     * A running game's ranking, opened from its link, fills twelve places: a row that showed a work
     * and is reused for a free place shows no work and no praise.
     */
    @Test
    public void gameRankingsFreePlaceShowsNoWork() throws Exception {
        showTab();
        BabytingAction.onAction(Uri.parse("babyting://show/game?id=7001"), launcher, "test");
        Activity game = BabyShowHost.follow();
        AppHost.waitFor(() -> game.findViewById(R.id.bottom_bar).getVisibility() == View.VISIBLE);
        game.findViewById(R.id.rank).performClick();
        Activity rank = BabyShowHost.follow();
        ListView list = AppHost.waitFor(() -> {
            ListView l = (ListView) rank.findViewById(R.id.hotest_list);
            return l != null && l.getItemAtPosition(l.getHeaderViewsCount()) != null ? l : null;
        });
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        list.getAdapter().getView(list.getHeaderViewsCount() + 11, row, list);
        for (int id : new int[] {R.id.usstory_name, R.id.user_praise}) {
            View view = row.findViewById(id);
            while (view != row && view.getVisibility() == View.VISIBLE) {
                view = (View) view.getParent();
            }
            assertTrue(view != row);
        }
    }

    /** "More" on the hottest works opens their ranking with its top three. */
    @Test
    public void hottestRankingShowsItsTopThree() throws Exception {
        ListView ranks = showTab();
        rowView(ranks, row(ranks, "Hottest works")).findViewById(R.id.rank_more).performClick();
        Activity rank = BabyShowHost.follow();
        AppHost.waitFor(() -> text(rank, R.id.usstory_name_03).length() > 0);
        assertEquals("Three Little Pigs|The Moon Song|My Cat", text(rank, R.id.usstory_name_01) + "|"
                + text(rank, R.id.usstory_name_02) + "|" + text(rank, R.id.usstory_name_03));
    }

    /** The hottest ranking opened from a link (no source extras) plays its first work. */
    @Test
    public void hottestRankingFromALinkPlaysItsFirstWork() throws Exception {
        showTab();
        BabytingAction.onAction(Uri.parse("babyting://show/rank?type=hotest&id=2&title=Hottest"), launcher, "test");
        Activity rank = BabyShowHost.follow();
        AppHost.waitFor(() -> text(rank, R.id.usstory_name_01).length() > 0);
        rank.findViewById(R.id.usstory_icon_01).performClick();
        Activity player = BabyShowHost.follow();
        AppHost.waitFor(() -> text(player, R.id.navigation_title).equals("Three Little Pigs"));
    }

    /** A hottest work plays with its author, and a praise counts on the server and here. */
    @Test
    public void playedWorkShowsItsAuthorAndTakesAPraise() throws Exception {
        ListView ranks = showTab();
        AdapterView<?> works = (AdapterView<?>) rowView(ranks, row(ranks, "Hottest works")).findViewById(R.id.hori_list);
        works.performItemClick(null, 0, 0);
        Activity player = BabyShowHost.follow();
        AppHost.waitFor(() -> text(player, R.id.author_name).equals("Leo"));
        assertEquals("Three Little Pigs", text(player, R.id.navigation_title));
        player.findViewById(R.id.rl_praise).performClick();
        AppHost.waitFor(() -> "赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The count shows once its animation has run.
        AppHost.waitFor(() -> "3".equals(text(player, R.id.praise_text)));
    }
    /**
     * A story recorded from the host's microphone is previewed, named, saved as MP3,
     * uploaded (signing in first), and then listed among my works on my page.
     */
    @Test
    public void recordedStoryIsSavedUploadedAndOnMyPage() throws Exception {
        ListView ranks = showTab();
        ranks.findViewById(R.id.record).performClick();
        Activity recorder = BabyShowHost.follow();
        recorder.findViewById(R.id.recordState).performClick();
        BabyShowHost.speak(recorder, 1000);
        recorder.findViewById(R.id.recordComplete).performClick();
        assertEquals("音频不能少于5秒", ShadowToast.getTextOfLatestToast());
        BabyShowHost.speak(recorder, 5000);
        recorder.findViewById(R.id.recordComplete).performClick();
        Activity preview = BabyShowHost.follow();
        // The take lasts as long as the recorder ran by the wall clock: the six seconds spoken at least.
        assertTrue(text(preview, R.id.totalTime), text(preview, R.id.totalTime).compareTo("00:06") >= 0);
        preview.findViewById(R.id.save).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        ((TextView) naming.findViewById(R.id.setName)).setText("Bear Song");
        naming.findViewById(R.id.btnSet).performClick();
        assertEquals("限20个中文、字母或数字", ShadowToast.getTextOfLatestToast());
        ((TextView) naming.findViewById(R.id.setName)).setText("BearSong");
        naming.findViewById(R.id.btnSet).performClick();
        Activity saved = BabyShowHost.follow();
        UserStory story = (UserStory) saved.getIntent().getSerializableExtra("key_user_story");
        assertTrue(story.getLocalAudioFile().length() > 0);
        saved.findViewById(R.id.upload_btn).performClick();
        AppHost.waitFor(() -> "您已上传成功！".equals(ShadowToast.getTextOfLatestToast()));

        ranks.findViewById(R.id.home_page).performClick();
        Activity mine = BabyShowHost.follow();
        AppHost.waitFor(() -> names(mine.getWindow().getDecorView(), USStory.class).contains("BearSong"));
    }

    /** A take previewed with a server background is mixed; its source then holds the whole mix, no more. */
    @Test
    public void takeWithABackgroundIsMixedToItsLength() throws Exception {
        ListView ranks = showTab();
        ranks.findViewById(R.id.record).performClick();
        Activity recorder = BabyShowHost.follow();
        recorder.findViewById(R.id.recordState).performClick();
        BabyShowHost.speak(recorder, 5000);
        recorder.findViewById(R.id.recordComplete).performClick();
        Activity preview = BabyShowHost.follow();
        ViewGroup backgrounds = (ViewGroup) preview.findViewById(R.id.bg_ll);
        AppHost.waitFor(() -> backgrounds.getChildCount() == 3);
        backgrounds.getChildAt(1).findViewById(R.id.record_bg_icon).performClick();
        BrowseHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        DataSource mix = AppHost.waitFor(() -> {
            DataSource source = (DataSource) BabyShowHost.field(BabyShowHost.field(preview, "mClient"), "mDataSource");
            return source != null && source.getPlayItem().getTempCacheFile() != null ? source : null;
        });
        AppHost.waitFor(() -> mix.getTotalLength() > 0 && mix.getBufferLength() >= mix.getTotalLength());
        assertEquals(mix.getTotalLength(), mix.getBufferLength());
    }

    /**
     * A work is left with back and another played; the first page, destroyed by the system only
     * once the second is up, leaves the second work playing.
     */
    @Test
    public void leftPlayerDestroyedLateLeavesTheNextWorkPlaying() throws Exception {
        ListView ranks = showTab();
        AdapterView<?> works = (AdapterView<?>) rowView(ranks, row(ranks, "Hottest works")).findViewById(R.id.hori_list);
        works.performItemClick(null, 0, 0);
        Activity left = BabyShowHost.follow();
        AppHost.waitFor(() -> text(left, R.id.author_name).equals("Leo"));
        left.findViewById(R.id.navigation_back).performClick();
        AppHost.waitForTaps();
        works.performItemClick(null, 1, 1);
        Activity player = BabyShowHost.follow();
        AppHost.waitFor(() -> text(player, R.id.author_name).equals("Mia"));
        AudioClient client = AppHost.waitFor(() -> BabyShowPlayController.getInstance().getClient());
        AppHost.waitFor(() -> client.isPlaying());
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(left);
        assertTrue(client.isPlaying());
        String shown = text(player, R.id.passTime);
        AppHost.waitFor(() -> !text(player, R.id.passTime).equals(shown));
    }

    /** A comment posted on a playing work (signing in first) joins its comment list. */
    @Test
    public void commentOnAWorkJoinsItsList() throws Exception {
        Activity player = playMiasWork();
        player.findViewById(R.id.btn_post).performClick();
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        comment(player, "Lovely song");
        assertTrue(names(player.getWindow().getDecorView(), Comment.class, "message").contains("Lovely song"));
    }

    /** A photo picked from the gallery is uploaded to my photo wall, which then shows it. */
    @Test
    public void photoFromTheGalleryJoinsMyPhotoWall() throws Exception {
        ListView ranks = showTab();
        ranks.findViewById(R.id.home_page).performClick();
        Activity mine = BabyShowHost.follow();
        mine.findViewById(R.id.photos_more).performClick();
        Activity wall = BabyShowHost.follow();
        GridView photos = (GridView) wall.findViewById(R.id.photos_grid);
        AppHost.waitFor(() -> photos.getCount() > 0);
        // The host's gallery, with one picture.
        Intent pick = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "host.gallery";
        gallery.activityInfo.name = "host.gallery.Pick";
        shadowOf(wall.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        File picture = new File(wall.getCacheDir(), "baby.png");
        Files.copy(Paths.get("stubs/server/data/files/img/icon.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);

        rowView(photos, photos.getCount() - 1).findViewById(R.id.check_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.c_ScanPic).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(wall).getNextStartedActivityForResult();
        shadowOf(wall).receiveResult(picking.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Beside the "add" placeholder, the photo as the server stored it.
        AppHost.waitFor(() -> photos.getCount() == 2);
        long[] ids = {((UserPictureAlbum) photos.getItemAtPosition(0)).PicID, ((UserPictureAlbum) photos.getItemAtPosition(1)).PicID};
        assertTrue(ids[0] > 0 || ids[1] > 0);
    }

    /** Opens the baby show tab and plays Mia's work from the hottest works. */
    static Activity playMiasWork() throws Exception {
        ListView ranks = showTab();
        AdapterView<?> works = (AdapterView<?>) rowView(ranks, row(ranks, "Hottest works")).findViewById(R.id.hori_list);
        works.performItemClick(null, 1, 1);
        Activity player = BabyShowHost.follow();
        AppHost.waitFor(() -> text(player, R.id.author_name).equals("Mia"));
        return player;
    }

    /** Posts the comment on the playing work; returns it as the list shows it, with its id. */
    static Comment comment(Activity player, String message) throws Exception {
        ((TextView) player.findViewById(R.id.comment_input)).setText(message);
        player.findViewById(R.id.btn_post).performClick();
        AppHost.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = (ListView) player.findViewById(R.id.listview);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Comment && ((Comment) list.getItemAtPosition(i)).message.equals(message)) {
                return (Comment) list.getItemAtPosition(i);
            }
        }
        return null;
    }

    /**
     * Another user replies to my comment; the app's three-hourly poll, run in the day,
     * brings the message in, and the message center, opened from the My tab, shows it. The same
     * poll brings the server's push, shown as a notification.
     */
    @Test
    public void replyToMyCommentReachesTheMessageCenter() throws Exception {
        Activity player = playMiasWork();
        Comment mine = comment(player, "Lovely song");
        BabyShowHost.asUser(5001, 517, "{\"id\":6001,\"reply\":" + mine.commentId + ",\"content\":\"Thank you\"}");
        // In the day: the app polls only from 08:00 to 22:59.
        Application app = RuntimeEnvironment.getApplication();
        SystemClock.setCurrentTimeMillis(LocalDate.now().atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        app.sendBroadcast(new Intent("com.telsarel.three_hour").setClass(app, PushReciver.class));
        Intent poll = AppHost.waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedService();
            while (started != null && !started.getComponent().getClassName().equals(PushService.class.getName())) {
                started = shadowOf(app).getNextStartedService();
            }
            return started;
        });
        Robolectric.buildService(PushService.class, poll).create().startCommand(0, 1);
        NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppHost.waitFor(() -> shadowOf(notes).getAllNotifications().stream()
                .anyMatch(n -> "New lullabies".equals(n.extras.getString(Notification.EXTRA_TITLE))));
        AppHost.waitForTaps();
        launcher.findViewById(R.id.tab_mystory).performClick();
        AdapterView<?> myTab = AppHost.waitFor(() -> find(launcher.getWindow().getDecorView(), "问题反馈"));
        for (int i = 0; i < myTab.getCount(); i++) {
            if (myTab.getItemAtPosition(i) instanceof MyStoryFragmentNew.MyItem
                    && ((MyStoryFragmentNew.MyItem) myTab.getItemAtPosition(i)).title.equals("问题反馈")) {
                myTab.performItemClick(null, i, i);
            }
        }
        Activity center = BabyShowHost.follow();
        assertEquals(3, center.getIntent().getIntExtra("MESSAGE_TYPE", 0));
        AppHost.waitFor(() -> texts(center.getWindow().getDecorView()).contains("Thank you"));
    }

    /**
     * A push that the push service shows as a notification, tapped, brings the app up at
     * the page of its command, here the newest works' ranking.
     */
    @Test
    public void tappedPushOpensItsCommand() throws Exception {
        Activity home = BabyShowHost.home();
        Application app = RuntimeEnvironment.getApplication();
        Push push = new Push(new JSONObject("{\"id\":9001,\"size\":1,\"name\":\"New works\",\"msg\":\"Hear them\","
                + "\"cmd\":\"babyting://show/rank?id=1&type=newest&title=Newest\"}"));
        Robolectric.buildService(PushService.class, new Intent(app, PushService.class).putExtra(PushService.CMD,
                PushService.SEND_PUSH_FROM_APP).putExtra(PushService.PUSH_DATA, push)).create().startCommand(0, 1);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("push_9001", 1)
                .contentIntent.send();
        // The launcher, single-top and on top, gets the tapped intent as a new intent.
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(home, shadowOf(app).getNextStartedActivity());
        Activity rank = BabyShowHost.follow();
        AppHost.waitFor(() -> text(rank, R.id.usstory_name_03).length() > 0);
        assertEquals("My Cat|Three Little Pigs|The Moon Song", text(rank, R.id.usstory_name_01) + "|"
                + text(rank, R.id.usstory_name_02) + "|" + text(rank, R.id.usstory_name_03));
    }

    /** The texts the view shows, its own and its children's. */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The list under the view that holds an item of the My tab with the title. */
    static AdapterView<?> find(View view, String title) {
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getItemAtPosition(i) instanceof MyStoryFragmentNew.MyItem
                        && ((MyStoryFragmentNew.MyItem) list.getItemAtPosition(i)).title.equals(title)) {
                    return list;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> list = find(((ViewGroup) view).getChildAt(i), title);
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
