/*
 * Drives the home page through HomeFrameHost and AppHost. Each test opens the home tab, waits for
 * a row, view or dialog to show, taps it, and checks the page it opens by waiting for a title in
 * that page's view. waitFor is given lambdas that return null or false until the wanted thing
 * appears, and it hands back their result.
 */
package com.telsarel.babyting.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.R;
import com.telsarel.babyting.jobs.HomeFrameHost;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.fragment.AlbumStoryManagerFragment;
import com.telsarel.babyting.ui.fragment.CategoryAlbumFragment;
import com.telsarel.babyting.ui.fragment.HomepageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home page's jobs: browsing its modules and its red envelope, with the advert
 * slots it rests on (its welfare is WelfareJobsTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Test
    public void categoryBlockOpensTheCategorysAlbums() throws Exception {
        BabyTingActivity activity = HomeFrameHost.home();
        View home = activity.findViewById(R.id.listview);
        // withText gives null until the module's text is in the list. The tap goes two parents up
        // from that text, to the item view that holds the block.
        View block = AppHost.waitFor(() -> AppHost.withText(home, "Fairy Tales"));
        HomeFrameHost.tapItem((View) block.getParent().getParent());
        CategoryAlbumFragment category = AppHost.pageOf(activity, CategoryAlbumFragment.class);
        AppHost.waitFor(() -> AppHost.withText(category.getView(), "Forest Friends"));
    }

    /**
     * The big-shot hosts' row shows a host's album price; "change" steps round its two hosts
     * back to the first; a tap opens the album.
     */
    @Test
    public void bigShotHostShowsHisAlbumsPriceAndOpensIt() throws Exception {
        BabyTingActivity activity = HomeFrameHost.home();
        ListView home = (ListView) activity.findViewById(R.id.listview);
        // The lambda returns the index of the first row of type 18, or null while the list has
        // none yet, so waitFor keeps polling.
        int row = AppHost.waitFor(() -> {
            for (int i = 0; i < home.getCount(); i++) {
                if (home.getItemAtPosition(i) instanceof HomeAdapter.HomeItemData
                        && ((HomeAdapter.HomeItemData) home.getItemAtPosition(i)).mType == 18) {
                    return i;
                }
            }
            return null;
        });
        // With a null convert view, the adapter builds a new row view apart from the list, so its
        // children can be read and tapped directly.
        View shots = home.getAdapter().getView(row, null, home);
        View host = shots.findViewById(R.id.item1);
        assertEquals("Uncle Tom", ((TextView) host.findViewById(R.id.item_title)).getText().toString());
        assertEquals("¥3.0", ((TextView) host.findViewById(R.id.item_price)).getText().toString());
        // With two hosts, two taps of change go from the first host to the second and back to the
        // first.
        HomeFrameHost.tap(shots.findViewById(R.id.change));
        HomeFrameHost.tap(shots.findViewById(R.id.change));
        // Passing shots as the convert view makes the adapter rebind that same row view. host
        // still points at its first slot, so the title check reads where change has left it.
        home.getAdapter().getView(row, shots, home);
        assertEquals("Uncle Tom", ((TextView) host.findViewById(R.id.item_title)).getText().toString());
        HomeFrameHost.tap(host);
        AlbumStoryManagerFragment album = AppHost.pageOf(activity, AlbumStoryManagerFragment.class);
        AppHost.waitFor(() -> AppHost.withText(album.getView(), "Star Explorer"));
    }

    /** The home page's red envelope, tapped (signing in), opens the day's envelope and its beans. */
    @Test
    public void redEnvelopeOpensTheDaysBeans() throws Exception {
        BabyTingActivity activity = HomeFrameHost.home();
        // The envelope comes with the home page's modules as the page shows again.
        HomeFrameHost.tap(activity.findViewById(R.id.tab_mystory));
        HomeFrameHost.tap(activity.findViewById(R.id.tab_home));
        HomepageFragment page = AppHost.pageOf(activity, HomepageFragment.class);
        // Returns the envelope view once it is visible, so the tap below lands on a shown view.
        View envelope = AppHost.waitFor(() -> page.getView().findViewById(R.id.red_praise).getVisibility() == View.VISIBLE
                ? page.getView().findViewById(R.id.red_praise) : null);
        HomeFrameHost.tap(envelope);
        // shown gives the dialog holding rl_toast once one is shown; the next wait is for that
        // view itself to become visible.
        Dialog opened = AppHost.waitFor(() -> HomeFrameHost.shown(R.id.rl_toast));
        AppHost.waitFor(() -> opened.findViewById(R.id.rl_toast).getVisibility() == View.VISIBLE);
        assertEquals("10个宝贝豆", ((TextView) opened.findViewById(R.id.baobeidou)).getText().toString());
    }

    @Test
    public void anEmptyAdvertSlotGivesWayToTheNextOnesFloatingAdvert() throws Exception {
        BabyTingActivity activity = HomeFrameHost.home();
        View advert = activity.findViewById(R.id.advertisement_iv);
        AppHost.waitFor(() -> advert.getVisibility() == View.VISIBLE);
        ListAdapter rows = ((ListView) activity.findViewById(R.id.listview)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            // Each row must either not be a HomeItemData or carry an item whose type is not 39.
            assertTrue(!(row instanceof HomeAdapter.HomeItemData) || ((HomeAdapter.HomeItemData) row).mItem.type != 39);
        }
        // Tapping the floating advert must open an album page.
        HomeFrameHost.tap(advert);
        AlbumStoryManagerFragment album = AppHost.pageOf(activity, AlbumStoryManagerFragment.class);
        AppHost.waitFor(() -> AppHost.withText(album.getView(), "Silver Moon"));
    }
}
