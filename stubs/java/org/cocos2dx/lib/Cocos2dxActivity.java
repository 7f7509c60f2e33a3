/*
 * Stand-in for the cocos2d-x engine's activity as built for miaomiao/MiaoMiaoActivity (the
 * subclass sets mCocos2dxRenderer before onCreate and supplies the GL view through onCreateView).
 * Plain game-engine stand-in: the content is the empty GL view, which the subclass covers with its
 * own controls; no engine runs.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Activity hosting the engine's GL view. */
public class Cocos2dxActivity extends Activity {

    protected Cocos2dxRenderer mCocos2dxRenderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mCocos2dxRenderer == null) {
            mCocos2dxRenderer = new Cocos2dxRenderer();
        }
        Cocos2dxGLSurfaceView glSurfaceView = onCreateView();
        mCocos2dxRenderer.setSurfaceView(glSurfaceView);
        FrameLayout frame = new FrameLayout(this);
        frame.addView(glSurfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(frame);
    }

    /** The GL view the engine draws on. */
    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }
}
