/*
 * Shows the list of newly released entries for one main list id, first from the local database and
 * then possibly from the server. doInAnimation reads the cached entries and the stored request
 * timestamp into a one-element array, and onDoInAnimationFinished copies that list into
 * mUpdateHistoryList and then calls updateData. updateData asks the server only when the last
 * request is older than the configured interval or lies in the future. Both the cached path and
 * the server path drop non-audio entries when the video switch is off. Every change to the list
 * goes through the adapter, whose observer hides the list view while it is empty.
 */
package com.telsarel.babyting.ui.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.UpdateHistory;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.UpdateHistorySql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetHistory;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.UpdateHistoryAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

public class UpdateHistoryFragment extends KPAbstractFragment implements UmengReport.UmengPage
{
	/**
	 * Returned by getPageName as this page's name for UmengReport.
	 */
	private final String PAGE_NAME = "最新首发";
	private long mMainlistId;
	private KPRefreshListView mListView;
	private UpdateHistoryAdapter mAdapter;
	private ArrayList<UpdateHistory> mUpdateHistoryList = new ArrayList<UpdateHistory>();
	private RequestGetHistory mRequest;
	/**
	 * Epoch milliseconds, taken from the stored JceTimeStamp in doInAnimation; it stays 0 when
	 * none exists, so any current time exceeds the interval.
	 */
	private long mLastRequestTime = 0;

	public UpdateHistoryFragment()
	{

	}

	/**
	 * The id and title travel in the arguments Bundle under the keys "id" and "title", which
	 * onCreate reads back.
	 */
	public synchronized static UpdateHistoryFragment newInstance(long mainlistid, String title)
	{
		UpdateHistoryFragment fragment = new UpdateHistoryFragment();

		Bundle params = new Bundle();
		params.putLong("id", mainlistid);
		params.putString("title", title);

		fragment.setArguments(params);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_layout);

		// A missing id falls back to 0.
		mMainlistId = getLongExtra("id", 0);
		setTitle(getStringExtra("title", "新故事首发"));

