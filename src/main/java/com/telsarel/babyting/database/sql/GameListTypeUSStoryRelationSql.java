/*
 * Reads and maintains ranked lists of user stories for each game and list type. They are stored as
 * GameListTypeUSStoryRelation rows that tie a usStoryId to a gameId, a gameListType and a
 * position, order_. The two full-list queries join USStory, the relation table and UserInfo in one
 * raw SQL string and sort by order_. One hands back the raw Cursor, and the other maps each row by
 * column position into USStoryAndUserInfo. Smaller helpers return only ids, a single relation, or
 * the relation with the highest order_, or delete a whole list.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.GameListTypeUSStoryRelation;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;

import java.util.ArrayList;

public class GameListTypeUSStoryRelationSql implements EntitySql {


	private static GameListTypeUSStoryRelationSql	instance;
	
	
	private GameListTypeUSStoryRelationSql(){}
	
	
	public static GameListTypeUSStoryRelationSql getInstance(){
		if(instance == null){
			instance = new GameListTypeUSStoryRelationSql();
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
		EntityManager.getInstance().removeAll(GameListTypeUSStoryRelation.class);
	}	
	
	
	@Override
	public ArrayList<GameListTypeUSStoryRelation> findAll() {
		return EntityManager.getInstance().findAll(GameListTypeUSStoryRelation.class);
	}
	
	/**
	 * 查询 选定游戏，指定排行类型数据
	 * @param gameid
	 * @param type
	 * @return
	 */
	public Cursor findCursorByGameIdAndRankTypeOrderByRelation_order_(int gameid, int type){
		
		// Selects 28 columns in a fixed order: 21 from USStory, 6 from UserInfo, and order_ last.
		// The where clause joins the three tables, so a story whose userId has no UserInfo row is
		// left out.
		StringBuffer iBuffer = new StringBuffer("select " +
				"USStory._id" + ", " + 
				"USStory.name" + ", " + 
				"USStory.seconds" + ", " +
				"USStory.gameid" + ", " +
				"USStory.praise" + ", " +
				"USStory.count" + ", " +
				"USStory.audurl" + ", " +
				"USStory.state" + ", " +
				"USStory.note" + ", " +
				"USStory.picurl" + ", " + 
				"USStory.zoompicurl" + ", " + 
				"USStory.ctime" + ", " + 
				"USStory.stamp" + ", " + 
				"USStory.intro" + ", " + 
				"USStory.online" + ", " + 
				"USStory.gpraise" + ", " + 
				"USStory.gcount" + ", " + 
				"USStory.sharecount" + ", " + 
				"USStory.shareurl" + ", " + 
				"USStory.userId" + ", " + 
				"USStory.lastPraiseTimestamp" + ", " + 
				
				"UserInfo.userid" + ", " + 
				"UserInfo.author" + ", " + 
				"UserInfo.gender" + ", " + 
				"UserInfo.birthday" + ", " + 
				"UserInfo.district" + ", " + 
				"UserInfo.figure" + ", " + 
				
				"GameListTypeUSStoryRelation.order_" +
				" from USStory" + 
				", GameListTypeUSStoryRelation" + 
				", UserInfo" +
				" where GameListTypeUSStoryRelation.gameId = ");
		// gameid and type are ints appended as text. For example, gameid 3 and type 1 produce
		// "gameId = 3 and GameListTypeUSStoryRelation.gameListType = 1".
		iBuffer.append(gameid);
		iBuffer.append(" and GameListTypeUSStoryRelation.gameListType = ");
		iBuffer.append(type);
		iBuffer.append(" and USStory._id = GameListTypeUSStoryRelation.usStoryId and USStory.userId = UserInfo.userid order by GameListTypeUSStoryRelation.order_;");
		
		// The open Cursor goes to the caller, who must close it. Its columns follow the select
		// order above.
		return EntityManager.getInstance().getReader().rawQuery(
				iBuffer.toString(), null);
	}
	
	/**
	 * 查询 选定游戏，指定排行类型数据
	 * @param gameid
	 * @param type
	 * @return
	 */
	public ArrayList<USStoryAndUserInfo> findUSStoryByGameIdAndRankTypeOrderByRelation_order_(int gameid, int type){
		
		// Uses the same 28-column select as the Cursor variant. The loop below reads columns
		// purely by position, so adding, removing or reordering a column here shifts every later
		// read.
		StringBuffer iBuffer = new StringBuffer("select " +
				"USStory._id" + ", " + 
				"USStory.name" + ", " + 
				"USStory.seconds" + ", " +
				"USStory.gameid" + ", " +
				"USStory.praise" + ", " +
				"USStory.count" + ", " +
				"USStory.audurl" + ", " +
				"USStory.state" + ", " +
				"USStory.note" + ", " +
				"USStory.picurl" + ", " + 
				"USStory.zoompicurl" + ", " + 
				"USStory.ctime" + ", " + 
				"USStory.stamp" + ", " + 
				"USStory.intro" + ", " + 
				"USStory.online" + ", " + 
				"USStory.gpraise" + ", " + 
				"USStory.gcount" + ", " + 
				"USStory.sharecount" + ", " + 
				"USStory.shareurl" + ", " + 
				"USStory.userId" + ", " + 
				"USStory.lastPraiseTimestamp" + ", " + 
				
				"UserInfo.userid" + ", " + 
				"UserInfo.author" + ", " + 
				"UserInfo.gender" + ", " + 
				"UserInfo.birthday" + ", " + 
				"UserInfo.district" + ", " + 
				"UserInfo.figure" + ", " + 
				
				"GameListTypeUSStoryRelation.order_" +
				" from USStory" + 
				", GameListTypeUSStoryRelation" + 
				", UserInfo" +
				" where GameListTypeUSStoryRelation.gameId = ");
		iBuffer.append(gameid);
		iBuffer.append(" and GameListTypeUSStoryRelation.gameListType = ");
		iBuffer.append(type);
		iBuffer.append(" and USStory._id = GameListTypeUSStoryRelation.usStoryId and USStory.userId = UserInfo.userid order by GameListTypeUSStoryRelation.order_;");
		
		Cursor iCur = EntityManager.getInstance().getReader().rawQuery(
				iBuffer.toString(), null);
		
		ArrayList<USStoryAndUserInfo> reList = null;
		if (iCur != null) {
			try {
				// Returns null, not an empty list, when no rows match, because reList is only
				// created once a first row exists.
				if (iCur.moveToFirst()) {
					// getCount presizes the list to the number of joined rows.
					int iCount = iCur.getCount();
					reList = new ArrayList<USStoryAndUserInfo>(iCount);

					do {
						if (iCur.isBeforeFirst()) {
							iCur.moveToFirst();
						}

						USStoryAndUserInfo iSU = new USStoryAndUserInfo();
						USStory iStory = new USStory();
						UserInfo userInfo = new UserInfo();

						// The index moves forward by one with each read. Indexes 0 to 20 fill
						// USStory, 21 to 26 fill UserInfo, and 27 is order_.
						int iIndex = 0;

						iStory._id = iCur.getLong(iIndex++);
						iStory.name = iCur.getString(iIndex++);
						iStory.seconds = iCur.getInt(iIndex++);
						iStory.gameid = iCur.getInt(iIndex++);
						iStory.praise = iCur.getInt(iIndex++);
						iStory.count = iCur.getInt(iIndex++);
						iStory.audurl = iCur.getString(iIndex++);
						iStory.state = iCur.getInt(iIndex++);
						iStory.note = iCur.getString(iIndex++);
						iStory.picurl = iCur.getString(iIndex++);
						iStory.zoompicurl = iCur.getString(iIndex++);
						iStory.ctime = iCur.getLong(iIndex++);
						iStory.stamp = iCur.getLong(iIndex++);
						iStory.intro = iCur.getString(iIndex++);
						iStory.online = iCur.getLong(iIndex++);
						iStory.gpraise = iCur.getInt(iIndex++);
						iStory.gcount = iCur.getInt(iIndex++);
						iStory.sharecount = iCur.getInt(iIndex++);
						iStory.shareurl = iCur.getString(iIndex++);
						iStory.userId = iCur.getInt(iIndex++);
						iStory.lastPraiseTimestamp = iCur.getLong(iIndex++);
						
						userInfo.userid = iCur.getInt(iIndex++);
						userInfo.author = iCur.getString(iIndex++);
						userInfo.gender = iCur.getInt(iIndex++);
						userInfo.birthday = iCur.getLong(iIndex++);
						userInfo.district = iCur.getInt(iIndex++);
						userInfo.figure = iCur.getString(iIndex++);

						// order_ is the last column, index 27, and gives the entry's rank
						// position.
						iSU._order = iCur.getInt(iIndex++);
						iSU.usStory = iStory;
						iSU.userInfo = userInfo;

						// 加入列表
						reList.add(iSU);
					} while (iCur.moveToNext());

					// Closing here and setting the variable to null stops the finally block from
					// closing the cursor a second time.
					iCur.close();
					iCur = null;
				}
			} catch (Exception e) {
				if (iCur != null) {
					iCur.close();
					iCur = null;
				}
			} finally {
				// Reached with an open cursor when moveToFirst found no rows, so an empty result
				// still releases the cursor.
				if (iCur != null)
					iCur.close();
			}
		}
		
		return reList;
	}


	/**
	 * 查询 选定游戏,指定排行类型数据
	 * @param gameid
	 * @param type
	 * @return
	 */
	public ArrayList<Long> findUSStoryIDsByGameIdAndRankType(int gameid, int type){
		
		// Joins only USStory and the relation table, so unlike the full query it keeps stories
		// that have no UserInfo row. The ids come back sorted by order_.
		StringBuffer iBuffer = new StringBuffer( "select " +
				"USStory._id" + 
				" from USStory" + 
				", GameListTypeUSStoryRelation" + 
				" where GameListTypeUSStoryRelation.gameId = ");

		iBuffer.append(gameid);
		iBuffer.append(" and GameListTypeUSStoryRelation.gameListType = ");
		iBuffer.append(type);
		iBuffer.append(" and USStory._id = GameListTypeUSStoryRelation.usStoryId order by GameListTypeUSStoryRelation.order_;");
		
		Cursor iCur = EntityManager.getInstance().getReader().rawQuery(
				iBuffer.toString(), null);
		
		// Null when nothing matches. Otherwise it holds each USStory _id in rank order; for
		// example, order_ 1, 2, 3 holding ids 40, 12, 77 gives [40, 12, 77].
		ArrayList<Long> reList = null;
		if (iCur != null) {
			try {
				if (iCur.moveToFirst()) {
					int iCount = iCur.getCount();
					reList = new ArrayList<Long>(iCount);

					do {
						if (iCur.isBeforeFirst()) {
							iCur.moveToFirst();
						}

						int iIndex = 0;

						long iId = iCur.getLong(iIndex++);

						// 加入列表
						reList.add(iId);
					} while (iCur.moveToNext());

					iCur.close();
					iCur = null;
				}
			} catch (Exception e) {
				if (iCur != null) {
					iCur.close();
					iCur = null;
				}
			} finally {
				if (iCur != null)
					iCur.close();
			}
		}
		
		return reList;
	}

	
	/**
	 * 查询 指定游戏，指定排行类型，指定usStoryId的数据
	 * @param usStoryId
	 * @param gameid
	 * @param type
	 * @return
	 */
	public GameListTypeUSStoryRelation findByUSStoryId_GameIdAndRankType(long usStoryId, int gameid, int type){
		
		// The bound values follow the placeholders: gameId, gameListType, then usStoryId, even
		// though the method takes usStoryId first. The first match is returned, or null if there
		// is none.
		ArrayList<GameListTypeUSStoryRelation> iList = EntityManager
				.getInstance().query(GameListTypeUSStoryRelation.class, null,
						"gameId=? and gameListType=? and usStoryId=?",
						new String[]{String.valueOf(gameid), String.valueOf(type), String.valueOf(usStoryId)}, null, null, null);
		
		if (iList != null && iList.size() > 0) {
			return iList.get(0);
		}
		
		return null;
	}

	/**
	 * 查询 选定游戏，指定排行类型数据, 最大 order_ 数据
	 * @param gameid
	 * @param type
	 * @return
	 */
	public GameListTypeUSStoryRelation findMaxOrderByGameIdAndRankType(long gameid, int type){
		
		// Sorted by order_ with no DESC, so ascending, and the last element is the highest. For
		// example, order_ 1, 3, 7 returns the row with 7. Returns null when the list is empty.
		ArrayList<GameListTypeUSStoryRelation> iList = EntityManager
				.getInstance().query(GameListTypeUSStoryRelation.class, null,
						"gameId=? and gameListType=?",
						new String[]{String.valueOf(gameid), String.valueOf(type)}, null, null, "order_");
		
		if (iList != null && iList.size() > 0) {
			return iList.get(iList.size() - 1);
		}
		
		return null;
	}
	
	/**
	 * 删除 选定游戏，指定排行类型数据
	 * @param gameid
	 * @param type
	 * @return
	 */
	public boolean deleteByGameIdAndType(int gameid, int type){
		// Removes every relation row for one game and list type, clearing that whole ranking in
		// one call. The boolean is EntityManager's result.
		return EntityManager.getInstance().remove(GameListTypeUSStoryRelation.class, 
				"gameId=? and gameListType=?",
				new String[]{String.valueOf(gameid), String.valueOf(type)});
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(GameListTypeUSStoryRelation.class);
	}
	
}
