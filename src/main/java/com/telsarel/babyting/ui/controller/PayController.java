/*
 * Runs a recharge through one of three payment channels. pay() stores the activity, listener,
 * product, price and praise on the singleton, then requestGetProduct asks the server for an order
 * for the chosen channel. An Alipay order goes to Alipay.pay, which reports back to mHandler. A
 * Huawei order goes to PaySDKManager, which reports back to hwHandler. A WeChat order goes to
 * WeixinManager, whose callback leads to requestGetWxResult. For Alipay and Huawei the handlers
 * then query the server with mOrderInfo. When the server confirms, they call onPaySuccess and send
 * RequestPointTaskFinished. All of this state sits in fields of one instance, so a new pay()
 * replaces the details of the previous one.
 */
package com.telsarel.babyting.ui.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestPointTaskFinished;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetAlipayOrder;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetAlipayResult;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetHuaweiOrder;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetWeChatPayOrder;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetWeChatPayResult;
import com.telsarel.babyting.share.PayResult;
import com.telsarel.babyting.share.base.OnPayListener;
import com.telsarel.babyting.share.base.PaySDKManager;
import com.telsarel.babyting.share.weixin.WeixinManager;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.utils.CommonToast;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ToastUtil;
import com.pf.sdk.Alipay;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.Map;

import org.json.JSONObject;

/**
 * 充值逻辑处理类
 */
public class PayController {
	
	/**
	 * In requestGetProduct, any payType other than PAY_WECHAT or PAY_HUAWEI takes the Alipay path.
	 */
	public static final int PAY_ALIPAY = 0;  //支付宝支付
	public static final int PAY_WECHAT = 1;  //微信支付
	public static final int PAY_HUAWEI = 2;  //华为支付
	/**
	 * Alipay.pay is called with 1, the same value as SDK_PAY_FLAG, which mHandler switches on.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int AUTO_PAY_FLAG = 2;
	/**
	 * Created on first call and then reused, so every payment shares the fields below.
	 */
	private static PayController instance = null;
	private OnPayListener mPayListener;
	private Activity mActivity;
	private long mProductId;
	private long mPraise;
	private long mPrice;
	private String mSign;
	/**
	 * mOrderData is set only by the Huawei order response. mOrderInfo is set by both the Alipay
	 * and Huawei order responses and is the key for the later result query. mSign is set only by
	 * the Alipay order response.
	 */
	private Object mOrderData;
	private String mOrderInfo;
	private String mCountDownSuffix;

	public static PayController getInstance() {
		if (instance == null) {
			instance = new PayController();
		}
		return instance;
	}

