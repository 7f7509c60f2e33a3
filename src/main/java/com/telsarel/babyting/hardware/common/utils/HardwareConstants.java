/*
 * Holds hardware-related settings as mutable statics, loaded from a private SharedPreferences file
 * named after this class when the class is first used. updateConstants takes a server JSON object
 * and replaces the download links and device name list, in memory and on disk, only when its stamp
 * is newer than the stored one. Unless parsing fails, it also records the request time.
 * updateHaveMM persists a one-way flag saying the user has connected once. Every read and write
 * goes through BabyTingApplication.APPLICATION, so that must be set before any member is touched.
 */
package com.telsarel.babyting.hardware.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telsarel.babyting.BabyTingApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HardwareConstants {
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	public static final long REQUES_TINTERVAL = 24 * 60 * 60 * 1000;
	public static final String BASE_URL_URL = "http://static.vendor.example/BabyTingPicAudio/machineres/machinelinklist_online.txt";
	public static final String STORE_ORDER_QUERY = "http://proxy.vendor.example/proxy.php?type=155";
	public static final String MIAOMIAO_PLAY_STORY = "http://proxy.vendor.example/proxy.php?type=154";
	public static final String MIAOMIAO_GUIDE_URL = "http://proxy.vendor.example/proxy.php?type=139";
	public static final String MIAOMIAO_INFO_URL = "http://proxy.vendor.example/proxy.php?type=138";
	public static String SALE_URL = "http://item.taobao.com/item.htm?spm=686.1000925.0.0.A0Qtto&id=44061367042";
	public static String SLEEP_STORY_URL = "http://files.vendor.example/myapp/BabytingOfflineInstaller/machineres/tipaudio/sleepcommontip.zip";
	public static String SLEEP_TIP_URL = "http://files.vendor.example/myapp/BabytingOfflineInstaller/machineres/tipaudio/commontip.zip";
	public static String RADISH_TIP_URL = "http://files.vendor.example/myapp/BabytingOfflineInstaller/machineres/tipaudio/radishtip.zip";
	public static String MUTOUREN_TIP_URL = "http://files.vendor.example/myapp/BabytingOfflineInstaller/machineres/tipaudio/klutz.zip";
	/**
	 * Filled by readDeviceNames, which clears and rebuilds it on each read, so entries added by
	 * other code are lost on the next update.
	 */
	public static ArrayList<String> DEVICE_NAMES = new ArrayList<String>();
	/**
	 * Version of the stored settings; updateConstants replaces them only when the server sends a
	 * higher value.
	 */
	public static int STAMP = 0;
	public static boolean IS_HAVE_MM = false;
	/**用户是否连上过小苗苗*/
	public static boolean isUserConnected() {
		return IS_HAVE_MM;
	}
	/**
	 * Wall-clock time of the last updateConstants call that got through without an exception; 0
	 * until one happens.
	 */
	public static long REQUEST_TIME = 0;
	private static String SALE_KEY = "saleLink";
	private static String SLEEP_STORY_KEY = "sleepStory";
	private static String SLEEP_TIP_KEY = "commonTip";
	private static String RADISH_TIP_KEY = "radishTip";
	private static String MUTOUREN_TIP_KEY = "klutzTip";
	private static String STAMP_KEY = "stamp";
	private static String HAVE_MM_KEY = "haveMM";
	private static String REQUEST_TIME_KEY = "requestTime";
	private static String DEVICE_NAMES_KEY = "deviceNames";
	
	
	static {
		readConstants();
	}
	
	private static void readConstants() {
		// Each field's current value serves as the default, so a missing key keeps the built-in
		// value.
		SharedPreferences sp =  BabyTingApplication.APPLICATION.getSharedPreferences(HardwareConstants.class.getName(), Context.MODE_PRIVATE);
		SALE_URL = sp.getString(SALE_KEY,SALE_URL);
		SLEEP_STORY_URL = sp.getString(SLEEP_STORY_KEY,SLEEP_STORY_URL);
		SLEEP_TIP_URL = sp.getString(SLEEP_TIP_KEY,SLEEP_TIP_URL);
		RADISH_TIP_URL = sp.getString(RADISH_TIP_KEY,RADISH_TIP_URL);
		MUTOUREN_TIP_URL = sp.getString(MUTOUREN_TIP_KEY,MUTOUREN_TIP_URL);
		STAMP = sp.getInt(STAMP_KEY, STAMP);
		IS_HAVE_MM = sp.getBoolean(HAVE_MM_KEY, IS_HAVE_MM);
		REQUEST_TIME = sp.getLong(REQUEST_TIME_KEY, REQUEST_TIME);
		// Device names are stored as JSON array text; null means none have been saved yet.
		String spDeviceNames = sp.getString(DEVICE_NAMES_KEY,null);
		readDeviceNames(spDeviceNames);
	}
	
	public static void updateHaveMM() {
		// The flag only goes from false to true here, so once it is set, later calls write
		// nothing.
		if(!IS_HAVE_MM) {
			try{
				IS_HAVE_MM = true;
				SharedPreferences sp =  BabyTingApplication.APPLICATION.getSharedPreferences(HardwareConstants.class.getName(), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean(HAVE_MM_KEY, IS_HAVE_MM);
				editor.commit();
			}catch(Exception e){}
		}
	}
	
	public static void updateConstants(JSONObject retObj) {
		if(retObj != null) {
			try{
				// A missing or non-integer stamp throws, and the whole update is dropped,
				// including the request time.
				int stamp = retObj.getInt(STAMP_KEY);
				SharedPreferences sp =  BabyTingApplication.APPLICATION.getSharedPreferences(HardwareConstants.class.getName(), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// Example: a stored STAMP of 3 and a server stamp of 3 leave the links as they
				// are; a stamp of 4 replaces all five links and the names.
				if(stamp > STAMP) {
					// getString throws on a missing key; fields assigned before that point keep
					// their new values in memory, but nothing is committed.
					SALE_URL = retObj.getString(SALE_KEY);
					editor.putString(SALE_KEY, SALE_URL);
					
					SLEEP_STORY_URL = retObj.getString(SLEEP_STORY_KEY);
					editor.putString(SLEEP_STORY_KEY, SLEEP_STORY_URL);
					
					SLEEP_TIP_URL = retObj.getString(SLEEP_TIP_KEY);
					editor.putString(SLEEP_TIP_KEY, SLEEP_TIP_URL);
					
					RADISH_TIP_URL = retObj.getString(RADISH_TIP_KEY);
					editor.putString(RADISH_TIP_KEY, RADISH_TIP_URL);
					
					MUTOUREN_TIP_URL = retObj.getString(MUTOUREN_TIP_KEY);
					editor.putString(MUTOUREN_TIP_KEY, MUTOUREN_TIP_URL);
					JSONArray deviceNameList = retObj.getJSONArray(DEVICE_NAMES_KEY);
					// Replaces DEVICE_NAMES in memory, then saves the same array text for the next
					// launch.
					readDeviceNames(deviceNameList);
					editor.putString(DEVICE_NAMES_KEY,deviceNameList.toString());
					// STAMP advances only after every field above was read, so a partial response
					// leaves it unchanged.
					STAMP = stamp;
					editor.putInt(STAMP_KEY, STAMP);
				}
				
				// Set whether or not the stamp was newer, so this time marks the last check rather
				// than the last change.
				REQUEST_TIME = System.currentTimeMillis();
				editor.putLong(REQUEST_TIME_KEY, REQUEST_TIME);
				
				// commit writes synchronously on the calling thread.
				editor.commit();
			}catch(Exception e){}
		}
		
	}
	
	private static void readDeviceNames(String jsonStr) {
		// Null, empty or malformed text leaves DEVICE_NAMES as it was.
		if(!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONArray deviceNameList = new JSONArray(jsonStr);
				readDeviceNames(deviceNameList);
			} catch (JSONException e) {
				
			}
		}
		
	}
	
	private static void readDeviceNames(JSONArray deviceNameList) {
		// The list is cleared first, so a null or empty array leaves it empty; a JSONException
		// part way through keeps the names added before it.
		DEVICE_NAMES.clear();
		if(deviceNameList != null && deviceNameList.length() > 0) {
			try {
				int size = deviceNameList.length();
				for(int i = 0; i < size; i++) {
					DEVICE_NAMES.add(deviceNameList.getString(i));
				}
			} catch (JSONException e) {
				
			}
		}
	}
}
