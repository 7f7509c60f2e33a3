/*
 * Builds and drives the "My" tab: a list of menu rows whose taps open other fragments, activities
 * or dialogs, many of them only after a login check. updateItemData clears and refills the single
 * row list handed to MyStoryAdapter, and almost every network response ends by calling it. That is
 * why the rows always reflect the latest user info, baby-bean balance and red-dot counts. Three
 * request chains feed it: the coin balance (requestGetCoin), present-code redemption through a
 * reused dialog, and share rewards (share, then share info, then task finished, then coin). Coupon
 * expiry hints come from requestList, getCountdown and isShow, which share isendTimeLists and
 * allendTimeLists with ids stored in SharedPreferences.
 */
package com.telsarel.babyting.ui.fragment;

import KP.SGetShareInfoRsp;
import KP.SGetWelFareMyCouponRsp;
import KP.SShareTasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.provider.MessageProvider;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.JceHttpRequest;
import com.telsarel.babyting.net.http.jce.money.RequestGetCoin;
import com.telsarel.babyting.net.http.jce.money.RequestGetShareInfo;
import com.telsarel.babyting.net.http.jce.money.RequestGetWelFareMyCoupon;
import com.telsarel.babyting.net.http.jce.money.RequestShareTaskFinished;
import com.telsarel.babyting.net.http.jce.money.RequestUsePresentCode;
import com.telsarel.babyting.net.resdownloader.OnDownloadListener;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;
import com.telsarel.babyting.net.resdownloader.StoryDownloadTask;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.share.ShareBuilder;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager.KPUserInfo;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager.OnLoginListener;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.MessageCenterActivity;
import com.telsarel.babyting.ui.PersonalHomePageActivity;
import com.telsarel.babyting.ui.adapter.MyStoryAdapter;
import com.telsarel.babyting.ui.controller.ActivitiesController;
import com.telsarel.babyting.ui.controller.ActivitiesController.ActivitListener;
import com.telsarel.babyting.ui.controller.ActivitiesController.ActivitResoultType;
import com.telsarel.babyting.ui.controller.NewPointController;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.controller.VipReceiveBeanController;
import com.telsarel.babyting.ui.controller.VipReceiveBeanController.VipReceiveListener;
import com.telsarel.babyting.ui.controller.VipReceiveBeanController.VipResoultType;
import com.telsarel.babyting.ui.view.BTParentControlDialog;
import com.telsarel.babyting.ui.view.BatchOperateDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.ResetNameDialog;
import com.telsarel.babyting.ui.view.ShareDialog;
import com.telsarel.babyting.ui.view.frame.KPFrame;
import com.telsarel.babyting.ui.view.frame.KPFramePager;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.NetworkTimeUtil;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

