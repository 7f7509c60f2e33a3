/*
 * Holds string constants that act as event ids and parameter keys, grouped by screen: settings,
 * mine, home, categories, playback, albums, payment, recording, courses and ads. The class has no
 * methods and no mutable state. Every field is a public static final String set from a literal, so
 * Java inlines the text into each class that reads it, and a changed value reaches those classes
 * only when they are recompiled. Two id styles sit side by side: lowercase snake_case words and
 * five-digit numeric strings, some with leading zeros. The underscore-led COMMON_* values work as
 * suffixes, and some of the joined results are also declared here in full.
 */
package com.telsarel.babyting.report;

/**
 * @ClassName: UmengReportID
 * @PackageName: com.telsarel.babyting.report
 * @Description: umeng report key and event id
 */
public class UmengReportID {

    /**
     * 分享选择对话框，点击对话框上的分享渠道
     */
    public static final String MY_SETTING_SHARE = "my_setting_share";
    /**
     * key:渠道名，value:点击次数
     */
    public static final String MY_SETTING_SHARE_CHANNEL = "my_setting_share_channel";

    /**********************************************************
     * 设置
     **********************************************************/
    /**
     * 设置
     */
    public static final String MY_SETTING = "my_setting";
    /**
     * 仅在WIFI环境下自动下载
     */
    public static final String MY_SETTING_WIFIDOWNLOAD = "my_setting_wifidownload";
    /**
     * 清除缓存
     */
    public static final String MY_SETTING_CLEAR = "my_setting_clear";
    /**
     * 夜间静音模式
     */
    public static final String MY_SETTING_SLEEP = "my_setting_sleep";
    /**
     * 推送消息
     */
    public static final String MY_SETTING_PUSH = "my_setting_push";
    /**
     * 关于我们
     */
    public static final String MY_SETTING_ABOUT = "my_setting_about";
    /**
     * 喊TA玩
     */
    public static final String MY_SETTING_INTERACTION = "my_setting_interaction";

    /**
     * 联系客服
     */
    public static final String MY_FEEDBACK = "my_feedback";

    /**********************************************************
     * 我的
     **********************************************************/
    public static final String ME_BTN = "me_btn";//我的
    /**
     * The text starts with me_, while the ids around it use my_. String.equals and startsWith
     * treat the two prefixes as unrelated, so keep the value as written.
     */
    public static final String ME_EXPENSES_RECORD = "me_expenses_record";//消费记录
    /**
     * "my_record" is a prefix of MY_RECORD_SHOW and MY_RECORD_SHOWSTORY. A startsWith test on it
     * would also match those two, so compare whole ids when only this one is meant.
     */
    public static final String MY_RECORD = "my_record";//我的录音
    public static final String MY_RECORD_SHOW = "my_record_show";//我的moments
    public static final String MY_RECORD_SHOWSTORY = "my_record_showstory";/*
                                                                            * 我的moment故事
																			 */

    public static final String MY_ILIKE = "my_ilike";
    /**
     * MY_ILIKE + COMMON_TAB gives "my_ilike" + "_tab" = "my_ilike_tab", the same text as this
     * constant, so both spellings name one id.
     */
    public static final String MY_ILIKE_TAB = "my_ilike_tab";
    /**
     * Appending "_delete" or "_rename" to this value gives the next two constants exactly.
     */
    public static final String MY_ILIKE_LIST_MORE = "my_ilike_list_more";
    public static final String MY_ILIKE_LIST_MORE_DELETE = "my_ilike_list_more_delete";
    public static final String MY_ILIKE_LIST_MORE_RENAME = "my_ilike_list_more_rename";
    /**
     * The four *_OPERATION ids differ only in their middle word. "my_ilike_" + "audio" +
     * "_operation" rebuilds MY_ILIKE_AUDIO_OPERATION, and list, video and book rebuild the other
     * three.
     */
    public static final String MY_ILIKE_LIST_OPERATION = "my_ilike_list_operation";
    public static final String MY_ILIKE_AUDIO_OPERATION = "my_ilike_audio_operation";
    public static final String MY_ILIKE_VIDEO_OPERATION = "my_ilike_video_operation";
    public static final String MY_ILIKE_BOOK_OPERATION = "my_ilike_book_operation";

    /**
     * These two values run "download" and the media word together with no underscore.
     * MY_ILIKE-style joining with COMMON_VIDEO would give "my_download_video", which is not this
     * value.
     */
    public static final String MY_DOWNLOADAUDIO = "my_downloadaudio";//我的下载之音频 +TAB
    public static final String MY_DOWNLOADVIDEO = "my_downloadvideo";//我的下载之视频 +TAB
    /**
     * MY_LATESTSTORY is the base of the three ids declared just below it, which add "_story",
     * "_video" and "_book".
     */
    public static final String MY_LATESTSTORY = "my_lateststory";//+TAB
    public static final String MY_LOGIN = "my_login";

    public static final String MY_LATESTSTORY_STORY = "my_lateststory_story";
    /**
     * MY_LATESTSTORY + COMMON_VIDEO = "my_lateststory_video", equal to this constant.
     */
    public static final String MY_LATESTSTORY_VIDEO = "my_lateststory_video";
    public static final String MY_LATESTSTORY_BOOK = "my_lateststory_book";

