package com.telsarel.babyting.share.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.telsarel.babyting.share.sina.SinaManager;
import com.telsarel.babyting.share.sina.StatusesAPI;
import com.telsarel.babyting.share.tencent.TencentManager;
import com.telsarel.babyting.utils.ToastUtil;
import com.tencent.tauth.Tencent;

/**
 * Screen that posts a text, and a picture given by URL, to Sina Weibo or Tencent Weibo: the user
 * edits the text and sends it, signing in first where needed. The outcome goes out once as a local
 * broadcast (ACTION_SHARE) that a ShareWeiReceiver turns into OnShareListener calls; a share
 * started from a web page (TYPE_SINA_WEIBO_FROM_WEB), whose page has had its answer already, sends
 * none.
 */
public class ShareActivity extends Activity {

	public static final String ACTION_SHARE = "com.telsarel.babyting.share";

	public static final int TYPE_TENCENT_WEIBO = 21;
	public static final int TYPE_SINA_WEIBO = 22;
	public static final int TYPE_SINA_WEIBO_FROM_WEB = 23;

	private static final String EXTRA_TYPE = "type";
	private static final String EXTRA_CONTENT = "content";
	private static final String EXTRA_PIC_URI = "pic_uri";
	private static final String EXTRA_RESULT = "result";
	private static final String EXTRA_MESSAGE = "message";

	private static final int SHARE_SUCCESS = 0;
	private static final int SHARE_FAILED = 1;
	private static final int SHARE_CANCEL = 2;

	private int mType;
	private String mPicUri;
	private EditText mContentEdit;
	private Button mSendButton;
	private boolean mAnswered;

