/*
 * Stores an album category row keyed by categoryId and resolves its logo address for display.
 * getCategoryLogoUrl either adapts a ready http link or builds one from the request domain, the
 * decrypted stored value, the id and CategoryLogoVersion.
 */
package com.telsarel.babyting.database.entity;

import android.text.TextUtils;

import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.utils.EncodeAndDecode;
import com.telsarel.babyting.utils.ScreenUtil;

import java.io.Serializable;

/**
 * 专辑分类表
 */
public class Category extends Entity implements Serializable {

	@Notfield
	private static final long serialVersionUID = 1L;

	// 专辑分类表主键
	@Unique(isAutoIncreament = false)
	public long categoryId;
	// 专辑分类名称
	public String categoryName = "";
	// 专辑分类介绍标题
	public String categoryDescTitle = "";
	// 专辑分类介绍内容
	public String categoryDesc = "";
	// 专辑分类logo源
	public String categoryLogoUrl = "";

	public long CategoryTimeStampInServer;// 专辑分类在服务器上的更新时间

	public long CategoryLogoVersion = 0;// 分类专辑Logo版本信息

	public int albumCount;// 专辑总数量
	public int storyCount;// 故事总数量
	public int categoryBackgroudColor = 0;// 背景色
	public int categoryOrder;
	/** 总的故事专辑数量 */
	public int total;
	public int flag = 0;// 1-显示Log标签
	public int isNew = 0;// 1为新增，不为1是服务器删除的记录

	public int storyType = 0;// 0:音频 1：视频

	public Object extObj = null;

	public Category() {
		super();
	}

	@Override
	public long getUnique() {
		return categoryId;
	}

	public String getCategoryLogoUrl() {
		if (!TextUtils.isEmpty(categoryLogoUrl)) {
			if (categoryLogoUrl.startsWith("http")
					&& categoryLogoUrl.endsWith("/0")) {
				return categoryLogoUrl.substring(0, categoryLogoUrl.length() - 1)
						+ ScreenUtil.getCategoryIconSize();
			} else {
				UmengReport.onEvent("00004", "category");
				// For categoryId 12 and version 3 the name part is "/category_thumb_12_3.png", and
				// a report event is sent each time this path runs.
				return RequestParamsController.getInstance().getDomain()
						+ EncodeAndDecode.decrypt(categoryLogoUrl)
						+ "/category_thumb_"
						+ categoryId + "_" + CategoryLogoVersion + ".png";
			}
		}
		return "";
	}

	public boolean isAudio() {
		return storyType == 0 || storyType == 100;
	}

}
