/*
 * Adapter for a mixed list of ListItem entries whose type field picks a story row, a title row or
 * an album row. createNewsConvertView inflates the layout for that kind and caches its views in an
 * ItemHolder tag, and configValue fills story and album rows but leaves title rows untouched.
 * Story rows mark the story equal to mPlayingStory. Their operate button opens a
 * BTStoryOperateDialog whose options depend on the story and on the owning fragment.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.fragment.AbsStoryListFragment;
import com.telsarel.babyting.ui.fragment.AlbumStoryFragment;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog.OnStoryOperateItemClickListener;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog.StoryOperateType;
import com.telsarel.babyting.utils.CommonUtil;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

public class AlbumStory2Adapter extends AbsRefreshPlayingAdapter{
	/**
	 * Only the type of this fragment is checked, to choose the dialog options.
	 */
	private AbsStoryListFragment mFragment; 
	public AlbumStory2Adapter(Activity activity, AbsStoryListFragment fragment, ArrayList<ListItem> aDataList) {
		super(activity, aDataList);
		mFragment = fragment;
	}

	private static final int TYPE_AUDIO = 0; // 单个或者专辑故事
	private static final int TYPE_LIKE = 1; // 猜你喜欢列表
	private static final int TYPE_ALBUM = 2; // 专辑推荐
	private static final int TYPE_COUNT = 3; // 类型个数
	
	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		View convertView = null;
		ItemHolder iHolder = new ItemHolder();
		ListItem iItem = (ListItem)getItem(position);
		// The type comes from the item itself, so the layout inflated here matches what
		// configValue expects for the same position.
		final int type = getItemViewType(position);
		switch (type) {
		case TYPE_AUDIO:
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_album_story, null);
			iHolder.ItemIcon = (ImageView)convertView.findViewById(R.id.item_icon);
			iHolder.ItemNewTag = (ImageView)convertView.findViewById(R.id.new_tag);
			iHolder.ItemPlayingTag = convertView.findViewById(R.id.playing_tag);
			iHolder.ItemOperate = convertView.findViewById(R.id.item_operate);
			iHolder.ItemName = (TextView)convertView.findViewById(R.id.item_name);
			iHolder.ItemDesc = (TextView)convertView.findViewById(R.id.item_desc);
			iHolder.ItemListenCount = (TextView)convertView.findViewById(R.id.item_desc_2);
			iHolder.ItemTime = (TextView)convertView.findViewById(R.id.item_time);
			iHolder.ItemPublishTime = (TextView)convertView.findViewById(R.id.item_publishtime);
			convertView.setTag(iHolder);
			break;
		case TYPE_LIKE:
			// Title rows get no holder tag, and configValue has no case for them, so the null tag
			// is never read.
			convertView = mActivity.getLayoutInflater().inflate(R.layout.big_shot_recommend_title,null);
			convertView.findViewById(R.id.title).setBackgroundColor(0xffffff);
			break;
		case TYPE_ALBUM:
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_album, null);
			iHolder.ItemIcon = (ImageView)convertView.findViewById(R.id.item_icon);
			iHolder.ItemName = (TextView)convertView.findViewById(R.id.item_name);
			iHolder.ItemDesc = (TextView)convertView.findViewById(R.id.item_desc);
			convertView.setTag(iHolder);
			break;
		}
		return convertView;
	}

	@Override
	public void configValue(int position, View convertView) {
		ItemHolder iHolder = (ItemHolder) convertView.getTag();
		ListItem iItem = (ListItem) getItem(position);
		final int type = getItemViewType(position);
		switch (type) {
		case TYPE_AUDIO:
			final Story story = iItem.story;
			iHolder.Data = story;
			iHolder.ItemName.setText(story.storyName);
			iHolder.ItemDesc.setText(story.storyAnc);
			if (story.isNew == 1) {
				iHolder.ItemNewTag.setVisibility(View.VISIBLE);
			}else {
				iHolder.ItemNewTag.setVisibility(View.INVISIBLE);
			}
			// The playing marker shows only for the story equal to mPlayingStory.
			// refreshPlayingTag redraws the list when that story changes.
			if (iHolder.ItemPlayingTag != null) {
				if(!story.equals(mPlayingStory)){
					iHolder.ItemPlayingTag.setVisibility(View.INVISIBLE);
				}else{
					iHolder.ItemPlayingTag.setVisibility(View.VISIBLE);
				}
			}
			iHolder.ItemListenCount.setText(CommonUtil.getCount(story.hitCount));
			// The holder is the click listener, and Data is reset on every story bind, so a reused
			// row's button acts on the story it currently shows.
			iHolder.ItemOperate.setOnClickListener(iHolder);
			// Book stories keep the icon background and width the row already has; audio and video
			// rows set their own.
			if(!story.isBook()){
				if(story.isAudio()){
					iHolder.ItemIcon.setBackgroundResource(R.drawable.bg_ic_audio);
					// Converts dp to pixels using the screen density. At density 2.0, 61.875 dp
					// gives 123.75, which is cut to 123 px, and 83 dp below gives 166 px.
					iHolder.ItemIcon.getLayoutParams().width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 61.875f, mActivity.getResources().getDisplayMetrics());
				}else{
					iHolder.ItemIcon.setBackgroundResource(R.drawable.bg_ic_video_item);
					iHolder.ItemIcon.getLayoutParams().width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83f, mActivity.getResources().getDisplayMetrics());
				}
			}
			
			if (story.getStoryThumbPicUrl(2) != null	&& !story.getStoryThumbPicUrl(2).equals("")) {
				ImageLoader.getInstance().displayImage(story.getStoryThumbPicUrl(2), iHolder.ItemIcon, R.drawable.home_common_default_icon);
			}else {
				iHolder.ItemIcon.setImageResource(R.drawable.local_default_story_icon);
			}
			// timestamp is multiplied by 1000 to give milliseconds for the formatter.
			iHolder.ItemPublishTime.setText(TimeUtil.getPublishTimeString(story.timestamp * 1000l));
			String time = story.getPlayTime();
			// The time slot shows the support count for books, the play time when one exists, and
			// is hidden otherwise.
			if(story.isBook()){
				iHolder.ItemTime.setVisibility(View.VISIBLE);
				iHolder.ItemTime.setText(CommonUtil.getCount(story.supportCount));
			}else if (time != null) {
				iHolder.ItemTime.setVisibility(View.VISIBLE);
				iHolder.ItemTime.setText(time);
			}else {
				iHolder.ItemTime.setVisibility(View.INVISIBLE);
			}
			break;
		case TYPE_ALBUM:
			final Album album = iItem.album;
			iHolder.ItemName.setText(album.albumName);
			// The description falls back from host name to supplier to story count, skipping null
			// or empty values.
			if(album.radioHostName != null && !album.radioHostName.equals("")){
				iHolder.ItemDesc.setText(album.radioHostName);
			}else if(album.strSupplier != null && !album.strSupplier.equals("")){
				iHolder.ItemDesc.setText(album.strSupplier);
			}else{
				iHolder.ItemDesc.setText( "共" + album.storyCount + "个");
			}
			ImageLoader.getInstance().displayImage(album.getAlbumLogoUrl(), iHolder.ItemIcon, R.drawable.home_common_default_icon);
			break;
		}
	}
	
	/**
	 * ListView keeps recycled rows apart per type, so every ListItem.type must be 0, 1 or 2.
	 */
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Reads mDataList directly, which must hold only ListItem objects.
		return ((ListItem)mDataList.get(position)).type;
	}
	
	private class ItemHolder implements OnClickListener {
		public ImageView ItemIcon, ItemNewTag;
		public View ItemOperate,ItemPlayingTag;
		public TextView ItemName, ItemDesc,ItemTime,ItemListenCount,ItemPublishTime;
		public Story Data;

		/**
		 * Network stories get one fixed option set. Other stories get a set chosen by audio, book
		 * or other, and outside an AlbumStoryFragment that set starts with ALBUM. Every branch
		 * assigns a dialog.
		 */
		@Override
		public void onClick(View v) {
			BTStoryOperateDialog dialog = null;
			if(Data.isNetStory()){
				dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity, Data, mDataList , StoryOperateType.ADD_PLAYLIST, StoryOperateType.FAVOUR, StoryOperateType.DOWNLOAD, StoryOperateType.MIAOMIAO);
			}else{
				if(mFragment instanceof AlbumStoryFragment){
					if(Data.isAudio()){
						dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity, Data, mDataList , StoryOperateType.FAVOUR, StoryOperateType.SUPPORT, StoryOperateType.SHARE, StoryOperateType.DOWNLOAD, StoryOperateType.ADD_PLAYLIST,StoryOperateType.MIAOMIAO);
					}else{
						if(Data.isBook()){
							dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity, Data, mDataList , StoryOperateType.ADD_PLAYLIST, StoryOperateType.FAVOUR, StoryOperateType.DOWNLOAD,StoryOperateType.SUPPORT);
						}else{
							dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity, Data, mDataList , StoryOperateType.FAVOUR, StoryOperateType.DOWNLOAD, StoryOperateType.MIAOMIAO,StoryOperateType.SUPPORT, StoryOperateType.ADD_PLAYLIST);
						}
					}
				}else{
					if(Data.isAudio()){
						dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity, Data, mDataList , StoryOperateType.ALBUM, StoryOperateType.FAVOUR, StoryOperateType.SUPPORT, StoryOperateType.SHARE, StoryOperateType.DOWNLOAD, StoryOperateType.MIAOMIAO, StoryOperateType.ADD_PLAYLIST);
					}else{
						if(Data.isBook()){
							dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity, Data, mDataList , StoryOperateType.ALBUM, StoryOperateType.FAVOUR, StoryOperateType.DOWNLOAD, StoryOperateType.ADD_PLAYLIST,StoryOperateType.SUPPORT);
						}else{
							dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity, Data, mDataList , StoryOperateType.ALBUM, StoryOperateType.FAVOUR, StoryOperateType.DOWNLOAD, StoryOperateType.MIAOMIAO, StoryOperateType.ADD_PLAYLIST, StoryOperateType.SUPPORT);
						}
					}
				}
			}
			
			// After a download or support action the list is redrawn so rows can show the changed
			// state; other actions leave it as it is.
			dialog.setOnStoryOperateItemClickListener(new OnStoryOperateItemClickListener() {
				
				@Override
				public void onStoryOperateItemClick(Story story, StoryOperateType operate) {
					if(operate == StoryOperateType.DOWNLOAD || operate == StoryOperateType.SUPPORT){
						notifyDataSetChanged();
					}
				}
				
			});
			dialog.show();
		}
	}
	
	
	/**
	 * One list entry. type picks the row kind; TYPE_AUDIO rows read only story, and TYPE_ALBUM
	 * rows read only album.
	 */
	public static class ListItem{
		public int type = 0;
		public Story story;
		public Album album;
	}




}
