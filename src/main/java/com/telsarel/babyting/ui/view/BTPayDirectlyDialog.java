/*
 * Shows a checkout dialog with the price, then starts payment with a default method after a
 * three-second countdown unless the user closes it, picks Alipay, WeChat Pay or Huawei pay, or
 * opens another chooser. The constructor stores the order fields and queues both the countdown
 * ticks and the automatic-pay message on mHandler. Alipay results come back to mHandler, Huawei
 * results to hwHandler, and WeChat results to a listener. Except for Alipay's "9000" status, which
 * toasts success first, each path asks the server for the order status before calling onPaySuccess
 * and reporting a finished point task. The Context must be an Activity, because the payment calls
 * cast it to one.
 */
package com.telsarel.babyting.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.ProductInfo;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestGetProductInfo;
import com.telsarel.babyting.net.http.jce.money.RequestPointTaskFinished;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetAlipayResult;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetWeChatPayOrder;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetWeChatPayResult;
import com.telsarel.babyting.share.PayResult;
import com.telsarel.babyting.share.base.OnPayListener;
import com.telsarel.babyting.share.base.PaySDKManager;
import com.telsarel.babyting.share.weixin.WeixinManager;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.controller.DialogController;
import com.telsarel.babyting.utils.CommonToast;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ToastUtil;
import com.pf.sdk.Alipay;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class BTPayDirectlyDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Also passed to Alipay.pay as the message code, so Alipay's result arrives on mHandler under
     * this value.
     */
    private static final int SDK_PAY_FLAG = 1;		//阿里支付ID
    /**
     * Message code for the delayed automatic payment; its obj is the category string ("weixin",
     * "huawei", "ali" or "midas") that picks the method.
     */
    private static final int AUTO_PAY_FLAG = 2;
    /**
     * Message code for one countdown tick; its obj is the number of seconds still shown before the
     * tick runs.
     */
    private static final int FRESH_COUNTDOWN = 3;
    /**
     * Null when the constructor got a null Context, since every view and the dialog are only built
     * in that branch.
     */
    private Dialog mDialog;			//显示容器
    private Context mContext;
    private RelativeLayout mParentLayout;
    private ImageView mCloselBtn;
    private RelativeLayout mAlipayLayout;

    /**
     * Order identifier sent to the server when checking the Alipay and Huawei payment status after
     * the SDK returns.
     */
    private String mOrderInfo;
    private String mSign;
    private long mBean;
    private long mProductId;
    private long mPrice;
    private long mPraise;
    /**
     * Opaque order payload handed to the Huawei pay call and forwarded unchanged to the follow-up
     * chooser dialog.
     */
    private Object mOrderData;
    /**
     * Receives onPaySuccess only after a server status check reports the order as paid; it is also
     * handed on to the dialogs opened from here.
     */
    private OnPayListener mPayListener;
    private OnPayListener finalPayListener;
    /**
     * Holds the in-flight product list request so it can be cancelled before a new one starts.
     */
    private RequestGetProductInfo mRequestGetProductInfo;
    private RelativeLayout mOtherLayout;
    private RelativeLayout mWXPayLayout;
    private RelativeLayout mHuaweiLayout;
    /**
     * Null if the chosen layout lacks the looked-up view; updateCountDown checks for that.
     */
    private TextView mCountDownText;
    private String mCountDownSuffix;

    /**
     * Runs on the thread that built the dialog and handles three message kinds: the auto-pay
     * trigger, the Alipay SDK result and the countdown tick.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO_PAY_FLAG: {
                    // Closes the dialog first, which also removes any other queued auto-pay
                    // messages, before starting the chosen SDK.
                    dismiss();
                    // The category chosen in the constructor arrives as msg.obj, so it is matched
                    // with equals rather than by message code.
                    if("weixin".equals(msg.obj)){
                        requestGetWxProduct();
                    }else if("midas".equals(msg.obj)){

                    }else if("ali".equals(msg.obj)){
                        // Same call as tapping the Alipay row; the result comes back to this
                        // handler as SDK_PAY_FLAG.
                        Alipay.pay((Activity) mContext, mSign, mHandler, SDK_PAY_FLAG);
                    }else if("huawei".equals(msg.obj)){
                        // Huawei results are delivered to hwHandler, not to this handler.
                        PaySDKManager.getInstance().pay(PaySDKManager.EPayType.eHuawei, (Activity)mContext, mOrderData, hwHandler);
                    }
                    break;
                }
                case SDK_PAY_FLAG: {
                    // Alipay returns its result as a string map in msg.obj, which PayResult wraps
                    // to expose the status, result and memo.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
    				/**
    				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
    				 */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // The status drives the branch: "9000" counts as paid at once, "6001" and
                    // every other value defer to the server's order state.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On "9000" success is shown before the server confirms, but onPaySuccess
                        // still waits for the server response below.
                        ToastUtil.showToast("支付成功");
                        CommonToast.showPraiseToast(mPraise);

                        // Without a network the server is never asked, so the listener is not told
                        // and the dialog stays as it is.
                        if (NetUtils.isNetConnected()) {
                            // Queries the server for the state of mOrderInfo; in the other
                            // branches the response's first element is a status integer.
                            RequestGetAlipayResult getResult = new RequestGetAlipayResult(mOrderInfo);
                            getResult.setOnResponseListener(new ResponseHandler() {

                                @Override
                                public void onResponseError(int reponseId, String aErrorMsg,
                                                               Object aRespnoseData) {
                                    ToastUtil.showToast("获取订单失败");
                                }

                                @Override
                                public void onResponse(Object... aResponseData) {
                                    // The listener hears about success only here, after the server
                                    // answered, never straight from the Alipay status.
                                    if (mPayListener != null) {
                                        mPayListener.onPaySuccess();
                                    }
                                    // Reports the finished point task with argument 0, the same
                                    // call used by every success path in this class.
                                    new RequestPointTaskFinished(0).excuteAsync();
                                    ToastUtil.showToast(payResult.getMemo());
                                    // Closing here is harmless even though the dialog was already
                                    // dismissed before Alipay started.
                                    dismiss();
                                }
                            });
                            getResult.excuteAsync();
                        } else {
                            ToastUtil.showToast("当前无网络");
                        }

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 用户中途取消

                        if (NetUtils.isNetConnected()) {
                            // Even after a reported cancel, the server may show the order paid, so
                            // its status decides what the user sees.
                            RequestGetAlipayResult getResult = new RequestGetAlipayResult(mOrderInfo);
                            getResult.setOnResponseListener(new ResponseHandler() {

                                @Override
                                public void onResponseError(int reponseId, String aErrorMsg,
                                                               Object aRespnoseData) {
                                    // Toasts from these callbacks are posted to the main-thread
                                    // handler so they run on the UI thread whichever thread
                                    // delivers the response.
                                    ThreadManager.getMainThreadHandler().post(new Runnable() {
                                        public void run() {
                                            ToastUtil.showToast("订单信息错误");
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Object... aResponseData) {
                                    // Server status codes used here: 2 means paid, 0 means not
                                    // paid or cancelled, and anything else leaves the dialog open
                                    // with the SDK memo.
                                    final int result = (Integer)aResponseData[0];
                                    // With status 2 the flow matches a direct success: success
                                    // toast, praise toast, listener, point task, then dismiss.
                                    if(aResponseData[0] != null && result == 2){
                                        ThreadManager.getMainThreadHandler().post(new Runnable() {
                                            public void run() {
                                                ToastUtil.showToast("支付成功");
                                                CommonToast.showPraiseToast(mPraise);
                                            }
                                        });
                                        if (mPayListener != null) {
                                            mPayListener.onPaySuccess();
                                        }
                                        new RequestPointTaskFinished(0).excuteAsync();
                                        dismiss();
                                    }else if(aResponseData[0] != null && result == 0){
                                        ThreadManager.getMainThreadHandler().post(new Runnable() {
                                            public void run() {
                                                ToastUtil.showToast("订单取消，若您已完成支付，充值金额稍后将补发至您的账户中");
                                            }
                                        });
                                        dismiss();
                                    }else{
                                        ThreadManager.getMainThreadHandler().post(new Runnable() {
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
                    } else {
                        // Any status other than "9000" or "6001" is settled by the server's order
                        // state, as the comment below this block notes.
                        if (NetUtils.isNetConnected()) {
                            RequestGetAlipayResult getResult = new RequestGetAlipayResult(mOrderInfo);
                            getResult.setOnResponseListener(new ResponseHandler() {

                                @Override
                                public void onResponseError(int reponseId, String aErrorMsg,
                                                               Object aRespnoseData) {
                                    ThreadManager.getMainThreadHandler().post(new Runnable() {
                                        public void run() {
                                            ToastUtil.showToast("订单信息错误");
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Object... aResponseData) {
                                    final int result = (Integer)aResponseData[0];
                                    // Same status codes as the cancel branch: 2 is treated as
                                    // paid, 0 closes with the SDK memo, others only show the memo.
                                    if(aResponseData[0] != null && result == 2){
                                        ThreadManager.getMainThreadHandler().post(new Runnable() {
                                            public void run() {
                                                ToastUtil.showToast("支付成功");
                                                CommonToast.showPraiseToast(mPraise);
                                            }
                                        });
                                        if (mPayListener != null) {
                                            mPayListener.onPaySuccess();
                                        }
                                        new RequestPointTaskFinished(0).excuteAsync();
                                        dismiss();
                                    }else if(aResponseData[0] != null && result == 0){
                                        ThreadManager.getMainThreadHandler().post(new Runnable() {
                                            public void run() {
                                                ToastUtil.showToast(payResult.getMemo());
                                            }
                                        });
                                        dismiss();
                                    }else{
                                        ThreadManager.getMainThreadHandler().post(new Runnable() {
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
                        // 其他值判断为支付失败或系统返回的错误，以服务端订单状态为准
                    }
                    break;
                }
                case FRESH_COUNTDOWN:
                    // A fresh Message is built for the next tick because the one being handled is
                    // recycled after handleMessage returns.
                    Message msg2 = new Message();
                    msg2.what = FRESH_COUNTDOWN;
                    // Example: the constructor queues obj 3 after one second; this tick shows 2
                    // and requeues 2, then 1, then 0, which stops the chain at the same time the
                    // three-second auto-pay fires.
                    int countdown = (int)msg.obj;
                    countdown--;
                    updateCountDown(countdown);
                    // Rescheduling stops once the shown value reaches 0, so the chain ends by
                    // itself.
                    if(countdown > 0){
                        msg2.obj = (Integer)countdown;
                        mHandler.sendMessageDelayed(msg2, 1000);
                    }
                    break;

            }
        };
    };

    /**
     * Receives the Huawei SDK result; only message code 1 is handled, and its obj must be a JSON
     * string.
     */
    @SuppressLint("HandlerLeak")
    private Handler hwHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A non-String obj would fail this cast before the try block is entered.
                    String paySuccessData = (String) msg.obj;
                    try { // 解析支付结果
                        // Message shown when the return code is neither accepted value; the
                        // handler then returns without asking the server.
                        final String pay = "支付未完成~!";
                        JSONObject payResult = new JSONObject(paySuccessData);
                        String returnCode = payResult.getString("returnCode");
                        // Return codes "0" and "30002" both fall through to the server status
                        // check below; the inner errMsg test has no effect on the flow.
                        if (returnCode.equals("0")) {
                            if (payResult.getString("errMsg").equals("success")) {
                            }
                        } else if (returnCode.equals("30002")) {
                        } else {
                            ToastUtil.showToast(pay);
                            return;
                        }
                    } catch (Exception e) {
                        // A parse failure shows an error toast but does not return, so the server
                        // status check below still runs.
                        e.printStackTrace();
                        ToastUtil.showToast("支付结果有误");
                    }

                    if (NetUtils.isNetConnected()) {
                        // Huawei payments are verified with the same request type and mOrderInfo
                        // as Alipay.
                        RequestGetAlipayResult getResult = new RequestGetAlipayResult(mOrderInfo);
                        getResult.setOnResponseListener(new ResponseHandler() {

                            @Override
                            public void onResponseError(int reponseId, String aErrorMsg,
                                                           Object aRespnoseData) {
                                ThreadManager.getMainThreadHandler().post(new Runnable() {
                                    public void run() {
                                        ToastUtil.showToast("订单信息错误");
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Object... aResponseData) {
                                final int result = (Integer)aResponseData[0];
                                // Status 2 counts as paid; 0 closes with a timeout notice; any
                                // other value only says payment is not finished and leaves the
                                // dialog as is.
                                if(aResponseData[0] != null && result == 2){
                                    ThreadManager.getMainThreadHandler().post(new Runnable() {
                                        public void run() {
                                            ToastUtil.showToast("支付成功");
                                            CommonToast.showPraiseToast(mPraise);
                                        }
                                    });
                                    if (mPayListener != null) {
                                        mPayListener.onPaySuccess();
                                    }
                                    new RequestPointTaskFinished(0).excuteAsync();
                                    dismiss();
                                }else if(aResponseData[0] != null && result == 0){
                                    ThreadManager.getMainThreadHandler().post(new Runnable() {
                                        public void run() {
                                            ToastUtil.showToast("支付结果超时,若您已完成支付,充值金额稍后将补发至您的账户中");
                                        }
                                    });
                                    dismiss();
                                }else{
                                    ThreadManager.getMainThreadHandler().post(new Runnable() {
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
        }
    };

    /**
     * Called with the seconds left, e.g. 2 gives "2s后自动使用" plus the suffix picked in the
     * constructor.
     */
    public void updateCountDown(int countdown){
        if(mCountDownText != null){
            mCountDownText.setText(countdown+"s后自动使用"+ mCountDownSuffix);
        }
    }


    /**
     * Everything, including the dialog itself, is only set up when aContext is not null; with null
     * the object is inert and methods that touch mDialog directly will fail.
     */
    public BTPayDirectlyDialog(Context aContext, String sign, String orderInfo, long bean, String productName, long currentScore, long aProductId, long price, long praise, Object orderData, OnPayListener payListener){
        mContext = aContext;
        mPayListener = payListener;
        if(mContext != null){
            // Subclassed so every dismissal, including ones from inside this class, removes the
            // pending auto-pay message.
            mDialog = new Dialog(mContext, R.style.dialog){

                @Override
                public void dismiss() {
                    super.dismiss();
                    if(mHandler != null){
                        mHandler.removeMessages(AUTO_PAY_FLAG);
                    }
                }
            };

            // The transparent background and missing title let the layout draw the whole visible
            // dialog.
            mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.fragment_pay_direct_buy);
            // A second cancellation point: the dismiss listener also removes the auto-pay message,
            // covering dismissals that skip the overridden method.
            mDialog.setOnDismissListener(this);

            mParentLayout = (RelativeLayout) mDialog.findViewById(R.id.pay_layout);
            View payLayout = mDialog.findViewById(R.id.pay_oper_layout);
            // Gives the inner panel this listener so taps land in onClick, where its id has no
            // case and nothing happens, while taps on the outer pay_layout close the dialog.
            payLayout.setOnClickListener(this);

            mOrderInfo = orderInfo;
            mSign = sign;
            mBean = bean;
            mProductId = aProductId;
            mPrice = price;
            mPraise = praise;
            mOrderData = orderData;

            TextView pay_remain = (TextView) mDialog.findViewById(R.id.pay_remain);
            // The price is divided by 100 and shown with two decimals: 1990 becomes "19.90" and 5
            // becomes "0.05", since the pattern keeps one leading zero.
            float num = (float) (price / 100.0);
            DecimalFormat fnum = new DecimalFormat("##0.00");
            String dd = fnum.format(num);
            if (pay_remain != null) {
                pay_remain.setText("￥"+dd);
            }

            TextView pay_title = (TextView) mDialog.findViewById(R.id.pay_title);
            if (pay_title != null) {
                pay_title.setText(productName);
            }

            TextView pay_hint = (TextView) mDialog.findViewById(R.id.pay_hint);
            if (pay_hint != null) {
                // Reuses the formatted amount so the hint and the price label always show the same
                // figure.
                pay_hint.setText("你现在拥有"+currentScore+"个宝贝豆，还需支付￥"+dd);
            }

            mParentLayout.setOnClickListener(this);
            mCloselBtn = (ImageView) mDialog.findViewById(R.id.img_close);
            mCloselBtn.setOnClickListener(this);
            // Only "weixin" or "huawei" can be chosen here, so the Alipay row stays hidden and the
            // auto-pay message never carries "ali" or "midas".
            String category = "weixin";
            if(AppSetting.isChannelHuaWei()){
                category = "huawei";
            }
            mAlipayLayout = (RelativeLayout) mDialog.findViewById(R.id.layout_pay_ali);
            mOtherLayout = (RelativeLayout)mDialog.findViewById(R.id.layout_pay_other);
            mWXPayLayout = (RelativeLayout)mDialog.findViewById(R.id.layout_pay_weixin);
            mHuaweiLayout = (RelativeLayout)mDialog.findViewById(R.id.layout_pay_huawei);
            // Each payment row is null-checked because the layout may not contain it; only the row
            // for the chosen category is visible.
            if(mAlipayLayout != null){
                mAlipayLayout.setOnClickListener(this);
                mAlipayLayout.setVisibility("ali".equals(category) ? View.VISIBLE:View.GONE);
            }
            if(mHuaweiLayout != null){
                mHuaweiLayout.setOnClickListener(this);
                mHuaweiLayout.setVisibility("huawei".equals(category) ? View.VISIBLE:View.GONE);
            }

            if(mWXPayLayout != null){
                mWXPayLayout.setOnClickListener(this);
                mWXPayLayout.setVisibility("weixin".equals(category) ? View.VISIBLE:View.GONE);
            }
            mOtherLayout.setOnClickListener(this);
            // On the Huawei channel the other-methods row and the view with id view1 are hidden,
            // leaving only Huawei pay.
            if(AppSetting.isChannelHuaWei()){
                mOtherLayout.setVisibility(View.GONE);
                mDialog.findViewById(R.id.view1).setVisibility(View.GONE);
            }

            // Any category other than "ali" or "midas" selects textView6, so both "weixin" and
            // "huawei" use it.
            int countDownID = "ali".equals(category) ? R.id.textView2:"midas".equals(category) ? R.id.textView8 : R.id.textView6;
            mCountDownText = (TextView)mDialog.findViewById(countDownID);
            // The suffix follows the same three-way choice; both "weixin" and "huawei" get the
            // third value.
            mCountDownSuffix = "ali".equals(category) ? "支付宝":"midas".equals(category) ? "qq支付":"华为支付";

            // 3秒后自动使用默认支付方式
            Message msg1 = mHandler.obtainMessage(AUTO_PAY_FLAG);
            // Removing first ensures only one auto-pay message is queued for this handler.
            mHandler.removeMessages(AUTO_PAY_FLAG);
            msg1.obj = category;
            // Fires after three seconds and starts payment with the category in obj unless a
            // dismissal removed it first.
            mHandler.sendMessageDelayed(msg1, 3000);

            // The first tick comes after one second, while the label is set to 3 at once below.
            Message msg2 = new Message();
            msg2.what = FRESH_COUNTDOWN;
            msg2.obj = 3;
            mHandler.sendMessageDelayed(msg2, 1000);
            updateCountDown(3);

        }
    }

    public Context getContext(){
        return mContext;
    }

    /**
     * All of these setters forward straight to mDialog and need a non-null Context at
     * construction.
     */
    public void setCancelable(boolean aIsCancelable){
        mDialog.setCancelable(aIsCancelable);
    }

    public void setCanceledOnTouchOutside(boolean aIsCancelable){
        mDialog.setCanceledOnTouchOutside(aIsCancelable);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener aOnCancelListener){
        mDialog.setOnCancelListener(aOnCancelListener);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener aOnKeyListener){
        mDialog.setOnKeyListener(aOnKeyListener);
    }


    /**
     * Also removes the auto-pay message so a dialog closed by back press or outside tap never pays
     * automatically.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if(mHandler != null){
            mHandler.removeMessages(AUTO_PAY_FLAG);
        }
    }


    /**
     * Any exception from showing is swallowed, so a failed show gives no sign to the caller.
     */
    public void show() {
        try {
            DialogController.showDialog(mDialog);
        } catch (Exception e) {
        }
    }

    /**
     * Returns false when the check throws, e.g. when mDialog was never created.
     */
    public boolean isShowing() {
        boolean lIsShowing = false;
        try {
            lIsShowing = mDialog.isShowing();
        } catch (Exception e) {
        }
        return lIsShowing;
    }

    /**
     * Exceptions are swallowed so this can be called repeatedly, including from callbacks after
     * the dialog is already closed.
     */
    public void dismiss() {
        try {
            mDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Every payment choice dismisses first, which removes the pending auto-pay so the chosen
     * method is the only one started.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_layout:
                dismiss();
                break;
            case R.id.img_close:
                dismiss();
                break;
            // Starts Alipay with the stored sign; the outcome returns to mHandler as SDK_PAY_FLAG.
            case R.id.layout_pay_ali:
                dismiss();
                Alipay.pay((Activity) mContext, mSign, mHandler, SDK_PAY_FLAG);
                break;
            // Asks the server for a WeChat order first; the SDK is opened only once that response
            // arrives.
            case R.id.layout_pay_weixin:
                dismiss();
                requestGetWxProduct();
                break;
            // Hands mOrderData to the Huawei SDK, whose result comes back to hwHandler.
            case R.id.layout_pay_huawei:
                dismiss();
                PaySDKManager.getInstance().pay(PaySDKManager.EPayType.eHuawei, (Activity)mContext, mOrderData, hwHandler);
                break;
            case R.id.layout_pay_other:
                dismiss();
                // Passes the same order details and listener to the follow-up chooser, so success
                // there reaches the same listener.
                BTPayChooseAfterDirectDialog fragment = new BTPayChooseAfterDirectDialog(mContext, mSign, mOrderInfo, mBean, mProductId, mPrice, mPraise, mOrderData, mPayListener);
                fragment.setCancelable(true);
                fragment.setCanceledOnTouchOutside(true);
                fragment.show();
                break;
            default:
                break;
        }
    }

    /**
     * Cancelling, detaching the listener and clearing the field keep a late response from the old
     * request from reaching this dialog.
     */
    private void cancelRequestProduct() {
        if (mRequestGetProductInfo != null) {
            mRequestGetProductInfo.cancelRequest();
            mRequestGetProductInfo.setOnResponseListener(null);
            mRequestGetProductInfo = null;
        }
    }

    /**
     * Without a network nothing happens and no message is shown.
     */
    public void requestGetWxProduct() {
        if (NetUtils.isNetConnected()) {
            RequestGetWeChatPayOrder getWxOrder = new RequestGetWeChatPayOrder(mProductId,mBean);
            getWxOrder.setOnResponseListener(new ResponseHandler() {

                @Override
                public void onResponse(Object... aResponseData) {
                    // The first response element must be the WeChat pay info; its fields are
                    // copied one to one into the SDK request.
                    final RequestGetWeChatPayOrder.WxPayInfo payInfo = (RequestGetWeChatPayOrder.WxPayInfo)aResponseData[0];
                    PayReq req = new PayReq();
                    req.appId = payInfo.appId;
                    req.partnerId = payInfo.partnerId;
                    req.prepayId = payInfo.prepayId;
                    req.packageValue = payInfo.packagewx;
                    req.nonceStr = payInfo.noncestr;
                    req.timeStamp = payInfo.timestamp;
                    req.sign = payInfo.sign;
                    // The SDK reports back through this listener: 0 goes on to server
                    // verification, -2 is a user cancel, anything else a failure.
                    WeixinManager.getInstance().payWX(req, new WeixinManager.OnPayEventListener() {
                        @Override
                        public void onPayResult(int errCode, final String aMsg) {
                            if(errCode == 0){
                                // Verifies using the order identifier returned with this pay info,
                                // not mOrderInfo.
                                requestGetWxResult(payInfo.orderInfo);
                            } else if (errCode== -2) {
                                ToastUtil.showToast("支付取消");
                            } else {
                                ToastUtil.showToast("支付失败");
                            }
                        }
                    });
                }

                // The dialog is closed when the order cannot be created.
                @Override
                public void onResponseError(int reponseId, String aErrorMsg, Object aRespnoseData) {
                    ToastUtil.showToast("获取订单失败");
                    dismiss();
                }
            });
            getWxOrder.excuteAsync();
        }
    }

    /**
     * Asks the server whether the WeChat order is paid; the dialog is dismissed whatever the
     * outcome.
     */
    public void requestGetWxResult(String orderInfo){
        RequestGetWeChatPayResult getWxResult = new RequestGetWeChatPayResult(orderInfo);
        getWxResult.setOnResponseListener(new ResponseHandler() {

            @Override
            public void onResponseError(int reponseId, String aErrorMsg, Object aRespnoseData) {
                ToastUtil.showToast("订单信息错误");
                dismiss();
            }

            @Override
            public void onResponse(Object... aResponseData) {
                // Any non-null response counts as paid; both elements must hold the expected types
                // or the casts fail.
                if(aResponseData != null){
                    int count = (Integer) aResponseData[0];
                    long curPoint = (Long) aResponseData[1];
                    if(mPayListener != null){
                        mPayListener.onPaySuccess();
                    }
                    new RequestPointTaskFinished(0).excuteAsync();
                }else{
                    ToastUtil.showToast("订单验证失败");
                }
                // Runs after both outcomes so the dialog closes once verification finishes.
                dismiss();
            }
        });
        getWxResult.excuteAsync();
    }

    /**
     * Loads the product list and, if any products remain after filtering, replaces this dialog
     * with a product cost dialog.
     */
    public void requestGetProduct() {
        if (NetUtils.isNetConnected()) {
            // Drops any earlier product request so only one response can open a cost dialog.
            cancelRequestProduct();
            mRequestGetProductInfo = new RequestGetProductInfo();
            mRequestGetProductInfo.setOnResponseListener(new ResponseHandler() {

                @Override
                public void onResponseError(int reponseId, String aErrorMsg,
                                               Object aRespnoseData) {
                    ToastUtil.showToast("获取产品信息失败");
                }

                @Override
                public void onResponse(Object... aResponseData) {
                    ArrayList<ProductInfo> aProducts = (ArrayList<ProductInfo>) aResponseData[0];
                    // Removes at most one entry, the first whose productID matches ignoring case,
                    // then stops scanning.
                    for(int i = 0; i< aProducts.size(); i++ ){
                        if(aProducts.get(i).productID.equalsIgnoreCase("com.PF.BabyTing.1")){
                            aProducts.remove(i);
                            break;
                        }
                    }
                    // An empty list after filtering shows the same failure toast as a request
                    // error and leaves this dialog open.
                    if(aProducts.size() > 0){
                        dismiss();

                        // The cost dialog gets the same listener, so purchases there report to
                        // this dialog's caller.
                        BTPayCostDialog fragment = new BTPayCostDialog(mContext, aProducts, mPayListener);
                        fragment.setCancelable(true);
                        fragment.setCanceledOnTouchOutside(true);
                        fragment.show();
                    }else{
                        ToastUtil.showToast("获取产品信息失败");
                    }
                }
            });
            mRequestGetProductInfo.excuteAsync();
        } else {
            ToastUtil.showToast("当前无网络");
        }
    }


}
