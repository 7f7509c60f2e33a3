/*
 * Draws a row of page-indicator dots, with a selected dot that stretches and splits as a pager
 * scrolls between pages. initFields reads sizes and colours from XML attributes, or from
 * screen-scale defaults when none are given, and then derives the lengths that onMeasure and
 * onDraw share. onPageScrolled turns pager scroll callbacks into mCurPoint, mWillPoint and
 * mOffset, and onDraw reads those three values to choose a drawing phase. onPageSelected snaps the
 * indicator to a page only while no scroll offset is pending.
 */
package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import com.telsarel.babyting.R;
import com.telsarel.babyting.utils.ScreenUtil;

public class KPPoint extends View {
	private static final int DEFAULT_SELECTED_COLOR = 0xffffffff;
	/**
	 * The alpha byte is 0x64, which is 100 of 255, so unselected dots are drawn as partly
	 * transparent white.
	 */
	private static final int DEFAULT_UNSELECT_COLOR = 0x64ffffff;

	private int mPointCount = 1;
	private int mCurPoint = 0;
	/**
	 * The page the selection is sliding toward; when it equals mCurPoint, the indicator is at
	 * rest.
	 */
	private int mWillPoint = 1;
	private int mPointMargin = 10;
	private int mPointRadius = 2;
	/**
	 * Distance travelled along the slide, from 0 up to mSlideLength.
	 */
	private float mOffset = 0.0f;
	private float mDriveLength = 0.0f;
	private float mPartLength = 0.0f;
	private float mMeetCenterLength = 0.0f;;
	private float mSlideLength = 0.0f;
	private float mBuffLength = 0.0f;

	private Paint mUnSelectPaint = null;
	private Paint mSelectedPaint = null;

	public KPPoint(Context context) {
		super(context);
		initFields(context, null, 0);
	}

	public KPPoint(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFields(context, attrs, 0);
	}

