/*
 * Redeems a present code from a dialog's exchange button. If the user is not logged in, the tap
 * starts a login, and only a successful login sends the request; a failed or cancelled login does
 * nothing. Only one request is live at a time, because each new request cancels and detaches the
 * previous one. A type 2 reply adds an album to the user's albums and opens that album's page. A
 * type 1 reply adds beans to the cached user info. An error shows the server message. Error
 * replies, type 1 and type 2 replies all dismiss the dialog.
 */
package com.telsarel.babyting.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.MyAlbum;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestUsePresentCode;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.controller.BabytingAction;
import com.telsarel.babyting.ui.controller.MyAlbumController;
import com.telsarel.babyting.utils.ToastUtil;

public class GetGiftDialog extends Dialog implements UmengReport.UmengPage {

	private Activity mActivity;
	private RequestUsePresentCode mUsePresentCodeRequest = null;
	private boolean mIsRequestUsePresentCode = false;
	private String mLastEnterCode = null;
	private String mCode;
	public GetGiftDialog(@NonNull Activity activity,String code) {
		super(activity, R.style.dialog);
		mActivity = activity;
		mCode = code;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_clipper_gift);
		findViewById(R.id.exchange).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (BabyTingLoginManager.getInstance().isLogin()) {
					// mCode is read at tap time, so a later setPresentCode() call changes what is
					// redeemed.
					requestUsePresentCode(mCode);
				} else {
					BabyTingLoginManager.getInstance().login(
							mActivity, new BabyTingLoginManager.OnLoginListener() {
								@Override
								public void onLoginSuccess(
										BabyTingLoginManager.KPUserInfo user) {
									requestUsePresentCode(mCode);
								}

								@Override
								public void onLoginFailed(String msg) {
								}

								@Override
								public void onLoginCancel() {
								}
							});
				}
			}
		});
	}
	public void setPresentCode(String code){
		mCode = code;
	}
	private void requestUsePresentCode(String code) {
		// Detaching the old listener stops a late reply from an earlier request from running these
		// callbacks.
		cancelUsePresentCodeRequest();
		mUsePresentCodeRequest = new RequestUsePresentCode(code, 0);
		mUsePresentCodeRequest.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespnoseData) {
				Log.d("GetGiftDialog", "errorMessage:" + errorMessage);
				ToastUtil.showToast(errorMessage);
				mIsRequestUsePresentCode = false;
				// Only these three codes clear the remembered code. Every error still resets the
				// in-progress flag and dismisses the dialog.
				if (errorCode == 13 || errorCode == 20 || errorCode == 19) {
					mLastEnterCode = null;
				}
				dismiss();

			}

			@Override
			public void onResponse(Object... response) {
				if(response != null){
					// response[0] is the reward type and response[1] a Long amount or album id.
					// Any other type leaves the dialog open.
					int type = (Integer)response[0];
					if (type == 2) {
						long albumId = (Long) response[1];
						MyAlbum myAlbum = new MyAlbum();
						myAlbum.albumId = albumId;
						MyAlbumController.addMyAlbum(myAlbum);
						ToastUtil.showToast("恭喜您激活成功，获得一个新专辑");
						mLastEnterCode = null;
						mIsRequestUsePresentCode = false;
						StringBuilder iBuilder = new StringBuilder();
					    iBuilder.append("babyting://category/albumstory?");
					    iBuilder.append("type=").append(0);
					    iBuilder.append("&id=").append(albumId);
					    iBuilder.append("&title=").append("");
					    iBuilder.append("&age=").append(99);
						BabytingAction.onAction(Uri.parse(iBuilder.toString()), mActivity,getPageName());
						dismiss();
					} else if(type == 1){
						long beanNum = (Long)response[1];
						ToastUtil.showToast("恭喜您获得"+beanNum+"宝贝豆");
						// Only the in-memory user info is updated here.
						BabyTingLoginManager.getInstance().getUserInfo().baobeidou += beanNum;
						dismiss();
					}
				}
			}
		});
		// The flag is set before the request runs asynchronously, and the error and album branches
		// clear it.
		mIsRequestUsePresentCode = true;
		mUsePresentCodeRequest.excuteAsync();
	}

	private void cancelUsePresentCodeRequest() {
		if (mUsePresentCodeRequest != null) {
			mUsePresentCodeRequest.setOnResponseListener(null);
			mUsePresentCodeRequest.cancelRequest();
			mUsePresentCodeRequest = null;
		}
	}
	@Override
	public String getPageName() {
		return "兑换礼物";
	}

}
