/*
 * Holds an activity notification with a picture, name, button text, run URL and content, keyed by
 * the auto-increment id from getUnique. Equality and hashing look only at content, so two
 * notifications with the same content but different ids compare equal and hash alike.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class ActivityNotification extends Entity{
	
	public int hashCode(){
		// Hashes the content, to agree with equals.
		return content == null ? 0 : content.hashCode();
	} 
	
	public boolean equals(Object o)
	{
		return o instanceof ActivityNotification && content.equals( ((ActivityNotification) o).content);
	}
	
	@Unique(isAutoIncreament = true)
	public long id;
	
	public String pic;	
	
	public String name;
	
	public String buttonText;
	
	public String buttonRunurl;
	
	public String content;

	@Override
	public long getUnique() {
		return id;
	}

}
