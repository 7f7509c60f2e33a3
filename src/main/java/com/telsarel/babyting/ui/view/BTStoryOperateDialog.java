/*
 * Builds a bottom-sheet style menu of actions for a single story and carries out whichever action
 * the user taps. The constructor refreshes the story's favourite, local and support fields from
 * the database, then turns each requested StoryOperateType into an icon and a label whose wording
 * depends on the story's current state and on connected devices. The base dialog reports a tapped
 * position to onItemClick, which maps it back through the saved operation array, runs the action
 * (favourite, download, add, album, share, like or device playback) and then notifies any outside
 * listeners. Playback, download checks, liking and album navigation are split into private helpers
 * used only by onItemClick.
 */
package com.telsarel.babyting.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.hardware.common.bluetooth.BtConnectController;
import com.telsarel.babyting.hardware.common.utils.HardwareConstants;
import com.telsarel.babyting.hardware.meme.MemeManager;
import com.telsarel.babyting.hardware.ui.view.DeviceChoseDialog;
import com.telsarel.babyting.net.http.wmedia.WMAddStorySupportRequest;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.SettingActivity;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.BabytingAction;
import com.telsarel.babyting.ui.controller.FavorController;
import com.telsarel.babyting.ui.controller.SettingController;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.fragment.AlbumStoryManagerFragment;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Registers itself as the base dialog's item listener, so every tap passes through onItemClick
 * before any listener a caller sets.
 */
public class BTStoryOperateDialog extends KPOperateDialog implements UmengReport.UmengPage,KPOperateDialog.OnItemClickListener {
    private static final String PAGE_NAME = "多功能按钮";

    private KPAbstractActivity mActivity;
    private Story mOperateStory;
    /**
     * Indexed by the clicked item position, so its order must match the icon and text arrays given
     * to setOperateItems.
     */
    private StoryOperateType[] mOperates;
    /**
     * Handed on unchanged to the play controller and the device chooser so playback can continue
     * through the surrounding list.
     */
    private ArrayList<Story> mStoryPlayList;

    /**
     * Holds the caller's listener; the base class keeps this dialog as its own listener instead
     * (see the setOnItemClickListener override).
     */
    private OnItemClickListener mOnItemClickListener;
    private OnStoryOperateItemClickListener mOnStoryOperateItemClickListener;

    public enum StoryOperateType {
        FAVOUR,/*喜欢*/
        DOWNLOAD,/*下载*/
        DELETE,/*删除*/
        ADD_PLAYLIST,/*添加到列表*/
        ALBUM,/*查看专辑*/
        SHARE,/*分享*/
        SUPPORT,/*点赞*/
        MIAOMIAO,/*苗苗/MeMe*/
    }

