package com.telsarel.babyting.database;

import android.database.sqlite.SQLiteDatabase;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.manager.DataBaseManagerUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Data fixes that the generic table, column and trigger checks of DataBaseManager.onUpgrade
 * cannot do. DataBaseManager runs the hooks around those checks; SplashFragment runs the mode type
 * check again on start while SharedPreferencesUtil.KEY_CHECK_MODE_TYPE is still true.
 */
public class SpecialLogicHandler {

	/**
	 * The first schema version in which every story table carries modeType.
	 */
	public static final int MODE_TYPE_VERSION = 34;

	private DataBaseManagerUtils mUtils;

	public SpecialLogicHandler(DataBaseManagerUtils aUtils) {
		mUtils = aUtils;
	}

	/**
	 * Runs before the tables are compared. Nothing of the current schema has to change before
	 * that.
	 */
	public void doSomeThingBeforUpdate(SQLiteDatabase aDB, int aOldVersion, int aNewVersion) {
	}

	/**
	 * Runs after the tables, columns and triggers match the entities.
	 */
	public void doSomeThingAfterUpdate(SQLiteDatabase aDB, int aOldVersion, int aNewVersion) {
		doUpgradeBefor34(aDB, aOldVersion, aNewVersion, true);
	}

	/**
	 * Rows written before modeType existed get NULL in the column the upgrade adds, and NULL never
	 * matches in the joins on storyId and modeType, so such stories drop out of every list. Each
	 * listed table with a modeType column gets its NULLs set to the entity's default (0, or -1 for
	 * Folder). With aCheckVersion only databases older than MODE_TYPE_VERSION are touched.
	 * Afterwards KEY_CHECK_MODE_TYPE is false, so the start does not run the check again.
	 */
	public void doUpgradeBefor34(SQLiteDatabase aDB, int aOldVersion, int aNewVersion, boolean aCheckVersion) {
		if (aCheckVersion && aOldVersion >= MODE_TYPE_VERSION) {
			return;
		}
		ArrayList<Class<? extends Entity>> iTables = TableDesc.getTableList();
		for (Class<? extends Entity> iClass : iTables) {
			try {
				Field iField = iClass.getField("modeType");
				Object iDefault = iField.get(iClass.newInstance());
				mUtils.createTable(aDB, iClass);
				aDB.execSQL("UPDATE " + iClass.getSimpleName() + " SET modeType = ? WHERE modeType IS NULL",
						new Object[] { iDefault });
			} catch (NoSuchFieldException e) {
				// a table without modeType needs nothing
			} catch (Exception e) {
				KPLog.w(e);
			}
		}
		TableDesc.release();
		SharedPreferencesUtil.putBoolean(SharedPreferencesUtil.KEY_CHECK_MODE_TYPE, false);
	}
}
