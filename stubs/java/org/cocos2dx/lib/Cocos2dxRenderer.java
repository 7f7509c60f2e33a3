/*
 * Stand-in for the cocos2d-x engine's renderer as built for miaomiao/MiaoMiaoActivity (it ends the
 * director, changes scenes, stops actions and tells the GL surface height). Plain game-engine
 * stand-in: there is no director and no scene. Ending the director is immediate, so it calls the
 * activity's finishMiaoMiaoActivity() at once, the callback the engine makes by name when its
 * director has ended; an activity without it is finished.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/** Drives the engine's director for the hosting activity. */
public class Cocos2dxRenderer {

    private static final String TAG = "Cocos2dxRenderer";

    private Activity mActivity;
    private View mSurfaceView;
    private boolean mDirectorEnded;

    public void setMiaoMiaoActivity(Activity activity) {
        mActivity = activity;
    }

    void setSurfaceView(View surfaceView) {
        mSurfaceView = surfaceView;
    }

    /** Ends the director and tells the activity; later calls do nothing. */
    public void ccDirectorEnd() {
        if (mDirectorEnded) {
            return;
        }
        mDirectorEnded = true;
        if (mActivity == null) {
            return;
        }
        try {
            mActivity.getClass().getMethod("finishMiaoMiaoActivity").invoke(mActivity);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "no finishMiaoMiaoActivity(), finishing the activity", e);
            mActivity.finish();
        }
    }

    /** True once ccDirectorEnd has run. */
    public boolean getCCDirectorEndFlg() {
        return mDirectorEnded;
    }

    /** True once the scene has finished, which is when the director has ended. */
    public boolean getCCFinishFlg() {
        return mDirectorEnded;
    }

    /** There are no scenes to change. */
    public void changeScene() {
    }

    /** There are no running actions to stop. */
    public void stopMiaoMiaoAction() {
    }

    /** Height of the GL surface in pixels, 0 before it is laid out. */
    public int getScreenHeight() {
        return mSurfaceView == null ? 0 : mSurfaceView.getHeight();
    }
}
