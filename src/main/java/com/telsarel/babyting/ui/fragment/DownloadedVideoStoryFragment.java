/*
 * Shows the locally downloaded videos as a sortable list, with an edit mode for selecting and
 * deleting several at once. On each resume the list is read from StorySql and sorted by the saved
 * video sort type. Finished video downloads arrive through onDownloadItem and are posted to a
 * main-looper handler, which adds each one and re-sorts. A multi-select delete does its file and
 * database work on a VideoDeleteTask thread, after which the handler removes the stories and
 * dismisses the progress dialog. Each notifyDataSetChanged reaches VideoAdapterObserver, which
 * refreshes the empty view and reports the count. createContentView must run before the handler or
 * adapter is used, and bindEditViews before any edit control works.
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
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.resdownloader.DownloadDataItem;
import com.telsarel.babyting.net.resdownloader.StoryDownloadLimiter;
import com.telsarel.babyting.net.resdownloader.StoryDownloadLimiter.DownloadedViewLs;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.BabyTingActivity.BottomBarState;
import com.telsarel.babyting.ui.adapter.DownloadedVideoAdapter;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter.DialogIconType;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter.OperateDialogLS;
import com.telsarel.babyting.ui.controller.LocalStoryUpdateController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.StorySortController;
import com.telsarel.babyting.ui.controller.StorySortController.SortType;
import com.telsarel.babyting.ui.view.AskInfoDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.OrderTypeDialog;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * Each resume registers the fragment itself with StoryDownloadLimiter, so its onDownloadItem is
 * where finished downloads come in.
 */
public class DownloadedVideoStoryFragment extends AbsStoryListFragment implements DownloadedViewLs
{
	private final String localTitle = "本地视频";
	/**
	 * Wraps this fragment and forwards download callbacks to onDownloadItem; resume registers the
	 * fragment itself, not this wrapper.
	 */
	DownloadedVideoListener downloadListener ;
	private OrderTypeDialog orderTypeDialog;
	/**
	 * Bound by bindEditViews and set back to null by clearEditViews, so it is null outside that
	 * span.
	 */
	public CheckBox selectAllBox;
	public View editBar;
	CheckBox editCheckBox;
	View emptyView;
	View deleteView;
	View editActionView;
	AskInfoDialog askInfoDialog;
	ProgressDialog deleteProgressDialog;
	private KPRefreshListView listView;
	DownloadedVideoAdapter adapter = null;
	/**
	 * This one list is shared by the adapter, the handler, the sorts and the player; every change
	 * is followed by notifyDataSetChanged so the observer refreshes the empty view and count.
	 */
	ArrayList storyList = new ArrayList();
	/**
	 * Non-null only between bindEditViews and clearEditViews; updateEmptyView treats it as the
	 * sign that the edit views are bound.
	 */
	private EditModeClickListener editClickListener = null;
	/**
	 * Told the adapter's row count after each data change; cleared in onDestroy.
	 */
	DownloadedFragment.OnItemCountChangeListener itemCountListener;
	/**
	 * Main-looper handler built in createContentView; VideoHandler decodes messages 1 and 2.
	 */
	private Handler handler;
	
	/**
	 * These are the values of EditModeClickListener.state: a checked select-all gives stateSelect,
	 * and edit mode without it gives stateEdit. Outside the listener only stateNormal is tested.
	 */
	private final int stateNormal = 0;
	private final int stateSelect = 1;
	private final int stateEdit = 2;
	
	public DownloadedVideoStoryFragment()
	{
		downloadListener = new DownloadedVideoListener(this);
	}
	
	private void showDeleteProgress(ArrayList list)
	{
		// The task copies the list before it starts, so the caller may clear its selection right
		// afterwards.
		VideoDeleteTask task = new VideoDeleteTask(this, list);
		task.start();
		// The dialog is built once and reused; it cannot be cancelled, so it stays up until
		// message 1 from the task dismisses it.
		if(deleteProgressDialog == null)
		{
			deleteProgressDialog = new ProgressDialog(getActivity());
			deleteProgressDialog.setMessage("正在删除本地视频...");
			deleteProgressDialog.setCanceledOnTouchOutside(false);
			deleteProgressDialog.setCancelable(false);
		}
		// Message 1 is handled on the main looper, so when this runs on the main thread the dialog
		// is shown before the handler can dismiss it. If showing fails, the failure is ignored and
		// the deletion still goes on.
		try{
			deleteProgressDialog.show();
		}catch(Exception e)
		{	
		}
	}

