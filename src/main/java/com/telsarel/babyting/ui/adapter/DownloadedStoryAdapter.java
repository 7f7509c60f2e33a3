/*
 * Binds downloaded stories into list rows, with separate row setup for audio and for every other
 * story, and gives each row a menu of story operations. Two steps use the base adapter's mDataList
 * and mPlayingStory. First, createNewsConvertView builds a row and tags it with an ItemHolder.
 * Then configValue reads that holder back and fills it for the current position, so configValue
 * needs a view made here. Choosing delete in a row's menu drops the story from the list at once,
 * then clears its files and local mark on a background handler. A selection mode hides the menu
 * buttons and keeps its own list of selected stories.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

public class DownloadedStoryAdapter extends AbsRefreshPlayingAdapter {
	/**
	 * Two row kinds, so getItemViewType must return 0 or 1; adding a kind means raising this
	 * count.
	 */
	private static final int TYPE_COUNT = 2;
	private static final int TYPE_AUDIO = 0;
	private static final int TYPE_VIDEO = 1;

	/**
	 * While on, the rows hide their menu grip and stories can be selected.
	 */
	private boolean mSelectionMode = false;
	/**
	 * Holds entries of mDataList chosen in selection mode; it is emptied whenever the mode changes
	 * or select-all is reset.
	 */
	private final ArrayList<Story> mSelectedStories = new ArrayList<Story>();
	
	public DownloadedStoryAdapter(Activity aActivity,
								  ArrayList<Story> aDataList) {
		super(aActivity, aDataList);
	}

	/**
	 * Switching the mode either way drops any earlier selection, so a new selection starts empty.
	 */
	public void setSelectionMode(boolean mode) {
		mSelectionMode = mode;
		mSelectedStories.clear();
	}

	/**
	 * Selects every listed story, or none.
	 */
	public void setAllSelected(boolean allSelected) {
		mSelectedStories.clear();
		if (allSelected) {
			mSelectedStories.addAll(mDataList);
		}
	}

	/**
	 * Compares sizes only: 3 listed and 3 selected gives true, and an empty list with nothing
	 * selected also gives true.
	 */
	public boolean isAllSelected() {
		return mSelectedStories.size() == mDataList.size();
	}

	/**
	 * The selected stories, as a new list.
	 */
	public ArrayList<Story> getSelectedStories() {
		return new ArrayList<Story>(mSelectedStories);
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Audio stories get TYPE_AUDIO; every other story gets TYPE_VIDEO.
		Story story = (Story) mDataList.get(position);
		return story.isAudio() ? TYPE_AUDIO : TYPE_VIDEO;
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		int type = getItemViewType(position);
		View convertView = null;
		switch (type) {
		case TYPE_AUDIO:
			convertView = createAudioCovertView(parent);
			break;
		case TYPE_VIDEO:
			convertView = createVideoConvertView(parent);
			break;
		}
		return convertView;
	}
	
	/**
	 * Audio row: same layout as video, but the icon gets the audio background and a width of
	 * 61.875 dp scaled by screen density; at density 2.0 that is 123.75 px, which the cast
	 * truncates to 123. Only this row kind looks up the playing tag, which configAudioValue uses.
	 */
	private View createAudioCovertView(ViewGroup parent) {
		ItemHolder iHolder = new ItemHolder();
		View convertView = mActivity.getLayoutInflater().inflate(R.layout.item_my_story, parent, false);
		// itemView
		iHolder.ItemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
		iHolder.ItemIcon.setBackgroundResource(R.drawable.bg_ic_audio);
		iHolder.ItemIcon.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 61.875f, mActivity.getResources().getDisplayMetrics());;
		iHolder.ItemPlayingTag = convertView.findViewById(R.id.playing_tag);
		iHolder.ItemName = (TextView) convertView.findViewById(R.id.item_name);
		iHolder.ItemDesc = (TextView) convertView.findViewById(R.id.item_desc);
		iHolder.ItemOperate = convertView.findViewById(R.id.item_operate);
		iHolder.ItemSize = (TextView) convertView.findViewById(R.id.item_size);
		iHolder.ItemTime = (TextView) convertView.findViewById(R.id.item_time);
		
		// configValue casts this tag back, so every created row must carry a holder.
		convertView.setTag(iHolder);
		return convertView;
	}
	
	/**
	 * Video row: icon width 83 dp (166 px at density 2.0) and the video background; ItemPlayingTag
	 * stays null, and configVideoValue never reads it.
	 */
	public View createVideoConvertView(ViewGroup parent) {
		ItemHolder iHolder = new ItemHolder();
		View convertView = mActivity.getLayoutInflater().inflate(R.layout.item_my_story, parent, false);
		// itemView
		iHolder.ItemIcon = (ImageView)convertView.findViewById(R.id.item_icon);
		iHolder.ItemIcon.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83, mActivity.getResources().getDisplayMetrics());;
		iHolder.ItemIcon.setBackgroundResource(R.drawable.bg_ic_video_item);
		iHolder.ItemName = (TextView) convertView.findViewById(R.id.item_name);
		iHolder.ItemDesc = (TextView) convertView.findViewById(R.id.item_desc);
		iHolder.ItemOperate = convertView.findViewById(R.id.item_operate);
		iHolder.ItemSize = (TextView) convertView.findViewById(R.id.item_size);
		iHolder.ItemTime = (TextView) convertView.findViewById(R.id.item_time);

		convertView.setTag(iHolder);
		return convertView;
	}

	@Override
	public void configValue(int position, View convertView) {
		// Dispatches on the same type that chose the row's setup, so each binder only uses holder
		// fields that row filled in.
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_AUDIO:
			configAudioValue(position, convertView);
			break;
		case TYPE_VIDEO:
			configVideoValue(position, convertView);
			break;
		}
	}
	
	public void configAudioValue(int position, View convertView) {
		ItemHolder iHolder = (ItemHolder) convertView.getTag();
		Story downloadStory = (Story) mDataList.get(position);
		// Rows are recycled, so the holder's story and listener are reset on every bind; the
		// shared listener reads Data when clicked and so acts on the story the row now shows.
		iHolder.Data = downloadStory;
		
		iHolder.ItemOperate.setOnClickListener(iHolder._operateListener);
		
		iHolder.ItemName.setText(downloadStory.storyName);
		
		// Both visibilities are set because a recycled row may still show the marker from its
		// earlier story.
		if (!downloadStory.equals(mPlayingStory)) {
			iHolder.ItemPlayingTag.setVisibility(View.INVISIBLE);
		} else {
			iHolder.ItemPlayingTag.setVisibility(View.VISIBLE);
		}
		
		/*--- 设置 Desc 兑换使用到期时间 ---*/
		if (downloadStory.payStatus == 2) {
			// 已赠送的剧
			if (downloadStory.isOutOfDate()) {
				// 已过期
				iHolder.ItemDesc.setText("兑换使用已到期");
				iHolder.ItemDesc.setTextColor(mActivity.getResources().getColor(R.color.exchange_color));
			} else {
				iHolder.ItemDesc.setText("有效期至："+TimeUtil.getDeadLine(downloadStory.exchangeEndTime));
				iHolder.ItemDesc.setTextColor(mActivity.getResources().getColor(R.color.item_desc));
			}
		} else {
			// 收听次数/喜欢次数
			Spannable iSpannable = downloadStory.getItemDesc(mActivity,true);
			if (iSpannable!=null && iSpannable.length()>0) {
				// 正常状态 显示收听次数/喜欢次数
				iHolder.ItemDesc.setText(iSpannable);
				iHolder.ItemDesc.setTextColor(mActivity.getResources().getColor(R.color.item_desc));
			} else {
				// 无描述 显示空
				iHolder.ItemDesc.setText("");
			}
		}
		
		// Hidden in selection mode, shown otherwise; the change appears only when rows are bound
		// again.
		iHolder.ItemOperate.setVisibility(mSelectionMode ? View.GONE : View.VISIBLE);
		
		// A null or empty thumbnail URL falls back to a local default image; otherwise the loader
		// shows a placeholder until the image arrives.
		if (downloadStory.getStoryThumbPicUrl(2) != null&&!downloadStory.getStoryThumbPicUrl(2).equals("")) {
			ImageLoader.getInstance().displayImage(
					downloadStory.getStoryThumbPicUrl(2), iHolder.ItemIcon,
					R.drawable.home_common_default_icon);
		}
		else
		{
			iHolder.ItemIcon.setImageResource(R.drawable.local_default_story_icon);
		}
		
		// The stored row, found by the story's unique key and album mode type, supplies the
		// timestamp and play time; when none is found the timestamp stays 0 and the time field is
		// hidden.
		Story item=StorySql.getInstance().findStoryById(downloadStory.getUnique(), downloadStory.albumModeType);
		
		long timeStamp=0;
		if(item!=null){
			timeStamp=item.timestamp;
		}
		
		// 下载时间
		iHolder.ItemSize.setText(TimeUtil.getPublishTimeString(timeStamp*1000));
		String time=null;
		if(item!=null){
			// 收听时间
			time = item.getPlayTime();
		}
		
		if (time != null) {
			iHolder.ItemTime.setVisibility(View.VISIBLE);
			iHolder.ItemTime.setText(time);
		} else {
			// INVISIBLE rather than GONE keeps the field's space, so rows with and without a time
			// line up.
			iHolder.ItemTime.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Same steps as configAudioValue, except that no playing marker is set and the icon always
	 * comes from storyLogoUrl, with the local default as placeholder.
	 */
	public void configVideoValue(int position, View convertView) {
		ItemHolder iHolder = (ItemHolder) convertView.getTag();
		Story downloadStory = (Story) mDataList.get(position);
		iHolder.Data = downloadStory;
		
		iHolder.ItemOperate.setOnClickListener(iHolder._operateListener);
		
		iHolder.ItemName.setText(downloadStory.storyName);
		/*--- 设置 Desc 兑换使用到期时间 ---*/
		if (downloadStory.payStatus == 2) {
			// 已赠送的剧
			if (downloadStory.isOutOfDate()) {
				// 已过期
				iHolder.ItemDesc.setText("兑换使用已到期");
				iHolder.ItemDesc.setTextColor(mActivity.getResources().getColor(R.color.exchange_color));
			} else {
				iHolder.ItemDesc.setText("有效期至："+TimeUtil.getDeadLine(downloadStory.exchangeEndTime));
				iHolder.ItemDesc.setTextColor(mActivity.getResources().getColor(R.color.item_desc));
			}
		} else {
			// 收听次数/喜欢次数
			Spannable iSpannable = downloadStory.getItemDesc(mActivity,true);
			if (iSpannable!=null && iSpannable.length()>0) {
				// 正常状态 显示收听次数/喜欢次数
				iHolder.ItemDesc.setText(iSpannable);
				iHolder.ItemDesc.setTextColor(mActivity.getResources().getColor(R.color.item_desc));
			} else {
				// 无描述 显示空
				iHolder.ItemDesc.setText("");
			}
		}
		iHolder.ItemOperate.setVisibility(mSelectionMode ? View.GONE : View.VISIBLE);
		ImageLoader.getInstance().displayImage(
						downloadStory.storyLogoUrl, iHolder.ItemIcon,
						R.drawable.local_default_story_icon);
		
		Story item=StorySql.getInstance().findStoryById(downloadStory.getUnique(), downloadStory.albumModeType);
		
		long timeStamp=0;
		if(item!=null){
			timeStamp=item.timestamp;
		}
		
		// 下载时间
		iHolder.ItemSize.setText(TimeUtil.getPublishTimeString(timeStamp*1000));
		String time=null;
		if(item!=null){
			// 收听时间
			time= item.getPlayTime();
		}
		
		if (time != null) {
			iHolder.ItemTime.setVisibility(View.VISIBLE);
			iHolder.ItemTime.setText(time);
		} else {
			iHolder.ItemTime.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Row views found once at creation plus the story now bound; one listener per holder serves
	 * every bind of that row.
	 */
	public class ItemHolder {
		// item view
		public ImageView ItemIcon;
		public View ItemPlayingTag;
		public TextView ItemName;
		public TextView ItemDesc;
		
		public TextView ItemSize;
		public TextView ItemTime;
		
		public View ItemOperate;
		
		// data
		public Story Data;
		
		// OperateListener
		public OperateListener _operateListener = new OperateListener();
		
		public class OperateListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				// Choices by story kind, tested in this order so the first match wins: radio
				// stories with albumId of 0 or below; then net stories, which get no DELETE; then
				// audio, which adds ALBUM; then books, which lack SHARE and MIAOMIAO; then any
				// other story, which lacks SHARE.
				BTStoryOperateDialog dialog;
				if (Data.isRadioStory()&&Data.albumId<=0) {
					dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity, Data, mDataList,
							BTStoryOperateDialog.StoryOperateType.DELETE,
							BTStoryOperateDialog.StoryOperateType.FAVOUR,
							BTStoryOperateDialog.StoryOperateType.SUPPORT,
							BTStoryOperateDialog.StoryOperateType.SHARE,
							BTStoryOperateDialog.StoryOperateType.ADD_PLAYLIST,
							BTStoryOperateDialog.StoryOperateType.MIAOMIAO);
				} else if (Data.isNetStory()) {
					dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity, Data, mDataList,
							BTStoryOperateDialog.StoryOperateType.ADD_PLAYLIST,
							BTStoryOperateDialog.StoryOperateType.FAVOUR,
							BTStoryOperateDialog.StoryOperateType.DOWNLOAD,
							BTStoryOperateDialog.StoryOperateType.MIAOMIAO);
				} else if (Data.isAudio()) {
					dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity, Data, mDataList,
							BTStoryOperateDialog.StoryOperateType.DELETE,
							BTStoryOperateDialog.StoryOperateType.FAVOUR,
							BTStoryOperateDialog.StoryOperateType.SUPPORT,
							BTStoryOperateDialog.StoryOperateType.SHARE,
							BTStoryOperateDialog.StoryOperateType.ALBUM,
							BTStoryOperateDialog.StoryOperateType.ADD_PLAYLIST,
							BTStoryOperateDialog.StoryOperateType.MIAOMIAO);
				} else {
					if (Data.isBook()) {
						dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity, Data, mDataList,
								BTStoryOperateDialog.StoryOperateType.DELETE,
								BTStoryOperateDialog.StoryOperateType.FAVOUR,
								BTStoryOperateDialog.StoryOperateType.SUPPORT,
								BTStoryOperateDialog.StoryOperateType.ALBUM,
								BTStoryOperateDialog.StoryOperateType.ADD_PLAYLIST);
					} else {
						dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity, Data, mDataList,
								BTStoryOperateDialog.StoryOperateType.DELETE,
								BTStoryOperateDialog.StoryOperateType.FAVOUR,
								BTStoryOperateDialog.StoryOperateType.MIAOMIAO,
								BTStoryOperateDialog.StoryOperateType.SUPPORT,
								BTStoryOperateDialog.StoryOperateType.ALBUM,
								BTStoryOperateDialog.StoryOperateType.ADD_PLAYLIST);
					}
				}
				
				// Only the DELETE choice is acted on here.
				dialog.setOnStoryOperateItemClickListener(new BTStoryOperateDialog.OnStoryOperateItemClickListener() {
					@Override
					public void onStoryOperateItemClick(Story story,BTStoryOperateDialog.StoryOperateType aOperateType) {
						if (aOperateType==BTStoryOperateDialog.StoryOperateType.DELETE) {
							// 删除之
							mDataList.remove(story);
							notifyDataSetChanged();
							ThreadManager.getSubThreadHandler().post(new ThreadManager.ThreadRunnable(story) {
								@Override
								public void run() {
									if (getObj()!=null) {
										Story story=(Story) getObj()[0];
										if (story != null) {
											// Files go first, then localType is set to 0 on the
											// object and in the database, so memory and storage
											// agree.
											FileUtils.deleteDownloadStoryFile(story);
											// 标记为未下载
											story.localType = 0;
											StorySql.getInstance().setStoryLocalType(story, 0);
										}
									}
								}
							});
						}
					}
				});
				dialog.show();
			}
		}
	}
}
