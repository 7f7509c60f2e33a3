package com.telsarel.babyting.hardware.database;

import com.telsarel.babyting.database.annotation.CompositeUnique;
import com.telsarel.babyting.database.entity.Entity;

/**
 * CGStoryEntity: a story of a custom guide, stored once per guide.
 */
@CompositeUnique(keyNames = { "cgGuideId", "cgStoryId" }, canClearAfterChange = true)
public class CGStoryEntity extends Entity {
    public int cgStoryId = 0;
    public String cgStoryName = "";
    /**
     * Address of the story's audio.
     */
    public String cgStoryLowRes = "";
    public long size = 0;
    public long uStamp = 0;
    /**
     * GHCustomGuideEntity.customGuideId of the guide the story belongs to.
     */
    public long cgGuideId = 0;
    /**
     * Length in seconds.
     */
    public long time = 0;
    /**
     * The server's order within the guide, from 1.
     */
    public int order_ = 0;

    public CGStoryEntity() {
        super();
    }

    @Override
    public long getUnique() {
        return cgStoryId;
    }
}
