/*
 * Base for list pages of WMStory items that follow WMPlayController playback. onCreate builds a
 * WMOperateDialogController with the subclass's dialog adapter and a WMStoryMenuListener that
 * routes its results to updateLocalType, deleteStory and updateSupportInfo. On resume the fragment
 * registers as WMPlayController's refresh listener and, when its playlist is active, marks the
 * playing item; onDestroyView unregisters it. Playback callbacks post their adapter updates to the
 * UI thread with runOnUiThread. The class also owns a progress dialog for queue import and a
 * Wi-Fi-only download prompt.
 */
package com.telsarel.babyting.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.WMStory;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.ui.adapter.AbsRefreshPlayingAdapter;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter.OperateDialogLS;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.WMOperateDialogController;
import com.telsarel.babyting.ui.controller.WMPlayController;
import com.telsarel.babyting.ui.view.AskInfoDialog;
import com.telsarel.babyting.ui.view.ProgressBarDialog;
import com.telsarel.babyting.utils.AppUtil;

import java.util.ArrayList;

public abstract class WMAbsStoryListFragment extends WMAbsFragment implements
        StoryPlayController.RefreshListListener {
    /**
     * Built in onCreate only when an activity is present; the dialog methods do nothing while it
     * is null.
     */
    private WMOperateDialogController operateDialogController = null;
    protected AbsRefreshPlayingAdapter adapter = null;
    /**
     * Raw list that the story handlers cast to WMStory; subclasses fill it and bind it to the
     * adapter.
     */
    protected ArrayList stories = new ArrayList();
    private ProgressBarDialog progressDialog = null;
    private AskInfoDialog wifiDialog = null;

    protected void onListLoaded() {
    }

    public void showOperateDialog(View grip, WMStory story, View v) {
        if (operateDialogController != null)
            operateDialogController.showDialog(grip, story, v);
    }

    /**
     * 刷新列表
     */
    protected abstract void refreshList(Object... args);

    /**
     * 当当前故事变换后
     * 
     * @param story
     */
    protected void onStoryChanged(WMStory story) {
    }

    public void dismissOperateDialog() {
    	if(operateDialogController != null)
    		operateDialogController.dismissDialog();
    }

    protected abstract OperateDialogViewAdapter createOperateDialogAdapter(
            OperateDialogViewAdapter.OperateDialogLS DialogListener);

    protected abstract boolean isPlayListActive();

    /**
     * Registration happens on every resume, whether or not the adapter exists, so this fragment
     * becomes the listener that gets playback callbacks.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (adapter != null && isPlayListActive()) {
            syncPlayingItem();
        }
        WMPlayController.getInstance().setRefreshListListener(this);
    }

    public void onDataUpdate(Object result) {
    }

    /**
     * The adapter is updated on the UI thread; nothing happens when there is no adapter or the
     * fragment is detached.
     */
    @Override
    public void onRefreshPlaying(final Story aNowPlaying) {
        if (adapter != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.refreshPlayingTag(aNowPlaying);
                }
            });
        }
    }

    /**
     * Only the story's id and the count are used; the matching row is updated on the UI thread.
     */
    @Override
    public void onPlayCount(final Story aStory, final long aHitCount) {
        if (adapter != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatePlayCount(aStory.storyId, aHitCount);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {
            operateDialogController = new WMOperateDialogController(
                    getActivity());
            // Closing the operate dialog redraws the list so any change the dialog made shows up.
            operateDialogController
                    .setOnDismissStateListener(() -> {
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    });
            operateDialogController
                    .setAdapter(createOperateDialogAdapter(operateDialogController));
            operateDialogController.setEventListener(new WMStoryMenuListener(this));
        }
    }

    /**
     * Counts of zero or less are ignored. Only the first row whose id matches is changed, and the
     * list is redrawn even when no row matched.
     */
    private void updatePlayCount(long id, long playCount) {
    	if(playCount > 0 && adapter != null) {
    		for(WMStory item: (ArrayList<WMStory>) stories) {
        		if(item.id == id) {
        			item.playCount = playCount;
        			break;
        		}
        	}
    		adapter.notifyDataSetChanged();
    	}
    }

    protected void syncPlayingItem() {
        // The adapter must be non-null here. Only focus client 6 (WMPlayController's) with a
        // current item marks a story; any other case clears the mark with -1.
        AudioService.ClientWraper wraper = WMPlayController.getInstance().getClientWrapper();
        if (wraper != null) {
            AudioClient client = wraper.getFocusClient();
            if (client != null && client.getType() == 6) {
                PlayItem item = client.getCurItem();
                if (item != null) {
                    adapter.setPlayingId(item.getId());
                    return;
                }
            }
        }
        adapter.setPlayingId(-1L);
    }

    /**
     * 显示导入队列的progress dialog
     */
    protected void showProgressDialog() {
        if (getActivity() == null)
            return;
        if (progressDialog == null) {
            progressDialog = new ProgressBarDialog(getActivity(),
                    R.style.dialog_tran);
            progressDialog.setProgressStyle(1);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("导入队列中···");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
        progressDialog.setProgress(0);
        progressDialog.setSecondaryProgress(0);
        progressDialog.setMax(100);
        try {
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 设置进度条更新进度
     * 
     * @param progress
     */
    protected void updateProgress(int progress) {
        // Progress is set only while the dialog is showing; with a max of 100, a value of 40 fills
        // 40 percent.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.setProgress(progress);
    }

    /**
     * 隐藏进度条
     */
    protected void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * 显示wifi下载询问框
     */
    public void showWifiDownloadDialog() {
        if (getActivity() == null)
            return;
        if (wifiDialog == null) {
            wifiDialog = new AskInfoDialog(getActivity())
                    .setInfo("仅在wifi网络下才能开始下载！")
                    .setOkButtonText("设置").setOKListener(new AskInfoDialog.AskInfoDialogListener() {
                        @Override
                        public void onOkClick(Object ex) {
                            AppUtil.showSystemDialog(getActivity());
                        }
                    }).setShowCancelButton(false);
        }
        wifiDialog.show();
    }

    public void onRefreshCompleted() {

    }

    /**
     * 故事中的localType更新了
     * 
     * @param story
     */
    protected void updateLocalType(WMStory story) {
        // indexOf matches by WMStory.equals, so the passed story may be a different object; only
        // its localType is copied onto the row already in the list.
        int position = stories.indexOf(story);
        if (position >= 0 && position < stories.size()) {
            WMStory tmp = (WMStory) stories.get(position);
            tmp.localType = story.localType;
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 故事中支持信息更新了
     * 
     * @param story
     */
    protected void updateSupportInfo(WMStory story) {
        // Same lookup as updateLocalType; the support count and last support time are copied onto
        // the listed row.
        int position = stories.indexOf(story);
        if (position >= 0 && position < stories.size()) {
            WMStory tmp = (WMStory) stories.get(position);
            tmp.supportCount = story.supportCount;
            tmp.lastSupportTime = story.lastSupportTime;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes the story the operate dialog names; the page that lists it drops it from its rows.
     */
    protected void deleteStory(WMStory story) {
    }

    /**
     * The parent runs first, which clears the player listener; then the refresh listener is
     * removed so no callback reaches a fragment without a view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WMPlayController.getInstance().setRefreshListListener(null);
    }

    /**
     * Leaving the page closes any open operate dialog.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissOperateDialog();
    }

    /**
     * Hands the operate dialog's results to the list: a delete, a queued download and a support.
     */
    private static class WMStoryMenuListener implements WMOperateDialogController.WMEventListener {
        private final WMAbsStoryListFragment fragment;

        WMStoryMenuListener(WMAbsStoryListFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Download progress reports are ignored here.
         */
        @Override
        public void onDownloadStateChanged(int state, int curNum, int max, int error) {
        }

        @Override
        public void onDownloadRequested(WMStory story) {
            fragment.updateLocalType(story);
        }

        @Override
        public void onDeleteRequested(WMStory story) {
            fragment.deleteStory(story);
        }

        @Override
        public void onEvent(Object... objects) {
        }

        /**
         * A changed story from the dialog updates support info only; the fragment's own
         * onStoryChanged hook is not called.
         */
        @Override
        public void onStoryChanged(WMStory story) {
            fragment.updateSupportInfo(story);
        }
    }
}
