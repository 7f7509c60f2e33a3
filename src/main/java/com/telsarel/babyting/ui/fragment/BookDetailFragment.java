package com.telsarel.babyting.ui.fragment;

/**
 * 绘本详情：记录绘本阅读器(KBSActivity)是否打开。
 * BoutiqueAlbumStoryFragment sets the flag when it starts the reader and reopens the last book on
 * resume while it is set. The reader runs in its own process, so it clears the flag there and
 * hands "isBookOpen" back to BabyTingActivity, which clears it in the main process.
 */
public class BookDetailFragment {

	private static volatile boolean isBookOpen = false;

	public static boolean isBookOpen() {
		return isBookOpen;
	}

	public static void setIsBookOpen(boolean aIsBookOpen) {
		isBookOpen = aIsBookOpen;
	}
}
