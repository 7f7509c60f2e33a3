package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.telsarel.babyting.ui.adapter.ArrayWheelAdapter;
import com.telsarel.babyting.ui.adapter.WheelAdapter;

/**
 * Picker wheel: a vertical column of text items, the current one in the middle between two lines.
 * It is dragged and flung and always comes to rest on an item; a cyclic wheel runs on past its
 * last item to the first. The current item's index is data.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	/** The current item's index. */
	public int data = 0;

	private WheelAdapter mAdapter;
	private boolean mCyclic = false;
	/** How far, in pixels, the items are moved down from their rest place. */
	private int mOffset = 0;
	private final int mItemHeight;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();
	private final Scroller mScroller;
	private boolean mJustifying = false;
	private int mLastScrollY;
	private float mLastY;
	private VelocityTracker mVelocityTracker;
	private boolean mScrolling = false;
	private OnWheelScrollListener mListener;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		mTextPaint.setTextSize(textSize);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
		mItemHeight = (int) (textSize * 2.2f);
		mScroller = new Scroller(context);
	}

	/**
	 * Shows the first count of items; the current item stays if it is still among them.
	 */
	public void setItems(String[] items, int count) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(items);
		adapter.setItemCount(count);
		mAdapter = adapter;
		setCurrentItem(data);
	}

	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void setCurrentItem(int index) {
		mScroller.forceFinished(true);
		mOffset = 0;
		int count = getCount();
		if (count == 0) {
			data = 0;
		} else if (mCyclic) {
			data = (index % count + count) % count;
		} else {
			data = Math.max(0, Math.min(index, count - 1));
		}
		invalidate();
	}

	/**
	 * Shows the first count items. With reset the wheel moves to the new last item, and the
	 * listener hears that scrolling finished there.
	 */
	public void setItemCount(int count, boolean reset) {
		if (mAdapter != null) {
			mAdapter.setItemCount(count);
		}
		if (reset) {
			setCurrentItem(count - 1);
			if (mListener != null) {
				mListener.onScrollingFinished(this);
			}
		} else {
			invalidate();
		}
	}

	/**
	 * False stops a scroll still running where it is, without telling the listener, so no
	 * callback comes after the picker closes; true redraws the items.
	 */
	public void needReload(boolean reload) {
		if (!reload) {
			mScroller.forceFinished(true);
			mScrolling = false;
			mOffset = 0;
		}
		invalidate();
	}

	public void setOnWheelScrollListener(OnWheelScrollListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (!mScrolling) {
				mScrolling = true;
				if (mListener != null) {
					mListener.onScrollingStarted(this);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			doScroll((int) (event.getY() - mLastY));
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mLastScrollY = 0;
			mJustifying = false;
			mScroller.fling(0, 0, 0, velocity, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
			postInvalidateOnAnimation();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (!mScroller.computeScrollOffset()) {
			return;
		}
		int y = mScroller.getCurrY();
		doScroll(y - mLastScrollY);
		mLastScrollY = y;
		// A non-cyclic wheel stopped at an end has nothing left to fling.
		boolean stuck = !mCyclic && ((data == 0 && mOffset > 0) || (data == getCount() - 1 && mOffset < 0))
				&& Math.abs(mOffset) >= mItemHeight / 2;
		if (!mScroller.isFinished() && !stuck) {
			postInvalidateOnAnimation();
		} else if (!mJustifying) {
			justify();
		} else {
			mScroller.forceFinished(true);
			mOffset = 0;
			mScrolling = false;
			if (mListener != null) {
				mListener.onScrollingFinished(this);
			}
			invalidate();
		}
	}

	/**
	 * Moves the items to rest on the nearest one.
	 */
	private void justify() {
		mScroller.forceFinished(true);
		int count = getCount();
		int distance = -mOffset;
		boolean atEnd = !mCyclic && ((mOffset > 0 && data == 0) || (mOffset < 0 && data == count - 1));
		if (!atEnd && Math.abs(mOffset) > mItemHeight / 2) {
			distance = mOffset > 0 ? mItemHeight - mOffset : -mItemHeight - mOffset;
		}
		mJustifying = true;
		mLastScrollY = 0;
		// A zero distance still runs the scroller once, which ends the scroll and tells the listener.
		mScroller.startScroll(0, 0, 0, distance, 200);
		postInvalidateOnAnimation();
	}

	/**
	 * Moves the items down by delta pixels; every whole item passed moves the current item up.
	 */
	private void doScroll(int delta) {
		int count = getCount();
		if (count == 0) {
			mOffset = 0;
			return;
		}
		mOffset += delta;
		int shift = mOffset / mItemHeight;
		int position = data - shift;
		if (mCyclic) {
			data = (position % count + count) % count;
		} else {
			position = Math.max(0, Math.min(position, count - 1));
			shift = data - position;
			data = position;
		}
		mOffset -= shift * mItemHeight;
		if (!mCyclic) {
			// Past either end the items go no further than half an item.
			if (data == 0) {
				mOffset = Math.min(mOffset, mItemHeight / 2);
			}
			if (data == count - 1) {
				mOffset = Math.max(mOffset, -mItemHeight / 2);
			}
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = VISIBLE_ITEMS * mItemHeight + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
		canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);

		int count = getCount();
		if (count == 0) {
			return;
		}
		float textCenter = (mTextPaint.ascent() + mTextPaint.descent()) / 2;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = data + i;
			if (mCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = mAdapter.getItem(index);
			if (text == null) {
				continue;
			}
			int y = centerY + i * mItemHeight + mOffset;
			// The current item is dark; the others fade with their distance from the middle.
			int alpha = Math.max(0, 255 - Math.abs(y - centerY) * 200 / (half * mItemHeight));
			mTextPaint.setColor(i == 0 ? Color.rgb(0x33, 0x33, 0x33) : Color.argb(alpha, 0x99, 0x99, 0x99));
			canvas.drawText(text, getWidth() / 2, y - textCenter, mTextPaint);
		}
	}

	public interface OnWheelScrollListener {
		void onScrollingStarted(WheelView wheel);

		void onScrollingFinished(WheelView wheel);
	}
}
