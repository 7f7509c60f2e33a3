/*
 * Fills album rows with a cover, name, new marker, and either a price with a paid description or a
 * plain description. createNewsConvertView picks the layout and caches the views in a ViewHolder
 * tag, and configValue reads that holder and the Album at the position on each bind. Debug builds
 * add the hot rank and update date.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Cargo;
import com.telsarel.babyting.database.sql.CargoSql;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.utils.NetworkTimeUtil;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

public class AlbumAdapter extends AbsListViewAdapter {
	public static int MAX_AGE_RAGE = 16;
	public AlbumAdapter(Activity activity, ArrayList aDataList) {
		super(activity, aDataList);
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		Album temp = (Album) getItem(position);
		View convertView = null;
		// Albums with storyType 3 or 103 use item_book_album and all others use item_album. Both
		// layouts must contain the five ids looked up below.
		if(temp.storyType == 3 || temp.storyType == 103){
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_book_album, null);
		}else{
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_album, null);
		}
		ViewHolder iHolder = new ViewHolder();
		iHolder.ItemIcon = (ImageView)convertView.findViewById(R.id.item_icon);
		iHolder.ItemNew = (ImageView)convertView.findViewById(R.id.item_new_tag);
		iHolder.ItemText = (TextView)convertView.findViewById(R.id.item_name);
		iHolder.ItemDes = (TextView)convertView.findViewById(R.id.item_desc);
		iHolder.ItemPrice = (TextView)convertView.findViewById(R.id.item_price);
		convertView.setTag(iHolder);
		return convertView;
	}

	@Override
	public void configValue(int position, View convertView) {
		ViewHolder iHolder = (ViewHolder) convertView.getTag();
		Album temp = (Album) getItem(position);
		String url = temp.getAlbumLogoUrl();
		if (temp.isNew == 1) {
			iHolder.ItemNew.setVisibility(View.VISIBLE);
		}else {
			iHolder.ItemNew.setVisibility(View.GONE);
		}

		// Paid albums show the price and a description ending in a free-sample note chosen by
		// whether the album is audio.
		if(temp.isMoney()){
			iHolder.ItemPrice.setVisibility(View.VISIBLE);
			Cargo cargo = CargoSql.getInstance().findById(temp.cargoId);
			// With freeModel 1 and the current time in seconds inside the free window (both ends
			// included), a fixed label replaces the price. If no cargo is found for cargoId,
			// albumPrice is shown.
			if(cargo != null && cargo.freeModel==1 && cargo.freeBeginTime <= NetworkTimeUtil.currentLocalTimeMillis() / 1000 && cargo.freeEndTime >=  NetworkTimeUtil.currentLocalTimeMillis() / 1000){
				iHolder.ItemPrice.setText("限免");
			}else{
				iHolder.ItemPrice.setText(temp.albumPrice);
			}
			String iStr01 = "共" + temp.storyCount + "个";
			long[] ages = getAgeRange(temp.ageBegin, temp.ageEnd);
			long begin = ages[0];
			long end = ages[1];
			iStr01 += "  " + TimeUtil.getAgeString(temp) + "   ";
			// Debug builds append another age text and the hot rank.
			if(AppSetting.IS_DEBUG){
				iStr01 += "  " + TimeUtil.getAgeString(temp) + "   " +"热度" + temp.hotRank;
			}
			if(temp.isAudio()){
				iStr01 += "/可免费试听";
			}else{
				iStr01 += "/可免费试看";
			}
			iHolder.ItemDes.setText(iStr01);
		}else {
			iHolder.ItemPrice.setVisibility(View.GONE);
			if(AppSetting.IS_DEBUG){
				iHolder.ItemDes.setText("共" + temp.storyCount + "个  " + TimeUtil.getAgeString(temp) + "   " + "热度" + temp.hotRank);
			}else{
				long[] ages = getAgeRange(temp.ageBegin, temp.ageEnd);
				long begin = ages[0];
				long end = ages[1];
				iHolder.ItemDes.setText("共" + temp.storyCount + "个" + "  " + TimeUtil.getAgeString(temp) + "   ");
			}
		}
		if(AppSetting.IS_DEBUG){
			iHolder.ItemText.setText(temp.albumName + "("+TimeUtil.getYearMonthDay(temp.timestamp) + "更新)");
		}else{
			iHolder.ItemText.setText(temp.albumName);
		}
		// A null or empty logo URL sets the local default icon without loading. Otherwise
		// home_common_default_icon is passed to the loader as its default.
		if (url != null && !url.equals("")) {
			ImageLoader.getInstance().displayImage(url, iHolder.ItemIcon, R.drawable.home_common_default_icon);
		}else {
			iHolder.ItemIcon.setImageResource(R.drawable.local_default_story_icon);
		}
	}

	private class ViewHolder {
		public ImageView ItemIcon,ItemNew;
		public TextView ItemText, ItemDes,ItemPrice;
	}

	/** 根据年龄的等级， 翻译成年龄范围 */
	public long[] getAgeRange(long begin, long end) {
		// Orders the pair, then clamps both ends into 0 to MAX_AGE_RAGE. For example, begin 20 and
		// end 3 become 3 and 20, the end is capped to 16, and the result is {3, 16}. Begin -2 and
		// end 5 give {0, 5}.
		long nbegin = begin < end ? begin : end;
		long nend = end < begin ? begin : end;
		
		if(nend > MAX_AGE_RAGE){
			nend = MAX_AGE_RAGE;
		}
		
		if(nbegin > MAX_AGE_RAGE){
			nbegin = MAX_AGE_RAGE;
		}
		
		if(nbegin < 0){
			nbegin = 0;
		}
		
		if(nend < 0){
			nend = 0;
		}
		
		return new long[]{nbegin, nend};
	}
	
}
