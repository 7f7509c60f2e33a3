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
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.DownloadedStoryAdapter;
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
 * 本地已下载的音频
 * */
public class DownloadedAudioStoryFragment extends AbsRefreshPlayingFragment implements DownloadedViewLs {

	/**
	 * Locally downloaded audio stories. Download updates arrive through DownloadedViewLs.
	 */
	private final String title = "本地音频";
	/** 已下载故事列表 */
	ArrayList storyList = new ArrayList();

	/** 进度等待框 */
	ProgressDialog deleteProgressDialog;

	private KPRefreshListView listView;
	/** 排序窗口 */
	private OrderTypeDialog sortDialog;
	/** 询问对话框 */
	AskInfoDialog askDialog;
	/** 编辑栏点击处理 */
	private EditBarClickListener editBarListener = null;
	/** 编辑栏界面 */
	View editBarView;
	/** 选择删除界面 */
	public View deleteBarView;
	/** 编辑按钮 */
	CheckBox editCheckBox;
	/** 全选按钮 */
	public CheckBox selectAllBox;
	/** 选择故事删除 */
	View deleteButton;
	/** 选择故事分享按钮 */
	View shareButton;
	/** 故事项数变化接口 */
	DownloadedFragment.OnItemCountChangeListener itemCountListener;

	/**
	 * Positions of the entries in the sort dialog. They must match the order in setItems:
	 * download order, album order, play count.
	 */
	private final int defaultViewType = 0;
	private final int alternateViewType = 1;
	private final int thirdViewType = 2;

	/** 故事下载任务通知handler */
	private Handler downloadHandler;

	/**
	 * Ties this page to a DownloadSelectionHandler built with the fragment itself.
	 */
	DownloadSelectionHandler downloadSelectionHandler = new DownloadSelectionHandler(this);

