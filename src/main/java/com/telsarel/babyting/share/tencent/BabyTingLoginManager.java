package com.telsarel.babyting.share.tencent;

import KP.GenderType;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.user.RequestQQLogin;
import com.telsarel.babyting.net.http.jce.user.RequestSetInfo;
import com.telsarel.babyting.net.upload.UploadUserheadIcon;
import com.telsarel.babyting.push.XGPush;
import com.telsarel.babyting.report.MTAReport;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.UmengReportID;
import com.telsarel.babyting.share.base.OnOauthListener;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.controller.CheckAppSignMD5Controller;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.utils.EncodeAndDecode;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * The signed-in user. Sign-in goes through QQ (TencentManager), then the user servant's login
 * (RequestQQLogin); the QQ tokens stay in key_tecent_login_json and the user profile is kept,
 * encrypted, in key_baby_info_json, so the login survives a restart.
 */
public class BabyTingLoginManager {

	private static final String TAG = "BabyTingLoginManager";

	private static final String KEY_BABY_INFO_JSON = "key_baby_info_json";

	/**
	 * User servant error codes that mean the login is no longer valid (see UserPayException).
	 */
	private static final int ERROR_OAUTH_FAILED = 2;
	private static final int ERROR_INVALID_USER = 3;

	private static BabyTingLoginManager mInstance = null;

	private KPUserInfo mUserInfo = null;
	private KPAuthInfo mAuthInfo = null;

	public enum LoginType {
		UnLogin, QQ, Weixin
	}

	/**
	 * The signed-in user's profile as the user servant returns it. birthday is in UTC seconds,
	 * gender 1 is a boy and 2 a girl.
	 */
	public static class KPUserInfo {
		public long userId;
		public String userIdStr;
		public String userName;
		public String headIconUrl;
		public int gender;
		public long birthday;
		public int district;
		public String strTel;
		public String strEmail;
		public String userRealName;
		public String userAddress;
		/**
		 * Coin balance, refreshed by the coin requests.
		 */
		public long baobeidou;
		/**
		 * 1 while the user is a VIP.
		 */
		public int isVip;
		public int vipDay;

		public KPUserInfo copy() {
			KPUserInfo info = new KPUserInfo();
			info.userId = userId;
			info.userIdStr = userIdStr;
			info.userName = userName;
			info.headIconUrl = headIconUrl;
			info.gender = gender;
			info.birthday = birthday;
			info.district = district;
			info.strTel = strTel;
			info.strEmail = strEmail;
			info.userRealName = userRealName;
			info.userAddress = userAddress;
			info.baobeidou = baobeidou;
			info.isVip = isVip;
			info.vipDay = vipDay;
			return info;
		}

		/**
		 * Whole years since the birthday; 0 when no birthday is set.
		 */
		public int getAge() {
			return getAgeInMonths() / 12;
		}

		/**
		 * "3岁2个月", "3岁" or "5个月"; "" when no birthday is set.
		 */
		public String getAgeString() {
			if (birthday <= 0) {
				return "";
			}
			int months = getAgeInMonths();
			StringBuilder sb = new StringBuilder();
			if (months >= 12) {
				sb.append(months / 12).append("岁");
			}
			if (months % 12 > 0 || months < 12) {
				sb.append(months % 12).append("个月");
			}
			return sb.toString();
		}

		public String getGenderString() {
			if (gender == 1) {
				return "男孩";
			} else if (gender == 2) {
				return "女孩";
			}
			return "";
		}

		private int getAgeInMonths() {
			if (birthday <= 0) {
				return 0;
			}
			Calendar birth = Calendar.getInstance();
			birth.setTimeInMillis(birthday * 1000);
			Calendar now = Calendar.getInstance();
			int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
					+ now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
			if (now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
				months--;
			}
			return months < 0 ? 0 : months;
		}
	}

