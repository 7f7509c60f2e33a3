/*
 * Pairs a story with its author's user info so it can be passed along as a Parcelable and played
 * as a PlayItem. Parceling writes the story, the user info and the order number in that order, and
 * reading follows the same order; the game field is not carried. The PlayItem methods take the id,
 * name, icon and audio URL from the story. They derive cache file paths from the audio URL under
 * the user record cache directory. wrapNewestItemData converts the pair into the NewestItemData
 * shape that RankNewestRow holds.
 */
package com.telsarel.babyting.ui.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.utils.FileUtils;

import java.io.File;

public class USStoryAndUserInfo implements Parcelable, PlayItem {
	public USStory usStory;
	public UserInfo userInfo;
	public Game game;
	public long _order;

	public USStoryAndUserInfo() {

	}

	public USStoryAndUserInfo(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Android uses this creator to rebuild single instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<USStoryAndUserInfo> CREATOR = new Parcelable.Creator<USStoryAndUserInfo>() {
		public USStoryAndUserInfo createFromParcel(Parcel source) {
			return new USStoryAndUserInfo(source);
		}

		public USStoryAndUserInfo[] newArray(int size) {
			return new USStoryAndUserInfo[size];
		}
	};

	/**
	 * Each field must be read in the same order writeToParcel writes it, or the values land in the
	 * wrong fields.
	 */
	private void readFromParcel(Parcel in) {
		usStory = in.readParcelable(USStory.class.getClassLoader());
		userInfo = in.readParcelable(UserInfo.class.getClassLoader());
		_order = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(usStory, flags);
		dest.writeParcelable(userInfo, flags);
		dest.writeLong(_order);
	}

	/**
	 * Returns null unless both the story and the user info are set. Only story and user fields are
	 * copied, using the 210x210 picture and the 131 figure sizes.
	 */
	public NewestItemData wrapNewestItemData() {
		NewestItemData iData = null;
		if (usStory != null && userInfo != null) {
			iData = new NewestItemData();
			iData.mID = usStory._id;
			iData.mUserID = userInfo.userid;
			iData.mName = usStory.name;
			iData.mImageUrl = usStory.get210X210ZoomPicUrl();
			iData.mAuthor = userInfo.author;

			iData.mBirth = userInfo.birthday;
			iData.mFigureUrl = userInfo.get131Figure();

		}

		return iData;
	}

	@Override
	public File getFinishFile() {
		// Gives the same path as getCacheFile, or null when the story has no audio URL. A null
		// usStory throws here, as it does in the other PlayItem methods.
		String cachePath = getExternalSaveCacheFilePath(usStory.getAudurl());
		if (cachePath != null) {
			return new File(cachePath);
		}
		return null;
	}

	@Override
	public File getTempCacheFile() {
		String cachePath = getExternalSaveCacheFilePath(usStory.getAudurl());
		if (cachePath != null) {
			// The temporary file sits beside the finished one with a .temp suffix, so a file named
			// name gets name.temp.
			return new File(cachePath + ".temp");
		}
		return null;
	}

	/**
	 * Returns null for a null or empty URL. Otherwise it creates the cache directory if needed, as
	 * a side effect, and joins it with a file name derived from the URL.
	 */
	private String getExternalSaveCacheFilePath(String url) {
		if (url == null || url.length() <= 0) {
			return null;
		}
		File cacheDiretory = new File(FileUtils.getDeviceStorage().getUserRecordCacheDir());
		if (!cacheDiretory.exists()) {
			cacheDiretory.mkdirs();
		}

		return FileUtils.getDeviceStorage().getUserRecordCacheDir()
				+ File.separator
				+ FileUtils.getCacheFileNameByUrl(url);
	}

	@Override
	public long getId() {
		return usStory._id;
	}

	@Override
	public String getResUrl() {
		return usStory.getAudurl();
	}

	@Override
	public String getItemName() {
		return usStory.name;
	}

	@Override
	public String getItemIconUrl() {
		return usStory.get82X82ZoomPicUrl();
	}

	@Override
	public boolean isNeedFixFinishFile() {
		return false;
	}

	@Override
	public int getEncodeType() {
		return 1;
	}

	@Override
	public File getCacheFile() {
		String cachePath = getExternalSaveCacheFilePath(usStory.getAudurl());
		if (cachePath != null) {
			return new File(cachePath);
		}
		return null;
	}
}
