/*
 * Offers two ways to play a story: over the Bluetooth link handled by BtConnectController, or by
 * pushing it to a device through MemeManager. onCreate labels the Bluetooth option from the
 * current connection state and sizes the window to the full screen width. onClick dismisses the
 * dialog first and then branches on the tapped view. When no Bluetooth connection exists yet,
 * playback of the story and its list is put in a callback that runs after connecting.
 */
package com.telsarel.babyting.hardware.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.hardware.common.bluetooth.BtConnectController;
import com.telsarel.babyting.hardware.common.utils.DisConnConfirmDialog;
import com.telsarel.babyting.hardware.meme.MemeManager;
import com.telsarel.babyting.ui.controller.StoryPlayController;

import java.util.ArrayList;

public class DeviceChoseDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity = null;
    private Story mStory = null;
    private ArrayList<Story> mStoryList = null;

    /**
     * The activity is kept for the connect and playback calls, and story must be non-null because
     * both click branches read it.
     */
    public DeviceChoseDialog(Activity activity, Story story,ArrayList<Story> storylist){
        super(activity, R.style.dialog);
        mActivity = activity;
        mStory = story;
        mStoryList = storylist;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.device_chose_dialog_layout, null);

        TextView miaomiao = (TextView)contentView.findViewById(R.id.miaomiao);
        TextView meme = (TextView)contentView.findViewById(R.id.meme);

        miaomiao.setOnClickListener(this);
        meme.setOnClickListener(this);

        // 更新苗苗
        if (BtConnectController.getInstance().isConnected()) {
            // The label is chosen only here, so it reflects the connection state when the dialog
            // is first created, not changes made while it is open.
            miaomiao.setText("断开苗苗");
        } else {
            miaomiao.setText("用苗苗播放");
        }

        setContentView(contentView);

        // 宽度铺满，位置放到屏幕底部
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        Window window = getWindow();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Width is the full display width, and y is the whole display height, measured from the
        // top gravity set above.
        wl.width = dm.widthPixels;
        wl.x = 0;
        wl.y = dm.heightPixels;
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the switch closes the dialog on every click, including ids that fall
        // through to default.
        dismiss();
        switch (v.getId()) {
        case R.id.miaomiao:
            if (BtConnectController.getInstance().isConnected()){
                DisConnConfirmDialog dialog = new DisConnConfirmDialog(getContext());
                dialog.show();
            } else {
                BtConnectController.getInstance().connect(mActivity, new Runnable() {
                    @Override
                    public void run() {
                    	// Only a story still flagged as new gets a database write, which sets
                    	// isNew to 0 before playback starts from this story within the list.
                    	if (mStory.isNew > 0) {
                    		StorySql.getInstance().update(mStory.storyId, 0, "isNew", String.valueOf(0));
						}
                        StoryPlayController.getInstance().playStoryList(mActivity, mStory, mStoryList,true);
                    }
                }, "list");
            }
            break;

        case R.id.meme:
            MemeManager.getInstance().pushStoryToDevice(getContext(), mStory);
            break;

        default:
            break;
        }
    }
}
