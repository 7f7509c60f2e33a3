/*
 * A process-wide singleton that links the app to the device. It owns a Sender, creates a
 * BluetoothManager on first connect, and receives raw data through IProtocolDataWrapper. Parsed
 * volume and A2DP messages are handled here; other messages and every state change are posted to
 * observers on the main looper. connect starts an attempt, close stops it but keeps the manager,
 * and destroy tears everything down and clears the singleton, so the next getBluetoothService
 * builds a new instance.
 */
package com.telsarel.babyting.hardware.common.bluetooth;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.hardware.common.bluetooth.net.IProtocolDataWrapper;
import com.telsarel.babyting.hardware.common.parser.Parser;
import com.telsarel.babyting.hardware.common.protocol.BaseProtocol;
import com.telsarel.babyting.hardware.common.protocol.ButtonProtocol;

import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothService implements IProtocolDataWrapper {
	/**
	 * Null until the first getBluetoothService call and again after destroy.
	 */
	private static BluetoothService SEERVICE = null;
	/**
	 * Copy-on-write, so an observer can add or remove itself during dispatch without breaking the
	 * loop.
	 */
	private CopyOnWriteArrayList<BluetoothObserver> boList = new CopyOnWriteArrayList<BluetoothObserver>();
	private BluetoothManager manager = null;
	private Sender sender =null;
	private Context context =null;
    private AudioManager mAudioManager = null;
    private int MAX_AUDIO_VOLUME = 0;
    private Handler handler = new Handler(BabyTingApplication.APPLICATION.getMainLooper());
    private volatile boolean isClose = false;
    /**
     * True: volume moves in system steps with the system UI, up to the stream maximum. False: the
     * level is set directly and capped at MAX_GAME_VOLUME.
     */
    private boolean isAdjuest = true;
    public final int MAX_GAME_VOLUME;

	
	private BluetoothService(){
		context = BabyTingApplication.APPLICATION;
		sender = new Sender(); 
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        MAX_AUDIO_VOLUME =  mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer arithmetic. Example: a maximum of 15 gives 15*7/10 = 10.
        MAX_GAME_VOLUME = MAX_AUDIO_VOLUME*7/10;
	}
	public static boolean isInit(){
	    return SEERVICE != null;
	}
	public static BluetoothService getBluetoothService(){
		if(SEERVICE == null){
			SEERVICE = new BluetoothService();
		}
		return SEERVICE;
	}

	public void connect(){
	    isClose = false;
		if(manager == null){
			manager = new BluetoothManager(context,this,sender);
		}
		manager.openAndConn();
	}
	public boolean isClose()
	{
	    return isClose;
	}
    /**
     * Clears the send queue, cancels the manager's attempt and reports BT_CONN_COS, keeping both
     * objects for a later connect.
     */
    void close(){
        isClose = true;
        sender.clear();
        if(manager != null){
        	manager.cancel();
        }
        updateBTState(BluetoothState.BT_CONN_COS);
    }
	
	public void discovery(){
		if(manager != null){
			manager.discovery();
		}
	}
	
	public void destroy(){
		close();
		sender.close();
		if(manager != null){
			manager.close();
		}
		manager = null;
		sender = null;
		SEERVICE = null;
	}

	void updateBTState(final BluetoothState state,final Object...objs){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				for(BluetoothObserver bo:boList){
					bo.onBluetoothState(state,objs);
				}
			}
		});
	}


	public void addObserver(BluetoothObserver bo){
		boList.add(bo);
	}
	
	public void removeObserver(BluetoothObserver bo){
		boList.remove(bo);
	}

	@Override
	public int getDatalen(byte[] data, int off) {
		int len = 0;
		try {
			len = Parser.parseLen(data, off);
		} catch (Exception e) {
		}
		return len;
	}
	@Override
	public void onReceiveData(byte[] data ,int off,int len) {
		try {
			final BaseProtocol msg = Parser.parse(data, off, len);
			if(msg != null && !isIntercept(msg)){
				handler.post(new Runnable() {
					@Override
					public void run() {
						for(BluetoothObserver bo:boList){
							bo.onReceiveMsg(msg);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Only lowers the volume to the cap; it never raises it.
	 */
	private void setDefVolume(){
        int vol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (vol > MAX_GAME_VOLUME) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, MAX_GAME_VOLUME, 0);
        }
	}
	public void volumeReduce() {
        int vol = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        if (vol > 0) {
            if (isAdjuest) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            } else {
                mAudioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC, vol - 1, 0);
            }
        }		
	}
    public void volumeRaise() {
        int vol = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example with isAdjuest false, a maximum of 15 and a cap of 10: at level 10 nothing
        // happens, and at 9 the level is set to 10.
        if (vol < (isAdjuest ? MAX_AUDIO_VOLUME : MAX_GAME_VOLUME)) {
            if (isAdjuest) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            } else {
                mAudioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC, vol + 1, 0);
            }
        }
    }
    public void setAdjuest(boolean value){
        isAdjuest = value;
        if(!value){
            setDefVolume();
        }
    }	
	
    /**
     * Returns true for messages consumed here, even when no action follows. Type 138 relies on
     * Parser producing a ButtonProtocol, where id 0x16 raises and id 0x0c lowers the volume. Type
     * 0x91 with value 0 requests A2DP. Every other type goes to observers.
     */
    private boolean isIntercept(BaseProtocol msg) {
        boolean isIntercept = true;
        if (msg.type == 138) {
            ButtonProtocol player = (ButtonProtocol) msg;
            int currentVol = mAudioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVol < MAX_AUDIO_VOLUME && player.id == 0x16) {
                volumeRaise();
            } else if (currentVol > 0 && player.id == 0x0c) {
                volumeReduce();
            }
        }else if(msg.type ==0x91)
        {
        	if(msg.value ==0)
        	{
        	    manager.connA2dp();
        	}
        }else{
            isIntercept = false;
        }
        return isIntercept;
    }

	@Override
	public void onReceiveData(byte[] data) {
		try {
			final BaseProtocol msg = Parser.parse(data, 0, data.length);
			if(msg != null && !isIntercept(msg)){
				handler.post(new Runnable() {
					@Override
					public void run() {
						for(BluetoothObserver bo:boList){
							bo.onReceiveMsg(msg);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onReceiveException(Exception exp) {
		// Any receive error reaches observers as BT_CONN_ERROR.
		updateBTState(BluetoothState.BT_CONN_ERROR);
	}
	
	public void sendMsg(BaseProtocol msg){
		// Queued in Sender only while the socket is connected; otherwise the message is dropped
		// silently.
		if(sender != null && sender.isConned()){
			sender.addSendQueue(msg);
		}
	}

	public boolean isConnected() {
		return sender != null && sender.isConned();
	}
}
