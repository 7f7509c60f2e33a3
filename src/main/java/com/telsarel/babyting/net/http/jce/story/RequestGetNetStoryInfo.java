package com.telsarel.babyting.net.http.jce.story;

import KP.SGetStoryReq;
import KP.SNetStory;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.qq.jce.wup.UniPacket;

/**
 * Fetches the current resource URL of a net story (modeType 3). The stored story decides whether
 * it is audio; one not stored yet counts as audio.
 */
public class RequestGetNetStoryInfo extends AbsStoryServentRequest {

    public static final String FUNC_NAME = "getNetStoryInfo";

    private long mStoryId;

    public RequestGetNetStoryInfo(long storyId) {
        super(FUNC_NAME);
        mStoryId = storyId;
        addRequestParam("req", new SGetStoryReq(storyId, getSComm()));
    }

    @Override
    public Object[] onRequestSuccess(UniPacket response) {
        SNetStory rsp = (SNetStory) response.get("rsp");
        Story story = null;
        if (rsp != null) {
            Story stored = StorySql.getInstance().findStoryById(mStoryId, 3);
            story = wrapNetStory(rsp, stored == null || stored.storyType == 0);
        }
        // The listener gets a null story when the reply has no payload.
        if (mListenerDispatcher != null) {
            mListenerDispatcher.onResponse(story);
        }
        return new Object[] { story };
    }
}
