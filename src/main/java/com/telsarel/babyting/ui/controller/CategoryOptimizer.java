/*
 * Reorders a home item list so the categories the user plays most come first. init counts category
 * ids from recent play history into mCountMap; the window size, mStatsCount, is kept in shared
 * preferences. sortCategoryList then sorts only the items with a positive category id by
 * descending count and writes them back into the same slots, so other items stay where they were.
 * The map stays empty if the user is new, the window is below 1, or the history is shorter than
 * the window, and an empty map turns sorting into a no-op. The first sorted order is reported to
 * the server, and a failed report lets a later sort try again.
 */
package com.telsarel.babyting.ui.controller;

import KP.SOSItem;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseIntArray;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.stat.RequestReportOperationStat;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优化分类排列，把最感兴趣的分类排在前面
 */
public class CategoryOptimizer {

	/** 调试日志开关 */
	private static final boolean DEBUG = AppSetting.IS_DEBUG;

	/** 日志TAG */
	private static final String TAG = "CategoryOptimizer";

	/** 默认统计数量 */
	private static final int DEFAULT_STATS_COUNT = DEBUG ? 10 : 70;

	/** 上传优化后的list */
	private static final int REPORT_OPTIMIZED_LIST = 4;

	/**
	 * Created lazily with double-checked locking on the class.
	 */
	private static CategoryOptimizer instance;
	/**
	 * The number of recent history entries that are counted; it is also passed as the history keep
	 * count.
	 */
	private int mStatsCount;
	/**
	 * Maps a category id to how many counted history entries belong to it.
	 */
	private SparseIntArray mCountMap;
	/**
	 * Set after a report is queued, and cleared again if that report fails.
	 */
	private boolean isReported;

	private CategoryOptimizer() {
		mCountMap = new SparseIntArray();
		isReported = false;
	}

	public static CategoryOptimizer getInstance() {
		if (instance == null) {
			synchronized (CategoryOptimizer.class) {
				if (instance == null) {
					instance = new CategoryOptimizer();
				}
			}
		}
		return instance;
	}

	/** 初始化 */
	public void init() {
		log("init");
		if (UserAnalysis.isNewUser()) {
			log("init end. is new user");
			return;
		}
		// Defaults to 70, or 10 when DEBUG is on.
		mStatsCount = SharedPreferencesUtil.getInt("key_category_optimizer_stats_count", DEFAULT_STATS_COUNT);
		// Makes the play history keep at least as many entries as init needs to count.
		StoryPlayHistoryController.getInstance().setMaxKeepCount(mStatsCount);
		log("mStatsCount:" + mStatsCount);
		if (mStatsCount < 1) {
			log("init end. stats count <1");
			return;
		}
		ArrayList<Integer> categoryIdList = null;
		try {
			// Any exception leaves the list null, and the check below then ends init.
			categoryIdList = StorySql.getInstance().findHistoryStoryCategory(mStatsCount);
		} catch (Exception e) {
			//ignore
		}
		if (DEBUG) {
			log("history story categoryId list:" + categoryIdList);
		}
		// With a window of 70 and only 50 history rows, nothing is counted and sorting stays off.
		if (categoryIdList == null || categoryIdList.size() < mStatsCount) {
			log("init end. categoryId less than stats count. " + (categoryIdList == null ? 0 : categoryIdList.size()));
			return;
		}
		int i = 0;
		for (Integer id : categoryIdList) {
			// Ids of 0 or below are skipped, and i counts only the ids that are tallied.
			if (id > 0) {
				// SparseIntArray.get returns 0 for an absent key, so the first occurrence of an id
				// stores 1.
				Integer count = mCountMap.get(id);
				mCountMap.put(id, count == null ? 1 : count + 1);
				i++;
			}
		}
		// Reports how many valid ids were tallied.
		UmengReport.onEvent("00016", i);
		if (DEBUG) {
			log("valid count:" + i + "/" + mStatsCount);
			log("countmap:size:" + mCountMap.size() + " map: " + printSparseIntArray(mCountMap));
		}
		log("init end.");
	}

	/** 更新统计次数 */
	public void updateStatsCount(int statsCount) {
		log("upateStatsCount" + statsCount);
		// The keep count changes at once, but the counting window takes effect at the next init.
		mStatsCount = statsCount;
		StoryPlayHistoryController.getInstance().setMaxKeepCount(mStatsCount);
		SharedPreferencesUtil.putInt("key_category_optimizer_stats_count", statsCount);
	}

	/** 重置 */
	public void resetStatsCount() {
		updateStatsCount(DEFAULT_STATS_COUNT);
	}

