/*
 * Binds a list of HomeItemRelation entries to rows that show the entry's str1 text and an image
 * loaded from its iconUrl. createNewsConvertView inflates a row and stores its child views in a
 * ViewHolder set as the view's tag. configValue reads that tag back, so it must only be given
 * views built by createNewsConvertView. setData swaps the inherited mDataList and asks the list to
 * redraw.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.net.imageload.ImageLoader;

import java.util.ArrayList;

public class HomeChildHostAdapter extends AbsListViewAdapter{
	
	private LayoutInflater mInflater;
	
	public HomeChildHostAdapter(Activity aActivity, HomeAdapter.HomeItemData aData) {
		// The cast is unchecked, so a wrong element type in mData only fails later, as a
		// ClassCastException when configValue casts an element.
		super(aActivity, (ArrayList<HomeItemRelation>)aData.mData);
		mInflater = aActivity.getLayoutInflater(); 
	}

	@Override
	public View createNewsConvertView(int aPosition, ViewGroup aParent) {
		View iView = mInflater.inflate(R.layout.home_child_host_list_item, null);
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
		// Looking views up through the tag avoids a findViewById pass each time a recycled row is
		// rebound.
		ViewHolder iHolder = (ViewHolder)aConvertView.getTag();
		HomeItemRelation iCommon = (HomeItemRelation)mDataList.get(aPosition);
		iHolder.ItemText.setText(iCommon.str1);
		ImageLoader.getInstance().displayBackground(iCommon.iconUrl, iHolder.ItemIcon, R.drawable.ic_babyvoice100x100);
	}

	public void setData(HomeAdapter.HomeItemData aData){
		// The list is replaced by reference, and notifyDataSetChanged then rebinds the visible
		// rows against it.
		this.mDataList = (ArrayList<HomeItemRelation>)aData.mData;
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		public ImageView ItemIcon;
		public TextView ItemText;
		public TextView ItemDesc;
		public TextView ItemProgress;
	}

	
	
}
