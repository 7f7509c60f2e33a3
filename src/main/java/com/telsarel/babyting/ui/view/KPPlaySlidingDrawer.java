/*
 * A vertical sliding drawer whose handle moves between an open rest top at topMargin and a closed
 * rest top at height - handleHeight + bottomMargin. When settled closed it draws the handle and
 * the footer; when settled open it draws the content FrameLayout, whose only child is the view of
 * the current PlayViewHelper. A user drag is recognized only while the drawer is open:
 * onInterceptTouchEvent starts tracking, onTouchEvent moves the handle, and on release
 * animateWithVelocity picks a direction and posts frames to SlidingDrawerHandler, which calls
 * animateFrame until a rest position is passed. During drags and animations the content is painted
 * from its drawing-cache bitmap, faded by position. finishOpen and finishClose then restore the
 * live children, call the execute listener at once and the opened or closed listener 300 ms later.
 * open() and close() run the same animation path from code.
 */
package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.telsarel.babyting.R;

/**
 * 播放界面下拉提示框
 */

public class KPPlaySlidingDrawer extends ViewGroup {
	/**
	 * These limits are in density-independent units. The constructor scales them by screen density
	 * into the matching final int fields; for example, at density 2 MAXIMUM_MAJOR_VELOCITY becomes
	 * 400.
	 */
	private static final int TAP_THRESHOLD = 6;
	private static final float MAXIMUM_TAP_VELOCITY = 100.0f;
	private static final float MAXIMUM_MINOR_VELOCITY = 150.0f;
	private static final float MAXIMUM_MAJOR_VELOCITY = 200.0f;
	private static final float MAXIMUM_ACCELERATION = 2000.0f;
	private static final int VELOCITY_UNITS = 1000;
	/**
	 * Message codes for animationHandler: one animation frame, plus the delayed opened and closed
	 * notices posted by finishOpen and finishClose.
	 */
	private static final int MSG_ANIMATE = 1000;
	private static final int MSG_ANIMATE_OPENED_NOTICE = 1001;
	private static final int MSG_ANIMATE_CLOSED_NOTICE = 1002;
	/**
	 * Integer division gives 16 ms between frames.
	 */
	private static final int ANIMATION_FRAME_DURATION = 1000 / 60;
	/**
	 * Sentinel positions understood only by moveHandle, which snaps the handle straight to its
	 * open or closed rest top instead of clamping a pixel value.
	 */
	private static final int EXPANDED_FULL_OPEN = -10001;
	private static final int COLLAPSED_FULL_CLOSED = -10002;
	/**
	 * Alpha range for the content bitmap while moving: 180 with the handle at the very bottom,
	 * rising linearly toward 255 at the top.
	 */
	private static final int Alpha_Base = 180;
	private static final int Alpha_Max = 255;
	private final int handleId;
	private final int contentId;

	/**
	 * Resolved in onFinishInflate; measuring, layout, drawing and touch handling all dereference
	 * these without null checks.
	 */
	private View handle;
	private View shadow;
	private FrameLayout content;
	private View footer;
	
	/**
	 * Reused rectangles: handleRect holds the handle hit area and invalidRect the dirty region
	 * built by moveHandle, so no Rect is allocated per move.
	 */
	private final Rect handleRect = new Rect();
	private final Rect invalidRect = new Rect();
	private boolean tracking;
	private boolean animating;
	/**
	 * Settled state, changed only by finishOpen and finishClose; touch handling, layout and
	 * drawing all branch on it.
	 */
	boolean opened;
	/**
	 * Taken from the handle in onLayout. It is zero before the first layout and feeds the closed
	 * rest top and the clamping in moveHandle.
	 */
	private int handleHeight;
	/**
	 * animationLastTime is when advancePosition last ran; currentAnimationTime is the uptime for
	 * which the next frame is scheduled.
	 */
	private long animationLastTime;
	private long currentAnimationTime;
	/**
	 * Animation state: velocity in pixels per second, acceleration in pixels per second squared,
	 * and the handle top as a float. Positive values move the handle down, toward closed.
	 */
	private float animatedVelocity;
	private float animatedAcceleration;
	private float animatedPosition;
	/**
	 * Package access lets SlidingDrawerHandler read openListener and closeListener when it
	 * delivers the delayed notices.
	 */
	KPPlaySlidingDrawer.OnDrawerOpenListener openListener;
	private KPPlaySlidingDrawer.OnDrawerOpenCloseExcuteListener openCloseListener;
	KPPlaySlidingDrawer.OnDrawerCloseListener closeListener;
	private KPPlaySlidingDrawer.OnDrawerScrollListener scrollListener;
	private KPPlaySlidingDrawer.OnShowListener showListener;
	/**
	 * Frames and delayed notices arrive through this handler on the thread that created the
	 * drawer.
	 */
	private final Handler animationHandler = new SlidingDrawerHandler(this);
	private Paint paint = new Paint();
	/**
	 * Distance from the handle top to the finger at drag start, so the handle keeps its grip point
	 * while moving.
	 */
	private int grabOffset;
	/**
	 * The constructor replaces this with the system touch slop clamped to the range 5 to 10 dp.
	 */
	private int touchSlop = 3;
	/**
	 * Point of the last ACTION_DOWN, used to judge whether a gesture is mainly vertical.
	 */
	private int downX = 0;
	private int downY = 0;

