/*
 * Editable form for the competition mailing details: real name, phone, SMS verification code and
 * address, prefilled from BabyTingLoginManager's user info. Tapping OK runs verifyCode when the
 * phone is empty or differs from the stored one. verifyCode checks the fields, confirms the SMS
 * code with the server, then calls saveUserData; an unchanged phone goes straight to saveUserData.
 * saveUserData writes the details through saveUserInfoAsync and, on success, calls
 * JoinGameListener.onSuccess and closes the dialog. While either request runs, the OK button is
 * greyed and has no listener; the failure callbacks restore it.
 */
package com.telsarel.babyting.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.sms.RequestSendCode;
import com.telsarel.babyting.net.http.jce.sms.RequestVerifyCode;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.utils.ToastUtil;

public class CompetitionUserDataDialog extends Dialog implements View.OnClickListener ,View.OnFocusChangeListener {

    private Activity mActivity;
    private LinearLayout mNameLayout;
    private LinearLayout mPhoneLayout;
    private LinearLayout mVerifyLayout;
    /**
     * mVerifyLayout2 is the verification row that is hidden while the phone matches the stored
     * number; mVerifyLayout is the frame around the code field that gets highlighted.
     */
    private LinearLayout mVerifyLayout2;
    private LinearLayout mAddressLayout;
    private View mNameClear;
    private View mPhoneClear;
    private View mAddressClear;
    /**
     * These error markers are shown by the validation in verifyCode and saveUserData, and hidden
     * again by restoreView on any focus change.
     */
    private View mNameToast;
    private View mPhoneToast;
    private View mVerifyToast;
    private View mAddressToast;
    private EditText mNameEdit;
    private EditText mPhoneEdit;
    private EditText mVerifyEdit;
    private EditText mAddressEdit;
    private TextView mGetVerifyCode;
    private TextView mBtnOk;
    private TextView mBtnCancel;
    /**
     * Runs the send-code lockout that sendCode starts after a successful send; onStop cancels it.
     */
    private CountDownTimer mCountDownTimer;
    private JoinGameListener mJoinGameListener;

    public CompetitionUserDataDialog(@NonNull Activity activity, @NonNull JoinGameListener joinGameListener) {
        super(activity, R.style.dialog);
        mActivity = activity;
        mJoinGameListener = joinGameListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_competition_user_data);

        mNameLayout = (LinearLayout) findViewById(R.id.name_layout);
        mPhoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
        mVerifyLayout = (LinearLayout) findViewById(R.id.verify_layout);
        mVerifyLayout2 = (LinearLayout) findViewById(R.id.verify_layout2);
        mAddressLayout = (LinearLayout) findViewById(R.id.address_layout);
        mNameClear = findViewById(R.id.name_clear);
        mPhoneClear = findViewById(R.id.phone_clear);
        mAddressClear = findViewById(R.id.address_clear);
        mNameToast = findViewById(R.id.name_toast);
        mPhoneToast = findViewById(R.id.phone_toast);
        mVerifyToast = findViewById(R.id.verify_toast);
        mAddressToast = findViewById(R.id.address_toast);
        mNameEdit = (EditText) findViewById(R.id.name_edit);
        mPhoneEdit = (EditText) findViewById(R.id.phone_edit);
        mVerifyEdit = (EditText) findViewById(R.id.verify_edit);
        mAddressEdit = (EditText) findViewById(R.id.address_edit);
        mGetVerifyCode = (TextView) findViewById(R.id.get_verify_code);
        mBtnOk = (TextView) findViewById(R.id.btn_ok);
        mBtnCancel = (TextView) findViewById(R.id.btn_cancel);

        // Only the content type changes, so the soft keyboard offers digits for the phone and code
        // fields.
        mPhoneEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        mVerifyEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        mGetVerifyCode.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mNameClear.setOnClickListener(this);
        mPhoneClear.setOnClickListener(this);
        mAddressClear.setOnClickListener(this);

