package com.telsarel.babyting.net.http.jce.money;

import KP.SMyTicketRsp;
import KP.STicket;

import com.telsarel.babyting.ui.common.Coupon;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetMyTicket extends AbsStoryMoneyRequest {
	public static final int REQUEST_ID = 411;
	public static final String FUNC_NAME = "getMyTicket";

	public RequestGetMyTicket() {
		super(REQUEST_ID, FUNC_NAME);
		addParam("req", buildMoneyReq());
	}

	@Override
	public Object[] parseResponse(UniPacket packet) {
		ArrayList<Coupon> list1 = null;
		ArrayList<Coupon> list2 = null;

		if (packet != null) {
			SMyTicketRsp rsp = (SMyTicketRsp) packet.get("rsp");
			if (rsp != null) {
				ArrayList<STicket> ticList = rsp.tickets;
				ArrayList<STicket> freeTicList = rsp.freeTickets;
				if (ticList != null && ticList.size() > 0) {
					Coupon coupon = null;
					list1 = new ArrayList<Coupon>();
					// Each STicket gets its own Coupon.
					for (STicket item : ticList) {
						coupon = new Coupon();
						coupon.setTicket(item);
						list1.add(coupon);
					}
				}

				if (freeTicList != null && freeTicList.size() > 0) {
					Coupon coupon = null;
					list2 = new ArrayList<Coupon>();
					for (STicket item : freeTicList) {
						coupon = new Coupon();
						coupon.setTicket(item);
						list2.add(coupon);
					}
				}
			}
		}

		if (mListener != null) {
			mListener.onResponse(list1, list2);
		}

		return new Object[] { list1, list2 };
	}

}
