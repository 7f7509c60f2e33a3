/*
 * Bridges server responses for the "story" service to the app's local database: each protected
 * wrap method takes one decoded server record and turns it into an app entity. Most of them look
 * the row up first, fill it from the record, then insert it if it was missing or update it if it
 * was found. Subclasses call these helpers while handling their own responses, and the success and
 * error callbacks pass results on to mListenerDispatcher when one is set. Some helpers also save
 * the attached Cargo price record through CargoSql. Two of them work out an isNew flag from
 * timestamps.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SAlbum;
import KP.SCollection;
import KP.SHAlbum;
import KP.SNetStory;
import KP.SRadioAlbum;
import KP.SRadioHost;
import KP.SRadioStory;
import KP.SThemeAlbum;

import android.text.TextUtils;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Cargo;
import com.telsarel.babyting.database.entity.Collection;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.UpdateHistory;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.CargoSql;
import com.telsarel.babyting.database.sql.CollectionSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.sql.UpdateHistorySql;
import com.telsarel.babyting.net.http.jce.JceHttpRequest;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.qq.jce.wup.UniPacket;

/**
 * 故事相关请求
 * 
 */
public abstract class AbsStoryServentRequest extends JceHttpRequest
{

    public static final String SERVANT_NAME = "story";

    /**
     * funcName is the remote method name; it is appended to SERVANT_NAME and the hash of the
     * joined string becomes the request id. For example, "story" + "getAlbum" gives the id
     * "storygetAlbum".hashCode().
     */
    public AbsStoryServentRequest(final String funcName)
    {
        super((SERVANT_NAME + funcName).hashCode(), SERVANT_NAME, funcName);
    }

    /**
     * Passes the raw response packet to the dispatcher and returns an empty result array; parsing
     * is left to whatever the listener or subclass does with the packet.
     */
    @Override
    public Object[] onRequestSuccess(final UniPacket response)
    {
        if (mListenerDispatcher != null)
        {
            mListenerDispatcher.onResponse(response);
        }
        return new Object[] {};
    }

    @Override
    public Object[] onRequestError(final int errorCode, final String errorMessage, final Object aRespnoseData)
    {
        // The message sent to the listener comes from KidStoryRetException for this error code;
        // the errorMessage parameter is not passed on.
        final KidStoryRetException error = new KidStoryRetException(errorCode);
        if (mListenerDispatcher != null)
        {
            mListenerDispatcher.onResponseError(errorCode, error.getErrorMessage(), aRespnoseData);
        }
        return new Object[] {};
    }

