/*
 * Turns server merchandise records (albums, theme albums, collections, updated albums, radio
 * albums, hosts and stories) into local entities, and most of the wrap methods also insert or
 * update the matching database rows. Subclasses pass a function name to the constructor, send the
 * request and call these wrap helpers from their success handlers, usually inside a write
 * transaction. The base success handler hands the raw packet to the listener dispatcher. The error
 * handler swaps the server message for one chosen by error code. Albums and stories are keyed by
 * id plus a mode type: 0 for plain, 1 for radio, 3 for net stories and 4 for theme albums.
 */
package com.telsarel.babyting.net.http.jce.merchandise;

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

public class AbsStoryMerchandiseRequest extends JceHttpRequest
{
    public static final String SERVANT_NAME = "merchandise";
    
    public AbsStoryMerchandiseRequest(String funcName)
    {
        // The request id is the hash of the servant name joined to the function name, for example
        // "merchandisegetAutoAlbumsCargos", so each function gets its own id.
        super((SERVANT_NAME + funcName).hashCode(), SERVANT_NAME, funcName);
    }
    
    @Override
    public Object[] onRequestSuccess(UniPacket response)
    {
        if (mListenerDispatcher != null)
        {
            // The raw response packet goes to the listener unparsed, and nothing is returned to
            // the caller; subclasses override this to parse the packet and persist it.
            mListenerDispatcher.onResponse(response);
        }
        return new Object[]{};
    }

    @Override
    public Object[] onRequestError(int errorCode, String errorMessage, Object aRespnoseData)
    { 
        // The incoming errorMessage is ignored; the listener gets the text mapped from errorCode
        // instead, so an unknown code still yields a generic message carrying the code.
        KidMerchandiseException error = new KidMerchandiseException(errorCode);
        if (mListenerDispatcher != null)
        {
            mListenerDispatcher.onResponseError(errorCode, error.getErrorMessage(), aRespnoseData);
        }
        return new Object[]{};
    }
    
