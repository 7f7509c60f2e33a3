/*
 * Runs a one-tap purchase of an album. startPay checks the network and login, getCoupons loads the
 * user's coupons and keeps those that fit the album price, and willPay asks the server for a quote
 * that fills a bottom PayDialog. In that dialog the user may open SelectCouponsDialog to change
 * the coupon, which triggers a new quote when it closes, and may pick a payment channel.
 * Confirming either calls pay directly when no money is owed, or goes through PayController first
 * and then calls pay. Every step shares the singleton's coupon lists, gift flag, listener and
 * request fields, so startPay must run first to set them for each purchase.
 */
package com.telsarel.babyting.ui.controller;

import KP.SGetWelFareCouponRsp;
import KP.SGetWelFareMyCouponRsp;
import KP.SPresent;
import KP.SWillPayRsp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.MyAlbum;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestGetCoin;
import com.telsarel.babyting.net.http.jce.money.RequestGetWelFareMyCoupon;
import com.telsarel.babyting.net.http.jce.money.RequestPay;
import com.telsarel.babyting.net.http.jce.money.RequestWillPay;
import com.telsarel.babyting.report.MTAReport;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.base.OnPayListener;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.common.Present;
import com.telsarel.babyting.ui.view.KPAbstractDialog;
import com.telsarel.babyting.ui.view.KPCheckBox;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.LoadingDialog;
import com.telsarel.babyting.utils.BoutiqueAlbum;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.NetworkTimeUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

public class QuickPayController {

	/**
	 * SUCCESS comes only from pay. FAIL comes from pay or from the channel's failure callback.
	 * CANCEL comes only when the channel payment is cancelled.
	 */
	public enum QuickPayResultType{
		SUCCESS, CANCEL, FAIL
	}
	public interface QuickPayListener{
		/**
		 * On SUCCESS, results holds two Present values (gift and ticket), and either may be null.
		 * On FAIL or CANCEL it holds a single message string.
		 */
		public void quickPayresult(QuickPayResultType resultType,Object... results);
	}
	
	/**
	 * Album being bought. startPay sets it, and the coupon filter, both quote calls and PayDialog
	 * read it.
	 */
	private BoutiqueAlbum mBoutiqueAlbum;
	private PayDialog mPayDialog;
	private RequestPay mPayRequest = null;
	/**
	 * Pending quote request. Both willPay methods cancel the previous one before issuing a new
	 * request.
	 */
	private RequestWillPay mWillPayRequest=null;
	/**
	 * Pending coupon-list request. getCoupons cancels any earlier one before starting again.
	 */
	private RequestGetWelFareMyCoupon mGetCouponsRequest=null;
	private RequestGetCoin mGetCoinRequest=null;
	/**
	 * Coupons that fit the current album, sorted by worth with the largest first. startPay clears
	 * the list and getCoupons refills it for each purchase.
	 */
	private ArrayList<SGetWelFareCouponRsp> mUusableCoupons=new  ArrayList<SGetWelFareCouponRsp>();
	/**
	 * Chosen coupon. It holds at most one entry, because every add follows a clear or an emptiness
	 * check. When empty, no coupon ID is sent with the quote or the payment.
	 */
	private ArrayList<SGetWelFareCouponRsp> mSelectCoupons=new ArrayList<SGetWelFareCouponRsp>();
	private QuickPayListener mQuickPayListener;
	private LoadingDialog mLoading;
	/**
	 * Sent to RequestPay. When true, a successful purchase is not added to the user's own albums.
	 */
	private boolean isGift=false;
	/**
	 * updateView sets this when usable coupons exist but none is chosen, so SelectCouponsDialog
	 * then opens with nothing checked instead of preselecting the first coupon.
	 */
	private boolean isSelect=false;
	
	private static QuickPayController instance;
	/**
	 * Lazily creates one shared controller. Because the instance keeps per-purchase state between
	 * calls, startPay resets the coupon lists before each run.
	 */
	public static QuickPayController getInstance(){
		if(instance == null){
			instance = new QuickPayController();
		}
		return instance;
	}	
	
	/**
	 * Does nothing if no quote dialog has been created yet.
	 */
	public void dismissPayDialog(){
		if(mPayDialog!=null){
			mPayDialog.dismiss();
		}
	}
	
	/**
	 * Entry point. When offline it only shows a toast and returns, and the listener is not called.
	 * Otherwise it stores the album, gift flag and listener, then runs getCoupons only after the
	 * login manager has checked the access token.
	 */
	public void startPay(final Activity activity, BoutiqueAlbum boutiqueAlbum,boolean isgift, QuickPayListener quickPayListener) {
		
		if(!NetUtils.isNetConnected()) {
			ToastUtil.showToast(R.string.no_network_other);
			return;
		}
		
		// Both lists are cleared here because the singleton still holds coupons and the selection
		// from the previous purchase.
		mUusableCoupons.clear();
		mSelectCoupons.clear();
		mBoutiqueAlbum = boutiqueAlbum;
		isGift=isgift;
		mQuickPayListener = quickPayListener;
		
		BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(activity, new Runnable() {
			@Override
			public void run() {
				getCoupons(activity);
			}
		});
	}
	
