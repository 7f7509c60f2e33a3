/*
 * Lists every story of one home-page column, plays the list from a tapped story, pages further on
 * pull-up and can queue the whole column for download. The stories live in mStoryList and
 * mAdapter, inherited from AbsRefreshPlayingFragment. The cache load fills them first, then
 * updateData decides whether to ask the server. requestStories replaces or appends pages, and
 * mHasMore tracks whether more may follow. The download-all button is re-evaluated on every
 * adapter change; downloading first fetches the missing pages through HomeStoryController and then
 * adds all stories to the download list.
 */
package com.telsarel.babyting.ui.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetHomeMore;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.AlbumStoryAdapter;
import com.telsarel.babyting.ui.controller.HomeStoryController;
import com.telsarel.babyting.ui.controller.SettingController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 首页故事更多：首页一个故事栏目(类型0、1、9)的全部故事，可整页下载。
 * Stories are cached through HomeItemRelation and paged 500 at a time by RequestGetHomeMore; a
 * shorter page is the last one.
 */
public class HomeStoryFragment extends AbsRefreshPlayingFragment implements UmengReport.UmengPage {

	private final String PAGE_NAME = "首页故事更多";
	/** RequestGetHomeMore pages this many items; a shorter page ends the list. */
	private static final int PAGE_SIZE = 500;

	private long mHomeId;
	private KPRefreshListView mListView;
	private View mAllDownloadBtn;
	private TextView mAllDownloadText;
	private RequestGetHomeMore mStoryRequest;
	/**
	 * Built from the column id in onCreate; it fetches the remaining pages and queues the
	 * downloads, and its pending fetch is cancelled on dialog cancel and on view destroy.
	 */
	private HomeStoryController mPresenter;
	/**
	 * Set from the stored timestamp in doInAnimation and after each successful first-page answer.
	 */
	private long mLastRequestTime = 0;
	/** True until a page shorter than PAGE_SIZE has arrived. */
	private boolean mHasMore = true;

