/*
 * Shows a paged list of courses for one home id, filling it from the local database first and then
 * from the server. Each resume calls requestData. While the list is empty, it loads cached courses
 * and asks the server for the first page (lastId 0) if nothing was cached or a refresh is due.
 * Pull-down reloads from lastId 0, and pull-up asks for the page after the last shown course's id.
 * A data-set observer on the adapter enables or disables both pull gestures from the list size and
 * mTotal.
 */
package com.telsarel.babyting.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Course;
import com.telsarel.babyting.database.entity.CourseUpdate;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.CourseSql;
import com.telsarel.babyting.database.sql.CourseUpdateSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetCourses;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.CourseUseController;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.fragment.AbsUIAdapter;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CourseUpdateListActivity extends KPAbstractActivity implements UmengReport.UmengPage{
	
	public static final String COURSE_NAME = "course_name";
	public static final String KEY_HOME_ID = "key_home_id";
	private final String PAGE_NAME = "课程列表";
	private KPRefreshListView mCourseListView;
	private CourseUpdateListAdapter mCourseListAdapter;
	private ArrayList<Course> mCourseList = new ArrayList<Course>();
	private int mHomeId;
	private RequestGetCourses mCourseRequest = null;
	/**
	 * Compared with mCourseList.size() to decide whether more pages exist. It is set from the
	 * cached CourseUpdate record or from element 1 of a first-page server response, and stays 0
	 * until one of those supplies it.
	 */
	private long mTotal; // 当前首页课程的total
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishes when there is no intent or the home id extra is absent, since -1 marks a
		// missing id.
		if(getIntent() == null || (mHomeId = getIntent()
				.getIntExtra(KEY_HOME_ID, -1)) == -1){
			finish();
		}
		
		setContentView(R.layout.common_list_layout);
		if(getIntent() != null){
			try {
				String iParam = getIntent().getStringExtra(COURSE_NAME);
				if(iParam != null && !"".equals(iParam)){
					setTitle(iParam);
				}
			} catch (Exception e) {
				KPLog.w(e);
			}
			
		}
		
		mCourseListView = (KPRefreshListView) findViewById(R.id.listview);
		mCourseListAdapter = new CourseUpdateListAdapter(this,
				mCourseList);
		mCourseListView.setOverScrollMode(KPRefreshListView.OVER_SCROLL_NEVER);
		mCourseListView.setAdapter(mCourseListAdapter);
		mCourseListView.setPullUpToRefreshable(true);

		// Runs after every notifyDataSetChanged. For example, with mTotal 20, 20 shown courses
		// turn pull-up off and 10 keep it on. While mTotal is still 0, any size turns pull-up off.
		// Pull-down is offered only when at least one course is shown.
		mCourseListAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// 判断是否需要loadmore
				if (mCourseList.size() >= mTotal) {
					mCourseListView.setPullUpToRefreshable(false);
				} else {
					mCourseListView.setPullUpToRefreshable(true);
				}

				// 判断是否需要下拉刷新
				if (mCourseList.size() > 0) {
					mCourseListView.setPullDownToRefreshable(true);
				} else {
					mCourseListView.setPullDownToRefreshable(false);
				}

				super.onChanged();
			}
		});

		mCourseListView
				.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {
					@Override
					public void pullUpToRefresh() {
						if (mCourseList.size() > 0) {
							// The id of the last shown course is the paging cursor, so the server
							// returns the courses that follow it.
							long lastId = mCourseList.get(mCourseList.size() - 1).mCourseID;
							requestFromServer(lastId);
						} else {
							mCourseListView.setPullUpToRefreshFinish();
						}
					}
				});

		mCourseListView
				.setOnPullDownToRefreshListener(new KPRefreshListView.OnPullDownToRefreshListener() {
					@Override
					public void pullDownToRefresh() {
						// The pull-down indicator is stopped at once. The new first page replaces
						// the list when its response arrives.
						mCourseListView.setPullDownToRefreshFinish();
						requestFromServer(0);
					}
				});
		
		checkShareFunc();
	}
	
	/**
	 * 检测是否需要触发分享功能
	 */
	private void checkShareFunc(){
		if(CourseUseController.getInstance().isCourseUsed2Share()){
			ShareController.shareBabyTing(this);
			UmengReport.onEvent("45003");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, but requestData returns early once the list holds courses. Loading
		// therefore happens only while the list is empty.
		requestData();
	}
	
	/**
	 * 获取页面名称
	 */
	@Override
	public String getPageName(){
		return PAGE_NAME;
	}
	
	/**
	 * 请求数据
	 */
	private void requestData(){
		// 是否有网络提示
		if (!NetUtils.isNetConnected()) {
			// Only warns; the loading below still runs without a connection.
			showToast(R.string.no_network);
		}

		// 首页当前列表为空时，则请求数据
		if (mCourseList.size() > 0) {
			return;
		}

		// 从数据库读取课程数据显示
		requestFromDB();

		// 如果当前视图无课程数据，则立即请求服务器，不管当前有无网络连接
		if (mCourseList.size() == 0) {
			showLoadingDialog();
			requestFromServer(0);
		} else {
			// Cached courses are already on screen, so any error alert is hidden before an
			// optional server refresh.
			hideAlertView();

			// 有课程数据，则看是否需要请求服务器
			if (isNetContinue()) {
				showLoadingDialog();
				requestFromServer(0);
			}
		}
	}

	/**
	 * 当前视图有课程时，是否需要继续请求服务器
	 */
	protected boolean isNetContinue() {
		// 如果第一条课程对应的URL已过期，则请求网络
		if (mCourseList.size() > 0 && !mCourseList.get(0).isUrlEffect()) {
			return true;
		}

		// 查找请求参数列表，以判断当前是否已经超过了最小请求间隔
		JceTimeStamp ts = JceTimeStampSql.getInstance().find("story",
				"getCourses");

		if (ts != null) {
			// 最小请求时间间隔
			long requestTime = RequestParamsController.getInstance()
					.getRequestInterval();

			// 当前时间距离上次请求的时间间隔
			long currentTime = System.currentTimeMillis() - ts.requestTime;

			// 当前时间距离上次请求间隔在0与N之间，则说明不需要刷新
			if (currentTime > 0 && currentTime < requestTime) {
				return false;
			} else {
				return true;
			}
		}

		return true;
	}
	
	/**
	 * 从数据库请求课程数据
	 */
	private void requestFromDB(){
		// The list is replaced only when the database returns courses, so an empty result keeps
		// what is shown. The total comes from the CourseUpdate record with update order 1, or 0 if
		// none exists.
		ArrayList<Course> iList = CourseSql.getInstance().findUpdateCourse();
		long total = 0;
		CourseUpdate iUpdate = CourseUpdateSql.getInstance().findByUpdateOrder(
				1L);
		if(iUpdate != null){
			total = iUpdate.mTotal;
		}
		if (iList != null && iList.size() > 0) {
			mCourseList.clear();
			mCourseList.addAll(iList);
			mTotal = total;
			mCourseListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 从服务器请求数据
	 */
	private void requestFromServer(final long lastId){
		// Keeps at most one request in flight. The old listener is detached before cancelling, so
		// a late reply cannot alter the list or the indicators.
		cancelCourseRequest();
		mCourseRequest = new RequestGetCourses(mHomeId, lastId);
		mCourseRequest.setOnResponseListener(new ResponseHandler(){
			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespnoseData) {
				dismissLoadingDialog();
				 
				// lastId 0 marks a first-page or pull-down request, which decides which refresh
				// indicator to stop.
				if(lastId == 0){
					mCourseListView.setPullDownToRefreshFinish();
				}else{
					mCourseListView.setPullUpToRefreshFinish();
				}
				// The retry alert appears only when nothing is shown; tapping it reloads the first
				// page.
				if(mCourseList.size() <=0){
					showAlertView("拉取数据失败\n请点击屏幕重试", new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							showLoadingDialog();
							requestFromServer(0);
						}});
				}
			}

			@Override
			public void onResponse(Object... response) {
				if(response !=null && response.length > 1){
					// Element 0 holds the courses and element 1 the total. When element 2 is 0,
					// the page is a first page: it clears the list and sets mTotal, while other
					// pages are appended.
					ArrayList<Course> iList = (ArrayList<Course>)response[0];
					// An empty page leaves the list and mTotal unchanged, so the observer does not
					// run.
					if(iList != null && iList.size() > 0){
						if((Long)response[2] == 0){
							mCourseList.clear();
							mTotal = (Long)response[1];
						}
						
						mCourseList.addAll(iList);
						if(mCourseListAdapter!= null){
							mCourseListAdapter.notifyDataSetChanged();
						}
					}
					
					if(mCourseList.size() > 0){
						hideAlertView();
					}
				}
				dismissLoadingDialog();
				if(lastId == 0){
					mCourseListView.setPullDownToRefreshFinish();
				}else{
					mCourseListView.setPullUpToRefreshFinish();
				}
			}
			
		});
		mCourseRequest.excuteAsync();
	}
	
	/**
	 * Does nothing when no request is pending, and clears the field so the next call starts fresh.
	 */
	private void cancelCourseRequest(){
		if (mCourseRequest != null) {
			mCourseRequest.setOnResponseListener(null);
			mCourseRequest.cancelRequest();
			mCourseRequest = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	/**
	 * Receives the activity's own mCourseList, so clearing or adding to that list and then calling
	 * notifyDataSetChanged updates the rows.
	 */
	private class CourseUpdateListAdapter extends AbsListViewAdapter{
		private CourseUpdateItemUIAdapter mUIAdapter;
		
		public CourseUpdateListAdapter(Activity aActivity,
				ArrayList<Course> aDataList) {
			super(aActivity, aDataList);
		}

		@Override
		public View createNewsConvertView(int aPostion, ViewGroup aParent) {
			ViewHolder iHolder = new ViewHolder();
			View iView = mActivity.getLayoutInflater().inflate(
					R.layout.course_update_list_item, null);
			
			iHolder.mCourseIcon = (ImageView) iView.findViewById(R.id.course_pic);
			iHolder.mExpertName = (TextView) iView.findViewById(R.id.expert_name);
			iHolder.mPlayCount = (TextView) iView.findViewById(R.id.course_play_count);
			iHolder.mExpertIcon = (ImageView) iView.findViewById(R.id.expert_icon);
			iHolder.mNewTag = (ImageView) iView.findViewById(R.id.new_tag);
			iView.setTag(iHolder);
			
			// One sizing helper is created lazily and reused for every new row. Sizing runs once
			// per inflated view, and configValue then rebinds data whenever a view is reused.
			if (mUIAdapter == null) {
				mUIAdapter = new CourseUpdateItemUIAdapter(mActivity);
			}
			mUIAdapter.setParentView(iView).adapt();
			return iView;
		}

		@Override
		public void configValue(int aPostion, View aConvertView) {
			Course iCourse = (Course)getItem(aPostion);
			if(iCourse == null){
				return;
			}
			
			// The holder was attached in createNewsConvertView; a view without one is left
			// unbound.
			ViewHolder iHolder = (ViewHolder) aConvertView.getTag();
			if (null == iHolder) {
				return;
			}
			
			iHolder.mData = iCourse;
			iHolder.mExpertName.setText(iCourse.mExpertName);
			iHolder.mPlayCount.setText("播放：" + iCourse.mCoursePlays + "次");
			ImageLoader.getInstance().displayImage(iCourse.mCourseIcon,
					iHolder.mCourseIcon, R.drawable.course_default_icon);
			ImageLoader.getInstance().displayImage(iCourse.mExpertPicUrl,
					iHolder.mExpertIcon, R.drawable.local_default_story_icon);
			// The holder itself handles clicks. Because mData is overwritten on each bind, a
			// recycled row opens the course it currently shows.
			iHolder.mCourseIcon.setOnClickListener(iHolder);
			iHolder.mExpertIcon.setOnClickListener(iHolder);
			iHolder.setNewTagState();
		}
		
		/**
		 * 此类用于适配view
		 */
		private class CourseUpdateItemUIAdapter extends AbsUIAdapter {
			// 适配需要的尺寸
			private int Item_Expert_Icon_Size = (int) (57 * mRatioX);
			/**
			 * Sizes are design values multiplied by mRatioX. The two Max values are multiplied by
			 * mDensity and cap the text sizes in adapt.
			 */
			private int Item_Expert_Text_Bg_Height = (int) (33 * mRatioX);
			private int Item_Expert_Name_MarginLeft = (int) (72 * mRatioX);
			private int Item_Expert_Name_TextSize = (int) (18 * mRatioX);
			private int Item_Plays_TextSize = (int) (15 * mRatioX);
			private int Item_Expert_Name_Max_TextSize = (int) (15 * mDensity);
			private int Item_Plays_Max_TextSize = (int) (12 * mDensity);

			private View mParent;

			public CourseUpdateItemUIAdapter(Activity aActivity) {
				super(aActivity);
			}

			public CourseUpdateItemUIAdapter setParentView(View aView) {
				mParent = aView;
				return this;
			}

			/**
			 * 适配控件
			 */
			public void adapt() {
				if (null == mParent) {
					return;
				}
				// 专家头像
				View iView = mParent.findViewById(R.id.expert_icon);
				if (null != iView) {
					setSize(iView, Item_Expert_Icon_Size, Item_Expert_Icon_Size);
				}
				// 文字背景高度
				View flTextView = mParent.findViewById(R.id.fl_text);
				if (null != flTextView) {
					setSize(flTextView, ViewGroup.LayoutParams.MATCH_PARENT,
							Item_Expert_Text_Bg_Height);
				}
				// 文字内容
				TextView expertNameView = (TextView) mParent
						.findViewById(R.id.expert_name);
				if (null != expertNameView) {
					setMargins(expertNameView, Item_Expert_Name_MarginLeft, 0,
							0, 0);
					// The cap is written back into the field, so later rows reuse the clamped
					// value. For example, a ratio of 2.0 gives 36 px against a density cap of 30,
					// so 30 px is used.
					if (Item_Expert_Name_TextSize > Item_Expert_Name_Max_TextSize) {
						Item_Expert_Name_TextSize = Item_Expert_Name_Max_TextSize;
					}
					expertNameView
							.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									Item_Expert_Name_TextSize);
				}
				// 播放次数
				TextView playCountView = (TextView) mParent
						.findViewById(R.id.course_play_count);
				if (null != playCountView) {
					if (Item_Plays_TextSize > Item_Plays_Max_TextSize) {
						Item_Plays_TextSize = Item_Plays_Max_TextSize;
					}
					playCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							Item_Plays_TextSize);
				}
			}
		}
		
		class ViewHolder implements View.OnClickListener{
			ImageView mCourseIcon;
			TextView mExpertName;
			TextView mPlayCount;
			ImageView mExpertIcon;
			ImageView mNewTag;
			Course mData;
			
			@Override
			public void onClick(View v) {
				Intent iEntent = null ;

				switch (v.getId()) {
				case R.id.course_pic :
					// Clearing the flag on the Course held in the list means a later bind through
					// setNewTagState keeps the tag hidden.
					if(mData.mISNew == 1){
						mData.mISNew = 0;
						mNewTag.setVisibility(View.GONE);
					}
					// Reports the course id and name before opening the detail screen with the
					// course and expert ids.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("COI", String.valueOf(mData.mCourseID));
					map.put("CON", mData.mCourseName);
					UmengReport.onEvent("discovery_parenting_course", map);
					
					iEntent = new Intent(CourseUpdateListActivity.this,
							CourseDetailActivity.class);
					iEntent.putExtra("key_course_id",
							mData.mCourseID);
					iEntent.putExtra("key_expert_id",
							mData.mExpertID);
					// 履行打开详情动作
					startActivity(iEntent);
					
					break;
				case R.id.expert_icon :
					// Reports the expert id and name, then opens that expert's course list.
					HashMap<String, String> map1 = new HashMap<String, String>();
					map1.put("EXI", String.valueOf(mData.mExpertID));
					map1.put("EXN", mData.mExpertName);
					UmengReport.onEvent("discovery_parenting_expert", map1);
					
					iEntent = new Intent(CourseUpdateListActivity.this,
							ExpertCourseActivity.class);
					iEntent.putExtra("key_expert_id",
							mData.mExpertID);
					startActivity(iEntent);
					break;
				default :
					break;
				}
			}

			/**
			 * 设置“新”标记的显示状态
			 */
			private void setNewTagState() {
				// Only the value 1 shows the tag; any other value hides it, which also resets
				// recycled rows.
				if(mData.mISNew == 1){
					mNewTag.setVisibility(View.VISIBLE);
				}else{
					mNewTag.setVisibility(View.GONE);
				}
			}
		}
	}


}
