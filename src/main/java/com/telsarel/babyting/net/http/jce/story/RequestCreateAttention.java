/*
 * Asks the story service to follow an author and, on success, records the follow locally. It first
 * clears stored timestamps for the index page and page-module functions. Then, inside one
 * transaction, it adds a user-to-author relation and adds one to the wemedia user's fan count, but
 * only when no relation exists yet. An existing relation is reported to the listener as
 * AUTHOR_FOCUSED instead. A report event is logged and both IDs are returned whatever the local
 * outcome.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SComm1;
import KP.SCreateAttentionReq;

import com.telsarel.babyting.database.entity.FocusRelation;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.FocusRelationSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.WMUserSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.qq.jce.wup.UniPacket;

public class RequestCreateAttention extends AbsStoryServentRequest {
    public static final String FUNC_NAME = "createAttention";
    private long mTTID;
    private long mWemediaID;
    /**
     * A local error code passed to onResponseError when the relation already exists, so callers
     * can tell "already followed" apart from the -1 failure.
     */
    public static final int AUTHOR_FOCUSED = -3421;

    public RequestCreateAttention(long aWemediaID, long aTTid) {
        super(FUNC_NAME);

        SComm1 sComm1 = getSComm1();
        mTTID = aTTid;
        mWemediaID = aWemediaID;
        SCreateAttentionReq iReq = new SCreateAttentionReq(sComm1, aTTid, aWemediaID);
        addRequestParam("req", iReq);
    }

    @Override
    public Object[] onRequestSuccess(UniPacket response) {
        // Removes stored timestamps for these two story functions. The database work below does
        // not depend on this.
        JceTimeStampSql.getInstance().delete("story", "getIndexPage");
        JceTimeStampSql.getInstance().delete("story", "getPageModuleDatas");

        EntityManager.getInstance().getWriter().beginTransaction();
        try {
            // The user ID is narrowed to int. It is used both to look up the relation and to
            // decide whether to save it.
            int userId = (int) BabyTingLoginManager.getInstance().getUserID();
            FocusRelation relation = FocusRelationSql.getInstance().findRelation(userId, mTTID);
            if (relation == null) {
                // 没有关注过
                if (userId > 0) {
                    // 登陆用户才保存关注
                    relation = new FocusRelation();
                    relation.User_ID = userId;
                    relation.Author_ID = mTTID;
                    FocusRelationSql.getInstance().insert(relation);
                }
                if (mWemediaID > 0) {
                    WMUser wemedia = WMUserSql.getInstance().findByUnique(mWemediaID);
                    if (wemedia != null) {
                        wemedia.fansNum++;
                        WMUserSql.getInstance().update(wemedia);
                    }
                }
                // Marked successful before the listener call. If the listener throws, the catch
                // reports -1 while the writes are still committed.
                EntityManager.getInstance().getWriter().setTransactionSuccessful();
                if (mListenerDispatcher != null)
                    mListenerDispatcher.onResponse(mTTID, mWemediaID);
            } else {
                if (mListenerDispatcher != null)
                    mListenerDispatcher.onResponseError(AUTHOR_FOCUSED, "已关注", null);
            }
        } catch (Exception e) {
            if (mListenerDispatcher != null)
                mListenerDispatcher.onResponseError(-1, "关注失败", null);
        } finally {
            EntityManager.getInstance().getWriter().endTransaction();
        }
        // Runs after the transaction on every path, including "already followed" and failure.
        KPReport.onWMAction(1L, mWemediaID);
        return new Object[] { mTTID, mWemediaID };
    }
}
