package com.telsarel.babyting.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsarel.babyting.database.entity.SearchKey;
import com.telsarel.babyting.database.sql.SearchKeySql;

/**
 * The saved search keys, newest first, one per row. Filtering with a text re-queries the keys
 * that contain it; an empty text lists them all again.
 */
public class SearchKeysAdapter extends AbsListViewCursorAdapter {

	private final LayoutInflater mInflater;

	public SearchKeysAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		mInflater = LayoutInflater.from(context);
		setFilterQueryProvider(constraint -> SearchKeySql.getInstance().getSearchKeyCursor(
				constraint == null ? null : constraint.toString()));
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		View view = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		ItemHolder holder = new ItemHolder();
		holder.KeyView = (TextView) view.findViewById(android.R.id.text1);
		view.setTag(holder);
		return view;
	}

	@Override
	protected Object parseData(View convertView, Cursor aDataSource) {
		SearchKey key = new SearchKey();
		key.SearchedKey = aDataSource.getString(aDataSource.getColumnIndex("SearchedKey"));
		return key;
	}

	@Override
	public void configValue(int position, Object dataObj, View convertView) {
		ItemHolder holder = (ItemHolder) convertView.getTag();
		holder.Data = (SearchKey) dataObj;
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
