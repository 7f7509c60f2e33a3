/*
 * Data holder pairing a scene id with its scene file, both unset by default.
 */
package com.telsarel.babyting.miaomiao.data;

public class CCMMSceneData extends CCMMData {

	public long id;
	public String sceneFile;

	public CCMMSceneData() {
		super();
		this.id = IdNotUsed;
		this.sceneFile = "";
	}

}
