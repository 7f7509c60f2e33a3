/*
 * Persists BannerGoods rows through the shared EntityManager and finds those active at a given
 * time; callers reach it through one instance built on first use.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.BannerGoods;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class BannerGoodsSql implements EntitySql {
	private static BannerGoodsSql bannerSql;
	
	/**
	 * Lazily builds the single instance and hands back the same one on every later call.
	 */
	public static  BannerGoodsSql  getInstance(){
		if(bannerSql == null){
			bannerSql = new BannerGoodsSql();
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
		EntityManager.getInstance().removeAll(BannerGoods.class);
	}

	@Override
	public boolean drop() {

		return EntityManager.getInstance().dropTable(BannerGoods.class);
	}

	@Override
	public ArrayList<BannerGoods> findAll() {

		return EntityManager.getInstance().findAll(BannerGoods.class);
	}
	
	/**
	 * Passes the time twice, once per placeholder, so a row matches only while startTime < time <
	 * endTime; results follow the order_ column.
	 */
	public ArrayList<BannerGoods> findByTime(long currentTime){
		return EntityManager.getInstance().query(
				BannerGoods.class, null, "startTime < ? and endTime >? ",
				new String[]{String.valueOf(currentTime),String.valueOf(currentTime)}, null, null, "order_");
	}
}
