/*
 * Holds one comment keyed by commentId: its author, text and time, plus the replied-to user's id
 * and name when it is a reply.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;

import java.io.Serializable;

public class Comment extends Entity implements Serializable {

	@Notfield
	private static final long serialVersionUID = 9221508851059412351L;
	@Unique(isAutoIncreament = false)
	public long commentId;
	public long userId;// 评论人ID
	public String userName = "";// 评论人名称
	public String userIcon = "";
	public String message = "";// 评论内容
	public long replyId;
	public long replyUserId;
	public String replyUserName;// 被回复人名称
	public long createTime; // 评论时间
	public int deleteTag = 0; // 用户删除标记

	@Override
	public long getUnique() {
		return commentId;
	}

}
