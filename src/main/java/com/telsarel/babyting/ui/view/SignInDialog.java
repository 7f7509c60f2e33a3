/*
 * Shows a daily sign-in reward dialog with seven day cells: four in a top row and three in a
 * bottom row. Each cell holds a day name, its reward number drawn with digit images, and a signed
 * or unsigned image. The constructor keeps a new list of the reward values and the count of signed
 * days. onCreate builds the layout and fills the cells only when at least seven values are given.
 * Earlier days are drawn as signed, the current day is framed, and later days are drawn as
 * unsigned. onCreate also registers a receiver for the close-system-dialogs broadcast, and the
 * dismiss listener unregisters it.
 */
package com.telsarel.babyting.ui.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.ui.CloseSystemDialogsReceiver;

import java.util.ArrayList;

public class SignInDialog extends Dialog {

	/**
	 * 上排ID数组
	 */
	private static final int[] mTopIDS = { R.id.signin_top_0,
			R.id.signin_top_1, R.id.signin_top_2, R.id.signin_top_3, };

	/**
	 * 下排ID数组
	 */
	private static final int[] mBottomIDS = { R.id.signin_bottom_0,
			R.id.signin_bottom_1, R.id.signin_bottom_2 };

	/**
	 * A new list built from the caller's items, so later changes to that list do not reach the
	 * dialog. Each entry is cast to Integer when the cells are filled.
	 */
	private ArrayList signInDays;
	/**
	 * Signed days including today. Index signedDays - 1 is the current day, and lower indexes
	 * count as already signed.
	 */
	private int signedDays = 0;


	/**
	 *
	 * @param context
	 * @param items
	 *            每天对应显示的数值
	 * @param signDays
	 *            已签到天数
	 */
	public SignInDialog(Context context, ArrayList items, long signDays) {
		super(context, R.style.dialogWITitle);
		signInDays = new ArrayList(items);
		// The long is narrowed to int before any of the index comparisons in onCreate.
		signedDays = (int) signDays;
	}

