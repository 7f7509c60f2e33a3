/*
 * Fetches the comment count for a story. When the server count exceeds the locally stored
 * commentCount, it is written into StorySql. The count then goes to the listener.
 */
package com.telsarel.babyting.net.http.jce.comment;

import KP.SGetCommentTotalReq;
import KP.SGetCommentTotalRsp;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.qq.jce.wup.UniPacket;

/** 取得评论总数 */
public class RequestGetTotal extends AbsRequestCommentServert {
	/** 取得评论总数 */
	public static final String FUNC_NAME = "GetTotal";

	/**
	 * Kept so the response handler can look up the local story.
	 */
	private long storyId;
	private int modeType;
	
	public RequestGetTotal(long aStoryId, int aModeType) {
		super(FUNC_NAME);
		storyId = aStoryId;
		modeType = aModeType;
		/* SGetCommentTotalReq<IN> */
		SGetCommentTotalReq request = new SGetCommentTotalReq(aStoryId, aModeType, 0); 
		addRequestParam("req", request);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aResponse) {
		long count = 0;
		/* SGetCommentTotalRsp<OUT> */
		if (aResponse != null) {
			SGetCommentTotalRsp response = (SGetCommentTotalRsp) aResponse.get("rsp");
			if (response != null) {
				count = response.uTotal;
				/*先跟据小听id和媒体资源类型获取单集，再和服务器的评论总数进行比较。
				 *如果服务器的评论总数大于本地评论总数，就将服务器的评论总数回写到本地，让本地评论总数和服务器的一致。
				 */
				Story story = StorySql.getInstance().findStoryById(storyId, modeType);
				// The local count is only ever raised. A smaller server count, or a story that is
				// not stored locally, leaves the database unchanged.
				if (story != null && count > story.commentCount) {
					StorySql.getInstance().update(storyId, modeType, "commentCount", String.valueOf(count));
				}
				
		        if (mListenerDispatcher != null) {
		        	mListenerDispatcher.onResponse(count);
		        }
				return new Object[] {count};
			}
		}
        // Without a packet or "rsp", the listener gets 0. This fallback 0 is boxed as an Integer,
        // whereas count at 435 is a Long.
        if (mListenerDispatcher != null) {
        	mListenerDispatcher.onResponse(0);
        }
		return new Object[] {0};
	}

}
