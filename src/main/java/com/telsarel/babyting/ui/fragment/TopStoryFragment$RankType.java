package com.telsarel.babyting.ui.fragment;

/**
 * Server rank codes. WEEK is lowest and TOTAL highest, which bounds requestStories' range check.
 */
public class TopStoryFragment$RankType {
    public static final int RANK_TYPE_WEEK = 1;   //周排行
    public static final int RANK_TYPE_DAY = 2;    //日排行
    public static final int RANK_TYPE_MONTH = 3;  //月排行
    public static final int RANK_TYPE_TOTAL = 4;  //总排行
}
