/*
 * Pages through the stories of a theme album, 20 per page, using the last shown story's id and
 * kind as the cursor. Each reply entry is wrapped by its source value: 0 for a traditional story
 * carrying album details, 1 for a host story. Inside one writer transaction every story gets an
 * album–story row when it has an album, and a theme-album row that carries the total. Only the
 * first page records the server stamp through updateJceTimeStamp. The listener and the return
 * value both get the story list and the total.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SComm;
import KP.SGetThemeAlbumStorysReq;
import KP.SGetThemeAlbumStorysResp;
import KP.SMixStory;

import com.telsarel.babyting.database.entity.AlbumStoryRelation;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.ThemeAlbumStoryRelation;
import com.telsarel.babyting.database.sql.AlbumStoryRelationSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.ThemeAlbumStoryRelationSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * 获取主题专辑下的故事列表
 */
public class RequestGetThemeAlbumStorys extends AbsStoryServentRequest{

    public final static String FUNC_NAME = "getThemeAlbumStorys";

    private long mAlbumId;
    private long mLastId;

    /**
     * Number of stories asked for per page through uCount.
     */
    private final static int PAGE_SIZE = 20;

    /**
     * @param albumId 主题专辑id
     * @param lastStory 上一页的最后一条故事，为null时从第一页开始获取
     */
    public RequestGetThemeAlbumStorys(long albumId, Story lastStory) {
        super(FUNC_NAME);
        mAlbumId = albumId;
        // 0 means first page; it is also the value that triggers the stamp update on reply.
        mLastId = 0;
        int lastModeType = 0;
        if(lastStory != null){
            mLastId = lastStory.storyId;
            // The request's source value follows the last story's kind: 1 for a radio story,
            // otherwise 0.
            lastModeType = lastStory.isRadioStory() ? 1 : 0;
        }
        SComm scomm = getSComm();
        scomm.uCount = PAGE_SIZE;
        scomm.uLastID = mLastId;
        SGetThemeAlbumStorysReq request = new SGetThemeAlbumStorysReq();
        request.uAlbumID = albumId;
        request.sComm = scomm;
        request.eSrc = lastModeType;
        addRequestParam("req", request);
    }

