/*
 * Fetches the categories for one age and mirrors them into the local database. The constructor
 * puts the age id and the caller's timestamp into the request. Inside one transaction,
 * onRequestSuccess refreshes the stored timestamp keyed by servant, function and age, drops this
 * age's categories when the server stamp changed or is 0, then updates or inserts each returned
 * category and adds an age–category relation row for it. Unlike the age plans request, the
 * returned list is filled on any response whatever the timestamp, and is null only when the
 * response is missing.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SCategory;
import KP.SComm;
import KP.SGetCategorysReq;
import KP.SGetCategorysResp;

import com.telsarel.babyting.database.entity.AgeCategoryRelation;
import com.telsarel.babyting.database.entity.Category;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.CategorySql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * 获取指定年龄下的所有分类的信息
 */
public class RequestGetCategorys extends AbsStoryServentRequest
{
    public static final String FUNC_NAME = "getCategorys";
    public static final int REQUEST_ID = 210;

    /**
     * 指定查询的年龄
     */
    private long ageId = -1;

    /**
     * 通信结构
     */
    private SComm comm;

    /**
     * ageId is also stored as param1 of the saved timestamp, so each age keeps its own version.
     */
    public RequestGetCategorys(long ageId, long timestamp)
    {
        super(FUNC_NAME);
        this.ageId = ageId;
        // comm.uStamp carries the caller's timestamp into the request and is read back in
        // onRequestSuccess to detect a change.
        comm = getSComm();
        comm.uStamp = timestamp;
        SGetCategorysReq req = new SGetCategorysReq();
        req.ageId = this.ageId;
        req.comm = comm;
        addRequestParam("req", req);

    }

    @Override
    public Object[] onRequestError(int resultCode, String retMsg, Object defObj)
    {
        if (mListenerDispatcher != null)
        {
            mListenerDispatcher.onResponseError(resultCode, retMsg, defObj);
        }
        return null;
    }

    @Override
    public Object[] onRequestSuccess(UniPacket packet)
    {
        /** 获取返回的数据 */
        SGetCategorysResp response = (SGetCategorysResp) packet
            .get("resp");
        ArrayList<Category> categorys = null;
        if (response != null)
        {
            EntityManager.getInstance().getWriter().beginTransaction();
            // The finally block always ends the transaction; if an exception skips
            // setTransactionSuccessful, the transaction is ended without being marked successful.
            try
            {
            // The age id goes into the lookup as text, matching param1 on insert, so different
            // ages never share a timestamp row.
            JceTimeStamp timeStamp = JceTimeStampSql.getInstance().find(getServantName(), getFuncName(),
                String.valueOf(ageId));
            if (timeStamp == null)
            {
                timeStamp = new JceTimeStamp();
                timeStamp.servantName = getServantName();
                timeStamp.funcName = getFuncName();
                timeStamp.param1 = String.valueOf(ageId);
                timeStamp.requestTime = System.currentTimeMillis();
                timeStamp.timestamp = response.timestamp;
                JceTimeStampSql.getInstance().insert(timeStamp);
            }
            else
            {
                timeStamp.requestTime = System.currentTimeMillis();
                timeStamp.timestamp = response.timestamp;
                JceTimeStampSql.getInstance().update(timeStamp);
            }

            /** 时间戳有变化，更新数据库 */
            if (comm.uStamp != response.timestamp || response.timestamp == 0)
            {
                // 删除此年龄下的所有分类信息
                CategorySql.getInstance().deleteByAge(ageId);
            }

            // 向客户端返回解析结果
            categorys = new ArrayList<Category>();
            // 解析分类信息
            ArrayList<SCategory> sCategorys = response.categorys;
            if (sCategorys != null && sCategorys.size() > 0)
            {
                for (int i = 0; i < sCategorys.size(); i++)
                {
                    SCategory sCategory = sCategorys.get(i);
                    // Categories are looked up by id alone, so a category returned for several
                    // ages is one row that is updated in place.
                    Category categoryDB = CategorySql.getInstance().findById(
                        sCategory.uID);

                    if (categoryDB != null)
                    {
                        // 分类信息已存在，则更新信息
                        categoryDB.categoryName = sCategory.strName;
                        categoryDB.storyType = sCategory.eType;
                        categoryDB.categoryLogoUrl = sCategory.sLogo.strUrl;
                        categoryDB.CategoryLogoVersion = sCategory.sLogo.uVer;

                        // An existing category becomes new only when it had a nonzero stored stamp
                        // that now differs. A stored 0 never sets the flag, and a matching stamp
                        // leaves any earlier isNew value in place, since the flag is never cleared
                        // here.
                        if (categoryDB.CategoryTimeStampInServer != 0
                            && categoryDB.CategoryTimeStampInServer != sCategory.uStamp)
                        {
                            categoryDB.isNew = 1;
                        }
                        categoryDB.CategoryTimeStampInServer = sCategory.uStamp;
                        // Only these six columns are written; every other column of the stored row
                        // keeps its value.
                        CategorySql.getInstance().update(categoryDB.categoryId,
                            "categoryName",
                            categoryDB.categoryName,
                            "isNew",
                            String.valueOf(categoryDB.isNew),
                            "storyType",
                            String.valueOf(categoryDB.storyType),
                            "CategoryTimeStampInServer",
                            String.valueOf(categoryDB.CategoryTimeStampInServer),
                            "categoryLogoUrl",
                            categoryDB.categoryLogoUrl,
                            "CategoryLogoVersion",
                            String.valueOf(categoryDB.CategoryLogoVersion));
                    }
                    else
                    {
                        // 分类信息不存在，则插入数据库
                        categoryDB = new Category();
                        categoryDB.categoryId = sCategory.uID;
                        categoryDB.categoryName = sCategory.strName;
                        categoryDB.storyType = sCategory.eType;
                        categoryDB.CategoryTimeStampInServer = sCategory.uStamp;
                        // A category not yet stored is new if its stamp is later than the saved
                        // first-boot time; with no saved value the default 0 makes any positive
                        // stamp new.
                        if (categoryDB.CategoryTimeStampInServer > SharedPreferencesUtil
                            .getLong("key_first_boot_time", 0L))
                        {
                            categoryDB.isNew = 1;
                        }
                        else
                        {
                            categoryDB.isNew = 0;
                        }
                        categoryDB.categoryLogoUrl = sCategory.sLogo.strUrl;
                        categoryDB.CategoryLogoVersion = sCategory.sLogo.uVer;
                        EntityManager.getInstance().insert(categoryDB);
                    }

                    // 插入分类和年龄的信息中间表
                    AgeCategoryRelation relation = new AgeCategoryRelation();
                    relation.ageId = ageId;
                    relation.categoryId = sCategory.uID;
                    EntityManager.getInstance().insert(relation);

                    // The list holds the updated or newly inserted entity, in server order.
                    categorys.add(categoryDB);
                }
            }
            EntityManager.getInstance().getWriter().setTransactionSuccessful();
            }
            finally
            {
                EntityManager.getInstance().getWriter().endTransaction();
            }
        }

        if (mListenerDispatcher != null)
        {
            mListenerDispatcher.onResponse(categorys);
        }

        return new Object[] { categorys };

    }
}
