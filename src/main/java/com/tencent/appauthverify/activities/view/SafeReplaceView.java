/*
 * Clicking the button reads the APK address from ConfigManager and either starts the host's
 * download component or hands the address to any app that views it. DownloadCallback receives the
 * component's events and posts each as a DownloadEvent through the view's post, so every status
 * change runs on the view's thread. mTaskId is the state shared by onClick, resume, pause and
 * onDownloadFinished: it is set when a download starts and cleared when one ends. The hosting
 * screen is expected to forward its own resume and pause to this view.
 */
package com.tencent.appauthverify.activities.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.appauthverify.AuthVerifyManager;
import com.tencent.appauthverify.DownloadInterface;
import com.tencent.appauthverify.manager.ConfigManager;

import java.io.File;

/**
 * The local update page, built in code: it tells the user that the app isn't the official version
 * and fetches the official APK from the address the service configured, with the host's download
 * component (progress shown, the finished file handed to the installer), else by opening that
 * address. resume and pause continue and pause a running download.
 */
public class SafeReplaceView extends LinearLayout implements View.OnClickListener {

    private final TextView mStatusView;
    private final Button mDownloadButton;
    /**
     * Set in onClick together with mTaskId, so resume and pause only touch it when mTaskId is
     * non-null.
     */
    private DownloadInterface mDownloader = null;
    /** The running download, null when none runs. */
    private String mTaskId = null;

    public SafeReplaceView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 16 dp in pixels; at density 2.0 this is 32 px, used for the page edges and around the
        // message.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setText("安全提示");
        addView(titleView);

        TextView messageView = new TextView(context);
        messageView.setPadding(0, padding, 0, padding);
        messageView.setText("您当前使用的应用不是来自官方应用市场，请下载安装官方版");
        addView(messageView);

        mStatusView = new TextView(context);
        addView(mStatusView);

        mDownloadButton = new Button(context);
        mDownloadButton.setText("下载官方版");
        mDownloadButton.setOnClickListener(this);
        addView(mDownloadButton);
    }

    @Override
    public void onClick(View v) {
        String url = ConfigManager.getInstance().getApkUrl();
        if (TextUtils.isEmpty(url)) {
            mStatusView.setText("暂无官方版下载地址");
            return;
        }
        // Without a host download component the address is opened by whatever app views it; the
        // catch covers a device with no such app.
        DownloadInterface downloader = AuthVerifyManager.getInstance().getDownloadComponent();
        if (downloader == null) {
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                mStatusView.setText("无法打开下载地址");
            }
            return;
        }
        mDownloader = downloader;
        // Disabled so a second tap can't start a parallel download; onDownloadFinished enables it
        // again.
        mDownloadButton.setEnabled(false);
        mStatusView.setText("正在下载");
        // A null task id leaves resume and pause doing nothing. A finish event can't clear mTaskId
        // before this assignment, because it is posted and runs later on this thread.
        mTaskId = downloader.download(url, new DownloadCallback(this));
    }

    public void resume() {
        if (mTaskId != null) {
            mDownloader.continued(mTaskId);
        }
    }

    public void pause() {
        if (mTaskId != null) {
            mDownloader.pause(mTaskId);
        }
    }

    private void showProgress(long finished, long total) {
        // With a known total the text is a whole percentage: 512 of 2048 bytes gives 25%. A total
        // of zero or less gives kilobytes instead: 3072 bytes gives 3 KB.
        mStatusView.setText(total > 0 ? "已下载 " + (finished * 100 / total) + "%" : "已下载 " + (finished / 1024) + " KB");
    }

    private void onDownloadFinished(boolean success, String filePath) {
        // Cleared first so a later resume or pause doesn't address a finished task.
        mTaskId = null;
        mDownloadButton.setEnabled(true);
        if (!success || filePath == null) {
            mStatusView.setText("下载失败，请重试");
            return;
        }
        mStatusView.setText("下载完成");
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // From Android 7.0 the installer gets the file through the app's FileProvider.
            File apk = new File(filePath);
            // The FileProvider authority is the package name plus ".fileprovider". If no provider
            // with that authority is set up, getUriForFile throws, and the catch shows the file
            // path instead.
            install.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(getContext(),
                getContext().getPackageName() + ".fileprovider", apk) : Uri.fromFile(apk), "application/vnd.android.package-archive");
            getContext().startActivity(install);
        } catch (Exception e) {
            mStatusView.setText("无法打开安装包：" + filePath);
        }
    }

    /**
     * Hands the download component's events to the page on the main thread.
     */
    private static class DownloadCallback implements DownloadInterface.ICallback {
        private final SafeReplaceView mView;

        DownloadCallback(SafeReplaceView view) {
            mView = view;
        }

        @Override
        public void onProgress(long finished, long total) {
            // Progress events pass finished as false; their success flag and file path are never
            // read.
            mView.post(new DownloadEvent(mView, false, true, finished, total, null));
        }

        @Override
        public void onFinish(boolean success, String filePath) {
            // Finish events carry zero counts, which run ignores for them.
            mView.post(new DownloadEvent(mView, true, success, 0, 0, filePath));
        }
    }

    private static class DownloadEvent implements Runnable {
        private final SafeReplaceView mView;
        private final boolean mFinished;
        private final boolean mSuccess;
        private final long mDone;
        private final long mTotal;
        private final String mFilePath;

        DownloadEvent(SafeReplaceView view, boolean finished, boolean success, long done, long total,
            String filePath) {
            mView = view;
            mFinished = finished;
            mSuccess = success;
            mDone = done;
            mTotal = total;
            mFilePath = filePath;
        }

        @Override
        public void run() {
            if (mFinished) {
                mView.onDownloadFinished(mSuccess, mFilePath);
            } else {
                mView.showProgress(mDone, mTotal);
            }
        }
    }
}
