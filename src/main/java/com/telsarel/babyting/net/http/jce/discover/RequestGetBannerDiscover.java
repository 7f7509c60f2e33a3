/*
 * Requests the discover banner list for this screen size. On a successful response it replaces all
 * stored banners and records the response stamp under this servant and function. Banners whose
 * time window contains the current time are handed to the dispatcher; all banners are stored.
 */
package com.telsarel.babyting.net.http.jce.discover;

import KP.SBannerDiscover;
import KP.SBannerDiscoverReq;
import KP.SBannerDiscoverRsp;

import com.telsarel.babyting.database.entity.BannerDiscover;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.BannerDiscoverSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.utils.ScreenUtil;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetBannerDiscover extends AbsStoryDiscoverRequest {
	public static final String FUNC_NAME = "getBannerDiscover";

	public RequestGetBannerDiscover() {
		super(FUNC_NAME);

		// Screen height is passed before width.
		SBannerDiscoverReq rsp = new SBannerDiscoverReq(getSComm1(), ScreenUtil.getHeightPixels(), ScreenUtil.getWidthPixels());
		addRequestParam("req", rsp);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		ArrayList<BannerDiscover> iBanners = new ArrayList<BannerDiscover>();
		if (response != null) {
			SBannerDiscoverRsp rsp = (SBannerDiscoverRsp) response
					.get("rsp");
			if (rsp != null) {
				//delete old data
				BannerDiscoverSql.getInstance().deleteAll();
				EntityManager.getInstance().getWriter().beginTransaction();
				try {
					ArrayList<SBannerDiscover> iList = rsp.getVRes();
					// An empty list leaves the table empty, keeps the old stamp record and sends
					// an empty list.
					if (iList != null && iList.size() > 0) {
						long iStamp = rsp.uStamp;

						JceTimeStamp iJceTimeStamp = JceTimeStampSql
								.getInstance().find(
										SERVANT_NAME,
										FUNC_NAME);
						if (iJceTimeStamp == null) {
							iJceTimeStamp = new JceTimeStamp();
							iJceTimeStamp.servantName = SERVANT_NAME;
							iJceTimeStamp.funcName = FUNC_NAME;
							iJceTimeStamp.requestTime = System
									.currentTimeMillis();
							iJceTimeStamp.timestamp = iStamp;
							JceTimeStampSql.getInstance().insert(iJceTimeStamp);
						} else {
							iJceTimeStamp.requestTime = System
									.currentTimeMillis();
							iJceTimeStamp.timestamp = iStamp;
							JceTimeStampSql.getInstance().update(iJceTimeStamp);
						}

						int i = 1;
						// jce 时间以秒为单位，这里用系统当前时间的秒数对比
						long iCurTime = System.currentTimeMillis()/ 1000;
						for (SBannerDiscover iResource : iList) {

							BannerDiscover iBanner = new BannerDiscover();
							iBanner.bannerId = (int)iResource.lID;
							iBanner.type = (int)iResource.uType;
							iBanner.bannerPicUrl = iResource.sImgUrl;
							iBanner.bannerName = iResource.sDescMsg;
							iBanner.bannerDownloadUrl = iResource.sDownloadUrl;
							iBanner.bannerRunUrl = iResource.sRunUrl;
							iBanner.showTimes = (int)iResource.uShowTimes;
							iBanner.startTime = String
									.valueOf(iResource.uStartTime);
							iBanner.endTime = String
									.valueOf(iResource.uEndTime);
							// Order is the 1-based position in the server list, counting banners
							// filtered out below.
							iBanner.order_ = i++;
							// Both bounds are strict, so a banner starting or ending exactly now
							// is stored but not sent.
							if (iResource.uStartTime < iCurTime
									&& iResource.uEndTime > iCurTime ) {
								iBanners.add(iBanner);
							}
							BannerDiscoverSql.getInstance().insert(iBanner);
						}
					}
					EntityManager.getInstance().getWriter()
							.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					EntityManager.getInstance().getWriter().endTransaction();
				}
			}
		}
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(iBanners);
		}
		// Returns null rather than the empty array used by the base class.
		return null;
	}

	@Override
	public Object[] onRequestError(int errorCode, String errorMessage,
			Object aRespnoseData) {

		return super.onRequestError(errorCode, errorMessage, aRespnoseData);
	}
}
