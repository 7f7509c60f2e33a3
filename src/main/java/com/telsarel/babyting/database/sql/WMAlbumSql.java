/*
 * Persists WMAlbum rows through the shared EntityManager from one accessor created inside a
 * synchronized getInstance. Beyond the standard forwarding calls, it can delete all albums for a
 * uid and list the albums linked to a home entry through WMHomeMoreRelation. It can also write an
 * album by trying an update first and falling back to an insert.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.WMAlbum;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class WMAlbumSql implements EntitySql {
   
    private static WMAlbumSql mInstance = null;
    
    public static synchronized WMAlbumSql getInstance() {
        if (mInstance == null) {
            mInstance = new WMAlbumSql();
        }
        return mInstance;
    }
    
    @Override
    public boolean delete(Entity entity) {
        return EntityManager.getInstance().remove(entity);
    }

    @Override
    public void deleteAll() {
        EntityManager.getInstance().removeAll(WMAlbum.class);
    }
    
    /**
     * Deletes every album whose uid column matches, with the user id bound as a string parameter.
     */
    public void deleteByUserId(long userId) {
    	EntityManager.getInstance().remove(
    			WMAlbum.class, "uid = ? ", new String[]{String.valueOf(userId)});
    }

    @Override
    public boolean drop() {
        return EntityManager.getInstance().dropTable(WMAlbum.class);
    }

    @Override
    public ArrayList findAll() {
        return EntityManager.getInstance().findAll(WMAlbum.class);
    }
    
    /**
     * The inner join of WMHomeMoreRelation.dataId to WMAlbum.id returns only albums that have a
     * relation row for homeId, in itemOrder order. Relation rows with no matching album are
     * dropped. Selecting only WMAlbum.* keeps the result columns those of WMAlbum, which the query
     * maps back to.
     */
    public ArrayList findHomeAlbums(long homeId){
    	String SQL = "select WMAlbum.* from WMHomeMoreRelation join WMAlbum on " +
    			     "WMHomeMoreRelation.dataId=WMAlbum.id where WMHomeMoreRelation.homeId = ? order by WMHomeMoreRelation.itemOrder";
    	return EntityManager.getInstance().query(SQL, new String[]{String.valueOf(homeId)}, WMAlbum.class);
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
     * An update count above zero counts as success; otherwise the album is inserted, and any
     * insert result of zero or more counts as success. For example, a new album makes update
     * return 0, so the insert runs.
     */
    public boolean insertOrUpdate(WMAlbum album) {
    	long num = update(album);
        boolean isSucceed = (num > 0);
        
        if (!isSucceed)
        	isSucceed = (insert(album) >= 0);
        return isSucceed;
    }

}
