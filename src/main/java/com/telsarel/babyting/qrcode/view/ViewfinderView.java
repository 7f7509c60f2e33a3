/*
 * Draws the scanner overlay on each onDraw. A half-transparent mask covers the four bands around
 * CameraManager's framing rect, green L-shaped marks sit on its corners, and a 2-pixel line moves
 * down the frame by LASER_STEP per draw. Each draw schedules the next redraw of only the frame
 * area after ANIMATION_DELAY, so the animation keeps itself running.
 */
package com.telsarel.babyting.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.telsarel.babyting.qrcode.camera.CameraManager;

/**
 * Drawn over the camera preview: the screen darkened outside the framing square, the square's
 * corners, and a line sweeping down it while the scanner looks for a code.
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 30L;
	private static final int MASK_COLOR = 0x80000000;
	private static final int FRAME_COLOR = 0xFF20C060;
	private static final int LASER_STEP = 6;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 lies above any frame, so the first draw puts the line at the frame's top.
	 */
	private int mLaserTop = -1;

	public ViewfinderView(Context context) {
		this(context, null);
	}

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts drawing the viewfinder again, e.g. when decoding starts.
	 */
	public void drawViewfinder() {
		mLaserTop = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager cameraManager = CameraManager.get();
		// Nothing is drawn until CameraManager.init has run.
		if (cameraManager == null) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		int width = getWidth();
		int height = getHeight();

		mPaint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, frame.top, mPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
		canvas.drawRect(0, frame.bottom, width, height, mPaint);

		mPaint.setColor(FRAME_COLOR);
		// Each corner arm is a tenth of the frame side and at least 4 pixels thick. For a
		// 400-pixel frame, corner is 40 and thick is max(4, 5) = 5.
		int corner = frame.width() / 10;
		int thick = Math.max(4, corner / 8);
		canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, mPaint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, mPaint);
		canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, mPaint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, mPaint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, mPaint);
		canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, mPaint);
		canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, mPaint);
		canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, mPaint);

		// The line restarts at the top when it is above the frame or at 2 pixels from the bottom
		// or lower. With top 100 and bottom 500 it steps 100, 106, 112 and so on, and goes back to
		// 100 once the value reaches 498 or more.
		if (mLaserTop < frame.top || mLaserTop >= frame.bottom - 2) {
			mLaserTop = frame.top;
		} else {
			mLaserTop += LASER_STEP;
		}
		canvas.drawRect(frame.left + thick, mLaserTop, frame.right - thick, mLaserTop + 2, mPaint);

		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
