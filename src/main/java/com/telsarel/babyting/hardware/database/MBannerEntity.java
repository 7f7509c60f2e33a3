package com.telsarel.babyting.hardware.database;

import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.database.entity.Entity;

/**
 * MBannerEntity: a banner of the story machine pages.
 */
public class MBannerEntity extends Entity {
    @Unique(isAutoIncreament = false)
    public long bannerId = 0;
    public String bannerPicUrl = "";
    /**
     * Opened when the banner is tapped.
     */
    public String bannerRunUrl = "";
    public int order_ = 0;

    public MBannerEntity() {
        super();
    }

    @Override
    public long getUnique() {
        return bannerId;
    }
}
