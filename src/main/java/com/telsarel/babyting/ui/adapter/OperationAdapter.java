/*
 * Shows OperationTrumpet entries, each row with a date range, title, description, optional hot
 * marker and image. createNewsConvertView inflates the row and tags it with an ItemHolder, and
 * configValue fills it from getItem.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.OperationTrumpet;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

public class OperationAdapter extends AbsListViewAdapter {

	public OperationAdapter(Activity activity,
			ArrayList<OperationTrumpet> aDataList) {
		super(activity, aDataList);

	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		ItemHolder iHolder = new ItemHolder();
		// Inflated with a null root, so no parent is used to build the row's layout params.
		View convertView = mActivity.getLayoutInflater().inflate(R.layout.operation_list_item, null);
		iHolder.publishTime = (TextView) convertView.findViewById(R.id.operation_time);
		iHolder.contentTitle = (TextView) convertView.findViewById(R.id.content_title);
		iHolder.contentIcon = (ImageView) convertView.findViewById(R.id.content_image);
		iHolder.contentDesc = (TextView) convertView.findViewById(R.id.content_desc);
		iHolder.hotIcon = (ImageView) convertView.findViewById(R.id.hot_icon);
		convertView.setTag(iHolder);
		return convertView;
	}

	@Override
	public void configValue(int position, View convertView) {
		ItemHolder iHolder = (ItemHolder) convertView.getTag();
		OperationTrumpet operation = (OperationTrumpet) getItem(position);
		// Both ends go through TimeUtil.getMonthDayWithSec and are joined with a hyphen into one
		// start-end range.
		iHolder.publishTime.setText(TimeUtil
				.getMonthDayWithSec(operation.startTime)
				+ "-"
				+ TimeUtil.getMonthDayWithSec(operation.endTime));
		iHolder.contentTitle.setText(operation.activityName);
		iHolder.contentDesc.setText(operation.activtiyDesc);
		// Only hot equal to 1 shows the marker; both states are set because rows are recycled.
		if (operation.hot == 1) {
			iHolder.hotIcon.setVisibility(View.VISIBLE);
		} else {
			iHolder.hotIcon.setVisibility(View.GONE);
		}
		
		// Loads the image through ImageLoader, with game_default_bg as the placeholder.
		ImageLoader.getInstance().displayImage(operation.img, iHolder.contentIcon, R.drawable.game_default_bg);

		
	}
	
	private class ItemHolder {
		public TextView publishTime;
		public TextView contentTitle;
		public TextView contentDesc;
		public ImageView contentIcon;
		public ImageView hotIcon;
	}
	
}
