package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.ui.fragment.AbsFragment;

import java.util.ArrayList;

/**
 * Callbacks from OperateDialogController. They run on whichever thread calls the controller method
 * that triggers them.
 */
public interface OperateDialogController$EventListener {
    public void onAddToFolder(ArrayList stories);

    public void onDeleteStory(Story story);

    public void onDownloadStory(Story story);

    public void onShowFragment(AbsFragment f);

    public void onEvent(Object... args);

    public void onFavourChanged(Story story, boolean action);

    public void onAction(int act, int statusId, int actId, int accId);
}
