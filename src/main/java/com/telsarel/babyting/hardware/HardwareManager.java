/*
 * Static teardown for hardware features: closes the hardware download manager, then destroys the
 * Bluetooth service only if BluetoothService.isInit reports it initialized.
 */
package com.telsarel.babyting.hardware;

import com.telsarel.babyting.hardware.common.bluetooth.BluetoothService;
import com.telsarel.babyting.hardware.common.http.HardwareDownloadManager;

public class HardwareManager {
	public static void onDestory(){
		HardwareDownloadManager.close();
		if(BluetoothService.isInit()){
			BluetoothService.getBluetoothService().destroy();
		}
	}
}
