package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.SResource;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

/**
 * Table access for the downloadable scene and action packages. mDownloadType is 0 not
 * downloaded, 1 downloading, 2 downloaded, 3 failed and 4 paused.
 */
public class SResourceSql implements EntitySql {

	private static SResourceSql instance;

	public static synchronized SResourceSql getInstance() {
		if (instance == null) {
			instance = new SResourceSql();
		}
		return instance;
	}

	@Override
	public long insert(Entity entity) {
		return EntityManager.getInstance().insert(entity);
	}

	@Override
	public long update(Entity entity) {
		return EntityManager.getInstance().update(entity);
	}

	/**
	 * Writes only the named columns of the resource with this id; aCondition holds column names
	 * and values in turn, e.g. ("mDownloadType", "2", "mIsNew", "0").
	 */
	public long update(long aID, String... aCondition) {
		return EntityManager.getInstance().update(SResource.class, "mID=?",
				new String[] { String.valueOf(aID) }, aCondition);
	}

	@Override
	public boolean delete(Entity entity) {
		return EntityManager.getInstance().remove(entity);
	}

	@Override
	public void deleteAll() {
		EntityManager.getInstance().removeAll(SResource.class);
	}

	@Override
	public ArrayList<SResource> findAll() {
		return EntityManager.getInstance().findAll(SResource.class);
	}

	public SResource findByID(long aID) {
		return EntityManager.getInstance().findByUnique(SResource.class, String.valueOf(aID));
	}

	/**
	 * The downloaded resources of one type (1 backdrop, 2 action) in the server's order; null when
	 * there is none.
	 */
	public ArrayList<SResource> findDownloadedByResType(int aType) {
		return EntityManager.getInstance().query(SResource.class, null,
				"mType=? and mDownloadType=2", new String[] { String.valueOf(aType) }, null, null,
				"_order");
	}

	/**
	 * How many resources carry the new mark.
	 */
	public int getNewSize() {
		return EntityManager.getInstance().queryCount(SResource.class, "mID", "mIsNew=1", null,
				null, null);
	}

	/**
	 * Drops the resources of this type that are not downloaded completely, before a fresh server
	 * list is stored; the downloaded ones stay as local content.
	 */
	public void removeUnDownloaded(int aType) {
		EntityManager.getInstance().remove(SResource.class, "mType=? and mDownloadType<>2",
				new String[] { String.valueOf(aType) });
	}

	/**
	 * Clears the server mark of every resource of this type; the resources in the new server list
	 * get it back.
	 */
	public void setNotServer(int aType) {
		EntityManager.getInstance().update(SResource.class, "mType=?",
				new String[] { String.valueOf(aType) }, "mIsServer", "0");
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(SResource.class);
	}
}
