/*
 * Tracks two kinds of usage data in static state that is backed by shared preferences. For the
 * first, init runs at startup and counts distinct days of use, onMediaPlay records that something
 * was played, and isOldUser reports true once the user has played something and the day count
 * passes a threshold that setOldUserDays can change. For the second, onUserAction posts each (key,
 * value) action to a sub-thread handler. That task loads the counts from preferences when the
 * in-memory map is empty, increments the count, saves the map back as JSON and recomputes the
 * per-key winning tag into mUserTags. getUserTags returns a copy of that result.
 */
package com.telsarel.babyting.ui.controller;

import android.text.TextUtils;

import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 用户分析类
 */
public class UserAnalysis {

    // 用户是否为老用户的依据参数：延迟几天后判断新老用户，默认为3天
    private static final int DEFAULT_OLD_USER_DAYS = 3;
    /**
     * The threshold in days; starts at the default but is replaced in init by any value saved
     * through setOldUserDays.
     */
    private static int OLD_USER_DAYS = DEFAULT_OLD_USER_DAYS;
    // 用户的新老判断已经完成的标志，避免在此标志为真时再执行收集老用户信息的相应操作
    private static final String KEY_USER_ANALYSIS_IS_OLD_USER = "key_u_a_is_old_user";
    /**
     * Once true, setOldUserDays, resetOldUserDays and onMediaPlay stop changing anything.
     */
    private static boolean mIsOldUser = false;
    // 用户是否为老用户的判断需要的：使用天数
    private static final String KEY_USER_ANALYSIS_USE_DAYS = "key_u_a_use_days";
    private static int mUseDays = 0;
    // 用户是否为老用户的判断需要的：有播放行为
    private static final String KEY_USER_ANALYSIS_IS_PLAY = "key_u_a_last_is_play";
    private static boolean mIsPlay = false;
    // 用上一次使用日期的记录：记录最后一次使用的日期
    private static final String KEY_USER_ANALYSIS_LAST_USE_DAY = "key_u_a_last_use_day";

    // 得出用户标签的依据参数：根据这个因子的值确定标签，默认因子为4
    private static int USER_TAG_JUDGE_FACTOR = 4;

    // 用户操作按标签统计次数的存储
    private static final String KEY_USER_ANALYSIS_USER_TAGS = "key_u_a_last_user_tags";
    // 得出用户标签的依据参数：根据这个参数只有某种操作按标签统计的次数大于此值，以此为基础判断其标签才是有效的，默认为10
    private static int USER_TAG_JUDGE_VALID_MIN_COUNT = 10;
    // 根据操作得到的统计Map，其中key为tag的类型，value为各标签值对应的按标签统计的次数
    private static HashMap<String, HashMap<String, Integer>> mUserTagActions = new HashMap<String, HashMap<String, Integer>>();
    // 最终用户标签的判断结果
    private static ConcurrentHashMap<String, String> mUserTags = new ConcurrentHashMap<String, String>();

    public static void init(boolean isAppUpgrade) {
        // An upgrade marks the user old at once; this is the only place the old-user flag is
        // written to preferences, so a user who becomes old through the day count is old in memory
        // only, and each init works it out again from the stored days and play flag.
        if (isAppUpgrade) {
            mIsOldUser = true;
            SharedPreferencesUtil.putBoolean(KEY_USER_ANALYSIS_IS_OLD_USER, true);
        } else {
            mIsOldUser = SharedPreferencesUtil.getBoolean(
                    KEY_USER_ANALYSIS_IS_OLD_USER, false);
            if (mIsOldUser) {
                mIsOldUser = true;
                // 判断完成，统计的判断结果存在本地，为老用户
            } else {
                // 判断还未完成
                OLD_USER_DAYS = SharedPreferencesUtil.getInt(
                        KEY_USER_ANALYSIS_OLD_USER_DAYS, OLD_USER_DAYS);
                mUseDays = SharedPreferencesUtil.getInt(
                        KEY_USER_ANALYSIS_USE_DAYS, 0);
                mIsPlay = SharedPreferencesUtil.getBoolean(
                        KEY_USER_ANALYSIS_IS_PLAY, false);
                String lastUseDay = SharedPreferencesUtil.getString(
                        KEY_USER_ANALYSIS_LAST_USE_DAY, "");
                // The date string uses the device's current date, so the day count grows at most
                // once per calendar date however often init runs that day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date(System.currentTimeMillis());
                String day = sdf.format(date);
                if (!lastUseDay.equals(day)) {
                    mUseDays++;
                    SharedPreferencesUtil.putInt(KEY_USER_ANALYSIS_USE_DAYS,
                            mUseDays);
                    SharedPreferencesUtil.putString(
                            KEY_USER_ANALYSIS_LAST_USE_DAY, day);
                }
                // 判断用户是否为老用户
                if (mIsPlay && mUseDays > OLD_USER_DAYS) {
                    mIsOldUser = true;
                }
            }
        }
    }

