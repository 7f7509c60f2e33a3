/*
 * Drives the operations menu for one story inside an Activity. showOperateDialog reloads the story
 * from the database and relabels the favourite and download items. onOperate reads the tapped
 * item's DialogIconType tag and downloads, adds to a playlist folder, toggles favourite, opens the
 * album, deletes or shares. Results go back to the screen through the optional EventListener, and
 * toasts are posted with runOnUiThread so any thread may call them. setDialogAdapter has to be
 * called before showOperateDialog, which otherwise returns without showing. The lock field guards
 * the menu, its adapter and folder insertion. The dialogs are created lazily, reused, and given a
 * fresh listener per story.
 */
package com.telsarel.babyting.ui.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Folder;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.FolderSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.net.resdownloader.StoryDownloadLimiter;
import com.telsarel.babyting.net.resdownloader.StoryDownloadLimiter.TaskStatusResult;
import com.telsarel.babyting.net.resdownloader.StoryDownloadTask;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter.DialogIconType;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter.OperateDialogLS;
import com.telsarel.babyting.ui.fragment.AlbumStoryManagerFragment;
import com.telsarel.babyting.ui.view.AskInfoDialog;
import com.telsarel.babyting.ui.view.CustomPlaylistFolderDialog;
import com.telsarel.babyting.ui.view.OperateDialog;
import com.telsarel.babyting.ui.view.ShareDialog;
import com.telsarel.babyting.ui.view.ShareDialog.Share_Type;
import com.telsarel.babyting.utils.AppUtil;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.NetUtils.NetType;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class OperateDialogController implements OperateDialogViewAdapter.OperateDialogLS {

    /**
     * Zero-length array used only as a monitor for synchronized blocks.
     */
    private byte[] lock = new byte[0];
    /** Visit path the album page reports when opened from this menu. */
    private static final String VISIT_PATH = "故事操作";
    Activity activity;
    OperateDialogViewAdapter dialogAdapter = null;
    private OperateDialog operateDialog;
    Toast toast = null;
    private AskInfoDialog cellularWarningDialog = null;
    private AskInfoDialog wifiOnlyDialog = null;
    private CustomPlaylistFolderDialog playlistFolderDialog = null;
    private ShareDialog shareDialog;


    /**
     * May be null; every call site checks before using it.
     */
    OperateDialogController.EventListener eventListener;

    public OperateDialogController(Activity context) {
        // Required because toasts, dialogs and fragments all need the Activity.
        if (context == null) {
            throw new RuntimeException("aContext为空");
        }
        activity = context;
    }

    private void showShareDialog(final Story story) {
        // A null story shows nothing.
        if (story != null) {
            // The dialog and its share targets are set up once per controller; the listener is
            // set for each story.
            if (shareDialog == null) {
                shareDialog = new ShareDialog(activity, new ShareDialog.Share_Type[]{ShareDialog.Share_Type.Share_Weixin, ShareDialog.Share_Type.Share_WxCircle, ShareDialog.Share_Type.Share_QQ,
                        ShareDialog.Share_Type.Share_QZone, ShareDialog.Share_Type.Share_Tencent, ShareDialog.Share_Type.Share_Sina, ShareDialog.Share_Type.Share_Message}, new StoryShareListener(this, story));
                shareDialog.setShareObj(R.drawable.reward_image);
            }
            // Replaced on every call so the reused dialog shares the story passed now, not the one
            // it was created for.
            shareDialog.setShareListener(new StoryShareListener(this, story));
            shareDialog.showWithAnimationBottom2Up();
        }
    }

    /**
     * Returns true whenever storage is available, even if the limiter did not accept the task;
     * false only when storage is unavailable, which is when callers skip onDownloadStory.
     */
    final boolean downloadStory(final Story story) {
        // 1.查看存储卡是否可用
        if (!FileUtils.isStorageDeviceAvailable()) {
            showToastResId(R.string.common_text_sd_card_unusable);
        }
        // 2.可用，发起下载
        else {
            // 尝试开启下载任务，成功时提示
            StoryDownloadTask downloadTask = new StoryDownloadTask(story);
            StoryDownloadLimiter.TaskStatusResult status = StoryDownloadLimiter.getInstance().addDownloadTask(downloadTask);
            // Only an accepted task marks the story as downloading (localType 2) in memory and in
            // the database and fires onAction.
            if (status == StoryDownloadLimiter.TaskStatusResult.SUCESS) {
                story.localType = 2;
                StorySql.getInstance().setStoryLocalType(story, 2);

                if (eventListener != null) {
                    eventListener.onAction(1, 0, 0, 0);
                }

                // The task stays queued; the notice only tells the user that current settings hold
                // it back.
                if (!SettingController.getInstance().canNowDownload()) {
                    showWifiOnlyDialog();
                }

                showToast("已加入\"正在下载\"队列");
            }
            return true;
        }

        return false;
    }

    private void addToFavourite(Story story) {
        // Up to 100 favourites: at a count of 99 the add succeeds, at 100 it fails and isFavour
        // stays unchanged.
        if (StorySql.getInstance().getFavouriteStoryCount() < 100) {
            story.isFavour = 1;
            story.favourTimestamp = System.currentTimeMillis();
            StorySql.getInstance().setStoryFavouriteOrNot(story, true);
            showToast("已经将故事《" + story.storyName + "》添加到喜欢列表！");

            KPReport.onMediaAction(story.storyId, 4);
        } else {
            showToast("我喜欢列表的上限为100个！添加失败！");
        }
    }

    private void removeFromFavourite(Story story) {
        story.isFavour = 0;
        story.favourTimestamp = 0;
        StorySql.getInstance().setStoryFavouriteOrNot(story, false);
        showToast("已经将故事《" + story.storyName + "》从喜欢列表移除！");

        KPReport.onMediaAction(story.storyId, 5);
    }

    /**
     * Does nothing without an event listener, since the album page can only be shown through it.
     */
    private void showAlbumOfStory(Story story) {
        if (eventListener != null) {
            if (story.albumId > 0) {
                // With ageId 0 the page is opened by story id; otherwise it gets the stored Album,
                // or one built from the story's album fields if the database has none.
                if (story.ageId == 0) {
                    AlbumStoryManagerFragment f = AlbumStoryManagerFragment.newInstanceWithStoryId(story.storyId, VISIT_PATH);
                    eventListener.onShowFragment(f);
                } else {
                    Album album = AlbumSql.getInstance().findById(story.albumId, story.albumModeType);
                    // 数据库中没有该专辑时，使用故事的专辑字段
                    if (album == null) {
                        album = new Album();
                        album.albumId = story.albumId;
                        album.albumName = story.storyAlbum;
                        album.storyType = story.storyType;
                    }
                    AlbumStoryManagerFragment f = AlbumStoryManagerFragment.newInstanceWithAlbum(album, VISIT_PATH);
                    eventListener.onShowFragment(f);
                }

            } else {
                showToast("故事\"" + story.storyName + "\"不属于任何专辑");
            }
        }
    }

    public void dismissOperateDialog() {
        synchronized (lock) {
            // Calling it again after the menu is closed does nothing.
            if (operateDialog != null && operateDialog.isShowing()) {
                operateDialog.dismiss();
            }
        }
    }

    public final void showToastResId(final int resId) {
        final Activity context = activity;
        // Posted to the UI thread so background callers can show toasts.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showOperateDialog(View positionView, Story story, View parentView) {

        synchronized (lock) {

            // The menu is built once from the adapter current at that moment and reused
            // afterwards.
            if (operateDialog == null) {
                if (dialogAdapter == null) {
                    return;
                }

                operateDialog = new OperateDialog(dialogAdapter, activity);
                operateDialog.setOnDismissListener(new OperateDialogDismissListener(this));
            }

            // Flags such as isFavour and localType come from the database row, but the caller's
            // album fields and ageId override it. If the row is missing, the caller's story is
            // shown and the item labels keep their previous values.
            Story s_story = StorySql.getInstance().findStoryById(story.storyId);
            if (s_story != null) {
                s_story.albumId = story.albumId;
                s_story.storyAlbum = story.storyAlbum;
                s_story.albumOrder = story.albumOrder;
                s_story.ageId = story.ageId;
                story = s_story;
                // 处理我喜欢的图标与文本
                String text = "喜欢";

                if (story.isFavour == 1) {
                    text = "取消喜欢";
                }
                dialogAdapter.updateItemByType(OperateDialogViewAdapter.DialogIconType.FAVORITE_ICON, text, true);

                // 处理下载的图标与文本
                text = "下载";
                boolean downloadeOrExist = true;
                // Downloaded or downloading stories (localType 1 or 2) get the "已下载" label and
                // false as the item's flag; all others get "下载" and true.
                if (story.localType == 1 || story.localType == 2) {
                    text = "已下载";
                    downloadeOrExist = false;
                }

                dialogAdapter.updateItemByType(OperateDialogViewAdapter.DialogIconType.DOWNLOADOREXEST_ICON, text, downloadeOrExist);
                // The share item is hidden whenever the story was found in the database.
                dialogAdapter.setIconVisibility(OperateDialogViewAdapter.DialogIconType.SHARE_ICON, View.GONE);
            }

            OperateDialog.showOperateDialog(positionView, story, operateDialog, dialogAdapter, story.storyName);
        }
    }

    // 操作窗口及其回调
    @Override
    public void onOperate(View operateView, Object o) {
        // Closed first so every action runs with the menu gone; the dismiss calls in the cases
        // below then do nothing.
        dismissOperateDialog();

        final Story story = (Story) o;
        OperateDialogViewAdapter.DialogIconType type = (OperateDialogViewAdapter.DialogIconType) operateView.getTag();

        switch (type) {
            case DOWNLOADOREXEST_ICON:
                //【联网状态提示】
                NetUtils.NetType netType = NetUtils.getNetType();
                // The mobile-data warning appears only when the "key_3g" preference is false, the
                // setting does not ignore the notice, and the network is 2G or 3G; otherwise the
                // download starts at once.
                if (!SharedPreferencesUtil.getBoolean("key_3g", false) && !SettingController.getInstance().isIgnorNetTypeNotice() &&
                        (netType == NetUtils.NetType.NET_2G || netType == NetUtils.NetType.NET_3G)) {
                    if (cellularWarningDialog == null) {
                        cellularWarningDialog = new AskInfoDialog(activity);
                        cellularWarningDialog.setInfo("当前处于2G/3G网络，继续下载将消耗流量。").setOkButtonText("继续").setCancelButtonText("取消");
                    }

                    // The listener is replaced each time so the reused dialog downloads the
                    // current story.
                    cellularWarningDialog.setOKListener(new MobileDownloadConfirmListener(this, story));
                    cellularWarningDialog.show();
                } else {
                    // Stories already downloaded or downloading (localType 1 or 2) are not queued
                    // again.
                    if (story.localType != 1 && story.localType != 2) {
                        if (downloadStory(story) && eventListener != null) {
                            eventListener.onDownloadStory(story);
                        }
                    }
                }

                dismissOperateDialog();
                break;
            case ADDTO_ICON:
                // 弹出自定义播单选择框
                ArrayList<Story> stories = new ArrayList<Story>();
                stories.add(story);
                // An empty folder name makes addStoriesToFolder show the folder picker.
                addStoriesToFolder(stories, "");

                dismissOperateDialog();
                break;
            case FAVORITE_ICON:
                if (story.isFavour == 1) {
                    removeFromFavourite(story);
                    if (eventListener != null) {
                        eventListener.onFavourChanged(story, false);
                    }
                } else {
                    addToFavourite(story);
                    // Checked again because addToFavourite leaves isFavour unchanged when the list
                    // is full, and then no change is reported.
                    if (story.isFavour == 1 && eventListener != null) {
                        eventListener.onFavourChanged(story, true);
                    }
                }
                break;
            case SHOWALBUM_ICON:
                showAlbumOfStory(story);
                dismissOperateDialog();
                break;
            case DELETE_ICON:
                if (eventListener != null) {
                    eventListener.onDeleteStory(story);
                }
                dismissOperateDialog();
                break;
            case SHARE_ICON:
                showShareDialog(story);
                break;
        }
    }

    public void setDialogAdapter(OperateDialogViewAdapter a) {
        synchronized (lock) {
            dialogAdapter = a;
        }
    }

    public void setEventListener(OperateDialogController.EventListener l) {
        eventListener = l;
    }

    public final void showToast(final String s) {
        final Activity context = activity;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Two paths: a null or empty folderName opens a picker listing audio or video folders, chosen
     * by the first story's isAudio. A name finds or creates that folder and inserts the stories in
     * one transaction. The event listener is told afterwards unless an early return happens.
     */
    public void addStoriesToFolder(ArrayList stories, String folderName) {
        synchronized (lock) {
            if (stories == null || stories.size() == 0) {
                showToast("收藏失败!");
                return;
            }

            if (folderName == null || "".equals(folderName)) {
                // 此时弹出选择对话框
                FavorController.getInstance().getAllFavorListFolders();
                ArrayList folders = null;

                if (stories.size() > 0 && !((Story) stories.get(0)).isAudio()) {
                    folders = CustomPlaylistController.getInstance().getVideoPlaylistFolders();
                } else {
                    folders = CustomPlaylistController.getInstance().getAudioPlaylistFolders();
                }

                if (folders == null) {
                    folders = new ArrayList<Folder>();
                }

                if (playlistFolderDialog == null) {
                    playlistFolderDialog = new CustomPlaylistFolderDialog(this.activity, folders, stories);
                } else {
                    playlistFolderDialog.updateData(stories, folders);
                }
                playlistFolderDialog.show();
            } else {
                // Copied into a typed list for the loop below.
                ArrayList<Story> dialogStory = new ArrayList<Story>(stories);
                int insertedCount = 0;

                Folder f = FolderSql.getInstance().findFolderByName(folderName);
                if (dialogStory.size() <= 0) {
                    showToast("添加失败，请重试");
                    return;
                }
                // Only the first story's type is used, both for a new folder and for the check
                // against an existing one.
                int storyType = dialogStory.get(0).storyType;

                if (f == null) // 文件夹不存在时新建
                {
                    f = new Folder();
                    f.folderName = folderName;
                    f.contentCount = 0;
                    f.folderType = 5;
                    f.storyType = storyType;

                    // The folder is inserted before the transaction starts, so it is kept even
                    // when the insert below is rolled back.
                    f.folderId = (int) FolderSql.getInstance().insert(f);
                } else if (f.storyType != storyType) {
                    // Returns before onAddToFolder, so the listener is not told about a type
                    // mismatch.
                    showToast("当前的列表是" + (f.isAudio() ? "音频列表无法添加" : "视频列表无法添加"));
                    return;
                }

                // 逐个添加故事到文件夹
                EntityManager tf = EntityManager.getInstance();

                tf.getWriter().beginTransaction();
                try {
                    // Only folders of type 5 receive stories; for any other type insertedCount
                    // stays 0, which gives the "你已收藏过" toast and no commit.
                    if (f.folderType == 5) {
                        for (Story story : dialogStory) {
                            // 添加关联
                            if (FolderSql.getInstance().insertStoryToFolder(story, f.folderId, System.currentTimeMillis())) {
                                ++insertedCount;
                                KPReport.onMediaAction(story.storyId, 6);
                            }
                        }
                    }

                    if (insertedCount == 0) {
                        showToast("你已收藏过");
                    } else {
                        showToast("已添加到\"自定义列表\"");
                        tf.getWriter().setTransactionSuccessful();
                    }
                } catch (Exception e) {
                    KPLog.w(e);
                } finally {
                    tf.getWriter().endTransaction();
                }
            }

            if (eventListener != null) {
                eventListener.onAddToFolder(stories);
            }
        }
    }

    public void showWifiOnlyDialog() {
        // Built once; its only button opens the system settings through WifiOnlySettingListener.
        if (wifiOnlyDialog == null) {
            wifiOnlyDialog = new AskInfoDialog(activity).setInfo("仅在wifi网络下才能开始下载！").setOkButtonText("设置").setOKListener(new WifiOnlySettingListener(this)).setShowCancelButton(false);
        }
        wifiOnlyDialog.show();
    }

    /**
     * Hands the story to the app's story share (ShareController.shareStory), which offers its own
     * targets.
     */
    private static class StoryShareListener implements ShareDialog.OnShareClickListener {
        private final OperateDialogController controller;
        private final Story story;

        StoryShareListener(OperateDialogController controller, Story story) {
            this.controller = controller;
            this.story = story;
        }

        @Override
        public void onShareClick(ShareDialog.Share_Type aShareType, Object obj) {
            // The share type chosen in the dialog is ignored; every target goes to the same
            // shareStory call.
            ShareController.shareStory(story, controller.activity);
        }
    }

    /**
     * Tells the event listener that the menu closed, with the dialog as argument.
     */
    private static class OperateDialogDismissListener implements DialogInterface.OnDismissListener {
        private final OperateDialogController controller;

        OperateDialogDismissListener(OperateDialogController controller) {
            this.controller = controller;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (controller.eventListener != null) {
                controller.eventListener.onEvent(dialog);
            }
        }
    }

    /**
     * Downloads the story after the user accepted the mobile-data warning, as onOperate does on
     * other networks.
     */
    private static class MobileDownloadConfirmListener implements AskInfoDialog.AskInfoDialogListener {
        private final OperateDialogController controller;
        private final Story story;

        MobileDownloadConfirmListener(OperateDialogController controller, Story story) {
            this.controller = controller;
            this.story = story;
        }

        @Override
        public void onOkClick(Object obj) {
            // Checked again at confirmation time, since the story's state may have changed while
            // the warning was open.
            if (story.localType != 1 && story.localType != 2) {
                if (controller.downloadStory(story) && controller.eventListener != null) {
                    controller.eventListener.onDownloadStory(story);
                }
            }
        }
    }

    /**
     * "设置" of the wifi-only notice: opens the system's network settings.
     */
    private static class WifiOnlySettingListener implements AskInfoDialog.AskInfoDialogListener {
        private final OperateDialogController controller;

        WifiOnlySettingListener(OperateDialogController controller) {
            this.controller = controller;
        }

        @Override
        public void onOkClick(Object obj) {
            AppUtil.showSystemDialog(controller.activity);
        }
    }

/**
 * Callbacks to the screen hosting the menu; all are optional since the controller checks for a
 * null listener.
 */
public interface EventListener {
    public void onAddToFolder(ArrayList stories);

    public void onDeleteStory(Story story);

    public void onDownloadStory(Story story);

    public void onShowFragment(Fragment f);

    public void onEvent(Object... args);

    public void onFavourChanged(Story story, boolean action);

    public void onAction(int act, int statusId, int actId, int accId);
}
}
