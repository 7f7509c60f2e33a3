/*
 * Exercises the launcher activity's main frame under Robolectric. Each test starts from
 * HomeFrameHost.home, drives taps, a menu item, a broadcast, banner commands or clipboard codes,
 * then waits with AppHost.waitFor or AppHost.pageOf until the expected page, dialog, toast or
 * started intent appears. Started activities are read from the activity shadow's queue, and each
 * getNextStartedActivity call consumes the oldest intent, so the order of starts matters. The two
 * clipboard tests share pasteFriendsHelpCode, which signs a member in, fetches his help code
 * synchronously, signs out, and puts the code on the clipboard before the activity reads it.
 */
package com.telsarel.babyting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import KP.SCouponCode;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.R;
import com.telsarel.babyting.net.http.jce.money.RequestJoinActivity;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.SettingActivity;
import com.telsarel.babyting.ui.WebviewActivity;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.fragment.AlbumStoryManagerFragment;
import com.telsarel.babyting.ui.fragment.BabyVoiceFragment;
import com.telsarel.babyting.ui.fragment.CategoryAlbumFragment;
import com.telsarel.babyting.ui.fragment.HomeFindFragment;
import com.telsarel.babyting.ui.fragment.HomepageFragment;
import com.telsarel.babyting.ui.fragment.MyStoryFragmentNew;
import com.telsarel.babyting.ui.view.banner.KPBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main frame's jobs: its four tabs, menu and exit, a banner's and a web page's command, the
 * discover tab and the codes its clipboard watch redeems, with the command schemes they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFrameJobsTest {

    /**
     * Walks three tabs, the settings menu item, and the back press on the home tab. Each tap is
     * followed by pageOf, so the next step starts only once that tab's fragment is in place.
     */
    @Test
    public void tabsMenuAndBackToExit() throws Exception {
        BabyTingActivity activity = HomeFrameHost.home();

        HomeFrameHost.tap(activity.findViewById(R.id.tab_miaomiao));
        AppHost.pageOf(activity, HomeFindFragment.class);
        HomeFrameHost.tap(activity.findViewById(R.id.tab_mystory));
        AppHost.pageOf(activity, MyStoryFragmentNew.class);
        HomeFrameHost.tap(activity.findViewById(R.id.tab_category));
        AppHost.pageOf(activity, BabyVoiceFragment.class);
        // The category tab shows BabyVoiceFragment. These checks confirm that the checked state
        // moved to the category tab and that the earlier my-story tab lost its check.
        assertTrue(((Checkable) activity.findViewById(R.id.tab_category)).isChecked());
        assertFalse(((Checkable) activity.findViewById(R.id.tab_mystory)).isChecked());

        shadowOf(activity).clickMenuItem(R.id.setting);
        // This holds only if the tab taps started no activity, because the queue hands back the
        // oldest start first.
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        HomeFrameHost.tap(activity.findViewById(R.id.tab_home));
        AppHost.pageOf(activity, HomepageFragment.class);
        // Back on the home tab does not finish the activity at once. It shows a dialog, and only
        // tapping its 确定 button makes the activity finish.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        HomeFrameHost.tap(AppHost.withText(exit.getWindow().getDecorView(), "确定"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerOpensItsAlbum() throws Exception {
        BabyTingActivity activity = HomeFrameHost.home();
        KPBannerView banner = (KPBannerView) activity.findViewById(R.id.homepage_banner);
        // The first pager child is taken only once its banner_progress view is no longer visible.
        // waitFor keeps retrying for as long as the lambda returns null.
        View page = AppHost.waitFor(() -> banner.mPagerView.getChildCount() > 0
                && banner.mPagerView.getChildAt(0).findViewById(R.id.banner_progress).getVisibility() != View.VISIBLE
                ? banner.mPagerView.getChildAt(0) : null);
        HomeFrameHost.tap(page);
        AlbumStoryManagerFragment album = AppHost.pageOf(activity, AlbumStoryManagerFragment.class);
        AppHost.waitFor(() -> AppHost.withText(album.getView(), "Little Bear Wakes Up"));
        // Back on a page opened over a tab returns to the tab, with no exit dialog.
        activity.onBackPressed();
        AppHost.pageOf(activity, HomepageFragment.class);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void webPagesCommandOpensItsPage() throws Exception {
        BabyTingActivity activity = HomeFrameHost.home();
        activity.sendBroadcast(new Intent(BabyTingActivity.BabytingJSSDKReceiver.BANNER_SKIP_ACTION)
                .putExtra("cmd_str", "babyting://category/album?id=12&title=Songs"));
        CategoryAlbumFragment songs = AppHost.pageOf(activity, CategoryAlbumFragment.class);
        AppHost.waitFor(() -> AppHost.withText(songs.getView(), "Moon Songs"));
    }

    @Test
    public void webSchemesOpenTheAddressTheyCarry() throws Exception {
        BabyTingActivity activity = HomeFrameHost.home();
        BannerSkipController.babytingAction(
                new BannerSkipController.JumpAction("http://res.example/a.html?x=1", "A"), activity, "test");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://res.example/a.html?x=1", web.getStringExtra("url"));

        BannerSkipController.babytingAction(
                new BannerSkipController.JumpAction("WebView://http%3A%2F%2Fres.example%2Fb.html", "B"), activity, "test");
        assertEquals("http://res.example/b.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        BannerSkipController.babytingAction(
                new BannerSkipController.JumpAction("WebBrowser://http://res.example/c.html", "C"), activity, "test");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://res.example/c.html", browser.getDataString());
    }

    /**
     * The main frame reads codes from the clipboard (the clipboard watch is the process's first
     * window's, so this window reads them as its home page does when it first shows). A campaign
     * member's help code, copied by a signed-out friend, gives the friend the campaign's gift; a
     * copied present code, redeemed signing in, gives its album.
     */
    @Test
    public void pastedHelpAndPresentCodesAreRedeemed() throws Exception {
        BabyTingActivity activity = HomeFrameHost.home();
        ClipboardManager clipboard = pasteFriendsHelpCode(activity);
        // shown returns the latest showing dialog that contains the id, so waiting on album_name
        // singles out the help-gift dialog among any dialogs shown earlier.
        Dialog helped = AppHost.waitFor(() -> HomeFrameHost.shown(R.id.album_name));
        assertEquals("Star Explorer", ((TextView) helped.findViewById(R.id.album_name)).getText().toString());

        clipboard.setPrimaryClip(ClipData.newPlainText(null, "babyting://presentcode/STARS2024"));
        // setClipboard is called again so that the window reads the new clip. Without it, the
        // present code would sit on the clipboard unread.
        activity.setClipboard();
        Dialog gift = AppHost.waitFor(() -> HomeFrameHost.shown(R.id.exchange));
        // The exchange button redeems the present code, and waitFor then polls the latest toast
        // until the success text appears.
        HomeFrameHost.tap(gift.findViewById(R.id.exchange));
        AppHost.waitFor(() -> "恭喜您激活成功，获得一个新专辑".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A member joins the campaign and shares his code with a friend, signed out here, who copies it
     * for the main frame to read.
     */
    private static ClipboardManager pasteFriendsHelpCode(BabyTingActivity activity) throws Exception {
        // A null runnable only starts the sign-in. Waiting on isLogin keeps the join request from
        // running while signed out.
        BabyTingLoginManager.getInstance().checkLoginStateExcuteRunnable(activity, null);
        AppHost.waitFor(() -> BabyTingLoginManager.getInstance().isLogin());
        // excuteSync answers with an array whose second element is the SCouponCode reply, and its
        // strCode is the member's help code.
        String code = ((SCouponCode) new RequestJoinActivity(1).excuteSync()[1]).strCode;
        // Signing out here means the clipboard read below happens as the signed-out friend.
        BabyTingLoginManager.getInstance().logout(activity);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "babyting://helpcode/" + code));
        // The activity reads the clipboard only when setClipboard is called, so the help dialog
        // that the callers wait for follows from this line.
        activity.setClipboard();
        return clipboard;
    }

    /** Receiving a friend's help gift, signed out, signs in and opens the gift's album once. */
    @Test
    public void helpGiftsReceiveOpensItsAlbumOnce() throws Exception {
        BabyTingActivity activity = HomeFrameHost.home();
        pasteFriendsHelpCode(activity);
        Dialog helped = AppHost.waitFor(() -> HomeFrameHost.shown(R.id.receive));
        HomeFrameHost.tap(helped.findViewById(R.id.receive));

        // The dialog must close before the page check. A back-stack count of 1 then shows that the
        // single receive tap pushed the album page exactly once.
        AppHost.waitFor(() -> !helped.isShowing());
        AppHost.pageOf(activity, AlbumStoryManagerFragment.class);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void discoverTabShowsItsModulesAndOpensAnItemsAlbum() throws Exception {
        BabyTingActivity activity = HomeFrameHost.home();
        HomeFrameHost.tap(activity.findViewById(R.id.tab_miaomiao));
        HomeFindFragment find = AppHost.pageOf(activity, HomeFindFragment.class);
        AppHost.waitFor(() -> AppHost.withText(find.getView(), "Courses"));
        View album = AppHost.waitFor(() -> AppHost.withText(find.getView(), "Little Bear"));
        // The tap goes to the label's parent, the item view around the text, not to the text view
        // itself.
        HomeFrameHost.tap((View) album.getParent());
        AppHost.pageOf(activity, AlbumStoryManagerFragment.class);

        // The items above the tabs follow their links.
        activity.onBackPressed();
        HomeFindFragment again = AppHost.pageOf(activity, HomeFindFragment.class);
        // Right after back, the fragment may not have its view yet, so getView is checked before
        // searching it and the wait retries until it exists.
        View science = AppHost.waitFor(() -> again.getView() != null ? AppHost.withText(again.getView(), "Science") : null);
        HomeFrameHost.tap((View) science.getParent());
        // A top item's link leads to a category page rather than an album, and Star Explorer is
        // looked for among its albums.
        CategoryAlbumFragment category = AppHost.pageOf(activity, CategoryAlbumFragment.class);
        AppHost.waitFor(() -> AppHost.withText(category.getView(), "Star Explorer"));
    }
}
