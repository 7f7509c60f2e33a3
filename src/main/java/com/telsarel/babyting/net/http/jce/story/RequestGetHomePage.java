/*
 * Fetches the home page sections and, when their version changed, replaces the stored Mainlist
 * rows and clears a range of dependent cached data. The constructor sends the caller's timestamp
 * in the header. onRequestSuccess runs in one transaction and always refreshes the stored
 * timestamp for this function. On a change it snapshots the old sections, deletes them along with
 * the ranking, story, user and upload tables and several saved timestamps, then inserts each
 * returned section whose type Mainlist.hasType accepts, working out isNew against the snapshot.
 * Listeners get the inserted sections, or null when nothing changed or the response was missing.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SComm;
import KP.SGetHomePageResp;
import KP.SHomePage;

import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.Mainlist;
import com.telsarel.babyting.database.sql.GameListTypeUSStoryRelationSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.LoginedUserUploadUSStorySql;
import com.telsarel.babyting.database.sql.MainlistSql;
import com.telsarel.babyting.database.sql.RankedSql;
import com.telsarel.babyting.database.sql.RankedUSStoryRelationSql;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.database.sql.USStorySql;
import com.telsarel.babyting.database.sql.UserInfoSql;
import com.telsarel.babyting.database.sql.UserUploadUSStorySql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * 首页信息
 */
public class RequestGetHomePage extends AbsStoryServentRequest
{

    public static final String FUNC_NAME = "getHomePage";
    public static final int REQUEST_ID = 202;
    /**
     * Request header; its uStamp holds the caller's timestamp and is compared with the server's
     * after the response.
     */
    private SComm comm;

    public RequestGetHomePage(long timestamp)
    {
        super(FUNC_NAME);
        comm = getSComm();
        comm.uStamp = timestamp;
        // The header itself is sent as the req parameter, with no request wrapper around it.
        addRequestParam("req", comm);
    }

