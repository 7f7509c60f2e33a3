/*
 * Shows a full-screen popup that announces a coin reward, with the current coin balance on a
 * second line. It has no purchase suggestion. The constructor sizes the window to the real
 * display, builds the highlighted reward sentence and wires the clicks. Closing calls the
 * listener's onCancel, and confirming calls its onClick; in both cases the dialog is dismissed
 * first.
 */
package com.telsarel.babyting.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;

@SuppressLint("NewApi")
public class BTIncentiveConfirmNoRecomDialog implements
		View.OnClickListener {

	private Dialog mDialog;
	private Context mContext;
	
	private RelativeLayout mParentLayout;
	private ImageView mCloselBtn;
	private View mConfirmBtn;
	
	private TextView mInfo1;
	private TextView mInfo2;
	private OnConfirmClickListener mConfirmListener;
	
	/**
	 * giftCoin fills the highlighted reward sentence, and userCoin is appended as plain text after
	 * the balance label.
	 */
	public BTIncentiveConfirmNoRecomDialog(Context context, long userCoin, long giftCoin, OnConfirmClickListener listener) {
		mContext = context;
		mConfirmListener = listener;
		mDialog = new Dialog(mContext,R.style.dialog);
		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.fragment_incentive_get);
		mParentLayout = (RelativeLayout)mDialog.findViewById(R.id.incentive_layout);
	
        WindowManager manager = (WindowManager) context.getSystemService (Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics matrix = new DisplayMetrics();
        display.getRealMetrics(matrix);

		Point p = new Point();
        display.getRealSize(p);
		Window win = mDialog.getWindow();
	    // Clearing the decor padding and using the real display height lets the transparent layout
	    // cover the whole screen, system bars included.
	    win.getDecorView().setPadding(0, 0, 0, 0);
	    WindowManager.LayoutParams lp = win.getAttributes();
	    lp.width = android.view.ViewGroup.LayoutParams.FILL_PARENT;
	    lp.height = p.y;
	    win.setAttributes(lp);
		
		// onClick has no case for the backdrop, so taps outside the buttons are consumed without
		// any effect.
		mParentLayout.setOnClickListener(this);
		
		mCloselBtn = (ImageView)mDialog.findViewById(R.id.close);
		mCloselBtn.setOnClickListener(this);
		
		mConfirmBtn = mDialog.findViewById(R.id.incentive_end_ok);
		mConfirmBtn.setOnClickListener(this);
		
		mInfo1 = (TextView)mDialog.findViewById(R.id.incentive_info_gift); 
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		spannable.append("恭喜您获得了");
		spannable.append(String.valueOf(giftCoin));
		spannable.append("宝贝豆");
		int len = String.valueOf(giftCoin).length();
		// The spans cover the 6 leading characters, the giftCoin digits and the 3 trailing
		// characters. For giftCoin=50 the ranges are 0-6, 6-8 (highlighted) and 8-11, which
		// matches the text length of 11.
		spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.pay_black)), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_praise)), 6, 6+len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.pay_black)), 6+len, 9+len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mInfo1.setText(spannable);

		mInfo2 = (TextView)mDialog.findViewById(R.id.incentive_info_usercoin);
		mInfo2.setText("当前宝贝豆余额为" + userCoin);
	}
	
	public Context getContext(){
		return mContext;
	}
	public void setCancelable(boolean can){
		mDialog.setCancelable(can);
	}
	public void setCanceledOnTouchOutside(boolean can){
		mDialog.setCanceledOnTouchOutside(can);
	}
	public void setOnCancelListener(DialogInterface.OnCancelListener list){
		mDialog.setOnCancelListener(list);
	}
	public void setOnKeyListener(DialogInterface.OnKeyListener list){
		mDialog.setOnKeyListener(list);
	}
	/**
	 * Failures from show, isShowing and dismiss are swallowed, so a call made against a window
	 * that cannot be shown or removed does nothing, and isShowing returns false.
	 */
	public void show(){
		try{
			mDialog.show();
		}catch(Exception e){}
		
	}
	
	public boolean isShowing(){
		boolean isShow = false;
		try{
			isShow = mDialog.isShowing();
		}catch(Exception e){}
		
		return isShow;
	}
	
	public void dismiss(){
		try{
			mDialog.dismiss();
		}catch(Exception e){}
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.close:
			{
				// Dismissing before the callback means any dialog the listener opens next does not
				// stack on top of this one.
				dismiss();
				if (mConfirmListener != null)
					mConfirmListener.onCancel();
			}
			break;
			case R.id.incentive_end_ok:
			{
				dismiss();
				if (mConfirmListener != null)
					mConfirmListener.onClick();
			}
			break;
		}
		
	}
}
