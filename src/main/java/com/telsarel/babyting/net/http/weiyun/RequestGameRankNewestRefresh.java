package com.telsarel.babyting.net.http.weiyun;

import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.sql.GameSql;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;

import java.util.ArrayList;

/**
 * First page of a game's newest works (command 515, see RequestGameRankCommon); the page reads
 * the stored list through a cursor.
 */
public class RequestGameRankNewestRefresh extends RequestGameRankCommon {

	public RequestGameRankNewestRefresh(int aGameID, int aType, long aLastID, int aPerCount) {
		super(aGameID, aType, aLastID, aPerCount);
	}

	/**
	 * Stores the total as the game's newestTotal, which the page shows while offline, and hands
	 * the total and the number of works stored (both Integer) to the listener.
	 */
	@Override
	protected void onPageStored(ArrayList<USStoryAndUserInfo> list, int total) {
		Game game = GameSql.getInstance().findById(gameId);
		if (game != null) {
			game.newestTotal = total;
			GameSql.getInstance().update(game);
		}
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(total, list.size());
		}
	}

}
