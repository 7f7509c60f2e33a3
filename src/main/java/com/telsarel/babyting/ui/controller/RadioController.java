/*
 * Holds the app's single radio controller, which connects to the audio service, keeps the
 * broadcast program list and polls listener counts for the live radio being played. init asks
 * AudioService for a client wrapper, which arrives later through RadioListener, and starts a
 * handler loop; release stops the loop, stops the client if it is playing and hands the connection
 * back. Until the wrapper arrives, the getters that need it return null.
 */
package com.telsarel.babyting.ui.controller;

import android.os.Handler;
import android.os.Message;

import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.player.audio.AudioServiceListener;
import com.telsarel.babyting.player.audio.radio.LiveRadio;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.utils.KPLog;

public class RadioController {

	private RadioListener mListener = new RadioListener();
	
	// FM 的服务链接
	private AudioService.ClientWraper mWrapper = null;

	// 定时请求收听人数
	private LoopHandler mHandler;

	// 广播节目单
	private BabyLiveRadioDatas mLiveRadioList = null;

	public BabyLiveRadioDatas getLiveRadioDatas() {
		return mLiveRadioList;
	}
	
	private static RadioController instance;

	private AudioService.ConnectionFuture mFuture = null;

	/**
	 * Creates the single instance on the first call.
	 */
	public static RadioController getInstance() {
		if (instance == null) {
			instance = new RadioController();
		}

		return instance;
	}

	private RadioController() {
		mHandler = new LoopHandler();
	}

	public void init(BabyTingActivity aActivity) {
		mFuture = AudioService.requestClientWraper(aActivity, mListener);
		mHandler = new LoopHandler();
		// If the wrapper has not connected by the time this first message is handled, that pass
		// falls back to the ten-minute retry.
		mHandler.obtainMessage(LoopHandler.CALL_LOOP).sendToTarget();
	}

	public void release(BabyTingActivity aActivity) {
		// Removing every callback and message ends the polling loop before the connection is
		// released.
		mHandler.removeCallbacksAndMessages(null);
		
		if(mWrapper != null) {
			AudioClient iClient = mWrapper.getClient(5);
			if(iClient != null && iClient.isPlaying()) {
				iClient.stop(false);
			}
		}
		
		if (mFuture != null) {
			AudioService.liveService(aActivity, mFuture);
		}
	}

	// 获取广播的Client信息
	public AudioService.ClientWraper getClientWraper() {
		return mWrapper;
	}
	
	public AudioClient getClient() {
		return mWrapper != null ? mWrapper.getClient(5) : null;
	}
	
	// 用列表ID初始化节目单
	public void initWithMainListID(long aMainListID) {
		// Only the first list id is used; later calls keep the existing program list.
		if (mLiveRadioList == null) {
			mLiveRadioList = new BabyLiveRadioDatas(aMainListID);
		}
	}

	public long getMainListID() {
		// -1 means that no program list exists yet.
		return mLiveRadioList == null ? -1 : mLiveRadioList.getMainListID();
	}

	// 获取当前电台正在播放的节目
	public LiveRadio.LiveRadioProgram getCurrentLiveRadioProgram() {
		if (mWrapper == null || mLiveRadioList == null) {
			return null;
		}

		AudioClient iClient = mWrapper.getClient(5);
		LiveRadio iRadio = (LiveRadio) iClient.getCurItem();
		if (iRadio == null) {
			return null;
		}

		return mLiveRadioList.getCurPrograme(iRadio.radioId);
	}

	public LiveRadio getLiveRadio(){
		if(mWrapper == null || mWrapper.getClient(5) == null){
			return null;
		}
		
		return (LiveRadio)mWrapper.getClient(5).getCurItem();
	}
	
	private class RadioListener implements AudioServiceListener {

		@Override
		public void onClientConnect(AudioService.ClientWraper service) {
			mWrapper = service;
			KPLog.i("Alden", "RadioListener:" + mWrapper);
		}

		@Override
		public void onClientDisconnect() {
		}

	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates it.
	 */
	private class LoopHandler extends Handler {

		private static final int CALL_LOOP = 1;

		private final int TIME_30_MINUTE = 30 * 60 * 1000;
		private final int TIME_10_MINUTE = 10 * 60 * 1000;
		private SendClass mSucess;
		private SendClass mFail;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case CALL_LOOP:
					// Each pass schedules the next one: when a live radio is playing and a program
					// list exists, mSucess and mFail go to requestListenCount; otherwise mFail
					// reschedules the loop after 10 minutes (600,000 ms).
					boolean iBack = false;
					if (mWrapper != null) {
						AudioClient iClient = mWrapper.getClient(5);
						if (iClient != null) {
							PlayItem iItem = iClient.getCurItem();
							if (iItem != null && iItem instanceof LiveRadio && mLiveRadioList != null) {
								mLiveRadioList.requestListenCount(mSucess, mFail, ((LiveRadio) iItem).radioId);
								iBack = true;
							}
						}
					}

					if (!iBack) {
						mFail.run();
					}
					break;
			}
		}

		private LoopHandler() {
			mSucess = new SendClass(TIME_30_MINUTE);
			mFail = new SendClass(TIME_10_MINUTE);
		}

		private class SendClass implements Runnable {

			private int mDelayTime = TIME_30_MINUTE;

			public SendClass(int aTime) {
				mDelayTime = aTime;
			}

			/**
			 * Posts CALL_LOOP after this instance's delay, which keeps the loop running until
			 * release removes it.
			 */
			public void run() {
				sendEmptyMessageDelayed(CALL_LOOP, mDelayTime);
			}
		}
	}

}
