/*
 * Fetches the story list of one guide. When the server's stamp differs from the one sent, it
 * rewrites that guide's stored CGStoryEntity rows in a single transaction and passes the new
 * entities to the dispatcher. When the stamps match or the response is missing, the dispatcher and
 * the return value get a null list.
 */
package com.telsarel.babyting.hardware.jce;

import KP.MaSStory;
import KP.SComm;
import KP.SGetCGStorysReq;
import KP.SGetCGtorysResp;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.hardware.database.CGStoryEntity;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;
import java.util.List;

public class RequestGetCGStoryList extends MachineServantRequest{

	public static final String FUNC_NAME = "getCGStoryList";
	public static final int REQUEST_ID = 2001;
	private long id;
	public RequestGetCGStoryList(long timeStamp,long guideID) {
		super(REQUEST_ID, FUNC_NAME,timeStamp);
		// Kept so that response rows can be tagged with this guide and old rows removed by
		// cgGuideId.
		id=guideID;
		SComm mSComm=getSComm();
		mSComm.uStamp = timeStamp;
		SGetCGStorysReq req=new SGetCGStorysReq();
		req.setSComm(mSComm);
		req.setUGuideID(guideID);
		addRequestParam("req", req);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket uniPacket) {
		SGetCGtorysResp resp=((SGetCGtorysResp) uniPacket.get("resp"));
		List<Entity> entities=null;
		// An equal stamp means the list is unchanged on the server, so nothing is written.
		if(resp!=null && resp.getUStamp()!=currentStamp){
			EntityManager.getInstance().getWriter().beginTransaction();
			// An earlier stamp existed, so this guide's stored CGStoryEntity rows are cleared before
			// the new list is inserted.
			if(!updateStamp(resp.uStamp, id + "")){
				EntityManager.getInstance().remove(CGStoryEntity.class, "cgGuideId = ?", new String[]{id + ""});
			}
			ArrayList<MaSStory> list=resp.getVecStorys();
			entities=new ArrayList<Entity>(list.size());
			int i=1;
			for(MaSStory t:list){
				CGStoryEntity e=new CGStoryEntity();
				e.cgStoryId=(int) t.getUID();
				e.cgStoryName=t.getStrName();
				// Only the first resource entry is read for both URL and size, so each story needs
				// at least one resource.
				e.cgStoryLowRes=t.getVecRes().get(0).getStrUrl();
				e.size=t.getVecRes().get(0).getUSize();
				e.uStamp=t.getUStamp();
				e.cgGuideId=id;
				e.time=t.getUSeconds();
				// order_ keeps the server's order, starting at 1.
				e.order_=i++;
				entities.add(e);
				EntityManager.getInstance().insert(e);
			}
			EntityManager.getInstance().getWriter().setTransactionSuccessful();
			EntityManager.getInstance().getWriter().endTransaction();
		}
		if(mListenerDispatcher!=null){
			mListenerDispatcher.onResponse(entities);
		}
		return new Object[] { entities };
	}
	
	

}
