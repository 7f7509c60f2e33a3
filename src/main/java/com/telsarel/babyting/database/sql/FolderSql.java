/*
 * Manages folders and the story or album entries filed in them. Folder rows are found by name or
 * by the (folderType, modeType, targetId) triple, and FolderStoryRelation rows link a story to a
 * folder. Adding an entry first checks for a link with the same storyId, folderId and modeType,
 * and removal matches on that same triple, so the triple acts as an entry's identity. The entry
 * count comes from a raw SQL query on the reader database.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.Folder;
import com.telsarel.babyting.database.entity.FolderStoryRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class FolderSql implements EntitySql{

		private static FolderSql folderSql;
		
		public static FolderSql getInstance(){
			if(folderSql == null){
				folderSql = new FolderSql();
			}
			return folderSql;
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
			EntityManager.getInstance().removeAll(Folder.class);
		}
		
		@Override
		public boolean drop() {
			return EntityManager.getInstance().dropTable(Folder.class);
		}
		
		@Override
		public ArrayList<Folder> findAll() {
			return EntityManager.getInstance().findAll(Folder.class);
		}
		
		/**
		 * 更新folder 数据
		 * @param id
		 * @param colunms
		 */
		public void update(int id, String... colunms){
			// Updates the Folder row whose folderId equals id. The colunms varargs are handed on
			// unchanged to EntityManager.update.
			EntityManager.getInstance().update(Folder.class, "folderId=?", 
					new String[]{String.valueOf(id)}, colunms);
		}
		
		
		/**
		 * 查询folder 数据列表
		 * @param name
		 * @return
		 */
		public Folder findFolderByName(String name){
			
			// Matches folderName exactly. If several folders share the name, only the first result
			// is returned, and null comes back when none exist.
			String iWhere = "folderName = ?";
			String[] iSelection = new String[]{name};
			
			Folder iFolder = null;
			ArrayList<Folder> iList = EntityManager.getInstance().
					query(Folder.class, null, iWhere, iSelection, null, null, null);
			if (iList != null && iList.size() > 0) {
				iFolder = iList.get(0);
			}
			return iFolder;
		}
		
		/**
		 * 查询folder 数据列表
		 * @param folderType
		 * @param modeType
		 * @param targetId
		 * @return
		 */
		public Folder findFolderByTargetId(int folderType, int modeType, long targetId){
			
			// All three values must match. They are bound as strings, so (1, 2, 500) becomes "1",
			// "2", "500".
			String iWhere = "folderType = ? and modeType = ? and targetId = ?";
			String[] iSelection = new String[]{String.valueOf(folderType), String.valueOf(modeType), String.valueOf(targetId)};
			
			Folder iFolder = null;
			ArrayList<Folder> iList = EntityManager.getInstance().
					query(Folder.class, null, iWhere, iSelection, null, null, null);
			if (iList != null && iList.size() > 0) {
				iFolder = iList.get(0);
			}
			return iFolder;
		}
		
		/**
		 * 从folder 下删除一个story 或者 album
		 * @param storyId
		 * @param folderId
		 */
		public boolean deleteStoryByStoryIdAndFolderId(long storyId, int folderId, int modeType){
			// Deletes by the same storyId, folderId and modeType triple that insertStoryToFolder
			// uses to detect duplicates, so a story and an album with the same id are kept apart.
			return EntityManager.getInstance().remove(FolderStoryRelation.class, 
					"storyId=? and folderId=? and modeType=?",
					new String[]{String.valueOf(storyId),String.valueOf(folderId), String.valueOf(modeType)});
		}
		
		/**
		 * 查询folder 下的 story 或者 album 数量
		 * @param folderId
		 * @return
		 */
		public int findStoryCountByFolderId(int folderId){
			int iCount = 0;
			// Counts every relation in the folder, whatever its modeType. count() always yields
			// exactly one row, so reading column 0 after moveToFirst gives 0 for an empty folder.
			String sql = "select count(relationId) from FolderStoryRelation where FolderStoryRelation.folderId = ?";
			Cursor iCur = EntityManager.getInstance().getReader().
					rawQuery(sql, new String[]{String.valueOf(folderId)});
			if (iCur != null) {
				iCur.moveToFirst();
				iCount = iCur.getInt(0);
				iCur.close();
			}
			
			return iCount;
		}
		
		/**
		 * 增加一个 story 或者album 关系
		 * @param story
		 * @param folderId
		 * @return  true 表示插入成功；false 表示 数据已存在，不需插入
		 */
		public boolean insertStoryToFolder(Story story, int folderId,  long time){
			
			boolean reBool = false;
			
			// Duplicate check: if a link with the same storyId, folderId and modeType already
			// exists, nothing is inserted and false is returned.
			ArrayList<FolderStoryRelation> iList = EntityManager.getInstance().
					findByCondition(FolderStoryRelation.class, "storyId = ? and folderId = ? and modeType=?", 
					String.valueOf(story.storyId), String.valueOf(folderId), String.valueOf(story.modeType));
			if (iList == null || iList.size() == 0) {
				// The new relation copies the story's id, album fields and modeType, and records
				// time as its timestamp.
				FolderStoryRelation iRelation = new FolderStoryRelation();
				iRelation.storyId = story.storyId;
				iRelation.albumId = story.albumId;
				iRelation.albumOrder = story.albumOrder;
				iRelation.storyAlbum = story.storyAlbum;
				iRelation.albumModeType = story.albumModeType;
				iRelation.folderId = folderId;
				iRelation.folderStoryRelationTimestamp = time;
				iRelation.modeType = story.modeType;
				EntityManager.getInstance().insert(iRelation);
				
				// True means the new relation was handed to insert. The row id that insert returns
				// is not checked.
				reBool = true;
			}
			
			return reBool;
		}

	}
