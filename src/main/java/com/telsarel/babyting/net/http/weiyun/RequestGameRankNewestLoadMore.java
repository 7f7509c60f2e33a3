package com.telsarel.babyting.net.http.weiyun;

import com.telsarel.babyting.ui.common.USStoryAndUserInfo;

import java.util.ArrayList;

/**
 * Next page of a game's newest works, after the work aLastID (command 515, see
 * RequestGameRankCommon).
 */
public class RequestGameRankNewestLoadMore extends RequestGameRankCommon {

	public RequestGameRankNewestLoadMore(int aGameID, int aType, long aLastID, int aPerCount) {
		super(aGameID, aType, aLastID, aPerCount);
	}

	/**
	 * Hands the number of works appended (Integer) to the listener.
	 */
	@Override
	protected void onPageStored(ArrayList<USStoryAndUserInfo> list, int total) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(list.size());
		}
	}

}
