/*
 * Resolves where a recommended story's picture and audio live. The stored picture and resource
 * fields are either full http(s) URLs, used as they are, or encrypted paths, which are decrypted
 * and joined to the request domain with a fixed file name. getPlayResUrl and getPlayCacheFile
 * apply the same quality choice, so the chosen remote file and its local cache name always match.
 */
package com.telsarel.babyting.database.entity;

import android.webkit.URLUtil;

import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.controller.SettingController;
import com.telsarel.babyting.utils.EncodeAndDecode;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.NetUtils;

import java.io.File;

/**
 * @description  开机推荐故事
 */
public class RecommendStory extends Entity {
	@Unique(isAutoIncreament=true)
	public int id;
	public int storyId;
	public String storyName = "";
	public int storySlen = 0;
	public String storyAnc = "";
	public String storyPicUrl = "";
	public int storyPicVersion = 10;
	public String storyLowRes = "";
	public String storyHighRes = "";
	public int gameId;
	
	@Override
	public long getUnique() {
		return id;
	}
	
	/**
	 * Returns an empty string for a null or empty value, and returns any value starting with
	 * "http" unchanged. Otherwise it builds, for example for storyId 12 and version 10, domain +
	 * decrypted path + "/recommend_story_pic_12_10.png".
	 */
	public String getStoryPicUrl(){
		String mStoryPicUrl = "";
		if(storyPicUrl != null && !storyPicUrl.equals("")){
			if(storyPicUrl.startsWith("http")){
				return storyPicUrl;
			}
			// The analytics event fires only when a path has to be built, not for ready URLs.
			UmengReport.onEvent("00004", "recommend");
			mStoryPicUrl = RequestParamsController.getInstance().getDomain() + EncodeAndDecode.decrypt(storyPicUrl)+ File.separator + "recommend_story_pic_"+storyId+  "_" + storyPicVersion + ".png";
		}
		return mStoryPicUrl;
	}
	
	public String getHighStoryResUrl(){
		String highStoryResUrl="";
		// Uses the same built-or-direct rule as the picture. The built file name
		// recommend_story_high_<storyId>.dat matches getCacheHighFilePath.
		if(!URLUtil.isHttpUrl(storyHighRes) && !URLUtil.isHttpsUrl(storyHighRes)){
			UmengReport.onEvent("00004","recommend");
			highStoryResUrl=RequestParamsController.getInstance().getDomain()+EncodeAndDecode.decrypt(storyHighRes)+File.separator+"recommend_story_high_"+storyId+".dat";
		}else{
			highStoryResUrl=storyHighRes;
		}
		return highStoryResUrl;
	}
	public String getLowStoryResUrl(){
		String lowStoryResUrl="";
		if(!URLUtil.isHttpUrl(storyLowRes) && !URLUtil.isHttpsUrl(storyLowRes)){
			UmengReport.onEvent("00004","recommend");
			lowStoryResUrl=RequestParamsController.getInstance().getDomain()+EncodeAndDecode.decrypt(storyLowRes)+File.separator+"recommend_story_low_"+storyId+".dat";
		}else{
			lowStoryResUrl=storyLowRes;
		}
		return lowStoryResUrl;
		
	}
	
	/**
	 * Cache names reuse the remote file names, so a downloaded file and its cache path correspond
	 * by storyId alone.
	 */
	public String getCacheHighFilePath(){
		return FileUtils.getDeviceStorage().getExternanCacheFileDir()+File.separator+"recommend_story_high_"+storyId+".dat";
	}
	
	public String getCacheLowFilePath(){
		return FileUtils.getDeviceStorage().getExternanCacheFileDir()+File.separator+"recommend_story_low_"+storyId+".dat";
	}
	
	public String getPlayResUrl(){
		String playResUrl="";
		// Quality "" always picks high and "L" always picks low. Any other value picks high on
		// Wi-Fi and low on other networks.
		String playResQuality=SettingController.getInstance().getPlayResQuality();
		if (playResQuality.equals("")) {
			playResUrl=getHighStoryResUrl();
		}else if(playResQuality.equals("L")){
			playResUrl=getLowStoryResUrl();
		}else{
			if( NetUtils.NetType.NET_WIFI == NetUtils.getNetType() ){
				playResUrl=getHighStoryResUrl();
			}else{
				playResUrl=getLowStoryResUrl();
			}
		}
		return playResUrl;
	}
	
	/**
	 * Must keep the same branches as getPlayResUrl, or playback would look for a cache file of the
	 * other quality.
	 */
	public String getPlayCacheFile(){
		String playCacheFile="";
		String playResQuality=SettingController.getInstance().getPlayResQuality();
		if (playResQuality.equals("")) {
			playCacheFile=getCacheHighFilePath();
		}else if(playResQuality.equals("L")){
			playCacheFile=getCacheLowFilePath();
		}else{
			if( NetUtils.NetType.NET_WIFI == NetUtils.getNetType() ){
				playCacheFile=getCacheHighFilePath();
			}else{
				playCacheFile=getCacheLowFilePath();
			}
		}
		return playCacheFile;
	}
}