	/**
	 * Lays an ImageSpan over each digit of str. It uses the t_h_ drawables when highlight is true
	 * and the t_ drawables otherwise, and leaves non-digit characters as plain text. Both images
	 * are loaded for every digit, and one of them is chosen when the span is set. Most images are
	 * bounded to 4/5 of their intrinsic size with integer division; for example, a 50x60 image
	 * gets bounds of 40x48.
	 */
	private SpannableStringBuilder buildDigitSpans(final String str,
			boolean highlight) {

		SpannableStringBuilder ssb = new SpannableStringBuilder(str);
		ImageSpan span = null;
		// The text stays the digit characters themselves. The spans only change how each one is
		// drawn.
		for (int i = 0; i < str.length(); i++) {
			switch (str.charAt(i)) {
			case '0':
				Drawable number0 = this.getContext().getResources()
						.getDrawable(R.drawable.t_0);
				number0.setBounds(0, 0, number0.getIntrinsicWidth() * 4 / 5,
						number0.getIntrinsicHeight() * 4 / 5);
				span = new ImageSpan(number0, ImageSpan.ALIGN_BASELINE);

				Drawable h_number0 = this.getContext().getResources()
						.getDrawable(R.drawable.t_h_0);
				h_number0.setBounds(0, 0, h_number0.getIntrinsicWidth() * 4 / 5,
						h_number0.getIntrinsicHeight() * 4 / 5);
				ImageSpan h_span = new ImageSpan(h_number0,
						ImageSpan.ALIGN_BASELINE);
				// The range [i, i+1) covers exactly the one character being replaced.
				ssb.setSpan(highlight ? h_span : span, i, i + 1,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				break;
			case '1':
				Drawable number1 = this.getContext().getResources()
						.getDrawable(R.drawable.t_1);
				number1.setBounds(0, 0, number1.getIntrinsicWidth() * 4 / 5,
						number1.getIntrinsicHeight() * 4 / 5);
				span = new ImageSpan(number1, ImageSpan.ALIGN_BASELINE);

				Drawable h_number1 = this.getContext().getResources()
						.getDrawable(R.drawable.t_h_1);
				h_number1.setBounds(0, 0, h_number1.getIntrinsicWidth() * 4 / 5,
						h_number1.getIntrinsicHeight() * 4 / 5);
				h_span = new ImageSpan(h_number1, ImageSpan.ALIGN_BASELINE);
				ssb.setSpan(highlight ? h_span : span, i, i + 1,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				break;
			case '2':
				Drawable number2 = this.getContext().getResources()
						.getDrawable(R.drawable.t_2);
				number2.setBounds(0, 0, number2.getIntrinsicWidth() * 4 / 5,
						number2.getIntrinsicHeight() * 4 / 5);
				span = new ImageSpan(number2, ImageSpan.ALIGN_BASELINE);

				Drawable h_number2 = this.getContext().getResources()
						.getDrawable(R.drawable.t_h_2);
				h_number2.setBounds(0, 0, h_number2.getIntrinsicWidth() * 4 / 5,
						h_number2.getIntrinsicHeight() * 4 / 5);
				h_span = new ImageSpan(h_number2, ImageSpan.ALIGN_BASELINE);
				ssb.setSpan(highlight ? h_span : span, i, i + 1,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				break;
			case '3':
				Drawable number3 = this.getContext().getResources()
						.getDrawable(R.drawable.t_3);
				number3.setBounds(0, 0, number3.getIntrinsicWidth(),
						number3.getIntrinsicHeight());
				span = new ImageSpan(number3, ImageSpan.ALIGN_BASELINE);

				Drawable h_number3 = this.getContext().getResources()
						.getDrawable(R.drawable.t_h_3);
				h_number3.setBounds(0, 0, h_number3.getIntrinsicWidth() * 4 / 5,
						h_number3.getIntrinsicHeight() * 4 / 5);
				h_span = new ImageSpan(h_number3, ImageSpan.ALIGN_BASELINE);
				ssb.setSpan(highlight ? h_span : span, i, i + 1,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				break;
			case '4':
				Drawable number4 = this.getContext().getResources()
						.getDrawable(R.drawable.t_4);
				number4.setBounds(0, 0, number4.getIntrinsicWidth() * 4 / 5,
						number4.getIntrinsicHeight() * 4 / 5);
				span = new ImageSpan(number4, ImageSpan.ALIGN_BASELINE);

				Drawable h_number4 = this.getContext().getResources()
						.getDrawable(R.drawable.t_h_4);
				h_number4.setBounds(0, 0, h_number4.getIntrinsicWidth() * 4 / 5,
						h_number4.getIntrinsicHeight() * 4 / 5);
				h_span = new ImageSpan(h_number4, ImageSpan.ALIGN_BASELINE);
				ssb.setSpan(highlight ? h_span : span, i, i + 1,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				break;
			case '5':
				Drawable number5 = this.getContext().getResources()
						.getDrawable(R.drawable.t_5);
				number5.setBounds(0, 0, number5.getIntrinsicWidth() * 4 / 5,
						number5.getIntrinsicHeight() * 4 / 5);
				span = new ImageSpan(number5, ImageSpan.ALIGN_BASELINE);

				Drawable h_number5 = this.getContext().getResources()
						.getDrawable(R.drawable.t_h_5);
				h_number5.setBounds(0, 0, h_number5.getIntrinsicWidth() * 4 / 5,
						h_number5.getIntrinsicHeight() * 4 / 5);
				h_span = new ImageSpan(h_number5, ImageSpan.ALIGN_BASELINE);
				ssb.setSpan(highlight ? h_span : span, i, i + 1,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				break;
			case '6':
				Drawable number6 = this.getContext().getResources()
						.getDrawable(R.drawable.t_6);
				number6.setBounds(0, 0, number6.getIntrinsicWidth() * 4 / 5,
						number6.getIntrinsicHeight() * 4 / 5);
				span = new ImageSpan(number6, ImageSpan.ALIGN_BASELINE);

				Drawable h_number6 = this.getContext().getResources()
						.getDrawable(R.drawable.t_h_6);
				h_number6.setBounds(0, 0, h_number6.getIntrinsicWidth() * 4 / 5,
						h_number6.getIntrinsicHeight() * 4 / 5);
				h_span = new ImageSpan(h_number6, ImageSpan.ALIGN_BASELINE);
				ssb.setSpan(highlight ? h_span : span, i, i + 1,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				break;
			case '7':
				Drawable number7 = this.getContext().getResources()
						.getDrawable(R.drawable.t_7);
				number7.setBounds(0, 0, number7.getIntrinsicWidth() * 4 / 5,
						number7.getIntrinsicHeight() * 4 / 5);
				span = new ImageSpan(number7, ImageSpan.ALIGN_BASELINE);

				Drawable h_number7 = this.getContext().getResources()
						.getDrawable(R.drawable.t_h_7);
				h_number7.setBounds(0, 0, h_number7.getIntrinsicWidth() * 4 / 5,
						h_number7.getIntrinsicHeight() * 4 / 5);
				h_span = new ImageSpan(h_number7, ImageSpan.ALIGN_BASELINE);
				ssb.setSpan(highlight ? h_span : span, i, i + 1,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				break;
			case '8':
				Drawable number8 = this.getContext().getResources()
						.getDrawable(R.drawable.t_8);
				number8.setBounds(0, 0, number8.getIntrinsicWidth() * 4 / 5,
						number8.getIntrinsicHeight() * 4 / 5);
				span = new ImageSpan(number8, ImageSpan.ALIGN_BASELINE);

				Drawable h_number8 = this.getContext().getResources()
						.getDrawable(R.drawable.t_h_8);
				h_number8.setBounds(0, 0, h_number8.getIntrinsicWidth() * 4 / 5,
						h_number8.getIntrinsicHeight() * 4 / 5);
				h_span = new ImageSpan(h_number8, ImageSpan.ALIGN_BASELINE);
				ssb.setSpan(highlight ? h_span : span, i, i + 1,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				break;
			case '9':
				Drawable number9 = this.getContext().getResources()
						.getDrawable(R.drawable.t_9);
				number9.setBounds(0, 0, number9.getIntrinsicWidth() * 4 / 5,
						number9.getIntrinsicHeight() * 4 / 5);
				span = new ImageSpan(number9, ImageSpan.ALIGN_BASELINE);

				Drawable h_number9 = this.getContext().getResources()
						.getDrawable(R.drawable.t_h_9);
				h_number9.setBounds(0, 0, h_number9.getIntrinsicWidth() * 4 / 5,
						h_number9.getIntrinsicHeight() * 4 / 5);
				h_span = new ImageSpan(h_number9, ImageSpan.ALIGN_BASELINE);
				ssb.setSpan(highlight ? h_span : span, i, i + 1,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				break;
			}
		}
		return ssb;
	}

	/**
	 * Indexes 0 to 5 name the first to sixth day. Index 6 and any other value fall to the default,
	 * the label of the full-attendance reward in the last cell.
	 */
	private String dayName(int idx) {
		String name = "";
		switch (idx) {
		case 0:
			name = "第一天";
			break;
		case 1:
			name = "第二天";
			break;
		case 2:
			name = "第三天";
			break;
		case 3:
			name = "第四天";
			break;
		case 4:
			name = "第五天";
			break;
		case 5:
			name = "第六天";
			break;
		default:
			name = "全勤奖";
			break;
		}
		return name;
	}

	
	/**
	 * 处理关闭系统对话框的广播
	 */
	BroadcastReceiver closeReceiver = new CloseSystemDialogsReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Centers the dialog window, and the width is set to the full display width below.
		getWindow().setGravity(Gravity.CENTER);

		View dialog = getLayoutInflater().inflate(R.layout.signin_layout_dialog,
				null);
		setContentView(dialog);

		SignInClickListener clickListener = new SignInClickListener(this);
		// The root view and the inner panel share this listener. The panel's own click handler
		// takes taps on it, so only taps outside the panel reach the root.
		dialog.setOnClickListener(clickListener);
		dialog.findViewById(R.id.super_dialog).setOnClickListener(
				clickListener);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		getWindow().setAttributes(params);

		// Back and touches outside the window close the dialog as well as the click listener does.
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		findViewById(R.id.CT_BtnBack).setOnClickListener(
				clickListener);
		TextView tv = (TextView) dialog
				.findViewById(R.id.signin_rule_detail);
		tv.setText("每日登录领取积分，可直接兑换付费专辑。\r\n连续天数越多获取奖励越多，第7天后连续登录每天领取全勤奖。\r\n领取后的积分直接存在 “我>我的钱包>积分“");

		int count = 0;// 当前处理的是第几天
		// Seven cells in all, four on top and three below. count runs from 0 to 6 across both
		// loops.
		int total = mTopIDS.length + mBottomIDS.length;

		// With fewer than seven values, no cell is filled and the layout stays as inflated. Values
		// past the seventh are ignored.
		if (signInDays.size() >= total) {

			// 上排处理
			for (int id : mTopIDS) {
				View item = findViewById(id);
				// Entries must be Integers, or this cast throws ClassCastException.
				float days = (Integer) signInDays.get(count);

				((TextView) item.findViewById(R.id.signin_item_text_day))
						.setText(dayName(count));
				((TextView) item.findViewById(R.id.signin_item_info_digit))
						.setText(buildDigitSpans(String.valueOf((int) days),
								count < signedDays - 1));

				ImageView imgView = (ImageView) item
						.findViewById(R.id.signin_item_image);
				// With signedDays at 3, cells 0 and 1 are signed, cell 2 is today, and cells 3 and
				// on are unsigned. With signedDays at 0, no cell matches the current-day branch.
				if (count < signedDays - 1) {// 已签到
					imgView.setImageResource(R.drawable.signin_img_signed);
					((TextView) item.findViewById(R.id.signin_item_info_digit))
							.setTextColor(Color.rgb(206, 54, 50));
				} else if (count == signedDays - 1) {// 当天
					// The current day gets a framed background and a visible shadow, and is
					// otherwise drawn like an unsigned day.
					imgView.setBackgroundResource(R.drawable.signin_img_dialog);
					item.findViewById(R.id.signin_shadow_image).setVisibility(View.VISIBLE);
					imgView.setImageResource(R.drawable.signin_img_unsigned);
					((TextView) item.findViewById(R.id.signin_item_info_digit))
							.setTextColor(Color.rgb(182, 178, 172));

				} else {// 未签到
					imgView.setImageResource(R.drawable.signin_img_unsigned);
					((TextView) item.findViewById(R.id.signin_item_info_digit))
							.setTextColor(Color.rgb(182, 178, 172));
				}

				count++;
			}

			// 下排
			for (int id : mBottomIDS) {
				View item = findViewById(id);

				// Same cast as the top row; count continues from 4 here.
				float days = (Integer) signInDays.get(count);

				((TextView) item.findViewById(R.id.signin_item_text_day))
						.setText(dayName(count));

				((TextView) item.findViewById(R.id.signin_item_info_digit))
						.setText(buildDigitSpans(String.valueOf((int) days),
								count < signedDays - 1));

				ImageView imgView = (ImageView) item
						.findViewById(R.id.signin_item_image);
				// The last cell (index 6) is never drawn as signed, even when signedDays is above
				// seven, because the full-attendance reward repeats every day after the sixth.
				if (count < signedDays - 1 && count < total - 1) {// 已签到
					imgView.setImageResource(R.drawable.signin_img_bottom_signed);
					((TextView) item.findViewById(R.id.signin_item_info_digit))
							.setTextColor(Color.rgb(206, 54, 50));

				} else {
					// 未签到
					imgView.setImageResource(R.drawable.signin_img_bottom_unsigned);
					((TextView) item.findViewById(R.id.signin_item_info_digit))
							.setTextColor(Color.rgb(182, 178, 172));
				}

				// Picks the cell framed as today. Once signedDays reaches seven or more, the last
				// cell is framed. For example, signedDays of 10 frames index 6, 5 frames index 4,
				// and 3 frames nothing in this row.
				boolean hl = total <= signedDays ? count == total - 1
						: count == signedDays - 1;
				if (hl) {// 当天
					imgView.setBackgroundResource(R.drawable.signin_img_dialog);
					item.findViewById(R.id.signin_shadow_image).setVisibility(
							View.VISIBLE);
				}

				count++;
			}

		}

		// The dismiss listener is set here, next to the registration it undoes.
		setOnDismissListener(new SignInDismissListener(this));	
		
		// Only broadcasters holding the named permission reach this receiver. It stays registered
		// until the dialog is dismissed.
		this.getContext().registerReceiver(
				closeReceiver,
				new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
				"com.telsarel.babyting.permission.SYSTEM", null);

	}

	/**
	 * A tap outside the panel or on the back button closes the dialog; a tap on the panel itself
	 * does nothing.
	 */
	private static class SignInClickListener implements View.OnClickListener {
		private final SignInDialog dialog;

		SignInClickListener(SignInDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Every view given this listener except the panel closes the dialog.
			if (v.getId() != R.id.super_dialog) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Unregisters the close receiver. onCreate registers it only once, so a dialog shown again
	 * finds it already unregistered on its next dismissal.
	 */
	private static class SignInDismissListener implements DialogInterface.OnDismissListener {
		private final SignInDialog dialog;

		SignInDismissListener(SignInDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onDismiss(DialogInterface d) {
			try {
				// closeReceiver is a field of the dialog, so this removes the same instance that
				// onCreate registered.
				dialog.getContext().unregisterReceiver(dialog.closeReceiver);
			} catch (IllegalArgumentException e) {
			}
		}
	}

}
