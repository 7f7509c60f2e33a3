/*
 * Holds the action id strings passed to WSDReport.onEvent. Each value becomes the actionId key of
 * a row in the daily click table and is uploaded as "value:count;". The string value reaches the
 * server, not the constant's name, and two constants with the same value would share one counter.
 */
package com.telsarel.babyting.report.wsd;

/**
 * Every value uses only lowercase letters, digits and underscores, so none contains the ":" or ";"
 * separators that reportActionData puts between pairs.
 */
public class WSDReportID {
    //首页
    public static final String HOME_BANNER = "home_banner";
    /**
     * Adding an id needs no schema change; its first onEvent call inserts a row with count 1.
     */
    public static final String HOME_RECENTLY = "home_recently";
    public static final String HOME_RECENTLY_OK = "home_recently_ok";
    public static final String HOME_COLUMN_LIST = "home_column_list";
    public static final String HOME_COLUMN_CHILD = "home_column_child";
    public static final String HOME_COLUMN_MORE = "home_column_more";
    /**
     * A value may contain digits, as here; it is stored as row data, not used as a table or column
     * name.
     */
    public static final String HOME_8SORT = "home_8sort";
    public static final String HOME_SEARCH = "home_search";
    public static final String HOME_SEARCH_OK = "home_search_ok";
    public static final String HOME_BTN = "home_btn";
    public static final String HOME_COLUMN = "home_column";
    
    
    //播放台
    public static final String PLAY_TIMING = "play_timing";
    /**
     * Renaming a value changes its stored key, so counts already saved today under the old text
     * stay in a separate row.
     */
    public static final String PLAY_TIMING_CHILD = "play_timing_child";
    public static final String PLAY_SHARE = "play_share";
    public static final String PLAY_SHARE_CHILD = "play_share_child";
    public static final String PLAY_PREVIOUS = "play_previous";
    public static final String PLAY_PAUSE = "play_pause";
    public static final String PLAY_NEXT = "play_next";
    public static final String PLAY_LOOP = "play_loop";
    public static final String PLAY_LIKE = "play_like";
    public static final String PLAY_MORE = "play_more";
    public static final String PLAY_REPORT = "play_report";
    public static final String PLAY_DOWNLOAD = "play_download";
    
    /**
     * These ids are counted like every other action; the upload does not group them by screen.
     */
    public static final String PLAY_LEFT = "play_left";
    public static final String PLAY_LEFT_CHILD = "play_left_child";
    public static final String PLAY_RIGHT = "play_right";
    
    public static final String PLAY_BTN = "play_btn";
    public static final String PLAY_REVIEW_COPY = "play_review_copy";
    public static final String PLAY_REVIEW_REPORT = "play_review_report";
  
    public static final String PLAY_MIAOMIAO = "play_miaomiao";
    public static final String PLAY_REVIEW = "play_review";
    public static final String PLAY_REVIEW_REPLY = "play_review_reply";
    public static final String PLAY_PRAISE = "play_praise";
    public static final String PLAY_RIGHT_ALBUM = "play_right_album";
    public static final String PLAY_RIGHT_ANCHOR = "play_right_anchor";
    public static final String PLAY_RIGHT_ATTENTION = "play_right_attention";
    public static final String PLAY_REVIEW_SEND = "play_review_send";
    
    
    //发现
    public static final String FIND_PARENTING = "find_parenting";
    public static final String FIND_MACHINE = "find_machine";
    public static final String FIND_BUY = "find_buy";
    public static final String FIND_SHOW = "find_show";
    public static final String FIND_BTN = "find_btn";
    
    //搜索
    public static final String SORT_BTN = "sort_btn";
    public static final String SORT_AGE = "sort_age";
    public static final String SORT_12CHILD = "sort_12child";
    public static final String SORT_28CHILD = "sort_28child";
    public static final String SORT_AGE_CHILD = "sort_age_child";
    public static final String SORT_SEARCH = "sort_search";
    public static final String SORT_SEARCH_OK = "sort_search_ok";
    
    //我的
    public static final String MY_PORTRAIT = "my_portrait";
    public static final String MY_RECENTLY = "my_recently";
    public static final String MY_LIKE = "my_like";
    public static final String MY_BOUGHT = "my_bought";
    public static final String MY_DOWNLOAD = "my_download";
    public static final String MY_WALLET = "my_wallet";
    public static final String MY_QUESTION = "my_question";
    public static final String MY_SET = "my_set";
    public static final String MY_SHARE = "my_share";
    public static final String MY_CODE = "my_code";
    public static final String MY_CODE_OK = "my_code_ok";
    
    /**
     * Ids listed after the blank line are counted exactly like those above it.
     */
    public static final String MY_WALLET_HELP = "my_wallet_help";
    public static final String MY_WALLET_OK = "my_wallet_ok";
    public static final String MY_BTN = "my_btn";
    public static final String MY_SHARE_FRIEND = "my_share_friend";
    public static final String MY_WALLET_CHILD = "my_wallet_child";
}
