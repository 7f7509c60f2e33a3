package com.telsarel.babyting.report;

import android.content.Context;

import com.telsarel.babyting.threadpool.ThreadManager;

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
	 * MTA keeps no online parameters, so there is nothing to refresh.
	 */
	public static void updateOnlineConfig(Context context) {
	}
}
