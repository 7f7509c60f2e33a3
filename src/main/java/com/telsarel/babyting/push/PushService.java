/*
 * Polls a server for push notifications on two repeating wake-up alarms and shows the pushes as
 * notifications. It also reminds users who have not opened the app for a configured time. Alarms
 * are sent as broadcasts to PushReciver, and onStartCommand dispatches on the integer CMD extra,
 * whose values match the constants used for those alarms. State shared between calls lives in two
 * preference files: push_storage holds the server stamp and the last start or reminder time, and
 * babyting_shared holds the intervals, the start-day count and the encrypted user data. Server
 * answers come back through PushMessageCallback, which stores the new stamp, shows the pushes and
 * inserts the messages.
 */
package com.telsarel.babyting.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.database.entity.MessageFromServer;
import com.telsarel.babyting.database.provider.MessageProvider;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.weiyun.RequestMessageFromServer;
import com.telsarel.babyting.notification.BabyTingNotifyManager;
import com.telsarel.babyting.notification.NotifyParam;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.controller.CheckAppSignMD5Controller;
import com.telsarel.babyting.utils.EncodeAndDecode;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送service
 */
public class PushService extends Service implements PushRequestTask.Listener {

	/**
	 * Command codes read from the CMD extra in onStartCommand; every code used as a case there
	 * must stay distinct, or the switch no longer compiles.
	 */
	public static final int USER_APP_START = 3424;
	public static final String INTENT_KEY_FROMPUSH = "frompush";
	public static final String INTENT_KEY_PUSHID = "pushid";
	public static final String INTENT_KEY_PUSHCMD = "pushcmd";

    /**
     * Keys inside push_storage; getPushStorage opens the same file by its literal name.
     */
    public static final String PUSH_STORAGE = "push_storage";//SharedPreferences name
    public static final String PUSH_DATA = "push_data";
    public static final String STAMP = "stamp";
    public static final String CMD = "cmd";
    public static final String PUSH_TAG_STAMP = "push_stamp";
    /**
     * Extra put on the polling alarms, carrying THREE_HOURS or HALF_HOUR.
     */
    public static final String Req_Interval = "req_interval";

	/**
	 * Holds the last app start or the last reminder check in milliseconds; it is written on
	 * USER_APP_START and at the end of each in-hours scheduleUnloginNotify.
	 */
	public static final String KEY_APP_START_LAST_NOTIFYUSERSTART_TIMESTAMP = "key_app_start_last_time";

	public static final int DEVICE_START = 3425;
	/**
	 * A user whose total start days are at most this limit counts as new: with 2, counts 0, 1 and
	 * 2 are new and 3 is old.
	 */
	public static final int OLD_NEW_LIMIT_DEFAULT = 2;
    public static final int SEND_PUSH_FROM_APP = 3426;// 由APP发送的push
	public static final int STOP_SERVICE = 3427;// 结束service

    protected static final int HALF_HOUR = 3422;
    protected static final int THREE_HOURS = 3421;
    protected static final int USER_UNLOGIN_DAYS = 3423;
    /**
     * Notification id for the not-started reminder; buildNotifyParam keeps it out of the pushid
     * extra but still uses it as the request code and in the key "push_3421992".
     */
    protected static final int MSG_NOTIFY_ID_UNLOGIN_DAYS_ID = 3421992;

    /**
     * Intervals in milliseconds, assigned once by the static block below.
     */
    private static long CHECK_TIME_1, CHECK_TIME_2;
    public static long CHECK_TIME_UNLOGIN_NEW_DEFAULT, CHECK_TIME_UNLOGIN_OLD_DEFAULT;
	// 每次请求推送消息最大条数
    public static final int RequestCount = 20;
    private AlarmManager alarmManager;
    //SharedPreferences
    private SharedPreferences pushStorage = null;
	private String deviceId = null;
	/**
	 * 0 means not yet read; a failed read leaves it at 0, so the next call tries again.
	 */
	private int channelCode = 0;

