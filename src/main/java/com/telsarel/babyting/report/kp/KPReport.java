package com.telsarel.babyting.report.kp;

import KP.SOSItem;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.stat.RequestReportOperationStat;
import com.telsarel.babyting.net.http.wmedia.WMReportRequest;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.NetworkTimeUtil;

import java.util.ArrayList;

/**
 * Records the app's own statistics in KPReportDB on the report thread and uploads them. A
 * recorded action schedules an upload (message 0 on the report handler) 5 minutes later on Wi-Fi
 * and 10 minutes later otherwise; reportNow uploads at once. Uploaded are the WM action counts
 * (WMReportRequest) and the operation stats (RequestReportOperationStat); rows are deleted once
 * the server has them.
 */
public class KPReport {

	private static final String TAG = "KPReport";

	/**
	 * Guards inserting and scheduling, and the upload's read of the tables.
	 */
	public static final Object LOCK = new Object();

	private static final int MSG_REPORT = 0;

	private static Handler mHandler = null;

	/**
	 * The report thread's handler; message 0 uploads.
	 */
	public static synchronized Handler getHandler() {
		if (mHandler == null) {
			HandlerThread thread = new HandlerThread(TAG);
			thread.start();
			mHandler = new ReportHandler(thread.getLooper());
		}
		return mHandler;
	}

	/**
	 * Runs the task on the report thread.
	 */
	public static void execute(Runnable task) {
		getHandler().post(task);
	}

	/**
	 * Uploads now, replacing a scheduled upload.
	 */
	public static void reportNow() {
		Handler handler = getHandler();
		handler.removeMessages(MSG_REPORT);
		handler.sendEmptyMessage(MSG_REPORT);
	}

	/**
	 * A plain action, stored with its time in seconds.
	 */
	public static void onAction(long actionId) {
		execute(new ActionTask(ActionTask.ACTION, actionId, 0, 0, 0, false, null));
	}

	/**
	 * An action counted per parameter, e.g. a splash or banner id.
	 */
	public static void onAction(long actionId, long paramId) {
		execute(new ActionTask(ActionTask.PARAM_ACTION, actionId, paramId, 0, 0, false, null));
	}

	public static void onMediaAction(long storyId, int operateType) {
		onMediaAction(storyId, operateType, 0, 0);
	}

	public static void onMediaAction(long storyId, int operateType, int resourceType) {
		onMediaAction(storyId, operateType, resourceType, 0);
	}

	public static void onMediaAction(long storyId, int operateType, int resourceType, int operateValue) {
		execute(new ActionTask(ActionTask.MEDIA_ACTION, storyId, operateType, resourceType, operateValue, false, null));
	}

	/**
	 * Adds one to the count of this action on this user or story.
	 */
	public static void onWMAction(long actionId, long paramId) {
		execute(new ActionTask(ActionTask.WM_ACTION, actionId, paramId, 0, 0, false, null));
	}

	/**
	 * A resource click or play in a scene; isRecommend marks a recommended (ad) position.
	 */
	public static void onTJAction(int scenes, int action, long resId, int resType, boolean isRecommend) {
		execute(new ActionTask(ActionTask.TJ_ACTION, resId, scenes, action, resType, isRecommend, null));
	}

	/**
	 * A story machine action at the given time (ms) that lasted duration ms.
	 */
	public static void onMMAction(int actionId, long time, long duration) {
		onMMAction(actionId, time, String.valueOf(duration));
	}

	public static void onMMAction(int actionId, long time, String extra) {
		execute(new ActionTask(ActionTask.MM_ACTION, actionId, time / 1000, 0, 0, false, extra));
	}

