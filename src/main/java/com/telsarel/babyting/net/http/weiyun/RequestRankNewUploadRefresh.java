package com.telsarel.babyting.net.http.weiyun;

import com.telsarel.babyting.database.entity.Ranked;
import com.telsarel.babyting.database.sql.RankedSql;
import com.telsarel.babyting.ui.common.NewestItemData;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;

import java.util.ArrayList;

/**
 * First page of a ranking of newly uploaded works (command 539, see RequestRankCommon).
 */
public class RequestRankNewUploadRefresh extends RequestRankCommon {

	public RequestRankNewUploadRefresh(int aRankID, long aLastID, int aPerCount) {
		super(aRankID, aLastID, aPerCount, false);
	}

	/**
	 * Stores the total in the ranking, which the page shows while offline, and hands the page
	 * (ArrayList of NewestItemData) and the total (Integer) to the listener.
	 */
	@Override
	protected void onPageStored(ArrayList<USStoryAndUserInfo> list, int total) {
		Ranked ranked = RankedSql.getInstance().findById(rankId);
		if (ranked != null) {
			ranked.total = total;
			RankedSql.getInstance().update(ranked);
		}
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(toNewestItems(list), total);
		}
	}

	static ArrayList<NewestItemData> toNewestItems(ArrayList<USStoryAndUserInfo> list) {
		ArrayList<NewestItemData> items = new ArrayList<NewestItemData>(list.size());
		for (USStoryAndUserInfo data : list) {
			items.add(data.wrapNewestItemData());
		}
		return items;
	}

}
