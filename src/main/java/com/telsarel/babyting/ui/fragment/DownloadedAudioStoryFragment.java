/*
 * Lists the locally downloaded audio stories, with sorting, edit mode for selecting, deleting or
 * sharing, and playback on tap. onFragmentResume reloads the stories from the database, sorts them
 * by the stored order and registers for download events. Finished downloads come in through
 * onDownloadItem as message 2 on a main-looper handler. Bulk deletes run on DeleteStoriesThread,
 * which reports back as message 1. storyList is shared by the adapter, the sort dialog and both
 * handlers, and is always changed in place. The edit bar widgets are owned by the caller and bound
 * through bindEditBar, and the adapter observer refreshes the empty state and reports the count to
 * itemCountListener.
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
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.BabyTingActivity.BottomBarState;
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
	 * On the main looper, so selection reports from any thread set the select-all box on the UI
	 * thread.
	 */
	DownloadSelectionHandler downloadSelectionHandler = new DownloadSelectionHandler(this);

	/**
	 * The page's view is the one createContentView builds.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built during onCreate, so listView, mAdapter and downloadHandler exist before
		// onFragmentResume or onDownloadItem can use them.
		setContentView(createContentView(LayoutInflater.from(getActivity()), null, savedInstanceState));
	}

	/**
	 * 创建页面
	 */
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater
				.inflate(R.layout.fragment_downloaded, null);
		listView = (KPRefreshListView) contentView
				.findViewById(R.id.refresh_listview);
		mAdapter = new DownloadedStoryAdapter(getActivity(), storyList);
		listView.setAdapter(mAdapter);
		// Each notifyDataSetChanged then re-checks the empty state and reports the item count.
		mAdapter.registerDataSetObserver(new DownloadedStoryAdapterObserver(this));
		listView.setOnItemClickListener(new DownloadedStoryItemClickListener(this));
		downloadHandler = new DownloadedStoryHandler(this);
		return contentView;
	}

	/**
	 * 创建操作对话框
	 */
	public OperateDialogViewAdapter createOperateDialog(
			OperateDialogLS listener) {
		// Offers favorite, add-to, show-album, delete and share actions for one story.
		return new OperateDialogViewAdapter(
				new DialogIconType[] { DialogIconType.FAVORITE_ICON,
						DialogIconType.ADDTO_ICON, DialogIconType.SHOWALBUM_ICON,
						DialogIconType.DELETE_ICON, DialogIconType.SHARE_ICON },
				getActivity(), listener);
	}

	/**
	 * 显示排序窗口
	 */
	public void showSortDialog(View v) {
		// Built once and reused; the items and listener are set only at creation.
		if (sortDialog == null) {
			sortDialog = new OrderTypeDialog(getActivity());
			sortDialog.setItems("下载顺序",
					"专辑顺序", "播放次数");
			sortDialog.setOnItemClickListener(new SortDialogListener(this));
		}
		// Labels and selection are refreshed from the stored order each time the dialog opens,
		// since the order may have changed elsewhere.
		applySortType(StorySortController.getInstance().getDownloadedStorySortType());

		sortDialog.showAsDropDown(v, 0, 0);
		sortDialog.setFocusable(true);
	}

	private void applySortType(final SortType sortType) {
		// The selected entry reads (↓) for its plain order and (↑) for the DESC one; the other
		// entries keep fixed arrows (download ↓, album ↑, play count ↓). An unknown type leaves
		// the dialog as it was.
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
		// The widgets belong to the caller; the listener is created here, and a non-null
		// editBarListener is the sign used elsewhere that the bar is bound.
		this.editBarView = editBarView;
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
	protected void deleteStory(Story story) {
		// Removes the story from the list, disk and the database, then redraws; the player moves
		// on if it was playing it. The story must also be a PlayItem.
		storyList.remove(story);
		StoryPlayController.getInstance().getListLogic().nextIfPlaying((PlayItem) story);
		FileUtils.deleteDownloadStoryFile(story);
		story.localType = 0;
		StorySql.getInstance().setStoryLocalType(story, 0);
		// Triggers the adapter observer, so the empty state and the reported count follow the
		// removal.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 刷新空状态
	 */
	public void refreshEmptyState() {
		if (mAdapter.getCount() == 0) {
			showAlertView("没有本地音频哦~\n快去下载好听的故事吧！", R.drawable.image_storyempty);
			listView.setVisibility(View.INVISIBLE);

			if (editBarListener != null) {
				editCheckBox.setText("编辑");
				// When the list empties during edit mode, the page leaves edit mode too, or the
				// delete bar would stay over an empty page.
				if (editCheckBox.isChecked()) {
					editCheckBox.setChecked(false);
					editBarListener.resetEditState();
				}
				editCheckBox.setVisibility(View.INVISIBLE);
			}
		} else {
			// Hides the empty tip, which would otherwise stay over a non-empty list.
			hideAlertView();
			listView.setVisibility(View.VISIBLE);
			if (editBarListener != null) {
				editCheckBox.setVisibility(View.VISIBLE);
				// Select-all stays checked only while every story is selected, e.g. a newly
				// downloaded story arriving unchecks it.
				if (!((DownloadedStoryAdapter) mAdapter).isAllSelected()) {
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
		if (mAdapter != null) {
			mAdapter.recyle();
		}
		// Cleared so the adapter observer no longer reports counts to the outside after
		// destruction.
		itemCountListener = null;
		super.onDestroy();
	}

	/**
	 * 重新加载已下载故事并排序
	 */
	public void onFragmentResume() {
		if (mAdapter != null) {
			ArrayList stories = StorySql.getInstance().findDownloadedStoryList(0,100);
			// Cleared and refilled in place so the adapter keeps seeing the same list.
			storyList.clear();
			if (stories != null && stories.size() > 0) {
				storyList.addAll(stories);
				// Sorted with the stored order, so the order chosen in the dialog survives a
				// reload.
				StorySortController.getInstance().sortStory(storyList, StorySortController.getInstance().getDownloadedStorySortType());
			}

			mAdapter.notifyDataSetChanged();
		}
	    LocalStoryUpdateController.getInstance().updateStoryInfo();
		// Viewing the page resets the new-download counter; onPause resets it again.
		SharedPreferencesUtil.putInt("key_new_downloaded_count", 0);
		setButtomBarState(BottomBarState.PLAY_BAR);
		// 监听下载过程
		StoryDownloadLimiter.getInstance().registerDownloadedView(this);
	}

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
		// Only audio items with a story are added; the handler moves the list change onto the main
		// looper.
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
	public void onSelectAllChecked() {
		selectAllBox.setChecked(true);
	}

	/**
	 * 取消全选
	 */
	public void uncheckSelectAll(Object data) {
		selectAllBox.setChecked(false);
	}

	/**
	 * 删除选中的本地音频
	 */
	private void deleteStories(ArrayList storyList) {
		// The thread starts before the dialog is shown; the dialog is dismissed when the handler
		// receives message 1.
		new DeleteStoriesThread(this, storyList).start();

		if (deleteProgressDialog == null) {
			deleteProgressDialog = new ProgressDialog(getActivity());
			deleteProgressDialog.setMessage("正在删除本地音频...");
			deleteProgressDialog.setCanceledOnTouchOutside(false);
			deleteProgressDialog.setCancelable(false);
		}
		// A failure to show the dialog is ignored; the deletion continues either way.
		try {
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
		UmengReport.onPageStart(title);
		super.onResume();
		onFragmentResume();
	}

	/**
	 * Deletes the stories' files and marks them as not downloaded off the main thread, then hands
	 * the list to the page's handler as message 1.
	 */
	private static class DeleteStoriesThread extends Thread {
		private final DownloadedAudioStoryFragment fragment;
		private final ArrayList stories;

		DeleteStoriesThread(DownloadedAudioStoryFragment fragment, ArrayList stories) {
			this.fragment = fragment;
			// Works on a copy, so later changes to the caller's selection list do not affect the
			// loop or the list sent back.
			this.stories = new ArrayList(stories);
		}

		@Override
		public void run() {
			for (Object item : stories) {
				Story story = (Story) item;
				FileUtils.deleteDownloadStoryFile(story);
				story.localType = 0;
				StorySql.getInstance().setStoryLocalType(story, 0);
			}
			// storyList is not touched here; removal happens on the main thread when the handler
			// gets this list.
			fragment.downloadHandler.obtainMessage(1, stories).sendToTarget();
		}
	}

	/**
	 * Sets the select-all box from selection changes: message 1 checks it, any other unchecks it.
	 */
	private static class DownloadSelectionHandler extends Handler {
		private final DownloadedAudioStoryFragment fragment;

		DownloadSelectionHandler(DownloadedAudioStoryFragment fragment) {
			super(Looper.getMainLooper());
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			if (fragment.selectAllBox != null) {
				fragment.selectAllBox.setChecked(msg.what == 1);
			}
		}
	}

	/**
	 * Each change of the list refreshes the empty state and reports the new count.
	 */
	private static class DownloadedStoryAdapterObserver extends DataSetObserver {
		private final DownloadedAudioStoryFragment fragment;

		DownloadedStoryAdapterObserver(DownloadedAudioStoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onChanged() {
			fragment.refreshEmptyState();
			if (fragment.itemCountListener != null) {
				fragment.itemCountListener.onItemCountChange(fragment.mAdapter.getCount());
			}
		}
	}

	/**
	 * Plays the tapped story with a copy of the list queued, so later sorting or deleting here
	 * leaves the player's queue alone.
	 */
	private static class DownloadedStoryItemClickListener implements AdapterView.OnItemClickListener {
		private final DownloadedAudioStoryFragment fragment;

		DownloadedStoryItemClickListener(DownloadedAudioStoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object item = parent.getItemAtPosition(position);
			if (item instanceof Story && fragment.getActivity() != null) {
				StoryPlayController.getInstance().playStoryList(fragment.getActivity(), (Story) item,
						new ArrayList<Story>(fragment.storyList), true);
			}
		}
	}

	/**
	 * Message 1 carries the stories a DeleteStoriesThread deleted, message 2 a story whose
	 * download finished.
	 */
	private static class DownloadedStoryHandler extends Handler {
		private final DownloadedAudioStoryFragment fragment;

		DownloadedStoryHandler(DownloadedAudioStoryFragment fragment) {
			super(Looper.getMainLooper());
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				for (Object item : (ArrayList) msg.obj) {
					fragment.storyList.remove(item);
					// Each deleted story also advances the player when it is the one playing.
					StoryPlayController.getInstance().getListLogic().nextIfPlaying((PlayItem) item);
				}
				if (fragment.deleteProgressDialog != null && fragment.deleteProgressDialog.isShowing()) {
					// Dismissing only while showing tolerates a dialog that failed to show.
					fragment.deleteProgressDialog.dismiss();
				}
				fragment.mAdapter.notifyDataSetChanged();
			} else if (msg.what == 2) {
				Story story = (Story) msg.obj;
				// A story already listed is ignored, so repeated download events do not duplicate
				// it.
				if (!fragment.storyList.contains(story)) {
					fragment.storyList.add(story);
					// Re-sorted so the new story takes its place in the current order instead of
					// sitting at the end.
					StorySortController.getInstance().sortStory(fragment.storyList,
							StorySortController.getInstance().getDownloadedStorySortType());
					fragment.mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Same order rule as the download page: tapping the current order flips its direction, another
	 * entry starts in its plain direction.
	 */
	private static class SortDialogListener implements OrderTypeDialog.OnItemClickListener {
		private static final SortType[][] ORDERS = {
				{ SortType.SORT_BY_DOWNLOADED_TIME, SortType.SORT_BY_DOWNLOADED_TIME_DESC },
				{ SortType.SORT_BY_ALBUM, SortType.SORT_BY_ALBUM_DESC },
				{ SortType.SORT_BY_CLICK, SortType.SORT_BY_CLICK_DESC } };
		private final DownloadedAudioStoryFragment fragment;

		SortDialogListener(DownloadedAudioStoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(View view, int position) {
			if (position < 0 || position >= ORDERS.length) {
				return;
			}
			StorySortController controller = StorySortController.getInstance();
			// Tapping the current plain order gives its DESC form; anything else gives the entry's
			// plain form. E.g. at SORT_BY_CLICK, position 2 gives SORT_BY_CLICK_DESC, tapping it
			// again gives SORT_BY_CLICK, and position 0 gives SORT_BY_DOWNLOADED_TIME.
			SortType type = controller.getDownloadedStorySortType() == ORDERS[position][0]
					? ORDERS[position][1] : ORDERS[position][0];
			// Stored before sorting, so reloads and new downloads use the same order.
			controller.setDownloadedStorySortType(type);
			controller.sortStory(fragment.storyList, type);
			fragment.mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The edit bar: the edit box switches selection mode and shows the delete bar, select-all
	 * selects every story, delete asks before deleting the selected stories, and share opens the
	 * operate dialog (with its share item) of the one selected story.
	 */
	private static class EditBarClickListener implements View.OnClickListener,
			AskInfoDialog.AskInfoDialogListener {
		private final DownloadedAudioStoryFragment fragment;

		EditBarClickListener(DownloadedAudioStoryFragment fragment) {
			this.fragment = fragment;
		}

		private DownloadedStoryAdapter adapter() {
			return (DownloadedStoryAdapter) fragment.mAdapter;
		}

		/**
		 * Leaves edit mode: nothing selected, the delete bar hidden.
		 */
		void resetEditState() {
			// Also restores the play bar that entering edit mode hid.
			adapter().setSelectionMode(false);
			fragment.deleteBarView.setVisibility(View.GONE);
			fragment.selectAllBox.setChecked(false);
			fragment.setButtomBarState(BottomBarState.PLAY_BAR);
			fragment.mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onClick(View v) {
			if (v == fragment.editCheckBox) {
				if (fragment.editCheckBox.isChecked()) {
					adapter().setSelectionMode(true);
					fragment.editCheckBox.setText("完成");
					fragment.deleteBarView.setVisibility(View.VISIBLE);
					// Hides the bottom bar while the delete bar is showing.
					fragment.setButtomBarState(BottomBarState.NONE);
					fragment.mAdapter.notifyDataSetChanged();
				} else {
					fragment.editCheckBox.setText("编辑");
					resetEditState();
				}
			} else if (v == fragment.selectAllBox) {
				adapter().setAllSelected(fragment.selectAllBox.isChecked());
				fragment.mAdapter.notifyDataSetChanged();
			} else if (v == fragment.deleteButton) {
				ArrayList selected = adapter().getSelectedStories();
				// Nothing selected gives only a toast and no dialog.
				if (selected.size() == 0) {
					fragment.showToast("请先选择要删除的故事");
					return;
				}
				if (fragment.askDialog == null) {
					fragment.askDialog = new AskInfoDialog(fragment.getActivity());
				}
				// setEx attaches the selected list; onOkClick expects that ArrayList of stories as
				// its argument.
				fragment.askDialog.setInfo("确定删除选中的" + selected.size() + "个故事吗？")
						.setEx(selected).setOKListener(this).show();
			} else if (v == fragment.shareButton) {
				ArrayList selected = adapter().getSelectedStories();
				// Sharing works on exactly one story; zero or several selected give a toast.
				if (selected.size() == 1) {
					fragment.showOperateDialog(v, (Story) selected.get(0), v);
				} else {
					fragment.showToast("请选择一个故事分享");
				}
			}
		}

		@Override
		public void onOkClick(Object obj) {
			fragment.deleteStories((ArrayList) obj);
			// Edit mode ends right away, while the stories leave the list only when message 1
			// arrives from the delete thread.
			fragment.editCheckBox.setChecked(false);
			fragment.editCheckBox.setText("编辑");
			resetEditState();
		}
	}
}
