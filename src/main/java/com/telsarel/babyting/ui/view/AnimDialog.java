/*
 * A dialog that applies a fixed window animation style. When it is created, it sizes its window to
 * the display width and places it relative to the top of the display.
 */
package com.telsarel.babyting.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class AnimDialog extends Dialog {
	
	/**
	 * 对话框动画
	 */
	private int animationStyle = 2131230904;
	
	/**
	 * onCreate casts this to Activity, so any other kind of Context makes that cast throw
	 * ClassCastException.
	 */
	private Context context = null;

	public AnimDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public AnimDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 动画效果
		getWindow().setWindowAnimations(animationStyle);
		
		Display d = ((Activity)context).getWindowManager().getDefaultDisplay();
		// 获取对话框当前的参数值
		Window window = getWindow();
		// With TOP gravity, y is an offset down from the top edge, and here it is the full display
		// height; width matches the display width, and x is zero, so the window keeps its
		// horizontal centering.
		window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = d.getWidth();	
		params.x = 0;	
		params.y = d.getHeight();
		window.setAttributes(params);
	}
}
