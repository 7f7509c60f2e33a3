/*
 * Fetches one page of up to FANS_PAGE_NUM followers for a user id, starting after requestId, and
 * appends each one to the FanTemp table in a single transaction. The returned and dispatched count
 * is the size of the server's list. It is 0 when the packet or list is missing or empty, and it
 * stays the list size even if the inserts roll back.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SAttentionFollower;
import KP.SGetFollowersReq;
import KP.SGetFollowersRsp;

import com.telsarel.babyting.database.entity.FanTemp;
import com.telsarel.babyting.database.sql.FanTempSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RequestGetFollowers extends AbsStoryServentRequest {
	public static final String FUNC_NAME = "getFollowers";
	public static final int FANS_PAGE_NUM = 20; 
	
	public RequestGetFollowers(long aTTid, long requestId) {
		super(FUNC_NAME);

		SGetFollowersReq request = new SGetFollowersReq(aTTid,requestId,FANS_PAGE_NUM);
		addRequestParam("req", request);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		int count = 0;
		if (response != null) {
			SGetFollowersRsp resp = (SGetFollowersRsp) response
					.get("rsp");

			if (resp != null && resp.vFollowers != null && resp.vFollowers.size() > 0) {
				
				count = resp.vFollowers.size();
				EntityManager.getInstance().getWriter().beginTransaction();
				// One formatter and one Date are reused for every follower instead of being
				// created per row.
				SimpleDateFormat dateForamt = new SimpleDateFormat("yyyy-MM-dd");
				Date date = new Date();
				try {
					for (SAttentionFollower follower : resp.vFollowers) {
						FanTemp fan = new FanTemp();
						fan.uname = follower.strName;
						fan.upicurl = follower.strFigure;
						// The server time is in seconds and is scaled to milliseconds, e.g. 1000 s
						// becomes 1000000 ms, then formatted as yyyy-MM-dd in the device's default
						// time zone.
						date.setTime(follower.iCreateTimestamp*1000L);
						fan.focusdate = dateForamt.format(date);
						
						FanTempSql.getInstance().insert(fan);
					}
					EntityManager.getInstance().getWriter().setTransactionSuccessful();
				} catch (Exception e) {
				} finally {
					EntityManager.getInstance().getWriter().endTransaction();
				}
			}
		}

		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(count);
		}

		return new Object[]{count};
	}
}
