/*
 * Binds downloaded WMStory items into list rows showing a thumbnail, name, play, support and
 * comment counts, a playing marker, and either a more button or a selection checkbox.
 * createNewsConvertView creates each row with an ItemHolder tag that records the bound position.
 * The holder's click handler and checkbox listener look the story up again through
 * getItem(position) when they fire. Selection is a SparseArray keyed by the story id cast to int;
 * setAllSelected and the checkboxes fill it, and setSelectionMode clears it. The fragment is
 * notified when a check completes the set or when a story is unchecked.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.WMStory;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.ImageLoaderHandlerListener;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.ui.fragment.WMAbsStoryListFragment;

import java.util.ArrayList;

public class DownloadedWMStoryAdapter extends AbsRefreshPlayingAdapter
{
	WMAbsStoryListFragment fragment;
	SparseArray selectedStories = new SparseArray();
	private boolean selectionMode = false;

	public DownloadedWMStoryAdapter(Activity activity, WMAbsStoryListFragment fragment, ArrayList dataList)
	{
		super(activity, dataList);
		this.fragment = fragment;
	}

	public void setAllSelected(boolean allSelected)
	{
		selectedStories.clear();
		if (allSelected)
		{
			for (int i = 0; i < mDataList.size(); i++)
			{
				WMStory story = (WMStory) mDataList.get(i);
				// Same int key the checkbox listener uses, so both paths agree and isAllSelected
				// can compare sizes.
				selectedStories.put((int) story.id, story);
			}
		}
	}

	public boolean isAllSelected()
	{
		// An empty list with an empty selection counts as all selected.
		return selectedStories.size() == mDataList.size();
	}

	public ArrayList getSelectedStories()
	{
		ArrayList stories = new ArrayList();
		// Iterates in ascending id order, so the returned list is not in display order.
		for (int i = 0; i < selectedStories.size(); i++)
		{
			int key = selectedStories.keyAt(i);
			WMStory story = (WMStory) selectedStories.get(key);
			if (story != null)
			{
				stories.add(story);
			}
		}
		return stories;
	}

	/**
	 * Checkbox and more-button visibility only change when rows are rebound through configValue.
	 */
	public void setSelectionMode(boolean mode)
	{
		this.selectionMode = mode;
		selectedStories.clear();
	}

	@Override
	public void configValue(int position, View convertView)
	{
		WMStory story = (WMStory) getItem(position);
		// A null item leaves the recycled row showing whatever it held before.
		if (story != null)
		{
			ItemHolder holder = (ItemHolder) convertView.getTag();
			// Stored so the click and checkbox listeners resolve the story at event time instead
			// of keeping a reference to it.
			holder.position = position;
			holder.nameView.setText(story.name);
			holder.playCountView.setText(story.getPlayCount());
			holder.supportCountView.setText(String.valueOf(story.supportCount));
			holder.commentCountView.setText(String.valueOf(story.commentCount));
			holder.moreButton.setOnClickListener(holder);
			holder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
			holder.moreButton.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
			// Detached while the check state is restored, so recycling a row does not add or
			// remove stories or call the fragment; it is reattached right after.
			holder.checkBox.setOnCheckedChangeListener(null);
			if (selectedStories.indexOfKey((int) story.id) >= 0)
			{
				holder.checkBox.setChecked(true);
			}
			else
			{
				holder.checkBox.setChecked(false);
			}
			holder.checkBox.setOnCheckedChangeListener(holder.storySelectedListener);

			// playingStoryId comes from AbsRefreshPlayingAdapter. INVISIBLE rather than GONE keeps
			// the row layout unchanged.
			if (playingStoryId == story.id)
			{
				holder.playingIndicator.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.playingIndicator.setVisibility(View.INVISIBLE);
			}
			// Pictures here are always loaded as absolute URLs via getListPicUrl. A cached bitmap
			// shows at once; otherwise the placeholder stays until WMStoryThumbCallback runs.
			if (story.picUrl != null && story.picUrl.length() > 0)
			{
				String imageUrl = story.getListPicUrl();
				ImageTask task = ImageLoader.getInstance().loadImage(imageUrl, ImageTask.ImageUrlType.URL_TYPE_ABSOLUTE,
						new WMStoryThumbCallback(this, holder));
				if (task.getBitmap() != null)
				{
					holder.thumb.setImageBitmap(task.getBitmap());
				}
				else
				{
					holder.thumb.setImageResource(R.drawable.default_bg_gray_small);
				}

				holder.addImageTask(task);
			}
			else
			{
				holder.thumb.setImageResource(R.drawable.bg_story_record);
			}
		}
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent)
	{
		// Inflated with a null parent. The holder's views are looked up once here, and the holder
		// is stored as the tag that configValue reads.
		View itemView = LayoutInflater.from(mActivity).inflate(R.layout.listview_story_item_audio, null);
		ItemHolder holder = new ItemHolder(this);

		holder.thumb = (ImageView) itemView.findViewById(R.id.driver_icon);
		holder.nameView = (TextView) itemView.findViewById(R.id.driver_name);
		holder.playCountView = (TextView) itemView.findViewById(R.id.play_count);
		holder.supportCountView = (TextView) itemView.findViewById(R.id.praise_count);
		holder.commentCountView = (TextView) itemView.findViewById(R.id.comment_count);
		holder.moreButton = itemView.findViewById(R.id.video_item_more);
		holder.playingIndicator = itemView.findViewById(R.id.playing_indicator);
		holder.checkBox = (CheckBox) itemView.findViewById(R.id.story_selector_checkbox);
		itemView.setTag(holder);
		return itemView;
	}

	public static class ItemHolder extends AbsListViewImageItemAdapter.ImageItemViewHolder implements
			View.OnClickListener
	{
		final DownloadedWMStoryAdapter adapter;
		public ImageView thumb;
		public TextView nameView;
		public TextView playCountView;
		public TextView supportCountView;
		public TextView commentCountView;
		public View playingIndicator;
		public View moreButton;
		public CheckBox checkBox;

		public int position;

		public ItemHolder(DownloadedWMStoryAdapter adapter)
		{
			super(adapter);
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v)
		{
			// Only the more button is handled; any other id does nothing.
			switch (v.getId())
			{
				case R.id.video_item_more:
					WMStory story = (WMStory) adapter.getItem(position);
					adapter.fragment.showOperateDialog(v, story, (View) thumb.getParent());
					break;
			}
		}

		public StorySelectedListener storySelectedListener = new StorySelectedListener(this);

		public static class StorySelectedListener implements CompoundButton.OnCheckedChangeListener
		{
			final ItemHolder holder;

			public StorySelectedListener(ItemHolder holder)
			{
				this.holder = holder;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Resolves the story from the stored position; if getItem returns null, the change
				// is ignored.
				Object itemObject = holder.adapter.getItem(holder.position);
				if (itemObject != null)
				{
					WMStory story = (WMStory) itemObject;
					if (isChecked)
					{
						holder.adapter.selectedStories.put((int) story.id, story);
						// A check that brings the count to the list size calls onRefreshCompleted
						// on the fragment. An uncheck always calls onDataUpdate with this holder.
						if (holder.adapter.selectedStories.size() == holder.adapter.mDataList.size())
						{
							holder.adapter.fragment.onRefreshCompleted();
						}
					}
					else
					{
						holder.adapter.selectedStories.remove((int) story.id);
						holder.adapter.fragment.onDataUpdate(holder);
					}
				}

			}
		}
	}

	/** Shows the loaded thumbnail; a failed load keeps the placeholder. */
	private static class WMStoryThumbCallback implements ImageLoaderHandlerListener
	{
		final ItemHolder holder;

		WMStoryThumbCallback(DownloadedWMStoryAdapter adapter, ItemHolder holder)
		{
			this.holder = holder;
		}

		@Override
		public void onImageLoadComplete(ImageTask imageTask)
		{
			if (imageTask.getBitmap() != null)
			{
				holder.thumb.setImageBitmap(imageTask.getBitmap());
			}
		}
	}
}
