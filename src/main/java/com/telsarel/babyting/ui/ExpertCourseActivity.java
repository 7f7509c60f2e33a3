/*
 * Shows one expert's courses: an upcoming course and the current course in a list header, and
 * earlier courses in a paged list below. On each resume, cached courses from the local database
 * are split and shown by requestCourseLocal. sendRequestToGetCourses then may ask the server for
 * the first page, using lastID 0. Pulling up asks for the page after the last listed course id.
 * The fields mCurCourse, mNextCourse, mPreCourseList and mTotal are written by both the cache path
 * and the server path, and are read by the adapter observer, the header and the click handlers.
 */
package com.telsarel.babyting.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Course;
import com.telsarel.babyting.database.entity.Expert;
import com.telsarel.babyting.database.entity.ExpertCourseRelation;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.CourseSql;
import com.telsarel.babyting.database.sql.ExpertCourseRelationSql;
import com.telsarel.babyting.database.sql.ExpertSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetSpecialistCourse;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

public class ExpertCourseActivity extends KPAbstractActivity implements UmengReport.UmengPage {
	/**
	 * Looked up by the id from the intent extra; when no expert is found, onCreate finishes
	 * without building any views.
	 */
	private Expert mExpert;

	private KPRefreshListView mCourseListView;
	private HeaderClass mHeaderClass;
	private CourseListAdapter mCourseListAdapter;

	/**
	 * mCurCourse fills the header's current block, and mNextCourse fills its upcoming block;
	 * mPreCourseList holds only the earlier courses and is the list handed to the adapter.
	 */
	private Course mCurCourse;
	private Course mNextCourse;
	private ArrayList<Course> mPreCourseList = new ArrayList<Course>();
	/**
	 * Total number of courses for the expert, counting the current one; it is compared with the
	 * loaded count to stop paging.
	 */
	private long mTotal;

