/*
 * Pages through a home entry's story list from the server, continuing after the last story the
 * caller already has, and can also hand a batch of stories to the download controller on a
 * background thread. A load starts with sendRequestToGetTotalStoryList, which seeds mStories and
 * sends the first request. Each response appends to mStories and then either requests again from
 * the new last story, reporting progress, or ends the load, reporting completion. isRequesting
 * blocks a second load while one runs, and isCancel, set by cancelGetTotalStoryListRequest, makes
 * late responses do nothing. Every callback receives a fresh copy of mStories.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.story.RequestGetHomeMore;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;

import java.util.ArrayList;

/**
 * 获取首页条目故事的工具
 */
public class HomeStoryController {
	// 存放故事的集合
	private ArrayList<Story> mStories = new ArrayList<Story>();
	
	// 发送读取所有故事请求
	private RequestGetHomeMore mRequest;
	
	// 读取所有专辑故事的回调接口
	private OnGetTotalStoryListListener mOnGetTotalStoryListListener;
	
	// 首页ID
	private long mHomeId;
	
	/**
	 * @param aHomeId 主页条目ID
	 */
	public HomeStoryController(long aHomeId) {
		mHomeId = aHomeId;
	}

	/**
	 * Copies the given list in the constructor, so later changes to the caller's list do not
	 * affect the batch. onComplete is called on this worker thread with the count that
	 * downloadStoryList returns.
	 */
	private class AddAsyncThread extends Thread {
		private AsyncAddListener mListener;
		private ArrayList<Story> mStories = new ArrayList<Story>();
		/**
		 * @param pListener 可为null
		 */
		public AddAsyncThread(ArrayList<Story> pList, AsyncAddListener pListener) {
			mListener = pListener;
			mStories.addAll(pList);
		}
		@Override
		public void run() {
			int iDownloadingCount = StoryDownloadController.getInstance().downloadStoryList(mStories, true);
			if (mListener != null) {
				mListener.onComplete(iDownloadingCount);
			}
		}
	}
	
	/**
	 * 异步把一系列Story加入到下载列表中<br/>
	 */
	public void addAllDownloadListAsync(ArrayList<Story> stories, AsyncAddListener aListener) {
		new AddAsyncThread(stories, aListener).start();
	}
	
	/***
	 * 读取所有专辑故事回调接口
	 */
	public interface OnGetTotalStoryListListener {
		public void onGetProgress(ArrayList<Story> aList);
		public void onGetComplete(ArrayList<Story> aList);
	}
	
	/**
	 * 异步加载回调
	 */
	public interface AsyncAddListener {
		/**
		 * @param iCanDownloadCnt 加入下载的故事个数
		 */
		public void onComplete(int iCanDownloadCnt);
		/**
		 * @param iAddedCnt 已经加入下载队列完成的个数
		 */
		public void onProgress(int iAddedCnt);
	}
	
	private boolean isCancel = false; // 是否取消读取专辑故事
	private boolean isRequesting = false; // 是否正在请求
	/***
	 * 发送读取所有专辑故事请求
	 * @param aList 已获取的专辑故事，从最后一首开始继续读取
	 * @param listener 回调接口
	 */
	public void sendRequestToGetTotalStoryList(ArrayList<Story> aList, OnGetTotalStoryListListener listener){
		// A null or empty list gives no cursor to continue from, so the call returns without any
		// callback. It also returns silently while a load is already running.
		if(aList == null || aList.size() == 0 || isRequesting){
			return;
		}
		
		isRequesting = true;
		isCancel = false;		
		mOnGetTotalStoryListListener = listener;
		
		ArrayList<Story> tempList = new ArrayList<Story>(aList);
		
		mStories.clear();
		mStories.addAll(tempList);
		
		int size = mStories.size();
		// The last known story's storyId and modeType form the cursor for the next page.
		Story story = mStories.get(size - 1);
		sendRequest(story.storyId, story.modeType);
	}
	
	/**
	 * 发送请求
	 */
	private void sendRequest(long aIndex, int aType) {
		
		mRequest = new RequestGetHomeMore(mHomeId, aIndex, aType, 9);
		mRequest.setOnResponseListener(new ResponseListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object... aResponseData) {
				if(!isCancel){
						
					if (aResponseData != null) {
						ArrayList<Story> receivelist = (ArrayList<Story>) aResponseData[0];
						if (receivelist != null && receivelist.size() > 0 && receivelist.get(0) instanceof Story) {
							mStories.addAll(receivelist);
							
							// A page of 500 or more stories triggers another request, and a
							// shorter page ends the load. Example: starting with 3 stories, a page
							// of 500 gives 503 and a request from story 503; a next page of 20
							// gives 523 and calls onGetComplete.
							if (receivelist.size() < 500) {
								// 如果数据长度小于请求长度，已读完所有专辑故事
								isRequesting = false;
								
								if (mOnGetTotalStoryListListener != null) {
									mOnGetTotalStoryListListener.onGetComplete(new ArrayList<Story>(mStories));
								}
								return;
								
							} else {
								// 再次发送请求
								Story story = mStories.get(mStories.size() - 1);
								// The next request is sent before onGetProgress runs, so a
								// listener that cancels during progress also cancels that new
								// request.
								sendRequest(story.storyId, story.modeType);
								
								if (mOnGetTotalStoryListListener != null) {
									mOnGetTotalStoryListListener.onGetProgress(new ArrayList<Story>(mStories));
								}
								return;
							}
						}
						
					}
					
					// Reached when the response is null or empty, or its first element is not a
					// Story. The load ends and the listener gets whatever was collected so far.
					isRequesting = false;
					
					if (mOnGetTotalStoryListListener != null) {
						mOnGetTotalStoryListListener.onGetComplete(new ArrayList<Story>(mStories));
					}
					
				}
			}
			
			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				
				// Errors also end the load with the partial list, through onGetComplete rather
				// than a separate failure callback.
				if(!isCancel){
					isRequesting = false;
					
					if (mOnGetTotalStoryListListener != null) {
						mOnGetTotalStoryListListener.onGetComplete(new ArrayList<Story>(mStories));
					}
				}
			}
		});
		
		mRequest.excuteAsync();
	}
	
	/**
	 * 取消读取所有专辑的请求
	 */
	public void cancelGetTotalStoryListRequest(){
		isCancel = true;
		
		if(mRequest != null){
			mRequest.cancelRequest();
		}				
		
		isRequesting = false;
	}
}
