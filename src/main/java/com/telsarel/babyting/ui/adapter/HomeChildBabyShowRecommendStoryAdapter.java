/*
 * Binds a section's HomeItemRelation rows to baby show list items: an icon loaded from iconUrl, a
 * title from str1 and a description from str2.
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

public class HomeChildBabyShowRecommendStoryAdapter extends AbsListViewAdapter {
    private LayoutInflater mInflater;

    public HomeChildBabyShowRecommendStoryAdapter(Activity aActivity, HomeAdapter.HomeItemData aItem) {
        super(aActivity, (ArrayList) aItem.mData);
        mInflater = aActivity.getLayoutInflater();
    }

    @Override
    public View createNewsConvertView(int aPosition, ViewGroup aParent) {
        View iView = mInflater.inflate(R.layout.home_child_babyshow_list_item, null);
        ViewHolder iHolder = new ViewHolder();

        // Views are looked up once here and reached later through the tag, so configValue does no
        // lookups.
        iHolder.mIcon = (ImageView) iView.findViewById(R.id.icon);
        iHolder.mTitle = (TextView) iView.findViewById(R.id.text);
        iHolder.mDesc = (TextView) iView.findViewById(R.id.text_desc);

        iView.setTag(iHolder);
        return iView;
    }

    @Override
    public void configValue(int aPosition, View aConvertView) {
        HomeItemRelation iCommon = (HomeItemRelation) mDataList.get(aPosition);
        ViewHolder iHolder = (ViewHolder) aConvertView.getTag();
        // The URL goes to the loader even when empty, and the home placeholder covers it until an
        // image arrives.
        ImageLoader.getInstance().displayImage(iCommon.iconUrl, iHolder.mIcon,
                R.drawable.home_common_default_icon);

        iHolder.mTitle.setText(iCommon.str1);
        iHolder.mDesc.setText(iCommon.str2);

    }

    /**
     * Replaces the backing list with the section's data and redraws all rows.
     */
    public void setData(HomeAdapter.HomeItemData aItem) {
        mDataList = (ArrayList) aItem.mData;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public ImageView mIcon;
        public TextView mTitle;
        public TextView mDesc;
    }
}
