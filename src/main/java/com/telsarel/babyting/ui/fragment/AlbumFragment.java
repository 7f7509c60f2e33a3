/*
 * Shows one category's albums, with a header row of the category's recommended stories. Arguments
 * from newInstance supply the category; without one only the bare layout is returned. The page
 * first fills the list and recommendations from the local database, then refreshAlbums asks the
 * network, but only when the stored request timestamp is older than the request interval. Album
 * replies land in the shared albums list that the adapter wraps, and the adapter observer then
 * shows or hides the list and clears the tips. albumRequestTime works as the paging offset: 0
 * replaces the list, a count appends after that many albums.
 */
package com.telsarel.babyting.ui.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Category;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.CategorySql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetAlbums;
import com.telsarel.babyting.net.http.jce.story.RequestGetCategoryStorys;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.adapter.AlbumAdapter;
import com.telsarel.babyting.ui.adapter.CategroyRecommandStorysAdapter;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.view.HorizontalListView;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

public class AlbumFragment extends AbsFragment {
	/** 页面名称 */
	private final String albumTitle = "专辑";
	/**
	 * 当前分类
	 */
	Category category;
	/** 年龄 */
	long age;
	/** 标题文字 */
	private TextView titleText;
	/** listView对象 */
	KPRefreshListView listView;
	/** 头部View对象 */
	private View headerView2;
	/** 专辑adpater对象 */
	AlbumAdapter albumAdapter;
	CategroyRecommandStorysAdapter recommendAdapter;
	/**
	 * The same list instance is handed to AlbumAdapter; replies change it in place and notify the
	 * adapter, so it must not be replaced once the adapter exists.
	 */
	ArrayList albums = null;
	/** 网络获取专辑请求对象 */
	private RequestGetAlbums albumRequest;
	/** 网络获取推荐请求对象 */
	private RequestGetCategoryStorys storyRequest;
	/** 专辑请求参数，刷新时置0 */
	long albumRequestTime = 0;

	/**
	 * 创建页面处理
	 */
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle data = getArguments();
		if (data != null) {
			// Without arguments the category stays null, the whole setup below is skipped, and
			// only the inflated layout is returned.
			category = (Category) data.getSerializable("category");
			age = data.getLong("age");
		}

		View contentView = inflater.inflate(R.layout.fragment_album, null);

		if (category != null) {
			titleText = (TextView) contentView
					.findViewById(R.id.fragment_album_header_title);
			titleText.setText(category.categoryName);
			contentView.findViewById(R.id.fragment_album_header_back)
					.setOnClickListener(new BackClickListener(this));

			listView = (KPRefreshListView) contentView
					.findViewById(R.id.refresh_listview);
			headerView2 = inflater.inflate(
					R.layout.header_all_album, null);
			headerView2.setBackgroundColor(category.categoryBackgroudColor);
			// The header row is added as not selectable, with no data item, so taps on it do not
			// give an album.
			listView.addHeaderView(headerView2, null, false);
			listView.setLoadMoreEnabled(true);

			recommendAdapter = new CategroyRecommandStorysAdapter(getActivity());

			if (category != null) {
				// 本地查询专辑列表
				albums = AlbumSql.getInstance().findByCategory(
						category.categoryId);
				// 查询专辑总数
				category.albumCount = CategorySql.getInstance()
						.findAlbumCount(category.categoryId);

				// 查询推荐
				ArrayList recommendStorys = StorySql.getInstance()
						.findCatogroyRecommandStory(category.categoryId);

				// 配置推荐
				if (recommendStorys != null && recommendStorys.size() != 0) {
					// An empty local result leaves the recommendation adapter empty until the
					// network reply arrives.
					recommendAdapter.setStories(recommendStorys);
				}
			}

			HorizontalListView horizontalListView = (HorizontalListView) headerView2
					.findViewById(R.id.recommand_story_listiveir);

			horizontalListView.setOnItemClickListener(new RecommendItemClickListener(this));
			horizontalListView.setAdapter(recommendAdapter);

			if (albums == null) {
				albums = new ArrayList();
			}

			// 列表为空时隐藏列表，无网络则显示提示
			if (albums.size() == 0) {
				if (!NetUtils.isNetConnected()) {
					// Offline with nothing cached: the tips offer a retry that calls refreshAlbums
					// again.
					showTips(new NetRetryTipsListener(this),
							"当前无网络",
							"请点击屏幕刷新",
							"或者去听听本地故事吧！");
				}

				setListVisible(false);
			} else {
				setListVisible(true);
			}

			// Load-more is on only while fewer albums are listed than the category holds, e.g. 20
			// of 35 keeps it on, 35 of 35 turns it off.
			if (albums.size() >= category.albumCount) {
				listView.setLoadMoreEnabled(false);
			} else {
				listView.setLoadMoreEnabled(true);
			}

			albumAdapter = new AlbumAdapter(getActivity(), albums);
			// Registered before any reply arrives so that every notifyDataSetChanged updates list
			// visibility and the tips.
			albumAdapter.registerDataSetObserver(new AlbumAdapterObserver(this));
			listView.setAdapter(albumAdapter);
			listView.setOnItemClickListener(new AlbumItemClickListener(this));
			listView.setOnRefreshListener(new AlbumListRefreshListener(this));

			refreshAlbums();
		}

