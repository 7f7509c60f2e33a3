/*
 * Lazily created singleton for AlbumStoryRelation rows. It hands the generic operations to
 * EntityManager and adds lookups and deletes by album and by story, each paired with that side's
 * modeType.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.AlbumStoryRelation;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class AlbumStoryRelationSql implements EntitySql {

	private static AlbumStoryRelationSql albumStoryRelationSql;

	public static AlbumStoryRelationSql getInstance() {

		if (albumStoryRelationSql == null) {
			albumStoryRelationSql = new AlbumStoryRelationSql();
		}

		return albumStoryRelationSql;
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
	 * Hands the choice between insert and update to EntityManager, unlike AlbumSql, which tries
	 * update before insert itself.
	 */
	public long insertOrUpdate(Entity entity) {
		
		return EntityManager.getInstance().insertOrUpdate(entity);
	}
	
	public AlbumStoryRelation findByAlbumIdAndStoryId(long iAlbumId, int albumModeType, long iStoryId, int storyModeType) {
		
		// The values follow the placeholder order, not the parameter order. storyModeType fills
		// modeType, and albumModeType fills the last placeholder.
		ArrayList<AlbumStoryRelation> iList = EntityManager.getInstance().findByCondition(AlbumStoryRelation.class, "albumId=? and storyId=? and modeType=? and albumModeType=?", 
				String.valueOf(iAlbumId), String.valueOf(iStoryId), String.valueOf(storyModeType), String.valueOf(albumModeType));
		if (iList != null && iList.size() > 0) {
			return iList.get(0);
		}
		return null;
	} 
	
	/**
	 * Returns every relation for one story across all albums that contain it.
	 */
	public ArrayList<AlbumStoryRelation> findByStoryId(long iStoryId, int storyModeType) {
		
		return EntityManager.getInstance().findByCondition(AlbumStoryRelation.class, "storyId=? and modeType=?",
				String.valueOf(iStoryId), String.valueOf(storyModeType));
	}

	@Override
	public boolean delete(Entity entity) {

		return EntityManager.getInstance().remove(entity);
	}

	@Override
	public void deleteAll() {

		EntityManager.getInstance().removeAll(AlbumStoryRelation.class);

	}

	@Override
	public boolean drop() {

		return EntityManager.getInstance().dropTable(AlbumStoryRelation.class);
	}

	@Override
	public ArrayList<AlbumStoryRelation> findAll() {

		return EntityManager.getInstance()
				.findAll(AlbumStoryRelation.class);
	}

	public void deleteByAlbumId(long albumId, int albumModeType) {
		// Removes all story links of one album, and the result of remove is discarded.
		EntityManager.getInstance().remove(AlbumStoryRelation.class, "albumId=? and albumModeType=?",
                new String[] {String.valueOf(albumId),String.valueOf(albumModeType)});
		
	}

}