	private String packageName = "";

	private NotificationCompat.Builder notificationBuilder = null;

	static {
		// With DEBUG_MODE 0 the intervals are 2 hours, 30 minutes, 2 days and 3 days; any other
		// mode shortens them to 30 seconds, 1 minute, 1 hour and 2 hours.
		if (BabyTingApplication.DEBUG_MODE == 0) {
			CHECK_TIME_1 = 2 * 60 * 60 * 1000;// 2小时
			CHECK_TIME_2 = 30 * 60 * 1000;// 半小时
			CHECK_TIME_UNLOGIN_NEW_DEFAULT = 2 * 24 * 60 * 60 * 1000;
			CHECK_TIME_UNLOGIN_OLD_DEFAULT = 3 * 24 * 60 * 60 * 1000;
		} else {
			CHECK_TIME_1 = 30 * 1000;// 半分钟
			CHECK_TIME_2 = 60 * 1000;// 1分钟
			CHECK_TIME_UNLOGIN_NEW_DEFAULT = 60 * 60 * 1000;
			CHECK_TIME_UNLOGIN_OLD_DEFAULT = 120 * 60 * 1000;
		}
	}

	/**
	 * Both polling alarms use request code 0 and the same receiver, so they are told apart only by
	 * action; extras do not count in PendingIntent matching, so cancelling with the same action
	 * matches the alarm that was set.
	 */
	private PendingIntent createReceiverIntent(String action, int flag) {
		Intent intent = new Intent(this, PushReciver.class);
		intent.putExtra(Req_Interval, flag);
		intent.setAction(action);
		return PendingIntent.getBroadcast(this, 0, intent, 71303168);
	}

