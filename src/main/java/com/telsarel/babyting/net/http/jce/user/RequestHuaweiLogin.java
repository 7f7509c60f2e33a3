package com.telsarel.babyting.net.http.jce.user;

public class RequestHuaweiLogin extends BaseRequestLogin{
	public static final String FUNC_NAME = "huaweiLogin";
	
	/**
	 * 构造函数
	 * @param openId	第三方平台openid编号
	 * @param accessToken	用户访问第三方平台令牌
	 * @param name 第三方平台用户昵称
	 * @param url 第三方平台用户图像URL
	 */
	public RequestHuaweiLogin(String openId, String accessToken
			, String name, String url) {
		// Huawei login has no pay token, unionid or expiry, so the strings are empty and expiry is
		// 0, meaning never expires.
		super(FUNC_NAME, openId, accessToken, "", 0, "", name, url);
	}
}