	protected void refreshList(Object... params)
	{
		
	}

	/**
	 * The page's view is the one createContentView builds.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(createContentView(LayoutInflater.from(getActivity()), null, savedInstanceState));
	}

	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// No bottom bar is shown while the view is built; onFragmentResume switches to the play
		// bar.
		mBottomBarState = BottomBarState.NONE;
		
		View rootView = inflater.inflate(R.layout.fragment_download_video,
				null);
		listView = (KPRefreshListView) rootView
				.findViewById(R.id.lv_download_normal_list);
		// The adapter wraps storyList itself, so later loads fill the list in place rather than
		// replacing it.
		adapter = new DownloadedVideoAdapter(getActivity(), this, storyList);
		listView.setAdapter(adapter);
		// The observer is registered before any data arrives, so the first notify on resume
		// already updates the empty view and count.
		adapter.registerDataSetObserver(new VideoAdapterObserver(this));
		listView.setOnItemClickListener(new VideoItemClickListener(this));
		// The handler is created here, and both onDownloadItem and VideoDeleteTask rely on it
		// existing.
		handler = new VideoHandler(this);
		return rootView;
	}



	public OperateDialogViewAdapter createOperateDialogAdapter(
			OperateDialogLS listener)
	{
		// The operate dialog shows these icons in this order: favourite, add-to, show album,
		// delete, share.
		return new OperateDialogViewAdapter(
				new DialogIconType[] { DialogIconType.FAVORITE_ICON,
						DialogIconType.ADDTO_ICON,
						DialogIconType.SHOWALBUM_ICON,
						DialogIconType.DELETE_ICON, DialogIconType.SHARE_ICON }, getActivity(),
				listener);
	}

	public void showOrderTypeDialog(View view)
	{
		// Built once; its entries (download, album, play count) are in the same order as the rows
		// of VideoOrderTypeListener.ORDERS.
		if (orderTypeDialog == null)
		{
			orderTypeDialog = new OrderTypeDialog(getActivity());
			orderTypeDialog.setItems("下载顺序","专辑顺序", "播放次数");
			orderTypeDialog.setOnItemClickListener(new VideoOrderTypeListener(this));
		}
		
		// The labels are refreshed each time the dialog is shown, because tapping an entry changes
		// the sort type without touching them.
		updateSortLabels(StorySortController.getInstance().getDownloadedVideoSortType());
		orderTypeDialog.showAsDropDown(view, 0, 0);
		orderTypeDialog.setFocusable(true);
	}
	
	/**
	 * Selects the entry for the sort's family and puts ↓ on it for the plain type and ↑ for the
	 * _DESC type; the other entries keep fixed arrows. For example, SORT_BY_CLICK_DESC selects
	 * entry 2 and labels it 播放次数(↑). A type not listed here leaves both the selection and the
	 * labels as they were.
	 */
	private void updateSortLabels(SortType sortType)
	{
		if(sortType==SortType.SORT_BY_ALBUM)
		{
			orderTypeDialog.setSelectedItemPosition(1);
			orderTypeDialog.setItemsText("下载顺序(↓)", "专辑顺序(↓)", "播放次数(↓)");
		}
		else if(sortType==SortType.SORT_BY_ALBUM_DESC)
		{
			orderTypeDialog.setSelectedItemPosition(1);
			orderTypeDialog.setItemsText("下载顺序(↓)", "专辑顺序(↑)", "播放次数(↓)");
		}
		else if(sortType==SortType.SORT_BY_CLICK)
		{
			orderTypeDialog.setSelectedItemPosition(2);
			orderTypeDialog.setItemsText("下载顺序(↓)", "专辑顺序(↑)", "播放次数(↓)");
		}
		else if(sortType==SortType.SORT_BY_CLICK_DESC)
		{
			orderTypeDialog.setSelectedItemPosition(2);
			orderTypeDialog.setItemsText("下载顺序(↓)", "专辑顺序(↑)", "播放次数(↑)");
		}
		else if(sortType==SortType.SORT_BY_DOWNLOADED_TIME)
		{
			orderTypeDialog.setSelectedItemPosition(0);
			orderTypeDialog.setItemsText("下载顺序(↓)", "专辑顺序(↑)", "播放次数(↓)");
		}
		else if(sortType==SortType.SORT_BY_DOWNLOADED_TIME_DESC)
		{
			orderTypeDialog.setSelectedItemPosition(0);
			orderTypeDialog.setItemsText("下载顺序(↑)", "专辑顺序(↑)", "播放次数(↓)");
		}
	}
	
