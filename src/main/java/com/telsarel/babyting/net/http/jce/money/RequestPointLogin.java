/*
 * Interprets the pointLogin reply by its ELoginType. Types 2 and 3 build an ActivityMessage from
 * the first-login data and store it. Type 1 collects the per-day points of a login streak and the
 * number of login days. The message, point list and day count go to the listener and are returned
 * together as a three-element array; parts that do not apply stay null or 0.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SFirstLogin;
import KP.SFirstT;
import KP.SGetMoneyReq;
import KP.SPointLoginRsp;
import KP.SSequenceLogin;
import KP.SSequencePointInfo;

import com.telsarel.babyting.database.entity.ActivityMessage;
import com.telsarel.babyting.database.sql.ActivityMessageSql;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestPointLogin extends AbsStoryMoneyRequest {
	public static final int REQUEST_ID = 419;
	public static final String FUNC_NAME = "pointLogin";

	public RequestPointLogin() {
		super(FUNC_NAME);
		addRequestParam("req", new SGetMoneyReq(getSComm(), 0));
	}

	@Override
	public Object[] onRequestSuccess(UniPacket packet) {
		ActivityMessage activityMessage = null;
		ArrayList<Integer> sequencePoint = null;
		// Stays 0 unless type is 1 and the points list is non-empty.
		long sequenceCount = 0;

		if (packet != null) {
			SPointLoginRsp rsp = (SPointLoginRsp) packet.get("rsp");
			if (rsp != null) {
				SFirstLogin firstLogin = rsp.sFirst;
				SSequenceLogin sequencePointLogin = rsp.sSequence;

				// For example, ELoginType 2 with firstT present stores a message and leaves
				// sequencePoint null and the count 0.
				if (firstLogin != null && (rsp.ELoginType == 2 || rsp.ELoginType == 3)) {
					SFirstT loginT = firstLogin.firstT;
					if (loginT != null) {
						activityMessage = new ActivityMessage();
						activityMessage.leftButtonText = loginT.leftButtonText;
						activityMessage.rightButtonText = loginT.rightButtonText;
						activityMessage.rightButtonRunurl = loginT.rightButtonRunurl;
						activityMessage.content = loginT.content;
						activityMessage.userId = BabyTingLoginManager.getInstance().getUserID();
						// A single insert with no explicit transaction; an exception here
						// propagates out of this method.
						ActivityMessageSql.getInstance().insert(activityMessage);
					}
				}

				// For example, uLoginDays 4 and points 10 and 20 give sequencePoint [10, 20] and a
				// count of 4.
				if (sequencePointLogin != null && rsp.ELoginType == 1) {
					ArrayList<SSequencePointInfo> lstSequencePoint = sequencePointLogin.vPointsList;
					if (lstSequencePoint != null && lstSequencePoint.size() > 0) {
						// Days are recorded only when there is at least one point entry.
						sequenceCount = sequencePointLogin.uLoginDays;
						sequencePoint = new ArrayList<Integer>();
						for (SSequencePointInfo item : lstSequencePoint) {
							// Narrowed to int to fit the Integer list.
							sequencePoint.add((int)item.uPoint);
						}
					}
				}
			}
		}

		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(activityMessage, sequencePoint, new Long(sequenceCount));
		}
		return new Object[] { activityMessage, sequencePoint, new Long(sequenceCount) };
	}
}
