/*
 * Manages CollectionStoryRelation rows, which tie a story and its album, each with a mode type, to
 * a collection, via the shared EntityManager. It can clear a collection's links, find one exact
 * link and list every collection link of a story.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.CollectionStoryRelation;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class CollectionRelationSql implements EntitySql {
	
	private static CollectionRelationSql collectionRelationSql;
	
	/**
	 * Returns the lazily created single instance.
	 */
	public static CollectionRelationSql getInstance(){
		if(collectionRelationSql == null){
			collectionRelationSql = new CollectionRelationSql();
		}
		return collectionRelationSql;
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
		EntityManager.getInstance().removeAll(CollectionStoryRelation.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(CollectionStoryRelation.class);
	}

	@Override
	public ArrayList<CollectionStoryRelation> findAll() {
		return EntityManager.getInstance().findAll(CollectionStoryRelation.class);
	}
	
	/**
	 * Deletes all story links of the collection in one statement.
	 */
	public void deleteByCollectionId(long collectionId){
		EntityManager.getInstance().remove(CollectionStoryRelation.class, "collectionId=?", new String[] {String.valueOf(collectionId)});
	}

	/**
	 * All five values must match; with duplicates only the first row found is returned, and null
	 * when there is none.
	 */
	public CollectionStoryRelation find(long iCollectionId, long iAlbumId,int albumModeType,
			long iStoryId ,int storyModeType ){
		ArrayList<CollectionStoryRelation> iList = EntityManager.getInstance().findByCondition(CollectionStoryRelation.class,
				"collectionId=? and albumId=? and albumModeType = ? and storyId=? and storyModeType = ?", 
				String.valueOf(iCollectionId),String.valueOf(iAlbumId),String.valueOf(albumModeType),String.valueOf(iStoryId),String.valueOf(storyModeType));
		if (iList != null && iList.size() > 0) {
			return iList.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Lists every link holding this story under this mode type, across collections and albums; the
	 * same story id under another mode type is not matched.
	 */
	public ArrayList<CollectionStoryRelation> findByStoryId(long iStoryId,int storyModeType){
		return EntityManager.getInstance()
				.findByCondition(CollectionStoryRelation.class,"storyId=? and storyModeType = ?",
						String.valueOf(iStoryId), String.valueOf(storyModeType));
	}
	
}
