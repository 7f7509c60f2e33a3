package com.telsarel.babyting.database.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Read side of the database, the counterpart of DataBaseWriter. Every query returns null instead
 * of throwing, so callers check the cursor before using it and close it afterwards.
 */
public class DataBaseReader {

    /**
     * The readable database instance.
     */
    private SQLiteDatabase mReadableDB;

    /**
     * @param aReadableDB the readable database instance
     */
    public DataBaseReader(SQLiteDatabase aReadableDB) {
        mReadableDB = aReadableDB;
    }

    /**
     * A closed database counts as unavailable, and the manager then resets onto a new instance.
     */
    public boolean isAvaliable() {
        return mReadableDB != null && mReadableDB.isOpen();
    }

    /**
     * @param selectionArgs the values bound to the ? marks of sql
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor queryCursor = null;
        try {
            queryCursor = mReadableDB.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
        }
        return queryCursor;
    }

    /**
     * @param cursorFactory null gives the default cursor
     * @param editTable the table the cursor may edit
     */
    public Cursor rawQueryWithFactory(SQLiteDatabase.CursorFactory cursorFactory, String sql,
            String[] selectionArgs, String editTable) {
        Cursor queryCursor = null;
        try {
            queryCursor = mReadableDB.rawQueryWithFactory(cursorFactory, sql, selectionArgs, editTable);
        } catch (Exception e) {
        }
        return queryCursor;
    }

    /**
     * @param columns null reads every column
     * @param selection a condition such as "name = ?"
     * @param selectionArgs the values bound to the ? marks of selection
     */
    public Cursor query(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy) {
        return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    /**
     * @param limit such as "40,20", which skips 40 rows and takes 20
     */
    public Cursor query(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        Cursor queryCursor = null;
        try {
            queryCursor = mReadableDB.query(table, columns, selection, selectionArgs,
                    groupBy, having, orderBy, limit);
        } catch (Exception e) {
        }
        return queryCursor;
    }

    /**
     * Closes the old connection, so cursors still open on it stop working.
     * @param readableDatabase the newly opened connection
     */
    public void reset(SQLiteDatabase readableDatabase) {
        mReadableDB.close();
        mReadableDB = readableDatabase;
    }

}
