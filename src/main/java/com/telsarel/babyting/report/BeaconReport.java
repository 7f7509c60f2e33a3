/*
 * Wraps Tencent Beacon event reporting and crash reporting behind static methods. init sets up
 * both services and tags each with the logged-in user's ID as a string. The event methods and
 * onAppExited then go through UserAction, and both shorter event forms end in the map-based
 * onEvent.
 */
package com.telsarel.babyting.report;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.utils.KPLog;
import com.tencent.beacon.event.UserAction;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.feedback.eup.CrashStrategyBean;

import java.util.HashMap;
import java.util.Map;

public class BeaconReport {

	public static void init() {
		UserAction.setLogAble(false, false);
		UserAction.initUserAction(BabyTingApplication.APPLICATION);
		// The numeric user ID is turned into text, so an ID of 42 is registered as "42".
		UserAction.setUserID(String.valueOf(BabyTingLoginManager.getInstance().getUserID()));
		// 崩溃上报策略
		CrashStrategyBean crashStrategyBean = new CrashStrategyBean();
		crashStrategyBean.a(false);
		crashStrategyBean.d(true);
		crashStrategyBean.f(10000);
		crashStrategyBean.a(100);
		crashStrategyBean.c(5);
		crashStrategyBean.b(20);
		crashStrategyBean.e(10);
		crashStrategyBean.a("eup");
		com.tencent.feedback.eup.CrashReport.initCrashReport(BabyTingApplication.APPLICATION, null, null, true, crashStrategyBean);
		com.tencent.feedback.eup.CrashReport.setUserId(BabyTingApplication.APPLICATION, String.valueOf(BabyTingLoginManager.getInstance().getUserID()));
	}

	public static void onEvent(String eventName) {
		// Passes null as the parameter map, so the event is sent with no parameters.
		onEvent(eventName, null);
	}

	public static void onEvent(String eventName, Map<String, String> params) {
		// Every event goes out with the same fixed values true, -1, -1 and false; only the name
		// and parameters vary.
		UserAction.onUserAction(eventName, true, -1, -1, params, false);
	}

	/**
	 * Sends the number as the event's "number" parameter.
	 */
	public static void onEventWithNumber(String eventName, long number) {
		Map<String, String> params = new HashMap<String, String>();
		// A number of 25 gives the map {"number": "25"}.
		params.put("number", String.valueOf(number));
		onEvent(eventName, params);
	}
	
	public static void onAppExited() {
		// Exceptions are logged as warnings and Errors as errors, so a failure here never reaches
		// the caller during exit.
		try {
			UserAction.onAppExited();
		} catch (Exception e) {
			KPLog.w(e);
		} catch (Error e) {
			KPLog.e(e);
		}
	}
}
