package com.telsarel.babyting.utils;

import com.telsarel.babyting.AppSetting;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 网络时间：本机时钟加上与服务器时钟的差值。
 * The difference is taken from the Date header of a request to the app's server. Until the first
 * alignment succeeds currentNetTimeMillis returns 0, which callers treat as "not fetched" and
 * replace with currentLocalTimeMillis.
 */
public class NetworkTimeUtil {

	/** Server clock minus local clock in ms, null until aligned once. */
	private static volatile Long sOffset = null;

	private static final AtomicBoolean sAligning = new AtomicBoolean(false);

	public static long currentLocalTimeMillis() {
		return System.currentTimeMillis();
	}

	public static long currentNetTimeMillis() {
		Long iOffset = sOffset;
		return iOffset == null ? 0 : System.currentTimeMillis() + iOffset;
	}

	/**
	 * 对齐网络时间。Runs on its own thread; a call while one is running is dropped. A failed
	 * request keeps the last offset.
	 */
	public static void reset() {
		if (!sAligning.compareAndSet(false, true)) {
			return;
		}
		new Thread("NetworkTimeUtil") {
			@Override
			public void run() {
				try {
					align(AppSetting.JCE_SERVER);
				} finally {
					sAligning.set(false);
				}
			}
		}.start();
	}

	/**
	 * The server time is compared with the midpoint of the request, so half the round trip is not
	 * counted as clock difference.
	 */
	static void align(String aUrl) {
		HttpURLConnection iConn = null;
		try {
			long iBegin = System.currentTimeMillis();
			iConn = (HttpURLConnection) new URL(aUrl).openConnection();
			iConn.setConnectTimeout(10000);
			iConn.setReadTimeout(10000);
			iConn.setUseCaches(false);
			iConn.getResponseCode();
			long iServerTime = iConn.getDate();
			long iEnd = System.currentTimeMillis();
			if (iServerTime > 0) {
				sOffset = iServerTime - (iBegin + iEnd) / 2;
			}
		} catch (Exception e) {
			// 网络不可用：保留上次的差值
		} finally {
			if (iConn != null) {
				iConn.disconnect();
			}
		}
	}
}
