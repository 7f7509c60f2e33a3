package com.tencent.appauthverify;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.appauthverify.activities.TransBaseActivity;
import com.tencent.appauthverify.core.AuthCommParams;
import com.tencent.appauthverify.manager.ConfigManager;
import com.tencent.appauthverify.manager.TopActivityHolder;
import com.tencent.appauthverify.util.LibraryLoadState;
import com.tencent.appauthverify.util.LogUtil;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.AuthReq;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.AuthRsp;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.DeviceInfo;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.HostAppInfo;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.InitializeRsp;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.NetInfo;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.PkgReq;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.PkgRsp;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.ROMInfo;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.ReqHead;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.Request;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.Response;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.SDKInfo;
import com.tencent.securitysdk.protocol.scu.cscomm.CsCommManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the app-authenticity check. The app's signing certificate goes to the verification service
 * in an AuthReq, sealed by the service's library (CsCommManager) and posted to the address the
 * host gave; only an answer that the library opens, with ret 0 in its head and its AuthRsp,
 * verifies the app. Any other outcome, the library refusing included, fails the check: the host
 * hears false and the safe dialog (TransBaseActivity) offers the official version.
 */
public class AuthVerifyManager {

    private static final String TAG = "AuthVerify";
    private static final String ENCODING = "UTF-8";
    private static final int TIMEOUT_MS = 15000;

    private static AuthVerifyManager instance = null;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger mRequestId = new AtomicInteger();
    private volatile AuthVerifyInterface.ICallback mCallback = null;

    public static synchronized AuthVerifyManager getInstance() {
        if (instance == null) {
            instance = new AuthVerifyManager();
        }
        return instance;
    }

    /**
     * Starts the check on a worker thread; its result reaches callback.onNotifyResult on the main
     * thread.
     *
     * @param url the verification service's address
     * @param md5 the host's key, sent as the request's signature
     * @param bEmulator whether the host runs on an emulator (logged with the check)
     * @param bCheckVersion true to take the stored result of a version verified before
     * @return false when there is no context or callback, so nothing was started
     */
    public boolean verify(Context srcContext, String url, String md5, boolean bEmulator,
        boolean bCheckVersion, AuthVerifyInterface.ICallback callback) {
        if (srcContext == null || callback == null) {
            return false;
        }
        TopActivityHolder.getInstance().setContext(srcContext);
        AuthCommParams.setParams(url, md5);
        mCallback = callback;
        Context context = TopActivityHolder.getInstance().getContext();
        PackageInfo info = getPackageInfo(context, 0);
        int versionCode = info == null ? -1 : info.versionCode;
        LogUtil.log(TAG, "verify version " + versionCode + ", emulator " + bEmulator);
        if (bCheckVersion && ConfigManager.getInstance().isVerified(versionCode)) {
            LogUtil.log(TAG, "version verified before");
            mMainHandler.post(new ResultRunnable(this, true));
            return true;
        }
        new VerifyThread(this, context, versionCode).start();
        return true;
    }

    /**
     * @return the host's download component, null when it has none
     */
    public DownloadInterface getDownloadComponent() {
        AuthVerifyInterface.ICallback callback = mCallback;
        return callback == null ? null : callback.getDownloadComponent();
    }

    /**
     * Asks the host to exit (the user left the safe dialog without the official version).
     */
    public void exitProcess() {
        AuthVerifyInterface.ICallback callback = mCallback;
        if (callback != null) {
            callback.onExitProcess();
        }
    }

    /**
     * Sends one command to the verification service. A configuration in the answer is stored.
     *
     * @return the opened answer; null when the service's library refused to seal the request or
     *     to open the answer, or the answer's head carries an error
     * @throws IOException when the service can't be reached
     */
    public Response send(String url, int cmd, JceStruct body) throws IOException {
        Map<Integer, byte[]> payload = new HashMap<Integer, byte[]>();
        payload.put(cmd, toBytes(body));
        PkgReq pkgReq = new PkgReq();
        int ret = CsCommManager.getInstance().encryptRequest(new Request(newHead(), payload), pkgReq);
        if (ret != 0) {
            LogUtil.log(TAG, "service refused the request: " + ret + ", library from app path: "
                + LibraryLoadState.isLoadFailed());
            return null;
        }
        PkgRsp pkgRsp = new PkgRsp();
        pkgRsp.readFrom(new JceInputStream(post(url, toBytes(pkgReq)), ENCODING));
        Response response = new Response();
        ret = CsCommManager.getInstance().decryptResponse(pkgRsp, response);
        if (ret != 0 || response.head == null || response.head.ret != 0) {
            LogUtil.log(TAG, "service refused the answer: " + ret);
            return null;
        }
        InitializeRsp config = read(response, AuthCommParams.CMD_CONFIG, new InitializeRsp());
        if (config != null) {
            ConfigManager.getInstance().save(config.mpUrls);
        }
        return response;
    }

