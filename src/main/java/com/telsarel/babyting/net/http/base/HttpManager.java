/*
 * A process-wide singleton that opens HTTP connections, collects device and network details for
 * requests, and schedules request tasks. In sendHttpTask, priority-0 tasks go straight to a
 * five-thread pool. Priority-1 tasks wait in a list that a background Handler drains one at a
 * time, and only when no counted task is running; each task's finish callback lowers the shared
 * counter and wakes the Handler. mWaitingRequestQueue is the lock for the counter, the list and
 * the Handler. BabyTingApplication.APPLICATION must be set before the first getInstance, because
 * the constructor reads a string resource through it.
 */
package com.telsarel.babyting.net.http.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.R;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.stat.RequestRegist;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HttpManager {
    private static HttpManager instance;
    
    /**
     * Empty until the singleton is first built, then filled from the weak-network resource string.
     */
    public static String STR_ERROR = "";

    private final int POOL_SIZE = 5; // 线程池大小
    private ThreadPoolExecutor mHttpTaskThreadPool = null;
    /**
     * Counts tasks handed to the pool through sendHttpTask that have not yet finished; waiting
     * tasks are released only while it is 0.
     */
    private int mCurrentTaskSize = 0;
    private ArrayList<HttpTask> mWaitingRequestQueue = new ArrayList<HttpTask>();
    private Handler mHandler = null;
    private ConnectivityManager mConnectivityManager = null;
    private JSONObject deviceInfo = null;
    
    private String mDeviceIdentifier = null;
    private String mDeviceID = null;
    private String mWebInfoParam = null;

    /**
     * Created lazily on the first call; destory shuts the pool down but keeps this instance.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    private HttpManager() {
        if("".equals(STR_ERROR)) {
            STR_ERROR = BabyTingApplication.APPLICATION.getResources().getString(R.string.weaknet_promote_network);
        }
        
        // There are five core and maximum threads and an unbounded queue, so extra tasks wait in
        // the queue instead of being rejected. Rejection happens only after shutdown, where the
        // policy drops the task.
        mHttpTaskThreadPool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new ThreadPoolExecutor.DiscardOldestPolicy());
    }
    
    /**
     * Hands this process's application to the manager, which reaches it as
     * BabyTingApplication.APPLICATION. Every process of the app runs BabyTingApplication, which
     * registers itself there, so only a missing one is filled in.
     */
    public void setApplication(Application application) {
        if (BabyTingApplication.APPLICATION == null && application instanceof BabyTingApplication) {
            BabyTingApplication.APPLICATION = (BabyTingApplication) application;
        }
    }

    /**
     * The ConnectivityManager is fetched once here and reused. getConnection reads the same field,
     * so until this method has run, getConnection sees no network type and connects directly.
     */
    public synchronized NetworkInfo getNetworkInfo() {
        if(mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) BabyTingApplication.APPLICATION.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        
        if(mConnectivityManager != null) {
           try {
                return mConnectivityManager.getActiveNetworkInfo();
            } catch (NullPointerException e) {
                // getActiveNetworkInfo()可能抛空指针异常
            }
        }
        return null;
    }

    public synchronized HttpURLConnection getConnection(String aUrl) throws IOException {
        // Proxy settings come from the system defaults; a port of 0 or less, or a null host, means
        // no proxy is used.
        String proxyHost = Proxy.getDefaultHost();
        String iUrl = new String(aUrl);
        int connPort = Proxy.getDefaultPort();

        NetworkInfo info = null;
        if(mConnectivityManager != null) {
            try {
                info = mConnectivityManager.getActiveNetworkInfo();
            } catch (NullPointerException e) {
                // getActiveNetworkInfo()可能抛空指针异常
            }
        }
        
        int connType = -1;
        String extraInfo = null;
        if (info != null) {
            connType = info.getType();
            extraInfo = info.getExtraInfo();
        }
        HttpURLConnection conn = null;
        
        // Sets a process-wide system property on every call, so it also affects other connections
        // made in the process.
        System.setProperty("http.keepAlive", "false");

        if (connType == ConnectivityManager.TYPE_MOBILE) { // 移动网络，根据APN决定是否走代理
            if ((connPort > 0) && (proxyHost != null)) {
                if (extraInfo != null
                        && (extraInfo.startsWith("cmwap") || extraInfo.startsWith("uniwap") || extraInfo
                                .startsWith("3gwap")) && iUrl.startsWith("http://")) {
                    // 解析URL，生成相对路径
                    int ind = "http://".length();
                    int nextIndex = iUrl.indexOf('/', ind);
                    String onlineHost = null;
                    String onlineFile = null;
                    if (nextIndex < 0) {
                        onlineHost = iUrl.substring(ind);
                        onlineFile = "";
                    } else {
                        onlineHost = iUrl.substring(ind, nextIndex);
                        onlineFile = iUrl.substring(nextIndex);
                    }

                    String newUrl = "http://" + proxyHost + ":" + connPort + onlineFile;
                    conn = (HttpURLConnection) new URL(newUrl).openConnection();
                    conn.setRequestProperty("X-Online-Host", onlineHost);
                } else {
                    // Other mobile APNs that have a system proxy, and non-http URLs, use it as a plain HTTP proxy.
                    java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
                            new InetSocketAddress(proxyHost, connPort));
                    conn = (HttpURLConnection) new URL(iUrl).openConnection(proxy);

                }
            }else {
                conn = (HttpURLConnection) new URL(aUrl).openConnection();
            }
        } else {// 非移动网络
            // Wi-Fi, other network types and an unknown network (type -1) all connect directly.
            conn = (HttpURLConnection) new URL(aUrl).openConnection();
        }
        
        return conn;
    }
    
    /**
     * Built once and cached, so the screen width and height stay those of the first call even
     * after a rotation.
     */
    public JSONObject getDeviceInfo() throws Exception{
        if(deviceInfo == null) {
            deviceInfo = new JSONObject();
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("system_name", "Android");
            deviceInfo.put("system_version", "Android" + Build.VERSION.RELEASE);
            
            DisplayMetrics dm = BabyTingApplication.APPLICATION.getResources().getDisplayMetrics();
            deviceInfo.put("screen_width", dm.widthPixels);
            deviceInfo.put("screen_height", dm.heightPixels);
            
            deviceInfo.put("localized_model", "");
        }
        
        return deviceInfo;
    }

    public synchronized String getAndroidID() {
        if(mDeviceIdentifier == null) {
            String m_szAndroidID = Settings.Secure.getString(BabyTingApplication.APPLICATION.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A fixed prefix followed by thirteen single digits, each the length of a Build field
            // modulo 10; a 7-character model string adds 7 and a 12-character one adds 2.
            String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                    + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
                    + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
                    + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
                    + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

            // The result is ANDROID_ID, when present, followed by that 15-character string; it is
            // computed once and then reused.
            mDeviceIdentifier = "";
            if (m_szAndroidID != null) {
                mDeviceIdentifier += m_szAndroidID;
            }
            mDeviceIdentifier += m_szDevIDShort;
        }
        return mDeviceIdentifier != null ? mDeviceIdentifier : "";
    }
    
    @SuppressLint("MissingPermission")
    public synchronized String getDeviceID() {
        TelephonyManager iTMManager = (TelephonyManager) BabyTingApplication.APPLICATION.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            mDeviceID = iTMManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return mDeviceID != null ? mDeviceID : "";
    }
    
    public synchronized String getInfoParamForWeb(long aMainListID) {
        if(mWebInfoParam == null) {
            // The cached string keeps the main list id and device id from the first call, and only
            // userid is read each time. For example, a first call with 5 yields mainid=5, and a
            // later call with 9 still carries mainid=5.
            mWebInfoParam = "platform=0&lc=" + AppSetting.getLC() + "&mainid=" + aMainListID + "&age=99&deviceid=" + getDeviceID();
            if(AppSetting.getEnvironment().equals("prerelease")) {
                mWebInfoParam += "&env=pre";
            }
        }
        
        return mWebInfoParam + "&userid=" + BabyTingLoginManager.getInstance().getUserID();
    }
    
    public synchronized long getRegistDeviceID() {
        // This value is read before the registration request is sent, so anything that request
        // stores shows up only on later calls. The value is 0 when nothing is stored.
        long registDeviceId = SharedPreferencesUtil.getLong("key_jce_device_id", 0L);
        
        RequestRegist regist = new RequestRegist();
        regist.setOnResponseListener(new ResponseListener() {
            @Override
            public void onResponse(Object... response) {
                // On success the listener here only records the time; failures are ignored.
                SharedPreferencesUtil.putLong("key_jce_new_day", System.currentTimeMillis());
            }

            @Override
            public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
            }
        });
        regist.excuteAsync();
        return registDeviceId;
    }
    
    public synchronized boolean isNewUser() {
        return SharedPreferencesUtil.getBoolean("key_jce_device_new", false);
    }
    
    public synchronized long getRegistDays() {
        return SharedPreferencesUtil.getLong("key_jce_device_count", 0L);
    }

    public void sendHttpTask(HttpTask task) {
        synchronized (mWaitingRequestQueue) {
            // The HandlerThread and its Handler are made on the first call only and are never quit
            // here.
            if (mHandler == null) {
                final HandlerThread thread = new HandlerThread("myThread");
                thread.start();
                mHandler = new Handler(thread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        synchronized (mWaitingRequestQueue) {
                            KPLog.i("http", "接收执行等待任务消息----" + "执行队列：" + mCurrentTaskSize + "----" + "等待队列：" + mWaitingRequestQueue.size());
                            // Dequeues one task per message, and only while nothing counted is
                            // running, so waiting tasks run one after another once all running
                            // ones finish. Example: with two immediate tasks running (count 2) and
                            // one waiting, the message does nothing. The second finish brings the
                            // count to 0 and posts a new message, and the waiting task then starts
                            // with the count back at 1.
                            if (mCurrentTaskSize == 0 && mWaitingRequestQueue.size() > 0) {
                                mCurrentTaskSize++;
                                HttpTask t = mWaitingRequestQueue.remove(0);
                                if (mHttpTaskThreadPool != null) {
                                    mHttpTaskThreadPool.execute(t);
                                }
                                KPLog.i("http", "执行等待任务:" + t.getTaskName() + "----" + "执行队列：" + mCurrentTaskSize +  "----" + "等待队列：" + mWaitingRequestQueue.size());
                            }
                        }
                    }
                };
            } else {
                // Drops any pending dequeue message; a fresh one is posted below when a task is
                // queued.
                mHandler.removeMessages(0);
            }

            // The finish callback is attached before the task is handed to the pool, and mHandler
            // is already set by this point.
            task.setRunnableListener(new HttpTask.RunnableListener() {
                @Override
                public void onFinish() {
                    synchronized (mWaitingRequestQueue) {
                        // Removing before possibly re-posting keeps at most one pending dequeue
                        // message.
                        mHandler.removeMessages(0);
                        
                        mCurrentTaskSize--;
                        KPLog.i("http", "任务执行完成:" + task.getTaskName() + "----" + "执行队列：" + mCurrentTaskSize +  "----" + "等待队列：" + mWaitingRequestQueue.size());
                        if (mCurrentTaskSize == 0 && mWaitingRequestQueue.size() > 0) {
                            // With a delay of 0, the dequeue runs as soon as the Handler thread
                            // picks up the message.
                            mHandler.sendEmptyMessageDelayed(0, 0L);
                            KPLog.i("http", "发送消息2秒后执行等待任务");
                        }
                    }
                }
            });

            // 0：立即执行；1：进入等待队列
            if(task.getPriority() == 0) {
                // Immediate tasks skip the waiting list but raise the count, which holds back
                // waiting tasks; priorities other than 0 and 1 are neither run nor queued.
                mCurrentTaskSize++;
                KPLog.i("http", "接收立即执行任务:" + task.getTaskName() + "----" + "执行队列：" + mCurrentTaskSize +  "----" + "等待队列：" + mWaitingRequestQueue.size());
                if (mHttpTaskThreadPool != null) {
                    mHttpTaskThreadPool.execute(task); 
                }
            } else if(task.getPriority() == 1) {
                mWaitingRequestQueue.add(task);
                // Posting while tasks run has no effect: the handler checks the count, and the
                // last finish posts again.
                mHandler.sendEmptyMessageDelayed(0, 0L);
                KPLog.d("http", "接收等待执行任务:" + task.getTaskName() + "----" + "执行队列：" + mCurrentTaskSize +  "----" + "等待队列：" + mWaitingRequestQueue.size());
            }
        }
    }
    
    /**
     * After this the field is null, so later tasks are counted or queued but not handed to any
     * pool, and the singleton does not rebuild it.
     */
    public void destory() {
        if(mHttpTaskThreadPool != null) {
            mHttpTaskThreadPool.shutdown();
            mHttpTaskThreadPool = null;
        }
    }
}
