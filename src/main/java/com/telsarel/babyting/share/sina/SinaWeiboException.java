/*
 * Maps a numeric Weibo API error code to a Chinese user-facing message, chosen once in the
 * constructor and returned by getErrorMessage. Codes that are not listed produce an empty string,
 * never null. Despite its name the class extends no exception type, so it cannot be thrown.
 * Callers build it from a code and read the text.
 */
package com.telsarel.babyting.share.sina;

public class SinaWeiboException {

	/**
	 * Keeps the code that was passed in, but no getter exposes it; only the message can be read.
	 */
	private int mErrorCode = 0;
	/**
	 * This null start value is always replaced in the constructor, because every path through the
	 * switch, including default, assigns a string.
	 */
	private String mErrorMessage = null;

	public SinaWeiboException(int aErrorCode) {
		this.mErrorCode = aErrorCode;
		// Cases run in ascending order. Judged by their messages, 200xx codes cover parameters and
		// posted content, 201xx individual posts, 205xx following, and 213xx authentication and
		// tokens.
		switch (this.mErrorCode) {
		case 20001:
			this.mErrorMessage = "IDs参数为空";
			break;
		case 20002:
			this.mErrorMessage = "Uid参数为空";
			break;
		case 20003:
			this.mErrorMessage = "用户不存在";
			break;
		case 20005:
			this.mErrorMessage = "不支持的图片类型";
			break;
		case 20006:
			this.mErrorMessage = "图片太大";
			break;
		case 20007:
			this.mErrorMessage = "请确保使用multpart上传图片";
			break;
		case 20008:
			this.mErrorMessage = "内容为空";
			break;
		case 20009:
			this.mErrorMessage = "IDs参数太长了";
			break;
		case 20012:
			this.mErrorMessage = "输入文字太长，请确认不超过140个字符";
			break;
		case 20013:
			this.mErrorMessage = "输入文字太长，请确认不超过300个字符";
			break;
		case 20014:
			this.mErrorMessage = "安全检查参数有误，请再调用一次";
			break;
		case 20015:
			this.mErrorMessage = "账号、IP或应用非法，暂时无法完成此操作";
			break;
		case 20016:
			this.mErrorMessage = "发布内容过于频繁";
			break;
		case 20017:
			this.mErrorMessage = "提交相似的信息";
			break;
		case 20018:
			this.mErrorMessage = "包含非法网址";
			break;
		case 20019:
			this.mErrorMessage = "提交相同的信息";
			break;
		case 20020:
			this.mErrorMessage = "包含广告信息";
			break;
		case 20021:
			this.mErrorMessage = "包含非法内容";
			break;
		case 20022:
			this.mErrorMessage = "此IP地址上的行为异常";
			break;
		case 20031:
			this.mErrorMessage = "需要验证码";
			break;
		case 20032:
			// Code 20032 reports a post that succeeded but is delayed on the server, so its text
			// is a status notice rather than a failure description.
			this.mErrorMessage = "发布成功，目前服务器可能会有延迟，请耐心等待1-2分钟";
			break;
		case 20101:
			this.mErrorMessage = "不存在的微博";
			break;
		case 20102:
			this.mErrorMessage = "不是你发布的微博";
			break;
		case 20103:
			this.mErrorMessage = "不能转发自己的微博";
			break;
		case 20104:
			this.mErrorMessage = "不合法的微博";
			break;
		case 20109:
			this.mErrorMessage = "微博ID为空";
			break;
		case 20111:
			this.mErrorMessage = "不能发布相同的微博";
			break;
		case 20501:
			this.mErrorMessage = "参数source_user或者target_user的用户不存在";
			break;
		case 20502:
			this.mErrorMessage = "必须输入目标用户id或者screen_name";
			break;
		case 20503:
			this.mErrorMessage = "参数user_id必须是你关注的用户";
			break;
		case 20504:
			this.mErrorMessage = "你不能关注自己";
			break;
		case 20505:
			this.mErrorMessage = "加关注请求超过上限";
			break;
		case 20506:
			this.mErrorMessage = "已经关注此用户";
			break;
		case 20507:
			this.mErrorMessage = "需要输入验证码";
			break;
		case 20508:
			this.mErrorMessage = "根据对方的设置，你不能进行此操作";
			break;
		case 20509:
			this.mErrorMessage = "悄悄关注个数到达上限";
			break;
		case 20510:
			this.mErrorMessage = "不是悄悄关注人";
			break;
		case 20511:
			this.mErrorMessage = "已经悄悄关注此用户";
			break;
		case 20512:
			this.mErrorMessage = "你已经把此用户加入黑名单，加关注前请先解除";
			break;
		case 20513:
			this.mErrorMessage = "你的关注人数已达上限";
			break;
		case 20521:
			this.mErrorMessage = "hi 超人，你今天已经关注很多喽，接下来的时间想想如何让大家都来关注你吧！如有问题，请联系新浪客服：400 690 0000";
			break;
		case 20522:
			this.mErrorMessage = "还未关注此用户";
			break;
		case 20523:
			this.mErrorMessage = "还不是粉丝";
			break;
		case 20524:
			this.mErrorMessage = "hi 超人，你今天已经取消关注很多喽，接下来的时间想想如何让大家都来关注你吧！如有问题，请联系新浪客服：400 690 0000";
			break;
		case 21301:
			this.mErrorMessage = "认证失败";
			break;
		case 21302:
			this.mErrorMessage = "用户名或密码不正确";
			break;
		case 21303:
			this.mErrorMessage = "用户名密码认证超过请求限制";
			break;
		case 21304:
			this.mErrorMessage = "版本号错误";
			break;
		case 21305:
			this.mErrorMessage = "缺少必要的参数";
			break;
		case 21306:
			this.mErrorMessage = "OAuth参数被拒绝";
			break;
		case 21307:
			this.mErrorMessage = "时间戳不正确";
			break;
		case 21308:
			this.mErrorMessage = "参数nonce已经被使用";
			break;
		case 21309:
			this.mErrorMessage = "签名算法不支持";
			break;
		case 21310:
			this.mErrorMessage = "签名值不合法";
			break;
		case 21311:
			this.mErrorMessage = "参数consumer_key不存在";
			break;
		case 21312:
			this.mErrorMessage = "参数consumer_key不合法";
			break;
		case 21313:
			this.mErrorMessage = "参数consumer_key缺失";
			break;
		case 21314:
			this.mErrorMessage = "Token已经被使用";
			break;
		case 21315:
			this.mErrorMessage = "Token已经过期";
			break;
		case 21316:
			this.mErrorMessage = "Token不合法";
			break;
		// Codes 21316 and 21317 share the same text, so the message alone cannot tell them apart.
		case 21317:
			this.mErrorMessage = "Token不合法";
			break;
		case 21318:
			this.mErrorMessage = "Pin码认证失败";
			break;
		case 21319:
			this.mErrorMessage = "授权关系已经被解除";
			break;
		case 21320:
			this.mErrorMessage = "使用OAuth2必须使用https";
			break;
		case 21321:
			this.mErrorMessage = "未审核的应用使用人数超过限制";
			break;
		// Code 21327 also describes token expiry, like 21315, but in different wording.
		case 21327:
			this.mErrorMessage = "token过期";
			break;
		case 21335:
			this.mErrorMessage = "uid参数仅允许传入当前授权用户uid";
			break;
		// Any other code, including 0 or a negative value, gives an empty string. Callers can show
		// it without a null check, but must test isEmpty to detect an unknown code.
		default:
			this.mErrorMessage = "";
			break;
		}
	}

	/**
	 * Returns the text fixed at construction, which is never null.
	 */
	public String getErrorMessage() {
		return this.mErrorMessage;
	}
}
