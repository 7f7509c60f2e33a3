/*
 * Represents one story comment as a database row and as a Parcelable, identified by commentId for
 * equals and hashCode. getIconUrl rewrites icon URLs from two fixed hosts to request a sized
 * image, and leaves every other URL unchanged.
 */
package com.telsarel.babyting.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.utils.ScreenUtil;

public class StoryComment extends Entity implements Parcelable{
	@Unique(isAutoIncreament=false)
	public long commentId;
	public long userId;
	public String userName = "";
	public String userIcon = "";
	public boolean isWMUser;
	public long replyId = 0;	//大于0时为，回复的commentId
	public long replyUserId;
	public String replyUserName;
	public String message = "";
	public long createTime;
	public long quality = 0;//1为小编精选
	/**
	 * A null or empty icon is returned as it is. For the second prefix, ".../babystory/abc"
	 * becomes ".../babystory/abc/131", with a slash added only when missing.
	 */
	public String getIconUrl(){
		String iconUrl = userIcon;
		if(iconUrl != null && iconUrl.length() > 0){
			String imageSuffix;
			if(iconUrl.startsWith("http://shp.qlogo.cn/bbmedia_head")){	//微摩user
				// The size for this prefix comes from ScreenUtil.getWMAnchorAlbum rather than a
				// constant.
				imageSuffix = String.valueOf(ScreenUtil.getWMAnchorAlbum());
				if(iconUrl.endsWith("/")){
					iconUrl += imageSuffix;
				}else{
					iconUrl = iconUrl + "/" + imageSuffix;
				}
			}else if(iconUrl.startsWith("http://shp.qlogo.cn/babystory")){//故事机user
				imageSuffix = "131";
				if(iconUrl.endsWith("/")){
					iconUrl += imageSuffix;
				}else{
					iconUrl = iconUrl + "/" + imageSuffix;
				}
			}
		}
		return iconUrl;
	}
	
	@Override
	public int hashCode() {
		return (int) commentId;
	}
	/**
	 * Uses instanceof, so subclasses compare equal by commentId alone.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isRight = true;
		if(this == o){
			isRight = true;
		}else{
			if(o == null || !(o instanceof StoryComment)){
				isRight = false;
			}else{
				if(((StoryComment) o).commentId != commentId){
					isRight = false;
				}
			}
		}
		return isRight;
	}
	
	/**
	 * Reads in exactly writeToParcel's order. createTime comes before message in both methods, and
	 * any new field must go in the same slot in both.
	 */
	private void readFromParcel(Parcel in){
		commentId = in.readLong();
		userId = in.readLong();
		userName = in.readString();
		userIcon = in.readString();
		// The boolean travels as a byte, where any nonzero value means true.
		isWMUser = in.readByte() != 0;
		replyId = in.readLong();
		replyUserId = in.readLong();
		replyUserName = in.readString();
		createTime = in.readLong();
		message = in.readString();
		quality = in.readLong();
	}
	
	public StoryComment(Parcel in){
		readFromParcel(in);
	}
	
	public StoryComment(){
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes isWMUser as 1 or 0 to pair with the byte read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(commentId);
		dest.writeLong(userId);
		dest.writeString(userName);
		dest.writeString(userIcon);
		dest.writeByte((byte) (isWMUser? 1:0));
		dest.writeLong(replyId);
		dest.writeLong(replyUserId);
		dest.writeString(replyUserName);
		dest.writeLong(createTime);
		dest.writeString(message);
		dest.writeLong(quality);
	}
	
	public static final Parcelable.Creator<StoryComment> CREATOR = new Parcelable.Creator<StoryComment>() {
		@Override
		public StoryComment[] newArray(int size) {
			return new StoryComment[size];
		}
		
		@Override
		public StoryComment createFromParcel(Parcel source) {
			return new StoryComment(source);
		}
	};

}
