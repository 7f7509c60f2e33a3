/*
 * Shows the user's coupons in three paged tabs: unused, used and expired. onCreate shows a loading
 * dialog and calls requestList with TYPE_ALL. Each successful response fills one list field and
 * requests the next type, so the three loads run strictly one after another. Only the expired-type
 * response or any error builds the frames. The three list fields are shared between the response
 * callbacks and initFrames, which hands each to its own CouponsListFrames page, and onDestroyView
 * cancels whichever request is still held.
 */
package com.telsarel.babyting.ui.fragment;

import KP.SGetWelFareCouponRsp;
import KP.SGetWelFareMyCouponRsp;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestGetMyCoupons;
import com.telsarel.babyting.net.http.jce.money.RequestGetWelFareMyCoupon;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.adapter.MyCouponsAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.NewPointController;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.frame.KPBaseFrame;
import com.telsarel.babyting.ui.view.frame.KPFramePager;

import java.util.ArrayList;

/**
 * 优惠券
 * 
 */
public class MyCouponsFragment extends KPAbstractFragment implements UmengReport.UmengPage {

	public static final String PAGE_NAME = "我的券";
	/**
	 * Kinds of coupon list: each value is sent with the request and also given to its frame, where
	 * it picks the empty-state text.
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_USED = 1;
	public static final int TYPE_EXPIRE = 2;

	private KPFramePager mFramePager;
	private CouponsListFrames mAllFrame;
	private CouponsListFrames mUsedFrame;
	private CouponsListFrames mExpireFrame;
	private RequestGetMyCoupons mRequestGetMyCoupons;
	private RequestGetWelFareMyCoupon requestGetWelFareMyCoupon;
	/**
	 * couponsAll backs the unused tab, couponsUse the used tab and couponsUnuse the expired tab.
	 */
	private ArrayList<SGetWelFareCouponRsp> couponsAll = new ArrayList<>();
	private ArrayList<SGetWelFareCouponRsp> couponsUse = new ArrayList<>();
	private ArrayList<SGetWelFareCouponRsp> couponsUnuse = new ArrayList<>();
	/**
	 * Scratch list for coupons with plate 3, 4 or 5, which are appended after all other coupons in
	 * couponsAll.
	 */
	private ArrayList<SGetWelFareCouponRsp> tempCouponsAll = new ArrayList<>();

