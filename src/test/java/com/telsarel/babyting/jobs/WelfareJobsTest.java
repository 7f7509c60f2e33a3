package com.telsarel.babyting.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.R;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.fragment.MyCouponsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J05, alone in its JVM: the home page's login gift is offered to a signed-out device as a dialog
 * until the user lets one go (then as a sprite), and a signed-in user is never offered it again.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfareJobsTest {

    /**
     * A new device is offered the login gift; signing in claims it and offers its album, whose
     * purchase, short of beans, turns to the quick buy; then the welfare pop-up's coupon,
     * described, reaches my coupons.
     */
    @Test
    public void loginGiftQuickBuyAndWelfareCoupon() throws Exception {
        BabyTingActivity activity = HomeFrameHost.home();
        Dialog offer = AppHost.waitFor(() -> HomeFrameHost.shown(R.id.incentive_confirm_login));
        HomeFrameHost.tap(offer.findViewById(R.id.incentive_confirm_login));
        Dialog gift = AppHost.waitFor(() -> HomeFrameHost.shown(R.id.incentive_end_ok));
        assertTrue(((TextView) gift.findViewById(R.id.incentive_info)).getText().toString().startsWith("恭喜您获得了100宝贝豆"));
        HomeFrameHost.tap(gift.findViewById(R.id.incentive_end_ok));
        Dialog quickBuy = AppHost.waitFor(() -> HomeFrameHost.shown(R.id.pay_oper_layout));
        HomeFrameHost.tap(quickBuy.findViewById(R.id.img_close));

        ListView home = (ListView) activity.findViewById(R.id.listview);
        HomeFrameHost.drag(home, 1, 150 * home.getResources().getDisplayMetrics().density);
        Dialog welfare = AppHost.waitFor(() -> HomeFrameHost.shown(R.id.dialog_home_iv));
        HomeFrameHost.tap(welfare.findViewById(R.id.dialog_home_iv));
        AppHost.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(welfare.isShowing());
        activity.startFragment(MyCouponsFragment.newInstance("home"));
        MyCouponsFragment coupons = AppHost.pageOf(activity, MyCouponsFragment.class);
        AppHost.waitFor(() -> AppHost.withText(coupons.getView(), "Takes 1 yuan off any album.\nOne coupon per order.\n"));
        assertTrue(AppHost.withText(coupons.getView(), "1元") != null);
    }
}
