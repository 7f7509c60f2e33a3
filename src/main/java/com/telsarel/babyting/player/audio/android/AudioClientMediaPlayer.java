/*
 * Plays one item at a time through a single PlayerMediaPlayer. play() first reports how far the
 * previous story got and stops the player. It then gives the player a fresh
 * DataSourceBufAndDecode, and starts it only when asked and the play-count limit is not reached.
 * Player events reach the inner PlayerListener, which passes each one to the client listener and
 * then to the smart-bar listener. On completion it also counts one finished item with
 * PlayItemPlayLimitController. The item and data source from the last play() stay in fields, so
 * start() can give the data source back to a player that has none.
 */
package com.telsarel.babyting.player.audio.android;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioPlayer;
import com.telsarel.babyting.player.audio.AudioPlayerListener;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.player.audio.DataSource;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.ui.controller.PlayItemPlayLimitController;
import com.telsarel.babyting.utils.KPLog;

public class AudioClientMediaPlayer implements AudioClient {

	/**
	 * Created once in the constructor and never replaced; every call is delegated to it.
	 */
	private AudioPlayer mPlayer = null;
	private PlayItem mPlayItem = null;
	private DataSource mDataSource = null;
	
	/**
	 * Registered with the player once, in the constructor; setListener and setSmartBarListener
	 * only change where it forwards events.
	 */
	private PlayerListener mListener = new PlayerListener();
	
	/**
	 * Defaults to 1; this class only stores and returns it.
	 */
	private int mClientType = 1;
	private Object mTag = null;
	
	public AudioClientMediaPlayer() {
		mPlayer = new PlayerMediaPlayer(BabyTingApplication.APPLICATION);
		mPlayer.setPlayerListener(mListener);
	}
	
	@Override
	public void play(PlayItem aItem, boolean needBuffer, boolean isPlayNow) {
		// 报告上一个故事的播放进度（百分比）
		if (mPlayItem != null && mPlayItem instanceof Story){
			// The previous story is reported only if the player still has a data source.
			if(mPlayer.getDataSource() != null){
				int curPos = mPlayer.getCurrentPosition();
				// The duration is divided by 100, so curPos / dur is a whole percent: a duration
				// of 200000 and a position of 50000 give dur 2000 and a report of 25. A duration
				// under 100 makes dur 0, which skips the report and avoids a division by zero.
				int dur = mPlayer.getDuration()/100;
				if(dur > 0){
					KPOperationStatReport.onStoryPlayEndAction(
							(Story) mPlayItem, (curPos / dur));
				}
			}
		}
		// The item is replaced before the null check, so play(null) forgets the current item but
		// leaves the player and mDataSource as they were.
		mPlayItem = aItem;
		if (mPlayItem == null) {
			return;
		}
		KPLog.i("MediaPlayer", "play  " + aItem.getItemName());
		// Stops a player that is paused or still loading, not only one that is playing, because in
		// both cases it still holds a data source.
		if (mPlayer.isPlaying() || mPlayer.getDataSource() != null) {
			KPLog.i("MediaPlayer", "stop  " + aItem.getItemName());
			mPlayer.stop();
		}
		KPLog.i("MediaPlayer", "setDataSource  " + aItem.getItemName());
		// Each call builds a new data source; it is kept for start() and getBufferTime().
		mPlayer.setDataSource(mDataSource = new DataSourceBufAndDecode(mPlayItem));

		PlayItemPlayLimitController controller = PlayItemPlayLimitController.getInstance();
		// With isPlayNow false, or with the count limit reached, the item is only loaded and not
		// started, and no play report is sent.
		if(isPlayNow && !controller.isCountLimitFinish()){
			mPlayer.start();
			if (aItem instanceof Story) {
				KPOperationStatReport.onStoryPlayAction((Story) aItem);
			}
		}
		
		// Once the limit is reached, this call leaves the item unstarted and resets the counter,
		// so the next play() can start again.
		if(controller.isCountLimitFinish()){
			controller.reset();
		}
		
		if(aItem instanceof Story){
			Story storyItem = (Story)aItem;
			// Radio stories are reported whether or not playback was started.
			if(storyItem.isRadioStory()){
				KPReport.onWMAction(2L, storyItem.uid);
				KPOperationStatReport.onUserStoryPlay((Story) aItem);
			}
		}
	}

	@Override
	public PlayItem getCurItem() {
		return mPlayItem;
	}

	@Override
	public void seekTo(int aPosition) {
		mPlayer.seekTo(aPosition);
	}

	@Override
	public void start() {
		if (!mPlayer.isPlaying()) {
			// Gives the player the data source from the last play() again if it has none.
			if (mDataSource != null && mPlayer.getDataSource() == null) {
				mPlayer.setDataSource(mDataSource);
			}
			mPlayer.start();
		}
	}

	@Override
	public void stop(boolean isCallBackComplete) {
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		// Passing true fires onComplete(true) even if nothing was playing, so the limit controller
		// counts one more finished item.
		if (isCallBackComplete) {
			if (mListener != null) {
				mListener.onComplete(true);
			}
		}
	}

	@Override
	public void pause() {
		// Also while the item loads: the player then does not start it once it is buffered.
		mPlayer.pause();
	}

	@Override
	public int getDuration() {
		return mPlayer.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return mPlayer.getCurrentPosition();
	}

	@Override
	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	@Override
	public void setTag(Object aSaveData) {
		mTag = aSaveData;
	}

	@Override
	public Object getTag() {
		return mTag;
	}

