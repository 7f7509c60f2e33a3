/*
 * Shows the WMStory play history, read from WMStorySql, as a playable list. Each resume replaces
 * the list with the stored history and registers this fragment with StoryPlayHistoryController,
 * and onDestroyView unregisters it. When the history changes, the WM history is read again and a
 * HistoryChangeTask is posted to the main thread to replace the list. Every notify reaches
 * HistoryAdapterObserver, which toggles the empty tips and the list's visibility.
 */
package com.telsarel.babyting.ui.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.WMStory;
import com.telsarel.babyting.database.sql.WMStorySql;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.adapter.DownloadedWMStoryAdapter;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter.DialogIconType;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter.OperateDialogLS;
import com.telsarel.babyting.ui.controller.StoryPlayHistoryController;
import com.telsarel.babyting.ui.controller.StoryPlayHistoryController.OnHistoryChangeListener;
import com.telsarel.babyting.ui.controller.WMPlayController;
import com.telsarel.babyting.ui.view.KPRefreshListView;

import java.util.ArrayList;

public class HistoryWMFragment extends WMAbsStoryListFragment implements OnHistoryChangeListener
{
	private KPRefreshListView listView;
	/**
	 * The playlist name for plays started here; isPlayListActive compares the player's playlist
	 * name with it.
	 */
	private final String historyKey = "history_wm";				
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_history_video, null);
		
		listView = (KPRefreshListView) rootView.findViewById(R.id.lv_download_normal_list);
		// The adapter wraps the inherited stories list, so updates fill it in place.
		adapter = new DownloadedWMStoryAdapter(getActivity(), this, stories);
		adapter.registerDataSetObserver(new HistoryAdapterObserver(this));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HistoryItemClickListener(this));		
		
		return rootView;
	}

	@Override
	protected OperateDialogViewAdapter createOperateDialogAdapter(
			OperateDialogLS listener)
	{
		return new OperateDialogViewAdapter(
				new DialogIconType[] { DialogIconType.DOWNLOADOREXEST_ICON,
						DialogIconType.SUPPORT_ICON,
						DialogIconType.DELETE_ICON }, getActivity(),
				listener);
	}
	
	@Override
	protected void deleteStory(WMStory story)
	{		
		// Before createContentView nothing is deleted, not even the stored history row.
		if(adapter == null)
			return;
		
		stories.remove(story);				
		// Only the history row with this id is removed; no downloaded file is touched.
		WMStorySql.getInstance().deleteWMHistoryStory(story.id);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The WM history is read on the calling thread when the change arrives, before the task is
	 * posted.
	 */
	@Override
	public void onChanged(ArrayList<? extends Entity> list, int viewType)
	{
		// The update is posted to the main thread so the list and adapter change there. The
		// controller hands its Story history; the rows are the WM history, read again.
		ThreadManager.getMainThreadHandler().post(new HistoryChangeTask(this, WMStorySql.getInstance().findWMHistoryStory()));
	}

	@Override
	protected void refreshList(Object... params)
	{	
	}

	@Override
	public void onFragmentResume()
	{
		super.onFragmentResume();
		if(adapter != null)
		{
			// The list is replaced from the stored WM history on each resume. A null history
			// leaves it empty.
			ArrayList stories = WMStorySql.getInstance().findWMHistoryStory();
			
			if(this.stories != null)			
			{
				this.stories.clear();

				if(stories != null)
					this.stories.addAll(stories);
			}
							
			adapter.notifyDataSetChanged();
		}		

		// Registered on each resume and removed in onDestroyView.
		StoryPlayHistoryController.getInstance().addHistoryChangeListener(this);		
	}

	@Override
	protected boolean isPlayListActive()
	{
		// True only while the player's current playlist is the one HistoryItemClickListener
		// started.
		return historyKey.equals(WMPlayController.getInstance().getPlaylistName());
	}
	
	public void updateEmptyView()
	{
		// Runs from HistoryAdapterObserver on every notify; an empty history shows the tips and
		// hides the list.
		if(adapter.getCount() == 0)
		{
			showDelayedTips(R.drawable.collect_empty_dribble, null, new String[]{"没有最近收听的电台哦~", "快去听个电台故事吧！"});
			
			listView.setVisibility(View.INVISIBLE);
		}
		else
		{
			postCleanup();
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy()
	{
		if(adapter != null)
			adapter.recyle();
		
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Once the view is gone, unregistering stops further change posts.
		StoryPlayHistoryController.getInstance().removeHistoryChangeListener(this);
	}

	private static class HistoryAdapterObserver extends DataSetObserver
	{
		private final HistoryWMFragment fragment;

		HistoryAdapterObserver(HistoryWMFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onChanged()
		{
			fragment.updateEmptyView();
		}
	}

	/**
	 * Replaces the list with the changed history; a null history empties it.
	 */
	private static class HistoryChangeTask implements Runnable
	{
		private final HistoryWMFragment fragment;
		private final ArrayList list;

		HistoryChangeTask(HistoryWMFragment fragment, ArrayList list)
		{
			this.fragment = fragment;
			this.list = list;
		}

		@Override
		public void run()
		{
			// A task posted before createContentView changes nothing.
			if (fragment.adapter == null)
				return;
			fragment.stories.clear();
			if (list != null)
				fragment.stories.addAll(list);
			fragment.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Plays the history from the tapped story, under the key that isPlayListActive checks.
	 */
	private static class HistoryItemClickListener implements AdapterView.OnItemClickListener
	{
		private final HistoryWMFragment fragment;

		HistoryItemClickListener(HistoryWMFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The tapped item is looked up by equals, and -1 plays nothing; the player gets a copy
			// of the list.
			int index = fragment.stories.indexOf(parent.getItemAtPosition(position));
			if (index >= 0)
				WMPlayController.getInstance().playList(index, new ArrayList(fragment.stories), fragment.historyKey);
		}
	}
}
