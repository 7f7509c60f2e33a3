/*
 * Draws one bitmap scaled to fit the padded area and centred, keeping its aspect ratio. It also
 * positions two optional sibling views in a RelativeLayout to match the drawn image's edges. While
 * setVisible(true) is in effect, it overlays two icons at the image's bottom corners and records
 * their rectangles. onTouchEvent then hit-tests those rectangles to call the matching
 * OnItemClickListener method. The image setters only store the bitmap, or null for unusable input,
 * and invalidate, so all positioning happens in onDraw.
 */
package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.imageload.IImage;

public class StoryShowImageView extends View implements IImage{
	private Bitmap mBitmap;
	private Paint mPaint;
	private View mAdvImageView;
	private View mPresentView;
	private Bitmap leftBitmap;
	/**
	 * These are the screen rectangles of the two overlay icons as of the last draw with isVisible
	 * set. They start at zero, so no touch can match them before that draw.
	 */
	private int recordBitmapLeft;
	private int recordBitmapTop;
	private int recordBitmapRight;
	private int recordBitmapBottom;
	private Bitmap h5Bitmap;
	private int h5BitmapLeft;
	private int h5BitmapTop;
	private int h5BitmapRight;
	private int h5BitmapBottom;
	private boolean isVisible = false;
	
	private OnItemClickListener onItemClickListener;
	public StoryShowImageView(Context context) {
		super(context);
	}
	
	public StoryShowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public StoryShowImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setAdvView(View view)
	{
		mAdvImageView = view;
	}
	
    public void setPresentView(View view)
    {
        mPresentView = view;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
    
    public void setVisible(boolean visible){
    	isVisible = visible;
    	invalidate();
    }
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(mBitmap != null && !mBitmap.isRecycled())
		{
			if(mPaint == null)
			{
				mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			}
			
			int iBitW = mBitmap.getWidth();
			int iBitH = mBitmap.getHeight();
			int iW = getWidth() - getPaddingLeft() - getPaddingRight();
			int iH = getHeight() - getPaddingTop() - getPaddingBottom();
			float iWRate = (1.0f * iW / iBitW);
			float iHRate = (1.0f * iH / iBitH);
			// scale to fit, keeping the aspect ratio
			float tRate = iWRate > iHRate ? iHRate: iWRate;
			
			// For a 400x300 area and a 200x200 bitmap, the width and height rates are 2.0 and 1.5.
			// The smaller, 1.5, is used, giving a 300x300 image with a 50 px left offset and a 0
			// px top offset.
			int iRealW = (int)(iBitW * tRate);
			int iRealH = (int)(iBitH * tRate);
			int iDstLeft = getPaddingLeft() + (iW - iRealW)/2;
			int iDstTop = getPaddingTop() + (iH - iRealH)/2;
			
			canvas.drawBitmap(mBitmap, new Rect(0, 0, iBitW, iBitH), new Rect(iDstLeft, iDstTop, (iDstLeft + iRealW), (iDstTop + iRealH)), mPaint);
			// The advert view is made exactly as wide as the drawn image and aligned to its left
			// edge. Its layout params are reset on every draw.
			if(mAdvImageView != null)
		    {
		        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAdvImageView.getLayoutParams();
                lp.width = iRealW;
                lp.leftMargin = iDstLeft;
                mAdvImageView.setLayoutParams(lp);
		    }
			
			// The right and bottom margins reuse the left and top gaps. Centring makes opposite
			// gaps equal to within one pixel, so a view anchored to the parent's bottom-right
			// lands at the image's corner.
			if(mPresentView != null)
			{
			    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPresentView.getLayoutParams();
                lp.rightMargin = iDstLeft;
                lp.bottomMargin = iDstTop;
                mPresentView.setLayoutParams(lp);
			}
			
			// The record icon is drawn at its natural size with its bottom-left at the image's
			// bottom-left corner. The second icon has its bottom-right at the image's bottom-right
			// corner.
			if(isVisible){
				leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.audio_record__icon);
				recordBitmapLeft = getPaddingLeft() + (iW - iRealW) / 2;
				recordBitmapTop = iDstTop + iRealH - leftBitmap.getHeight();
				recordBitmapRight = leftBitmap.getWidth() + iDstLeft;
				recordBitmapBottom = iDstTop + iRealH;
				
				canvas.drawBitmap(leftBitmap, null, new Rect(recordBitmapLeft, recordBitmapTop, recordBitmapRight, recordBitmapBottom), mPaint);
				
				h5Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.audio_annotation_icon);
				h5BitmapLeft = iDstLeft + iRealW - h5Bitmap.getWidth();
				h5BitmapTop = iDstTop + iRealH - h5Bitmap.getHeight();
				h5BitmapRight = iDstLeft + iRealW;
				h5BitmapBottom = iDstTop + iRealH;
				canvas.drawBitmap(h5Bitmap, null, new Rect(h5BitmapLeft, h5BitmapTop, h5BitmapRight, h5BitmapBottom), mPaint);
			}
			
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		 // make the view square when only one dimension is exact
		 if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY)
		 {
			 // An exact width of 500 with a non-exact height yields a 500x500 view. When both
			 // dimensions are exact, or neither is, the default View measurement applies.
			 heightSize = widthSize;
		     this.setMeasuredDimension(widthSize, heightSize);
		 }
		 else if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY)
		 {
			 widthSize = heightSize;
			 this.setMeasuredDimension(widthSize, heightSize);
		 }
		 else
		 {
			 super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		 }
		 
	}

	@Override
	public void setImageResource(int resId)
	{
		// Only positive resource ids are decoded. A zero or negative id, or a failed decode,
		// clears the image.
		if(resId > 0)
		{
			Bitmap iBitmap = BitmapFactory.decodeResource(getResources(), resId);
			if(iBitmap != null && !iBitmap.isRecycled())
			{
				mBitmap = iBitmap;
			}
			else
			{
				mBitmap = null;
			}
		}
		else
		{
			mBitmap = null;
		}
		
		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		// Only a BitmapDrawable's bitmap can be drawn. Any other drawable type, or null, clears
		// the image.
		if(drawable != null && drawable instanceof BitmapDrawable)
		{
			Bitmap iBitmap = ((BitmapDrawable)drawable).getBitmap();
			if(iBitmap != null && !iBitmap.isRecycled())
			{
				mBitmap = iBitmap;
			}
			else
			{
				mBitmap = null;
			}
		}
		else
		{
			mBitmap = null;
		}
		
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap)
	{
		if(bitmap != null && !bitmap.isRecycled())
		{
			mBitmap = bitmap;
		}
		else
		{
			mBitmap = null;
		}
		
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Hits use strict inequalities, so a touch exactly on an icon's edge misses. A down event
		// that misses both icons falls through to the default View handling. So does any event
		// while the icons are hidden or no listener is set.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(isVisible && onItemClickListener != null){
				float x = event.getX();
				float y = event.getY();
				if(x > recordBitmapLeft && x < recordBitmapRight && y > recordBitmapTop && y < recordBitmapBottom){
					onItemClickListener.onRecordClick();
					return true;
				}
				if(x > h5BitmapLeft && x < h5BitmapRight && y > h5BitmapTop && y < h5BitmapBottom){
					onItemClickListener.onH5Click();
					return true;
				}
			}else{
				return super.onTouchEvent(event);
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Called for taps on the bottom-left record icon and on the bottom-right icon, respectively.
	 */
	public interface OnItemClickListener{
		void onRecordClick();
		void onH5Click();
	}
}
