/*
 * Shows the introduction text of a course passed as a Serializable under KEY_COURSE, taken either
 * from the server or from a file at the course's info path. sendRequestToGetCourseInfo picks the
 * source. When online with no file, it asks the server from timestamp 0. When online with a file,
 * it asks the server only if the saved "getCourseDetail" timestamp record is missing, zero or
 * older than the request interval, and otherwise reads the file. When offline, it reads the file.
 * A server error or empty text falls back to reading the file on a LocalReadInfoThread. Both paths
 * post their results to mHandler, which updates the views.
 */
package com.telsarel.babyting.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Course;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.story.RequestGetCourseDetail;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.utils.NetUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 课程简介信息准备
 */
public class CourseIntroActivity extends KPAbstractActivity implements UmengReport.UmengPage{
	public static final String KEY_COURSE = "key_course";
	
	private final String PAGE_NAME="课程内容详情";
	private Course mCourse = null;
	
	private TextView mCourseInfo;
	private final int MSG_LoadInfo_Err = 1;
	private final int MSG_LoadInfo_Success= 2;
	private RequestGetCourseDetail mRequest;
	private LocalReadInfoThread mLocalThread;
	
	/**
	 * Created during activity construction, so its messages run on the activity's thread. This
	 * lets the network callback and the reader thread hand over text without touching views
	 * themselves.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case MSG_LoadInfo_Err:
				showToast("加载数据失败");
				
				dismissLoadingDialog();
				
				showAlertView("数据加载失败\n请点击屏幕重试", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A retry repeats the whole source choice, not just the step that failed.
						sendRequestToGetCourseInfo();
					}
				});
				break;
			case MSG_LoadInfo_Success:
				// The text is shown with "\r\n" appended, whichever source it came from.
				setCourseInfo((String)msg.obj + "\r\n");
				
				dismissLoadingDialog();
				hideAlertView();
				break;
			}
		}		
	};
	
	private void setCourseInfo(String info){
		mCourseInfo.setText(info);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_intro);
		
		mCourse = (Course)getSerializableExtra("key_course", null);
		
		if (mCourse != null){
			mCourseInfo = (TextView) findViewById(R.id.course_intro);
			
			setTitle(mCourse.mCourseName);
			
			findViewById(R.id.course_share).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareController.shareCourse(mCourse, CourseIntroActivity.this);
					UmengReport.onEvent("44129");
				}
			});
			
			sendRequestToGetCourseInfo();
		}else{
			// Without a course there is no path or id to load, so the activity closes.
			finish();
		}
	}

	private void sendRequestToGetCourseInfo(){
		showLoadingDialog();

		//没有网络就直接从本地读取
		if (NetUtils.isNetConnected()) {
			File iFile = new File(mCourse.getCourseInfoPath());
			if(iFile.exists()){
				JceTimeStamp aJceTimeStamp = JceTimeStampSql.getInstance().find("story", "getCourseDetail");
				long lastTimestamp = 0;
				// A refresh happens when no record exists, when the stored time is not positive,
				// or when more than getRequestInterval() milliseconds have passed since the stored
				// requestTime. Otherwise the local file is used.
				if (aJceTimeStamp == null || aJceTimeStamp.requestTime <= 0 || (System.currentTimeMillis() - aJceTimeStamp.requestTime) > RequestParamsController.getInstance().getRequestInterval()){
					//启动请求，当JceTimeStamp为null时，说明还没有保存，不用取时间戳
					if (aJceTimeStamp != null){
						lastTimestamp = aJceTimeStamp.timestamp;
					}	
					requestFromServer(lastTimestamp);	
				}else{
					requestFromLocal();
				}
			}else{
				requestFromServer(0);
			}
		}else{
			showToast(R.string.no_network_other);
			requestFromLocal();
		}
	}

	private void requestFromServer(long lastTimeStamp){
		//取消上一次的服务器请求
		cancelRequest();

		mRequest = new RequestGetCourseDetail(mCourse, lastTimeStamp);
		mRequest.setOnResponseListener(new ResponseListener() {

			@Override
			public void onResponseError(int errCode, String errStr, Object aRespnoseData) {
				//读取本地
				requestFromLocal();
			}

			@Override
			public void onResponse(Object... response) {
				String courseIntro = null;
				// Only a non-empty string counts as success; a null or empty result goes to the
				// file read, the same as an error.
				if (response != null && response[0] != null) {
					courseIntro = (String)response[0];
					if (courseIntro != null && courseIntro.length() > 0){
						if (mHandler != null) {
							mHandler.obtainMessage(MSG_LoadInfo_Success, response[0]).sendToTarget();
						}
						return;
					}
				}
				//读取本地
				requestFromLocal();
			}			
		});

		mRequest.excuteAsync();
	}
	
	private void cancelRequest(){
		if (mRequest != null) {
			// The listener is detached before cancelling, so a response that arrives late calls
			// nothing.
			mRequest.setOnResponseListener(null);
			mRequest.cancelRequest();
			mRequest = null;
		}
	}
	
	private void requestFromLocal(){
		//首先取消请求
		cancelLocalRequest();
		
		LocalReadListener iListener = new LocalReadListener() {		
			@Override
			public void onSuccess(String info) {
				if (mHandler != null){
					mHandler.obtainMessage(MSG_LoadInfo_Success, info).sendToTarget();
				}
			}			
			@Override
			public void onError() {
				if (mHandler!= null){
					mHandler.sendEmptyMessage(MSG_LoadInfo_Err);
				}
			}
		};
		
		// A new thread is started on every call; any earlier one has already been told to stop and
		// had its listener cleared.
		mLocalThread = new LocalReadInfoThread(mCourse.getCourseInfoPath(), iListener);
		mLocalThread.start();
	}
	
	private void cancelLocalRequest(){
		if (mLocalThread != null){
			mLocalThread.setReadListener(null);
			mLocalThread.stopThread();
			mLocalThread = null;
		}		
	}
	
	@Override
	protected void onDestroy() {
		cancelRequest();
		
		cancelLocalRequest();
		
		super.onDestroy();
	}
	
	interface LocalReadListener{
		void onSuccess(String info);		
		void onError();
	}
	
	/**
	 * Reads the whole file in 1024-byte chunks into memory, decodes it as UTF-8, and reports once
	 * through the listener on this thread, not the main one.
	 */
	class LocalReadInfoThread extends Thread {
		private String mPath;
		private LocalReadListener mListener;
		private boolean isStop;
		
