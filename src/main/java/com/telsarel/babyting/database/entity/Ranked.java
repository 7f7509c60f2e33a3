/*
 * Serializable database row for one ranking list, keyed by id. type starts at -1, and count starts
 * at 4 until assigned.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

import java.io.Serializable;

public class Ranked extends Entity implements Serializable{
	@Unique(isAutoIncreament=false)
	public int id;
	public String name;
	public String pic;
	public int type=-1;
	public int order_;
	public int ctype=1;//ctype 1:双行列表 2:双列图 3:三列图 4:三行列表
	public int count = 4;	//默认显示4个，为“查看更多”
	public int total=0;
	@Override
	public long getUnique() {
		return id;
	}

}
