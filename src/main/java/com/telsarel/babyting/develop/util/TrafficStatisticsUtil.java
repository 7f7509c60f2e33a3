/*
 * Measures this app's TCP bytes received and sent, split into mobile-data and Wi-Fi totals for the
 * current run, by reading per-UID counters under /proc/uid_stat. start resolves the app's UID,
 * builds the two counter paths, takes baseline readings and registers a connectivity receiver;
 * stop unregisters it and clears the context. Each counter read becomes a delta against the
 * previous reading, and that delta goes to whichever network bucket the shared state field names.
 * The receiver flushes pending deltas into the old network's bucket before switching state, so
 * bytes are charged to the network that carried them.
 */
package com.telsarel.babyting.develop.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class TrafficStatisticsUtil {

	/**
	 * Created lazily by getInstance on its first call.
	 */
	private static TrafficStatisticsUtil instance;

	/**
	 * Non-null only between start and stop; isRunning and both receiver methods test it.
	 */
	private Context context;
	/** Application程序 **/

	private NetType state = NetType.NET_NONE;
	/* 网络状态 */

	private long GPRSReceiveTraffic = 0;
	private long GPRSTransmitTraffic = 0;
	private long WIFIReceiveTraffic = 0;
	private long WIFITransmitTraffic = 0;
	/* 本次运行的流量 */

	private long receiveTrafficInitialValue = 0,
			transmitTrafficInitialValue = 0;
	/* 最后获取的流量初始值 */

	private String receiveTrafficPath = "", transmitTrafficPath = "";
	private final String PATH_ROOT = "/proc/uid_stat/";
	/* 接收、发送流量的文件路径 */

	private NetworkChangeReceiver netChangeReceiver;
	/* 网络变化监听 */

	public enum TimeType {
		NO_CHANGED, SYSTEM_DAY_CHANGED, SYSTEM_MONTH_CHANGED
	}

	;

	/** 网络类型 **/
	public enum NetType {
		NET_WIFI, NET_GPRS, NET_NONE
	}

	public static TrafficStatisticsUtil getInstance() {
		if (instance == null)
			instance = new TrafficStatisticsUtil();
		return instance;
	}

	private TrafficStatisticsUtil() {
	}



	/**
	 * Zeroes the four totals and rebaselines on the current counters, so later deltas count only
	 * bytes from here on; the paths must already be set, which start does before calling this.
	 */
	public void resetData() {
		GPRSReceiveTraffic = 0;
		GPRSTransmitTraffic = 0;
		WIFIReceiveTraffic = 0;
		WIFITransmitTraffic = 0;
		receiveTrafficInitialValue = getUIDBytes(receiveTrafficPath);
		transmitTrafficInitialValue = getUIDBytes(transmitTrafficPath);
	}

	public boolean isRunning() {
		return context != null;
	}

	/**
	 * 开始
	 */
	public void start(Context context) {
		// The result is discarded.
		checkTimeChange();

		this.context = context;
		netChangeReceiver = new NetworkChangeReceiver();

		// Must come before the paths are built; if no running process matches, the UID is -1.
		int uid = getApplicationUID(context);
		receiveTrafficPath = PATH_ROOT + uid + "/tcp_rcv";
		transmitTrafficPath = PATH_ROOT + uid + "/tcp_snd";
		resetData();
		registerNetworkChangeReceiver();
	}

	/**
	 * 注册网络状态变化监听
	 */
	private void registerNetworkChangeReceiver() {
		// Guarded because registering needs the context set by start.
		if (context != null) {
			IntentFilter iFilter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			this.context.registerReceiver(netChangeReceiver, iFilter);
		}
	}

	/**
	 * 注销网络状态变化监听
	 */
	private void unregisterNetworkChangeReceiver() {
		// stop calls this before clearing context, so a second stop skips unregistering.
		if (context != null)
			this.context.unregisterReceiver(netChangeReceiver);
	}

	/**
	 * 结束并保存
	 */
	public void stop() {
		unregisterNetworkChangeReceiver();
		saveTraffic();
		// Cleared last so the unregister above still sees the context; afterwards isRunning
		// returns false.
		context = null;
	}

	/**
	 * 读取文件流量
	 * 
	 * @param path
	 *            文件路径
	 * @return 流量值
	 */
	private long getUIDBytes(String path) {
		// Stays -1 if the file is missing or empty, or if reading it fails; only the first line is
		// parsed, trimmed, as a long.
		long retval = -1l;
		File f = new File(path);
		FileInputStream in = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		if (f.exists()) {
			try {
				in = new FileInputStream(f);
				isr = new InputStreamReader(in, "UTF-8");
				br = new BufferedReader(isr);
				String temp = br.readLine();
				if (temp != null)
					retval = Long.parseLong(temp.trim());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closes outer to inner, each in its own try, so one failing close does not skip
				// the rest.
				if (br != null)
					try {
						br.close();
					} catch (IOException e) {
					}
				if (isr != null)
					try {
						isr.close();
					} catch (IOException e) {
					}
				if (in != null)
					try {
						in.close();
					} catch (IOException e) {
					}
			}
		}
		return retval;
	}

	/**
	 * 接收流量计算
	 * 
	 * @return 接收流量
	 */
	private long calculateReceiveTraffic() {
		long receiveTrafficReturn = 0, receiveTrafficNow = 0;
		receiveTrafficNow = getUIDBytes(receiveTrafficPath);
		// Example: baseline 1000 and reading 1500 return 500 and the baseline becomes 1500, so the
		// same bytes are never counted twice.
		receiveTrafficReturn = receiveTrafficNow - receiveTrafficInitialValue;
		receiveTrafficInitialValue = receiveTrafficNow;
		return receiveTrafficReturn;
	}

	/**
	 * 发送流量计算
	 * 
	 * @return 发送流量
	 */
	private long calculateTransmitTraffic() {
		long transmitTrafficReturn = 0;
		long transmitTrafficNow = getUIDBytes(transmitTrafficPath);
		transmitTrafficReturn = transmitTrafficNow
				- transmitTrafficInitialValue;
		transmitTrafficInitialValue = transmitTrafficNow;
		return transmitTrafficReturn;
	}

	public long getGPRSReceiveTraffic() {
		// Only the active network's bucket advances; in any other state the stored total is
		// returned and the baseline is left for the active network's getter.
		if (state == NetType.NET_GPRS) {
			GPRSReceiveTraffic += calculateReceiveTraffic();
		}
		return GPRSReceiveTraffic;
	}

	public long getGPRSTransmitTraffic() {
		if (state == NetType.NET_GPRS) {
			GPRSTransmitTraffic += calculateTransmitTraffic();
		}
		return GPRSTransmitTraffic;
	}

	public long getWIFIReceiveTraffic() {
		if (state == NetType.NET_WIFI) {
			WIFIReceiveTraffic += calculateReceiveTraffic();
		}
		return WIFIReceiveTraffic;
	}

	public long getWIFITransmitTraffic() {
		if (state == NetType.NET_WIFI) {
			WIFITransmitTraffic += calculateTransmitTraffic();
		}
		return WIFITransmitTraffic;
	}

	/**
	 * 获取Application的UID
	 * 
	 * @param context
	 * @return
	 */
	private int getApplicationUID(Context context) {
		int uid = -1;
		if (context != null) {
			String packageName = context.getPackageName();
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningAppList = am
					.getRunningAppProcesses();
			if (runningAppList != null && runningAppList.size() > 0) {
				for (ActivityManager.RunningAppProcessInfo appInfo : runningAppList) {
					// Substring match, so the first process whose name contains the package name
					// wins, including one such as package:remote.
					if (appInfo.processName.contains(packageName)) {
						uid = appInfo.uid;
						break;
					}
				}
			}
		}
		return uid;

	}

	/**
	 * 检查时间变更
	 * 
	 * @return 时间变化类型
	 */
	public TimeType checkTimeChange() {
		return TimeType.NO_CHANGED;
	}

	/**
	 * 累计当前各网络的流量
	 */
	public void saveTraffic() {
		// Calling the four getters folds any pending delta into the active network's totals.
		long gprs = getGPRSReceiveTraffic() + getGPRSTransmitTraffic();
		long wifi = getWIFIReceiveTraffic() + getWIFITransmitTraffic();
	}

	/**
	 * 网络状态切换监听
	 * 
	 */
	private class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();

			if (null == netInfo) {
				/** 网络切换到无连接时，插入上一状态的流量 **/
				if (state == NetType.NET_GPRS) {
					GPRSReceiveTraffic += calculateReceiveTraffic();
					GPRSTransmitTraffic += calculateTransmitTraffic();
				} else if (state == NetType.NET_WIFI) {
					WIFIReceiveTraffic += calculateReceiveTraffic();
					WIFITransmitTraffic += calculateTransmitTraffic();
				}

				state = NetType.NET_NONE;
			} else {
				int nType = netInfo.getType();
				// Other connection types match no case and leave the state unchanged.
				switch (nType) {
				case ConnectivityManager.TYPE_MOBILE:
					/** 网络切换到GPRS时，插入上一状态的流量 **/
					if (state == NetType.NET_WIFI) {
						WIFIReceiveTraffic += calculateReceiveTraffic();
						WIFITransmitTraffic += calculateTransmitTraffic();
					}
					state = NetType.NET_GPRS;
					break;
				case ConnectivityManager.TYPE_WIFI:
					/** 网络切换到WIFI时，插入上一状态的流量 **/
					if (state == NetType.NET_GPRS) {
						GPRSReceiveTraffic += calculateReceiveTraffic();
						GPRSTransmitTraffic += calculateTransmitTraffic();
					}
					state = NetType.NET_WIFI;
					break;
				}
			}

		}
	}

}
