/*
 * Shows a notice or question over the pay flow, choosing its text, its buttons and their click
 * handlers from the "from" extra of the launching intent. onCreate builds the screen only when the
 * pay data is valid and the SDK has an application context; otherwise it closes at once. Answers
 * the opening screen needs, such as a recharge choice or a QQ card's amount, number and password,
 * go back through setResult. Failures the game must learn of go through the pay callbacks.
 * onResume and the back key log report events keyed by the same source, and onStop closes the
 * dialog whenever it leaves view.
 */
package com.pay.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.pay.AndroidPay;
import com.pay.api.APPayGameService;
import com.pay.api.APPayResponseInfo;
import com.pay.http.APErrorCode;
import com.pay.tool.APCommMethod;
import com.pay.tool.APDataInterface;
import com.pay.tool.APDataReportManager;
import com.pay.tool.APLog;
import com.pay.ui.channel.APRecoChannelActivity;

public class APDialogActivity extends APRecoChannelActivity {
	public static boolean isFromReco = false;
	/**
	 * Length in milliseconds of each fade this dialog plays: the two fade-ins in onCreate and the
	 * fade-out on the back key.
	 */
	private int animDuration = 200;
	/**
	 * Set only by the loginError case. When true, closing by the sure button or by the back key
	 * also pops the pay screen and reports the failure with code -1.
	 */
	boolean loginFailed = false;
	/**
	 * The intent's "from" extra, read once in onCreate and compared again in onResume and
	 * onKeyDown to pick report codes and follow-up actions.
	 */
	String fromSource = null;

	/**
	 * Swaps the two-button row for the single sure button, whose click closes the dialog and,
	 * after a failed login, also ends the pay. The error, gold_coupons_error, QCard_error and
	 * loginError cases use it; the other single-button cases repeat these steps with their own
	 * listener.
	 */
	private void showSureOnly() {
		((Button) findViewById(APCommMethod.getId(this, "unipay_id_DialogEnsure")))
				.setVisibility(View.GONE);
		((Button) findViewById(APCommMethod.getId(this, "unipay_id_DialogCancel")))
				.setVisibility(View.GONE);
		Button btnSure = ((Button) findViewById(APCommMethod.getId(this,
				"unipay_id_DialogSure")));
		btnSure.setVisibility(View.VISIBLE);
		btnSure.setText("确定");
		btnSure.setOnClickListener(new DialogSureClickListener(this));
	}

	/**
	 * Turns the two buttons into a recharge choice for the balance cases. The ensure label names Q
	 * points for AccountQDQB and Q coins for any other source. Both buttons return the same source
	 * to the opener, with RESULT_OK to recharge or RESULT_CANCELED to go back.
	 */
	private void setupRechargeButtons(final String source) {
		Button ensure = (Button) findViewById(APCommMethod.getId(this,
				"unipay_id_DialogEnsure"));
		if (source.equals("AccountQDQB")) {
			ensure.setText("充值Q点");
		} else {
			ensure.setText("充值Q币");
		}
		ensure.setOnClickListener(new RechargeEnsureClickListener(this, source));

		Button cancel = (Button) findViewById(APCommMethod.getId(this,
				"unipay_id_DialogCancel"));
		cancel.setText("返回");
		cancel.setOnClickListener(new RechargeBackClickListener(this, source));
	}

