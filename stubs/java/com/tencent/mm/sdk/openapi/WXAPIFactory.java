package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's factory (WeixinManager, WXEntryActivity). There is no WeChat app
 * here: the API object plays its part. A request is answered at once by opening the app's own
 * entry activity (&lt;package&gt;.wxapi.WXEntryActivity) with the answer in the intent, as the real
 * app would: a share is reported as sent, a payment as cancelled (unpaid).
 */
public final class WXAPIFactory {

	private static final String EXTRA_TYPE = "wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";
	private static final String EXTRA_ERR_STR = "wxapi_resp_err_str";
	private static final String EXTRA_TRANSACTION = "wxapi_resp_transaction";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new LocalWXAPI(context.getApplicationContext());
	}

	private static class LocalWXAPI implements IWXAPI {
		private final Context mContext;

		LocalWXAPI(Context context) {
			mContext = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			boolean pay = req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX;
			String pkg = mContext.getPackageName();
			Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra(EXTRA_TYPE, req.getType())
					.putExtra(EXTRA_ERR_CODE, pay ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK)
					.putExtra(EXTRA_ERR_STR, pay ? "支付已取消" : "")
					.putExtra(EXTRA_TRANSACTION, req.transaction);
			try {
				mContext.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
				return false;
			}
			Resp resp = new Resp(intent.getIntExtra(EXTRA_TYPE, 0));
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}

	/** The answer to a share or pay request. */
	private static class Resp extends BaseResp {
		private final int mType;

		Resp(int type) {
			mType = type;
		}

		@Override
		public int getType() {
			return mType;
		}
	}
}
