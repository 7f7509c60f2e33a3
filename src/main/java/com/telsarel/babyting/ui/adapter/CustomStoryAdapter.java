package com.telsarel.babyting.ui.adapter;

import android.app.Activity;

import com.telsarel.babyting.database.entity.Folder;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.ui.controller.FavorController;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The stories of one custom folder. Rows and menu are those of the history list; the menu's
 * delete takes the story out of the folder.
 */
public class CustomStoryAdapter extends HistoryStoryAdapter {

	private final Folder mFolder;

	public CustomStoryAdapter(Activity activity, ArrayList<Story> stories, Folder folder) {
		super(activity, stories);
		mFolder = folder;
	}

	@Override
	protected boolean removeStory(Story story) {
		return FavorController.getInstance().removeStoryListFromFavorList(
				new ArrayList<Story>(Arrays.asList(story)), mFolder);
	}
}
