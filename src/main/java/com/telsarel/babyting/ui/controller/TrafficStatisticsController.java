/*
 * Measures app traffic by reading byte counters from text files, one for Wi-Fi and one for mobile,
 * each with its own path and last value read. Each delta call reads its file, subtracts the stored
 * value and stores the new one, so successive calls split the traffic between them. One shared
 * instance holds this state.
 */
package com.telsarel.babyting.ui.controller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 统计app流量
 */
public class TrafficStatisticsController {
	private static TrafficStatisticsController instance;
	// 流量统计节点。
	private final String procUidStatPath = "/proc/uid_stat/";

	private NetType netType = NetType.NET_NONE;
	private long wifiTotalBytes = 0;
	private long mobileTotalBytes = 0;
	private long wifiBaseline = 0;
	private long mobileBaseline = 0;

	private long lastMobileReading = 0;
	private long lastWifiReading = 0;

	private String mobileStatsPath = "";
	private String wifiStatsPath = "";

	private TrafficStatisticsController() {

	}

	public static TrafficStatisticsController getInstance() {
		if (instance == null) {
			instance = new TrafficStatisticsController();
		}
		return instance;
	}

	/**
	 * With a last reading of 1000 and the file now at 1500 this returns 500; the first call
	 * returns the whole counter, as the last reading starts at 0. A failed read gives -1 and
	 * stores it as the next baseline.
	 */
	private long getWifiBytesDelta() {
		long trafficCatch = lastWifiReading;
		long trafficCurrent = readByteCounter(wifiStatsPath);
		long delta = trafficCurrent - trafficCatch;
		lastWifiReading = trafficCurrent;
		return delta;
	}

	private long getMobileBytesDelta() {
		long trafficCatch = lastMobileReading;
		long trafficCurrent = readByteCounter(mobileStatsPath);
		long delta = trafficCurrent - trafficCatch;
		lastMobileReading = trafficCurrent;
		return delta;
	}

	/**
	 * Returns the number on the file's first line, or -1 when the file is missing, empty or hits
	 * an IOException. Each closer has its own try so one failed close does not skip the rest.
	 */
	private long readByteCounter(final String path) {
		long bytes = -1;
		File fileToRead = null;
		fileToRead = new File(path);
		if (fileToRead.exists()) {
			FileInputStream fs = null;
			InputStreamReader in = null;
			BufferedReader br = null;
			try {
				fs = new FileInputStream(fileToRead);
				in = new InputStreamReader(fs, "UTF-8");
				br = new BufferedReader(in);
				String line = br.readLine();
				if (line != null) {
					bytes = Long.parseLong(line.trim());
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (null != br) {
						br.close();
					}
				} catch (IOException e) {
				}
				try {
					if (null != in) {
						in.close();
					}
				} catch (IOException e) {
				}
				try {
					if (null != fs) {
						fs.close();
					}
				} catch (IOException e) {
				}
			}
		}
		return bytes;
	}

	public enum NetType {
		NET_WIFI,		/* 无线局域网网络。*/
		NET_GPRS,		/* 移动数据网络或其他网络(除无线局域网之外)。*/
		NET_NONE;		/* 无网络。*/
	}

	public enum TimeType {
		NO_CHANGED,
		SYSTEM_DAY_CHANGED,
		SYSTEM_MONTH_CHANGED;
	}
}
