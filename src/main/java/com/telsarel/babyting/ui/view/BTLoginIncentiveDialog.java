/*
 * Shows a full-screen prompt that invites the user to log in for a reward. It displays the
 * active's picture and an animated image that starts as soon as the dialog is built. The
 * mGotoLogin flag links the click handler and the dismiss hook, and it decides which listener
 * callback fires. A confirm reports onClick and leaves the dialog open. Any other dismissal,
 * whether from the close button, Back or the host, reports onCancel.
 */
package com.telsarel.babyting.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.ui.common.MyActive;

@SuppressLint("NewApi")
public class BTLoginIncentiveDialog implements
		View.OnClickListener, DialogInterface.OnDismissListener {

	
	/**
	 * This flag is set to true only by the confirm click; from then on, a later dismissal no
	 * longer reports a cancel.
	 */
	private boolean mGotoLogin;
	private Dialog mDialog;
	private Context mContext;
	
	private RelativeLayout mParentLayout;
	private ImageView mCloselBtn;
	private View mConfirmBtn;
	private ImageView mPic;
	private OnConfirmClickListener mConfirmListener;
	
	public BTLoginIncentiveDialog(Context context, MyActive active, OnConfirmClickListener listener) {
		mContext = context;
		mConfirmListener = listener;
		mDialog = new Dialog(mContext,R.style.dialog);
		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.fragment_incentive_hint);
		// Registering this object as the dismiss listener routes every way the dialog can close
		// through onDismiss, not only the close button.
		mDialog.setOnDismissListener(this);
		mParentLayout = (RelativeLayout)mDialog.findViewById(R.id.incentive_layout);
	
        WindowManager manager = (WindowManager) context.getSystemService (Context.WINDOW_SERVICE);
        WindowManager systemService = (WindowManager) context.getSystemService (Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        ImageView imgIncentive = (ImageView) mDialog.findViewById(R.id.img_incentive);
        // The drawable of img_incentive must be an AnimationDrawable, or this cast throws;
        // starting it here runs the animation even before show is called.
        AnimationDrawable aniD = (AnimationDrawable) imgIncentive.getDrawable();
        aniD.start();
        DisplayMetrics matrix = new DisplayMetrics();
        display.getRealMetrics(matrix);

		Point p = new Point();
        display.getRealSize(p);
		Window win = mDialog.getWindow();
	    win.getDecorView().setPadding(0, 0, 0, 0);
	    WindowManager.LayoutParams lp = win.getAttributes();
	    lp.width = android.view.ViewGroup.LayoutParams.FILL_PARENT;
	    // Full width, the real display height and zero decor padding make the transparent layout
	    // fill the screen, system bars included.
	    lp.height = p.y;
	    win.setAttributes(lp);
		
		// No case in onClick matches the backdrop, so taps on it are swallowed.
		mParentLayout.setOnClickListener(this);
		
		mCloselBtn = (ImageView)mDialog.findViewById(R.id.close);
		mCloselBtn.setOnClickListener(this);
		
		mConfirmBtn = mDialog.findViewById(R.id.incentive_confirm_login);
		mConfirmBtn.setOnClickListener(this);

		mPic = (ImageView)mDialog.findViewById(R.id.incentive_pic);
		ImageLoader.getInstance().displayImage(active.pic, mPic);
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
	
	
	/**
	 * Reports a cancel unless the user confirmed the login, after which the host dismisses the
	 * dialog itself.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (mConfirmListener != null && !mGotoLogin)
			mConfirmListener.onCancel();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.close:
			{
				// Clearing the flag ensures the dismissal that follows reports onCancel through
				// onDismiss; the close case itself never calls the listener.
				mGotoLogin = false;
				dismiss();
			}
			break;
			case R.id.incentive_confirm_login:
			{
				// The flag is set before the callback, so a dismiss triggered from inside onClick
				// does not also report onCancel.
				mGotoLogin = true;
				if (mConfirmListener != null)
					mConfirmListener.onClick();
			}
			break;
		}
		
	}
}
