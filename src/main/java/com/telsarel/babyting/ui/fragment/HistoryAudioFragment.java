/*
 * Shows recently played stories and plays one when tapped. onCreate builds the list with
 * HistoryStoryAdapter over mStoryList, and keeps the list invisible until data arrives.
 * doInBackground reads the history from StoryPlayHistoryController, and onPostExecute fills
 * mStoryList and then registers this fragment for history changes. Those changes come through
 * onChanged and are applied on the main thread, and onDestroyView unregisters. An observer on the
 * adapter switches between the list and an empty-state alert after every data change.
 */
package com.telsarel.babyting.ui.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.adapter.HistoryStoryAdapter;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.StoryPlayHistoryController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.KPViewPagerTab;

import java.util.ArrayList;
import java.util.Arrays;

/*
 * 最近收听
 */
public class HistoryAudioFragment extends AbsRefreshPlayingFragment implements StoryPlayHistoryController.OnHistoryChangeListener, UmengReport.UmengPage, KPViewPagerTab.IViewPagerFragment {

	private KPRefreshListView mListView;
	
	public static HistoryAudioFragment newInstance(String visitPath) {
		HistoryAudioFragment iFragment = new HistoryAudioFragment();
		// The visit path is kept as an extra; it is later joined with this page name when the
		// purchase page opens.
		iFragment.putExtra("visitPath", visitPath);
		
		return iFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.common_list_layout_no_navi);

		mListView = (KPRefreshListView)findViewById(R.id.listview);

		mAdapter = new HistoryStoryAdapter(getActivity(), mStoryList);
		// Every notifyDataSetChanged runs showNoStoryLayout, so the empty-state alert always
		// follows the adapter's count.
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
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Story story = (Story) parent.getItemAtPosition(position);
				playStory(story);
				WSDReport.onEvent("home_recently_ok");
			}
		});
		// Hidden until the first data change decides between the list and the empty-state alert.
		mListView.setVisibility(View.INVISIBLE);
	}
	
	/*
	 * 播放指定故事
	 */
	private void playStory(final Story story) {
		if(story != null) {
			// Expired stories are not played; the dialog offers purchase and reports the album id.
			if(story.isOutOfDate()) {
				BTAlertDialog dialog = new BTAlertDialog(this.getActivity());
				
				dialog.setTitle("兑换使用已到期，只需要购买才能继续收听，是否去购买？");
				
				dialog.setPositiveButton("去购买", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Album album = AlbumSql.getInstance().findById(story.albumId, 0);
						
						AlbumStoryManagerFragment fragment;
						// Opens the album page when the album is stored locally, otherwise opens
						// by story id.
						if(album != null)
							fragment = AlbumStoryManagerFragment.newInstanceWithAlbum(album,mVisitPath+"-"+getPageName());
						else
							fragment = AlbumStoryManagerFragment.newInstanceWithStoryId(story.storyId,mVisitPath+"-"+getPageName());
						fragment.setNotifyExchangeDead(true);
						startFragment(fragment);
					}
				});
				
				dialog.setNegativeButton("取消", null);
				
				dialog.show();
				
				//兑换使用已到期弹框
				UmengReport.onEvent("51007", String.valueOf(story.albumId));
				
			} else {
				// Plays the tapped story as a one-item list.
				StoryPlayController.getInstance().playStoryList(this.getActivity(), story, new ArrayList<Story>(Arrays.asList(story)), true);
				UmengReport.onEvent("45002");
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Undoes the registration made in onPostExecute, so no history updates reach a destroyed
		// view.
		StoryPlayHistoryController.getInstance().removeHistoryChangeListener(this);
	}
	
	public void showNoStoryLayout(){
		if(mAdapter.getCount() == 0) {
			showAlertView("没有最近收听的故事哦~" ,R.drawable.alert_empty , "去听故事", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeTab(BabyTingActivity.Tab.TAB_HOME);
					UmengReport.onEvent("71002", 1L);
				}
			});
			mListView.setVisibility(View.INVISIBLE);
		} else {
			hideAlertView();
			mListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public String getPageName() {
		return "最近收听";
	}

	@Override
	public void onChanged(ArrayList<? extends Entity> iItems, int storyType) {
		// The callback may arrive off the main thread; the items travel in the ThreadRunnable and
		// are read back through getObj()[0].
		ThreadManager.getMainThreadHandler().post(new ThreadManager.ThreadRunnable(iItems) {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if(getObj() != null) {
					ArrayList<? extends Entity> iItems = (ArrayList<? extends Entity>) getObj()[0];
					// Empty lists and lists that do not start with a Story are ignored, so such
					// updates leave the current rows in place.
					if(mAdapter != null && iItems != null && iItems.size() > 0 && iItems.get(0) instanceof Story) {
						mStoryList.clear();
						mStoryList.addAll((ArrayList<Story>)iItems);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	public void onTabFragmentResume() {
		
	}

	@Override
	public Object[] doInBackground() {
		ArrayList<Story> stories = StoryPlayHistoryController.getInstance().getHistoryAudioStoryList();
		return new Object[] { stories };
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(Object[] result) {
		// Cleared first, so a null result or null story list ends in the empty-state alert.
		mStoryList.clear();
		
		if(result != null) {
			ArrayList<Story> stories = (ArrayList<Story>) result[0];
			if(stories != null) {
				mStoryList.addAll(stories);
			}
		}
		
		// Runs before the adapter is notified, so the redraw uses whatever it updates.
		refreshPlayingTag();
		if(mAdapter != null)
			mAdapter.notifyDataSetChanged();
		
		// History changes are observed only from the first finished load on.
		StoryPlayHistoryController.getInstance().addHistoryChangeListener(this);
	}
}
