/*
 * Shows one campaign's detail page, starting either from a passed OperationTrumpet record or from
 * a bare id and name. onCreate reads the arguments and binds the views and WebView. doInAnimation
 * reloads the record from OperationTrumpetSql and checks its request timestamp.
 * onDoInAnimationFinished then sends one of two network requests, picked by whether an id was
 * given. Each successful response replaces mOperation and calls setContent, which renders either
 * the HTML body in the WebView or native views with one tappable row per run URL; onStop cancels
 * any pending request.
 */
package com.telsarel.babyting.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.OperationTrumpet;
import com.telsarel.babyting.database.entity.TimeStamp;
import com.telsarel.babyting.database.sql.OperationTrumpetSql;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.tingtingnew.RequestOperationDetailInfo;
import com.telsarel.babyting.net.http.tingtingnew.RequestOperationDetails;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.TimeUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;

public class OperationDetailInfoFragment extends KPAbstractFragment implements UmengReport.UmengPage, View.OnClickListener{

	private final String PAGE_NAME = "小喇叭活动详情";
	/**活动**/
	private OperationTrumpet mOperation;
	private TextView contentTitle;
	private TextView contentTime;
	private ImageView contentPic;
	private TextView contentDetail;
	private LinearLayout contentSkipFrame;
	
	/**
	 * Set while either request is in flight, so requestFromServer and requestAllFromServer never
	 * start a second one; both response callbacks clear it.
	 */
	private boolean isRequestingData = false;
	/**请求数据**/
	private RequestOperationDetails mRequestDetail;
	private RequestOperationDetailInfo mRequestAll;

	/**
	 * Read only when no serialized record was passed; a value above 0 selects the id-based path in
	 * doInAnimation and onDoInAnimationFinished.
	 */
	private int mOperationId = 0;
	/**
	 * Shown as the title while the id-based request is still pending.
	 */
	private String mOperationName = "小喇叭";
	private WebView mWebView;
	private View mBtnGo;

	private boolean mIsNetContinue = false;

	/**获取运营活动实例**/
	public synchronized static OperationDetailInfoFragment newInstance(OperationTrumpet operation, String visitPath) {
		OperationDetailInfoFragment operationInfoFragment = new OperationDetailInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("operation", operation);
		bundle.putString("visitPath", visitPath);
		operationInfoFragment.setArguments(bundle);
		return operationInfoFragment;
	}
	
	/**
	 * With no "operation" argument, onCreate falls back to these keys; an id of 0 leaves the
	 * native detail views unbound.
	 */
	public synchronized static OperationDetailInfoFragment newInstance(int operationId, String name, String visitPath) {
		OperationDetailInfoFragment operationInfoFragment = new OperationDetailInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("operationId", operationId);
		bundle.putString("operationName", name);
		bundle.putString("visitPath", visitPath);
		operationInfoFragment.setArguments(bundle);
		return operationInfoFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_operation_detailinfo);
		setTitle("小喇叭活动详情");
		// A serialized record wins; the id and name arguments are read only when it is absent, and
		// only that path reports to KPReport with the id.
		mOperation = (OperationTrumpet) getSerializableExtra("operation", null);
		if(mOperation==null){
			mOperationId = getIntExtra("operationId", 0);
			mOperationName = getStringExtra("operationName", "");
			
			KPReport.onAction(1004L, mOperationId);
		}
		
		// The native detail views are looked up only when there is a record or a nonzero id;
		// otherwise they stay null.
		if(mOperation != null || mOperationId!=0){
			contentTitle = (TextView) findViewById(R.id.content_detail_title);
			contentTime = (TextView) findViewById(R.id.content_detail_time);
			contentPic = (ImageView) findViewById(R.id.content_detail_image);
			contentDetail = (TextView) findViewById(R.id.content_detail_desc);
			contentSkipFrame = (LinearLayout) findViewById(R.id.content_detail_skip_frame);
			contentTitle.setText(mOperationName);
		}

		mWebView = (WebView) findViewById(R.id.webview);
		mBtnGo = findViewById(R.id.btn_go);
		mBtnGo.setOnClickListener(this);

		// Turns off file access, and cross-origin access from file URLs, for the HTML body that
		// setContent loads later.
		WebSettings setting = mWebView.getSettings();
		setting.setAllowFileAccessFromFileURLs(false);
		setting.setAllowUniversalAccessFromFileURLs(false);
		setting.setAllowFileAccess(false);
		
		// Removes these named JavaScript interfaces on API levels 11 through 16 only; any
		// Throwable is printed and ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
				mWebView.removeJavascriptInterface("accessibility");
				mWebView.removeJavascriptInterface("accessibilityTraversal");
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs during the enter animation. It replaces mOperation with the table row, which may be
	 * null if the row is absent, and stores in mIsNetContinue whether the matching timestamp check
	 * asks for a reload.
	 */
	@Override
	public Object[] doInAnimation(Bundle savedInstanceState) {
		if (mOperation != null) {
			mOperation = OperationTrumpetSql.getInstance().findById(mOperation.activityId);
			mIsNetContinue = checkRequestTime();
		}else if(mOperationId>0){
			mOperation = OperationTrumpetSql.getInstance().findById(mOperationId);
			mIsNetContinue = checkRequestAllInfoTime();
		}
		return new Object[] { mOperation };
	}
	
