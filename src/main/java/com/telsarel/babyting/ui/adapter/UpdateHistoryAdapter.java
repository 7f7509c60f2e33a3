/*
 * Turns a list of update records into a sectioned list. resetDataSource flattens mDataList into
 * mUpdateHistoryList: a fixed header string, then the first record, then a date header string each
 * time the formatted date changes, each followed by its record. getCount, getItem and
 * getItemViewType all read the flattened list, so positions here are not mDataList indices.
 * createNewsConvertView builds either an inflated album row with a ViewHolder tag or a plain
 * header TextView. configValue then fills the row by the runtime type of the item.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.UpdateHistory;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

public class UpdateHistoryAdapter extends AbsListViewAdapter {
	/**
	 * Holds String header entries mixed with UpdateHistory entries. It is rebuilt from mDataList
	 * on construction and on every notifyDataSetChanged.
	 */
	private ArrayList mUpdateHistoryList;
	private Drawable mNewDrawable =null;
	private LayoutInflater mInflater;

	public UpdateHistoryAdapter(Activity activity,
			ArrayList<UpdateHistory> aDataList) {
		super(activity, aDataList);
		// Must exist before resetDataSource runs, since that method clears it first.
		mUpdateHistoryList = new ArrayList();
		mInflater = activity.getLayoutInflater();
		resetDataSource();
	}
	// 两种条目类型：日期标题和更新条目
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		// Only UpdateHistory entries are type 0; headers and out-of-range positions fall to type
		// 1. The two values must stay within the count of 2 given by getViewTypeCount.
		if(position > -1 && position < mUpdateHistoryList.size()){
			Object item = mUpdateHistoryList.get(position);
			if(item instanceof UpdateHistory){
				return 0;
			}
		}
		return 1;
	}

	@Override
	public void notifyDataSetChanged() {
		// Rebuilding before super means views asking for getCount after the notification already
		// see the new flattened list.
		resetDataSource();
		super.notifyDataSetChanged();
	}

	private void resetDataSource() {
		mUpdateHistoryList.clear();
		if (mDataList != null && mDataList.size() > 0) {
			String date = null;
			for (int i = 0; i < mDataList.size(); i++) {
				UpdateHistory history = (UpdateHistory) mDataList.get(i);
				// The first record gets the fixed label instead of its date, and date stays null.
				// So with dates A, A, B the list becomes label, h0, A, h1, B, h2.
				if (i == 0) {
					mUpdateHistoryList.add("最新上架");
				} else {
					String tempDate = TimeUtil
							.getYearMonthDayWithSec(history.timestamp);
					if (date == null || !tempDate.equals(date)) {
						mUpdateHistoryList.add(tempDate);
						date = tempDate;
					}
				}
				mUpdateHistoryList.add(history);
			}
		}
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup convertView) {
		// 根据类型来设置布局
		int itemType = getItemViewType(position);
		View view;
		if (itemType == 0) {
			UpdateHistoryAdapter.ViewHolder iHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_album, null);
			iHolder.ItemIcon = (ImageView) view
					.findViewById(R.id.item_icon);
			iHolder.ItemName = (TextView) view
					.findViewById(R.id.item_name);
			iHolder.ItemDes = (TextView) view.findViewById(R.id.item_desc);
			iHolder.ItemPrice = (TextView) view
					.findViewById(R.id.item_price);
			view.setTag(iHolder);
		} else {
			TextView textView = new TextView(mActivity);
			view = textView;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.5f);
			textView.setTextColor(0xFF000000);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(mActivity.getResources()
					.getDimensionPixelSize(R.dimen.px_20), 0, 0, 0);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, mActivity.getResources()
							.getDimensionPixelSize(R.dimen.px_40));
			textView.setBackgroundResource(R.color.bg_color_X);
			textView.setLayoutParams(lp);
		}
		return view;
	}

	@Override
	public void configValue(int position, View convertView) {
		// Header TextViews carry no tag, so iHolder is null for them; it is only dereferenced in
		// the UpdateHistory branch.
		UpdateHistoryAdapter.ViewHolder iHolder = (UpdateHistoryAdapter.ViewHolder) convertView.getTag();
		Object o = getItem(position);
		if (o instanceof String) {
			if (convertView instanceof TextView) {
				((TextView) convertView).setText((String) o);
			}
		} else if (o instanceof UpdateHistory) {
			UpdateHistory temp = (UpdateHistory) o;
			String url = temp.getAlbumLogoUrl();
			iHolder.ItemName.setText(temp.albumName);
			
			//最新的条目加标签
			if (position == 1) {
				// The tag drawable is loaded once and reused; setCompoundDrawables needs bounds
				// set, so they are taken from its intrinsic size.
				if (mNewDrawable == null) {
					mNewDrawable = mActivity.getResources().getDrawable(
							R.drawable.new_story_new_tag);
					mNewDrawable.setBounds(0, 0, mNewDrawable.getIntrinsicWidth(),
							mNewDrawable.getIntrinsicHeight());
				}
				iHolder.ItemName.setCompoundDrawables(mNewDrawable, null, null, null);
			} else {
				// Views are recycled, so the tag must be cleared explicitly or it would stay on
				// other rows.
				iHolder.ItemName.setCompoundDrawables(null, null, null,null);
			}
			
			StringBuilder sb = new StringBuilder();
			// For example, updateCount 3 on a paid audio record gives 更新3个 followed by /可试听.
			sb.append("更新").append(temp.updateCount).append("个");

			if (temp.isMoney()) {
				iHolder.ItemPrice.setVisibility(View.VISIBLE);
				iHolder.ItemPrice.setText(temp.albumPrice);
				if (temp.isAudio()) {
					sb.append("/可试听");
				} else {
					sb.append("/可试看");
				}
			} else {
				// Free records hide the price entirely, so a recycled paid row does not leave a
				// stale price.
				iHolder.ItemPrice.setVisibility(View.GONE);
			}
			iHolder.ItemDes.setText(sb.toString());

			// A non-empty URL is loaded asynchronously with home_common_default_icon passed along.
			// Otherwise the local default icon is set directly so a recycled row doesn't keep an
			// old image.
			if (url != null && !url.equals("")) {
				ImageLoader.getInstance().displayImage(url,
						iHolder.ItemIcon, R.drawable.home_common_default_icon);
			}else{
				iHolder.ItemIcon.setImageResource(R.drawable.local_default_story_icon);
			}
		}

	}

	@Override
	public int getCount() {
		return mUpdateHistoryList!= null ? mUpdateHistoryList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mUpdateHistoryList!= null ? mUpdateHistoryList.get(position) : null;
	}


	private class ViewHolder {
		public ImageView ItemIcon;
		public TextView ItemName;
		public TextView ItemDes;
		public TextView ItemPrice;
	}

}
