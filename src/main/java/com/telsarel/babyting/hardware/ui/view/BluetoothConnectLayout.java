/*
 * A row of icon and status text that mirrors BtConnectController. The constructor builds the row,
 * shows the controller's current state and registers for callbacks. The callbacks swap the icon
 * and text as a connect starts, ticks, fails, succeeds or is cancelled. A click while connected
 * opens a disconnect confirmation whose listener here only sends a report event. A click while
 * neither connected nor connecting starts a connect from the home entry point, and a click during
 * connecting does nothing. The registration lasts until release().
 */
package com.telsarel.babyting.hardware.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.hardware.common.bluetooth.BluetoothState;
import com.telsarel.babyting.hardware.common.bluetooth.BtConnectController;
import com.telsarel.babyting.hardware.common.utils.DisConnConfirmDialog;
import com.telsarel.babyting.report.UmengReport;

/**
 * Shows the story machine's connection: connected, connecting with the seconds left, or not
 * connected. It follows BtConnectController from creation until release(). While clickable, a
 * click connects the machine, or asks before disconnecting it.
 */
public class BluetoothConnectLayout extends LinearLayout implements BtConnectController.Callback, View.OnClickListener {

	private ImageView mIcon;
	private TextView mStateText;

	public BluetoothConnectLayout(Context context) {
		this(context, null);
	}

	public BluetoothConnectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 15 dp in pixels, for example 45 px at density 3.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);
		mIcon = new ImageView(context);
		addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mStateText = new TextView(context);
		mStateText.setTextColor(getResources().getColor(R.color.text_color_A));
		mStateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		mStateText.setPadding(padding, 0, 0, 0);
		// Zero width with weight 1 gives the text all the width the icon leaves.
		addView(mStateText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		setOnClickListener(this);
		// The current state is shown before registering, so the row is correct even if no callback
		// ever arrives.
		BtConnectController controller = BtConnectController.getInstance();
		if (controller.isConnected()) {
			showConnected();
		} else if (controller.isConnecting()) {
			showState("正在连接小苗苗...");
		} else {
			showState("点击连接小苗苗故事机");
		}
		controller.addCallback(this);
	}

	/**
	 * Stops following the controller; the owner calls it when its page goes.
	 */
	public void release() {
		BtConnectController.getInstance().removeCallback(this);
	}

	private void showConnected() {
		mIcon.setImageResource(R.drawable.play_operate_miaomiao_online);
		mStateText.setText("已连接小苗苗故事机");
	}

	private void showState(String text) {
		mIcon.setImageResource(R.drawable.play_operate_miaomiao_offline);
		mStateText.setText(text);
	}

	@Override
	public void onClick(View v) {
		BtConnectController controller = BtConnectController.getInstance();
		if (controller.isConnected()) {
			DisConnConfirmDialog dialog = new DisConnConfirmDialog(getContext());
			dialog.setOnConfirmListener(new DisConnConfirmDialog.OnConfirmListener() {
				@Override
				public void onConfirm() {
					// Confirming only reports event 59014 with the home source.
					UmengReport.onEvent("59014", BtConnectController.FROM_HOME);
				}
			});
			dialog.show();
		} else if (!controller.isConnecting()) {
			// A non-activity context passes null as the activity.
			Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
			controller.connect(activity, null, BtConnectController.FROM_HOME);
		}
	}

	@Override
	public void onConnectStart() {
		showState("正在连接小苗苗...");
	}

	@Override
	public void onConnectFailed(BluetoothState msgState) {
		showState("连接失败，点击重新连接");
	}

	@Override
	public void onConnectSuccess() {
		showConnected();
	}

	@Override
	public void onConnectCancle() {
		showState("点击连接小苗苗故事机");
	}

	/**
	 * time is the seconds left, or -1 once connected. The tick after a time-out reports 0 again:
	 * the failure stays shown.
	 */
	@Override
	public void onConnectProgress(int time) {
		// A negative time means connected.
		if (time < 0) {
			showConnected();
		} else if (BtConnectController.getInstance().isConnecting()) {
			showState("正在连接小苗苗...(" + time + "秒)");
		}
	}
}
