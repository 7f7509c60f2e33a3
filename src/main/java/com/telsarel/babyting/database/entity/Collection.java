/*
 * Stores a story collection row keyed by collectionId and turns its stored logo and picture values
 * into image addresses. Both getters return "" for an empty value and pass through any value
 * starting with "http". Otherwise they build an address from the request domain, the decrypted
 * value, the id and the matching version field. isAudio and isBook classify storyType.
 */
package com.telsarel.babyting.database.entity;

import android.text.TextUtils;

import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.utils.EncodeAndDecode;

import java.io.Serializable;

/** 专辑码单汇总表 */
public class Collection extends Entity implements Serializable {

	@Notfield
	private static final long serialVersionUID = 1L;

	@Unique(isAutoIncreament = false)
	public long collectionId;
	public String collectionName = "";
	public String collectionDesc = "";
	public String collectionTitle = "";
	public String collectionTitleDesc = "";
	public String collectionLogoUrl = "";
	public long CollectionLogoVersion = 0;
	public String collectionPicUrl = "";
	//点击首页码单时有返回
	public long mainlistId;
	public long CollectionPicVersion = 0;
	public String collectionDate = "";
	public int storyCount = 0;
	public long timestamp = 0;
	//收藏多期专辑时有返回
	public int total;
	public int isNew = 0;// 1为新增，不为1是服务器删除的记录
	public int sortId = 0;// 服务器vip码单时候返回的排序id 按服务器的数字正序排
	public int flag = 0;// 1+标签
	public int storyType = 0;// 0:音频 1：视频

	public Collection() {
		super();
	}

	@Override
	public long getUnique() {
		return collectionId;
	}

	public String getCollectionLogoUrl() {
		String logUrl;
		if (!TextUtils.isEmpty(collectionLogoUrl)) {
			// Unlike the category logo, any "http" prefix is enough here, and no size suffix is
			// added.
			if (collectionLogoUrl.startsWith("http")){
				logUrl = collectionLogoUrl;
			}else {
				UmengReport.onEvent("00004", "collection");
				logUrl = RequestParamsController.getInstance().getDomain()
	                        + EncodeAndDecode.decrypt(collectionLogoUrl)
	                        + "/collection_thumb_" + collectionId + "_"
	                        + CollectionLogoVersion + ".png";
			}
			return logUrl;
		}
		return "";
	}

	public String getCollectionPicUrl() {
		String logUrl;
		if (!TextUtils.isEmpty(collectionPicUrl)) {
			if (collectionPicUrl.startsWith("http")){
				logUrl = collectionPicUrl;
			}else {
				UmengReport.onEvent("00004", "collection");
				// For collectionId 7 and CollectionPicVersion 2 the name part is
				// "/collection_pic_7_2.png".
				logUrl = RequestParamsController.getInstance().getDomain()
	                        + EncodeAndDecode.decrypt(collectionPicUrl)
	                        + "/collection_pic_" + collectionId + "_"
	                        + CollectionPicVersion + ".png";
			}
			return logUrl;
		}
		return "";
	}

	public boolean isAudio() {
		return storyType == 0 || storyType == 100;
	}

	/**
	 * Types 3 and 103 mark books; a value such as 1 is neither audio nor book.
	 */
	public boolean isBook() {
		return storyType == 3 || storyType == 103;
	}
}