	@Override
	public void onDoInAnimationFinished(Object[] data) {
		// The id is checked first, so an id-based launch uses the full-info request even when the
		// table supplied a record.
		if(mOperationId>0){
			sendRequestGetOperationAllInfo();
		}else if(mOperation != null){
			sendRequestToGetOperationDetailInfo();
		}
	}
	
	/**
	 * Cancels both requests, drops their listeners and nulls the fields, so a new request can be
	 * built afresh; isRequestingData is not touched here.
	 */
	private void cacelTask(){
		if (mRequestDetail!=null) {
			mRequestDetail.cancelRequest();
			mRequestDetail.setOnResponseListener(null);
			mRequestDetail = null;
		}
		
		if (mRequestAll!=null) {
			mRequestAll.cancelRequest();
			mRequestAll.setOnResponseListener(null);
			mRequestAll = null;
		}
	}
	
	/**网络请求运营活动详情接口信息**/
	private void sendRequestGetOperationAllInfo() {
		// Without a network only a toast appears; no loading dialog is shown and no request is
		// made.
		if (NetUtils.isNetConnected()) {
			hideAlertView();
			showLoadingDialog();
			requestAllFromServer();
		} else {
			showToast(R.string.no_network);
		}
	}
	
	/**网络请求运营活动详情接口信息**/
		private void sendRequestToGetOperationDetailInfo() {
		if (NetUtils.isNetConnected()) {
			hideAlertView();
			showLoadingDialog();
			requestFromServer();
		} else {
			showToast(R.string.no_network);
		}
	}

	/**
	 * 检测是否需要再向服务器发出请求，根据时间判断是否进行数据加载
	 * 
	 * */
	private boolean checkRequestTime() {
		boolean isNeed = false;
		if (mOperation != null) {
			TimeStamp mDetailTimeStamp = TimeStampSql.getInstance().findByCMDIdAndParamId(
					429, mOperation.activityId);
			if (mDetailTimeStamp != null) {
				long curTime = System.currentTimeMillis() - mDetailTimeStamp.requestTime;
				if (curTime > 0 && curTime < RequestParamsController.getInstance().getRequestInterval()) {
					isNeed = false;
				} else {
					isNeed = true;
				}
			} else {
				isNeed = true;
			}
		}
		return isNeed;
	}
	
	/**
	 * 检测是否需要再向服务器发出请求，根据时间判断是否进行数据加载
	 * 
	 * */
	private boolean checkRequestAllInfoTime() {
		boolean isNeed = false;
		if (mOperationId > 0) {
			TimeStamp mDetailTimeStamp2 = TimeStampSql.getInstance().findByCMDIdAndParamId(
					430, mOperationId);
			if (mDetailTimeStamp2 != null) {
				long curTime = System.currentTimeMillis() - mDetailTimeStamp2.requestTime;
				if (curTime > 0 && curTime < RequestParamsController.getInstance().getRequestInterval()) {
					isNeed = false;
				} else {
					isNeed = true;
				}
			} else {
				isNeed = true;
			}
		}
		return isNeed;
	}
	
