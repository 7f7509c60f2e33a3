/*
 * Lets a logged-in user view and edit the baby's profile (nickname, gender, birthday, district and
 * avatar photo) and save it through BabyTingLoginManager. onCreate copies the manager's user info
 * into userInfo, and the name, birthday, district and gender listeners edit that copy and its
 * views in place. Leaving through the back button or the back key compares the copy with the
 * manager's info via isInfoModified, and asks whether to save when it differs or a new photo was
 * taken. Saving is a chain: SaveInfoCallback re-enters saveUserInfo after a photo upload, then
 * closes the screen and notifies mOnSetBabyInfoListener.
 */
package com.telsarel.babyting.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.ImageLoaderHandlerListener;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.net.imageload.ImageTask.ImageUrlType;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager.KPUserInfo;
import com.telsarel.babyting.ui.controller.PictureUtilController;
import com.telsarel.babyting.ui.view.AskInfoDialog;
import com.telsarel.babyting.ui.view.DatePickerDialog;
import com.telsarel.babyting.ui.view.DistrictPickerDialog;
import com.telsarel.babyting.ui.view.ResetNameDialog;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.PictureUtil;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.TimeUtil;

import java.io.File;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import com.telsarel.babyting.utils.ScreenUtil;

public class BabyCenterActivity extends AbsActivity implements View.OnClickListener {
	/**
	 * Passed to ResetNameDialog.setMaxInputLen to cap the nickname input.
	 */
	public static final int NameMaxLen = 10;
	/**
	 * Computed once when the class loads, from the default storage device; ActivityResultHandler
	 * hands it to PictureUtilController as the final photo file, and saveUserInfo uploads that
	 * same file.
	 */
	public static final String PictureTemp = FileUtils.getDefaultStorageDevice().getDevicePath() + File.separator + "baby_photo";
	/**
	 * Second path given to PictureUtilController, used as the crop file beside PictureTemp.
	 */
	public static final String PictureTempCrop = FileUtils.getDefaultStorageDevice().getDevicePath() + File.separator + "baby_photo_crop";

	/**
	 * Static, and onDestroy sets it to null, so a listener must be set again each time this screen is
	 * used.
	 */
	public static BabyCenterActivity.OnSetBabyInfoListener mOnSetBabyInfoListener;

	/**
	 * Reported to UmengReport.onPageStart in onResume.
	 */
	private final String pageName = "宝贝信息";

	ImageView avatarImage;
	TextView nameView;
	TextView birthdayView;
	TextView districtView;
	private Button logoutButton;
	private RadioButton maleButton;
	private RadioButton femaleButton;
	private RadioGroup genderGroup;
	/**
	 * The avatar load in flight, kept so that a newer load in refreshViews or a new photo in
	 * ActivityResultHandler can cancel it first.
	 */
	private ImageTask imageTask;

	boolean pictureChanged = false;			// 用于标记图片是否在当前页面更换过
	private DatePickerDialog birthdayDialog = null;		// 生日选择器
	private DistrictPickerDialog districtDialog = null;
	private BabyCenterActivity.TakePicDialog takePicDialog = null;			// 拍照/本地照片选择器

	// activity result listeners
	ActivityResultHandler resultHandler = null;

	/**
	 * The editable copy that every picker writes to and saveUserInfo sends; the listeners check it
	 * for null before writing.
	 */
	KPUserInfo userInfo;
	/**
	 * Created on first use by showProgressDialog and reused for each later save.
	 */
	private ProgressDialog progressDialog = null;



	// 保存用户信息，头像更换过时一并上传
	final void saveUserInfo() {
		// Shown before either async call; each end of the chain in SaveInfoCallback other than the
		// photo step dismisses it.
		showProgressDialog();
		SaveInfoCallback callback = new SaveInfoCallback(this);
		if (pictureChanged) {
			// The photo goes first; SaveInfoCallback saves the rest once it is uploaded.
			BabyTingLoginManager.getInstance().saveUserHeadIconAsync(new File(PictureTemp), callback);
			return;
		}
		// Sends every field of the copy, including phone, email, real name and address, which this
		// screen never edits, so they go back unchanged.
		BabyTingLoginManager.getInstance().saveUserInfoAsync(userInfo.userId, userInfo.userName, userInfo.gender,
				userInfo.birthday, userInfo.district, userInfo.strTel, userInfo.strEmail, userInfo.userRealName,
				userInfo.userAddress, callback);
	}

	/**
	 * Stores the copy, then fills the views from it.
	 */
	private void setUserInfo(KPUserInfo info) {
		this.userInfo = info;
		this.refreshViews(info);
	}

