/*
 * Shows a pull-to-refresh list of items, each with an icon, title, description, content count and
 * price, fetched from the network, and opens an album screen when one is tapped. onCreate binds a
 * CourseAdapter over mCourseList and calls requestDataStory, which checks connectivity and a time
 * gap before sendRequest fires an async RequestGetSpecialCasts. The response handler appends
 * results to mCourseList, refreshes the adapter and calls handleNoData, which shows either the
 * list or a tap-to-retry alert that loops back to requestDataStory. sendRequest cancels any
 * earlier request first, so one listener at a time writes into the list.
 */
package com.telsarel.babyting.ui.fragment;

import KP.SBigShots;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetSpecialCasts;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CourseFragment extends KPAbstractFragment implements AdapterView.OnItemClickListener,
		UmengReport.UmengPage {

	/**
	 * Backs the adapter; responses are only ever appended here, never cleared, so a repeated
	 * request adds its items after the existing ones.
	 */
	private ArrayList<SBigShots> mCourseList = new ArrayList<SBigShots>();
	private KPRefreshListView mListView;
	private CourseAdapter mCourseAdapter;
	private RequestGetSpecialCasts mRequestGetSpecialCasts = null;
	private long mLastRequestTime = 0;
	private String mTitle = PAGE_NAME;

	public CourseFragment() {
		super();
	}

	/**
	 * A null or empty title keeps PAGE_NAME, but onCreate later replaces mTitle with the "title"
	 * extra, defaulting to getPageName().
	 */
	public CourseFragment(String title) {
		super();
		if (null != title && !title.equals("")) {
			mTitle = title;
		}
	}
	
	/**
	 * Stores title and visitPath as extras rather than fields; onCreate reads "title" back and
	 * falls back to the page name.
	 */
	public static CourseFragment newInstance(final String title, final String visitPath) {
		CourseFragment iFragment = new CourseFragment();
		iFragment.putExtra("title", title);
		iFragment.putExtra("visitPath", visitPath);
		return iFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_boutique);

		mTitle = getStringExtra("title", getPageName());
		setTitle(mTitle);
		// The shared boutique layout carries a my-buys entry that this page hides.
		View aMyBuys = findViewById(R.id.my_buys);
		aMyBuys.setVisibility(View.GONE);

		mListView = (KPRefreshListView) findViewById(R.id.listview);
		mCourseAdapter = new CourseAdapter(getActivity(), mCourseList);
		mListView.setAdapter(mCourseAdapter);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setOnItemClickListener(this);
		mListView.setDividerHeight(2);

		requestDataStory();
	}

	/**
	 * Cancels any pending request before starting a new one, so at most one response listener can
	 * write into mCourseList.
	 */
	private void sendRequest(long aLastId) {
		cancelRequest();
		mRequestGetSpecialCasts = new RequestGetSpecialCasts();
		mRequestGetSpecialCasts.setOnResponseListener(new ResponseHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object... aRespnoseData) {
				// The first response element is cast to a list of SBigShots and appended;
				// handleNoData then picks list or retry alert, and both refresh indicators are
				// finished on success and on error alike.
				if (null != aRespnoseData) {
					ArrayList<SBigShots> sBigShots = (ArrayList<SBigShots>) aRespnoseData[0];
					mCourseList.addAll(sBigShots);
					mCourseAdapter.notifyDataSetChanged();
				}
				mListView.setPullUpToRefreshFinish();

				dismissLoadingDialog();
				handleNoData();
				mListView.setPullDownToRefreshFinish();
			}

			@Override
			public void onResponseError(int aErrorCode, String aErrorMsg,
					Object aRespnoseData) {
				dismissLoadingDialog();
				handleNoData();
				mListView.setPullDownToRefreshFinish();
				mListView.setPullUpToRefreshFinish();
			}
		});
		mRequestGetSpecialCasts.excuteAsync();
	}


	private void setListViewVisible(boolean needshow) {
		if (needshow) {
			if (mListView.getVisibility() != View.VISIBLE)
				mListView.setVisibility(View.VISIBLE);
			hideAlertView();
		} else {
			if (mListView.getVisibility() == View.VISIBLE)
				mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Caches a row's child views; createNewsConvertView fills it and stores it as the row tag, and
	 * configValue reads it back on each bind.
	 */
	class ViewHolder {
		public ImageView itemIcon;
		public TextView itemTitle;
		public TextView itemDesc;
		public TextView itemNum;
		public TextView itemPrice;
	}
	
	/**
	 * 有数据时显示列表，没有数据时显示重试提示
	 */
	private void handleNoData() {
		if (mCourseList.size() > 0) {
			hideAlertView();
			setListViewVisible(true);
		} else {
			setListViewVisible(false);
			showAlertView("数据拉取失败\n请点击屏幕重试",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							requestDataStory();
						}
					});
		}
	}
	
	public class CourseAdapter extends AbsListViewAdapter {
		public CourseAdapter(Activity aActivity, ArrayList aDataList) {
			super(aActivity, aDataList);
		}

		@Override
		public View createNewsConvertView(int type, ViewGroup parent) {
			View convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_course_list, null);
			ViewHolder holder = new ViewHolder();
			holder.itemIcon = (ImageView) convertView
					.findViewById(R.id.item_icon);
			holder.itemTitle = (TextView) convertView
					.findViewById(R.id.item_title);
			holder.itemDesc = (TextView) convertView
					.findViewById(R.id.item_desc);
			holder.itemNum = (TextView) convertView.findViewById(R.id.item_num);
			holder.itemPrice = (TextView) convertView
					.findViewById(R.id.item_price);
			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public void configValue(int position, View convertView) {
			SBigShots bigShots = (SBigShots) getItem(position);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			ImageLoader.getInstance().displayImage(bigShots.sIcon, holder.itemIcon, R.drawable.home_common_default_icon);
			holder.itemTitle.setText(bigShots.sName);
			holder.itemDesc.setText(bigShots.sTdesc);
			holder.itemNum.setText("共" + bigShots.uStoryCount + "个内容 ");
			// getIRealy() is treated as a price in hundredths: 0 shows as free, while 1990 shows
			// as ¥19.9 because of the float division by 100.
			if (bigShots.getIRealy() == 0) {
				holder.itemPrice.setText("免费");
			} else {
				holder.itemPrice.setText("¥" + bigShots.getIRealy() / 100.0f);
			}
		}
	}

	/**
	 * Clears the field after cancelling so the null check stays accurate for the next sendRequest.
	 */
	private void cancelRequest() {
		if (null != mRequestGetSpecialCasts) {
			mRequestGetSpecialCasts.cancelRequest();
			mRequestGetSpecialCasts = null;
		}
	}

	/**
	 * Without a network it shows a toast and lets handleNoData show the retry alert if the list is
	 * still empty; otherwise it sends a request and hides any alert while loading.
	 */
	private void requestDataStory() {
		if (NetUtils.isNetConnected()) {
			long aNowTime = System.currentTimeMillis();
			long aDur = aNowTime - mLastRequestTime;
			// A request goes out only when the time since mLastRequestTime is negative or longer
			// than the configured request interval.
			if (aDur < 0 || aDur > RequestParamsController.getInstance()
					.getRequestInterval()) {
				showLoadingDialog();
				sendRequest(0);
				hideAlertView();
			}
		} else {
			showToast(R.string.no_network);
			handleNoData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is shifted down by one before indexing mCourseList, so position 1
		// maps to the first course.
		position -= 1;
		SBigShots aData = mCourseList.get(position);
		if (null != aData) {
			HashMap<String, String> aHashMap = new HashMap<String, String>();
			aHashMap.put("COI", String.valueOf(aData.getUCargoId()));
			aHashMap.put("CON", aData.getSName());
			UmengReport.onEvent("discovery_parenting_album", aHashMap);
			
			// Cargo ids above 20000000 are opened as album ids after subtracting that offset, e.g.
			// 20000123 becomes 123; smaller ids go unchanged to newInstanceFromBoutique. Both
			// branches pass the visit path extended with this page name.
			if (aData.getUCargoId() > 20000000) {
				AlbumStoryManagerFragment aFragment = AlbumStoryManagerFragment
						.newInstanceWithAlbumID(aData.getUCargoId() - 20000000,
								mVisitPath + "-" + getPageName());
				startFragment(aFragment);
			} else {
				AlbumStoryManagerFragment aFragment = AlbumStoryManagerFragment
						.newInstanceFromBoutique(aData.getUCargoId(),
								mVisitPath + "-" + getPageName());
				startFragment(aFragment);
			}
		}
	}

	private static final String PAGE_NAME = "专家育儿";

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
}
