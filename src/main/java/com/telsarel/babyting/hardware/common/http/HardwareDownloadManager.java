/*
 * Keeps the on-device folder tree for hardware audio files and sends downloads into it through two
 * lazily created HardwareHttpEnginer instances: one for good-habit audio, and one for sleep
 * stories and app tip sounds. Class loading runs the static block once. It deletes sibling folders
 * of the current stamped root and creates the fixed sub-folders, so the path constants below point
 * inside folders that were made at startup. Callers ask a check method whether a file or tip set
 * is already on disk and call the matching download method when it is not. close() shuts both
 * engines, and the next download builds new ones.
 */
package com.telsarel.babyting.hardware.common.http;

import com.telsarel.babyting.hardware.common.utils.HardwareConstants;
import com.telsarel.babyting.hardware.common.utils.Utils;
import com.telsarel.babyting.net.http.base.util.HttpTaskListener;
import com.telsarel.babyting.utils.FileUtils;

import java.io.File;

public class HardwareDownloadManager {
	/**
	 * Free space at or below this many bytes (10 × 1024 × 1024 = 10,485,760) counts as full in
	 * isStorageFull.
	 */
	public final static long MINI_STORE_SIZE = 10 * 1024 * 1024;// 10M
	private final static String HARDWARE_BASE_PATH = FileUtils.getDeviceStorage().getHardwareDir()+File.separator;
	/**
	 * Every download lives under this stamped root, so a different HardwareConstants.STAMP moves
	 * all files to a new folder, and the static block below then deletes the old one.
	 */
	private final static String HARDWARE_ROOT_PATH = HARDWARE_BASE_PATH + HardwareConstants.STAMP + File.separator;
	public final static String HARDWARE_TEMP = HARDWARE_ROOT_PATH + "temp" + File.separator;
	private final static String HARDWARE_GOODHABIT_PATH = HARDWARE_ROOT_PATH + "goodhabit" + File.separator;//好习惯音频保存路径
	public final static String HARDWARE_SLEEP_AUDIO = HARDWARE_ROOT_PATH + "sleep" + File.separator + "story"+File.separator;//儿童睡眠故事保存路径
	public final static String HARDWARE_SLEEP_TIP_AUDIO = HARDWARE_SLEEP_AUDIO+"mptip"+File.separator;//导航提示音保存路径
	public final static String HARDWARE_RADISH_TIP = HARDWARE_ROOT_PATH + "radish" + File.separator + "tip" + File.separator;//小萝卜App提示音保存路径
	public final static String HARDWARE_MUTOUREN_TIP = HARDWARE_ROOT_PATH + "mutouren"+File.separator+"tip"+File.separator;//木头人App提示音保存路径
	/**
	 * ENGINER serves sleep stories and both tip sets, while GB_ENGINER serves only good-habit
	 * audio, so the two kinds of download queue separately. Both are created on first use and
	 * reset to null by close().
	 */
	private static HardwareHttpEnginer ENGINER = null;
	private static HardwareHttpEnginer GB_ENGINER = null;
	
	private static HardwareHttpEnginer getEnginer() {
		if (ENGINER == null) {
			ENGINER = new HardwareHttpEnginer();
		}
		return ENGINER;
	}
	
	private static HardwareHttpEnginer getGHEnginer(){
		if (GB_ENGINER == null) {
			GB_ENGINER = new HardwareHttpEnginer();
		}
		return GB_ENGINER;
	}
	
	/**
	 * Closes each engine that exists and nulls it, so a later download call creates a fresh engine
	 * with new threads.
	 */
	public static void close() {
		if (ENGINER != null) {
			ENGINER.close();
			ENGINER = null;
		}
		if(GB_ENGINER!=null){
			GB_ENGINER.close();
			GB_ENGINER = null;
		}
	}
	
	static{
		//检查本地是否有过期数据
		//如果硬件版本不同话，下载目录不同，因而先要删掉不相关下载目录
		//这里只考虑到删除文件夹就够了，有可能因文件被占用而未删除，也无所谓了
		File mHardwareDir = new File(HARDWARE_BASE_PATH);
		// On first run the base folder is only created; otherwise each direct child is cleared and
		// removed unless it is the current stamped root.
		if(!mHardwareDir.exists()){//判断目录是否存在
			mHardwareDir.mkdirs();//如果目录不存在自动创建
		}else if(mHardwareDir.isDirectory()){
			String key = null;
			File[] files = mHardwareDir.listFiles();
			for(File file : files){
				key = file.getAbsolutePath();
				// A child is kept only when its absolute path plus a separator equals
				// HARDWARE_ROOT_PATH: base/STAMP is kept, while base/other or a plain file base/x
				// is cleared and deleted.
				if(HARDWARE_ROOT_PATH.startsWith(key)){
					if(HARDWARE_ROOT_PATH.equals(key+File.separator)){
						continue;
					}
				}
				// The child itself is deleted only when clearDirectory reports success, so a
				// folder that could not be emptied stays.
				if(FileUtils.clearDirectory(file)){
					file.delete();//只删除一级目录
				}
			}
		}
		File file = new File(HARDWARE_GOODHABIT_PATH);
		if(!file.exists())
		{
			file.mkdirs();
		}
		file = new File(HARDWARE_TEMP);
		if(!file.exists()){
			file.mkdirs();
		}
	
		//儿童睡眠故事文件
		file = new File(HARDWARE_SLEEP_AUDIO);
		if(!file.exists()){
			file.mkdirs();
		}
		
		//小萝卜App提示路径
		file = new File(HARDWARE_RADISH_TIP);
		if(!file.exists()){
			file.mkdirs();
		}
		
		//木头人App提示路径
		file = new File(HARDWARE_MUTOUREN_TIP);
		if(!file.exists()){
			file.mkdirs();
		}
	}
	
