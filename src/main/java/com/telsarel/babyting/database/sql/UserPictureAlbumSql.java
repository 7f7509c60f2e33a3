/*
 * Shared access point to the UserPictureAlbum table, whose rows carry a state and a cover flag.
 * Generic operations pass to EntityManager, and the queries split pictures by state 0 and state 1,
 * count the state-0 rows and pick the cover row. Lists come back with the highest _order first,
 * and doInsertOrUpdate writes one picture by trying an update before an insert.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.UserPictureAlbum;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class UserPictureAlbumSql implements EntitySql {

    /**
     * Created on the first getInstance call; the private constructor leaves getInstance as the
     * only way to get one.
     */
    private static UserPictureAlbumSql instance = null;

    private UserPictureAlbumSql() {
    }

    public static UserPictureAlbumSql getInstance() {
        if (instance == null) {
            instance = new UserPictureAlbumSql();
        }
        return instance;
    }

    /**
     * Insert UserPicture
     */
    @Override
	public long insert(Entity entity) {
        return EntityManager.getInstance()
                .insert(entity);
    }

    /**
     * Update UserPicture
     */
    @Override
	public long update(Entity entity) {
        return EntityManager.getInstance().update(entity);
    }

    /**
     * Delete UserPicture
     */
    @Override
	public boolean delete(Entity entity) {
        // Deletes by the entity's unique key, cast to int before the lookup, instead of removing
        // by the whole entity as the other tables do.
        return EntityManager.getInstance().removeByUnique(entity.getClass(),
                (int) entity.getUnique());
    }

    /**
     * Delete All UserPicture
     */
    @Override
	public void deleteAll() {
        EntityManager.getInstance().removeAll(UserPictureAlbum.class);
    }

    /**
     * find all
     */
    @Override
	public ArrayList<UserPictureAlbum> findAll() {
        return EntityManager.getInstance()
                .query(UserPictureAlbum.class, null, null, null, null, null,
                        "_order desc");
    }

    /**
     * 获取合法头像
     * 
     * @return
     */
    public ArrayList<UserPictureAlbum> findLegalUserPic() {
        // Rows with state 0, the pictures counted as usable here and by getPhotoListSize.
        return EntityManager
                .getInstance()
                .query(UserPictureAlbum.class, null,
                        "state = ?",
                        new String[] {
                                String.valueOf(0)
                        }, null, null,
                        "_order desc");
    }

    /**
     * 获取非法头像
     * 
     * @return
     */
    public ArrayList<UserPictureAlbum> findILLegalUserPic() {
        // Rows with state 1, the pictures the legal query leaves out.
        return EntityManager
                .getInstance()
                .query(UserPictureAlbum.class, null,
                        "state = ?",
                        new String[] {
                                String.valueOf(1)
                        }, null, null,
                        "_order desc");
    }

    public int getPhotoListSize() {
        // A count(*) with no grouping returns one row, so column 0 of that row is the number of
        // state-0 pictures.
        int iResult = 0;
        String iSql = "Select count(*) from UserPictureAlbum where state = 0";
        Cursor iCursor = EntityManager.getInstance().getReader()
                .rawQuery(iSql, null);
        try {
            if (iCursor != null) {
                // A fresh cursor sits before its first row and must be moved onto it before getInt
                // can read.
                if (iCursor.isBeforeFirst()) {
                    iCursor.moveToFirst();
                }
                iResult = iCursor.getInt(0);
            }
        } finally {
            if (iCursor != null) {
                iCursor.close();
            }
        }
        return iResult;
    }

    /**
     * Drop UserPicture Table
     */
    @Override
	public boolean drop() {
        return EntityManager.getInstance().dropTable(UserPictureAlbum.class);
    }

    /**
     * 获取封面图片
     */
    public UserPictureAlbum findCover() {
        UserPictureAlbum iResult = null;
        // A cover row has isCorver 1 and any state other than 1; with no ordering given, the first
        // match in the returned list wins, and no match gives null.
        ArrayList<UserPictureAlbum> iset = EntityManager
                .getInstance()
                .query(UserPictureAlbum.class,
                        null,
                        "isCorver = ? and state != 1",
                        new String[] {
                                String.valueOf(1)
                        }, null, null, null);
        if (iset != null && iset.size() > 0) {
            iResult = iset.get(0);
        }
        return iResult;
    }

    /**
     * 插入或者更新头像信息
     * 
     * @param entity
     * @return
     */
    public boolean doInsertOrUpdate(Entity entity) {
        boolean iResult = false;
        long iRow = update(entity);
        // A result of 0 or less means no row was changed, so the entity is inserted; an insert id
        // of 0 or more counts as success.
        if (iRow <= 0) {
            long iID = insert(entity);
            if (iID >= 0) {
                iResult = true;
            }
        } else {
            iResult = true;
        }
        return iResult;
    }

}
