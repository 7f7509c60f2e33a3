/*
 * Fetches one album by id, parses the "response" object into an album and stores it locally before
 * reporting it. An album that fails to parse is reported as an error, not as a null success.
 */
package com.telsarel.babyting.net.http.wmedia;

import com.telsarel.babyting.database.entity.WMAlbum;
import com.telsarel.babyting.database.sql.WMAlbumSql;

import org.json.JSONObject;

public class WMGetAlbumInfoRequest extends BaseWMediaRequest {

	public static final String ACTION = "/Mobile/Album/getAlbumInfoAPI";

	public WMGetAlbumInfoRequest(long albumId) {
		super(ACTION);
		addRequestParam("albumid", albumId);
	}

	@Override
	public void onSuccess(JSONObject json) {
		WMAlbum wmAlbum = null;
		if (json != null) {
			JSONObject album = mJsonParser.getJSONObjectFromJSON(json, "response", (JSONObject) null);
			wmAlbum = parseAlbum(album);
			if (wmAlbum != null) {
				WMAlbumSql.getInstance().insertOrUpdate(wmAlbum);
			}
		}
		// A null json and an unparseable response both end in onResponseError(-1, "", null), so
		// onResponse never receives a null album.
		if (wmAlbum != null) {
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(wmAlbum);
			}
		} else {
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponseError(-1, "", null);
			}
		}
	}

	@Override
	public void onError(int errorCode, String errorMsg, Object reponse) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(errorCode, errorMsg, reponse);
		}
	}
}
