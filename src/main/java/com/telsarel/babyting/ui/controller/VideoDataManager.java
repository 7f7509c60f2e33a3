/*
 * Holds process-wide video playback state: the story list, the index of the current video and a
 * charge flag, all set and read through a synchronized lazy singleton. The list is stored by
 * reference, and the index is not checked against the list's size.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.database.entity.Story;

import java.util.ArrayList;

public class VideoDataManager {

    private ArrayList<Story> videoList = null;

    private int curIndex = 0;
    
    private boolean isCharge = false;

    public boolean isCharge() {
        return isCharge;
    }

    public void setCharge(boolean isCharge) {
        this.isCharge = isCharge;
    }

    public void setVideoList(ArrayList<Story> aArrayList) {
        videoList = aArrayList;
    }

    public ArrayList<Story> getVideoList() {
        return videoList;
    }

    public void setIndex(int iCurIndex) {
        this.curIndex = iCurIndex;
    }

    public int getCurIndex() {
        return curIndex;
    }

    private static VideoDataManager mInstance = null;

    /**
     * Synchronized, so first calls made at the same time still create only one instance.
     */
    public static synchronized VideoDataManager getInstance() {
        if (null == mInstance) {
            mInstance = new VideoDataManager();
        }
        return mInstance;
    }

}
