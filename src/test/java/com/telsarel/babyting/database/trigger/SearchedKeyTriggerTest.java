/*
 * Rebuilds the search-history table and SearchedKeyTrigger on an in-memory SQLite database. It
 * then stores keys the way the app does and reads them back newest first, checking which keys the
 * trigger keeps and in what order.
 */
package com.telsarel.babyting.database.trigger;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search history keeps the newest SearchedKeyTrigger.MAX_KEYS keys, and a key searched again
 * counts as the newest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchedKeyTriggerTest {

    @Test
    public void historyKeepsTheNewestKeysAndARepeatedKeyMovesToTheTop() {
        // A null path gives an in-memory database, so every run starts from an empty table.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The table and trigger statements TableBuilder builds for SearchKey.
        db.execSQL("CREATE TABLE IF NOT EXISTS SearchKey( SearchedKey TEXT PRIMARY KEY )");
        AbsTrigger trigger = new SearchedKeyTrigger();
        // The trigger's name, table, condition and body all come from SearchedKeyTrigger itself,
        // so the test exercises the app's own SQL.
        db.execSQL("CREATE TRIGGER \"" + trigger.getTriggerName() + "\" AFTER INSERT ON \""
                + trigger.getTableName() + "\" WHEN " + trigger.getOnCondition() + " BEGIN "
                + trigger.getEventSql() + " END;");

        // Twelve keys k0 to k11 leave k2 to k11 if ten are kept. Searching k2 again moves it to
        // the top, and k12 then pushes out k3, the oldest, which gives the list asserted below.
        for (int i = 0; i < 12; i++) {
            search(db, "k" + i);
        }
        search(db, "k2");
        search(db, "k12");

        List<String> keys = new ArrayList<String>();
        // Rowids grow with each insert, so ordering by rowid descending lists the newest key
        // first.
        Cursor cursor = db.rawQuery("Select rowid _id, SearchedKey from SearchKey Order by _id desc", null);
        while (cursor.moveToNext()) {
            keys.add(cursor.getString(1));
        }
        cursor.close();
        assertEquals(Arrays.asList("k12", "k2", "k11", "k10", "k9", "k8", "k7", "k6", "k5", "k4"), keys);
    }

    /** Stores a key the way SearchKeySql.addSearchKey does. */
    private static void search(SQLiteDatabase db, String key) {
        ContentValues values = new ContentValues();
        values.put("SearchedKey", key);
        // replace deletes any row with the same primary key before inserting, so a repeated key
        // gets a fresh, highest rowid.
        db.replace("SearchKey", null, values);
    }
}
