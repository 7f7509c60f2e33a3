/*
 * Builds the share texts for the app, courses, good-voice and local recordings, red packets,
 * purchases and stories. Each text is read from a stored setting that has a built-in default.
 * getRandomMsg picks one variant when several are joined by "---". The chosen text is then split
 * on the "XXX" placeholder, and the item's name, author, limit or link is spliced in. If splicing
 * throws, the exception is caught and the chosen text is kept as it was.
 */
package com.telsarel.babyting.utils;

import com.telsarel.babyting.database.entity.Course;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.UserStory;
import com.telsarel.babyting.ui.common.Present;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;

public class ShareMsgUtil {
	/**
	 * Separates alternative texts stored in one setting.
	 */
	public final static String MSG_SPLIT 				= "---";
	/**
	 * Placeholder inside a text; each builder replaces it with item data.
	 */
	private final static String SPLIT 					= "XXX";
	
	private final static String SHARE_GOODVOICE 		= "来听听XXX在#宝贝听听#里的录音XXX，真是太棒了！快来赞一下吧！播放地址：";  //默认推荐文案
	private final static String SHARE_PRESENT 			= "我发宝贝听听红包啦，热门绘本故事免费听，仅限前XXX名，快来抢吧！";  //默认推荐文案
	private final static String SHARE_TICKET 			= "抢宝贝听听红包，购热门绘本故事，快来吧！";  //默认推荐文案
	private final static String SHARE_APP 				= "《宝贝听听》真不错，故事、童话、儿歌、国学，推荐你也用用吧~";
	private final static String SHARE_BUY 				= "付费专辑分享即可免费得，赶快来宝贝听听抢专辑吧";
	private final static String SHARE_COURSE 			= "我正在听宝贝听听里的XXX，受益匪浅！";  //默认推荐文案
	private final static String SHARE_LOCALRECORD 		= "这是我家宝宝在#宝贝听听#里录制的XXX，快来听听吧！试听地址：";  //默认推荐文案
	private final static String SHARE_STORY 			= "我在用宝贝听听给孩子听XXX，你也来试试吧！";  //默认推荐文案

	private static String getRandomMsg(String shareMsg) {
		// 分享标题设置了多条文案处理
		if (shareMsg != null) {
			String[] msgs = shareMsg.split(ShareMsgUtil.MSG_SPLIT);
			// A null text, or one without the separator, is returned unchanged.
			if (msgs != null && msgs.length > 1) {
				int size = msgs.length;
				// Math.random() is in [0,1), so index runs from 0 to size-1, and index 0 takes the
				// else branch; for example, "A---B---C" gives size 3 and an equally likely pick of
				// A, B or C.
				int index = (int)(Math.random() * size);
				if (index > 0 && index < size) {
					shareMsg = msgs[index];
				} else {
					shareMsg = msgs[0];
				}
			}
		}
		
		return shareMsg;
	}

	/**
	 * 获取应用分享信息，匹配多少条信息，如果有，随机匹配其中一条文案
	 * 
	 * @return 匹配到的文案
	 */
	public static String getAppShareMsg() {
		String shareMsg = SharedPreferencesUtil.getString("key_share_app", SHARE_APP);
		return getRandomMsg(shareMsg);
	}
	
	/**
	 * 获取应用分享内容，像是，分享文字+分享链接
	 * 
	 * @return 分享文字+分享链接
	 */
	public static String getAppShareMsgWithUrl() {
		// Two spaces separate the text and the link; the text is picked again on every call.
		return getAppShareMsg() + "  " + getAppShareUrl();
	}

	/**
	 * 获取应用分享地址
	 * 
	 * @return 应用分享地址
	 */
	public static String getAppShareUrl() {
		return SharedPreferencesUtil.getString("key_share_url", 
				"http://share.example/proxy.php?type=134");
	}

	/**
	 * 获取专家课程分享信息
	 * 
	 * @return 分享文案
	 */
	public static String getCourseShareMsg(Course course) {
		String commonShareMsg = SharedPreferencesUtil.getString("key_share_specialist", SHARE_COURSE);
		String shareMsg = ShareMsgUtil.getRandomMsg(commonShareMsg);

		try {
			// The default text splits into two parts around XXX, so the course name in 【】 goes
			// between them; a text without XXX is returned as chosen.
			String[] msgs = shareMsg.split(ShareMsgUtil.SPLIT);

			if (msgs != null && msgs.length > 1) {
				StringBuilder builder = new StringBuilder();
				builder.append(msgs[0]);

				if (course != null) {
					builder.append("【").append(course.mCourseName).append("】");
				} else {
					builder.append("【专家课程】"); // 没有课程名，替换成【专家课程】
				}

				for (int i = 1; i < msgs.length; ++i) {
					builder.append(msgs[i]);
				}

				shareMsg = builder.toString();
			}
		} catch (Exception e) {
		}

		return shareMsg;
	}

	/**
	 * 获取专家课程分享内容，像是，分享文字+分享链接
	 * 
	 * @return 分享文字+分享链接
	 */
	public static String getCourseShareMsgWithUrl(Course course) {
		return getCourseShareMsg(course) + "  " + getAppShareUrl();
	}
	