	private boolean locked;
	private VelocityTracker velocityTracker;

	private final int tapThreshold;
	private final int maximumTapVelocity;
	private final int maximumMinorVelocity;
	private final int maximumMajorVelocity;
	private final int maximumAcceleration;
	private final int velocityUnits;
	
	private PlayViewHelper helper = null;
	
	/**
	 * topMargin is the open handle top and the top of the content; a positive bottomMargin pushes
	 * the closed handle further down.
	 */
	private int bottomMargin;
	private int topMargin;
	
	/**
	 * When true, a slow release near the rest position plays a click and toggles the drawer; see
	 * onTouchEvent.
	 */
	private boolean soundEnabled;

	/**
	 * Creates a new SlidingDrawer from a specified set of attributes defined in XML.
	 * 
	 * @param context
	 *            The application's environment.
	 * @param attrs
	 *            The attributes defined in XML.
	 */
	public KPPlaySlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Creates a new SlidingDrawer from a specified set of attributes defined in XML.
	 * 
	 * @param context
	 *            The application's environment.
	 * @param attrs
	 *            The attributes defined in XML.
	 * @param defStyle
	 *            The style to apply to this widget.
	 */
	public KPPlaySlidingDrawer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read by index: 0 handle id, 1 content id, 2 bottom margin, 3 top margin,
		// 4 sound flag.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SlidingDrawer, defStyle, 0);

		bottomMargin = (int) a.getDimension(2, 0);
		topMargin = (int) a.getDimension(3, 0);
		soundEnabled = a.getBoolean(4, false);
		
		int handleId = a.getResourceId(0, 0);
		// Both ids are required and must differ. Turning them into views waits until
		// onFinishInflate, after the children exist.
		if (handleId == 0) {
			throw new IllegalArgumentException(
					"The handle attribute is required and must refer to a valid child.");
		}

		int contentId = a.getResourceId(1, 0);
		if (contentId == 0) {
			throw new IllegalArgumentException(
					"The content attribute is required and must refer to a valid child.");
		}

		if (handleId == contentId) {
			throw new IllegalArgumentException(
					"The content and handle attributes must refer to different children.");
		}

		this.handleId = handleId;
		this.contentId = contentId;

		final float density = getResources().getDisplayMetrics().density;

		// Converts to pixels with rounding, for example at density 2.75 the tap threshold is
		// (int)(6 * 2.75 + 0.5) = 17.
		tapThreshold = (int) (TAP_THRESHOLD * density + 0.5f);
		maximumTapVelocity = (int) (MAXIMUM_TAP_VELOCITY * density + 0.5f);
		maximumMinorVelocity = (int) (MAXIMUM_MINOR_VELOCITY * density + 0.5f);
		maximumMajorVelocity = (int) (MAXIMUM_MAJOR_VELOCITY * density + 0.5f);
		maximumAcceleration = (int) (MAXIMUM_ACCELERATION * density + 0.5f);
		// Because this is scaled too, computeCurrentVelocity in onTouchEvent measures pixels per
		// 1000 * density milliseconds, not per second.
		velocityUnits = (int) (VELOCITY_UNITS * density + 0.5f);

		a.recycle();

