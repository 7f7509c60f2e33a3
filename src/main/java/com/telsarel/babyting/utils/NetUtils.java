package com.telsarel.babyting.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.telsarel.babyting.net.http.base.HttpManager;

/**
 * 网络状态工具：当前是否联网、联网类型。
 * Both read the active network from HttpManager on every call, so they follow network changes
 * without a receiver.
 */
public class NetUtils {

	/**
	 * 网络类型。NET_UNKNOW is a connected network whose kind is not known, such as an unlisted
	 * mobile subtype or a network that is neither mobile nor wifi.
	 */
	public enum NetType {
		NET_WIFI, NET_2G, NET_3G, NET_4G, NET_UNKNOW, NET_NONE
	}

	public static boolean isNetConnected() {
		NetworkInfo iInfo = HttpManager.getInstance().getNetworkInfo();
		return iInfo != null && iInfo.isConnected();
	}

	/**
	 * NET_NONE when there is no active network or it is not connected. Mobile subtypes follow the
	 * same 2G/3G/4G grouping as the network line of DevelopLog's log header.
	 */
	public static NetType getNetType() {
		NetworkInfo iInfo = HttpManager.getInstance().getNetworkInfo();
		if (iInfo == null || !iInfo.isConnected()) {
			return NetType.NET_NONE;
		}
		if (iInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetType.NET_WIFI;
		}
		if (iInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NetType.NET_UNKNOW;
		}
		switch (iInfo.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NetType.NET_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return NetType.NET_3G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return NetType.NET_4G;
		default:
			return NetType.NET_UNKNOW;
		}
	}
}
