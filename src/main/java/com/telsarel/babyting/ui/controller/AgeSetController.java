/*
 * Keeps the user's chosen age range as a lazily created singleton and offers a popup list for
 * changing it. The constructor restores the choice from preferences by enum ordinal.
 * showAgeSelectDialog builds an AgeSetDialog whose check boxes reflect the current choice. A pick
 * there goes through a wrapping listener that saves the new ordinal, updates the in-memory value
 * and then notifies the caller. Only the ordinal is persisted, so the saved index and AGE.values()
 * must stay in the same order.
 */
package com.telsarel.babyting.ui.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.telsarel.babyting.R;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

/**
 * 年龄设定管理
 */
public class AgeSetController {
	
	/**
	 * Each constant pairs a display title with a value string. The ordinal is what gets stored, so
	 * adding or reordering constants changes which age an existing saved index restores.
	 */
	public enum AGE {
		ALL("年龄不限", "all"),
		_0_1("0-1岁", "0-1"),
		_2("2岁", "2"),
		_3("3岁", "3"),
		_4("4岁", "4"),
		_5("5岁", "5"),
		_6_UP("6岁以上", "6+"),
		_7("父母", "25");
		
		private String title;
		private String value;
		
		AGE(String title, String value) {
			this.title = title;
			this.value = value;
		}
		
		public String getTitle() {
			return title;
		}
		
		public String getValue() {
			return value;
		}
	};
    private static AgeSetController instance = null;    
    /**
     * Starts as ALL, so the choice stays unrestricted when nothing valid was saved.
     */
    private AGE mCurrentSelectedAge  = AGE.ALL;
	
	public static AgeSetController getInstance() {
		if (instance == null) {
			instance = new AgeSetController();
		}
		return instance;
	}
	
	private AgeSetController() {
		// The bounds 0 to 7 match the eight AGE constants. A missing key reads as 0, which is ALL,
		// and any index outside the range leaves the default in place.
		int ageIndex = SharedPreferencesUtil.getInt("key_age_set_index", 0);
		if (ageIndex >= 0 && ageIndex <= 7) {
			mCurrentSelectedAge = AgeSetController.AGE.values()[ageIndex];
		}
	}
	
	public AGE getCurrentSelectedAge() {
		return mCurrentSelectedAge;
	}

	
	public String getCurrentSelectedAgeString() {
	    return mCurrentSelectedAge.getTitle();
	}
	
	/**
	 * 显示年龄设定列表
	 * @param context
	 * @param listener
	 * @param y 列表距顶部的偏移
	 */
	public void showAgeSelectDialog(final Context context, final OnAgeSelecteListener listener, int y) {
	    // The inner listener runs before the caller's one, so by the time the caller hears of the
	    // pick, both the stored index and getCurrentSelectedAge already give the new age. A null
	    // caller listener still saves the choice.
	    AgeSetDialog dialog = new AgeSetDialog(context, new OnAgeSelecteListener() {

			@Override
			public void onAgeSelected(AGE age) {
				//保存记录
				SharedPreferencesUtil.putInt("key_age_set_index", age.ordinal());
				//更新内存记录值
		        mCurrentSelectedAge = age;
		        if(listener != null) {
		            listener.onAgeSelected(mCurrentSelectedAge );
		        }
			}}, y);
	    Window window = dialog.getWindow();
	    // Clears the window background so only what the dialog layout itself draws is visible.
	    window.setBackgroundDrawableResource(android.R.color.transparent);
	    dialog.show();
	}
	
	public interface OnAgeSelecteListener {
	    public void onAgeSelected(AGE age);
	}
	
	/**
	 * 年龄设定List Dialog
	 */
	private class AgeSetDialog extends Dialog implements OnClickListener {
	    private OnAgeSelecteListener mOnAgeSelecteListener;
	    /**
	     * Holds the view whose box is currently checked; onClick compares against it to tell a
	     * repeat click from a new pick.
	     */
	    private View mSelectAgeView = null;

	    @SuppressLint("NewApi")
		public AgeSetDialog(Context context, OnAgeSelecteListener listener, int y) {
	        super(context, R.style.dialog_nomask);
	        mOnAgeSelecteListener = listener;
            setContentView(R.layout.age_set_dialog_new);
            LinearLayout mParentLayout = (LinearLayout)findViewById(R.id.parent_layout);
	        // Reads the platform's status bar height so the list's top margin can start below the
	        // status bar.
	        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
	        int topSize = context.getResources().getDimensionPixelSize(resourceId);
	        MarginLayoutParams mp =  (MarginLayoutParams)mParentLayout.getLayoutParams();
	        mp.setMargins(0, topSize, 0, 0);
	        mParentLayout.requestLayout();
	        mParentLayout.setOnClickListener(this);
            
            View mRootLayout = findViewById(R.id.root_layout);
            mRootLayout.setOnClickListener(this);

            View mMaskLayout = findViewById(R.id.mask_layout);
            mMaskLayout.setOnClickListener(this);
	        // The cast requires the context to be an Activity; any other Context type throws
	        // ClassCastException here.
	        WindowManager m = ((Activity) context).getWindowManager();
	        m.getDefaultDisplay();
	        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(); //新建一个布局属性
	        // Anchors the dialog window at the top right, and the list then gets a top margin of
	        // the caller's y, so it appears that far down.
	        lp.gravity = Gravity.TOP | Gravity.RIGHT; 
	        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)mParentLayout.getLayoutParams();  //取控件指定父布局属性
	        p.setMargins(0, y, 0, 0);
	        p.width = ViewGroup.LayoutParams.MATCH_PARENT ;
	        p.height = ViewGroup.LayoutParams.WRAP_CONTENT ;
	        lp.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
	        lp.alpha = 0.99f;
	        getWindow().setAttributes(lp); //设置窗口属性
	        mParentLayout.setLayoutParams(p);
	        setCancelable(true);
	        setCanceledOnTouchOutside(true);
	        
