/*
 * Opens the app's SQLite database through SQLiteOpenHelper and keeps its schema in step with the
 * entity classes and triggers listed by TableDesc. On first creation, every listed table and
 * trigger is built through DataBaseManagerUtils. On a version change, the upgrade runs the
 * before-hook, adds and drops whole tables, adds missing columns (or rebuilds a table whose
 * composite key changed), syncs triggers, and then runs the after-hook. Reads and writes go
 * through one cached DataBaseReader and one DataBaseWriter, each handed a fresh connection when
 * its current one is no longer available.
 */
package com.telsarel.babyting.database.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telsarel.babyting.database.SpecialLogicHandler;
import com.telsarel.babyting.database.TableDesc;
import com.telsarel.babyting.database.annotation.CompositeUnique;
import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.trigger.AbsTrigger;
import com.telsarel.babyting.utils.KPLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public class DataBaseManager extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "BabyTing.db";
    
    /**
     * Lists each trigger whose tbl_name is an existing table or view by joining sqlite_master with
     * itself; only column 0, the trigger name, is read later.
     */
    private static final String TRIGGER_QUERY_SQL = "SELECT M.name name, M.tbl_name tbl_name"
            + ", N.type trig_type, M.rootpage rootpage, M.sql sql FROM sqlite_master M"
            + " JOIN sqlite_master N"
            + " ON (M.tbl_name = N.name) AND ((N.type = 'table')"
            + " OR (N.type = 'view')) WHERE M.type = 'trigger' ORDER BY M.tbl_name, M.name";
    
    /**
     * Skips SQLite's own sqlite_ tables and the android_ tables the platform adds, such as
     * android_metadata.
     */
    public static final String TABLE_QUERY_SQL = "SELECT DISTINCT tbl_name from Sqlite_master WHERE type IN ('table','view') AND name NOT LIKE 'sqlite_%' AND name NOT LIKE 'android_%'";
    
    public static final String TABLE_DETAIL = "PRAGMA table_info('*')";
    
    private DataBaseReader mReader = null;
    
    private DataBaseWriter mWriter = null;
    
    /**
     * A table name is appended to this prefix to find its entity class, so a table must be named
     * exactly after the class's simple name.
     */
    private static final String PACKAGE_NAME = "com.telsarel.babyting.database.entity.";
    
    private DataBaseManagerUtils mUtilsObj = null;
    
    /**
     * Created lazily and shared by onCreate, onUpgrade and the SpecialLogicHandler built there.
     */
    private DataBaseManagerUtils getUtilsObj() {
        if (mUtilsObj == null) {
            mUtilsObj = new DataBaseManagerUtils();
        }
        return mUtilsObj;
    }
    
    /**
     * @param context
     * @param name 数据库名字
     * @param factory
     * @param version 数据库版本号
     */
    public DataBaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * @param context
     */
    public DataBaseManager(Context context) {
        // Raising this schema version makes SQLiteOpenHelper call onUpgrade with the old and new
        // numbers the next time the database is opened.
        this(context, DATABASE_NAME, null, 61);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	// Tables are created before triggers because SQLite requires a trigger's table to exist
    	// already.
    	getUtilsObj().createAllTables(db);
    	getUtilsObj().createAllTrigger(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase aDB, int oldVersion, int newVersion) {
        SpecialLogicHandler iHandler = new SpecialLogicHandler(getUtilsObj());
        // Runs before any schema sync, so the hook sees the old schema.
        iHandler.doSomeThingBeforUpdate(aDB, oldVersion, newVersion);
    	// Tables are synced first, so new tables already have every column when the column pass
    	// looks at them.
    	checkTableChange(aDB);
        checkColumnChange(aDB);
        // Triggers are synced after the table and column passes, once their tables exist.
        checkTriggerChange(aDB);
		
        iHandler.doSomeThingAfterUpdate(aDB, oldVersion, newVersion);
    }
    
    @Override
    public void onOpen(SQLiteDatabase aDB) {
        super.onOpen(aDB);
    }
    
    /**
     * Opens both connections up front so later callers get ready instances.
     */
    public void initDB() {
        getWriter();
        getReader();
    }
    
    /**
     * Keeps one reader object; a reader whose connection is no longer available is given a fresh
     * readable database rather than being replaced.
     */
    public DataBaseReader getReader() {
        if (mReader == null) {
            mReader = new DataBaseReader(this.getReadableDatabase());
        } else if (!mReader.isAvaliable()) {
            mReader.reset(this.getReadableDatabase());
        }
        return mReader;
    }
    
    public DataBaseWriter getWriter() {
        if (mWriter == null) {
            mWriter = new DataBaseWriter(this.getWritableDatabase());
        } else if (!mWriter.isAvaliable()) {
        	mWriter.reset(this.getWritableDatabase());
        }
        return mWriter;
    }

    /**
     * 检测触发器的新增与废弃
     */
    private void checkTriggerChange(SQLiteDatabase db) {
        //获取数据库中存在的Trigger名字列表
        Cursor iTriggerQueryCursor = db.rawQuery(TRIGGER_QUERY_SQL, null);
        // Trigger names found in the database, trimmed so they compare equal to the names in the
        // new list.
        ArrayList<String> iTriggerListInDB = new ArrayList<String>();
        try {
            if (iTriggerQueryCursor.moveToFirst()) {
                do {
                    iTriggerListInDB.add(iTriggerQueryCursor.getString(0).trim());
                } while (iTriggerQueryCursor.moveToNext());
            }
        } finally {
            if (iTriggerQueryCursor != null) {
                iTriggerQueryCursor.close();
            }
        }
        
      //获取版本里新加的Trigger名字列表
        ArrayList<AbsTrigger> iTriggersNew = TableDesc.getTriggers();
        ArrayList<String> iTriggerNamesNew = new ArrayList<String>();
        // A trigger is created when its name is null or not yet in the database; e.g. new triggers
        // A and B against database triggers A and C creates only B.
        for (AbsTrigger iTriggerNew : iTriggersNew) {
            String iTriggerNameTemp = iTriggerNew.getTriggerName();
            //iTriggerNamesNew列表里保存新版本里所有的trigger名字
            iTriggerNamesNew.add(iTriggerNameTemp);
            //判断旧版本里是否已存在新加的trigger
            if (iTriggerNameTemp == null 
                    || !iTriggerListInDB.contains(iTriggerNameTemp.trim())) {
                //不存在，则创建新的trigger
                db.execSQL(TableBuilder.buildTrigger(iTriggerNew));
            }
        }
        //删除版本里废弃的Trigger
        for (String iTriggerNameIdDB : iTriggerListInDB) {
            // A database trigger not named in the new list is dropped, so C goes in the example
            // above. A kept by name is left as it is, even if its SQL now differs.
            if (iTriggerNameIdDB != null 
                    && !iTriggerNamesNew.contains(iTriggerNameIdDB.trim())) {
                db.execSQL(TableBuilder.dropTriggerSqlStatement(iTriggerNameIdDB));
            }
        }

    }

    /**
     * 检测表/视图的新增与废弃。
     * 功能： 1. 添加新的表/视图
     *      2. 去除数据库中无用的表/视图
     */
    private void checkTableChange(SQLiteDatabase db) {
    	//获取数据库中存在的Table名字列表
    	Cursor iTableQueryCursor = db.rawQuery(TABLE_QUERY_SQL, null);
    	// Table names read from sqlite_master, trimmed before comparison.
    	ArrayList<String> iTableListInDB = new ArrayList<String>();
    	ArrayList<Class<? extends Entity> > iTablesClass = TableDesc.getTableList();
    	try {
    		if (iTableQueryCursor.moveToFirst()) {
    			do {
    				iTableListInDB.add(iTableQueryCursor.getString(0).trim());
				} while (iTableQueryCursor.moveToNext());
			}
		} finally {
			if (iTableQueryCursor != null) {
				iTableQueryCursor.close();
			}
		}
    	
    	//检查是否有新的Table要添加，并添加
    	db.beginTransaction();
    	// Creation and deletion each run in their own transaction, so a failure rolls back only
    	// that phase.
    	try {
    		for (Class<? extends Entity> iClass : iTablesClass) {
    			// Matching uses the class's simple name and is case-sensitive, e.g. a class Story
    			// matches only a table named Story.
    			if (!iTableListInDB.contains(iClass.getSimpleName())) {
    				//不包含，则需要增加新的表
    				 getUtilsObj().createTable(db, iClass);
				}
    		}
    		db.setTransactionSuccessful();
		} finally{
			db.endTransaction();
		}
    	
    	//检查是否有废弃的Table，并删除之
    	db.beginTransaction();
    	try {
    		// Starts true for each table name, is cleared when any listed class has that simple
    		// name, and is set back to true before the next name.
    		boolean isNeedDelete = true;
    		for (String aTableName : iTableListInDB) {
    			for (Class<? extends Entity> iClass : iTablesClass) {
    				if (iClass.getSimpleName().equals(aTableName)) {
    					isNeedDelete = false;
    					break;
    				}
    			}
    			if (isNeedDelete) {
    				getUtilsObj().deleteTable(db, aTableName);
    			}
    			isNeedDelete = true;
    		}
    		db.setTransactionSuccessful();
		} finally{
			db.endTransaction();
		}
    	
    	// Called only after both passes have used the class list.
    	TableDesc.release();
    	
    }

    /**
     * 检测表中列的新增与遗弃
     */
    private void checkColumnChange(SQLiteDatabase db) {
        try {
            checkColumChangeByPRAGMA(db);
        } catch (Exception e) {
            KPLog.w(e);
            try {
                checkColumChangeByTempTable(db);
            } catch (Exception ee) {
                KPLog.w(ee);
            }
        }
    }

    /**
     * 检查列的变动 ---通过PRAGMA查询表结构
     */
    private void checkColumChangeByPRAGMA(SQLiteDatabase db) {
        //获取数据库中存在的Table名字列表
        Cursor iTableQueryCursor = db.rawQuery(TABLE_QUERY_SQL, null);
        Class<? extends Entity> iTargetClass = null;
        // ADD COLUMN statements for every table are gathered here and run together at the end.
        ArrayList<String> iAllStatement = new ArrayList<String>();
        if (iTableQueryCursor != null) {
        	// These two lists are reused for each table and cleared before they are filled.
        	ArrayList<String> iAllColumsInDB = new ArrayList<String>();
            //PrimaryKey
            ArrayList<String> iPrimaryKeys = new ArrayList<String>();
        	while (iTableQueryCursor.moveToNext()) {
        		String iTableName = iTableQueryCursor.getString(0);
        		//根据表名找到对应的包装类
        		try {
        			// A table with no matching entity class is dropped; any other lookup failure
        			// just skips that table.
        			iTargetClass = (Class<? extends Entity>) Class.forName(PACKAGE_NAME + iTableName);
				} catch (Exception e) {
					//表名找不到指定的Entity，则清除数据库中该表
					if (e instanceof ClassNotFoundException) {
						db.execSQL("DROP TABLE " + iTableName + ";");
					} 
					continue;
				}
        		Cursor iDetailCursor = db.rawQuery(TABLE_DETAIL.replace("*", iTableName), null);
        		if (iDetailCursor != null) {
					int iIndexForTableName = iDetailCursor.getColumnIndex("name");
                    int iIndexForTablePK = iDetailCursor.getColumnIndex("pk");
					// Without the name column nothing can be compared, so this throws, which sends
					// checkColumnChange to its fallback.
					if (iIndexForTableName == -1) {
						throw new RuntimeException("无法获取表中的列名字段，无法升级数据库");
					}
                    // A missing pk column only disables key tracking; columns are still compared.
                    if (iIndexForTablePK == -1) {
                        KPLog.w("无法获取表中的主键，无法升级主键");
                    }
                    
                    iAllColumsInDB.clear();
                    iPrimaryKeys.clear();
                    
                    if (iDetailCursor.moveToFirst()) {
						do {
                            String iColum = iDetailCursor.getString(iIndexForTableName).trim();
                            
							iAllColumsInDB.add(iColum);
                            
                            if (iIndexForTablePK != -1) {
                                try {
                                    int iPk = iDetailCursor.getInt(iIndexForTablePK);
                                    // pk is 0 for a non-key column and the 1-based position within
                                    // the primary key otherwise, so a two-column key adds two
                                    // names here.
                                    if (iPk > 0) {
                                        iPrimaryKeys.add(iColum);
                                    }
                                } catch (Exception e) {
                                    KPLog.w(e);
                                }
                            }
						} while (iDetailCursor.moveToNext());
					}
                    
                    //两种情况：1.复合键有变更 2.其余情况比对新增字段
                    boolean isCompositeUnique = iTargetClass.isAnnotationPresent(CompositeUnique.class);
                    String[] iKeyNames = null;
                    if (isCompositeUnique) {
                        CompositeUnique iCompositeUnique = iTargetClass.
                                getAnnotation(CompositeUnique.class);
                        iKeyNames = iCompositeUnique.keyNames();
                    }
                    // A rebuild happens only when the entity declares two or more key names and
                    // the stored key has a different column count. For example, keyNames {a,b,c}
                    // against a two-column key rebuilds the table, while a same-sized key with
                    // different names does not.
                    if (isCompositeUnique && iKeyNames != null && iKeyNames.length > 1
                            && iPrimaryKeys.size() != iKeyNames.length) {
                        //复合键有修改，重建对应的表
                        TableBuilder.reBuildTable(db, iTargetClass, iAllColumsInDB);
                    } else {
                        //比对普通字段的更变
                        Field[] iAllFields = iTargetClass.getFields();
                        String sqlstate = null;
                        // Each public non-static field without Notfield counts as a column;
                        // getFields also returns inherited public fields.
                        for (Field iField : iAllFields) {
                            if (!iField.isAnnotationPresent(Notfield.class)) {
                                if (!Modifier.isStatic(iField.getModifiers())) {
                                    //判断数据库中有无对应的字段
                                    if (!iAllColumsInDB.contains(iField.getName().trim())) {
                                        //不包含，需要增加新的字段
                                        sqlstate = TableBuilder.addColumn(
                                                iTableName, iField.getName(), TableBuilder.TYPE.
                                                        get(iField.getType()));
                                        // Columns are only added here; a database column with no
                                        // matching field stays in place. The SQL type comes from
                                        // TableBuilder.TYPE, keyed by the field's Java type.
                                        iAllStatement.add(sqlstate);
                                    }
                                }
                            }
                        }
                    }
					if (iDetailCursor != null) {
						iDetailCursor.close();
					}
				}
        	}
        	if (iTableQueryCursor != null) {
    			iTableQueryCursor.close();
    		}
        }
        //把所有添加列的语句放到一个事务里
        db.beginTransaction();
        // If one statement throws, the exception is logged and the transaction ends without being
        // marked successful, so none of the gathered columns are added.
        try {
            for (String string : iAllStatement) {
                db.execSQL(string);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            KPLog.w(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 检查列的变动 -- 临时表方式，尚未实现
     */
    private void checkColumChangeByTempTable(SQLiteDatabase db) {

    }

}
