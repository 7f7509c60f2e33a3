package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar image: the name the rank pages and the play bar use for RoundImageView.
 */
public class KPCircleImageView extends RoundImageView {

	public KPCircleImageView(Context context) {
		super(context);
	}

	public KPCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KPCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
