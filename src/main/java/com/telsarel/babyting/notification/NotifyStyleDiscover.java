/*
 * Reads the system notification style by building a throwaway notification with marker title and
 * text. Its layout is inflated and searched for the TextViews that show those markers, whose
 * colors and sizes are recorded. When the inflated root has an id, the system RemoteViews is kept
 * with its children removed. setParentView can then nest a custom RemoteViews inside the system
 * frame.
 */
package com.telsarel.babyting.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

public class NotifyStyleDiscover {
	protected int mParentRemoteViewsId = 0;
	protected RemoteViews mParentRemoteViews = null;
	protected Drawable mNotifyBackground = null;

	protected Integer mNotifyTextColor = null;
	/**
	 * Defaults in sp, kept when the marker view is not found or extraction throws.
	 */
	protected float mNotifyTextSize = 14f;

	protected Integer mNotifyTitleColor = null;
	protected float mNotifyTitleSize = 16f;

	/**
	 * Must equal the title and text that extractColors sets, or the searches never match.
	 */
	protected final String TEXT_SEARCH_TEXT = "SearchForText";
	protected final String TEXT_SEARCH_TITLE = "SearchForTitle";

	protected DisplayMetrics metrics = new DisplayMetrics();
	
	public NotifyStyleDiscover(Context context) {
		WindowManager systemWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Metrics must be filled before extractColors, because the searches divide by
		// scaledDensity.
		systemWM.getDefaultDisplay().getMetrics(metrics);
		
		extractColors(context);
	}
	
	public Integer getTextColor() {
		return mNotifyTextColor;
	}
	public float getTextSize() {
		return mNotifyTextSize;
	}
	public Integer getTitleColor() {
		return mNotifyTitleColor;
	}
	public float getTitleSize() {
		return mNotifyTitleSize;
	}
	public Drawable getBackground() {
		return mNotifyBackground;
	}
	
	public RemoteViews getRemoteViews() {
		return mParentRemoteViews;
	}
	
	/**
	 * With a captured system root, each call appends the given views into it and returns the root.
	 * Otherwise the given views are returned unchanged.
	 */
	public RemoteViews setParentView(RemoteViews iRemoteViews) {
		if(mParentRemoteViews != null) {
			mParentRemoteViews.addView(mParentRemoteViewsId, iRemoteViews);
			return mParentRemoteViews;
		}
		return iRemoteViews;
	};

	/**
	 * Depth-first search that stops at the first match. The size in pixels is divided by
	 * scaledDensity to get sp, for example 42px at scaledDensity 3 gives 14.
	 */
	protected boolean recurseTitleGroup(ViewGroup gp) {
		final int count = gp.getChildCount();

		for (int i = 0; i < count; ++i) {
			if (gp.getChildAt(i) instanceof TextView) {
				final TextView text = (TextView) gp.getChildAt(i);
				final String szText = text.getText().toString();
				if (TEXT_SEARCH_TITLE.equals(szText)) {
					mNotifyTitleColor = text.getTextColors().getDefaultColor();
					mNotifyTitleSize = text.getTextSize();
					mNotifyTitleSize /= metrics.scaledDensity;
					return true;
				}
			} else if (gp.getChildAt(i) instanceof ViewGroup) {
				if (recurseTitleGroup((ViewGroup) gp.getChildAt(i))) {
					return true;
				}
			}
		}

		return false;
	}

	protected boolean recurseTextGroup(ViewGroup gp) {
		final int count = gp.getChildCount();

		for (int i = 0; i < count; ++i) {
			if (gp.getChildAt(i) instanceof TextView) {
				final TextView text = (TextView) gp.getChildAt(i);
				final String szText = text.getText().toString();
				if (TEXT_SEARCH_TEXT.equals(szText)) {
					mNotifyTextColor = text.getTextColors().getDefaultColor();
					mNotifyTextSize = text.getTextSize();
					mNotifyTextSize /= metrics.scaledDensity;
					return true;
				}
			} else if (gp.getChildAt(i) instanceof ViewGroup) {
				if (recurseTextGroup((ViewGroup) gp.getChildAt(i))) {
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Follows a chain of single ViewGroup children. It returns the background of the first group
	 * that has no children, several children or a non-group child.
	 */
	protected Drawable recurseBackground(ViewGroup iVP) {
		if(iVP.getChildCount() == 1 && iVP.getChildAt(0) instanceof ViewGroup) {
			return recurseBackground((ViewGroup)iVP.getChildAt(0));
		} else {
			return iVP.getBackground();
		}
	}

	protected void extractColors(Context context) {
		if (mNotifyTextColor == null || mNotifyTitleColor == null) {
			// Any failure here leaves the colors null and the sizes at their defaults.
			try {
				final Notification ntf = new Notification.Builder(context).setContentTitle(TEXT_SEARCH_TITLE)
						.setContentText(TEXT_SEARCH_TEXT).build();
				ViewGroup event = (ViewGroup) ntf.contentView.apply(context, null);
				
				mParentRemoteViewsId = event.getId();
				// The system view is kept only when its root has a positive id, since addView
				// needs that id as the container.
				if(mParentRemoteViewsId > 0) {
					mParentRemoteViews = ntf.contentView;
					mParentRemoteViews.removeAllViews(mParentRemoteViewsId);
				}
				
				recurseTitleGroup(event);
				recurseTextGroup(event);
			} catch (Exception e) {
			}
		}
	}
	
}
