/*
 * Base for POST requests: a subclass supplies the body through getRequestData and receives results
 * as the HttpTaskListener it passes to each task. Every excute call cancels the instance's
 * previous task and builds a new HttpTask whose getRequestData calls back into the subclass. It
 * then switches off URL encoding, encryption or GZIP as the flags ask. The async path hands the
 * task to HttpManager's scheduler, while the sync path runs it on the calling thread, outside the
 * manager's counter and queue.
 */
package com.telsarel.babyting.net.http.base;

import com.telsarel.babyting.net.http.base.util.HttpTaskListener;

public abstract class HttpPost implements HttpTaskListener {

    protected final String Fail_Message = "拉取数据失败";
    protected final String Null_Message = "返回数据为空";
    protected final String Error_Analyzing = "数据解析错误";
    protected final String Error_Data = "返回数据异常";

    private HttpTask mHttpTask;
    private String mRequestUrl;

    public HttpPost(String url) {
        mRequestUrl = url;
    }

    protected abstract byte[] getRequestData();
    
    protected boolean taskContinue(){
        return true;
    }

    protected void excuteAsync() {
        excuteAsync(0);
    }
    
    /**
     * The short forms keep URL encoding, encryption and GZIP all switched on.
     */
    protected void excuteAsync(int priority) {
        excuteAsync(true, true, true, priority);
    }
    
    public void excuteAsync(boolean isUrlEncode, boolean isTeacrypt, boolean isGZIP, int priority) {
        if (mHttpTask != null) {
            mHttpTask.cancel();
        }

        // The body is not built here; it is produced whenever the task calls getRequestData.
        mHttpTask = new HttpTask(mRequestUrl, HttpTask.RequestType.POST, this) {
            @Override
            protected byte[] getRequestData() {
                return HttpPost.this.getRequestData();
            }
        };
        mHttpTask.setPriority(priority);
        
        if(!isTeacrypt) {
            mHttpTask.closeTCryptor();
        }
        if(!isUrlEncode) {
            mHttpTask.closeURlEncode();
        }
        if(!isGZIP) {
            mHttpTask.closeGZIP();
        }
        // The simple class name, such as RequestShortUrl, labels the task in the manager's logs.
        mHttpTask.setTaskName(getClass().getSimpleName());
        HttpManager.getInstance().sendHttpTask(mHttpTask);
    }
    
    protected void excuteSync() {
        excuteSync(0);
    }
    
    protected void excuteSync(int priority) {
        excuteSync(true, true, true, priority);
    }
    
    public void excuteSync(boolean isUrlEncode, boolean isTeacrypt, boolean isGZIP, int priority) {
        if(mHttpTask != null) {
            mHttpTask.cancel();
        }
        
        mHttpTask = new HttpTask(mRequestUrl, HttpTask.RequestType.POST, this) {
            @Override
            protected byte[] getRequestData() {
                return HttpPost.this.getRequestData();
            }
        };
        mHttpTask.setTaskName(getClass().getSimpleName());
        mHttpTask.setPriority(priority);
        
        if(!isTeacrypt) {
            mHttpTask.closeTCryptor();
        }
        if(!isUrlEncode) {
            mHttpTask.closeURlEncode();
        }
        if(!isGZIP) {
            mHttpTask.closeGZIP();
        }
        
        // Runs on the caller's thread instead of the pool. No finish listener is set, so
        // HttpManager's running count is untouched.
        mHttpTask.run();
    }
    
    public void cancelRequest() {
        if(mHttpTask != null) {
            mHttpTask.cancel();
        }
    }
}
