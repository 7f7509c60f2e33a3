/*
 * Holds one album record keyed by albumId, with its counts, descriptions, price text and a
 * storyType code. getAlbumLogoUrl builds a usable logo address, decrypting values that are not
 * already http URLs, and isAudio and isMoney classify the album from storyType.
 */
package com.telsarel.babyting.database.entity;

import android.text.TextUtils;

import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.utils.EncodeAndDecode;
import com.telsarel.babyting.utils.ImageSizeUtils;

import java.io.Serializable;

public class UpdateHistory extends Entity  implements Serializable{
	@Notfield
	private static final long serialVersionUID = 1L;
	/**
	 * 专辑ID
	 */
	@Unique(isAutoIncreament = false)
	public long albumId;
	/**
	 * 专辑名称
	 */
	public String albumName;
	/**
	 * 专辑缩略图
	 */
	public String albumLogoUrl;

	public long albumLogoVersion;
	/**
	 * 专辑banner
	 */
	public String albumPicUrl;

	public long albumPicVersion;
	/**
	 * 故事数量
	 */
	public int storyCount;
	/**
	 * 近期更新的故事数量
	 */
	public int updateCount;
	/**
	 * 专辑详情
	 */
	public String albumDesc;

	public int albumModeType;

	public int isNew;

	public long timestamp;

	public int total;

	public long cargoId;

	public int storyType;

	public String albumPrice;

	/**
	 * 数据表用于显示二段式列表的profile，表示专辑在一组专辑列表中的顺序
	 */
	public int _order;

	public UpdateHistory() {
		albumName = "";
		albumLogoUrl = "";
		albumLogoVersion = 0L;
		albumPicUrl = "";
		albumPicVersion = 0L;
		storyCount = 0;
		updateCount = 0;
		albumDesc = "";
		isNew = 0;
		timestamp = 0L;
		total = 0;
		storyType = 0;
		albumPrice = "";
	}

	@Override
	public long getUnique() {
		return albumId;
	}

	@Notfield
	private StringBuilder StringBuilder = new StringBuilder();
	/** 将加密的URL解密，变成以http://XXX 的形式访问
	 * @return 解密完成后的URL */
	public String getAlbumLogoUrl() {
		// A value not starting with http is decrypted and expanded to domain, decrypted text,
		// /album_thumb_, albumId, an underscore, albumLogoVersion and .png, e.g. album 12 at
		// version 3 ends in album_thumb_12_3.png, and an event is reported. An http value goes
		// through ImageSizeUtils instead. Null or empty gives "".
		if (!TextUtils.isEmpty(albumLogoUrl)) {
			if (!albumLogoUrl.startsWith("http")) {
				UmengReport.onEvent("00004", "update");
				// The builder still holds the previous result, so it must be emptied before
				// appending or the new URL would follow the old one.
				StringBuilder.setLength(0);
				return StringBuilder.append(RequestParamsController.getInstance().getDomain())
						.append(EncodeAndDecode.decrypt(albumLogoUrl)).append('/')
						.append("album_thumb_")
						.append(albumId).append("_").append(albumLogoVersion).append(".png").toString();
			} else {
				return ImageSizeUtils.getAlumLogoUrl(albumLogoUrl);
			}
		}
		return "";
	}
	
	public boolean isAudio(){
		// Type 100 satisfies both isAudio and isMoney, while 0 satisfies only isAudio and 101 only
		// isMoney.
		return storyType == 0 ||
				storyType == 100;
	}
	
	public boolean isMoney(){
		return storyType == 100 ||
				storyType == 101;
	}
	
}
