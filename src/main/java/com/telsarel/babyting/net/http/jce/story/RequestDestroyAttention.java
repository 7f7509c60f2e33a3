/*
 * Asks the story service to unfollow an author, identified by the ID in the request. On success it
 * clears the same two stored timestamps as follow does. Inside one transaction it then deletes the
 * user-to-author relation and lowers the wemedia user's fan count. The listener is always told the
 * author ID, whether or not the local writes committed.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SComm1;
import KP.SDestroyAttentionReq;

import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.FocusRelationSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.WMUserSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.qq.jce.wup.UniPacket;

public class RequestDestroyAttention extends AbsStoryServentRequest {
    public static final String FUNC_NAME = "destroyAttention";
    private long mTTID;
    /**
     * Stays 0 when the one-argument constructor is used, which skips the fan-count update.
     */
    private long mWMUserId;

    public RequestDestroyAttention(long aTTID) {
        super(FUNC_NAME);

        SComm1 sComm1 = getSComm1();
        mTTID = aTTID;
        SDestroyAttentionReq iReq = new SDestroyAttentionReq(sComm1, aTTID);
        addRequestParam("req", iReq);
    }

    /**
     * Builds the request through the one-argument constructor first, then remembers the wemedia
     * user whose fan count should drop.
     */
    public RequestDestroyAttention(long iWMUserId, long aTTID) {
        this(aTTID);
        this.mWMUserId = iWMUserId;
    }

    @Override
    public Object[] onRequestSuccess(UniPacket response) {
        JceTimeStampSql.getInstance().delete("story", "getIndexPage");
        JceTimeStampSql.getInstance().delete("story", "getPageModuleDatas");
        EntityManager.getInstance().getWriter().beginTransaction();
        try {
            int userId = (int) BabyTingLoginManager.getInstance().getUserID();
            // The delete runs with whatever user ID is returned, including 0 when no one is logged
            // in.
            FocusRelationSql.getInstance().delete(userId, mTTID);
            if (mWMUserId > 0) {
                WMUser wmUser = WMUserSql.getInstance().findByUnique(mWMUserId);
                // The fansNum > 0 check keeps the count from going below zero.
                if (wmUser != null && wmUser.fansNum > 0) {
                    wmUser.fansNum--;
                    WMUserSql.getInstance().update(wmUser);
                }
            }
            EntityManager.getInstance().getWriter().setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            EntityManager.getInstance().getWriter().endTransaction();
        }
        // Called after the transaction ends, even if the local writes threw and were discarded.
        if (mListenerDispatcher != null)
            mListenerDispatcher.onResponse(mTTID);
        return new Object[] { mTTID };
    }
}
