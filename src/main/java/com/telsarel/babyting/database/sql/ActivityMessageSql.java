/*
 * Routes ActivityMessage persistence through the shared EntityManager: each data method forwards
 * to it, passing either the given entity or ActivityMessage.class so the manager knows which table
 * to act on. A single accessor is created lazily and reused by callers.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.ActivityMessage;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class ActivityMessageSql implements EntitySql {

    private static ActivityMessageSql sql;

    /**
     * Creates the accessor on the first call and hands back that same object on every later call.
     */
    public static ActivityMessageSql getInstance() {
        if (sql == null){
            sql = new ActivityMessageSql();
        }
        return sql;
    }
    
    @Override
    public boolean delete(Entity entity) {
        return EntityManager.getInstance().remove(entity);
    }

    @Override
    public void deleteAll() {
        EntityManager.getInstance().removeAll(ActivityMessage.class);
    }

    @Override
    public boolean drop() {
        return EntityManager.getInstance().dropTable(ActivityMessage.class);
    }

    @Override
    public ArrayList findAll() {
        return EntityManager.getInstance().findAll(ActivityMessage.class);
    }

    @Override
    public long insert(Entity entity) {
        return EntityManager.getInstance().insert(entity);
    }

    @Override
    public long update(Entity entity) {
        return EntityManager.getInstance().update(entity);
    }
    
}
