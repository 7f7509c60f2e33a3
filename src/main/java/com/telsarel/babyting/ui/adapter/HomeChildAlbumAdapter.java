/*
 * Binds a section's HomeItemRelation rows into album list items showing an icon, a title, a
 * description, an icon caption and a "new" marker. createNewsConvertView inflates a single layout
 * and caches its views in a ViewHolder. configValue fills those views and also stores on the
 * holder the row data, its position and the section's HomeItem, so code reading the tag knows
 * which row the view shows. setData replaces the list and the section together and refreshes.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.net.imageload.ImageLoader;

import java.util.ArrayList;

public class HomeChildAlbumAdapter extends AbsListViewAdapter {
    private LayoutInflater mInflater;
    private HomeAdapter.HomeItemData mItemData;

    public HomeChildAlbumAdapter(Activity activity, HomeAdapter.HomeItemData data) {
        super(activity, (ArrayList) data.mData);
        mInflater = activity.getLayoutInflater();
        mItemData = data;
    }

    @Override
    public View createNewsConvertView(int position, ViewGroup parent) {
        View iView = mInflater.inflate(R.layout.home_child_album_list_item, null);
        ViewHolder iHolder = new ViewHolder();
        iHolder.mView = iView.findViewById(R.id.rl);
        iHolder.mIcon = (ImageView) iView.findViewById(R.id.icon);
        iHolder.mNew = iView.findViewById(R.id.new_tag);
        iHolder.mIconDesc = (TextView) iView.findViewById(R.id.icon_desc);
        iHolder.mTitle = (TextView) iView.findViewById(R.id.text);
        iHolder.mDesc = (TextView) iView.findViewById(R.id.desc);
        iView.setTag(iHolder);
        return iView;
    }

    @Override
    public void configValue(int position, View convertView) {
        HomeItemRelation iCommon = (HomeItemRelation) mDataList.get(position);
        ViewHolder iHolder = (ViewHolder) convertView.getTag();
        // These are set on every bind because a reused view may now show a different row.
        iHolder.mHomeItem = mItemData.mItem;
        iHolder.mData = iCommon;
        iHolder.mPosition = position;
        iHolder.mTitle.setText(iCommon.str1);
        // An empty description is GONE and takes no space, while an empty caption below is
        // INVISIBLE and keeps its space in the layout.
        if (iCommon.str2 == null || iCommon.str2.length() <= 0) {
            iHolder.mDesc.setVisibility(View.GONE);
        } else {
            iHolder.mDesc.setText(iCommon.str2);
            iHolder.mDesc.setVisibility(View.VISIBLE);
        }
        if (iCommon.str3 != null && iCommon.str3.length() > 0) {
            iHolder.mIconDesc.setText(iCommon.str3);
            iHolder.mIconDesc.setVisibility(View.VISIBLE);
        } else {
            iHolder.mIconDesc.setVisibility(View.INVISIBLE);
        }
        // Only a status of exactly 0 hides the new tag; any other value, such as 1 or -1, shows
        // it.
        if (iCommon.status == 0) {
            iHolder.mNew.setVisibility(View.INVISIBLE);
        } else {
            iHolder.mNew.setVisibility(View.VISIBLE);
        }
        // A null or empty URL shows the local default icon; otherwise the loader shows a
        // placeholder until the image loads.
        if (iCommon.iconUrl == null || iCommon.iconUrl.length() == 0) {
            iHolder.mIcon.setImageResource(R.drawable.local_default_story_icon);
        } else {
            ImageLoader.getInstance().displayImage(iCommon.iconUrl, iHolder.mIcon, R.drawable.home_common_default_icon);
        }
    }

    public void setData(HomeAdapter.HomeItemData data) {
        mDataList = (ArrayList) data.mData;
        mItemData = data;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public View mView;
        public int mPosition;
        public HomeItem mHomeItem;
        public HomeItemRelation mData;
        public ImageView mIcon;
        public View mNew;
        public TextView mIconDesc;
        public TextView mTitle;
        public TextView mDesc;
    }
}
