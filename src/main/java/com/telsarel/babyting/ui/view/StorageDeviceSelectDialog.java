/*
 * Builds one 48dp row per device reported by StorageManager, in its list order, and puts them in
 * the dialog under a title with a cancel button. Each row's text and colour come from the device's
 * availability and from whether its name matches the selected key. Rows of available devices carry
 * the click listener that applies the pick and closes the dialog.
 */
package com.telsarel.babyting.ui.view;

import android.app.Activity;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.StorageManager;
import com.telsarel.babyting.utils.ToastUtil;

/**
 * Picks the storage device for downloads and caches. Every known device is listed with its free
 * space and the current one is highlighted; an unavailable device cannot be picked. A pick selects
 * the device in StorageManager and keeps its name under KEY_CURRENT_DEVICE_NAME.
 */
public class StorageDeviceSelectDialog extends BTAlertDialog {

	public StorageDeviceSelectDialog(Activity activity) {
		super(activity);
		setTitle("存储空间选择");
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Read once as the dialog is built; the highlight does not follow changes made while it is
		// open.
		String selectedKey = StorageManager.getInstance().getSelectedDeviceKey();
		for (final StorageManager.StorageDevice device : StorageManager.getInstance().getAllDeviceList()) {
			TextView item = new TextView(activity);
			item.setGravity(Gravity.CENTER);
			item.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					activity.getResources().getDimensionPixelSize(R.dimen.text_size_2));
			// Unavailable rows use text_color_C, the selected available row text_color_E, and all
			// others text_color_A.
			int colorId = R.color.text_color_A;
			// An unavailable row gets no click listener, so a tap on it does nothing.
			if (!device.isDeviceAvailable()) {
				item.setText(device.getDeviceName() + "（不可用）");
				colorId = R.color.text_color_C;
			} else {
				item.setText(device.getDeviceName() + "（可用"
						+ Formatter.formatFileSize(activity, device.getAvailableStorageInByte()) + "）");
				// The selected key is compared with the device name, the same value the click
				// below passes to setStorageKey.
				if (device.getDeviceName().equals(selectedKey)) {
					colorId = R.color.text_color_E;
				}
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						StorageManager.getInstance().setStorageKey(device.getDeviceName());
						SharedPreferencesUtil.putString(SharedPreferencesUtil.KEY_CURRENT_DEVICE_NAME,
								device.getDeviceName());
						ToastUtil.showToast("已选择" + device.getDeviceName());
						dismiss();
					}
				});
			}
			item.setTextColor(activity.getResources().getColor(colorId));
			list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ScreenUtil.dp2px(activity, 48)));
		}
		setView(list);
		setNegativeButton("取消", null);
	}
}
