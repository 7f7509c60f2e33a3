/*
 * Shows the logged-in user's stored real name, phone and address before they join a competition.
 * Choosing change closes this dialog and opens CompetitionUserDataDialog with the same
 * JoinGameListener, which then reports the result. Choosing ok, or cancelling with the back key,
 * calls onSuccess directly, so the caller continues with the stored details.
 */
package com.telsarel.babyting.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;

public class CompetitionHasUserDataDialog extends Dialog implements View.OnClickListener {
    private TextView mNameView;
    private TextView mPhoneView;
    private TextView mAddressView;
    private TextView mChangeView;
    private TextView mOkView;

    private Activity mActivity;
    private CompetitionUserDataDialog.JoinGameListener mJoinGameListener;

    public CompetitionHasUserDataDialog(@NonNull Activity activity, CompetitionUserDataDialog.JoinGameListener joinGameListener) {
        super(activity, R.style.dialog);
        mActivity = activity;
        mJoinGameListener = joinGameListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_competition_has_user_data);

        mNameView = (TextView) findViewById(R.id.name);
        mPhoneView = (TextView) findViewById(R.id.phone);
        mAddressView = (TextView) findViewById(R.id.address);

        mChangeView = (TextView) findViewById(R.id.change);
        mOkView = (TextView) findViewById(R.id.ok);

        mChangeView.setOnClickListener(this);
        mOkView.setOnClickListener(this);

        // The values are read once, here; later changes to the user info do not refresh this
        // dialog.
        BabyTingLoginManager.KPUserInfo userInfo = BabyTingLoginManager.getInstance().getUserInfo();
        mNameView.setText(userInfo.userRealName);
        mPhoneView.setText(userInfo.strTel);
        mAddressView.setText(userInfo.userAddress);

        // A cancel still counts as success, so the join flow goes on with the details already
        // stored.
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mJoinGameListener.onSuccess();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.change:
                // dismiss() does not fire the cancel listener, so onSuccess is not sent from this
                // path; the edit dialog sends it when it finishes.
                dismiss();
                CompetitionUserDataDialog dialog = new CompetitionUserDataDialog(mActivity,mJoinGameListener);
                dialog.show();
                break;
            case R.id.ok:
                dismiss();
                mJoinGameListener.onSuccess();
                break;
        }
    }
}