	/** 将分类列表按感兴趣程度排序 */
	public void sortCategoryList(ArrayList<HomeItem> homeItemList) {
		log("sortCategoryList");
		// Does nothing until init has filled the map, or when there are no items.
		if (mCountMap.size() == 0 || homeItemList == null || homeItemList.isEmpty()) {
			return;
		}
		//fill categorypair list
		ArrayList<Pair<Integer, HomeItem>> categoryPairList = new ArrayList<Pair<Integer, HomeItem>>();
		for (int i = 0, size = homeItemList.size(); i < size; i++) {
			HomeItem homeItem = homeItemList.get(i);
			// Items without a positive category id are left out of sorting and keep their
			// positions.
			if (homeItem.categoryId <= 0) {
				continue;
			}
			categoryPairList.add(new Pair<Integer, HomeItem>(homeItem.categoryId, homeItem));
		}
		if (DEBUG) {
			log("categorylist before sort: " + printCategoryList(categoryPairList));
		}
		if (categoryPairList.isEmpty()) {
			return;
		}
		Collections.sort(categoryPairList, new Comparator<Pair<Integer, HomeItem>>() {
			@Override
			public int compare(Pair<Integer, HomeItem> lhs, Pair<Integer, HomeItem> rhs) {
				// Sorts by descending count, and ids never counted score 0 and go last. For
				// example, with counts {3:5, 1:2}, id 3 comes before id 1. Collections.sort is
				// stable, so equal counts keep their earlier order.
				return mCountMap.get(rhs.first) - mCountMap.get(lhs.first);
			}
		});
		if (DEBUG) {
			log("categorylist after sort: " + printCategoryList(categoryPairList));
		}
		//refill home item list
		for (int i = 0, j = 0, size = homeItemList.size(); i < size; i++) {
			HomeItem homeItem = homeItemList.get(i);
			if (homeItem.categoryId <= 0) {
				continue;
			}
			homeItemList.set(i, categoryPairList.get(j).second);
			j++;
		}
		//report once
		if (!isReported) {
			// Returns true as soon as the request is queued; the error callback resets the flag.
			isReported = reportOptimizedCategoryList(categoryPairList);
		}
	}

	/** 上传优化后的列表 */
	private boolean reportOptimizedCategoryList(ArrayList<Pair<Integer, HomeItem>> categoryPairList) {
		log("reportOptimizedCategoryList");
		if (categoryPairList == null) {
			return false;
		}
		String value = null;
		try {
			JSONObject object = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			for (Pair<Integer, HomeItem> pair : categoryPairList) {
				// Builds {"list":[ids in sorted order]}.
				jsonArray.put(pair.second.categoryId);
			}
			object.put("list", jsonArray);
			value = object.toString();
		} catch (JSONException e) {
			//ignore
		}
		log(value);
		// If JSON building failed, the method returns false, so a later sort tries again.
		if (TextUtils.isEmpty(value)) {
			return false;
		}
		ArrayList<SOSItem> items = new ArrayList<SOSItem>();
		SOSItem item = new SOSItem();
		// Sent as operation-stat event 4, stamped in epoch seconds.
		item.uEventID = REPORT_OPTIMIZED_LIST;
		item.uStamp = System.currentTimeMillis() / 1000;
		item.sValue = value;
		items.add(item);

		RequestReportOperationStat reportOperationStat = new RequestReportOperationStat(items);
		reportOperationStat.setOnResponseListener(new ResponseListener() {

			@Override
			public void onResponseError(int aErrorCode, String aErrorMsg, Object aRespnoseData) {
				// Lets the next sortCategoryList call send the report again.
				isReported = false;
				log("report failed");
			}

			@Override
			public void onResponse(Object... response) {
				log("report success");
			}
		});
		reportOperationStat.excuteAsync();
		return true;
	}

	private static String printCategoryList(ArrayList<Pair<Integer, HomeItem>> list) {
		StringBuffer buffer = new StringBuffer();
		for (Pair<Integer, HomeItem> pair : list) {
			buffer.append(pair.first).append(":").append(pair.second.title).append(", ");
		}
		return buffer.toString();
	}

	private static String printSparseIntArray(SparseIntArray map) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0, size = map.size(); i < size; i++) {
			int key = map.keyAt(i);
			int value = map.get(key);
			buffer.append(key).append(":").append(value).append(", ");
		}
		return buffer.toString();
	}

	/**
	 * Does nothing unless DEBUG is on; appending "" also prints null messages safely.
	 */
	private static void log(Object msg) {
		if (DEBUG) {
			Log.d(TAG, msg + "");
		}
	}
}