	/**网络请求小喇叭运营活动详情*/
	private void requestAllFromServer(){
		// Because cacelTask runs after the guard, an older request of either kind is cancelled
		// only when no request is flagged as running.
		if (!isRequestingData) {
			isRequestingData = true;
			this.cacelTask();
			mRequestAll = new RequestOperationDetailInfo(mOperationId);
			mRequestAll.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponseError(int aErrorCode,
						String aErrorString, Object aRespnoseData) {
					dismissLoadingDialog();
					if (aErrorString != null)
						showToast(aErrorString);
					isRequestingData = false;
					// On failure it still renders the record from the local table, if one was
					// found, and uses its activityName as the title.
					if(mOperation!=null){
						setContent();
						setTitle(mOperation.activityName);
					}
				}

				@Override
				public void onResponse(Object... aParams) {
					dismissLoadingDialog();
					// The first response parameter is cast straight to OperationTrumpet and
					// replaces the cached record before rendering.
					mOperation=(OperationTrumpet) aParams[0];
					setContent();
					isRequestingData = false;
				}
			});
			mRequestAll.execute();
		}
	}
	
	/**网络请求小喇叭运营活动详情*/
	private void requestFromServer(){
		if (!isRequestingData) {
			isRequestingData = true;
			this.cacelTask();
			// Needs mOperation to be non-null, which onDoInAnimationFinished checks before this
			// path is taken.
			mRequestDetail = new RequestOperationDetails(mOperation.activityId);
			mRequestDetail.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponseError(int aErrorCode,
						String aErrorString, Object aRespnoseData) {
					// Unlike the id-based request, an error here leaves the page unrendered apart
					// from the toast.
					dismissLoadingDialog();
					if (aErrorString != null)
						showToast(aErrorString);
					isRequestingData = false;
				}

				@Override
				public void onResponse(Object... aParams) {
					dismissLoadingDialog();
					mOperation=(OperationTrumpet) aParams[0];
					setContent();
					isRequestingData = false;
				}
			});
			mRequestDetail.execute();
		}
	}
	/**填充数据**/
	
	
	private void setContent(){
		// Draws nothing when any of the three run-URL lists is null or the fragment has no
		// activity. The lists are paired by index, and urltexts sets the count; a text with no URL
		// or type at its index gets "". Example: with 3 texts and 2 urls, the third row's URL is
		// "".
		if(mOperation!=null){
			final ArrayList<String> urltexts = mOperation.getRunUrlTexts();
			final ArrayList<String> urls = mOperation.getRunUrls();
			final ArrayList<String> urltypes = mOperation.getRunUrlTypes();
			if(urltexts==null || urls==null || urltypes==null){
				return;
			}
			final Context activity = getActivity();
			if(activity==null){
				return;
			}
			final LayoutInflater inflater = LayoutInflater.from(activity);
			if(inflater==null){
				return;
			}
			// htmlContent must be non-null here; a nonempty body switches to WebView mode and
			// hides the native views' content path entirely.
			if(!mOperation.htmlContent.equals("")){
				mWebView.setVisibility(View.VISIBLE);
				mBtnGo.setVisibility(View.VISIBLE);
				// Loads the HTML as UTF-8 data with no base URL and no history URL.
				mWebView.loadDataWithBaseURL(null, mOperation.htmlContent, "text/html", "utf-8", null);
				for (int i = 0; i < urltexts.size(); i++) {
					String text=urltexts.get(i);
					String url="";
					String type="";
					if (i < urls.size()) {
						url = urls.get(i);
					} 
					if (i < urltypes.size()) {
						type = urltypes.get(i);
					}
				}
				return;
			}
			
			
			mWebView.setVisibility(View.GONE);
			mBtnGo.setVisibility(View.GONE);
			
			contentTitle.setText(mOperation.activityName);
			// Shows startTime and endTime, each formatted by TimeUtil.getMonthDayWithSec, joined
			// with "-".
			contentTime.setText(TimeUtil.getMonthDayWithSec(mOperation.startTime)+"-"+TimeUtil.getMonthDayWithSec(mOperation.endTime));
			contentDetail.setText(mOperation.activityContent);
			// Cleared first so that repeated setContent calls do not append duplicate rows.
			contentSkipFrame.removeAllViews();
			for (int i = 0; i < urltexts.size(); i++) {
				SkipViewTag skipTag=null;
				String text=urltexts.get(i);
				String url="";
				String type="";
				if (i < urls.size()) {
					url = urls.get(i);
				} 
				if (i < urltypes.size()) {
					type = urltypes.get(i);
				}
				
				skipTag=new SkipViewTag(text, url, type);
				
				// Each row's root view is cast to TextView; its SkipViewTag tag carries the title
				// and URL that onClick reads.
				final TextView tv = (TextView) inflater
						.inflate(R.layout.operation_content_detail_skip, null);
				
				tv.setTag(skipTag);
				tv.setText(skipTag.mTitle + " >>");
				tv.setOnClickListener(this);
				
				if (contentSkipFrame!=null) {
					contentSkipFrame.addView(tv);
				}
			}
			
			// game_default_bg serves as the placeholder for the loader and as the image when img
			// is null or empty.
			if(mOperation.img!=null && !mOperation.img.equals("")){
				ImageLoader.getInstance().displayImage(
						mOperation.img, contentPic,
						R.drawable.game_default_bg);
			}
			else{
				contentPic.setImageResource(R.drawable.game_default_bg);
			}
			
		}
	}
	
	
	@Override
	public void onStop() {
		// Cancelling in onStop means no response is handled while the fragment is stopped.
		cacelTask();
		super.onStop();
	}
	
	/** 页面内跳转标识 **/
	class SkipViewTag {
		String mTitle;
		String mUrl;

		public SkipViewTag(String title, String url, String type) {
			this.mTitle = title;
			this.mUrl = url;
		}
	}

	@Override
	public void onClick(View v) {
		// Acts only on views whose tag is a SkipViewTag. It turns the row's URL and title into a
		// JumpAction, passes mVisitPath along, and logs any exception from the jump with KPLog.w.
		if (v.getTag() instanceof SkipViewTag) {
			try {
				SkipViewTag svt = (SkipViewTag) v.getTag();
				BannerSkipController.babytingAction(
						new BannerSkipController.JumpAction(svt.mUrl, svt.mTitle), getActivity(),
						mVisitPath);
				
			} catch (Exception e) {
				KPLog.w(e);
			}
		}

	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

}
