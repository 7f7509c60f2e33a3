package com.telsarel.babyting.hardware.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.hardware.common.bluetooth.BluetoothState;
import com.telsarel.babyting.hardware.common.bluetooth.BtConnectController;
import com.telsarel.babyting.ui.app.KPAbstractActivity;

/**
 * Shown when connecting the story machine failed in a way the user can mend: no machine found
 * (BT_DEVS_ZERO), pairing refused (BT_BOND_FAL) or the link not opened (BT_CONN_FAL). It tells why
 * and offers to connect again or to open the phone's Bluetooth settings.
 */
public class FailedHandleActivity extends KPAbstractActivity implements View.OnClickListener {

	private static final String EXTRA_STATE = "extra_state";

	/**
	 * state is a BluetoothState ordinal; the context may be the application.
	 */
	public static void start(Context context, int state) {
		Intent intent = new Intent(context, FailedHandleActivity.class);
		intent.putExtra(EXTRA_STATE, state);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hardware_failed_handle_activity);
		setTitle("连接失败");
		int ordinal = getIntExtra(EXTRA_STATE, BluetoothState.BT_CONN_FAL.ordinal());
		BluetoothState state = ordinal >= 0 && ordinal < BluetoothState.values().length
				? BluetoothState.values()[ordinal] : BluetoothState.BT_CONN_FAL;
		String reason;
		if (state == BluetoothState.BT_DEVS_ZERO) {
			reason = "没有找到小苗苗故事机。\n请确认故事机已开机、放在手机旁边，然后重新连接。";
		} else if (state == BluetoothState.BT_BOND_FAL) {
			reason = "与小苗苗故事机配对失败。\n请在手机的蓝牙设置里与MiaoMiao配对，再回来重新连接。";
		} else {
			reason = "连接小苗苗故事机失败。\n请重启故事机，放在手机旁边后重新连接。";
		}
		((TextView) findViewById(R.id.failed_reason)).setText(reason);
		findViewById(R.id.btn_retry).setOnClickListener(this);
		findViewById(R.id.btn_bt_settings).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_retry:
			finish();
			BtConnectController.getInstance().connect();
			break;
		case R.id.btn_bt_settings:
			startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
			break;
		default:
			break;
		}
	}
}
