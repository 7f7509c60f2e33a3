/*
 * Lists the stories of recently read books and plays or offers to buy them when tapped.
 * doInBackground reads the history list from StoryPlayHistoryController and returns it at index 0.
 * onPostExecute replaces the contents of the inherited mStoryList with that list and notifies the
 * adapter. A data-set observer on the adapter then switches between the list and an empty-state
 * alert. Tapping a story that isOutOfDate asks the user to buy it and opens
 * AlbumStoryManagerFragment; any other tap starts playback.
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
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.adapter.HistoryStoryAdapter;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.StoryPlayHistoryController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.KPViewPagerTab;

import java.util.ArrayList;

/**
 * 最近阅读
 */
public class HistoryBookFragment extends AbsRefreshPlayingFragment implements UmengReport.UmengPage, KPViewPagerTab.IViewPagerFragment  {

    /**
     * Stays invisible until showNoStoryLayout finds the adapter non-empty.
     */
    private KPRefreshListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_list_layout_no_navi);
        mListView = (KPRefreshListView) findViewById(R.id.listview);
        mAdapter = new HistoryStoryAdapter(getActivity(), mStoryList);
        // Every notifyDataSetChanged runs through this observer, so the empty state is checked
        // again after each reload.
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
                Story story = (Story) parent.getItemAtPosition(position);
                playStory(story);
            }
        });
        // Kept hidden until the first data change decides whether the list or the empty alert is
        // shown.
        mListView.setVisibility(View.INVISIBLE);
    }

    private void playStory(final Story story) {
        if (story != null) {
            // Expired stories are not played; instead a purchase prompt appears and an event is
            // reported with the album id.
            if (story.isOutOfDate()) {
                BTAlertDialog dialog = new BTAlertDialog(getActivity());
                dialog.setTitle("兑换使用已到期，只需要购买才能继续收听，是否去购买？");

                dialog.setPositiveButton("去购买", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Prefers the locally stored album and falls back to opening the fragment
                        // by story id when findById returns null.
                        Album album = AlbumSql.getInstance().findById(story.albumId, 0);
                        AlbumStoryManagerFragment albumStoryManagerFragment;
                        if (album != null) {
                            albumStoryManagerFragment = AlbumStoryManagerFragment.newInstanceWithAlbum(album, getPageName());
                        } else {
                            albumStoryManagerFragment = AlbumStoryManagerFragment.newInstanceWithStoryId(story.storyId, getPageName());
                        }
                        albumStoryManagerFragment.setNotifyExchangeDead(true);
                        startFragment(albumStoryManagerFragment);
                    }
                });

                dialog.setNegativeButton("取消", null);
                dialog.show();
                UmengReport.onEvent("51007", String.valueOf(story.albumId));
            } else {
                // Plays the tapped story with an empty ArrayList as the accompanying story list.
                StoryPlayController.getInstance().playStoryList(getActivity(), story, new ArrayList<Story>(), true);
                UmengReport.onEvent("45002");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void showNoStoryLayout() {
        // With nothing to show, an alert appears whose button switches to the home tab and reports
        // event 71002.
        if (mAdapter.getCount() == 0) {
            showAlertView("没有最近阅读的图书哦~", R.drawable.alert_empty, "去看书", new View.OnClickListener() {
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
        return "最近阅读";
    }

	@Override
	public void onTabFragmentResume() {
		
	}
	
	@Override
	public Object[] doInBackground() {
		// The list is wrapped in an Object array because onPostExecute reads it back from index 0.
		ArrayList<Story> storyList = StoryPlayHistoryController.getInstance().getHistoryBookStoryList();
        return new Object[] { storyList };
	}
	
	@Override
	public void onPostExecute(Object[] result) {
		// The list is cleared first, so a null result or null list leaves it empty rather than
		// holding stale entries.
		mStoryList.clear();
        if (result != null) {
            ArrayList<Story> storyList = (ArrayList<Story>) result[0];
            if (storyList != null) {
                mStoryList.addAll(storyList);
            }
        }
        
        refreshPlayingTag();
        
        // The null check covers a call to onPostExecute before onCreate has created the adapter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
	}
}
