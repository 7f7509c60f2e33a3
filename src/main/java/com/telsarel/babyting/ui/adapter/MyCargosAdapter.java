/*
 * Fills list rows with a user's purchased, received or gifted albums (MyBoutiqueAlbum), using one
 * of two row layouts depending on whether the album is audio. createNewsConvertView inflates a row
 * and stores its child views in an ItemHolder as the row's tag. configValue reads that tag back,
 * so it must only get views built by createNewsConvertView. The row's texts, tag image, colours
 * and icon then come from the item's cargo, point and present data. When mType is 2, rows also
 * show a share button and a claim-status label, and the holder shares the album gift when clicked.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.share.ShareBuilder;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.view.ShareDialog;
import com.telsarel.babyting.utils.MyBoutiqueAlbum;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

/**
 * 我的宝贝
 */
public class MyCargosAdapter extends AbsListViewAdapter {
	
	/**
	 * View-type ids returned by getItemViewType; they must stay within 0 to ALBUM_TYPE_COUNT - 1
	 * so the list keeps one recycle pool per layout.
	 */
	private static final int ALBUM_TYPE_AUDIO = 0;
	private static final int ALBUM_TYPE_VIDEO = 1;
	private static final int ALBUM_TYPE_COUNT = 2;
	
	// 文字颜色：兑换过期、兑换、普通描述
	private int iGrayColor = 0;
	private int iExchangeColor = 0;
	private int iDescColor = 0;
	/**
	 * List mode chosen by the caller; 2 switches rows to gift display with share and claim status,
	 * other values show bought or received items.
	 */
	private int mType = 0;
	
	public MyCargosAdapter(Activity activity, ArrayList<MyBoutiqueAlbum> aDataList, int type) {
		super(activity, aDataList);
		mType = type;
		// Colours are resolved once here so configValue can apply them to every row without
		// resource lookups.
		iGrayColor = activity.getResources().getColor(R.color.exchange_dead_color);
		iExchangeColor = activity.getResources().getColor(R.color.exchange_color);
		iDescColor = activity.getResources().getColor(R.color.item_desc);
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}
	
	@Override
	public int getViewTypeCount() {
		return ALBUM_TYPE_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Casts the element, so every entry in mDataList must be a MyBoutiqueAlbum with a non-null
		// mAlbum.
		Album album = ((MyBoutiqueAlbum) mDataList.get(position)).mAlbum;
		return album.isAudio() ? ALBUM_TYPE_AUDIO : ALBUM_TYPE_VIDEO;
	}
	
	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		getItemViewType(position);
		ItemHolder iHolder = new ItemHolder();
		MyBoutiqueAlbum album = (MyBoutiqueAlbum) mDataList.get(position);
		View convertView = null;
		// getItemViewType returns only the two handled values, so one of these layouts is inflated
		// before the lookups below.
		switch (getItemViewType(position)) {
		case ALBUM_TYPE_AUDIO:
			convertView = mActivity.getLayoutInflater().inflate(R.layout.mycargos_audio_list_item, null);
			break;
		case ALBUM_TYPE_VIDEO:
			convertView = mActivity.getLayoutInflater().inflate(R.layout.mycargos_video_list_item, null);
			break;

		default:
			break;
		}


		// Both row layouts must define all of these ids, because the same lookups run whichever
		// layout was inflated.
		iHolder.mItemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
		iHolder.mItemName = (TextView) convertView.findViewById(R.id.item_name);
		iHolder.mItemCount = (TextView) convertView.findViewById(R.id.item_story_count);
		iHolder.mItemTime = (TextView) convertView.findViewById(R.id.item_time);
		iHolder.mItemPrice = (TextView) convertView.findViewById(R.id.item_price);
		iHolder.mItemTag = (ImageView) convertView.findViewById(R.id.tag);
		iHolder.mItemShare = (ImageView) convertView.findViewById(R.id.share);
		iHolder.mItemExchange = (TextView) convertView.findViewById(R.id.item_exchange);
		
		// The holder itself handles the share click, reading the item that configValue last stored
		// in it.
		iHolder.mItemShare.setOnClickListener(iHolder);
		
		convertView.setTag(iHolder);
		
