/*
 * Shared access point to the UserInfo table: generic operations pass to EntityManager, and the
 * rest work off the photos column, whose text is parsed as a JSON array of picture objects.
 * findPhotos reads that raw string with a direct query; getUserPictureAlbums turns it into
 * UserPictureAlbum objects, keeping only entries with state 0, and findCover picks a url and
 * zoomurl pair for the cover from the same array. insertOrUpdate writes a user by trying an update
 * before an insert.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.database.entity.UserPictureAlbum;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;
import com.telsarel.babyting.net.http.base.util.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoSql implements EntitySql {

	private static UserInfoSql instance;

	public static UserInfoSql getInstance() {
		// Created on the first call and reused afterwards; the class has no explicit constructor,
		// so other code can still create instances directly.
		if (instance == null) {
			instance = new UserInfoSql();
		}
		return instance;
	}

	/**
	 * 添加用户信息
	 */
	@Override
	public long insert(Entity entity) {
		return EntityManager.getInstance().insert(entity);
	}

	/**
	 * 更新用户信息
	 */
	@Override
	public long update(Entity entity) {
		return EntityManager.getInstance().update(entity);
	}

	/**
	 * 删除用户信息
	 */
	@Override
	public boolean delete(Entity entity) {
		return EntityManager.getInstance().remove(entity);
	}

	/**
	 * 删除全部用户信息
	 */
	@Override
	public void deleteAll() {
		EntityManager.getInstance().removeAll(UserInfo.class);
	}

	/**
	 * 查询全部用户信息列表
	 */
	@Override
	public ArrayList<UserInfo> findAll() {
		return EntityManager.getInstance().findAll(
				UserInfo.class);
	}

	/**
	 * 删除用户信息表
	 */
	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(UserInfo.class);
	}

	/**
	 * 查询用户信息
	 * 
	 * @param userId
	 * @return
	 */
	public UserInfo findById(long userId) {
		// The user id is passed as its decimal string to the unique-key lookup.
		return EntityManager.getInstance()
				.findByUnique(UserInfo.class, String.valueOf(userId));
	}

	/**
	 * 通过用户id找到服务器给用户的图片列表
	 * 
	 * @param userId
	 * @return
	 */
	public ArrayList<UserPictureAlbum> getUserPictureAlbums(long userId) {
		ArrayList<UserPictureAlbum> iAlbums = null;
		String iPhotos = findPhotos(userId); // 服务器返回的相册的数据
		// Null or empty photo text means no album, and the method then returns null rather than an
		// empty list.
		if (iPhotos != null && !iPhotos.equals("")) {
			try {
				// The list exists before parsing starts, so text that fails in the JSONArray
				// constructor returns an empty list, and a failure part way through returns the
				// entries added so far.
				iAlbums = new ArrayList<UserPictureAlbum>();
				JSONArray iJsonArray = new JSONArray(iPhotos);
				int iLength = iJsonArray.length();
				JSONParser mJsonParser = new JSONParser();
				for (int i = 0; i < iLength; i++) {
					JSONObject iJsonObj = mJsonParser.getJSONObjectFromJSONArray(iJsonArray, i, null);
					// Entries for which the parser returns its null default are skipped.
					if (iJsonObj != null) {
						UserPictureAlbum iAlbum = new UserPictureAlbum();
						// Missing keys fall back to defaults: id -1, urls empty, default flag 0
						// and state 0, so an entry with no state counts as a normal picture.
						iAlbum.PicID = mJsonParser.getIntFromJSON(iJsonObj, "id", -1);
						iAlbum.PicUrl = mJsonParser.getStringFromJSON(iJsonObj, "url", "");
						iAlbum.PicZoomUrl = mJsonParser.getStringFromJSON(iJsonObj, "zoomurl", "");
						iAlbum.isCorver = mJsonParser.getIntFromJSON(iJsonObj, "default", 0);
						iAlbum.state = mJsonParser.getIntFromJSON(iJsonObj, "state", 0);
						if (iAlbum.state == 0) {
							// 状态为0的图片是正常的图片
							iAlbums.add(iAlbum);
						}
					}
				}
			} catch (JSONException e) {

			}
		}
		return iAlbums;
	}
	
	/**
	 * 通过用户id获取服务器给用户的图片列表 返回json格式的数据
	 * @param userId 用户id
	 * @return
	 */
	public String findPhotos(long userId) {
		// No matching user, no photos column or a failed read all leave the empty string; a stored
		// null can still come back as null, which both callers check.
		String iPhotos = "";
		// The id is appended as a number into the SQL text, and only the first returned row is
		// read.
		StringBuffer sBuffer = new StringBuffer("select UserInfo.photos from UserInfo where UserInfo.userid = ");
		sBuffer.append(userId);
		Cursor cursor = EntityManager.getInstance().getReader().rawQuery(sBuffer.toString(), null);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Looked up by name; -1 means the column is absent and the default is kept.
					int index = cursor.getColumnIndex("photos");
					if (index != -1) {
						iPhotos = cursor.getString(index);
					}
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return iPhotos;
	}
	
	/**
	 * 通过用户id找到用户的封面favicon和对应的缩略图
	 * 
	 * @param userId
	 * @return
	 */
	public String[] findCover(long userId) {
		String[] iCover = null;
		String iPhotos = findPhotos(userId); // 服务器返回的相册的数据
		if (iPhotos != null && !iPhotos.equals("")) {
			try {
				JSONArray iJsonArray = new JSONArray(iPhotos);
				// Remembers the url and zoomurl of the first state-0 entry as a fallback cover.
				String[] iFirstLegalUrl = null;
				int iLength = iJsonArray.length();
				JSONParser mJsonParser = new JSONParser();
				for (int i = 0; i < iLength; i++) {
					JSONObject iJsonObj = mJsonParser
							.getJSONObjectFromJSONArray(iJsonArray, i, null);
					if (iJsonObj != null) {
						int iState = mJsonParser.getIntFromJSON(iJsonObj,
								"state", 0);
						if (iState == 0) {
							// 状态为0的图片是正常的图片
							if (iFirstLegalUrl == null) {
								// 服务器返回的第一个状态为正常状态是url
								iFirstLegalUrl = new String[] {
										mJsonParser.getStringFromJSON(iJsonObj,
												"url", ""),
										mJsonParser.getStringFromJSON(iJsonObj,
												"zoomurl", "") };
							}
							int isCover = mJsonParser.getIntFromJSON(
									iJsonObj, "default", 0);
							// The first state-0 entry with default 1 wins and stops the scan; e.g.
							// [A: state 0, default 0; B: state 0, default 1] gives B's pair.
							// Entries with any other state are ignored even when marked default.
							if (isCover == 1) {
								// 封面的那张
								iCover = new String[] {
										mJsonParser.getStringFromJSON(iJsonObj,
												"url", ""),
										mJsonParser.getStringFromJSON(iJsonObj,
												"zoomurl", "") };
								break;
							}
						}
					}
				}
				// With no state-0 entry marked default the first state-0 pair is used, e.g. A's in
				// the list [A, C] with neither marked; a JSONException skips this step and returns
				// null.
				if (iCover == null && iFirstLegalUrl != null) {
					iCover = iFirstLegalUrl;
				}
			} catch (JSONException e) {

			}
		}
		return iCover;
	}

	/**
	 * 向数据库中插入或更新userInfo
	 */
	public boolean insertOrUpdate(UserInfo iUserInfo) {
		boolean iResult = false;
		long iRow = update(iUserInfo);
		// A result of 0 or less means no row was changed, so the entity is inserted; an insert id
		// of 0 or more counts as success.
		if (iRow <= 0) {
			long iID = EntityManager.getInstance().insert(iUserInfo);
			if (iID >= 0) {
				iResult = true;
			}
		} else {
			iResult = true;
		}
		return iResult;
	}
}
