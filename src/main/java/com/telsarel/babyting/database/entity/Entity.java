/*
 * Base for the stored row classes: the table name is the simple class name, and subclasses
 * override getUnique and getMultiUnique to supply their key.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Notfield;

import java.lang.reflect.Field;

public abstract class Entity {

    public String getTableName() {
        return this.getClass().getSimpleName();
    }
    
    @Override
    public String toString() {
        StringBuilder iBuilder = new StringBuilder();
        Class<?> clazz = this.getClass();
        while (clazz != Entity.class) {
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(Notfield.class)) {
                    continue;
                }
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                String name = field.getName();
                try {
                    Object value = field.get(Entity.this);
                    iBuilder.append(',');
                    iBuilder.append(name);
                    iBuilder.append('=');
                    iBuilder.append(value);
                } catch (Exception e) {
                }
            }
            clazz = clazz.getSuperclass();
        }
        return iBuilder.toString();
    }

    // 设置表的主键
    public long getUnique() {
        return -1;
    };

    // 返回复合主键项, 只处理 long int short byte char 及其包装类型
    // 不支持boolean和float
    public long[] getMultiUnique() {
        return null;
    }
}