	/**
	 * A null info leaves the views as they were; a gender other than 1 or 2 leaves both radio
	 * buttons unchanged.
	 */
	private void refreshViews(KPUserInfo info) {
		if (info != null) {
			this.userInfo = info;

			String name = info.userName;
			int gender = info.gender;
			String imageUrl = info.headIconUrl;
			nameView.setText(name);
			// setChecked fires GenderCheckListener, which writes the same value back into
			// userInfo, so the copy is not altered.
			if (gender == 1) {
				maleButton.setChecked(true);
				femaleButton.setChecked(false);
			} else if (gender == 2){
				maleButton.setChecked(false);
				femaleButton.setChecked(true);
			}
			
			// The stored district is a code; a null or empty display name falls back to the prompt
			// text.
			String address = UserInfo.getRealDistrict(this, userInfo.district);
			if(address != null && !address.equals("")){
				districtView.setText(address);
			}
			else {
				districtView.setText(R.string.press_set_district);
			}

			// The birthday is held in seconds, as BirthdaySelectListener stores it.
			birthdayView.setText(TimeUtil.getYearMonthDayWithSec(userInfo.birthday));

			if (imageUrl != null && !imageUrl.equals("")) {
				// Cancels the earlier load so its late callback cannot replace the avatar of this
				// one.
				if (imageTask != null) {
					imageTask.cancel();
				}
				imageTask = ImageLoader.getInstance().loadImage(imageUrl, ImageTask.ImageUrlType.URL_TYPE_ABSOLUTE, new ImageLoadCallback(this));
				// If the loader already has the bitmap it shows at once; otherwise the avatar is
				// cleared until ImageLoadCallback sets it. An empty head icon URL leaves the
				// avatar untouched.
				if (imageTask.getBitmap() != null) {
					avatarImage.setImageBitmap(imageTask.getBitmap());
				} else {
					avatarImage.setImageDrawable(null);
				}
			}

		}
	}

	/**
	 * Returns false if either info is null. With saved baby info it compares only name, birthday,
	 * gender and district, so callers also check pictureChanged for the photo. With none saved,
	 * any non-blank name or any head icon URL counts as a change; for example a name of "  " with
	 * no URL gives false.
	 */
	private boolean isInfoModified() {
		boolean rs = false;
		KPUserInfo own = BabyTingLoginManager.getInstance().getUserInfo();
		if (own== null || userInfo == null) {
			return rs;
		}
		if (BabyTingLoginManager.getInstance().hasBabyInfo()) {
			if (!own.userName.equals(userInfo.userName)
					|| own.birthday != userInfo.birthday
					|| own.gender != userInfo.gender
					|| own.district != userInfo.district
					) {
				rs = true;
			}
		}
		else {
			if (userInfo.userName != null && userInfo.userName.trim().length() != 0
					|| !TextUtils.isEmpty(userInfo.headIconUrl)) {
				rs = true;
			}
		}

		return rs;
	}

