/*
 * Describes one live radio station as a PlayItem. The id, name, icon address and stream address
 * come straight from the public fields. Every cache, temp cache and finish file is null, the
 * encode type is ENCODE_TYPE_NOCRYPT and no finish file needs fixing, so a player gets a plain
 * stream address with no file on disk. LiveRadioProgram only holds one programme's fields.
 */
package com.telsarel.babyting.player.audio.radio;

import com.telsarel.babyting.player.PlayItem;

import java.io.File;

/**
 * 直播电台：RadioClient 播放的项目。直播流没有缓存文件，也不需要解密。
 */
public class LiveRadio implements PlayItem {

	/** 电台id */
	public long radioId;
	/** 电台名称 */
	public String radioName;
	/** 电台图标地址 */
	public String radioIcon;
	/** 直播流地址 */
	public String radioUrl;

	@Override
	public long getId() {
		return radioId;
	}

	@Override
	public String getItemName() {
		return radioName;
	}

	@Override
	public String getItemIconUrl() {
		return radioIcon;
	}

	@Override
	public String getResUrl() {
		return radioUrl;
	}

	@Override
	public File getCacheFile() {
		return null;
	}

	@Override
	public File getTempCacheFile() {
		return null;
	}

	@Override
	public File getFinishFile() {
		return null;
	}

	@Override
	public int getEncodeType() {
		return ENCODE_TYPE_NOCRYPT;
	}

	@Override
	public boolean isNeedFixFinishFile() {
		return false;
	}

	/**
	 * 电台节目单中的一个节目；开始、结束时间为服务器时间（毫秒）
	 */
	public static class LiveRadioProgram {
		public long programId;
		public String programName;
		public long programBeginTime;
		public long programEndTime;
		/** 节目图片地址 */
		public String programPic;
	}
}