		public LocalReadInfoThread(String iPath, LocalReadListener iListener){
			mPath = iPath;
			mListener = iListener;
		}
		
		public void setReadListener(LocalReadListener iListener){
			mListener = iListener;
		}
		
		@Override
		public void run() {
			// 读取本地
			if (mPath == null || mPath.length() <= 0) {
				if (mListener != null) {
					mListener.onError();
				}
				return;
			}

			File iFile = new File(mPath);
			if (!iFile.exists()) {
				if (mListener != null){
					mListener.onError();
				}
			} else {
				FileInputStream iInput = null;
				ByteArrayOutputStream outInput = null;
				try {
					iInput = new FileInputStream(iFile);
					byte[] pBuf = new byte[1024];
					outInput = new ByteArrayOutputStream();
					int len = iInput.read(pBuf);
					// isStop is checked between chunks, so a stop ends the read at the next chunk
					// boundary, and a stopped read never reports success.
					while (!isStop && len > 0) {
						outInput.write(pBuf, 0, len);
						len = iInput.read(pBuf);
					}

					if (mListener != null && !isStop) {
						String getStr = new String(outInput.toByteArray(), "utf-8");
						mListener.onSuccess(getStr);
					}
				} catch (Exception e) {
					if (mListener != null) {
						mListener.onError();
					}
				} finally {
					if (iInput != null){
						try{
							iInput.close();
						}catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (outInput != null){
						try{
							outInput.close();
						}catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		/**
		 * Only sets the flag; a read already blocked in read() finishes before the flag is seen.
		 */
		public void stopThread(){
			this.isStop = true;
		}
	}
	
	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
}
