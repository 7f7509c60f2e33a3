/*
 * Fetches the rest of an album's stories page by page, and can hand a story list to the downloader
 * on a background thread. sendRequestToGetTotalStoryList seeds mStories with what the caller
 * already has. sendRequest then asks for the page after the last story and appends each response.
 * It chains further requests until the count reaches the total, a page comes back empty, or an
 * error arrives. onGetProgress fires each time another page is requested and onGetComplete fires
 * once at the end. isRequesting blocks overlapping runs, and isCancel makes late responses do
 * nothing.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.story.RequestGetAlbumStorys;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;
import com.telsarel.babyting.ui.common.CargoPoint;

import java.util.ArrayList;

/**
 * 获取专辑下的全部故事列表
 * 
 */
public class AlbumStoryController {
    private Album mAlbum; // 专辑
    private CargoPoint mPoint = null;
    private RequestGetAlbumStorys mRequest; // 获取专辑故事请求
    private OnGetTotalStoryListListener mOnGetTotalStoryListListener; // 回调函数
    private ArrayList<Story> mStories = new ArrayList<Story>(); // 获取到的故事列表
    private boolean isCancel = false; //是否取消获取
    private boolean isRequesting = false; //是否在获取中
    /**
     * Target count for the run; it starts as the caller's total and is replaced by any positive
     * total the server reports.
     */
    private int mTotalSize; //专辑下故事总数 
    
    public AlbumStoryController(Album album, CargoPoint point) {
        this.mAlbum = album;
        mPoint = point;
    }
    
    /**
     * 下载故事
     */
    public interface AsyncAddListener {
        public void onProgress(int downLoadindCount);
        public void onComplete(int downLoadingCount);
    }
    
    /**
     * 下载故事-Task
     */
    private class AddAsyncThread extends Thread {
        private ArrayList<Story> mStories = new ArrayList<Story>();
        private AsyncAddListener mListener;
        
        public AddAsyncThread(ArrayList<Story> stories, AsyncAddListener listener) {
            mListener = listener;
            mStories.addAll(stories);
        }
        
        public void run() {
            int iDownloadingCount = StoryDownloadController.getInstance().downloadStoryList(mStories, true);
            if(mListener != null) {
                mListener.onComplete(iDownloadingCount);
            }
        }
    }
    
    public void addAllDownloadListAsync(ArrayList<Story> stories, AsyncAddListener listener) {
        AddAsyncThread thread = new AddAsyncThread(stories, listener);
        thread.start();
    }
    
    /**
     * 获取专辑下所有故事
     */
    public void sendRequestToGetTotalStoryList(ArrayList<Story> stories, int totalSize, OnGetTotalStoryListListener listener) {
        // Returns with no callback for a non-positive total, a null or empty list, or while a run
        // is in progress.
        if(totalSize <= 0 || stories == null || stories.size() == 0 || isRequesting == true) {
            return;
        }
    	isRequesting = true;
        isCancel = false;
        mTotalSize = totalSize;
        mOnGetTotalStoryListListener = listener;
      //复制列表  
        ArrayList<Story> tempStories = new ArrayList<Story>(stories);
        mStories.clear();
        mStories.addAll(tempStories);
        int size = mStories.size();
        // Example: with a total of 50 and 20 stories given, this sends a request after story 20
        // and reports progress with 20. Pages of 20 and then 10 bring the list to 40, which sends
        // another request, and then to 50. Since 50 is not below 50, onGetComplete gets all 50. A
        // list that already holds the total completes at once.
        if (size < totalSize) {
            Story lastStory = mStories.get(size - 1);
            sendRequest(lastStory.storyId, lastStory.modeType);
            if(mOnGetTotalStoryListListener != null) {
                mOnGetTotalStoryListListener.onGetProgress(tempStories, mTotalSize);    
            }
        } else {
        	isRequesting = false;
            if(mOnGetTotalStoryListListener != null) {
                mOnGetTotalStoryListListener.onGetComplete(tempStories);
            }
        }
    }
    
    private void sendRequest(long lastId, int lastModeType) {
        // The last story's id and modeType act as the cursor for the next page.
        mRequest = new RequestGetAlbumStorys(mAlbum.albumId, mAlbum.albumName, lastId, lastModeType);
        mRequest.setCargoPoint(mPoint);
        mRequest.setPayStatus(true);
        mRequest.setIsMoney(mAlbum.isMoney());
        mRequest.setOnResponseListener(new ResponseListener() {
            @Override
            public void onResponse(Object... response) {
            	if(isCancel) {
            		return;
            	}
                // Expects the page list at index 0 and the server's total as an Integer at index
                // 1. A response of any other shape, or an empty page, ends the run with whatever
                // has been gathered.
                if (response != null && response.length > 1 && (response[0] instanceof ArrayList<?>)) {
                    ArrayList<Story> storys = (ArrayList<Story>) response[0];
                    int totalCount = (Integer) response[1];
                    if(totalCount > 0) {
                        mTotalSize = totalCount;
                        mAlbum.storyCount = mTotalSize;
                    }
                    if (storys != null && storys.size() > 0) {
                        mStories.addAll(storys);
                        int size = mStories.size();
                        if (size < mTotalSize) {
                            Story lastStory = mStories.get(size - 1);
                            sendRequest(lastStory.storyId, lastStory.modeType);
                            if(mOnGetTotalStoryListListener != null) {
                                // Callers receive copies, so mStories keeps growing without
                                // changing lists already handed out.
                                mOnGetTotalStoryListListener.onGetProgress(new ArrayList<Story>(mStories), mTotalSize);    
                            }
                            return;
                        } 
                    } 
                }
                isRequesting = false;
                if(mOnGetTotalStoryListListener != null) {
                    mOnGetTotalStoryListListener.onGetComplete(new ArrayList<Story>(mStories));
                }
            }

			@Override
			public void onResponseError(int code, String msg,
					Object errorResponseData) {
				// After cancellation the error is dropped and no completion is reported.
				if(isCancel) {
            		return;
            	}
				 isRequesting = false;
	             if(mOnGetTotalStoryListListener != null) {
	                 mOnGetTotalStoryListListener.onGetComplete(new ArrayList<Story>(mStories));
	             }
			}
            
        });
        mRequest.excuteAsync();
    }
    
    /**
     * 取消获取故事列表
     */
    public void cancelGetTotalStoryListRequest() {
    	// Setting the flag before cancelling makes any response that still arrives return early.
    	// The next sendRequestToGetTotalStoryList clears it again.
    	isCancel = true;
        if(mRequest != null) {
            mRequest.cancelRequest();
        }
        isRequesting = false;
    }

    /**
     * 获取故事列表回调
     */
    public interface OnGetTotalStoryListListener {
        /**
         * 故事列表获取中回调
         * @param stories 
         * @param totalSize 故事总数
         */
        public void onGetProgress(ArrayList<Story> stories, int totalSize);
        /**
         * 故事列表获取完成回调
         * @param stories
         */
        public void onGetComplete(ArrayList<Story> stories);
    }
}
