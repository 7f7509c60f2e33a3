package com.telsarel.babyting.net.http.jce.story;

import KP.SGetStoryxsResp;
import KP.SStoryx;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.utils.TimeUtil;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * Fetches the daily tips. The listener gets the day labels, the stories of each day at the same
 * index (days in the order they first appear in the reply), and the header picture, which is the
 * picture of the first tip.
 */
public class RequestGetSmallTips extends AbsStoryServentRequest {

    public static final String FUNC_NAME = "getSmallTips";

    public RequestGetSmallTips() {
        super(FUNC_NAME);
        addRequestParam("req", getSComm());
    }

    @Override
    public Object[] onRequestSuccess(UniPacket response) {
        SGetStoryxsResp rsp = (SGetStoryxsResp) response.get("rsp");
        ArrayList<String> days = new ArrayList<String>();
        ArrayList<ArrayList<Story>> stories = new ArrayList<ArrayList<Story>>();
        String headerUrl = null;
        if (rsp != null && rsp.vecStorys != null) {
            for (SStoryx storyx : rsp.vecStorys) {
                if (storyx.sStory == null) {
                    continue;
                }
                if (headerUrl == null && storyx.sStory.sPic != null) {
                    headerUrl = storyx.sStory.sPic.strUrl;
                }
                Story story = wrapStory(storyx.sStory, true);
                if (story == null) {
                    continue;
                }
                String day = TimeUtil.getYearMonthDayWithSec(storyx.sStory.uStamp);
                int index = days.indexOf(day);
                if (index < 0) {
                    days.add(day);
                    stories.add(new ArrayList<Story>());
                    index = days.size() - 1;
                }
                stories.get(index).add(story);
            }
        }
        if (mListenerDispatcher != null) {
            mListenerDispatcher.onResponse(days, stories, headerUrl);
        }
        return new Object[] { days, stories, headerUrl };
    }
}
