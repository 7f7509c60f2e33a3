/*
 * Keeps one process-wide WM story player: a singleton holding the playlist, current index and
 * playlist name, which drives client 6 of the AudioService client wrapper. The wrapper arrives
 * later through ClientCallback.onClientConnect after the constructor's request, so until then
 * play, seek and query calls return false or 0, or do nothing. playList and loadPlaylist replace
 * the playlist and hand an item to the client. The client's events return through ClientCallback,
 * which forwards them to the WMPlayerListener, reports plays with a request and advances on
 * completion. Playlist changes mostly hold lock, which is reentrant, so playIndex can run inside
 * playList.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.database.entity.WMStory;
import com.telsarel.babyting.database.sql.WMStorySql;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.wmedia.WMAddStoryPlayRequest;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioPlayerListener;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.player.audio.AudioService.ClientWraper;
import com.telsarel.babyting.player.audio.AudioService.ConnectionFuture;

import java.util.ArrayList;

public class WMPlayController {

	public static interface WMPlayerListener {
		public void onStoryPrepared(WMStory currentStory);
		public void onStoryStarted(WMStory currentStory);
		public void onStoryPaused(WMStory currentStory);

		public void onPauseRequested();

		void onPlayNext(WMStory story);

		void onPlayPrevious(WMStory story);

		void onStoryCompleted(WMStory story);

		public void onStoryPositionReached(int zbStoryPos);

		/**
		 * 更新播放进度.
		 */
		public void onProgressChanged(WMStory currentStory, float progress);

		public void onBufferingChanged(WMStory currentStory, float bufferPercent);

		public void onPositionChanged(long currentPosition, long totalDuration);

	}
	/**
	 * Monitor for playlist, playlistName, currentIndex and playerListener updates; several readers
	 * such as playNext and getCurrentStory do not take it.
	 */
	private byte[] lock = new byte[0];
	/**
	 * Raw list of WMStory items, also read as PlayItem; it is the controller's own copy, filled
	 * from callers' lists.
	 */
	ArrayList playlist;
	private String playlistName;

	/**
	 * When true, updateProgress sends nothing; playback itself is unaffected.
	 */
	private boolean suspended;
	private ConnectionFuture connectionFuture;
	private ClientCallback clientCallback;
	
	/**
	 * Set and cleared only by ClientCallback; null until the service connects.
	 */
	ClientWraper clientWrapper = null;
	
	private PlayItemPlayModeController repeatModeController;
	
	private static WMPlayController Instance=null;
	
	 WMPlayerListener playerListener = null;
	 /**
	  * Index into playlist of the story playing or loaded; playNext and playPrevious move it
	  * before playIndex checks it.
	  */
	 int currentIndex = 0;
	 private StoryPlayController.RefreshListListener refreshListListener = null;
	
