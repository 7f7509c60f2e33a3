/*
 * Maps Entity subclasses to SQLite tables by reflection over their fields, using a lazily created
 * singleton that wraps one DataBaseManager. Read paths get a cursor from getReader() and turn each
 * row into an entity with cursor2List and cursor2Entity, which copy columns into fields of the
 * same name. Write paths build ContentValues from an entity with create, or from name and value
 * pairs with build, and pass them to getWriter(). Table names come from the class's simple name
 * and are cached in tableNameMap. Most methods catch failures and return null, -1, 0 or false
 * instead of throwing.
 */
package com.telsarel.babyting.database.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.database.annotation.CompositeUnique;
import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.manager.DataBaseManager;
import com.telsarel.babyting.database.manager.DataBaseReader;
import com.telsarel.babyting.database.manager.DataBaseWriter;
import com.telsarel.babyting.database.manager.TableBuilder;
import com.telsarel.babyting.utils.KPLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntityManager {

	/**
	 * Set to null by close(); every reader and writer call goes through it.
	 */
	private DataBaseManager dbHelper;

	private static EntityManager entityManager;
	/**
	 * Lock shared by getInstance, getReader and getWriter, so creating the singleton and fetching
	 * a reader or writer never overlap.
	 */
	private static Object synObject = new Object();
	
	/**
	 * Cache from entity class to table name, filled by getTableName and cleared per class by
	 * dropTable.
	 */
	private Map<Class<? extends Entity>, String> tableNameMap;

	private EntityManager() {
		tableNameMap = new HashMap<Class<? extends Entity>, String>();
		dbHelper = new DataBaseManager(BabyTingApplication.APPLICATION);
		// The database is initialised as soon as the manager is built, so the first getInstance()
		// call pays that cost.
		dbHelper.initDB();
	}
	
	private EntityManager(Context aContext) {
		tableNameMap = new HashMap<Class<? extends Entity>, String>();
		dbHelper = new DataBaseManager(aContext);
		dbHelper.initDB();
	}

	/**
	 * Creates the single instance on first call, using the application context, and returns that
	 * same instance afterwards; the whole check runs under synObject.
	 */
	public static EntityManager getInstance() {
		synchronized(synObject) {
			if(null==entityManager) {
				if(null==entityManager) {
					entityManager = new EntityManager();
				}
			}
			return entityManager;
		}
	}

	public DataBaseReader getReader() {
		synchronized (synObject) {
			return dbHelper.getReader();
		}
	}

	public DataBaseWriter getWriter() {
		synchronized (synObject) {
			return dbHelper.getWriter();
		}
	}

	public boolean dropTable(Class<? extends Entity> cls) {
		boolean result = false;
		try {
			String sql = "drop table if exists "
					+ getTableName(cls);
			getWriter().execSQL(sql);
			// The cached name is dropped so a later lookup recomputes it.
			if (tableNameMap.containsKey(cls)) {
				tableNameMap.remove(cls);
			}
			// Only reached when execSQL did not throw; an SQLException leaves the result false.
			result = true;
		} catch (android.database.SQLException e) {

		}
		return result;
	}

	public boolean buildTable(Class<? extends Entity> cls) {
		boolean result = false;
		try {
			// A failed statement is caught and reported as false rather than thrown.
			String iSql = TableBuilder.buildTable(cls);
			getWriter().execSQL(iSql);
			result = true;
		} catch (android.database.SQLException e) {
		}
		return result;
	}

	public List<? extends Entity> findByPage(Class<? extends Entity> cls, int itemCount, int currPage) {
		// Pages start at 1 and the limit string is "offset,count"; with itemCount 20 and currPage
		// 3 this is "40,20", skipping 40 rows and returning the next 20.
		return query(cls, null, null, null, null, null, null, ((currPage - 1) * itemCount + "," + itemCount));
	}
	
	public List<? extends Entity> findByPageAndOrder(Class<? extends Entity> cls, int itemCount, int currPage, String orderBy) {
		return query(cls, null, null, null, null, null, orderBy, ((currPage - 1) * itemCount + "," + itemCount));
	}

	@SuppressWarnings("unchecked")
	public <T extends Entity> T findByUnique(Class<T> cls, String condition) {
		Entity entity=null;
		List<? extends Entity> entityList;
		// Uses the first field of the class itself marked @Unique, not fields inherited from a
		// superclass; with no such field the result is null.
		for (Field field : cls.getDeclaredFields()) {
			if (field.isAnnotationPresent(Unique.class)) {
				String selection = field.getName() + "=?";
				String[] selectionArgs = { condition };
				entityList = query(cls, null, selection, selectionArgs, null,
						null, null);
				// cursor2List gives null for zero rows, so a non-null list always holds a first
				// element here.
				if (null != entityList) {
					entity = entityList.get(0);
				}
				break;
			}
		}
		return (T) entity;
	}
	
	public <T extends Entity> ArrayList<T> findByCondition(Class<T> cls, String selection, String ... aConditionValue) {
		return query(cls, null, selection, aConditionValue, null, null, null);
	}
	
	public <T extends Entity> ArrayList<T> findAll(Class<T> cls) {
		return query(cls, null, null, null, null, null, null);
	}

	/**
	 * Returns null both when nothing matches and when the query fails, never an empty list; the
	 * cursor is closed after the rows are mapped.
	 */
	public <T extends Entity> ArrayList<T> query(Class<T> cls,
			String[] columns, String aSelection, String[] aSelectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		Cursor cursor = null;
		ArrayList<T> list;

		try {
			String tableName = getTableName(cls);
			cursor = getReader().query(tableName, columns,
					aSelection, aSelectionArgs, groupBy,
					having, orderBy, limit);
			if (cursor != null) {
				list = cursor2List(cls, cursor);
				cursor.close();
				return list;
			}
		} catch (Exception e1) {
		} catch (Error e) {
		}
		return null;
	}

	public int queryCount(Class<? extends Entity> cls, String aCountColum, String aSelection, String[] aSelectionArgs,
						  String groupBy, String having) {
		Cursor cursor = null;
        int iCount = 0;

		try {
			String tableName = getTableName(cls);
            // count(column) counts rows where that column is not null, while passing "*" counts
            // every matching row.
            cursor = getReader().query(tableName, new String[]{"count(" + aCountColum + ")"},
					aSelection, aSelectionArgs, groupBy, having, null);
			// With a groupBy that yields several groups there is more than one row, so the count
			// stays 0; an error or an empty cursor also gives 0.
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() == 1) {
                iCount = cursor.getInt(0);
            }
		} catch (Exception e1) {
        } catch (Error e) {
        }  finally {
			if (cursor != null) {
				cursor.close();
			}
		}
        return iCount;
	}

	public <T extends Entity> ArrayList<T> query(Class<T> cls,
			String[] columns, String aSelection, String[] aSelectionArgs,
			String groupBy, String having, String orderBy) {
		Cursor cursor = null;
		ArrayList<T> list;

		try {
			String tableName = getTableName(cls);
			cursor = getReader().query(tableName, columns,
					aSelection, aSelectionArgs, groupBy,
					having, orderBy);
			if (cursor != null) {
				list = cursor2List(cls, cursor);
				cursor.close();
				return list;
			}
		} catch (Exception e1) {
		} catch (Error e) {
		}
		return null;
	}

    /**
     * The caller owns the returned cursor and must close it; null means the query failed.
     */
    public Cursor queryForCursor(Class<? extends Entity> cls,
                                         String[] columns, String aSelection, String[] aSelectionArgs,
                                         String groupBy, String having, String orderBy) {
        Cursor cursor = null;

        try {
            String tableName = getTableName(cls);
            cursor = getReader().query(tableName, columns, aSelection, aSelectionArgs, groupBy, having, orderBy);
        } catch (Exception e1) {
        } catch (Error e) {
        }
        return cursor;
    }

    public Cursor queryForCursor(String aSql, String[] aSelectionArgs) {
        Cursor iCursor = null;

        try {
            iCursor = getReader().rawQuery(aSql, aSelectionArgs);
        } catch (Exception e1) {
        } catch (Error e) {
        }
        return iCursor;
    }

	/**
	 * Raw SQL whose result columns are matched to fields by name; columns with no matching field
	 * are ignored.
	 */
	public <T extends Entity> ArrayList<T> query(String sql, String[] selectionArgs, Class<T> cls) {
		Cursor cursor;
		try {
			cursor = getReader().rawQuery(sql, selectionArgs);
			if (cursor != null) {
				ArrayList<T> list = cursor2List(cls, cursor);
				cursor.close();
				return list;
			}
		} catch (Exception e) {
		} catch (Error e) {
			// Only Errors are logged; Exceptions fall through silently to the null return.
			KPLog.w(e);
		}
		return null;
	}	
	

	public long insert(Entity obj) {
		long result = -1;
		if (null == obj) {
			return -1;
		}
		String table = obj.getTableName();
		
		// Runs the statement TableBuilder produces for the entity's class before every insert,
		// outside the try, so a failure here is thrown to the caller.
		String iSql = TableBuilder.buildTable(obj.getClass());
		getWriter().execSQL(iSql);
		
		try {
			ContentValues cv = create(obj);
			// Returns the new row id, or -1 when the insert or the value building fails.
			result = getWriter().insert(table, null, cv);

		} catch (Exception e) {
		} catch (Error e) {
		} 
		return result;
	}
	
	public long insertOrUpdate(Entity aEntity) {
		long iRow;

		if (null == aEntity) {
            iRow = -1;
        } else if((iRow = update(aEntity)) <= 0) {
            iRow = insert(aEntity);
        }
		return iRow;
	}

	public void insert(Entity[] obj) {
		if (null == obj) {
			return;
		}
		try {
			// All inserts share one transaction: a null entry is skipped, but one failed insert
			// throws, setTransactionSuccessful is skipped, and endTransaction rolls back every row
			// of the batch.
			getWriter().beginTransaction();
			for (Entity entity : obj) {
				if (null != entity && insert(entity) == -1) {
					throw new android.database.SQLException("insert failed");
				}
			}
			getWriter().setTransactionSuccessful();
		} catch (Exception e) {
		} catch (Error e) {
			KPLog.w(e);
		} finally {
			getWriter().endTransaction();
		}
	}

	public long replace(Entity obj) {
		long result = -1;
		if (null == obj) {
			return -1;
		}
		String table = obj.getTableName();

		String iSql = TableBuilder.buildTable(obj.getClass());
		getWriter().execSQL(iSql);

		try {
			ContentValues cv = create(obj);
			// replace deletes any row that conflicts on a unique constraint and inserts the new
			// one, returning its row id or -1.
			result = getWriter().replace(table, null, cv);

		} catch (Exception e) {
		} catch (Error e) {
		}
		return result;
	}

	public long update(Entity entity) {
		long result = -1;
		if (null == entity || false == tableIsExist(entity.getTableName())) {
			return -1;
		}
		try {
			// Matches the row by the first @Unique field of the entity's own class, with the value
			// from getUnique(); the result is the number of rows changed, or -1 if no such field
			// exists.
			for (Field field : entity.getClass().getDeclaredFields()) {
				if (field.isAnnotationPresent(Unique.class)) {
					String col = field.getName();
					ContentValues cv = create(entity);
					result = getWriter().update(entity.getTableName(), cv,
							col + "=?",
							new String[] { String.valueOf(entity.getUnique()) });
					return result;
				}
			}
		} catch (Exception e) {
		} catch (Error e) {
			e.printStackTrace();
		}
		return result;
	}

	public long updateByWhere(Entity entity, String aWhereClause, String[] aWhereArgs) {
		long iResult = -1;

		if (null == entity || false == tableIsExist(entity.getTableName())) {
			return -1;
		}
		try {
			ContentValues cv = create(entity);
			// Every mapped field of the entity is written to all rows matching the caller's where
			// clause.
			iResult = getWriter().update(entity.getTableName(), cv, aWhereClause, aWhereArgs);
		} catch (Exception e) {
		} catch (Error e) {
		}
		return iResult;
	}

	public long update(Class<? extends Entity> cls, String whereClause, String[] whereArgs, String ...conditions) {
		long result = -1;

		try {
			String tableName = getTableName(cls);
			// conditions come in name and value pairs; a value that does not parse for its field's
			// type throws, is logged and gives -1.
			ContentValues cv = build(cls, conditions);
			result = getWriter().update(tableName, cv, whereClause, whereArgs);
		} catch (Exception e) {
			KPLog.w("neal", e);
		} catch (Error e) {
			KPLog.w("neal", e);
		}
		return result;
	}

	public boolean remove(Entity obj) {
		boolean result = true;
		if (null == obj || false == tableIsExist(obj.getTableName())) {
			return false;
		}
		// Deletes by the _id column rather than by the @Unique field; true only if at least one
		// row was removed.
		int count = getWriter().delete(obj.getTableName(),
				"_id=?", new String[] { String.valueOf(obj.getUnique()) });
		if (count <= 0) {
			result = false;
		}
		return result;
	}

	public boolean removeByUnique(Class<? extends Entity> cls, long id) {
		// Only the first @Unique field is tried; the loop stops after it whether or not a row was
		// deleted.
		for (Field field : cls.getDeclaredFields()) {
			if (field.isAnnotationPresent(Unique.class)) {
				String col = field.getName();
				String whereClause = col + "=?";
				String[] whereArgs = { String.valueOf(id) };
				int count = getWriter().delete(getTableName(cls), whereClause,
						whereArgs);
				if (count > 0) {
					return true;
				}
				break;
			}
		}
		return false;
	}

	public boolean removeByMultiUnique(Class<? extends Entity> cls, long[] id) {
		String whereClause;
		String[] whereArgs;

		if (cls.isAnnotationPresent(CompositeUnique.class)) {
			CompositeUnique iCompositeUnique = cls
					.getAnnotation(CompositeUnique.class);
			String[] iKeyName = iCompositeUnique.keyNames();

			// The ids must line up with keyNames one for one; with keyNames {"a","b"} and ids
			// {3,7} the clause becomes "a=? and b=?" with arguments {"3","7"}. A length mismatch
			// or a class without @CompositeUnique deletes nothing and returns false.
			if (iKeyName.length == id.length) {
				StringBuilder sb = new StringBuilder();
				whereArgs = new String[id.length];
				for (int i = 0; i < iKeyName.length; i++) {
					sb.append(iKeyName[i]).append("=?");
					if (i < iKeyName.length - 1) {
						sb.append(" and ");
					}
					whereArgs[i] = String.valueOf(id[i]);
				}
				whereClause = sb.toString();
				int iCount = getWriter().delete(getTableName(cls), whereClause,
						whereArgs);

				if (iCount > 0) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean remove(Class<? extends Entity> cls, String whereClause,
			String[] whereArgs) {
		int count = getWriter().delete(getTableName(cls), whereClause,
				whereArgs);
		if (count > 0) {
			return true;
		}
		return false;
	}

	public void removeAll(Class<? extends Entity> cls) {
		String sql;
		if (tableIsExist(getTableName(cls))) {
			// Removes every row but keeps the table and its schema.
			sql = "delete from " + getTableName(cls);
			getWriter().execSQL(sql);
		}
	}

	public void close() {

		// A second close() finds the reference null and does nothing.
		if(null!=dbHelper) {
			dbHelper.close();
			dbHelper = null;
		}

	}

	/**
	 * 是否有记录
	 */
	public boolean isRecordExist(Class<? extends Entity> cls, String aWhereClause, String[] aWhereArgs) {
		Cursor cursor = null;
		try {
			cursor = getReader().query(getTableName(cls),
					new String[] { "count(*)"}, aWhereClause, aWhereArgs, null,
					null, null);
			if (null != cursor) {
				// count(*) always yields one row, so the counted value decides
				boolean exist = cursor.moveToFirst() && cursor.getInt(0) > 0;
				cursor.close();
				return exist;
			}
		} catch (Exception e) {
		} catch (Error e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	public boolean tableIsExist(String tableName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			// Looks the table up by name in SQLite's schema table; the name is trimmed first, so "
			// Song " and "Song" match alike.
			String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
			cursor = getReader().rawQuery(sql, new String[] { tableName.trim() });

			if (cursor != null) {
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						result = true;
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
		} catch (Error e) {
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private <T extends Entity> ArrayList<T> cursor2List(Class<T> cls,
			Cursor cursor) {
		ArrayList<T> list = null;
		Entity entity = null;

		if (null != cursor) {
			try {
				// An empty cursor leaves the list null, which is why callers treat null as no
				// rows; rows whose mapping fails are skipped.
				if (cursor.moveToFirst()) {
					list = new ArrayList<T>(cursor.getCount());
					do {
						entity = cursor2Entity(cls, cursor);
						if (null != entity) {
							list.add((T) entity);
						}
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} catch (Error e) {
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private Entity cursor2Entity(Class<? extends Entity> clss, Cursor cursor) {
		Entity entity = null;
		Class<? extends Entity> cls = null;
		Field[] fields = null;
		Field field = null;
		String fieldName = null;
		String fieldValue = null;
		int colIndex = -1;

		// Lets a fresh cursor be passed straight in; otherwise the current row is read.
		if (cursor.isBeforeFirst()) {
			cursor.moveToFirst();
		}
		try {
			if (null == entity) {
				entity = clss.newInstance();
			}
			cls = entity.getClass();
			// Walks from the concrete class up through its superclasses, stopping before Entity,
			// so fields declared on Entity itself are never filled.
			while (cls != Entity.class) {
				fields = cls.getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					field = fields[i];
					fieldName = field.getName();
					colIndex = cursor.getColumnIndex(fieldName);
					// serialVersionUID is a static constant, not data, as create() treats it.
					if (colIndex != -1 && !fieldName.equals("serialVersionUID")) {
						String type = field.getType().getName();
						if (!field.isAccessible()) {
							field.setAccessible(true);
						}
						if (type.equals("int")) {
							field.set(entity, cursor.getInt(colIndex));
						} else if (type.equals("long")) {
							field.set(entity, cursor.getLong(colIndex));
						} else if (type.equals("java.lang.String")) {
							fieldValue = cursor.getString(colIndex);
							if (null == fieldValue) {
                                // A NULL text column becomes an empty string, so String fields are
                                // never left null by this mapping.
                                fieldValue = "";
                            }
							field.set(entity, fieldValue);
						} else if (type.equals("[B")) {
							field.set(entity, cursor.getBlob(colIndex));
						} else if (type.equals("short")) {
							field.set(entity, cursor.getShort(colIndex));
						} else if (type.equals("byte")) {
							// A byte has no cursor getter of its own, so it is read as a short and
							// narrowed; 300 would become 44.
							field.set(entity, (byte) cursor.getShort(colIndex));
						} else if (type.equals("float")) {
							field.set(entity, cursor.getFloat(colIndex));
						} else if (type.equals("double")) {
							field.set(entity, cursor.getDouble(colIndex));
						} else if (type.equals("boolean")) {
							// Only a stored 1 is true; 0, 2 or NULL read as 0 all become false.
							// Field types not listed here are left at their defaults.
							field.set(entity,
									(1 == cursor.getInt(colIndex)) ? true
											: false);
						}
					}
				}
				cls = (Class<? extends Entity>) cls.getSuperclass();
			}
		} catch (IllegalArgumentException e) {
			entity = null;
		} catch (IllegalAccessException e) {
			entity = null;
		} catch (InstantiationException e) {
			entity = null;
		}
		return entity;
	}

	/**
	 * Unlike cursor2List, this maps only the current row and leaves the cursor open.
	 */
	public <T extends Entity> T cursorToEntity(Class<T>clss, Cursor cursor) {
		return (T)cursor2Entity(clss, cursor);
	}
	private String getTableName(Class<? extends Entity> cls) {
		String tableName;
		if (tableNameMap.containsKey(cls)) {
			tableName = tableNameMap.get(cls);
		} else {
			// The table is the class's simple name, so com.example.Song maps to "Song".
			tableName = cls.getSimpleName();
			tableNameMap.put(cls, tableName);
		}
		return tableName;
	}

	private ContentValues create(Entity entity) throws IllegalArgumentException, IllegalAccessException {
		String name;
		ContentValues cv = new ContentValues();
		Object a;
		// Only fields declared on the entity's own class are written, not inherited ones, unlike
		// the reading side, which walks the superclasses.
		Field[] temp = entity.getClass().getDeclaredFields();
		for (Field field : temp) {
			if (field.isAnnotationPresent(Notfield.class)) {
				continue;
			}
			// an unset unique key is left out so the database assigns it
			if (field.isAnnotationPresent(Unique.class)) {
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				a = field.get(entity);
				if (a instanceof Integer) {
					// For example, an id of 0 is left out of the values, while an id of 5 is
					// written as given.
					if (((Integer) a).intValue() <= 0) {
						continue;
					}
				} else if (a instanceof Long) {
					if (((Long) a).longValue() <= 0) {
						continue;
					}
				}
			}
			name = field.getName();
			if (!field.isAccessible()) {
				field.setAccessible(true);
			}
			a = field.get(entity);

			// A null field value matches no branch and is left out, so the column keeps its
			// default on insert or its old value on update.
			if (a instanceof Integer) {
				cv.put(name, (Integer) a);
			} else if (a instanceof Long) {
				// serialVersionUID is a long constant and is skipped here so it never becomes a
				// column.
				if (name.equals("serialVersionUID")) {
					continue;
				}
				cv.put(name, (Long) a);
			} else if (a instanceof String) {
				cv.put(name, (String) a);
			} else if (a instanceof byte[]) {
				cv.put(name, (byte[]) a);
			} else if (a instanceof Short) {
				cv.put(name, (Short) a);
			} else if (a instanceof Boolean) {
				cv.put(name, (Boolean) a);
			} else if (a instanceof Double) {
				cv.put(name, (Double) a);
			} else if (a instanceof Float) {
				cv.put(name, (Float) a);
			} else if (a instanceof Byte) {
				cv.put(name, (Byte) a);
			}
		}
		return cv;
	}

	// aCondition holds alternating field names and values
	private ContentValues build(Class<? extends Entity> cls, String ...aCondition) throws IllegalArgumentException, IllegalAccessException {
        ContentValues cv = new ContentValues();
        String[] iConditionArray = aCondition;
        int iLen = iConditionArray.length;

        // An odd or empty list returns null instead of values; for example
        // ("count","5","name","a") sets count from "5" parsed by the field's declared type and
        // name to "a".
        if (iLen % 2 == 0 && iLen != 0) {
            String name, type;
            Field[] fields = cls.getDeclaredFields();

            for (int i = 0; i < iLen; i += 2) {
                for (Field field : fields) {
                    name = field.getName();
                    type = field.getType().getName();
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }

                    // A name matching no field is ignored, and field types not listed below are
                    // skipped.
                    if (name.equals(iConditionArray[i])) {
                        if (type.equals("int")) {
                            cv.put(name, Integer.parseInt(iConditionArray[i + 1]));
                        } else if (type.equals("long")) {
                            cv.put(name, Long.parseLong(iConditionArray[i + 1]));
                        } else if (type.equals("java.lang.String")) {
                            cv.put(name, iConditionArray[i + 1]);
                        } else if (type.equals("short")) {
                            cv.put(name, Short.parseShort(iConditionArray[i + 1]));
                        } else if (type.equals("boolean")) {
                            cv.put(name, Boolean.parseBoolean(iConditionArray[i + 1]));
                        } else if (type.equals("double")) {
                            cv.put(name, Double.parseDouble(iConditionArray[i + 1]));
                        } else if (type.equals("float")) {
                            cv.put(name, Float.parseFloat(iConditionArray[i + 1]));
                        } else if (type.equals("byte")) {
                            cv.put(name, Byte.parseByte(iConditionArray[i + 1]));
                        }
                    }
                }
            }
        } else {
            cv = null;
        }
        return cv;
    }

    public abstract static class TransactionTast
    {
        /**
         * Arguments handed to the constructor, kept for excute() to read.
         */
        public Object[] Params = null;

        public TransactionTast(Object ... aParams)
        {
            Params = aParams;
        }

        /**
         * Returning true commits the work done inside; false rolls it back.
         */
        public abstract boolean excute();}

    /**
     * Synchronized on this instance rather than synObject, so it serialises only with other
     * transactions run through this method.
     */
    public synchronized void excuteTransaction(TransactionTast task) throws Exception
    {
        try
        {
            getWriter().beginTransaction();
            boolean result = task.excute();
            if(result)
            {
                getWriter().setTransactionSuccessful();
            }
        } catch(Exception e)
        {

        }catch (Error e){
            throw e;
        }
        finally
        {
            getWriter().endTransaction();
        }
    }

}
