package com.telsarel.babyting.ui.adapter;

import android.app.Activity;

import com.telsarel.babyting.database.entity.Story;

import java.util.ArrayList;

public abstract class AbsRefreshPlayingAdapter extends AbsListViewAdapter{

	protected Story mPlayingStory;
	public AbsRefreshPlayingAdapter(Activity activity, ArrayList aDataList) {
		super(activity, aDataList);
	}

	/**
	 * Stores the story that subclasses mark as playing, also as the playing id that some of them
	 * compare. Redraws only when the list has at least one item.
	 */
	public void refreshPlayingTag(Story iPlayingStory) {
		this.mPlayingStory = iPlayingStory;
		this.playingStoryId = iPlayingStory != null ? iPlayingStory.storyId : -1;
		if (mDataList != null && mDataList.size() > 0) {
			notifyDataSetChanged();
		}
	}

}
