/*
 * Base class for requests to a media web service. Each request posts to the host chosen by
 * environment plus an action path, with a UTF-8 JSON body: device, app and user fields, plus the
 * parameters a subclass added, nested under "request". onRequestSuccess checks the reply's "ret"
 * code and routes it to the subclass's onSuccess or onError; network failures go to the same
 * onError. The shared parsers turn reply objects into entities. parseWMUser, parseWMAlbum and
 * parseWMStory also insert or update local database rows; the other parsers only build objects in
 * memory.
 */
package com.telsarel.babyting.net.http.wmedia;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.WMAlbum;
import com.telsarel.babyting.database.entity.WMBanner;
import com.telsarel.babyting.database.entity.WMComment;
import com.telsarel.babyting.database.entity.WMHome;
import com.telsarel.babyting.database.entity.WMLiveRadio;
import com.telsarel.babyting.database.entity.WMStory;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.sql.WMUserSql;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.net.http.base.HttpPost;
import com.telsarel.babyting.net.http.base.util.HttpException;
import com.telsarel.babyting.net.http.base.util.JSONParser;
import com.telsarel.babyting.net.http.base.util.ResponseDispatcher;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.utils.KPLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWMediaRequest extends HttpPost {
	
	/**
	 * Set once by the static block below and read by every constructor. It is not final, so
	 * assigning it later changes the host of requests built afterwards.
	 */
	public static String SERVER_HOST;
	
	public static final int RESPONSE_CODE_OK = 0;
	
	public static final int Page_Size = 20;
	
	static {
		// "develop" and "prerelease" each pick their own host, and any other environment value
		// gets the production host. equals is called on the getEnvironment result, so a null value
		// there fails class initialization.
		if (AppSetting.getEnvironment().equals("develop"))
		    SERVER_HOST = "http://dev.media-service.example/index.php?s=";
		else if(AppSetting.getEnvironment().equals("prerelease"))
			SERVER_HOST = "http://pre.media-service.example/index.php?s=";
		else
			SERVER_HOST = "http://media-service.example/index.php?s="; 
	}
	
	/**
	 * mParser is used by the home, banner and radio parsers and by some subclasses. mJsonParser is
	 * used by the reply check and the entity parsers. They are separate instances.
	 */
	protected JSONParser mParser = new JSONParser();
	protected JSONParser mJsonParser = new JSONParser();
	
	/**
	 * Stays null until setOnResponseListener is called. Every shown callback checks it first, so a
	 * request with no listener still runs and stores its data.
	 */
	protected ResponseDispatcher mListenerDispatcher = null;
	
	/**
	 * A second addRequestParam with the same key replaces the earlier value. Null values are kept
	 * here but left out when the body is built.
	 */
	private HashMap<String, Object> mParams = new HashMap<String, Object>();
	
	public BaseWMediaRequest(String action) {
		// The action is appended to a host that ends in "?s=", so for example
		// "/Service/Story/playStory" travels as the value of the query parameter s.
		super(SERVER_HOST + action);
	}

	public void execute() {
		// Uses the default priority 0.
		execute(0);
	}
	
	public void execute(int priority) {
		excuteAsync(true, false, true, priority);
	}
	
	@Override
    protected byte[] getRequestData() {
	    // Rebuilt on every call from the current parameters and the current login and app state.
	    return makeRequestHeaderPkg();
    }

	public void addRequestParam(String key, Object param) {
		mParams.put(key, param);
	}
	
	public void setOnResponseListener(ResponseListener listener) {
		mListenerDispatcher = new ResponseDispatcher(listener);
	}
	
	@Override
    public void onRequestSuccess(String content) {
		// A null or empty body is treated as an error with code -1 and never reaches onSuccess.
		if (content != null && content.length() > 0) {
			KPLog.i("WMedia", "RspJson:" + content);
			try {
				JSONObject json = new JSONObject(content);
				// A missing "ret" reads as -1, so it fails like any nonzero code. Example:
				// {"ret":3,"msg":"x"} leads to onError(3, "x", null).
				int responseCode = mJsonParser.getIntFromJSON(json, "ret", -1);
				if (responseCode != RESPONSE_CODE_OK) {
					String errorMsg = mJsonParser.getStringFromJSON(json, "msg", "");
					// Thrown so that server errors take the same catch path into onError as the
					// other failures, skipping onSuccess.
					throw new HttpException(responseCode, errorMsg);
				}
				onSuccess(json);
			} catch (JSONException e) {
				onError(-1, "返回JSON数据异常", null);
			} catch (HttpException e) {
				onError(e.getErrorCode(), e.getErrorMessage(), null);
			}
		} else {
			onError(-1, "没有数据返回", null);
		}
	}
	
	public abstract void onSuccess(JSONObject response);

	@Override
    public void onRequestError(int errorCode, String errorMessage,
            Object aRespnoseData) {
		// Transport errors are passed on unchanged, so subclasses handle server and network
		// failures in one method.
		onError(errorCode, errorMessage, aRespnoseData);
    }

	public abstract void onError(int errorCode, String errorMessage, Object aRespnoseData);
	
	/**
	 * 组装http请求协议body包
	 */
	protected byte[] makeRequestHeaderPkg() {
		// If any step below throws, the exception is only logged and the method returns null
		// instead of a body.
		byte[] iParamData = null;
		try {
			JSONObject requestInfo = new JSONObject();
			
			// Only non-null values are copied, so a null parameter is absent from the JSON rather
			// than sent as JSON null.
			if ( mParams != null && mParams.size()  > 0 ) {
				Set<Map.Entry<String,Object>> entrys = mParams.entrySet();
				for ( Map.Entry<String,Object> entry : entrys ){
					Object value = entry.getValue();
					if ( value != null ) {
						requestInfo.put(entry.getKey(), entry.getValue());						
					}
				}
			}
			
			// Example envelope for parameters {story_id:5}:
			// {"device":…,"lc":…,"version":…,"channel":…,"uid":…,"request":{"story_id":5}}.
			JSONObject json = new JSONObject();
			json.put("device", HttpManager.getInstance().getDeviceID());
			json.put("lc", AppSetting.getLC());
			json.put("version", AppSetting.getAppVersion());
			json.put("channel", AppSetting.getChannel());
			json.put("uid", BabyTingLoginManager.getInstance().getUserID());
			
			// requestInfo is always non-null at this point, so "request" is always sent, as {}
			// when no parameters were added.
			if (requestInfo != null) {
				json.put("request", requestInfo);
			}								
			iParamData = json.toString().getBytes("UTF-8");
		} catch ( JSONException ex ) {
			KPLog.w( ex );
		} catch (UnsupportedEncodingException ex) {
			KPLog.w( ex );
		} catch (Exception ex) {
			KPLog.w( ex );
		}
		return iParamData;
	}
	
	/**
	 * Upserts by "id", which reads as 0 when missing. Every field is overwritten from the JSON,
	 * and the row is inserted when no row with that id exists, otherwise updated. Returns null
	 * only for null input.
	 */
	protected WMUser parseWMUser( JSONObject json ){
		if ( json == null ) 
			return null;
		
		boolean insert = false;
		long uid = mJsonParser.getLongFromJSON(json, "id", 0);
		long updatetime = mJsonParser.getLongFromJSON(json, "update_time", 0);
		WMUser user = WMUserSql.getInstance().findByUnique(uid);
		if ( user != null ) {
			// An existing row keeps its lastupdatetime unless that is 0, while updatetime below
			// always takes the server value. Example: stored 100, server 200 gives lastupdatetime
			// 100 and updatetime 200. A new row starts with both equal.
			if ( user.lastupdatetime == 0 ) {
				user.lastupdatetime = updatetime;
			}
		} else {
			insert = true;
			user = new WMUser();
			user.id = uid;
			user.lastupdatetime = updatetime;
		} 
		user.ttid         = mJsonParser.getLongFromJSON(json, "qq_user_id", 0);
		user.uname        = mJsonParser.getStringFromJSON(json, "name", "");
		user.udesc        = mJsonParser.getStringFromJSON(json, "description", "");
		user.upicurl      = mJsonParser.getStringFromJSON(json, "icon_url", "");
		user.storyCount   = mJsonParser.getIntFromJSON(json, "story_count", 0);
		user.fansNum      = mJsonParser.getIntFromJSON(json, "followers", 0);
		user.playCount    = mJsonParser.getIntFromJSON(json, "play_count", 0);
		user.latestUpdateStory = mJsonParser.getStringFromJSON(json, "update_story", "");
		user.updatetime   = updatetime;
		user.activityName     = mJsonParser.getStringFromJSON(json, "activity_name", "");
		user.activityTime     = mJsonParser.getLongFromJSON(json, "activity_time", 0);
		user.activityEndTime  = mJsonParser.getLongFromJSON(json, "activity_endtime", 0);
		if ( insert ) 
			WMUserSql.getInstance().insert(user);
		else 
			WMUserSql.getInstance().update(user);

		return user;
	}
	
	/**
	 * Looks up the album by "id" (-1 when missing) with mode type 1. Mode type 1 is also what
	 * every row written here is stored with.
	 */
	protected Album parseWMAlbum( JSONObject iJson ){
		if ( iJson == null ) 
			return null;

		boolean insert = false;
		long id = mJsonParser.getLongFromJSON(iJson, "id", -1);
		Album iAlbum = AlbumSql.getInstance().findById( id, 1);
		if ( iAlbum  == null ) {
			insert = true;
			iAlbum = new Album();
		} 
		iAlbum.albumId      = id;
		iAlbum.modeType     = 1;
		iAlbum.storyCount   = (int)mJsonParser.getLongFromJSON(iJson, "story_count", 0);
		iAlbum.albumName    = mJsonParser.getStringFromJSON(iJson, "name", "");
		iAlbum.albumDesc    = mJsonParser.getStringFromJSON(iJson, "description", "");
		iAlbum.albumLogoUrl = mJsonParser.getStringFromJSON(iJson, "icon_url", "");
		iAlbum.albumPicUrl  = mJsonParser.getStringFromJSON(iJson, "pic_url", "");
		iAlbum.uid          = mJsonParser.getLongFromJSON(iJson, "user_id", -1);
		if ( insert ) 
			AlbumSql.getInstance().insert(iAlbum);
		else
			AlbumSql.getInstance().update(iAlbum.albumId, 1, 
					"albumName", iAlbum.albumName,
					"albumDesc", iAlbum.albumDesc,
					"storyCount", String.valueOf(iAlbum.storyCount),
					"albumLogoUrl", iAlbum.albumLogoUrl,
					"albumPicUrl", iAlbum.albumPicUrl,
					"uid", String.valueOf(iAlbum.uid));
		return iAlbum;
	}
	
	/**
	 * Returns null for null input or for an id of 0 or below, before any database access.
	 */
	protected Story parseWMStory( JSONObject iJson ){
		if ( iJson == null ) 
			return null;
		
		Story iStory = null;
		long id = mJsonParser.getLongFromJSON(iJson, "id", 0);
		if ( id <= 0 ) 
			return null;
		
		boolean insert = false;
		iStory = StorySql.getInstance().findStoryById( id, 1);
		if ( iStory  == null ) {
			insert = true;
			iStory = new Story();
		} 
		iStory.storyId   = id;
		iStory.modeType  = 1;
		iStory.storyType = 0;
		long playcount = mJsonParser.getLongFromJSON(iJson, "play_count", 0);
		// The play count never goes down. Example: stored 50 and server 30 keeps 50; server 80
		// stores 80.
		if ( playcount <= iStory.hitCount )
			playcount = iStory.hitCount;
		iStory.hitCount  = playcount;
		iStory.storyDesc = mJsonParser.getStringFromJSON(iJson, "description", "");
		iStory.storyName = mJsonParser.getStringFromJSON(iJson, "name", "");
		iStory.storyAnc  = mJsonParser.getStringFromJSON(iJson, "user_name", "");
		iStory.supportCount = mJsonParser.getLongFromJSON(iJson, "support_count", 0);
		iStory.storyLogoUrl = mJsonParser.getStringFromJSON(iJson, "icon_url", "");
		iStory.uid = mJsonParser.getLongFromJSON(iJson, "user_id", 0);
		iStory.storyLowRes  = mJsonParser.getStringFromJSON(iJson, "audio_url", "");	
		// The single audio URL fills both the low and high resolution fields, just as the file
		// size does below.
		iStory.storyHighRes = iStory.storyLowRes;
		iStory.albumId      = mJsonParser.getLongFromJSON(iJson, "album_id", 0);
		iStory.storyAlbum   = mJsonParser.getStringFromJSON(iJson, "album_name", "");
		iStory.albumOrder   = mJsonParser.getIntFromJSON(iJson, "sort", 0);
		iStory.albumModeType   = 1;
		iStory.storyLowResSize = mJsonParser.getLongFromJSON(iJson, "audio_file_size", 0);
		iStory.storyHighResSize = iStory.storyLowResSize;
		iStory.storySlen    = mJsonParser.getIntFromJSON(iJson, "audio_play_time", 0);
		iStory.timestamp    = mJsonParser.getIntFromJSON(iJson, "update_time", 0);
		// Set on every parse, including updates of stories already stored.
		iStory.isNew        = 1;
		if ( insert ) 
			StorySql.getInstance().insert(iStory);
		else
			StorySql.getInstance().update(iStory);
		
		// Sends a report event once for each story parsed, whether it was inserted or updated.
		KPReport.onTJAction(1, 1, iStory.storyId, iStory.modeType, false);
		return iStory;
	}
	
	/**
	 * Reads an album of the /Mobile API (same keys as parseWMAlbum); the caller stores it.
	 */
	protected WMAlbum parseAlbum( JSONObject aJson ){
		if ( aJson == null ) 
			return null;
		WMAlbum album = new WMAlbum();
		album.id         = mJsonParser.getLongFromJSON(aJson, "id", 0);
		album.name       = mJsonParser.getStringFromJSON(aJson, "name", "");
		album.desc       = mJsonParser.getStringFromJSON(aJson, "description", "");
		album.uid        = mJsonParser.getLongFromJSON(aJson, "user_id", 0);
		album.uname      = mJsonParser.getStringFromJSON(aJson, "user_name", "");
		album.createTime = mJsonParser.getLongFromJSON(aJson, "create_time", 0);
		album.storyCount = mJsonParser.getLongFromJSON(aJson, "story_count", 0);
		album.iconUrl    = mJsonParser.getStringFromJSON(aJson, "icon_url", "");
		album.coverUrl   = mJsonParser.getStringFromJSON(aJson, "pic_url", "");
		return album;
	}
	
	/**
	 * Reads a story of the /Mobile API (same keys as parseWMStory); null without a positive id.
	 * The caller stores it.
	 */
	protected WMStory parseStory( JSONObject aJson ){
		long id = mJsonParser.getLongFromJSON(aJson, "id", 0);
		if ( id <= 0 ) 
			return null;
		WMStory story = new WMStory();
		story.id           = id;
		story.name         = mJsonParser.getStringFromJSON(aJson, "name", "");
		story.desc         = mJsonParser.getStringFromJSON(aJson, "description", "");
		story.uid          = mJsonParser.getLongFromJSON(aJson, "user_id", 0);
		story.uname        = mJsonParser.getStringFromJSON(aJson, "user_name", "");
		story.createTime   = mJsonParser.getLongFromJSON(aJson, "create_time", 0);
		story.albumId      = mJsonParser.getLongFromJSON(aJson, "album_id", 0);
		story.albumName    = mJsonParser.getStringFromJSON(aJson, "album_name", "");
		story.audioUrl     = mJsonParser.getStringFromJSON(aJson, "audio_url", "");
		story.picUrl       = mJsonParser.getStringFromJSON(aJson, "icon_url", "");
		story.itemOrder    = mJsonParser.getIntFromJSON(aJson, "sort", 0);
		story.supportCount = mJsonParser.getLongFromJSON(aJson, "support_count", 0);
		story.playCount    = mJsonParser.getLongFromJSON(aJson, "play_count", 0);
		story.commentCount = mJsonParser.getLongFromJSON(aJson, "comment_count", 0);
		return story;
	}
	
	/**
	 * Reads a comment; its keys are the WMComment field names.
	 */
	protected WMComment parseComment( JSONObject aJson ){
		if ( aJson == null ) 
			return null;
		WMComment comment = new WMComment();
		comment.id         = mJsonParser.getLongFromJSON(aJson, "id", 0);
		comment.uname      = mJsonParser.getStringFromJSON(aJson, "uname", "");
		comment.content    = mJsonParser.getStringFromJSON(aJson, "content", "");
		comment.createtime = mJsonParser.getLongFromJSON(aJson, "createtime", 0);
		comment.uid        = mJsonParser.getLongFromJSON(aJson, "uid", 0);
		comment.upicurl    = mJsonParser.getStringFromJSON(aJson, "upicurl", "");
		return comment;
	}
	
	/**
	 * Adds the signed-in user's name and avatar, which the server keeps with what the user posts.
	 */
	protected void prepareParams() {
		BabyTingLoginManager.KPUserInfo user = BabyTingLoginManager.getInstance().getUserInfo();
		if ( user != null ) {
			addRequestParam("uname", user.userName);
			addRequestParam("upicurl", user.headIconUrl);
		}
	}
	
	protected WMHome parseHomeItem( JSONObject aJson ){
		if ( aJson != null ) {
			WMHome wmHome = new WMHome();
			// This and the two parsers below return null for null input and use -1 for a missing
			// id.
			wmHome.id = mParser.getLongFromJSON(aJson, "id", -1);
			wmHome.type = mParser.getIntFromJSON(aJson, "type", 0);
			wmHome.title = mParser.getStringFromJSON(aJson, "name", "");
			wmHome.moreTitle = mParser.getStringFromJSON(aJson, "more_title", "");
			wmHome.moreLink = mParser.getStringFromJSON(aJson, "more_url", "");
			return wmHome;
		}
		return null;
	}
	
	protected WMBanner parseBanner( JSONObject aJson ) {
		if ( aJson != null ) {
			WMBanner banner = new WMBanner();
			banner.id = mParser.getLongFromJSON(aJson, "id", -1);
			banner.picUrl = mParser.getStringFromJSON(aJson, "pic_url", "");
			banner.runUrl = mParser.getStringFromJSON(aJson, "url", "");
			banner.title = mParser.getStringFromJSON(aJson, "name", "");
			return banner;
		}
		return null;
	}
	
	protected WMLiveRadio parseLiveRadio( JSONObject aJson ) {
		if ( aJson != null ) {
			WMLiveRadio radio = new WMLiveRadio();
			radio.id = mParser.getLongFromJSON(aJson, "id", -1);
			radio.name = mParser.getStringFromJSON(aJson, "name", "");
			radio.mainlistID = mParser.getIntFromJSON(aJson, "mainlist_id", 0);
			// The radio ID is narrowed from the long id by a cast, so ids beyond int range wrap
			// around.
			radio.radioID = (int)radio.id;
			return radio;
		}
		return null;
	}
}
