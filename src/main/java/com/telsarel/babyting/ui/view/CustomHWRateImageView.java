/*
 * An ImageView that sizes itself from a height-to-width ratio. When only the width is fixed
 * exactly, the height is the content width times hwRate plus vertical padding. When only the
 * height is exact, the width comes from dividing by hwRate. The ratios come from unnamespaced XML
 * attributes "hwRate" and "whRate", or from setHWRate at run time, which forces a new layout pass.
 */
package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomHWRateImageView extends ImageView
{
	public CustomHWRateImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		try
		{
			// A missing attribute yields null, and Float.parseFloat(null) throws
			// NullPointerException; text that is not a number throws NumberFormatException. Both
			// are caught, so the default of 1.0 stays.
			hwRate = Float.parseFloat(attrs.getAttributeValue(null, "hwRate"));
		}
		catch(Exception e)
		{
			
		}
		
		try
		{
			whRate = Float.parseFloat(attrs.getAttributeValue(null, "whRate"));
		}
		catch(Exception e)
		{
			
		}
	}

	public CustomHWRateImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		try
		{
			hwRate = Float.parseFloat(attrs.getAttributeValue(null, "hwRate"));
		}
		catch(Exception e)
		{
			
		}
		
		try
		{
			whRate = Float.parseFloat(attrs.getAttributeValue(null, "whRate"));
		}
		catch(Exception e)
		{
			
		}
	}

	public CustomHWRateImageView(Context context)
	{
		super(context);
	}
	
	public float hwRate = 1.0f;
	public float whRate = 1.0f;
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		if(widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY)
		{
			int paddingLeft = getPaddingLeft();
			int paddingTop = getPaddingTop();
			int paddingRight = getPaddingRight();
			int paddingBottom = getPaddingBottom();

			// Padding is taken off before scaling and added back after, so only the content area
			// keeps the ratio. For example, width 300, side padding 10+10, top and bottom 5+5 and
			// hwRate 0.5 give 0.5*280+10 = 150.
			height = (int) (hwRate * (width - paddingLeft - paddingRight) + paddingTop + paddingBottom);
		}
		else if(widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY)
		{
			int paddingLeft = getPaddingLeft();
			int paddingTop = getPaddingTop();
			int paddingRight = getPaddingRight();
			int paddingBottom = getPaddingBottom();
		
			width = (int) ((height - paddingTop - paddingBottom) / hwRate + paddingLeft + paddingRight);
		}
		// When both modes or neither mode is EXACTLY, the spec sizes pass through unchanged. The
		// drawable's own size is not consulted, because super.onMeasure is not called.
		setMeasuredDimension(width, height);
	}
	
	public void setHWRate(float hwRate)
	{
		this.hwRate = hwRate;
		// requestLayout makes onMeasure run again with the new ratio, and invalidate redraws the
		// view at the resulting size.
		requestLayout();
		invalidate();
	}
}