	/**
	 * 创建页面
	 */
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater
				.inflate(R.layout.fragment_downloaded, null);
		listView = (KPRefreshListView) contentView
				.findViewById(R.id.refresh_listview);
		// The adapter holds storyList. The list is changed in place and then notifyDataSetChanged
		// is called, so the field must never be reassigned.
		adapter = new DownloadedStoryAdapter(getActivity(), this, storyList);
		listView.setAdapter(adapter);
		adapter.registerDataSetObserver(new DownloadedStoryAdapterObserver(this));
		listView.setOnItemClickListener(new DownloadedStoryItemClickListener(this));
		// onDownloadUpdate needs this handler. Registration happens in onFragmentResume, which
		// runs after view creation.
		downloadHandler = new DownloadedStoryHandler(this);
		return contentView;
	}

	/**
	 * 创建操作对话框
	 */
	@Override
	public OperateDialogViewAdapter createOperateDialog(
			OperateDialogLS listener) {
		// The icon order here sets the order of the buttons in the dialog.
		OperateDialogViewAdapter adapter = new OperateDialogViewAdapter(
				new DialogIconType[] { DialogIconType.FAVORITE_ICON,
						DialogIconType.ADDTO_ICON, DialogIconType.SHOWALBUM_ICON,
						DialogIconType.DELETE_ICON, DialogIconType.SHARE_ICON },
				getActivity(), listener);
		return adapter;
	}

	/**
	 * 显示排序窗口
	 */
	public void showSortDialog(View v) {
		if (sortDialog == null) {
			sortDialog = new OrderTypeDialog(getActivity());
			sortDialog.setItems("下载顺序",
					"专辑顺序", "播放次数");
			sortDialog.setOnItemClickListener(new SortDialogListener(this));
		}
		// Must follow the creation block, because applySortType uses sortDialog.
		applySortType(StorySortController.getInstance().getDownloadedStorySortType());

		sortDialog.showAsDropDown(v, 0, 0);
		sortDialog.setFocusable(true);
	}

	/**
	 * The selected entry's arrow flips between a type and its _DESC variant; the other two keep
	 * their resting arrows. Unknown types leave the dialog as it was.
	 */
	private void applySortType(final SortType sortType) {
		if (sortType == SortType.SORT_BY_ALBUM) {
			sortDialog.setSelectedItemPosition(alternateViewType);
			sortDialog.setItemsText("下载顺序(↓)",
					"专辑顺序(↓)", "播放次数(↓)");
		} else if (sortType == SortType.SORT_BY_ALBUM_DESC) {
			sortDialog.setSelectedItemPosition(alternateViewType);
			sortDialog.setItemsText("下载顺序(↓)",
					"专辑顺序(↑)", "播放次数(↓)");
		} else if (sortType == SortType.SORT_BY_DOWNLOADED_TIME) {
			sortDialog.setSelectedItemPosition(defaultViewType);
			sortDialog.setItemsText("下载顺序(↓)",
					"专辑顺序(↑)", "播放次数(↓)");
		} else if (sortType == SortType.SORT_BY_DOWNLOADED_TIME_DESC) {
			sortDialog.setSelectedItemPosition(defaultViewType);
			sortDialog.setItemsText("下载顺序(↑)",
					"专辑顺序(↑)", "播放次数(↓)");
		} else if (sortType == SortType.SORT_BY_CLICK) {
			sortDialog.setSelectedItemPosition(thirdViewType);
			sortDialog.setItemsText("下载顺序(↓)",
					"专辑顺序(↑)", "播放次数(↓)");
		} else if (sortType == SortType.SORT_BY_CLICK_DESC) {
			sortDialog.setSelectedItemPosition(thirdViewType);
			sortDialog.setItemsText("下载顺序(↓)",
					"专辑顺序(↑)", "播放次数(↑)");
		}
	}

	/**
	 * 绑定编辑栏点击事件
	 * */
	public void bindEditBar(View editBarView, CheckBox editCheckBox,
			View deleteBar, CheckBox allCheckBox, View deleteView,
			View shareView) {
		this.editBarView = editBarView;
		// A non-null editBarListener marks the edit bar as bound; refreshEmptyState and
		// unbindEditBar test it.
		editBarListener = new EditBarClickListener(this);
		this.editCheckBox = editCheckBox;
		this.editCheckBox.setOnClickListener(editBarListener);
		this.deleteBarView = deleteBar;
		this.deleteButton = deleteView;
		this.deleteButton.setOnClickListener(editBarListener);
		this.selectAllBox = allCheckBox;
		this.selectAllBox.setOnClickListener(editBarListener);
		this.shareButton = shareView;
		this.shareButton.setOnClickListener(editBarListener);
	}

	/**
	 * 删除故事
	 * 
	 * @param story
	 *            要删除的故事
	 */
	@Override
	protected void deleteStory(Story story) {
		// Removes the story from the list, the play list, disk and the database, then redraws. The
		// story must also be a PlayItem.
		super.deleteStory(story);

		storyList.remove(story);
		StoryPlayController.getInstance().getPlayList().removeItem((PlayItem) story);
		FileUtils.deleteDownloadStoryFile(story);
		// The in-memory object and the database row are kept in the same state.
		story.localType = 0;
		StorySql.getInstance().setStoryLocalType(story, 0);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 刷新空状态
	 */
	public void refreshEmptyState() {
		// When empty, edit mode is reset and the edit button hidden, so the user is not left
		// editing an empty list.
		if (adapter.getCount() == 0) {
			showDelayedTips(R.drawable.image_storyempty, null,
					"没有本地音频哦~",
					"快去下载好听的故事吧！");
			// INVISIBLE rather than GONE keeps the list's space in the layout.
			listView.setVisibility(View.INVISIBLE);

			if (editBarListener != null) {
				editBarListener.resetEditState();
				editCheckBox.setText("编辑");
				editCheckBox.setChecked(false);
				editCheckBox.setVisibility(View.INVISIBLE);
			}
		} else {
			// Cancels a pending empty tip that would otherwise show over a non-empty list.
			postCleanup();
			listView.setVisibility(View.VISIBLE);
			if (editBarListener != null) {
				editCheckBox.setVisibility(View.VISIBLE);
				// Only unchecks here; checking is left to onSelectAllChecked.
				if (!((DownloadedStoryAdapter) adapter).isAllSelected()) {
					selectAllBox.setChecked(false);
				}
			}
		}
	}

	/**
	 * 回收适配器并清除回调
	 */
	@Override
	public void onDestroy() {
		if (adapter != null) {
			adapter.recyle();
		}
		// Cleared before super so no count callback reaches a destroyed page.
		itemCountListener = null;
		super.onDestroy();
	}

	/**
	 * 重新加载已下载故事并排序
	 */
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (adapter != null) {
			// Reloaded on every resume to pick up downloads and deletions made elsewhere.
			ArrayList stories = StorySql.getInstance().findDownloadedStoryList(0,100);
			storyList.clear();
			if (stories != null && stories.size() > 0) {
				storyList.addAll(stories);
				// Sorted with the current type so the order matches the dialog's selection.
				StorySortController.getInstance().sortStory(storyList, StorySortController.getInstance().getDownloadedStorySortType());
			}

			adapter.notifyDataSetChanged();
		}
	    LocalStoryUpdateController.getInstance().updateStoryInfo();
		// The new-download counter is cleared on both resume and pause.
		SharedPreferencesUtil.putInt("key_new_downloaded_count", 0);
		showPlayBar();
		// 监听下载过程
		StoryDownloadLimiter.getInstance().registerDownloadedView(this);
	}

	@Override
	protected void onExtraEvent(Object... data) {

	}

	/**
	 * 下载任务更新
	 * 
	 * @param item
	 *            下载项
	 */
	@Override
	public void onDownloadItem(DownloadDataItem item) {
		// Only audio items that carry a story are handled. Message 2 hands the story to the
		// handler instead of touching views here.
		if (item.getStory() != null && item.isAudio()) {
			downloadHandler.obtainMessage(2, item.getStory()).sendToTarget();
		}
	}

	/**
	 * 设置编辑栏内容项变化回调
	 * */
	public void setItemCountListener(DownloadedFragment.OnItemCountChangeListener listener) {
		itemCountListener = listener;
	}

	/**
	 * 解绑编辑事件
	 */
	public void unbindEditBar() {
		if (editBarListener != null) {
			// Cleared first, so the edit-bar branches elsewhere stop using the views nulled below.
			editBarListener = null;

			editCheckBox.setOnClickListener(null);
			editCheckBox = null;
			deleteBarView = null;

			deleteButton.setOnClickListener(null);
			deleteButton = null;

			selectAllBox.setOnClickListener(null);
			selectAllBox = null;

			shareButton.setOnClickListener(null);
			shareButton = null;
		}
	}

	/**
	 * 全选完成
	 */
	@Override
	public void onSelectAllChecked() {
		// Requires a bound edit bar; selectAllBox is null after unbindEditBar.
		selectAllBox.setChecked(true);
	}

	/**
	 * 取消全选
	 */
	@Override
	public void uncheckSelectAll(Object data) {
		selectAllBox.setChecked(false);
	}

	/**
	 * 删除选中的本地音频
	 */
	private void deleteStories(ArrayList storyList) {
		// Deletion runs on its own thread. The dialog is created once and cannot be cancelled,
		// which blocks input meanwhile.
		new DeleteStoriesThread(this, storyList).start();

		if (deleteProgressDialog == null) {
			deleteProgressDialog = new ProgressDialog(getActivity());
			deleteProgressDialog.setMessage("正在删除本地音频...");
			deleteProgressDialog.setCanceledOnTouchOutside(false);
			deleteProgressDialog.setCancelable(false);
		}
		try {
			// A failing show() is ignored; the deletion thread keeps running.
			deleteProgressDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * 清空新下载计数
	 */
	@Override
	public void onPause() {
		super.onPause();
		SharedPreferencesUtil.putInt(
				"key_new_downloaded_count", 0);
	}
	
	/**
	 * 页面统计
	 */
	@Override
	public void onResume() {
		// Page start is reported before the base resume.
		UmengReport.onPageStart(title);
		super.onResume();
	}
}