	/**
	 * Ends the pay after a portal gateway timeout: pops the top pay screen, then hands the game a
	 * response with result code -1 and a timeout message. The back key and the gateway sure button
	 * call it, each only when the save type is 1.
	 */
	static void notifyGatewayTimeout() {
		final APPayResponseInfo responseInfo = new APPayResponseInfo();
		APUICommonMethod.popActivity();
		responseInfo.resultCode = -1;
		responseInfo.resultMsg = "portal 网关超时";
		APPayGameService.PayGameServiceCallBack(responseInfo);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both checks must pass before any view is touched; otherwise the else branch finishes the
		// activity without setting a layout.
		if (APDataInterface.singleton().getDataValid()
				&& AndroidPay.singleton().applicationContext != null) {
			setContentView(APCommMethod.getLayoutId(this, "unipay_layout_dialog"));
			// saveType is kept for the report calls made in onResume, onKeyDown and the
			// gold_coupons_error case.
			saveType = APDataInterface.singleton().getSaveType();
			Bundle extra = getIntent().getExtras();
			fromSource = extra.getString("from");
			APLog.i("APDialogActivity", "initUI from" + fromSource);
			((TextView) findViewById(APCommMethod.getId(this, "unipay_id_DialogTittle")))
					.setText("温馨提示");
			// Default two-button labels. Cases that keep both buttons relabel them or set their
			// listeners, and the single-button cases hide them.
			Button cancel = (Button) findViewById(APCommMethod.getId(this,
					"unipay_id_DialogCancel"));
			cancel.setText("其它方式");
			Button ensure = (Button) findViewById(APCommMethod.getId(this,
					"unipay_id_DialogEnsure"));
			ensure.setText("确定");
			TextView message = (TextView) findViewById(APCommMethod.getId(this,
					"unipay_id_DialogMessage"));
			// Each branch fills the message and wires the buttons for one source. A source
			// matching no branch keeps the default labels, and no click listener is set here.
			if (fromSource.equals("AccountQDQB")) {
				message.setText("您的Q点余额不足");
				setupRechargeButtons("AccountQDQB");
			} else if (fromSource.equals("AccountQBQD")) {
				message.setText("您的Q币余额不足");
				setupRechargeButtons("AccountQBQD");
			} else if (fromSource.equals("hfSMSSendFailed")) {
				message.setText("短信发送失败，请核对后再试");
				cancel.setVisibility(View.GONE);
				ensure.setOnClickListener(new SmsFailedEnsureClickListener(this));
			} else if (fromSource.equals("AccountLimit")) {
				APLog.i("APDialogActivity", "AccountLimit");
				message.setText(extra.getString("error_msg"));
				((Button) findViewById(APCommMethod.getId(this, "unipay_id_DialogEnsure")))
						.setVisibility(View.GONE);
				((Button) findViewById(APCommMethod.getId(this, "unipay_id_DialogCancel")))
						.setVisibility(View.GONE);
				Button btnSure = ((Button) findViewById(APCommMethod.getId(this,
						"unipay_id_DialogSure")));
				btnSure.setVisibility(View.VISIBLE);
				btnSure.setText("确定");
				btnSure.setOnClickListener(new AccountLimitSureClickListener(this));
			} else if (fromSource.equals("TelCard")) {
				message.setText("所选面值必须和充值卡实际面值一致，以免造成卡内资金损失");
				((Button) findViewById(APCommMethod.getId(this, "unipay_id_DialogEnsure")))
						.setVisibility(View.GONE);
				((Button) findViewById(APCommMethod.getId(this, "unipay_id_DialogCancel")))
						.setVisibility(View.GONE);
				Button btnSure = ((Button) findViewById(APCommMethod.getId(this,
						"unipay_id_DialogSure")));
				btnSure.setVisibility(View.VISIBLE);
				btnSure.setText("确定");
				btnSure.setOnClickListener(new TelCardSureClickListener(this));
			} else if (fromSource.equals("error")) {
				String error_msg = extra.getString("error_msg");
				message.setText(error_msg);
				showSureOnly();
				// Only when the SDK reports its UI as not launched is the error passed at once to
				// the game's pay callback, with code -1 and the same message. Otherwise the notice
				// waits for a tap.
				if (!AndroidPay.singleton().isUILaunched) {

					APLog.i("fromerror", String.valueOf(AndroidPay
							.singleton().isUILaunched));
					APCommMethod.payErrorCallBack(-1, error_msg);
				}
			} else if (fromSource.equals("gold_coupons_error")) {
				// This source logs its show event here, once per creation, rather than in onResume
				// like the other report sources.
				APDataReportManager.getInstance().insertData(
						"sdk.notenough.show", saveType, null, "10", null);
				String error_msg = extra.getString("error_msg");
				message.setText(error_msg);
				showSureOnly();
			} else if (fromSource.equals("QCard_error")) {
				String error_msg = extra.getString("error_msg");
				message.setText(error_msg);
				showSureOnly();
			} else if (fromSource.equals("loginError")) {
				// Flags the failure so that both ways of closing, sure button and back key, also
				// end the pay.
				loginFailed = true;
				message.setText(extra.getString("error_msg"));
				showSureOnly();
			} else if (fromSource.equals("encodeKeyError")) {
				// The text of error code 2001 is appended on a second line under the timeout
				// message.
				message.setText("网络请求超时,请返回重试\n"
						+ APErrorCode.getErrorCode(2001));
				((Button) findViewById(APCommMethod.getId(this, "unipay_id_DialogEnsure")))
						.setVisibility(View.GONE);
				((Button) findViewById(APCommMethod.getId(this, "unipay_id_DialogCancel")))
						.setVisibility(View.GONE);
				Button btnSure = ((Button) findViewById(APCommMethod.getId(this,
						"unipay_id_DialogSure")));
				btnSure.setVisibility(View.VISIBLE);
				btnSure.setText("返回");
				btnSure.setOnClickListener(new EncodeKeyErrorBackClickListener(this));
			} else if (fromSource.equals("Login")) {
				message.setText(extra.getString(""));
				((Button) findViewById(APCommMethod.getId(this, "unipay_id_DialogEnsure")))
						.setVisibility(View.GONE);
				((Button) findViewById(APCommMethod.getId(this, "unipay_id_DialogCancel")))
						.setVisibility(View.GONE);
				Button btnSure = ((Button) findViewById(APCommMethod.getId(this,
						"unipay_id_DialogSure")));
				btnSure.setVisibility(View.VISIBLE);
				btnSure.setText("确定");
				btnSure.setOnClickListener(new LoginSureClickListener(this));
			} else if (fromSource.equals("QCard")) {
				// cardYue is only shown. The amount, card number and password are held by the
				// confirm listener and returned unchanged under the same extra keys.
				final String cardPsw = extra.getString("cardPwd");
				final String m_zhuhao = extra.getString("cardNum");
				String cardYue = extra.getString("cardYue");
				String money = extra.getString("saveNum");
				// The question names what the balance will buy, by save type: 0 the unit, 1 the
				// offer name, 2 Q points, 3 Q coins, 4 the meta name. Any other type sets no
				// message text.
				switch (APDataInterface.singleton().getSaveType()) {
				case 0:
					message.setText("QQ卡余额仅为" + cardYue + "元,是否全部用于充值"
							+ APDataInterface.singleton().getUnit() + "?");
					break;
				case 1:
					message.setText("QQ卡余额仅为" + cardYue + "元,是否全部用于购买"
							+ APDataInterface.singleton().getOfferName() + "?");
					break;
				case 2:
					message.setText("QQ卡余额仅为" + cardYue + "元,是否全部用于充值Q点?");
					break;
				case 3:
					message.setText("QQ卡余额仅为" + cardYue + "元,是否全部用于充值Q币?");
					break;
				case 4:
					message.setText("QQ卡余额仅为" + cardYue + "元,是否全部用于开通"
							+ APDataInterface.singleton().getMetaName() + "?");
					break;

				default:
					break;
				}
				ensure.setText("确定");
				ensure.setOnClickListener(new QCardConfirmClickListener(this, money, m_zhuhao,
						cardPsw));
				cancel.setText("取消");
				cancel.setOnClickListener(new QCardCancelClickListener(this));
			} else if (fromSource.equals("protalgetway")) {
				String error_msg = extra.getString("error_msg");
				message.setText(error_msg);
				((Button) findViewById(APCommMethod.getId(this, "unipay_id_DialogEnsure")))
						.setVisibility(View.GONE);
				((Button) findViewById(APCommMethod.getId(this, "unipay_id_DialogCancel")))
						.setVisibility(View.GONE);
				Button btnSure = ((Button) findViewById(APCommMethod.getId(this,
						"unipay_id_DialogSure")));
				btnSure.setVisibility(View.VISIBLE);
				btnSure.setText("确定");
				btnSure.setOnClickListener(new PortalGatewaySureClickListener(this));
			}
			// Messages longer than 30 characters are left-aligned; shorter ones keep the layout's
			// gravity.
			if (message != null) {
				if (message.getText().length() > 30)
					message.setGravity(Gravity.LEFT);
			}
			// Two separate animations fade in the background layer and the dialog body together
			// over animDuration. Either view is skipped if the layout lacks it.
			AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
			alphaAnimation.setDuration(animDuration);
			alphaAnimation
					.setInterpolator(new AccelerateDecelerateInterpolator());
			View v = findViewById(APCommMethod.getId(this, "unipay_id_apLayer"));
			if (v != null) {
				v.startAnimation(alphaAnimation);
			}
			AlphaAnimation alphaAnimation1 = new AlphaAnimation(0f, 1f);
			alphaAnimation1.setDuration(animDuration);
			alphaAnimation1
					.setInterpolator(new AccelerateDecelerateInterpolator());
			v = findViewById(APCommMethod.getId(this, "unipay_id_DialogLayout"));
			if (v != null) {
				v.startAnimation(alphaAnimation1);
			}
		} else {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key itself: it fades out the layer, closes, logs a report for the
		// source, and ends the pay where the source requires it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
			alphaAnimation.setDuration(animDuration);
			alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			View v = findViewById(APCommMethod.getId(this, "unipay_id_apLayer"));
			if (v != null) {
				v.startAnimation(alphaAnimation);
			}
			// finish only marks the activity to close, so the reporting and callbacks below still
			// run in this call.
			finish();

			// Each source uses the same report code as its show event, so show and key-back counts
			// pair up.
			if (fromSource.equals("AccountQDQB")) {
				APDataReportManager.getInstance().insertData("sdk.notenough.keyback", saveType, null, "0", null);
			} else if (fromSource.equals("AccountQBQD")) {
				APDataReportManager.getInstance().insertData("sdk.notenough.keyback", saveType, null, "11", null);
			} else if (fromSource.equals("QCard")) {
				APDataReportManager.getInstance().insertData("sdk.notenough.keyback", saveType, null, "16", null);
			} else if (fromSource.equals("QCard_error")) {
				APDataReportManager.getInstance().insertData("sdk.notenough.keyback", saveType, null, "15", null);
			} else if (fromSource.equals("gold_coupons_error")) {
				APDataReportManager.getInstance().insertData("sdk.notenough.keyback", saveType, null, "10", null);
			}

			// Same rule as PortalGatewaySureClickListener: only save type 1 ends the pay with the
			// timeout response.
			if (fromSource.equals("protalgetway")
					&& APDataInterface.singleton().getSaveType() == 1) {
				notifyGatewayTimeout();
			}

			// Same cleanup as the sure button after a failed login: pop the pay screen, then
			// report failure with the intent's error message.
			if (loginFailed) {
				APUICommonMethod.popActivity();
				APCommMethod.payErrorCallBack(-1, getIntent().getStringExtra("error_msg"));
			}

			// super.onKeyDown is not called for the back key, so its default handling is skipped;
			// finish above does the closing.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so these sources log a show event each time the dialog comes back
		// to the front. gold_coupons_error is absent because it logs in onCreate.
		if (fromSource.equals("AccountQDQB")) {
			APDataReportManager.getInstance().insertData("sdk.notenough.show", saveType, null, "0", null);
		} else if (fromSource.equals("AccountQBQD")) {
			APDataReportManager.getInstance().insertData("sdk.notenough.show", saveType, null, "11", null);
		} else if (fromSource.equals("QCard")) {
			APDataReportManager.getInstance().insertData("sdk.notenough.show", saveType, null, "16", null);
		} else if (fromSource.equals("QCard_error")) {
			APDataReportManager.getInstance().insertData("sdk.notenough.show", saveType, null, "15", null);
		}
	}

	@Override
	public void onStop() {
		// Dismisses any wait dialog and finishes whenever the dialog stops being visible, so it
		// never returns from the background; a later notice needs a new launch.
		APUICommonMethod.dismissWaitDialog();

		finish();
		super.onStop();
	}

	/**
	 * Closes the notice; the pay screen under it stays. After a failed login the pay cannot go on:
	 * the pay screen closes too and the game is told the payment failed.
	 */
	private static class DialogSureClickListener implements View.OnClickListener {
		private final APDialogActivity mActivity;

		DialogSureClickListener(APDialogActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onClick(View v) {
			mActivity.finish();
			// loginFailed is read at click time, after onCreate has set it for the loginError
			// source.
			if (mActivity.loginFailed) {
				APUICommonMethod.popActivity();
				APCommMethod.payErrorCallBack(-1, mActivity.getIntent().getStringExtra("error_msg"));
			}
		}
	}

	/**
	 * Closes the dialog and hands the user's answer back to the pay screen that opened it: the
	 * result code, and the "from" source (AccountQDQB: recharge Q points, AccountQBQD: Q coins).
	 */
	private static class RechargeEnsureClickListener implements View.OnClickListener {
		private final APDialogActivity mActivity;
		private final String mSource;
		private final int mResultCode;

		RechargeEnsureClickListener(APDialogActivity activity, String source) {
			// The ensure button's form: the opener receives RESULT_OK together with the source.
			this(activity, source, RESULT_OK);
		}

		RechargeEnsureClickListener(APDialogActivity activity, String source, int resultCode) {
			mActivity = activity;
			mSource = source;
			mResultCode = resultCode;
		}

		@Override
		public void onClick(View v) {
			// The source goes back so the opener can tell which balance case was answered.
			Intent data = new Intent();
			data.putExtra("from", mSource);
			mActivity.setResult(mResultCode, data);
			mActivity.finish();
		}
	}

	/** The user goes back without recharging. */
	private static class RechargeBackClickListener extends RechargeEnsureClickListener {
		RechargeBackClickListener(APDialogActivity activity, String source) {
			// Same result intent as the ensure button, but with RESULT_CANCELED, so the opener
			// sees the same source with the opposite answer.
			super(activity, source, RESULT_CANCELED);
		}
	}

	/** Closes a notice the user has read; the pay screen under it stays. */
	private static class CloseClickListener implements View.OnClickListener {
		private final APDialogActivity mActivity;

		CloseClickListener(APDialogActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onClick(View v) {
			// No result is set, so the opener receives the default RESULT_CANCELED unless an
			// earlier call set one.
			mActivity.finish();
		}
	}

	/** The SMS was not sent; the user checks the number and sends again. */
	private static class SmsFailedEnsureClickListener extends CloseClickListener {
		SmsFailedEnsureClickListener(APDialogActivity activity) {
			super(activity);
		}
	}

	/** The account's pay limit is reached; another channel may be chosen. */
	private static class AccountLimitSureClickListener extends CloseClickListener {
		AccountLimitSureClickListener(APDialogActivity activity) {
			super(activity);
		}
	}

	/** The user has read the warning about the phone card's face value. */
	private static class TelCardSureClickListener extends CloseClickListener {
		TelCardSureClickListener(APDialogActivity activity) {
			super(activity);
		}
	}

	/** Back to the pay screen after a request timed out, to try again. */
	private static class EncodeKeyErrorBackClickListener extends CloseClickListener {
		EncodeKeyErrorBackClickListener(APDialogActivity activity) {
			super(activity);
		}
	}

	/** The user has read the login notice. */
	private static class LoginSureClickListener extends CloseClickListener {
		LoginSureClickListener(APDialogActivity activity) {
			super(activity);
		}
	}

	/** The user keeps the QQ card's balance; nothing is paid with it. */
	private static class QCardCancelClickListener extends CloseClickListener {
		QCardCancelClickListener(APDialogActivity activity) {
			super(activity);
		}
	}

	/**
	 * The user pays with the QQ card's whole balance: the amount and the card's number and
	 * password go back to the pay screen that opened this dialog, which pays with them.
	 */
	private static class QCardConfirmClickListener implements View.OnClickListener {
		private final APDialogActivity mActivity;
		private final String mSaveNum;
		private final String mCardNum;
		private final String mCardPwd;

		QCardConfirmClickListener(APDialogActivity activity, String saveNum, String cardNum,
				String cardPwd) {
			mActivity = activity;
			mSaveNum = saveNum;
			mCardNum = cardNum;
			mCardPwd = cardPwd;
		}

		@Override
		public void onClick(View v) {
			// These extra keys are the ones onCreate read from the launching intent, so the opener
			// reads back the values it passed in.
			Intent data = new Intent();
			data.putExtra("saveNum", mSaveNum);
			data.putExtra("cardNum", mCardNum);
			data.putExtra("cardPwd", mCardPwd);
			mActivity.setResult(RESULT_OK, data);
			mActivity.finish();
		}
	}

	/**
	 * Closes the gateway error; as with the back key, the game is told of the timeout only when the
	 * save type is 1.
	 */
	private static class PortalGatewaySureClickListener implements View.OnClickListener {
		private final APDialogActivity mActivity;

		PortalGatewaySureClickListener(APDialogActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onClick(View v) {
			mActivity.finish();
			// The save type is read at click time from the shared pay data, not from the saveType
			// field taken in onCreate.
			if (APDataInterface.singleton().getSaveType() == 1) {
				notifyGatewayTimeout();
			}
		}
	}
}
