/*
 * Holds one album row, keyed jointly by albumId and modeType through CompositeUnique, and derives
 * display and purchase state from it. The image getters turn stored picture fields into URLs.
 * Values starting with "http" go through ImageSizeUtils. Any other value is decrypted and joined
 * to the request domain with the album id and a version, and each such fallback also sends a
 * report event. The purchase checks look up the album's MyAlbum row by albumId on every call and
 * compare its times with the current time in seconds. equals and hashCode use the same two fields
 * as the composite key.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.CompositeUnique;
import com.telsarel.babyting.database.sql.MyAlbumSql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.utils.EncodeAndDecode;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.ImageSizeUtils;
import com.telsarel.babyting.utils.NetworkTimeUtil;

import java.io.File;
import java.io.Serializable;

/**
 * @功能 专辑实体
 */
@CompositeUnique(keyNames = { "albumId", "modeType" }, canClearAfterChange = true)
public class Album extends Entity implements Serializable {

	public long albumId;
	public long uid;
	public long uPreCount;
	public String albumName = "";
	public String albumDesc = "";
	// 原版专辑Logo图
	public String albumLogoUrl = "";
	public long AlbumLogoVersion = 0;
	// 专辑大图
	public String albumPicUrl = "";
	public long AlbumPicVersion = 0;
	
	
	
	// 是否是电台分类：1为是，0为否
	public int modeType;
	/**
	 * 电台主播
	 */
	public String radioHostName;

	/**
	 * 专辑下的故事数量
	 */
	public int storyCount = 0;
	/**
	 * 专辑被播放的次数
	 */
	public long playCount = 0;
	/**
	 * 专辑热度
	 */
	public long hotRank = 0;
	public long timestamp = 0;
	public int isNew = 0;
	/**
	 * 专辑的状态
	 */
	public int flag = 0;
	/**
	 * 取值如下：
	 * 
	 * 0、100:有声 1、101:视频 3、103:有声书
	 * 
	 * 100、101、103为付费
	 */
	public int storyType = 0;
	/**
	 * 关键字
	 */
	public String keywords = "";
	public long mCargoSaleCount;
	public long cargoId;
	/** 
	 * 专辑的价格
	 */
	public String albumPrice = "";
	/** 
	 * 专辑标题
	 */
	public String strTitle = "";
	/** 
	 * 专辑描述
	 */
	public String strDesc;
	/** 
	 * 专辑描述2
	 */
	public String strDesc2 = "";
	public String albumPicUrl1 = "";
	
	public String albumPicUrl2 = "";
	
	public long freeModel = 0;
	public long mCargoBalance = 0;
	
	public long mCargoDiscount = 0;
	public long mCargoRealy = 0;
	
	public long mCargoBegin = 0;
	public long mCargoEnd = 0;
	/** Start of the album's free period, from its Cargo. */
	public long freeBeginTime;
	/** End of the album's free period, from its Cargo. */
	public long freeEndTime;

	public String strSupplier;

	/**
	 * 适合的年龄的开始值
	 */
	public long ageBegin;
	/**
	 * 适合的年龄的结束值
	 */
	public long ageEnd;
	
	// Returns albumId alone, while the composite key and equals also include modeType. Two albums
	// with the same id but different modeType therefore get the same value here.
	@Override
	public long getUnique() {
		return albumId;
	}

	// Splits on underscores, e.g. "a_b" gives {"a","b"}. Returns null, not an empty array, when
	// keywords is null or empty.
	public String[] getKeywords() {
		String[] indexs = null;
		if (keywords != null && !keywords.equals("")) {
			indexs = keywords.split("_");
		}
		return indexs;
	}

