/*
 * Represents one story record that is stored as an entity keyed by storyId plus modeType, passed
 * between Android components as a Parcelable, and handed to the player as a PlayItem. Most methods
 * derive strings from its fields: image and media URLs, local download, cache, unzip and lyric
 * paths on the current storage device, and display text. A URL is either a plain http link used as
 * is, or built from the request domain plus a decrypted value. Many path getters overwrite
 * deviceKey with the current device name before building a path, and the Old... getters then reuse
 * that stored key. getResUrl may first refresh media fields through a network request whose
 * listener writes back into this same object. getCacheFile, getTempCacheFile and getResUrl share
 * the lazily set quality kept in mQualityType.
 */
package com.telsarel.babyting.database.entity;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.webkit.URLUtil;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.annotation.CompositeUnique;
import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.sql.MyAlbumSql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.story.RequestGetNetStoryInfo;
import com.telsarel.babyting.net.http.jce.story.RequestGetStory;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.controller.SettingController;
import com.telsarel.babyting.utils.EncodeAndDecode;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.ImageSizeUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.NetworkTimeUtil;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.TimeUtil;

import java.io.File;

/**
 * Rows are unique on the pair storyId and modeType, so one storyId may appear once per mode;
 * equals and hashCode compare the same pair.
 */
@CompositeUnique(keyNames = { "storyId", "modeType" }, canClearAfterChange = false)
public class Story extends Entity implements Parcelable, PlayItem {
	public long storyId; 			// 唯一ID 
	public int albumModeType;
	public int modeType;			// modeType: 0 - 普通（默认值）, 1 - 随心听, 3 - 网络故事
	public int storyType;     		// storyType: 0、100 音频；1、101 视频；3、103 绘本；100 以上为收费
	public String storyName ;
    public int storySlen;
    // Name of the storage device whose files directory holds this story's files; most path getters
    // overwrite it with the current device name before use, and the Old... getters read it as left
    // by those calls.
    public String deviceKey ;
    public String storyAnc ;       			
    // Either a full http link, used as is, or a value that the URL getters pass through
    // EncodeAndDecode.decrypt and append to the request domain; storyPicUrl, storyLowRes,
    // storyHighRes and lrcurl are handled in a similar way.
    public String storyLogoUrl ;       			
    public long storyLogoVersion;
    public String storyPicUrl ;
    public long storyPicVersion;  

    // storyLowRes and storyHighRes are the two media sources; getStoryResUrl falls back from the
    // chosen one to the other when it is empty, and their version numbers name the cache files
    // built by getCacheFilePath and getVideoCacheFileName.
    public String storyLowRes;  
    public long storyLowResSize ;  
    public long storyLowResVersion;   
    public String storyHighRes ;    
    public long storyHighResVersion;  
    public long storyHighResSize;
    public String storyAlbum ;  
    public long storyDownloadTime ;
    public long albumId ;
    public int albumOrder ;
    public int localType; 
    public long curSize = 0; 
    public long totalSize = 0; 
    public int isNew ; // 是否为新数据，0表示非新数据，其它值表示新数据
    public int personalClickCount; //点击次数
    public int isEncode;  // 0 - 未加密;  非零 - 已加密;
    public long timestamp ;
    public int isFavour ; // 是否收藏
    public long favourTimestamp  ;
    public long lrcver  ;
    public String lrcurl  ;
    // Bit 0 marks the story as abandoned (see isStoryAbandon); setStoryAbandon leaves every other
    // bit unchanged.
    public int flag; // 各种不同的标识
    public int ageBegin;
    public int ageEnd;
    // Milliseconds since the epoch when the media URLs were last fetched; isUrlEffect treats it as
    // fresh for 15 days in normal mode, updateNetStoryUrl for 15 minutes in network-story mode.
    // The default 0 makes both checks fail, so a new Story refreshes on its first getResUrl.
    public long UrlTimeStamp;  //获取url的时间戳
    public int eTest;          //小班教学字段,1:小班教学,0:普通课程
    public int payStatus;      //故事收费情况,1:限时免费 2:专辑和积分均可解锁 3:必须花钱购买 
    public int costScores;     //兑换积分
    // isOutOfDate compares these with the clock divided by 1000, so start and end are in seconds.
    public long exchangeStartTime;  //兑换开始时间	
    public long exchangeEndTime;   //兑换结束时间
    public int isOutOfDate;     //1:过期,故事无法解锁 0:有效
    public long hitCount;       //播放量
    public long hitCountDaily;  //每日播放量
    public String storyDesc;       //简介
    public long commentCount;   //评论数
    public long supportCount;   //赞 的计数
    public long uid;            //Story-UID；积攒积分 的UID
    // Compared with System.currentTimeMillis() in canSupport, so it is kept in milliseconds; the
    // default 0 lets a fresh Story be liked at once.
    public long lastSupport;    //上次赞的时间
    public long videoLogo;      //视频打点时间
    
    @Notfield
    public long folderStoryRelationTimestamp;	//收藏时间

    /** Age plan the story was listed under, 0 when unknown. */
    @Notfield
    public long ageId;
    
    /**
     * 是否能够执行赞操作
     * */
    public boolean canSupport() {
        // Allows another like only once more than 30 minutes (1,800,000 ms) have passed since
        // lastSupport; exactly 30 minutes later still returns false.
        return System.currentTimeMillis() - lastSupport > 30 * 60 * 1000; // 30分钟
    }

    // Fills strings with empty text so the URL and path getters, which call equals and startsWith
    // on several of them, do not meet null in a fresh object. Logo, picture and low-res versions
    // start at 10 while the high-res version starts at 0. Fields not set here, such as modeType,
    // supportCount, uid and lastSupport, keep the Java default 0.
    public Story() {
    	storyType = 0;
    	storyName = "";
    	storySlen = 0;
    	deviceKey = "默认存储设备";
    	storyAnc = "";
    	storyLogoUrl = "";
    	storyLogoVersion = 10;
    	storyPicUrl = "";
    	storyPicVersion = 10;
    	storyLowRes = "";
    	storyLowResSize = 0;
    	storyLowResVersion = 10;
    	storyHighRes = "";
    	storyHighResVersion = 0;
    	storyHighResSize = 0 ;
    	storyAlbum = "";
    	storyDownloadTime = 0;
    	albumId = 0;
    	albumOrder = 0;
    	localType  = 0; 
    	isNew = 0;
    	personalClickCount = 0; //点击次数
        isEncode = 0;  // 0 - 未加密;  非零 - 已加密;
        timestamp = 0 ;
        isFavour = 0 ;
        favourTimestamp = 0;
        lrcver = 0;
        lrcurl = "";
        flag = 0;
        UrlTimeStamp = 0;
        eTest = 0;
        payStatus = 0;
        costScores = 0;
        exchangeStartTime = 0;
        exchangeEndTime =0;
        isOutOfDate = 0;
        hitCount = 0;
        hitCountDaily = 0;
        storyDesc = "";
        commentCount = 0;
        folderStoryRelationTimestamp = 0;
    }
    
