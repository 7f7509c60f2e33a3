/*
 * Fetches one page of a main list's collections from the story servant and stores them locally.
 * addParams sends the saved server stamp and the paging offset. onRequestSuccess runs in one
 * writer transaction. On the first page (offset 0) it saves the new stamp and may clear the cached
 * collections. Each returned item then gets an order value that continues after the current
 * maximum. The listener and the return value both carry the list and the total.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SCollection;
import KP.SComm;
import KP.SGetCollectionsReq;
import KP.SGetCollectionsResp;

import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.CollectionSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetCollections extends AbsStoryServentRequest {

	public static final String FUNC_NAME = "getCollections";
	
	private long mainlistId;
	private long offset;
	
	public RequestGetCollections(long mainlistId, long offset) {
		super(FUNC_NAME);

		this.mainlistId = mainlistId;
		this.offset = offset;
	}
	
	@Override
	protected void addParams() {
		// A stored stamp is sent with the request, or 0 when none exists, keyed by the literal
		// "story", this function name and the main list id.
		JceTimeStamp jceTimeStamp = JceTimeStampSql.getInstance().find("story", FUNC_NAME, String.valueOf(mainlistId));
		long timeStamp = 0;
		if (jceTimeStamp != null) {
			timeStamp = jceTimeStamp.timestamp;
		}
		
		SComm comm = getSComm();
		comm.uStamp = timeStamp;
		// The offset goes out as uLastID, so 0 asks for the first page.
		comm.uLastID = offset;
		addRequestParam("req", new SGetCollectionsReq(mainlistId, comm));
	}

	@Override
	public Object[] onRequestSuccess(UniPacket resp) {
		ArrayList list = null;
		// Stays at -1 unless a first page is parsed, so callers only get a real total from offset
		// 0.
		int totalCount = -1;
		SGetCollectionsResp rsp = (SGetCollectionsResp) resp.get("resp");
		if (rsp != null) {
			EntityManager.getInstance().getWriter().beginTransaction();
			try {
				long lastTimestamp = 0;
				if (offset == 0) {
					totalCount = (int)rsp.uTotal;
					JceTimeStamp jceTimeStamp = JceTimeStampSql.getInstance().find(getServantName(), getFuncName(), String.valueOf(mainlistId));
					// A first fetch inserts a record and leaves lastTimestamp at 0. A repeat fetch
					// keeps the previous stamp for the comparison below before overwriting it.
					if (jceTimeStamp == null) {
						jceTimeStamp = new JceTimeStamp();
						jceTimeStamp.servantName = getServantName();
						jceTimeStamp.funcName = getFuncName();
						jceTimeStamp.param1 = String.valueOf(mainlistId);
						jceTimeStamp.requestTime = System.currentTimeMillis();
						jceTimeStamp.timestamp = rsp.uStamp;
						JceTimeStampSql.getInstance().insert(jceTimeStamp);
					} else {
						lastTimestamp = jceTimeStamp.timestamp;
						jceTimeStamp.requestTime = System.currentTimeMillis();
						jceTimeStamp.timestamp = rsp.uStamp;
						JceTimeStampSql.getInstance().update(jceTimeStamp);
					}
				}
				
				// Cached collections are dropped on the first page when the stamp changed or the
				// server sent 0. A stored stamp of 100 and a reply of 100 keeps them; 100 then 120
				// clears them; 0 always clears.
				if (offset == 0 && (lastTimestamp != rsp.uStamp || rsp.uStamp == 0)) {
					CollectionSql.getInstance().deleteByMainlistId(mainlistId);
				}
				
				list = new ArrayList<>();
				ArrayList<SCollection> alist = rsp.vecCollections;
				if (alist != null && alist.size() > 0) {
					// The order continues past the largest stored order. With a maximum of 9,
					// three items get 10, 11 and 12, so later pages sort after earlier ones.
					int startOrder = CollectionSql.getInstance().findByMaxOrder() + 1;
					for (int i = 0; i < alist.size(); i++) {
						list.add(wrapCollection(alist.get(i), mainlistId, (startOrder + i)));
					}
				}
				EntityManager.getInstance().getWriter().setTransactionSuccessful();
			} catch (Exception e) {
				
			}finally {
				EntityManager.getInstance().getWriter().endTransaction();
			}
		}
		// When the response has no "resp" entry, the listener gets a null list and -1.
		if (mListenerDispatcher != null)
			mListenerDispatcher.onResponse(list, totalCount);
		return new Object[] { list, totalCount };
	}
}
