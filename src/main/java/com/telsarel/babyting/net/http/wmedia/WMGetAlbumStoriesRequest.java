/*
 * Loads an album's stories in pages of 20, where lastId 0 means the first page, and mirrors their
 * order in the local album-story relation table. Each page's relation writes happen inside one
 * database transaction, committed only if setTransactionSuccessful is reached. The dispatcher is
 * called on every path with the total and the parsed stories.
 */
package com.telsarel.babyting.net.http.wmedia;

import com.telsarel.babyting.database.entity.WMAlbumStoryRelation;
import com.telsarel.babyting.database.entity.WMStory;
import com.telsarel.babyting.database.sql.WMAlbumStoryRelationSql;
import com.telsarel.babyting.database.util.EntityManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WMGetAlbumStoriesRequest extends BaseWMediaRequest {

	public static final String ACTION = "/Mobile/Album/getAlbumStorysAPI";

	/**
	 * 0 marks the first page. Any other value means a later page is appended after the stored
	 * ones.
	 */
	private long lastId = 0;
	private long albumId = 0;

	public WMGetAlbumStoriesRequest(long albumId, long lastId) {
		super(ACTION);
		this.albumId = albumId;
		this.lastId = lastId;
		addRequestParam("albumid", albumId);
		addRequestParam("lastid", lastId);
		addRequestParam("pagesize", 20);
	}

	@Override
	public void onSuccess(JSONObject json) {
		long totalCount = -1;
		List<WMStory> wmStories = null;
		// Set once beginTransaction runs, so finally ends a transaction only when one was begun.
		// If there is no itemlist, no transaction is begun.
		boolean inTransaction = false;
		if (json != null) {
			try {
				// total stays -1 only when json is null, and becomes 0 when the key is missing.
				totalCount = mJsonParser.getLongFromJSON(json, "total", 0L);
				JSONArray storiesJSONArray = mJsonParser.getJSONArrayFromJSON(json, "itemlist",
						(JSONArray) null);
				if (storiesJSONArray != null) {
					EntityManager.getInstance().getWriter().beginTransaction();
					inTransaction = true;
					int itemOrder = 0;
					// The first page replaces the album's relations: existing rows are deleted and
					// numbering restarts at 0. Later pages continue from the current max
					// itemOrder. E.g. after a first page of 20 the max is 20, so the next page
					// gets 21 to 40.
					if (lastId == 0) {
						WMAlbumStoryRelationSql.getInstance().deleteByAlbumId(
								albumId);
						itemOrder = 0;
					} else {
						itemOrder = WMAlbumStoryRelationSql.getInstance()
								.getMaxItemOrder(albumId);
					}
					int length = storiesJSONArray.length();
					if (length > 0) {
						wmStories = new ArrayList<WMStory>();
						for (int i = 0; i < length; i++) {
							WMStory wmStory = parseStory(storiesJSONArray
									.getJSONObject(i));
							if (wmStory != null) {
								WMAlbumStoryRelation albumStoryRelation = new WMAlbumStoryRelation();
								albumStoryRelation.storyId = wmStory.id;
								albumStoryRelation.albumId = wmStory.albumId;
								// Only parsed stories advance the counter, so skipped entries
								// leave no gaps. The relation takes albumId from the parsed story,
								// not from the requested albumId field.
								itemOrder++;
								albumStoryRelation.itemOrder = itemOrder;
								WMAlbumStoryRelationSql.getInstance()
										.insertOrUpdate(albumStoryRelation);
								wmStories.add(wmStory);
							}
						}
					}
					// An exception in the loop skips this, so endTransaction rolls back the page's
					// writes. wmStories still holds the stories parsed before the failure.
					EntityManager.getInstance().getWriter()
							.setTransactionSuccessful();
				}
			} catch (Exception e) {

			} finally {
				if (inTransaction) {
					EntityManager.getInstance().getWriter().endTransaction();
				}
			}
		}
		// wmStories is null when itemlist is missing or empty.
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(totalCount, wmStories);
		}
	}

	@Override
	public void onError(int errorCode, String errorMsg, Object reponse) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(errorCode, errorMsg, reponse);
		}
	}
}