    /**********************************************************
     * 首页
     **********************************************************/
    public static final String HOME_BTN = "home_btn";//首页
    /**
     * "home_banner" and HOMEPAGE_BANNER ("44010") are separate strings, so swapping one for the
     * other changes which id is sent.
     */
    public static final String HOME_BANNER = "home_banner";
    public static final String HOME_FLOATAD_CLICK = "home_floatad_click";
    public static final String HOME_FLOAT_FIGURE_CLICK = "home_float_figure_click";//浮层图片点击
    public static final String HOME_FLOAT_CLOSEBUTTON_CLICK = "home_float_closebutton_click";//浮层关闭按钮点击
    /**
     * "home_column" is a prefix of itself and of the ten ids through HOME_COLUMN_SMALL_TIPS, so a
     * startsWith check on it matches all eleven. HOME_COLUMN_ALBUM is likewise a prefix of
     * HOME_COLUMN_ALBUM_BIG and HOME_COLUMN_ALBUM_ONE.
     */
    public static final String HOME_COLUMN = "home_column";
    /**
     * Big and small thumbnails are split in opposite ways in the two pairs. For albums the bare id
     * is the small one and "_big" marks the large one. For audio the bare id is the large one and
     * "_double" marks the small one.
     */
    public static final String HOME_COLUMN_ALBUM_BIG = "home_column_album_big";//故事列表缩大图
    public static final String HOME_COLUMN_ALBUM = "home_column_album";//故事列表缩小图
    public static final String HOME_COLUMN_AUDIO = "home_column_audio";//音频列表缩大图
    public static final String HOME_COLUMN_AUDIO_DOUBLE = "home_column_audio_double";//音频列表缩小图
    public static final String HOME_COLUMN_VIDEO = "home_column_video";//视频列表
    public static final String HOME_COLUMN_BOOK = "home_column_book";//绘本列表
    public static final String HOME_COLUMN_BLOCK = "home_column_block";//推荐位列表
    public static final String HOME_COLUMN_MORE = "home_column_more";//更多点击
    public static final String HOME_COLUMN_ALBUM_ONE = "home_column_album_one";//故事一拖四列表缩大图
    public static final String HOME_COLUMN_SMALL_TIPS = "home_column_small_tips";//小图,标题,长按等功能
    /**
     * Every id from here to HOME_HOSTBUTTON_BABYSHOW_COLUMN_AUDIO begins with "home_hostbutton"
     * except HOME_HOSTBUTTON_IP. Prefix filtering on this value would miss that one.
     */
    public static final String HOME_HOSTBUTTON = "home_hostbutton";//宿主按钮
    public static final String HOME_HOSTBUTTON_NAME = "home_hostbutton_name";//宿主按钮名称
    /**
     * The value ignores the constant's name: it is "home_IPClick", with capitals and without the
     * home_hostbutton prefix. Comparisons are case-sensitive, so "home_ipclick" would not equal
     * it.
     */
    public static final String HOME_HOSTBUTTON_IP = "home_IPClick";//宿主按钮名称(IP点击量)
    public static final String HOME_HOSTBUTTON_ANCHOR = "home_hostbutton_anchor";//宿主跳转主播电台
    public static final String HOME_HOSTBUTTON_ANIMATION = "home_hostbutton_animation";//宿主跳转动画
    public static final String HOME_HOSTBUTTON_RANKINGLIST = "home_hostbutton_rankinglist";//宿主跳转榜单
    public static final String HOME_HOSTBUTTON_SONG = "home_hostbutton_song";//宿主儿歌
    public static final String HOME_HOSTBUTTON_SLEEP = "home_hostbutton_sleep";//宿主晚安故事
    public static final String HOME_HOSTBUTTON_STORY = "home_hostbutton_story";//宿主故事
    /**
     * "home_hostbutton_babyshow" prefixes this id and the seven after it. The _match and
     * _starcolumn ids also prefix their own longer _activity and _albumn variants.
     */
    public static final String HOME_HOSTBUTTON_BABYSHOW = "home_hostbutton_babyshow";//宿主宝贝秀
    public static final String HOME_HOSTBUTTON_BABYSHOW_MYSHOW = "home_hostbutton_babyshow_myshow";//宿主宝贝秀的我的播布
    public static final String HOME_HOSTBUTTON_BABYSHOW_MATCH = "home_hostbutton_babyshow_match";//宿主宝贝秀比赛
    public static final String HOME_HOSTBUTTON_BABYSHOW_MATCH_ACTIVITY = "home_hostbutton_babyshow_match_activity";//宿主宝贝秀点击比赛查看详情跳活动页
    public static final String HOME_HOSTBUTTON_BABYSHOW_STARCOLUMN = "home_hostbutton_babyshow_starcolumn";//宿主宝贝秀明星表现
    /**
     * This is the one constant name here that mixes case, and references must spell it exactly as
     * declared. The value ends in "albumn", following the name.
     */
    public static final String HOME_HOSTBUTTON_BABYSHOW_STARCOLUMN_Albumn = "home_hostbutton_babyshow_starcolumn_albumn";//宿主宝贝秀明星表现带跳转的专辑
    public static final String HOME_HOSTBUTTON_BABYSHOW_COLUMN = "home_hostbutton_babyshow_column";//宿主宝贝秀专栏
    public static final String HOME_HOSTBUTTON_BABYSHOW_COLUMN_AUDIO = "home_hostbutton_babyshow_column_audio";//宿主宝贝秀专栏带跳转的音频
    /**
     * A five-digit numeric id in a block of mostly text ids. HOME_MORE through HOME_VIDEO_PLAY run
     * 53001 to 53007 in declaration order, except for text ids placed between them.
     */
    public static final String HOME_MORE = "53001";//更多图标点击量
    public static final String HOME_LATESTSTORY = "home_lateststory";//最新故事
    public static final String HOME_COLLECTION = "home_collection";//收藏
    public static final String HOME_PLAYBUTTON_PLAYCLICK = "home_playbutton_playclick";//播放按钮点击
    /**
     * Shares the 700xx range with CATEGORY_TAB_CLICK ("70002").
     */
    public static final String HOME_PAGE_MAX_DEPTH = "70001";//首页最大浏览深度
    public static final String HOME_SEARCH = "home_search";//搜索按钮
    public static final String HOME_AUDIO_QUICK_PLAY = "53002";//音频头部快速入口点击量
    public static final String HOME_AUDIO_PLAY = "53003";//音频头部播放的点击量
    public static final String HOME_ALBUM = "53004";//某个专辑点击量(先点击情况，然后再查看播放)
    public static final String HOME_APP_DOWNLOAD = "53005";//应用下载点击量
    public static final String HOME_APP_OPEN = "53006";//应用打开点击量
    public static final String HOME_VIDEO_PLAY = "53007";//视频缩大图播放点击量
    /**
     * This id has no inline description. Its 520xx range is shared with WM_ALBUM_DOWNLOAD_ALL
     * ("52003").
     */
    public static final String VIDEO_SHOWLOCK = "52007";
    /**
     * The partner-app pair mirrors the home pair at an offset of four: 53005 + 4 = 53009 for
     * download, and 53006 + 4 = 53010 for open.
     */
    public static final String OTHER_APP_DOWNLOAD = "53009";//其它应用下载点击量,专门用于合作推荐应用。上面那个"应用下载点击量"只用于更多里面推荐列表的应用
    public static final String OTHER_APP_OPEN = "53010";//其它应用打开点击量,专门用于合作推荐应用。上面那个"应用打开点击量"只用于更多里面推荐列表的应用

    /**
     * The value adds "_click", which the constant name leaves out.
     */
    public static final String HOME_DOWNLOAD = "home_download_click";//首页下载点击
    public static final String HOME_ANCHOR = "home_anchor";//主播电台

    /**
     * "babyshow_player" is a prefix of the five BABYSHOW_PLAYER_* values below it, as well as
     * being an id of its own.
     */
    public static final String BABYSHOW_SHOW = "babyshow_show"; //宝贝秀播布
    public static final String BABYSHOW_PLAYER = "babyshow_player"; //宝贝秀播布播放
    public static final String BABYSHOW_PLAYER_PRAISE = "babyshow_player_praise"; //宝贝秀赞
    public static final String BABYSHOW_PLAYER_REPORT = "babyshow_player_report"; //宝贝秀播布举报
    public static final String BABYSHOW_PLAYER_COMMENT = "babyshow_player_comment"; //宝贝秀评论
    public static final String BABYSHOW_PLAYER_RECORD = "babyshow_player_record"; //宝贝秀点击我也要录音
    public static final String BABYSHOW_PLAYER_USER = "babyshow_player_user"; //宝贝秀个人主页

    /**
     * All six completion-page ids share the prefix "babyshow_completepage_".
     * BABYSHOW_COMPLETEPAGE_SHARE is itself a prefix of the _CHANNEL id.
     */
    public static final String BABYSHOW_COMPLETEPAGE_PUBLISH = "babyshow_completepage_publish"; //宝贝秀完成页发布
    public static final String BABYSHOW_COMPLETEPAGE_SHARE = "babyshow_completepage_share"; //宝贝秀完成页分享
    /**
     * Each *_SHARE_CHANNEL value in this class is its *_SHARE partner plus "_channel", for example
     * "babyshow_completepage_share" becomes "babyshow_completepage_share_channel". The MY_SETTING,
     * ALBUM, PLAYER and AUDIO_MORE pairs follow the same rule.
     */
    public static final String BABYSHOW_COMPLETEPAGE_SHARE_CHANNEL = "babyshow_completepage_share_channel";//宝贝秀完成页分享渠道
    public static final String BABYSHOW_COMPLETEPAGE_NEXT = "babyshow_completepage_next"; //宝贝秀完成页下一步
    public static final String BABYSHOW_COMPLETEPAGE_MATCHBTN = "babyshow_completepage_matchbtn"; //宝贝秀完成页点击入口
    public static final String BABYSHOW_COMPLETEPAGE_FINISH = "babyshow_completepage_finish"; //宝贝秀完成页关闭


