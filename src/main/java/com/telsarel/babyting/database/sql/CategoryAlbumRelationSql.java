/*
 * Keeps CategoryAlbumRelation rows, links between categories and albums, through the shared
 * EntityManager. Along with the common operations it deletes every link of one category and finds
 * the links of an album identified by both its id and album mode type.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.CategoryAlbumRelation;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class CategoryAlbumRelationSql implements EntitySql {
	private static CategoryAlbumRelationSql categoryAlbumRelationSql;
	
	/**
	 * Lazy single instance, created when the static field is null.
	 */
	public static CategoryAlbumRelationSql getInstance(){
		if(categoryAlbumRelationSql == null){
			categoryAlbumRelationSql = new CategoryAlbumRelationSql();
		}
		return categoryAlbumRelationSql;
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
		EntityManager.getInstance().removeAll(CategoryAlbumRelation.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(CategoryAlbumRelation.class);
	}

	@Override
	public ArrayList<CategoryAlbumRelation> findAll() {
		return EntityManager.getInstance().findAll(CategoryAlbumRelation.class);
	}
	
	/**
	 * Removes all album links of the category in one conditional delete on the relation table
	 * only.
	 */
	public void deleteByCategory(long categoryId) {
		EntityManager.getInstance().remove(CategoryAlbumRelation.class,
				"categoryId = ?", new String[] {String.valueOf(categoryId)});
	}
	
	/**
	 * Both values must match, so the same albumId under another albumModeType is not returned; the
	 * result may hold links to several categories.
	 */
	public ArrayList<CategoryAlbumRelation> findByAlbumId(long albumId ,int albumModeType) {
		return EntityManager.getInstance().findByCondition(CategoryAlbumRelation.class
				,"albumId=? and albumModeType = ?" ,String.valueOf(albumId) , String.valueOf(albumModeType) );
	}
}
