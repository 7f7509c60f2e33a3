/*
 * Shows a numbered ranking of story-and-user pairs for a game screen. The label is styled by rank,
 * with larger type for the top three rows. While curGameState is 1, the row count is padded to
 * GameHotestRankAdapter.MINI_COUNT. Views are cached in a ViewHolder in the row's tag. Rows whose
 * item from getItem is null switch to a waiting image through showWaitImg, and rows with data
 * switch back through hideWaitImg.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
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

public class GameRankAdapter extends AbsListViewAdapter {
	private LayoutInflater mInflater;
	private int curGameState = 1;
	
	public GameRankAdapter(Activity context,	ArrayList<USStoryAndUserInfo> serverDataList, int curGameState) {
		super(context, serverDataList);
		mInflater = context.getLayoutInflater();
		this.curGameState = curGameState;
	}
	
	@Override
	public int getCount() {
		int count = super.getCount();
		// This pads with the other adapter's constant, so changing MINI_COUNT there changes both
		// lists. For example, 3 items in state 1 give 12 rows.
		if(this.curGameState == 1 && count < GameHotestRankAdapter.MINI_COUNT){
			return GameHotestRankAdapter.MINI_COUNT;
		}
		return count;
	}
	
	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		
		View convertView = mInflater.inflate(R.layout.game_rank_list_item, null);
		holder.contentView = convertView.findViewById(R.id.content);
		holder.ItemRank = (TextView) convertView.findViewById(R.id.item_rank);
		holder.usStoryIcon = ((ImageView) convertView.findViewById(R.id.usstory_icon));
		holder.usstoryInfo = convertView.findViewById(R.id.rl_usstory);
		holder.usStoryName = ((TextView) convertView.findViewById(R.id.usstory_name));
        holder.userName = ((TextView) convertView.findViewById(R.id.user_name));
        holder.userAge = ((TextView) convertView.findViewById(R.id.user_age));
        holder.waitImg = (ImageView) convertView.findViewById(R.id.no_story_wait);
        holder.userPraise = (TextView) convertView.findViewById(R.id.user_praise);

		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public void configValue(int position, View convertView) {
		ViewHolder iHolder = (ViewHolder) convertView.getTag();
		
		// The rank is the zero-based position plus one, so it is set even on padding rows that
		// have no data.
		iHolder.ItemRank.setText(String.valueOf(position + 1));
		iHolder.ItemRank.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
		
        // Positions 0 to 2 get 25, 21 and 20dp with their own colours, and every later row gets
        // 18dp grey. Size and colour are set on every bind, so a recycled top-three row does not
        // keep its large style further down.
        if (position == 0) {
            iHolder.ItemRank.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f);
            iHolder.ItemRank.setTextColor(0xffff6000);
        } else if (position == 1) {
            iHolder.ItemRank.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21.0f);
            iHolder.ItemRank.setTextColor(0xfff8c040);
        } else if (position == 2) {
            iHolder.ItemRank.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
            iHolder.ItemRank.setTextColor(0xfff8c040);
        } else {
            iHolder.ItemRank.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
            iHolder.ItemRank.setTextColor(0xff939393);
        }
		
        // A null item shows the waiting image. Otherwise the story and user fields are filled
        // independently, and the praise count is shown only when both are present.
        USStoryAndUserInfo iData = (USStoryAndUserInfo) getItem(position);
        if(iData != null){
            //数据填充
            iHolder.hideWaitImg();
            USStory usStory = iData.usStory;
            if (usStory != null) {
                ImageLoader.getInstance().displayImage(usStory.get82X82ZoomPicUrl(), iHolder.usStoryIcon,
                        R.drawable.ic_babyvoice100x100);
                iHolder.usStoryName.setText(usStory.name);
            }
            UserInfo user = iData.userInfo;
            if (user != null) {
                iHolder.userName.setText(user.author);
                iHolder.userAge.setText(user.getAgeString());
                
                if (usStory != null) {
                    iHolder.userPraise.setVisibility(View.VISIBLE);
                    iHolder.userPraise.setText(String.valueOf(usStory.praise));
                }else {
                    iHolder.userPraise.setVisibility(View.GONE);
                }
            }
        }else{
            //等待图片填充
            iHolder.showWaitImg();
        }
	}
	
	class ViewHolder{
		public View contentView;
        public TextView ItemRank;
        public View usstoryInfo;
        
        public ImageView usStoryIcon;
        public TextView usStoryName;
        public TextView userName;
        public TextView userAge;
        public TextView userPraise;
        public ImageView waitImg;
        
        /**
         * This differs from GameHotestRankAdapter in that the wait image is made visible before
         * its drawable and background are set. contentView is used without a null check, so the
         * layout must contain the content view.
         */
        public void showWaitImg(){
            if(waitImg != null){
                if(waitImg.getVisibility() != View.VISIBLE){
                    waitImg.setVisibility(View.VISIBLE);
                }
                waitImg.setImageResource(R.drawable.game_rank_wait);
                
                waitImg.setBackgroundResource(R.color.item_bg_white_normal);
                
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
         * The wait image is hidden before its drawables are cleared, and then the story views are
         * made visible again.
         */
        public void hideWaitImg(){
            if(waitImg != null){
                if(waitImg.getVisibility() != View.GONE){
                    waitImg.setVisibility(View.GONE);
                }
                waitImg.setImageBitmap(null);
                waitImg.setBackgroundDrawable(null);
            }
            
            if(usstoryInfo != null && usstoryInfo.getVisibility() != View.VISIBLE){
                usstoryInfo.setVisibility(View.VISIBLE);
            }
            if(usStoryIcon != null && usStoryIcon.getVisibility() != View.VISIBLE){
                usStoryIcon.setVisibility(View.VISIBLE);
            }
            // The row background returns to the drawable used for rows with data, undoing the flat
            // colour set in showWaitImg.
            contentView.setBackgroundResource(R.drawable.item_bg_white);
        }
        
	}

}
