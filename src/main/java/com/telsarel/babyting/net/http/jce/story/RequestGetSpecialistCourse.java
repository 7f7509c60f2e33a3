/*
 * Fetches one page of an expert's courses from the "story" servant and mirrors it into local
 * tables. addParams sends the expert id, the paging cursor and the server stamp last stored for
 * this expert. onRequestSuccess saves the new stamp, then in one writer transaction rewrites
 * expert–course relation rows: opened courses are numbered after the rows already stored, and an
 * upcoming course is stored with order 0. The listener gets the list of further courses, the
 * current course, the upcoming course, the total and the cursor. A null response, a missing "rsp",
 * or a reply with neither opened nor valid upcoming courses goes to onRequestError instead.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SComm;
import KP.SCourse;
import KP.SGetSpecialistCourseReq;
import KP.SGetSpecialistCourseRsp;

import com.telsarel.babyting.database.entity.Course;
import com.telsarel.babyting.database.entity.Expert;
import com.telsarel.babyting.database.entity.ExpertCourseRelation;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.CourseSql;
import com.telsarel.babyting.database.sql.ExpertCourseRelationSql;
import com.telsarel.babyting.database.sql.ExpertSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetSpecialistCourse extends BaseRequestGetCourses{

	public static final String FUNC_NAME = "getSpecialistCourse";
	/**
	 * Expert whose courses are fetched; also used as param1 of the timestamp row and as the expert
	 * id on every relation row written.
	 */
	private long mExpertId;
	/**
	 * Paging cursor: 0 means first page, which clears this expert's relation rows, takes the total
	 * from the reply and picks out the current course.
	 */
	private long mLastId;
	
	public RequestGetSpecialistCourse(long iExpertId, long lastId) {
		super(FUNC_NAME);
		mExpertId = iExpertId;
		mLastId = lastId;
	}

	@Override
	protected void addParams() {
		// The timestamp row is keyed by servant "story", this function name and the expert id as
		// text; onRequestSuccess looks up the same key. With no stored row the server is sent
		// stamp 0.
		JceTimeStamp tStamp = JceTimeStampSql.getInstance().find("story", "getSpecialistCourse", String.valueOf(mExpertId));
		long l = tStamp == null ? 0 : tStamp.timestamp;
		SComm mSComm = getSComm();
		mSComm.uLastID = mLastId;
		mSComm.uStamp = l;
		
		SGetSpecialistCourseReq iReq = new SGetSpecialistCourseReq();
		iReq.sComm = mSComm;
		iReq.uID = mExpertId;
		// The request goes under key "req"; onRequestSuccess reads the reply back under "rsp".
		addRequestParam("req", iReq);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		if(response != null){
			SGetSpecialistCourseRsp iRsp = (SGetSpecialistCourseRsp) response.get("rsp");
			if(iRsp != null){
				// The stamp is saved before the reply is checked for courses, so even an empty
				// page refreshes requestTime and the stored server stamp.
				JceTimeStamp iStamp = JceTimeStampSql.getInstance().find("story", "getSpecialistCourse", String.valueOf(mExpertId));
				if(iStamp == null)
				{
					iStamp = new JceTimeStamp();
					iStamp.servantName = "story";
					iStamp.funcName = "getSpecialistCourse";
					iStamp.param1 = String.valueOf(mExpertId);
					iStamp.requestTime = System.currentTimeMillis();
					iStamp.timestamp = iRsp.uStamp;
					JceTimeStampSql.getInstance().insert(iStamp);
				}
				else
				{
					iStamp.requestTime = System.currentTimeMillis();
					iStamp.timestamp = iRsp.uStamp;
					JceTimeStampSql.getInstance().update(iStamp);
				}
				
				long total = 0;
				Course iCurCourse = null;
				Course iNextCourse = null;
				ArrayList<com.telsarel.babyting.database.entity.Course> iCourseList = null;
				// Goes on only when there is at least one opened course or an upcoming course with
				// a positive id; otherwise control falls through to the error call at the end.
				if((iRsp.opens != null && iRsp.opens.size() > 0) || (iRsp.next != null && iRsp.next.sCourse != null && iRsp.next.sCourse.uID > 0)){
					
					EntityManager.getInstance().getWriter().beginTransaction();
					try{
						// On the first page the expert's stored relations are deleted, so the page
						// rebuilds the list and the total comes from the server.
						if(mLastId == 0)
						{
							total = iRsp.uTotal;
							ExpertCourseRelationSql.getInstance().removeByExpertId(mExpertId);
						}
						Expert iExpert = null;
						// When total is still 0, such as on later pages, it is read back from the
						// relation row with order 1, which earlier pages stored with mTotal.
						if(total == 0){
							
							ExpertCourseRelation iRelation = ExpertCourseRelationSql.getInstance().findByExperIdAndOrder(mExpertId, 1);
							if(iRelation != null){
								total = iRelation.mTotal;
							}
						}
						
						if(iRsp.opens != null && iRsp.opens.size() > 0){
							// Numbering continues from the stored relation count: if this returns
							// 20, the page's courses get orders 21, 22 and so on. On the first
							// page the rows were just removed, so the count is taken after that
							// deletion.
							int order = ExpertCourseRelationSql.getInstance().getExpertCourseSize(mExpertId);
							iCourseList = new ArrayList<Course>();
							for (SCourse iSCourse: iRsp.opens) {
								Course iCourse = parseCourse(iSCourse, iStamp.requestTime);
								// The expert is parsed from the first course and, while parsing
								// gives null, retried on each following course.
								if(iExpert == null){
									iExpert = parseExpert(iSCourse.sSpecialist);
								}
								// A course is skipped, and uses up no order number, when either it
								// or the expert failed to parse.
								if(iCourse != null && iExpert != null){
									iCourse.mExpertID = iExpert.mExpertID;
									iCourse.mExpertName = iExpert.mExpertName;
									iCourse.mExpertPicUrl = iExpert.mExpertPicUrl;
									iCourse.mISNext = 0;
									iCourse._order = ++order;
									
									parseCourseStory(iCourse.mCourseID, iSCourse.vecStorys);
									
									ExpertCourseRelation iRelation = new ExpertCourseRelation();
									iRelation.mCourseID = iCourse.mCourseID;
									iRelation.mExpertID = mExpertId;
									iRelation.mISNext = 0;
									iRelation._order = iCourse._order;
									iRelation.mTotal = total;
									
									// Update-or-insert by the expert and course pair, so a course
									// already related to this expert gets no second row.
									if(ExpertCourseRelationSql.getInstance().isExistByExpertIDAndCourseID(iRelation.mExpertID, iRelation.mCourseID)){
										ExpertCourseRelationSql.getInstance().update(iRelation);
									}else{
										ExpertCourseRelationSql.getInstance().insert(iRelation);
									}
									
									// On the first page the course numbered 1 becomes the current
									// course and is left out of the list; the expert row is stored
									// only on this path here.
									if(mLastId == 0 && order == 1){
										iCurCourse = iCourse;
										ExpertSql.getInstance().insertOrUpdate(iExpert);
									}else{
										iCourseList.add(iCourse);
									}
								}
							}
						}
						
						// The upcoming course is handled only on the first page. It gets order 0,
						// below the 1-based numbers given to opened courses, and isNext 1.
						if(mLastId == 0 && iRsp.next != null && iRsp.next.sCourse != null && iRsp.next.sCourse.uID > 0)
						{
							iNextCourse = parseCourse(iRsp.next.sCourse, iStamp.requestTime);
							if(iNextCourse != null && iNextCourse.mCourseID > 0){
								// The course row is updated with the start time from next.uStart
								// before isNext and order are set on the in-memory object.
								iNextCourse.mCourseOnLineTime = iRsp.next.uStart;
								CourseSql.getInstance().update(iNextCourse);
								
								iNextCourse.mISNext = 1;
								iNextCourse._order = 0;
								parseCourseStory(iNextCourse.mCourseID, iRsp.next.sCourse.vecStorys);
								
								// If no opened course supplied the expert, it is parsed from the
								// upcoming course and stored.
								if(iExpert == null){
									iExpert = parseExpert(iRsp.next.sCourse.sSpecialist);
									ExpertSql.getInstance().insertOrUpdate(iExpert);
								}
								
								ExpertCourseRelation iRelation = new ExpertCourseRelation();
								iRelation.mCourseID = iNextCourse.mCourseID;
								iRelation.mExpertID = mExpertId;
								iRelation.mISNext = 1;
								iRelation._order = 0;
								
								if(ExpertCourseRelationSql.getInstance().isExistByExpertIDAndCourseID(iRelation.mExpertID, iRelation.mCourseID)){
									ExpertCourseRelationSql.getInstance().update(iRelation);
								}else{
									ExpertCourseRelationSql.getInstance().insert(iRelation);
								}
							}else{
								// A parsed course without a positive id is dropped, so the
								// listener receives null as the upcoming course.
								iNextCourse = null;
							}
						}
						
						// Reached only if no step above threw; endTransaction in the finally block
						// closes the transaction on both paths.
						EntityManager.getInstance().getWriter().setTransactionSuccessful();
					}
					catch (Exception e) {
					}
					finally{
						EntityManager.getInstance().getWriter().endTransaction();
					}
					
					// Called after the transaction is closed; iCourseList stays null when the page
					// had no opened courses, and iCurCourse is null on later pages.
					if (mListenerDispatcher != null) {
			    		mListenerDispatcher.onResponse(iCourseList, iCurCourse, iNextCourse, total, mLastId);
			    	}
			    	return null;
				}
			}
		}
		// Reports code 0 with an empty message and no data.
		return onRequestError(0, "", null);
	}
	
	@Override
	public Object[] onRequestError(int errorCode, String errorMessage,
			Object aRespnoseData) {
		
		// Forwards the error unchanged to the listener, if one is set.
		if (mListenerDispatcher != null) {
    		mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
    	}
    	return null;
	}

}
