/*
 * Plain data holder for an action's position, size, animation file, name and index, and sound
 * file.
 */
package com.telsarel.babyting.miaomiao.data;

public class CCMMActionData extends CCMMData {

	public long id;
	public float x;
	public float y;
	public float w;
	public float h;
	public String animFile;
	public String animName;
	public int animIndex;
	public String soundFile;

	public CCMMActionData() {
		super();
		// Defaults are IdNotUsed and empty strings, so the string fields never start null.
		this.id = IdNotUsed;
		this.x = 0;
		this.y = 0;
		this.w = 0;
		this.h = 0;
		this.animFile = "";
		this.animName = "";
		this.animIndex = 0;
		this.soundFile = "";
	}

}