    public static void onMediaPlay() {
        // Writes the preference only on the first play, and only while the user is not yet old.
        if (!mIsOldUser && !mIsPlay) {
            mIsPlay = true;
            SharedPreferencesUtil.putBoolean(KEY_USER_ANALYSIS_IS_PLAY, true);
        }
    }

    private static final String KEY_USER_ANALYSIS_OLD_USER_DAYS = "key_u_a_old_user_days";

    public static void setOldUserDays(int oldUserDay) {
        // Negative values are ignored; the value is saved so the next init reads it back.
        if (!mIsOldUser && oldUserDay >= 0) {
            OLD_USER_DAYS = oldUserDay;
            SharedPreferencesUtil.putInt(KEY_USER_ANALYSIS_OLD_USER_DAYS,
                    oldUserDay);
        }
    }

    public static void resetOldUserDays() {
        // Removing the key makes the next init fall back to the default of 3.
        if (!mIsOldUser) {
            OLD_USER_DAYS = DEFAULT_OLD_USER_DAYS;
            SharedPreferencesUtil
                    .remove(KEY_USER_ANALYSIS_OLD_USER_DAYS);
        }
    }

    public static boolean isNewUser() {
        return false;
    }

    public static boolean isOldUser() {
        if (mIsOldUser) {
            return true;
        } else {
            if (mIsPlay && mUseDays > OLD_USER_DAYS) {
                mIsOldUser = true;
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Not saved to preferences, so it applies only to later tag judgements in this process.
     */
    public static void setUserTagJudgeFactor(int factor) {
        USER_TAG_JUDGE_FACTOR = factor;
    }

    /**
     * All work runs on ThreadManager's sub-thread handler rather than on the calling thread. If
     * either argument is empty, nothing is counted, but the tags are still judged again.
     */
    public static void onUserAction(final String actionKey, final String actionValue) {
        ThreadManager.getSubThreadHandler().post(new Runnable() {

            @Override
            public void run() {
                initUserTagActions();

                if (!TextUtils.isEmpty(actionKey) && !TextUtils.isEmpty(actionValue)) {
                    HashMap<String, Integer> actionValues = mUserTagActions.get(actionKey);
                    int times = 1;
                    if (actionValues != null && actionValues.containsKey(actionValue)) {
                        // An existing value adds one to its count; a value seen for the first time
                        // starts at 1, and a new key also gets a new inner map.
                        times = actionValues.get(actionValue) + 1;
                    } else {
                        if (actionValues == null) {
                            actionValues = new HashMap<String, Integer>();
                            mUserTagActions.put(actionKey, actionValues);
                        }
                    }
                    actionValues.put(actionValue, times);

                    saveUserTagActions();
                }

                judgeUserTags();
            }
        });
    }

    /**
     * Copies the concurrent map into a new HashMap, so callers cannot change mUserTags through the
     * result.
     */
    public static HashMap<String, String> getUserTags() {
        HashMap<String, String> userTags = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : mUserTags.entrySet()){
            userTags.put(entry.getKey(), entry.getValue());
        }
        return userTags;
    }

    private static void initUserTagActions() {
        // Loads only when the map is empty. The stored JSON has the shape {key:{value:count}}, and
        // any parse failure stops loading, keeping the keys already read.
        if (mUserTagActions.size() == 0) {
            String userTagActionsStr = SharedPreferencesUtil.getString(
                    KEY_USER_ANALYSIS_USER_TAGS, null);
            if (!TextUtils.isEmpty(userTagActionsStr)) {
                try {
                    JSONObject json = new JSONObject(userTagActionsStr);
                    Iterator<String> tagTypeIterator = json.keys();
                    while (true) {
                        try {
                            if (!tagTypeIterator.hasNext()) {
                                break;
                            }
                        } catch (Exception e) {
                            break;
                        }

                        HashMap<String, Integer> actionValues = new HashMap<String, Integer>();

                        String tagType = tagTypeIterator.next();
                        JSONObject jsonTags = json.getJSONObject(tagType);
                        if (jsonTags != null) {
                            Iterator<String> tagIterator = jsonTags.keys();
                            while (tagIterator.hasNext()) {
                                String tagValue = tagIterator.next();
                                int count = jsonTags.getInt(tagValue);
                                actionValues.put(tagValue, count);
                            }
                        }

                        mUserTagActions.put(tagType, actionValues);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Rewrites the whole map as one JSON string on every call; a key whose entries fail to convert
     * is left out of the saved string.
     */
    private static void saveUserTagActions() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, HashMap<String, Integer>> entry : mUserTagActions.entrySet()) {
            try {
                HashMap<String, Integer> actionValues = entry.getValue();
                JSONObject tag = new JSONObject();
                for (Map.Entry<String, Integer> actionValuesEntry : actionValues.entrySet()) {
                    tag.put(actionValuesEntry.getKey(), actionValuesEntry.getValue());
                }
                json.put(entry.getKey(), tag);
            } catch (Exception e) {
            }
        }
        SharedPreferencesUtil.putString(KEY_USER_ANALYSIS_USER_TAGS, json.toString());
    }
    
    /**
     * Adds or replaces the tag for each key that qualifies; the code never removes a tag that was
     * set earlier, even if it no longer qualifies.
     */
    private static void judgeUserTags() {
        String tagType;
        String tagValue;
        HashMap<String, Integer> actionValues;
        for (Map.Entry<String, HashMap<String, Integer>> entry : mUserTagActions.entrySet()) {
            tagType = entry.getKey();
            actionValues = entry.getValue();
            if (tagType == null || actionValues == null || actionValues.size() <= 0) {
                continue;
            }

            int actionValuesSize = actionValues.size();
            // A key with only one value becomes a tag once that value has been counted at least 10
            // times.
            if (actionValuesSize == 1) {
                // 如果只有一个数据，但其按标签的统计次数满足要求，则其为所需的标签
                for (Map.Entry<String, Integer> e : actionValues.entrySet()) {
                    tagValue = e.getKey();
                    int count = e.getValue();
                    if (count >= USER_TAG_JUDGE_VALID_MIN_COUNT) {
                        mUserTags.put(tagType, tagValue);
                    }
                }
                continue;
            }

            int tagTotalCounts = 0;
            // 判断某一种标签的各标签值时使用，下列数组中只存当前这几种标签值对应的按标签的统计次数而不包括总次数
            int curTypeTagCounts[] = new int[actionValuesSize];
            int i = 0;
            for (Map.Entry<String, Integer> e : actionValues.entrySet()) {
                tagTotalCounts += e.getValue();
                curTypeTagCounts[i++] = e.getValue();
            }
            // Keys with several values need at least 10 actions in total before a tag is judged.
            if (tagTotalCounts < USER_TAG_JUDGE_VALID_MIN_COUNT) {
                continue;
            }

            int maxUserTagCount = 0;
            int secUserTagCount = 0;
            Arrays.sort(curTypeTagCounts);
            maxUserTagCount = curTypeTagCounts[curTypeTagCounts.length - 1];
            secUserTagCount = curTypeTagCounts[curTypeTagCounts.length - 2];
            // Uses integer division, so the top count must be at least the factor times the second
            // count. With factor 4, counts 9 and 2 give 9/2=4, which picks a tag, while 9 and 3
            // give 3, which picks none.
            if (secUserTagCount > 0 && (maxUserTagCount / secUserTagCount) < USER_TAG_JUDGE_FACTOR) {
                // 若最大的值与次大值的商小于设定的因子，则未找到相应的标签
                continue;
            }

            // Returns to the map to find the value that owns the top count; if several values
            // share it, the first one in HashMap order wins.
            for (Map.Entry<String, Integer> e : actionValues.entrySet()) {
                if (maxUserTagCount == e.getValue()) {
                    mUserTags.put(tagType, e.getKey());
                    break;
                }
            }
        }
    }
}
