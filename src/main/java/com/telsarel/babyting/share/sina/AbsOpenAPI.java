package com.telsarel.babyting.share.sina;

import android.content.Context;
import android.os.Handler;

import com.telsarel.babyting.net.http.base.HttpPost;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Base of the Weibo open-API calls: each call POSTs its form parameters with the signed-in user's
 * access token, and answers its RequestListener on the main thread, with the server's JSON or a
 * WeiboException when the request failed.
 */
abstract class AbsOpenAPI {

	protected static final String API_SERVER = "https://api.weibo.com";

	protected final Oauth2AccessToken mAccessToken;

	protected AbsOpenAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	protected void requestAsync(Context context, String url, Map<String, String> params,
			RequestListener listener) {
		StringBuilder body = new StringBuilder("access_token=").append(encode(mAccessToken.getToken()));
		for (Map.Entry<String, String> param : params.entrySet()) {
			body.append('&').append(param.getKey()).append('=').append(encode(param.getValue()));
		}
		// Plain form POST: no URL, TEA or gzip encoding, which only the app's own servers speak.
		new OpenAPIRequest(url, body.toString(), new Handler(context.getMainLooper()), listener)
				.excuteAsync(false, false, false, 0);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private static class OpenAPIRequest extends HttpPost {
		private final String mBody;
		private final Handler mHandler;
		private final RequestListener mListener;

		OpenAPIRequest(String url, String body, Handler handler, RequestListener listener) {
			super(url);
			mBody = body;
			mHandler = handler;
			mListener = listener;
		}

		@Override
		protected byte[] getRequestData() {
			try {
				return mBody.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				return mBody.getBytes();
			}
		}

		@Override
		public void onRequestSuccess(final String data) {
			if (mListener == null) {
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onComplete(data);
				}
			});
		}

		@Override
		public void onRequestError(int error, String message, Object aRespnoseData) {
			if (mListener == null) {
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onWeiboException(new WeiboException());
				}
			});
		}
	}
}
