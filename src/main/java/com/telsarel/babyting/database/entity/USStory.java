/*
 * Holds one story record keyed by its original _id, and derives URLs and display text from its
 * fields. The Parcel constructor and writeToParcel move the same fields in the same order, and
 * CREATOR uses that constructor to rebuild instances. Picture getters append a size suffix to
 * picurl or zoompicurl. getAudurl turns a non-http audio value into a full address on the request
 * domain, and countControl shortens large play counts for display.
 */
package com.telsarel.babyting.database.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.utils.EncodeAndDecode;

public class USStory extends Entity implements Parcelable {
	/**
	 * 原始id
	 */
	@Unique(isAutoIncreament = false)
	public long _id;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 长度（秒）
	 */
	public int seconds;
	/**
	 * 小歌谣ID
	 */
	public int gameid;
	/**
	 * 赞数量
	 */
	public int praise;
	/**
	 * 播放次数
	 */
	public int count;
	/**
	 * 音频url
	 */
	public String audurl;
	/**
	 * 状态
	 */
	public int state;
	/**
	 * 备注
	 */
	public String note;
	/**
	 * 图片地址前缀
	 */
	public String picurl;

	/**
	 * 缩略图地址前缀
	 */
	public String zoompicurl;

	/**
	 * 创建时间戳
	 */
	public long ctime;
	/**
	 * 时间戳
	 */
	public long stamp;
	/**
	 * 故事简介
	 */
	public String intro;
	/**
	 * 在线状态
	 */
	public long online;
	/**
	 * 每日点赞次数
	 */
	public int gpraise;
	/**
	 * 每日累计播放
	 */
	public int gcount;
	/**
	 * 分享次数
	 */
	public int sharecount;
	/**
	 * 分享播放url
	 */
	public String shareurl;
	/**
	 * 作者id
	 */
	public long userId;
	/**
	 * 评论数量
	 */
	public int commentCount;
	@Notfield
	public boolean hasDate= false;
	
	/**
	 * 最后点赞时间戳
	 */
	public long lastPraiseTimestamp;
	/**
	 * insert time
	 */
	public long local_ctime;
	
	/**
	 * Fills the text fields with empty strings so a fresh record gives "" rather than null to the
	 * URL getters and their callers.
	 */
	public USStory() {
		name = "";
		audurl = "";
		state = 0;
		note = "";
		picurl = "";
		zoompicurl = "";
		intro = "";
		shareurl = "";
		lastPraiseTimestamp = 0L;
	}

