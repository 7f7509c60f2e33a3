/*
 * Forwards success and error results to a single listener. When that listener is a
 * ResponseHandler, the call is posted to the main-thread handler; otherwise it runs at once on the
 * caller's thread. With a null listener, both dispatch methods return without doing anything.
 */
package com.telsarel.babyting.net.http.base.util;

import com.telsarel.babyting.threadpool.ThreadManager;

/**
 * 应答结构分发器
 *
 */
public class ResponseDispatcher {
	private ResponseListener mOnResponseListener;
	public ResponseListener getResponseListener() {
		return mOnResponseListener;
	}
	public ResponseDispatcher(ResponseListener onResponseListener) {
		mOnResponseListener = onResponseListener;
	}
	/**
	 * 当返回为成功时
	 */
	public void onResponse(final Object ... response){
		if (null == mOnResponseListener) {
			return;
		}
		// Posting means the callback runs later, after onResponse has already returned. The
		// varargs array and error arguments are captured by the runnable.
		if (mOnResponseListener instanceof ResponseHandler) {
			ThreadManager.getMainThreadHandler().post(new Runnable() {
				
				@Override
				public void run() {
					mOnResponseListener.onResponse(response);
				}
			});
		} else {
			mOnResponseListener.onResponse(response);
		}
	}
	/**
	 * 网络返回异常时
	 * @param errorCode 错误码
	 * @param errorMessage 错误信息
	 */
	public void onResponseError(final int errorCode, final String errorMessage, final Object aRespnoseData){
		
		if (null == mOnResponseListener) {
			return;
		}
		if (mOnResponseListener instanceof ResponseHandler) {
			ThreadManager.getMainThreadHandler().post(new Runnable() {
				
				@Override
				public void run() {
					mOnResponseListener.onResponseError(errorCode, errorMessage, aRespnoseData); 
				}
			});
		} else {
			mOnResponseListener.onResponseError(errorCode, errorMessage, aRespnoseData);
		}
		
	}

	public void post(Runnable runnable) {
		ThreadManager.getMainThreadHandler().post(runnable);
	}
}
