package com.telsarel.babyting.ui.adapter;

import android.view.View;

public interface OperateDialogViewAdapter$OperateDialogLS {
		/**
		 * parent is the clicked row; its tag holds the row's DialogIconType.
		 */
		public void onOperate(View parent, Object data);
	}
