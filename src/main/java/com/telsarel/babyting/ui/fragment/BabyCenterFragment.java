/*
 * Shows and edits the logged-in user's profile on one screen (nickname, gender, birthday, region,
 * phone, email, head photo), with entries into the wallet, purchases and an order web page.
 * onCreate binds the views and fills them from BabyTingLoginManager's current user info, or
 * finishes at once when nobody is logged in. Each field editor copies the current KPUserInfo,
 * changes one field and passes the copy to saveUserInfo, which shows a blocking progress dialog
 * and redraws the screen through setBabyInfo on success. Photo changes go from TakePicDialog to
 * the nested PictureUtilController subclass, and onActivityResult must forward the picker results
 * to it. Once the bFinish flag is set, clicks, saves and redraws do nothing.
 */
package com.telsarel.babyting.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.net.imageload.ImageDisplayListener;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager.KPUserInfo;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager.OnSaveUserInfoListener;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.WebviewActivity;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.MyAlbumController;
import com.telsarel.babyting.ui.controller.PictureUtilController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.BitmapAlphaAnimation;
import com.telsarel.babyting.ui.view.DatePickerDialog;
import com.telsarel.babyting.ui.view.DatePickerDialog.OnDatePickerClickListener;
import com.telsarel.babyting.ui.view.DistrictPickerDialog;
import com.telsarel.babyting.ui.view.KPTextView;
import com.telsarel.babyting.ui.view.ResetNameDialog;
import com.telsarel.babyting.ui.view.ResetNameDialog.ResetNameDialogListener;
import com.telsarel.babyting.ui.view.shadeview.KPShadeButton;
import com.telsarel.babyting.utils.ClickCtlUtil;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.TimeUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

