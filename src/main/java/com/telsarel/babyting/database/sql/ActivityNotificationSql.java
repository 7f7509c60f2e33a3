/*
 * Routes ActivityNotification inserts, updates, deletes and full reads to the shared EntityManager
 * from a lazily created single accessor. It adds one filtered read for the current day. The
 * class-based calls name the table through ActivityNotification.class, and the entity-based calls
 * pass the row object itself.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.ActivityNotification;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

public class ActivityNotificationSql implements EntitySql {

    private static ActivityNotificationSql sql;

    public static ActivityNotificationSql getInstance() {
        if (sql == null){
            sql = new ActivityNotificationSql();
        }
        return sql;
    }
    
    @Override
    public boolean delete(Entity entity) {
        return EntityManager.getInstance().remove(entity);
    }

    @Override
    public void deleteAll() {
        EntityManager.getInstance().removeAll(ActivityNotification.class);
    }

    @Override
    public boolean drop() {
        return EntityManager.getInstance().dropTable(ActivityNotification.class);
    }

    @Override
    public ArrayList findAll() {
        return EntityManager.getInstance().findAll(ActivityNotification.class);
    }
    
    /**
     * Matches requestTime by plain equality against the string from TimeUtil.getSystemDay(), so it
     * finds only rows whose stored requestTime has exactly that text. The string is bound to the ?
     * placeholder, and the other query arguments are left null.
     */
    public ArrayList findTodayNotifications() {
        String dateStr = TimeUtil.getSystemDay();
        return EntityManager.getInstance().query(ActivityNotification.class, null, 
                "requestTime = ? ", new String[]{dateStr}, null, null, null);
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
