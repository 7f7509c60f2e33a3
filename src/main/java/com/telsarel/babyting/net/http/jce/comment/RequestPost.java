/*
 * Posts a new comment or a reply. On success, the server's id is written into the caller's
 * StoryComment object, which is passed to the listener. Its text is then recorded through
 * StoryCommentManager.
 */
package com.telsarel.babyting.net.http.jce.comment;

import KP.SPostCommentReq;
import KP.SPostCommentRsp;

import com.telsarel.babyting.database.entity.StoryComment;
import com.telsarel.babyting.ui.controller.StoryCommentManager;
import com.qq.jce.wup.UniPacket;

/** 发表评论 */
public class RequestPost extends AbsRequestCommentServert {
	/** 发表评论 */
	public static final String FUNC_NAME = "Post";

	/**
	 * The caller's object itself is updated on success, not a copy.
	 */
	private StoryComment mComment;
	
	public RequestPost(long aStoryId, int aModeType, StoryComment aComment, boolean aIsReplay) {
		super(FUNC_NAME);
		
		mComment = aComment;
		SPostCommentReq commentRequest = new SPostCommentReq();
		commentRequest.lResID = aStoryId;
		commentRequest.eResSrc = aModeType;
		commentRequest.lUser = aComment.userId;
		// Type 1 marks a reply and carries the target comment and user. Type 0 is a plain comment.
		if (aIsReplay) {
			commentRequest.eType = 1;
			commentRequest.lReplayCommentID = aComment.replyId;
			commentRequest.lReplayCommentUser = aComment.replyUserId;
		} else {
			commentRequest.eType = 0;
		}
		commentRequest.sMsg = aComment.message;
		commentRequest.bIsHost = false;
		
		addRequestParam("req", commentRequest);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aResponse) {
		if (aResponse != null) {
			SPostCommentRsp response = (SPostCommentRsp) aResponse.get("rsp");
			
			if (response != null) {
				// If "rsp" is missing, commentId keeps whatever value the caller set.
				mComment.commentId = response.lID;
			}
		}
        if (mListenerDispatcher != null) {
        	mListenerDispatcher.onResponse(mComment);
        }
     // 记录评论内容
    	StoryCommentManager.getInstance().recordComment(mComment.message);
		return new Object[] {mComment};
	}

}
