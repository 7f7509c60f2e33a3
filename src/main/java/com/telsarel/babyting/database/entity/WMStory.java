/*
 * Holds a radio story's metadata, counters and download state, and serves it to the player as a
 * PlayItem. File locations come from the storage chosen by deviceKey. Cache and temp cache paths
 * sit under the external cache directory, while finish and download temp paths sit under the
 * external files directory. Image getters append a ScreenUtil size segment to picUrl, and
 * getPlayCount formats the count with 万 and 亿 units. Identity, equality and hashing all use id.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.ScreenUtil;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 广播电台故事实体类
 */
public class WMStory extends Entity implements PlayItem, Serializable {

	@Notfield
	private static final long serialVersionUID = 1L;

	@Unique(isAutoIncreament = false)
	public long id;

	/**
	 * 故事名称
	 */
	public String name;

	/**
	 * 描述
	 */
	public String desc;

	/**
	 * 创建者id
	 */
	public long uid;

	/**
	 * 创建者的名称
	 */
	public String uname;

	/**
	 * 创建故事的时间 时间戳
	 */
	public long createTime;

	/**
	 * 专辑key
	 */
	public long albumId;

	/**
	 * 专辑名称
	 */
	public String albumName;

	/**
	 * 音频路径
	 */
	public String audioUrl;

	/**
	 * 主图
	 */
	public String picUrl;

	/**
	 * 表示本条数据在专辑内的次序
	 */
	public int itemOrder;

	/**
	 * 人气
	 */
	public long supportCount;

	/**
	 * 浏览次数
	 */
	public long playCount;

	/**
	 * 评论数
	 */
	public long commentCount;

	/**
	 * 最后一次点赞的时间戳
	 */
	public long lastSupportTime;

	/**
	 * 故事本地类型
	 */
	public int localType;

	/**
	 * 故事完整大小
	 */
	public long totalSize;
	
	/**
	 * 故事当前大小
	 */
	public long curSize;

	/**
	 * 故事下载的时间
	 */
	public long storyDownloadTime;

	/**
	 * Every path method passes this key to FileUtils.getDeviceStorageByKey, so changing it changes
	 * where the cache and download files are looked for.
	 */
	public String deviceKey = "默认存储设备";

	/**
	 * 是否可以进行点赞
	 */
	public boolean canSupport() {
		// A negative distance, where lastSupportTime lies in the future, also allows support.
		// Otherwise at least 600000 ms (ten minutes) must pass, so a support made five minutes ago
		// gives false.
		final long distance = System.currentTimeMillis() - lastSupportTime;
		return distance < 0 || distance >= 10 * 60 * 1000;
	}

	/**
	 * 是否可以下载
	 */
	public boolean canDownload() {
		// Only localType 0 permits a download.
		return localType == 0;
	}

