/*
 * Wraps one Tencent QQ SDK object for sign-in, sign-out and sharing. login opens QQ sign-in. On
 * completion it adds absolute expiry times to the returned JSON, encrypts it with DES keyed from
 * CheckAppSignMD5Controller.MD5_KEY and stores it under key_tecent_login_json. It also keeps it in
 * mLoginJson. initOAutoData reverses that on a later start and puts the openid and access token
 * back into the SDK object, while logout removes both copies. LOCK guards the instance and the
 * login state, and the share methods only build SDK Bundles and pass them on.
 */
package com.telsarel.babyting.share.tencent;

import android.app.Activity;
import android.os.Bundle;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.share.base.OnOauthListener;
import com.telsarel.babyting.ui.controller.CheckAppSignMD5Controller;
import com.telsarel.babyting.utils.EncodeAndDecode;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentManager {

	/**
	 * 腾讯微博SDK的昵称
	 */
	public static final String TENCENT_WEIBO_NAME = "sampleweibo";

	/**
	 * 登录腾讯的AuthID
	 */
	public static final String APP_ID = "YOUR_QQ_APP_ID";

	/**
	 * AccessToken 失效时间，单位秒，
	 */
	public static final int ACCESS_TOKEN_MAX_EXPIRES = 90 * 24 * 60 * 60;

	/**
	 * PayToken 失效时间，单位秒，
	 */
	public static final int PAY_TOKEN_MAX_EXPIRES = 6 * 24 * 60 * 60;

	/**
	 * Public but assigned only inside getInstance under LOCK.
	 */
	public static TencentManager mInstance = null;

	private final String TAG = "TencentManager";

	private Tencent mTencent;
	/**
	 * Listener of the last QQ sign-in; QQ's activity results are handed to it.
	 */
	private IUiListener mLoginUiListener;
	/**
	 * Tokens of the current QQ sign-in as stored in key_tecent_login_json, or null.
	 */
	private JSONObject mLoginJson;
	/**
	 * Held by getInstance, getLoginJson, initOAutoData, login, the login onComplete callback and
	 * logout.
	 */
	private static final Object LOCK = new Object();

	/**
	 * Uses the application context so the SDK object outlives any single Activity.
	 */
	private TencentManager() {
		mTencent = Tencent.createInstance(APP_ID,
				BabyTingApplication.APPLICATION);
	}

	public Tencent getTencent() {
		return mTencent;
	}

	/**
	 * Null until login has been called at least once.
	 */
	public IUiListener getLoginUiListener() {
		return mLoginUiListener;
	}

	public JSONObject getLoginJson() {
		synchronized (LOCK) {
			return mLoginJson;
		}
	}

	public static TencentManager getInstance() {
		synchronized (LOCK) {
			if (mInstance == null) {
				mInstance = new TencentManager();
			}
			return mInstance;
		}
	}

	/**
	 * Returns true only when a stored value exists, decrypts to non-null and parses with both
	 * openid and access_token present; otherwise false. The stored absolute expires_in is not read
	 * here; the SDK gets ACCESS_TOKEN_MAX_EXPIRES seconds.
	 */
	public boolean initOAutoData() {
		synchronized (LOCK) {
			KPLog.i(TAG, "initOAutoData");
			String encodeLoginString = SharedPreferencesUtil.getString(
					"key_tecent_login_json", null);
			if (encodeLoginString != null) {
				try {
					String decodeLoginString = EncodeAndDecode.decryptByDes(
							EncodeAndDecode
									.getKey(CheckAppSignMD5Controller.MD5_KEY),
							encodeLoginString);
					// A failed decryption returns false and leaves mLoginJson unchanged.
					if (decodeLoginString == null) {
						return false;
					}
					JSONObject loginJSON = new JSONObject(decodeLoginString);
					// mLoginJson is set before the keys are read, so a JSON lacking openid keeps
					// it set even though the method returns false.
					mLoginJson = loginJSON;
					if (mTencent != null) {
						mTencent.setOpenId(loginJSON.getString("openid"));
						mTencent.setAccessToken(
								loginJSON.getString("access_token"),
								String.valueOf(ACCESS_TOKEN_MAX_EXPIRES));
					}
					KPLog.i(TAG, "initOAutoData Oauth MSG loaded");
					return true;
				} catch (JSONException e) {
					KPLog.w(TAG, "initOAutoData", e);
				}
			}
			return false;
		}
	}

	/**
	 * Starts QQ sign-in; the outcome arrives later through the IUiListener, which is kept in
	 * mLoginUiListener.
	 */
	public void login(final Activity activity,
			final OnOauthListener listener) {

		synchronized (LOCK) {
			try {
				// Recreates the SDK object from the activity's application context if it is
				// missing.
				if (mTencent == null) {
					mTencent = Tencent.createInstance(APP_ID,
							activity.getApplicationContext());
				}
				if (mTencent != null) {
					mTencent.login(activity, "all", mLoginUiListener = new IUiListener() {

						@Override
						public void onError(UiError error) {
							if (listener != null) {
								listener.onOauthFailed(error.errorMessage);
							}
						}

						@Override
						public void onComplete(Object response) {
							synchronized (LOCK) {
								try {
									JSONObject json = (JSONObject) response;
									KPLog.i(TAG, "QQ oauth complete");
									// A response without openid is turned into an exception so it
									// takes the same failure path as a cast or encryption error.
									if (!json.has("openid")) {
										throw new Exception("login failed!");
									}
									// Stores an absolute time in milliseconds: 90 days is
									// 7,776,000 seconds, times 1000L gives 7,776,000,000 ms,
									// beyond int range, so the long literal is needed.
									json.put("expires_in",
											System.currentTimeMillis()
													+ ACCESS_TOKEN_MAX_EXPIRES
													* 1000L);
									// The pay token gets six days, 518,400 seconds or 518,400,000
									// ms, added to the current time.
									json.put("pay_expires_in",
											System.currentTimeMillis()
													+ PAY_TOKEN_MAX_EXPIRES
													* 1000L);
									// Same key as the decryption in initOAutoData, so a value
									// written here can be read back there.
									String encodeLoginString = EncodeAndDecode
											.encryptByDes(
													EncodeAndDecode
															.getKey(CheckAppSignMD5Controller.MD5_KEY),
													json.toString());
									SharedPreferencesUtil
											.putString(
													"key_tecent_login_json",
													encodeLoginString);
									// Updated only after persisting succeeded, so memory and
									// storage stay in step.
									mLoginJson = json;
									if (listener != null) {
										listener.onOauthSuccess();
									}
								} catch (Exception e) {
									if (listener != null) {
										listener.onOauthFailed(e.getMessage());
									}
									KPLog.w(TAG, "QQ oauth failed!");
								}
							}
						}

						@Override
						public void onCancel() {
							if (listener != null) {
								listener.onOauthCancel();
							}
							KPLog.w(TAG, "QQ oauth cancel!");
						}
					});
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * After this, initOAutoData returns false until a new login completes.
	 */
	public void logout(Activity activity) {
		synchronized (LOCK) {
			if (mTencent != null) {
				mTencent.logout(activity);
			}
			SharedPreferencesUtil
					.remove("key_tecent_login_json");
			mLoginJson = null;
			KPLog.d(TAG, "QQ oauth logout!");
		}
	}

	/**
	 * Sends the follow request only with a valid session; otherwise it starts login with no
	 * listener and does not retry the request, so the caller must call again.
	 */
	public void addTencentWeiboFriend(Activity activity, String name,
			IRequestListener listener) {
		Bundle TCParams = new Bundle();
		TCParams.putString("format", "json");
		TCParams.putString("name", name);
		TCParams.putString("fopenids", null);
		if (mTencent != null && mTencent.isSessionValid()) {
			mTencent.requestAsync("relation/add_idol", TCParams, "POST",
					listener, null);
		} else {
			login(activity, null);
		}
	}

	/**
	 * 分享到QQ
	 * 
	 * @param isShowShareToQzone
	 *            ,是否同时显示”分享到QQ空间”
	 * @param aTitle
	 *            ,需要分享的标题
	 * @param aImgUrl
	 *            ,分享的网络图片地址或压缩包中图片资源ID标识
	 * @param aWebUrl
	 *            ,点击分享图标跳转的网络地址。比如宝贝听听下载地址
	 * @param aSummary
	 *            ,分享摘要信息
	 * @param aAppName
	 *            ,应用名称
	 * @param aListener
	 *            ,分享结果回调
	 */
	public void shareToQQ(Activity activity, boolean isShowShareToQzone,
			String aTitle, String aImgUrl, String aWebUrl, String aSummary,
			String aAppName, IUiListener aListener) {
		Bundle params = new Bundle();
		params.putInt("req_type",
				1);
		params.putString("title", aTitle == null ? ""
				: aTitle);
		params.putString("summary", aSummary == null ? ""
				: aSummary);
		params.putString("targetUrl", aWebUrl == null ? ""
				: aWebUrl);
		// Image strings starting with http are sent as a web image. Others are looked up as
		// resource names with no default type or package, so they need the full package:type/name
		// form. A found resource is saved to a file (empty path if saving fails), and an unknown
		// name is passed on as a local path.
		if (aImgUrl != null && aImgUrl.length() > 0) {
			if (aImgUrl.startsWith("http")) {
				params.putString("imageUrl", aImgUrl);
			} else {
				int resId = activity.getResources().getIdentifier(aImgUrl, null,
						null);
				if (resId > 0) {
					String path = FileUtils.saveResourceDrawable(resId);
					if (path != null) {
						params.putString("imageLocalUrl",
								path);
					} else {
						params.putString("imageLocalUrl",
								"");
					}
				} else {
					params.putString("imageLocalUrl",
							aImgUrl);
				}
			}
		}
		params.putString("appName", aAppName == null ? ""
				: aAppName);
		// True sends cflag 0x01 and false sends 0x02.
		if (isShowShareToQzone) {
			params.putInt("cflag", 0x01);
		} else {
			params.putInt("cflag", 0x02);
		}

		// The share result is delivered to aListener.
		mTencent.shareToQQ(activity, params, aListener);
	}

	/**
	 * 分享声音到QQ
	 * 
	 * @param isShowShareToQzone
	 *            ,是否同时显示”分享到QQ空间”
	 * @param aTitle
	 *            ,需要分享的标题
	 * @param aAudioUrl
	 *            ,音频地址
	 * @param aImgUrl
	 *            ,分享的网络图片地址或图片资源名
	 * @param aWebUrl
	 *            ,点击分享图标跳转的网络地址。
	 * @param aSummary
	 *            ,分享摘要信息
	 * @param aAppName
	 *            ,应用名称
	 * @param aListener
	 *            ,分享结果回调
	 */
	public void shareAudioToQQ(Activity activity, boolean isShowShareToQzone,
			String aTitle, String aAudioUrl, String aImgUrl, String aWebUrl,
			String aSummary, String aAppName, IUiListener aListener) {

		// Same Bundle as shareToQQ apart from req_type 2 and the extra audio_url entry.
		Bundle params = new Bundle();
		params.putInt("req_type",
				2);
		params.putString("title", aTitle == null ? ""
				: aTitle);
		params.putString("summary", aSummary == null ? ""
				: aSummary);
		params.putString("targetUrl", aWebUrl == null ? ""
				: aWebUrl);
		if (aImgUrl != null && aImgUrl.length() > 0) {
			if (aImgUrl.startsWith("http")) {
				params.putString("imageUrl", aImgUrl);
			} else {
				int resId = activity.getResources().getIdentifier(aImgUrl, null,
						null);
				if (resId > 0) {
					String path = FileUtils.saveResourceDrawable(resId);
					if (path != null) {
						params.putString("imageLocalUrl",
								path);
					} else {
						params.putString("imageLocalUrl",
								"");
					}
				} else {
					params.putString("imageLocalUrl",
							aImgUrl);
				}
			}
		}
		params.putString("audio_url", aAudioUrl == null ? ""
				: aAudioUrl);
		params.putString("appName", aAppName == null ? ""
				: aAppName);
		if (isShowShareToQzone) {
			params.putInt("cflag", 0x01);
		} else {
			params.putInt("cflag", 0x02);
		}

		mTencent.shareToQQ(activity, params, aListener);
	}

	public void shareToQZone(Activity activity, String title, String url,
			String summary, ArrayList<String> aImgUrls, IUiListener listener) {

		Bundle iParams = new Bundle();
		iParams.putString("title", title == null ? "" : title);
		iParams.putString("summary", summary == null ? "" : summary);
		iParams.putString("targetUrl", url == null ? "" : url);
		// req_type is set only when there are no images; an image list is sent without it.
		if (aImgUrls != null && aImgUrls.size() > 0) {
			iParams.putStringArrayList("imageUrl", aImgUrls);
		} else {
			iParams.putInt("req_type", 1);
		}
		// The app name is fixed here rather than taken from a parameter.
		iParams.putString("appName", "宝贝听听");

		mTencent.shareToQzone(activity, iParams, listener);
	}

	/**
	 * 分享到QQ空间
	 * 
	 * @param aTitle
	 *            ,需要分享的标题
	 * @param aTargetUrl
	 *            ,点击标题跳转的地址。如果空间分享dialog配置了图片，则url建议为网络url
	 * @param aComment
	 *            ,分享摘要
	 * @param aIconUrl
	 *            ,分享图片的url（网络图片即可）
	 * @param listener
	 *            ,分享回调监听器
	 */
	public void shareToQZone(Activity activity, String aTitle,
			String aTargetUrl, String aComment, String aIconUrl,
			IUiListener listener) {

		Bundle iParams = new Bundle();
		iParams.putInt("req_type",
				1);
		iParams.putString("title", aTitle == null ? ""
				: aTitle);
		iParams.putString("summary",
				aComment == null ? "" : aComment);
		// An empty or null target URL is left out entirely instead of being sent as an empty
		// string.
		if (aTargetUrl != null && !aTargetUrl.equals("")) {
			iParams.putString("targetUrl", aTargetUrl);
		}
		// A single icon URL is wrapped in a one-element list because the imageUrl entry is sent as
		// a string list.
		if (aIconUrl != null && !"".equals(aIconUrl)) {
			ArrayList<String> iImgUrls = new ArrayList<String>();
			iImgUrls.add(aIconUrl);
			iParams.putStringArrayList("imageUrl",
					iImgUrls);
		}
		iParams.putString("appName", "宝贝听听");
		iParams.putString("site", "宝贝听听");
		iParams.putString("fromurl",
				"http://app.example/");

		mTencent.shareToQzone(activity, iParams, listener);
	}

}
