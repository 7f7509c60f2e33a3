/*
 * Stand-in for the picture-book reader engine's activity (kbs/KBSActivity extends it and overrides
 * init and onCreateView; kbs/JSBCall reads getContext). Plain game-engine stand-in: init shows the
 * empty GL view, which the subclass covers with its loading view; no engine runs.
 */
package org.cocos2dx.libkbs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Activity hosting the reader engine's GL view. */
public class Cocos2dxActivity extends Activity {

    private static Context sContext;

    /** The engine's activity, or null when none is running. */
    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.setActivity(this);
        init();
    }

    /** Lays out the engine's GL view. */
    public void init() {
        FrameLayout frame = new FrameLayout(this);
        frame.addView(onCreateView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(frame);
    }

    /** The GL view the engine draws on. */
    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    @Override
    protected void onDestroy() {
        if (sContext == this) {
            sContext = null;
            Cocos2dxHelper.setActivity(null);
        }
        super.onDestroy();
    }
}
