package com.telsarel.babyting.net.http.jce.comment;

import KP.SCommentExt;
import KP.SGetCommentReq;
import KP.SGetCommentRsp;

import com.telsarel.babyting.database.entity.StoryComment;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/** 取得评论(服务器需要第几页) */
public class RequestGet extends AbsRequestCommentServert {
	/** 取得评论 */
	public static final String FUNC_NAME = "Get2";
	
	/** 每页最大数量 */
	private static final int PAGE_SIZE = 20;
	
	/**
	 * aPage is zero-based: page 2 sends lLastID 40 with uLimit 20, and page 0 sends 0.
	 */
	public RequestGet(long aStoryId, int aModeType, long aPage) {
		super(FUNC_NAME);
		
		/* SGetCommentReq<IN> */
		SGetCommentReq request = new SGetCommentReq();
		request.lResID = aStoryId;
		request.eResSrc = aModeType;
		request.lLastID = aPage * PAGE_SIZE;
		request.uLimit = PAGE_SIZE;
		
		addRequestParam("req", request);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aResponse) {
		// If the packet or its "rsp" entry is missing, these defaults of 0 and an empty list are
		// still delivered to the listener.
		long total = 0;
		long serverNow = 0;
		ArrayList<StoryComment> commentList = new ArrayList<StoryComment>();
		
		/* SGetCommentRsp<OUT> */
		if (aResponse != null) {
			SGetCommentRsp response = (SGetCommentRsp) aResponse.get("rsp");
			if (response != null) {
				total = response.uTotal;
				serverNow = response.uServerNow;
				ArrayList<SCommentExt> sCommentList = response.vComment;
				if (sCommentList != null && !sCommentList.isEmpty()) {
					for (SCommentExt scomment : sCommentList) {
						StoryComment storyComment = new StoryComment();
						storyComment.commentId = scomment.lID;
						storyComment.userId = scomment.lUser;
						storyComment.userName = scomment.sUser;
						storyComment.userIcon = scomment.sFigure;
						storyComment.quality = scomment.quality;
						// Reply fields are filled only for type 1, the same value RequestPost
						// sends for replies. Other types keep StoryComment's defaults.
						if (scomment.eType == 1) {
							storyComment.replyId = scomment.lReplayCommentID;
							storyComment.replyUserId = scomment.lReplayCommentUser;
							storyComment.replyUserName = scomment.sReplayCommentUser;
						}
						storyComment.createTime = scomment.uCtime;
						storyComment.message = scomment.sMsg;
						storyComment.isWMUser = scomment.bIsHost;
						commentList.add(storyComment);
					}
				}
			}
		}
        if (mListenerDispatcher != null) {
        	mListenerDispatcher.onResponse(total, commentList, serverNow);
        }
		// Same order as the listener arguments: total, comment list, server time.
		return new Object[] {total, commentList, serverNow};
	}

}
