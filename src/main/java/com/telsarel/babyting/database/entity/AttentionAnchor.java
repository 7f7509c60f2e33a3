/*
 * Holds a followed anchor, keyed by the non-auto-increment TTid. isFocus defaults to 1 and is
 * marked Notfield.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;

/** 
 * @ClassName: AttentionAnchor 
 * @Description: 用户关注后存入数据库的主播型
 */
public class AttentionAnchor extends Entity{
	@Unique(isAutoIncreament = false)
	public long TTid;
	public long WemediaID;
	public String AnchorName;
	public String HeadIcon;
	public String LastestStoryName;
	public int isFromTT=0;//是否是TT主播
	@Notfield
	public int isFocus=1;//是否关注 0：取消关注
	public long StoryCount;//总故事数
	public long FocusCount;//主播被关注数
	public boolean hasnew=false;//是否有新故事更新
	/**
	 * Appends "/82" when isFromTT is 0 and "/87" for any other value. A null HeadIcon gives
	 * "null/82" or "null/87".
	 */
	public String getHeadIcon()
	{
		if (isFromTT==0) {
			return HeadIcon+"/82";
		}
		else {
			return HeadIcon+"/87";
		}
	}
}
