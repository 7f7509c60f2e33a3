package com.telsarel.babyting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.miaomiao.MiaoMiaoActivity;
import com.telsarel.babyting.miaomiao.MiaoMiaoResHelper;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.report.kp.KPReportDB;
import com.telsarel.babyting.ui.PlayAudioStoryActivity;
import com.telsarel.babyting.ui.VideoAntiAddctionActivity;
import com.telsarel.babyting.ui.controller.PlayItemPlayLimitController;
import com.telsarel.babyting.ui.controller.PlayItemPlayModeController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.fragment.PlayListFragment;
import com.telsarel.babyting.ui.view.HorizontalListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Playback jobs: the player, its queue, play mode and timer, the video limit and the interactive mode
 * (control from outside the player is in PlaybackControlJobsTest, video stories in VideoJobsTest);
 * the stand-in's catalogue holds no book story.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerHost.IdleMediaPlayer.class)
public class PlaybackJobsTest {

    /** A story tapped on the home tab plays in the full-screen player, which names its album. */
    @Test
    public void tappingAHomeStoryPlaysItInThePlayer() throws Exception {
        PlayAudioStoryActivity player = playFromHome("Little Bear Wakes Up");
        AudioClient client = StoryPlayController.getInstance().getClient();
        AppHost.waitFor(() -> client.isPlaying());
        assertEquals("Little Bear Wakes Up", client.getCurItem().getItemName());
        assertEquals("Little Bear", ((TextView) player.findViewById(R.id.item_name)).getText().toString());
    }

