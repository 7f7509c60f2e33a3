package com.telsarel.babyting.hardware.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.hardware.common.bluetooth.BluetoothObserver;
import com.telsarel.babyting.hardware.common.bluetooth.BluetoothService;
import com.telsarel.babyting.hardware.common.bluetooth.BluetoothState;
import com.telsarel.babyting.hardware.common.bluetooth.BtConnectController;
import com.telsarel.babyting.hardware.common.protocol.BaseProtocol;
import com.telsarel.babyting.hardware.jce.MachineServantRequest;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

/**
 * Base of the story machine screens. It observes the Bluetooth service while alive, keeps the
 * screen's list (dataList shown through adapter) and loads it from the "machine" servant: a
 * subclass builds the request in initRequest from the stored stamp, and onResponse puts the
 * answer in the list.
 */
public abstract class HardwareActivity extends KPAbstractActivity implements BluetoothObserver {

	protected BluetoothService btService = null;
	protected ArrayList<Entity> dataList = new ArrayList<Entity>();
	protected BaseAdapter adapter = null;
	protected MachineServantRequest request = null;
	/**
	 * True while a game holds the machine's keys to the game volume (setOpenGameState).
	 */
	private boolean mIsGameOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btService = BluetoothService.getBluetoothService();
		btService.addObserver(this);
	}

	@Override
	protected void onDestroy() {
		btService.removeObserver(this);
		setOpenGameState(false);
		if (request != null) {
			request.cancelRequest();
		}
		super.onDestroy();
	}

	/**
	 * The title goes to the page's title bar, like setTitle(String).
	 */
	@Override
	public void setTitle(int titleId) {
		setTitle(getString(titleId));
	}

	@Override
	public void setTitleColor(int textColor) {
		TextView title = (TextView) findViewById(R.id.navigation_title);
		if (title != null) {
			title.setTextColor(textColor);
		}
	}

	/**
	 * While a game is open the machine's volume keys step within the game volume and the volume
	 * is lowered to it; closing gives the keys back to the system volume.
	 */
	protected void setOpenGameState(boolean isOpen) {
		if (mIsGameOpen != isOpen) {
			mIsGameOpen = isOpen;
			btService.setAdjuest(!isOpen);
		}
	}

	public boolean isWifi() {
		return NetUtils.getNetType() == NetUtils.NetType.NET_WIFI;
	}

	/**
	 * Asks before a download over a mobile network; sizeMB is the download's size in MB, e.g.
	 * "2.4". The dialog can only be left through one of its buttons.
	 */
	public void showNetTip(View.OnClickListener okListener, View.OnClickListener cancelListener, String sizeMB) {
		BTAlertDialog dialog = new BTAlertDialog(this);
		dialog.setTitle("当前为非WiFi网络，需要下载" + sizeMB + "M的资源，是否继续？");
		dialog.setPositiveButton("继续", okListener);
		dialog.setNegativeButton("取消", cancelListener);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * With the machine connected this returns false and shows nothing. Otherwise it offers to
	 * connect (from names the entry point for the connect report) and returns true, so the caller
	 * stops what needs the machine.
	 */
	public boolean isShowConnDialog(final String from) {
		if (btService.isConnected()) {
			return false;
		}
		BTAlertDialog dialog = new BTAlertDialog(this);
		dialog.setTitle("连接小苗苗故事机后才能继续，是否现在连接？");
		dialog.setPositiveButton("连接", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BtConnectController.getInstance().connect(HardwareActivity.this, null, from);
			}
		});
		dialog.setNegativeButton("取消", null);
		dialog.show();
		return true;
	}

	/**
	 * Loads funcName of the "machine" servant, passing the stamp stored for it.
	 */
	protected void requesFromServer(String funcName) {
		requesFromServer(MachineServantRequest.SERVANT_NAME, funcName, null);
	}

	/**
	 * Loads a list whose stamp is stored per param (e.g. one per guide). The stamp is 0 when none
	 * is stored, so the server sends the whole list.
	 */
	protected void requesFromServer(String servantName, String funcName, String param) {
		JceTimeStamp timeStamp = param == null ? JceTimeStampSql.getInstance().find(servantName, funcName)
				: JceTimeStampSql.getInstance().find(servantName, funcName, param);
		if (request != null) {
			request.cancelRequest();
			request = null;
		}
		initRequest(timeStamp == null ? 0 : timeStamp.timestamp);
		if (request != null) {
			hideAlertView();
			showLoadingDialog();
			request.setOnResponseListener(new ResponseHandler() {
				@SuppressWarnings("unchecked")
				@Override
				public void onResponse(Object... response) {
					if (!isFinishing()) {
						HardwareActivity.this.onResponse((ArrayList<Entity>) response[0]);
					}
				}

				@Override
				public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
					if (!isFinishing()) {
						HardwareActivity.this.onResponseError(errorCode, errorMessage, aRespnoseData);
					}
				}
			});
			request.excuteAsync();
		}
	}

	/**
	 * Builds request for the stamp the client holds; a screen without a server list builds none.
	 */
	protected void initRequest(long aStamp) {
	}

	/**
	 * A null list means the stamp was current and the shown list stays.
	 */
	protected void onResponse(ArrayList<Entity> aNewDataList) {
		if (aNewDataList != null) {
			dataList.clear();
			dataList.addAll(aNewDataList);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	protected void onResponseError(int aErrorCode, String aErrorMessage, Object aRespnoseData) {
		dismissLoadingDialog();
	}

	/**
	 * Messages of the machine reach onReceiveProtocol, on the main thread.
	 */
	@Override
	public void onReceiveMsg(BaseProtocol msg) {
		onReceiveProtocol(msg);
	}

	public void onReceiveProtocol(BaseProtocol msg) {
	}

	@Override
	public void onBluetoothState(BluetoothState btSate, Object... objs) {
		if (btSate == BluetoothState.BT_CONN_SUC) {
			onBluetoothConnected();
		}
	}

	/**
	 * Called when the machine connects while this screen is alive.
	 */
	protected void onBluetoothConnected() {
	}
}
