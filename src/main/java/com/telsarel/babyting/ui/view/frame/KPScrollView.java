/*
 * A ScrollView whose single vertical LinearLayout holds one content view between a top padding and
 * a bottom padding. The top padding is the empty header height set by the frame. onLayout computes
 * the bottom padding from the view's height, the content height and the extra height, so short
 * content can still scroll. Each scroll change reports the new top offset to the listener.
 */
package com.telsarel.babyting.ui.view.frame;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class KPScrollView extends ScrollView {

	private LinearLayout mContainerView;
	private int mHeaderHeight = 0;
	private int mFooterHeight = 0;

	private int mExtraHeight;

	private View mContentView;

	private OnScrollListener mOnScrollListener;

	public KPScrollView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Descendants cannot take focus, so focus changes inside the content do not scroll the
		// view.
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mContainerView = new LinearLayout(getContext());
		mContainerView.setOrientation(LinearLayout.VERTICAL);
		addView(mContainerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setEmptyHeaderHeight(int height) {
		mHeaderHeight = height;
		mContainerView.setPadding(0, height, 0, mFooterHeight);
	}

	public void setContentView(View view) {
		if (mContentView != null) {
			mContainerView.removeView(mContentView);
			mContentView = null;
		}
		if (view != null) {
			mContentView = view;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mContainerView.addView(view, params);
		}
	}

	public View getContentView() {
		return mContentView;
	}

	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	public void setExtraHeight(int extraHeight) {
		this.mExtraHeight = extraHeight;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int contentHeight = 0;
		if (mContentView != null) {
			contentHeight = mContentView.getHeight();
		}
		int measuredHeight = getHeight();

		// Example: height 800, content 200 and extra 60 give a footer of 540; content taller than
		// the height less the extra gives 0. The padding is reset only when the footer changes.
		int footHeight = Math.max(measuredHeight - contentHeight - mExtraHeight, 0);
		if (footHeight != mFooterHeight) {
			mFooterHeight = footHeight;
			mContainerView.setPadding(0, mHeaderHeight, 0, mFooterHeight);
			// Before ICE_CREAM_SANDWICH, the container's relayout is requested in a posted task,
			// which runs after this layout pass.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Handler handler = getHandler();
				if (handler != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							mContainerView.requestLayout();
						}
					});
				}
			}
		}

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(t);
		}
	}

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

}
