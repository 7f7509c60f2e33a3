package com.telsarel.babyting.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.MySGetWelFareFloatWinRsp;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.fragment.MyCouponsFragment;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home page's welfare, alone in its JVM: its login gift is offered to a signed-out device as a
 * dialog until the user lets one go (then as a sprite), and a signed-in user is never offered it
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfareJobsTest {

    /**
     * A new device is offered the login gift; signing in claims it and offers its album, whose
     * purchase, short of beans, turns to the quick buy; then the welfare pop-up lists its claimed
     * coupons, 确定 closes it for good, and the coupons, described, reach my coupons.
     */
    @Test
    @SuppressWarnings("unchecked")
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
        RecyclerView claimed = (RecyclerView) welfare.findViewById(R.id.recycler_view);
        AppHost.waitFor(() -> claimed.getAdapter().getItemCount() == 2 && claimed.isShown());
        HomeFrameHost.tap(welfare.findViewById(R.id.home_dialog_bt));
        assertFalse(welfare.isShowing());
        assertTrue(((List<MySGetWelFareFloatWinRsp>) SharedPreferencesUtil.getObj("key_home_dialog")).get(0).isClosed());
        activity.startFragment(MyCouponsFragment.newInstance("home"));
        MyCouponsFragment coupons = AppHost.pageOf(activity, MyCouponsFragment.class);
        AppHost.waitFor(() -> AppHost.withText(coupons.getView(), "Takes 1 yuan off any album.\nOne coupon per order.\n"));
        assertTrue(AppHost.withText(coupons.getView(), "1元") != null && AppHost.withText(coupons.getView(), "2元") != null);
    }
}
