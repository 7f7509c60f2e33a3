/*
 * Shows one picture per banner, in rows inflated from the home page header item layout.
 * createNewsConvertView builds the row and stores a ViewHolder as its tag, and configValue casts
 * that tag back, so configValue only works on rows this adapter built. A banner with no second
 * picture URL has its first URL loaded through the GIF loader; otherwise both URLs go to the
 * animated loader, with the banner background drawable as the placeholder.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Banner;
import com.telsarel.babyting.utils.ImageUtil;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class BannerAdapter extends AbsListViewAdapter {
	
	public BannerAdapter(Activity activity, ArrayList<Banner> aDataList) {
		super(activity, aDataList);
	}

	@Override
	public void configValue(int position, View convertView) {
		ViewHolder iHolder = (ViewHolder) convertView.getTag();
		Banner banner = (Banner) getItem(position);
		if (banner != null) {
			// The progress bar is hidden before loading starts, and nothing in this adapter shows
			// it again.
			iHolder.ItemProgressBar.setVisibility(View.GONE);
			if(TextUtils.isEmpty(banner.bannerPicUrl2))
				ImageUtil.loadGifImage(iHolder.ItemIcon, banner.bannerPicUrl, R.drawable.banner_bg);
			else ImageUtil.loadImageAnimation(iHolder.ItemIcon, banner.bannerPicUrl, banner.bannerPicUrl2, R.drawable.banner_bg);
		}
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		ViewHolder iHolder = new ViewHolder();
		View convertView = LayoutInflater.from(mActivity).inflate(R.layout.home_page_header_item, null);
		iHolder.ItemIcon = (GifImageView) convertView.findViewById(R.id.banner_picture);
		iHolder.ItemProgressBar = (ProgressBar)convertView.findViewById(R.id.banner_progress);
		convertView.setVisibility(View.VISIBLE);
		convertView.setTag(iHolder);
		return convertView;
	}
	
	private class ViewHolder {
		public GifImageView ItemIcon;
		public ProgressBar ItemProgressBar;
	}
	
}
