/*
 * An AdapterView that keeps one child for every adapter row, laid end to end, and scrolls with the
 * view's own scrollX. A data change sets mDataChanged, and the next onMeasure rebuilds the
 * children in fillRows. onLayout places the children and records mContentWidth, which bounds every
 * scroll. onInterceptTouchEvent tells a drag from a tap. onTouchEvent then drags through
 * scrollTo_direct, starts an OverScroller fling that computeScroll steps frame by frame, or clicks
 * the row under the finger.
 */
package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * AdapterView that lays its rows out side by side and scrolls them horizontally (drag and fling).
 * A tap on a row goes to the OnItemClickListener (rows that take clicks themselves keep them);
 * each scroll reports its new x offset to the HorizontalListListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Starts true so the first measure builds the rows.
	 */
	private boolean mDataChanged = true;
	/**
	 * The total width of the rows plus padding from the last layout; getMaxScrollX derives the
	 * scroll limit from it.
	 */
	private int mContentWidth = 0;
	private final OverScroller mScroller;
	private final int mTouchSlop;
	private VelocityTracker mVelocityTracker;
	private boolean mDragging = false;
	/**
	 * The down point, used for the slop test; mLastX holds the previous x for each move's delta.
	 */
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private HorizontalListListener mHorizontalListListener;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only marks the data and asks for layout; the rows are rebuilt in the next onMeasure.
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
			// Invalidation also returns the scroll to the start.
			scrollTo_direct(0);
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new OverScroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Detaches from the old adapter so its changes no longer relayout this view.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataObserver);
		}
		// Drops the old adapter's views so fillRows never hands them to the new adapter as convert
		// views.
		removeAllViewsInLayout();
		mDataChanged = true;
		scrollTo_direct(0);
		requestLayout();
	}

	public void setHorizontalListListener(HorizontalListListener listener) {
		mHorizontalListListener = listener;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so that the row at position starts at the left edge.
	 */
	@Override
	public void setSelection(int position) {
		// The child index equals the adapter position because fillRows adds one child per row in
		// order; an index out of range gives null and nothing moves.
		View child = getChildAt(position);
		if (child != null) {
			scrollTo_direct(child.getLeft());
		}
	}

	/**
	 * Moves straight to offset x, without animation. Before the rows are laid out the offset is
	 * kept as given and brought within them by the next layout.
	 */
	public void scrollTo_direct(int x) {
		mScroller.forceFinished(true);
		// Clamps only when the last layout is current, since mContentWidth may be out of date.
		// Example: content 1000 and width 400 give a maximum of 600, so 800 becomes 600 and -50
		// becomes 0.
		if (!mDataChanged && !isLayoutRequested()) {
			x = Math.min(x, getMaxScrollX());
		}
		scrollTo(Math.max(0, x), 0);
	}

	private int getMaxScrollX() {
		// Content narrower than the view gives 0, so nothing scrolls.
		return Math.max(0, mContentWidth - getWidth());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mHorizontalListListener != null) {
			mHorizontalListListener.onScroll(l);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame moves to the scroller's position and asks for another frame until the
			// fling ends.
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			// A touch during a fling stops it and is a drag, not a tap on a row.
			mDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfNeeded(ev);
			break;
		default:
			break;
		}
		// True takes the rest of the gesture from the rows; a tap stays false, so a clickable row
		// keeps its click.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A tracker is made per gesture and recycled on up or cancel.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfNeeded(ev);
			if (mDragging) {
				// A finger moving left gives a positive delta and a larger scrollX. Example:
				// mLastX 200 and x 180 scroll 20 px further.
				scrollTo_direct(getScrollX() + (int) (mLastX - ev.getX()));
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				// The velocity is negated because a leftward finger moves toward larger scrollX,
				// and the fling stays within 0 to the maximum.
				mScroller.fling(getScrollX(), 0, (int) -mVelocityTracker.getXVelocity(), 0, 0, getMaxScrollX(), 0, 0);
				postInvalidateOnAnimation();
			} else {
				// Adds scrollX to turn the touch into content coordinates. Example: a tap at 50
				// with scrollX 300 hits the row spanning 350.
				int x = (int) ev.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// i is the adapter position, as each row has one child.
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// Up and cancel both end the gesture.
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		default:
			break;
		}
		// Always true, so the rest of the gesture comes here.
		return true;
	}

	/**
	 * A mostly sideways move past the touch slop starts a drag; the enclosing list then leaves the
	 * rest of the gesture to this view.
	 */
	private void startDragIfNeeded(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
			mDragging = true;
			mLastX = ev.getX();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The rows are built after the view's own size, so they can be measured below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		fillRows();
		// Rows may be as tall as the inner height, unless the height is unspecified.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
						- getPaddingBottom(), MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Only a positive fixed width is exact; wrap_content and match_parent are both
			// measured unconstrained.
			int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: childHeightSpec;
			child.measure(widthSpec, heightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// An exact height is kept; otherwise the tallest row plus padding is used.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), height + getPaddingTop() + getPaddingBottom());
		}
	}

	/**
	 * Makes one child per row after a data change, reusing the old children as convert views.
	 */
	private void fillRows() {
		if (!mDataChanged) {
			return;
		}
		mDataChanged = false;
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// The old children are saved before removal so getView can reuse them by index.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		for (int i = 0; i < count; i++) {
			// Rows beyond the old child count get null and are newly made.
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			// addViewInLayout adds the child without requesting another layout while this measure
			// runs.
			addViewInLayout(child, -1, lp, true);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Updates the width that scrollTo_direct and fling clamp against.
		mContentWidth = x + getPaddingRight();
		// When the rows shrink, a scroll past the new end is pulled back to it.
		if (getScrollX() > getMaxScrollX()) {
			scrollTo(getMaxScrollX(), 0);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
}
