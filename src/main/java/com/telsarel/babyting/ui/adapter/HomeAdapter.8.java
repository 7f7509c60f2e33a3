package com.telsarel.babyting.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.HomeBlock;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadTask;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.WebViewForBaichuanActivity;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.UserAnalysis;
import com.telsarel.babyting.ui.fragment.BigShotRadioHostFragment;
import com.telsarel.babyting.ui.fragment.HistoryFragment;
import com.telsarel.babyting.ui.fragment.HomeAttentionUserFragment;
import com.telsarel.babyting.ui.fragment.SmallTipsFragment;
import com.telsarel.babyting.ui.fragment.WMUserDetailFragment;
import com.telsarel.babyting.ui.view.HorizontalListView;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeAdapter extends AbsListViewAdapter implements ApkDownloadTask.ApkDownloadListener{
	/**
	 * This is the prefix of the visit path handed to the next screen. Each handler adds "-" and
	 * the column title to it.
	 */
	private String mVisitPath = "";

	/**
	 * The height is in pixels, and mColor holds a color resource id, not a color value.
	 */
	private static class HomeItemDivider {
		public int mHeight;
		public int mColor;

		public HomeItemDivider(int heightPx, int colorResId) {
			this.mHeight = heightPx;
			this.mColor = colorResId;
		}
	}

	class MixStoryViewHolder implements View.OnClickListener {
		public HomeItem mHomeItem;
		public ImageView mLeftIcon;
		public View mLeftView;
		public TextView mLeftTitle;
		public Story mLeftData;

		public ImageView mCenterIcon;
		public View mCenterView;
		public TextView mCenterTitle;
		public Story mCenterData;

		public ImageView mRightIcon;
		public View mRightView;
		public TextView mRightTitle;
		public Story mRightData;

		@Override
		public void onClick(View v) {

			if (null != mHomeItem) {
				UmengReport.onEvent("首页_" + mHomeItem.title);

				/*
				 * 根据View Id的不同，设置要使用的变量
				 */
				
				Story workStory = null;

				switch (v.getId()) {
					case R.id.left_rl:
						workStory = mLeftData;
						break;
					case R.id.center_rl:
						workStory = mCenterData;
						break;
					case R.id.right_rl:
						workStory = mRightData;
						break;
				}

				if (workStory != null) {
					if (workStory.isAudio()) {
						// Resume rather than restart when the tapped story is already loaded in
						// the player, matched on both storyId and modeType; a paused client is
						// started and the playing view shown.
						if(getFucosType() == 2 && StoryPlayController.getInstance().isPrepare() && isCurStory((Story)StoryPlayController.getInstance().getClient().getCurItem(), workStory.storyId, workStory.modeType)) {
							if(!StoryPlayController.getInstance().getClient().isPlaying()) {
								StoryPlayController.getInstance().getClient().start();
							}
							StoryPlayController.showAudioPlayingView(mActivity);
						} else {
							// Audio and non-audio stories are filtered apart, so the start index
							// counts only within the filtered list, not within mSubItems.
							ArrayList<Story> iStories = filterStoryList(true, mHomeItem.mSubItems);
							int aStartIndex = findIndex(workStory.storyId, workStory.modeType, iStories);
							if (aStartIndex > -1 && iStories != null && aStartIndex < iStories.size())
								StoryPlayController.getInstance().playStoryList(mActivity, aStartIndex, iStories.get(aStartIndex), iStories, true, true);
						}
					} else {
						ArrayList<Story> iStories = filterStoryList(false, mHomeItem.mSubItems);
						int aStartIndex = findIndex(workStory.storyId, workStory.modeType, iStories);
						if (aStartIndex > -1 && iStories != null
								&& aStartIndex < iStories.size()) { 
							StoryPlayController.getInstance().playStoryList(mActivity, iStories.get(aStartIndex), iStories, true);
						}
					}
				}
			}
		}

		/**
		 * Keeps the given order. The list must not be null, because the loop dereferences it.
		 */
		private ArrayList<Story> filterStoryList(boolean isAudio,
				ArrayList<Story> list) {
			ArrayList<Story> newList = new ArrayList<Story>();
			for (Story item : list) {
				if (item.isAudio() == isAudio) {
					newList.add(item);
				}
			}
			return newList;
		}

		/**
		 * Returns the first story matching both id and modeType, or -1 when there is no match or
		 * the list is null.
		 */
		private int findIndex(long aTarId, int modeType , ArrayList<Story> iList) {
			int aResult = -1;
			if (iList != null) {
				for (int i = 0; i < iList.size(); i++) {
					Story aStory = iList.get(i);
					if (aTarId == aStory.storyId && modeType == aStory.modeType) {
						aResult = i;
						break;
					}
				}
			}
			return aResult;
		}

	}

	class BlockViewHolder implements AdapterView.OnItemClickListener {
		public HorizontalListView rankList;
		public HomeItemData mData;
		public int mType;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// mData.mData is expected to be a list of HomeBlock for this holder.
			HomeBlock iCommon = (HomeBlock) ((ArrayList<?>) mData.mData).get(position);
			if (mData != null) {
				
				//数据统计 设置playModule
				if(iCommon.id > 0){
					// The play module is 3000000 plus the block id, e.g. block 25 gives 3000025.
					// It is only set when the id is positive.
					int playModule1 = 3000000 + (int)iCommon.id;
					KPOperationStatReport.setPlayModule(playModule1);
				}
				
				BannerSkipController.babytingAction(new BannerSkipController.JumpAction(iCommon.link, iCommon.title), mActivity, mVisitPath + "-" + mData.mItem.title);
				//在子线程中更新block
				ThreadManager.getSubThreadHandler().post(
						new ThreadManager.ThreadRunnable(iCommon) {
							@Override
							public void run() {
								Object[] objs = getObj();
								if (objs != null) {
									HomeBlock data = (HomeBlock) objs[0];
									if (data != null) {
										EntityManager.getInstance().update(data);
									}
								}
							}
						});
				// The same map is used for the block event below; the block keys are only put
				// after the column event has been sent.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("COI", String.valueOf(mData.mItem.id));
				map.put("CON", mData.mItem.title);
				UmengReport.onEvent("home_column", map);
				//数据统计
				map.put("ALI", String.valueOf(iCommon.id));
				map.put("ALN", String.valueOf(iCommon.title));
				// Position is reported 1-based, so the first item reports "1".
				map.put("ALP", String.valueOf(position + 1));
				
				if (mData.mItem.type == 42) {
					UmengReport.onEvent("home_IPClick", map);
					UmengReport.onEvent("首页_" + mData.mItem.title);
				} else {
					UmengReport.onEvent("home_column_block", map);
					UmengReport.onEvent("首页_" + mData.mItem.title);
				}
				
				//上报paramE中的id
				if(iCommon.paramE != null && iCommon.paramE.length() >0){
					try{
						// paramE is only reported when it parses as a long; any other text is
						// ignored.
						long workIPId = Long.parseLong(iCommon.paramE);
						UmengReport.onEvent("63003", workIPId);
					}catch(Exception e){
						
					}
				}
				
				//上报用户属性：年龄，性别
				if (!TextUtils.isEmpty(iCommon.ageValue)){
					UserAnalysis.onUserAction(String.valueOf(1), iCommon.ageValue);
				}
				
				if (!TextUtils.isEmpty(iCommon.sexValue)){
					UserAnalysis.onUserAction(String.valueOf(0), iCommon.sexValue);
				}
			}
		}
	}

	class CommonListViewHolder implements AdapterView.OnItemClickListener {
		public HorizontalListView rankList;
		public HomeItemData mData;
		public int mType;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only type 15 is handled; every other type ignores the click.
			switch (mType) {
			case 15:
			{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("COI", String.valueOf(mData.mItem.id));
					map.put("CON", mData.mItem.title);
					UmengReport.onEvent("home_column", map);
					Story workStory = (Story) ((ArrayList<?>) mData.mData).get(position);
					if (null != workStory) {
						if (workStory.isAudio()) {
							if(null!=workStory){
								 // A story with no album takes albumId and storyAlbum from the
								 // stored copy, when one is found.
								 if (workStory.albumId == 0){
									 Story iStory = StorySql.getInstance().findStoryById(workStory.storyId);
									 if(null != iStory){
										 workStory.albumId = iStory.albumId;
										 workStory.storyAlbum = iStory.storyAlbum;
									 }
								 }
								 // With a known album, only the tapped story is played, and the
								 // break leaves the switch before column playback.
								 if(workStory.albumId != 0){ // 用album 播放
									ArrayList<Story> workStoryList = new ArrayList<Story>();
									workStoryList.add(workStory);
									StoryPlayController.getInstance().playStoryList(mActivity, 0, workStory, workStoryList, true, true);
									break;
								 }
							}
							// Otherwise play from the tapped story within the audio stories of the
							// column.
							ArrayList<Story> iStories = filterStoryList(true, mData.mItem.mSubItems);
							int aStartIndex = findIndexByMode(workStory.storyId, workStory.modeType, iStories);
							if (aStartIndex > -1 && iStories != null && aStartIndex < iStories.size())
								StoryPlayController.getInstance().playStoryList(mActivity, aStartIndex, iStories.get(aStartIndex), iStories, true, true);
						} else {
								// A non-audio story is always played alone.
								ArrayList<Story> workStoryList = new ArrayList<Story>();
								workStoryList.add(workStory);
								StoryPlayController.getInstance().playStoryList(mActivity, workStory, workStoryList, true);
						}
					}
					break;
			}
			default:
				break;
			}
		}

		private ArrayList<Story> filterStoryList(boolean isAudio, ArrayList<Story> list) {
			ArrayList<Story> newList = new ArrayList<Story>();
			for (Story item : list) {
				if (item.isAudio() == isAudio) {
					newList.add(item);
				}
			}
			return newList;
		}

		private int findIndexByMode(long aTarId, int modeType, ArrayList<Story> iList) {
			int aResult = -1;
			if (iList != null) {
				for (int i = 0; i < iList.size(); i++) {
					Story aStory = iList.get(i);
					if (aTarId == aStory.storyId && modeType == aStory.modeType) {
						aResult = i;
						break;
					}
				}
			}
			return aResult;
		}

		private int findIndex(long aTarId, ArrayList<HomeItemRelation> iList) {
			int aResult = -1;
			if (iList != null) {
				for (int i = 0; i < iList.size(); i++) {
					HomeItemRelation aAlbum = iList.get(i);
					if (aTarId == aAlbum.dataId) {
						aResult = i;
						break;
					}
				}
			}
			return aResult;
		}
	}
	

	
	class HostViewHolder implements AdapterView.OnItemClickListener{
		 public HorizontalListView rankList;
		 public HomeItemData mData;
	     public int mType;
	     
	     @Override
	 	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
	    	 
	    	 	// mData.mData is expected to be a list of HomeItemRelation for this holder.
	    	 	HomeItemRelation iCommon = (HomeItemRelation) ((ArrayList<?>) mData.mData).get(position);
				if (mData.mItem != null) {
					long iId = iCommon.dataId;
					String name = iCommon.str1;
					
					// Items with no positive dataId are not reported and open nothing.
					if (iId > 0L) {
						//数据统计 设置playModule
						if(mData.mItem.id > 0){
							// The play module is 2000000 plus the column id, e.g. column 7 gives
							// 2000007.
							int playModule1 = 2000000 + (int)mData.mItem.id;
							KPOperationStatReport.setPlayModule(playModule1);
						}
						
						switch (mData.mItem.type) {
						case 6:
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("ANI", String.valueOf(iId));
							map.put("ANN", name);
							// Position is reported 1-based, and the same value is passed to the
							// detail fragment.
							map.put("ANP", String.valueOf(position + 1));
							UmengReport.onEvent("home_anchor", map);
							((BabyTingActivity) mActivity).startFragment(WMUserDetailFragment.newInstance(iId, name, position + 1, "home_anchor", mVisitPath + "-" + mData.mItem.title));
							break;
						default:
							break;
						}
					}
				}
			}
	}
    
    class TitleViewHolder implements View.OnClickListener {
		public LinearLayout mMore;
		public TextView mTitle;
		public HomeItem mData;

		@Override
		public void onClick(View view) {

			if (mData != null) {
				WSDReport.onEvent("home_column_more");
				if (mData.id > 0) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("COI", String.valueOf(mData.id));
					map.put("CON", mData.title);
					UmengReport.onEvent("home_column", map);
					UmengReport.onEvent("home_column_more", map);
					
					//数据统计 点击更多时，设置playModule
					if(mData.id > 0){
						int playModule1 = 2000000 + (int)mData.id;
						KPOperationStatReport.setPlayModule(playModule1);
					}
				}
				// The more-link is chosen by column type. For type 19 and for the final branch,
				// moreLink must not be null.
				if (mData.type == 12) {
					HomeAttentionUserFragment f = HomeAttentionUserFragment
							.newInstance(mData.id, mData.title, mVisitPath
									+ "-" + mData.title + "-查看更多");
					((BabyTingActivity) mActivity).startFragment(f);
				} else if (mData.type == 1001) {//历史
					HistoryFragment f = HistoryFragment
							.newInstance(mVisitPath);
					((BabyTingActivity) mActivity).startFragment(f);
					UmengReport.onEvent("45001", "homelist");
				}  else if (mData.type == 18) { // 大咖播主
					BigShotRadioHostFragment f = BigShotRadioHostFragment.newInstance(mData.id, mData.title, mVisitPath + "-" + mData.title + "-查看更多");
					((BabyTingActivity) mActivity).startFragment(f);
				} else if (mData.type == 19) {

					String runUrl = mData.moreLink ;
					if(runUrl.startsWith("WebView")){
						int startPos = runUrl.indexOf("//");
						if(startPos == -1){
							startPos = runUrl.indexOf("http");
							if(startPos == -1){
								startPos = 0;
							}
						}else{
							startPos += 2;
						}
						runUrl = runUrl.substring(startPos);
					}
					Intent baichuanIntent = new Intent(mActivity, WebViewForBaichuanActivity.class);
					// The remaining URL is URL-decoded before it is handed to the web view.
					baichuanIntent.putExtra("url", URLDecoder.decode(runUrl));
					baichuanIntent.putExtra("title", mData.title);
					mActivity.startActivity(baichuanIntent);
				}  else if (mData.type == 26) {
					SmallTipsFragment smallTipsFragment = new SmallTipsFragment();
					((BabyTingActivity) mActivity).startFragment(smallTipsFragment);
				}else {
					// A "://" at index 0, or none at all, takes the anchor path.
					int index = mData.moreLink.indexOf("://");
					if(index > 0){
						//正常链接跳转
						BannerSkipController.babytingAction(new BannerSkipController.JumpAction(mData.moreLink, mData.title, mData.id, "home_column"), mActivity, mVisitPath + "-" + mData.title + "-查看更多");
					}else{
						//主播
						BannerSkipController.babytingAction(new BannerSkipController.JumpAction(mData.moreLink, mData.title, mData.id, "home_anchor"), mActivity, mVisitPath + "-" + mData.title + "-查看更多");
					}
					
				}

			}

		}

	}

	/**
	 * mType selects the row layout. mData is the row payload, a list whose element type depends on
	 * the holder that reads it.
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
}
