/*
 * Builds and runs a full-screen payment picker dialog offering Alipay, WeChat Pay or Huawei pay
 * for one order, whose signature, order info, product id, bean count, praise value and raw order
 * data are all fixed at construction. The constructor inflates the layout, sizes the window and
 * scales the panel to the screen, and hides rows and divider lines by login type and by whether
 * the app runs on the Huawei channel. Tapping a row starts that method's path. Alipay and Huawei
 * pass a result Handler to their SDK, and the Handler's message then triggers a server query for
 * the order result. WeChat first fetches an order from the server, launches the WeChat payment,
 * and after a good result queries the server again. Confirmed payments call the shared
 * OnPayListener, fire a RequestPointTaskFinished request and dismiss the dialog, while failures
 * show toasts.
 */
package com.telsarel.babyting.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.R;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestPointTaskFinished;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetAlipayResult;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetWeChatPayOrder;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetWeChatPayResult;
import com.telsarel.babyting.share.PayResult;
import com.telsarel.babyting.share.base.OnPayListener;
import com.telsarel.babyting.share.base.PaySDKManager;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.share.weixin.WeixinManager;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.utils.CommonToast;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.ToastUtil;
import com.pf.sdk.Alipay;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class BTPayChooseAfterDirectDialog implements View.OnClickListener {

	/**
	 * The message what value passed to Alipay.pay; both handlers act only on messages carrying it
	 * and ignore any other what.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private Dialog mDialog;
	private Context mContext;
	private RelativeLayout mAlipayLayout; // 支付宝
	private RelativeLayout mWXLayout; // 微信支付
	private RelativeLayout mHuaweiLayout; // 华为支付
	private RelativeLayout mParentLayout; // 充值layout
	private long mPrice = 0;
	/**
	 * Passed to CommonToast.showPraiseToast whenever a payment is reported as successful.
	 */
	private long mPraise = 0;
	private ImageView mCloselBtn; // 关闭按钮
	private long mProductId;
	private long mBean;
	/**
	 * Sent to RequestGetAlipayResult by both the Alipay and the Huawei handler to ask the server
	 * for this order's outcome.
	 */
	private String mOrderInfo;
	private OnPayListener mPayListener;
	/**
	 * Handed unchanged to Alipay.pay as the signed order string.
	 */
	private String mSign;
	/**
	 * Reused for three divider views in turn, so after the constructor it holds whichever divider
	 * was looked up last.
	 */
	private View mView;
	/**
	 * Used only on the Huawei path, where it goes to PaySDKManager.pay.
	 */
	private Object mOrderData;

	public BTPayChooseAfterDirectDialog(Context context, String sign,
			String orderInfo, long count, long productid, long price,
			long praise, Object orderData, OnPayListener listener) {
		mContext = context;
		mPayListener = listener;
		mSign = sign;
		mOrderInfo = orderInfo;
		mBean = count;
		mProductId = productid;
		mPrice = price;
		mPraise = praise;
		mOrderData = orderData;
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.fragment_pay_choose);

		mParentLayout = (RelativeLayout) mDialog.findViewById(R.id.pay_layout);

		// 计算当前支付框在当前手机真正的大小
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		View panelLayout = mDialog.findViewById(R.id.pay_oper_layout);
		// This panel's id has no case in onClick, so taps on it reach default and do nothing,
		// unlike taps on pay_layout, which close the dialog.
		panelLayout.setOnClickListener(this);

		// 获取手机当前的分辨率
		DisplayMetrics metrics = new DisplayMetrics();
		// Real metrics and real size describe the whole physical display, including areas used by
		// system bars, in pixels.
		display.getRealMetrics(metrics);
		Point point = new Point();
		display.getRealSize(point);

		// 自适应调整dialog大小
		Window win = mDialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The window fills the width and takes the full real height in pixels, so the dialog
		// covers the whole screen.
		lp.height = point.y;
		win.setAttributes(lp);

		// 按屏幕宽度缩放充值layout
		mParentLayout.setScaleX(point.x / metrics.density / 4 * 3 / 404f);
		mParentLayout.setScaleY(point.x / metrics.density / 4 * 3 / 404f);

		mParentLayout.setOnClickListener(this);

		// 关闭按钮
		mCloselBtn = (ImageView) mDialog.findViewById(R.id.img_close);
		mCloselBtn.setOnClickListener(this);

		// 支付宝支付
		mAlipayLayout = (RelativeLayout) mDialog
				.findViewById(R.id.layout_pay_ali);
		// 微信支付
		mWXLayout = (RelativeLayout) mDialog.findViewById(R.id.layout_pay_wx);
		// 华为支付
		mHuaweiLayout = (RelativeLayout) mDialog
				.findViewById(R.id.layout_pay_huawei);

		// Each row is null-checked, and a row missing from the layout is neither wired nor hidden.
		if (mAlipayLayout != null) {
			mAlipayLayout.setOnClickListener(this);
		}
		if (mWXLayout != null) {
			mWXLayout.setOnClickListener(this);
		}
		if (mHuaweiLayout != null) {
			mHuaweiLayout.setOnClickListener(this);
		}
		// 支付宝与微信支付中间的线
		mView = mDialog.findViewById(R.id.view1);
		// 已登录且不是QQ登录时隐藏这条线
		if (BabyTingLoginManager.getInstance().isLogin()
				&& BabyTingLoginManager.getInstance().getLoginType() != BabyTingLoginManager.LoginType.QQ) {
			if (mView != null) {
				mView.setVisibility(View.GONE);
			}
		}

		// 微信支付与华为支付中间的线
		mView = mDialog.findViewById(R.id.view3);
		if (mView != null) {
			mView.setVisibility(View.GONE);
		}
		// 华为充值
		if (AppSetting.isChannelHuaWei()) {
			if (mAlipayLayout != null) {
				mAlipayLayout.setVisibility(View.GONE);
			}

			if (mView != null) {
				mView.setVisibility(View.GONE);
			}

			if (mWXLayout != null) {
				mWXLayout.setVisibility(View.GONE);
			}
			mView = mDialog.findViewById(R.id.view4);
			if (mView != null) {
				mView.setVisibility(View.GONE);
			}

		} else {
			if (mHuaweiLayout != null) {
				mHuaweiLayout.setVisibility(View.GONE);
			}
		}
	}

	public Context getContext() {
		return mContext;
	}

	public void setCancelable(boolean cancelable) {
		mDialog.setCancelable(cancelable);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		mDialog.setOnCancelListener(onCancelListener);
	}

	public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
		mDialog.setOnKeyListener(onKeyListener);
	}

	public void show() {
		// Exceptions from the underlying dialog are swallowed, so show, isShowing and dismiss
		// never throw; isShowing reports false when the call failed.
		try {
			mDialog.show();
		} catch (Exception e) {

		}
	}

	public boolean isShowing() {
		boolean isShowing = false;
		try {
			isShowing = mDialog.isShowing();
		} catch (Exception e) {
		}
		return isShowing;
	}

	public void dismiss() {
		try {
			mDialog.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_pay_wx: {
			// 微信支付

			requestGetWxProduct();
		}
			break;
		case R.id.layout_pay_ali: {
			// 支付宝支付
			requestGetProduct(PaySDKManager.EPayType.eOthers);
			// The preference is written as soon as the row is tapped, before any payment outcome
			// is known.
			SharedPreferencesUtil.putString("last_pay_type", "ali");

		}
			break;
		case R.id.layout_pay_huawei: { // 华为支付
			// The dialog closes before the Huawei SDK starts, so later dismiss calls in hwHandler
			// act on a dialog that is already closed.
			dismiss();
			requestGetProduct(PaySDKManager.EPayType.eHuawei);
		}
			break;
		case R.id.pay_layout: { // 关闭充值框
			dismiss();
		}
			break;
		case R.id.img_close: {// 关闭充值框
			dismiss();
		}
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String orderInfo = payResult.getResult();

				// A status of 9000 takes the success branch; any other status asks the server,
				// which decides between success, cancellation and leaving the dialog open.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					ToastUtil.showToast("支付成功");
					CommonToast.showPraiseToast(mPraise);
					if (NetUtils.isNetConnected()) {
						RequestGetAlipayResult getResult = new RequestGetAlipayResult(
								mOrderInfo);

						// In this branch any server response, whatever it holds, calls
						// onPaySuccess, fires the point task and dismisses; an error only shows a
						// toast and leaves the dialog open.
						getResult.setOnResponseListener(new ResponseHandler() {

							@Override
							public void onResponseError(int errorCode,
									String errorMessage, Object aRespnoseData) {

								ToastUtil.showToast("获取订单失败");

							}

							@Override
							public void onResponse(Object... response) {
								/** response[0]充值是否成功 */
								if (mPayListener != null) {
									mPayListener.onPaySuccess();
								}

								new RequestPointTaskFinished(0).excuteAsync();

								ToastUtil.showToast(payResult.getMemo());

								dismiss();
							}
						});
						getResult.excuteAsync();
					} else {
						ToastUtil.showToast("当前无网络");
					}
				} else {
					if (NetUtils.isNetConnected()) {
						RequestGetAlipayResult getResult = new RequestGetAlipayResult(
								mOrderInfo);
						getResult.setOnResponseListener(new ResponseHandler() {
							@Override
							public void onResponseError(int errorCode,
									String errorMessage, Object aRespnoseData) {
								// Toasts from this callback are posted to the main-thread handler
								// rather than shown directly.
								ThreadManager.getMainThreadHandler().post(
										new Runnable() {
											public void run() {
												ToastUtil.showToast("订单信息错误");
											}
										});
							}

							@Override
							public void onResponse(Object... response) {
								/** response[0]充值是否成功 */
								int result = (Integer) response[0];

								// A server result of 2 is treated as success and dismisses; 0
								// dismisses with a cancel message when the SDK status was 6001 and
								// the SDK memo otherwise; any other value shows the memo and keeps
								// the dialog open.
								if (response[0] != null && result == 2) {
									ThreadManager.getMainThreadHandler().post(
											new Runnable() {
												public void run() {
													ToastUtil.showToast("支付成功");
													// 如果支付成功，弹出奖状类似动画
													CommonToast
															.showPraiseToast(mPraise);
												}
											});

									/** 刷新主界面东币余额和成长值 */
									if (mPayListener != null) {
										mPayListener.onPaySuccess();
									}
									new RequestPointTaskFinished(0)
											.excuteAsync();
									dismiss();
								} else if (response[0] != null && result == 0) {
									ThreadManager.getMainThreadHandler().post(
											new Runnable() {
												public void run() {
													// 判断resultStatus
													// 6001则代表支付取消
													if (TextUtils
															.equals(
																	resultStatus,
																	"6001")) {
														ToastUtil
																.showToast("订单取消，若您已完成支付，充值金额稍后将补发至您的账户中");
													} else {
														ToastUtil
																.showToast(payResult
																		.getMemo());
													}
												}
											});
									dismiss();
								} else {
									ThreadManager.getMainThreadHandler().post(
											new Runnable() {
												public void run() {
													ToastUtil
															.showToast(payResult
																	.getMemo());
												}
											});
								}
							}
						});
						getResult.excuteAsync();
					} else {
						ToastUtil.showToast("当前无网络");
					}
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler hwHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Expects msg.obj to be a JSON string with returnCode and, when that code is "0",
				// errMsg.
				String arg = (String) msg.obj;
				try {
					String memo = "支付未完成~!";
					JSONObject json = new JSONObject(arg);
					// Codes "0" and "30002" fall through to the server query, the empty errMsg
					// check changing nothing; any other code shows the memo toast and breaks out
					// of the switch, so no query is sent.
					String rc = json.getString("returnCode");
					if (rc.equals("0")) {
						String rm = json.getString("errMsg");
						if (rm.equals("success")) {
						}
					} else if (rc.equals("30002")) {
						// 延迟获取订单信息
					} else {
						ToastUtil.showToast(memo);
						break;
					}
				} catch (Exception e) {
					// A parse failure or a missing key shows an error toast, yet control still
					// reaches the server query below.
					e.printStackTrace();
					ToastUtil.showToast("支付结果有误");
				}

				if (NetUtils.isNetConnected()) {
					// The Huawei outcome is checked with the same request and the same mOrderInfo
					// as Alipay.
					RequestGetAlipayResult getResult = new RequestGetAlipayResult(
							mOrderInfo);
					getResult.setOnResponseListener(new ResponseHandler() {

						@Override
						public void onResponseError(int errorCode,
								String errorMessage, Object aRespnoseData) {

							ThreadManager.getMainThreadHandler().post(
									new Runnable() {
										public void run() {
											ToastUtil.showToast("订单信息错误");
										}
									});

						}

						@Override
						public void onResponse(Object... response) {
							/** response[0]充值是否成功 */
							int result = (Integer) response[0];
							// 2 leads to success and dismissal, 0 to a timeout message and
							// dismissal, and any other value to a not-finished toast with the
							// dialog left open.
							if (response[0] != null && result == 2) {
								ThreadManager.getMainThreadHandler().post(
										new Runnable() {
											public void run() {
												ToastUtil.showToast("支付成功");
												// 如果支付成功，弹出奖状类似动画
												CommonToast
														.showPraiseToast(mPraise);
											}
										});
								/** 刷新主界面东币余额和成长值 */
								if (mPayListener != null) {
									mPayListener.onPaySuccess();
								}

								new RequestPointTaskFinished(0).excuteAsync();
								dismiss();
							} else if (response[0] != null && result == 0) {
								ThreadManager.getMainThreadHandler().post(
										new Runnable() {
											public void run() {
												ToastUtil
														.showToast("支付结果超时,若您已完成支付,充值金额稍后将补发至您的账户中");
											}
										});
								dismiss();
							} else {
								ThreadManager.getMainThreadHandler().post(
										new Runnable() {
											public void run() {
												ToastUtil.showToast("支付未完成~");
											}
										});
							}
						}
					});
					getResult.excuteAsync();
				} else {
					ToastUtil.showToast("当前无网络");
				}
				// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
				break;
			}
			default:
				break;
			}
		};
	};

	public void requestGetProduct(PaySDKManager.EPayType payType_) {
		if (NetUtils.isNetConnected()) {
			// Huawei goes through PaySDKManager with the raw order data and hwHandler; every other
			// pay type goes to Alipay with the stored sign and mHandler.
			if (PaySDKManager.EPayType.eHuawei == payType_) {
				PaySDKManager.getInstance().pay(
						PaySDKManager.EPayType.eHuawei, (Activity) mContext,
						mOrderData, hwHandler);
			} else {
				Alipay.pay((Activity) mContext, mSign, mHandler, SDK_PAY_FLAG);
			}
		} else {
			ToastUtil.showToast("当前无网络");
		}
	}

	public void requestGetWxProduct() {
		// When offline this method does nothing and shows no toast, unlike requestGetProduct.
		if (NetUtils.isNetConnected()) {
			RequestGetWeChatPayOrder getWxOrder = new RequestGetWeChatPayOrder(
					mProductId, mBean);
			getWxOrder.setOnResponseListener(new ResponseHandler() {
				@Override
				public void onResponse(Object... response) {
					// response[0] is expected to be a WxPayInfo, whose fields are copied one by
					// one into the WeChat PayReq.
					RequestGetWeChatPayOrder.WxPayInfo payInfo = (RequestGetWeChatPayOrder.WxPayInfo) response[0];
					PayReq payReq = new PayReq();
					payReq.appId = payInfo.appId;
					payReq.partnerId = payInfo.partnerId;
					payReq.prepayId = payInfo.prepayId;
					payReq.packageValue = payInfo.packagewx;
					payReq.nonceStr = payInfo.noncestr;
					payReq.timeStamp = payInfo.timestamp;
					payReq.sign = payInfo.sign;

					WeixinManager.getInstance().payWX(payReq,
							new WeixinManager.OnPayEventListener() {

								@Override
								public void onPayResult(int code, String aMsg) {
									// Code 0 moves on to server verification, 1 shows a cancel
									// toast and any other code a failure toast; in those two cases
									// the dialog stays open.
									if (code == 0) {
										// Verification uses the order id returned with this WeChat
										// order, not mOrderInfo.
										requestGetWxResult(payInfo.orderInfo);
									} else if (code == 1) {
										ToastUtil.showToast("支付取消");
									} else {
										ToastUtil.showToast("支付失败");
									}
								}

							});
				}

				@Override
				public void onResponseError(int errorCode,
						String errorMessage, Object aRespnoseData) {
					ToastUtil.showToast("获取订单失败");
					dismiss();
				}
			});
			getWxOrder.excuteAsync();
		}
	}

	public void requestGetWxResult(String orderId) {
		RequestGetWeChatPayResult getWxResult = new RequestGetWeChatPayResult(
				orderId);
		getWxResult.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponse(Object... response) {
				/** response[0]充值是否成功 */

				if (response != null) {
					int rStatus = (Integer) response[0];
					long bean = (Long) response[1];

					/** 刷新主界面东币余额和成长值 */
					if (mPayListener != null) {
						mPayListener.onPaySuccess();
					}

					new RequestPointTaskFinished(0).excuteAsync();

				} else {
					ToastUtil.showToast("订单验证失败");
				}
				// The dialog is dismissed after every response, whether verification succeeded or
				// not.
				dismiss();
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespnoseData) {
				ToastUtil.showToast("订单验证失败");
				dismiss();
			}
		});
		getWxResult.excuteAsync();
	}
}
