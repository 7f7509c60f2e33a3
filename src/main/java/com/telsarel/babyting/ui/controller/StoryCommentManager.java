/*
 * Throttles story comments locally: recordComment stores each comment longer than fifteen
 * characters as a time and content hash, then checks the stored history for repeated text or a
 * burst of posts. On either, it starts a 24-hour restriction whose start time is kept both in a
 * field and in shared preferences. checkCommentPermission reads that field to allow or refuse
 * posting, and clears the saved start once the window has passed. The singleton also keeps a
 * local-to-server clock offset in seconds.
 */
package com.telsarel.babyting.ui.controller;

import android.util.Log;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.database.entity.CommentRecord;
import com.telsarel.babyting.database.sql.CommentRecordSql;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Date;

public class StoryCommentManager {

	private static final String TAG = "StoryCommentManager";
	private static final boolean DEBUG = AppSetting.IS_DEBUG;

	/**
	 * Created lazily on the first getInstance call; the constructor restores any saved restriction
	 * start.
	 */
	private static StoryCommentManager instance;

	private static final int RECORD_COMMENT_LENGTH = 15;
	private static final int REPEAT_DURATION = 24 * 60 * 60 * 1000; // 1天
	private static final int MAX_REPEAT_COUNT = 5;
	private static final int FREQUENCY_DURATION = 5 * 60 * 1000; // 5分钟
	private static final int MAX_TIMES = 10;
	private static final int RESTRICT_DURATION = 24 * 60 * 60 * 1000; // 1天

	/**
	 * Local clock minus server clock, in seconds; zero until setServerTime is called.
	 */
	private long mLocalServerTimeDiff = 0;
	/**
	 * Epoch millis when the current restriction began, or 0 when none is active.
	 */
	private long mRestrictStartTime = 0;

	private StoryCommentManager() {
		init();
	}

	public static StoryCommentManager getInstance() {
		if (instance == null) {
			synchronized (StoryCommentManager.class) {
				if (instance == null) {
					instance = new StoryCommentManager();
				}
			}
		}
		return instance;
	}

	private void init() {
		log("init");

		mRestrictStartTime = SharedPreferencesUtil.getLong(
				"key_comment_restrict_start_time", 0);

		if (DEBUG) {
			log("mRestrictStartTime:" + new Date(mRestrictStartTime));
		}
	}

	public void setServerTime(long serverTime) {
		// Both sides are in seconds: if the local clock reads 1,000,100 and serverTime is
		// 1,000,000, the offset is 100, and getServerTime later subtracts it.
		mLocalServerTimeDiff = (System.currentTimeMillis() / 1000) - serverTime;
	}

	public long getServerTime() {
		return (System.currentTimeMillis() / 1000) - mLocalServerTimeDiff;
	}

	private void startRestrictComment() {
		log("startRestrictComment");

		long current = System.currentTimeMillis();

		SharedPreferencesUtil.putLong("key_comment_restrict_start_time", current);

		mRestrictStartTime = current;
	}

	public boolean checkCommentPermission() {
		log("checkCommentPermission");

		long current = System.currentTimeMillis();

		// With no restriction the start is 0, so the difference is the whole current time and the
		// check passes at once; otherwise posting resumes only after more than 86,400,000 ms.
		if ((current - mRestrictStartTime) > RESTRICT_DURATION) {

			// Preferences are only cleared when a restriction had been set, so the unrestricted
			// path writes nothing.
			if (mRestrictStartTime > 0) {
				SharedPreferencesUtil
						.remove("key_comment_restrict_start_time");

				mRestrictStartTime = 0;

				log("Restrict Time is End");
			}
			log("pass");
			return true;
		} else {
			log("is still in restrict time");
		}
		return false;
	}
	
	public void recordComment(String content) {
		// Comments of 15 characters or fewer are neither stored nor counted.
		if (content != null && content.length() > RECORD_COMMENT_LENGTH) {
			// 记录评论到DataBase
			CommentRecord recordCommment = new CommentRecord();
			recordCommment.time = System.currentTimeMillis();
			recordCommment.hashCode = content.hashCode();

			// The insert comes before both checks, so the new comment can count toward the repeat
			// and frequency thresholds.
			CommentRecordSql.getInstance().insert(recordCommment);
			
			// The || short-circuits, so checkFrequency is not queried once checkRepeat has
			// triggered.
			if (checkRepeat(recordCommment) || checkFrequency()) {
				startRestrictComment();
			}
		}
	}

	/**
	 * 检查一天内最近的评论是否都与当前评论内容相同
	 * @param lastRecord 刚记录的评论
	 * @return 是否全部相同
	 */
	private boolean checkRepeat(CommentRecord lastRecord) {
		log("checkRepeatContent");

		long sndLastTimeByRepeatContent = System.currentTimeMillis()
				- REPEAT_DURATION;

		ArrayList<CommentRecord> list = CommentRecordSql.getInstance()
				.findCommentRecords(MAX_REPEAT_COUNT,
						sndLastTimeByRepeatContent);

		if (DEBUG) {
			int count = list == null ? 0 : list.size();
			log("24 hour has:" + count);
		}
		
		// Fewer than five records in the last day never counts as repetition; with five or more, a
		// single differing hash clears it.
		if (list != null && list.size() >= MAX_REPEAT_COUNT) {
			boolean allSame = true;
			for (CommentRecord record : list) {
				if (DEBUG) {
					log("record hash code " + record.hashCode + " record time "
							+ new Date(record.time));
				}
				if (lastRecord.hashCode != record.hashCode) {
					allSame = false;
					break;
				}
			}

			log("all same:" + allSame);

			return allSame;
		}
		return false;
	}

	private boolean checkFrequency() {
		log("checkHighFrequency");

		long sndLastTimeByFreq = System.currentTimeMillis()
				- FREQUENCY_DURATION;

		ArrayList<CommentRecord> list = CommentRecordSql.getInstance()
				.findCommentRecords(MAX_TIMES, sndLastTimeByFreq);

		if (DEBUG) {
			int count = list == null ? 0 : list.size();
			log("5 min has:" + count);
		}

		// Ten or more records within five minutes trigger the restriction, regardless of content.
		if (list != null && list.size() >= MAX_TIMES) {
			return true;
		}

		return false;
	}

	private static void log(Object msg)
	{
		if (DEBUG)
		{
			Log.d(TAG, msg + "");
		}
	}
}
