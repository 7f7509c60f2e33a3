/*
 * Gives Banner rows the usual insert, update, delete, drop and list operations via EntityManager,
 * plus a lookup of banners whose start and end times bracket a moment.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Banner;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class BannerSql implements EntitySql {
	private static BannerSql bannerSql;
	
	/**
	 * Returns the one instance, creating it while the static field is still null.
	 */
	public static  BannerSql  getInstance(){
		if(bannerSql == null){
			bannerSql = new BannerSql();
		}
		return bannerSql;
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
		EntityManager.getInstance().removeAll(Banner.class);
	}

	@Override
	public boolean drop() {

		return EntityManager.getInstance().dropTable(Banner.class);
	}

	@Override
	public ArrayList<Banner> findAll() {

		return EntityManager.getInstance().findAll(Banner.class);
	}
	
	/**
	 * A banner ending exactly at currentTime is excluded, since both comparisons are strict;
	 * ordering uses the order_ column.
	 */
	public ArrayList<Banner> findByTime(long currentTime){
		return EntityManager.getInstance().query(
				Banner.class, null, "startTime < ? and endTime >? ",
				new String[]{String.valueOf(currentTime),String.valueOf(currentTime)}, null, null, "order_");
	}
}
