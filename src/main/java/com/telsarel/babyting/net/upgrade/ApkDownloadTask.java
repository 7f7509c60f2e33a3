/*
 * Downloads a file from a URL on whatever thread runs it and reports progress, success or failure
 * to an optional listener. download first opens the connection through openConnection2, which also
 * sets totalBytes, then picks a directory with more than 4 MiB free, preferring the device
 * storage's APK cache over the internal files directory. An existing target file is reported as
 * success without reading the response. Otherwise the bytes go to a ".temp" file that is renamed
 * to the target only after the stream ends.
 */
package com.telsarel.babyting.net.upgrade;

import com.telsarel.babyting.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloadTask  implements Runnable {
	private ApkDownloadTask.ApkDownloadListener listener;
	private String url;
	private int totalBytes;
	private int downloadedBytes;
	private final int connectTimeout = 5000;
	private final int readTimeout = 5000;
	/**
	 * 4 * 1024 * 1024 = 4,194,304 bytes must be free in a location before it is chosen.
	 */
	private final int maxStorageBytes = 4 * 1024 * 1024;
	private boolean cancelled = false;
	
	public ApkDownloadTask(String url, ApkDownloadTask.ApkDownloadListener listener) {
		this.url = url;
		this.listener = listener;
	}
	
	/**
	 * Makes up to five attempts and returns the first connection that answers HTTP 200, or null
	 * when every attempt fails, leaving totalBytes at -1. Only a null from openConnection waits
	 * 100 ms; a failed response or an exception retries at once.
	 */
	private HttpURLConnection openConnection2(String resUrl) {
        HttpURLConnection urlConn = null;
		int tryTimes = 5;
		while (tryTimes > 0) {
			tryTimes--;
			try {
				urlConn = (HttpURLConnection)(new URL(resUrl).openConnection());
				if (null == urlConn) {
					Thread.sleep(100);
					continue;
				}
				urlConn.setConnectTimeout(connectTimeout);
				urlConn.setReadTimeout(readTimeout);
				urlConn.connect();
				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					if (urlConn.getContentLength() > 0) {
						totalBytes = urlConn.getContentLength();
					} else {
						// getContentLength gives -1 when the length is unknown, so progress is
						// then measured against 8 MiB (8,388,608 bytes).
						totalBytes = 8 * 1024 * 1024; // 默认8M
					}
					break;
				} else {
					if (urlConn != null) {
						urlConn.disconnect();
						urlConn = null;
					}
					totalBytes = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (urlConn != null) {
					urlConn.disconnect();
					urlConn = null;
				}
				totalBytes = -1;
			}
        }
         return urlConn;
    }
	
	private void download() {
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		HttpURLConnection urlConn = openConnection2(url);
		File file;
		if (FileUtils.getDeviceStorage().getAvailableStorageInByte() > maxStorageBytes) {
			file = new File(FileUtils.getDeviceStorage().getApkCachePath(), FileUtils.getFileNameByUrl(url));
		} else if (FileUtils.getAvailableInnerStorageInByte() > maxStorageBytes) {
			file = new File(FileUtils.getFilesDir(), FileUtils.getFileNameByUrl(url));
		} else {
			// 内外存都无法容纳apk
			if (listener != null) {
				listener.onFailure();
			}
			return;
		}
        
        if (file.exists()) {
			if (listener != null) {
				listener.onSuccess(file);
			}
        } else {
        	try {
        		File tempFile = new File(file.getAbsolutePath() + ".temp");
        		// A partial file from an earlier run is deleted, so writing starts at the
        		// beginning of the file.
        		if (tempFile.exists()) {
        			tempFile.delete();
        		}
        		tempFile.createNewFile();
        		if (null != urlConn && urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
        			if (listener != null) {
        				listener.onProgress(downloadedBytes, totalBytes);
        			}
        			outputStream = new FileOutputStream(tempFile);
        			inputStream = urlConn.getInputStream();
        			if (null != inputStream) {
        				byte[] buffer = new byte[2 * 1024];
        				int readBytes;
        				// Each read takes at most 2048 bytes, so a 3,000,000-byte body needs at
        				// least 1465 reads, with onProgress after each non-empty one.
        				do {
        					// 取消下载时不保存文件
        					if (cancelled) {
        						// Returning here skips the rename and every listener callback and
        						// leaves the .temp file in place; the finally block still closes
        						// the streams and the connection.
        						return;
        					}
            				readBytes = inputStream.read(buffer);
            				if (readBytes > 0) {
            					outputStream.write(buffer, 0, readBytes);
            					downloadedBytes += readBytes;
            					if (listener != null) {
            						listener.onProgress(downloadedBytes, totalBytes);
            					}
            				}
            			} while (readBytes > 0);
        				// 下载成功
        				tempFile.renameTo(file);
        				// Mode 644 lets the owner read and write the file and lets all other users
        				// read it.
        				Runtime.getRuntime().exec(new String[] {"chmod", "644", file.getPath()});
        				if (listener != null) {
        					listener.onSuccess(file);
        				}
        			}
        		} else {
        			if (listener != null) {
        				listener.onFailure();
        			}
        		}
        	} catch (Exception upgradeE) {
        		upgradeE.printStackTrace();
        		if (listener != null) {
        			listener.onFailure();
        		}
        	} finally {
				if (null != inputStream) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (null != outputStream) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (null != urlConn) {
					urlConn.disconnect();
				}
			}
        }
	}
	
	@Override
	public void run() {
		// Runs download on the calling thread, which blocks on network and file I/O until it
		// finishes.
		download();
	}


/**
 * Callbacks arrive on the thread running the task; bytes is cumulative and can exceed totalBytes
 * when the 8 MiB default was used.
 */
public interface ApkDownloadListener {
	/**
	 * 
	 * @param bytes-所有已下载字节
	 * @param totalBytes-总字节
	 */
	public void onProgress(int bytes, int totalBytes);
	
	public void onSuccess(File resultFile);
	
	public void onFailure();
}
}