    /**********************************************************
     * 故事分类
     **********************************************************/
    public static final String TAB_CATEGORY = "44003";//+TAB
    /**
     * Several category-click ids coexist: 54020 here, 60002, 70002, and the text ids
     * Category_Click and Category_TotalClick further down. They are unequal strings, so reuse the
     * one whose existing counts are meant to grow.
     */
    public static final String CATEGORY_CLICK = "54020";//故事分类点击
    public static final String THEME_CATEGORY_CLICK = "60002";//功能页故事分类点击数
    public static final String CATEGORY_TAB_CLICK = "70002";//分类点击量

    /**
     * CLASSIFY_THEME is a prefix of CLASSIFY_THEME_ALBUM, and the two are separate ids.
     */
    public static final String CLASSIFY_AGE = "classify_age";
    public static final String CLASSIFY_CATEGORY = "classify_category";
    public static final String CLASSIFY_THEME = "classify_theme";
    public static final String CLASSIFY_THEME_ALBUM = "classify_theme_album";
    public static final String CLASSIFY_SEARCH = "classify_search";

    /**********************************************************
     * 功能页
     **********************************************************/
    public static final String TAB_MIAOMIAO = "59002";//+TAB
    /**
     * The MIAOMIAO block mixes the 58xxx and 59xxx ranges with 60001, and the declaration order
     * does not follow the numbers.
     */
    public static final String HOMEPAGE_BLOCK_SMALL = "59001";//首页小推荐位
    public static final String HOMEPAGE_TO_STORYMACHINE_WEBSITE = "58002";//首页跳转故事机官网
    public static final String HOMEPAGE_TO_STORYMACHINE_HOME = "58003";//首页跳转故事机主页
    public static final String STORYMACHINE_WEBSITE_TO_HOME = "58004";//故事机官网跳回首页
    public static final String MIAOMIAO_CONNECT = "59003";//连接喵喵个数
    public static final String MIAOMIAO_CONNECT_SUCCESS = "59004";//成功连接喵喵个数
    /**
     * 60001 shares the 600xx range with THEME_CATEGORY_CLICK ("60002"), although the two are
     * declared in different blocks.
     */
    public static final String MIAOMIAO_CONN_BUY_DIALOG = "60001";//功链接后，点击引导用户购买喵喵点击量
    public static final String MIAOMIAO_INTRODUCTIONS = "59005";//喵喵介绍页点击量
    public static final String MIAOMIAO_HOW_TO_GET = "59006";//喵喵如何购买点击量
    /**
     * Each game has a load id in 58xxx and a start id in 59xxx: radish is 58005 and 59007, and
     * wood is 58006 and 59008.
     */
    public static final String MM_GAME_RADISH = "58005";//拔萝卜游戏载入点击量
    public static final String MM_GAME_RADISH_START = "59007";//开始拔萝卜的游戏的点击量
    public static final String MM_GAME_WOOD = "58006";//打木偶游戏载入点击量
    public static final String MM_GAME_WOOD_START = "59008";//开始打木偶的游戏的点击量
    /**
     * Good-habit guidance follows the same split: entry 58008 and play 59009. Good-night has only
     * an entry id, 58007.
     */
    public static final String MM_GOOD_HABIT_GUIDE = "58008";//好习惯指导栏目入口的点击量
    public static final String MM_GOOD_HABIT_GUIDE_PLAY = "59009";//好习惯指导栏目的播放量
    public static final String MM_GOOD_NIGHT = "58007";//晚安栏目入口的点击量
    /**
     * The three ids here are declared as 59011, 59010, 59012, so their numbers do not follow their
     * order in the file.
     */
    public static final String MIAOMIAO_GAME_BUY_DIALOG = "59011";//扫描过程中点击获取游戏引导按钮弹出 获取游戏对话框
    public static final String MIAOMIAO_MORE_FEATURE = "59010";//喵喵跟你一起功能更多按钮点击量
    public static final String MIAOMIAO_MORE_BUY = "59012";//功能更多页面引导购买按钮的点击量
    /**
     * These two split story plays by mode. Play time under the same two modes uses separate ids,
     * 44112 and 44113, so the two pairs measure different things and cannot stand in for each
     * other.
     */
    public static final String STORY_PLAY_WITH_MIAOMIAO = "59013";//喵喵模式播放故事
    public static final String STORY_PLAY_WITH_PHONE = "59014";//手机模式播放故事
    public static final String MM_BIG_TRANS = "58009"; //晚安故事大框内容播放的点击量


    /**********************************************************
     * 发现
     **********************************************************/
    public static final String DISCOVERY_BTN = "discovery_btn";//发现
    /**
     * Every id in the three discovery blocks, through DISCOVERY_MIAO_MUTOU, starts with
     * "discovery_".
     */
    public static final String DISCOVERY_QQGROUP = "discovery_qqgroup";
    public static final String DISCOVERY_BABYSHOW = "discovery_babyshow";

    /**********************************************************
     * 发现育儿
     **********************************************************/
    public static final String DISCOVERY_PARENTING = "discovery_parenting";
    /**
     * DISCOVERY_PARENTING plus "_album", "_expert" or "_course" gives the three ids here.
     */
    public static final String DISCOVERY_PARENTING_ALBUM = "discovery_parenting_album";
    public static final String DISCOVERY_PARENTING_EXPERT = "discovery_parenting_expert";
    public static final String DISCOVERY_PARENTING_COURSE = "discovery_parenting_course";

    /**********************************************************
     * 发现叫醒喵喵
     **********************************************************/
    public static final String DISCOVERY_MIAO = "discovery_miao";
    /**
     * DISCOVERY_MIAO ("discovery_miao") is a prefix of the four ids below it as well as an id of
     * its own.
     */
    public static final String DISCOVERY_MIAO_LUOBO = "discovery_miao_luobo";
    public static final String DISCOVERY_MIAO_ZHINENG = "discovery_miao_zhineng";//智能模式
    public static final String DISCOVERY_MIAO_XIGUAN = "discovery_miao_xiguan";
    public static final String DISCOVERY_MIAO_MUTOU = "discovery_miao_mutou";
    /**********************************************************
     * 活动分享
     **********************************************************/
    public static final String ACTIV_HELP_SHARE = "activ_help_share";


    /**********************************************************
     * 故事播放
     **********************************************************/
    public static final String PLAY_CURRENT_PLAYING = "44038";//双击我播放的页面
    /**
     * The TAB_* ids in the 440xx range are declared far apart: TAB_HOMEPAGE is 44002, TAB_CATEGORY
     * is 44003 and this one is 44005. TAB_MIAOMIAO is 59002, outside that run.
     */
    public static final String TAB_MY = "44005";//+TAB
    public static final String COLLECTION_STORY_PLAY = "44020";//故事我播放我的收藏
    /**
     * 45002 directly follows PLAY_HISTORY ("45001"), which is declared near the end of the class.
     */
    public static final String HISTORY_STORY_PLAY = "45002";//播放历史故事播放
    public static final String LOCAL_RECORD_PLAY = "44086";//播放本地录音
    /**
     * 44083 is the last of the NET_RECORD_PLAYVIEW_* ids. The others, 44078 and 44080 to 44082,
     * are declared further down.
     */
    public static final String NET_RECORD_PLAYVIEW_RECORD = "44083";//播放服务器录音
    public static final String STORY_OPERATE_CLICK = "61006";//在线音频文件点击量入口
    public static final String PLAY_BOTTOM_BUTTON_CLICK = "44039";//点击底部栏操作按钮点击量
    /**
     * The pay-album ids count up as 47004 tab, 47005 buy click, 47006 dialog OK and 47007 success.
     * They are declared with 47007 before 47006.
     */
    public static final String PAY_ALBUM_STORY_TAB = "47004";//点选故事标签点击量
    public static final String PAY_ALBUM_STORY_BUY_CLICK = "47005";//点击购买专辑
    public static final String PAY_ALBUM_STORY_BUY_SUCCESS = "47007";//点击专辑购买成功
    public static final String PAY_ALBUM_STORY_BUY_DIALOG_OK = "47006";//点击确定弹出购买弹框的点击量
    /**
     * In the wallet score group, each success id is its action id plus one: recharge 51011 to
     * 51012, share 51013 to 51014. The tab id is 51010.
     */
    public static final String MYWALLET_SCORE_TAB = "51010";//点击积分页面的点击量
    public static final String MYWALLET_SCORE_GO_RECHARGE = "51011";//点击去充值按钮的点击量
    public static final String MYWALLET_SCORE_GO_RECHARGE_SUCCESS = "51012";//点击去充值成功的点击量
    public static final String MYWALLET_SCORE_GO_SHARE = "51013"; //点击去分享按钮的点击量
    public static final String MYWALLET_SCORE_GO_SHARE_SUCCESS = "51014"; //点击去分享成功的点击量