		return convertView;
	}
	
	@Override
	public void configValue(int position, View convertView) {
		
		ItemHolder iHolder = (ItemHolder)convertView.getTag();
		MyBoutiqueAlbum iBoutique = (MyBoutiqueAlbum) mDataList.get(position);
		// The item is stored on every bind so a recycled row shares the album it currently shows,
		// not the one it was created for.
		iHolder.myBoutiqueAlbum = iBoutique;
		
		iHolder.mItemName.setText(iBoutique.mAlbum.albumName);     
		iHolder.mItemCount.setText(iBoutique.mAlbum.storyCount + "个");
        // A received present (mPresenter > 0) gets the present tag and a receive time, outside the
        // gift list.
        if(iBoutique.mCargo.mPresenter > 0 && mType != 2) { 
        	iHolder.mItemTag.setImageResource(R.drawable.cargo_present_tag);
            iHolder.mItemTag.setVisibility(View.VISIBLE);
        	iHolder.mItemTime.setText("收赠时间：" + TimeUtil.getDeadLine(iBoutique.mCargo.mDealTime));
        	if(mType == 2)
        	iHolder.mItemPrice.setText(iBoutique.mCargo.mCargo.mCargoRealy + " 宝贝豆");
        	else
        		iHolder.mItemPrice.setText("0 宝贝豆");
        }
        else {
        	 // Hiding the tag here is needed because a recycled row may still show a tag from an
        	 // earlier item.
        	 iHolder.mItemTag.setVisibility(View.GONE);
        	iHolder.mItemTime.setText("购买时间：" + TimeUtil.getDeadLine(iBoutique.mCargo.mDealTime));
        	iHolder.mItemPrice.setText(iBoutique.mCargo.mCargo.mCargoRealy + " 宝贝豆");
        }
        
        // A used point exchange overrides the price text set above with the point cost.
        if(iBoutique.mCargo.mPoint != null && iBoutique.mCargo.mPoint.isUsed()) {
        	iHolder.mItemPrice.setText(iBoutique.mCargo.mPoint.getPoint() + "积分兑换");
        	if(iBoutique.mCargo.mPoint.isInvalidate()) {
            	iHolder.mItemTag.setImageResource(R.drawable.exchange_dead);
                iHolder.mItemTag.setVisibility(View.VISIBLE);
            	iHolder.mItemPrice.setTextColor(iGrayColor);
            	
            	iHolder.mItemTime.setTextColor(iExchangeColor);
            	iHolder.mItemTime.setText("兑换使用已到期");
            }
            else {
            	iHolder.mItemPrice.setTextColor(iExchangeColor);
            	
            	iHolder.mItemTime.setText("有效期至：" + TimeUtil.getDeadLine(iBoutique.mCargo.mPoint.getEndTime()));
            }
        }
        else {
        	// Resets both colours so a recycled row does not keep the grey or exchange colours
        	// from a point-exchange item.
        	iHolder.mItemPrice.setTextColor(iDescColor);
        	iHolder.mItemTime.setTextColor(iDescColor);
        }
        
		String iUrl = iBoutique.mAlbum.getAlbumLogoUrl();
        // A null or empty logo URL shows the local default icon; otherwise the image loads through
        // ImageLoader with a placeholder.
        if (iUrl != null && !iUrl.equals("")){
        	ImageLoader.getInstance().displayImage(iUrl, iHolder.mItemIcon, R.drawable.home_common_default_icon);
        }else{
        	iHolder.mItemIcon.setImageResource(R.drawable.local_default_story_icon);
        }
        
        // 礼物，显示分享和领取
        if(mType == 2) {
        	iHolder.mItemShare.setVisibility(View.VISIBLE);
        	iHolder.mItemExchange.setVisibility(View.VISIBLE);
        	// The label compares claimed count with the limit, e.g. mCurrent 1 and mLimit 3 give
        	// "待领取", while 3 and 3 give "已领取".
        	if(iBoutique.mCargo.mPresent.mCurrent < iBoutique.mCargo.mPresent.mLimit) {
        		iHolder.mItemExchange.setBackgroundResource(R.drawable.bg_my_cargos_exchange);
        		iHolder.mItemExchange.setText("待领取");
        	}
        	else {
        		iHolder.mItemExchange.setBackgroundResource(R.drawable.bg_my_cargos_exchanged);
        		iHolder.mItemExchange.setText("已领取");
        	}
        }
        else {
        	iHolder.mItemShare.setVisibility(View.GONE);
        }
	}

	public class ItemHolder implements View.OnClickListener {
		public ImageView mItemIcon;
		public TextView mItemName;
		public TextView mItemCount;
		public TextView mItemPrice;
		public TextView mItemTime;
		public ImageView mItemTag;
		public ImageView mItemShare;
		public TextView mItemExchange;
		public MyBoutiqueAlbum myBoutiqueAlbum;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share:
				String msg = mActivity.getResources().getString(R.string.gift_share_message);
				// The "XXX" placeholder in the share message is replaced by the album name before
				// sharing; the success callback does nothing.
				ShareController.shareAlbumGift(myBoutiqueAlbum.mAlbum, myBoutiqueAlbum.mCargo.mPresent, msg.replace("XXX", myBoutiqueAlbum.mAlbum.albumName), mActivity, new ShareBuilder.ShareSuccessListener() {
					
					@Override
					public void onShareSuccess(ShareDialog.Share_Type type) {
					}
				});
				break;

			default:
				break;
			}
		}
	}

}
