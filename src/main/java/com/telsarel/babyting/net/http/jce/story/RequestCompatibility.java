/*
 * Sends a list of story IDs to the story service and uses the reply to refresh local album data
 * for those stories. Each returned story is wrapped and given its album ID, album name and order.
 * Its album relation row is then inserted or updated, and the same album fields are copied into
 * the download, favourite, folder and history rows for that story. All of these writes happen in
 * one database transaction. The listener and the return value both receive the refreshed stories
 * and the IDs the server reported as not found.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SCompatibilityReq;
import KP.SCompatibilityResp;
import KP.SStoryx;

import com.telsarel.babyting.database.entity.AlbumStoryRelation;
import com.telsarel.babyting.database.entity.DownloadStoryRelation;
import com.telsarel.babyting.database.entity.FavourStoryRelation;
import com.telsarel.babyting.database.entity.FolderStoryRelation;
import com.telsarel.babyting.database.entity.HistoryStory;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.AlbumStoryRelationSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestCompatibility extends AbsStoryServentRequest {
    public static final String FUNC_NAME = "compatibility";

    /**
     * The caller's list becomes the request's list as given.
     */
    public RequestCompatibility(ArrayList<Long> storyIds) {
        super(FUNC_NAME);
        SCompatibilityReq request = new SCompatibilityReq();
        request.vecStoryID = storyIds;
        addRequestParam("req", request);
    }

    /**
     * Convenience form that wraps a single ID in a one-element list.
     */
    public RequestCompatibility(long storyID) {
        super(FUNC_NAME);
        SCompatibilityReq request = new SCompatibilityReq();
        ArrayList<Long> vecStoryID = new ArrayList<Long>();
        vecStoryID.add(storyID);
        request.vecStoryID = vecStoryID;
        addRequestParam("req", request);
    }

    @Override
    public Object[] onRequestSuccess(UniPacket response) {
        // Both results stay null when the response has no "resp" entry. The updated list also
        // stays null when no stories came back.
        ArrayList<Long> notFoundStoryIds = null;
        ArrayList<Story> updateStorys = null;
        SCompatibilityResp resp = (SCompatibilityResp) response.get("resp");
        if (resp != null) {
            notFoundStoryIds = resp.vecNotFount;
            ArrayList<SStoryx> sStoryxs = resp.vecStorys;
            // An empty or missing story list skips the database work completely, so no transaction
            // is opened.
            if (sStoryxs != null && sStoryxs.size() > 0) {
                updateStorys = new ArrayList<Story>();
                // Groups every relation write for all stories into one transaction. If an
                // exception stops it partway, none of the writes are committed.
                EntityManager.getInstance().getWriter().beginTransaction();
                try {
                    Story tempStory;
                    for (SStoryx storyx : sStoryxs) {
                        tempStory = wrapStory(storyx.sStory, true);
                        // Stories that wrapStory returns as null are skipped: they get no database
                        // writes and are left out of updateStorys.
                        if (tempStory != null) {
                            // A server album ID of 0 or an empty album name leaves the wrapped
                            // story's own value in place. The order, though, is always
                            // overwritten.
                            if (storyx.uAlbumID > 0)
                                tempStory.albumId = storyx.uAlbumID;
                            if (storyx.strAlbumName != null && storyx.strAlbumName.length() > 0)
                                tempStory.storyAlbum = storyx.strAlbumName;
                            // The unsigned order value is narrowed to int. Values above
                            // Integer.MAX_VALUE would wrap to negative numbers.
                            tempStory.albumOrder = (int) (storyx.uOrderby);
                            // The relation row is looked up with both mode types fixed at 0. A
                            // story with albumId 0 gets no relation row, but the four updates
                            // below still run with albumId 0.
                            if (tempStory.albumId > 0) {
                                AlbumStoryRelation albumStoryRelation = AlbumStoryRelationSql
                                        .getInstance().findByAlbumIdAndStoryId(tempStory.albumId,
                                                0, tempStory.storyId,
                                                0);
                                boolean isInsert = false;
                                // This is an upsert: a new row is created only when none matched.
                                // Otherwise the existing row is changed in place, so it is never
                                // duplicated.
                                if (albumStoryRelation == null) {
                                    isInsert = true;
                                    albumStoryRelation = new AlbumStoryRelation();
                                }
                                albumStoryRelation.albumId = tempStory.albumId;
                                albumStoryRelation.storyId = tempStory.storyId;
                                albumStoryRelation.storyAlbum = tempStory.storyAlbum;
                                albumStoryRelation.albumOrder = tempStory.albumOrder;
                                albumStoryRelation.modeType = 0;
                                albumStoryRelation.albumModeType = 0;
                                if (isInsert)
                                    EntityManager.getInstance().insert(albumStoryRelation);
                                else
                                    EntityManager.getInstance().update(albumStoryRelation);
                            }
                            // The four updates below only touch rows whose storyId matches and
                            // whose modeType is 0, and they set albumId, storyAlbum and
                            // albumOrder. Rows in other mode types keep their old album data.
                            EntityManager.getInstance().update(DownloadStoryRelation.class,
                                    "storyId = ? and modeType=?",
                                    new String[] { String.valueOf(tempStory.storyId),
                                            String.valueOf(0) }, "albumId",
                                    String.valueOf(tempStory.albumId), "storyAlbum",
                                    tempStory.storyAlbum, "albumOrder",
                                    String.valueOf(tempStory.albumOrder));

                            EntityManager.getInstance().update(FavourStoryRelation.class,
                                    "storyId = ? and modeType=?",
                                    new String[] { String.valueOf(tempStory.storyId),
                                            String.valueOf(0) }, "albumId",
                                    String.valueOf(tempStory.albumId), "storyAlbum",
                                    tempStory.storyAlbum, "albumOrder",
                                    String.valueOf(tempStory.albumOrder));

                            EntityManager.getInstance().update(FolderStoryRelation.class,
                                    "storyId = ? and modeType=?",
                                    new String[] { String.valueOf(tempStory.storyId),
                                            String.valueOf(0) }, "albumId",
                                    String.valueOf(tempStory.albumId), "storyAlbum",
                                    tempStory.storyAlbum, "albumOrder",
                                    String.valueOf(tempStory.albumOrder));

                            EntityManager.getInstance().update(HistoryStory.class,
                                    "storyId = ? and modeType=?",
                                    new String[] { String.valueOf(tempStory.storyId),
                                            String.valueOf(0) }, "albumId",
                                    String.valueOf(tempStory.albumId), "storyAlbum",
                                    tempStory.storyAlbum, "albumOrder",
                                    String.valueOf(tempStory.albumOrder));

                            updateStorys.add(tempStory);
                        }
                    }
                    // Reached only when every story has been written without an exception. Only
                    // then does endTransaction commit the writes.
                    EntityManager.getInstance().getWriter().setTransactionSuccessful();
                } catch (Exception e) {
                } finally {
                    EntityManager.getInstance().getWriter().endTransaction();
                }
            }
        }
        // The listener can receive null for either argument.
        if (mListenerDispatcher != null)
            mListenerDispatcher.onResponse(updateStorys, notFoundStoryIds);
        // The array keeps the same order as the listener call: updated stories first, then
        // not-found IDs.
        return new Object[] { updateStorys, notFoundStoryIds };
    }

}
