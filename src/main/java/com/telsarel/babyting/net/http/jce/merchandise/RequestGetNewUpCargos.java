/*
 * In one transaction, it refreshes the stamp record for category 28 with the request time and the
 * server's uStamp, and clears the category's album relations when needed. It then wraps each
 * returned album as a BoutiqueAlbum for the listener and stores a category relation for it. The
 * same list, never null, is passed on and returned.
 */
package com.telsarel.babyting.net.http.jce.merchandise;

import KP.SAlbum;
import KP.SGetNewUpCargosRsp;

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

/**
 * Newly listed paid albums, kept like the sale albums: the albums are stored under category 28
 * (cleared when the server stamp changes or is 0), and the request time is stamped under
 * ("merchandise", "getNewUpCargos", "28").
 */
public class RequestGetNewUpCargos extends AbsStoryMerchandiseRequest {
	public static final String FUNC_NAME = "getNewUpCargos";
	/** Category under which the new albums' relations are stored. */
	private static final long HOME_ID = 28;

	public RequestGetNewUpCargos() {
		super(FUNC_NAME);
		addRequestParam("req", getSComm());
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aRespnoseData) {
		ArrayList<BoutiqueAlbum> albumsList = new ArrayList<BoutiqueAlbum>();
		SGetNewUpCargosRsp rsp = (SGetNewUpCargosRsp) aRespnoseData.get("rsp");
		if (rsp != null) {
			EntityManager.getInstance().getWriter().beginTransaction();
			try {
				JceTimeStamp timeStamp = JceTimeStampSql.getInstance().find(getServantName(), getFuncName(),
						String.valueOf(HOME_ID));
				// localTimeStamp stays 0 when no record exists, so a first reply with a non-zero
				// stamp always clears the category.
				long localTimeStamp = 0;
				if (timeStamp == null) {
					timeStamp = new JceTimeStamp();
					timeStamp.servantName = getServantName();
					timeStamp.funcName = getFuncName();
					timeStamp.param1 = String.valueOf(HOME_ID);
					timeStamp.requestTime = System.currentTimeMillis();
					timeStamp.timestamp = rsp.uStamp;
					JceTimeStampSql.getInstance().insert(timeStamp);
				} else {
					localTimeStamp = timeStamp.timestamp;
					timeStamp.requestTime = System.currentTimeMillis();
					timeStamp.timestamp = rsp.uStamp;
					JceTimeStampSql.getInstance().update(timeStamp);
				}
				// With a stored 5 and a reply of 5, the old relations stay; with a stored 5 and a
				// reply of 7, they are cleared. A reply stamp of 0 always clears them, whatever is
				// stored.
				if (localTimeStamp != rsp.uStamp || rsp.uStamp == 0) {
					CategoryAlbumRelationSql.getInstance().deleteByCategory(HOME_ID);
				}
				if (rsp.vecCargos != null) {
					for (int i = 0; i < rsp.vecCargos.size(); i++) {
						SAlbum sAlbum = rsp.vecCargos.get(i);
						Album album = wrapAlbum(sAlbum, true);
						BoutiqueAlbum boutiqueAlbum = new BoutiqueAlbum();
						boutiqueAlbum.mAlbum = album;
						if (sAlbum.sCargo != null) {
							boutiqueAlbum.mCargo = new Cargo();
							boutiqueAlbum.mCargo.wrapCargo(sAlbum.sCargo);
						}
						albumsList.add(boutiqueAlbum);

						CategoryAlbumRelation relation = new CategoryAlbumRelation();
						relation.categoryId = HOME_ID;
						relation.albumId = album.albumId;
						// Every row gets the server's total count narrowed to int, not the size of
						// this reply, and sort follows reply order starting from 0.
						relation.albumCount = (int) rsp.uTotal;
						relation.storyCount = album.storyCount;
						relation.albumModeType = album.modeType;
						relation.sort = i;
						CategoryAlbumRelationSql.getInstance().insert(relation);
					}
				}
				EntityManager.getInstance().getWriter().setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				EntityManager.getInstance().getWriter().endTransaction();
			}
		}
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(albumsList);
		}
		return new Object[] { albumsList };
	}
}
