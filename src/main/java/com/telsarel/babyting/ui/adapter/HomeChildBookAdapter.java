/*
 * Binds a section's HomeItemRelation rows to book items, showing title (str1), description (str2)
 * and an icon from iconUrl. A type given at construction picks between two layouts; both must
 * provide the rl, img_icon, title and desc views.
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

public class HomeChildBookAdapter extends AbsListViewAdapter {
    /**
     * Fixed at construction; 1 selects the book layout and any other value the album layout, for
     * every row of this adapter.
     */
    private int mType = 0;
    private LayoutInflater mInflater;
    private HomeAdapter.HomeItemData mItemData;

    public HomeChildBookAdapter(Activity aActivity, HomeAdapter.HomeItemData aItem, int aType) {
        super(aActivity, (ArrayList) aItem.mData);
        mInflater = aActivity.getLayoutInflater();
        mItemData = aItem;
        mType = aType;
    }

    @Override
    public View createNewsConvertView(int aPosition, ViewGroup aParent) {
        View iView;
        // The type is read when each view is created, so all rows share one layout and recycled
        // views always fit the holder.
        if (mType == 1) {
            iView = mInflater.inflate(R.layout.home_child_book_item, null);
        } else {
            iView = mInflater.inflate(R.layout.home_child_book_album_item, null);
        }
        ViewHolder iHolder = new ViewHolder();
        iHolder.mView = iView.findViewById(R.id.rl);
        iHolder.mIcon = (ImageView) iView.findViewById(R.id.img_icon);
        iHolder.mTitle = (TextView) iView.findViewById(R.id.title);
        iHolder.mDesc = (TextView) iView.findViewById(R.id.desc);
        iView.setTag(iHolder);
        return iView;
    }

    @Override
    public void configValue(int aPosition, View aConvertView) {
        HomeItemRelation iCommon = (HomeItemRelation) mDataList.get(aPosition);

        ViewHolder iHolder = (ViewHolder) aConvertView.getTag();
        iHolder.mTitle.setText(iCommon.str1);
        // A failed or empty load leaves the local default story icon.
        ImageLoader.getInstance().displayImage(iCommon.iconUrl, iHolder.mIcon,
                R.drawable.local_default_story_icon);
        iHolder.mDesc.setText(iCommon.str2);
    }

    /**
     * Swaps in the new section and its list, then redraws.
     */
    public void setData(HomeAdapter.HomeItemData aItem) {
        mDataList = (ArrayList) aItem.mData;
        mItemData = aItem;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public View mView;
        public ImageView mIcon;
        public HomeItemRelation mData;
        public TextView mTitle;
        public TextView mDesc;

        public int mPosition;
    }
}
