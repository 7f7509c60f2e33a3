/*
 * Hosts a full-screen SafeReplaceView in a title-less activity and passes the activity's resume
 * and pause on to that view.
 */
package com.tencent.appauthverify.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.tencent.appauthverify.activities.view.SafeReplaceView;

/**
 * 本地更新页面.
 */
public class SafeReplaceActivity extends Activity {
    private SafeReplaceView mView = null;
    
    /**
     * 初始化界面.
     */
    private void initView() {
        // MATCH_PARENT in both directions makes the view fill the window; addContentView adds it
        // alongside any existing content instead of replacing it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        
        //过程界面
        mView = new SafeReplaceView(this);
        addContentView(mView, lp);
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the title feature to be requested before any content is added, so this
        // must come before initView or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // mView is assigned only in initView during onCreate, so the check matters only if
        // creation failed before the view was built.
        if (mView != null) {
            mView.resume();
        }
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mView != null) {
            mView.pause();
        }
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
