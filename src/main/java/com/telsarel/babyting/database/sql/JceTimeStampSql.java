/*
 * Keeps JceTimeStamp rows keyed by a servant name, a function name and up to two extra parameters,
 * passing every call to the shared EntityManager. The find overloads match on two, three or four
 * of those columns and return the first matching row or null. The delete overloads remove every
 * row that matches two or three of them.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class JceTimeStampSql implements EntitySql
{
	private static JceTimeStampSql timeStampSql;

	public static JceTimeStampSql getInstance()
	{
		if (timeStampSql == null)
		{
			timeStampSql = new JceTimeStampSql();
		}
		return timeStampSql;
	}

	@Override
	public long insert(Entity entity)
	{
		return EntityManager.getInstance().insert(entity);
	}

	@Override
	public long update(Entity entity)
	{
		return EntityManager.getInstance().update(entity);
	}

	@Override
	public boolean delete(Entity entity)
	{
		return EntityManager.getInstance().remove(entity);
	}

	@Override
	public void deleteAll()
	{
		EntityManager.getInstance().removeAll(JceTimeStamp.class);
	}

	@Override
	public boolean drop()
	{
		return EntityManager.getInstance().dropTable(JceTimeStamp.class);
	}

	@Override
	public ArrayList<JceTimeStamp> findAll()
	{
		return EntityManager.getInstance().findAll(JceTimeStamp.class);
	}

	public JceTimeStamp find(String servantName, String funcName)
	{
		// No sort order is given, so when several rows match, the database decides which one comes
		// first.
		ArrayList<JceTimeStamp> tm = EntityManager.getInstance().query(JceTimeStamp.class, null, "servantName = ? and funcName = ?",
				new String[] { servantName, funcName }, null, null, null);
		// A null list, an empty list or a null first element all give null.
		return (tm == null || tm.size() <= 0 || tm.get(0) == null) ? null : tm.get(0);
	}

	public JceTimeStamp find(String servantName, String funcName, String param1)
	{
		ArrayList<JceTimeStamp> tm = EntityManager.getInstance().query(JceTimeStamp.class, null, "servantName = ? and funcName = ? and param1 = ?",
				new String[] { servantName, funcName, param1 }, null, null, null);
		return (tm == null || tm.size() <= 0 || tm.get(0) == null) ? null : tm.get(0);
	}

	public JceTimeStamp find(String servantName, String funcName, String param1, String param2)
	{
		ArrayList<JceTimeStamp> tm = EntityManager.getInstance().query(JceTimeStamp.class, null, "servantName = ? and funcName = ? and param1 = ? and param2 = ?",
				new String[] { servantName, funcName, param1, param2 }, null, null, null);
		return (tm == null || tm.size() <= 0 || tm.get(0) == null) ? null : tm.get(0);
	}

	public void delete(String servantName, String funcName)
	{
		// Removes every row for this servant and function whatever their param1 and param2 values,
		// so it clears all parameterised variants at once.
		EntityManager.getInstance().remove(JceTimeStamp.class, "servantName = ? and funcName = ?", new String[] { servantName, funcName });
	}

	public void delete(String servantName, String funcName, String param1)
	{
		// Rows with any param2 value are removed as long as the first three columns match.
		EntityManager.getInstance().remove(JceTimeStamp.class, "servantName = ? and funcName = ? and param1 = ?", new String[] { servantName, funcName, param1 });
	}

}
