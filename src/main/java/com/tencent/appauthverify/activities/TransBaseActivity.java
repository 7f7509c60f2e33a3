/*
 * Records itself as the top activity on creation and shows a non-cancelable SafeDialog, whose four
 * texts may be overridden by one configured '*'-separated string. The cancel button and the Back
 * key send an exit click report, and only when that report's callback fires is this activity
 * finished and AuthVerifyManager asked to exit the process. The download button opens the
 * configured prior market's URL when that market is installed at or above its minimum version, and
 * otherwise opens SafeReplaceActivity. Each show and click goes to ReportManager under one shared
 * report ID, with fields describing the installed prior market.
 */
package com.tencent.appauthverify.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.tencent.appauthverify.AuthVerifyManager;
import com.tencent.appauthverify.common.callback.ReportCallback;
import com.tencent.appauthverify.dialog.SafeDialog;
import com.tencent.appauthverify.manager.ConfigManager;
import com.tencent.appauthverify.manager.TopActivityHolder;
import com.tencent.appauthverify.superapp.report.ReportManager;
import com.tencent.appauthverify.superapp.report.event.ClickReportEvent;
import com.tencent.appauthverify.superapp.report.event.ShowReportEvent;
import com.tencent.appauthverify.util.LogUtil;

import java.util.List;

/**
 * 透明的Activity.
 */
public class TransBaseActivity extends Activity {
    
    /**
     * @param action 按钮ID
     * @param extra 扩展字段
     * @param priorMarketFlag 是否存在应用市场
     * @param versionCode 版本信息
     * @param cb 上报回调
     */
    final void reportExitClick(String action, String extra, String priorMarketFlag,
        String versionCode, ReportCallback cb) {
        
        // Builds the same event as reportClickSafeDialog but hands cb to ReportManager, so the
        // caller hears when reporting finished; the exit path relies on this to finish and exit
        // only afterwards.
        ClickReportEvent event = new ClickReportEvent();
        event.reportId = "809901";
        event.flag = "0";
        event.action = action;
        event.extra = extra;
        event.priorMarketFlag = priorMarketFlag;
        event.versionCode = versionCode;
        
        LogUtil.log("AuthVerify",
            "检测到一个Dialog点击并上报，内容：" + event.toReportString());
        
        ReportManager.getInstance().report(event, cb);
    }
    
