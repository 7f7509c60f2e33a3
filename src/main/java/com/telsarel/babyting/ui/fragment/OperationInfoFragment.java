/*
 * Lists campaigns and opens OperationDetailInfoFragment for the tapped one. onCreate binds an
 * OperationAdapter to mList. After the enter animation, sendRequestToGetOperationActivityInfo
 * fires a RequestTrumpet, and its success callback refills mList in place and notifies the
 * adapter. When there is no network, an error or an empty result and mList is empty, the list is
 * hidden and a tap-to-retry alert re-enters the same send method. onDestroy cancels the pending
 * request.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.OperationTrumpet;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.tingtingnew.RequestTrumpet;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.OperationAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

public class OperationInfoFragment extends KPAbstractFragment implements UmengReport.UmengPage {
	
	private final String PAGE_NAME = "小喇叭";

	/**活动列表**/
	private KPRefreshListView mListView;
	/**活动适配器**/
	private OperationAdapter mAdapter;
	/**活动列表**/
	private ArrayList<OperationTrumpet> mList = new ArrayList<OperationTrumpet>();

	/**请求数据**/
	private RequestTrumpet mRequest;
	
	/**
	 * Blocks a second RequestTrumpet while one runs; both callbacks and cacelTask clear it.
	 */
	private boolean isRequestingData = false;
	

	/**获取运营活动实例**/
	public synchronized static OperationInfoFragment newInstance(String title) {
		OperationInfoFragment operationInfoFragment = new OperationInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		operationInfoFragment.setArguments(bundle);
		return operationInfoFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_layout);
		// The title argument from newInstance is shown, falling back to the same text as
		// PAGE_NAME.
		setTitle(getStringExtra("title","小喇叭"));
		
		mListView = (KPRefreshListView) findViewById(R.id.listview);
		mListView.setDividerHeight(0);
		mAdapter = new OperationAdapter(getActivity(), mList);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				OperationTrumpet operation = (OperationTrumpet) parent.getItemAtPosition(pos);
				if (operation != null) {

					// This page's name becomes the detail page's visit path, and the tap is
					// reported under event 44024 with the activity id.
					OperationDetailInfoFragment operationDetail = OperationDetailInfoFragment.newInstance(operation,getPageName());

					startFragment(operationDetail);
					UmengReport.onEvent("44024", String.valueOf(operation.activityId));
				}
			}
		});
	}
	
	
	@Override
	public void onDoInAnimationFinished(Object[] data) {
		sendRequestToGetOperationActivityInfo();
	}
	
	@Override
	public void onDestroy() {
		cacelTask();
		super.onDestroy();
	}
	
	private void sendRequestToGetOperationActivityInfo() {
		if (NetUtils.isNetConnected()) {
			hideAlertView();
			if(mListView!=null){
				mListView.setVisibility(View.VISIBLE);
			}
			showLoadingDialog();
			requestFromServer();
		} else {
			showToast(R.string.no_network_other);
			// Without a network, a toast is always shown, but the list is hidden behind the retry
			// alert only when there is nothing to show; items already loaded stay visible.
			if (mList==null || mList.size()<=0) {
				if(mListView!=null){
					mListView.setVisibility(View.GONE);
				}
				showAlertView("当前无网络\n请点击屏幕重试", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sendRequestToGetOperationActivityInfo();
					}
				});
			}
		}
	}
	
	private void cacelTask(){
		if (mRequest!=null) {
			mRequest.cancelRequest();
			mRequest.setOnResponseListener(null);
			// Also clears isRequestingData, so a later call can start a new request.
			isRequestingData = false;
		}
		
	}
	
	/**
	 * 从服务端请求数据
	 */
	private void requestFromServer() {
		if (!isRequestingData) {
			// 调用网络请求
			isRequestingData = true;
			mRequest = new RequestTrumpet();
			mRequest.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponseError(int aErrorCode,
						String aErrorString, Object aRespnoseData) {
					dismissLoadingDialog();
					
					isRequestingData = false;
					if (aErrorString != null) {
						showToast("数据拉取失败");
					}
					
					// As with the offline case, the alert replaces the list only when mList is
					// empty; earlier items survive a failed refresh.
					if (mList==null || mList.size()<=0) {
						mListView.setVisibility(View.GONE);
						showAlertView("数据拉取失败\n请点击屏幕重试", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								sendRequestToGetOperationActivityInfo();
							}
						});
					}
				}

				@Override
				public void onResponse(Object... aParams) {
					dismissLoadingDialog();
					isRequestingData = false;
					// Only return code 1 with an ArrayList in aParams[1] replaces the items. Any
					// other code leaves mList as it was, and the empty check below then decides
					// whether to show the alert.
					if(aParams!=null && aParams.length>0 && aParams[0] instanceof Integer){
						int ret = (Integer)aParams[0];
						if(ret==1 && aParams[1]!=null && aParams[1] instanceof ArrayList<?>){
							// mList is cleared and refilled rather than reassigned, and
							// notifyDataSetChanged then redraws the list.
							mList.clear();
							ArrayList<OperationTrumpet> list = (ArrayList<OperationTrumpet>)aParams[1];
							if(list!=null){
								mList.addAll(list);
							}
							if(mAdapter!=null){
								mAdapter.notifyDataSetChanged();
							}
						}
					}
					
					if (mList==null || mList.size()<=0) {
						mListView.setVisibility(View.GONE);
						showAlertView("拉取数据为空\n请点击屏幕重试", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// This retry alone first deletes the stored timestamp for command
								// 427 with param 3, then sends the request again.
								TimeStampSql.getInstance().deleteByCMDIdAndParamId(427, 3L);
								sendRequestToGetOperationActivityInfo();
							}
						});
					}
				}
			});
			mRequest.execute();
		}
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
}
