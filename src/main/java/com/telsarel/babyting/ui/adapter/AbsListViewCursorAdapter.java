/*
 * Cursor-backed list adapter that turns each cursor row into an object with parseData and hands it
 * to configValue with the row's position. newView builds rows through createNewsConvertView, and
 * bindView records every bound row in a set.
 */
package com.telsarel.babyting.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import java.util.HashSet;

public abstract class AbsListViewCursorAdapter extends CursorAdapter{

	private HashSet<View> mConvertViews = new HashSet<View>();
	
	 public AbsListViewCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	/**
	 * 配置convertView中的值
	 * @param position
	 * @param convertView
	 */
	public abstract void configValue(int position, Object dataObj, View convertView);

	/**
	 * 创建convertView
	 * @param position convertView对应的是那个实体数据
	 * @param parent
	 * @return
	 */
	public abstract View createNewsConvertView(int position, ViewGroup parent);
	 
	@Override
	public void bindView(View convertView, Context aContext, Cursor aDataSource) {
		if (convertView != null) {
			mConvertViews.add(convertView);
			Object dateObj = parseData(convertView, aDataSource);
			// A null parse result leaves the row showing its earlier values.
			if (dateObj != null) {
				configValue(aDataSource.getPosition(),dateObj, convertView);
			}
		}
		
	}

	/**
	 * 根据convertView解析出相应的数据
	 * @param aDataSource
	 * @return
	 */
	protected abstract Object parseData(View convertView, Cursor aDataSource);

	@Override
	public View newView(Context aContext, Cursor aDataSource, ViewGroup parent) {
		// The cursor is already moved to the row being created, so its position identifies the
		// item.
		return createNewsConvertView(aDataSource.getPosition(), parent);
	}



}
