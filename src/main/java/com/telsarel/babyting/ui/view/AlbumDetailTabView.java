/*
 * A row of equally weighted tab items inflated from item_tab_album_detail, each tagged with its
 * list index, with at most one item shown as selected. addTabItem appends items and selects the
 * first one added. setCurrentItem swaps text color and icon visibility between the old and the new
 * selection. A click selects the tapped item and then passes its index and label to an optional
 * OnTabClickListener.
 */
package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.utils.KPLog;

import java.util.ArrayList;

public class AlbumDetailTabView extends LinearLayout implements View.OnClickListener {
    private OnTabClickListener mOnTabClickListener;
    private ArrayList<View> mItemViewList=new ArrayList<>();
    /**
     * -1 means no selection; removeAllTabItem resets it so that the next first item added is
     * selected again.
     */
    private int mCurrentIndex=-1;
    private int mUnderlineColor=-2302756;
    public AlbumDetailTabView(Context context, AttributeSet atttrs) {
        super(context, atttrs);
    }

    public void addTabItem(String tabItemName){
       // 加载view
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_album_detail,null);
        TextView itemName= (TextView) view.findViewById(R.id.item_name);
        View itemIcon=view.findViewById(R.id.item_icon);
        itemIcon.setVisibility(GONE);
        // 赋值
        itemName.setText(tabItemName);
        //添加到父视图
        LinearLayout.LayoutParams lp=new LayoutParams(0, LayoutParams.MATCH_PARENT);
        // Zero width with weight 1 makes all items share the row equally.
        lp.weight=1.0f;
        addView(view,lp);
        //添加到View列表
        mItemViewList.add(view);
        //填充tag
        view.setTag(mItemViewList.indexOf(view));
        // The tag set just above equals the item's position because the view was just appended;
        // the first item added is selected at once.
        if (mItemViewList.size()==1){
            setCurrentItem(0);
        }
        view.setOnClickListener(this);
    }

    public void removeAllTabItem(){
        mCurrentIndex=-1;
        removeAllViews();
        mItemViewList.clear();
    }

    public void setOnTabClickListener(OnTabClickListener onClickListener){
        mOnTabClickListener=onClickListener;
    }
    /**
     * 禁止手动调用这个方法，除非你知道，你在干什么
     */
    public void setCurrentItemByName(String itemName){
        // Calls setCurrentItem for every match, so with duplicate labels the last match ends up
        // selected, and with no match the selection is unchanged.
        for (int i = 0; i < mItemViewList.size(); i++) {
            TextView textView= (TextView) mItemViewList.get(i).findViewById(R.id.item_name);
            if (textView.getText().toString().equals(itemName)){
                setCurrentItem(i);
            }
        }
    }

    /**
     * 禁止手动调用这个方法，除非你知道，你在干什么
     */
    public void setCurrentItem(int index){
        // Indexes at or above the item count are logged and ignored, and repeating the current
        // index does nothing.
        if (mItemViewList.size()<=index){
            KPLog.w("无效的index");
            return;
        }
        if (index==mCurrentIndex){
            return;
        }
        // Reverts the previous item to text_color_C and hides its icon before the new item is
        // highlighted.
        if (mCurrentIndex!=-1){
            View view=mItemViewList.get(mCurrentIndex);
            TextView itemName= (TextView) view.findViewById(R.id.item_name);
            View itemIcon=view.findViewById(R.id.item_icon);
            itemName.setTextColor(getContext().getResources().getColor(R.color.text_color_C));
            itemIcon.setVisibility(GONE);
        }

        View view=mItemViewList.get(index);
        TextView itemName= (TextView) view.findViewById(R.id.item_name);
        View itemIcon=view.findViewById(R.id.item_icon);
        itemIcon.setVisibility(VISIBLE);
        itemName.setTextColor(getContext().getResources().getColor(R.color.text_color_home_title));

        mCurrentIndex=index;
    }

    public int getTabItemCount(){
        return mItemViewList.size();
    }

    @Override
    public void onClick(View v) {
        // The tag comes from addTabItem; the selection changes before the listener runs, so the
        // listener sees the new state.
        int tag= (int) v.getTag();
        setCurrentItem(tag);
        // 回调(可为空)
        TextView itemName1= (TextView) v.findViewById(R.id.item_name);
        if (mOnTabClickListener!=null){
            mOnTabClickListener.onClick(tag,itemName1.getText().toString());
        }
    }
    public interface  OnTabClickListener{
        public void onClick(int index,String name);
    }
}