    /**
     * 44084 to 44086 cover local recordings: this entry, the count, and LOCAL_RECORD_PLAY declared
     * above.
     */
    public static final String MY_LOCAL_RECORD = "44084";//我的本地录音
    public static final String MY_RECORD_LOCAL_RECORD_COUNT = "44085";//本地录音个数
    /**
     * Play statistics fill 44109 to 44120 across several blocks: AUDIO_PLAY is 44109,
     * VIDEO_PLAY_TOTAL_TIMES is 44110 and this is 44111.
     */
    public static final String PLAY_STORY = "44111";//播放一个故事
    public static final String PLAY_TIME_UNDER_MIAOMIAO_MODE = "44112";//喵喵模式下播放时间
    public static final String PLAY_TIME_UNDER_NORMAL_MODE = "44113";//手机模式下播放时间
    /**
     * TOTAL_TIME ("44115") is numbered after NET_STATE ("44114") but declared before it.
     */
    public static final String TOTAL_TIME = "44115";//播放总时间

    public static final String OTHER_APP = "44116";//其他应用
    public static final String NET_STATE = "44114";
    /**
     * PLAY_TIME ("44118") and TOTAL_TIME ("44115") are different ids. Keep track of which one a
     * given timing figure goes to.
     */
    public static final String PLAY_TIME = "44118";//播放时间
    public static final String MY_RECORD_PARTICIPATE_RECORD_COUNT = "44119";//参与故事个数
    /**
     * This recording-length id, 44120, directly follows the participation count, 44119.
     */
    public static final String RECORD_LOCAL_RECORD_LENGTH = "44120";//参与故事录音时间


    /**********************************************************
     * 故事专辑
     **********************************************************/
    public static final String HOMEPAGE_BANNER = "44010";//Banner点击量

    /**
     * These text ids are separate from the numeric wallet share pair, 51013 and 51014.
     */
    public static final String MY_SHARE_CLICK = "my_share_click";
    public static final String MY_SHARE_COMPLETE = "my_share_complete";
    /**
     * The device link ids count up from 66001 to 66004 in the order the inline comments give the
     * link forming: app connects, device connects, link confirmed, push delivered.
     */
    public static final String HARDWARE_MEME = "66001"; //硬件 app连接到MEME时 MEME的mac地址
    public static final String MEME_CONNECT = "66002"; //硬件 MEME连接到App时 手机的型号
    public static final String MEME_CONNECT_SUCCESS = "66003"; //硬件 MEME确认连接上了
    public static final String MEME_PUSH_SUCCESS = "66004"; //硬件 push消息传输成功

    /**
     * 44025 to 44027 directly follow OPERATION_CLICK ("44024"), which is declared further down.
     */
    public static final String MAMAQUAN_BUTTON_CLICK = "44025";//妈妈圈按钮点击量
    public static final String MAMAQUAN_BUTTON_CLICK_DOWNLOAD = "44026";//妈妈圈下载按钮点击量
    public static final String MAMAQUAN_BUTTON_CLICK_START = "44027";//妈妈圈启动点击量

    public static final String TAB_HOMEPAGE = "44002";//+TAB
    public static final String OPERATION_CLICK = "44024";//操作按钮点击量
    /**
     * Entering search has both this numeric id, 44006, and the text id HOME_SEARCH. Search-related
     * numbers here are 44006, 44007 and 44009.
     */
    public static final String HOMEPAGE_SEARCH = "44006";//进入搜索界面点击量
    public static final String SEARCH_KEYWORD_CLICK = "44007";//搜索关键字点击量

    public static final String SEARCH_STORY_PLAY = "44009";//搜索播放通常是搜索播放界面

    /**
     * Album ids 44032 and 44034 to 44037 sit around 44033, which is RECOMMEND_STORY_PLAY and is
     * declared much further down.
     */
    public static final String ALBUM = "44032";//专辑
    public static final String ALBUM_STORY_PLAY_ALL = "44036";//专辑播放全部按钮播放总数
    public static final String ALBUM_STORY_PLAY = "44037";//专辑播放全部按钮播放总数单个故事播放
    public static final String ALBUM_STORY_DOWNLOAD_ALL = "44034";//专辑下载全部按钮点击量
    public static final String ALBUM_STORY_ADD_ALL = "44035";//专辑添加到播放列表主动点击量
    /**
     * Every id from ALBUM_SHARE through ALBUM_PLAY starts with "album_". ALBUM_SHARE is also a
     * prefix of ALBUM_SHARE_CHANNEL.
     */
    public static final String ALBUM_SHARE = "album_share";//专辑分享点击数
    public static final String ALBUM_SHARE_CHANNEL = "album_share_channel";
    public static final String ALBUM_LIKE = "album_like";//专辑喜欢数
    /**
     * "album_detailtab" is a prefix of ALBUM_DETAILTAB_CLICK, and the two are counted as separate
     * ids.
     */
    public static final String ALBUM_DETAILTAB = "album_detailtab";//详情切换频率
    public static final String ALBUM_AUDIOTAB = "album_audiotab";//声音切换频率
    /**
     * At least three download-all ids exist for albums: this text id, ALBUM_STORY_DOWNLOAD_ALL
     * ("44034") and WM_ALBUM_DOWNLOAD_ALL ("52003").
     */
    public static final String ALBUM_DOWNLOADALL = "album_downloadall";//下载全部点击率
    public static final String ALBUM_LISTTAB_CLICK = "album_listtab_click";//点击声音试听tab
    public static final String ALBUM_DETAILTAB_CLICK = "album_detailtab_click";//点击详细tab
    public static final String ALBUM_BACK = "album_back";//返回点击量
    public static final String ALBUM_PLAY = "album_play";//播放量

