/*
 * Fetches the user's cargo of the given classify through "getMyPresents", starting from a stamp.
 * Each item is saved through CargoSql and wrapped with its present, ticket and point info into a
 * MyCargo. Sub IDs are split into a paid list and a point-exchange-invalid list, which update the
 * story table after the listener receives stamp, total and the item list.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SComm1;
import KP.SGetMyCargosReq;
import KP.SGetMyCargosRsp;
import KP.SMyCargo;
import KP.SPage;

import com.telsarel.babyting.database.entity.Cargo;
import com.telsarel.babyting.database.sql.CargoSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.ui.common.CargoPoint;
import com.telsarel.babyting.ui.common.MyCargo;
import com.telsarel.babyting.ui.common.Present;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetMyPresents extends AbsStoryMoneyRequest {

	public static final String FUNC_NAME = "getMyPresents";
	private final int PAGE_SIZE = 0;

	public RequestGetMyPresents(long stamp, int cargoType) {
		super(FUNC_NAME);
		SComm1 iSComm1 = getSComm1();
		SGetMyCargosReq iPamGetMyCargosReq = new SGetMyCargosReq();
		iPamGetMyCargosReq.sComm = iSComm1;
		SPage iSPage = new SPage(0, stamp, 0, false);
		iPamGetMyCargosReq.sPage = iSPage;
		iPamGetMyCargosReq.eClassify = cargoType;
		addRequestParam("req", iPamGetMyCargosReq);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aResponse) {
		SGetMyCargosRsp iRsp = (SGetMyCargosRsp) aResponse.get("rsp");
		// The three lists stay null until the reply holds at least one cargo. An empty or missing
		// cargo list therefore reports a null item list to the listener and in the returned array.
		ArrayList<MyCargo> iList = null;
		// 存储已支付的货物列表
		ArrayList<Long> iPayList = null;
		// 存储积分兑换失效列表
		ArrayList<Long> iExchangeDeadList = null;
		if (iRsp != null) {
			long stamp = iRsp.uStamp;
			long total = iRsp.uTotal;
			ArrayList<SMyCargo> iCargos = iRsp.cargos;
			if (iCargos != null && iCargos.size() > 0) {
				// Inserts share one writer transaction, marked successful only if the loop
				// finishes; on an exception the loop stops and the lists keep the items built so
				// far.
				EntityManager.getInstance().getWriter()
						.beginTransaction();
				try {
					iList = new ArrayList<MyCargo>();
					// 存储已支付的货物列表
					iPayList = new ArrayList<Long>();
					// 存储积分兑换失效列表
					iExchangeDeadList = new ArrayList<Long>();

					MyCargo iMyCargo = null;
					for (SMyCargo iSMyCargo : iCargos) {
						iMyCargo = new MyCargo();
						Cargo iCargo = new Cargo();
						iCargo.wrapCargo(iSMyCargo.sCargo);

						// 存表
						CargoSql.getInstance().insetOrUpdate(iCargo);
						iMyCargo.mCargo = iCargo;
						iMyCargo.mDealTime = iSMyCargo.uDealTime;
						iMyCargo.mPresenter = iSMyCargo.lPresenter;

						if (iSMyCargo.sPresent != null) {
							Present iPresent = new Present();
							iPresent.copyFromSPresent(iSMyCargo.sPresent);
							iPresent.mType = 0;
							iMyCargo.mPresent = iPresent;
						}
						// Tickets are stored as Present objects with type 1, while presents use
						// type 0.
						if (iSMyCargo.sTicketCode != null) {
							Present iTicket = new Present();
							iTicket.copyFromSPresent(iSMyCargo.sTicketCode);
							iTicket.mType = 1;
							iMyCargo.mTicket = iTicket;
						}

						CargoPoint iPoint = null;
						if (iSMyCargo.sPoint != null) {
							iPoint = new CargoPoint();
							iPoint.wrapPointInfo(iSMyCargo.sPoint);
							iMyCargo.mPoint = iPoint;
						}

						// No point info or an unused point counts as paid. A used point is listed
						// as invalid only when it has lapsed.
						if (iPoint == null || !iPoint.isUsed()) {
							iPayList.add(iCargo.mCargoSubID);
						} else {
							// 已进行积分兑换
							// 记录积分兑换失效的列表
							if (iPoint.isInvalidate()) {
								// 积分兑换失效
								iExchangeDeadList.add(iCargo.mCargoSubID);
							}
						}

						iList.add(iMyCargo);
					}
					EntityManager.getInstance().getWriter()
							.setTransactionSuccessful();
				} catch (Exception e) {

				} finally {
					EntityManager.getInstance().getWriter().endTransaction();
				}
			}
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(stamp, total, iList);
			}
			// These null checks matter because the lists may never have been created.
			if (iExchangeDeadList != null && iExchangeDeadList.size() > 0) {
				// 改变这些商品在数据库中的积分兑换失效的状态
				StorySql.getInstance()
						.setExchangedStoryInvalidateBatch(
								iExchangeDeadList);
			}
			if (iPayList != null && iPayList.size() > 0) {
				// 改变这些商品在数据库中的已支付的状态
				StorySql.getInstance().setStoryPaySuccessBatch(1,
						iPayList);
			}

			return new Object[] { stamp, total, iList };

		}
		// A null reply notifies the listener with no arguments and returns an empty array.
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse();
		}
		return new Object[] {};
	}
}
