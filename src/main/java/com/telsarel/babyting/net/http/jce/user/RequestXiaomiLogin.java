package com.telsarel.babyting.net.http.jce.user;

public class RequestXiaomiLogin extends BaseRequestLogin{
	public static final String FUNC_NAME = "xiaomiLogin";
	
	/**
	 * 构造函数
	 * @param openId	第三方平台openid编号
	 * @param accessToken	用户访问第三方平台令牌
	 * @param expireIn	访问第三方令牌过期时间(UTC时间秒数，0表示永不过期)
	 * @param name 第三方平台用户昵称
	 * @param url 第三方平台用户图像URL
	 */
	public RequestXiaomiLogin(String openId, String accessToken, long expireIn
			, String name, String url) {
		// Xiaomi login carries no pay token or unionid, so both are sent as empty strings.
		super(FUNC_NAME, openId, accessToken, "", expireIn, "", name, url);
	}
}
