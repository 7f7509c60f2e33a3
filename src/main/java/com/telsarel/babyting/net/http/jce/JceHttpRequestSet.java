/*
 * Sends several JceHttpRequest objects to JceHttpRequest.SERVER_HOST as a single POST and routes
 * the reply back to each of them. createRequestSetTask joins the encoded UniPacket bytes of every
 * request into one body. It then builds an HttpJceTask whose success callback splits the reply
 * into length-prefixed packets. Each packet is matched to a request by request id, and the
 * per-request results are collected into JceHttpResponse objects for the set's ResponseDispatcher.
 * mHttpTask holds the latest task, and both execute paths cancel it before building a new one.
 */
package com.telsarel.babyting.net.http.jce;

import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.net.http.base.HttpTask;
import com.telsarel.babyting.net.http.base.util.ResponseDispatcher;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.qq.jce.wup.UniPacket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Wup请求的请求集合.
 * 可以合并请求的对象到一起，一次性执行
 * @see JceHttpRequest
 *
 */
public class JceHttpRequestSet {
	/** 响应码：该请求没有返回 */
	public static final int RESPONSE_CODE_NONE = -100;
    private HttpJceTask mHttpTask;
    /**
     * Requests stay in the list after a run, so a second execute sends the same requests again.
     * Nothing is ever removed.
     */
    private ArrayList<JceHttpRequest> mRequestList = new ArrayList<JceHttpRequest>();;
	/**
	 * Stays null until setOnResponseListener is called. It is read only when a callback fires, so
	 * a listener set after executing still receives the result.
	 */
	private ResponseDispatcher mResponseDispatcher;

    /**
     * 往请求集合里面添加请求对象
     * @param aRequest 请求对象
     */
    public void addHttpRequest(JceHttpRequest aRequest) {
    	mRequestList.add(aRequest);
    }

    /**
     * 返回请求集合里面包含请求对象的个数
     */
    public int getRequestSize() {
    	return mRequestList != null ? mRequestList.size() : 0;
    }
    
    /**
     * 设置请求响应监听器
     * @param aListener 响应监听器
     */
    public void setOnResponseListener(ResponseListener aListener) {
    	mResponseDispatcher = new ResponseDispatcher(aListener);
    }
    
    /**
     * 开始请求(异步请求)
     */
    public void excuteAsync() {
    	excuteAsync(0);
    }

    /**
     * 开始请求(异步请求)
     * @param aPriority 设置请求优先级
     */
    public void excuteAsync(int aPriority) {
    	// Any earlier task is cancelled first. With an empty list no new task is created and
    	// nothing is sent, but the cancel still happens.
    	cancelRequest();
        mHttpTask = createRequestSetTask(mRequestList);
        if(mHttpTask != null){
            mHttpTask.setPriority(aPriority);
            HttpManager.getInstance().sendHttpTask(mHttpTask);
        }
    }

    /**
     * 开始请求(同步请求)
     */
    public void excuteSync() {
    	excuteSync(0);
    }
    
    /**
     * 开始请求(同步请求)
     * @param aPriority 设置请求优先级
     */
    public void excuteSync(int aPriority) {
    	cancelRequest();
        mHttpTask = createRequestSetTask(mRequestList);
        if(mHttpTask != null){
            mHttpTask.setPriority(aPriority);
            // Runs the task on the calling thread instead of handing it to HttpManager.
            mHttpTask.run();
        }
    }
    
    /**
     * 取消请求
     */
    public void cancelRequest() {
    	if (mHttpTask != null) {
    		mHttpTask.cancel();
    	}
    }
    
