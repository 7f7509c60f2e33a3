package com.telsarel.babyting.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.utils.ScreenUtil;

/**
 * The app's alert dialog: a title, an optional message, an optional custom view and up to three
 * buttons, negative, neutral and positive from left to right. Each part shows only once it is set.
 * A button tap dismisses the dialog first and then runs the button's listener, which may be null.
 * The views are built in the constructor, so setView attaches its view at once, inside a
 * RelativeLayout.
 */
public class BTAlertDialog extends Dialog implements View.OnClickListener {
	private TextView mTitle;
	private TextView mMessage;
	private RelativeLayout mViewContainer;
	private View mButtonDivider;
	private View mButtonBar;
	private TextView mNegativeButton;
	private TextView mNeutralButton;
	private TextView mPositiveButton;
	private View.OnClickListener mNegativeListener;
	private View.OnClickListener mNeutralListener;
	private View.OnClickListener mPositiveListener;

	public BTAlertDialog(Context context) {
		super(context, R.style.dialog);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		if (window != null) {
			window.setWindowAnimations(R.style.dialog_zoom_in_zoom_out);
		}
		setContentView(createContentView(context));
		// Same width as the other dialogs: dialog_width, capped at the screen width minus 60 px.
		if (window != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			int width = context.getResources().getDimensionPixelSize(R.dimen.dialog_width);
			int maxWidth = ScreenUtil.getWidthPixels() - 60;
			lp.width = width > maxWidth ? maxWidth : width;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
	}

	private View createContentView(Context context) {
		int padding = ScreenUtil.dp2px(context, 16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(ScreenUtil.dp2px(context, 8));
		root.setBackgroundDrawable(background);

		mTitle = createText(context, R.color.text_color_A, R.dimen.text_size_2);
		mTitle.setPadding(padding, padding, padding, padding / 2);
		root.addView(mTitle);

		// A long message scrolls within half the screen height.
		mMessage = createText(context, R.color.text_color_C, R.dimen.text_size_4);
		mMessage.setPadding(padding, 0, padding, padding / 2);
		mMessage.setMaxHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
		mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
		root.addView(mMessage);

		mViewContainer = new RelativeLayout(context);
		mViewContainer.setPadding(padding, 0, padding, padding / 2);
		mViewContainer.setVisibility(View.GONE);
		root.addView(mViewContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The divider and the button bar show with the first button set.
		mButtonDivider = new View(context);
		mButtonDivider.setBackgroundResource(R.color.bg_color_W);
		mButtonDivider.setVisibility(View.GONE);
		root.addView(mButtonDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		LinearLayout buttonBar = new LinearLayout(context);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		buttonBar.setVisibility(View.GONE);
		mButtonBar = buttonBar;
		root.addView(buttonBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(context, 48)));

		mNegativeButton = createButton(context, buttonBar, R.color.text_color_A);
		mNeutralButton = createButton(context, buttonBar, R.color.text_color_A);
		mPositiveButton = createButton(context, buttonBar, R.color.text_color_E);
		return root;
	}

	private TextView createText(Context context, int colorId, int sizeId) {
		TextView text = new TextView(context);
		text.setTextColor(context.getResources().getColor(colorId));
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(sizeId));
		text.setGravity(Gravity.CENTER);
		text.setVisibility(View.GONE);
		return text;
	}

	private TextView createButton(Context context, LinearLayout buttonBar, int colorId) {
		TextView button = createText(context, colorId, R.dimen.text_size_2);
		button.setOnClickListener(this);
		buttonBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
		return button;
	}

	/**
	 * Most callers put their whole question here. An empty title hides the title row.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
		mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	public void setMessage(CharSequence message) {
		mMessage.setText(message);
		mMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Replaces any earlier view. The view keeps its own layout params, if it has any.
	 */
	public void setView(View view) {
		mViewContainer.removeAllViews();
		if (view != null) {
			mViewContainer.addView(view);
		}
		mViewContainer.setVisibility(view != null ? View.VISIBLE : View.GONE);
	}

	public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
		mPositiveListener = listener;
		showButton(mPositiveButton, text);
	}

	public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
		mNegativeListener = listener;
		showButton(mNegativeButton, text);
	}

	public void setNeutralButton(CharSequence text, View.OnClickListener listener) {
		mNeutralListener = listener;
		showButton(mNeutralButton, text);
	}

	private void showButton(TextView button, CharSequence text) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		mButtonDivider.setVisibility(View.VISIBLE);
		mButtonBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		View.OnClickListener listener;
		if (v == mPositiveButton) {
			listener = mPositiveListener;
		} else if (v == mNegativeButton) {
			listener = mNegativeListener;
		} else {
			listener = mNeutralListener;
		}
		dismiss();
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
