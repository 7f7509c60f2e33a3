/*
 * Stand-in for the picture-book reader engine's GL view (kbs/KBSActivity.onCreateView makes one and
 * sets its EGL configuration). Plain game-engine stand-in: no renderer is set, nothing is drawn.
 */
package org.cocos2dx.libkbs;

import android.content.Context;
import android.opengl.GLSurfaceView;

/** The surface the engine would draw its pages on. */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
