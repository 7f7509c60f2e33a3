/*
 * A Dialog subclass that shows the request-loading layout, optionally replacing the text of its
 * label.
 */
package com.telsarel.babyting.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telsarel.babyting.R;

public class BTLoadingDialog extends Dialog {
	private String mLoadingText;

	public BTLoadingDialog(Context context) {
		super(context, R.style.dialog);
	}

	public BTLoadingDialog(Context context, String loadingText) {
		super(context, R.style.dialog);
		mLoadingText = loadingText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater();
		View contentView = inflater.inflate(R.layout.request_loading_layout, null);// 此处可以设置Dialog显示的View对象
		TextView textView = (TextView) contentView.findViewById(R.id.request_loading_icon);
		if (!TextUtils.isEmpty(mLoadingText) && textView != null) {
			textView.setText(mLoadingText);
		}
		
		contentView.setVisibility(View.VISIBLE);
		
		setContentView(contentView);
	}
}
