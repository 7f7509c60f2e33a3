package com.telsarel.babyting.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsarel.babyting.R;

/**
 * Base of the dialogs that show as a whole page with the app's navigation bar (batch operate,
 * gift info, coupon choice). Subclasses call initNavigationLayout after setContentView.
 */
public abstract class KPAbstractDialog extends Dialog {

	public KPAbstractDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Fits the navigation bar below the translucent status bar, as KPAbstractActivity does: the
	 * title grows by the status bar height and the back button moves down by it. The back button
	 * closes the dialog. Layouts without these ids are left as they are.
	 */
	protected void initNavigationLayout() {
		int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
		int topSize = getContext().getResources().getDimensionPixelSize(resourceId);
		TextView title = (TextView) findViewById(R.id.navigation_title);
		View back = findViewById(R.id.navigation_btn_back);
		if (title != null) {
			ViewGroup.LayoutParams p = title.getLayoutParams();
			p.width = ViewGroup.LayoutParams.MATCH_PARENT;
			p.height = (int) getContext().getResources().getDimension(R.dimen.title_height) + topSize;
			title.requestLayout();
			if (back != null) {
				ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) back.getLayoutParams();
				mp.setMargins(mp.leftMargin, topSize, mp.rightMargin, mp.bottomMargin);
				back.requestLayout();
			}
		}
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
