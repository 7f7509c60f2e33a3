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
 * The sub-columns of one boutique column, in its horizontal list: a picture tile (iconUrl) with
 * the sub-column's name (str1). The column's holder opens the tapped sub-column.
 */
public class BoutiqueChildDivisionAdapter extends AbsListViewAdapter {

	public BoutiqueChildDivisionAdapter(Activity activity, BoutiqueAdapter.BoutiqueItemData item) {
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
		View view = mActivity.getLayoutInflater().inflate(R.layout.home_child_ip_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.ItemText = (TextView) view.findViewById(R.id.text);
		holder.ItemBg = (ImageView) view.findViewById(R.id.bg);
		view.setTag(holder);
		return view;
	}

	@Override
	public void configValue(int position, View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		BoutiqueItemRelation relation = (BoutiqueItemRelation) getItem(position);
		holder.ItemText.setText(relation.str1);
		ImageLoader.getInstance().displayImage(relation.iconUrl, holder.ItemBg, R.drawable.album_story_default_bg);
	}

	private static class ViewHolder {
		TextView ItemText;
		ImageView ItemBg;
	}
}
