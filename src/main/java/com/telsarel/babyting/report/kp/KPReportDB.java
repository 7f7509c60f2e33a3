/*
 * Records usage events in a local SQLite file with eight tables, hands them back for reporting,
 * and clears what was reported. The static initializer opens one writable database through the
 * nested helper, and every static method shares that connection. All methods are synchronized on
 * the class, so a read-then-write step cannot interleave with another call. Most inserts append a
 * row; Action2 and WMAction instead keep one counted row per (actionId, paramId) pair. The list
 * and map selects return null on no rows or on error, each method catches and ignores its
 * exceptions, and the delete methods are meant to run after the matching select has been reported.
 */
package com.telsarel.babyting.report.kp;

import KP.STJReportInfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.utils.NetworkTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class KPReportDB {

	/**
	 * The one connection that every method uses; the static initializer below sets it when the
	 * class first loads.
	 */
	private static SQLiteDatabase mDatabase = null;

	/**
	 * onCreate builds all eight tables at the current version, and onUpgrade brings an older file
	 * to the same set of tables.
	 */
	public static class KPReportSQLiteOpenHelper extends SQLiteOpenHelper {

		private static final String DATABASE_NAME = "KPReport.db";
		/**
		 * Raising this number makes Android call onUpgrade on existing files. A new table
		 * therefore needs a statement in onCreate and a new oldVersion branch in onUpgrade.
		 */
		private static final int DATABASE_VERSION = 7;

		public KPReportSQLiteOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Holds one row per actionId; firstTime stays 0 until updateFirstTime fills it in.
			db.execSQL("CREATE TABLE IF NOT EXISTS FirstTime(_id INTEGER PRIMARY KEY AUTOINCREMENT,actionId INTEGER,firstTime INTEGER DEFAULT 0)");
			// tag 0 marks a row that has not been reported yet; updateAllActionsTag sets it to 1.
			db.execSQL("CREATE TABLE IF NOT EXISTS Action(_id INTEGER PRIMARY KEY AUTOINCREMENT,actionId INTEGER,touchTime INTEGER,tag INTEGER DEFAULT 0)");
			// Only insertParamAction keeps to one row per (actionId, paramId); there is no unique
			// constraint behind it.
			db.execSQL("CREATE TABLE IF NOT EXISTS Action2(_id INTEGER PRIMARY KEY AUTOINCREMENT,actionId INTEGER,paramId INTEGER,count INTEGER DEFAULT 0)");					
			db.execSQL("CREATE TABLE IF NOT EXISTS MediaAction(_id INTEGER PRIMARY KEY AUTOINCREMENT,storyId INTEGER,operateType INTEGER DEFAULT 0,resourceType INTEGER DEFAULT 0,operateValue INTEGER DEFAULT 0)");						
			// Like Action2, this table relies on insertWMAction to keep one row per pair.
			db.execSQL("CREATE TABLE IF NOT EXISTS WMAction(_id INTEGER PRIMARY KEY AUTOINCREMENT,actionId INTEGER,paramId INTEGER,count INTEGER DEFAULT 0)");				
			db.execSQL("CREATE TABLE IF NOT EXISTS MMAction(_id INTEGER PRIMARY KEY AUTOINCREMENT,actionId INTEGER,timeStamp INTEGER,extra TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS StatsAction(_id INTEGER PRIMARY KEY AUTOINCREMENT,actionId INTEGER,timestamp INTEGER,param TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS TJAction(_id INTEGER PRIMARY KEY AUTOINCREMENT,sceneId INTEGER,resId INTEGER,srcId INTEGER,isTJ INTEGER,actionId INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The checks are separate ifs, not else-if, so an old file runs every later step. For
			// example, a file at version 4 runs the <5, <6 and <7 branches. IF NOT EXISTS keeps a
			// step harmless when the table is already there.
			if (oldVersion < 2) {
				db.execSQL("CREATE TABLE IF NOT EXISTS Action2(_id INTEGER PRIMARY KEY AUTOINCREMENT,actionId INTEGER,paramId INTEGER,count INTEGER DEFAULT 0)");
			}
			// Dropping first makes MediaAction take the current column set. This loses its stored
			// rows, because CREATE IF NOT EXISTS alone would keep an older table as it is.
			if (oldVersion < 4) {
				db.execSQL("DROP TABLE IF EXISTS MediaAction");
				db.execSQL("CREATE TABLE IF NOT EXISTS MediaAction(_id INTEGER PRIMARY KEY AUTOINCREMENT,storyId INTEGER,operateType INTEGER DEFAULT 0,resourceType INTEGER DEFAULT 0,operateValue INTEGER DEFAULT 0)");								
			}
			if (oldVersion < 5) {				
				db.execSQL("CREATE TABLE IF NOT EXISTS WMAction(_id INTEGER PRIMARY KEY AUTOINCREMENT,actionId INTEGER,paramId INTEGER,count INTEGER DEFAULT 0)");	
				db.execSQL("CREATE TABLE IF NOT EXISTS MMAction(_id INTEGER PRIMARY KEY AUTOINCREMENT,actionId INTEGER,timeStamp INTEGER,extra TEXT)");
			}
			if (oldVersion < 6) {				
				db.execSQL("CREATE TABLE IF NOT EXISTS StatsAction(_id INTEGER PRIMARY KEY AUTOINCREMENT,actionId INTEGER,timestamp INTEGER,param TEXT)");
			}
			
			if(oldVersion < 7) {
				db.execSQL("CREATE TABLE IF NOT EXISTS TJAction(_id INTEGER PRIMARY KEY AUTOINCREMENT,sceneId INTEGER,resId INTEGER,srcId INTEGER,isTJ INTEGER,actionId INTEGER)");			
			} 
		}
	};

	static {
		// Runs once, on the first use of the class, so BabyTingApplication.APPLICATION must
		// already be set by then. getWritableDatabase may create or upgrade the file on the
		// calling thread. An exception here fails class initialization, and every later call then
		// fails too.
		KPReportSQLiteOpenHelper dbHelper = new KPReportSQLiteOpenHelper(BabyTingApplication.APPLICATION);
		mDatabase = dbHelper.getWritableDatabase();
	}

	/**
	 * Stamps every FirstTime row still at 0, so each row gets a time only once. Rows that
	 * insertNewFirstTime adds later stay at 0 until the next call.
	 */
	public synchronized static void updateFirstTime(long firstTime) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("firstTime", firstTime);
			mDatabase.update("FirstTime", cv, "firstTime = ?", new String[] { "0" });
		} catch (Exception e) {

		}
	}

	/**
	 * Inserts only when no row for actionId exists, so repeated calls still leave one row per
	 * action. If the cursor is null, nothing is inserted.
	 */
	public synchronized static void insertNewFirstTime(long actionId) {
		Cursor cursor = null;
		try {
			String sql = "select _id from FirstTime where actionId = ?";
			cursor = mDatabase.rawQuery(sql, new String[] { String.valueOf(actionId) });
			if (cursor != null) {
				if (!cursor.moveToFirst()) {
					ContentValues cv = new ContentValues();
					cv.put("actionId", actionId);
					cv.put("firstTime", 0);
					mDatabase.insert("FirstTime", null, cv);
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Each call appends a new row; tag 0 makes the row visible to selectAllActions until
	 * updateAllActionsTag runs.
	 */
	public synchronized static void insertAction(long actionId, long touchTime) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("actionId", actionId);
			cv.put("touchTime", touchTime);
			cv.put("tag", 0);
			mDatabase.insert("Action", null, cv);
		} catch (Exception e) {

		}
	}

	/**
	 * Works as an upsert counter. It reads the row for the pair, then rewrites it with count + 1,
	 * or inserts count 1 if no row exists. For example, three calls for (7, 42) leave one row with
	 * count 3.
	 */
	public synchronized static void insertParamAction(long actionId, long paramId) {
		ContentValues cv = new ContentValues();
		Cursor cursor = null;
		try {
			cursor = mDatabase.query("Action2", null, "actionId = ? and paramId = ? ",
					new String[] { String.valueOf(actionId), String.valueOf(paramId) }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getInt(cursor.getColumnIndex("count"));
				cv.put("actionId", actionId);
				cv.put("paramId", paramId);
				cv.put("count", count + 1);
				mDatabase.update("Action2", cv, "actionId = ? and paramId = ? ",
						new String[] { String.valueOf(actionId), String.valueOf(paramId) });
			} else {
				cv.put("actionId", actionId);
				cv.put("paramId", paramId);
				cv.put("count", 1);
				mDatabase.insert("Action2", null, cv);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public synchronized static void insertMediaAction(long storyId, int operateType, int resourceType, int operateValue) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("storyId", storyId);
			cv.put("operateType", operateType);
			cv.put("resourceType", resourceType);
			cv.put("operateValue", operateValue);
			mDatabase.insert("MediaAction", null, cv);
		} catch (Exception e) {
		}
	}

	/**
	 * Works like insertParamAction but adds the given count instead of 1. For example, calls for
	 * (3, 8) with count 2 and then 5 leave one row with count 7.
	 */
	public synchronized static void insertWMAction(long actionId, long paramId, int count) {
		ContentValues cv = new ContentValues();
		Cursor cursor = null;
		try {
			cursor = mDatabase.query("WMAction", null, "actionId = ? and paramId = ? ",
					new String[] { String.valueOf(actionId), String.valueOf(paramId) }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int oldcount = cursor.getInt(cursor.getColumnIndex("count"));
				cv.put("actionId", actionId);
				cv.put("paramId", paramId);
				cv.put("count", oldcount + count);
				mDatabase.update("WMAction", cv, "actionId = ? and paramId = ? ",
						new String[] { String.valueOf(actionId), String.valueOf(paramId) });
			} else {
				cv.put("actionId", actionId);
				cv.put("paramId", paramId);
				cv.put("count", count);
				mDatabase.insert("WMAction", null, cv);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The caller supplies timeStamp as an int. insertStatsAction instead takes its own time.
	 */
	public synchronized static void insertMMAction(int actionId, int timeStamp, String extra) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("actionId", actionId);
			cv.put("timeStamp", timeStamp);
			cv.put("extra", extra);
			mDatabase.insert("MMAction", null, cv);
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * The timestamp comes from the network-based clock and is stored in whole seconds. Integer
	 * division truncates, so 1700000001999 ms becomes 1700000001.
	 */
	public synchronized static void insertStatsAction(int actionId, String str) {
		ContentValues cv = new ContentValues();
		Cursor cursor = null;
		try {			
			cv.put("actionId", actionId);
			cv.put("param", str);	
			cv.put("timestamp", NetworkTimeUtil.currentNetTimeMillis()/1000);
			mDatabase.insert("StatsAction", null, cv);
		} catch (Exception e) { 
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}		
	}
	
	/**
	 * 保存统计的数据（包含推荐模块的广告统计）
	 * @param scenes 场景
	 * @param action 操作动作id
	 * @param resId 资源id
	 * @param resType 资源类型 
	 * @param isRecommend 是否是推荐资源点击
	 */
	public synchronized static void insertTJAction(int scenes, int action, long resId, int resType, boolean isRecommend) {
		ContentValues cv = new ContentValues();
		Cursor cursor = null;
		try {
			
			cv.put("sceneId", scenes);
			cv.put("resId", resId);
			cv.put("srcId", resType);
			cv.put("actionId", action);
			// The boolean is stored as 1 or 0 in the INTEGER column; selectAllTJActions reads any
			// nonzero value back as true.
			int is_pos_ad = 0;
			if(isRecommend){
				is_pos_ad = 1;
			}else {
				is_pos_ad = 0;
			}
			cv.put("isTJ", is_pos_ad);
			mDatabase.insert("TJAction", null, cv);
		} catch (Exception e) { 
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Removes every Action2 row, including any counted after the matching select ran. The WMAction
	 * and StatsAction deletes differ here: they bound their delete by what was read.
	 */
	public synchronized static void deleteAllParamAction() {
		try {
			mDatabase.delete("Action2", null, null);
		} catch (Exception e) {
		}
	}

	/**
	 * Clears both reported (tag 1) and unreported rows. Afterwards selectReportedActionIDCount and
	 * selectAllActionIDCount both return 0.
	 */
	public synchronized static void deleteAllAction() {
		try {
			mDatabase.delete("Action", null, null);
		} catch (Exception e) {
		}
	}

	/**
	 * Removes every MediaAction row, including any inserted after selectAllMediaActions.
	 */
	public synchronized static void deleteAllMediaAction() {
		try {
			mDatabase.delete("MediaAction", null, null);
		} catch (Exception e) {
		}
	}

	/**
	 * Takes the reported counts off their rows and deletes the rows this empties, so counts added
	 * after the rows were read stay for the next report.
	 */
	public synchronized static void deleteAllWMAction(ArrayList<KPWMAction> reported) {
		try {
			for (KPWMAction action : reported) {
				// Subtracts what was reported instead of deleting outright. For example, a row
				// read with count 5 that gained 2 more before this call goes 7 → 2 and stays; with
				// no additions it goes 5 → 0, and the next line deletes it.
				mDatabase.execSQL("update WMAction set count = count - ? where _id = ?", new Object[] { action.count, action.id });
				mDatabase.delete("WMAction", "_id = ? and count = 0", new String[] { String.valueOf(action.id) });
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Removes every MMAction row, including any inserted after selectAllMMActions.
	 */
	public synchronized static void deleteAllMMAction() {
		try {
			mDatabase.delete("MMAction", null, null);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Deletes the rows up to lastId, the last one read for an upload; ids only grow, so rows
	 * added after that read stay for the next upload.
	 */
	public synchronized static void deleteAllStatsActionAction(int lastId) {
		try {
			mDatabase.delete("StatsAction", "_id <= ?", new String[] { String.valueOf(lastId) });
		} catch (Exception e) {
		}
	}
	/**
	 * Removes every TJAction row, including any inserted after selectAllTJActions.
	 */
	public synchronized static void deleteAllTJAction() {
		try {
			mDatabase.delete("TJAction", null, null);
		} catch (Exception e) {
		}
	}

	/**
	 * Inner-joins the unreported Action rows with FirstTime on actionId and groups them into one
	 * list per actionId. Action rows with no FirstTime row are left out. For example, two rows for
	 * action 5 and one for 9 give {5: [a, b], 9: [c]}. Returns null if nothing matches or the
	 * query fails.
	 */
	public synchronized static HashMap<Long, ArrayList<KPAction>> selectAllActions() {
		HashMap<Long, ArrayList<KPAction>> map;
		Cursor cursor = null;
		try {
			String sql = "select FirstTime.actionId,FirstTime.firstTime,Action.touchTime,Action.tag from FirstTime, Action where Action.tag = 0 and FirstTime.actionId = Action.actionId order by FirstTime.actionId;";
			cursor = mDatabase.rawQuery(sql, null);

			// A query with no rows returns null, not an empty map, so callers must check for null.
			if (cursor != null && cursor.moveToFirst()) {
				map = new HashMap<Long, ArrayList<KPAction>>();
				do {
					KPAction action = new KPAction();
					action.actionId = cursor.getLong(cursor.getColumnIndex("actionId"));
					action.firstTime = cursor.getLong(cursor.getColumnIndex("firstTime"));
					action.touchTime = cursor.getLong(cursor.getColumnIndex("touchTime"));
					action.tag = cursor.getInt(cursor.getColumnIndex("tag"));
					// Adds to the existing list for this actionId, or starts a new list. Rows with
					// the same actionId therefore end up together.
					if (map.containsKey(action.actionId)) {
						ArrayList<KPAction> actionlist = map.get(action.actionId);
						actionlist.add(action);
					} else {
						ArrayList<KPAction> actionlist = new ArrayList<KPAction>();
						actionlist.add(action);
						map.put(action.actionId, actionlist);
					}
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return map;
	}

	/**
	 * Returns each (actionId, paramId) row with its running count, or null if the table is empty
	 * or the query fails.
	 */
	public synchronized static ArrayList<KPAction2> selectAllParamActions() {
		ArrayList<KPAction2> list;
		Cursor cursor = null;
		try {
			String sql = "select Action2.* from Action2";
			cursor = mDatabase.rawQuery(sql, null);

			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<KPAction2>();
				do {
					KPAction2 action = new KPAction2();
					action.actionId = cursor.getInt(cursor.getColumnIndex("actionId"));
					action.paramId = cursor.getLong(cursor.getColumnIndex("paramId"));
					action.count = cursor.getInt(cursor.getColumnIndex("count"));
					list.add(action);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Counts distinct actionIds that have at least one row already marked reported. Returns 0 on
	 * an empty table or an error.
	 */
	public synchronized static int selectReportedActionIDCount() {
		Cursor cursor = null;
		int count = 0;
		try {
			String sql = "select count(distinct actionId) from Action where tag = ?";
			cursor = mDatabase.rawQuery(sql, new String[] { String.valueOf(1) });
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Counts distinct actionIds across both tag values. Returns 0 on an empty table or an error.
	 */
	public synchronized static int selectAllActionIDCount() {
		Cursor cursor = null;
		int count = 0;
		try {
			String sql = "select count(distinct actionId) from Action";
			cursor = mDatabase.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Marks all unreported Action rows as reported rather than deleting them. The next
	 * selectAllActions skips them, but they still count toward selectReportedActionIDCount.
	 */
	public synchronized static void updateAllActionsTag() {
		try {
			ContentValues cv = new ContentValues();
			cv.put("tag", 1);
			mDatabase.update("Action", cv, "tag = ?", new String[] { "0" });
		} catch (Exception e) {
		}
	}

	/**
	 * Reads every MediaAction row, or returns null when the table is empty or the query fails.
	 */
	public synchronized static ArrayList<KPMediaAction> selectAllMediaActions() {
		ArrayList<KPMediaAction> list;
		Cursor cursor = null;
		try {
			String sql = "select * from MediaAction";
			cursor = mDatabase.rawQuery(sql, null);

			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<KPMediaAction>();
				do {
					KPMediaAction action = new KPMediaAction();
					action.storyId = cursor.getInt(cursor.getColumnIndex("storyId"));
					action.operateType = cursor.getInt(cursor.getColumnIndex("operateType"));
					action.resourceType = cursor.getInt(cursor.getColumnIndex("resourceType"));
					action.operateValue = cursor.getInt(cursor.getColumnIndex("operateValue"));
					list.add(action);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Also reads _id, because deleteAllWMAction matches rows by that id and by the count read
	 * here.
	 */
	public synchronized static ArrayList<KPWMAction> selectAllWMActions() {
		ArrayList<KPWMAction> list;
		Cursor cursor = null;
		try {
			String sql = "select * from WMAction";
			cursor = mDatabase.rawQuery(sql, null);

			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<KPWMAction>();
				do {
					KPWMAction action = new KPWMAction();
					action.id = cursor.getInt(cursor.getColumnIndex("_id"));
					action.actionId = cursor.getInt(cursor.getColumnIndex("actionId"));
					action.paramId = cursor.getLong(cursor.getColumnIndex("paramId"));
					action.count = cursor.getInt(cursor.getColumnIndex("count"));
					list.add(action);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Reads every MMAction row, or returns null when the table is empty or the query fails.
	 */
	public synchronized static ArrayList<KPMMAction> selectAllMMActions() {
		ArrayList<KPMMAction> list;
		Cursor cursor = null;
		try {
			String sql = "select * from MMAction";
			cursor = mDatabase.rawQuery(sql, null);

			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<KPMMAction>();
				do {
					KPMMAction action = new KPMMAction();
					action.actionId = cursor.getInt(cursor.getColumnIndex("actionId"));
					action.timeStamp = cursor.getInt(cursor.getColumnIndex("timeStamp"));
					action.extra = cursor.getString(cursor.getColumnIndex("extra"));
					list.add(action);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	
	public synchronized static ArrayList<StatsAction> selectAllStatsActions() {
		ArrayList<StatsAction> list;
		Cursor cursor = null;
		try {
			String sql = "select * from StatsAction";
			cursor = mDatabase.rawQuery(sql, null);

			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<StatsAction>();
				do {
					StatsAction action = new StatsAction();
					// deleteAllStatsActionAction bounds its delete by the _id read here.
					action.id = cursor.getInt(cursor.getColumnIndex("_id"));
					action.actionId = cursor.getInt(cursor.getColumnIndex("actionId"));
					action.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
					action.param = cursor.getString(cursor.getColumnIndex("param"));
					list.add(action);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * 读取所有资源点击统计数据（包含推荐模块）
	 */
	public synchronized static ArrayList<STJReportInfo> selectAllTJActions() {
		ArrayList<STJReportInfo> list;
		Cursor cursor = null;
		try {
			String sql = "select * from TJAction";
			cursor = mDatabase.rawQuery(sql, null);

			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<STJReportInfo>();
				do {
					STJReportInfo action = new STJReportInfo();  
					action .eScenes= cursor.getInt(cursor.getColumnIndex("sceneId"));
					action.uResID= cursor.getLong(cursor.getColumnIndex("resId"));
					action.eSrc = cursor.getInt(cursor.getColumnIndex("srcId"));
					action .eAction= cursor.getInt(cursor.getColumnIndex("actionId"));					
					// Any nonzero value counts as true, which matches the 1/0 that insertTJAction
					// stores.
					int isAd = cursor.getInt(cursor.getColumnIndex("isTJ"));
					if(isAd == 0){
						action.bAdPos = false;
					}else {
						action.bAdPos = true;
					}
					list.add(action);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * One joined row from selectAllActions. Because that query filters on tag = 0, tag is always 0
	 * there.
	 */
	public static class KPAction {
		int id;
		long actionId;
		long firstTime;
		long touchTime;
		int tag;
	}

	/**
	 * One row from selectAllParamActions; count is the number of insertParamAction calls for the
	 * pair since the last clear.
	 */
	public static class KPAction2 {
		int id;
		int actionId;
		long paramId;
		int count;
	}

	public static class KPMediaAction {
		int id;
		long storyId;
		int operateType;
		int resourceType;
		int operateValue;
		
		public String toString(){
			return "{storyId=" + storyId + ",operateType=" + operateType + ",resourceType=" + resourceType + ",operateValue" + operateValue + "}";
		}
	}

	/**
	 * The fields are public because deleteAllWMAction reads id and count from these objects to
	 * undo exactly what was reported.
	 */
	public static class KPWMAction {
		public int id;
		public int actionId;
		public long paramId;
		public int count;
	}

	public static class KPMMAction {
		int id;
		int actionId;
		int timeStamp;
		String extra;
		public String toString(){
			return "actionId:" + actionId + ", timeStamp:" + timeStamp + ", extra:" + extra;
		}
	}
	
	/**
	 * timestamp is in seconds, as written by insertStatsAction. id is the row key used as lastId
	 * when deleting.
	 */
	public static class StatsAction {
		int id;
		int actionId;
		long timestamp;
		String param;
	}
	
	/**
	 * Mirrors the columns of the TJAction table.
	 */
	public static class TJAction {
		int id;
		int sceneId;
		long resId;
		int srcId;
		int isTJ;
		int actionId;
	}
	
}