		// Children draw directly; the content and footer caches are managed by hand in
		// prepareContent and dispatchDraw.
		setAlwaysDrawnWithCacheEnabled(false);
		ViewConfiguration configuration = ViewConfiguration.get(this.getContext());
		touchSlop = configuration.getScaledTouchSlop();
		int maxTouchSlop = (int) (10 * density + 0.5f);
		int minTouchSlop = (int) (5 * density + 0.5f);
		// For example, a system slop of 24 px at density 2 is cut to 20, and 6 px at density 2 is
		// raised to 10.
		if (touchSlop > maxTouchSlop) {
			touchSlop = maxTouchSlop;
		}
		if (touchSlop < minTouchSlop) {
			touchSlop = minTouchSlop;
		}
	}

	/**
	 * With opening set to true, animateWithVelocity always heads away from the current settled
	 * state: down from open, up from closed. animateClose keeps its positive starting speed only
	 * when it closes, and animateOpen keeps its negative speed only when it opens.
	 */
	private void animateClose(int position) {
		prepareTracking(position);
		animateWithVelocity(position, maximumAcceleration, true);
	}

	private void animateOpen(int position) {
		prepareTracking(position);
		animateWithVelocity(position, -maximumAcceleration, true);
	}

	private void animateWithVelocity(int position, float velocity, boolean opening) {
		animatedPosition = position;
		animatedVelocity = velocity;

		// From open, a fling (opening false) closes on a fast downward release, or once the handle
		// is below topMargin + handleHeight unless flung fast upward; otherwise it returns to
		// open. In every branch, a starting velocity that points against the chosen direction is
		// set to zero.
		if (opened) {
			if (opening || velocity > maximumMajorVelocity || (position > topMargin + handleHeight && velocity > -maximumMajorVelocity)) {
				animatedAcceleration = maximumAcceleration;
				if (velocity < 0) {
					animatedVelocity = 0;
				}
			} else {
				animatedAcceleration = -maximumAcceleration;
				if (velocity > 0) {
					animatedVelocity = 0;
				}
			}
		} else {
			// From closed, a fling closes if it is fast downward, or below half the height and not
			// fast upward. For example, with height 800, position 500, velocity -100 and a major
			// velocity of 400: 500 > 400 and -100 > -400, so it closes.
			if (!opening && (velocity > maximumMajorVelocity ||
					(position > (getHeight() / 2) && velocity > -maximumMajorVelocity))) {
				animatedAcceleration = maximumAcceleration;
				if (velocity < 0) {
					animatedVelocity = 0;
				}
			} else {
				animatedAcceleration = -maximumAcceleration;
				if (velocity > 0) {
					animatedVelocity = 0;
				}
			}
		}

		// The first frame fires one frame interval from now. Removing pending MSG_ANIMATE messages
		// first keeps a single frame chain running.
		long now = SystemClock.uptimeMillis();
		animationLastTime = now;
		currentAnimationTime = now + ANIMATION_FRAME_DURATION;
		animating = true;
		animationHandler.removeMessages(MSG_ANIMATE);
		animationHandler.sendMessageAtTime(
				animationHandler.obtainMessage(MSG_ANIMATE),
				currentAnimationTime);
		// This recycles the velocity tracker, so callers must read the fling velocity before this
		// point.
		endTracking();
	}

	/**
	 * Obtains a fresh VelocityTracker, which endTracking recycles. A closed drawer first puts its
	 * handle at the closed rest top and marks itself animating; an open one stops any running
	 * frame chain and moves the handle to position.
	 */
	private void prepareTracking(int position) {
		tracking = true;
		velocityTracker = VelocityTracker.obtain();
		boolean opening = !opened;
		if (opening) {
			animatedAcceleration = maximumAcceleration;
			animatedVelocity = maximumMajorVelocity;
			animatedPosition = bottomMargin + getHeight() - handleHeight;
			moveHandle((int) animatedPosition);
			animating = true;
			animationHandler.removeMessages(MSG_ANIMATE);
			long now = SystemClock.uptimeMillis();
			animationLastTime = now;
			currentAnimationTime = now + ANIMATION_FRAME_DURATION;
			animating = true;
		} else {
			if (animating) {
				animating = false;
				animationHandler.removeMessages(MSG_ANIMATE);
			}
			moveHandle(position);
		}
	}

	private void moveHandle(int position) {
		final View handle = this.handle;

		// Sentinel values snap the handle to a rest top by offsetting it from its current top,
		// then redraw everything.
		if (position == EXPANDED_FULL_OPEN) {
			handle.offsetTopAndBottom(topMargin - handle.getTop());
			invalidate();
		} else if  (position == COLLAPSED_FULL_CLOSED){
			handle.offsetTopAndBottom(bottomMargin + getBottom() - getTop() - handleHeight - handle.getTop());
			invalidate();
		} else {

			final int top = handle.getTop();
			int deltaY = position - top;
			// Other values are clamped to the range from topMargin to bottomMargin + own height -
			// handleHeight. For example, with topMargin 50, height 800, handle 60 and bottomMargin
			// 0, a position of 30 lands at 50 and 900 lands at 740.
			if (position < topMargin) {
				deltaY = topMargin- top;
			} else if (deltaY > bottomMargin + getBottom() - getTop() - handleHeight - top) {
				deltaY = bottomMargin + getBottom() - getTop() - handleHeight - top;
			}
			handle.offsetTopAndBottom(deltaY);

			final Rect frame = handleRect;
			final Rect region = invalidRect;

			// The dirty region is the handle at its new and old places, plus a full-width band of
			// content height below the old handle bottom, so the moving content bitmap is
			// repainted.
			handle.getHitRect(frame);
			region.set(frame);

			region.union(frame.left, frame.top - deltaY, frame.right, frame.bottom
					- deltaY);
			region.union(0, frame.bottom - deltaY, getWidth(), frame.bottom
					- deltaY + content.getHeight());

			invalidate(region);
		}
	}

	private void prepareContent() {
		// Skipped while animating, so a running animation keeps the bitmap it started with.
		if (animating) {
			return;
		}

		// Something changed in the content, we need to honor the layout request
		// before creating the cached bitmap
		final View content = this.content;
		if (content.isLayoutRequested()) {
			// A pending layout is honored here, with the content sized exactly to the full width
			// and the height below topMargin and placed at topMargin.
			int childHeight = getBottom() - getTop() - topMargin;
			int childWidth = getRight() - getLeft();
			content.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
			content.layout(0, topMargin, content.getMeasuredWidth(), topMargin + content.getMeasuredHeight());
		}
		// Try only once... we should really loop but it's not a big deal
		// if the draw was cancelled, it will only be temporary anyway
		content.getViewTreeObserver().dispatchOnPreDraw();
		// Any stale cache is dropped and rebuilt, then the live content is hidden; while tracking
		// or animating, dispatchDraw paints this bitmap instead.
		if (content.getDrawingCache() != null) {
			content.destroyDrawingCache();
		}
		content.buildDrawingCache();
		content.setVisibility(GONE);
	}

	/**
	 * Ends a drag: it unpresses the handle, tells the scroll listener and recycles the tracker.
	 * Animation state is left alone.
	 */
	private void endTracking() {
		handle.setPressed(false);
		tracking = false;

		if (scrollListener != null) {
			scrollListener.onScrollEnded();
		}

		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Runs once per MSG_ANIMATE delivered by SlidingDrawerHandler.
	 */
	final void animateFrame() {
		if (!animating) {
			return;
		}

		advancePosition();
		// Finishes closed once the float position reaches bottomMargin + height - 1, or open once
		// it passes above topMargin. moveHandle clamps the visible handle meanwhile, so near the
		// bottom the position runs on past the closed rest top before finishing.
		if (animatedPosition >= (bottomMargin + getHeight() - 1)) {
			animating = false;
			finishClose();
		} else if (animatedPosition < topMargin) {
			animating = false;
			finishOpen();
		} else {
			moveHandle((int) animatedPosition);
			// The next frame time steps from the scheduled time rather than from now, so late
			// frames do not shift the schedule; advancePosition still uses the real elapsed time.
			currentAnimationTime += ANIMATION_FRAME_DURATION;
			animationHandler.sendMessageAtTime(
					animationHandler.obtainMessage(MSG_ANIMATE),
					currentAnimationTime);
		}
	}

	private void advancePosition() {
		final long now = SystemClock.uptimeMillis();
		final float t = (now - animationLastTime) / 1000.0f;
		final float position = animatedPosition;
		final float v = animatedVelocity; 
		final float a = animatedAcceleration; 

		// A constant-acceleration step over the real elapsed seconds. For example, v = 0, a = 4000
		// and t = 0.016 add 0.512 to the position and leave v = 64.
		animatedPosition = position + (v * t) + (0.5f * a * t * t); 
		animatedVelocity = v + (a * t); 

		animationLastTime = now;
	}

	private void finishClose() {
		// Settles closed: the handle goes to its rest top, the content is hidden, the footer is
		// shown, the caches are dropped, and a relayout lets onLayout place the children normally
		// again.
		moveHandle(COLLAPSED_FULL_CLOSED);
		content.setVisibility(View.GONE);
		content.destroyDrawingCache();
		footer.setVisibility(View.VISIBLE);
		footer.destroyDrawingCache();
		requestLayout();

		// 第一次先执行再通知
		if (openCloseListener != null) {
			openCloseListener.onDrawerCloseExecute();
		}
			
		// 先显示footer
		if (opened) {
			// The execute listener above runs on every finish. The flag flip and the closed
			// notice, posted 300 ms later, happen only on an actual change from open.
			opened = false;
			animationHandler.sendEmptyMessageDelayed(MSG_ANIMATE_CLOSED_NOTICE, 300);
		}
	}

	private void finishOpen() {
		// Mirror of finishClose: the content becomes live and visible and the footer is hidden.
		moveHandle(EXPANDED_FULL_OPEN);
		content.setVisibility(View.VISIBLE);
		content.destroyDrawingCache();
		footer.setVisibility(View.GONE);
		footer.destroyDrawingCache();
		requestLayout();
		
		// 第一次先执行再通知
		if (openCloseListener != null) {
			openCloseListener.onDrawerOpenExecute();
		}
		
		// The opened notice is posted 300 ms later, and only when the drawer was not already open.
		if (!opened) {
			opened = true;
			animationHandler.sendEmptyMessageDelayed(MSG_ANIMATE_OPENED_NOTICE, 300);
		}
	}
	
	/**
	 * 获取普通播放界面各控件
	 */
	public PlayViewHelper getPlayViewHelper() {
		return helper;
	}

	/**
	 * 设置关闭监听
	 */
	public void setOnDrawerCloseListener(KPPlaySlidingDrawer.OnDrawerCloseListener listener) {
		closeListener = listener;
	}
	
	/**
	 * 设置打开/关闭执行监听
	 * @param listener
	 */
	public void setOnDrawerOpenCloseExcuteListener(KPPlaySlidingDrawer.OnDrawerOpenCloseExcuteListener listener) {
		openCloseListener = listener;
	}

	/**
	 * 设置打开监听
	 * 
	 * @param listener
	 *            打开播放界面下拉提示框的监听对象
	 */
	public void setOnDrawerOpenListener(KPPlaySlidingDrawer.OnDrawerOpenListener listener) {
		openListener = listener;
	}

	public void setOnShowListener(KPPlaySlidingDrawer.OnShowListener listener) {
		showListener = listener;
	}
	
	/**
	 * 设置播放界面各控件，替换下拉提示框的内容
	 * 
	 * @param helper
	 *            播放界面各控件
	 */
	public void setPlayViewHelper(PlayViewHelper helper) {
		// A null helper, or one whose getType matches the current helper, leaves the content as it
		// is. Otherwise the content's children are replaced by the helper's view, which requires
		// onFinishInflate to have run.
		if ((helper == null) ||(this.helper != null && helper != null && this.helper.getType() == helper.getType())) {
			return;
		}
		
		this.helper = helper;
		content.removeAllViews();
		content.addView(helper.getView());
	}
	
	/**
	 * 关闭播放界面下拉提示框
	 */
	public void close() {
		// The execute listener is told before the content is cached and the animation starts from
		// the handle's current top. The scroll callbacks wrap only the synchronous start; the
		// motion itself continues in handler frames.
		if (openCloseListener != null) {
			openCloseListener.onDrawerCloseExecute();
		}

		prepareContent();
		final KPPlaySlidingDrawer.OnDrawerScrollListener scrollListener = this.scrollListener;
		if (scrollListener != null) {
			scrollListener.onScrollStarted();
		}
		animateClose(handle.getTop());

		if (scrollListener != null) {
			scrollListener.onScrollEnded();
		}
	}

	/**
	 * 打开播放界面下拉提示框
	 */
	public void open() {
		// Same sequence as close(), plus an accessibility window-state event once the animation
		// has started.
		if (openCloseListener != null) {
			openCloseListener.onDrawerOpenExecute();
		}

		prepareContent();
		final KPPlaySlidingDrawer.OnDrawerScrollListener scrollListener = this.scrollListener;
		if (scrollListener != null) {
			scrollListener.onScrollStarted();
		}
		animateOpen(handle.getTop());

		sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);

		if (scrollListener != null) {
			scrollListener.onScrollEnded();
		}
	}

	/**
	 * 获取 收起播放界面是否已经收起
	 * 
	 * @return True if the panel is opened, false otherwise.
	 */
	public boolean isOpened() {
		return opened;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		final long drawingTime = getDrawingTime();
		final View handle = this.handle;

		// Settled closed: the handle and the footer below are drawn live. Settled open: only the
		// content.
		if (!tracking && !animating && !opened) {
			drawChild(canvas, handle, drawingTime);
		}

		if (tracking || animating) {
			// While dragging, the content cache is rebuilt every frame so it reflects changes;
			// during an animation the existing bitmap is reused.
			if (tracking) {
				content.destroyDrawingCache();
				content.buildDrawingCache();
			}
			Bitmap oldCache = content.getDrawingCache();
			if (oldCache == null) {
				content.buildDrawingCache();
				oldCache = content.getDrawingCache();
			}
			if (oldCache != null) {
				// The bitmap top sits one shadow height above the handle bottom, and its alpha
				// grows as it rises. For example, height 1000 and offset 400 give 180 + 75 * 600 /
				// 1000 = 225.
				float offset = handle.getBottom() - shadow.getMeasuredHeight() ;
				// 调整透明度
				if (getHeight() != 0) {
					paint.setAlpha(Alpha_Base + (int) (((Alpha_Max - Alpha_Base) * (getHeight() - offset) / getHeight())));
				}
				canvas.drawBitmap(oldCache, 0, offset, paint);
			} else {
				// Without a bitmap, the content view is drawn live, shifted by the distance
				// between the handle top and topMargin.
				canvas.save();
				canvas.translate(0, handle.getTop() - topMargin);
				drawChild(canvas, content, drawingTime);
				canvas.restore();
			}
		} else if (opened) {
			drawChild(canvas, content, drawingTime);
		}
		
		if (tracking || animating) {
			// The footer is painted only while the handle bottom is within one footer height of
			// the view bottom. It is pushed down by that gap, so it slides out as the handle
			// rises.
			int offset = getHeight() - handle.getBottom();
			if (offset <= footer.getMeasuredHeight()) {
				if (tracking) {
					footer.destroyDrawingCache();
					footer.buildDrawingCache();
				}
				Bitmap oldCache = footer.getDrawingCache();
				if (oldCache == null) {
					footer.buildDrawingCache();
					oldCache = footer.getDrawingCache();
				}
				if (oldCache != null) {
					// 调整透明度
					if (footer.getMeasuredHeight() != 0) {
						paint.setAlpha(Alpha_Base + ((footer.getMeasuredHeight() - offset) / footer.getMeasuredHeight() * (Alpha_Max - Alpha_Base)));
						canvas.drawBitmap(oldCache, 0, offset + footer.getTop(), paint);
					}
				} else {
					canvas.save();
					canvas.translate(0, offset);
					drawChild(canvas, footer, drawingTime);
					canvas.restore();
				}
			}
		} else if (!opened) {
			drawChild(canvas, footer, drawingTime);
		}
	}
	/**
	 * 是否正在跟踪下拉提示框
	 */
	public boolean isTracking() {
		return tracking;
	}

	/**
	 * 是否正在执行下拉提示框 打开/关闭的动画
	 */
	public boolean isAnimating() {
		return animating;
	}
	
	/**
	 * Resolves the children after inflation and sets the closed look: content hidden, footer,
	 * handle and shadow visible. The layout must contain the shadow and footer ids from R, and the
	 * content must be a FrameLayout or the cast throws.
	 */
	@Override
	protected void onFinishInflate() {
		handle = findViewById(handleId);
		if (handle == null) {
			throw new IllegalArgumentException(
					"The handle attribute is must refer to an"
							+ " existing child.");
		}

		content = (FrameLayout) findViewById(contentId);
		if (content == null) {
			throw new IllegalArgumentException(
					"The content attribute is must refer to an"
							+ " existing child.");
		}
		content.setVisibility(View.GONE);
		shadow = findViewById(R.id.kpplayslidingdrawer_shadow);
		footer = findViewById(R.id.kpplayslidingdrawer_footer);
		footer.setVisibility(View.VISIBLE);
		
		handle.setVisibility(View.VISIBLE);
		shadow.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Drags are intercepted only while open; a closed drawer leaves events to the default
		// ViewGroup handling.
		if (!opened) {
			return super.onInterceptTouchEvent(event);
		}

		if (locked) {
			return false;
		}
		// With no content child there is nothing to drag, so events pass through.
		if(content.getChildCount() <= 0){
			return false;
		}
		final int action = event.getAction();

		if ((action == MotionEvent.ACTION_DOWN) || (MotionEvent.ACTION_UP == action) ||
				(MotionEvent.ACTION_MOVE == action) || (MotionEvent.ACTION_CANCEL == action)) {
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			
			// The grab area is the helper's handle rect when it supplies one, else the handle's
			// own hit rect. Until tracking begins, events outside it are refused, so the finger
			// must stay inside while crossing the slop.
			Rect frame = null;
			if (helper != null) {
				frame = helper.getHandleRect();
			}
			if (frame == null) {
				frame = handleRect;
				handle.getHitRect(frame);
			}
			if (!tracking && !frame.contains(x, y)) {
				return false;
			}

			if(action == MotionEvent.ACTION_DOWN){
				downX = x;
				downY = y;
			}

			// A drag starts only when the vertical move from the down point exceeds both twice the
			// horizontal move and touchSlop. For example, down at (100,100) and a move to
			// (110,130) with slop 10 start one, since 30 > 20 and 30 > 10.
			if(Math.abs(y - downY) > 2 * Math.abs(x - downX) && Math.abs(y - downY) > touchSlop){
				// Up or cancel never start a drag, even past the slop.
				if(MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action){
					return false;
				}

				tracking = true;
				handle.setPressed(true);

				if (showListener!= null)
				{
					showListener.onShow();
				}
				// Must be called before prepareTracking()
				prepareContent();

				// Must be called after prepareContent()
				if (scrollListener != null) {
					scrollListener.onScrollStarted();
				}

				int top = handle.getTop();
				grabOffset = y - top;

				prepareTracking(top);
				velocityTracker.addMovement(event);
				return true;
			}
		}

		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Layout is skipped while dragging or animating, so it cannot snap the handle back under
		// the finger.
		if (tracking || animating) {
			return;
		}

		final int width = r - l;
		final int height = b - t;
		final View handle = this.handle;
		final int handleWidth = handle.getMeasuredWidth();
		final int handleHeight2 = handle.getMeasuredHeight();
		final int handleLeft = (width - handleWidth) / 2;
		final int handleTop;
		final View content = this.content;

		// The handle is centered horizontally, at topMargin when open or at height - handleHeight
		// + bottomMargin when closed. The content sits at topMargin in both states.
		if (opened) {
			handleTop = topMargin;

			content.layout(0, topMargin, content.getMeasuredWidth(), topMargin + content.getMeasuredHeight());
		} else {
			handleTop = height - handleHeight2 + bottomMargin;

			content.layout(0, topMargin, content.getMeasuredWidth(), topMargin + content.getMeasuredHeight());
		}

		handle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight2);
		// Refreshed on every settled layout and read by moveHandle and the animation bounds.
		handleHeight = handle.getHeight();
		// The footer is pinned to the bottom edge across the full width.
		footer.layout(0, height - footer.getMeasuredHeight(), width, height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// The spec sizes become the final size directly, so an UNSPECIFIED spec is rejected.
		if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException("SlidingDrawer cannot have UNSPECIFIED dimensions");
		}

		final View handle = this.handle;
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
	
		final View footer = this.footer;
		measureChild(footer, widthMeasureSpec, heightMeasureSpec);
		
		final View content = this.content;
		// The content is measured to exactly the full size; the handle and footer are measured
		// against the parent specs.
		content.measure(MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.EXACTLY));

		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// As with interception, only an open drawer handles touches itself.
		if (!opened) {
			return super.onTouchEvent(event);
		}

		if (locked) {
			return true;
		}

		if (tracking) {
			velocityTracker.addMovement(event);
			final int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				// Keeps the finger at grabOffset below the handle top; moveHandle clamps the
				// result.
				moveHandle((int) event.getY() - grabOffset);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				final VelocityTracker velocityTracker = this.velocityTracker;
				velocityTracker.computeCurrentVelocity(velocityUnits);

				float yVelocity = velocityTracker.getYVelocity();
				float xVelocity = velocityTracker.getXVelocity();
				boolean negative;

				negative = yVelocity < 0;
				// Horizontal speed counts only up to maximumMinorVelocity and adds to the
				// magnitude through hypot; the sign comes from the vertical motion. For example,
				// at density 1, y = -300 and x = 500 give x = 150 and velocity -335.4, an upward
				// fling.
				if (xVelocity < 0) {
					xVelocity = -xVelocity;
				}
				if (xVelocity > maximumMinorVelocity) {
					xVelocity = maximumMinorVelocity;
				}

				float velocity = (float) Math.hypot(xVelocity, yVelocity);
				if (negative) {
					velocity = -velocity;
				}

				final int handleTop = handle.getTop();
				
				// A slow release with the handle within tapThreshold of its rest top is treated as
				// a tap. With sound enabled it clicks and toggles; otherwise it gets the same
				// fling decision as any other release.
				if (Math.abs(velocity) < maximumTapVelocity) {
	                if (opened && handleTop < tapThreshold + topMargin ||
	                		(!opened && handleTop > bottomMargin + getBottom() - getTop() - handleHeight - tapThreshold)) {
	                	if (soundEnabled) {
							KPPlaySlidingDrawer.this.playSoundEffect(SoundEffectConstants.CLICK);
							
							if (opened) {
		                		animateClose(handleTop);
		                	} else {
		                		animateOpen(handleTop);
		                	}
						} else {
							animateWithVelocity(handleTop, velocity, false);
						}
	                } else {
	                	animateWithVelocity(handleTop, velocity, false);
	                }
					
				} else {
					animateWithVelocity(handleTop, velocity, false);
				}

				break;
			}
			}
		}

		// Events are consumed while a drag or animation is active.
		return tracking || animating || super.onTouchEvent(event);
	}