    /**
     * The gift and activation ids use 48009 to 48013, declared here in the order 48011, 48012,
     * 48013, 48009, 48010.
     */
    public static final String AFTER_BUY_GIVE_TO_FRIENT = "48011";//购买成功页赠送给好友
    public static final String MY_BUY_GIVE_TO_FRIENT = "48012";//我的购买赠送好友
    public static final String MY_BUY_INPUT_ACTIVATION_CODE = "48013";//我的购买-输入激活码
    public static final String PAY_ALBUM_INFO_TAB = "48009";//付费专辑信息页查看次数
    public static final String SHARE_FOR_UNLOCAK = "48010";//付费专辑信息页转发领取
    /**
     * The 470xx payment ids are spread out: 47002 and 47003 here, 47004 to 47007 in the playback
     * block, and 47010 to 47012 just below.
     */
    public static final String PAY_ALBUM = "47002";//付费专辑人数
    public static final String PAY_ALBUM_LISTEN = "47003";//点击试听专辑的某一个故事人次
    public static final String MY_BABY_COINS = "47010"; //我的宝贝币个数
    public static final String MY_BABY_COINS_CHANGE = "47011"; //我的宝贝币兑换
    public static final String MY_BOUGHT_CARGOS = "47012"; //我已购买
    /**
     * Splash ids span three ranges: 44001 for shows, 00011 for exceptions, and 51042 and 51043 for
     * share and operate.
     */
    public static final String SPLASH_SHOW_TIMES = "44001";//闪屏显示次数
    /**
     * Kept as text, so the leading zeros are part of the id. Integer.parseInt on it would give 11,
     * and "11" does not equal "00011".
     */
    public static final String SPLASH_EXCEPTION = "00011";//异常捕获
    public static final String SPLASH_SHARE = "51042";//闪屏分享数
    public static final String SPLASH_OPERATE = "51043";//点击闪屏运营图标
    /**
     * 00016 continues the 000xx numbering used by the DEV_* ids, 00004 to 00015, with 00011
     * declared just above.
     */
    public static final String CATEGORY_OPTIMIZER_VALID_COUNT = "00016";
    /**
     * These ids use capitalised words. The *_SUM constants map to "...TotalClick" instead of
     * adding a suffix, so no COMMON_* join turns "Category_Click" into "Category_TotalClick".
     */
    public static final String CATEGORY_CLICK_COUNT = "Category_Click";
    public static final String CATEGORY_CLICK_COUNT_SUM = "Category_TotalClick";
    public static final String CHANNEL_CLICK_COUNT = "Channel_Click";
    public static final String CHANNEL_MORE_CLICK_COUNT = "Channel_More_Click";
    public static final String CHANNEL_ALBUM_CLICK_COUNT = "Channel_Album_Click";
    /**
     * Name and value both read "Vedio". The _SUM and plain constants differ in the last word:
     * "TotalClick" against "Click".
     */
    public static final String CHANNEL_ALBUM_VEDIO_CLICK_COUNT_SUM = "Channel_Album_Vedio_TotalClick";
    public static final String CHANNEL_ALBUM_VEDIO_CLICK_COUNT = "Channel_Album_Vedio_Click";
    /**
     * 71002 is declared before 71001. Both use the 710xx range.
     */
    public static final String TO_LISTEN_CLICK = "71002";//试听个数
    public static final String VIDEO_QUALITY_SWITCH = "71001";//清晰度切换频率
    public static final String VIDEO_SHARE = "video_share";//视频分享数 video_share

    /**
     * The out-of-date ids run 51004 to 51009, one per list: purchases 51004, downloaded audio
     * 51005, downloaded video 51006, history 51007, custom 51008 and favourites 51009.
     */
    public static final String CUSTOM_OUT_OF_DATE_CLICK = "51008";//自定义过期情况点击
    public static final String DOWNLOADED_AUDIO_OUT_OF_DATE_CLICK = "51005";//已下载音频过期情况点击
    public static final String DOWNLOADED_VIDEO_OUT_OF_DATE_CLICK = "51006";//已下载视频过期情况点击
    public static final String MYCARGOS_OUT_OF_DATE_CLICK = "51004";//我已购买过期情况点击
    public static final String MYFAVOUR_OUT_OF_DATE_CLICK = "51009";//我的收藏过期情况点击
    public static final String HISTORY_OUT_OF_DATE_CLICK = "51007";//播放历史过期情况点击
    public static final String PAY_COUPON_CLICK = "pay_coupon_click";  //优惠券购买专辑
    public static final String MINE_COUPON_CLICK = "mine_coupon_click";  //我的优惠券点击

    /**
     * The exchange pair, 51002 and 51003, sits just below the out-of-date run that starts at
     * 51004.
     */
    public static final String ALBUM_DOEXCHANGE = "51002";//兑换成功个数
    public static final String ALBUM_DOEXCHANGE_CANCEL = "51003";//取消兑换

    /**
     * Every PAYALBUM_* value starts with "payalbum_". PAYALBUM_PAY is a prefix of
     * PAYALBUM_PAY_CANCEL and PAYALBUM_PAY_CONFIRM, and PAYALBUM_EXCHANGE is a prefix of its two
     * variants.
     */
    public static final String PAYALBUM_TAB = "payalbum_tab";//购买tab切换次数	付费专辑购买tab切换的case次数
    /**
     * The inline text for "payalbum_pay" matches that of PAYALBUM_PAY_CONFIRM, but the strings
     * differ, so the two are counted apart.
     */
    public static final String PAYALBUM_PAY = "payalbum_pay";//购买确认	购买的确认次数
    public static final String PAYALBUM_EXCHANGE = "payalbum_exchange";//兑换确认	兑换的确认次数
    public static final String PAYALBUM_HELP = "payalbum_help";//帮助	 付费专辑中点击“帮助”的次数
    public static final String PAYALBUM_LIST_AUDIOTEST = "payalbum_list_audiotest";//列表页听一听	列表页点击“听一听”的次数
    public static final String PAYALBUM_PAY_CANCEL = "payalbum_pay_cancel";//取消购买	提示取消购买的次数
    public static final String PAYALBUM_PAY_CONFIRM = "payalbum_pay_confirm";//购买确认	购买的确认点击次数
    public static final String PAYALBUM_EXCHANGE_CANCEL = "payalbum_exchange_cancel";//取消兑换	提示取消兑换的次数
    public static final String PAYALBUM_EXCHANGE_CONFIRM = "payalbum_exchange_confirm";//兑换确认	兑换的确认点击次数


    /**
     * The recording ids cover 44041 to 44052. RECORD_COMPLETE_WITH_BG_MUSIC (44047) is declared
     * before 44044 to 44046.
     */
    public static final String RECORD = "44041";//录制
    public static final String RECORD_BEGIN = "44042";//录制开始
    public static final String RECORD_COMPLETE = "44043";//完成录制点击量
    public static final String RECORD_COMPLETE_WITH_BG_MUSIC = "44047";//有背景音地完成录制点击量
    public static final String RECORD_PREVIEW_RECORD_AGAIN = "44044";//再录音
    public static final String RECORD_PREVIEW_SET_BACKGROUND_MUSIC = "44045";//设置背景音
    public static final String RECORD_PREVIEW_SET_PIC = "44046";//设置图片
    public static final String RECORD_SAVE = "44048";//保存
    public static final String RECORD_COMPLETE_BUTTON_CLICK = "44049";//保存按钮点击
    public static final String RECORD_COMPLETE_SHARE = "44050";//保存并分享点击
    public static final String RECORD_COMPLETE_JOIN_GAME = "44051";//参与比赛点击量
    public static final String RECORD_COMPLETE_UPLOAD = "44052";//上传点击量
    /**
     * Both age-setting submits use the 670xx range: 67001 from category and 67002 from the album
     * list.
     */
    public static final String AGE_SET_IN_CATEGORY = "67001";//分类故事点击量设置年龄页面的提交点击量
    public static final String AGE_SET_IN_ALBUMLIST = "67002";//专辑列表页进入推荐播放时设置年龄页面的提交点击量

    /**
     * The DEV_* ids are zero-padded strings from 00004 to 00015. 00011 and 00016 are assigned to
     * non-DEV constants elsewhere.
     */
    public static final String DEV_URL_ENCODE = "00004";
    public static final String DEV_UPGRADE_54_ERROR = "00005";
    public static final String DEV_UPGRADE_ERROR = "00006";
    public static final String DEV_UPGRADE_COLUMNNAMES_ERROR = "00007";
    public static final String DEV_SQLEXCEPTION = "00008";
    public static final String DEV_SPLASH_UPGRADE = "00009";  // 闪屏升级的统计
    public static final String DEV_HTTPS = "00010"; // Https访问失败
    public static final String DEV_APP_EXIT = "00012";
    public static final String DEV_LOGIN_ERROR = "00013";
    public static final String DEV_BAIDU_PLAYER_DOWNLOAD = "00014";//百度播放器的下载数
    public static final String DEV_BAIDU_PLAYER_USE = "00015";//百度播放器的使用数

