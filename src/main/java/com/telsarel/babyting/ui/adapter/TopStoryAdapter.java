/*
 * Fills the rows of a ranked story list. createNewsConvertView inflates a row and caches its
 * subviews in a TopStoryHolder stored as the row's tag. configValue later reads that holder back
 * and fills it with the story at the given position: the rank, name, play count, a local badge,
 * new and playing markers, and a logo that loads asynchronously. Tapping a row's play action calls
 * the fragment's showOperateDialog with the row's story.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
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

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TopStoryAdapter extends AbsRefreshPlayingAdapter {

	/**
	 * Loaded the first time a local story is shown and then shared by every row.
	 */
	private Drawable badgeDrawable;

	AbsStoryListFragment fragment;

	public TopStoryAdapter(Activity context, AbsStoryListFragment fragment,
			ArrayList list) {
		super(context, list);
		this.fragment = fragment;

	}

	@Override
	public void configValue(int postion, View convertView) {

		// Assumes the row was made by createNewsConvertView, which stored a TopStoryHolder as the
		// tag.
		TopStoryHolder holder = (TopStoryHolder) convertView.getTag();

		Story story = (Story) getItem(postion);
		holder.story = story;

		// 设置排名
		holder.rankView.setText(String.valueOf(postion + 1));

		// 故事名称
		holder.nameView.setText(story.storyName);

		// 播放次数
		if (story.hitCount >= 10000) {
			// Counts of 10000 or more are shown in units of ten thousand with one decimal. For
			// example, 15000 gives 1.5; 12345 gives 1.2345, which is shown as 1.2. Smaller counts
			// are printed as is.
			float num = ((float) story.hitCount) / 10000;
			DecimalFormat df = new DecimalFormat("#0.0");
			holder.playCountView.setText("播放" + df.format(num) + "万次");
		} else {
			holder.playCountView.setText("播放" + story.hitCount + "次");
		}

		// Rank size and colour depend on the position. The first three rows get 25, 21 and 20 dip
		// text and their own colours, and every later row gets 18 dip grey.
		holder.rankView.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);

		if (postion == 0) {
			holder.rankView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			holder.rankView.setTextColor(0xFFFF6000);
		} else if (postion == 1) {
			holder.rankView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
			holder.rankView.setTextColor(0xFFF8C040);
		} else if (postion == 2) {
			holder.rankView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			holder.rankView.setTextColor(0xFFF8C040);
		} else {
			holder.rankView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			holder.rankView.setTextColor(0xFF939393);
		}

		// new标签
		if (story.isNew == 1) {
			// Only isNew == 1 shows the marker; any other value hides it.
			holder.newIcon.setVisibility(View.VISIBLE);
		} else {
			holder.newIcon.setVisibility(View.GONE);
		}

		// 是否播放图标
		if (story.storyId == playingStoryId) {
			// playingStoryId comes from the base adapter, so the row showing the current story
			// gets the playing icon.
			holder.playingIcon.setVisibility(View.VISIBLE);
		} else {
			holder.playingIcon.setVisibility(View.GONE);
		}

		// 本地故事标识
		if (story.localType == 1 || story.localType == 2) {
			if (badgeDrawable == null) {
				badgeDrawable = mActivity.getResources().getDrawable(
						R.drawable.local_agent_badge);
				// setCompoundDrawables draws the drawable at its bounds, so the bounds are set
				// once to its intrinsic size; without them the badge would have no size.
				badgeDrawable.setBounds(0, 0,
						badgeDrawable.getIntrinsicWidth(),
						badgeDrawable.getIntrinsicHeight());
			}
			holder.playCountView.setCompoundDrawables(badgeDrawable, null, null, null);
		} else {
			holder.playCountView.setCompoundDrawables(null, null, null, null);
		}

		// 播放动作加调
		holder.playActionView.setOnClickListener(holder);
		// 设置音频logo图片
		String logoUrl = story.getStoryThumbPicUrl(2);
		if (logoUrl != null && !logoUrl.equals("")) {
			// The URL type defaults to encrypted and switches to absolute when the story's logo
			// URL starts with "http".
			ImageTask.ImageUrlType type = ImageTask.ImageUrlType.URL_TYPE_ENCRYPT;
			if (story.storyLogoUrl.startsWith("http")) {
				type = ImageTask.ImageUrlType.URL_TYPE_ABSOLUTE;
			}
			ImageTask task = ImageLoader.getInstance().loadImage(logoUrl,
					type, new TopStoryImageCallback(this, holder));
			// A bitmap that is already present is shown at once. Otherwise the default story image
			// stays until TopStoryImageCallback delivers the loaded one.
			if (task.getBitmap() != null) {
				holder.logoView.setImageBitmap(task.getBitmap());
			} else {
				holder.logoView.setImageResource(R.drawable.img_default_story);
			}
			// Hands the task to the holder through the base ImageItemViewHolder.
			holder.addImageTask(task);
		} else {
			// A story with no thumbnail URL gets the album default image, not the story
			// placeholder.
			holder.logoView.setImageResource(R.drawable.img_wm_album_default);
		}

	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {

		// The holder needs the adapter to reach the fragment when its play action is tapped.
		TopStoryHolder holder = new TopStoryHolder(this);

		View ret = mActivity.getLayoutInflater().inflate(
				R.layout.top_story_list_item_view, null);

		holder.rankView = (TextView) ret.findViewById(R.id.top_story_list_ranking);
		holder.logoView = (ImageView) ret
				.findViewById(R.id.logoImageView);
		holder.newIcon = (ImageView) ret.findViewById(R.id.top_story_list_date_icon);
		holder.playingIcon = (ImageView) ret
				.findViewById(R.id.top_story_list_playing_story);
		holder.nameView = (TextView) ret
				.findViewById(R.id.nameTextView);
		holder.playCountView = (TextView) ret
				.findViewById(R.id.countTextView);

		holder.playActionView = ret.findViewById(R.id.playing_action_layout);

		// The tag is what configValue reads back when the row is filled.
		ret.setTag(holder);
		return ret;
	}

	/** The row's play action opens the fragment's operate dialog for the row's story. */
	private static class TopStoryHolder extends AbsListViewImageItemAdapter.ImageItemViewHolder
			implements View.OnClickListener {
		final TopStoryAdapter adapter;
		Story story;
		TextView rankView;
		ImageView logoView;
		ImageView newIcon;
		ImageView playingIcon;
		TextView nameView;
		TextView playCountView;
		View playActionView;

		TopStoryHolder(TopStoryAdapter adapter) {
			super(adapter);
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			// Passes the tapped view, the story this row last showed, and the logo's parent view.
			adapter.fragment.showOperateDialog(v, story, (View) logoView.getParent());
		}
	}

	/** Shows the loaded logo; a failed load keeps the placeholder. */
	private static class TopStoryImageCallback implements ImageLoaderHandlerListener {
		final TopStoryHolder holder;

		TopStoryImageCallback(TopStoryAdapter adapter, TopStoryHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onImageLoadComplete(ImageTask imageTask) {
			// A null bitmap leaves whatever image the row already shows.
			if (imageTask.getBitmap() != null) {
				holder.logoView.setImageBitmap(imageTask.getBitmap());
			}
		}
	}
}