	@Override
	public boolean isLoading() {
		return mPlayer.isLoading();
	}

	@Override
	public int getBufferTime() {
		// Returns 0 before the first play() and after reset().
		return (mDataSource != null) ? mDataSource.getBufferTime() : 0;
	}
	
	@Override
	public void setListener(AudioPlayerListener aListener) {
		mListener.setClientListener(aListener);
	}
	
	@Override
	public void setType(int aType) {
		mClientType = aType;
	}

	@Override
	public int getType() {
		return mClientType;
	}

	@Override
	public void setSmartBarListener(AudioPlayerListener aListener) {
		mListener.setSmartBarListener(aListener);
	}

	@Override
	public void reset() {
		// Only the references are dropped; the player is not stopped and keeps its own data
		// source.
		mPlayItem = null;
		mDataSource = null;
	}

	@Override
	public boolean isPauseing() {
		// Always false, whatever the player's state.
		return false;
	}
	
	/**
	 * Sends each event to the client listener and then to the smart-bar listener, skipping either
	 * one when null. The accessors are synchronized so a listener can be swapped from another
	 * thread. Each callback reads a field once into a local variable, so a listener set to null
	 * after the check is not called through null.
	 */
	private class PlayerListener implements AudioPlayerListener {

		private AudioPlayerListener mClientListener = null;
		private AudioPlayerListener mSmartBarListener = null;

		public synchronized AudioPlayerListener getClientListener() {
			return mClientListener;
		}

		public synchronized void setClientListener(AudioPlayerListener aListener) {
			mClientListener = aListener;
		}

		public synchronized AudioPlayerListener getSmartBarListener() {
			return mSmartBarListener;
		}

		public synchronized void setSmartBarListener(AudioPlayerListener aListener) {
			mSmartBarListener =  aListener;
		}

		@Override
		public void onClientDisconnect() {
			AudioPlayerListener iTemp = getClientListener();
			if (iTemp != null) {
				iTemp.onClientDisconnect();
			}
			iTemp = getSmartBarListener();
			if (iTemp != null) {
				iTemp.onClientDisconnect();
			}
		}

		@Override
		public void onClientConnect(AudioService.ClientWraper aService) {
			AudioPlayerListener iTemp = getClientListener();
			if (iTemp != null) {
				iTemp.onClientConnect(aService);
			}
			iTemp = getSmartBarListener();
			if (iTemp != null) {
				iTemp.onClientConnect(aService);
			}
		}

		@Override
		public void onBufferUpdata(int aCurTime, int aTotalTime) {
			AudioPlayerListener iTemp = getClientListener();
			if (iTemp != null) {
				iTemp.onBufferUpdata(aCurTime, aTotalTime);
			}
			iTemp = getSmartBarListener();
			if (iTemp != null) {
				iTemp.onBufferUpdata(aCurTime, aTotalTime);
			}
		}

		@Override
		public void onGetTotalTime(int aTotalTime) {
			AudioPlayerListener iTemp = getClientListener();
			if (iTemp != null) {
				iTemp.onGetTotalTime(aTotalTime);
			}
			iTemp = getSmartBarListener();
			if (iTemp != null) {
				iTemp.onGetTotalTime(aTotalTime);
			}
		}

		@Override
		public void onStart() {
			AudioPlayerListener iTemp = getClientListener();
			if (iTemp != null) {
				iTemp.onStart();
			}
			iTemp = getSmartBarListener();
			if (iTemp != null) {
				iTemp.onStart();
			}
		}

		@Override
		public void onPause() {
			AudioPlayerListener iTemp = getClientListener();
			if (iTemp != null) {
				iTemp.onPause();
			}
			iTemp = getSmartBarListener();
			if (iTemp != null) {
				iTemp.onPause();
			}
		}
		
		@Override
		public void onLoading() {
			AudioPlayerListener iTemp = getClientListener();
			if (iTemp != null) {
				iTemp.onLoading();
			}
			iTemp = getSmartBarListener();
			if (iTemp != null) {
				iTemp.onLoading();
			}
		}

		@Override
		public void onSetPlayItem(PlayItem aItem) {
			AudioPlayerListener iTemp = getClientListener();
			if (iTemp != null) {
				iTemp.onSetPlayItem(aItem);
			}
			iTemp = getSmartBarListener();
			if (iTemp != null) {
				iTemp.onSetPlayItem(aItem);
			}
		}

		@Override
		public void onError(int aStatus) {
			AudioPlayerListener iTemp = getClientListener();
			if (iTemp != null) {
				iTemp.onError(aStatus);
			}
			iTemp = getSmartBarListener();
			if (iTemp != null) {
				iTemp.onError(aStatus);
			}
		}

		@Override
		public void onPlayTime(int aCurTime) {
			AudioPlayerListener iTemp = getClientListener();
			if (iTemp != null) {
				iTemp.onPlayTime(aCurTime);
			}
			iTemp = getSmartBarListener();
			if (iTemp != null) {
				iTemp.onPlayTime(aCurTime);
			}
		}

		@Override
		public void onComplete(boolean isPlayFinish) {

			// Counted before any listener is told, so listeners already see the updated count.
			PlayItemPlayLimitController.getInstance().onPlayFinishOne();

			AudioPlayerListener iTemp = getClientListener();
			if (iTemp != null) {
				iTemp.onComplete(isPlayFinish);
			}
			iTemp = getSmartBarListener();
			if (iTemp != null) {
				iTemp.onComplete(isPlayFinish);
			}
		}

	}
}
