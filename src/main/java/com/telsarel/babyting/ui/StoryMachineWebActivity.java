/*
 * Opens the story-machine store web page, with a navigation button that leaves it for the in-app
 * story-machine screen. start reads the page address from shared preferences, falling back to a
 * built-in default, and passes it to the WebviewActivity base.
 */
package com.telsarel.babyting.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.telsarel.babyting.report.MMReport;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.controller.BabytingAction;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

public class StoryMachineWebActivity extends WebviewActivity implements UmengReport.UmengPage {

    private static final String PAGE_NAME = "小苗苗故事机主页";
    public static void start(Context context) {
        String url = SharedPreferencesUtil.getString("key_miaomiao_store_url", "http://storymachine.example/m_index.html");
        Intent intent = new Intent(context, StoryMachineWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "小苗苗");
        context.startActivity(intent);
    }
    
    @Override
    protected void initNavRightBtn(TextView nav_right) {
        nav_right.setText("先去体验");
        nav_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this page, dispatches the storymachine URI with direct set to true,
                // then logs the tap to both report services.
                finish();
                Uri uri = Uri.parse("babyting://storymachine?direct=true");
                BabytingAction.onAction(uri, StoryMachineWebActivity.this, getPageName());
                UmengReport.onEvent("58004");
                MMReport.onAction(3);
            }
        });
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }
}
