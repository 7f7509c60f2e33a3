/*
 * Runs bulk actions on stories the user has selected: removing downloads, favourites, folder
 * entries or play history, queuing downloads, and adding favourites. The batch type fixed at
 * construction decides what delete means. Deletes, and downloads on mobile data, first ask for
 * confirmation. They then run on an AsyncTask that reports percentage progress to a shared
 * horizontal progress dialog, calls the listener when done and dismisses the dialog. Only one task
 * is kept at a time, and the public entry points do nothing while the progress dialog is showing.
 */
package com.telsarel.babyting.ui.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Folder;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.ProgressBarDialog;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 故事批量操作管理器
 */
public class BatchOperateController
{
    
    /**
     * doDeleteStories switches on these batch types. Any other value deletes nothing but still
     * reports the list through onDeleteSuccess.
     */
    public final static int BATCH_LOCAL_STORY = 1;
    public final static int BATCH_FAVOR_STORY = 2;
    public final static int BATCH_HISTORY_STORY = 3;
    public final static int BATCH_FOLDER_STORY = 4;
    
    private int mBatchType;
    
    /**
     * May be null, as with the two-argument constructor; callbacks are then skipped.
     */
    private OnBatchOperateListener mListener;
    
    /**
     * Progress is published after every fifth processed story rather than after each one.
     */
    private final static int REFRESH_PROGRESS_INTERVAL = 5;
    
    /**
     * The single current batch task; starting a new delete or download cancels it first.
     */
    private AsyncTask<ArrayList<Story>, Integer, ArrayList<Story>> mTask;
    
    private Activity mActivity;
    
    /**
     * Created lazily and reused across batches; whether it is showing is what blocks new batches.
     */
    private ProgressBarDialog mPrgressDialog = null;
    private BTAlertDialog mAlertDialog = null;
    
    /**
     * onDeleteSuccess and onDownloadSuccess are called from onPostExecute, so they run on the UI
     * thread.
     */
    public interface OnBatchOperateListener
    {
        /**
         * 删除成功回调
         * 
         * @param aDeleteStories
         *            成功删除的故事列表
         */
        void onDeleteSuccess(ArrayList<Story> aDeleteStories);
        
        /**
         * 下载任务提交完成回调
         * 
         * @param aDownloadStories
         *            已提交下载的故事列表
         */
        void onDownloadSuccess(ArrayList<Story> aDownloadStories);
        
        /**
         * 添加收藏成功回调
         */
        void onAddSuccess();
    }
    
    public BatchOperateController(Activity aContext, int aBatchType)
    {
        mActivity = aContext;
        mBatchType = aBatchType;
    }
    
    public BatchOperateController(Activity aContext, int aBatchType,
            OnBatchOperateListener aListener)
    {
        mActivity = aContext;
        mBatchType = aBatchType;
        mListener = aListener;
    }
    
    public void setOnBatchOperateListener(OnBatchOperateListener aListener)
    {
        mListener = aListener;
    }
    
    /**
     * Builds the confirm dialog once, with a cancel button that only closes it. Each caller
     * replaces its title and positive action before showing it.
     */
    private void initAlertDialog()
    {
        if (mAlertDialog == null)
        {
            mAlertDialog = new BTAlertDialog(mActivity);
            mAlertDialog.setNegativeButton("取消", null);
        }
    }
    
