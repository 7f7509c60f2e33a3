/*
 * Fetches the banner list for this device's screen size and replaces every stored banner with the
 * server's list inside a database transaction. It also records the server stamp for this call.
 * Only the banners whose show window contains the current time are handed to the listener. The
 * constructor queues the request; onRequestSuccess does all storage and dispatch.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SBANRequest;
import KP.SBANResource;
import KP.SBANResponse;

import com.telsarel.babyting.database.entity.Banner;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.BannerSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.utils.ScreenUtil;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/*
 * banner 列表
 */
public class RequestGetBanner extends AbsStoryServentRequest { 
	public static final String FUNC_NAME = "getBanner";
	
	public RequestGetBanner() {
		super(FUNC_NAME);
		
		SBANRequest iRequest = new SBANRequest(super.getSComm1(), ScreenUtil.getHeightPixels(), ScreenUtil.getWidthPixels());
		addRequestParam("req", iRequest);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		ArrayList<Banner> iBanners = new ArrayList< Banner >();
		if(response != null) {
			SBANResponse iResponse = (SBANResponse)response.get("rsp");
			if(iResponse != null) {
				// Stored banners are cleared as soon as a response object arrives, before the
				// transaction begins, so an empty resource list leaves the table empty.
				BannerSql.getInstance().deleteAll();
				EntityManager.getInstance().getWriter().beginTransaction();
				try {
					ArrayList< SBANResource > iList = iResponse.getVRes();
					if(iList != null && iList.size() > 0) {
						long iStamp = iResponse.getUStamp();
						// One timestamp row per servant and function is kept: created on first
						// success, otherwise refreshed with the new server stamp and request time.
						JceTimeStamp iJceTimeStamp = JceTimeStampSql.getInstance().find("story", FUNC_NAME);
						if(iJceTimeStamp == null) {
							iJceTimeStamp = new JceTimeStamp();
							iJceTimeStamp.servantName = "story";
							iJceTimeStamp.funcName = FUNC_NAME;
							iJceTimeStamp.requestTime = System.currentTimeMillis();
							iJceTimeStamp.timestamp = iStamp;
							
							JceTimeStampSql.getInstance().insert(iJceTimeStamp);
						} else {
							iJceTimeStamp.requestTime = System.currentTimeMillis();
							iJceTimeStamp.timestamp = iStamp;
							JceTimeStampSql.getInstance().update(iJceTimeStamp);
						}
						
						// Banners are numbered from 1 in the order the server sent them.
						int order = 1;
						long currentTime = System.currentTimeMillis() / 1000;
						for(SBANResource iResource : iList) {
							Banner iBanner = new Banner();
							iBanner.bannerId = (int)iResource.getLID();
							iBanner.type = (int)iResource.getUType();
							iBanner.bannerPicUrl = iResource.getSImgUrl();
							iBanner.bannerPicUrl2 = iResource.getSImgUrl2();
							iBanner.bannerName = iResource.getSDescMsg();
							iBanner.bannerDownloadUrl = iResource.getSDownloadUrl();
							iBanner.bannerRunUrl = iResource.getSRunUrl();
							iBanner.showTimes = (int)iResource.getUShowTimes();
							iBanner.startTime = iResource.getUStartTime() + "";
							iBanner.endTime = iResource.getUEndTime() + "";
							iBanner.order_ = order++;
							
							//判断在不在指定的时间区间
							if(iResource.getUStartTime() < currentTime && iResource.getUEndTime() > currentTime) {
								// Both bounds are exclusive and in seconds: with start 100 and end
								// 200, a current time of 150 is delivered but 100 or 200 is not;
								// every banner is still stored below.
								iBanners.add(iBanner);
							}
							
							BannerSql.getInstance().insert(iBanner);
						}
					}
					
					EntityManager.getInstance().getWriter().setTransactionSuccessful();
				} catch (Exception e) {
					
				} finally {
					EntityManager.getInstance().getWriter().endTransaction();
				}
			}
		}
		
		// The listener gets the filtered list, empty when the response or its payload is missing;
		// the return value is always null.
		if(mListenerDispatcher != null)
			mListenerDispatcher.onResponse(iBanners);
		
		return null;
	}
}
