/*
 * Shows a settings screen whose rows open a dialog, open another screen or flip a stored flag, and
 * keeps each row's two-line label in step with the stored value. onCreate reads the current values
 * from SharedPreferencesUtil, SettingController and the stored video count to build the first
 * labels, and onClick then handles every row tap. Both quality rows share one ResQualityDialog
 * whose callback is swapped per row; the chosen code comes back through PlayQualityListener or
 * DownloadQualityListener, which save it and relabel the row. The eye-care and sleep rows are
 * relabelled by listeners registered with their controllers, and every label comes from
 * buildSpannable.
 */
package com.telsarel.babyting.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Mainlist;
import com.telsarel.babyting.net.resdownloader.StoryDownloadLimiter;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.controller.PlayTimerController;
import com.telsarel.babyting.ui.controller.SettingController;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.view.StorageDeviceSelectDialog;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.NetUtils.NetType;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.StorageManager.StorageDevice;

public class CommonSettingActivity extends AbsActivity implements View.OnClickListener {
    /**
     * Headers, names and descriptions shared with ResQualityDialog, which builds its three rows
     * from the Res_ pairs, and with the quality listeners, which build row labels from the quality
     * titles and descriptions.
     */
    public static final String DownLoad_Quality = "下载音质";
    public static final String Download_Quality = "设置下载时的音频品质";
    public static final String Play_Quality = "在线播放音质";
    public static final String Play_Quality_Desc = "设置在线播放时的音频品质";
    public static final String Res_Auto = "自动选择";
    public static final String Res_Auto_Desc = "wifi下播放高品质，2G/3G网络播放标准品质";
    public static final String Res_High = "高品质";
    public static final String Res_High_Desc = "推荐wifi网络下选择，更好试听享受";
    public static final String Res_Low = "标准品质";
    public static final String Res_Low_Desc = "推荐2G/3G网络下选择，更省流量";
    private CheckBox pictureWifiCheckBox;
    private CheckBox storyWifiCheckBox;
    private final String pageTitle = "常用设置";
    private TextView clearCacheView;
    private TextView offlinePackageView;
    private TextView storageSelectView;
    TextView playQualityView;
    TextView downloadQualityView;
    TextView sleepModeView;
    TextView eyeProtectView;
    /**
     * Compound drawables captured in onCreate in left, top, right, bottom order, so that onResume
     * can put back the right-hand one.
     */
    private Drawable[] storyCheckDrawables;
    private Drawable[] pictureCheckDrawables;
    /**
     * Built on the first quality tap and reused for both quality rows; only its callback, header
     * and tick change between uses.
     */
    private ResQualityDialog qualityDialog;
    private ResQualityCallback playQualityCallback;
    private ResQualityCallback downloadQualityCallback;
    /**
     * Shared by every buildSpannable call, so a returned label is overwritten by the next call and
     * must be handed to setText before another label is built.
     */
    private SpannableStringBuilder spanBuilder = new SpannableStringBuilder();

