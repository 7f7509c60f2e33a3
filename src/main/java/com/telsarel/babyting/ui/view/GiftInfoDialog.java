/*
 * Shows an album as a gift: the header gets the album's name, story count and price, and the user
 * can buy it as a present or, for an album already owned as a present, view, copy and share its
 * exchange code. A buy click passes requestGetMyPresents to the login/pay-token check. That
 * request looks for an unclaimed present for the same cargo, and finding one makes the user
 * confirm before payConfirm starts payment. A successful payment stores the returned Present,
 * reveals the share area and changes the guide link's label so it opens the cargo list instead of
 * the web guide. The share message view is shared state that EditMessageDialog edits and both
 * share buttons read.
 */
package com.telsarel.babyting.ui.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestGetMyPresents;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.share.ShareBuilder;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.WebviewActivity;
import com.telsarel.babyting.ui.common.MyCargo;
import com.telsarel.babyting.ui.common.Present;
import com.telsarel.babyting.ui.controller.QuickPayController;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.fragment.MyCargosFragment;
import com.telsarel.babyting.utils.BoutiqueAlbum;
import com.telsarel.babyting.utils.MyBoutiqueAlbum;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.cocos2dx.libkbs.Cocos2dxHelper;

public class GiftInfoDialog extends KPAbstractDialog implements View.OnClickListener, UmengReport.UmengPage{

	/**
	 * Used both as the navigation title and as the suffix appended to the visit path in reports
	 * and fragment arguments.
	 */
	private static final String PAGE_NAME = "赠送礼物";
	private MyBoutiqueAlbum myBoutiqueAlbum ;
	private BoutiqueAlbum mBoutiqueAlbum ;
	private RequestGetMyPresents mPresentsRequest;
	private Activity mActivity;
	private AskInfoDialog mAskInfoDialog;
	private TextView mShareMessage;
	private TextView mTitle;
	private TextView mZhinan;
	private String mVisitPath;
	private ImageView mAlbumIcon;
	private TextView mAlbumName;
	private TextView mAlbumCount;
	private TextView mAlbumPrice;
	private TextView mExchangeCode;
	/**
	 * True shows the exchange-code row and hides both tips and the buy button in onCreate.
	 */
	private boolean isExchange = false;
	/**
	 * Present returned by a successful payment; it is null until then, and the buy_present share
	 * sends whatever it holds.
	 */
	private Present mPresent;
	/**
	 * Purchase mode: myBoutiqueAlbum stays null, so the code text is never filled and isReceive()
	 * returns false, leaving the present button clickable.
	 */
	public GiftInfoDialog(@NonNull Activity activity,@NonNull BoutiqueAlbum boutiqueAlbum,String visitPath){
		super(activity, android.R.style.Theme_Light);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setWindowAnimations(R.style.dialogTransRight);
		mActivity = activity;
		mBoutiqueAlbum = boutiqueAlbum;
		mVisitPath = visitPath;
	}
	/**
	 * Owned-present mode: the album and the inner cargo are copied into a new BoutiqueAlbum so the
	 * header and payment code read mBoutiqueAlbum the same way in both modes; mVisitPath is left
	 * null here.
	 */
	public GiftInfoDialog(@NonNull Activity activity,@NonNull MyBoutiqueAlbum myBoutiqueAlbum,boolean isExchange){
		super(activity, android.R.style.Theme_Light);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setWindowAnimations(R.style.dialogTransRight);
		mActivity = activity;
		BoutiqueAlbum boutiqueAlbum = new BoutiqueAlbum();
		boutiqueAlbum.mAlbum = myBoutiqueAlbum.mAlbum;
		boutiqueAlbum.mCargo = myBoutiqueAlbum.mCargo.mCargo;
		mBoutiqueAlbum = boutiqueAlbum;
		this.myBoutiqueAlbum = myBoutiqueAlbum;
		this.isExchange = isExchange;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_gift_info);
		initNavigationLayout();
		mTitle = (TextView) findViewById(R.id.navigation_title);
		TextView tixing = (TextView) findViewById(R.id.tixing);
		TextView tixing2 = (TextView) findViewById(R.id.tixing2);
		mZhinan = (TextView) findViewById(R.id.zhinan);
		mZhinan.setOnClickListener(this);
		findViewById(R.id.revise_message).setOnClickListener(this);
		findViewById(R.id.copy).setOnClickListener(this);
		TextView present = (TextView) findViewById(R.id.present);
		findViewById(R.id.buy_present).setOnClickListener(this);
		mShareMessage = (TextView) findViewById(R.id.share_info);
		View btnBuy = findViewById(R.id.btn_buy);
		btnBuy.setOnClickListener(this);
		mExchangeCode = (TextView) findViewById(R.id.exchange_code);
		mAlbumName = (TextView) findViewById(R.id.album_name);
		mAlbumCount = (TextView) findViewById(R.id.album_count);
		mAlbumPrice = (TextView) findViewById(R.id.album_price);
		mAlbumIcon = (ImageView) findViewById(R.id.album_icon);
		mTitle.setText(getPageName());
		String msg = mActivity.getResources().getString(R.string.gift_share_message);
		mShareMessage.setText(msg);
		