    /**
     * 解析专辑
     * 
     * @param sAlbum
     * @param insertDB 是否写入本地数据库
     * @return
     */
    protected Album wrapAlbum(final SAlbum sAlbum, final boolean insertDB)
    {
        // Returns null when sAlbum is null. Otherwise the album is identified by the pair
        // (albumId, modeType), and that same pair is the lookup key in AlbumSql.
        Album album = null;
        if (sAlbum != null)
        {
            int modeType = 0;
            // Both radio ids must be positive to count as a radio album. With uRadioHostId=7,
            // uRadioAlbumId=30 and uID=5 the result is modeType 1 and albumId 30. With
            // uRadioAlbumId=0 the result is modeType 0 and albumId 5.
            if (sAlbum.uRadioHostId > 0 && sAlbum.uRadioAlbumId > 0)
            {
                modeType = 1;
            }
            long albumId = 0;
            if (modeType == 1)
            {
                albumId = sAlbum.uRadioAlbumId;
            }
            else
            {
                albumId = sAlbum.uID;
            }
            if (insertDB) // 写入数据库
            {
                // Loads any saved row so that the isNew check below can compare against its stored
                // timestamp before that timestamp is overwritten.
                album = AlbumSql.getInstance().findById(albumId, modeType);
                boolean isInsert = false;
                if (album == null)
                {
                    isInsert = true;
                    album = new Album();
                }

                album.albumId = albumId;
                album.modeType = modeType;
                album.albumName = sAlbum.strName;
                album.albumDesc = sAlbum.strIntro;
                album.storyType = sAlbum.eType;
                album.albumLogoUrl = getCompatibilityImageUrl(sAlbum.sLogo.strUrl);
                album.AlbumLogoVersion = sAlbum.sLogo.uVer;

                album.albumPicUrl = getCompatibilityImageUrl(sAlbum.sPic.strUrl);
                album.AlbumPicVersion = sAlbum.sPic.uVer;
                album.storyCount = (int) sAlbum.uStoryCount;
                album.hotRank = sAlbum.uRank;
                album.playCount = sAlbum.uHitCount;

                album.ageBegin = sAlbum.iAgeBegin;
                album.ageEnd = sAlbum.iAgeEnd;
                album.uPreCount = sAlbum.uPreCount;
                album.strDesc = sAlbum.strDesc;
                album.radioHostName = sAlbum.sRadioHostName;
                // The cargo is written to CargoSql here, before the album is saved, and its id,
                // RMB price and supplier are copied onto the album.
                if (sAlbum.sCargo != null)
                {
                    Cargo cargo = new Cargo();
                    cargo.wrapCargo(sAlbum.sCargo);
                    CargoSql.getInstance().insetOrUpdate(cargo);

                    album.cargoId = cargo.mCargoID;
                    album.albumPrice = cargo.getRMB();
                    album.strSupplier = cargo.strSupplier;
                }

                // Each keyword is followed by "_", so ["a","b"] becomes "a_b_" and an empty array
                // becomes "". When strKeywords is null, the album keeps whatever keywords it
                // already had.
                if (sAlbum.strKeywords != null)
                {
                    StringBuilder builder = new StringBuilder();
                    for (String keyword : sAlbum.strKeywords)
                    {
                        builder.append(keyword).append("_");
                    }
                    album.keywords = builder.toString();
                }

                // For a new row, the album counts as new only if its server stamp is later than
                // the first-boot time saved in preferences. That preference defaults to 0, so
                // without it any positive stamp marks the album new. For an existing row, any
                // change in stamp marks it new.
                if (isInsert)
                {
                    long appFirstStartTime = SharedPreferencesUtil.getLong("key_first_boot_time", 0);
                    if (sAlbum.uStamp > appFirstStartTime)
                    {
                        album.isNew = 1;
                    }
                    else
                    {
                        album.isNew = 0;
                    }
                }
                else if (sAlbum.uStamp != album.timestamp)
                {
                    album.isNew = 1;
                }
                else
                {
                    album.isNew = 0;
                }

                // This must stay after the isNew check, because that check reads the old stored
                // timestamp.
                album.timestamp = sAlbum.uStamp;

                // These four fields are always reset to empty here, whether the row is inserted or
                // updated.
                album.albumPicUrl1 = "";
                album.albumPicUrl2 = "";
                album.strTitle = "";
                album.strDesc2 = "";
                // In this branch uid holds the radio host id only for radio albums and is 0
                // otherwise. The in-memory branch below copies uRadioHostId regardless of mode.
                album.uid = (modeType == 1) ? sAlbum.uRadioHostId : 0L;
                if (isInsert)
                {
                    AlbumSql.getInstance().insert(album);
                }
                else
                {
                    // An existing row is updated by passing column names and string values in
                    // alternating order, keyed by (albumId, modeType).
                    AlbumSql.getInstance().update(album.albumId, modeType, "albumName", album.albumName,
                            "albumDesc", album.albumDesc, "storyType", String.valueOf(album.storyType), "isNew",
                            String.valueOf(album.isNew), "storyCount", String.valueOf(album.storyCount), "hotRank",
                            String.valueOf(album.hotRank), "playCount", String.valueOf(album.playCount), "timestamp",
                            String.valueOf(album.timestamp), "albumLogoUrl", album.albumLogoUrl, "AlbumLogoVersion",
                            String.valueOf(album.AlbumLogoVersion), "albumPicUrl", album.albumPicUrl, "AlbumPicVersion",
                            String.valueOf(album.AlbumPicVersion), "timestamp", String.valueOf(album.timestamp), "ageBegin",
                            String.valueOf(album.ageBegin), "ageEnd", String.valueOf(album.ageEnd), "uid",
                            String.valueOf(album.uid), "keywords", album.keywords, "cargoId", String.valueOf(album.cargoId),
                            "albumPrice", album.albumPrice, "uPreCount", String.valueOf(album.uPreCount), "strDesc",
                            album.strDesc, "radioHostName", album.radioHostName, "strSupplier", album.strSupplier);
                }
            }
            else
            // 不写入数据库
            {
                // Builds a detached Album from the same fields without reading or writing
                // AlbumSql. hotRank, playCount, isNew and timestamp are left unset.
                album = new Album();
                album.albumId = albumId;
                album.modeType = modeType;
                album.albumName = sAlbum.strName;
                album.albumDesc = sAlbum.strIntro;
                album.storyType = sAlbum.eType;

                album.albumLogoUrl = getCompatibilityImageUrl(sAlbum.sLogo.strUrl);
                album.AlbumLogoVersion = sAlbum.sLogo.uVer;

                album.albumPicUrl = getCompatibilityImageUrl(sAlbum.sPic.strUrl);
                album.AlbumPicVersion = sAlbum.sPic.uVer;
                album.storyCount = (int) sAlbum.uStoryCount;

                album.ageBegin = sAlbum.iAgeBegin;
                album.ageEnd = sAlbum.iAgeEnd;
                album.uPreCount = sAlbum.uPreCount;
                album.strDesc = sAlbum.strDesc;
                album.radioHostName = sAlbum.sRadioHostName;
                if (sAlbum.sCargo != null)
                {
                    Cargo cargo = new Cargo();
                    cargo.wrapCargo(sAlbum.sCargo);
                    // The cargo record is still saved to the database even though the album itself
                    // is not.
                    CargoSql.getInstance().insetOrUpdate(cargo);

                    album.cargoId = cargo.mCargoID;
                    album.albumPrice = cargo.getRMB();
                    album.strSupplier = cargo.strSupplier;
                }

                if (sAlbum.strKeywords != null)
                {
                    StringBuilder builder = new StringBuilder();
                    for (String keyword : sAlbum.strKeywords)
                    {
                        builder.append(keyword).append("_");
                    }
                    album.keywords = builder.toString();
                }
                album.uid = sAlbum.uRadioHostId;
            }
        }

        return album;
    }

