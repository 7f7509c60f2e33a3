/*
 * Starts Midas payment flows for the signed-in user and turns the SDK result into toasts,
 * OnPayListener calls and MTAReport statistics. Each pay overload first reads the auth info from
 * BabyTingLoginManager and stops with a toast if there is none. Otherwise it hands
 * checkLoginPayTokenStateExcuteRunnable a Runnable that picks the open key by login type and calls
 * MidasPay.pay. The first overload passes an empty string as the amount and reports success at
 * once. The amount overloads pass bLNum as a string and call onPaySuccess only after the
 * RequestGetMdsAdd request answers.
 */
package com.telsarel.babyting.share.tencent;

import android.app.Activity;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestGetMdsAdd;
import com.telsarel.babyting.net.http.jce.money.RequestPointTaskFinished;
import com.telsarel.babyting.report.MTAReport;
import com.telsarel.babyting.share.base.OnPayListener;
import com.telsarel.babyting.utils.CommonToast;
import com.telsarel.babyting.utils.ToastUtil;
import com.pf.sdk.MidasPay;
import com.pf.sdk.MidasPayListener;

public class MidasPayManager {

	public static final String OFFER_ID = "YOUR_MIDAS_OFFER_ID";
	public static final String PAY_HELP_WEB_URL = "http://static.example/help/payhelp.html";

	private static MidasPayManager instance;
	/**
	 * Icon resource passed to every MidasPay.pay call below.
	 */
	private final int ICON_RES_ID = R.drawable.baobeidou_icon;

	/**
	 * Lazily creates the shared instance on first call and returns the same object afterwards.
	 */
	public static MidasPayManager getInstance() {
		if (instance == null) {
			instance = new MidasPayManager();
		}
		return instance;
	}

	/**
	 * Payment with no preset amount; an empty string is passed where the amount overloads pass
	 * bLNum.
	 */
	public void pay(final Activity activity, final OnPayListener listener) {
		final BabyTingLoginManager.KPAuthInfo authInfo = BabyTingLoginManager
				.getInstance().getAuthInfo();
		// Without auth info no payment UI is started and the listener is never called.
		if (authInfo == null) {
			ToastUtil.showToast("登陆已过期。请重新登录");
			return;
		}
		// MidasPay.pay is only reached from inside this Runnable, so whether the payment UI opens
		// depends on checkLoginPayTokenStateExcuteRunnable running it.
		BabyTingLoginManager.getInstance()
				.checkLoginPayTokenStateExcuteRunnable(activity,
						new Runnable() {
							String openKey = null;

							@Override
							public void run() {
								// QQ sign-ins use the pay token as the open key and Weixin
								// sign-ins the access token; any other login type sends an empty
								// key.
								if (authInfo.loginType == BabyTingLoginManager.LoginType.QQ) {
									openKey = authInfo.payToken;
								} else if (authInfo.loginType == BabyTingLoginManager.LoginType.Weixin) {
									openKey = authInfo.accessToken;
								} else {
									openKey = "";
								}

								MidasPay.pay(
										activity,
										authInfo.openId,
										openKey,
										authInfo.sessionId,
										authInfo.sessionType,
										authInfo.pf,
										authInfo.pfKey,
										"",
										ICON_RES_ID,
										new MidasPayListener() {

											@Override
											public void MidasPayNeedLogin() {
												BabyTingLoginManager
														.getInstance().logout(
																activity);
											}

											@Override
											public void MidasPayCallBack(
													MidasPay.MidasResponse midasResponse) {
												// Only result codes 0, 2, -1 and 3 are handled; any
												// other code shows nothing and leaves the listener
												// uncalled.
												switch (midasResponse.resultCode) {
												case 0:// 支付成功
													ToastUtil.showToast("充值成功");
													if (listener != null) {
														listener.onPaySuccess();
													}
													// The point task goes by the login manager's current
													// login type when the callback runs, not by
													// authInfo.loginType captured earlier.
													if (BabyTingLoginManager
															.getInstance()
															.getLoginType() == BabyTingLoginManager.LoginType.QQ) {
														new RequestPointTaskFinished(
																0)
																.excuteAsync();
													}
													String payType = "";
													// Maps the SDK pay channel number to the label sent
													// to statistics; channels not listed get the default
													// label.
													switch (midasResponse.payChannel) {
													case 1:
														payType = "财付通";
														break;
													case 0:
														payType = "Q币Q点";
														break;
													case 8:
														payType = "微信支付";
														break;
													case 2:
														payType = "银行卡支付";
														break;
													case 4:
														payType = "QQ卡";
														break;
													case 3:
														payType = "银行卡快捷支付";
														break;
													default:
														payType = "其他";
														break;

													}
													// Integer division truncates, so a realSaveNum of
													// 250 is reported as 2.
													MTAReport
															.onGameRecharge(
																	midasResponse.realSaveNum / 100,
																	payType);
													break;
												case 2:
													// 支付取消
													if (listener != null) {
														listener.onPayCancel();
													}
													break;
												case -1:
													// 支付失败
													ToastUtil.showToast("充值失败");
													if (listener != null) {
														listener.onPayFailed(midasResponse.resultMsg);
													}
													break;

												// Code 3 reports failure with the SDK message but
												// does not log out; only MidasPayNeedLogin does
												// that.
												case 3:
													ToastUtil
															.showToast("充值秘钥，已过期。请重新登录");
													if (listener != null) {
														listener.onPayFailed(midasResponse.resultMsg);
													}
													break;
												}

											}
										});
							}
						});
	}

