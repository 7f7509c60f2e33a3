/*
 * Wraps a native FFmpeg-based player in a Java object: the constructor checks the path and binds
 * an event handler to a Looper, init asks the native side for a context handle, and start and stop
 * pass that handle back. The native code reports progress by calling the private on...ForNative
 * methods, which post messages so the StateListener runs on the handler's thread rather than the
 * native caller's thread.
 */
package com.telsarel.babyting.ffmpegplayer;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telsarel.babyting.ffmpegplayer.PlayerException.ErrorPathException;
import com.telsarel.babyting.ffmpegplayer.PlayerException.PlayerContextException;
import com.telsarel.babyting.utils.KPLog;

public class BabytingPlayer{
    /**
     * Private message codes that tell EventHandler which listener callback to run.
     */
    private static final int InitedForNative = 3421;
    private static final int LoadingForNative = 3422;
    private static final int StartForNative = 3423;
    private static final int StopForNative = 3424;

    /**
     * Native context handle; init sets it, and 0 marks a failed allocation.
     */
    private long pBabytingCtx = -1;
    private String mPath;

    public StateListener mListener;
    public EventHandler mHandler;

    static {
        // The libraries load only on Gingerbread or later; on older releases the native methods
        // stay unbound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            System.loadLibrary("ffmpeg");
            System.loadLibrary("babytingplayer");
        }
    }
    public BabytingPlayer(String aPath) throws ErrorPathException {
        mPath = aPath;
        if(mPath == null || "".equals(mPath)){
            throw new ErrorPathException();
        }

        KPLog.i("BabytingPlayer create");
        // Prefer the constructing thread's Looper so callbacks return to it; a thread without one
        // falls back to the main thread.
        Looper looper = Looper.myLooper();
        if (looper != null)
        {
            mHandler = new EventHandler(looper);
        }
        else
        {
            looper = Looper.getMainLooper();
            if(looper == null) throw new RuntimeException("无法创建Looper,播放器初始化失败！");
            mHandler = new EventHandler(looper);
        }
    }
    private class EventHandler extends Handler{
        private EventHandler(Looper aLooper){
            super(aLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Unknown codes are ignored; each case checks the listener because it may be cleared
            // between posting and handling.
            switch (msg.what){
            case InitedForNative:
                KPLog.i("BabytingPlayer on msg InitedForNative");
                if(mListener != null){
                    mListener.onInited();
                }
                break;
            case LoadingForNative:
                KPLog.i("BabytingPlayer on msg LoadingForNative");
                if(mListener != null){
                    mListener.onLoading();
                }
                break;
            case StartForNative:
                KPLog.i("BabytingPlayer on msg StartForNative");
                if(mListener != null){
                    mListener.onStart();
                }
                break;
            case StopForNative:
                KPLog.i("BabytingPlayer on msg StopForNative");
                if(mListener != null){
                    mListener.onStop(msg.arg1);
                }
                break;
            }
        }
    }
    public void init() throws PlayerContextException{
        KPLog.i("BabytingPlayer call init");
        // Example: a returned handle of 0 throws PlayerContextException and leaves pBabytingCtx at
        // 0, so later start and stop calls also throw.
        pBabytingCtx = nativetInit(mPath); 
        if(pBabytingCtx == 0) throw new PlayerContextException();
    }
    public void start() throws PlayerContextException{
        KPLog.i("BabytingPlayer call start");
        if(pBabytingCtx == 0) throw new PlayerContextException();
        play(pBabytingCtx);
    }
    public void stop() throws PlayerContextException{
        KPLog.i("BabytingPlayer call stop");
        if(pBabytingCtx == 0) throw new PlayerContextException();
        stop(pBabytingCtx);
        // The listener is cleared after the native stop, so a StopForNative message handled later
        // finds no listener and is dropped.
        setStateListener(null);        
    }
    public void setStateListener(StateListener aListener){
        mListener = aListener;
    }
    
    //all call below are from JNI
    private void onInitedForNative(){
    	mHandler.obtainMessage(InitedForNative).sendToTarget();
    }
    private void onLoadingForNative(){
    	mHandler.obtainMessage(LoadingForNative).sendToTarget();
    }
    private void onStartForNative(){
    	mHandler.obtainMessage(StartForNative).sendToTarget();
    }
    private void onStopForNative(int aRet){
    	// The return code travels in arg1, which handleMessage passes to onStop; arg2 is unused.
    	mHandler.obtainMessage(StopForNative, aRet, 0).sendToTarget();
    }
    
    private native long nativetInit(String path);
    private native void play(long pBabyCtx);
    private native void stop(long pBabyCtx);
}