    /***
     * 处理图片地址：带有查询参数时，截掉最后一个"/"及其后的部分
     * 
     * @param url
     * @return
     */
    private static String getCompatibilityImageUrl(String url)
    {
        String tempUrl = "";
        if (!TextUtils.isEmpty(url))
        {
            tempUrl = url;
            int index = tempUrl.indexOf("?");
            if (index > 0)
            {
                tempUrl = tempUrl.substring(0, tempUrl.lastIndexOf("/", index));
            }
        }
        return tempUrl;
    }

    /**
     * 解析主题相册
     * 
     * @param sAlbum
     * @return
     */
    protected Album wrapThemeAlbum(final SThemeAlbum sAlbum)
    {

        // Theme albums are always stored with modeType 4. The logo url is kept as the server sent
        // it, without the query trimming used for regular albums.
        Album album = null;
        if (sAlbum != null)
        {
            album = AlbumSql.getInstance().findById(sAlbum.uID, 4);
            boolean isInsert = false;
            if (album == null)
            {
                isInsert = true;
                album = new Album();
            }

            album.albumId = sAlbum.uID;
            album.modeType = 4;
            album.albumName = sAlbum.strName;
            album.storyType = sAlbum.eType;
            album.storyCount = (int) sAlbum.uStoryCount;
            album.albumLogoUrl = sAlbum.sLogo.strUrl;
            album.AlbumLogoVersion = sAlbum.sLogo.uVer;
            if (isInsert)
            {
                AlbumSql.getInstance().insert(album);
            }
            else
            {
                // Only name, type, story count and logo come from the server record. The other
                // columns written here are the values already held on the loaded row.
                AlbumSql.getInstance().update(album.albumId, 4, "albumName", album.albumName,
                        "albumDesc", album.albumDesc, "storyType",
                        String.valueOf(album.storyType), "isNew", String.valueOf(album.isNew),
                        "storyCount", String.valueOf(album.storyCount),
                        "albumLogoUrl", album.albumLogoUrl, "AlbumLogoVersion", String.valueOf(album.AlbumLogoVersion),
                        "albumPicUrl", album.albumPicUrl, "AlbumPicVersion", String.valueOf(album.AlbumPicVersion),
                        "timestamp", String.valueOf(album.timestamp), "ageBegin",
                        String.valueOf(album.ageBegin), "ageEnd", String.valueOf(album.ageEnd),
                        "keywords", album.keywords, "cargoId", String.valueOf(album.cargoId));

            }
        }
        return album;
    }

