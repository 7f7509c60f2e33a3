/*
 * Singleton that drives one Bluetooth connection attempt through BluetoothService and passes each
 * outcome to the registered Callback listeners. connect() rejects repeated taps, may show a wait
 * dialog and wraps a one-shot success Runnable, then connectInternal() starts the service connect
 * and a 60-second main-thread countdown. The service reports back through onBluetoothState, which
 * clears isConnecting, stops the countdown and notifies listeners. On success it also sends a
 * type-21 request, and the type-148 string reply is reported to a server when it differs from the
 * stored one; cancle() and the timeout both close the service.
 */
package com.telsarel.babyting.hardware.common.bluetooth;

import KP.SOSItem;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.hardware.common.protocol.BaseProtocol;
import com.telsarel.babyting.hardware.common.protocol.StringProtocol;
import com.telsarel.babyting.hardware.common.utils.ConnWaitDialog;
import com.telsarel.babyting.hardware.common.utils.HardwareConstants;
import com.telsarel.babyting.hardware.ui.FailedHandleActivity;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.stat.RequestReportOperationStat;
import com.telsarel.babyting.push.XGPush;
import com.telsarel.babyting.report.MMReport;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class BtConnectController implements BluetoothObserver {
	private static final boolean DEBUG = false;
	
	private BluetoothService btService = null;
	private Timer mTimer = null;
	/**
	 * Set only in connectInternal and cleared on success, on a handled failure, on cancel or on
	 * timeout; volatile so writes made on one thread, such as the main-thread countdown, are seen
	 * by reads on others.
	 */
	private volatile boolean isConnecting = false;
	/**
	 * One-shot gate that is set at each start and each success and cleared by the first error
	 * toast or failure screen, so a burst of failure states shows only one tip.
	 */
	private volatile boolean canShowErrorTip = false;
	private static BtConnectController instance;
	/**
	 * Time of the last accepted connect or cancle; both share it, so a cancle within 1.5 s of a
	 * connect is also ignored.
	 */
	private long mLastOpearteTime = 0;
	private CallbackHolder mCallbackHolder = new CallbackHolder();
	
	//连接哪里的参数
	private String UMENG_FROM = null;
	
	public static final String FROM_HOME = "home";
	public static final String FROM_PLAY = "play";
	public static final String FROM_LIST = "list";
	public static final String FROM_RADISH = "radish";
	public static final String FROM_YAOKONG = "yaokong";
	public static final String FROM_MUTOUREN = "mutouren";
	public static final String FROM_ACCENTS = "crack";
	public static final String FROM_GOODHABIT = "haoxiguan";

	public interface Callback {
		/**
		 * 连接开始
		 */
		void onConnectStart();
		
		/**
		 * 连接失败
		 * @param msgState 失败原因
		 */
		void onConnectFailed(BluetoothState msgState);
		
		/**
		 * 连接成功
		 */
		void onConnectSuccess();
		
		/**
		 * 连接取消
		 */
		void onConnectCancle();
		
		/**
		 * 连接进度（剩余秒数，已连接时为-1）
		 */
		void onConnectProgress(int time);
	}

	private BtConnectController() {
		btService = BluetoothService.getBluetoothService();
		btService.addObserver(this);
		mTimer = new Timer();
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance, which then registers
	 * as an observer only once.
	 */
	public synchronized static BtConnectController getInstance() {
		if (instance == null) {
			instance = new BtConnectController();
		}
		return instance;
	}
	
	public void addCallback(Callback listener) {
		mCallbackHolder.set.add(listener);
	}
	
	public void removeCallback(Callback listener) {
		mCallbackHolder.set.remove(listener);
	}
	
	public boolean isConnecting() {
		return isConnecting;
	}
	
	public boolean isConnected() {
		return btService.isConnected();
	}
	
	/**
	 * Returns silently within 1500 ms of the last accepted operation. When already connected,
	 * onConnectSuc runs at once; otherwise it is registered as a one-shot listener, so a tap
	 * during an attempt adds its Runnable without starting another attempt, and only the call that
	 * starts the attempt records from and logs event 59003.
	 */
	public void connect(Activity activity, Runnable onConnectSuc, String from) {
		if (shouldNotOpearte()) {
			return;
		}
		log("connect click");
		if (btService.isConnected()) {
			if (onConnectSuc != null) {
				onConnectSuc.run();
			}
		} else {
			if (activity != null) {
				ConnWaitDialog dialog = new ConnWaitDialog(activity);
				dialog.show();
			}
			
			if (onConnectSuc != null) {
				CallbackWrapper callback = new CallbackWrapper(onConnectSuc);
				addCallback(callback);
			}

			if(!isConnecting) {
				UMENG_FROM = from;
				if (from != null) {
					UmengReport.onEvent("59003", from);
				}
				
				connectInternal();
			}
		}
	}
	
	public void connect() {
		connect(null, null, null);
	}
	
	/**
	 * The guard makes this a no-op while connected or connecting; the flags are set before
	 * btService.connect() so that a state reported right away already sees isConnecting as true.
	 */
	private void connectInternal() {
		if (!btService.isConnected() && !isConnecting) {
			log("connect start");
			isConnecting = true;
			canShowErrorTip = true;
			btService.connect();
			mTimer.start();
			
			mCallbackHolder.onConnectStart();
		}
	}
	
	/**
	 * Debounce: returns false and records the time only when more than 1500 ms have passed;
	 * rejected calls leave the timestamp alone, so calls at 0, 1000 and 1600 ms are accepted,
	 * rejected and accepted.
	 */
	private boolean shouldNotOpearte() {
		boolean result = true;
		long time = System.currentTimeMillis();
		if (time - mLastOpearteTime > 1500) {
			mLastOpearteTime = time;
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Returns true only when not debounced; listeners are told before the service closes, so each
	 * CallbackWrapper drops itself without running its Runnable.
	 */
	public boolean cancle() {
		boolean result = false;
		if (!shouldNotOpearte()) {
			result = true;
			log("cancle");
			isConnecting = false;
			if (mCallbackHolder != null) {
				mCallbackHolder.onConnectCancle();
			}
			
			if (mTimer != null) {
				mTimer.cancle();
			}
			
			if (btService != null) {
				btService.close();
			}
		}
		return result;
	}
	
	/**
	 * Called by Timer when the countdown reaches zero; failure is reported with a null state,
	 * which listeners must accept.
	 */
	private void onTimeOut() {
		log("onTimeOut");
		
		isConnecting = false;
		
		if (mCallbackHolder != null) {
			mCallbackHolder.onConnectFailed(null);
		}
		
		if (btService != null) {
			btService.close();
		}
	}
	
	@Override
	public void onBluetoothState(BluetoothState bluetoothState, Object... obj) {
		log("onBluetoothState state:" + bluetoothState);
		if (bluetoothState == BluetoothState.BT_CONN_SUC) {
			log("onBluetoothState suc");
			mCallbackHolder.onConnectSuccess();
			if (isConnecting) {
				isConnecting = false;
				mTimer.cancle();
			}
			canShowErrorTip = true;
			
			ToastUtil.showToast("连接成功！");
			
			if (UMENG_FROM != null) {
				UmengReport.onEvent("59004", UMENG_FROM);
			}
			
			if(!HardwareConstants.IS_HAVE_MM) {
				HardwareConstants.updateHaveMM();
			}
			
			//首次连接时上报一次
			if (!SharedPreferencesUtil.getBoolean("key_connect_mm", false)) {
				SharedPreferencesUtil.putBoolean("key_connect_mm", true);
				MMReport.onAction(13);
			}
			
			XGPush.setTag("connect_mm");
			
			// Asks the device for the string that comes back in onReceiveMsg as type 148.
			requestDeviceMacAddress();
		} else if (handleFailedState(bluetoothState)) {
			log("onBluetoothState failed handled");
			if (isConnecting) {
				isConnecting = false;
				mTimer.cancle();
			}
			mCallbackHolder.onConnectFailed(bluetoothState);
		}
	}
	
	/**
	 * Returns true for the failures handled here: four states show a toast and three open
	 * FailedHandleActivity, each gated by canShowErrorTip; any other state except BT_DEF returns
	 * false, so onBluetoothState ignores it.
	 */
	private boolean handleFailedState(BluetoothState bluetoothState) {
		boolean result = true;
		String content = null;
		if (bluetoothState != BluetoothState.BT_DEF) {
			if (bluetoothState == BluetoothState.BT_CONN_ERROR) {
				content = "连接异常断开！";
			} else if (bluetoothState == BluetoothState.BT_NO_FOUND) {
				content = "你的手机不支持蓝牙！";
			} else if (bluetoothState == BluetoothState.BT_OPEN_FAL) {
				content = "打开蓝牙失败,请手动打开蓝牙！";
			} else if (bluetoothState == BluetoothState.BT_CLOSE) {
				content = "蓝牙已关闭,请打开蓝牙！";
			}
			
			if (content != null) {
				if (canShowErrorTip) {
					canShowErrorTip = false;
					ToastUtil.showToast(content);
				}
			} else if (bluetoothState == BluetoothState.BT_DEVS_ZERO
					|| bluetoothState == BluetoothState.BT_BOND_FAL
					|| bluetoothState == BluetoothState.BT_CONN_FAL) {
				if (canShowErrorTip) {
					canShowErrorTip = false;
					// The enum ordinal is passed, so reordering BluetoothState changes the value
					// the activity receives.
					FailedHandleActivity.start(BabyTingApplication.APPLICATION, bluetoothState.ordinal());
				}
			} else {
				result = false;
			}
		}
		return result;
	}
	
	private void requestDeviceMacAddress() {
		BaseProtocol protocol = new BaseProtocol();
		protocol.type = 21;
		protocol.value = 1; 
		
		btService.sendMsg(protocol);
	}
	
	@Override
	public void onReceiveMsg(BaseProtocol protocol) {
		if (protocol.type == 148) {
			final StringProtocol sp = 
					(StringProtocol)protocol;
			log("mac:" + sp.str);
			if (!TextUtils.isEmpty(sp.str)) {
				String macOld = SharedPreferencesUtil.getString("key_miao_mac_address", "");
				if (TextUtils.isEmpty(macOld) || !sp.str.equals(macOld)) {
					//上报服务器
					reportMacAddress(sp.str);
				}
			}
		}
	}
	
	/**
	 * Sends {"mac": value} as event 5 with a stamp in seconds, e.g. 12,345,678 ms gives 12,345; if
	 * JSON building throws, valueStr stays null and nothing is sent.
	 */
	private void reportMacAddress(final String mac) {
		String valueStr = null;
		try {
			JSONObject value = new JSONObject();
			value.put("mac", mac);
			valueStr = value.toString();
		} catch (JSONException ex) {
			valueStr = null;
		}
		
		log("valueStr:" + valueStr);
		if (!TextUtils.isEmpty(valueStr)) {
			ArrayList<SOSItem> items = new ArrayList<SOSItem>();
			SOSItem item = new SOSItem();
			item.uEventID = 5;
			item.uStamp = System.currentTimeMillis() / 1000;
			item.sValue = valueStr;
			items.add(item);
			
			RequestReportOperationStat request = 
					new RequestReportOperationStat(items);
			request.setOnResponseListener(new ResponseListener() {
				
				@Override
				public void onResponseError(int errorCode, String errorMsg, Object aRespnoseData) {
					log("report failed");
				}
				
				@Override
				public void onResponse(Object... data) {
					log("report success");
					SharedPreferencesUtil.putString("key_miao_mac_address", mac);
				}
			});
			request.excuteAsync();
		}
	}
	
	private void log(String string) {
	}
	
	/**
	 * Passes each event on to every listener; CopyOnWriteArraySet lets a listener remove itself
	 * during iteration, as CallbackWrapper does, and ignores duplicate adds.
	 */
	private class CallbackHolder implements Callback {
		Set<Callback> set = new CopyOnWriteArraySet<BtConnectController.Callback>();
		
		@Override
		public void onConnectProgress(int time) {
			Iterator<Callback> iterator = set.iterator();
			while (iterator.hasNext()) {
				Callback item = iterator.next();
				item.onConnectProgress(time);
			}
		}

		@Override
		public void onConnectStart() {
			Iterator<Callback> iterator = set.iterator();
			while (iterator.hasNext()) {
				Callback item = iterator.next();
				item.onConnectStart();
			}
		}

		@Override
		public void onConnectFailed(BluetoothState msgState) {
			Iterator<Callback> iterator = set.iterator();
			while (iterator.hasNext()) {
				Callback item = iterator.next();
				item.onConnectFailed(msgState);
			}
		}

		@Override
		public void onConnectSuccess() {
			Iterator<Callback> iterator = set.iterator();
			while (iterator.hasNext()) {
				Callback item = iterator.next();
				item.onConnectSuccess();
			}
		}

		@Override
		public void onConnectCancle() {
			Iterator<Callback> iterator = set.iterator();
			while (iterator.hasNext()) {
				Callback item = iterator.next();
				item.onConnectCancle();
			}
		}
	}
	
	/**
	 * One-shot adapter: it removes itself on the first success, failure or cancel, and runs the
	 * Runnable only on success.
	 */
	private class CallbackWrapper implements Callback {
		private Runnable mRunnable;
		
		public CallbackWrapper(Runnable runnable) {
			this.mRunnable = runnable;
		}

		@Override
		public void onConnectStart() {

		}

		@Override
		public void onConnectFailed(BluetoothState msgState) {
			removeCallback(CallbackWrapper.this);
		}

		@Override
		public void onConnectSuccess() {
			removeCallback(CallbackWrapper.this);
			if (mRunnable != null) {
				mRunnable.run();
			}
		}

		@Override
		public void onConnectCancle() {
			removeCallback(CallbackWrapper.this);
		}

		@Override
		public void onConnectProgress(int time) {

		}
	}
	
	/**
	 * Main-looper countdown, one message per second. From 60, the first message runs at once and
	 * reports 59, and later ones go down to 0; the next message then calls onTimeOut and reports 0
	 * again. Once the service is connected it reports -1 and stops rescheduling.
	 */
	private class Timer {
		private static final int TIME_OUT_SEC = 60;
		private static final byte UPDATE_TIME = 0;
		private byte time = TIME_OUT_SEC;

		private Handler updateHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_TIME: {
					if (btService.isConnected()) {
						mCallbackHolder.onConnectProgress(-1);
						break;
					}
					if (time != 0) {
						time--;
						updateHandler.sendEmptyMessageDelayed(UPDATE_TIME,
								1000);
					} else {
						onTimeOut();
					}
					mCallbackHolder.onConnectProgress(time);
				}
					break;
				default:
					break;
				}
			}
		};
		
		public void start() {
			time = TIME_OUT_SEC;
			updateHandler.sendEmptyMessage(UPDATE_TIME);
		}

		public void cancle() {
			updateHandler.removeMessages(UPDATE_TIME);
			time = 0;
		}
	}
}
