/*
 * Stand-in for the cocos2d-x engine's GL view (miaomiao/MiaoMiaoActivity.onCreateView makes one and
 * sets its EGL configuration). Plain game-engine stand-in: no renderer is set, no scene is drawn.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/** The surface the engine would draw its scenes on. */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
