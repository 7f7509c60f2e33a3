/*
 * Wraps the HMS account and payment APIs for a host app and reports sign-in and pay outcomes as
 * JSON strings posted to a host Handler. There are two routes. The HMSAgent methods (init,
 * connectAgent, signInAgent, payAgent) let the agent manage the connection and screens. The
 * deprecated methods drive a HuaweiApiClient directly and need the host Activity to forward its
 * onActivityResult calls into onActivityResultData. Both routes share _hostActivity and _handler,
 * which initPayInfo sets, and the requestCode field, which becomes the Message.what of pay results
 * while login results always use what 0.
 */
package com.pf.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.android.hms.agent.hwid.handler.SignOutHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.hwid.SignInResult;
import com.huawei.hms.support.api.hwid.SignOutResult;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both client listener interfaces so that connect can register this single instance for
 * connection success, suspension and failure.
 */
public class PFHuaweiSDK implements
        HuaweiApiClient.OnConnectionFailedListener,
        HuaweiApiClient.ConnectionCallbacks{

    private static final String TAG = "PFHuaweiSDK";

    /**
     * Created on the first getInstance call and never cleared, so the handler, host Activity and
     * client set by earlier calls stay in place for later ones.
     */
    private static PFHuaweiSDK _inst = null;

    public static PFHuaweiSDK getInstance() {
        if(_inst == null) {
            _inst = new PFHuaweiSDK();
        }

        return _inst;
    }

    /**
     * True from the moment onConnectionFailed opens a resolution screen until
     * onActivityResultForResolve runs, so a second failure in that window does not open another
     * screen.
     */
    protected boolean isResolve = false; // 是否正在解决连接错误
    protected static final int REQUEST_HMS_RESOLVE_ERROR = 1000; // 解决连接错误的resultCode
    protected static final String EXTRA_RESULT = "intent.extra.RESULT"; // resolveError处理结果

    /**
     * Built once by connect and reused afterwards; it stays null until connect runs, and start,
     * onActivityResultForResolve and onConnectionSuspended dereference it without a check.
     */
    private HuaweiApiClient client;
    /**
     * Activity request code that PayResultCallback uses to launch the pay screen;
     * onActivityResultData matches it to tell a pay result from a sign-in result.
     */
    private final int REQ_CODE_PAY = 4001; // 调用pay接口的requestCode

    /**
     * Request codes for the three sign-in screens that SignInResultCallback may launch;
     * onActivityResultData matches each of them to decide the next step.
     */
    private static final int REQUEST_SIGN_IN_UNLOGIN = 1002;
    private static final int REQUEST_SIGN_IN_AUTH = 1003;
    private static final int REQUEST_SIGN_IN_CHECK_PASSWORD = 1005;

    private static final int HANDLER_EVENT_PAY_RESULT = 100;

    private Activity _hostActivity;
    private Handler _handler;
    /**
     * Caller-chosen value stored by payAgent or start and read by parsePayResult as Message.what;
     * it is 0 until set. Login messages also use what 0, so a caller passing 0 can only tell pay
     * from login by the JSON keys ("returnCode" versus "status").
     */
    private int requestCode = 0;

    private PFHuaweiSDK() {}

    /**
     * Passes the Application to HMSAgent.init, which prepares the agent used by connectAgent,
     * signInAgent and payAgent.
     */
    public void init(Application application) {
        HMSAgent.init(application);
    }

    public void checkUpdate(Activity activity) {
        HMSAgent.checkUpdate(activity);
    }

    public void destroy() {
        HMSAgent.destroy();
    }

    /**
     * The connect result code is only logged, and neither signInAgent nor payAgent waits for it.
     */
    public void connectAgent(Activity activity) {
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                Log.i(TAG, "HMS connect end");
            }
        });
    }

    public void signInAgent() {
        // 登录华为帐号，结果通过parseLoginResult回传
        HMSAgent.Hwid.signIn(true, new SignInHandler() {
            // Maps the agent result to the shared login JSON. For example, rtnCode 0 with an
            // account gives {"status":0,"openid":..,"token":..}. Any other rtnCode, or a null
            // account, gives {"status":1,"message":rtnCode}, where message is the integer code
            // rather than the text used by the deprecated path.
            @Override
            public void onResult(int rtnCode, SignInHuaweiId signInResult) {
                if(rtnCode == 0 && signInResult != null) {
                    String openId = signInResult.getOpenId();
                    String token = signInResult.getAccessToken();

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", LoginResultStatus.LoginSuccess.ordinal());
                        jsonObject.put("openid", openId);
                        jsonObject.put("token", token);
                        parseLoginResult(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i(TAG, "signIn---error: " + rtnCode);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", LoginResultStatus.LoginFail.ordinal());
                        jsonObject.put("message", rtnCode);
                        parseLoginResult(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The sign-out result is ignored and nothing is posted to the handler, so the host receives no
     * confirmation either way.
     */
    public void signOutAgent() {
        // 注销华为帐号
        HMSAgent.Hwid.signOut(new SignOutHandler() {
            @Override
            public void onResult(int rst, SignOutResult result) {
            }
        });
    }

    public void payAgent(Map<String, Object> params, int requestCode) {
        // Stored before the asynchronous call because parsePayResult reads the field later to set
        // Message.what.
        this.requestCode = requestCode;

        final PayReq payReq = createPayReq(params);

        //发起支付
        HMSAgent.Pay.pay(payReq, new PayHandler() {
            @Override
            public void onResult(int rst, PayResultInfo payResultInfo) {
                // A null payResultInfo is reported with rst as the returnCode.
                if (payResultInfo != null) {
                    JSONObject resultJson = new JSONObject();
                    try {
                        // Only returnCode and errMsg reach the host. The branches below treat 0 as
                        // success and 30000 as a user cancel, and every other code as another
                        // failure.
                        resultJson.put("returnCode", payResultInfo.getReturnCode());
                        resultJson.put("errMsg", payResultInfo.getErrMsg());
                        parsePayResult(resultJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map<String, Object> resultParams = new HashMap<String, Object>();
                    if (payResultInfo.getReturnCode() == 0) {
                        resultParams.put("returnCode", payResultInfo.getReturnCode());
                        resultParams.put("userName", payResultInfo.getUserName());
                        resultParams.put("orderID", payResultInfo.getOrderID());
                        resultParams.put("amount", payResultInfo.getAmount());
                        resultParams.put("errMsg", payResultInfo.getErrMsg());
                        resultParams.put("time", payResultInfo.getTime());
                        resultParams.put("requestId", payResultInfo.getRequestId());

                        Log.i(TAG, "支付成功");
                    } else if (30000 == payResultInfo.getReturnCode()) {
                        //用户主动取消支付
                        Log.i(TAG, "支付失败：用户取消" + payResultInfo.getErrMsg());
                    } else {
                        //其他错误
                        Log.i(TAG, "支付失败：" + payResultInfo.getErrMsg());
                    }
                } else {
                    JSONObject resultJson = new JSONObject();
                    try {
                        resultJson.put("returnCode", rst);
                        resultJson.put("errMsg", "支付失败");
                        parsePayResult(resultJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 连接HuaweiApiClient
     * @param activity 宿主Activity
     */
    @Deprecated
    public void connect(Activity activity) {
        try {
            // The client is built only once, with both the pay API and the sign-in API added and
            // this object as listener, so later calls only reconnect it.
            if (client == null) {
                //Build the huaweiapi client
                HuaweiIdSignInOptions signInOptions = new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_SIGN_IN).build();
                client = new HuaweiApiClient.Builder(activity).addApi(HuaweiPay.PAY_API)
                        .addApi(HuaweiId.SIGN_IN_API, signInOptions)
                        .addOnConnectionFailedListener(this)
                        .addConnectionCallbacks(this)
                        .build();
            }
            //Connect the HuaweiApiClient
            if (!client.isConnected()) {
                // Connection outcome arrives asynchronously through onConnected or
                // onConnectionFailed; any exception thrown while building or connecting is
                // swallowed without a log.
                client.connect(activity);
            }
        } catch (Exception e) {
        }
    }

    @Deprecated
    public void disconnect(){
        try {
            //Disconnect the HuaweiApiClient
            if(client != null) {
                // The client reference is kept after disconnecting, so a later connect call
                // reconnects the same instance.
                client.disconnect();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Until this runs, _handler is null and parsePayResult and parseLoginResult drop every result.
     * The deprecated methods also use _hostActivity from here to reconnect and to start screens.
     */
    public void initPayInfo(Activity host_, Handler handler_) {
        _hostActivity = host_;
        _handler = handler_;
    }

    /**
     * Reads the order fields from a raw Map. A missing key leaves the field null, and a non-String
     * value for a cast key throws ClassCastException. amount goes through String.valueOf instead,
     * so an Integer 6 becomes "6", a Double 6.0 becomes "6.0" and a missing key becomes the text
     * "null".
     */
    private PayReq createPayReq(Map params) {
        PayReq payReq = new PayReq();

        //商品名称
        payReq.productName = (String) params.get("productName");

        //商品描述
        payReq.productDesc = (String) params.get("productDesc");

        //商户号
        payReq.merchantId = (String) params.get("merchantId");

        //应用id
        payReq.applicationID = (String) params.get("applicationID");

        //支付总金额
        payReq.amount = String.valueOf(params.get("amount"));

        //订单号
        payReq.requestId = (String) params.get("requestId");

        //固定写为1
        payReq.sdkChannel =  1;

        //使用的支付服务及环境
        payReq.serviceCatalog =  "X5";

        //签名
        payReq.sign = (String) params.get("sign");

        //商户名称
        payReq.merchantName = (String) params.get("merchantName");

        return payReq;
    }

    @Deprecated
    public void start(Map<String, Object> params, int requestCode) {
        this.requestCode = requestCode;
        if (!client.isConnected()) {
            Log.i(TAG, "支付失败，原因：HuaweiApiClient未连接");
            client.connect(_hostActivity);
        } else{
            final PayReq payReq = createPayReq(params);

            // The pending result is handed to PayResultCallback, which launches the pay screen
            // with REQ_CODE_PAY; the user's outcome then comes back through onActivityResultData.
            PendingResult<PayResult> payResult = HuaweiPay.HuaweiPayApi.pay(client, payReq);
            payResult.setResultCallback(new PayResultCallback(REQ_CODE_PAY));
        }
    }

    @Deprecated
    public void onActivityResultData(int requestCode, int resultCode, Intent data) {
        // Routes by request code. Each branch posts at most one message, and sign-in branches may
        // instead start another signIn round trip.
        if(requestCode == REQ_CODE_PAY) {
            if (resultCode == Activity.RESULT_OK) {
                // When the returned intent carries no PayResultInfo, nothing is posted, so the
                // host gets no pay message for that attempt.
                PayResultInfo payResultInfo = HuaweiPay.HuaweiPayApi.getPayResultInfoFromIntent(data);
                if (payResultInfo != null) {
                    JSONObject resultJson = new JSONObject();
                    try {
                        resultJson.put("returnCode", payResultInfo.getReturnCode());
                        resultJson.put("errMsg", payResultInfo.getErrMsg());
                        parsePayResult(resultJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map<String, Object> resultParams = new HashMap<String, Object>();
                    if (payResultInfo.getReturnCode() == 0) {
                        resultParams.put("returnCode", payResultInfo.getReturnCode());
                        resultParams.put("userName", payResultInfo.getUserName());
                        resultParams.put("orderID", payResultInfo.getOrderID());
                        resultParams.put("amount", payResultInfo.getAmount());
                        resultParams.put("errMsg", payResultInfo.getErrMsg());
                        resultParams.put("time", payResultInfo.getTime());
                        resultParams.put("requestId", payResultInfo.getRequestId());

                        Log.i(TAG, "支付成功");
                    } else if (30000 == payResultInfo.getReturnCode()) {
                        //用户主动取消支付
                        Log.i(TAG, "支付失败：用户取消" + payResultInfo.getErrMsg());
                    } else {
                        //其他错误
                        Log.i(TAG, "支付失败：" + payResultInfo.getErrMsg());
                    }
                }
            } else {
                // Any resultCode other than RESULT_OK lands here: the pay screen was left unpaid,
                // which is posted as the user's cancel.
                Log.i(TAG, "resultCode为0, 用户未登录 CP可以处理用户不登录事件");
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("returnCode", 30000);
                    resultJson.put("errMsg", "支付失败");
                    parsePayResult(resultJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == REQUEST_SIGN_IN_UNLOGIN) {// 登录页面返回
            if (resultCode == Activity.RESULT_OK) {
                // After the user logs in on the returned screen, signIn runs again to fetch the
                // account, and the result comes back through a new SignInResultCallback.
                signIn();
            } else {
                Log.i(TAG, "用户登录失败或未登录");

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", LoginResultStatus.LoginCancel.ordinal());
                    jsonObject.put("message", "登录失败");
                    parseLoginResult(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == REQUEST_SIGN_IN_AUTH) {// 帐号已登录，需要用户授权
            if (resultCode == Activity.RESULT_OK) { // 授权页面正常返回
                // The authorisation screen returns the sign-in result inside its intent, so the
                // account is read here directly without another signIn call.
                SignInResult result = HuaweiId.HuaweiIdApi.getSignInResultFromIntent(data);
                // 登录成功
                if (result.isSuccess()) {
                    Log.i(TAG, "用户授权成功，直接返回帐号信息");
                    SignInHuaweiId account = result.getSignInHuaweiId();

                    String openId = account.getOpenId();
                    String token = account.getAccessToken();

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", LoginResultStatus.LoginSuccess.ordinal());
                        jsonObject.put("openid", openId);
                        jsonObject.put("token", token);
                        parseLoginResult(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 登录失败
                else {
                    Log.i(TAG, "授权失败 失败原因:" + result.getStatus().toString());

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", LoginResultStatus.LoginFail.ordinal());
                        jsonObject.put("message", result.getStatus().toString());
                        parseLoginResult(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // 失败（用户未授权）
            else {
                Log.i(TAG, "用户未授权");

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", LoginResultStatus.LoginCancel.ordinal());
                    jsonObject.put("message", "用户未授权");
                    parseLoginResult(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else if(requestCode == REQUEST_SIGN_IN_CHECK_PASSWORD) {
            // signIn is retried whatever the resultCode is, and that attempt reports through
            // SignInResultCallback like any other.
            signIn();
        }
        else { // 登录失败
            // Any requestCode not matched above, including codes the host uses for its own
            // screens, ends here and posts a LoginFail with what 0.
            Log.i(TAG, "登录失败");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", LoginResultStatus.LoginFail.ordinal());
                jsonObject.put("message", "登录失败");
                parseLoginResult(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(requestCode == REQUEST_HMS_RESOLVE_ERROR) { // 处理连接错误
            // Resolution results are handed on separately so that isResolve is cleared and a
            // reconnect can follow.
            onActivityResultForResolve(resultCode, data);
        }
    }

    protected void onActivityResultForResolve(int resultCode, Intent data) {
        // Cleared first, so that any later connection failure can open a new resolution screen
        // whatever the outcome here.
        isResolve = false;
        if (resultCode == Activity.RESULT_OK) { // 已正确处理错误
            // A missing extra yields -1, which falls through to the unknown-code branch.
            int result = data.getIntExtra(EXTRA_RESULT, -1);
            if (result == 0) { //错误成功解决，调用connect重新连接
                Log.i(TAG, "错误成功解决");
                // Reconnects only when the client is neither connecting nor connected, so a second
                // connect is not stacked on one already under way.
                if(!client.isConnecting() && !client.isConnected()) {
                    client.connect(_hostActivity);
                }
            } else if (result == 13) { // 解决错误过程被用户取消

                Log.i(TAG, "解决错误过程被用户取消");
            } else if (result == 8) { // 发生内部错误
                Log.i(TAG, "发生内部错误，建议重试");
            } else {
                Log.i(TAG, "未知返回码");
            }
        } else { // 未正确处理错误
            Log.i(TAG, "调用解决方案发生错误");
        }
    }

    /**
     * Its requestCode is the Activity request code (REQ_CODE_PAY in start), not the outer
     * requestCode used as Message.what; inside this class the field hides the outer one.
     */
    private class PayResultCallback implements ResultCallback<PayResult> {

        private int requestCode;

        PayResultCallback(int requestCode) {
            this.requestCode = requestCode;
        }

		/**
		 * 支付结果回调
		 */
        @Override
        public void onResult(PayResult result) {
            if (result != null) {
                Status status = result.getStatus();
                // Status 0 means the pay request was accepted and the pay screen must be launched
                // with the given request code. A non-zero status, or a null result, is only
                // logged, and no pay message reaches the host.
                if (status.getStatusCode() == 0) {
                    //需要通过startResolutionForResult方法来启动支付
                    try {
                        //传递requestCode以定位请求方法，便于处理返回的Result
                        status.startResolutionForResult(_hostActivity, requestCode);
                    } catch (IntentSender.SendIntentException exp) {
                        Log.e(TAG, "启动支付失败" + exp.getMessage());
                    }
                } else {
                    Log.i(TAG, "支付失败，原因 :" + status.getStatusCode());
                }
            }
        }
    };

    /**
     * Starts a new thread for each result, and that thread queues the message on the Handler, so
     * the host receives it on the Handler's own Looper thread. The what value is read from
     * requestCode when the thread runs. For example, a cancel in onActivityResultData posts
     * {"returnCode":30000,...} with what equal to the last requestCode.
     */
    private void parsePayResult(final String payResult) {
        final Runnable payReturnRun = new Runnable() {
            public void run() {
                if (_handler != null) {
                    Message msg = new Message();
                    msg.what = requestCode;
                    msg.obj = payResult;
                    _handler.sendMessage(msg);
                }
            }
        };

        Thread payThread = new Thread(payReturnRun);
        payThread.start();
    }

    /**
     * Uses the same mechanism as parsePayResult but with a fixed what of 0, so every login message
     * arrives under that code.
     */
    private void parseLoginResult(final String message) {
        final Runnable payReturnRun = new Runnable() {
            public void run() {
                if (_handler != null) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = message;
                    _handler.sendMessage(msg);
                }
            }
        };

        Thread payThread = new Thread(payReturnRun);
        payThread.start();
    }

    @Override
    public void onConnected() {
        Log.i(TAG, "HuaweiApiClient 连接成功");
    }

    @Override
    public void onConnectionSuspended(int i) {
        // After an unexpected disconnect the client reconnects using _hostActivity, which must
        // already be set by initPayInfo.
        Log.i(TAG, "HuaweiApiClient 连接断开");
        //异常断开连接，重新连接
        client.connect(_hostActivity);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(TAG, "HuaweiApiClient连接失败，错误码：" + connectionResult.getErrorCode());
        // A resolution screen is opened only for errors that HuaweiApiAvailability reports as
        // user-resolvable, and only when none is already pending. Its outcome returns to
        // onActivityResult with REQUEST_HMS_RESOLVE_ERROR, and other errors are only logged.
        if(!isResolve && HuaweiApiAvailability.getInstance().isUserResolvableError(connectionResult.getErrorCode())) { // 可解决的错误
            Log.e(TAG, "resolveError");
            HuaweiApiAvailability.getInstance().resolveError(_hostActivity, connectionResult.getErrorCode(), REQUEST_HMS_RESOLVE_ERROR);
            isResolve = true;
        }
    }

    /**
     * Turns a signIn result into either a login message or a follow-up screen. For example, status
     * 2001 with an intent launches the login screen with 1002, and RESULT_OK there makes
     * onActivityResultData call signIn again. The codes 2001, 2002 and 2004 each post LoginFail
     * with the status message when no intent is supplied.
     */
    private class SignInResultCallback implements ResultCallback<SignInResult> {
        @Override
        public void onResult(SignInResult result) {
            // 登录成功
            if (result.isSuccess()) {
                SignInHuaweiId account = result.getSignInHuaweiId();
                Log.i(TAG, "登录成功");

                String openId = account.getOpenId();
                String token = account.getAccessToken();

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", LoginResultStatus.LoginSuccess.ordinal());
                    jsonObject.put("openid", openId);
                    jsonObject.put("token", token);
                    parseLoginResult(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (result.getStatus().getStatusCode() == 2001) {
                Log.i(TAG, "帐号未登录");
                // 通过SDK已传递的Intent启动登录界面获取帐号信息。
                Intent intent = result.getData();
                if (intent != null) {
                    _hostActivity.startActivityForResult(intent, REQUEST_SIGN_IN_UNLOGIN);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", LoginResultStatus.LoginFail.ordinal());
                        jsonObject.put("message", result.getStatus().getStatusMessage());
                        parseLoginResult(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (result.getStatus().getStatusCode() == 2002) { // 需要用户授权
                Log.i(TAG, "帐号已登录，需要用户授权");
                 // 通过SDK已传递的Intent启动登录界面获取用户授权。
                Intent intent = result.getData();
                if (intent != null){
                    _hostActivity.startActivityForResult(intent, REQUEST_SIGN_IN_AUTH);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", LoginResultStatus.LoginFail.ordinal());
                        jsonObject.put("message", result.getStatus().getStatusMessage());
                        parseLoginResult(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (result.getStatus().getStatusCode() == 2004) { // 需要输密码，检查Intent，启动弹框
                Intent intent = result.getData();
                if(intent != null){
                    _hostActivity.startActivityForResult(intent, REQUEST_SIGN_IN_CHECK_PASSWORD);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", LoginResultStatus.LoginFail.ordinal());
                        jsonObject.put("message", result.getStatus().getStatusMessage());
                        parseLoginResult(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else { // 登录失败，回传状态信息
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", LoginResultStatus.LoginFail.ordinal());
                    jsonObject.put("message", result.getStatus().getStatusMessage());
                    parseLoginResult(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class SignOutResultCallback implements ResultCallback<SignOutResult> {
        @Override
        public void onResult(SignOutResult result) {
            // Only logs the outcome; no message is posted to the handler for sign-out.
            Status status = result.getStatus();
            if(status.getStatusCode() == 0) {
                Log.i(TAG, "退出登录成功");
            } else {
                Log.i(TAG, "退出登录失败");
            }
        }
    }

    @Deprecated
    public void signIn() {
        // Does nothing when connect has never built the client. When the client is disconnected,
        // it only starts a reconnect and posts no result, so the caller must call signIn again
        // after onConnected.
        if(client != null) {
            if(!client.isConnected()) { // 与华为移动服务连接异常，尝试进行重连
                Log.i(TAG, "登录帐号失败，原因：HuaweiApiClient未连接");
                client.connect(_hostActivity);
            } else {
                // 调用登录接口
                PendingResult<SignInResult> signInResult = HuaweiId.HuaweiIdApi.signIn(_hostActivity, client);

                // 处理帐号登录返回值
                signInResult.setResultCallback(new SignInResultCallback());
            }
        }
    }

    @Deprecated
    public void signOut() {
        // Follows the same guard as signIn: no client means no action, and a disconnected client
        // only triggers a reconnect.
        if(client != null) {
            if(!client.isConnected()) { // 与华为移动服务连接异常，尝试进行重连
                Log.i(TAG, "退出登录失败，原因：HuaweiApiClient未连接");
                client.connect(_hostActivity);
            } else {
                PendingResult<SignOutResult> signOutResult = HuaweiId.HuaweiIdApi.signOut(client);
                signOutResult.setResultCallback(new SignOutResultCallback());
            }
        }
    }

    /**
     * Values are sent as ordinals in the "status" key: LoginSuccess 0, LoginFail 1, LoginCancel 2.
     * Reordering the constants changes the numbers the host receives.
     */
    public enum LoginResultStatus {
        LoginSuccess, LoginFail, LoginCancel
    }
}
