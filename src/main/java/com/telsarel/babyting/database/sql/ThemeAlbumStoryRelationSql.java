/*
 * Persists links between theme albums and stories, where a link is identified by the triple of
 * themeAlbumId, storyId and modeType. update, delete and findByAlbumIdAndStoryId all match rows on
 * that triple instead of on a single entity id, so the triple acts as the row's key. insert,
 * deleteAll, drop and findAll pass straight to the shared EntityManager.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.ThemeAlbumStoryRelation;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class ThemeAlbumStoryRelationSql implements EntitySql {
	
	private static ThemeAlbumStoryRelationSql themeAlbumStoryRelationSql;
	
	public static ThemeAlbumStoryRelationSql getInstance(){
		if(themeAlbumStoryRelationSql == null){
			themeAlbumStoryRelationSql = new ThemeAlbumStoryRelationSql(); 
		}
		return themeAlbumStoryRelationSql;
	}

	@Override
	public long insert(Entity entity) {
		return EntityManager.getInstance().insert(entity);
	}

	@Override
	public long update(Entity entity) {
		// The entity must be a ThemeAlbumStoryRelation, otherwise the cast throws
		// ClassCastException. The stored row is rewritten where all three fields equal the
		// entity's values.
		ThemeAlbumStoryRelation iRelation = (ThemeAlbumStoryRelation)entity;
		return EntityManager.getInstance().updateByWhere(iRelation, 
				"themeAlbumId=? and storyId=? and modeType=?", 
				new String[] {String.valueOf(iRelation.themeAlbumId),
				      String.valueOf(iRelation.storyId), String.valueOf(iRelation.modeType)});
	}
	
	/**
	 * Returns the first row matching all three values, or null when none match.
	 */
	public ThemeAlbumStoryRelation findByAlbumIdAndStoryId(long iThemeAlbumId, long iStoryId, int modeType){
		ArrayList<ThemeAlbumStoryRelation> iList = EntityManager.getInstance().findByCondition(
				ThemeAlbumStoryRelation.class, "themeAlbumId=? and storyId=? and modeType=?",
		        String.valueOf(iThemeAlbumId), String.valueOf(iStoryId), String.valueOf(modeType));
		if(iList != null && iList.size() > 0){
			return iList.get(0);
		}
		return null;
	}

	@Override
	public boolean delete(Entity entity) {
		ThemeAlbumStoryRelation iRelation = (ThemeAlbumStoryRelation)entity;
		// Removes every row sharing the entity's triple; the entity's other fields play no part in
		// the match.
		return EntityManager.getInstance().remove(ThemeAlbumStoryRelation.class,
				"themeAlbumId=? and storyId=? and modeType=?",
				new String[] {String.valueOf(iRelation.themeAlbumId),
		                      String.valueOf(iRelation.storyId), String.valueOf(iRelation.modeType)});
	}

	@Override
	public void deleteAll() {
		 EntityManager.getInstance().removeAll(ThemeAlbumStoryRelation.class);	
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(ThemeAlbumStoryRelation.class);
	}

	@Override
	public ArrayList<ThemeAlbumStoryRelation> findAll() {
		return EntityManager.getInstance().findAll(ThemeAlbumStoryRelation.class);
	}

}
