/*
 * Sends a "getPointInfo" call and turns its "rsp" entry into a point total plus a list of
 * MyScoreFragment.ScoreTask items, one per returned task. Both values go to the listener and back
 * in the returned array, in that order.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SGetPointInfoRsp;
import KP.SPointTasks;

import com.telsarel.babyting.ui.fragment.MyScoreFragment;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetPointInfo extends AbsStoryMoneyRequest {
	public final static String FUNC_NAME = "getPointInfo";

	public RequestGetPointInfo() {
		super(FUNC_NAME);

		addRequestParam("req", getSComm1());
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aResponsePacket) {
		// These defaults hold when the packet or its "rsp" entry is missing: score 0 and a null
		// task list, and the listener is still called with them.
		int score = 0;
		ArrayList<MyScoreFragment.ScoreTask> vScoreTask = null;
		SGetPointInfoRsp rsp = null;
		if (aResponsePacket != null) {
			rsp = (SGetPointInfoRsp) aResponsePacket.get("rsp");
		}
		if (rsp != null) {
			// Point and count fields are narrowed to int by cast, so values above
			// Integer.MAX_VALUE wrap to negative numbers.
			score = (int) rsp.uPoint;
			ArrayList<SPointTasks> vTasks = rsp.vTasks;
			// A null or empty task vector leaves vScoreTask null rather than an empty list.
			if (vTasks != null && vTasks.size() > 0) {
				vScoreTask = new ArrayList<MyScoreFragment.ScoreTask>();
				for (SPointTasks vtask : vTasks) {
					MyScoreFragment.ScoreTask task = new MyScoreFragment.ScoreTask();
					task.taskType = vtask.eTaskType;
					task.taskTitle = vtask.sTitle;
					task.taskScore = (int) vtask.uPoint;
					task.taskTotalCount = (int) vtask.uTotalCount;
					task.taskDoneCount = (int) vtask.uFinishedCount;
					vScoreTask.add(task);
				}
			}
		}

		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(score, vScoreTask);
		}

		return new Object[] { score, vScoreTask };
	}
}