	/**
	 * Tokens of the sign-in platform. The expiry times are absolute, in milliseconds.
	 */
	public static class KPAuthInfo {
		public LoginType loginType = LoginType.UnLogin;
		public String openId;
		public String accessToken;
		public String payToken;
		public String pf;
		public String pfKey;
		public String sessionId;
		public String sessionType;
		public long expiresIn;
		public long payExpiresIn;
	}

	public interface OnLoginListener {
		void onLoginSuccess(KPUserInfo userInfo);

		void onLoginFailed(String msg);

		void onLoginCancel();
	}

	public interface OnSaveUserInfoListener {
		void onSaveSuccess();

		void onSaveFailed(String message);

		/**
		 * The server refused the login; the caller asks the user to sign in again.
		 */
		void onLoginFailed();
	}

	private BabyTingLoginManager() {
		loadLoginInfo();
	}

	public static synchronized BabyTingLoginManager getInstance() {
		if (mInstance == null) {
			mInstance = new BabyTingLoginManager();
		}
		return mInstance;
	}

	/**
	 * Reloads the stored login after TencentManager has restored the QQ session
	 * (initOAutoData).
	 */
	public void initWithContext(Context context) {
		loadLoginInfo();
	}

	public synchronized boolean isLogin() {
		return mUserInfo != null && mAuthInfo != null;
	}

	public synchronized long getUserID() {
		return mUserInfo != null ? mUserInfo.userId : 0L;
	}

	public synchronized KPUserInfo getUserInfo() {
		return mUserInfo;
	}

	public synchronized KPAuthInfo getAuthInfo() {
		return mAuthInfo;
	}

	public synchronized LoginType getLoginType() {
		return mAuthInfo != null ? mAuthInfo.loginType : LoginType.UnLogin;
	}

	/**
	 * The user has saved the baby's info: it has a name, as the "me" tab reads it.
	 */
	public synchronized boolean hasBabyInfo() {
		return mUserInfo != null && mUserInfo.userName != null && mUserInfo.userName.length() > 0;
	}

	public synchronized boolean isOpenVip() {
		return mUserInfo != null && mUserInfo.isVip == 1;
	}

	public synchronized void setVip(int isVip) {
		if (mUserInfo != null) {
			mUserInfo.isVip = isVip;
		}
	}

	public synchronized void setVipDay(int vipDay) {
		if (mUserInfo != null) {
			mUserInfo.vipDay = vipDay;
		}
	}

	/**
	 * The listener KPAbstractActivity hands QQ's activity results to.
	 */
	public IUiListener getiUiListener() {
		return TencentManager.getInstance().getLoginUiListener();
	}

	/**
	 * Signs in with QQ, then logs in to the user servant. The listener is called on the main
	 * thread.
	 */
	public void login(Activity activity, OnLoginListener listener) {
		TencentManager.getInstance().login(activity, new QQOauthListener(this, listener));
	}

	/**
	 * Forgets the user and the QQ session; push registers anonymously again.
	 */
	public void logout(Activity activity) {
		long userId = getUserID();
		TencentManager.getInstance().logout(activity);
		SharedPreferencesUtil.remove(KEY_BABY_INFO_JSON);
		synchronized (this) {
			mUserInfo = null;
			mAuthInfo = null;
		}
		if (userId > 0) {
			MTAReport.onGameLogout(String.valueOf(userId));
		}
		XGPush.registerPush(0);
	}

	/**
	 * Runs the runnable once a user is signed in, signing in first when nobody is.
	 */
	public void checkLoginStateExcuteRunnable(Activity activity, Runnable runnable) {
		if (isLogin()) {
			runIfSet(runnable);
		} else {
			login(activity, new RunOnLoginListener(runnable));
		}
	}

	/**
	 * Like checkLoginStateExcuteRunnable; an expired access token asks the user to sign in again.
	 */
	public void checkLoginAccessTokenStateExcuteRunnable(Activity activity, Runnable runnable) {
		KPAuthInfo authInfo = getAuthInfo();
		if (authInfo != null && isLogin() && authInfo.expiresIn > 0 && authInfo.expiresIn <= System.currentTimeMillis()) {
			showInvalidDialogAndExcute(activity, runnable);
		} else {
			checkLoginStateExcuteRunnable(activity, runnable);
		}
	}

