/*
 * Describes one main-list entry: its texts, logo and picture paths with version numbers, display
 * flags, type and order, keyed by a non-auto-increment mainlistId. The two URL getters turn a
 * stored path into a full image URL. They either use an http value directly or build one from the
 * request domain, the decrypted path, the id and the version. Both getters write into one shared
 * StringBuilder field, so each call rewrites the same buffer.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.utils.EncodeAndDecode;
import com.telsarel.babyting.utils.ScreenUtil;

import java.io.Serializable;

public class Mainlist extends Entity implements Serializable {
	
	/**
	 * Plain string constants naming list kinds; the nested class holds no state of its own.
	 */
	public class MainlistType {
		public static final String OPERATE = "operate";
		public static final String ACTIVITY = "activity";
		public static final String ALBUM = "album";
		public static final String NEWVIDEO = "newvideo";
		public static final String COLLECTION = "collection";
		public static final String RADIO = "radio";
		public static final String CATEGORY = "category";
		public static final String UPDATEHISTORY = "history";
		public static final String NEWSTORY = "newstory";
		public static final String RANKSTORY = "rankstory";
		public static final String WEBVIEW = "web_view";
		public static final String WEB = "web";
	};

	@Notfield
	private static final long serialVersionUID = 1L;

	
	@Unique(isAutoIncreament = false)
	public long mainlistId;			
	
	public String mainlistName = "";
	
	public String mainlistDesc = "";
	
	public String mainlistTitle = "";
	
	public String mainlistTitleDesc = "";
	
	public String mainlistLogoUrl = "";
	
	public long mainlistLogoVer = 0;
	
	public String mainlistPicUrl = "";
	
	public long mainlistPicVer = 0;
	
	public String mainlistDate = "";
	
	public int isShow = 1;
	
	public int isNew;
	
	public int storyCount = 0;
	
	public int flag = 0;
	
	public int storyType = 0;
	
	public long timeStamp;
	
	public int order_;
	
	public int homepageType;

	public String mainlistInfo = "";
	
	public boolean isOn = true;
	
	/**
	 * Accepts types 0 through 11, plus 14 and 15; any other value, such as 12, 13 or a negative
	 * number, returns false.
	 */
	public static boolean hasType(int storyType) {
		switch (storyType) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 14:
		case 15:
			return true;
		}
		return false;
	}
	
	/**
	 * Scratch buffer shared by both URL getters; each getter calls setLength(0) before appending,
	 * so text from an earlier URL never carries into the next one.
	 */
	@Notfield
	private StringBuilder StringBuilder = new StringBuilder();
	
	public String getMainlistPicUrl() {
		
		String url = "";
		// A null or empty path yields an empty string, never null.
		if (mainlistPicUrl == null || mainlistPicUrl.equals("")) {
			return url;
		}
		
		if (mainlistPicUrl.startsWith("http")) { // 相对路径转为绝对路径
			url = mainlistPicUrl;
		} else {
			// Example: with id 7 and picture version 3, the result is the domain, then the
			// decrypted path, then /mainlist_pic_7_3.png.
			StringBuilder.setLength(0);
			url = StringBuilder
					.append(RequestParamsController.getInstance().getDomain())
					.append(EncodeAndDecode.decrypt(mainlistPicUrl))
					.append('/').append("mainlist_pic_").append(mainlistId)
					.append("_").append(mainlistPicVer).append(".png")
					.toString();
		}
		return url;
	}
	
	public String getMainlistThumbPicUrl() {
		
		String url = "";
		if (mainlistLogoUrl == null || mainlistLogoUrl.equals("")) {
			return url;
		}
		// Only an http URL ending in /0 is resized: the trailing 0 is cut off and ScreenUtil's
		// category icon size appended. Any other value, http or not, is built from the domain the
		// same way as the picture URL.
		if (mainlistLogoUrl.startsWith("http")  && mainlistLogoUrl.endsWith("/0")) { // 相对路径转为绝对路径
			url = mainlistLogoUrl.substring(0, mainlistLogoUrl.length() - 1)+ScreenUtil.getCategoryIconSize();
		} else {
			// Built as the domain, then the decrypted logo path, then
			// /mainlist_thumb_<id>_<logoVer>.png.
			StringBuilder.setLength(0);
			url = StringBuilder
					.append(RequestParamsController.getInstance().getDomain())
					.append(EncodeAndDecode.decrypt(mainlistLogoUrl))
					.append('/').append("mainlist_thumb_").append(mainlistId)
					.append("_").append(mainlistLogoVer).append(".png")
					.toString();
		}
		return url;
	}
	
	@Notfield
	public Object Tag = null;
	
	@Notfield
	public int onlinecolor = 0xffffffff;

	@Override
	public long getUnique() {
		return mainlistId;
	}
}
