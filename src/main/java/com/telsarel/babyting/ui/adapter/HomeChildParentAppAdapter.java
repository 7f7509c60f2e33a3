/*
 * Lists HomeApp entries with a title, an optional description, an icon and a download progress
 * badge. configValue binds the text and icon, then builds an ApkManager.ApkInfo from the item and
 * asks the ApkDownloadLimiter singleton for an existing download task for it. Only a waiting or
 * running task produces a percentage. Rows come from createNewsConvertView with a ViewHolder tag,
 * and setData replaces the list and redraws.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.HomeApp;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadLimiter;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadTask;
import com.telsarel.babyting.net.apkdownloader.ApkManager;
import com.telsarel.babyting.net.imageload.ImageLoader;

import java.util.ArrayList;

public class HomeChildParentAppAdapter extends AbsListViewAdapter{
	
	private LayoutInflater mInflater;
	
	public HomeChildParentAppAdapter(Activity aActivity, HomeAdapter.HomeItemData aData) {
		super(aActivity, (ArrayList<HomeApp>)aData.mData);
		mInflater = aActivity.getLayoutInflater();
	}

	@Override
	public View createNewsConvertView(int aPosition, ViewGroup aParent) {
		View iView = mInflater.inflate(R.layout.home_child_parent_app_list_item, null);
		ViewHolder iHolder = new ViewHolder();
		iHolder.ItemIcon = (ImageView)iView.findViewById(R.id.icon);
		iHolder.ItemText = (TextView)iView.findViewById(R.id.text);
		iHolder.ItemDesc = (TextView)iView.findViewById(R.id.desc);
		iHolder.ItemProgress = (TextView)iView.findViewById(R.id.progress);
		iView.setTag(iHolder);
		return iView;
	}
	
	@Override
	public void configValue(int aPosition, View aConvertView) {
		ViewHolder iHolder = (ViewHolder)aConvertView.getTag();
		HomeApp iCommon = (HomeApp)mDataList.get(aPosition);
		iHolder.ItemText.setText(iCommon.title);
		// A null or empty description collapses the view with GONE, so the row keeps no blank
		// space for it.
		if (iCommon.desc != null && iCommon.desc.length() > 0) {
			iHolder.ItemDesc.setVisibility(View.VISIBLE);
			iHolder.ItemDesc.setText(iCommon.desc);
		}else {
			iHolder.ItemDesc.setVisibility(View.GONE);
		}
		// When the item has no URL, the bundled story icon is set directly instead of going
		// through the loader.
		if (iCommon.iconUrl != null && iCommon.iconUrl.length() != 0) {
			ImageLoader.getInstance().displayImage(iCommon.iconUrl, iHolder.ItemIcon, R.drawable.home_common_default_icon);
		}else {
			iHolder.ItemIcon.setImageResource(R.drawable.local_default_story_icon);
		}
		// A new ApkInfo is built on every bind and only serves as the key passed to getTask.
		ApkManager.ApkInfo aInfo = new ApkManager.ApkInfo();
		aInfo.mPackageName = iCommon.packageName;
		aInfo.mAppName = iCommon.title;
		try {
			// A null or non-numeric version throws, and the exception is swallowed, so this code
			// leaves mVersionCode unassigned.
			aInfo.mVersionCode = Integer.parseInt(iCommon.version);
		} catch (Exception e) {
		}
		aInfo.mDownloadUrl = iCommon.downloadUrl;
		aInfo.mFileName = iCommon.packageName;
		ApkDownloadTask aTask = ApkDownloadLimiter.getInstance().getTask(aInfo);
		if(aTask != null){
			// 1: downloading, 0: waiting
			if(aTask.getDownloadState() == 1 || aTask.getDownloadState() == 0){
				// The percent is treated as a fraction and truncated after scaling: 0.456 becomes
				// 45.6, then 45, and the badge reads " 45%".
				int aProgress = (int)(aTask.getDownloadPercent() * 100.0F);
				iHolder.ItemProgress.setText(" " + aProgress +"%");
				iHolder.ItemProgress.setBackgroundResource(R.drawable.homepage_app_item_downloading_cover);
			}else {
				// Clearing the text here and when no task exists keeps recycled rows from showing
				// a previous app's percentage.
				iHolder.ItemProgress.setText("");
			}
		}else {
			iHolder.ItemProgress.setText("");
		}
	}

	public void setData(HomeAdapter.HomeItemData aData){
		this.mDataList = (ArrayList<HomeApp>)aData.mData;
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		public ImageView ItemIcon;
		public TextView ItemText;
		public TextView ItemDesc;
		public TextView ItemProgress;
	}

}