	/**
	 * As above; when a sign-in is needed it is reported as event from + "_login".
	 */
	public void checkLoginAccessTokenStateExcuteRunnable(Activity activity, Runnable runnable, String from) {
		if (!isLogin() && from != null) {
			UmengReport.onEvent(from + UmengReportID.COMMON_LOGIN);
		}
		checkLoginAccessTokenStateExcuteRunnable(activity, runnable);
	}

	/**
	 * Like checkLoginStateExcuteRunnable; an expired QQ pay token asks the user to sign in again.
	 */
	public void checkLoginPayTokenStateExcuteRunnable(Activity activity, Runnable runnable) {
		KPAuthInfo authInfo = getAuthInfo();
		if (authInfo != null && isLogin() && authInfo.loginType == LoginType.QQ && authInfo.payExpiresIn > 0
				&& authInfo.payExpiresIn <= System.currentTimeMillis()) {
			showInvalidDialogAndExcute(activity, runnable);
		} else {
			checkLoginAccessTokenStateExcuteRunnable(activity, runnable);
		}
	}

	/**
	 * Tells the user the login expired; confirming signs out, signs in again and then runs the
	 * runnable (which may be null).
	 */
	public void showInvalidDialogAndExcute(Activity activity, Runnable runnable) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		BTAlertDialog dialog = new BTAlertDialog(activity);
		dialog.setTitle("登录已过期，请重新登录");
		dialog.setNegativeButton("取消", null);
		dialog.setPositiveButton("重新登录", new ReLoginClickListener(this, activity, runnable));
		dialog.show();
	}

	/**
	 * Saves the profile to the server; on success the signed-in user takes the new values.
	 */
	public void saveUserInfoAsync(long userId, String userName, int gender, long birthday, int district,
			String strTel, String strEmail, String userRealName, String userAddress,
			OnSaveUserInfoListener listener) {
		KPUserInfo newInfo = getUserInfo() != null ? getUserInfo().copy() : new KPUserInfo();
		newInfo.userId = userId;
		newInfo.userName = userName;
		newInfo.gender = gender;
		newInfo.birthday = birthday;
		newInfo.district = district;
		newInfo.strTel = strTel;
		newInfo.strEmail = strEmail;
		newInfo.userRealName = userRealName;
		newInfo.userAddress = userAddress;
		RequestSetInfo request = new RequestSetInfo(userId, userName, GenderType.convert(gender), birthday,
				district, strTel, strEmail, userRealName, userAddress);
		request.setOnResponseListener(new SaveInfoResponseHandler(this, newInfo, listener));
		request.excuteAsync();
	}

	/**
	 * Uploads the image as the user's head icon; on success the user's headIconUrl is the uploaded
	 * one. The listener is called on the main thread.
	 */
	public void saveUserHeadIconAsync(File imageFile, OnSaveUserInfoListener listener) {
		ThreadManager.getSubThreadHandler().post(new HeadIconUploadRunnable(this, imageFile, listener));
	}

	/**
	 * Stores the user encrypted in key_baby_info_json.
	 */
	public void putUserInfo2Preference(KPUserInfo userInfo) {
		if (userInfo == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("userId", userInfo.userId);
			json.put("userIdStr", userInfo.userIdStr);
			json.put("author", userInfo.userName);
			json.put("figure", userInfo.headIconUrl);
			json.put("gender", userInfo.gender);
			json.put("birthday", userInfo.birthday);
			json.put("district", userInfo.district);
			json.put("tel", userInfo.strTel);
			json.put("email", userInfo.strEmail);
			json.put("realName", userInfo.userRealName);
			json.put("address", userInfo.userAddress);
			json.put("baobeidou", userInfo.baobeidou);
			json.put("isVip", userInfo.isVip);
			json.put("vipDay", userInfo.vipDay);
			String encoded = EncodeAndDecode.encryptByDes(EncodeAndDecode.getKey(CheckAppSignMD5Controller.MD5_KEY),
					json.toString());
			SharedPreferencesUtil.putString(KEY_BABY_INFO_JSON, encoded);
		} catch (Exception e) {
			KPLog.w(TAG, e);
		}
	}

	/**
	 * Restores user and tokens from the preferences; without both nobody is signed in.
	 */
	private void loadLoginInfo() {
		KPAuthInfo authInfo = readQQAuthInfo();
		KPUserInfo userInfo = null;
		JSONObject json = readEncryptedJson(KEY_BABY_INFO_JSON);
		if (authInfo != null && json != null && json.optLong("userId", 0) > 0) {
			userInfo = new KPUserInfo();
			userInfo.userId = json.optLong("userId", 0);
			userInfo.userIdStr = json.optString("userIdStr", "");
			userInfo.userName = json.optString("author", "");
			userInfo.headIconUrl = json.optString("figure", "");
			userInfo.gender = json.optInt("gender", 0);
			userInfo.birthday = json.optLong("birthday", 0);
			userInfo.district = json.optInt("district", 0);
			userInfo.strTel = json.optString("tel", "");
			userInfo.strEmail = json.optString("email", "");
			userInfo.userRealName = json.optString("realName", "");
			userInfo.userAddress = json.optString("address", "");
			userInfo.baobeidou = json.optLong("baobeidou", 0);
			userInfo.isVip = json.optInt("isVip", 0);
			userInfo.vipDay = json.optInt("vipDay", 0);
		}
		synchronized (this) {
			mUserInfo = userInfo;
			mAuthInfo = userInfo != null ? authInfo : null;
		}
	}

	/**
	 * The tokens of TencentManager's current QQ sign-in, or null.
	 */
	private static KPAuthInfo readQQAuthInfo() {
		JSONObject json = TencentManager.getInstance().getLoginJson();
		if (json == null || !json.has("openid")) {
			return null;
		}
		KPAuthInfo authInfo = new KPAuthInfo();
		authInfo.loginType = LoginType.QQ;
		authInfo.openId = json.optString("openid", "");
		authInfo.accessToken = json.optString("access_token", "");
		authInfo.payToken = json.optString("pay_token", "");
		authInfo.pf = json.optString("pf", "");
		authInfo.pfKey = json.optString("pfkey", "");
		authInfo.sessionId = "openid";
		authInfo.sessionType = "kp_actoken";
		authInfo.expiresIn = json.optLong("expires_in", 0);
		authInfo.payExpiresIn = json.optLong("pay_expires_in", 0);
		return authInfo;
	}

	private static JSONObject readEncryptedJson(String key) {
		String encoded = SharedPreferencesUtil.getString(key, null);
		if (encoded == null) {
			return null;
		}
		try {
			String decoded = EncodeAndDecode.decryptByDes(EncodeAndDecode.getKey(CheckAppSignMD5Controller.MD5_KEY),
					encoded);
			return decoded != null ? new JSONObject(decoded) : null;
		} catch (Exception e) {
			KPLog.w(TAG, e);
			return null;
		}
	}

	private static void runIfSet(Runnable runnable) {
		if (runnable != null) {
			runnable.run();
		}
	}

	/**
	 * Takes the servant's answer: the user becomes the signed-in one.
	 */
	private void onLoginResponse(KPUserInfo userInfo, KPAuthInfo authInfo) {
		synchronized (this) {
			mUserInfo = userInfo;
			mAuthInfo = authInfo;
		}
		putUserInfo2Preference(userInfo);
	}

	/**
	 * After the QQ sign-in (QQ calls back on the main thread): reads the QQ profile for name and
	 * picture, then logs in to the servant.
	 */
	private static class QQOauthListener implements OnOauthListener {
		private final BabyTingLoginManager mManager;
		private final OnLoginListener mListener;

		QQOauthListener(BabyTingLoginManager manager, OnLoginListener listener) {
			mManager = manager;
			mListener = listener;
		}

		@Override
		public void onOauthSuccess() {
			KPAuthInfo authInfo = readQQAuthInfo();
			if (authInfo == null) {
				onOauthFailed("QQ授权信息读取失败");
				return;
			}
			try {
				UserInfo qqInfo = new UserInfo(BabyTingApplication.APPLICATION,
						TencentManager.getInstance().getTencent().getQQToken());
				qqInfo.getUserInfo(new QQProfileListener(mManager, authInfo, mListener));
			} catch (Exception e) {
				KPLog.w(TAG, e);
				requestLogin(mManager, authInfo, "", "", mListener);
			}
		}

		@Override
		public void onOauthFailed(String msg) {
			if (mListener != null) {
				mListener.onLoginFailed(msg);
			}
		}

		@Override
		public void onOauthCancel() {
			if (mListener != null) {
				mListener.onLoginCancel();
			}
		}
	}

	private static void requestLogin(BabyTingLoginManager manager, KPAuthInfo authInfo, String name, String figure,
			OnLoginListener listener) {
		RequestQQLogin request = new RequestQQLogin(authInfo.openId, authInfo.accessToken, authInfo.payToken,
				authInfo.expiresIn / 1000, name, figure);
		request.setOnResponseListener(new LoginResponseHandler(manager, authInfo, listener));
		request.excuteAsync();
	}

	/**
	 * QQ profile answer; without one the login goes on with an empty name and picture.
	 */
	private static class QQProfileListener implements IUiListener {
		private final BabyTingLoginManager mManager;
		private final KPAuthInfo mAuthInfo;
		private final OnLoginListener mListener;

		QQProfileListener(BabyTingLoginManager manager, KPAuthInfo authInfo, OnLoginListener listener) {
			mManager = manager;
			mAuthInfo = authInfo;
			mListener = listener;
		}

		@Override
		public void onComplete(Object response) {
			String name = "";
			String figure = "";
			if (response instanceof JSONObject) {
				name = ((JSONObject) response).optString("nickname", "");
				figure = ((JSONObject) response).optString("figureurl_qq_2", "");
			}
			requestLogin(mManager, mAuthInfo, name, figure, mListener);
		}

		@Override
		public void onError(UiError error) {
			requestLogin(mManager, mAuthInfo, "", "", mListener);
		}

		@Override
		public void onCancel() {
			requestLogin(mManager, mAuthInfo, "", "", mListener);
		}
	}

	/**
	 * Servant login answer, on the main thread.
	 */
	private static class LoginResponseHandler extends ResponseHandler {
		private final BabyTingLoginManager mManager;
		private final KPAuthInfo mAuthInfo;
		private final OnLoginListener mListener;

		LoginResponseHandler(BabyTingLoginManager manager, KPAuthInfo authInfo, OnLoginListener listener) {
			mManager = manager;
			mAuthInfo = authInfo;
			mListener = listener;
		}

		@Override
		public void onResponse(Object... response) {
			if (response != null && response.length > 0 && response[0] instanceof KPUserInfo) {
				KPUserInfo userInfo = (KPUserInfo) response[0];
				mManager.onLoginResponse(userInfo, mAuthInfo);
				if (mListener != null) {
					mListener.onLoginSuccess(userInfo);
				}
			} else if (mListener != null) {
				mListener.onLoginFailed("登录失败");
			}
		}

		@Override
		public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
			if (mListener != null) {
				mListener.onLoginFailed(errorMessage);
			}
		}
	}

	/**
	 * Runs the runnable after a successful sign-in.
	 */
	private static class RunOnLoginListener implements OnLoginListener {
		private final Runnable mRunnable;

		RunOnLoginListener(Runnable runnable) {
			mRunnable = runnable;
		}

		@Override
		public void onLoginSuccess(KPUserInfo userInfo) {
			runIfSet(mRunnable);
		}

		@Override
		public void onLoginFailed(String msg) {
		}

		@Override
		public void onLoginCancel() {
		}
	}

	/**
	 * "Sign in again": signs out, then in, then runs the runnable.
	 */
	private static class ReLoginClickListener implements View.OnClickListener {
		private final BabyTingLoginManager mManager;
		private final Activity mActivity;
		private final Runnable mRunnable;

		ReLoginClickListener(BabyTingLoginManager manager, Activity activity, Runnable runnable) {
			mManager = manager;
			mActivity = activity;
			mRunnable = runnable;
		}

		@Override
		public void onClick(View v) {
			mManager.logout(mActivity);
			mManager.login(mActivity, new RunOnLoginListener(mRunnable));
		}
	}

	/**
	 * setInfo answer, on the main thread; codes 2 and 3 mean the login is no longer valid.
	 */
	private static class SaveInfoResponseHandler extends ResponseHandler {
		private final BabyTingLoginManager mManager;
		private final KPUserInfo mNewInfo;
		private final OnSaveUserInfoListener mListener;

		SaveInfoResponseHandler(BabyTingLoginManager manager, KPUserInfo newInfo, OnSaveUserInfoListener listener) {
			mManager = manager;
			mNewInfo = newInfo;
			mListener = listener;
		}

		@Override
		public void onResponse(Object... response) {
			synchronized (mManager) {
				if (mManager.mUserInfo != null && mManager.mUserInfo.userId == mNewInfo.userId) {
					mManager.mUserInfo = mNewInfo;
				}
			}
			mManager.putUserInfo2Preference(mManager.getUserInfo());
			if (mListener != null) {
				mListener.onSaveSuccess();
			}
		}

		@Override
		public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
			if (mListener == null) {
				return;
			}
			if (errorCode == ERROR_OAUTH_FAILED || errorCode == ERROR_INVALID_USER) {
				mListener.onLoginFailed();
			} else {
				mListener.onSaveFailed(errorMessage);
			}
		}
	}

	/**
	 * Uploads the head icon on the worker thread and reports on the main thread.
	 */
	private static class HeadIconUploadRunnable implements Runnable {
		private final BabyTingLoginManager mManager;
		private final File mImageFile;
		private final OnSaveUserInfoListener mListener;

		HeadIconUploadRunnable(BabyTingLoginManager manager, File imageFile, OnSaveUserInfoListener listener) {
			mManager = manager;
			mImageFile = imageFile;
			mListener = listener;
		}

		@Override
		public void run() {
			String url = null;
			long userId = mManager.getUserID();
			if (userId > 0 && mImageFile != null && mImageFile.exists()) {
				try {
					Object resp = new UploadUserheadIcon(userId, mImageFile).doRequest();
					if (resp instanceof JSONObject) {
						url = ((JSONObject) resp).optString("headicon_url", null);
					}
				} catch (Exception e) {
					KPLog.w(TAG, e);
				}
			}
			final boolean success = url != null && url.length() > 0;
			if (success) {
				synchronized (mManager) {
					if (mManager.mUserInfo != null) {
						mManager.mUserInfo.headIconUrl = url;
					}
				}
				mManager.putUserInfo2Preference(mManager.getUserInfo());
			}
			ThreadManager.getMainThreadHandler().post(new SaveResultRunnable(mListener, success, userId > 0));
		}
	}

	private static class SaveResultRunnable implements Runnable {
		private final OnSaveUserInfoListener mListener;
		private final boolean mSuccess;
		private final boolean mLoggedIn;

		SaveResultRunnable(OnSaveUserInfoListener listener, boolean success, boolean loggedIn) {
			mListener = listener;
			mSuccess = success;
			mLoggedIn = loggedIn;
		}

		@Override
		public void run() {
			if (mListener == null) {
				return;
			}
			if (mSuccess) {
				mListener.onSaveSuccess();
			} else if (!mLoggedIn) {
				mListener.onLoginFailed();
			} else {
				mListener.onSaveFailed("头像上传失败");
			}
		}
	}
}
