/*
 * Builds a third-party login request from platform credentials and profile fields, and on success
 * turns the server's user record into a local user info object. It then starts follow-up work:
 * fetching followed items, clearing two cached timestamps, reporting analytics and registering for
 * push. The login subclasses pick the function name and which credentials to pass, using empty
 * strings or 0 for the rest.
 */
package com.telsarel.babyting.net.http.jce.user;

import KP.SLoginReq;
import KP.SLoginRsp;
import KP.SUCommon;

import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.net.http.jce.story.RequestGetAttentionIDs;
import com.telsarel.babyting.net.http.jce.story.RequestGetAttentions;
import com.telsarel.babyting.push.XGPush;
import com.telsarel.babyting.report.MTAReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.qq.jce.wup.UniPacket;

public class BaseRequestLogin extends AbsRequestUserServert{
	/**
	 * 构造函数
	 * @param functionName	请求功能名
	 * @param openId	第三方平台openid编号
	 * @param accessToken	用户访问第三方平台令牌
	 * @param payToken 第三方平台支付令牌，用来支持第三方支付
	 * @param expireIn	访问第三方令牌过期时间(UTC时间秒数，0表示永不过期)
	 * @param unionid	第三方平台Oauth授权后产生的统一身份标识，主要用于微信用户
	 * @param name 第三方平台用户昵称
	 * @param url 第三方平台用户图像URL
	 */
	public BaseRequestLogin(String functionName, String openId, String accessToken, String payToken,
			long expireIn, String unionid, String name, String url) {
		super(functionName);
		//comm
		SUCommon common = getSUCommon();
		// The same common header object is sent as "comm" and is also embedded in the request
		// body.
		addRequestParam("comm", common);

		//req
		SLoginReq request = new SLoginReq();
		request.sComm = common;
		request.strOpenID = openId;
		request.strTicket = accessToken;
		// unionid is stored in strUin; apart from the WeChat login, the subclasses pass an empty
		// string here.
		request.strUin = unionid;
		request.uExpiry = expireIn;
		request.strPay = payToken;
		request.strName = name;
		request.strFigure = url;

		addRequestParam("req", request);
	}
	
	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		SLoginRsp rsp = (SLoginRsp) response.get("rsp");
		// Both the response and its user record must be present; otherwise the dispatcher gets
		// error code -1 with an empty message and an empty array is returned.
		if(rsp != null && rsp.sUser != null) {
			BabyTingLoginManager.KPUserInfo userInfo = new BabyTingLoginManager.KPUserInfo();
			long userId = rsp.lUser;
			userInfo.userId = userId;
			userInfo.userName = rsp.sUser.strName;
			userInfo.headIconUrl = rsp.sUser.strFigure;
			userInfo.gender = rsp.sUser.eGender;
			userInfo.birthday = rsp.sUser.uBirthday;
			// The district arrives as a long and is cast to int to fit the user info field.
			userInfo.district = (int) rsp.sUser.uDistrict;
			userInfo.strTel = rsp.sUser.strtel;
			userInfo.strEmail = rsp.sUser.stremail;
			userInfo.userIdStr = rsp.sUser.strID;
			userInfo.userRealName = rsp.sUser.strRealName;
			userInfo.userAddress = rsp.sUser.strAddress;
			// These run asynchronously, and their results do not affect what this method returns
			// or dispatches.
			RequestGetAttentionIDs request = new RequestGetAttentionIDs(userId);
			request.excuteAsync();
			
			RequestGetAttentions rerquest = new RequestGetAttentions(0);
			rerquest.excuteAsync();
			JceTimeStampSql.getInstance().delete("story", "getIndexPage");
			JceTimeStampSql.getInstance().delete("story", "getPageModuleDatas");
			
			MTAReport.onGameRegister(String.valueOf(userId));
			MTAReport.onGameLogin(String.valueOf(userId));
			
			XGPush.registerPush(userId);

			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(userInfo);
			}

			// The dispatcher and the return value carry the same user info object.
			return new Object[] {userInfo};
		}

		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(-1, "", null);
		}

		return new Object[] {};
	}
}
