/*
 * Bridges calls from a page in a Tencent X5 WebView to native actions of the app. The page passes
 * an integer code and a JSON object, and invokeMethod switches on the code. Each branch reads its
 * parameters through JSONParser, where a null default marks a missing key, then runs the action: a
 * share through ShareManager, a Weixin payment, analytics, navigation, clipboard, browser, or app
 * lookup and launch. When an answer is ready, a branch usually sends MSG_JSINTERFACE_TIMEOUT to
 * the caller's Handler and then answers the page's JsPromptResult with confirm or cancel. Share
 * methods answer later from their OnShareListener callbacks. Some results go back by loading
 * javascript: URLs into mWebView instead, namely wxPayFinish and onShareType.
 */
package com.telsarel.babyting.ui.controller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.net.http.base.util.JSONParser;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.ShareManager;
import com.telsarel.babyting.share.base.OnShareListener;
import com.telsarel.babyting.share.base.ShareActivity;
import com.telsarel.babyting.share.sina.SinaManager;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.share.weixin.WeixinManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.WebviewActivity;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.view.ShareDialog;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance serves one Activity and its WebView. The constructor sets this object's pay
 * listener on the shared WeixinManager, and release() should be called when the page goes away.
 */
public class BabytingJSSDK {
	
	/**
	 * These are the integer codes the page sends to invokeMethod, and each code picks one switch
	 * branch. There is no constant for 15 or 16, so those codes, like any other unknown code,
	 * reach the default branch and get RESULT_ERROR_PARAM.
	 */
	public static final int TYPE_SINA_SHARE 					= 1;
	public static final int TYPE_QQ_SHARE 						= 2;
	public static final int TYPE_QQ_AUDIO_SHARE 				= 3;
	public static final int TYPE_QZONE_SHARE 					= 4;
	public static final int TYPE_SMS_SHARE 						= 5;
	public static final int TYPE_WX_AUDIO_SHARE 				= 6;
	public static final int TYPE_WX_SHARE 						= 7;
	public static final int TYPE_TENCENT_WEIBO_SHARE			= 8;
	public static final int METHOD_ISAPPINSTALL					= 9;
	public static final int METHOD_STARTAPP						= 10;
	public static final int TYPE_CARGO_WEBPAGE					= 11;
	public static final int TYPE_CARGO_WEBPAGE_BANNER			= 12;
	
	
	public static final int TYPE_UMENG_UPLOAD					= 13;
	public static final int TYPE_DO_BANNER_LOGIC				= 14;
	
	public static final int TYPE_GET_DEVICEID_AND_USERID		= 17;
	
	
	public static final int TYPE_OPEN_BROWSER					= 18;  //打开浏览器
	
	public static final int TYPE_SHOW_SHAREDIALOG				= 19;  //显示分享列表
	public static final int TYPE_SET_TITLE						= 20;  //设置标题文字
	public static final int TYPE_SET_CLIPBOARD					= 21;  //设置剪切板内容
	public static final int TYPE_PAY_ALIPAY						= 22;  //支付宝支付
	public static final int TYPE_PAY_WEIXIN						= 23;  //微信支付
	public static final int TYPE_USE_PRESENT_CODE				= 24;  //使用作品礼包的，兑换码
	public static final int TYPE_GET_PRESENT                    = 25;  //领取作品礼包

    public static final int TYPE_BANNER_SKIP = 26; //URI 跳转

    /**
     * This is the extra key for the banner command in the com.telsarel.babyting.bannerskip
     * broadcast sent by TYPE_DO_BANNER_LOGIC. It is public so that the receiving side can read the
     * same key.
     */
    public static final String KEY_BANNER_CMD                   = "cmd_str";
	
	/**
	 * These are the JSON keys read from the page's object. Most lookups pass null as the default,
	 * so the methods can treat a missing key as a parameter error.
	 */
	private static final String KEY_TITLE						= "title";
	private static final String KEY_CONTENT						= "content";
	private static final String KEY_IMGURL						= "img_url";
	/**分享打开的分享弹窗数组*/
	private static final String KEY_SHARETYPE_ARRAY				= "sharetype_array";
	/**
	 * This key holds the command string for TYPE_DO_BANNER_LOGIC. Without it the branch answers
	 * Fail.
	 */
	private static final String KEY_EVENT_STATE                 = "event_state";
	private static final String KEY_WEBURL						= "web_url";
	private static final String KEY_SUMMARY						= "summary";
	/**
	 * isAppInstalled and startApp read a package name from this key. The QQ share methods pass its
	 * value on as the app name.
	 */
	private static final String KEY_APPNAME						= "app_name";
	/**
	 * This is an integer flag. A value of 1 also sends the QQ share to QZone, and any other value
	 * the page sends does not. The default -1 marks the flag as missing and causes a parameter
	 * error.
	 */
	private static final String KEY_ALSOTOQZONE					= "also_to_qzone";
	private static final String KEY_AUDIOURL					= "audio_url";
	
	private static final String KEY_IMGURLS						= "img_urls";
	/**友盟event_id*/
	private static final String KEY_UMENG_EVENTID				= "u_eventid";
	/**友盟msgParam(onEvent)*/
	private static final String KEY_UMENG_MSGARR				= "u_msgarr";
	
	private static final String KEY_IMGPATH						= "img_path";
	
	/**
	 * This is an integer flag for the two Weixin shares. A value of 1 passes true to the share
	 * call and any other value the page sends passes false. A missing flag reads as -1 and gives
	 * RESULT_ERROR_PARAM.
	 */
	private static final String KEY_ISCIRCLE					= "iscircle";
	
	private static final String KEY_MSG							= "msg";
	
