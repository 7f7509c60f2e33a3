/*
 * A floating label that the user can drag around the screen. The constructor styles the text view
 * and prepares window layout params for the left edge, a third of the way down the screen. show
 * and hide add the view to the window manager and remove it, and mIsShown stops a second add or a
 * remove of a view that is not attached. onTouchEvent moves the window by the finger's offset from
 * where it went down, once that offset passes the touch slop. A release that never became a drag
 * turns into performClick.
 */
package com.telsarel.babyting.develop;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.ToastUtil;

/**
 * The developer-mode entry floating over every screen (a system overlay window). It can be dragged
 * anywhere; a tap runs its click listener.
 */
public class DevelopModeFloatView extends TextView {

	private final WindowManager mWindowManager;
	private final WindowManager.LayoutParams mParams;
	private final int mTouchSlop;
	private float mDownRawX;
	private float mDownRawY;
	private int mDownX;
	private int mDownY;
	private boolean mIsDragging;
	private boolean mIsShown;

	public DevelopModeFloatView(Context context) {
		super(context.getApplicationContext());
		mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		setText("开发者");
		setTextColor(0xFFFFFFFF);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xB0FF8A00);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);

		mParams = new WindowManager.LayoutParams();
		// API 26 and above only accept TYPE_APPLICATION_OVERLAY for app overlays, so older
		// releases fall back to TYPE_PHONE.
		mParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
		// Not focusable, so key input keeps going to the window underneath.
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mParams.format = PixelFormat.TRANSLUCENT;
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.x = 0;
		// For example, a 1920-pixel-tall display puts the label at y = 640.
		mParams.y = getResources().getDisplayMetrics().heightPixels / 3;
	}

	/**
	 * Needs the permission to draw over other apps; without it a toast says so.
	 */
	public void show() {
		if (!mIsShown) {
			try {
				mWindowManager.addView(this, mParams);
				// This is set only after addView succeeds, so a failed add leaves it false and the
				// next show tries again.
				mIsShown = true;
			} catch (RuntimeException e) {
				KPLog.w(e);
				ToastUtil.showToast("请允许宝贝听听显示悬浮窗");
			}
		}
	}

	public void hide() {
		if (mIsShown) {
			mWindowManager.removeView(this);
			mIsShown = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownRawX = event.getRawX();
			mDownRawY = event.getRawY();
			// Each move adds the finger offset to the position saved here, not to the previous
			// move, so rounding does not build up.
			mDownX = mParams.x;
			mDownY = mParams.y;
			mIsDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - mDownRawX;
			float dy = event.getRawY() - mDownRawY;
			// Once a drag has started it keeps following the finger, even back inside the slop.
			// With a slop of 24 and dx = 30, the drag starts and x becomes mDownX + 30.
			if (mIsDragging || Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
				mIsDragging = true;
				mParams.x = mDownX + (int) dx;
				mParams.y = mDownY + (int) dy;
				// While the view is detached only the params change, and the next show applies
				// them.
				if (mIsShown) {
					mWindowManager.updateViewLayout(this, mParams);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			// A drag that ends here gives no click.
			if (!mIsDragging) {
				performClick();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
