package com.telsarel.babyting.share.sina;

import android.content.Context;
import android.webkit.URLUtil;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.HashMap;

/**
 * Weibo open API: posts of the signed-in user.
 */
public class StatusesAPI extends AbsOpenAPI {

	private static final String URL_UPDATE = API_SERVER + "/2/statuses/update.json";
	private static final String URL_UPLOAD_URL_TEXT = API_SERVER + "/2/statuses/upload_url_text.json";

	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * Posts the text; a picture given by an http(s) URL is posted with it, any other picUrl is
	 * left out.
	 */
	public void update(Context context, String status, String picUrl, RequestListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("status", status);
		if (URLUtil.isHttpUrl(picUrl) || URLUtil.isHttpsUrl(picUrl)) {
			params.put("url", picUrl);
			requestAsync(context, URL_UPLOAD_URL_TEXT, params, listener);
		} else {
			requestAsync(context, URL_UPDATE, params, listener);
		}
	}
}