	private static final String KEY_BROWSER_URL					= "browser_url";
	private static final String KEY_BROWSER_TITLE				= "browser_title";
	
	
	private static final String KEY_PAY_INFO					= "pay_info";
	private static final String KEY_PAY_ALI_CB					= "pay_ali_cb";
	/**
	 * These are the Weixin payment fields. prepayid, noncestr, timestamp and sign must all be
	 * non-empty, and partnerid is copied into the request without a check.
	 */
	private static final String KEY_PAY_WX_NONCE				= "noncestr";
	private static final String KEY_PAY_WX_STAMP 				= "timestamp";
	private static final String KEY_PAY_WX_SIGN					= "sign";
	private static final String KEY_PAY_WX_PREPAY				= "prepayid";
	private static final String KEY_PAY_WX_PARTID				= "partnerid";

	/**
	 * These are the present keys. TYPE_USE_PRESENT_CODE defaults them to empty strings, and
	 * TYPE_GET_PRESENT defaults present_id to null.
	 */
	private static final String KEY_PRESENT_CODE				= "code";
	private static final String KEY_PRESENT_ID					= "present_id";
	
	
	
	//返回值，0表示成功，1表示参数错误，2表示新浪微博未登录，3表示未安装
	private static final String RESULT_SUCESS					= "0";
	private static final String RESULT_ERROR_PARAM				= "1";
	private static final String RESULT_ERROR_SINAUNLOGIN		= "2";
	private static final String RESULT_SUCESS_UNINSTALL			= "3";
	
	/**
	 * This is the what-value sent to the caller's Handler on most paths just before the prompt is
	 * answered. The Handler learns from it that this call has its answer.
	 */
	public static final int MSG_JSINTERFACE_TIMEOUT 			= 3;
	
	
	/**
	 * This is a single-thread executor created in the constructor. release() stops it with
	 * shutdownNow.
	 */
	private ExecutorService mExecutors				= null;
	private JSONParser mParser						= null;
	private WebView mWebView						= null;
	private Activity mActivity						= null;
	
	/**
	 * Codes 11 and 12 are handed to this object, which shares this instance's parser and activity.
	 */
	private BabytingJSSDKForCargo mCargoLogic		= null;
	
	/**
	 * The listener is kept in a field so the same object can be registered again right before each
	 * Weixin payment.
	 */
	private WeixinManager.OnPayEventListener mWXPayListener		= null;
	
	/**
	 * 当前页面是否是妈妈圈
	 * */
	private boolean isCurPageMamaQuan				= false;
	
	
	/**
	 * The constructor builds the parser, the cargo helper and the executor, then creates and
	 * registers the pay listener. For example, a pay result with code 0 and message ok makes the
	 * page run javascript:wxPayFinish(0, 'ok').
	 */
	public BabytingJSSDK(Activity activity, WebView webView){
		this.mWebView		= webView;
		this.mActivity		= activity;
		this.mParser		= new JSONParser();
		this.mCargoLogic	= new BabytingJSSDKForCargo(activity, mParser);
		this.mExecutors		= Executors.newSingleThreadExecutor();
		
		mWXPayListener		= new WeixinManager.OnPayEventListener() {
			
			@Override
			public void onPayResult(final int code, final String aMsg) {
				mWebView.loadUrl("javascript:wxPayFinish(" + code + ", '" + aMsg + "')");
			}
		};
		
		WeixinManager.getInstance().setOnPayEventListener(mWXPayListener);
	}
	
	/**
	 * Call this when the page is closed. shutdownNow interrupts a running task and drops any
	 * queued ones, and calling it twice is harmless.
	 */
	public void release(){
		if (mExecutors != null) {
			mExecutors.shutdownNow();
		}
	}
	
