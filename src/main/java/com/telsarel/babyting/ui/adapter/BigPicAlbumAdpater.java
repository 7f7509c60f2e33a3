/*
 * Fills large-picture album rows with the title, description, story count, new tag, media-type
 * icon and paid marker. createNewsConvertView inflates the row and keeps a ViewHolder as its tag.
 * configValue reads that tag back and sets both the shown and the hidden state of each optional
 * view on every call. The picture comes from one of three sources: the first album picture with a
 * second picture for animation, the default icon, or the album logo as a GIF. getAgeRange is a
 * separate helper that the binding does not call.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.utils.ImageUtil;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class BigPicAlbumAdpater extends AbsListViewAdapter {
	
	public BigPicAlbumAdpater(Activity activity, ArrayList aDataList) {
		super(activity, aDataList);
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		Album item = (Album) getItem(position);
		ViewHolder iHolder = new ViewHolder();
		View convertView = mActivity.getLayoutInflater().inflate(R.layout.boutique_one_album, null);
		iHolder.ItemIcon = (GifImageView) convertView.findViewById(R.id.icon);
		iHolder.ItemText = (TextView) convertView.findViewById(R.id.title);
		iHolder.ItemDes = (TextView) convertView.findViewById(R.id.desc);
		iHolder.ItemNumber = (TextView) convertView.findViewById(R.id.number);
		iHolder.ItemPlayIcon = (ImageView) convertView.findViewById(R.id.yinpin);
		iHolder.ItemNew = (ImageView) convertView.findViewById(R.id.item_new_tag);
		iHolder.ItemCharge = convertView.findViewById(R.id.charge);
		convertView.setTag(iHolder);
		return convertView;
	}

	/**
	 * Upper bound that getAgeRange clamps both ends to.
	 */
	public static int MAX_AGE_RAGE = 16;

	/**
	 * Puts the two values in order, then clamps each into 0 to MAX_AGE_RAGE. For begin 20 and end
	 * 3, ordering gives 3 and 20 and the cap gives {3, 16}; for -2 and 5 the floor gives {0, 5}.
	 */
	public long[] getAgeRange(long begin, long end) {
		long ageBegin = begin >= end ? end : begin;
		long ageEnd = end >= begin ? end : begin;
		ageEnd = ageEnd > MAX_AGE_RAGE ? MAX_AGE_RAGE : ageEnd;
		ageBegin = ageBegin > MAX_AGE_RAGE ? MAX_AGE_RAGE : ageBegin;
		ageBegin = ageBegin < 0 ? 0 : ageBegin;
		ageEnd = ageEnd < 0 ? 0 : ageEnd;
		return new long[] { ageBegin, ageEnd };
	}

	@Override
	public void configValue(int position, View convertView) {
		ViewHolder iHolder = (ViewHolder) convertView.getTag();
		Album temp = (Album) getItem(position);
		String url = temp.albumPicUrl1;
		// Both branches set visibility, so a row bound again for another album does not keep an
		// old new tag.
		if(temp.isNew == 1){
			iHolder.ItemNew.setVisibility(View.VISIBLE);
		}else{
			iHolder.ItemNew.setVisibility(View.GONE);
		}
		iHolder.ItemNumber.setText("共" + temp.storyCount + "个 ");
		
		KPLog.e("=====temp strDesc2 =" + temp.strDesc2);
		if(TextUtils.isEmpty(temp.strDesc2)){
			iHolder.ItemDes.setVisibility(View.GONE);
		}else{
			iHolder.ItemDes.setVisibility(View.VISIBLE);
			iHolder.ItemDes.setText(temp.strDesc2);
		}	
		
		// Debug builds add the album's update date to the title, formatted from its timestamp.
		if (AppSetting.IS_DEBUG) {
			iHolder.ItemText.setText(temp.strTitle + "("
					+ TimeUtil.getYearMonthDay(temp.timestamp) + "更新)");
		} else {
			iHolder.ItemText.setText(temp.strTitle);
		}
		String albumPicUrl2 = temp.albumPicUrl2;
		// With no second picture the first is reused, so the animated loader gets two equal URLs.
		if(TextUtils.isEmpty(albumPicUrl2))
			albumPicUrl2 = url;
		if (url!=null&&!url.equals("")) {
			ImageUtil.loadImageAnimation(iHolder.ItemIcon, url,albumPicUrl2, R.drawable.local_default_story_icon);
		}else if(TextUtils.isEmpty(temp.albumPicUrl)){
			iHolder.ItemIcon.setImageResource(R.drawable.local_default_story_icon);
		}else{
			ImageUtil.loadGifImage(iHolder.ItemIcon, temp.getAlbumLogoUrl(), R.drawable.local_default_story_icon);
			KPLog.e("专辑名称：" + temp.albumName + " 专辑图片：" + temp.getAlbumLogoUrl() + " 第二张大图：" + albumPicUrl2);
		}
		// The null check lets the row work in a layout without this icon; audio albums get one
		// drawable and all others get the other.
		if(iHolder.ItemPlayIcon != null) {
			if(temp.isAudio()) {
				iHolder.ItemPlayIcon.setImageResource(R.drawable.yinpin);
			} else {
				iHolder.ItemPlayIcon.setImageResource(R.drawable.shipin);
			}
		}
		if(temp.isMoney()) {
			iHolder.ItemCharge.setVisibility(View.VISIBLE);
		} else {
			iHolder.ItemCharge.setVisibility(View.GONE);
		}
	}
	
	private class ViewHolder {
		public GifImageView ItemIcon;
		public TextView ItemText;
		public TextView ItemDes;
		public TextView ItemNumber;
		public ImageView ItemPlayIcon;
		public ImageView ItemNew;
		public View ItemCharge; //收费item 标志
	}
}
