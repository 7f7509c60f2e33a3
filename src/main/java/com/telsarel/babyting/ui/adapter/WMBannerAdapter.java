/*
 * Shows banner pictures. createNewsConvertView inflates home_page_header_item and tags it with a
 * holder for the picture and a progress bar. configValue looks up the banner, shows the progress
 * bar, and starts an image load whose listener hides the bar again on success or failure.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.WMBanner;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.UIImageLoadListener;

import java.util.ArrayList;

public class WMBannerAdapter extends AbsListViewAdapter {

	public WMBannerAdapter(Activity activity, ArrayList<WMBanner> aDataList) {
		super(activity, aDataList);
	}

	@Override
	public void configValue(int position, View convertView) {
		ViewHolder iHolder = (ViewHolder) convertView.getTag();
		WMBanner iBanner = (WMBanner) getItem(position);
		if (iBanner != null) {
			// With no picture URL nothing is touched, so the view keeps its current image and
			// progress bar state.
			if (iBanner.picUrl != null && iBanner.picUrl.length() > 0) {
				iHolder.ItemProgressBar.setVisibility(View.VISIBLE);
				// A placeholder of 0 is passed. The anonymous listener captures iHolder, so the
				// bar hidden is the one of the view bound at the time the load started.
				ImageLoader.getInstance().displayImage(iBanner.getPicUrl(), iHolder.ItemIcon, 0, new UIImageLoadListener() {
					@Override
					public void onImageLoadComplete(Bitmap bitmap) {
						iHolder.ItemProgressBar.setVisibility(View.GONE);
					}
					
					@Override
					public void onImageLoadFailed() {
						iHolder.ItemProgressBar.setVisibility(View.GONE);
					}
				});
			}
		}
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup convertView) {
		ViewHolder iHolder = new ViewHolder();
		View iBannerView = LayoutInflater.from(mActivity).inflate(R.layout.home_page_header_item, null);
		iHolder.ItemIcon =  (ImageView) iBannerView.findViewById(R.id.banner_picture);
		iHolder.ItemProgressBar =  (ProgressBar) iBannerView.findViewById(R.id.banner_progress);
		// Made visible explicitly regardless of the layout's own visibility setting.
		iBannerView.setVisibility(View.VISIBLE);
		iBannerView.setTag(iHolder);
		return iBannerView;

	}

	private class ViewHolder {
		public ImageView ItemIcon;
		public ProgressBar ItemProgressBar;
	}

}
