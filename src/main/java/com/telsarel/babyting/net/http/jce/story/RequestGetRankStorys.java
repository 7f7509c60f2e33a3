/*
 * Fetches one page of a ranking for a rank id and resource type, and mirrors it into
 * RankStoryRelation rows. The request is built in the constructor. On success, a first page
 * (uLastID 0) refreshes the request-time record and deletes the old relations for that rank and
 * type. Each story is then converted and its relation updated or inserted. All of this runs in one
 * writer transaction. Only stories whose relation was newly inserted go into the returned list.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SComm;
import KP.SGetRankStorysReq;
import KP.SGetStoryxsResp;
import KP.SStoryx;

import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.RankStoryRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.RankStoryRelationSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetRankStorys extends AbsStoryServentRequest {
	public static final String FUNC_NAME = "getRankStorys";
	private int rankId;
	private int resType;
	private SComm comm;

	/**
	 * The request parameter is added here, with 0 as the first field, rather than in addParams.
	 * The comm object is kept so onRequestSuccess can tell whether this was the first page.
	 */
	public RequestGetRankStorys(int rankId, long offset, int resType) {
		super(FUNC_NAME);

		this.rankId = rankId; 
		this.resType = resType;
		comm = getSComm();
		comm.uLastID = offset;
		addRequestParam("req", new SGetRankStorysReq(0, rankId, comm, this.resType));
	}

	@Override
	public Object[] onRequestSuccess(UniPacket resp) {
		ArrayList<Story> list = null;
		int totalCount = 0;
		SGetStoryxsResp rank = (SGetStoryxsResp) resp.get("resp");
		if (rank != null) {
			totalCount = (int) rank.uTotal;
			EntityManager.getInstance().getWriter().beginTransaction();
			try {
				if (comm.uLastID == 0) {
					// 第一次拉取更新时间戳
					JceTimeStamp jceTimeStamp = JceTimeStampSql.getInstance().find(getServantName(), getFuncName(), String.valueOf(rankId),String.valueOf(resType));
					// For this function the stored timestamp stays 0, and only requestTime is
					// refreshed.
					if (jceTimeStamp == null) {
						jceTimeStamp = new JceTimeStamp();
						jceTimeStamp.servantName = getServantName();
						jceTimeStamp.funcName = getFuncName();
						jceTimeStamp.param1 = String.valueOf(rankId);
						jceTimeStamp.param2 = String.valueOf(resType);
						jceTimeStamp.requestTime = System.currentTimeMillis();
						jceTimeStamp.timestamp = 0;
						JceTimeStampSql.getInstance().insert(jceTimeStamp);
					} else {
						jceTimeStamp.requestTime = System.currentTimeMillis();
						JceTimeStampSql.getInstance().update(jceTimeStamp);
					}
					// 删除对应的附带信息
					RankStoryRelationSql.getInstance().deleteByRankIdandMainlistId(rankId,resType);
				}
				
				list = new ArrayList<Story>();
				ArrayList<SStoryx> alist = rank.vecStorys;
				if (alist != null && alist.size() > 0) {
					for (int i = 0; i < alist.size(); i++) {
						SStoryx item = alist.get(i);
						// A story that wrapStory cannot convert returns null and is skipped, so it
						// gets neither a relation nor a list entry.
						Story story = wrapStory(item.sStory, true);
						if (story != null) {
							story.albumId = item.uAlbumID;
							story.storyAlbum = item.strAlbumName;
							story.albumOrder = (int)item.uOrderby;
							story.hitCount = item.sStory.uHitCount;
							// After a first page wipes the relations, a match here means the story
							// was already stored from an earlier page. That row is refreshed but
							// the story is not returned again, so repeats across pages are
							// dropped.
							RankStoryRelation relation = RankStoryRelationSql.getInstance().find(story.storyId, rankId,resType);
							if (relation != null) {
								relation.clickCount = story.hitCount;
								// Each row carries the same total, which
								// RankStoryRelationSql.findByMainlistIdRankIdandStoryId reads back
								// from the first row.
								relation.totalCount = totalCount;
								relation.albumId = story.albumId;
								relation.storyAlbum = story.storyAlbum;
								relation.albumOrder = story.albumOrder;
								RankStoryRelationSql.getInstance().update(relation);
							} else {
								relation = new RankStoryRelation();
								relation.storyId = story.storyId;
								relation.rankId = rankId;
								relation.clickCount = story.hitCount;
								relation.totalCount = totalCount;
								relation.albumId = story.albumId;
								relation.storyAlbum = story.storyAlbum;
								relation.albumOrder = story.albumOrder;
								relation.resType = resType;
								RankStoryRelationSql.getInstance().insert(relation);
								list.add(story);
							}
						}
					}
				}
				// The commit is reached only if no exception was thrown, so a failure part way
				// rolls back the deletions and inserts together.
				EntityManager.getInstance().getWriter().setTransactionSuccessful();
			}catch (Exception e) {
			}finally {
				EntityManager.getInstance().getWriter().endTransaction();
			}
		}
		if (mListenerDispatcher != null)
			mListenerDispatcher.onResponse(list,totalCount);
		return new Object[] { list , totalCount};
	}
}
