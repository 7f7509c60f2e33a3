/*
 * Stores Cargo rows through the shared EntityManager, with listing ordered by the _order column,
 * lookup by unique id, a row count and an update-then-insert save. The instance is created lazily
 * and the private constructor forces use of getInstance.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.Cargo;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class CargoSql implements EntitySql {

	private static CargoSql mInstance;

	public static synchronized CargoSql getInstance() {
		if (mInstance == null) {
			mInstance = new CargoSql();
		}
		return mInstance;
	}

	private CargoSql() {
	}

	@Override
	public long insert(Entity entity) {
		return EntityManager.getInstance().insert(entity);
	}

	@Override
	public long update(Entity entity) {
		return EntityManager.getInstance().update(entity);
	}

	@Override
	public boolean delete(Entity entity) {
		return EntityManager.getInstance().remove(entity);
	}

	@Override
	public void deleteAll() {
		EntityManager.getInstance().removeAll(Cargo.class);
	}

	/**
	 * Unlike the plain findAll of the other tables, sorts the rows by _order.
	 */
	@Override
	public ArrayList<Cargo> findAll() {
		return EntityManager.getInstance().query(
				Cargo.class, null, null, null, null, null,"_order");
	}

	public Cargo findById(long cargoId) {
		return EntityManager.getInstance().findByUnique(Cargo.class,
				String.valueOf(cargoId));
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(Cargo.class);
	}

	/**
	 * Counts with a raw query on the reader database; returns 0 when no cursor comes back.
	 */
	public int getSize() {
		int count = 0;
		String sql = "select count(*) from Cargo";
		Cursor iCur = EntityManager.getInstance().getReader()
				.rawQuery(sql, null);
		if (iCur != null) {
			iCur.moveToFirst();
			count = iCur.getInt(0);
			iCur.close();
		}
		return count;
	}

	/**
	 * Tries update first and inserts only when it reports no rows; e.g. update giving 0 then
	 * insert returning id 12 yields true, while insert returning -1 yields false.
	 */
	public boolean insetOrUpdate(Cargo iCargo) {
		long iRow = update(iCargo);
		if (iRow > 0) {
			return true;
		} else {
			long iID = insert(iCargo);
			if (iID < 0) {
				return false;
			} else {
				return true;
			}
		}
	}

}
