/*
 * Fills a ranked list of story-and-user pairs for a game screen. The row count is padded up to
 * MINI_COUNT while curGameState is 1. Whenever getItem yields null for a position, configValue
 * shows a waiting image instead of data. ViewHolder's showWaitImg and hideWaitImg swap a row
 * between that placeholder look and the normal story look, so a recycled row must be switched in
 * whichever direction the new position needs.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;

import java.util.ArrayList;

public class GameHotestRankAdapter extends AbsListViewAdapter {
	private LayoutInflater mInflater;
	/**
	 * This is the minimum row count while curGameState is 1, and GameRankAdapter also reads it.
	 */
	public static final int MINI_COUNT =12;
	private int curGameState = 1;
	
	public GameHotestRankAdapter(Activity context,
			ArrayList<USStoryAndUserInfo> serverDataList, int curGameState) {
		super(context, serverDataList);
		mInflater = context.getLayoutInflater();
		this.curGameState = curGameState;
	}
	
	@Override
	public int getCount() {
		// With curGameState 1 and 5 items the list reports 12 rows. In any other state it reports
		// the real 5.
		int count = super.getCount();
		if(this.curGameState == 1 && count < MINI_COUNT){
			return MINI_COUNT;
		}
		return count;
	}
	
	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		
		View convertView = mInflater.inflate(R.layout.game_hotest_rank_list_item, null);

		holder.contentView = convertView.findViewById(R.id.content);
		holder.usStoryIcon = ((ImageView) convertView.findViewById(R.id.usstory_icon));
		holder.usstoryInfo = convertView.findViewById(R.id.rl_usstory);
		holder.usStoryName = ((TextView) convertView.findViewById(R.id.usstory_name));
		holder.userName = ((TextView) convertView.findViewById(R.id.user_name));
		holder.userAge = ((TextView) convertView.findViewById(R.id.user_age));
		holder.waitImg = (ImageView) convertView.findViewById(R.id.no_story_wait);
		holder.userPraise = (TextView) convertView.findViewById(R.id.user_praise);

		// configValue relies on this tag being a ViewHolder.
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public void configValue(int position, View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		USStoryAndUserInfo iData = (USStoryAndUserInfo) getItem(position);
		// A null item, such as a padding row, takes the placeholder path.
		if(iData != null){
			//数据填充
			holder.hideWaitImg();
			
			USStory usStory = iData.usStory;
			if (usStory != null) {
				ImageLoader.getInstance().displayImage(usStory.get82X82ZoomPicUrl(), holder.usStoryIcon,
						R.drawable.ic_babyvoice100x100);
				holder.usStoryName.setText(usStory.name);
			}
            UserInfo user = iData.userInfo;
            if (user != null) {
                holder.userName.setText(user.author);
                holder.userAge.setText(user.getAgeString());
                
                // The praise count is shown only when both user and story are present. With a user
                // but no story it is hidden, and with no user it is left as it was.
                if (usStory != null) {
                    holder.userPraise.setVisibility(View.VISIBLE);
                    holder.userPraise.setText(String.valueOf(usStory.praise));
                }else {
                    holder.userPraise.setVisibility(View.GONE);
				}
            }
		}else{
			//等待图片填充
			holder.showWaitImg();
		}
	}
	
	class ViewHolder{
		public View contentView;
		public View usstoryInfo;
		
		public ImageView usStoryIcon;
		public TextView usStoryName;
		public TextView userName;
		public TextView userAge;
		public TextView userPraise;
		public ImageView waitImg;
		
		/**
		 * The visibility checks avoid setting a state the view already has. contentView is used
		 * without a null check, so the layout must contain the content view.
		 */
		public void showWaitImg(){
			if(waitImg != null){
				waitImg.setImageResource(R.drawable.game_rank_wait);
				
				waitImg.setBackgroundResource(R.color.item_bg_white_normal);
				if(waitImg.getVisibility() != View.VISIBLE){
					waitImg.setVisibility(View.VISIBLE);
				}
				
			}

			if(usstoryInfo != null && usstoryInfo.getVisibility() == View.VISIBLE){
				usstoryInfo.setVisibility(View.GONE);
			}
			if(usStoryIcon != null && usStoryIcon.getVisibility() == View.VISIBLE){
				usStoryIcon.setVisibility(View.GONE);
			}
			contentView.setBackgroundResource(R.color.item_bg_white_normal);
		}
		
		/**
		 * Clearing the image and background drops the placeholder drawables before the story views
		 * are made visible again.
		 */
		public void hideWaitImg(){
			if(waitImg != null){
				waitImg.setImageBitmap(null);
				waitImg.setBackgroundDrawable(null);

				if(waitImg.getVisibility() != View.GONE){
					waitImg.setVisibility(View.GONE);
				}
			}
			
			if(usstoryInfo != null && usstoryInfo.getVisibility() != View.VISIBLE){
				usstoryInfo.setVisibility(View.VISIBLE);
			}
			if(usStoryIcon != null && usStoryIcon.getVisibility() != View.VISIBLE){
				usStoryIcon.setVisibility(View.VISIBLE);
			}
			contentView.setBackgroundResource(R.drawable.item_bg_white);
		}
	}

}
