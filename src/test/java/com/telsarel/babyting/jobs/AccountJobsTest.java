/*
 * Runs the account, money and share jobs end to end through the app's own views, using AppHost and
 * AccountHost for starting, tapping, waiting and searching view trees. Every test but the VIP one
 * begins with start(), which lands on the home tab signed out, so no test depends on another's
 * sign-in. Taps go through helpers that first wait out the app's tap guards. Results are read from
 * toasts, dialogs, the intents the app asked to start, and the login manager singleton.
 */
package com.telsarel.babyting.jobs;

import static com.telsarel.babyting.AppHost.*;
import static com.telsarel.babyting.jobs.AccountHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.SettingActivity;
import com.telsarel.babyting.ui.VipPayActivity;
import com.telsarel.babyting.ui.controller.BabytingAction;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.fragment.ActivityOfHelpFragment;
import com.telsarel.babyting.ui.fragment.AlbumStoryManagerFragment;
import com.telsarel.babyting.ui.fragment.BabyCenterFragment;
import com.telsarel.babyting.ui.fragment.MyCoinFragment;
import com.telsarel.babyting.ui.fragment.MyCouponsFragment;
import com.telsarel.babyting.ui.fragment.MyStoryFragmentNew;
import com.telsarel.babyting.ui.fragment.MyWalletFragment;
import com.telsarel.babyting.ui.fragment.OperationDetailInfoFragment;
import com.telsarel.babyting.ui.fragment.OperationInfoFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account, money and share jobs, each run from the app's own views or commands
 * against the backend stand-in. Billing answers unpaid there, so purchases end unpaid and what
 * they would unlock stays locked.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * This is the toast the app shows when billing ends a payment unpaid. The recharge and album
     * tests wait for it as the sign that the purchase has finished.
     */
    private static final String UNPAID = "订单取消，若您已完成支付，充值金额稍后将补发至您的账户中";

    /**
     * Each digit word sits at its own index, so indexOf turns a word from the parent-gate question
     * back into its value; a word not in the array gives -1.
     */
    private static final String[] NUMBERS = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

    /**
     * Opens the Me tab through its tab button and returns that page's list, whose rows the tests
     * find by the text they show.
     */
    private ListView openMeTab(BabyTingActivity activity) throws Exception {
        tap(activity.findViewById(R.id.tab_mystory));
        MyStoryFragmentNew me = pageOf(activity, MyStoryFragmentNew.class);
        return (ListView) me.getView().findViewById(R.id.listview);
    }

    @Test
    public void logInWithQqFromTheMeTab() throws Exception {
        BabyTingActivity activity = start();
        ListView me = openMeTab(activity);
        tapRow(me, "点击登录");
        waitFor(() -> rowWith(me, "QQ test user") != null);
        assertTrue(BabyTingLoginManager.getInstance().isLogin());
    }

    @Test
    public void meTabOpensTheSettingsBehindTheParentGate() throws Exception {
        BabyTingActivity activity = start();
        ListView me = openMeTab(activity);
        tapRow(me, "系统设置");
        // The first attempt submits the gate with no answer: the test expects the refusal toast
        // and no started activity.
        Dialog gate = ShadowDialog.getLatestDialog();
        tapText(gate, "确定");
        assertEquals("回答错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapRow(me, "系统设置");
        gate = ShadowDialog.getLatestDialog();
        // The question carries two digit words in the pattern's groups; for example, words for 3
        // and 4 give indices 3 and 4, so 12 is typed.
        Matcher m = Pattern.compile("请输入 (.) 乘以 (.) 的结果").matcher(text(gate.getWindow().getDecorView()));
        assertTrue(m.find());
        int product = java.util.Arrays.asList(NUMBERS).indexOf(m.group(1)) * java.util.Arrays.asList(NUMBERS).indexOf(m.group(2));
        ((EditText) find(gate.getWindow().getDecorView(), EditText.class)).setText(String.valueOf(product));
        tapText(gate, "确定");
        // start() already drained the intents the app's start queued, and the refused attempt
        // started nothing, so the next intent is the one the correct answer opened.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void editTheBabyNameInTheBabyCentre() throws Exception {
        BabyTingActivity activity = start();
        ListView me = openMeTab(activity);
        tapRow(me, "点击登录");
        // Once signed in, the user's row opens the baby centre.
        tapRow(me, "QQ test user");
        BabyCenterFragment centre = pageOf(activity, BabyCenterFragment.class);
        tap(centre.getView().findViewById(R.id.baby_name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.setName)).setText("小星星");
        tap(dialog.findViewById(R.id.btnSet));
        // The name reaches the view only after the app has handled the dialog, so the test waits
        // rather than reading it at once.
        waitFor(() -> "小星星".equals(((TextView) centre.getView().findViewById(R.id.baby_name)).getText().toString()));
        // The login manager's user info holds the new name too, so it is stored, not just shown.
        assertEquals("小星星", BabyTingLoginManager.getInstance().getUserInfo().userName);
    }

    @Test
    public void walletShowsCoinsAndARechargeEndsUnpaid() throws Exception {
        BabyTingActivity activity = start();
        ListView me = openMeTab(activity);
        tapRow(me, "我的钱包");
        MyWalletFragment wallet = pageOf(activity, MyWalletFragment.class);
        // The wallet hosts the coins page as a child fragment, which may be added after the wallet
        // page appears.
        MyCoinFragment coins = waitFor(() -> (MyCoinFragment) wallet.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyCoinFragment).findFirst().orElse(null));
        // text() ends each TextView's text with a newline, so an amount and a price in adjacent
        // views read as "60\n6.00元".
        waitFor(() -> coins.getView() != null && text(coins.getView().findViewById(R.id.list1)).contains("60\n6.00元"));
        assertTrue(text(coins.getView().findViewById(R.id.list_vip)).contains("15.00元"));
        assertEquals("0", ((TextView) coins.getView().findViewById(R.id.my_coins)).getText().toString());
        tap(coins.getView().findViewById(R.id.list1).findViewById(R.id.item_left));
        tap(coins.getView().findViewById(R.id.btn_recharge));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.layout_pay_ali));
        waitFor(() -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
        // The balance stays at 0 after the unpaid answer.
        assertEquals("0", ((TextView) coins.getView().findViewById(R.id.my_coins)).getText().toString());
    }

    @Test
    public void buyAPaidAlbumEndsUnpaidAndTheAlbumStaysLocked() throws Exception {
        BabyTingActivity activity = start();
        // Opens the album page through the app's URI command handler instead of navigating the
        // home tab.
        BabytingAction.onAction(Uri.parse("babyting://category/albumstory?type=100&id=103&title=Star%20Explorer"),
                activity, "test");
        AlbumStoryManagerFragment manager = pageOf(activity, AlbumStoryManagerFragment.class);
        // The album page is a child fragment in the manager's container, so the test waits until
        // it is there.
        Fragment album = waitFor(() -> manager.getChildFragmentManager().findFragmentById(R.id.manager_content));
        tap(album.getView().findViewById(R.id.btn_buy));
        Dialog pay = waitFor(() -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("还需支付\n3.00元")
                ? ShadowDialog.getLatestDialog() : null);
        tap(pay.findViewById(R.id.layout_alipay));
        tap(pay.findViewById(R.id.btn_pay));
        waitFor(() -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
        // A visible buy button means the album did not unlock.
        assertEquals(View.VISIBLE, album.getView().findViewById(R.id.btn_buy).getVisibility());
    }

    @Test
    public void vipPurchaseScreenListsFourDurations() throws Exception {
        // The VIP screen is its own activity, so it is built directly, without the home start.
        VipPayActivity vip = Robolectric.buildActivity(VipPayActivity.class).setup().get();
        RecyclerView list = (RecyclerView) vip.findViewById(R.id.lv_listview);
        waitFor(() -> list.getChildCount() == 4);
        // Position 2 is the third row; the name check confirms which duration was tapped.
        tap(list.findViewHolderForAdapterPosition(2).itemView);
        assertEquals("2个月", ((TextView) list.getChildAt(2).findViewById(R.id.item_name)).getText().toString());
        // The list marks the tapped duration once it has laid its rows out again.
        waitFor(() -> list.getChildAt(2).findViewById(R.id.point_left_iv).getVisibility() == View.VISIBLE);
        // Only the tapped row is marked, so the first row's mark is gone.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.point_left_iv).getVisibility());
    }

    @Test
    public void joinAHelpCampaignAndSeeItsCouponInMyCoupons() throws Exception {
        BabyTingActivity activity = start();
        BannerSkipController.babytingAction(new BannerSkipController.JumpAction("Self://goto_activity/1", "Spring Reading"),
                activity, "test");
        ActivityOfHelpFragment help = pageOf(activity, ActivityOfHelpFragment.class);
        assertTrue(text(help.getView()).contains("已经有1人参与，获得了1张现金券"));
        tap(help.getView().findViewById(R.id.my_coupon));
        MyCouponsFragment coupons = pageOf(activity, MyCouponsFragment.class);
        waitFor(() -> text(coupons.getView()).contains("Spring Reading"));
        // The unused tab counts one coupon, the one the campaign gave.
        assertTrue(text(coupons.getView()).contains("未使用（1）"));
        assertTrue(text(coupons.getView()).contains("5元"));
    }

    @Test
    public void redeemAnUnknownCodeIsRefused() throws Exception {
        BabyTingActivity activity = start();
        ListView me = openMeTab(activity);
        tapRow(me, "兑换码");
        // Waits for a dialog that is showing and has the submit button, because the latest dialog
        // may be an older, closed one.
        Dialog code = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交") ? ShadowDialog.getLatestDialog() : null);
        ((EditText) find(code.getWindow().getDecorView(), EditText.class)).setText("NOPE123");
        tapText(code, "提交");
        waitFor(() -> "无效的兑换码".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void readTheOperationNewsAndOpenOne() throws Exception {
        BabyTingActivity activity = start();
        // Opens the news list through the app's URI command handler.
        BabytingAction.onAction(Uri.parse("babyting://operation?title=News"), activity, "test");
        OperationInfoFragment news = pageOf(activity, OperationInfoFragment.class);
        ListView list = (ListView) news.getView().findViewById(R.id.listview);
        tapRow(list, "Spring Reading");
        OperationDetailInfoFragment detail = pageOf(activity, OperationDetailInfoFragment.class);
        android.webkit.WebView web = (android.webkit.WebView) find(detail.getView(), android.webkit.WebView.class);
        // The detail page hands its HTML to the WebView through loadDataWithBaseURL, which may
        // come after the page appears, so the test waits for it.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>Listen to one story a day in spring.</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void shareTheAppFromTheMeTabToWeChatMoments() throws Exception {
        BabyTingActivity activity = start();
        ListView me = openMeTab(activity);
        tapRow(me, "点击登录");
        waitFor(() -> rowWith(me, "QQ test user") != null);
        // getChildAt indexes only the rows on screen, so the adapter position minus the first
        // visible position gives the child that holds the share button.
        tap(me.getChildAt(rowWith(me, "QQ test user") - me.getFirstVisiblePosition()).findViewById(R.id.user_share));
        // Taps a share target in the dialog, then runs the activity the share SDK asked the system
        // to start, so the share completes as on a device.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_icon));
        runStartedActivity();
        // The app's one toast shows the share as sent, then the reward the backend grants for it.
        waitFor(() -> ShadowToast.showedToast("分享成功") || ShadowToast.showedToast("Share once a day"));
    }

    @Test
    public void anExpiredLoginAsksToSignInAgainBeforeTheWalletOpens() throws Exception {
        BabyTingActivity activity = start();
        ListView me = openMeTab(activity);
        tapRow(me, "点击登录");
        waitFor(() -> rowWith(me, "QQ test user") != null);
        // Setting expiresIn a second in the past makes the stored login expired at once, with no
        // waiting.
        BabyTingLoginManager.getInstance().getAuthInfo().expiresIn = System.currentTimeMillis() - 1000;
        tapRow(me, "我的钱包");
        Dialog expired = ShadowDialog.getLatestDialog();
        assertTrue(text(expired.getWindow().getDecorView()).contains("登录已过期，请重新登录"));
        // The expired login blocks the wallet, so the page on top is still not the wallet.
        assertFalse(page(activity) instanceof MyWalletFragment);
        tapText(expired, "重新登录");
        // Signing in again from the dialog goes on to open the wallet.
        pageOf(activity, MyWalletFragment.class);
        // The new sign-in stores a fresh expiry in the future.
        assertTrue(BabyTingLoginManager.getInstance().getAuthInfo().expiresIn > System.currentTimeMillis());
    }
}