    // Does not run the no-argument constructor, so only the field initializers and readFromParcel
    // set state; the parcel must have been written by writeToParcel in the same field order.
    public Story(Parcel in) {
        readFromParcel(in);
    }

    // Only stories with payStatus 2 can be out of date; every other status returns false at once.
    // The time comes from the network clock, or the local clock when the network one reports 0,
    // and is turned into seconds. In the release environment the window widens by one hour on each
    // side: with exchangeEndTime 1,000,000 and a current time of 1,003,000 s, release returns
    // false (limit 1,003,600) while any other environment returns true. A nonzero isOutOfDate
    // field marks it out of date whatever the window.
    public boolean isOutOfDate() {
		boolean iReturnValue = false;
		if (payStatus != 2) {
			return iReturnValue;
		}
		long iSystemTime = NetworkTimeUtil.currentNetTimeMillis();
		if (iSystemTime == 0) {
			iSystemTime = NetworkTimeUtil.currentLocalTimeMillis();
		}
		iSystemTime = iSystemTime / 1000;
		if (AppSetting.getEnvironment().equals("release")) {
			if (isOutOfDate != 0 || (iSystemTime < (exchangeStartTime - 60 * 60))
					|| iSystemTime > (exchangeEndTime + 60 * 60)) {
				iReturnValue = true;
			}
		} else {
			if (isOutOfDate != 0 || (iSystemTime < exchangeStartTime)
					|| iSystemTime > exchangeEndTime) {
				iReturnValue = true;
			}
		}
    	return iReturnValue;
    }
    
    // Entity identity here uses storyId alone, while equals and the CompositeUnique key also
    // include modeType.
    @Override
	public long getUnique() {
		return storyId;
	}
    
    // Returns empty text when lrcurl is null or empty, lrcurl itself when it starts with http, and
    // otherwise the request domain plus the decrypted lrcurl plus a trailing slash, reporting an
    // event through UmengReport each time that last branch runs.
    public String getLrcUrl() {
    	String lrcUrl = "";
		if(this.lrcurl != null && ! this.lrcurl.equals(""))
		{
			if(this.lrcurl.startsWith("http"))
				lrcUrl = this.lrcurl;
			else 
			{
				UmengReport.onEvent("00004","story");
				lrcUrl = RequestParamsController.getInstance().getDomain() + (EncodeAndDecode.decrypt(lrcurl)) + "/"; 
			}
		}
		return lrcUrl;
    }
    
    /**
     * 取得故事缩略图的URL
     * @param Type : 图标类型
     * @return String 
     * 
     * **/
    public String getStoryThumbPicUrl(int Type) {
    	// Http logos are sized by ImageSizeUtils for the given Type; other values are decrypted
    	// and joined with the domain into a name built from storyId and storyPicVersion, so
    	// storyId 42 with storyPicVersion 10 ends in "/story_thumb_42_10.png". Null or empty logos
    	// give empty text.
    	String retValue;
    	if(  storyLogoUrl == null || storyLogoUrl.equals("") )
    	{
    		retValue = "";
    	}
    	else if(storyLogoUrl.startsWith("http"))
    	{
    		retValue = ImageSizeUtils.getStoryThumbPicUrl(storyLogoUrl, Type);
    	}
    	else
    	{
    	  UmengReport.onEvent("00004","story");
          retValue = RequestParamsController.getInstance().getDomain() + (EncodeAndDecode.decrypt(storyLogoUrl)) + 
                     "/story_thumb_" + storyId + "_" + storyPicVersion + ".png"; 
    	}
		return retValue;
	}
    
    // The result depends on modeType: 0 uses storyPicUrl, 1 (radio) builds from storyLogoUrl, and
    // any other mode returns storyPicUrl unchanged, possibly null.
    public String getStoryPicUrl() {
    	String retValue;
    	if(modeType == 0)
    	{
    		if(storyPicUrl == null || storyPicUrl.equals("") )
        	{
        		retValue = "";
        	}
    		else if (storyPicUrl.startsWith("http") )
        	{
    			// An http URL ending in "/0" has its final 0 replaced by the screen-dependent size
    			// from ScreenUtil, so ".../pic/0" becomes ".../pic/" plus that size.
    			if( storyPicUrl.endsWith("/0") ) {
    			  retValue = storyPicUrl.substring(0, storyPicUrl.length()-1) + ScreenUtil.getStoryBigIconSize();
    			} else if( storyPicUrl.endsWith("jpg") || storyPicUrl.endsWith("png") ) {
    				retValue = storyPicUrl;
    			} else {
	    		  // An http URL that ends neither in "/0" nor in jpg or png still goes through
	    		  // decrypt and the domain prefix, the same as a non-http value below.
	    		  UmengReport.onEvent("00004","story");
	              retValue = RequestParamsController.getInstance().getDomain() + (EncodeAndDecode.decrypt(storyPicUrl)) + 
	                     "/story_pic_" + storyId + "_" + storyPicVersion + ".png";
	    		}
    		} else {
    		  UmengReport.onEvent("00004","story");
              retValue = RequestParamsController.getInstance().getDomain() + (EncodeAndDecode.decrypt(storyPicUrl)) + 
                     "/story_pic_" + storyId + "_" + storyPicVersion + ".png";
    		}
    	}
    	else if(modeType == 1 )
    	{
        	// Radio stories have no separate picture: the logo URL gets a "/0" suffix, added as
        	// "0" alone when it already ends in a slash so the result never has a double slash.
        	if( storyLogoUrl == null || storyLogoUrl.equals("") )
        	{
        		retValue = "";
        	}
        	else if( storyLogoUrl.endsWith("/") )
        	{
            	retValue =  storyLogoUrl + "0";
            }
        	else
        	{
        	    retValue =  storyLogoUrl + "/0";
            }
    	}
    	else
    	{
    		retValue = storyPicUrl;
    	}
		return retValue;
	}
    
    /**
     * 根据资源质量参数获得不同的故事资源URL
     * @param aResQuality : 质量 
     * **/
    public String getStoryResUrl(String aDomain, String aResQuality) {
    	// High quality is chosen for a null or empty quality, or for "Auto" on Wi-Fi; "Auto" off
    	// Wi-Fi and any other value, such as "L", choose low quality.
    	boolean isHeighRes = false;
    	String iResStr = "";
    	if( aResQuality == null  || aResQuality.equals("") ||
    		(aResQuality.equals("Auto") && NetUtils.NetType.NET_WIFI == NetUtils.getNetType() ) )
    	{
    		isHeighRes = true;
    	}
    	
    	if(isHeighRes)
    	{
    		iResStr = storyHighRes;
    	}
    	else
    	{
    		iResStr = storyLowRes;
    	}
    	
    	// If the chosen source is empty, fall back to high, then low, so a story with only one
    	// source still yields it whatever quality was asked for.
    	if(TextUtils.isEmpty(iResStr))	{
    		if (!TextUtils.isEmpty(storyHighRes)) {
    			iResStr = storyHighRes;
    		} else {
    			iResStr = storyLowRes;
    		}
    	}
    	
    	// Values that are not http or https URLs are treated as encrypted paths: aDomain plus the
    	// decrypted text plus "/<storyId>.dat", so storyId 42 ends in "/42.dat".
    	if(!URLUtil.isHttpUrl(iResStr) && !URLUtil.isHttpsUrl(iResStr)) {
			UmengReport.onEvent("00004","story");
	        iResStr = aDomain + EncodeAndDecode.decrypt(iResStr)
                      + "/" + storyId + ".dat";
		} 
    	return iResStr;
    }
    
