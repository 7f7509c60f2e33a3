/*
 * Receives callbacks from the WeChat SDK and sends each result, by its type, to whatever is
 * waiting for it. onCreate builds an IWXAPI with the app id from WeixinManager and hands it the
 * launching intent, so the SDK calls onReq or onResp on this activity. Pay results go to
 * WeixinManager's pay listener, share results go to its share listener or a toast, and login
 * results become a local broadcast with code and message extras. After handling, each branch
 * closes the activity without a transition animation.
 */
package com.telsarel.babyting.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.net.http.jce.money.RequestPointTaskFinished;
import com.telsarel.babyting.share.base.OnShareListener;
import com.telsarel.babyting.share.weixin.WeixinManager;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends KPAbstractActivity implements IWXAPIEventHandler {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception while creating the API or reading the intent is swallowed, and then no
        // callback runs and the activity stays open.
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(this, WeixinManager.getWXAppId(), false);
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // No request type has a case, so incoming requests are ignored.
        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i("wxentry", "WX onResp:" + baseResp.getType() + "   Code:" + baseResp.errCode);
        int type = baseResp.getType();

        // Pay branch: a registered listener gets the raw error code and string, and the toast
        // below shows them whether or not a listener exists.
        if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {

            WeixinManager.OnPayEventListener listener = WeixinManager.getInstance()
                    .getOnPayEventListener();
            if (listener != null) {
                listener.onPayResult(baseResp.errCode, baseResp.errStr);
            }

            showToast(String.format("微信支付结果：%s", baseResp.errStr + ";code=" + String.valueOf(baseResp.errCode)));

            finish();

        } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            OnShareListener listener = WeixinManager.getInstance().getOnWXShareListener();
            // Share branch: without a registered share listener, a toast stands in for each
            // outcome, and any code other than cancel or success counts as a failure.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if (listener != null) {
                        listener.onShareCancel();
                    } else {
                        showToast("分享取消");
                    }
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    if (listener != null) {
                        listener.onShareSuccess();
                    } else {
                        showToast("分享成功");
                    }
                    // This runs only after a successful share, with or without a listener.
                    new RequestPointTaskFinished(1).excuteAsync();
                    break;
                default:
                    if (listener != null) {
                        listener.onShareFailed("");
                    } else {
                        showToast("分享失败");
                    }
                    break;
            }
            finish();
            //登录
        } else if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            try {

                // Login branch: the result goes out as a local broadcast on this action, where the
                // integer extra code follows the SDK codes and message holds display text.
                Intent intent = new Intent("weixin_login_broadcast_action");

                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:    //拒绝授权
                        intent.putExtra("code", BaseResp.ErrCode.ERR_AUTH_DENIED);
                        intent.putExtra("message", "拒绝绑定");
                        break;
                    case BaseResp.ErrCode.ERR_OK:            //授权成功
                        if (baseResp instanceof SendAuth.Resp) {
                            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                            final String code = resp.code;
                            final String state = resp.state;
                            // The auth code is passed on only when the returned state equals
                            // HttpManager's device ID, and a mismatch is reported as
                            // ERR_AUTH_DENIED. A null state makes equals throw, so the catch below
                            // logs it and neither the broadcast nor finish runs.
                            if (state.equals(HttpManager.getInstance().getDeviceID())) {
                                intent.putExtra("code", BaseResp.ErrCode.ERR_OK);
                                intent.putExtra("message", "授权成功");
                                intent.putExtra("auth_code", code);
                            } else {
                                intent.putExtra("code", BaseResp.ErrCode.ERR_AUTH_DENIED);
                                intent.putExtra("message", "授权信息不合法，请重试");
                            }
                        } else {
                            intent.putExtra("code", BaseResp.ErrCode.ERR_AUTH_DENIED);
                            intent.putExtra("message", "授权信息不合法，请重试");
                        }
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:    //取消授权
                        intent.putExtra("code", BaseResp.ErrCode.ERR_USER_CANCEL);
                        intent.putExtra("message", "取消绑定");
                        break;
                    // Any other error code is reported as ERR_AUTH_DENIED, with the SDK's error
                    // string as the message.
                    default:
                        intent.putExtra("code", BaseResp.ErrCode.ERR_AUTH_DENIED);
                        intent.putExtra("message", baseResp.errStr);
                        break;
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                finish();
            } catch (Exception e) {
                Log.e("WeiXinEntry", "xxxxxxxxe:" + e.getMessage());
                e.printStackTrace();
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both resource IDs turns off the enter and exit animations for every finish
        // call, including the three branches above.
        overridePendingTransition(0, 0);
    }
}
