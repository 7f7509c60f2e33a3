/*
 * Drives the connection to a matching Bluetooth device on a private HandlerThread. openAndConn
 * queues an open step, which enables the adapter and then looks for a match in three places:
 * devices already connected through A2DP (newer platforms only), then bonded devices, then a fresh
 * discovery. Adapter broadcasts feed back into the same handler, which bonds or connects matched
 * devices; if discovery finds nothing, the adapter is turned off and on once before giving up.
 * After Sender opens a socket, A2DP audio is requested two seconds later and checked five seconds
 * after that. Each state is kept in currenState and forwarded to BluetoothService.
 */
package com.telsarel.babyting.hardware.common.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.telsarel.babyting.hardware.common.protocol.BaseProtocol;
import com.telsarel.babyting.hardware.common.utils.BluetoothUtils;
import com.telsarel.babyting.hardware.common.utils.HardwareConstants;
import com.telsarel.babyting.utils.KPLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class BluetoothManager {
	/**
	 * Message codes for BluetoothHandler. cancel clears pending messages by looping over the
	 * numbers 10 to 15, so those codes must stay in that range to be cleared.
	 */
	private final static byte BT_OPEN = 10; // 打开蓝牙
	private final static byte BT_DISCOVERY = 11; // 扫描设备
	private final static byte BT_CONN = 12; // 连接手玩
	private final static byte BT_CONN_A2DP = 13; // 连接音频
	private final static byte BT_DISABLE = 14; // 关闭蓝牙
	private final static byte BT_CHECK_A2DP = 15; // 查询蓝牙是否连接上A2DP进行切换
	private final static byte BT_ONLY_CONN_A2DP = 16; // 单独连接A2DP

	/**
	 * Minimum gap in milliseconds between a cancel and the next open.
	 */
	private final static long MIN_CONN_INTERVAL = 2000;
	/**
	 * True on any API level above GINGERBREAD_MR1. It selects BluetoothA2dpHelper over
	 * BluetoothUtils for A2DP and enables the check for devices that are already connected.
	 */
	private static final boolean IS_NEW = Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;
	private BluetoothAdapter btAdapt = null;
	HandlerThread handlerThread = new HandlerThread("BluetoothManager");
	BluetoothHandler bluetoothHandler = null;
	BluetoothService bluetoothService = null;
	private Context context = null;
	private Sender sender = null;
	public String lastMac = null;
	BluetoothDevice currentDevice = null;
	/**
	 * Matched devices seen in the current scan, keyed by address. An empty map when discovery ends
	 * triggers the retry, and a non-empty map stops connOrBond from bonding further devices.
	 */
	private ConcurrentHashMap<String, BluetoothDevice> devs  =new ConcurrentHashMap<String, BluetoothDevice>(2);
	/**
	 * Set after the first empty scan, so the adapter restart reopens instead of reporting
	 * BT_CLOSE. Cleared when the second empty scan reports BT_DEVS_ZERO.
	 */
	private boolean isTry = false;
	private boolean isRegisterReceiver = false;
	private BluetoothA2dpHelper helper = null;
	/**
	 * Gates the broadcast receiver and the bonding wait loop. It is volatile so the handler thread
	 * sees a clear made by cancel or close from another thread.
	 */
	private volatile boolean isStartConn = false;
	private long disConnTime = 0;
	/**
	 * Last state sent through updateBTState. BT_BOND_FAL mutes the found, bond-change and
	 * discovery-finished broadcasts, and adapter on/off broadcasts act only while the state is
	 * BT_DEF.
	 */
	BluetoothState currenState = BluetoothState.BT_DEF;

	public BluetoothManager(Context context, BluetoothService bluetoothService,
			Sender sender) {
		this.context = context;
		this.bluetoothService = bluetoothService;
		this.sender = sender;
		// Daemon, so this thread does not keep the process alive. It must be started before
		// getLooper is used, because the handler is bound to its looper and every step runs there
		// in order.
		handlerThread.setDaemon(true);
		handlerThread.start();
		bluetoothHandler = new BluetoothHandler(handlerThread.getLooper());
	}

	/**
	 * First tries an exact match against two fixed names, then a case-insensitive match against
	 * HardwareConstants.DEVICE_NAMES.
	 */
	private boolean mateDevName(String devName) {
		boolean isMate = ("MiaoMiao".equals(devName) || "QQ mm".equals(devName));
		if(!isMate)
		{
			ArrayList<String> devs = HardwareConstants.DEVICE_NAMES;
			if (devs != null) {
				for (String name : devs) {
					if(name.equalsIgnoreCase(devName))
					{
						isMate = true;
						break;
					}
				}
			}
		}
		return isMate;
	}

	private boolean mateDevAddress(String address) {
		// Matches by a fixed, case-sensitive address prefix. The address must be non-null.
		return address.startsWith("54:54:48");
	}

	public void openAndConn() {
		isStartConn = true;
		long currentTime = System.currentTimeMillis();
		// Example: cancel at t=10000 and open at t=11500 gives a gap of 1500, which is not above
		// 2000, so BT_OPEN is posted 2000 ms later instead of at once.
		if (currentTime - disConnTime > MIN_CONN_INTERVAL) {
			bluetoothHandler.sendEmptyMessage(BT_OPEN);
		} else {
			bluetoothHandler.sendEmptyMessageDelayed(BT_OPEN, MIN_CONN_INTERVAL);
		}
	}

	/**
	 * Full teardown. bluetoothHandler is null afterwards, so no method that posts to it may be
	 * called again on this instance.
	 */
	public void close() {
		isStartConn = false;
		unregistReceiver();
		if (btAdapt != null) {
			btAdapt.disable();
		}
		handlerThread.quit();
		handlerThread = null;
		bluetoothHandler = null;
	}

	/**
	 * Stops the current attempt but keeps the thread for a later openAndConn. It records
	 * disConnTime so the next open honours MIN_CONN_INTERVAL.
	 */
	public  void cancel() {
		isStartConn = false;
		if (bluetoothHandler != null) {
			for (int i = 10; i < 16; i++) {
				bluetoothHandler.removeMessages(i);
			}
		}
		if (btAdapt != null && btAdapt.isDiscovering()) {
			btAdapt.cancelDiscovery();
		}
		unregistReceiver();
		currentDevice = null;
		disConnTime = System.currentTimeMillis();
	}
	/**
	 * Address whose createBond call failed. While it is non-empty, connOrBond starts no new bond.
	 * openBT resets it.
	 */
	private String errorDevAddress ="";
	
	/**
	 * Returns true when the adapter is already on or is turning on, so the caller posts
	 * BT_DISCOVERY at once. After a successful enable() it returns false and leaves the STATE_ON
	 * broadcast to post BT_DISCOVERY.
	 */
	private boolean openBT() {
		devs.clear();
		errorDevAddress="";
		if (btAdapt == null) {
			btAdapt = BluetoothAdapter.getDefaultAdapter();
			if (btAdapt == null) {
				updateBTState(BluetoothState.BT_NO_FOUND);
				return false;
			}
		}
		// Registered before enable() so the STATE_ON broadcast is not missed.
		registerReceiver();
		if (!btAdapt.isEnabled()) {
			if (isBTTurning()) {
				return true;
			} else {
				if (!btAdapt.enable()) {
					updateBTState(BluetoothState.BT_OPEN_FAL);
					return false;
				}
			}
		} else {
			if (IS_NEW) {
				getHelper();
			}
			return true;
		}
		return false;

	}

	private boolean isBTTurning() {
		return BluetoothAdapter.STATE_TURNING_ON == btAdapt.getState();
	}
    
	private BluetoothA2dpHelper getHelper() {
		if (helper == null) {
			helper = new BluetoothA2dpHelper(btAdapt);
		}
		return helper;
	}
	
	/**
	 * Stops at the first matching device whose socket connects. If an A2DP-connected device
	 * matches but no socket opens, it reports BT_CONN_FAL without trying bonded devices. Otherwise
	 * a scan is started, and its results arrive through foundReceiver.
	 */
	private void discoveryBT() {
		if (IS_NEW) {
			List<BluetoothDevice> list = getHelper().getConnectedDevices();
			if (list != null && list.size() > 0) {
				boolean isHaveMM =false;
				for (BluetoothDevice bluetoothDevice : list) {
					String address = bluetoothDevice.getAddress();
					String name = bluetoothDevice.getName();
					if((address != null && mateDevAddress(address)) || (name != null && mateDevName(name)))
					{
						isHaveMM =true;
						connSocketAndA2dp(bluetoothDevice);
						if (sender.isConned()) {
							updateBTState(BluetoothState.BT_CONN_SUC);
							return;
						}
					}
				}
				if (isHaveMM) {
					updateBTState(BluetoothState.BT_CONN_FAL);
					return;
				}
			}
		}
		Set<BluetoothDevice> devices = btAdapt.getBondedDevices();
		if (devices != null) {
			for (BluetoothDevice bluetoothDevice : devices) {
				String address = bluetoothDevice.getAddress();
				String name = bluetoothDevice.getName();
				if((address != null && mateDevAddress(address)) || (name != null && mateDevName(name)))
				{
					connSocketAndA2dp(bluetoothDevice);
					if (sender.isConned()) {
						updateBTState(BluetoothState.BT_CONN_SUC);
						return;
					}
				}
			}
		}
		// Scans only when no scan is running and no socket is open. devs is emptied so the
		// discovery-finished count covers this scan alone.
		if (!btAdapt.isDiscovering() && !sender.isConned()) {
			devs.clear();
			btAdapt.startDiscovery();
			KPLog.v(TAG, "=======开始扫描=========");
		}
	}

	public void connectBT(BluetoothDevice device) {
		// Drops any pending BT_CONN so only the latest request runs. The delayed overload below
		// does not drop earlier requests.
		bluetoothHandler.removeMessages(BT_CONN);
		Message msg = bluetoothHandler.obtainMessage(BT_CONN, device);
		bluetoothHandler.sendMessage(msg);
	}

	public void connectBT(BluetoothDevice device, long delayMillis) {
		Message msg = bluetoothHandler.obtainMessage(BT_CONN, device);
		bluetoothHandler.sendMessageDelayed(msg, delayMillis);
	}

	private void registerReceiver() {
		// The flag guards against registering twice and against unregistering a receiver that is
		// not registered.
		if (!isRegisterReceiver) {
			IntentFilter intentFilter = new IntentFilter();
			// 注册广播接收
			intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
			intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				intentFilter
						.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
			}
			context.registerReceiver(foundReceiver, intentFilter);
			isRegisterReceiver = true;
		}
	}

	private void unregistReceiver() {
		if (isRegisterReceiver) {
			context.unregisterReceiver(foundReceiver);
			isRegisterReceiver = false;
		}
	}

	private void connSocketAndA2dp(BluetoothDevice device) {
		// Sender opens the socket synchronously. Only on success is the device remembered and the
		// A2DP step scheduled 2000 ms later.
		sender.openSocket(device, bluetoothService);
		if (bluetoothService.isConnected()) {
			currentDevice = device;
			bluetoothHandler.sendEmptyMessageDelayed(BT_CONN_A2DP, 2000);
		}
	}

	private void updateBTState(BluetoothState state, Object... objs) {
		// Stored locally before forwarding, so receiver checks see the new state at once while
		// observers are notified later on the main thread.
		currenState = state;
		bluetoothService.updateBTState(state, objs);
	}

	public void connA2dp() {
		bluetoothHandler.sendEmptyMessage(BT_ONLY_CONN_A2DP);
	}

	private class BluetoothHandler extends Handler {
		public BluetoothHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BT_OPEN: {
				// Resetting to BT_DEF clears an earlier BT_BOND_FAL and lets the adapter on/off
				// broadcasts act again.
				currenState = BluetoothState.BT_DEF;
				if (openBT()) {
					sendEmptyMessage(BT_DISCOVERY);
				}
			}
				break;
			case BT_DISABLE: {
				btAdapt.disable();
			}
				break;
			case BT_DISCOVERY: {
				discoveryBT();
			}
				break;
			case BT_CONN_A2DP: {
				if (bluetoothService.isConnected()) {
					// Discovery is cancelled before the audio link is requested. Whether A2DP
					// connected is checked 5000 ms later.
					if (btAdapt.isDiscovering()) {
						btAdapt.cancelDiscovery();
					}
					if (IS_NEW) {
						getHelper().connA2dp(currentDevice);
					} else {
					    BluetoothUtils.connA2dp(currentDevice);
					}
					sendEmptyMessageDelayed(BT_CHECK_A2DP, 5000);
				}
			}
				break;
			// Same A2DP request, without cancelling discovery or a later check. BluetoothService
			// triggers it from a type 0x91 message with value 0.
			case BT_ONLY_CONN_A2DP: {
				if (bluetoothService.isConnected()) {
					if (IS_NEW) {
						getHelper().connA2dp(currentDevice);
					} else {
					    BluetoothUtils.connA2dp(currentDevice);
					}
				}
			}
				break;
			case BT_CHECK_A2DP: {
				// On newer platforms only: if A2DP is not connected, sends the device a type 0x11
				// message with value 1.
				if (IS_NEW && !getHelper().isConnA2dp()) {
					BaseProtocol protocol = new BaseProtocol();
					protocol.type = 0x11;
					protocol.value = 1;
					bluetoothService.sendMsg(protocol);
				}
			}
				break;
			case BT_CONN: {
				BluetoothDevice device = (BluetoothDevice) msg.obj;
				// Skips null and the device that is already current.
				if (device != null && (currentDevice == null
						|| !currentDevice.getAddress().equals(device.getAddress()))) {
					KPLog.d("蓝牙配对状态:" + device.getBondState() + ";currentDevice:" + (currentDevice == null ? "" : currentDevice.getAddress()));
					int bondState = device.getBondState();
					if(bondState==BluetoothDevice.BOND_NONE){
						updateBTState(BluetoothState.BT_BOND_FAL);
						break;
					}else if(bondState == BluetoothDevice.BOND_BONDING){
						// 等待配对完成，最多约20秒
						int i = 0;
						// Polls once per second, up to 20 times, while isStartConn holds, blocking
						// this thread meanwhile. Example: if bonding finishes after 3 s, the third
						// check breaks out of the loop and the socket opens.
						while (isStartConn && (i++) < 20) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (device.getBondState() == BluetoothDevice.BOND_BONDED)
								break;
						}
						if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
							updateBTState(BluetoothState.BT_CONN_FAL);
							KPLog.d("未匹配退出");
							break;
						}
					}
					connSocketAndA2dp(device);
					updateBTState(sender.isConned() ? BluetoothState.BT_CONN_SUC : BluetoothState.BT_CONN_FAL);
				}
			}
				break;
			}
		}
	}

	/**
	 * Acts only on matching devices and returns them; any other device gives null. An unbonded
	 * device is bonded only from a found broadcast, with no earlier bond failure and devs still
	 * empty, so at most the first match per scan is bonded. A connect is queued 5000 ms later. A
	 * bonded device is connected at once.
	 */
	private BluetoothDevice connOrBond(Intent intent, boolean isStateChange) {
		BluetoothDevice device = intent
				.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		if (device != null) {
			String devName = device.getName();
			String address = device.getAddress();
			KPLog.d(devName + ":" + address);
			if (!TextUtils.isEmpty(address) && mateDevAddress(address)
					|| (!TextUtils.isEmpty(devName) && mateDevName(devName))) {
				int connectState = device.getBondState();
				switch (connectState) {
				case BluetoothDevice.BOND_NONE:
					if (!isStateChange && errorDevAddress.equals("") && devs.size() == 0) {
						// On bond failure, discovery stops and the address is kept, which blocks
						// further bonding until the next openBT.
						if (!BluetoothUtils.createBond(device)) {
							btAdapt.cancelDiscovery();
							updateBTState(BluetoothState.BT_BOND_FAL);
							errorDevAddress = address;
						}else{
							connectBT(device, 5000);
						}
					}
					break;
				case BluetoothDevice.BOND_BONDED:
					connectBT(device);
					break;
				default:
					break;
				}
				// Bond-state broadcasts do not add to devs, so only found devices count toward the
				// empty-scan retry.
				if (!isStateChange) {
					if (!devs.containsKey(address)) {
						devs.put(address, device);
					}
				}
				return device;
			}
		}
		return null;
	}
	private BroadcastReceiver foundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast is ignored unless an attempt is in progress.
			if (isStartConn) {
				String action = intent.getAction();
				KPLog.d("========================" + action);
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					if (currenState != BluetoothState.BT_BOND_FAL) {
						connOrBond(intent, false);
					}
				} else if (BluetoothAdapter.ACTION_STATE_CHANGED
						.equals(action)) {
					if (currenState == BluetoothState.BT_DEF) {
						int state = intent.getIntExtra(
								BluetoothAdapter.EXTRA_STATE, -1);
						// STATE_ON starts a scan. STATE_OFF reopens the adapter if this is the
						// retry, and otherwise reports BT_CLOSE.
						if (BluetoothAdapter.STATE_ON == state) {
							if (IS_NEW) {
								getHelper();
							}
							bluetoothHandler.sendEmptyMessage(BT_DISCOVERY);
						} else if (BluetoothAdapter.STATE_OFF == state) {
							if (isTry) {
								bluetoothHandler.sendEmptyMessage(BT_OPEN);
							} else {
								updateBTState(BluetoothState.BT_CLOSE);
							}
						}
					}
				} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED
						.equals(action)) {
					if (currenState != BluetoothState.BT_BOND_FAL) {
						connOrBond(intent, true);
					}
				} else if (action
						.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						// After a bond failure, a matching device that connects at adapter level
						// is handled like a newly found one.
						if (currenState == BluetoothState.BT_BOND_FAL) {
							int connect = intent
									.getIntExtra(
											BluetoothAdapter.EXTRA_CONNECTION_STATE,
											0);
							if (connect == BluetoothAdapter.STATE_CONNECTED) {
								connOrBond(intent, false);
							}
						}
					}
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
						.equals(action)) {
					if (currenState != BluetoothState.BT_BOND_FAL) {
						switch (devs.size()) {
						// With no match and no socket, the first empty scan disables the adapter,
						// and STATE_OFF then reopens it because isTry is set. The second empty
						// scan reports BT_DEVS_ZERO.
						case 0: {
							if (!bluetoothService.isConnected()) {
								if (isTry) {
									isTry = false;
									updateBTState(BluetoothState.BT_DEVS_ZERO);
								} else {
									isTry =true;
									bluetoothHandler.sendEmptyMessage(BT_DISABLE);
								}
							}
						}
							break;
						default:
							break;
						}
						KPLog.v(TAG, "=======扫描结束=========" + devs.size());
					}
				}
			}
		}
	};

	private static final String TAG = "Bluetooth";

	/**
	 * Manual rescan. It does nothing until openBT has fetched the adapter.
	 */
	public void discovery() {
		if (btAdapt != null && !btAdapt.isDiscovering()) {
			btAdapt.startDiscovery();
		}
	}
}
