/*
 * Holds an app entry keyed by server id: title, version, icon and download URLs, package name,
 * status and lock flag; getUnique returns id.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class HomeApp extends Entity {
	@Unique(isAutoIncreament=false)
	public long id;

	public String title;
	public String version;
	public String iconUrl;
	public String desc;
	public int status;
	public boolean hasLock;
	public String downloadUrl;
	public String packageName;
	
	public long getUnique() {
		return this.id ;
	}
}
