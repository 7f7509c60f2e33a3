/*
 * Keeps developer-mode settings as string key/value pairs in a static concurrent map, mirrored to
 * a JSON file in the app's files directory. init loads that file into the map, drops everything
 * unless the open flag is "true", then applies the server environment, LC, channel, floating entry
 * and debug flag. putParam changes one key and rewrites the whole file, and setDevelopModeClose
 * clears both map and file. Helpers also launch the developer screen, wipe app data, kill the
 * process, and show or hide one floating entry view held in a static field.
 */
package com.telsarel.babyting.develop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.StorageManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 开发者模式管理类
 */
public class DevelopModeManager {

	// 开发者模式版本号
	public static final String DEVELOP_MODE_VERSION = "V1.3.1";

	// 缓存文件名称
	private static final String DEVELOP_FILE_NAME = ".DEVELOP_MODE";

	// 保存参数的Map对象
	private static final ConcurrentHashMap<String, String> DEVELOP_PARAMS = new ConcurrentHashMap<String, String>();
	/**
	 * The single floating entry view, or null when none is shown, so openFloatView creates at most
	 * one until closeFloatView runs.
	 */
	private static DevelopModeFloatView mDevelopModeFloatView = null;

	/**
	 * 内部初始化，从缓存中初始化读入参数
	 */
	@SuppressWarnings({ "unchecked", "resource" })
	public static void init() {
		// Any failure here, such as malformed JSON, is swallowed, and later settings are then not
		// applied.
		try {
			File cacheFile = new File(
					BabyTingApplication.APPLICATION.getFilesDir(),
					DEVELOP_FILE_NAME);
			String cacheString = null;
			// With no file, cacheString stays null and the whole apply block is skipped, leaving
			// AppSetting at its defaults.
			if (cacheFile != null && cacheFile.exists()) {
				InputStreamReader reader = null;
				StringWriter writer = new StringWriter();
				try {
					reader = new InputStreamReader(new FileInputStream(
							cacheFile), "UTF-8");
					char[] buffer = new char[1024];
					int n = 0;
					while (-1 != (n = reader.read(buffer))) {
						writer.write(buffer, 0, n);
					}
					cacheString = writer.toString();
				} catch (Exception e) {
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
						}
					}
				}
			}
			
