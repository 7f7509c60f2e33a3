/*
 * Persists links between theme categories and albums through the shared EntityManager, with one
 * extra bulk removal by category. insert, update and delete work on the entity itself, while
 * deleteByCategory drops all links of one category at once.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.ThemeCategoryAlbumRelation;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class ThemeCategoryAlbumRelationSql implements EntitySql {
	
	private static ThemeCategoryAlbumRelationSql themeCategoryAlbumRelationSql;
	
	public static ThemeCategoryAlbumRelationSql getInstance(){
		if(themeCategoryAlbumRelationSql == null){
			themeCategoryAlbumRelationSql = new ThemeCategoryAlbumRelationSql(); 
		}
		return themeCategoryAlbumRelationSql;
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
		 EntityManager.getInstance().removeAll(ThemeCategoryAlbumRelation.class);	
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(ThemeCategoryAlbumRelation.class);
	}

	@Override
	public ArrayList<ThemeCategoryAlbumRelation> findAll() {
		return EntityManager.getInstance().findAll(ThemeCategoryAlbumRelation.class);
	}
	
	/**
	 * Removes every relation row whose categoryId matches, whatever album it points to. The
	 * boolean result of remove is discarded, so callers cannot tell whether anything was deleted.
	 */
	public void deleteByCategory(long categoryId){
		EntityManager.getInstance().remove(ThemeCategoryAlbumRelation.class, "categoryId = ?", new String[]{String.valueOf(categoryId)});
	}


}
