/*
 * Records an album id with its time terms; by default it is forever, not time-free, and both begin
 * and expiry are 0.
 */
package com.telsarel.babyting.database.entity;

import java.io.Serializable;

public class MyAlbum extends Entity implements Serializable {
	public long albumId;
	public boolean isForever = true; //true为包月专辑，false非包月专辑（时间）
	public long expireTime = 0; //这是到期时间，秒为单位，0为不过期
	public boolean isTimeFree = false;
	public long beginTime = 0;
}