    /**
     * @param context 上下文
     * @return 是否在后台
     */
    public boolean isApplicationBroughtToBackground(final Context context) {
        // Reads only the front task; returns true when its top activity belongs to another
        // package, so an empty task list counts as foreground.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * 跳转到本地更新页面.
     */
    private void showLocalSafePage() {
        //1.跳转到本地页面
        Intent intent = new Intent(TopActivityHolder.getInstance().getTopActivity(),
            SafeReplaceActivity.class);
        // SINGLE_TOP reuses SafeReplaceActivity if it is already on top instead of stacking a
        // second copy; starting from the top activity, not an application context, needs no
        // new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        
        //2.上报点击
        this.reportClickSafeDialog("201", "0", this.isPriorMarketExist() ? "1" : "0",
            this.getReportLocalExistPriorMarketVersionCode());
        
        // The click (action 201) is reported before the page opens; the flag is "1" if the market
        // is installed at any version, e.g. installed version 80 under minVersion 100 lands here
        // and reports "1" with "80".
        TopActivityHolder.getInstance().getTopActivity().startActivity(intent);
    }
    
    /**
     * 跳转到应用市场，失败时跳转到本地页面.
     */
    final void showUpdatePage() {
        //1.尝试跳转到市场
        boolean openResult = tryShowMarketSafePage();
        
        //2.否则执行本地跳转
        if (!openResult) {
            // Reached when no prior market is configured, it is not installed, its version is
            // below minVersion, or starting its URL threw.
            showLocalSafePage();
        }
    }
    
    
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        //保存当前的Activity
        TopActivityHolder.getInstance().setTopActivity(this);
        
        // The top activity is set first because onshowDialog and every later page launch read it
        // from the holder; any exception while showing the dialog is logged, leaving this activity
        // open without a dialog.
        try {
            LogUtil.log("AuthVerify", "准备显示Dialog");
            
            onshowDialog();
            
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log("AuthVerify", "显示授权框异常");
        }
        
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * 上报Dialog的展示事件.
     */
    private void reportShowSafeDialog() {
        // Sent without a callback, unlike the exit click, so nothing waits on it.
        ShowReportEvent event = new ShowReportEvent();
        event.reportId = "809901";
        event.flag = "0";
        event.extra = "0";
        
        LogUtil.log("AuthVerify",
            "检测到显示弹窗并上报，内容：" + event.toReportString());
        
        ReportManager.getInstance().report(event);
    }
    
    /**
     * @return 优先市场已经存在的版本
     */
    private String getReportLocalExistPriorMarketVersionCode() {
        // Returns "" when no prior market is configured, the matching package's versionCode as
        // text on a case-insensitive name match (e.g. 312 gives "312"), and "0" when nothing
        // matches or the loop throws.
        String versionCode = "";
        ConfigManager.PriorMarketInfo priorMarket = ConfigManager.getInstance().getPriorMarketInfo();
        PackageManager pm = TopActivityHolder.getInstance().getContext().getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if (priorMarket == null) {
            LogUtil.log("AuthVerify", "priorMarket为空");
        } else {
            try {
                for (int i = 0; i < packageInfos.size(); i++) {
                    PackageInfo packageInfo = packageInfos.get(i);
                    if (packageInfo.packageName.compareToIgnoreCase(priorMarket.packageName) == 0) {
                        return Integer.toString(packageInfo.versionCode);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            versionCode = "0";
        }
        return versionCode;
    }
    
    /**
     * @return 优先市场是否已安装
     */
    private boolean isPriorMarketExist() {
        // True only on a case-insensitive package name match; a null configured name makes
        // compareToIgnoreCase throw NullPointerException, which the catch turns into false.
        ConfigManager.PriorMarketInfo priorMarket = ConfigManager.getInstance().getPriorMarketInfo();
        PackageManager pm = TopActivityHolder.getInstance().getContext().getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if (priorMarket == null) {
            LogUtil.log("AuthVerify", "priorMarket为空");
        } else {
            try {
                for (int i = 0; i < packageInfos.size(); i++) {
                    PackageInfo packageInfo = packageInfos.get(i);
                    if (packageInfo.packageName.compareToIgnoreCase(priorMarket.packageName) == 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
        return false;
    }
    
    /**
     * @param action 按钮ID
     * @param extra 扩展字段
     * @param priorMarketFlag 是否存在优先市场的标志
     * @param versionCode 版本号
     */
    private void reportClickSafeDialog(String action, String extra, String priorMarketFlag,
        String versionCode) {
        
        // No callback is passed, so the caller carries on before the report completes.
        ClickReportEvent event = new ClickReportEvent();
        event.reportId = "809901";
        event.flag = "0";
        event.action = action;
        event.extra = extra;
        event.priorMarketFlag = priorMarketFlag;
        event.versionCode = versionCode;
        
        LogUtil.log("AuthVerify",
            "检测到一个Dialog点击并上报，内容：" + event.toReportString());
        
        ReportManager.getInstance().report(event);
    }
    
    /**
     * 跳到应用市场.
     * 
     * @return 是否成功跳转到市场
     */
    private boolean tryShowMarketSafePage() {
        // ret becomes true only after startActivity for the market URL returns without throwing.
        boolean ret = false;
        ConfigManager.PriorMarketInfo priorMarket = ConfigManager.getInstance().getPriorMarketInfo();
        PackageManager pm = TopActivityHolder.getInstance().getContext().getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if (priorMarket == null) {
            LogUtil.log("AuthVerify", "priorMarket为空");
        } else {
            LogUtil.log("AuthVerify",
                "尝试打开应用市场，参考包名："
                    + (priorMarket.packageName == null ? "null" : priorMarket.packageName)
                    + ";参考版本号：" + priorMarket.minVersion + ";URL："
                    + (priorMarket.url == null ? "null" :  priorMarket.url));
            
            //1.尝试打开应用市场
            int versionCode = 0;
            String reportExtra = "";
            String reportVersionCode = "";
            // versionCode above is a 0/1 flag meaning a matching market meets minVersion, not a
            // version number; reportExtra and reportVersionCode are filled only in that case.
            try {
                for (int i = 0; i < packageInfos.size(); i++) {
                    PackageInfo packageInfo = packageInfos.get(i);
                    if (packageInfo.packageName.compareToIgnoreCase(priorMarket.packageName) == 0) {
                        LogUtil.log("AuthVerify",
                            "发现已安装本地跳转市场，包名：" + packageInfo.packageName + "；"
                                + "本地版本：" + Integer.toString(packageInfo.versionCode) + "；"
                                + "最低版本：" + Long.toString(priorMarket.minVersion));
                        
                        // The int versionCode widens to long for the comparison: installed 120
                        // with minVersion 100 sets the flag, while 80 leaves it 0 and the caller
                        // falls back to the local page.
                        if (packageInfo.versionCode >= priorMarket.minVersion) {
                            versionCode = 1;
                            reportExtra = packageInfo.packageName;
                            reportVersionCode = Integer.toString(packageInfo.versionCode);
                        }
                        
                        // Stops at the first name match whether or not its version qualified, so
                        // no later package is considered.
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            //2.跳转到应用市场
            if (versionCode == 1) {
                LogUtil.log("AuthVerify", "将跳转到市场，市场url：" + priorMarket.getUrl());
                // The market click carries the package name as extra and an empty prior-market
                // flag, unlike the local path, and is sent before the launch, so it goes out even
                // if the launch fails.
                this.reportClickSafeDialog("201", reportExtra, "",
                    reportVersionCode);
                
                try {
                    // If no installed app handles this URI, startActivity throws
                    // ActivityNotFoundException, which is caught and leaves ret false, so the
                    // local page opens instead.
                    Intent parger = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(priorMarket.getUrl()));
                    
                    TopActivityHolder
                        .getInstance().getTopActivity().startActivity(parger);
                    ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.log("AuthVerify", "跳转应用宝异常");
                }
                
            }
            
        }
        return ret;
    }
    
    /**
     * 显示授权窗口.
     */
    private void onshowDialog() {
        // A null or finishing top activity fails this test, and then nothing is shown or reported.
        if ((TopActivityHolder
            .getInstance().getTopActivity() instanceof Activity)
            && !((Activity) TopActivityHolder.getInstance().getTopActivity()).isFinishing()) {
            
            String title = "安全提示";
            String content = "您当前使用的应用不是来自官方应用市场，请到授权渠道下载官方版";
            String cancel = "取消";
            String download = "下载官方版";
            
            String text = ConfigManager.getInstance().getDialogText();
            // split drops trailing empty parts, so "A*B*C*D" sets title A, cancel B, download C,
            // message D, while "A*B*C*" yields three parts and keeps every default.
            String[] texts = text.split("\\*");
            if (texts.length == 4) {
                title = texts[0];
                cancel = texts[1];
                download = texts[2];
                content = texts[3];
            }
            
            SafeDialog dialog = new SafeDialog(TopActivityHolder.getInstance()
                .getTopActivity());
            
            // Non-cancelable so Back and outside touches cannot dismiss it; Back reaches
            // DialogKeyListener instead.
            dialog.setCancelable(false);
            dialog.titleView.setText(title);
            dialog.messageView.setText(content);
            dialog.cancelButton.setText(cancel);
            dialog.downloadButton.setText(download);
            dialog.cancelButton.setOnClickListener(new CancelClickListener(this));
            dialog.downloadButton.setOnClickListener(new DownloadClickListener(this));
            dialog.setOnKeyListener(new DialogKeyListener(this));
            dialog.show();
            LogUtil.log("AuthVerify", "显示提示Dialog");
            
            // Runs only after show() returned, so an exception from show skips this report.
            this.reportShowSafeDialog();
        } else {
            LogUtil.log("AuthVerify", "窗口已经销毁，无法显示界面");
        }
    }

    /**
     * Cancel: the exit click is reported (action 200), then the host is asked to exit.
     */
    private static class CancelClickListener implements View.OnClickListener {
        private final TransBaseActivity mActivity;

        CancelClickListener(TransBaseActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onClick(View v) {
            // Report fields are computed at click time; the dialog stays up until
            // ExitReportCallback is invoked.
            mActivity.reportExitClick("200", "0", mActivity.isPriorMarketExist() ? "1" : "0",
                mActivity.getReportLocalExistPriorMarketVersionCode(), new ExitReportCallback(mActivity));
        }
    }

    /**
     * Download: the market or the local update page; the dialog stays for the user's return.
     */
    private static class DownloadClickListener implements View.OnClickListener {
        private final TransBaseActivity mActivity;

        DownloadClickListener(TransBaseActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onClick(View v) {
            // Neither dismisses the dialog nor finishes this activity, so pressing download again
            // repeats the whole check and report.
            mActivity.showUpdatePage();
        }
    }

    /**
     * Back acts as the cancel button, once, when the key is released.
     */
    private static class DialogKeyListener implements DialogInterface.OnKeyListener {
        private final CancelClickListener mCancelListener;

        DialogKeyListener(TransBaseActivity activity) {
            // Owns its own CancelClickListener for the same activity, so Back runs exactly the
            // cancel path.
            mCancelListener = new CancelClickListener(activity);
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back's ACTION_DOWN is consumed too, returning true without acting, so default dialog
            // Back handling never runs; other keys return false and pass through.
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                mCancelListener.onClick(null);
            }
            return true;
        }
    }

    /**
     * Whether or not the exit report went out, the page closes and the host exits.
     */
    private static class ExitReportCallback implements ReportCallback {
        private final TransBaseActivity mActivity;

        ExitReportCallback(TransBaseActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onReportFinished(boolean success) {
            // The success flag is ignored; finish is requested before exitProcess is called.
            mActivity.finish();
            AuthVerifyManager.getInstance().exitProcess();
        }
    }
}