    /**
     * 获取合辑相关
     * 
     * @param iCollection
     * @return
     */
    protected Collection wrapCollection(final SCollection iCollection, final long iHomeId, final int order)
    {
        // Looks the collection up by uID alone and then inserts or updates it, so the same id
        // always maps to one row.
        Collection iEntityCollection = CollectionSql.getInstance().findById(iCollection.uID);
        boolean isInsert = false;
        if (iEntityCollection == null)
        {
            isInsert = true;
            iEntityCollection = new Collection();
        }
        iEntityCollection.collectionId = iCollection.uID;
        iEntityCollection.collectionName = iCollection.strName;
        iEntityCollection.collectionDesc = iCollection.strIntro;
        iEntityCollection.collectionLogoUrl = iCollection.sLogo.strUrl;
        iEntityCollection.CollectionLogoVersion = iCollection.sLogo.uVer;
        iEntityCollection.collectionPicUrl = iCollection.sPic.strUrl;
        iEntityCollection.CollectionPicVersion = iCollection.sPic.uVer;
        iEntityCollection.storyCount = (int) iCollection.uStoryCount;
        // A home id of 0 or less leaves mainlistId as it was. sortId, by contrast, is always
        // overwritten with order.
        if (iHomeId > 0)
        {
            iEntityCollection.mainlistId = iHomeId;
        }
        iEntityCollection.storyType = iCollection.eType;

        // Same new-flag rule as for albums: for a first insert, the stamp is compared with the
        // saved first-boot time; for an existing row, the stamp is compared with its previous
        // stamp. The stamp is overwritten only after this comparison.
        if (isInsert)
        {
            long appFirstStartTime = SharedPreferencesUtil.getLong("key_first_boot_time", 0);
            if (iCollection.uStamp > appFirstStartTime)
            {
                iEntityCollection.isNew = 1;
            }
            else
            {
                iEntityCollection.isNew = 0;
            }
        }
        else if (iCollection.uStamp != iEntityCollection.timestamp)
        {
            iEntityCollection.isNew = 1;
        }
        else
        {
            iEntityCollection.isNew = 0;
        }

        iEntityCollection.timestamp = iCollection.uStamp;
        iEntityCollection.sortId = order;

        if (isInsert)
        {
            CollectionSql.getInstance().insert(iEntityCollection);
        }
        else
        {
            CollectionSql.getInstance().update(iEntityCollection.collectionId, "storyType", String.valueOf(iEntityCollection.storyType),
                    "collectionName", iEntityCollection.collectionName, "collectionDesc", iEntityCollection.collectionDesc,
                    "collectionLogoUrl", iEntityCollection.collectionLogoUrl, "CollectionLogoVersion",
                    String.valueOf(iEntityCollection.CollectionLogoVersion), "collectionPicUrl", iEntityCollection.collectionPicUrl,
                    "CollectionPicVersion", String.valueOf(iEntityCollection.CollectionPicVersion), "storyCount",
                    String.valueOf(iEntityCollection.storyCount), "mainlistId", String.valueOf(iEntityCollection.mainlistId),
                    "sortId", String.valueOf(iEntityCollection.sortId), "timestamp", String.valueOf(iEntityCollection.timestamp),
                    "isNew", String.valueOf(iEntityCollection.isNew));
        }

        return iEntityCollection;
    }

