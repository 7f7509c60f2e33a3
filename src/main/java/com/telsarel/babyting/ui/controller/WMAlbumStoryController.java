/*
 * Fetches an album's stories page by page and sends copies of the growing list to a listener; it
 * also queues stories for download on a worker thread. Each page response is appended to mStories.
 * A page of 20 or more stories triggers another sendRequest with the last story's id and a
 * progress callback; anything shorter ends with a completion callback. The isCancel flag makes
 * late responses and errors do nothing, and isRequesting is cleared on each path that ends paging.
 * Listeners get a new copy of the list, never mStories itself.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.wmedia.WMGetAlbumDetailsRequest;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;

import java.util.ArrayList;

/**
 * 专辑故事控制类
 */
public class WMAlbumStoryController {
    /** 要获取列表的专辑 */
    private Album mAlbum;
    /** 故事列表 */
    private ArrayList<Story> mStories = new ArrayList<Story>();
    /** 外部获取数据监听 */
    private OnGetTotalStoryListListener mOnGetTotalStoryListListener;
    /** 是否已经被取消 */
    private boolean isCancel = false;
    private boolean isRequesting = false;
    /**
     * Holds only the latest page request; each sendRequest replaces it.
     */
    private WMGetAlbumDetailsRequest mRequest;

    /**
     * 创建一个WMAlbumStoryController实例
     */
    public WMAlbumStoryController(Album album) {
        mAlbum = album;
    }

    /**
     * 异步把故事列表都添加到下载列表中来
     * 
     * @Title:addAllDownloadListAsync
     * @param stories 故事列表
     * @param asyncAddListener 异步添加监听
     * @return void 返回类型
     */
    public void addAllDownloadListAsync(ArrayList<Story> stories, AsyncAddListener asyncAddListener) {
        // Each call starts a new thread, and the listener's onComplete runs on that thread, not on
        // the UI thread.
        new AddAsyncThread(stories, asyncAddListener).start();
    }

    /**
     * 请求专辑故事列表，一页满20个时继续请求下一页
     * 
     * @Title:sendRequest
     * @param startIndex
     * @return void 返回类型
     */
    private void sendRequest(long startIndex) {
        mRequest = new WMGetAlbumDetailsRequest(mAlbum.albumId);
        mRequest.setOnResponseListener(new ResponseListener() {

            @Override
            public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                // After a cancel, errors make no callback and leave isRequesting as it was.
                if (isCancel) {
                    return;
                }
                isRequesting = false;
                if (mOnGetTotalStoryListListener != null) {
                    // On error, the stories gathered so far are delivered as complete, so a
                    // failure on a later page still keeps the earlier pages.
                    mOnGetTotalStoryListListener.onGetComplete(new ArrayList<Story>(mStories));
                }
            }

            @Override
            public void onResponse(Object... response) {
                // A null response also returns with no callback and leaves isRequesting set.
                if (isCancel || response == null) {
                    return;
                }
                // response[0] holds the last id and response[1] the page; a negative id ends
                // paging with what has been gathered.
                long lastId = (Long) response[0];
                if (lastId >= 0) {
                    ArrayList<Story> list = (ArrayList<Story>) response[1];
                    if (list == null || list.size() <= 0) {
                        isRequesting = false;
                        if (mOnGetTotalStoryListListener != null) {
                            mOnGetTotalStoryListListener.onGetComplete(new ArrayList<Story>(mStories));
                        }
                        return;
                    }
                    mStories.addAll(list);
                    // Example: pages of 20, 20 and 7 give two progress calls with 20 and 40
                    // stories, then completion with 47; for an exact multiple such as 20, paging
                    // ends on the empty page that follows.
                    if (list.size() >= 20) {
                        // The page is non-empty here, because of the check above, so the list has
                        // a last element.
                        long temp = mStories.get(mStories.size() - 1).storyId;
                        sendRequest(temp);
                        if (mOnGetTotalStoryListListener != null) {
                            mOnGetTotalStoryListListener.onGetProgress(new ArrayList<Story>(mStories));
                        }
                    } else {
                        isRequesting = false;
                        if (mOnGetTotalStoryListListener != null) {
                            mOnGetTotalStoryListListener.onGetComplete(new ArrayList<Story>(mStories));
                        }
                    }
                } else {
                    isRequesting = false;
                    if (mOnGetTotalStoryListListener != null) {
                        mOnGetTotalStoryListListener.onGetComplete(new ArrayList<Story>(mStories));
                    }
                }

            }
        });
        mRequest.execute();
    }

    /**
     * AddAsyncThread异步添加线程
     */
    public static class AddAsyncThread extends Thread {
        private ArrayList<Story> mStories = new ArrayList<Story>();
        private AsyncAddListener mListener;

        /**
         * 创建一个AddAsyncThread实例
         */
        public AddAsyncThread(ArrayList<Story> stories, AsyncAddListener l) {
            mListener = l;
            // Copies the caller's list, so later changes to it do not affect what gets downloaded.
            mStories.addAll(stories);
        }

        public void run() {
            // The count returned by StoryDownloadController is what onComplete receives.
            int iDownloadingCount = StoryDownloadController.getInstance().downloadStoryList(mStories, true);
            if (mListener != null) {
                mListener.onComplete(iDownloadingCount);
            }
        }
    }

    /**
     * OnGetTotalStoryListListener获取整个故事列表时的监听
     */
    public static interface OnGetTotalStoryListListener {
        /***
         * 获取完毕
         * 
         * @Title:onGetComplete
         * @param allStories 所有故事列表
         * @return void 返回类型
         */
        public void onGetComplete(ArrayList<Story> allStories);

        /**
         * 获取进度
         * 
         * @Title:onGetProgress
         * @param allStories 获取到目前为止所有的故事列表
         * @return void 返回类型
         */
        public void onGetProgress(ArrayList<Story> allStories);
    }

    /**
     * AsyncAddListener异步添加监听
     */
    public static interface AsyncAddListener {
        public void onProgress(int iDownloadingCount);

        public void onComplete(int iDownloadingCount);
    }
}
