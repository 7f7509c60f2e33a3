/*
 * Base for tab frames linked to a KPFramePager. It holds the context, selection state and pager
 * link, and offers empty lifecycle hooks for subclasses. setSelected turns a change of selection
 * into onSelected or onDeSelected, but only once isCreated is true. init must supply a non-null
 * group before isHeaderShow or getHeaderScrollY are called. The loading and alert helpers forward
 * to mLoadingAlertLayout and do nothing while it is null.
 */
package com.telsarel.babyting.ui.view.frame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telsarel.babyting.ui.common.LoadingAlertLayout;

/**
 * frame的基类，所有要放frame的tab都需要继承这个类
 * 
 * 
 */
public abstract class KPFrame {

	public static interface OnHeaderScroollListener {
		void onHeaderScroll(int scrollY);
	}

	/**
	 * Package-private so that code in this package can read and set these flags and tab data
	 * directly.
	 */
	boolean isCreated = false;
	boolean shouldPreload = false;
	boolean persistent = false;
	int index;
	String tabName;

	View mContentView;

	protected LoadingAlertLayout mLoadingAlertLayout = null;
	private OnHeaderScroollListener mListener;
	private KPFramePager mGroup;
	private Context mContext;

	public KPFrame(final Context context, boolean isPreload) {
		this.mContext = context;
		this.shouldPreload = isPreload;
	}

	protected void onCreate() {
	}

	protected void onDestory() {
	}

	protected void onScrollStart() {
	}

	protected void onScrollStopped() {
	}

	private boolean isSelected;

	protected void onSelected() {
	}

	protected void onDeSelected() {
	}

	/**
	 * The flag is stored even before creation, so a frame selected while isCreated is false never
	 * gets onSelected for that change. With isCreated true, going from false to true calls
	 * onSelected once, and true to true calls nothing.
	 */
	void setSelected(boolean isSelectd) {
		if (this.isSelected && !isSelectd && isCreated) {
			onDeSelected();
		}
		if (!this.isSelected && isSelectd && isCreated) {
			onSelected();
		}
		this.isSelected = isSelectd;
	}

	public boolean isSelected() {
		return isSelected;
	}

	protected abstract View onCreateView(ViewGroup parent);

	protected void onHeaderScroll(int y) {
		// Forwarded only while this frame is selected and init has supplied a listener.
		if (isSelected && mListener != null) {
			mListener.onHeaderScroll(y);
		}
	}

	void init(KPFramePager group, OnHeaderScroollListener listener) {
		mListener = listener;
		mGroup = group;
	}
	
	protected void onHeaderHeightChanged(int headerHeight, int tabHeight) {
	}

	protected boolean isHeaderShow() {
		return mGroup.isHeaderShow();
	}

	protected int getHeaderScrollY() {
		return mGroup.getHeaderScrollY();
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * 显示loading加载框
	 */
	public void showLoadingDialog() {
		// Null until a subclass assigns it, as KPBaseFrame.setContentView does, so calls made
		// before then are ignored.
		if (mLoadingAlertLayout != null) {
			mLoadingAlertLayout.showLoadingDialog();
		}
	}
	
	/**
	 * 隐藏loading加载框
	 */
	public void dismissLoadingDialog() {
		if (mLoadingAlertLayout != null) {
			mLoadingAlertLayout.dismissLoadingDialog();
		}
	}

	/**
	 * 显示alertview
	 */
	public void showAlertView(String text) {
		if (mLoadingAlertLayout != null) {
			mLoadingAlertLayout.showAlertView(text);
		}
	}

	/**
	 * 显示alertview
	 */
	public void showAlertView(String text, int icon) {
		if (mLoadingAlertLayout != null) {
			mLoadingAlertLayout.showAlertView(text, icon);
		}
	}

	/**
	 * 显示alertview
	 */
	public void showAlertView(String text, int icon, String btnText,
			View.OnClickListener clickListener) {
		if (mLoadingAlertLayout != null) {
			mLoadingAlertLayout
					.showAlertView(text, icon, btnText, clickListener);
		}
	}

	/**
	 * 显示alertview
	 */
	public void showAlertView(String text, View.OnClickListener clickListener) {
		if (mLoadingAlertLayout != null) {
			mLoadingAlertLayout.showAlertView(text, clickListener);
		}
	}

	/**
	 * 显示alertview
	 */
	public void showAlertView(String text, View.OnClickListener clickListener,
			int icon) {
		if (mLoadingAlertLayout != null) {
			mLoadingAlertLayout.showAlertView(text, clickListener, icon);
		}
	}

	/**
	 * 隐藏alertview
	 */
	public void hideAlertView() {
		if (mLoadingAlertLayout != null) {
			mLoadingAlertLayout.dismissAlertView();
		}
	}
}