    /**
     * 本地存储的容量是否不足，防止下载后出错
     * @return
     */
    public static boolean isStorageFull() {
        // Exactly 10 MiB of free space already counts as full.
        if(FileUtils.getDeviceStorage().getAvailableStorageInByte() <= MINI_STORE_SIZE){
            return true;
        }
        return false;
    }
	
	/**
	 * 获取好习惯音频文件路径
	 * @param url 音频url
	 * @return
	 */
	public static String getHaveGoodHabitAudioPath(String url){
		// Recreates the folder in case it was removed after class loading.
		File f = new File(HARDWARE_GOODHABIT_PATH);
		if(!f.exists()){
			f.mkdirs();
		}
		// Returns the full local path when the MD5-named file exists and null otherwise; it uses
		// the same name rule as getGHFile for the same url.
		return checkFile(HARDWARE_GOODHABIT_PATH,url);
	}
	
	public static HardwareDownloadTask downloadGoodHabitAudio(String url,HttpTaskListener listener){
		// isUnZip is false, so the download is renamed to a single file, named by the url's MD5,
		// inside the good-habit folder.
		return getGHFile(url, HARDWARE_GOODHABIT_PATH, listener, false);
	}
	
	/**
	 * 检查导航提示音
	 * @param ids
	 * @return true 存在
	 *         false 不存在
	 */
	public static boolean checkSleepTips(int[] ids){
		// Every id must have <id>.mp3 in the tip folder; one missing file returns false, and an
		// empty array returns true.
		for(int i = 0; i < ids.length; ++i){
			if(!new File(HARDWARE_SLEEP_TIP_AUDIO+ids[i]+".mp3").exists()){
				return false;
			}
		}
		return true;
	}
	
	public static HardwareDownloadTask downloadSleepStory(String url, HttpTaskListener listener){
		// The story folder is the save path with isUnZip true, so the downloaded archive is
		// extracted into it rather than saved as one file.
		return getEnginer().addTask(url, HARDWARE_SLEEP_AUDIO, listener, true);
	}
	
    public static boolean checkMTRTip(){                
        // Needs 1.mp3 through 16.mp3 except 5.mp3 (15 numbered files) plus background.mp3; the
        // first missing file returns false.
        for(int i=1;i<17;i++){
        	if (i==5) {
				continue;
			}
        	if(new File(HARDWARE_MUTOUREN_TIP+i+".mp3").exists()){//mp3存在
        		continue;
        	}
        	return false;
        }
        return new File(HARDWARE_MUTOUREN_TIP+"background.mp3").exists()?true:false;
    }
    
    public static HardwareDownloadTask downloadMTRTip(String url,HttpTaskListener listener){
        // As in downloadSleepStory, the archive is unzipped into the tip folder that checkMTRTip
        // inspects.
        return getEnginer().addTask(url, HARDWARE_MUTOUREN_TIP, listener, true);
    }
    
    public static boolean checkRadishTip(){                
        // Needs 1.mp3 through 20.mp3 and background.mp3 in the radish tip folder.
        for(int i=1;i<=20;i++){
            if(new File(HARDWARE_RADISH_TIP+i+".mp3").exists()){
                continue;
            }
            return false;
        }
        return new File(HARDWARE_RADISH_TIP+"background.mp3").exists()?true:false;
    }
    
    public static HardwareDownloadTask downloadRadishTip(String url,HttpTaskListener listener){
        return getEnginer().addTask(url, HARDWARE_RADISH_TIP, listener, true);
    }
	/**
	 * 检查文件是否已下载
	 * @param path 文件路径
	 * @param url 文件url
	 * @return 存在时返回完整路径，否则返回null
	 */
	private static String checkFile(String path ,String url){
		String name = null;
		// If hashing throws, the name falls back to the tail of the url from its last backslash;
		// getGHFile and the task's temp name use the same rule.
		try {
			name = Utils.getMD5(url);
		} catch (Exception e) {
			int start_index = url.lastIndexOf("\\");
			name = url.substring(start_index);
		}
		String allPath = path + name;
		File file = new File(allPath);
		if (file.exists()) {//存在
			return allPath;
		}
		return null;
	}
	
	/**
	 * 下载文件
	 * @param url 文件url
	 * @param rootPath root path
	 * @return
	 */
	private static HardwareDownloadTask getGHFile(String url,String rootPath,HttpTaskListener listener, boolean isUnZip) {
		String name = null;
		try {
			name = Utils.getMD5(url);
		} catch (Exception e) {
			int start_index = url.lastIndexOf("\\");
			name = url.substring(start_index);
		}
		// Here the save path is a full file path (root plus hashed name), unlike the folder paths
		// the other download methods pass.
		return getGHEnginer().addTask(url, rootPath + name, listener, isUnZip);
	}
}
