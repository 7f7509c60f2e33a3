/*
 * Adapter for a list of Advertisement items, where each row shows the ad's picture and, if
 * present, its text. createNewsConvertView inflates the row and stores a PlayRecommendViewHolder
 * as its tag. The base adapter reads that tag to cancel image loads, and configValue reads it to
 * bind a position.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Advertisement;

import java.util.ArrayList;

public class PlayRecommendAdapter extends AbsListViewImageItemAdapter {

	public PlayRecommendAdapter(Activity activity, ArrayList data) {
		super(activity, data);

	}

	@Override
	public void configValue(int pos, View convertView) {
		PlayRecommendViewHolder holder = (PlayRecommendViewHolder) convertView.getTag();
		if (holder != null) {
			Advertisement c = (Advertisement) getItem(pos);
			if (c != null) {
				// With a null default, a reused row keeps its previous picture until the new
				// bitmap arrives.
				holder.loadImage(holder.imageView, c.picUrl, null);
				if (c.content != null && c.content.length() > 0) {
					holder.contentView.setVisibility(View.VISIBLE);
					holder.contentView.setText(c.content);
				}
				else {
					// INVISIBLE rather than GONE, so the text area keeps its space and every row
					// has the same layout.
					holder.contentView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		LayoutInflater inflater = mActivity.getLayoutInflater();
		// Inflating without a parent means the layout params of the item's root are not applied.
		View view = inflater.inflate(R.layout.activity_advertisement_item, null);

		PlayRecommendViewHolder holder = new PlayRecommendViewHolder(this);
		holder.imageView = (ImageView) view.findViewById(R.id.image);
		holder.contentView = (TextView) view.findViewById(R.id.content);
		view.setTag(holder);
		return view;
	}

	private static class PlayRecommendViewHolder extends ImageItemViewHolder {
		ImageView imageView;
		TextView contentView;

		PlayRecommendViewHolder(PlayRecommendAdapter adapter) {
			super(adapter);
		}
	}
}