    /**
     * Baby concert ids use 44040 and 44053 to 44057. 44056 is GAME_RECOMMEND_STORY_PLAY, declared
     * further down.
     */
    public static final String BABYVOICE_RECORD = "44040";//宝贝音乐会录音
    public static final String BABYVOICE_GAME = "44053";//宝贝音乐会
    public static final String BABYVOICE_GAME_INTRO = "44054";//宝贝音乐会介绍页
    public static final String BABYVOICE_GAME_AUDIO_PLAY = "44055";//播放游戏推荐音频,故事
    public static final String BABYVOICE_GAME_JOIN = "44057";//参与宝贝音乐会

    public static final String BABYVOICE_MY_HOMEPAGE = "44058";//我的宝贝音乐

    /**
     * The personal homepage ids are consecutive, 44059 to 44062, in the order album, add album,
     * record and play.
     */
    public static final String PERSONAL_HOMEPAGE_PHOTO_WALL = "44059";//宝贝音乐个人首页相册
    public static final String PERSONAL_HOMEPAGE_PHOTO_WALL_ADD = "44060";//宝贝音乐个人首页增加相册
    public static final String PERSONAL_HOMEPAGE_RECORD = "44061";//宝贝音乐个人首页点击参与录音
    public static final String PERSONAL_HOMEPAGE_RECORD_PLAY = "44062";//宝贝音乐个人首页播放录音

    /**
     * 44064 falls between MY_STORY_MESSAGE_CENTER ("44063") and BABYVOICE_BABY_STAR ("44065").
     */
    public static final String NEW_BABYVOICE_RECORD_UPLOAD = "44064";//新宝贝音乐会录音上传

    public static final String BABYVOICE_BABY_STAR = "44065";//宝贝明星
    public static final String BABYVOICE_BABY_STAR_PHOTO_WALL = "44066";//宝贝明星照片墙点击
    public static final String BABYVOICE_BABY_STAR_RECORD_PLAY = "44067";//宝贝明星录音播放

    /**
     * The ranking ids pair a "more" key with a play id one above it: recommend is 44068 and 44069,
     * hottest is 44070 and 44071. Newest has only 44072.
     */
    public static final String BABYVOICE_RANK_MORE_RECOMMEND = "44068";//宝贝排行榜最右边更多键
    public static final String BABYVOICE_RANK_RECOMMEND_RECORD_PLAY = "44069";//宝贝排行榜推荐录音播放

    public static final String BABYVOICE_RANK_MORE_HOTEST = "44070";//宝贝排行榜热门右边更多键
    public static final String BABYVOICE_RANK_HOTEST_RECORD_PLAY = "44071";//宝贝排行榜热门录音播放

    public static final String BABYVOICE_RANK_MORE_NEWEST = "44072";//宝贝排行榜最新右边更多键

    /**
     * The baby profile ids are consecutive, 44074 to 44076.
     */
    public static final String BABY_INFO_AGE = "44074";//设置宝贝年龄
    public static final String BABY_INFO_GENDER = "44075"; //设置宝贝性别
    public static final String BABY_INFO_DISTRICT = "44076"; //设置宝贝所在城市

    /**
     * Story plays are split by source across 44056, 44033 and 44022. These are three distinct ids,
     * not one id with a parameter.
     */
    public static final String GAME_RECOMMEND_STORY_PLAY = "44056";//宝贝音乐会游戏推荐故事播放
    public static final String RECOMMEND_STORY_PLAY = "44033";//非游戏下推荐故事播放
    public static final String NEW_STORY_PLAY = "44022";//最新故事播放

    public static final String MY_STORY_MESSAGE_CENTER = "44063";//故事消息推送地点击量

    /**
     * The playview ids here are 44078 and 44080 to 44082. NET_RECORD_PLAYVIEW_RECORD ("44083") is
     * declared in the playback block.
     */
    public static final String NET_RECORD_PLAYVIEW_SHARE = "44078";//宝贝音乐会分享
    public static final String NET_RECORD_PLAYVIEW_PRAISE = "44080";//宝贝音乐会赞
    public static final String NET_RECORD_PLAYVIEW_COMMENT = "44081";//宝贝音乐会评论
    public static final String NET_RECORD_PLAYVIEW_COMMENT_SENT = "44082";//宝贝音乐会发送评论





    /**
     * Every id from here through PLAYER_LEFT_RECOMMEND begins with "player_".
     */
    public static final String PLAYER_BTN = "player_btn";//播放界面 点击次数
    public static final String PLAYER_BACK = "player_back";//  返回
    /**
     * "player_mode" and PLAYER_PLAYMODE ("player_playmode") are separate ids. "player" +
     * COMMON_PLAYMODE rebuilds the latter, not this one.
     */
    public static final String PLAYER_MODE = "player_mode";//   模式
    public static final String PLAYER_LIKE = "player_like";//  收藏
    public static final String PLAYER_DOWNLOAD = "player_download";//  下载
    public static final String PLAYER_PRAISE = "player_praise";// 赞
    public static final String PLAYER_MIAO = "player_miao";//喵喵呼唤
    public static final String PLAYER_SHARE = "player_share";//  分享
    public static final String PLAYER_SHARE_CHANNEL = "player_share_channel";//  分享渠道
    public static final String PLAYER_PLAY = "player_play";//   播放/暂停
    /**
     * "player" + COMMON_PRE gives "player_pre", which is not this value. The story navigation ids
     * join "pre" or "next" to "story" with no underscore.
     */
    public static final String PLAYER_PRESTORY = "player_prestory";//   播放上一个故事
    public static final String PLAYER_NEXTSTORY = "player_nextstory";//   播放下一个故事
    /**
     * Both *_OPTION values end in COMMON_OPTION. "player_time" is also a prefix of
     * "player_time_option", so match whole ids.
     */
    public static final String PLAYER_QUANTITY_OPTION = "player_quantity_option";//  数量选择
    public static final String PLAYER_PLAYMODE = "player_playmode"; //	播放顺序选择
    public static final String PLAYER_TIME_OPTION = "player_time_option"; //	播放时间选择
    public static final String PLAYER_TIME = "player_time"; //	切换播放时间选项的次数
    public static final String PLAYER_COMPLAINT = "player_complaint";//    投诉
    /**
     * startsWith("player_right") matches both "player_rightpage" and the "player_right_" ids below
     * it. Filter on "player_right_" to get only the latter.
     */
    public static final String PLAYER_RIGHTPAGE = "player_rightpage";//右侧界面 左右切换次数
    public static final String PLAYER_LEFTPAGE = "player_leftpage";//左侧界面 左右切换次数

    public static final String PLAYER_RIGHT_FOLLOW = "player_right_follow";//右侧界面 订阅当前主播
    public static final String PLAYER_RIGHT_ANCHOR = "player_right_anchor";//右侧界面 点击主播头像进入主播详情
    public static final String PLAYER_RIGHT_ALBUM = "player_right_album";//右侧界面 点击专辑进入专辑详情
    public static final String PLAYER_RIGHT_COMMENT = "player_right_comment";//右侧界面 评论
    public static final String PLAYER_LEFT_RECOMMEND = "player_left_recommend";//左侧界面 精选推荐播放

    /**
     * "lockscreen_" + PLAYER_PLAY gives "lockscreen_player_play". The previous-story and
     * next-story ids follow the same rule.
     */
    public static final String LOCKSCREEN_PLAYER_PLAY = "lockscreen_player_play"; //	锁屏播放页播放按钮
    public static final String LOCKSCREEN_PLAYER_PRESTORY = "lockscreen_player_prestory"; //	锁屏播放页上一个故事
    public static final String LOCKSCREEN_PLAYER_NEXTSTORY = "lockscreen_player_nextstory"; //	锁屏播放页下一个故事


