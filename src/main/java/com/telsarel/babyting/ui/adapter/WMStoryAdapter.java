/*
 * Shows a list of stories with playing state, new tag, play time, counts and a per-row operations
 * menu. createNewsConvertView inflates item_album_detail_story and tags it with a ViewHolder that
 * also acts as the click listener for the operate button. configValue stores the bound Story in
 * the holder, so a later click acts on the story currently shown in that row. The dialog it opens
 * reports chosen operations back, and download or support actions trigger notifyDataSetChanged to
 * redraw the rows.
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
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog;
import com.telsarel.babyting.utils.CommonUtil;

import java.util.ArrayList;

public class WMStoryAdapter extends AbsRefreshPlayingAdapter {

	public WMStoryAdapter(Activity activity, ArrayList<Story> aDataList) {
		super(activity, aDataList);
	}

	/**
	 * Non-static inner class so it can reach mActivity, mDataList and notifyDataSetChanged of the
	 * enclosing adapter; story is set in configValue before any click can occur.
	 */
	class ViewHolder implements View.OnClickListener {
		public ImageView ItemIcon;
		public TextView ItemName;
		public TextView ItemDesc;
		public ImageView ItemNewTag;
		public TextView ItemTime;
		public TextView ItemListen;
		public View ItemPlayingTag;
		public View ItemOperate;
		public TextView ItemListenCount;
		public TextView ItemSuppport;
		public Story story;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_operate:
				BTStoryOperateDialog iDialog = null;
				// Stories with albumId of zero or less get no ALBUM entry. Stories inside an album
				// get it first, and SHARE and ADD_PLAYLIST come in swapped order.
				if (story.albumId <= 0) {
					// The cast requires the hosting activity to be a KPAbstractActivity, otherwise
					// a click throws ClassCastException.
					iDialog = new BTStoryOperateDialog(
							(KPAbstractActivity) mActivity, story, mDataList,
							BTStoryOperateDialog.StoryOperateType.SUPPORT,
							BTStoryOperateDialog.StoryOperateType.FAVOUR,
							BTStoryOperateDialog.StoryOperateType.ADD_PLAYLIST,
							BTStoryOperateDialog.StoryOperateType.SHARE,
							BTStoryOperateDialog.StoryOperateType.DOWNLOAD,
							BTStoryOperateDialog.StoryOperateType.MIAOMIAO);
				} else {
					iDialog = new BTStoryOperateDialog(
							(KPAbstractActivity) mActivity, story, mDataList,
							BTStoryOperateDialog.StoryOperateType.ALBUM,
							BTStoryOperateDialog.StoryOperateType.SUPPORT,
							BTStoryOperateDialog.StoryOperateType.FAVOUR,
							BTStoryOperateDialog.StoryOperateType.SHARE,
							BTStoryOperateDialog.StoryOperateType.ADD_PLAYLIST,
							BTStoryOperateDialog.StoryOperateType.DOWNLOAD,
							BTStoryOperateDialog.StoryOperateType.MIAOMIAO);
				}
				iDialog.setOnStoryOperateItemClickListener(new BTStoryOperateDialog.OnStoryOperateItemClickListener() {
					@Override
					public void onStoryOperateItemClick(
							Story deleteStory,
							BTStoryOperateDialog.StoryOperateType storyOperateType) {
						// Only these two operations redraw the list, presumably because they
						// change what a row displays; other choices leave rows untouched.
						if (storyOperateType == BTStoryOperateDialog.StoryOperateType.DOWNLOAD || storyOperateType == BTStoryOperateDialog.StoryOperateType.SUPPORT) {
							notifyDataSetChanged();
						}
					}
				});
				iDialog.show();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup convertView) {
		View iView = LayoutInflater.from(mActivity).inflate(
				R.layout.item_album_detail_story, null);
		ViewHolder iHolder = new ViewHolder();
		iHolder.ItemIcon = (ImageView) iView.findViewById(R.id.item_icon);
		iHolder.ItemName = (TextView) iView.findViewById(R.id.item_name);
		iHolder.ItemDesc = (TextView) iView.findViewById(R.id.item_desc);
		iHolder.ItemNewTag = (ImageView) iView.findViewById(R.id.new_tag);
		iHolder.ItemTime = (TextView) iView.findViewById(R.id.item_time);
		iHolder.ItemListen = (TextView) iView.findViewById(R.id.listen_btn);
		iHolder.ItemPlayingTag = iView.findViewById(R.id.playing_tag);
		iHolder.ItemOperate = iView.findViewById(R.id.item_operate);
		iHolder.ItemListenCount = (TextView) iView.findViewById(R.id.item_desc_2);
		iHolder.ItemSuppport = (TextView) iView.findViewById(R.id.item_support);
		// The same holder is set as listener again in configValue, so the operate button always
		// points at this row's holder.
		iHolder.ItemOperate.setOnClickListener(iHolder);
		iView.setTag(iHolder);
		return iView;

	}

	@Override
	public void configValue(int position, View convertView) {
		ViewHolder iHolder = (ViewHolder) convertView.getTag();
		Story story = (Story) getItem(position);
		iHolder.story = story;
		iHolder.ItemName.setText(story.storyName);
		// Only isNew equal to 1 counts; radio stories never get the tag. INVISIBLE keeps the tag's
		// space, so row layout stays the same either way.
		if (story.isNew == 1 && !story.isRadioStory()) {
			//电台的不会有最新标记
			iHolder.ItemNewTag.setVisibility(View.VISIBLE);
		} else {
			iHolder.ItemNewTag.setVisibility(View.INVISIBLE);
		}
		String iTime = story.getPlayTime();
		// A null play time hides the field but keeps its space.
		if (iTime != null) {
			iHolder.ItemTime.setVisibility(View.VISIBLE);
			iHolder.ItemTime.setText(iTime);
		} else {
			iHolder.ItemTime.setVisibility(View.INVISIBLE);
		}
		// The playing tag is checked for null, so a layout without it still works. The comparison
		// is by storyId against mPlayingStory from the parent class, and no story matches while
		// nothing is playing.
		if (iHolder.ItemPlayingTag != null) {
			if (mPlayingStory != null && story.storyId == mPlayingStory.storyId) {
				iHolder.ItemPlayingTag.setVisibility(View.VISIBLE);
			} else {
				iHolder.ItemPlayingTag.setVisibility(View.INVISIBLE);
			}
		}
		iHolder.ItemListenCount.setText(CommonUtil.getCount (story.hitCount));
		iHolder.ItemOperate.setOnClickListener(iHolder);
		//赞数
		iHolder.ItemSuppport.setText(CommonUtil.getCount (story.supportCount));
		//为判断是否需要试听更多
		if (!story.isBuy() && story.isMoney()) {
			// Paid stories not yet bought show the listen button in place of the operate button,
			// so the menu cannot be opened for them from this row.
			iHolder.ItemListen.setVisibility(View.VISIBLE);
			iHolder.ItemOperate.setVisibility(View.GONE);
		} else {
			iHolder.ItemListen.setVisibility(View.GONE);
			iHolder.ItemOperate.setVisibility(View.VISIBLE);
		}
		// Thumbnail size index 2 is asked for twice. An empty or null URL falls back to the local
		// default icon, so recycled rows never keep another story's picture.
		if (story.getStoryThumbPicUrl(2) != null
				&& !story.getStoryThumbPicUrl(2).equals("")) {
			ImageLoader.getInstance().displayImage(
					story.getStoryThumbPicUrl(2), iHolder.ItemIcon,
					R.drawable.home_common_default_icon);
		} else {
			iHolder.ItemIcon
					.setImageResource(R.drawable.local_default_story_icon);
		}

	}
}