    /**
     * Builds a two-line label: the title in the primary colour at 15 dip, then, only when descInfo
     * is neither null nor empty, a line break and the description in the secondary colour at 11
     * dip. A null or empty description gives a title-only label.
     */
    final Spannable buildSpannable(String titleInfo, String descInfo) {
        this.spanBuilder.clear();
        this.spanBuilder.append(titleInfo);
        this.spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_first)), 0, titleInfo.length(), 33);
        this.spanBuilder.setSpan(new AbsoluteSizeSpan(15, true), 0, titleInfo.length(), 33);
        if (!(descInfo == null || descInfo.equals(""))) {
            this.spanBuilder.append("\r\n");
            this.spanBuilder.append(descInfo);
            // The secondary spans start one character past the title, so they also cover the
            // newline of the two-character separator; for title "ab" and desc "cd" the text is
            // "ab\r\ncd", length 6, and these spans run from 3 to 6.
            this.spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_second)), titleInfo.length() + 1, this.spanBuilder.length(), 33);
            this.spanBuilder.setSpan(new AbsoluteSizeSpan(11, true), titleInfo.length() + 1, this.spanBuilder.length(), 33);
        }
        return this.spanBuilder;
    }

    /**
     * Counts usable storage devices, stopping at two because only none, one or more than one
     * matters, then either opens the device picker or explains by toast why there is nothing to
     * choose.
     */
    private void showStorageDialog() {
        int availableStoreCount = 0;
        for (StorageDevice device : FileUtils.getAllDeviceList()) {
            if (device.isDeviceAvailable()) {
                availableStoreCount++;
                if (availableStoreCount > 1) {
                    break;
                }
            }
        }
        // Only offer a choice when there is another usable device to switch to
        if (availableStoreCount > 1 || (availableStoreCount == 1 && !FileUtils.getDeviceStorage().isDeviceAvailable())) {
            new StorageDeviceSelectDialog(this).show();
        } else if (availableStoreCount == 0) {
            showToast("您当前没有可用的存储设备！");
        } else {
            showToast("您当前只有唯一可用的存储设备！");
        }
    }

    /**
     * Creates the dialog on first use and swaps in the callback; setHeaderText and selectQuality
     * must follow this call, since qualityDialog is null before it.
     */
    private void showQualityDialog(ResQualityCallback callback) {
        if (this.qualityDialog == null) {
            this.qualityDialog = new ResQualityDialog(this, this);
        }
        this.qualityDialog.setCallback(callback);
        this.qualityDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.storage_select:
                showStorageDialog();
                return;
            case R.id.offline_package:
                startActivity(new Intent(this, DataPackageListActivity.class));
                return;
            case R.id.clear_cache:
                startActivity(new Intent(this, LocalCacheActivity.class));
                return;
            // The CheckBox has already toggled its own tick, so flipping key_3g here keeps the
            // stored flag in step with it. Turning the flag on while the network is not wifi also
            // pauses every running story download; turning it off restarts nothing here.
            case R.id.story_wifi_check:
                if (SharedPreferencesUtil.getBoolean("key_3g", false)) {
                    SharedPreferencesUtil.putBoolean("key_3g", false);
                    return;
                }
                SharedPreferencesUtil.putBoolean("key_3g", true);
                if (NetUtils.getNetType() != NetType.NET_WIFI) {
                    StoryDownloadLimiter.getInstance().pauseAllDownloadTask();
                    return;
                }
                return;
            // Same toggle for the picture flag, with nothing else done here.
            case R.id.picture_wifi_check:
                if (SharedPreferencesUtil.getBoolean("key_only_download_picture_in_wifi", false)) {
                    SharedPreferencesUtil.putBoolean("key_only_download_picture_in_wifi", false);
                    return;
                } else {
                    SharedPreferencesUtil.putBoolean("key_only_download_picture_in_wifi", true);
                    return;
                }
            case R.id.play_quality:
                if (this.playQualityCallback == null) {
                    this.playQualityCallback = new PlayQualityListener(this);
                }
                showQualityDialog(this.playQualityCallback);
                // Header and tick are set after show on the shared dialog, so opening it from the
                // other row replaces both.
                this.qualityDialog.setHeaderText(Play_Quality);
                this.qualityDialog.selectQuality(SettingController.getInstance().getPlayResQuality());
                return;
            case R.id.download_quality:
                if (this.downloadQualityCallback == null) {
                    this.downloadQualityCallback = new DownloadQualityListener(this);
                }
                showQualityDialog(this.downloadQualityCallback);
                this.qualityDialog.setHeaderText(DownLoad_Quality);
                this.qualityDialog.selectQuality(SettingController.getInstance().getDownLoadResQuality());
                return;
            case R.id.eye_protect:
                // The settings dialog opens and the relabel listener is attached only when
                // checkVideoSwitchState returns true for this activity.
                if (VideoAntiAddictionController.getInstance().checkVideoSwitchState(this, null)) {
                    VideoAntiAddictionController.getInstance().showSettingDialog(this);
                    VideoAntiAddictionController.getInstance().setSettingListener(new AntiAddictionListener(this));
                    return;
                }
                return;
            case R.id.sleep_mode:
                PlayTimerController.getInstance().showTimerDialog(this);
                return;
            default:
                // Any other view tagged with a Mainlist toggles a per-list flag whose key is the
                // table name followed directly by mainlistId, so an id of 7 gives a key ending in
                // "7". A missing key counts as true, so the first tap stores false, and
                // SettingController is told of the change after the write.
                if (v.getTag() != null && (v.getTag() instanceof Mainlist)) {
                    Mainlist mainlist = (Mainlist) v.getTag();
                    String settingKey = mainlist.getTableName() + mainlist.mainlistId;
                    if (SharedPreferencesUtil.getBoolean(settingKey, true)) {
                        SharedPreferencesUtil.putBoolean(settingKey, false);
                    } else {
                        SharedPreferencesUtil.putBoolean(settingKey, true);
                    }
                    SettingController.getInstance().setSwitchChange();
                    return;
                }
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_setting);
        initNavigationBar();
        setTitle("常用设置");
        this.storyWifiCheckBox = (CheckBox) findViewById(R.id.story_wifi_check);
        this.storyWifiCheckBox.setText(buildSpannable("仅wifi下载故事", "开启后，仅在wifi网络下载故事"));
        this.storyWifiCheckBox.setOnClickListener(this);
        // The tick starts from the stored flag, default false, which onClick then flips on each
        // tap.
        this.storyWifiCheckBox.setChecked(SharedPreferencesUtil.getBoolean("key_3g", false));
        this.storyCheckDrawables = this.storyWifiCheckBox.getCompoundDrawables();
        this.pictureWifiCheckBox = (CheckBox) findViewById(R.id.picture_wifi_check);
        this.pictureWifiCheckBox.setText(buildSpannable("仅wifi下载图片", "开启后，仅在wifi网络下载图片"));
        this.pictureWifiCheckBox.setOnClickListener(this);
        this.pictureWifiCheckBox.setChecked(SharedPreferencesUtil.getBoolean("key_only_download_picture_in_wifi", false));
        this.pictureCheckDrawables = this.pictureWifiCheckBox.getCompoundDrawables();
        this.clearCacheView = (TextView) findViewById(R.id.clear_cache);
        this.clearCacheView.setText(buildSpannable("清除本地缓存", "缓存数据可帮您节省网络访问的流量"));
        this.clearCacheView.setOnClickListener(this);
        this.offlinePackageView = (TextView) findViewById(R.id.offline_package);
        this.offlinePackageView.setText(buildSpannable("离线故事包管理", "不花流量下故事，用电脑导入故事文件"));
        this.offlinePackageView.setOnClickListener(this);
        this.storageSelectView = (TextView) findViewById(R.id.storage_select);
        this.storageSelectView.setText(buildSpannable("存储空间选择", "请选择要使用的sd卡"));
        this.storageSelectView.setOnClickListener(this);
        String playResQuality = SettingController.getInstance().getPlayResQuality();
        this.playQualityView = (TextView) findViewById(R.id.play_quality);
        // Maps quality codes to labels: "Auto" to automatic, the empty code to high and "L" to
        // standard; any other code leaves the layout's own text on the row.
        if ("Auto".equals(playResQuality)) {
            this.playQualityView.setText(buildSpannable("在线播放音质(自动选择)", "设置在线播放时的音频品质"));
        } else if ("".equals(playResQuality)) {
            this.playQualityView.setText(buildSpannable("在线播放音质(高品质)", "设置在线播放时的音频品质"));
        } else if ("L".equals(playResQuality)) {
            this.playQualityView.setText(buildSpannable("在线播放音质(标准品质)", "设置在线播放时的音频品质"));
        }
        this.playQualityView.setOnClickListener(this);
        // Same mapping for the download quality code.
        String downLoadResQuality = SettingController.getInstance().getDownLoadResQuality();
        this.downloadQualityView = (TextView) findViewById(R.id.download_quality);
        if ("Auto".equals(downLoadResQuality)) {
            this.downloadQualityView.setText(buildSpannable("下载音质(自动选择)", "设置下载时的音频品质"));
        } else if ("".equals(downLoadResQuality)) {
            this.downloadQualityView.setText(buildSpannable("下载音质(高品质)", "设置下载时的音频品质"));
        } else if ("L".equals(downLoadResQuality)) {
            this.downloadQualityView.setText(buildSpannable("下载音质(标准品质)", "设置下载时的音频品质"));
        }
        this.downloadQualityView.setOnClickListener(this);
        this.eyeProtectView = (TextView) findViewById(R.id.eye_protect);
        // A stored count above zero marks the row as set; the default -1 and zero both show the
        // plain label, matching AntiAddictionListener.
        if (SharedPreferencesUtil.getInt("key_video_anti_addiction_count", -1) > 0) {
            this.eyeProtectView.setText(buildSpannable("护眼模式（已设定）", "让宝宝健康观看视频"));
        } else {
            this.eyeProtectView.setText(buildSpannable("护眼模式", "让宝宝健康观看视频"));
        }
        this.eyeProtectView.setOnClickListener(this);
        this.sleepModeView = (TextView) findViewById(R.id.sleep_mode);
        this.sleepModeView.setText(buildSpannable("睡眠模式", "播放您设定的 时间/个数 后自动停止播放"));
        this.sleepModeView.setOnClickListener(this);
        // The sleep row always starts with the plain label whatever timer is running, and only
        // this listener changes it afterwards.
        PlayTimerController.getInstance().setOnTimerSetListener(new PlayTimerListener(this));
        // Callers can pass isNeedShowDeviceSelect to open the storage choice straight away, under
        // the same counting rules as a tap on the row.
        if (getIntent().getBooleanExtra("isNeedShowDeviceSelect", false)) {
            showStorageDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, pairing with the controller's use in the eye-care
        // branch of onClick.
        VideoAntiAddictionController.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        UmengReport.onPageStart("常用设置");
        super.onResume();
        // Puts back only the drawable captured at index 2, the right-hand one, and clears the
        // other three positions; setCompoundDrawables draws it with the bounds it had when
        // captured in onCreate.
        if (this.storyCheckDrawables != null && this.storyCheckDrawables.length > 3) {
            this.storyWifiCheckBox.setCompoundDrawables(null, null, this.storyCheckDrawables[2], null);
        }
        if (this.pictureCheckDrawables != null && this.pictureCheckDrawables.length > 3) {
            this.pictureWifiCheckBox.setCompoundDrawables(null, null, this.pictureCheckDrawables[2], null);
        }
        UmengReport.onPageStart("常用设置");
        UmengReport.onResume(this);
    }

    /**
     * The row label for a quality code, e.g. "在线播放音质(标准品质)" for "L".
     */
    final Spannable buildQualitySpannable(String title, String desc, String resQuality) {
        // Any code other than "L" and the empty code falls through to the automatic name, so,
        // unlike the mapping in onCreate, every code yields a label.
        String name = "L".equals(resQuality) ? Res_Low : ("".equals(resQuality) ? Res_High : Res_Auto);
        return buildSpannable(title + "(" + name + ")", desc);
    }

    /**
     * Saves the chosen online-play code first, then relabels the play row from it; it keeps the
     * activity reference so this static class can reach the row view.
     */
    private static class PlayQualityListener implements ResQualityCallback {
        private final CommonSettingActivity activity;

        PlayQualityListener(CommonSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onQualitySelected(String resQuality) {
            SettingController.getInstance().setPlayResQuality(resQuality);
            activity.playQualityView.setText(activity.buildQualitySpannable(Play_Quality, Play_Quality_Desc, resQuality));
        }
    }

    /**
     * Same as PlayQualityListener, for the download code and the download row.
     */
    private static class DownloadQualityListener implements ResQualityCallback {
        private final CommonSettingActivity activity;

        DownloadQualityListener(CommonSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onQualitySelected(String resQuality) {
            SettingController.getInstance().setDownLoadResQuality(resQuality);
            activity.downloadQualityView.setText(activity.buildQualitySpannable(DownLoad_Quality, Download_Quality, resQuality));
        }
    }

    /**
     * Marks the eye-care row as set while a positive video count is stored, as onCreate does.
     */
    private static class AntiAddictionListener implements VideoAntiAddictionController.SettingListener {
        private final CommonSettingActivity activity;

        AntiAddictionListener(CommonSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSettingChanged(int count) {
            if (count > 0) {
                activity.eyeProtectView.setText(activity.buildSpannable("护眼模式（已设定）", "让宝宝健康观看视频"));
            } else {
                activity.eyeProtectView.setText(activity.buildSpannable("护眼模式", "让宝宝健康观看视频"));
            }
        }
    }

    /**
     * Marks the sleep row as set while a timer or a count is running.
     */
    private static class PlayTimerListener implements PlayTimerController.OnTimerSetListener {
        private final CommonSettingActivity activity;

        PlayTimerListener(CommonSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSetCancel() {
            activity.sleepModeView.setText(activity.buildSpannable("睡眠模式", "播放您设定的 时间/个数 后自动停止播放"));
        }

        @Override
        public void onSetMinuteComplete(int minute) {
            // Neither the minute count nor the item count appears in the label; each completed
            // setting shows the same set label, and only onSetCancel restores the plain one.
            activity.sleepModeView.setText(activity.buildSpannable("睡眠模式（已设定）", "播放您设定的 时间/个数 后自动停止播放"));
        }

        @Override
        public void onSetCountComplete(int count) {
            activity.sleepModeView.setText(activity.buildSpannable("睡眠模式（已设定）", "播放您设定的 时间/个数 后自动停止播放"));
        }
    }
}
