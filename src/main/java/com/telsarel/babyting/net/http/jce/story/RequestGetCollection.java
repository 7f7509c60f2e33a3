/*
 * Fetches one collection by id, converts it with wrapCollection inside a database transaction, and
 * reports the result to the listener and as the single returned element.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SCollection;
import KP.SComm;
import KP.SGetCollectionReq;

import com.telsarel.babyting.database.entity.Collection;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

public class RequestGetCollection extends AbsStoryServentRequest {

	public static final String FUNC_NAME = "getCollection";
	
	private long mCollectionID;
	private SComm mSComm;
	
	public RequestGetCollection(long aCollectionID) {
		super(FUNC_NAME);
		mCollectionID = aCollectionID;
		mSComm = getSComm();
		
		SGetCollectionReq iRequest = new SGetCollectionReq(mCollectionID, mSComm);
		addRequestParam("req", iRequest);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		// A missing resp object skips the transaction and yields a null collection.
		SCollection iResponse = (SCollection)response.get("resp");
		Collection iCollection = null;
		if(iResponse != null) {
			EntityManager.getInstance().getWriter().beginTransaction();
			try {
				iCollection = wrapCollection(iResponse, 0L, 0);
				
				EntityManager.getInstance().getWriter().setTransactionSuccessful();
			} catch (Exception e) {
				// On failure the listener gets this error and afterwards still gets onResponse
				// with a null collection.
				if(mListenerDispatcher != null) {
					mListenerDispatcher.onResponseError(-1, e.getMessage(), e);
				}
			} finally {
				EntityManager.getInstance().getWriter().endTransaction();
			}
		}
		
		if(mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(iCollection);
		}
		
		return new Object[]{
				iCollection
		};
	}
	
}
