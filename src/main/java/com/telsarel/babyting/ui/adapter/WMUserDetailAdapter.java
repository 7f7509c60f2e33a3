/*
 * Binds an anchor's page from a list of WMUserDetailFragment.ListItem, where each item carries a
 * ListType and data whose class depends on that type. The view type is the ListType ordinal, so
 * recycled views only come back to items of the same type. This lets createNewsConvertView build
 * one layout per type and configValue cast item.data to match. Story rows keep a StoryHolder whose
 * operate button opens BTStoryOperateDialog, using every STORY item in list order as the play
 * list. The playing mark compares against mPlayingStory from AbsRefreshPlayingAdapter.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.fragment.WMUserDetailFragment;
import com.telsarel.babyting.ui.fragment.WMUserDetailFragment.ListItem;
import com.telsarel.babyting.ui.fragment.WMUserDetailFragment.ListType;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog.StoryOperateType;
import com.telsarel.babyting.utils.CommonUtil;

import java.util.ArrayList;

/**
 * An anchor's page below its header: section titles, the anchor's introduction, the anchor's
 * stories (with the playing mark and the story menu) and albums, in the order of the fragment's
 * list items. Taps on stories and albums are the fragment's.
 */
public class WMUserDetailAdapter extends AbsRefreshPlayingAdapter {

	/**
	 * @param userId the anchor whose page this is
	 * @param visitPath the report path of the page
	 */
	public WMUserDetailAdapter(Activity activity, ArrayList<ListItem> items, long userId, String visitPath) {
		// Items are shown in the order given, with no sorting or grouping.
		super(activity, items);
	}

