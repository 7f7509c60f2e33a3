/*
 * Keeps usage counters in a local SQLite file. A single static handle is shared by every method,
 * along with the name of the current click table, which is fixed when init runs. Click events go
 * into a per-day table named CLICK_REPORT plus a yyyy_MM_dd suffix, with one row per actionId and
 * a running count. Album visits go into the single VisitPathReport table, with one row per
 * "albumId-albumName" key whose visitPath column holds JSON text mapping each path to {click, pay}
 * counts. The insert methods and queryALbumVisitPath call createTable first, which opens the
 * database on demand. The other query, drop and delete helpers use mDatabase directly and need it
 * opened earlier.
 */
package com.telsarel.babyting.report.wsd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telsarel.babyting.BabyTingApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WSDReportDB {
    public static final String CLICK_REPORT = "ClickReport";
    public static final String VISIT_PATH_REPORT = "VisitPathReport";
    
    /**
     * Null until init runs, then reused for the rest of the process.
     */
    private static SQLiteDatabase mDatabase = null;
    /**
     * Set only in init, and createTable calls init only while mDatabase is null. So once the
     * database is open, clicks keep going to the table for the day it was opened, even after the
     * date changes.
     */
    private static String clickActionTableName; 
    
    public static void init(){
        // Must be set before getWritableDatabase, because onCreate builds its table from this name
        // when the file is first created.
        clickActionTableName = CLICK_REPORT + getDate();
        
        WSDReportSQLiteOpenHelper dbHelper = new WSDReportSQLiteOpenHelper(BabyTingApplication.APPLICATION);
        mDatabase = dbHelper.getWritableDatabase();
    }
    
    /**
     * IF NOT EXISTS makes repeated calls harmless, and it recreates today's table if it was
     * dropped.
     */
    public static void createTable(){

        if (mDatabase == null) {
            init();
        }
        
        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + clickActionTableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,actionId TEXT,count INTEGER)");
        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + VISIT_PATH_REPORT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,album TEXT,visitPath TEXT)");
    }
    
    public static ArrayList<String> queryAllClickActionTable(){
        
        ArrayList<String> tableList = new ArrayList<String>();
        // sqlite_master also lists VisitPathReport and the sequence table that AUTOINCREMENT
        // creates. The prefix check below keeps only the daily click tables.
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM sqlite_master", null);
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                if(name.startsWith(CLICK_REPORT)){
                    tableList.add(name);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tableList;
    }

    
    public static void insertClickAction(String id){
        createTable();
               
        ContentValues values = new ContentValues();
        values.put("actionId", id);
        // SQLite column names are case-insensitive, so "actionid" matches the actionId column.
        Cursor cursor = mDatabase.query(clickActionTableName, null, "actionid=?", new String [] {id}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int c = cursor.getInt(cursor.getColumnIndex("count"));
            // Raises the stored count by one, e.g. 4 becomes 5, and writes it back to the row for
            // this id.
            values.put("count", ++c);
            mDatabase.update(clickActionTableName, values, "actionId=?", new String[]{id});
        }else{
            // This is the first click on this action in the current table, so the count starts at
            // 1.
            values.put("count", 1);
            mDatabase.insert(clickActionTableName, null, values);
        }
        if (cursor != null) cursor.close();
    }
    
    public static void insertVisitPath(long albumId, String albumName, String visitPath, int eventType){
        createTable();
        
        ContentValues values = new ContentValues();
        
        // The key joins id and name, e.g. 12 and "Songs" give "12-Songs", so the same id under a
        // different name gets its own row.
        String album = albumId + "-" + albumName;
        values.put("album", album);
        Cursor cursor = mDatabase.query(VISIT_PATH_REPORT, null, "album=?", new String [] {album}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            String data = cursor.getString(cursor.getColumnIndex("visitPath"));
            
            try {
                JSONObject jsonPath = new JSONObject(data);
                // isNull is true when this path has no entry yet, which sends it to the branch
                // that creates one.
                if (!jsonPath.isNull(visitPath)) {
                    JSONObject jsonEvent = jsonPath.getJSONObject(visitPath);
                    // getInt throws if a counter is missing; the catch below then skips the
                    // update, and this event is not counted.
                    int clickCount = jsonEvent.getInt("click");
                    int payCount = jsonEvent.getInt("pay");
                    
                    // e.g. {"click":2,"pay":0} with a click event becomes {"click":3,"pay":0}.
                    jsonEvent.put("click", eventType == WSDReport.VISIT_PATH_TYPE_CLICK ? ++clickCount : clickCount);
                    jsonEvent.put("pay",  eventType == WSDReport.VISIT_PATH_TYPE_PAY ? ++payCount : payCount);
                    jsonPath.put(visitPath, jsonEvent);
                }else{
                    // This is a new path for an album that already has a row, so it starts at 1
                    // for the matching event type and 0 for the other.
                    JSONObject jsonEvent = new JSONObject();
                    jsonEvent.put("click", eventType == WSDReport.VISIT_PATH_TYPE_CLICK ? 1 : 0);
                    jsonEvent.put("pay",  eventType == WSDReport.VISIT_PATH_TYPE_PAY ? 1 : 0);
                    jsonPath.put(visitPath, jsonEvent);
                }
                
                values.put("visitPath", jsonPath.toString());                
                mDatabase.update(VISIT_PATH_REPORT, values, "album=?", new String[]{album});
            } catch (JSONException e) {
                e.printStackTrace();
            }            
        }else{
            
            try {
                // This is the first event for this album, so a new row is made holding a single
                // path entry.
                JSONObject jsonPath = new JSONObject();
                
                JSONObject jsonEvent = new JSONObject();
                jsonEvent.put("click", eventType == WSDReport.VISIT_PATH_TYPE_CLICK ? 1 : 0);
                jsonEvent.put("pay",  eventType == WSDReport.VISIT_PATH_TYPE_PAY ? 1 : 0);
                jsonPath.put(visitPath, jsonEvent);
                
                values.put("visitPath", jsonPath.toString());
                mDatabase.insert(VISIT_PATH_REPORT, null, values);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (cursor != null) cursor.close();
    }
    
    public static ArrayList<ClickReport> queryClickAction(String tableName){
        ArrayList<ClickReport> clickReports = new ArrayList<ClickReport>();
        
        // The table name is concatenated into the SQL, so it must be one of the names read from
        // sqlite_master.
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM " + tableName, null);
        if (cursor.moveToFirst()) {
            do {
                ClickReport clickReport = new ClickReport();
                clickReport.id = cursor.getInt(cursor.getColumnIndex("_id"));
                clickReport.actionId = cursor.getString(cursor.getColumnIndex("actionId"));
                clickReport.count = cursor.getInt(cursor.getColumnIndex("count"));
                clickReports.add(clickReport);
            } while (cursor.moveToNext());
        }
        cursor.close();
        
        return clickReports;
    }
    
    public static JSONObject queryALbumVisitPath(){
        // Creating the tables first means a fresh install returns an empty object instead of
        // failing on a missing table.
        createTable();
        
        JSONObject jsonObject = new JSONObject();
        
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM " + VISIT_PATH_REPORT, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    // The result is keyed by the album string with the parsed path JSON as its
                    // value. A row whose text fails to parse is skipped, and the rest are still
                    // returned.
                    jsonObject.put(cursor.getString(cursor.getColumnIndex("album")), new JSONObject(cursor.getString(cursor.getColumnIndex("visitPath"))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return jsonObject;
    }
    
    public static void dropTable(String tableName){
        // Removes the table and its schema; createTable recreates it only for today's name.
        mDatabase.execSQL("DROP TABLE " + tableName);
    }
    
    public static void deleteTable(String tableName){
        // Deletes every row but keeps the table, so later inserts need no recreate.
        mDatabase.execSQL("DELETE FROM " + tableName);
    }
    
    public static String getDate(){
        // Underscores instead of hyphens keep the result usable in an unquoted table name. The
        // current date is read on each call.
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd");
        return df.format(new Date());
    }
    
    /**
     * Version 1 with an empty onUpgrade, so schema changes are never migrated.
     */
    public static class WSDReportSQLiteOpenHelper extends SQLiteOpenHelper{
        
        private static final String DATABASE_NAME = "WSDReport.db";
        private static final int DATABASE_VERSION = 1;
        
        public WSDReportSQLiteOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        
        public void onCreate(SQLiteDatabase db) {
            // onCreate runs only when the database file does not yet exist. It runs inside
            // getWritableDatabase, which init calls after clickActionTableName is already set.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + clickActionTableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,actionId TEXT,count INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + VISIT_PATH_REPORT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,album TEXT,visitPath TEXT)");
        }

        
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            
        }
    }
}
