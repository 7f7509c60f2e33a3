/*
 * Fetches a course's detail text, passing the caller's server stamp in the header, and records the
 * returned stamp for this call. The text is saved to the course's info file when there is room.
 * The listener receives the text, or an empty string when no rsp object came back, and the method
 * returns null.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SComm;
import KP.SGetCourseDetailReq;
import KP.SGetCourseDetailRsp;

import com.telsarel.babyting.database.entity.Course;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.utils.FileUtils;
import com.qq.jce.wup.UniPacket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RequestGetCourseDetail extends AbsStoryServentRequest {
	public static final String FUNC_NAME = "getCourseDetail";
	private Course mCourse;
	private final int MINI_SIZE = 1024 * 1024; // 1 MB
	
	public RequestGetCourseDetail(Course iCourse, long serverTimeStamp) {
		super(FUNC_NAME);
		
		mCourse = iCourse;
		SComm iSComm = getSComm();
		iSComm.uStamp = serverTimeStamp;
		
		SGetCourseDetailReq iRequest = new SGetCourseDetailReq(iSComm, mCourse.mCourseID);
		addRequestParam("req", iRequest);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		SGetCourseDetailRsp iResponse = (SGetCourseDetailRsp)response.get("rsp");
		String info = "";
		if(iResponse != null) {
			JceTimeStamp iTimestamp = JceTimeStampSql.getInstance().find(getServantName(), getFuncName());
			if(iTimestamp == null) {
				iTimestamp = new JceTimeStamp();
				iTimestamp.servantName = getServantName();
				iTimestamp.funcName = getFuncName();
				// A new row is inserted first so its id is known; the shared update below then
				// fills in request time and server stamp.
				iTimestamp.id = (int)JceTimeStampSql.getInstance().insert(iTimestamp);
			}
			
			iTimestamp.requestTime = System.currentTimeMillis();
			iTimestamp.timestamp = iResponse.uStamp;
			JceTimeStampSql.getInstance().update(iTimestamp);
			
			writeInfo(iResponse.strInfo, mCourse.getCourseInfoPath());
			info = iResponse.strInfo;
		}
		
		if(mListenerDispatcher != null)
			mListenerDispatcher.onResponse(info);
		
		return null;
	}
	
	private void writeInfo(String info, String iPath) {
		// Writing is skipped for null or empty text and when free storage is 1 MB or less;
		// otherwise any existing file is deleted and recreated before the UTF-8 bytes are written.
		if(info != null && info.length() > 0 &&
				FileUtils.getDeviceStorage().getAvailableStorageInByte() > MINI_SIZE) {
			File iFile = new File(iPath);
			if(iFile.exists()) {
				iFile.delete();
			}
			
			FileOutputStream fos = null;
			try {
				iFile.createNewFile();
				fos = new FileOutputStream(iFile);
				fos.write(info.getBytes("UTF-8"));
			} catch (IOException e) {
				// Write failures are only printed; the listener still receives the text.
				e.printStackTrace();
			} finally {
				if(fos != null) {
					try {
						fos.close();
					} catch (IOException e) { 
						e.printStackTrace();
					}
				}
			}
		}
	}
}
