/*
 * Fetches the home recommendation list and mirrors it into the local category-album relation
 * table. The constructor sends only the common header. onRequestSuccess first refreshes the
 * request time in the timestamp record for this servant and function. It then clears the
 * category's relation rows when the stamps disagree and writes one relation row per returned
 * album, with its position. All of this runs in one database transaction. Afterwards the
 * album-and-cargo pairs go to the listener and are returned.
 */
package com.telsarel.babyting.net.http.jce.merchandise;

import KP.SAlbum;
import KP.SGetHomeRecommCargosReq;
import KP.SGetHomeRecommCargosRsp;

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
 *	获取首页数据
 *
 */
public class RequestGetRecommCargos extends AbsStoryMerchandiseRequest {
	public static final String FUNC_NAME = "getHomeRcommCargos";
	/**
	 * Category id under which the returned albums are filed in the relation table; also stored as
	 * param1 of a newly created timestamp record.
	 */
	private static long homeId = 27;

	public RequestGetRecommCargos() {
		super(FUNC_NAME);
		SGetHomeRecommCargosReq req = new SGetHomeRecommCargosReq();
		req.sComm = getSComm();
		addRequestParam("req", req);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aRespnoseData) {
		ArrayList<BoutiqueAlbum> albumsList = new ArrayList<BoutiqueAlbum>();
		ArrayList<Album> albums = new ArrayList<Album>();

		if (aRespnoseData != null) {
			// The response struct is not null-checked; if it is missing, reading its stamp below
			// throws inside the try and the transaction is rolled back.
			SGetHomeRecommCargosRsp rsp = (SGetHomeRecommCargosRsp) aRespnoseData.get("rsp");

			// endTransaction in the finally block commits only if setTransactionSuccessful was
			// reached, so an exception anywhere in the loop undoes the timestamp write and every
			// relation change.
			EntityManager.getInstance().getWriter().beginTransaction();
			try {
				JceTimeStamp timeStamp = JceTimeStampSql.getInstance().find(getServantName(), getFuncName());
				long localTimeStamp = 0;

				// With no stored record, localTimeStamp stays 0, so the relation rows are always
				// cleared on the first call.
				if (timeStamp == null) {
					timeStamp = new JceTimeStamp();

					timeStamp.servantName = getServantName();
					timeStamp.funcName = getFuncName();
					timeStamp.param1 = String.valueOf(homeId);
					timeStamp.requestTime = System.currentTimeMillis();

					JceTimeStampSql.getInstance().insert(timeStamp);
				} else {
					// Only requestTime is refreshed here; the stored timestamp field is read for
					// the comparison but not changed.
					localTimeStamp = timeStamp.timestamp;

					timeStamp.requestTime = System.currentTimeMillis();
					JceTimeStampSql.getInstance().update(timeStamp);
				}

				// Example: stored 0 and server 1500 clears the rows; stored 1500 and server 1500
				// keeps them and inserts the new rows beside them; a server stamp of 0 always
				// clears.
				if (localTimeStamp != rsp.uStamp || rsp.uStamp == 0) {
					CategoryAlbumRelationSql.getInstance().deleteByCategory(homeId);
				}

				if (rsp.vecCargos != null && rsp.vecCargos.size() > 0) {
					for (int i = 0; i < rsp.vecCargos.size(); i++) {
						SAlbum sAlbum = rsp.vecCargos.get(i);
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
						// Every row carries the server's total, narrowed to int, not the number of
						// rows written.
						categoryAlbumRelation.albumCount = (int) rsp.uTotal;
						categoryAlbumRelation.storyCount = album.storyCount;
						categoryAlbumRelation.albumModeType = album.modeType;
						// The index in the server list is kept so the display order can be rebuilt
						// from the table.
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

			// The listener is called even after a rolled-back transaction, with whatever pairs
			// were built before the exception.
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(albumsList);
			}
		}
		return new Object[] { albumsList };
	}

}
