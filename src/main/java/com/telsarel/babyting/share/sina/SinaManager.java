/*
 * Wraps Weibo SDK login, logout and follow requests behind one lazily created shared instance.
 * login builds the auth info, SSO handler and share API, loads any saved token, then starts
 * authorization. The callback parses and validates the new token, saves it and reports to the
 * OnOauthListener. The hosting Activity must forward onActivityResult here so the SSO handler can
 * finish client-based authorization. isLogin, logout and addSinaWeiboFriend all work from the
 * in-memory token that login sets.
 */
package com.telsarel.babyting.share.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telsarel.babyting.share.base.OnOauthListener;
import com.telsarel.babyting.utils.KPLog;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class SinaManager {

	private static SinaManager instance;

	private Oauth2AccessToken mAccessToken;
	private IWeiboShareAPI mWeiboShareAPI;
	private SsoHandler mSsoHandler;
	private AuthInfo mWeiboAuth;

	/**
	 * The instance is created on first call; this check is not synchronized.
	 */
	public static SinaManager getInstance() {
		if (instance == null) {
			instance = new SinaManager();
		}
		
		return instance;
	}

	public Oauth2AccessToken getAccessToken() {
		return mAccessToken;
	}

	public void login(final Activity activity, final OnOauthListener listener) {
		mWeiboAuth = new AuthInfo(activity, Constants.APP_KEY, Constants.REDIRECT_URL, Constants.SCOPE);

		mSsoHandler = new SsoHandler(activity, mWeiboAuth);
		// Because the saved token is loaded before authorizing, isLogin can report true even if
		// the user then cancels the authorization.
		mAccessToken = AccessTokenUtil.readAccessToken();
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, Constants.APP_KEY);
		mWeiboShareAPI.registerApp();

		// SSO 授权, ALL IN ONE   如果手机安装了微博客户端则使用客户端授权,没有则进行网页授权
		mSsoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onWeiboException(WeiboException e) {
				KPLog.w(e);
				if (listener != null) {
					listener.onOauthFailed(e.getMessage());
				}
			}

			@Override
			public void onComplete(Bundle values) {
				// 从 Bundle 中解析 Token
				mAccessToken = Oauth2AccessToken.parseAccessToken(values);

				// Only a valid session is written to storage. On failure mAccessToken still holds
				// the invalid parsed token, so isLogin returns false.
				if (mAccessToken.isSessionValid()) {
					//保存 Token 到 SharedPreferences
					AccessTokenUtil.writeAccessToken(mAccessToken);
					if (listener != null) {
						listener.onOauthSuccess();
					}
				} else {
					// 以下几种情况，您会收到 Code：
					// 1. 当您未在平台上注册的应用程序的包名与签名时；
					// 2. 当您注册的应用程序包名与签名不正确时；
					// 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
					String code = values.getString("code");
					if (listener != null) {
						listener.onOauthFailed("您的应用可能不是正版应用，请前往应用市场下载最新版本后再尝试！" + code);
					}
				}
			}

			@Override
			public void onCancel() {
				if (listener != null) {
					listener.onOauthCancel();
				}
			}
		});
	}

	public boolean isLogin() {
		if (mAccessToken != null && mAccessToken.isSessionValid()) {
			return true;
		} else {
			return false;
		}
	}

	public void logout(Activity activity) {
		if (isLogin()) {
			LogoutAPI logoutAPI = new LogoutAPI(mAccessToken);
			logoutAPI.logout(activity, new RequestListener() {
				@Override
				public void onComplete(String aJsonStr) {
					
				}
				@Override
				public void onWeiboException(WeiboException e) {
					
				}
			});
			
			// The saved and in-memory tokens are cleared right away; the empty callbacks ignore
			// the remote logout's outcome.
			AccessTokenUtil.clear();
			mAccessToken = null;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This does nothing before the first login, because the handler is only created there.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 关注新浪微博宝贝听听官方微博
	 */
	public void addSinaWeiboFriend(Activity activity, long uid, RequestListener requestListener) {
		// Uses mAccessToken as it stands, so call this after a successful login; the result
		// arrives through requestListener.
		FriendshipsAPI friendships = new FriendshipsAPI(this.mAccessToken);
		friendships.create(activity, uid, "宝贝听听官方微博", requestListener);
	}
}