    /**
     * When insertDB is true, the method reads the stored row by (albumId, modeType), refreshes it
     * and writes it back. When insertDB is false, it only builds a detached Album, though any
     * cargo is still written to CargoSql. sAlbum.sLogo and sAlbum.sPic are dereferenced without
     * checks and must be non-null.
     */
    protected Album wrapAlbum(SAlbum sAlbum, boolean insertDB)
    {
        Album iAlbum = null; 
        if(sAlbum != null)
        {
            // mode 1 is a radio album (host id and radio album id both set), otherwise mode 0
            int modeType = (sAlbum.uRadioHostId > 0 && sAlbum.uRadioAlbumId > 0) ? 1 : 0;
            // Example: uRadioHostId 5 and uRadioAlbumId 9 give mode 1 and albumId 9. If either is
            // 0, the mode is 0 and albumId is uID.
            long albumId = modeType == 1 ? sAlbum.uRadioAlbumId : sAlbum.uID;
                    
            if(insertDB)
            {
                boolean isNeedInsert = false;
                iAlbum = AlbumSql.getInstance().findById(albumId, modeType);
                if(iAlbum == null)
                {
                    iAlbum = new Album();
                    isNeedInsert = true;
                }
                
                iAlbum.albumId = albumId;
                iAlbum.modeType = modeType;
                
                iAlbum.albumName = sAlbum.strName;
                iAlbum.albumDesc = sAlbum.strIntro;
                iAlbum.storyType = sAlbum.eType;
                
                iAlbum.albumLogoUrl = getCompatibilityImageUrl(sAlbum.sLogo.strUrl);
                iAlbum.AlbumLogoVersion = sAlbum.sLogo.uVer;
                iAlbum.albumPicUrl = getCompatibilityImageUrl(sAlbum.sPic.strUrl);
                iAlbum.AlbumPicVersion = sAlbum.sPic.uVer;
                
                iAlbum.storyCount = (int) sAlbum.uStoryCount;
                iAlbum.hotRank = sAlbum.uRank;
                iAlbum.playCount = sAlbum.uHitCount;
                iAlbum.ageBegin = sAlbum.iAgeBegin;
                iAlbum.ageEnd = sAlbum.iAgeEnd;
                iAlbum.uPreCount = sAlbum.uPreCount;
                iAlbum.strDesc = sAlbum.strDesc;
                iAlbum.radioHostName = sAlbum.sRadioHostName;
                
                // The cargo is saved before the album so the cargoId written to the album points
                // at a stored cargo row. The price and supplier come from the wrapped cargo, not
                // from sAlbum.
                if(sAlbum.sCargo != null)
                {
                    Cargo iCargo = new Cargo();
                    iCargo.wrapCargo(sAlbum.sCargo);
                    CargoSql.getInstance().insetOrUpdate(iCargo);
                    iAlbum.cargoId = iCargo.mCargoID;
                    
                    iAlbum.albumPrice = iCargo.getRMB();
                    iAlbum.strSupplier = iCargo.strSupplier;
                }

                if(sAlbum.strKeywords != null)
                {
                    StringBuilder iBuilder = new StringBuilder();
                    for(String word : sAlbum.strKeywords)
                    {
                        // Each keyword is followed by "_", so ["song", "bed"] becomes "song_bed_"
                        // with a trailing separator, and an empty array gives "".
                        iBuilder.append(word).append("_");
                    }
                    iAlbum.keywords = iBuilder.toString();
                }

                if(isNeedInsert)
                {
                    // A row seen for the first time counts as new only if its server stamp is
                    // later than the first-boot time in preferences. With the key absent the
                    // default is 0, so any positive stamp marks it new.
                    if(sAlbum.uStamp > SharedPreferencesUtil.getLong("key_first_boot_time", 0))
                    {
                        iAlbum.isNew = Integer.valueOf(1);
                    }
                    else
                    {
                        iAlbum.isNew = Integer.valueOf(0);
                    }
                }
                else
                {
                    // For an existing row, any change of stamp, earlier or later, marks it new
                    // again. This compare must run before the timestamp is overwritten below, or
                    // it would always see equal values.
                    if(sAlbum.uStamp != iAlbum.timestamp)
                    {
                        iAlbum.isNew = Integer.valueOf(1);
                    }
                    else
                    {
                        iAlbum.isNew = Integer.valueOf(0);
                    }
                }
                iAlbum.timestamp = sAlbum.uStamp;
                
                // Only radio albums keep the host id in uid; plain albums store 0 here. The
                // detached branch below copies uRadioHostId whatever the mode.
                iAlbum.uid = modeType == 1 ? sAlbum.uRadioHostId : 0;

                if(isNeedInsert)
                {
                    AlbumSql.getInstance().insert(iAlbum);
                }
                else
                {
                    // The update writes named columns rather than the whole entity, so columns not
                    // listed keep their stored values.
                    AlbumSql.getInstance().update(iAlbum.albumId, modeType,
                                                  "albumName", iAlbum.albumName,
                                                  "albumDesc", iAlbum.albumDesc,
                                                  "storyType", String.valueOf(iAlbum.storyType),
                                                  "isNew", String.valueOf(iAlbum.isNew),
                                                  "storyCount", String.valueOf(iAlbum.storyCount),
                                                  "hotRank", String.valueOf(iAlbum.hotRank),
                                                  "playCount", String.valueOf(iAlbum.playCount),
                                                  "timestamp", String.valueOf(iAlbum.timestamp),
                                                  "albumLogoUrl", iAlbum.albumLogoUrl,
                                                  "AlbumLogoVersion", String.valueOf(iAlbum.AlbumLogoVersion),
                                                  "albumPicUrl", iAlbum.albumPicUrl,
                                                  "AlbumPicVersion", String.valueOf(iAlbum.AlbumPicVersion),
                                                  "timestamp", String.valueOf(iAlbum.timestamp),
                                                  "ageBegin", String.valueOf(iAlbum.ageBegin),
                                                  "ageEnd", String.valueOf(iAlbum.ageEnd),
                                                  "uid", String.valueOf(iAlbum.uid),
                                                  "keywords", iAlbum.keywords,
                                                  "cargoId", String.valueOf(iAlbum.cargoId),
                                                  "albumPrice", iAlbum.albumPrice,
                                                  "uPreCount", String.valueOf(iAlbum.uPreCount),
                                                  "strDesc", iAlbum.strDesc,
                                                  "radioHostName", iAlbum.radioHostName,
                                                  "strSupplier", iAlbum.strSupplier);
                }
            }
            else
            {
                // The detached album leaves hotRank, playCount, isNew and timestamp at the Album
                // defaults, so callers must not rely on them from this path.
                iAlbum = new Album();
                iAlbum.albumId = albumId;
                iAlbum.modeType = modeType;
                
                iAlbum.albumName = sAlbum.strName;
                iAlbum.albumDesc = sAlbum.strIntro;
                iAlbum.storyType = sAlbum.eType;
                
                iAlbum.albumLogoUrl = getCompatibilityImageUrl(sAlbum.sLogo.strUrl);
                iAlbum.AlbumLogoVersion = sAlbum.sLogo.uVer;
                iAlbum.albumPicUrl = getCompatibilityImageUrl(sAlbum.sPic.strUrl);
                iAlbum.AlbumPicVersion = sAlbum.sPic.uVer;
                
                iAlbum.storyCount = (int) sAlbum.uStoryCount;

                iAlbum.ageBegin = sAlbum.iAgeBegin;
                iAlbum.ageEnd = sAlbum.iAgeEnd;

                iAlbum.uPreCount = sAlbum.uPreCount;
                iAlbum.strDesc = sAlbum.strDesc;

                iAlbum.radioHostName = sAlbum.sRadioHostName;

                if(sAlbum.sCargo != null)
                {
                    Cargo iCargo = new Cargo();
                    iCargo.wrapCargo(sAlbum.sCargo);
                    CargoSql.getInstance().insetOrUpdate(iCargo);
                    iAlbum.cargoId = iCargo.mCargoID;
                    
                    iAlbum.albumPrice = iCargo.getRMB();
                    iAlbum.strSupplier = iCargo.strSupplier;
                }
                
                if(sAlbum.strKeywords != null)
                {
                    StringBuilder iBuilder = new StringBuilder();
                    for(String word : sAlbum.strKeywords)
                    {
                        iBuilder.append(word).append("_");
                    }
                    iAlbum.keywords = iBuilder.toString();
                }
                
                iAlbum.uid = sAlbum.uRadioHostId;
            }
        }
        return iAlbum;
    }

