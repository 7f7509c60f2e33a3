/*
 * Shows a full-screen reward popup. It tells the user how many coins they received and their
 * balance, then suggests a purchase: either the album is already affordable, or a top-up amount is
 * shown. The constructor builds the whole view: it sizes the window, colours the text with spans
 * and loads the album cover. The close button and the confirm button each dismiss the dialog
 * before calling the matching OnConfirmClickListener method. Tapping the cover dismisses the
 * dialog and opens the album page in the host activity.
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
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.fragment.AlbumStoryManagerFragment;

import java.text.DecimalFormat;

@SuppressLint("NewApi")
public class BTIncentiveConfirmDialog implements
		View.OnClickListener {

	private Dialog mDialog;
	private Context mContext;
	
	private RelativeLayout mParentLayout;
	private ImageView mCloselBtn;
	private View mConfirmBtn;
	
	private Album mAlbum;
	private ImageView mAlbumImg;
	private TextView mInfo;
	private TextView mRecom;
	private ImageView mPic;
	private OnConfirmClickListener mConfirmListener;
	
	/**
	 * bal is the coin amount placed in the first sentence, uCoin is the balance, and amt is the
	 * top-up amount in hundredths that is shown in the second sentence.
	 */
	public BTIncentiveConfirmDialog(Context context, Album album, long uCoin, long bal, long amt, OnConfirmClickListener listener) {
		mContext = context;
		mConfirmListener = listener;
		mAlbum = album;
		mDialog = new Dialog(mContext,R.style.dialog);
		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.fragment_incentive_recommend);
		mParentLayout = (RelativeLayout)mDialog.findViewById(R.id.incentive_layout);
	
        WindowManager manager = (WindowManager) context.getSystemService (Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics matrix = new DisplayMetrics();
        display.getRealMetrics(matrix);

		Point p = new Point();
        display.getRealSize(p);
		Window win = mDialog.getWindow();
	    // Zero decor padding, full width and the real display height (system bars included) make
	    // the transparent window cover the entire screen.
	    win.getDecorView().setPadding(0, 0, 0, 0);
	    WindowManager.LayoutParams lp = win.getAttributes();
	    lp.width = android.view.ViewGroup.LayoutParams.FILL_PARENT;
	    lp.height = p.y;
	    win.setAttributes(lp);
		
		// The backdrop has no case in onClick, so taps on it are absorbed and do nothing, rather
		// than reaching the window.
		mParentLayout.setOnClickListener(this);
		
		mCloselBtn = (ImageView)mDialog.findViewById(R.id.close);
		mCloselBtn.setOnClickListener(this);
		
		mConfirmBtn = mDialog.findViewById(R.id.incentive_end_ok);
		mConfirmBtn.setOnClickListener(this);
		
		mAlbumImg = (ImageView)mDialog.findViewById(R.id.incentive_pic);
		mAlbumImg.setOnClickListener(this);
		
		mInfo = (TextView)mDialog.findViewById(R.id.incentive_info); 
		mRecom = (TextView)mDialog.findViewById(R.id.incentive_recommend);
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		spannable.append("恭喜您获得了");
		spannable.append(String.valueOf(bal));
		spannable.append("宝贝豆，当前宝贝豆余额为" + uCoin);
		int len = String.valueOf(bal).length();
		int len2 = String.valueOf(uCoin).length();
		// The span ends follow the appended text: 6 leading characters, then the bal digits, then
		// 12 characters before the uCoin digits. With bal=50 and uCoin=320 the ranges are 0-6, 6-8
		// (highlighted) and 8-25.
		spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.pay_black)), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_praise)), 6, 6+len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.pay_black)), 6+len, 18+len+len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mInfo.setText(spannable);

		// This looks up the same incentive_pic view as mAlbumImg, so the cover loaded into it is
		// also the view that opens the album when tapped.
		mPic = (ImageView)mDialog.findViewById(R.id.incentive_pic);
		// The first character of albumPrice is dropped before parsing; a remainder that is not
		// numeric makes parseFloat throw from the constructor. For example, a remainder of 9.90
		// with uCoin=320 gives 9.90-3.20=6.70, so the top-up branch runs.
		float last = (float) (Float.parseFloat(album.albumPrice.substring(1)) - uCoin / 100.0);
		// A negative remainder means the balance already covers the price, so only the short
		// suggestion is shown.
		if (last < 0) {
			mRecom.setText("可购买热销商品");
		}
		else {
			// String.valueOf of the float sets the digit count used below; for example, amt=670
			// gives "6.7", so len=3 and the spans are 0-3, 3-6 (highlighted) and 6-15.
			float hint = amt/100f;
			DecimalFormat format = new DecimalFormat("##0.00");
			String dd = String.valueOf(hint);
			SpannableStringBuilder spannable1 = new SpannableStringBuilder();
			spannable1.append("再充值");
			spannable1.append(dd);
			spannable1.append("元即可购买热销商品");
			len = dd.length();
			spannable1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.pay_black)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_praise)), 3, 3+len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.pay_black)), 3+len, 3+len+9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mRecom.setText(spannable1);
		}
		ImageLoader.getInstance().displayImage(album.albumPicUrl, mPic, R.drawable.home_common_default_icon);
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
	 * show, isShowing and dismiss swallow every exception, so a call made while the window cannot
	 * be attached fails silently, and isShowing reports false.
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
				// The dialog is dismissed first so the listener callback runs with the popup
				// already gone.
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
			
			case R.id.incentive_pic:
			{
				dismiss();
				((BabyTingActivity)mContext).startFragment(AlbumStoryManagerFragment
						.newInstanceWithAlbum(mAlbum, "首页-登录奖励"));
			}
			break;
		}
		
	}
}
