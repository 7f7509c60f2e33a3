package com.telsarel.babyting.net.upgrade;

import java.io.File;

public interface ApkDownloadTask$ApkDownloadListener {
	/**
	 * 
	 * @param bytes-所有已下载字节
	 * @param totalBytes-总字节
	 */
	public void onProgress(int bytes, int totalBytes);
	
	public void onSuccess(File resultFile);
	
	public void onFailure();
}
