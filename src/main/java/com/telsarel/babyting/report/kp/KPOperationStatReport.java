/*
 * Builds JSON statistics records for story plays, play-end percentages and user-story plays,
 * tagged with the UI module the play came from, and queues them for storage. The module is a
 * process-wide value set by setPlayModule and read by each reporting method; records are made only
 * while it is positive. Each record goes through onStatsAction to a StatsReportTask on KPReport's
 * executor, which writes it to KPReportDB under KPReport.LOCK and then arms a single delayed
 * handler message.
 */
package com.telsarel.babyting.report.kp;

import android.os.Handler;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class KPOperationStatReport {

    /**
     * JSON keys shared by the action records.
     */
    private static final String OS_ACT_PM_ID = "id"; // for all action
    private static final String OS_ACT_PM_TYPE = "type";
    private static final String OS_ACT_PM_MODULE = "module";
    private static final String OS_ACT_PM_RES = "res";
    private static final String OS_ACT_PM_PERCENT = "per"; // play percent for story play finish

    /**
     * Module ids passed to setPlayModule.
     */
    public static final int OS_MODULE_ID_CATEGORY_BASE = 1000001;
    public static final int OS_MODULE_ID_CATEGORY_THEME = 1000002;
    public static final int OS_MODULE_ID_CATEGORY_SEARCH = 1000003;
    public static final int OS_MODULE_ID_MY_DOWNLOADED = 1000004;
    public static final int OS_MODULE_ID_MY_HISTORY = 1000005;
    public static final int OS_MODULE_ID_MY_FAVOR = 1000006;
    public static final int OS_MODULE_ID_PUSH = 1000007;
    public static final int OS_MODULE_ID_BANNER = 1000008;
    public static final int OS_MODULE_ID_HOME_HISTORY = 1000009;
    public static final int OS_MODULE_ID_HOME_SEARCH = 1000010;
    public static final int OS_MODULE_ID_PLAY_BUTTON = 1000011;

    public static final int OS_MODULE_ID_HISTORY_BAR = 1000012;

    public static final int OS_MODULE_ID_HOME_ITEM_BASE = 2000000;
    public static final int OS_MODULE_ID_HOME_COLOR_ITEM_BASE = 3000000;

    public static final String TAG = "KPOperationStatReport";

    /**
     * Action ids stored with each record in KPReportDB.
     */
    private static final int OS_ACT_ID_STORY_PLAY = 1;
    private static final int OS_ACT_ID_STORY_PLAY_PERCENT = 2;
    private static final int OS_ACT_ID_USER_STORY_PLAY = 3;

    /**
     * Module of the current play, 0 until a positive module is set; atomic so it can be read and
     * written without other locking.
     */
    private static AtomicInteger CurrentStoryPlayMode = new AtomicInteger(0);

    /**
     * Non-positive values are ignored, so once set the module cannot be cleared back to 0 here.
     */
    public static void setPlayModule(int module) {
        if (module > 0) {
            KPLog.i(TAG, "Set play module [[" + module + "]]");
            CurrentStoryPlayMode.set(module);
        }
    }

    public static int getCurrentPlayModule() {
        return CurrentStoryPlayMode.get();
    }

    /**
     * Records a play only for modeType 0 or 1 and storyType 0, 1, 100 or 101; any other story, or
     * no module set, produces nothing. A JSON error drops the record silently.
     */
    public static void onStoryPlayAction(Story story) {
        if (story == null)
            return;
        if (story.modeType == 0
                || story.modeType == 1) {
            // story types 101 and 100 are reported as 1 and 0
            int storyType = story.storyType;
            if (storyType == 101) {
                storyType = 1;
            } else if (storyType == 100) {
                storyType = 0;
            }
            if (storyType == 1 || storyType == 0) {
                int curModule = CurrentStoryPlayMode.get();
                if (curModule > 0) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put(OS_ACT_PM_ID, story.storyId);
                        json.put(OS_ACT_PM_TYPE, storyType);
                        json.put(OS_ACT_PM_RES, story.modeType);
                        json.put(OS_ACT_PM_MODULE, curModule);
                        onStatsAction(OS_ACT_ID_STORY_PLAY, json);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Percent is clamped to 0..100 before the same filtering as onStoryPlayAction, so 130 is sent
     * as 100 and -5 as 0.
     */
    public static void onStoryPlayEndAction(Story story, int percent) {
        if (story == null)
            return;
        if (percent < 0)
            percent = 0;
        if (percent > 100)
            percent = 100;
        if (story.modeType == 0
                || story.modeType == 1) {
            int storyType = story.storyType;
            if (storyType == 101) {
                storyType = 1;
            } else if (storyType == 100) {
                storyType = 0;
            }
            if (storyType == 1 || storyType == 0) {
                int curModule = CurrentStoryPlayMode.get();
                if (curModule > 0) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put(OS_ACT_PM_ID, story.storyId);
                        json.put(OS_ACT_PM_TYPE, storyType);
                        json.put(OS_ACT_PM_RES, story.modeType);
                        json.put(OS_ACT_PM_MODULE, curModule);
                        json.put(OS_ACT_PM_PERCENT, percent);
                        onStatsAction(OS_ACT_ID_STORY_PLAY_PERCENT, json);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Only radio stories with a positive uid are recorded; the id field carries the uid and no
     * type or res is sent.
     */
    public static void onUserStoryPlay(Story story) {
        if (story == null)
            return;
        if (!story.isRadioStory()) {
            return;
        }
        if (story.uid <= 0) {
            return;
        }
        int curModule = CurrentStoryPlayMode.get();
        if (curModule > 0) {
            JSONObject json = new JSONObject();
            try {
                json.put(OS_ACT_PM_ID, story.uid);
                json.put(OS_ACT_PM_MODULE, curModule);
                onStatsAction(OS_ACT_ID_USER_STORY_PLAY, json);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Holds one record; run stores it and then schedules the delayed message.
     */
    private static class StatsReportTask implements Runnable {
        int actionId;
        JSONObject param;

        public StatsReportTask(int actionId, JSONObject param) {
            this.actionId = actionId;
            this.param = param;
        }

        @Override
        public void run() {
            // Lock shared with KPReport, so the insert and the hasMessages check happen together
            // with respect to its other holders.
            synchronized (KPReport.LOCK) {
                if (param != null) {
                    KPReportDB.insertStatsAction(actionId, param.toString());
                    KPLog.i(TAG, "Insert new action-- actionId[" + actionId + "]  param[" + param.toString() + "]");
                } else {
                    // A null param is stored as an empty string.
                    KPReportDB.insertStatsAction(actionId, "");
                    KPLog.i(TAG, "Insert new action-- actionId[" + actionId + "]  param[]");
                }

                // schedule an upload unless one is already pending
                Handler handler = KPReport.getHandler();
                // Checking for a pending message 0 keeps at most one delayed message queued, so
                // later records join the pending one instead of pushing it back.
                if (handler == null || handler.hasMessages(0))
                    return;

                NetUtils.NetType netType = NetUtils.getNetType();
                // The delay is 5 * 60 * 1000 = 300000 ms on wifi and 600000 ms on any other
                // network type.
                if (netType == NetUtils.NetType.NET_WIFI) {
                    handler.sendEmptyMessageDelayed(0, 5 * 60 * 1000L);
                } else {
                    handler.sendEmptyMessageDelayed(0, 10 * 60 * 1000L);
                }
            }
        }
    }

    /**
     * send report
     *
     * @param actionId
     * @param param
     */
    private static void onStatsAction(int actionId, JSONObject param) {
        StatsReportTask task = new StatsReportTask(actionId, param);
        // Work is queued, so the database write happens after this method returns.
        KPReport.execute(task);
    }

}