	// Returns "" when albumLogoUrl is null or empty. A value not starting with "http" gives domain
	// + decrypted path + "/album_thumb_<albumId>_<AlbumLogoVersion>.png"; e.g. id 12 with version
	// 3 ends in "/album_thumb_12_3.png".
	public String getAlbumLogoUrl() {
		String url = "";
		if (albumLogoUrl != null && !albumLogoUrl.equals("")) {
			if (albumLogoUrl.startsWith("http")) {
				url = ImageSizeUtils.getAlumLogoUrl(albumLogoUrl);
			} else {
				// 如果还是这样，我们要可以统计出来
				UmengReport.onEvent("00004", "album");
				url = RequestParamsController.getInstance().getDomain()
						+ EncodeAndDecode.decrypt(albumLogoUrl)
						+ "/album_thumb_" + albumId + "_" + AlbumLogoVersion
						+ ".png";
			}
		}
		return url;
	}

	// Unlike the other getters, it returns albumLogoUrl itself (null or "") when that is empty. It
	// passes any non-empty value to ImageSizeUtils without the "http" check.
	public String getHomeLogoUrl() {
		String url = albumLogoUrl;
		if (albumLogoUrl != null && albumLogoUrl.length() > 0) {
			url = ImageSizeUtils.getAlumHomeLogoUrl(albumLogoUrl);
		}
		return url;
	}

	// Has the same branches as getAlbumLogoUrl and differs only in the http case. A relative value
	// therefore yields the same thumb URL as getAlbumLogoUrl.
	public String getAlbumMaxLogoUrl() {
		String url = "";
		if (albumLogoUrl != null && !albumLogoUrl.equals("")) {
			if (albumLogoUrl.startsWith("http")) {
				url = ImageSizeUtils.getAlbumMaxLogoUrl(albumLogoUrl);
			} else {
				// 如果还是这样，我们要可以统计出来
				UmengReport.onEvent("00004", "album");
				url = RequestParamsController.getInstance().getDomain()
						+ EncodeAndDecode.decrypt(albumLogoUrl)
						+ "/album_thumb_" + albumId + "_" + AlbumLogoVersion
						+ ".png";
			}
		}
		return url;
	}

	// Works like getAlbumLogoUrl, but reads albumPicUrl and AlbumPicVersion, and the fallback file
	// name uses the album_pic_ prefix.
	public String getAlbumPicUrl() {
		String url = "";
		if (albumPicUrl != null && !albumPicUrl.equals("")) {
			if (albumPicUrl.startsWith("http")) {
				url = ImageSizeUtils.getAlbumPicUrl(albumPicUrl);
			} else {
				// 如果还是这样，我们要可以统计出来
				UmengReport.onEvent("00004", "album");
				url = RequestParamsController.getInstance().getDomain()
						+ EncodeAndDecode.decrypt(albumPicUrl) + "/album_pic_"
						+ albumId + "_" + AlbumPicVersion + ".png";
			}
		}
		return url;
	}
	
	/**
	 * 有声
	 * @return
	 */
	public boolean isAudio() {
		return storyType == 0 || storyType == 100;
	}
	/**
	 * 有声书
	 * @return
	 */
	public boolean isBook() {
		return storyType == 3 || storyType == 103;
	}
	/**
	 * 视频
	 * @return
	 */
	public boolean isVideo() {
		return storyType == 1  || storyType == 101;
	}
	
	/**
	 * 是否是付费
	 * @return
	 */
	public boolean isMoney() {
		// Paid types are the 100-range codes. For example, storyType 101 makes both isVideo and
		// isMoney true, while 1 makes only isVideo true. Any code other than 0, 1, 3, 100, 101 and
		// 103 makes all four checks false.
		return storyType == 100 || storyType == 101 || storyType == 103;
	}


	// True when a user is logged in and a MyAlbum row exists for albumId, whatever that row's
	// times are. When logged out it returns false without querying.
	public boolean isBuy() {
		if (BabyTingLoginManager.getInstance().isLogin()) {
			MyAlbum myAlbum = MyAlbumSql.getInstance().findById(albumId);
			if (myAlbum != null) {
				return true;
			}
		}
		return false;
	}
	
