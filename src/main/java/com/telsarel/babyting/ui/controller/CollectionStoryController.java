/*
 * Fetches a collection's full story list from the server page by page, and separately passes story
 * lists to the download controller on a background thread. sendRequestToGetTotalStoryList seeds
 * the shared mStories list and starts paging. The response listener in sendRequest appends each
 * page and calls sendRequest again until the expected total is reached, reporting snapshots
 * through OnGetTotalStoryListListener. isRequesting keeps a second paging run from starting while
 * one is active, and isCancel, set by cancelGetTotalStoryListRequest, silences every later
 * callback of the current run.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.database.entity.Collection;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.story.RequestGetCollectionStorys;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;

import java.util.ArrayList;

public class CollectionStoryController
{
	/**
	 * Set while a paging run is active; sendRequestToGetTotalStoryList returns early while it is
	 * true.
	 */
	private boolean isRequesting = false;
	private boolean isCancel = false;
	private OnGetTotalStoryListListener mOnGetTotalStoryListListener;
	private RequestGetCollectionStorys mRequest;
	private ArrayList<Story> mStories = new ArrayList<Story>();
	private Collection mCollection;
	/**
	 * Expected number of stories; it starts as the caller's count and is replaced by any positive
	 * total the server reports.
	 */
	private int mTotalSize;

	public CollectionStoryController(Collection aCollection)
	{
		mCollection = aCollection;
	}

	public void addAllDownloadListAsync(ArrayList<Story> aStory, AsyncAddListener aAsyncAddListener)
	{
		AddAsyncThread iAddAsyncThread = new AddAsyncThread(aStory, aAsyncAddListener);
		iAddAsyncThread.start();
	}

	public void sendRequestToGetTotalStoryList(ArrayList<Story> aStories, int aSumCount, OnGetTotalStoryListListener aListener)
	{
		// Nothing is reported to the listener when input is rejected here, including when a run is
		// already active.
		if (aSumCount <= 0 || aStories == null || aStories.size() == 0 || isRequesting)
		{
			return;
		}

		isRequesting = true;
		isCancel = false;
		mTotalSize = aSumCount;
		mOnGetTotalStoryListListener = aListener;
		// Listener callbacks receive copies, so later appends to mStories don't change lists
		// already handed out.
		ArrayList<Story> iTempStories = new ArrayList<Story>(aStories);
		mStories.clear();
		mStories.addAll(iTempStories);
		int iStoryCount = mStories.size();

		// The last known story is the paging cursor: with 20 of 50 stories known, the request asks
		// for stories after the 20th, and progress reports those 20 against a total of 50.
		if (iStoryCount < mTotalSize)
		{
			Story iStory = mStories.get(iStoryCount - 1);
			sendRequest(iStory.storyId, iStory.modeType);
			if (mOnGetTotalStoryListListener != null)
			{
				mOnGetTotalStoryListListener.onGetProgress(iTempStories, mTotalSize);
			}
		}
		else
		{
			isRequesting = false;
			if (mOnGetTotalStoryListListener != null)
			{
				mOnGetTotalStoryListListener.onGetComplete(iTempStories);
			}
		}
	}

	private void sendRequest(long aLastStoryId, int aOpType)
	{
		mRequest = new RequestGetCollectionStorys(mCollection.collectionId, aLastStoryId, aOpType);
		mRequest.setOnResponseListener(new ResponseListener()
		{
			@Override
			public void onResponse(Object... aResult)
			{
				if (isCancel == false)
				{
					// A malformed result or an empty page falls through to completion with
					// whatever has been gathered, which ends the loop even if the total was not
					// reached.
					if (aResult != null && aResult.length > 1 && aResult[0] instanceof ArrayList<?>)
					{
						@SuppressWarnings("unchecked")
						ArrayList<Story> iStories = (ArrayList<Story>) aResult[0];
						Integer iTotalCount = (Integer) aResult[1];
						// A non-positive server total keeps the previous expectation; a positive
						// one also updates the collection entity's story count.
						if (iTotalCount > 0)
						{
							mTotalSize = iTotalCount;
							mCollection.storyCount = mTotalSize;
						}
						if (iStories != null && iStories.size() > 0)
						{
							mStories.addAll(iStories);

							int iStoryCount = mStories.size();
							if (iStoryCount < mTotalSize)
							{
								Story iStory = mStories.get(iStoryCount - 1);
								sendRequest(iStory.storyId, iStory.modeType);

								if (mOnGetTotalStoryListListener != null)
								{
									mOnGetTotalStoryListListener.onGetProgress(new ArrayList<Story>(mStories), mTotalSize);
								}
								// Returning here skips the completion below, so each page triggers
								// either another request or onGetComplete, never both.
								return;
							}
						}
					}

					isRequesting = false;
					if (mOnGetTotalStoryListListener != null)
					{
						mOnGetTotalStoryListListener.onGetComplete(new ArrayList<Story>(mStories));
					}
				}
			}

			@Override
			public void onResponseError(int aErrorCode, String aErrorMessage, Object aRespnoseData)
			{
				// Errors end the run early and deliver the stories collected before the failure.
				if (isCancel == false)
				{
					isRequesting = false;
					if (mOnGetTotalStoryListListener != null)
					{
						mOnGetTotalStoryListListener.onGetComplete(new ArrayList<Story>(mStories));
					}
				}
			}
		});
		mRequest.excuteAsync();
	}

	public void cancelGetTotalStoryListRequest()
	{
		// isCancel stays true until the next run starts, so a response that arrives after
		// cancelling is dropped.
		isCancel = true;
		if (mRequest != null)
		{
			mRequest.cancelRequest();
		}
		isRequesting = false;
	}

	public interface AsyncAddListener
	{
		public void onProgress(int aAddedCount);

		public void onComplete(int aSuccessCount);
	}

	private class AddAsyncThread extends Thread
	{
		private AsyncAddListener mListener;
		private ArrayList<Story> mStories = new ArrayList<Story>();

		/**
		 * The list is copied on the caller's thread before the thread starts, so the caller may
		 * change its own list afterwards.
		 */
		public AddAsyncThread(ArrayList<Story> aStory, AsyncAddListener aAsyncAddListener)
		{
			mListener = aAsyncAddListener;
			mStories.addAll(aStory);
		}

		@Override
		public void run()
		{
			// onComplete gets the count returned by the download controller and runs on this
			// background thread, not the caller's.
			int iDownloadingCount = StoryDownloadController.getInstance().downloadStoryList(mStories, true);
			if (mListener != null)
			{
				mListener.onComplete(iDownloadingCount);
			}
		}
	}

	public interface OnGetTotalStoryListListener
	{
		public void onGetProgress(ArrayList<Story> aStories, int aTotalSize);

		public void onGetComplete(ArrayList<Story> aStories);
	}
}
