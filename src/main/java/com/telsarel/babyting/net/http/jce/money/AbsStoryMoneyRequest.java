/*
 * Base for requests to the "money" servant. It derives each request's id from the servant and
 * function names and gives default success and error handling that notify the listener and return
 * an empty array. wrapAlbumInfo turns a server album record into an Album entity. It picks radio
 * or plain mode and always saves any attached cargo. When asked, it also inserts or updates the
 * album row and works out its new flag from timestamps.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SAlbumInfo;

import android.text.TextUtils;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Cargo;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.CargoSql;
import com.telsarel.babyting.net.http.jce.JceHttpRequest;
import com.telsarel.babyting.net.http.jce.story.KidStoryRetException;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.qq.jce.wup.UniPacket;

/***
 * jce请求基类
 *
 */

public abstract class AbsStoryMoneyRequest extends JceHttpRequest {

	public static final String SERVANT_NAME = "money";

	public AbsStoryMoneyRequest(String funcName) {
		// The request id is the hash of "money" plus the function name, so two requests for the
		// same function share an id.
		super((SERVANT_NAME + funcName).hashCode(), SERVANT_NAME, funcName);
	}

	@Override
	public Object[] onRequestError(int errorCode, String errorMessage, Object aRespnoseData) {
		// The listener receives the message mapped from the code by KidStoryRetException, not the
		// server's errorMessage.
		KidStoryRetException ret = new KidStoryRetException(errorCode);
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(errorCode, ret.getErrorMessage(), aRespnoseData);
		}
		return new Object[] {};
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aRespnoseData) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse();
		}
		
		return new Object[] {};
	}

	/**
	 * 过滤掉字符串中"？"后面所跟的参数。
	 * 
	 * @param url
	 * @return
	 */
	private static String getCompatibilityImageUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			url = "";
		} else {
			int i = url.indexOf("?");
			if (i > 0) {
				i = url.lastIndexOf("/", i);
				url = url.substring(0, i);
			}
		}
		return url;
	}

	protected Album wrapAlbumInfo(SAlbumInfo sAlbum, boolean insertDB) {
		// Stays null for a null input.
		Album album = null;

		if (sAlbum != null) {

			int modeType = 0;
			long albumId = 0;

			// uRadioHostId，uRadioAlbumId 都有值时是电台专辑，否则为吧唧专辑
			if (sAlbum.uRadioHostId > 0 && sAlbum.uRadioAlbumId > 0) {
				modeType = 1;
			}

			// Radio albums are keyed by uRadioAlbumId and others by uID; lookups and updates use
			// the pair of id and mode.
			if (modeType == 1) {
				albumId = sAlbum.uRadioAlbumId;
			} else {
				albumId = sAlbum.uID;
			}

			// 需要保存到数据库或更改
			if (insertDB) {
				// An existing row is updated in place; otherwise a fresh entity is inserted at the
				// end.
				album = AlbumSql.getInstance().findById(albumId, modeType);
				boolean isInsert = false;

				if (album == null) {
					isInsert = true;
					album = new Album();
				}

				album.albumId = albumId;
				album.modeType = modeType;
				album.albumName = sAlbum.strName;
				album.albumDesc = sAlbum.strIntro;
				album.storyType = sAlbum.eType;
				// sLogo and sPic are dereferenced without a check.
				album.albumLogoUrl = getCompatibilityImageUrl(sAlbum.sLogo.strUrl);
				album.AlbumLogoVersion = sAlbum.sLogo.uVer;
				album.albumPicUrl = getCompatibilityImageUrl(sAlbum.sPic.strUrl);
				album.AlbumPicVersion = sAlbum.sPic.uVer;
				album.storyCount = (int) sAlbum.uStoryCount;
				album.hotRank = sAlbum.uRank;
				album.playCount = sAlbum.uHitCount;
				album.ageBegin = sAlbum.iAgeBegin;
				album.ageEnd = sAlbum.iAgeEnd;

				// The cargo is saved before the album so the album can hold its id and its price
				// from getRMB.
				if (sAlbum.sCargo != null) {
					Cargo cargo123 = new Cargo();
					cargo123.wrapCargo(sAlbum.sCargo);
					CargoSql.getInstance().insetOrUpdate(cargo123);

					album.cargoId = cargo123.mCargoID;
					album.albumPrice = cargo123.getRMB();
				}

				// Each keyword is followed by "_": ["a","b"] gives "a_b_".
				if (sAlbum.strKeywords != null) {
					StringBuilder sb = new StringBuilder();
					for (String s : sAlbum.strKeywords) {
						sb.append(s);
						sb.append("_");
					}

					album.keywords = sb.toString();
				}

				// A new row counts as new when its stamp is later than the first boot time in
				// preferences, which defaults to 0, so any positive stamp counts. An existing row
				// counts as new when its stamp differs from the saved one.
				if (isInsert) {
					long firstTime = SharedPreferencesUtil.getLong(
							"key_first_boot_time", 0);
					if (sAlbum.uStamp > firstTime) {
						album.isNew = 1;
					} else {
						album.isNew = 0;
					}
				} else {
					if (sAlbum.uStamp != album.timestamp) {
						album.isNew = 1;
					} else {
						album.isNew = 0;
					}
				}

				// Overwritten only after the comparison, so the next call compares against this
				// response.
				album.timestamp = sAlbum.uStamp;
				// The host id is kept only for radio albums.
				album.uid = modeType == 1 ? sAlbum.uRadioHostId : 0;

				if (isInsert) {
					AlbumSql.getInstance().insert(album);
				} else {
					// The update writes the listed columns as strings for the row matching albumId
					// and modeType.
					AlbumSql.getInstance().update(album.albumId, modeType,
							"albumName", album.albumName,
							"albumDesc", album.albumDesc,
							"storyType", String.valueOf(album.storyType),
							"isNew", String.valueOf(album.isNew),
							"storyCount", String.valueOf(album.storyCount),
							"hotRank", String.valueOf(album.hotRank),
							"playCount", String.valueOf(album.playCount),
							"timestamp", String.valueOf(album.timestamp),
							"albumLogoUrl", album.albumLogoUrl,
							"AlbumLogoVersion",
							String.valueOf(album.AlbumLogoVersion),
							"albumPicUrl", album.albumPicUrl,
							"AlbumPicVersion",
							String.valueOf(album.AlbumPicVersion),
							"timestamp", String.valueOf(album.timestamp),
							"ageBegin", String.valueOf(album.ageBegin),
							"ageEnd", String.valueOf(album.ageEnd),
							"uid", String.valueOf(album.uid),
							"keywords", album.keywords,
							"cargoId", String.valueOf(album.cargoId),
							"albumPrice", album.albumPrice);
				}
			} else {
				// Conversion only: hotRank, playCount, timestamp and isNew keep their defaults and
				// no album row is written.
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

				// Even without album persistence, the cargo is still inserted or updated in the
				// cargo table.
				if (sAlbum.sCargo != null) {
					Cargo cargo123 = new Cargo();
					cargo123.wrapCargo(sAlbum.sCargo);
					CargoSql.getInstance().insetOrUpdate(cargo123);
					album.cargoId = cargo123.mCargoID;
					album.albumPrice = cargo123.getRMB();
				}

				if (sAlbum.strKeywords != null) {
					StringBuilder sb = new StringBuilder();
					for (String s : sAlbum.strKeywords) {
						sb.append(s);
						sb.append("_");
					}

					album.keywords = sb.toString();
				}

				// Unlike the persisted branch, uid takes the host id whatever the mode.
				album.uid = sAlbum.uRadioHostId;
			}
		}

		return album;
	}

}
