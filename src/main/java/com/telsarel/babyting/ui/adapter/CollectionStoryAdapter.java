/*
 * Binds stories to list rows that show a name, a description, a 'new' mark, the playing marker and
 * a thumbnail. createNewsConvertView picks an audio or a video row layout per story and wires a
 * CollectionStoryHolder, which configValue then fills. Each row's more button calls back into the
 * owning AbsStoryListFragment. Thumbnails load through ImageLoader, and StoryImageCallback
 * replaces the placeholder once the bitmap arrives.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.ImageLoaderHandlerListener;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.net.imageload.ImageTask.ImageUrlType;
import com.telsarel.babyting.ui.fragment.AbsStoryListFragment;

import java.util.ArrayList;

public class CollectionStoryAdapter extends AbsRefreshPlayingAdapter{

	/**
	 * Owner of the operate dialog opened from each row's more button.
	 */
	AbsStoryListFragment fragment;
	public CollectionStoryAdapter(Activity activity,
			AbsStoryListFragment fragment, ArrayList items) {
		super(activity, items);
		this.fragment = fragment;
	}
	
	@Override
	public void configValue(int position, View view) {
		final CollectionStoryHolder holder = (CollectionStoryHolder) view
				.getTag();
		final Story story = (Story) getItem(position);
		holder.story = story;
		holder.nameView.setText(story.storyName);
		// Stories with a non-empty album use the album form of the description.
		if (story.storyAlbum == null || story.storyAlbum.equals(""))

		{
			holder.descView.setText(story.getItemDesc(mActivity, false));
		} else {
			holder.descView
					.setText(story.getItemDescWithAlbum(mActivity, false));
		}
		if (story.isNew == 1)

		{
			holder.newView.setVisibility(View.VISIBLE);
		} else {
			holder.newView.setVisibility(View.INVISIBLE);
		}
		// playingStoryId comes from the base adapter, and only the matching story shows the playing
		// marker.
		if (story.storyId != playingStoryId) {

			holder.playingView.setVisibility(View.INVISIBLE);
		} else {
			holder.playingView.setVisibility(View.VISIBLE);
		}

		// Local types 1 and 2 show an icon left of the description; all others clear it, so a
		// recycled row drops a stale icon.
		if (story.localType == 1 || story.localType == 2) {
			// The icon is loaded once and shared by all rows; setCompoundDrawables draws by the
			// drawable's bounds, so they are set to its intrinsic size here.
			if(localIcon == null)
			{
				localIcon = mActivity.getResources().getDrawable(R.drawable.audit_failure_tip);
				localIcon.setBounds(0, 0, localIcon.getIntrinsicWidth(), localIcon.getIntrinsicHeight());
			}
			holder.descView.setCompoundDrawables(localIcon, null, null, null);
		} else {
			holder.descView.setCompoundDrawables(null, null, null, null);
		}

		// Rebound on every bind; the holder's story field, set above, tells the click which story
		// it belongs to.
		holder.clickView.setOnClickListener(holder);

		String storyLogoUrl = story.getStoryThumbPicUrl(2);
		// Reset first so a recycled row does not keep the previous story's thumbnail while the new
		// one loads.
		holder.thumbView.setImageResource(R.drawable.tales_recommand_default_thumb);
		if (storyLogoUrl == null || storyLogoUrl.equals("")) {
			holder.thumbView.setImageResource(R.drawable.tales_recommand_default_thumb);
			return;
		}
		// The URL type comes from storyLogoUrl: absolute when it starts with "http", otherwise the
		// encrypted type.
		ImageTask.ImageUrlType urlType = ImageTask.ImageUrlType.URL_TYPE_ENCRYPT;
		if (story.storyLogoUrl.startsWith("http")) {
			urlType = ImageTask.ImageUrlType.URL_TYPE_ABSOLUTE;
		}

		ImageTask imgTask = ImageLoader.getInstance().loadImage(storyLogoUrl, urlType, new StoryImageCallback(this, holder));
		// A bitmap already on the task shows at once; otherwise the small song placeholder stays
		// until the callback.
		if (null != imgTask.getBitmap()) {
			holder.thumbView.setImageBitmap(imgTask.getBitmap());
		} else {
			holder.thumbView.setImageResource(R.drawable.song_picture_out2_small);
		}
		holder.addImageTask(imgTask);
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		Story story = (Story) getItem(position);
		View v;
		CollectionStoryHolder holder = new CollectionStoryHolder(this);
		// The layout is chosen by isAudio(): the audio row layout or, for anything else, the video
		// one.
		if (story.isAudio()) {
			v = mActivity.getLayoutInflater().inflate(
					R.layout.recommend_audio_story_item, null);
		} else {
			v = mActivity.getLayoutInflater().inflate(
					R.layout.recommend_video_story_item, null);
		}

		holder.thumbView = (ImageView) v.findViewById(R.id.story_thumb);
		holder.newView = (ImageView) v.findViewById(R.id.story_new_mark);
		holder.playingView = (ImageView) v
				.findViewById(R.id.story_playing_mark);
		holder.nameView = (TextView) v.findViewById(R.id.story_name);
		holder.descView = (TextView) v.findViewById(R.id.story_desc);

		holder.clickView = (ImageView) v
				.findViewById(R.id.story_more);
		v.setTag(holder);
		return v;
	}

	/**
	 * Created lazily in configValue and kept for the adapter's lifetime.
	 */
	private Drawable localIcon; 

	/** The row's "more" button opens the fragment's operate dialog for the row's story. */
	private static class CollectionStoryHolder extends AbsListViewImageItemAdapter.ImageItemViewHolder
			implements View.OnClickListener {
		final CollectionStoryAdapter adapter;
		Story story;
		ImageView thumbView;
		ImageView newView;
		ImageView playingView;
		TextView nameView;
		TextView descView;
		ImageView clickView;

		CollectionStoryHolder(CollectionStoryAdapter adapter) {
			super(adapter);
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			adapter.fragment.showOperateDialog(v, story, (View) thumbView.getParent());
		}
	}

	/** Shows the loaded thumbnail; a failed load keeps the placeholder. */
	private static class StoryImageCallback implements ImageLoaderHandlerListener {
		final CollectionStoryHolder holder;

		StoryImageCallback(CollectionStoryAdapter adapter, CollectionStoryHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onImageLoadComplete(ImageTask imageTask) {
			if (imageTask.getBitmap() != null) {
				holder.thumbView.setImageBitmap(imageTask.getBitmap());
			}
		}
	}
}
