/*
 * Feeds recommended stories to a list through the adapter's own copy of the story list. createView
 * picks a small or a big item layout from the story's type and attaches an ItemHolder. configValue
 * stores the story on the holder, has the holder load the thumbnail and sets the name.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;

import java.util.ArrayList;
import java.util.List;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.ImageLoaderHandlerListener;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.net.imageload.ImageTask.ImageType;
import com.telsarel.babyting.net.imageload.ImageTask.ImageUrlType;

public class CategroyRecommandStorysAdapter extends AbsAdapter {
	private LayoutInflater inflater;
	/**
	 * Owned copy; setStories replaces its contents rather than keeping the caller's list.
	 */
	private ArrayList stories = new ArrayList();

	public CategroyRecommandStorysAdapter(Activity activity) {
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public List getDataList() {
		return stories;
	}

	public void setStories(ArrayList stories) {
		// Null input leaves the list empty.
		this.stories.clear();
		if (stories != null)
			this.stories.addAll(stories);
	}

	@Override
	public void configValue(int position, View view) {
		CategroyRecommandStorysAdapter.ItemHolder holder = (CategroyRecommandStorysAdapter.ItemHolder) view.getTag();
		holder.story = (Story) stories.get(position);
		holder.loadThumb(holder.story.getStoryThumbPicUrl(2), holder.thumbView);
		holder.nameView.setText(holder.story.storyName);
	}

	@Override
	public View createView(int position, ViewGroup parent) {
		Story story = (Story) stories.get(position);
		View v;
		// Types 0 and 100 use the small layout; every other type uses the big one.
		if(story.storyType == 0 || story.storyType == 100)
			v = inflater.inflate(R.layout.recommand_tales_item, null);
		else
			v = inflater.inflate(R.layout.recommand_tales_item_big, null);
		CategroyRecommandStorysAdapter.ItemHolder holder = new CategroyRecommandStorysAdapter.ItemHolder(this);
		v.setTag(holder);
		holder.thumbView = (ImageView) v.findViewById(R.id.recommand_story_thumb);
		holder.nameView = (TextView) v.findViewById(R.id.recommand_story_name);
		return v;
	}

public static class ItemHolder extends AbsAdapter.ImageItemViewHolder {
	public ImageView thumbView;
	public TextView nameView;
	public Story story;
	final CategroyRecommandStorysAdapter adapter;

	public ItemHolder(CategroyRecommandStorysAdapter adapter) {
		// ImageItemViewHolder is an inner class of AbsAdapter, so its constructor needs an
		// enclosing adapter instance, which this qualified super call supplies.
		adapter.super();
		this.adapter = adapter;
	}

	public void loadThumb(String logoUrl, ImageView thumbView) {
		// Holding the holder's lock makes the task request, the placeholder choice and
		// addImageTask one step for this holder.
		synchronized (this) {
			if (null != logoUrl && !logoUrl.equals("")) {
				ImageTask imgTask = ImageLoader
						.getInstance()
						.loadImageWithType(logoUrl, ImageTask.ImageUrlType.URL_TYPE_ABSOLUTE,
								ImageTask.ImageType.IMAGE_TYPE_ORIGINAL,
								new ItemHolderImageCallback(this, thumbView));

				// A pending load shows the small song placeholder, while a missing URL shows the
				// recommend default thumb instead.
				if (imgTask.getBitmap() != null) {
					thumbView.setImageBitmap(imgTask.getBitmap());
				} else {
					thumbView
							.setImageResource(R.drawable.song_picture_out2_small);
				}
				addImageTask(imgTask);
			} else {
				thumbView.setImageResource(R.drawable.tales_recommand_default_thumb);
			}
		}
	}

	/** Shows the loaded thumbnail; a failed load keeps the placeholder. */
	private static class ItemHolderImageCallback implements ImageLoaderHandlerListener {
		final ImageView thumbView;

		ItemHolderImageCallback(ItemHolder holder, ImageView thumbView) {
			this.thumbView = thumbView;
		}

		@Override
		public void onImageLoadComplete(ImageTask imageTask) {
			if (imageTask.getBitmap() != null) {
				thumbView.setImageBitmap(imageTask.getBitmap());
			}
		}
	}
}
}
