/*
 * Supplies the items of one horizontal rank list, either in star mode showing users or in story
 * mode showing stories. Views are built in createNewsConvertView with a ViewHolder as tag, then
 * filled in configValue from the item at that position. The mode picks the layout when a view is
 * created and the binding branch on every fill. setData swaps both the list and the mode, then
 * redraws.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;

import java.util.ArrayList;

public class BabyVoiceRankChildAdapter extends AbsListViewAdapter {
	private LayoutInflater mInflater;
	private boolean isUser = false;

	public BabyVoiceRankChildAdapter(Activity activity, ArrayList<USStoryAndUserInfo> aDataList, boolean isUser) {
		super(activity, aDataList);
		mInflater = activity.getLayoutInflater();
		this.isUser = isUser;

	}

	class ViewHolder {
		public ImageView ItemIcon;
		public TextView ItemText;

		public RelativeLayout ItemRlIcon;
		public ImageView ItemCrown;// 皇冠
		public ImageView ItemVipBottom;// 星宝下面的会员标签

	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {

		View view;

		// Star layout for user rows, child layout for story rows, decided by the mode at the
		// moment the view is made.
		if (isUser) {
			view = mInflater.inflate(R.layout.babyvoice_rank_star_list_item, null);

		} else {
			view = mInflater.inflate(R.layout.babyvoice_rank_child_list_item, null);

		}

		ViewHolder holder = new ViewHolder();

		holder.ItemIcon = (ImageView) view.findViewById(R.id.icon);
		holder.ItemText = (TextView) view.findViewById(R.id.text);

		holder.ItemRlIcon = (RelativeLayout) view.findViewById(R.id.rl_icon);
		holder.ItemCrown = (ImageView) view.findViewById(R.id.crown);
		holder.ItemVipBottom = (ImageView) view.findViewById(R.id.vip_bottom);

		view.setTag(holder);

		return view;
	}

	@Override
	public void configValue(int position, View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();

		USStoryAndUserInfo usStoryAndUserInfo = (USStoryAndUserInfo) getItem(position);
		if (usStoryAndUserInfo != null) {
			// Star mode: rows without userInfo are left as they were. Otherwise the author name
			// and avatar are shown, and the crown and member badge are hidden.
			if (isUser) {
				if (usStoryAndUserInfo.userInfo != null) {
					if (usStoryAndUserInfo.userInfo != null) {
						holder.ItemRlIcon.setBackgroundResource(R.drawable.babyshow_user_icon_oval);
						holder.ItemCrown.setVisibility(View.GONE);
						holder.ItemVipBottom.setVisibility(View.GONE);

						holder.ItemText.setText(usStoryAndUserInfo.userInfo.author);
					}

					ImageLoader.getInstance().displayImage(usStoryAndUserInfo.userInfo.get131Figure(), holder.ItemIcon,
							R.drawable.ic_babyvoice100x100);
				}
			} else {
				if (usStoryAndUserInfo.usStory != null) {
					holder.ItemText.setText(usStoryAndUserInfo.usStory.name);

					String url = usStoryAndUserInfo.usStory.get210X210ZoomPicUrl();
					ImageLoader.getInstance().displayBackground(url, holder.ItemIcon, R.drawable.ic_babyvoice100x100);

					// Story mode: rl_icon is hidden when the entry also has a user and shown when
					// it has none.
					if (usStoryAndUserInfo.userInfo != null) {
						holder.ItemRlIcon.setVisibility(View.GONE);
					} else {
						holder.ItemRlIcon.setVisibility(View.VISIBLE);
					}

				}
			}
		}

	}

	public void setData(ArrayList<USStoryAndUserInfo> iDatas, boolean isUser) {
		// Stores the caller's list reference, so later changes to that list show on the next
		// redraw.
		mDataList = iDatas;

		this.isUser = isUser;

		notifyDataSetChanged();
	}
}
