/*
 * Adapts the relation list of one boutique column into album cells for a horizontal list. The
 * constructor and setData both adopt the column's mData list as the adapter's data, and setData
 * also redraws. createNewsConvertView looks each cell's views up once and keeps them in a
 * ViewHolder set as the view's tag. configValue reads that tag back and fills the cell from the
 * relation at that position.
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
 * The albums of one boutique column, in its horizontal list: icon with its caption (str3), name
 * (str1), description (str2) and the new tag for a non-zero status. The column's holder handles
 * the taps.
 */
public class BoutiqueChildAlbumAdapter extends AbsListViewAdapter {

	public BoutiqueChildAlbumAdapter(Activity activity, BoutiqueAdapter.BoutiqueItemData item) {
		// configValue casts every entry to BoutiqueItemRelation, so the column's list must hold
		// only relations.
		super(activity, (ArrayList) item.mData);
	}

	/**
	 * Shows the relations of this column instead.
	 */
	public void setData(BoutiqueAdapter.BoutiqueItemData item) {
		// The column's own list object becomes the data, so later changes to it show at the next
		// redraw.
		mDataList = (ArrayList) item.mData;
		notifyDataSetChanged();
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		// Inflated with no parent, so the root's layout parameters are not resolved against the
		// list here.
		View view = mActivity.getLayoutInflater().inflate(R.layout.home_child_album_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.mIcon = (ImageView) view.findViewById(R.id.icon);
		holder.mNew = view.findViewById(R.id.new_tag);
		holder.mIconDesc = (TextView) view.findViewById(R.id.icon_desc);
		holder.mTitle = (TextView) view.findViewById(R.id.text);
		holder.mDesc = (TextView) view.findViewById(R.id.desc);
		// The holder travels with the view, so a recycled cell is filled without looking its views
		// up again.
		view.setTag(holder);
		return view;
	}

	@Override
	public void configValue(int position, View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		BoutiqueItemRelation relation = (BoutiqueItemRelation) getItem(position);
		holder.mTitle.setText(relation.str1);
		// A null or empty description removes the line with GONE, and the layout closes the gap.
		if (relation.str2 != null && relation.str2.length() > 0) {
			holder.mDesc.setText(relation.str2);
			holder.mDesc.setVisibility(View.VISIBLE);
		} else {
			holder.mDesc.setVisibility(View.GONE);
		}
		if (relation.str3 != null && relation.str3.length() > 0) {
			holder.mIconDesc.setText(relation.str3);
			holder.mIconDesc.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the caption's space, so the cell's layout does not
			// shift when the caption is missing.
			holder.mIconDesc.setVisibility(View.INVISIBLE);
		}
		// Any non-zero status shows the tag, for example 2 as well as 1.
		holder.mNew.setVisibility(relation.status == 0 ? View.INVISIBLE : View.VISIBLE);
		// Without an icon URL the local default icon is set directly; with one,
		// home_common_default_icon is handed to the loader as its default picture.
		if (relation.iconUrl == null || relation.iconUrl.length() == 0) {
			holder.mIcon.setImageResource(R.drawable.local_default_story_icon);
		} else {
			ImageLoader.getInstance().displayImage(relation.iconUrl, holder.mIcon, R.drawable.home_common_default_icon);
		}
	}

	private static class ViewHolder {
		ImageView mIcon;
		View mNew;
		TextView mIconDesc;
		TextView mTitle;
		TextView mDesc;
	}
}
