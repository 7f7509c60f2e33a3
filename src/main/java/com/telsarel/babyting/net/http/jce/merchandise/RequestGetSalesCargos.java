/*
 * Fetches the sale album list and stores it under its own category in the relation table. It
 * follows the same steps as the home recommendation request. The constructor sends the common
 * header. On success, one transaction refreshes the timestamp record, clears the category when the
 * stamps differ or the server stamp is zero, and inserts one relation row per album in server
 * order. The paired album and cargo list is then handed to the listener and returned.
 */
package com.telsarel.babyting.net.http.jce.merchandise;

import KP.SAlbum;
import KP.SGetCargosSalesReq;
import KP.SGetCargosSalesRsp;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Cargo;
import com.telsarel.babyting.database.entity.CategoryAlbumRelation;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.CategoryAlbumRelationSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.utils.BoutiqueAlbum;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/***
 *
 *	特卖专辑
 *
 */
public class RequestGetSalesCargos extends AbsStoryMerchandiseRequest {
	public static final String FUNC_NAME = "getCargosSales";
	/**
	 * Category id for the sale albums; it keeps their relation rows apart from other categories
	 * and is saved as param1 when the timestamp record is first created.
	 */
	private static long homeId = 29;

	public RequestGetSalesCargos() {
		super(FUNC_NAME);
		SGetCargosSalesReq req = new SGetCargosSalesReq();
		req.sComm = getSComm();
		addRequestParam("req", req);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aRespnoseData) {
		ArrayList<BoutiqueAlbum> albumsList = new ArrayList<BoutiqueAlbum>();
		ArrayList<Album> albums = new ArrayList<Album>();

		if (aRespnoseData != null) {
			// Read from key "rsp" without a null check; a missing struct fails at the stamp
			// comparison and rolls the transaction back.
			SGetCargosSalesRsp rsp = (SGetCargosSalesRsp) aRespnoseData.get("rsp");
			
			// The timestamp update, the delete and the inserts commit together or not at all,
			// because endTransaction commits only after setTransactionSuccessful.
			EntityManager.getInstance().getWriter().beginTransaction();
			try {
				JceTimeStamp timeStamp = JceTimeStampSql.getInstance().find(getServantName(), getFuncName());
				long localTimeStamp = 0;

				if(timeStamp == null) {
					timeStamp = new JceTimeStamp();

					timeStamp.servantName = getServantName();
					timeStamp.funcName = getFuncName();
					timeStamp.param1 = String.valueOf(homeId);
					timeStamp.requestTime = System.currentTimeMillis();

					JceTimeStampSql.getInstance().insert(timeStamp);
				} else {
					// The stored stamp is only read; requestTime is the single field rewritten on
					// an existing record.
					localTimeStamp = timeStamp.timestamp;

					timeStamp.requestTime = System.currentTimeMillis();
					JceTimeStampSql.getInstance().update(timeStamp);
				}
				
				// Example: stored 0 and server 42 clears the category; 42 against 42 keeps the old
				// rows and appends new ones; a server 0 always clears.
				if (localTimeStamp != rsp.uStamp || rsp.uStamp == 0) {
					CategoryAlbumRelationSql.getInstance().deleteByCategory(homeId);
				}

				if(rsp.vecCargos != null && rsp.vecCargos.size() > 0) { 
					for (int i = 0; i < rsp.vecCargos.size(); i++) {

						// 专辑
						SAlbum sAlbum = rsp.vecCargos.get(i);
						// Passing true makes wrapAlbum persist the album as well as convert it.
						Album album = wrapAlbum(sAlbum, true);
						Cargo cargo = new Cargo();
						cargo.wrapCargo(sAlbum.sCargo);

						BoutiqueAlbum boutiqueAlbum = new BoutiqueAlbum();
						boutiqueAlbum.mAlbum = album;
						boutiqueAlbum.mCargo = cargo;
						albumsList.add(boutiqueAlbum);
						albums.add(album);

						CategoryAlbumRelation categoryAlbumRelation = new CategoryAlbumRelation();
						categoryAlbumRelation.categoryId = homeId;
						categoryAlbumRelation.albumId = album.albumId;
						// The server total is copied onto every row, narrowed to int.
						categoryAlbumRelation.albumCount = (int) rsp.uTotal;
						categoryAlbumRelation.storyCount = album.storyCount;
						categoryAlbumRelation.albumModeType = album.modeType;
						// The position in the server list becomes the sort key.
						categoryAlbumRelation.sort = i;

						CategoryAlbumRelationSql.getInstance().insert(categoryAlbumRelation);
					}
				}

                EntityManager.getInstance().getWriter().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                EntityManager.getInstance().getWriter().endTransaction();
            }
			
			// Runs whether or not the transaction committed, so the list may be partial after an
			// exception.
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(albumsList);
			}
		}
		
		return new Object[] { albumsList };
	}

}
