/*
 * Shows the signed-in user's bean balance and the bean and VIP products they can buy, and opens
 * the pay dialogs for them. onCreate builds the fixed views and starts requestGetCoin. A coin
 * reply calls doCharge, which either closes the page for a signed-out user or loads VIP info and
 * then products before showProducts fills the six product slots and two VIP slots. mSelectIndex
 * and the view lists are shared by the click handlers, so a product can only be selected once
 * setProductsView has tagged its slot. A successful payment reloads the coins and VIP info so the
 * page reflects the purchase.
 */
package com.telsarel.babyting.ui.fragment;

import KP.SGetMobileVipInfoRsp;
import KP.SMobileVipInfo;
import KP.SProductInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.ProductInfo;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestGetCoin;
import com.telsarel.babyting.net.http.jce.money.RequestGetProductInfo;
import com.telsarel.babyting.net.http.jce.money.RequestGetVipInfo;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.UmengReport.UmengPage;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.share.base.OnPayListener;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager.KPUserInfo;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.WebviewActivity;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.VipReceiveBeanController;
import com.telsarel.babyting.ui.controller.VipReceiveBeanController.VipReceiveListener;
import com.telsarel.babyting.ui.controller.VipReceiveBeanController.VipResoultType;
import com.telsarel.babyting.ui.view.BTPayChooseDialog;
import com.telsarel.babyting.ui.view.BTPayCostDialog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyCoinFragment extends KPAbstractFragment implements OnClickListener, UmengPage {

	/**
	 * Argument keys written by newInstance and read back in onCreate; the two sides must use the
	 * same strings.
	 */
	public static final String KEY_FINISH_AFTER_CHARGE = "finish_after_charge";
	public static final String KEY_SHOW_MIDAS = "show_midas";
	
	private static long userId = 0L;
	
	private boolean mIsFinishAfterCharge = false;
	
	/** 是否显示米大师 */
	private boolean mIsShowMidas = false;

	private View mLLCoins;
	private TextView mCoins;
	private Button mRecharge;
	private BTPayCostDialog mCostDialog;

	private RelativeLayout mRlVip;
	
	private RequestGetCoin mRequestCoin;
	private RequestGetProductInfo mRequestGetProductInfo;
	private RequestGetVipInfo mRequestGetVipInfo;
	/**
	 * 创建一个实例
	 */
	public synchronized static MyCoinFragment newInstance(boolean iFinishAfterCharge,boolean iShowMidas) {
		MyCoinFragment iFragment = new MyCoinFragment();
		Bundle iBundle = new Bundle();
		iBundle.putBoolean(KEY_FINISH_AFTER_CHARGE, iFinishAfterCharge);
		iBundle.putBoolean(KEY_SHOW_MIDAS, iShowMidas);
		iFragment.setArguments(iBundle);
		return iFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mBottomBarState = BabyTingActivity.BottomBarState.NONE;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_my_coin);
		mIsFinishAfterCharge = getBooleanExtra(KEY_FINISH_AFTER_CHARGE, false);
		mIsShowMidas = getBooleanExtra(KEY_SHOW_MIDAS, false);
		mLLCoins = findViewById(R.id.ll_my_coins);
		mCoins = (TextView) findViewById(R.id.my_coins);
		mRecharge = (Button) findViewById(R.id.btn_recharge);
		mRecharge.setOnClickListener(this);
		
		TextView help = (TextView) findViewById(R.id.pay_help);
		// Help text whose last sentence ends in "帮助。"; the span offsets below depend on that
		// ending.
		SpannableStringBuilder builder = new SpannableStringBuilder("1.为了保证您的资产权益，请使用官方唯一的充值方式宝贝听听客户端进行充值；\r\n"
				+ "2.宝贝豆的兑换比例为：1元=100宝贝豆；\r\n"
				+ "3.如果您在购买过程中遇到困难，请点击帮助。");
		// length-3 to length-1 covers the two characters "帮助" and leaves out the final "。", so
		// only the word becomes the styled, clickable link.
		int start = builder.length() - 3;
		int end = builder.length() - 1;
		builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_set_userinfo_ok_pressed_color)), 
				start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(16 , true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Style value 3 is Typeface.BOLD_ITALIC.
		builder.setSpan(new StyleSpan(3), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new MyClickableSpan(getActivity(), "帮助", help.getTextSize()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		help.setText(builder);
		// LinkMovementMethod is what routes taps on the TextView to the ClickableSpan; without it
		// the help link would not respond.
		help.setMovementMethod(LinkMovementMethod.getInstance());
		
		mRlVip = (RelativeLayout) findViewById(R.id.rl_vip);
		mRlVip.setVisibility(View.GONE);
		LinearLayout list1 = (LinearLayout) findViewById(R.id.list1);
		LinearLayout list2 = (LinearLayout) findViewById(R.id.list2);
		// Six product slots, two rows of three, in display order; setProductsView maps product i
		// to slot i, which is why it shows at most six products.
		mProductsView.add(list1.findViewById(R.id.item_left));
		mProductsView.add(list1.findViewById(R.id.item_center));
		mProductsView.add(list1.findViewById(R.id.item_right));
		mProductsView.add(list2.findViewById(R.id.item_left));
		mProductsView.add(list2.findViewById(R.id.item_center));
		mProductsView.add(list2.findViewById(R.id.item_right));
		// Slots start hidden and are shown only when a product fills them; the tag check in the
		// click handler ignores slots that have not been filled.
		for (View view : mProductsView) {
			view.setVisibility(View.GONE);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if ((v.getTag() instanceof ProductItem)) {	
						WSDReport.onEvent("my_wallet_child");
						ProductItem item = (ProductItem) v.getTag();
						selectProduct(item.index);
					}
				}
			});
		}
		
		LinearLayout listVip = (LinearLayout) findViewById(R.id.list_vip);
		// Two VIP slots; setVipProductsView tags each with its SMobileVipInfo, which is what this
		// click handler checks for before opening VipInfoDialog.
		mVipProductsView.add(listVip.findViewById(R.id.item1));
		mVipProductsView.add(listVip.findViewById(R.id.item2));
		for (View view : mVipProductsView) {
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (view.getTag() instanceof SMobileVipInfo) {
						VipInfoDialog vipInfoDialog = new VipInfoDialog(getActivity(), (SMobileVipInfo) view.getTag());	
						vipInfoDialog.show();
					}
				}
			});
		}
		
		// Entry point of the load chain: coins first, then doCharge decides whether VIP info and
		// products are fetched.
		requestGetCoin();
	}
    
	/**
	 * Span for the "帮助" link that draws in the accent colour and opens the help page in
	 * WebviewActivity.
	 */
	class MyClickableSpan extends ClickableSpan{

		String text;
		private Context context;
		float textSize;
		public MyClickableSpan(Context context, String text, float textSize){
			this.context = context;
			this.text = text;
			this.textSize = textSize;
		}
		@Override
		public void updateDrawState(TextPaint ds) {
		    ds.setColor(getResources().getColor(R.color.btn_set_userinfo_ok_pressed_color));
	        ds.setTextSize((float)(textSize*1.2));
		}
		@Override
		public void onClick(View widget) {
			WSDReport.onEvent("my_wallet_help");
			// The span can be tapped after the fragment has left its activity, so the intent is
			// only built while one exists.
			if(getActivity() != null){
				Intent intent = new Intent(getActivity(), WebviewActivity.class);
				intent.putExtra("url", "http://static.example/help/payhelp.html");
				intent.putExtra("title", "帮助");
				startActivity(intent);
			}
		}
	}

	/** 充值产品列表 */
	private ArrayList<View> mProductsView = new ArrayList<View>();

	/**
	 * View holder stored as a slot's tag; index is the slot position that selectProduct uses to
	 * find it again.
	 */
	class ProductItem {
		public RelativeLayout frame;
		public RelativeLayout newTag;
		public TextView beanMoney;
		public TextView money;
		public ImageView selectedTag;
		public TextView giveBeanMoney;
		public LinearLayout lGive;
		private int index;
	}
	
	private ArrayList<ProductInfo> mProducts = new ArrayList<ProductInfo>();
	/**
	 * Index into mProducts and mProductsView of the chosen product, -1 while none is chosen; it is
	 * not reset when products reload, so a later refresh keeps the earlier choice.
	 */
	private int mSelectIndex = -1;	

	@Override
	public String getPageName() {
		return "我的宝贝豆";
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.navigation_back:
				finish();
				break;
			case R.id.btn_recharge:
				UmengReport.onEvent("47011");
				WSDReport.onEvent("my_wallet_ok");
				// Recharge needs a chosen product; after setProductsView runs there always is one,
				// so this toast only shows while products have not loaded.
				if(mSelectIndex == -1){
					ToastUtil.showToast("请选择商品");
				}else{
					BTPayChooseDialog dialog = new BTPayChooseDialog(getActivity(), mProducts.get(mSelectIndex), 1, new OnPayListener() {
						
						@Override
						public void onPaySuccess() {
							requestGetCoin();
							requestGetVipInfo();
						}
						
						@Override
						public void onPayFailed(String msg) {
						}
						
						@Override
						public void onPayCancel() {
						}
					});
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
				break;
		default:
			break;
		}
	}

	@Override
	public void showAlertView(String message, OnClickListener listener) {
		// The coin row is hidden while the error or retry view is shown and restored by
		// hideAlertView.
		mLLCoins.setVisibility(View.GONE);
		super.showAlertView(message, listener);
	}

	@Override
	public void hideAlertView() {
		super.hideAlertView();
		mLLCoins.setVisibility(View.VISIBLE);
	}

	/** 取消获取宝贝豆 */
	private void cancelRequestGetCoin() {
		if (mRequestCoin != null) {
			mRequestCoin.cancelRequest();
			mRequestCoin.setOnResponseListener(null);
			mRequestCoin = null;
		}
	}

	/**
	 * 获取宝贝豆
	 */
	private void requestGetCoin() {
		if (NetUtils.isNetConnected()) {
			// Any earlier coin request is cancelled first, so at most one is pending and
			// mRequestCoin always refers to the latest.
			cancelRequestGetCoin();
			mRequestCoin = new RequestGetCoin();
			mRequestCoin.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				    Log.d("tester", "gogogo errorCode:" + errorCode);
					// Error codes 6 and 17 take the re-login path: tapping the retry view first
					// runs the login manager's invalid-login dialog, which then reruns
					// requestGetCoin; any other code retries directly.
					if (errorCode == 6 || errorCode == 17) {
						showToast("登录已过期，请重新登录");
						showAlertView("获取宝贝豆失败\n请点击屏幕重试", new OnClickListener() {

							@Override
							public void onClick(View v) {
								if(getActivity() != null){
									BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(getActivity(), new Runnable() {
										
										@Override
										public void run() {
											requestGetCoin();
										}
									});
								}
							}
						});
					} else {
						showAlertView("获取宝贝豆失败\n请点击屏幕重试", new OnClickListener() {

							@Override
							public void onClick(View v) {
								requestGetCoin();
							}
						});
					}
				}

				@Override
				public void onResponse(Object... response) {
					// doCharge runs before the reply is parsed, so products still load even if the
					// coin value below cannot be read.
					hideAlertView();
					doCharge();

					if (response != null) {
						try {
							// A reply whose first element is not a Long, or an empty array, throws
							// here and is swallowed, leaving the balance text and the cached user
							// info unchanged.
							long coin = (Long) response[0];
							KPUserInfo userInfo = BabyTingLoginManager.getInstance().getUserInfo();
							if (userInfo != null) {
								// Keeps the login manager's cached user in step with the balance
								// just fetched.
								userInfo.baobeidou = coin;
								
							}
							mCoins.setText(String.valueOf(coin));
							if (mIsShowMidas) {
								mIsShowMidas = false;
							}
						} catch (Exception e) {
						}
					}
				}

			});
			mRequestCoin.excuteAsync();
		} else {
			showAlertView("当前无网络\n请连接网络后重试", new OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no network neither request was made, so the retry calls both; doCharge
					// closes the page if the user is no longer signed in.
					requestGetCoin();
					doCharge();
				}
			});
		}
	}

	/**
	 * 已登录时显示产品，产品未加载则先请求；未登录则关闭页面
	 */
	private void doCharge() {
		if (BabyTingLoginManager.getInstance().isLogin()) {
			// Cached lists are reused only when both are non-empty; otherwise the whole chain
			// reloads from VIP info onward.
			if (mVipProducts.size() > 0 && mProducts.size() > 0) {
				showProducts();
			} else {
				requestGetVipInfo();
			}
			
		} else {
			// Signing out while on this page closes it, since every request here is for the
			// signed-in user.
			finish();
		}
	}

	/** 取消获取产品信息请求 */
	private void cancelRequestProduct() {
		if (mRequestGetProductInfo != null) {
			mRequestGetProductInfo.cancelRequest();
			mRequestGetProductInfo.setOnResponseListener(null);
			mRequestGetProductInfo = null;
		}
	}
	
	/** 取消获取VIP信息请求 */
	private void cancelRequestVipInfo() {
		if (mRequestGetVipInfo != null) {
			mRequestGetVipInfo.cancelRequest();
			mRequestGetVipInfo.setOnResponseListener(null);
			mRequestGetVipInfo = null;
		}
	}

	/**
	 * 产品花费对话框是否在显示
	 */
	private boolean isCostDialogShowing() {
		// Used by requestGetProduct to skip reloading while the cost dialog is open.
		return mCostDialog != null && mCostDialog.isShowing();
	}

	/**
	 * 获取VIP信息，之后获取所有产品
	 */
	public void requestGetVipInfo() {
		if (NetUtils.isNetConnected()) {
			// The loading dialog is dismissed in both reply callbacks, so each request balances
			// its own show.
			showLoadingDialog();
			cancelRequestVipInfo();
			mRequestGetVipInfo = new RequestGetVipInfo();
			mRequestGetVipInfo.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponse(Object... response) {
					dismissLoadingDialog();
					// The product request is started before mVipProducts is refilled below;
					// showProducts reads mVipProducts only when the product reply comes in.
					requestGetProduct();				
					if (response[0] != null && response[0] instanceof SGetMobileVipInfoRsp) {
						SGetMobileVipInfoRsp rsp = (SGetMobileVipInfoRsp) response[0];
						mVipProducts.clear();
						// The list is cleared and then copied from the reply; with no VIP entries
						// the VIP area is hidden, though setVipProductsView shows it again.
						int size = rsp.getVTasks().size();
						if (size > 0) {
							for (int i = 0; i < size; i++) {
								mVipProducts.add(rsp.getVTasks().get(i));
							}
						} else {
							mRlVip.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
					dismissLoadingDialog();
					ToastUtil.showToast("获取产品信息失败");
				}
			});
			mRequestGetVipInfo.excuteAsync();
		} else {
			ToastUtil.showToast("当前无网络");
		}
	}
	
	public void requestGetProduct() {
		// The request is skipped when offline, when the fragment has no activity, or while the
		// cost dialog is showing; all three cases show the same toast.
		if (!NetUtils.isNetConnected() || getActivity() == null	|| isCostDialogShowing()) {
			ToastUtil.showToast("当前无网络");
			return;
		}

		showLoadingDialog();
		cancelRequestProduct();
		mRequestGetProductInfo = new RequestGetProductInfo();
		mRequestGetProductInfo.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				dismissLoadingDialog();
				ToastUtil.showToast("获取产品信息失败");
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object... response) {
				dismissLoadingDialog();
				ArrayList<ProductInfo> products = (ArrayList<ProductInfo>) response[0];
				// Removes only the first product whose ID equals the fixed ID, ignoring case, then
				// stops; the loop ends right after remove, so the shifted indices are never
				// walked.
				for (int i = 0; i < products.size(); i++) {
					if (products.get(i).productID.equalsIgnoreCase("com.PF.BabyTing.1")) {
						products.remove(i);
						break;
					}
				}
				// The reply is applied only while attached, since showProducts touches views and
				// resources.
				if (getActivity() != null) {
					mProducts = products;
					showProducts();
				}
			}
		});
		mRequestGetProductInfo.excuteAsync();
	}
	
	private void showProducts() {
		setVipProductsView();
		setProductsView(mProducts);
	}
	
	/**
	 * An empty list shows the failure toast and leaves mSelectIndex and the slots as they were.
	 */
	private void setProductsView(ArrayList<ProductInfo> products) {
		if (products.size() == 0) {
			ToastUtil.showToast("获取产品信息失败");
			return;
		}
		for (int i = 0; i < products.size() && i < 6; i++) {
			ProductInfo pro = products.get(i);
			View view = mProductsView.get(i);
			if (view != null) {
				view.setVisibility(View.VISIBLE);									
				ProductItem productItem = new ProductItem();
				productItem.index = i;
				productItem.frame = (RelativeLayout) view.findViewById(R.id.rl_frame);
				productItem.newTag = (RelativeLayout) view.findViewById(R.id.new_tag);
				productItem.beanMoney =  (TextView) view.findViewById(R.id.bean_money);
				productItem.money = (TextView) view.findViewById(R.id.money);
				productItem.selectedTag = (ImageView) view.findViewById(R.id.selected_tag);
				productItem.giveBeanMoney = (TextView) view.findViewById(R.id.give_bean_money);
				productItem.lGive = (LinearLayout) view.findViewById(R.id.ll_give);
				
				productItem.frame.setBackgroundResource(R.drawable.coin_frame_normal);
				productItem.selectedTag.setVisibility(View.INVISIBLE);
				
				
				// Prices are in hundredths of a yuan: 5000 gives 50.00 and 99 gives 0.99 with the
				// "##0.00" pattern, which keeps at least one integer digit and two decimals.
				float num = (float)(pro.price/100.0);
				DecimalFormat fnum  = new DecimalFormat("##0.00");
				String dd=fnum.format(num);
				
				// When bean is 0 the price is shown as the bean count, matching 1 yuan = 100
				// beans: price 600 shows 600 beans for 6.00 yuan.
				productItem.beanMoney.setText(String.valueOf(pro.bean == 0 ?pro.price : pro.bean));
				productItem.money.setText(dd+"元");
				// A positive praise value shows the "new" tag and the bonus-bean line; otherwise
				// both are INVISIBLE and keep their space.
				if (pro.praise > 0) {
					productItem.newTag.setVisibility(View.VISIBLE);
					productItem.giveBeanMoney.setText("" + pro.praise);
					productItem.lGive.setVisibility(View.VISIBLE);
				}else {
					productItem.newTag.setVisibility(View.INVISIBLE);
					productItem.lGive.setVisibility(View.INVISIBLE);
				}
				
				view.setTag(productItem);
				
				// With no earlier choice, the first product priced 5000 (50.00 yuan) becomes the
				// default; if none matches, slot 0 is chosen below.
				if (pro.price == 5000 && mSelectIndex == -1) {
					mSelectIndex = i;
				}
			}
		}
		if(mSelectIndex == -1){
			selectProduct(0);
		}else{
			selectProduct(mSelectIndex);
		}
	}

	private ArrayList<View> mVipProductsView = new ArrayList<View>();
	private ArrayList<SMobileVipInfo> mVipProducts = new ArrayList<SMobileVipInfo>();
	private void setVipProductsView() {
		// The VIP area is made visible whenever products are shown, and at most as many entries as
		// there are VIP slots are drawn.
		mRlVip.setVisibility(View.VISIBLE);
		for(int i = 0 ; i < mVipProducts.size() && i < mVipProductsView.size(); i ++){
			SMobileVipInfo vipInfo = mVipProducts.get(i);
			View view = mVipProductsView.get(i);
			if(view != null){
				VipProductItem vipProductItem = new VipProductItem();
				vipProductItem.index = i;
				vipProductItem.money = (TextView) view.findViewById(R.id.money);
				vipProductItem.isBuy = (TextView) view.findViewById(R.id.is_buy);
				vipProductItem.desc = (TextView) view.findViewById(R.id.desc);
				
				float num = (float)(vipInfo.sProInfo.price/100.0);
				DecimalFormat fnum  = new DecimalFormat("##0.00");
				String dd=fnum.format(num);
				
				vipProductItem.money.setText(dd +"元");
				// The "bought" badge shows once uFinishedCount is non-zero.
				if(vipInfo.uFinishedCount == 0){
					vipProductItem.isBuy.setVisibility(View.GONE);
				}else{
					vipProductItem.isBuy.setVisibility(View.VISIBLE);
				}
				
				Spanned desc = Html.fromHtml("获得<font color=#fd5a44>" +  vipInfo.sProInfo.bean + "</font>宝贝豆,之后每天领取<font color=#fd5a44>" + vipInfo.uPraise + "</font>");
				vipProductItem.desc.setText(desc);
				
				// The tag is the raw SMobileVipInfo, not the VipProductItem built above, because
				// the slot click handler opens VipInfoDialog from it.
				view.setTag(vipInfo);
			}
		}
	}
	
	private void selectProduct(int index) {
		// Assumes setProductsView has tagged slot index with a ProductItem; both callers only pass
		// filled indices.
		ProductItem item = (ProductItem) mProductsView.get(index).getTag();
		item.frame.findViewById(R.id.rl_frame_select).setVisibility(View.VISIBLE);
		item.selectedTag.setVisibility(View.VISIBLE);
		
		// The old slot is cleared only when it differs from the new one, so reselecting the same
		// product leaves it marked.
		if (mSelectIndex != index && mSelectIndex != -1) {
			ProductItem oldItem = (ProductItem) mProductsView.get(mSelectIndex).getTag();
			oldItem.frame.findViewById(R.id.rl_frame_select).setVisibility(View.GONE);
			oldItem.selectedTag.setVisibility(View.INVISIBLE);
		}

		mSelectIndex = index;
	}

	@Override
	public void onDestroyView() {
		// Cancels the pending coin request before the view is torn down.
		cancelRequestGetCoin();
		super.onDestroyView();
	}
	class VipProductItem{
		private int index;
		public TextView money;
		public TextView isBuy;
		public TextView desc;
	}
	/**
	 * Dialog showing one VIP offer (VIP when uId is 1, SVIP otherwise), its remaining days, up to
	 * four privileges and a buy button.
	 */
	public class VipInfoDialog extends Dialog implements View.OnClickListener {
		private ArrayList<View> tequanViews = new ArrayList<View>();
		private Activity mActivity;
		private SMobileVipInfo mVipInfo;

		public VipInfoDialog(Activity context,SMobileVipInfo vipInfo) {
			super(context,R.style.dialog);
			this.mActivity = context;
			this.mVipInfo = vipInfo;
			
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// dialog背景透明
			Window window = getWindow();
			if (window != null) {
				window.setBackgroundDrawableResource(android.R.color.transparent);
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				window.setGravity(Gravity.CENTER);
			}
			setContentView(R.layout.dialog_vip_buy);
			// rl_bg is the backdrop that dismisses; relative gets a listener that does nothing, so
			// taps on the card are consumed there instead of reaching the backdrop.
			findViewById(R.id.rl_bg).setOnClickListener(this);
			findViewById(R.id.close).setOnClickListener(this);
			findViewById(R.id.relative).setOnClickListener(this);
			TextView countDown = (TextView) this.findViewById(R.id.count_down);
			TextView btnBuy = (TextView) this.findViewById(R.id.btn_buy);
			TextView tixing = (TextView) this.findViewById(R.id.tixing);
			ImageView vipSign = (ImageView) this.findViewById(R.id.vip_sign);
			tequanViews.add(this.findViewById(R.id.tequan0));
			tequanViews.add(this.findViewById(R.id.tequan1));
			tequanViews.add(this.findViewById(R.id.tequan2));
			tequanViews.add(this.findViewById(R.id.tequan3));
			btnBuy.setOnClickListener(this);
			// The reminder text is only kept when the offer can be bought exactly once in total.
			if(mVipInfo.uTotalCount != 1){
				tixing.setVisibility(View.GONE);
			}
			if(mVipInfo.uId == 1){
				vipSign.setImageDrawable(getResources().getDrawable(R.drawable.vip_vip));
				if(mVipInfo.uFinishedCount == 0){
					countDown.setText("您还未成为VIP会员");
				}else{
					Spanned spanned = Html.fromHtml("VIP剩余时间<font color=#ff0000>" + mVipInfo.uReDay+"</font>天");
					countDown.setText(spanned);
				}
			}else{
				vipSign.setImageDrawable(getResources().getDrawable(R.drawable.vip_svip));
				if(mVipInfo.uFinishedCount == 0){
					countDown.setText("您还未成为SVIP会员");
				}else{
					Spanned spanned = Html.fromHtml("SVIP剩余时间<font color=#ff0000>" + mVipInfo.uReDay+"</font>天");
					countDown.setText(spanned);
				}
			}
			// Buying is open while purchases done are below the total: 0 of 1 shows "立即购买", 1 of 1
			// shows the grey "您已购买".
			if(mVipInfo.uFinishedCount < mVipInfo.uTotalCount){
				btnBuy.setBackgroundResource(R.drawable.btn_vip);
				btnBuy.setText("立即购买");
			}else{
				btnBuy.setBackgroundResource(R.drawable.btn_vip_gray);
				btnBuy.setText("您已购买");
			}
			// Fills privilege slots in order and hides the rest: with two sDec entries, slots 0
			// and 1 read "特权1：" and "特权2：", and slots 2 and 3 are gone.
			for(int i = 0 ; i < tequanViews.size() ; i ++){
				if(mVipInfo.sDec.size() > i){
					TextView desc = (TextView) tequanViews.get(i).findViewById(R.id.teqan_desc);
					TextView tequan_title = (TextView) tequanViews.get(i).findViewById(R.id.tequan_title);
					tequan_title.setText("特权" + (i + 1) + "：");
					desc.setText(mVipInfo.sDec.get(i).sDesc);
				}else{
					tequanViews.get(i).setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.close ||v.getId() == R.id.rl_bg) {
				dismiss();
			}else if(v.getId() == R.id.btn_buy){
				// The same count check as the button label, so the grey button does nothing.
				if(mVipInfo.uFinishedCount < mVipInfo.uTotalCount ){
					dismiss();
					SProductInfo p = mVipInfo.getSProInfo();
					// Copies the offer's SProductInfo into a ProductInfo, the type
					// BTPayChooseDialog takes for plain products too.
					ProductInfo pro = new ProductInfo();
					pro.id = p.uID;
					pro.productID = p.productid;
					pro.price = p.price;
					pro.type = p.type;
					pro.praise = p.praise;
					pro.bean = p.bean;
					BTPayChooseDialog dialog = new BTPayChooseDialog(getActivity(), pro, 1,true, new OnPayListener() {
						
						@Override
						public void onPaySuccess() {
							// After a one-second delay, VIP info is reloaded and
							// VipReceiveBeanController.requestVipFinish is called; the balance is
							// refetched in its callback whatever result type it reports.
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									requestGetVipInfo();
									VipReceiveBeanController.requestVipFinish(true, new VipReceiveListener() {
										@Override
										public void onResoult(VipResoultType type) {
											requestGetCoin();
										}
									});
								}
							}, 1000);
						}
						
						@Override
						public void onPayFailed(String msg) {
						}
						
						@Override
						public void onPayCancel() {
						}
					});
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
			}
		}
	}
}
