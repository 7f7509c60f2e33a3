package com.telsarel.babyting.net.http.jce.user;

public class RequestWeixinLogin extends BaseRequestLogin {
	public static final String FUNC_NAME = "wechatLogin";
	/**
	 * 构造函数
	 * @param openId	第三方平台openid编号
	 * @param accessToken	用户访问第三方平台令牌
	 * @param expireIn	访问第三方令牌过期时间(UTC时间秒数，0表示永不过期)
	 * @param unionid	第三方平台Oauth授权后产生的统一身份标识，主要用于微信用户
	 * @param name 第三方平台用户昵称
	 * @param url 第三方平台用户图像URL
	 */
	public RequestWeixinLogin(String openId, String accessToken, long expireIn, String unionid,
			String name, String url) {
		// WeChat login passes the unionid but no pay token, which is sent as an empty string.
		super(FUNC_NAME, openId, accessToken, "", expireIn, unionid, name, url);
	}
}
