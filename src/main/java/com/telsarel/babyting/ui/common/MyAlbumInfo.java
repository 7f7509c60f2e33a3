/*
 * Plain album record. Its constructor sets the numbers to zero and the strings to empty.
 */
package com.telsarel.babyting.ui.common;

public class MyAlbumInfo {
	public long id;
	public String pic;
	public long realy;
	public long cargoid;
	public String name;
	
	public MyAlbumInfo() {
		id = 0;
		pic = "";
		realy = 0;
		cargoid = 0;
		name = "";
	}
}
