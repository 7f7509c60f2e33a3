package com.telsarel.babyting.net.http.weiyun;

import com.telsarel.babyting.ui.common.USStoryAndUserInfo;

import java.util.ArrayList;

/**
 * Next page of a ranking of newly uploaded works, after the entry aLastID (command 539, see
 * RequestRankCommon).
 */
public class RequestRankNewUploadLoadMore extends RequestRankCommon {

	public RequestRankNewUploadLoadMore(int aRankID, long aLastID, int aPerCount) {
		super(aRankID, aLastID, aPerCount, false);
	}

	/**
	 * Hands the page (ArrayList of NewestItemData) to the listener.
	 */
	@Override
	protected void onPageStored(ArrayList<USStoryAndUserInfo> list, int total) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(RequestRankNewUploadRefresh.toNewestItems(list));
		}
	}

}