		if(isExchange){
			tixing.setVisibility(View.GONE);
			tixing2.setVisibility(View.GONE);
			findViewById(R.id.ll_code).setVisibility(View.VISIBLE);
			btnBuy.setVisibility(View.GONE);
		}else{
			findViewById(R.id.ll_code).setVisibility(View.GONE);
			btnBuy.setVisibility(View.VISIBLE);
		}
		// isReceive() writes to mExchangeCode, so it must run after that view is looked up above.
		if(isReceive()){
			present.setBackgroundResource(R.drawable.btn_trylisten_gray);
			present.setText("礼物已赠出");
		}else{
			present.setOnClickListener(this);
		}
		if(myBoutiqueAlbum != null){
			mExchangeCode.setText(myBoutiqueAlbum.mCargo.mPresent.mPresentCode);
		}
		String tx = "提示：购买完成后，在应用内分享给好友，好友点击链接页面中的“复制兑换码并下载应用”按钮，在app下载完成后，启动应用自动获得您赠送的礼物，详细流程情请见";
		SpannableString xString = new SpannableString(tx+"送礼指南");
		MyURLSpan uRLSpan = new MyURLSpan(mActivity, mActivity.getResources().getString(R.string.gift_guide_url));
		// The link span starts at tx.length() and ends at the combined length, so it covers only
		// the appended guide words and the leading tip stays plain text.
		xString.setSpan(uRLSpan,tx.length() , xString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		tixing.setText(xString);
		// Without LinkMovementMethod the TextView would not deliver clicks to the span.
		tixing.setMovementMethod(LinkMovementMethod.getInstance());
		
		mAlbumName.setText(mBoutiqueAlbum.mAlbum.albumName);
		mAlbumCount.setText("共"+mBoutiqueAlbum.mAlbum.storyCount+"个故事");
		// The stored value is divided by 100 and shown with two decimals, e.g. mCargoRealy 1990 is
		// shown as 19.90 followed by the yuan suffix.
		mAlbumPrice.setText(new DecimalFormat("0.00").format(1f * mBoutiqueAlbum.mCargo.mCargoRealy / 100f) + "元");
		ImageLoader.getInstance().displayImage(
				mBoutiqueAlbum.mAlbum.getAlbumLogoUrl(), mAlbumIcon,
				R.drawable.local_default_story_icon);
	}
	/**
	 * True when the owned present has been handed out as often as its limit allows, e.g. mCurrent
	 * 1 and mLimit 1; always false in purchase mode. It also refreshes the exchange-code text as a
	 * side effect.
	 */
	private boolean isReceive(){
		boolean rec = false;
		if(myBoutiqueAlbum != null){
			Present present = myBoutiqueAlbum.mCargo.mPresent;
			mExchangeCode.setText(present.mPresentCode);
			
			if(present.mCurrent >= present.mLimit){
				rec = true;
			}
		}
		return rec;
	}
	/**
	 * 支付
	 */
	private void payConfirm() {
		pay();
	}
	/**
	 * Builds the money dialog once, 70 px narrower than the screen, cancelable and with the coupon
	 * row hidden; returns whether a dialog exists afterwards, so a null activity with no earlier
	 * dialog yields false.
	 */
	private boolean initDialog() {
		if (mActivity != null && mAskInfoDialog == null) {
			View view = mActivity.getLayoutInflater().inflate(
					R.layout.dialog_money, null);
			final int w = ScreenUtil.getWidthPixels() - 70;
			mAskInfoDialog = new AskInfoDialog(mActivity, null, view, w);
			mAskInfoDialog.setCanceledOnTouchOutside(true);
			mAskInfoDialog.setCancelable(true);

			mAskInfoDialog.findViewById(R.id.coupon_rl).setVisibility(
					View.GONE);
		}

		return mAskInfoDialog == null ? false : true;
	}
	/**
	 * 拼接提示语
	 */
	private CharSequence getPayConfirmStr() {
		long p = mBoutiqueAlbum.mCargo.getPrice();
		// A negative price is clamped to 0. E.g. p 500 gives "¥5.00 (500 宝贝豆)": red over the yuan
		// part, and the item_desc colour (gray when Cocos2dxHelper has no activity) at 14dp over
		// the bracketed rest.
		if(p < 0) {p = 0;}
		final String yuan = "¥"
				+ new DecimalFormat("0.00").format(1f * p / 100f);
		String str = yuan + " " + "("+p+" 宝贝豆)";
		SpannableString m = new SpannableString(str);

		m.setSpan(new ForegroundColorSpan(Color.RED), 0, yuan.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		int color = Color.GRAY;
		if(Cocos2dxHelper.getActivity() != null){
			color = Cocos2dxHelper.getActivity().getResources().getColor(R.color.item_desc);
		}
		m.setSpan(new ForegroundColorSpan(color),
				yuan.length(), str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		m.setSpan(new AbsoluteSizeSpan(14, true) , yuan.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("只需要花费您");
		builder.append(m);
		builder.append("就可以拥有该专辑，确认购买吗？");
		return builder;
	}
	/**
	 * URLSpan that opens its URL inside WebviewActivity with the guide title, in place of
	 * URLSpan's default view intent.
	 */
	public static class MyURLSpan extends URLSpan {
		private Context mContext;
		private String mUrl;

		public MyURLSpan(Context context,String url) {
			super(url);
			this.mContext = context;
			this.mUrl = url;
		}

		@Override
		public void onClick(View widget) {
		    Intent intent = new Intent(mContext, WebviewActivity.class);
		    intent.putExtra("url", mUrl);
		    intent.putExtra("title", "送礼指南");
		    mContext.startActivity(intent);
		}
	}
	@Override
	public void onClick(View v) {
		final View view = v;
		switch (view.getId()) {
		
		case R.id.btn_buy:
			// The duplicate-present lookup and the payment that follows it run only through this
			// runnable handed to the login/pay-token check.
			BabyTingLoginManager.getInstance().checkLoginPayTokenStateExcuteRunnable(mActivity, new Runnable() {
				@Override
				public void run() {
					requestGetMyPresents();
				}
			});
			break;
		case R.id.zhinan:
			// pay() changes this label after a successful purchase; from then on the link opens
			// the cargo list fragment and closes this dialog, before that it opens the web guide.
			if(mZhinan.getText().equals("礼物中心")){
				MyCargosFragment myCargosFragment = MyCargosFragment.newInstance(2, mVisitPath+"-"+getPageName());
				((BabyTingActivity)mActivity).startFragment(myCargosFragment);
				dismiss();
			}else{
				Intent intent = new Intent(mActivity, WebviewActivity.class);
			    intent.putExtra("url", mActivity.getResources().getString(R.string.gift_guide_url));
			    intent.putExtra("title", "送礼指南");
			    mActivity.startActivity(intent);
			}
		    		    
			break;
		case R.id.revise_message:
			new EditMessageDialog(mActivity ).show();
			break;
		case R.id.copy:
			ClipboardManager mClipboardManager =(ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies whatever the exchange-code view currently shows, with no clip label.
			mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, mExchangeCode.getText()));
			ToastUtil.showToast("复制成功");
			
			break;
		case R.id.present:
			// Shares the owned present; this listener is set only when isReceive() is false.
			ShareController.shareAlbumGift(mBoutiqueAlbum.mAlbum, myBoutiqueAlbum.mCargo.mPresent, mShareMessage.getText().toString() , mActivity, new ShareBuilder.ShareSuccessListener(){

				@Override
				public void onShareSuccess(ShareDialog.Share_Type type) {
					
				}
				
			});
			break;
		case R.id.buy_present:
			// Shares the Present saved by pay(); the button sits in the share area that pay()
			// reveals.
			ShareController.shareAlbumGift(mBoutiqueAlbum.mAlbum, mPresent,mShareMessage.getText().toString() , mActivity, new ShareBuilder.ShareSuccessListener(){

				@Override
				public void onShareSuccess(ShareDialog.Share_Type type) {
					
				}
				
			});
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Non-static so it can read and write the outer mShareMessage: it opens prefilled with the
	 * current message and copies the edited text back when finish is tapped.
	 */
	public class EditMessageDialog extends KPAbstractDialog{

		public EditMessageDialog(Context context) {
			super(context, android.R.style.Theme_Light);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setWindowAnimations(R.style.dialogTransRight);
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_gift_message_edit);
			initNavigationLayout();
			final EditText message = ( EditText) findViewById(R.id.edit_message);
			message.setText(mShareMessage.getText());
			findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mShareMessage.setText(message.getText());
					dismiss();
				}
			});

		}
	}
	
	
	private void requestGetMyPresents() {
		// Any earlier request is cancelled and dropped before a new one is built.
		if (mPresentsRequest != null) {
			mPresentsRequest.cancelRequest();
			mPresentsRequest = null;
		}
		mPresentsRequest = new RequestGetMyPresents(0, 1);
		mPresentsRequest.setOnResponseListener(new ResponseHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object... response) {
				// Slot 2 of the response holds the MyCargo list; only items with classify 1 and
				// the same cargo ID as this album's cargo are compared.
				if (response != null) {
					long total = (Long) response[1];
					if (response[2] != null) {
						ArrayList<MyCargo> data = (ArrayList<MyCargo>) response[2];
						for (MyCargo f : data) {
							if(f.mCargo.mCargoClassify != 1){
								continue;
							}
							if(mBoutiqueAlbum.mCargo.mCargoID == f.mCargo.mCargoID) {
								// An unclaimed copy, e.g. mCurrent 0 of mLimit 1, makes the user
								// confirm before paying; the return skips the direct payConfirm
								// below.
								if (f.mPresent.mCurrent < f.mPresent.mLimit ) {
									BTAlertDialog btAlertDialog = new BTAlertDialog(mActivity);
									btAlertDialog.setTitle("您账户中有相同礼物还未被领取，是否确认再次购买？");
									
									btAlertDialog.setPositiveButton("购买", new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											
											payConfirm();
										}
									});
									btAlertDialog.setNegativeButton("取消", null);
									btAlertDialog.show();
									return;
								}
							}
						}
					}
				}
				// Reached when no unclaimed duplicate was found, including a null response or a
				// null list.
				payConfirm();
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object responseData) {
				// A failed lookup does not block the purchase; payment starts anyway.
				payConfirm();
			}
		});
		mPresentsRequest.excuteAsync();
	}
	private void pay(){
		// With no network only a toast is shown and payment is not started.
		if (!NetUtils.isNetConnected()) {
			ToastUtil.showToast("当前无网络");
		} else {
			QuickPayController.getInstance().startPay(mActivity, mBoutiqueAlbum, true, new QuickPayController.QuickPayListener(){

				@Override
				public void quickPayresult(QuickPayController.QuickPayResultType status,
						Object... datas) {
					// On success the visit is reported with the path suffixed by this page's name.
					if(status == QuickPayController.QuickPayResultType.SUCCESS){
						WSDReport.onEventAlbumVisitPath(mBoutiqueAlbum.mAlbum.albumId, mBoutiqueAlbum.mAlbum.albumName,mVisitPath+"-"+ getPageName(), 2);
						// datas[0] is taken as the new Present; it feeds the buy_present share and
						// switches the guide link's behaviour.
						if(datas[0] != null){
							mPresent = (Present) datas[0];
							findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
							mZhinan.setText("礼物中心");
						}
					} else if(status == QuickPayController.QuickPayResultType.CANCEL){
						
					} else if(status == QuickPayController.QuickPayResultType.FAIL){
					}
				}
				
			});
		}
	}
	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
}
