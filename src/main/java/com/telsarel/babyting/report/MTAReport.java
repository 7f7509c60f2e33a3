/*
 * Static wrapper over the Tencent MTA StatService for page, custom event and game-style reports.
 * Each tracking method does nothing unless isOn is true, and isOn is true only when
 * AppSetting.getEnvironment() equals "release"; destory calls stopSession whatever isOn holds.
 * Most calls use BabyTingApplication.APPLICATION as the context, while onResume and onPause use
 * the one passed in. Page tracking keeps the current page name in a static field, so each
 * onPageStart ends the previous page before it begins the next. Game methods send custom key-value
 * events with a uid and a fixed wid of "0"; recharge and shop look up the logged-in user id and
 * send nothing when it is not positive.
 */
package com.telsarel.babyting.report;

import android.content.Context;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatGameUser;
import com.tencent.stat.StatService;

import java.util.Properties;

/**
 * MTA 统计类
 * 
 */
public class MTAReport {
	
	/**
	 * Name of the page last begun; null until the first onPageStart.
	 */
	private static String mCurrentPag ;
	
	/**
	 * Evaluated once at class load; a null environment would make the equals call throw during
	 * class initialization.
	 */
	public static boolean isOn = AppSetting.getEnvironment().equals("release");
	
	static {
		// In release only, debug output is turned off, the session timeout is set to 1*60*1000 =
		// 60000 ms, and pro mode is turned on.
		if(isOn){
			// 关闭统计的debug模式
			StatConfig.setDebugEnable(false);
			//设置会话时间间隔
			StatConfig.setSessionTimoutMillis(1*60*1000);
			//设置专业版
			StatConfig.setXGProMode(true);
		}
		mCurrentPag = null;
	}

	public static void onResume(Context context) {
		if(isOn)
		StatService.onResume(context);
	}

	public static void onPause(Context context) {
		if(isOn)
		StatService.onPause(context);
	}
	
	
	//页面跳转统计
	public static void onPageStart(String pageName) {
		if(isOn){
			// The first call has no page to end; calling twice with the same name ends that page
			// and begins it again.
			if(mCurrentPag != null){
				StatService.trackEndPage(BabyTingApplication.APPLICATION, mCurrentPag);
			}
			mCurrentPag = pageName;
			StatService.trackBeginPage(BabyTingApplication.APPLICATION, mCurrentPag);
		}
	}

	
	// 自定义事件统计
	/**
	 * @param eventId 事件自定义key
	 */
	public static void onEvent(String eventId){
		if(isOn)
		StatService.trackCustomEvent(BabyTingApplication.APPLICATION, eventId);
	}
	
	/**
	 * @param eventId 事件自定义key
	 * @param label 事件自定义label
	 */
	public static void onEvent(String eventId, String label){
		if(isOn)
		StatService.trackCustomEvent(BabyTingApplication.APPLICATION, eventId, label);
	}
	
	/**
	 * @param eventId 事件自定义key
	 * @param key 自定义keyValue的属性key
	 * @param value 自定义keyValue的属性值
	 */
	public synchronized static void onEvent(String eventId, String key, String value){
		if(isOn){
			// Sends a single key-value pair as a custom event named by eventId.
			Properties prop = new Properties();			
			prop.setProperty(key, value);
			StatService.trackCustomKVEvent(BabyTingApplication.APPLICATION, eventId, prop);
		}
	}
	
	/**
	 * @param eventId 事件自定义key
	 * @param label 事件自定义label
	 */
	public static void onEventBegin(String eventId, String label){
		// Meant to pair with onEventEnd called with the same eventId and label.
		if(isOn)
		StatService.trackCustomBeginEvent(BabyTingApplication.APPLICATION, eventId, label);
	}
	
	/**
	 * @param eventId 事件自定义key
	 * @param label 事件自定义label
	 */
	public static void onEventEnd(String eventId, String label){
		if(isOn)
		StatService.trackCustomEndEvent(BabyTingApplication.APPLICATION, eventId, label);
	}
	
	/**
	 * @param eventId 事件自定义key
	 */
	public static void onEventBegin(String eventId){
		if(isOn)
		StatService.trackCustomBeginEvent(BabyTingApplication.APPLICATION, eventId);
	}
	
	/**
	 * @param eventId 事件自定义key
	 */
	public static void onEventEnd(String eventId){
		if(isOn)
		StatService.trackCustomEndEvent(BabyTingApplication.APPLICATION, eventId);
	}
	
	/**
	 * 角色注册
	 * @param account 用户帐号Id
	 */
	public static void onGameRegister(String account){
		if(isOn){
			Properties prop = new Properties();			
			// Registration sends the account as uid with world id "0".
			prop.setProperty("uid", account);
			prop.setProperty("wid", "0");
			StatService.trackCustomKVEvent(BabyTingApplication.APPLICATION, "onGameRegister", prop);
		}
	}

	/**
	 * 角色登录
	 * @param account 用户帐号Id
	 */
	public static void onGameLogin(String account){
		if(isOn){
			// A login makes two reports: a game user with world and level "0", then a custom
			// key-value event.
			StatGameUser gameUser = new StatGameUser();
			gameUser.setWorldName("0");
			gameUser.setAccount(account);
			gameUser.setLevel("0");
			StatService.reportGameUser(BabyTingApplication.APPLICATION, gameUser);
			
			Properties prop = new Properties();			
			prop.setProperty("uid", account);
			prop.setProperty("wid", "0");
			StatService.trackCustomKVEvent(BabyTingApplication.APPLICATION, "onGameLogin", prop);
		}
	}

	/**
	 * 角色登出
	 * @param account 用户帐号Id
	 */
	public static void onGameLogout(String account){
		if(isOn){
			Properties prop = new Properties();			
			prop.setProperty("uid", account);
			prop.setProperty("wid", "0");			
			StatService.trackCustomKVEvent(BabyTingApplication.APPLICATION, "onGameLogout", prop);
		}
	}

	/**
	 * 游戏交易
	 * 
	 * @param amount
	 *            游戏币总支付额
	 * @param channel
	 *            场景Id
	 */
	public static void onGameRecharge(float amount, String channel){
		if(isOn){

		// Recharge is reported only for a user id above 0, otherwise it is dropped; amount goes
		// through String.valueOf, so 6f is sent as "6.0".
		long userId = BabyTingLoginManager.getInstance().getUserID();
		if(userId > 0L){
			Properties prop = new Properties();			
			prop.setProperty("uid", String.valueOf(userId));
			prop.setProperty("wid", "0");
			prop.setProperty("amount", String.valueOf(amount));//游戏币总支付额
			prop.setProperty("scene", channel);//场景Id
			StatService.trackCustomKVEvent(BabyTingApplication.APPLICATION, "onGameRecharge", prop);
		}
		}
	}

	/**
	 * 
	 * @param goodName
	 *            游戏道具名称
	 */
	public static void onGameShop(String goodName){
		if(isOn){
		
		// Same user-id rule as recharge; goodName is sent under the key itemId.
		long userId = BabyTingLoginManager.getInstance().getUserID();
		if(userId > 0L){
			Properties prop = new Properties();			
			prop.setProperty("uid", String.valueOf(userId));
			prop.setProperty("wid", "0");
			prop.setProperty("itemId", goodName);
			StatService.trackCustomKVEvent(BabyTingApplication.APPLICATION, "onGameShop", prop);
		}
		}
	}

	/**
	 * 结束统计会话
	 */
	public static void destory(){
		// Not gated by isOn, so the session is stopped in every environment.
		StatService.stopSession();	
	}
}
