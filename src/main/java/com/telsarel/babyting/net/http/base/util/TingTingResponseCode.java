/*
 * Integer result codes the server reports, grouped by range: 0 and 100 for success, 1–5 for
 * request format problems, 10–12 for accounts, 20–26 for invalid fields and data-layer errors, 40
 * for an existing like, 199 for an unofficial client, and 200–202 for server faults.
 * TingTingResponseException maps these codes to messages.
 */
package com.telsarel.babyting.net.http.base.util;

public class TingTingResponseCode {

	/** 返回成功 */
	public static final int OK = 0;
	
	/** 扩展 */
	public static final int HTTP_OTHER_OK = 100;

	/** json解析失败 */
	public static final int PE_JSON_MISTAKE = 1;

	/** 缺少必要参数 */
	public static final int PE_PARAM_LACK = 2;

	/** 参数值验证不合法 */
	public static final int PE_PARAM_INVALID = 3;

	/** 无效的cid */
	public static final int PE_CID_INVALID = 4;

	/** 溢出 */
	public static final int PE_OVERFLOW = 5;

	/** 账号已存在 */
	public static final int PE_ACCOUNT_EXIST = 10;

	/** 账号认证失败 */
	public static final int PE_ACCOUNT_AUTH_FAILD = 11;

	/** 账号登录失败 */
	public static final int PE_ACCOUNT_LOGIN_FAILD = 12;

	/** 无效definition */
	public static final int PE_INVALID_DEFINITION = 20;

	/** 无效lc */
	public static final int PE_INVALID_LC = 21;

	/** 无效condition */
	public static final int PE_INVALID_CONDITION = 22;

	/** 无效item */
	public static final int PE_INVALID_ITEM = 23;

	/** 无效device */
	public static final int PE_INVALID_DEVICE = 24;

	/** 数据层服务错误 */
	public static final int PE_DATA_ERROR = 25;

	/** 数据已经存在 */
	public static final int PE_DATA_EXIST = 26;

	/** 已赞 */
	public static final int PE_HAS_PRAISED = 40;

	/** 非正版客户端 */
	public static final int PE_INVALID_APP = 199;

	/** 服务器异常 */
	public static final int SERVER_ERROR = 200;

	/** 请求未被实现 */
	public static final int SERVER_NO_INTERFACE = 201;

	/** 服务器繁忙 */
	public static final int SERVER_BUSY = 202;
	
}
