/*
 * Binds a section's HomeItemRelation rows to host list items with title, host name, price,
 * relative update time, description and an icon. Fields are read from the str1 to str5 slots, the
 * icon URL among them, plus uStamp for the update time.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HomeChildBigShotRadioHostAdapter extends AbsListViewAdapter {
    private LayoutInflater mInflater;
    
	public HomeChildBigShotRadioHostAdapter(Activity aActivity, HomeAdapter.HomeItemData aItem) {
        super(aActivity, (ArrayList)aItem.mData);
        mInflater = aActivity.getLayoutInflater();
    }

    @Override
    public View createNewsConvertView(int aPosition, ViewGroup aParent) {
        View iView = mInflater.inflate(R.layout.home_child_bigshot_list_item, null);
        ViewHolder iHolder = new ViewHolder();

        // Ids differ from the other home layouts (img_icon, text_title, and so on), so they must
        // match home_child_bigshot_list_item.
        iHolder.mIcon = (ImageView) iView.findViewById(R.id.img_icon);
        iHolder.mTitle = (TextView) iView.findViewById(R.id.text_title);
        iHolder.mDesc = (TextView) iView.findViewById(R.id.text_des);
        iHolder.mUpdate = (TextView) iView.findViewById(R.id.text_update);
        iHolder.mPrice = (TextView) iView.findViewById(R.id.text_price);
        iHolder.mCompere = (TextView) iView.findViewById(R.id.text_compere);
        
        iView.setTag(iHolder);
        return iView;
    }

    @Override
    public void configValue(int aPosition, View aConvertView) {
        HomeItemRelation iCommon = (HomeItemRelation) mDataList.get(aPosition);
        ViewHolder iHolder = (ViewHolder) aConvertView.getTag();
        
        iHolder.mTitle.setText(iCommon.str1);
        iHolder.mCompere.setText(iCommon.str2);

        //价格单位为分，除以100后按元显示
        iHolder.mPrice.setText("¥"+(Integer.parseInt(iCommon.str4)/100f));
        
        // uStamp is passed as seconds since the epoch.
        iHolder.mUpdate.setText(getSinceTimeString(iCommon.uStamp));
        iHolder.mDesc.setText(iCommon.str5);
        // The icon URL comes from str3, not iconUrl.
        ImageLoader.getInstance().displayImage(iCommon.str3, iHolder.mIcon, R.drawable.home_common_default_icon);
    }

    public void setData(HomeAdapter.HomeItemData aItem) {
        mDataList = (ArrayList)aItem.mData;
        notifyDataSetChanged();
    }
    
    /**
     * Converts the seconds timestamp to milliseconds and takes the age in whole seconds, e.g. 7200
     * seconds gives 2 hours. Under a minute reads as just now, and so does a future timestamp,
     * whose negative age falls into the first branch. Under an hour gives minutes, under a day
     * gives hours, and under 30 days gives days. Older ages show the date as yyyy-MM-dd in the
     * default time zone, and the update suffix is always appended.
     */
    public String getSinceTimeString(long updateTime) {
        String showUpdateTime = "";
        Date startDate = new Date(updateTime * 1000);
        Date date = new Date();
        long time = (date.getTime() - startDate.getTime()) / 1000;

        if (time < 60) {
            showUpdateTime = "刚刚";
        } else if (time < 60 * 60) {
            showUpdateTime = (time / 60) + "分钟前";
        } else if (time < 60 * 60 * 24) {
            showUpdateTime = (time / 60 / 60) + "小时前";
        } else if (time < 60 * 60 * 24 * 30) {
            showUpdateTime = (time / 24 / 60 / 60) + "天前";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            showUpdateTime = sdf.format(startDate);
        }

        return showUpdateTime + " 更新";
    }

    class ViewHolder {
        public ImageView mIcon;
        public TextView mTitle;
        public TextView mCompere;
        public TextView mUpdate;
        public TextView mPrice;
        public TextView mDesc;
    }
    
}
