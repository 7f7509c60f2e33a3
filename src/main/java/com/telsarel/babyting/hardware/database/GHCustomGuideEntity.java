/*
 * Stores one custom guide as a database entity keyed by customGuideId, which getUnique returns. It
 * is Serializable so a whole guide can travel in an Intent bundle to the guide screen.
 */
package com.telsarel.babyting.hardware.database;

import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.database.entity.Entity;

import java.io.Serializable;

/**
*GHCustomGuideEntity : 本地保存自定义引导的信息 
 */
public class GHCustomGuideEntity extends Entity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Matched against GHCategoryEntity.categoryId to place the guide under its category in the
	 * list.
	 */
	public long categoryID = 0;//类别ID
	/**
	 * customGuideId：自定义引导的ID
	 */
	@Unique(isAutoIncreament = false)
	public long customGuideId = 0;
	/**
	 * customGuideName：自定义引导的名字
	 */
	public String customGuideName	 = "";
	/**
	 * customGuideDepict：自定义引导的描述
	 */
	
	public String customGuideDepict = "";

    /**
     * customGuidePicUrl: 自定义引导的封面 大图URL
     */
    
    public String customGuidePicUrl = "";
    
    /**
     * customGuideLogoUrl：自定义引导的图片URL
     */
    public String customGuideLogoUrl = "";

    /**
     * customGuidePicVersion：自定义引导的图片版本号
     */
    public int customGuidePicVersion = 10;
    
    /**
     * customGuidePicPath：自定义引导的图片本地路径
     */
    public String customGuidePicPath = "";
    
    /**
     * uStamp：更新时间
     */
    public long uStamp = 0;
    
    /**
     * Only the colour bits are stored; the guide screen ORs in 0xff000000 for full opacity, e.g.
     * 0x336699 becomes 0xff336699.
     */
    public int backColor = 0;//背景颜色。0xff + backColor
    
    public long size = 0;

    public int order_=0;


    public GHCustomGuideEntity() {
        super();
    }

	@Override
	public long getUnique() {
		return customGuideId;
	}

}
