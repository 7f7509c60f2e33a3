/*
 * Fills the story list of a boutique album with three row kinds: story rows, a recommendation
 * title row and recommended album rows. Each BigShotListItem carries its kind in type.
 * getItemViewType returns that type, createNewsConvertView inflates the matching layout, and
 * configValue fills it in. setIsPlayingId and setIsPlaying record which story is playing, so the
 * next binding marks it. Story rows show a trial button or a paid button depending on eTest, and a
 * separate helper shows a wifi-only download notice that can open the settings screen.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.ui.SettingActivity;
import com.telsarel.babyting.ui.view.BTAlertDialog;

import java.util.ArrayList;

/********************************
 * 精品专辑里面故事列表
 * 
 */
public class BigShotAlbumStoryAdapter extends AbsListViewAdapter {
	
	/**
	 * Android list adapters must return view types from 0 up to this count minus one, so every
	 * item's type must be 0, 1 or 2.
	 */
	private static final int TYPE_COUNT = 3;
	private static final int TYPE_STORY = 0;
	private static final int TYPE_LIKE = 1;
	private static final int TYPE_ALBUM = 2;
	/**
	 * Opaque white text for the free trial button; the grey below is used for paid stories.
	 */
	private int mListenTextColor = 0xFFFFFFFF;
	private int mNotListenTextColor = 0xFF888888;
	/**
	 * Starts at 0, so no story is marked as playing unless one has story id 0.
	 */
	private long mIsPlayingId = 0;
	private boolean mIsPlaying = false;
	
	public BigShotAlbumStoryAdapter(Activity activity, ArrayList<BigShotListItem> aDataList) {
		super(activity, aDataList);
	}

	/**
	 * type chooses the row kind; story is read only for TYPE_STORY rows and album only for
	 * TYPE_ALBUM rows.
	 */
	public static class BigShotListItem {
		public Story story;
		public Album album;
		public int type = 0;
	}
	
