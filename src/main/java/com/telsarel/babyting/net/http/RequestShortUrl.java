/*
 * Shortens one long URL through a short-URL service and passes the result to a caller-supplied
 * listener. The constructor stores the long URL and targets a service address fixed when the class
 * loads. execute sends a POST through HttpPost, and getRequestData supplies the long URL as the
 * body. The task's success or error callback is then turned into one dispatcher call.
 * setOnResponseListener must be called before the request finishes, or the outcome is dropped.
 */
package com.telsarel.babyting.net.http;

import android.webkit.URLUtil;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.net.http.base.HttpPost;
import com.telsarel.babyting.net.http.base.util.JSONParser;
import com.telsarel.babyting.net.http.base.util.ResponseDispatcher;
import com.telsarel.babyting.net.http.base.util.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestShortUrl extends HttpPost {
    
    /**
     * Chosen once in the static block. "develop" and "prerelease" each have their own address, and
     * any other environment value gets the production one. Changing the environment later does not
     * move requests.
     */
    private static String SERVER_HOST = null;
    
    static {
        if(AppSetting.getEnvironment().equals("develop")) {
            SERVER_HOST = "https://shorturl-dev.example/createshorturl.jsp";
        } else if(AppSetting.getEnvironment().equals("prerelease")) {
            SERVER_HOST = "https://shorturl-pre.example/createshorturl.jsp";
        } else {
            SERVER_HOST = "https://shorturl.example/s/createshorturl.jsp";
        }
    }
    
    private String mLongURL = null;

    /**
     * Stays null until setOnResponseListener is called; every callback checks it, so without a
     * listener all results are ignored.
     */
    protected ResponseDispatcher mListenerDispatcher = null;
    protected JSONParser mJsonParser = new JSONParser();

    public RequestShortUrl(String aLongURL) {
        super(SERVER_HOST);
        mLongURL = aLongURL;
    }
    
    public void execute() {
        execute(0);
    }
    
    /**
     * With priority 0, HttpManager starts the task at once; with 1, it waits in the manager's
     * queue.
     */
    public void execute(int priority) {
        // URL编码，不加密，不压缩
        excuteAsync(true, false, false, priority);
    }
    
    public void setOnResponseListener(ResponseListener listener) {
        mListenerDispatcher = new ResponseDispatcher(listener);
    }

    @Override
    public void onRequestSuccess(String content) {
        if(content != null && content.length() > 0) {
            try {
                JSONObject json = new JSONObject(content);
                
                // 返回码
                int responseCode = mJsonParser.getIntFromJSON(json, "ret", -1);
                if(responseCode == 0) {
                    String iShortUrl = mJsonParser.getStringFromJSON(json, "url", null);
                    if((iShortUrl == null) || !(URLUtil.isHttpsUrl(iShortUrl) || URLUtil.isHttpUrl(iShortUrl))) {
                        if(mListenerDispatcher != null) {
                            mListenerDispatcher.onResponseError(-2, "获取URL失败", null);
                        }
                        return;
                    }
                    
                    if(mListenerDispatcher != null) {
                        mListenerDispatcher.onResponse(iShortUrl);
                    }
                } else {
                    if(mListenerDispatcher != null) {
                        mListenerDispatcher.onResponseError(responseCode, mJsonParser.getStringFromJSON(json, "msg", "未知"), null);
                    }
                }
            } catch (JSONException e) {
                if(mListenerDispatcher != null) {
                    mListenerDispatcher.onResponseError(-1, "返回JSON数据异常", null);
                }
            }
        } else {
            if(mListenerDispatcher != null) {
                mListenerDispatcher.onResponseError(-1, "没有数据返回", null);
            }
        }
    }

    @Override
    public void onRequestError(int errorCode, String errorMessage, Object aRespnoseData) {
        // Transport failures keep their own code and message; the raw response data is not
        // forwarded.
        if(mListenerDispatcher != null) {
            mListenerDispatcher.onResponseError(errorCode, errorMessage, null);
        }
    }

    @Override
    protected byte[] getRequestData() {
        byte[] bytes;
        try {
            // The body is the long URL itself as raw bytes, not a form field; the default charset
            // is used only if UTF-8 is refused.
            bytes = mLongURL.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = mLongURL.getBytes(Charset.defaultCharset());
        }
        return bytes;
    }
    
}
