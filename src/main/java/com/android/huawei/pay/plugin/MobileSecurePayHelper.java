/*
 * Acts as a singleton that binds to an external pay app's service interface and forwards pay,
 * withholding and bind-query requests to it. Each public entry point first asks the install-state
 * manager for a suitable installed pay app. If none is found, it starts a download, and the
 * download's completion callback posts an error result to the caller's Handler. Otherwise
 * connectService raises a shared in-flight counter and starts a bind. A new worker thread then
 * waits on lock for up to MAX_BIND_TIME for onServiceConnected to publish the binder, calls the
 * remote method, lowers the counter, unbinds once no request is in flight, and posts the JSON
 * response to the Handler.
 */
package com.android.huawei.pay.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.huawei.pay.util.PayLog;
import com.android.huawei.pay.install.HuaweiPayInstall;
import com.android.huawei.pay.install.InstallStateManager;
import com.huawei.android.hwpay.service.IHuaweiPayService;
import com.huawei.android.hwpay.service.IRemoteServiceCallback;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MobileSecurePayHelper {

	private static final String TAG = "MobileSecurePayHelper";
	/**
	 * Milliseconds each worker waits on lock for the connection; it is also reused as the window
	 * for rejecting repeated calls.
	 */
	private static final long MAX_BIND_TIME = 1000;
	private static final String SDK_VERSION = "v3.5.2.303";
	private static final String KEY_SDK_PAY_VERSION = "sdkPayVersion";
	private static final int SDK_PAY_VERSION_CURRENT = 2;
	private static MobileSecurePayHelper instance;
	IHuaweiPayService huaweiPayService;
	/**
	 * Monitor guarding huaweiPayService: workers wait on it and onServiceConnected notifies it.
	 */
	byte[] lock = new byte[0];
	/**
	 * Set when a bind call is accepted as well as when the connection arrives, so connectService
	 * does not issue a second bind while one is still pending; cleared on disconnect and in
	 * unbindPayService.
	 */
	volatile boolean isServiceConnected = false;
	/**
	 * Time of the last accepted pay or withhold call; kept apart from the query timestamp so a
	 * bind query does not block a payment.
	 */
	private long mLastCallPayTime = 0;
	private long mLastCallBindedCheckTime = 0;
	private static final long DOUBLE_CLICK_TIME_LAST = MAX_BIND_TIME;

	private boolean hasInitPrePayEnv = false;
	/**
	 * Number of requests between connectService and their worker's decrementPayingNumber;
	 * unbindPayService keeps the binding while this is above zero. Guarded by serviceNumLock.
	 */
	private int mPayingQueryingNumber = 0;
	private byte[] serviceNumLock = new byte[0];
	/**
	 * Delay in milliseconds before the retry bind that follows starting the pay activity.
	 */
	private static final long START_ACTIVITY_TIME_TO_WAIT = 300;

	private IHuaweiPayService getPayService() {
		synchronized (lock) {
			return huaweiPayService;
		}
	}

	/**
	 * One connection object is shared by every bind, so bindService and unbindService calls made
	 * from different requests refer to the same binding.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			synchronized (lock) {
				huaweiPayService = null;
			}
			Log.i(TAG, "service disconnect");
			isServiceConnected = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			PayLog.i(TAG, "service onServiceConnected");
			synchronized (lock) {
				huaweiPayService = IHuaweiPayService.Stub.asInterface(service);
				// notify wakes one waiting worker; any other waiter resumes when its timed wait
				// ends and then reads the published field.
				lock.notify();
			}
			isServiceConnected = true;
		}
	};

	private MobileSecurePayHelper() {
		Log.i("SDK_VERSION", "crate pay object");
	}

	/**
	 * Class-level synchronization ensures concurrent first callers share a single instance.
	 */
	public static synchronized MobileSecurePayHelper getInstance() {
		if (null == instance) {
			instance = new MobileSecurePayHelper();
		}
		return instance;
	}

	/**
	 * 连接Pay服务
	 * 
	 * @param context
	 *            Context指针
	 */
	public void preparePayEnv(final Context context) {
		// The flag is set before connecting, so this runs at most once per instance even if the
		// connection attempt fails.
		if (!hasInitPrePayEnv) {
			hasInitPrePayEnv = true;
			// A null map makes both minimum versions zero in getLowestSupportVersion.
			String packageName = InstallStateManager.getInstallStateManager()
					.getFirstChoicePayPackage(context, getLowestSupportVersion(null));
			if (!connectService(context, packageName)) {
				PayLog.i(TAG, "toPreparPayEnv not success");
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							synchronized (lock) {
								if (huaweiPayService == null) {
									lock.wait(MAX_BIND_TIME);
								}

							}
							if (null == huaweiPayService) {
								Log.i(TAG, "bind service is failed prePayEnv, timeout");
							} else {
								Log.i(TAG, "bind service is success prePayEnv");
								huaweiPayService.preparePayEnv();
							}
						} catch (Exception e) {
							Log.w(TAG, "prePayEnv failed");
						}
						// Balances the increment done in connectService; this worker leaves the
						// binding in place, and only the pay and query workers unbind.
						decrementPayingNumber();
					}
				}).start();
			}

		}
	}

	/**
	 * 发起支付
	 * 
	 * @param activity
	 *            Context指针
	 * @param payInfo
	 *            商户发给App的支付请求参数
	 * @param handler
	 *            支付结果回调接口
	 * @param requestCode
	 *            商户定义的requestCode
	 */
	public boolean startPay(Activity activity, Map payInfo, Handler handler, int requestCode) {
		boolean bRet = false;
		// Invalid arguments return false without posting anything to the Handler.
		if (activity != null && payInfo != null && payInfo.size() != 0 && handler != null) {
			Log.i(TAG, "startPay");

			// 标记当前SDK支付版本号
			payInfo.put(KEY_SDK_PAY_VERSION, SDK_PAY_VERSION_CURRENT);
			// The marker put just above makes getLowestSupportVersion pick at least its second
			// branch: a map without the four keys of the first branch yields minimums 1020205 and
			// 2020405.
			int currentVersion = InstallStateManager.getInstallStateManager()
					.getCurrentPayAppInstallState(activity, getLowestSupportVersion(payInfo));
			
			// The install-state manager reports -1 when no acceptable pay app is installed.
			boolean isMobileSpExist = (-1 != currentVersion);
			if (!isMobileSpExist) {
				// 支付应用未安装，下载安装
				Log.i(TAG, "isMobileSpExist is not exist");
				// bRet stays false here; the caller learns the outcome only through the
				// HMS_SDK_API_NULL message posted after the download flow calls back.
				new HuaweiPayInstall(activity, new UpdateCallBack() {

					public void updateCallBack() {
						sendResult(handler, requestCode,
								SdkErrorMap.mpErrorMap.get(PayResultCode.HMS_SDK_API_NULL));
					}
				}).downloadHwPay();

			} else {
				// True means only that the worker thread started; the payment result arrives later
				// on the Handler.
				bRet = dispatchPay(activity, payInfo, handler, requestCode);
			}
		} else {
			Log.i(TAG, "startPay not success::activity--" + activity + " payInfo0--" + payInfo + " handler--"
					+ handler);
		}
		return bRet;
	}
	
	/**
	 * 发起代扣
	 * 
	 * @param activity
	 *            Context指针
	 * @param payInfo
	 *            商户发给App的支付请求参数
	 * @param handler
	 *            支付结果回调接口
	 * @param requestCode
	 *            商户定义的requestCode
	 */
	public boolean withHolding(Activity activity, Map payInfo, Handler handler, int requestCode) {
		boolean bRet = false;
		if (activity != null && payInfo != null && payInfo.size() != 0 && handler != null) {
			Log.i(TAG, "withHolding");
			payInfo.put(KEY_SDK_PAY_VERSION, SDK_PAY_VERSION_CURRENT);
			// Withholding uses a fixed minimum version instead of one derived from the request
			// map.
			int currentVersion = InstallStateManager.getInstallStateManager()
					.getWithholdAppInstallState(activity, 50003100);
			boolean isMobileSpExist = (-1 != currentVersion);
			if (!isMobileSpExist) {
				// 支付应用未安装，下载安装
				Log.i(TAG, "isMobileSpExist is not exist");
				new HuaweiPayInstall(activity, new UpdateCallBack() {

					public void updateCallBack() {
						sendResult(handler, requestCode,
								SdkErrorMap.mpErrorMap.get(PayResultCode.HMS_SDK_API_NULL));
					}
				}).downloadHwPay();

			} else {
				bRet = withhold(activity, payInfo, handler, requestCode);
			}
		} else {
			Log.i(TAG, "withHolding not success::activity--" + activity + " payInfo0--" + payInfo + " handler--"
					+ handler);
		}
		return bRet;
	}

	/**
	 * 查询是否绑定成功
	 * 
	 * @param activity
	 *            Context指针
	 * @param requestCode
	 *            商户定义的requestCode
	 * @param payInfo
	 *            商户发给App的支付请求参数
	 * @param handler
	 *            支付结果回调接口
	 * @param responseCode
	 *            结果消息的what
	 */
	public boolean queryToBind(final Activity activity, final int requestCode, final Map payInfo,
			final Handler handler, final int responseCode) {
		boolean bRet = false;
		// payInfo may be null on this path; getLowestSupportVersion then returns zero minimums.
		if (null != activity && null != handler) {
			int currentVersion = InstallStateManager.getInstallStateManager()
					.getCurrentPayAppInstallState(activity, getLowestSupportVersion(payInfo));
			boolean isMobileSpExist = (-1 != currentVersion);
			if (!isMobileSpExist) {
				// 支付应用未安装，下载安装
				Log.i(TAG, "isMobileSpExist is not exist");
				new HuaweiPayInstall(activity, new UpdateCallBack() {

					public void updateCallBack() {
						sendResult(handler, responseCode,
								SdkErrorMap.mpErrorMap.get(PayResultCode.HMS_SDK_API_NULL));
					}
				}).downloadHwPay();
			} else {

				bRet = queryBindedInfo(activity, requestCode, payInfo, handler, responseCode);
			}
		} else {
			Log.i(TAG, "queryToBind not success::activity--" + activity + " handler--" + handler);
		}
		return bRet;
	}

	/**
	 * Returns false when called again within the click window or when no package is chosen; true
	 * once the worker thread is started.
	 */
	private boolean queryBindedInfo(final Activity activity, final int requestCode, final Map payInfo,
			final Handler handler, final int responseCode) {
		/** 快速点击判断 **/
		boolean bRet = true;
		long currentTime = System.currentTimeMillis();
		// Example: last call at 10000 ms and now 10600 ms gives 600 < 1000, so the call is
		// rejected; Math.abs also rejects a clock that moved back less than the window.
		if (Math.abs(currentTime - mLastCallBindedCheckTime) < DOUBLE_CLICK_TIME_LAST) {
			Log.i(TAG, "toQueryBind the second click time is less than DOUBLE_CLICK_TIME_LAST");
			return false;
		}
		// The timestamp is updated before connecting, so even a failed connection blocks a retry
		// for one window.
		mLastCallBindedCheckTime = currentTime;
		Log.i(TAG, "start to check bind, creat a new thread");
		String packageName = InstallStateManager.getInstallStateManager()
				.getFirstChoicePayPackage(activity, getLowestSupportVersion(payInfo));
		if (!connectService(activity, packageName)) {
			PayLog.i(TAG, "toQueryBind not success");
			bRet = false;
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String respData = "";
					try {
						// 等待服务绑定完成
						synchronized (lock) {
							if (huaweiPayService == null) {
								lock.wait(MAX_BIND_TIME);
							}

						}

						if (null == huaweiPayService) {
							Log.w(TAG, "bind service is failed querybind, timeout");
							// On timeout the Handler still receives a result, namely the 30099
							// failure JSON.
							respData = getFailString("bind pay service failed");
						} else {
							Log.i(TAG, "bind service is success toQueryBind");
							respData = huaweiPayService.queryToBind(requestCode, payInfo,
									new HwPayRemoteServiceCallBack(activity));
						}
						PayLog.i(TAG, "After query tobind: " + respData + " isQueryToBind "
								+ huaweiPayService + " mContext" + activity);
					} catch (RemoteException e) {
						respData = getFailString(e.toString());
					} catch (InterruptedException e) {
						respData = getFailString(e.toString());
					}
					// The decrement comes before unbinding, otherwise this request's own count
					// would keep unbindPayService from releasing the binding.
					decrementPayingNumber();
					unbindPayService(activity);
					sendResult(handler, responseCode, respData);
				}
			}).start();
		}

		return bRet;
	}

	/**
	 * Synchronized on the helper, so the click check, timestamp update and connect run as one step
	 * across threads.
	 */
	private synchronized boolean withhold(Activity activity, Map map, Handler handler, int responseCode) {
		return dispatchPayOrWithhold(activity, map, handler, responseCode, false);
	}
	
	private synchronized boolean dispatchPay(Activity activity, Map map, Handler handler, int responseCode) {
		return dispatchPayOrWithhold(activity, map, handler, responseCode,true);
	}

	private boolean dispatchPayOrWithhold(final Activity activity, final Map payInfo, final Handler handler,
			final int responseCode, final boolean isPay) {
		/** 快速点击判断 **/
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime - mLastCallPayTime) < DOUBLE_CLICK_TIME_LAST) {
			Log.i(TAG, "the second click time is less than DOUBLE_CLICK_TIME_LAST");
			return false;
		}
		mLastCallPayTime = currentTime;
		// Pay picks the package from the install-state manager, while withholding always targets
		// one fixed package.
		String packageName = isPay ? 
				InstallStateManager.getInstallStateManager().getFirstChoicePayPackage(activity, getLowestSupportVersion(payInfo))
				: "com.huawei.android.hwpay";
		// connectService returns false only for an empty package name, and on that path it has not
		// changed the counter.
		if (!connectService(activity, packageName)) {
			PayLog.i(TAG, "toPayViaAidl not success");
			return false;
		}
		Log.i(TAG, "into toPayViaAidl");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.i(TAG, "start to pay, creat a new thread");
				String respData = "";
				try {
					// 等待服务绑定完成
					synchronized (lock) {
						if (huaweiPayService == null) {
							lock.wait(MAX_BIND_TIME);
						}

					}

					if (null == huaweiPayService) {
						Log.w(TAG, "bind service is failed topay, timeout");
						respData = getFailString("bind pay service failed");
					} else {
						Log.i(TAG, "bind service is success topay");
						if (isPay) {
							respData = huaweiPayService.pay(payInfo, new HwPayRemoteServiceCallBack(activity));		
						} else {
							respData = huaweiPayService.withholding(payInfo, new HwPayRemoteServiceCallBack(activity));
						}
						PayLog.i(TAG, "After Pay: " + respData + " isPaying " + huaweiPayService + " mContext"
								+ activity);
					}
				} catch (RemoteException e) {
					respData = getFailString(e.toString());
				} catch (InterruptedException e) {
					respData = getFailString(e.toString());
				}
				decrementPayingNumber();
				unbindPayService(activity);
				sendResult(handler, responseCode, respData);
			}
		}).start();
		return true;
	}

	/**
	 * Returns true even when the bind fails, because the worker's timed wait turns a missing
	 * service into a failure result. The counter is raised even when already bound, since every
	 * request's worker decrements it.
	 */
	synchronized private boolean connectService(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			PayLog.d(TAG, "startConnectedToSerivce packageName is null");
			return false;
		}

		synchronized (serviceNumLock) {
			mPayingQueryingNumber++;
			Log.i(TAG, "begin there is " + mPayingQueryingNumber + " thread is paying or query bind");
		}
		// Skipped when a binder is present or a bind is already pending.
		if (getPayService() == null && !isServiceConnected) {
			if (bindPayService(context, packageName)) {
				Log.i(TAG, "call bind service success");
				isServiceConnected = true;
			} else {
				Log.w(TAG, "call bind service failed, try to start pay activity to keep pay progress alive");
				// If bindService is refused, the pay app's activity is started and a bind is
				// retried after START_ACTIVITY_TIME_TO_WAIT.
				try {
					// 保证当前绑定服务失败时，调用能够继续
					Intent intent = new Intent();
					intent.setClassName(packageName, "com.huawei.pay.ui.HuaweiPayActivity");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setPackage(packageName);
					context.startActivity(intent);
				} catch (Exception e) {
					Log.e(TAG, "preCallPayActivity failed");
				}

				// 稍后再次尝试绑定服务
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						bindPayService(context, packageName);
					}
				};

				// The one-shot retry runs on the Timer's own thread.
				Timer timer = new Timer();
				timer.schedule(task, START_ACTIVITY_TIME_TO_WAIT);
			}
		} else {
			PayLog.d(TAG, "isServiceConnected is::" + isServiceConnected);
		}

		return true;
	}

	/**
	 * Binds through the application context so the binding is not tied to the calling activity;
	 * the action is the interface's class name and the package limits resolution to the chosen
	 * app.
	 */
	final boolean bindPayService(Context context, String packageName) {
		Context appContext = context.getApplicationContext();
		Intent inte = new Intent(IHuaweiPayService.class.getName());
		inte.setPackage(packageName);
		ComponentName name = inte.getComponent();
		String name1 = inte.getPackage();
		Log.i(TAG, "inte name " + name + " name " + name1 + " inte " + inte.getAction());

		return appContext.bindService(inte, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Example: getFailString("") returns {"returnCode":"30099","errMsg":"not success"}; a
	 * non-empty reason is inserted as given.
	 */
	static String getFailString(String reason) {
		String errMsg = TextUtils.isEmpty(reason) ? "not success" : reason;
		return new StringBuffer("{\"returnCode\":\"30099\",\"errMsg\":\"").append(errMsg).append("\"}").toString();
	}

	/**
	 * Posts respData as msg.obj with what set to responseCode; the message is handled on the
	 * Handler's thread.
	 */
	static void sendResult(Handler handler, final int responseCode, String respData) {
		if (null != handler) {
			Log.i(TAG, "dealResult send back");
			Message msg = handler.obtainMessage(responseCode);
			msg.obj = respData;
			handler.sendMessage(msg);
		} else {
			Log.w(TAG, "dealResult handler is null, this is a bug");
		}
	}

	private int getPayingNumber() {
		synchronized (serviceNumLock) {
			return mPayingQueryingNumber;
		}
	}

	final void decrementPayingNumber() {
		synchronized (serviceNumLock) {
			mPayingQueryingNumber--;
			Log.i(TAG, "begin there is " + mPayingQueryingNumber + " thread is paying or query bind");
		}
	}

	/**
	 * Returns while any other request is still in flight, so only the last finishing worker
	 * unbinds. It unbinds through the Application to match the application-context bind.
	 */
	private synchronized void unbindPayService(Activity context) {
		if (getPayingNumber() > 0) {
			return;
		}

		if (null != huaweiPayService) {
			context.getApplication().unbindService(conn);
			synchronized (lock) {
				huaweiPayService = null;
			}
		}
		// Cleared even when no binder arrived, so the next connectService issues a fresh bind.
		isServiceConnected = false;
	}

	// 根据支付参数确定支付应用的最低支持版本
	private static int[] getLowestSupportVersion(Map payInfoMap) {
		int[] version = new int[2];
		if (null == payInfoMap) {
			Log.i(TAG, "payInfoMap is null");
		} else {
			if (payInfoMap.containsKey("payCase") || payInfoMap.containsKey("ingftAmt")
					|| payInfoMap.containsKey("inSign") || payInfoMap.containsKey("isPayRelyAt")) {
				version[0] = 10202300;
				version[1] = 20203300;
				Log.i(TAG, "payInfoMap is " + version[0] + ", " + version[1]);
			} else if (payInfoMap.containsKey(KEY_SDK_PAY_VERSION)) {
				version[0] = 1020205;
				version[1] = 2020405;
				Log.i(TAG, "payInfoMap is " + version[0] + ", " + version[1]);
			} else if (payInfoMap.containsKey("signType")) {
				version[0] = 1020109;
				version[1] = 2020309;
				Log.i(TAG, "payInfoMap is " + version[0] + ", " + version[1]);
			} else if (payInfoMap.containsKey("validTime")) {
				version[0] = 1010105;
				version[1] = 2020105;
				Log.i(TAG, "payInfoMap is " + version[0] + ", " + version[1]);
			} else {
				Log.i(TAG, "getLowestSupportVersionHashMap no limited to the version");
			}
		}
		return version;
	}
	
	/**
	 * Passed to each remote call so the pay service can ask this app to start activities; its
	 * methods run on a binder thread.
	 */
	class HwPayRemoteServiceCallBack extends IRemoteServiceCallback.Stub {
		Activity activity;

		HwPayRemoteServiceCallBack(Activity context) {
			activity = context;
		}

		@Override
		public void act(String url) throws RemoteException {
			Log.i("MobileSecurePayHelper", "into act url= " + url);
			Intent actToHwPay = new Intent(url);
			actToHwPay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			actToHwPay.setPackage(PayConstants.HUAWEI_MOBILE_SERVICE_PACKAGE);
			activity.startActivity(actToHwPay);
		}

		@Override
		public void doCallBack(String msg) throws RemoteException {
			// Delivers msg to the activity handling ACTION_PAY_CALLBACK, using HWPAY_REQUEST_CODE;
			// if no activity matches, the result is only logged.
			int requestCode = HWPay.HWPAY_REQUEST_CODE;
			Log.i("MobileSecurePayHelper", "into act msg= " + msg);
			Intent intent = new Intent(PayConstants.ACTION_PAY_CALLBACK);
			try {
				intent.putExtra(PayConstants.KEY_PAY_RESULT, msg);
				activity.startActivityForResult(intent, requestCode);
			} catch (ActivityNotFoundException e) {
				Log.w("MobileSecurePayHelper", "doCallBack activity not found");
			}
		}

	}
}
