package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.StoryPlayHistoryController;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog.StoryOperateType;

import java.util.ArrayList;

/**
 * Recently played stories. The rows are those of the favourites list; their operate menu offers
 * the story's actions, and its delete takes the story out of the play history.
 */
public class HistoryStoryAdapter extends FavouriteStoryAdapter {

	public HistoryStoryAdapter(Activity activity, ArrayList<Story> stories) {
		super(activity, stories);
	}

	@Override
	public void configValue(int position, View convertView) {
		super.configValue(position, convertView);
		ItemHolder holder = (ItemHolder) convertView.getTag();
		holder.ItemOperate.setOnClickListener(new OperateListener(this, holder._story));
	}

	/**
	 * Takes the story out of what this list stands for.
	 *
	 * @return whether it was taken out, so that its row goes too
	 */
	protected boolean removeStory(Story story) {
		StoryPlayHistoryController.getInstance().deleteHistoryRecord(story);
		return true;
	}

	/**
	 * The row's operate button: the story's menu. A download or a like redraws the list, a
	 * delete removes the row.
	 */
	private static class OperateListener implements View.OnClickListener {
		private final HistoryStoryAdapter adapter;
		private final Story story;

		OperateListener(HistoryStoryAdapter adapter, Story story) {
			this.adapter = adapter;
			this.story = story;
		}

		@Override
		public void onClick(View v) {
			ArrayList<StoryOperateType> operates = new ArrayList<StoryOperateType>();
			if (story.albumId > 0) {
				operates.add(StoryOperateType.ALBUM);
			}
			operates.add(StoryOperateType.FAVOUR);
			operates.add(StoryOperateType.DOWNLOAD);
			if (!story.isBook()) {
				operates.add(StoryOperateType.ADD_PLAYLIST);
			}
			if (story.isAudio()) {
				operates.add(StoryOperateType.SHARE);
			}
			operates.add(StoryOperateType.DELETE);
			BTStoryOperateDialog dialog = new BTStoryOperateDialog((KPAbstractActivity) adapter.mActivity, story,
					adapter.mDataList, operates.toArray(new StoryOperateType[operates.size()]));
			dialog.setOnStoryOperateItemClickListener((operated, operate) -> {
				if (operate == StoryOperateType.DOWNLOAD || operate == StoryOperateType.SUPPORT) {
					adapter.notifyDataSetChanged();
				} else if (operate == StoryOperateType.DELETE && adapter.removeStory(story)) {
					adapter.mDataList.remove(story);
					adapter.notifyDataSetChanged();
				}
			});
			dialog.show();
		}
	}
}
