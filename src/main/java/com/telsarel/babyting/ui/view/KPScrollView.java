package com.telsarel.babyting.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * ScrollView for the lyrics: it tells whether a finger is on it, reports when the finger leaves
 * (with how long the fling that follows lasts), takes a tap as a click, scrolls to a line over a
 * given time, and can refuse touches or scrolling.
 */
public class KPScrollView extends ScrollView {
	private boolean mTouchAble = true;
	private boolean mScrollAble = true;
	private boolean mInTouch = false;
	private boolean mMoved = false;
	private float mDownY;
	private int mFlingDuration = 0;
	private final int mTouchSlop;
	private ObjectAnimator mScrollAnimator;
	private OnScrollStateListener mOnScrollStateListener;
	private OnLayoutListener mOnLayoutListener;
	private ClickListener mClickListener;

	public KPScrollView(Context context) {
		this(context, null);
	}

	public KPScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** False makes the view ignore every touch. */
	public void setTouchAble(boolean touchAble) {
		mTouchAble = touchAble;
	}

	/** False keeps the user from scrolling; taps still click. */
	public void setScrollAble(boolean scrollAble) {
		mScrollAble = scrollAble;
	}

	/** True while a finger is on the view. */
	public boolean isInTouche() {
		return mInTouch;
	}

	/** Forgets a touch in progress, e.g. when the view is taken away mid-touch. */
	public void resetTouchState() {
		mInTouch = false;
		mMoved = false;
	}

	public void setOnScrollStateListener(OnScrollStateListener listener) {
		mOnScrollStateListener = listener;
	}

	public void setOnLayoutListener(OnLayoutListener listener) {
		mOnLayoutListener = listener;
	}

	public void setClickListener(ClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * Scrolls to (x, y) in duration milliseconds.
	 */
	public void smoothScrollTo(int x, int y, int duration) {
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
		scrollTo(x, getScrollY());
		mScrollAnimator = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), y);
		mScrollAnimator.setDuration(duration);
		mScrollAnimator.start();
	}

	@Override
	public void fling(int velocityY) {
		// The same fling is worked out once more only to learn how long it lasts.
		Scroller scroller = new Scroller(getContext());
		scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, Integer.MAX_VALUE);
		mFlingDuration = scroller.getDuration();
		super.fling(velocityY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mTouchAble || !mScrollAble) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTouchAble) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mScrollAnimator != null) {
				mScrollAnimator.cancel();
			}
			mInTouch = true;
			mMoved = false;
			mDownY = ev.getY();
			mFlingDuration = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mMoved = true;
			}
			if (!mScrollAble) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean result = !mScrollAble || super.onTouchEvent(ev);
			boolean tap = !mMoved && ev.getActionMasked() == MotionEvent.ACTION_UP;
			resetTouchState();
			if (mOnScrollStateListener != null) {
				mOnScrollStateListener.onFinishTouch(mFlingDuration);
			}
			if (tap && mClickListener != null) {
				mClickListener.onClick(this);
			}
			return result;
		default:
			break;
		}
		return !mScrollAble || super.onTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mOnLayoutListener != null) {
			mOnLayoutListener.onLayouted(l, t, r, b);
		}
	}

	public interface OnScrollStateListener {
		/** The finger left; aDuration is how long the fling it started lasts (0 for none). */
		void onFinishTouch(int aDuration);
	}

	public interface OnLayoutListener {
		void onLayouted(int l, int t, int r, int b);
	}

	public interface ClickListener {
		void onClick(View iView);
	}
}
