/*
 * Holds a radio album's metadata plus two image base URLs, iconUrl and coverUrl, keyed by a
 * non-auto-increment id. Each getter builds a sized image URL by appending a size segment from
 * ScreenUtil, or 0 for the original versions. A slash is added only when the base lacks a trailing
 * one. A null or empty base is returned unchanged.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.utils.ScreenUtil;

import java.io.Serializable;

/**
 * 广播电台专辑实体
 */
public class WMAlbum extends Entity implements Serializable {
	
	@Notfield
	private static final long serialVersionUID = 1L;
	
	@Unique(isAutoIncreament = false)
	public long id;
	
	/**
	 * 专辑名称
	 */
	public String name;
	
	/**
	 * 专辑描述
	 */
	public String desc;
	
	/**
	 * 创建者Id
	 */
	public long uid;
	
	/**
	 * 创建者名称
	 */
	public String uname;
	
	/**
	 * 创建时间
	 */
	public long createTime;
	
	/**
	 * 故事数量
	 */
	public long storyCount;
	
	/**
	 * 头像Url
	 */
	public String iconUrl;
	
	/**
	 * 专辑主图Url
	 */
	public String coverUrl;
	
	
	
	/**
	 * Applies the same rule to iconUrl, using the album home size.
	 */
	public String getHomePicUrl() {
		return iconUrl != null && iconUrl.length()>0 ? iconUrl.endsWith("/") ? iconUrl + ScreenUtil.getWMAlbumHome() :  iconUrl + "/" + ScreenUtil.getWMAlbumHome() : iconUrl;
	}
	
	/**
	 * 获取专辑头像
	 */
	public String getIconUrl() {
		return iconUrl != null && iconUrl.length()>0 ? iconUrl.endsWith("/") ? iconUrl + ScreenUtil.getWMAlbumIcon() :  iconUrl + "/" + ScreenUtil.getWMAlbumIcon() : iconUrl;
	}
	
	/**
	 * Example: an icon base of .../abc becomes .../abc/0, and .../abc/ also becomes .../abc/0.
	 */
	public String getOriginalIconUrl() {
		return iconUrl != null && iconUrl.length()>0 ? iconUrl.endsWith("/") ? iconUrl + 0 :  iconUrl + "/" + 0 : iconUrl;
	}
	
	/**
	 * 获取专辑主图 （用于显示）
	 */
	public String getCoverUrl() {
		// Same rule as the icon getters, but for coverUrl with the getWMAlbumCover() suffix.
		return coverUrl != null && coverUrl.length()>0 ? coverUrl.endsWith("/") ? coverUrl + ScreenUtil.getWMAlbumCover() :  coverUrl + "/" + ScreenUtil.getWMAlbumCover() : coverUrl;
	}
	
	/**
	 * Same 0 suffix as getOriginalIconUrl, applied to coverUrl instead.
	 */
	public String getOriginalPicUrl() {
		return coverUrl != null && coverUrl.length()>0 ? coverUrl.endsWith("/") ? coverUrl + 0 :  coverUrl + "/" + 0 : coverUrl;
	}

	@Override
	public long getUnique() {
		return id;
	}

}
