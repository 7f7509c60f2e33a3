/*
 * Shows a list of Story items and plays the tapped story with the whole list as its play queue.
 * onCreate binds an AlbumStoryAdapter to the inherited mStoryList and starts
 * requestGetCourseStorys, which cancels any earlier RequestGetCourseStorys and fires a new async
 * one. A non-empty response replaces the list contents; a missing network or a request error goes
 * through handleNoStory, whose retry alert calls the request again.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.discover.RequestGetCourseStorys;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.AlbumStoryAdapter;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

public class CourseStoryFragment extends AbsRefreshPlayingFragment implements UmengReport.UmengPage{

	private RequestGetCourseStorys mRequestGetCourseStorys;
	private KPRefreshListView mListView;
	private final String PAGE_NAME = "育儿锦囊";
	private String mTitle;

	/**
	 * Passes the title in an argument Bundle under "title"; onCreate reads that key with
	 * getStringExtra and falls back to PAGE_NAME.
	 */
	public static CourseStoryFragment newInstance(String aTitle) {
		CourseStoryFragment fragment = new CourseStoryFragment();
		Bundle params = new Bundle();
		params.putString("title", aTitle);

		fragment.setArguments(params);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.common_list_layout);
		mTitle = getStringExtra("title", PAGE_NAME);
		setTitle(mTitle);

		mListView = (KPRefreshListView) findViewById(R.id.listview);
		mAdapter = new AlbumStoryAdapter(getActivity(), this, mStoryList);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(mAdapter);
		mListView.setCacheColorHint(0);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped row's item is looked up through the adapter view rather than by
				// indexing mStoryList directly.
				Story iData = (Story) parent.getItemAtPosition(position);
				playStory(iData);
			}
		});
		requestGetCourseStorys();
	}

	/**
	 * A null story skips playback, but the report event is still sent.
	 */
	private void playStory(Story data) {
		if (data != null) {
			StoryPlayController.getInstance().playStoryList(getActivity(), data,
					mStoryList, true);
		}
		UmengReport.onEvent("44037");
	}
	
	private boolean isNetContinue() {
		JceTimeStamp ts = JceTimeStampSql.getInstance().find("discover", "getCourseStorys", String.valueOf(1001));
		if (ts != null) {
			long requestInterval = RequestParamsController.getInstance().getRequestInterval();
			long subtime =  System.currentTimeMillis() - ts.requestTime;
			if (subtime > 0 && subtime < requestInterval) {
				return false;
			}
		}
		return true;
	}
	
	private void requestGetCourseStorys() {
		if (!NetUtils.isNetConnected()) {
			handleNoStory();
		} else {
			// Cancelling and clearing the previous request first keeps a late response from an
			// older call out of mStoryList.
			if(mRequestGetCourseStorys != null){
				mRequestGetCourseStorys.cancelRequest();
				mRequestGetCourseStorys = null;
			}
			showLoadingDialog();
			mRequestGetCourseStorys = new RequestGetCourseStorys();
			mRequestGetCourseStorys.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponse(Object... aRespnoseData) {
					dismissLoadingDialog();
					// A null or empty story list leaves the current contents as they are and shows
					// no retry alert; only a non-empty list replaces them.
					if(aRespnoseData[0] != null){
						@SuppressWarnings("unchecked")
						ArrayList<Story> stories = (ArrayList<Story>) aRespnoseData[0];
						if(stories != null && stories.size() > 0){
							mStoryList.clear();
							mStoryList.addAll(stories);
							mAdapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				public void onResponseError(int aErrorCode, String aErrorMsg,
						Object aRespnoseData) {
					dismissLoadingDialog();
					handleNoStory();
				}
			});
			mRequestGetCourseStorys.excuteAsync();
		}
	}
	
	/**
	 * 没有数据时显示重试提示
	 */
	private void handleNoStory() {
		// Keeps existing stories visible when a later request fails; the alert appears only when
		// there is nothing to show.
		if (mStoryList.size() > 0) {
			hideAlertView();
		} else {
			showAlertView("数据拉取失败\n请点击屏幕重试",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							requestGetCourseStorys();
						}
					});
		}
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
}