	public static Intent newIntent(Context context, int type, String content, String picUri) {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_CONTENT, content);
		intent.putExtra(EXTRA_PIC_URI, picUri);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_SINA_WEIBO);
		mPicUri = getIntent().getStringExtra(EXTRA_PIC_URI);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		TextView title = new TextView(this);
		title.setText(mType == TYPE_TENCENT_WEIBO ? "分享到腾讯微博" : "分享到新浪微博");
		layout.addView(title);
		mContentEdit = new EditText(this);
		mContentEdit.setText(getIntent().getStringExtra(EXTRA_CONTENT));
		layout.addView(mContentEdit);
		mSendButton = new Button(this);
		mSendButton.setText("发送");
		mSendButton.setOnClickListener(new SendClickListener(this));
		layout.addView(mSendButton);
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new CancelClickListener(this));
		layout.addView(cancel);
		setContentView(layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The sign-in screens of both SDKs answer through the activity that started them.
		SinaManager.getInstance().onActivityResult(requestCode, resultCode, data);
		Tencent.onActivityResultData(requestCode, resultCode, data,
				TencentManager.getInstance().getLoginUiListener());
	}

	@Override
	protected void onDestroy() {
		// A screen closed without an outcome (Back) counts as cancelled, so the waiting listener
		// hears; a screen only being recreated keeps the share open.
		if (isFinishing()) {
			answer(SHARE_CANCEL, null);
		}
		super.onDestroy();
	}

	/** Signs in to the chosen Weibo if needed, then posts. */
	private void send() {
		mSendButton.setEnabled(false);
		if (mType == TYPE_TENCENT_WEIBO) {
			Tencent tencent = TencentManager.getInstance().getTencent();
			if (tencent != null && tencent.isSessionValid()) {
				postToTencentWeibo();
			} else {
				TencentManager.getInstance().login(this, new SignInListener(this));
			}
		} else if (SinaManager.getInstance().isLogin()) {
			postToSinaWeibo();
		} else {
			SinaManager.getInstance().login(this, new SignInListener(this));
		}
	}

	private void post() {
		if (mType == TYPE_TENCENT_WEIBO) {
			postToTencentWeibo();
		} else {
			postToSinaWeibo();
		}
	}

	private void postToSinaWeibo() {
		new StatusesAPI(SinaManager.getInstance().getAccessToken()).update(this,
				mContentEdit.getText().toString(), mPicUri, new PostListener(this));
	}

	/**
	 * Posts through the QQ SDK's open API, as TencentManager follows on Tencent Weibo. The app takes
	 * none of that request's callbacks, so a post handed to the SDK counts as sent.
	 */
	private void postToTencentWeibo() {
		Bundle params = new Bundle();
		params.putString("format", "json");
		params.putString("content", mContentEdit.getText().toString());
		String graphPath = "t/add_t";
		if (URLUtil.isHttpUrl(mPicUri) || URLUtil.isHttpsUrl(mPicUri)) {
			graphPath = "t/add_pic_url";
			params.putString("pic_url", mPicUri);
		}
		TencentManager.getInstance().getTencent().requestAsync(graphPath, params, "POST", null, null);
		finishWith(SHARE_SUCCESS, null);
	}

	private void finishWith(int result, String message) {
		// An answer that comes after the user has left the screen changes nothing.
		if (mAnswered) {
			return;
		}
		if (result == SHARE_SUCCESS) {
			ToastUtil.showToast("分享成功");
		} else if (result == SHARE_FAILED) {
			ToastUtil.showToast("分享失败");
		}
		answer(result, message);
		finish();
	}

	/** Sends the outcome once; later calls do nothing. */
	private void answer(int result, String message) {
		if (mAnswered) {
			return;
		}
		mAnswered = true;
		if (mType == TYPE_SINA_WEIBO_FROM_WEB) {
			return;
		}
		Intent intent = new Intent(ACTION_SHARE);
		intent.putExtra(EXTRA_RESULT, result);
		intent.putExtra(EXTRA_MESSAGE, message);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Hands the outcome of one ShareActivity to its listener, then unregisters itself, so each
	 * share is answered once. Register it with LocalBroadcastManager for ACTION_SHARE before
	 * starting the activity.
	 */
	public static class ShareWeiReceiver extends BroadcastReceiver {
		private final OnShareListener mListener;

		public ShareWeiReceiver(OnShareListener listener) {
			mListener = listener;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
			if (mListener == null) {
				return;
			}
			switch (intent.getIntExtra(EXTRA_RESULT, SHARE_FAILED)) {
			case SHARE_SUCCESS:
				mListener.onShareSuccess();
				break;
			case SHARE_CANCEL:
				mListener.onShareCancel();
				break;
			default:
				String message = intent.getStringExtra(EXTRA_MESSAGE);
				mListener.onShareFailed(message == null ? "" : message);
				break;
			}
		}
	}

	private static class SendClickListener implements View.OnClickListener {
		private final ShareActivity mActivity;

		SendClickListener(ShareActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onClick(View v) {
			mActivity.send();
		}
	}

	private static class CancelClickListener implements View.OnClickListener {
		private final ShareActivity mActivity;

		CancelClickListener(ShareActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onClick(View v) {
			mActivity.finishWith(SHARE_CANCEL, null);
		}
	}

	/** Posts once signed in; a failed or cancelled sign-in ends the share the same way. */
	private static class SignInListener implements OnOauthListener {
		private final ShareActivity mActivity;

		SignInListener(ShareActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onOauthSuccess() {
			mActivity.post();
		}

		@Override
		public void onOauthFailed(String msg) {
			mActivity.finishWith(SHARE_FAILED, msg);
		}

		@Override
		public void onOauthCancel() {
			mActivity.finishWith(SHARE_CANCEL, null);
		}
	}

	/** The Weibo server's answer to the post. */
	private static class PostListener implements RequestListener {
		private final ShareActivity mActivity;

		PostListener(ShareActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onComplete(String response) {
			mActivity.finishWith(SHARE_SUCCESS, null);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			mActivity.finishWith(SHARE_FAILED, null);
		}
	}
}
