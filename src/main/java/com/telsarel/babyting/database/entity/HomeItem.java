/*
 * Holds one home section keyed by the server id, with flags for its title, divider and category
 * image, an order, and a more-button title and link.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeItem extends Entity implements Serializable {
	@Unique(isAutoIncreament=false)
	public long id;			/* 主键只与服务器一致 */
	public String title;
	public int count;
	public int titleOpen;		/* 是否显示标题 */
	public int lineOpen;		/* 是否显示分割线 */
	public int	categoryImg;	/* 是否显示头像 */
	public int categoryId;		/* 分类标识ID */
	public int itemOrder; //排序id
	public String icon;			/* 图标(可有可无,视order_而定) */
	public String moreTitle;		/* 更多按钮TITLE */
	public String moreLink;			/* 更多按钮URL */
	public int type;
	public long getUnique() {
		return this.id ;
	}
	
	@Notfield
	public ArrayList mSubItems;
}
