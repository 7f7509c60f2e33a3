/*
 * Shows a centred modal dialog with a buy button and a cancel button. Tapping outside the dialog
 * does not close it. Buy dismisses the dialog and, when the host is BabyTingActivity, moves the
 * user to item 1 of the my-story tab. It does this either by switching tabs or, if that tab is
 * already showing, by asking the fragment in fragment_container to jump. Cancel only dismisses.
 */
package com.telsarel.babyting.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.telsarel.babyting.R;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.fragment.MyStoryFragmentNew;

/**
 * @ClassName: VipExceedDialog
 * @Description: 开通VIP弹层
 */

public class VipExceedDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;

    public VipExceedDialog(Activity activty) {
        super(activty);
        mActivity = activty;
        // 设置对话框无标题，居中显示
        Window window = getWindow();
        // Window features must be requested before setContentView below, or Android throws, so
        // this order must stay.
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.CENTER);
        }

        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_vip_exceed);

        findViewById(R.id.btn_buy).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_buy) {
            dismiss();
            // 跳转到我的故事界面
            if (mActivity instanceof BabyTingActivity) {
                BabyTingActivity activity = (BabyTingActivity) mActivity;
                if (activity.getmCurrentTab() != BabyTingActivity.Tab.TAB_MYSTORY) {
                    activity.changeTab(BabyTingActivity.Tab.TAB_MYSTORY, 1);
                } else {
                    // 当前已在我的故事界面，直接跳到对应项
                    Fragment fragemnt = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    // Also guards against a null result or another fragment occupying the
                    // container.
                    if (fragemnt instanceof MyStoryFragmentNew) {
                        ((MyStoryFragmentNew) fragemnt).jumpToItem(1);
                    }
                }
            }
        } else if (v.getId() == R.id.btn_cancel) {
            dismiss();
        }

    }
}
