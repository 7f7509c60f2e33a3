/*
 * Binds HomeBlock items to cycle block list items showing the block title and its icon. A block
 * with no icon URL gets the local default story icon instead of a download.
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

public class HomeChildCycleBlockAdapter extends AbsListViewAdapter {

    private LayoutInflater mInflater;
    
	public HomeChildCycleBlockAdapter(Activity it, HomeAdapter.HomeItemData aItem) {
        super(it, (ArrayList)aItem.mData);
        mInflater = it.getLayoutInflater();
    }

    @Override
    public View createNewsConvertView(final int position, final ViewGroup parent) {
        // The holder cached in the tag lets configValue reuse these views without lookups.
        View v = mInflater.inflate(R.layout.home_child_cycleblock_list_item, null);
        ViewHolder vh = new ViewHolder();
        vh.ItemIcon = (ImageView) v.findViewById(R.id.icon);
        vh.ItemText = (TextView) v.findViewById(R.id.text);
        v.setTag(vh);
        return v;
    }

    @Override
    public void configValue(final int position, final View view) {
        ViewHolder vh = (ViewHolder) view.getTag();
        HomeBlock iCommon = (HomeBlock) mDataList.get(position);
        vh.ItemText.setText(iCommon.title);
        // Loading uses the home placeholder; only a null or empty URL falls back to the local icon
        // directly.
        if (iCommon.iconUrl != null && iCommon.iconUrl.length() != 0) {
        	ImageLoader.getInstance().displayImage(iCommon.iconUrl, vh.ItemIcon, R.drawable.home_common_default_icon);
        } else {
            vh.ItemIcon.setImageResource(R.drawable.local_default_story_icon);
        }
    }

    /**
     * Replaces the list with the section's data and refreshes every row.
     */
    public void setData(HomeAdapter.HomeItemData aItem) {
        mDataList =  (ArrayList)aItem.mData;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public ImageView ItemIcon;
        public TextView ItemText;
    }
}
