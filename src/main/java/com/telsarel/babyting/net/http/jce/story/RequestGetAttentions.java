/*
 * Pulls one page of followed anchors and merges each with the local WMUser record to decide
 * whether it has a story the user has not seen. Anchors without a record get a new WMUser row, and
 * known ones have their update times and latest story written back. The page request is added in
 * the constructor. The start index is echoed to the listener and in the return value, so the
 * caller can place the page.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SAttentionAnchor;
import KP.SGetAttentionsReq;
import KP.SGetAttentionsRsp;

import com.telsarel.babyting.database.entity.AttentionAnchor;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.WMUserSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.ui.controller.NewPointController;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;
import java.util.Iterator;

public class RequestGetAttentions extends AbsStoryServentRequest {
	
	public static final String FUNC_NAME = "getAttentions";
	/**
	 * Page size sent with every request.
	 */
	public static final int Count = 50;
	private int mStartIndex;
	
	public RequestGetAttentions(int aStartIndex)
	{
		super(FUNC_NAME);
		mStartIndex = aStartIndex;
		SGetAttentionsReq iReq = new SGetAttentionsReq(getSComm1(), mStartIndex, Count);
		addRequestParam("req", iReq);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aPacket) 
	{
		SGetAttentionsRsp iResponse = null;
		if(aPacket != null)
		{
			iResponse = (SGetAttentionsRsp) aPacket.get("rsp");
		}
		ArrayList<AttentionAnchor> iResultList = new ArrayList<AttentionAnchor>();
		if(iResponse != null)
		{
			ArrayList<SAttentionAnchor> aItems = iResponse.vAnchors;
			if(aItems != null && aItems.size()>0)
			{
				try 
				{
					EntityManager.getInstance().getWriter().beginTransaction();
					
					Iterator<SAttentionAnchor> it = aItems.iterator();
					while(it.hasNext())
					{
						SAttentionAnchor iAnchor = it.next();
						// Null entries are skipped and do not appear in the result.
						if(iAnchor == null)
						{
							continue;
						}
						AttentionAnchor iAttention = new AttentionAnchor();
						iAttention.TTid = iAnchor.iID;
						iAttention.WemediaID = iAnchor.iToWmUid;
						iAttention.FocusCount = iAnchor.iFollowers;
						iAttention.StoryCount = iAnchor.iStories;
						// isFromTT is 0 when bWmLoaded is set and 1 otherwise.
						iAttention.isFromTT = iAnchor.bWmLoaded ? 0 : 1;
						iAttention.HeadIcon = iAnchor.strFigure;
						iAttention.LastestStoryName = iAnchor.strLatestStory;
						iAttention.AnchorName = iAnchor.strName;
						long iNewStoryUpdateTime = iAnchor.iStoryUpdateTime;
						WMUser iWMUser = WMUserSql.getInstance().findByUnique(iAttention.WemediaID);
						if(iWMUser != null)
						{
							// A zero lastupdatetime is seeded with the new time, so a record seen
							// for the first time is not flagged as new.
							if(iWMUser.lastupdatetime == 0)
							{
								iWMUser.lastupdatetime = iNewStoryUpdateTime;
							}
							iWMUser.updatetime = iNewStoryUpdateTime;
							iWMUser.latestUpdateStory = iAnchor.strLatestStory;
							iAnchor.iFollowers = iWMUser.fansNum;
							iAnchor.iStories = iWMUser.storyCount;
							// An anchor is new when the server time is past the stored seen time.
							// With lastupdatetime 100 and a new time of 150 it is flagged, while
							// equal times are not.
							if(iWMUser.updatetime > iWMUser.lastupdatetime)
							{
								iAttention.hasnew = true;
								// The shared new-item count is raised only when the running task
								// has priority 1.
								if(mHttpTask != null && (mHttpTask.getPriority() == 1))
								{
									NewPointController.MY_FAVOUR_AUTHOR.addNewCount(1);
								}
							}else 
							{
								iAttention.hasnew = false;
							}
							// Only the two times and the latest story name are written back.
							// lastupdatetime changes only through the seeding above.
							WMUserSql.getInstance().update(
									iWMUser.id, 
									"lastupdatetime", String.valueOf(iWMUser.lastupdatetime), 
									"updatetime", String.valueOf(iWMUser.updatetime),
									"latestUpdateStory", iWMUser.latestUpdateStory);
						}else {	//自媒体不存在，则初始化一个自媒体，显示出来
							WMUser iWM = new WMUser();
							iWM.id = iAnchor.iToWmUid;
							iWM.ttid = iAnchor.iID;
							iWM.uname = iAnchor.strName;
							iWM.upicurl =iAnchor.strFigure;
							iWM.storyCount = (int) iAnchor.iStories;
							iWM.fansNum = (int)iAnchor.iFollowers;
							iWM.latestUpdateStory = iAnchor.strLatestStory;
							iWM.lastupdatetime = iNewStoryUpdateTime;
							// Both times start equal, so an anchor first created here does not
							// show as new.
							iWM.updatetime = iNewStoryUpdateTime;
							WMUserSql.getInstance().insert(iWM);
							iAttention.hasnew = false;
						}
						iResultList.add(iAttention);
					}
					EntityManager.getInstance().getWriter().setTransactionSuccessful();
				} catch (Exception e) {
				} finally {
					EntityManager.getInstance().getWriter().endTransaction();
				}
			}
		}
		if(mListenerDispatcher != null)
		{
			// The list is empty, not null, when the reply or its anchors are missing.
			mListenerDispatcher.onResponse(mStartIndex, iResultList);
		}
		return new Object[]{mStartIndex, iResultList};
	}
	
	
}
