/*
 * Base for requests that POST one JSON packet to a server host chosen at class load and turn the
 * JSON answers into listener calls. A subclass passes its command id to the constructor and adds
 * body fields with addRequestParam; a caller then sets a listener and calls execute. When the
 * packet is built, makeRequestHeaderPkg wraps those fields with the command id, device, login and
 * signature fields. onRequestSuccess sends answers whose "ret" is 0 to the subclass's onSuccess;
 * every other answer, and every transport error, goes to onError. The protected helpers parse
 * story, user and game objects from answers and upsert them into the local tables.
 */
package com.telsarel.babyting.net.http.weiyun;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.entity.TimeStamp;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.database.sql.GameSql;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.database.sql.USStorySql;
import com.telsarel.babyting.database.sql.UserInfoSql;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.net.http.base.HttpPost;
import com.telsarel.babyting.net.http.base.util.JSONParser;
import com.telsarel.babyting.net.http.base.util.ResponseDispatcher;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.base.util.TingTingResponseException;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;
import com.telsarel.babyting.ui.controller.CheckAppSignMD5Controller;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WeiyunHttpRequest extends HttpPost {
	/**
	 * Set once when the class loads: "develop" and "prerelease" get their own hosts and any other
	 * environment uses AppSetting.WEIYUN_SERVER, so changing the environment later does not move
	 * requests made by this class.
	 */
	private static String SERVER_HOST;
	static {
		if (AppSetting.getEnvironment().equals("develop")) {
			SERVER_HOST = "http://dev-api.example/micro_cloud/";
		} else if (AppSetting.getEnvironment().equals("prerelease")) {
			SERVER_HOST = "http://pre-api.example/micro_cloud/";
		} else {
			SERVER_HOST = AppSetting.WEIYUN_SERVER;
		}
	}

	public final static int NULL_ERR_CODE = 54321;

	/**
	 * Sent as "cid" in every packet and used as the command key by saveRequestTime.
	 */
	private int mCommandId;
	/**
	 * Body fields by name; a "stamp" entry is not sent in the body but moved into the header's
	 * "stamp" field.
	 */
	private HashMap<String, Object> mParams = new HashMap<String, Object>();

	protected JSONParser mJsonParser = new JSONParser();
	/**
	 * Null until setOnResponseListener is called; each handler in these classes checks it, so a
	 * request executed without a listener still runs but its result is dropped.
	 */
	protected ResponseDispatcher mListenerDispatcher = null;

	public WeiyunHttpRequest(int commandId) {
		super(SERVER_HOST);
		mCommandId = commandId;
	}

	/**
	 * A repeated key replaces the earlier value; a null or empty key or a null value is ignored
	 * without error.
	 */
	public final void addRequestParam(String key, Object param) {
		if (key != null && !key.equals("") && param != null) {
			mParams.put(key, param);
		}
	}

	/**
	 * Wraps the listener in a new ResponseDispatcher on each call, so only the last listener set
	 * gets results; set it before execute.
	 */
	public void setOnResponseListener(ResponseListener listener){
		mListenerDispatcher = new ResponseDispatcher(listener);
	}
	
	/**
	 * Uses priority 0; both overloads start the request through excuteAsync, so results arrive
	 * later through onSuccess or onError.
	 */
	public void execute() {
		execute(0);
	}
	
	public void execute(int priority) {
		excuteAsync(priority);
	}

	/**
	 * The POST body is the packet from makeRequestHeaderPkg; it is null when building failed, and
	 * that failure has already gone to onRequestError.
	 */
	@Override
	protected byte[] getRequestData() {
		return makeRequestHeaderPkg();
	}

	/**
	 * Null or empty content and unparsable JSON both become code -1. A parsed answer whose "ret"
	 * is not 0 goes to onError with the whole JSON as data; a missing "ret" reads as -1, so it
	 * counts as an error too.
	 */
	@Override
	public void onRequestSuccess(String content) {
		if (content != null && content.length() > 0) {
			try {
				JSONObject json = new JSONObject(content);
				int responseCode = mJsonParser.getIntFromJSON(json, "ret", -1);
				if (responseCode == 0) {
					onSuccess(json);
				} else {
					onError(
							responseCode,
							new TingTingResponseException(responseCode)
									.getErrorMessage(), json);
				}
			} catch (JSONException e) {
				onError(-1, "返回JSON数据异常", null);
			}
		} else {
			onError(-1, "没有数据返回", null);
		}
	}

	/**
	 * Transport failures reach subclasses through the same onError as server errors, so a subclass
	 * handles both in one place.
	 */
	@Override
	public void onRequestError(int errorCode, String errorMessage,
			Object aRespnoseData) {
		onError(errorCode, errorMessage, aRespnoseData);
	}

	/**
	 * Called only for answers whose "ret" is 0, with the full parsed JSON.
	 */
	public abstract void onSuccess(JSONObject response);

	public abstract void onError(int errorCode, String errorMessage,
			Object aRespnoseData);

	/**
	 * Header fields sit at the top level and the body sits under "request". Example:
	 * addRequestParam("id", 5) on command 526 gives cid 526, stamp 0 and request {"id":5}, encoded
	 * as UTF-8.
	 */
	protected byte[] makeRequestHeaderPkg() {
		byte[] requestHeader = null;
		try {
			JSONObject request = null;
			long timestamp = 0;
			if (mParams != null) {
				// mParams is set at declaration, so the body object is always created and
				// "request" is sent even with no fields, as {}.
				request = new JSONObject();
				Iterator iter = mParams.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					Object param = entry.getValue();
					if (key != null && param != null) {
						// stamp 参数放入请求头,不放入 request 体
						if (key.equals("stamp")) {
							// The stamp value must be a Long; any other type throws here, the
							// catch below reports it through onRequestError, and the method
							// returns null.
							timestamp = (Long) param;
						} else {
							request.put(key, param);
						}
					}
				}
			}
			// Without auth info, openid and ticket go out as empty strings; the user id is read
			// separately and sent regardless.
			BabyTingLoginManager.KPAuthInfo auth = BabyTingLoginManager.getInstance()
					.getAuthInfo();
			long user = BabyTingLoginManager.getInstance().getUserID();
			String openid = "";
			String ticket = "";
			if (auth != null) {
				openid = auth.openId;
				ticket = auth.accessToken;
			}
			JSONObject json = new JSONObject();
			json.put("cid", mCommandId);
			json.put("lc", AppSetting.getLC());
			json.put("device", HttpManager.getInstance().getDeviceID());
			json.put("definition", 3);
			json.put("stamp", timestamp);
			json.put("user", user);
			json.put("ticket", ticket);
			json.put("openid", openid);
			json.put("api_version", 3);
			json.put("autograph", CheckAppSignMD5Controller.MD5_KEY);
			
			if (request != null) {
				json.put("request", request);
			}
			requestHeader = json.toString().getBytes("UTF-8");
		} catch (Exception e) {
			onRequestError(-1, "请求参数异常:" + e.getMessage(), null);
			requestHeader = null;
		}

		return requestHeader;
	}

	/**
	 * Builds a USStory from a story object. Only the nested "user" object supplies userId and the
	 * UserInfo; without it userId is not read, nothing is stored and userInfo stays unset.
	 * insertUSStory controls only the story upsert.
	 */
	protected USStoryAndUserInfo getUSStoryAndUserInfoFromJson(
			JSONObject json, boolean insertUSStory, boolean insertUserInfo) {
		USStoryAndUserInfo usStoryAndUserInfo = null;
		if (json != null) {
			usStoryAndUserInfo = new USStoryAndUserInfo();

			USStory usStory = new USStory();
			usStory._id = mJsonParser.getLongFromJSON(json, "id", 0);
			usStory.name = mJsonParser.getStringFromJSON(json, "name", "");
			usStory.seconds = mJsonParser.getIntFromJSON(json, "seconds", 0);
			usStory.gameid = mJsonParser.getIntFromJSON(json, "gameid", 0);
			usStory.praise = mJsonParser.getIntFromJSON(json, "praise", 0);
			usStory.count = mJsonParser.getIntFromJSON(json, "count", 0);
			usStory.audurl = mJsonParser.getStringFromJSON(json, "audurl", "");
			usStory.state = mJsonParser.getIntFromJSON(json, "state", 0);
			usStory.note = mJsonParser.getStringFromJSON(json, "note", "");
			usStory.picurl = mJsonParser.getStringFromJSON(json, "picurl", "");
			usStory.zoompicurl = mJsonParser.getStringFromJSON(json,
					"zoompicurl", "");
			usStory.ctime = mJsonParser.getLongFromJSON(json, "ctime", 0);
			usStory.local_ctime = mJsonParser.getLongFromJSON(json,
					"local_ctime", 0);
			usStory.stamp = mJsonParser.getLongFromJSON(json, "stamp", 0);
			usStory.intro = mJsonParser.getStringFromJSON(json, "intro", "");
			usStory.online = mJsonParser.getLongFromJSON(json, "online", 0);
			usStory.gpraise = mJsonParser.getIntFromJSON(json, "gpraise", 0);
			usStory.gcount = mJsonParser.getIntFromJSON(json, "gcount", 0);
			usStory.sharecount = mJsonParser.getIntFromJSON(json, "sharecount",
					0);
			usStory.shareurl = mJsonParser.getStringFromJSON(json, "shareurl",
					"");
			usStory.commentCount = mJsonParser.getIntFromJSON(json,
					"comment_count", 0);

			usStoryAndUserInfo.usStory = usStory;

			JSONObject user = mJsonParser.getJSONObjectFromJSON(json, "user",
					null);
			if (user != null) {
				usStory.userId = mJsonParser.getLongFromJSON(user, "id", 0);

				if (insertUSStory) {
					// The two upserts differ only in "intro": an empty intro from the answer is
					// left out of the column list, so no empty value is passed for that column.
					// Neither list passes local_ctime.
					if (usStory.intro.equals("")) {
						USStorySql.getInstance().insertOrUpdate(
								usStory,
								"name",
								usStory.name,
								"seconds",
								String.valueOf(usStory.seconds),
								"gameid",
								String.valueOf(usStory.gameid),
								"praise",
								String.valueOf(usStory.praise),
								"count",
								String.valueOf(usStory.count),
								"audurl",
								usStory.audurl,
								"state",
								String.valueOf(usStory.state),
								"note",
								usStory.note,
								"picurl",
								usStory.picurl,
								"zoompicurl",
								usStory.zoompicurl,
								"ctime", String.valueOf(usStory.ctime),
								"stamp", String.valueOf(usStory.stamp),
								"online", String.valueOf(usStory.online),
								"gpraise", String.valueOf(usStory.gpraise),
								"gcount", String.valueOf(usStory.gcount),
								"sharecount", String.valueOf(usStory.sharecount),
								"commentCount", String.valueOf(usStory.commentCount),
								"shareurl", usStory.shareurl,
								"userId", String.valueOf(usStory.userId));
					} else {
						USStorySql.getInstance().insertOrUpdate(
								usStory,
								"name",
								usStory.name,
								"seconds",
								String.valueOf(usStory.seconds),
								"gameid",
								String.valueOf(usStory.gameid),
								"praise",
								String.valueOf(usStory.praise),
								"count",
								String.valueOf(usStory.count),
								"audurl",
								usStory.audurl,
								"state",
								String.valueOf(usStory.state),
								"note",
								usStory.note,
								"picurl",
								usStory.picurl,
								"zoompicurl",
								usStory.zoompicurl,
								"ctime", String.valueOf(usStory.ctime),
								"stamp", String.valueOf(usStory.stamp),
								"intro", usStory.intro,
								"online", String.valueOf(usStory.online),
								"gpraise", String.valueOf(usStory.gpraise),
								"gcount", String.valueOf(usStory.gcount),
								"sharecount", String.valueOf(usStory.sharecount),
								"commentCount", String.valueOf(usStory.commentCount),
								"shareurl", usStory.shareurl,
								"userId", String.valueOf(usStory.userId));
					}
				}
				// The nested user is always stored (isInsertSQL true), whatever insertUSStory is.
				UserInfo userInfo = getUserInfoFromJson(user, true);
				usStoryAndUserInfo.userInfo = userInfo;
			}
		}

		return usStoryAndUserInfo;
	}

	/**
	 * Parses a user object into UserInfo and picks a cover. With isInsertSQL it upserts the row
	 * and then clears photos on the returned object, so the stored row gets the photos JSON while
	 * the caller's copy holds an empty string.
	 */
	protected UserInfo getUserInfoFromJson(JSONObject user,
			boolean isInsertSQL) {
		UserInfo userInfo = null;
		if (user != null) {
			userInfo = new UserInfo();
			userInfo.userid = mJsonParser.getLongFromJSON(user, "id", 0);
			userInfo.gender = mJsonParser.getIntFromJSON(user, "gender", 0);
			// A missing or 0 age leaves birthday 0; otherwise birthday is now in epoch seconds
			// minus age, e.g. now 1,000,000 and age 200,000 give 800,000.
			long age = mJsonParser.getLongFromJSON(user, "age", 0);
			if (age == 0) {
				userInfo.birthday = 0;
			} else {
				userInfo.birthday = System.currentTimeMillis() / 1000 - age;
			}
			userInfo.district = mJsonParser
					.getIntFromJSON(user, "district", 0);
			userInfo.author = mJsonParser.getStringFromJSON(user, "name", "");
			userInfo.figure = mJsonParser.getStringFromJSON(user, "figure", "");
			userInfo.viper = mJsonParser.getIntFromJSON(user, "viper", 0);
			JSONArray photosArray = mJsonParser.getJSONArrayFromJSON(user,
					"photos", null);
			if (photosArray != null) {
				int length = photosArray.length();
				if (length > 0) {
					// The whole photos array is kept as JSON text; the cover is chosen from
					// state-0 entries only.
					userInfo.setPhotos(photosArray.toString());

					String[] iFirstLegalUrl = null;
					JSONParser mJsonParser = new JSONParser();
					for (int i = 0; i < length; i++) {
						JSONObject photo = mJsonParser
								.getJSONObjectFromJSONArray(photosArray, i,
										null);
						if (photo != null) {
							int state = mJsonParser.getIntFromJSON(photo,
									"state", 0);
							// The first state-0 photo with "default" 1 becomes the cover and stops
							// the loop; if there is none, the first state-0 photo is used.
							// Example: [state 1 default 1, state 0, state 0 default 1] picks the
							// third, and [state 0, state 0] picks the first.
							if (state == 0) {
								if (iFirstLegalUrl == null) {
									// Index 0 holds "url" and index 1 "zoomurl", the same layout
									// as cover.
									iFirstLegalUrl = new String[2];
									iFirstLegalUrl[0] = mJsonParser
											.getStringFromJSON(photo, "url", "");
									iFirstLegalUrl[1] = mJsonParser
											.getStringFromJSON(photo, "zoomurl",
													"");
								}
								if (mJsonParser.getIntFromJSON(photo,
										"default", 0) == 1) {
									userInfo.cover = new String[2];
									userInfo.cover[0] = mJsonParser
											.getStringFromJSON(photo, "url", "");
									userInfo.cover[1] = mJsonParser
											.getStringFromJSON(photo, "zoomurl",
													"");
									break;
								}
							}
						}
					}
					if (userInfo.cover == null && iFirstLegalUrl != null) {
						userInfo.cover = iFirstLegalUrl;
					}
				}
			}
			if (isInsertSQL) {
				UserInfoSql.getInstance().insertOrUpdate(userInfo);
				userInfo.setPhotos("");
			}
		}
		return userInfo;
	}

	/**
	 * Returns null when json is null or no UserInfo results; otherwise returns the stored user
	 * wrapped with no story.
	 */
	protected USStoryAndUserInfo getUserInfoFromJson(JSONObject json) {
		USStoryAndUserInfo usStoryAndUserInfo = null;
		if (json != null) {
			UserInfo userInfo = getUserInfoFromJson(json, true);
			if (userInfo != null) {
				usStoryAndUserInfo = new USStoryAndUserInfo();
				usStoryAndUserInfo.userInfo = userInfo;
			}
		}
		return usStoryAndUserInfo;
	}

	/**
	 * Stores now as the time of this command's last answer for the given parameters; the pages
	 * skip a request while that time is within their refresh interval.
	 */
	protected void saveRequestTime(long paramId, int paramId2) {
		// One row per command and parameter pair: a found row is updated in place, otherwise a new
		// one is inserted.
		TimeStamp stamp = TimeStampSql.getInstance().findByCMDIdAndParamIds(mCommandId, paramId, paramId2);
		boolean isNew = stamp == null;
		if (isNew) {
			stamp = new TimeStamp();
			stamp.commandId = mCommandId;
			stamp.paramId = paramId;
			stamp.paramId2 = paramId2;
		}
		stamp.requestTime = System.currentTimeMillis();
		if (isNew) {
			TimeStampSql.getInstance().insert(stamp);
		} else {
			TimeStampSql.getInstance().update(stamp);
		}
	}

	/**
	 * Parses a game object, upserts it by id (update when findById finds a row, insert otherwise)
	 * and returns it wrapped with no story or user.
	 */
	protected USStoryAndUserInfo getGame(JSONObject json) {
		USStoryAndUserInfo usStoryAndUserInfo = null;
		if (json != null) {
			usStoryAndUserInfo = new USStoryAndUserInfo();

			Game game = new Game();

			game.id = mJsonParser.getIntFromJSON(json, "id", 0);
			game.title = mJsonParser.getStringFromJSON(json, "title", "");
			game.msgid = mJsonParser.getIntFromJSON(json, "msgid", 0);
			game.desc = mJsonParser.getStringFromJSON(json, "desc", "");
			game.detail = mJsonParser.getStringFromJSON(json, "detail", "");
			game.audio = mJsonParser.getStringFromJSON(json, "audio", "");
			game.seconds = mJsonParser.getLongFromJSON(json, "seconds", 0);
			game.name = mJsonParser.getStringFromJSON(json, "name", "");
			game.pic = mJsonParser.getStringFromJSON(json, "pic", "");
			game.intro = mJsonParser.getStringFromJSON(json, "intro", "");
			game.end = mJsonParser.getLongFromJSON(json, "end", 0);
			game.begin = mJsonParser.getLongFromJSON(json, "begin", 0);
			game.watermark = mJsonParser.getStringFromJSON(json, "watermark",
					"");
			game.hasHot = mJsonParser.getIntFromJSON(json, "hasHot", 0);
			// The answer's "alive" flag is inverted: alive 1 gives 0, and alive 0 or a missing
			// field gives 1.
			game.isGameOver = 1 - mJsonParser.getIntFromJSON(json, "alive", 0);
			game.htmlContent = mJsonParser.getStringFromJSON(json,
					"htmlcontent", "");
		
			// Unlike the other string fields, a missing "afill" defaults to "0" rather than an
			// empty string.
			game.aFill = mJsonParser.getStringFromJSON(json, "afill", "0");

			usStoryAndUserInfo.game = game;
			
			Game game01 =  GameSql.getInstance().findById(game.id);
			if(game01 != null)
			{
				GameSql.getInstance().update(game);
			}
			else
			{
				GameSql.getInstance().insert(game);
			}
		}
		return usStoryAndUserInfo;
	}
}
