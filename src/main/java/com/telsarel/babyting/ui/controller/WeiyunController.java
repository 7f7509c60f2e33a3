/*
 * Starts story uploads with UploadAndInGameTask and sends each task's callbacks either to a
 * listener kept per story or to a UI Handler. doUpload stores the caller's listener in a static
 * map keyed by the story's localId. Task callbacks look the listener up at each event, so a later
 * doUpload for the same story changes who hears the remaining events. Success and error remove the
 * entry; when no listener is found, the registered Handler gets a refresh message instead. The
 * Handler is set, cleared and used under the instance lock.
 */
package com.telsarel.babyting.ui.controller;

import android.os.Handler;
import android.util.SparseArray;

import com.telsarel.babyting.database.entity.UserStory;
import com.telsarel.babyting.net.http.base.util.HttpException;
import com.telsarel.babyting.net.upload.AbsUploadBaseTask;
import com.telsarel.babyting.net.upload.UploadAndInGameTask;
import com.telsarel.babyting.net.upload.UploadManager;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.PersonalHomePageActivity;
import com.telsarel.babyting.utils.FileUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class WeiyunController {
    //单例对象的成员变量
    private static WeiyunController Instance = null;
    
    //上传错误定义
    public static final SparseArray<String> ErrorMsg = new SparseArray<String>();
    
    /**
     * Static, so entries outlive the instance; they are removed on success, on error and when the
     * precheck fails, but not on progress.
     */
    private static final HashMap<Long, AbsUploadBaseTask.OnResultListener> mRealeationMap = new HashMap<Long, AbsUploadBaseTask.OnResultListener>();
    
    //静态变量初始化
    static {
        // Code 3 is used below when storage is missing or neither file exists.
        ErrorMsg.put(1, "微云请求成功，但是上传失败");
        ErrorMsg.put(2, "文件重命名失败");
        ErrorMsg.put(3, "文件不存在或者SD卡不存在");
        ErrorMsg.put(4, "获取上传URL出错");
    } 
    
    /**
     * 默认构造方法
     */
    private WeiyunController() {}
    
    /**
     * 单例接口
     * @return
     */
    public static WeiyunController getInstance() {
        if (Instance == null) {
            Instance = new WeiyunController();
        }
        return Instance;
    }
    
    public UploadAndInGameTask getRunningTask(){
        // Returns null when nothing is running or when the running task is another type.
        Runnable iTask = UploadManager.getInstance().getRunning();
        if(iTask == null){
            iTask = null;
        }else if(iTask instanceof UploadAndInGameTask){
            iTask = (UploadAndInGameTask)iTask;
        }else{
            iTask = null;
        }
        return (UploadAndInGameTask)iTask;
    }
    
    //UI刷新的Handler
    private Handler mRefreshHandler = null;
    
    /**
     * 设置刷新UI的Handler
     * @param aHandler
     */
    public void setRefreshHandler(Handler aHandler) {
        synchronized (this) {
            this.mRefreshHandler = aHandler;
        }
    }

    /**
     * 移除刷新UI的Handler
     */
    public void removeRefreshHandler() {
        synchronized (this) {
            mRefreshHandler = null;
        }
    }
    
    /**
     * 刷新UI
     */
    private void doRefresh() {
        synchronized (this) {
            if (mRefreshHandler != null) {
                // Pending messages are cleared first, so only the newest refresh is queued and
                // fast progress updates merge into one.
                mRefreshHandler.removeCallbacksAndMessages(null);
                mRefreshHandler.obtainMessage(1, 111, 111).sendToTarget();
            }
        }
    }
    
    private void doRefresh(int aWhat) {
        synchronized (this) {
            if (mRefreshHandler != null) {
                mRefreshHandler.removeCallbacksAndMessages(null);
                // Merges messages the same way as doRefresh, but with the what code chosen by the
                // caller; success and error pass 3421, while progress and the precheck failure use
                // 1.
                mRefreshHandler.obtainMessage(aWhat, 111, 111).sendToTarget();
            }
        }
    }
    
    /**
     * 执行上传动作 
     * @param aStory 要上传的UserStory
     * @param aListener 上传监听
     */
    public void doUpload(final UserStory aStory, AbsUploadBaseTask.OnResultListener aListener){
        if(aStory == null){
            // A null story throws before anything is registered.
            throw new RuntimeException("UserStory为NULL");
        }
        AbsUploadBaseTask.OnResultListener iListener = aListener;
        if(aStory != null && iListener != null){
            // A null listener leaves any earlier listener for the same localId in the map, and
            // that listener then receives this upload's events.
            mRealeationMap.put(aStory.localId, iListener);
        }
        File iNetFile = aStory.getUploadedFile();
        File iLocalFile = aStory.getLocalAudioFile();
        // The upload starts only when storage is available and either the local audio file or the
        // uploaded file exists.
        if (FileUtils.isStorageDeviceAvailable() && (iLocalFile.exists() || iNetFile.exists())) {
            UploadAndInGameTask iTask = new UploadAndInGameTask(aStory);
            iTask.setOnResultListener(new AbsUploadBaseTask.OnResultListener(){
                // The story is captured, so each callback looks up the listener by its localId
                // when the event arrives.
                final UserStory mStory = aStory;
                @Override
                public void onSucess(JSONObject aRespJson) {
                    // The personal home page is marked as changed on success and on error, but not
                    // on progress.
                    PersonalHomePageActivity.changeFlg = true;
                    AbsUploadBaseTask.OnResultListener listener = mRealeationMap.get(mStory.localId);
                    if(listener != null){
                        listener.onSucess(aRespJson);
                        // Removed after the callback, so a listener receives only one finishing
                        // event per upload.
                        mRealeationMap.remove(mStory.localId);
                    }else{
                        doRefresh(3421);
                    }
                    UmengReport.onEvent("44064");
                }
                @Override
                public void onProcess(long aCurPosition, long aTotal) {
                    AbsUploadBaseTask.OnResultListener listener = mRealeationMap.get(mStory.localId);
                    if(listener != null){
                        listener.onProcess(aCurPosition, aTotal);
                    }else{
                        doRefresh();
                    }
                }
                @Override
                public void onError(String aErrorMsg, Throwable aEX) {
                    //~~上传失败，异步刷新页面~~
                    PersonalHomePageActivity.changeFlg = true;
                    AbsUploadBaseTask.OnResultListener listener = mRealeationMap.get(mStory.localId);
                    if(listener != null){
                        listener.onError(aErrorMsg, aEX);
                        mRealeationMap.remove(mStory.localId);
                    }else{
                        doRefresh(3421);
                    }
                }
            });
            iTask.sendRequest();
        } else {
            //~~上传失败，异步刷新页面~~
            if(iListener != null){
                // With a listener, the failure goes to it with error code 3 and that code's
                // message; without one, the Handler gets a refresh with what 1.
                iListener.onError("SD卡不存在或者文件不完整", new HttpException(3, ErrorMsg.get(3)));
            }else{
                doRefresh();
            }
            // Removes the entry registered above, so a failed precheck leaves no listener in the
            // map.
            mRealeationMap.remove(aStory.localId);
        }
        
        
    }
}
