/*
 * Stores the links between albums and stories in WMAlbumStoryRelation, and identifies each link by
 * its storyId and albumId pair. A private constructor and a synchronized getInstance give a single
 * shared accessor. Updates match on that pair, and insertOrUpdate relies on this to tell whether a
 * link already exists. getMaxItemOrder reads the highest itemOrder stored for one album.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.WMAlbumStoryRelation;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class WMAlbumStoryRelationSql implements EntitySql {
    
    private static WMAlbumStoryRelationSql mInstance;
    
    private WMAlbumStoryRelationSql() {
    }
    
    public static synchronized WMAlbumStoryRelationSql getInstance() {
        if (mInstance == null) {
            mInstance = new WMAlbumStoryRelationSql();
        }
        return mInstance;
    }
    
    @Override
    public boolean delete(Entity entity) {
        return EntityManager.getInstance().remove(entity);
    }

    @Override
    public void deleteAll() {
        EntityManager.getInstance().removeAll(WMAlbumStoryRelation.class);
    }
    
    /**
     * Removes every relation row whose albumId matches, with the id bound as a string parameter.
     */
    public void deleteByAlbumId(long albumId) {
    	EntityManager.getInstance().remove(WMAlbumStoryRelation.class,
    			"albumId=?", new String[]{String.valueOf(albumId)});
    }

    @Override
    public boolean drop() {
        return EntityManager.getInstance().dropTable(WMAlbumStoryRelation.class);
    }

    @Override
    public ArrayList findAll() {
        return EntityManager.getInstance().findAll(WMAlbumStoryRelation.class);
    }
    
    /**
     * The result starts at 0 and stays 0 if the cursor is null or reading it throws. The query
     * runs on the writer connection, and albumId is concatenated into the SQL text. For example,
     * stored orders 1, 2 and 5 give 5.
     */
    public int getMaxItemOrder(long albumId) {
    	int order = 0;
    	String SQL = "select max(itemOrder) from WMAlbumStoryRelation where albumId=" + albumId;
    	Cursor cursor = EntityManager.getInstance().getWriter().rawQuery(SQL, null);
    	if (cursor != null) {
    		try {
        		// An aggregate max() query yields exactly one row, so the first row holds the
        		// answer.
        		cursor.moveToFirst();
				order = cursor.getInt(0);
				cursor.close();
			} catch (Exception e) {
			}
    	}
    	return order;
    }

    @Override
    public long insert(Entity entity) {
        return EntityManager.getInstance().insert(entity);
    }

    /**
     * Matches on storyId and albumId together rather than on the entity's own id, so the returned
     * count shows whether a link for this pair already exists. The cast means any entity that is
     * not a WMAlbumStoryRelation throws ClassCastException.
     */
    @Override
    public long update(Entity entity) {
    	WMAlbumStoryRelation relation = (WMAlbumStoryRelation) entity; 
        return EntityManager.getInstance().updateByWhere(relation, 
        		"storyId=? and albumId=?", 
        		new String[]{
        		String.valueOf(relation.storyId), 
        		String.valueOf(relation.albumId)});
    }
    
    /**
     * Inserts only when the pair update touched no row. Here the insert result must be strictly
     * greater than zero to count as success.
     */
    public boolean insertOrUpdate(WMAlbumStoryRelation relation) {
    	boolean isSucceed = update(relation) > 0;
    	if (!isSucceed)
    		isSucceed = insert(relation) > 0;
    	return isSucceed;
    }

}