    /**
     * All seven ids here start with "boutique_column", which is also BOUTIQUE_COLUMN's own value.
     */
    public static final String BOUTIQUE_COLUMN = "boutique_column"; //	栏目点击
    public static final String BOUTIQUE_COLUMN_ONE = "boutique_column_one"; //	大图自动播放
    public static final String BOUTIQUE_COLUMN_ALBUM = "boutique_column_album"; //	专辑列表
    public static final String BOUTIQUE_COLUMN_MORE = "boutique_column_more"; //	更多
    public static final String BOUTIQUE_COLUMN_DOUBLE = "boutique_column_double"; //	双图列表
    public static final String BOUTIQUE_COLUMN_BOOK = "boutique_column_book"; //	绘本列表
    public static final String BOUTIQUE_COLUMN_DIVISION = "boutique_column_division"; //	轮播图


    /**
     * "classification_btn" does not share the "classify_" prefix of the CLASSIFY_* ids.
     */
    public static final String CLASSIFICATION_BTN = "classification_btn"; //	分类
    public static final String HOMEPAGE_USERLIST = "62001"; //	点击进入用户列表
    public static final String USERLIST_FOCUS_CLICK = "62002"; //	点击关注
    /**
     * 61007 belongs to the 610xx run: ads 61001 to 61005, STORY_OPERATE_CLICK 61006, and
     * MIAOMIAO_STORY 61008.
     */
    public static final String VIDEO_VIEW_DOWNLOAD = "61007"; //	点击左下角三小点弹出的"下载"按钮之点击量
    /**
     * The author ids 59301 to 59303 are declared in descending order.
     */
    public static final String AUTHOR_PAGE_TAB_CLICK = "59303"; //	作者详情页tab页点击量(故事、专辑、介绍)
    public static final String AUTHOR_STORY_PLAY = "59302"; //	作者列表页的故事点击量(击中播放框计数)
    public static final String ATTENTION_AUTHOR = "59301"; //	关注作者的次数

    /**
     * The home gift ids and the play gift ids have the same layout, offset by four: show 63002 and
     * 63006, click 63003 and 63007, receive 63004 and 63008, close 63005 and 63009.
     */
    public static final String HOMEPAGE_PRESENT_SHOW = "63002"; //	礼物弹出框次数
    public static final String HOMEPAGE_PRESENT_CLICK = "63003"; //	点击礼物弹出框次数
    public static final String HOMEPAGE_PRESENT_RECEIVE = "63004"; //	点击领取按钮的次数
    public static final String HOMEPAGE_PRESENT_CLOSE = "63005"; //	点击左上角关闭按钮的次数

    public static final String PLAY_PRESENT_SHOW = "63006"; //	礼物弹出框次数
    public static final String PLAY_PRESENT_CLICK = "63007"; //	点击礼物弹出框次数
    public static final String PLAY_PRESENT_RECEIVE = "63008"; //	点击领取按钮的次数
    public static final String PLAY_PRESENT_CLOSE = "63009"; //	点击左上角关闭按钮的次数
    /**
     * 63001 comes right before the gift ids. The other video error ids, 53031 and 53032, are in a
     * different range.
     */
    public static final String VIDEO_PLAY_ERROR = "63001"; //	视频播放出错
    public static final String VIDEO_PLAY_TOTAL_TIMES = "44110"; //	视频播放总次数
    public static final String MIAOMIAO_PLAY_MODE_CHANGE = "44105";//改变喵喵设置的播放模式次数
    /**
     * The old and new radio ids are adjacent, 45006 and 45007.
     */
    public static final String RADIO_OLD_PLAY_TIMES = "45006";//旧的主播电台播放次数
    public static final String RADIO_NEW_PLAY_TIMES = "45007";//新的主播电台播放次数

    public static final String WM_HOME_STORY = "51041"; //	点击app上面的入口
    public static final String WM_HOME_BANNER = "51038"; //	轮播图（图片+文字）的点击情况
    public static final String WM_HOME_RADIO = "51018"; //	首页电台
    /**
     * This id has no inline description. 51016 sits next to WM_HOME_RADIO ("51018").
     */
    public static final String WM_HOME_AUTHOR = "51016";
    public static final String WM_HOME_ALBUM = "51039"; //	点击app上面的入口
    public static final String WM_HOME_RADIO_SUPPORT = "51037"; //	支持
    /**
     * The hourly ids follow value = 51019 + (startHour − 6) for start hours 6 to 22. For example,
     * 15_TO_16 gives 51019 + 9 = 51028. The overnight 23_TO_6 slot takes 51036, and the constants
     * are not declared in hour order.
     */
    public static final String WM_RADIO_LISTEN_PEOPLE_6_TO_7 = "51019"; //	6-7:00
    public static final String WM_RADIO_LISTEN_PEOPLE_10_TO_11 = "51023"; //	每个时间点进入这个电台的点击量
    public static final String WM_RADIO_LISTEN_PEOPLE_23_TO_6 = "51036"; //	每个时间点进入这个电台的点击量
    public static final String WM_RADIO_LISTEN_PEOPLE_22_TO_23 = "51035"; //	每个时间点进入这个电台的点击量
    public static final String WM_RADIO_LISTEN_PEOPLE_21_TO_22 = "51034"; //	每个时间点进入这个电台的点击量
    public static final String WM_RADIO_LISTEN_PEOPLE_20_TO_21 = "51033"; //	每个时间点进入这个电台的点击量
    public static final String WM_RADIO_LISTEN_PEOPLE_19_TO_20 = "51032"; //	每个时间点进入这个电台的点击量
    public static final String WM_RADIO_LISTEN_PEOPLE_18_TO_19 = "51031"; //	每个时间点进入这个电台的点击量
    public static final String WM_RADIO_LISTEN_PEOPLE_17_TO_18 = "51030"; //	每个时间点进入这个电台的点击量
    public static final String WM_RADIO_LISTEN_PEOPLE_16_TO_17 = "51029"; //	每个时间点进入这个电台的点击量
    public static final String WM_RADIO_LISTEN_PEOPLE_15_TO_16 = "51028"; //	每个时间点进入这个电台的点击量
    public static final String WM_RADIO_LISTEN_PEOPLE_14_TO_15 = "51027"; //	每个时间点进入这个电台的点击量
    public static final String WM_RADIO_LISTEN_PEOPLE_13_TO_14 = "51026"; //	每个时间点进入这个电台的点击量
    public static final String WM_RADIO_LISTEN_PEOPLE_12_TO_13 = "51025"; //	每个时间点进入这个电台的点击量
    public static final String WM_RADIO_LISTEN_PEOPLE_11_TO_12 = "51024"; //	每个时间点进入这个电台的点击量
    public static final String WM_RADIO_LISTEN_PEOPLE_9_TO_10 = "51022"; //	每个时间点进入这个电台的点击量
    public static final String WM_RADIO_LISTEN_PEOPLE_8_TO_9 = "51021"; //	每个时间点进入这个电台的点击量
    public static final String WM_RADIO_LISTEN_PEOPLE_7_TO_8 = "51020"; //	每个时间点进入这个电台的点击量

    public static final String WM_ALBUM_DOWNLOAD_ALL = "52003"; //	统计专辑详情页下载全部的点击
    /**
     * Every FIND_COLUMN_* value starts with "find_column". FIND_COLUMN_COURSE_CLICK, declared
     * further down, does too.
     */
    public static final String DETAILSPAGE_AD_CLICK = "detailspage_ad_click"; //	点击专辑详情页面的运营广告
    public static final String FIND_COLUMN = "find_column"; //	发现栏目点击
    public static final String FIND_COLUMN_CLICK = "find_column_click"; //	发现栏目大图自动播放
    public static final String FIND_COLUMN_BLOCK = "find_column_block"; //	推荐位列表
    public static final String FIND_COLUMN_AUDIO = "find_column_audio"; //	音频列表
    public static final String FIND_COLUMN_MORE = "find_column_more"; //	更多
    /**
     * "find_column_bigshot" is a prefix of the _change id.
     */
    public static final String FIND_COLUMN_BIGSHOT = "find_column_bigshot"; //	大咖列表
    public static final String FIND_COLUMN_BIGSHOT_CHANGE = "find_column_bigshot_change"; //	大咖换一换