	/**
	 * 推送消息，用于构造本地NotifyParam
	 * 
	 * @param id
	 * @param title
	 * @param cmd
	 * @param msg
	 * @return
	 */
	private NotifyParam buildNotifyParam(int id, String title, String cmd, String msg) {
		// Builds the notification so that a tap opens BabyTingActivity as a launcher entry, marked
		// frompush, with a jump action built from cmd.
		NotifyParam notifyParam = new NotifyParam();

		notifyParam.mTitle = title;// 标题
		notifyParam.mContent = msg;// 内容(String content);
		notifyParam.mFlags = 16;
		notifyParam.mDefaults = 3;
		notifyParam.mType = NotifyParam.TYPE_NORMAL;

		// 初始化跳转
		Intent newIntent = new Intent(PushService.this, BabyTingActivity.class);
		newIntent.setAction(Intent.ACTION_MAIN);
		newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		newIntent.putExtra(INTENT_KEY_FROMPUSH, true);
		// Only real server push ids go into the extra; 0 and the reminder id are left out.
		if (id != 0 && id != MSG_NOTIFY_ID_UNLOGIN_DAYS_ID) {
			newIntent.putExtra(INTENT_KEY_PUSHID, id);
		}
		newIntent.putExtra(BabyTingActivity.JUMP_ACTION, new BannerSkipController.JumpAction(cmd, ""));
		// Positive ids become the request code, others share code 0; with FLAG_UPDATE_CURRENT,
		// notifications sharing a code share one PendingIntent whose extras take the latest
		// values.
		notifyParam.mPendingIntent = PendingIntent.getActivity(this, id > 0 ? id : 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notifyParam.mTime = System.currentTimeMillis();

		// 设置notifyParam的tag
		if (id > 0) {
			notifyParam.mKey = "push_" + id;
		} else {
			notifyParam.mKey = String.valueOf(notifyParam.mTime);
		}
		return notifyParam;
	}

	/**
	 * 从服务器请求推送
	 * 
	 * @param what
	 *            3421和3422的常量
	 */
	private void requestServerPush(int what) {
		// 在推送功能打开的情况下 而且当前的时间在8点到22点之类
		SharedPreferences errorPref = SharedPreferencesUtil.getSharedPreferences(getBaseContext());
		// The user push switch defaults to on when never set.
		boolean isPushOn = errorPref.getBoolean("key_push", true);
		if (!isPushOn) {
			return;
		}
		Time time = new Time();
		time.setToNow();
		int hour = time.hour;
		// Time.hour is local 0 to 23, so polling is skipped from 0:00 to 7:59 and from 23:00 on.
		if (hour < 8 || hour > 22) {
			return;
		}

		// From 8 to 18 only the three-hour alarm polls, and from 19 to 22 only the half-hour alarm
		// does; for example, a THREE_HOURS call at 20:00 requests nothing.
		boolean shouldRequest = false;
		if (hour <= 18 && what == PushService.THREE_HOURS) {
			shouldRequest = true;
		} else if (hour > 18 && what == PushService.HALF_HOUR) {
			shouldRequest = true;
		}

		if (shouldRequest) {
			KPLog.i("zhangsan","Push Service sendPush() 在Service中请求Push消息和消息中心消息 Context:"+ getBaseContext());
			// The stamp from the last server answer, 0 before any answer has been stored.
			long stamp = getSharedPreferences(PUSH_STORAGE, MODE_PRIVATE).getLong(PUSH_TAG_STAMP, 0);
			RequestMessageFromServer rmfs = new RequestMessageFromServer(stamp);
			// The answer is handled by PushMessageCallback, not by the listener methods of this
			// class.
			rmfs.setOnResponseListener(new PushMessageCallback(this));
			rmfs.execute();

		}
	}
	/**
	 * Uses the same request code 0 and receiver as the polling alarms but a different action, so
	 * it never replaces or cancels them; a new set with this intent replaces the pending reminder.
	 */
	private PendingIntent createUnstartIntent() {
		Intent intent = new Intent(this, PushReciver.class);
		intent.setAction("com.telsarel.unstart_for_days");
		return PendingIntent.getBroadcast(this, 0, intent, 71303168);
	}

	/**
	 * Holds the reminder intervals, the start-day count, the local push switch and the encrypted
	 * login and baby data.
	 */
	private SharedPreferences getBabytingPrefs() {
		return getSharedPreferences("babyting_shared", MODE_PRIVATE);
	}

	/**
	 * 显示通知
	 * 
	 * @param code
	 *            通知参数
	 */
    private synchronized void showNotification(NotifyParam code) {
		// 设置通知
		BabyTingNotifyManager.getInstance().showNotification(this, code);
	}

	/**
	 * titles and texts are parallel; one random index from titles.length is used on both, so the
	 * arrays must keep the same length.
	 */
	private String[] titles = new String[] { "爱听故事的孩子更聪明", "亲子一起听故事好处多", "儿童教育，贵在坚持", "睡前故事好处多" };
	private String[] texts = new String[] { "每天坚持听故事，有助挖掘孩子学习的潜力！", "既增进亲子交流，又促进儿童大脑发育！", "孩子多听故事，促进智力发展。", "一天一个小故事，培养孩子的活泼开朗的性格。" };
	private Random random = new Random();

	/**
	 * 安排完全未登陆用户通知
	 * 
	 * @param push
	 */
	private void scheduleUnloginNotify(Push push) {
		// Shows the reminder when enough time has passed since the last start, then schedules the
		// next check; outside 8 to 22 it only reschedules.
		SharedPreferences errorPref = SharedPreferencesUtil.getSharedPreferences(getBaseContext());
		boolean isPushOn = errorPref.getBoolean("key_push", true);
		if (!isPushOn) {
			return;
		}
		Time time = new Time();
		time.setToNow();
		int currHour = time.hour;
		long now = System.currentTimeMillis();
		// Outside hours the timestamp is left untouched and the next check is aimed at about 9:00.
		if (currHour < 8 || currHour > 22) {
			// 当前时间不在8点到22点之间
			if (currHour < 8) {
				// Example: at 3:xx the alarm is 9 - 3 = 6 hours later, which is 9:xx.
				alarmManager.set(AlarmManager.RTC_WAKEUP, now + (9 - currHour) * 60 * 60 * 1000, createUnstartIntent());
			} else if (currHour > 22) {
				// At 23:xx the delay is 23 - 23 + 10 = 10 hours, which is 9:xx the next day.
				alarmManager.set(AlarmManager.RTC_WAKEUP, now + (23 - currHour + 10) * 60 * 60 * 1000, createUnstartIntent());
			}
			return;
		}
		// 获取本地设置
		SharedPreferences preferences = getBabytingPrefs();
		// A value of 0 or less turns the reminder off for that group.
		long newUserTime = preferences.getLong("key_newuser_push_interval", CHECK_TIME_UNLOGIN_NEW_DEFAULT);
		long oldUserTime = preferences.getLong("key_olduser_push_interval", CHECK_TIME_UNLOGIN_OLD_DEFAULT);
		// With no stored start the value is 0, so now - 0 exceeds any interval and the first
		// in-hours check shows a reminder.
		long lastStartTime = getPushStorage().getLong(KEY_APP_START_LAST_NOTIFYUSERSTART_TIMESTAMP, 0);
		int limit = preferences.getInt("key_user_old_new_limit", OLD_NEW_LIMIT_DEFAULT);
		boolean isNewUser = getBabytingPrefs().getLong("key_system_totalstart_days", 0) <= limit;
		if (newUserTime > 0 || oldUserTime > 0) {
			// 可以发通知
			int index = random.nextInt(titles.length);
			// Example: with a 2-day interval and the last start 3 days ago, a new user gets the
			// reminder; a null push picks a random preset title and text, and a given push
			// supplies its own, always with an empty cmd.
			if (isNewUser && newUserTime > 0 && (newUserTime <= (now - lastStartTime))) {
				// 给新用户发新用户通知
				if (push == null) {
					NotifyParam notifyParam = buildNotifyParam(MSG_NOTIFY_ID_UNLOGIN_DAYS_ID, titles[index], "", texts[index]);
					showNotification(notifyParam);
				} else {
					NotifyParam notifyParam = buildNotifyParam(MSG_NOTIFY_ID_UNLOGIN_DAYS_ID, push.pushName, "", push.pushMessage);
					showNotification(notifyParam);
				}
			} else if (!isNewUser && oldUserTime > 0 && (oldUserTime <= (now - lastStartTime))) {
				// 给老用户发老用户通知
				if (push == null) {
					NotifyParam notifyParam = buildNotifyParam(MSG_NOTIFY_ID_UNLOGIN_DAYS_ID, titles[index], "", texts[index]);
					showNotification(notifyParam);
				} else {
					NotifyParam notifyParam = buildNotifyParam(MSG_NOTIFY_ID_UNLOGIN_DAYS_ID, push.pushName, "", push.pushMessage);
					showNotification(notifyParam);
				}
			}
		}

		// 发完后记住时间
		getPushStorage().edit().putLong(KEY_APP_START_LAST_NOTIFYUSERSTART_TIMESTAMP, now).commit();
		long min = isNewUser ? newUserTime : oldUserTime;
		// If the chosen interval is 0 or less, the reminder is off for that group and no alarm is set.
		if (min > 0)
			alarmManager.set(AlarmManager.RTC_WAKEUP, now + min, createUnstartIntent());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; binding is not supported.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// With push on, the first polls come CHECK_TIME_1 and CHECK_TIME_2 after creation, and
		// onStartCommand re-arms each later one; with push off the service stops itself.
		SharedPreferences errorPref = SharedPreferencesUtil.getSharedPreferences(getBaseContext());
		boolean isPushOn = errorPref.getBoolean("key_push", true);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		if (isPushOn) {
			alarmManager.cancel(createReceiverIntent("com.telsarel.three_hour", PushService.THREE_HOURS));
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + CHECK_TIME_1, createReceiverIntent("com.telsarel.three_hour", PushService.THREE_HOURS));

			alarmManager.cancel(createReceiverIntent("com.telsarel.half_hour", PushService.HALF_HOUR));
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + CHECK_TIME_2, createReceiverIntent("com.telsarel.half_hour", PushService.HALF_HOUR));
			initPackageName();
		} else {
			// 如果未开启push，直接stop服务
			stopSelf();
		}