    /**
     * 故事的url是否有效，有效期为15天
     * @return 是否有效
     */
    public boolean isUrlEffect() {
    	// 15 days is 1,296,000,000 ms, and the long literal keeps the comparison in long
    	// arithmetic. A UrlTimeStamp of 0 makes this false, which triggers the refresh in
    	// getResUrl.
    	return System.currentTimeMillis() - UrlTimeStamp < 15 * 24 * 60 * 60 * 1000L; // 15天
    }
    
    /**
     * 取得故事播放资源的URL
     * @return String 
     * **/
    public String getStoryPlayResUrl(String aDomain) {
    	// Only "Auto" is resolved here, to "" (high) on Wi-Fi or "L" (low) otherwise; other
    	// setting values pass straight to getStoryResUrl, which treats "" as high and anything
    	// else that is not "Auto" as low.
    	String iQuality = SettingController.getInstance().getPlayResQuality();
    	if( iQuality.equals("Auto") ) {
    		if( NetUtils.NetType.NET_WIFI == NetUtils.getNetType() ) {
    			iQuality = "";
    		} else {
    			iQuality = "L";
    		}
    	}
    	
    	return getStoryResUrl(aDomain,iQuality);
    }
    
    /**
     * 取得故事下载后存放的文件路径
     * @param aResQuality : 质量
     * **/
    public String getDownloadFilePath(String aResQuality) {
    	// Overwrites deviceKey with the current storage device's name before building the path, so
    	// calling this changes the stored field; any Old... getter called afterward uses that key.
    	deviceKey = FileUtils.getDeviceStorage().getDeviceName();
    	String retValue;
    	String iFileName;
    	// Only normal stories put the quality in the name, with a leading dot when not encoded:
    	// storyId 42 and quality "L" give "42L.dat" when isEncode > 0 and ".42L.dat" otherwise.
    	// Radio and every other mode, network stories (3) included, ignore aResQuality.
    	if (modeType == 0) {
    		if (isEncode > 0) {
    			iFileName = storyId + aResQuality + ".dat";
    		} else {
    			iFileName = "." + storyId + aResQuality + ".dat";
    		}
    		retValue = FileUtils.getDeviceStorageByKey(deviceKey).getExternanFilesDir() + File.separator + 
            	   iFileName;
        } else if (modeType == 1) {
        	// 随心听电台故事
        	retValue = FileUtils.getDeviceStorageByKey(deviceKey).getExternanFilesDir() + File.separator +
        			   ".radiostory_" + storyId + ".dat";
        } else {
        	// 未知分类
        	retValue = FileUtils.getDeviceStorageByKey(deviceKey).getExternanFilesDir() + File.separator +
     			   ".unknow_" + storyId + ".dat";
        }
    	return retValue;
    }
    
    /**
     * 获取解压资源后的存放路径
     * @param aResQuality : 质量
     * **/
    public String getUnzipFilePath(String aResQuality) {
    	// Returns a directory path ending in a separator rather than a file; for a normal story 42
    	// with quality "L" the folder is "42L" under the files directory, the same folder
    	// getBookPath lists.
    	deviceKey = FileUtils.getDeviceStorage().getDeviceName();
    	String retValue;
    	String iFileName;
    	if (modeType == 0) {
 			iFileName = storyId + aResQuality;
 			retValue = FileUtils.getDeviceStorageByKey(deviceKey).getExternanFilesDir() + File.separator + 
 				   iFileName + File.separator;
 		} else if (modeType == 1) {
        	// 随心听电台故事
        	retValue = FileUtils.getDeviceStorageByKey(deviceKey).getExternanFilesDir() + File.separator +
        			   ".radiostory_" + storyId + File.separator;
        } else {
        	// 未知分类
        	retValue = FileUtils.getDeviceStorageByKey(deviceKey).getExternanFilesDir() + File.separator +
     			   ".unknow_" + storyId + File.separator;
        }
    	return retValue;
    }
    
    /**
     * 获取解压绘本的文件路径
     * @return
     * **/
    public String getBookPath() {
    	// Uses deviceKey as stored, without refreshing it, and always the low-quality folder name:
    	// storyId 42 gives "<files dir>/42L/". Returns the first entry that listFiles reports, or
    	// null when the folder is absent or empty.
    	String iBookPath = FileUtils.getDeviceStorageByKey(deviceKey).getExternanFilesDir() 
    			+ File.separator + storyId + "L" + File.separator;
    	File iFile = new File(iBookPath);
    	if(iFile.exists())
    	{
    		File[] iFiles = iFile.listFiles();
    		if (iFiles != null && iFiles.length > 0) {
    			return iFiles[0].getAbsolutePath();
    		}
    	}
    	return null;
    }
    
    /**
     * 取得故事下载后在旧目录中存放的文件路径
     * @param aResQuality : 质量
     * **/
    public String getOldDownloadFilePath(String aResQuality) {
    	// Same names and mode rules as getDownloadFilePath but under the old files directory; it
    	// also refreshes deviceKey first.
    	deviceKey = FileUtils.getDeviceStorage().getDeviceName();
    	String retValue;
    	String iFileName;
    	if (modeType == 0) {
    		if (isEncode > 0) {
    			iFileName = storyId + aResQuality + ".dat";
    		} else {
    			iFileName = "." + storyId + aResQuality + ".dat";
    		}
    		retValue = FileUtils.getDeviceStorageByKey(deviceKey).getOldExternanFilesDir() + File.separator + 
            	   iFileName;
        } else if (modeType == 1) {
        	// 随心听电台故事
        	retValue = FileUtils.getDeviceStorageByKey(deviceKey).getOldExternanFilesDir() + File.separator +
        			   ".radiostory_" + storyId + ".dat";
        } else {
        	// 未知分类
        	retValue = FileUtils.getDeviceStorageByKey(deviceKey).getOldExternanFilesDir() + File.separator +
     			   ".unknow_" + storyId + ".dat";
        }
    	return retValue;
    }

