package com.telsarel.babyting.jobs;

import static com.telsarel.babyting.AppHost.waitFor;
import static com.telsarel.babyting.jobs.AccountHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.SettingActivity;
import com.telsarel.babyting.ui.fragment.BabyCenterFragment;
import com.telsarel.babyting.ui.fragment.MyCoinFragment;
import com.telsarel.babyting.ui.fragment.MyStoryFragmentNew;
import com.telsarel.babyting.ui.fragment.MyWalletFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static final String[] NUMBERS = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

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
        Dialog gate = ShadowDialog.getLatestDialog();
        tapText(gate, "确定");
        assertEquals("回答错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapRow(me, "系统设置");
        gate = ShadowDialog.getLatestDialog();
        Matcher m = Pattern.compile("请输入 (.) 乘以 (.) 的结果").matcher(text(gate.getWindow().getDecorView()));
        assertTrue(m.find());
        int product = java.util.Arrays.asList(NUMBERS).indexOf(m.group(1)) * java.util.Arrays.asList(NUMBERS).indexOf(m.group(2));
        ((EditText) find(gate.getWindow().getDecorView(), EditText.class)).setText(String.valueOf(product));
        tapText(gate, "确定");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void editTheBabyNameInTheBabyCentre() throws Exception {
        BabyTingActivity activity = start();
        ListView me = openMeTab(activity);
        tapRow(me, "点击登录");
        tapRow(me, "QQ test user");
        BabyCenterFragment centre = pageOf(activity, BabyCenterFragment.class);
        tap(centre.getView().findViewById(R.id.baby_name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.setName)).setText("小星星");
        tap(dialog.findViewById(R.id.btnSet));
        waitFor(() -> "小星星".equals(((TextView) centre.getView().findViewById(R.id.baby_name)).getText().toString()));
        assertEquals("小星星", BabyTingLoginManager.getInstance().getUserInfo().userName);
    }

    @Test
    public void walletShowsCoinsAndARechargeEndsUnpaid() throws Exception {
        BabyTingActivity activity = start();
        ListView me = openMeTab(activity);
        tapRow(me, "我的钱包");
        MyWalletFragment wallet = pageOf(activity, MyWalletFragment.class);
        MyCoinFragment coins = waitFor(() -> (MyCoinFragment) wallet.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyCoinFragment).findFirst().orElse(null));
        waitFor(() -> text(coins.getView().findViewById(R.id.list1)).contains("60\n6.00元"));
        assertEquals("0", ((TextView) coins.getView().findViewById(R.id.my_coins)).getText().toString());
        tap(coins.getView().findViewById(R.id.list1).findViewById(R.id.item_left));
        tap(coins.getView().findViewById(R.id.btn_recharge));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.layout_pay_ali));
        waitFor(() -> "订单取消，若您已完成支付，充值金额稍后将补发至您的账户中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", ((TextView) coins.getView().findViewById(R.id.my_coins)).getText().toString());
    }
}