	/**
	 * Skips the no-arg constructor, so fields that writeToParcel does not write (commentCount,
	 * hasDate, lastPraiseTimestamp, local_ctime) come back as 0 or false.
	 */
	public USStory(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * 此处读应与写的顺序一致 也即下面的writeToParcel方法
	 * 
	 * @param in
	 */
	private void readFromParcel(Parcel in) {
		_id = in.readLong();
		name = in.readString();
		seconds = in.readInt();
		gameid = in.readInt();
		praise = in.readInt();
		count = in.readInt();
		audurl = in.readString();
		state = in.readInt();
		note = in.readString();
		picurl = in.readString();
		zoompicurl = in.readString();
		ctime = in.readLong();
		stamp = in.readLong();
		intro = in.readString();
		online = in.readLong();
		gpraise = in.readInt();
		gcount = in.readInt();
		sharecount = in.readInt();
		shareurl = in.readString();
		userId = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel values carry no names, so any field added here must be read at the same position in
	 * readFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(_id);
		dest.writeString(name);
		dest.writeInt(seconds);
		dest.writeInt(gameid);
		dest.writeInt(praise);
		dest.writeInt(count);
		dest.writeString(audurl);
		dest.writeInt(state);
		dest.writeString(note);
		dest.writeString(picurl);
		dest.writeString(zoompicurl);
		dest.writeLong(ctime);
		dest.writeLong(stamp);
		dest.writeString(intro);
		dest.writeLong(online);
		dest.writeInt(gpraise);
		dest.writeInt(gcount);
		dest.writeInt(sharecount);
		dest.writeString(shareurl);
		dest.writeLong(userId);
	}

	public static final Parcelable.Creator<USStory> CREATOR = new Parcelable.Creator<USStory>() {
		@Override
		public USStory createFromParcel(Parcel source) {
			return new USStory(source);
		}

		@Override
		public USStory[] newArray(int size) {
			return new USStory[size];
		}
	};

	@Override
	public long getUnique() {
		return _id;
	}

	/**
	 * 582*582的故事图片url
	 * 
	 * @return
	 */
	public String get582X582PicUrl() {
		// Suffix 0 gives the full picture, e.g. prefix p/ becomes p/0; a null or empty prefix
		// yields "" instead of a bare suffix.
		String picUrl = "";
		if (picurl != null && !picurl.equals("")) {
			picUrl = picurl + "0";
		}
		return picUrl;
	}
	/**
	 * Uses suffix 582, while get582X582PicUrl uses 0, so the two sizes differ only by this suffix.
	 */
	public String get582X354PicUrl() {
		String picUrl = "";
		if (picurl != null && !picurl.equals("")) {
			picUrl = picurl + "582";
		}
		return picUrl;
	}
	public String get316X214PicUrl() {
		String picUrl = "";
		if (picurl != null && !picurl.equals("")) {
			picUrl = picurl + "316";
		}
		return picUrl;
	}
	/**
	 * 210*210的故事图片url
	 * 
	 * @return
	 */
	public String get210X210PicUrl() {
		String picUrl = "";
		if (picurl != null && !picurl.equals("")) {
			picUrl = picurl + "210";
		}
		return picUrl;
	}

	/**
	 * 82*82的故事图片url
	 * 
	 * @return
	 */
	public String get82X82PicUrl() {
		String picUrl = "";
		if (picurl != null && !picurl.equals("")) {
			picUrl = picurl + "82";
		}
		return picUrl;
	}

	/**
	 * 210*210的故事缩略图url
	 * 
	 * @return
	 */
	public String get210X210ZoomPicUrl() {
		String picUrl = "";
		if (zoompicurl != null && !zoompicurl.equals("")) {
			picUrl = zoompicurl + "210";
		}
		return picUrl;
	}

	/**
	 * 82*82的故事缩略图url
	 * 
	 * @return
	 */
	public String get82X82ZoomPicUrl() {
		String picUrl = "";
		if (zoompicurl != null && !zoompicurl.equals("")) {
			picUrl = zoompicurl + "82";
		}
		return picUrl;
	}

	/**
	 * 故事上传后为非http链接，需要解析
	 * 
	 * @return
	 */
	public String getAudurl() {
		// Plain http or https values are returned as they are. Any other non-empty value is
		// decrypted and placed under the request domain as domain, decrypted text, a slash, _id
		// and .dat, so an _id of 42 ends in /42.dat; an event is reported each time this branch
		// runs. Null or empty gives "".
		String url;
		if (audurl != null && !audurl.equals("")) {
			if (!URLUtil.isHttpUrl(audurl) && !URLUtil.isHttpsUrl(audurl)) {
				UmengReport.onEvent("00004", "usstory");
				url = RequestParamsController.getInstance().getDomain()+ EncodeAndDecode.decrypt(audurl)+"/"+_id+".dat";
			} else {
				url = audurl;
			}
		} else {
			url = "";
		}
		return url;
	}
	
	public String getFileNameFromUrl(String urlSource) {
		// Joins the last two path segments with an underscore, e.g. a/7/99.mp3 gives 7_99.mp3; a
		// value with no slash comes back unchanged, and a null argument throws.
		String name = urlSource;
		String[] nameArr = urlSource.split("/");
		if(nameArr.length>1){
			String userID = nameArr[nameArr.length - 2];
			String storyID = nameArr[nameArr.length - 1];
			name = userID+"_"+storyID;
		}
		return name;
	}
	
	
	public static synchronized String countControl(int count) {
		int wan = 10000;
		String result = String.valueOf(count);
		// Counts above 99999 become whole units of 10000 followed by W, with the remainder
		// dropped: 123456 gives 12W, while 99999 stays 99999.
		if (count > (wan * 10 - 1)) {
			int countwan = (count / wan);
			result = countwan + "W";
		}
		return result;
	}
}
