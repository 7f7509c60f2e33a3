/*
 * Shared access point to the UserStory table, where stories are matched by localId. save chooses
 * between insert and update by looking the story up through findByLocalId, and the comments ask
 * callers to use it rather than insert or update. The class also counts rows, lists stories newest
 * ctime first, deletes by localId and updates selected columns by id.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.UserStory;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class UserStorySql implements EntitySql {

    private static UserStorySql userStorySql = null;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized UserStorySql getInstance() {
        if (userStorySql == null) {
            userStorySql = new UserStorySql();
        }
        return userStorySql;
    }

    // 注意：UserStorySql 不需要实现insert或者update
    // 请使用save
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

    public boolean deleteByLocalId(UserStory entity) {
        // Removes every row whose localId equals the entity's, with the value bound as a string.
        return EntityManager.getInstance().remove(UserStory.class, "localId=?", new String[] { String.valueOf(entity.localId) });
    }

    @Override
    public void deleteAll() {
        EntityManager.getInstance().removeAll(UserStory.class);
    }

    @Override
    public ArrayList<UserStory> findAll() {
        return EntityManager.getInstance().findAll(UserStory.class);
    }

    @Override
    public boolean drop() {
        return EntityManager.getInstance().dropTable(UserStory.class);
    }

    /**
     * 获取用户故事总数
     */
    public int getUserStoryCount() {
    	StringBuilder iBuilder = new StringBuilder();
		iBuilder.append("select count(*) from UserStory");
		// Stays 0 when the cursor is null or any read fails, so a result of 0 also covers a failed
		// query.
		int count = 0;
		Cursor iCur = EntityManager.getInstance().getReader().rawQuery(iBuilder.toString(), null);
		if (iCur != null) {
			try {
				iCur.moveToFirst();
				// count(*) without grouping yields one row, and column 0 of it is the total.
				count = iCur.getInt(0);
			} catch (Exception e) {
			} finally {
				if (iCur != null) {
					try {
						iCur.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return count;
    }

    /**
     * 利用localId 进行UserStory 更新数据
     * 
     * @param userStory
     * @return
     */
    public long save(UserStory userStory) {
        // A null story returns -1 without touching the database.
        if (userStory == null) {
            return -1;
        }

        // A stored localId leads to update(Entity), otherwise the story is inserted; the result is
        // the insert id or the update result.
        if (findByLocalId(userStory.localId) == null) {
            return insert(userStory);
        } else {
            return update(userStory);
        }
    }

    /**
     * 按照ctime降序获取用户故事表
     */
    public ArrayList<UserStory> findAllByCtime() {
        return EntityManager.getInstance().query(UserStory.class, null, null, null, null, null, "ctime desc");
    }

    public long update(long id, String... conditionInfo) {
        // Matches the id column, not _id or localId, and writes only the columns given in
        // conditionInfo.
        return EntityManager.getInstance().update(UserStory.class, "id=?", new String[] { String.valueOf(id) }, conditionInfo);
    }

    public UserStory findByLocalId(long localId) {
        // localId is passed as the unique-key value, as its decimal string.
        return EntityManager.getInstance().findByUnique(UserStory.class, String.valueOf(localId));
    }
}