	        View ageAll = findViewById(R.id.age_all);
	        ageAll.setOnClickListener(this);
	        View age1 = findViewById(R.id.age_1);
	        age1.setOnClickListener(this);
	        View age2 = findViewById(R.id.age_2);
	        age2.setOnClickListener(this);
	        View age3 = findViewById(R.id.age_3);
	        age3.setOnClickListener(this);
	        View age4 = findViewById(R.id.age_4);
	        age4.setOnClickListener(this);
	        View age5 = findViewById(R.id.age_5);
	        age5.setOnClickListener(this);
	        View age6 = findViewById(R.id.age_6);
	        age6.setOnClickListener(this);
	        View age7 = findViewById(R.id.age_7);
	        age7.setOnClickListener(this);
	        
	        // The current age decides which box starts checked; ALL, and any value not matched
	        // below, falls through to the all-ages box.
	        AGE currentAge = getCurrentSelectedAge();
	        if(currentAge == AGE._0_1) {
	            mSelectAgeView = age1;
	        } else if(currentAge == AGE._2) {
	            mSelectAgeView = age2;
	        } else if(currentAge == AGE._3) {
	            mSelectAgeView = age3;
	        } else if(currentAge == AGE._4) {
	            mSelectAgeView = age4;
	        } else if(currentAge == AGE._5) {
	            mSelectAgeView = age5;
	        } else if(currentAge == AGE._6_UP) {
	            mSelectAgeView = age6;
	        }  else if(currentAge == AGE._7) {
	            mSelectAgeView = age7;
	        } else {
	            mSelectAgeView = ageAll;
	        }
	        ((CheckBox)mSelectAgeView).setChecked(true);
	    }

	    @Override
	    public void onClick(View v) {
	        // Clicking the already checked box lets the CheckBox toggle itself off, so it is
	        // checked again and the method returns without notifying or closing. Any other view
	        // unchecks the previous box and becomes the tracked view.
	        if(mSelectAgeView != v) {
	            ((CheckBox)mSelectAgeView).setChecked(false);
	            mSelectAgeView = v;
	        } else {
	            ((CheckBox)mSelectAgeView).setChecked(true);
	            return;
	        }
	        
	        // Clicks on the outer layout or the mask only close the dialog, while each age box
	        // reports its matching AGE. Every path that gets past the check above ends in dismiss.
	        switch (v.getId()) {
	        case R.id.parent_layout:
	        case R.id.mask_layout:
	            dismiss();
	            break;
	        case R.id.age_all:
	            if(mOnAgeSelecteListener != null) {
	                mOnAgeSelecteListener.onAgeSelected(AGE.ALL );
	            }
	            break;
	        case R.id.age_1:
	            if(mOnAgeSelecteListener != null) {
	                mOnAgeSelecteListener.onAgeSelected(AgeSetController.AGE._0_1);
	            }
	            break;
	        case R.id.age_2:
	            if(mOnAgeSelecteListener != null) {
	                mOnAgeSelecteListener.onAgeSelected(AGE._2);
	            }
	            break;
	        case R.id.age_3:
	            if(mOnAgeSelecteListener != null) {
	                mOnAgeSelecteListener.onAgeSelected(AGE._3);
	            }
	            break;
	        case R.id.age_4:
	            if(mOnAgeSelecteListener != null) {
	                mOnAgeSelecteListener.onAgeSelected(AGE._4);
	            }
	            break;
	        case R.id.age_5:
	            if(mOnAgeSelecteListener != null) {
	                mOnAgeSelecteListener.onAgeSelected(AGE._5);
	            }
	            break;
	        case R.id.age_6:
	            if(mOnAgeSelecteListener != null) {
	                mOnAgeSelecteListener.onAgeSelected(AGE._6_UP);
	            }
	            break;
	        case R.id.age_7:
	            if(mOnAgeSelecteListener != null) {
	                mOnAgeSelecteListener.onAgeSelected(AGE._7);
	            }
	            break;
	        }
	        dismiss();
	    }
	}
}
