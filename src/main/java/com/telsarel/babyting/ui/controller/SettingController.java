/*
 * Keeps app-wide settings behind one lazily created shared instance: the play and download quality
 * strings are read from and written to SharedPreferencesUtil, while two flags live only in memory.
 * canNowDownload combines the current network type with the stored "key_3g" preference.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

public class SettingController {
	private static SettingController instance = null;
	private boolean isSwitchChange = false;
	private boolean isIgnorNetTypeNotice = false;

	public static synchronized SettingController getInstance(){
		if(instance == null){
			instance = new SettingController();
		}
		
		return instance;
	}
	
	public String getPlayResQuality(){
		return SharedPreferencesUtil.getString("key_play_res_quality", "Auto");
	}
	
	public void setPlayResQuality(String q){
		SharedPreferencesUtil.putString("key_play_res_quality", q);
	}
	
	public String getDownLoadResQuality(){
		return SharedPreferencesUtil.getString("key_download_res_quality", "");
	}
	
	public void setDownLoadResQuality(String q){
		SharedPreferencesUtil.putString("key_download_res_quality", q);
	}
	
	/**
	 * Read-and-clear: it returns the flag and resets it, so after one setSwitchChange only the
	 * first call returns true.
	 */
	public synchronized boolean getSwitchChange(){
		boolean iCurState = isSwitchChange;
		
		isSwitchChange = false;
		
		return iCurState;
	}
	
	public synchronized void setSwitchChange(){
		isSwitchChange = true;
	}
	
	/**
	 * Blocks only on 2G/3G/4G when "key_3g" is stored true. For example, NET_4G with "key_3g" true
	 * gives false, and any other network type gives true.
	 */
	public boolean canNowDownload(){
		NetUtils.NetType type = NetUtils.getNetType();
		
		return !(type == NetUtils.NetType.NET_3G || type == NetUtils.NetType.NET_2G || type == NetUtils.NetType.NET_4G) || !SharedPreferencesUtil.getBoolean("key_3g", false);
	}

	public boolean isIgnorNetTypeNotice() {
		return isIgnorNetTypeNotice;
	}

	/**
	 * Only ever set to true, and never persisted.
	 */
	public void ignorNetTypeNotice() {
		this.isIgnorNetTypeNotice = true;
	}
}
