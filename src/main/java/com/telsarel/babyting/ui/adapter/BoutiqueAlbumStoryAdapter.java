/*
 * Binds a list of Story items to rows of two layouts, one for books and one for other stories,
 * picked per position so that recycled rows keep a matching layout. configValue fills each row's
 * ItemHolder from three sources: its story, the playing state given through setIsPlayingId and
 * setIsPlaying, and, for books, the status of the story's StoryDownloadController task. The holder
 * keeps its bound story, so onUnZipStart can find a visible row by story id instead of by
 * position. Changing the playing id or flag shows on screen only once the rows are bound again.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;
import com.telsarel.babyting.net.resdownloader.StoryDownloadTask;

import java.util.ArrayList;

/**
 * The stories of a paid album. As in the big-shot album list, free trials get the trial button
 * (or "停 止" while the set story plays) and the rest the paid one; a book also shows the
 * progress of its download and unzipping.
 */
public class BoutiqueAlbumStoryAdapter extends AbsListViewAdapter {

	private static final int TYPE_STORY = 0;
	private static final int TYPE_BOOK = 1;

	/**
	 * ARGB colours: white text for trial buttons, grey for paid ones.
	 */
	private int mListenTextColor = 0xFFFFFFFF;
	private int mNotListenTextColor = 0xFF888888;
	private long mIsPlayingId = -1;
	private boolean mIsPlaying = false;

	public BoutiqueAlbumStoryAdapter(Activity activity, ArrayList<Story> stories) {
		super(activity, stories);
	}

	/**
	 * Only stores the id; rows change the next time they are bound.
	 */
	public void setIsPlayingId(long isPlayingId) {
		mIsPlayingId = isPlayingId;
	}

	public void setIsPlaying(boolean isPlaying) {
		mIsPlaying = isPlaying;
	}

	/**
	 * Shows the book's row as busy while its download is being unzipped. May be called off the
	 * main thread.
	 */
	public void onUnZipStart(final Story story, final ListView listView) {
		// Views are touched only on the UI thread. Only the rows now on screen are scanned; a row
		// bound later reads the UNZIPING status in configValue.
		mActivity.runOnUiThread(() -> {
			for (int i = 0; i < listView.getChildCount(); i++) {
				Object tag = listView.getChildAt(i).getTag();
				// ItemStory is null until the row has been bound once, so such rows are skipped.
				if (tag instanceof ItemHolder && ((ItemHolder) tag).ItemStory != null
						&& ((ItemHolder) tag).ItemStory.storyId == story.storyId) {
					((ItemHolder) tag).ItemProgress.setIndeterminate(true);
					((ItemHolder) tag).ItemProgress.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public int getViewTypeCount() {
		// TYPE_STORY and TYPE_BOOK, so the list hands back only rows of the same layout for reuse.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Needs a position inside the list, since getItem returns null otherwise.
		return ((Story) getItem(position)).isBook() ? TYPE_BOOK : TYPE_STORY;
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		View view = mActivity.getLayoutInflater().inflate(getItemViewType(position) == TYPE_BOOK
				? R.layout.boutiquealbumstory_book_list_item : R.layout.big_shot_album_audio_list_item, null);
		ItemHolder holder = new ItemHolder();
		holder.ItemIcon = (ImageView) view.findViewById(R.id.item_icon);
		holder.ItemName = (TextView) view.findViewById(R.id.item_name);
		holder.ItemTime = (TextView) view.findViewById(R.id.item_time);
		holder.ItemListen = (TextView) view.findViewById(R.id.listen_btn);
		holder.ItemPlayingTag = view.findViewById(R.id.item_playing_tag);
		holder.ItemProgress = (ProgressBar) view.findViewById(R.id.progress);
		view.setTag(holder);
		return view;
	}

	@Override
	public void configValue(int position, View convertView) {
		ItemHolder holder = (ItemHolder) convertView.getTag();
		Story story = (Story) getItem(position);
		holder.ItemStory = story;
		holder.ItemName.setText(story.storyName);
		holder.ItemTime.setText(story.getItemDesc(mActivity, false));
		// Rows are reused, so the icon is cleared explicitly when canDownload() is true. Otherwise
		// the downloaded icon is set at the left of the time.
		if (story.canDownload()) {
			holder.ItemTime.setCompoundDrawables(null, null, null, null);
		} else {
			holder.ItemTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
		}
		// Both the flag and the id must match. Example: id 42 set with mIsPlaying false gives the
		// trial text, not "停 止".
		boolean playing = mIsPlaying && mIsPlayingId == story.storyId;
		// eTest 0 gets the trial look, and only these rows can show "停 止" and the playing tag.
		if (story.eTest == 0) {
			holder.ItemListen.setBackgroundResource(R.drawable.big_shot_trylisten_bg);
			holder.ItemListen.setTextColor(mListenTextColor);
			holder.ItemListen.setText(playing ? "停 止" : story.isBook() ? "免费试读" : story.isAudio() ? "免费试听" : "免费试看");
			holder.ItemPlayingTag.setVisibility(playing ? View.VISIBLE : View.GONE);
		} else {
			holder.ItemListen.setBackgroundResource(R.drawable.big_shot_not_trylisten_bg);
			holder.ItemListen.setTextColor(mNotListenTextColor);
			holder.ItemListen.setText(story.isBook() ? "付费阅读" : story.isAudio() ? "付费收听" : "付费收看");
			holder.ItemPlayingTag.setVisibility(View.GONE);
		}

		// Only books ask the download controller. Every other row gets a null status, which hides
		// the bar.
		StoryDownloadTask task = story.isBook() ? StoryDownloadController.getInstance().getStoryDownloadTask(story) : null;
		StoryDownloadTask.TaskStatus status = task != null ? task.getTaskStatus() : null;
		if (status == StoryDownloadTask.TaskStatus.DOWNLOADING) {
			holder.ItemProgress.setIndeterminate(false);
			holder.ItemProgress.setProgress(task.getDownloadProcess());
			holder.ItemProgress.setVisibility(View.VISIBLE);
		} else if (status == StoryDownloadTask.TaskStatus.UNZIPING) {
			holder.ItemProgress.setIndeterminate(true);
			holder.ItemProgress.setVisibility(View.VISIBLE);
		} else {
			// Any other status hides the bar, so a reused row keeps no bar from the book it showed
			// before.
			holder.ItemProgress.setVisibility(View.GONE);
		}

		String picUrl = story.getStoryThumbPicUrl(2);
		// A null or empty URL falls back to the local default icon; otherwise the loader gets
		// home_common_default_icon as its default image.
		if (picUrl != null && !picUrl.equals("")) {
			ImageLoader.getInstance().displayImage(picUrl, holder.ItemIcon, R.drawable.home_common_default_icon);
		} else {
			holder.ItemIcon.setImageResource(R.drawable.local_default_story_icon);
		}
	}

	private static class ItemHolder {
		ImageView ItemIcon;
		TextView ItemName;
		TextView ItemTime;
		TextView ItemListen;
		View ItemPlayingTag;
		ProgressBar ItemProgress;
		/**
		 * The story last bound to this row, used by onUnZipStart to match rows.
		 */
		Story ItemStory;
	}
}
