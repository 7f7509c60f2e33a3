package com.telsarel.babyting.ui.common;

/**
 * One recording of the newest-uploads rank with its author, as USStoryAndUserInfo wraps it.
 */
public class NewestItemData {
	/** Recording id. */
	public long mID;
	/** Author's user id. */
	public long mUserID;
	/** Recording name. */
	public String mName;
	/** Recording picture (210x210). */
	public String mImageUrl;
	/** Author's name. */
	public String mAuthor;
	/** Author's birthday in seconds. */
	public long mBirth;
	/** Author's head picture (131 px). */
	public String mFigureUrl;
}
