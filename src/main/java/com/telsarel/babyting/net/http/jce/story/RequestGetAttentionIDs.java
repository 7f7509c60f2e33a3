/*
 * Fetches the ids of the anchors a user follows and replaces that user's FocusRelation rows with
 * them. addParams picks the user, and onRequestSuccess writes the rows and returns the id list.
 * The listener is only told that a response arrived, without data.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SGetAttentionIDsReq;
import KP.SGetAttentionIDsRsp;

import com.telsarel.babyting.database.entity.FocusRelation;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;
import java.util.Iterator;

public class RequestGetAttentionIDs extends AbsStoryServentRequest{
	
	public static final String FUNC_NAME = "getAttentionIDs";
	/**
	 * Stays 0 with the no-argument constructor, which leaves the user set by getSComm1 in place.
	 */
	private long mUserId;
	
	public RequestGetAttentionIDs()
	{
		super(FUNC_NAME);
	}

	public RequestGetAttentionIDs(long aUserID)
	{
		super(FUNC_NAME);
		mUserId = aUserID;
	}

	@Override
	protected void addParams() 
	{
		SGetAttentionIDsReq iReq = new SGetAttentionIDsReq();
		iReq.sComm = getSComm1();
		if(mUserId > 0)
		{
			iReq.sComm.lUser = mUserId;
		}
		addRequestParam("req", iReq);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aPacket) 
	{
		SGetAttentionIDsRsp iResponseData = (SGetAttentionIDsRsp) aPacket.get("rsp");
		ArrayList<Long> aIdList = new ArrayList<Long>();
		// A null reply or id list yields an empty list, not null, and leaves the database
		// untouched.
		if((iResponseData != null) && (iResponseData.vAnchorIDs != null))
		{
			aIdList.addAll(iResponseData.vAnchorIDs);
			// The target user falls back to the id saved under key_saved_user. If that is 0 too,
			// the list is still returned but nothing is written.
			long iToUser = mUserId;
			if(mUserId <= 0)
			{
				iToUser = SharedPreferencesUtil.getLong("key_saved_user", 0);
			}
			if(iToUser > 0)
			{
				// All existing relations of the user are deleted first, so anchors no longer
				// followed disappear, and the inserts below rebuild the set.
				EntityManager.getInstance().getWriter().delete("FocusRelation", "User_ID = ?", new String[]{String.valueOf(iToUser)});
				EntityManager.getInstance().getWriter().beginTransaction();
				try 
				{
					if(aIdList != null && aIdList.size()>0)
					{
						Iterator<Long> it = aIdList.iterator();
						while(it.hasNext())
						{
							FocusRelation aRelation = new FocusRelation();
							aRelation.Author_ID = it.next();
							aRelation.User_ID = iToUser;
							EntityManager.getInstance().insertOrUpdate(aRelation);
						}
					}
					EntityManager.getInstance().getWriter().setTransactionSuccessful();
				} catch (Exception e) 
				{
				} finally 
				{
					EntityManager.getInstance().getWriter().endTransaction();
				}
			}
		}
		
		if(mListenerDispatcher != null)
		{
			mListenerDispatcher.onResponse();
		}
		return new Object[]{aIdList};
	}

	@Override
	public Object[] onRequestError(int aErrorType, String aErrorMessage, Object aRespnoseData) 
	{
		if(mListenerDispatcher != null)
		{
			mListenerDispatcher.onResponseError(aErrorType, aErrorMessage, aRespnoseData);
		}
		return null;
	}
}