    @Override
    public Object[] onRequestSuccess(UniPacket response) {
        // The reply is read under "resp"; the response itself is expected to be non-null.
        SGetThemeAlbumStorysResp resp = (SGetThemeAlbumStorysResp) response.get("resp");

        ArrayList<Story> storyList = new ArrayList<Story>();
        int total = 0;
        if (resp != null) {

            // 使用事务，同步专辑内的剧集列表数据库
            EntityManager.getInstance().getWriter().beginTransaction();
            try {
                // Only the first page records the server stamp; later pages leave the stored stamp
                // as it was.
                if (mLastId <= 0) {
                    updateJceTimeStamp(resp.uStamp);
                }
                // The total is cast to int and stays 0 when the reply is null.
                total = (int) resp.uTotal;
                if (resp.vStorys != null && resp.vStorys.size() > 0) {
                    int count = resp.vStorys.size();
                    for (int i = 0; i < count; i++) {
                        SMixStory sMixStory = resp.vStorys.get(i);
                        Story story = null;
                        // Source 0 needs sTraditionStoryx and source 1 uses sHostStory; any other
                        // value leaves story null and the entry is skipped.
                        if(sMixStory.eSrc == 0){
                            if(sMixStory.sTraditionStoryx != null){
                                story = wrapStory(sMixStory.sTraditionStoryx.sStory, true);
                            }
                        }else if(sMixStory.eSrc == 1){
                            story = wrapWMStory(sMixStory.sHostStory);
                        }
                        if(story != null){
                            if (sMixStory.eSrc == 0) {
                                // A radio album id takes precedence and sets album mode 1, keeping
                                // the name and order from wrapStory. Otherwise a positive regular
                                // album id sets id, name, order and mode 0. With neither, the
                                // album fields stay as wrapStory left them.
                                if (sMixStory.sTraditionStoryx.uRadioAlbumID > 0) {
                                    story.albumId = sMixStory.sTraditionStoryx.uRadioAlbumID;
                                    story.albumModeType = 1;
                                } else if(sMixStory.sTraditionStoryx.uAlbumID > 0){
                                    story.albumId = sMixStory.sTraditionStoryx.uAlbumID;
                                    story.storyAlbum = sMixStory.sTraditionStoryx.strAlbumName;
                                    story.albumOrder = (int) sMixStory.sTraditionStoryx.uOrderby;
                                    story.albumModeType = 0;
                                }
                            }
                            // The album–story row is keyed by album id, album mode, story id and
                            // story mode, so a story can hold separate rows for its radio and
                            // regular albums.
                            if (story.albumId > 0) {
                                AlbumStoryRelation albumRelation = AlbumStoryRelationSql.getInstance()
                                        .findByAlbumIdAndStoryId(story.albumId, story.albumModeType, story.storyId, story.modeType);
                                boolean insert = false;
                                if(albumRelation == null){
                                    albumRelation = new AlbumStoryRelation();
                                    insert = true;
                                }
                                albumRelation.albumId = story.albumId;
                                albumRelation.storyId = story.storyId;
                                albumRelation.storyAlbum = story.storyAlbum;
                                albumRelation.albumOrder = story.albumOrder;
                                albumRelation.modeType = story.modeType;
                                albumRelation.albumModeType = story.albumModeType;
                                if (insert) {
                                    EntityManager.getInstance().insert(albumRelation);
                                } else {
                                    EntityManager.getInstance().update(albumRelation);
                                }
                            }
                            
                            // The theme row is keyed by theme album, story id and story mode. Each
                            // row written on this page gets storyCount set to the current total.
                            ThemeAlbumStoryRelation relation = ThemeAlbumStoryRelationSql.getInstance().findByAlbumIdAndStoryId(mAlbumId, story.storyId, story.modeType);
                            boolean isInsert = false;
                            if(relation == null){
                                isInsert = true;
                                relation = new ThemeAlbumStoryRelation();
                            }
                            relation.themeAlbumId = mAlbumId;
                            relation.storyId = story.storyId;
                            relation.modeType = story.modeType;
                            relation.storyCount = total;
                            relation.albumId = story.albumId;
                            relation.storyAlbum = story.storyAlbum;
                            relation.albumOrder = story.albumOrder;
                            if(isInsert){
                                ThemeAlbumStoryRelationSql.getInstance().insert(relation);
                            }else{
                                ThemeAlbumStoryRelationSql.getInstance().update(relation);
                            }
                            
                            // A story is listed only after both rows are written; an exception on
                            // any story ends the loop and skips setTransactionSuccessful.
                            storyList.add(story);
                        }
                    }
                }
                EntityManager.getInstance().getWriter().setTransactionSuccessful();
            } catch (Exception e) {

            } finally {

                EntityManager.getInstance().getWriter().endTransaction();

            }

        }
        if (mListenerDispatcher != null) {
            mListenerDispatcher.onResponse(storyList, total);
        }
        return new Object[] { storyList, total };
    }

    /**
     * Stores the stamp under servant name, function name and album id as text, inserting on first
     * use and otherwise updating requestTime and the stamp. It runs inside the caller's open
     * transaction.
     */
    private void updateJceTimeStamp(long iTtimeStamp) {
        JceTimeStamp timestamp = JceTimeStampSql.getInstance().find(getServantName(),
                getFuncName(), String.valueOf(mAlbumId));
        if (timestamp == null) {
            timestamp = new JceTimeStamp();
            timestamp.servantName = getServantName();
            timestamp.funcName = getFuncName();
            timestamp.param1 = String.valueOf(mAlbumId);
            timestamp.requestTime = System.currentTimeMillis();
            timestamp.timestamp = iTtimeStamp;

            JceTimeStampSql.getInstance().insert(timestamp);
        } else {
            timestamp.requestTime = System.currentTimeMillis();
            timestamp.timestamp = iTtimeStamp;
            JceTimeStampSql.getInstance().update(timestamp);
        }
    }

    @Override
    public Object[] onRequestError(int errorCode, String errorMessage, Object aRespnoseData) {
        if (mListenerDispatcher != null) {
            mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
       }
       return null;
    }
}
