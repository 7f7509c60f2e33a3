/*
 * Holds the fixed values SinaManager passes to the Weibo SDK's AuthInfo and WeiboShareSDK.
 */
package com.telsarel.babyting.share.sina;

/**
 * As an interface, every field here is implicitly public static final, and callers read them as
 * Constants.NAME without implementing the interface.
 */
public interface Constants {

	/** 与微博开放平台上 Redirect URI 设置相同，仅供 SDK 使用 */
	public static final String REDIRECT_URL = "http://babyting.example/";

	/**
	 * 微博开放平台应用的 AppKey
	 */
	public static final String APP_KEY      = "YOUR_SINA_APP_KEY";


	
	/** 
	 * 新浪微博宝贝听听官方微博 
	 */
	public static final long UID = 2636029301L;



	/**
	 * SDK 授权时申请的权限，多个权限以逗号分隔
	 */
	public static final String SCOPE = "email,direct_messages_read,"
			+ "direct_messages_write," + "friendships_groups_read,"
			+ "friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";

}
