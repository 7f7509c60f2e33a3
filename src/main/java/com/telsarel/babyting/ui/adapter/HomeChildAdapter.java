/*
 * Backs the list of one home section. The section's type code, HomeItemData.mType, chooses the row
 * layout and binding for all rows, not per row. createNewsConvertView inflates one of three
 * layouts by that code and caches the icon, text and background views in a ViewHolder tag.
 * configValue casts each row of mDataList to HomeItemRelation, HomeBlock or Story, as the code
 * requires, and binds text, colour and images through ImageLoader. setData swaps both the list and
 * the section data and refreshes.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.HomeBlock;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.imageload.ImageLoader;

import java.util.ArrayList;

public class HomeChildAdapter extends AbsListViewAdapter {
    private LayoutInflater mInflater;

    // 首页子页面
    private static final int VIEW_TYPE_AUDIO_STORY = 0;
    private static final int VIEW_TYPE_VIDEO_STORY = 1;
    private static final int VIEW_TYPE_ALBUM = 2;
    private static final int VIEW_TYPE_APP = 3;
    private static final int VIEW_TYPE_TITLE = 4;
    private static final int VIEW_TYPE_DIVIDER = 5;
    private static final int VIEW_TYPE_HOST = 6;
    private static final int VIEW_TYPE_ATTENTION_HOST = 7;
    private static final int VIEW_TYPE_MORE = 8;
    private static final int VIEW_TYPE_BLOCK_1 = 9;
    private static final int VIEW_TYPE_BLOCK_2 = 10;
    private static final int VIEW_TYPE_BLOCK_SMALL = 11;
    private static final int VIEW_TYPE_CYCLE_BLOCK = 12;
    private static final int VIEW_TYPE_PARENT_APP = 13;
    private static final int VIEW_TYPE_BABY_ACTIVITY = 14;
    private static final int VIEW_TYPE_MIX_STORY = 15;
    /**
     * Supplies the type code for every row. Codes 0, 2, 6, 9, 10 and 15 have binding branches;
     * other codes get the generic layout and are left unfilled by configValue.
     */
    private HomeAdapter.HomeItemData mItemData;

    public HomeChildAdapter(Activity activity, HomeAdapter.HomeItemData data) {
        // The base class gets the section's list object; setData later reassigns mDataList
        // directly.
        super(activity, (ArrayList) data.mData);
        mInflater = activity.getLayoutInflater();
        mItemData = data;
    }

    @Override
    public View createNewsConvertView(int position, ViewGroup parent) {
        View view;
        if (mItemData.mType == VIEW_TYPE_HOST) {
            view = mInflater.inflate(R.layout.home_child_host_list_item, null);
        } else if (mItemData.mType == VIEW_TYPE_BLOCK_1 || mItemData.mType == VIEW_TYPE_BLOCK_2) {
            view = mInflater.inflate(R.layout.home_block_item, null);
        } else {
            view = mInflater.inflate(R.layout.home_child_list_item, null);
        }
        ViewHolder holder = new ViewHolder();
        // All three views are looked up whatever the layout, but only block rows use ItemBg.
        holder.ItemIcon = (ImageView) view.findViewById(R.id.icon);
        holder.ItemText = (TextView) view.findViewById(R.id.text);
        holder.ItemBg = (ImageView) view.findViewById(R.id.bg);
        view.setTag(holder);
        return view;
    }

    @Override
    public void configValue(int position, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The branch depends on the section type, not on the position, so every row in this
        // adapter takes the same case.
        switch (mItemData.mType) {
            case VIEW_TYPE_AUDIO_STORY:
            case VIEW_TYPE_ALBUM: {
                HomeItemRelation iCommon = (HomeItemRelation) mDataList.get(position);
                holder.ItemText.setText(iCommon.str1);

                // A null or empty URL shows the local default icon; otherwise the loader shows a
                // placeholder until the image arrives.
                if (iCommon.iconUrl == null || iCommon.iconUrl.length() == 0) {
                    holder.ItemIcon.setImageResource(R.drawable.local_default_story_icon);
                } else {
                    ImageLoader.getInstance().displayImage(iCommon.iconUrl, holder.ItemIcon,
                            R.drawable.home_common_default_icon);
                }
            }
                break;

            case VIEW_TYPE_HOST: {
                HomeItemRelation iCommon = (HomeItemRelation) mDataList.get(position);
                holder.ItemText.setText(iCommon.str1);
                // Host rows go through displayBackground with the ic_babyvoice100x100 fallback
                // rather than displayImage.
                ImageLoader.getInstance().displayBackground(iCommon.iconUrl, holder.ItemIcon,
                        R.drawable.ic_babyvoice100x100);
            }

                break;

            case VIEW_TYPE_BLOCK_1:
            case VIEW_TYPE_BLOCK_2: {
                HomeBlock block = (HomeBlock) mDataList.get(position);
                // With a colour, the block gets a plain colour background plus its title and icon.
                // Without one, title and icon are hidden and the icon URL is drawn into the
                // background view instead.
                if (block.color != null && block.color.length() > 0) {
                    try {
                        // A bare value such as "FF8800" becomes "#FF8800" and is written back to
                        // the block, so later binds skip this step. A string that parseColor
                        // rejects falls back to the default block background.
                        if (!block.color.startsWith("#")) {
                            block.color = "#" + block.color;
                        }
                        holder.ItemBg.setImageDrawable(new ColorDrawable(Color.parseColor(block.color)));
                    } catch (Exception e) {
                        holder.ItemBg.setImageResource(R.color.home_block_default_bg);
                    }
                    holder.ItemText.setVisibility(View.VISIBLE);
                    holder.ItemIcon.setVisibility(View.VISIBLE);
                    holder.ItemText.setText(block.title);
                    // A placeholder of 0 is passed, so no fallback resource is given for the icon.
                    ImageLoader.getInstance().displayImage(block.iconUrl, holder.ItemIcon, 0);
                } else {
                    holder.ItemText.setVisibility(View.GONE);
                    holder.ItemIcon.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(block.iconUrl, holder.ItemBg, R.color.transparent);
                }
            }

                break;

            case VIEW_TYPE_MIX_STORY: {
                Story iStory = (Story) mDataList.get(position);
                holder.ItemText.setText(iStory.storyName);
                String iconUrl = iStory.getStoryThumbPicUrl(2);
                if (iconUrl == null || iconUrl.length() == 0) {
                    holder.ItemIcon.setImageResource(R.drawable.local_default_story_icon);
                } else {
                    ImageLoader.getInstance().displayImage(iconUrl, holder.ItemIcon,
                            R.drawable.home_common_default_icon);
                }
            }

                break;

            default:
                break;
        }
    }

    /**
     * Replaces the list and the type code together and triggers a rebind of the visible rows.
     */
    public void setData(HomeAdapter.HomeItemData data) {
        mDataList = (ArrayList) data.mData;
        mItemData = data;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public ImageView ItemIcon;
        public ImageView ItemBg;
        public TextView ItemText;
    }
}
