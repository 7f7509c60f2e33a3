/*
 * Requests the daily VIP reward from the server and shows the dialog that matches the answer.
 * Unless isMustReceive forces a request, requestVipFinish returns early when a kept response is
 * waiting or when today is already stored as the receive day. A static in-flight request stops a
 * second request from being sent. On success the user's VIP state and days are saved and today is
 * recorded as the receive day. The dialog shows only over BabyTingActivity; on any other screen
 * the response is kept until the next call.
 */
package com.telsarel.babyting.ui.controller;

import KP.SMobileVipFinishRsp;

import android.app.Activity;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestVipFinish;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.view.VipExceedDialog;
import com.telsarel.babyting.ui.view.VipReceiveBeanDialog;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VipReceiveBeanController {
	public enum VipResoultType{
		Success,
		Fail,
		Already,
	}
	
	public interface VipReceiveListener{
		public void onResoult(VipResoultType isSuccess);
	}

	private static RequestVipFinish requestVipFinish;
	private static SMobileVipFinishRsp sMobileVipFinishRsp;

	public static void requestVipFinish(boolean isMustReceive, VipReceiveListener vipReceiveListener) {
		KPLog.i("VipReceiveBeanController", "requestVipFinish");
		// A kept response is shown by the next call that is not forced, and is reported as Already
		// with no new request.
		if(sMobileVipFinishRsp != null && !isMustReceive){
			showDialog(sMobileVipFinishRsp);
			if(vipReceiveListener != null)
				vipReceiveListener.onResoult(VipResoultType.Already);
			return ;
		}
		// If the user info turns out to be null after this check, the method returns without
		// calling the listener.
		if(isReceive() && !isMustReceive){
			if (vipReceiveListener != null) {
				vipReceiveListener.onResoult(VipResoultType.Already);
			}
			return ;
		}
		//防空判断
		if(BabyTingLoginManager.getInstance().getUserInfo() == null)
			return ;
		
		// 防止多处调用引起重复请求
		if (NetUtils.isNetConnected() && requestVipFinish == null) {
			// Set before the request is sent, so a second call made while it runs goes to the else
			// branch and gets Fail.
			requestVipFinish = new RequestVipFinish();
			requestVipFinish.setOnResponseListener(new ResponseHandler() {
				@Override
				public void onResponse(Object... response) {
					// Success is reported before the response is read, so it fires even when
					// response is null.
					if (vipReceiveListener != null) {
						vipReceiveListener.onResoult(VipResoultType.Success);
					}
					// With today stored, isReceive returns true for the rest of the day.
					SharedPreferencesUtil.putString("key_last_recevie_day", TimeUtil.getSystemDay());
					if (response != null) {
						SMobileVipFinishRsp rsp = (SMobileVipFinishRsp) response[0];
						KPLog.i("VipReceiveBeanController", "Success uStat = " + rsp.uStat);
						BabyTingLoginManager.getInstance().setVip((int) rsp.uStat);
						BabyTingLoginManager.getInstance().setVipDay((int) rsp.uReDay);
						BabyTingLoginManager.getInstance().putUserInfo2Preference(BabyTingLoginManager.getInstance().getUserInfo());
						
						showDialog(rsp);
					} 
						// The in-flight field is cleared on every response and error, so a later
						// call can send again.
						requestVipFinish.cancelRequest();
						requestVipFinish = null;
				}

				@Override
				public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
					KPLog.i("VipReceiveBeanController", "Error");
					requestVipFinish.cancelRequest();
					requestVipFinish = null;
					if (vipReceiveListener != null) {
						vipReceiveListener.onResoult(VipResoultType.Fail);
					}
					// For these error codes today is still marked as received, so calls that are
					// not forced stop retrying until the next day; other errors leave the day as
					// it was.
					if(errorCode == 6 || errorCode == 17 || errorCode == 7){
						SharedPreferencesUtil.putString("key_last_recevie_day", TimeUtil.getSystemDay());
					}
				}

			});
			requestVipFinish.excuteAsync();
		}else{
			if (vipReceiveListener != null) {
				vipReceiveListener.onResoult(VipResoultType.Fail);
			}
		}
	}

	
	public static boolean isReceive() {
		String sRq = null;
		String sSystemDay = null;
		// Returns true only when the stored receive day string equals today's system day string;
		// with no stored day it returns false.
		if(sRq == null){
			sRq = SharedPreferencesUtil.getString(
					"key_last_recevie_day", null);
		}
		if(sRq != null){
			sSystemDay = TimeUtil.getSystemDay();
			if(sRq.equals(sSystemDay)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 是否是vip：vip天数为0时不是vip，上次领取距今超过vip天数时也不是vip，其余情况是vip
	 * @return
	 * @throws ParseException
	 */
    public static boolean isVip() throws ParseException {
    	boolean result = false;
    	int vipDays = 0;
    	// With no user info, vipDays stays 0 but the date check below still runs, so a missing
    	// receive day, or one that is today, still gives true.
    	if(BabyTingLoginManager.getInstance().getUserInfo() != null){
    		vipDays = BabyTingLoginManager.getInstance().getUserInfo().vipDay;
    		if (vipDays == 0) {
    			return result;
    		}
    	}
    	String day = SharedPreferencesUtil.getString(
				"key_last_recevie_day", null);
    	if (day != null) {
    		String sSystemDay = TimeUtil.getSystemDay();
    		// If either day string does not match this pattern, parse throws ParseException to the
    		// caller.
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
    		Date d1 = sdf.parse(day);
    		Date d2 = sdf.parse(sSystemDay);
    		long differDays = TimeUtil.daysBetween(d1, d2);
    	    // Example: with vipDays 7, a differDays of 10 means the user is not a VIP, while 7
    	    // still counts as one.
    	    if (differDays > vipDays) {
    	    	return result;
    		}
		}
    	result = true;
    	return result;
    }
	
	private static void showDialog(SMobileVipFinishRsp rsp){
		if (BabyTingApplication.APPLICATION.mCurrentActivity instanceof BabyTingActivity) {
			// uStat 1 with a non-zero uPraise shows the reward dialog and uStat 2 the exceeded
			// dialog; other values show nothing, but the kept response is cleared in every case.
			if (rsp.uStat == 1 && rsp.uPraise != 0) {
				showVipReceiveBeanDialog(rsp);
			}else if(rsp.uStat == 2){
				showVipExceedDialog();
			}
			sMobileVipFinishRsp = null;
		}else{
			sMobileVipFinishRsp = rsp;
		}
	}
	
	private static void showVipReceiveBeanDialog(SMobileVipFinishRsp rsp) {
		Activity currentActivity = BabyTingApplication.APPLICATION.mCurrentActivity;
		// Both dialog helpers do nothing when no current activity is set, and otherwise pass the
		// dialog to DialogController.
		if (currentActivity != null) {
			VipReceiveBeanDialog vipReceiveBean = new VipReceiveBeanDialog(
					currentActivity, rsp);
			DialogController.showDialog(vipReceiveBean);
		}
	}

	private static void showVipExceedDialog() {
		Activity currentActivity = BabyTingApplication.APPLICATION.mCurrentActivity;
		if (currentActivity != null) {
			VipExceedDialog vipExceedDialog = new VipExceedDialog(currentActivity);
			DialogController.showDialog(vipExceedDialog);
		}
	}
}