    /**
     * Writes the database's isFavour, localType and lastSupport into the same Story object it was
     * given, so the caller's story changes too. The varargs order sets the menu order, e.g.
     * (FAVOUR, SHARE) gives "喜欢" at position 0 and "分享" at position 1.
     */
    public BTStoryOperateDialog(KPAbstractActivity activity, Story story, ArrayList<Story> storylist, StoryOperateType... operates) {
        super(activity);
        mActivity = activity;
        mStoryPlayList = storylist;
        mOperateStory = story;
        // With a null story or operation list no items, click handler or title are set and the
        // dialog stays empty.
        if (story == null ||operates == null) {
            return;
        }
        // The lookup is keyed by storyId and modeType; if no row exists the labels fall back to
        // the fields already on the passed story.
        Story dbStory = StorySql.getInstance().findStoryById(story.storyId, story.modeType);
        if (dbStory!=null) {
            mOperateStory.isFavour = dbStory.isFavour;
            mOperateStory.localType = dbStory.localType;
            mOperateStory.lastSupport = dbStory.lastSupport;
        }
        // Copied so that later changes to the caller's array cannot shift the
        // position-to-operation mapping used in onItemClick.
        mOperates = operates.clone();
        int itemSize = operates.length;
        int[] iconResIds = new int[itemSize];
        String[] texts = new String[itemSize];
        // Each operation fills the slot with the same index in both arrays, keeping icon, text and
        // mOperates aligned.
        for (int i = 0; i < itemSize; i++) {
            StoryOperateType type = operates[i];
            if (type == StoryOperateType.FAVOUR) {
                if (mOperateStory.isFavour==1) {
                    iconResIds[i] = R.drawable.btn_operate_favour_done;
                    texts[i] = "取消喜欢";
                }else {
                    iconResIds[i] = R.drawable.btn_operate_favour;
                    texts[i] = "喜欢";
                }
            }else if (type == StoryOperateType.DOWNLOAD) {
                if (mOperateStory.canDownload()) {
                    iconResIds[i] = R.drawable.btn_operate_download;
                    texts[i] = "下载";
                }else {
                    iconResIds[i] = R.drawable.btn_operate_downloaded;
                    texts[i] = "已下载";
                }
            }else if (type == StoryOperateType.DELETE) {
                iconResIds[i] = R.drawable.btn_operate_delete;
                texts[i] = "删除";
            }else if (type == StoryOperateType.ADD_PLAYLIST) {
                iconResIds[i] = R.drawable.btn_operate_add;
                texts[i] = "添加到";
            }else if (type == StoryOperateType.ALBUM) {
                iconResIds[i] = R.drawable.btn_operate_show_album;
                texts[i] = "查看专辑";
            }else if (type == StoryOperateType.SHARE) {
                iconResIds[i] = R.drawable.btn_operate_share;
                texts[i] = "分享";
            }else if (type == StoryOperateType.SUPPORT) {
                if (mOperateStory.canSupport()) {
                    iconResIds[i] = R.drawable.btn_operate_support;
                    texts[i] = "点赞";
                }else {
                    iconResIds[i] = R.drawable.btn_operate_support_done;
                    texts[i] = "已赞";
                }
            }else if (type == StoryOperateType.MIAOMIAO) {
                // Label choice follows the same branches as the click handling: for an audio story
                // with the Bluetooth device connected and MeMe connected it reads "故事机"; with
                // Bluetooth connected but no MeMe it offers "手机播放"; with neither connected and no
                // known user device it reads "苗苗播放". Non-audio stories only switch between phone
                // and "苗苗" playback.
                boolean isMiaoMiao = BtConnectController.getInstance().isConnected();
                if (mOperateStory.isAudio()) {
                    boolean isMeme = MemeManager.getInstance().isConnect();
                    boolean hasMiaoMiao = HardwareConstants.isUserConnected();
                    if (isMiaoMiao) {
                        if (isMeme) {
                            iconResIds[i] = R.drawable.btn_operate_miaomiao;
                            texts[i] = "故事机";
                        }else {
                            iconResIds[i] = R.drawable.btn_operate_phone;
                            texts[i] = "手机播放";
                        }
                    }else {
                        if (hasMiaoMiao) {
                            iconResIds[i] = R.drawable.btn_operate_miaomiao;
                            texts[i] = "故事机";
                        }else  {
                            if (isMeme) {
                                iconResIds[i] = R.drawable.btn_operate_meme;
                                texts[i] = "推送么么";
                            }else {
                                iconResIds[i] = R.drawable.btn_operate_miaomiao;
                                texts[i] = "苗苗播放";
                            }
                        }
                    }
                }else {
                    if (isMiaoMiao) {
                        iconResIds[i] = R.drawable.btn_operate_phone;
                        texts[i] = "手机播放";
                    }else {
                        iconResIds[i] = R.drawable.btn_operate_miaomiao;
                        texts[i] = "苗苗播放";
                    }
                }
            }
        }
        // Items are set first, then super.setOnItemClickListener is used because this class's own
        // override would only store the listener rather than register it with the base dialog.
        this.setOperateItems(iconResIds, texts);
        super.setOnItemClickListener(this);

        // Appends the size in full-width brackets when one is known, e.g. name "Story" with size
        // "5M" gives "Story（5M）"; an empty size leaves just the name.
        StringBuffer title = new StringBuffer(mOperateStory.storyName);
        String size = mOperateStory.getResSize();
        if (!TextUtils.isEmpty(size)) {
            title.append("（"+size+"）");
        }
        this.setTitle(title);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onItemClick(View v, int position) {
        StoryOperateType type = mOperates[position];
        if (type == StoryOperateType.FAVOUR) {
            if (mOperateStory.isFavour == 1) {
                FavorController.getInstance().removeFavorStory(mOperateStory);
                UmengReport.onEvent("61006", "取消喜欢");
            }else {
                // 要添加到喜欢的内容，如果有money属性并且为体验的，都提示不能喜欢
                if (mOperateStory.isMoney() && mOperateStory.isExperience()) {
                    if (mOperateStory.isTimeFree()) {
                        ToastUtil.showToast("限免专辑不能喜欢哦～");
                    } else {
                        ToastUtil.showToast("您正在体验该专辑，不能喜欢哦～");
                    }
                    return;
                }
                FavorController.getInstance().favorStory(mOperateStory);
                UmengReport.onEvent("61006", "喜欢");
            }
        }else if (type == StoryOperateType.DOWNLOAD) {
            // Same trial check as favouring: a paid story being tried cannot be downloaded, with a
            // separate message when it is time-free.
            if(mOperateStory.isMoney() && mOperateStory.isExperience()) {
                if (mOperateStory.isTimeFree()) {
                    ToastUtil.showToast("限免专辑不能下载哦～");
                } else {
                    ToastUtil.showToast("您正在体验该专辑，不能下载哦～");
                }
                return;
            }

            // Paid, not bought and not time-free content gets a purchase prompt instead of a
            // download; anything else passing the trial check goes to downloadStory with the
            // mobile-network check enabled.
            if (mOperateStory.isMoney() && !mOperateStory.isBuy() && !mOperateStory.isTimeFree()) {
                BTAlertDialog dialog = new BTAlertDialog(mActivity);
                dialog.setTitle("当前内容需要购买后开启下载功能,是否立即购买当前专辑？");
                dialog.setPositiveButton("去购买", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StringBuilder builder = new StringBuilder();
                        // albumModeType 0 builds a category album link with type, id, title and
                        // age parameters; any other mode builds a radio album link with the id
                        // only.
                        if (mOperateStory.albumModeType == 0) {
                            builder.append("babyting://category/albumstory?");
                            builder.append("type=").append(mOperateStory.storyType);
                            builder.append("&id=").append(mOperateStory.albumId);
                            builder.append("&title=").append(mOperateStory.storyAlbum);
                            builder.append("&age=").append(99);
                        } else {
                            builder.append("babyting://radio/album/story?id=").append(mOperateStory.albumId);
                        }
                        BabytingAction.onAction(Uri.parse(builder.toString()), mActivity, getPageName());
                    }
                });
                dialog.setNegativeButton("取消",null);
                dialog.show();
            }else {
                downloadStory(mOperateStory,true);
            }
            // The download event is reported whether the purchase prompt was shown or a download
            // was attempted.
            UmengReport.onEvent("61006", "下载");
        }else if (type == StoryOperateType.DELETE) {
            // Only the event is reported here; the outside listeners below receive the DELETE type
            // and position.
            UmengReport.onEvent("61006", "删除");
        }else if (type == StoryOperateType.ADD_PLAYLIST) {
            //添加到列表，如果有money属性并且为体验的，都提示不能添加
            if (mOperateStory.isMoney() && mOperateStory.isExperience()) {
                if (mOperateStory.isTimeFree()) {
                    ToastUtil.showToast("限免专辑不能添加到列表～");
                } else {
                    ToastUtil.showToast("您正在体验该专辑，不能添加到列表～");
                }
                return;
            }
            FavorController.getInstance().addStory2FavorList(mActivity, mOperateStory);
            UmengReport.onEvent("61006", "添加到");
        }else if (type == StoryOperateType.ALBUM) {
            queryStoryAlbum(mOperateStory);
            UmengReport.onEvent("61006", "查看专辑");
        }else if (type == StoryOperateType.SHARE) {
            ShareController.shareStory(mOperateStory,mActivity);
            UmengReport.onEvent("61006", "分享");
        }else if (type == StoryOperateType.SUPPORT) {
            // canSupport decides whether the like is applied; otherwise the user is told it is
            // already liked and nothing is written.
            if (mOperateStory.canSupport()) {
                supportStory(mOperateStory);
                UmengReport.onEvent("61006", "点赞");
            }else {
                ToastUtil.showToast("已赞");
            }
        }else if (type == StoryOperateType.MIAOMIAO) {
            // Device state is read again at tap time, so the action can differ from the label
            // chosen when the dialog was built if a connection changed meanwhile.
            boolean isMiaoMiao = BtConnectController.getInstance().isConnected();
            if (mOperateStory.isAudio()) {
                boolean isMeme = MemeManager.getInstance().isConnect();
                boolean hasMiaoMiao = HardwareConstants.isUserConnected();
                if (isMiaoMiao) {
                    if (isMeme) {
                        DeviceChoseDialog dialog = new DeviceChoseDialog(mActivity, mOperateStory,
                                mStoryPlayList);
                        dialog.show();
                    }else {
                        playStory(mOperateStory,false);
                        UmengReport.onEvent("61006", "手机播放");
                    }
                }else {
                    // A known user device with MeMe also connected lets the user choose in
                    // DeviceChoseDialog; without MeMe it plays through the Bluetooth path.
                    if (hasMiaoMiao) {
                        if (isMeme) {
                            DeviceChoseDialog dialog = new DeviceChoseDialog(mActivity, mOperateStory,
                                    mStoryPlayList);
                            dialog.show();
                        } else {
                            playStory(mOperateStory, true);
                            UmengReport.onEvent("61006", "苗苗播放");
                        }
                    }else  {
                        if (isMeme) {
                            MemeManager.getInstance().pushStoryToDevice(mActivity, mOperateStory);
                        }else {
                            playStory(mOperateStory,true);
                            UmengReport.onEvent("61006", "苗苗播放");
                        }
                    }
                }
            }else {
                if (isMiaoMiao) {
                    playStory(mOperateStory,false);
                    UmengReport.onEvent("61006", "手机播放");
                }else {
                    playStory(mOperateStory,true);
                    UmengReport.onEvent("61006", "苗苗播放");
                }
            }
        }
        // Both listeners run after the built-in action, so they see any state the action changed,
        // such as a toggled favourite.
        if (mOnItemClickListener!=null) {
            mOnItemClickListener.onItemClick(v, position);
        }
        if (mOnStoryOperateItemClickListener!=null) {
            mOnStoryOperateItemClickListener.onStoryOperateItemClick(mOperateStory,type);
        }
    }

    /**
     * isBluetooth true asks the connect controller to connect and passes the play work as a
     * Runnable; false disconnects Bluetooth and plays on the phone.
     */
    private void playStory(final Story story,boolean isBluetooth) {
        if (isBluetooth) {// 用户主动点击使用蓝牙播放
            UmengReport.onEvent("59013","list");

            if (mActivity!=null) {
                // The connect call only happens when an activity is present; the isNew reset and
                // list playback live inside the Runnable rather than running here directly.
                BtConnectController.getInstance().connect(mActivity, new Runnable() {

                    @Override
                    public void run() {
                        if (story.isNew > 0) {
                            // Clears the stored isNew flag for the row keyed by storyId and mode 0
                            // before playback starts.
                            StorySql.getInstance().update(story.storyId, 0, "isNew", String.valueOf(0));
                        }
                        StoryPlayController.getInstance().playStoryList(mActivity,story,mStoryPlayList,true);
                    }
                },"list");
            }
        }else {//用户主动点击手机播放
            UmengReport.onEvent("59014","list");

            // Bluetooth is dropped before the phone plays, so audio does not continue on the
            // device.
            BtConnectController.getInstance().cancle();//退出蓝牙设备

            if (story.isNew > 0) {
                StorySql.getInstance().update(story.storyId, 0, "isNew", String.valueOf(0));
            }

            // 检查是否已经期满
            if (story.isOutOfDate()) {
                BTAlertDialog dialog = new BTAlertDialog(mActivity);
                dialog.setTitle("兑换使用已到期，只需要购买才能继续收听，是否去购买？");
                dialog.setPositiveButton("去购买", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Looks the album up with mode 0; when no row is found the fragment is
                        // opened by story id instead of by album.
                        Album album = AlbumSql.getInstance().findById(story.albumId, 0);
                        AlbumStoryManagerFragment fragment;
                        if (album != null) {
                            fragment = AlbumStoryManagerFragment.newInstanceWithAlbum(
                                    album, getPageName());
                        } else {
                            fragment = AlbumStoryManagerFragment.newInstanceWithStoryId(
                                    story.storyId, getPageName());
                        }
                        // Flags the fragment so it knows it was opened because the exchange has
                        // expired.
                        fragment.setNotifyExchangeDead(true);
                        mActivity.startFragment(R.id.fragment_container, fragment);
                    }
                });
                dialog.setNegativeButton("取消",null);
                dialog.show();
            } else {
                StoryPlayController.getInstance().playStoryList(mActivity, story, mStoryPlayList,true);
            }
        }
    }

    /**
     * checkNetType true may stop at a mobile-data warning; the warning's "继续" button calls back
     * with false so the same prompt is not shown twice.
     */
    private void downloadStory(final Story story, boolean checkNetType) {
        if (story.canDownload()) {
            // 检查网络类型
            NetUtils.NetType netType = NetUtils.getNetType();
            // The warning appears only when all four hold: checking is on, the "key_3g" preference
            // is false, the notice has not been dismissed in settings, and the network is 2G, 3G
            // or 4G.
            if (checkNetType && !SharedPreferencesUtil.getBoolean("key_3g", false)
                    && !SettingController.getInstance().isIgnorNetTypeNotice()
                    && (netType == NetUtils.NetType.NET_2G || netType == NetUtils.NetType.NET_3G || netType == NetUtils.NetType.NET_4G)) {
                BTAlertDialog dialog = new BTAlertDialog(getContext());
                dialog.setTitle("当前处于2G/3G/4G网络，继续下载将消耗流量。");
                dialog.setPositiveButton("继续", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        downloadStory(story, false);
                        // After continuing once, the notice is marked ignored, so later downloads
                        // on mobile data skip the prompt.
                        SettingController.getInstance().ignorNetTypeNotice();
                    }
                });
                dialog.setNegativeButton("取消",null);
                dialog.show();
            } else if (!FileUtils.isStorageDeviceAvailable()) {
                ToastUtil.showToast(R.string.no_sdcard);
            } else if (FileUtils.getDeviceStorage().getAvailableStorageInByte() <= (1024 * 1024 * 20)) {
                ToastUtil.showToast(R.string.no_sdcard_space);
            } else if (StoryDownloadController.getInstance().downloadStory(story)) {
                // The story is already queued here; the prompt just explains that downloading
                // waits for the settings' network rule and links to the settings screen.
                if (!SettingController.getInstance().canNowDownload()) {
                    // 已加入下载，但按下载设置当前不能下载时，提示前往设置
                    BTAlertDialog dialog = new BTAlertDialog(getContext());
                    dialog.setTitle("仅在wifi网络下才能开始下载！");
                    dialog.setPositiveButton("设置", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            getContext().startActivity(new Intent(getContext(), SettingActivity.class));
                        }
                    });
                    dialog.setNegativeButton("取消",null);
                    // Not cancelable, so the user must pick "设置" or "取消" to dismiss it.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        } else {
            ToastUtil.showToast("已下载");
        }
    }

    /**
     * Raises the like count and records the time on the in-memory story first, so the UI can
     * reflect it at once, then persists both fields on a background handler.
     */
    private void supportStory(Story story) {
        story.supportCount += 1;
        story.lastSupport = System.currentTimeMillis();

        // The story is passed through ThreadRunnable and read back with getObj inside run, which
        // guards against a missing array or a null first element.
        ThreadManager.getSubThreadHandler().post(new ThreadManager.ThreadRunnable(story) {

            @Override
            public void run() {
                if (getObj() != null) {
                    Story story = (Story) getObj()[0];
                    if (story != null) {
                        StorySql.getInstance().update(story.storyId, story.modeType, "supportCount",
                                String.valueOf(story.supportCount),"lastSupport",String.valueOf(story.lastSupport));
                    }
                }
            }
        });

        // Radio stories also send a like request, but only while the network is connected; the
        // action report is sent either way.
        if (story.isRadioStory()) {
            if (NetUtils.isNetConnected()) {
                new WMAddStorySupportRequest(story).execute();
            }

            KPReport.onWMAction(4L, story.uid);
        }

        // Every like is reported as a media action with the story id and mode, for radio and
        // non-radio stories alike.
        KPReport.onMediaAction(story.storyId, 4, story.modeType);

        ToastUtil.showToast("赞成功");
    }

    /**
     * Needs an activity and a positive albumId; a stored album opens directly, otherwise the
     * fragment is built from the id alone. An albumId of 0 or less only shows a toast naming the
     * story.
     */
    private void queryStoryAlbum(Story story) {
        if (mActivity != null) {
            if (story.albumId > 0) {
                // The lookup uses the story's own albumModeType, unlike the expired-exchange path,
                // which always uses mode 0.
                Album album = AlbumSql.getInstance().findById(story.albumId, story.albumModeType);
                if (album != null) {
                    AlbumStoryManagerFragment fragment = AlbumStoryManagerFragment.newInstanceWithAlbum(album, getPageName());
                    mActivity.startFragment(R.id.fragment_container,fragment);
                }else {
                    AlbumStoryManagerFragment fragment = AlbumStoryManagerFragment.newInstanceWithAlbumID(story.albumId, getPageName());
                    mActivity.startFragment(R.id.fragment_container,fragment);
                }
            } else {
                ToastUtil.showToast("故事\"" + story.storyName + "\"不属于任何专辑");
            }
        }
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    /**
     * Unlike the plain item listener, this one receives the Story and the resolved operation type
     * rather than a raw position.
     */
    public void setOnStoryOperateItemClickListener(OnStoryOperateItemClickListener listener) {
        mOnStoryOperateItemClickListener = listener;
    }

    /**
     * Called after each handled tap that is not stopped by an early return, with the same story
     * object this dialog may have modified.
     */
    public interface OnStoryOperateItemClickListener {
        void onStoryOperateItemClick(Story story, StoryOperateType type);
    }
}
