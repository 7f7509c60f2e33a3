package com.telsarel.babyting.net.apkdownloader;

import android.content.Context;
import android.os.Message;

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

        mUpdateHandler.handleMessage(Message.obtain(null, 0));
    }

    @Override
    public void onDownloading(ApkManager.ApkInfo iInfo, float percent) {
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

        ThreadManager.ThreadRunnable runnable = new ThreadManager.ThreadRunnable(iInfo) {
            @Override
            public void run() {
                if (getObj() != null) {
                    ApkManager.ApkInfo aInfo = (ApkManager.ApkInfo) getObj()[0];
                    ApkManager.getInstance().installApk(mContext, aInfo);
                }
            }
        };
        ThreadManager.getMainThreadHandler().post(runnable);
    }

    @Override
    public void onDownloadFail(ApkManager.ApkInfo iInfo, String err) {
        mUpdateHandler.handleMessage(Message.obtain(null, 4, iInfo));
    }

    @Override
    public void onDownloadRestart(ApkManager.ApkInfo iInfo) {
        mUpdateHandler.handleMessage(Message.obtain(null, 0, iInfo));
    }

    protected NotifyDownloadUpdateHandler mUpdateHandler;

    protected Context mContext;
}
