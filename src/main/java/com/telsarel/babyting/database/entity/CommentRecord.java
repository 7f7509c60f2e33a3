/*
 * Stores a hash code with a time in auto-numbered rows; getUnique is not overridden, so it returns
 * -1.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class CommentRecord extends Entity {
    @Unique(isAutoIncreament = true)
    public long _id;
    public int hashCode;
    public long time;
}
