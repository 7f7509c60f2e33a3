/*
 * Data access for the links between folders and their stories or albums. Generic entity operations
 * forward to the EntityManager singleton, and findByFolderId lists the links held in one folder.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.FolderStoryRelation;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class FolderStoryRelationSql implements EntitySql{

		private static FolderStoryRelationSql folderStoryRelationSql;
		
		/**
		 * Builds the shared instance on the first call, and later calls return the same object.
		 */
		public static FolderStoryRelationSql getInstance(){
			if(folderStoryRelationSql == null){
				folderStoryRelationSql = new FolderStoryRelationSql();
			}
			return folderStoryRelationSql;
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
			EntityManager.getInstance().removeAll(FolderStoryRelation.class);
		}
		
		@Override
		public boolean drop() {
			return EntityManager.getInstance().dropTable(FolderStoryRelation.class);
		}
		
		@Override
		public ArrayList<FolderStoryRelation> findAll() {
			return EntityManager.getInstance().findAll(FolderStoryRelation.class);
		}
		
		/**
		 * 根据 folder id 查询 folderStoryRelation 列表
		 * @param id
		 * @return
		 */
		public ArrayList<FolderStoryRelation> findByFolderId(int id){
			// Matches on folderId only, so entries of every modeType come back together. The
			// trailing space in the condition is only SQL whitespace.
			return EntityManager.getInstance().
					findByCondition(FolderStoryRelation.class, "folderId = ? ", String.valueOf(id));
		}
		
	}