	// True only for a non-forever MyAlbum whose window contains now: beginTime <= now <=
	// expireTime. Example with begin 100 and expire 200: now 150 or 200 gives true, 201 or 99
	// gives false. A forever row or no row gives false.
	public boolean isExperience() {

		MyAlbum myAlbum = MyAlbumSql.getInstance().findById(albumId);
		if (myAlbum != null) {
			if (myAlbum.isForever) {
				return false;
			} else {
				// Dividing by 1000 turns the current milliseconds into seconds, the unit the row's
				// times are compared in here.
				if (myAlbum.expireTime < NetworkTimeUtil.currentLocalTimeMillis() / 1000) {
					return false;
				} else {
					if (myAlbum.beginTime <= NetworkTimeUtil
							.currentLocalTimeMillis() / 1000) {
						return true;
					} else {
						return false;
					}
				}
			}
			
		} else {
			return false;
		}
	}
	
	// Runs the same window test as isExperience, but inside the window it returns the row's
	// isTimeFree flag instead of true.
	public boolean isTimeFree() {

		MyAlbum myAlbum = MyAlbumSql.getInstance().findById(albumId);
		if (myAlbum != null) {
			if (myAlbum.isForever) {
				return false;
			} else {
				if (myAlbum.expireTime < NetworkTimeUtil.currentLocalTimeMillis() / 1000) {
					return false;
				} else {
					if (myAlbum.beginTime <= NetworkTimeUtil
							.currentLocalTimeMillis() / 1000) {
						return myAlbum.isTimeFree;
					} else {
						return false;
					}
				}
			}
			
		} else {
			return false;
		}
	}
	
	/**
	 * 获取过期时间
	 * @return
	 */
	public long getExpireTime() {
		MyAlbum myAlbum = MyAlbumSql.getInstance().findById(albumId);
		if (myAlbum != null) {
			if (myAlbum.isForever) {
				return 0;
			} else {
				return myAlbum.expireTime;
			}
		} else {
			return 0;
		}
		
	}
	
	public boolean isRadioStory() {
		return modeType == 1;
	}

	// First looks for the normal logo's file in the cache image dir, then in the images dir. If
	// neither exists, it repeats the search with the max-size logo's file name. Returns null when
	// nothing is found. It also returns null when the first file name is null or empty, because
	// the second search is then skipped.
	public String getShareIconFilePath() {
		String path = null;
		String cachePath = FileUtils.getDeviceStorage()
				.getExternanCacheImageDir();
		String imagePath = FileUtils.getDeviceStorage()
				.getExternanImagesDir();
		String fileName = ImageLoader.getFileName(getAlbumLogoUrl());
		if (fileName == null || fileName.equals("")) {
			
		} else {
			File cacheFile = new File(cachePath, fileName);
			File imageFile = new File(imagePath, fileName);
			if (cacheFile.exists()) {
				path = cachePath + File.separator + fileName;
			} else if (imageFile.exists()) {
				path = imagePath + File.separator + fileName;
			}
		}
		
		
		if (path == null) {
			if (fileName == null || fileName.equals("")) {
				
			} else {
				fileName = ImageLoader.getFileName(getAlbumMaxLogoUrl());
				File cacheFile = new File(cachePath, fileName);
				File imageFile = new File(imagePath, fileName);
				if (cacheFile.exists()) {
					path = cachePath + File.separator + fileName;
				} else if (imageFile.exists()) {
					path = imagePath + File.separator + fileName;
				}
			}
		}
		
		return path;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Album album = (Album) o;

		if (modeType != album.modeType)
			return false;
		if (albumId != album.albumId)
			return false;

		return true;
	}

	// Adds albumId and modeType before narrowing to int, so (5,1) and (6,0) collide. Albums that
	// are equal still hash equally.
	@Override
	public int hashCode() {
		return (int) (albumId + modeType);
	}
}
