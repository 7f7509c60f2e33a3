/*
 * Shows a full-screen payment picker of up to six preset products from the given ProductInfo list,
 * each filling one fixed slot in a two-row layout. The constructor sets up the dialog window and
 * looks up every slot's views. It groups them into five parallel lists indexed 0 to 5: the top row
 * left, center and right, then the bottom row. It then calls initUI to fill or hide each slot from
 * the product at the same index. Tapping a slot's icon dismisses this dialog and opens a
 * BTPayChooseDialog for that product with a quantity of 1, while the custom area opens a
 * BTPayCustomDialog; both receive the same OnPayListener.
 */
package com.telsarel.babyting.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.telsarel.babyting.database.entity.ProductInfo;
import com.telsarel.babyting.share.base.OnPayListener;
import com.telsarel.babyting.ui.controller.DialogController;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SuppressLint("NewApi") 
public class BTPayCostDialog implements View.OnClickListener
{

	private Context mContext;
	
	private Dialog mDialog;
	
	/**
	 * Products in display order; index i feeds slot i and icon i, and only the first six are ever
	 * read.
	 */
	ArrayList<ProductInfo> mProducts;
	
	private RelativeLayout mParentLayout;
	
	/**
	 * Passed unchanged to whichever follow-up dialog a click opens; this class never invokes it
	 * itself.
	 */
	private OnPayListener mPayListener;
	
	private ImageView mLeftIcon;
	
	private ImageView mCenterIcon;
	
	private ImageView mRightIcon;
	
	private ImageView mLeftIcon1;
	
	private ImageView mCenterIcon1;
	
	private ImageView mRightIcon1;
	
	private ImageView mCloselBtn;
	
	private TextView mLeftBean;
	
	private TextView mCenterBean;
	
	private TextView mRightBean;
	
	private TextView mLeftBean1;
	
	private TextView mCenterBean1;
	
	private TextView mRightBean1;
	
	private TextView mLeftMoney;
	
	private TextView mCenterMoney;
	
	private TextView mRightMoney;
	
	private TextView mLeftMoney1;
	
	private TextView mCenterMoney1;
	
	private TextView mRightMoney1;
	
	private RelativeLayout mLeftRL;
	
	private RelativeLayout mCenterRL;
	
	private RelativeLayout mRightRL;

	
	private RelativeLayout mLeftRL1;
	
	private RelativeLayout mCenterRL1;
	
	private RelativeLayout mRightRL1;
	
	private TextView mLeftTitle;
	
	private TextView mCenterTitle;
	
	private TextView mRightTitle;
	
	private TextView mLeftTitle1;
	
	private TextView mCenterTitle1;
	
	private TextView mRightTitle1;
	
	
	private ImageView mLeftNew;
	
	private ImageView mCenterNew;
	
	private ImageView mRightNew;
	
	private ImageView mLeftNew1;
	
	private ImageView mCenterNew1;
	
	private ImageView mRightNew1;
	
	
	/**
	 * The five lists below are parallel: one index addresses one slot, with 0 to 2 the top row
	 * left to right and 3 to 5 the bottom row, matching the indices onClick hardcodes.
	 */
	ArrayList<TextView> arrBean ;
	
	ArrayList<TextView> arrMoney ;
	
	ArrayList<RelativeLayout> arrRL ;
	
	ArrayList<TextView> arrTitle ;
	
	ArrayList<ImageView> arrNewTag ;
	
