/*
 * Builds share sheets and opens them for the app itself, stories, courses, albums, presents,
 * gifts, recordings, authors and games, using static methods that keep no mutable state. Most
 * public methods first fill in fallbacks for an empty title, text, icon or link. They then add the
 * build channel to the link, put one entry per target (two Weixin variants, QQ, QZone, Sina Weibo,
 * depending on the method) into a new ShareBuilder, and call share on the given Activity. Many
 * texts come from preference values that hold several variants joined by MSG_SPLIT; one variant is
 * picked at random and its XXX or YYY placeholders are filled with names or counts. Long links and
 * server story links are first shortened through RequestShortUrl behind a loading dialog, so in
 * those paths the builder is only assembled inside the response callback.
 */
package com.telsarel.babyting.ui.controller;

import KP.SShareTemplate;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Base64;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Course;
import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.database.entity.UserPictureAlbum;
import com.telsarel.babyting.database.entity.UserStory;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.UserInfoSql;
import com.telsarel.babyting.database.sql.UserPictureAlbumSql;
import com.telsarel.babyting.net.http.RequestShortUrl;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.wmedia.BaseWMediaRequest;
import com.telsarel.babyting.net.upload.RecordShareTask;
import com.telsarel.babyting.report.MMReport;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.share.ShareBuilder;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.common.Present;
import com.telsarel.babyting.ui.view.InfoDialog;
import com.telsarel.babyting.ui.view.LoadingDialog;
import com.telsarel.babyting.ui.view.ShareDialog;
import com.telsarel.babyting.utils.CommonUtil;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.TeaCryptTAFUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.regex.Matcher;

public class ShareController {
	/**
	 * Fallback title when a caller passes an empty one; also the fallback for an empty story,
	 * album or author name.
	 */
	public final static String APP_NAME = "宝贝听听";
	/**
	 * Default landing link when none is given or stored. It already contains '?', so appending
	 * "&channel=" to it gives a valid query.
	 */
	public final static String APP_DOWNLOAD_URL = "http://download.example/proxy.php?type=134";
	/**
	 * Fallback icon, used whenever a share has no usable image URL.
	 */
	public final static String APP_ICON_URL = "http://img.example/kp/popularize/icon175(1).png";
	public final static String MIAOMIAO_ICON_URL = "http://img.example/BabytingWeb/miaomiao/m_images/desc1new.png";
	/**
	 * Default link for shareMiaoMiaoGame. Links that begin with this host get a per-target kpfrom
	 * tag in addFromParam.
	 */
	public final static String MIAOMIAO_URL = "http://game.example/m_index.html";
	/**
	 * Separator between message variants stored in one preference value. String.split treats it as
	 * a regex, but three hyphens have no special meaning, so it matches literally.
	 */
	public final static String MSG_SPLIT = "---";

	/**
	 * Hash-routed page bases. The callers append an id (Base64-encoded or offset in some cases)
	 * and then "?channel=" after the fragment.
	 */
	public static final String ALBUM_URL = "http://img.example/BabytingWeb/newH5/share/index.html#/album/";
	public static final String AUDIO_URL = "http://img.example/BabytingWeb/newH5/share/index.html#/play/";
	public static final String VIDEO_URL = "http://img.example/BabytingWeb/newH5/share/index.html#/video/";
	public static final String WM_URL = "http://img.example/BabytingWeb/newH5/share/index.html#/author/";
	/**
	 * GAME_URL ends in "?id=", so shareGame can append the id and then "&channel=" directly.
	 * GAME_OTHER_URL instead takes a path supplied by the caller.
	 */
	public static final String GAME_URL = "http://img.example/BabytingWeb/newH5/assis/babyShowActive/index.html?id=";
	public static final String GAME_OTHER_URL = "http://img.example/BabytingWeb/newH5/share/index.html#/babyShowList/";
	
	/**
	 * Default share texts. XXX (and YYY in one text) are placeholders filled by the callers. The
	 * played-game and baby-voice texts contain XXX twice and are filled by two successive
	 * replaceFirst calls; the other texts use replace, which fills every occurrence.
	 */
	public static final String DEFAULT_SHARE_APP_MESSAGE = "《宝贝听听》真不错，故事、童话、儿歌、国学，推荐你也用用吧~";
	public static final String DEFAULT_SHARE_LOCALRECORD_MESSAGE = "这是我家宝宝在#宝贝听听#里录制的XXX，快来听听吧！试听地址：";
	public static final String DEFAULT_SHARE_AUTHOR_MESSAGE="“XXX”在宝贝听听儿童电台的故事非常精彩，小伙伴们一起听听吧！";
	public static final String DEFAULT_SHARE_BABYVOICE_STORY_MESSAGE="来听听XXX在#宝贝听听#里的录音XXX，真是太棒了！快来赞一下吧！播放地址：";
	public static final String DEFAULT_SHARE_COURSE_MESSAGE="我正在听宝贝听听里的XXX，受益匪浅！";
	public static final String DEFAULT_SHARE_PRESENT_MESSAGE="我发宝贝听听红包啦，热门绘本故事免费听，仅限前XXX名，快来抢吧！";
	public static final String DEFAULT_SHARE_TICKET_MESSAGE="抢宝贝听听红包，购热门绘本故事，快来吧！";
	public static final String DEFAULT_SHARE_AUTHOR_ALBUM_MESSAGE="我很喜欢的《XXX》，内容非常精彩，小伙伴们一起YYY吧！";
	public static final String DEFAULT_SHARE_STORY_MESSAGE="XXX非常精彩，小伙伴们一起听听吧！";
	public static final String DEFAULT_GET_ALBUM_SHARE_MESSAGE = "付费专辑分享即可免费得，赶快来宝贝听听抢专辑吧";
	public static final String DEFAULT_SHARE_MIAOMIAO_GAME_MESSAGE = "我在用小苗苗智能故事机陪宝宝一起玩“XXX”游戏，宝宝可开心了，大家也一起来玩吧";
	public static final String DEFAULT_SHARE_MIAOMIAO_GAME_PLAYED_MESSAGE = "我在用小苗苗智能故事机和爸爸妈妈一起玩“XXX”游戏，我是XXX，大家也一起来玩吧";

	/**
	 * 分享链接
	 * 
	 * @param shareTitle
	 *            分享title
	 * @param shareContent
	 *            分享内容
	 * @param shareIconUrl
	 *            分享网页icon地址
	 * @param shareWebUrl
	 *            分享链接
	 * @param activity
	 *            界面显示的Activity
	 */
	public static void shareWebpage(String shareTitle, String shareContent, String shareIconUrl, String shareWebUrl,
			Activity activity) {
		// Delegates with a null success listener, which ShareBuilder receives unchanged.
		shareWebpage(shareTitle, shareContent, shareIconUrl, shareWebUrl, activity, null);
	}