		mListView = (KPRefreshListView) findViewById(R.id.listview);
		mListView.setPullUpToRefreshable(false);
		mAdapter = new UpdateHistoryAdapter(getActivity(), mUpdateHistoryList);
		// Runs on each notifyDataSetChanged, so the list view is GONE whenever the backing list is
		// empty and VISIBLE otherwise.
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			
			@Override
			public void onChanged()
			{
				if(mUpdateHistoryList.size() == 0)
					setListViewVisible(false);
				else
					setListViewVisible(true);
			}
		});
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long time)
			{
				Object o = adapterView.getItemAtPosition(index);
				// Only UpdateHistory rows open the album story screen; any other item, or a null
				// one, is ignored.
				if (o != null && o instanceof UpdateHistory)
				{
					UpdateHistory updateHistory = (UpdateHistory) o;
					if (updateHistory != null)
					{
						AlbumStoryManagerFragment fragment = AlbumStoryManagerFragment.newInstanceFromHistory(updateHistory,
								mVisitPath);
						startFragment(fragment);
					}
				}
			}
		});
	}
	
	/**
	 * Filters the given list in place so it keeps only entries whose isAudio() is true, in their
	 * original order: [audio A, video B, audio C] becomes [A, C]. A null list is left alone, and
	 * the caller still has to notify the adapter.
	 */
	private void removeVideo(ArrayList<UpdateHistory> updateHistoryList)
	{
		ArrayList<UpdateHistory> tempUpdateHistoryList = new ArrayList<UpdateHistory>();
		if(updateHistoryList != null)
		{
			for (UpdateHistory updateHistory : updateHistoryList) 
			{
				if(updateHistory.isAudio())
				{
					tempUpdateHistoryList.add(updateHistory);
				}
			}
			
			// Clearing and refilling the same instance keeps the adapter, which holds this list,
			// showing the filtered data.
			updateHistoryList.clear();
			updateHistoryList.addAll(tempUpdateHistoryList);
		}
	}

	@Override
	public void onDestroy()
	{
		// Cancels any pending server request and closes the loading dialog before the fragment
		// goes away.
		cancelHttpRequest();
		dismissLoadingDialog();
		super.onDestroy();
	}

	@Override
	public Object[] doInAnimation(Bundle params)
	{
		// The stored request time is keyed by the strings "story" and "getHistory" plus the main
		// list id, so each id has its own timestamp.
		JceTimeStamp ts = JceTimeStampSql.getInstance().find("story", "getHistory", String.valueOf(mMainlistId));
		if (ts != null)
			mLastRequestTime = ts.requestTime;

		ArrayList<UpdateHistory> updateHistoryList = UpdateHistorySql.getInstance().findAll();

		return new Object[] { updateHistoryList };
	}

	@Override
	public void onDoInAnimationFinished(Object[] result)
	{
		if (result != null)
		{
			if (result[0] != null)
			{
				@SuppressWarnings("unchecked")
				ArrayList<UpdateHistory> iList =  (ArrayList<UpdateHistory>) result[0];
				// An empty or missing cache leaves the current list untouched.
				if (iList != null && iList.size() > 0)
				{
					mUpdateHistoryList.clear();
					mUpdateHistoryList.addAll(iList);
					if(!VideoAntiAddictionController.getInstance().isVideoSwitchOn())
					{
						removeVideo(mUpdateHistoryList);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}

		// Runs whether or not cached rows were found, so the server check always follows the cache
		// load.
		updateData();
	}

	private void requestFromServer()
	{
		cancelHttpRequest();

		mRequest = new RequestGetHistory(mMainlistId);
		mRequest.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData)
			{
				if (errorMessage != null)
				{
					showToast(errorMessage);
				}
				
				// With nothing to show, a full-screen alert offers tap-to-retry through
				// updateData; otherwise the current list stays and any alert is hidden.
				if(mUpdateHistoryList.size() == 0)
				{
					showAlertView("网络信息读取失败\n请点击屏幕重试\n或者去听听本地故事吧！", new View.OnClickListener() {

						@Override
						public void onClick(View v)
						{
							updateData();
						}
					});
				}
				else
				{
					hideAlertView();
				}

				dismissLoadingDialog();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object... response)
			{
				ArrayList<UpdateHistory> list = (ArrayList<UpdateHistory>) response[0];

				hideAlertView();
				dismissLoadingDialog();
				// An empty server result keeps whatever is already displayed instead of clearing
				// it.
				if (list == null || list.size() == 0)
				{
					return;
				}

				mUpdateHistoryList.clear();
				mUpdateHistoryList.addAll(list);
				if(!VideoAntiAddictionController.getInstance().isVideoSwitchOn())
				{
					removeVideo(mUpdateHistoryList);
				}
				mAdapter.notifyDataSetChanged();
			}
		});

		mRequest.excuteAsync();
	}
	
	/**
	 * Visibility is changed only when it differs; hiding uses GONE, so the list takes no layout
	 * space.
	 */
	private void setListViewVisible(boolean isVisible)
	{
		if(isVisible)
		{
			if(mListView.getVisibility() != View.VISIBLE)
			{
				mListView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if(mListView.getVisibility() == View.VISIBLE)
			{
				mListView.setVisibility(View.GONE);
			}
		}
	}

	public void updateData()
	{
		if(!NetUtils.isNetConnected())
		{
			showToast(R.string.no_network);
		}
		
		//超过请求间隔（或时钟回拨）时才重新请求
		long currentTime = System.currentTimeMillis();
		// Example: with mLastRequestTime at 1,000 and now at 5,000, the interval is 4,000 ms,
		// which triggers a request only if the configured interval is below 4,000. A negative
		// interval means the clock is behind the stored time.
		long interval = currentTime - mLastRequestTime;
		if(interval < 0 || interval > RequestParamsController.getInstance().getRequestInterval())  
		{
			showLoadingDialog();
			requestFromServer();
		}
	}

	/**
	 * Called before each new request and on destroy, so this fragment leaves at most one request
	 * running.
	 */
	private void cancelHttpRequest()
	{
		if (mRequest != null)
		{
			mRequest.cancelRequest();
		}
	}

	@Override
	public String getPageName()
	{
		return PAGE_NAME;
	}
}
