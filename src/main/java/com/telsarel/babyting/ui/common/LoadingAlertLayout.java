/*
 * Drives a shared area found by the request_loading_layout id, switching it between a loading
 * spinner and an alert message with an optional action button. A factory finds the area in a view
 * or an activity. The first show call inflates the area if it is a ViewStub and caches its child
 * views, so later calls reuse them. Loading and alert share one text view and differ in icon,
 * colors, text size and whether the image shows.
 */
package com.telsarel.babyting.ui.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;

public class LoadingAlertLayout {

	/**
	 * Null until a show call finds the content views, so every method checks it before touching
	 * them.
	 */
	private ViewHolder mViewHolder;
	/**
	 * The view found by the factory. It is cleared in initView so the lookup and inflation run
	 * once.
	 */
	private View mLoadingView;

	private static class ViewHolder {
		public View mLoadingLayout;
		public TextView mLoadingTextView;
		public ImageView mLoadingImageView;
		public Drawable mLoadingAnimDrawable;
		public TextView mOperateBtn;

		public ViewHolder(View layout, TextView loadingTextview,
				ImageView loadingImageview, TextView operateBtn) {
			mLoadingLayout = layout;
			mLoadingTextView = loadingTextview;
			mLoadingImageView = loadingImageview;
			// The drawable is taken once here, so the loading animation does not see a later
			// change of the image's drawable.
			mLoadingAnimDrawable = loadingImageview.getDrawable();
			mOperateBtn = operateBtn;
		}
	}

	/**
	 * Returns null when the root is null or has no child with the loading layout id, so callers
	 * must check the result.
	 */
	public static LoadingAlertLayout getLoadingAlertLayout(View root) {
		if (root != null) {
			View loadingLayout = root.findViewById(R.id.request_loading_layout);
			if (loadingLayout != null) {
				return new LoadingAlertLayout(loadingLayout);
			}
		}
		return null;
	}

	public static LoadingAlertLayout getLoadingAlertLayout(Activity activity) {
		if (activity != null) {
			View loadingLayout = activity.findViewById(R.id.request_loading_layout);
			if (loadingLayout != null) {
				return new LoadingAlertLayout(loadingLayout);
			}
		}
		return null;
	}

	private LoadingAlertLayout(View loadingView) {
		mLoadingView = loadingView;
	}

	/**
	 * A ViewStub can be inflated only once, and inflate returns the new layout that replaces it,
	 * so the child views are looked up on that layout.
	 */
	private void initView() {
		if (mLoadingView != null) {
			View loadingContentLayout = mLoadingView;
			if (mLoadingView instanceof ViewStub) {
				loadingContentLayout = ((ViewStub) mLoadingView).inflate();
			}
			if (loadingContentLayout != null) {
				TextView loadingTextview = (TextView) loadingContentLayout.findViewById(R.id.request_loading_icon);
				ImageView loadingImageview = (ImageView) loadingContentLayout.findViewById(R.id.request_loading_anim);

				TextView operateBtn = (TextView) loadingContentLayout.findViewById(R.id.operate_btn);
				mViewHolder = new ViewHolder(loadingContentLayout, loadingTextview, loadingImageview, operateBtn);
			}
			// The field is cleared even when inflation gave nothing, which makes this a one-shot
			// step; later calls leave mViewHolder as it was.
			mLoadingView = null;
		}
	}

	public void showLoadingDialog() {
		showLoadingDialog("加载中...");
	}