	/**
	 * 显示修改头像对话框
	 */
	private void showPictureDialog() {
		// The photo is written under the default storage device, so without it no photo can be
		// taken.
		if (!FileUtils.isDefaultDeviceAvailable()) {
			showToast(R.string.no_sdcard);
			return;
		}
		// Built once and shown again on later taps.
		if (takePicDialog == null) {
			takePicDialog = new BabyCenterActivity.TakePicDialog(BabyCenterActivity.this,
					BabyCenterActivity.this, R.style.activity_dialog_style);
			takePicDialog.setCanceledOnTouchOutside(true);
		}
		takePicDialog.show();
	}

	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			// Not cancelable, so the user cannot dismiss it while a save is running.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("保存中...");
		}
		progressDialog.show();
	}

	final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			// Dismisses only while the window still exists.
			if (progressDialog.getWindow() != null) {
				progressDialog.dismiss();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the picture controller; resultHandler is set in onCreate before any
		// picture request can start.
		resultHandler.handleResult(this,requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_baby_center_back:
			// With no edit and no new photo the screen closes without a prompt.
			if (!this.isInfoModified() && !pictureChanged) {
				finish();
				return;
			}
			AskInfoDialog askInfoDialog = new AskInfoDialog(this);
			askInfoDialog.setInfo("您修改了用户信息，是否保存？").setOkButtonText("保存").setCancelButtonText("不保存")
					.setOKListener(new SaveConfirmListener(this))
					.setCancelListener(new DiscardConfirmListener(this)).show();
			break;
		case R.id.btn_baby_center_save:
			this.saveUserInfo();
			break;
		case R.id.btn_baby_center_logout:
			new AskInfoDialog(this).setInfo("您确定要注销当前账号吗？").setOKListener(new LogoutConfirmListener(this)).show();
			break;
		case R.id.tv_baby_center_avatar:
			this.showPictureDialog();
			break;
		case R.id.tv_baby_center_nick:
			// Falls back to an empty name when there is no info to edit.
			String name = "";
			if (userInfo != null) {
				name = userInfo.userName;
			}
			new ResetNameDialog(this, new NameResetListener(this), name, null)
					.setTitle("设定昵称").setHint("请输入昵称").setMaxInputLen(NameMaxLen).show();
			
			break;
		case R.id.tv_baby_center_birthday:
			// Built on first use, with its listener attached only once.
			if (birthdayDialog == null) {
				birthdayDialog = new DatePickerDialog(this, R.style.activity_dialog_style);
				birthdayDialog.setOnDatePicketClickListener(new BirthdaySelectListener(this));
			}
			birthdayDialog.show();
			// A stored birthday preselects that date; zero or less preselects today.
			if (userInfo != null && userInfo.birthday > 0) {
				birthdayDialog.init(TimeUtil.getYearMonthDayWithSecSplitBy_(userInfo.birthday));
			}
			else {
				String currentDay = TimeUtil.getSystemDay();
				birthdayDialog.init(currentDay);
			}
			break;
		case R.id.tv_baby_center_district:
			if(this.districtDialog == null){
				districtDialog = new DistrictPickerDialog(this, R.style.activity_dialog_style);
				districtDialog.setOnDistrictPickerClickListener(new DistrictSelectListener(this));
			}
			districtDialog.show();
			// A district code of zero or less leaves the picker at its default; otherwise the code
			// is passed as a decimal string, e.g. 110000 becomes "110000".
			if (userInfo != null && userInfo.district > 0) {
				districtDialog.init(userInfo.district + "");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_baby_info);
		// Created first so that onActivityResult never finds it null.
		resultHandler = new ActivityResultHandler(this);

		avatarImage = (ImageView) findViewById(R.id.tv_baby_center_avatar);
		nameView = (TextView) findViewById(R.id.tv_baby_center_nick);
		birthdayView = (TextView) findViewById(R.id.tv_baby_center_birthday);
		districtView = (TextView) findViewById(R.id.tv_baby_center_district);
		logoutButton = (Button)findViewById(R.id.btn_baby_center_logout);
		logoutButton.setOnClickListener(this);
		maleButton = (RadioButton) findViewById(R.id.rb_baby_center_male);
		femaleButton = (RadioButton) findViewById(R.id.rb_baby_center_female);
		avatarImage.setOnClickListener(this);
		nameView.setOnClickListener(this);
		birthdayView.setOnClickListener(this);
		districtView.setOnClickListener(this);
		findViewById(R.id.btn_baby_center_back).setOnClickListener(this);
		findViewById(R.id.btn_baby_center_save).setOnClickListener(this);

		genderGroup = (RadioGroup) findViewById(R.id.rg_baby_center);
		// Registered before setUserInfo, so the setChecked calls in refreshViews reach it.
		genderGroup.setOnCheckedChangeListener(new GenderCheckListener(this)); 

		// A user who is not logged in leaves the screen at once.
		if (BabyTingLoginManager.getInstance().isLogin()) {
			if (BabyTingLoginManager.getInstance().hasBabyInfo()) {
				// A copy, so edits stay off the manager's info until saved and isInfoModified
				// still has the original to compare with.
				setUserInfo(BabyTingLoginManager.getInstance().getUserInfo()
						.copy());
			} else {
				// 尚未保存过宝贝信息时，用本地记录的性别和生日补全
				KPUserInfo info = BabyTingLoginManager.getInstance().getUserInfo()
						.copy();
				// Zero means nothing stored; only positive stored values replace those of the
				// copy.
				int storedGender = SharedPreferencesUtil.getInt("key_user_gender", 0);
				if (storedGender > 0) {
					info.gender = storedGender;
				}
				long storedBirthday = SharedPreferencesUtil.getLong("key_user_birthday", 0l);
				if (storedBirthday > 0) {
					info.birthday = storedBirthday;
				}
				setUserInfo(info);
			}
		}
		else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same prompt as the back button, with its own listeners; returning true consumes the key
		// so the default finish does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!this.isInfoModified() && !pictureChanged) {
				finish();
				return true;
			}
			AskInfoDialog askInfoDialog = new AskInfoDialog(this);
			askInfoDialog.setInfo("您修改了用户信息，是否保存？").setOkButtonText("保存").setCancelButtonText("不保存")
					.setOKListener(new BackSaveListener(this))
					.setCancelListener(new BackDiscardListener(this)).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		UmengReport.onPageStart(pageName);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the static listener so it does not outlive this screen.
		mOnSetBabyInfoListener = null;
		super.onDestroy();
	}