	/**
	 * Handles one request from the page, chosen by aType. Delegated cases answer inside the called
	 * method, and the share methods may answer after this returns. Inline cases send
	 * MSG_JSINTERFACE_TIMEOUT and then confirm before returning true. A null aResultInterface or
	 * aTimeoutHandler only skips that step. An unknown code returns false.
	 */
	public boolean invokeMethod(final int aType, JSONObject aObj, final JsPromptResult aResultInterface, final Handler aTimeoutHandler){
		final JSONObject iObj = aObj;
		// Delegated cases set this to true before their call, so if the call throws, the catch
		// blocks still return true. Inline cases never set it, so an exception there returns
		// false.
		boolean iResult = false;
		try {
			
			switch (aType) {
			case TYPE_SINA_SHARE:
				iResult = true;
				shareToSinaWeibo(iObj, aResultInterface, aTimeoutHandler);
				return true;
			case TYPE_QQ_SHARE:
				iResult = true;
				shareToQQ(iObj, aResultInterface, aTimeoutHandler);
				return true;
			case TYPE_QQ_AUDIO_SHARE:
				iResult = true;
				shareAudioToQQ(iObj, aResultInterface, aTimeoutHandler);
				return true;
			case TYPE_QZONE_SHARE:
				iResult = true;
				shareToQZone(iObj, aResultInterface, aTimeoutHandler);
				return true;
			case TYPE_SMS_SHARE:
				iResult = true;
				shareToSms(iObj, aResultInterface, aTimeoutHandler);
				return true;
			case TYPE_WX_AUDIO_SHARE:
				iResult = true;
				shareAudioToWeixin(iObj, aResultInterface, aTimeoutHandler);
				return true;
			case TYPE_WX_SHARE:
				iResult = true;
				shareWebPageToWeiXin(iObj, aResultInterface, aTimeoutHandler);
				return true;
			case TYPE_TENCENT_WEIBO_SHARE:
				iResult = true;
				shareLocalPicToTencentWeibo(iObj, aResultInterface, aTimeoutHandler);
				return true;
			case METHOD_ISAPPINSTALL:
				iResult = true;
				isAppInstalled(iObj, aResultInterface, aTimeoutHandler);
				return true;
			case METHOD_STARTAPP:
				iResult = true;
				startApp(iObj, aResultInterface, aTimeoutHandler);
				return true;
			case TYPE_CARGO_WEBPAGE:
				iResult = true;
				mCargoLogic.doClickLogic(iObj, aResultInterface, aTimeoutHandler);
				return true;
			case TYPE_CARGO_WEBPAGE_BANNER:
				iResult = true;
				mCargoLogic.doBannerLogic(iObj, aResultInterface, aTimeoutHandler);
				return true;
			case TYPE_DO_BANNER_LOGIC:{
                // When a command is present, this activity either runs it itself or hands it on.
                // The answer is Sucess whenever the command exists, even if mActivity is null, and
                // Fail when the command is missing.
                String iCMD			= mParser.getStringFromJSON(iObj, KEY_EVENT_STATE, null);
                String iResultStr   = "Fail";
                if (iCMD != null) {
                    if (mActivity != null) {
                        if (mActivity instanceof BabyTingActivity) {
                            // Inside BabyTingActivity the command runs in place through
                            // BannerSkipController, and the activity stays open.
                            BannerSkipController.babytingAction(new BannerSkipController.JumpAction(iCMD, ""), mActivity, "JS跳转");
                        }else {
                            // In any other activity the command is broadcast only to receivers
                            // that hold the BANNER_SKIP permission. This activity then finishes,
                            // so the command is handled after the page has closed.
                            Intent iIntent      = new Intent("com.telsarel.babyting.bannerskip");
                            iIntent.putExtra(KEY_BANNER_CMD, iCMD);
                            mActivity.sendBroadcast(iIntent, "com.telsarel.babyting.permission.BANNER_SKIP");
                            //返回babyting
                            mActivity.finish();

                        }
                    }
                    iResultStr          = "Sucess";
                }
                if (aTimeoutHandler != null) {
                    aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
                }
                if (aResultInterface != null) {
                    aResultInterface.confirm(iResultStr);
                }
                return true;
            }
			case TYPE_GET_DEVICEID_AND_USERID:{
				// This answer is built at once from the login and HTTP managers, without waiting
				// on anything.
				if (aTimeoutHandler != null) {
					aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
				}
				if (aResultInterface != null) {
					// The answer is a JavaScript object literal with single quotes, not strict
					// JSON. For example, user 42 and device abc give {userid:'42',
					// deviceid:'abc'}.
					aResultInterface.confirm("{userid:'" + BabyTingLoginManager.getInstance().getUserID()
							+ "', deviceid:'" + HttpManager.getInstance().getDeviceID() + "'}");
				}
				
				return true;
			}
			case TYPE_UMENG_UPLOAD:{
				
				String iEventID					= mParser.getStringFromJSON(iObj, KEY_UMENG_EVENTID, null);
				// An event id is required, and without one nothing is reported. A missing or empty
				// u_msgarr reports only the id. One entry reports the id and a message. Two
				// entries report the id, an event and a message. An array of three or more entries
				// reports nothing at all.
				if (iEventID != null) {
					JSONArray iMsgArray			= mParser.getJSONArrayFromJSON(iObj, KEY_UMENG_MSGARR, null);
					if (iMsgArray != null && iMsgArray.length() > 0) {
						if (iMsgArray.length() == 1) {
							final String iMsg	= mParser.getStringFromJSONArray(iMsgArray, 0, "");
							UmengReport.onEvent(iEventID, iMsg);
						}else if (iMsgArray.length() == 2) {
							final String iEvent	= mParser.getStringFromJSONArray(iMsgArray, 0, "");
							final String iMsg		= mParser.getStringFromJSONArray(iMsgArray, 1, "");
							
							UmengReport.onEvent(iEventID, iEvent, iMsg);
						}
					}else {
						UmengReport.onEvent(iEventID);
					}
				}
				if (aTimeoutHandler != null) {
					aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
				}
				if (aResultInterface != null) {
					// The request object is sent back as the answer, whatever was reported.
					aResultInterface.confirm(iObj.toString());
				}
				return true;
			}
			case TYPE_OPEN_BROWSER:{
				final String iUrl = mParser.getStringFromJSON(iObj, KEY_BROWSER_URL, null);

				String iResultStr = "Fail";
				// A missing browser_url skips both launch attempts and answers Fail.
				if (iUrl != null) {
					Intent intent = new Intent();
					  try{
					  	// The first attempt uses any app that handles VIEW for the URL. If
					  	// startActivity throws, the second attempt names the stock browser
					  	// component. If that also throws, a toast asks the user to install a
					  	// browser and the answer stays Fail.
					  	intent.setAction("android.intent.action.VIEW");
					  	Uri content_url = Uri.parse(iUrl);
					  	intent.setData(content_url);
					  	mActivity.startActivity(intent);
						iResultStr 	= "Sucess";
					  }catch(Exception e){
					  	try{
					  		// 退回到系统自带浏览器打开
                            Intent intent1 = new Intent();
                            intent1.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(iUrl);
                            intent1.setData(content_url);
                            intent1.setClassName("com.android.browser","com.android.browser.BrowserActivity");		
                            mActivity.startActivity(intent1);    
							iResultStr 	= "Sucess";
                        } catch (Exception eb) {
                        	ToastUtil.showToast("请安装浏览器后再操作!");
                        }
					  }
				}

				if (aTimeoutHandler != null) {
					aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
				}
				if (aResultInterface != null) {
					aResultInterface.confirm(iResultStr);
				}

				return true;
			}
			case TYPE_SHOW_SHAREDIALOG:{
				JSONArray iTypeArray 			= mParser.getJSONArrayFromJSON(iObj, KEY_SHARETYPE_ARRAY, null);

				if (iTypeArray != null) {
					// An empty array shows no dialog, but the call still confirms below.
					final int iLength		= iTypeArray.length();
					String iUrl			= null;
				
					if (iLength > 0) {
						final ArrayList<ShareDialog.Share_Type> iTypeList = new ArrayList<ShareDialog.Share_Type>();
						for (int i = 0; i < iLength; i++) {
							// Each string is mapped by Share_Type.parseType, and the dialog lists
							// the types in array order.
							iUrl						= mParser.getStringFromJSONArray(iTypeArray, i, "");
							iTypeList.add(ShareDialog.Share_Type.parseType(iUrl));
						}
						
						ShareDialog iDialog	= new ShareDialog(mActivity, iTypeList.toArray(new ShareDialog.Share_Type[0]), new ShareDialog.OnShareClickListener() {

							@Override
							public void onShareClick(ShareDialog.Share_Type type, Object iShareObj) {
								
								// A tap reports the chosen type back to the page by calling its
								// onShareType function with type.val().
								mWebView.loadUrl("javascript:onShareType('" + type.val() + "')");
								
							}
						});
						
						iDialog.showWithAnimationBottom2Up();
					}
					
				}
				
				if (aTimeoutHandler != null) {
					aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
				}
				
				if (aResultInterface != null) {
					
					// The answer carries no value and is sent right away. The user's choice
					// reaches the page later through onShareType.
					aResultInterface.confirm();
				}
				return true;
			}
			case TYPE_SET_TITLE:{
				String iTitle			= mParser.getStringFromJSON(iObj, KEY_BROWSER_TITLE, null);
				// Only a WebviewActivity has a title that can be set. In any other activity, or
				// with no browser_title, the call just confirms.
				if (mActivity instanceof WebviewActivity && iTitle != null) {
					((WebviewActivity)mActivity).setTitleText(iTitle);
				}
				if (aTimeoutHandler != null) {
					aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
				}
				if (aResultInterface != null) {
					
					aResultInterface.confirm();
				}
				return true;
			}
			case TYPE_SET_CLIPBOARD:{
				
				String iTitle			= mParser.getStringFromJSON(iObj, KEY_TITLE, null);
				// The text to copy comes from the title key, and msg is the toast shown after
				// copying, with a default text when absent. Without a title nothing is copied, but
				// the page still gets its confirm.
				final String iMsg		= mParser.getStringFromJSON(iObj, KEY_MSG, "已经复制到剪切板中~");
				if (iTitle != null) {
					// Exceptions and Errors from the clipboard service are logged here, so the
					// page still gets its answer below.
					try{
						ClipboardManager iManager = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE); 
						iManager.setText(iTitle);
						ToastUtil.showToast(iMsg);
					}catch(Exception e){
						KPLog.w(e);
					}catch(Error e){
						KPLog.w(e);
					}
				}
				if (aTimeoutHandler != null) {
					aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
				}
				if (aResultInterface != null) {
					
					aResultInterface.confirm();
				}
				return true;
			}
			case TYPE_PAY_ALIPAY:
			// Both pay codes land in this branch and read the same Weixin fields.
			case TYPE_PAY_WEIXIN:{
				String iNonce = mParser.getStringFromJSON(iObj, KEY_PAY_WX_NONCE, null);
				String iStamp = mParser.getStringFromJSON(iObj, KEY_PAY_WX_STAMP, null);
				String iSign = mParser.getStringFromJSON(iObj, KEY_PAY_WX_SIGN, null);
				String iPrePayID = mParser.getStringFromJSON(iObj, KEY_PAY_WX_PREPAY, null);
				String iPartID = mParser.getStringFromJSON(iObj, KEY_PAY_WX_PARTID, null);
				
				// init() runs before the fields are checked, so it also runs when the request is
				// rejected.
				WeixinManager.getInstance().init();
				
				if (iPrePayID != null && iPrePayID.length() > 0 && iNonce != null && iNonce.length() > 0 && iStamp != null && iStamp.length() > 0 && iSign != null && iSign.length() > 0) {
					// The listener is registered again just before paying, so the result reaches
					// this page's wxPayFinish even if the listener was changed elsewhere after
					// construction.
					WeixinManager.getInstance().setOnPayEventListener(mWXPayListener);
					PayReq iReq			= new PayReq();
					iReq.partnerId 		= iPartID;
					iReq.prepayId		= iPrePayID;
					// packageValue is a fixed value. Every other request field is passed exactly
					// as the page sent it.
					iReq.packageValue 	= "Sign=WXPay";
					iReq.nonceStr 		= iNonce;
					iReq.timeStamp 		= iStamp;
					iReq.sign 			= iSign;
					
					WeixinManager.getInstance().payWX(iReq);
					if (aResultInterface != null) {
						// ret 0 only means the request was passed to payWX. The real outcome
						// arrives later through wxPayFinish.
						aResultInterface.confirm("{\"ret\":0}");
					}
				}else {
					if (aResultInterface != null) {
						// ret -1 is sent when prepayid, noncestr, timestamp or sign is missing or
						// empty.
						aResultInterface.confirm("{\"ret\":-1}");
					}
				}
				
				if (aTimeoutHandler != null) {
					aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
				}
				if (aResultInterface != null) {
					
					aResultInterface.confirm();
				}
				return true;
			}
			case TYPE_USE_PRESENT_CODE:{
				String code = mParser.getStringFromJSON(iObj, KEY_PRESENT_CODE, "");
				String presentID = mParser.getStringFromJSON(iObj, KEY_PRESENT_ID, "");
				// The instanceof test already rules out null. Activities of any other type skip
				// the action but still get a confirm.
				if (mActivity != null && mActivity instanceof KPAbstractActivity) {
					BabytingAction.onAction(
				    		Uri.parse("babyting://present?code=" + code + "&id=" + presentID), mActivity, "JS跳转");
				}
				if (aTimeoutHandler != null) {
					aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
				}
				if (aResultInterface != null) {
					
					aResultInterface.confirm();
				}
				return true;
			}
			case TYPE_GET_PRESENT:{
				String presentID = mParser.getStringFromJSON(iObj, KEY_PRESENT_ID, null);
				// A non-numeric id such as abc makes parseLong throw. The empty catch also
				// swallows any exception from receivePresent, so the page always gets a plain
				// confirm.
				if (presentID != null && presentID.length() > 0) {
					try {
						PresentController.receivePresent(Long.parseLong(presentID));
					} catch (Exception e) { }
				}
				
				if (aTimeoutHandler != null) {
					aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
				}
				if (aResultInterface != null) {
					
					aResultInterface.confirm();
				}
				return true;
			}
            case TYPE_BANNER_SKIP: {
                // An empty or missing uri skips the jump, and the page gets a plain confirm either
                // way.
                String uri = mParser.getStringFromJSON(iObj, "uri", "");
                if (!TextUtils.isEmpty(uri)) {
                    BannerSkipController.babytingAction(new BannerSkipController.JumpAction(uri, ""),
                            mActivity, "JS跳转");
                }
                if (aTimeoutHandler != null) {
                    aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
                }
                if (aResultInterface != null) {
                    aResultInterface.confirm();
                }
                return true;
            }
			default: {
				if (aTimeoutHandler != null) {
					aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
				}
				
				if (aResultInterface != null) {
					// An unknown code is the only switch case that returns false, and its answer
					// is RESULT_ERROR_PARAM.
					aResultInterface.confirm(String.valueOf(RESULT_ERROR_PARAM));
				}
				return false;
			}
			}
		} catch (NumberFormatException e) {
			KPLog.w(e);
			if (aResultInterface != null) {
				aResultInterface.confirm(e.getMessage());
			}
			return iResult;
		} catch (Exception e) {
			KPLog.w(e);
			if (aResultInterface != null) {
				aResultInterface.confirm(e.getMessage());
			}
			return iResult;
		} catch (Error e) {
			KPLog.e(e);
			if (aResultInterface != null) {
				aResultInterface.confirm(e.getMessage());
			}
			return iResult;
		}
	}
	
	/**
	 * This needs content and img_url. When the user is logged in, the listener maps the result:
	 * success answers 0, failure answers the message, and cancel cancels the prompt. When the user
	 * is not logged in, it answers 2 at once and opens ShareActivity with the same text and
	 * picture.
	 */
	public void shareToSinaWeibo(JSONObject aObj, final JsPromptResult aResultInterface, final Handler aTimeoutHandler){
		final String iContentStr 			= mParser.getStringFromJSON(aObj, KEY_CONTENT, null);
		final String iPicUrls 				= mParser.getStringFromJSON(aObj, KEY_IMGURL, null);
		if (iContentStr != null && iPicUrls != null) {
			if (SinaManager.getInstance().isLogin()) {
				ShareManager.getInstance().shareToSinaWeibo(mActivity, iContentStr, iPicUrls, new OnShareListener(){
	
					@Override
					public void onShareSuccess() {
						// Callbacks can arrive after invokeMethod has returned. Each one sends the
						// message and answers the prompt for its own outcome.
						if (aTimeoutHandler != null) {
							aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
						}
						if (aResultInterface != null) {
							aResultInterface.confirm(RESULT_SUCESS);
						}
					}
	
					@Override
					public void onShareFailed(String msg) {
						if (aTimeoutHandler != null) {
							aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
						}
						if (aResultInterface != null) {
							aResultInterface.confirm(msg);
						}
					}
	
					@Override
					public void onShareCancel() {
						if (aTimeoutHandler != null) {
							aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
						}
						if (aResultInterface != null) {
							aResultInterface.cancel();
						}
					}
				});
			}else {
				// The answer is given before ShareActivity starts, so the page learns at once that
				// the share did not go out directly.
				if (aResultInterface != null) {
					aResultInterface.confirm(String.valueOf(RESULT_ERROR_SINAUNLOGIN));
				}
				mActivity.startActivity(ShareActivity.newIntent(mActivity, 23, iContentStr, iPicUrls));
			}
			
		}else {
			// A missing content or img_url gives RESULT_ERROR_PARAM right away.
			if (aTimeoutHandler != null) {
				aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
			}
			if (aResultInterface != null) {
				aResultInterface.confirm(String.valueOf(RESULT_ERROR_PARAM));
			}
		}
		
	}
	
	/**
	 * All of title, img_url, web_url, summary, app_name and also_to_qzone are required.
	 * also_to_qzone 1 passes true, so the share goes to QZone as well.
	 */
	public void shareToQQ(JSONObject aObj, final JsPromptResult aResultInterface, final Handler aTimeoutHandler){
		final String iTitle					= mParser.getStringFromJSON(aObj, KEY_TITLE, null);
		final String iImgUrl 				= mParser.getStringFromJSON(aObj, KEY_IMGURL, null);
		final String iWebUrl				= mParser.getStringFromJSON(aObj, KEY_WEBURL, null);
		final String iSummary				= mParser.getStringFromJSON(aObj, KEY_SUMMARY, null);
		final String iAppName				= mParser.getStringFromJSON(aObj, KEY_APPNAME, null);
		final int    iAlsoToQzone			= mParser.getIntFromJSON(aObj, KEY_ALSOTOQZONE, -1);
		if (iTitle != null && iImgUrl != null && iWebUrl != null && iSummary != null && iAppName != null && iAlsoToQzone != -1) {
			ShareManager.getInstance().shareToQQ(mActivity, iAlsoToQzone == 1, iTitle, iImgUrl, iWebUrl, iSummary, iAppName, new OnShareListener() {
				
				@Override
				public void onShareSuccess() {
					if (aTimeoutHandler != null) {
						aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
					}
					if (aResultInterface != null) {
						aResultInterface.confirm(RESULT_SUCESS);
					}
				}
				
				@Override
				public void onShareFailed(String msg) {
					if (aTimeoutHandler != null) {
						aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
					}
					if (aResultInterface != null) {
						aResultInterface.confirm(msg);
					}
				}
				
				@Override
				public void onShareCancel() {
					if (aTimeoutHandler != null) {
						aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
					}
					if (aResultInterface != null) {
						aResultInterface.cancel();
					}
				}
			});
		}else {
			if (aTimeoutHandler != null) {
				aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
			}
			if (aResultInterface != null) {
				aResultInterface.confirm(String.valueOf(RESULT_ERROR_PARAM));
			}
		}
	}
	
	/**
	 * This works like shareToQQ but shares audio, so audio_url is required too.
	 */
	public void shareAudioToQQ(JSONObject aObj, final JsPromptResult aResultInterface, final Handler aTimeoutHandler){
		final String iTitle					= mParser.getStringFromJSON(aObj, KEY_TITLE, null);
		final String iAudioUrl 				= mParser.getStringFromJSON(aObj, KEY_AUDIOURL, null);
		final String iImgUrl 				= mParser.getStringFromJSON(aObj, KEY_IMGURL, null);
		final String iWebUrl				= mParser.getStringFromJSON(aObj, KEY_WEBURL, null);
		final String iSummary				= mParser.getStringFromJSON(aObj, KEY_SUMMARY, null);
		final String iAppName				= mParser.getStringFromJSON(aObj, KEY_APPNAME, null);
		final int    iAlsoToQzone			= mParser.getIntFromJSON(aObj, KEY_ALSOTOQZONE, -1);
		if (iTitle != null && iAudioUrl != null && iImgUrl != null && iWebUrl != null && iSummary != null && iAppName != null && iAlsoToQzone != -1) {
			ShareManager.getInstance().shareAudioToQQ(mActivity, iAlsoToQzone == 1, iTitle, iAudioUrl, iImgUrl, iWebUrl, iSummary, iAppName, new OnShareListener() {
				
				@Override
				public void onShareSuccess() {
					if (aTimeoutHandler != null) {
						aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
					}
					if (aResultInterface != null) {
						aResultInterface.confirm(RESULT_SUCESS);
					}
				}
				
				@Override
				public void onShareFailed(String msg) {
					if (aTimeoutHandler != null) {
						aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
					}
					if (aResultInterface != null) {
						aResultInterface.confirm(msg);
					}
				}
				
				@Override
				public void onShareCancel() {
					if (aTimeoutHandler != null) {
						aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
					}
					if (aResultInterface != null) {
						aResultInterface.cancel();
					}
				}
			});
		}else {
			if (aTimeoutHandler != null) {
				aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
			}
			if (aResultInterface != null) {
				aResultInterface.confirm(String.valueOf(RESULT_ERROR_PARAM));
			}
		}
	}
	
	/**
	 * This needs title, web_url, summary and a non-empty img_urls array. One URL uses the
	 * single-image call, and two or more URLs are collected into a list in array order. Any
	 * missing piece falls through to the parameter error at the end.
	 */
	public void shareToQZone(JSONObject aObj, final JsPromptResult aResultInterface, final Handler aTimeoutHandler){
		final String iTitle							= mParser.getStringFromJSON(aObj, KEY_TITLE, null);
		final String iWebUrl						= mParser.getStringFromJSON(aObj, KEY_WEBURL, null);
		final String iSummary						= mParser.getStringFromJSON(aObj, KEY_SUMMARY, null);
		final JSONArray iImgUrls					= mParser.getJSONArrayFromJSON(aObj, KEY_IMGURLS, null);
		if (iTitle != null && iImgUrls != null) {
			final int iUrlLength				= iImgUrls.length();
			if (iUrlLength != 0 && iWebUrl != null && iSummary != null) {
				if (iUrlLength == 1) {
					String iImgUrl		= mParser.getStringFromJSONArray(iImgUrls, 0, "");
					ShareManager.getInstance().shareToQZone(mActivity, iTitle, iWebUrl, iSummary, iImgUrl, new OnShareListener() {
						
						@Override
						public void onShareSuccess() {
							if (aTimeoutHandler != null) {
								aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
							}
							if (aResultInterface != null) {
								aResultInterface.confirm(RESULT_SUCESS);
							}
						}
						
						@Override
						public void onShareFailed(String msg) {
							if (aTimeoutHandler != null) {
								aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
							}
							if (aResultInterface != null) {
								aResultInterface.confirm(msg);
							}
						}
						
						@Override
						public void onShareCancel() {
							if (aTimeoutHandler != null) {
								aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
							}
							if (aResultInterface != null) {
								aResultInterface.cancel();
							}
						}
					});
					// Returning here keeps the shared parameter-error answer at the bottom from
					// running as well.
					return;
				}else {
					String iImgUrl			= null;
					ArrayList<String> iImageList	= new ArrayList<String>();
					for (int i = 0; i < iUrlLength; i++) {
						// An entry that can't be read as a string defaults to an empty string and
						// is still added. This keeps the list the same length as the array.
						iImgUrl				= mParser.getStringFromJSONArray(iImgUrls, i, "");
						iImageList.add(iImgUrl);
					}
					ShareManager.getInstance().shareToQZone(mActivity, iTitle, iWebUrl, iSummary, iImageList, new OnShareListener() {
						
						@Override
						public void onShareSuccess() {
							if (aTimeoutHandler != null) {
								aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
							}
							if (aResultInterface != null) {
								aResultInterface.confirm(RESULT_SUCESS);
							}
						}
						
						@Override
						public void onShareFailed(String msg) {
							if (aTimeoutHandler != null) {
								aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
							}
							if (aResultInterface != null) {
								aResultInterface.confirm(msg);
							}
						}
						
						@Override
						public void onShareCancel() {
							if (aTimeoutHandler != null) {
								aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
							}
							if (aResultInterface != null) {
								aResultInterface.cancel();
							}
						}
					});
					// Without this return, the parameter-error answer would be sent after the
					// share had started.
					return;
				}
			}
		}
		
		if (aTimeoutHandler != null) {
			aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
		}
		if (aResultInterface != null) {
			aResultInterface.confirm(String.valueOf(RESULT_ERROR_PARAM));
		}
	}
	
	/**
	 * Only content is required. The listener maps the outcome in the same way as the other shares.
	 */
	public void shareToSms(JSONObject aObj, final JsPromptResult aResultInterface, final Handler aTimeoutHandler){
		final String iContent					= mParser.getStringFromJSON(aObj, KEY_CONTENT, null);
		if (iContent == null) {
			if (aTimeoutHandler != null) {
				aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
			}
			if (aResultInterface != null) {
				aResultInterface.confirm(String.valueOf(RESULT_ERROR_PARAM));
			}
		}else {
			ShareManager.getInstance().shareToSms(mActivity, iContent, new OnShareListener() {
				
				@Override
				public void onShareSuccess() {
					if (aTimeoutHandler != null) {
						aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
					}
					if (aResultInterface != null) {
						aResultInterface.confirm(RESULT_SUCESS);
					}
				}
				
				@Override
				public void onShareFailed(String msg) {
					if (aTimeoutHandler != null) {
						aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
					}
					if (aResultInterface != null) {
						aResultInterface.confirm(msg);
					}
				}
				
				@Override
				public void onShareCancel() {
					if (aTimeoutHandler != null) {
						aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
					}
					if (aResultInterface != null) {
						aResultInterface.cancel();
					}
				}
			});
		}
		
	}
	
	/**
	 * title, audio_url, content, web_url and iscircle are required. img_path is optional and is
	 * passed as null when absent.
	 */
	public void shareAudioToWeixin(JSONObject aObj, final JsPromptResult aResultInterface, final Handler aTimeoutHandler){
		final String iTitle					= mParser.getStringFromJSON(aObj, KEY_TITLE, null);
		final String iAudioUrl 				= mParser.getStringFromJSON(aObj, KEY_AUDIOURL, null);
		final String iContent 				= mParser.getStringFromJSON(aObj, KEY_CONTENT, null);
		final String iWebUrl				= mParser.getStringFromJSON(aObj, KEY_WEBURL, null);
		final String iImagePath				= mParser.getStringFromJSON(aObj, KEY_IMGPATH, null);
		final int    isCycle				= mParser.getIntFromJSON(aObj, KEY_ISCIRCLE, -1);
		if (iTitle != null && iAudioUrl != null && iContent != null && iWebUrl != null && isCycle != -1) {
			ShareManager.getInstance().shareAudioToWeixin(mActivity, iTitle, iContent, iAudioUrl, iWebUrl, iImagePath, isCycle == 1, new OnShareListener() {
				
				@Override
				public void onShareSuccess() {
					if (aTimeoutHandler != null) {
						aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
					}
					if (aResultInterface != null) {
						aResultInterface.confirm(RESULT_SUCESS);
					}
				}
				
				@Override
				public void onShareFailed(final String msg) {
					
					if (aTimeoutHandler != null) {
						// The failure toast is posted through aTimeoutHandler so that it runs on
						// that handler's thread. With no handler, no toast is shown.
						aTimeoutHandler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();								
							}
						});
						aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
					}
					if (aResultInterface != null) {
						aResultInterface.confirm(msg);
					}
				}
				
				@Override
				public void onShareCancel() {
					if (aTimeoutHandler != null) {
						aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
					}
					if (aResultInterface != null) {
						aResultInterface.cancel();
					}
				}
			});
		}else {
			if (aTimeoutHandler != null) {
				aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
			}
			if (aResultInterface != null) {
				aResultInterface.confirm(String.valueOf(RESULT_ERROR_PARAM));
			}
		}
	}

	public void shareWebPageToWeiXin(JSONObject aObj, final JsPromptResult aResultInterface, final Handler aTimeoutHandler){
		final String iTitle					= mParser.getStringFromJSON(aObj, KEY_TITLE, null);
		final String iContent 				= mParser.getStringFromJSON(aObj, KEY_CONTENT, null);
		final String iWebUrl				= mParser.getStringFromJSON(aObj, KEY_WEBURL, null);
		final String iImagePath				= mParser.getStringFromJSON(aObj, KEY_IMGPATH, null);
		final int    isCycle				= mParser.getIntFromJSON(aObj, KEY_ISCIRCLE, -1);
		// img_path is optional here as well, while title, content, web_url and iscircle must be
		// present.
		if (iTitle != null && iContent != null && iWebUrl != null && isCycle != -1) {
			ShareManager.getInstance().shareWebPageToWeiXin(mActivity, iTitle, iContent, iWebUrl, iImagePath, isCycle == 1, new OnShareListener() {

				@Override
				public void onShareSuccess() {
					if (aTimeoutHandler != null) {
						aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
					}
					if (aResultInterface != null) {
						aResultInterface.confirm(RESULT_SUCESS);
					}
					// The success toast is posted only after the answer has been sent, and only
					// when a handler exists.
					if (aTimeoutHandler != null) {
						aTimeoutHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}

				@Override
				public void onShareFailed(final String msg) {

					if (aTimeoutHandler != null) {
						aTimeoutHandler.post(new Runnable() {

							@Override
							public void run() {

								// An empty or null failure message shows no toast, but it is still
								// passed to confirm.
								if(!TextUtils.isEmpty(msg)){
									Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
								}
							}
						});
						aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
					}
					if (aResultInterface != null) {
						aResultInterface.confirm(msg);
					}
				}

				@Override
				public void onShareCancel() {
					if (aTimeoutHandler != null) {
						aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
					}
					if (aResultInterface != null) {
						aResultInterface.cancel();
					}
				}
			});
		}else {
			if (aTimeoutHandler != null) {
				aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
			}
			if (aResultInterface != null) {
				aResultInterface.confirm(String.valueOf(RESULT_ERROR_PARAM));
			}
		}
	}
	
	/**
	 * This needs both content and a local image path.
	 */
	public void shareLocalPicToTencentWeibo(JSONObject aObj, final JsPromptResult aResultInterface, final Handler aTimeoutHandler){
		final String iContent						= mParser.getStringFromJSON(aObj, KEY_CONTENT, null);
		final String iImagePath 					= mParser.getStringFromJSON(aObj, KEY_IMGPATH, null);
		if (iContent != null && iImagePath != null) {
			ShareManager.getInstance().shareToTencentWeibo(mActivity, iContent, iImagePath, new OnShareListener() {
				
				@Override
				public void onShareSuccess() {
					if (aTimeoutHandler != null) {
						aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
					}
					if (aResultInterface != null) {
						aResultInterface.confirm(RESULT_SUCESS);
					}
				}
				
				@Override
				public void onShareFailed(String msg) {
					if (aTimeoutHandler != null) {
						aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
					}
					if (aResultInterface != null) {
						aResultInterface.confirm(msg);
					}
				}
				
				@Override
				public void onShareCancel() {
					if (aTimeoutHandler != null) {
						aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
					}
					if (aResultInterface != null) {
						aResultInterface.cancel();
					}
				}
			});
		}else {
			if (aTimeoutHandler != null) {
				aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
			}
			if (aResultInterface != null) {
				aResultInterface.confirm(String.valueOf(RESULT_ERROR_PARAM));
			}
		}
	}
	
	public boolean isCurPageMamaQuan() {
		return isCurPageMamaQuan;
	}
	
	/**
	 * The answer is 0 when getApplicationInfo finds the package and 3 when that call throws
	 * NameNotFoundException. Any other failure answers with the exception message. A missing
	 * package name answers 1.
	 */
	public void isAppInstalled(JSONObject aObj, final JsPromptResult aResultInterface, final Handler aTimeoutHandler){
		final String iPackageName			= mParser.getStringFromJSON(aObj, KEY_APPNAME, null);
		if (iPackageName == null) {
			if (aTimeoutHandler != null) {
				aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
			}
			if (aResultInterface != null) {
				aResultInterface.confirm(String.valueOf(RESULT_ERROR_PARAM));
			}
		}else {
			
			// The flag is set before the install check, so it is set whether or not the package is
			// installed.
			if ("cn.mama.activity".equals(iPackageName)) {
				isCurPageMamaQuan	= true;
			}
			
			try {
				mActivity.getPackageManager().getApplicationInfo(iPackageName, 0);
				if (aTimeoutHandler != null) {
					aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
				}
				if (aResultInterface != null) {
					aResultInterface.confirm(RESULT_SUCESS);
				}
			} catch (PackageManager.NameNotFoundException e) {
				if (aTimeoutHandler != null) {
					aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
				}
				if (aResultInterface != null) {
					aResultInterface.confirm(RESULT_SUCESS_UNINSTALL);
				}
			}catch (Exception e) {
				if (aTimeoutHandler != null) {
					aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
				}
				if (aResultInterface != null) {
					aResultInterface.confirm(e.getMessage());
				}
			}catch (Error e) {
				if (aTimeoutHandler != null) {
					aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
				}
				if (aResultInterface != null) {
					aResultInterface.confirm(e.getMessage());
				}
			}
			
		}
	}
	
	/**
	 * 	启动应用程序
	 * @param aObj
	 * @param aResultInterface
	 * @param aTimeoutHandler
	 */
	public void startApp(JSONObject aObj, final JsPromptResult aResultInterface, final Handler aTimeoutHandler){
		// The method first checks that the package exists, then finds its launcher activities and
		// starts the first one by explicit component. An unknown package answers with the
		// exception message, not with RESULT_SUCESS_UNINSTALL.
		final String iPackageName			= mParser.getStringFromJSON(aObj, KEY_APPNAME, null);
		
		if (iPackageName == null) {
			if (aTimeoutHandler != null) {
				aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
			}
			if (aResultInterface != null) {
				aResultInterface.confirm(String.valueOf(RESULT_ERROR_PARAM));
			}
		}else {
			if ("cn.mama.activity".equals(iPackageName)) {
				// These two analytics events fire for this one package before the launch is tried,
				// so they are sent even if the launch then fails.
				UmengReport.onEvent("44027");
				UmengReport.onEvent("44025", "start");
			}
			
			try {
				mActivity.getPackageManager().getPackageInfo(iPackageName, 0);
				
				Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
				resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				resolveIntent.setPackage(iPackageName);
				List<ResolveInfo> apps = mActivity.getPackageManager().queryIntentActivities(resolveIntent, 0);

				// An empty list makes next() throw NoSuchElementException. The generic catch below
				// then answers with its message, and no app is started.
				ResolveInfo ri = apps.iterator().next();
                if (ri != null) {
                    String packageName = ri.activityInfo.packageName;
                    String className = ri.activityInfo.name;
                    Intent intent2 = new Intent("android.intent.action.MAIN");
                    intent2.addCategory("android.intent.category.LAUNCHER");
                    ComponentName cn = new ComponentName(packageName, className);
                    intent2.setComponent(cn);
                    mActivity.startActivity(intent2);
                }
				
				// The page receives 0 as soon as startActivity returns without throwing.
				if (aTimeoutHandler != null) {
					aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
				}
				if (aResultInterface != null) {
					aResultInterface.confirm(RESULT_SUCESS);
				}
				
			} catch (PackageManager.NameNotFoundException e) {
				KPLog.w(e);
				if (aTimeoutHandler != null) {
					aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
				}
				if (aResultInterface != null) {
					aResultInterface.confirm(e.getMessage());
				}
			}catch (Exception e) {
				KPLog.w(e);
				if (aTimeoutHandler != null) {
					aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
				}
				if (aResultInterface != null) {
					aResultInterface.confirm(e.getMessage());
				}
			}catch (Error e) {
				KPLog.e(e);
				if (aTimeoutHandler != null) {
					aTimeoutHandler.obtainMessage(MSG_JSINTERFACE_TIMEOUT).sendToTarget();
				}
				if (aResultInterface != null) {
					aResultInterface.confirm(e.getMessage());
				}
			}
			
		}
		
	}
	
	/**
	 * The result is a timestamp in the form MMddHHmmss followed by a random int, cut to its first
	 * 15 characters. For example, 0305140709 plus -123456789 gives 0305140709-123456789, which is
	 * cut to 0305140709-1234. A negative int leaves a minus sign in the key.
	 */
	public String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}
	
}
