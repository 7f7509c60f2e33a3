/*
 * Wraps one private preferences file behind static typed get and put calls keyed by the string
 * constants declared here; the file is opened under SHARED_NAME when the class is first
 * initialized. Each write goes through commit, so it reaches disk before the call returns. Reads
 * fall back to the caller's default whenever the cached handle is null. Maps are stored as a JSON
 * object string and arbitrary objects as Base64 text of Java serialization, so those keys hold
 * plain strings in the file. Key constants marked with SharedPreferencesField carry an annotation
 * kept at runtime, so reflection can pick them out.
 */
package com.telsarel.babyting.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.telsarel.babyting.BabyTingApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesUtil
{
	/**
	 * RUNTIME retention keeps this marker visible to reflection over this class's fields; it has
	 * no effect on how a key is read or written here.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	public @interface SharedPreferencesField {};

	/**
	 * Changing this name, or any key's string value, points calls at a different entry, so data
	 * saved under the old string is no longer read back. Constant names such as
	 * KEY_ONLYWIFI_SWITCH differ from their stored strings and can be renamed without losing data.
	 */
	public static final String SHARED_NAME = "babyting_shared";

	@SharedPreferencesField
    public static final String KEY_DOMAIN = "key_domain";
	@SharedPreferencesField
    public static final String KEY_CHANNEL_ACTIVITY_SWITCH = "key_channel_activity_switch";

    /**
     * Unmarked keys like this one are stored exactly like marked ones; only code that reflects
     * over the fields can tell them apart.
     */
    public static final String KEY_NEW_IDS = "key_new_ids";

    @SharedPreferencesField
    public static final String KEY_IS_PUSH_SHOWED = "key_is_push_showed";
    public static final String KEY_HOME_DIALOG = "key_home_dialog";
    public static final String KEY_FIRST_CLEAN = "key_clean";
    public static final String KEY_HELP_CODE = "key_help_code";
    public static final String KEY_XINGQUBULUO = "key_xingqubuluo";
    public static final String LAST_PAY_TYPE = "last_pay_type";
    public static final String KEY_UUID = "key_uuid";
    public static final String KEY_COUPON_IDS = "key_coupon_ids";
    public static final String KEY_LOGIN_INCENTIVE_CANCEL = "key_login_incentive_cancel";
    public static final String KEY_AUDIO_LAST_DATA = "key_audio_last_data";
    public static final String KEY_LAST_SPLASH_ID = "key_last_SPLASH_ID";
    /**
     * A default value rather than a key string.
     */
    public static final String DEFAULT_MIAOMIAO_URL = "http://miaomiao.qq.com/m_index.html";
    public static final String KEY_LAST_RECEIVE_DAY = "key_last_recevie_day";
    public static final String KEY_LISTEN_COURSE_ID = "key_listen_course_id";

    @SharedPreferencesField
    public static final String KEY_IS_FIRST_BOOT = "key_is_first_boot";
    @SharedPreferencesField
    public static final String KEY_OLD_VERSION_CODE = "key_old_version_code";
    @SharedPreferencesField
    public static final String KEY_FIRST_BOOT_TIME = "key_first_boot_time";
    @SharedPreferencesField
    public static final String KEY_SAVED_USER = "key_saved_user";
	@SharedPreferencesField
    public static final String KEY_USER_BIRTHDAY = "key_user_birthday";
    @SharedPreferencesField
    public static final String KEY_CONNECT_MM = "key_connect_mm";
    @SharedPreferencesField
    public static final String KEY_CHECK_MODE_TYPE = "key_check_mode_type";
    @SharedPreferencesField
    public static final String KEY_COURSE_USE_TIMES = "key_course_use_times";
    @SharedPreferencesField
    public static final String KEY_COURSE_FIRST_USE_TIME = "key_course_first_use_time";
    @SharedPreferencesField
    public static final String KEY_COURSE_SECOND_USE_TIME = "key_course_second_use_time";
    @SharedPreferencesField
    public static final String KEY_IS_SPLASH_SUPPORT_VIDEO = "key_is_splash_support_video";
    @SharedPreferencesField
    public static final String KEY_KP_REPORT_LAST_DAY = "key_kp_report_last_day";
    @SharedPreferencesField
    public static final String KEY_APPLICATION_USE_TIMES = "key_application_use_times";
    @SharedPreferencesField
    public static final String KEY_LOCAL_PUSH_SWITCH = "key_local_push_switch";
    @SharedPreferencesField
    public static final String KEY_AGE_SET_INDEX = "key_age_set_index";
    @SharedPreferencesField
    public static final String KEY_SEARCH_KEYWORDS = "key_search_keywords";
    @SharedPreferencesField
    public static final String KEY_SEARCH_KEYWORDS_UPDATETIME = "key_search_keywords_updatetime";
    @SharedPreferencesField
    public static final String KEY_MEME_DEVICE_ID = "key_meme_device_id";
    @SharedPreferencesField
    public static final String KEY_MEME_AUTH_TOKEN = "key_meme_auth_token";
    @SharedPreferencesField
    public static final String KEY_MEME_AUTH_TOKEN_VALID_TIME = "key_meme_auth_token_valid_time";
    @SharedPreferencesField
    public static final String KEY_XG_TOKEN_KEY= "key_xg_token_key";

    @SharedPreferencesField
    public static final String KEY_PUSH="key_push";


    @SharedPreferencesField
    public static final String  KEY_SHARE_MSG_STORY = "key_share_story";
    @SharedPreferencesField
    public static final String KEY_SHARE_MSG_GOODVOICE = "key_share_goodvoice";
    @SharedPreferencesField
    public static final String KEY_SHARE_MSG_LOCALSOUND = "key_share_localsound";
    @SharedPreferencesField
    public static final String KEY_SHARE_MSG_SPECIALIST = "key_share_specialist";
    @SharedPreferencesField
    public static final String KEY_SHARE_MSG_APP = "key_share_app";
    @SharedPreferencesField
    public static final String KEY_SHARE_MSG_TICKET = "key_share_ticket";
    @SharedPreferencesField
    public static final String KEY_SHARE_MSG_PRESENT = "key_share_present";
    @SharedPreferencesField
    public static final String KEY_SHARE_MSG_BUY = "key_share_buy";


    @SharedPreferencesField
    public static final String KEY_SHARE_URL = "key_share_url";

	@SharedPreferencesField
	public static final String KEY_BEGIN_TIMES = "key_begin_times";
	@SharedPreferencesField
	public static final String KEY_END_TIMES = "key_end_times";
	@SharedPreferencesField
	public static final String KEY_DURATIONS = "key_durations";
	
	@SharedPreferencesField
    public static final String KEY_BABY_INFO_JSON = "key_baby_info_json";
	@SharedPreferencesField
	public static final String KEY_NOT_SHOW_UPGRADE_VERSION = "key_not_show_upgrade_version";
	@SharedPreferencesField
    public static final String KEY_NOT_SHOW_UPGRADE_DAY = "key_not_show_upgrade_day";
	@SharedPreferencesField
	public static final String KEY_APP_PROMOTE_LIST = "key_app_promote_list";
	@SharedPreferencesField
	public static final String KEY_APP_PROMOTE_START_TIME = "key_app_promote_start_time";  //应用系列宣传的开始时间
	@SharedPreferencesField
    public static final String KEY_VIDEO_PLAY_DAY = "key_video_play_day";
	@SharedPreferencesField
    public static final String KEY_JCE_DEVICE_ID = "key_jce_device_id";
	@SharedPreferencesField
    public static final String KEY_JCE_NEW_DAY = "key_jce_new_day";
	@SharedPreferencesField
    public static final String KEY_JCE_DEVICE_NEW = "key_jce_device_new";
	@SharedPreferencesField
    public static final String KEY_JCE_DEVICE_COUNT = "key_jce_device_count";
	@SharedPreferencesField
    public static final String KEY_PLAY_HISTORY_RECORD = "key_play_history_record";  //播放历史记录
	@SharedPreferencesField
    public static final String KEY_VIDEO_TODAY_PLAY_COUNT = "key_video_today_play_count";
	@SharedPreferencesField
	public static final String KEY_LATEST_PLAY_LOCAL_RECORD_DAY = "key_latest_play_local_record_day";
	@SharedPreferencesField
	public static final String KEY_LATEST_PLAY_BABYVOICE_RECORD_DAY = "key_latest_play_babyvoice_record_day";

	@SharedPreferencesField
    public static final String KEY_TENCENT_LOGIN_JSON = "key_tecent_login_json";
	@SharedPreferencesField
	public static final String KEY_MIAOMIAO_SWITCH = "key_miaomiao_switch";
	@SharedPreferencesField
	public static final String KEY_MIAOMIAO_SALE_URL = "key_miaomiao_sale_url";
	@SharedPreferencesField
	public static final String KEY_MIAOMIAO_STORE_URL = "key_miaomiao_store_url";
	@SharedPreferencesField
    public static final String KEY_IS_EXIT_FROM_MIAOMIAO = "key_is_exit_from_miaomiao";
	@SharedPreferencesField
    public static final String KEY_PLAY_REPEAT_MODE = "key_play_repeat_mode";
	@SharedPreferencesField
    public static final String KEY_VIDEO_PLAY_REPEAT_MODE = "key_video_repeat_mode";
	@SharedPreferencesField
    public static final String KEY_NOTIFICATION_CRASH = "key_notification_crash";
	@SharedPreferencesField
    public static final String KEY_USER_GENDER = "key_user_gender";
	@SharedPreferencesField
	public static final String KEY_DOWNLOADED_STORY_SORT_TYPE = "key_downloade_story_sort_type";
	@SharedPreferencesField
	public static final String KEY_DOWNLOADED_VIDEO_SORT_TYPE = "key_downloade_video_sort_type";
	@SharedPreferencesField
    public static final String KEY_BAIDU_PLAYER_LIB_VERSION = "key_baidu_player_lib_version";
	@SharedPreferencesField
	public static final String KEY_VIDEO_SWITCH = "key_video_switch";
	@SharedPreferencesField
    public static final String KEY_COMMENT_RESTRICT_START_TIME = "key_comment_restrict_start_time";
	
	@SharedPreferencesField
    public static final String KEY_SAVED_BACKDROP_ID = "key_saved_backdrop_id";
	
	@SharedPreferencesField
    public static final String KEY_MIAO_MAC_ADDRESS = "key_miao_mac_address";  //妙妙设备的mac地址
	
	@SharedPreferencesField
    public static final String KEY_NEW_USER_PUSH_INTERVAL = "key_newuser_push_interval";  
	@SharedPreferencesField
    public static final String KEY_OLD_USER_PUSH_INTERVAL = "key_olduser_push_interval";
	@SharedPreferencesField
	public static final String KEY_SCREEN_SWITCH = "key_screen_switch";
	@SharedPreferencesField
    public static final String KEY_CPU_TYPE = "key_cpu_type";
	@SharedPreferencesField
    public static final String KEY_DOWNLOAD_RES_QUALITY = "key_download_res_quality";
	@SharedPreferencesField
	public static final String KEY_ADV_SWITCH = "key_adv_switch";
	@SharedPreferencesField
	public static final String KEY_CURRENT_DEVICE_NAME = "key_current_device_name";  //当前的设备名称
	@SharedPreferencesField
	public static final String KEY_CURRENT_DOWNLOADED_COUNT = "key_current_downloaded_count";  //当前关联该设备的下载历史记录数量
	@SharedPreferencesField
	public static final String KEY_REQUEST_INTERVAL = "key_request_interval";  //请求更新的时间间隔
	@SharedPreferencesField
	public static final String KEY_CATEGORY_OPTIMIZER_STATS_COUNT = "key_category_optimizer_stats_count";
	@SharedPreferencesField
	public static final String KEY_VIDEO_ANTI_ADDICTION_COUNT = "key_video_anti_addiction_count";
    @SharedPreferencesField
    public static final String KEY_ONLYWIFI_SWITCH = "key_3g";  //是否只有wifi下才能播放音频
	@SharedPreferencesField
    public static final String KEY_ONLY_DOWNLOAD_PICTURE_IN_WIFI = "key_only_download_picture_in_wifi";  //是否只有wifi下才下游图片
	@SharedPreferencesField
	public static final String KEY_LATEST_USE_APP_DATE = "key_latest_use_app_date";
	@SharedPreferencesField
    public static final String KEY_PLAY_RES_QUALITY = "key_play_res_quality";

	@SharedPreferencesField
    public static final String KEY_SEARCH_WMUSER = "key_search_wmuser";
	@SharedPreferencesField
    public static final String KEY_SEARCH_KEYWORDS_ALL = "key_search_keywords_all";
	@SharedPreferencesField
    public static final String KEY_SEARCH_KEYWORDS_WMUSER = "key_search_keywords_wmuser";
	@SharedPreferencesField
    public static final String KEY_SEARCH_KEYWORDS_STORY = "key_search_keywords_story";
	@SharedPreferencesField
    public static final String KEY_SEARCH_KEYWORDS_ALBUM = "key_search_keywords_album";

	@SharedPreferencesField
	public static final String KEY_SYSTEM_LAST_START_TIME = "key_system_last_start_time";
	@SharedPreferencesField
    public static final String KEY_SYSTEM_TOTALSTART_DAYS = "key_system_totalstart_days";
	@SharedPreferencesField
    public static final String KEY_NEW_SCORE = "key_new_score";
	@SharedPreferencesField
    public static final String KEY_NEW_POINT = "key_new_point";

	@SharedPreferencesField
	public static final String KEY_HOME_HISTORY_ITEM_SWITCH = "key_home_history_item_switch";
	
	public static final String KEY_CUSTOM_STORY_SORT_TYPE = "key_custom_story_sort_type";
	public static final String KEY_FAVOUR_STORY_SORT_TYPE = "key_favour_story_sort_type";
    /**
     * Shared handle behind every static accessor except getSharedPreferences(Context); it is set
     * once by the static block below.
     */
    private static SharedPreferences mPreference;

    /**
     * Runs on the first active use of the class, so BabyTingApplication.APPLICATION must already
     * be set by then, or the call fails during class initialization. Reading a KEY_ constant alone
     * does not trigger this block, because compile-time String constants do not initialize their
     * class.
     */
    static
	{
		mPreference = BabyTingApplication.APPLICATION.getSharedPreferences(
				SharedPreferencesUtil.SHARED_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Opens the same named file as mPreference. Android keeps one instance per name in a process,
	 * so edits made through either handle are seen by the other.
	 */
	public static SharedPreferences getSharedPreferences(Context context)
	{
		return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * commit writes synchronously on the calling thread, and its success result is dropped; when
	 * mPreference is null the value is silently not stored.
	 */
	public static void putString(String key, String value)
	{
		if (mPreference != null)
			mPreference.edit().putString(key, value).commit();
	}

	/**
	 * Returns defValue both when the key is absent and when mPreference is null. A key stored with
	 * another type makes the underlying getString throw ClassCastException.
	 */
	public static String getString(String key, String defValue)
	{
		return mPreference != null ? mPreference.getString(key, defValue)
				: defValue;
	}
	
	public static void putInt(String key, int value)
	{
		if (mPreference != null)
			mPreference.edit().putInt(key, value).commit();
	}

	/**
	 * Same fallback rules as getString. A key written by putLong holds a long and cannot be read
	 * back through this int getter.
	 */
	public static int getInt(String key, int defValue)
	{
		return mPreference != null ? mPreference.getInt(key, defValue)
				: defValue;
	}
	
	public static void putLong(String key,long value){
		if (mPreference != null)
			mPreference.edit().putLong(key, value).commit();
	}
	
	public static long getLong(String key, long defValue) {
		return mPreference != null ? mPreference.getLong(key, defValue)
				: defValue;
	}

	public static void putBoolean(String key, boolean value)
	{
		if (mPreference != null)
			mPreference.edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue)
	{
		return mPreference != null ? mPreference.getBoolean(key, defValue)
				: defValue;
	}
	
	/**
	 * Serializes the map as one JSON object string, e.g. a map of a to 3 becomes {"a":3}. A null
	 * or empty map writes nothing, so any earlier value under the key stays. Entries that
	 * JSONObject rejects are skipped one by one, and a failing commit is swallowed.
	 */
	public static void putLongHashMap(String key, HashMap<String, Long> value){
		if ((mPreference != null) && (value != null) && (value.size() > 0))
		{
			JSONObject jo = new JSONObject();
			for( Map.Entry<String, Long> entry : value.entrySet()){
				try {
					jo.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
				}
			}
			try{
			    mPreference.edit().putString(key, jo.toString()).commit();
			} catch(Exception e){}
		}
	}
	
	/**
	 * A missing key reads as the empty string, which JSONObject cannot parse, so defValue comes
	 * back. The same happens if any value is not a number: getLong then throws, and no partial map
	 * is returned. Otherwise a fresh map is built from every key of the stored object.
	 */
	public static HashMap<String, Long> getLongHashMap(String key, HashMap<String, Long> defValue){
		if (mPreference != null)
		{
			try {
				JSONObject jo = new JSONObject(mPreference.getString(key, ""));
				Iterator<String> it = jo.keys();
				HashMap<String, Long> value = new HashMap<String, Long>();
				while( it.hasNext()){
					String k = it.next();
					Long v = jo.getLong(k);
					value.put(k, v);
				}
				return value;
			} catch (JSONException e) {}
		}
		return defValue;
	}
	
	/**
	 * Same storage format and empty-map rule as putLongHashMap, for any value type that JSONObject
	 * accepts.
	 */
	public static <T> void putHashMap(String key, HashMap<String, T> value){
		if ((mPreference != null) && (value != null) && (value.size() > 0))
		{
			JSONObject jo = new JSONObject();
			for( Map.Entry<String, T> entry : value.entrySet()){
				try {
					jo.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
				}
			}
			try{
			    mPreference.edit().putString(key, jo.toString()).commit();
			} catch(Exception e){}
		}
	}
	
	/**
	 * Values come back as the types JSONObject parsed them into, such as numbers, strings or
	 * nested JSON objects. The cast to T is unchecked, so a type mismatch surfaces only where the
	 * caller uses an entry. Parse failures are logged through KPLog and give defValue.
	 */
	public static <T> HashMap<String, T> getHashMap(String key, HashMap<String, T> defValue){
		if (mPreference != null)
		{
			try {
				JSONObject jo = new JSONObject(mPreference.getString(key, ""));
				Iterator<String> it = jo.keys();
				HashMap<String, T> value = new HashMap<String, T>();
				while( it.hasNext()){
					String k = it.next();
					T v = (T) jo.get(k);
					value.put(k, v);
				}
				return value;
			} catch (JSONException e) {
				KPLog.e(e.getMessage());
				}
		}
		return defValue;
	}
	
	
	/**
	 * When mPreference is null nothing is removed and no error is raised.
	 */
	public static void remove(String key)
	{
		if (mPreference != null)
			mPreference.edit().remove(key).commit();
	}

	/**
	 * Reports false when mPreference is null, as if the key were absent.
	 */
	public static boolean contains(String key)
	{
		return mPreference != null ? mPreference.contains(key) : false;
	}

    /**
     * Encodes value with Java serialization, then Base64 with flags 0 (DEFAULT), and stores the
     * text under key. value and everything it references must be Serializable; otherwise
     * writeObject throws before anything is stored.
     */
    public static void saveObj(String key, Object value) throws IOException
	{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
		objectOutputStream.writeObject(value);
		
		// DEFAULT Base64 inserts line breaks into long output, and decoding with the same flag in
		// getObj accepts them.
		String objString = new String(Base64.encode(byteArrayOutputStream.toByteArray(), 0));
		mPreference.edit().putString(key, objString).commit();
		objectOutputStream.close();
	}

	/**
	 * Reverses saveObj: a missing or empty entry gives null; otherwise the Base64 text is decoded
	 * with the same flags and read back with readObject. Decoding, stream and class-resolution
	 * failures propagate to the caller, who must cast the result to the type that was saved.
	 */
	public static Object getObj(String key) throws Exception
	{
		Object result = null;

		String str = mPreference.getString(key,"");
		if (str.length() > 0)
		{
			byte[] mobileBytes = Base64.decode(str.toString().getBytes(), 0);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(mobileBytes);
			ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
			result = objectInputStream.readObject();
			objectInputStream.close();
		}

		return result;
	}
}