/**
 * Called by SaveInfoCallback after a successful save, just before the screen finishes.
 */
public interface OnSetBabyInfoListener {
	
	public void onBabyInfoSet();
}

/**选择图片 拍照/相册*/
static class TakePicDialog extends Dialog {

	/**
	 * Used to reach resultHandler when an option is chosen.
	 */
	final BabyCenterActivity activity;

	public TakePicDialog(BabyCenterActivity activity, Context context, int theme) {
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
		Window mWindow = getWindow();
		if (mWindow != null) {
			// Anchors the dialog at the bottom centre with its own animation.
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

		if (mWindow != null) {
			WindowManager.LayoutParams lp = mWindow.getAttributes();
			// Spans the full screen width while the height wraps its content.
			lp.width = ScreenUtil.getWidthPixels();// 设置宽度
			lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;// 设置高度
			mWindow.setAttributes(lp);
		}

	}

	private static class TakePicCameraListener implements View.OnClickListener {
		private final TakePicDialog dialog;

		TakePicCameraListener(TakePicDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Closes the sheet before the camera request starts.
			dialog.dismiss();
			// The result comes back through onActivityResult into this same handler.
			dialog.activity.resultHandler.takePictureFromCarmera(dialog.activity);
		}
	}

	private static class TakePicAlbumListener implements View.OnClickListener {
		private final TakePicDialog dialog;

		TakePicAlbumListener(TakePicDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			dialog.activity.resultHandler.takePictureFromAlbum(dialog.activity);
		}
	}

	private static class TakePicCancelListener implements View.OnClickListener {
		private final TakePicDialog dialog;

		TakePicCancelListener(TakePicDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
}

/**
 * Takes or picks the photo, has it cropped and saved to PictureTemp, and shows it as the new
 * avatar; saveUserInfo uploads that file while pictureChanged is set.
 */
private static class ActivityResultHandler extends PictureUtilController {
	private final BabyCenterActivity activity;

	ActivityResultHandler(BabyCenterActivity activity) {
		// Photos end in PictureTemp, with PictureTempCrop as the crop file.
		super(PictureTemp, PictureTempCrop);
		this.activity = activity;
	}

	/**
	 * The activity given here is passed to handleOnResult; getContext supplies the stored one to
	 * the controller.
	 */
	void handleResult(BabyCenterActivity activity, int requestCode, int resultCode, Intent data) {
		handleOnResult(activity, requestCode, resultCode, data);
	}

	@Override
	public Context getContext() {
		return activity;
	}

	@Override
	public void onBeginHandle() {
	}

	/**
	 * result is the saved file's path, or "err:" and the message.
	 */
	@Override
	public void onResult(String result) {
		// A null result is ignored and the avatar stays as it was.
		if (result == null) {
			return;
		}
		if (result.startsWith("err:")) {
			// Shows the text after the prefix; "err:abc" shows "abc".
			activity.showToast(result.substring("err:".length()));
		} else {
			// A pending load of the old avatar is stopped, so it cannot replace the new photo.
			if (activity.imageTask != null) {
				activity.imageTask.cancel();
			}
			activity.avatarImage.setImageBitmap(PictureUtil.getBitmapByFilePath(result));
			// Makes saveUserInfo upload the photo and the leave prompt treat it as a change.
			activity.pictureChanged = true;
		}
	}
}

/**
 * Result of saving the user info: on success the screen closes and the listener of
 * mOnSetBabyInfoListener hears of it.
 */
private static class SaveInfoCallback implements BabyTingLoginManager.OnSaveUserInfoListener {
	private final BabyCenterActivity activity;

	SaveInfoCallback(BabyCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSaveSuccess() {
		// Reached after the photo upload: clearing the flag makes the second saveUserInfo send the
		// info, and that call's success then takes the closing branch below.
		if (activity.pictureChanged) {
			// The photo is uploaded; the rest of the info follows.
			activity.pictureChanged = false;
			activity.saveUserInfo();
			return;
		}
		activity.dismissProgressDialog();
		activity.pictureChanged = false;
		activity.showToast("保存成功");
		// The static listener is null when no caller set one.
		if (mOnSetBabyInfoListener != null) {
			mOnSetBabyInfoListener.onBabyInfoSet();
		}
		activity.finish();
	}

	@Override
	public void onSaveFailed(String message) {
		// The screen stays open with its edits; if the photo upload failed, pictureChanged is
		// still set and a retry uploads it again.
		activity.dismissProgressDialog();
		activity.showToast("保存失败，" + message);
	}

	@Override
	public void onLoginFailed() {
		activity.dismissProgressDialog();
		// The login is no longer valid, so the manager's invalid-login dialog is shown instead of
		// a save error.
		BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(activity, null);
	}
}

/**
 * Shows the loaded avatar; the loader calls it on the main thread.
 */
private static class ImageLoadCallback implements ImageLoaderHandlerListener {
	private final BabyCenterActivity activity;

	ImageLoadCallback(BabyCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoadComplete(ImageTask imageTask) {
		// A failed load keeps whatever the avatar shows now.
		if (imageTask.getBitmap() != null) {
			activity.avatarImage.setImageBitmap(imageTask.getBitmap());
		}
	}
}

/** "保存" on the leave prompt of the back button. */
private static class SaveConfirmListener implements AskInfoDialog.AskInfoDialogListener {
	private final BabyCenterActivity activity;

	SaveConfirmListener(BabyCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOkClick(Object obj) {
		activity.saveUserInfo();
	}
}

/** "不保存" on the leave prompt of the back button. */
private static class DiscardConfirmListener implements AskInfoDialog.AskInfoDialogCancelListener {
	private final BabyCenterActivity activity;

	DiscardConfirmListener(BabyCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancelClick(Object obj) {
		activity.finish();
	}
}

/** "保存" on the leave prompt of the back key. */
private static class BackSaveListener implements AskInfoDialog.AskInfoDialogListener {
	private final BabyCenterActivity activity;

	BackSaveListener(BabyCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOkClick(Object obj) {
		activity.saveUserInfo();
	}
}

/** "不保存" on the leave prompt of the back key. */
private static class BackDiscardListener implements AskInfoDialog.AskInfoDialogCancelListener {
	private final BabyCenterActivity activity;

	BackDiscardListener(BabyCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancelClick(Object obj) {
		activity.finish();
	}
}

/**
 * Confirmed logout: the manager logs the user out and the screen closes.
 */
private static class LogoutConfirmListener implements AskInfoDialog.AskInfoDialogListener {
	private final BabyCenterActivity activity;

	LogoutConfirmListener(BabyCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOkClick(Object obj) {
		BabyTingLoginManager.getInstance().logout(activity);
		activity.finish();
	}
}

/**
 * Takes the new nickname into the edited info; it is saved with the rest.
 */
private static class NameResetListener implements ResetNameDialog.ResetNameDialogListener {
	private final BabyCenterActivity activity;

	NameResetListener(BabyCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSetName(String name, Object ex, ResetNameDialog dialog) {
		if (activity.userInfo != null) {
			// Trimmed before storing; " Bao " becomes "Bao".
			activity.userInfo.userName = name.trim();
			activity.nameView.setText(activity.userInfo.userName);
		}
	}
}

/**
 * The birthday is kept in seconds; the picker's month is 1-based.
 */
private static class BirthdaySelectListener implements DatePickerDialog.OnDatePickerClickListener {
	private final BabyCenterActivity activity;

	BirthdaySelectListener(BabyCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickOk(int year, int month, int day) {
		if (activity.userInfo != null) {
			// TimeUtil gives milliseconds, divided to seconds; 1500000000000 ms becomes
			// 1500000000.
			activity.userInfo.birthday = TimeUtil.getMilSecWithYearMonthDay(year, month, day) / 1000;
			activity.birthdayView.setText(TimeUtil.getYearMonthDayWithSec(activity.userInfo.birthday));
		}
	}
}

private static class DistrictSelectListener implements DistrictPickerDialog.OnDistrictPickerClickListener {
	private final BabyCenterActivity activity;

	DistrictSelectListener(BabyCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickOk(String district, int districtcode) {
		if (activity.userInfo != null) {
			// Stores the code for saving, while the view shows the district name.
			activity.userInfo.district = districtcode;
			activity.districtView.setText(district);
		}
	}
}

/**
 * 1 is male and 2 female, as refreshViews reads them.
 */
private static class GenderCheckListener implements RadioGroup.OnCheckedChangeListener {
	private final BabyCenterActivity activity;

	GenderCheckListener(BabyCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (activity.userInfo == null) {
			return;
		}
		// Other ids leave the gender unchanged.
		if (checkedId == R.id.rb_baby_center_male) {
			activity.userInfo.gender = 1;
		} else if (checkedId == R.id.rb_baby_center_female) {
			activity.userInfo.gender = 2;
		}
	}
}
}
