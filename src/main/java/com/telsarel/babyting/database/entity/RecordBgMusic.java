/*
 * Database row for a recording background track. Its local files sit in the user record background
 * directory, named by id.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.utils.FileUtils;

import java.io.File;

public class RecordBgMusic extends Entity{
	@Unique(isAutoIncreament = false)
	public long id;
	public String name = "";
	public long size = 0;
	public String audiourl = "";
	public String picurl = "";
	public int _order;
	
	@Override
	public long getUnique() {
		return id;
		
	}
	/**
	 * For example, id 5 gives <dir>/5_mp3, and getPCMPath gives <dir>/5_wav.
	 */
	public String getMP3Path(){
		return FileUtils.getDeviceStorage().getUserRecordBgDir()+ File.separator + id+"_mp3";
	}
	public String getPCMPath(){
		return FileUtils.getDeviceStorage().getUserRecordBgDir()+ File.separator + id+"_wav";
	}
	
	

}
