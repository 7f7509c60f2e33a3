/*
 * Plays one audio item at a time with MediaPlayer, from a local path or from a URL, as a bound
 * Android service. Callers bind through ServiceBind and call createMediaPlayer, start, next or
 * pre, each of which prepares asynchronously. onPrepared then starts playback and, while
 * KBSActivity is not in the background, posts a message to the static handler, which forwards it
 * to the static listener. The current item's tag, path, name and icon are static. next and pre
 * walk the static playList filled by initPlayList, while completion in the background walks the
 * maps built by readLocalJson.
 */
package com.telsarel.babyting.kbs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.telsarel.babyting.BabyTingApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener {
	
	/**
	 * Return codes for the public methods: 1 for success, 0 for failure or no player, and negative
	 * values for specific errors.
	 */
	static final public int STATE_TRUE = 1;
	static final public int STATE_FALSE = 0;
	static final public int STATE_ERROR_FILE_NOT_FOUND = -10;
	static final public int STATE_ERROR_MEDIAPLAYER_NULL = -11;
	static final public int STATE_ERROR_MEDIAPLAYER_EXCEPTION = -12;
	static final public int STATE_ERROR_MEDIAPLAYER_ALREADY_PLAYING = -13;
	static final public int STATE_ERROR_MEDIAPLAYER_NOT_FOCUS = -14;
	/**
	 * Of these, only PREPARED, ERROR and COMPLETION are sent by this class.
	 */
	static final public int MSG_MEDIAPLAYER_BASE = 30000;	//媒体玩家有关的Message起点
	static final public int MSG_MEDIAPLAYER_PREPARED = 30001;	//媒体准备好
	static final public int MSG_MEDIAPLAYER_ERROR = 30002;	//媒体玩家异常
	static final public int MSG_MEDIAPLAYER_COMPLETION = 30003;	//媒体完成
	static final public int MSG_MEDIAPLAYER_SEEKCOMPLETE = 30004;	//定位至指定位置完成
	static final public int MSG_MEDIAPLAYER_BUFFERINGUPDATE = 30005;	//缓冲更新
	static final public int MSG_MEDIAPLAYER_INFO = 30006;	//需要显示的播放情况信息
	static final public int MSG_MEDIAPLAYER_STARTNEXT = 30007;	//开始播放下一首
	static final public int MSG_MEDIAPLAYER_START_PREVIOUS = 30008;	//开始播放上一首
	static final public int MSG_MEDIAPLAYER_PLAY = 30009;	//播放
	static final public int MSG_MEDIAPLAYER_PAUSE = 30010;	//暂停
	static final public int MPINDEX_MASTER = 0;
	static final public int MPINDEX_CACHED = 1;

	/**
	 * Shared by every instance, and the handler calls it for each message without a check, so it
	 * must be set before playback starts.
	 */
	static MediaPlayerListener mediaPlayerListener;
	/**
	 * The Handler is built without a Looper, so it delivers messages on the thread that first
	 * loads this class. msg.obj is cast to String, so only the tag may be put there.
	 */
	static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
             super.handleMessage(msg);
             mediaPlayerListener.onNotifyMessage(msg.what,msg.arg1,msg.arg2,(String)msg.obj);
        }
   };

	/**
	 * Ordered entries that next and pre step through; initPlayList appends to it and clearPlayList
	 * empties it.
	 */
	static public List<MediaPlayerData> playList = new ArrayList<MediaPlayerData>();
	/**
	 * When it equals 2, completion in the background replays the same item instead of advancing.
	 */
	static public int playType = 0;
	/**
	 * Receives, as a string, each index chosen by next, pre and background completion; onCreate
	 * resets it to empty.
	 */
	static public ArrayList<String> playedList = null;

	/**
	 * Current item, set by createMediaPlayer and cleared by stop and resetFlag; restartMediaPlayer
	 * and start replay from these values.
	 */
	static String tag = null;
	static String filePath = null;
	static String icon = null;
	static String name = null;
	boolean loop = false;
	/**
	 * Cached values that are refreshed only while the player is playing, so reads while paused
	 * return the last value seen.
	 */
	int position = 0;
	int duration = 0;
	WifiManager.WifiLock wifiLock;

	/**
	 * Keyed by bid from readLocalJson; LinkedHashMap keeps file order, which onCompletion relies
	 * on to find the next item.
	 */
	private LinkedHashMap<String, String> fileMap = null, chapterMap = null,iconMap = null;
	MediaPlayer mediaPlayer = null;
	public boolean playerStatePause = false;
	/**
	 * Set only when onPrepared actually starts playback; start uses it to choose between resuming
	 * and rebuilding the player.
	 */
	boolean playerStatePrepared = false;
	int bufferPercent = 0;//缓冲百分比
	int durationControl = -1;
	AudioFocusHelper audioFocusHelper; //音频焦点

	@Override
	public void onCreate() {
		super.onCreate();
		playedList = new ArrayList<String>();
		// The Wi-Fi lock is acquired in createMediaPlayer and released in stop, keeping Wi-Fi
		// awake while a stream plays.
		wifiLock = ((WifiManager) BabyTingApplication.APPLICATION.getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
		// Below Froyo the helper is null, and createMediaPlayer then skips the audio-focus
		// request.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			audioFocusHelper = new AudioFocusHelper(this);
        }else{
        	audioFocusHelper = null;
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stop();
	}

	// 设置监听回调
	public void setMediaPlayerListener(MediaPlayerListener mediaPlayerListener) {
		this.mediaPlayerListener = mediaPlayerListener;    
	}
	
	public void restartMediaPlayer()
	{
		createMediaPlayer(tag, filePath, name,icon);
	}
	
	/**创建MediaPlayer并异步准备*/
	public int createMediaPlayer(String tag, String filePath,String name,String icon) {
		int ret = STATE_TRUE;

		// Focus is requested only when the helper reports INVALID_FOCUS_STATE, so a held focus is
		// not requested again.
		if (audioFocusHelper != null && audioFocusHelper.getFocusState() == AudioFocusHelper.INVALID_FOCUS_STATE) {
			boolean focus = audioFocusHelper.requestFocus();
			if (!focus) {
				return STATE_ERROR_MEDIAPLAYER_NOT_FOCUS;
			}
		}
		MediaPlayerService.tag = tag;
		MediaPlayerService.filePath = filePath;
		MediaPlayerService.icon = icon;
		MediaPlayerService.name = name;
		position = 0;
		duration = 0;
		bufferPercent = 0;
		playerStatePrepared = false;
		playerStatePause = false;
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setLooping(false);
		if (!wifiLock.isHeld()) {
			wifiLock.acquire();
		}
		try {
			// Any path containing "http" anywhere is opened as a URI with KBSActivity.instance as
			// the context; everything else is treated as a file path.
			if (filePath.contains("http")) {
				Uri uri = Uri.parse(filePath);
				mediaPlayer.setDataSource(KBSActivity.instance,uri);
			} else {
				mediaPlayer.setDataSource(filePath);
			}
		} catch (IOException e) {
			e.printStackTrace();
            return STATE_ERROR_FILE_NOT_FOUND;
		} catch (Exception e) {
			e.printStackTrace();
			return STATE_ERROR_MEDIAPLAYER_EXCEPTION;  
		}
		// A partial wake lock keeps the CPU running during playback with the screen off.
		mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
		try {
			// An IllegalStateException here is only printed, and the method still returns
			// STATE_TRUE.
			mediaPlayer.prepareAsync();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return ret;
	}
	/** 媒体准备好 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			// If pause() ran while preparing, playback is not started and playerStatePrepared
			// stays false, so a later start() rebuilds the player instead of resuming it.
			if (!playerStatePause) {
				playerStatePrepared = true;
				mp.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		if(!KBSActivity.isBackground){
			Message msg=new Message();
			msg.what=MSG_MEDIAPLAYER_PREPARED;
		    // These calls refresh their caches only if start() left the player playing; otherwise
		    // they report the 0 set by createMediaPlayer.
		    msg.arg1=getCurrentPosition();
		    msg.arg2=getDuration();
		    msg.obj=tag;
			handler.sendMessage(msg);
		}
	}
	/** 获取指定音频的当前播放位置(毫秒) */
	public int getCurrentPosition() {
		int result = 0;
		if (mediaPlayer != null) {
			try{
				if (mediaPlayer.isPlaying()) {
					position = mediaPlayer.getCurrentPosition();
				}
			}catch(Exception e){
				return result;
			}
			result = position;
		}
		return result;
	}
	/** 获取指定音频的总播放时长(毫秒) */
	public int getDuration() {
		int result = 0;
		if (mediaPlayer != null) {
			try{
				if (mediaPlayer.isPlaying()) {
					duration = mediaPlayer.getDuration();
				}
			}catch(Exception e){

				return result;
			}
			result = duration;
		}
		return result;
	}
	/** 暂停播放 指定音频 */
	public int pause() {
		playerStatePause = true;
		int result = STATE_TRUE;
		if (mediaPlayer == null) {
			result = STATE_FALSE;
		} else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		return result;
	}
	/** 定位至指定位置播放 指定音频 */
	public int seekTo(int progress) {
		int result = STATE_TRUE;
		int msec = (int)(progress/100.f*getDuration());
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.seekTo(msec);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			result = STATE_FALSE;
		}
		return result;
	}
	/** 指定音频是否正在播放 */
	public int isPlaying() {
		int result = STATE_FALSE;
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					result = STATE_TRUE;
				}
			} catch (Exception e) {
				result = STATE_ERROR_MEDIAPLAYER_EXCEPTION;
			}
		}
		return result;
	}
	/**
	 * Reads and sets the system music stream volume rather than this player's own volume; failures
	 * give 0.
	 */
	public int getVolume(){
		int value = 0;
		try
		{
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
			value = am.getStreamVolume(AudioManager.STREAM_MUSIC); //获取当前音量
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return value;
	}
	public int getMaxVolume(){
		int value = 0;
		try
		{
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
			value = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); //获取最大音量
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return value;
	}
	public int setVolume(int value){
		int result = STATE_FALSE;
		try
		{
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
			// A flags value of 0 changes the volume without showing the system volume UI.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, value,0); 
			result = STATE_TRUE;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	/** 重置指定音频 */
	public int reset() {
		int result = STATE_TRUE;
		if (mediaPlayer == null) {
			result = STATE_FALSE;
		} else {
			result = STATE_ERROR_MEDIAPLAYER_EXCEPTION;
			try {
				mediaPlayer.reset();
				result = STATE_TRUE;
			} catch (Exception e) {
			}
		}
		return result;
	}
	/** 停止 指定音频 */
	public int stop() {
		tag = null;
		filePath = null;
		icon = null;
		name = null;
		int result = STATE_TRUE;
		if (mediaPlayer == null) {
			result = STATE_FALSE;
		} else {
			try {
				if (wifiLock != null && wifiLock.isHeld()) {
					wifiLock.release();
				}
			} catch (Exception e) {
			}
			if (mediaPlayer != null){
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		return result;
	}
	/**
	 * Forgets the current item without touching the player.
	 */
	public void resetFlag(){
		tag = null;
		filePath = null;
		icon = null;
		name = null;
	}
	/** 播放异常 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if(!KBSActivity.isBackground){
			Message msg=new Message();
			msg.what=MSG_MEDIAPLAYER_ERROR;
		    msg.arg1=what;    
		    msg.arg2=extra;
		    msg.obj=tag;
			handler.sendMessage(msg);
		}
		// Returning false makes MediaPlayer also call onCompletion after an error.
		return false ;
	}

	/** 播放完成 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.e("info4", "onCompletion    onCompletion  onCompletion");
		if (KBSActivity.isBackground) {
			if (playType != 2) {
				int index = 0;
				Object[] list = fileMap.keySet().toArray();
				if (list.length == 0) {
					return;
				}
				// Finds the key after the current tag; if the tag is absent, index stays 0. With
				// keys [a,b,c] and tag c, index becomes 3, which equals the size, so it wraps to
				// a.
				for (int i = 0; i < list.length; i++) {
					if (tag.equals((String) list[i])) {
						index = i + 1;
						break;
					}
				}
				if (index == fileMap.size()) {
					index = 0;
				}
				playedList.add("" + index);
				String aid = (String) list[index];
				createMediaPlayer(aid, fileMap.get(aid),chapterMap.get(aid),iconMap.get(aid));
				Log.d("playerdebug", "createMediaPlayer");
				Intent intent = new Intent();
				intent.setAction("com.fennotia.updateicon");
				sendBroadcast(intent);
			} else {
				createMediaPlayer(tag, filePath,name,icon);
			}
		} else {
			Message msg = new Message();
			msg.what = MSG_MEDIAPLAYER_COMPLETION;
			msg.obj = tag;
			handler.sendMessage(msg);
		}
	}

	/** 读取本地JSON播放列表 */
	public void readLocalJson(String fileName) {
		String resultString = "";
		LinkedHashMap<String, String> fileMap = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> titleMap = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> iconMap = new LinkedHashMap<String, String>();
		try {
			FileInputStream inputStream = new FileInputStream(new File(fileName));
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			resultString = new String(buffer, "UTF-8");
			inputStream.close();
		} catch (Exception e) {
			Log.e("info", e.getMessage());
		}
		try {
			JSONArray jsonArray = new JSONArray(resultString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				// A repeated bid overwrites the value but keeps the key's first position in
				// iteration order.
				fileMap.put(item.getString("bid"), item.getString("filePath"));
				titleMap.put(item.getString("bid"), item.getString("title"));
				iconMap.put(item.getString("bid"), item.getString("cover"));
			}
		} catch (JSONException e) {
		}
		this.fileMap = fileMap;
		chapterMap = titleMap;
		this.iconMap = iconMap;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	/** 绑定Service 时调用 */
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder, but getService always returns this same service instance.
		return new ServiceBind();
	}
	public class ServiceBind extends Binder {
		public MediaPlayerService getService() {
			return MediaPlayerService.this;
		}
	}
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferPercent = percent;
	}
	
	/**
	 * Returns 1 whenever no exception escapes, even when it rebuilds the player and the
	 * createMediaPlayer code is ignored.
	 */
	public int start() {
		int result = 0;
		try {
			if (playerStatePrepared && mediaPlayer != null) {
				mediaPlayer.start();
			} else {
				createMediaPlayer(tag, filePath, name,icon);
			}
			playerStatePause = false;
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Looks up the current tag in playList and moves one step forward, wrapping the last entry to
	 * 0. If the tag is not found, index starts at 0 and becomes 1. The list must not be empty.
	 */
	public void next(){
		int index = 0;
		for(int i = 0;i < playList.size(); i++){
			MediaPlayerData mediaPlayerData = playList.get(i);
			if(tag != null && tag.equals(mediaPlayerData.tag)){
				index = i;
				break;
			}
		}
		if (index == playList.size() - 1) {
			index = 0;
		} else {
			index++;
		}
		playedList.add("" + index);
		
		MediaPlayerData mpd = playList.get(index);
		KBSActivity.isPause = false;
		createMediaPlayer(mpd.tag, mpd.path, mpd.name,mpd.icon);
	}
	
	/**
	 * Looks up the icon in the map from readLocalJson, not in playList.
	 */
	public String getIcon(){
		if (iconMap != null) {
            return iconMap.get(tag);
		}
		return null;
	}

	public String getTitle(){
		if (chapterMap != null) {
			return chapterMap.get(tag);
		}
		return null;
	}
	
	/**
	 * Moves one step backward, wrapping index 0 to the last entry; a tag that is not found also
	 * lands on the last entry.
	 */
	public void pre(){
		int index = 0;
		for(int i = 0;i < playList.size(); i++){
			MediaPlayerData mediaPlayerData = playList.get(i);
			if(tag != null && tag.equals(mediaPlayerData.tag)){
				index = i;
				break;
			}
		}
		if (index == 0) {
			index = playList.size() - 1;
		} else {
			index--;
		}

		playedList.add("" + index);

		MediaPlayerData mpd = playList.get(index);
		KBSActivity.isPause = false;
		createMediaPlayer(mpd.tag, mpd.path, mpd.name,mpd.icon);
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
	
	public static void clearPlayList(){
		playList.clear();
	}
	
	/**
	 * Expects entries separated by "@", each "tag,path,name,icon", for example
	 * "a,/m/a.mp3,Song,/m/a.png". Each entry needs at least four comma fields, and entries are
	 * appended, so call clearPlayList first to replace the list.
	 */
	public static void initPlayList(String fileMaps) {
		String infoArray[] = null;
		if (fileMaps != null) {
			infoArray = fileMaps.split("@");
		}
		if (infoArray == null) {
			return;
		}
		for (int i = 0; i < infoArray.length; i++) {
			String fileStr = infoArray[i];
			if (fileStr != null) {
				String infos[] = fileStr.split(",");
				String tag = infos[0];
				String path = infos[1];
				String name = infos[2];
				String icon = infos[3];
				MediaPlayerData mpd = new MediaPlayerData();
				mpd.tag = tag;
				mpd.path = path;
				mpd.name = name;
				mpd.icon = icon;
				Log.d("playerdebug", "" + mpd.path + ", " + mpd.name + " " + mpd.icon);
				playList.add(mpd);
			}
		}
	}
}
