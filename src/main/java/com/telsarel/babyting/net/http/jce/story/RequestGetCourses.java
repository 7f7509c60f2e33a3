/*
 * Builds a paged request for the courses of one home id and, on success, stores the returned
 * courses, their update order and their expert links in the local database inside one transaction,
 * then passes the list to the listener. addParams reads the stored "story"/getCourses stamp into
 * mTimeStamp and sends it with the page size and last id. onRequestSuccess compares the stored
 * stamp against that same field, so addParams must have run first. A first page (mLastId 0)
 * refreshes the stored stamp and clears the existing order rows, while later pages append after
 * them.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SComm;
import KP.SCourse;
import KP.SGetCoursesReq;
import KP.SGetCoursesRsp;

import com.telsarel.babyting.database.entity.Course;
import com.telsarel.babyting.database.entity.CourseUpdate;
import com.telsarel.babyting.database.entity.Expert;
import com.telsarel.babyting.database.entity.ExpertCourseRelation;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.CourseUpdateSql;
import com.telsarel.babyting.database.sql.ExpertCourseRelationSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * 从服务器获取课程数据
 */
public class RequestGetCourses extends BaseRequestGetCourses
{
	public static final String FUNC_NAME = "getCourses";

	private final int PAGE_SIZE = 20;

	private long mHomeID;

    /**
     * Id of the last course already held; 0 means the first page is requested.
     */
    private long mLastId;
	
	/**
	 * Stays 0 when no stamp row is stored; compared again once the response arrives.
	 */
	private long mTimeStamp;

	public RequestGetCourses(long iHomeID, long lastId)
	{
		super(FUNC_NAME);
		mHomeID = iHomeID;
        mLastId = lastId;
	}

