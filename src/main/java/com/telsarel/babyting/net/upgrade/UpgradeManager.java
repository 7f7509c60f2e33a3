/*
 * Turns the server's check-in answer into an upgrade flow and drives the dialogs and downloads
 * that flow needs. checkVersion stores the response's type, URL, message, version and flag in this
 * singleton's fields. Type 1 offers a dismissible dialog, limited by two preference keys; type 2
 * shows a forced dialog that cannot be cancelled. The forced path either downloads the APK through
 * ApkManager into a shared progress dialog, with a retry count, or starts TMSelfUpdateSDK, whose
 * listener feeds the same progress dialog. initWithContext must come before checkVersion, since
 * every dialog, toast and download uses mActivity.
 */
package com.telsarel.babyting.net.upgrade;

import android.app.Activity;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadTask;
import com.telsarel.babyting.net.apkdownloader.ApkManager;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.telsarel.RequestCheckIn;
import com.telsarel.babyting.notification.NotifyParam;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.controller.NewPointController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.ProgressBarDialog;
import com.telsarel.babyting.ui.view.ThreeButtonDialog;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.TimeUtil;
import com.telsarel.babyting.utils.ToastUtil;
import com.tencent.tmassistantsdk.selfUpdateSDK.ITMSelfUpdateSDKListener;
import com.tencent.tmassistantsdk.selfUpdateSDK.TMSelfUpdateSDK;
import com.tencent.tmassistantsdk.selfUpdateSDK.TMSelfUpdateSDKUpdateInfo;

import java.io.File;

/**
 * 版本升级策略管理类
 */
public class UpgradeManager {
    /**
     * Lazily created in getInstance, so all callers share the fields below.
     */
    private static UpgradeManager instance = null;
    /**
     * Set only by initWithContext; used as the dialog context, the download context and the target
     * of exitApplication.
     */
    private Activity mActivity;
    /**
     * 0 means no upgrade, 1 an optional upgrade and 2 a forced upgrade; the SDK listener callbacks
     * only react while it is 2.
     */
    private int updateType;
    /**
     * Starts with a default address and is replaced only by a non-empty server URL.
     */
    private String updateDownloadUrl;
    private String updateMessage;
    /**
     * Identity used by the "don't show again" check; holds the URL when the server sends an empty
     * version.
     */
    private String updateVersion;
    /**
     * Controls whether the third dialog button (the SDK path) is visible.
     */
    private boolean yyb;
    /**
     * Non-null once initSelfUpdateSDK has registered it, which also stops a second registration;
     * onDestory unregisters it and clears it.
     */
    private ITMSelfUpdateSDKListener selfUpdateSDKListener;
    /**
     * Created once on first use and reused by every later download, so each show resets its
     * progress to 0.
     */
    private ProgressBarDialog mDownloadProgressDialog;
    /**
     * Counts failed forced APK downloads for the life of this instance; the third failure switches
     * to opening the browser.
     */
    private int mForceFailTimes;
    /**
     * Time of the last progress refresh, compared against a 500 ms gap in refreshDownloadProgress.
     */
    private long lastRefreshTime;

    /**
     * synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    /**
     * Defaults cover the case where checkVersion never succeeds: no upgrade, a fallback URL and
     * message, and the SDK button hidden.
     */
    private UpgradeManager() {
        updateType = 0;
        updateDownloadUrl = "http://babyting.example/babyting.apk";
        updateMessage = "发现最新版本！";
        updateVersion = "";
        yyb = false;
        selfUpdateSDKListener = null;
        mForceFailTimes = 0;
        lastRefreshTime = 0;
    }

    /**
     * 初始化
     *
     * @param activity activity
     */
    public void initWithContext(Activity activity) {
        // Must be called before checkVersion and before any dialog shows.
        mActivity = activity;
    }

    public int getUpdateType() {
        return updateType;
    }

    /**
     * Private because only a server response may change the upgrade type.
     */
    private void setUpdateType(int newType) {
        if (this.updateType != newType) {
            this.updateType = newType;
        }
    }

    /**
     * Any positive server value turns the flag on; 0 or a negative value turns it off.
     */
    private void setYYB(int newType) {
        this.yyb = newType > 0;
    }

    public String getUpdateDownloadUrl() {
        return updateDownloadUrl;
    }

