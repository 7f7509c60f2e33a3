/*
 * Shows all stories of one radio-home story section and plays the whole list from the tapped
 * story. The stored stories for the home id are read during the enter animation and shown if there
 * are any. The server is then asked, unless the shared mLastRequestTimeMap says this home id was
 * fetched within the last thirty minutes. A reply with a list replaces the stories and records the
 * fetch time. Errors and skipped fetches leave the current list as it is, and the alert reflects
 * only whether the list is empty.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.wmedia.WMHomeMoreStoriesRequest;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.WMStoryAdapter;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 电台首页故事更多：电台首页一个故事栏目的全部故事，点击播放整个列表。
 */
public class WMHomeStoriesFragment extends AbsRefreshPlayingFragment implements UmengReport.UmengPage {
	/**
	 * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
	 */
	public static final long MAX_CACHE_TIME = 30 * 60 * 1000;
	/**
	 * Time of the last successful fetch, keyed by home id and shared by all instances.
	 * WMHomePageFragment and WmUserFragment clear it after a non-empty homepage response.
	 */
	public static final ConcurrentHashMap<Long, Long> mLastRequestTimeMap = new ConcurrentHashMap<Long, Long>();

	private KPRefreshListView mListView;
	private WMHomeMoreStoriesRequest mStoriesRequest;
	private long mHomeId;

	public synchronized static WMHomeStoriesFragment newInstance(long iHomeId, String title) {
		WMHomeStoriesFragment iFragment = new WMHomeStoriesFragment();
		iFragment.putExtra("homeid", iHomeId);
		iFragment.putExtra("title", title);
		return iFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_layout);

		// A missing home id reads as 0.
		mHomeId = getLongExtra("homeid", 0);
		setTitle(getStringExtra("title", "更多故事"));

		mListView = (KPRefreshListView) findViewById(R.id.listview);
		mAdapter = new WMStoryAdapter(getActivity(), mStoryList);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof Story) {
					StoryPlayController.getInstance().playStoryList(getActivity(), (Story) item, mStoryList, true);
				}
			}
		});
	}

	@Override
	public Object[] doInAnimation(Bundle params) {
		return new Object[] { StorySql.getInstance().findWMHomeMoreStories(mHomeId) };
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDoInAnimationFinished(Object[] result) {
		if (result != null && result[0] != null) {
			ArrayList<Story> iList = (ArrayList<Story>) result[0];
			if (iList.size() > 0) {
				mStoryList.clear();
				mStoryList.addAll(iList);
				refreshPlayingTag();
				mAdapter.notifyDataSetChanged();
			}
		}
		// The request starts after the stored stories are shown, so they stay visible while the
		// network answers.
		requestStories();
	}

	private void cancelRequest() {
		if (mStoriesRequest != null) {
			mStoriesRequest.cancelRequest();
			mStoriesRequest.setOnResponseListener(null);
			mStoriesRequest = null;
		}
	}

	/**
	 * Fetches unless this home id was fetched less than MAX_CACHE_TIME ago (a clock set back also
	 * fetches).
	 */
	private void requestStories() {
		if (NetUtils.isNetConnected()) {
			long iCurrentTime = System.currentTimeMillis();
			Long iLastRequestTime = mLastRequestTimeMap.get(mHomeId);
			// No entry counts as time 0, which is far more than thirty minutes ago, so a fetch
			// follows. Example: last 1,000,000 and now 2,200,000 gives 1,200,000, which is within
			// 1,800,000, so the fetch is skipped.
			long iLast = iLastRequestTime != null ? iLastRequestTime : 0;
			if (iCurrentTime >= iLast && (iCurrentTime - iLast) <= MAX_CACHE_TIME) {
				// A skipped fetch still shows the retry alert when the list is empty.
				showRequestError();
				return;
			}
			showLoadingDialog();
			doRequest();
		} else {
			showToast(R.string.no_network);
			showRequestError();
		}
	}

	private void doRequest() {
		cancelRequest();
		mStoriesRequest = new WMHomeMoreStoriesRequest(mHomeId);
		mStoriesRequest.setOnResponseListener(new ResponseHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object... response) {
				// A null list means the reply held no stories; the cached ones stay and the next
				// visit asks again.
				if (response != null && response.length > 0 && response[0] != null) {
					// The time is recorded only for a non-null list, so the thirty-minute skip
					// starts only after stories arrived.
					mLastRequestTimeMap.put(mHomeId, System.currentTimeMillis());
					mStoryList.clear();
					mStoryList.addAll((ArrayList<Story>) response[0]);
					refreshPlayingTag();
					mAdapter.notifyDataSetChanged();
				}
				dismissLoadingDialog();
				// Ends on the retry alert if the list is still empty, and hides it otherwise.
				showRequestError();
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				dismissLoadingDialog();
				showRequestError();
			}
		});
		mStoriesRequest.execute();
	}

	/**
	 * Shows the retry alert while the list is empty, hides it otherwise.
	 */
	private void showRequestError() {
		if (mStoryList.size() <= 0) {
			showAlertView("拉取数据失败\n请点击屏幕重试", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removing the entry keeps the thirty-minute window from blocking the retry,
					// so with a network the tap always fetches.
					mLastRequestTimeMap.remove(mHomeId);
					requestStories();
				}
			});
		} else {
			hideAlertView();
		}
	}

	@Override
	public void onDestroyView() {
		cancelRequest();
		dismissLoadingDialog();
		super.onDestroyView();
	}

	@Override
	public String getPageName() {
		return "电台首页故事更多";
	}
}
