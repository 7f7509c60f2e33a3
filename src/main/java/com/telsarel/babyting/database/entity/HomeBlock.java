/*
 * Holds one block keyed by server id, with color, title, link, icon, status and the sex and age
 * values it matches; getUnique returns id.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;

public class HomeBlock extends Entity {
	@Unique(isAutoIncreament=false)
	public long id;
	
	public String color;
	public String title;
	public String paramE;
	public String link;
	public String iconUrl;
	public String sexValue; //男女：“1”代表男，“2”代表女，“1|2”代表即是男也是女
	public String ageValue; //年龄：有范围：比如“0-12”，还有“0-”（大小定义为0应该须大量成本）9代表无限大
	public boolean hasBlock;
	public int isNew = 0;
	
	public int status;
	@Notfield
	public Object Tag;
	public long timestamp;

	
	public long getUnique() {
		return this.id ;
	}
}
