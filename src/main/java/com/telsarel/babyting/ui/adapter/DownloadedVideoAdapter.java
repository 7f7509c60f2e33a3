/*
 * Binds downloaded stories into list rows showing a thumbnail, name, description, pay-status line,
 * and either a more button or a selection checkbox. createNewsConvertView inflates a row and
 * stores an ItemHolder as its tag, and configValue reads that tag back to fill the row for one
 * position. Selection lives in selectedStories, keyed by the story id cast to int. It is changed
 * by setAllSelected and by each row's checkbox listener, which reports select-all and deselection
 * to the fragment. setSelectionMode swaps the checkbox and the more button on the next bind and
 * always empties the selection.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.ImageLoaderHandlerListener;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.ui.fragment.DownloadedVideoStoryFragment;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

public class DownloadedVideoAdapter extends AbsListViewImageItemAdapter
{
	DownloadedVideoStoryFragment fragment;
	/**
	 * Maps (int) storyId to its Story. A later put with the same id replaces the earlier one, so
	 * size() counts distinct ids; isAllSelected and the checkbox listener compare that count with
	 * the list size.
	 */
	SparseArray selectedStories = new SparseArray();
	private boolean selectionMode = false;

	public DownloadedVideoAdapter(Activity activity, DownloadedVideoStoryFragment fragment, ArrayList dataList)
	{
		super(activity, dataList);
		this.fragment = fragment;
	}

	/**
	 * The new mode only shows once rows are rebound, because checkbox and button visibility are
	 * applied in configValue.
	 */
	public void setSelectionMode(boolean mode)
	{
		this.selectionMode = mode;
		selectedStories.clear();
	}

	public boolean isAllSelected()
	{
		// Also true for an empty list with nothing selected, since both sizes are zero.
		return selectedStories.size() == mDataList.size();
	}

	public ArrayList getSelectedStories()
	{
		ArrayList stories = new ArrayList();
		// SparseArray keeps its keys in ascending order, so the result is sorted by story id
		// rather than by list position.
		for (int i = 0; i < selectedStories.size(); i++)
		{
			int key = selectedStories.keyAt(i);
			Story story = (Story) selectedStories.get(key);
			if (story != null)
			{
				stories.add(story);
			}
		}
		return stories;
	}

	public void setAllSelected(boolean allSelected)
	{
		selectedStories.clear();
		if (allSelected)
		{
			for (int i = 0; i < mDataList.size(); i++)
			{
				Story story = (Story) mDataList.get(i);
				// Uses the same int key as the checkbox listener, so both ways of selecting agree
				// on one entry per story.
				selectedStories.put((int) story.storyId, story);
			}
		}
	}

	@Override
	public void configValue(int position, View convertView)
	{
		ItemHolder holder = (ItemHolder) convertView.getTag();
		Story story = (Story) mDataList.get(position);

		holder.story = story;
		holder.moreButton.setOnClickListener(holder.operateListener);
		holder.nameView.setText(story.storyName);
		holder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
		holder.moreButton.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
		// The listener is detached before setChecked so that restoring a recycled row's check
		// state does not fire StorySelectedListener, which would add or remove the story and call
		// the fragment. It is reattached once the pay status is filled.
		holder.checkBox.setOnCheckedChangeListener(null);
		if (selectedStories.indexOfKey((int) story.storyId) >= 0)
		{
			holder.checkBox.setChecked(true);
		}
		else
		{
			holder.checkBox.setChecked(false);
		}

		// Only pay status 2 shows this line: the expired text in the expired colour when
		// isOutOfDate is true, otherwise the deadline formatted from exchangeEndTime.
		if (story.payStatus == 2)
		{
			holder.payStatusView.setVisibility(View.VISIBLE);
			if (story.isOutOfDate())
			{
				holder.payStatusView.setText("兑换使用已到期");
				holder.payStatusView.setTextColor(mActivity.getResources().getColor(R.color.storyitem_inuse_expired));
			}
			else
			{
				holder.payStatusView.setText("有效期至：" + TimeUtil.getDeadLine(story.exchangeEndTime));
				holder.payStatusView.setTextColor(mActivity.getResources().getColor(R.color.text_black));
			}
		}
		else
		{
			holder.payStatusView.setVisibility(View.GONE);
		}

		holder.checkBox.setOnCheckedChangeListener(holder.storySelectedListener);

		if (story.storyAlbum != null && !story.storyAlbum.equals(""))
		{
			holder.descView.setText(story.getItemDescWithAlbum(mActivity, true));
		}
		else
		{
			holder.descView.setText(story.getItemDesc(mActivity, true));
		}
		// The thumb URL comes from getStoryThumbPicUrl(2), but the URL type is chosen from
		// storyLogoUrl: an http prefix means absolute, anything else means encrypted.
		if (story.getStoryThumbPicUrl(2) != null && !story.getStoryThumbPicUrl(2).equals(""))
		{
			ImageTask.ImageUrlType storyPicUrlType = ImageTask.ImageUrlType.URL_TYPE_ENCRYPT;
			if (story.storyLogoUrl.startsWith("http"))
			{
				storyPicUrlType = ImageTask.ImageUrlType.URL_TYPE_ABSOLUTE;
			}
			ImageTask task = ImageLoader.getInstance().loadImage(story.getStoryThumbPicUrl(2), storyPicUrlType,
					new VideoThumbCallback(this, holder));
			// A bitmap already present on the returned task is shown at once; otherwise the grey
			// placeholder stays until VideoThumbCallback sets the loaded one.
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
			// Stories without a thumb URL get a fixed record background and start no load.
			holder.thumb.setImageResource(R.drawable.bg_story_record);
		}
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent)
	{
		// The holder creates its two listeners once, and both read holder.story when fired, so
		// rebinding only has to replace story.
		ItemHolder holder = new ItemHolder(this);

		// Inflated without a parent; configValue relies on the tag set below to find the views.
		View itemView = mActivity.getLayoutInflater().inflate(R.layout.listview_videoitem_audio, null);
		holder.thumb = (ImageView) itemView.findViewById(R.id.video_thumb);
		holder.nameView = (TextView) itemView.findViewById(R.id.audio_name);
		holder.descView = (TextView) itemView.findViewById(R.id.audio_desc);
		holder.payStatusView = (TextView) itemView.findViewById(R.id.pay_status);
		holder.moreButton = itemView.findViewById(R.id.video_item_more);
		holder.checkBox = (CheckBox) itemView.findViewById(R.id.story_selector_checkbox);
		itemView.setTag(holder);
		return itemView;
	}

	public static class ItemHolder extends AbsListViewImageItemAdapter.ImageItemViewHolder
	{
		final DownloadedVideoAdapter adapter;
		public ImageView thumb;
		public TextView nameView;
		public TextView descView;
		public TextView payStatusView;
		public View moreButton;
		public CheckBox checkBox;

		public Story story;
		public OperateListener operateListener = new OperateListener(this);
		public StorySelectedListener storySelectedListener = new StorySelectedListener(this);

		public ItemHolder(DownloadedVideoAdapter adapter)
		{
			super(adapter);
			this.adapter = adapter;
		}

		public static class OperateListener implements View.OnClickListener
		{
			final ItemHolder holder;

			public OperateListener(ItemHolder holder)
			{
				this.holder = holder;
			}

			@Override
			public void onClick(View v)
			{
				// Passes the fragment the clicked button, the story bound at click time, and the
				// thumbnail's parent view.
				holder.adapter.fragment.showOperateDialog(v, holder.story, (View) holder.thumb.getParent());
			}
		}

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
				if (isChecked)
				{
					holder.adapter.selectedStories.put((int) holder.story.storyId, holder.story);
					// When a check brings the count to the list size, the fragment is told
					// everything is selected. An uncheck always reports to the fragment with this
					// holder.
					if (holder.adapter.selectedStories.size() == holder.adapter.mDataList.size())
					{
						holder.adapter.fragment.onSelectAll();
					}
				}
				else
				{
					holder.adapter.selectedStories.remove((int) holder.story.storyId);
					holder.adapter.fragment.onSelectionCleared(holder);
				}
			}
		}
	}

	/** Shows the loaded thumbnail; a failed load keeps the placeholder. */
	private static class VideoThumbCallback implements ImageLoaderHandlerListener
	{
		final ItemHolder holder;

		VideoThumbCallback(DownloadedVideoAdapter adapter, ItemHolder holder)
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
