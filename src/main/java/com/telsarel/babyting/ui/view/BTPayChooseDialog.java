/*
 * Shows a dialog where the user picks a payment channel for a product and quantity, then runs that
 * channel. Each path fetches an order from the server and hands it to the Alipay, Huawei or WeChat
 * SDK. It then asks the server for the order's result and notifies the OnPayListener only when the
 * server answers 2. Alipay and Huawei SDK results arrive as Messages on mHandler and hwHandler,
 * while WeChat reports through a callback. On non-Huawei channels the constructor starts a
 * countdown that launches WeChat pay by itself unless a click or the back key stops it first.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.ProductInfo;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestGetProductInfo;
import com.telsarel.babyting.net.http.jce.money.RequestPointTaskFinished;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetAlipayOrder;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetAlipayResult;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetHuaweiOrder;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetHuaweiResult;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetWeChatPayOrder;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetWeChatPayResult;
import com.telsarel.babyting.share.PayResult;
import com.telsarel.babyting.share.base.OnPayListener;
import com.telsarel.babyting.share.base.PaySDKManager;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.share.weixin.WeixinManager;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.controller.DialogController;
import com.telsarel.babyting.utils.CommonToast;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ToastUtil;
import com.pf.sdk.Alipay;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.Map;

import org.json.JSONObject;

/**
 * NewApi lint is suppressed because the constructor calls Display.getRealMetrics and getRealSize,
 * which need API level 17.
 */
@SuppressLint("NewApi")
public class BTPayChooseDialog implements View.OnClickListener {
	/**
	 * 支付宝支付结果的消息标识
	 */
	private static final int SDK_PAY_FLAG = 1;

	private Context mContext;
	private Dialog mDialog;
	/**
	 * Receives onPaySuccess only after a server result of 2; it may be null, and every call site
	 * checks it before use.
	 */
	private OnPayListener mPayListener;

	private ProductInfo mProduct;
	/**
	 * Quantity sent together with mProduct.id in every order request.
	 */
	private long mCount;

	private ImageView mCloselBtn;

	private RequestGetProductInfo mRequestGetProductInfo;

	private RelativeLayout mAlipayLayout, mWXLayout, mHuaweiLayout, mParentLayout;

	private View mView;

	/**
	 * Set from the Alipay order response and later passed to RequestGetAlipayResult to look the
	 * order up; mSign is the string handed to Alipay.pay.
	 */
	private String mOrderInfo;
	private String mSign;
	/**
	 * Order id returned with the Huawei order, used by hwHandler to ask the server for the result
	 * once the SDK reports back.
	 */
	private String mOrderId;
	/**
	 * Ticks left before the automatic WeChat payment; it starts at 3 and is reset to 3 when it
	 * reaches 0.
	 */
	private int mCountDownNum;
	private Runnable mDelayedPay;
	/**
	 * Created only on non-Huawei channels, so a null here tells onClick and the key listener that
	 * no countdown exists and mTextView2 need not be touched.
	 */
	private Handler mDelayedHandler;
	private TextView mTextView2;

