/*
 * Shows HomeBlock entries as rows with a title and a background image. Each row's views are looked
 * up once in createNewsConvertView and cached in a ViewHolder tag, which configValue uses to
 * rebind recycled rows by position. setData replaces the shared list and triggers a redraw.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.HomeBlock;
import com.telsarel.babyting.net.imageload.ImageLoader;

import java.util.ArrayList;

public class HomeChildIPAdapter extends AbsListViewAdapter{
	
	private LayoutInflater mInflater;
	
	public HomeChildIPAdapter(Activity aActivity, HomeAdapter.HomeItemData aData) {
		// The element type is not checked here; a non-HomeBlock element throws when configValue
		// casts it.
		super(aActivity, (ArrayList<HomeBlock>)aData.mData);
		mInflater = aActivity.getLayoutInflater();
	}

	@Override
	public View createNewsConvertView(int aPosition, ViewGroup aParent) {
		View iView = mInflater.inflate(R.layout.home_child_ip_list_item, null);
		ViewHolder iHolder = new ViewHolder();
		iHolder.ItemIcon = (ImageView)iView.findViewById(R.id.icon);
		iHolder.ItemText = (TextView)iView.findViewById(R.id.text);
		iHolder.ItemBg = (ImageView)iView.findViewById(R.id.bg);
		iView.setTag(iHolder);
		return iView;
	}
	
	@Override
	public void configValue(int aPosition, View aConvertView) {
		ViewHolder iHolder = (ViewHolder)aConvertView.getTag();
		HomeBlock iCommon = (HomeBlock)mDataList.get(aPosition);
		iHolder.ItemText.setText(iCommon.title);
		// The block's iconUrl is loaded into the bg view, not into ItemIcon, with the album
		// default drawable id passed to the loader.
		ImageLoader.getInstance().displayImage(iCommon.iconUrl, iHolder.ItemBg, R.drawable.album_story_default_bg);
	}

	public void setData(HomeAdapter.HomeItemData aData){
		this.mDataList = (ArrayList<HomeBlock>)aData.mData;
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		public ImageView ItemIcon;
		public TextView ItemText;
		public ImageView ItemBg;
	}

}