	public static MyCouponsFragment newInstance(String visitPath) {
		MyCouponsFragment fragment = new MyCouponsFragment();
		fragment.putExtra("visitPath", visitPath);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBottomBarState = BabyTingActivity.BottomBarState.NONE;
		setContentView(R.layout.fragment_my_cargo);
		setTitle(PAGE_NAME);
		TextView navigationRight = (TextView) findViewById(R.id.navigation_presentCode);
		navigationRight.setText("使用说明");
		navigationRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CouponsExplainFragment fragment = new CouponsExplainFragment();
				startFragment(fragment);

			}
		});
		mFramePager = (KPFramePager) findViewById(R.id.frame_pager);
		// Opening this page clears the new-item counters for coupons and for the parent My entry.
		NewPointController.MY_COUPONS.clearNewCount();
		NewPointController.MY.clearNewCount();
		showLoadingDialog();
		requestList(TYPE_ALL);
	}

	// Loads all, used and expired coupons one after another, then builds the frames
	private void requestList(final int type) {
		// Cancels any request still in flight so only one callback updates the lists; each chained
		// call replaces the previous request here.
		if (requestGetWelFareMyCoupon != null) {
			requestGetWelFareMyCoupon.cancelRequest();
			requestGetWelFareMyCoupon = null;
		}
		requestGetWelFareMyCoupon = new RequestGetWelFareMyCoupon(type);
		requestGetWelFareMyCoupon.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponse(Object... response) {
				if (response != null) {
					SGetWelFareMyCouponRsp rsp = (SGetWelFareMyCouponRsp) response[0];
					if (type == TYPE_ALL) {
						couponsAll.clear();
						tempCouponsAll.clear();
						// Moves plates 3, 4 and 5 to the end while keeping order within each
						// group, e.g. plates 1, 3, 2, 5 become 1, 2, 5 after 3 is pulled out,
						// giving 1, 2, 3, 5.
						if (rsp.coupons.size() > 0) {
							for (int i = 0; i < rsp.coupons.size(); i++) {
								if (rsp.coupons.get(i).plate != 3 && rsp.coupons.get(i).plate != 4 && rsp.coupons.get(i).plate != 5) {
									couponsAll.add(rsp.coupons.get(i));
								} else {
									tempCouponsAll.add(rsp.coupons.get(i));
								}
							}
						}
						couponsAll.addAll(tempCouponsAll);
						// Starting the next request from inside this callback is what orders the
						// three loads; no frame is built until the chain ends.
						requestList(TYPE_USED);
					} else if (type == TYPE_USED) {
						couponsUse.clear();
						couponsUse.addAll(rsp.coupons);
						requestList(TYPE_EXPIRE);
					} else if (type == TYPE_EXPIRE) {
						couponsUnuse.clear();
						couponsUnuse.addAll(rsp.coupons);
						dismissLoadingDialog();
						// The frames are built only here or in the error path, after every list
						// this chain loads has been filled.
						initFrames();
					}
				}
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				Log.e(">>>", "errorCode:" + errorCode + "errorMessage:" + errorMessage);
				// Any failure ends the chain but still builds all three frames, so lists loaded by
				// earlier stages show and later ones keep their prior contents, which are empty on
				// first load.
				dismissLoadingDialog();
				initFrames();
			}
		});
		requestGetWelFareMyCoupon.excuteAsync();
	}

	private void initFrames() {
		mAllFrame = new CouponsListFrames(getActivity(), couponsAll, TYPE_ALL);
		mUsedFrame = new CouponsListFrames(getActivity(), couponsUse, TYPE_USED);
		mExpireFrame = new CouponsListFrames(getActivity(), couponsUnuse, TYPE_EXPIRE);
		// Tab titles carry the list sizes at build time, e.g. four unused coupons gives 未使用（4）.
		mFramePager.addFrame(mAllFrame, "未使用（" + couponsAll.size() + "）");
		mFramePager.addFrame(mUsedFrame, "已使用（" + couponsUse.size() + "）");
		mFramePager.addFrame(mExpireFrame, "已过期（" + couponsUnuse.size() + "）");
	}

	/**
	 * One pager page: a list of a single coupon type, with an alert shown in place of the list
	 * when it has no rows.
	 */
	class CouponsListFrames extends KPBaseFrame {

		private KPRefreshListView mListView;
		private MyCouponsAdapter mAdapter;
		private int mType;
		private ArrayList<SGetWelFareCouponRsp> mDataList;

		public CouponsListFrames(Context context, ArrayList<SGetWelFareCouponRsp> dataList, int type) {
			super(context);
			mType = type;
			mDataList = dataList;
		}

		@Override
		protected void onCreate() {
			super.onCreate();
			setContentView(R.layout.fragment_my_cargo_list);
			mListView = (KPRefreshListView) findViewById(android.R.id.list);
			mListView.setDivider(null);
			mListView.setBackgroundColor(Color.WHITE);
			// The adapter receives the shared list and the type; the last argument joins
			// mVisitPath and getPageName() with a dash.
			mAdapter = new MyCouponsAdapter(getActivity(), mDataList, mType, mVisitPath + "-" + getPageName());
			// Rechecking on every data change keeps the alert and the list visibility in step with
			// the adapter's row count.
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					showNoStoryLayout();
				}
			});
			// Called once directly because the observer only fires on later changes.
			showNoStoryLayout();
			mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				}
			});
		}

		/**
		 * With zero rows shows an alert chosen by type and makes the list INVISIBLE; otherwise
		 * hides the alert and shows the list. Any type other than ALL or USED gets the expired
		 * text.
		 */
		public void showNoStoryLayout() {
			if (mAdapter.getCount() == 0) {
				if (mType == TYPE_ALL) {
					showAlertView("还没有优惠券！", R.drawable.alert_empty);
				} else if (mType == TYPE_USED) {
					showAlertView("当前没有已使用优惠券！", R.drawable.alert_empty);
				} else {
					showAlertView("当前没有已过期优惠券！", R.drawable.alert_empty);
				}
				mListView.setVisibility(View.INVISIBLE);
			} else {
				hideAlertView();
				mListView.setVisibility(View.VISIBLE);
			}
		}

	}

	private void cancelRequsetMyCoupons() {
		if (mRequestGetMyCoupons != null) {
			mRequestGetMyCoupons.cancelRequest();
			mRequestGetMyCoupons = null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both request fields are cancelled and cleared when the view goes away.
		cancelRequsetMyCoupons();
		if (requestGetWelFareMyCoupon != null) {
			requestGetWelFareMyCoupon.cancelRequest();
			requestGetWelFareMyCoupon = null;
		}
	}

	@Override
	public String getPageName() {
		return null;
	}

}
