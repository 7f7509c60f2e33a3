/*
 * Converts the two ticket lists of the reply, regular and free, into Coupon lists, copying id,
 * price and end from each ticket. A list stays null when its source is missing or empty. Both go
 * to the listener and are returned as a two-element array, regular first.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SGetMoneyReq;
import KP.SMyTicketRsp;
import KP.STicket;

import com.telsarel.babyting.ui.common.Coupon;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetMyTicket extends AbsStoryMoneyRequest {
	public static final int REQUEST_ID = 411;
	public static final String FUNC_NAME = "getMyTicket";

	public RequestGetMyTicket() {
		super(FUNC_NAME);
		addRequestParam("req", new SGetMoneyReq(getSComm(), 0));
	}

	@Override
	public Object[] onRequestSuccess(UniPacket packet) {
		ArrayList<Coupon> list1 = null;
		ArrayList<Coupon> list2 = null;

		if (packet != null) {
			SMyTicketRsp rsp = (SMyTicketRsp) packet.get("rsp");
			if (rsp != null) {
				ArrayList<STicket> ticList = rsp.tickets;
				ArrayList<STicket> freeTicList = rsp.freeTickets;
				// For example, three tickets and an empty freeTickets give list1 with three
				// coupons and list2 null.
				if (ticList != null && ticList.size() > 0) {
					Coupon coupon = null;
					list1 = new ArrayList<Coupon>();
					for (STicket item : ticList) {
						coupon = new Coupon();
						coupon.mCouponID = item.uID;
						coupon.mCouponPrice = item.uPrice;
						coupon.mCouponEnd = item.uEnd;
						list1.add(coupon);
					}
				}

				if (freeTicList != null && freeTicList.size() > 0) {
					Coupon coupon = null;
					list2 = new ArrayList<Coupon>();
					for (STicket item : freeTicList) {
						coupon = new Coupon();
						coupon.mCouponID = item.uID;
						coupon.mCouponPrice = item.uPrice;
						coupon.mCouponEnd = item.uEnd;
						list2.add(coupon);
					}
				}
			}
		}

		// Called even when packet or rsp is null, in which case both arguments are null.
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(list1, list2);
		}

		return new Object[] { list1, list2 };
	}

}
