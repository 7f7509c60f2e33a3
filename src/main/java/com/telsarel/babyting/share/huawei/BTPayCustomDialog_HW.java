/*
 * Shows a full-screen dialog where the user types a count and sees a live price preview, then
 * requests an order for that count. The constructor builds the whole dialog, scales the panel to
 * the screen width and attaches a text watcher that turns the typed digits into a yuan amount.
 * onClick closes the dialog or starts the order request. A successful request dismisses this
 * dialog and opens BTPayDialog_HW with the returned order, the count and the same OnPayListener.
 * The public methods pass straight through to the wrapped Dialog, with show, isShowing and dismiss
 * swallowing any exception.
 */
package com.telsarel.babyting.share.huawei;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.share.base.OnPayListener;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ToastUtil;

import java.text.DecimalFormat;

/**
 * NewApi lint is suppressed because the constructor calls Display.getRealMetrics and getRealSize.
 */
@SuppressLint("NewApi")
public class BTPayCustomDialog_HW implements View.OnClickListener {
	private Dialog mDialog;
	private Context mContext;
	private RelativeLayout mParentLayout;
	private ImageView mCloselBtn;
	private TextView mPayCount;
	private TextView mPayBtn;
	private EditText mEditPay;
	/**
	 * Never called here; it is only handed on to the BTPayDialog_HW opened after a successful
	 * order request.
	 */
	private OnPayListener mPayListener;

	public BTPayCustomDialog_HW(Context context, OnPayListener payListener) {
		mContext = context;
		mPayListener = payListener;
		mDialog = new Dialog(mContext, R.style.dialog);
		Window win22 = mDialog.getWindow();
		win22.setBackgroundDrawableResource(android.R.color.transparent);
		// requestWindowFeature must come before setContentView, because Android throws once window
		// content has been added.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.fragment_pay_custom);
		mParentLayout = (RelativeLayout) mDialog.findViewById(R.id.pay_layout);
		WindowManager windowManager =  (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
        View oper_layout = mDialog.findViewById(R.id.pay_oper_layout);
        // This view's id matches no case in onClick, so its clicks fall to the default branch.
        // That swallows taps on the inner area so they do not reach pay_layout's dismiss handler.
        oper_layout.setOnClickListener(this);
		
        WindowManager wm22 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d22 = wm22.getDefaultDisplay(); // 获取屏幕宽、高用
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics and size include the system bars, so the scale and height below use the
        // full physical screen.
        d22.getRealMetrics(metrics);
        
        Point outSize = new Point();
        d22.getRealSize(outSize);
        
        Window win = mDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = outSize.y;
        win.setAttributes(lp);
            
		// The scale is the screen width in dp, times three quarters, divided by 404; the division
		// by density is float, so nothing truncates. For example, 1080 px at density 3 gives 360
		// dp, then 270, then about 0.668.
		mParentLayout.setScaleX(outSize.x/metrics.density/4*3/404);
		mParentLayout.setScaleY(outSize.x/metrics.density/4*3/404);
		// Taps on the dimmed area around the panel dismiss the dialog.
		mParentLayout.setOnClickListener(this);
		mCloselBtn = (ImageView)mDialog.findViewById(R.id.img_close);
		mCloselBtn.setOnClickListener(this);
		mPayBtn = (TextView)mDialog.findViewById(R.id.text_pay);
		mPayBtn.setOnClickListener(this);
		mPayCount = (TextView)mDialog.findViewById(R.id.pay_count);
		mEditPay = (EditText)mDialog.findViewById(R.id.edit_pay);
		mEditPay.addTextChangedListener(new TextWatcher() {
			
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            	String str = s.toString().trim();
            	// Input is capped at six characters. The setText call fires this watcher again
            	// with the shortened text, which then passes the check, and setSelection(6) keeps
            	// the cursor at the end.
            	if (str.length() > 6) {
            		str = str.substring(0,6);
            		mEditPay.setText(str);
            		mEditPay.setSelection(6);
            	} 
            	try {
            		// The digits are read as hundredths, so "1234" shows "¥ 12.34" and "5" shows
            		// "¥ 0.05". Empty or non-numeric text makes Long.valueOf throw, and the catch
            		// clears the label.
            		float value = (float)(Long.valueOf(str) / 100.0);
            		DecimalFormat fnum  =  new DecimalFormat("##0.00");
                    
            		String  dd=fnum.format(value);
            		mPayCount.setText("¥ " + dd);
            	} catch (Exception e) {
            		mPayCount.setText("");
            	}
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }
            
            @Override
            public void afterTextChanged(Editable s) {
            
            }
        });
		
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
	
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		mDialog.setOnCancelListener(listener);
	}
	
	public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
		mDialog.setOnKeyListener(onKeyListener);
	}
	
	public void show() {
		// Any exception from showing is swallowed, so a failed show leaves the dialog hidden
		// without crashing the caller.
		try {
			mDialog.show();
		} catch (Exception e) {

		}
	}
	
	public boolean isShowing() {
		try {
			return mDialog.isShowing();
		} catch (Exception e) {

		}
		
		// Reached only when isShowing threw, so callers then see the dialog as not showing.
		return false;
	}
	
	public void dismiss() {
		try {
			mDialog.dismiss();
		} catch (Exception e) {

		}
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The outer layout and the close icon both just dismiss.
		case R.id.pay_layout:
		case R.id.img_close:
			dismiss();
			break;
		case R.id.text_pay:
			// With an empty field, a toast appears and no request is sent.
			if (mEditPay.getText().toString().length() == 0) {
				ToastUtil.showToast("请输入要购买的宝贝豆数量");
				return;
			}
			if (NetUtils.isNetConnected()) {
				// The product string is passed as is, and the count is parsed from the field's
				// current text.
				RequestGetOrder_HW requestGetOrder_HW = new RequestGetOrder_HW("com.PF.BabyTing.1", Long.valueOf(mEditPay.getText().toString()));
				requestGetOrder_HW.setOnResponseListener(new ResponseHandler() {
					
					@Override
					public void onResponseError(int error_code, String error_message,
							Object respnoseData) {
						ToastUtil.showToast("获取订单失败");
						dismiss();
					}
					
					@Override
					public void onResponse(Object... params) {
						// On success, params holds the order object at index 0 and the order id
						// string at index 1.
						Object huaweiOrder = params[0];
						String orderId = (String)params[1];
						dismiss();
						// The count is parsed from the edit field again here, at the time the
						// response arrives.
						BTPayDialog_HW payDialog_HW = new BTPayDialog_HW(mContext, huaweiOrder, orderId, Long.valueOf(mEditPay.getText().toString()), mPayListener);
						payDialog_HW.setCancelable(true);
						payDialog_HW.setCanceledOnTouchOutside(true);
						payDialog_HW.show();
					}
				});
				// The request runs asynchronously, and only the handler callbacks above act on its
				// outcome.
				requestGetOrder_HW.excuteAsync();
			} else {
				// With no network, a toast appears and this dialog stays open.
				ToastUtil.showToast("当前无网络");
			}
			break;
			
		default:
			break;
		}
		
		
	}
}
