/*
 * Hosts a Cocos2d-x picture-book reader and exposes static methods that the script side calls to
 * fetch the book request and to drive audio through a bound MediaPlayerService. onCreate and
 * onNewIntent copy the launch extras into static fields, and openBook returns them as JSON. A
 * loading overlay advances a progress bar to 20 and is removed only when isKBSInit is also true.
 * The player wrappers depend on the service connection having set mMediaPlayerService.
 * quitKBSActivity brings BabyTingActivity forward and finishes this activity once
 * MAX_OPEN_BOOK_NUM opens have been counted.
 */
package com.telsarel.babyting.kbs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.telsarel.babyting.R;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.fragment.BookDetailFragment;
import com.telsarel.babyting.utils.KPLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.cocos2dx.libkbs.Cocos2dxActivity;
import org.cocos2dx.libkbs.Cocos2dxGLSurfaceView;
import org.cocos2dx.libkbs.Cocos2dxJavascriptJavaBridge;

public class KBSActivity extends Cocos2dxActivity implements MediaPlayerListener{
	/**
	 * quitKBSActivity finishes the activity once mOpenBookNum, which only onNewIntent increments,
	 * reaches this value.
	 */
	private static final int MAX_OPEN_BOOK_NUM = 8;
    /**
     * Assigned in onCreate before super.onCreate; removeLoadingView, quitKBSActivity, installApk
     * and the service connection all dereference it.
     */
    public static KBSActivity instance;
    public static boolean isPause = true;
    private ServiceConnection serviceConnection = new MediaPlayerServiceConnection();
    /**
     * Set by MediaPlayerServiceConnection on connect and cleared on disconnect; only pause and
     * isPlaying check it for null.
     */
    public static MediaPlayerService mMediaPlayerService;
    /**
     * Read by the progress runnable; the overlay is removed only after this is true and progress
     * has reached 20.
     */
    public static boolean isKBSInit = false;
    public static boolean isBackground = false;
    //加载视图
    private static View mLoadView;
    /**
     * Progress ticker that reposts itself on mDelayedHandler; removeLoadingView cancels it by this
     * reference.
     */
    private Runnable mDelayedPay;
    private Handler mDelayedHandler;
    private static boolean mIsKBSLoading = false;
	/**
	 * Latest book request, returned by openBook; getStringExtra yields null when an extra is
	 * absent, so these can become null.
	 */
	private static String mBookPath = "";
	private static String mBookId = "";
	private static int mOpenBookNum = 0;
    
