/*
 * Shows a full-screen dialog where the user types a number of beans, previews its price live, then
 * hands that quantity to BTPayChooseDialog. The constructor sets up the window like the
 * preset-product dialog. It attaches a TextWatcher that caps the input at six characters and
 * refreshes the price label. Pressing pay checks that the field is non-empty and the network is
 * up, then dismisses this dialog and opens the choose dialog with a locally built product and the
 * typed quantity.
 */
package com.telsarel.babyting.ui.view;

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
import com.telsarel.babyting.database.entity.ProductInfo;
import com.telsarel.babyting.share.base.OnPayListener;
import com.telsarel.babyting.ui.controller.DialogController;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ToastUtil;

import java.text.DecimalFormat;

@SuppressLint("NewApi") 
public class BTPayCustomDialog implements View.OnClickListener
{

	private Context mContext;
	
	private Dialog mDialog;
	
	private RelativeLayout mParentLayout;
	
	private OnPayListener mPayListener;
	
	private ImageView mCloselBtn;
	
	private TextView mPayBtn;
	
	private TextView mPayCount;
	
	private EditText mEditPay;
	

	public BTPayCustomDialog(Context context,OnPayListener listener)
	{
		mContext = context;
		
		mPayListener = listener;

		mDialog = new Dialog(mContext, R.style.dialog);

		Window window = mDialog.getWindow();

		window.setBackgroundDrawableResource(android.R.color.transparent);

		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mDialog.setContentView(R.layout.fragment_pay_custom);
		
		mParentLayout = (RelativeLayout)mDialog.findViewById(R.id.pay_layout);

		WindowManager unusedManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		View add = mDialog.findViewById(R.id.pay_oper_layout);
		
		add.setOnClickListener(this);
		
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display defaultDisplay = windowManager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		defaultDisplay.getRealMetrics(metrics);
		
		Point point = new Point();
		defaultDisplay.getRealSize(point);


		
		
		Window dialogWindow = mDialog.getWindow();
		View decorView = dialogWindow.getDecorView();
		decorView.setPadding(0, 0, 0, 0);
		
	    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = point.y;
	    dialogWindow.setAttributes(lp);
		
		// Same width-based scaling as the preset dialog but with factor 3 instead of 3.4: a 360 dp
		// wide screen gives 360 / 4 * 3 / 404 ≈ 0.668.
		mParentLayout.setScaleX((point.x/metrics.density)/4.0f*3/404.0f);
		mParentLayout.setScaleY((point.x/metrics.density)/4.0f*3/404.0f);	

		// Taps on this background layout reach onClick's pay_layout case, which falls through to
		// close; taps on pay_oper_layout have no case and are consumed with no effect.
		mParentLayout.setOnClickListener(this);

		mCloselBtn = (ImageView) mDialog.findViewById(R.id.img_close);
		
		mCloselBtn.setOnClickListener(this);
		
		mPayBtn = (TextView) mDialog.findViewById(R.id.text_pay);
		
		mPayBtn.setOnClickListener(this);
		
		mPayCount = (TextView) mDialog.findViewById(R.id.pay_count);
		
		mEditPay = (EditText) mDialog.findViewById(R.id.edit_pay);
		
		mEditPay.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Input longer than six characters is cut to its first six and written back. That
				// setText fires this watcher again with the shorter text, and setSelection(6) puts
				// the cursor at its end.
				String strTmp = s.toString().trim();
				
				if(strTmp.length() > 6)
				{
					strTmp = strTmp.substring(0, 6);
					
					mEditPay.setText(strTmp);
					
					mEditPay.setSelection(6);

				}
		
				
				try{
					
					// The preview treats the count as hundredths, so "1234" shows "¥ 12.34". Empty
					// or non-numeric text makes Long.valueOf throw, and the catch clears the
					// label.
					float num = (float) (Long.valueOf(strTmp)/100.00);
					
					DecimalFormat fnum  = new DecimalFormat("##0.00");  
					
					String dd=fnum.format(num);
					
					mPayCount.setText("¥ "+dd);
					
				}catch(Exception ex)
				{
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

	public void setCanceledOnTouchOutside(boolean cancelable) {
		mDialog.setCanceledOnTouchOutside(cancelable);
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		mDialog.setOnCancelListener(onCancelListener);
	}

	public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
		mDialog.setOnKeyListener(onKeyListener);
	}

	public void show() {
		try {

			DialogController.showDialog(mDialog);
		}

		catch (Exception e) {
		}
	}

	public boolean isShowing() {
		boolean ret = false;

		try {
			ret = mDialog.isShowing();
		} catch (Exception e) {
		}

		return ret;
	}

	public void dismiss() {
		try {
			mDialog.dismiss();
		}

		catch (Exception e) {
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.pay_layout:

		case R.id.img_close:
			
			dismiss();
			
			break;

		case R.id.text_pay:
			
			// The guards run in order, empty input first and then no network; either one shows a
			// toast and leaves the dialog open.
			if(mEditPay.getText().toString().length() == 0)
			{
				ToastUtil.showToast("请输入要购买的宝贝豆数量");
				return ;
			}
			
			
			if(!NetUtils.isNetConnected()){
				
				ToastUtil.showToast("当前无网络");
				return;
			}
			
			
			dismiss();
			
			
			// The product is built locally with price 1, praise 0 and type 0, and the typed count
			// becomes the quantity. With price 1, the preview's count / 100 equals price times
			// quantity in the price / 100 format the preset list uses.
			ProductInfo info = new ProductInfo();
			
			info.productID = "com.PF.BabyTing.1";
			info.praise = 0;
			info.price = 1;
			info.type = 0;
		
			BTPayChooseDialog dialog = new BTPayChooseDialog(this.mContext, info,Long.valueOf(mEditPay.getText().toString()),this.mPayListener);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		}
	}
	
}
