/*
 * Builds a horizontal tab strip of two to four text tabs that share the screen width equally, with
 * a coloured underline under the selected tab and a divider below it. Tab ids equal their index,
 * so a click's view id selects the matching entry in mTabTextViews and mCurrentSelectedTabId.
 * Selection changes recolour the tabs, slide the underline with a translate animation, scale the
 * new and old tabs, and move the double-click listener to the newly selected tab. The underline's
 * real position is its leftMargin; animations only offset it until onAttachedToWindow or a
 * non-animated selection resets the margin.
 */
package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.ui.app.KPDoubleClick;
import com.telsarel.babyting.utils.ScreenUtil;

public class BTTabLayout extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * View上文字内容为tabText1...tabText4等
	 */
	private int mTabCount = 0;
	private String[] mTabTexts = null;
	/**
	 * Index of the selected tab; also used as the index into mTabTextViews, so it must stay below
	 * mTabCount.
	 */
	private int mCurrentSelectedTabId = 0;
	
	private TabTextView[] mTabTextViews = null;
	private ImageView mSelectedLineView = null;
	private TranslateAnimation mSelectedLineViewAnimation = null;
	
	private final int COLOR_NORMAL = Color.rgb(0x33, 0x33, 0x33);
	/**
	 * Changing this only affects colours set afterwards; the underline keeps its colour until
	 * setSelectedLineColor or a rebuild.
	 */
	private int COLOR_SELECTED = Color.rgb(0x67, 0xaf, 0xee);
	
	private OnTabSelectedChangeListener mOnTabSelectedChangeListener = null;
	private OnTabDoubleClickListener mOnTabDoubleClickListener = null;
	
	/**
	 * Screen width divided by the tab count, used for tab widths, tab offsets and underline
	 * movement.
	 */
	private int mTabWidth = 0;

	public BTTabLayout(Context context) {
		super(context);
		setBackgroundResource(R.color.bg_color_Y);
	}

	public BTTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(context, attrs);
	}

	public BTTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFromAttributes(context, attrs);
	}

	private void initFromAttributes(Context context, AttributeSet attrs) {
		// Attributes are read without a namespace; the count is clamped to the range 2 to 4, so 1
		// becomes 2 and 5 becomes 4.
		mTabCount = attrs.getAttributeIntValue(null, "tabCount", 2);
		mTabCount = mTabCount >= 2 ? mTabCount : 2;
		mTabCount = mTabCount > 4 ? 4 : mTabCount;
		mTabTexts = new String[mTabCount];
		
		for (int i = 0; i < mTabCount; i++) {
			String text = attrs.getAttributeValue(null, "tabText" + (i + 1));
			mTabTexts[i] = text;
		}
		
		// An out-of-range start position falls back to the first tab.
		int selectedPos = attrs.getAttributeIntValue(null, "selectedPosition", 0);
		if (selectedPos < 0 || selectedPos >= mTabCount) {
			selectedPos = 0;
		}
		
		initTabChildView(context, selectedPos);
		mCurrentSelectedTabId = selectedPos;
		setBackgroundResource(R.color.bg_color_Y);
	}
	
	public int getTabCount() {
		return mTabCount;
	}

	/**
	 * Only the upper bound is clamped here; the views are not rebuilt until setTabTexts is called.
	 */
	public void setTabCount(int tabCount) {
		this.mTabCount = tabCount;
		this.mTabCount = this.mTabCount <= 4 ? this.mTabCount : 4;
	}

	/**
	 * Rebuilds every child view and resets the selection to the first tab, without notifying the
	 * selection listener.
	 */
	public void setTabTexts(String... texts) {
		if (mTabCount <= 0) {
			throw new RuntimeException("must call setTabCount(int tabCount) method to set tab count before you set tab texts!");
		}
		
		if (texts == null) {
			throw new RuntimeException("texts must not null");
		}
		
		if (texts.length != mTabCount) {
			throw new RuntimeException("texts's length must equals mTabCount");
		}
		
		mTabTexts = new String[mTabCount];
		if (texts != null && texts.length > 0) {
			for (int i = 0; i < texts.length; i++) {
				mTabTexts[i] = texts[i];
			}
		}
		
		initTabChildView(getContext(), 0);
		mCurrentSelectedTabId = 0;
	}
	
	/**
	 * Keeps the current views and selection and only replaces their text, so the tab views must
	 * already exist with mTabCount entries.
	 */
	public void setTabTextsNoReChoice(String... texts) {
		if (mTabCount <= 0) {
			throw new RuntimeException("must call setTabCount(int tabCount) method to set tab count before you set tab texts!");
		}
		
		if (texts == null) {
			throw new RuntimeException("texts must not null");
		}
		
		if (texts.length != mTabCount) {
			throw new RuntimeException("texts's length must equals mTabCount");
		}
		
		mTabTexts = new String[mTabCount];
		if (texts != null && texts.length > 0) {
			for (int i = 0; i < texts.length; i++) {
				mTabTexts[i] = texts[i];
			}
		}
		
		ModifyTabChildViewContent(getContext());
	}
	
	private void ModifyTabChildViewContent(Context context) {
		for (int i = 0; i < mTabCount; i++) {
			String text = mTabTexts[i];
			TabTextView tab = mTabTextViews[i];
			// Null texts show the same placeholder used when the views are built.
			tab.setText(text == null ? "未设置" : text);
		}
	}
	
	/**
	 * Out-of-range positions, or a call before any tabs exist, are ignored.
	 */
	public void setNewPointVisiable(boolean visiable, int tabPosition) {
		if (mTabTextViews != null && tabPosition >= 0 && tabPosition < mTabCount) {
			TabTextView textview = mTabTextViews[tabPosition];
			textview.setNewPointVisiable(visiable);
		}
	}
	
	public void setSelectedLineColor(int color) {
		if (mSelectedLineView != null) {
			mSelectedLineView.setImageDrawable(new ColorDrawable(color));
		}
	}
	
	public void setSelectedTabTextColor(int color) {
		COLOR_SELECTED = color;
	}
	
	private void initTabChildView(Context context, int selectedPosition) {
		// Discards the old tabs, underline and divider so a rebuild does not stack duplicates.
		removeAllViews();
		
		mTabTextViews = new TabTextView[mTabCount];
		int w = ScreenUtil.getWidthPixels();
		// For example a 1080-pixel screen with 3 tabs gives 360-pixel tabs placed at left margins
		// 0, 360 and 720.
		mTabWidth = w / mTabCount;
		// TextView s
		for (int i = 0; i < mTabCount; i++) {
			TabTextView tab = new TabTextView(context);
			String text = mTabTexts[i];
			// The id doubles as the index used by onClick and as the anchor for the underline's
			// ALIGN_BOTTOM rule.
			tab.setId(i);
			tab.setText(text == null ? "未设置" : text);
			tab.setOnClickListener(this);
			// 设置字体颜色
			if (selectedPosition == i) {
				tab.setTextColor(COLOR_SELECTED);
			} else {
				tab.setTextColor(COLOR_NORMAL);
			}
			
			LayoutParams lp = new LayoutParams(mTabWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49.5f, context.getResources().getDisplayMetrics()));
			lp.leftMargin = mTabWidth * i;
			addView(tab, lp);
			
			mTabTextViews[i] = tab;
		}
		// TextView e
		
		// 选中线 s
		mSelectedLineView = new ImageView(context);
		// The underline is inset by 10 percent of the tab width on each side, e.g. 36 pixels for a
		// 360-pixel tab.
		int padding = (int) (mTabWidth * 0.1f);
		mSelectedLineView.setPadding(padding, 0, padding, 0);
		mSelectedLineView.setImageDrawable(new ColorDrawable(COLOR_SELECTED));
		
		int id = 1314;
		mSelectedLineView.setId(id);
		
		LayoutParams lpLine = new LayoutParams(mTabWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.6875f, context.getResources().getDisplayMetrics()));
		// Aligns the underline with the bottom of the last tab, whose id is mTabCount - 1; all
		// tabs share the same height.
		lpLine.addRule(ALIGN_BOTTOM, mTabCount - 1);
		addView(mSelectedLineView, lpLine);
		// 选中线 e
		// 画Layout底部分割线 s
		View divider = new View(context);
		divider.setBackgroundResource(R.color.item_divider);
		
		LayoutParams lpDivider = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		// The divider is placed below the underline through its id.
		lpDivider.addRule(BELOW, mSelectedLineView.getId());
		addView(divider, lpDivider);
		// 画Layout底部分割线 e
	}

	@Override
	public void onClick(View v) {
		// Only tab views register this listener, so the id is a tab index.
		int id = v.getId();
		
		if (mCurrentSelectedTabId != id) {
			if (mTabTextViews != null) {
				TextView lastSelectedView = mTabTextViews[mCurrentSelectedTabId];
				lastSelectedView.setTextColor(COLOR_NORMAL);
				
				TextView targetSelectedView = mTabTextViews[id];
				targetSelectedView.setTextColor(COLOR_SELECTED);
				
				// ImageView移动动画
				if (mSelectedLineViewAnimation != null) {
					mSelectedLineViewAnimation.cancel();
				}
				// Translation is relative to the line's current margin: with 360-pixel tabs,
				// margin 0 and a move from tab 0 to tab 2, it animates from 0 to 720.
				int leftMargin = ((RelativeLayout.LayoutParams)mSelectedLineView.getLayoutParams()).leftMargin;
				int transFrom = mTabWidth * mCurrentSelectedTabId - leftMargin;
				int transTo = mTabWidth * id - leftMargin;
				
				mSelectedLineViewAnimation = new TranslateAnimation(transFrom, transTo, 0, 0);
				mSelectedLineViewAnimation.setDuration(300);
				// Fill-after keeps the line at its destination, since its layout margin is not
				// updated here.
				mSelectedLineViewAnimation.setFillAfter(true);
				mSelectedLineViewAnimation.setInterpolator(new DecelerateInterpolator());
				mSelectedLineView.startAnimation(mSelectedLineViewAnimation);
				
				// Only the selected tab reports double clicks; the previous tab's handler is
				// removed below.
				KPDoubleClick.setOnDoubleClickListener(v, new KPDoubleClick.OnDoubleClickListener() {
					
					@Override
					public void onDoubleClick(View v) {
						if (mOnTabDoubleClickListener != null) {
							mOnTabDoubleClickListener.onTabDoubleClick(v.getId());
						}
					}
				});
				
				// The new tab grows slightly around its centre while the previous one shrinks
				// back, both held at their end state.
				ScaleAnimation scale = new ScaleAnimation(1, 1.0666667f, 1, 1.0666667f, v.getWidth() / 2, v.getHeight() / 2);
				scale.setDuration(200);
				scale.setFillAfter(true);
				v.clearAnimation();
				v.startAnimation(scale);
				
				ScaleAnimation scale2 = new ScaleAnimation(1.0666667f, 1, 1.0666667f, 1, lastSelectedView.getWidth() / 2, lastSelectedView.getHeight() / 2);
				scale2.setDuration(200);
				scale2.setFillAfter(true);
				lastSelectedView.clearAnimation();
				lastSelectedView.startAnimation(scale2);
				
				KPDoubleClick.setOnDoubleClickListener(lastSelectedView, null);
			}

			// The listener is told only about changes made by a click, not about repeated clicks
			// on the current tab.
			mCurrentSelectedTabId = id;
			if (mOnTabSelectedChangeListener != null) {
				mOnTabSelectedChangeListener.onTabSelectedChanged(id);
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if (mSelectedLineView != null) {
			RelativeLayout.LayoutParams lpLine = (RelativeLayout.LayoutParams) mSelectedLineView.getLayoutParams();
			// Turns the animated offset into a real margin and clears the animation so the
			// translation is not applied on top of it.
			lpLine.leftMargin = mCurrentSelectedTabId * mTabWidth;
			mSelectedLineView.setLayoutParams(lpLine);
			mSelectedLineView.clearAnimation();
		}
	}
	
	public void setTabSelected(int position) {
		setTabSelected(position, false);
	}
	
	/**
	 * Invalid positions select the first tab; unlike onClick, neither branch notifies the
	 * selection listener.
	 */
	public void setTabSelected(int position, boolean smoothScroll) {
		if (position < 0 || position >= mTabCount) {
			position = 0;
		}
		
		if (mCurrentSelectedTabId != position) {
			if (smoothScroll) {
				if (mTabTextViews != null) {
					TextView lastSelectedView = mTabTextViews[mCurrentSelectedTabId];
					
					TextView targetSelectedView = mTabTextViews[position];
					lastSelectedView.setTextColor(COLOR_NORMAL);
					targetSelectedView.setTextColor(COLOR_SELECTED);
					
					// ImageView移动动画
					if (mSelectedLineViewAnimation != null) {
						mSelectedLineViewAnimation.cancel();
					}
					int leftMargin = ((RelativeLayout.LayoutParams) mSelectedLineView.getLayoutParams()).leftMargin;
					int transFrom = mTabWidth * mCurrentSelectedTabId - leftMargin;
					int transTo = mTabWidth * position - leftMargin;
					
					mSelectedLineViewAnimation = new TranslateAnimation(transFrom, transTo, 0, 0);
					mSelectedLineViewAnimation.setDuration(300);
					mSelectedLineViewAnimation.setFillAfter(true);
					mSelectedLineViewAnimation.setInterpolator(new DecelerateInterpolator());
					mSelectedLineView.startAnimation(mSelectedLineViewAnimation);
					
					
					KPDoubleClick.setOnDoubleClickListener(targetSelectedView, new KPDoubleClick.OnDoubleClickListener() {

						@Override
						public void onDoubleClick(View v) {
							if (mOnTabDoubleClickListener != null) {
								mOnTabDoubleClickListener.onTabDoubleClick(v.getId());
							}
						}
					});
					
					ScaleAnimation scale = new ScaleAnimation(1, 1.0666667f, 1, 1.0666667f, targetSelectedView.getWidth() / 2, targetSelectedView.getHeight() / 2);
					scale.setDuration(200);
					scale.setFillAfter(true);
					targetSelectedView.clearAnimation();
					targetSelectedView.startAnimation(scale);
					
					ScaleAnimation scale2 = new ScaleAnimation(1.0666667f, 1, 1.0666667f, 1, lastSelectedView.getWidth() / 2, lastSelectedView.getHeight() / 2);
					scale2.setDuration(200);
					scale2.setFillAfter(true);
					lastSelectedView.clearAnimation();
					lastSelectedView.startAnimation(scale2);
					
					KPDoubleClick.setOnDoubleClickListener(lastSelectedView, null);
				}
				
				mCurrentSelectedTabId = position;
			} else {
				if (mTabTextViews != null) {
					mTabTextViews[mCurrentSelectedTabId].setTextColor(COLOR_NORMAL);
					mTabTextViews[position].setTextColor(COLOR_SELECTED);
					
					// ImageView移动
					RelativeLayout.LayoutParams lpLine = (RelativeLayout.LayoutParams) mSelectedLineView.getLayoutParams();
					// The immediate path moves the line by its margin and drops any pending
					// translation, and does not change double-click listeners or scaling.
					lpLine.leftMargin = mTabWidth * position;
					mSelectedLineView.setLayoutParams(lpLine);
					mSelectedLineView.clearAnimation();
				}
				
				mCurrentSelectedTabId = position;
			}
		}
	}
	
	public void setOnTabSelectedChangeListener(OnTabSelectedChangeListener listener) {
		mOnTabSelectedChangeListener = listener;
	}
	
	public void setOnTabDoubleClickListener(OnTabDoubleClickListener listener) {
		mOnTabDoubleClickListener = listener;
	}

	/**
	 * Plain tab label with an optional new-item dot drawn near the top-right corner of its text.
	 */
	private static class TabTextView extends TextView { // 自动红点
		
		private Drawable mPointDrawable = null;
		private boolean mPointDrawableVisiable = false;
		
		public TabTextView(Context context) {
			super(context);
			
			setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.875f);
			setGravity(Gravity.CENTER);
		}

		/**
		 * The drawable is loaded when the dot is shown and released when it is hidden.
		 */
		public void setNewPointVisiable(boolean visiable) {
			if (mPointDrawableVisiable != visiable) {
				mPointDrawableVisiable = visiable;
				
				if (mPointDrawableVisiable) {
					mPointDrawable = getResources().getDrawable(R.drawable.tab_new_point);
				} else {
					mPointDrawable = null;
				}
				
				invalidate();
			}
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			Drawable pointDrawable = mPointDrawable;
			if (mPointDrawableVisiable && pointDrawable != null) {
				int w = pointDrawable.getIntrinsicWidth();
				int h = pointDrawable.getIntrinsicHeight();
				
				float textSize = getTextSize();
				int textCount = getText().length();
				
				// 画小红点(画在文字的右上角)
				int left = (int)(getWidth() / 2 + (textCount * textSize) / 2);
				// The dot's centre is raised to the top of the text line.
				int top = (int)(getHeight() / 2 - textSize / 2 - h / 2);
				pointDrawable.setBounds(left, top, left + w, top + h);
				
				pointDrawable.draw(canvas);
			}
		}
	}
	
	public interface OnTabSelectedChangeListener {
		
		void onTabSelectedChanged(int position);
	}
	
	public interface OnTabDoubleClickListener {
		
		void onTabDoubleClick(int position);
	}
}
