/*
 * Parses a radio's story list response into Story entities, each saved through convertStory, and
 * reports them with the server's total. The album id, name and order come from the wrapper record
 * and are set on each returned object after conversion. When the response is missing, the total is
 * 0 and the list is empty rather than null.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SComm;
import KP.SGetStoryxsResp;
import KP.SStoryx;

import com.telsarel.babyting.database.entity.Story;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * 获取指定电台的故事列表
 */
public class RequestGetRadioStorys extends BaseRequestGetStorys
{
    public static final String FUNC_NAME = "getRadioStorys";
    public static final int REQUEST_ID = 204;

    private SComm comm;

    /**
     * The constructor is protected, so instances are created only from this package or a subclass.
     */
    protected RequestGetRadioStorys()
    {
        super(FUNC_NAME);
    }

    @Override
    public Object[] onRequestSuccess(UniPacket packet)
    {
        /** 获取返回的数据 */
        SGetStoryxsResp response = (SGetStoryxsResp) packet
            .get("resp");

        ArrayList<Story> stories = new ArrayList<Story>();
        int total = 0;
        if (response != null)
        {
            // uTotal is narrowed to int and reported separately from the size of the list.
            total = (int) response.uTotal;
            ArrayList<SStoryx> sStoryxs = response.vecStorys;
            if (sStoryxs != null && sStoryxs.size() > 0)
            {
                for (int i = 0; i < sStoryxs.size(); i++)
                {

                    SStoryx sStoryx = sStoryxs.get(i);
                    // The story is saved inside convertStory. The album fields set after
                    // it exist only on the returned object.
                    Story story = convertStory(sStoryx.sStory, true);
                    story.albumId = sStoryx.uAlbumID;
                    story.storyAlbum = sStoryx.strAlbumName;
                    // uOrderby is narrowed to int to fit albumOrder.
                    story.albumOrder = (int) sStoryx.uOrderby;
                    if (story != null)
                    {
                        stories.add(story);
                    }
                }
            }
        }
        if (mListenerDispatcher != null)
        {
            // The listener receives the stories and the total as two arguments, matching the
            // returned array.
            mListenerDispatcher.onResponse(stories, total);
        }

        return new Object[] { stories, total };
    }

}
