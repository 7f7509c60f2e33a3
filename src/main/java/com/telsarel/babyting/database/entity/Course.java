/*
 * Stores a course row keyed by mCourseID and serves it to the player as a PlayItem. getResUrl
 * hands over the audio address from getAudioUrl. The cache-file methods place downloaded data
 * under the device course cache directory as a hidden file named after the id. isUrlEffect tells
 * whether mUrlStamp is recent enough to reuse the link.
 */
package com.telsarel.babyting.database.entity;

import android.webkit.URLUtil;

import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.utils.EncodeAndDecode;
import com.telsarel.babyting.utils.FileUtils;

import java.io.File;
import java.io.Serializable;

public class Course extends Entity implements Serializable, PlayItem {

	private static final long serialVersionUID = -5010090727298365475L;

	// 课程id
	@Unique(isAutoIncreament = false)
	public long mCourseID;
	// 课程名
	public String mCourseName = "";
	// 课程简介
	public String mCourseIntro = "";
	// 课程信息
	public String mCourseInfo = "";
	// 课程头像
	public String mCourseIcon = "";
	// 课程 大图
	public String mCoursePic = "";
	// 课程音频
	public String mCourseAudio = "";
	// 课程分享url
	public String mCourseShareUrl = "";
	// url stamp
	public long mUrlStamp = 0;
	// time stamp
	public long mTimeStamp = 0;
	// 是否为视频课程
	public boolean isVideo = false;
	public int mISNew = 1;
	public int mISNext = 0;
	public int _updateOrder;

	public int _order;
	public long mExpertID;
	public long mCourseSeconds;
	public String mExpertName;
	public long mCourseOnLineTime;
	public long mCoursePlays;
	public String mExpertPicUrl;

	public Course() {
		super();
	}

	@Override
	public long getUnique() {
		return mCourseID;
	}

	public String getAudioUrl() {
		String url = "";
		// A null mCourseAudio yields "", and an http or https value is used as is. Anything else
		// is decrypted and joined as domain + value + "/" + id + ".dat", for example "/42.dat" for
		// course 42, and a report event is sent.
		if (mCourseAudio != null) {
			if (URLUtil.isHttpUrl(mCourseAudio)
					|| URLUtil.isHttpsUrl(mCourseAudio)) {
				url = mCourseAudio;
			} else {
				UmengReport.onEvent("00004", "course");
				url = RequestParamsController.getInstance().getDomain()
						+ EncodeAndDecode.decrypt(mCourseAudio) + "/"
						+ mCourseID + ".dat";
			}
		}
		return url;
	}

	public boolean isUrlEffect() {
		// True while less than 15 days (1,296,000,000 ms) have passed since mUrlStamp, so a stamp
		// of 0 counts as stale.
		return System.currentTimeMillis() - mUrlStamp < 1000L * 3600 * 24 * 15;
	}

	public String getBufferFilePath() {
		return FileUtils.getDeviceStorage().getExternanCacheCourseDir()
				+ File.separator + "." + mCourseID + ".cache";
	}

	public String getCourseInfoPath() {
		// No separator sits between the id and "course_info", so course 42 gives ".42course_info".
		return FileUtils.getDeviceStorage().getExternanCacheCourseInfoDir()
				+ File.separator + "." + mCourseID + "course_info";
	}

	public String getVideoCacheFileName() {
		return "." + mCourseID + ".cache";
	}

	/**
	 * The finished and cache files share the buffer path; only the temporary file adds ".temp".
	 */
	@Override
	public File getFinishFile() {
		return new File(getBufferFilePath());
	}

	@Override
	public File getTempCacheFile() {
		return new File(getBufferFilePath() + ".temp");
	}

	@Override
	public File getCacheFile() {
		return new File(getBufferFilePath());
	}

	@Override
	public boolean isNeedFixFinishFile() {
		return false;
	}

	@Override
	public String getResUrl() {
		return getAudioUrl();
	}

	@Override
	public int getEncodeType() {
		return 1;
	}

	@Override
	public long getId() {
		return mCourseID;
	}

	@Override
	public String getItemName() {
		return mCourseName;
	}

	@Override
	public String getItemIconUrl() {
		return mCourseIcon;
	}

}
