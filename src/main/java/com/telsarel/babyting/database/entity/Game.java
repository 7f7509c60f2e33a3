/*
 * Holds one game zone from the server. getPicUrl and getAudioUrl pass on only http or https links,
 * and the two path methods name the audio package in the cache dir. getGameState places the
 * current time against begin and end. getTitle uses that state to pick one of three quoted labels
 * kept together in title.
 */
package com.telsarel.babyting.database.entity;

import android.webkit.URLUtil;

import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.net.imageload.MurmurHash;
import com.telsarel.babyting.ui.adapter.BabyVoiceGameAdapter;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.NetworkTimeUtil;

import java.io.File;
import java.io.Serializable;

public class Game extends Entity implements Serializable {

	@Unique(isAutoIncreament=false)
	public int id;				/* 专区ID */

	public int order_;			/* 服务器下发序号 */
	public int msgid;
	public String desc;			/* 前面小标题 */
	public String title;			/* 六个角标 */
	public String intro;			/* 专区简介 */
	public String watermark;
	public String pic; 			/* 宣传图片URL */
	public String name;		/* 专区名称*/
	public String audio;		/* 文件地址 */
	public String detail; 			/* 可跳转的URL */
	public String aFill;			/* 可跳转的URL */
	public String htmlContent;		/* html自定义内容*/

	public int hasHot = 0;//游戏首页打开后是否的有热点游戏（手动置1的）
	public int isGameOver = 0;	/*0：正常的游戏，1：手动结束游戏*/
	public int newestTotal = 0; //当然需要更新的游戏包数目
	public long audioTotalSize = 0; //需要下载的所有游戏包的体积指和
	@Notfield
	public BabyVoiceGameAdapter.AudioState state = BabyVoiceGameAdapter.AudioState.NORMAL;
	
	@Override
	public long getUnique() {
		return this.id ;
	}
	
	public long seconds;		/* 游戏生命期 */
	public long begin;			/* 专区开始时间 */
	public long end;			/* 专区结束时间 */
	
	/**
	 * Returns "" for a null, empty or non-http(s) pic, so it never returns null.
	 */
	public String getPicUrl() {
		if(pic == null || pic.equals("")) {
			return "";
		}
		
		if(!URLUtil.isHttpUrl(pic) && !URLUtil.isHttpsUrl(pic)) {
			return "";
		}
		
		return pic;
	}
	public String getAudioUrl() {
		if(audio == null || audio.equals("")) {
			return "";
		}
		
		if(!URLUtil.isHttpUrl(audio) && !URLUtil.isHttpsUrl(audio)) {
			return "";
		}
		
		return audio;
	}
	
	/**
	 * Temp and final paths differ only in their suffix: audio ending in /a.zip gives
	 * <hash>_a.zip.temp, then <hash>_a.zip.dat.
	 */
	public String getAudioFileTempPath() {
		return FileUtils.getDeviceStorage().getExternanAudioCacheDir() + File.separator + MurmurHash.hash(audio) + "_" + getFileNameByUrl(audio) + ".temp"; 
	}
	
	public String getAudioFilePath() {
		return FileUtils.getDeviceStorage().getExternanAudioCacheDir() + File.separator + MurmurHash.hash(audio) + "_" + getFileNameByUrl(audio) + ".dat";
	}
	
	private String getFileNameByUrl(String url) {
		if(url == null || url.equals("")) {
			return "";
		}
		
		return url.substring(url.lastIndexOf("/")+1);
	}
	
	/**
	 * 0：未开始，1：进行中，2：已结束
	 */
	public int getGameState() {
		// A network time of 0 means none was obtained, so local time is used instead.
		long time = NetworkTimeUtil.currentNetTimeMillis();
		if(time == 0) { //当前网络时间没有获取到
			time = NetworkTimeUtil.currentLocalTimeMillis();
		}

		long now = time/1000;
		int state = 1;

		//当前未到开始时间则属于“点击当发射”状态
		if(now < this.begin) {
			state = 0;
		} else if(now >= this.begin && now<=this.end){
			if(isGameOver == 0)
				state = 1;
			else
				state = 2;
		} else if(now > this.end) {
			state = 2;
		}

		return state;
	}
	
	public String getTitle() {
		if(title == null) {
			return "";
		}
		
		//设计有问题，服务器返回的str是经过Json加码的[a,b,c]但是这个和Stirng的相同，导致localPush中获取这个字段的值就出现，错误
		//需要对其做特殊处理，去掉前后的[]，然后根据，,分割，然后取出其中对应的值
		String titleValue = "";
		// Example: ["a","b","c"] loses its outer brackets and splits into three quoted parts. In
		// state 1 it yields b once that part's first and last characters are cut.
		String str = title.trim();
		if(str.length() < 2) {
			return titleValue;
		}
		String value = str.substring(1, str.length()-1);
		String[] values = value.split(",");
		
		// Any other part count, such as a label holding a comma, leaves the result as "".
		if(values != null && values.length == 3) {
			int state = getGameState();
			switch(state) {
				case 0:
					titleValue = values[0].substring(1, values[0].length()-1); //去掉前后的“
					break;
				case 1:
					titleValue = values[1].substring(1, values[1].length()-1);
					break;
				case 2:
					titleValue = values[2].substring(1, values[2].length()-1);
					break;
			}
		}

		return titleValue;
	}
}