	public boolean isDownLoadAudioExsit() {
		// Checks the finished download location, not the cache file.
		File gameAudioFile = new File(getDownloadFilePath());
		if (gameAudioFile.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * 获取格式化的播放次数
	 */
	public String getPlayCount() {
		// Below 10000 the raw number is shown as is, e.g. 9999.
		if (playCount < 10000) {
			return String.valueOf(playCount);
		} else if (playCount < 100000000) {
			// Example: 120050 leaves remainder 50, so it shows 12万; 123456 leaves remainder 3456
			// and shows 12.35万.
			if (playCount % 10000 < 100) { // 超出部分小于100不显示小数点
				return (int) playCount / 10000 + "万";
			} else {
				DecimalFormat decimalFormat = new DecimalFormat("###.00"); // 构造方法的字符格式这里如果小数不足2位,会以0补足.
				return decimalFormat.format(playCount / 10000.0) + "万";
			}
		} else {
			// Same rule for 亿: 105000000 leaves remainder 5000000, under 10000000, so it shows 1亿,
			// while 150000000 shows 1.50亿.
			long remain = playCount % 100000000;
			if (remain < 10000000) {
				return playCount / 100000000 + "亿";
			}

			DecimalFormat decimalFormat = new DecimalFormat("###.00"); // 构造方法的字符格式这里如果小数不足2位,会以0补足.
			return decimalFormat.format(playCount / 100000000.0) + "亿";
		}
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public String getResUrl() {
		return audioUrl;
	}

	@Override
	public int getEncodeType() {
		// Fixed at 1 for every radio story.
		return 1;
	}

	@Override
	public String getItemName() {
		return name;
	}

	@Override
	public File getCacheFile() {
		return new File(getCacheFilePath());
	}

	@Override
	public File getTempCacheFile() {
		// The temp cache file is the cache path with .temp appended.
		return new File(getCacheFilePath() + ".temp");
	}

	@Override
	public File getFinishFile() {
		return new File(getDownloadFilePath());
	}

	@Override
	public boolean isNeedFixFinishFile() {
		return false;
	}

	@Override
	public String getItemIconUrl() {
		// The player gets the list thumbnail as this item's icon.
		return getListPicUrl();
	}

	public String getCacheFilePath() {
		// The cache and download files share the name ".radiostory_<id>.dat", e.g.
		// ".radiostory_42.dat", but sit in directories from getExternanCacheFileDir() and
		// getExternanFilesDir() respectively.
		return FileUtils.getDeviceStorageByKey(deviceKey).getExternanCacheFileDir()
				+ File.separator + ".radiostory_" + id + ".dat";
	}

	public String getDownloadFilePath() {
		return FileUtils.getDeviceStorageByKey(deviceKey).getExternanFilesDir()
				+ File.separator + ".radiostory_" + id + ".dat";
	}

	public String getDownloadTempFilePath() {
		return getDownloadFilePath() + ".temp";
	}

	/**
	 * 获取播放页图片
	 */
	public String getPlayPicUrl() {
		// A null or empty picUrl is returned unchanged; otherwise a slash is added only if
		// missing, then the play-page size from ScreenUtil. The other picUrl getters below follow
		// the same rule.
		return picUrl != null && picUrl.length() > 0 ? picUrl.endsWith("/") ? picUrl + ScreenUtil.getWMStoryPlay() :  picUrl + "/" + ScreenUtil.getWMStoryPlay() : picUrl;
	}

	/**
	 * 获取列表缩略图
	 */
	public String getListPicUrl() {
		return picUrl != null && picUrl.length() > 0 ? picUrl.endsWith("/") ? picUrl + ScreenUtil.getWMStoryList() :  picUrl + "/" + ScreenUtil.getWMStoryList() : picUrl;
	}

	/**
	 * 获取首页图片
	 */
	public String getIconPicUrl() {
		return picUrl != null && picUrl.length() > 0 ? picUrl.endsWith("/") ? picUrl + ScreenUtil.getWMStoryIcon() :  picUrl + "/" + ScreenUtil.getWMStoryIcon() : picUrl;
	}

	/**
	 * 获取圆形图片
	 */
	public String getCirclePicUrl() {
		return picUrl != null && picUrl.length() > 0 ? picUrl.endsWith("/") ? picUrl + ScreenUtil.getWMStoryCircle() :  picUrl + "/" + ScreenUtil.getWMStoryCircle() : picUrl;
	}
	
	public String getOriginalUrl() {
		// Appends 0 instead of a size, e.g. .../pic becomes .../pic/0.
		return picUrl != null && picUrl.length() > 0 ? picUrl.endsWith("/") ? picUrl + "0" :  picUrl + "/" + "0" : picUrl;
	}

	@Override
	public long getUnique() {
		return id;
	}
	
	@Override
	public boolean equals(Object o) {
		// Two stories are equal when their ids match, whatever their other fields hold.
		return o != null && o instanceof WMStory && ((WMStory)o).id == id;
	}
	
	@Override
	public int hashCode() {
		// Derived from id, matching equals.
		return (int) (id ^ (id >>> 32));
	}
}
