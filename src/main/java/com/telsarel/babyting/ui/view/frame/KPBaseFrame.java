/*
 * Lets a frame supply its layout after the host attaches it. onCreateView hands out a blank
 * placeholder, and setContentView then inflates the real layout into the placeholder's slot.
 * setContentView also sets the inherited mContentView and mLoadingAlertLayout, which findViewById
 * and the loading helpers need.
 */
package com.telsarel.babyting.ui.view.frame;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.telsarel.babyting.ui.common.LoadingAlertLayout;

/**
 * 带viewstub的frame
 * 
 */
public abstract class KPBaseFrame extends KPFrame {

	private View mViewStub;

	public KPBaseFrame(Context context) {
		super(context, false);
		mViewStub = new View(context);
	}

	@Override
	protected final View onCreateView(ViewGroup parent) {
		return mViewStub;
	}

	public Resources getResources() {
		return getContext().getResources();
	}

	/**
	 * An attached placeholder is replaced at the same child index; otherwise the layout is
	 * inflated without a parent. After a swap the placeholder is detached, so a later call
	 * inflates a view that is not attached.
	 */
	protected void setContentView(int resId) {
		ViewParent vp = mViewStub.getParent();
		View view = null;
		if (vp != null && vp instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) vp;
			int index = parent.indexOfChild(mViewStub);
			view = LayoutInflater.from(getContext()).inflate(resId, parent,
					false);
			parent.removeView(mViewStub);
			parent.addView(view, index);
		} else {
			view = LayoutInflater.from(getContext()).inflate(resId, null);
		}
		mLoadingAlertLayout = LoadingAlertLayout.getLoadingAlertLayout(view);
		mContentView = view;
	}

	protected View findViewById(int viewId) {
		if (mContentView != null) {
			return mContentView.findViewById(viewId);
		}
		return null;
	}
}