    /**
     * 取得故事下载后存放的文件名
     * @param aResQuality : 质量
     * **/
    public String getDownloadFileName(String aResQuality) {
    	// Only the file name, with the same rules as getDownloadFilePath, and it does not touch
    	// deviceKey. Modes other than 0 and 1 keep the ".unknow_" default set first.
    	String retValueString;
    	retValueString = ".unknow_" + storyId + ".dat";
    	
    	if (modeType == 0) {
    		if (isEncode > 0) {
    			retValueString = storyId + aResQuality + ".dat";
    		} else {
    			retValueString = "." + storyId + aResQuality + ".dat";
    		}
    	} else if (modeType == 1) {
    		retValueString = ".radiostory_" + storyId + ".dat";
        }
        return retValueString;
    }
   
    /**
     * 获取编码后的高清音频文件路径
     * @return
     */
    public String getDownloadEncodeFilePathH() {
    	// Encoded files carry no leading dot and high quality has no suffix, so storyId 42 gives
    	// "42.dat"; the L variant gives "42L.dat", and the decoded variants add a leading dot
    	// (".42.dat", ".42L.dat").
    	deviceKey = FileUtils.getDeviceStorage().getDeviceName();
    	String retValue;
    	String iFileName;  
    	iFileName = storyId +  ".dat";
    	retValue = FileUtils.getDeviceStorageByKey(deviceKey).getExternanFilesDir() + File.separator + 
                	   iFileName;
    	return retValue;
    }
    
    /**
     * 获取旧目录中编码后的高清音频文件路径
     * @return
     */
    public String getOldDownloadEncodeFilePathH() {
    	// Unlike the new-directory getters, the Old getters do not refresh deviceKey and rely on
    	// its current value, which isDownLoadAudioExsit and getFinishFile set by calling
    	// new-directory getters first.
    	String retValue;
    	String iFileName;  
    	iFileName = storyId +  ".dat";
    	retValue = FileUtils.getDeviceStorageByKey(deviceKey).getOldExternanFilesDir() + File.separator + 
                	   iFileName;
    	return retValue;
    }
    
    /**
     * 获取编码后的低清音频文件路径
     * @return
     */
    public String getDownloadEncodeFilePathL() {
    	deviceKey = FileUtils.getDeviceStorage().getDeviceName();
    	String retValue;
    	String iFileName;  
    	iFileName = storyId + "L.dat";
    	retValue = FileUtils.getDeviceStorageByKey(deviceKey).getExternanFilesDir() + File.separator + 
                	   iFileName;
    	return retValue;
    }
    
    /**
     * 获取旧目录中编码后的低清音频文件路径
     * @return
     */
    public String getOldDownloadEncodeFilePathL() {
    	String retValue;
    	String iFileName;  
    	iFileName = storyId + "L.dat";
    	retValue = FileUtils.getDeviceStorageByKey(deviceKey).getOldExternanFilesDir() + File.separator + 
                	   iFileName;
    	return retValue;
    }
    
    /**
     * 获取解码后的高清音频文件路径
     * @return
     */
    public String getDownloadDecodeFilePathH() {
    	deviceKey = FileUtils.getDeviceStorage().getDeviceName();
    	String retValue;
    	String iFileName;  
    	iFileName = "." + storyId + ".dat";
    	retValue = FileUtils.getDeviceStorageByKey(deviceKey).getExternanFilesDir() + File.separator + 
                	   iFileName;
    	return retValue;
    }
    
    // Old-directory counterpart of the decoded high-quality path, built from the stored deviceKey
    // without refreshing it.
    public String getOldDownloadDecodeFilePathH() {
    	String retValue;
    	String iFileName;  
    	iFileName = "." + storyId + ".dat";
    	retValue = FileUtils.getDeviceStorageByKey(deviceKey).getOldExternanFilesDir() + File.separator + 
                	   iFileName;
    	return retValue;
    }
    
    /**
     * 获取解码后的低清音频文件路径
     * @return
     */
    public String getDownloadDecodeFilePathL() {
    	deviceKey = FileUtils.getDeviceStorage().getDeviceName();
    	String retValue;
    	String iFileName;  
    	iFileName = "." + storyId + "L.dat";
    	retValue = FileUtils.getDeviceStorageByKey(deviceKey).getExternanFilesDir() + File.separator + 
                	   iFileName;
    	return retValue;
    }
    
    public String getOldDownloadDecodeFilePathL() {
    	String retValue;
    	String iFileName;  
    	iFileName = "." + storyId + "L.dat";
    	retValue = FileUtils.getDeviceStorageByKey(deviceKey).getOldExternanFilesDir() + File.separator + 
                	   iFileName;
    	return retValue;
    }
    
    /**
     * 已下载的音频文件是否存在（新旧目录都查找）
     * @return
     */
    public boolean isDownLoadAudioExsit() {
    	// For normal stories eight candidates are tried in order: new directory decoded high,
    	// decoded low, encoded high, encoded low, then the same four in the old directory; the
    	// first existing file returns true. The new-directory calls refresh deviceKey before the
    	// old ones use it.
    	boolean retValue = true;
    	File iFile;
    	if (modeType == 0) {
    		String iFilePath = getDownloadDecodeFilePathH();
    		iFile = new File(iFilePath);
    		if (iFile.exists()) {
    			return retValue;
    		}
    		
    		iFilePath = getDownloadDecodeFilePathL();
    		iFile = new File(iFilePath);
    		if (iFile.exists()) {
    			return retValue;
    		}
    		
    		iFilePath = getDownloadEncodeFilePathH();
    		iFile = new File(iFilePath);
    		if (iFile.exists()) {
    			return retValue;
    		}
    		
    		iFilePath = getDownloadEncodeFilePathL();
    		iFile = new File(iFilePath);
    		if (iFile.exists()) {
    			return retValue;
    		}
    		
    		iFilePath = getOldDownloadDecodeFilePathH();
    		iFile = new File(iFilePath);
    		if (iFile.exists()) {
    			return retValue;
    		}
    		
    		iFilePath = getOldDownloadDecodeFilePathL();
    		iFile = new File(iFilePath);
    		if (iFile.exists()) {
    			return retValue;
    		}
    		
    		iFilePath = getOldDownloadEncodeFilePathH();
    		iFile = new File(iFilePath);
    		if (iFile.exists()) {
    			return retValue;
    		}
    		
    		iFilePath = getOldDownloadEncodeFilePathL();
    		iFile = new File(iFilePath);
    		if (iFile.exists()) {
    			return retValue;
    		}
    		
        } else if( modeType == 1 ) { //电台
        	// Radio stories have a single file per directory, so only the new and the old radio
        	// paths are checked.
        	String iFilePath = getDownloadFilePath("");
        	File iFile1 = new File(iFilePath);
        	if (iFile1.exists()) {
        		return retValue;
        	}

        	File iFile2 = new File(getOldDownloadFilePath(""));
        	if (iFile2.exists()) {
        		return retValue;
        	}
        } else if(modeType == 3) { 
        	// Network stories are looked up only in the new files directory.
        	String iFilePath = getDownloadFilePath("");
        	File iFile1 = new File(iFilePath);
        	if (iFile1.exists()) {
        		return retValue;
        	}
        	
        	iFilePath = getDownloadFilePath("L");
        	File iFile2 = new File(iFilePath);
        	if (iFile2.exists()) {
        		return retValue;
        	}
        }	
        // Any other modeType, and any mode whose candidates are all missing, reports false.
        return false;
    }
    
