/*
 * Declares a download component keyed by task ID strings: download returns the ID that pause,
 * continued and cancel take, and progress and completion go to ICallback.
 */
package com.tencent.appauthverify;

public interface DownloadInterface {
	
	public static interface ICallback {
		
		public void onProgress(long finished, long total);

		public void onFinish(boolean success, String filePath);
	}
	
	public boolean pause(String taskID);
	
	public boolean continued(String taskID);
	
	public String download(String url, ICallback cb);
	
	public boolean cancel(String taskID);	
}
