package com.telsarel.babyting.net.http.sparta;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.net.http.base.HttpPost;
import com.telsarel.babyting.net.http.base.util.ResponseDispatcher;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.utils.KPLog;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Sends one chunk of a spoken search to the speech recognition service. The chunks of one
 * utterance share its uuid and time stamp and go in order; the last one has end = 1. The listener
 * gets the reply text, whose "data" holds the recognised "speech_text".
 */
public class SparteHttpRequest extends HttpPost {

	private static String SERVER_HOST;
	static {
		if (AppSetting.getEnvironment().equals("develop")) {
			SERVER_HOST = "http://dev.speech.example/search";
		} else if (AppSetting.getEnvironment().equals("prerelease")) {
			SERVER_HOST = "http://pre.speech.example/search";
		} else {
			SERVER_HOST = "http://speech.example/search";
		}
	}

	private ResponseDispatcher mListenerDispatcher = null;
	private JSONObject mBody = new JSONObject();

	/**
	 * speechChunk is the chunk's bytes of recorded audio in Base64; seq is the offset of its first
	 * byte in the whole recording and dataLen its length in bytes.
	 */
	public SparteHttpRequest(String uuid, long timeStamp, int end, int seq, int dataLen, String speechChunk) {
		super(SERVER_HOST);
		try {
			mBody.put("uuid", uuid);
			mBody.put("timestamp", timeStamp);
			mBody.put("end", end);
			mBody.put("seq", seq);
			mBody.put("len", dataLen);
			mBody.put("speech_chunk", speechChunk);
		} catch (Exception e) {
			KPLog.w(e);
		}
	}

	public void setOnResponseListener(ResponseListener listener) {
		mListenerDispatcher = new ResponseDispatcher(listener);
	}

	@Override
	protected byte[] getRequestData() {
		return mBody.toString().getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public void onRequestSuccess(String content) {
		if (content == null || content.length() == 0) {
			onRequestError(-1, "没有数据返回", null);
		} else if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(content);
		}
	}

	@Override
	public void onRequestError(int errorCode, String errorMessage, Object aRespnoseData) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
		}
	}
}
