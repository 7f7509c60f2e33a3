/*
 * Main activity of the app: it hosts one fragment container, a four-button tab bar and a play bar,
 * and routes jumps from push payloads, broadcasts, intents and clipboard codes into fragments or
 * dialogs. onCreate wires the controllers, binds the audio service, registers the receiver and
 * observers, and shows a splash fragment. Until the first changeTab call sets isInitFinish, key
 * events are swallowed, broadcast banner jumps are dropped and intent handling waits. changeTab
 * clears the back stack and swaps the tab fragment, and on the first call it runs
 * handleIntentData. onDestroy undoes the registrations and bindings that onCreate made.
 */
package com.telsarel.babyting.ui;

import KP.SCouponBase;
import KP.SCouponRange;
import KP.SUseHelpCodeRsp;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.SResource;
import com.telsarel.babyting.database.provider.MessageProvider;
import com.telsarel.babyting.database.sql.SResourceSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.develop.DevelopModeManager;
import com.telsarel.babyting.hardware.HardwareManager;
import com.telsarel.babyting.hardware.common.bluetooth.BluetoothState;
import com.telsarel.babyting.hardware.common.bluetooth.BtConnectController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestUseHelpCode;
import com.telsarel.babyting.net.http.telsarel.RequestCheckIn;
import com.telsarel.babyting.net.upgrade.UpgradeManager;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.player.audio.AudioServiceListener;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.UmengTimeReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.report.wsd.WSDReportDB;
import com.telsarel.babyting.share.huawei.HuaweiPayHandle;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.app.KPUIAnimations;
import com.telsarel.babyting.ui.controller.AppSilenceDownloadManager;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.controller.CheckAppSignMD5Controller;
import com.telsarel.babyting.ui.controller.DialogController;
import com.telsarel.babyting.ui.controller.NewPointController;
import com.telsarel.babyting.ui.controller.PlayTimerController;
import com.telsarel.babyting.ui.controller.RadioController;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.controller.SmartBarController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.fragment.AlbumStoryManagerFragment;
import com.telsarel.babyting.ui.fragment.BabyVoiceFragment;
import com.telsarel.babyting.ui.fragment.BookDetailFragment;
import com.telsarel.babyting.ui.fragment.HomeFindFragment;
import com.telsarel.babyting.ui.fragment.HomepageFragment;
import com.telsarel.babyting.ui.fragment.MyStoryFragmentNew;
import com.telsarel.babyting.ui.fragment.SplashFragment;
import com.telsarel.babyting.ui.view.ActivHelpSuccessDialog;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.BTTabButton;
import com.telsarel.babyting.ui.view.GetGiftDialog;
import com.telsarel.babyting.uninstallobverser.UninstallObverserService;
import com.telsarel.babyting.utils.ClickCtlUtil;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.NetworkTimeUtil;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.ShortCutUtil;
import com.telsarel.babyting.utils.ToastUtil;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import io.fabric.sdk.android.Fabric;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 宝贝听听的主界面，入口Acitivty。框架结构
 */
