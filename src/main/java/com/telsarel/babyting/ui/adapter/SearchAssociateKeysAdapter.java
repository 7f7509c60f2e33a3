package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsarel.babyting.database.entity.SearchKey;

import java.util.ArrayList;

/**
 * The keys the server suggests for the text being typed, one per row.
 */
public class SearchAssociateKeysAdapter extends AbsListViewAdapter {

	public SearchAssociateKeysAdapter(Activity activity, ArrayList<String> keys) {
		super(activity, keys);
	}

	/**
	 * Shows these keys instead of the current ones; null empties the list.
	 */
	public void updateDataList(ArrayList<String> keys) {
		mDataList = keys;
		notifyDataSetChanged();
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		View view = mActivity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		ItemHolder holder = new ItemHolder();
		holder.KeyView = (TextView) view.findViewById(android.R.id.text1);
		view.setTag(holder);
		return view;
	}

	@Override
	public void configValue(int position, View convertView) {
		ItemHolder holder = (ItemHolder) convertView.getTag();
		holder.Data = new SearchKey();
		holder.Data.SearchedKey = (String) getItem(position);
		holder.KeyView.setText(holder.Data.SearchedKey);
	}

	/**
	 * The row's tag; a tap on the row reads the key from Data.
	 */
	public static class ItemHolder {
		public SearchKey Data;
		TextView KeyView;
	}
}