/**
 * Runs the animation frames and, 300 ms after the drawer settles, tells the open or close
 * listener.
 */
private static class SlidingDrawerHandler extends Handler {
	private final KPPlaySlidingDrawer drawer;

	SlidingDrawerHandler(KPPlaySlidingDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_ANIMATE:
			// animateFrame posts the following frame itself until the drawer settles.
			drawer.animateFrame();
			break;
		case MSG_ANIMATE_OPENED_NOTICE:
			if (drawer.openListener != null) {
				drawer.openListener.onDrawerOpened();
			}
			break;
		case MSG_ANIMATE_CLOSED_NOTICE:
			if (drawer.closeListener != null) {
				drawer.closeListener.onDrawerClosed();
			}
			break;
		}
	}
}

/**
 * Callback invoked when the drawer is closed.
 */
public interface OnDrawerCloseListener {
	/**
	 * Invoked when the drawer becomes fully closed.
	 */
	public void onDrawerClosed();
}

/**
 * Callback invoked when the drawer excute open/close
 */
public interface OnDrawerOpenCloseExcuteListener {
	/**
	 * Invoked when the drawer excute open.
	 */
	public void onDrawerOpenExecute();
	
	/**
	 * Invoked when the drawer excute close
	 */
	public void onDrawerCloseExecute();
}

/**
 * Callback invoked when the drawer is opened.
 */
public interface OnDrawerOpenListener {
	/**
	 * Invoked when the drawer becomes fully open.
	 */
	public void onDrawerOpened();
}

/**
 * Callback invoked when the drawer is scrolled.
 */
public interface OnDrawerScrollListener {
	/**
	 * Invoked when the user starts dragging/flinging the drawer's handle.
	 */
	public void onScrollStarted();

	/**
	 * Invoked when the user stops dragging/flinging the drawer's handle.
	 */
	public void onScrollEnded();
}

/**
 * Called from onInterceptTouchEvent when a vertical drag on the handle is recognized, before the
 * content is cached.
 */
public interface OnShowListener {
	public void onShow();
}
}
