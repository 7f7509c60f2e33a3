package com.tencent.appauthverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.appauthverify.core.AuthCommParams;
import com.tencent.appauthverify.manager.TopActivityHolder;
import com.tencent.appauthverify.util.LogUtil;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.AuthReq;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.AuthRsp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Requests an authorisation code (the ticket of an AuthRsp) from the verification service and
 * writes it as the zip comment into an installed package's APK, or into a copy of that APK in the
 * app's private files.
 */
public class AuthApkManager {

    private static final String TAG = "AuthApk";

    private static AuthApkManager instance = null;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile Context mContext = null;
    private volatile byte[] mCode = null;
    private volatile boolean mWrite2Private = false;

    public static synchronized AuthApkManager getInstance() {
        if (instance == null) {
            instance = new AuthApkManager();
        }
        return instance;
    }

    /**
     * Requests the code on a worker thread; cb hears on the main thread whether one came.
     *
     * @param url the verification service's address
     * @param globalKey the host's key, sent as the request's signature
     * @param bWrite2Private true to write the code into a private copy of the APK
     */
    public void request(Context ctx, String url, String globalKey, boolean bWrite2Private,
        AuthApkInterface.ICallback cb) {
        TopActivityHolder.getInstance().setContext(ctx);
        mContext = TopActivityHolder.getInstance().getContext();
        mWrite2Private = bWrite2Private;
        mCode = null;
        new RequestThread(this, url, globalKey, cb).start();
    }

    /**
     * @return whether the code was written; false while there is no code
     */
    public boolean write(String pkgName) {
        byte[] code = mCode;
        Context context = mContext;
        if (code == null || context == null) {
            return false;
        }
        try {
            File apk = new File(context.getPackageManager().getApplicationInfo(pkgName, 0).sourceDir);
            if (mWrite2Private) {
                File copy = new File(context.getFilesDir(), pkgName + ".apk");
                copy(apk, copy);
                apk = copy;
            }
            return ApkCommentInterface.write(apk, code);
        } catch (Exception e) {
            LogUtil.log(TAG, "write failed: " + e);
            return false;
        }
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static class RequestThread extends Thread {
        private final AuthApkManager mManager;
        private final String mUrl;
        private final String mGlobalKey;
        private final AuthApkInterface.ICallback mCallback;

        RequestThread(AuthApkManager manager, String url, String globalKey, AuthApkInterface.ICallback callback) {
            super("AuthApk");
            mManager = manager;
            mUrl = url;
            mGlobalKey = globalKey;
            mCallback = callback;
        }

        @Override
        public void run() {
            try {
                AuthReq request = new AuthReq(null, new Random().nextInt(), null, mGlobalKey, null);
                AuthRsp answer = AuthVerifyManager.read(AuthVerifyManager.getInstance().send(mUrl,
                    AuthCommParams.CMD_AUTH, request), AuthCommParams.CMD_AUTH, new AuthRsp());
                if (answer != null && answer.ret == 0) {
                    mManager.mCode = answer.ST;
                }
            } catch (Throwable t) {
                // unreachable service or missing library: no code
                LogUtil.log(TAG, "request failed: " + t);
            }
            if (mCallback != null) {
                mManager.mMainHandler.post(new ResultRunnable(mCallback, mManager.mCode != null));
            }
        }
    }

    private static class ResultRunnable implements Runnable {
        private final AuthApkInterface.ICallback mCallback;
        private final boolean mResult;

        ResultRunnable(AuthApkInterface.ICallback callback, boolean result) {
            mCallback = callback;
            mResult = result;
        }

        @Override
        public void run() {
            mCallback.onRequestCodeResult(mResult);
        }
    }
}
