package com.telsarel.babyting.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.telsarel.babyting.ui.controller.StorySortController;
import com.telsarel.babyting.ui.controller.StorySortController.SortType;
import com.telsarel.babyting.ui.view.AskInfoDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.OrderTypeDialog;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * Tab listing downloaded video stories. It receives download callbacks as a DownloadedViewLs once
 * registered in onFragmentResume.
 */
public class DownloadedVideoStoryFragment extends AbsStoryListFragment implements DownloadedViewLs
{
	private final String localTitle = "本地视频";
	DownloadedVideoListener downloadListener ;
	private OrderTypeDialog orderTypeDialog;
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
	ArrayList storyList = new ArrayList();
	private EditModeClickListener editClickListener = null;
	DownloadedFragment.OnItemCountChangeListener itemCountListener;
	private Handler handler;
	
	private final int stateNormal = 0;
	private final int stateSelect = 1;
	private final int stateEdit = 2;
	
	public DownloadedVideoStoryFragment()
	{
		downloadListener = new DownloadedVideoListener(this);
	}
	
	/**
	 * Deletion runs on VideoDeleteTask. The task is started before the dialog, so it runs whether
	 * or not the dialog can be shown.
	 */
	private void showDeleteProgress(ArrayList list)
	{
		VideoDeleteTask task = new VideoDeleteTask(this, list);
		task.start();
		// Created once and reused. It is not cancelable, so the user cannot dismiss it while the
		// delete runs.
		if(deleteProgressDialog == null)
		{
			deleteProgressDialog = new ProgressDialog(getActivity());
			deleteProgressDialog.setMessage("正在删除本地视频...");
			deleteProgressDialog.setCanceledOnTouchOutside(false);
			deleteProgressDialog.setCancelable(false);
		}
		// A failure to show the dialog is swallowed so it cannot propagate out of this method; the
		// delete is already under way.
		try{
			deleteProgressDialog.show();
		}catch(Exception e)
		{	
		}
	}

	@Override
	protected void refreshList(Object... params)
	{
		
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		bottomBarState = BottomBarState.NONE;
		
		View rootView = inflater.inflate(R.layout.fragment_download_video,
				null);
		listView = (KPRefreshListView) rootView
				.findViewById(R.id.lv_download_normal_list);
		adapter = new DownloadedVideoAdapter(getActivity(), this, storyList);
		listView.setAdapter(adapter);
		adapter.registerDataSetObserver(new VideoAdapterObserver(this));
		listView.setOnItemClickListener(new VideoItemClickListener(this));
		// onDownloadItem posts through this handler, so it is only usable after the content view
		// has been created.
		handler = new VideoHandler(this);
		return rootView;
	}



	@Override
	public OperateDialogViewAdapter createOperateDialogAdapter(
			OperateDialogLS listener)
	{
		OperateDialogViewAdapter oda = new OperateDialogViewAdapter(
				new DialogIconType[] { DialogIconType.FAVORITE_ICON,
						DialogIconType.ADDTO_ICON,
						DialogIconType.SHOWALBUM_ICON,
						DialogIconType.DELETE_ICON, DialogIconType.SHARE_ICON }, getActivity(),
				listener);
		return oda;
	}

	public void showOrderTypeDialog(View view)
	{
		if (orderTypeDialog == null)
		{
			orderTypeDialog = new OrderTypeDialog(getActivity());
			orderTypeDialog.setItems("下载顺序","专辑顺序", "播放次数");
			orderTypeDialog.setOnItemClickListener(new VideoOrderTypeListener(this));
		}
		
		// Labels are refreshed on every show because the global sort type may have changed since
		// the dialog was built.
		updateSortLabels(StorySortController.getInstance().getDownloadedVideoSortType());
		orderTypeDialog.showAsDropDown(view, 0, 0);
		orderTypeDialog.setFocusable(true);
	}
	
	/**
	 * Index 0 is download time, 1 is album and 2 is play count. The arrow on the selected entry
	 * shows the direction. Any other sort type leaves the dialog as it was.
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
	 * Stores the host's edit-mode views and routes their clicks to one EditModeClickListener.
	 * clearEditViews undoes this.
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

	/**
	 * The story is dropped from the list and its file deleted. localType is reset to 0 both in
	 * memory and in the database before the adapter is told.
	 */
	@Override
	protected void deleteStory(Story story)
	{
		super.deleteStory(story);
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
		// Only video items that carry a story are handled. Message 2 hands the story to the
		// handler's thread rather than touching views here.
		if(story!=null && !item.isAudio())
		{
			handler.obtainMessage(2, item.getStory()).sendToTarget();
		}
	}
	
	public void setOnItemCountChangeListener(DownloadedFragment.OnItemCountChangeListener listener)
	{
		itemCountListener = listener;
	}

	@Override
	public void onSelectionCleared(Object data)
	{
		selectAllBox.setChecked(false);
	}

	@Override
	public void onFragmentResume()
	{
		super.onFragmentResume();
		
		LocalStoryUpdateController.getInstance().updateStoryInfo();
		
		if(adapter != null)
		{
			// The list is rebuilt from the database on every resume and sorted with the current
			// global sort type. A null or empty result still clears the list and notifies the
			// adapter.
			ArrayList stories = StorySql.getInstance().findDownloadedStoryList(1, 101);
			storyList.clear();
			
			if(stories != null && stories.size() > 0)
			{
				storyList.addAll(stories);
				StorySortController.getInstance().sortStory(storyList, StorySortController.getInstance().getDownloadedVideoSortType());						
			}
			
			adapter.notifyDataSetChanged();
		}
		
		// The new-video counter is reset here and again in onPause while this page is shown.
		SharedPreferencesUtil.putInt("key_new_downloaded_video_count", 0);
		showPlayBar();				
		StoryDownloadLimiter.getInstance().registerDownloadedView(this);
	}

	/**
	 * editClickListener doubles as the marker that edit views are bound. Only when it is set are
	 * the listeners detached and the references dropped.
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

	/**
	 * Empty list: tips are shown, edit mode is left, the edit box is reset and hidden, and
	 * emptyView is revealed. Otherwise: tips are cleared and select-all is unticked unless every
	 * item is selected.
	 */
	public void updateEmptyView()
	{
		if(adapter.getCount() == 0)
		{
			showDelayedTips(R.drawable.collect_empty_dribble, null, new String[]{"没有本地视频哦~", "快去下载好看的视频吧！"});
			listView.setVisibility(View.INVISIBLE);
			
			if(editClickListener != null)
			{
				editClickListener.exitEditMode();
				editCheckBox.setText("编辑");
				editCheckBox.setChecked(false);
				editCheckBox.setVisibility(View.INVISIBLE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			postCleanup();
			listView.setVisibility(View.VISIBLE);
			if(editClickListener != null)
			{
				editCheckBox.setVisibility(View.VISIBLE);
				if(!adapter.isAllSelected())
					selectAllBox.setChecked(false);					
			}
		}
	}
	
	@Override
	public void onSelectAll()
	{
		selectAllBox.setChecked(true);
	}

	@Override
	public void onDestroy()
	{
		// adapter is null if createContentView never ran.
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
		UmengReport.onPageStart("本地视频");
		super.onResume();
	}
}
