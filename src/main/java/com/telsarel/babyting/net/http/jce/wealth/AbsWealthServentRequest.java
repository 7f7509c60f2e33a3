/*
 * Turns response structs from the "wealth" JCE servant into local entities (Album, Story,
 * Collection, UpdateHistory, WMUser) and forwards raw responses and errors to the inherited
 * listener dispatcher. Most wrap helpers share one pattern: derive a modeType and id, look up an
 * existing row by that pair, copy the server fields, set an isNew flag, then insert or update
 * through the matching Sql singleton. For albums and stories, modeType is 1 when both the radio
 * host id and the radio item id are positive, else 0. Theme albums use 4 and net stories use 3.
 * Cargo data found on albums is saved through CargoSql before the owning row, so the owner can
 * store its cargoId.
 */
package com.telsarel.babyting.net.http.jce.wealth;

import KP.SAlbum;
import KP.SCollection;
import KP.SHAlbum;
import KP.SNetStory;
import KP.SRFile;
import KP.SRadioAlbum;
import KP.SRadioHost;
import KP.SRadioStory;
import KP.SStory;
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
import com.telsarel.babyting.ui.common.CargoPoint;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class AbsWealthServentRequest extends JceHttpRequest {
	
	/**
	 * Used both as the servant name and as the prefix of the key that identifies each request.
	 */
	public static final String SERVANT_NAME = "wealth";
	
	public AbsWealthServentRequest(String funcName) {
		// The request id is the String hashCode of "wealth" plus funcName, so the same function
		// name always yields the same id; two different names could still share a hash.
		super((SERVANT_NAME + funcName).hashCode(), SERVANT_NAME, funcName);
	}
	
	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		if(mListenerDispatcher != null)
			mListenerDispatcher.onResponse(response);
		return new Object[0];
	}

	@Override
	public Object[] onRequestError(int errorCode, String errorMsg, Object errorData) {
		// The raw code only passes through KidWealthException to get a message for it; the
		// original errorCode and errorData are forwarded unchanged.
		KidWealthException exception = new KidWealthException(errorCode);
		if(mListenerDispatcher != null)
			mListenerDispatcher.onResponseError(errorCode, exception.getErrorMessage(), errorData);
		return new Object[0];
	}

	/**
	 * With insertDB true the album is upserted and the stored row's values are kept where the
	 * server sends nothing; with false a detached Album is built, yet cargo is still saved. sLogo
	 * and sPic must be non-null because both are dereferenced.
	 */
	protected Album wrapAlbum(SAlbum album, boolean insertDB) {
		if(album == null)
			return null;
		Album iAlbum;
		// Example: uRadioHostId=5 and uRadioAlbumId=9 give modeType 1 and albumId 9; if either is
		// 0, modeType is 0 and albumId is uID.
		int modeType = album.uRadioHostId > 0 && album.uRadioAlbumId > 0 ? 1 : 0;
		long albumId = modeType == 1 ? album.uRadioAlbumId : album.uID;
		if(insertDB) {
			// Rows are keyed by the (albumId, modeType) pair, so a radio album and a regular album
			// with the same number stay separate.
			iAlbum = AlbumSql.getInstance().findById(albumId, modeType);
			boolean isInsert = false;
			if(iAlbum == null) {
				isInsert = true;
				iAlbum = new Album();
			}
			iAlbum.albumId = albumId;
			iAlbum.modeType = modeType;
			iAlbum.albumName = album.strName;
			iAlbum.albumDesc = album.strIntro;
			iAlbum.storyType = album.eType;
			
			iAlbum.albumLogoUrl = getCompatibilityImageUrl(album.sLogo.strUrl);
			iAlbum.AlbumLogoVersion = album.sLogo.uVer;
			iAlbum.albumPicUrl = getCompatibilityImageUrl(album.sPic.strUrl);
			iAlbum.AlbumPicVersion = album.sPic.uVer;
			iAlbum.storyCount = (int) album.uStoryCount;
			iAlbum.hotRank = album.uRank;
			iAlbum.playCount = album.uHitCount;
			
			iAlbum.ageBegin = album.iAgeBegin;
			iAlbum.ageEnd = album.iAgeEnd;
			iAlbum.uPreCount = album.uPreCount;   //有多少话是抢先版
			iAlbum.strDesc = album.strDesc;     //详情页介绍
			iAlbum.radioHostName = album.sRadioHostName;     //主播名
			// Cargo is stored first so that cargoId points at a saved row; without sCargo, an
			// existing row keeps its old cargoId, price and supplier.
			if(album.sCargo != null) {
				Cargo cargo = new Cargo();
				cargo.wrapCargo(album.sCargo);
				CargoSql.getInstance().insetOrUpdate(cargo);
				iAlbum.cargoId = cargo.mCargoID;
				iAlbum.albumPrice = cargo.getRMB();
				iAlbum.strSupplier = cargo.strSupplier;
			}
			if(album.strKeywords != null) {
				// Each keyword is followed by an underscore, so ["a","b"] becomes "a_b_" and an
				// empty array becomes "".
				StringBuilder builder = new StringBuilder();
				for(String key : album.strKeywords)
					builder.append(key).append("_");
				iAlbum.keywords = builder.toString();
			}
			// A new row is marked new only when its stamp is later than the first-boot time in
			// preferences (default 0, so any positive stamp counts if that key is unset); an
			// existing row is new whenever the stamp differs from the stored one.
			if(isInsert) {
				if(album.uStamp > SharedPreferencesUtil.getLong("key_first_boot_time", 0))
					iAlbum.isNew = 1;
				else
					iAlbum.isNew = 0;
			} else {
				if(album.uStamp != iAlbum.timestamp)
					iAlbum.isNew = 1;
				else
					iAlbum.isNew = 0;
			}
			// Must come after the isNew comparison, which reads the old stored timestamp.
			iAlbum.timestamp = album.uStamp;
			iAlbum.uid = modeType == 1 ? album.uRadioHostId : 0;
			
			if(isInsert) {
				AlbumSql.getInstance().insert(iAlbum);
			} else {
				// The update is keyed by albumId and modeType and takes alternating column-name
				// and value strings, with numbers passed through String.valueOf.
				AlbumSql.getInstance().update(iAlbum.albumId, modeType, "albumName", iAlbum.albumName, "albumDesc", iAlbum.albumDesc,
						"storyType", String.valueOf(iAlbum.storyType), "isNew", String.valueOf(iAlbum.isNew), "storyCount", String.valueOf(iAlbum.storyCount),
						"hotRank", String.valueOf(iAlbum.hotRank), "playCount", String.valueOf(iAlbum.playCount), "timestamp", String.valueOf(iAlbum.timestamp),
						"albumLogoUrl", iAlbum.albumLogoUrl, "AlbumLogoVersion", String.valueOf(iAlbum.AlbumLogoVersion), "albumPicUrl", iAlbum.albumPicUrl,
						"AlbumPicVersion", String.valueOf(iAlbum.AlbumPicVersion), "timestamp", String.valueOf(iAlbum.timestamp),
						"ageBegin", String.valueOf(iAlbum.ageBegin), "ageEnd", String.valueOf(iAlbum.ageEnd), "uid", String.valueOf(iAlbum.uid),
						"keywords", iAlbum.keywords, "cargoId", String.valueOf(iAlbum.cargoId),
						"albumPrice", iAlbum.albumPrice, "uPreCount", String.valueOf(iAlbum.uPreCount),
						"strDesc", iAlbum.strDesc, "radioHostName", iAlbum.radioHostName, "strSupplier", iAlbum.strSupplier);
			}
			
		} else {
			// On this path hotRank, playCount, isNew, timestamp, radioHostName and strSupplier
			// keep Album defaults, and uid is taken from uRadioHostId even when modeType is 0.
			iAlbum = new Album();
			iAlbum.albumId = albumId;
			iAlbum.modeType = modeType;
			iAlbum.albumName = album.strName;
			iAlbum.albumDesc = album.strIntro;
			iAlbum.storyType = album.eType;
			
			iAlbum.albumLogoUrl = getCompatibilityImageUrl(album.sLogo.strUrl);
			iAlbum.AlbumLogoVersion = album.sLogo.uVer;
			iAlbum.albumPicUrl = getCompatibilityImageUrl(album.sPic.strUrl);
			iAlbum.AlbumPicVersion = album.sPic.uVer;
			iAlbum.storyCount = (int) album.uStoryCount;
			
			
			iAlbum.ageBegin = album.iAgeBegin;
			iAlbum.ageEnd = album.iAgeEnd;
			iAlbum.uPreCount = album.uPreCount;   //有多少话是抢先版
			iAlbum.strDesc = album.strDesc;     //详情页介绍
		
			if(album.sCargo != null) {
				Cargo cargo = new Cargo();
				cargo.wrapCargo(album.sCargo);
				CargoSql.getInstance().insetOrUpdate(cargo);
				iAlbum.cargoId = cargo.mCargoID;
				iAlbum.albumPrice = cargo.getRMB();
			}
			if(album.strKeywords != null) {
				StringBuilder builder = new StringBuilder();
				for(String key : album.strKeywords)
					builder.append(key).append("_");
				iAlbum.keywords = builder.toString();
			}
			iAlbum.uid = album.uRadioHostId;
		}
		return iAlbum;
	}
	
	private static String getCompatibilityImageUrl(String str) {
		if(TextUtils.isEmpty(str))
			return "";
		
		int end = str.indexOf("?");
		if(end > 0) {
			//截取到"?"左边最近的"/"
			return str.substring(0, str.lastIndexOf("/", end));
		}
		return str;
	}
	
	/**
	 * Theme albums always use modeType 4 and keep the logo URL as sent. Columns not set here, such
	 * as albumDesc or keywords, are written back with the values already loaded from the row.
	 */
	protected Album wrapThemeAlbum(SThemeAlbum album) {
		if(album == null)
			return null;
		Album iAlbum;
		iAlbum = AlbumSql.getInstance().findById(album.uID, 4);
		boolean isInsert = false;
		if(iAlbum == null) {
			isInsert = true;
			iAlbum = new Album();
		}
		iAlbum.albumId = album.uID;
		iAlbum.modeType = 4;
		iAlbum.albumName = album.strName;
		iAlbum.storyType = album.eType;

		iAlbum.albumLogoUrl = album.sLogo.strUrl;
		iAlbum.AlbumLogoVersion = album.sLogo.uVer;
		iAlbum.storyCount = (int) album.uStoryCount;
		
		if(isInsert) {
			AlbumSql.getInstance().insert(iAlbum);
		} else {
			AlbumSql.getInstance().update(iAlbum.albumId, 4, "albumName", iAlbum.albumName, "albumDesc", iAlbum.albumDesc,
					"storyType", String.valueOf(iAlbum.storyType), "isNew", String.valueOf(iAlbum.isNew),
					"albumLogoUrl", iAlbum.albumLogoUrl, "AlbumLogoVersion", String.valueOf(iAlbum.AlbumLogoVersion), "albumPicUrl", iAlbum.albumPicUrl,
					"AlbumPicVersion", String.valueOf(iAlbum.AlbumPicVersion), "timestamp", String.valueOf(iAlbum.timestamp),
					"ageBegin", String.valueOf(iAlbum.ageBegin), "ageEnd", String.valueOf(iAlbum.ageEnd),
					"keywords", iAlbum.keywords, "cargoId", String.valueOf(iAlbum.cargoId));
		}
		
	return iAlbum;
	}
	
	/**
	 * Returns null for a missing story, a non-positive uID or an empty name. With isDB false, a
	 * detached Story with isNew 0 is returned and nothing is saved.
	 */
	@Override
	protected Story wrapStory(SStory sstory, boolean isDB) {
		if(sstory == null || sstory.uID <= 0 || sstory.strName == null || sstory.strName.length() == 0) {
			return null;
		}
		Story istory;
		boolean isInsert = false;
		int modeType = sstory.uRadioHostId > 0 && sstory.uRadioStoryId > 0 ? 1 : 0;
		long storyId = modeType == 1 ? sstory.uRadioStoryId : sstory.uID;
		if(isDB) {
			istory = StorySql.getInstance().findStoryById(storyId, modeType);
			if(istory == null) {
				isInsert = true;
				istory = new Story();
			}
		} else {
			istory = new Story();
		}
		istory.storyId = storyId;
		istory.modeType = modeType;
		istory.storyType = sstory.eType;
		istory.storyName = sstory.strName;
		istory.storySlen = (int)sstory.uSeconds;
		istory.storyAnc = sstory.strAnnouncer;
		istory.storyDesc = sstory.sDesc;
		istory.isEncode = 0;
		istory.ageBegin = sstory.iAgeBegin;
		istory.ageEnd = sstory.iAgeEnd;
		
		long timestamp = sstory.uStamp;
		
		istory.storyLogoUrl = getCompatibilityImageUrl(sstory.sLogo.strUrl);
		istory.storyLogoVersion = sstory.sLogo.uVer;
		istory.storyPicUrl = getCompatibilityImageUrl(sstory.sPic.strUrl);
		istory.storyPicVersion = sstory.sPic.uVer;
		
		// The first resource becomes the low-res audio and the second the high-res one; later
		// entries are ignored. vecRes must be non-null.
		ArrayList<SRFile> list = sstory.vecRes;
		if(list.size() > 0) {
			SRFile SRFile = list.get(0);
			istory.storyLowRes = SRFile.strUrl;
			istory.storyLowResVersion = SRFile.uVer;
			istory.storyLowResSize = SRFile.uSize;
		}
		if(list.size() > 1) {
			SRFile SRFile = list.get(1);
			istory.storyHighRes = SRFile.strUrl;
			istory.storyHighResVersion = SRFile.uVer;
			istory.storyHighResSize = SRFile.uSize;
		}
		
		istory.lrcurl = sstory.sLrc.strUrl;
		istory.lrcver = sstory.sLrc.uVer;
		
		// Same isNew rule as for albums, but only a stored row can be compared; detached stories
		// are never new.
		if(isDB) {
			if(isInsert) {
				if(timestamp > SharedPreferencesUtil.getLong("key_first_boot_time", 0))
					istory.isNew = 1;
				else
					istory.isNew = 0;
			} else {
				if(timestamp != istory.timestamp)
					istory.isNew = 1;
				else
					istory.isNew = 0;
			}
		} else {
			istory.isNew = 0;
		}
		istory.timestamp = timestamp;
		// Set to the current time on every wrap, whether or not the story is saved.
		istory.UrlTimeStamp = System.currentTimeMillis();
		istory.eTest = sstory.eTest;
		// The play count never goes down: a stored 120 against a server 100 stays 120.
		istory.hitCount = sstory.uHitCount > istory.hitCount ? sstory.uHitCount : istory.hitCount;
		istory.hitCountDaily = sstory.uHitCountDaily;
		istory.supportCount = sstory.uFavoriteCount;
		istory.uid = modeType == 1 ? sstory.uRadioHostId : 0;
		if(isDB) {
			if(isInsert)
				StorySql.getInstance().insert(istory);
			else
				StorySql.getInstance().update(istory);
		}
		
		// Reported for every wrapped story, saved or not.
		KPReport.onTJAction(1, 1, istory.storyId, istory.modeType, false);
		
		return istory;
	}
	
	@Override
	protected Story wrapStory(SStory sstory, boolean isDB, CargoPoint point, boolean mFlag, boolean moneyMode) {
		Story istory;
		boolean isInsert = false;
		int modeType = sstory.uRadioHostId > 0 && sstory.uRadioStoryId > 0 ? 1 : 0;
		long storyId = modeType == 1 ? sstory.uRadioStoryId : sstory.uID;
		if(!isDB && sstory.eType != 103) {
			istory = new Story();
		} else {
			istory = StorySql.getInstance().findStoryById(storyId, modeType);
			if(istory == null) {
				isInsert = true;
				istory = new Story();
			}
			// localType is logged only after a lookup; a new Story shows its default value here.
			KPLog.i("下载图书", "story.localType = " + istory.localType);
		}
		
		istory.storyId = storyId;
		istory.modeType = modeType;
		istory.storyType = sstory.eType;
		istory.storyName = sstory.strName;
		istory.storySlen = (int)sstory.uSeconds;
		istory.storyAnc = sstory.strAnnouncer;
		istory.storyDesc = sstory.sDesc;
		istory.isEncode = 0;
		istory.ageBegin = sstory.iAgeBegin;
		istory.ageEnd = sstory.iAgeEnd;
		
		long timestamp = sstory.uStamp;
		
		istory.storyLogoUrl = getCompatibilityImageUrl(sstory.sLogo.strUrl);
		istory.storyLogoVersion = sstory.sLogo.uVer;
		istory.storyPicUrl = getCompatibilityImageUrl(sstory.sPic.strUrl);
		istory.storyPicVersion = sstory.sPic.uVer;
		
		ArrayList<SRFile> list = sstory.vecRes;
		if(list.size() > 0) {
			SRFile SRFile = list.get(0);
			istory.storyLowRes = SRFile.strUrl;
			istory.storyLowResVersion = SRFile.uVer;
			istory.storyLowResSize = SRFile.uSize;
		}
		if(list.size() > 1) {
			SRFile SRFile = list.get(1);
			istory.storyHighRes = SRFile.strUrl;
			istory.storyHighResVersion = SRFile.uVer;
			istory.storyHighResSize = SRFile.uSize;
		}
		
		istory.lrcurl = sstory.sLrc.strUrl;
		istory.lrcver = sstory.sLrc.uVer;
		
		if(isDB) {
			if(isInsert) {
				if(timestamp > SharedPreferencesUtil.getLong("key_first_boot_time", 0))
					istory.isNew = 1;
				else
					istory.isNew = 0;
			} else {
				if(timestamp != istory.timestamp)
					istory.isNew = 1;
				else
					istory.isNew = 0;
			}
		} else {
			istory.isNew = 0;
		}
		istory.timestamp = timestamp;
		istory.UrlTimeStamp = System.currentTimeMillis();
		istory.eTest = sstory.eTest;
		istory.hitCount = sstory.uHitCount > istory.hitCount ? sstory.uHitCount : istory.hitCount;
		istory.hitCountDaily = sstory.uHitCountDaily;
		istory.supportCount = sstory.uFavoriteCount;
		istory.uid = modeType == 1 ? sstory.uRadioHostId : 0;
		// Payment state changes only for stored, flagged, paid content. With a used point,
		// payStatus becomes 2 and the exchange window and cost are copied, but only for new rows
		// or rows already at 2. Without a used point, payStatus is set to 1. An eType 103 story
		// with isDB false skips this block but is still saved below.
		if (mFlag && isDB && (moneyMode || istory.isMoney())) {
			if (point != null && point.isUsed()) {
				if (isInsert || istory.payStatus  == 2) {
					istory.payStatus = 2;
					istory.exchangeStartTime = point.getStartTime();
					istory.exchangeEndTime = point.getEndTime();
					istory.costScores = (int) point.getPoint();
					istory.isOutOfDate = point.isInvalidate() ? 1 : 0;
				}
			} else {
				istory.payStatus = 1;
			}
		}
		
		// Mirrors the lookup condition at the top, so a row found or created there is always
		// written back here.
		if(isDB || sstory.eType == 103) {
			if(isInsert)
				StorySql.getInstance().insert(istory);
			else
				StorySql.getInstance().update(istory);
		}
		
		KPReport.onTJAction(1, 1, istory.storyId, istory.modeType, false);
		
		return istory;
	}
	
	/**
	 * Always upserts; collection, sLogo and sPic must be non-null.
	 */
	protected Collection wrapCollection(SCollection collection, long mainlistId, int order) {
		Collection iCollection = CollectionSql.getInstance().findById(collection.uID);
		boolean isInsert = false;
		if(iCollection == null) {
			isInsert = true;
			iCollection = new Collection();
		}
		iCollection.collectionId = collection.uID;
		iCollection.collectionName = collection.strName;
		iCollection.collectionDesc = collection.strIntro;
		iCollection.collectionLogoUrl = collection.sLogo.strUrl;
		iCollection.CollectionLogoVersion = collection.sLogo.uVer;
		iCollection.collectionPicUrl = collection.sPic.strUrl;
		iCollection.CollectionPicVersion = collection.sPic.uVer;
		iCollection.storyCount = (int) collection.uStoryCount;
		// A mainlistId of 0 or less keeps the stored value instead of clearing it.
		if(mainlistId > 0)
			iCollection.mainlistId = mainlistId;
		iCollection.storyType = collection.eType;
		if(isInsert) {
			if(collection.uStamp > SharedPreferencesUtil.getLong("key_first_boot_time", 0))
				iCollection.isNew = 1;
			else
				iCollection.isNew = 0;
		} else {
			if(collection.uStamp != iCollection.timestamp)
				iCollection.isNew = 1;
			else
				iCollection.isNew = 0;
		}
		iCollection.timestamp = collection.uStamp;
		// sortId is overwritten on every call with the caller's position.
		iCollection.sortId = order;
		
		if(isInsert)
			CollectionSql.getInstance().insert(iCollection);
		else
			CollectionSql.getInstance().update(iCollection.collectionId, "storyType", String.valueOf(iCollection.storyType), 
					"collectionName", iCollection.collectionName, "collectionDesc", iCollection.collectionDesc,
					"collectionLogoUrl", iCollection.collectionLogoUrl, "CollectionLogoVersion", String.valueOf(iCollection.CollectionLogoVersion),
					"collectionPicUrl", iCollection.collectionPicUrl, "CollectionPicVersion", String.valueOf(iCollection.CollectionPicVersion),
					"storyCount", String.valueOf(iCollection.storyCount), "mainlistId", String.valueOf(iCollection.mainlistId), 
					"sortId", String.valueOf(iCollection.sortId), "timestamp", String.valueOf(iCollection.timestamp),
					"isNew", String.valueOf(iCollection.isNew));
		
		return iCollection;
	}
	
	/**
	 * History rows are unique per (albumId, albumModeType), derived with the same radio rule as
	 * albums. The timestamp comes from uUpdateTime, not from the album stamp, and isNew is not
	 * touched.
	 */
	protected UpdateHistory wrapUpdateAlbum(SHAlbum album, int total, int order) {
		int albumModeType = album.sAlbum.uRadioHostId > 0 && album.sAlbum.uRadioAlbumId > 0 ? 1 : 0;
		long albumId = albumModeType == 1 ? album.sAlbum.uRadioAlbumId : album.sAlbum.uID;
		
		UpdateHistory history = UpdateHistorySql.getInstance().findByUnique(albumId, albumModeType);
		boolean isInsert = false;
		if(history == null) {
			isInsert = true;
			history = new UpdateHistory();
		}
		history.albumId = albumId;
		history.albumModeType = albumModeType;
		history.albumName = album.sAlbum.strName;
		history.storyCount =(int) album.sAlbum.uStoryCount;
		history.albumLogoUrl = getCompatibilityImageUrl(album.sAlbum.sLogo.strUrl);
		history.albumLogoVersion = album.sAlbum.sLogo.uVer;
		history.albumPicUrl = getCompatibilityImageUrl(album.sAlbum.sPic.strUrl);
		history.albumPicVersion = album.sAlbum.sPic.uVer;
		history.albumDesc = album.sAlbum.strIntro;
		
		history.timestamp = album.uUpdateTime;
		history.updateCount = (int) album.uUpdates;
		
		history.storyType = album.sAlbum.eType;
		
		// total and order overwrite the stored values only when positive, so passing 0 keeps what
		// the row already has.
		if(total > 0)
			history.total = total;
		if(order > 0)
			history._order = order;
		
		if(album.sAlbum.sCargo != null) {
			Cargo cargo = new Cargo();
			cargo.wrapCargo(album.sAlbum.sCargo);
			CargoSql.getInstance().insetOrUpdate(cargo);
			history.cargoId = cargo.mCargoID;
			history.albumPrice = cargo.getRMB();
		}
		
		if(isInsert)
			UpdateHistorySql.getInstance().insert(history);
		else
			UpdateHistorySql.getInstance().update(history);
		
		return history;
	}
	
	/**
	 * The isDB flag is ignored: a detached radio album with modeType 1 is always returned and
	 * nothing is saved.
	 */
	protected Album wrapWMAlbum(SRadioAlbum sWMAlbum, boolean isDB) {
		if(sWMAlbum == null)
			return null;
		Album iAlbum = new Album();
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
	
	protected WMUser wrapUser(SRadioHost sHost) {
		if(sHost == null)
			return null;
		WMUser iWMUser = new WMUser();
		iWMUser.id = sHost.uId;
		iWMUser.uname = sHost.strName;
		iWMUser.udesc = sHost.strDesc;
		iWMUser.upicurl = sHost.strPic;
		iWMUser.storyCount = (int) sHost.uStoryCount;
		iWMUser.latestUpdateStory = sHost.strLatestStory;
		// Activity fields are always reset to empty values here, since the host struct carries
		// none.
		iWMUser.activityName = "";
		iWMUser.activityTime = 0;
		iWMUser.activityEndTime = 0;
		return  iWMUser;
	}
	
	/**
	 * Stores the story as modeType 1 with storyType 0. A new row is inserted; an existing row is
	 * changed only in the returned object, not in the database. sRadioStory must be non-null.
	 */
	protected Story wrapWMStory(SRadioStory sRadioStory) {
		boolean isInsert = false;
		Story iStory = StorySql.getInstance().findStoryById(sRadioStory.uId, 1);
		if(iStory == null) {
			isInsert = true;
			iStory = new Story();
		}
		iStory.storyId = sRadioStory.uId;
		iStory.modeType = 1;
		iStory.storyType = 0;
		iStory.hitCount = sRadioStory.uPlayCount > iStory.hitCount ? sRadioStory.uPlayCount : iStory.hitCount;
		iStory.storyDesc = sRadioStory.strDesc;
		iStory.storyName = sRadioStory.strName;
		iStory.supportCount = sRadioStory.uSupportCount;
		iStory.storyLogoUrl = sRadioStory.strPic;
		iStory.uid = sRadioStory.uRadioHostId;
		iStory.storyAnc = sRadioStory.strRadioHostName;
		iStory.storyLowRes = sRadioStory.strAudioUrl;
		// The same audio URL serves as both the low-res and the high-res resource.
		iStory.storyHighRes = iStory.storyLowRes;
		iStory.albumId = sRadioStory.uAlbumId;
		// An empty album name from the server keeps the name already held by the row.
		iStory.storyAlbum = TextUtils.isEmpty(sRadioStory.strAlbumName) ? iStory.storyAlbum : sRadioStory.strAlbumName;
		iStory.albumModeType = 1;
		if(isInsert)
			StorySql.getInstance().insert(iStory);
		
		KPReport.onTJAction(1, 1, iStory.storyId, iStory.modeType, false);
		
		return iStory;
	}
	
	protected Story wrapNetStory(SNetStory sNetStory, boolean isAudio) {
		boolean isInsert = false;
		// Net stories use modeType 3, and storyType is 0 for audio and 1 otherwise; an existing
		// row is returned with fresh fields but is not updated in the database.
		Story iStory = StorySql.getInstance().findStoryById(sNetStory.lID, 3);
		if(iStory == null) {
			iStory = new Story();
			isInsert = true;
		}
		iStory.storyId = sNetStory.lID;
		iStory.modeType = 3;
		iStory.storyType = isAudio ? 0 : 1;
		iStory.storyName = sNetStory.strName;
		String strSrc = sNetStory.strSrc;
		// A missing source falls back to a fixed name, so the announcer line is never just the
		// bare prefix.
		if(TextUtils.isEmpty(strSrc))
			strSrc = "海量儿歌网";
		iStory.storyAnc = "来源：" + strSrc;
		iStory.storyLogoUrl = sNetStory.strIconUrl;
		iStory.storyLowRes = sNetStory.strResUrl;
		// Only audio reuses the same URL as the high-res resource; otherwise storyHighRes keeps
		// its stored or default value.
		if(isAudio)
			iStory.storyHighRes = iStory.storyLowRes;
		if(isInsert) {
			// A new row starts with UrlTimeStamp 0, unlike the server stories, which stamp the
			// current time.
			iStory.UrlTimeStamp = 0;
			StorySql.getInstance().insert(iStory);
		}
		return iStory;
	}
}
