/*
 * Fetches a user's profile from the "user" servant, sending only the common header under "req". A
 * returned record goes to the listener and is returned; when it is absent the listener is notified
 * with no arguments.
 */
package com.telsarel.babyting.net.http.jce.user;

import KP.SUCommon;
import KP.SUInfo;

import com.qq.jce.wup.UniPacket;

public class RequestGetInfo extends AbsRequestUserServert{

	public static final String FUNC_NAME = "getInfo";
	
	/**
	 * 获取用户信息
	 * @param userid 用户ID
	 */
	public RequestGetInfo(long userid) {
		super(FUNC_NAME);
		
		SUCommon common = getSUCommon();
		
		addRequestParam("req", common);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		SUInfo rsp = (SUInfo) response.get("rsp");
		
		if(rsp != null) {
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(rsp);
			}

			return new Object[] {rsp};
		}

		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse();
		}

		return new Object[] {};
	}
}