	public void showLoadingDialog(String msg) {
		initView();
		if (mViewHolder != null) {
			mViewHolder.mLoadingLayout.setVisibility(View.VISIBLE);
			// block clicks below this view
			mViewHolder.mLoadingLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// do nothing.
				}
			});
			mViewHolder.mLoadingImageView.setVisibility(View.VISIBLE);
			// Passing restart as true makes an animated drawable start again from its first frame
			// each time loading is shown.
			mViewHolder.mLoadingAnimDrawable.setVisible(true, true);
			mViewHolder.mLoadingTextView.setText(msg);
			mViewHolder.mLoadingTextView.setTextColor(Color.WHITE);
			mViewHolder.mLoadingTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.loading_miaomiao, 0, 0);
			mViewHolder.mLoadingTextView.setBackgroundResource(R.drawable.loading_layout_bg);
			mViewHolder.mLoadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			if (mViewHolder.mOperateBtn != null) {
				mViewHolder.mOperateBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only hides the area. The click-swallowing listener stays set until dismissAlertView or an
	 * alert show replaces it.
	 */
	public void dismissLoadingDialog() {
		if (mViewHolder != null && mViewHolder.mLoadingLayout != null) {
			mViewHolder.mLoadingLayout.setVisibility(View.GONE);
		}
	}

	public void showAlertView(CharSequence msg) {
		showAlertView(msg, null, 0);
	}

	public void showAlertView(CharSequence msg, int iconId) {
		showAlertView(msg, null, iconId);
	}

	public void showAlertView(CharSequence msg, View.OnClickListener alertViewClickListener) {
		showAlertView(msg, alertViewClickListener, 0);
	}

	public void showAlertView(CharSequence msg, View.OnClickListener alertViewClickListener, int iconId) {
		showAlertView(msg, alertViewClickListener, iconId, null, null);
	}

	public void showAlertView(CharSequence msg, int iconId, String operateViewBtnStr, View.OnClickListener operateViewBtnListener) {
		showAlertView(msg, null, iconId, operateViewBtnStr, operateViewBtnListener);
	}

	/**
	 * Unlike loading, this hides the image and uses the icon as the text's top drawable, with no
	 * background.
	 */
	public void showAlertView(CharSequence msg, View.OnClickListener alertViewClickListener, int iconId, String operateViewBtnStr, View.OnClickListener operateViewBtnListener) {
		initView();
		if (mViewHolder != null) {
			mViewHolder.mLoadingLayout.setVisibility(View.VISIBLE);
			mViewHolder.mLoadingImageView.setVisibility(View.GONE);
			// will block clicks below this view if click listener is set
			mViewHolder.mLoadingLayout.setOnClickListener(alertViewClickListener);
			// setOnClickListener marks the view clickable even for a null listener, so clickable
			// is reset here to let touches reach the views below when no listener is given.
			if (alertViewClickListener == null) {
				mViewHolder.mLoadingLayout.setClickable(false);
			} else {
				mViewHolder.mLoadingLayout.setClickable(true);
			}
			int tmpIconId = iconId;
			// Zero means no icon was chosen, so the default error icon is used.
			if (tmpIconId == 0) {
				tmpIconId = R.drawable.alert_error;
			}
			// Links in spannable text respond only with LinkMovementMethod. Plain text drops it,
			// so the view does no link handling.
			if (msg instanceof Spannable) {
				mViewHolder.mLoadingTextView.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				mViewHolder.mLoadingTextView.setMovementMethod(null);
			}
			mViewHolder.mLoadingTextView.setText(msg);
			// Black at partial alpha, giving dim grey alert text.
			mViewHolder.mLoadingTextView.setTextColor(0x59000000);
			mViewHolder.mLoadingTextView.setCompoundDrawablesWithIntrinsicBounds(0, tmpIconId, 0, 0);
			mViewHolder.mLoadingTextView.setBackgroundDrawable(null);
			mViewHolder.mLoadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			if (mViewHolder.mOperateBtn != null) {
				// A null label hides the button. If the layout has no button view, this step is
				// skipped.
				if (operateViewBtnStr != null) {
					mViewHolder.mOperateBtn.setVisibility(View.VISIBLE);
					mViewHolder.mOperateBtn.setText(operateViewBtnStr);
					mViewHolder.mOperateBtn.setOnClickListener(operateViewBtnListener);
				} else {
					mViewHolder.mOperateBtn.setVisibility(View.GONE);
				}
			}
		}
	}

	public void dismissAlertView() {
		if (mViewHolder != null) {
			mViewHolder.mLoadingLayout.setVisibility(View.GONE);
			// unset click listener
			mViewHolder.mLoadingLayout.setOnClickListener(null);
		}
	}
}
