/*
 * Shows decoded lyrics as text and keeps a separate scroll view on the current line. After initLrc
 * sets the lyric source, callers pass the play time to update repeatedly. Until decoding finishes
 * and a width is known, a placeholder string is shown instead.
 */
package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.player.audio.lrc.LyricLogic;

public class KPLrcView extends TextView {

	private static final int LINE_SCROLL_DRUATION = 1000;
	private int mCurPosition = 0;
	private int mLineHeigth = 0;
	/**
	 * Static, so the first nonzero width from any instance is kept for all instances and passed to
	 * the lyric logic.
	 */
	private static int ShowWidth = 0;
	public int SlopLength = 0;

	private LyricLogic mLyric;

	private SizeMode mSizeMode = null;

	private static final int LARGE_SIZE = 19;
	private static final int SMALL_SIZE = 17;

	public enum SizeMode {
		LARGE, SMALL
	}
	
	public KPLrcView(Context context) {
		super(context);
		initView();
	}

	public KPLrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public KPLrcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		float density = getContext().getResources().getDisplayMetrics().density;
		Configuration configuration = getContext().getResources().getConfiguration();
		boolean isXlarge = false;
		if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_UNDEFINED) {
			isXlarge = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
		}
		// Extra-large screens get a wider touch slop
		if (isXlarge) {
			density = 1.5f * density;
		}
		// Adding 0.5 before the int cast rounds to nearest; e.g. a slop of 8 at density 2 on an
		// extra-large screen gives 8 * 3 + 0.5, cast to 24.
		SlopLength = (int) (ViewConfiguration.getTouchSlop() * density + 0.5f);
	}

	public void initLrc(LyricLogic aLyric) {
		mLyric = aLyric;
	}
	
	public LyricLogic getLyric() {
		return mLyric;
	}

	public int update(KPScrollView aLrcSrollView, boolean isPressed, long aCurTime, boolean isForceUpdate,
			boolean scrollTo) {
		if (null != mLyric && mLyric.isDecodeFinish() && (ShowWidth != 0 || getWidth() != 0)) {
			if (mSizeMode != mLyric.getSizeMode()) {
				if (mLyric.getSizeMode() == SizeMode.LARGE) {
					setTextSize(TypedValue.COMPLEX_UNIT_SP, LARGE_SIZE);
				} else {
					setTextSize(TypedValue.COMPLEX_UNIT_SP, SMALL_SIZE);
				}
				mSizeMode = mLyric.getSizeMode();
				mLineHeigth = 0;
			}
			if (ShowWidth == 0) {
				ShowWidth = getWidth();
			}
			boolean isNeedUpdateText = mLyric.isNeedUpdateText(aCurTime, ShowWidth);
			if (isNeedUpdateText || isForceUpdate) {
				try {
					setText(mLyric.getCurLrc());
				} catch (Exception e) {
					return 0;
				} catch (Error err) {
					return 0;
				}
			}
			// Line height is cached until the text size changes.
			if (mLineHeigth == 0) {
				mLineHeigth = getLineHeight();
			}
			// Targets the top of the line before the current one, clamped at zero; e.g. count 3
			// with 40-pixel lines gives 80, count 0 gives 0.
			int iCurLrcPosition = Math.max((mLyric.getCountToCurLine() - 1) * mLineHeigth, 0);
			if (mCurPosition != iCurLrcPosition || isForceUpdate) {
				mCurPosition = iCurLrcPosition;
				// The new position is stored even when pressed, so no scroll happens until the
				// line changes again or an update is forced.
				if (!isPressed && scrollTo) {
					aLrcSrollView.smoothScrollTo(0, mCurPosition, LINE_SCROLL_DRUATION);
				}
			}
		} else {
			if (mLyric != null) {
				setText(mLyric.DefaultTextResID);
			} else {
				setText(R.string.lrc_waitting);
			}
		}
		// Returns the scroll view's horizontal offset on both paths.
		return aLrcSrollView.getScrollX();
	}
}
