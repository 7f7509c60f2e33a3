/*
 * Stores and reads BannerDiscover rows by handing each call to the shared EntityManager, reached
 * through one lazily created instance of this class. Besides the common insert, update, delete and
 * table calls, it selects the banners whose time window contains a given moment.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.BannerDiscover;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class BannerDiscoverSql implements EntitySql {
	private static BannerDiscoverSql bannerSql;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static  BannerDiscoverSql  getInstance(){
		if(bannerSql == null){
			bannerSql = new BannerDiscoverSql();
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
		EntityManager.getInstance().removeAll(BannerDiscover.class);
	}

	@Override
	public boolean drop() {

		return EntityManager.getInstance().dropTable(BannerDiscover.class);
	}

	@Override
	public ArrayList<BannerDiscover> findAll() {

		return EntityManager.getInstance().findAll(BannerDiscover.class);
	}
	
	/**
	 * Both bounds are strict: with startTime 100 and endTime 200, a time of 150 matches but 100 or
	 * 200 do not; rows come back ordered by the order_ column.
	 */
	public ArrayList<BannerDiscover> findByTime(long currentTime){
		return EntityManager.getInstance().query(
				BannerDiscover.class, null, "startTime < ? and endTime >? ",
				new String[]{String.valueOf(currentTime),String.valueOf(currentTime)}, null, null, "order_");
	}
}
