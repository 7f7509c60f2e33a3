package com.telsarel.babyting.push;

/**
 * 信鸽推送的用户标签类，记录用户所处状态
 *
 */

public class XGUserTag {
    /** 未登录用户 */
	public static final String XG_USER_TAG_UNLOGIN = "未登录用户";
}