	/**
	 * At most one request is tracked here, and each new request cancels the one before it.
	 */
	private RequestGetSpecialistCourse mCourseRequest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// -1 stands for a missing extra.
		long expertId = -1;
		if (getIntent() == null
				|| (expertId = getIntent().getLongExtra("key_expert_id", -1)) == -1) {
			finish();
		}
		mExpert = ExpertSql.getInstance().findByUnique(expertId);
		if (mExpert == null) {
			finish();
		} else {
			setContentView(R.layout.activity_expert_course);
			setTitle(mExpert.mExpertName);

			findViewById(R.id.expert_info).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ExpertCourseActivity.this,
									WebviewActivity.class);
							intent.putExtra("url", mExpert.mExpertPage);
							intent.putExtra("title", mExpert.mExpertName);
							startActivity(intent);
							UmengReport.onEvent("44122");
						}
					});

			mCourseListView = (KPRefreshListView) findViewById(R.id.listview);
			// The header is added before setAdapter, so list positions start with the header row.
			View headerView = getLayoutInflater().inflate(R.layout.expert_course_header, null);
			mCourseListView.addHeaderView(headerView);
			mHeaderClass = new HeaderClass(headerView);
			mCourseListAdapter = new CourseListAdapter(this, mPreCourseList);
			mCourseListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mCourseListView.setAdapter(mCourseListAdapter);
			mCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The header row yields no Course here, which the null check covers.
					Course iCourse = (Course) parent.getItemAtPosition(position);
					// Courses flagged mISNext == 1 are not yet online and do not open the detail
					// page.
					if (iCourse != null && iCourse.mISNext != 1) {
						Intent intent = new Intent(ExpertCourseActivity.this,
								CourseDetailActivity.class);
						intent.putExtra("key_course_id", iCourse.mCourseID);
						intent.putExtra("key_expert_id", mExpert.mExpertID);
						startActivity(intent);
						UmengReport.onEvent("44125");
						UmengReport.onEvent("44126", String.valueOf(iCourse.mCourseID));
					}
				}
			});
			mCourseListView.setPullUpToRefreshable(true);
			mCourseListView.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {

				@Override
				public void pullUpToRefresh() {
					// The paging cursor is the id of the last earlier course, or the current
					// course's id when no earlier ones are loaded; with neither, the refresh
					// spinner is simply stopped.
					if (mPreCourseList.size() > 0) {
						long lastId = mPreCourseList.get(mPreCourseList.size() - 1).mCourseID;
						requestCourseServer(lastId);
					} else {
						if (mCurCourse != null) {
							requestCourseServer(mCurCourse.mCourseID);
						} else {
							mCourseListView.setPullUpToRefreshFinish();
						}
					}
				}
			});
			mCourseListAdapter.registerDataSetObserver(new DataSetObserver() {

				@Override
				public void onChanged() {
					// Stop paging once every course (current one included) has been loaded
					long totalSize = 0;
					// Example: with a current course, 9 earlier courses and mTotal 10, totalSize
					// is 10, so pull-up is switched off.
					if (mCurCourse != null) {
						totalSize = mPreCourseList.size() + 1;
					} else {
						totalSize = mPreCourseList.size();
					}
					if (totalSize >= mTotal) {
						mCourseListView.setPullUpToRefreshable(false);
					}
					super.onChanged();
				}

			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The relation row with order 1 supplies the cached total; with no row, the total is 0.
		ArrayList<Course> iList = CourseSql.getInstance().findAllByExpertId(mExpert.mExpertID);
		ExpertCourseRelation iRelation = ExpertCourseRelationSql.getInstance()
				.findByExperIdAndOrder(mExpert.mExpertID, 1);
		long total = (iRelation == null ? 0 : iRelation.mTotal);
		if (iList != null && iList.size() > 0) {
			requestCourseLocal(iList, total);
		}
		// The error alert is hidden as soon as any course, current, upcoming or earlier, is on
		// screen.
		if (!isInvalidateData()) {
			hideAlertView();
		}
		sendRequestToGetCourses();
	}

	private void sendRequestToGetCourses() {
		// The toast only informs the user; the request below is still attempted.
		if (!NetUtils.isNetConnected()) {
			showToast(R.string.no_network);
		}

		if (checkRequestTime()) {
			showLoadingDialog();
			requestCourseServer(0);
		}
	}

	// Returns false while the last request for this expert is still within the request interval
	private boolean checkRequestTime() {
		// The timestamp is keyed by service, method and expert id, so each expert is throttled
		// separately.
		JceTimeStamp ts = JceTimeStampSql.getInstance().find("story", "getSpecialistCourse",
				String.valueOf(mExpert.mExpertID));
		if (ts != null) {
			long requestInterval = RequestParamsController.getInstance().getRequestInterval();
			long currentTime = System.currentTimeMillis() - ts.requestTime;

			// Example: with an interval of 60000 ms and a last request 20000 ms ago, the server
			// call is skipped. A non-positive difference, such as a clock set back, lets the
			// request through.
			if (currentTime > 0 && currentTime < requestInterval) {
				return false;
			}
		}
		return true;
	}


	private void cancelCourseRequest() {
		if (mCourseRequest != null) {
			// The listener is detached before cancelling, so a response that arrives late never
			// reaches this activity.
			mCourseRequest.setOnResponseListener(null);
			mCourseRequest.cancelRequest();
			mCourseRequest = null;
		}
	}
	
	private void requestCourseServer(long lastID) {
		cancelCourseRequest();
		mCourseRequest = new RequestGetSpecialistCourse(mExpert.mExpertID, lastID);
		mCourseRequest.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object responseData) {
				dismissLoadingDialog();
				mCourseListView.setPullUpToRefreshFinish();
				// The retry alert appears only when nothing is shown; a retry reloads from the
				// first page.
				if (isInvalidateData()) {
					showAlertView("拉取数据失败\n请点击屏幕重试", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showLoadingDialog();
							requestCourseServer(0);
						}
					});
				}
			}

			@Override
			public void onResponse(Object... response) {
				// The response is read as: [0] page list, [1] current course, [2] upcoming course,
				// [3] total, and [4] is 0 for a first-page response.
				if (response != null && response[0] != null) {
					@SuppressWarnings("unchecked")
					ArrayList<Course> iList = (ArrayList<Course>) response[0];
					// Only a first-page response replaces the header courses and the total; later
					// pages leave them as they were.
					if ((Long)response[4] == 0) {
						mCurCourse = (Course) response[1];
						mNextCourse = (Course) response[2];
						mTotal = (Long) response[3];
					}
					if (iList != null && (iList.size() > 0 || (Long) response[4] == 0)) {
						// A first page replaces the whole list, a non-empty later one is appended
						// to it; an empty later one leaves the list as it was.
						if ((Long) response[4] == 0) {
							mPreCourseList.clear();
						}
						mPreCourseList.addAll(iList);
						if (mCourseListAdapter != null) {
							// The adapter observer runs here, after mCurCourse and mTotal were
							// updated above.
							mCourseListAdapter.notifyDataSetChanged();
						}
					}
					// The header is redrawn only for a first page, and the earlier-courses tip
					// follows the full list size.
					if ((Long)response[4] == 0) {
						setHeaderPeriod(mCurCourse, mNextCourse, mPreCourseList.size());
					}
					if (!isInvalidateData()) {
						hideAlertView();
					}
				}
				// The loading dialog and the refresh spinner are cleared for every response,
				// including a null one.
				dismissLoadingDialog();
				mCourseListView.setPullUpToRefreshFinish();
			}
		});
		mCourseRequest.excuteAsync();
	}

	/**
	 * The tip for earlier courses is shown only when at least one earlier course is listed.
	 */
	private void setHeaderPeriod(Course iCurCourse, Course iNextCourse, int prePeriodSize) {
		if (mHeaderClass != null) {
			mHeaderClass.setCurPeriod(iCurCourse);
			mHeaderClass.setNextPeriod(iNextCourse);
			if (prePeriodSize > 0) {
				mHeaderClass.setPrePeriod(View.VISIBLE);
			} else {
				mHeaderClass.setPrePeriod(View.GONE);
			}
		}
	}

	// Splits the cached list into the upcoming course, the current course and the earlier ones
	private void requestCourseLocal(ArrayList<Course> iList, long iTotal) {
		// Example: a cache of [U (mISNext 1), A, B, C] gives mNextCourse U, mCurCourse A and the
		// list [B, C]. The passed list is consumed in place. If the first entry is not upcoming,
		// mNextCourse keeps its previous value.
		mPreCourseList.clear();
		if (iList != null && iList.size() > 0) {
			Course iCourse = iList.get(0);
			if (iCourse.mISNext == 1) {
				mNextCourse = iCourse;
				iList.remove(0);
			}
		}
		if (iList != null && iList.size() > 0) {
			mCurCourse = iList.get(0);
			iList.remove(0);
		}
		if (iList != null && iList.size() > 0) {
			mPreCourseList.addAll(iList);
		}

		// The cached total is applied only when the split left something to show.
		if (!isInvalidateData()) {
			mTotal = iTotal;
		}
		if (mCourseListAdapter != null) {
			mCourseListAdapter.notifyDataSetChanged();
		}
		setHeaderPeriod(mCurCourse, mNextCourse, mPreCourseList.size());
	}
	
	/**
	 * True only when there is no current, upcoming or earlier course, which means the screen is
	 * empty.
	 */
	private boolean isInvalidateData() {
		return mCurCourse == null && mNextCourse == null && mPreCourseList.size() <= 0;
	}

	@Override
	protected void onDestroy() {
		// Cancelling here keeps a pending response from touching views of a destroyed activity.
		cancelCourseRequest();
		super.onDestroy();
	}

	private class CourseListAdapter extends AbsListViewAdapter {
		public CourseListAdapter(Activity activity, ArrayList<Course> dataList) {
			super(activity, dataList);
		}

		@Override
		public View createNewsConvertView(int position, ViewGroup parent) {
			View contentView = mActivity.getLayoutInflater().inflate(R.layout.course_list_item,
					null);
			ViewHolder iHolder = new ViewHolder();
			iHolder.mContentView = contentView.findViewById(R.id.content_view);
			iHolder.mCoursePeriod = (TextView) contentView.findViewById(R.id.course_period);
			iHolder.mCourseTitle = (TextView) contentView.findViewById(R.id.course_title);
			iHolder.mCoursePlayCount = (TextView) contentView.findViewById(R.id.course_playCount);
			contentView.setTag(iHolder);

			return contentView;
		}

		@Override
		public void configValue(int position, View convertView) {
			Course iCourse = (Course) getItem(position);
			if (iCourse != null) {
				ViewHolder iHolder = (ViewHolder) convertView.getTag();
				// Periods count down from the list size: with 5 items, position 0 reads 第5期 and
				// position 4 reads 第1期; values below 1 are clamped to 1.
				int period = getCount() - (position);
				if (period < 1) {
					period = 1;
				} 
				iHolder.mCoursePeriod.setText("第" + period + "期");
				iHolder.mCourseTitle.setText(iCourse.mCourseName);
				iHolder.mCoursePlayCount.setText("播放：" + iCourse.mCoursePlays + "次");
				// The background depends on the position: a single item gets the current-period
				// style, then the last item, the first item and middle items each get their own
				// drawable.
				if (getCount() == 1) {
					iHolder.mContentView.setBackgroundResource(R.drawable.course_cur_period_bg);
				} else if (position == getCount() - 1) {
					iHolder.mContentView.setBackgroundResource(R.drawable.course_last_pre_period_bg);
				} else if (position == 0) {
					iHolder.mContentView.setBackgroundResource(R.drawable.course_first_pre_period_bg);
				} else {
					iHolder.mContentView.setBackgroundResource(R.drawable.course_pre_period_bg);
				}
			}
		}

		class ViewHolder {
			View mContentView;
			TextView mCoursePeriod;
			TextView mCourseTitle;
			TextView mCoursePlayCount;
		}
	}

	/**
	 * Holds the header's views; each setter changes visibility only when it differs from the
	 * wanted state.
	 */
	class HeaderClass {
		private View mCurPeriodView;
		private TextView mCurCoursePlayCount;
		private ImageView mCurCoursePic;

		private View mNextPeriodView;
		private View mNextPeriodTip;
		private TextView mNextCourseTitle;
		private TextView mNextCourseOnLineDate;

		private View mPrePeriodView;

		public HeaderClass(View headerView) {
			mCurPeriodView = headerView.findViewById(R.id.rl_curPeriod);
			mCurCoursePlayCount = (TextView) headerView.findViewById(R.id.course_play_count);
			mCurCoursePic = (ImageView) headerView.findViewById(R.id.course_pic);

			mNextPeriodView = headerView.findViewById(R.id.rl_nextPeriod);
			mNextPeriodTip = headerView.findViewById(R.id.next_period_tip);
			mNextCourseTitle = (TextView) headerView.findViewById(R.id.next_period_title);
			mNextCourseOnLineDate = (TextView) headerView.findViewById(R.id.next_period_online_date);

			mPrePeriodView = headerView.findViewById(R.id.pre_period_tip);

			// Tapping the current block opens its detail page, unless that course is flagged as
			// upcoming.
			mCurPeriodView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mCurCourse != null && mCurCourse.mISNext != 1) {
						Intent intent = new Intent(ExpertCourseActivity.this,
								CourseDetailActivity.class);
						intent.putExtra("key_course_id", mCurCourse.mCourseID);
						intent.putExtra("key_expert_id", mExpert.mExpertID);
						startActivity(intent);
						UmengReport.onEvent("44124"); 
						UmengReport.onEvent("44126", String.valueOf(mCurCourse.mCourseID));
					}
				}
			});
		}

		public void setPrePeriod(int visible) {
			// The visibility argument is View.VISIBLE or View.GONE, as passed by setHeaderPeriod.
			if (mPrePeriodView.getVisibility() != visible) {
				mPrePeriodView.setVisibility(visible);
			}
		}

		public void setNextPeriod(Course nextCourse) {
			if (nextCourse != null) {
				if (mNextPeriodView.getVisibility() != View.VISIBLE) {
					mNextPeriodView.setVisibility(View.VISIBLE);
				}

				if (mNextPeriodTip.getVisibility() != View.VISIBLE) {
					mNextPeriodTip.setVisibility(View.VISIBLE);
				}

				mNextCourseTitle.setText(nextCourse.mCourseName);
				// The online time is given in seconds; the two returned strings are shown on
				// separate lines.
				String[] dates = TimeUtil.getMonthDayAndWeekDayBySec(nextCourse.mCourseOnLineTime);
				mNextCourseOnLineDate.setText(dates[0] + "\n" + dates[1]);
			} else {
				if (mNextPeriodView.getVisibility() != View.GONE) {
					mNextPeriodView.setVisibility(View.GONE);
				}

				if (mNextPeriodTip.getVisibility() != View.GONE) {
					mNextPeriodTip.setVisibility(View.GONE);
				}
			}
		}

		public void setCurPeriod(Course curCourse) {
			if (curCourse != null) {
				if (mCurPeriodView.getVisibility() != View.VISIBLE) {
					mCurPeriodView.setVisibility(View.VISIBLE);
				}
				mCurCoursePlayCount.setText(curCourse.mCoursePlays + " 次播放");
				// The default icon is passed along with the URL to the image loader for the
				// current course's picture.
				ImageLoader.getInstance().displayImage(curCourse.mCourseIcon, mCurCoursePic,
						R.drawable.course_default_icon);
			} else {
				if (mCurPeriodView.getVisibility() != View.GONE) {
					mCurPeriodView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public String getPageName() {
		// Page name passed to the report pages.
		return "专家课程";
	}
}