    public static KBSActivity getInstance(){
        return instance;
    }
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	KPLog.i("KBSActivity", "onCreate()");
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    	
    	// A "close" extra calls finish, but the rest of onCreate still runs, including the service
    	// bind and the loading view.
    	if("close".equals(getIntent().getStringExtra("close"))) {
    		finish();
    	}
    	mIsKBSLoading = getIntent().getBooleanExtra("isKBSLoading", false);
		mBookPath = getIntent().getStringExtra("path");
		mBookId = getIntent().getStringExtra("bookid");
        JSBCall.setActivity(this);
        // The script asks JSBCall for the storage volumes' paths.
        SDCardUtil.loadSDCardInfo(this);
        instance = this;
		super.onCreate(savedInstanceState);
        // Binding happens after super.onCreate; until onServiceConnected runs, mMediaPlayerService
        // stays null.
        bindService(getContext());
		KPLog.i("KBSActivity", System.currentTimeMillis() + "");
		addLoadingView();
		KPLog.i("KBSActivity", System.currentTimeMillis() + "");
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
		KPLog.i("KBSActivity", "onNewIntent()");
    	if("close".equals(intent.getStringExtra("close"))) {
    		finish();
    	}
    	mIsKBSLoading = intent.getBooleanExtra("isKBSLoading", false);
    	mBookPath = intent.getStringExtra("path");
    	mBookId = intent.getStringExtra("bookid");
    	// Evaluated after the static fields are updated, so any openBook call this triggers sees
    	// the new path and id.
    	Cocos2dxJavascriptJavaBridge.evalString("getBookInfo()");
		// The first book, opened through onCreate, is not counted: after eight new intents
		// mOpenBookNum is 8, and the next quit finishes the activity.
		mOpenBookNum++;
		
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
         Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
         // use 16bits per pixel
         glSurfaceView.setEGLConfigChooser(5,6,5,0,16,8);
         return super.onCreateView();
    }
    
    @Override
    protected void onResume() {
    	// Landscape is re-requested on every resume, before super.onResume.
    	if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    	super.onResume();
    }
    
    @Override
    public void init() {
        super.init();
    }
    
    @Override
	protected void onDestroy() {
		// Any exception from unbinding is swallowed so super.onDestroy and the process kill still
		// run.
		try{
    		unbindService(serviceConnection);
    	}catch (Exception e) {
		}
		super.onDestroy();
		// Ending the process also resets every static field here, including mOpenBookNum and
		// isKBSInit.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back finishes the activity and still passes the key to super.
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		finish();
    	}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onNotifyMessage(int id, final int error, int what,
			String msg) {
    	
    	
		// Service notifications are ignored; false is always returned.
		return false;
	}
	
    /** 
     * 添加加载界面
     */
    private void addLoadingView(){
    		mLoadView = getLayoutInflater().inflate(R.layout.activity_kbs_loading, null);
	    	addContentView(mLoadView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	    	ImageView imageBg = (ImageView) mLoadView.findViewById(R.id.image_bg);
	    	try {
	    		InputStream inputStream = getAssets().open("res/publish/reader/img_bg.jpg");
	    		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
	    		imageBg.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
			ImageView imageAni = (ImageView) mLoadView.findViewById(R.id.image_ani);
			// The cast requires the layout's image_ani drawable to be an AnimationDrawable,
			// otherwise it throws ClassCastException.
			AnimationDrawable animationDrawable = (AnimationDrawable) imageAni.getDrawable();
			animationDrawable.start();
			
			final ProgressBar progressbar = (ProgressBar) mLoadView.findViewById(R.id.progressbar);
			progressbar.setProgress(0);
			
			// Timing: first tick at 100 ms, then one step every 50 ms, so progress reaches 20 at
			// about 1050 ms and is checked at about 1100 ms. If isKBSInit is still false then, the
			// ticker stops without reposting.
			mDelayedPay = new Runnable() {
			     public void run() {
			    	 if(mLoadView != null){
			    		 int percent = progressbar.getProgress();
			    		 if (percent >= 20) {
				    		 if(isKBSInit){
				    			 removeLoadingView();				    			 
				    		 }	
			    			 return;
			    		 } else {
			    			 progressbar.setProgress(++percent);
			    			 mDelayedHandler.postDelayed(mDelayedPay, 50);
			    		 }
			    	}
			    }

			};

			// Created on the UI thread during onCreate, so ticks run there; the runnable reads
			// this field only when it runs, after this assignment.
			mDelayedHandler = new Handler();
			mDelayedHandler.postDelayed(mDelayedPay, 100);
    	}
    
    /** 
     * 开启书籍后，removeView
     */
    private static void removeLoadingView(){
    	// Set before posting so that a later tick, which can still be pending when progress is
    	// below 20, removes the overlay once it reaches 20.
    	isKBSInit = true;
    	instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (mLoadView != null) {
					final ProgressBar progressbar = (ProgressBar) mLoadView.findViewById(R.id.progressbar);
					int percent = progressbar.getProgress();
					if (percent >= 20) {
						// Pending ticks are cancelled before detaching, and nulling mLoadView
						// turns any tick that still runs into a no-op.
						instance.mDelayedHandler.removeCallbacks(instance.mDelayedPay);
						((ViewGroup)mLoadView.getParent()).removeView(mLoadView);
						mLoadView = null;
					}	
				}
			}
		});
    }
	
	/**
	 * 退出绘本视图<br/>
	 * 书籍打开次数达到MAX_OPEN_BOOK_NUM时，就直接finish()<br/>
	 */
	public static void quitKBSActivity() {
		BookDetailFragment.setIsBookOpen(false);
		//先切回BabyTingActivity
		Intent intent = new Intent(instance, BabyTingActivity.class);
		// REORDER_TO_FRONT brings the existing BabyTingActivity forward; this activity stays alive
		// behind it unless the open limit was reached.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("isBookOpen", false);
		instance.startActivity(intent);
		if (mOpenBookNum >= MAX_OPEN_BOOK_NUM) {
			instance.finish();
		}
	}
	
	public static void restartMediaPlayer() {
		mMediaPlayerService.restartMediaPlayer();
	}
    
    public static int createMediaPlayer(String path,String filePath, String name, String icon){
        int re = 0;
        Log.e("createMediaPlayer","error");
        try{
            isPause = false;
            // The played list is cleared before each new player; re stays 0 if the service call
            // throws.
            MediaPlayerService.playedList.clear();
            re = mMediaPlayerService.createMediaPlayer(path,filePath,name,icon);
        }catch (Exception e){
        	Log.e("createMediaPlayer","error",e);
            return re;
        }
        return re;
    }
    
    public static String openBook(){
    	JSONObject json = new JSONObject();
    	json.put("isKBSLoading", mIsKBSLoading);
    	json.put("path", mBookPath);
    	json.put("bookid", mBookId);
		return json.toString();
	}
    
    public static void log(String msg){
    	KPLog.i("KBSActivity", msg);
    }
    
    public static int start(){
        isPause = false;
        // Has no null check, so it throws if the service is not yet bound.
        return mMediaPlayerService.start();
    }
    
    public static String getPlayed(){
        // Rendered by Arrays.toString, e.g. two entries a and b give "[a, b]"; the result is empty
        // only when the list is null.
        return null == MediaPlayerService.playedList ? "" : Arrays.toString(MediaPlayerService.playedList.toArray());
    }
    
    public static void setMusicPlayType(int type){
        MediaPlayerService.playType = type;
    }
    public static int getVolume(){
        return mMediaPlayerService.getVolume();
    }
    public static int getMaxVolume(){
        try{
            return mMediaPlayerService.getMaxVolume();
        }catch(Exception e){

        }
        // 10 is returned whenever the service call throws, including while the service is unbound.
        return 10;
    }
    public static int setVolume(int v){
        return mMediaPlayerService.setVolume(v);
    }
    
    public static int getCurrentPosition(){
        return mMediaPlayerService.getCurrentPosition();
    }
    
    public static int getDuration(){
        return mMediaPlayerService.getDuration();
    }
    
    public static int getBuffer(){
        return mMediaPlayerService.bufferPercent;
    }
    
    public static int pause(){
    	// While unbound this returns 0 and leaves isPause unchanged.
    	if(mMediaPlayerService == null){
    		return 0;
    	}
        isPause = true;
        return mMediaPlayerService.pause();
    }
    
    public static int seekTo(int n){
        return mMediaPlayerService.seekTo(n);
    }
    
    public static int isPlaying(){
    	if(mMediaPlayerService == null){
    		return 0;
    	}
    	return mMediaPlayerService.isPlaying();
    }
    
    public static int reset(){
        return mMediaPlayerService.reset();
    }
    
    public static int stop(){
    	// The service's flag is reset before the player is stopped.
    	mMediaPlayerService.resetFlag();
        return mMediaPlayerService.stop();
    }
    public static String getPropertiesPath(){
        return "";
    }
    
    public static void installApk(String path){
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Path must parse as a URI; the APK MIME type routes the view intent to the package
        // installer.
        i.setDataAndType(Uri.parse(path), "application/vnd.android.package-archive");
        instance.startActivity(i);
    }
    
    class MediaPlayerServiceConnection implements ServiceConnection{
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mMediaPlayerService = ((MediaPlayerService.ServiceBind)service).getService();
            // Registers the activity as listener, so service notifications reach onNotifyMessage.
            mMediaPlayerService.setMediaPlayerListener(instance);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMediaPlayerService = null;
        }
    }
    
    private void bindService(Context context){
        Intent intent = new Intent(context,MediaPlayerService.class);
        // Any running service instance is stopped first, then a new one is created by
        // BIND_AUTO_CREATE on the application context.
        stopService(intent);
        boolean f = context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if(!f) Log.e("AppActivity", "bind service error");
    }
    
}
