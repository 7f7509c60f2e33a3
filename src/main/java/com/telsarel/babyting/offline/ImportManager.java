/*
 * Lazily created singleton that prepares image and files folders on external storage and runs
 * offline package imports on a new thread. Building the instance fills the three public static
 * path fields, so they stay null until getInstance is first called. The manager keeps a reference
 * only to the latest import task and cancels the earlier one before starting another.
 */
package com.telsarel.babyting.offline;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;

public class ImportManager {

	// 应用内部root地址
	public static String APP_ROOT_PATH;
	// sd卡上的image地址
	public static String EXTERNAL_IMAGE_DIR;
	// sd卡上的files地址
	public static String EXTERNAL_FILES_DIR;
	
	private static ImportManager instance = null;
	
	private ImportTask mImportTask;

	public static synchronized ImportManager getInstance(){
		if(instance == null){
			instance = new ImportManager();
		}
		return instance;
	}
	
	private ImportManager(){
		APP_ROOT_PATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Android/data/com.telsarel.babyting";

		EXTERNAL_IMAGE_DIR = APP_ROOT_PATH + "/image";
		EXTERNAL_FILES_DIR = APP_ROOT_PATH + "/files";
		
		File externalImageDir = new File(EXTERNAL_IMAGE_DIR);
		if(!externalImageDir.exists()) {
			externalImageDir.mkdirs();
		}
		
		File externalFilesDir = new File(EXTERNAL_FILES_DIR);
		if (!externalFilesDir.exists()) {
			externalFilesDir.mkdirs();
		}

	}
	
	/**
	 * 取消正在进行的导入任务,并在新线程中导入离线包
	 * @param offlinePkgs 离线包文件
	 * @param aListener
	 */
	public synchronized void importOfflineStoryPkg(
			HashMap<String, File> offlinePkgs, ImportListener aListener) {

		// Cancel before replacing the field, otherwise the earlier task would be left with no
		// reference through which cancel() could reach it.
		if (mImportTask != null) {
			mImportTask.cancel();
		}
		mImportTask = new ImportTask(offlinePkgs, aListener);

		new Thread(mImportTask).start();
	}


	/**
	 * Reaches only the latest task, and the reference is kept, so calling it again cancels that
	 * same task again.
	 */
	public void cancel() {
		if (mImportTask != null) {
			mImportTask.cancel();
		}
	}
}