	private void getCoupons(final Activity activity){
		// This non-cancelable loading dialog stays open through both the coupon request and the
		// quote. willPay's handlers dismiss it and null the field.
		mLoading=new LoadingDialog(activity);
		mLoading.setCancelable(false).show();
		if(mGetCouponsRequest!=null){
			mGetCouponsRequest.cancelRequest();
			mGetCouponsRequest=null;
		}
		mGetCouponsRequest=new RequestGetWelFareMyCoupon(0);
		mGetCouponsRequest.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponse(Object... response) {
				SGetWelFareMyCouponRsp rsp=(SGetWelFareMyCouponRsp)response[0];
				ArrayList<SGetWelFareCouponRsp>couponsList=rsp.coupons;
				for (int i = 0; i < couponsList.size(); i++) {
					// Coupons on plates 3, 4 and 5 are always skipped. A style-2 coupon qualifies
					// when its threshold, scaled to hundredths, is at most the price. Any other
					// coupon qualifies when its worth, scaled the same way, is below the price.
					// Example with price 990: reach 9 gives 900 <= 990, so it is kept; worth 10
					// gives 1000 < 990, which is false, so it is dropped.
					if(couponsList.get(i).style==2&& couponsList.get(i).plate!=3&& couponsList.get(i).plate!=4&& couponsList.get(i).plate!=5){
						if(couponsList.get(i).reach*100<=mBoutiqueAlbum.mCargo.mCargoRealy){
							mUusableCoupons.add(couponsList.get(i));
						}
					}else {
						if(couponsList.get(i).worth*100<mBoutiqueAlbum.mCargo.mCargoRealy&& couponsList.get(i).plate!=3&& couponsList.get(i).plate!=4&& couponsList.get(i).plate!=5){
							mUusableCoupons.add(couponsList.get(i));
						}
					}
				}
				// Compares the second coupon's worth with the first's, which sorts in descending
				// order: worths 5, 10, 2 become 10, 5, 2. willPay preselects index 0, the most
				// valuable coupon.
				Collections.sort(mUusableCoupons, new Comparator<SGetWelFareCouponRsp>() {
					@Override
					public int compare(SGetWelFareCouponRsp sGetWelFareCouponRsp,
							SGetWelFareCouponRsp t1) {
						Long t=sGetWelFareCouponRsp.getWorth();
						Long s=t1.getWorth();
						return s.compareTo(t);
					}
				});
				// The loading dialog is left open here on purpose; willPay's response handlers
				// close it.
				willPay(activity, mBoutiqueAlbum);
			}
			
			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespnoseData) {
				// On failure the loading dialog is closed and nulled. The quote is still
				// requested, with an empty coupon list since startPay cleared it, and willPay's
				// null checks then skip the dismiss.
				mLoading.dismiss();
				mLoading=null;
				willPay(activity, mBoutiqueAlbum);
			}
		});
		mGetCouponsRequest.excuteAsync();
	}
	
	/**
	 * Builds the first quote. It sends the coupon already chosen; otherwise it preselects the most
	 * valuable usable coupon and records it in mSelectCoupons, so PayDialog and pay use that same
	 * coupon.
	 */
	private void willPay(final Activity activity, final BoutiqueAlbum boutiqueAlbum){
		if(mWillPayRequest!=null){
			mWillPayRequest.cancelRequest();
			mWillPayRequest=null;
		}
		ArrayList<Long> couponsIds=new ArrayList<Long>();
		if(mSelectCoupons.size()>0){
			Long selectId=mSelectCoupons.get(0).uID;
			couponsIds.add(selectId);
		}else if(mUusableCoupons.size()>0){
			Long selectId=mUusableCoupons.get(0).uID;
			couponsIds.add(selectId);
			mSelectCoupons.add(mUusableCoupons.get(0));
		}
		// couponsIds is empty when no coupon fits, and the server then quotes without a discount.
		mWillPayRequest=new RequestWillPay(boutiqueAlbum.mCargo.mCargoID,boutiqueAlbum.mCargo.mCargoSubID,couponsIds);
		mWillPayRequest.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				if(mLoading!=null){
					mLoading.dismiss();
					mLoading=null;
				}
				// For these two codes the user is asked to log in again, and willPay is retried
				// with the same album. Any other error only shows the server message: no dialog
				// opens and the listener is not called.
				if(errorCode==6 || errorCode==17){
					ToastUtil.showToast("登录已过期，请重新登录");
					BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(activity, new Runnable() {
						@Override
						public void run() {
							willPay(activity, boutiqueAlbum);
						}
					});
				} else {
					ToastUtil.showToast(errorMessage);
				}
			}
			
			@Override
			public void onResponse(Object... response) {
				if(mLoading!=null){
					mLoading.dismiss();
					mLoading=null;
				}
				try {
					if (null != response) {
						SWillPayRsp rsp=(SWillPayRsp)response[0];
						// An album found among the invalid IDs only triggers a warning toast; the
						// quote dialog is still shown.
						if(rsp.invalids!=null){
							ArrayList<Long> iList=rsp.invalids;
    	            		for (Long id : iList) {
    	            			if(boutiqueAlbum.mCargo.mCargoID==id){
    	            				ToastUtil.showToast("此商品可能已下架");
    	            				break;
    	            			}
							}
    	            	}
						long ucoin=rsp.uCoin;
						String productStr=rsp.productid;
						// When productid equals this literal, both the channel amount and the
						// money owed come from rsp.amt. Otherwise the amount stays 1 and the money
						// owed is rsp.price. PayDialog later uses the money value to decide
						// whether a channel payment is needed.
						long amt=1;
						if("com.PF.BabyTing.1".equals(productStr)){
							amt=rsp.amt;
						}
						long l=0;
						if("com.PF.BabyTing.1".equals(productStr)){
							l = rsp.amt;
						}else{
							l=rsp.price;
						}
						mPayDialog=new PayDialog(activity,mBoutiqueAlbum,ucoin, l, amt,rsp.ubal,rsp.uID);
						mPayDialog.show();
					} else {
						ToastUtil.showToast("购买失败");
					}
				} catch (Exception e) {
				}
			}
		});
		mWillPayRequest.excuteAsync();
	}
	
	/**
	 * Final purchase call. It sends the cargo IDs, the gift flag and the chosen coupon ID, or null
	 * when none is chosen. PayDialog calls it after a successful channel payment, or directly when
	 * no money is owed.
	 */
	private void pay(final Activity activity, final BoutiqueAlbum boutiqueAlbum) {
		final LoadingDialog iLoading = new LoadingDialog(activity);
		iLoading.setCancelable(false).show();
		Long selectId=null;
		if(mSelectCoupons.size()>0){
			selectId=mSelectCoupons.get(0).uID;
		}
		mPayRequest = new RequestPay(boutiqueAlbum.mCargo.mCargoID,
        		boutiqueAlbum.mCargo.mCargoSubID,isGift,selectId);
        mPayRequest.setOnResponseListener(new ResponseHandler() {
            @Override
            public void onResponse(Object... response) {
            	iLoading.dismiss();
            	
                try {
                	if(null != response) {
                		boolean flag=true;
                		// response[1] is a list of invalid cargo IDs. If it contains this album,
                		// the result is FAIL and the success path is skipped.
                		if(response[1]!=null){
                			ArrayList<Long> iList=(ArrayList<Long>) response[1];
                    		for (Long id : iList) {
                    			if(boutiqueAlbum.mCargo.mCargoID==id){
                    				flag=false;
                    				ToastUtil.showToast("此商品可能已下架");
                    				mQuickPayListener.quickPayresult(QuickPayResultType.FAIL,"此商品可能已经下架");
                    				break;
                    			}
    						}
                		}
                    	
                    	if(flag){
                    		// Only purchases for oneself are recorded in the user's own albums;
                    		// gifts are not.
                    		if(!isGift){
                    			MyAlbum myAlbum = new MyAlbum();
                    			myAlbum.albumId =boutiqueAlbum.mAlbum.albumId;
                    			MyAlbumController.addMyAlbum(myAlbum);
                    		}
                    		UmengReport.onEvent("47007", String.valueOf(boutiqueAlbum.mAlbum.albumId));
							MTAReport.onGameShop(String.valueOf(boutiqueAlbum.mAlbum.albumId));
                    		ToastUtil.showToast("购买成功");
                    		
                    		Present iPresent = null;
                    		// response[2] and response[3] are maps keyed by cargo ID. An entry for
                    		// this album becomes a Present, with mType 0 for the gift and 1 for
                    		// the ticket.
                    		if(response[2] != null){
                    			Map<Long,SPresent> iMap = (Map<Long,SPresent>)response[2];
                    			SPresent sPresent = iMap.get(boutiqueAlbum.mCargo.mCargoID);
                    			if(sPresent != null){
                    				iPresent = new Present();
                    				iPresent.copyFromSPresent(sPresent);
                    				iPresent.mType = 0;
                    			}
                    		}
                    		Present iTicket = null;
                    		if(response[3] != null ){
                    			Map<Long,SPresent> iMap = (Map<Long,SPresent>)response[3];
                    			SPresent sTicket = iMap.get(boutiqueAlbum.mCargo.mCargoID);
                    			if(sTicket != null){
                    				iTicket = new Present();
                    				iTicket.copyFromSPresent(sTicket);
                    				iTicket.mType = 1;
                    			}
                    		}
                    		mQuickPayListener.quickPayresult(QuickPayResultType.SUCCESS,iPresent,iTicket); // 此时 会发一些赠品信息
                    	}
                    } else {
                    	ToastUtil.showToast("购买失败");
                    }
                } catch (Exception e) {
                } 
            }

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				iLoading.dismiss();
				// On these two codes the user logs in again and the whole pay request is sent
				// again, with whatever coupon is currently selected.
				if(errorCode==6 || errorCode==17){
					ToastUtil.showToast("登录已过期，请重新登录");
					BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(activity, new Runnable() {
						@Override
						public void run() {
							pay(activity, boutiqueAlbum);
						}
					});
				} else {
					// Other errors end the purchase with FAIL and the server's message.
					mQuickPayListener.quickPayresult(QuickPayResultType.FAIL,errorMessage);
				}
			}
        });
        mPayRequest.excuteAsync();
    }
	
	
	
	/**
	 * List adapter for the coupon picker. It keeps its own reference to the checked coupon, and
	 * SelectCouponsDialog keeps it in step with the outer mSelectCoupons.
	 */
	public class SelectCouponsAdapter extends AbsListViewAdapter{
		private SGetWelFareCouponRsp mSelectCoupons;
		/**
		 * Positions whose intro text is expanded. Rows are reused, so configValue restores each
		 * row's expanded state from this list rather than from the view.
		 */
		private ArrayList<Integer> showInfoList=new ArrayList<Integer>();
		
		public SelectCouponsAdapter(Activity activity,ArrayList<SGetWelFareCouponRsp> aDataList,SGetWelFareCouponRsp selectCoupons) {
			super(activity, aDataList);
			mSelectCoupons=selectCoupons;
		}

		
		
		public void setmSelectCoupons(SGetWelFareCouponRsp mSelectCoupons) {
			this.mSelectCoupons = mSelectCoupons;
		}



		@Override
		public View createNewsConvertView(int position, ViewGroup parent) {
			// Inflates the row and stores the holder as its tag. The info button's clicks go to
			// the holder, which toggles the intro.
			View convertView = mActivity.getLayoutInflater().inflate(R.layout.item_coupon, null);
			ViewHolder iHolder = new ViewHolder();
			iHolder.itemLeftRl=convertView.findViewById(R.id.rl_left);
			iHolder.itemLeftPrice=(TextView) convertView.findViewById(R.id.left_price);
			iHolder.itemLeftDesc1=(TextView) convertView.findViewById(R.id.left_desc1);
			iHolder.itemLeftDesc2=(TextView) convertView.findViewById(R.id.left_desc2);
			iHolder.itemCouponUse=(TextView) convertView.findViewById(R.id.coupon_use);
			iHolder.itemCouponType=(TextView) convertView.findViewById(R.id.coupon_type);
			iHolder.itemCouponName=(TextView) convertView.findViewById(R.id.coupon_name);
			iHolder.itemCouponTime=(TextView) convertView.findViewById(R.id.coupon_time);
			iHolder.itemBtnInfo=(ImageView) convertView.findViewById(R.id.btn_info);
			iHolder.itemCouponInfo=(TextView) convertView.findViewById(R.id.coupon_info);
			iHolder.itemCouponSelect=new KPCheckBox(convertView.findViewById(R.id.select));
			iHolder.end_coupon_time=(TextView) convertView.findViewById(R.id.end_coupon_time);
			iHolder.itemCouponSelect.setDrawable(R.drawable.icon_coupon_unselect, R.drawable.icon_coupon_select);
			iHolder.itemBtnInfo.setOnClickListener(iHolder);
			convertView.setTag(iHolder);
			return convertView;
		}
		
		@Override
		public void configValue(int position, View convertView) {
			ViewHolder iHolder = (ViewHolder)convertView.getTag();
			SGetWelFareCouponRsp coupon=(SGetWelFareCouponRsp)mDataList.get(position);
			iHolder.itemCoupon=coupon;
			iHolder.position=position;
			// style is converted to int through a String so it can drive the int switches in the
			// helper methods.
			iHolder.itemLeftRl.setBackgroundColor(getLeftBgColor(Integer.valueOf(String.valueOf(coupon.style))));
			iHolder.itemCouponType.setBackground(getCouponTypeBg(Integer.valueOf(String.valueOf(coupon.style))));
			iHolder.itemCouponType.setText(getCouponTypeText(Integer.valueOf(String.valueOf(coupon.style))));
			iHolder.itemCouponName.setText("　　　 "+coupon.title);
			SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");
			// acceptTime and expireTime are in seconds, so they are multiplied by 1000 to get
			// milliseconds for Date.
			Date dateBegin = new Date(coupon.acceptTime*1000L);
			Date dataEnd = new Date(coupon.expireTime*1000L);
			String time=sf.format(dateBegin)+"~"+sf.format(dataEnd);
			iHolder.setCouponUseStat(Integer.valueOf(String.valueOf(coupon.state)));
			// Slashes are stripped from the intro before it is parsed as HTML.
			iHolder.itemCouponInfo.setText(Html.fromHtml(coupon.intro.replaceAll("/","")));
			if(showInfoList.indexOf(position)>-1){
				iHolder.itemCouponInfo.setVisibility(View.VISIBLE);
				iHolder.itemBtnInfo.setImageResource(R.drawable.icon_coupon_fold);
			}else{
				iHolder.itemCouponInfo.setVisibility(View.GONE);
				iHolder.itemBtnInfo.setImageResource(R.drawable.icon_coupon_spread);
			}
			iHolder.setLeft();
			iHolder.itemCouponSelect.setVisibility(View.VISIBLE);
			// A row is checked when its uID matches the adapter's selected coupon. A null
			// selection leaves every row unchecked.
			if(mSelectCoupons!=null&&coupon.uID==mSelectCoupons.uID){
				iHolder.itemCouponSelect.setChecked(true);
			}else{
				iHolder.itemCouponSelect.setChecked(false);
			}
			// Both branches show the same date range. Only the remaining-time text differs, and it
			// uses a fixed expired label when the countdown reports expiry.
			if(getCountdown(coupon.expireTime).equals("已过期")){
				iHolder.itemCouponTime.setText(time);
				iHolder.end_coupon_time.setText("剩余有效期：已过期");
			}else{
				iHolder.itemCouponTime.setText(time);
				iHolder.end_coupon_time.setText("剩余有效期："+getCountdown(coupon.expireTime));
			}
		}
		
		
		
		   /**
		    * endTime is in seconds and is compared with network-corrected time, also in seconds. A
		    * zero or negative difference counts as expired.
		    */
		   private String getCountdown(long endTime) {
		        long curTime = NetworkTimeUtil.currentLocalTimeMillis()/1000;

		        long diff = endTime - curTime;
		        String s;
		        if (diff <= 0) {
		            s = "已过期";
		        } else{
		        	 // Whole hours are truncated first, then divided by 24 and rounded up. For
		        	 // example, 90000 s gives 1500 min, then 25 h, then about 1.04, shown as 2
		        	 // days. A difference under one hour gives 0 h and is shown as 0 days.
		        	 double day = (double)((diff / 60)/60)/24;
		             s =(int)Math.ceil(day)+"天";
		        }
		       
		        return s;
		    }
		
		/**
		 * Styles 0 and 2 get their own colour; every other style is grey.
		 */
		private int getLeftBgColor(int type){
			int bg=0;
			switch (type) {
			case 0:
				bg=mActivity.getResources().getColor(R.color.text_color_home_title);
				break;
			case 2:
				bg=mActivity.getResources().getColor(R.color.coupons_red);
				break;
			default:
				bg=mActivity.getResources().getColor(R.color.coupons_gray);
				break;
			}
			return bg;
		}
		
		private Drawable getCouponTypeBg(int type){
			Drawable type_bg = null;
			switch (type) {
			case 0:
				type_bg=mActivity.getResources().getDrawable(R.drawable.bg_text_blue);
				break;
			case 2:
				type_bg=mActivity.getResources().getDrawable(R.drawable.bg_text_orange);
				break;
			default:
				type_bg=mActivity.getResources().getDrawable(R.drawable.bg_text_gray);
				break;
			}
			return type_bg;
		}
		
		
		/**
		 * Styles not listed keep the generic label. Styles 0 and 3 share the same text.
		 */
		private String getCouponTypeText(int type){
			String typeText="优惠券";
			switch (type) {
			case 0:
				typeText="现金券";
				break;
			case 1:
				typeText="折扣";
				break;
			case 2:
				typeText="满减券";
				break;
			case 3:
				typeText="现金券";
				break;
			case 4:
				typeText="兑换券";
				break;
			default:
				break;
			}
			return typeText;
		}
		
		/**
		 * Holds one row's views and bound coupon. configValue refreshes coupon and position on
		 * every bind, so onClick always updates showInfoList for the row's current position.
		 */
		public class ViewHolder implements View.OnClickListener{
			public SGetWelFareCouponRsp itemCoupon;
			public View itemLeftRl;
			public TextView itemLeftPrice;
			public TextView itemLeftDesc1;
			public TextView itemLeftDesc2;
			public TextView itemCouponUse;
			public TextView itemCouponType;
			public TextView itemCouponName;
			public TextView itemCouponTime;
			public ImageView itemBtnInfo; 
			public TextView itemCouponInfo;
			public TextView end_coupon_time;
			public KPCheckBox itemCouponSelect;
			public int position;
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_info:
					if(itemCouponInfo.getVisibility()==View.VISIBLE){
						itemCouponInfo.setVisibility(View.GONE);
						// Integer.valueOf makes remove delete the matching value rather than the
						// element at that index.
						showInfoList.remove(Integer.valueOf(position));
						itemBtnInfo.setImageResource(R.drawable.icon_coupon_spread);
					}else{
						itemCouponInfo.setVisibility(View.VISIBLE);
						showInfoList.add(position);
						itemBtnInfo.setImageResource(R.drawable.icon_coupon_fold);
					}
					break;

				default:
					break;
				}
			}
			
			/**
			 * The left panel depends on style. Style 1 stores worth in tenths, so 85 is shown as
			 * 8.5. Style 2 also shows its threshold and amount.
			 */
			public void setLeft(){
				if(itemCoupon.style==0){
					itemLeftPrice.setText(itemCoupon.worth+"元");
					itemLeftDesc1.setVisibility(View.GONE);
					itemLeftDesc2.setVisibility(View.GONE);
				}else if(itemCoupon.style==1){
					itemLeftPrice.setText((new DecimalFormat("0.0").format(((float)itemCoupon.worth*1)/10))+"折");
					itemLeftDesc1.setVisibility(View.GONE);
					itemLeftDesc2.setVisibility(View.GONE);
				}else if(itemCoupon.style==2){
					itemLeftPrice.setText(itemCoupon.worth+"元");
					itemLeftDesc1.setText("满"+itemCoupon.reach+"减"+itemCoupon.worth);
					itemLeftDesc1.setVisibility(View.VISIBLE);
					itemLeftDesc2.setVisibility(View.GONE);
				}
			}
			
			/**
			 * State 0 is shown as usable and 1 as used; any other value gets the expired label.
			 */
			public void setCouponUseStat(int stat){
				if(stat==0){
					itemCouponUse.setText("使用");
				}else if(stat==1){
					itemCouponUse.setText("已使用");
				}else{
					itemCouponUse.setText("已过期");
				}
				
			}
		}
		
	}
	
	
	/**
	 * Full-screen coupon picker that writes the user's choice straight into the outer
	 * mSelectCoupons. PayDialog requests a new quote when this dialog is dismissed.
	 */
	public class SelectCouponsDialog extends KPAbstractDialog {

		private Activity mActivity;
		private KPRefreshListView mListView;
		private SelectCouponsAdapter mAdapter;
		private TextView mPoint;
		
		public SelectCouponsDialog(Activity activity) {
			super(activity,android.R.style.Theme_Light);
			this.mActivity=activity;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setWindowAnimations(R.style.dialogTransRight);
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_select_coupons);
			initNavigationLayout();
			TextView mTitle = (TextView)findViewById(R.id.navigation_title);
			mTitle.setText("优惠券");
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.gravity = Gravity.BOTTOM;
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			getWindow().getDecorView().setPadding(0, 0, 0, 0);
			getWindow().setAttributes(layoutParams);
			mListView= (KPRefreshListView)findViewById(R.id.listview);
			mListView.setDividerHeight(0);
			mPoint=(TextView)findViewById(R.id.point);
			setPoint();
			// The initially checked coupon is the current selection if there is one. Otherwise it
			// is none when updateView has recorded a cleared choice, or the first usable coupon.
			// PayDialog opens this dialog only when mUusableCoupons is non-empty, so get(0) has an
			// element.
			SGetWelFareCouponRsp coupon=null;
			if(mSelectCoupons.size()>0){
				coupon=mSelectCoupons.get(0);
			}else{
				if(isSelect){
					coupon=null;
				}else{
					coupon=mUusableCoupons.get(0);
				}
			}
			mAdapter = new SelectCouponsAdapter(mActivity,mUusableCoupons,coupon);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					UmengReport.onEvent("pay_coupon_click");
					SGetWelFareCouponRsp coupon=(SGetWelFareCouponRsp) mListView.getItemAtPosition(position);
					// Tapping the checked coupon clears the selection; tapping another coupon
					// replaces it. Either way mSelectCoupons keeps at most one entry.
					if(mSelectCoupons.size()>0&&mSelectCoupons.get(0).uID==coupon.uID){
						mSelectCoupons.clear();
						mAdapter.setmSelectCoupons(null);
					}else{
						mSelectCoupons.clear();
						mSelectCoupons.add(coupon);
						mAdapter.setmSelectCoupons(coupon);
					}
					mAdapter.notifyDataSetChanged();
					setPoint();
				}
			});
		}

		
		/**
		 * The hint shows the chosen coupon's worth, or a no-selection message when the list is
		 * empty.
		 */
		private void setPoint(){
			if(mSelectCoupons.size()>0){
				mPoint.setText("提示，当前优惠"+mSelectCoupons.get(0).worth+"元");
			}else{
				mPoint.setText("提示，未选择优惠券");
			}
		}
		
		
		
	}
	
	/**
	 * Bottom payment sheet. It shows the price, coupon, beans and money owed from a quote,
	 * refreshes those values in place through its own willPay, and starts payment on confirm.
	 */
	public class PayDialog extends Dialog implements View.OnClickListener {
		private TextView mTitle, mOriginalView, mCouponView, mBeanView, mBalBeanView, mMoneyView, mBtnPay;
		private ImageView mClose;
		private View mLayoutCoupon, mLayoutAlipay, mLayoutWechat, mLayoutHuawei;
		private ImageView mAlipaySelectView, mWechatSelectView, mHuaweiSelectView;
		/**
		 * 0, 1 and 2 select the Alipay, WeChat and Huawei markers in setSelectPay.
		 */
		private int mSelectPay = 0;
		private Activity mActivity = null;
		/**
		 * Quote values. mBean is rsp.uCoin, mMoney is the amount owed in hundredths, and mAmt,
		 * mBal and mUID are passed on to PayController.
		 */
		private long mBean = 0, mMoney = 0, mBal = 0, mUID = 0, mAmt = 0;
		private BoutiqueAlbum mBoutiqueAlbum;
		
		public PayDialog(Activity context,BoutiqueAlbum boutiqueAlbum, long bean, long money, long amt, long bal, long uID) {
			super(context, R.style.dialog);
			
			this.mActivity = context;
			mBoutiqueAlbum = boutiqueAlbum;
			mBean = bean;
			mMoney = money;
			mAmt = amt;
			mBal = bal;
			mUID = uID;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_pay);
			getWindow().setGravity(Gravity.BOTTOM);
			getWindow().setWindowAnimations(R.style.dialogBootom2UpAnimation);
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.gravity = Gravity.BOTTOM;
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			getWindow().getDecorView().setPadding(0, 0, 0, 0);
			getWindow().setAttributes(layoutParams);
			mTitle = (TextView)findViewById(R.id.title);
			mClose = (ImageView)findViewById(R.id.close);
			mLayoutCoupon = findViewById(R.id.layout_coupon);
			mLayoutAlipay = findViewById(R.id.layout_alipay);
			mLayoutWechat = findViewById(R.id.layout_wechat);
			mLayoutHuawei = findViewById(R.id.layout_huawei);
			mOriginalView = (TextView)findViewById(R.id.original);
			mCouponView = (TextView)findViewById(R.id.coupon);
			mBeanView = (TextView)findViewById(R.id.bean);
			mBalBeanView = (TextView)findViewById(R.id.give_bean);
			mMoneyView = (TextView)findViewById(R.id.money);
			mAlipaySelectView = (ImageView)findViewById(R.id.alipay_select);
			mWechatSelectView = (ImageView)findViewById(R.id.wechat_select);
			mHuaweiSelectView = (ImageView)findViewById(R.id.huawei_select);
			mBtnPay = (TextView)findViewById(R.id.btn_pay);
			
			mTitle.setText(mBoutiqueAlbum.mAlbum.albumName);
			// The price is stored in hundredths, so 990 is shown as 9.90.
			mOriginalView.setText(new DecimalFormat("0.00").format(((float)mBoutiqueAlbum.mCargo.mCargoRealy*1)/100)+"元");
			
			// Shows the first usable coupon at first; updateView, called at the end of onCreate,
			// replaces this with the current selection. For style 1, worth/10 is integer division,
			// so 85 is shown as 8.
			if(mUusableCoupons.size()>0){
				String str=null;
				if(mUusableCoupons.get(0).style==0){
					str="现金券 -"+mUusableCoupons.get(0).worth+"元";
				}else if(mUusableCoupons.get(0).style==2){
					str="满减券 -"+mUusableCoupons.get(0).worth+"元";
				}else if(mUusableCoupons.get(0).style==1){
					str="折扣券 -"+(mUusableCoupons.get(0).worth/10)+"折";
				}
				mCouponView.setText(str);
				mCouponView.setTextColor(mActivity.getResources().getColor(R.color.text_color_praise));
			}else{
				mCouponView.setText("无可用券");
				mCouponView.setTextColor(mActivity.getResources().getColor(R.color.text_color_B));
				mCouponView.setCompoundDrawables(null, null, null, null);
			}
			
			mBalBeanView.setVisibility(View.GONE);
			mClose.setOnClickListener(this);
			mLayoutCoupon.setOnClickListener(this);
			mLayoutAlipay.setOnClickListener(this);
			mLayoutWechat.setOnClickListener(this);
			mLayoutHuawei.setOnClickListener(this);
			mBtnPay.setOnClickListener(this);
			
			// On the Huawei channel only the Huawei option is visible and preselected. Elsewhere
			// Alipay and WeChat are shown, and WeChat is the default.
			if(AppSetting.isChannelHuaWei()){
				mLayoutAlipay.setVisibility(View.GONE);
				mLayoutWechat.setVisibility(View.GONE);
				mLayoutHuawei.setVisibility(View.VISIBLE);
				setSelectPay(2);
			}else{
				mLayoutHuawei.setVisibility(View.GONE);
				setSelectPay(1);
			}
			updateView();
		}
		
		/**
		 * p is the coupon discount in hundredths. Discount-style coupons (style 1) leave p at 0,
		 * so the bean fallback below uses the full price.
		 */
		private void updateView(){
			long p=0;
			if(mSelectCoupons.size()>0){
				String str=null;
				if(mSelectCoupons.get(0).style==0){
					str="现金券 -"+mSelectCoupons.get(0).worth+"元";
					p=100*mSelectCoupons.get(0).worth;
				}else if(mSelectCoupons.get(0).style==2){
					str="满减券 -"+mSelectCoupons.get(0).worth+"元";
					p=100*mSelectCoupons.get(0).worth;
				}else if(mSelectCoupons.get(0).style==1){
					str=(new DecimalFormat("0.0").format(((float)mSelectCoupons.get(0).worth*1)/10))+"折";
				}
				mCouponView.setText(str);
				mCouponView.setTextColor(mActivity.getResources().getColor(R.color.text_color_praise));
			}else{
				// With coupons available but none chosen, isSelect is set so SelectCouponsDialog
				// reopens with nothing checked.
				if(mUusableCoupons.size()==0){
					mCouponView.setText("无可用券");
				}else{
					isSelect=true;
					mCouponView.setText("未选择优惠券");
					mCouponView.setTextColor(mActivity.getResources().getColor(R.color.text_color_B));
					mCouponView.setCompoundDrawables(null, null, null, null);
				}
			}
			if(mBean==0){
				mBeanView.setTextColor(mActivity.getResources().getColor(R.color.text_color_B));
				mBeanView.setText("无可用宝贝豆");
			} else {
				mBeanView.setTextColor(mActivity.getResources().getColor(R.color.text_color_praise));
				
				// When money is owed, the quoted bean balance is shown. Otherwise the price minus
				// the discount is shown, floored at 0. For example, price 990 with a worth-5
				// coupon gives p=500 and shows 490 beans (4.90).
				if(mMoney>0){
					mBeanView.setText(-mBean+"宝贝豆(" + new DecimalFormat("0.00").format(((float)mBean*1)/100) + "元)");
				} else {
					long b=mBoutiqueAlbum.mCargo.mCargoRealy-p>0?mBoutiqueAlbum.mCargo.mCargoRealy-p:0;
					mBeanView.setText(-b+"宝贝豆(" + new DecimalFormat("0.00").format(((float)b*1)/100) + "元)");
				}
			}
			mMoneyView.setText(new DecimalFormat("0.00").format(((float)mMoney*1)/100) + "元");
			
			// A non-zero mBal shows the promised bonus beans; otherwise the line stays hidden.
			if(mBal != 0){
				mBalBeanView.setVisibility(View.VISIBLE);
				mBalBeanView.setText("本次支付成功将额外获得" + mBal + "个系统赠送宝贝豆！");
			} else {
				mBalBeanView.setVisibility(View.GONE);
			}
			mBtnPay.setText("确认付款");
		}
		
		/**
		 * Requests a new quote after the coupon picker closes and updates this dialog in place.
		 * Errors other than the login codes close the dialog without notifying the listener.
		 */
		private void willPay(final Activity activity, final BoutiqueAlbum boutiqueAlbum) {
			if(!NetUtils.isNetConnected()) {
				ToastUtil.showToast(R.string.no_network_other);
				return;
			}
			
			final LoadingDialog iLoading=new LoadingDialog(activity);
			iLoading.setCancelable(false).show();
			if(mWillPayRequest!=null){
				mWillPayRequest.cancelRequest();
				mWillPayRequest=null;
			}
			Long selectId=null;
			if(mSelectCoupons.size()>0){
				selectId=mSelectCoupons.get(0).uID;
			}
			ArrayList<Long> couponsIds=new ArrayList<Long>();
			// After a deselect the list is empty, so the server quotes without a coupon.
			if(selectId!=null){
				couponsIds.add(selectId);
			}
			mWillPayRequest=new RequestWillPay(boutiqueAlbum.mCargo.mCargoID,boutiqueAlbum.mCargo.mCargoSubID,couponsIds);
			mWillPayRequest.setOnResponseListener(new ResponseHandler() {
				@Override
				public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
					iLoading.dismiss();
					if(errorCode==6 || errorCode==17){
						ToastUtil.showToast("登录已过期，请重新登录");
						BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(activity, new Runnable() {
							@Override
							public void run() {
								willPay(activity, boutiqueAlbum);
							}
						});
					} else {
						ToastUtil.showToast(errorMessage);
						PayDialog.this.dismiss();
					}
				}
				
				@Override
				public void onResponse(Object... response) {
					iLoading.dismiss();
					try {
						if (null != response) {
							SWillPayRsp rsp=(SWillPayRsp)response[0];
							if(rsp.invalids!=null){
								ArrayList<Long> iList=rsp.invalids;
	    	            		for (Long id : iList) {
	    	            			if(boutiqueAlbum.mCargo.mCargoID==id){
	    	            				ToastUtil.showToast("此商品可能已下架");
	    	            				break;
	    	            			}
								}
	    	            	}
							long ucoin=rsp.uCoin;
							String productStr=rsp.productid;
							long amt=1;
							if("com.PF.BabyTing.1".equals(productStr)){
								amt=rsp.amt;
							}
							long l=0;
							if("com.PF.BabyTing.1".equals(productStr)){
								l = rsp.amt;
							}else{
								l=rsp.price;
							}
							// All quote fields are replaced before updateView, so the confirm
							// button uses the new money owed.
							mBean = ucoin;
							mMoney = l;
							mAmt = amt;
							mBal = rsp.ubal;
							mUID =rsp.uID;
							updateView();
						} else {
							ToastUtil.showToast("购买失败");
						}
					} catch (Exception e) {
					}
				}
			});
			mWillPayRequest.excuteAsync();
		}
		
		/**
		 * Hides every marker, then shows the one for type. Any other type still becomes mSelectPay
		 * but shows no marker.
		 */
		private void setSelectPay(int type){
			mAlipaySelectView.setVisibility(View.GONE);
			mWechatSelectView.setVisibility(View.GONE);
			mHuaweiSelectView.setVisibility(View.GONE);
			mSelectPay = type;
			if(type == 0) {
				mAlipaySelectView.setVisibility(View.VISIBLE);
			} else if(type == 1) {
				mWechatSelectView.setVisibility(View.VISIBLE);
			} else if(type == 2){
				mHuaweiSelectView.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.close:
				dismiss();
				break;
			case R.id.layout_coupon:
				// The picker opens only when coupons exist; otherwise only a toast is shown.
				if(mUusableCoupons.size()>0){
					SelectCouponsDialog dialog=new SelectCouponsDialog(mActivity);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
							willPay(mActivity, mBoutiqueAlbum);
						}
					});
					dialog.show();
				}else{
					ToastUtil.showToast("没有可用的优惠券");
				}
				break;
			case R.id.layout_wechat:
				setSelectPay(1);
				break;
			case R.id.layout_alipay:
				setSelectPay(0);
				break;
			case R.id.layout_huawei:
				setSelectPay(2);
				break;
			case R.id.btn_pay:
				// With nothing owed in money, pay runs immediately. Otherwise PayController
				// charges the chosen channel using the quote's mUID, mAmt and mBal. pay runs only
				// on channel success, while failure and cancel report straight to the listener.
				if(mMoney==0){
					pay(mActivity, mBoutiqueAlbum);
					dismiss();
				}else{
					PayController.getInstance().pay(mActivity, mSelectPay, mUID, mAmt, mBal, new OnPayListener() {
						@Override
						public void onPaySuccess() {
							pay(mActivity, mBoutiqueAlbum);
							dismiss();
						}
						@Override
						public void onPayFailed(String msg) {
							mQuickPayListener.quickPayresult(QuickPayResultType.FAIL,msg);
							dismiss();
						}
						@Override
						public void onPayCancel() {
							mQuickPayListener.quickPayresult(QuickPayResultType.CANCEL,"取消订单");
							dismiss();
						}
					});
				}
				break;
			}
		}
	}
	
	
	
}
