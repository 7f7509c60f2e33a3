/*
 * Forwards GameCompulsory reads, writes and table removal to the shared EntityManager. It has no
 * getInstance, unlike the sibling accessors, so callers construct it themselves. It holds no
 * state, so separate instances behave the same.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.GameCompulsory;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class GameCompulsorySql implements EntitySql{

	@Override
	public boolean delete(Entity entity) {
		return EntityManager.getInstance().remove(entity);
	}

	@Override
	public void deleteAll() {
		EntityManager.getInstance().removeAll(GameCompulsory.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(GameCompulsory.class);
	}

	@Override
	public ArrayList findAll() {
		return EntityManager.getInstance().findAll(GameCompulsory.class);
	}

	@Override
	public long insert(Entity entity) {
		return EntityManager.getInstance().insert(entity);
	}

	@Override
	public long update(Entity entity) {
		return EntityManager.getInstance().update(entity);
	}

}