    /**
     * 取得故事下载临时文件路径
     * @param aResQuality
     * @return
     */
    public String getDownloadTempFilePath(String aResQuality) {
    	String retValue;
    	// The temporary download is the final download path plus ".temp", so it follows the
    	// deviceKey refresh and mode rules of getDownloadFilePath.
    	retValue = this.getDownloadFilePath(aResQuality) + ".temp";
		return retValue;
    }
    
    public boolean isStoryAbandon() { return (( flag & 1) == 1); }
    
    // XOR flips bit 0 only when its current state differs from the request, so other flag bits
    // survive: flag 6 becomes 7 when set and returns to 6 when cleared, and setting an already-set
    // flag leaves it alone.
    public void setStoryAbandon(boolean aIsAbandon) {
    	boolean isSet = isStoryAbandon();
    	if(aIsAbandon) {  
    		if( !isSet ) flag = flag ^ 0x00000001;
    	} else {
    		if( isSet ) flag = flag ^ 0x00000001;
    	}
    }

    // Combines storyId and modeType, the same pair equals compares, so equal stories hash alike;
    // storyId 42 in mode 3 gives (int)(31 + 42 + 3) = 76. The long sum is cast to int, so very
    // large ids wrap.
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (int) (prime * result + storyId + modeType);
		return result;
	}

	// Two stories are equal when class, storyId and modeType match; all other fields, names and
	// URLs included, are ignored, and a subclass instance never equals a plain Story.
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Story other = (Story) obj;
		if (storyId != other.storyId)
			return false;
		if (modeType != other.modeType)
			return false;		
		return true;
	}
    
    @Override
    public int describeContents() {
        return 0;
    }

    // The write order is the wire format: readFromParcel must read the same types in the same
    // order, including storyLowResVersion, which appears both before and after storyLowResSize. A
    // new field has to be added at the same position in both methods.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeLong(storyId);
        dest.writeInt(modeType);
        dest.writeInt(storyType);
        dest.writeString(storyName);
        dest.writeInt(storySlen);
        dest.writeString(deviceKey);
        dest.writeString(storyAnc);
        dest.writeString(storyLogoUrl);
        dest.writeLong(storyLogoVersion);
        dest.writeString(storyPicUrl);
        dest.writeLong(storyPicVersion);
        dest.writeString(storyLowRes);
        dest.writeLong(storyLowResVersion);
        dest.writeLong(storyLowResSize);
        dest.writeLong(storyLowResVersion);
        dest.writeString(storyHighRes);
        dest.writeLong(storyHighResVersion);
        dest.writeLong(storyHighResSize);
        dest.writeString(storyAlbum);
        dest.writeLong(storyDownloadTime);        
        dest.writeLong(albumId);
        dest.writeInt(albumOrder);
        dest.writeInt(localType);
        dest.writeLong(curSize);
        dest.writeLong(totalSize);
        dest.writeInt(isNew);
        dest.writeInt(personalClickCount);
        dest.writeInt(isEncode);
        dest.writeLong(timestamp);
        dest.writeInt(isFavour);
        dest.writeLong(favourTimestamp);
        dest.writeLong(lrcver);
        dest.writeString(lrcurl);
        dest.writeInt(flag);
        dest.writeInt(ageBegin);
        dest.writeInt(ageEnd);
        dest.writeLong(UrlTimeStamp);
        dest.writeInt(eTest);
        dest.writeInt(payStatus);
        dest.writeInt(costScores);
        dest.writeLong(exchangeStartTime);
        dest.writeLong(exchangeEndTime);
        dest.writeInt(isOutOfDate);
        dest.writeLong(hitCount);
        dest.writeLong(hitCountDaily);
        dest.writeString(storyDesc);
        dest.writeLong(commentCount);
        dest.writeLong(supportCount);
        dest.writeLong(uid);
        dest.writeLong(lastSupport);
        dest.writeLong(videoLogo);
    }
    
    // Mirrors writeToParcel field by field; albumModeType, ageId, folderStoryRelationTimestamp and
    // mQualityType are not in the stream and keep their defaults in a rebuilt Story.
    private void readFromParcel(Parcel in) {
    	storyId = in.readLong();
    	modeType = in.readInt();
    	storyType = in.readInt();
    	storyName = in.readString();
    	storySlen = in.readInt();
    	deviceKey = in.readString();
    	storyAnc= in.readString();
    	storyLogoUrl= in.readString();
    	storyLogoVersion = in.readLong();
    	storyPicUrl= in.readString();
    	storyPicVersion = in.readLong();
    	storyLowRes= in.readString();
    	storyLowResVersion = in.readLong();
    	storyLowResSize = in.readLong();
    	storyLowResVersion= in.readLong();
    	storyHighRes= in.readString();
    	storyHighResVersion = in.readLong();
    	storyHighResSize = in.readLong();
    	storyAlbum= in.readString();
    	storyDownloadTime= in.readLong();  
    	albumId= in.readLong();
    	albumOrder= in.readInt();
    	localType= in.readInt();
    	curSize= in.readLong();
    	totalSize= in.readLong();
    	isNew= in.readInt(); 
    	personalClickCount = in.readInt();
    	isEncode = in.readInt();
    	timestamp = in.readLong();
    	isFavour = in.readInt();
    	favourTimestamp = in.readLong();
    	lrcver= in.readLong();
    	lrcurl = in.readString();
    	flag= in.readInt();
    	ageBegin = in.readInt();
    	ageEnd = in.readInt();
    	UrlTimeStamp = in.readLong();
    	eTest = in.readInt();
        payStatus = in.readInt();
        costScores = in.readInt();
        exchangeStartTime = in.readLong();
        exchangeEndTime =in.readLong();
        isOutOfDate = in.readInt();
        hitCount = in.readLong();
        hitCountDaily = in.readLong();
        storyDesc = in.readString();
        commentCount = in.readLong();
        supportCount = in.readLong();
        uid = in.readLong();
        lastSupport = in.readLong();
        videoLogo = in.readLong();
    }
    
    // Parcelable factory that Android uses to rebuild stories through the Parcel constructor and
    // to allocate typed arrays.
    @Notfield
    public static final Creator<Story> CREATOR = new Creator<Story>() {
        @Override
        public Story createFromParcel(Parcel in) {
            return new Story(in);
        }

        @Override
        public Story[] newArray(int size) {
            return new Story[size];
        }
    };
    
    /**
     * 取得故事缓存文件路径
     * **/
    public String getCacheFilePath(String aResQuality) {
    	// Refreshes deviceKey, then names the cache file by quality and the matching version: only
    	// "L" picks low, every other value picks high. With isEncode 0, storyId 42 and
    	// storyLowResVersion 10, "L" gives ".10_low_42.dat" in the cache directory, and an encoded
    	// story drops the dot. A null aResQuality throws on equals.
    	deviceKey = FileUtils.getDeviceStorage().getDeviceName();
    	String retValue;
    	if(modeType == 0)
    	{
    		String iDotString;
    		if (isEncode > 0) {
    			iDotString = "";
    		} else {
    			iDotString = ".";
    		}
    		if(aResQuality.equals("L")) {
    			retValue = FileUtils.getDeviceStorageByKey(deviceKey).getExternanCacheFileDir() + 
    					   File.separator + iDotString + storyLowResVersion +
    	            	   "_low_" + storyId + ".dat"; 
    		} else {
    			retValue = FileUtils.getDeviceStorageByKey(deviceKey).getExternanCacheFileDir() + 
    					   File.separator + iDotString +storyHighResVersion + 
    	            	   "_high_" + storyId + ".dat"; 
    		}
    	}
    	else if(modeType == 1)
    	{
    		// Radio and unknown modes use one cache file per story, whatever the quality.
    		retValue = FileUtils.getDeviceStorageByKey(deviceKey).getExternanCacheFileDir() + File.separator + 
            	   ".radiostory_" + storyId + ".dat";
    	}
    	else
    	{
    		retValue = FileUtils.getDeviceStorageByKey(deviceKey).getExternanCacheFileDir() + File.separator + 
     			   ".unknow_" + storyId + ".dat";
    	}
		return retValue;
	}
    
    /**
     * 取得视频缓存文件命名
     * 
     * .版本_high_id.cache 高清缓存， .版本_low_id.cache 低清缓存
     * 
     * @param resQuality
     * @return
     */
    public String getVideoCacheFileName(String resQuality) {
    	// An empty quality means high and any other value low; both names start with a dot and end
    	// in ".cache", so high version 10 for story 42 gives ".10_high_42.cache".
    	if(resQuality.equals("")) {
			return "." + storyHighResVersion + "_high_" + storyId + ".cache"; 
		} else {
			return "." + storyLowResVersion + "_low_" + storyId + ".cache"; 
		}
    }
    
    // Type codes pair up as free and paid: 0/100 audio, 1/101 video, 3/103 picture book, so
    // isMoney is true for the 100-series codes only.
    public boolean isAudio(){
    	return storyType == 0 || storyType == 100;
    }
    
    public boolean isBook(){
    	return storyType == 3 || storyType ==103;
    }
    
    public boolean isVideo() {
    	return storyType == 1 || storyType == 101;
    }
    
    public boolean isRadioStory(){
    	return modeType == 1;
    }
    
    public boolean isMoney() {
    	return storyType == 100 || storyType == 101 || storyType == 103;
    }
    
    /**
     * 是否已经购买过
     * @return
     */
    public boolean isBuy(){
    	// Not logged in always means not bought; otherwise any local MyAlbum row for albumId
    	// counts as a purchase, whatever its expiry.
    	if(!BabyTingLoginManager.getInstance().isLogin())
    		return false;
    	return MyAlbumSql.getInstance().findById(albumId)==null?false:true;
    }
    
    /**
     * 是否有体验卡
     * @return
     */
    public boolean isExperience(){
    	// True only for an album record that is not forever and whose beginTime is at most now and
    	// expireTime at least now, with now taken from the local clock in seconds and read once
    	// for each bound.
    	MyAlbum iMyalbum = MyAlbumSql.getInstance().findById(albumId);
    	if(iMyalbum!=null && !iMyalbum.isForever &&iMyalbum.expireTime >= NetworkTimeUtil.currentLocalTimeMillis()/1000 &&iMyalbum.beginTime <= NetworkTimeUtil.currentLocalTimeMillis()/1000)
    		return true;
    	return false;
    }
        
    /**
     * 是否是限时free
     * @return
     */
    public boolean isTimeFree(){
    	// Same time-window test as isExperience, plus the record's isTimeFree flag.
    	MyAlbum iMyalbum = MyAlbumSql.getInstance().findById(albumId);
    	if(iMyalbum!=null && !iMyalbum.isForever &&iMyalbum.expireTime >= NetworkTimeUtil.currentLocalTimeMillis()/1000 
    			&&iMyalbum.beginTime <= NetworkTimeUtil.currentLocalTimeMillis()/1000 && iMyalbum.isTimeFree) {
    		return true;
    	}
    	return false;
    }

    public boolean isNetStory() { return (modeType == 3); }
    
    /**
     * 是否有高清资源
     * @return
     */
    public boolean hasHighRes() {
    	// TextUtils.isEmpty treats null and "" alike, so either means no high-res source;
    	// hasLowRes applies the same test to storyLowRes.
    	if(TextUtils.isEmpty(storyHighRes)) {
    		return false;
    	}
    	
		return true;
	}
    
    /**
     * 是否有低清资源
     * @return
     */
    public boolean hasLowRes() {
    	if(TextUtils.isEmpty(storyLowRes)) {
    		return false;
    	}
    	
		return true;
	}
    
    public String getThumbPicFilePath() {
    	String retValue = null;
    	// The file name comes from ImageLoader for the thumbnail URL of type 2, the same URL
    	// getItemIconUrl returns. The image cache directory is checked before the images
    	// directory, and null is returned when the name is empty or neither file exists. Both
    	// directories come from the current storage device, not deviceKey.
    	String iCatchPicsDir = FileUtils.getDeviceStorage().getExternanCacheImageDir();
    	String iPicsDir = FileUtils.getDeviceStorage().getExternanImagesDir();
    	String iFileName = ImageLoader.getFileName(getStoryThumbPicUrl(2));
    	if (iFileName == null || iFileName.equals("")) {
    		return retValue;
    	}
    	
    	File iFile = new File(iCatchPicsDir, iFileName);
    	if (iFile.exists()) {
    		retValue = iCatchPicsDir + File.separator + iFileName;
    	} else {
    		iFile = new File(iPicsDir, iFileName);
    		if (iFile.exists()) {
    			retValue = iPicsDir + File.separator + iFileName;
    		}
    	}
    	
    	return retValue;
    }
    
    public String getResSize() {
    	String retValue = null;
    	// Returns null when neither size is known. The quality setting is resolved as in
    	// getStoryPlayResUrl; high ("") prefers storyHighResSize and any other value prefers
    	// storyLowResSize, each falling back to the other when it is 0.
    	if (storyHighResSize > 0 || storyLowResSize > 0) {
    		String iQuality = SettingController.getInstance().getPlayResQuality();
        	if( iQuality.equals("Auto") ) {
        		if( NetUtils.NetType.NET_WIFI == NetUtils.getNetType() ) {
        			iQuality = "";
        		} else {
        			iQuality = "L";
        		}
        	}
        	
        	if (iQuality.equals("")) {
        		long tSize;
        		if (storyHighResSize > 0) {
        			tSize = storyHighResSize;
        		} else {
        			tSize = storyLowResSize;
        		}
        		retValue = FileUtils.fileSize2StringM(tSize);
        	} else {
        		long tSize;
        		if (storyLowResSize > 0) {
        			tSize = storyLowResSize;
    			} else {
    				tSize = storyHighResSize;
    			}
        		retValue = FileUtils.fileSize2StringM(tSize);
        	}
    	}
		return retValue;
	}
    
    // Builds the anchor text followed by three spaces, then, when iCheckPayStatus is set and
    // payStatus is 2, the points price: costScores 50 appends "50积分兑换". The price is grey when
    // isOutOfDate() is true and red otherwise, with resource colours replacing the built-in ARGB
    // defaults only when an Activity is given.
    public Spannable getItemDesc(Activity aActivity , boolean iCheckPayStatus) {
    	SpannableStringBuilder iSpanBuilder = new SpannableStringBuilder();
    	iSpanBuilder.clear();
    	if (storyAnc != null && storyAnc.length() > 0) {
    		iSpanBuilder.append(storyAnc);
    		iSpanBuilder.append("   ");
    	}
    	
    	if (iCheckPayStatus && payStatus == 2) {
    		int start_extra01 = iSpanBuilder.length();
    		iSpanBuilder.append(costScores + "积分兑换");
    		int end_extra01 = iSpanBuilder.length();
    		int  iRedColor = 0xFFFF0000;
    		int  iGrayColor = 0xFF888888;
    		if (aActivity != null) {
    			iRedColor = aActivity.getResources().getColor(R.color.exchange_color);
    			iGrayColor = aActivity.getResources().getColor(R.color.exchange_dead_color);
    		}
    		if (isOutOfDate()) {
    			ForegroundColorSpan iSpan = new ForegroundColorSpan(iGrayColor);
    			// SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour to the price text, so text later
    			// inserted at either edge does not take it.
    			iSpanBuilder.setSpan(iSpan, start_extra01, end_extra01, 
	                	   Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		} else {
    			ForegroundColorSpan iSpan = new ForegroundColorSpan(iRedColor);
    			iSpanBuilder.setSpan(iSpan, start_extra01, end_extra01, 
	                	   Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		}
    		
    	}
    	return iSpanBuilder;
    }

    /**
     * The album name, then three spaces and getItemDesc's text.
     */
    public Spannable getItemDescWithAlbum(Activity aActivity, boolean iCheckPayStatus) {
    	SpannableStringBuilder iSpanBuilder = new SpannableStringBuilder();
    	if (storyAlbum != null && storyAlbum.length() > 0) {
    		iSpanBuilder.append(storyAlbum);
    		iSpanBuilder.append("   ");
    	}
    	// Appending a Spannable carries its colour spans across, shifted by the length of the
    	// album prefix.
    	iSpanBuilder.append(getItemDesc(aActivity, iCheckPayStatus));
    	return iSpanBuilder;
    }
    
    /**
     * 已下载的音频文件
     * @return
     * @ps ：依次查找高低清、编码/解码、新旧目录中的文件
     */
	@Override
	public File getFinishFile() {
		// Mode 0 tries the same eight candidates in the same order as isDownLoadAudioExsit. Every
		// mode then tries the old-directory download path with an empty quality, and finally
		// returns the new-directory path without checking it, so the result is never null but may
		// not exist.
		File iTagFileCache;
		if (modeType == 0) {
			iTagFileCache = new File(getDownloadDecodeFilePathH());
    		if (iTagFileCache.exists()) {
    			return iTagFileCache;
    		}
    		
    		iTagFileCache = new File(getDownloadDecodeFilePathL());
    		if (iTagFileCache.exists()) {
    			return iTagFileCache;
    		}
    		
    		iTagFileCache = new File(getDownloadEncodeFilePathH());
    		if (iTagFileCache.exists()) {
    			return iTagFileCache;
    		}
    		
    		iTagFileCache = new File(getDownloadEncodeFilePathL());
    		if (iTagFileCache.exists()) {
    			return iTagFileCache;
    		}
    		
    		iTagFileCache = new File(getOldDownloadDecodeFilePathH());
    		if (iTagFileCache.exists()) {
    			return iTagFileCache;
    		}
    		
    		iTagFileCache = new File(getOldDownloadDecodeFilePathL());
    		if (iTagFileCache.exists()) {
    			return iTagFileCache;
    		}
    		
    		iTagFileCache = new File(getOldDownloadEncodeFilePathH());
    		if (iTagFileCache.exists()) {
    			return iTagFileCache;
    		}
    		
    		iTagFileCache = new File(getOldDownloadEncodeFilePathL());
    		if (iTagFileCache.exists()) {
    			return iTagFileCache;
    		}
        } 
    	// For mode 0 this is ".<id>.dat" or "<id>.dat" depending on isEncode; for radio it is the
    	// radio file, for other modes the ".unknow_" file.
    	iTagFileCache = new File(getOldDownloadFilePath(""));
    	if(iTagFileCache.exists()) {					   
    		return iTagFileCache;
    	}
    	iTagFileCache = new File(getDownloadFilePath(""));
		return iTagFileCache;
	}

	/**
     * 播放缓存的临时文件
     * @return
     */
	@Override
	public File getTempCacheFile() {
		// mQualityType is filled from the play quality setting on first use and then kept for this
		// object, so later setting changes do not reach it; an "Auto" value is still resolved
		// against the current network on every call. The result is the cache file path plus
		// ".temp".
		String mResQuality;
		String q ;
		if( mQualityType == null )
		{
			q = SettingController.getInstance().getPlayResQuality();
			mQualityType = q;
			mResQuality = q;
		}
		else mResQuality = mQualityType;
		
		if( mResQuality.equals("Auto") )
    	{
    		if( NetUtils.NetType.NET_WIFI == NetUtils.getNetType() )
    			mResQuality = "";
    		else
    			mResQuality = "L";
    	}
		return new File(getCacheFilePath(mResQuality) +".temp");
	}

	@Override
	public File getCacheFile() {
		// Same quality resolution as getTempCacheFile, without the ".temp" suffix; both share
		// mQualityType, so whichever runs first fixes it.
		String mResQuality;
		String q ;
		if( mQualityType == null )
		{
			q = SettingController.getInstance().getPlayResQuality();
			mQualityType = q;
			mResQuality = q;
		}
		else mResQuality = mQualityType;
		
		if( mResQuality.equals("Auto") )
    	{
    		if( NetUtils.NetType.NET_WIFI == NetUtils.getNetType() )
    			mResQuality = "";
    		else
    			mResQuality = "L";
    	}
		return new File(getCacheFilePath(mResQuality));
	}

	@Override
	public boolean isNeedFixFinishFile() {
		return false;
	}
	
	/**
	 * 质量类型
	 */
	@Notfield
	private String mQualityType = null;
	@Override
	public String getResUrl() {
		// Normal stories past the 15-day window are refreshed first by a RequestGetStory run
		// through excuteSync; its listener copies type, name, length, anchor, logo, versions,
		// sizes and both media sources into this object, and an error leaves the old values. The
		// URL is then built with mQualityType, which stays null until getCacheFile or
		// getTempCacheFile sets it, and null selects high quality.
		String iUrl;
		if (modeType == 0) {
			if (!isUrlEffect()) {
				final RequestGetStory iReq = new RequestGetStory(storyId);
				iReq.setOnResponseListener(new ResponseListener(){

					@Override
					public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {    //请求错误
					}

					@Override
					public void onResponse(Object... response) {
						if (response != null && response[0] != null) {
							// The listener expects a Story as the first response element and skips
							// a null one.
							Story iNewData = (Story)response[0];
							storyType = iNewData.storyType;
					        storyName = iNewData.storyName;
					        storySlen = iNewData.storySlen;
					        storyAnc = iNewData.storyAnc;
					        storyLogoUrl = iNewData.storyLogoUrl;
					        storyLogoVersion = iNewData.storyLogoVersion;
					        storyPicVersion = iNewData.storyPicVersion;
					        storyLowRes = iNewData.storyLowRes;
					        storyLowResSize = iNewData.storyLowResSize;
					        storyLowResVersion = iNewData.storyLowResVersion;
					        storyHighRes = iNewData.storyHighRes;
					        storyHighResVersion = iNewData.storyHighResVersion;
					        storyHighResSize = iNewData.storyHighResSize;
					        KPLog.i("Tamsin","ReRquest Story Url");
						}
					}
				});
				iReq.excuteSync();
			}
			iUrl = getStoryResUrl(RequestParamsController.getInstance().getDomain(), this.mQualityType);
		} else if (modeType == 1) {    //随心听电台
			// Radio stories return storyHighRes as stored, with no decryption, domain prefix or
			// quality choice.
			iUrl = storyHighRes;
		} else {
			if (modeType == 3) {    //网络故事
				// Network stories refresh their media sources under a 15-minute window before the
				// URL is built.
				updateNetStoryUrl();
			}
			iUrl = getStoryResUrl(RequestParamsController.getInstance().getDomain(), this.mQualityType);
		}
		return iUrl;
		
	}
	private void updateNetStoryUrl() {
		// 15 minutes is 900,000 ms. Only a successful response updates the sources and restarts
		// the window; on error nothing changes, so the next call requests again.
		boolean iIsUrlEffect = System.currentTimeMillis() - UrlTimeStamp < 15 * 60L * 1000;    //小于15分钟
		
		if (!iIsUrlEffect) {
			RequestGetNetStoryInfo iReq = new RequestGetNetStoryInfo(storyId);
			iReq.setOnResponseListener(new ResponseListener() {

				@Override
				public void onResponse(Object... response) {
					if (response != null) {
						Story iStory = (Story)response[0];
						if (iStory != null) {
							storyLowRes = iStory.storyLowRes;
							storyHighRes = iStory.storyHighRes;
							UrlTimeStamp = System.currentTimeMillis();    //15分钟内有效
						}
					}
				}

				@Override
				public void onResponseError(int errorCode, String errorMsg, Object cacheResponse) {
				}
			});
			iReq.excuteSync();
		}
		
	}
	// Same refresh rules as getResUrl() but with the caller's quality instead of mQualityType, so
	// "L" forces low, "" or null high, and "Auto" follows the network.
	public String getResUrl(String type) {
		String iUrl;
		if (modeType == 0) {
			if (!isUrlEffect()) {
				final RequestGetStory iReq = new RequestGetStory(storyId);
				iReq.setOnResponseListener(new ResponseListener(){

					@Override
					public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {    //请求错误
					}

					@Override
					public void onResponse(Object... response) {
						if (response != null && response[0] != null) {
							Story iNewData = (Story)response[0];
							storyType = iNewData.storyType;
					        storyName = iNewData.storyName;
					        storySlen = iNewData.storySlen;
					        storyAnc = iNewData.storyAnc;
					        storyLogoUrl = iNewData.storyLogoUrl;
					        storyLogoVersion = iNewData.storyLogoVersion;
					        storyPicVersion = iNewData.storyPicVersion;
					        storyLowRes = iNewData.storyLowRes;
					        storyLowResSize = iNewData.storyLowResSize;
					        storyLowResVersion = iNewData.storyLowResVersion;
					        storyHighRes = iNewData.storyHighRes;
					        storyHighResVersion = iNewData.storyHighResVersion;
					        storyHighResSize = iNewData.storyHighResSize;
					        KPLog.i("Tamsin","ReRquest Story Url");
						}
					}
				});
				iReq.excuteSync();
			}
			iUrl = getStoryResUrl(RequestParamsController.getInstance().getDomain(), type);
		} else if (modeType == 1) {    //随心听电台
			iUrl = storyHighRes;
		} else {
			if (modeType == 3) {    //网络故事
				updateNetStoryUrl();
			}
			iUrl = getStoryResUrl(RequestParamsController.getInstance().getDomain(), type);
		}
		return iUrl;
	}

	@Override
	public int getEncodeType() {
		// Maps any positive isEncode to 3, and zero or negative to 0.
		return isEncode > 0 ? 3 : 0;
	}

	@Override
	public String getItemIconUrl() {
		return getStoryThumbPicUrl(2);
	}

	@Override
	public String getItemName() {
		return storyName;
	}

	@Override
	public long getId() {
		return storyId;
	}
	
	public String getPlayTime(){
		// Returns null for an unknown or zero length instead of formatting 0.
		return storySlen > 0? TimeUtil.PlayTime(storySlen):null;
	}
	
	/**
	 * 判断是否能够下载
	 */
	public boolean canDownload(){
		// Only localType 0 is downloadable; any other value blocks downloading.
		return localType==0;
	}
	/**
	 * 取得故事下载歌词后存放的文件路径(.lrc)
	 * **/
    public String getLrcFilePath() {
    	String retValue;
    	// Lyric files go under the current storage device's lyrics directory, not the one named by
    	// deviceKey, and are named from storyId only: story 42 gives "lrc_42.lrc", while
    	// getLrcFilePathTemp gives "lrc_42.temp" in the same folder.
    	retValue = FileUtils.getDeviceStorage().getExternanLrcsDir() + File.separator + "lrc_" + storyId + ".lrc";    
    	return retValue;
    }
    
    /**
     * 取得故事下载歌词后存放的文件路径(.temp)
     * **/
    public String getLrcFilePathTemp() {
    	String retValue;
    	retValue = FileUtils.getDeviceStorage().getExternanLrcsDir() + File.separator + "lrc_" + storyId + ".temp";    
    	return retValue;
    }
}