	/**
	 * Core webpage share, also used by shareAudio when there is no audio and by shareMiaoMiaoGame.
	 * A null activity makes the whole call do nothing. Each empty argument falls back to an app
	 * default, so the builder always gets a non-empty title, text, icon and link.
	 */
	public static void shareWebpage(String shareTitle, String shareContent, String shareIconUrl, String shareWebUrl, Activity activity,
			ShareBuilder.ShareSuccessListener listener) {
		if (activity != null) {
			if (TextUtils.isEmpty(shareTitle)) {
				shareTitle = APP_NAME;
			}
			if (TextUtils.isEmpty(shareContent)) {
				shareContent = DEFAULT_SHARE_APP_MESSAGE;
			}
			if (TextUtils.isEmpty(shareIconUrl)) {
				shareIconUrl = APP_ICON_URL;
			}

			if (TextUtils.isEmpty(shareWebUrl)) {
				shareWebUrl = APP_DOWNLOAD_URL;
			}
			// URL 添加渠道号
			shareWebUrl += (shareWebUrl.indexOf('?') >= 0 ? "&" : "?") + "channel=" + AppSetting.getChannel();
			
			// The channel is appended before this test, so it counts toward the 70-character limit
			// and is kept in the shortened link. Example: a 60-character link plus "?channel=" and
			// a 4-character channel is 73 characters long and gets shortened; a 50-character link
			// becomes 63 and is shared as it is.
			if (shareWebUrl.length() > 70) {//判断URL长度，超过70，需要后台转短
				// Copies the defaulted values into finals so the anonymous ResponseHandler can
				// read them.
				final String sTitle = shareTitle;
				final String sContent = shareContent;
				final String sIconUrl = shareIconUrl;
				final LoadingDialog iLoading = new LoadingDialog(activity);// 创建加载对话框
				// Not cancelable, so the dialog stays up until one of the two callbacks below
				// dismisses it. Each path through those callbacks calls dismiss exactly once.
				iLoading.setCancelable(false).show();
				RequestShortUrl iReq = new RequestShortUrl(shareWebUrl);
				iReq.setOnResponseListener(new ResponseHandler() {

					@Override
					public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
						ToastUtil.showToast("网络请求错误，请重试");
						iLoading.dismiss();
					}

					@Override
					public void onResponse(Object... aRespnoseData) {
						if (aRespnoseData != null) {
							// The first response element is taken as the shortened link. It
							// shadows the outer long link, and every entry below is built from it.
							String shareWebUrl = (String) aRespnoseData[0];
							ShareBuilder shareBuilder = new ShareBuilder();
							// Each target gets its own copy of the link, passed through
							// addFromParam: wxhy for the Weixin entry with flag false, pyq for the
							// one with flag true, qqhy for QQ, qzone for QZone and txwb for Weibo.
							// The tag is only added to game-host links.
							shareBuilder.addWeixinPictureWebpage(sTitle, sContent, sIconUrl, addFromParam(shareWebUrl, "wxhy"), false);
							shareBuilder.addWeixinPictureWebpage(sTitle, sContent, sIconUrl, addFromParam(shareWebUrl, "pyq"), true);
							shareBuilder.addQQPictureWebpage(sTitle, sContent, sIconUrl, addFromParam(shareWebUrl, "qqhy"));
							shareBuilder.addQZonePictureWebpage(sTitle, sContent, sIconUrl, addFromParam(shareWebUrl, "qzone"));
							// The Weibo entry takes only text and a picture, so the link is placed
							// inside the message text, followed by the account mention.
							shareBuilder.addSinaWeiboPicture(sContent + addFromParam(shareWebUrl, "txwb") + "（@宝贝听听微博）", sIconUrl);
							shareBuilder.setShareSuccessListener(listener);
							
							shareBuilder.share(activity);
						} else {
							// A null response still reaches the dismiss below, so the dialog never
							// stays open after this toast.
							ToastUtil.showToast("参数请求失败");
						}
						iLoading.dismiss();
					}

				});
				iReq.execute();
			} else {
				// The link is short enough, so the same five entries are built right away from the
				// unshortened link, with no dialog or network call.
				ShareBuilder shareBuilder = new ShareBuilder();
				shareBuilder.addWeixinPictureWebpage(shareTitle, shareContent, shareIconUrl, addFromParam(shareWebUrl, "wxhy"), false);
				shareBuilder.addWeixinPictureWebpage(shareTitle, shareContent, shareIconUrl, addFromParam(shareWebUrl, "pyq"), true);
				shareBuilder.addQQPictureWebpage(shareTitle, shareContent, shareIconUrl, addFromParam(shareWebUrl, "qqhy"));
				shareBuilder.addQZonePictureWebpage(shareTitle, shareContent, shareIconUrl, addFromParam(shareWebUrl, "qzone"));
				shareBuilder.addSinaWeiboPicture(shareContent + addFromParam(shareWebUrl, "txwb") + "（@宝贝听听微博）", shareIconUrl);
				shareBuilder.setShareSuccessListener(listener);
				
				shareBuilder.share(activity);
			}

		}
	}
	
	/**
	 * Returns the link with a kpfrom query parameter set to the given tag when it starts with the
	 * game host that MIAOMIAO_URL also uses. Any other link, including an empty or null one, is
	 * returned unchanged. CommonUtil.addQueryParam does the actual joining.
	 */
	private static String addFromParam(String shareWebUrl,String kpfrom){
		if(!TextUtils.isEmpty(shareWebUrl) && shareWebUrl.startsWith("http://game.example")){//miaomiao 网页的统计参数是kpfrom
			return CommonUtil.addQueryParam(shareWebUrl, "kpfrom", kpfrom);
		}
		return shareWebUrl;
	}
	
	public static void shareAudio(String shareTitle, String shareContent, String shareIconUrl, String shareWebUrl, String shareAudioUrl, Activity activity){
		// The shorter overloads delegate to the eight-argument version with no listener, and with
		// an empty umeng value or the caller's.
		shareAudio(shareTitle, shareContent, shareIconUrl, shareWebUrl, shareAudioUrl, activity, null, "");
	}
	
	public static void shareAudio(String shareTitle, String shareContent, String shareIconUrl, String shareWebUrl, String shareAudioUrl, Activity activity,String umeng){
		shareAudio(shareTitle, shareContent, shareIconUrl, shareWebUrl, shareAudioUrl, activity, null, umeng);
	}

	
	/**
	 * Shares a page that also carries a playable audio link, with the same defaults as
	 * shareWebpage. When shareAudioUrl is empty the call goes to shareWebpage, which appends the
	 * channel itself. This method appends it only in the audio branch, so the channel is added
	 * exactly once either way.
	 */
	public static void shareAudio(String shareTitle, String shareContent, String shareIconUrl, String shareWebUrl, String shareAudioUrl,
			Activity activity, ShareBuilder.ShareSuccessListener listener, String umeng) {
		if (activity != null) {
			if (TextUtils.isEmpty(shareTitle)) {
				shareTitle = APP_NAME;
			}
			if (TextUtils.isEmpty(shareContent)) {
				shareContent = DEFAULT_SHARE_APP_MESSAGE;
			}
			if (TextUtils.isEmpty(shareIconUrl)) {
				shareIconUrl = APP_ICON_URL;
			}

			if (TextUtils.isEmpty(shareWebUrl)) {
				shareWebUrl = APP_DOWNLOAD_URL;
			}
			if (TextUtils.isEmpty(shareAudioUrl)) {// 无音频,使用网页
				shareWebpage(shareTitle, shareContent, shareIconUrl, shareWebUrl, activity, listener);
			} else {
				// 分享链接加入渠道号
				shareWebUrl += (shareWebUrl.indexOf('?') >= 0 ? "&" : "?") + "channel=" + AppSetting.getChannel();

				// Same 70-character rule as shareWebpage, measured after the channel is added.
				// Unlike shareWebpage, this path adds no kpfrom tags to the link.
				if (shareWebUrl.length() > 70) {//判断URL长度，超过70，需要后台转短
					final String sTitle = shareTitle;
					final String sContent = shareContent;
					final String sIconUrl = shareIconUrl;
					final String sAudioUrl = shareAudioUrl;
					final LoadingDialog iLoading = new LoadingDialog(activity);// 创建加载对话框
					iLoading.setCancelable(false).show();
					RequestShortUrl iReq = new RequestShortUrl(shareWebUrl);
					iReq.setOnResponseListener(new ResponseHandler() {

						@Override
						public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
							ToastUtil.showToast("网络请求错误，请重试");
							iLoading.dismiss();
						}

						@Override
						public void onResponse(Object... aRespnoseData) {
							if (aRespnoseData != null) {
								String shareWebUrl = (String) aRespnoseData[0];
								ShareBuilder shareBuilder = new ShareBuilder();
								// umeng is given to the builder before any entry is added; the
								// shorter overloads pass an empty string here.
								shareBuilder.setUmeng(umeng);
								// Weixin (both flag values) and QQ get audio-webpage entries.
								// QZone has no audio variant here and gets a plain webpage, and
								// Weibo gets text plus a picture.
								shareBuilder.addWeixinPictureAudioWebpage(sTitle, sContent, sIconUrl, sAudioUrl, shareWebUrl, false);
								shareBuilder.addWeixinPictureAudioWebpage(sTitle, sContent, sIconUrl, sAudioUrl, shareWebUrl, true);
								shareBuilder.addQQPictureAudioWebpage(sTitle, sContent, sIconUrl, sAudioUrl, shareWebUrl);
								shareBuilder.addQZonePictureWebpage(sTitle, sContent, sIconUrl, shareWebUrl);
								shareBuilder.addSinaWeiboPicture(sContent + shareWebUrl + "（@宝贝听听微博）", sIconUrl);
								shareBuilder.setShareSuccessListener(listener);
								
								shareBuilder.share(activity);
							} else {
								ToastUtil.showToast("参数请求失败");
							}
							// Dismissed after share is called, on both the success and the
							// null-response branch.
							iLoading.dismiss();
						}

					});
					iReq.execute();
				} else {
					// Short link: the same audio entries are built right away, without the dialog.
					ShareBuilder shareBuilder = new ShareBuilder();
					shareBuilder.setUmeng(umeng);
					shareBuilder.addWeixinPictureAudioWebpage(shareTitle, shareContent, shareIconUrl, shareAudioUrl, shareWebUrl, false);
					shareBuilder.addWeixinPictureAudioWebpage(shareTitle, shareContent, shareIconUrl, shareAudioUrl, shareWebUrl, true);
					shareBuilder.addQQPictureAudioWebpage(shareTitle, shareContent, shareIconUrl, shareAudioUrl, shareWebUrl);
					shareBuilder.addQZonePictureWebpage(shareTitle, shareContent, shareIconUrl, shareWebUrl);
					shareBuilder.addSinaWeiboPicture(shareContent + shareWebUrl + "（@宝贝听听微博）", shareIconUrl);
					shareBuilder.setShareSuccessListener(listener);
					
					shareBuilder.share(activity);
				}

			}

		}
	}

	/**
	 * 分享应用
	 * @param activity
	 */
	public static void shareBabyTing(Activity activity) {
		// Shares the app itself. The text comes from the key_share_app preference and the link
		// from key_share_url, which falls back to APP_DOWNLOAD_URL; nothing is shortened here.
		if (activity != null) {
			String shareTitle = "推荐个软件给你";
			String shareContent = SharedPreferencesUtil.getString("key_share_app", null);//分享内容
			if (TextUtils.isEmpty(shareContent)) {
				shareContent = DEFAULT_SHARE_APP_MESSAGE;
			} else {
				// Picks one variant uniformly at random. Math.random() is in [0,1), so the index
				// runs from 0 to length-1; with three variants and a random value of 0.7, 0.7 × 3
				// = 2.1, which truncates to index 2. A stored value made only of separators splits
				// into an empty array, and the else branch covers that case.
				String[] arr = shareContent.split(MSG_SPLIT);// 分享内容有多个,随机取一个
				if (arr != null && arr.length > 0) {
					shareContent = arr[(int) (Math.random() * arr.length)];
				} else {
					shareContent = DEFAULT_SHARE_APP_MESSAGE;
				}
			}
			String shareWebUrl = SharedPreferencesUtil.getString("key_share_url", APP_DOWNLOAD_URL);//下载地址
			// Joined with '&' without checking for '?'. The default link already holds a query, so
			// the result stays well-formed for it.
			shareWebUrl += "&channel=" + AppSetting.getChannel();

			ShareBuilder shareBuilder = new ShareBuilder();
			shareBuilder.addWeixinPictureWebpage(shareTitle, shareContent, APP_ICON_URL, shareWebUrl, false);
			shareBuilder.addWeixinPictureWebpage(shareTitle, shareContent, APP_ICON_URL, shareWebUrl, true);
			shareBuilder.addQQPictureWebpage(shareTitle, shareContent, APP_ICON_URL, shareWebUrl);
			shareBuilder.addQZonePictureWebpage(shareTitle, shareContent, APP_ICON_URL, shareWebUrl);
			// The Weibo image here is a drawable resource id turned into a decimal string, while
			// every other target uses APP_ICON_URL.
			shareBuilder.addSinaWeiboPicture(shareContent + shareWebUrl + "（@宝贝听听微博）", String.valueOf(R.drawable.welcome_page1));
			// Custom title and message for the share sheet that the builder shows.
			shareBuilder.setShareDialogTitle("分 享");
			shareBuilder.setShareDialogMessage("喜欢我吗？快把我分享给好友吧！");
			shareBuilder.share(activity);
		}
	}
	
	/**
	 * Offers only the Weixin entry with flag true and passes the caller's success listener
	 * through. The text and link come from the same preferences as in shareBabyTing.
	 */
	public static void shareBabyTingToCircle(Activity activity,ShareBuilder.ShareSuccessListener shareSuccessListener) {
		if (activity != null) {
			String shareTitle = "推荐个软件给你";
			String shareContent = SharedPreferencesUtil.getString("key_share_app", null);//分享内容
			if (TextUtils.isEmpty(shareContent)) {
				shareContent = DEFAULT_SHARE_APP_MESSAGE;
			} else {
				String[] arr = shareContent.split(MSG_SPLIT);// 分享内容有多个,随机取一个
				if (arr != null && arr.length > 0) {
					shareContent = arr[(int) (Math.random() * arr.length)];
				} else {
					shareContent = DEFAULT_SHARE_APP_MESSAGE;
				}
			}
			String shareWebUrl = SharedPreferencesUtil.getString("key_share_url", APP_DOWNLOAD_URL);//下载地址
			shareWebUrl += "&channel=" + AppSetting.getChannel();
			
			// When AppSetting.isChannelHuaWei() is true, the whole link, including the channel
			// appended above, is replaced by this fixed store page.
			String huawei = "http://appstore.huawei.com/app/C34509";
			if (AppSetting.isChannelHuaWei()){
				shareWebUrl = huawei;
			}

			ShareBuilder shareBuilder = new ShareBuilder();
			shareBuilder.addWeixinPictureWebpage(shareTitle, shareContent, APP_ICON_URL, shareWebUrl, true);
			shareBuilder.setShareDialogTitle("分 享");
			shareBuilder.setShareDialogMessage("喜欢我吗？快把我分享给好友吧！");
			shareBuilder.setShareSuccessListener(shareSuccessListener);
			shareBuilder.share(activity);
		}
	}

	/**
	 * 分享应用
	 * @param activity
	 */
	public static void shareBabyTing(Activity activity,String umeng) {
		// Works like the one-argument shareBabyTing, but gives umeng to the builder, applies the
		// same fixed store link for that channel check, and uses APP_ICON_URL as the Weibo
		// picture.
		if (activity != null) {
			final String shareTitle = "推荐个软件给你";
			String shareContent = SharedPreferencesUtil.getString("key_share_app", null);//分享内容
			if (TextUtils.isEmpty(shareContent)) {
				shareContent = DEFAULT_SHARE_APP_MESSAGE;
			} else {
				String[] arr = shareContent.split(MSG_SPLIT);// 分享内容有多个,随机取一个
				if (arr != null && arr.length > 0) {
					shareContent = arr[(int) (Math.random() * arr.length)];
				} else {
					shareContent = DEFAULT_SHARE_APP_MESSAGE;
				}
			}
			String shareWebUrl = SharedPreferencesUtil.getString("key_share_url", APP_DOWNLOAD_URL);//下载地址
			shareWebUrl += "&channel=" + AppSetting.getChannel();
			String huawei = "http://appstore.huawei.com/app/C34509";
			if (AppSetting.isChannelHuaWei()){
				shareWebUrl = huawei;
			}
			
			ShareBuilder shareBuilder = new ShareBuilder();
			shareBuilder.setUmeng(umeng);
			shareBuilder.addWeixinPictureWebpage(shareTitle, shareContent, APP_ICON_URL, shareWebUrl, false);
			shareBuilder.addWeixinPictureWebpage(shareTitle, shareContent, APP_ICON_URL, shareWebUrl, true);
			shareBuilder.addQQPictureWebpage(shareTitle, shareContent, APP_ICON_URL, shareWebUrl);
			shareBuilder.addQZonePictureWebpage(shareTitle, shareContent, APP_ICON_URL, shareWebUrl);
			shareBuilder.addSinaWeiboPicture(shareContent + shareWebUrl + "（@宝贝听听微博）", APP_ICON_URL);
			shareBuilder.setShareDialogTitle("分 享");
			shareBuilder.setShareDialogMessage("喜欢我吗？快把我分享给好友吧！");
			shareBuilder.share(activity);
		}
	}

	/**
	 * 助力活动分享
	 * 
	 * @param activity
	 *            界面显示的Activity
	 */
	public static void shareHelpActiv(Activity activity, ArrayList<SShareTemplate> aShareInfos, String aUrl) {
		// Builds entries from a list of templates. eChannelType selects the targets: 0 adds both
		// Weixin entries, QQ and QZone; 1 adds only the two Weixin entries; 2 adds QQ and QZone; 3
		// adds Weibo; any other value adds nothing. Each template's sUrl is its image and strText
		// its text, and every entry links to aUrl. The checks are separate ifs, so several
		// templates can add several entries for the same target.
		if (activity != null) {
			ShareBuilder shareBuilder = new ShareBuilder();
			for (SShareTemplate shareTemplate : aShareInfos) {
				if (shareTemplate.eChannelType == 0) {// 分享到微信、QQ、qzone
					shareBuilder.addWeixinPictureWebpage(shareTemplate.sTitle, shareTemplate.strText, shareTemplate.sUrl, aUrl, false);
					shareBuilder.addWeixinPictureWebpage(shareTemplate.sTitle, shareTemplate.strText, shareTemplate.sUrl, aUrl, true);
					shareBuilder.addQQPictureWebpage(shareTemplate.sTitle, shareTemplate.strText, shareTemplate.sUrl, aUrl);
					shareBuilder.addQZonePictureWebpage(shareTemplate.sTitle, shareTemplate.strText, shareTemplate.sUrl, aUrl);
				}
				if (shareTemplate.eChannelType == 2) {// 分享到QQ、qzone
					shareBuilder.addQQPictureWebpage(shareTemplate.sTitle, shareTemplate.strText, shareTemplate.sUrl, aUrl);
					shareBuilder.addQZonePictureWebpage(shareTemplate.sTitle, shareTemplate.strText, shareTemplate.sUrl, aUrl);
				}
				if (shareTemplate.eChannelType == 1) {// 分享到微信消息、朋友圈
					shareBuilder.addWeixinPictureWebpage(shareTemplate.sTitle, shareTemplate.strText, shareTemplate.sUrl, aUrl, false);
					shareBuilder.addWeixinPictureWebpage(shareTemplate.sTitle, shareTemplate.strText, shareTemplate.sUrl, aUrl, true);
				}
				if (shareTemplate.eChannelType == 3) {// 分享到微博
					// Weibo has no link field here either, so aUrl goes inside the text.
					shareBuilder.addSinaWeiboPicture(shareTemplate.strText + aUrl + "（@宝贝听听微博）", shareTemplate.sUrl);
				}
			}
			shareBuilder.share(activity);
		}
	}
	
	/**
	 * Packs a long into 8 bytes, least significant byte first. Example: 0x0102030405060708L gives
	 * 08, 07, 06, 05, 04, 03, 02, 01. The shifts use >>, but masking with 0xff keeps only the
	 * wanted byte, so sign extension from negative values never reaches the result.
	 */
	public static byte[] getBytes(long data) {
		byte[] bytes = new byte[8];
		bytes[0] = (byte) (data & 0xff);
		bytes[1] = (byte) ((data >> 8) & 0xff);
		bytes[2] = (byte) ((data >> 16) & 0xff);
		bytes[3] = (byte) ((data >> 24) & 0xff);
		bytes[4] = (byte) ((data >> 32) & 0xff);
		bytes[5] = (byte) ((data >> 40) & 0xff);
		bytes[6] = (byte) ((data >> 48) & 0xff);
		bytes[7] = (byte) ((data >> 56) & 0xff);
		return bytes;
	}

	/**
	 * Shares a story through a hash-routed page link with a Base64 id, without shortening. Radio,
	 * audio and video stories get a link here; any other story is handed to the three-argument
	 * shareStory with an empty mode, and this call returns. On success it reports a media action
	 * for the story, plus an author action when the story is a radio story.
	 */
	public static void shareStory(final Story story, final Activity activity) {
		if (story == null || activity == null) {
			return;
		}
		String iUrl = "";
		if (story.isRadioStory()) {
			// Radio stories add 10000000 to the id and encode it as decimal text before Base64.
			// Example: id 42 becomes "10000042", whose bytes are Base64-encoded with NO_WRAP so no
			// newline ends up in the link.
			iUrl = AUDIO_URL + new String(Base64.encode(("" + (story.storyId + 10000000L)).getBytes(), Base64.NO_WRAP));
		} else {
			if (story.isAudio()) {
				iUrl = AUDIO_URL + new String(Base64.encode(("" + story.storyId).getBytes(), Base64.NO_WRAP));
			} else if (story.isVideo()) {
				iUrl = VIDEO_URL + new String(Base64.encode(("" + story.storyId).getBytes(), Base64.NO_WRAP));
			} else {
				shareStory(story, activity, "");
				return;
			}
		}
		// The channel and flag=1 follow the Base64 id after the hash fragment, and always start
		// with '?'.
		iUrl += "?channel=" + AppSetting.getChannel() + "&flag=1";
		String shareStoryName = story.storyName;
		final String shareContent = "宝贝听听";
		String shareStoryIcon = story.getStoryThumbPicUrl(2);
		String shareStoryPic = story.getStoryPicUrl();
		// The play URL is built with the domain from RequestParamsController. It is only used by
		// the audio entries below.
		final String shareStoryAudio = story.getStoryPlayResUrl(RequestParamsController.getInstance().getDomain());
		if (TextUtils.isEmpty(shareStoryName)) {
			shareStoryName = APP_NAME;
		}
		if (TextUtils.isEmpty(shareStoryIcon)) {
			shareStoryIcon = APP_ICON_URL;
		}
		if (TextUtils.isEmpty(shareStoryPic)) {
			shareStoryPic = APP_ICON_URL;
		}
		ShareBuilder shareBuilder = new ShareBuilder();
		// Audio stories get audio-webpage entries (two Weixin, one QQ). Video stories get Weixin
		// video entries and a QQ webpage. The remaining radio stories get plain webpages with the
		// fixed app-name text, except that the second Weixin entry uses the story name as its
		// text. No branch adds a QZone entry.
		if (story.isAudio()) {
			shareBuilder.addWeixinPictureAudioWebpage(shareStoryName, "我家宝贝很喜欢这个音频故事，推荐给各位宝爸宝妈，希望孩子们能一起快乐成长！", shareStoryIcon, shareStoryAudio,
					iUrl, false);
			shareBuilder.addWeixinPictureAudioWebpage(shareStoryName, "我家宝贝很喜欢这个音频故事，推荐给各位宝爸宝妈，希望孩子们能一起快乐成长！", shareStoryIcon, shareStoryAudio,
					iUrl, true);
			shareBuilder
					.addQQPictureAudioWebpage(shareStoryName, "我家宝贝很喜欢这个音频故事，推荐给各位宝爸宝妈，希望孩子们能一起快乐成长！", shareStoryIcon, shareStoryAudio, iUrl);
		} else if (story.isVideo()) {
			shareBuilder.addWeixinPictureVideo(shareStoryName, "我家宝贝很喜欢这个视频，推荐给各位宝爸宝妈，希望孩子们能一起快乐成长！", shareStoryIcon, iUrl, false);
			shareBuilder.addWeixinPictureVideo(shareStoryName, "我家宝贝很喜欢这个视频，推荐给各位宝爸宝妈，希望孩子们能一起快乐成长！", shareStoryIcon, iUrl, true);
			shareBuilder.addQQPictureWebpage(shareStoryName, "我家宝贝很喜欢这个视频，推荐给各位宝爸宝妈，希望孩子们能一起快乐成长！", shareStoryIcon, iUrl);
		} else {
			shareBuilder.addWeixinPictureWebpage(shareStoryName, shareContent, shareStoryIcon, iUrl, false);
			shareBuilder.addWeixinPictureWebpage(shareStoryName, shareStoryName, shareStoryIcon, iUrl, true);
			shareBuilder.addQQPictureWebpage(shareStoryName, shareContent, shareStoryIcon, iUrl);
		}
		// The Weibo text embeds the link. The picture then switches from the thumbnail to the full
		// story picture, which after the fallback above is at least APP_ICON_URL.
		String shareText = "宝贝们很喜欢这个故事，推荐给各位宝爸宝妈们！链接：" + iUrl + "（分享自@宝贝听听微博）";
		if (!TextUtils.isEmpty(shareStoryPic)) {
			shareStoryIcon = shareStoryPic;
		}
		shareBuilder.addSinaWeiboPicture(shareText, shareStoryIcon);
		// The listener captures the final story so it can report after a successful share.
		shareBuilder.setShareSuccessListener(new ShareBuilder.ShareSuccessListener() {

			@Override
			public void onShareSuccess(ShareDialog.Share_Type aShareType) {
				if (story.isRadioStory()) {
					KPReport.onWMAction(3L, story.uid);
				}
				KPReport.onMediaAction(story.storyId, 11, story.modeType);
			}
		});
		shareBuilder.share(activity);
	}

	/**
	 * 分享故事（mp3）
	 * 
	 * @param story
	 *            故事
	 * @param activity
	 *            界面显示的Activity
	 * @param aModetype
	 */
	public static void shareStory(final Story story, final Activity activity, final String aModetype) {
		// Shares a story through a server page whose link is always shortened first. Radio stories
		// use the plain id; other stories use an encrypted, time-stamped id. With no network the
		// method stops with a toast before any dialog opens. Otherwise the text, icons and entries
		// are all assembled inside the short-URL response, and aModetype is given to the builder
		// as its umeng value.
		if (story == null || activity == null) {
			return;
		}
		String iUrl = "";
		if (story.isRadioStory()) {
			iUrl = BaseWMediaRequest.SERVER_HOST + "/Mobile/SingleSharePage/playingStory&storyID=" + story.storyId;
		} else {
			byte[] iEncode;
			try {
				// Encrypts "id&seconds", where seconds is currentTimeMillis()/1000, so the same
				// story gives a different link on each call. Example: id 42 at 123456 ms gives the
				// plaintext "42&123".
				iEncode = TeaCryptTAFUtil.doTeaEncrypt2(TeaCryptTAFUtil.getKey(), (story.storyId + "&" + System.currentTimeMillis() / 1000).getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this default-charset
				// branch is not reached in practice. Both paths give the same bytes for digits and
				// '&'.
				iEncode = TeaCryptTAFUtil.doTeaEncrypt2(TeaCryptTAFUtil.getKey(),
						(story.storyId + "&" + System.currentTimeMillis() / 1000).getBytes(Charset.defaultCharset()));
			}
			// NO_WRAP keeps the Base64 text on one line. URLEncoder.encode then escapes '+', '/'
			// and '=' as %2B, %2F and %3D, so they survive as a query value.
			String iStoryID = android.util.Base64.encodeToString(iEncode, Base64.NO_WRAP);
			iUrl = BaseWMediaRequest.SERVER_HOST + "/Mobile/SingleSharePage/playingStory&storyID=" + URLEncoder.encode(iStoryID) + "&type=1";
		}
		if (iUrl != null && iUrl.length() > 0) {
			// Checked before the dialog is shown, so an offline device gets no dialog and makes no
			// request.
			if (!NetUtils.isNetConnected()) {
				ToastUtil.showToast("当前无网络");
				return;
			}
			// Not cancelable. Both callbacks below dismiss it, including the null-response path.
			final LoadingDialog iLoading = new LoadingDialog(activity);
			iLoading.setCancelable(false).show();

			RequestShortUrl iReq = new RequestShortUrl(iUrl);
			iReq.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
					ToastUtil.showToast("网络请求错误，请重试");
					iLoading.dismiss();
				}

				@Override
				public void onResponse(Object... aRespnoseData) {
					if (aRespnoseData != null) {
						// The shortened link. Unlike shareWebpage, the channel is added to it
						// after shortening, below.
						String shareWebUrl = (String) aRespnoseData[0];// 短网址
						String shareStoryName = story.storyName;// 故事名称
						// Message variants come from key_share_story and are chosen the same
						// random way as elsewhere, with DEFAULT_SHARE_STORY_MESSAGE as the
						// fallback.
						String shareContent = SharedPreferencesUtil.getString("key_share_story", null);
						if (TextUtils.isEmpty(shareContent)) {
							shareContent = DEFAULT_SHARE_STORY_MESSAGE;
						} else {
							String[] arr = shareContent.split(MSG_SPLIT);// 分享内容有多个,随机取一个
							if (arr != null && arr.length > 0) {
								shareContent = arr[(int) (Math.random() * arr.length)];
							} else {
								shareContent = DEFAULT_SHARE_STORY_MESSAGE;
							}
						}
						// replace fills every XXX with the story name in book-title marks.
						// Example: "XXX非常精彩…" with the story "A" becomes "《A》非常精彩…".
						shareContent = shareContent.replace("XXX", "《" + shareStoryName + "》");
						String shareStoryIcon = story.getStoryThumbPicUrl(2);
						String shareStoryPic = story.getStoryPicUrl();
						final String shareStoryAudio = story.getStoryPlayResUrl(RequestParamsController.getInstance().getDomain());
						if (TextUtils.isEmpty(shareStoryName)) {
							shareStoryName = APP_NAME;
						}
						if (TextUtils.isEmpty(shareStoryIcon)) {
							shareStoryIcon = APP_ICON_URL;
						}
						if (TextUtils.isEmpty(shareStoryPic)) {
							shareStoryPic = APP_ICON_URL;
						}
						// Covers a response whose first element is empty, so the channel is never
						// added to an empty link.
						if (TextUtils.isEmpty(shareWebUrl)) {
							shareWebUrl = APP_DOWNLOAD_URL;
						}
						shareWebUrl += (shareWebUrl.indexOf('?') >= 0 ? "&" : "?") + "channel=" + AppSetting.getChannel();
						ShareBuilder shareBuilder = new ShareBuilder();
						shareBuilder.setUmeng(aModetype);
						// When a play URL exists, audio entries are built; otherwise plain
						// webpages. Neither branch adds QZone.
						if (!TextUtils.isEmpty(shareStoryAudio)) {
							shareBuilder.addWeixinPictureAudioWebpage(shareStoryName, shareContent, shareStoryIcon, shareStoryAudio, shareWebUrl, false);
							shareBuilder.addWeixinPictureAudioWebpage(shareStoryName, shareContent, shareStoryIcon, shareStoryAudio, shareWebUrl, true);
							shareBuilder.addQQPictureAudioWebpage(shareStoryName, shareContent, shareStoryIcon, shareStoryAudio, shareWebUrl);
						} else {
							shareBuilder.addWeixinPictureWebpage(shareStoryName, shareContent, shareStoryIcon, shareWebUrl, false);
							shareBuilder.addWeixinPictureWebpage(shareStoryName, shareContent, shareStoryIcon, shareWebUrl, true);
							shareBuilder.addQQPictureWebpage(shareStoryName, shareContent, shareStoryIcon, shareWebUrl);
						}
						// The Weibo text is the chosen message, the story name, storyAnc, then the
						// link and the account mention.
						String shareText = shareContent + "《" + story.storyName + "》  " + story.storyAnc + "  " + shareWebUrl + "（@宝贝听听微博）";
						if (!TextUtils.isEmpty(shareStoryPic)) {
							shareStoryIcon = shareStoryPic;
						}
						shareBuilder.addSinaWeiboPicture(shareText, shareStoryIcon);
						shareBuilder.setShareSuccessListener(new ShareBuilder.ShareSuccessListener() {

							@Override
							public void onShareSuccess(ShareDialog.Share_Type aShareType) {
								if (story.isRadioStory()) {
									KPReport.onWMAction(3L, story.uid);
								}
								KPReport.onMediaAction(story.storyId, 11, story.modeType);
							}
						});
						// share runs inside the response callback, so the sheet appears only after
						// shortening succeeds.
						shareBuilder.share(activity);
					} else {
						ToastUtil.showToast("参数请求失败");
					}
					iLoading.dismiss();
				}

			});
			iReq.execute();
		} else {
			ToastUtil.showToast("参数请求失败");
		}
	}

	/**
	 * 分享专家课程
	 * 
	 * @param course
	 * @param activity
	 *            界面显示的Activity
	 */
	public static void shareCourse(Course course, Activity activity) {
		// Shares a course by building its text and handing everything to the six-argument
		// shareAudio, where defaults, the channel, shortening and the audio-or-webpage choice are
		// handled. The text comes from key_share_specialist, with every XXX replaced by the course
		// name in square brackets. Example: "我正在听宝贝听听里的XXX，受益匪浅！" with course "A" becomes
		// "…里的【A】，受益匪浅！".
		if (course == null || activity == null) {
			return;
		}
		String shareTitle = course.mCourseName;
		String shareContent = SharedPreferencesUtil.getString("key_share_specialist", null);
		if (TextUtils.isEmpty(shareContent)) {
			shareContent = DEFAULT_SHARE_COURSE_MESSAGE;
		} else {
			String[] arr = shareContent.split(MSG_SPLIT);// 分享内容有多个,随机取一个
			if (arr != null && arr.length > 0) {
				shareContent = arr[(int) (Math.random() * arr.length)];
			} else {
				shareContent = DEFAULT_SHARE_COURSE_MESSAGE;
			}
		}
		shareContent = shareContent.replace("XXX", "【" + course.mCourseName + "】");
		String shareWebUrl = course.mCourseShareUrl;//分享落地页地址
		String sharePicUrl = course.mCoursePic;
		String shareAudioUrl = course.getAudioUrl();
		shareAudio(shareTitle, shareContent, sharePicUrl, shareWebUrl, shareAudioUrl, activity);
	}

	/**
	 * 分享宝贝说故事
	 * 
	 * @param story
	 * @param activity
	 *            界面显示的Activity
	 */
	public static void shareBabyVoiceStory(USStory story, Activity activity) {
		// Delegates with a null listener, which ends in shareAudio with an empty umeng value.
		shareBabyVoiceStory(story, activity, null);
	}

	/**
	 * 分享宝贝说故事
	 * 
	 * @param story
	 * @param activity
	 *            界面显示的Activity
	 * @param listener
	 *            分享成功
	 */
	public static void shareBabyVoiceStory(USStory story, Activity activity, ShareBuilder.ShareSuccessListener listener) {
		// Only state 0 is shared. State 1 shows a not-approved toast, and any other value shows a
		// pending-approval toast. The text comes from key_share_goodvoice: the first XXX becomes
		// the author nickname of the user record found by story.userId, the second the story name.
		// quoteReplacement keeps any '$' or '\' in those values literal for replaceFirst.
		if (story == null || activity == null) {
			return;
		}
		if (story.state == 0) {
			UserInfo userInfo = UserInfoSql.getInstance().findById(story.userId);
			String shareWebUrl = story.shareurl;
			String shareStoryName = story.name;
			String shareContent = SharedPreferencesUtil.getString("key_share_goodvoice", null);
			if (TextUtils.isEmpty(shareContent)) {
				shareContent = DEFAULT_SHARE_BABYVOICE_STORY_MESSAGE;
			} else {
				String[] arr = shareContent.split(MSG_SPLIT);// 分享内容有多个,随机取一个
				if (arr != null && arr.length > 0) {
					shareContent = arr[(int) (Math.random() * arr.length)];
				} else {
					shareContent = DEFAULT_SHARE_BABYVOICE_STORY_MESSAGE;
				}
			}
			shareContent = shareContent.replaceFirst("XXX", Matcher.quoteReplacement(userInfo.author));//把发布者昵称替换
			shareContent = shareContent.replaceFirst("XXX", Matcher.quoteReplacement(story.name));//把故事名称替换
			String shareStoryIcon = story.get82X82ZoomPicUrl();
			String shareStoryAudio = story.getAudurl();
			// Hands off to shareAudio, so an empty audio link falls back to a plain webpage share.
			shareAudio(shareStoryName, shareContent, shareStoryIcon, shareWebUrl, shareStoryAudio, activity, listener, "");
		} else if (story.state == 1) {
			ToastUtil.showToast("故事未通过审核,无法分享~");
		} else {
			ToastUtil.showToast("故事在审核中,请耐心等待~");
		}
	}

	/**
	 * 分享宝贝说故事
	 * 
	 * @param story
	 * @param activity
	 *            界面显示的Activity
	 * @param listener
	 *            分享成功
	 */
	public static void shareBabyVoiceStory(USStory story, Activity activity, ShareBuilder.ShareSuccessListener listener, String aModetype) {
		// Same flow as the three-argument version, but aModetype is passed to shareAudio as the
		// umeng value.
		if (story == null || activity == null) {
			return;
		}
		if (story.state == 0) {
			UserInfo userInfo = UserInfoSql.getInstance().findById(story.userId);
			String shareWebUrl = story.shareurl;
			String shareStoryName = story.name;
			String shareContent = SharedPreferencesUtil.getString("key_share_goodvoice", null);
			if (TextUtils.isEmpty(shareContent)) {
				shareContent = DEFAULT_SHARE_BABYVOICE_STORY_MESSAGE;
			} else {
				String[] arr = shareContent.split(MSG_SPLIT);// 分享内容有多个,随机取一个
				if (arr != null && arr.length > 0) {
					shareContent = arr[(int) (Math.random() * arr.length)];
				} else {
					shareContent = DEFAULT_SHARE_BABYVOICE_STORY_MESSAGE;
				}
			}
			shareContent = shareContent.replaceFirst("XXX", Matcher.quoteReplacement(userInfo.author));
			shareContent = shareContent.replaceFirst("XXX", Matcher.quoteReplacement(story.name));
			String shareStoryIcon = story.get82X82ZoomPicUrl();
			String shareStoryAudio = story.getAudurl();
			shareAudio(shareStoryName, shareContent, shareStoryIcon, shareWebUrl, shareStoryAudio, activity, listener, aModetype);
		} else if (story.state == 1) {
			ToastUtil.showToast("故事未通过审核,无法分享~");
		} else {
			ToastUtil.showToast("故事在审核中,请耐心等待~");
		}
	}

	/**
	 * 专辑红包分享
	 * 
	 * @param album
	 * @param activity
	 *            界面显示的Activity
	 */
	public static void shareAlbumPresent(Album album, Present present, final Activity activity) {
		// Shares an album present link. The text depends on present.mType: 0 uses
		// key_share_present with DEFAULT_SHARE_PRESENT_MESSAGE as its fallback, 1 uses
		// key_share_ticket with DEFAULT_SHARE_TICKET_MESSAGE, and any other type keeps the empty
		// string. The link is present.getTarUrl(), and it is not shortened.
		if (album == null || present == null || activity == null) {
			return;
		}
		String shareTitle = album.albumName;
		String shareContent = "";
		if (present.mType == 0) {
			shareContent = SharedPreferencesUtil.getString("key_share_present", null);
			if (TextUtils.isEmpty(shareContent)) {
				shareContent = DEFAULT_SHARE_PRESENT_MESSAGE;
			} else {
				String[] arr = shareContent.split(MSG_SPLIT);// 分享内容有多个,随机取一个
				if (arr != null && arr.length > 0) {
					shareContent = arr[(int) (Math.random() * arr.length)];
				} else {
					shareContent = DEFAULT_SHARE_PRESENT_MESSAGE;
				}
			}
		} else if (present.mType == 1) {
			shareContent = SharedPreferencesUtil.getString("key_share_ticket", null);
			if (TextUtils.isEmpty(shareContent)) {
				shareContent = DEFAULT_SHARE_TICKET_MESSAGE;
			} else {
				String[] arr = shareContent.split(MSG_SPLIT);// 分享内容有多个,随机取一个
				if (arr != null && arr.length > 0) {
					shareContent = arr[(int) (Math.random() * arr.length)];
				} else {
					shareContent = DEFAULT_SHARE_TICKET_MESSAGE;
				}
			}
		}
		// Only the first XXX is replaced, with the number of remaining places; the ticket default
		// has no placeholder and is left as it is. Example: 20 remaining turns "仅限前XXX名" into
		// "仅限前20名".
		if(shareContent.contains("XXX")){
			shareContent = shareContent.replaceFirst("XXX", String.valueOf(present.getPresentableTimes()));
		}
		String shareWebUrl = present.getTarUrl();//分享落地页地址
		String shareIconUrl = album.getAlbumLogoUrl();
		if (TextUtils.isEmpty(shareTitle)) {
			shareTitle = APP_NAME;
		}
		if (TextUtils.isEmpty(shareIconUrl)) {
			shareIconUrl = APP_ICON_URL;
		}

		if (TextUtils.isEmpty(shareWebUrl)) {
			shareWebUrl = APP_DOWNLOAD_URL;
		}
		// URL 添加渠道号
		shareWebUrl += (shareWebUrl.indexOf('?') >= 0 ? "&" : "?") + "channel=" + AppSetting.getChannel();
		ShareBuilder shareBuilder = new ShareBuilder();
		shareBuilder.addWeixinPictureWebpage(shareTitle, shareContent, shareIconUrl, shareWebUrl, false);
		shareBuilder.addWeixinPictureWebpage(shareTitle, shareContent, shareIconUrl, shareWebUrl, true);
		shareBuilder.addQQPictureWebpage(shareTitle, shareContent, shareIconUrl, shareWebUrl);
		shareBuilder.addQZonePictureWebpage(shareTitle, shareContent, shareIconUrl, shareWebUrl);
		shareBuilder.addSinaWeiboPicture(shareContent + shareWebUrl + "（@宝贝听听微博）", shareIconUrl);
		// The title is the three-character prefix chosen by mType, followed by the remaining count
		// in brackets.
		SpannableString span = new SpannableString((present.mType == 1 ? "发送给" : "赠送给") + "(还剩" + present.getPresentableTimes() + "个名额)");
		// AbsoluteSizeSpan(12, true) sizes in device-independent pixels, from index 3 to the end,
		// so only the part after the three-character prefix shrinks. Example with 5 remaining: in
		// "赠送给(还剩5个名额)", the part "(还剩5个名额)" is drawn at 12dp.
		span.setSpan(new AbsoluteSizeSpan(12, true), 3, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		shareBuilder.setShareDialogTitle(span);
		shareBuilder.share(activity);
	}

	/**
	 * 送礼物
	 * 
	 * @param album
	 * @param present
	 * @param shareContent
	 * @param activity
	 * @param listener
	 */
	public static void shareAlbumGift(Album album, Present present, String shareContent, final Activity activity, ShareBuilder.ShareSuccessListener listener) {
		// Shares an album gift link that carries album, price, sender and message details as query
		// parameters. It adds both Weixin entries, QQ and QZone, uses the caller's shareContent as
		// their text, and adds no Weibo entry.
		if (album == null || present == null || activity == null) {
			return;
		}
		String shareTitle = album.albumName;
		String shareWebUrl = present.getTarUrl();//分享落地页地址
		String shareIconUrl = album.getAlbumLogoUrl();

		if (TextUtils.isEmpty(shareTitle)) {
			shareTitle = APP_NAME;
		}
		if (TextUtils.isEmpty(shareIconUrl)) {
			shareIconUrl = APP_ICON_URL;
		}

		if (TextUtils.isEmpty(shareWebUrl)) {
			shareWebUrl = APP_DOWNLOAD_URL;
		}
		// The whole query is appended in one compound assignment. If an encoding call threw, the
		// assignment would not finish and the link would keep none of these parameters, the
		// channel included. The album name, user name and message are URL-encoded as UTF-8; the
		// icon links, count, price and user id are appended as they are.
		try {
			String priceStr = album.albumPrice;
			// Strips a leading yen sign, so "¥9.9" is sent as price=9.9.
			if (priceStr.startsWith("\u00a5")) {
				priceStr = priceStr.substring(1);
			}
			// URL 添加渠道号
			shareWebUrl += (shareWebUrl.indexOf('?') >= 0 ? "&" : "?") + "channel=" + AppSetting.getChannel() + "&albumName=" + URLEncoder.encode(album.albumName, "utf-8") + "&albumIcon="
					+ album.getAlbumLogoUrl() + "&albumCount=" + album.storyCount + "&price=" + priceStr + "&userId=" + BabyTingLoginManager.getInstance().getUserID()
					+ "&userName=" + URLEncoder.encode(BabyTingLoginManager.getInstance().getUserInfo().userName, "utf-8") + "&userIcon="
					+ BabyTingLoginManager.getInstance().getUserInfo().headIconUrl + "&message=" + URLEncoder.encode(shareContent, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ShareBuilder shareBuilder = new ShareBuilder();
		shareBuilder.addWeixinPictureWebpage(shareTitle, shareContent, shareIconUrl, shareWebUrl, false);
		shareBuilder.addWeixinPictureWebpage(shareTitle, shareContent, shareIconUrl, shareWebUrl, true);
		shareBuilder.addQQPictureWebpage(shareTitle, shareContent, shareIconUrl, shareWebUrl);
		shareBuilder.addQZonePictureWebpage(shareTitle, shareContent, shareIconUrl, shareWebUrl);
		// A plain title with no size span, unlike the present and free-album sheets.
		SpannableString span = new SpannableString("送礼物给朋友");
		shareBuilder.setShareDialogTitle(span);
		shareBuilder.share(activity);
	}

	/**
	 * 专辑付费，分享可免费获得
	 * 
	 * @param album
	 * @param activity
	 *            界面显示的Activity
	 */
	public static void shareToGetAlbum(Album album, Activity activity) {
		// Delegates with a null success listener.
		shareToGetAlbum(album, activity, null);
	}

	/**
	 * 专辑付费，分享可免费获得
	 * 
	 * @param album
	 * @param activity
	 *            界面显示的Activity
	 */
	public static void shareToGetAlbum(Album album, Activity activity, ShareBuilder.ShareSuccessListener listener) {
		// Shares with text from key_share_buy and the link from key_share_url (defaulting to
		// APP_DOWNLOAD_URL), using the album logo as the icon. It adds all five targets and passes
		// the caller's listener through. Nothing is shortened.
		if (album == null || activity == null) {
			return;
		}
		String shareTitle = album.albumName;
		String shareContent = SharedPreferencesUtil.getString("key_share_buy", null);
		if (TextUtils.isEmpty(shareContent)) {
			shareContent = DEFAULT_GET_ALBUM_SHARE_MESSAGE;
		} else {
			String[] arr = shareContent.split(MSG_SPLIT);// 分享内容有多个,随机取一个
			if (arr != null && arr.length > 0) {
				shareContent = arr[(int) (Math.random() * arr.length)];
			} else {
				shareContent = DEFAULT_GET_ALBUM_SHARE_MESSAGE;
			}
		}
		String shareWebUrl = SharedPreferencesUtil.getString("key_share_url", APP_DOWNLOAD_URL);
		String shareIconUrl = album.getAlbumLogoUrl();

		if (TextUtils.isEmpty(shareTitle)) {
			shareTitle = APP_NAME;
		}
		if (TextUtils.isEmpty(shareIconUrl)) {
			shareIconUrl = APP_ICON_URL;
		}
		// Covers a stored key_share_url that is empty, which the preference default above does
		// not.
		if (TextUtils.isEmpty(shareWebUrl)) {
			shareWebUrl = APP_DOWNLOAD_URL;
		}
		// URL 添加渠道号
		shareWebUrl += (shareWebUrl.indexOf('?') >= 0 ? "&" : "?") + "channel=" + AppSetting.getChannel();
		ShareBuilder shareBuilder = new ShareBuilder();
		shareBuilder.addWeixinPictureWebpage(shareTitle, shareContent, shareIconUrl, shareWebUrl, false);
		shareBuilder.addWeixinPictureWebpage(shareTitle, shareContent, shareIconUrl, shareWebUrl, true);
		shareBuilder.addQQPictureWebpage(shareTitle, shareContent, shareIconUrl, shareWebUrl);
		shareBuilder.addQZonePictureWebpage(shareTitle, shareContent, shareIconUrl, shareWebUrl);
		shareBuilder.addSinaWeiboPicture(shareContent + shareWebUrl + "（@宝贝听听微博）", shareIconUrl);
		shareBuilder.setShareSuccessListener(listener);
		// "分享到" is three characters, so the span from index 3 shrinks only the bracketed part to
		// 12dp.
		SpannableString span = new SpannableString("分享到(分享即可免费获得)");
		span.setSpan(new AbsoluteSizeSpan(12, true), 3, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		shareBuilder.setShareDialogTitle(span);
		shareBuilder.share(activity);
	}

	/**
	 * 分享本地录音
	 * 
	 * @param userStory
	 *            故事
	 * @param activity
	 *            界面显示的Activity
	 */
	public static void shareLocalRecord(UserStory userStory, final Activity activity) {
		// Shares a recording. The title falls back to "未命名", and the text comes from
		// key_share_localsound with every XXX replaced by the title in book-title marks. The
		// picture is the 210x210 URL of the cover album record when the user is logged in with a
		// non-empty head icon and such a record exists; otherwise it is APP_ICON_URL.
		if (userStory == null || activity == null) {
			return;
		}
		String shareTitle;
		if (TextUtils.isEmpty(userStory.name)) {
			shareTitle = "未命名";
		} else {
			shareTitle = userStory.name;
		}
		String content = SharedPreferencesUtil.getString("key_share_localsound", null);
		if (TextUtils.isEmpty(content)) {
			content = DEFAULT_SHARE_LOCALRECORD_MESSAGE;
		} else {
			String[] arr = content.split(MSG_SPLIT);// 分享内容有多个,随机取一个
			if (arr != null && arr.length > 0) {
				content = arr[(int) (Math.random() * arr.length)];
			} else {
				content = DEFAULT_SHARE_LOCALRECORD_MESSAGE;
			}
		}
		final String shareContent = content.replace("XXX", "《" + shareTitle + "》");//把故事名称替换
		String picUrl = APP_ICON_URL;
		if (BabyTingLoginManager.getInstance().isLogin() && !TextUtils.isEmpty(BabyTingLoginManager.getInstance().getUserInfo().headIconUrl)) {
			UserPictureAlbum userPictureAlbum = UserPictureAlbumSql.getInstance().findCover();
			if (userPictureAlbum != null) {
				picUrl = userPictureAlbum.get210X210ZoomUrl();
			}
		}
		final String sharePicUrl = picUrl;

		// When both shareurl and audiourl are set, the recording is shared directly. Otherwise the
		// local file audioFname plus ".mp3" must exist: if it is missing, an InfoDialog is shown;
		// if it exists, RecordShareTask runs on a new thread and its finish callback passes the
		// resulting link and audio name to shareAudio.
		if (!TextUtils.isEmpty(userStory.shareurl) && !TextUtils.isEmpty(userStory.audiourl)) {
			shareAudio(shareTitle, shareContent, sharePicUrl, userStory.shareurl, userStory.audiourl, activity);
		} else {
			if (!new File(userStory.audioFname + ".mp3").exists()) {
				new InfoDialog(activity).setInfo(activity.getResources().getString(R.string.local_reocord_notexsit)).show();
			} else {
				final String sShareTitle = shareTitle;
				// The values the callback needs are copied into finals first. Which thread calls
				// onRecordShareTaskFinish is decided by RecordShareTask.
				new Thread(new RecordShareTask(userStory, activity, new RecordShareTask.RecordShareTaskListener() {

					@Override
					public void onRecordShareTaskFinish(String webUrl, String audioFName) {
						shareAudio(sShareTitle, shareContent, sharePicUrl, webUrl, audioFName, activity);
					}
				})).start();
			}

		}
	}

	/**
	 * 分享本地录音
	 * 
	 * @param userStory
	 *            故事
	 * @param activity
	 *            界面显示的Activity
	 * @param aUmeng
	 */
	public static void shareLocalRecord(UserStory userStory, final Activity activity, String aUmeng) {
		// Same flow as the two-argument shareLocalRecord, but aUmeng is passed to shareAudio in
		// both the direct and the post-task paths.
		if (userStory == null || activity == null) {
			return;
		}
		String shareTitle;
		if (TextUtils.isEmpty(userStory.name)) {
			shareTitle = "未命名";
		} else {
			shareTitle = userStory.name;
		}
		String content = SharedPreferencesUtil.getString("key_share_localsound", null);
		if (TextUtils.isEmpty(content)) {
			content = DEFAULT_SHARE_LOCALRECORD_MESSAGE;
		} else {
			String[] arr = content.split(MSG_SPLIT);// 分享内容有多个,随机取一个
			if (arr != null && arr.length > 0) {
				content = arr[(int) (Math.random() * arr.length)];
			} else {
				content = DEFAULT_SHARE_LOCALRECORD_MESSAGE;
			}
		}
		final String shareContent = content.replace("XXX", "《" + shareTitle + "》");//把故事名称替换
		String picUrl = APP_ICON_URL;
		if (BabyTingLoginManager.getInstance().isLogin() && !TextUtils.isEmpty(BabyTingLoginManager.getInstance().getUserInfo().headIconUrl)) {
			UserPictureAlbum userPictureAlbum = UserPictureAlbumSql.getInstance().findCover();
			if (userPictureAlbum != null) {
				picUrl = userPictureAlbum.get210X210ZoomUrl();
			}
		}
		final String sharePicUrl = picUrl;

		if (!TextUtils.isEmpty(userStory.shareurl) && !TextUtils.isEmpty(userStory.audiourl)) {
			shareAudio(shareTitle, shareContent, sharePicUrl, userStory.shareurl, userStory.audiourl, activity, null, aUmeng);
		} else {
			if (!new File(userStory.audioFname + ".mp3").exists()) {
				new InfoDialog(activity).setInfo(activity.getResources().getString(R.string.local_reocord_notexsit)).show();
			} else {
				final String sShareTitle = shareTitle;
				// Copied into a final so the anonymous listener can pass it to shareAudio.
				final String umeng = aUmeng;
				new Thread(new RecordShareTask(userStory, activity, new RecordShareTask.RecordShareTaskListener() {

					@Override
					public void onRecordShareTaskFinish(String webUrl, String audioFName) {
						shareAudio(sShareTitle, shareContent, sharePicUrl, webUrl, audioFName, activity, null, umeng);
					}
				})).start();
			}

		}
	}

	/**
	 * Shares a contest page for game.id with a fixed icon and all five targets. game.intro is the
	 * text, except for the second Weixin entry, which uses the game name.
	 */
	public static void shareGame(Game game, Activity activity) {
		String shareWebUrl = GAME_URL + game.id;
		// GAME_URL ends with "?id=", so the id completes that parameter and the channel is joined
		// with '&'. Example: id 7 gives "…?id=7&channel=" followed by the channel.
		shareWebUrl += "&channel=" + AppSetting.getChannel();
		String shareName = game.name;
		String shareContent = game.intro;
		ShareBuilder shareBuilder = new ShareBuilder();
		shareBuilder.addWeixinPictureWebpage(shareName, shareContent, APP_ICON_URL, shareWebUrl, false);
		shareBuilder.addWeixinPictureWebpage(shareName, shareName, APP_ICON_URL, shareWebUrl, true);
		shareBuilder.addQQPictureWebpage(shareName, shareContent, APP_ICON_URL, shareWebUrl);
		shareBuilder.addQZonePictureWebpage(shareName, shareContent, APP_ICON_URL, shareWebUrl);
		shareBuilder.addSinaWeiboPicture("快来参加宝贝听听比赛吧！" + shareWebUrl + "（@宝贝听听微博）", APP_ICON_URL);
		shareBuilder.share(activity);
	}

	/**
	 * The link is GAME_OTHER_URL plus the caller's url, with no channel added. game.desc is the
	 * text, and no Weibo entry is built.
	 */
	public static void shareOtherGame(Game game, String url, Activity activity) {
		String shareWebUrl = GAME_OTHER_URL + url;
		String shareName = game.name;
		String shareContent = game.desc;
		ShareBuilder shareBuilder = new ShareBuilder();
		shareBuilder.addWeixinPictureWebpage(shareName, shareContent, APP_ICON_URL, shareWebUrl, false);
		shareBuilder.addWeixinPictureWebpage(shareName, shareName, APP_ICON_URL, shareWebUrl, true);
		shareBuilder.addQQPictureWebpage(shareName, shareContent, APP_ICON_URL, shareWebUrl);
		shareBuilder.addQZonePictureWebpage(shareName, shareContent, APP_ICON_URL, shareWebUrl);
		shareBuilder.share(activity);
	}

	/**
	 * 分享专辑
	 * 
	 * @param album
	 *            专辑
	 * @param activity
	 *            界面显示的Activity
	 */
	public static void shareAlbum(final Album album, Activity activity) {
		// Links modeType 1 albums to a server page by album id and every other album to the
		// download link, then joins the channel with '?' or '&'. On success, only modeType 1
		// albums report an author action.
		if (album == null || activity == null) {
			return;
		}
		String iUrl;
		if (album.modeType == 1) {
			iUrl = BaseWMediaRequest.SERVER_HOST + "h5radio/page/album/id/" + album.albumId;
		} else {
			iUrl = APP_DOWNLOAD_URL;
		}
		iUrl += (iUrl.indexOf('?') >= 0 ? "&" : "?") + "channel=" + AppSetting.getChannel();
		String shareAlbumName = album.albumName;
		// XXX becomes the album name before the empty-name fallback below, so the text uses the
		// name as given. Example: audio album "A" gives "我很喜欢的《A》，内容非常精彩，小伙伴们一起听听吧！"; a video
		// album gets "观看" in place of YYY.
		String shareContent = DEFAULT_SHARE_AUTHOR_ALBUM_MESSAGE.replace("XXX", shareAlbumName);
		if (album.isVideo()) {
			shareContent = shareContent.replace("YYY", "观看");
		} else {
			shareContent = shareContent.replace("YYY", "听听");
		}
		String shareAlbumIcon = album.getAlbumLogoUrl();

		if (TextUtils.isEmpty(shareAlbumName)) {
			shareAlbumName = APP_NAME;
		}
		if (TextUtils.isEmpty(shareAlbumIcon)) {
			shareAlbumIcon = APP_ICON_URL;
		}

		ShareBuilder shareBuilder = new ShareBuilder();
		shareBuilder.addWeixinPictureWebpage(shareAlbumName, shareContent, shareAlbumIcon, iUrl, false);
		// The second Weixin entry uses the album name as its text instead of the sentence.
		shareBuilder.addWeixinPictureWebpage(shareAlbumName, shareAlbumName, shareAlbumIcon, iUrl, true);
		shareBuilder.addQQPictureWebpage(shareAlbumName, shareContent, shareAlbumIcon, iUrl);
		shareBuilder.addQZonePictureWebpage(shareAlbumName, shareContent, shareAlbumIcon, iUrl);
		// Weibo uses getAlbumPicUrl, not the logo or its fallback.
		shareBuilder.addSinaWeiboPicture(shareContent + iUrl + "（@宝贝听听微博）", album.getAlbumPicUrl());
		shareBuilder.setShareSuccessListener(new ShareBuilder.ShareSuccessListener() {

			@Override
			public void onShareSuccess(ShareDialog.Share_Type aShareType) {
				if (album.modeType == 1) {
					KPReport.onWMAction(3L, album.uid);
				}
			}
		});
		shareBuilder.share(activity);
	}

	/**
	 * Uses the hash-routed ALBUM_URL. modeType 1 album ids are offset by 10000000, so id 5 becomes
	 * 10000005. The text is a fixed sentence for audio, video or other albums, aModetype goes to
	 * the builder as umeng, and no QZone entry is added.
	 */
	public static void shareAlbum(final Album album, Activity activity, String aModetype) {
		if (album == null || activity == null) {
			return;
		}
		String iUrl;
		if (album.modeType == 1) {
			iUrl = ALBUM_URL + (album.albumId + 10000000L);
		} else {
			iUrl = ALBUM_URL + album.albumId;
		}
		iUrl += "?channel=" + AppSetting.getChannel();
		String shareAlbumName = album.albumName;
		String shareContent;
		if (album.isAudio()) {
			shareContent = "我家宝贝很喜欢这个音频专辑，推荐给各位宝爸宝妈，希望孩子们能一起快乐成长！";
		} else if (album.isVideo()) {
			shareContent = "我家宝贝很喜欢这个视频专辑，推荐给各位宝爸宝妈，希望孩子们能一起快乐成长！";
		} else {
			shareContent = "我家宝贝很喜欢这个专辑，推荐给各位宝爸宝妈，希望孩子们能一起快乐成长！";
		}
		String shareAlbumIcon = album.getAlbumLogoUrl();

		if (TextUtils.isEmpty(shareAlbumName)) {
			shareAlbumName = APP_NAME;
		}
		if (TextUtils.isEmpty(shareAlbumIcon)) {
			shareAlbumIcon = APP_ICON_URL;
		}

		ShareBuilder shareBuilder = new ShareBuilder();
		shareBuilder.setUmeng(aModetype);
		shareBuilder.addWeixinPictureWebpage(shareAlbumName, shareContent, shareAlbumIcon, iUrl, false);
		shareBuilder.addWeixinPictureWebpage(shareAlbumName, shareAlbumName, shareAlbumIcon, iUrl, true);
		shareBuilder.addQQPictureWebpage(shareAlbumName, shareContent, shareAlbumIcon, iUrl);
		shareBuilder.addSinaWeiboPicture("宝贝们很喜欢这个故事专辑，推荐给各位宝爸宝妈们！链接：" + iUrl + "（分享自@宝贝听听微博）", album.getAlbumPicUrl());
		shareBuilder.setShareSuccessListener(new ShareBuilder.ShareSuccessListener() {

			@Override
			public void onShareSuccess(ShareDialog.Share_Type aShareType) {
				if (album.modeType == 1) {
					KPReport.onWMAction(3L, album.uid);
				}
			}
		});
		shareBuilder.share(activity);
	}

	/**
	 * Links to WM_URL plus user.id and the channel. XXX is replaced by uname before the empty-name
	 * fallback. Both Weixin entries and QQ share the same text, and Weibo uses the picture from
	 * getOriginalPicUrl. Every successful share reports an author action for user.id.
	 */
	public static void shareAnchor(final WMUser user, Activity activity) {
		if (user == null || activity == null) {
			return;
		}
		String iUrl = WM_URL + user.id;
		String shareUsername = user.uname;
		String shareContent = DEFAULT_SHARE_AUTHOR_MESSAGE.replace("XXX", shareUsername);
		String shareUserIcon = user.getAlbumPicUrl();
		iUrl += "?channel=" + AppSetting.getChannel();

		if (TextUtils.isEmpty(shareUsername)) {
			shareUsername = APP_NAME;
		}
		if (TextUtils.isEmpty(shareUserIcon)) {
			shareUserIcon = APP_ICON_URL;
		}
		ShareBuilder shareBuilder = new ShareBuilder();
		shareBuilder.addWeixinPictureWebpage(shareUsername, shareContent, shareUserIcon, iUrl, false);
		shareBuilder.addWeixinPictureWebpage(shareUsername, shareContent, shareUserIcon, iUrl, true);
		shareBuilder.addQQPictureWebpage(shareUsername, shareContent, shareUserIcon, iUrl);
		shareBuilder.addSinaWeiboPicture(shareContent + iUrl + "（@宝贝听听微博）", user.getOriginalPicUrl());
		shareBuilder.setShareSuccessListener(new ShareBuilder.ShareSuccessListener() {

			@Override
			public void onShareSuccess(ShareDialog.Share_Type aShareType) {
				KPReport.onWMAction(3L, user.id);
			}
		});
		shareBuilder.share(activity);
	}

	/**
	 * 分享苗苗游戏
	 * 
	 * @param aGameName
	 *            游戏名
	 * @param aIsPlayed
	 *            是否已经体验
	 * @param aActivity
	 */
	public static void shareMiaoMiaoGame(String aGameName, boolean aIsPlayed, Activity aActivity) {
		// An empty game name or null activity does nothing. The link comes from
		// key_miaomiao_store_url, with MIAOMIAO_URL used when it is absent or stored empty.
		// Everything goes through shareWebpage, so the channel is added there and long links are
		// shortened. When the link starts with the game host and is not shortened, each target
		// gets its own kpfrom tag.
		if (!TextUtils.isEmpty(aGameName) && aActivity != null) {
			final String shareTitle = "小苗苗智能故事机";
			final String shareIconUrl = MIAOMIAO_ICON_URL;//分享图标
			String shareWebUrl = SharedPreferencesUtil.getString("key_miaomiao_store_url", MIAOMIAO_URL);
			if (TextUtils.isEmpty(shareWebUrl)) {
				shareWebUrl = MIAOMIAO_URL;
			}
			String shareContent;
			// The played text fills its two placeholders in order: first the game name, then a
			// title. "木头人" gets "棒棒的木头人"; any other game gets its name plus "高手", so "萝卜蹲" becomes
			// "萝卜蹲高手".
			if (aIsPlayed) {
				shareContent = DEFAULT_SHARE_MIAOMIAO_GAME_PLAYED_MESSAGE.replaceFirst("XXX", aGameName);
				if (aGameName.equals("木头人")) {
					shareContent = shareContent.replaceFirst("XXX", "棒棒的木头人");
				} else {
					shareContent = shareContent.replaceFirst("XXX", aGameName + "高手");
				}
			} else {
				// The unplayed text has a single XXX, filled by replace.
				shareContent = DEFAULT_SHARE_MIAOMIAO_GAME_MESSAGE.replace("XXX", aGameName);
			}
			shareWebpage(shareTitle, shareContent, shareIconUrl, shareWebUrl, aActivity, new ShareBuilder.ShareSuccessListener() {

				@Override
				public void onShareSuccess(ShareDialog.Share_Type aShareType) {
					// Maps game and played state to a report code: "木头人" gives 9 when played and 8
					// otherwise, and "萝卜蹲" gives 6 and 5. Other names keep 0 and report nothing.
					// aGameName and aIsPlayed are effectively final, so the listener can capture
					// them.
					int action = 0;
					if (aGameName.equals("木头人")) {
						if (aIsPlayed) {
							action = 9;
						} else {
							action = 8;
						}
					} else if (aGameName.equals("萝卜蹲")) {
						if (aIsPlayed) {
							action = 6;
						} else {
							action = 5;
						}
					}
					if (action > 0) {
						MMReport.onAction(action);
					}
				}
			});
		}
	}

}