	public BTPayCostDialog(final Context context,ArrayList<ProductInfo> arr,OnPayListener listener)
	{
		mContext = context;
		
		mPayListener = listener;

		// The window feature and content view are set on the new Dialog before any findViewById,
		// since requestWindowFeature must come before setContentView.
		mDialog = new Dialog(mContext, R.style.dialog);
		
		Window window = mDialog.getWindow();

		window.setBackgroundDrawableResource(android.R.color.transparent);

		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mDialog.setContentView(R.layout.fragment_pay_costinfo);
		
		mProducts = arr;
		
		mParentLayout = (RelativeLayout)mDialog.findViewById(R.id.pay_cost_layout);

		WindowManager unusedManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// This area and mParentLayout get this class as click listener, but onClick has no branch
		// for their ids, so taps on them are consumed with no effect.
		View add = mDialog.findViewById(R.id.pay_cost_oper_layout);
		
		
		add.setOnClickListener(this);
		
		
		// One font loaded from the app assets is applied below to every bean and money label.
		Typeface type = Typeface.createFromAsset(getContext().getAssets(),"AvenirNextHeavyIt.ttf");

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display defaultDisplay = windowManager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		// Real metrics and real size include the system-bar areas, so the sizes below describe the
		// whole physical screen.
		defaultDisplay.getRealMetrics(metrics);
		
		Point point = new Point();
		defaultDisplay.getRealSize(point);
		
		Window dialogWindow = mDialog.getWindow();
		View decorView = dialogWindow.getDecorView();
		// Zero decor padding, full width and the real screen height together let the dialog cover
		// the entire screen.
		decorView.setPadding(0, 0, 0, 0);
		
	    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = point.y;
	    dialogWindow.setAttributes(lp);
		
		// Scale grows with screen width in dp. For example, a 1080 px wide screen at density 3 is
		// 360 dp, giving 360 / 4 * 3.4 / 404 ≈ 0.757 on both axes, so the fixed-size layout keeps
		// its proportions across widths.
		mParentLayout.setScaleX((float) ((point.x/metrics.density/4.0f)*3.4/404.0));
		mParentLayout.setScaleY((float) ((point.x/metrics.density/4.0f)*3.4/404.0));	

		mParentLayout.setOnClickListener(this);

		mLeftIcon = (ImageView) mDialog.findViewById(R.id.left_icon);
		
		mLeftIcon.setOnClickListener(this);
		
		mCenterIcon = (ImageView) mDialog.findViewById(R.id.center_icon);
		
		mCenterIcon.setOnClickListener(this);
		
		mRightIcon = (ImageView) mDialog.findViewById(R.id.right_icon);
		
		mRightIcon.setOnClickListener(this);		
		
		
		mLeftIcon1 = (ImageView) mDialog.findViewById(R.id.left_icon_1);
		
		mLeftIcon1.setOnClickListener(this);
		
		mCenterIcon1 = (ImageView) mDialog.findViewById(R.id.center_icon_1);
		
		mCenterIcon1.setOnClickListener(this);
		
		mRightIcon1 = (ImageView) mDialog.findViewById(R.id.right_icon_1);
		
		mRightIcon1.setOnClickListener(this);		
		
		
		mCloselBtn = (ImageView) mDialog.findViewById(R.id.img_costclose);
		
		mCloselBtn.setOnClickListener(this);
		
		mLeftBean = (TextView) mDialog.findViewById(R.id.left_bean_money);;
		
		mCenterBean = (TextView) mDialog.findViewById(R.id.center_bean_money);;
		
		mRightBean = (TextView) mDialog.findViewById(R.id.right_bean_money);;
		
		mLeftBean1 = (TextView) mDialog.findViewById(R.id.left_bean_money_1);;
		
		mCenterBean1 = (TextView) mDialog.findViewById(R.id.center_bean_money_1);;
		
		mRightBean1 = (TextView) mDialog.findViewById(R.id.right_bean_money_1);;
		
		mLeftMoney = (TextView) mDialog.findViewById(R.id.left_money);;
		
		mCenterMoney = (TextView) mDialog.findViewById(R.id.center_money);;
		
		mRightMoney = (TextView) mDialog.findViewById(R.id.right_money);;
		
		mLeftMoney1 = (TextView) mDialog.findViewById(R.id.left_money_1);;
		
		mCenterMoney1 = (TextView) mDialog.findViewById(R.id.center_money_1);;
		
		mRightMoney1 = (TextView) mDialog.findViewById(R.id.right_money_1);;		
		
		mLeftRL = (RelativeLayout) mDialog.findViewById(R.id.left_rl);;
		
		mCenterRL = (RelativeLayout) mDialog.findViewById(R.id.center_rl);;
		
		mRightRL = (RelativeLayout) mDialog.findViewById(R.id.right_rl);;


		mLeftRL1 = (RelativeLayout) mDialog.findViewById(R.id.left_rl_1);;
		
		mCenterRL1 = (RelativeLayout) mDialog.findViewById(R.id.center_rl_1);;
		
		mRightRL1 = (RelativeLayout) mDialog.findViewById(R.id.right_rl_1);;
		
		mLeftTitle = (TextView) mDialog.findViewById(R.id.left_title);;
		
		mCenterTitle = (TextView) mDialog.findViewById(R.id.center_title);;
		
		mRightTitle = (TextView) mDialog.findViewById(R.id.right_title);;		
		
		mLeftTitle1 = (TextView) mDialog.findViewById(R.id.left_title_1);;
		
		mCenterTitle1 = (TextView) mDialog.findViewById(R.id.center_title_1);;
		
		mRightTitle1 = (TextView) mDialog.findViewById(R.id.right_title_1);;	
		
		
		mLeftNew = (ImageView) mDialog.findViewById(R.id.left_new_tag);;
		
		mCenterNew = (ImageView) mDialog.findViewById(R.id.center_new_tag);;
		
		mRightNew = (ImageView) mDialog.findViewById(R.id.right_new_tag);;			
		
		mLeftNew1 = (ImageView) mDialog.findViewById(R.id.left_new_tag_1);;
		
		mCenterNew1 = (ImageView) mDialog.findViewById(R.id.center_new_tag_1);;
		
		mRightNew1 = (ImageView) mDialog.findViewById(R.id.right_new_tag_1);;	
		
		
		mLeftBean.setTypeface(type);
		
		mCenterBean.setTypeface(type);
		
		mRightBean.setTypeface(type);
		
		mLeftBean1.setTypeface(type);
		
		mCenterBean1.setTypeface(type);
		
		mRightBean1.setTypeface(type);
		
		mLeftMoney.setTypeface(type);
		
		mCenterMoney.setTypeface(type);
		
		mRightMoney.setTypeface(type);
		
		mLeftMoney1.setTypeface(type);
		
		mCenterMoney1.setTypeface(type);

		mRightMoney1.setTypeface(type);
		
	
		
		// Insertion order here defines the slot index used by initUI and onClick; reordering these
		// adds would show one product's data in another product's slot.
		arrBean = new ArrayList<TextView>();
		arrBean.add(mLeftBean);
		arrBean.add(mCenterBean);
		arrBean.add(mRightBean);
		arrBean.add(mLeftBean1);
		arrBean.add(mCenterBean1);
		arrBean.add(mRightBean1);
		
		
		arrMoney = new ArrayList<TextView>();
		arrMoney.add(mLeftMoney);
		arrMoney.add(mCenterMoney);
		arrMoney.add(mRightMoney);
		arrMoney.add(mLeftMoney1);
		arrMoney.add(mCenterMoney1);
		arrMoney.add(mRightMoney1);
		
		
		arrRL = new ArrayList<RelativeLayout>();
		arrRL.add(mLeftRL);
		arrRL.add(mCenterRL);
		arrRL.add(mRightRL);
		arrRL.add(mLeftRL1);
		arrRL.add(mCenterRL1);
		arrRL.add(mRightRL1);
		
		
		arrTitle = new ArrayList<TextView>();
		arrTitle.add(mLeftTitle);
		arrTitle.add(mCenterTitle);
		arrTitle.add(mRightTitle);
		arrTitle.add(mLeftTitle1);
		arrTitle.add(mCenterTitle1);
		arrTitle.add(mRightTitle1);
		
		arrNewTag = new ArrayList<ImageView>();
		arrNewTag.add(mLeftNew);
		arrNewTag.add(mCenterNew);
		arrNewTag.add(mRightNew);
		arrNewTag.add(mLeftNew1);
		arrNewTag.add(mCenterNew1);
		arrNewTag.add(mRightNew1);
		
		// The custom-amount entry opens a free-quantity dialog instead of a preset product.
		RelativeLayout customBtn = (RelativeLayout)mDialog.findViewById(R.id.layout_pay_cost_custom);
		customBtn.setOnClickListener(this);
		
	
		initUI();
		
	}
	
