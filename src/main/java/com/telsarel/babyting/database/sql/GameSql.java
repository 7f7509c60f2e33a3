/*
 * Data access for Game rows. Generic entity calls forward to EntityManager, and the extra queries
 * pick games by order_, by unique id, or by whether they are running now according to network
 * time.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;
import com.telsarel.babyting.utils.NetworkTimeUtil;

import java.util.ArrayList;

public class GameSql implements EntitySql {
	
	private static GameSql	instance;
	
	private GameSql(){}
	
	public static GameSql getInstance(){
		if(instance == null){
			instance = new GameSql();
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
	
	@Override
	public boolean delete(Entity entity) {
		return EntityManager.getInstance().remove(entity);
	}
	
	@Override
	public void deleteAll() {
		EntityManager.getInstance().removeAll(Game.class);
	}	
	
	@Override
	public ArrayList<Game> findAll() {
		return EntityManager.getInstance().findAll(Game.class);
	}
	
	public ArrayList<Game> findGameing() {
		// Network time is converted to seconds, so 5,000,999 ms gives 5000. Both bounds are
		// strict, so a game whose begin equals the current second is not yet included. Games
		// flagged isGameOver are left out, and results are sorted by order_.
		long iCurrentTime = NetworkTimeUtil.currentNetTimeMillis() / 1000;
		return EntityManager.getInstance().query(Game.class, 
				null, "Game.begin < ? and Game.end > ? and Game.isGameOver = 0",
	    new String[] { String.valueOf(iCurrentTime), String.valueOf(iCurrentTime)}, null, null, "order_");
	    
	}
	
	public int findGamingCount() {
		int reCount = 0;
		
		long iCurrentTime = NetworkTimeUtil.currentNetTimeMillis() / 1000;
		// Uses the same running-game condition as findGameing, but concatenates the time into the
		// SQL instead of binding it. count(*) always returns one row.
		String iSql = "select count(*) from Game where Game.isGameOver = 0 and Game.begin < " + iCurrentTime + 
		" and Game.end > " + iCurrentTime;
		Cursor iCur = EntityManager.getInstance().getReader()
				.rawQuery(iSql, null);
		if (iCur != null) {
			try {
				iCur.moveToFirst();
				reCount = iCur.getInt(0);

			} catch (Exception e) {
			} finally {
				if (iCur != null)
					iCur.close();
			}
		}

		return reCount;
	}
	
	/**
	 * 根据order排序
	 * @return
	 */
	public ArrayList<Game> findAllByOrder(){
		return EntityManager.getInstance().query(Game.class, 
				null, null, null, null, null, "order_");
	}
	
	public Game findById(int id){
		return EntityManager.getInstance().findByUnique(Game.class, String.valueOf(id));
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(Game.class);
	}
}