public class BabyTingActivity extends KPAbstractActivity implements View.OnClickListener, BtConnectController.Callback,
        MessageProvider.MessageObserver, EasyPermissions.PermissionCallbacks {

    /**
     * Static reference to the latest created activity; onCreate sets it and the clipboard
     * help-code path uses it as the context for its success dialogs.
     */
    public static BabyTingActivity instance;

    /**
     * 按钮状态枚举
     */
    public enum BottomBarState {
        /**
         * NONE hides both bars, TAB_BAR shows only the tabs, and PLAY_BAR shows only the play
         * controls; see setButtomBarState.
         */
        NONE, TAB_BAR, PLAY_BAR
    }

    /**
     * Intent extra key holding a serialized BannerSkipController.JumpAction. onCreate and
     * startWithJumpAction put it, and handleIntentData runs it and then removes it.
     */
    public static final String JUMP_ACTION = "JUP_TAG";

    private static final int num = 123;

    /**
     * 底部Tab索引枚举
     */
    public enum Tab {
        /**
         * Declaration order matters: changeTab compares ordinals to pick the slide direction, so
         * reordering these changes the tab animations.
         */
        TAB_HOME, TAB_CATEGORY, TAB_MIAOMIAO, TAB_MYSTORY
    }

    /**
     * Starts at NONE so that the first TAB_BAR or PLAY_BAR request always counts as a change and
     * sets the views.
     */
    private BottomBarState mCurBottomBarState = BottomBarState.NONE;

    /**
     * Null until the first changeTab call; changeTab treats null as the first display and fades in
     * instead of sliding.
     */
    private Tab mCurrentTab = null;

    private BTTabButton mTabHomeButton;

    private BTTabButton mTabCategoryButton;

    private BTTabButton mTabMiaoMiaoButton;

    private BTTabButton mTabMystoryButton;

    private View mTabLayout;

    private View mPlayControlerLayout;

    /**
     * False while the splash is showing; changeTab sets it once. Until then onKeyDown consumes
     * every key, banner broadcasts are ignored, and onNewIntent leaves the intent for
     * handleIntentData to read later.
     */
    private boolean isInitFinish = false;

    // 界面销毁时手动释放资源的索引
    private AudioService.ConnectionFuture mStoryFuture = null;

    /**
     * Handle from AudioService.requestClientWraper, given back through AudioService.liveService in
     * onDestroy.
     */
    private AudioService.ConnectionFuture mBindFuture = null;

    // 获取AudioService的桥梁
    private AudioService.ClientWraper mWrapper = null;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private BabytingJSSDKReceiver mBannerReceiver = new BabytingJSSDKReceiver();

    /**
     * Set when the clipboard changes while the activity is paused, so onResume handles the clip
     * after it comes back.
     */
    private boolean isHaveClipboard = false;

    /**
     * Starts true and is kept in step by onResume and onPause; it decides whether a clipboard
     * change is handled at once or deferred.
     */
    private boolean isResume = true;

    // 剪切板服务提供者
    private ClipboardManager mClipboardManager;

    /**
     * Handles a clipboard change at once when in the foreground, otherwise only marks it pending
     * so that no dialog opens over a paused activity.
     */
    private ClipboardManager.OnPrimaryClipChangedListener mClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            if (isResume) {
                setClipboard();
            } else {
                isHaveClipboard = true;
            }
        }
    };

    /**
     * Receives the two jump broadcasts declared below; onCreate registers it with a permission, so
     * only senders holding that permission are delivered. Any exception inside onReceive is caught
     * and ignored.
     */
    public class BabytingJSSDKReceiver extends BroadcastReceiver {
        public final static String BANNER_SKIP_ACTION = "com.telsarel.babyting.bannerskip";

        public final static String CARGO_SKIP_ACTION = "com.telsarel.babyting.cargoskip";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String iAction = intent.getAction();
                if (iAction != null) {
                    if (BANNER_SKIP_ACTION.equals(iAction)) {
                        String cmd = intent.getStringExtra("cmd_str");
                        // A null or empty command string is ignored.
                        if (cmd != null && !"".equals(cmd)) {
                            // Banner jumps arriving before the first tab is shown are dropped, not
                            // queued.
                            if (isInitFinish) {
                                BannerSkipController.babytingAction(new BannerSkipController.JumpAction(cmd, ""), BabyTingActivity.this, "Banner跳转");
                            }
                        }
                    } else if (CARGO_SKIP_ACTION.equals(iAction)) {
                        // Only command 1 with a positive CargoID opens the album fragment; a
                        // missing extra gives -1 or 0 and nothing happens.
                        int i = intent.getIntExtra("cargo_cmd_str", -1);
                        if (i == 1) {
                            long iCargoId = intent.getLongExtra("CargoID", 0);
                            if (iCargoId > 0) {
                                AlbumStoryManagerFragment iFragment = AlbumStoryManagerFragment.newInstanceFromBoutique(
                                        iCargoId, "跳转");
                                BabyTingActivity.this.startFragment(iFragment);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public int getIndext() {
        return indext;
    }

    public void setIndext(int indext) {
        this.indext = indext;
    }

    private int indext = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before anything else so that code reached from the calls below can already use
        // the static reference.
        instance = this;
        Fabric.with(this, new Crashlytics());
        // Asks for the runtime permissions early, in parallel with the rest of the setup; the
        // answer returns through onRequestPermissionsResult.
        requireSomePermission();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().setFlags(1073741824, 1073741824);
        }

        // Must come before every findViewById below, or those lookups would return null.
        setContentView(R.layout.activity_babyting);

        // The returned future is kept so onDestroy can hand it back to StoryPlayController.
        mStoryFuture = StoryPlayController.getInstance().useController(this);

        // 初始化SmartBar控制器
        SmartBarController.getInstance().initWithActivity(this);

        // 初始化收音机控制器
        RadioController.getInstance().init(this);

        // 校验APP签名
        CheckAppSignMD5Controller.getInstance().initWithActivity(this);

        // 启动APP默默更新控制器
        AppSilenceDownloadManager.getInstance().start();

        // 启动工作室数据统计
        WSDReportDB.init();

        mTabHomeButton = (BTTabButton) findViewById(R.id.tab_home);
        mTabHomeButton.setOnClickListener(this);

        mTabCategoryButton = (BTTabButton) findViewById(R.id.tab_category);
        mTabCategoryButton.setOnClickListener(this);
        mTabMystoryButton = (BTTabButton) findViewById(R.id.tab_mystory);
        mTabMystoryButton.setOnClickListener(this);

        mTabMiaoMiaoButton = (BTTabButton) findViewById(R.id.tab_miaomiao);
        mTabMiaoMiaoButton.setOnClickListener(this);

        mTabLayout = findViewById(R.id.tab_layout);
        mPlayControlerLayout = findViewById(R.id.play_control_layout);

        // 初始化APK升级控制器
        UpgradeManager.getInstance().initWithContext(this);

        // 开始进行所有时长的统计
        UmengTimeReport.onAPPUseBegin();

        // mWrapper is filled only once the service connects, and is cleared on disconnect, so
        // every reader must allow for null.
        mBindFuture = AudioService.requestClientWraper(this, new AudioServiceListener() {

            @Override
            public void onClientDisconnect() {
                mWrapper = null;
            }

            @Override
            public void onClientConnect(AudioService.ClientWraper service) {
                mWrapper = service;
            }
        });

        IntentFilter iJSSDKFilter = new IntentFilter();
        iJSSDKFilter.addAction(BabytingJSSDKReceiver.BANNER_SKIP_ACTION);
        iJSSDKFilter.addAction(BabytingJSSDKReceiver.CARGO_SKIP_ACTION);
        // The permission argument limits delivery to broadcasters holding it.
        registerReceiver(mBannerReceiver, iJSSDKFilter, "com.telsarel.babyting.permission.BANNER_SKIP", null);

        // The splash fragment occupies the container until some later code calls changeTab, which
        // ends the init phase.
        startFragment(R.id.fragment_container, SplashFragment.class, null,
                new KPUIAnimations(0, R.anim.alpha_out, 0, 0), false);

        BtConnectController.getInstance().addCallback(this);

        // Sets the initial tab icon from the current Bluetooth state; the connect callbacks below
        // keep it updated afterwards.
        if (BtConnectController.getInstance().isConnected()) {
            mTabMiaoMiaoButton.setTabButtonDrawable(R.drawable.tab_miaomiao_online);
        } else {
            mTabMiaoMiaoButton.setTabButtonDrawable(R.drawable.tab_miaomiao);
        }

        try {
            // A push payload whose JSON has a non-empty "cmd" is turned into a JumpAction and
            // stored in the launch intent. A payload without "cmd" makes getString throw, which is
            // caught and printed.
            XGPushClickedResult message = XGPushManager.onActivityStarted(this);
            if (message != null) {
                String customContent = message.getCustomContent();
                if (customContent != null && customContent.length() > 0) {
                    JSONObject jsonObject = new JSONObject(customContent);
                    String cmd = jsonObject.getString("cmd");
                    if (cmd != null) {
                        if (cmd.length() > 0) {
                            BannerSkipController.JumpAction action = new BannerSkipController.JumpAction(cmd, "");
                            Intent iIntent = getIntent();
                            if (iIntent != null && action != null) {
                                // Stored rather than run, because the tabs are not ready yet;
                                // handleIntentData reads it after the first changeTab.
                                iIntent.putExtra(JUMP_ACTION, action);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 启动卸载应用的观察者服务
        Intent iObverserServiceIntent = new Intent(this, UninstallObverserService.class);
        try {
            startService(iObverserServiceIntent);
        } catch (Exception e) {

        }
        MessageProvider.registerMessageObserver(this);

        // One-shot flag: cleandrop runs at most once per install, and only when the version code
        // is at least 103. The flag is set even when the version check fails.
        boolean iIsClear = SharedPreferencesUtil.getBoolean("key_clean", false);
        if (!iIsClear) {
            SharedPreferencesUtil.putBoolean("key_clean", true);
            if (AppSetting.getAppVersionCode() >= 103) {
                cleandrop();
            }
        }
        SharedPreferencesUtil.putBoolean(BabyTingApplication.HIDDEN_LOGIN_GIFT, false);
        if (AppSetting.isChannelHuaWei()) {
            HuaweiPayHandle.getInstance().connect(this);
            HuaweiPayHandle.getInstance().checkUpdate(this);
        }

        // 得到剪切板服务器 作用:获取邀请码
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void requireSomePermission() {
        // All five permissions are requested together with request code 0 if any one of them is
        // missing.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "请打开相关权限，保证程序正常运行", 0, perms);
        }
    }

    /**
     * 处理剪切板内容
     */
    public void setClipboard() {
        // Reads the first clip item and acts on two URI-like prefixes, then clears the clipboard
        // so the same code is not handled again. Any exception, including a null text from a
        // non-text clip, is caught and printed.
        boolean hasPrimaryClip = mClipboardManager.hasPrimaryClip();
        try {
            if (hasPrimaryClip) {
                String clipperText = mClipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                KPLog.i("BabytingActivity", "clipperText=" + clipperText);
                if (null != clipperText) {
                    if (clipperText.startsWith("babyting://presentcode/")) {
                        String presentCode = clipperText.substring("babyting://presentcode/".length());
                        // An already open gift dialog receives the new code instead of a second
                        // dialog being stacked on it.
                        if (null != DialogController.getCurrentDialog()
                                && DialogController.getCurrentDialog() instanceof GetGiftDialog) {
                            ((GetGiftDialog) DialogController.getCurrentDialog()).setPresentCode(presentCode);
                        } else {
                            GetGiftDialog dialog = new GetGiftDialog(BabyTingActivity.this, presentCode);
                            DialogController.showDialog(dialog);
                        }
                        // Replacing the clip with empty text stops the code from firing again on
                        // the next resume or change.
                        mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                    } else if (clipperText.startsWith("babyting://helpcode/")) {
                        final String helpCode = clipperText.substring("babyting://helpcode/".length());
                        // The stored value is either a raw help code or
                        // "code|pic|resId|name|days", written after a successful request while
                        // logged out.
                        String sharedHelpCode = SharedPreferencesUtil.getString("key_help_code", "");
                        KPLog.i("sharedHelpCode=" + sharedHelpCode);
                        String[] strs = sharedHelpCode.split("\\|");
                        // Example: clip code "H1" with the stored value "H1|a.png|42|Album|7"
                        // splits into 5 parts, so the dialog is rebuilt locally with resource 42
                        // and 7 days, without a request. A non-numeric part makes parseLong throw,
                        // which the outer catch handles.
                        if (strs.length == 5 && strs[0].equals(helpCode)) {
                            SUseHelpCodeRsp rsp = new SUseHelpCodeRsp();
                            rsp.sAlbumPic = strs[1];
                            SCouponRange range = new SCouponRange();
                            range.uResId = Long.parseLong(strs[2]);
                            rsp.sCoupRange = range;
                            rsp.sAlbumName = strs[3];
                            SCouponBase base = new SCouponBase();
                            base.uDays = Long.parseLong(strs[4]);
                            rsp.sBase = base;
                            new ActivHelpSuccessDialog(instance, rsp).show();
                        } else {
                            // The raw code is saved before the request; a single field never
                            // splits into 5 parts, so it will not match the local shortcut.
                            SharedPreferencesUtil.putString("key_help_code", helpCode);
                            // With no network only a toast is shown, and the clipboard is left as
                            // it is.
                            if (!NetUtils.isNetConnected()) {
                                ToastUtil.showToast(R.string.no_network_other);
                            } else {
                                RequestUseHelpCode requestUseHelpCode = new RequestUseHelpCode(helpCode);
                                requestUseHelpCode.setOnResponseListener(new ResponseHandler() {

                                    @Override
                                    public void onResponse(Object... response) {
                                        // On success the coupon marker is raised, the my-tab point
                                        // refreshed and the reward dialog shown from the returned
                                        // response.
                                        if (null != response) {
                                            NewPointController.MY_COUPONS.setNewCount(1);
                                            refreshMyTabPoint();
                                            SUseHelpCodeRsp rsp = (SUseHelpCodeRsp) response[0];
                                            new ActivHelpSuccessDialog(instance, rsp).show();
                                            // A logged-in user's cached code is dropped; otherwise
                                            // the full five-field record is kept so the same code
                                            // can later show the dialog offline.
                                            if (BabyTingLoginManager.getInstance().isLogin()) {
                                                SharedPreferencesUtil.remove("key_help_code");
                                            } else {
                                                SharedPreferencesUtil.putString("key_help_code", helpCode + "|"
                                                        + rsp.sAlbumPic + "|" + rsp.sCoupRange.uResId + "|"
                                                        + rsp.sAlbumName + "|" + rsp.sBase.uDays);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                                        // Error codes 1 to 34 discard the cached code, and four of
                                        // them also show a message; any other code keeps the
                                        // cached value.
                                        if (errorCode > 0 && errorCode <= 34) {
                                            SharedPreferencesUtil.remove("key_help_code");
                                            if (errorCode == 30) {
                                                ToastUtil.showToast("只有新的用户设备才可领取奖励");
                                            } else if (errorCode == 33) {
                                                ToastUtil.showToast("每个用户设备只能领取一次奖励");
                                            } else if (errorCode == 34) {
                                                ToastUtil.showToast("活动已结束");
                                            } else if (errorCode == 17) {
                                                ToastUtil.showToast("无法通过邀请自己获取红包奖励");
                                            }
                                        }
                                    }
                                });
                                requestUseHelpCode.excuteAsync();
                                // The clipboard is cleared as soon as the request starts, before
                                // any response arrives.
                                mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启监听
     */
    public void addClipboardListener() {
        // Needs mClipboardManager, which onCreate assigns as its last step, so calling this before
        // onCreate would fail.
        mClipboardManager.addPrimaryClipChangedListener(mClipChangedListener);
    }

    public void cleandrop() {
        // Clears the source directory of resource 155 if that record exists; a missing record does
        // nothing.
        SResource iSResource = SResourceSql.getInstance().findByID(155L);
        if (null != iSResource) {
            iSResource.clearSrcDirectory();
        }
    }

    @Override
    protected void onNewIntent(Intent aNewIntent) {
        super.onNewIntent(aNewIntent);
        // Replaces the activity's intent so handleIntentData and later getIntent calls read the
        // new extras.
        setIntent(aNewIntent);
        if (aNewIntent != null) {
            try {
                String iEventClass = aNewIntent.getStringExtra("EVENT_CLASS_KEY");
                String iEventParam = aNewIntent.getStringExtra("EVENT_PARAM_KEY");
                ShortCutUtil.startShortCutActivity(this, iEventClass, iEventParam);
                // Shortcut extras are removed after use so a later re-read of this intent does not
                // launch the shortcut again.
                aNewIntent.removeExtra("EVENT_CLASS_KEY");
                aNewIntent.removeExtra("EVENT_PARAM_KEY");
                BookDetailFragment.setIsBookOpen(aNewIntent.getBooleanExtra("isBookOpen", false));
            } catch (Exception e) {

            }
            // Before init finishes, the intent is kept and handled by the first changeTab call.
            if (isInitFinish) {
                handleIntentData();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While visible, the smart bar play indicator is hidden; onStop shows it again.
        SmartBarController.getInstance().setPlayIndicator(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Forwards the result to each non-null fragment the manager holds, before the
            // activity's own handling; exceptions are ignored.
            List<Fragment> iActives = getSupportFragmentManager().getFragments();
            if (iActives != null) {
                for (Fragment f : iActives) {
                    if (f != null) {
                        f.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        } catch (Exception e) {

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SmartBarController.getInstance().setPlayIndicator(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs any clipboard change deferred while paused, then clears the pending flag.
        isResume = true;
        UpgradeManager.getInstance().onResume();
        new RequestCheckIn().execute(1);
        NetworkTimeUtil.reset();
        if (mWrapper != null) {
            SmartBarController.getInstance().resumeSmartBar();
        }
        if (isHaveClipboard) {
            KPLog.i("onResume", "isHaveClipboard");
            setClipboard();
            isHaveClipboard = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    private void handleIntentData() {
        try {
            /**
             * 信鸽跳转
             */
            XGPushClickedResult message = XGPushManager.onActivityStarted(this);
            // The push payload is read again and takes priority: when it carries a command, that
            // jump runs and the method returns before the banner extra is looked at.
            if (message != null) {
                String customContent = message.getCustomContent();
                if (customContent != null && customContent.length() > 0) {
                    JSONObject jsonObject = new JSONObject(customContent);
                    String cmd = jsonObject.getString("cmd");
                    if (cmd != null) {
                        if (cmd.length() > 0) {
                            BannerSkipController.JumpAction action = new BannerSkipController.JumpAction(cmd, "");
                            BannerSkipController.babytingAction(action, this, "信鸽推送");
                            KPOperationStatReport.setPlayModule(1000007);
                            // This early return leaves any JUMP_ACTION extra in the intent
                            // untouched.
                            return;
                        }
                    }

                }

            }

            /**
             * banner跳转
             */
            Intent iIntent = getIntent();
            if (null != iIntent) {
                Serializable action = iIntent.getSerializableExtra(JUMP_ACTION);
                // Only a valid JumpAction runs and is removed; an invalid one stays in the intent.
                if (null != action && action instanceof BannerSkipController.JumpAction) {
                    if (((BannerSkipController.JumpAction) action).isValidate()) {
                        BannerSkipController.babytingAction((BannerSkipController.JumpAction) action, this, "Banner点击");
                        // Removing the extra keeps a later call from repeating the jump.
                        iIntent.removeExtra(JUMP_ACTION);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startWithJumpAction(BannerSkipController.JumpAction iAction, Context context) {
        Intent intent = new Intent(context, BabyTingActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance forward and delivers the intent
        // through onNewIntent instead of creating a new activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(JUMP_ACTION, iAction);
        context.startActivity(intent);

    }

    public Tab getmCurrentTab() {
        return mCurrentTab;
    }

    /**
     * 切换底部Tab对应的Fragment
     * 
     * @param targetTab
     */
    public void changeTab(Tab targetTab) {
        // Switches tabs without a parameter; see the two-argument overload.
        changeTab(targetTab, null);
    }

    /**
     * 启动Fragment
     * 
     * @param fragment
     */
    public void startFragment(Fragment fragment) {
        // Every fragment started here goes into the shared fragment container.
        super.startFragment(R.id.fragment_container, fragment);
    }

    public void startFragment(Fragment fragment, KPUIAnimations animations) {
        super.startFragment(R.id.fragment_container, fragment, animations, true);
    }

    public void changeTab(Tab targetTab, Object param) {
        hideSoftInputWindow();
        try {
            // Pops the whole back stack, so detail pages are closed before the tab fragment is
            // swapped, including when the target tab is already current.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (Exception e) {

        }

        // 检测是否需要切换Fragment
        if (mCurrentTab != targetTab) {
            // 之前Tab的状态变成未选中
            setTabUnSelected(mCurrentTab);
            // 设置目标Tab的状态变成选中
            setTabSelected(targetTab);

            // Reached only when the tab really changes; picking the current tab again only clears
            // the stack.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            // The homepage fragment, if one exists, is told about the tab switch before it may be
            // replaced.
            if (HomepageFragment.instance != null) {
                HomepageFragment.instance.onMainTabChange();
            }

            KPAbstractFragment targetTabFragment;
            if (targetTab == Tab.TAB_HOME) {
                UmengReport.onEvent("home_btn");
                targetTabFragment = new HomepageFragment();
                // A String parameter is passed to the home fragment as the "tag" argument; any
                // other type is ignored.
                if (param != null && param instanceof String) {

                    Bundle bundle = new Bundle();
                    bundle.putString("tag", String.valueOf(param));
                    targetTabFragment.setArguments(bundle);
                }
            } else if (targetTab == Tab.TAB_CATEGORY) {
                UmengReport.onEvent("classification_btn");
                targetTabFragment = BabyVoiceFragment.newInstance();
            } else if (targetTab == Tab.TAB_MYSTORY) {
                UmengReport.onEvent("me_btn");
                // An Integer parameter goes to the my-story constructor; otherwise the default
                // constructor is used.
                if (param != null && param instanceof Integer) {
                    targetTabFragment = new MyStoryFragmentNew((Integer) param);
                } else {
                    targetTabFragment = new MyStoryFragmentNew();
                }
            } else {
                // This branch serves TAB_MIAOMIAO.
                UmengReport.onEvent("discovery_btn");
                targetTabFragment = new HomeFindFragment();
            }
            // Example: going from TAB_MYSTORY (ordinal 3) to TAB_HOME (ordinal 0) gives 3 > 0, so
            // the right-slide animations are used; the reverse switch slides left.
            if (mCurrentTab != null) {
                if (mCurrentTab.ordinal() > targetTab.ordinal()) {
                    ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
                } else {

                    ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
                }
            } else {
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            ft.replace(R.id.fragment_container, targetTabFragment);
            // Allowing state loss lets a tab switch commit even after the activity's state has
            // been saved.
            ft.commitAllowingStateLoss();
            // 更新Tab的状态
            mCurrentTab = targetTab;

        }

        // The first call, whether or not the tab changed, ends the init phase and runs any pending
        // intent or push jump.
        if (!isInitFinish) {
            isInitFinish = true;
            handleIntentData();
        }
    }

    /**
     * Any value other than the first three, null included, falls into the last branch and unchecks
     * the miaomiao button.
     */
    private void setTabUnSelected(Tab tab) {
        if (tab == Tab.TAB_HOME) {
            mTabHomeButton.setChecked(false);
        } else if (tab == Tab.TAB_CATEGORY) {
            mTabCategoryButton.setChecked(false);
        } else if (tab == Tab.TAB_MYSTORY) {
            mTabMystoryButton.setChecked(false);
        } else {
            // Tab.TAB_MIAOMIAO
            mTabMiaoMiaoButton.setChecked(false);
        }
    }

    private void setTabSelected(Tab tab) {
        if (tab == Tab.TAB_HOME) {
            mTabHomeButton.setChecked(true);
        } else if (tab == Tab.TAB_CATEGORY) {
            mTabCategoryButton.setChecked(true);
        } else if (tab == Tab.TAB_MYSTORY) {
            mTabMystoryButton.setChecked(true);
        } else {
            // Tab.TAB_MIAOMIAO
            mTabMiaoMiaoButton.setChecked(true);
        }
    }

    public void refreshMyTabPoint() {
        // Posting to the main looper lets callers, such as the help-code response handler, call
        // this from any thread while the view is still updated on the UI thread.
        Handler handle = new Handler(BabyTingActivity.this.getMainLooper());
        handle.post(new Runnable() {
            @Override
            public void run() {
                if (NewPointController.MY.getNewCount() > 0) {
                    mTabMystoryButton.setDrawablePointVisiable(true);
                } else {
                    mTabMystoryButton.setDrawablePointVisiable(false);
                }
            }
        });
    }

    // =============底部按钮切换=======================//

    public void setButtomBarState(BottomBarState state) {
        switch (state) {
        case TAB_BAR: {
            // Visibility changes only on a real state change, which avoids redundant toggling of
            // the views and the smart bar indicator.
            if (mCurBottomBarState != state) {
                mCurBottomBarState = state;
                mTabLayout.setVisibility(View.VISIBLE);
                mPlayControlerLayout.setVisibility(View.GONE);
                SmartBarController.getInstance().setPlayIndicator(false);
            }

            // The my-tab point is refreshed on every TAB_BAR call, even when the state did not
            // change.
            if (NewPointController.MY.getNewCount() > 0) {
                mTabMystoryButton.setDrawablePointVisiable(true);
            } else {
                mTabMystoryButton.setDrawablePointVisiable(false);
            }

        }
            break;
        case PLAY_BAR: {
            if (mCurBottomBarState != state) {
                mCurBottomBarState = state;
                mTabLayout.setVisibility(View.GONE);
                mPlayControlerLayout.setVisibility(View.VISIBLE);
                SmartBarController.getInstance().setPlayIndicator(true);
            }
        }
            break;
        // NONE, or any other value, always resets the state and hides both bars.
        default: {
            mCurBottomBarState = BottomBarState.NONE;
            mTabLayout.setVisibility(View.GONE);
            mPlayControlerLayout.setVisibility(View.GONE);
        }
        }
    }

    /**
     * Pads the page content, the fragment container, e.g. to keep it clear of a bar.
     */
    public void setContentPadding(int left, int top, int right, int bottom) {
        findViewById(R.id.fragment_container).setPadding(left, top, right, bottom);
    }

    // ===========TopBar===================//

    public AudioService.ClientWraper getAudioWrapper() {
        // Null until the audio service connects, and again after a disconnect.
        return mWrapper;
    }

    // ====================Dialog=================================//

    private BTAlertDialog mExitDialog;

    public void exit() {
        // The dialog is built once and then reused on each later exit request.
        if (mExitDialog == null) {
            mExitDialog = new BTAlertDialog(this);
            mExitDialog.setTitle("您确认要退出宝贝听听吗？");

            mExitDialog.setNegativeButton("取消", null);
            mExitDialog.setPositiveButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Notifies the bound remote service with message 272 only while it is
                    // connected; a RemoteException is printed and the exit continues.
                    if (BabyTingApplication.isConn && BabyTingApplication.mService != null) {
                        Message toKBSMessage = Message.obtain(null, 272);
                        try {
                            BabyTingApplication.mService.send(toKBSMessage);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    // The history save runs inside one writer transaction that is marked
                    // successful before it ends, so its writes commit together just before finish.
                    EntityManager.getInstance().getWriter().beginTransaction();
                    saveAudioHistory();
                    EntityManager.getInstance().getWriter().setTransactionSuccessful();
                    EntityManager.getInstance().getWriter().endTransaction();
                    finish();
                }

            });
            mExitDialog.setNeutralButton("最小化", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Minimize sends the task to the background instead of finishing.
                    moveTaskToBack(true);
                }

            });
        }
        mExitDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Clicks are acted on only when ClickCtlUtil.canClick(500) returns true; other clicks are
        // dropped.
        if (ClickCtlUtil.getInstance().canClick(500)) {
            switch (v.getId()) {
            case R.id.tab_home: {
                changeTab(Tab.TAB_HOME);
                WSDReport.onEvent("home_btn");
            }
                break;
            case R.id.tab_category: {
                changeTab(Tab.TAB_CATEGORY);
                WSDReport.onEvent("sort_btn");
            }
                break;
            case R.id.tab_miaomiao: {
                changeTab(Tab.TAB_MIAOMIAO);
                WSDReport.onEvent("find_btn");
            }
                break;
            case R.id.tab_mystory: {
                changeTab(Tab.TAB_MYSTORY);
                WSDReport.onEvent("my_btn");
            }
                break;
            case R.id.navigation_btn_left: {
                onBackPressed();
            }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack, back opens the exit dialog instead of closing the activity.
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount == 0) {
            exit();
        } else {
            try {
                List<Fragment> iActives = getSupportFragmentManager().getFragments();
                if (iActives != null) {
                    int size = iActives.size();
                    // Walks fragments from last to first; the first visible KPAbstractFragment
                    // whose onBackPressed returns true consumes the event.
                    for (int i = size - 1; i >= 0; --i) {
                        Fragment iFragment = iActives.get(i);
                        if (iFragment != null && iFragment.isVisible() && iFragment instanceof KPAbstractFragment) {
                            if (((KPAbstractFragment) iFragment).onBackPressed()) {
                                return;
                            }
                        }
                    }
                }
                // Without a consumer the default handling pops the top entry; exceptions here are
                // ignored.
                super.onBackPressed();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, back included, until the first tab is shown.
        if (!isInitFinish) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The develop-mode menu is used whenever DevelopModeManager reports develop mode as open.
        if (DevelopModeManager.isDevelopModeOpen()) {
            inflater.inflate(R.menu.home_dev, menu);
        } else {
            inflater.inflate(R.menu.home, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
        case R.id.share:
            ShareController.shareBabyTing(this);
            break;
        case R.id.setting:
            Intent iSettingIntent = new Intent(this, SettingActivity.class);
            startActivity(iSettingIntent);
            break;
        case R.id.feeback:
            Intent iMessageBoxIntent = new Intent(this, MessageCenterActivity.class);
            iMessageBoxIntent.putExtra("MESSAGE_TYPE", 0);
            startActivity(iMessageBoxIntent);
            break;
        case R.id.sleep_mode:
            PlayTimerController.getInstance().showTimerDialog(this);
            break;
        case R.id.exit:
            exit();
            break;
        case R.id.develop:
            DevelopModeManager.startDevelopModeActivity(this);
            break;
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle aOutState) {

    }

    @Override
    protected void onDestroy() {
        // Not finishing means the system is destroying the activity; in that case whether audio
        // was playing is reported.
        if (!isFinishing()) {
            boolean isPlaying = false;
            if (null != mWrapper) {
                AudioClient iClient = mWrapper.getFocusClient();
                if (null != iClient) {
                    isPlaying = iClient.isPlaying();
                }
            }
            UmengReport.onEvent("00012", Boolean.toString(isPlaying));
            KPLog.d("BabyTingActivity.onDestory: clear by system. isPlaying " + isPlaying);
        }

        /**
         * 取消消息提示
         */
        MessageProvider.unregisterMessageObserver(this);
        BtConnectController.getInstance().removeCallback(this);
        // The unregister calls mirror the registrations made in onCreate.
        unregisterReceiver(mBannerReceiver);
        RadioController.getInstance().release(this);
        AppSilenceDownloadManager.getInstance().stop();
        HardwareManager.onDestory();
        // The story controller future from onCreate is handed back here.
        if (mStoryFuture != null) {
            StoryPlayController.getInstance().liveController(this, mStoryFuture);
        }
        // The service binding is given back only while mWrapper is non-null.
        if (null != mWrapper) {
            AudioService.liveService(this, mBindFuture);
        }
        UpgradeManager.getInstance().onDestory();
        super.onDestroy();
        getApplication().onTerminate();
    }

    @Override
    public void onConnectSuccess() {
        // Bluetooth success switches the miaomiao tab to its online icon; failure and cancel
        // restore the normal one.
        mTabMiaoMiaoButton.setTabButtonDrawable(R.drawable.tab_miaomiao_online);
    }

    @Override
    public void onConnectStart() {
    }

    @Override
    public void onConnectProgress(int aTime) {
    }

    @Override
    public void onConnectFailed(BluetoothState bluetoothState) {

        mTabMiaoMiaoButton.setTabButtonDrawable(R.drawable.tab_miaomiao);

    }

    @Override
    public void onConnectCancle() {

        mTabMiaoMiaoButton.setTabButtonDrawable(R.drawable.tab_miaomiao);

    }

    @Override
    public void onReceiveMessage() {
        // Shows the my-tab point while the MY counter is above zero, and hides it otherwise.
        if (NewPointController.MY.getNewCount() > 0) {
            mTabMystoryButton.setDrawablePointVisiable(true);
        } else {
            mTabMystoryButton.setDrawablePointVisiable(false);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