    /**
     * A null or empty URL is ignored so the last good address is kept.
     */
    private void setUpdateDownloadUrl(String url) {
        if (url != null && !url.equals("") && !this.updateDownloadUrl.equals(url)) {
            this.updateDownloadUrl = url;
        }
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    /**
     * Like the URL setter, a null or empty message keeps the current text.
     */
    public void setUpdateMessage(String message) {
        if (message != null && !message.equals("") && !this.updateMessage.equals(message)) {
            this.updateMessage = message;
        }
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    /**
     * Unlike the other setters, stores the value as given, including an empty string.
     */
    private void setUpdateVersion(String newVersion) {
        updateVersion = newVersion;
    }

    /**
     * Forwards the activity's resume to the SDK; failures are only printed so the activity
     * lifecycle goes on.
     */
    public void onResume() {
        try {
            if (mActivity != null) {
                TMSelfUpdateSDK.getInstance().onResume(mActivity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the listener only if initSelfUpdateSDK created one, then clears it so a later
     * init can register a new one.
     */
    public void onDestory() {
        try {
            if (selfUpdateSDKListener != null) {
                TMSelfUpdateSDK.getInstance().destroySelfUpdateSDK(selfUpdateSDKListener);
                selfUpdateSDKListener = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the listener and initialises the SDK at most once; callers invoke it before each
     * startSaveUpdate so a retry still has a registered listener.
     */
    private void initSelfUpdateSDK() {
        if (selfUpdateSDKListener == null) {
            selfUpdateSDKListener = new ITMSelfUpdateSDKListener() {
                @Override
                public void OnDownloadYYBStateChanged(String url,
                                                      int state,
                                                      int category,
                                                      String msg) {
                    // 5: download failed
                    if (state == 5) {
                        // Posted to the main thread because the retry dialog touches the UI.
                        ThreadManager.getMainThreadHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (updateType == 2) {
                                    showYYBDownloadFailedDialog();
                                }
                            }
                        });
                    }
                }

                public void OnDownloadYYBProgressChanged(String url,
                                                         long receiveDataLen,
                                                         long totalDataLen) {
                    if (updateType == 2) {
                        // Converts bytes to a whole percent, e.g. 512 of 2048 bytes gives 100.0 *
                        // 512 / 2048 = 25.
                        refreshDownloadProgress((int) (100.0F * receiveDataLen / totalDataLen));
                    }
                }

                public void OnDownloadAppStateChanged(int state, int category, String msg) {
                    if (updateType == 2) {
                        // 4: download succeeded
                        if (state == 4) {
                            // Once the upgraded app has downloaded under a forced upgrade, the
                            // running app is closed.
                            exitApplication();
                        }
                    }
                }

                public void OnDownloadAppProgressChanged(long receiveDataLen, long totalDataLen) {
                    KPLog.w("Robin", "yyb or app OnDownloadAppProgressChanged: rec =" + receiveDataLen
                            + "; total=" + totalDataLen);
                }

                public void OnCheckNeedUpdateInfo(TMSelfUpdateSDKUpdateInfo appinfo) {
                    KPLog.w("Robin", appinfo.toString());
                }
            };

            // Init is skipped without an activity, and its exceptions are caught, so the listener
            // can be set while the SDK is not initialised.
            TMSelfUpdateSDK selfUpdateSDKInstance = TMSelfUpdateSDK.getInstance();
            try {
                if (mActivity != null) {
                    selfUpdateSDKInstance.initTMSelfUpdateSDK(mActivity.getApplicationContext(),
                            0L, "YOUR_APP_ID", selfUpdateSDKListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the check-in request; the answer either clears the settings red-dot or sets it and may
     * show one of the two upgrade dialogs.
     */
    public void checkVersion() {
        RequestCheckIn iReq = new RequestCheckIn();
        iReq.setOnResponseListener(new ResponseHandler() {
            @Override
            public void onResponseError(int errorCode, String errorMessage, Object responseData) {
                // On any request error the new-version badge is cleared rather than left stale.
                NewPointController.MY_SETTING_NEWVERSION.clearNewCount();
            }

            @Override
            public void onResponse(Object... response) {
                // Response order is type, URL, message, version, then the flag as an int.
                int updateType = (Integer) response[0];
                String url = (String) response[1];
                String message = (String) response[2];
                String version = (String) response[3];
                int yyb = (Integer) response[4];

                setUpdateType(updateType);
                setUpdateDownloadUrl(url);
                setUpdateMessage(message);
                // An empty version falls back to the URL, so the "don't show again" record then
                // compares download addresses.
                if (version.equals("")) {
                    setUpdateVersion(url);
                } else {
                    setUpdateVersion(version);
                }
                setYYB(yyb);
                // Any positive type marks the settings entry with one new item.
                if (updateType > 0) {
                    NewPointController.MY_SETTING_NEWVERSION.addNewCount(1);
                    //如果不强制更新,则一个地址,一天内只显示一次提示框
                    if (updateType == 1) {
                        // Recomputed the same way as the stored version so the comparison with the
                        // saved key matches.
                        String updateVersion = version;
                        if (updateVersion.equals("")) {
                            updateVersion = url;
                        }

                        // The dialog appears only when both checks pass. If "don't show again" was
                        // ticked for "2.1", a later "2.1" never shows but "2.2" does. If it was
                        // not ticked, the day key holds today, so the dialog waits until the date
                        // changes.
                        String oldVersion = SharedPreferencesUtil.getString("key_not_show_upgrade_version", "");
                        if (!oldVersion.equals(updateVersion)) {
                            String today = TimeUtil.getYearMonthDayWithMsecSplitBy_(System.currentTimeMillis());
                            String oldToday = SharedPreferencesUtil.getString("key_not_show_upgrade_day", "");
                            if (!today.equals(oldToday)) {
                                showNormalUpgradeDialog(mActivity);
                            }
                        }
                    } else if (updateType == 2) {
                        // The forced dialog ignores both preference keys and shows on every check.
                        showForcedUpgradeDialog();
                    }
                } else {
                    // A type of 0 or less clears the badge so an earlier upgrade mark disappears.
                    NewPointController.MY_SETTING_NEWVERSION.clearNewCount();
                }
            }
        });
        iReq.execute();
    }

    /**
     * Non-cancelable dialog: the user must quit, download the APK, or use the SDK path when the
     * flag allows.
     */
    private void showForcedUpgradeDialog() {
        ThreeButtonDialog.OnButtonClickListener listener = new ThreeButtonDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(ThreeButtonDialog.WhichButton which) {
                switch (which) {
                    case FIRST:
                        exitApplication();
                        break;
                    case SECOND:
                        startDownloadApkFileTask();
                        break;
                    case THIRD:
                        initSelfUpdateSDK();
                        // Code 1 and code 2 only choose the toast text; startSaveUpdate runs
                        // whatever the code is.
                        int code = TMSelfUpdateSDK.getInstance().checkYYBInstalled();
                        if (code == 1) {
                            Toast.makeText(mActivity, "正在下载应用宝省流量升级", Toast.LENGTH_SHORT).show();
                        } else if (code == 2) {
                            Toast.makeText(mActivity, "正在更新应用宝省流量升级", Toast.LENGTH_SHORT).show();
                        }
                        TMSelfUpdateSDK.getInstance().startSaveUpdate(mActivity);
                        // Progress for this path arrives through OnDownloadYYBProgressChanged,
                        // which works only because updateType is 2.
                        showDownloadProgress();

                        break;
                }
            }
        };
        ThreeButtonDialog iDialog = new ThreeButtonDialog(mActivity, listener);
        iDialog.setButtonText(ThreeButtonDialog.WhichButton.FIRST, "退出程序");
        iDialog.setButtonText(ThreeButtonDialog.WhichButton.SECOND, "立即更新");
        iDialog.setButtonText(ThreeButtonDialog.WhichButton.THIRD, "应用宝省流量更新");
        iDialog.setTitle("更新提示");
        iDialog.setInfo(updateMessage);
        iDialog.setCheckBoxVisibility(View.GONE);
        // The third button is hidden unless the server's flag was positive.
        iDialog.setButtonVisible(ThreeButtonDialog.WhichButton.THIRD, yyb);
        iDialog.setCancelable(false);
        iDialog.setCanceledOnTouchOutside(false);
        iDialog.show();

    }

    /**
     * Posted to the main thread so it can be called from download callbacks as well as click
     * handlers.
     */
    private void showDownloadProgress() {
        ThreadManager.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                // Resetting to 0 makes the next refresh pass the 500 ms gap check at once.
                lastRefreshTime = 0;
                if (mDownloadProgressDialog == null) {
                    mDownloadProgressDialog = createDownloadProgressDialog();
                }
                mDownloadProgressDialog.setProgress(0);
                mDownloadProgressDialog.show();
            }
        });
    }

    /**
     * Skips the UI post when less than 500 ms have passed since lastRefreshTime.
     */
    private void refreshDownloadProgress(int progress) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRefreshTime >= 500) {
            // The percent travels as getObj()[0] of the ThreadRunnable rather than as a captured
            // local.
            ThreadManager.getMainThreadHandler().post(new ThreadManager.ThreadRunnable(progress) {
                @Override
                public void run() {
                    if (getObj() != null) {
                        int progress = (Integer) getObj()[0];
                        // A refresh that arrives before any progress dialog exists is dropped.
                        if (mDownloadProgressDialog != null) {
                            mDownloadProgressDialog.setProgress(progress);
                        }
                    }
                }
            });
        }
    }

    /**
     * Optional upgrade dialog. Unlike the forced dialog, the APK download here reports to a
     * notification, not to the progress dialog, and the app is not closed afterwards.
     */
    public void showNormalUpgradeDialog(Activity activity) {
        final Activity iActivity = activity;
        final ThreeButtonDialog iDialog = new ThreeButtonDialog(iActivity);
        iDialog.setButtonText(ThreeButtonDialog.WhichButton.FIRST, "暂不更新");
        iDialog.setButtonText(ThreeButtonDialog.WhichButton.SECOND, "立即更新");
        iDialog.setButtonText(ThreeButtonDialog.WhichButton.THIRD, "应用宝省流量更新");
        iDialog.setTitle("更新提示");
        iDialog.setInfo(updateMessage);
        iDialog.setCheckBoxVisibility(View.VISIBLE);
        iDialog.setCancelable(true);
        iDialog.setCanceledOnTouchOutside(true);
        ThreeButtonDialog.OnButtonClickListener iListener = new ThreeButtonDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(ThreeButtonDialog.WhichButton which) {
                switch (which) {
                    case FIRST:
                        //如果选择了,就记录当前的版本号
                        if (iDialog.isCheckBoxChecked()) {
                            // Ticking the box stores the version identity and clears the day key,
                            // so only a new version brings the dialog back.
                            String notShowVersion = getUpdateVersion();
                            SharedPreferencesUtil.putString("key_not_show_upgrade_version",
                                    notShowVersion);
                            SharedPreferencesUtil.remove("key_not_show_upgrade_day");
                        } else { //如果没有选择,就记录今天的日期
                            // Without the tick only today's date is stored and the version key is
                            // cleared, so the dialog may return tomorrow.
                            String notShowToday = TimeUtil.getYearMonthDayWithMsecSplitBy_(System.currentTimeMillis());
                            SharedPreferencesUtil.putString("key_not_show_upgrade_day",
                                    notShowToday);
                            SharedPreferencesUtil.remove("key_not_show_upgrade_version");
                        }
                        break;
                    case SECOND:
                        final NotifyParam iParam = new NotifyParam();
                        // The package name keys both the notification and the APK record.
                        iParam.mKey = mActivity.getPackageName();
                        iParam.mTitle = "应用更新";
                        iParam.mContent = "海量故事,免费下载,儿歌动画,应有尽有!";
                        iParam.mType = 1;
                        iParam.mTime = System.currentTimeMillis();
                        iParam.mDefaults = Notification.DEFAULT_VIBRATE
                                | Notification.DEFAULT_SOUND;

                        ApkManager.ApkInfo iInfo = new ApkManager.ApkInfo();
                        iInfo.mAppName = "宝贝听听";

                        iInfo.mDownloadUrl = updateDownloadUrl;
                        String[] strs = updateDownloadUrl.split("/");
                        String fileName = strs[strs.length - 1];
                        iInfo.mFileName = fileName;
                        iInfo.mPackageName = iParam.mKey;
                        // Integer.MAX_VALUE as the version code is passed to ApkManager in both
                        // download paths.
                        iInfo.mVersionCode = Integer.MAX_VALUE;
                        ToastUtil.showToast("正在下载最新版宝贝听听");

                        // This overload takes the notification parameters instead of a progress
                        // listener.
                        ApkManager.getInstance().downloadApk(mActivity, iInfo, iParam);
                        break;
                    case THIRD:
                        // Same SDK start as the forced dialog, but no progress dialog is opened
                        // here.
                        initSelfUpdateSDK();
                        int code = TMSelfUpdateSDK.getInstance().checkYYBInstalled();
                        if (code == 1) {
                            Toast.makeText(iActivity, "正在下载应用宝省流量升级", Toast.LENGTH_SHORT).show();
                        } else if (code == 2) {
                            Toast.makeText(iActivity, "正在更新应用宝省流量升级", Toast.LENGTH_SHORT).show();
                        }
                        TMSelfUpdateSDK.getInstance().startSaveUpdate(mActivity);
                        break;
                }
            }
        };
        iDialog.setOnButtonClickListener(iListener);
        iDialog.setButtonVisible(ThreeButtonDialog.WhichButton.THIRD, yyb);
        iDialog.show();
    }

    /**
     * Forced-upgrade APK download: shows the progress dialog, then installs and exits on success
     * or counts the failure.
     */
    private void startDownloadApkFileTask() {
        showDownloadProgress();
        ApkManager.ApkInfo iInfo = new ApkManager.ApkInfo();
        iInfo.mAppName = "宝贝听听";
        iInfo.mDownloadUrl = updateDownloadUrl;
        // Named after the package name, unlike the optional path, which uses the URL's last
        // segment.
        iInfo.mFileName = mActivity.getPackageName();
        iInfo.mPackageName = iInfo.mFileName;
        iInfo.mVersionCode = Integer.MAX_VALUE;
        ApkManager.getInstance().downloadApk(iInfo, new ApkDownloadTask.ApkDownloadListener() {
            @Override
            public void onDownloading(ApkManager.ApkInfo iInfo, float percent) {
                // percent is a fraction, e.g. 0.375 becomes 37 after truncation.
                refreshDownloadProgress((int) (percent * 100));
            }

            @Override
            public void onDownloadWait(ApkManager.ApkInfo iInfo) {
            }

            @Override
            public void onDownloadSuccess(ApkManager.ApkInfo iInfo, File apkFile) {
                // The finished record is carried through getObj() and handled on the main thread,
                // where the install is started before exitApplication.
                ThreadManager.getMainThreadHandler().post(new ThreadManager.ThreadRunnable(iInfo) {
                    @Override
                    public void run() {
                        if (getObj() != null) {
                            ApkManager.ApkInfo iInfo = (ApkManager.ApkInfo) getObj()[0];
                            ApkManager.getInstance().installApk(mActivity, iInfo);
                            exitApplication();
                        }
                    }
                });
            }

            @Override
            public void onDownloadRestart(ApkManager.ApkInfo iInfo) {
            }

            @Override
            public void onDownloadPaused(ApkManager.ApkInfo iInfo) {
            }

            @Override
            public void onDownloadFail(ApkManager.ApkInfo iInfo, String err) {
                ThreadManager.getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // First and second failures offer a retry; the third opens the download
                        // URL with an ACTION_VIEW intent and closes the app.
                        mForceFailTimes++;
                        if (mForceFailTimes < 3) {
                            showDownloadFailedDialog();
                        } else {
                            // 跳转到浏览器
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri contentUrl = Uri.parse(updateDownloadUrl);
                            intent.setData(contentUrl);
                            mActivity.startActivity(intent);
                            exitApplication();
                        }
                    }
                });
            }
        });
    }

    /**
     * Horizontal bar from 0 to 100 that the back key can cancel but an outside touch cannot;
     * cancelling it leads to exitApplication.
     */
    private ProgressBarDialog createDownloadProgressDialog() {
        ProgressBarDialog downloadDialog = new ProgressBarDialog(mActivity, R.style.dialog);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setIndeterminate(false);
        downloadDialog.setMessage("下载中···");
        downloadDialog.setCancelable(true);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setProgress(0);
        downloadDialog.setSecondaryProgress(0);
        downloadDialog.setMax(100);

        // Cancelling the progress dialog during a forced upgrade exits rather than letting the old
        // version keep running.
        downloadDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        exitApplication();
                    }
                });

        return downloadDialog;
    }

    /**
     * Every exit path in this class ends here, and it requires mActivity to be set.
     */
    private void exitApplication() {
        mActivity.getApplication().onTerminate();
    }

    /**
     * Retry dialog for the APK path; it hides the progress dialog first because
     * startDownloadApkFileTask shows it again with progress at 0.
     */
    private void showDownloadFailedDialog() {
        if (mDownloadProgressDialog != null) {
            mDownloadProgressDialog.dismiss();
        }
        BTAlertDialog dialog = new BTAlertDialog(mActivity);
        dialog.setTitle("安装文件下载失败，是否重试？");
        dialog.setPositiveButton("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownloadApkFileTask();
            }
        });
        dialog.setNegativeButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitApplication();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Retry dialog for the SDK path, opened from the listener when the download state is 5.
     */
    private void showYYBDownloadFailedDialog() {
        if (mDownloadProgressDialog != null) {
            mDownloadProgressDialog.dismiss();
        }
        BTAlertDialog dialog = new BTAlertDialog(mActivity);
        dialog.setTitle("安装文件下载失败，是否重试？");
        dialog.setPositiveButton("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initSelfUpdateSDK returns at once when the listener already exists, so a retry
                // reuses the existing registration.
                initSelfUpdateSDK();
                TMSelfUpdateSDK.getInstance().startSaveUpdate(mActivity);
                showDownloadProgress();

            }
        });
        dialog.setNegativeButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitApplication();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
