/*
 * Holds one message with its type, title, text, icon, time, story and comment ids and read flag.
 * _id is generated on insert, and the strings start as "" rather than null.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

import java.io.Serializable;

public class MessageFromServer extends Entity implements Serializable {
	@Unique(isAutoIncreament = true)
	public int _id;

	public String Type = "1"; // 1表示评论，2赞+1，3表示亲子点评，- 2 表官方消息，-1表系统更新
	public String Title = "";
	public String Text = "";
	public String IconUrl = ""; // 头像地址
	public long CTime;

	public int modeType;
	public long StoryID;
	/**
	 * CommentId and ReplyId start at -1, so an unset value differs from a ReplyId of 0.
	 */
	public long CommentId = -1; // 评论的ID//“type”:1
	public long ReplyId = -1; // => ReplyId，回复的id(0表示评论)//“type”:1
	public long CommentUserID; //被回复用户ID（type为1回复时使用）//“type”:1

	public int IsReaded; // 是否已读

}
