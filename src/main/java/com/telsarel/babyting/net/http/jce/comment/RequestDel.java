/*
 * Deletes a comment by sending an SDelCommentReq built from the given comment id and the logged-in
 * user's id. Success is reported to the listener with no values.
 */
package com.telsarel.babyting.net.http.jce.comment;

import KP.SDelCommentReq;

import com.telsarel.babyting.share.tencent.BabyTingLoginManager;

/** 删除评论 */
public class RequestDel extends AbsRequestCommentServert {
	/** 删除评论 */
	public static final String FUNC_NAME = "Del";

	public RequestDel(long aCommentId) {
		super(FUNC_NAME);
		
		long userId = BabyTingLoginManager.getInstance().getUserID();
		SDelCommentReq reqeust = new SDelCommentReq();
		reqeust.lID = aCommentId;
		reqeust.lUser = userId;
		
		addRequestParam("req", reqeust);
	}
}
