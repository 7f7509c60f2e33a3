/*
 * Shows a full-screen purchase dialog for a coin amount, starts a Huawei payment when the pay text
 * is tapped, and then confirms the outcome with the server. The constructor fills in the price
 * labels and sizes the window. onClick hands the stored pay struct and mHandler to PaySDKManager.
 * mHandler parses the JSON result and, unless that result reports failure, looks up the order
 * status by mOrderId. A confirmed payment notifies the OnPayListener, reports a finished point
 * task and closes the dialog.
 */
package com.telsarel.babyting.share.huawei;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestPointTaskFinished;
import com.telsarel.babyting.net.http.jce.wealth.RequestGetAlipayResult;
import com.telsarel.babyting.share.base.OnPayListener;
import com.telsarel.babyting.share.base.PaySDKManager;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ToastUtil;

import java.text.DecimalFormat;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class BTPayDialog_HW implements View.OnClickListener
{
	private Dialog mDialog;
	private Context mContext;
	private ImageView mCloselBtn;
	private RelativeLayout mParentLayout;
	private String mOrderId;
	private Object mPayStruct;
	private TextView mPayBtn;
	private OnPayListener mPayListener;
	private static final String TAG = "BTPayDialog_HW";
	@SuppressWarnings("unused")
	private String mSign;
	
	public static final int SDK_PAY_FLAG = 1;

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs this dialog. That thread must have a Looper, normally the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() 
	{
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) 
		{
			KPLog.i(TAG, "handler");
			switch (msg.what) 
			{
				case SDK_PAY_FLAG: 
					// The result arrives as a JSON string. A returnCode of "0" or "30002" falls
					// through to the server check below. Any other code shows a toast and returns
					// without querying.
					String payResult = (String) msg.obj;
					try {
						String pay = "支付未完成~!";
						JSONObject jsonObject = new JSONObject(payResult);
						String returnCode = jsonObject.getString("returnCode");
						if(returnCode.equals("0")){
							String errMsg = jsonObject.getString("errMsg");
							if(errMsg.equals("success")){
								KPLog.i(TAG, "支付成功");
							}	
						}else if (returnCode.equals("30002")){//重复请求,就忽略,以异步通知为准
						}else{
							ToastUtil.showToast(pay);
							return;
						}
					} catch (Exception e) {
						// A result that fails to parse still falls through to the server query
						// after this toast, so the order status decides the outcome.
						e.printStackTrace();
						ToastUtil.showToast("支付结果有误");
					}
					// The server reply, not the payment result, decides success: the order is
					// looked up by mOrderId and its status code drives what the dialog does.
					if(NetUtils.isNetConnected())
					{
							RequestGetAlipayResult getResult = new RequestGetAlipayResult(mOrderId);
							getResult.setOnResponseListener(new ResponseHandler()
							{
								@Override
								public void onResponseError( int errorCode, String errorMessage, Object aRespnoseData )
								{
									// Toasts are posted to the main-thread handler so they show on
									// the UI thread, whichever thread delivers the response.
									ThreadManager.getMainThreadHandler().post( new Runnable(){
										
										@Override
										public void run()
										{
												ToastUtil.showToast("订单信息错误");
										}
									});
									
								}
								
								@Override
								public void onResponse( Object... resp )
								{
									// Status 2 means paid: a toast, the listener callback, a
									// finished point task and dismissal. Status 0 shows a timeout
									// message and closes the dialog. Any other value leaves the
									// dialog open so the user can tap pay again.
									int result = (Integer) resp[0];
									if ( resp[0] != null && result == 2 )
									{
										ThreadManager.getMainThreadHandler().post( new Runnable(){
											
											@Override
											public void run()
											{
													ToastUtil.showToast("支付成功");
											}
										});
										
						                if (mPayListener != null)
						                {
						                	mPayListener.onPaySuccess();
						                }
						                
										RequestPointTaskFinished taskFinished = new RequestPointTaskFinished(0);
										taskFinished.excuteAsync();
										
										dismiss();
									}
									else if ( resp[0] != null && result == 0 )
									{
										ThreadManager.getMainThreadHandler().post( new Runnable(){
											
											@Override
											public void run()
											{
												ToastUtil.showToast("支付结果超时,若您已完成支付,充值金额稍后将补发至您的账户中");
											}
										});
										dismiss();
									}
									else
									{
										ThreadManager.getMainThreadHandler().post( new Runnable(){
											
											@Override
											public void run()
											{
												ToastUtil.showToast("支付未完成~");
											}
										});
									}
								}
							});
							
							getResult.excuteAsync();
					}
					else
					{
						ToastUtil.showToast("当前无网络");
					}
					
					break;
				default:
					break;
			}
		};
	};


	/**
	 * The context must be an Activity, because onClick casts it to one when paying. coin is shown
	 * both as a bean count and as a price of coin/100.
	 */
	public BTPayDialog_HW(Context context, Object struct, String orderID, long coin, OnPayListener listener)
	{
		mContext = context;
		mPayListener = listener;
		mDialog = new Dialog( context , R.style.dialog );
		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		mDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
		mDialog.setContentView( R.layout.fragment_pay_pay );
		mParentLayout = (RelativeLayout)mDialog.findViewById( R.id.pay_layout );

		WindowManager windowManager = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );
		
		// Clicks on this panel reach onClick but match no case, so they do nothing.
		View view = mDialog.findViewById( R.id.pay_oper_layout );
		view.setOnClickListener(this);
		WindowManager wm = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );

		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getRealMetrics(dm);
		Point size = new Point();
		display.getRealSize(size);
		
		Window win = mDialog.getWindow();
		win.getDecorView().setPadding( 0, 0, 0, 0 );
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The window spans the full physical screen height from getRealSize, not only the area
		// left by the system bars.
		lp.height = size.y;
		win.setAttributes(lp);
		
		// Scales the panel by three quarters of the screen width in dp, divided by 404. For a
		// 1080-pixel-wide screen at density 3 that is 1080/3=360, 360/4*3=270 and 270/404≈0.67.
		// The arithmetic is in float because dm.density is a float.
		mParentLayout.setScaleX( size.x/dm.density/4*3/404 );
		mParentLayout.setScaleY( size.x/dm.density/4*3/404 );

		mParentLayout.setOnClickListener(this);
		mCloselBtn = (ImageView)mDialog.findViewById( R.id.img_close );
		mCloselBtn.setOnClickListener(this);
		mPayBtn = (TextView)mDialog.findViewById(R.id.text_pay);
		mPayBtn.setOnClickListener(this);
		
		mPayStruct = struct;
		mOrderId = orderID;
		TextView t0 = (TextView)mDialog.findViewById(R.id.pay_bean);
		TextView t = (TextView)mDialog.findViewById(R.id.pay_money);
		t0.setText("宝贝豆×"+coin);
		// For coin 1250 the label reads 12.50. For coin 5 the pattern's leading zero gives 0.05.
		float num = (float) (coin / 100.0);
	      DecimalFormat fnum = new DecimalFormat("##0.00");
	      String dd = fnum.format(num);
		t.setText("¥ "+dd);
	}

	public Context getContext() {
		return mContext;
	}

	public void setCancelable( boolean cancelable ) {
		mDialog.setCancelable( cancelable );
	}

	public void setCanceledOnTouchOutside( boolean cancel ) {
		mDialog.setCanceledOnTouchOutside( cancel );
	}

	public void setOnCancelListener( DialogInterface.OnCancelListener listener ) {
		mDialog.setOnCancelListener( listener );
	}

	public void setOnKeyListener( DialogInterface.OnKeyListener listener ) {
		mDialog.setOnKeyListener( listener );
	}

	/**
	 * show, isShowing and dismiss swallow any exception, so a failed call is silent and isShowing
	 * then reports false.
	 */
	public void show() {
		try {
			mDialog.show();
		} catch (Exception e) {
		}
	}

	public boolean isShowing() {
		boolean result = false;
		try {
			result = mDialog.isShowing();
		} catch (Exception e) {
		}
		return result;
	}

	public void dismiss() {
		try {
			mDialog.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		// Tapping the backdrop layout or the close image dismisses the dialog without paying.
		case R.id.pay_layout:
		case R.id.img_close:
		{
			dismiss();
		}
			break;
		case R.id.text_pay:
		{
			// mHandler is handed over to receive the result, and it only acts on messages whose
			// what equals SDK_PAY_FLAG.
			PaySDKManager.getInstance().pay(PaySDKManager.EPayType.eHuawei, (Activity)mContext, mPayStruct, mHandler);
		}
			break;
		default:
			break;
		}
	}
}