// 一个静态函数，获取静态唯一的Class
		public static WMPlayController getInstance(WMPlayerListener playerListener) {
			// Created on first use without synchronization; each call with a listener then
			// replaces the previous listener, so the last page to ask gets the events.
			if (Instance == null)
				Instance = new WMPlayController();
			Instance
					.setPlayerListener(playerListener);
			return Instance;
		}

		public static WMPlayController getInstance() {
			if (Instance == null)
				Instance = new WMPlayController();
			
			return Instance;
		}
	
	/**
	 * Registers itself on the application and asks AudioService for a client wrapper; the wrapper
	 * comes later through clientCallback, and connectionFuture is kept so release can hand it
	 * back.
	 */
	private WMPlayController() {
		playlist = new ArrayList();
		suspended = false;
		connectionFuture = null;
		clientCallback = new ClientCallback(this);
		repeatModeController = new PlayItemPlayModeController(
				"key_wm_repeat_mode");
		BabyTingApplication.WMController=this;
	
		connectionFuture = AudioService.requestClientWraper(
				BabyTingApplication.ThisContext, clientCallback);
		
	}

	/**
	 * Counts a play of the WM story: the request takes it as the uploaded story (mode 1) it is.
	 */
	private void playStory(WMStory wmStory) {
		long storyId = wmStory.id;
		WMAddStoryPlayRequest addPlayRequest = new WMAddStoryPlayRequest(WMOperateDialogController.toStory(wmStory));
		addPlayRequest.setOnResponseListener(new PlayRequestCallback(this, storyId));
		addPlayRequest.execute();
	
	}

	/**
	 * Sends the ratio for the story at currentIndex, e.g. position 30000 of duration 120000 gives
	 * 0.25; a position past the duration sends nothing.
	 */
	final void updateProgress() {
		ClientWraper clientWrapper = this.clientWrapper;
		if (clientWrapper == null || clientWrapper.getClient(6) == null
				|| suspended) {
			return;
		}

		AudioClient client = clientWrapper.getClient(6);
		int currentPositionM = client.getCurrentPosition();
		int totalDurationM = client.getDuration();

		if (currentPositionM <= totalDurationM && playerListener != null) {

			float ratio = 1.0f * currentPositionM / totalDurationM;
			
			playerListener.onProgressChanged((WMStory) playlist
					.get(currentIndex), ratio);

		}

	}

	public StoryPlayController.RefreshListListener getRefreshListListener() {
		return refreshListListener;
	}

	/**
	 * Advances only when the finished item is the current one and the client still reports
	 * playing; the last index wraps to 0, e.g. with 3 items index 2 goes to 0. The client's
	 * playing state is passed as the last play argument, which loadPlaylist sets to false.
	 */
	public void onItemCompleted(PlayItem playItem) {
		if (playItem == null || clientWrapper == null) {
			return;
		}
		int index = playlist.indexOf(playItem);

	
			int playIndex = currentIndex;

			AudioClient client = clientWrapper.getClient(6);

			if (index > -1 && playIndex == index && client.isPlaying()) {
				if (index == playlist.size() - 1) {
					currentIndex = 0;
				} else {
					currentIndex = playIndex + 1;
				
				}
				client.play(getCurrentStory(), true, client.isPlaying());
				
				SmartBarController.getInstance().resumeSmartBar();
			}
		
	}

	public void setRefreshListListener(
			final StoryPlayController.RefreshListListener listener) {
		refreshListListener = listener;
	}

	public void setPlayerListener(WMPlayerListener playerListener) {
		synchronized (lock) {
			this.playerListener = playerListener;
		}
	}

	/**
	 * true stores play mode 1, which isRepeatOn reads and ClientCallback.onComplete uses to replay
	 * the same story.
	 */
	public void setRepeatMode(boolean flag) {
		if (flag) {
			repeatModeController.setPlayMode(1);
		} else {
			repeatModeController.setPlayMode(0);
		}

	}

	/**
	 * An out-of-range index, a null item or a missing client returns false and leaves currentIndex
	 * unchanged. The client takes the audio focus and is given the callback before the new item
	 * is set.
	 */
	public boolean playIndex(int index) {
		synchronized (lock) {

			if (playlist != null && playlist.size() > index && index >= 0) {
				PlayItem playItem = (PlayItem) playlist.get(index);

				if (playItem == null || clientWrapper == null
						|| clientWrapper.getClient(6) == null) {
					return false;
				}
				clientWrapper.useClient(6, false);
				AudioClient client = clientWrapper.getClient(6);
				client.setListener(clientCallback);

				currentIndex = index;
				client.play(playItem, true, true);
				return true;
			}

		}

		return false;
	}

	/**
	 * The caller's list is copied, so later changes to it don't reach playback; a bad index or
	 * empty list changes nothing and returns false, and a null list throws. When playIndex fails,
	 * the playlist is emptied and its name cleared, but currentIndex keeps its old value.
	 */
	@SuppressWarnings("unchecked")
	public boolean playList(int index, ArrayList list, String playlistName) {
		boolean playing = false;
		synchronized (lock) {

			int listSize = list.size();
			if (listSize > 0 && index >= 0 && index < listSize) {

				playlist.clear();
				playlist.addAll(list);

				this.playlistName = playlistName;

				playing = playIndex(index);
				if (!playing) {

					playlist.clear();
					this.playlistName = null;

				}

			}

		}

		return playing;
	}

	/**
	 * Used by togglePlayPause and repeat mode; goes through playIndex with all its checks.
	 */
	public void playCurrent() {
		playIndex(currentIndex);

	}

	public void seekTo(int postion) {
		if (clientWrapper != null && clientWrapper.getClient(6) != null) {

			clientWrapper.getClient(6).seekTo(postion);

		}
	}

	// 载入一个Story的歌曲但是不播放
	@SuppressWarnings("unchecked")

	public void loadPlaylist(int index, ArrayList list,
			String playlistName) {
		synchronized (lock) {

			int listSize = list.size();
			if (listSize > 0 && index >= 0 && index < listSize) {

				playlist.clear();
				playlist.addAll(list);
				this.playlistName = playlistName;
				PlayItem playItem = (PlayItem) playlist.get(index);

				// Unlike playList, a failure here also resets currentIndex to 0.
				if (playItem == null || clientWrapper == null
						|| clientWrapper.getClient(6) == null) {
					currentIndex = 0;
					playlist.clear();
					this.playlistName = null;
					return;
				}

				clientWrapper.useClient(6, false);
				AudioClient client = clientWrapper.getClient(6);
				client.setListener(clientCallback);

				currentIndex = index;
				// false here, where playIndex passes true.
				client.play(playItem, true, false);

			}

		}
	}

	/**
	 * Only gates updateProgress; onPlayTime still sends onPositionChanged while suspended.
	 */
	public void setSuspended(boolean suspend) {
		this.suspended = suspend;
	}

	public String getPlaylistName() {
		synchronized (this.lock) {
			return playlistName;
		}
	}

	/* 获得当前播放的故事 */
	public WMStory getPlayingStory() {
		// Reads the client's current item, which can differ from getCurrentStory's playlist entry;
		// an item that is not a WMStory gives null.
		if (clientWrapper != null && clientWrapper.getClient(6) != null) {
			AudioClient client = clientWrapper.getClient(6);
			PlayItem playItem = client.getCurItem();
			if (playItem == null || (!(playItem instanceof WMStory)))
				return null;
			return (WMStory) playItem;
		}
		return null;
	}

	public WMStory getCurrentStory() {
		int listSize = playlist.size();
		if (listSize > 0 && currentIndex >= 0 && currentIndex < listSize)
			return (WMStory) playlist.get(currentIndex);
		else
			return null;
	}

	/**
	 * Wraps from the last index to 0, then calls playIndex; currentIndex moves even when playIndex
	 * fails, and onPlayNext is sent only on success. On an empty list the index becomes 1 and
	 * playIndex returns false.
	 */
	public void playNext() {
		if (currentIndex == playlist.size() - 1) {
			currentIndex = 0;

		} else {
			currentIndex = currentIndex + 1;

		}
		boolean success = playIndex(currentIndex);
		if (success && playerListener != null) {
			playerListener.onPlayNext((WMStory) playlist.get(currentIndex));
		}

	}

	/**
	 * From index 0 goes to the last index; on an empty list that is -1, which playIndex rejects.
	 */
	public void playPrevious() {
		if (currentIndex == 0) {

			currentIndex = playlist.size() - 1;
		} else {
			currentIndex = currentIndex - 1;

		}

		boolean success = playIndex(currentIndex);
		if (success && playerListener != null) {
			playerListener.onPlayPrevious((WMStory) playlist.get(currentIndex));
		}
	}

	/**
	 * Hands connectionFuture back to AudioService and empties the playlist; release itself leaves
	 * the singleton, the listener and clientWrapper as they are.
	 */
	public void release() {

		AudioService.liveService(
				BabyTingApplication.ThisContext,
				connectionFuture);
		currentIndex = 0;
		playlist.clear();
		playlist = new ArrayList();

	}

	public boolean isRepeatOn() {
		return repeatModeController.getPlayMode() == 1;
	}

	public boolean isPlaying() {
		if (clientWrapper != null && clientWrapper.getClient(6) != null) {
			return clientWrapper.getClient(6).isPlaying();
		}

		return false;

	}

	public boolean isPaused() {
		if (clientWrapper != null && clientWrapper.getClient(6) != null) {
			return clientWrapper.getClient(6).isPauseing();
		}

		return false;
	}

	public void pausePlayback() {
		if (clientWrapper != null && clientWrapper.getClient(6) != null) {
			clientWrapper.getClient(6).pause();
		}
	}

	/**
	 * No current item plays currentIndex; playing and pausing at once only tells the listener
	 * through onPauseRequested; not playing calls start; playing without pausing does nothing.
	 */
	public void togglePlayPause() {
		if (clientWrapper == null || clientWrapper.getClient(6) == null) {
			return;
		}
		AudioClient client = clientWrapper.getClient(6);
		if (client.getCurItem() == null) {
			playCurrent();
		} else if (client.isPlaying() && client.isPauseing()) {
			if (playerListener != null) {
				playerListener.onPauseRequested();
			}
			
		} else if (!client.isPlaying()) {
			
				client.start();
		}
	}

	/**
	 * A shallow copy: callers can reorder it freely, but the WMStory items are the controller's
	 * own objects.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList getPlaylist() {
		return new ArrayList(playlist);
	}

	public long getDuration() {
		if (clientWrapper != null && clientWrapper.getClient(6) != null) {
			return clientWrapper.getClient(6).getDuration();
		}

		return 0;
	}

	public int getBufferProgress() {
		if (clientWrapper != null && clientWrapper.getClient(6) != null) {
			return clientWrapper.getClient(6).getBufferTime();
		}

		return 0;
	}

	public int getPosition() {
		if (clientWrapper != null && clientWrapper.getClient(6) != null) {
			return clientWrapper.getClient(6).getCurrentPosition();
		}
		return 0;
	}

	/**
	 * Position over duration, e.g. 45000 of 90000 gives 0.5; a duration of 0 or less gives 0.
	 */
	public float getPositionRatio() {
		float ratio = 0.0f;
		long duration = getDuration();
		if (duration > 0)
			ratio = 1.0f * getPosition() / duration;

		return ratio;

	}

	/**
	 * Same ratio as getPositionRatio, read from the client once; a zero duration gives 0.
	 */
	public float getProgressRatio() {
		float ratio = 0.0f;
		if (clientWrapper == null || clientWrapper.getClient(6) == null) {
			return ratio;
		}

		AudioClient client = clientWrapper.getClient(6);
		int playDuration = client.getDuration();
		if (playDuration != 0)
			ratio = 1.0f * client.getCurrentPosition() / playDuration;

		return ratio;
	}

	public ClientWraper getClientWrapper() {
		return clientWrapper;
	}

	/**
	 * Keeps the service's client wrapper and turns the events of client 6 into player listener
	 * calls. A story reports its play once when it first starts; completion replays it in repeat
	 * mode, else moves to the next one.
	 */
	private static class ClientCallback implements AudioPlayerListener {
		private final WMPlayController controller;
		/**
		 * Id of the story whose play was last reported; -1 means none, so the next onStart
		 * reports.
		 */
		private long reportedStoryId = -1;

		ClientCallback(WMPlayController controller) {
			this.controller = controller;
		}

		@Override
		public void onClientConnect(ClientWraper aClient) {
			controller.clientWrapper = aClient;
		}

		@Override
		public void onClientDisconnect() {
			controller.clientWrapper = null;
		}

		@Override
		public void onSetPlayItem(PlayItem aCurItem) {
			WMPlayerListener listener = controller.playerListener;
			if (listener != null && aCurItem instanceof WMStory) {
				listener.onStoryPrepared((WMStory) aCurItem);
			}
		}

		@Override
		public void onLoading() {
		}

		/**
		 * e.g. 20 of 80 gives 0.25; a total of 0 or less sends nothing.
		 */
		@Override
		public void onBufferUpdata(int aCurTime, int aTotalTime) {
			WMPlayerListener listener = controller.playerListener;
			WMStory story = controller.getCurrentStory();
			if (listener != null && story != null && aTotalTime > 0) {
				listener.onBufferingChanged(story, 1.0f * aCurTime / aTotalTime);
			}
		}

		@Override
		public void onGetTotalTime(int totalTime) {
		}

		/**
		 * Each tick sends the ratio through updateProgress and the raw time with the client's
		 * duration through onPositionChanged.
		 */
		@Override
		public void onPlayTime(int time) {
			controller.updateProgress();
			WMPlayerListener listener = controller.playerListener;
			if (listener != null) {
				listener.onPositionChanged(time, controller.getDuration());
			}
		}

		@Override
		public void onPause() {
			WMPlayerListener listener = controller.playerListener;
			WMStory story = controller.getCurrentStory();
			if (listener != null && story != null) {
				listener.onStoryPaused(story);
			}
		}

		@Override
		public void onStart() {
			WMStory story = controller.getCurrentStory();
			if (story == null) {
				return;
			}
			// Resuming after a pause starts the same story again and is not a new play.
			if (story.id != reportedStoryId) {
				reportedStoryId = story.id;
				controller.playStory(story);
			}
			WMPlayerListener listener = controller.playerListener;
			if (listener != null) {
				listener.onStoryStarted(story);
			}
		}

		@Override
		public void onError(int aType) {
			// The client has given up on the story, so the page shows it paused.
			onPause();
		}

		/**
		 * Clearing reportedStoryId lets a replayed story report another play. The next story
		 * follows only on success with a non-empty playlist: repeat mode replays currentIndex,
		 * otherwise playNext wraps.
		 */
		@Override
		public void onComplete(boolean success) {
			reportedStoryId = -1;
			WMStory story = controller.getCurrentStory();
			WMPlayerListener listener = controller.playerListener;
			if (listener != null && story != null) {
				listener.onStoryCompleted(story);
			}
			if (success && controller.playlist != null && !controller.playlist.isEmpty()) {
				if (controller.isRepeatOn()) {
					controller.playCurrent();
				} else {
					controller.playNext();
				}
			}
		}
	}

	/**
	 * Keeps the play count the server returns for the story, in the playlist and in the stored
	 * row; a count of 0 or less changes nothing.
	 */
	private static class PlayRequestCallback extends ResponseListener {
		private final WMPlayController controller;
		private final long storyId;

		PlayRequestCallback(WMPlayController controller, long storyId) {
			this.controller = controller;
			this.storyId = storyId;
		}

		@Override
		public void onResponse(Object... response) {
			// The first response value must be a Long; every playlist entry with the id is
			// updated, so duplicates stay in step, and the row is written outside the lock.
			long playCount = response != null && response.length > 0 ? (Long) response[0] : -1;
			if (playCount <= 0) {
				return;
			}
			synchronized (controller.lock) {
				if (controller.playlist != null) {
					for (Object item : controller.playlist) {
						if (((WMStory) item).id == storyId) {
							((WMStory) item).playCount = playCount;
						}
					}
				}
			}
			WMStorySql.getInstance().update(storyId, "playCount", String.valueOf(playCount));
		}

		@Override
		public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
		}
	}

}
