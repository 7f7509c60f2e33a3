/*
 * Android bound service that owns one audio player per client key and decides which player has
 * focus. Callers bind through requestClientWraper, get a ClientWraper binder in their listener's
 * onClientConnect, and use it to fetch players with getClient and to switch focus with useClient
 * and unuseClient, which remember one earlier player to fall back to. A phone state listener
 * pauses playing players during a call and restarts one when the call ends. A Wi-Fi lock is held
 * for the service's whole life, and most binder methods and the call listener lock on the client
 * map.
 */
package com.telsarel.babyting.player.audio;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.telsarel.babyting.notification.NotifyPlayController;
import com.telsarel.babyting.player.audio.android.AudioClientMediaPlayer;
import com.telsarel.babyting.player.audio.pcmmix.MixPlayerClient;
import com.telsarel.babyting.player.audio.radio.RadioClient;
import com.telsarel.babyting.ui.controller.SmartBarController;
import com.telsarel.babyting.utils.KPLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AudioService extends Service {

    /**
     * Players created on demand by getClient, keyed by client key; this class never removes
     * entries, so each key keeps its player for the life of the service.
     */
    private HashMap<Integer, AudioClient> mClients = new HashMap<Integer, AudioClient>();
    /** 用于记录，混音播放暂时时，记录一些播放器*/
    private AudioClient mPreClient = null;
    /** 获得焦点播放器*/
    private AudioClient mFocusClient = null;

    private final NotifyPlayController mNotifyController = new NotifyPlayController(this);

    /**wifi锁*/
    private WifiManager.WifiLock mWifiLock = null;
    /**私有的wakelock锁*/
	private PowerManager.WakeLock mWakeLock = null;

	/**
	 * 同步请求一个播放实例
     */
    public static final synchronized ConnectionFuture requestClientWraper(Context aContext,
            AudioServiceListener aListener){
        // Returns null when either argument is null or binding throws; otherwise the future comes
        // back at once and the binder reaches the listener later through onClientConnect.
        if(aContext != null && aListener != null){
            try{
                ConnectionFuture iClient = new ConnectionFuture(aListener);
                // bindService
                aContext.bindService(new Intent(aContext, AudioService.class), 
                		iClient.mConnection, Context.BIND_AUTO_CREATE);
                return iClient;
            }catch(Exception e){
                KPLog.w(e);
            }catch(Error e){
                KPLog.e(e);
            }
            
        }
        return null;
    }
    
    /**
     * Unbinds the connection made by requestClientWraper, so the same ConnectionFuture must be
     * passed back; null arguments are ignored and failures are only logged.
     */
    public static final synchronized void liveService(Context aContext, 
    		ConnectionFuture aFuture) {
		if(aContext != null && aFuture != null){
            try{
                // unbindService
                aContext.unbindService(aFuture.mConnection);
            }catch(Exception e){
                KPLog.w(e);
            }catch(Error e){
                KPLog.e(e);
            }
            
        }
    }

    @Override
    public synchronized IBinder onBind(Intent intent) {
        return new ClientWraper();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registration goes through PhoneStatusTools, which also tries the dual-SIM telephony
        // services.
        PhoneStatusTools.listen(this, new PhoneCallListener(), PhoneStateListener.LISTEN_CALL_STATE); 

		WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// WIFI_MODE_FULL keeps Wi-Fi active with the screen off; the lock is taken once here and
		// released only in onDestroy.
		mWifiLock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL, "BabytingWifiLock");
		mWifiLock.acquire();
    }

    @Override
    public void onDestroy() {

		// Fields are set to null after release so a repeated destroy does not release again.
		if(mWifiLock != null) {
			mWifiLock.release();
			mWifiLock = null;
		}

		if(mWakeLock != null){
			mWakeLock.release();
			mWakeLock = null;
		}

        super.onDestroy();
    }

    public synchronized AudioClient getFocusClient(){
        return mFocusClient;
    }

    /**
     * Pauses each player that is playing except the focused one, so only the focused player keeps
     * sound.
     */
    public void pauseAll() {
        Set<Map.Entry<Integer, AudioClient>> iEntrys = mClients.entrySet();
        AudioClient iClient;
        for (Map.Entry<Integer, AudioClient> iEntry : iEntrys) {
            iClient = iEntry.getValue();
            if (iClient.isPlaying()) {
            	//焦点播放器不做操作
            	if (iClient == mFocusClient) {
            		continue;
            	}
                iClient.pause();
            }
        }
    }

    /**
     * Binder returned to clients; as an inner class it works on the service's fields directly, and
     * the cast in onServiceConnected depends on the caller being in the same process.
     */
    public class ClientWraper extends Binder{

        public NotifyPlayController getNotifyController(){
            return mNotifyController;
        }

        public AudioClient getFocusClient() {
            synchronized(mClients) {
                return mFocusClient;
            }
        }
        
        /**
         * True only when some player has focus and its type equals the given key; with no focus it
         * is false.
         */
        public boolean isFocus(int aAudioType) {
            boolean isFocus = false;
            synchronized(mClients) {
                if (mFocusClient != null && mFocusClient.getType() == aAudioType) {
                    isFocus = true;
                }
            }
            return isFocus;
		}

        public void pauseFocus() {
            // Reads the field once into a local so the null check and the pause act on the same
            // object.
            AudioClient iClient = mFocusClient;
            if (iClient != null) {
            	iClient.pause();
            }
        }

        /**
         * 记录当前播放器，为临时播放器取得暂停当前播放器的
         */
        public void useClient(int aClientKey, boolean isStop){
            synchronized(mClients){
                // Nothing changes when the requested key already has focus, so repeated calls do
                // not overwrite mPreClient with the focused player.
                if(mFocusClient == null || mFocusClient.getType() != aClientKey){
                    if(mFocusClient != null) {
                    	// isStop chooses between stopping and pausing the player losing focus;
                    	// either way it becomes mPreClient for unuseClient.
                    	if (isStop) {
                    		mFocusClient.stop(false);
                    	} else {
                    		mFocusClient.pause();
						}
                    	
                    }
                    mPreClient = mFocusClient;
                    // getClient takes the same lock again, which Java allows because monitors are
                    // reentrant; for CLIENT_KEY_EMPTY or an unknown key, focus becomes null.
                    mFocusClient = getClient(aClientKey);
                }
            }
        }
        /**
         * 回退到之前的播放器
         */
        public void unuseClient(){
            synchronized(mClients){
            	// 回退之前的播放器:如果因为电话,所以并未切换.
                if(mPreClient != null
                        && (mFocusClient == null || mPreClient.getType() != mFocusClient.getType())){
                    if(mFocusClient != null){
                        mFocusClient.stop(false);
                    }
                    mFocusClient = mPreClient;
                    mPreClient = null;
                }
            }
        }
        
        public AudioClient getPreClient(){
            synchronized(mClients){
                return mPreClient;
            }
        }

        public AudioClient getClient(int aKey){
            synchronized(mClients){
                AudioClient iClient = null;
                // CLIENT_KEY_EMPTY yields null without touching the map.
                if(AudioClient.CLIENT_KEY_EMPTY == aKey){

                }else{
                    // An existing player is reused; a new one is created, stored and typed only
                    // the first time its key is requested.
                    iClient = mClients.get(aKey);
                    if (iClient == null) {
                        switch (aKey) {
                        case AudioClient.CLIENT_KEY_MIXPCM:
                            iClient = new MixPlayerClient();
                            mClients.put(AudioClient.CLIENT_KEY_MIXPCM, iClient);
                            iClient.setType(AudioClient.CLIENT_KEY_MIXPCM);
                            break;
                        case AudioClient.CLIENT_KEY_STORY:
                        case AudioClient.CLIENT_KEY_TRYLISTEN:
                        case AudioClient.CLIENT_KEY_BABYSHOW:
                        case AudioClient.CLIENT_KEY_COURSE:
                        case 6: // WMPlayController's client for WMStory playlists
                            iClient = new AudioClientMediaPlayer();
                            mClients.put(aKey, iClient);
                            iClient.setType(aKey);
                            break;
                        case AudioClient.CLIENT_KEY_RADIO:
                        	iClient = new RadioClient();
                        	mClients.put(AudioClient.CLIENT_KEY_RADIO, iClient);
                        	iClient.setType(AudioClient.CLIENT_KEY_RADIO);
                        	break;
                        // An unknown key leaves iClient null and stores nothing.
                        default:

                            break;
                        }
                    }
                    
                    // Story and radio players get the smart bar listener on every fetch, not only
                    // on creation; both keys always have a player by this point, so iClient is not
                    // null.
                    if(AudioClient.CLIENT_KEY_STORY == aKey || AudioClient.CLIENT_KEY_RADIO == aKey) {
                    	iClient.setSmartBarListener(SmartBarController.getInstance().getPublicListener());
                    }
                }
                return iClient;
            }
        }
    }
    
    /**
     * Pauses playback while a call rings or is active and resumes one player once the line is
     * idle.
     */
    private class PhoneCallListener extends PhoneStateListener {

        private boolean isPlayingBeforCall = false;
        /**在有电话时,暂停的播放器*/
        private AudioClient mTempClient = null;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
        	synchronized (mClients) {
        		switch (state) {
        		case TelephonyManager.CALL_STATE_OFFHOOK:
        		case TelephonyManager.CALL_STATE_RINGING:
        			Set<Map.Entry<Integer, AudioClient>> iSet = mClients.entrySet();
        			AudioClient iClient;
        			// Every playing player is paused, but mTempClient keeps only the last one
        			// found, so only that one restarts later. A second event in the same call,
        			// such as ringing then off-hook, finds nothing playing and keeps the saved
        			// player.
        			for (Map.Entry<Integer, AudioClient> iEntry : iSet) {
        				iClient = iEntry.getValue();
        				if (iClient != null && iClient.isPlaying()) {
        					isPlayingBeforCall = true;
        					mTempClient = iClient;
        					iClient.pause();
        				}
        			}
        			break;
        		case TelephonyManager.CALL_STATE_IDLE:
        			// Resumes the saved player with start() and clears the record, so a later idle
        			// event does nothing.
        			if (mTempClient != null && isPlayingBeforCall) {
        				mTempClient.start();
        				isPlayingBeforCall = false;
        				mTempClient = null;
        			}
        			break;
        		}
        	}
        }
    }
    
    /**
     * Holds the ServiceConnection of one binding and forwards connect and disconnect to the
     * listener; callers keep it to hand to liveService.
     */
    public static class ConnectionFuture {
    	
    	private ServiceConnection mConnection = null;
    	private AudioServiceListener mParamListener = null;
    	
    	public ConnectionFuture(AudioServiceListener aParamListener) {
    		mParamListener = aParamListener;
    		mConnection = new ServiceConnection() {
        		
        		@Override
                public void onServiceDisconnected(ComponentName name)
                {
                    KPLog.i("Tobin", "bindService " + this + " onServiceDisconnected ComponentName:" + name);
                    if(mParamListener != null){
                        mParamListener.onClientDisconnect();
                    }
                }
        		
        		@Override
                public void onServiceConnected(ComponentName name, IBinder service)
                {
                    KPLog.i("Tobin", "bindService " + this + " onServiceConnected ComponentName:" + name);
                    // A binder of another type makes this cast throw; a null binder passes the
                    // cast and is then filtered out by the check below.
                    ClientWraper iWraper = (ClientWraper)service;
                    if(mParamListener != null && service != null && (service instanceof ClientWraper)){
                        mParamListener.onClientConnect(iWraper);
                    }
                }
            };
    	}
    }
}
