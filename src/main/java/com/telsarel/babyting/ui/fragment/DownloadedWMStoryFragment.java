/*
 * Shows the downloaded radio stories (WMStory) as a sortable list with a multi-select delete mode,
 * using the stories list and adapter inherited from WMAbsStoryListFragment. On resume the list is
 * reloaded from WMStorySql and sorted by WMStorySortController's saved type, and the fragment
 * registers with StoryDownloadLimiter so finished downloads reach onDownloadItem. Both finished
 * downloads and finished multi-select deletions go through WMHandler on the main looper, which
 * changes the list and calls notifyDataSetChanged. WMAdapterObserver then refreshes the empty view
 * and reports the count. Deleting a story also tells WMPlayController that the story is completed.
 */
package com.telsarel.babyting.ui.fragment;

import android.app.ProgressDialog;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.WMStory;
import com.telsarel.babyting.database.sql.WMStorySql;
import com.telsarel.babyting.net.resdownloader.DownloadDataItem;
import com.telsarel.babyting.net.resdownloader.StoryDownloadLimiter;
import com.telsarel.babyting.net.resdownloader.StoryDownloadLimiter.DownloadedViewLs;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.DownloadedWMStoryAdapter;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter.DialogIconType;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter.OperateDialogLS;
import com.telsarel.babyting.ui.controller.StorySortController.SortType;
import com.telsarel.babyting.ui.controller.WMPlayController;
import com.telsarel.babyting.ui.controller.WMStorySortController;
import com.telsarel.babyting.ui.view.AskInfoDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.OrderTypeDialog;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public	class DownloadedWMStoryFragment extends WMAbsStoryListFragment implements DownloadedViewLs
{
	/**
	 * The playlist name used when playing from this list; isPlayListActive compares the player's
	 * playlist name with it.
	 */
	private static final String LIST_KEY = "LOCAL_STORY";
	private final String localTitle = "本地电台故事";
	/**
	 * Wraps this fragment and forwards download callbacks to onDownloadItem; resume registers the
	 * fragment itself.
	 */
	WMDownloadListener listener ;
	private OrderTypeDialog orderTypeDialog;
	/**
	 * Bound by bindEditViews and set back to null by clearEditViews.
	 */
	public CheckBox selectAllBox;
	public View editBar;
	CheckBox editCheckBox;
	View emptyView;
	View deleteView;
	/**
	 * These are the values of WMEditClickListener.state; here stateEdit is 1 and stateSelect is 2.
	 * Outside the listener only stateNormal is tested.
	 */
	private final int stateNormal = 0;
	private final int stateEdit = 1;
	private final int stateSelect = 2;
	AskInfoDialog askInfoDialog;
	ProgressDialog deleteProgressDialog;
	private KPRefreshListView listView;
	/**
	 * Non-null only between bindEditViews and clearEditViews; updateEmptyView treats it as the
	 * sign that the edit views are bound.
	 */
	private WMEditClickListener editClickListener = null;
	/**
	 * Main-looper handler from createContentView; WMHandler decodes messages 1 and 2.
	 */
	private Handler handler2;
	/**
	 * Told the adapter's row count after each data change; cleared in onDestroy.
	 */
	DownloadedFragment.OnItemCountChangeListener itemCountListener;

	private void showDeleteProgress(ArrayList list)
	{
		// The task copies the list before it starts, so the caller may clear its selection
		// afterwards.
		WMDeleteTask task = new WMDeleteTask(this, list);
		task.start();
		
		// The dialog is built once and reused; it cannot be cancelled, so it stays up until
		// message 1 dismisses it.
		if(deleteProgressDialog == null)
		{
			deleteProgressDialog = new ProgressDialog(getActivity());
			deleteProgressDialog.setMessage("正在删除本地音频...");
			deleteProgressDialog.setCanceledOnTouchOutside(false);
			deleteProgressDialog.setCancelable(false);
		}
		// Message 1 is handled on the main looper, so when called on the main thread the dialog
		// shows before it can be dismissed. A failure to show is ignored.
		try{
			deleteProgressDialog.show();
		}catch(Exception e)
		{	
		}
	}
	
	public DownloadedWMStoryFragment()
	{
		listener = new WMDownloadListener(this);
	}
	
	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_download_normal,
				null);
		listView = (KPRefreshListView) rootView
				.findViewById(R.id.lv_download_normal_list);
		// The adapter wraps the inherited stories list, so later loads fill it in place.
		adapter = new DownloadedWMStoryAdapter(getActivity(), this, stories);
		listView.setAdapter(adapter);
		// The observer is registered before any data arrives, so the first notify on resume
		// already updates the empty view and count.
		adapter.registerDataSetObserver(new WMAdapterObserver(this));
		listView.setOnItemClickListener(new WMItemClickListener(this));
		// Created here, and both onDownloadItem and WMDeleteTask rely on it.
		handler2 = new WMHandler(this);
		
		return rootView;
	}

	@Override
	public OperateDialogViewAdapter createOperateDialogAdapter(
			OperateDialogLS listener)
	{
		// The operate dialog shows a support icon, then a delete icon.
		return new OperateDialogViewAdapter(
				new DialogIconType[] { DialogIconType.SUPPORT_ICON,
						DialogIconType.DELETE_ICON }, getActivity(),
				listener);
	}

	public void showOrderTypeDialog(View view)
	{
		// The entries are download order, then play count, matching rows 0 and 1 of
		// WMOrderTypeListener.ORDERS.
		if (orderTypeDialog == null)
		{
			orderTypeDialog = new OrderTypeDialog(getActivity());
			orderTypeDialog.setItems("下载顺序", "播放次数");
			orderTypeDialog.setOnItemClickListener(new WMOrderTypeListener(this));
		}
		WMStorySortController ssc = WMStorySortController.getInstance();
		// The labels are refreshed on each show, because tapping an entry changes the sort type
		// without touching them.
		updateSortLabels(ssc.getSortType());
		orderTypeDialog.showAsDropDown(view, 0, 0);
		orderTypeDialog.setFocusable(true);
	}
	
	/**
	 * Selects entry 0 for download-time types and entry 1 for play-count types, with ↓ on it for
	 * the plain type and ↑ for _DESC. For example, SORT_BY_DOWNLOADED_TIME_DESC labels entry 0
	 * 下载顺序(↑). Any other type leaves the selection and labels unchanged.
	 */
	private void updateSortLabels(SortType sortType)
	{
		if(sortType==SortType.SORT_BY_DOWNLOADED_TIME)
		{
			orderTypeDialog.setSelectedItemPosition(0);
			orderTypeDialog.setItemsText("下载顺序(↓)", "播放次数(↓)");
		}
		else if(sortType==SortType.SORT_BY_DOWNLOADED_TIME_DESC)
		{
			orderTypeDialog.setSelectedItemPosition(0);
			orderTypeDialog.setItemsText("下载顺序(↑)", "播放次数(↓)");
		}
		else if(sortType==SortType.SORT_BY_CLICK)
		{
			orderTypeDialog.setSelectedItemPosition(1);
			orderTypeDialog.setItemsText("下载顺序(↓)", "播放次数(↓)");
		}
		else if(sortType==SortType.SORT_BY_CLICK_DESC)
		{
			orderTypeDialog.setSelectedItemPosition(1);
			orderTypeDialog.setItemsText("下载顺序(↓)", "播放次数(↑)");
		}
	}


	/**
	 * Wires the three host controls to one new WMEditClickListener, which starts in stateNormal.
	 */
	public void bindEditViews(View emptyView, CheckBox editCheck, View editBar, CheckBox selectAllBox, View delete)
	{
		this.emptyView = emptyView;
		editClickListener = new WMEditClickListener(this);
		editCheckBox = editCheck;
		editCheckBox.setOnClickListener(editClickListener);
		this.editBar = editBar;
		this.selectAllBox = selectAllBox;
		selectAllBox.setOnClickListener(editClickListener);
		deleteView = delete;
		deleteView.setOnClickListener(editClickListener);
	}
	
	@Override
	protected void deleteStory(WMStory story)
	{
		// The base handling runs first. Then the story leaves the list, the player is told it
		// completed, its file is removed and the database marks it not downloaded; the notify
		// refreshes the empty view and count.
		super.deleteStory(story);		
		stories.remove(story);
		WMPlayController.getInstance().onItemCompleted(story);
		FileUtils.deleteDownloadWMStoryFile(story);		
		WMStorySql.getInstance().setLocalType(story, 0);
		adapter.notifyDataSetChanged();
	}	

	@Override
	public void onDownloadItem(DownloadDataItem item)
	{
		// Any item carrying a WMStory is posted as message 2, so the list changes on the main
		// looper; items without one are dropped.
		if(item.getWMStory()!= null)
			handler2.obtainMessage(2, item.getWMStory()).sendToTarget();
	}
	
	public void setOnItemCountChangeListener(DownloadedFragment.OnItemCountChangeListener listener)
	{
		itemCountListener = listener;
	}

	/**
	 * Needs selectAllBox, which bindEditViews supplies.
	 */
	public void onSelectionCleared(Object data)
	{
		selectAllBox.setChecked(false);
		
	}

	@Override
	protected void refreshList(Object... params)
	{		
	}

	@Override
	public void onFragmentResume()
	{
		super.onFragmentResume();
		
		// The adapter exists only after createContentView.
		if(adapter != null)
		{
			// The list is replaced, not merged; a null or empty result leaves it empty and skips
			// the sort.
			ArrayList stories = WMStorySql.getInstance().findDownloadedStoryList();
			this.stories.clear();
			
			if(stories != null && stories.size() > 0)
			{
				this.stories.addAll(stories);
				WMStorySortController.getInstance().sortStories(this.stories, WMStorySortController.getInstance().getSortType());				
			}
			
			adapter.notifyDataSetChanged();
		}
		
		// The counter is reset here and again in onPause.
		SharedPreferencesUtil.putInt("key_new_wmdownloaded_count", 0);		
		showPlayBar();		
		// Registers this fragment so that later finished downloads reach onDownloadItem.
		StoryDownloadLimiter.getInstance().registerDownloadedView(this);
	}

	@Override
	protected boolean isPlayListActive()
	{
		// True only while the player's current playlist is the one WMItemClickListener started
		// under LIST_KEY.
		return LIST_KEY.equals(WMPlayController.getInstance().getPlaylistName());
	}

	@Override
	public void onRefreshCompleted()
	{
		// Needs selectAllBox, which bindEditViews supplies.
		selectAllBox.setChecked(true);
	}

	public void clearEditViews()
	{
		// Does work only while the edit views are bound, so a second call does nothing; afterwards
		// updateEmptyView skips the edit views.
		if(editClickListener != null)
		{
			editClickListener = null;
			editCheckBox.setOnClickListener(null);
			editCheckBox = null;
			editBar = null;
			selectAllBox.setOnClickListener(null);
			selectAllBox = null;
			deleteView.setOnClickListener(null);
			deleteView = null;
		}
	}

	public void updateEmptyView()
	{
		// Runs from WMAdapterObserver on every data change.
		if(adapter.getCount() == 0)
		{
			showDelayedTips(R.drawable.collect_empty_dribble, null, new String[]{"没有本地电台哦~", "快去下载好听的电台故事吧！"});
			listView.setVisibility(View.INVISIBLE);
			
			// An empty list forces edit mode off, then resets and hides the edit box, since
			// nothing can be selected.
			if(editClickListener != null)
			{
				if(editClickListener.state != stateNormal)
					editClickListener.exitEditMode();
				editCheckBox.setText("编辑");
				editCheckBox.setChecked(false);
				editCheckBox.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			postCleanup();
			listView.setVisibility(View.VISIBLE);
			if(editClickListener != null)
			{
				editCheckBox.setVisibility(View.VISIBLE);
				// The cast holds because createContentView assigns a DownloadedWMStoryAdapter.
				// Select-all is unchecked as soon as any row is unselected.
				if(!((DownloadedWMStoryAdapter)adapter).isAllSelected())
					selectAllBox.setChecked(false);				
			}
		}
	}

	@Override
	public void onDestroy()
	{
		// recyle runs before the base teardown; dropping itemCountListener stops count reports.
		if(adapter != null)
			adapter.recyle();

		itemCountListener = null;
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		SharedPreferencesUtil.putInt("key_new_wmdownloaded_count", 0);
	}

	@Override
	public void onResume()
	{
		// Reports the page to analytics before the base resume; this method does not call
		// onFragmentResume itself.
		UmengReport.onPageStart("本地电台故事");
		super.onResume();
	}

	/**
	 * Hands downloads that finished to this page.
	 */
	private static class WMDownloadListener implements DownloadedViewLs
	{
		private final DownloadedWMStoryFragment fragment;

		WMDownloadListener(DownloadedWMStoryFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onDownloadItem(DownloadDataItem item)
		{
			fragment.onDownloadItem(item);
		}
	}

	/**
	 * Deletes the stories' files and marks them as not downloaded off the main thread, then hands
	 * the list to the page's handler as message 1.
	 */
	private static class WMDeleteTask extends Thread
	{
		private final DownloadedWMStoryFragment fragment;
		private final ArrayList stories;

		WMDeleteTask(DownloadedWMStoryFragment fragment, ArrayList stories)
		{
			this.fragment = fragment;
			// Copied so that changes to the caller's list cannot alter the loop.
			this.stories = new ArrayList(stories);
		}

		@Override
		public void run()
		{
			// Runs off the main thread and leaves stories alone; removal from the list waits for
			// message 1.
			for (Object item : stories)
			{
				WMStory story = (WMStory) item;
				FileUtils.deleteDownloadWMStoryFile(story);
				WMStorySql.getInstance().setLocalType(story, 0);
			}
			// handler2 comes from createContentView.
			fragment.handler2.obtainMessage(1, stories).sendToTarget();
		}
	}

	/**
	 * Each change of the list refreshes the empty view and reports the new count.
	 */
	private static class WMAdapterObserver extends DataSetObserver
	{
		private final DownloadedWMStoryFragment fragment;

		WMAdapterObserver(DownloadedWMStoryFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onChanged()
		{
			// Refreshes the empty view first, then reports the count the adapter now holds.
			fragment.updateEmptyView();
			if (fragment.itemCountListener != null)
				fragment.itemCountListener.onItemCountChange(fragment.adapter.getCount());
		}
	}

	/**
	 * Plays the local radio stories from the tapped one, under the list key that
	 * isPlayListActive checks.
	 */
	private static class WMItemClickListener implements AdapterView.OnItemClickListener
	{
		private final DownloadedWMStoryFragment fragment;

		WMItemClickListener(DownloadedWMStoryFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The tapped item is looked up in stories by equals; if it is not found, the index is
			// -1 and nothing plays. The player gets a copy, so later changes to stories do not
			// alter its playlist.
			int index = fragment.stories.indexOf(parent.getItemAtPosition(position));
			if (index >= 0)
				WMPlayController.getInstance().playList(index, new ArrayList(fragment.stories), LIST_KEY);
		}
	}

	/**
	 * Message 1 carries the stories a WMDeleteTask deleted, message 2 a story whose download
	 * finished.
	 */
	private static class WMHandler extends Handler
	{
		private final DownloadedWMStoryFragment fragment;

		WMHandler(DownloadedWMStoryFragment fragment)
		{
			super(Looper.getMainLooper());
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				for (Object item : (ArrayList) msg.obj)
				{
					// Each deleted story is removed from the list once, by equals.
					fragment.stories.remove(item);
					// The player is told the story is finished, as for a single delete.
					WMPlayController.getInstance().onItemCompleted((WMStory) item);
				}
				// The dialog may not be showing if showing it failed earlier.
				if (fragment.deleteProgressDialog != null && fragment.deleteProgressDialog.isShowing())
					fragment.deleteProgressDialog.dismiss();
				fragment.adapter.notifyDataSetChanged();
			}
			else if (msg.what == 2)
			{
				WMStory story = (WMStory) msg.obj;
				// The contains check keeps a repeated report from adding the story twice; a new
				// story is placed by re-sorting with the saved type.
				if (!fragment.stories.contains(story))
				{
					fragment.stories.add(story);
					WMStorySortController.getInstance().sortStories(fragment.stories,
							WMStorySortController.getInstance().getSortType());
					fragment.adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Entry 0 orders by download time, 1 by play count; tapping the current order flips its
	 * direction.
	 */
	private static class WMOrderTypeListener implements OrderTypeDialog.OnItemClickListener
	{
		/**
		 * The row index is the entry position; column 0 holds the plain order and column 1 its
		 * reverse.
		 */
		private static final SortType[][] ORDERS = {
				{ SortType.SORT_BY_DOWNLOADED_TIME, SortType.SORT_BY_DOWNLOADED_TIME_DESC },
				{ SortType.SORT_BY_CLICK, SortType.SORT_BY_CLICK_DESC } };
		private final DownloadedWMStoryFragment fragment;

		WMOrderTypeListener(DownloadedWMStoryFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(View view, int position)
		{
			// Positions outside the two rows are ignored.
			if (position < 0 || position >= ORDERS.length)
				return;
			WMStorySortController controller = WMStorySortController.getInstance();
			// Example: with SORT_BY_CLICK saved, tapping 1 gives SORT_BY_CLICK_DESC, and tapping 1
			// again gives SORT_BY_CLICK. With SORT_BY_CLICK saved, tapping 0 gives
			// SORT_BY_DOWNLOADED_TIME.
			SortType type = controller.getSortType() == ORDERS[position][0]
					? ORDERS[position][1] : ORDERS[position][0];
			// The choice is saved before sorting, so resumes and downloads use the same order; the
			// labels update on the next show.
			controller.setSortType(type);
			controller.sortStories(fragment.stories, type);
			fragment.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Edit mode: the edit box enters and leaves it (the edit bar shows while in it), select-all
	 * selects every story, and delete asks before deleting the selection.
	 */
	private static class WMEditClickListener implements View.OnClickListener,
			AskInfoDialog.AskInfoDialogListener
	{
		private final DownloadedWMStoryFragment fragment;
		/**
		 * Holds one of the fragment's state values; it starts at stateNormal.
		 */
		private int state;

		WMEditClickListener(DownloadedWMStoryFragment fragment)
		{
			this.fragment = fragment;
			this.state = fragment.stateNormal;
		}

		/**
		 * Narrows the inherited adapter for the selection calls; this holds because
		 * createContentView assigns a DownloadedWMStoryAdapter.
		 */
		private DownloadedWMStoryAdapter adapter()
		{
			return (DownloadedWMStoryAdapter) fragment.adapter;
		}

		/**
		 * Leaves edit mode whatever the current state: selection off, edit bar gone, select-all
		 * unchecked and the play bar shown. The callers set the edit box's label.
		 */
		void exitEditMode()
		{
			state = fragment.stateNormal;
			adapter().setSelectionMode(false);
			fragment.editBar.setVisibility(View.GONE);
			fragment.selectAllBox.setChecked(false);
			fragment.showPlayBar();
			fragment.adapter.notifyDataSetChanged();
		}

		@Override
		public void onClick(View v)
		{
			if (v == fragment.editCheckBox)
			{
				// From stateNormal this enters edit mode and hides the play bar; from stateEdit or
				// stateSelect it leaves edit mode.
				if (state == fragment.stateNormal)
				{
					state = fragment.stateEdit;
					adapter().setSelectionMode(true);
					fragment.editCheckBox.setText("完成");
					fragment.editBar.setVisibility(View.VISIBLE);
					fragment.hidePlayBar();
					fragment.adapter.notifyDataSetChanged();
				}
				else
				{
					fragment.editCheckBox.setText("编辑");
					exitEditMode();
				}
			}
			else if (v == fragment.selectAllBox)
			{
				boolean all = fragment.selectAllBox.isChecked();
				// The box's checked state after the click decides the new state and selects or
				// deselects every row.
				state = all ? fragment.stateSelect : fragment.stateEdit;
				adapter().setAllSelected(all);
				fragment.adapter.notifyDataSetChanged();
			}
			else if (v == fragment.deleteView)
			{
				ArrayList selected = adapter().getSelectedStories();
				// With nothing selected, only a toast is shown.
				if (selected.size() == 0)
				{
					fragment.showToast("请先选择要删除的故事");
					return;
				}
				if (fragment.askInfoDialog == null)
					fragment.askInfoDialog = new AskInfoDialog(fragment.getActivity());
				// The dialog is reused, and the selection travels with it through setEx; onOkClick
				// casts its argument back to an ArrayList.
				fragment.askInfoDialog.setInfo("确定删除选中的" + selected.size() + "个故事吗？")
						.setEx(selected).setOKListener(this).show();
			}
		}

		@Override
		public void onOkClick(Object obj)
		{
			// Deletion starts first and the task copies the list, so leaving edit mode afterwards
			// cannot change what gets deleted.
			fragment.showDeleteProgress((ArrayList) obj);
			fragment.editCheckBox.setChecked(false);
			fragment.editCheckBox.setText("编辑");
			exitEditMode();
		}
	}
}
