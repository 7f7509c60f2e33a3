package com.telsarel.babyting.net.http.jce.user;

public class RequestQQLogin extends BaseRequestLogin{
	public static final String FUNC_NAME = "login";
	/**
	 * 构造函数
	 * @param openId	第三方平台openid编号
	 * @param accessToken	用户访问第三方平台令牌
	 * @param payToken 第三方平台支付令牌，用来支持第三方支付
	 * @param expiresIn	过期时间
	 * @param name 第三方平台用户昵称
	 * @param url 第三方平台用户图像URL
	 */
	public RequestQQLogin(String openId, String accessToken, String payToken, long expiresIn
			, String name, String url) {
		// Only QQ login passes a pay token. The unionid is sent as an empty string.
		super(FUNC_NAME, openId, accessToken, payToken, expiresIn, "", name, url);
	}

}
