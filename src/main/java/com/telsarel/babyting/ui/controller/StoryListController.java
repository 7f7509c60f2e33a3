/*
 * Holds the current play queue and a cursor into it for the player. setToNext and setToPre move
 * the cursor circularly, while getPreItem and getNextItem only look at the neighbours without
 * moving it; an index of -1 means there is no current item, and navigation then returns null. Most
 * methods lock on the instance, so the queue and the cursor change together. A separate paid-story
 * list and an album reference are kept alongside, and nextIfPlaying advances past an item while
 * the audio client is playing.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.utils.BoutiqueAlbum;

import java.util.ArrayList;

public class StoryListController {
	private  ArrayList<PlayItem> mPlayItems = new ArrayList<PlayItem>();
	private  ArrayList<? extends PlayItem> mChargePlayItems = new ArrayList<PlayItem>();    //the charge story lists
	/**
	 * Position of the current item in mPlayItems, or -1 after reset.
	 */
	private  int mIndex = -1;
	/**
	 * True whenever the last list passed to setCargeDatas was non-null.
	 */
	private  boolean isCharge = false;
	private BoutiqueAlbum mBoutiqueAlbum = null;

	public  boolean isCharge() {
		return isCharge;
	}

	public  int getPlayIndex()
	{
		synchronized (this)
		{
			return mIndex;
		}
	}

	/**
	 * Each element is cast to Story, so the queue must hold only Story items when this is called.
	 */
	public  ArrayList<Story> getStoryList() {
		synchronized (this)
		{
			ArrayList<Story> iResultList = new ArrayList<Story>();
			for (PlayItem iItem : mPlayItems) {
				iResultList.add((Story) iItem);
			}
			return iResultList;
		}
	}

	public  boolean isEmpty() {
		synchronized (this)
		{
			return mPlayItems.isEmpty();
		}
	}

	public  int replaceItem(Story aStory) {
		synchronized (this)
		{
			if (aStory == null) return -1;
			// indexOf matches by equals, so aStory may be a different object equal to one already
			// queued.
			int iIndex = mPlayItems.indexOf(aStory);
			if (iIndex >= 0) {
				// Inserting first and then removing the shifted old entry swaps in place: [A, B,
				// C] with B' equal to B becomes [A, B', B, C] and then [A, B', C], and the cursor
				// is unchanged.
				mPlayItems.add(iIndex, aStory);
				mPlayItems.remove(iIndex + 1);
			}
			return iIndex;
		}
	}

	public  boolean isLast() {
		synchronized (this)
		{
			return mIndex >= 0 && mPlayItems.size() - 1 == mIndex;
		}
	}

	public  PlayItem setToNext()  {
		synchronized (this)
		{
			PlayItem iItem = null;
			if (mIndex >= 0) {
				// Wraps to the start: with three items and the cursor at 2, next moves it to 0.
				if (mIndex == mPlayItems.size() - 1) {
					mIndex = 0;
				} else {
					mIndex++;
				}
				iItem = getItem(mIndex, false);
			}
			return iItem;
		}
	}

	public PlayItem setToPre()
	{
		synchronized (this)
		{
			PlayItem iItem = null;
			if (mIndex >= 0) {
				if (mIndex == 0) {
					// Wraps to the end: at 0 with three items, the cursor becomes 2.
					mIndex = mPlayItems.size()-1;
				} else {
					mIndex--;
				}
				iItem = getItem(mIndex, false);
			}
			return iItem;
		}
	}

	public  PlayItem getPreItem() {
		synchronized (this)
		{
			PlayItem iItem = null;
			if (mIndex >= 0) {
				int index;
				if (mIndex == 0) {
					index = mPlayItems.size()-1; 
				} else {
					index = mIndex - 1;
				}
				// Passing false leaves mIndex where it is, so this only looks at the neighbour.
				iItem = getItem(index, false);

			}
			return iItem;
		}
	}

	public  PlayItem getNextItem()  {
		synchronized (this)
		{
			PlayItem iItem = null;
			if (mIndex >= 0) {

				int index;
				if (mIndex == mPlayItems.size()-1) {
					index = 0;
				} else {
					index = mIndex+1;
				}
				iItem = getItem(index, false);
			}
			return iItem;
		}
	}

	public  PlayItem getItem()
	{
		synchronized (this)
		{
			// Also covers an index that setDatas stored beyond the end of a shorter list.
			if (mPlayItems.isEmpty() || mIndex < 0 || mIndex >= mPlayItems.size()) {
				return null;
			}
			return mPlayItems.get(mIndex);
		}
	}

	public  PlayItem getItem(int aIndex, boolean isSetPosition) {
		synchronized (this)
		{
			if (mPlayItems.isEmpty() || aIndex >= mPlayItems.size()) {
				return null;
			}
			if (isSetPosition) {
				mIndex = aIndex;
			}
			return mPlayItems.get(aIndex);
		}
	}

	public  void setDatas(int aIndex, ArrayList<? extends PlayItem> aDatas) {
		synchronized (this)
		{
			reset();
			mPlayItems.addAll(aDatas);
			// The index is taken as given; getItem() returns null if it is out of range.
			mIndex = aIndex;
		}
	}

	public  void setCargeDatas(ArrayList<? extends PlayItem> aCargeDatas) {
		synchronized (this) {
			// Keeps the caller's list itself; a null argument also clears isCharge.
			this.mChargePlayItems = aCargeDatas;
			if (aCargeDatas != null) {
				isCharge = true;
			} else {
				isCharge = false;
			}
		}
	}
	
	public void setBoutiqueAlbum(BoutiqueAlbum boutiqueAlbum) {
		mBoutiqueAlbum = boutiqueAlbum;
	}
	
	public BoutiqueAlbum getBoutiqueAlbum() {
		return mBoutiqueAlbum;
	}

	public  ArrayList<Story> getCargeStoryList() {
		synchronized (this)
		{
			ArrayList<Story> iResultList;
			if (mChargePlayItems == null) {
				iResultList = null;
			} else {
				iResultList = new ArrayList<Story>();
				for (PlayItem iItem : mChargePlayItems) {
					iResultList.add((Story) iItem);
				}
			}
			return iResultList;
		}
	}

	public  void reset() {
		synchronized (this)
		{
			mIndex = -1;
			mPlayItems.clear();
		}
	}
	
	public void nextIfPlaying(PlayItem aItem) {
		synchronized (this) {
			AudioClient iClient = StoryPlayController.getInstance().getClient();
			if (aItem == null || iClient == null) {
				return;
			}
			int position = this.mPlayItems.indexOf(aItem);
			int curPosition = this.mIndex;
			// Acts only when aItem is the current item and the client is playing; otherwise the
			// cursor is left alone.
			if (position > -1 && curPosition == position) {
				if (iClient.isPlaying()) {
					if (position == this.mPlayItems.size() - 1) {
						curPosition = 0;
					} else {
						curPosition += 1;
					}
					this.mIndex = curPosition;
					// getItem() now returns the advanced item; the third argument is the client's
					// playing state, which is true on this path.
					iClient.play(getItem(), true, iClient.isPlaying());
					SmartBarController.getInstance().resumeSmartBar();
				}
			}
		}
	}
}
