package com.telsarel.babyting.net.http.weiyun;

/**
 * The message center's name for RequestUSStoryInfo: the same command, fetching a work that is not
 * stored yet.
 */
public class RequestUsStoryByStoryIDAndGameID extends RequestUSStoryInfo {

	public RequestUsStoryByStoryIDAndGameID(long aUSStoryID, int aGameID) {
		super(aUSStoryID, aGameID);
	}

}