		// Runs on both branches, including just after stopSelf.
		HttpManager.getInstance().setApplication(getApplication());
	}

	@Override
	public void onDestroy() {
		// Cancels all three alarms, so polling and reminders end until the service is created
		// again.
		if (alarmManager != null) {
			alarmManager.cancel(createReceiverIntent("com.telsarel.three_hour", PushService.THREE_HOURS));
			alarmManager.cancel(createReceiverIntent("com.telsarel.half_hour", PushService.HALF_HOUR));
			alarmManager.cancel(createUnstartIntent());
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Intents without a CMD extra, and unknown codes, do nothing.
		if (intent != null && intent.hasExtra(CMD)) {
			int cmd = intent.getIntExtra(CMD, -1);
			switch (cmd) {
			// Re-arms the reminder from the stored last start; if that time is already past, the
			// alarm fires at once.
			case DEVICE_START:
				SharedPreferences pre = getBabytingPrefs();
				long newUserTime = pre.getLong("key_newuser_push_interval", CHECK_TIME_UNLOGIN_NEW_DEFAULT);
				long oldUserTime = pre.getLong("key_olduser_push_interval", CHECK_TIME_UNLOGIN_OLD_DEFAULT);
				long lastStartTime = getPushStorage().getLong(KEY_APP_START_LAST_NOTIFYUSERSTART_TIMESTAMP, 0);
				int limit = pre.getInt("key_user_old_new_limit", OLD_NEW_LIMIT_DEFAULT);
				boolean isNewUser = getBabytingPrefs().getLong("key_system_totalstart_days", 0) <= limit;
				if (isNewUser) {
					// 启动天数不大于limit，则为新用户
					alarmManager.set(AlarmManager.RTC_WAKEUP, lastStartTime + newUserTime, createUnstartIntent());
				} else {
					alarmManager.set(AlarmManager.RTC_WAKEUP, lastStartTime + oldUserTime, createUnstartIntent());
				}
				break;
            // A push handed over from the app: its stamp replaces the stored one when it differs,
            // and the push then goes through savePush.
            case SEND_PUSH_FROM_APP:// 由APP发push
                Push push = (Push) intent.getSerializableExtra(PUSH_DATA);
                long stamp = intent.getLongExtra(STAMP, 0);
                if (push != null) {
                    SharedPreferences tag = getPushStorage();
                    long storageStamp = tag.getLong(PUSH_TAG_STAMP, 0);
                    if (storageStamp != stamp) {
                        SharedPreferences.Editor editor = tag.edit();
                        editor.putLong(PUSH_TAG_STAMP, stamp);
                        editor.commit();
                    }
                    savePush(push);
                }
                break;
			case STOP_SERVICE:
				// 由controller发来广播要求停止该服务
				stopSelf();
				break;
			// The next alarm is armed before the request, so the cycle goes on even when
			// requestServerPush returns early.
			case HALF_HOUR:
				// 启动下一个闹钟
				alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + CHECK_TIME_2, createReceiverIntent("com.telsarel.half_hour", PushService.HALF_HOUR));
				requestServerPush(cmd);
				break;
			case THREE_HOURS:
				// 启动下一个闹钟
				alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + CHECK_TIME_1, createReceiverIntent("com.telsarel.three_hour", PushService.THREE_HOURS));
				requestServerPush(cmd);
				break;
			case USER_UNLOGIN_DAYS:
				// 触发未登陆用户通知
				KPLog.i("wangwu", "USER_UNLOGIN_DAYS");
				// This local switch, default "on", is checked in addition to key_push, which
				// scheduleUnloginNotify reads.
				String pushSwitch = getBabytingPrefs().getString("key_local_push_switch", "on");
				if (!"on".equals(pushSwitch)) {
					break;
				}
				scheduleUnloginNotify(null);
				break;
			case USER_APP_START:
				new Time().setToNow();
				long _now = System.currentTimeMillis();
				// 取消上一个定时未登陆用户通知
				alarmManager.cancel(createUnstartIntent());
				// 记住当前启动时间
				getPushStorage().edit().putLong(KEY_APP_START_LAST_NOTIFYUSERSTART_TIMESTAMP, _now).commit();
				// 启动定时未登陆用户通知
				SharedPreferences _pre = getBabytingPrefs();
				int limit1 = _pre.getInt("key_user_old_new_limit", OLD_NEW_LIMIT_DEFAULT);
				// More start days than the limit means an old user.
				if (getBabytingPrefs().getLong("key_system_totalstart_days", 0) > limit1) {
					// 启动天数大于limit，则为老用户
					long oldUserTime1 = _pre.getLong("key_olduser_push_interval", CHECK_TIME_UNLOGIN_OLD_DEFAULT);
					if (oldUserTime1 > 0)
						alarmManager.set(AlarmManager.RTC_WAKEUP, _now + oldUserTime1, createUnstartIntent());
				} else {
					// 启动天数不大于limit，则为新用户
					long newUserTime1 = _pre.getLong("key_newuser_push_interval", CHECK_TIME_UNLOGIN_NEW_DEFAULT);
					if (newUserTime1 > 0)
						alarmManager.set(AlarmManager.RTC_WAKEUP, _now + newUserTime1, createUnstartIntent());
					break;
				}
				break;
			default:
				break;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 找到包名
	 */
	private void initPackageName() {
		packageName = getPackageName();
		// An empty or null package name falls back to the fixed default.
		if (packageName == null || "".equals(packageName)) {
			packageName = "com.telsarel.babyting";
		}
	}

	/**
	 * 获取推送存储的SharedPreferences
	 */
	final synchronized SharedPreferences getPushStorage() {
		// Opened lazily; synchronized so that concurrent callers get one instance.
		if (pushStorage == null) {
			pushStorage = getSharedPreferences("push_storage", MODE_PRIVATE);
		}
		return pushStorage;
	}

	/**
	 * 获取设备唯一ID
	 */
	private synchronized String getPushDeviceId() {
		// Built on the first call and cached, so later calls return the same string.
		if (deviceId == null) {
			String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			int random = 35;
			int random1 = 10;
			// The digits start with "35", followed by 13 digits, each the length of a Build field
			// mod 10: a field 12 characters long adds "2".
			String shortId = "" + random + (Build.BOARD.length() % random1) + (Build.BRAND.length() % random1) + (Build.CPU_ABI.length() % random1) + (Build.DEVICE.length() % random1)
					+ (Build.DISPLAY.length() % random1) + (Build.HOST.length() % random1) + (Build.ID.length() % random1) + (Build.MANUFACTURER.length() % random1) + (Build.MODEL.length() % random1)
					+ (Build.PRODUCT.length() % random1) + (Build.TAGS.length() % random1) + (Build.TYPE.length() % random1) + (Build.USER.length() % random1);

			if (androidId != null) {
				deviceId = deviceId + androidId;
			}
			deviceId = deviceId + shortId;

		}
		return deviceId;
	}

	/**
	 * 获取渠道号
	 */
	private synchronized int getChannelCode() {
		// Reads the "LC" application meta-data as an integer; a missing package or a non-numeric
		// value is logged and 0 is returned.
		if (channelCode == 0) {
			try {
				ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				String LC = appInfo.metaData.get("LC").toString();
				channelCode = Integer.parseInt(LC.trim());
			} catch (NumberFormatException e) {
				KPLog.w(e);
			} catch (PackageManager.NameNotFoundException e) {
				KPLog.w(e);
			}

		}
		return channelCode;
	}

	@Override
	public synchronized SharedPreferences getPreferences() {
		// Gives PushRequestTask callers the same push_storage instance the service uses.
		return getPushStorage();
	}

	@Override
    public synchronized void savePush(Push push) {
		// Type "1" pushes go through the reminder path, which applies the push switch, hours and
		// interval checks; every other type is shown at once with its command.
		if (push != null) {
			if("1".equals(push.pushType)){
				//未登陆用户 直接发通知
				scheduleUnloginNotify(push);
			}else{
				int pushId = 0;
				if (push.pushId != 0) {
					pushId = push.pushId;
				}
				// A push id of 0 yields a time-based key, so such pushes never replace each other.
				NotifyParam notifyParam = buildNotifyParam(pushId, push.pushName, push.pushCommand, push.pushMessage);
				showNotification(notifyParam);
			}
		}
	}

	@Override
	public synchronized void handleMessages(JSONArray messages, long curUserId) {

		// Messages are kept only when the userId in the decrypted baby info equals curUserId; they
		// are then converted and inserted in one batch.
		if (messages != null) {
			int length = messages.length();
			if (length > 0) {
				// 检验该消息是否属于此用户
				long userId = 0;
				try {
					SharedPreferences pushStorage = getBabytingPrefs();
					String babyInfo_json = pushStorage.getString("key_baby_info_json", null);
					// 使用MD5做密钥
					String key = CheckAppSignMD5Controller.getInstance().getMD5KeyPublic(this);
					long parseLong;
					if (babyInfo_json != null) {
						try {
							// 解密
							JSONObject json = new JSONObject(EncodeAndDecode.decryptByDes(EncodeAndDecode.getKey(key), babyInfo_json));
							try {
								// userId may be stored as a number or as a string, so both forms
								// are read.
								parseLong = json.getLong("userId");
							} catch (JSONException e) {
								parseLong = Long.parseLong(json.getString("userId"));
							}
							userId = parseLong;
						} catch (Exception je) {
							KPLog.w(je);
						}
					}

				} catch (Exception e) {
					KPLog.w(e);
				}
				// Missing or unreadable baby info leaves userId at 0, so messages are then stored
				// only when curUserId is also 0.
				if (userId != curUserId) {
					return;
				}
				// 插入数据库
				try {
					ArrayList<MessageFromServer> array = new ArrayList<MessageFromServer>();
					// Any missing required field throws before the insert, so the whole batch is
					// dropped and only logged.
					for (int i = 0; i < length; i++) {
						JSONObject message = messages.getJSONObject(i);

						MessageFromServer _data = new MessageFromServer();
						_data._id = message.getInt("id");
						_data.Type = message.getString("type");
						_data.Title = message.getString("title");
						_data.Text = message.getString("text");
						_data.IconUrl = message.getString("icon");
						_data.CTime = message.getLong("ctime");
						_data.StoryID = message.getLong("story_id");
						// Optional fields default to -1 for ex and ex1 and to 0 for send_user.
						if (message.has("ex")) {
							_data.CommentId = message.getLong("ex");
						} else {
							_data.CommentId = -1;
						}
						if (message.has("ex1")) {
							_data.ReplyId = message.getLong("ex1");
						} else {
							_data.ReplyId = -1;
						}
						if (message.has("send_user")) {
							_data.CommentUserID = message.getLong("send_user");
						} else {
							_data.CommentUserID = 0;
						}
						array.add(_data);
					}
					MessageProvider.insert(getBaseContext(), array);
				} catch (Exception e) {
					KPLog.w(e);
				}

			}
		}
	}

	/**
	 * 创建请求体
     *
	 * @return 请求体对象
	 */
	@Override
    public JSONObject buildRequestBody() {
		// Any failure is logged and the body is returned as filled so far.
		JSONObject body = new JSONObject();
		try {
            long stamp = getPushStorage().getLong(PUSH_TAG_STAMP, 0);
			body.put("cid", 533);
			body.put("lc", getChannelCode());
			body.put("device", getPushDeviceId());

			// 获取本地登录的openid和token
			String openid = "";
			String accessToken = "";
			String tencent_login_json = getBabytingPrefs().getString("key_tecent_login_json", null);
			String babyInfo_json = getBabytingPrefs().getString("key_baby_info_json", null);

			// 使用MD5做密钥
			String key = CheckAppSignMD5Controller.getInstance().getMD5KeyPublic(this);
			long userId = 0;
			// Login data is read only when the encrypted login JSON exists; user comes from the
			// baby info, and values set before a failure are kept.
			if (tencent_login_json != null) {
				try {
					// 解密
					String decrypt_tencent_login_json = EncodeAndDecode.decryptByDes(EncodeAndDecode.getKey(key), tencent_login_json);
					// 解密
					JSONObject tencent_json = new JSONObject(decrypt_tencent_login_json);
					JSONObject json = new JSONObject(EncodeAndDecode.decryptByDes(EncodeAndDecode.getKey(key), babyInfo_json));
					if (json != null) {
						userId = json.getLong("userId");
					}
					openid = tencent_json.getString("openid");
					accessToken = tencent_json.getString("access_token");
				} catch (Exception je) {
					KPLog.w(je);
				}
			}
			body.put("user", userId);
			body.put("openid", openid);
			body.put("ticket", accessToken);
			body.put("api_version", 3);
			body.put("definition", 3);
			body.put("stamp", stamp);
			// 应用签名信息
			body.put("autograph", CheckAppSignMD5Controller.getInstance().getMD5KeyPublic(this));

			JSONObject request = new JSONObject();
			// Asks for at most RequestCount, that is 20, messages per poll.
			request.put("limit", RequestCount);
			// jce的deviceid
			request.put("device", getBabytingPrefs().getLong("key_jce_device_id", 0));

			body.put("request", request);
		} catch (Exception e) {
			KPLog.w(e);
		}
		return body;
	}

	/**
	 * Answer of the server poll (stamp, pushes, messages): keeps the stamp for the next poll, shows
	 * the pushes and stores the messages.
	 */
	private static class PushMessageCallback extends ResponseListener {
		/**
		 * Holds the service strongly until the request finishes.
		 */
		private final PushService mService;

		PushMessageCallback(PushService service) {
			mService = service;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onResponse(Object... response) {
			// The answer is expected as stamp, push list, message list; fewer than three items are
			// ignored.
			if (response == null || response.length < 3) {
				return;
			}
			long stamp = (Long) response[0];
			// A stamp of 0 or less keeps the previous one, so the next poll repeats the old stamp.
			if (stamp > 0) {
				mService.getPushStorage().edit().putLong(PUSH_TAG_STAMP, stamp).commit();
			}
			List<Push> pushs = (List<Push>) response[1];
			if (pushs != null && pushs.size() > 0) {
				for (Push push : pushs) {
					mService.savePush(push);
				}
				// The broadcast goes out only when at least one push arrived.
				mService.sendBroadcast(new Intent("com.telsarel.babyting.push.received"));
			}
			List<MessageFromServer> messages = (List<MessageFromServer>) response[2];
			if (messages != null && messages.size() > 0) {
				// The list is copied into an ArrayList for MessageProvider.insert.
				MessageProvider.insert(mService.getBaseContext(), new ArrayList<MessageFromServer>(messages));
			}
		}

		@Override
		public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
			// Failures are only logged; the next alarm polls again with the unchanged stamp.
			KPLog.w("PushService", "push request failed: " + errorCode + " " + errorMessage);
		}
	}
}
