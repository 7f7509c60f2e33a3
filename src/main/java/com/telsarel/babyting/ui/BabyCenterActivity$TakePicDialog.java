package com.telsarel.babyting.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.utils.ScreenUtil;

/**选择图片 拍照/相册*/
class BabyCenterActivity$TakePicDialog extends Dialog {

	final BabyCenterActivity activity;

	/**
	 * The activity and the context are passed separately. At the shown call site, both are the
	 * same BabyCenterActivity.
	 */
	public BabyCenterActivity$TakePicDialog(BabyCenterActivity activity, Context context, int theme) {
		super(context, theme);
		this.activity = activity;
	}

	@Override
	public void dismiss() {
		// 窗口已不存在时不再关闭
		if (getWindow() != null) {
			super.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each window change is skipped when getWindow() returns null.
		Window mWindow = getWindow();
		if (mWindow != null) {
			mWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			mWindow.setWindowAnimations(R.style.activity_dialog_animation);
		}
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.pic_dialog);

		TextView cameraView = (TextView) findViewById(R.id.tv_pic_dialog_camera);
		cameraView.setOnClickListener(new TakePicCameraListener(this));
		TextView albumView = (TextView) findViewById(R.id.tv_pic_dialog_album);
		albumView.setOnClickListener(new TakePicAlbumListener(this));
		TextView cancelView = (TextView) findViewById(R.id.tv_pic_dialog_cancel);
		cancelView.setOnClickListener(new TakePicCancelListener(this));

		// Sets the sheet to the full screen width, with a height that wraps the three options.
		// Together with the bottom gravity, this makes it appear at the bottom of the screen.
		if (mWindow != null) {
			WindowManager.LayoutParams lp = mWindow.getAttributes();
			lp.width = ScreenUtil.getWidthPixels();// 设置宽度
			lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;// 设置高度
			mWindow.setAttributes(lp);
		}

	}
}
