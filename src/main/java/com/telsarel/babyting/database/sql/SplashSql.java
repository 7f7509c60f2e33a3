/*
 * Reads and writes Splash rows through the shared EntityManager and chooses which splash to show
 * at a given moment. findByTime keeps a rotation index in shared preferences under
 * key_last_SPLASH_ID. Successive calls therefore step through the splashes whose time window
 * contains the current time.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.Splash;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class SplashSql implements EntitySql {

	private static SplashSql splashSql;

	public static SplashSql getInstance() {

		if (splashSql == null) {
			splashSql = new SplashSql();
		}

		return splashSql;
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
		EntityManager.getInstance().removeAll(Splash.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(Splash.class);
	}

	@Override
	public ArrayList<Splash> findAll() {
		return EntityManager.getInstance().findAll(Splash.class);
	}

	/**
	 * Picks the next splash valid at the given time, rotating through the
	 * matching entries across calls.
	 */
	public Splash findByTime(long currentTime) {
		Splash splash = null;
		// Both bounds are strict, so a splash is excluded at exactly its startTime or endTime.
		ArrayList<Splash> spl = EntityManager.getInstance().query(Splash.class, null,
				"startTime < ? and endTime > ? ",
				new String[] { String.valueOf(currentTime), String.valueOf(currentTime) }, null, null, null);
		// -1 when nothing is stored yet, so the first call picks index 0.
		int splashId = SharedPreferencesUtil.getInt("key_last_SPLASH_ID", -1);
		if (spl != null && spl.size() > 0) {
			// Advances the index and wraps to 0 past the end. With three matches, stored 1 gives 2
			// and stored 2 gives 0; a stored value beyond a shorter list also resets to 0.
			if (spl.size() > splashId + 1) {
				splashId++;
			} else {
				splashId = 0;
			}
			SharedPreferencesUtil.putInt("key_last_SPLASH_ID", splashId);
			splash = spl.get(splashId);
		}
		return splash;
	}
}