	/**
	 * Schedules an upload unless one is pending; call holding LOCK.
	 */
	private static void scheduleReport() {
		Handler handler = getHandler();
		if (handler.hasMessages(MSG_REPORT)) {
			return;
		}
		if (NetUtils.getNetType() == NetUtils.NetType.NET_WIFI) {
			handler.sendEmptyMessageDelayed(MSG_REPORT, 5 * 60 * 1000L);
		} else {
			handler.sendEmptyMessageDelayed(MSG_REPORT, 10 * 60 * 1000L);
		}
	}

	private static void report() {
		synchronized (LOCK) {
			ArrayList<KPReportDB.KPWMAction> wmActions = KPReportDB.selectAllWMActions();
			if (wmActions != null) {
				new WMReportRequest(wmActions).execute();
			}

			ArrayList<KPReportDB.StatsAction> stats = KPReportDB.selectAllStatsActions();
			if (stats != null) {
				ArrayList<SOSItem> items = new ArrayList<SOSItem>();
				int lastId = 0;
				for (KPReportDB.StatsAction action : stats) {
					items.add(new SOSItem(action.actionId, action.timestamp, action.param == null ? "" : action.param));
					lastId = Math.max(lastId, action.id);
				}
				RequestReportOperationStat request = new RequestReportOperationStat(items);
				request.setOnResponseListener(new StatsReportListener(lastId));
				request.excuteAsync();
			}
		}
	}

	private static class ReportHandler extends Handler {
		ReportHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REPORT) {
				report();
			}
		}
	}

	/**
	 * Deletes the uploaded operation stats, those up to lastId, once the server has them.
	 */
	private static class StatsReportListener extends ResponseListener {
		private final int mLastId;

		StatsReportListener(int lastId) {
			mLastId = lastId;
		}

		@Override
		public void onResponse(Object... response) {
			execute(new DeleteStatsRunnable(mLastId));
		}

		@Override
		public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
			KPLog.w(TAG, "operation stats not reported: " + errorCode + " " + errorMessage);
		}
	}

	private static class DeleteStatsRunnable implements Runnable {
		private final int mLastId;

		DeleteStatsRunnable(int lastId) {
			mLastId = lastId;
		}

		@Override
		public void run() {
			synchronized (LOCK) {
				KPReportDB.deleteAllStatsActionAction(mLastId);
			}
		}
	}

	/**
	 * Stores one action in its table and schedules the upload.
	 */
	private static class ActionTask implements Runnable {
		static final int ACTION = 0;
		static final int PARAM_ACTION = 1;
		static final int MEDIA_ACTION = 2;
		static final int WM_ACTION = 3;
		static final int TJ_ACTION = 4;
		static final int MM_ACTION = 5;

		private final int mType;
		private final long mId;
		private final long mParam;
		private final int mValue1;
		private final int mValue2;
		private final boolean mFlag;
		private final String mExtra;

		ActionTask(int type, long id, long param, int value1, int value2, boolean flag, String extra) {
			mType = type;
			mId = id;
			mParam = param;
			mValue1 = value1;
			mValue2 = value2;
			mFlag = flag;
			mExtra = extra;
		}

		@Override
		public void run() {
			synchronized (LOCK) {
				switch (mType) {
				case ACTION:
					KPReportDB.insertNewFirstTime(mId);
					KPReportDB.insertAction(mId, NetworkTimeUtil.currentNetTimeMillis() / 1000);
					break;
				case PARAM_ACTION:
					KPReportDB.insertParamAction(mId, mParam);
					break;
				case MEDIA_ACTION:
					KPReportDB.insertMediaAction(mId, (int) mParam, mValue1, mValue2);
					break;
				case WM_ACTION:
					KPReportDB.insertWMAction(mId, mParam, 1);
					break;
				case TJ_ACTION:
					KPReportDB.insertTJAction((int) mParam, mValue1, mId, mValue2, mFlag);
					break;
				case MM_ACTION:
					KPReportDB.insertMMAction((int) mId, (int) mParam, mExtra);
					break;
				default:
					return;
				}
				scheduleReport();
			}
		}
	}
}
