/*
 * Runs schema statements built by TableBuilder against a given SQLiteDatabase: single table,
 * trigger and drop operations, bulk creation over TableDesc's table and trigger lists, and a drop
 * of every table named in sqlite_master. Every method is synchronized on the instance, so calls
 * through one shared object do not interleave.
 */
package com.telsarel.babyting.database.manager;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telsarel.babyting.database.TableDesc;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.trigger.AbsTrigger;

import java.util.ArrayList;

/**
 * 数据库管理工具类，提供基本表结构创建，添加，删除
 */
public class DataBaseManagerUtils {

    /**
     * (方法)创建某一表结构
     * @param aDB
     * @param aClass
     */
    public synchronized void createTable(
            SQLiteDatabase aDB, Class<? extends Entity> aClass) {
        String iTempSql = TableBuilder.buildTable(aClass);
        // A null statement from TableBuilder is skipped rather than executed.
        if (iTempSql != null) {
            aDB.execSQL(iTempSql);
        }
    }
    
    /**
     * (方法)删除某一表结构
     * @param aDB
     * @param aTableName
     */
    public synchronized void deleteTable(
            SQLiteDatabase aDB, String aTableName) {
        String iTempSql = TableBuilder.dropSQLStatement(aTableName);
        if (iTempSql != null) {
            aDB.execSQL(iTempSql);
        }
    }
    
    /**
     * (方法)新建数据库触发器
     * @param aDB
     * @param aTrigger
     */
    public synchronized void createTrigger(
            SQLiteDatabase aDB, AbsTrigger aTrigger) {
        String iTempSql = TableBuilder.buildTrigger(aTrigger);
        if (iTempSql != null) {
            aDB.execSQL(iTempSql);
        }
    }
    
    /**
     * 创建所有的表结构
     * @param db
     */
    public synchronized void createAllTables(SQLiteDatabase db) {
        ArrayList<Class<? extends Entity> > iTablesClass = TableDesc.getTableList();
        for (Class<? extends Entity> iClass : iTablesClass) {
            createTable(db, iClass);
        }
        
        // Called once the loop has created every listed table.
        TableDesc.release();
    }
    
    /**
     * (功能/方法)创建所有的触发器
     * @param db
     */
    public synchronized void createAllTrigger(SQLiteDatabase db) {
        ArrayList<AbsTrigger> iTriggerList = TableDesc.getTriggers();
        for (AbsTrigger iTrigger : iTriggerList) {
            createTrigger(db, iTrigger);
        }
        
    }
    
    /**
     * （功能/方法）删除所有的表
     * @param db
     */
    public synchronized void dropAllTables(SQLiteDatabase db) {
        Cursor c = null;
        try {
            // Reads every tbl_name in sqlite_master without filtering. sqlite_sequence is skipped
            // below because SQLite does not let that table be dropped.
            String sql = "Select distinct tbl_name from Sqlite_master";
            c = db.rawQuery(sql, null);
            int index = 0;
            // All names are collected first and dropped after, so the cursor is not read while the
            // schema changes.
            String[] dltSqls = new String[c.getCount()];
            if (c != null && c.moveToFirst()) {
                do {
                    String tableName = c.getString(0);
                    dltSqls[index++] = tableName;
                } while (c.moveToNext());
            }
            for (int i = 0; i < index; i++) {
                if (!dltSqls[i].equals("sqlite_sequence")) {
                    String delectSql = "drop table if exists " + dltSqls[i];
                    db.execSQL(delectSql);
                }
            }
        } catch (SQLException e) {
            // A failing drop ends the loop, so any tables after it remain.
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
    }

}
