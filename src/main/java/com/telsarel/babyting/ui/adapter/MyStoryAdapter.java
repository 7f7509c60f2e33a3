/*
 * Backs a list with three row kinds: position 0 is always a header bound to a KPUserInfo, or to
 * null when no user is present; a null entry anywhere else becomes an empty placeholder row; other
 * entries are MyStoryFragmentNew.MyItem menu rows. getItemViewType picks the kind,
 * createNewsConvertView inflates the matching layout and tags it with its holder, and configValue
 * binds data for that same kind. The share listener and the coin flag must be set on the adapter
 * before the header is built or bound.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.share.ShareBuilder;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.fragment.MyStoryFragmentNew;
import com.telsarel.babyting.ui.view.RoundImageView;

import java.util.ArrayList;

public class MyStoryAdapter extends AbsListViewAdapter {
	private static final int TYPE_HEAD = 0;
	private static final int TYPE_NULL = 1;
	private static final int TYPE_ITEM = 2;
	private static final int TYPE_COUNT = 3;
	private View.OnClickListener mShareClickListener;
	/**
	 * When false, the coin count stays hidden even for a logged-in user; it is read only while
	 * binding the header.
	 */
	private boolean isShowCoin = false;

	public boolean isShowCoin() {
		return isShowCoin;
	}

	/**
	 * Takes effect the next time the header is bound, e.g. after notifyDataSetChanged.
	 */
	public void setIsGetCoin(boolean isGetCoin) {
		this.isShowCoin = isGetCoin;
	}

	public MyStoryAdapter(Activity activity, ArrayList aDataList) {
		super(activity, aDataList);
	}

	/**
	 * Must match the three distinct values getItemViewType returns, so a recycled view is only
	 * reused for a row of the same kind.
	 */
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is TYPE_HEAD even when its entry is null, so the logged-out state still uses
		// the header layout; elsewhere a null entry maps to TYPE_NULL.
		return position == 0 ? TYPE_HEAD : (mDataList.get(position) == null ? TYPE_NULL
				: TYPE_ITEM);
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		int type = getItemViewType(position);
		View convertView = null;
		// A type outside the three cases would leave the view null, but getItemViewType never
		// returns one.
		switch (type) {
		case TYPE_HEAD:
			convertView = createHeadView(parent);
			break;
		case TYPE_NULL:
			convertView = createNullView(parent);
			break;
		case TYPE_ITEM:
			convertView = createItemView(parent);
			break;
		}
		return convertView;
	}

	@Override
	public void configValue(int position, View convertView) {
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_HEAD:
			configHeadValue(position, convertView);
			break;
		case TYPE_NULL:
			configNullValue(position, convertView);
			break;
		case TYPE_ITEM:
			configItemValue(position, convertView);
			break;
		}
	}

	public class HeadHolder {
		RoundImageView userIcon;
		TextView userName;
		ImageView userSex;
		TextView userAge;
		TextView userCoins;
		ImageView userEdit;
		RelativeLayout userShare;
		RelativeLayout userIconBg;
		ImageView crown;
		ImageView vipBottom;
	}

	public class ItemHolder {
		ImageView itemIcon;
		TextView itemTitle;
		ImageView itemNew;
	}

	public class NullHolder {
	}

	private View createHeadView(ViewGroup parent) {
		HeadHolder holder = new HeadHolder();
		// Inflating against parent without attaching it gives the row the parent's layout params.
		View convertView = mActivity.getLayoutInflater().inflate(
				R.layout.my_list_head, parent, false);
		holder.userIcon = (RoundImageView) convertView
				.findViewById(R.id.user_icon);
		holder.userName = (TextView) convertView.findViewById(R.id.user_name);
		holder.userSex = (ImageView) convertView.findViewById(R.id.user_sex);
		holder.userAge = (TextView) convertView.findViewById(R.id.user_age);
		holder.userCoins = (TextView) convertView.findViewById(R.id.user_coins);
		holder.userEdit = (ImageView) convertView.findViewById(R.id.user_edit);
		holder.userShare = (RelativeLayout) convertView
				.findViewById(R.id.user_share);
		holder.userIconBg = (RelativeLayout) convertView
				.findViewById(R.id.user_icon_bg);
		holder.crown = (ImageView) convertView.findViewById(R.id.crown);
		holder.vipBottom = (ImageView) convertView.findViewById(R.id.vip_bottom);
		// The listener is captured when the header view is created, so setShareClickListener must
		// run before the first header is inflated; a later call does not reach an existing header.
		holder.userShare.setOnClickListener(mShareClickListener);
		convertView.setTag(holder);
		return convertView;
	}

	private View createNullView(ViewGroup parent) {
		NullHolder holder = new NullHolder();
		View convertView = mActivity.getLayoutInflater().inflate(
				R.layout.my_list_null, parent, false);
		convertView.setTag(holder);
		return convertView;
	}

	private View createItemView(ViewGroup parent) {
		ItemHolder iHolder = new ItemHolder();
		View convertView = mActivity.getLayoutInflater().inflate(
				R.layout.my_list_item, parent, false);
		iHolder.itemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
		iHolder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
		iHolder.itemNew = (ImageView) convertView.findViewById(R.id.new_point);
		
		convertView.setTag(iHolder);
		return convertView;
	}

	private void configHeadValue(int position, View convertView) {
		HeadHolder iHolder = (HeadHolder) convertView.getTag();
		BabyTingLoginManager.KPUserInfo userInfo = (BabyTingLoginManager.KPUserInfo) mDataList
				.get(position);
		// Rows are recycled, so each branch sets every view it touches; the null branch hides all
		// user details and shows a log-in prompt in place of the name.
		if (userInfo == null) {
			iHolder.userIcon.setImageResource(R.drawable.photo_default);
			iHolder.userSex.setVisibility(View.GONE);
			iHolder.userEdit.setVisibility(View.GONE);
			iHolder.userAge.setVisibility(View.GONE);
			iHolder.userCoins.setVisibility(View.GONE);
			iHolder.userName.setText("点击登录");
			iHolder.userIconBg.setBackgroundResource(R.drawable.user_icon_oval);
			iHolder.crown.setVisibility(View.GONE);
			iHolder.vipBottom.setVisibility(View.GONE);
		} else {
			iHolder.userSex.setVisibility(View.VISIBLE);
			iHolder.userEdit.setVisibility(View.VISIBLE);
			iHolder.userAge.setVisibility(View.VISIBLE);
			iHolder.userCoins.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(userInfo.headIconUrl, iHolder.userIcon, R.drawable.photo_default);
			// A null or empty user name shows a prompt to set up the baby info instead.
			if (TextUtils.isEmpty(userInfo.userName)) {
				iHolder.userName.setText("快去设置宝贝信息吧");
			}else {
				iHolder.userName.setText(userInfo.userName);
			}
			
			iHolder.userAge
					.setText("宝宝年龄：" + userInfo.getAgeString());

			// Gender 2 shows the girl icon and 1 the boy icon; any other value makes the icon
			// INVISIBLE, which keeps its space, unlike GONE.
			if (userInfo.gender == 2) {
				iHolder.userSex.setVisibility(View.VISIBLE);
				iHolder.userSex.setImageResource(R.drawable.user_gril);
			} else if (userInfo.gender == 1) {
				iHolder.userSex.setVisibility(View.VISIBLE);
				iHolder.userSex.setImageResource(R.drawable.user_boy);
			} else {
				iHolder.userSex.setVisibility(View.INVISIBLE);
			}

			// Coins were made visible above; this branch hides them again when coins are not
			// shown, so the order of these two steps matters.
			if (isShowCoin) {
				iHolder.userCoins.setText(userInfo.baobeidou + "个");
			} else {
				iHolder.userCoins.setVisibility(View.GONE);
			}

			// Only isVip equal to 1 shows the crown, the bottom badge and the VIP oval; every
			// other value restores the plain oval.
			if (userInfo.isVip == 1) {
				iHolder.vipBottom.setVisibility(View.VISIBLE);
				iHolder.crown.setVisibility(View.VISIBLE);
				iHolder.userIconBg
						.setBackgroundResource(R.drawable.user_icon_oval_vip);
			} else {
				iHolder.vipBottom.setVisibility(View.GONE);
				iHolder.crown.setVisibility(View.GONE);
				iHolder.userIconBg.setBackgroundResource(R.drawable.user_icon_oval);
			}
		}
	}

	/**
	 * The placeholder row has no data to bind.
	 */
	private void configNullValue(int position, View convertView) {
	}

	private void configItemValue(int position, View convertView) {
		MyStoryFragmentNew.MyItem myItem = (MyStoryFragmentNew.MyItem) mDataList
				.get(position);
		ItemHolder iHolder = (ItemHolder) convertView.getTag();
		iHolder.itemIcon.setImageResource(myItem.iconId);
		iHolder.itemTitle.setText(myItem.title);
		// Sets the dot to VISIBLE or GONE on every bind, so a recycled row never keeps an earlier
		// item's dot.
		iHolder.itemNew.setVisibility(myItem.newPoint?View.VISIBLE:View.GONE);
	}

	public void setShareClickListener(View.OnClickListener shareClickListener) {
		mShareClickListener = shareClickListener;
	}

	private ShareBuilder.ShareSuccessListener mShareSuccessListener;

}
