/*
 * Describes a downloadable resource pack kept in the action directory. mID and mType determine its
 * archive and config file names. mConfig JSON supplies the "allFile" list, which getSrcHash,
 * clearSrcDirectory and the unzip check all walk, plus the scene or action settings. The archive
 * is checked against mMD5. The unpacked files are checked by comparing the sum of their
 * modification times with mSrcHash, which clearSrcDirectory resets in memory and in the database.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.database.sql.SResourceSql;
import com.telsarel.babyting.miaomiao.data.CCMMActionData;
import com.telsarel.babyting.miaomiao.data.CCMMSceneData;
import com.telsarel.babyting.net.http.base.util.JSONParser;
import com.telsarel.babyting.utils.FileUtils;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SResource extends Entity implements Serializable{
	@Unique(isAutoIncreament=false)
	public long mID;
	public long mSize;
	public String mMD5 = "";
	/**
	 * Recorded sum of the unpacked files' lastModified values. The value 0 means nothing is
	 * recorded, and isResourceUnZipValidate then reports false.
	 */
	public long mSrcHash;
	public String mURL = "";
	public String mIconUrl = "";
	public String mTitle = "";
	public String mDesc = "";
	public int mType;
	public long mStamp;
	public int mDownloadType = 0;
	public long mCurSize;
	public long mTotalSize;
	public int mIsNew = 0;
	public int mIsServer = 0;
	public int mIsUpdate = 0;
	public long mDownloadTime;
	public int _order;
	/**
	 * JSON text holding allFile and the scene or action settings. It is not part of parseString or
	 * parseSResource.
	 */
	public String mConfig = "";
	
	@Override
	public long getUnique() {
		return mID;
	}

	public String getUrl() {
		return mURL;
	}
	
	public String getIconUrl(){
		return mIconUrl;
	}
	
	/**
	 * Type 1 gives <actionDir>/.<id>_kpbackdrop and type 2 gives <actionDir>/.<id>_kpscene, both
	 * hidden by the leading dot. Any other type gives an empty string.
	 */
	public String getDownloadedPath(){
		String downloadedPath = "";
		if(mType == 1){
			downloadedPath = FileUtils.getDeviceStorage().getActionDir() + File.separator + "." + mID + "_kpbackdrop";
		}else if(mType == 2){
			downloadedPath = FileUtils.getDeviceStorage().getActionDir() + File.separator + "." + mID + "_kpscene";
		}
		return downloadedPath;
	}
	
	public String getUnZipFolder(){
		return FileUtils.getDeviceStorage().getActionDir();
	}
	
	public String getConfigFilePath(){
		return FileUtils.getDeviceStorage().getActionDir() + File.separator + getConfigName();
	}
	
	/**
	 * For example, id 42 gives 42_kpbackdropkpconfig for type 1, 42_kpscenekpconfig for type 2,
	 * and 42_kpconfig for any other type.
	 */
	public String getConfigName(){
		String configName = "";
		if(mType == 1){
			configName = mID + "_kpbackdropkpconfig";
		}else if(mType == 2){
			configName = mID + "_kpscenekpconfig";
		}else{
			configName = mID + "_kpconfig";
		}
		return configName;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result;
		if(o == null || !(o instanceof SResource)){
			result = false;
		}else{
			result = mID == ((SResource) o).mID;
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		return (int)mID;
	}
	
	/**
	 * True only when a nonzero recorded hash equals the current sum. Touching, replacing or
	 * removing any listed file changes the sum and fails the check.
	 */
	public boolean isResourceUnZipValidate(){
		boolean downloadedState = false;
		if(mSrcHash != 0){
			long checkValue = getSrcHash();
			if(checkValue == mSrcHash){
				downloadedState = true;
			}
		}
		return downloadedState;
	}
	
	/**
	 * Hashes the file at getDownloadedPath and compares the result with mMD5, ignoring case. An
	 * empty or null mMD5 always fails.
	 */
	public boolean isResourceZipValidate(){
		if(mMD5 != null && mMD5.length() > 0){
			String fileMd5 = FileUtils.getFileIndentify(new File(getDownloadedPath()), "MD5");
			if(fileMd5 != null && fileMd5.equalsIgnoreCase(mMD5)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A missing file adds 0, per File.lastModified. For example, files with times 1000 and 2000
	 * sum to 3000. With no allFile list the sum is 0.
	 */
	public long getSrcHash(){
		long sum = 0;
		String[] allName = getAllFileNames();
		if(allName != null){
			for(String iName : allName){
				if(iName != null && !iName.equals("")){
					File iFile = new File(FileUtils.getDeviceStorage().getActionDir(), iName);
					sum += iFile.lastModified();
				}
			}
		}
		return sum;
	}
	
	/**
	 * Synchronized on the class. Null or empty input returns null, and so does malformed JSON,
	 * because the JSONObject constructor throws before the object is created. A missing key falls
	 * back to the defaults shown, with type -1.
	 */
	public static synchronized SResource parseSResource(String iStr){
		SResource iResource = null;
		if(iStr != null && iStr.length() > 0){
			try {
				JSONObject iJsonObject = new JSONObject(iStr);
				JSONParser mJsonParser = new JSONParser();
				iResource = new SResource();
				iResource.mID = mJsonParser.getLongFromJSON(iJsonObject, "id", 0);
				iResource.mSize = mJsonParser.getLongFromJSON(iJsonObject, "size", 0);
				iResource.mMD5 = mJsonParser.getStringFromJSON(iJsonObject, "md5", "");
				iResource.mURL = mJsonParser.getStringFromJSON(iJsonObject, "url", "");
				iResource.mIconUrl = mJsonParser.getStringFromJSON(iJsonObject, "iconurl", "");
				iResource.mTitle = mJsonParser.getStringFromJSON(iJsonObject, "title", "");
				iResource.mDesc = mJsonParser.getStringFromJSON(iJsonObject, "desc", "");
				iResource.mType = mJsonParser.getIntFromJSON(iJsonObject, "type", -1);
				iResource.mStamp = mJsonParser.getLongFromJSON(iJsonObject, "stamp", 0);
				iResource.mSrcHash = mJsonParser.getLongFromJSON(iJsonObject, "srchash", 0);
				iResource.mDownloadTime = mJsonParser.getLongFromJSON(iJsonObject, "downloadtime", 0);
				iResource._order = mJsonParser.getIntFromJSON(iJsonObject, "order", 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return iResource;
	}
	
	/**
	 * Writes the same keys parseSResource reads, so the two round-trip. The download state, sizes,
	 * flags and mConfig are left out, and any failure returns null.
	 */
	public String parseString(){
		String iStr = null;
		try {
			JSONObject iObject = new JSONObject();
			iObject.put("id", mID);
			iObject.put("size", mSize);
			iObject.put("md5", mMD5);
			iObject.put("url", mURL);
			iObject.put("iconurl", mIconUrl);
			iObject.put("title", mTitle);
			iObject.put("desc", mDesc);
			iObject.put("type", mType);
			iObject.put("stamp", mStamp);
			iObject.put("srchash", mSrcHash);
			iObject.put("downloadtime", mDownloadTime);
			iObject.put("order", _order);
			iStr = iObject.toString();
		} catch (Exception e) {
		}
		return iStr;
	}
	
	/**
	 * Does nothing when storage is unavailable. Each listed entry is emptied and then deleted.
	 * mSrcHash and mDownloadType return to 0 both here and in this mID's database row, so the
	 * unzip check fails afterward.
	 */
	public void clearSrcDirectory(){
		if(FileUtils.isStorageDeviceAvailable()){
			String []allName = getAllFileNames();
			if(allName != null){
				for(String iName : allName){
					if(iName != null && !iName.equals("")){
						File iFile = new File(FileUtils.getDeviceStorage().getActionDir(), iName);
						if(iFile.exists()){
							FileUtils.clearDirectory(iFile);
							iFile.delete();
						}
					}
				}
			}
			
			mSrcHash = 0;
			mDownloadType = 0;
			SResourceSql.getInstance().update(mID, "mDownloadType", String.valueOf(0), "mSrcHash", String.valueOf(0));
		}
	}
	
	/**
	 * Reads the config file on disk, which is separate from the mConfig field.
	 */
	public String getConfigStrFromFile(){
		String configStr = null;
		File iFile = new File(getConfigFilePath());
		configStr = FileUtils.getStringByFile(iFile);
		return configStr;
	}
	
	/**
	 * Returns null unless mType is 1 and mConfig parses. Only id and sceneFile are filled.
	 */
	public CCMMSceneData getCCMMSceneData(){
		CCMMSceneData resultData = null;
		if(1 != mType){
			return resultData;
		}
		if(mConfig != null && mConfig.length() > 0){
			try {
				JSONObject iJsonObject = new JSONObject(mConfig);
				JSONParser mJsonParser = new JSONParser();
				resultData = new CCMMSceneData();
				resultData.id = mID;
				resultData.sceneFile = mJsonParser.getStringFromJSON(iJsonObject, "sceneFile", "");
			} catch (Exception e) {
				resultData = null;
			}
		}
		return resultData;
	}
	
	/**
	 * Returns null unless mType is 2 and mConfig parses. A non-numeric x, y, w, h or animIndex
	 * throws inside the try, so the result becomes null.
	 */
	public CCMMActionData getCCMMActionData(){
		CCMMActionData resultData = null;
		if(2 != mType){
			return resultData;
		}
		if(mConfig != null && mConfig.length() > 0){
			try {
				JSONObject iJsonObject = new JSONObject(mConfig);
				JSONParser mJsonParser = new JSONParser();
				resultData = new CCMMActionData();
				resultData.id = mID;
				// For mID 155 the geometry is fixed at 127, 325, 227 and 168 instead of coming
				// from the config.
				if(mID == 155){
					resultData.x = 127;
					resultData.y = 325;
					resultData.w = 227;
					resultData.h = 168;
				}else{
					resultData.x = Float.valueOf(mJsonParser.getStringFromJSON(iJsonObject, "x", "0"));
					resultData.y = Float.valueOf(mJsonParser.getStringFromJSON(iJsonObject, "y", "0"));
					resultData.w = Float.valueOf(mJsonParser.getStringFromJSON(iJsonObject, "w", "0"));
					resultData.h = Float.valueOf(mJsonParser.getStringFromJSON(iJsonObject, "h", "0"));
				}
				resultData.animFile = mJsonParser.getStringFromJSON(iJsonObject, "animFile", "");
				resultData.animName = mJsonParser.getStringFromJSON(iJsonObject, "animName", "0");
				resultData.animIndex = Integer.parseInt(mJsonParser.getStringFromJSON(iJsonObject, "animIndex", "0"));
				resultData.soundFile = mJsonParser.getStringFromJSON(iJsonObject, "soundFile", "");
			} catch (Exception e) {
				resultData = null;
			}
		}
		return resultData;
	}
	
	/**
	 * Splits allFile on ";", so "a;b;c" gives three names, and String.split drops trailing empty
	 * entries. The result is null when mConfig or allFile is absent, and only JSONException is
	 * caught here.
	 */
	public String[] getAllFileNames(){
		String[] allNames = null;
		if(mConfig != null && mConfig.length() > 0){
			try {
				JSONObject iJsonObject = new JSONObject(mConfig);
				JSONParser iJsonParser = new JSONParser();
				String allFiles = iJsonParser.getStringFromJSON(iJsonObject, "allFile", null);
				if(allFiles != null && !allFiles.equals("")){
					allNames = allFiles.split(";");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return allNames;
	}
}
