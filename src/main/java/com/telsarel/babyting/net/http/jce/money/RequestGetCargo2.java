/*
 * Fetches one cargo by id, stores it locally and brings the local album list into line with the
 * result. The present, ticket and point info are built from the response, then the owned flag, the
 * experience window and the time-limited free model decide which albums are added or removed. The
 * listener then gets all the results. A used and invalid point marks the exchanged story invalid.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SCargo;
import KP.SCargo1;
import KP.SGetCargo1Req;

import com.telsarel.babyting.database.entity.Cargo;
import com.telsarel.babyting.database.entity.MyAlbum;
import com.telsarel.babyting.database.sql.CargoSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.ui.common.CargoPoint;
import com.telsarel.babyting.ui.common.Present;
import com.telsarel.babyting.ui.controller.MyAlbumController;
import com.qq.jce.wup.UniPacket;

public class RequestGetCargo2 extends AbsStoryMoneyRequest {
	public static final String FUNC_NAME = "getCargo2";

	public RequestGetCargo2(long iCargoId) {
		super(FUNC_NAME);
		addRequestParam("req", new SGetCargo1Req(getSComm1(), iCargoId));
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aRespnoseData) {
		Cargo cargo = null;
		Present present = null;
		Present ticket = null;
		CargoPoint point = null;
		boolean bHave = false;

		if (aRespnoseData != null) {
			// This response is read from key "cargo", not "rsp".
			SCargo1 sCargo1 = (SCargo1) aRespnoseData.get("cargo");

			if (sCargo1 != null) {
				SCargo sCargo = sCargo1.sCargo;
				
				if (sCargo != null) {
					cargo = new Cargo();
					cargo.wrapCargo(sCargo);
					CargoSql.getInstance().insetOrUpdate(cargo);
				}

				if (sCargo1.sPresent != null) {
					present = new Present();
					present.copyFromSPresent(sCargo1.sPresent);
					// Present and ticket share one type; mType tells them apart, 0 for present and
					// 1 for ticket.
					present.mType = 0;
				}

				if (sCargo1.sTicketCode != null) {
					ticket = new Present();
					ticket.copyFromSPresent(sCargo1.sTicketCode);
					ticket.mType = 1;
				}

				if (sCargo1.sPoint != null) {
					point = new CargoPoint();
					point.wrapPointInfo(sCargo1.sPoint);
				}
				
				bHave = sCargo1.bHave;
				
				// Removed when the album is not owned, not on the free model, and not the subject
				// of the experience window.
				if(!bHave && sCargo.freeModel != 1 && sCargo1.sExper.uResID != sCargo1.sCargo.uSubID) {
					
					MyAlbum  myAlbum = new MyAlbum();
					myAlbum.albumId = sCargo.uSubID;

					MyAlbumController.removeMyAlbum(myAlbum);
				}

				if ( sCargo.freeModel == 1) {
					// 限时免费期内加入，否则移除
					if (sCargo.freeBeginTime < System.currentTimeMillis() / 1000l && System.currentTimeMillis() / 1000l < sCargo.freeEndTime) {

						MyAlbum  myAlbum = new MyAlbum();
						myAlbum.albumId = sCargo.uSubID;
						myAlbum.expireTime = sCargo.freeEndTime;
						myAlbum.beginTime = sCargo.freeBeginTime;
						myAlbum.isForever = false;
						myAlbum.isTimeFree = true;
						
						MyAlbumController.addMyAlbum(myAlbum);
					} else {
						MyAlbum  myAlbum = new MyAlbum();
						myAlbum.albumId = sCargo.uSubID;

						MyAlbumController.removeMyAlbum(myAlbum);
					}
				}
				
				MyAlbum  myAlbum = new MyAlbum();
				myAlbum.albumId = sCargo.uSubID;
				
				// An experience window for this album adds it with the window's begin and end.
				if(sCargo1.sExper.uResID == sCargo1.sCargo.uSubID) {
					myAlbum.expireTime = sCargo1.sExper.uEnd;
					myAlbum.beginTime = sCargo1.sExper.uBegin;
					myAlbum.isForever = false;
					
					MyAlbumController.addMyAlbum(myAlbum);
				}
				
				if (bHave) {
					// When both apply, the album is added a second time, carrying the experience
					// times; when only the owned flag holds, it carries just the id.
					MyAlbumController.addMyAlbum(myAlbum);
				}
			}
		}

		if (mListenerDispatcher != null) {
			mListenerDispatcher
					.onResponse(cargo, present, ticket, bHave, point);
		}

		// Runs after the listener is told, and only when a cargo was built.
		if (point != null && point.isUsed() && point.isInvalidate()
				&& cargo != null) {
			StorySql.getInstance().setExchangedStoryInvalidate(
					cargo.mCargoSubID);
		}

		return null;
	}

}