    /**
     * 批量删除故事
     * 
     * @param deleteStories
     *            待删除故事列表
     */
    public void deleteStories(final ArrayList<Story> deleteStories,
            final Object... deleteParams)
    {
        // Ignored while a batch is running or when the list is null or empty. Otherwise nothing is
        // deleted until the user presses the positive button.
        if (mPrgressDialog == null || !mPrgressDialog.isShowing())
        {
            if (deleteStories != null && deleteStories.size() > 0)
            {
                initAlertDialog();
                mAlertDialog.setTitle("确定要删除这" + deleteStories.size() + "个故事？");
                mAlertDialog.setPositiveButton("继续", new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        doDeleteStories(deleteStories, deleteParams);
                    }
                });
                
                mAlertDialog.show();
            }
        }
    }
    
    /**
     * deleteParams are read only for folder batches, where the first entry must be the target
     * Folder.
     */
    private void doDeleteStories(final ArrayList<Story> deleteStories,
            final Object... deleteParams)
    {
        // Once the old task is cancelled, AsyncTask does not run its onPostExecute, so its
        // listener callback does not fire.
        if (mTask != null)
        {
            mTask.cancel(true);
            mTask = null;
        }
        
        mTask = new AsyncTask<ArrayList<Story>, Integer, ArrayList<Story>>()
        {
            
            @Override
            protected void onPreExecute()
            {
                
                showProgressDialog("正在删除···");
                setProgressDialog(0);
            }
            
            @Override
            protected ArrayList<Story> doInBackground(
                    ArrayList<Story>... params)
            {
                
                ArrayList<Story> deleteStories = params[0];
                switch (mBatchType)
                {
                    case BATCH_LOCAL_STORY:
                        // Finds the story the player currently holds, so the loop does not delete
                        // it while it is still playing.
                        AudioClient iClient = StoryPlayController.getInstance()
                                .getClient();
                        long iStoryID = -1;
                        if (iClient != null && iClient.getCurItem() != null)
                        {
                            iStoryID = ((Story) iClient.getCurItem()).storyId;
                        }
                        
                        Story iUnDeleteStory = null;
                        // indexOf matches by Story.equals; a matching entry in the player's own
                        // list is also marked as not downloaded.
                        ArrayList<Story> iList = StoryPlayController
                                .getInstance().getListLogic().getStoryList();
                        // Example: with 12 stories and none playing, progress is published at
                        // count 5 (41%) and 10 (83%), and onPostExecute then sets 100. The playing
                        // story is skipped without being counted.
                        int total = deleteStories.size();
                        int count = 0;
                        for (Story story : deleteStories)
                        {
                            if (iStoryID == story.storyId)
                            {
                                iUnDeleteStory = story;
                                continue;
                            }
                            ++count;
                            FileUtils.deleteDownloadStoryFile(story);
                            story.localType = 0;
                            StorySql.getInstance().setStoryLocalType(story,
                                    0);
                            
                            int index = iList.indexOf(story);
                            if (index > -1)
                            {
                                iList.get(index).localType = 0;
                            }
                            if (count % REFRESH_PROGRESS_INTERVAL == 0)
                            {
                                int progress = (int) (count * 100f / total);
                                this.publishProgress(progress);
                            }
                        }
                        
                        // The playing story is handled last: nextIfPlaying tells the player to
                        // move on before the story's file and local flag are cleared.
                        if (iUnDeleteStory != null)
                        {
                            StoryPlayController.getInstance().getListLogic()
                                    .nextIfPlaying(iUnDeleteStory);
                            FileUtils.deleteDownloadStoryFile(iUnDeleteStory);
                            iUnDeleteStory.localType = 0;
                            StorySql.getInstance().setStoryLocalType(
                                    iUnDeleteStory,
                                    0);
                        }
                        break;
                    case BATCH_FAVOR_STORY:
                        FavorController.getInstance().removeFavorStoryList(
                                deleteStories);
                        break;
                    case BATCH_FOLDER_STORY:
                        // Without a Folder as the first parameter nothing is removed, yet the list
                        // is still reported as deleted.
                        if (deleteParams != null && deleteParams.length > 0
                                && deleteParams[0] instanceof Folder)
                        {
                            Folder folder = (Folder) deleteParams[0];
                            FavorController.getInstance()
                                    .removeStoryListFromFavorList(
                                            deleteStories,
                                            folder);
                        }
                        break;
                    case BATCH_HISTORY_STORY:
                        // Reuses the counters declared in the local case; history records are
                        // removed one at a time with the same progress steps.
                        total = deleteStories.size();
                        count = 0;
                        for (Story story : deleteStories)
                        {
                            ++count;
                            StoryPlayHistoryController.getInstance()
                                    .deleteHistoryRecord(story);
                            if (count % REFRESH_PROGRESS_INTERVAL == 0)
                            {
                                int progress = (int) (count * 100f / total);
                                this.publishProgress(progress);
                            }
                        }
                        break;
                    default:
                        break;
                }
                
                // The input list is returned unchanged for every batch type, so the listener gets
                // the full selection.
                return deleteStories;
            }
            
            @Override
            protected void onProgressUpdate(Integer... values)
            {
                
                setProgressDialog(values[0]);
            }
            
            @Override
            protected void onPostExecute(ArrayList<Story> result)
            {
                
                // Forces 100%, because the last published step is usually below it.
                setProgressDialog(100);
                if (mListener != null)
                {
                    mListener.onDeleteSuccess(result);
                }
                
                dismissProgressDialog();
            }
        };
        
        mTask.execute(deleteStories);
    }
    
    /**
     * 批量下载故事
     * 
     * @param downloadStories
     *            待下载故事列表
     */
    public void downloadStories(final ArrayList<Story> downloadStories)
    {
        if (mPrgressDialog == null || !mPrgressDialog.isShowing())
        {
            if (downloadStories != null && downloadStories.size() > 0)
            {
                // The warning appears only on 2G/3G/4G when neither the key_3g preference nor the
                // ignore flag is set; otherwise the download starts at once.
                NetUtils.NetType iNetType = NetUtils.getNetType();
                // 可以提示
                if (!SharedPreferencesUtil.getBoolean("key_3g", false)
                        && !SettingController.getInstance()
                                .isIgnorNetTypeNotice()
                        && (iNetType == NetUtils.NetType.NET_2G
                                || iNetType == NetUtils.NetType.NET_3G || iNetType == NetUtils.NetType.NET_4G))
                {
                    initAlertDialog();
                    mAlertDialog.setTitle("当前处于2G/3G/4G网络，继续下载将消耗流量。");
                    mAlertDialog.setPositiveButton("继续",
                            new View.OnClickListener()
                            {
                                
                                @Override
                                public void onClick(View v)
                                {
                                    doDownloadStories(downloadStories);
                                    // After one confirmation the notice is marked as ignored, so
                                    // later batches on mobile data start without asking.
                                    SettingController.getInstance()
                                            .ignorNetTypeNotice();
                                }
                            });
                    mAlertDialog.show();
                }
                else
                {
                    doDownloadStories(downloadStories);
                }
                
            }
        }
    }
    
    private void doDownloadStories(final ArrayList<Story> downloadStories)
    {
        if (mTask != null)
        {
            mTask.cancel(true);
            mTask = null;
        }
        
        mTask = new AsyncTask<ArrayList<Story>, Integer, ArrayList<Story>>()
        {
            @Override
            protected void onPreExecute()
            {
                showProgressDialog("导入队列中···");
                setProgressDialog(0);
            }
            
            @Override
            protected void onProgressUpdate(Integer... values)
            {
                setProgressDialog(values[0]);
            }
            
            @Override
            protected ArrayList<Story> doInBackground(
                    ArrayList<Story>... params)
            {
                ArrayList<Story> downloadList = params[0];
                int total = downloadList.size();
                int count = 0;
                // Each story is handed to StoryDownloadController in order. onDownloadSuccess
                // fires after all of them have been submitted, not when they finish downloading.
                for (int i = 0; i < total; i++)
                {
                    Story story = downloadList.get(i);
                    // 调用任务
                    StoryDownloadController.getInstance().downloadStory(story);
                    ++count;
                    // 通知进度更新
                    if (count % REFRESH_PROGRESS_INTERVAL == 0)
                    {
                        int progress = (int) (count * 100f / total);
                        this.publishProgress(progress);
                    }
                }
                
                return downloadList;
            }
            
            @Override
            protected void onPostExecute(ArrayList<Story> result)
            {
                setProgressDialog(100);
                if (mListener != null)
                {
                    mListener.onDownloadSuccess(result);
                }
                dismissProgressDialog();
            }
        };
        
        mTask.execute(downloadStories);
    }
    
    public void addStories(ArrayList<Story> addStories)
    {
        // Goes straight to FavorController, with no confirmation, no progress dialog and no
        // listener call here.
        if (mPrgressDialog == null || !mPrgressDialog.isShowing())
        {
            FavorController.getInstance().addStoryList2FavorList(mActivity,
                    addStories);
        }
    }
    
    /**
     * The dialog is built once and cannot be cancelled by the user mid-batch. Each call resets it
     * to 0 of 100 and sets the new message.
     */
    private void showProgressDialog(String message)
    {
        if (mPrgressDialog == null)
        {
            mPrgressDialog = new ProgressBarDialog(mActivity, R.style.dialog);
            mPrgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mPrgressDialog.setIndeterminate(false);
            mPrgressDialog.setMessage(message);
            mPrgressDialog.setCancelable(false);
            mPrgressDialog.setCanceledOnTouchOutside(false);
        }
        
        mPrgressDialog.setProgress(0);
        mPrgressDialog.setSecondaryProgress(0);
        mPrgressDialog.setMax(100);
        mPrgressDialog.setMessage(message);
        
        // An exception from show is caught and dropped, so the task still runs; progress updates
        // then do nothing because the dialog is not showing.
        try
        {
            mPrgressDialog.show();
        }
        catch (Exception e)
        {
            
        }
    }
    
    private void dismissProgressDialog()
    {
        if (mPrgressDialog != null && mPrgressDialog.isShowing())
        {
            mPrgressDialog.dismiss();
        }
    }
    
    /**
     * Updates are skipped while the dialog is hidden.
     */
    private void setProgressDialog(int value)
    {
        if (mPrgressDialog != null && mPrgressDialog.isShowing())
        {
            mPrgressDialog.setProgress(value);
        }
    }
    
}
