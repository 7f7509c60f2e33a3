/*
 * Replaces every stored SignIn row with the sign-ins in the reply, inside one database
 * transaction, then notifies the listener with the new list.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SGetMoneyReq;
import KP.SGive;
import KP.SGiveTicket;

import com.telsarel.babyting.database.entity.SignIn;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGiveTicket extends AbsStoryMoneyRequest {
	public static final int REQUEST_ID = 414;
	public static final String FUNC_NAME = "giveTicket";

	public RequestGiveTicket() {
		super(FUNC_NAME);
		addRequestParam("req", new SGetMoneyReq(getSComm(), 0));
	}

	@Override
	public Object[] onRequestSuccess(UniPacket packet) {
		ArrayList<SignIn> list = null;
		// Opened before the packet is checked, so a null packet or an empty reply still commits,
		// deleting all SignIn rows.
		EntityManager.getInstance().getWriter().beginTransaction();
		try {
			// Deleting first inside the transaction means a failed insert rolls back and the old
			// rows survive.
			EntityManager.getInstance().removeAll(SignIn.class);
			if (packet != null) {
				SGiveTicket rsp = (SGiveTicket) packet.get("rsp");
				if (rsp != null) {
					ArrayList<SGive> items = rsp.gives;
					if (items != null && items.size() > 0) {
						list = new ArrayList<SignIn>();
						SignIn signIn = null;
						for (SGive item : items) {
							signIn = new SignIn();
							signIn.money = item.money;
							signIn.signInTime = item.signInTime;
							list.add(signIn);
							EntityManager.getInstance().insert(signIn);
						}
					}
				}
			}

			// Runs before commit, so an exception thrown by the listener rolls back the table
			// changes.
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(list);
			}

			EntityManager.getInstance().getWriter().setTransactionSuccessful();
		} catch (Exception e) {
			// Returns null, not an array, and the listener may not have been notified.
			return null;
		} finally {
			EntityManager.getInstance().getWriter().endTransaction();
		}
		return new Object[] { list };
	}

}
