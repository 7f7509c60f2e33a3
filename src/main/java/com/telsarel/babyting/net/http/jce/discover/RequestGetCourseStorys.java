package com.telsarel.babyting.net.http.jce.discover;

import KP.SGetStoryxsResp;
import KP.SStoryx;

import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * Fetches the stories of the parenting-tips column (id 1001), stores them and stamps the request
 * time under ("discover", "getCourseStorys", "1001"), which the page checks before asking again.
 */
public class RequestGetCourseStorys extends AbsStoryDiscoverRequest {
	public static final String FUNC_NAME = "getCourseStorys";
	/** Column whose stories this request fetches. */
	private static final String COLUMN_ID = "1001";

	public RequestGetCourseStorys() {
		super(FUNC_NAME);
		addRequestParam("req", getSComm());
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		SGetStoryxsResp rsp = (SGetStoryxsResp) response.get("rsp");
		ArrayList<Story> stories = null;
		if (rsp != null) {
			JceTimeStamp timeStamp = JceTimeStampSql.getInstance().find(SERVANT_NAME, FUNC_NAME, COLUMN_ID);
			if (timeStamp == null) {
				timeStamp = new JceTimeStamp();
				timeStamp.servantName = SERVANT_NAME;
				timeStamp.funcName = FUNC_NAME;
				timeStamp.param1 = COLUMN_ID;
				timeStamp.requestTime = System.currentTimeMillis();
				JceTimeStampSql.getInstance().insert(timeStamp);
			} else {
				timeStamp.requestTime = System.currentTimeMillis();
				JceTimeStampSql.getInstance().update(timeStamp);
			}
			stories = new ArrayList<Story>();
			if (rsp.vecStorys != null) {
				for (SStoryx storyx : rsp.vecStorys) {
					if (storyx.sStory != null) {
						Story story = wrapStory(storyx.sStory, true);
						if (story != null) {
							stories.add(story);
						}
					}
				}
			}
		}
		// The listener gets null when the reply has no payload.
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(stories);
		}
		return new Object[] { stories };
	}
}
