/*
 * Wraps either a Story or a WMStory as one download entry, so downloader code can read and update
 * sizes, paths, URLs, download time and local type without checking which kind it holds. Each
 * accessor tests story first, then wmStory, and falls back to 0, null or an empty string when
 * neither is set. For a Story, the quality chosen once in the constructor is passed into its URL
 * and path lookups, so all of one item's paths and URLs refer to the same quality.
 * getDownloadingItem builds items from two lists in download-time order, and equals and hashCode
 * compare a key made of a kind prefix and an id.
 */
package com.telsarel.babyting.net.resdownloader;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.WMStory;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.sql.WMStorySql;
import com.telsarel.babyting.ui.controller.SettingController;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.NetUtils.NetType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class DownloadDataItem {

	/**
	 * Each constructor sets only one of story and wmStory and leaves the other null.
	 */
	Story story;
	private WMStory wmStory;
	/**
	 * The prefixes keep a Story and a WMStory with the same numeric id from producing the same
	 * key.
	 */
	private static final String STORY_IDENTIFY="story_";
	private static final String WMSTORY_IDENTIFY="wmstory_";
	//存储类型：L低质量；空：高质量
	private String storageType="L";

	/**
	 * The quality is resolved once here, so later changes to the setting or the network type do
	 * not affect this item.
	 */
	public DownloadDataItem(Story story) {
		this.story = story;
		resolveStorageType();
	}
	
	/**
	 * For a WMStory, resolveStorageType does nothing, so storageType stays "L"; none of the
	 * WMStory calls below take it anyway.
	 */
	public DownloadDataItem(WMStory story) {
		this.wmStory = story;
		resolveStorageType();
	}

	//解析storageType
	private void resolveStorageType(){
		// The checks run in order high, then low, so when both qualities have leftover .temp files
		// the high-quality download is resumed.
		if(null != story){
			//如果高品质包还未下载完成，则继续下高品质包
			if(new File(story.getDownloadDecodeFilePathH()+".temp").exists() 
					|| new File(story.getDownloadEncodeFilePathH()+".temp").exists()){
				storageType="";
			}else if(new File(story.getDownloadDecodeFilePathL()+".temp").exists() 
					|| new File(story.getDownloadEncodeFilePathL()+".temp").exists()){
				//如果低品质包还未下载完成，则继续下低品质包
				storageType="L";
			}else{
				//如果都没有未完成的下载，则看用户设置来判断
				storageType = SettingController.getInstance().getDownLoadResQuality();
				// Example: with the setting "Auto", a Wi-Fi connection gives "" (high quality) and
				// any other network type gives "L".
				if( storageType.equals("Auto") ){
					storageType= NetUtils.NetType.NET_WIFI == NetUtils.getNetType() ? "" : "L";
				}
			}	
		}
	}
	/**
	 * Adds the downloading counts of both kinds; being static synchronized, it never runs at the
	 * same time as getDownloadingItem.
	 */
	public static synchronized int getDownloadingCount() {
		int count=0;
		count+=StorySql.getInstance().getDownloadingStoryCount();
		count+=WMStorySql.getInstance().getDownloadingStoryCount();
		return count;
	}
	/**
	 * Merges two lists, taken to be sorted by ascending storyDownloadTime, into one list of items;
	 * either list may be null or empty. On equal times the WMStory comes first, because a story is
	 * placed ahead only when strictly earlier.
	 */
	public static synchronized ArrayList getDownloadingItem(ArrayList<Story> remoteStories,ArrayList<WMStory> wmStories){
		ArrayList<DownloadDataItem> items=new ArrayList<DownloadDataItem>();
		if(remoteStories!=null && remoteStories.size()>0){
			if(wmStories!=null && wmStories.size()>0){
				//按下载时间先后合并remoteStories和wmStories，放入items中
				int i=0; 
				int j=0;
				for (; i < remoteStories.size(); i++) {
					Story story=remoteStories.get(i);
					for (; j < wmStories.size(); j++) {
						WMStory wmStory=wmStories.get(j);
						if(story.storyDownloadTime<wmStory.storyDownloadTime){
							//story的下载时间较早
							items.add(new DownloadDataItem(story));
							// Breaking leaves j on the WMStory not yet added, so it is compared
							// again with the next story.
							break;
						}
						items.add(new DownloadDataItem(wmStory));
					}
					//wmStories已全部放入
					if(j>=wmStories.size()){
						items.add(new DownloadDataItem(story));
					}
				}
				// Adds any WMStories later than the last story.
				for (; j < wmStories.size(); j++) {
					WMStory wmStory=wmStories.get(j);
					items.add(new DownloadDataItem(wmStory));
				}
			}else{
				//wmStories为空；
				Iterator<Story> it=remoteStories.iterator();
				while(it.hasNext()){
					items.add(new DownloadDataItem(it.next()));
				}
			}
		}else{
			//remoteStories为空
			if(wmStories!=null && wmStories.size()>0){
				Iterator<WMStory> it=wmStories.iterator();
				while(it.hasNext()){
					items.add(new DownloadDataItem(it.next()));
				}
			}
		}
		return items;
	}
	/**
	 * With neither entity set the key is empty, so two such items compare equal.
	 */
	private String getIdentifyKey(){
		if(null != story){
			return STORY_IDENTIFY+story.storyId;
		}
		if(null != wmStory){
			return WMSTORY_IDENTIFY+wmStory.id;
		}
		return "";
	}

	public long getTotalSize() {
		if(null != story){
			return story.totalSize;
		}
		if(null != wmStory){
			return wmStory.totalSize;
		}
		return 0;
	}
	/**
	 * Unlike setTotalSize and setCurSize, this also writes the new type to the database.
	 */
	public void setLocalType2(int type){
		if(null != story){
			story.localType=type;
			StorySql.getInstance().setStoryLocalType(story, type);
		}else if(null != wmStory){
			wmStory.localType=type;
			WMStorySql.getInstance().setLocalType(wmStory,type);
		}
	}
	/**
	 * Changes only the in-memory entity; saveDownloadSize is what stores curSize and totalSize.
	 */
	void setTotalSize(long size) {
		if(null != story){
			story.totalSize=size;
		}else if(null != wmStory){
			wmStory.totalSize=size;
		}
	}

	public long getCurSize() {
		if(null != story){
			return story.curSize;
		}
		if(null != wmStory){
			return wmStory.curSize;
		}
		return 0;
	}

	void setCurSize(long size) {
		if(null != story){
			story.curSize=size;
		}else if(null != wmStory){
			wmStory.curSize=size;
		}
	}

	public String getResUrl() {
		if (story != null) {
			// 解析播放地址: an expired URL is fetched again first
			return story.getResUrl(storageType);
		} else if (wmStory != null) {
			return wmStory.getResUrl();
		}
		return null;
	}

	public void setStoryDownloadTime(long time) {
		if(null != story){
			story.storyDownloadTime=time;
		}else if(null != wmStory){
			wmStory.storyDownloadTime=time;
		}
	}

	/**
	 * Lyrics belong only to Story items; a WMStory item gets null here and from getLrcTempFilePath
	 * and getLrcUrl.
	 */
	public String getLrcFilePath() {
		if(null != story){
			return FileUtils.getDeviceStorage().getExternanLrcsDir() + File.separator
			+ "lrc_" + story.storyId + ".lrc";
		}
		return null;
	}

	public String getLrcTempFilePath() {
		if(null != story){
			return FileUtils.getDeviceStorage().getExternanLrcsDir() + File.separator
			+ "lrc_" + story.storyId + ".temp";
		}
		return null;
	}

	@Override
	public boolean equals(Object o) {
		// Items wrapping different objects are still equal when the kind and id match.
		if(null != o && o instanceof DownloadDataItem)
			return ((DownloadDataItem)o).getIdentifyKey().equals(getIdentifyKey());
		return false;
	}

	/**
	 * Story paths depend on storageType, while the WMStory calls take no quality argument.
	 */
	public String getCacheFilePath() {
		if(null != story){
			return story.getCacheFilePath(storageType);
		}
		if(null != wmStory){
			return wmStory.getCacheFilePath();
		}
		return null;
	}
	public String getDownloadFilePath() {
		if(null != story){
			return story.getDownloadFilePath(storageType);
		}
		if(null != wmStory){
			return wmStory.getDownloadFilePath();
		}
		return null;
	}

	public String getDownloadTempFilePath() {
		if(null != story){
			return story.getDownloadTempFilePath(storageType);
		}
		if(null != wmStory){
			return wmStory.getDownloadTempFilePath();
		}
		return null;
	}

	@Override
	public int hashCode() {
		return getIdentifyKey().hashCode();
	}

	public String getThumbPicUrl() {
		if(null != story){
			return story.getStoryThumbPicUrl(2);
		}
		if(null != wmStory){
			return wmStory.getListPicUrl();
		}
		return null;
	}

	public String getLogoUrl() {
		if(null != story){
			return story.storyLogoUrl;
		}
		if(null != wmStory){
			return wmStory.picUrl;
		}
		return null;
	}
	public String getLrcUrl(){
		if(null != story){
			return story.getLrcUrl();
		}
		return null;
	}
	public String getPicUrl(){
		if(null != story){
			return story.getStoryPicUrl();
		}
		if(null != wmStory){
			return wmStory.getIconPicUrl();
		}
		return null;
	}
	//保存下载大小到数据库
	public void saveDownloadSize() {
		if(null != story){
			StorySql.getInstance().setStoryDownloadSize(story.storyId, story.modeType, story.curSize,story.totalSize);
		}else if(null != wmStory){
			WMStorySql.getInstance().setStoryDownloadSize(wmStory.id, wmStory.curSize,wmStory.totalSize);
		}
	}

	public int getLocalType() {
		if(null != story){
			return story.localType;
		}
		if(null != wmStory){
			return wmStory.localType;
		}
		return 0;
	}

	/**
	 * Stores the current storage device name in the deviceKey column of this item's row.
	 */
	public void updateDeviceKey() {
		if(null != story){
			StorySql.getInstance().update(story.storyId, story.modeType, "deviceKey", FileUtils.getDeviceStorage().getDeviceName());
		}else 
		if(null != wmStory){
			WMStorySql.getInstance().update(wmStory.id, "deviceKey", FileUtils.getDeviceStorage().getDeviceName());
		}
	}

	public long getStoryDownloadTime() {
		if(null != story){
			return story.storyDownloadTime;
		}
		if(null != wmStory){
			return wmStory.storyDownloadTime;
		}
		return 0;
	}

	/**
	 * Local types 1 and 2 both count as downloaded; any other value, or an item with neither
	 * entity, does not.
	 */
	public boolean isDownloaded() {
		if(null != story){
			return 1 == story.localType || 2 == story.localType;
		}
		if(null != wmStory){
			return 1 == wmStory.localType || 2 == wmStory.localType;
		}
		return false;
	}

	/**
	 * Story and WMStory ids are separate numbers that can coincide, so compare items with equals
	 * rather than by this id.
	 */
	public long getStoryId() {
		if(null != story){
			return story.storyId;
		}
		if(null != wmStory){
			return wmStory.id;
		}
		return 0;
	}

	public Story getStory() {
		return story;
	}

	public WMStory getWMStory() {
		return wmStory;
	}

	public String getStoryName() {
		if(null != story){
			return story.storyName;
		}
		if(null != wmStory){
			return wmStory.name;
		}
		return "";
	}

	/**
	 * A WMStory item, or one with neither entity, is reported as audio.
	 */
	public boolean isAudio() {
		if(null != story){
			return story.isAudio();
		}
		//TODO wmStory.isAudio
		return true;
	}

	public void deleteDownloadFile() {
		if(null != story){
			FileUtils.deleteDownloadStoryFile(story);
		}else if(null != wmStory){
			FileUtils.deleteDownloadWMStoryFile(wmStory);
		}
	}

}