	/**
	 * Delegates with mds 0, so the later RequestGetMdsAdd uses bLNum as its amount.
	 */
	public void pay(final Activity activity, final OnPayListener listener,
			long bLYSrcID, String pName, long bLNum, long pH) {
		pay(activity, listener, bLYSrcID, pName, bLNum, pH, 0);
	}

	/**
	 * Payment for a fixed amount bLNum; on success it also sends RequestGetMdsAdd with pH, pName
	 * and bLYSrcID.
	 */
	public void pay(final Activity activity, final OnPayListener listener,
			final long bLYSrcID, final String pName, final long bLNum,
			final long pH, final long mds) {
		final BabyTingLoginManager.KPAuthInfo authInfo = BabyTingLoginManager
				.getInstance().getAuthInfo();
		if (authInfo == null) {
			ToastUtil.showToast("登陆已过期。请重新登录");
			return;
		}
		BabyTingLoginManager.getInstance()
				.checkLoginPayTokenStateExcuteRunnable(activity,
						new Runnable() {

							@Override
							public void run() {
								String openKey = null;
								if (authInfo.loginType == BabyTingLoginManager.LoginType.QQ) {
									openKey = authInfo.payToken;
								} else if (authInfo.loginType == BabyTingLoginManager.LoginType.Weixin) {
									openKey = authInfo.accessToken;
								} else {
									openKey = "";
								}
								// 拉起充值界面。
								MidasPay.pay(
										activity,
										authInfo.openId,
										openKey,
										authInfo.sessionId,
										authInfo.sessionType,
										authInfo.pf,
										authInfo.pfKey,
										String.valueOf(bLNum),
										ICON_RES_ID,
										new MidasPayListener() {

											@Override
											public void MidasPayNeedLogin() {
												// 在session无效时，这个回调会被执行，app需要做重新登录操作。
												BabyTingLoginManager
														.getInstance().logout(
																activity);
											}

											@Override
											public void MidasPayCallBack(
													MidasPay.MidasResponse midasResponse) {
												switch (midasResponse.resultCode) {
												case 0:// 支付成功
													ToastUtil.showToast("支付成功");
													// The praise toast uses pH and is shown before the
													// server request is sent.
													CommonToast
															.showPraiseToast(pH);

													// mds 0 falls back to bLNum: with bLNum 30, mds 0
													// sends 30 and mds 50 sends 50.
													RequestGetMdsAdd mds_add = new RequestGetMdsAdd(
															mds == 0 ? bLNum
																	: mds, pH,
															pName,
															bLYSrcID);
													// onPaySuccess and the QQ point task wait for this
													// server response; onResponseError calls nothing, so
													// in that case the listener gets neither success nor
													// failure.
													mds_add.setOnResponseListener(new ResponseHandler() {
														@Override
														public void onResponseError(
																int resultCode,
																String resultMsg,
																Object aRespnoseData) {
														}

														@Override
														public void onResponse(
																Object... aResponseData) {
															if (listener != null) {
																listener.onPaySuccess();
															}

															if (BabyTingLoginManager
																	.getInstance()
																	.getLoginType() == BabyTingLoginManager.LoginType.QQ) {
																// 充值成功，增加u积分
																new RequestPointTaskFinished(
																		0)
																		.excuteAsync();
															}
														}
													});
													// The request runs asynchronously, so the statistics
													// report below is sent without waiting for its
													// answer.
													mds_add.excuteAsync();

													String payType = "";
													switch (midasResponse.payChannel) {
													case 1:
														payType = "财付通";
														break;
													case 0:
														payType = "Q币Q点";
														break;
													case 8:
														payType = "微信支付";
														break;
													case 2:
														payType = "银行卡支付";
														break;
													case 4:
														payType = "QQ卡";
														break;
													case 3:
														payType = "银行卡快捷支付";
														break;
													default:
														payType = "其他";
														break;

													}
													// Same truncating division as the first overload:
													// 199 is reported as 1.
													MTAReport
															.onGameRecharge(
																	midasResponse.realSaveNum / 100,
																	payType);
													break;
												case 2:
													// 支付取消
													if (listener != null) {
														listener.onPayCancel();
													}
													break;
												case -1:
													// 支付失败
													ToastUtil.showToast("充值失败");
													if (listener != null) {
														listener.onPayFailed(midasResponse.resultMsg);
													}
													break;

												case 3:
													ToastUtil
															.showToast("充值秘钥，已过期。请重新登录");
													if (listener != null) {
														listener.onPayFailed(midasResponse.resultMsg);
													}
													break;
												}
											}
										});
							}
						});
	}
}
