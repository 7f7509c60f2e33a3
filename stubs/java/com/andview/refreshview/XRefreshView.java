// Stand-in for XRefreshView (com.andview.refreshview): a pull-to-refresh container. Pulling its
// content down past a threshold while the content is at its top calls the listener's onRefresh();
// the content stays pulled down until stopRefresh().
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical container whose first child is the scrolling content. The content follows the
 * finger (the pull distance divided by the damping ratio) and springs back on release unless the
 * pull reached the refresh threshold.
 */
public class XRefreshView extends LinearLayout {

    /**
     * Told of the pull gesture and of refreshes. This stand-in starts refreshes only by a pull, and
     * calls onRefresh() for them; it has no load-more footer, so it calls neither
     * onRefresh(boolean) nor onLoadMore(boolean).
     */
    public interface XRefreshViewListener {
        /** A refresh starts: the content was pulled down past the threshold and released. */
        void onRefresh();

        /** A refresh starts; isPullDown tells a pull gesture from one started otherwise. */
        void onRefresh(boolean isPullDown);

        /** More content is asked for at the bottom; isSilence means without a footer showing. */
        void onLoadMore(boolean isSilence);

        /** The finger left; direction is the last move's distance, positive downwards. */
        void onRelease(float direction);

        /** The content moved to offsetY; headerMovePercent is offsetY over the threshold. */
        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    /** Pull distance, in dp, at which a release refreshes; a refreshing content rests there. */
    private static final int REFRESH_THRESHOLD_DP = 60;

    private XRefreshViewListener mListener;
    private float mDampingRatio = 1.8f;
    private long mLastRefreshTime;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private float mLastY;
    private final int mTouchSlop;
    private final int mThreshold;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (REFRESH_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    /**
     * Sets how much slower than the finger the content moves (the pull distance is divided by it).
     */
    public void setDampingRatio(float ratio) {
        mDampingRatio = ratio;
    }

    /**
     * Sets the time of the last refresh (milliseconds since the epoch).
     */
    public void restoreLastRefreshTime(long lastRefreshTime) {
        mLastRefreshTime = lastRefreshTime;
    }

    /**
     * Ends the refresh: the content springs back and the refresh time is now.
     */
    public void stopRefresh() {
        mRefreshing = false;
        mLastRefreshTime = System.currentTimeMillis();
        moveContentTo(0, true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = getChildAt(0);
                if (!mRefreshing && ev.getY() - mDownY > mTouchSlop
                        && (content == null || !content.canScrollVertically(-1))) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mRefreshing) {
                    mDragging = true;
                    int offset = (int) (Math.max(0, ev.getY() - mDownY) / mDampingRatio);
                    moveContentTo(offset, false);
                    if (mListener != null) {
                        mListener.onHeaderMove((double) offset / mThreshold, offset);
                    }
                }
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release(ev);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void release(MotionEvent ev) {
        if (mListener != null) {
            mListener.onRelease(ev.getY() - mLastY);
        }
        View content = getChildAt(0);
        boolean reached = content != null && content.getTranslationY() >= mThreshold;
        if (reached && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            mRefreshing = true;
            moveContentTo(mThreshold, true);
            if (mListener != null) {
                mListener.onRefresh();
            }
        } else {
            moveContentTo(0, true);
        }
    }

    private void moveContentTo(int offset, boolean animated) {
        View content = getChildAt(0);
        if (content == null) {
            return;
        }
        if (animated) {
            content.animate().translationY(offset).setDuration(200).start();
        } else {
            content.animate().cancel();
            content.setTranslationY(offset);
        }
    }
}