	/**
	 * 获取好声音分享信息，匹配多少条信息，如果有，随机匹配其中一条文案
	 * 
	 * @return 分享内容，没有好声音信息时返回空串
	 */
	public static String getGoodVoiceShareMsg(USStoryAndUserInfo ubs) {
		// The result stays empty when there is no recording to name.
		String shareMsg = "";
		if (ubs != null && ubs.usStory != null) {
			String tempShareMsg = SharedPreferencesUtil.getString("key_share_goodvoice", SHARE_GOODVOICE);
			shareMsg = getRandomMsg(tempShareMsg);

			try {
				// The default text splits into three parts: msgs[0] + “author” + msgs[1] + 《story
				// name》 + msgs[2] + share URL, followed by any further parts in order.
				String[] msgs = shareMsg.split(SPLIT);				
				if (msgs != null && msgs.length > 1) {
					StringBuilder builder = new StringBuilder();
					builder.append(msgs[0]);
					// Without user info the author is left out, but the rest still follows.
					if (ubs.userInfo != null) {
						builder.append("“").append(ubs.userInfo.author).append("”");
					}
					
					if (msgs.length > 1) {
						builder.append(msgs[1]).append("《").append(ubs.usStory.name).append("》");
					}
					
					if (msgs.length > 2) {
						builder.append(msgs[2]).append(ubs.usStory.shareurl);
					}
					
					for (int i = 3; i < msgs.length; ++i) {
						builder.append(msgs[i]);
					}
					
					shareMsg = builder.toString();
				} 	
			} catch (Exception e) {
			}			
		}
		return shareMsg;
	}

	/**
	 * 获取本地录音分享信息，匹配多条信息，如果有，随机匹配其中一条文案
	 * 
	 * @return 分享内容，没有录音时返回空串
	 */
	public static String getLocalRecordShareMsg(UserStory userStory) {
		String shareMsg = "";
		if (userStory != null) {
			String tempShareMsg = SharedPreferencesUtil.getString("key_share_localsound", 
					SHARE_LOCALRECORD);
			shareMsg = getRandomMsg(tempShareMsg);

			try {
				String[] msgs = shareMsg.split(SPLIT);
				// 分享标题设置了多条文案处理
				if (msgs != null && msgs.length > 1) {
					StringBuilder builder = new StringBuilder();
					builder.append(msgs[0]);

					String storyName = userStory.name;
					if (storyName == null || storyName.length() <= 0) {
						storyName = "未命名";
					}
					
					builder.append("《").append(storyName).append("》");
					if (msgs.length > 1) {
						// The default text has two parts, so the result is msgs[0] + 《name》 +
						// msgs[1] + share URL.
						builder.append(msgs[1]).append(userStory.shareurl);
					}
					
					for (int i = 2; i < msgs.length; ++i) {
						builder.append(msgs[i]);
					}
					
					shareMsg = builder.toString();
				} 	
			} catch (Exception e) {
			}			
		}
		return shareMsg;
	}

	/**
	 * 获取红包分享信息
	 * 
	 * @param present
	 * @return 分享内容 + 分享链接
	 */
	public static String getPresentShareMsg(Present present) {
		String shareMsg = SHARE_PRESENT;
		if (present != null ) {
			// mType 0 reads the red-packet text and 1 the ticket text; any other type, or a null
			// present, keeps SHARE_PRESENT.
			if (present.mType == 0) {
				shareMsg = SharedPreferencesUtil.getString("key_share_present", SHARE_PRESENT);
				// 分享标题设置了多条文案处理
				shareMsg = getRandomMsg(shareMsg);
			} else if(present.mType == 1) {
				shareMsg = SharedPreferencesUtil.getString("key_share_ticket", SHARE_TICKET);
				// 分享标题设置了多条文案处理
				shareMsg = getRandomMsg(shareMsg);
			}
		}
		
		try {
			// The default present text gives two parts and receives mLimit; the default ticket
			// text has no XXX, so it skips to the plain append below.
			String[] splits = shareMsg.split("XXX");
			if (splits != null && splits.length > 1) {
				StringBuilder builder = new StringBuilder();
				builder.append(splits[0]);
				if (present != null) {
					// With a null present the placeholder is simply dropped and the parts are
					// joined.
					builder.append(present.mLimit);
				}
				for (int i = 1; i < splits.length; ++i) {
					builder.append(splits[i]);
				}
				if (present != null) {
					builder.append("    ").append(present.getTarUrl());
				}
				// Returning here keeps the link from being appended a second time below.
				return builder.toString();
			}
		} catch (Exception e) {
		}
				
		// Reached when the text had no placeholder or when splicing threw.
		if (present != null) {
			shareMsg = shareMsg + "    " + present.getTarUrl();
		}
		return shareMsg;
	}

	public static String getSharePurchaseMsg() {
		String shareMsg = SharedPreferencesUtil.getString("key_share_buy", SHARE_BUY);
		return getRandomMsg(shareMsg);
	}
	
	public static String getSharePurchaseMsgWithUrl() {
		return getSharePurchaseMsg() + "  " + getAppShareUrl();
	}

	/**
	 * 获取故事分享信息，匹配多少条信息，如果有，随机匹配其中一条文案
	 * 
	 * @return 分享内容
	 */
	public static String getStoryShareMsg(Story story) {
		String commonShareMsg = SharedPreferencesUtil.getString("key_share_story", SHARE_STORY);
		String shareMsg = getRandomMsg(commonShareMsg);

		try {
			String[] msgs = shareMsg.split(ShareMsgUtil.SPLIT);

			// 分享标题设置了多条文案处理
			if (msgs != null && msgs.length > 1) {
				StringBuilder builder = new StringBuilder();
				builder.append(msgs[0]);

				if (story != null) {
					// A null story removes the placeholder without putting a name in its place.
					builder.append("《").append(story.storyName).append("》");
				}

				for (int i = 1; i < msgs.length; ++i) {
					builder.append(msgs[i]);
				}

				shareMsg = builder.toString();
			}
		} catch (Exception e) {
		}

		return shareMsg;
	}
}
