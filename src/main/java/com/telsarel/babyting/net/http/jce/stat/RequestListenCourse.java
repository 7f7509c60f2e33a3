package com.telsarel.babyting.net.http.jce.stat;

import KP.SListenCourse;
import KP.SListenCourseReq;

import com.telsarel.babyting.database.entity.CourseClickData;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.CourseClickDataSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * Reports course plays. A single play that fails is kept in CourseClickData; the batch form sends
 * everything kept there and clears it once the server has it. Every success stamps the request
 * time under ("stat", "listenCourse"), which the start screen checks to send the batch once a day.
 */
public class RequestListenCourse extends AbsStatServentRequest {
	public static final String FUNC_NAME = "listenCourse";

	/** The single play sent, or null for the batch form. */
	private CourseClickData mClickData;

	/**
	 * Sends all stored course plays.
	 */
	public RequestListenCourse() {
		super(FUNC_NAME);
		addListens(CourseClickDataSql.getInstance().findAll());
	}

	/**
	 * Sends one course play at once.
	 */
	public RequestListenCourse(CourseClickData clickData) {
		super(FUNC_NAME);
		mClickData = clickData;
		ArrayList<CourseClickData> list = new ArrayList<CourseClickData>();
		list.add(clickData);
		addListens(list);
	}

	private void addListens(ArrayList<CourseClickData> clickDatas) {
		ArrayList<SListenCourse> listens = new ArrayList<SListenCourse>();
		if (clickDatas != null) {
			for (CourseClickData data : clickDatas) {
				listens.add(new SListenCourse(data.courseID, data.increment));
			}
		}
		addRequestParam("req", new SListenCourseReq(getSRComm(), listens));
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		JceTimeStamp timeStamp = JceTimeStampSql.getInstance().find(SERVANT_NAME, FUNC_NAME);
		if (timeStamp == null) {
			timeStamp = new JceTimeStamp();
			timeStamp.servantName = SERVANT_NAME;
			timeStamp.funcName = FUNC_NAME;
			timeStamp.requestTime = System.currentTimeMillis();
			JceTimeStampSql.getInstance().insert(timeStamp);
		} else {
			timeStamp.requestTime = System.currentTimeMillis();
			JceTimeStampSql.getInstance().update(timeStamp);
		}
		if (mClickData == null) {
			CourseClickDataSql.getInstance().deleteAll();
		}
		return super.onRequestSuccess(response);
	}

	@Override
	public Object[] onRequestError(int errorCode, String errorMessage, Object aRespnoseData) {
		if (mClickData != null) {
			CourseClickDataSql.getInstance().updateStoryClickData(mClickData.courseID);
		}
		return super.onRequestError(errorCode, errorMessage, aRespnoseData);
	}
}
