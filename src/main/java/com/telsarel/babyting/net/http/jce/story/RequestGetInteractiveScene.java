/*
 * Requests one page of interactive-scene resources of a given type and merges it into the local
 * SResource table. Paging goes through SComm: a uLastID of 0 means a full refresh, and a larger id
 * loads the next page of up to 100 items. On success it refreshes the JceTimeStamp record for the
 * resource type. Then, in one transaction, it updates existing rows or inserts new ones and gives
 * each a running display order. That order, with the total, carries over between pages through the
 * record's param2. The listener gets the list and the last id, and null is returned.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SComm;
import KP.SISRequest;
import KP.SISResource;
import KP.SISResponse;

import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.SResource;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.SResourceSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * 互动场景资源列表请求，iLastID为0时表示重新刷新列表，iLastID大于0时表示加载更多
 */
public class RequestGetInteractiveScene extends AbsStoryServentRequest {
	
	final static public String FUNC_NAME = "getInteractiveScene";
	
	private int mResType;
	private SComm mSComm;
	/**
	 * Sent as uCount, the number of items asked for per page.
	 */
	private final int PageSize = 100;
	
	
	public RequestGetInteractiveScene(int iResType, long iStamp, long iLastID) {
		super(FUNC_NAME);
		
		mResType = iResType;
		
		mSComm = getSComm();
		mSComm.uCount = PageSize;
		mSComm.uStamp = iStamp;
		mSComm.uLastID = iLastID;
		
		SISRequest iReq = new SISRequest(mSComm, 2, mResType);
		addRequestParam("req", iReq);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		ArrayList<SResource> iList = null;
		if (response != null) {
			// The record is keyed by the literal servant and function names plus the resource
			// type. It is written before rsp is read, so a reply with no resources still refreshes
			// requestTime.
			JceTimeStamp iStamp = JceTimeStampSql.getInstance().find(
					"story", "getInteractiveScene",
					String.valueOf(mResType));
			if (iStamp == null) {
				iStamp = new JceTimeStamp();
				iStamp.servantName = "story";
				iStamp.funcName = "getInteractiveScene";
				iStamp.param1 = String.valueOf(mResType);
				iStamp.requestTime = System.currentTimeMillis();
				// The new row id is kept so the param2 update after the loop targets this same
				// record.
				iStamp.id = (int) JceTimeStampSql.getInstance().insert(iStamp);
			} else {
				iStamp.requestTime = System.currentTimeMillis();
				JceTimeStampSql.getInstance().update(iStamp);
			}
			
			SISResponse iRsp = (SISResponse) response.get("rsp");
			if (iRsp != null && iRsp.vRES != null) {
				if (iRsp.vRES.size() > 0) {
					EntityManager.getInstance().getWriter().beginTransaction();
					try {
						SResource iSResource = null;
						long iTotal = 0;
						long iOrder = 0;
						// On a refresh the total comes from the response, and removeUnDownloaded
						// and setNotServer run for this type before the page's items are marked
						// mIsServer = 1 again.
						if (mSComm.uLastID == 0) {
							iTotal = iRsp.uTotal;
							
							SResourceSql.getInstance().removeUnDownloaded(mResType);
							SResourceSql.getInstance().setNotServer(mResType);
						} else {
							// On load more, param2 holds "lastId_nextOrder_total" from the
							// previous page, for example "57_100_230", which resumes order at 100
							// with total 230. Any other shape leaves both at 0.
							if (iStamp.param2 != null && !iStamp.param2.equals("")) {
								String[] strs = iStamp.param2.split("_");
								if (strs != null && strs.length == 3) {
									try {
										iOrder = Long.parseLong(strs[1]);
										iTotal = Long.parseLong(strs[2]);
									} catch (Exception e) {
									}
								}
							}
						}
						
						iList = new ArrayList<SResource>();
						for (SISResource iSISResource : iRsp.vRES) {
							iSResource = SResourceSql.getInstance().findByID(iSISResource.lID);
							if (iSResource != null) {
								iSResource.mSize = iSISResource.uSize;
								String iMD5 = iSISResource.sMD5;
								iSResource.mURL = iSISResource.sUrl;
								iSResource.mIconUrl = iSISResource.sIconUrl;
								iSResource.mTitle = iSISResource.sTitile;
								iSResource.mDesc = iSISResource.sDesc;
								long lStamp = iSISResource.uStamp;
								iSResource.mType = iSISResource.eType;
								
								// Post-increment, so with iOrder 100 this item gets order 100 and
								// the next one gets 101.
								iSResource._order = (int) iOrder ++;
								
								// 标记为服务器下发的数据
								iSResource.mIsServer = 1;
								
								// 更新资源，stamp与数据库当前stamp不同且未下载完成时，显示is new标记
								if (lStamp != iSResource.mStamp) {
									iSResource.mStamp = lStamp;
									
									if (iSResource.mDownloadType != 2) {
										iSResource.mIsNew = 1;
									} else {
										iSResource.mIsNew = 0;
									}
								} else {
									iSResource.mIsNew = 0;
								}
								
								// 更新MD5
								// 更新的时候判断，如果MD5不相同，在判断下载状态，如果是下载完成的话，显示更新标记
								if (!iSResource.mMD5.equals(iMD5)) {
									iSResource.mMD5 = iMD5;
									
									if (iSResource.mDownloadType == 2) {
										iSResource.mIsUpdate = 1;
									} else {
										iSResource.mIsUpdate = 0;
									}
								} else {
									iSResource.mIsUpdate = 0;
								}
								
								SResourceSql.getInstance().update(iSResource);
							} else {
								iSResource = new SResource();
								
								iSResource.mID = iSISResource.lID;
								iSResource.mSize = iSISResource.uSize;
								iSResource.mMD5 = iSISResource.sMD5;
								iSResource.mURL = iSISResource.sUrl;
								iSResource.mIconUrl = iSISResource.sIconUrl;
								iSResource.mTitle = iSISResource.sTitile;
								iSResource.mDesc = iSISResource.sDesc;
								
								iSResource.mStamp = iSISResource.uStamp;
								iSResource.mType = iSISResource.eType;
								
								iSResource.mIsServer = 1;
								iSResource.mIsUpdate = 0;
								iSResource._order = (int) iOrder ++;
								// A new row counts as new when its stamp is later than the stored
								// first-boot time; with the default 0, any positive stamp counts
								// as new.
								if (iSResource.mStamp > SharedPreferencesUtil.getLong("key_first_boot_time", 0L)) {
									iSResource.mIsNew = 1;
								} else {
									iSResource.mIsNew = 0;
								}
								
								SResourceSql.getInstance().insert(iSResource);
							}
							
							iList.add(iSResource);
						}
						
						// After the loop iSResource is the last item of the page. For example, 100
						// items from order 0 whose last id is 57 and total is 230 store
						// "57_100_230".
						if (iSResource != null) {
							StringBuilder iBuilder = new StringBuilder();
							iBuilder.append(iSResource.mID).append("_").append(iOrder).append("_").append(iTotal);
							iStamp.param2 = iBuilder.toString();
							JceTimeStampSql.getInstance().update(iStamp);
						}

						EntityManager.getInstance().getWriter().setTransactionSuccessful();
					} catch (Exception e) {
					} finally {
						EntityManager.getInstance().getWriter().endTransaction();
					}
				}
			} 
		}
		
		// The list is null when the response was null, rsp had no resources, or vRES was empty;
		// mSComm.uLastID lets the listener tell a refresh from load more.
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(iList, mSComm.uLastID);
		}
		return null;
	}
}
