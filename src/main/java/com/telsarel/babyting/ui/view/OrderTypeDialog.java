/*
 * A full-screen PopupWindow whose dimmed backdrop closes it when tapped, with a white column of
 * text items pinned to the bottom. setItems builds one TextView per string, 48dp tall and
 * separated by 1 px dividers, and gives each its position as view id. setItemText, setItemsText
 * and setSelectedItemPosition find items by that id, so setItems must run first. Tapping an item
 * passes its position to the listener from setOnItemClickListener and dismisses the popup; the
 * menu key also dismisses it.
 */
package com.telsarel.babyting.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telsarel.babyting.R;

import java.lang.reflect.Field;

/**
 * 窗口选择类型对话框
 * 
 */
public class OrderTypeDialog extends PopupWindow {
	/**
	 * Holds the item rows; after setItems it is parentLayout's only child.
	 */
	private LinearLayout contentLayout = null;
	/**
	 * The popup's full-screen content view, with gravity BOTTOM so contentLayout sits at the
	 * bottom of the screen.
	 */
	private LinearLayout parentLayout = null;
	private OnItemClickListener mOnItemClickListener;
	private Context mContext;

	/**
	 * Item currently drawn in the selected colour; it goes back to the normal colour when another
	 * item is selected.
	 */
	private TextView mLastSelectedTextView;

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public OrderTypeDialog(Context context) {
		super(new LinearLayout(context), LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		parentLayout = (LinearLayout) getContentView();
		parentLayout.setGravity(Gravity.BOTTOM);
		contentLayout = new LinearLayout(context);

		mContext = context;

		this.setOutsideTouchable(true);
		this.setFocusable(true);
		// Alpha 0xB0 (176 of 255) over black dims whatever lies behind the popup.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);

		// Taps that no item handles fall through to parentLayout and close the popup.
		parentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 旧版本PopupWindow在锚点为空时滚动回调会出错，替换为先判断锚点的监听
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

			try {
				// Reads private PopupWindow fields by reflection; if either name is missing, the
				// exception is logged and the default listener stays.
				Field f = PopupWindow.class.getDeclaredField("mAnchor");
				f.setAccessible(true);

				Field getOnScrollChangedListener = PopupWindow.class
						.getDeclaredField("mOnScrollChangedListener");

				getOnScrollChangedListener.setAccessible(true);
				final OnScrollChangedListener originalListener = (OnScrollChangedListener) getOnScrollChangedListener
						.get(this);

				final Field fAnchor = f;

				final OnScrollChangedListener newListener = new OnScrollChangedListener() {

					@Override
					public void onScrollChanged() {
						try {
							// The anchor is read on each scroll event, so the check follows the
							// popup's current anchor.
							View mAnchor = (View) fAnchor.get(OrderTypeDialog.this);
							if (mAnchor == null) {
								return;
							}
							originalListener.onScrollChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};

				// Storing the wrapper in the field means PopupWindow uses it in place of its own
				// listener; a null original leads to an exception that the wrapper's try block
				// logs.
				getOnScrollChangedListener.set(this, newListener);

			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	public void setItems(String... items) {
		// 设置总布局的参数
		contentLayout.setBackgroundColor(Color.WHITE);
		contentLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		contentLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		// 48dp converted to pixels, for example 480 * 48 / 160 = 144 px on a 480 dpi screen.
		int height = displayMetrics.densityDpi * 48 / 160;

		for (int i = 0; i < items.length; i++) {
			final int position = i;
			String item = items[position];
			TextView textview = new TextView(mContext);
			// Ids run from 0 to n-1, so findViewById(position) in the other methods returns this
			// row.
			textview.setId(position);
			textview.setText(item);
			textview.setTextColor(mContext.getResources().getColor(R.color.text_color_A));
			textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
					.getResources().getDimensionPixelSize(
							R.dimen.text_size_2));
			textview.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, height, 1.0f);
			layoutParam.setMargins(0, 0, 0, 0);
			layoutParam.gravity = Gravity.CENTER;
			textview.setLayoutParams(layoutParam);
			textview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// setOnItemClickListener must be called before the first tap, since the
					// listener is used without a null check.
					mOnItemClickListener.onItemClick(textview, position);
					dismiss();
				}
			});
			contentLayout.addView(textview);
			// Dividers go only between items, so n items give n-1 dividers; they have no id, so
			// the id lookups never match them.
			if (i + 1 < items.length) {
				TextView diverView = new TextView(mContext);
				diverView.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 1));
				diverView.setBackgroundResource(R.color.bg_color_W);
				contentLayout.addView(diverView);
			}
		}
		// Focusable in touch mode so contentLayout can receive the menu key; the listener consumes
		// that key only when it closes a showing popup.
		contentLayout.setFocusableInTouchMode(true);
		contentLayout.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean iReturn = false;
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (isShowing()) {
						dismiss();
						iReturn = true;
					}
				}
				return iReturn;
			}
		});
		parentLayout.removeAllViews();
		parentLayout.addView(contentLayout);
	}

	public void setItemText(int position, String text) {
		// Casts without a null check, so position must be an id assigned by setItems.
		TextView itemView = (TextView) getContentView()
				.findViewById(position);
		itemView.setText(text);
	}

	public void setItemsText(String... texts) {
		// texts[i] goes to item i; texts with no matching item are ignored, and items past the end
		// keep their text.
		for (int i = 0; i < texts.length; i++) {
			View itemView = getContentView().findViewById(i);
			if (itemView != null && itemView instanceof TextView) {
				((TextView) itemView).setText(texts[i]);
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public void setSelectedItemPosition(int position) {
		// An unknown position leaves the selection unchanged; otherwise the previous item returns
		// to text_color_A and the new one takes text_color_E.
		View item = contentLayout.findViewById(position);
		if (item != null) {
			if (mLastSelectedTextView != null) {
				mLastSelectedTextView.setTextColor(mContext.getResources()
						.getColor(R.color.text_color_A));
			}

			mLastSelectedTextView = (TextView) item;
			mLastSelectedTextView.setTextColor(mContext.getResources()
					.getColor(R.color.text_color_E));
		}
	}

}