	/**
	 * Alipay.pay is given this handler with SDK_PAY_FLAG; msg.obj holds the SDK's result map,
	 * which PayResult wraps.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtil.showToast("支付成功");
					CommonToast.showPraiseToast(mProduct.praise);
					if (NetUtils.isNetConnected()) {
						RequestGetAlipayResult getResult = new RequestGetAlipayResult(mOrderInfo);
						getResult.setOnResponseListener(new ResponseHandler() {
							@Override
							public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
								ToastUtil.showToast("获取订单失败");
							}

							@Override
							public void onResponse(Object... response) {
								int result = (Integer) response[0];
								if (mPayListener != null && result == 2) {
									mPayListener.onPaySuccess();

									new RequestPointTaskFinished(0)
											.excuteAsync();
									ToastUtil.showToast("充值成功");
								}
								dismiss();
							}
						});
						getResult.excuteAsync();
					} else {
						ToastUtil.showToast("当前无网络");
					}
				} else {
					// Any other status still asks the server, because the order may be paid even
					// when the SDK reports otherwise: result 2 counts as paid, 0 shows a pending
					// message and closes, and anything else shows the SDK memo and leaves the
					// dialog open.
					if (NetUtils.isNetConnected()) {
						RequestGetAlipayResult getResult = new RequestGetAlipayResult(mOrderInfo);
						getResult.setOnResponseListener(new ResponseHandler() {
							@Override
							public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
								// Toasts from these callbacks are posted to the main thread
								// handler so they run on the UI thread whichever thread delivers
								// the response.
								ThreadManager.getMainThreadHandler().post(new Runnable() {
									@Override
									public void run() {
										ToastUtil.showToast("订单信息错误");
									}
								});
							}

							@Override
							public void onResponse(Object... response) {
								int result = (Integer) response[0];
								if (response[0] != null && result == 2) {
									ThreadManager.getMainThreadHandler().post(new Runnable() {
										@Override
										public void run() {
											ToastUtil.showToast("支付成功");
											CommonToast.showPraiseToast(mProduct.praise);
										}
									});

									if (mPayListener != null) {
										mPayListener.onPaySuccess();
									}

									new RequestPointTaskFinished(0).excuteAsync();
									dismiss();
								} else if (response[0] != null && result == 0) {
									ThreadManager.getMainThreadHandler().post(new Runnable() {
										@Override
										public void run() {
											// Status 6001 selects the cancel wording and every
											// other non-9000 status the incomplete wording; both
											// say a completed payment will be credited later.
											if (TextUtils.equals(resultStatus, "6001")) {
												ToastUtil.showToast("订单取消，若您已完成支付，充值金额稍后将补发至您的账户中");
											} else {
												ToastUtil.showToast("支付未完成，若您已完成支付，充值金额稍后将补发至您的账户中");
											}
										}
									});

									dismiss();
								} else {
									ThreadManager.getMainThreadHandler().post(new Runnable() {
										@Override
										public void run() {
											ToastUtil.showToast(payResult.getMemo());
										}
									});
								}
							}
						});
						getResult.excuteAsync();
					} else {
						ToastUtil.showToast("当前无网络");
					}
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
			case 1:
				String payResult = (String) msg.obj;
				try {
					String pay = "支付未完成~!";
					JSONObject jsonObject = new JSONObject(payResult);
					String returnCode = jsonObject.getString("returnCode");
					// A returnCode of "0" or "30002" falls through to the server query, any other
					// code shows a toast and returns, and a parse failure shows a toast but still
					// reaches the query.
					if (returnCode.equals("0")) {
						if (jsonObject.getString("errMsg").equals("success")) {

						}
					} else {
						if (returnCode.equals("30002")) {

						} else {
							ToastUtil.showToast(pay);
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast("支付结果有误");
				}
				if (NetUtils.isNetConnected()) {
					RequestGetHuaweiResult getResult = new RequestGetHuaweiResult(mOrderId);
					getResult.setOnResponseListener(new ResponseHandler() {
						@Override
						public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
							ThreadManager.getMainThreadHandler().post(new Runnable() {
								@Override
								public void run() {
									ToastUtil.showToast("订单信息错误");
								}
							});
						}

						@Override
						public void onResponse(Object... response) {
							int result = (Integer) response[0];
							// Result 2 counts as paid, 0 shows a timeout message and closes, and
							// anything else shows a toast and keeps the dialog open.
							if (response[0] != null && result == 2) {
								ThreadManager.getMainThreadHandler().post(new Runnable() {
									@Override
									public void run() {
										ToastUtil.showToast("支付成功");
										CommonToast.showPraiseToast(mProduct.praise);
									}
								});

								if (mPayListener != null) {
									mPayListener.onPaySuccess();
								}

								new RequestPointTaskFinished(0)
										.excuteAsync();
								dismiss();
							} else if (response[0] != null && result == 0) {
								ThreadManager.getMainThreadHandler().post(new Runnable() {
									@Override
									public void run() {
										ToastUtil.showToast("支付结果超时,若您已完成支付,充值金额稍后将补发至您的账户中");
									}
								});

								dismiss();
							} else {
								ThreadManager.getMainThreadHandler().post(new Runnable() {
									@Override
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
				break;
			}
		};
	};

	/**
	 * Delegates with isVip set to false.
	 */
	public BTPayChooseDialog(Context context, ProductInfo product, long count, OnPayListener listener) {
		this(context, product, count, false, listener);
	}

