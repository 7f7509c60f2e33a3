package com.telsarel.babyting.database.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;

import com.telsarel.babyting.utils.KPLog;

public class DataBaseWriter {
    
    /**
     * 可写数据库实例
     */
    private SQLiteDatabase mWriteableDB;
    
    /**
     * 构造函数
     * @param aWriteableDB 可写数据库实例
     */
    public DataBaseWriter(SQLiteDatabase aWriteableDB) {
        mWriteableDB = aWriteableDB;
    }
    
    /**
     * (方法)可写数据库实例
     * @return
     */
    public SQLiteDatabase getWriteableDatabse() {
        return mWriteableDB;
    }
    
    /**
     * (方法)判断数据库是否可用
     * @return
     */
    public boolean isAvaliable() {
        // A closed database counts as unavailable, and the managers then reset onto a new
        // instance.
        return mWriteableDB != null && mWriteableDB.isOpen();
    }
    
    /**
     * (方法)删除记录
     * @param table 表名
     * @param whereClause 条件，如name = 'dd'
     * @param whereArgs 被条件替换掉？的数组
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        // Any exception is swallowed and -1 is returned. A caller can tell a failure apart from 0
        // rows only by this sentinel.
        int iRetDelete = -1;
        try {
            iRetDelete = mWriteableDB.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            //TODO:异常处理
        }
        return iRetDelete;
    }
    
    /**
     * (方法)更新记录
     * @param table
     * @param values
     * @param whereClause
     * @param whereArgs
     * @return
     */
    public int update(String table, ContentValues values,
            String whereClause, String[] whereArgs) {
        int iUpdateId = -1;
        try {
            iUpdateId = mWriteableDB.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            //TODO:异常处理
        }
        return iUpdateId;
    }
    
    /**
     * (方法)插入记录
     * @param table
     * @param nullColumnHack
     * @param values
     * @return
     */
    public long insert(String table, String nullColumnHack,
            ContentValues values) {
        long iInsertId = -1;
        try {
            iInsertId = mWriteableDB.insert(table, nullColumnHack, values);
        } catch (Exception e) {
            //TODO:异常处理
        }
        return iInsertId;
    }
    
    
    /**
     * (方法)查询
     * @param sql
     * @param selectionArgs
     * @return
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor queryCursor = null;
        try {
            // Returns null on failure, so callers must null-check before using the cursor.
            queryCursor = mWriteableDB.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            //TODO:异常日志处理
        }
        return queryCursor;
    }

    /**
     * (方法)执行非查询的sql语句
     * @param sql
     */
    public void execSQL(String sql) throws SQLException {
        // A failing statement is passed on as SQLException; other exceptions are caught here.
        try {
            mWriteableDB.execSQL(sql);
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            //TODO:日志异常
        }
    }
    
    /**
     * (方法)执行非查询的sql语句，支持绑定参数
     * @param sql
     */
    public void execSQL(String sql, Object[] aParam) throws SQLException {
        try {
            mWriteableDB.execSQL(sql, aParam);
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            //TODO:日志异常
        }
    }
    
    /**
     * (方法)记录存在就修改否则插入
     * @param table
     * @param nullColumnHack
     * @param initialValues
     * @return
     */
    public long replace(String table, String nullColumnHack, 
            ContentValues initialValues) {
        long iRetVal = -1;
        try {
            iRetVal = mWriteableDB.replace(table, nullColumnHack, initialValues);
        } catch (Exception e) {
            //TODO:日志处理
        }
        return iRetVal;
    }
    
    /**
     * (方法)开启事务端
     */
    public void beginTransaction() {
        // A failed begin is silent, and the later setTransactionSuccessful and endTransaction
        // calls then fail inside their own catches.
        try {
            mWriteableDB.beginTransaction();
        } catch (Exception e) {
            //TODO:异常处理
        }
    }
    
    /**
     * (方法)开启带监听器的事务端
     * @param transactionListener
     */
    public void beginTransactionWithListener(SQLiteTransactionListener transactionListener) {
        try {
            mWriteableDB.beginTransactionWithListener(transactionListener);
        } catch (Exception e) {
            //TODO:日志异常
        }
    }
    
    /**
     * (方法)结束事务端
     */
    public void endTransaction() {
        try {
            mWriteableDB.endTransaction();
        } catch (Exception e) {
            KPLog.w(e);
        }
    }
    
    /**
     * (方法)是否可以提交事务端
     */
    public void setTransactionSuccessful() {
        try {
            mWriteableDB.setTransactionSuccessful();
        } catch (Exception e) {
            //TODO:日志处理
        }
    }
    
    /**
     * (方法)判断是否处于事务端
     * @return
     */
    public boolean inTransaction() {
        return mWriteableDB.inTransaction();
    }
    
    /**
     * 开启新的连接数据库实例
     * @param writableDatabase 新开启的数据库连接
     */
    public void reset(SQLiteDatabase writableDatabase) {
        // The old connection is closed before it is replaced, so any cursors still open on it stop
        // working.
        mWriteableDB.close();
        mWriteableDB = writableDatabase;
    }
    
}