	@Override
	public int getViewTypeCount() {
		// One view type per ListType constant, so every ordinal returned by getItemViewType is
		// below this count.
		return ListType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return ((ListItem) getItem(position)).type.ordinal();
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		// Chosen by the item at this position; because of the view types, configValue later gets a
		// view built by the same branch.
		switch (((ListItem) getItem(position)).type) {
		// Reuses the album-detail title layout with its sort, more and download controls hidden.
		case TITLE: {
			View view = mActivity.getLayoutInflater().inflate(R.layout.item_album_detail_title, null);
			view.findViewById(R.id.item_sort).setVisibility(View.GONE);
			view.findViewById(R.id.item_more).setVisibility(View.GONE);
			view.findViewById(R.id.item_download).setVisibility(View.GONE);
			return view;
		}
		// Only story rows get a holder; it becomes the tag and the operate button's listener.
		case STORY: {
			View view = mActivity.getLayoutInflater().inflate(R.layout.item_album_detail_story, null);
			StoryHolder holder = new StoryHolder(this);
			holder.ItemIcon = (ImageView) view.findViewById(R.id.item_icon);
			holder.ItemName = (TextView) view.findViewById(R.id.item_name);
			holder.ItemNewTag = (ImageView) view.findViewById(R.id.new_tag);
			holder.ItemTime = (TextView) view.findViewById(R.id.item_time);
			holder.ItemPlayingTag = view.findViewById(R.id.playing_tag);
			holder.ItemListenCount = (TextView) view.findViewById(R.id.item_desc_2);
			holder.ItemSupport = (TextView) view.findViewById(R.id.item_support);
			view.findViewById(R.id.listen_btn).setVisibility(View.GONE);
			view.findViewById(R.id.item_icon2).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.item_operate).setOnClickListener(holder);
			view.setTag(holder);
			return view;
		}
		// Album rows keep no holder, so configValue looks their views up on each bind.
		case LIKE:
			return mActivity.getLayoutInflater().inflate(R.layout.item_album_detail_like, null);
		// A plain text view, used by DESC items and any other type without its own branch.
		default: {
			TextView view = new TextView(mActivity);
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			// 12 dip converted to pixels for the current density, e.g. 24 px at density 2.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					mActivity.getResources().getDisplayMetrics());
			view.setPadding(padding, padding, padding, padding);
			return view;
		}
		}
	}

	@Override
	public void configValue(int position, View convertView) {
		ListItem item = (ListItem) getItem(position);
		switch (item.type) {
		case TITLE:
			((TextView) convertView.findViewById(R.id.item_name)).setText(((WMUserDetailFragment.TitleItem) item.data).name);
			break;
		case STORY: {
			StoryHolder holder = (StoryHolder) convertView.getTag();
			Story story = (Story) item.data;
			// Kept so the operate tap opens the menu for the story now bound, not one from an
			// earlier binding.
			holder.ItemStory = story;
			holder.ItemName.setText(story.storyName);
			// Radio stories never show the new tag, even when isNew is 1.
			holder.ItemNewTag.setVisibility(story.isNew == 1 && !story.isRadioStory() ? View.VISIBLE : View.INVISIBLE);
			String time = story.getPlayTime();
			// A null play time hides the view and also clears its text.
			holder.ItemTime.setVisibility(time != null ? View.VISIBLE : View.INVISIBLE);
			holder.ItemTime.setText(time);
			// Matched by storyId against the playing story; when nothing is playing, no row is
			// marked.
			holder.ItemPlayingTag.setVisibility(mPlayingStory != null && mPlayingStory.storyId == story.storyId
					? View.VISIBLE : View.INVISIBLE);
			holder.ItemListenCount.setText(CommonUtil.getCount(story.hitCount));
			holder.ItemSupport.setText(CommonUtil.getCount(story.supportCount));
			// A null or empty thumbnail URL sets the default icon directly instead of going
			// through the loader.
			String picUrl = story.getStoryThumbPicUrl(2);
			if (picUrl == null || picUrl.equals("")) {
				holder.ItemIcon.setImageResource(R.drawable.local_default_story_icon);
			} else {
				ImageLoader.getInstance().displayImage(picUrl, holder.ItemIcon, R.drawable.local_default_story_icon);
			}
			break;
		}
		case LIKE: {
			Album album = (Album) item.data;
			((TextView) convertView.findViewById(R.id.item_name)).setText(album.albumName);
			((TextView) convertView.findViewById(R.id.item_desc)).setText("共" + album.storyCount + "个内容");
			ImageLoader.getInstance().displayImage(album.getAlbumLogoUrl(),
					(ImageView) convertView.findViewById(R.id.item_icon), R.drawable.home_common_default_icon);
			break;
		}
		case DESC: {
			WMUser user = (WMUser) item.data;
			((TextView) convertView).setText(user.udesc != null ? user.udesc : "");
			break;
		}
		// Types without their own branch are left unbound.
		default:
			break;
		}
	}

	/**
	 * The anchor's stories in list order, for the story menu's play list.
	 */
	private ArrayList<Story> getStories() {
		// Walks the whole item list on each call and keeps only STORY items, in list order.
		ArrayList<Story> stories = new ArrayList<Story>();
		for (int i = 0; i < getCount(); i++) {
			ListItem item = (ListItem) getItem(i);
			if (item.type == ListType.STORY) {
				stories.add((Story) item.data);
			}
		}
		return stories;
	}

	/**
	 * A story row; its operate button opens the story menu, and a download or a like redraws
	 * the list.
	 */
	private static class StoryHolder implements View.OnClickListener {
		final WMUserDetailAdapter adapter;
		Story ItemStory;
		ImageView ItemIcon;
		TextView ItemName;
		ImageView ItemNewTag;
		TextView ItemTime;
		View ItemPlayingTag;
		TextView ItemListenCount;
		TextView ItemSupport;

		StoryHolder(WMUserDetailAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			StoryOperateType[] operates;
			// The menu depends on the story: a net story gets three actions, an audio story five
			// including share, and any other story four.
			if (ItemStory.isNetStory()) {
				operates = new StoryOperateType[] { StoryOperateType.ADD_PLAYLIST, StoryOperateType.FAVOUR,
						StoryOperateType.DOWNLOAD };
			} else if (ItemStory.isAudio()) {
				operates = new StoryOperateType[] { StoryOperateType.FAVOUR, StoryOperateType.SUPPORT,
						StoryOperateType.SHARE, StoryOperateType.DOWNLOAD, StoryOperateType.ADD_PLAYLIST };
			} else {
				operates = new StoryOperateType[] { StoryOperateType.FAVOUR, StoryOperateType.SUPPORT,
						StoryOperateType.DOWNLOAD, StoryOperateType.ADD_PLAYLIST };
			}
			// The activity must be a KPAbstractActivity for this cast to succeed.
			BTStoryOperateDialog dialog = new BTStoryOperateDialog((KPAbstractActivity) adapter.mActivity, ItemStory,
					adapter.getStories(), operates);
			dialog.setOnStoryOperateItemClickListener((story, operate) -> {
				// Only download and support redraw the list, so the rows pick up the changed state
				// and counts.
				if (operate == StoryOperateType.DOWNLOAD || operate == StoryOperateType.SUPPORT) {
					adapter.notifyDataSetChanged();
				}
			});
			dialog.show();
		}
	}
}