public class MyStoryFragmentNew extends AbsRefreshPlayingFragment implements UmengReport.UmengPage, OnDownloadListener,
		View.OnClickListener, BatchOperateDialog.OnBatchResultListener, KPFramePager.Listener, MessageProvider.MessageObserver {
	/**
	 * Returned by getPageName and passed to child fragments as the name of the page that opened
	 * them.
	 */
	private static final String PAGE_NAME = "我的";
	
	/**
	 * Jump type that opens the wallet as soon as onCreate finishes; 0 means no jump.
	 */
	public static final int JUMP_MY_BABY_COINS = 1;

	private KPRefreshListView mListView;
	private MyStoryAdapter mAdapter;

	/**
	 * Row list given to the adapter once and afterwards only mutated in place, never reassigned.
	 * Index 0 holds the user info and null entries are the separator rows.
	 */
	private ArrayList mItemData = new ArrayList();

	/**
	 * Animated red badge, hidden at start; ActivitiesController.setRedPraise receives it on resume
	 * and after each login path.
	 */
	private ImageView mRedPraise;

	/**
	 * Saved from the constructor and consumed by jumpToItem at the end of onCreate.
	 */
	private int jumpType = 0;

	@SuppressLint("ValidFragment")
	public MyStoryFragmentNew(int pJumpType){
		jumpType = pJumpType;
	}

	/**
	 * The no-argument constructor delegates with 0, so a fragment built this way never jumps.
	 */
	public MyStoryFragmentNew(){
		this(0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_mystory_new);
		mBottomBarState = BabyTingActivity.BottomBarState.TAB_BAR;
		mListView = (KPRefreshListView) findViewById(R.id.listview);
		mRedPraise = (ImageView)findViewById(R.id.red_praise);
		mRedPraise.setVisibility(View.GONE);
		// The drawable is cast to AnimationDrawable, so the layout's red_praise image must be an
		// animation list or this line throws ClassCastException.
		AnimationDrawable mAnimationDrawable = (AnimationDrawable) mRedPraise.getDrawable();
		mAnimationDrawable.start();

		
		// The coupon request only fires here; its response later calls updateItemData, which also
		// needs mAdapter created below.
		requestList(0);
		mAdapter = new MyStoryAdapter(getActivity(), mItemData);
		// Sharing needs a logged-in user; when logged out, login runs first and the share dialog
		// opens only after the VIP bean check reports back.
		mAdapter.setShareClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengReport.onEvent("my_share_click");
				WSDReport.onEvent("my_share");
				if(BabyTingLoginManager.getInstance().isLogin()){
					UserShareDialog shareDialog = new UserShareDialog(getActivity());
					shareDialog.show();
				}else{
					BabyTingLoginManager.getInstance().login(getActivity(),new OnLoginListener() {
						
						@Override
						public void onLoginSuccess(final KPUserInfo aKPUserInfo) {
							VipReceiveBeanController.requestVipFinish(true, new VipReceiveListener() {
								@Override
								public void onResoult(VipResoultType vipResoultType) {
									// Relies on updateItemData having already filled the list, so
									// that slot 0 exists and can be replaced with the new user
									// info.
									mItemData.set(0, aKPUserInfo);
									mAdapter.notifyDataSetChanged();
									requestGetCoin();
									UserShareDialog shareDialog = new UserShareDialog(getActivity());
									shareDialog.show();
									ActivitiesController.setRedPraise(getActivity(), mRedPraise, null, mActivitListener);
								}
							});
						}
						
						@Override
						public void onLoginFailed(String aErrorInfo) {
							
						}
						
						@Override
						public void onLoginCancel() {
							
						}
						});
					}
				}
		});
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new MyOnItemClickListener());
		StoryDownloadController.getInstance().addDownloadListener(this);
		MessageProvider.registerMessageObserver(this);
		
		requestGetCoin();
		//加载后跳转页面
		jumpToItem(jumpType);
		
		// Non-forced VIP check at creation; the balance is fetched again only when the result is
		// Success.
		VipReceiveBeanController.requestVipFinish(false,new VipReceiveListener() {
			@Override
			public void onResoult(VipResoultType vipResoultType) {
				if(vipResoultType == VipResoultType.Success)
					requestGetCoin();
			}
		});
	}

	@Override
	public void onResume() {
		// When logged out, expiring coupon ids and the coupon red-dot count are dropped. When
		// logged in, coupons are fetched again, and their response rebuilds the rows a second
		// time.
		if (!BabyTingLoginManager.getInstance().isLogin()) {
			isendTimeLists.clear();
			NewPointController.MY_COUPONS.clearNewCount();
		} else { // 已登录时再检查
			requestList(0);

		}
		// Rebuilds right away from the data already held, so the rows are correct even before any
		// request answers.
		updateItemData();
		super.onResume();
		ActivitiesController.setRedPraise(getActivity(), mRedPraise, null,mActivitListener);
	}

	/**
	 * Only JUMP_MY_BABY_COINS does anything; the wallet opens after the login and token check runs
	 * its runnable.
	 */
	public void jumpToItem(int pJumpType){
		if(pJumpType == JUMP_MY_BABY_COINS){
			BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(getActivity(),new Runnable() {
				@Override
				public void run() {
					startFragment(MyWalletFragment.newInstance(false, false));
				}
			});
		}
	}

	/**
	 * Builds 15 entries in a fixed order: 0 user info, 1 separator, 2 wallet, 3 purchases, 4 trade
	 * records, 5 code, 6 coupons, 7 separator, 8 recent, 9 favourites, 10 recordings, 11
	 * downloads, 12 separator, 13 feedback, 14 settings.
	 */
	public void updateItemData() {
		mItemData.clear();
		mItemData.add(BabyTingLoginManager.getInstance().getUserInfo());
		mItemData.add(null);
		MyItem myItem = new MyItem();
		myItem.iconId = R.drawable.user_icon_1;
		myItem.title = "我的钱包";
		mItemData.add(myItem);
		MyItem myItem1 = new MyItem();
		myItem1.iconId = R.drawable.user_icon_2;
		myItem1.title = "我的购买";
		mItemData.add(myItem1);
		MyItem myItem10 = new MyItem();
		myItem10.iconId = R.drawable.user_icon_10;
		myItem10.title = "交易记录";
		mItemData.add(myItem10);
		MyItem myItem9 = new MyItem();
		myItem9.iconId = R.drawable.user_icon_9;
		myItem9.title = "兑换码";
		mItemData.add(myItem9);

		MyItem myItem12 = new MyItem();
		myItem12.iconId = R.drawable.user_icon_11;
		// isShow runs before the count is read and removes ids already stored as seen. With 3
		// expiring ids of which 1 is stored, the title says 2.
		if(isendTimeLists.size() > 0 && isShow()){
			myItem12.title = "我的券  "+ "您有"+ isendTimeLists.size()+"张优惠券即将过期";
		}else{
			myItem12.title = "我的券";
		}
		// When the coupon count is 0, isShow runs a second time here. Each call that finds ids
		// left adds 1 to the MY_COUPONS and MY new counts.
		myItem12.newPoint = NewPointController.MY_COUPONS.getNewCount() > 0|| isShow();
		mItemData.add(myItem12);

		mItemData.add(null);
		MyItem myItem2 = new MyItem();
		myItem2.iconId = R.drawable.user_icon_3;
		myItem2.title = "最近播放";
		mItemData.add(myItem2);
		MyItem myItem3 = new MyItem();
		myItem3.iconId = R.drawable.user_icon_4;
		myItem3.title = "我喜欢的";
		myItem3.newPoint = NewPointController.MY_FAVOUR.getNewCount() > 0;
		mItemData.add(myItem3);
		
		MyItem myItem6 = new MyItem();
		myItem6.iconId = R.drawable.user_icon_8;
		myItem6.title = "我的录音";
		myItem6.newPoint = NewPointController.MY_RECORD.getNewCount() > 0;
		mItemData.add(myItem6);
		
		MyItem myItem4 = new MyItem();
		myItem4.iconId = R.drawable.user_icon_5;
		myItem4.title = "本地下载";
		// The downloads dot shows if any of audio, video or in-progress downloads has new items.
		myItem4.newPoint = NewPointController.MY_AUDIO.getNewCount() > 0 || NewPointController.MY_VIDEO.getNewCount() > 0 || NewPointController.MY_DOWNLOADING.getNewCount() > 0;
		mItemData.add(myItem4);
		mItemData.add(null);
		MyItem myItem5 = new MyItem();
		myItem5.iconId = R.drawable.user_icon_6;
		myItem5.title = "问题反馈";
		myItem5.newPoint = NewPointController.MY_MESSAGE.getNewCount() > 0;
		mItemData.add(myItem5);
		MyItem myItem8 = new MyItem();
		myItem8.iconId = R.drawable.user_icon_7;
		myItem8.title = "系统设置";
		myItem8.newPoint = NewPointController.MY_SETTING.getNewCount() > 0;
		mItemData.add(myItem8);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	/**
	 * Row model; the click handler picks the action by iconId, so each menu row needs its own icon
	 * id.
	 */
	public class MyItem {
		public int iconId;
		public String title;
		public View.OnClickListener listener;
		public boolean newPoint;
	}

	/**
	 * Rows are told apart by icon id. Separators and the user info header are not MyItem
	 * instances, so they fall through to the header-position branch.
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object itemObj = parent.getItemAtPosition(position);
			if (itemObj != null && itemObj instanceof MyItem) {
				MyItem item = (MyItem) itemObj;
				Activity activity = getActivity();
				switch (item.iconId) {
					case R.drawable.user_icon_1:
						if (activity != null) {
							UmengReport.onEvent("47010");
							WSDReport.onEvent("my_wallet");
							// The wallet, purchases and trade records rows all run their fragment
							// start through the login and token check, which decides when the
							// runnable runs.
							BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(activity, new Runnable() {
								
								@Override
								public void run() {
									startFragment(MyWalletFragment.newInstance(false, false));
								}
							});
						}
						break;
					case R.drawable.user_icon_2:
						if (activity != null) {
							UmengReport.onEvent("47012");
							WSDReport.onEvent("my_bought");
							BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(activity, new Runnable() {
								@Override
								public void run() {
									MyCargosFragment iFragment = MyCargosFragment.newInstance(
											0, getPageName());
									startFragment(iFragment);
								}
							});
						}
						break;
					case R.drawable.user_icon_3:
						UmengReport.onEvent("my_lateststory");
						WSDReport.onEvent("my_recently");
						// Sets the play module for statistics before opening the history list; the
						// favourites and downloads rows set their own value the same way.
						KPOperationStatReport.setPlayModule(1000005);
						HistoryFragment fragment = HistoryFragment.newInstance(
								mVisitPath);
						startFragment(fragment);
						break;
					case R.drawable.user_icon_4:
						UmengReport.onEvent("my_ilike");
						WSDReport.onEvent("my_like");
						KPOperationStatReport.setPlayModule(1000006);
						MyFavourFragment myFavourFragment = MyFavourFragment
								.newInstance(0, getPageName());
						startFragment(myFavourFragment);
						break;
					case R.drawable.user_icon_5:
						WSDReport.onEvent("my_download");
						KPOperationStatReport.setPlayModule(1000006);
						startFragment(DownloadedFragment.newInstance(getPageName()));
						break;
					case R.drawable.user_icon_6:
						UmengReport.onEvent("my_feedback");
						WSDReport.onEvent("my_question");
						if (activity != null) {
							Intent intent = new Intent(activity, MessageCenterActivity.class);
							// Opens the message center on the first category that has new items,
							// checked in the order show, comment, system; 0 when none has any.
							if (NewPointController.MY_MESSAGE_SHOW.getNewCount() > 0) {
								intent.putExtra("MESSAGE_TYPE", 3);
							} else if (NewPointController.MY_MESSAGE_COMMENT.getNewCount() > 0) {
								intent.putExtra("MESSAGE_TYPE", 1);
							} else if (NewPointController.MY_MESSAGE_SYSTEM.getNewCount() > 0) {
								intent.putExtra("MESSAGE_TYPE", 2);
							} else {
								intent.putExtra("MESSAGE_TYPE", 0);
							}
							activity.startActivity(intent);
						}
						break;
					case R.drawable.user_icon_7:
						UmengReport.onEvent("my_setting");
						WSDReport.onEvent("my_set");
						BTParentControlDialog aBTParentControlDialog = new BTParentControlDialog(
								activity, MyStoryFragmentNew.this);
						aBTParentControlDialog.setCancelable(true);
						aBTParentControlDialog.setCanceledOnTouchOutside(true);
						aBTParentControlDialog.show();

						break;
					case R.drawable.user_icon_8:
						UmengReport.onEvent("my_record");
						if (getActivity() != null) {
							// The static flag is set before the activity starts so the activity
							// can read it when it opens. Tab 1 is requested, with CLEAR_TOP
							// reusing an existing instance.
							PersonalHomePageActivity.changeFlg = true;
							Intent i = new Intent(getActivity(), PersonalHomePageActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.putExtra("tab", 1);
							startActivity(i);
						}
						break;
					case R.drawable.user_icon_9:
						if (activity != null) {
							UmengReport.onEvent("47012");
							WSDReport.onEvent("my_code");
							// Entering a code needs a login. After a fresh login, rows and balance
							// are refreshed before the dialog opens.
							if(BabyTingLoginManager.getInstance().isLogin()){
								doEnterCode();
							}else{
								BabyTingLoginManager.getInstance().login(getActivity(),new OnLoginListener() {
									
									@Override
									public void onLoginSuccess(KPUserInfo aKPUserInfo) {
										VipReceiveBeanController.requestVipFinish(true, new VipReceiveListener() {
											@Override
											public void onResoult(VipResoultType vipResoultType) {
												updateItemData();
												requestGetCoin();
												doEnterCode();
												ActivitiesController.setRedPraise(getActivity(), mRedPraise, null,mActivitListener);
											}
										});
									}
									
									@Override
									public void onLoginFailed(String aErrorInfo) {
										
									}
									
									@Override
									public void onLoginCancel() {
										
									}
									});
								}
							}
						break;
					case R.drawable.user_icon_10:
						if (activity != null) {
							UmengReport.onEvent("me_expenses_record");
							BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(activity, new Runnable() {
								
								@Override
								public void run() {
									TradeNoteFragment iFragment = TradeNoteFragment.newInstance(getPageName());
									startFragment(iFragment);
								}
							});
						}
						break;
					case R.drawable.user_icon_11:
						UmengReport.onEvent("mine_coupon_click");
						BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(activity, new Runnable() {
							
							@Override
							public void run() {
								MyCouponsFragment iFragment = MyCouponsFragment.newInstance(getPageName());
								startFragment(iFragment);
							}
						});
						// All expiring ids, not the pruned list, are saved as seen, so ids
						// recorded earlier stay recorded. This happens on tap, whether or not the
						// coupon page has opened yet.
						try {
							if(isendTimeLists.size() > 0){
								SharedPreferencesUtil.saveObj("key_new_ids", allendTimeLists);
							}
							
						} catch (IOException e) {
							e.printStackTrace();
						}
						break;
				}
			}else if(position == mListView.getHeaderViewsCount()){
				UmengReport.onEvent("my_login");
				WSDReport.onEvent("my_portrait");
				if(BabyTingLoginManager.getInstance().isLogin()){
					//跳转到Baby中心
					startFragment(BabyCenterFragment.class);
				}else{
					BabyTingLoginManager.getInstance().login(getActivity(),new OnLoginListener() {
							
						@Override
						public void onLoginSuccess(KPUserInfo aKPUserInfo) {
								// After login from the header, coupons are fetched again and slot
								// 0 is swapped first. The balance and badge wait for the VIP bean
								// check.
								requestList(0);
								//更新数据集合
								mItemData.set(0, aKPUserInfo);
								mAdapter.notifyDataSetChanged();
								VipReceiveBeanController.requestVipFinish(true, new VipReceiveListener() {
									@Override
									public void onResoult(VipResoultType vipResoultType) {
										requestGetCoin();
										ActivitiesController.setRedPraise(getActivity(), mRedPraise, null,mActivitListener);
									}
								});
							}
							
							@Override
							public void onLoginFailed(String aErrorInfo) {
								
							}
							
							@Override
							public void onLoginCancel() {
								
							}
							});
						}
					}
				
			}
		}

	/**
	 * 分享对话框
	 */
	public class UserShareDialog extends Dialog implements View.OnClickListener {

		private Activity mActivity;

		public UserShareDialog(Activity activity) {
			super(activity, R.style.dialog);
			this.mActivity = activity;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			Window window = getWindow();
			if (null != window) {
				// 设置显示动画
				window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				window.setWindowAnimations(R.style.dialogBootom2UpAnimation);
			}

			this.setContentView(R.layout.dialog_user_share);

			findViewById(R.id.rl_icon).setOnClickListener(this);

			if (null != window) {
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = ScreenUtil.getWidthPixels();
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_icon:
					WSDReport.onEvent("my_share_friend");
					ShareController.shareBabyTingToCircle(mActivity, new ShareBuilder.ShareSuccessListener() {
						@Override
						public void onShareSuccess(ShareDialog.Share_Type shareType) {
							UmengReport.onEvent("my_share_complete");
							requestGetShareInfo();
							KPLog.i("分享成功");
						}
					});
					// The dialog closes as soon as sharing starts; the success callback arrives
					// later and still reaches requestGetShareInfo on the fragment.
					dismiss();
					break;
			}
		}
	}

	/*-******************************** 兑换码 ***********************************/
	private RequestUsePresentCode mUsePresentCodeRequest = null;
	/**
	 * Created on first use and then reused, so its listener and texts are set only once.
	 */
	private ResetNameDialog mResetDialog = null;
	/**
	 * Last code submitted, put back into the dialog so a failed code can be edited. It is cleared
	 * on album success and on the listed error codes.
	 */
	private String mLastEnterCode = null;
	private boolean mIsRequestUsePresentCode = false;

	/**
	 * Network is checked both when the dialog opens and again on submit, since the connection can
	 * drop while the user types.
	 */
	private void doEnterCode() {
		if (!NetUtils.isNetConnected()) {
			showToast(R.string.no_network_other);
		}else {
			if (mResetDialog == null) {
				mResetDialog = new ResetNameDialog(getActivity(), new ResetNameDialog.ResetNameDialogListener() {

					@Override
					public void onSetName(String aName, Object aParamObj, ResetNameDialog aDialog) {
						if (!NetUtils.isNetConnected()) {
							showToast(R.string.no_network_other);
						} else {
							mLastEnterCode = aName;
							requestUsePresentCode(aName);
							WSDReport.onEvent("my_code_ok");
						}
					}
				}, null, null);

				mResetDialog.setInfo("兑换验证成功后，您可以直接获得指定精品专辑或宝贝豆奖励！");
				mResetDialog.setOkButton("提交");
			}

			// A null, empty or whitespace-only previous code shows the hint with an empty field.
			if (mLastEnterCode == null || mLastEnterCode.trim().equals("")) {
				mResetDialog.setHint("请输入兑换码");
				mResetDialog.setName("");
			} else {
				mResetDialog.setName(mLastEnterCode);
			}
			mResetDialog.show();
		}
	}

	private void requestUsePresentCode(String code) {
		// Any earlier redemption still in progress is cancelled so only the newest code's response
		// is handled.
		cancelRequest(mUsePresentCodeRequest);
		showLoadingDialog();
		mUsePresentCodeRequest = new RequestUsePresentCode(code, 0);
		mUsePresentCodeRequest.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				dismissLoadingDialog();
				Log.d("MyStoryFragmentNew",
						"errorMessage:" + errorMessage);
				showToast(errorMessage);
				mIsRequestUsePresentCode = false;
				// For these codes the remembered code is cleared so the next dialog starts blank;
				// other errors keep it for a retry.
				if (errorCode == 13 || errorCode == 20 || errorCode == 19) {
					mLastEnterCode = null;
				}
			}

			@Override
			public void onResponse(Object... response) {
				dismissLoadingDialog();
				if (response != null) {
					// response[0] chooses the result: 2 opens the purchases list; 1 carries a bean
					// count in response[1].
					int type = (Integer) response[0];
					if (type == 2) {
						showToast("恭喜您激活成功，获得一个新专辑");
						mLastEnterCode = null;
						mIsRequestUsePresentCode = false;
						MyCargosFragment iFragment = MyCargosFragment.newInstance(
								0, getPageName());
						startFragment(iFragment);
					} else if (type == 1) {
						long beanNum = (Long) response[1];
						showToast("恭喜您获得" + beanNum + "宝贝豆");
						// The balance is raised locally with no coin request, for example 120 plus
						// 30 gives 150, and then the rows are rebuilt.
						BabyTingLoginManager.getInstance().getUserInfo().baobeidou = BabyTingLoginManager.getInstance()
								.getUserInfo().baobeidou + beanNum;
						updateItemData();
					}
				}
			}
		});
		mIsRequestUsePresentCode = true;
		mUsePresentCodeRequest.excuteAsync();
	}

	private RequestGetShareInfo mGetShareInfo;
	private RequestShareTaskFinished mRequestShareTaskFinished;

	
	/**
	 * Called after a successful share. It shows the loading dialog, then claims the reward only
	 * for type 0 tasks still under their daily total.
	 */
	private void requestGetShareInfo() {
		if (!NetUtils.isNetConnected())
			return;

		showLoadingDialog();
		cancelRequest(mGetShareInfo);
		mGetShareInfo = new RequestGetShareInfo();
		mGetShareInfo.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				dismissLoadingDialog();
			}

			@Override
			public void onResponse(Object... response) {
				dismissLoadingDialog();
				SGetShareInfoRsp rsp = (SGetShareInfoRsp) response[0];
				ArrayList<SShareTasks> shareTasks = rsp.getVTasks();
				for (SShareTasks sShareTask : shareTasks) {
					if (sShareTask.eTaskType == 0) {
						// With a finished count of 1 and a total of 1 the claim is skipped and the
						// already-rewarded toast is shown.
						if (sShareTask.uFinishedCount < sShareTask.uTotalCount) {
							requestShareTaskFinished();
						} else {
							ToastUtil.showToast("今天已经获得过宝贝豆奖励");
						}
					}
				}
				
			}
		});
		mGetShareInfo.excuteAsync();
	}


	/**
	 * Every error shows the already-rewarded toast, whatever the code. Success shows the server's
	 * text and refreshes the balance.
	 */
	private void requestShareTaskFinished() {
		if (!NetUtils.isNetConnected()) {
			return;
		}

		showLoadingDialog();
		cancelRequest(mRequestShareTaskFinished);
		mRequestShareTaskFinished = new RequestShareTaskFinished(0);
		mRequestShareTaskFinished.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				dismissLoadingDialog();
				ToastUtil.showToast("今天已经获得过宝贝豆奖励");
			}

			@Override
			public void onResponse(Object... response) {
				dismissLoadingDialog();
				String result = (String) response[0];
				requestGetCoin();
				ToastUtil.showToast(result);
			}
		});
		mRequestShareTaskFinished.excuteAsync();
	}

	/**
	 * Does nothing on null, so the first call before any request exists is harmless. Otherwise it
	 * cancels and detaches the listener.
	 */
	private void cancelRequest(JceHttpRequest mRequest) {
		if (mRequest != null) {
			mRequest.cancelRequest();
			mRequest.setOnResponseListener(null);
		}
	}

	/**
	 * 宝宝币余额
	 */
	private RequestGetCoin mRequestCoin;
	/**
	 * 获取币
	 */
	private void requestGetCoin() {
		if (!NetUtils.isNetConnected())
			return;

		cancelRequest(mRequestCoin);
		mRequestCoin = new RequestGetCoin();
		mRequestCoin.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponse(Object... response) {
				if (response != null) {
					long coin = (Long) response[0];
					KPUserInfo userInfo = BabyTingLoginManager.getInstance().getUserInfo();
					// When no user is logged in the balance is not stored, but the adapter flag
					// and rows are still refreshed.
					if (userInfo != null) {
						userInfo.baobeidou = coin;
					}
					mAdapter.setIsGetCoin(true);
					updateItemData();
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				// Only these two codes mark the balance as not fetched; other errors leave the
				// adapter flag as it was.
				if (errorCode == 6 || errorCode == 17) {
					mAdapter.setIsGetCoin(false);
				}
			}
		});
		mRequestCoin.excuteAsync();
	}

	@Override
	public void onDownloadStart(Story story) {
	}

	@Override
	public void onDownloadPause(StoryDownloadTask aStoryDownloadTask) {
	}

	@Override
	public void onDownloadFinish(Story story) {
		// Posted to the main thread handler so the row rebuild and adapter notification run there,
		// whatever thread reports the finish.
		ThreadManager.ThreadRunnable iRunnable = new ThreadManager.ThreadRunnable(story) {

			@Override
			public void run() {
				updateItemData();
			}
		};
		ThreadManager.getMainThreadHandler().post(iRunnable);
	}

	@Override
	public void onDownloadStop(Story story) {

	}

	@Override
	public void onDownloadProcess(Story aStory, int aPercentage) {

	}

	@Override
	public void onDownloadFail(StoryDownloadTask.FailStatusCode aErrorCode, Story story) {

	}


	@Override
	public void onUnZipStart(Story aStory) {
	}

	@Override
	public void onUnZipFail(Story aStory) {
	}

	@Override
	public void onUnZipFinish(Story aStory) {
	}

	@Override
	public void onFrameChanged(int aIndex, KPFrame aFrame) {
	} 

	@Override
	public void onTabModeChanged(boolean aolTabMode) {
	}

	@Override
	public void onHeaderScroll(int aScrollY) {
	}

	@Override
	public void onResult(ArrayList<Story> iList) {
	}

	@Override
	public void onReceiveMessage() {
	}
	
	/**
	 * On Login it waits for the VIP bean check, then rebuilds rows and fetches coins; on Receive
	 * only the balance is fetched again.
	 */
	ActivitListener mActivitListener = new ActivitListener() {
		
		@Override
		public void onResoult(ActivitResoultType activitResoultType) {
			if(activitResoultType == ActivitResoultType.Login){
				VipReceiveBeanController.requestVipFinish(true, new VipReceiveListener() {
					@Override
					public void onResoult(VipResoultType vipResoultType) {
						updateItemData();
						requestGetCoin();
					}
				});
			}else if(activitResoultType == ActivitResoultType.Receive){
				//领取成功后重新更新宝贝豆数量
				requestGetCoin();
			}
		}
	};
	private RequestGetWelFareMyCoupon requestGetWelFareMyCoupon;
	/**
	 * The previous request is cancelled before a new one starts; every caller here passes category
	 * 0.
	 */
	private void requestList(final int aCategoryId) {
		if (requestGetWelFareMyCoupon != null) {
			requestGetWelFareMyCoupon.cancelRequest();
			requestGetWelFareMyCoupon = null;
		}

		requestGetWelFareMyCoupon = new RequestGetWelFareMyCoupon(aCategoryId);
		requestGetWelFareMyCoupon.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponse(Object... response) {
				if (response != null) {
					SGetWelFareMyCouponRsp rsp = (SGetWelFareMyCouponRsp) response[0];
					// Both lists are rebuilt from scratch on each response. isShow later prunes
					// isendTimeLists, while allendTimeLists keeps every expiring id for saving.
					isendTimeLists.clear();
					allendTimeLists.clear();
					for (int i = 0; i < rsp.coupons.size(); i++) {

						if (getCountdown(rsp.coupons.get(i).expireTime)) {

							isendTimeLists.add(rsp.coupons.get(i).uID);
							
							allendTimeLists.add(rsp.coupons.get(i).uID);
						}
					}

					updateItemData();
				}
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object data) {

			}
		});
		requestGetWelFareMyCoupon.excuteAsync();
	}
	/**
	 * Expiring coupon ids not yet marked as seen; isShow shrinks this list in place.
	 */
	private ArrayList<Long> isendTimeLists = new ArrayList();
	/**
	 * Every expiring coupon id from the latest response, saved when the coupons row is tapped.
	 */
	private ArrayList<Long> allendTimeLists = new ArrayList();
	/**
	 * expireTime is compared in seconds against network-adjusted local time. Hours are floored
	 * before dividing by 24.
	 */
	private boolean getCountdown(long time) {
		// 剩余时间按天向上取整为 1 天（即一天内过期）时返回 true
		long endtime = time;
		long newTime = NetworkTimeUtil.currentLocalTimeMillis() / 1000;
		long time1 = (endtime - newTime);
		boolean isend = false;
		if (time1 <= 0) {
			isend = false;
		} else {
			// For 7200 s left, hours = 2 and days ≈ 0.083, which rounds up to 1, so true. For
			// exactly 86400 s, days = 1.0, true. For 25 h, ceil gives 2, false. Under 3600 s,
			// hours = 0, so ceil gives 0 and the result is false.
			double surplus = (double) ((time1 / 60) / 60) / 24.0;
			isend = ((int) Math.ceil(surplus) == 1);
		}
		return isend;
	}
	/**
	 * Drops ids already stored as seen from isendTimeLists, comparing them as strings. If any
	 * remain it raises the coupon and My counts by 1 and returns true.
	 */
	private boolean isShow(){
		boolean isred = false;
		try {
			if(SharedPreferencesUtil.getObj("key_new_ids") != null && !"".equals(SharedPreferencesUtil.getObj("key_new_ids")) ){
				ArrayList<Long> listIds = (ArrayList<Long>)SharedPreferencesUtil.getObj("key_new_ids");
				if(listIds.size() >0){
					for(int i=0;i<isendTimeLists.size();i++){
						for(int j=0;j<listIds.size();j++){
							if(String.valueOf(isendTimeLists.get(i)).equals(String.valueOf(listIds.get(j)))){
								isendTimeLists.remove(i);
								// 删除后下标回退，重新检查移到当前位置的元素
								i--;
								break;
							}
						}
					}
				}
			}
			if(isendTimeLists.size() >0){
				NewPointController.MY_COUPONS.addNewCount(1);
				NewPointController.MY.addNewCount(1);
				isred = true;
			}else{
				isred = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isred;
	}
}
