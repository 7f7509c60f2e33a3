/*
 * A FrameLayout that, when hwRate is non-zero, sets its height to hwRate times the available
 * width. It hands both sizes to FrameLayout as EXACTLY specs, so children are measured against
 * that fixed box. With hwRate at 0 (the default, or when no attribute is given) it measures as a
 * plain FrameLayout.
 */
package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomHWRateLayout extends FrameLayout{

	public CustomHWRateLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initFromAttribute(attrs);
	}

	public CustomHWRateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		initFromAttribute(attrs);
	}

	public CustomHWRateLayout(Context context) {
		super(context);
	}
	
	public float hwRate = 0f;
	
	private void initFromAttribute(AttributeSet attrs)
	{
		// A missing attribute is skipped. A value that is not a number makes Float.parseFloat
		// throw from the constructor.
		String hwRateText = attrs.getAttributeValue(null, "hwRate");
		if(hwRateText != null)
			hwRate = Float.parseFloat(attrs.getAttributeValue(null, "hwRate"));
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if(hwRate != 0f)
		{
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			
			// The incoming height is discarded. For example, width 400 with hwRate 0.75 gives
			// height 300.
			height = (int) (hwRate * width);
			
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY); //之后需要将specMode改为EXACTLY
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY); //之后需要将specMode改为EXACTLY
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
