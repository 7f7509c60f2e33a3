/*
 * Lists the stories uploaded by one anchor, whose id comes from the "uid" extra, and adds more
 * pages when the user pulls up. doInAnimation reads the anchor, albums and stories from the local
 * database. onDoInAnimationFinished then either shows those cached stories or fetches the first
 * page from the server, using lastStoryId 0. Each pull-up fetches the page keyed by the last
 * loaded story's id and appends the results. A static map shared by every instance records when
 * each anchor's first page last loaded, so first-page fetches are limited to one per
 * MAX_CACHE_TIME.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.sql.WMUserSql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.wmedia.WMGetAnchorDetailsRequest;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.WMStoryAdapter;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 主播上传的故事列表，支持上拉加载更多。
 */
public class WMStoryMoreFragment extends AbsRefreshPlayingFragment implements UmengReport.UmengPage {

	/**
	 * 1000 * 60 * 30 = 1,800,000 ms, or 30 minutes; checkRequestTime compares the time since the
	 * anchor's last successful first-page load against this value.
	 */
	public final static long MAX_CACHE_TIME = 1000 * 60 * 30; // 每次请求后更新时间以及间隔最小时间

	/** 记录每个主播上次请求的时间 */
	public final static ConcurrentHashMap<Long, Long> mLastRequestTimeMap = new ConcurrentHashMap<Long, Long>();

	/**
	 * Read from the "uid" extra with a default of 0; requestUserUploadedFromServer sends no
	 * request unless this is positive.
	 */
	private long mUserId;

	/**
	 * Set only by onDoInAnimationFinished or a first-page response; its storyCount decides whether
	 * pull-up stays enabled.
	 */
	private WMUser mUser;

	private KPRefreshListView mListView;
	/**
	 * The adapter holds this list and the player receives it, so it is always changed in place
	 * with clear/addAll and never replaced.
	 */
	private ArrayList<Story> mStoryList = new ArrayList<Story>();

	private WMGetAnchorDetailsRequest mRequest;

	/**
	 * 0 marks a first-page request. The response callbacks read this field to choose their branch,
	 * so it must be set before the request executes.
	 */
	private long mRequestLastStoryId = 0L;

	private WMStoryAdapter mAdapter = null;

	private static final String PAGE_NAME = "主播故事列表";

	public static WMStoryMoreFragment newInstance(long uId, String visitPath) {

		WMStoryMoreFragment iFragment = new WMStoryMoreFragment();
		iFragment.putExtra("visitPath", visitPath);
		iFragment.putExtra("uid", uId);

		return iFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_layout);
		mUserId = getLongExtra("uid", 0);

		setTitle("故事列表");
		
