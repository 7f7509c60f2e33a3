/*
 * Stores one category of custom guides as a database entity; categoryId is marked unique, is
 * returned by getUnique, and guides point to it through their categoryID field.
 */
package com.telsarel.babyting.hardware.database;

import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.database.entity.Entity;

/**
 *GHCategoryEntity：本地保存自定义引导的类别信息 
 */
public class GHCategoryEntity extends Entity {
    /**
     * categoryId：唯一的编号ID
     */
    @Unique(isAutoIncreament = false)
    public long categoryId = 0;
    /**
     * categoryName：类别的名字
     */
    public String categoryName = "";

    public GHCategoryEntity() {
        super();
    }

    @Override
    public long getUnique() {
        return categoryId;
    }

}