    public static final String SEARCH_HISTORY_WORD_CLICK = "search_history_word_click"; //	点击搜索记录里的词
    public static final String SEARCH_HISTORY_CLEARBUTTON_CLICK = "search_history_clearbutton_click"; //	点击搜索记录列表右上角的清空按钮
    public static final String AUDITION_BUYBUTTON_CLICK = "audition_buybutton_click"; //	点击试听页面的购买单曲
    public static final String FIND_BANNER = "find_banner"; //	发现Banner
    public static final String FIND_HOSTBUTTON = "find_hostbutton"; //	发现宿主按钮
    /**
     * "home_ad_click" and "detailspage_ad_click" differ only in their first word, so a suffix
     * match on "_ad_click" returns both.
     */
    public static final String HOME_AD_CLICK = "home_ad_click";
    public static final String BOOK_READ = "book_read";
    public static final String BOOK_DOWNLOAD = "book_download";
    public static final String BOOK_CLICK = "book_click";
    public static final String FIND_COLUMN_COURSE_CLICK = "find_column_course_click";
    /**
     * 44088 to 44100 cover local lists. Downloaded audio uses count 44088 and play 44089, video
     * uses 44091 and 44092, custom playlists use 44095 to 44097, and favourites use 44098 to
     * 44100.
     */
    public static final String LOCAL_AUDIO_STORY_PLAY = "44089";
    public static final String LOCAL_VIDEO_STORY_PLAY = "44092";
    public static final String DOWNLOAD_AUDIO_COUNT = "44088";
    public static final String DOWNLOAD_STORY_COUNT = "44093";
    public static final String DOWNLOAD_VIDEO_COUNT = "44091";
    public static final String CUSTOM_PLAYLIST_STORY_PLAY = "44096";
    public static final String CUSTOM_PLAYLIST_ADD = "44097";
    public static final String CUSTOM_PLAYLIST_COUNT = "44095";
    public static final String MY_FAVOUR = "44098";
    public static final String FAVOUR_STORY_PLAY = "44099";
    public static final String FAVOUR_STORY_COUNT = "44100";
    /**
     * Each COMMON_* value starts with an underscore so it can be appended to a base id. For
     * example, "audio_more" + COMMON_SHARE = "audio_more_share", which equals AUDIO_MORE_SHARE.
     */
    public static final String COMMON_NEXT = "_next";
    public static final String COMMON_PRE = "_pre";
    public static final String COMMON_PLAYMODE = "_playmode";
    public static final String COMMON_OPTION = "_option";
    public static final String COMMON_TAB = "_tab";
    public static final String COMMON_VIDEO = "_video";
    public static final String COMMON_WEIXIN = "_weixin";
    public static final String COMMON_QQ = "_qq";
    public static final String COMMON_ALBUM = "_album";
    public static final String COMMON_USER = "_user";
    public static final String COMMON_AUDIO = "_audio";
    public static final String COMMON_SHARE = "_share";
    public static final String COMMON_AGE = "_age";
    public static final String COMMON_LOGIN = "_login";
    public static final String COMMON_JOIN = "_join";
    public static final String COMMON_COLUMN = "_column";

    /**
     * The course ids use 44122 to 44134, plus 45003 and 45008 from the 450xx range.
     */
    public static final String COURSE_AUDIO_PLAY = "44130";
    public static final String COURSE_PLAY = "44126";
    public static final String COURSE_DETAILS = "44128";
    public static final String COURSE_SHARE = "44129";
    public static final String COURSE_NOW_PLAY = "44124";
    public static final String COURSE_PLAY_BUTTON_CLICK = "44127";
    public static final String COURSE_PREVIOUS_PLAY = "44125";
    public static final String COURSE_LECTURER_INFO = "44122";
    /**
     * 45008 and COURSE_SHARE ("44129") are separate share ids.
     */
    public static final String COURSE_DETAILS_SHARE = "45008";
    public static final String COURSE_LISTEN_COUNT_ONE_DAY = "44134";
    public static final String COURSE_SHARE_DIALOG_SHOW = "45003";
    /**
     * Every AUDIO_MORE_* id extends "audio_more", which is itself an id. AUDIO_MORE_SHARE is also
     * a prefix of the _CHANNEL id.
     */
    public static final String AUDIO_MORE = "audio_more";//更多点击
    public static final String AUDIO_MORE_SHARE = "audio_more_share";
    public static final String AUDIO_MORE_SHARE_CHANNEL = "audio_more_share_channel";
    public static final String AUDIO_MORE_DOWNLOAD = "audio_more_download";
    public static final String AUDIO_MORE_LIKE = "audio_more_like";
    public static final String AUDIO_MORE_DELETE = "audio_more_delete";//取消收藏
    public static final String AUDIO_MORE_ADDTO = "audio_more_addto";//加入到
    public static final String AUDIO_MORE_DETAIL = "audio_more_detail";
    public static final String AUDIO_MORE_ALBUM = "audio_more_album";
    public static final String AUDIO_MORE_CANCEL = "audio_more_cancel";//返回
    public static final String AUDIO_MORE_PRAISE = "audio_more_praise";
    /**
     * The 640xx ids split into playback errors, 64005 and 64006, and download events, 64001 to
     * 64004, which are declared in the order 64002, 64003, 64001, 64004.
     */
    public static final String AUDIO_PLAY_ERROR = "64005";
    public static final String AUDIO_DECODE_ERROR = "64006";
    public static final String SILENCE_DOWNLOAD_START = "64002";
    public static final String SILENCE_DOWNLOAD_COMPLETE = "64003";
    public static final String PARENT_APP_DOWNLOAD_COMPLETE = "64001";
    public static final String SILENCE_DOWNLOAD_SHORTCUT_CLICK = "64004";
    /**
     * The video proxy and media errors use 53031 and 53032, away from VIDEO_PLAY_ERROR ("63001").
     */
    public static final String VIDEO_PLAY_PROXY_ERROR = "53031";
    public static final String VIDEO_PLAY_MEDIA_ERROR = "53032";
    /**
     * "audio_like" and AUDIO_MORE_LIKE ("audio_more_like") are different ids, and so are the
     * praise and download counterparts.
     */
    public static final String AUDIO_LIKE = "audio_like";
    public static final String AUDIO_PRAISE = "audio_praise";
    public static final String AUDIO_DOWNLOAD = "audio_download";
    public static final String MIAOMIAO_STORY = "61008";//播放
    /**
     * 45001 is followed by HISTORY_STORY_PLAY ("45002"), which is declared in the playback block.
     */
    public static final String PLAY_HISTORY = "45001";//播放历史
    public static final String AUDIO_PLAY = "44109";

    /**
     * The ad ids are consecutive: audio play, click and click time are 61001 to 61003, and video
     * play and click are 61004 and 61005.
     */
    public static final String ADV_AUDIO_PLAY = "61001";//音频广告播放
    public static final String ADV_AUDIO_CLICK = "61002";//音频广告点击
    public static final String ADV_AUDIO_CLICK_TIME = "61003";//音频广告点击时间
    public static final String ADV_VIDEO_PLAY = "61004";//视频广告播放
    public static final String ADV_VIDEO_CLICK = "61005";//视频广告点击
}
