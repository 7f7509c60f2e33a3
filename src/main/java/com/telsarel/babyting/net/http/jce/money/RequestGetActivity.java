/*
 * Sends getActivity and turns each returned SActivity into an ActivityNotification. Every
 * notification is inserted into the database inside one transaction, and the list is then handed
 * to the listener and returned. Field mapping copies title, info, button text, button action and
 * picture one-to-one.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SActivity;
import KP.SGetActivityRsp;
import KP.SGetMoneyReq;

import com.telsarel.babyting.database.entity.ActivityNotification;
import com.telsarel.babyting.database.sql.ActivityNotificationSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetActivity extends AbsStoryMoneyRequest {
	public static final int REQUEST_ID = 413;
	public static final String FUNC_NAME = "getActivity";

	public RequestGetActivity() {
		super(FUNC_NAME);
		addRequestParam("req", new SGetMoneyReq(getSComm(), 0));
	}

	@Override
	public Object[] onRequestSuccess(UniPacket packet) {
		ArrayList<ActivityNotification> list = null;
		if (packet != null) {
			SGetActivityRsp rsp = (SGetActivityRsp) packet.get("rsp");
			if (rsp != null) {
				ArrayList<SActivity> list2 = rsp.activities;
				// A missing or empty activity list leaves list null, so callers get null rather
				// than an empty list.
				if (list2 != null && list2.size() > 0) {
					// Grouping the inserts means none persist unless setTransactionSuccessful is
					// reached.
					EntityManager.getInstance().getWriter().beginTransaction();
					try {
						list = new ArrayList<ActivityNotification>();
						ActivityNotification activityNotification = null;
						for (SActivity item : list2) {
							activityNotification = new ActivityNotification();
							activityNotification.name = item.strTitle;
							activityNotification.content = item.strInfo;
							activityNotification.buttonText = item.strDoText;
							activityNotification.buttonRunurl = item.strDoAction;
							activityNotification.pic = item.strPic;
							list.add(activityNotification);
							ActivityNotificationSql.getInstance().insert(activityNotification);
						}
						EntityManager.getInstance().getWriter().setTransactionSuccessful();
					} catch (Exception e) {
						// Any failure while mapping or inserting leaves an empty list, matching
						// the rolled-back table.
						if (list != null) {
							list.clear();
						}
					} finally {
						// Commits only if marked successful above; otherwise the inserts are
						// discarded.
						EntityManager.getInstance().getWriter().endTransaction();
					}
				}

			}
		}

		// Reached on every path, with null, an empty list or the filled list.
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(list);
		}
		return new Object[] { list };
	}

}
