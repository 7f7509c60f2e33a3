/*
 * Renders hot-sale HomeItemRelation entries as rows with an icon, a title from str1 and a
 * description from str3. createNewsConvertView inflates a row and tags it with a ViewHolder, and
 * configValue fetches the item at the position and binds it through that tag. setData replaces
 * both the shared list and the stored HomeItemData, so both come from the same source.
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

public class HomeChildMallHotSaleAdapter extends AbsListViewAdapter{
	
	private LayoutInflater mInflater;
	private HomeAdapter.HomeItemData mItemData;
	
	public HomeChildMallHotSaleAdapter(Activity aActivity, HomeAdapter.HomeItemData aData) {
		// The unchecked cast means elements of another type only fail in configValue's cast.
		super(aActivity, (ArrayList<HomeItemRelation>)aData.mData);
		mInflater = aActivity.getLayoutInflater();
		this.mItemData = aData;
	}
	
	@Override
	public View createNewsConvertView(int aPosition, ViewGroup aParent) {
		
		View iView = mInflater.inflate(R.layout.home_child_mall_hot_list_item, null);
		ViewHolder iHolder = new ViewHolder();
		iHolder.mView = iView.findViewById(R.id.rl);
		iHolder.mIcon = (ImageView)iView.findViewById(R.id.icon);
		iHolder.mTitle = (TextView)iView.findViewById(R.id.text);
		iHolder.mDesc = (TextView)iView.findViewById(R.id.desc);
		iView.setTag(iHolder);
		return iView;
	}
	
	@Override
	public void configValue(int aPosition, View aConvertView) {
		HomeItemRelation iCommon = (HomeItemRelation)mDataList.get(aPosition);
		ViewHolder iHolder = (ViewHolder)aConvertView.getTag();
		// Each bind requests the image again for the recycled ImageView, so the row asks for this
		// item's icon rather than keeping the previous occupant's.
		ImageLoader.getInstance().displayImage(iCommon.iconUrl, iHolder.mIcon, R.drawable.home_common_default_icon);
		iHolder.mTitle.setText(iCommon.str1);
		iHolder.mDesc.setText(iCommon.str3);
	}

	public void setData(HomeAdapter.HomeItemData aData){
		this.mDataList = (ArrayList<HomeItemRelation>)aData.mData;
		this.mItemData = aData;
		// Without this call the list would keep drawing from whatever it last bound until
		// something else forced a refresh.
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		public int mPosition;
		public HomeItemRelation mData;
		public ImageView mIcon;
		public TextView mTitle;
		public TextView mDesc;
		public View mView;
	}

}