    /**
     * The arrow in the player pulls up the play-list sheet with the album's stories queued; a
     * story tapped there plays.
     */
    @Test
    public void playListSheetShowsTheQueueOfTheAlbum() throws Exception {
        PlayAudioStoryActivity player = playFromHome("Little Bear Wakes Up");
        player.findViewById(R.id.play_arrow).performClick();
        PlayListFragment sheet = AppHost.waitFor(() -> (PlayListFragment) player.getSupportFragmentManager()
                .findFragmentById(R.id.transparent));
        ListView list = (ListView) sheet.getView().findViewById(R.id.listview);
        List<String> names = AppHost.waitFor(() -> {
            List<String> queued = new ArrayList<String>();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof Story) {
                    queued.add(((Story) list.getAdapter().getItem(i)).storyName);
                }
            }
            return queued.size() == 3 ? queued : null;
        });
        assertEquals(Arrays.asList("Little Bear Wakes Up", "Little Bear Goes Fishing", "Little Bear Sleeps"), names);

        int row = list.getHeaderViewsCount() + 2;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        AudioClient client = StoryPlayController.getInstance().getClient();
        AppHost.waitFor(() -> client.isPlaying() && "Little Bear Sleeps".equals(client.getCurItem().getItemName()));
    }

    /**
     * In the player the user switches to single repeat and sets the timer to one story: the
     * story plays to its end and playback stops there instead of repeating.
     */
    @Test
    public void singleRepeatWithAOneStoryLimitStopsAfterTheStory() throws Exception {
        PlayAudioStoryActivity player = playFromHome("Little Bear Wakes Up");
        AudioClient client = StoryPlayController.getInstance().getClient();
        AppHost.waitFor(() -> client.isPlaying());
        player.findViewById(R.id.btn_repeatmode).performClick();
        assertEquals(PlayItemPlayModeController.PLAYER_MODE_CYCLE_SINGLE,
                StoryPlayController.getInstance().getPlayMode().getPlayMode());
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());

        player.findViewById(R.id.btn_timer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.timer_count_1).performClick();
        assertEquals(PlayItemPlayLimitController.Timer_Type.MODE_COUNT_LIMIT,
                PlayItemPlayLimitController.getInstance().getTimerType());

        AppHost.waitFor(() -> !client.isPlaying() && !client.isLoading());
        assertEquals(PlayItemPlayLimitController.Timer_Type.MODE_NONE_LIMIT,
                PlayItemPlayLimitController.getInstance().getTimerType());
        assertEquals("Little Bear Wakes Up", client.getCurItem().getItemName());
    }

    /**
     * The sleep timer: tapping the chosen time again cancels it; ten minutes set run out on the
     * clock and pause the story playing then.
     */
    @Test
    public void sleepTimerCancelsOnASecondTapAndPausesWhenItRunsOut() throws Exception {
        PlayAudioStoryActivity player = playFromHome("Little Bear Wakes Up");
        AudioClient client = StoryPlayController.getInstance().getClient();
        AppHost.waitFor(() -> client.isPlaying());
        PlayItemPlayLimitController limit = PlayItemPlayLimitController.getInstance();
        player.findViewById(R.id.btn_timer).performClick();
        View ten = ShadowDialog.getLatestDialog().findViewById(R.id.timer_minute_10);
        ten.performClick();
        assertEquals(PlayItemPlayLimitController.Timer_Type.MODE_TIME_LIMIT, limit.getTimerType());
        ten.performClick();
        assertEquals(PlayItemPlayLimitController.Timer_Type.MODE_NONE_LIMIT, limit.getTimerType());
        ten.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(PlayItemPlayLimitController.Timer_Type.MODE_NONE_LIMIT, limit.getTimerType());
        // The story then playing or loading stays paused, also once its sound has come in.
        AppHost.waitFor(() -> client.getBufferTime() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(client.isPlaying());
    }

    /**
     * Plays are counted for the server: a play counted while their upload waits for the server's
     * answer stays for the next upload, the uploaded one does not.
     */
    @Test
    public void playCountedWhileTheStatsUploadWaitsStaysForTheNext() throws Exception {
        KPOperationStatReport.setPlayModule(KPOperationStatReport.OS_MODULE_ID_PLAY_BUTTON);
        Story first = new Story(), second = new Story();
        first.storyId = 1;
        second.storyId = 2;
        Callable<String> counted = () -> {
            String params = "";
            List<KPReportDB.StatsAction> rows = KPReportDB.selectAllStatsActions();
            for (int i = 0; rows != null && i < rows.size(); i++) {
                params += BabyShowHost.field(rows.get(i), "param");
            }
            return params;
        };
        KPOperationStatReport.onStoryPlayAction(first);
        AppHost.waitFor(() -> counted.call().contains("\"id\":1,"));
        // The upload reads the first play; the second is counted before the server answers.
        synchronized (KPReport.LOCK) {
            KPReport.reportNow();
            KPOperationStatReport.onStoryPlayAction(second);
        }
        String left = AppHost.waitFor(() -> counted.call().contains("\"id\":1,") ? null : counted.call());
        assertTrue(left, left.contains("\"id\":2,"));
    }

    /**
     * The player's interactive mode first needs its scene pack; the user agrees to download
     * it from the backend stand-in (the engine stand-in's library and an empty scene), the app
     * installs it and the interactive mode starts on it in place of the player; the user goes back
     * to the normal player (else later stories would open in the interactive mode).
     */
    @Test
    public void interactiveModeDownloadsItsPackAndStarts() throws Exception {
        PlayAudioStoryActivity player = playFromHome("Little Bear Wakes Up");
        AppHost.waitForTaps();
        player.findViewById(R.id.c_ToMiaoMiaoMode).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(click(ask.getWindow().getDecorView(), "确定"));
        Intent mode = AppHost.waitFor(() -> {
            Intent next = shadowOf(player).getNextStartedActivity();
            while (next != null && (next.getComponent() == null
                    || !next.getComponent().getClassName().equals(MiaoMiaoActivity.class.getName()))) {
                next = shadowOf(player).getNextStartedActivity();
            }
            return next;
        });
        assertTrue(MiaoMiaoResHelper.getInstance().isAllResExsit());
        assertTrue(player.isFinishing());
        MiaoMiaoActivity miaomiao = Robolectric.buildActivity(MiaoMiaoActivity.class, mode).setup().get();
        assertFalse(miaomiao.isFinishing());
        assertEquals(View.VISIBLE, miaomiao.findViewById(R.id.mm_loading).getVisibility());
        HomeFrameHost.tap(miaomiao.findViewById(R.id.c_ToNormalMode));
        AppHost.waitFor(() -> miaomiao.isFinishing());
        started(miaomiao, PlayAudioStoryActivity.class);
    }

    /** The parent picks three videos a day on the eye-care page; the fourth is refused. */
    @Test
    public void threeVideosADayOnTheEyeCarePageRefuseTheFourth() {
        VideoAntiAddctionActivity page = Robolectric.buildActivity(VideoAntiAddctionActivity.class).setup().get();
        page.findViewById(R.id.video_aa_3).performClick();
        page.findViewById(R.id.btn_ok).performClick();
        assertTrue(page.isFinishing());
        VideoAntiAddictionController limit = VideoAntiAddictionController.getInstance();
        assertTrue(limit.addVideoPlayCount() && limit.addVideoPlayCount() && limit.addVideoPlayCount());
        assertFalse(limit.addVideoPlayCount());
    }

    /** The custom count stays within 1..99, and the page opens again on the custom count saved. */
    @Test
    public void customVideoCountKeepsItsBoundsAndOpensAgainOnCustom() {
        VideoAntiAddctionActivity page = Robolectric.buildActivity(VideoAntiAddctionActivity.class).setup().get();
        for (int i = 0; i < 12; i++) {
            page.findViewById(R.id.btn_subtract).performClick();
        }
        page.findViewById(R.id.btn_ok).performClick();
        page = Robolectric.buildActivity(VideoAntiAddctionActivity.class).setup().get();
        assertTrue(((RadioButton) page.findViewById(R.id.video_aa_custom)).isChecked());
        assertEquals("1", ((TextView) page.findViewById(R.id.video_custom_count)).getText().toString());
        for (int i = 0; i < 100; i++) {
            page.findViewById(R.id.btn_add).performClick();
        }
        assertEquals("99", ((TextView) page.findViewById(R.id.video_custom_count)).getText().toString());
    }

    /** Starts the app with its audio service bound, taps a story on the home tab, opens the player. */
    static PlayAudioStoryActivity playFromHome(String story) throws Exception {
        Activity home = PlayerHost.home();
        ListView list = (ListView) home.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) == 0) {
                HorizontalListView row = (HorizontalListView) adapter.getView(i, null, list).findViewById(R.id.hori_list);
                for (int j = 0; j < row.getAdapter().getCount(); j++) {
                    View item = row.getAdapter().getView(j, null, row);
                    if (story.equals(((TextView) item.findViewById(R.id.text)).getText().toString())) {
                        AppHost.waitForTaps();
                        row.performItemClick(item, j, row.getAdapter().getItemId(j));
                    }
                }
            }
        }
        // The host's network is mobile data: the app asks before streaming (once in a process).
        Dialog ask = ShadowDialog.getLatestDialog();
        if (ask != null && ask.isShowing()) {
            AppHost.waitForTaps();
            click(ask.getWindow().getDecorView(), "继续播放");
        }
        PlayAudioStoryActivity player = Robolectric.buildActivity(
                PlayAudioStoryActivity.class, started(home, PlayAudioStoryActivity.class)).setup().get();
        // A story of an earlier test in this process may still sound until the tapped one starts.
        AppHost.waitFor(() -> story.equals(StoryPlayController.getInstance().getClient().getCurItem().getItemName()));
        return player;
    }

    /** Waits for the next activity the given one starts of the given class, the others skipped. */
    static Intent started(Activity from, Class<?> target) throws Exception {
        return AppHost.waitFor(() -> {
            Intent intent;
            do {
                intent = shadowOf(from).getNextStartedActivity();
            } while (intent != null && (intent.getComponent() == null
                    || !intent.getComponent().getClassName().equals(target.getName())));
            return intent;
        });
    }

    /** Clicks the view in the tree that shows the text. */
    static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
