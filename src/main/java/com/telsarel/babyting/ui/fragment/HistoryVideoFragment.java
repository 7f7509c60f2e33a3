/*
 * Shows recently watched video stories in a refreshable list and acts on a tapped item. Loading is
 * split across the base class's callbacks: doInBackground reads the history only while the video
 * switch is on, and onPostExecute refills the shared mStoryList and notifies the adapter. An
 * observer on the adapter then calls showNoStoryLayout, which switches between the list and an
 * empty or switched-off message. A tap goes through playStory, which either plays the story within
 * the current list or, for an expired exchange, offers to open the album so it can be bought.
 */
package com.telsarel.babyting.ui.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.adapter.HistoryStoryAdapter;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.StoryPlayHistoryController;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.KPViewPagerTab;

import java.util.ArrayList;

/**
 * 功能描述: 播放历史动画列表，无导航栏
 */
public class HistoryVideoFragment extends AbsRefreshPlayingFragment implements UmengReport.UmengPage,
		KPViewPagerTab.IViewPagerFragment {
	/** 动画列表 */
	private KPRefreshListView mListView;

	public static HistoryVideoFragment newInstance(String visitPath) {
		HistoryVideoFragment fragment = new HistoryVideoFragment();
		fragment.putExtra("visitPath", visitPath);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_layout_no_navi);

		mListView = (KPRefreshListView) findViewById(R.id.listview);
		// The adapter wraps the same mStoryList that onPostExecute refills, so changes only appear
		// after notifyDataSetChanged.
		mAdapter = new HistoryStoryAdapter(getActivity(), mStoryList);
		// Every data change re-checks the empty state, so the alert view and the list stay in step
		// without extra calls.
		mAdapter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				showNoStoryLayout();
			}
		});
		addBatchOperateHeader(mListView, mStoryList, mAdapter, 3);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition allows for header rows in the list, which indexing mStoryList
				// by position would not.
				Story story = (Story) parent.getItemAtPosition(position);
				playStory(story);
				WSDReport.onEvent("home_recently_ok");
			}
		});

		// 默认隐藏
		mListView.setVisibility(View.INVISIBLE);
	}

	/***
	 * 根据选择的story进行相应操作
	 * 
	 * @param story
	 */
	private void playStory(Story story) {
		// Rows that are not stories, such as the header, give null and are ignored.
		if (story != null) {
			if (story.isOutOfDate()) { // 故事兑换过期，点击弹出提示框，点“去购买”跳转到专辑页
				BTAlertDialog dialog = new BTAlertDialog(getActivity());
				dialog.setTitle("兑换使用已到期，只需要购买才能继续收听，是否去购买？");
				dialog.setPositiveButton("去购买", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// If the album is not in the local database, the album page is opened by
						// story id instead.
						Album album = AlbumSql.getInstance().findById(story.albumId, 0);
						AlbumStoryManagerFragment f;
						if (album != null) {
							f = AlbumStoryManagerFragment.newInstanceWithAlbum(album, mVisitPath + "-" + getPageName());
						} else {
							f = AlbumStoryManagerFragment.newInstanceWithStoryId(story.storyId, mVisitPath + "-"
									+ getPageName());
						}
						// Marks the opened page so it can tell the user that the exchange has
						// ended.
						f.setNotifyExchangeDead(true);
						startFragment(f);
					}
				});
				dialog.setNegativeButton("取消", null);
				dialog.show();
				UmengReport.onEvent("51007", String.valueOf(story.albumId));
			} else {
			    // The tapped story is played with the whole history list as its queue.
			    StoryPlayController.getInstance().playStoryList(getActivity(), story, mStoryList, true);
				UmengReport.onEvent("45002");
			}

		}
	}

	@Override
	public void onTabFragmentResume() {
		// The reminder is shown again each time this tab comes back while video is switched off.
		if (VideoAntiAddictionController.getInstance().isVideoSwitchOn() == false) {
			showToast("您已经关闭了视频功能\n可在设置中打开视频开关");
		}
	}

	@Override
	public Object[] doInBackground() {
		// 获取最近收听的视频故事
		ArrayList<Story> videoStoryList = null;
		// With the switch off, the result holds null, so onPostExecute empties the list and the
		// switched-off message is shown.
		if (VideoAntiAddictionController.getInstance().isVideoSwitchOn()) {
			videoStoryList = StoryPlayHistoryController.getInstance().getHistoryVideoStoryList();
		}
		return new Object[] { videoStoryList };
	}

	@Override
	public void onPostExecute(Object[] result) {
		// Clearing first means old items never remain, even when the result or its entry is null.
		mStoryList.clear();

		if (result != null) {
			ArrayList<Story> videoStoryList = (ArrayList<Story>) result[0];
			if (videoStoryList != null) {
				mStoryList.addAll(videoStoryList);
			}
		}

		// 通知更新
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/** 根据数据源是否有 故事，来显示不同的 内容 */
	public void showNoStoryLayout() {
		// With an empty list, a switched-off state shows the lock message; otherwise an empty hint
		// appears with a button to the home tab.
		if (mAdapter.getCount() == 0) { // 没有故事
			if (VideoAntiAddictionController.getInstance().isVideoSwitchOn() == false) { // 视频开关关闭
				showAlertView("您已经关闭了视频功能\n可在设置中打开视频开关", R.drawable.video_lock_icon);
			} else {
				showAlertView("没有最近收看的动画哦~", R.drawable.alert_empty, "去看动画", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						changeTab(BabyTingActivity.Tab.TAB_HOME);
						UmengReport.onEvent("71002", 1L);

					}
				});
			}
			// The list is hidden so that only the alert view shows.
			mListView.setVisibility(View.INVISIBLE);
		} else {
			hideAlertView();
			mListView.setVisibility(View.VISIBLE);
		}
	}

    @Override
    public String getPageName() {
        // The same text as the second tab title in the parent pager.
        return "最近收看";
    }

}
