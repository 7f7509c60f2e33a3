/*
 * ViewPager subclass that sizes itself from the screen rather than from its parent, and tells an
 * optional listener about each touch-down before normal dispatch. onMeasure computes an exact
 * height, stores it for getExactlyHeight and passes exact width and height to the superclass.
 */
package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.telsarel.babyting.utils.ScreenUtil;

//设置pager的高度
public class PlayViewPager extends BaseViewPager {

	/**
	 * Last height computed by onMeasure; 0 until the first measure pass.
	 */
	private int mExactlyHeight = 0;
	private TouchListener mTouchListener;

	public PlayViewPager(Context context) {
		super(context);
	}

	public PlayViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchListener(TouchListener iTouchListener) {
		this.mTouchListener = iTouchListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The layout params must be MarginLayoutParams, or this cast throws.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
		int iWidth = MeasureSpec.makeMeasureSpec(ScreenUtil.getWidthPixels() - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY);
		int iNavHeight = ScreenUtil.hasSmartBar() ? 64 : 0;
		
		int statusBarHeight = ScreenUtil.getStatusBarHeight();

		// Screen height minus status bar minus (262, plus 64 with a smart bar) times the scale
		// minus vertical margins, e.g. 1920 - 60 - 262 * 3 = 1074 px with no smart bar or margins.
		int iRealHeight = (int) ((ScreenUtil.getHeightPixels()
				- statusBarHeight -
                (iNavHeight + 262) * ScreenUtil.getScale() -
                    lp.topMargin - lp.bottomMargin));

		mExactlyHeight = iRealHeight;
		int iHeight = MeasureSpec.makeMeasureSpec(iRealHeight, MeasureSpec.EXACTLY);
		super.onMeasure(iWidth, iHeight);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN notifies the listener; every event is then dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (mTouchListener != null) {
				mTouchListener.onTouchDown();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public int getExactlyHeight() {
		return mExactlyHeight;
	}

	public interface TouchListener {
		void onTouchDown();
	}
}