	public synchronized static HomeStoryFragment newInstance(long homeId, String title) {
		HomeStoryFragment iFragment = new HomeStoryFragment();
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
		setTitle(title != null && title.length() > 0 ? title : "更多故事");
		mPresenter = new HomeStoryController(mHomeId);

		mListView = (KPRefreshListView) findViewById(R.id.listview);
		mListView.setPullUpToRefreshable(true);

		// Only the download-all part of the story list header applies to a home column.
		View header = getActivity().getLayoutInflater().inflate(R.layout.header_story_list, null);
		header.findViewById(R.id.btn_sort).setVisibility(View.GONE);
		header.findViewById(R.id.btn_favour).setVisibility(View.GONE);
		mAllDownloadBtn = header.findViewById(R.id.btn_download);
		mAllDownloadText = (TextView) header.findViewById(R.id.download_text);
		mAllDownloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadAll();
			}
		});
		// The header is added as non-selectable data, so it shifts list positions by one; the item
		// listener therefore resolves rows through getItemAtPosition.
		mListView.addHeaderView(header, null, false);

		mAdapter = new AlbumStoryAdapter(getActivity(), this, mStoryList);
		// Every notifyDataSetChanged, from any path, re-evaluates the download-all button.
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshDownloadAllBtn();
			}
		});
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(mAdapter);
		mListView.setCacheColorHint(0);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof Story) {
					// Plays the tapped story within the whole loaded list.
					StoryPlayController.getInstance().playStoryList(getActivity(), (Story) item, mStoryList, true);
				}
			}
		});
		mListView.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {
			@Override
			public void pullUpToRefresh() {
				// Pages on from the last story shown.
				if (mStoryList.size() > 0) {
					Story last = mStoryList.get(mStoryList.size() - 1);
					// The last story's id and modeType together form the paging cursor.
					requestStories(last.storyId, last.modeType);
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
			mLastRequestTime = iTimeStamp.requestTime;
		}
		return new Object[] { StorySql.getInstance().findStoryByHomeId(mHomeId, -1) };
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDoInAnimationFinished(Object[] result) {
		if (result != null && result[0] != null) {
			ArrayList<Story> iList = (ArrayList<Story>) result[0];
			if (iList.size() > 0) {
				mStoryList.clear();
				mStoryList.addAll(iList);
				// refreshPlayingTag runs before the adapter is notified, so the redraw that
				// follows sees its result.
				refreshPlayingTag();
				mAdapter.notifyDataSetChanged();
			}
		}
		updateData();
	}

	/**
	 * Asks the server for the first page when the cache is older than the request interval (or the
	 * clock went back) or when nothing is cached.
	 */
	private void updateData() {
		long iDuration = System.currentTimeMillis() - mLastRequestTime;
		if (mStoryList.size() == 0 || iDuration < 0
				|| iDuration > RequestParamsController.getInstance().getRequestInterval()) {
			// Offline, it toasts and then shows the cached stories, or the retry alert when there
			// are none.
			if (!NetUtils.isNetConnected()) {
				showToast(R.string.no_network);
				handleNoStory();
				return;
			}
			showLoadingDialog();
			// The cursor (0, 0) asks for the first page, which replaces the list.
			requestStories(0, 0);
		} else {
			handleNoStory();
		}
	}

	private void cancelStoryRequest() {
		if (mStoryRequest != null) {
			mStoryRequest.cancelRequest();
			mStoryRequest.setOnResponseListener(null);
			mStoryRequest = null;
		}
	}

	/**
	 * @param aLastId 0 for the first page, which replaces the list; else the last story shown
	 */
	private void requestStories(final long aLastId, int aLastModeType) {
		// Only one story request is kept; the previous one is cancelled and detached.
		cancelStoryRequest();
		mStoryRequest = new RequestGetHomeMore(mHomeId, aLastId, aLastModeType, 9);
		mStoryRequest.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponse(Object... response) {
				ArrayList<?> iDatas = (ArrayList<?>) response[0];
				int count = iDatas == null ? 0 : iDatas.size();
				// A first page clears the list only when it brought items, so an empty answer
				// keeps the cached stories; later pages append. mLastRequestTime is stamped for
				// any successful first page, even an empty one.
				if (aLastId == 0 && count > 0) {
					mStoryList.clear();
				}
				for (int i = 0; i < count; i++) {
					if (iDatas.get(i) instanceof Story) {
						mStoryList.add((Story) iDatas.get(i));
					}
				}
				if (aLastId == 0) {
					mLastRequestTime = System.currentTimeMillis();
				}
				// For example, a page of 500 keeps mHasMore and pull-up on, and a page of 37 ends
				// both. This is set before notifyDataSetChanged so that the observer's
				// refreshDownloadAllBtn sees the new value.
				mHasMore = count >= PAGE_SIZE;
				mListView.setPullUpToRefreshable(mHasMore);
				refreshPlayingTag();
				mAdapter.notifyDataSetChanged();
				dismissLoadingDialog();
				mListView.setPullUpToRefreshFinish();
				handleNoStory();
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				// An error leaves the list, mHasMore and pull-up as they were.
				if (errorMessage != null) {
					showToast(errorMessage);
				}
				dismissLoadingDialog();
				mListView.setPullUpToRefreshFinish();
				handleNoStory();
			}
		});
		mStoryRequest.excuteAsync();
	}

	/**
	 * An empty list hides the list behind a tap-to-retry alert.
	 */
	private void handleNoStory() {
		if (mStoryList.size() > 0) {
			hideAlertView();
			mListView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.GONE);
			showAlertView("网络信息读取失败\n请点击屏幕重试\n或者去听听本地故事吧！", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Offline, the alert stays in place and only a toast appears.
					if (NetUtils.isNetConnected()) {
						hideAlertView();
						showLoadingDialog();
						requestStories(0, 0);
					} else {
						showToast(R.string.no_network);
					}
				}
			});
		}
	}

	/**
	 * "已下载" once the whole column is loaded and no story is left to download.
	 */
	private void refreshDownloadAllBtn() {
		// The button stays enabled while more pages may exist or nothing is loaded. Otherwise it
		// is enabled only if some story has localType 0. For example, three loaded stories with
		// non-zero localType and no more pages give a disabled "已下载".
		boolean canDownload = mHasMore || mStoryList.isEmpty();
		// The loop stops at the first story whose localType is 0.
		for (int i = 0; !canDownload && i < mStoryList.size(); i++) {
			Story iStory = mStoryList.get(i);
			canDownload = iStory != null && iStory.localType == 0;
		}
		mAllDownloadBtn.setEnabled(canDownload);
		mAllDownloadText.setText(canDownload ? "全部下载" : "已下载");
	}

	private void downloadAll() {
		if (mStoryList.isEmpty()) {
			return;
		}
		// Nothing is queued without a usable storage device.
		if (!FileUtils.isStorageDeviceAvailable()) {
			showToast(R.string.no_sdcard);
			return;
		}
		NetUtils.NetType iNetType = NetUtils.getNetType();
		// On mobile data the user is asked once, as on the album and collection pages.
		if (!SharedPreferencesUtil.getBoolean("key_3g", false)
				&& !SettingController.getInstance().isIgnorNetTypeNotice()
				&& (iNetType == NetUtils.NetType.NET_2G || iNetType == NetUtils.NetType.NET_3G
						|| iNetType == NetUtils.NetType.NET_4G)) {
			BTAlertDialog dialog = new BTAlertDialog(getActivity());
			dialog.setTitle("当前处于2G/3G/4G网络，继续下载将消耗流量。");
			dialog.setPositiveButton("继续", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ignorNetTypeNotice is called before the download starts.
					SettingController.getInstance().ignorNetTypeNotice();
					startAllDownloadTask();
				}
			});
			dialog.setNegativeButton("取消", null);
			dialog.show();
		} else {
			startAllDownloadTask();
		}
	}

	/**
	 * Fetches the rest of the column first while pages remain, then queues every story.
	 */
	private void startAllDownloadTask() {
		// The progress goes 0, then 50 once the full list is in, then 100 when queuing ends.
		// Offline, or with no more pages, the fetch is skipped and only the loaded stories are
		// queued.
		showProgressDialog();
		setProgressDialog(0);
		if (mHasMore && NetUtils.isNetConnected()) {
			mPresenter.sendRequestToGetTotalStoryList(mStoryList, new HomeStoryController.OnGetTotalStoryListListener() {
				@Override
				public void onGetProgress(ArrayList<Story> aList) {
				}

				@Override
				public void onGetComplete(final ArrayList<Story> aList) {
					// The result is applied through runOnUiThread and is dropped once no activity
					// is attached.
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The full list replaces the loaded one, and setting mHasMore
								// false stops paging, so the button then reflects only localType.
								mStoryList.clear();
								mStoryList.addAll(aList);
								mHasMore = false;
								mListView.setPullUpToRefreshable(false);
								mAdapter.notifyDataSetChanged();
								setProgressDialog(50);
								// Queuing starts only after the full list is in place on the UI
								// thread.
								addAllDownloadList();
							}
						});
					}
				}
			});
		} else {
			addAllDownloadList();
		}
	}

	private void addAllDownloadList() {
		mPresenter.addAllDownloadListAsync(mStoryList, new HomeStoryController.AsyncAddListener() {
			@Override
			public void onProgress(int iAddedCnt) {
			}

			@Override
			public void onComplete(final int iCanDownloadCnt) {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setProgressDialog(100);
							dismissProgressDialog();
							showToast("已添加到\"正在下载\"");
							// A Wi-Fi-only dialog follows when at least one story could be queued
							// but SettingController says downloading cannot start now.
							if (iCanDownloadCnt > 0 && !SettingController.getInstance().canNowDownload()) {
								showOnlyDownloadInWifiDialog();
							}
							// The notify re-runs refreshDownloadAllBtn through the observer.
							mAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
	}

	@Override
	protected void onCancelDialogListener() {
		// Cancelling the progress dialog stops only the fetch of the remaining pages; queuing that
		// has already started is not stopped here.
		mPresenter.cancelGetTotalStoryListRequest();
	}

	@Override
	public void onDestroyView() {
		cancelStoryRequest();
		// Both the page request and any pending fetch of the full list are dropped before the view
		// goes.
		mPresenter.cancelGetTotalStoryListRequest();
		dismissLoadingDialog();
		super.onDestroyView();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
}
