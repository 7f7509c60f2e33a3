package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadTask;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeAdapter extends AbsListViewAdapter implements ApkDownloadTask.ApkDownloadListener {

	private static final int VIEW_TYPE_AUDIO_STORY = 0;
	private static final int VIEW_TYPE_VIDEO_STORY = 1;
	private static final int VIEW_TYPE_ALBUM = 2;
	private static final int VIEW_TYPE_APP = 3;
	private static final int VIEW_TYPE_TITLE = 4;
	private static final int VIEW_TYPE_DIVIDER = 5;
	private static final int VIEW_TYPE_HOST = 6;
	private static final int VIEW_TYPE_ATTENTION_HOST = 7;
	private static final int VIEW_TYPE_MORE = 8;
	private static final int VIEW_TYPE_BLOCK_1 = 9;
	private static final int VIEW_TYPE_BLOCK_2 = 10;
	private static final int VIEW_TYPE_BLOCK_SMALL = 11;
	private static final int VIEW_TYPE_CYCLE_BLOCK = 12;
	private static final int VIEW_TYPE_PARENT_APP = 13;
	private static final int VIEW_TYPE_BABY_ACTIVITY = 14;
	private static final int VIEW_TYPE_MIX_STORY = 15;
	private static final int VIEW_TYPE_DIVIDER_FIRST = 16;
	private static final int VIEW_TYPE_BABY_SHOW_RECOMMENDSTORY = 17;
	private static final int VIEW_TYPE_BIGSHOT_RADIO_HOST = 18;
	private static final int VIEW_TYPE_MALL_HOT_SALE = 19;
	private static final int VIEW_TYPE_BOOK_STORY = 21;
	private static final int VIEW_TYPE_BOOK_ALBUM = 22;
	private static final int VIEW_TYPE_BIGPIC = 23;
	private static final int VIEW_TYPE_SINGEL = 24; // 新故事大图，无子标题
	private static final int VIEW_TYPE_BLOCK_NEW = 25; // 新故事百宝箱展示，单行多个排列
	private static final int VIEW_TYPE_SMALL_TIPS = 26;// 小tips，无标题无广告呼入带分割线；
	private static final int VIEW_TYPE_UNTITLE = 27;   //普通休闲空白分割线
	private static final int VIEW_TYPE_SINGEL_SUBJECT = 28;
	private static final int VIEW_TYPE_DOUBLE_STORY = 29;
	private static final int VIEW_TYPE_IP = 30;// 关注xx，展示头像
	private static final int VIEW_TYPE_ADVERT = 31;
	/**
	 * Must stay above the largest type id, since the list requires each type to fall in 0 to count
	 * minus one. Id 20 is unused but still counted.
	 */
	private static final int VIEW_TYPE_COUNT = 32;

	private String mVisitPath = "";

	private ArrayList<HomeItemData> mHomeItemDatas = new ArrayList<HomeItemData>();
	private HashMap mHomeItemScrollX = new HashMap();
	private Story mPlayingStory;
	
	private boolean isVideoOn = true;  //默认先显示视频
	
	/**
	 * Forgets every saved horizontal scroll offset.
	 */
	public void resettingSccrollX(){
		mHomeItemScrollX.clear();
	}

	public HomeAdapter(Activity activity, ArrayList<HomeItem> aDataList,
			String visitPath) {
		super(activity, aDataList);

		// Runs before mVisitPath and isVideoOn are assigned, so it sees their initial values.
		parseHomeItem();
		mVisitPath = visitPath;
		isVideoOn = VideoAntiAddictionController.getInstance().isVideoSwitchOn();
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is reported disabled, so the list never treats a row as selectable or
		// clickable.
		return  false;
	}

	public Story getPlayingStory() {
		return mPlayingStory;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		if (position > -1 && position < mHomeItemDatas.size()) {
			return mHomeItemDatas.get(position).mType;
		}

		// An out-of-range position falls back to the divider type, so callers always get a valid
		// id.
		return VIEW_TYPE_DIVIDER;
	}


	/**
	 * Pairs one list row's view type with its source item and payload.
	 */
	static class HomeItemData {
		public int mType;
		public HomeItem mItem;
		public Object mData;

		public HomeItemData(int iType, HomeItem iItem, Object iData) {
			mType = iType;
			mItem = iItem;
			mData = iData;
		}
	}

	public interface HomePlayUiListener {
		public void onStart(PlayItem iItem);

		public void onPause();
	}

	/**
	 * Playback events are ignored unless getFucosType() returns 2. Pause clears the playing story.
	 */
	private HomePlayUiListener mPlayUIListener = new HomePlayUiListener() {

		@Override
		public void onStart(PlayItem iItem) {
			if (getFucosType() != 2) {
				return;
			}

			if (iItem instanceof Story) {
				refreshPlayingStory((Story) iItem);
			}
		}

		@Override
		public void onPause() {
			if (getFucosType() != 2) {
				return;
			}

			refreshPlayingStory(null);
		}

	};

}
