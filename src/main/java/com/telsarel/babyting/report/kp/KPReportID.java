package com.telsarel.babyting.report.kp;

/**
 * Action id constants; 1 to 6 cover KP_WM operations, the 1100xx values KP_BABYVOICE events.
 */
public class KPReportID {
	//操作action相关
	public static final int KP_WM_FOCUS = 1; //关心
	public static final int KP_WM_PLAY = 2;	//播放
	public static final int KP_WM_SHARE = 3;	//分享
	public static final int KP_WM_SUPPORT = 4;	//点赞，支持
	public static final int KP_WM_DOWNLOAD = 5;	//下载
	public static final int KP_WM_FAVOR = 6;	//收藏
	
	public static final int KP_BABYVOICE_USER = 110001;	//宝宝用户
	public static final int KP_BABYVOICE_RECORD = 110003;	//宝宝录音
}
