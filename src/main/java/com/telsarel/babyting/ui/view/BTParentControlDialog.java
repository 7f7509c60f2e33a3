package com.telsarel.babyting.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.telsarel.babyting.ui.SettingActivity;
import com.telsarel.babyting.utils.ToastUtil;

import java.util.Random;

/**
 * Parent gate in front of the settings. It asks for the product of two numbers from 2 to 9,
 * written in Chinese characters so that a young child cannot answer it. The right answer opens
 * SettingActivity from the given fragment; a wrong one only says so, and the gate closes either
 * way.
 */
public class BTParentControlDialog extends BTAlertDialog {
	private static final String[] NUMBERS = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	public BTParentControlDialog(final Activity activity, final Fragment fragment) {
		super(activity);
		Random random = new Random();
		int first = 2 + random.nextInt(8);
		int second = 2 + random.nextInt(8);
		final String answer = String.valueOf(first * second);

		setTitle("家长验证");
		setMessage("请输入 " + NUMBERS[first] + " 乘以 " + NUMBERS[second] + " 的结果");
		final EditText input = new EditText(activity);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setSingleLine(true);
		input.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setView(input);
		setNegativeButton("取消", null);
		setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (answer.equals(input.getText().toString().trim())) {
					fragment.startActivity(new Intent(activity, SettingActivity.class));
				} else {
					ToastUtil.showToast("回答错误");
				}
			}
		});
	}
}
