/*
 * A service that sends the verification-failure report and then ends the process. onCreate starts
 * the report through the controller, and the callback stops the service once the report is
 * answered or skipped. onDestroy waits 1500 ms and asks the controller to exit the process.
 */
package com.telsarel.babyting.appverify;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class AppVerifyReportService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		AppVerifyController.log("report service create");
		// The runnable always runs once, so the service always stops itself.
		AppVerifyController.getInstance().reportVerifyFailed(new ReportFinishedRunnable(this));
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not restarted after being killed; the report is made only from onCreate.
		return START_NOT_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppVerifyController.log("report service destroy");
		// The handler is built on the thread running onDestroy, and exit follows 1.5 s later.
		new Handler().postDelayed(new ServiceDestroyedRunnable(this), 1500);
	}

	/**
	 * The report is done; the service stops.
	 */
	private static class ReportFinishedRunnable implements Runnable {
		private final AppVerifyReportService mService;

		ReportFinishedRunnable(AppVerifyReportService service) {
			mService = service;
		}

		@Override
		public void run() {
			mService.stopSelf();
		}
	}

	/**
	 * After the failure report the process exits, as the verification asks.
	 */
	private static class ServiceDestroyedRunnable implements Runnable {
		private final AppVerifyReportService mService;

		ServiceDestroyedRunnable(AppVerifyReportService service) {
			mService = service;
		}

		@Override
		public void run() {
			AppVerifyController.log("report service destroyed:" + mService);
			AppVerifyController.getInstance().onExitProcess();
		}
	}
}
