package com.telsarel.babyting.net.http.jce.money;

import KP.SActivity;
import KP.SGetActivityRsp;

import com.telsarel.babyting.database.entity.ActivityNotification;
import com.telsarel.babyting.database.sql.ActivityNotificationSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetActivity extends AbsStoryMoneyRequest {
	public static final int REQUEST_ID = 413;
	public static final String FUNC_NAME = "getActivity";

	public RequestGetActivity() {
		super(REQUEST_ID, FUNC_NAME);
		addParam("req", buildMoneyReq());
	}

	@Override
	public Object[] parseResponse(UniPacket packet) {
		ArrayList<ActivityNotification> list = null;
		if (packet != null) {
			SGetActivityRsp rsp = (SGetActivityRsp) packet.get("rsp");
			if (rsp != null) {
				ArrayList<SActivity> list2 = rsp.activities;
				if (list2 != null && list2.size() > 0) {
					// A transaction is opened only when there are rows. Unless
					// setTransactionSuccessful is reached, endTransaction in finally rolls back
					// every insert.
					EntityManager.getInstance().getWriter().beginTransaction();
					try {
						list = new ArrayList<ActivityNotification>();
						ActivityNotification activityNotification = null;
						for (SActivity item : list2) {
							activityNotification = new ActivityNotification();
							activityNotification.name = item.name;
							activityNotification.content = item.content;
							activityNotification.buttonText = item.buttonText;
							activityNotification.buttonRunurl = item.buttonRunurl;
							activityNotification.pic = item.pic;
							list.add(activityNotification);
							ActivityNotificationSql.getInstance().insert(activityNotification);
						}
						EntityManager.getInstance().getWriter().setTransactionSuccessful();
					} catch (Exception e) {
						// The list is emptied so rows that were rolled back are not reported to
						// the listener.
						if (list != null) {
							list.clear();
						}
					} finally {
						EntityManager.getInstance().getWriter().endTransaction();
					}
				}

			}
		}

		if (mListener != null) {
			mListener.onResponse(list);
		}
		return new Object[] { list };
	}

}