	/**
	 * Visits exactly six slots. For i below the product count it writes the bean count and price,
	 * then either a colored bonus line or hides the bonus views. For i at or past the count, the
	 * slot's container is made INVISIBLE, which keeps its space so the grid does not shift, and
	 * its title is set GONE.
	 */
	private void initUI()
	{
		for(int i=0;i<6;i++)
		{
			if(i<mProducts.size())
			{
				ProductInfo pro = mProducts.get(i);
				
				// Price is divided by 100 and formatted with two decimals, so price 600 shows as
				// "¥ 6.00" and price 5 as "¥ 0.05".
				float num = (float) (pro.price/100.00);
				
				DecimalFormat fnum  = new DecimalFormat("##0.00");  
				
				String dd=fnum.format(num);
				
				// Shows bean, or falls back to the raw price when bean is 0.
				arrBean.get(i).setText(String.valueOf((pro.bean == 0)? (pro.price):(pro.bean)));
				arrMoney.get(i).setText("¥ "+dd);
				
				if(pro.praise>0)
				{
					SpannableStringBuilder builder=new SpannableStringBuilder();
					
					builder.append("额外赠送");
					
					builder.append(String.valueOf(pro.praise));
					
					builder.append("个宝贝豆");
					
					// The span bounds depend on the fixed prefix and suffix each being four
					// characters. With praise 25, len is 2, so 0-4 gets the black color, 4-6 gets
					// the praise color and 6-10 is black again.
					int len=String.valueOf(pro.praise).length();
					
					builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.pay_black)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_praise)), 4, 4+len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.pay_black)), 4+len, 8+len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					arrTitle.get(i).setText(builder);
				}
				else
				{
					// Without a bonus the title is GONE and the new tag INVISIBLE, so the title
					// collapses while the tag keeps its space.
					arrTitle.get(i).setVisibility(View.GONE);
					arrNewTag.get(i).setVisibility(View.INVISIBLE);
				}
			
			}
			else
			{
				arrRL.get(i).setVisibility(View.INVISIBLE);
				
				arrTitle.get(i).setVisibility(View.GONE);
			}
		}
		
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

	/**
	 * Display goes through DialogController; any exception is swallowed, so a failed show reaches
	 * the caller as no dialog and no error.
	 */
	public void show() {
		try {

			DialogController.showDialog(mDialog);
		}

		catch (Exception e) {
		}
	}

	/**
	 * Returns false when isShowing throws, the same as when the dialog is simply not shown.
	 */
	public boolean isShowing() {
		boolean ret = false;

		try {
			ret = mDialog.isShowing();
		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * Exceptions from dismiss are swallowed, so repeated calls do not propagate an error to the
	 * caller.
	 */
	public void dismiss() {
		try {
			mDialog.dismiss();
		}

		catch (Exception e) {
		}
	}
	
	@Override
	public void onClick(View view) {
		// Each icon id maps to one fixed index into mProducts, from left_icon as 0 through
		// right_icon_1 as 5. Each branch dismisses this dialog before opening the next, so only
		// one payment dialog is up at a time.
		switch (view.getId()) {
		case R.id.img_costclose:
			
			dismiss();
			
			break;
		case R.id.left_icon:
			
			dismiss();
			
			// The 1L is the quantity passed to the choose dialog; every preset branch here passes
			// 1.
			BTPayChooseDialog dialog = new BTPayChooseDialog(this.mContext,mProducts.get(0),1L,this.mPayListener);
			
			dialog.setCancelable(true);
			
			dialog.setCanceledOnTouchOutside(true);
			
			dialog.show();
			
			break;
		case R.id.center_icon:
			
			dismiss();
			
			BTPayChooseDialog dialog2 = new BTPayChooseDialog(this.mContext,mProducts.get(1),1L,this.mPayListener);
			
			dialog2.setCancelable(true);
			
			dialog2.setCanceledOnTouchOutside(true);
			
			dialog2.show();
			
			break;			
		case R.id.right_icon:
			
			dismiss();
			
			BTPayChooseDialog dialog3 = new BTPayChooseDialog(this.mContext,mProducts.get(2),1L,this.mPayListener);
			
			dialog3.setCancelable(true);
			
			dialog3.setCanceledOnTouchOutside(true);
			
			dialog3.show();			
			
			break;	
			
		case R.id.left_icon_1:
			
			dismiss();
			
			BTPayChooseDialog dialog4 = new BTPayChooseDialog(this.mContext,mProducts.get(3),1L,this.mPayListener);
			
			dialog4.setCancelable(true);
			
			dialog4.setCanceledOnTouchOutside(true);
			
			dialog4.show();
			
			break;
		case R.id.center_icon_1:
			

			dismiss();			
			
			BTPayChooseDialog dialog5 = new BTPayChooseDialog(this.mContext,mProducts.get(4),1L,this.mPayListener);
			
			dialog5.setCancelable(true);
			
			dialog5.setCanceledOnTouchOutside(true);
			
			dialog5.show();			
			
			break;			
		case R.id.right_icon_1:
			
			dismiss();			

			BTPayChooseDialog dialog6 = new BTPayChooseDialog(this.mContext,mProducts.get(5),1L,this.mPayListener);
			
			dialog6.setCancelable(true);
			
			dialog6.setCanceledOnTouchOutside(true);
			
			dialog6.show();			
			
			break;		
		case R.id.layout_pay_cost_custom:
			
			dismiss();			

			// Only the listener is handed over; the custom dialog builds its own product from the
			// amount the user enters.
			BTPayCustomDialog dialog7  = new BTPayCustomDialog(this.mContext,mPayListener);
			
			dialog7.setCancelable(true);
			dialog7.setCanceledOnTouchOutside(true);
			dialog7.show();
			
			break;		
		}
	}
	
}
