/*
 * Keeps an ordered list of story IDs with a cursor, and turns the current ID into a story-and-user
 * record through USStorySql, caching the last record it loaded. Call setPlayList or reset before
 * stepping through the list. getNextData and getPreData move the cursor with wraparound and then
 * load the record through readCurData. A separate game state is also stored for callers; reset
 * puts it back to -1.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.database.sql.USStorySql;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;

import java.util.ArrayList;

public class BabyShowListController implements BabyShowListInterface
{
	private static BabyShowListController Instance = null;
	private ArrayList<Long> mRecordList;
	private int mCurPosition;
	private USStoryAndUserInfo mCurData;
	
	private int  mGameState;
	
	public static final synchronized BabyShowListController getInstance()
	{
		if (Instance == null)
		{
			Instance = new BabyShowListController();
		}
		
		return Instance;
	}
	
	public BabyShowListController()
	{
		mRecordList = new ArrayList<Long>();
		mCurPosition = 0;
		mCurData = null;
		mGameState = -1;
	}
	
	public int getCurPosition()
	{
		return mCurPosition;
	}
	
	public void setPlayList(ArrayList<Long> aList, int aStartPosition)
	{
		// A null or empty list is ignored, and the previous list and position stay as they were.
		if (aList != null && aList.size() > 0)
		{
			reset();
			mCurPosition = aStartPosition;
			mRecordList.addAll(aList);
		}
	}
	
	public void setPlayList(long aID)
	{
		reset();
		mCurPosition = 0;
		mRecordList.add(aID);
	}
	
	@Override
	public void reset()
	{
		mGameState = -1;
		mRecordList.clear();
		mCurPosition = 0;
		mCurData = null;
	}

	@Override
	public USStoryAndUserInfo getNextData()
	{
		mCurPosition++;
		// Wraps past the end: with 3 IDs, position 2 steps to 0. With an empty list the position
		// becomes 0 and readCurData returns null.
		if (mCurPosition > mRecordList.size() - 1)
		{
			mCurPosition = 0;
		}

		return readCurData();
	}

	@Override
	public USStoryAndUserInfo getPreData()
	{
		mCurPosition--;
		// With an empty list this sets the position to -1, which readCurData rejects.
		if (mCurPosition < 0)
		{
			mCurPosition = mRecordList.size() - 1;
		}

		return readCurData();
	}

	@Override
	public USStoryAndUserInfo getCurData()
	{
		return readCurData();
	}

	private USStoryAndUserInfo readCurData()
	{
		USStoryAndUserInfo aData = null;

		if (mCurPosition >= 0 && mCurPosition < mRecordList.size())
		{
			long iID = mRecordList.get(mCurPosition);
			// A cached record with a matching story ID is reused, so repeated reads of one
			// position query the database only once.
			if (mCurData != null
					&& mCurData.usStory._id == iID)
			{
				aData = mCurData;
			}
			else
			{
				aData = USStorySql.getInstance().findUSStoryAndUserInfoByUSStoryID(iID);
				mCurData = aData;
			}
		}

		return aData;
	}
	
	public int getGameState()
	{
		return mGameState;
	}
	
	public void keepGameState(int aState)
	{
		mGameState = aState;
	}
	
	public ArrayList<Long> getRecordList()
	{
		return new ArrayList<Long>(mRecordList);
	}
}
