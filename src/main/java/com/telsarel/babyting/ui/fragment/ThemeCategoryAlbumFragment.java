/*
 * Shows the albums of one theme category as swipeable tabs, one page per album, each page listing
 * that album's stories. The host reads the category, its own copy of the album list, the start
 * index and a report event id from its extras, and finishes when the category or albums are
 * missing. A ViewPager adapter creates a ThemeAlbumStoryFragment per album position, passing a
 * visit path built from this page's path, the category name and the album name. Each story page
 * first shows the stories stored locally, then asks the server when the stored answer is old or
 * the list is empty. It pages further by handing the server the last story shown. Only one request
 * is held at a time: a new one cancels the old, and destroying the view cancels any in flight.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Category;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetThemeAlbumStorys;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.AlbumStoryAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.view.KPFragmentPagerAdapter;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.KPViewPagerTab;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

/**
 * 主题分类专辑：一个主题分类下的专辑，每个专辑一个页卡，页卡内是该主题专辑的故事。
 * CategoryFragment opens it on the album that was tapped (the theme header opens the first).
 */
public class ThemeCategoryAlbumFragment extends KPAbstractFragment implements UmengReport.UmengPage {

	private static final String PAGE_NAME = "主题专辑";

	private Category mCategory;
	private ArrayList<Album> mAlbums;
	private String mUmeng;

	public synchronized static ThemeCategoryAlbumFragment newInstance(Category category, ArrayList<Album> albums,
			int index, String umeng) {
		ThemeCategoryAlbumFragment iFragment = new ThemeCategoryAlbumFragment();
		iFragment.putExtra("category", category);
		// The extra gets a new list rather than the caller's, and a null list becomes an empty
		// one, so onCreate finishes on it instead of meeting a null.
		iFragment.putExtra("albums", albums != null ? new ArrayList<Album>(albums) : new ArrayList<Album>());
		iFragment.putExtra("index", index);
		iFragment.putExtra("umeng", umeng);
		return iFragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_tab_viewpager_layout);

		mCategory = (Category) getSerializableExtra("category", null);
		mAlbums = (ArrayList<Album>) getSerializableExtra("albums", null);
		mUmeng = getStringExtra("umeng", "");
		// Without a theme or albums there are no pages to show.
		if (mCategory == null || mAlbums == null || mAlbums.isEmpty()) {
			finish();
			return;
		}
		setTitle(mCategory.categoryName);

		int index = getIntExtra("index", 0);
		// An index outside the album list, such as 5 with three albums or -1, falls back to the
		// first album.
		if (index < 0 || index >= mAlbums.size()) {
			index = 0;
		}

		KPViewPagerTab iTabLayout = (KPViewPagerTab) findViewById(R.id.tab_layout);
		ViewPager iViewPager = (ViewPager) findViewById(R.id.viewpager);
		// Pages, titles and created fragments all come from mAlbums by position, so tab n always
		// shows album n.
		iViewPager.setAdapter(new KPFragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return mAlbums.size();
			}