    /**
     * Saves one entry of the album update list, keyed by (albumId, modeType) and worked out the
     * same way as in wrapAlbum. Both image urls go through the query trimming.
     */
    protected UpdateHistory wrapUpdateAlbum(final SHAlbum sHAlbum, final int total, final int order)
    {
        int modeType = 0;
        if (sHAlbum.sAlbum.uRadioHostId > 0 && sHAlbum.sAlbum.uRadioAlbumId > 0)
        {
            modeType = 1;
        }
        long albumId = 0;
        if (modeType == 1)
        {
            albumId = sHAlbum.sAlbum.uRadioAlbumId;
        }
        else
        {
            albumId = sHAlbum.sAlbum.uID;
        }

        UpdateHistory updateHistory = UpdateHistorySql.getInstance().findByUnique(albumId, modeType);

        boolean isInsert = false;
        if (updateHistory == null)
        {
            isInsert = true;
            updateHistory = new UpdateHistory();
        }
        updateHistory.albumId = albumId;
        updateHistory.albumModeType = modeType;
        updateHistory.albumName = sHAlbum.sAlbum.strName;
        updateHistory.storyCount = (int) sHAlbum.sAlbum.uStoryCount;
        updateHistory.albumLogoUrl = getCompatibilityImageUrl(sHAlbum.sAlbum.sLogo.strUrl);
        updateHistory.albumLogoVersion = sHAlbum.sAlbum.sLogo.uVer;
        updateHistory.albumPicUrl = getCompatibilityImageUrl(sHAlbum.sAlbum.sPic.strUrl);
        updateHistory.albumPicVersion = sHAlbum.sAlbum.sPic.uVer;

        updateHistory.albumDesc = sHAlbum.sAlbum.strIntro;
        updateHistory.timestamp = sHAlbum.uUpdateTime;
        updateHistory.updateCount = (int) sHAlbum.uUpdates;
        updateHistory.storyType = sHAlbum.sAlbum.eType;

        // Non-positive total or order values leave the stored values untouched, so callers can
        // pass 0 to keep them.
        if (total > 0)
        {
            updateHistory.total = total;
        }
        if (order > 0)
        {
            updateHistory._order = order;
        }

        // 记录价格
        if (sHAlbum.sAlbum.sCargo != null)
        {
            Cargo cargo = new Cargo();
            cargo.wrapCargo(sHAlbum.sAlbum.sCargo);
            CargoSql.getInstance().insetOrUpdate(cargo);

            updateHistory.cargoId = cargo.mCargoID;
            updateHistory.albumPrice = cargo.getRMB();
        }

        if (isInsert)
        {
            UpdateHistorySql.getInstance().insert(updateHistory);
        }
        else
        {
            // Existing rows are updated from the whole entity, unlike the column-by-column updates
            // used for albums and collections.
            UpdateHistorySql.getInstance().update(updateHistory);
        }

        return updateHistory;
    }

    /**
     * 获取蛙米电台的专辑
     *
     * @param isDB
     * @return
     **/
    protected Album wrapWMAlbum(final SRadioAlbum sWMAlbum, final boolean isDB)
    {
        // Builds an in-memory radio album with modeType 1 and does no database work. Returns null
        // for a null input.
        Album iAlbum = null;
        if (sWMAlbum != null)
        {
            iAlbum = new Album();
            iAlbum.albumId = sWMAlbum.uId;
            iAlbum.storyCount = (int) sWMAlbum.uStoryCount;
            iAlbum.albumDesc = sWMAlbum.strDesc;
            iAlbum.albumName = sWMAlbum.strName;
            iAlbum.albumLogoUrl = sWMAlbum.strIconUrl;
            iAlbum.uid = sWMAlbum.uRadioHostId;
            iAlbum.albumPicUrl = sWMAlbum.strCoverUrl;
            iAlbum.modeType = 1;
        }
        return iAlbum;
    }

    /**
     * 解析电台主播信息
     * 
     * @param sHost
     * @return
     */
    protected WMUser wrapUser(final SRadioHost sHost)
    {
        WMUser iWMUser = null;
        if (sHost != null)
        {
            // Creates a detached host entity. The activity name and times are always cleared to
            // empty and zero, so no activity data comes from this record.
            iWMUser = new WMUser();
            iWMUser.id = sHost.uId;
            iWMUser.uname = sHost.strName;
            iWMUser.udesc = sHost.strDesc;
            iWMUser.upicurl = sHost.strPic;
            iWMUser.storyCount = (int) sHost.uStoryCount;
            iWMUser.latestUpdateStory = sHost.strLatestStory;
            iWMUser.activityName = "";
            iWMUser.activityTime = 0;
            iWMUser.activityEndTime = 0;
        }
        return iWMUser;
    }

