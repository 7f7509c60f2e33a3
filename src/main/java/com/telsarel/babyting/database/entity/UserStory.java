/*
 * Holds one locally recorded story, keyed by an auto-increment localId, with its server id, upload
 * checksums and sizes for audio and picture, and local file names. Audio files are found by
 * appending .mp3 to audioFname, and deleteFile removes the audio and picture files from disk.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;

import java.io.File;
import java.io.Serializable;

public class UserStory extends Entity implements Serializable {
	@Unique(isAutoIncreament = true)
	public long localId;
	/**
	 * 主键ID，服务器返回ID
	 */
	public long id;
	/**
	 * media服务器端口
	 */
	public int port;
	
	public String host;
	/**
	 * 故事名称
	 */
	public String name;

	/**
	 * 用户录制的音频时长(秒)
	 */
	public long seconds;
	
	/**
	 * 创建的小歌谣游戏ID
	 */
	public int gameid;
	
	/**
	 * 音频播放地址
	 */
	public String audiourl;
	
	/**
	 * 音频上传MD5码
	 */
	public String audioMd5;
	
	/**
	 * 音频上传CSUM
	 */
	public String audioCSUM;
	
	/**
	 * 音频上传Sha
	 */
	public String audioSha;
	
	/**
	 * 音频上传Size
	 */
	public long audioSize;
	
	/**
	 * 创建的音频上传时间
	 */
	public long ctime;
	
	/**
	 * 修改时间
	 */
	public long utime;
	
	/**
	 * 分享URL
	 */
	public String shareurl;
	
	/**
	 * 分享类型
	 */
	public int shareType;
	
	/**
	 * 用户选择的背景ID
	 */
	public long bgID;
	
	/**
	 * 本地故事图片文件名
	 */
	public String picFname;
	
	/**
	 * 录音文件名，需加上.mp3
	 */
	public String audioFname;

	@Notfield
	public boolean hasDate;
	
	/**
	 * 图片上传MD5码
	 */
	public String picMd5;
	
	/**
	 * 图片上传Sha
	 */
	public String picSha;
	
	/**
	 * 图片上传Size
	 */
	public long picSize;
	
	/**
	 * 图片上传fid
	 */
	public String picFid;
	
	/**
	 * 图片分类
	 */
	public int picType;
	
	/**
	 * 录音上传类型
	 */
	public int audioType;
	
	public UserStory() {
		// Uses -1 for ids and choices not yet known, and starts picType at 1 and audioType at 3.
		localId = -1;
		id = -1;
		port = 0;
		host = "";
		name = "";
		gameid = -1;
		hasDate = false;
		shareType = -1;
		bgID = -1;
		picFname = "";
		picType = 1;
		audioFname = "";
		audioType = 3;
	}
	
	
	@Override
	public long getUnique() {
		return localId;
	}
	
	
	public File getLocalAudioFile(){
		return new File(audioFname+".mp3");
	}
	
	public File getUploadedFile(){
		// Removes every occurrence of local_audio_ before adding .mp3, e.g. local_audio_5 gives
		// 5.mp3.
		return new File(audioFname.replace("local_audio_", "")+".mp3");
	}
	
	public void deleteFile(){
		//delete audio file
		if( audioFname!=null ){
			// Deletes both the bare name and its .mp3 form, since either may exist; the result of
			// each delete is not checked, and a null name skips that file.
			File file = new File(audioFname);
			if( file.exists() ){   
				file.delete();  // 文件无用后就就可以删掉了
			} 
			
			File file_mp3 = new File(audioFname+".mp3");
			if( file_mp3.exists() ){   
				file_mp3.delete();  // 文件无用后就就可以删掉了
			} 
		}
		//delete image file
		if( picFname!=null ){
			File file = new File(picFname);
			if( file.exists() ){   
				file.delete();  // 文件无用后就就可以删掉了
			} 
		}
	}
	
	
	
}
