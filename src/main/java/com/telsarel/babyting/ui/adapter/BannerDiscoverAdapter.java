/*
 * Shows one picture per discover banner through the app's ImageLoader, using the same header item
 * layout as the plain banner rows. createNewsConvertView stores a ViewHolder as the row tag, and
 * configValue casts it back, so it must be given rows this adapter built. Here the progress bar is
 * shown while a picture loads, and the listener hides it again when the load either completes or
 * fails.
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
import com.telsarel.babyting.database.entity.BannerDiscover;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.UIImageLoadListener;

import java.util.ArrayList;

public class BannerDiscoverAdapter extends AbsListViewAdapter {
	
	public BannerDiscoverAdapter(Activity activity, ArrayList<BannerDiscover> aDataList) {
		super(activity, aDataList);
	}

	@Override
	public void configValue(int position, View convertView) {
		// Declared final so the anonymous listener below can still reach the holder when the load
		// finishes after configValue has returned.
		final ViewHolder iHolder = (ViewHolder) convertView.getTag();
		BannerDiscover bannerDiscover = (BannerDiscover) getItem(position);
		// A null entry is skipped, so the row's views keep whatever they held before.
		if (bannerDiscover != null) {
			iHolder.ItemProgressBar.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(bannerDiscover.bannerPicUrl, iHolder.ItemIcon, 0, new UIImageLoadListener() {

				@Override
				public void onImageLoadComplete(Bitmap bm) {
					iHolder.ItemProgressBar.setVisibility(View.GONE);
				}

				@Override
				public void onImageLoadFailed() {
					iHolder.ItemProgressBar.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		ViewHolder iHolder = new ViewHolder();
		View convertView = LayoutInflater.from(mActivity).inflate(R.layout.home_page_header_item, null);
		iHolder.ItemIcon = (ImageView) convertView.findViewById(R.id.banner_picture);
		iHolder.ItemProgressBar = (ProgressBar)convertView.findViewById(R.id.banner_progress);
		convertView.setVisibility(View.VISIBLE);
		convertView.setTag(iHolder);
		return convertView;
	}
	
	private class ViewHolder {
		public ImageView ItemIcon;
		public ProgressBar ItemProgressBar;
	}
	
}