    /**
     * 创建请求任务
     * @param aRequestList 请求集合
     */
    private HttpJceTask createRequestSetTask(final ArrayList<JceHttpRequest> aRequestList) {
    	// Returns null, so nothing is sent, for an empty list or when encoding throws an
    	// IOException.
    	if (aRequestList != null && aRequestList.size() > 0) {
	    	final ByteArrayOutputStream os = new ByteArrayOutputStream();
	    	HttpJceTask task = null;
	        try {
	        	StringBuilder taskName = new StringBuilder("JceHttpRequestSet[");
    			for (JceHttpRequest request : aRequestList) {
    				os.write(request.getRequestUniPacket().encode());
    				// The prefix is exactly 18 characters, so a comma goes before every name
    				// except the first, e.g. "JceHttpRequestSet[RequestGet,RequestPost]".
    				if (taskName.length() > 18) {
    					taskName.append(",");
    				}
    				taskName.append(request.getClass().getSimpleName());
    			}
	        	taskName.append("]");
	        	
	        	/* 获取要提交的数据流 */
	    		final byte[] requestData = os.toByteArray();
	        	// The callbacks read the live request list. A request added after this point was
	        	// never sent but is still matched, and it ends with RESPONSE_CODE_NONE.
	        	task = new HttpJceTask(JceHttpRequest.SERVER_HOST, HttpTask.RequestType.POST, new HttpJceTask.HttpJceTaskListener() {

	    					@Override
	    					public Object[] onRequestSuccess(byte[] aData) {
	    						try {
	    							ArrayList<JceHttpResponse> responseList = new ArrayList<JceHttpResponse>();
	    							/* 根据响应的数据解析成 UniPacket 对象，并且返回原来请求的 Request 相关对象 */
	    							if(aData!=null){
		    							ArrayList<UniPacket> responsePackets = new ArrayList<UniPacket>();
		    								int len = aData.length;
		        					        int pos = 0;
		        					        // Each packet begins with a 4-byte big-endian length
		        					        // that counts the whole packet, prefix included. For
		        					        // packets of 40 and 25 bytes, pos goes 0, 40, 65, and
		        					        // the loop stops at len 65.
		        					        while(pos < len){
		        					        	int length = readInt(aData, pos ,len);
		        					        	// A packet whose length is not positive ends the
		        					        	// parse.
		        					        	if(length > 0){
		        					        		// A length larger than the whole reply throws, which
		        					        		// reports -200 to every request and to the
		        					        		// dispatcher.
		        					        		if(len < length)
		        					        			throw new Exception();
	
	        					        			// The copy starts at pos, so the decoded bytes
	        					        			// include the length prefix.
	        					        			byte[] reData = new byte[length];
	        					        			System.arraycopy(aData, pos, reData, 0, length);
	        					    	        	UniPacket response = new UniPacket();
	        					    	        	response.setEncodeName("UTF-8");
	        					    	        	response.decode(reData);
	        					    	        	
	        					    	        	responsePackets.add(response);
		        					        	} else {
		        					        		break;
		        					        	}
		        					        	pos += length;
		        					        }
		    							//遍历UniPacket列表，归类
		    							for(JceHttpRequest request : aRequestList){
		    								// Only the first packet carrying this id is used. A
		    								// request that has no packet, or whose
		    								// onRequestSuccess returns null, gets
		    								// RESPONSE_CODE_NONE.
		    								int requestId = request.getRequestId();
		    								boolean isFound = false;
		    								for(UniPacket response : responsePackets) {
			    								if (response.getRequestId() == requestId) {
			    									Object[] responseDatas = request.onRequestSuccess(response);
			    									if (responseDatas != null) {
			    										JceHttpResponse jceHttpResponse = new JceHttpResponse(requestId, responseDatas);
			    										responseList.add(jceHttpResponse);
			    										isFound = true;
			    									}
			    									break;
			    								}
			    							}
			    							if(!isFound){
		                                        request.onRequestError(RESPONSE_CODE_NONE, "该请求没有返回", null);
			    							}
		    							}
	    							}
        					        
        					        //填充所有请求后回调
	    							if (mResponseDispatcher != null) {
	    					        	// Called even with an empty list, for example when aData
	    					        	// is null or nothing matched.
	    					        	mResponseDispatcher.onResponse(responseList);
	    					        }
        					    } catch (Exception e) {
        					    	//发生异常
        					    	//出错错误码为-200
        					    	for (JceHttpRequest request : aRequestList) {
        					    		// Any exception lands here, including one thrown by a
        					    		// request's own onRequestSuccess. Requests already handled
        					    		// earlier in the loop then also receive this error.
        					    		request.onRequestError(-200, "数据解析失败", null); 							
        					    	}
        					 		if (mResponseDispatcher != null) {
        					 			mResponseDispatcher.onResponseError(-200, "数据解析失败", null);
        					        }
        					 	} 
	    						return null;
	    					}

	    					@Override
	    					public Object[] onRequestError(int aErrorCode, String aErrorInfo, Object aRespnoseData) {
	    						/* 出错则通知所有请求 */
	    						for (JceHttpRequest request : aRequestList) {
	    							// A transport error reaches every request unchanged, with no
	    							// parsing attempted.
	    							request.onRequestError(aErrorCode, aErrorInfo, aRespnoseData);
	    						}
	    						if (mResponseDispatcher != null) {
	    				        	mResponseDispatcher.onResponseError(aErrorCode, aErrorInfo, aRespnoseData);
	    				        }
	    						return null;
	    					}
	        			}) {
	        		@Override
	        		public byte[] getRequestData() {
	        			// The body is encoded once, when the task is created, and the same bytes
	        			// are returned on every call.
	        			return requestData;
	        		}
        		};
        		task.setTaskName(taskName.toString());
        		return task;
	        } catch (IOException e) {
	    		// The error is only printed. The method then returns null, so no task runs and no
	    		// listener is told.
	    		e.printStackTrace();
	    	} finally {
	        	if (os != null)
				try {
					os.close();
				} catch (IOException e) {
				}
	        }
    	}
    	return null;
	}
    
    /** 按大端序读取4字节整数, 不足4字节时缺少的低位字节按0计算 */
    private int readInt(byte[] b,int offset,int length){
        int ch1;
        int ch2;
        int ch3;
        int ch4;
        if(offset+4 <= length){
            ch1=b[offset++] & 0xFF;
            ch2=b[offset++] & 0xFF;
            ch3=b[offset++] & 0xFF;
            ch4=b[offset++] & 0xFF;
            return ((ch1<<24) + (ch2<<16) + (ch3<<8) + ch4);
        }else if (offset+3 <= length) {
            ch1=b[offset++] & 0xFF;
            ch2=b[offset++] & 0xFF;
            ch3=b[offset++] & 0xFF;
            return ((ch1<<24) + (ch2<<16) + (ch3<<8));
        }else if (offset+2 <= length) {
            ch1=b[offset++] & 0xFF;
            ch2=b[offset++] & 0xFF;
            return ((ch1<<24) + (ch2<<16));
        }else if (offset+1 <= length) {
            ch1=b[offset] & 0xFF;
            return (ch1<<24);
        }else {
        	return 0;
        }
    }
    
    /**
     * Pairs a request id with the array its request's onRequestSuccess returned. The list follows
     * the order in which requests were added and skips unmatched ones.
     */
    public static class JceHttpResponse {
		public int requestId = 0;
    	public Object[] responseDatas;
    	
    	public JceHttpResponse(int aRequestId, Object[] aResponseDatas) {
    		requestId = aRequestId;
    		responseDatas = aResponseDatas;
		}
    }
}
