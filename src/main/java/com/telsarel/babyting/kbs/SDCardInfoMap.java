/*
 * Holds storage descriptions keyed by string in a lazily created singleton. The map is created
 * only inside getInstance, so getInstance must run before add, lookups, or the static
 * getSdCradInfoMap, which returns null until then.
 */
package com.telsarel.babyting.kbs;

import java.util.HashMap;

public class SDCardInfoMap {
	private static SDCardInfoMap sdcardUniqueMap = null;
	private static HashMap<String,SDCardInfo> sdCradInfoMap = null;
	
	private SDCardInfoMap(){};
	
	public static SDCardInfoMap getInstance(){
		if(sdcardUniqueMap == null){
			sdcardUniqueMap = new SDCardInfoMap();
			sdCradInfoMap = new HashMap<String,SDCardInfo>();
		}
		return sdcardUniqueMap;
	}

	public static HashMap<String, SDCardInfo> getSdCradInfoMap() {
		return sdCradInfoMap;
	}
	
	public void add(String key,SDCardInfo sdcardInfo){
		sdCradInfoMap.put(key, sdcardInfo);
	}
	
	public SDCardInfo getSDCardInfo(String key){
		return getSdCradInfoMap().get(key);
	}
	
	public int getSize(){
		return sdCradInfoMap.size();
	}
	
	public boolean existStorage(String key){
		return sdCradInfoMap.containsKey(key);
	}
	
	/**
	 * Returns the internal mount point with a trailing "/" appended, or null when no
	 * SDCardUtil.SDCARD_INTERNAL entry was added; the external variant below works the same way.
	 */
	public String existInnerStorage(){
		SDCardInfo sdcardIn = getSdCradInfoMap().get(SDCardUtil.SDCARD_INTERNAL);
		if(sdcardIn != null){
			return sdcardIn.getMountPoint() + "/";
		}
		return null;
	}
	
	public String existExternalStorage(){
		SDCardInfo sdcardEx = getSdCradInfoMap().get(SDCardUtil.SDCARD_EXTERNAL);
		if(sdcardEx != null){
			return sdcardEx.getMountPoint() + "/";
		}
		return null;
	}
}
