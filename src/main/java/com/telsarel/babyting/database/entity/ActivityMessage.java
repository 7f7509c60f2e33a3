/*
 * Holds one activity message: its content, left and right button labels and a run URL for the
 * right button. It is keyed by the auto-increment id that getUnique returns, and uid carries
 * @Notfield, unlike the other public fields.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;

import java.io.Serializable;

public class ActivityMessage extends Entity implements Serializable{
	
	@Unique(isAutoIncreament = true)
	public long id; 
	
	public long userId;
	
	public String content;	
	
	public String leftButtonText;
	
	public String rightButtonText;
	
	public String rightButtonRunurl;
	
	@Notfield
	public long uid;
	
	@Override
	public long getUnique() {
		return id;
	}

}
