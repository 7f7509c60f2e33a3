/*
 * Each report call starts a thread of its own. That thread wraps the record in a one-item
 * StatReportReq, sends it through AuthVerifyManager under the stat-report command, and counts it a
 * success only when a reply comes back with ret 0. Only click reports can carry a callback. The
 * callback is posted through the shared main-looper handler, so it runs on the UI thread whatever
 * happened on the worker.
 */
package com.tencent.appauthverify.superapp.report;

import android.os.Handler;
import android.os.Looper;

import com.tencent.appauthverify.AuthVerifyManager;
import com.tencent.appauthverify.common.callback.ReportCallback;
import com.tencent.appauthverify.core.AuthCommParams;
import com.tencent.appauthverify.superapp.report.event.ClickReportEvent;
import com.tencent.appauthverify.superapp.report.event.ShowReportEvent;
import com.tencent.appauthverify.util.LogUtil;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.StatItem;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.StatReportReq;
import com.tencent.securitysdk.protocol.jce.SuperAppSDK.StatReportRsp;

import java.util.ArrayList;

/**
 * Sends the reports of the check (dialog shown, dialog clicks) to the verification service on a
 * worker thread, each as a StatReportReq with one StatItem: the report id as type, the event's
 * report string as record. A report the service doesn't take is dropped.
 */
public class ReportManager {

    private static final String TAG = "AuthVerify";

    private static ReportManager instance = null;

    /**
     * The handler is bound to the main looper explicitly, so the manager can be created on any
     * thread and workers still reach the UI thread through it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public void report(ShowReportEvent event) {
        // Show reports pass no callback, so their outcome is only logged.
        new ReportThread(this, event.reportId, event.toReportString(), null).start();
    }

    public void report(ClickReportEvent event) {
        report(event, null);
    }

    /**
     * @param cb told on the main thread once the report has ended, may be null
     */
    public void report(ClickReportEvent event, ReportCallback cb) {
        new ReportThread(this, event.reportId, event.toReportString(), cb).start();
    }

    /**
     * There is one thread per report, so reports sent close together are not ordered against each
     * other.
     */
    private static class ReportThread extends Thread {
        private final ReportManager mManager;
        private final String mReportId;
        private final String mRecord;
        private final ReportCallback mCallback;

        ReportThread(ReportManager manager, String reportId, String record, ReportCallback callback) {
            super("AuthVerifyReport");
            mManager = manager;
            mReportId = reportId;
            mRecord = record;
            mCallback = callback;
        }

        @Override
        public void run() {
            // This stays false if anything below throws, so the callback still runs and reports a
            // failure.
            boolean success = false;
            try {
                ArrayList<String> records = new ArrayList<String>();
                records.add(mRecord);
                ArrayList<StatItem> items = new ArrayList<StatItem>();
                // The report id must parse as an int. A non-numeric id throws
                // NumberFormatException, which is caught below, and the report counts as failed.
                // For example, id "3" with flag "1" and extra "x" gives one StatItem of type 3
                // holding the single record "3|1|x".
                items.add(new StatItem(Integer.parseInt(mReportId), records));
                // The same command constant goes to both send and read, and an empty StatReportRsp
                // is handed to read along with the send result.
                StatReportRsp answer = AuthVerifyManager.read(AuthVerifyManager.getInstance().send(
                    AuthCommParams.getPrimaryParam(), AuthCommParams.CMD_STAT_REPORT,
                    new StatReportReq(items)), AuthCommParams.CMD_STAT_REPORT, new StatReportRsp());
                success = answer != null && answer.ret == 0;
            } catch (Throwable t) {
                // unreachable service or missing library: the report is dropped
                LogUtil.log(TAG, "report failed: " + t);
            }
            LogUtil.log(TAG, "report " + mRecord + " sent: " + success);
            if (mCallback != null) {
                // The runnable is posted rather than called directly, so the callback runs on the
                // main thread. The manager reference is carried only to reach this handler.
                mManager.mMainHandler.post(new FinishedRunnable(mCallback, success));
            }
        }
    }

    private static class FinishedRunnable implements Runnable {
        private final ReportCallback mCallback;
        private final boolean mSuccess;

        FinishedRunnable(ReportCallback callback, boolean success) {
            mCallback = callback;
            mSuccess = success;
        }

        @Override
        public void run() {
            mCallback.onReportFinished(mSuccess);
        }
    }
}
