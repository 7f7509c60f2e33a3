/*
 * Fetches the custom guide categories and their albums. When a response arrives, it writes them in
 * one transaction and returns a flat list in which each category is followed by its albums. Unlike
 * the story list, there is no stamp comparison here: a non-null response is always written, and
 * older rows are cleared whenever a stamp record already existed.
 */
package com.telsarel.babyting.hardware.jce;

import KP.SComm;
import KP.SGetCustomGuideInfoReq;
import KP.SGetCustomGuideInfoResp;
import KP.SGuideAlbum;
import KP.SGuideTypeInfo;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.hardware.database.GHCategoryEntity;
import com.telsarel.babyting.hardware.database.GHCustomGuideEntity;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RequestGetCustomGuideList extends MachineServantRequest {

	public static final String FUNC_NAME = "getCustomGuideList";
	public static final int REQUEST_ID = 2002;
	public RequestGetCustomGuideList(long timeStamp) {
		super(REQUEST_ID, FUNC_NAME,timeStamp);
		SComm sComm=getSComm();
		sComm.uStamp=timeStamp;
		SGetCustomGuideInfoReq req=new SGetCustomGuideInfoReq(sComm);
		addRequestParam("req", req);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket uniPacket) {
		SGetCustomGuideInfoResp resp=((SGetCustomGuideInfoResp) uniPacket.get("resp"));
		List<Entity> entities=null;
		if(resp!=null){
			EntityManager.getInstance().getWriter().beginTransaction();
			try{
			// false means a stamp was stored before, so both tables are emptied before the new
			// rows are inserted.
			if(!updateStamp(resp.uStamp)){
				EntityManager.getInstance().removeAll(GHCategoryEntity.class);
				EntityManager.getInstance().removeAll(GHCustomGuideEntity.class);
			}
			ArrayList<SGuideTypeInfo> cateList=resp.vecGuideInfo;
			ArrayList<SGuideAlbum> list=resp.vecSGuideAlbum;
			// The capacity covers every category plus every album, the largest size the flat list
			// can reach.
			entities=new ArrayList<Entity>(cateList.size()+list.size());
			int i=1;
			// Groups albums by category id, keeping the server's order within each category.
			HashMap<Long, ArrayList<Entity>> hashMap=new HashMap<Long, ArrayList<Entity>>();
			for(SGuideAlbum t:list){
				GHCustomGuideEntity e=new GHCustomGuideEntity();
				e.customGuideId=t.getUID();
				e.customGuideName=t.getStrName();
				// Turns literal backslash-n sequences from the server into real line breaks.
				e.customGuideDepict=t.strIntro.replace("\\n", "\n");
				e.customGuidePicUrl=t.sLogo.strUrl;
				e.customGuideLogoUrl = t.sPic.strUrl;
				e.customGuidePicVersion=(int) t.sLogo.uVer;
				e.uStamp=t.getUStamp();
				e.backColor=(int) t.uColor;
				e.categoryID=t.getEGuideType();
				e.order_=i++;
				EntityManager.getInstance().insert(e);
				if(!hashMap.containsKey(e.categoryID)){
					hashMap.put(e.categoryID, new ArrayList<Entity>());
				}
				hashMap.get(e.categoryID).add(e);
			}
			// Each category is followed by its albums
			for(SGuideTypeInfo t:cateList){
				GHCategoryEntity e=new GHCategoryEntity();
				e.categoryId=t.uID;
				e.categoryName=t.strTypeText;
				EntityManager.getInstance().insert(e);
				entities.add(e);
				// The map is keyed by Long, so the id is boxed to Long for the lookup.
				ArrayList<Entity> albums=hashMap.get(Long.valueOf(e.categoryId));
				if(albums!=null){
					entities.addAll(albums);
				}
				EntityManager.getInstance().findAll(GHCategoryEntity.class);
			}
			EntityManager.getInstance().getWriter().setTransactionSuccessful();
			} finally {
			// In finally so that the transaction ends even when an exception is thrown partway
			// through.
			EntityManager.getInstance().getWriter().endTransaction();
			}
		}
		if(mListenerDispatcher!=null){
			mListenerDispatcher.onResponse(entities);
		}
		return new Object[] { entities };
	}

}
