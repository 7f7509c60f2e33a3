/*
 * Loads the album list for one home section, caches each album and rebuilds the section's ordered
 * relation rows, then passes the albums to the listener. Everything, including the listener call,
 * runs inside one writer transaction. Any exception, whether from parsing or from the listener, is
 * swallowed and skips both the success mark and a callback that has not yet run.
 */
package com.telsarel.babyting.net.http.wmedia;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.WMHomeMoreRelation;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.WMHomeMoreRelationSql;
import com.telsarel.babyting.database.util.EntityManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更多专辑
 */
public class WMHomeMoreAlbumsRequest extends BaseWMediaRequest {

	public static final String ACTION = "/Service/HomePage/getMoreAlbums";
	
	private long mHomeId = 0;
	
	public WMHomeMoreAlbumsRequest(long iHomeId) {
		super(ACTION);
		
		mHomeId = iHomeId;
		addRequestParam("home_id", iHomeId);
	}

	@Override
	public void onSuccess(JSONObject response) 
	{
		EntityManager.getInstance().getWriter().beginTransaction();
		try{
			// The total is never read from the response and is always delivered as 0.
			long iTotal = 0;
			ArrayList<Album> iAlbums = null;		
			if(response != null)
			{
				//专辑列表
				JSONArray iArray = mJsonParser.getJSONArrayFromJSON(response, "datalist", null);
				if(iArray != null)
				{
					int iCount = iArray.length();
					// Old relations are deleted only for a non-empty list, so an empty or missing
					// datalist keeps the cached order and delivers null albums.
					if(iCount > 0)
					{
						iAlbums = new ArrayList<Album>();
						
						//调用接口后，删除全部老的数据
						WMHomeMoreRelationSql.getInstance().deleteByHomeId(mHomeId);
						
						for(int index=0; index<iCount; index++)
						{
							Album iAlbum = parseWMAlbum(iArray.getJSONObject(index));
							if(iAlbum != null)
							{
								AlbumSql.getInstance().insertOrUpdate(iAlbum);
								iAlbums.add(iAlbum);
								
								//建立映射关系
								WMHomeMoreRelation iRelation = new WMHomeMoreRelation();
								iRelation.homeId = mHomeId;
								iRelation.dataId = iAlbum.albumId;
								// Orders start at 1 and follow the array index: albums parsed at
								// indices 0 and 2 get itemOrder 1 and 3.
								iRelation.itemOrder = index+1;

								WMHomeMoreRelationSql.getInstance().insert(iRelation);
							}
						}
						EntityManager.getInstance().getWriter().setTransactionSuccessful();
					}
				}
			}
			
			// The listener runs before endTransaction, while the transaction is still open.
			if(mListenerDispatcher != null)
				mListenerDispatcher.onResponse(iTotal, iAlbums);
		}catch(Exception e){}
		finally{
			EntityManager.getInstance().getWriter().endTransaction();
		}
	
	}

	@Override
	public void onError(int aErrorCode, String aMessage, Object aRespnoseData) 
	{
		if (mListenerDispatcher != null) 
		{
			mListenerDispatcher.onResponseError(aErrorCode, aMessage, aRespnoseData);
		}
		
	}
}
