/*
 * Lists every collection of one home-page column, opens a collection's story page on tap and
 * fetches further pages on pull-up. mCollections is the one list behind the adapter. doInAnimation
 * reads the cached collections and the last request time, and onDoInAnimationFinished shows them
 * and decides whether to fetch again. requestCollections either replaces the list with the first
 * page or appends a later one. Every path ends in handleNoData, which shows either the list or a
 * tap-to-retry alert.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Collection;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.CollectionSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetHomeMore;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.CollectionAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

/**
 * 首页合集更多：首页一个合集栏目(类型4)的全部合集，点击进入合集详情。
 * Collections are cached through HomeItemRelation and paged 500 at a time by RequestGetHomeMore.
 */
public class HomeCollectionFragment extends KPAbstractFragment implements UmengReport.UmengPage {

	private final String PAGE_NAME = "首页合集更多";
	/**
	 * A page of this size or longer keeps pull-up enabled, and a shorter one ends paging.
	 */
	private static final int PAGE_SIZE = 500;

	/**
	 * Column id from the "homeid" extra, 0 when absent; it keys the cache lookup, the timestamp
	 * and every request.
	 */
	private long mHomeId;
	private KPRefreshListView mListView;
	private CollectionAdapter mAdapter;
	/**
	 * Handed to CollectionAdapter in onCreate and only ever cleared and refilled in place.
	 */
	private ArrayList<Collection> mCollections = new ArrayList<Collection>();
	private RequestGetHomeMore mRequest;
	private long mLastRequestTime = 0;

	public synchronized static HomeCollectionFragment newInstance(long homeId, String title) {
		HomeCollectionFragment iFragment = new HomeCollectionFragment();
		iFragment.putExtra("homeid", homeId);
		iFragment.putExtra("title", title);
		return iFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_layout);

		mHomeId = getLongExtra("homeid", 0);
		String title = getStringExtra("title", "");
		setTitle(title != null && title.length() > 0 ? title : "更多合集");

		mListView = (KPRefreshListView) findViewById(R.id.listview);
		// Pull-up starts enabled, and after that each response sets it from its own page size.
		mListView.setPullUpToRefreshable(true);
		mAdapter = new CollectionAdapter(getActivity(), mCollections);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// Rows that hold no Collection are ignored.
				if (item instanceof Collection) {
					startFragment(CollectionStoryFragment.newInstance((Collection) item));
				}
			}
		});
		mListView.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {
			@Override
			public void pullUpToRefresh() {
				// The next page is asked for from the last collection's id. With nothing shown
				// there is nothing to page from, so the pull-up indicator is just closed.
				if (mCollections.size() > 0) {
					requestCollections(mCollections.get(mCollections.size() - 1).collectionId);
				} else {
					mListView.setPullUpToRefreshFinish();
				}
			}
		});
	}

	@Override
	public Object[] doInAnimation(Bundle args) {
		JceTimeStamp iTimeStamp = JceTimeStampSql.getInstance().find("story", "getPageModuleDatas",
				String.valueOf(mHomeId));
		if (iTimeStamp != null) {
			// With no stored timestamp, mLastRequestTime stays 0.
			mLastRequestTime = iTimeStamp.requestTime;
		}
		// The left join also yields relations whose collection row is missing; they are dropped.
		ArrayList<Collection> iList = new ArrayList<Collection>();
		ArrayList<Collection> iCache = CollectionSql.getInstance().findByHomeId(mHomeId);
		if (iCache != null) {
			for (Collection iCollection : iCache) {
				if (iCollection != null && iCollection.collectionId > 0) {
					iList.add(iCollection);
				}
			}
		}
		return new Object[] { iList };
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDoInAnimationFinished(Object[] result) {
		if (result != null && result[0] != null) {
			ArrayList<Collection> iList = (ArrayList<Collection>) result[0];
			if (iList.size() > 0) {
				mCollections.clear();
				mCollections.addAll(iList);
				mAdapter.notifyDataSetChanged();
			}
		}
		// Any of three things asks for a new first page: an empty list, a clock that went back
		// (negative duration), or an age beyond the request interval in milliseconds.
		long iDuration = System.currentTimeMillis() - mLastRequestTime;
		if (mCollections.size() == 0 || iDuration < 0
				|| iDuration > RequestParamsController.getInstance().getRequestInterval()) {
			refresh();
		} else {
			handleNoData();
		}
	}

	private void refresh() {
		// Offline, the cached list stays on show, or the retry alert appears when the list is
		// empty.
		if (NetUtils.isNetConnected()) {
			hideAlertView();
			showLoadingDialog();
			requestCollections(0);
		} else {
			showToast(R.string.no_network);
			handleNoData();
		}
	}

	private void cancelRequest() {
		if (mRequest != null) {
			mRequest.cancelRequest();
			mRequest.setOnResponseListener(null);
			mRequest = null;
		}
	}

	/**
	 * @param aLastId 0 for the first page, which replaces the list; else the last collection shown
	 */
	private void requestCollections(final long aLastId) {
		// The previous request is cancelled and detached first, so an older page cannot be
		// appended after a newer one.
		cancelRequest();
		mRequest = new RequestGetHomeMore(mHomeId, aLastId, 4);
		mRequest.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponse(Object... response) {
				ArrayList<?> iDatas = (ArrayList<?>) response[0];
				int count = iDatas == null ? 0 : iDatas.size();
				// Only the first page stamps mLastRequestTime, and it clears the list only when
				// something came back, so an empty first page keeps the cached collections. Later
				// pages just append.
				if (aLastId == 0) {
					mLastRequestTime = System.currentTimeMillis();
					if (count > 0) {
						mCollections.clear();
					}
				}
				for (int i = 0; i < count; i++) {
					// Items that are not Collection objects are skipped.
					if (iDatas.get(i) instanceof Collection) {
						mCollections.add((Collection) iDatas.get(i));
					}
				}
				// For example, 500 items keep pull-up on and 120 turn it off. An error leaves the
				// setting as it was.
				mListView.setPullUpToRefreshable(count >= PAGE_SIZE);
				mAdapter.notifyDataSetChanged();
				dismissLoadingDialog();
				// Closes the pull-up indicator in both the success and the error path.
				mListView.setPullUpToRefreshFinish();
				handleNoData();
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				if (errorMessage != null) {
					showToast(errorMessage);
				}
				dismissLoadingDialog();
				mListView.setPullUpToRefreshFinish();
				handleNoData();
			}
		});
		mRequest.excuteAsync();
	}

	private void handleNoData() {
		if (mCollections.size() > 0) {
			hideAlertView();
			mListView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.GONE);
			// Tapping the alert runs refresh, which starts again from the first page.
			showAlertView("网络信息读取失败\n请点击屏幕重试\n或者去听听本地故事吧！", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refresh();
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		// The request is dropped before the view goes, because its handler updates the list and
		// the dialogs.
		cancelRequest();
		dismissLoadingDialog();
		super.onDestroyView();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
}
