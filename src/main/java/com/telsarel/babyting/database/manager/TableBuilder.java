/*
 * Turns entity classes into SQLite schema statements and keeps existing tables in step with them.
 * buildTable reads a class's declared fields through the static TYPE map to produce CREATE TABLE
 * text. reBuildTable uses that text to recreate a table and copy old rows across, given the old
 * column list that getColumnNames can supply. The remaining methods either build trigger, ALTER,
 * DROP and DELETE statements as strings or run small checks directly against a SQLiteDatabase.
 */
package com.telsarel.babyting.database.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telsarel.babyting.database.annotation.CompositeUnique;
import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.trigger.AbsTrigger;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.utils.KPLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TableBuilder {
	
	/**
	 * Maps Java field types to SQLite column types. A field whose type is not a key here, such as
	 * a boxed Integer, gets no column from buildTable. booleans are stored as INTEGER.
	 */
	public static final Map<Class<?>, String> TYPE = new HashMap<Class<?>, String>();
	
	static {  

	    TYPE.put(byte.class, "INTEGER");  

	    TYPE.put(short.class, "INTEGER");  

	    TYPE.put(int.class, "INTEGER");  

	    TYPE.put(long.class, "INTEGER");  

	    TYPE.put(boolean.class, "INTEGER");

	    TYPE.put(String.class, "TEXT");  

	    TYPE.put(byte[].class, "BLOB");  

	    TYPE.put(float.class, "REAL");  

	    TYPE.put(double.class, "REAL");  

	}  
	
	
	/**
	 * 按实体类的最新设计重建表，错误在函数内部捕捉并记录
	 * 
	 * 若实体类声明了可清空的联合主键，直接删表重建；否则把旧表中已有字段的数据导入新表
	 * 
	 * @param db
	 * @param aTableClass
	 * @param aColumsInDB 数据库中字段，也就是旧数据只包含的字段
	 * @return 是否执行成功
	 */
	public static boolean reBuildTable(SQLiteDatabase db, Class<? extends Entity> aTableClass, ArrayList<String> aColumsInDB) {
		// The table name is the class's simple name, the same name buildTable gives it, so the
		// drop and the recreate below act on one table.
		String iTableName = aTableClass.getSimpleName();
		ArrayList<String> iList = new ArrayList<String>();
		iList.addAll(aColumsInDB);
		// Every drop, create and copy runs in one transaction. An exception skips
		// setTransactionSuccessful, so endTransaction rolls back and the old table and its rows
		// remain.
		db.beginTransaction();
		boolean iExecuteResult = true;
		try {
			boolean isSimpleFinish = false;
			boolean isCompositeUnique = aTableClass.isAnnotationPresent(CompositeUnique.class);
			if (isCompositeUnique) {
				CompositeUnique iCompositeUnique = aTableClass.getAnnotation(CompositeUnique.class);
				// With canClearAfterChange set, old rows are discarded. The table is dropped and
				// recreated empty, with no copy step.
				if (iCompositeUnique.canClearAfterChange()) {
					String iSqlStatementForDrop = "DROP TABLE " + iTableName + ";";
					db.execSQL(iSqlStatementForDrop);
					db.execSQL(buildTable(aTableClass));	
					isSimpleFinish = true;
				}
			}

			if (!isSimpleFinish) {
				//以前数据库的表的备份
				String iSqlStatementForTemp = "CREATE TEMPORARY TABLE babyting_temp AS SELECT * FROM " + iTableName + ";";
				db.execSQL(iSqlStatementForTemp);
				//删除原来的表
				String iSqlStatementForDrop = "DROP TABLE " + iTableName + ";";
				db.execSQL(iSqlStatementForDrop);
				//按照最新的表的设计建表
				db.execSQL(buildTable(aTableClass));

				//拼接导入数据的语句
				StringBuilder iBuilder = new StringBuilder();
				iBuilder.append("INSERT INTO ").append(iTableName).append(" (");
				StringBuilder iBuilderValueColum = new StringBuilder();
				// Copied columns are the fields declared by the class, as buildTable uses, whose names also
				// exist in the old table. New columns take their default, and columns the class no
				// longer has are lost.
				Field[] iAllFields = aTableClass.getDeclaredFields();
				for (Field iField : iAllFields) {
					String iTemp = iField.getName();
					// Example: old columns [id, name, age] and class fields id, name, avatar give
					// "INSERT INTO T (id,name) SELECT id,name FROM babyting_temp".
					if (iList.contains(iTemp)) {
						iBuilderValueColum.append(iTemp).append(",");
					}
				}
				//删除最后一个逗号
				iBuilderValueColum.deleteCharAt(iBuilderValueColum.length() - 1);
				iBuilder.append(iBuilderValueColum.toString());
				iBuilder.append(')').append(" SELECT ").append(iBuilderValueColum.toString()).append(" FROM babyting_temp");

				db.execSQL(iBuilder.toString());

				//删除临时表
				String iSqlStatementForDropTemp = "DROP TABLE babyting_temp;";
				// The temp table must go, because the CREATE TEMPORARY TABLE above has no IF NOT
				// EXISTS and a later rebuild on this connection would fail on the leftover name.
				db.execSQL(iSqlStatementForDropTemp);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// The caller learns of a failure only through the false return; the exception itself
			// is only logged.
			KPLog.w(e);
			iExecuteResult = false;
		} finally {
			db.endTransaction();
		}
		return iExecuteResult;
	}
	
	public static String buildTable(Class<? extends Entity> aClass) {
		Class<?> iClass = aClass;
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(aClass.getSimpleName());
		sb.append( "( ");
		//处理表级别的设置主键
		boolean isCompositeUnique = iClass.isAnnotationPresent(CompositeUnique.class);
		String iKeyName[] = null;
		if (isCompositeUnique) {
			CompositeUnique iCompositeUnique = iClass.getAnnotation(CompositeUnique.class);
			iKeyName = iCompositeUnique.keyNames();
		}
		Field[] iFields = iClass.getDeclaredFields();
		for (Field iField : iFields) {
			Class<?> iFieldType = iField.getType();
			String type = TYPE.get(iFieldType);
			String iFieldName = iField.getName();
			if (type != null && !iField.isAnnotationPresent(Notfield.class)) {
				sb.append(iFieldName + " "+type);//写入字段
				// A field-level Unique counts only when the class has no CompositeUnique. A
				// CompositeUnique naming exactly one key makes that field the inline PRIMARY KEY
				// instead.
				if (iField.isAnnotationPresent(Unique.class) && !isCompositeUnique) {
					Unique iUniqueAnn  = iField.getAnnotation(Unique.class);
					if (iUniqueAnn.isAutoIncreament()) {
						sb.append(" PRIMARY KEY AUTOINCREMENT ");
					} else {
						sb.append(" PRIMARY KEY ");
					}
				} else if (iKeyName != null && iKeyName.length == 1 && iFieldName.equals(iKeyName[0])) {
					sb.append(" PRIMARY KEY ");
				}
				sb.append(",");

			}
		}
		// Drops the comma left after the last column.
		sb.deleteCharAt(sb.length() - 1);
		//拼接联合主键的语句
		if (isCompositeUnique && iKeyName != null && iKeyName.length > 1) {
			sb.append(",PRIMARY KEY(");
			int iLength = iKeyName.length;
			for (int i = 0; i < iLength; i++) {
				String iKeyStr = iKeyName[i];
				if (i == iLength -1) {
					sb.append(iKeyStr);
				} else {
					sb.append(iKeyStr + ",");
				}
			}
			sb.append(")");
		}
		sb.append(')');
		return sb.toString();
	}
	
	/**
	 * Produces CREATE TRIGGER "name" BEFORE|AFTER INSERT|DELETE ON "table" WHEN cond BEGIN body
	 * END. The trigger and table names are quoted, while the condition and body are inserted
	 * verbatim.
	 */
	public static String buildTrigger(AbsTrigger aTrigger) {
		AbsTrigger iTrigger = aTrigger;
		StringBuilder iBuilder = new StringBuilder();
		iBuilder.append("CREATE TRIGGER ");
		iBuilder.append("\"").append(iTrigger.getTriggerName()).append("\"");
		iBuilder.append(" ");
		switch (iTrigger.getTrigTimeType()) {
		case BEFORE:
			iBuilder.append("BEFORE");
			break;
		case AFTER:
			iBuilder.append("AFTER");
			break;
		}
		iBuilder.append(" ");
		switch (iTrigger.getEventType()) {
		case INSERT:
			iBuilder.append("INSERT");
			break;
		case DELETE:
			iBuilder.append("DELETE");
			break;

		}
		iBuilder.append(" ON ");
		iBuilder.append("\"").append(iTrigger.getTableName()).append("\"");
		iBuilder.append(" WHEN ");
		iBuilder.append(iTrigger.getOnCondition());
		iBuilder.append(" BEGIN ");
		iBuilder.append(iTrigger.getEventSql());
		iBuilder.append(" END;");
		return iBuilder.toString();
	}
	
	public static String addColumn(String tableName, String columnName,
			String clumnType) {
		return "alter table " + tableName + " add " + columnName + " "
				+ clumnType;
	}

	/**
	 * SQLite will not add a NOT NULL column without a non-null default, so this overload pairs the
	 * two. defaultValue goes in unquoted, so a text default must carry its own quotes.
	 */
	public static String addColumn(String tableName, String columnName,
			String clumnType, String defaultValue) {
		return "alter table " + tableName + " add " + columnName + " "
				+ clumnType + " NOT NULL DEFAULT " + defaultValue;
	}

	/**
	 * 判断表是否存在
	 * @param db
	 * @param tableName
	 * @return true:存在；false:不存在
	 */
	public static boolean isTableExist(SQLiteDatabase db, String tableName) {
		Cursor iCursor = null;
		try {
			// Existence is tested by reading at most one row. An empty table still returns a
			// cursor and counts as present, while any exception, such as no such table, falls
			// through to false.
			String iSql = "select * from " + tableName + " limit 1";
			iCursor = db.rawQuery(iSql, null);
			if (iCursor == null) {
				return false;
			}
			return true;

		} catch (Exception e) {
			// 查询失败视为表不存在
		} finally {
			if (iCursor != null) {
				iCursor.close();
			}
		}
		return false;
	}
	
	public static void clearTable(SQLiteDatabase db, String tableName) {
		try {
			// Any failure, such as a missing table, is swallowed and nothing is reported.
			db.execSQL("DELETE FROM " + tableName);
		} catch (Exception e) {
			
		}
		
	}
	
	public static String dropSQLStatement(String tableName) {
		return "DROP TABLE IF EXISTS " + tableName;
	}
	
	public static String dropTriggerSqlStatement(String aTriggerName) {
		// Only the trigger name is trimmed, so surrounding spaces cannot end up in the statement.
		return "DROP TRIGGER IF EXISTS " + aTriggerName.trim();
	}
	
	
	
	/**
	 * 获得数据库中已存在的所有列，当得到的字段数为0时上报统计
	 * 
	 * 先通过"PRAGMA table_info('*')"来获得字段，如果返回null或者返回的值中不存在"name"，就查询表数据的columns来获得
	 * 
	 * @param db
	 * @param tableName
	 * @return 数据库中已经存在的字段
	 */
	public static ArrayList<String> getColumnNames(SQLiteDatabase db, String tableName) {
		Cursor iDetailCursor = null;
		ArrayList<String> iAllColumsInDB = new ArrayList<String>();
		try {
			iDetailCursor = db.rawQuery("PRAGMA table_info('*')".replace("*", tableName), null);
			if (iDetailCursor != null) {
				int iIndexForTableName = iDetailCursor.getColumnIndex("name");
				if (iIndexForTableName != -1) {
					if (iDetailCursor.moveToFirst()) {
						do {
							String iColum = iDetailCursor.getString(iIndexForTableName).trim();
							iAllColumsInDB.add(iColum);
						} while(iDetailCursor.moveToNext());
					}
				} else {
					if (iDetailCursor != null) {
						iDetailCursor.close();
						iDetailCursor = null;
					}
					// Fallback: column names come from the cursor of a one-row query, so they are
					// found even when the table holds no rows.
					iDetailCursor = db.query(tableName, null, null, null, null, null, null, String.valueOf(1));
					if (iDetailCursor != null) {
						String[] iColumnNames = iDetailCursor.getColumnNames();
						if (iColumnNames != null) {
							// Clearing first means the list holds only the fallback query's names.
							iAllColumsInDB.clear();
							for (String iStr : iColumnNames) {
								iAllColumsInDB.add(iStr);
							}
						}
					}
				}			
			} else {
				iDetailCursor = db.query(tableName, null, null, null, null, null, null, String.valueOf(1));
				if (iDetailCursor != null) {
					String[] iColumnNames = iDetailCursor.getColumnNames();
					if (iColumnNames != null) {
						iAllColumsInDB.clear();
						for (String iStr : iColumnNames) {
							iAllColumsInDB.add(iStr);
						}
					}
				}
			}

		} catch (Exception e) {
		} finally {
			if (iDetailCursor != null) {
				iDetailCursor.close();
			}
		}
		// An empty list is returned when the table is missing or every lookup failed, and an
		// analytics event is reported first.
		if (iAllColumsInDB.size() == 0) {
			UmengReport.onEvent("00007");
		}
		return iAllColumsInDB;
	}
}