			if (cacheString != null) {
				// Each value is read with getString and copied into the map, overwriting any key
				// already there.
				JSONObject jo = new JSONObject(cacheString);
				if (jo != null) {
					Iterator<String> it = jo.keys();
					while (it.hasNext()) {
						String key = it.next().toString();
						String value = jo.getString(key);
						DEVELOP_PARAMS.put(key, value);
					}
				}
				
				// A present open flag that is not "true" wipes every loaded setting. An absent
				// flag keeps them, although isDevelopModeOpen then reports false.
				if (DEVELOP_PARAMS.containsKey("is_develop_mode_open")) {
					String s = DEVELOP_PARAMS.get("is_develop_mode_open");
					if (!s.equals("true")) {
						DEVELOP_PARAMS.clear();
					}
				}
				
				// 是否有server环境的设置
				String server = getParam("server", "");
				// "pre-release" maps to "prerelease"; an empty or unknown value leaves the
				// environment unchanged.
				if (server.equals("release")) {
					AppSetting.setEnvironment("release");
				} else if (server.equals("pre-release")) {
					AppSetting.setEnvironment("prerelease");
				} else if (server.equals("develop")) {
					AppSetting.setEnvironment("develop");
				}

				try {
					// A missing lc gives "-1", which is passed to setLC. A non-numeric value
					// throws NumberFormatException, which is caught, so setLC is skipped.
					int lc = Integer.parseInt(getParam("lc", "-1"));
					AppSetting.setLC(lc);
				} catch (Exception e) {}
				try {
					int channel = Integer.parseInt(getParam("channel", "0"));
					AppSetting.setChannel(channel);
				} catch (Exception e) {}

				//是否有开发者模式悬浮窗入口的设置
				String isSwitchOn = getParam("float_view_switch", "false");
				if (isSwitchOn.equals("true")) {
					// The application context is used because no activity is available during
					// init.
					openFloatView(BabyTingApplication.APPLICATION);
				}
				
				//是否有debug模式的设置
                String isDebugModeOn = getParam("debug_mode_switch", null);
                // Only exactly "true" or "false" changes IS_DEBUG; an absent or other value leaves
                // it as it was.
                if(isDebugModeOn != null){
                    if (isDebugModeOn.equals("true")) {
                        AppSetting.IS_DEBUG = true;
                    } else if (isDebugModeOn.equals("false")) {
                        AppSetting.IS_DEBUG = false;
                    }
                }
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取开发者参数
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String getParam(String key, String defaultValue) {
		// The default is returned only when the key is absent, because putParam removes a key
		// instead of storing null.
		return DEVELOP_PARAMS.containsKey(key) ? DEVELOP_PARAMS.get(key) : defaultValue;
	}

	/**
	 * 保存开发者参数到缓存，Value为空的话，移除保存的信息
	 * 
	 * @param key
	 * @param value
	 */
	@SuppressWarnings("resource")
	public static void putParam(String key, String value) {
		try {
			// Passing null clears a setting: the key leaves the map and so is left out of the
			// rewritten file.
			if (value != null) {
				DEVELOP_PARAMS.put(key, value);
			} else {
				DEVELOP_PARAMS.remove(key);
			}

			// The whole map is serialised on every call, so the file always holds the full current
			// state.
			JSONObject jo = new JSONObject();
			for (Map.Entry<String, String> entry : DEVELOP_PARAMS.entrySet()) {
				jo.put(entry.getKey(), entry.getValue());
			}

			String s = jo.toString();
			BufferedReader reader = null;
			BufferedWriter writer = null;

			try {
				File cacheFile = new File(BabyTingApplication.APPLICATION.getFilesDir(), DEVELOP_FILE_NAME);
				if (!cacheFile.exists()) {
					cacheFile.createNewFile();
				}

				reader = new BufferedReader(new StringReader(s));
				// FileWriter truncates the existing file, so the old JSON is fully replaced rather
				// than appended to.
				writer = new BufferedWriter(new FileWriter(cacheFile));
				char[] buffer = new char[1024];
				int length;
				while ((length = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, length);
				}
				writer.flush();
			} catch (Exception e) {
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
					}
				}

				if (writer != null) {
					try {
						writer.close();
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 开发者模式是否已经打开
	 * 
	 * @return
	 */
	public static boolean isDevelopModeOpen() {
		// Only the key's presence counts, not its value.
		return DEVELOP_PARAMS.containsKey("is_develop_mode_open");
	}
	
	/**
	 * 设置开发者模式已经打开
	 */
	public static void setDevelopModeOpen() {
		putParam("is_develop_mode_open", "true");
	}
	
	/**
	 * 关闭开发者模式
	 */
	public static void setDevelopModeClose() {
		if (DEVELOP_PARAMS != null) {
			// Clearing the map and deleting the file means the next init loads nothing. The
			// floating view and AppSetting values are not reset here.
			DEVELOP_PARAMS.clear();
		}
		File cacheFile = new File(
				BabyTingApplication.APPLICATION.getFilesDir(),
				DEVELOP_FILE_NAME);
		cacheFile.delete();
	}
	
	/**
	 * 开启开发者模式
	 * 
	 * @param activity
	 */
	public static void startDevelopModeActivity(Activity activity) {
		Intent intent = new Intent(activity, DevelopModeActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * 清除所有宝贝听听数据
	 */
	public static void cleanApplicationData() {
		//清除内置存储
		//清除/data/data/com.telsarel.babyting目录下所有文件
		FileUtils.clearDirectory(new File("/data/data/com.telsarel.babyting"));

		//清除所有外部存储及babyting等文件夹
		ArrayList<StorageManager.StorageDevice> iDeviceList = FileUtils.getAllDeviceList();
		// Both folder paths are appended to each storage device's path, so every device gets two
		// directories cleared.
		String root_florder = "/Android/data/com.telsarel.babyting";
		String root_florder_fix = "/babyting";
		for (StorageManager.StorageDevice iDevice:iDeviceList) {
			File deleteFile = new File(iDevice.getDevicePath() + root_florder);
			FileUtils.clearDirectory(deleteFile);

			File deleteFile1 = new File(iDevice.getDevicePath() + root_florder_fix);
			FileUtils.clearDirectory(deleteFile1);
		}
	}

	/**
	 * 直接关闭应用程序
	 */
	public static void exitApp(Activity activity) {
		Intent intent = new Intent(activity, BabyTingActivity.class);
		// CLEAR_TOP returns to an existing BabyTingActivity instance before killProcess ends the
		// current process; System.exit runs after it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * 显示开发者模式的悬浮窗入口界面
	 * 
	 * @param context
	 */
	public static void openFloatView(Context context) {
		// Repeated calls do nothing while a view is already shown.
		if (mDevelopModeFloatView == null) {
			mDevelopModeFloatView = new DevelopModeFloatView(context);
			mDevelopModeFloatView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), DevelopModeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// NEW_TASK is required because the view's context may be the application
					// context passed from init, not an activity. SINGLE_TOP avoids stacking a
					// second developer screen on itself.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					v.getContext().startActivity(intent);
					
				}
			});
			mDevelopModeFloatView.show();
		}
	}

	/**
	 * 关闭开发者模式的悬浮窗
	 */
	public static void closeFloatView() {
		if (mDevelopModeFloatView != null) {
			mDevelopModeFloatView.hide();
			// Nulling the field lets a later openFloatView build and show a fresh view.
			mDevelopModeFloatView = null;
		}
	}
}
