/*
 * Sends loginTicket and turns each returned SLoginT into an ActivityMessage, tagged with the
 * current user's id. Every message is inserted in one database transaction, and the list then goes
 * to the listener and is returned as a one-element array.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SGetMoneyReq;
import KP.SLoginT;
import KP.SLoginTicket;

import com.telsarel.babyting.database.entity.ActivityMessage;
import com.telsarel.babyting.database.sql.ActivityMessageSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestLoginTicket extends AbsStoryMoneyRequest {
	public static final int REQUEST_ID = 415;
	public static final String FUNC_NAME = "loginTicket";

	public RequestLoginTicket() {
		super(FUNC_NAME);
		addRequestParam("req", new SGetMoneyReq(getSComm(), 0));
	}

	@Override
	public Object[] onRequestSuccess(UniPacket packet) {
		ArrayList<ActivityMessage> list = null;
		if (packet != null) {
			SLoginTicket rsp = (SLoginTicket) packet.get("rsp");
			if (rsp != null) {
				ArrayList<SLoginT> items = rsp.loginTickets;
				// A missing or empty list leaves list null, which the listener then receives.
				if (items != null && items.size() > 0) {
					EntityManager.getInstance().getWriter().beginTransaction();
					try {
						list = new ArrayList<ActivityMessage>();
						ActivityMessage activityMessage = null;
						for (SLoginT item : items) {
							activityMessage = new ActivityMessage();
							// strCancel fills the left button; strDoText and strDoAction fill the
							// right button's text and target.
							activityMessage.leftButtonText = item.strCancel;
							activityMessage.rightButtonText = item.strDoText;
							activityMessage.rightButtonRunurl = item.strDoAction;
							activityMessage.content = item.strInfo;
							// Read for each item, so every message belongs to whoever is logged in
							// when the reply is processed.
							activityMessage.userId = BabyTingLoginManager.getInstance().getUserID();
							list.add(activityMessage);
							ActivityMessageSql.getInstance().insert(activityMessage);
						}
						EntityManager.getInstance().getWriter()
								.setTransactionSuccessful();
					} catch (Exception e) {
						// On any failure the transaction is not marked successful, so the inserts
						// roll back and the listener gets an empty list.
						if (list != null) {
							list.clear();
						}
					} finally {
						EntityManager.getInstance().getWriter()
								.endTransaction();
					}
				}
			}
		}

		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(list);
		}
		return new Object[] { list };
	}

}
