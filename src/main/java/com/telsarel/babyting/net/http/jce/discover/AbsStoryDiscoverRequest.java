/*
 * Base class for requests to the "discover" service. It forwards each success or failure to the
 * listener dispatcher. For failures, the numeric code is first turned into text by
 * KidDiscoverException. Subclasses get helpers that turn server structures into local entities:
 * albums, theme albums, collections, update histories, radio albums, hosts, radio stories and net
 * stories. Most helpers look the record up in its SQL table by id and mode type, copy the server
 * fields onto it, then insert or update it. Albums and collections also get an isNew flag, which
 * compares the server stamp with the stored stamp or with the first-boot time.
 */
package com.telsarel.babyting.net.http.jce.discover;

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

public class AbsStoryDiscoverRequest extends JceHttpRequest {

	public static final String SERVANT_NAME = "discover";

	public AbsStoryDiscoverRequest(String funcName) {
		// The request id is the hash of servant and function name joined, e.g. "discover" +
		// "getBannerDiscover" hashes "discovergetBannerDiscover".
		super((SERVANT_NAME + funcName).hashCode(), SERVANT_NAME, funcName);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(response);
		}
		return new Object[] {};
	}

	@Override
	public Object[] onRequestError(int errorCode, String errorMessage,
			Object aRespnoseData) {
		// The dispatcher receives the text mapped from errorCode, not the errorMessage argument.
		KidDiscoverException error = new KidDiscoverException(errorCode);
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(errorCode,
					error.getErrorMessage(), aRespnoseData);
		}
		return new Object[] {};
	}

	/**
	 * 封装专辑信息，（包括收藏）
	 * 
	 * @param sAlbum
	 * @param needUpdateDb
	 * @return
	 */
	protected Album wrapAlbum(SAlbum sAlbum, boolean needUpdateDb) {
		Album album = null;
		if (sAlbum != null) {
			// An album counts as a radio album (modeType 1) only when both host id and radio album
			// id are positive, e.g. host 7 with radio album 0 gives modeType 0 and uses uID.
			int modeType = sAlbum.uRadioHostId > 0 && sAlbum.uRadioAlbumId > 0 ? 1 : 0;
			// album id,电台专辑用uRadioAlbumId;其他用uId
			long albumId = modeType == 1 ? sAlbum.uRadioAlbumId : sAlbum.uID;
			// With needUpdateDb the entity is read, modified and written back through AlbumSql
			// keyed by (albumId, modeType). Without it a detached Album is built that lacks
			// hotRank, playCount, isNew, timestamp and the free/balance cargo fields, though the
			// cargo itself is still stored.
			if (needUpdateDb) {
				album = AlbumSql.getInstance().findById(albumId, modeType);
				boolean isNew = false;
				if (album == null) {
					album = new Album();
					isNew = true;
				}
				album.albumId = albumId;
				album.modeType = modeType;
				album.albumName = sAlbum.strName;
				album.albumDesc = sAlbum.strIntro;
				album.storyType = sAlbum.eType;
				// sLogo and sPic are dereferenced directly, so both must be present in the server
				// album.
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
				// 付费信息
				if (sAlbum.sCargo != null) {
					Cargo cargo = new Cargo();
					cargo.wrapCargo(sAlbum.sCargo);
					// 添加付费信息到数据库
					CargoSql.getInstance().insetOrUpdate(cargo);
					album.cargoId = cargo.mCargoID;
					album.albumPrice = cargo.getRMB();
					album.strSupplier = cargo.strSupplier;
					album.freeBeginTime = cargo.freeBeginTime;
					album.freeEndTime = cargo.freeEndTime;
					album.freeModel = cargo.freeModel;
					album.mCargoBalance = cargo.mCargoBalance;
					album.mCargoDiscount = cargo.mCargoDiscount;
					album.mCargoRealy = cargo.mCargoRealy;
					album.mCargoSaleCount = cargo.mCargoSaleCount;
				}
				// 关键字
				if (sAlbum.strKeywords != null) {
					StringBuilder builder = new StringBuilder();
					for (String keyword : sAlbum.strKeywords) {
						// Keywords are joined with a trailing separator: ["a","b"] becomes "a_b_",
						// and an empty array gives "".
						builder.append(keyword).append("_");
					}
					album.keywords = builder.toString();
				}
				if (isNew) {
					// 新记录：时间戳晚于首次启动时间则标记为新
					if (sAlbum.uStamp > SharedPreferencesUtil.getLong(
							"key_first_boot_time", 0)) {
						album.isNew = 1;
					} else {
						album.isNew = 0;
					}
				} else {
					// 不是新记录，以上次jce返回时间戳和这次返回的做对比，是否更新过了
					if (sAlbum.uStamp != album.timestamp) {
						album.isNew = 1;
					} else {
						album.isNew = 0;
					}
				}
				// The stamp is saved only after the comparison, so the next call compares against
				// this response.
				album.timestamp = sAlbum.uStamp;
				// Host id is kept only for radio albums; other modes store 0.
				album.uid = modeType == 1 ? sAlbum.uRadioHostId : 0;
				if (isNew) {
					AlbumSql.getInstance().insert(album);
				} else {
					// Existing rows are updated column by column with values converted to strings,
					// keyed by albumId and modeType.
					AlbumSql.getInstance().update(
							album.albumId,
							modeType,
							"albumName", album.albumName,
							"albumDesc", album.albumDesc,
							"storyType", String.valueOf(album.storyType),
							"isNew", String.valueOf(album.isNew),
							"storyCount",String.valueOf(album.storyCount),
							"hotRank",String.valueOf(album.hotRank),
							"playCount",String.valueOf(album.playCount),
							"timestamp", String.valueOf(album.timestamp),
							"albumLogoUrl", album.albumLogoUrl,
							"AlbumLogoVersion", String.valueOf(album.AlbumLogoVersion),
							"albumPicUrl", album.albumPicUrl,
							"AlbumPicVersion", String.valueOf(album.AlbumPicVersion),
							"timestamp", String.valueOf(album.timestamp),
							"ageBegin", String.valueOf(album.ageBegin),
							"ageEnd", String.valueOf(album.ageEnd),
							"uid", String.valueOf(album.uid),
							"keywords", album.keywords,
							"cargoId", String.valueOf(album.cargoId),
							"albumPrice", album.albumPrice,
							"uPreCount", String.valueOf(album.uPreCount),
							"strDesc", album.strDesc,
							"radioHostName", album.radioHostName,
							"freeBeginTime", String.valueOf(album.freeBeginTime),
							"freeEndTime", String.valueOf(album.freeEndTime),
							"freeModel", String.valueOf(album.freeModel),
							"mCargoBalance", String.valueOf(album.mCargoBalance),
							"mCargoDiscount", String.valueOf(album.mCargoDiscount),
							"mCargoRealy", String.valueOf(album.mCargoRealy),
							"mCargoSaleCount", String.valueOf(album.mCargoSaleCount),
							"strSupplier", album.strSupplier
						);
				}
			} else {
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
				// 付费信息
				if (sAlbum.sCargo != null) {
					Cargo cargo = new Cargo();
					cargo.wrapCargo(sAlbum.sCargo);
					// 添加付费信息到数据库
					CargoSql.getInstance().insetOrUpdate(cargo);
					album.cargoId = cargo.mCargoID;
					album.albumPrice = cargo.getRMB();
					album.strSupplier = cargo.strSupplier;
				}
				// 关键字
				if (sAlbum.strKeywords != null) {
					StringBuilder builder = new StringBuilder();
					for (String keyword : sAlbum.strKeywords) {
						builder.append(keyword).append("_");
					}
					album.keywords = builder.toString();
				}
				// Here uid takes uRadioHostId whatever the mode type, unlike the database branch.
				album.uid = sAlbum.uRadioHostId;
			}
		}
		return album;
	}
	
	/**
	 * 兼容图片url：带参数时截去"?"之前最后一个"/"及其后的部分
	 * @param url
	 * @return
	 */
	private static String getCompatibilityImageUrl(String url) {
		if(TextUtils.isEmpty(url))
			url = "";
		else {
			int splitIndex = url.indexOf("?");
			if(splitIndex > 0) {
				url = url.substring(0, url.lastIndexOf("/", splitIndex));
			}
		}
		return url;
	}

	/**
	 * 主题专辑数据封装
	 * 
	 * @param sAlbum
	 * @return
	 */
	protected Album wrapThemeAlbum(SThemeAlbum sAlbum) {
		Album album = null;
		if (sAlbum == null) {
			return album;
		}
		// Theme albums share the album table under mode type 4.
		album = AlbumSql.getInstance().findById(sAlbum.uID, 4);
		boolean insert = false;
		if (album == null) {
			album = new Album();
			insert = true;
		}
		album.albumId = sAlbum.uID;
		// modeType，主题专辑为4
		album.modeType = 4;
		album.albumName = sAlbum.strName;
		album.storyType = sAlbum.eType;
		album.storyCount = (int) sAlbum.uStoryCount;
		// The logo URL is stored as received, without getCompatibilityImageUrl.
		album.albumLogoUrl = sAlbum.sLogo.strUrl;
		album.AlbumLogoVersion = sAlbum.sLogo.uVer;
	
		if(insert) {
			AlbumSql.getInstance().insert(album);
		} else {
			// Columns not set above, such as albumDesc, isNew or keywords, are written back with
			// the values already read from the row, so they keep their stored values.
			AlbumSql.getInstance().update(
					album.albumId,
					4,
					"albumName", album.albumName,
					"albumDesc", album.albumDesc,
					"storyType", String.valueOf(album.storyType), 
					"isNew", String.valueOf(album.isNew),
					"albumLogoUrl", album.albumLogoUrl,
					"AlbumLogoVersion", String.valueOf(album.AlbumLogoVersion),
					"albumPicUrl", album.albumPicUrl,
					"AlbumPicVersion", String.valueOf(album.AlbumPicVersion),
					"timestamp", String.valueOf(album.timestamp),
					"ageBegin", String.valueOf(album.ageBegin),
					"ageEnd", String.valueOf(album.ageEnd),
					"keywords", album.keywords,
					"cargoId", String.valueOf(album.cargoId));
		}
		
		return album;
	}

	/**
	 * 获取集合封装成对象
	 * @param sCollection
	 * @param homeId
	 * @param _order
	 * @return
	 */
	protected Collection wrapCollection(SCollection sCollection, long homeId, int _order){
		boolean insert = false;
		// sCollection must be non-null; the lookup is by its uID alone.
		Collection collection1 = CollectionSql.getInstance().findById(sCollection.uID);
		if(collection1 == null) {
			collection1 = new Collection();
			insert = true;
		}
		collection1.collectionId = sCollection.uID;
		collection1.collectionName = sCollection.strName;
		collection1.collectionDesc = sCollection.strIntro;
		collection1.collectionLogoUrl = sCollection.sLogo.strUrl;
		collection1.CollectionLogoVersion = sCollection.sLogo.uVer;
		collection1.collectionPicUrl = sCollection.sPic.strUrl;
		collection1.CollectionPicVersion = sCollection.sPic.uVer;
		collection1.storyCount = (int)sCollection.uStoryCount;
		// A homeId of zero or less keeps the stored mainlistId, or the entity default for a new
		// row.
		if(homeId > 0) {
			collection1.mainlistId = homeId;
		}
		collection1.storyType = sCollection.eType;
		if(insert) {
			//新记录：时间戳晚于首次启动时间则标记为新
			if(sCollection.uStamp > SharedPreferencesUtil.getLong("key_first_boot_time", 0)) {
				collection1.isNew = 1;
			} else {
				collection1.isNew = 0;
			}
		} else {
			//不是新记录，以上次jce返回时间戳和这次返回的做对比，是否更新过了
			if(sCollection.uStamp != collection1.timestamp) {
				collection1.isNew = 1;
			} else {
				collection1.isNew = 0;
			}
		}
		collection1.timestamp = sCollection.uStamp;
		// The sort position is overwritten on every call, unlike mainlistId.
		collection1.sortId = _order;
		if(insert) {
			CollectionSql.getInstance().insert(collection1);
		} else {
			CollectionSql.getInstance().update(
					collection1.collectionId,
					"storyType", String.valueOf(collection1.storyType),
					"collectionName", collection1.collectionName,
					"collectionDesc", collection1.collectionDesc,
					"collectionLogoUrl", collection1.collectionLogoUrl,
					"CollectionLogoVersion", String.valueOf(collection1.CollectionLogoVersion),
					"collectionPicUrl", collection1.collectionPicUrl,
					"CollectionPicVersion", String.valueOf(collection1.CollectionPicVersion),
					"storyCount", String.valueOf(collection1.storyCount),
					"mainlistId", String.valueOf(collection1.mainlistId),
					"sortId", String.valueOf(collection1.sortId),
					"timestamp", String.valueOf(collection1.timestamp),
					"isNew", String.valueOf(collection1.isNew)
				);
		}
		return collection1;
	}

	/**
	 * 更新的专辑对象封装和数据库操作
	 * 
	 * @param sAlbum
	 * @param total
	 * @param _order
	 * @return
	 */
	protected UpdateHistory wrapUpdateAlbum(SHAlbum sAlbum, int total,
			int _order) {
		// Same radio-album rule as wrapAlbum, applied to the album nested in the update record.
		int modeType = sAlbum.sAlbum.uRadioHostId > 0 && sAlbum.sAlbum.uRadioAlbumId > 0 ? 1 : 0;
		// album id,电台专辑用uRadioAlbumId;其他用uId
		long albumId = modeType == 1 ? sAlbum.sAlbum.uRadioAlbumId : sAlbum.sAlbum.uID;
		boolean insert = false;
		UpdateHistory history = UpdateHistorySql.getInstance().findByUnique(albumId, modeType);
		if (history == null) {
			insert = true;
			history = new UpdateHistory();
		}

		history.albumId = albumId;
		history.albumModeType = modeType;
		history.albumName = sAlbum.sAlbum.strName;
		history.storyCount = (int) sAlbum.sAlbum.uStoryCount;
		history.albumLogoUrl = getCompatibilityImageUrl(sAlbum.sAlbum.sLogo.strUrl);
		history.albumLogoVersion = sAlbum.sAlbum.sLogo.uVer;
		history.albumPicUrl = getCompatibilityImageUrl(sAlbum.sAlbum.sPic.strUrl);
		history.albumPicVersion = sAlbum.sAlbum.sPic.uVer;
		history.albumDesc = sAlbum.sAlbum.strIntro;
		// The history timestamp is the album's update time, not its uStamp.
		history.timestamp = sAlbum.uUpdateTime;
		history.updateCount = (int)sAlbum.uUpdates;
		history.storyType = sAlbum.sAlbum.eType;

		// Zero or negative total and _order leave the stored values unchanged.
		if (total > 0) {
			history.total = total;
		}
		if (_order > 0) {
			history._order = _order;
		}
		if(sAlbum.sAlbum.sCargo != null) {
			Cargo cargo = new Cargo();
			cargo.wrapCargo(sAlbum.sAlbum.sCargo);
			// 添加付费信息到数据库
			CargoSql.getInstance().insetOrUpdate(cargo);
			history.cargoId = cargo.mCargoID;
			history.albumPrice = cargo.getRMB();
		}
		if(insert) {
			UpdateHistorySql.getInstance().insert(history);
		} else {
			UpdateHistorySql.getInstance().update(history);
		}
		return history;
	}

	/**
	 * 封装电台专辑数据
	 * 
	 * @param sRadioAlbum
	 * @param isSubscribe
	 * @return
	 */
	protected Album wrapWMAlbum(SRadioAlbum sRadioAlbum, boolean isSubscribe) {
		// Builds a detached radio album (modeType 1) with no database access.
		Album album = null;
		if (sRadioAlbum == null) {
			return album;
		}
		album = new Album();
		album.albumId = sRadioAlbum.uId;
		album.storyCount = (int)sRadioAlbum.uStoryCount;
		album.albumDesc = sRadioAlbum.strDesc;
		album.albumName = sRadioAlbum.strName;
		album.albumLogoUrl = sRadioAlbum.strIconUrl;
		album.uid = sRadioAlbum.uRadioHostId;
		album.albumPicUrl = sRadioAlbum.strCoverUrl;
		album.modeType = 1;
		return album;
	}

	/**
	 * 封装用户对象
	 * 
	 * @param sRadioHost
	 * @return
	 */
	protected WMUser wrapUser(SRadioHost sRadioHost) {
		// A null host gives null; activity fields always start empty and zero.
		WMUser iWMUser = null;
		if (sRadioHost != null) {
			iWMUser = new WMUser();
			iWMUser.id = sRadioHost.uId;
			iWMUser.uname = sRadioHost.strName;
			iWMUser.udesc = sRadioHost.strDesc;
			iWMUser.upicurl = sRadioHost.strPic;
			iWMUser.storyCount = (int)sRadioHost.uStoryCount;
			iWMUser.latestUpdateStory = sRadioHost.strLatestStory;
			iWMUser.activityName = "";
			iWMUser.activityTime = 0;
			iWMUser.activityEndTime = 0;
		}
		return iWMUser;
	}

	/**
	 * 封装电台故事对象
	 * 
	 * @param sRadioStory
	 * @return
	 */
	protected Story wrapWMStory(SRadioStory sRadioStory) {

		boolean insert = false;
		// Radio stories are looked up and stored under mode type 1.
		Story iStory = StorySql.getInstance().findStoryById(sRadioStory.uId, 1);
		if (iStory == null) {
			insert = true;
			iStory = new Story();
		}
		iStory.storyId = sRadioStory.uId;
		iStory.modeType = 1;
		iStory.storyType = 0;
		// The hit count never goes down: stored 120 and server 100 keep 120.
		iStory.hitCount = sRadioStory.uPlayCount > iStory.hitCount ? sRadioStory.uPlayCount
				: iStory.hitCount;
		iStory.storyDesc = sRadioStory.strDesc;
		iStory.storyName = sRadioStory.strName;
		iStory.supportCount = sRadioStory.uSupportCount;
		iStory.storyLogoUrl = sRadioStory.strPic;
		iStory.uid = sRadioStory.uRadioHostId;
		iStory.storyAnc = sRadioStory.strRadioHostName;
		iStory.storyLowRes = sRadioStory.strAudioUrl;
		iStory.storyHighRes = iStory.storyLowRes;
		iStory.albumId = sRadioStory.uAlbumId;
		// An empty album name from the server keeps the one already stored.
		iStory.storyAlbum = (TextUtils.isEmpty(sRadioStory.strAlbumName)) ? iStory.storyAlbum : sRadioStory.strAlbumName;
		iStory.albumModeType = 1;

		// Only new stories are written; changes to an existing story stay on the returned object
		// and are not saved here.
		if (insert) {
			StorySql.getInstance().insert(iStory);
		}
		// A report action is sent for every wrapped radio story, new or not.
		KPReport.onTJAction(1, 1, iStory.storyId, iStory.modeType, false);
		return iStory;

	}

	/**
	 * 封装流媒体（网络）故事对象
	 * 
	 * @param sNetStory
	 * @param isAudio
	 * @return
	 */
	protected Story wrapNetStory(SNetStory sNetStory, boolean isAudio) {
		boolean insert = false;
		// Net stories are looked up and stored under mode type 3.
		Story iStory = StorySql.getInstance().findStoryById(sNetStory.lID, 3);
		if (iStory == null) {
			iStory = new Story();//self create
			insert = true;
		}

		iStory.storyId = sNetStory.lID;
		iStory.modeType = 3;
		// Story type is 0 for audio and 1 otherwise.
		iStory.storyType = (isAudio) ? 0 : 1;
		iStory.storyName = sNetStory.strName;
		String ancStr = sNetStory.strSrc;
		if (TextUtils.isEmpty(ancStr)) {
			ancStr = "海量儿歌网";// 作为默认值
		}
		iStory.storyAnc = "来源：" + ancStr;
		iStory.storyLogoUrl = sNetStory.strIconUrl;
		iStory.storyLowRes = sNetStory.strResUrl;
		// For non-audio stories storyHighRes keeps its previous value, which is unset for a new
		// story.
		if (isAudio) {
			iStory.storyHighRes = iStory.storyLowRes;
		}
		
		if(insert) {
			// UrlTimeStamp is reset only when the row is first inserted; existing stories are not
			// written.
			iStory.UrlTimeStamp = 0;
			StorySql.getInstance().insert(iStory);
		}

		return iStory;
	}

}
