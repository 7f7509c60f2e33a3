/*
 * Turns APK download callbacks into status text on one notification and, after a successful
 * download, asks ApkManager to install the file on the main thread. Each callback builds a Message
 * and passes it straight to NotifyDownloadUpdateHandler.handleMessage instead of sending it, so
 * the notification updates synchronously; only the install is posted to the main looper.
 */
package com.telsarel.babyting.net.apkdownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telsarel.babyting.notification.BabyTingNotifyManager;
import com.telsarel.babyting.notification.NotifyParam;
import com.telsarel.babyting.threadpool.ThreadManager;

import java.io.File;

public class NotifyDownloadListener implements ApkDownloadTask.ApkDownloadListener {

    public NotifyDownloadListener(Context iContext, NotifyParam iParam) {
        mUpdateHandler = new NotifyDownloadUpdateHandler(iContext, iParam);
        mContext = iContext;
    }

    @Override
    public void onDownloadWait(ApkManager.ApkInfo iInfo) {

        // No info is attached, which makes no difference because the handler never reads obj.
        mUpdateHandler.handleMessage(Message.obtain(null, 0));
    }

    @Override
    public void onDownloading(ApkManager.ApkInfo iInfo, float percent) {
        // The percentage is truncated, so 0.456 becomes 45; a negative value such as -0.01 gives
        // -1 and is shown as 99.
        int progress = (int) (percent * 100);
        if (progress < 0) {
            progress = 99;
        }
        mUpdateHandler.handleMessage(Message.obtain(null, 1, progress, 0, iInfo));
    }

    @Override
    public void onDownloadPaused(ApkManager.ApkInfo iInfo) {
        mUpdateHandler.handleMessage(Message.obtain(null, 2, iInfo));
    }

    @Override
    public void onDownloadSuccess(ApkManager.ApkInfo iInfo, File apkFile) {
        mUpdateHandler.handleMessage(Message.obtain(null, 3, iInfo));

        // The info is handed to ThreadRunnable and read back inside run as getObj()[0].
        ThreadManager.ThreadRunnable runnable = new ThreadManager.ThreadRunnable(iInfo) {
            @Override
            public void run() {
                if (getObj() != null) {
                    ApkManager.ApkInfo aInfo = (ApkManager.ApkInfo) getObj()[0];
                    ApkManager.getInstance().installApk(mContext, aInfo);
                }
            }
        };
        // installApk runs on the main thread, after the "done" notice has been shown.
        ThreadManager.getMainThreadHandler().post(runnable);
    }

    @Override
    public void onDownloadFail(ApkManager.ApkInfo iInfo, String err) {
        mUpdateHandler.handleMessage(Message.obtain(null, 4, iInfo));
    }

    @Override
    public void onDownloadRestart(ApkManager.ApkInfo iInfo) {
        // A restart shows the same waiting text as onDownloadWait.
        mUpdateHandler.handleMessage(Message.obtain(null, 0, iInfo));
    }

    protected NotifyDownloadUpdateHandler mUpdateHandler;

    protected Context mContext;

    /**
     * Shows the download's state in the caller's notification: waiting (0), downloading with the
     * percentage in arg1 (1), paused (2), done (3), failed (4). The listener calls handleMessage
     * directly on the download thread. Only the first notice keeps the caller's sound and
     * vibration, and a percentage is shown again only when it changed.
     */
    private static class NotifyDownloadUpdateHandler extends Handler {
        private final Context mContext;
        private final NotifyParam mParam;
        /**
         * Starts at -1 so the first percentage, even 0, always passes the repeat check.
         */
        private int mLastProgress = -1;

        NotifyDownloadUpdateHandler(Context iContext, NotifyParam iParam) {
            // The main looper only matters for messages that are actually sent; the listener's
            // direct calls bypass it.
            super(Looper.getMainLooper());
            mContext = iContext;
            mParam = iParam;
        }

        @Override
        public void handleMessage(Message msg) {
            // Without parameters there is no notification to update.
            if (mParam == null) {
                return;
            }
            switch (msg.what) {
            case 0:
                mParam.mContent = "等待下载";
                break;
            case 1:
                if (msg.arg1 == mLastProgress) {
                    return;
                }
                mLastProgress = msg.arg1;
                mParam.mContent = "正在下载 " + msg.arg1 + "%";
                break;
            case 2:
                mParam.mContent = "已暂停";
                break;
            case 3:
                mParam.mContent = "下载完成";
                break;
            case 4:
                mParam.mContent = "下载失败";
                break;
            // Unknown codes leave the notification untouched.
            default:
                return;
            }
            BabyTingNotifyManager.getInstance().showNotification(mContext, mParam);
            mParam.mDefaults = 0;
        }
    }
}
