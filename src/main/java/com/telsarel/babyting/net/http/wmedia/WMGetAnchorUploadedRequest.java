/*
 * Replaces the local copy of one anchor's uploads with the server's current list. The anchor's
 * stored albums and stories are deleted, then the user, albums and stories from the reply are
 * parsed and written, all in one transaction. The dispatcher always receives the user and both
 * lists; the lists are never null but may be empty.
 */
package com.telsarel.babyting.net.http.wmedia;

import com.telsarel.babyting.database.entity.WMAlbum;
import com.telsarel.babyting.database.entity.WMStory;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.WMAlbumSql;
import com.telsarel.babyting.database.sql.WMStorySql;
import com.telsarel.babyting.database.sql.WMUserSql;
import com.telsarel.babyting.database.util.EntityManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WMGetAnchorUploadedRequest extends BaseWMediaRequest {
	public static final String ACTION = "/Mobile/Anchor/getAnchorUploadedAPI";

	/**
	 * Used in onSuccess to pick whose albums and stories are deleted before the rewrite.
	 */
	private long anchorId;

	public WMGetAnchorUploadedRequest(long anchorId) {
		super(ACTION);
		this.anchorId = anchorId;
		addRequestParam("anchorid", anchorId);
	}

	@Override
	public void onSuccess(JSONObject json) {
		WMUser user = null;
		List<WMAlbum> albums = new ArrayList<WMAlbum>();
		List<WMStory> stories = new ArrayList<WMStory>();
		// Starting the transaction before the deletes makes the deletes and inserts commit or roll
		// back as one unit.
		EntityManager.getInstance().getWriter().beginTransaction();
		// The deletes run even when json or response is null. In that case the transaction commits
		// with nothing inserted, and the anchor is left with no stored albums or stories.
		WMAlbumSql.getInstance().deleteByUserId(anchorId);
		WMStorySql.getInstance().deleteByUserId(anchorId);
		try {
			if (json != null) {
				JSONObject response = mJsonParser.getJSONObjectFromJSON(json, "response", (JSONObject) null);
				if (response != null) {
					user = parseWMUser(mJsonParser.getJSONObjectFromJSON(response, "user", (JSONObject) null));
					if (user != null) {
						WMUserSql.getInstance().insertOrUpdate(user);
					}
					JSONArray alumbs = mJsonParser.getJSONArrayFromJSON(response, "albumlist",
							(JSONArray) null);
					if (alumbs != null && alumbs.length() > 0) {
						for (int i = 0; i < alumbs.length(); i++) {
							// Each entry is fetched with a null default, and only albums that
							// parse to non-null are kept and stored.
							WMAlbum album = parseAlbum(mJsonParser.getJSONObjectFromJSONArray(alumbs, i,
									(JSONObject) null));
							if (album != null) {
								albums.add(album);
								// Albums are written back here.
								EntityManager.getInstance().insertOrUpdate(
										album);
							}
						}
					}
					JSONArray storylist = mJsonParser.getJSONArrayFromJSON(response, "storylist",
							(JSONArray) null);
					if (storylist != null && storylist.length() > 0) {
						for (int i = 0; i < storylist.length(); i++) {
							WMStory story = parseStory(mJsonParser.getJSONObjectFromJSONArray(storylist, i,
									(JSONObject) null));
							if (story != null) {
								stories.add(story);
								EntityManager.getInstance().insertOrUpdate(
										story);
							}
						}
					}
				}
			}
			// Any exception in parsing skips this line, so endTransaction rolls back the deletes
			// along with the inserts, and the previously stored data stays. The lists passed on
			// still hold whatever was parsed before the failure.
			EntityManager.getInstance().getWriter().setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			EntityManager.getInstance().getWriter().endTransaction();
		}
		// user is null when the reply had no parseable "user" object.
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(user, albums, stories);
		}
	}

	@Override
	public void onError(int errorCode, String errorMsg, Object reponse) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(errorCode, errorMsg, reponse);
		}
	}
}