    @Override
    public Object[] onRequestSuccess(UniPacket packet)
    {
        /** 获取返回的数据 */
        SGetHomePageResp response = (SGetHomePageResp) packet
            .get("resp");
        // 向客户端返回解析结果
        ArrayList<Mainlist> homepages = null;
        if (response != null)
        {

            EntityManager.getInstance().getWriter().beginTransaction();
            try
            {
            // The stored timestamp is refreshed even when nothing changed, so the next request
            // sends the latest server stamp.
            JceTimeStamp timeStamp = JceTimeStampSql.getInstance().find(getServantName(), getFuncName());
            if (timeStamp == null)
            {
                timeStamp = new JceTimeStamp();
                timeStamp.servantName = getServantName();
                timeStamp.funcName = getFuncName();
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

                // The old sections are read before deleteAll so their stamps can decide the new
                // flags below.
                ArrayList<Mainlist> oldMainlists = MainlistSql.getInstance()
                    .findAll();

                MainlistSql.getInstance().deleteAll();

                // 删除相关接口的时间戳
                JceTimeStampSql.getInstance().delete(
                    "story",
                    "getCollections");
                // Saved timestamps for the collections, rank and history requests are removed
                // together with the data below, so those requests start without a saved version.
                JceTimeStampSql.getInstance().delete(
                    "story",
                    "getRankStorys");
                JceTimeStampSql.getInstance().delete(
                    "story",
                    "getHistory");

                //排行榜的数据库表
                RankedSql.getInstance().deleteAll();
                // Rankings and their story relations are cleared together so no relation row is
                // left pointing at a removed ranking.
                RankedUSStoryRelationSql.getInstance().deleteAll();
                
                GameListTypeUSStoryRelationSql.getInstance().deleteAll();
                //按命令号删除时间戳
                TimeStampSql.getInstance().deleteByCMDId(539);
                TimeStampSql.getInstance().deleteByCMDId(515);

                TimeStampSql.getInstance().deleteByCMDId(538);
                
                //删除故事表的数据
                USStorySql.getInstance().deleteAll();
                
                // Stories, user info and both upload tables are cleared in the same transaction,
                // so either all of them are emptied or, on failure, none are.
                UserInfoSql.getInstance().deleteAll();
                //用户上传故事的表
                UserUploadUSStorySql.getInstance().deleteAll();
                LoginedUserUploadUSStorySql.getInstance().deleteAll();

                // The list is created only in the change branch, so an unchanged version returns
                // null rather than an empty list.
                homepages = new ArrayList<Mainlist>();

                // 解析Homepage信息
                ArrayList<SHomePage> sHomePages = response.homePages;
                if (sHomePages != null && sHomePages.size() > 0)
                {
                    for (int i = 0; i < sHomePages.size(); i++)
                    {

                        SHomePage sHomePage = sHomePages.get(i);
                        // Sections whose type hasType rejects are skipped but still advance i, so
                        // order_ can have gaps; for example accepted items at positions 0 and 2
                        // get order_ 0 and 2.
                        if (Mainlist.hasType(sHomePage.type))
                        {
                            Mainlist homepage = new Mainlist();
                            homepage.mainlistId = sHomePage.id;
                            homepage.mainlistName = sHomePage.name;
                            homepage.mainlistDesc = sHomePage.desc;
                            homepage.mainlistLogoUrl = sHomePage.logo.strUrl;
                            homepage.mainlistLogoVer = sHomePage.logo.uVer;
                            homepage.homepageType = sHomePage.type;
                            // Every inserted section starts visible.
                            homepage.isShow = 1;
                            homepage.timeStamp = sHomePage.timestamp;
                            homepage.mainlistInfo = sHomePage.info;
                            homepage.isOn = sHomePage.isOn;

                            // 首页显示顺序按返回的数据的先后顺序
                            homepage.order_ = i;
                            // 更新New标示
                            if (homepage.homepageType == 3
                                || homepage.homepageType == 15
                                || homepage.homepageType == 9
                                || homepage.homepageType == 8
                                || homepage.homepageType == 14)
                            {//只有这几种情况显示new
                                // For the listed types, a section with an empty or missing
                                // snapshot skips this loop and has isNew left unset here;
                                // otherwise it is compared by id against each old section.
                                if (oldMainlists != null
                                    && oldMainlists.size() > 0)
                                {
                                    for (int j = 0; j < oldMainlists.size(); j++)
                                    {
                                        Mainlist oldMainlist = oldMainlists
                                            .get(j);
                                        // On an id match the flag follows the stamps: for example
                                        // an old stamp of 100 and a new stamp of 120 gives isNew
                                        // 1, and a new stamp of 100 gives 0.
                                        if (homepage.mainlistId == oldMainlist.mainlistId)
                                        {
                                            if (homepage.timeStamp > oldMainlist.timeStamp)
                                            {
                                                homepage.isNew = 1;
                                            }
                                            else
                                            {
                                                homepage.isNew = 0;
                                            }
                                            break;
                                        }
                                        else if (j == oldMainlists.size() - 1)
                                        { // 全部遍历完后没有发现相同对象
                                            // Reached on the last old section when no earlier id
                                            // matched and this one does not either, so a section
                                            // missing from the snapshot is marked new.
                                            homepage.isNew = 1;
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // All other section types are never marked new.
                                homepage.isNew = 0;
                            }
                            EntityManager.getInstance().insert(homepage);
                            homepages.add(homepage);
                        }
                    }
                }

            }

            // Marks the deletes and inserts as one successful unit before the finally block ends
            // the transaction.
            EntityManager.getInstance().getWriter().setTransactionSuccessful();
            }
            finally
            {
                EntityManager.getInstance().getWriter().endTransaction();
            }
        }

        if (mListenerDispatcher != null)
        {
            mListenerDispatcher.onResponse(homepages);
        }

        return new Object[] { homepages };
    }
}
