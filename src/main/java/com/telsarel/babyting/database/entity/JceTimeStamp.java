/*
 * Records a timestamp per servant and function name with two extra params and the client request
 * time; id is generated on insert.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class JceTimeStamp extends Entity {
	@Unique(isAutoIncreament=true)
	public int id;	/* 自增长的主键ID */
	public String servantName;
	public String funcName;
	public long timestamp;	/* 时间戳 */
	public long requestTime;//每个请求所对应的客户端时间
	public String param1;
	public String param2;
	public long getUnique() {
		return this.id ;
	}
}
