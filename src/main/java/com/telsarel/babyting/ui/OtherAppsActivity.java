/*
 * Lists recommended apps and lets the user open, install or download each one. On create it
 * chooses a source: if the network is up and the refresh window has passed, it fetches from the
 * server through RequestOtherApps; otherwise it reads the local OtherAppSql table. Both paths fill
 * mAppsList, which the adapter shares, and show an empty-state message when the list ends up
 * empty. Tapping an item calls downloadAPK. The adapter receives ApkManager download callbacks
 * only between onStart and onStop.
 */
package com.telsarel.babyting.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.OtherApp;
import com.telsarel.babyting.database.entity.TimeStamp;
import com.telsarel.babyting.database.sql.OtherAppSql;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadTask;
import com.telsarel.babyting.net.apkdownloader.ApkManager;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.tingtingnew.RequestOtherApps;
import com.telsarel.babyting.notification.NotifyParam;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.OtherAppsAdapter;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 父母必备
 */
public class OtherAppsActivity extends KPAbstractActivity implements UmengReport.UmengPage{
	
	private ArrayList<OtherApp> mAppsList = new ArrayList<OtherApp>();
	private OtherAppsAdapter mAppsAdapter;
	private KPRefreshListView mAppsListView;
	
	private final String PAGE_NAME = "父母必备";
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_layout);
		
		// A title from the base-class lookup is set first and then replaced by the intent's
		// "title" extra when that is non-empty; an exception while reading the extra is logged and
		// the earlier title stays.
		setTitle(getStringExtra("title", "父母必备"));
		
		if(getIntent() != null){
			try {
				String iParam = getIntent().getStringExtra("title");
				if(iParam != null && !"".equals(iParam)){
					setTitle(iParam);
				}
			} catch (Exception e) {
				KPLog.w(e);
			}
		}
		
		mAppsListView = (KPRefreshListView) findViewById(R.id.listview);
		// The adapter holds mAppsList itself, so every later clear or addAll on that list needs a
		// notifyDataSetChanged afterwards.
		mAppsAdapter = new OtherAppsAdapter(this, mAppsList);
		mAppsListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mAppsListView.setAdapter(mAppsAdapter);
		mAppsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				OtherApp app = (OtherApp) parent.getItemAtPosition(pos);
				if(app != null){
					downloadAPK(app);
					UmengReport.onEvent("44116", String.valueOf(app.appId));
				}
			}
		});
		
		sendRequestToGetOtherApps();
	}
	
	private void localRequest(){
		// The current time is passed in seconds, not milliseconds. A null or empty result leaves
		// the existing list as it was instead of clearing it.
		ArrayList<OtherApp> list = OtherAppSql.getInstance().findAllByTime(System.currentTimeMillis()/1000);
		if(list != null && list.size() != 0){
			mAppsList.clear();
			mAppsList.addAll(list);
		}
		if(mAppsAdapter != null){
			mAppsAdapter.notifyDataSetChanged();
		}
		if(mAppsList == null || mAppsList.size() <= 0){
			mAppsListView.setVisibility(View.GONE);
			showAlertView("目前还没有推荐给您的软件哦~");
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels any request still in flight so its listener does not run after the activity is
		// gone.
		cacelTask();
		super.onDestroy();
	}
	
	private RequestOtherApps mRequest;
	/**
	 * hasDownloaded becomes true once a download starts and makes onStart refresh the list;
	 * isRequestingData blocks a second server request until the first one answers.
	 */
	private boolean hasDownloaded = false;
	private boolean isRequestingData = false;
	/**
	 * Returns false only when the stored timestamp for ids 427 and 2 is younger than the request
	 * interval. Example: with an interval of 600000 ms and a request 300000 ms ago, checkTime is
	 * 300000, so the local table is used. With no timestamp, or a future one that gives a negative
	 * difference, it returns true.
	 */
	private boolean checkRequestTime(){
		TimeStamp mTimeStamp = TimeStampSql.getInstance().findByCMDIdAndParamId(427, 2);
		if (mTimeStamp != null) {
			long checkTime = System.currentTimeMillis() - mTimeStamp.requestTime;
			if (checkTime > 0 && checkTime < RequestParamsController.getInstance().getRequestInterval()) {// 没有超过刷新时间
				return false;
			}
		}
		return true;
	}
	
	private void requestFromServer(){
		if(!isRequestingData){
			isRequestingData = true;
			// Any earlier request is cancelled before mRequest is replaced, so only the newest
			// listener stays live.
			cacelTask();
			mRequest = new RequestOtherApps();
			mRequest.setOnResponseListener(new ResponseHandler() {
				
				@Override
				public void onResponseError(int errorCode, String errorMessage, Object responseData) {
					dismissLoadingDialog();
					if(errorMessage != null){
						showToast(errorMessage);
					}
					// The flag is cleared on error as well as on success; without this, no later
					// call could start a request.
					isRequestingData = false;
					if(mAppsList == null || mAppsList.size() <= 0){
						mAppsListView.setVisibility(View.GONE);
						showAlertView("目前还没有推荐给您的软件哦~");
					}
				}
				
				@Override
				public void onResponse(Object... response) {
					dismissLoadingDialog();
					if(response != null && response.length > 0){
						if(mAppsList != null){
							// A response whose first element is null still clears the list, which
							// leaves it empty and shows the message below.
							mAppsList.clear();
							if(response[0] != null){
								mAppsList.addAll((ArrayList<OtherApp>)response[0]);
							}
							if(mAppsAdapter != null){
								mAppsAdapter.notifyDataSetChanged();
							}
						}
					}
					isRequestingData = false;
					if(mAppsList == null || mAppsList.size() <= 0){
						mAppsListView.setVisibility(View.GONE);
						showAlertView("目前还没有推荐给您的软件哦~");
					}
				}
			});
			mRequest.execute();
		}
	}
	
	private void cacelTask(){
		if(mRequest != null){
			mRequest.cancelRequest();
		}
	}
	
	private void sendRequestToGetOtherApps(){
		if(NetUtils.isNetConnected()){
			if(checkRequestTime()){
				hideAlertView();
				showLoadingDialog();
				requestFromServer();
			}else{
				localRequest();
			}
		}else{
			showToast(R.string.no_network);
			localRequest();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The adapter is added on each start and removed on each stop, so download callbacks reach
		// it only while the screen is visible.
		ApkManager.getInstance().addDownloadListener(mAppsAdapter);
		if(hasDownloaded){
			if(mAppsAdapter != null){
				mAppsAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ApkManager.getInstance().removeDownloadListener(mAppsAdapter);
	}
	
	public void downloadAPK(OtherApp iApp){
		// Three cases in order: an installed package is launched; a downloaded file longer than
		// 1000 bytes is installed; otherwise a download starts if the network is up.
		if(iApp.packageName != null && iApp.packageName.length() > 0 && checkInstalled(iApp.packageName)){
			Intent iIntent = getPackageManager().getLaunchIntentForPackage(iApp.packageName);
			if(iIntent != null){
				iIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(iIntent);
			}
            
            UmengReport.onEvent("53010", String.valueOf(iApp.appId));
		}else{
			File apkFile = ApkDownloadTask.getApkDownloadedFile(iApp.packageName);
			if(apkFile != null && apkFile.exists() && apkFile.length() > 1000){
				ApkManager.ApkInfo apkInfo = new ApkManager.ApkInfo();
				apkInfo.mPackageName = iApp.packageName;
				apkInfo.mAppName = iApp.appName;
				apkInfo.mVersionCode = iApp.versionCode;
				apkInfo.mDownloadUrl = iApp.webUrl;
				apkInfo.mFileName = iApp.packageName;
				ApkManager.getInstance().installApk(this, apkInfo);
			}else{
				if(NetUtils.isNetConnected()){
					hasDownloaded = true;
					
					NotifyParam iParam = new NotifyParam();
					// The key falls back to the app name when there is no package name, and the
					// same key becomes both the file name and the package name of the download.
					iParam.mKey = (iApp.packageName != null && iApp.packageName.length() > 0) ? iApp.packageName : iApp.appName;
					iParam.mTitle = iApp.appName;
					iParam.mContent = iApp.appDesc; 
					iParam.mIconUrl = iApp.appLogoUrl;
					iParam.mType = 1;
					iParam.mTime = System.currentTimeMillis();
					iParam.mDefaults = 3;
					
					ApkManager.ApkInfo iInfo = new ApkManager.ApkInfo();
					iInfo.mAppName = iApp.appName;
					iInfo.mDownloadUrl = iApp.webUrl;
					iInfo.mFileName = iParam.mKey;
					iInfo.mPackageName = iParam.mKey;
					iInfo.mVersionCode = iApp.versionCode;
					
					// Checked again because the first check is skipped for an empty packageName,
					// while this one uses the key.
					if(ApkManager.isInstalled(this, iInfo.mPackageName)){
						ApkManager.startApp(this, iInfo.mPackageName);
					}else{
						ApkManager.getInstance().downloadApk(this, iInfo, iParam);
					}
					
					UmengReport.onEvent("53009", String.valueOf(iApp.appId));
				}else{
					ToastUtil.showToast(R.string.no_network_other);
				}
			}
		}
	}
	
	/**
	 * Returns true only when the package manager finds the name; a NameNotFoundException or an
	 * empty name gives false.
	 */
	private boolean checkInstalled(String iPackageName){
		boolean iFlag = false;
		if(iPackageName != null && iPackageName.length() > 0){
			try {
				PackageInfo iInfo = getPackageManager().getPackageInfo(iPackageName, 0);
				if(iInfo != null){
					iFlag = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return iFlag;
	}
	
	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
}