			@Override
			public Fragment getItem(int position) {
				Album iAlbum = mAlbums.get(position);
				// Example: visit path "Home", category "Bedtime" and album "Animals" give
				// "Home-Bedtime-Animals".
				return ThemeAlbumStoryFragment.newInstance(iAlbum,
						mVisitPath + "-" + mCategory.categoryName + "-" + iAlbum.albumName);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return mAlbums.get(position).albumName;
			}
		});
		iTabLayout.setViewPager(iViewPager);
		// The start tab is set before the listener exists, so this call is never reported as a
		// selection.
		iTabLayout.setCurrentTab(index, false);
		// Switching to another album of the theme reports it like picking it in CategoryFragment.
		iTabLayout.setOnTabSelectedListener(new KPViewPagerTab.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int curTabPos) {
				// An empty event id turns reporting off for this page.
				if (mUmeng != null && mUmeng.length() > 0) {
					UmengReport.onEvent(mUmeng, String.valueOf(mAlbums.get(curTabPos).albumId));
				}
			}
		});
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	/**
	 * 主题专辑的故事列表，20条一页。
	 */
	public static class ThemeAlbumStoryFragment extends AbsRefreshPlayingFragment
			implements KPViewPagerTab.IViewPagerFragment {

		private Album mAlbum;
		private KPRefreshListView mListView;
		private RequestGetThemeAlbumStorys mRequest;
		/** Set in doInBackground with the local read; true when the server should be asked. */
		private boolean isNetContinue = false;
		/**
		 * Holds the total story count from the server's second reply value; pull-up paging stops
		 * once the list reaches it.
		 */
		private int mTotal = 0;

		public static ThemeAlbumStoryFragment newInstance(Album album, String visitPath) {
			ThemeAlbumStoryFragment iFragment = new ThemeAlbumStoryFragment();
			iFragment.putExtra("album", album);
			iFragment.putExtra("visitPath", visitPath);
			return iFragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.common_list_layout_no_navi);
			mAlbum = (Album) getSerializableExtra("album", null);

			mListView = (KPRefreshListView) findViewById(R.id.listview);
			// Pull-up stays off until a server page shows that more stories remain.
			mListView.setPullUpToRefreshable(false);
			mAdapter = new AlbumStoryAdapter(getActivity(), this, mStoryList);
			mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Object item = parent.getItemAtPosition(position);
					if (!(item instanceof Story)) {
						return;
					}
					Story iStory = (Story) item;
					// A book starts alone; the other stories are queued with the whole list.
					StoryPlayController.getInstance().playStoryList(getActivity(), iStory,
							iStory.isBook() ? new ArrayList<Story>() : mStoryList, true);
				}
			});
			mListView.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {
				@Override
				public void pullUpToRefresh() {
					// Paging continues from the last story shown. An empty list has nothing to
					// page from, so the pull is just ended.
					if (mStoryList.size() > 0) {
						requestStories(mStoryList.get(mStoryList.size() - 1));
					} else {
						mListView.setPullUpToRefreshFinish();
					}
				}
			});
		}

		@Override
		public void onTabFragmentResume() {
		}

		/**
		 * The server is asked unless its last answer for this album is younger than the request
		 * interval.
		 */
		@Override
		public Object[] doInBackground() {
			if (mAlbum == null) {
				return null;
			}
			JceTimeStamp ts = JceTimeStampSql.getInstance().find("story", "getThemeAlbumStorys",
					String.valueOf(mAlbum.albumId));
			// A missing timestamp gives -1. That, like a clock set back, makes iDuration <= 0,
			// which asks the server. Example: interval 60000 and an answer stored 30000 ms ago
			// gives false, so no request is made.
			long iDuration = ts != null ? System.currentTimeMillis() - ts.requestTime : -1;
			isNetContinue = iDuration <= 0 || iDuration >= RequestParamsController.getInstance().getRequestInterval();
			return new Object[] { StorySql.getInstance().findByThemeAlbumId(mAlbum.albumId) };
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecute(Object[] result) {
			// Local stories replace the list only when there are some, so an empty local read
			// keeps whatever is already shown.
			if (result != null && result[0] != null) {
				ArrayList<Story> iList = (ArrayList<Story>) result[0];
				if (iList.size() > 0) {
					mStoryList.clear();
					mStoryList.addAll(iList);
					refreshPlayingTag();
					mAdapter.notifyDataSetChanged();
				}
			}
			// The server is asked when the stored answer is stale or nothing is listed, but never
			// while a request is still running; otherwise only the list or alert is updated.
			if ((isNetContinue || mStoryList.isEmpty()) && mRequest == null) {
				refresh();
			} else {
				handleNoStory();
			}
		}

		private void refresh() {
			if (NetUtils.isNetConnected()) {
				hideAlertView();
				// The loading dialog is dismissed in both response callbacks.
				showLoadingDialog();
				requestStories(null);
			} else {
				showToast(R.string.no_network);
				handleNoStory();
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
		 * @param aLastStory null for the first page, which replaces the list
		 */
		private void requestStories(final Story aLastStory) {
			if (mAlbum == null) {
				return;
			}
			// The previous request is cancelled first, so only one handler can write into
			// mStoryList.
			cancelRequest();
			mRequest = new RequestGetThemeAlbumStorys(mAlbum.albumId, aLastStory);
			mRequest.setOnResponseListener(new ResponseHandler() {
				@SuppressWarnings("unchecked")
				@Override
				public void onResponse(Object... response) {
					// Clearing the field lets onPostExecute and later pulls start a new request.
					mRequest = null;
					ArrayList<Story> iList = (ArrayList<Story>) response[0];
					mTotal = (Integer) response[1];
					// The first page replaces the list only when it brought stories, so an empty
					// reply keeps the locally read ones.
					if (aLastStory == null && iList != null && iList.size() > 0) {
						mStoryList.clear();
					}
					if (iList != null) {
						mStoryList.addAll(iList);
					}
					// Example with 20 per page: total 45, shown 40 after two pages; the next 5
					// make 45, which is not below 45, so pull-up turns off.
					mListView.setPullUpToRefreshable(iList != null && iList.size() > 0 && mStoryList.size() < mTotal);
					refreshPlayingTag();
					mAdapter.notifyDataSetChanged();
					dismissLoadingDialog();
					mListView.setPullUpToRefreshFinish();
					handleNoStory();
				}

				@Override
				public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
					mRequest = null;
					if (errorMessage != null) {
						showToast(errorMessage);
					}
					dismissLoadingDialog();
					mListView.setPullUpToRefreshFinish();
					handleNoStory();
				}
			});
			mRequest.excuteAsync();
		}

		private void handleNoStory() {
			if (mStoryList.size() > 0) {
				hideAlertView();
				mListView.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.GONE);
				// Tapping the alert runs refresh, which checks the network again and asks for the
				// first page.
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
			// Cancelling detaches the handler, so no reply touches the list view after it is gone.
			cancelRequest();
			dismissLoadingDialog();
			super.onDestroyView();
		}
	}
}
