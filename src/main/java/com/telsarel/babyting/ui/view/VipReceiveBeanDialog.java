/*
 * Shows the VIP daily-reward dialog. It starts two frame animations and writes the remaining
 * reward days (uReDay) and the beans awarded (uPraise) into two text views, with each number in
 * red. The close and buy buttons both only dismiss the dialog; tapping outside does not close it.
 */
package com.telsarel.babyting.ui.view;

import KP.SMobileVipFinishRsp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;

/**
 * @ClassName: VipReceiveBeanDialog
 * @Description: VIP领取宝贝豆弹层
 */

public class VipReceiveBeanDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;

    /**
     * vipRsp must be non-null, because its fields are read directly in this constructor.
     */
    public VipReceiveBeanDialog(Activity activty, SMobileVipFinishRsp vipRsp) {
        super(activty);
        mActivity = activty;
        // 设置对话框无标题，居中显示
        Window window = getWindow();
        // Kept before setContentView, because window features cannot be requested after content is
        // set.
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.CENTER);
        }

        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_vip_receive_bean);

        ImageView imageAni = (ImageView) findViewById(R.id.light);
        // This cast requires the layout to give the light view an AnimationDrawable; a frame
        // animation does not play until start() is called.
        AnimationDrawable aniD = (AnimationDrawable) imageAni.getDrawable();
        aniD.start();

        ImageView imgIncentive = (ImageView) findViewById(R.id.img_incentive);
        AnimationDrawable aniDImgIncentive = (AnimationDrawable) imgIncentive.getDrawable();
        aniDImgIncentive.start();

        // Html.fromHtml turns the font tags into spans, so only the number appears in red.
        TextView beanMoney = (TextView) findViewById(R.id.bean_money);
        TextView countDown = (TextView) findViewById(R.id.count_down);

        // 设置文字信息
        Spanned s = Html.fromHtml("每日VIP奖励剩余时间：<font color=#ff0000>"
                + vipRsp.uReDay + "</font>天");
        countDown.setText(s);
        s = Html.fromHtml("获得<font color=#ff0000>" + vipRsp.uPraise + "</font>宝贝豆");
        beanMoney.setText(s);

        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.btn_buy).setOnClickListener(this);
        findViewById(R.id.rl_bg).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
        } else if (v.getId() == R.id.btn_buy) {
            dismiss();
        }
    }
}