    /**
     * @return the struct read from the answer's payload of this command, null when there is none
     */
    public static <T extends JceStruct> T read(Response response, int cmd, T struct) {
        byte[] bytes = response == null || response.mpRsp == null ? null : response.mpRsp.get(cmd);
        if (bytes == null) {
            return null;
        }
        struct.readFrom(new JceInputStream(bytes, ENCODING));
        return struct;
    }

    private void onResult(boolean verified) {
        LogUtil.log(TAG, "verify result " + verified);
        AuthVerifyInterface.ICallback callback = mCallback;
        if (callback != null) {
            callback.onNotifyResult(verified);
        }
        Context context = TopActivityHolder.getInstance().getContext();
        if (!verified && context != null) {
            Intent intent = new Intent(context, TransBaseActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private ReqHead newHead() {
        Context context = TopActivityHolder.getInstance().getContext();
        HostAppInfo host = new HostAppInfo();
        PackageInfo info = getPackageInfo(context, 0);
        if (info != null) {
            host.pkgName = info.packageName;
            host.versionName = info.versionName == null ? "" : info.versionName;
            host.versionCode = info.versionCode;
        }
        host.appKey = AuthCommParams.getSecondaryParam();
        return new ReqHead(new SDKInfo(), host, new DeviceInfo(), new ROMInfo(), new NetInfo(),
            System.currentTimeMillis(), 0L, mRequestId.incrementAndGet());
    }

    /**
     * @return the app's own package info, null without a context
     */
    static PackageInfo getPackageInfo(Context context, int flags) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static byte[] toBytes(JceStruct struct) {
        JceOutputStream out = new JceOutputStream(ENCODING);
        struct.writeTo(out);
        return out.toByteArray();
    }

    private static byte[] post(String url, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                answer.write(buffer, 0, count);
            }
            in.close();
            return answer.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Asks the service about the app's signing certificate; the result is stored for the version
     * and handed to the main thread.
     */
    private static class VerifyThread extends Thread {
        private final AuthVerifyManager mManager;
        private final Context mContext;
        private final int mVersionCode;

        VerifyThread(AuthVerifyManager manager, Context context, int versionCode) {
            super("AuthVerify");
            mManager = manager;
            mContext = context;
            mVersionCode = versionCode;
        }

        @Override
        public void run() {
            boolean verified = false;
            try {
                PackageInfo info = getPackageInfo(mContext, PackageManager.GET_SIGNATURES);
                byte[] certificate = info == null || info.signatures == null || info.signatures.length == 0
                    ? null : info.signatures[0].toByteArray();
                AuthReq request = new AuthReq(certificate, new Random().nextInt(), null,
                    AuthCommParams.getSecondaryParam(), null);
                AuthRsp answer = read(mManager.send(AuthCommParams.getPrimaryParam(),
                    AuthCommParams.CMD_AUTH, request), AuthCommParams.CMD_AUTH, new AuthRsp());
                verified = answer != null && answer.ret == 0;
            } catch (Throwable t) {
                // unreachable service or missing library: not verified
                LogUtil.log(TAG, "verify failed: " + t);
            }
            ConfigManager.getInstance().setVerified(mVersionCode, verified);
            mManager.mMainHandler.post(new ResultRunnable(mManager, verified));
        }
    }

    private static class ResultRunnable implements Runnable {
        private final AuthVerifyManager mManager;
        private final boolean mVerified;

        ResultRunnable(AuthVerifyManager manager, boolean verified) {
            mManager = manager;
            mVerified = verified;
        }

        @Override
        public void run() {
            mManager.onResult(mVerified);
        }
    }
}