public class BabyCenterFragment extends KPAbstractFragment implements
        View.OnClickListener, UmengReport.UmengPage {
    /**
     * Returned by getPageName, which this fragment provides as a UmengReport.UmengPage.
     */
    private final String PAGE_NAME = "宝贝信息";
    private KPTextView mBabyPhoto;
    private TextView mBabyName;
    private TextView mBabyUserId;
    private TextView mBabyBirthday;
    private TextView mBabyDistrict;
    private TextView mBabyPhone;
    private TextView mBabyEmail;
    private RadioButton mMaleRadioButton;
    private RadioButton mFemalRadioButton;
    private KPShadeButton mBtnLogout;
    private View mBtnMoney;
    private View mTextMoney;
    private View mBtnBuys;

    /**
     * Created on the first changePic call and reused for every later photo change, so its onCreate
     * layout setup runs once.
     */
    private TakePicDialog mTakePicDialog = null;
    /**
     * Built in onCreate. onActivityResult and the photo dialog buttons both use it, so it must
     * exist before either can run.
     */
    private PictureUtilControllerImpl mPicUtilController = null;
    private BabyTingLoginManager mBabyTingLoginManager = BabyTingLoginManager
            .getInstance();

    /**
     * Resolved once, when the class is initialised, under the default storage device's head icon
     * directory. It is the first path handed to PictureUtilController.
     */
    public final static String PictureTemp = FileUtils
            .getDefaultStorageDevice().getUserHeadIconDir()
            + File.separator + "baby_photo";

    /**
     * Sibling of PictureTemp in the same directory, handed to PictureUtilController as its second
     * path.
     */
    public final static String PictureTempCrop = FileUtils
            .getDefaultStorageDevice().getUserHeadIconDir()
            + File.separator + "baby_photo_crop";

    /**
     * Adapts PictureUtilController to this fragment: it supplies the hosting activity as context
     * and turns a finished pick or crop into a head icon upload.
     */
    private class PictureUtilControllerImpl extends PictureUtilController {

        public PictureUtilControllerImpl() {
            super(PictureTemp, PictureTempCrop);
        }

        @Override
        public Context getContext() {
            return BabyCenterFragment.this.getActivity();
        }

        @Override
        public void onBeginHandle() {
        }

        /**
         * The result string is either an error, prefixed with "err:", or the path of the prepared
         * image file. A null result is ignored.
         */
        @Override
        public void onResult(String result) {
            if (result != null) {
                // The error text after the prefix is shown as a toast. For example, "err:no file"
                // becomes "no file".
                if (result.contains("err:")) {
                    showToast(result
                            .substring("err:".length(), result.length()));
                } else {
                    // The file at the returned path is uploaded as the new head icon. The three
                    // listener callbacks below report the outcome.
                    File imageFile = new File(result);
                    mBabyTingLoginManager.saveUserHeadIconAsync(imageFile,
                            new OnSaveUserInfoListener() {

                                @Override
                                public void onSaveSuccess() {
                                    // The callback may arrive after the fragment has been
                                    // detached. The view update only runs while an activity is
                                    // still attached, and it is posted to the UI thread.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(
                                                new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        // The URL is read back from the manager's user info
                                                        // after the save reports success, so the photo shown
                                                        // is whatever the manager now holds, not the local
                                                        // file.
                                                        ImageLoader
                                                                .getInstance()
                                                                .displayImage(
                                                                        mBabyTingLoginManager
                                                                                .getUserInfo().headIconUrl,
                                                                        mBabyPhoto,
                                                                        new ImageDisplayListener() {
                                                                            @Override
                                                                            public void onImageDisplay(
                                                                                    View view,
                                                                                    Bitmap bitmap) {
                                                                                // The downloaded bitmap becomes the right-hand
                                                                                // compound drawable, fades in through
                                                                                // BitmapAlphaAnimation, and then the loading dialog
                                                                                // is closed. The success toast is shown even if the
                                                                                // activity is gone.
                                                                                if (getActivity() != null) {
                                                                                    ((KPTextView) view)
                                                                                            .setCompoundDrawableRight(new BitmapDrawable(
                                                                                                    getResources(),
                                                                                                    bitmap));
                                                                                    view.clearAnimation();
                                                                                    view.startAnimation(new BitmapAlphaAnimation());
                                                                                    dismissLoadingDialog();
                                                                                }

                                                                                ToastUtil
                                                                                        .showToast("保存成功");
                                                                            }

                                                                            @Override
                                                                            public void onImageLoadFailed(
                                                                                    View view) {
                                                                                // Only the display failed here; the upload itself
                                                                                // succeeded, so the placeholder photo_bg is shown
                                                                                // and success is still reported.
                                                                                if (getActivity() != null) {
                                                                                    ((KPTextView) view)
                                                                                            .setCompoundDrawableRight(getResources()
                                                                                                    .getDrawable(
                                                                                                            R.drawable.photo_bg));
                                                                                    ToastUtil
                                                                                            .showToast("保存成功");
                                                                                    dismissLoadingDialog();
                                                                                }

                                                                            }

                                                                            @Override
                                                                            public void onImageStartDownload(
                                                                                    View view) {
                                                                                // Shows the placeholder while the new image
                                                                                // downloads, so the old photo is not left on screen.
                                                                                if (getActivity() != null) {
                                                                                    ((KPTextView) view)
                                                                                            .setCompoundDrawableRight(getResources()
                                                                                                    .getDrawable(
                                                                                                            R.drawable.photo_bg));
                                                                                }

                                                                            }
                                                                        });

                                                    }
                                                });
                                    }

                                }

                                @Override
                                public void onSaveFailed(String message) {
                                    // The toast does not depend on an attached activity. Closing
                                    // the loading dialog does, and is posted to the UI thread.
                                    ToastUtil.showToast("保存失败");
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(
                                                new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        dismissLoadingDialog();
                                                    }
                                                });
                                    }

                                }

                                @Override
                                public void onLoginFailed() {
                                    // On an expired login the loading dialog is closed first, then
                                    // the manager's invalid-login dialog is shown with no
                                    // follow-up runnable.
                                    ToastUtil.showToast("登录已过期，请重新登录");
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(
                                                new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        dismissLoadingDialog();
                                                        mBabyTingLoginManager
                                                                .showInvalidDialogAndExcute(
                                                                        getActivity(),
                                                                        null);
                                                    }
                                                });
                                    }

                                }
                            });

                    // Shown after the async upload has been started. Each of the three callbacks
                    // above closes it.
                    showLoadingDialog();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already set when the base class's
        // onCreate runs.
        mBottomBarState = BabyTingActivity.BottomBarState.NONE;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_baby_center);
        setTitle("宝贝信息");

        mPicUtilController = new PictureUtilControllerImpl();
        mBabyPhoto = (KPTextView) findViewById(R.id.user_head_pic);
        mBabyName = (TextView) findViewById(R.id.baby_name);
        mBabyBirthday = (TextView) findViewById(R.id.baby_birthday);
        mBabyDistrict = (TextView) findViewById(R.id.baby_district);
        mBabyUserId = (TextView) findViewById(R.id.baby_userid);
        
        mBabyPhone = (TextView) findViewById(R.id.phone);
        mBabyEmail = (TextView) findViewById(R.id.email);
        mBtnLogout = (KPShadeButton) findViewById(R.id.c_LogoutBtn);
        mBtnLogout.setOnClickListener(this);
        mBtnMoney = findViewById(R.id.my_money);
        mBtnMoney.setOnClickListener(this);
        mTextMoney = findViewById(R.id.my_money_text);
        mBtnBuys = findViewById(R.id.my_buys);
        mBtnBuys.setOnClickListener(this);
        findViewById(R.id.my_order).setOnClickListener(this);
        mMaleRadioButton = (RadioButton) findViewById(R.id.radio_male);
        mFemalRadioButton = (RadioButton) findViewById(R.id.radio_female);

        mMaleRadioButton.setOnClickListener(this);
        mFemalRadioButton.setOnClickListener(this);

        mBabyPhoto.setOnClickListener(this);
        mBabyName.setOnClickListener(this);
        mBabyBirthday.setOnClickListener(this);
        mBabyDistrict.setOnClickListener(this);
        mBabyPhone.setOnClickListener(this);
        mBabyEmail.setOnClickListener(this);
        // A logged-in user sees the stored profile, and the wallet and purchase entries are made
        // visible.
        if (mBabyTingLoginManager.isLogin()) {

            setBabyInfo(mBabyTingLoginManager.getUserInfo());
            mBtnMoney.setVisibility(View.VISIBLE);
            mTextMoney.setVisibility(View.VISIBLE);
            mBtnBuys.setVisibility(View.VISIBLE);

        } else {
            // With no login, bFinish is set before finish() so that any click or callback arriving
            // later is ignored. The return skips nothing further but keeps this path explicit.
            bFinish = true;
            finish();
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // request codes used by PictureUtilController
        case 10000:
        case 10001:
        case 10002:
        case 10003: {
            mPicUtilController.handleOnResult(getActivity(), requestCode,
                    resultCode, data);
            break;
        }
        // Request codes other than the picture controller's go to the base fragment unchanged.
        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
        
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    /**
     * Becomes true when onCreate finds no login or when logout is confirmed, and never goes back
     * to false. onClick, saveUserInfo, setBabyInfo and showSavingDialog all return early once it
     * is set.
     */
    private boolean bFinish = false;

    @Override
    public void onClick(final View v) {
        if (bFinish) {
            return;
        }

        // While clicks are throttled, only restore the radio buttons to the saved gender
        if (!ClickCtlUtil.getInstance().canClick()) {
            // A RadioButton has already changed its checked state by the time onClick runs, so a
            // throttled tap would leave the wrong button shown. Example: saved gender 1, the user
            // taps female, and the code unchecks female and rechecks male. With gender 0, the tap
            // is left as is.
            switch (v.getId()) {
            case R.id.radio_male: {
                KPUserInfo userInfo = mBabyTingLoginManager.getUserInfo();
                if (userInfo != null) {
                    if (userInfo.gender == 1) {
                        mFemalRadioButton.setChecked(false);
                        mMaleRadioButton.setChecked(true);
                    } else if (userInfo.gender == 2) {
                        mFemalRadioButton.setChecked(true);
                        mMaleRadioButton.setChecked(false);
                    }
                }
                break;
            }
            case R.id.radio_female: {
                KPUserInfo userInfo = mBabyTingLoginManager.getUserInfo();
                if (userInfo != null) {
                    if (userInfo.gender == 1) {
                        mFemalRadioButton.setChecked(false);
                        mMaleRadioButton.setChecked(true);
                    } else if (userInfo.gender == 2) {
                        mFemalRadioButton.setChecked(true);
                        mMaleRadioButton.setChecked(false);
                    }
                }
                break;
            }
            }
            return;
        }

        // Each editor below reads the manager's user info and shows an expired-login toast when it
        // is null, instead of opening a dialog.
        switch (v.getId()) {
        case R.id.c_LogoutBtn: {

            final Activity activity = getActivity();
            if (activity != null) {

                // The logout is only carried out from the confirmation dialog's positive button.
                BTAlertDialog dialog = new BTAlertDialog(activity);
                dialog.setTitle("您确定要注销当前账号吗？");
                dialog.setPositiveButton("确定", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // bFinish is set before logout and finish(), so no click or pending save
                        // callback can act on the screen while it closes. Locally cached albums
                        // are cleared with the account.
                        bFinish = true;
                        mBabyTingLoginManager.logout(activity);
                        MyAlbumController.removeAllMyAlbum();
                        finish();
                    }
                });

                dialog.setNegativeButton("取消", null);
                dialog.show();
            }
            break;
        }
        case R.id.user_head_pic: {
            // Build.MODEL is compared exactly, including case. On that one model the photo dialog
            // is never opened.
            if (!Build.MODEL.equals("H8S")) {
                changePic();
            }
            break;
        }
        case R.id.baby_name: {
            // The listener keeps the info captured when the dialog opened and copies that, not
            // whatever the manager holds when the name is confirmed. Input is capped at
            // NameMaxLen, which is 20 characters.
            final KPUserInfo userinfo = mBabyTingLoginManager.getUserInfo();
            if (userinfo != null) {
                new ResetNameDialog(getActivity(), new ResetNameDialogListener() {
                    @Override
                    public void onSetName(String babyName, Object obj,
                            ResetNameDialog dialog) {
                        // Only userName differs in the copy. saveUserInfo sends every field, so
                        // the others are resent unchanged.
                        KPUserInfo newInfo = userinfo.copy();
                        newInfo.userName = babyName;
                        saveUserInfo(newInfo);
                    }
                }, userinfo.userName, null).setInfo("设定昵称")
                        .setHint("请输入昵称").setMaxInputLen(NameMaxLen).show();
            } else {
                ToastUtil.showToast("登录信息已过期，请重新登录");
            }
            break;
        }
        case R.id.baby_birthday: {
            final KPUserInfo userinfo = mBabyTingLoginManager.getUserInfo();
            if (userinfo != null) {

                DatePickerDialog datePicker = new DatePickerDialog(
                        getActivity(), R.style.dialog);
                datePicker
                        .setOnDatePicketClickListener(new OnDatePickerClickListener() {
                            @Override
                            public void onClickOk(int newyear, int newmonth, int newday) {
                                KPUserInfo newInfo = userinfo.copy();
                                // Birthdays are stored as whole seconds in an int: milliseconds
                                // divided by 1000, then cast. Example: 1,500,000,000,000 ms
                                // becomes 1,500,000,000 s.
                                newInfo.birthday = (int) (TimeUtil
                                        .getMilSecWithYearMonthDay(newyear,
                                                newmonth, newday) / 1000);
                                saveUserInfo(newInfo);
                                // The analytics event carries the age computed from the new
                                // birthday.
                                UmengReport.onEvent("44074", String.valueOf(newInfo.getAge()));
                            }
                        });
                datePicker.show();
                // init runs after show(), by which point the dialog's onCreate has run. A saved
                // birthday above 0 preselects that date; otherwise today's date is used.
                if (userinfo.birthday > 0) {
                    datePicker.init(TimeUtil
                            .getYearMonthDayWithSecSplitBy_(userinfo.birthday));
                } else {
                    datePicker.init(TimeUtil.getSystemDay());
                }
            } else {
                ToastUtil.showToast("登录信息已过期，请重新登录");
            }
            break;
        }
        case R.id.radio_male: {
            KPUserInfo userInfo = mBabyTingLoginManager.getUserInfo();
            if (userInfo != null) {
                // Tapping the gender that is already saved sends nothing. Example: gender 1 and a
                // tap on male does nothing, while a tap on female saves gender 2.
                if (userInfo.gender != 1) {
                    KPUserInfo newUserInfo = userInfo.copy();
                    newUserInfo.gender = 1;
                    saveUserInfo(newUserInfo);
                    UmengReport.onEvent("44075", "boy");
                }
            } else {
                ToastUtil.showToast("登录信息已过期，请重新登录");
            }
            break;
        }
        case R.id.radio_female: {
            KPUserInfo userInfo = mBabyTingLoginManager.getUserInfo();
            if (userInfo != null) {
                if (userInfo.gender != 2) {
                    KPUserInfo newUserInfo = userInfo.copy();
                    newUserInfo.gender = 2;
                    saveUserInfo(newUserInfo);
                    UmengReport.onEvent("44075", "girl");
                }
            } else {
                ToastUtil.showToast("登录信息已过期，请重新登录");
            }
            break;
        }
        case R.id.baby_district: {
            final KPUserInfo userinfo = mBabyTingLoginManager.getUserInfo();
            if (userinfo != null) {
                DistrictPickerDialog districtPicker = new DistrictPickerDialog(
                        getActivity(), R.style.dialog);
                districtPicker
                        .setOnDistrictPickerClickListener(new DistrictPickerDialog.OnDistrictPickerClickListener() {
                            @Override
                            public void onClickOk(String realProvince, int province) {
                                KPUserInfo newInfo = userinfo.copy();
                                // Only the numeric province code from the picker is stored as the
                                // district.
                                newInfo.district = province;
                                saveUserInfo(newInfo);
                                UmengReport.onEvent("44076", String.valueOf(province));
                            }
                        });
                // Unlike the date picker, this one is initialised before show(), and only when a
                // district above 0 is saved. Otherwise the picker keeps its own default.
                if (userinfo.district > 0) {
                    districtPicker.init(String.valueOf(userinfo.district));
                }
                districtPicker.show();
            } else {
                ToastUtil.showToast("登录信息已过期，请重新登录");
            }
            break;
        }

        case R.id.phone: {
            final KPUserInfo userinfo = mBabyTingLoginManager.getUserInfo();
            if (userinfo != null) {
                // The name dialog is reused for the phone number with the "phone" tag. It starts
                // from the current strTel and allows NameMaxLen (20) characters.
                new ResetNameDialog(getActivity(), new ResetNameDialogListener() {
                            @Override
                            public void onSetName(String userTel,
                                    Object obj, ResetNameDialog dialog) {
                                KPUserInfo newInfo = userinfo.copy();
                                newInfo.strTel = userTel;
                                saveUserInfo(newInfo);
                            }
                        }, userinfo.strTel, "phone").setInfo("设定联系电话")
                        .setHint("请输入联系电话").setMaxInputLen(NameMaxLen).show();
            } else {
                ToastUtil.showToast("登录信息已过期，请重新登录");
            }
        }
            break;
        case R.id.email: {
            final KPUserInfo userinfo = mBabyTingLoginManager.getUserInfo();
            if (userinfo != null) {
                // Same dialog again with the "email" tag and a 60-character limit. setBabyInfo
                // later shortens long addresses for display.
                new ResetNameDialog(getActivity(), new ResetNameDialogListener() {
                    @Override
                    public void onSetName(String userTel,
                            Object obj, ResetNameDialog dialog) {
                        KPUserInfo newInfo = userinfo.copy();
                        newInfo.strEmail = userTel;
                        saveUserInfo(newInfo);
                    }
                }, userinfo.strEmail, "email").setInfo("设定电子邮箱")
                        .setHint("请输入电子邮箱").setMaxInputLen(60).show();
            } else {
                ToastUtil.showToast("登录信息已过期，请重新登录");
            }
            break;
        }
        case R.id.my_money: {
            final Activity activity = getActivity();
            if (activity != null) {
                UmengReport.onEvent("47010");
                // The wallet fragment is only opened from the runnable given to the manager's
                // access-token check, not directly.
                BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(activity, new Runnable() {

                    @Override
                    public void run() {
                        startFragment(MyWalletFragment.newInstance(false, false));
                    }
                });
            }
            break;
        }

        case R.id.my_buys: {
            final Activity activity = getActivity();
            if (activity != null) {
                UmengReport.onEvent("47012");
                BabyTingLoginManager.getInstance()
                        .checkLoginAccessTokenStateExcuteRunnable(activity,
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        MyCargosFragment iFragment = new MyCargosFragment();
                                        startFragment(iFragment);
                                    }
                                });

            }
            break;
        }
        case R.id.my_order: {
            final Activity activity = getActivity();
            if (activity != null) {
                // The order page opens in WebviewActivity, which receives the target address and
                // page title as the "url" and "title" extras.
                Intent intent = new Intent(activity, WebviewActivity.class);
                intent.putExtra("url", "http://webproxy.example/proxy.php?type=155");
                intent.putExtra("title", "订单查询");
                startActivity(intent);
            }

            break;
        }
        }
    }

    /**
     * Sends every profile field of newUserInfo through one async save. The progress dialog opened
     * here is closed by each of the three callbacks.
     */
    private void saveUserInfo(final KPUserInfo newUserInfo) {
        if (bFinish) {
            return;
        }
        // Shown before the request starts. It is not cancelable, so the user cannot make another
        // edit until a callback closes it.
        showSavingDialog();
        mBabyTingLoginManager.saveUserInfoAsync(newUserInfo.userId,
                newUserInfo.userName, newUserInfo.gender, newUserInfo.birthday,
                newUserInfo.district, newUserInfo.strTel, newUserInfo.strEmail, 
                newUserInfo.userRealName, newUserInfo.userAddress,
                new OnSaveUserInfoListener() {

                    @Override
                    public void onSaveSuccess() {
                        dismissSavingDialog();
                        ToastUtil.showToast("保存成功");
                        // The screen is redrawn from the local copy that was sent, not from the
                        // manager's user info.
                        setBabyInfo(newUserInfo);
                    }

                    @Override
                    public void onSaveFailed(String message) {
                        dismissSavingDialog();
                        ToastUtil.showToast("保存失败");
                    }

                    @Override
                    public void onLoginFailed() {
                        dismissSavingDialog();
                        ToastUtil.showToast("登录已过期，请重新登录");
                        // After the invalid-login dialog, the runnable redraws from the manager's
                        // current info and makes the wallet and purchase entries visible again.
                        mBabyTingLoginManager.showInvalidDialogAndExcute(
                                getActivity(), new Runnable() {

                                    @Override
                                    public void run() {
                                        setBabyInfo(mBabyTingLoginManager
                                                .getUserInfo());
                                        mBtnMoney.setVisibility(View.VISIBLE);
                                        mTextMoney.setVisibility(View.VISIBLE);
                                        mBtnBuys.setVisibility(View.VISIBLE);
                                    }
                                });

                    }

                });
    }

    /**
     * Fills every profile view from userInfo, using placeholder text for unset values, then loads
     * the head photo. It does nothing when detached or given null.
     */
    private void setBabyInfo(final KPUserInfo userInfo) {
        if (bFinish) {
            return;
        }
        if (getActivity() != null && userInfo != null) {
            // A null or empty name shows a fixed placeholder text.
            mBabyName.setText(TextUtils.isEmpty(userInfo.userName) ? "未设置"
                    : userInfo.userName);
             // 1 checks male and 2 checks female. Any other value unchecks both, so an unset
             // gender shows no selection.
             if (userInfo.gender == 1) {
                 mMaleRadioButton.setChecked(true);
                 mFemalRadioButton.setChecked(false);
             } else if(userInfo.gender == 2){
                 
                 mMaleRadioButton.setChecked(false);
                 mFemalRadioButton.setChecked(true);
             } else {
                 mMaleRadioButton.setChecked(false);
                 mFemalRadioButton.setChecked(false);
             }
            // The district code is turned into display text by UserInfo.getRealDistrict. A null or
            // empty result shows the babyinfo_noset string.
            String dis = UserInfo.getRealDistrict(getActivity(),
                    userInfo.district);
            if (dis != null && !dis.equals("")) {
                mBabyDistrict.setText(dis);
            } else {
                mBabyDistrict.setText(R.string.babyinfo_noset);
            }
            
            // The string id wins unless it is empty or "0". Example: userIdStr "0" with userId
            // 12345 displays "12345".
            if(userInfo.userIdStr.equals("") || userInfo.userIdStr.equals("0")) {
                mBabyUserId.setText(""+userInfo.userId);
            } else {
                mBabyUserId.setText(userInfo.userIdStr);
            }

            // A birthday of 0 or less counts as unset. Otherwise the stored seconds are formatted
            // as a date.
            if (userInfo.birthday > 0) {
                mBabyBirthday.setText(TimeUtil
                        .getYearMonthDayWithSec(userInfo.birthday));
            } else {
                mBabyBirthday.setText("未设置");
            }

            if (userInfo.strTel == null || userInfo.strTel.equals("")) {
                mBabyPhone.setText("未填写");
            } else {
                mBabyPhone.setText(userInfo.strTel);
            }

            if (userInfo.strEmail == null || userInfo.strEmail.equals("")) {
                mBabyEmail.setText("未填写");
            } else {
                // Addresses longer than 30 characters are cut to 25 plus "...". Example: a
                // 40-character address displays as 28 characters.
                if (userInfo.strEmail.length() > 30) {
                    String str = userInfo.strEmail.substring(0, 25) + "...";
                    mBabyEmail.setText(str);
                } else {
                    mBabyEmail.setText(userInfo.strEmail);
                }
            }

            // The image load is posted to the UI thread. The listener shows the photo_bg
            // placeholder while downloading or on failure, and fades in the bitmap on success.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.getInstance().displayImage(
                            userInfo.headIconUrl,
                            mBabyPhoto, new ImageDisplayListener() {
                                @Override
                                public void onImageLoadFailed(View view) {
                                    ((KPTextView) view).setCompoundDrawableRight(getResources()
                                            .getDrawable(R.drawable.photo_bg));
                                }

                                @Override
                                public void onImageDisplay(View view,
                                        Bitmap bitmap) {
                                    ((KPTextView) view).setCompoundDrawableRight(new BitmapDrawable(
                                            getResources(), bitmap));
                                    view.clearAnimation();
                                    view.startAnimation(new BitmapAlphaAnimation());
                                }

                                @Override
                                public void onImageStartDownload(View view) {
                                    ((KPTextView) view).setCompoundDrawableRight(getResources()
                                            .getDrawable(R.drawable.photo_bg));
                                }

                            });
                }
            });
        }
    }

    /**
     * Opens the photo source dialog, but only when the default storage device is available, since
     * both working image paths live there.
     */
    private void changePic() {
        if (!FileUtils.isDefaultDeviceAvailable()) {
            showToast(R.string.nosdcard_use_picture);
            return;
        }

        if (mTakePicDialog == null) {
            mTakePicDialog = new TakePicDialog(getActivity(), R.style.dialog);
            mTakePicDialog.setCanceledOnTouchOutside(true);
        }
        mTakePicDialog.show();
    }

    /**
     * Bottom sheet offering camera, album or cancel. Each choice checks its runtime permissions
     * before handing off to mPicUtilController.
     */
    class TakePicDialog extends Dialog {
        public TakePicDialog(Context context, int theme) {
            super(context, theme);
        }

        /**
         * A Dialog's onCreate runs on its first show, so this layout and window setup happen once
         * per instance.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Window window = getWindow();
            
            if (window != null) {
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                window.setWindowAnimations(R.style.dialogBootom2UpAnimation);
            }
            setCanceledOnTouchOutside(true);

            setContentView(R.layout.dialog_select_picture);
            TextView c_Cancel = (TextView) findViewById(R.id.c_Cancel);
            c_Cancel.setOnClickListener(new android.view.View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            TextView c_TakePic = (TextView) findViewById(R.id.c_TakePic);
            c_TakePic
                    .setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With the camera permission granted, the camera is launched and the
                            // sheet closes. Otherwise the permission is requested with request
                            // code 0 and the sheet stays open, so the user must tap again after
                            // granting.
                            if(BabyCenterFragment.this.requireSomePermission()) {                                
                                mPicUtilController
                                .takePictureFromCarmera(getActivity());
                                dismiss();
                            } else {

                                String[] perms={Manifest.permission.CAMERA};
                                EasyPermissions.requestPermissions(getActivity(), "请打开拍照权限\n 点击确定打开拍照权限，秀宝贝精彩瞬间", 0, perms);                                
                            }
                        }
                    });
            TextView c_ScanPic = (TextView) findViewById(R.id.c_ScanPic);
            c_ScanPic
                    .setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The album needs both storage permissions, checked together, and
                            // works like the camera button: pick and close, or request and stay
                            // open.
                            if(BabyCenterFragment.this.requireSomePermissionPic()) {
                            mPicUtilController
                                    .takePictureFromAlbum(getActivity());
                            dismiss();
                            } else {
                                String[] perms={Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
                                EasyPermissions.requestPermissions(getActivity(), "请打开相册权限\n 点击确定打开相册权限，秀宝贝精彩瞬间", 0, perms);                                
                            }
                        }
                    });

            // The sheet spans the full screen width and wraps its content height. It is applied
            // after setContentView, and only when a window exists.
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ScreenUtil.getWidthPixels();
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        }

        /**
         * super.dismiss() is only called while the dialog still has a window.
         */
        @Override
        public void dismiss() {
            if (getWindow() != null) {
                super.dismiss();
            }
        }
    }

    /**
     * Created on the first save and reused by every later save.
     */
    private ProgressDialog mSavingDialog = null;

    /**
     * Lazily builds a progress dialog that neither the back key nor an outside touch can cancel,
     * then shows it. It is skipped once bFinish is set.
     */
    private void showSavingDialog() {
        if (bFinish) {
            return;
        }

        if (mSavingDialog == null) {
            mSavingDialog = new ProgressDialog(getActivity());
            mSavingDialog.setCancelable(false);
            mSavingDialog.setCanceledOnTouchOutside(false);
            mSavingDialog.setMessage("保存中...");
        }

        mSavingDialog.show();
    }

    /**
     * Closes the dialog only when it exists, is showing and still has a window, so it is harmless
     * to call more than once.
     */
    private void dismissSavingDialog() {
        if (mSavingDialog != null && mSavingDialog.isShowing()
                && mSavingDialog.getWindow() != null) {
            mSavingDialog.dismiss();
        }
    }
    /**
     * True only when the camera permission is already granted. It gates the camera option in
     * TakePicDialog.
     */
    private boolean requireSomePermission() {
        String[] perms={Manifest.permission.CAMERA};
       return  EasyPermissions.hasPermissions(getActivity(), perms);
   
    }
    /**
     * True only when both external storage permissions are granted. It gates the album option.
     */
    private boolean requireSomePermissionPic() {
        String[] perms={Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
       return  EasyPermissions.hasPermissions(getActivity(), perms);
   
    }
    /**
     * Input limit for the nickname and phone dialogs. The email dialog uses 60 instead.
     */
    public final static int NameMaxLen = 20;
}
