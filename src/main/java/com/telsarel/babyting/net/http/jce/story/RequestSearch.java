/*
 * Sends a keyword search that asks for 100 results and converts each returned story through
 * convertStory, which also saves it. The keyword is returned next to the results so a listener can
 * match them to its query. The list is null, not empty, when the packet, the response or its story
 * list is missing or empty.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SComm;
import KP.SSearchReq;
import KP.SSearchResp;
import KP.SStoryx;

import com.telsarel.babyting.database.entity.Story;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * 搜索故事
 */
public class RequestSearch extends BaseRequestGetStorys
{
    public static final String FUNC_NAME = "search";
    public static final int REQUEST_ID = 217;

    /**
     * 故事列表请求的通信结构
     */
    private SComm comm = getSComm();
    /**
     * 搜索的关键词
     */
    private String keyword;

    public RequestSearch(String keyword)
    {
        super(FUNC_NAME);

        // The requested count is set on the header before the header is wrapped in SSearchReq with
        // the keyword.
        comm.uCount = 100;
        this.keyword = keyword;

        addRequestParam("req", new SSearchReq(comm, this.keyword));
    }

    @Override
    public Object[] onRequestSuccess(UniPacket packet)
    {
        /** 获取返回的数据 */
        SSearchResp response = null;

        // A null packet leaves response null, which yields a null list instead of an exception.
        if (packet != null)
        {
            response = (SSearchResp) packet.get("resp");

        }
        ArrayList<Story> storys = null;
        if (response != null)
        {
            /** 获取故事列表 */
            ArrayList<SStoryx> sStoryxs = response.vecStorys;
            if (sStoryxs != null && sStoryxs.size() > 0)
            {
                storys = new ArrayList<Story>();
                // Stories are converted and added in server order, each with the album fields from
                // its wrapper.
                for (SStoryx sStoryx : sStoryxs)
                {
                    // The story is saved inside convertStory. The album fields below are
                    // not written to that saved row.
                    Story story = convertStory(sStoryx.sStory, true);
                    story.albumId = sStoryx.uAlbumID;
                    story.storyAlbum = sStoryx.strAlbumName;
                    story.albumOrder = (int) sStoryx.uOrderby;
                    storys.add(story);
                }
            }
        }
        if (mListenerDispatcher != null)
        {
            // The keyword is passed first, then the list, matching the order of the returned
            // array.
            mListenerDispatcher.onResponse(keyword, storys);
        }
        return new Object[] { keyword, storys };
    }

}