	/**
	 * 支付
	 * 
	 * @param activity
	 * @param payType
	 * @param productId
	 */
	public void pay(Activity activity, int payType, long productId, long price, long praise,
			OnPayListener listener) {
		// These must be set before the order request, because every asynchronous callback reads
		// them from the fields.
		mActivity = activity;
		mPayListener = listener;
		mProductId = productId;
		mPrice = price;
		mPraise = praise;
		requestGetProduct(payType);

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is cast to a string map without a check and wrapped in PayResult to read
				// the status and memo.
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				payResult.getResult();
				final String resultStatus = payResult.getResultStatus();
				// On status "9000" the success toasts show at once and the server is asked to
				// confirm. On any other status the server is still queried, and its answer picks
				// the message.
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtil.showToast("支付成功");
					CommonToast.showPraiseToast(mPraise);
					if ( NetUtils.isNetConnected()) {
						RequestGetAlipayResult request = new RequestGetAlipayResult(mOrderInfo);
						request.setOnResponseListener(new ResponseHandler() {

							@Override
							public void onResponseError(int aErrorCode, String aErrorMsg, Object aRespnoseData) {
								ToastUtil.showToast("获取订单失败");
							}

							@Override
							public void onResponse(Object... aResultObjs) {
								// Only an Integer equal to 2 counts as confirmed. A null array, an
								// empty array or any other value shows the timeout toast, posted
								// to the main-thread handler.
								Object status = (aResultObjs != null && aResultObjs.length > 0) ? aResultObjs[0] : null;
								if (status instanceof Integer && ((Integer) status).intValue() == 2) {
									if(mPayListener != null){
										mPayListener.onPaySuccess();
									}
									RequestPointTaskFinished request = new RequestPointTaskFinished(0);
									request.excuteAsync();
									ToastUtil.showToast(payResult.getMemo());
								} else {
									ThreadManager.getMainThreadHandler().post(new Runnable() {
										public void run() {
											ToastUtil.showToast("支付结果超时,若您已完成支付,充值金额稍后将补发至您的账户中");
										}
									});
								}
							}
						});
						request.excuteAsync();
					}else{
						ToastUtil.showToast("当前无网络");
					}
				}else{
					if ( NetUtils.isNetConnected()) {
						RequestGetAlipayResult request = new RequestGetAlipayResult(mOrderInfo);
						request.setOnResponseListener(new ResponseHandler() {
							
							@Override
							public void onResponseError(int aErrorCode, String aErrorMsg, Object aRespnoseData) {
								ThreadManager.getMainThreadHandler().post(new Runnable() {
									public void run() {
										ToastUtil.showToast("订单信息错误");
									}
								});
							}
							
							@Override
							public void onResponse(Object... aResultObjs) {
								// Three outcomes: 2 runs the success path, 0 picks a message from
								// the SDK status, and anything else shows the SDK memo.
								int result = (Integer) aResultObjs[0];
								if(aResultObjs[0] != null && result == 2){
									ThreadManager.getMainThreadHandler().post(new Runnable() {
										public void run() {
											ToastUtil.showToast("支付成功");
											CommonToast.showPraiseToast(mPraise);
										}
									});
									if(mPayListener != null){
										mPayListener.onPaySuccess();
									}
									RequestPointTaskFinished request = new RequestPointTaskFinished(0);
									request.excuteAsync();
								}else if(aResultObjs[0] != null && result == 0){
									ThreadManager.getMainThreadHandler().post(new Runnable() {
										public void run() {
											// resultStatus is captured from the enclosing case.
											// Status "6001" gets the cancel message, and any other
											// status gets the memo.
											if (TextUtils.equals(resultStatus, "6001")) {
												ToastUtil.showToast("订单取消，若您已完成支付，充值金额稍后将补发至您的账户中");
											} else {
												ToastUtil.showToast(payResult.getMemo());
											}
										}
									});
								}else{
									ThreadManager.getMainThreadHandler().post(new Runnable() {
										public void run() {
											ToastUtil.showToast(payResult.getMemo());
										}
									});
								}
							}
						});
						request.excuteAsync();
					}else{
						ToastUtil.showToast("当前无网络");
					}
				}
				break;
			}
			// Picks a channel by the string in msg.obj. "ali" reuses mSign and "huawei" reuses
			// mOrderData, so both depend on an earlier order response having filled those fields.
			case AUTO_PAY_FLAG:
				if ("weixin".equals(msg.obj)) {
					requestGetWxProduct();
				}else if ("midas".equals(msg.obj)){
					
				}else if ("ali".equals(msg.obj)) {
					Alipay.pay(mActivity, mSign, mHandler, 1);
				}else if ("huawei".equals(msg.obj)) {
					PaySDKManager.getInstance().pay(PaySDKManager.EPayType.eHuawei, mActivity, mOrderData, hwHandler);
				}
				break;
			default:
				break;
			}
		};


	};
	
	@SuppressLint("HandlerLeak")
	private Handler hwHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result);
					String returnCode = object.getString("returnCode");
					// returnCode "0" or "30002" goes on to the server query. Any other code shows
					// the not-completed toast and returns without querying. A JSON error shows its
					// toast but still goes on to the query.
					if (returnCode.equals("0")) {//支付成功
						String successMsg = object.getString("errMsg");
						if (successMsg.equals("success")) {
						}
					} else if (returnCode.equals("30002")) {
					} else {//支付失败 
						ToastUtil.showToast("支付未完成~!");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast("支付结果有误");
				}
				if (NetUtils.isNetConnected()) {
					// Huawei payments are confirmed through the same RequestGetAlipayResult, using
					// the mOrderInfo from the Huawei order response.
					RequestGetAlipayResult request = new RequestGetAlipayResult(mOrderInfo);
					request.setOnResponseListener(new ResponseHandler() {
						
						@Override
						public void onResponseError(int aErrorCode, String aErrorMsg, Object aRespnoseData) {
							ThreadManager.getMainThreadHandler().post(new Runnable() {
								public void run() {
									ToastUtil.showToast("订单信息错误");
								}
							});
						}
						
						@Override
						public void onResponse(Object... aResultObjs) {
							// 2 runs the success path, 0 shows the timeout message, and anything
							// else shows the not-completed toast.
							int result = (Integer) aResultObjs[0];
							if(aResultObjs[0] != null && result == 2){
								ThreadManager.getMainThreadHandler().post(new Runnable() {
									public void run() {
										ToastUtil.showToast("支付成功");
										CommonToast.showPraiseToast(mPraise);
									}
								});
								if(mPayListener != null){
									mPayListener.onPaySuccess();
								}
								RequestPointTaskFinished request = new RequestPointTaskFinished(0);
								request.excuteAsync();
							}else if(aResultObjs[0] != null && result == 0){
								ThreadManager.getMainThreadHandler().post(new Runnable() {
									public void run() {
										ToastUtil.showToast("支付结果超时,若您已完成支付,充值金额稍后将补发至您的账户中");
									}
								});
							}else{
								ThreadManager.getMainThreadHandler().post(new Runnable() {
									public void run() {
										ToastUtil.showToast("支付未完成~");
									}
								});
							}
						}
					});
					request.excuteAsync();
				}else{
					ToastUtil.showToast("当前无网络");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 根据支付类型获取对应的产品
	 */
	public void requestGetProduct(int payType) {
		// Without a network only a toast is shown, and the listener is not told.
		if (NetUtils.isNetConnected()) {
			if(payType == PAY_WECHAT){
				RequestGetWeChatPayOrder request = new RequestGetWeChatPayOrder(mProductId, mPrice);
				request.setOnResponseListener(new ResponseHandler() {
					
					@Override
					public void onResponse(Object... aResultObjs) {
						// aResultObjs[0] is cast to WxPayInfo and its fields are copied one by one
						// into the SDK request.
						final RequestGetWeChatPayOrder.WxPayInfo payInfo = (RequestGetWeChatPayOrder.WxPayInfo) aResultObjs[0];
						PayReq payReq = new PayReq();
						payReq.appId = payInfo.appId;
						payReq.partnerId = payInfo.partnerId;
						payReq.prepayId = payInfo.prepayId;
						payReq.packageValue = payInfo.packagewx;
						payReq.nonceStr = payInfo.noncestr;
						payReq.timeStamp = payInfo.timestamp;
						payReq.sign = payInfo.sign;
						WeixinManager.getInstance().payWX(payReq, new WeixinManager.OnPayEventListener() {
							
							@Override
							public void onPayResult(int aRetCode, String aRetMsg) {
								// Only code 0 goes on to server verification with the order id
								// from the order response. Other codes only show a toast and never
								// reach the listener.
								if (aRetCode == 0) { //支付成功
									requestGetWxResult(payInfo.orderInfo);
								}else if (aRetCode == -2) { //取消支付
									ToastUtil.showToast("支付取消");
								}else {
									ToastUtil.showToast("支付失败");
								}
							}
						});
					}
					
					@Override
					public void onResponseError(int aErrorCode, String aErrorMsg, Object aRespnoseData) {
						ToastUtil.showToast("获取订单失败");
						// A failed order request tells the listener through onPayFailed, so the
						// caller can leave its waiting state.
						mPayListener.onPayFailed("获取订单失败");
					}
				});
				request.excuteAsync();
				
			}else if (payType == PAY_HUAWEI){
				RequestGetHuaweiOrder request = new RequestGetHuaweiOrder(mProductId, mPrice);
				request.setOnResponseListener(new ResponseHandler() {
					
					@Override
					public void onResponseError(int aErrorCode, String aErrorMsg, Object aRespnoseData) {
						ToastUtil.showToast("获取订单失败");
						mPayListener.onPayFailed("获取订单失败");
					}
					
					@Override
					public void onResponse(Object... aResultObjs) {
						// Index 0 holds the order data handed to the Huawei SDK, and index 1 holds
						// the order info used for the later result query.
						mOrderData = aResultObjs[0];
						mOrderInfo = (String) aResultObjs[1];
						PaySDKManager.getInstance().pay(PaySDKManager.EPayType.eHuawei, mActivity, mOrderData, hwHandler);
					}
				});
				request.excuteAsync();
			}else {
				RequestGetAlipayOrder request = new RequestGetAlipayOrder(mProductId, mPrice);
				request.setOnResponseListener(new ResponseHandler() {

					@Override
					public void onResponse(Object... aResultObjs) {
						// Index 0 holds the order info for the later result query, and index 1
						// holds the signed string handed to Alipay.pay.
						mOrderInfo = (String) aResultObjs[0];
						mSign = (String) aResultObjs[1];
						Alipay.pay(mActivity, mSign, mHandler, 1);
					}

					@Override
					public void onResponseError(int aErrorCode, String aErrorMsg, Object aRespnoseData) {
						ToastUtil.showToast("获取订单失败");
						mPayListener.onPayFailed("获取订单失败");
					}
				});
				request.excuteAsync();
			}
		} else {
			ToastUtil.showToast("当前无网络");
		}
	}

	public void requestGetWxProduct() {
		if (NetUtils.isNetConnected()) {
		} 
	}
	
	
	/**
	 * 获取充值结果
	 */
	public void requestGetWxResult(String orderId){
		// Called from the WeChat pay callback once the SDK reports code 0.
		RequestGetWeChatPayResult request = new RequestGetWeChatPayResult(orderId);
		request.setOnResponseListener(new ResponseHandler() {
			
			@Override
			public void onResponse(Object... aResultObjs) {
				// Any non-null result array leads to onPaySuccess and the point-task request. A
				// null array shows the verification-failed toast and calls onPayFailed.
				if (aResultObjs != null) {
					((Integer) aResultObjs[0]).intValue();
					((Long) aResultObjs[1]).longValue();
					
					if(mPayListener != null){
						mPayListener.onPaySuccess();
					}
					RequestPointTaskFinished request = new RequestPointTaskFinished(0);
					request.excuteAsync();
				}else{
					ToastUtil.showToast("订单验证失败");
					mPayListener.onPayFailed("订单验证失败");
				}
			}
			
			@Override
			public void onResponseError(int aErrorCode, String aErrorMsg, Object aRespnoseData) {
				// A request error shows the order-error toast and reports the same text to the
				// listener.
				ToastUtil.showToast("订单信息错误");
				mPayListener.onPayFailed("订单信息错误");
			}
		});
		request.excuteAsync();
	}
}