		mListView = (KPRefreshListView)findViewById(R.id.listview);
		mAdapter = new WMStoryAdapter(getActivity(), mStoryList);
		mListView.setAdapter(mAdapter);
		
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		// mUser is assigned only later, so on a new instance this takes the else branch and
		// enables pull-up.
		if (mUser != null && mUser.storyCount <= mStoryList.size()) {
			mListView.setPullUpToRefreshable(false);
		} else {
			mListView.setPullUpToRefreshable(true);
		}
		mListView.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {
			
			@Override
			public void pullUpToRefresh() {
				// With an empty list, pull-up sends nothing; otherwise the next page is keyed by
				// the last story's storyId, so a list ending at storyId 512 sends 512.
				if (mStoryList.size() > 0) {
					requestUserUploadedFromServer(mStoryList.get(mStoryList.size() - 1).storyId);
				}
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Story iStory = (Story) parent.getItemAtPosition(position);
				if (iStory != null) {
					// Clears the isNew flag in the database only; the in-memory Story keeps its
					// value.
					if (iStory.isNew > 0) {
						StorySql.getInstance().update(iStory.storyId, 1, "isNew",
								String.valueOf(0));
					}
					// Passes the whole loaded list along with the tapped story.
					StoryPlayController.getInstance().playStoryList(getActivity(), iStory, mStoryList, true);
				}
			}
		});
	}

	@Override
	public Object[] doInAnimation(Bundle bundle) {
		// The array's order (user, albums, stories) is what onDoInAnimationFinished indexes into.
		WMUser iUser = WMUserSql.getInstance().findByUnique(mUserId);
		// A newer updatetime is stored, and the anchor's throttle entry is removed. With no entry,
		// checkRequestTime uses 0 as the last time, so it returns true and the next check forces a
		// fetch.
		if(iUser != null && iUser.updatetime > iUser.lastupdatetime) {
			iUser.lastupdatetime = iUser.updatetime;
			WMUserSql.getInstance().update(iUser.id, "lastupdatetime",String.valueOf(iUser.lastupdatetime));
			mLastRequestTimeMap.remove(mUserId);
		}
		ArrayList<Album> albums = AlbumSql.getInstance().findByUserId(mUserId);
		ArrayList<Story> stories = StorySql.getInstance().findByUserId(mUserId);

		return new Object[]{iUser,albums,stories};
	}

	@Override
	public void onDoInAnimationFinished(Object[] result) {

		// Anything shorter than the three-element array from doInAnimation is ignored.
		if (result == null || result.length <= 2)
			return;

		WMUser user = (WMUser) result[0];
		if (user != null) {
			@SuppressWarnings("unused")
			ArrayList<Album> albums = (ArrayList<Album>) result[1];
			ArrayList<Story> iStories = (ArrayList<Story>) result[2];

			if (NetUtils.isNetConnected()) {// 存在网络
				// When online, a fetch happens if there are no cached stories or the 30-minute
				// window has passed; otherwise control falls through and the cache is shown.
				if (iStories == null || iStories.size() == 0 || checkRequestTime()) {// 假如没有故事，同时已联网，则显示loading界面，并动态更新数据
					showLoadingDialog();
					requestUserUploadedFromServer(0);
					return;
				}
			} else {// 不存在网络
				// When offline with cached stories, control falls through and shows the cache
				// without a retry screen.
				if ( iStories == null || iStories.size() == 0) {// 假如没有数据，同时没有联网，则显示异常界面
					showToast(R.string.no_network);
					showAlertView("网络信息读取失败\n请点击屏幕重试", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							updateData();
							
						}
					});
					return;
				}
			}

			mUser = user;
			if (mUser.storyCount <= mStoryList.size()) {
				mListView.setPullUpToRefreshable(false);
			} else {
				mListView.setPullUpToRefreshable(true);
			}
			if (iStories != null) {
				mStoryList.clear();
				mStoryList.addAll(iStories);
				mAdapter.notifyDataSetChanged();
			}
		} else {
			// No local anchor record: fetch the first page when online, otherwise show the retry
			// screen.
			if (NetUtils.isNetConnected()) {
				showLoadingDialog();
				requestUserUploadedFromServer(0);
			} else {
				showToast(R.string.no_network);
				showAlertView("网络信息读取失败\n请点击屏幕重试", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						updateData();
						
					}
				});
			}

		}

	}
	
	/**
	 * Entry point for the retry screens. When online with a known anchor whose last load was under
	 * 30 minutes ago, it does nothing.
	 */
	public void updateData() {
		if (NetUtils.isNetConnected()) {
			if(mUser == null || checkRequestTime()) {// 判断更新条件
				showLoadingDialog();
				requestUserUploadedFromServer(0);
			}
		} else {
			showToast(R.string.no_network);
			showAlertView("网络信息读取失败\n请点击屏幕重试", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateData();
					
				}
			});
		}
	}

	private void cancelHttpRequest() {
		if (mRequest != null) {
			mRequest.cancelRequest();
		}
	}

	/**
	 * The earlier request is cancelled first, so only one set of callbacks is live while
	 * mRequestLastStoryId selects the branch.
	 */
	private void requestUserUploadedFromServer(long lastStoryId) {
		cancelHttpRequest();
		if (mUserId > 0) {
			mRequestLastStoryId = lastStoryId;
			mRequest = new WMGetAnchorDetailsRequest(mUserId, mRequestLastStoryId);
			mRequest.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {

					if (errorMessage != null) {
						showToast(errorMessage);
					}
					// Only a failed first page shows the retry screen. A failed load-more toasts
					// and ends the pull-up refresh.
					if (mRequestLastStoryId == 0) {// 初次拉取数据没取到，应该显示刷新提示，让用户手动刷新
						showAlertView("网络信息读取失败\n请点击屏幕重试", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								updateData();
								
							}
						});
					} else if (mListView != null) {
						mListView.setPullUpToRefreshFinish();
					}
					dismissLoadingDialog();
				}

				@Override
				public void onResponse(Object... response) {
					if (mRequestLastStoryId == 0) {// 初次拉取数据
						// Only a successful first page restarts the throttle timer; load-more
						// responses leave it unchanged.
						mLastRequestTimeMap.put(mUserId, System.currentTimeMillis());
						// A first-page response carries user, albums and stories at indexes 0 to
						// 2; a load-more response carries only the story list at index 0.
						Object userObj = response[0];
						if (userObj != null && userObj instanceof WMUser) {
							mUser = (WMUser) userObj;
						}
						@SuppressWarnings("unused")
						ArrayList<Album> albumList = (ArrayList<Album>) response[1];
						ArrayList<Story> storylist = (ArrayList<Story>) response[2];
						if (storylist != null) {
							mStoryList.clear();
							mStoryList.addAll(storylist);
							mAdapter.notifyDataSetChanged();
						}
						dismissLoadingDialog();
						// Example: storyCount 25 with 20 stories loaded enables pull-up; once 25
						// are loaded it is disabled.
						if (mUser != null && mUser.storyCount <= mStoryList.size()) {
							mListView.setPullUpToRefreshable(false);
						} else {
							mListView.setPullUpToRefreshable(true);
						}
					} else {// 刷新更多
						ArrayList<Story> storylist = (ArrayList<Story>) response[0];

						if (storylist != null && storylist.size() > 0) {

							mStoryList.addAll(storylist);

							if (mListView != null) {
								if (mUser != null && mUser.storyCount <= mStoryList.size()) {
									mListView.setPullUpToRefreshable(false);
								} else {
									mListView.setPullUpToRefreshable(true);
								}
							}
						} else {// 一条数据都没有取到
							if (mListView != null) {
								mListView.setPullUpToRefreshable(false);
							}
						}
						if (mListView != null) {
							mListView.setPullUpToRefreshFinish();
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			});
			mRequest.execute();
		}
	}
	
	/**
	 * Example: a last load at time t with now at t+10 min gives 600,000 < 1,800,000, so false. If
	 * the clock is earlier than the stored time, it returns true.
	 */
	private boolean checkRequestTime() {// 通过判断最后一次更新的时间与现在的时间间隔，来确定是否需要重新更新数据
		long currentTime = System.currentTimeMillis();
		long lastRequestTime;
		if (mLastRequestTimeMap.containsKey(mUserId)) {
			lastRequestTime = mLastRequestTimeMap.get(mUserId);
		} else {
			lastRequestTime = 0;
		}

		/** 超过30分钟没有更新数据，就有必要从新拉取数据 */
		return currentTime < lastRequestTime ? true : currentTime - lastRequestTime >= MAX_CACHE_TIME;
	}

	

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

}
