/*
 * Keeps the A2DP profile proxy that BluetoothAdapter hands back asynchronously, and answers
 * connection queries through it. Until onServiceConnected stores the proxy, and again after an
 * A2DP disconnect, the field is null and every method returns null or false. getConnectedDevices
 * returns null, never an empty list. connA2dp counts any connected device as success. Otherwise it
 * tries a connection through BluetoothUtils.connect only when the given device is disconnected and
 * not playing.
 */
package com.telsarel.babyting.hardware.common.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.hardware.common.utils.BluetoothUtils;

import java.util.List;

@SuppressLint("NewApi")
class BluetoothA2dpHelper { 
    private BluetoothProfile mBluetoothA2dp = null; 
    public BluetoothA2dpHelper(BluetoothAdapter btAdapt) { 
        // The proxy is not ready when this returns; KPServiceListener fills the field later.
        btAdapt.getProfileProxy(BabyTingApplication.APPLICATION, new KPServiceListener(this), BluetoothProfile.A2DP); 
    } 
    public List<BluetoothDevice> getConnectedDevices()
    { 
    	if (mBluetoothA2dp != null) 
        { 
    		List<BluetoothDevice> bdList = mBluetoothA2dp.getConnectedDevices(); 
    		// An empty list is reported as null, the same as having no proxy.
    		if(bdList!=null && bdList.size()>0){
    			return bdList;
    		}
        }
    	return null;
    }
    public boolean isConnA2dp(){ 
    	if (mBluetoothA2dp != null) 
        { 
    		List<BluetoothDevice> bdList = mBluetoothA2dp.getConnectedDevices(); 
    		if(bdList!=null && bdList.size()>0){
    			return true;
    		}
        } 
    	return false;
    }
    public boolean connA2dp(BluetoothDevice device){
    	if (mBluetoothA2dp != null) 
        { 
            int iConn = mBluetoothA2dp.getConnectionState(device); 
            List<BluetoothDevice> bdList = mBluetoothA2dp.getConnectedDevices(); 
            // Any connected A2DP device returns true, even one other than the given device.
            if(bdList!=null && bdList.size()>0){
                
                return true; 
            }
            if (iConn == BluetoothProfile.STATE_DISCONNECTED) 
            { 
                try{
                	BluetoothA2dp a2dp =(BluetoothA2dp)mBluetoothA2dp;  
                    // Any exception from the cast or these calls is swallowed, and the method
                    // returns false.
                    if(!a2dp.isA2dpPlaying(device)){
                      return BluetoothUtils.connect(BluetoothA2dp.class, mBluetoothA2dp, device);
                    }
                }catch(Exception e){
                  
                }
            } 
        } 
    	return false;
    }
    
    private static class KPServiceListener implements BluetoothProfile.ServiceListener 
    { 
    	private BluetoothA2dpHelper helper = null;
    	private KPServiceListener(BluetoothA2dpHelper helper) {
			this.helper = helper;
		}
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) 
        {
            // The proxy is stored whatever profile is reported; only A2DP was requested above.
            helper.mBluetoothA2dp = proxy; 
        } 
        @Override
        public void onServiceDisconnected(int profile) 
        { 
            if(profile == BluetoothProfile.A2DP) 
            { 
                helper.mBluetoothA2dp = null; 
            } 
        } 
    } 
}
