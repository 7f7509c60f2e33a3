/*
 * Adapts one boutique column's relations into book cells for a horizontal list, in the same way as
 * the album cells. The column's mData becomes the data, createNewsConvertView keeps the looked-up
 * views in a ViewHolder tag, and configValue fills them from the relation at the position.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.BoutiqueItemRelation;
import com.telsarel.babyting.net.imageload.ImageLoader;

import java.util.ArrayList;

/**
 * The book albums of one boutique column, in its horizontal list: cover, name (str1) and
 * description (str2). The column's holder handles the taps.
 */
public class BoutiqueChildBookAdapter extends AbsListViewAdapter {

	public BoutiqueChildBookAdapter(Activity activity, BoutiqueAdapter.BoutiqueItemData item) {
		// Entries are cast to BoutiqueItemRelation in configValue, so the list must hold only
		// relations.
		super(activity, (ArrayList) item.mData);
	}

	/**
	 * Shows the relations of this column instead.
	 */
	public void setData(BoutiqueAdapter.BoutiqueItemData item) {
		mDataList = (ArrayList) item.mData;
		notifyDataSetChanged();
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		View view = mActivity.getLayoutInflater().inflate(R.layout.home_child_book_item, null);
		ViewHolder holder = new ViewHolder();
		holder.mIcon = (ImageView) view.findViewById(R.id.img_icon);
		holder.mTitle = (TextView) view.findViewById(R.id.title);
		holder.mDesc = (TextView) view.findViewById(R.id.desc);
		view.setTag(holder);
		return view;
	}

	@Override
	public void configValue(int position, View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		BoutiqueItemRelation relation = (BoutiqueItemRelation) getItem(position);
		holder.mTitle.setText(relation.str1);
		// Unlike the album cells, the description is set as it is and stays visible even when null
		// or empty.
		holder.mDesc.setText(relation.str2);
		// The URL is not checked here; the loader receives iconUrl as it is, with the local
		// default icon as its default picture.
		ImageLoader.getInstance().displayImage(relation.iconUrl, holder.mIcon, R.drawable.local_default_story_icon);
	}

	private static class ViewHolder {
		ImageView mIcon;
		TextView mTitle;
		TextView mDesc;
	}
}