	/**
	 * Builds and lays out the dialog, hides rows by channel and may start the countdown; nothing
	 * appears until show() is called.
	 */
	public BTPayChooseDialog(Context context, ProductInfo product, long count, boolean isVip,
			OnPayListener listener) {
		mContext = context;
		mPayListener = listener;
		mProduct = product;
		mCount = count;
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.fragment_pay_choose);
		// The back key stops the countdown and restores the hint; returning false leaves the key
		// to the dialog's default handling, so it can still cancel.
		this.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface aDialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mDelayedHandler != null) {
						mDelayedHandler.removeCallbacks(mDelayedPay);
						mTextView2.setText("推荐微信用户使用");
					}
				}
				return false;
			}
		});
		mParentLayout = (RelativeLayout) mDialog.findViewById(R.id.pay_layout);
		WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();

		View panelLayout = mDialog.findViewById(R.id.pay_oper_layout);
		panelLayout.setOnClickListener(this);

		DisplayMetrics matrix = new DisplayMetrics();
		// Real metrics and real size cover the whole display including system bars, so the window
		// height below is the full screen height.
		display.getRealMetrics(matrix);

		Point p = new Point();
		display.getRealSize(p);

		Window win = mDialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = p.y;
		win.setAttributes(lp);
		// Division is in float because density is a float: a 1080 px wide screen at density 3
		// gives 1080/3 = 360, /4*3 = 270, /404 ≈ 0.668, so 404 units of the panel span three
		// quarters of the screen width in dp.
		mParentLayout.setScaleX(p.x / matrix.density / 4 * 3 / 404);
		mParentLayout.setScaleY(p.x / matrix.density / 4 * 3 / 404);
		// A tap on the backdrop (pay_layout) closes the dialog in onClick; pay_oper_layout also
		// routes to onClick but falls to default, so taps on the panel itself do nothing.
		mParentLayout.setOnClickListener(this);

		mCloselBtn = (ImageView) mDialog.findViewById(R.id.img_close);
		mCloselBtn.setOnClickListener(this);

		mAlipayLayout = (RelativeLayout) mDialog.findViewById(R.id.layout_pay_ali);
		mWXLayout = (RelativeLayout) mDialog.findViewById(R.id.layout_pay_wx);
		mHuaweiLayout = (RelativeLayout) mDialog.findViewById(R.id.layout_pay_huawei);
		if (mAlipayLayout != null)
			mAlipayLayout.setOnClickListener(this);
		if (mWXLayout != null)
			mWXLayout.setOnClickListener(this);
		if (mHuaweiLayout != null)
			mHuaweiLayout.setOnClickListener(this);

		mView = mDialog.findViewById(R.id.view1);
		// view1 is hidden for logged-in users whose login type is not QQ; view3 is hidden on every
		// channel.
		if (BabyTingLoginManager.getInstance().isLogin()
				&& BabyTingLoginManager.getInstance().getLoginType() != BabyTingLoginManager.LoginType.QQ
				&& mView != null) {
			mView.setVisibility(View.GONE);
		}
		mView = mDialog.findViewById(R.id.view3);
		if (mView != null)
			mView.setVisibility(View.GONE);
		// The Huawei channel shows only the Huawei row and hides view1, view3 and view4 as well.
		if (AppSetting.isChannelHuaWei()) {
			if (mAlipayLayout != null)
				mAlipayLayout.setVisibility(View.GONE);
			if (mWXLayout != null)
				mWXLayout.setVisibility(View.GONE);
			if (mView != null)
				mView.setVisibility(View.GONE);
			mView = mDialog.findViewById(R.id.view4);
			if (mView != null)
				mView.setVisibility(View.GONE);
			mView = mDialog.findViewById(R.id.view1);
			if (mView != null)
				mView.setVisibility(View.GONE);
		} else {
			if (mHuaweiLayout != null)
				mHuaweiLayout.setVisibility(View.GONE);

			KPLog.i("xxxxxxxxxxxxxxxxxxxxxx");
			mTextView2 = (TextView) mDialog.findViewById(R.id.textView2);
			// 倒计时结束后自动发起微信支付
			mCountDownNum = 3;
			// Posted one second after construction: the ticks show 2 then 1 seconds left, and the
			// third tick restores the hint, starts WeChat pay and resets the counter to 3, so the
			// payment begins about three seconds after the dialog is built.
			mDelayedPay = new Runnable() {

				@Override
				public void run() {
					mCountDownNum--;
					if (mCountDownNum > 0) {
						mTextView2.setText(mCountDownNum + "s后自动使用微信支付");
						mDelayedHandler.postDelayed(mDelayedPay, 1000);
					} else {
						mTextView2.setText("推荐微信用户使用");
						requestGetWxProduct();
						mDelayedHandler.removeCallbacks(mDelayedPay);
						mCountDownNum = 3;
					}
				}
			};
			mDelayedHandler = new Handler();
			mDelayedHandler.postDelayed(mDelayedPay, 1000);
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

	/**
	 * DialogController shows the dialog; any exception is swallowed, so a failed show leaves no
	 * error for the caller.
	 */
	public void show() {
		try {
			DialogController.showDialog(mDialog);
		} catch (Exception e) {

		}
	}

	/**
	 * Reports false if isShowing throws.
	 */
	public boolean isShowing() {
		boolean isShowing = false;
		try {
			isShowing = mDialog.isShowing();
		} catch (Exception e) {

		}
		return isShowing;
	}

	/**
	 * Called from many network callbacks, possibly after the dialog is gone, so exceptions are
	 * swallowed.
	 */
	public void dismiss() {
		try {
			mDialog.dismiss();
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {

		// Every click, close included, cancels a pending countdown tick so it cannot launch WeChat
		// pay after the user has acted.
		if (mDelayedHandler != null) {
			mDelayedHandler.removeCallbacks(mDelayedPay);
			mTextView2.setText("推荐微信用户使用");
		}

		switch (v.getId()) {
		case R.id.layout_pay_wx:
			requestGetWxProduct();
			break;
		case R.id.layout_pay_ali:
			requestGetProduct(PaySDKManager.EPayType.eOthers);
			break;
		case R.id.layout_pay_huawei:
			// Only the Huawei choice closes the dialog before ordering; its outcome is reported by
			// toasts and the listener through hwHandler.
			dismiss();
			requestGetProduct(PaySDKManager.EPayType.eHuawei);
			break;
		case R.id.pay_layout:
			dismiss();
			break;
		case R.id.img_close:
			dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Cancels the request and detaches its listener so that a late response cannot reach this
	 * dialog.
	 */
	private void cancelRequestProduct() {
		if (mRequestGetProductInfo != null) {
			mRequestGetProductInfo.cancelRequest();
			mRequestGetProductInfo.setOnResponseListener(null);
			mRequestGetProductInfo = null;
		}
	}

	/**
	 * Huawei orders return the SDK payload and order id at indexes 0 and 1; Alipay orders return
	 * order info and sign. Without network only a toast is shown.
	 */
	public void requestGetProduct(final PaySDKManager.EPayType ePayType) {
		if (NetUtils.isNetConnected()) {
			if (PaySDKManager.EPayType.eHuawei == ePayType) {
				RequestGetHuaweiOrder getOrder = new RequestGetHuaweiOrder(mProduct.id, mCount);
				getOrder.setOnResponseListener(new ResponseHandler() {
					@Override
					public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
						ToastUtil.showToast("获取订单失败");
						dismiss();
					}

					@Override
					public void onResponse(Object... response) {
						Object data = response[0];
						// Stored before pay starts because hwHandler needs it to query the server.
						mOrderId = (String) response[1];
						PaySDKManager.getInstance().pay(PaySDKManager.EPayType.eHuawei, (Activity) mContext, data,
								hwHandler);
					}
				});
				getOrder.excuteAsync();
			} else {
				RequestGetAlipayOrder getOrder = new RequestGetAlipayOrder(mProduct.id, mCount);
				getOrder.setOnResponseListener(new ResponseHandler() {
					@Override
					public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
						ToastUtil.showToast("获取订单失败");
						dismiss();
					}

					@Override
					public void onResponse(Object... response) {
						mOrderInfo = (String) response[0];
						mSign = (String) response[1];

						// The SDK result comes back to mHandler with what set to SDK_PAY_FLAG.
						Alipay.pay((Activity) mContext, mSign, mHandler, SDK_PAY_FLAG);
					}
				});
				getOrder.excuteAsync();
			}
		} else {
			ToastUtil.showToast("当前无网络");
		}
	}

	/**
	 * Unlike requestGetProduct, no toast is shown when there is no network.
	 */
	public void requestGetWxProduct() {
		if (NetUtils.isNetConnected()) {
			RequestGetWeChatPayOrder getWxOrder = new RequestGetWeChatPayOrder(mProduct.id, mCount);
			getWxOrder.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponse(Object... response) {
					KPLog.i("onResponse");
					final RequestGetWeChatPayOrder.WxPayInfo payInfo = (RequestGetWeChatPayOrder.WxPayInfo) response[0];
					// Copies the server's fields into the WeChat PayReq, mapping packagewx to
					// packageValue and noncestr to nonceStr.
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
						public void onPayResult(int code, String aMsg) {
							KPLog.i("onPayResult");
							// 0: 支付成功, -2: 用户取消
							if (code == 0) {
								// Only code 0 goes on to the server check; other codes show a
								// toast and leave the dialog open for another try.
								requestGetWxResult(payInfo.orderInfo);
							} else {
								if (code == -2)
									ToastUtil.showToast("支付取消");
								else
									ToastUtil.showToast("支付失败");
							}
						}
					});
				}

				@Override
				public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
					ToastUtil.showToast("获取订单失败");
					dismiss();
				}
			});
			getWxOrder.excuteAsync();
		}
	}

	/**
	 * A non-null response closes the dialog, and result 2 with a listener also notifies it and
	 * reports the point task; a null response shows a toast and then closes too.
	 */
	public void requestGetWxResult(String orderNo) {
		RequestGetWeChatPayResult getWxResult = new RequestGetWeChatPayResult(orderNo);
		getWxResult.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponse(Object... response) {
				if (response != null) {
					int result = (Integer) response[0];
					if (mPayListener != null && result == 2) {
						mPayListener.onPaySuccess();
						new RequestPointTaskFinished(0)
								.excuteAsync();
					}
				} else {
					ToastUtil.showToast("订单验证失败");
				}
				dismiss();
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				// Any request error closes the dialog without notifying the listener.
				ToastUtil.showToast("订单信息错误");
				dismiss();
			}
		});
		getWxResult.excuteAsync();
	}
}
