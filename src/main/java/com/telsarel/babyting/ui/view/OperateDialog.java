package com.telsarel.babyting.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter;
import com.telsarel.babyting.utils.ScreenUtil;

/**
 * Menu of the operations on one story: the rows of an OperateDialogViewAdapter under a title, at
 * the bottom of the screen. A tap on a row goes to the adapter's OperateDialogLS with the data
 * given to showOperateDialog, and that listener closes the menu.
 */
public class OperateDialog extends Dialog {
	private TextView mTitle;

	public OperateDialog(OperateDialogViewAdapter adapter, Context context) {
		super(context, R.style.dialog);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		int padding = ScreenUtil.dp2px(context, 12);
		mTitle = new TextView(context);
		mTitle.setPadding(padding, padding, padding, padding);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setSingleLine(true);
		mTitle.setTextColor(context.getResources().getColor(R.color.text_color_A));
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_2));
		root.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		setCanceledOnTouchOutside(true);
		setOnCancelListener(adapter);

		Window window = getWindow();
		if (window != null) {
			window.setWindowAnimations(R.style.dialogBootom2UpAnimation);
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	/**
	 * Gives the adapter the data its rows act on, titles the menu and shows it. The anchor is the
	 * view the menu was opened from; the menu itself opens at the bottom of the screen.
	 */
	public static void showOperateDialog(View anchor, Object data, OperateDialog dialog,
			OperateDialogViewAdapter adapter, String title) {
		adapter.setData(data);
		adapter.notifyDataSetChanged();
		dialog.setTitle(title);
		dialog.show();
	}
}
