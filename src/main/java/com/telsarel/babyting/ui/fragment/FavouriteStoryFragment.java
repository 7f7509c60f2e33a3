/*
 * Lists the user's favourited audio, video or book stories from the local database and plays one
 * when it is tapped. The resourceType argument is read in onCreate and then steers every later
 * step: the header key, the query in doInBackground, the empty message in showNoStoryLayout and
 * the toast in onTabFragmentResume. doInBackground runs the query and onPostExecute copies its
 * result into the shared mStoryList and notifies mAdapter. The observer registered in onCreate
 * then switches between the list and the empty alert.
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
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.adapter.FavouriteStoryAdapter;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.KPViewPagerTab;

import java.util.ArrayList;

public class FavouriteStoryFragment extends AbsRefreshPlayingFragment
		implements UmengReport.UmengPage, KPViewPagerTab.IViewPagerFragment {
	private final String PAGE_NAME = "我喜欢";
	private KPRefreshListView mListView;
	// 0: audio, 1: video, 3: book
	private int mCurrentHistoryStoryType = 0;

	public static synchronized FavouriteStoryFragment newInstance(
			int resourceType, String visitPath) {
		FavouriteStoryFragment fragment = new FavouriteStoryFragment();
		fragment.putExtra("resourceType", resourceType);
		fragment.putExtra("visitPath", visitPath);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_layout_no_navi);

		// Any value other than 0 or 1 takes the book branch here and in doInBackground, while
		// showNoStoryLayout gives the book message only for 3.
		mCurrentHistoryStoryType = getIntExtra("resourceType", 0);
		mListView = (KPRefreshListView) findViewById(R.id.listview);
		mAdapter = new FavouriteStoryAdapter(getActivity(), mStoryList);
		// Every notifyDataSetChanged, including the one at the end of onPostExecute, re-runs
		// showNoStoryLayout, so the alert and the list visibility follow the adapter's count.
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				showNoStoryLayout();
			}
		});
		if (mCurrentHistoryStoryType == 1) {
			addBatchOperateHeader(mListView, mStoryList, mAdapter,
					2,
					"my_ilike_video_operation");
		} else if (mCurrentHistoryStoryType == 0) {
			addBatchOperateHeader(mListView, mStoryList, mAdapter,
					2,
					"my_ilike_audio_operation");
		}else {
			addBatchOperateHeader(mListView, mStoryList, mAdapter, 2,
					"my_ilike_book_operation");
		}

		// Stays hidden until a load fills the adapter, because showNoStoryLayout only makes it
		// visible when the count is above zero.
		mListView.setVisibility(View.INVISIBLE);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row is resolved through the parent rather than by indexing mStoryList, so
				// rows added above the list by the header don't shift the index; a null item is
				// ignored by playStory.
				Story story = (Story) parent.getItemAtPosition(position);
				playStory(story);
			}
		});
	}

	/**
	 * An expired story gets a purchase prompt instead of playback. Otherwise a book plays alone
	 * with an empty queue, while audio and video pass the whole favourites list as the queue.
	 */
	private void playStory(Story story) {
		if (story != null) {
			if (story.isOutOfDate()) {
				BTAlertDialog dialog = new BTAlertDialog(getActivity());
				dialog.setTitle("兑换使用已到期，只需要购买才能继续收听，是否去购买？");
				dialog.setPositiveButton("去购买", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Looks the album up locally with mode type 0; when it is not stored, the
						// manager page is opened by story id instead. In both cases the page is
						// told the redemption has expired and gets this page's name appended to
						// the visit path.
						Album album = AlbumSql.getInstance().findById(
								story.albumId, 0);
						AlbumStoryManagerFragment fragment = null;
						if (album != null) {
							fragment = AlbumStoryManagerFragment
									.newInstanceWithAlbum(album, mVisitPath + "-" + getPageName());
						} else {
							fragment = AlbumStoryManagerFragment
									.newInstanceWithStoryId(story.storyId, mVisitPath + "-" + getPageName());
						}
						fragment.setNotifyExchangeDead(true);
						startFragment(fragment);
					}
				});
				dialog.setNegativeButton("取消", null);
				dialog.show();
				UmengReport.onEvent("51009", String.valueOf(story.albumId));
			} else {
				if(story.isBook()){
					StoryPlayController.getInstance().playStoryList(
							getActivity(), story, new ArrayList<Story>(), true);
				}else{
					StoryPlayController.getInstance().playStoryList(
							getActivity(), story, mStoryList, true);
				}
				UmengReport.onEvent("44099");
			}
		}
	}

	/**
	 * Only type 1 checks the video switch: with it off, the lock message is shown with no button.
	 * Every other empty message has a button that switches to the home tab.
	 */
	public void showNoStoryLayout() {
		if (mAdapter.getCount() == 0) {
			if (mCurrentHistoryStoryType == 1) {
				if (!VideoAntiAddictionController.getInstance()
						.isVideoSwitchOn()) {
					showAlertView("您已经关闭了视频功能\n可在设置中打开视频开关", R.drawable.video_lock_icon);
				} else {
					showAlertView("没有喜欢的动画哦~", R.drawable.alert_empty,
							"去看动画", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
										changeTab(BabyTingActivity.Tab.TAB_HOME);
										UmengReport.onEvent("71002", 2L);
								}
							});
				}
			} else if(mCurrentHistoryStoryType == 3){
				showAlertView("没有喜欢的图书哦~", R.drawable.alert_empty, "去看书",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								changeTab(BabyTingActivity.Tab.TAB_HOME);
							}
						});
			}else {
				showAlertView("没有喜欢的故事哦~", R.drawable.alert_empty, "去听故事",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								changeTab(BabyTingActivity.Tab.TAB_HOME);
							}
						});
			}
			mListView.setVisibility(View.INVISIBLE);
		} else {
			hideAlertView();
			mListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	public void onTabFragmentResume() {
		if (mCurrentHistoryStoryType == 1
				&& !VideoAntiAddictionController.getInstance()
						.isVideoSwitchOn()) {
			showToast("您已经关闭了视频功能\n可在设置中打开视频开关");
		}
	}

	@Override
	public Object[] doInBackground() {
		ArrayList<Story> iList = null;
		if (mCurrentHistoryStoryType == 1) {
			// With the video switch off no query runs and a null list is returned, which
			// onPostExecute turns into an empty list so the lock message appears.
			if (VideoAntiAddictionController.getInstance().isVideoSwitchOn()) {
				iList = StorySql.getInstance().findFavouriteVideoStory();
			}
		}  else if (mCurrentHistoryStoryType == 0) {
			iList = StorySql.getInstance().findFavouriteAudioStory();
		} else {
			iList = StorySql.getInstance().findFavouriteBookStory();
		}
		return new Object[] { iList };
	}

	@Override
	public void onPostExecute(Object[] result) {
		// mStoryList is cleared before it is refilled, so a reload never duplicates entries, and a
		// null list leaves it empty. refreshPlayingTag runs before the notify that redraws the
		// rows.
		if (result != null) {
			ArrayList<Story> iList = (ArrayList<Story>) result[0];
			mStoryList.clear();
			if (iList != null) {
				mStoryList.addAll(iList);
			}
			refreshPlayingTag();
			mAdapter.notifyDataSetChanged();
		}
	}

}
