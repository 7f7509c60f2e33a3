/*
 * Singleton that starts story playback: audio stories go through a bound AudioClient and video
 * stories are handed to VideoActivity. Each request is throttled and checked for mobile data, then
 * the queue is loaded into StoryListController. A one-item queue is filled out with the rest of
 * its album, either from the network or from the local database. PlayerListener takes the player
 * service callbacks and passes them on to the UI listeners in ListenerForUIHolder and to the
 * RefreshListListeners, and on completion it moves on by play mode. Audio plays only after
 * onClientConnect has set mClient; until then playStoryList skips the audio client.
 */
package com.telsarel.babyting.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StoryClickDataSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.miaomiao.MiaoMiaoResHelper;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.AbsStoryServentRequest;
import com.telsarel.babyting.net.http.jce.story.RequestGetAlbumStorys;
import com.telsarel.babyting.net.http.wmedia.WMAddStoryPlayRequest;
import com.telsarel.babyting.net.http.wmedia.WMGetAlbumDetailsRequest;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioPlayerListener;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.player.audio.lrc.LyricLogic;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.PlayAudioStoryActivity;
import com.telsarel.babyting.ui.VideoActivity;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class StoryPlayController {

	/**
	 * Minimum gap in milliseconds between two accepted playback requests, checked by
	 * checkClickTime.
	 */
	private static final int IntervalTime = 800;
	/**
	 * Time of the last accepted request, shared by every caller; starting at 0 lets the first
	 * request through.
	 */
	private static volatile long LastClickTime = 0;
	
	//判断是否需要弹购买提示界面
	public static boolean needShowChargeRemind = false;
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static StoryPlayController Instance = null;

	/**
	 * Zero-length array used only as a monitor for listener registration and for the lyric
	 * callback field.
	 */
	private final byte[] LOCK = new byte[0];

	// 播放音频controller
	private AudioService.ClientWraper mClientWraper = null;
	/**
	 * Taken from the wrapper in onClientConnect; it stays null until the service connects.
	 */
	private AudioClient mClient = null;

	// 播放view的监听
	private ListenerForUIHolder mListener = new ListenerForUIHolder();

	/**
	 * Read and written only under LOCK.
	 */
	private LrcCallBack mLrcCallBack = null;
	// 播放service中的监听
	private PlayerListener mMainListener = new PlayerListener();

	/**
	 * setLyric registers mMainListener as this object's decode listener.
	 */
	private LyricLogic mLyric = null;

	// 播放逻辑相关
	private StoryListController mListLogic = new StoryListController();
	// 播放模式
	private PlayItemPlayModeController mPlayModeController = new PlayItemPlayModeController("key_play_repeat_mode");

	/**
	 * Opens the MiaoMiao screen when isToMiaoMiao allows it. Does nothing when the caller is
	 * already PlayAudioStoryActivity, so the player screen is not stacked on itself. Otherwise it
	 * starts that activity with a slide-up transition. Static synchronized, so it locks on the
	 * class.
	 */
	public static synchronized void showAudioPlayingView(Activity aContext) {
		if (isToMiaoMiao()) {
			MiaoMiaoResHelper.getInstance().goToMiaoMiao(aContext, false);
		} else if (aContext instanceof PlayAudioStoryActivity) {

		} else {
			Intent iIntent = new Intent(aContext, PlayAudioStoryActivity.class);
			aContext.startActivity(iIntent);
			aContext.overridePendingTransition(R.anim.from_buttom_in, R.anim.no_alpha);
		}
	}
	
	/**
	 * Last album request from the RequestGetAlbumStorys paths; a new fetch cancels it first, so
	 * only the latest fetch updates the queue.
	 */
	private AbsStoryServentRequest mRequestGetAlbumstorys;
	/**
	 * Only accepted calls move LastClickTime, and Math.abs also accepts a clock that went
	 * backwards. Example: last accepted at 10000 ms, a call at 10500 gives 500, not above 800, so
	 * it is rejected. A call at 10900 gives 900, so it is accepted and LastClickTime becomes
	 * 10900.
	 */
	private static boolean checkClickTime(){
		long currentTime = System.currentTimeMillis();
		if(Math.abs(LastClickTime - currentTime) > IntervalTime){
			LastClickTime = currentTime;
			return true;
		}
		return false;	
	}
	
	/**
	 * Notified of item changes in onSetPlayItem and of play counts in addPlayCount; add and remove
	 * lock LOCK.
	 */
	private HashSet<RefreshListListener> mRefreshListListeners = new HashSet<RefreshListListener>();

	/**
	 * Finds the start position with indexOf, so it uses equals. If aData is not in the list the
	 * position falls back to 0, but aData itself is still played. A null list or story returns
	 * before anything happens, statistics included.
	 */
	public synchronized void playStoryList(Activity aContext, Story aData, ArrayList<Story> aDatas, boolean startNow) {
		if(aDatas == null || aData == null){
			return;
		}
		int iPosition = aDatas.indexOf(aData);
		if (iPosition < 0) {
			iPosition = 0;
		}
		playStoryList(aContext, iPosition, aData, aDatas, startNow, true);
	}
	
	/**
	 * Same as the full overload with no charge list.
	 */
	public synchronized void playStoryList(Activity aContext, int iPosition, Story aData, ArrayList<Story> aDatas, boolean startNow,
			boolean isShowPlaying) {
		playStoryList(aContext, iPosition, aData, aDatas, startNow,
				isShowPlaying, null);
	}
	
	
	/**
	 * Every call clears the charge reminder flag. A call inside the throttle window skips playback
	 * but still reaches the statistics at the end; a null aData returns before them. The confirm
	 * dialog's retry calls this method again with the same arguments. It still goes through
	 * checkClickTime, so a retry within 800 ms of the last accepted request is dropped.
	 */
	public synchronized void playStoryList(final Activity aContext,
			final int iPosition, final Story aData,
			final ArrayList<Story> aDatas, final boolean startNow,
			final boolean isShowPlaying, final ArrayList<Story> aChargeDatas) {
		// Cleared so that a reminder left over from an earlier queue's completion is not shown for
		// this one.
		needShowChargeRemind = false;
		if (checkClickTime()) {
			if (aData == null) {
				return;
			}
			// False only when no local file exists, the network is 2G/3G/4G and the user has not
			// chosen to ignore the notice.
			if (!StoryPlayController.checkCanPlayNetCondition(aData)) {
				// The positive button records the ignore choice before re-entering, so the second
				// call passes the network check.
				if (startNow && aContext != null) {
					final BTAlertDialog dialog = new BTAlertDialog(aContext);
					dialog.setTitle("当前处于2G/3G/4G网络，继续播放将消耗流量。");
					dialog.setPositiveButton("继续播放", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SettingController.getInstance().ignorNetTypeNotice();
							StoryPlayController.getInstance().playStoryList(aContext, iPosition, aData, aDatas, startNow, isShowPlaying, aChargeDatas);
						}
					});
					dialog.setNegativeButton("取消", null);
					dialog.show();
				} else {
					// With no dialog to show (startNow false or no context), audio is still
					// queued, but play gets false as its last argument here, not startNow.
					if(aData.isAudio()){
						// 播放音频
						StoryPlayController.getInstance().occupyAudio(true);
						AudioClient iClient = StoryPlayController.getInstance().getClient();
						if (iClient != null) {
							// Stops the current item before the queue is replaced.
							iClient.stop(false);
							StoryListController iLogic = StoryPlayController.getInstance().getListLogic();
							// Copies the lists so that later changes to the caller's lists do not
							// alter the queue.
							iLogic.setDatas(iPosition, new ArrayList<Story>(aDatas));
							iLogic.setCargeDatas(aChargeDatas == null ? null : new ArrayList<Story>(aChargeDatas));
							// Must run after setDatas, because it checks the size of the queue
							// just set; a one-item queue starts an album fetch.
							updateAudioAlbumStoryList(aData);
							// The listener is set before play so that the callbacks from this play
							// reach PlayerListener.
							iClient.setListener(StoryPlayController.getInstance().mMainListener);
							iClient.play(aData, true, false);
							if (isShowPlaying) {
								showAudioPlayingView(aContext);
							}
						}
						// 友盟统计
						UmengReport.onEvent("44111");
						// modeType 1 with a positive uid also sends the uid event; modeType 0 only
						// sends the TJ action.
						if(aData!=null&&aData.modeType==1&&aData.uid>0){
							UmengReport.onEvent("59302", String.valueOf(aData.uid));
							KPReport.onTJAction(1, 2, aData.storyId,
									aData.modeType, false);
						}else if(aData.modeType==0){
							KPReport.onTJAction(1, 2, aData.storyId,
									aData.modeType, false);
						}
					}else {
						// 播放视频
						if(StoryPlayController.getInstance().getClientWraper()!=null){
							// Pauses audio focus so that the audio client stops before the video
							// screen starts.
							StoryPlayController.getInstance().getClientWraper().pauseFocus();
						}
						// VideoActivity gets the whole list and the index; the last flag is true
						// only when a charge list was passed.
						VideoActivity.playVideo(aContext, aDatas,
								iPosition,aChargeDatas!=null);
						// Counts the item at iPosition. Through the first overload that is index 0
						// when aData was not in the list. Audio plays are counted in
						// PlayerListener.onStart instead.
						addPlayCount(aDatas.get(iPosition));
					}
				}
			} else {
				// Allowed network path: the same queue setup as above, but play gets startNow.
				if(aData.isAudio()){
					// 播放音频
					StoryPlayController.getInstance().occupyAudio(true);
					AudioClient iClient = StoryPlayController
							.getInstance().getClient();
					if (iClient != null) {
						iClient.stop(false);
						StoryListController iLogic = StoryPlayController.getInstance().getListLogic();
						iLogic.setDatas(iPosition, new ArrayList<Story>(aDatas));
						iLogic.setCargeDatas(aChargeDatas == null ? null : new ArrayList<Story>(aChargeDatas));
						updateAudioAlbumStoryList(aData);
						iClient.setListener(StoryPlayController
								.getInstance().mMainListener);
						iClient.play(aData, true, startNow);
						if (isShowPlaying) {
							showAudioPlayingView(aContext);
						}
					}
					// 友盟统计
					UmengReport.onEvent("44111");
				}else{
					// 播放视频
					if(StoryPlayController.getInstance().getClientWraper()!=null){
						StoryPlayController.getInstance().getClientWraper().pauseFocus();
					}
					VideoActivity.playVideo(aContext, aDatas,
							iPosition,aChargeDatas!=null);
				}
				
				// Runs for audio and video alike. modeType 1 also reports the WM action with the
				// uid, without the uid > 0 check used above.
				if (aData.modeType==1) {
					KPReport.onWMAction(2L, aData.uid);
					UmengReport.onEvent("59302",String.valueOf(aData.uid));
					KPReport.onTJAction(1, 2, aData.storyId,
							aData.modeType, false);
				}else if(aData.modeType==0){
					KPReport.onTJAction(1, 2, aData.storyId,
							aData.modeType, false);
				}
			}
		}
		//友盟统计
		UmengReport.onEvent("44109");
		//udef统计,所有播放统计
		UserAnalysis.onMediaPlay();
	}

	/**
	 * Acts only when VideoDataManager holds a list of at most one item. The album comes from the
	 * network when connected, otherwise from StorySql. A paid story that is neither bought nor
	 * time-free keeps only the stories with eTest == 0 and sets charge to true. Any other story
	 * keeps the whole album and sets charge to false. Nothing changes unless the story is found in
	 * the list that would be applied.
	 */
	public void updateVideoAlbumStoryList(final Story story) {
		if(VideoDataManager.getInstance().getVideoList()==null || VideoDataManager.getInstance().getVideoList().size()>1){
			return;
		}
		if(NetUtils.isNetConnected()){
			// Cancels an earlier album fetch so that its reply cannot overwrite this one.
			if (mRequestGetAlbumstorys != null) {
				mRequestGetAlbumstorys.cancelRequest();
				mRequestGetAlbumstorys = null;
			}
			mRequestGetAlbumstorys = new RequestGetAlbumStorys(story.albumId,story.storyAlbum,0,story.modeType);
			mRequestGetAlbumstorys.setOnResponseListener(new ResponseHandler() {
				
				@Override
				public void onResponseError(int aErrorCode, String aMsg, Object aRespnoseData) {
					
				}
				
				@Override
				public void onResponse(Object... aResponseData) {
					if(aResponseData != null){
						@SuppressWarnings("unchecked")
						ArrayList<Story> storyList = (ArrayList<Story>) aResponseData[0];
						// Paid, not bought and not time-free: only stories with eTest equal to 0
						// go into the list.
						if(story.isMoney() && !story.isBuy() && !story.isTimeFree()){
							ArrayList<Story> storyTestList = new ArrayList<Story>();
							for(Story s : storyList){
								if(s != null && s.eTest == 0){
									storyTestList.add(s);
								}
							}
							// An empty filtered list leaves the current video list as it is.
							if(storyTestList.size() > 0){
								int index = findIndexByMode(story.storyId,story.modeType,storyTestList);
								if(index > -1){
									// clear plus addAll changes the manager's existing list
									// object, so anyone holding that reference sees the new album.
									VideoDataManager.getInstance().getVideoList().clear();
									VideoDataManager.getInstance().getVideoList().addAll(storyTestList);
									VideoDataManager.getInstance().setIndex(index);
									VideoDataManager.getInstance().setCharge(true);
								}
							}
						} else{
							int index = findIndexByMode(story.storyId,story.modeType,storyList);
							if(index > -1){
								VideoDataManager.getInstance().getVideoList().clear();
								VideoDataManager.getInstance().getVideoList().addAll(storyList);
								VideoDataManager.getInstance().setIndex(index);
								VideoDataManager.getInstance().setCharge(false);
							}
						}
					}
				}
			});
			// Runs asynchronously; the list is replaced later in onResponse, after this method has
			// returned.
			mRequestGetAlbumstorys.excuteAsync();
		}else{
			// Offline path: the same filtering rules applied to the album stored in the local
			// database for this mode.
			ArrayList<Story> storyList = StorySql.getInstance().findByAlbumId(story.albumId, story.modeType);
			if(storyList != null){
				if(story.isMoney() && !story.isBuy() && !story.isTimeFree()){
					ArrayList<Story> storyTestList = new ArrayList<Story>();
					for(Story s : storyList){
						if(s != null && s.eTest == 0){
							storyTestList.add(s);
						}
					}
					if(storyTestList.size() > 0){
						int index = findIndexByMode(story.storyId,story.modeType,storyTestList);
						if(index > -1){
							VideoDataManager.getInstance().getVideoList().clear();
							VideoDataManager.getInstance().getVideoList().addAll(storyTestList);
							VideoDataManager.getInstance().setIndex(index);
							VideoDataManager.getInstance().setCharge(true);
						}
					}
				} else {
					int index = findIndexByMode(story.storyId,story.modeType,storyList);
					if(index > -1){
						VideoDataManager.getInstance().getVideoList().clear();
						VideoDataManager.getInstance().getVideoList().addAll(storyList);
						VideoDataManager.getInstance().setIndex(index);
						VideoDataManager.getInstance().setCharge(false);
					}
				}
			}
		}
	}

	/**
	 * Fills the audio queue only when it holds at most one story. modeType 0 online uses
	 * RequestGetAlbumStorys. Other modes online use WMGetAlbumDetailsRequest, which takes the
	 * whole album with no paid filtering. Offline uses StorySql for either mode. For a paid story
	 * that is not bought, the queue holds the eTest == 0 stories and the charge list holds the
	 * rest.
	 */
	public void updateAudioAlbumStoryList(final Story story) {
		final StoryListController iLogic = StoryPlayController
				.getInstance().getListLogic();
		if( iLogic.getStoryList().size() <= 1){
			if(NetUtils.isNetConnected()){
				if (mRequestGetAlbumstorys != null) {
					mRequestGetAlbumstorys.cancelRequest();
					mRequestGetAlbumstorys = null;
				}
				// Only modeType 0 uses the cancellable album request; other modes use the WM
				// details request.
				if(story.modeType==0){
					mRequestGetAlbumstorys = new RequestGetAlbumStorys(story.albumId,story.storyAlbum,0, story.modeType);
					mRequestGetAlbumstorys.setOnResponseListener(new ResponseHandler() {
						
						@Override
						public void onResponseError(int aErrorCode, String aMsg, Object aRespnoseData) {
							
						}
						
						@Override
						public void onResponse(Object... aResponseData) {
							if(aResponseData != null){
								@SuppressWarnings("unchecked")
								ArrayList<Story> storyList = (ArrayList<Story>) aResponseData[0];
								if(story.isMoney() && !story.isBuy() && !story.isTimeFree()){
									ArrayList<Story> storyTestList = new ArrayList<Story>();
									for(Story s : storyList){
										if(s != null && s.eTest == 0){
											storyTestList.add(s);
										}
									}
									if(storyTestList.size() > 0){
										int index = findIndexByMode(story.storyId,story.modeType,storyTestList);
										if(index > -1){
											// The index is looked up in the filtered list, so it
											// matches the queue set here.
											iLogic.setDatas(index, new ArrayList<Story>(storyTestList));
											ArrayList<Story> storyCargeList = new ArrayList<Story>();
											storyCargeList.addAll(storyList);
											// Charge list is the full album minus the playable
											// stories, matched by equals. Example: album A(eTest
											// 0), B(eTest 1), C(eTest 0) starting at A gives queue
											// [A, C] at index 0 and charge list [B].
											storyCargeList.removeAll(storyTestList);
											iLogic.setCargeDatas(new ArrayList<Story>(storyCargeList));
										}
									}
								} else {
									int index = findIndexByMode(story.storyId,story.modeType,storyList);
									if(index > -1){
										iLogic.setDatas(index, new ArrayList<Story>(storyList));
									}
								}
							}
						}
					});
					mRequestGetAlbumstorys.excuteAsync();
				}else{
					// Kept in a local variable, so a later call does not cancel this request.
					WMGetAlbumDetailsRequest request = new WMGetAlbumDetailsRequest(story.albumId);
					request.setOnResponseListener(new ResponseHandler() {
						
						@Override
						public void onResponseError(int aErrorCode, String aMsg, Object aRespnoseData) {
							
						}
						
						@Override
						public void onResponse(Object... aResponseData) {
							// Returns when the response or its first element is null; the story
							// list is read from element 2.
							if(aResponseData == null || aResponseData[0] == null)
								return;
							@SuppressWarnings("unchecked")
							ArrayList<Story> aStoryList = (ArrayList<Story>) aResponseData[2];
							int index = findIndexByMode(story.storyId,story.modeType,aStoryList);
							if(index > -1){
								iLogic.setDatas(index, new ArrayList<Story>(aStoryList));
							}
							
						}
					});
					request.execute();
				}
			}else{
				// No network: the local database is used whatever the modeType, with the same paid
				// filtering as the online path.
				ArrayList<Story> storyList = StorySql.getInstance().findByAlbumId(story.albumId, story.modeType);
				if(storyList != null){
					if(story.isMoney() && !story.isBuy() && !story.isTimeFree()){
						ArrayList<Story> storyTestList = new ArrayList<Story>();
						for(Story s : storyList){
							if(s != null && s.eTest == 0){
								storyTestList.add(s);
							}
						}
						if(storyTestList.size() > 0){
							int index = findIndexByMode(story.storyId,story.modeType,storyTestList);
							if(index > -1){
								iLogic.setDatas(index, new ArrayList<Story>(storyTestList));
								ArrayList<Story> storyCargeList = new ArrayList<Story>();
								storyCargeList.addAll(storyList);
								storyCargeList.removeAll(storyTestList);
								iLogic.setCargeDatas(new ArrayList<Story>(storyCargeList));
							}
						}
					} else {
						int index = findIndexByMode(story.storyId,story.modeType,storyList);
						if(index > -1){
							iLogic.setDatas(index, new ArrayList<Story>(storyList));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Linear scan that returns the first index where both storyId and modeType match, or -1 for a
	 * null list or no match. Example: looking for id 7, mode 1 in [(7,0), (7,1)] returns 1,
	 * because the same id in another mode is skipped.
	 */
	private int findIndexByMode(long storyId, int modeType, ArrayList<Story> iList){
		int index = -1;
		if(iList != null){
			for(int i = 0; i < iList.size(); i++){
				if(storyId == iList.get(i).storyId && modeType == iList.get(i).modeType){
					index = i;
					break;
				}
			}
		}
		return index;
	}
	/**
	 * Returns true as soon as any of the eight download paths exists (new or old, decoded or
	 * encoded, H or L quality), or when the cache file for the chosen quality exists. Otherwise it
	 * returns false only on 2G/3G/4G while the ignore setting is off. A null story skips the file
	 * checks and goes straight to the network test.
	 */
	public static synchronized boolean checkCanPlayNetCondition(Story aStory) {
		boolean iResult = true;
		NetUtils.NetType iType = NetUtils.getNetType();
		if (aStory != null) {
			if (new File(aStory.getDownloadDecodeFilePathH()).exists() || new File(aStory.getDownloadDecodeFilePathL()).exists()
					|| new File(aStory.getDownloadEncodeFilePathH()).exists() || new File(aStory.getDownloadEncodeFilePathL()).exists()
					|| new File(aStory.getOldDownloadDecodeFilePathH()).exists() || new File(aStory.getOldDownloadDecodeFilePathL()).exists()
					|| new File(aStory.getOldDownloadEncodeFilePathH()).exists() || new File(aStory.getOldDownloadEncodeFilePathL()).exists() ) {
				return iResult;
			}

			String aResType = SettingController.getInstance().getDownLoadResQuality();
			// "Auto" picks the cache suffix from the current network: Wi-Fi maps to "" and any
			// other type maps to "L".
			if (aResType.equals("Auto")) {
				if (NetUtils.NetType.NET_WIFI == NetUtils.getNetType()) {
					aResType = "";
				} else {
					aResType = "L";
				}
			}
			if (new File(aStory.getCacheFilePath(aResType)).exists()) {
				return iResult;
			}
		}
		// Wi-Fi and every other network type keep the result true.
		if (!(SettingController.getInstance().isIgnorNetTypeNotice()) && (iType == NetUtils.NetType.NET_2G || iType == NetUtils.NetType.NET_3G || iType == NetUtils.NetType.NET_4G)) {
			iResult = false;
		}
		return iResult;
	}

	/**
	 * True only when the switch preference (default true) is on and the exit flag (default false)
	 * is set.
	 */
	private static synchronized boolean isToMiaoMiao() {
		boolean iSwitch = SharedPreferencesUtil.getBoolean("key_miaomiao_switch", true);
		boolean iResult = SharedPreferencesUtil.getBoolean("key_is_exit_from_miaomiao", false);
		if (!iSwitch) {
			iResult = false;
		}
		return iResult;
	}

	/**
	 * Receives AudioService callbacks and also serves as the lyric decode listener. Each UI event
	 * goes through getListener, the holder, so every registered UI listener gets it.
	 */
	private class PlayerListener implements AudioPlayerListener, LyricLogic.OnDecodeFinishListener {

		@Override
		public void onClientConnect(AudioService.ClientWraper aClientWrapper) {
			// Keeps the wrapper, takes the client of type 2 from it and registers this listener on
			// that client.
			mClientWraper = aClientWrapper;
			KPLog.i("storyplay", "onClientConnect:" + mClientWraper);
			mClient = mClientWraper.getClient(2);
			if (mClient != null) {
				mClient.setListener(mMainListener);
			}
		}

		@Override
		public void onClientDisconnect() {
			KPLog.i("storyplay", "onClientDisconnect");
		}

		@Override
		public void onBufferUpdata(int aCurTime, int aTotalTime) {
			// A buffer update also sends the total time first, so UI listeners get the duration
			// even before onGetTotalTime arrives.
			ListenerForUI iListener = getListener();
			if (iListener != null) {
				iListener.onGetTotalTime(aTotalTime);
				iListener.onBufferUpdata(aCurTime, aTotalTime);
			}
		}

		@Override
		public void onGetTotalTime(int aTotalTime) {
			KPLog.i("storyplay", "onGetTotalTime" + "  total:" + aTotalTime);
			ListenerForUI iListener = getListener();
			if (iListener != null) {
				iListener.onGetTotalTime(aTotalTime);
			}
		}

		@Override
		public void onStart() {
			ListenerForUI iListener = getListener();
			if (iListener != null) {
				iListener.onStart();
			}
			// The current queue item drives the side effects: an audio story clears the video
			// list, and any Story gets a play count and a history record.
			PlayItem iItem = mListLogic.getItem();
			KPLog.i("storyplay", "onStart" + "   " + (iItem == null ? null : iItem.getItemName()));
			if(iItem != null && iItem instanceof Story && ((Story)iItem).isAudio()){
				VideoDataManager.getInstance().setVideoList(null);
			}
			if (iItem instanceof Story) {// 历史记录
				Story iStory = (Story) iItem;
				addPlayCount(iStory);
				StoryPlayHistoryController.getInstance().addNewHistoryRecord(iStory);
			}
		}

		@Override
		public void onPause() {
			KPLog.i("storyplay", "onPause");
			ListenerForUI iListener = getListener();
			if (iListener != null) {
				iListener.onPause();
			}
		}

		@Override
		public void onLoading() {
			KPLog.i("storyplay", "onLoading");
			ListenerForUI iListener = getListener();
			if (iListener != null) {
				iListener.onLoading();
			}
		}

		@Override
		public void onError(int aStatus) {
			KPLog.i("storyplay", "onError" + "   aStatus:" + aStatus);
			ListenerForUI iListener = getListener();
			if (iListener != null) {
				iListener.onError(aStatus);
			}
		}

		@Override
		public void onPlayTime(int aCurTime) {
			ListenerForUI iListener = getListener();
			if (iListener != null) {
				iListener.onPlayTime(aCurTime);
			}
		}

		@Override
		public void onComplete(boolean isPlayFinish) {
			KPLog.d("storyplay", "onComplete" + "   isPlayFinish:" + isPlayFinish);
			ListenerForUI iListener = getListener();
			if (iListener != null) {
				iListener.onComplete(isPlayFinish);
			}

			// Continues only when the client holding focus has the same type as mClient, so
			// nothing advances while another client has focus.
			AudioClient curClient = mClientWraper.getFocusClient();

			if (mClient != null && curClient.getType() == mClient.getType()) {
				// Mode 0 moves to the next item, except on the last index of a charge queue.
				// Example: a 3-item charge queue at index 2 equals size - 1, so the charge
				// reminder shows instead. It goes through the live activity, or through
				// needShowChargeRemind when there is none. Any other mode replays
				// mListLogic.getItem().
				int iPlayMode = mPlayModeController.getPlayMode();
				if (iPlayMode == 0) {
					if(mListLogic.isCharge() && mListLogic.getPlayIndex() == mListLogic.getStoryList().size() - 1){
						if(PlayAudioStoryActivity.instance != null){
							PlayAudioStoryActivity.instance.showChargeRemind();
						}else{
							needShowChargeRemind = true;
						}
					}else{
						mClient.play(mListLogic.setToNext(), true, true);
					}
				} else {
					mClient.play(mListLogic.getItem(), true, true);
				}
			}
		}

		@Override
		public void onDecodeFinish() {
			KPLog.i("storyplay", "onDecodeFinish");
		}

		@Override
		public void onDecodeErrors() {
			KPLog.i("storyplay", "onDecodeErrors");
		}

		@Override
		public void onSetPlayItem(PlayItem aItem) {
			if (aItem != null) {
				KPLog.d("storyplay", "onSetPlayItem" + "    " + aItem.getItemName());
				// An audio story sends media action 8 for the item and clears the video list
				// before the UI and refresh listeners are told.
				if(aItem instanceof Story && ((Story)aItem).isAudio()){
					KPReport.onMediaAction(((Story) aItem).storyId, 8, ((Story) aItem).modeType);
					VideoDataManager.getInstance().setVideoList(null);
				}
				ListenerForUI iListener = getListener();
				if (iListener != null) {
					iListener.onChangeItem(aItem);
				}
				Iterator<StoryPlayController.RefreshListListener> iterator = mRefreshListListeners.iterator();
				while(iterator.hasNext()){
					RefreshListListener iRefreshListListener = iterator.next();
					if(iRefreshListListener != null){
						iRefreshListListener.onRefreshPlaying((Story) aItem);
					}
				}
			}
		}

	}

	/**
	 * Sends each callback to every registered UI listener. CopyOnWriteArraySet lets a listener add
	 * or remove itself during dispatch without a ConcurrentModificationException, because each
	 * loop runs over a snapshot. Adding the same listener twice has no effect.
	 */
	private class ListenerForUIHolder implements ListenerForUI {

		Set<ListenerForUI> set = new CopyOnWriteArraySet<ListenerForUI>();

		@Override
		public void onBufferUpdata(int aCurTime, int aTotalTime) {
			Iterator<ListenerForUI> iterator = set.iterator();
			while (iterator.hasNext()) {
				ListenerForUI iListener = iterator.next();
				iListener.onBufferUpdata(aCurTime, aTotalTime);
			}
		}

		@Override
		public void onGetTotalTime(int aTotalTime) {
			Iterator<ListenerForUI> iterator = set.iterator();
			while (iterator.hasNext()) {
				ListenerForUI iListener = iterator.next();
				iListener.onGetTotalTime(aTotalTime);
			}
		}

		@Override
		public void onStart() {
			Iterator<ListenerForUI> iterator = set.iterator();
			while (iterator.hasNext()) {
				ListenerForUI iListener = iterator.next();
				iListener.onStart();
			}
		}

		@Override
		public void onPause() {
			Iterator<ListenerForUI> iterator = set.iterator();
			while (iterator.hasNext()) {
				ListenerForUI iListener = iterator.next();
				iListener.onPause();
			}
		}

		@Override
		public void onLoading() {
			Iterator<ListenerForUI> iterator = set.iterator();
			while (iterator.hasNext()) {
				ListenerForUI iListener = iterator.next();
				iListener.onLoading();
			}
		}

		@Override
		public void onError(int aStatus) {
			Iterator<ListenerForUI> iterator = set.iterator();
			while (iterator.hasNext()) {
				ListenerForUI iListener = iterator.next();
				iListener.onError(aStatus);
			}
		}

		@Override
		public void onChangeItem(PlayItem aItem) {
			Iterator<ListenerForUI> iterator = set.iterator();
			while (iterator.hasNext()) {
				ListenerForUI iListener = iterator.next();
				iListener.onChangeItem(aItem);
			}
		}

		@Override
		public void onPlayTime(int aCurTime) {
			Iterator<ListenerForUI> iterator = set.iterator();
			while (iterator.hasNext()) {
				ListenerForUI iListener = iterator.next();
				iListener.onPlayTime(aCurTime);
			}
		}

		@Override
		public void onComplete(boolean isPlayFinish) {
			Iterator<ListenerForUI> iterator = set.iterator();
			while (iterator.hasNext()) {
				ListenerForUI iListener = iterator.next();
				iListener.onComplete(isPlayFinish);
			}
		}

	}

	/**
	 * Creates the instance on the first call and returns the same one after that.
	 */
	public static final StoryPlayController getInstance() {
		if (null == Instance) {
			Instance = new StoryPlayController();
		}
		return Instance;
	}

	private StoryPlayController() {
	}

	public PlayItemPlayModeController getPlayMode() {
		return mPlayModeController;
	}

	public AudioService.ClientWraper getClientWraper() {
		return mClientWraper;
	}

	public StoryListController getListLogic() {
		return mListLogic;
	}

	/**
	 * True only when the client is connected and already holds a current item.
	 */
	public boolean isPrepare() {
		if (mClient != null) {
			PlayItem iItem = mClient.getCurItem();
			if (iItem != null) {
				return true;
			}
		}
		return false;
	}

	public AudioClient getClient() {
		return mClient;
	}

	/**
	 * Registered listeners receive every playback event through mListener.
	 */
	public void addListener(ListenerForUI aUiListener) {
		mListener.set.add(aUiListener);
	}

	public void removeListener(ListenerForUI aUiListener) {
		mListener.set.remove(aUiListener);
	}

	public ListenerForUI getListener() {
		return mListener;
	}
	
	/**
	 * 播放状态回调给界面；PlayerListener 转发播放器回调，onChangeItem 对应 onSetPlayItem
	 */
	public static interface ListenerForUI {
		public void onChangeItem(PlayItem aItem);
		public void onLoading();
		public void onBufferUpdata(int aCurTime, int aTotalTime);
		public void onGetTotalTime(int aTotalTime);
		public void onPlayTime(int aCurTime);
		public void onPause();
		public void onStart();
		public void onError(int aStatus);
		public void onComplete(boolean isPlayFinish);
	}

	//接口，用于在播放状态改变时，刷新列表
	public static interface RefreshListListener{
		public void onRefreshPlaying(Story aNowPlaying);
		
		public void onPlayCount(Story aStory, long aHitCount);
	}
	
	/**
	 * Locks LOCK so that registration does not overlap other LOCK users.
	 */
	public void addRefreshListListener(RefreshListListener iListener){
		synchronized (LOCK) {
			mRefreshListListeners.add(iListener);
		}
	}
	
	public void removeRefreshListListener(RefreshListListener iListener){
		synchronized (LOCK) {
			mRefreshListListeners.remove(iListener);
		}
	}

	// 歌词刷新接口
	public interface LrcCallBack {
		public void forceUpdateLrc();

		public void lrcDecodeError();
	}

	public void setLrcCallBack(LrcCallBack aLrcCallBack) {
		synchronized (LOCK) {
			mLrcCallBack = aLrcCallBack;
		}
	}

	public LrcCallBack getLrcCallBack() {
		synchronized (LOCK) {
			return mLrcCallBack;
		}
	}

	/**
	 * 使用播放器
	 * 
	 * @param aContext
	 * @return
	 */
	public AudioService.ConnectionFuture useController(Context aContext) {
		// Its onClientConnect fills mClientWraper and mClient; the returned future is what
		// liveController takes back.
		return AudioService.requestClientWraper(aContext, mMainListener);
	}

	/**
	 * Passes the future from useController back to AudioService.liveService.
	 */
	public void liveController(Context aContext, AudioService.ConnectionFuture aFuture) {
		AudioService.liveService(aContext, aFuture);
	}

	/**
	 * 独占音频
	 * 
	 * @param isReset
	 * 
	 **/
	private void occupyAudio(boolean isReset) {
		// Does nothing before the service connects; otherwise it claims client type 2 with the
		// given reset flag.
		if (mClientWraper != null) {
			mClientWraper.useClient(2, isReset);
		}
	}

	public LyricLogic getLyric() {
		return mLyric;
	}

	/**
	 * Passing null clears the reference without detaching the listener from the previous lyric
	 * object.
	 */
	public void setLyric(LyricLogic aLyric) {
		mLyric = aLyric;
		if (mLyric != null) {
			mLyric.setOnDecodeFinishListener(mMainListener);
		}
	}

	/**
	 * Increments hitCount in memory, writes it to the hitCount column and notifies the refresh
	 * listeners on the calling thread. Example: hitCount 5 becomes 6 and the string "6" is stored.
	 * The database click records and any server report then run on the sub-thread handler.
	 */
	public void addPlayCount(Story iStory) {
		iStory.hitCount++;
		StorySql.getInstance().update(iStory.storyId,iStory.modeType, "hitCount", String.valueOf(iStory.hitCount));
		Iterator<StoryPlayController.RefreshListListener> iterator = mRefreshListListeners.iterator();
		while(iterator.hasNext()){
			RefreshListListener iRefreshListListener = iterator.next();
			if(iRefreshListListener != null){
				iRefreshListListener.onPlayCount(iStory, iStory.hitCount);
			}
		}
		
		// The story travels in the runnable's object array and is read back as getObj()[0]. A
		// radio story is reported to the server only while the network is connected.
		ThreadManager.getSubThreadHandler().post(new ThreadManager.ThreadRunnable(iStory){

			@Override
			public void run() {
				if(getObj() != null){
					Story iStory = (Story) getObj()[0];
					if(iStory != null){
						StorySql.getInstance().addPresonalClickCount(iStory);
						if(iStory.isRadioStory() && NetUtils.isNetConnected()){
							new WMAddStoryPlayRequest(iStory).execute();
						}
						StoryClickDataSql.getInstance().updateStoryClickData(iStory);
					}
				}
			}
			
		});
	}

}