        // A field is prefilled only when its stored value is non-empty; otherwise it stays as the
        // layout defines it.
        BabyTingLoginManager.KPUserInfo userInfo = BabyTingLoginManager.getInstance().getUserInfo();
        if (!TextUtils.isEmpty(userInfo.userRealName)) {
            mNameEdit.setText(userInfo.userRealName);
        }
        if (!TextUtils.isEmpty(userInfo.strTel)) {
            mPhoneEdit.setText(userInfo.strTel);
        }
        // 如果已经有地址，说明之前已经填过个人资料且在编辑状态
        if (!TextUtils.isEmpty(userInfo.userAddress)) {
            mAddressEdit.setText(userInfo.userAddress);
            // Relabels both buttons for editing existing details; what the buttons do on click
            // stays the same.
            mBtnCancel.setText("放弃修改");
            mBtnOk.setText("确认修改");
        }
        // A prefilled phone equals the stored number, so no code is needed and the verification
        // row starts hidden, matching the rule the watcher below applies after every edit.
        if (!TextUtils.isEmpty(mPhoneEdit.getText())) {
            mVerifyLayout2.setVisibility(View.GONE);
        }

        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with 13800138000 stored, typing one more digit shows the row and
                // deleting it hides the row again. An empty field always shows the row, even when
                // the stored number is empty too.
                if (s.toString().equals(userInfo.strTel) && !(s.toString().equals(""))) {
                    mVerifyLayout2.setVisibility(View.GONE);
                } else {
                    mVerifyLayout2.setVisibility(View.VISIBLE);
                }
            }
        });

        // 60000 ms in total with a tick every 1000 ms; onTick shows whole seconds left, e.g. 59500
        // ms shows 59 because of integer division.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetVerifyCode.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                mGetVerifyCode.setText("获取验证码");
                // Re-attaches the click listener that sendCode's success callback removed, which
                // ends the lockout.
                mGetVerifyCode.setOnClickListener(CompetitionUserDataDialog.this);
            }
        };

        mNameEdit.setOnFocusChangeListener(this);
        mPhoneEdit.setOnFocusChangeListener(this);
        mVerifyEdit.setOnFocusChangeListener(this);
        mAddressEdit.setOnFocusChangeListener(this);
        // A back-key cancel also reports onSuccess, so the caller goes on even without a save;
        // dismiss() elsewhere does not fire this, so each path sends onSuccess once.
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mJoinGameListener.onSuccess();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown when the dialog stops, so its ticks do not keep running after the
        // dialog closes.
        mCountDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // A code is needed only for a new number. If the field equals the stored phone,
                // e.g. both are 13800138000, the save runs without one. An empty field goes to
                // verifyCode, whose checks flag it.
                if (mPhoneEdit.getText().toString().equals("") ||
                        !mPhoneEdit.getText().toString().equals(BabyTingLoginManager.getInstance().getUserInfo().strTel)) {
                    verifyCode();
                } else {
                    saveUserData();
                }
                break;
            case R.id.get_verify_code:
                sendCode();
                break;
            // Cancel still reports success, so the caller proceeds with whatever details were
            // stored before.
            case R.id.btn_cancel:
                mJoinGameListener.onSuccess();
                dismiss();
                break;
            // Each clear button empties its own field; clearing the phone also shows the
            // verification row through the watcher.
            case R.id.name_clear:
                mNameEdit.setText("");
                break;
            case R.id.phone_clear:
                mPhoneEdit.setText("");
                break;
            case R.id.address_clear:
                mAddressEdit.setText("");
                break;
        }
    }

    private void sendCode() {
        // Matches an 11-digit number starting with 1: a 1, any digit, then nine more digits.
        String regex = "^(1[0-9])\\d{9}$";
        // Spaces are removed and the text trimmed before matching, so "138 0013 8000" passes the
        // check.
        if (!mPhoneEdit.getText().toString().replaceAll(" ", "").trim().matches(regex)) {
            ToastUtil.showToast("号码格式错误");
        } else {
            RequestSendCode sendCode = new RequestSendCode(mPhoneEdit.getText().toString());
            sendCode.setOnResponseListener(new ResponseHandler() {
                @Override
                public void onResponse(Object... response) {
                    // On success the code field takes focus, the countdown starts, and the button
                    // loses its listener until onFinish restores it.
                    ToastUtil.showToast("验证码已发送！");
                    mVerifyEdit.requestFocus();
                    mCountDownTimer.start();
                    mGetVerifyCode.setOnClickListener(null);
                }

                @Override
                public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                    // On error only the server message is shown; the button keeps its listener, so
                    // the user can tap it again.
                    ToastUtil.showToast(errorMessage);
                }
            });
            sendCode.excuteAsync(0, "http://api.example/");
        }
    }

    private void verifyCode() {
        // The checks run in field order and stop at the first empty field, which gets a red frame
        // and its error marker; the next focus change clears these through restoreView.
        if (mNameEdit.getText().toString().equals("")) {
            mNameLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_white_red_frame));
            mNameToast.setVisibility(View.VISIBLE);
        } else if (mPhoneEdit.getText().toString().equals("")) {
            mPhoneLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_white_red_frame));
            mPhoneToast.setVisibility(View.VISIBLE);
        } else if (mVerifyEdit.getText().toString().equals("")) {
            mVerifyLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_white_red_frame));
            mVerifyToast.setVisibility(View.VISIBLE);
        } else if (mAddressEdit.getText().toString().equals("")) {
            mAddressLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_white_red_frame));
            mAddressToast.setVisibility(View.VISIBLE);
        } else {
            // Greys the OK button and removes its listener, so a second tap cannot start another
            // request while this one runs.
            mBtnOk.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_text_gray));
            mBtnOk.setOnClickListener(null);
            RequestVerifyCode verifyCode = new RequestVerifyCode(mPhoneEdit.getText().toString(), mVerifyEdit.getText().toString()) ;
            verifyCode.setOnResponseListener(new ResponseHandler() {
                @Override
                public void onResponse(Object... response) {
                    // A confirmed code leads into saveUserData, which checks the fields again and
                    // sends the save.
                    saveUserData();
                }

                @Override
                public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                    ToastUtil.showToast(errorMessage);
                    // Restores the OK button's look and listener so the user can correct the code
                    // and try again.
                    mBtnOk.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_orange_2));
                    mBtnOk.setOnClickListener(CompetitionUserDataDialog.this);
                }
            });
            verifyCode.excuteAsync(0, "http://api.example/");
        }
    }

    private void saveUserData(){
        // The same checks as verifyCode except the code field, since this path is reached either
        // with an unchanged phone or after the code was confirmed.
        if (mNameEdit.getText().toString().equals("")) {
            mNameLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_white_red_frame));
            mNameToast.setVisibility(View.VISIBLE);
        } else if (mPhoneEdit.getText().toString().equals("")) {
            mPhoneLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_white_red_frame));
            mPhoneToast.setVisibility(View.VISIBLE);
        } else if (mAddressEdit.getText().toString().equals("")) {
            mAddressLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_white_red_frame));
            mAddressToast.setVisibility(View.VISIBLE);
        } else {
            mBtnOk.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_text_gray));
            mBtnOk.setOnClickListener(null);
            // Computed against the stored values before the assignments below overwrite them;
            // after those assignments the comparison would always match.
            boolean isChange = true;//收件信息是否有修改

            // The entered values are written into this user info object and then passed field by
            // field to saveUserInfoAsync; fields not on the form are sent as they were read.
            BabyTingLoginManager.KPUserInfo newUserInfo = BabyTingLoginManager.getInstance().getUserInfo();
            if (mNameEdit.getText().toString().equals(newUserInfo.userRealName) &&
                    mAddressEdit.getText().toString().equals(newUserInfo.userAddress)&&
                    mPhoneEdit.getText().toString().equals(newUserInfo.strTel)){
                isChange = false;
            }
            newUserInfo.userAddress = mAddressEdit.getText().toString();
            newUserInfo.userRealName = mNameEdit.getText().toString();
            newUserInfo.strTel = mPhoneEdit.getText().toString();
            final boolean changed = isChange;
            BabyTingLoginManager.getInstance().saveUserInfoAsync(newUserInfo.userId,
                    newUserInfo.userName, newUserInfo.gender, newUserInfo.birthday,
                    newUserInfo.district, newUserInfo.strTel, newUserInfo.strEmail,
                    newUserInfo.userRealName, newUserInfo.userAddress,
                    new BabyTingLoginManager.OnSaveUserInfoListener() {
                        @Override
                        public void onSaveSuccess() {
                            // The update toast appears only when the name, address or phone
                            // differed; pressing OK with all three unchanged continues without it.
                            if(changed) {
                                ToastUtil.showToast("收件信息更新成功");
                            }
                            mJoinGameListener.onSuccess();
                            dismiss();
                        }

                        @Override
                        public void onSaveFailed(String message) {
                            // Failure shows no message here; it only re-enables the OK button for
                            // another attempt.
                            mBtnOk.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_orange_2));
                            mBtnOk.setOnClickListener(CompetitionUserDataDialog.this);
                        }

                        @Override
                        public void onLoginFailed() {

                        }
                    });
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // restoreView first resets every frame to grey and hides all error markers, so afterwards
        // at most the field named by v is highlighted; any focus change therefore also clears
        // earlier validation errors.
        restoreView();
        switch (v.getId()) {
            case R.id.name_edit:
                // Gaining focus gives a green frame and shows the clear button; losing focus turns
                // the frame grey and hides the button. The code field has no clear button.
                if (hasFocus) {
                    mNameLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_white_green_frame));
                    mNameClear.setVisibility(View.VISIBLE);
                    mNameToast.setVisibility(View.GONE);
                } else {
                    mNameLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_white_gray_frame));
                    mNameClear.setVisibility(View.GONE);
                }
                break;
            case R.id.phone_edit:
                if (hasFocus) {
                    mPhoneLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_white_green_frame));
                    mPhoneClear.setVisibility(View.VISIBLE);
                    mPhoneToast.setVisibility(View.GONE);
                } else {
                    mPhoneLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_white_gray_frame));
                    mPhoneClear.setVisibility(View.GONE);
                }
                break;
            case R.id.verify_edit:
                if (hasFocus) {
                    mVerifyLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_white_green_frame));
                    mVerifyToast.setVisibility(View.GONE);
                } else {
                    mVerifyLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_white_gray_frame));
                }
                break;
            case R.id.address_edit:
                if (hasFocus) {
                    mAddressLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_white_green_frame));
                    mAddressClear.setVisibility(View.VISIBLE);
                    mAddressToast.setVisibility(View.GONE);
                } else {
                    mAddressLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_white_gray_frame));
                    mAddressClear.setVisibility(View.GONE);
                }
                break;

        }
    }

    private void restoreView() {
        mNameLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_white_gray_frame));
        mPhoneLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_white_gray_frame));
        mVerifyLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_white_gray_frame));
        mAddressLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_white_gray_frame));

        mNameToast.setVisibility(View.GONE);
        mPhoneToast.setVisibility(View.GONE);
        mVerifyToast.setVisibility(View.GONE);
        mAddressToast.setVisibility(View.GONE);
    }

    /**
     * onSuccess is called after a successful save, on the cancel button and on a back-key cancel,
     * so it signals that the dialog is finished rather than that data was saved.
     */
    public interface JoinGameListener{
        public void onSuccess();
    }
}