	/**
	 * Wires all four host controls to one new EditModeClickListener, which starts in stateNormal.
	 * The view e becomes the action view that opens the operate dialog.
	 */
	public void bindEditViews(View emptyView, CheckBox editCheck, View editBar, CheckBox selectAllBox, View delete, View e)
	{
		this.emptyView = emptyView;
		editClickListener = new EditModeClickListener(this);
		this.editCheckBox = editCheck;
		editCheck.setOnClickListener(editClickListener);
		this.editBar = editBar;
		deleteView = delete;
		delete.setOnClickListener(editClickListener);
		this.selectAllBox = selectAllBox;
		selectAllBox.setOnClickListener(editClickListener);
		this.editActionView = e;
		e.setOnClickListener(editClickListener);
	}

	protected void deleteStory(Story story)
	{
		// The story is removed by equals. Its file, its in-memory localType and its database flag
		// are then cleared, and the notify refreshes the empty view and count.
		storyList.remove(story);
		FileUtils.deleteDownloadStoryFile(story);
		story.localType = 0;
		StorySql.getInstance().setStoryLocalType(story, 0);
		adapter.notifyDataSetChanged();
	}	

	@Override
	public void onDownloadItem(DownloadDataItem item)
	{
		Story story = item.getStory();
		// Only video items reach the list; audio items and items without a story are dropped.
		// Posting message 2 moves the list change onto the main looper, whatever thread reports
		// the download.
		if(story!=null && !item.isAudio())
		{
			handler.obtainMessage(2, item.getStory()).sendToTarget();
		}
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

	public void onFragmentResume()
	{
		LocalStoryUpdateController.getInstance().updateStoryInfo();
		
		// The adapter exists only after createContentView. Before that, resume still resets the
		// counter, sets the bar and registers the fragment.
		if(adapter != null)
		{
			// The list is replaced, not merged. A null or empty result leaves it empty and skips
			// the sort.
			ArrayList stories = StorySql.getInstance().findDownloadedStoryList(1, 101);
			storyList.clear();
			
			if(stories != null && stories.size() > 0)
			{
				storyList.addAll(stories);
				StorySortController.getInstance().sortStory(storyList, StorySortController.getInstance().getDownloadedVideoSortType());						
			}
			
			adapter.notifyDataSetChanged();
		}
		
		// The new-video counter is reset here and again in onPause.
		SharedPreferencesUtil.putInt("key_new_downloaded_video_count", 0);
		setButtomBarState(BottomBarState.PLAY_BAR);
		// Registers this fragment so that later finished downloads reach onDownloadItem.
		StoryDownloadLimiter.getInstance().registerDownloadedView(this);
	}

	/**
	 * Does work only while the edit views are bound, so a second call does nothing. After it,
	 * updateEmptyView skips all edit-view work.
	 */
	public void clearEditViews()
	{
		if(editClickListener != null)
		{
			editClickListener = null;
			editCheckBox.setOnClickListener(null);
			editCheckBox = null;
			editBar = null;
			deleteView.setOnClickListener(null);
			deleteView = null;
			selectAllBox.setOnClickListener(null);
			selectAllBox = null;
			editActionView.setOnClickListener(null);
			editActionView = null;
		}
	}

	public void updateEmptyView()
	{
		// Runs from VideoAdapterObserver on every data change.
		if(adapter.getCount() == 0)
		{
			showAlertView("没有本地视频哦~\n快去下载好看的视频吧！", R.drawable.collect_empty_dribble);
			listView.setVisibility(View.INVISIBLE);
			
			// When the edit views are bound, an empty list forces edit mode off and resets and
			// hides the edit box, since there is nothing left to select.
			if(editClickListener != null)
			{
				if(editClickListener.state != stateNormal)
					editClickListener.exitEditMode();
				editCheckBox.setText("编辑");
				editCheckBox.setChecked(false);
				editCheckBox.setVisibility(View.INVISIBLE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			hideAlertView();
			listView.setVisibility(View.VISIBLE);
			if(editClickListener != null)
			{
				editCheckBox.setVisibility(View.VISIBLE);
				// If the list is no longer fully selected, for example after a new download
				// arrives, select-all is unchecked; a fully selected list leaves the box as it is.
				if(!adapter.isAllSelected())
					selectAllBox.setChecked(false);					
			}
		}
	}
	
	public void onSelectAll()
	{
		selectAllBox.setChecked(true);
	}

	@Override
	public void onDestroy()
	{
		// recyle runs before the base teardown. Dropping itemCountListener stops any further count
		// reports.
		if(adapter != null)
			adapter.recyle();
		
		itemCountListener = null;
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		SharedPreferencesUtil.putInt("key_new_downloaded_video_count", 0);
	}

	@Override
	public void onResume()
	{
		// The page is reported to analytics before the base resume; onFragmentResume then reloads
		// the list.
		UmengReport.onPageStart("本地视频");
		super.onResume();
		onFragmentResume();
	}

	/**
	 * Hands downloads that finished to this page.
	 */
	private static class DownloadedVideoListener implements DownloadedViewLs
	{
		private final DownloadedVideoStoryFragment fragment;

		DownloadedVideoListener(DownloadedVideoStoryFragment fragment)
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
	 * Deletes the videos' files and marks them as not downloaded off the main thread, then hands
	 * the list to the page's handler as message 1.
	 */
	private static class VideoDeleteTask extends Thread
	{
		private final DownloadedVideoStoryFragment fragment;
		private final ArrayList stories;

		VideoDeleteTask(DownloadedVideoStoryFragment fragment, ArrayList stories)
		{
			this.fragment = fragment;
			// Copied so that later changes to the caller's list, such as the adapter's selection,
			// cannot alter the loop.
			this.stories = new ArrayList(stories);
		}

		@Override
		public void run()
		{
			// Runs off the main thread and never touches storyList; removal from the list waits
			// for message 1.
			for (Object item : stories)
			{
				Story story = (Story) item;
				FileUtils.deleteDownloadStoryFile(story);
				story.localType = 0;
				StorySql.getInstance().setStoryLocalType(story, 0);
			}
			// The handler comes from createContentView. The copied list is what message 1 removes.
			fragment.handler.obtainMessage(1, stories).sendToTarget();
		}
	}

	/**
	 * Each change of the list refreshes the empty view and reports the new count.
	 */
	private static class VideoAdapterObserver extends DataSetObserver
	{
		private final DownloadedVideoStoryFragment fragment;

		VideoAdapterObserver(DownloadedVideoStoryFragment fragment)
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
	 * Plays the tapped video with this tab's list.
	 */
	private static class VideoItemClickListener implements AdapterView.OnItemClickListener
	{
		private final DownloadedVideoStoryFragment fragment;

		VideoItemClickListener(DownloadedVideoStoryFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Object item = parent.getItemAtPosition(position);
			// Items that are not a Story are ignored, and so are taps while the fragment has no
			// activity. The whole storyList is passed along with the tapped story.
			if (item instanceof Story && fragment.getActivity() != null)
				StoryPlayController.getInstance().playStoryList(fragment.getActivity(), (Story) item,
						fragment.storyList, true);
		}
	}

	/**
	 * Message 1 carries the videos a VideoDeleteTask deleted, message 2 a video whose download
	 * finished.
	 */
	private static class VideoHandler extends Handler
	{
		private final DownloadedVideoStoryFragment fragment;

		VideoHandler(DownloadedVideoStoryFragment fragment)
		{
			super(Looper.getMainLooper());
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				// removeAll drops every list element that equals a deleted story.
				fragment.storyList.removeAll((ArrayList) msg.obj);
				// The dialog may not be showing if showing it failed in showDeleteProgress.
				if (fragment.deleteProgressDialog != null && fragment.deleteProgressDialog.isShowing())
					fragment.deleteProgressDialog.dismiss();
				fragment.adapter.notifyDataSetChanged();
			}
			else if (msg.what == 2)
			{
				Story story = (Story) msg.obj;
				// The contains check keeps a repeated report of the same download from adding it
				// twice. A new story is put in its place by re-sorting with the saved type.
				if (!fragment.storyList.contains(story))
				{
					fragment.storyList.add(story);
					StorySortController.getInstance().sortStory(fragment.storyList,
							StorySortController.getInstance().getDownloadedVideoSortType());
					fragment.adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Tapping the current order flips its direction, another entry starts in its plain direction.
	 */
	private static class VideoOrderTypeListener implements OrderTypeDialog.OnItemClickListener
	{
		/**
		 * The row index is the dialog entry's position; column 0 holds the plain order and column
		 * 1 its reverse.
		 */
		private static final SortType[][] ORDERS = {
				{ SortType.SORT_BY_DOWNLOADED_TIME, SortType.SORT_BY_DOWNLOADED_TIME_DESC },
				{ SortType.SORT_BY_ALBUM, SortType.SORT_BY_ALBUM_DESC },
				{ SortType.SORT_BY_CLICK, SortType.SORT_BY_CLICK_DESC } };
		private final DownloadedVideoStoryFragment fragment;

		VideoOrderTypeListener(DownloadedVideoStoryFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(View view, int position)
		{
			// Positions outside the three rows are ignored.
			if (position < 0 || position >= ORDERS.length)
				return;
			StorySortController controller = StorySortController.getInstance();
			// Only column 0 is compared. Example: with SORT_BY_ALBUM saved, tapping 1 gives
			// SORT_BY_ALBUM_DESC, and tapping 1 again gives SORT_BY_ALBUM. With SORT_BY_CLICK
			// saved, tapping 1 gives SORT_BY_ALBUM.
			SortType type = controller.getDownloadedVideoSortType() == ORDERS[position][0]
					? ORDERS[position][1] : ORDERS[position][0];
			// The choice is saved before sorting, so later resumes and downloads use the same
			// order. The labels update on the next showOrderTypeDialog.
			controller.setDownloadedVideoSortType(type);
			controller.sortStory(fragment.storyList, type);
			fragment.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Edit mode: the edit box enters and leaves it (the edit bar shows while in it), select-all
	 * selects every video, delete asks before deleting the selection, and the action view opens
	 * the operate dialog of the one selected video.
	 */
	private static class EditModeClickListener implements View.OnClickListener,
			AskInfoDialog.AskInfoDialogListener
	{
		private final DownloadedVideoStoryFragment fragment;
		/**
		 * Holds one of the fragment's state values; it starts at stateNormal.
		 */
		private int state;

		EditModeClickListener(DownloadedVideoStoryFragment fragment)
		{
			this.fragment = fragment;
			this.state = fragment.stateNormal;
		}

		/**
		 * Leaves edit mode whatever the current state: selection mode off, edit bar gone,
		 * select-all unchecked and the play bar back. The callers set the edit box's label.
		 */
		void exitEditMode()
		{
			state = fragment.stateNormal;
			fragment.adapter.setSelectionMode(false);
			fragment.editBar.setVisibility(View.GONE);
			fragment.selectAllBox.setChecked(false);
			fragment.setButtomBarState(BottomBarState.PLAY_BAR);
			fragment.adapter.notifyDataSetChanged();
		}

		@Override
		public void onClick(View v)
		{
			if (v == fragment.editCheckBox)
			{
				// The edit box toggles. From stateNormal it enters edit mode and hides the bottom
				// bar; from stateEdit or stateSelect it leaves edit mode.
				if (state == fragment.stateNormal)
				{
					state = fragment.stateEdit;
					fragment.adapter.setSelectionMode(true);
					fragment.editCheckBox.setText("完成");
					fragment.editBar.setVisibility(View.VISIBLE);
					fragment.setButtomBarState(BottomBarState.NONE);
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
				fragment.adapter.setAllSelected(all);
				fragment.adapter.notifyDataSetChanged();
			}
			else if (v == fragment.deleteView)
			{
				ArrayList selected = fragment.adapter.getSelectedStories();
				// With nothing selected, only a toast is shown and no dialog opens.
				if (selected.size() == 0)
				{
					fragment.showToast("请先选择要删除的视频");
					return;
				}
				// The dialog is built once and reused for later deletes.
				if (fragment.askInfoDialog == null)
					fragment.askInfoDialog = new AskInfoDialog(fragment.getActivity());
				// The selection travels with the dialog through setEx, and onOkClick casts its
				// argument back to an ArrayList.
				fragment.askInfoDialog.setInfo("确定删除选中的" + selected.size() + "个视频吗？")
						.setEx(selected).setOKListener(this).show();
			}
			else if (v == fragment.editActionView)
			{
				ArrayList selected = fragment.adapter.getSelectedStories();
				// Exactly one selected video opens its operate dialog; none, or more than one,
				// shows a toast instead.
				if (selected.size() == 1)
					fragment.showOperateDialog(v, (Story) selected.get(0), v);
				else
					fragment.showToast("请选择一个视频");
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
