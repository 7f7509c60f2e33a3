/*
 * Shows a short toast at the bottom, offset by ToastUtil's Y value, that reports a praise amount.
 * Zero or negative amounts show nothing.
 */
package com.telsarel.babyting.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.telsarel.babyting.BabyTingApplication;

public class CommonToast {
	
	private final static String tFirstPayPraise = "获得赠送:%s宝贝豆";

	
	public static void showPraiseToast(long praise){
		if(0l < praise){
			Toast t = Toast.makeText(BabyTingApplication.APPLICATION, String.format(tFirstPayPraise, ""+praise), Toast.LENGTH_SHORT);  
			t.setGravity(Gravity.BOTTOM, 0, ToastUtil.getToastY());
			t.show();
		}
	}

}