    /**
     * Cuts a versioned image url (one with a "?" query) back to the part before its last path segment.
     * 
     * @param url image url, may be empty
     * @return the shortened url, or "" for an empty url
     */
    private static String getCompatibilityImageUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return "";
        }
        
        int i = url.indexOf("?");
        if (i > 0)
        {
            return url.substring(0, url.lastIndexOf("/", i));
        }
        else
        {
            return url;
        }
    }
    
    /**
     * Theme albums always use mode type 4 and are always inserted or updated, with no detached
     * path. The logo url is stored as sent, without the shortening applied in wrapAlbum. isNew and
     * the description are not taken from sAlbum, so an existing row keeps its stored values for
     * those and the update rewrites them unchanged.
     */
    protected Album wrapThemeAlbum(SThemeAlbum sAlbum)
    {
        Album iAlbum = null;
        if(sAlbum != null)
        {
            iAlbum = AlbumSql.getInstance().findById(sAlbum.uID, 4);
            boolean isNeedInsert = false;
            if(iAlbum == null)
            {
                iAlbum = new Album();
                isNeedInsert = true;
            }
            iAlbum.albumId = sAlbum.uID;
            iAlbum.modeType = 4;
            
            iAlbum.albumName = sAlbum.strName;
            
            iAlbum.storyType = sAlbum.eType;
            iAlbum.storyCount = (int) sAlbum.uStoryCount;
            iAlbum.albumLogoUrl = sAlbum.sLogo.strUrl;
            iAlbum.AlbumLogoVersion = sAlbum.sLogo.uVer;

            if(isNeedInsert)
            {
                AlbumSql.getInstance().insert(iAlbum);
            }
            else
            {
                AlbumSql.getInstance().update(iAlbum.albumId, 4,
                                              "albumName", iAlbum.albumName,
                                              "albumDesc", iAlbum.albumDesc,
                                              "storyType", String.valueOf(iAlbum.storyType),
                                              "storyCount", String.valueOf(iAlbum.storyCount),
                                              "isNew", String.valueOf(iAlbum.isNew),                                              
                                              "albumLogoUrl", iAlbum.albumLogoUrl,
                                              "AlbumLogoVersion", String.valueOf(iAlbum.AlbumLogoVersion),
                                              "albumPicUrl", iAlbum.albumPicUrl,
                                              "AlbumPicVersion", String.valueOf(iAlbum.AlbumPicVersion),
                                              "timestamp", String.valueOf(iAlbum.timestamp),
                                              "ageBegin", String.valueOf(iAlbum.ageBegin),
                                              "ageEnd", String.valueOf(iAlbum.ageEnd),
                                              "keywords", iAlbum.keywords,
                                              "cargoId", String.valueOf(iAlbum.cargoId));

            }
        }
        return iAlbum;
    }
    
    /**
     * iCollection and its sLogo and sPic must be non-null, since they are dereferenced directly.
     * The row is looked up by collection id alone.
     */
    protected Collection wrapCollection(SCollection iCollection, long iHomeId, int order)
    {
        boolean isNeedInsert = false;
        Collection iData = CollectionSql.getInstance().findById(iCollection.uID);
        if(iData == null)
        {
            isNeedInsert = true;
            iData = new Collection();
        }
        
        iData.collectionId = iCollection.uID;
        iData.collectionName = iCollection.strName;
        iData.collectionDesc = iCollection.strIntro;
        iData.collectionLogoUrl = iCollection.sLogo.strUrl;
        iData.CollectionLogoVersion = iCollection.sLogo.uVer;
        iData.collectionPicUrl = iCollection.sPic.strUrl;
        iData.CollectionPicVersion = iCollection.sPic.uVer;
        iData.storyCount = (int)iCollection.uStoryCount;
        // A home id of 0 or less leaves mainlistId as it was, so an existing collection keeps its
        // home list when the caller has none to give.
        if(iHomeId > 0)
        {
            iData.mainlistId = iHomeId;
        }
        iData.storyType = iCollection.eType;
        if (isNeedInsert)
        {
            // The isNew rule matches wrapAlbum: a new row is new if its stamp is later than first
            // boot, and an existing row is new whenever its stamp changed. The check has to run
            // before timestamp is reassigned.
            if (iCollection.uStamp > SharedPreferencesUtil.getLong("key_first_boot_time", 0))
            {
                iData.isNew = Integer.valueOf(1);
            }
            else
            {
                iData.isNew = Integer.valueOf(0);
            }
        }
        else
        {
            if (iCollection.uStamp != iData.timestamp)
            {
                iData.isNew = Integer.valueOf(1);
            }
            else
            {
                iData.isNew = Integer.valueOf(0);
            }
        }
        iData.timestamp = iCollection.uStamp;
        // sortId is always replaced by order, even when order is 0, unlike mainlistId above.
        iData.sortId = order;
        
        if(isNeedInsert)
        {
            CollectionSql.getInstance().insert(iData);
        }
        else
        {
            CollectionSql.getInstance().update(iData.collectionId,
                                               "storyType", String.valueOf(iData.storyType),
                                               "collectionName", iData.collectionName,
                                               "collectionDesc", iData.collectionDesc,
                                               "collectionLogoUrl", iData.collectionLogoUrl,
                                               "CollectionLogoVersion", String.valueOf(iData.CollectionLogoVersion),
                                               "collectionPicUrl", iData.collectionPicUrl,
                                               "CollectionPicVersion", String.valueOf(iData.CollectionPicVersion),
                                               "storyCount", String.valueOf(iData.storyCount),
                                               "mainlistId", String.valueOf(iData.mainlistId),
                                               "sortId", String.valueOf(iData.sortId),
                                               "timestamp", String.valueOf(iData.timestamp),
                                               "isNew", String.valueOf(iData.isNew));
        }
        return iData;
    }
    
    /**
     * The mode and album id are derived from the nested album exactly as in wrapAlbum, and the
     * history row is unique on that pair. sHAlbum.sAlbum and its logo and picture must be
     * non-null.
     */
    protected UpdateHistory wrapUpdateAlbum(SHAlbum sHAlbum, int total, int order)
    {
        int modeType = (sHAlbum.sAlbum.uRadioHostId > 0 && sHAlbum.sAlbum.uRadioAlbumId > 0) ? 1 : 0;
        long albumId = modeType == 1 ? sHAlbum.sAlbum.uRadioAlbumId : sHAlbum.sAlbum.uID;
        
        UpdateHistory iUpdate = UpdateHistorySql.getInstance().findByUnique(albumId, modeType);
        boolean isInsert = false;
        if (iUpdate == null) 
        {
            isInsert = true;
            iUpdate = new UpdateHistory();
        }
        iUpdate.albumId = albumId;
        iUpdate.albumModeType = modeType;
        iUpdate.albumName = sHAlbum.sAlbum.strName;
        iUpdate.storyCount = (int) sHAlbum.sAlbum.uStoryCount;
        iUpdate.albumLogoUrl = getCompatibilityImageUrl(sHAlbum.sAlbum.sLogo.strUrl);
        iUpdate.albumLogoVersion = sHAlbum.sAlbum.sLogo.uVer;
        iUpdate.albumPicUrl = getCompatibilityImageUrl(sHAlbum.sAlbum.sPic.strUrl);
        iUpdate.albumPicVersion = sHAlbum.sAlbum.sPic.uVer;
        iUpdate.albumDesc = sHAlbum.sAlbum.strIntro;
        iUpdate.timestamp = sHAlbum.uUpdateTime;
        iUpdate.updateCount = (int) sHAlbum.uUpdates;
        iUpdate.storyType = sHAlbum.sAlbum.eType;
        // Non-positive total or order keep the stored values, so a page without paging data does
        // not reset them to 0.
        if(total > 0)
        {
            iUpdate.total = total;
        }
        if(order > 0)
        {
            iUpdate._order = order;
        }
        
        // If sCargo is missing, cargoId and albumPrice keep their previous values on an existing
        // row.
        if(sHAlbum.sAlbum.sCargo != null)
        {
            Cargo iCargo = new Cargo();
            iCargo.wrapCargo(sHAlbum.sAlbum.sCargo);
            CargoSql.getInstance().insetOrUpdate(iCargo);
            iUpdate.cargoId = iCargo.mCargoID;
            
            iUpdate.albumPrice = iCargo.getRMB();
        }
        
        if(isInsert)
        {
            UpdateHistorySql.getInstance().insert(iUpdate);
        }
        else
        {
            // This update passes the whole entity, unlike the column lists used for albums and
            // collections.
            UpdateHistorySql.getInstance().update(iUpdate);
        }
        return iUpdate;
    }
    
    /**
     * Builds a radio album (mode 1) in memory only and never reads or writes the database. It
     * returns null for null input.
     */
    protected Album wrapWMAlbum(SRadioAlbum sWMAlbum, boolean isDB)
    {
        Album iAlbum = null;
        if(sWMAlbum == null)
        {
            return iAlbum;
        }
        
        iAlbum = new Album();
        
        iAlbum.albumId = sWMAlbum.uId;            
        iAlbum.storyCount = (int) sWMAlbum.uStoryCount;
        iAlbum.albumDesc = sWMAlbum.strDesc;
        iAlbum.albumName = sWMAlbum.strName;
        iAlbum.albumLogoUrl = sWMAlbum.strIconUrl;
        iAlbum.uid = sWMAlbum.uRadioHostId;
        iAlbum.albumPicUrl = sWMAlbum.strCoverUrl;
        iAlbum.modeType = 1;
        return iAlbum;
    }
    
    protected WMUser wrapUser(SRadioHost sHost)
    {
        // Returns null for a null host. Activity fields are always set to empty values, since the
        // host record carries none.
        WMUser iWMUser = null;
        if(sHost != null)
        {
            iWMUser = new WMUser();
            iWMUser.id = sHost.uId;
            iWMUser.uname = sHost.strName;
            iWMUser.udesc = sHost.strDesc;
            iWMUser.upicurl = sHost.strPic;
            iWMUser.storyCount = (int) sHost.uStoryCount;
            iWMUser.latestUpdateStory = sHost.strLatestStory;
            iWMUser.activityName = "";
            iWMUser.activityTime = 0l;
            iWMUser.activityEndTime = 0l;
        }
        return iWMUser;
    }

    /**
     * Radio stories are stored under mode 1. A row is inserted only when none exists; for an
     * existing row the refreshed fields are set only on the returned object and are not written
     * back here. sRadioStory must be non-null.
     */
    protected Story wrapWMStory(SRadioStory sRadioStory)
    {
        boolean insert = false;
        Story iStory = StorySql.getInstance().findStoryById(sRadioStory.uId, 1);
        if(iStory == null)
        {
            iStory = new Story();
            insert = true;
        }
        iStory.storyId = sRadioStory.uId;
        iStory.modeType = 1;
        iStory.storyType = 0;
        // The play count never goes down. For example, a server count of 40 and a stored 55 keeps
        // 55, while a server count of 70 takes 70.
        iStory.hitCount = sRadioStory.uPlayCount > iStory.hitCount ? sRadioStory.uPlayCount : iStory.hitCount;
        iStory.storyDesc = sRadioStory.strDesc;
        iStory.storyName = sRadioStory.strName;
        iStory.supportCount = sRadioStory.uSupportCount;
        iStory.storyLogoUrl = sRadioStory.strPic;
        iStory.uid = sRadioStory.uRadioHostId;
        iStory.storyAnc = sRadioStory.strRadioHostName;
        iStory.storyLowRes = sRadioStory.strAudioUrl;
        // Radio stories have one audio url, so both the low and high resolution fields point to
        // it.
        iStory.storyHighRes = iStory.storyLowRes;
        iStory.albumId = sRadioStory.uAlbumId;
        // An empty album name from the server keeps whatever name the stored story already had.
        iStory.storyAlbum = TextUtils.isEmpty(sRadioStory.strAlbumName) ? iStory.storyAlbum : sRadioStory.strAlbumName;
        iStory.albumModeType = 1;
        
        if(insert)
        {
            StorySql.getInstance().insert(iStory);
        }
        
        // A report event is sent for every wrapped radio story, whether or not it was newly
        // inserted.
        KPReport.onTJAction(1, 1, iStory.storyId, iStory.modeType, false);
        return iStory;
    }
    
    /**
     * Net stories are stored under mode 3 and are inserted only when missing, like wrapWMStory.
     * isAudio picks storyType 0 for audio and 1 otherwise. Only audio gets a high resolution url,
     * which is the same as the low one.
     */
    protected Story wrapNetStory(SNetStory sNetStory, boolean isAudio)
    {
        boolean isNeedInsert = false;
        Story iStory = StorySql.getInstance().findStoryById(sNetStory.lID, 3);
        if(iStory == null)
        {
            iStory = new Story();
            isNeedInsert = true;
        }
        
        iStory.storyId = sNetStory.lID;
        iStory.modeType = 3;
        iStory.storyType = isAudio ? 0 : 1;
        iStory.storyName = sNetStory.strName;
        String anc = sNetStory.strSrc;
        // An empty source is replaced by a fixed default name. The displayed anchor is always a
        // fixed label prefix plus the source.
        if(TextUtils.isEmpty(anc))
        {
            anc = "海量儿歌网";
        }
        iStory.storyAnc = "来源：" + anc;

        iStory.storyLogoUrl = sNetStory.strIconUrl;
        iStory.storyLowRes = sNetStory.strResUrl;
        if(isAudio)
        {
            iStory.storyHighRes = iStory.storyLowRes;
        }
        
        if(isNeedInsert)
        {
            // UrlTimeStamp is zeroed only on first insert.
            iStory.UrlTimeStamp = 0;
            StorySql.getInstance().insert(iStory);
        }
        
        return iStory;
    }
}