		return contentView;
	}

	/**
	 * 刷新管理
	 */
	public void refreshAlbums() {
		// 网络请求
		if (NetUtils.isNetConnected()) {
			if (shouldRequestAlbums()) {
				// A fresh fetch starts from offset 0 so the reply replaces rather than appends.
				albumRequestTime = 0;
				showDelayedLoading();
				requestAlbums();
			}

			// Tried on every refresh; requestCategoryStorys makes its own timestamp check.
			requestCategoryStorys();
		} else {
			// Offline always gives the toast; the tips come only when nothing is listed.
			showToastRes(R.string.no_network2);

			if (albums.size() == 0) {
				showTips(new NetRetryTipsListener(this),
						"当前无网络",
						"请点击屏幕刷新",
						"或者去听听本地故事吧！");
			}
		}
	}

	/**
	 * 设置list是否可见
	 * 
	 * @param visible
	 *            是否可见
	 */
	private void setListVisible(boolean visible) {
		if (visible) {
			if (listView.getVisibility() != View.VISIBLE) {
				listView.setVisibility(View.VISIBLE);
			}
		} else {
			if (listView.getVisibility() == View.VISIBLE) {
				listView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 请求分类故事
	 */
	private void requestCategoryStorys() {
		if (storyRequest != null) {
			// Only one recommendation request is in flight, so an older reply cannot overwrite a
			// newer one.
			storyRequest.cancelRequest();
		}

		if (category != null) {
			boolean requestFlag = true;
			JceTimeStamp timeStamp = JceTimeStampSql.getInstance().find(
					"story", "getCategoryStorys",
					String.valueOf(category.categoryId));
			if (timeStamp != null) {
				long timespan = RequestParamsController.getInstance().getRequestInterval();
				long delta = System.currentTimeMillis() - timeStamp.requestTime;
				// Skips only when the last request is newer than the interval, e.g. with an
				// interval of 600000 ms a stamp 300000 ms old skips; a negative delta from a clock
				// moved back forces a request.
				if (delta > 0 && delta < timespan) {
					requestFlag = false;
				}
			}
			if (requestFlag) {
				storyRequest = new RequestGetCategoryStorys(category.categoryId);
				storyRequest
						.setOnResponseListener(new CategoryStorysResponseListener(this));
				storyRequest.excuteAsync();
			}

		}
	}

	/**
	 * 拉取专辑列表
	 */
	final void requestAlbums() {
		// Cancelling first keeps a stale page reply from being merged under the new offset.
		cancelAlbumRequest();
		if (category != null) {
			albumRequest = new RequestGetAlbums(category.categoryId, albumRequestTime);
			albumRequest
					.setOnResponseListener(new AlbumsResponseListener(this));
			albumRequest.excuteAsync();
		}
	}

	/**
	 * 是否执行拉取专辑操作
	 * 
	 * @return 距上次请求超过请求间隔时返回true
	 */
	private boolean shouldRequestAlbums() {
		boolean requestFlag = false;
		if (category != null) {
			JceTimeStamp timeStamp = JceTimeStampSql.getInstance().find(
					"story", "getAlbums",
					String.valueOf(category.categoryId));

			// With no stamp the category has never been fetched, so the request goes ahead; with
			// no category nothing is requested.
			if (timeStamp == null) {
				requestFlag = true;
			} else {
				long timespan = RequestParamsController.getInstance().getRequestInterval();
				long delta = System.currentTimeMillis() - timeStamp.requestTime;
				// The exact inverse of the skip rule in requestCategoryStorys: a future stamp
				// (delta <= 0) or one older than the interval triggers a fetch.
				if (delta <= 0 || delta >= timespan) {
					requestFlag = true;
				}
			}
		}
		return requestFlag;
	}

	/**
	 * 取消专辑列表请求
	 */
	private void cancelAlbumRequest() {
		if (albumRequest != null) {
			albumRequest.cancelRequest();
		}

	}

	// 创建实例
	public static synchronized AlbumFragment newInstance(Category category,
			long age) {
		AlbumFragment albumFragment = new AlbumFragment();
		Bundle data = new Bundle();
		// These keys are read back in createContentView; arguments set here are restored with the
		// fragment.
		data.putSerializable("category", category);
		data.putLong("age", age);
		albumFragment.setArguments(data);
		return albumFragment;
	}

	/**
	 * 回收处理
	 */
	@Override
	public void onDestroy() {
		// Cancelling stops replies from touching this page's views after destruction;
		// cancelDelayedLoading also removes a pending show.
		cancelAlbumRequest();
		cancelDelayedLoading();
		if (albumAdapter != null) {
			albumAdapter.recyle();
		}
		
		if(recommendAdapter != null){
			recommendAdapter.release();
		}
		super.onDestroy();
	}
	
	/**
	 * 页面统计
	 */
	@Override
	public void onResume() {
		// Page statistics use the fixed title, not the category name.
		UmengReport.onPageStart(albumTitle);
		super.onResume();
	}

	

	private static class BackClickListener implements View.OnClickListener {
		private final AlbumFragment fragment;

		BackClickListener(AlbumFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.goBack();
		}
	}

	/**
	 * Plays the tapped recommended story, queued with the other recommendations.
	 */
	private static class RecommendItemClickListener implements AdapterView.OnItemClickListener {
		private final AlbumFragment fragment;

		RecommendItemClickListener(AlbumFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A copy is queued, so a later setStories on the adapter leaves the player's list
			// unchanged.
			ArrayList<Story> stories = new ArrayList<Story>(fragment.recommendAdapter.getDataList());
			// Checks the position against the copy, so a tap arriving after the data shrank does
			// nothing.
			if (fragment.getActivity() != null && position >= 0 && position < stories.size()) {
				StoryPlayController.getInstance().playStoryList(fragment.getActivity(),
						stories.get(position), stories, true);
			}
		}
	}

	/**
	 * A tap on the offline tips tries again.
	 */
	private static class NetRetryTipsListener implements View.OnClickListener {
		private final AlbumFragment fragment;

		NetRetryTipsListener(AlbumFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.refreshAlbums();
		}
	}

	/**
	 * The list shows once it holds albums; the tips then go away.
	 */
	private static class AlbumAdapterObserver extends DataSetObserver {
		private final AlbumFragment fragment;

		AlbumAdapterObserver(AlbumFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onChanged() {
			boolean hasAlbums = fragment.albums.size() > 0;
			if (hasAlbums) {
				fragment.postCleanup();
			}
			fragment.setListVisible(hasAlbums);
		}
	}

	/**
	 * Opens the tapped album; header rows give no album.
	 */
	private static class AlbumItemClickListener implements AdapterView.OnItemClickListener {
		private final AlbumFragment fragment;

		AlbumItemClickListener(AlbumFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Read through the list, not the adapter, because the header shifts adapter positions
			// by one.
			Object item = parent.getItemAtPosition(position);
			if (item instanceof Album && fragment.getActivity() instanceof BabyTingActivity) {
				((BabyTingActivity) fragment.getActivity()).startFragment(
						AlbumStoryManagerFragment.newInstanceWithAlbum((Album) item, fragment.albumTitle));
			}
		}
	}

	/**
	 * Pull-down asks for the list from the start; pull-up asks for the albums after those shown.
	 */
	private static class AlbumListRefreshListener implements KPRefreshListView.OnRefreshListener {
		private final AlbumFragment fragment;

		AlbumListRefreshListener(AlbumFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onRefresh() {
			fragment.albumRequestTime = 0;
			fragment.requestAlbums();
		}

		@Override
		public void onLoadMore() {
			// Appends after the albums already shown, e.g. twenty listed asks from offset 20.
			fragment.albumRequestTime = fragment.albums.size();
			fragment.requestAlbums();
		}
	}

	/**
	 * Shows the category's recommended stories once the server sent some.
	 */
	private static class CategoryStorysResponseListener extends ResponseHandler {
		private final AlbumFragment fragment;

		CategoryStorysResponseListener(AlbumFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onResponse(Object... response) {
			// Errors are ignored, so the recommendations stay as loaded from the database.
			ArrayList stories = (ArrayList) response[0];
			if (stories != null && stories.size() > 0) {
				fragment.recommendAdapter.setStories(stories);
			}
		}

		@Override
		public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
		}
	}

	/**
	 * A first page replaces the albums, a later one is appended; load-more stays on while fewer
	 * albums are listed than the category holds.
	 */
	private static class AlbumsResponseListener extends ResponseHandler {
		private final AlbumFragment fragment;

		AlbumsResponseListener(AlbumFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onResponse(Object... response) {
			ArrayList list = (ArrayList) response[0];
			// The loader and the pull spinner are stopped before any data handling, also when the
			// list is null.
			fragment.cancelDelayedLoading();
			fragment.listView.onRefreshComplete();
			if (list != null) {
				// Offset 0 means a first page or a pull-down, so the old albums go before the new
				// ones are added.
				if (fragment.albumRequestTime == 0) {
					fragment.albums.clear();
				}
				fragment.albums.addAll(list);
			}
			// The reply stored the category's album total beside the relations.
			fragment.category.albumCount = CategorySql.getInstance()
					.findAlbumCount(fragment.category.categoryId);
			// Uses the count just re-read, e.g. 40 listed of 40 turns load-more off.
			fragment.listView.setLoadMoreEnabled(fragment.albums.size() < fragment.category.albumCount);
			// Fires AlbumAdapterObserver, which shows the list and posts the tips cleanup once
			// albums exist.
			fragment.albumAdapter.notifyDataSetChanged();
		}

		@Override
		public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
			fragment.cancelDelayedLoading();
			fragment.listView.onRefreshComplete();
			fragment.showErrorToast(errorMessage);
			// The failure tips appear only over an empty list; a list that already has albums
			// keeps it and shows just the toast.
			if (fragment.albums.size() == 0) {
				fragment.showTips(new NetRetryTipsListener(fragment),
						"网络信息读取失败",
						"请点击屏幕重试",
						"或者去听听本地故事吧！");
			}
		}
	}
}
