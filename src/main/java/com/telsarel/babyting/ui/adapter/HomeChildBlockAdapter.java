/*
 * Binds HomeBlock items to tiles in one of two styles. A block with a color gets a rounded,
 * outlined background in that color plus its title and icon. A block without a color shows only
 * its iconUrl image as the whole background.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.HomeBlock;
import com.telsarel.babyting.net.imageload.ImageLoader;

import java.util.ArrayList;

public class HomeChildBlockAdapter extends AbsListViewAdapter {

	private LayoutInflater mInflater;

	public HomeChildBlockAdapter(Activity it, HomeAdapter.HomeItemData aItem) {
		super(it, (ArrayList) aItem.mData);
		mInflater = it.getLayoutInflater();
	}

	@Override
	public View createNewsConvertView(final int position,
			final ViewGroup parent) {
		// Layout must provide icon, text and bg views, which the holder caches through the tag.
		View v = mInflater.inflate(R.layout.home_block_item, null);
		ViewHolder vh = new ViewHolder();
		vh.ItemIcon = (ImageView) v.findViewById(R.id.icon);
		vh.ItemText = (TextView) v.findViewById(R.id.text);
		vh.ItemBg = (ImageView) v.findViewById(R.id.bg);
		v.setTag(vh);
		return v;
	}

	@Override
	public void configValue(final int position, final View view) {
		ViewHolder vh = (ViewHolder) view.getTag();
		HomeBlock item = (HomeBlock) mDataList.get(position);
		// A null or empty color chooses the image-only style below.
		if (item.color != null && item.color.length() > 0) {
			try {
				// The "#" prefix is written back to the item, so later binds of the same data find
				// it already there.
				if (!item.color.startsWith("#")) {
					item.color = "#" + item.color;
				}
				// The 12dp radius is scaled by screen density, e.g. density 2 gives 24px on all
				// four corners, with one x/y pair per corner.
				float cornerRadius = 12 * mActivity.getResources()
						.getDisplayMetrics().density;
				int bgcolor = Color.parseColor(item.color);
				GradientDrawable list1Bg = new GradientDrawable();
				list1Bg.setColor(bgcolor);
				list1Bg.setCornerRadii(new float[] { cornerRadius,
						cornerRadius, cornerRadius, cornerRadius,
						cornerRadius, cornerRadius, cornerRadius, cornerRadius });
				// Stroke width is density plus 1, in pixels: 3px at density 2.
				list1Bg.setStroke(
						(int) mActivity.getResources().getDisplayMetrics().density + 1,
						Color.parseColor("#cccccc"));
				vh.ItemBg.setImageDrawable(list1Bg);
			} catch (Exception e) {
				float cornerRadius = 12 * mActivity.getResources()
						.getDisplayMetrics().density;
				int bgcolor = mActivity.getResources().getColor(
						R.color.home_block_default_bg);
				GradientDrawable list1Bg = new GradientDrawable();
				list1Bg.setColor(bgcolor);
				list1Bg.setCornerRadii(new float[] { cornerRadius,
						cornerRadius, cornerRadius, cornerRadius,
						cornerRadius, cornerRadius, cornerRadius, cornerRadius });
				list1Bg.setStroke(2, Color.parseColor("#cccccc"));
				vh.ItemBg.setImageDrawable(list1Bg);
			}
			vh.ItemText.setVisibility(View.VISIBLE);
			vh.ItemIcon.setVisibility(View.VISIBLE);
			vh.ItemText.setText(item.title);
			// Placeholder 0 is passed, so no local drawable is shown while the icon loads.
			ImageLoader.getInstance().displayImage(item.iconUrl, vh.ItemIcon, 0);
		} else {
			// Image-only style hides text and icon and loads the URL into the background, using
			// the album default as placeholder.
			vh.ItemText.setVisibility(View.GONE);
			vh.ItemIcon.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(item.iconUrl, vh.ItemBg,
					R.drawable.album_story_default_bg);
		}
	}

	public void setData(HomeAdapter.HomeItemData aItem) {
		mDataList = (ArrayList) aItem.mData;
		notifyDataSetChanged();
	}

	class ViewHolder {
		public ImageView ItemIcon;
		public TextView ItemText;
		public ImageView ItemBg;
	}
}