    /**
     * 解析蛙米故事
     * 
     * @param sRadioStory
     * @return
     */
    protected Story wrapWMStory(final SRadioStory sRadioStory)
    {
        boolean insert = false;
        // Radio stories are keyed by (uId, modeType 1).
        Story iStory = StorySql.getInstance().findStoryById(sRadioStory.uId, 1);
        if (null == iStory)
        {
            insert = true;
            iStory = new Story();
        }
        iStory.storyId = sRadioStory.uId;
        iStory.modeType = 1;
        iStory.storyType = 0;
        // Keeps the larger play count, so a lower server value never lowers the local count. For
        // example, stored 120 and server 80 gives 120.
        iStory.hitCount = sRadioStory.uPlayCount > iStory.hitCount ? sRadioStory.uPlayCount : iStory.hitCount;
        iStory.storyDesc = sRadioStory.strDesc;
        iStory.storyName = sRadioStory.strName;
        iStory.supportCount = sRadioStory.uSupportCount;
        iStory.storyLogoUrl = sRadioStory.strPic;

        iStory.uid = sRadioStory.uRadioHostId;
        iStory.storyAnc = sRadioStory.strRadioHostName;
        iStory.storyLowRes = sRadioStory.strAudioUrl;
        // Radio stories have a single audio url, so the high-resolution url is the same as the low
        // one.
        iStory.storyHighRes = iStory.storyLowRes;

        iStory.albumId = sRadioStory.uAlbumId;
        // An empty album name from the server keeps the name already on the story.
        iStory.storyAlbum = TextUtils.isEmpty(sRadioStory.strAlbumName) ? iStory.storyAlbum : sRadioStory.strAlbumName;
        iStory.albumModeType = 1;
        iStory.albumId = sRadioStory.uAlbumId;

        iStory.timestamp = sRadioStory.uCreateTime;
        // Only new stories are written. For a story already stored, the changes made above stay on
        // the returned object and are not saved.
        if (insert)
        {
            StorySql.getInstance().insert(iStory);
        }

        // Reports an action for this story through KPReport every time the method runs, whether
        // the story was inserted or not.
        KPReport.onTJAction(1, 1, iStory.storyId, iStory.modeType, false);

        return iStory;
    }

    /**
     * 初始化NetStory对象
     * 
     * @param sNetStory
     * @param isAudio
     * @return
     */
    protected Story wrapNetStory(final SNetStory sNetStory, final boolean isAudio)
    {

        Story iStory = null;
        boolean insert = false;
        // Net stories are keyed by (lID, modeType 3). storyType is 0 for audio and 1 otherwise.
        iStory = StorySql.getInstance().findStoryById(sNetStory.lID, 3);
        if (null == iStory)
        {
            iStory = new Story();
            insert = true;
        }
        iStory.storyId = sNetStory.lID;
        iStory.modeType = 3;
        iStory.storyType = isAudio ? 0 : 1;
        iStory.storyName = sNetStory.strName;
        String strSrc = sNetStory.strSrc;
        // An empty source is replaced by a fixed default before the source label is built.
        if (TextUtils.isEmpty(strSrc))
        {
            strSrc = "\u6d77\u91cf\u513f\u6b4c\u7f51";
        }
        iStory.storyAnc = "\u6765\u6e90\uff1a" + strSrc;
        iStory.storyLogoUrl = sNetStory.strIconUrl;
        iStory.storyLowRes = sNetStory.strResUrl;
        // Only audio stories copy the resource url into storyHighRes.
        if (isAudio)
        {
            iStory.storyHighRes = iStory.storyLowRes;
        }

        // UrlTimeStamp is set to 0 and the row written only when the story is new. Existing rows
        // are not updated here.
        if (insert)
        {
            iStory.UrlTimeStamp = 0;
            StorySql.getInstance().insert(iStory);
        }
        return iStory;
    }
}
