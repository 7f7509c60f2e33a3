package com.telsarel.babyting.jobs;

import static com.telsarel.babyting.jobs.BrowseHost.home;
import static com.telsarel.babyting.jobs.BrowseHost.network;
import static com.telsarel.babyting.jobs.BrowseHost.open;
import static com.telsarel.babyting.jobs.BrowseHost.tap;
import static com.telsarel.babyting.jobs.BrowseHost.tapRow;
import static com.telsarel.babyting.jobs.BrowseHost.text;
import static com.telsarel.babyting.jobs.BrowseHost.texts;
import static com.telsarel.babyting.jobs.BrowseHost.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.PlayAudioStoryActivity;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.controller.StoryListController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.fragment.AlbumStoryManagerFragment;
import com.telsarel.babyting.ui.fragment.BigShotRadioHostFragment;
import com.telsarel.babyting.ui.fragment.BoutiqueFragment;
import com.telsarel.babyting.ui.fragment.BoutiqueMoreFragment;
import com.telsarel.babyting.ui.fragment.CategoryAlbumFragment;
import com.telsarel.babyting.ui.fragment.CategoryFragment;
import com.telsarel.babyting.ui.fragment.CollectionStoryFragment;
import com.telsarel.babyting.ui.fragment.HomeCollectionFragment;
import com.telsarel.babyting.ui.fragment.SearchFragment;
import com.telsarel.babyting.ui.fragment.SmallTipsFragment;
import com.telsarel.babyting.ui.fragment.StoryRankFragment;
import com.telsarel.babyting.ui.fragment.SubjectDetailFragment;
import com.telsarel.babyting.ui.fragment.UpdateHistoryFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The browse jobs, each from the entry its caller uses, through the app's own requests
 * to the backend stand-in, up to what the user sees. A tall screen shows whole lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BrowseJobsTest {

    /** The category page lists the server's themes; a category tile opens its albums. */
    @Test
    public void categoryPageListsThemesAndOpensACategorysAlbums() throws Exception {
        BabyTingActivity activity = home();
        CategoryFragment categories = open(activity, "babyting://category", CategoryFragment.class);
        text(categories.getView(), "Bedtime");
        text(categories.getView(), "Sleepy Time");
        tap(text(categories.getView(), "动画视频"));
        text(top(activity, CategoryAlbumFragment.class).getView(), "Moon Songs");
    }

    /** The rank link opens the rankings on its category's tab, stories in rank order. */
    @Test
    public void rankLinkOpensTheCategorysRankedStories() throws Exception {
        BabyTingActivity activity = home();
        View rank = open(activity, "babyting://homepage/rankstory?id=12", StoryRankFragment.class).getView();
        text(rank, "Sleepy Stars");
        text(rank, "Silver Moon");
        List<String> shown = texts(rank);
        assertTrue(shown.toString(), shown.indexOf("Silver Moon") < shown.indexOf("Sleepy Stars"));
        // The row's play count is the one the server sent (other tests' plays add to it).
        long hits = StorySql.getInstance().findStoryById(1004, 0).hitCount;
        assertEquals("播放" + hits + "次", shown.get(shown.indexOf("Silver Moon") + 1));
    }

    /** The collection list opens a collection, whose story plays when tapped. */
    @Test
    public void collectionListOpensACollectionAndPlaysItsStory() throws Exception {
        BabyTingActivity activity = home();
        View list = open(activity, "babyting://homepage/morecollection?id=3&title=Collections",
                HomeCollectionFragment.class).getView();
        tapRow(text(list, "Good Night"));
        View collection = top(activity, CollectionStoryFragment.class).getView();
        text(collection, "Little Bear Sleeps");
        text(collection, "The Fox and the Owl");
        tapRow(text(collection, "Silver Moon"));
        assertPlaying(activity, "Silver Moon");
    }

    /** A subject, the new-story history, the daily tips and the big-shot hosts, as opened. */
    @Test
    public void editorialListsShowSubjectHistoryTipsAndHosts() throws Exception {
        BabyTingActivity activity = home();
        activity.startFragment(SubjectDetailFragment.newInstance(301, "Animals", "home"));
        text(top(activity, SubjectDetailFragment.class).getView(), "Forest Friends");
        View history = open(activity, "babyting://homepage/newstory?id=4&title=New%20Stories",
                UpdateHistoryFragment.class).getView();
        text(history, "Moon Songs");
        activity.startFragment(new SmallTipsFragment());
        text(top(activity, SmallTipsFragment.class).getView(), "Sleepy Stars");
        activity.startFragment(BigShotRadioHostFragment.newInstance(18, "Hosts", "home"));
        text(top(activity, BigShotRadioHostFragment.class).getView(), "Uncle Tom");
    }

    /** The boutique zone from its banner link shows paid albums, and its "newest" list. */
    @Test
    public void boutiqueZoneShowsPaidAlbumsAndItsNewestList() throws Exception {
        BabyTingActivity activity = home();
        BannerSkipController.babytingAction(new BannerSkipController.JumpAction("Self://boutique/homepage",
                "精品专区", 0, "banner"), activity, "home");
        text(top(activity, BoutiqueFragment.class).getView(), "Star Explorer");
        BannerSkipController.babytingAction(new BannerSkipController.JumpAction("Self://boutique_newestmoredata",
                "最新", 0, "banner"), activity, "home");
        View more = top(activity, BoutiqueMoreFragment.class).getView();
        text(more, "Star Explorer");
        text(more, "¥3.00");
    }

    /** An album link opens the album page with its stories; a tapped story plays. */
    @Test
    public void albumPageListsItsStoriesAndPlaysATappedOne() throws Exception {
        BabyTingActivity activity = home();
        View album = open(activity, "babyting://category/albumstory?type=0&id=101&title=Little%20Bear",
                AlbumStoryManagerFragment.class).getView();
        text(album, "Little Bear Wakes Up");
        tapRow(text(album, "Little Bear Goes Fishing"));
        assertPlaying(activity, "Little Bear Goes Fishing");
    }

    /** The home search button opens search; a typed key suggests, and search lists results. */
    @Test
    public void searchFromHomeSuggestsAndListsResults() throws Exception {
        BabyTingActivity activity = home();
        tap(activity.findViewById(R.id.btn_search));
        View search = top(activity, SearchFragment.class).getView();
        ((EditText) search.findViewById(R.id.searchKey)).setText("fox");
        text(search, "The Fox and the Owl");
        tap(search.findViewById(R.id.searchButton));
        assertFalse(search.findViewById(R.id.c_SearchKey).isShown());
        text(search, "The Fox and the Owl");
    }

    /**
     * The album page's error path: an album the backend doesn't know (its code 4) says there is
     * nothing.
     */
    @Test
    public void unknownAlbumLinkSaysThereIsNothing() throws Exception {
        BabyTingActivity activity = home();
        text(open(activity, "babyting://category/albumstory?type=0&id=999&title=Gone",
                AlbumStoryManagerFragment.class).getView(), "抱歉\n没有相关信息");
    }

    /**
     * On a metered network a tapped story waits for the user's yes before it streams; "continue"
     * plays it.
     */
    @Test
    public void meteredNetworkAsksBeforeAStoryPlays() throws Exception {
        BabyTingActivity activity = home();
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        View album = open(activity, "babyting://category/albumstory?type=0&id=101&title=Little%20Bear",
                AlbumStoryManagerFragment.class).getView();
        tapRow(text(album, "Little Bear Sleeps"));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof BTAlertDialog && ask.isShowing());
        assertNull(nextStarted(activity));
        tap(text(ask.getWindow().getDecorView(), "继续播放"));
        assertPlaying(activity, "Little Bear Sleeps");
    }

    /**
     * The boutique zone's pay rule: unpaid, a paid album shows its price, its own story stays
     * locked and doesn't play, while its free trial story does.
     */
    @Test
    public void paidAlbumStaysLockedUnpaid() throws Exception {
        BabyTingActivity activity = home();
        BannerSkipController.babytingAction(new BannerSkipController.JumpAction("Self://boutique_newestmoredata",
                "最新", 0, "banner"), activity, "home");
        tapRow(text(top(activity, BoutiqueMoreFragment.class).getView(), "Star Explorer"));
        View album = top(activity, AlbumStoryManagerFragment.class).getView();
        text(album, "¥3.00");
        List<String> shown = texts(album);
        assertEquals("付费收听", shown.get(shown.indexOf("A Trip to the Moon") + 4));
        tapRow(text(album, "A Trip to the Moon"));
        assertNull(nextStarted(activity));
        tapRow(text(album, "Why Stars Shine"));
        Story trial = assertPlaying(activity, "Why Stars Shine");
        // The play queue: the player loads the album again; the trial stays alone, the locked story to buy.
        StoryListController queue = StoryPlayController.getInstance().getListLogic();
        AppHost.waitFor(() -> queue.getStoryList().get(0) != trial);
        assertEquals(1, queue.getStoryList().size());
        assertEquals("A Trip to the Moon", queue.getCargeStoryList().get(0).storyName);
    }

    /**
     * Search's other ways: a tapped hot word from the server becomes the key and is searched, in place
     * of the hot words; a key that matches nothing says so and asks for feedback.
     */
    @Test
    public void searchByHotWordAndSayNoMatch() throws Exception {
        BabyTingActivity activity = home();
        tap(activity.findViewById(R.id.btn_search));
        View search = top(activity, SearchFragment.class).getView();
        tap(text(search, "Moon Songs"));
        assertEquals("Moon Songs", ((EditText) search.findViewById(R.id.searchKey)).getText().toString());
        text(search, "共2个"); // the album result row, with its story count
        ((EditText) search.findViewById(R.id.searchKey)).setText("zzz");
        tap(search.findViewById(R.id.searchButton));
        text(search, "\n没有相关的记录？请告诉我们");
    }

    private static Story assertPlaying(BabyTingActivity activity, String name) throws Exception {
        assertEquals(PlayAudioStoryActivity.class.getName(), AppHost.waitFor(() -> nextStarted(activity)));
        Story playing = AppHost.waitFor(() -> (Story) StoryPlayController.getInstance().getClient().getCurItem());
        assertEquals(name, playing.storyName);
        return playing;
    }

    /** The next activity the app started by name (the start's permission request has none). */
    private static String nextStarted(BabyTingActivity activity) {
        Intent started;
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (started != null && started.getComponent() == null);
        return started == null ? null : started.getComponent().getClassName();
    }
}
