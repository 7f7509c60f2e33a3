package com.telsarel.babyting.ui.controller;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Collection;
import com.telsarel.babyting.database.entity.Ranked;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.CollectionSql;
import com.telsarel.babyting.hardware.HardwareHomeFragment;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadLimiter;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadTask;
import com.telsarel.babyting.net.apkdownloader.ApkManager;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestCompatibility;
import com.telsarel.babyting.net.http.wmedia.BaseWMediaRequest;
import com.telsarel.babyting.net.http.wmedia.WMGetStoryInfoRequest;
import com.telsarel.babyting.notification.NotifyParam;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.BabyVoiceGameActivity;
import com.telsarel.babyting.ui.CourseDetailActivity;
import com.telsarel.babyting.ui.CourseUpdateListActivity;
import com.telsarel.babyting.ui.ExpertCourseActivity;
import com.telsarel.babyting.ui.GameDetailInfoActivity;
import com.telsarel.babyting.ui.OnlinePersonalHomePageActivity;
import com.telsarel.babyting.ui.OtherAppsActivity;
import com.telsarel.babyting.ui.RankHotestActivity;
import com.telsarel.babyting.ui.RankNewestActivity;
import com.telsarel.babyting.ui.RankRecommendActivity;
import com.telsarel.babyting.ui.WebviewActivity;
import com.telsarel.babyting.ui.fragment.AlbumStoryManagerFragment;
import com.telsarel.babyting.ui.fragment.BabyVoiceFragment;
import com.telsarel.babyting.ui.fragment.CategoryAlbumFragment;
import com.telsarel.babyting.ui.fragment.CategoryFragment;
import com.telsarel.babyting.ui.fragment.CollectionStoryFragment;
import com.telsarel.babyting.ui.fragment.CourseFragment;
import com.telsarel.babyting.ui.fragment.CourseStoryFragment;
import com.telsarel.babyting.ui.fragment.HomeAlbumFragment;
import com.telsarel.babyting.ui.fragment.HomeAttentionUserFragment;
import com.telsarel.babyting.ui.fragment.HomeBlockFragment;
import com.telsarel.babyting.ui.fragment.HomeCollectionFragment;
import com.telsarel.babyting.ui.fragment.HomeStoryFragment;
import com.telsarel.babyting.ui.fragment.MyCargosFragment;
import com.telsarel.babyting.ui.fragment.OperationDetailInfoFragment;
import com.telsarel.babyting.ui.fragment.OperationInfoFragment;
import com.telsarel.babyting.ui.fragment.StoryRankFragment;
import com.telsarel.babyting.ui.fragment.UpdateHistoryFragment;
import com.telsarel.babyting.ui.fragment.WMHomeAlbumsFragment;
import com.telsarel.babyting.ui.fragment.WMHomePageFragment;
import com.telsarel.babyting.ui.fragment.WMHomeStoriesFragment;
import com.telsarel.babyting.ui.fragment.WMUserDetailFragment;
import com.telsarel.babyting.ui.fragment.WmUserFragment;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.LoadingDialog;
import com.telsarel.babyting.utils.CommonUtil;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds only static methods and declares no fields, so nothing is kept between calls.
 */
public class BabytingAction
{
	/**
	 * Returns true whenever the URI is handled here, whether dispatchAction handled it or it was
	 * forwarded. Returns false only when the URI or the context is null or the scheme differs.
	 * visitPath is passed unchanged to the screens that take it.
	 */
	public static boolean onAction(Uri action, Context activity, String visitPath)
	{
		KPLog.i("uri.getScheme()="  + (action != null ? action.getScheme() : null));
		boolean result = false;
		// The scheme comparison is exact and case-sensitive, so any other scheme, or a URI with no
		// scheme, is rejected and the method returns false.
		if (action != null &&  activity != null && "babyting".equals(action.getScheme()))
		{
			// A false result here means a branch needed a BabyTingActivity and got another
			// context. Handing the URI to BabyTingActivity lets that activity open and handle it
			// itself.
			if(!dispatchAction(action, activity, visitPath))
			{
				//如果协议未被处理，交给BabyTingActivity处理。
				BabyTingActivity.startWithJumpAction(new BannerSkipController.JumpAction(action.toString(), "", "", visitPath), activity);
			}
			// Set after a successful dispatch and after a fallback alike, so callers cannot tell
			// the two apart from the result.
			result = true;
		}
		return result;
	}
	