	@Override
	protected void addParams()
	{
		// The lookup uses only servant and function name, so one stamp is shared by every home id.
		JceTimeStamp iStamp = JceTimeStampSql.getInstance().find("story", FUNC_NAME);
		if (iStamp != null)
		{
			mTimeStamp = iStamp.timestamp;
		}
		SComm mSComm = getSComm();
		mSComm.uCount = PAGE_SIZE;
		mSComm.uLastID = mLastId;
		mSComm.uStamp = mTimeStamp;
		SGetCoursesReq iCoursesReq = new SGetCoursesReq();
		iCoursesReq.sComm = mSComm;
		iCoursesReq.uHomeID = mHomeID;
		addRequestParam("req", iCoursesReq);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response)
	{
		if (response != null)
		{
			SGetCoursesRsp iRsp = (SGetCoursesRsp) response.get("rsp");
			if (iRsp != null)
			{
				JceTimeStamp iTimeStamp = JceTimeStampSql.getInstance().find("story", FUNC_NAME);
				// For a follow-up page, a stored stamp newer than the one sent means a first page
				// was refreshed in between, so this page is rejected through onRequestError
				// instead of being appended to a newer ordering.
				if (mLastId > 0)// 请求更多
				{
					if (iTimeStamp != null && iTimeStamp.timestamp > mTimeStamp)
					{
						// 时间戳改变，不加载更多
						return onRequestError(0, "", null);
					}
				}
				else
				{
					// Only a first page records the server's uStamp, inserting the row the first
					// time and updating it afterwards.
					if (iTimeStamp == null)
					{
						iTimeStamp = new JceTimeStamp();
						iTimeStamp.servantName = "story";
						iTimeStamp.funcName = FUNC_NAME;
						iTimeStamp.param1 = String.valueOf(mHomeID);
						iTimeStamp.requestTime = System.currentTimeMillis();
						iTimeStamp.timestamp = iRsp.uStamp;
						JceTimeStampSql.getInstance().insert(iTimeStamp);
					}
					else
					{
						iTimeStamp.requestTime = System.currentTimeMillis();
						iTimeStamp.timestamp = iRsp.uStamp;
						JceTimeStampSql.getInstance().update(iTimeStamp);
					}
				}
				// Follow-up pages keep 0 here until the total is read back below.
				long total = 0;
				ArrayList<SCourse> iList = iRsp.list;
				if (iList != null && iList.size() > 0)
				{
					EntityManager.getInstance().getWriter().beginTransaction();
					ArrayList<Course> tList = new ArrayList<Course>();
					try
					{
						// A first page starts a fresh ordering: old update rows, expert-course
						// relations and the getSpecialistCourse stamp are removed before
						// inserting.
						if (mLastId == 0)
						{
							total = iRsp.uTotal;
							CourseUpdateSql.getInstance().deleteAll();
							ExpertCourseRelationSql.getInstance().deleteAll();
							JceTimeStampSql.getInstance().delete("story", "getSpecialistCourse");
						}
                        // Numbering continues from the current row count: after the first page's
                        // deleteAll it starts at 1, and a second page after 20 stored rows gives
                        // 21, 22 and so on.
                        int updateOrder = CourseUpdateSql.getInstance().getSize();
						// Follow-up pages take the total from the row with order 1, which the
						// first page wrote with the server's uTotal.
						if (total == 0)
						{
							CourseUpdate iUpdate = CourseUpdateSql.getInstance().findByUpdateOrder(1L);
							if (iUpdate != null)
							{
								total = iUpdate.mTotal;
							}
						}
						for (SCourse iSCourse : iList)
						{
							Course iCourse = parseCourse(iSCourse, System.currentTimeMillis());
							Expert iExpert = parseExpert(iSCourse.sSpecialist);
                            // If either parse returns null the item is skipped completely: no
                            // order number is used, no rows are written and it is left out of
                            // tList.
                            if (iCourse != null&&iExpert!=null)
                            {
                                CourseUpdate iCourseUpdate = new CourseUpdate();
                                iCourseUpdate.mCourseID = iCourse.mCourseID;
                                iCourseUpdate._updateOrder = ++updateOrder;
                                iCourseUpdate.mTotal = total;
                                CourseUpdateSql.getInstance().insert(iCourseUpdate);
                                ExpertCourseRelation iRelation = new ExpertCourseRelation();
                                iRelation.mCourseID = iCourse.mCourseID;
                                iRelation.mExpertID = iExpert.mExpertID;
                                // The relation is inserted only once per expert and course pair,
                                // so repeated pages do not duplicate it.
                                if(!ExpertCourseRelationSql.getInstance().isExistByExpertIDAndCourseID(iRelation.mExpertID, iRelation.mCourseID)){
                                    ExpertCourseRelationSql.getInstance().insert(iRelation);
                                }
                                iCourse.mExpertID = iExpert.mExpertID;
                                iCourse.mExpertName = iExpert.mExpertName;
                                iCourse.mExpertPicUrl = iExpert.mExpertPicUrl;
                                // The course carries the same order number as its CourseUpdate
                                // row.
                                iCourse._updateOrder = iCourseUpdate._updateOrder;
                                parseCourseStory(iCourse.mCourseID, iSCourse.vecStorys);
                                tList.add(iCourse);
                            }
						}
						// Commit happens only if the whole loop finishes; an exception rolls back
						// every write, yet tList still holds the courses built before it and is
						// still dispatched.
						EntityManager.getInstance().getWriter().setTransactionSuccessful();
					}
					catch (Exception e)
					{
					}
					finally
					{
						EntityManager.getInstance().getWriter().endTransaction();
					}
					if (mListenerDispatcher != null)
					{
						// mLastId is passed on so the listener can tell a first page from an
						// appended one.
						mListenerDispatcher.onResponse(tList, total, mLastId);
					}
				}
				else
				{
					if (mListenerDispatcher != null)
					{
						// With an empty list the listener gets only the server stamp.
						mListenerDispatcher.onResponse(iRsp.uStamp);
					}
				}
				return null;
			}
		}
	
		// Reached when the packet is null or carries no "rsp" entry.
		return onRequestError(0, "", null);
	}
}
