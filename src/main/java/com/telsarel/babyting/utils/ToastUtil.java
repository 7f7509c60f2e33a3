/*
 * Shows short toasts from any thread through one shared Toast. The toast is reused while it holds
 * plain text and rebuilt when needed. Each public showToast overload calls show directly on the
 * main looper, or posts it through mHandler from any other thread. Each show variant locks on the
 * class, sets the text or view, duration and gravity, then shows the toast. mCustomView records
 * whether the shared toast carries a caller's View, and that decides whether text can be set on
 * it.
 */
package com.telsarel.babyting.utils;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.telsarel.babyting.BabyTingApplication;

/**
 * 
 * 说明：防重复创建Toast
 */
public class ToastUtil {
    private static Toast mToast = null;
    private static boolean mCustomView = false;
    /**
     * Bound to the main looper, so toasts posted from worker threads are built and shown on the UI
     * thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static int mY = 0;
    static {
        try {
            // Reads the platform toast_y_offset dimension. A failed lookup is swallowed and leaves
            // mY at 0, which triggers the 64dp fallback below.
            mY = BabyTingApplication.APPLICATION.getResources().getDimensionPixelSize(
                    Resources.getSystem().getIdentifier("toast_y_offset", "dimen", "android"));
        } catch (Exception e) {

        }
        if (mY == 0) {
            mY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                    BabyTingApplication.APPLICATION.getResources().getDisplayMetrics());
        }
    }

    public static int getToastY() {
        return mY;
    }

    public static void showToast(final String message) {
        showToast(message, Gravity.BOTTOM);
    }

    public static void showToast(final String message, final int gravity) {
        // A null message is dropped here; the resource and View overloads make no such check.
        if (message == null) {
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(message, gravity);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(message, gravity);
                }
            });
        }
    }

    public static void showToast(final int resId) {
        showToast(resId, Gravity.BOTTOM);
    }
    public static void showToast(final int resId, final int gravity) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(resId, gravity);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(resId, gravity);
                }
            });
        }
    }
    //直接显示传入的View
    public static void showToast(final View view, final int gravity) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(view, gravity);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(view, gravity);
                }
            });
        }
    }

    private static void show(int resId, int gravity) {
        synchronized (ToastUtil.class) {
            // Exceptions from the toast calls are caught and ignored, so a failed call shows
            // nothing and leaves mToast as it was at that point.
            try {
                // Text can only be set on a toast built by makeText. A toast carrying a custom
                // view is cancelled and rebuilt instead. Gravity CENTER gets a 0 offset, and every
                // other gravity gets mY.
                if (mToast != null && !mCustomView){
                    mToast.setText(resId);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                    mToast.setGravity(gravity, 0, (Gravity.CENTER == gravity) ? 0 : mY);
                }
                else {
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    mToast = Toast.makeText(BabyTingApplication.APPLICATION, resId, Toast.LENGTH_SHORT);
                    mCustomView = false;
                    mToast.setGravity(gravity, 0, (Gravity.CENTER == gravity) ? 0 : mY);
                }
                mToast.show();
            } catch (Exception e) {

            }
        }
    }

    private static void show(String message, int gravity) {
        synchronized (ToastUtil.class) {
            try {
                // Same reuse-or-rebuild path as the resource variant, but for a literal message.
                if (mToast != null && !mCustomView){
                    mToast.setText(message);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                    mToast.setGravity(gravity, 0, (Gravity.CENTER == gravity) ? 0 : mY);
                }
                else {
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    mToast = Toast.makeText(BabyTingApplication.APPLICATION, message, Toast.LENGTH_SHORT);
                    mCustomView = false;
                    mToast.setGravity(gravity, 0, (Gravity.CENTER == gravity) ? 0 : mY);
                }
                mToast.show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Marks the shared toast as custom, so the next text toast rebuilds it. An existing toast,
     * text or custom, just has its view replaced.
     */
    private synchronized static void show(View view, int gravity) {
        synchronized (ToastUtil.class) {
            mCustomView = true;
            try {
                if (mToast != null){
                    mToast.setView(view);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                    mToast.setGravity(gravity, 0, (Gravity.CENTER == gravity) ? 0 : mY);
                }
                else {
                    mToast = new Toast(BabyTingApplication.APPLICATION);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                    mToast.setView(view);
                    mToast.setGravity(gravity, 0, (Gravity.CENTER == gravity) ? 0 : mY);
                }
                mToast.show();
            } catch (Exception e) {

            }
        }
    }
}