	private static boolean dispatchAction(Uri action , Context activity, final String visitPath)
	{
		// Any exception raised while dispatching is caught at the end and logged, and the method
		// then returns true. This covers a null host or path reaching equals, a missing or
		// non-numeric id, type or version reaching the parse calls, and a bad cast. In these cases
		// onAction does not forward the URI.
		try {
			String host = action.getHost();
			String path = action.getPath();
			// The host is compared first. For most hosts the path is compared next, where an empty
			// path (or a null one, for TextUtils.isEmpty) usually means the section's main page.
			if(host.equals("homepage"))
			{
				// With no path, the home tab of the running BabyTingActivity is selected instead
				// of pushing a new fragment.
				if(TextUtils.isEmpty(path))
				{
					if(activity instanceof BabyTingActivity)
					{
						((BabyTingActivity)activity).changeTab(BabyTingActivity.Tab.TAB_HOME);
						return true;
					}
					return false;
				}
				//热门故事
				else if(path.equals("/rankstory"))
				{
					if(activity instanceof BabyTingActivity)
					{
						CategoryConfig.BaseCategory category = null;
						// The id is parsed as an int here because category ids are ints, unlike
						// the long ids in the other homepage branches.
						int id =  Integer.parseInt(action.getQueryParameter("id"));
						// The loop has no break, so when several categories share the id the last
						// one wins. When none matches, category stays null and null is passed to
						// the fragment.
						for (CategoryConfig.BaseCategory c : CategoryConfig.CATEGORIES)
						{
							if(c.id == id)
							category = c;
						}
						StoryRankFragment fragment = StoryRankFragment.newInstance(category);
						((BabyTingActivity)activity).startFragment(fragment);
						return true;
					}
					return false;
				}
				//更新历史
				else if(path.equals("/newstory"))
				{
					if(activity instanceof BabyTingActivity)
					{
						// The numeric branches below follow the same pattern. A missing id makes
						// the parse call throw, which the outer catch turns into a logged, handled
						// result with no screen opened.
						long id =  Long.parseLong(action.getQueryParameter("id"));
						String title = action.getQueryParameter("title");
						UpdateHistoryFragment fragment = UpdateHistoryFragment.newInstance(id,title);
						((BabyTingActivity)activity).startFragment(fragment);
						return true;
					}
					return false;
				}
				//故事
				else if(path.equals("/morestory") || path.equals("/story"))
				{
					if(activity instanceof BabyTingActivity)
					{
						long id =  Long.parseLong(action.getQueryParameter("id"));
						String title = action.getQueryParameter("title");
						HomeStoryFragment iFragment = HomeStoryFragment.newInstance(id, title);
						((BabyTingActivity)activity).startFragment(iFragment);
						return true;
					}
					return false;
				}
				//专辑
				else if(path.equals("/morealbum") || path.equals("/album"))
				{
					if(activity instanceof BabyTingActivity)
					{
						long id =  Long.parseLong(action.getQueryParameter("id"));
						String title = action.getQueryParameter("title");
						HomeAlbumFragment iFragment = HomeAlbumFragment.newInstance(id, 
								title, visitPath);
						((BabyTingActivity)activity).startFragment(iFragment);
						return true;
					}
					return false;
				}
				//集合
				else if(path.equals("/morecollection") || path.equals("/collection"))
				{
					if(activity instanceof BabyTingActivity)
					{
						long id =  Long.parseLong(action.getQueryParameter("id"));
						String title = action.getQueryParameter("title");
						HomeCollectionFragment iFragment = HomeCollectionFragment.newInstance(id, title);
						((BabyTingActivity)activity).startFragment(iFragment);
						return true;
					}
					return false;
				}
				//关注
				else if(path.equals("/moreattention") || path.equals("/attention"))
				{
					if(activity instanceof BabyTingActivity)
					{
						// Declared final because the Runnable below captures them.
						final long id =  Long.parseLong(action.getQueryParameter("id"));
						final String title = action.getQueryParameter("title");
						// The fragment is started only from the Runnable that the login manager
						// runs. Whether and when that happens depends on the login state it
						// checks, not on this method.
						BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable((Activity)activity, new Runnable() {
							@Override
							public void run() {
								HomeAttentionUserFragment iFragment = HomeAttentionUserFragment.newInstance(id, title, visitPath);
								((BabyTingActivity)activity).startFragment(iFragment);
							}
						});
						// Returns true as soon as the check is requested, even if the Runnable
						// later never runs.
						return true;
					}
					return false;
				}
				//榜单
				else if(path.equals("/moreblock") || path.equals("/block"))
				{
					if(activity instanceof BabyTingActivity)
					{
						long id =  Long.parseLong(action.getQueryParameter("id"));
						String title = action.getQueryParameter("title");
						HomeBlockFragment iFragment = HomeBlockFragment.newInstance(id, title);
						((BabyTingActivity)activity).startFragment(iFragment);
						return true;
					}
					return false;
				}
			}
			//分类
			else if(host.equals("category"))
			{
				if(TextUtils.isEmpty(path))
				{
					CategoryFragment fragment = CategoryFragment.newInstance();
					((BabyTingActivity)activity).startFragment(fragment);
					return true;
				}
				//分类专辑页
				else if(path.equals("/album"))
				{
					if(activity instanceof BabyTingActivity)
					{
						// No stored category is looked up here. A new one is filled from the query
						// with a fixed background color, so the page shows the id and title as
						// given in the URI.
						CategoryConfig.BaseCategory category = new CategoryConfig.BaseCategory();
						category.id =  Integer.parseInt(action.getQueryParameter("id"));
						category.name = action.getQueryParameter("title");
						category.bgColor = 0xffffa453;
						CategoryAlbumFragment fragment = CategoryAlbumFragment.newInstance(category, visitPath);
						((BabyTingActivity)activity).startFragment(fragment);
						return true;
					}
					return false;
				}
				//专辑页
				else if(path.equals("/albumstory"))
				{
					if(activity instanceof BabyTingActivity)
					{
						int type =  Integer.parseInt(action.getQueryParameter("type"));
						long id =  Long.parseLong(action.getQueryParameter("id"));
						String title = action.getQueryParameter("title");
						String showPay = action.getQueryParameter("showPay");
						// Looks up a locally stored album first. If none is found, a minimal Album
						// is built from the query's id, title and type, with modeType set to 0,
						// and only its albumId is used when building the fragment below.
						Album album = AlbumSql.getInstance().findById(id, 0);
						if(album == null)
						{
							album = new Album();
							album.albumId = id;
							album.albumName = title;
							album.storyType = type;
							album.modeType = 0;
						}
						// If the fragment currently in R.id.fragment_container is already an album
						// page, its quick-pay dialog is dismissed and the page is finished before
						// the new one is started.
						FragmentManager fm = ((BabyTingActivity)activity).getSupportFragmentManager();
						Fragment f = fm.findFragmentById(R.id.fragment_container);
						if(f instanceof AlbumStoryManagerFragment)
						{
							QuickPayController.getInstance().dismissPayDialog();
							((AlbumStoryManagerFragment)f).finish();
						}
						KPLog.i("babyting://catetory/albumstory");
						AlbumStoryManagerFragment fragment = AlbumStoryManagerFragment.newInstanceWithAlbumID(album.albumId, visitPath, showPay);
						((BabyTingActivity)activity).startFragment(fragment);
						return true;
					}
					return false;
				}
				//集合页
				else if(path.equals("/collectionstory"))
				{
					if(activity instanceof BabyTingActivity)
					{
						int type =  Integer.parseInt(action.getQueryParameter("type"));
						long id =  Long.parseLong(action.getQueryParameter("id"));
						String title = action.getQueryParameter("title");
						// Prefers the stored collection. Otherwise a Collection is filled from the
						// type, id and title in the query.
						Collection collection = CollectionSql.getInstance().findById(id);
						if(collection == null)
						{
							collection = new Collection();
							collection.storyType = type;
							collection.collectionId = id;
							collection.collectionName = title;
						}
						CollectionStoryFragment fragment = CollectionStoryFragment.newInstance(collection);
						((BabyTingActivity)activity).startFragment(fragment);
						return true;
					}
					return false;
				}
				//故事页
				else if(path.equals("/story"))
				{
					// Plays with modeType 0, so toPlayStory uses the non-radio request path.
					long id =  Long.parseLong(action.getQueryParameter("id"));
					toPlayStory((Activity) activity, id,0);
					return true;
				}
				//精品专辑
				else if(path.equals("/boutique/album"))
				{
					if(activity instanceof BabyTingActivity)
					{
						// The id parameter is read as a cargo id and passed to the boutique
						// variant of the album page.
						long cargoid =  Long.parseLong(action.getQueryParameter("id"));
						AlbumStoryManagerFragment iFragment = AlbumStoryManagerFragment.newInstanceFromBoutique(cargoid, visitPath);
						((BabyTingActivity)activity).startFragment(iFragment);
						return true;
					}
					return false;
				}
			}
			//电台
			else if(host.equals("radio"))
			{
				//电台首页
				if(path.equals("/homepage"))
				{
					if(activity instanceof BabyTingActivity)
					{
						// The title goes into a Bundle that is set as the fragment's arguments
						// after newInstance has returned.
						String title = action.getQueryParameter("title");
						WMHomePageFragment fragment = WMHomePageFragment.newInstance(visitPath);
						Bundle bundle = new Bundle();
						bundle.putString("title", title);
						fragment.setArguments(bundle);
						((BabyTingActivity)activity).startFragment(fragment);
						return true;
					}
					return false;
				}
				//电台主播主页
				else if(path.equals("/homepage/anchor"))
				{
					if(activity instanceof BabyTingActivity)
					{
						long id =  Long.parseLong(action.getQueryParameter("id"));
						WmUserFragment iFragment = WmUserFragment.newInstance(id, visitPath);
						((BabyTingActivity)activity).startFragment(iFragment);
						return true;
					}
					return false;
				}
				//电台全部故事
				else if(path.equals("/homepage/story"))
				{
					if(activity instanceof BabyTingActivity)
					{
						long id =  Long.parseLong(action.getQueryParameter("id"));
						String title = action.getQueryParameter("title");
						WMHomeStoriesFragment iFragment = WMHomeStoriesFragment.newInstance(id, title);
						((BabyTingActivity)activity).startFragment(iFragment);
						return true;
					}
					return false;
				}
				//电台全部专辑
				else if(path.equals("/homepage/album"))
				{
					if(activity instanceof BabyTingActivity)
					{
						long id =  Long.parseLong(action.getQueryParameter("id"));
						String title = action.getQueryParameter("title");
						WMHomeAlbumsFragment iFragment = WMHomeAlbumsFragment.newInstance(id, title);
						((BabyTingActivity)activity).startFragment(iFragment);
						return true;
					}
					return false;
				}
				//主播详情
				else if(path.equals("/anchor/story"))
				{
					if(activity instanceof BabyTingActivity)
					{
						long id =  Long.parseLong(action.getQueryParameter("id"));
						WMUserDetailFragment iFragment = WMUserDetailFragment.newInstance(id, visitPath);
						((BabyTingActivity)activity).startFragment(iFragment);
						return true;
					}
					return false;
				}
				//专辑详情
				else if(path.equals("/album/story"))
				{
					if(activity instanceof BabyTingActivity)
					{
						// The same step as the category album page: an album page already in the
						// container is finished first, but no pay dialog is dismissed here.
						FragmentManager fm = ((BabyTingActivity)activity).getSupportFragmentManager();
						Fragment f = fm.findFragmentById(R.id.fragment_container);
						if(f instanceof AlbumStoryManagerFragment)
						{
							((AlbumStoryManagerFragment)f).finish();
						}
						long id =  Long.parseLong(action.getQueryParameter("id"));
						AlbumStoryManagerFragment iFragment = AlbumStoryManagerFragment.newInstanceWithAlbumID(id,1,visitPath);
						((BabyTingActivity)activity).startFragment(iFragment);
						return true;
					}
					return false;
				}
				//主播活动列表
				else if(path.equals("/anchor/activity"))
				{
					long id = Long.parseLong(action.getQueryParameter("id"));
					String title = action.getQueryParameter("title");
					Intent intent = new Intent(activity, WebviewActivity.class);
					// Builds a web URL from the server host, the raw title and the id. For
					// example, id 7 and title abc give SERVER_HOST +
					// "/Mobile/Event/eventList/eventname/abc/userid/7".
					intent.putExtra("url", BaseWMediaRequest.SERVER_HOST + "/Mobile/Event/eventList/eventname/" + title
							+ "/userid/" + id);
					activity.startActivity(intent);
					return true;
				}	
				//主播活动详情
				else if(path.equals("/anchor/activity/details"))
				{
					long id = Long.parseLong(action.getQueryParameter("id"));
					String title = action.getQueryParameter("title");
					Intent intent = new Intent(activity, WebviewActivity.class);
					// Unlike the list page, the detail URL uses only the id, and the title goes to
					// the web view as its own extra.
					intent.putExtra("url", BaseWMediaRequest.SERVER_HOST + "/Mobile/Event/eventDetail/id/" + id);
					intent.putExtra("title", title);
					activity.startActivity(intent);
					return true;
				}		
			}
			//演出活动
			else if(host.equals("show"))
			{
				if(TextUtils.isEmpty(path))
				{
					if(activity instanceof BabyTingActivity)
					{
						BabyVoiceFragment fragment = new BabyVoiceFragment();
						((BabyTingActivity)activity).startFragment(fragment);
						return true;
					}
					return false;
				}
				else if(path.equals("/rank"))
				{
					int id =  Integer.parseInt(action.getQueryParameter("id"));
					String type = action.getQueryParameter("type");
					String title = action.getQueryParameter("title");
					// Each rank type maps to an activity and to fixed type and ctype values.
					// starlet uses 3/2 and RankRecommendActivity, newest uses 1/1 and
					// RankNewestActivity, hotest uses 2/1 and RankHotestActivity, and recommend
					// uses 3/1 and RankRecommendActivity. Any other type opens nothing and the
					// method still returns true.
					if(type.equals("starlet"))
					{
						Ranked rank = new Ranked();
						rank.id = id;
						rank.name = title;
						rank.type = 3;
						rank.ctype = 2;
						Intent intent = new Intent(activity, RankRecommendActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("KEY_RankedData", rank);
						activity.startActivity(intent);
						return true;
					}
					else if(type.equals("newest"))
					{
						Ranked rank = new Ranked();
						rank.id = id;
						rank.name = title;
						rank.type = 1;
						rank.ctype = 1;
						Intent intent = new Intent(activity, RankNewestActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("KEY_RankedData", rank);
						activity.startActivity(intent);
						return true;
					}
					else if(type.equals("hotest"))
					{
						Ranked rank = new Ranked();
						rank.id = id;
						rank.name = title;
						rank.type = 2;
						rank.ctype = 1;
						Intent intent = new Intent(activity, RankHotestActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("KEY_RankedData", rank);
						activity.startActivity(intent);
						return true;
					}
					else if(type.equals("recommend"))
					{
						Ranked rank = new Ranked();
						rank.id = id;
						rank.name = title;
						rank.type = 3;
						rank.ctype = 1;
						Intent intent = new Intent(activity, RankRecommendActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("KEY_RankedData", rank);
						activity.startActivity(intent);
						return true;
					}
				}
				//游戏列表
				else if(path.equals("/gamelist"))
				{
					Intent intent = new Intent(activity, BabyVoiceGameActivity.class);
					activity.startActivity(intent);
					return true;
				}
				else if(path.equals("/game"))
				{
					// The game id is sent as an int extra, and key_show_buttom is always set to
					// true for this path.
					int id =  Integer.parseInt(action.getQueryParameter("id"));
					Intent intent = new Intent(activity, GameDetailInfoActivity.class);
					intent.putExtra("key_operation_id", id);
					intent.putExtra("key_show_buttom", true);
					activity.startActivity(intent);
					return true;
				}
				//个人主页
				else if(path.equals("/personalpage"))
				{
					int id = Integer.parseInt(action.getQueryParameter("id"));
					Intent intent = new Intent(activity, OnlinePersonalHomePageActivity.class);
					intent.putExtra("key_user_id", id);
					activity.startActivity(intent);
					return true;
				}
			}
			//操作
			else if(host.equals("operation"))
			{
				if(TextUtils.isEmpty(path))
				{
					if(activity instanceof BabyTingActivity)
					{
						String title = action.getQueryParameter("title");
						((BabyTingActivity)activity).startFragment(OperationInfoFragment.newInstance(title));
						return true;
					}
					return false;
				}
				else if(path.equals("/info"))
				{
					if(activity instanceof BabyTingActivity)
					{
						int id =  Integer.parseInt(action.getQueryParameter("id"));
						String title = action.getQueryParameter("title");
						OperationDetailInfoFragment fragment = OperationDetailInfoFragment.newInstance(id, title, visitPath);
						((BabyTingActivity)activity).startFragment(fragment);
						return true;
					}
					return false;
				}
			}
			//其他应用
			else if(host.equals("otherapp"))
			{
				String title = action.getQueryParameter("title");
				Intent intent = new Intent(activity, OtherAppsActivity.class);
				// The title extra is added only when it is non-empty, so otherwise the activity
				// gets no title extra at all.
				if(title != null && title.length() > 0)
					intent.putExtra("title", title); 
				activity.startActivity(intent);
				return true;
			}
			else if(host.equals("webview"))
			{
				String url = action.getQueryParameter("url");
				String kpfrom = action.getQueryParameter("kpfrom");
				// kpfrom is appended only when both kpfrom and url are non-empty and the url
				// begins with the exact http prefix tested here. Any other url is passed through
				// unchanged.
				if(!TextUtils.isEmpty(kpfrom) && !TextUtils.isEmpty(url) && url.startsWith("http://miaomiao.example"))
				{
					url = CommonUtil.addQueryParam(url, "kpfrom", kpfrom);
				}
				String title = action.getQueryParameter("title");
				String share = action.getQueryParameter("share");
				// Only the exact lowercase string "true" turns on sharing. Otherwise the plain
				// overload is used, and it does nothing when url is null.
				if(share != null && share.equals("true"))
				{
					String shareMsg = action.getQueryParameter("sharemsg");
					String shareIcon = action.getQueryParameter("shareicon");
					toWebViewActivity(url, title, true, shareMsg, shareIcon, activity);
				}
				else
				toWebViewActivity(url, title, activity);
				return true;
			}
			//调用浏览器
			else if(host.equals("webbrowser"))
			{
				String url = action.getQueryParameter("url");
				String kpfrom = action.getQueryParameter("kpfrom");
				// Applies the same kpfrom rule as the webview host before the URL is handed to a
				// browser.
				if(!TextUtils.isEmpty(kpfrom) && !TextUtils.isEmpty(url) && url.startsWith("http://miaomiao.example"))
				{
					url = CommonUtil.addQueryParam(url, "kpfrom", kpfrom);
				}
				toWebBrowser(url, activity);
				return true;
			}
			else if(host.equals("app"))
			{
				// The app host handles only the /start and /install paths.
				if(path.equals("/start"))
				{
					String packageName = action.getQueryParameter("package");
					toStartApp(packageName, activity);
					return true;
				}
				else if(path.equals("/install"))
				{
					String packageName = action.getQueryParameter("package");
					String downloadUrl = action.getQueryParameter("url");
					String appName = action.getQueryParameter("name");
					String desc = action.getQueryParameter("desc");
					// version and type must both be present and numeric. Otherwise the parse
					// throws and no install step happens.
					int versionCode = Integer.parseInt(action.getQueryParameter("version"));
					int type = Integer.parseInt(action.getQueryParameter("type"));
					toInstallApp(packageName, downloadUrl, appName, desc, versionCode, type, activity);
					return true;
				}
			}	
			//课程
			else if(host.equals("course"))
			{
				//课程首页
				if(TextUtils.isEmpty(path))
				{
					// With an id the course update list activity is opened. Without one, the
					// course fragment is started in the current BabyTingActivity, using only the
					// title and visitPath.
					if(action.getQueryParameter("id") != null)
					{
						int id =  Integer.parseInt(action.getQueryParameter("id"));
						String title = action.getQueryParameter("title");
						Intent iIntent = new Intent(activity, CourseUpdateListActivity.class);
						iIntent.putExtra("course_name", title);
						iIntent.putExtra("key_home_id", id);
						activity.startActivity(iIntent);
					}
					else
					{
						String title = action.getQueryParameter("title");
						((BabyTingActivity)activity).startFragment(CourseFragment.newInstance(title, visitPath));
					}
					return true;
				}
				else if(path.equals("/play"))
				{
					// Both courseid and expertid are required here, while /expert below needs only
					// expertid.
					long courseid = Long.parseLong(action.getQueryParameter("courseid"));
					long expertid = Long.parseLong(action.getQueryParameter("expertid"));
					Intent intent = new Intent(activity, CourseDetailActivity.class);
					intent.putExtra("key_course_id", courseid); 
					intent.putExtra("key_expert_id", expertid);
					activity.startActivity(intent);
					return true;
				}
				//专家
				else if(path.equals("/expert"))
				{
					long expertid = Long.parseLong(action.getQueryParameter("expertid"));
					Intent intent = new Intent(activity, ExpertCourseActivity.class);
					intent.putExtra("key_expert_id", expertid);
					activity.startActivity(intent);
					return true;
				}
			}	
			//新课程
			else if(host.equals("newcourse"))
			{
				String title = action.getQueryParameter("title");
				CourseStoryFragment fragment = CourseStoryFragment.newInstance(title);
				((BabyTingActivity)activity).startFragment(fragment);
				return true;
			}	
			//喵喵机
			else if(host.equals("storymachine"))
			{
				// Sends two report events before the hardware home fragment is started.
				if(activity instanceof BabyTingActivity)
				{
					action.getQueryParameter("direct");
					UmengReport.onEvent("discovery_miao");
					WSDReport.onEvent("find_machine");
					((BabyTingActivity)activity).startFragment(new HardwareHomeFragment());
					return true;
				}
				return false;
			}
			else if(host.equals("play.story"))
			{
				// Unlike the category /story branch, the mode type comes from the query, so a
				// non-zero type selects the radio request in toPlayStory.
				long id =  Long.parseLong(action.getQueryParameter("id"));
				int type = Integer.parseInt(action.getQueryParameter("type"));
				toPlayStory((Activity)activity, id, type);
				return true;
			}
			//播放
			else if(host.equals("play"))
			{
				if(path.equals("/story"))
				{
					long id =  Long.parseLong(action.getQueryParameter("id"));
					int type = Integer.parseInt(action.getQueryParameter("type"));
					toPlayStory((Activity)activity, id, type);
					return true;
				}
			}
			//我的礼物
			else if(host.equals("present"))
			{
				if(activity instanceof BabyTingActivity)
				{
					// Both are kept as strings. The id is parsed only inside the Runnable, and
					// only when it is non-empty.
					final String id = action.getQueryParameter("id");
					final String code = action.getQueryParameter("code");
					// Runs the Runnable through a pay-token check rather than the access-token
					// check used for the attention pages.
					BabyTingLoginManager.getInstance().checkLoginPayTokenStateExcuteRunnable((BabyTingActivity)activity, new Runnable() {	
						@Override
						public void run() {
							MyCargosFragment fragment;
							// A non-empty id opens the cargo page for that item. Otherwise only
							// code and visitPath are passed.
							if(id != null && id.length() > 0)
								fragment = MyCargosFragment.newInstance(Long.parseLong(id),code, visitPath);
							else
								fragment = MyCargosFragment.newInstance(code, visitPath);
							((BabyTingActivity) activity).startFragment(fragment);
						}
					});
					return true;
				}
				return false;
			}
			//专辑
			else if(host.equals("album"))
			{
				if(path.equals("/story"))
				{
					if(activity instanceof BabyTingActivity)
					{
						int type =  Integer.parseInt(action.getQueryParameter("type"));
						long id =  Long.parseLong(action.getQueryParameter("id"));
						String title = action.getQueryParameter("title");
						// Same lookup as the category albumstory branch, but the whole Album
						// object is passed to the fragment rather than just its id.
						Album album = AlbumSql.getInstance().findById(id, 0);
						if(album == null)
						{
							album = new Album();
							album.albumId = id;
							album.albumName = title;
							album.storyType = type;
							album.modeType = 0;
						}
						AlbumStoryManagerFragment fragment = AlbumStoryManagerFragment.newInstanceWithAlbum(album, visitPath);
						((BabyTingActivity)activity).startFragment(fragment);
						return true;
					}
					return false;
				}
			}
			//集合
			else if(host.equals("collection"))
			{
				if(path.equals("/story"))
				{
					if(activity instanceof BabyTingActivity)
					{
						int type =  Integer.parseInt(action.getQueryParameter("type"));
						long id =  Long.parseLong(action.getQueryParameter("id"));
						String title = action.getQueryParameter("title");
						// Same lookup and fallback as the category collectionstory branch.
						Collection collection = CollectionSql.getInstance().findById(id);
						if(collection == null)
						{
							collection = new Collection();
							collection.storyType = type;
							collection.collectionId = id;
							collection.collectionName = title;
						}
						CollectionStoryFragment fragment = CollectionStoryFragment.newInstance(collection);
						((BabyTingActivity)activity).startFragment(fragment);
						return true;
					}
					return false;
				}
			}
			else if(host.equals("customwebview"))
			{
				//不做处理
			}
			else if(host.equals("story"))
			{
				long id =  Long.parseLong(action.getQueryParameter("id"));
				// This host reads the mode from modeType instead of type, so the same story link
				// needs a different parameter name here.
				int type = Integer.parseInt(action.getQueryParameter("modeType"));
				toPlayStory((Activity)activity, id, type);
				return true;
			}
			else if(host.equals("newstory"))
			{
				if(activity instanceof BabyTingActivity)
				{
					long id =  Long.parseLong(action.getQueryParameter("id"));
					String title = action.getQueryParameter("title");
					UpdateHistoryFragment fragment = UpdateHistoryFragment.newInstance(id,title);
					((BabyTingActivity)activity).startFragment(fragment);
					return true;
				}
				return false;
			}
		} catch (Exception e)
		{
			// Logs the full URI. The method then falls through to return true, so no fallback to
			// BabyTingActivity happens.
			KPLog.e("kp_dev", "跳转协议错误："+action.toString());
		}
		// Reached after the catch, and also after any matched host whose path or type matched no
		// branch, so unhandled URIs still count as handled.
		return true;
	}
	
	/**
	 * 打开webview
	 * @param url
	 * @param title
	 * @param activity
	 */
	public static void toWebViewActivity(String url, String title , Context activity)
	{
		// A null url or context is ignored silently. The title may be null and is passed as it is.
		if(url != null && activity != null)
		{
			Intent intent = new Intent(activity, WebviewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			activity.startActivity(intent);
		}
	}

	/**
	 * 打开webview
	 * @param url
	 * @param title
	 * @param share
	 * @param shareMsg
	 * @param shareIconUrl
	 * @param activity
	 */
	public static void toWebViewActivity(String url, String title, boolean share,
			String shareMsg, String shareIconUrl, Context activity)
	{
		// The share flag, message and icon URL go to WebviewActivity under the same keys ("share",
		// "sharemsg", "shareicon") that the URI used.
		if (url != null && activity != null)
		{
			Intent intent = new Intent(activity, WebviewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			intent.putExtra("share", share);
			intent.putExtra("sharemsg", shareMsg);
			intent.putExtra("shareicon", shareIconUrl);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * 调用浏览器打开
	 * @param url
	 * @param activity
	 */
	public static void toWebBrowser(String url , Context activity)
	{
		// Tries three targets in turn, each inside the previous one's catch: a named browser
		// activity, then any activity the system resolves for ACTION_VIEW, then the stock browser
		// activity. A toast is shown only when all three throw.
		Intent intent = new Intent();
		try {
			intent.setAction("android.intent.action.VIEW");  
            // A null url makes Uri.parse throw as well, so that case also goes through the
            // fallbacks and ends in the toast.
            Uri content_url = Uri.parse(url);
            intent.setData(content_url); 
            intent.setClassName("com.tencent.mtt", "com.tencent.mtt.SplashActivity");  
            activity.startActivity(intent); 
		} catch (Exception e) {
			try {
				// A fresh Intent is built because the previous one still carries the explicit
				// class name, which would force the same failed target again.
				intent = new Intent();
	            intent.setAction("android.intent.action.VIEW");  
	            Uri content_url = Uri.parse(url);
	            intent.setData(content_url); 
	            activity.startActivity(intent);
			} catch (Exception e2) {
				try {
					intent = new Intent();
					intent.setAction("android.intent.action.VIEW");  
					Uri content_url = Uri.parse(url);
					intent.setData(content_url); 
					intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
					activity.startActivity(intent);
				} catch (Exception e3) {
                    ToastUtil.showToast("请安装浏览器后再操作!");
				}
			}
		}
	}
	
	/**
	 * 启动app
	 * @param packageName
	 * @param activity
	 */
	public static void toStartApp(String packageName, Context activity)
	{
		// getLaunchIntentForPackage returns null for a package that is not installed or has no
		// launcher activity.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		activity.startActivity(intent); 
	}
	
	/**
	 * 安装app
	 * @param packageName
	 * @param downloadUrl
	 * @param appName
	 * @param desc
	 * @param versionCode
	 * @param type
	 * @param activity
	 */
	public static void toInstallApp(String packageName,String downloadUrl,
			String appName, String desc, int versionCode, int type, Context activity)
	{
		// The notification key is the package name, so downloads are tracked per package.
		NotifyParam iParam = new NotifyParam();
		iParam.mKey = packageName;// 下载apk的key
		// A null app name falls back to the fixed title, and the content text is always that same
		// fixed string.
		iParam.mTitle = (appName == null)?"应用推荐":appName;// 下载apk的标题
		iParam.mContent = "应用推荐";// 下载apk的内容
		iParam.mType = 1;
		iParam.mTime = System.currentTimeMillis();// 通知时间
		// The download notification uses the default vibration and sound.
		iParam.mDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
		// The package name is used as the app name, the file name and the package. The name query
		// parameter is used only for the notification title above.
		ApkManager.ApkInfo iInfo = new ApkManager.ApkInfo();
		iInfo.mAppName = packageName;
		iInfo.mDownloadUrl = downloadUrl;
		iInfo.mFileName = packageName;
		iInfo.mPackageName = packageName;
		iInfo.mVersionCode = versionCode;
		// Only type 1 can show a confirmation dialog. Every other type starts or downloads the app
		// at once.
		if(type == 1)
		{
			final ApkManager.ApkInfo finalInfo = iInfo;
			final NotifyParam finalPara = iParam;
			final Context act = activity;
			// An existing download task for this ApkInfo skips the dialog and goes straight to
			// starting or downloading.
			ApkDownloadTask iTask = ApkDownloadLimiter.getInstance().getTask(iInfo);
			if(iTask == null)
			{
				BTAlertDialog iDialog = new BTAlertDialog(act);
				iDialog.setTitle(desc);
				// Whether the app is installed is checked when the button is pressed, not when the
				// dialog is built, so an install finished in between starts the app instead of
				// downloading it again.
				iDialog.setPositiveButton("下载", new View.OnClickListener() {					
					@Override
					public void onClick(View v) 
					{
						if(ApkManager.isInstalled(act, finalInfo.mPackageName))
						{
							ApkManager.startApp(act, finalInfo.mPackageName);
						}
						else
						{
							ApkManager.getInstance().downloadApk(act, finalInfo, finalPara);
						}
					}
				});
				// A null listener on the negative button means cancel does nothing extra.
				iDialog.setNegativeButton("取消", null);
				iDialog.show();
			}
			else if(ApkManager.isInstalled(act, finalInfo.mPackageName))
			{
				ApkManager.startApp(act, finalInfo.mPackageName);
			}
			else
			{
				ApkManager.getInstance().downloadApk(act, finalInfo, finalPara);
			}
		}
		else
		{
			// Same start-or-download choice as above, without asking the user.
			if(ApkManager.isInstalled(activity, iInfo.mPackageName))
			{
					ApkManager.startApp(activity, iInfo.mPackageName);
			}
			else
			{
				ApkManager.getInstance().downloadApk(activity, iInfo, iParam);
			}
		}
	}
	
	/**
	 * 播放故事，先联网加载，得到故事信息后再进行播放
	 */
	public static void toPlayStory(final Activity activity, long storyId, int modeType)
	{
		final LoadingDialog iLoading = new LoadingDialog(activity);
		// The dialog is not cancelable, so the user cannot dismiss it. It stays until one of the
		// response callbacks below dismisses it.
		iLoading.setCancelable(false).show();
		//故事
		if(modeType == 0)
		{
			RequestCompatibility iRequest = new RequestCompatibility(storyId);
			iRequest.setOnResponseListener(new ResponseHandler() 
			{
				@Override
				public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) 
				{
					iLoading.dismiss();
				}
				
				@Override
				public void onResponse(Object... response) 
				{
					iLoading.dismiss();
					// The response must hold at least two elements. Element 0 is the list of found
					// stories and element 1 is checked when that list is empty.
					if(response != null && response.length > 1)
					{
						ArrayList<Story> iList = (ArrayList<Story>)response[0];
						if(iList != null && iList.size() > 0)
						{
							Story iStory = iList.get(0);
							if(iStory != null)
							{
								// For a story where isBook() is true, only that story is played,
								// with an empty list. Otherwise the whole returned list is played,
								// starting at its first story.
								if(iStory.isBook())
									StoryPlayController.getInstance().playStoryList(activity, iStory, new ArrayList<Story>(), true);
								else
									StoryPlayController.getInstance().playStoryList(activity, iStory, iList, true);
							}
						}
						else
						{
							// An empty found list with a non-empty second list shows the
							// deleted-story toast. If both lists are empty, nothing is shown.
							iList = (ArrayList<Story>)response[1];
							if(iList != null && iList.size() > 0)
							{
								ToastUtil.showToast("该故事已被删除");
							}
						}
					}
				}
			});
			// This request path uses excuteAsync, while the radio path below calls execute.
			iRequest.excuteAsync();
		}
		//电台故事
		else
		{
			WMGetStoryInfoRequest iRequest = new WMGetStoryInfoRequest(storyId);
			iRequest.setOnResponseListener(new ResponseHandler() 
			{
				@Override
				public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) 
				{
					// Error code 1 is the only code that shows the deleted-story toast. Every
					// error still dismisses the loading dialog.
					if(errorCode == 1)
					{
						ToastUtil.showToast("该故事已被删除");
					}
					iLoading.dismiss();
				}
				
				@Override
				public void onResponse(Object... response) 
				{
					iLoading.dismiss();
					if(response != null && response.length > 1)
					{
						// Here element 0 is a single Story, not a list, and it is played as a
						// one-item list.
						Story iStory = (Story)response[0];
						if(iStory != null)
						{
							ArrayList<Story> iList = new ArrayList<Story>();
							iList.add(iStory);
							StoryPlayController.getInstance().playStoryList(activity, iStory, iList, true);
						}
					}
				}
			});
			iRequest.execute();
		}
	}
	/**
	 * 给url增加来源参数
	 */
	public static String addFromParam(HashMap<String, Object> params)
	{
		// Returns null when params is null. Otherwise it returns the url entry, which may itself
		// be null, with kpfrom appended only when the url starts with the same prefix that the
		// webview host checks.
		String url = null;
		if(params != null)
		{
			url = (String)params.get("url");
			// Both map values are cast to String, so a non-String value under either key throws
			// ClassCastException to the caller.
			String value = (String)params.get("kpfrom");
			if(value != null && url != null && url.startsWith("http://miaomiao.example"))
			{
				url = CommonUtil.addQueryParam(url, "kpfrom", value);
			}
		}
		return url;
	}
}
