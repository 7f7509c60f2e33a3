/*
 * Shows the user's point balance and a list of point-earning tasks, loaded from the network as
 * soon as the fragment is created. requestGetScores drives the flow. It checks connectivity, shows
 * a loading dialog and replaces any request already in flight. On success it fills the score text
 * and refills the shared mGetScoreTasks list that the adapter reads; on failure it replaces the
 * content with a tap-to-retry alert. A local broadcast with SCORE_TASK_BROADCAST_ACTION reports a
 * task result and, unless the result is "Failed", triggers a fresh load. Destroying the view
 * cancels the request, unregisters the receiver and clears the "key_new_score" flag.
 */
package com.telsarel.babyting.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.ProductInfo;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestGetPointInfo;
import com.telsarel.babyting.net.http.jce.money.RequestGetProductInfo;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.view.BTPayCostDialog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 我的积分
 */
public class MyScoreFragment extends KPAbstractFragment implements UmengReport.UmengPage {
	/**
	 * Broadcasts with this action are read by ScoreTaskReceiver, which expects a "Result" extra,
	 * plus a "Message" extra when the result is "Failed".
	 */
	public static final String SCORE_TASK_BROADCAST_ACTION = "com.telsarel.babyting.score_task";
	
	private TextView mScores;
	private ListView mScoreTaskListView;
	private View mScoreLayout;
	private View mScoreTaskLayout;
	private ScoreTaskAdapter mScoreTaskAdapter;
	/**
	 * Backing list shared with ScoreTaskAdapter; it is cleared and refilled in place, so the
	 * adapter, built only once, sees new data after notifyDataSetChanged.
	 */
	private ArrayList<ScoreTask> mGetScoreTasks = new ArrayList<ScoreTask>();
	/**
	 * Holds the current points request so cancelRequest can abort it before a new one starts or
	 * the view is destroyed.
	 */
	private RequestGetPointInfo mRequestGetPointInfo;
	private ScoreTaskReceiver mScoreTaskReceiver;
	/**
	 * Optional handler for the recharge button; when it is null, the adapter fetches products and
	 * opens its own purchase dialog.
	 */
	private View.OnClickListener mPayClickListener = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mBottomBarState = BabyTingActivity.BottomBarState.NONE;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_score);
		
		// 初始化界面控件
		mScores = (TextView) findViewById(R.id.my_scores);
		mScoreLayout = findViewById(R.id.my_score_layout);
		mScoreTaskLayout = findViewById(R.id.my_score_task_layout);
		mScoreTaskListView = (ListView) findViewById(R.id.listview);
		
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction(SCORE_TASK_BROADCAST_ACTION);
		mScoreTaskReceiver = new ScoreTaskReceiver();
		// Registered in onCreate but unregistered in onDestroyView, so the two calls must stay
		// paired across these lifecycle steps.
		LocalBroadcastManager.getInstance(BabyTingApplication.APPLICATION).registerReceiver(mScoreTaskReceiver, localIntentFilter);
		
		// 从网络请求积分信息
		requestGetScores();
	}
	
	@Override
	public String getPageName() {
		return "我的积分";
	}
	
	@Override
	public void showAlertView(String alertStr, View.OnClickListener onClickListener) {
		// Hides both content areas so that only the base class's alert is visible; hideAlertView
		// brings them back.
		mScoreLayout.setVisibility(View.GONE);
		mScoreTaskListView.setVisibility(View.GONE);
		super.showAlertView(alertStr, onClickListener);
	}

	@Override
	public void hideAlertView() {
		super.hideAlertView();
		// The task section mScoreTaskLayout is not restored here; onResponse decides its
		// visibility from the task list.
		mScoreLayout.setVisibility(View.VISIBLE);
		mScoreTaskListView.setVisibility(View.VISIBLE);
	}

	private void cancelRequest() {
		if (mRequestGetPointInfo != null) {
			mRequestGetPointInfo.cancelRequest();
			// Detaches this fragment's handler as well as cancelling, so the old request no longer
			// holds a reference to it.
			mRequestGetPointInfo.setOnResponseListener(null);
			mRequestGetPointInfo = null;
		}
	}
	
	/**
	 * MyWalletFragment uses this to make the recharge button jump to its coin tab instead of
	 * opening the purchase dialog.
	 */
	public void setmPayClickListener(View.OnClickListener mPayClickListener) {
		this.mPayClickListener = mPayClickListener;
	}
	
	public View.OnClickListener getPayClickListener() {
		return mPayClickListener;
	}

	private void requestGetScores() {
		if (NetUtils.isNetConnected()) {
			showLoadingDialog();
			// Cancelling first means that retries from the alert or from a broadcast never leave
			// two requests updating the same views.
			cancelRequest();
			mRequestGetPointInfo = new RequestGetPointInfo();
			mRequestGetPointInfo.setOnResponseListener(new ResponseHandler() {
				@Override
				public void onResponseError(int errorCode, String errorMsg, Object aRespnoseData) {
					dismissLoadingDialog();
					// 6、17：登录已失效
					if (errorCode == 6
							|| errorCode == 17) {
						showToast("登录已过期，请重新登录");
						// Tapping asks the login manager to show its invalid-session dialog,
						// passing requestGetScores as the action to run. The getActivity check
						// skips this when the fragment is detached.
						showAlertView("获取积分信息失败\n请点击屏幕重试", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (getActivity() != null) {
									BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(getActivity(), new Runnable() {
										@Override
										public void run() {
											requestGetScores();
										}
									});
								}
							}
						});
					}else {
						showAlertView("获取积分信息失败\n请点击屏幕重试", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								requestGetScores();
							}
						});
					}
				}

				@Override
				public void onResponse(Object... aArgs) {
					dismissLoadingDialog();
					hideAlertView();
					// aArgs[0] is expected to be an Integer score and aArgs[1] an ArrayList of
					// ScoreTask. With fewer than two arguments, the alert is hidden and nothing
					// else changes.
					if (aArgs == null || aArgs.length < 2) {
						return;
					}
					mScoreLayout.setVisibility(View.VISIBLE);
					Object iObject = aArgs[0];
					if (iObject != null && iObject instanceof Integer) {
						int iScore = ((Integer) iObject).intValue();
						mScores.setText(String.valueOf(iScore));
					}
					
					iObject = aArgs[1];
					// The list is cleared before the type check, so a missing or empty task list
					// also empties the adapter's data while the task layout is hidden.
					mGetScoreTasks.clear();
					if (iObject != null && iObject instanceof ArrayList
							&& ((ArrayList<ScoreTask>) iObject).size() > 0) {
						mScoreTaskLayout.setVisibility(View.VISIBLE);
						mGetScoreTasks.addAll(((ArrayList<ScoreTask>) iObject));
						// The adapter is created on the first non-empty result, and only while an
						// activity is attached; if none is attached, a later response tries again.
						if (mScoreTaskAdapter == null) {
							if (getActivity() != null) {
								mScoreTaskAdapter = new ScoreTaskAdapter(getActivity(), mGetScoreTasks, MyScoreFragment.this);
								mScoreTaskListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
								mScoreTaskListView.setAdapter(mScoreTaskAdapter);
							}
						}else {
							mScoreTaskAdapter.notifyDataSetChanged();
						}
					}else {
						mScoreTaskLayout.setVisibility(View.GONE);
					}
				}
			});
			// The request runs asynchronously, so the loading dialog shown above stays until one
			// of the two callbacks dismisses it.
			mRequestGetPointInfo.excuteAsync();
		}else {
			showAlertView("当前无网络\n请连接网路后重试", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					requestGetScores();
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		cancelRequest();
		LocalBroadcastManager.getInstance(BabyTingApplication.APPLICATION).unregisterReceiver(mScoreTaskReceiver);
		// Clears the flag that MyWalletFragment reads to show the new-points dot on its score tab.
		SharedPreferencesUtil.putBoolean("key_new_score", false);
		super.onDestroyView();
	}

	/**
	 * Data for one task row. Comparing taskDoneCount with taskTotalCount decides whether the row's
	 * button works: 2 of 3 leaves it enabled, 3 of 3 disables it.
	 */
	public static class ScoreTask{
		public int taskType;//0-充值， 1-分享， 其他-不显示按钮
		public String taskTitle;
		public int taskScore;
		public int taskTotalCount;
		public int taskDoneCount;
	}
	
	/**
	 * Static, so it holds the fragment only through mFrag, which it uses for loading dialogs and
	 * the pay listener; it also owns its own product request.
	 */
	private static class ScoreTaskAdapter extends AbsListViewAdapter {
		private MyScoreFragment mFrag;
		private RequestGetProductInfo mRequestGetProductInfo;
		
		private void cancelRequestProduct() {
			if (mRequestGetProductInfo != null) {
				mRequestGetProductInfo.cancelRequest();
				mRequestGetProductInfo.setOnResponseListener(null);
				mRequestGetProductInfo = null;
			}
		}
		
		/**
		 * Fetches the product list and shows a BTPayCostDialog, replacing any earlier product
		 * request; with no connection it only shows a toast.
		 */
		private void requestGetProduct() {
			if (NetUtils.isNetConnected()) {
				if (mFrag != null) {
					mFrag.showLoadingDialog();
				}
				cancelRequestProduct();
				mRequestGetProductInfo = new RequestGetProductInfo();
				mRequestGetProductInfo.setOnResponseListener(new ResponseHandler() {
					@Override
					public void onResponseError(int errorCode, String errorMsg, Object aRespnoseData) {
						if (mFrag != null) {
							mFrag.dismissLoadingDialog();
						}
						ToastUtil.showToast("获取产品信息失败");
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(Object... aArgs) {
						if (mFrag != null) {
							mFrag.dismissLoadingDialog();
						}
						// The first result is taken as the product list. The loop removes only the
						// first entry whose ID matches "com.PF.BabyTing.1" ignoring case; the
						// dialog then opens if anything remains.
						ArrayList<ProductInfo> pList = (ArrayList<ProductInfo>) aArgs[0];
						// 从列表中去掉商品 com.PF.BabyTing.1
						for (int i = 0; i < pList.size(); i++) {
							if (pList.get(i).productID.equalsIgnoreCase("com.PF.BabyTing.1")) {
								pList.remove(i);
								break;
							}
						}
						
						if (mActivity != null) {
							if (pList.size() > 0) {
								BTPayCostDialog iDialog = new BTPayCostDialog(mActivity, pList, null);
								iDialog.setCancelable(true);
								iDialog.setCanceledOnTouchOutside(true);
								iDialog.show();
							}else {
								ToastUtil.showToast("获取产品信息失败");
							}
						}
					}
				});
				mRequestGetProductInfo.excuteAsync();
			}else {
				ToastUtil.showToast("当前无网络");
			}
		}
		
		public ScoreTaskAdapter(Activity aActivity, ArrayList aDataList, MyScoreFragment aFrag) {
			super(aActivity, aDataList);
			mFrag = aFrag;
		}

		@Override
		public View createNewsConvertView(int position, ViewGroup parent) {
			return mActivity.getLayoutInflater().inflate(R.layout.score_task_item, null);
		}

		@Override
		public void configValue(int position, View iConvertView) {
			ScoreTask iTask = (ScoreTask) getItem(position);
			if (iTask != null) {
				//任务完成情况
				TextView iTaskDoneCount = (TextView) iConvertView.findViewById(R.id.task_count);
				// For example, 1 done out of 3 shows "1/3".
				iTaskDoneCount.setText(iTask.taskDoneCount + "/" + iTask.taskTotalCount);
				//任务完成能获得的积分
				TextView iTaskScore = (TextView) iConvertView.findViewById(R.id.task_score);
				iTaskScore.setText(iTask.taskScore + "积分");
				//任务名称
				TextView iTaskName = (TextView) iConvertView.findViewById(R.id.task_name);
				iTaskName.setText(iTask.taskTitle);
				//任务按钮
				Button iDoTask = (Button) iConvertView.findViewById(R.id.btn_do_task);
				// Finished tasks of type 0 or 1 keep a disabled button as a done marker; other
				// types hide it.
				if (iTask.taskDoneCount >= iTask.taskTotalCount) {//积分任务已经完成
					iDoTask.setVisibility(View.VISIBLE);
					iDoTask.setEnabled(false);
					if (iTask.taskType == 0) {
						iDoTask.setText("去充值");
					}else if (iTask.taskType == 1) {
						iDoTask.setText("去分享");
					}else {
						iDoTask.setVisibility(View.INVISIBLE);
					}
				}else {//积分任务可以进行
					if (iTask.taskType == 0) {
						iDoTask.setText("去充值");
						iDoTask.setVisibility(View.VISIBLE);
						iDoTask.setEnabled(true);
						// The host's pay listener takes precedence over the built-in product
						// request.
						if (mFrag.getPayClickListener() != null) {
							iDoTask.setOnClickListener(mFrag.getPayClickListener());
						}else {
							iDoTask.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									requestGetProduct();
								}
							});
						}
						// Reported during binding, so the event fires each time this row is
						// configured, not on click.
						UmengReport.onEvent("51011");
					}else if (iTask.taskType == 1) {
						iDoTask.setText("去分享");
						iDoTask.setVisibility(View.VISIBLE);
						iDoTask.setEnabled(true);
						iDoTask.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
						        ShareController.shareBabyTing(mActivity);
							}
						});
						UmengReport.onEvent("51013");
					}else {
						iDoTask.setVisibility(View.INVISIBLE);
						// Row views can be reused, so the listener left by a previous task is
						// cleared for types that have no action.
						iDoTask.setOnClickListener(null);
					}
				}
			}
		}
	}
	
	/**
	 * An inner class rather than a static one, so it can call requestGetScores on the fragment.
	 */
	private class ScoreTaskReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context content, Intent intent) {
			if (intent != null && intent.getAction().equals(SCORE_TASK_BROADCAST_ACTION)) {
				Bundle iBundle = intent.getExtras();
				if (iBundle != null) {
					String iText = iBundle.getString("Result");
					// Any result other than "Failed" is shown as a toast and reloads the scores so
					// the new balance appears.
					if (iText.equalsIgnoreCase("Failed")) {
						iText = iBundle.getString("Message");
						if (iText != null && iText.length() > 0) {
							ToastUtil.showToast(iText);
						}
					}else {
						ToastUtil.showToast(iText);
						requestGetScores();
					}
				}
			}
		}
	}
}