	public class ItemHolder {
		public ImageView ItemIcon;
		public TextView ItemName;
		public TextView ItemTime;
		public TextView ItemListen;
		public TextView ItemDesc;    //描述信息
		public View ItemPlayingTag;
		public ProgressBar ItemProgress;
		public Story ItemStory;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
		BigShotListItem iItem = (BigShotListItem) mDataList.get(position);
		return iItem.type;
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		View convertView = null;
		BigShotListItem iItem = (BigShotListItem) getItem(position);
		switch (getItemViewType(position)) {
		case TYPE_STORY:
			Story iStory = iItem.story;
			ItemHolder iHolder = new ItemHolder();
			if(iStory.isBook()) {//当前收听是有声书，则使用数字资源分薄的样式
				convertView = mActivity.getLayoutInflater().inflate(R.layout.boutiquealbumstory_book_list_item, null);
			} else {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.big_shot_album_audio_list_item, null);
			}
			iHolder.ItemStory = iStory;
			iHolder.ItemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
			iHolder.ItemName = (TextView) convertView.findViewById(R.id.item_name);
			iHolder.ItemTime = (TextView) convertView.findViewById(R.id.item_time);
			iHolder.ItemListen = (TextView) convertView.findViewById(R.id.listen_btn);
			iHolder.ItemPlayingTag = convertView.findViewById(R.id.item_playing_tag);
			iHolder.ItemProgress = (ProgressBar) convertView.findViewById(R.id.progress);
			convertView.setTag(iHolder);
			break;
		case TYPE_ALBUM:
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_bigshot_album, null);
			iHolder = new ItemHolder();
			iHolder.ItemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
			iHolder.ItemName = (TextView) convertView.findViewById(R.id.item_name);
			iHolder.ItemDesc = (TextView) convertView.findViewById(R.id.item_desc);
			convertView.setTag(iHolder);
			break;
		// The title row gets no holder, and configValue leaves it untouched.
		case TYPE_LIKE:
			convertView = mActivity.getLayoutInflater().inflate(R.layout.big_shot_recommend_title, null);
			break;
		}
		return convertView;
	}

	/**
	 * Used only when rows are next bound, where configValue compares it with each story id.
	 */
	public void setIsPlayingId(long isPlayingId) {
		mIsPlayingId = isPlayingId;
	}
	
	public void setIsPlaying(boolean isPlaying) {
		mIsPlaying = isPlaying;
	}

	@Override
	public void configValue(int position, View convertView) {
		BigShotListItem iItem = (BigShotListItem) getItem(position);
		switch (getItemViewType(position)) {
		case TYPE_STORY:
			ItemHolder iHolder = (ItemHolder) convertView.getTag();
			Story story = iItem.story;
			// Stories for which canDownload is false get the downloaded icon to the left of the
			// time text; the others have all compound drawables cleared, so a rebound row drops an
			// earlier icon.
			if(story.canDownload()) {
				iHolder.ItemTime.setCompoundDrawables(null, null, null, null);
			} else {
				iHolder.ItemTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
			}
			iHolder.ItemName.setText(story.storyName);
			iHolder.ItemTime.setText(story.getItemDesc(mActivity, false));
			// An eTest of 0 selects the white trial style; any other value selects the grey paid
			// style, which always hides the playing tag.
			if(story.eTest == 0) {
				iHolder.ItemListen.setBackgroundResource(R.drawable.big_shot_trylisten_bg);
				iHolder.ItemListen.setTextColor(mListenTextColor);
				if(story.isAudio()) {
					iHolder.ItemListen.setText("免费试听");
				} else if(story.isVideo()) {
					iHolder.ItemListen.setText("免费试看");
				}
				// Only the matching story, while playing, shows the tag and the stop label; a
				// matching story that is not playing goes back to the trial label, and any other
				// story just hides the tag.
				if(mIsPlayingId == story.storyId) {
					if(mIsPlaying) {
						iHolder.ItemPlayingTag.setVisibility(View.VISIBLE);
						iHolder.ItemListen.setText("停 止");
					} else {
						iHolder.ItemPlayingTag.setVisibility(View.GONE);
						if(story.isAudio()) {
							iHolder.ItemListen.setText("免费试听");
						} else {
							iHolder.ItemListen.setText("免费试看");
						}
					}
				} else {
					iHolder.ItemPlayingTag.setVisibility(View.GONE);
				}
			} else {
				iHolder.ItemListen.setBackgroundResource(R.drawable.big_shot_not_trylisten_bg);
				iHolder.ItemListen.setTextColor(mNotListenTextColor);
				if(story.isAudio()) {
					iHolder.ItemListen.setText("付费收听");
				} else {
					iHolder.ItemListen.setText("付费收看");
				}
				iHolder.ItemPlayingTag.setVisibility(View.GONE);
			}
			// A non-empty thumbnail URL is loaded with the common default icon as the placeholder;
			// a null or empty one shows the default story icon instead.
			if(story.getStoryThumbPicUrl(2) != null && !story.getStoryThumbPicUrl(2).equals("")) {
				ImageLoader.getInstance().displayImage(story.getStoryThumbPicUrl(2), iHolder.ItemIcon, R.drawable.home_common_default_icon);
			} else {
				iHolder.ItemIcon.setImageResource(R.drawable.local_default_story_icon);
			}			
			break;
		case TYPE_ALBUM:
			iHolder = (ItemHolder) convertView.getTag();
			Album album = iItem.album;
			iHolder.ItemName.setText(album.albumName);
			// The description uses the host name first, then the supplier, and otherwise the story
			// count.
			if(album.radioHostName != null && !album.radioHostName.equals("")) {
				iHolder.ItemDesc.setText(album.radioHostName);
			} else if(album.strSupplier != null && !album.strSupplier.equals("")) {
				iHolder.ItemDesc.setText(album.strSupplier);
			} else {
				iHolder.ItemDesc.setText("共" + album.storyCount + "个");
			}
			ImageLoader.getInstance().displayImage(album.getAlbumLogoUrl(), iHolder.ItemIcon, R.drawable.home_common_default_icon);
			break;
		case TYPE_LIKE:
			break;
		}
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Marked not cancelable; the positive button opens SettingActivity and the negative button has
	 * no listener of its own.
	 */
	public void showOnlyDownloadInWifiDialog() {
		BTAlertDialog dialog = new BTAlertDialog(mActivity);
		dialog.setTitle("仅在wifi网络下才能开始下载！");
		dialog.setPositiveButton("设置", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity, SettingActivity.class));
			}
		});
		dialog.setNegativeButton("取消", null);
		dialog.setCancelable(false);
		dialog.show();
	}
}
