package com.telsarel.babyting.report;

import android.content.Context;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.tencent.stat.StatService;

import java.util.Map;
import java.util.Properties;

/**
 * The report facade pages and controllers call. Sessions, pages and events go to MTA through
 * MTAReport; this adds the page-name interface, the worker for report tasks and number events.
 */
public class UmengReport extends MTAReport {

	/**
	 * A page that reports its name when it is shown.
	 */
	public interface UmengPage {
		String getPageName();
	}

	/**
	 * Runs a report task on the worker thread.
	 */
	public static void execute(Runnable task) {
		ThreadManager.getSubThreadHandler().post(task);
	}

	/**
	 * Reports the number as the event's "number" property.
	 */
	public static void onEventWithNumber(String eventId, long number) {
		onEvent(eventId, "number", String.valueOf(number));
	}

	/**
	 * Reports a number, such as an item's id, as the event's label.
	 */
	public static void onEvent(String eventId, long label) {
		onEvent(eventId, String.valueOf(label));
	}

	/**
	 * Reports the map's pairs as the event's properties (pairs with a null key or value are
	 * left out: Properties can't hold them).
	 */
	public static void onEvent(String eventId, Map<String, String> map) {
		if (isOn) {
			Properties prop = new Properties();
			for (Map.Entry<String, String> e : map.entrySet()) {
				if (e.getKey() != null && e.getValue() != null) {
					prop.setProperty(e.getKey(), e.getValue());
				}
			}
			StatService.trackCustomKVEvent(BabyTingApplication.APPLICATION, eventId, prop);
		}
	}

	/**
	 * MTA keeps no online parameters, so there is nothing to refresh.
	 */
	public static void updateOnlineConfig(Context context) {
	}
}