	public KPPoint(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFields(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The extra drive and buffer lengths on each side leave room for the stretched dot at
		// either end. Example: radius 4, margin 24 and three dots give drive 2 and buffer 2, so
		// the width is 24 + 48 + 4 + 4 = 80 and the height is 8.
		int width = (int) (mPointCount * mPointRadius * 2 + mPointMargin
				* Math.max(mPointCount - 1, 0) + mDriveLength * 2 + mBuffLength * 2);
		int height = mPointRadius * 2;
		setMeasuredDimension(width, height);
	}

	private void initFields(Context context, AttributeSet attrs, int defStyle) {
		if (attrs == null) {
			// 默认值
			mPointRadius = (int) (ScreenUtil.getScale() * 2);
			mPointMargin = (int) (ScreenUtil.getScale() * 12);
			mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mSelectedPaint.setColor(DEFAULT_SELECTED_COLOR);
			mUnSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mUnSelectPaint.setColor(DEFAULT_UNSELECT_COLOR);
		} else {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.KPPoint, defStyle, 0);

			mPointRadius = typedArray.getDimensionPixelSize(0, (int) (ScreenUtil.getScale() * 2));
			mPointMargin = typedArray
					.getDimensionPixelSize(1, (int) (ScreenUtil.getScale() * 12));
			int iSelectedColor = typedArray.getColor(2, DEFAULT_SELECTED_COLOR);
			mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mSelectedPaint.setColor(iSelectedColor);
			int iUnSelectColor = typedArray.getColor(3, DEFAULT_UNSELECT_COLOR);
			mUnSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mUnSelectPaint.setColor(iUnSelectColor);

			typedArray.recycle();
		}

		// 长度直接用像素
		mMeetCenterLength = mPointRadius;
		// Example at scale 2: radius 4 and margin 24 give drive 2, part 6, buffer 2 (integer
		// division, so radius 5 also gives 2) and slide 24 + 4 + 4 = 32.
		mDriveLength = mMeetCenterLength / 2;
		mPartLength = mPointRadius * 2 - mDriveLength;
		mBuffLength = mPointRadius / 2;
		mSlideLength = mPointMargin + mDriveLength * 2 + mBuffLength * 2;

		// 获取TouchSlop值
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		// Field initializers have already run by this point, so this scaled value replaces the
		// default of 10.
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	public void setPointCount(int iCount) {
		mPointCount = iCount;
		// The measured width depends on the dot count, so layout must run again.
		requestLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 绘制底部点
		if (mPointCount > 0) {
			for (int i = 0; i < mPointCount; i += 1) {
				float cx = getFixPointCX(i);
				float cy = mPointRadius;
				canvas.drawCircle(cx, cy, mPointRadius, mUnSelectPaint);
			}
			// At rest, two circles shifted by ±mDriveLength are joined by a rect 2·mDriveLength
			// wide, which draws a capsule centred on the current dot.
			if (mWillPoint == mCurPoint) {
				mSelectedPaint.setAlpha(getSelectedAlpha(mMeetCenterLength));
				float iCurX = getFixPointCX(mCurPoint);
				// 绘制相切圆
				float iRealCurX = iCurX + mDriveLength;
				canvas.drawCircle(iRealCurX, mPointRadius, mPointRadius, mSelectedPaint);
				float iRealSlideX = iCurX - mDriveLength;
				canvas.drawCircle(iRealSlideX, mPointRadius, mPointRadius, mSelectedPaint);
				canvas.drawRect(iRealSlideX, 0, iRealSlideX + mDriveLength * 2, mPointRadius * 2,
						mSelectedPaint);
			} else {
				float iCurX = getFixPointCX(mCurPoint);
				if (mOffset < mBuffLength) {
					mSelectedPaint.setAlpha(getSelectedAlpha(mMeetCenterLength));
					// 绘制分离圆
					float iRealCurX = iCurX + (mCurPoint - mWillPoint) * mDriveLength;
					canvas.drawCircle(iRealCurX, mPointRadius, mPointRadius, mSelectedPaint);
					float iRealSlideX = iCurX + (mWillPoint - mCurPoint) * mDriveLength;
					canvas.drawCircle(iRealSlideX, mPointRadius, mPointRadius, mSelectedPaint);
					// 绘制Rect

					float left = iRealCurX < iRealSlideX ? iRealCurX : iRealSlideX;
					canvas.drawRect(left, 0, left + mDriveLength * 2, mPointRadius * 2,
							mSelectedPaint);
				} else {
					// 首先确定滑动圆的位置
					float iRealOffset = mOffset - mBuffLength;
					// The sign (mWillPoint - mCurPoint) is ±1 and sets the direction, so the
					// sliding circle starts mDriveLength out and moves toward the target.
					float iSlideX = iCurX + (mWillPoint - mCurPoint) * iRealOffset + (mWillPoint - mCurPoint)
							* mDriveLength;

					if (iRealOffset < mPartLength) {
						// 绘制分离圆
						float iDrive = (mPartLength - iRealOffset) / mPartLength * mDriveLength;
						float iRealCurX = iCurX + (mCurPoint - mWillPoint) * iDrive;
						mSelectedPaint.setAlpha(getSelectedAlpha(Math.abs(iRealCurX - iSlideX)));
						canvas.drawCircle(iRealCurX, mPointRadius, mPointRadius, mSelectedPaint);
						canvas.drawCircle(iSlideX, mPointRadius, mPointRadius, mSelectedPaint);
					} else if (iRealOffset < mPointMargin - mDriveLength) {
						// 绘制滑动圆
						canvas.drawCircle(iSlideX, mPointRadius, mPointRadius, mSelectedPaint);
					} else if (iRealOffset < 2 * (mPointRadius - mDriveLength) + mPointMargin) {
						// 绘制分离圆
						float iDrive = (iRealOffset - (mPointMargin - mDriveLength)) / mPartLength * mDriveLength;
						// The circle at the target dot grows its displacement from 0 toward
						// mDriveLength as the sliding circle nears it.
						float iWillX = getFixPointCX(mWillPoint);
						float iRealWillX = iWillX + (mWillPoint - mCurPoint) * iDrive;
						mSelectedPaint.setAlpha(getSelectedAlpha(Math.abs(iRealWillX - iSlideX)));
						canvas.drawCircle(iRealWillX, mPointRadius, mPointRadius, mSelectedPaint);
						canvas.drawCircle(iSlideX, mPointRadius, mPointRadius, mSelectedPaint);
					} else {
						// 绘制相切圆
						float delta = iRealOffset
								- (2 * (mPointRadius - mDriveLength) + mPointMargin);
						// Example: slide 32 and buffer 2 give a largest iRealOffset of 30 against
						// a threshold of 28, so delta reaches 2 and the two circles join into a
						// capsule again.
						float iRealWillX = getFixPointCX(mWillPoint) + (mWillPoint - mCurPoint)
								* (mDriveLength + delta);
						mSelectedPaint.setAlpha(getSelectedAlpha(mMeetCenterLength));
						canvas.drawCircle(iRealWillX, mPointRadius, mPointRadius, mSelectedPaint);
						canvas.drawCircle(iSlideX, mPointRadius, mPointRadius, mSelectedPaint);
						float left = iRealWillX < iSlideX ? iRealWillX : iSlideX;
						canvas.drawRect(left, 0, left + mDriveLength * 2, mPointRadius * 2,
								mSelectedPaint);
					}
				}
			}
		}
	}

	private float getFixPointCX(int pos) {
		// Example: radius 4, margin 24, drive 2 and buffer 2 place dot 1 at 4 + 32 + 2 + 2 = 40.
		return mPointRadius + (mPointRadius * 2 + mPointMargin) * pos + mDriveLength + mBuffLength;
	}

	private int getSelectedAlpha(float iCenterLength) {
		// Every phase gets full opacity; the length argument does not change the result.
		return 0xff;
	}

	private int mTouchSlop = 10;

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Scroll offsets of touch-slop pixels or fewer are treated as settled and are not
		// animated.
		if (positionOffsetPixels > mTouchSlop) {
			// When position is behind the current dot, the scroll is backward. Example: current 2,
			// position 1 and positionOffset 0.25 give target 1 and offset 0.75 × 32 = 24.
			int deltaPoint = mCurPoint - position;
			if (deltaPoint > 0) {
				if (deltaPoint > 1) {
					// 跨页跳转时修正当前点
					mCurPoint = position + 1;
				}
				mWillPoint = mCurPoint - 1;
				mOffset = mSlideLength * (1 - positionOffset);
			} else {
				// A forward jump moves the current dot to position first, so the target is always
				// the neighbouring dot.
				if (deltaPoint < 0) {
					mCurPoint = position;
				}
				mWillPoint = mCurPoint + 1;
				mOffset = mSlideLength * positionOffset;
			}
			invalidate(getLeft(), getTop(), getRight(), getBottom());
		} else {
			// The move is committed only once the pager has come to rest on the target page.
			if (position == mWillPoint) {
				mCurPoint = mWillPoint;
				mOffset = 0.0f;
				invalidate(getLeft(), getTop(), getRight(), getBottom());
			}
		}
	}

	public void onPageSelected(int aPosition) {
		// A pending offset means onPageScrolled is driving the animation, so only a jump made with
		// no scroll in progress is snapped here.
		if (mOffset == 0.0f && aPosition != mCurPoint) {
			mWillPoint = aPosition;
			mCurPoint = aPosition;
			mOffset = 0.0f;
			invalidate(getLeft(), getTop(), getRight(), getBottom());
		}
	}
}
