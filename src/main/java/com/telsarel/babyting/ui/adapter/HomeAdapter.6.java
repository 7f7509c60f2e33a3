package com.telsarel.babyting.ui.adapter;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Collection;
import com.telsarel.babyting.database.entity.HomeBlock;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.UpdateHistory;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.CollectionSql;
import com.telsarel.babyting.database.sql.RankedUSStoryRelationSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.sql.UpdateHistorySql;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadTask;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.RecordPlayActivity;
import com.telsarel.babyting.ui.WebViewForBaichuanActivity;
import com.telsarel.babyting.ui.controller.BabyShowListController;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.fragment.AlbumStoryManagerFragment;
import com.telsarel.babyting.ui.fragment.CollectionStoryFragment;
import com.telsarel.babyting.ui.fragment.WMUserDetailFragment;
import com.telsarel.babyting.ui.view.HorizontalListView;
import com.telsarel.babyting.ui.view.KPCheckBox;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeAdapter extends AbsListViewAdapter implements
		ApkDownloadTask.ApkDownloadListener {
	/**
	 * Prefix for the visit path handed to opened pages, joined as prefix + "-" + block title, e.g.
	 * "Home" and "Hot" give "Home-Hot".
	 */
	private String mVisitPath = "";
	class AttentionHostViewHolder implements View.OnClickListener {
		public View mStoryView;// 底色
		public ImageView mStoryIcon;// 故事部分
		public TextView mStoryName;// 故事名
		public KPCheckBox mPlay;// 播放按钮
		public View mPlayBg;// 播放按钮

		public ImageView mUserIcon;// 用户头像
		public TextView mUserName;// 用户名
		public TextView mUserDesc;// 描述

		public HomeItem mHomeItem;
		public HomeItemRelation mHomeData;

		@Override
		public void onClick(View v) {
			if (null == mHomeItem) {
				return;
			}
			UmengReport.onEvent("首页_"+mHomeItem.title);
			if (mHomeItem.id > 0) {
				// The long item id is narrowed to int before the offset is added, so id 15 reports
				// play module 2000015; ids of zero or below set no module.
				KPOperationStatReport.setPlayModule((int) mHomeItem.id
						+ 2000000);
			}
			switch (v.getId()) {
			case R.id.story_view:
				// Resumes and shows the player only when the focused client type is 2, the player
				// is prepared and this card's story is current; otherwise a new queue is started.
				if (getFucosType() == 2
						&& StoryPlayController.getInstance().isPrepare()
						&& isCurStory(
								(Story) StoryPlayController.getInstance()
										.getClient().getCurItem(),
								mHomeData.subId, mHomeData.modeType)) {
					if (!StoryPlayController.getInstance().getClient()
							.isPlaying()) {
						StoryPlayController.getInstance().getClient().start();
					}
					StoryPlayController
							.showAudioPlayingView(mActivity);
					UmengReport.onEvent("53003", String.valueOf(mHomeItem.id));
				} else {
					// The tapped subId is located among the block's sub-items; -1 means nothing is
					// played or reported.
					int aStartIndex = findIndex(mHomeData.subId,
							mHomeItem.mSubItems);
					if (aStartIndex > -1) {
						ArrayList<Story> iStories = StorySql.getInstance()
								.findStoryByHomeRelationSubId(mHomeItem.id, 1,
										mHomeItem.count);
						if (null != iStories
								&& aStartIndex < iStories.size()) {
							// The last argument is true here, so the playing view opens; the play
							// button passes false and stays on the home page.
							StoryPlayController.getInstance().playStoryList(
									mActivity, aStartIndex,
									iStories.get(aStartIndex), iStories, true,
									true);
							UmengReport.onEvent("53003",
									String.valueOf(mHomeItem.id));
						}
					}
				}
				break;
			case R.id.play_btn:
				if (getFucosType() == 2
						&& StoryPlayController.getInstance().isPrepare()
						&& isCurStory(
								(Story) StoryPlayController.getInstance()
										.getClient().getCurItem(),
								mHomeData.subId, mHomeData.modeType)) {
					if (StoryPlayController.getInstance().getClient()
							.isPlaying()) {
						StoryPlayController.getInstance().getClient().pause();
					} else {
						StoryPlayController.getInstance().getClient().start();
					}
					UmengReport.onEvent("53002", String.valueOf(mHomeItem.id));
				} else {
					int aStartIndex = findIndex(mHomeData.subId,
							mHomeItem.mSubItems);
					if (aStartIndex > -1) {
						ArrayList<Story> iStories = StorySql.getInstance()
								.findStoryByHomeRelationSubId(mHomeItem.id, 1,
										mHomeItem.count);
						if (null != iStories
								&& aStartIndex < iStories.size()) {
							StoryPlayController.getInstance().playStoryList(
									mActivity, aStartIndex,
									iStories.get(aStartIndex), iStories, true,
									false);
							UmengReport.onEvent("53002",
									String.valueOf(mHomeItem.id));
						}
					}
				}
				break;
			// Both the avatar and the name open the same host page for dataId.
			case R.id.user_icon:
			case R.id.user_name:
				((BabyTingActivity) mActivity).startFragment(WMUserDetailFragment.newInstance(mHomeData.dataId,mVisitPath+"-"+mHomeItem.title));
				break;
			}
		}
		/**
		 * Returns the first entry whose subId matches, or -1 for a null list or no match.
		 */
		private int findIndex(long aTarId, ArrayList<HomeItemRelation> iList) {
			if (null != iList) {
				for (int i = 0; i < iList.size(); i++) {
					if (aTarId == iList.get(i).subId) {
						return i;
					}
				}
			}
			return -1;
		}
	}
	/**
	 * Pairs a block header with its payload; mData is the list each holder casts and indexes by
	 * click position.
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
	// 循环展示
	class CycleBlockViewHolder implements AdapterView.OnItemClickListener {
		public HorizontalListView rankList;
		public int mType;
		public HomeItemData mData;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// mData.mData must be a list of HomeBlock here, since the clicked position indexes it
			// directly.
			HomeBlock iCommon = (HomeBlock) ((ArrayList<Object>) mData.mData)
					.get(position);
			BannerSkipController
					.babytingAction(
							new BannerSkipController.JumpAction(iCommon.link,
									iCommon.title), mActivity,mVisitPath+"-"+mData.mItem.title);
		}

		class HostViewHolder implements AdapterView.OnItemClickListener {
			public HorizontalListView rankList;
			public int mType;
			public HomeItemData mData;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only type 6 blocks react; other types and non-positive ids do nothing.
				HomeItemRelation iCommon = (HomeItemRelation) ((ArrayList<Object>) mData.mData)
						.get(position);
				if (null == mData.mItem) {
					return;
				}
				long iId = iCommon.dataId;
				String name = iCommon.str1;
				if (iId > 0) {
					if (mData.mItem.id > 0) {
						KPOperationStatReport
								.setPlayModule((int) mData.mItem.id
										+ 2000000);
					}
					switch (mData.mItem.type) {
					case 6:
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("ANI", String.valueOf(iId));
						map.put("ANN", name);
						// Positions are reported 1-based.
						map.put("ANP", String.valueOf(position+1));
						UmengReport.onEvent("home_anchor", map);
						((BabyTingActivity) mActivity).startFragment(WMUserDetailFragment.newInstance(iId, name, position+1, "home_anchor",mVisitPath+"-"+mData.mItem.title));
						break;

					default:
						break;
					}
				}
			}

		}

	}

	class AlbumViewHolder implements AdapterView.OnItemClickListener {

		public HorizontalListView rankList;
		public int mType;
		public HomeItemData mData;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			HomeItemRelation iCommon = (HomeItemRelation) ((ArrayList<Object>) mData.mData)
					.get(position);
			if (null == mData.mItem) {
				return;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("COI", String.valueOf(mData.mItem.id));
			map.put("CON", mData.mItem.title);
			UmengReport.onEvent("home_column", map);
			WSDReport.onEvent("home_column");
			long iId = 0;
			int modeType = 0;
			if (mData != null) {
				iId = iCommon.dataId;
				modeType = iCommon.modeType;
			}
			// Entries with a positive dataId open by block type; all others reach the branch
			// below, where only type 19 reacts.
			if (iId > 0) {
				if (mData.mItem.id > 0) {
					KPOperationStatReport
							.setPlayModule((int) mData.mItem.id
									+ 2000000);
				}
				switch (mData.mItem.type) {
				case 2:
					// Type 2 looks the album up with the entry's own modeType, while types 10 and
					// 22 always use modeType 1.
					Album iAlbum = AlbumSql.getInstance().findById(iId,
							modeType);
					if (iAlbum != null) {
						HashMap<String, String> map1 = new HashMap<String, String>();
						map1.put("COI", String.valueOf(mData.mItem.id));
						map1.put("ALI", String.valueOf(iAlbum.albumId));
						map1.put("ALN", String.valueOf(iAlbum.albumName));
						UmengReport.onEvent("home_column_album", map1);
						((BabyTingActivity) mActivity)
								.startFragment(AlbumStoryManagerFragment
										.newInstanceWithAlbum(iAlbum,
												mData.mItem.id, "home_column",mVisitPath+"-"+mData.mItem.title));
					}
					break;
				case 3:
					UpdateHistory iUpdateHistory = UpdateHistorySql
							.getInstance().findByUnique(iId, modeType);
					if (iUpdateHistory != null) {
						((BabyTingActivity) mActivity)
								.startFragment(AlbumStoryManagerFragment
										.newInstanceFromHistory(iUpdateHistory,mVisitPath+"-"+mData.mItem.title));
						UmengReport.onEvent("53004",
								String.valueOf(mData.mItem.id));
					}
					break;
				case 4:

					Collection iCollection = CollectionSql
							.getInstance()
							.findById(
									iId);
					if (iCollection != null) {
						HashMap<String, String> map1 = new HashMap<String, String>();
						map1.put("COI",
								String.valueOf(iCollection.collectionId));
						map1.put("CON", String.valueOf(iCollection.collectionName));
						UmengReport.onEvent("home_collection", map1);
						((BabyTingActivity) mActivity)
								.startFragment(CollectionStoryFragment
										.newInstance(iCollection,
												"home_collection"));
					}
					break;
				// The report always carries COI; ALI and ALN are added only when the album is
				// found locally.
				case 10:
					Album iAlbum2 = AlbumSql.getInstance().findById(iId,
							1);
					HashMap<String, String> map1 = new HashMap<String, String>();
					map1.put("COI", String.valueOf(mData.mItem.id));
					if (iAlbum2 != null) {
						map1.put("ALI", String.valueOf(iAlbum2.albumId));
						map1.put("ALN", String.valueOf(iAlbum2.albumName));
					}
					UmengReport.onEvent("home_column_album", map1);
					AlbumStoryManagerFragment iFragment = AlbumStoryManagerFragment
							.newInstanceWithAlbum(iAlbum2, mVisitPath);
					((BabyTingActivity) mActivity).startFragment(iFragment);
					break;
				case 6:// 主播空间
					((BabyTingActivity) mActivity).startFragment(WMUserDetailFragment.newInstance(iId,mVisitPath+"-"+mData.mItem.title));
					break;
				case 17:// 宝秀
					ArrayList<Long> iList = RankedUSStoryRelationSql
							.getInstance().findUSStoryIDsByRankId(
									mData.mItem.id);
					// The tapped position becomes the start index within the ranked story ids.
					BabyShowListController.getInstance().setPlayList(iList,
							position);
					RecordPlayActivity.playRecord(mActivity);
					UmengReport.onEvent("44069");
					break;

				case 18:// 精品专辑
					HashMap<String, String> map1_ = new HashMap<String, String>();
							UmengReport.onEvent("home_column_album", map1_);
							// Ids above 20000000 open by album id; smaller ids open through the
							// boutique path.
							if(iId>20000000L){
								((BabyTingActivity) mActivity)
										.startFragment(AlbumStoryManagerFragment
												.newInstanceWithAlbumID(
														iId,mVisitPath+"-"+mData.mItem.title));
							}else{
							((BabyTingActivity) mActivity)
									.startFragment(AlbumStoryManagerFragment
											.newInstanceFromBoutique(
													iId, true,mVisitPath+"-"+mData.mItem.title));
							}
					break;
				case 22:// 精品专辑
					Album mAlbum1 = AlbumSql.getInstance().findById(iId, 1);
					HashMap<String, String> map2 = new HashMap<String, String>();
					map2.put("COI", String.valueOf(mData.mItem.id));
					if (mAlbum1 != null) {
						map2.put("ALI", String.valueOf(mAlbum1.albumId));
						map2.put("ALN", String.valueOf(mAlbum1.albumName));
					}
					UmengReport.onEvent("home_column_album", map2);
					AlbumStoryManagerFragment fragment = AlbumStoryManagerFragment
							.newInstanceWithAlbumID(iId,mVisitPath+"-"+mData.mItem.title);
					((BabyTingActivity) mActivity).startFragment(fragment);
					break;
					
				}

			} else {
				switch (mData.mItem.type) {
				case 19:
					Intent intent = new Intent(mActivity,
							WebViewForBaichuanActivity.class);
					// str2 is URL-decoded with the platform default charset before being passed as
					// the page URL.
					intent.putExtra("url", URLDecoder.decode(iCommon.str2));
					intent.putExtra("title", iCommon.str1);
					mActivity.startActivity(intent);
					break;

				default:
					break;
				}
			}

		}

	}

	class SmallTipsHolder implements View.OnClickListener {
		public int mType;
		public HomeItemData mData;
		private int mIndex;

		@Override
		public void onClick(View v) {
			boolean startPlayView = true;
			// A row click takes its index from the view tag, which must hold an Integer; the
			// play/pause button always starts from the first entry and does not open the playing
			// view.
			switch (v.getId()) {
			case R.id.item:
				mIndex = (Integer) v.getTag();
				startPlayView = true;
				break;
			case R.id.btn_play_pause:
				mIndex = 0;
				startPlayView = false;
				break;
			}

			HomeItemRelation iCommon = (HomeItemRelation) ((ArrayList<Object>) mData.mData)
					.get(mIndex);
			// The ids of all entries are gathered so the current queue can be compared with this
			// column.
			ArrayList<Long> storyIdList  = new ArrayList<Long>();
			for(HomeItemRelation hir :((ArrayList<HomeItemRelation>) mData.mData)){
				storyIdList.add(hir.dataId);
			}
			
			if (null == mData.mItem) {
				return;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("COI", String.valueOf(mData.mItem.id));
			map.put("CON", mData.mItem.title);
			UmengReport.onEvent("home_column", map);
			long iTarId = -1;
			int iTarType = 0;
			if (null != mData) {
				iTarId = iCommon.dataId;
				iTarType = iCommon.modeType;
				map.put("ALI", String.valueOf(iTarId));
				map.put("ALN", String.valueOf(iCommon.str1));
				map.put("ALP", String.valueOf(mIndex+1));
			}
			UmengReport.onEvent("home_column_small_tips", map);
			if (iTarId > 0) {
				// Current playback is reused only when the focused client type is 2 and the player
				// is prepared; in every other case the code falls through and builds a new queue
				// from the column.
				if (getFucosType() == 2
						&& StoryPlayController.getInstance().isPrepare()) {
					if (startPlayView) {
						// An item click resumes instead of restarting only if the tapped story is
						// the current one and the queue length equals the column size.
						if (isCurStory(
								(Story) StoryPlayController.getInstance()
										.getClient().getCurItem(), iTarId,
								iTarType) && StoryPlayController.getInstance().getListLogic().getStoryList().size() == storyIdList.size()) {
							if (!StoryPlayController.getInstance().getClient()
									.isPlaying()) {
								StoryPlayController.getInstance().getClient()
										.start();
							}
							StoryPlayController
									.showAudioPlayingView(mActivity);
							return;
						}
					}else{
						// The play/pause button toggles only when some story of this column is
						// current and the queue has as many entries as the column; order and
						// modeType are not compared.
						if(isCurStoryList(storyIdList) && StoryPlayController.getInstance().getListLogic().getStoryList().size() == storyIdList.size()){
							if(StoryPlayController.getInstance().getClient().isPlaying()){
								StoryPlayController.getInstance().getClient()
								.pause();
							}else{
								StoryPlayController.getInstance().getClient()
								.start();
							}
							return;
						}
					}
				}
				
				// The index found among mSubItems is reused as an index into the stories from
				// findStoryByHomeId, so both lists must share order; the size check below skips
				// playback when the stored list is shorter.
				int aStartIndex = findIndex(iTarId, iTarType,
						mData.mItem.mSubItems);
				if (aStartIndex > -1) {
					ArrayList<Story> iStories = StorySql.getInstance()
							.findStoryByHomeId(mData.mItem.id,
									mData.mItem.count);
					if (null != iStories && aStartIndex < iStories.size()) {
						if (mData.mItem.id > 0) {
							KPOperationStatReport
									.setPlayModule((int) mData.mItem.id
											+ 2000000);
						}
						StoryPlayController.getInstance().playStoryList(
								mActivity, aStartIndex,
								iStories.get(aStartIndex), iStories, true,
								startPlayView);
					}
				}
			}
		}
		
		/**
		 * True when the current story's storyId appears in the list; false when there is no client
		 * or no current item.
		 */
		private boolean isCurStoryList(ArrayList<Long> storyIdList){
			AudioClient audioClient = StoryPlayController.getInstance().getClient();
			Story nowStory =  null;
			if(audioClient!=null){
				nowStory = (Story)audioClient.getCurItem();
				if(nowStory!=null){
					int ind = storyIdList.indexOf(nowStory.storyId);
					if(ind>-1){
						return true;
					}
				}
			}
			
			return false;
		}
		
		private int findIndexByStories(long aTarId,int modeType, ArrayList<Story> iList) {
			if (null != iList) {
				for (int i = 0; i < iList.size(); i++) {
					if (aTarId == iList.get(i).storyId && modeType == iList.get(i).modeType) {
						return i;
					}
				}
			}
			return -1;
		}
		
		
		/**
		 * Unlike the card lookup, this matches both dataId and modeType.
		 */
		private int findIndex(long aTarId,int modeType, ArrayList<HomeItemRelation> iList) {
			if (null != iList) {
				for (int i = 0; i < iList.size(); i++) {
					if (aTarId == iList.get(i).dataId && modeType == iList.get(i).modeType) {
						return i;
					}
				}
			}
			return -1;
		}

		/**
		 * Defaults to 1 when there is no wrapper or no focus client; the handlers treat only 2 as
		 * active story playback.
		 */
		private int getFucosType() {
			int aType = 1;
			AudioService.ClientWraper iWraper = ((BabyTingActivity) mActivity)
					.getAudioWrapper();
			if (iWraper == null) {
				return aType;
			}
			AudioClient iClient = iWraper.getFocusClient();
			if (iClient != null) {
				aType = iClient.getType();
			}
			return aType;
		}
		
	}

}
