package com.telsarel.babyting.ui.adapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadTask;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.fragment.AlbumStoryManagerFragment;
import com.telsarel.babyting.ui.fragment.SubjectDetailFragment;
import com.telsarel.babyting.ui.view.HorizontalListView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import pl.droidsonroids.gif.GifImageView;

public class HomeAdapter extends AbsListViewAdapter implements ApkDownloadTask.ApkDownloadListener{
	
	/**
	 * Prefix for the visit path passed on every jump. Each jump appends "-" and the column title,
	 * so "Home" and "Bedtime" give "Home-Bedtime".
	 */
	private String mVisitPath = "";
	/**
	 * 首页元素类型
	 */
	static class HomeItemData {
		/**
		 * mItem is the column. For rows with several entries, mData holds the ArrayList of
		 * HomeItemRelation that the holders cast and index.
		 */
		public int mType;
		public HomeItem mItem;
		public Object mData;

		public HomeItemData(int iType, HomeItem iItem, Object iData) {
			mType = iType;
			mItem = iItem;
			mData = iData;
		}
	}

	// 首页广告块
	class AdvertViewHolder implements OnClickListener {
		public GifImageView iv;
		public HomeItemData mData;

		@Override
		public void onClick(View view) {
			UmengReport.onEvent("home_ad_click");
			BannerSkipController.JumpAction iAction = new BannerSkipController.JumpAction(
					mData.mItem.moreLink, mData.mItem.title);
			// The banner's moreLink decides where the jump goes, and its title names the target.
			BannerSkipController.babytingAction(iAction, mActivity, mVisitPath+ "-" + mData.mItem.title);
		}
	}

	class AlbumBigPicHolder implements OnClickListener{
		public int mType;
		public HomeItemData mData;

		@Override
		public void onClick(View v) {

			HomeItemRelation iCommon = (HomeItemRelation) v.getTag();

			// Without a column nothing is reported or opened.
			if (mData.mItem == null) {
				return;
			}
			
			HashMap<String, String> map = new HashMap<>();
			map.put("COI", String.valueOf(mData.mItem.id));	//栏目ID
			map.put("CON", mData.mItem.title);
			UmengReport.onEvent("home_column", map);

			long iId = 0l;
			int modeType = 0;
			if (mData != null) {
				iId = iCommon.dataId;
				modeType = iCommon.modeType;
			}

			// The id stays 0 when nothing was read from the tag, and then no page opens.
			if (iId > 0) {
				if(mData.mItem.id > 0){
					// The play module is 2000000 plus the column id, so column 15 reports 2000015.
					// Columns without a positive id report nothing.
					KPOperationStatReport.setPlayModule(2000000 + (int) mData.mItem.id);
				}
				
				switch (mData.mItem.type) {
				case 16:
					BannerSkipController.JumpAction iAction = new BannerSkipController.JumpAction(
							"Self://goto_activity/" + iCommon.dataId + "/" + iCommon.str1, iCommon.str1);
					BannerSkipController.babytingAction(iAction, mActivity, mVisitPath+ "-" + mData.mItem.title);
					break;
				case 23:
				// Types 23 and 24 both open the album. They differ only in the event name they
				// report.
				case 24:{
					Album iAlbum = AlbumSql.getInstance().findById(iId, modeType);
					if (iAlbum != null) {
						HashMap<String, String> mapAlbum = new HashMap<>();
						mapAlbum.put("COI", String.valueOf(mData.mItem.id));	//栏目ID
						mapAlbum.put("ALI", String.valueOf(iAlbum.albumId));
						mapAlbum.put("ALN", String.valueOf(iAlbum.albumName));
						
						if (mData.mItem.type == 23) {
							UmengReport.onEvent("home_column_album_big", mapAlbum);
						} else if (mData.mItem.type == 24) {
							UmengReport.onEvent("home_column_album_one", mapAlbum);
						}
						
						((BabyTingActivity)mActivity).startFragment(AlbumStoryManagerFragment.newInstanceWithAlbum(iAlbum, mData.mItem.id, "home_column", mVisitPath+ "-" + mData.mItem.title));
					}
				}
					break;
				// Type 27 opens a subject detail page with str1 as its title.
				case 27:{
					SubjectDetailFragment iFragment = SubjectDetailFragment.newInstance(iId, iCommon.str1, mVisitPath+ "-" + mData.mItem.title);
					((BabyTingActivity)mActivity).startFragment(iFragment);
				}
					break;
				}
			}

		}
	}

	// 其它专辑块
	class BigShotViewHolder implements OnClickListener {
		public int mType;
		public HomeItemData mData;

		int firstIndex = -1;
		public ArrayList<HomeItemRelation> currentItems = new ArrayList<HomeItemRelation>();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item1:
			case R.id.item2:
			case R.id.item3: {
				// The tag holds the slot index, 0 to 2. The size check skips a slot with no
				// relation behind it.
				int tag = (Integer) v.getTag();
				if(currentItems.size() > tag){
					
					// 增加栏目的友盟统计
					HashMap<String, String> map = new HashMap<>();
					map.put("COI", String.valueOf(mData.mItem.id));
					map.put("CON", mData.mItem.title);
					UmengReport.onEvent("home_column", map);
					WSDReport.onEvent("home_column");
					// 增加首页单击的友盟统计
					long iId = currentItems.get(tag).dataId;
					
					HashMap<String, String> mapClient = new HashMap<>();
			        UmengReport.onEvent("home_column_album", mapClient);
					// Ids above 20000000 open through newInstanceWithAlbumID, and smaller ids open
					// through the boutique entry.
					if (iId > 20000000) {
						
						((BabyTingActivity) mActivity).startFragment(AlbumStoryManagerFragment.newInstanceWithAlbumID(iId, mVisitPath+ "-" + mData.mItem.title));
						
					} else {
						
						((BabyTingActivity) mActivity).startFragment(AlbumStoryManagerFragment.newInstanceFromBoutique(iId, true, mVisitPath+ "-" + mData.mItem.title));
					}
					
				}
			}
				break;
			case R.id.change:
				// change() only rewrites currentItems; notifyDataSetChanged makes the row rebind
				// and show the new three.
				change();
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

		public ArrayList<HomeItemRelation> getCurrentItems() {

			// A firstIndex of -1 means no window has been built yet, so the first call fills slots
			// with relations 0, 1 and 2.
			if (firstIndex == -1) {
				change();
			}

			return currentItems;

		}

		/**
		 * Shows a window of three relations from mData.mData and steps it forward by three,
		 * wrapping past the end. With 5 relations the windows are 0,1,2 then 3,4,0 then 1,2,3,
		 * because 3+3 >= 5 gives firstIndex 1.
		 */
		public void change() {
			ArrayList<HomeItemRelation> relations = (ArrayList<HomeItemRelation>) mData.mData;
			int size = relations.size();

			if (firstIndex == -1) {
				firstIndex = 0;
			} else {
				// Wrapping subtracts size once rather than taking a remainder, so the start index
				// moves past the end by at most three.
				if (firstIndex + 3 >= size) {
					firstIndex = firstIndex + 3 - size;
				} else {
					firstIndex += 3;
				}
			}

			currentItems.clear();
			currentItems.add(relations.get(firstIndex));
			// Slots past the end wrap to the front, so the window always holds three entries even
			// near the end of the list.
			if (firstIndex + 1 < size) {
				currentItems.add(relations.get(firstIndex + 1));
			} else {
				currentItems.add(relations.get(firstIndex + 1 - size));
			}
			if (firstIndex + 2 < size) {
				currentItems.add(relations.get(firstIndex + 2));
			} else {
				currentItems.add(relations.get(firstIndex + 2 - size));
			}

		}
	}

	class VideoStoryViewHolder implements OnItemClickListener {
		public int mType;
		public HomeItemData mData;
		public HorizontalListView rankList;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The position indexes the relation list the horizontal list shows. This lookup runs
			// before the column check below.
			HomeItemRelation iCommon = ((ArrayList<HomeItemRelation>) mData.mData)
					.get(position);

			if (mData.mItem == null) {
				return;
			}

			long iTarId = -1;
			int iTarType = 0;
			
			HashMap<String, String> map = new HashMap<>();
			map.put("COI", String.valueOf(mData.mItem.id));	//栏目ID
			map.put("CON", mData.mItem.title);
			UmengReport.onEvent("home_column", map);
			
			if (mData != null) {
				iTarId = iCommon.dataId;
				iTarType = iCommon.modeType;

				map.put("VLI", String.valueOf(iTarId));	//视频ID
				map.put("VLN", String.valueOf(iCommon.str1));
				// The reported position is 1-based.
				map.put("VLP", String.valueOf(position + 1));
			}
			UmengReport.onEvent("home_column_video", map);
			
			// The tapped entry is located in mSubItems by dataId and modeType. That index is then
			// used in the list from findStoryByHomeId, so both lists must be in the same order.
			int aStartIndex = findIndex(iTarId, iTarType, mData.mItem.mSubItems);

			if(aStartIndex > -1){
				ArrayList<Story> iStories = StorySql.getInstance()
						.findStoryByHomeId(mData.mItem.id, mData.mItem.count);

				// The index is checked against the story list because it came from a different
				// list.
				if(iStories != null && aStartIndex < iStories.size()){
					if(mData.mItem.id > 0){
						KPOperationStatReport.setPlayModule(2000000 + (int) mData.mItem.id);
					}
					StoryPlayController.getInstance().playStoryList(mActivity,
							iStories.get(aStartIndex), iStories, true);
				}
			}
		}

		private int findIndex(long aTarId, int modeType,
				ArrayList<HomeItemRelation> iList) {

			// Returns -1 for a null list or when no entry matches both dataId and modeType.
			if (iList != null) {
				for (int i = 0; i < iList.size(); i++) {
					if (aTarId == iList.get(i).dataId
							&& modeType == iList.get(i).modeType) {
						return i;
					}
				}
			}

			return -1;

		}

	}

	class StoryBigPicHolder implements OnClickListener {
		public int mType;
		public HomeItemData mData;

		@Override
		public void onClick(View v) {
			HomeItemRelation iCommon = (HomeItemRelation) v.getTag();

			if (mData.mItem == null) {
				return;
			}
			long iTarId = -1;
			int iTarType = 0;
			boolean startPlayView = true;
			// A tap on the play button pauses or resumes in place. Any other tap also opens the
			// playing view.
			if (v.getId() == R.id.play_btn) {
				startPlayView = false;
			}
			
			HashMap<String, String> map = new HashMap<>();
			map.put("COI", String.valueOf(mData.mItem.id));	//栏目ID
			map.put("CON", mData.mItem.title);
			UmengReport.onEvent("home_column", map);
			
			if (mData != null) {
				iTarId = iCommon.dataId;
				iTarType = iCommon.modeType;
				map.put("ALI", String.valueOf(iTarId));	//音频ID
				map.put("ALN", String.valueOf(iCommon.str1));
			}
			UmengReport.onEvent("home_column_audio_double", map);
			
			if (iTarId > 0) {
				int costCurFlag = getFucosType();
				// If the focus client is of type 2, the player is prepared and its current story
				// is the tapped one, playback is controlled in place and nothing is reloaded.
				if( costCurFlag == 2 && StoryPlayController.getInstance().isPrepare()
						&& isCurStory((Story)StoryPlayController.getInstance().getClient().getCurItem(), iTarId, iTarType)){
					if(startPlayView){
						if(!StoryPlayController.getInstance().getClient().isPlaying()){
							StoryPlayController.getInstance().getClient().start();
						}
						StoryPlayController.showAudioPlayingView(mActivity);
					}else{
						if(StoryPlayController.getInstance().getClient().isPlaying()){
							StoryPlayController.getInstance().getClient().pause();
						}else{
							StoryPlayController.getInstance().getClient().start();
						}
					}
				}else{
					Story story = StorySql.getInstance().findStoryById(iTarId, iTarType);
					if(story != null){
						// A story stored without an album gets its album fields from the lookup by
						// storyId alone.
						if(story.albumId == 0){
							Story status = StorySql.getInstance().findStoryById(story.storyId);
							if(status != null){
								story.albumId = status.albumId;
								story.storyAlbum = status.storyAlbum;
							}
						}
						// A story that has an album and is not paid plays alone in a one-item
						// list, and the column's story list is skipped.
						if(story.albumId != 0 && !story.isMoney()){
							ArrayList<Story> storyList = new ArrayList<>();
							storyList.add(story);
							StoryPlayController.getInstance().playStoryList(mActivity, 0, story, storyList, true, true);
							return;
						}
					}
					ArrayList<Story> iStories = StorySql.getInstance()
							.findStoryByDiscoverId(mData.mItem.id, mData.mItem.count);
					// Building the list from a HashSet drops duplicate stories but does not keep
					// their order. The start index is therefore searched in this rebuilt list and
					// must come after it.
					iStories = new ArrayList<>(new HashSet<>(iStories));
					int aStartIndex = findIndexByStories(iTarId, iTarType, iStories);
					if (aStartIndex > -1 && iStories != null && aStartIndex < iStories.size()) {
						if(mData.mItem.id > 0){
							KPOperationStatReport.setPlayModule(2000000 + (int) mData.mItem.id);
						}
						StoryPlayController.getInstance().playStoryList(mActivity, aStartIndex, iStories.get(aStartIndex), iStories, true, startPlayView);
					}
				}
			}


		}

		private int findIndexByStories(long aTarId, int modeType,
				ArrayList<Story> iList) {

			if (iList != null) {
				for (int i = 0; i < iList.size(); i++) {
					if (aTarId == iList.get(i).storyId
							&& modeType == iList.get(i).modeType) {
						return i;
					}
				}
			}

			return -1;

		}
		
		private int findIndex(long aTarId, int modeType,
				ArrayList<HomeItemRelation> iList) {

			if (iList != null) {
				for (int i = 0; i < iList.size(); i++) {
					if (aTarId == iList.get(i).dataId
							&& modeType == iList.get(i).modeType) {
						return i;
					}
				}
			}

			return -1;

		}
		
		/**
		 * Returns the type of the client holding audio focus, or 1 when there is no wrapper or no
		 * focus client.
		 */
		private int getFucosType(){
			// 当前持有音频焦点的客户端类型，取不到时为1
			int costCurFlag = 1;
			AudioService.ClientWraper iWraper = ((BabyTingActivity) mActivity)
			        .getAudioWrapper();
			if (iWraper != null) {
			    AudioClient iClient = iWraper.getFocusClient();
			    if (iClient != null) {
			    	costCurFlag =  iClient.getType();
			    }
			}
			return costCurFlag;
		}
	}


	class AudioStoryViewHolder implements OnItemClickListener {
		public int mType;
		public HomeItemData mData;
		public HorizontalListView rankList;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			HomeItemRelation iCommon = ((ArrayList<HomeItemRelation>) mData.mData)
					.get(position);

			if (mData.mItem == null) {
				return;
			}

			long iTarId = -1;
			int iTarType = 0;
			boolean startPlayView = true;
			
			HashMap<String, String> map = new HashMap<>();
			map.put("COI", String.valueOf(mData.mItem.id));	//栏目ID
			map.put("CON", mData.mItem.title);
			UmengReport.onEvent("home_column", map);
			
			if (mData != null) {
				iTarId = iCommon.dataId;
				iTarType = iCommon.modeType;
				
				map.put("ALI", String.valueOf(iTarId));
				map.put("ALN", String.valueOf(iCommon.str1));
				map.put("ALP", String.valueOf(position+1));
			}
			
			UmengReport.onEvent("home_column_audio", map);
			
			if (iTarId > 0) {
				int costCurFlag = getFucosType();
				// This is the same in-place control as the double-audio row. startPlayView is
				// always true here, so the else branch never runs.
				if( costCurFlag == 2 && StoryPlayController.getInstance().isPrepare()
						&& isCurStory((Story)StoryPlayController.getInstance().getClient().getCurItem(), iTarId, iTarType)){
					if(startPlayView){
						if(!StoryPlayController.getInstance().getClient().isPlaying()){
							StoryPlayController.getInstance().getClient().start();
						}
						StoryPlayController.showAudioPlayingView(mActivity);
					}else{
						if(StoryPlayController.getInstance().getClient().isPlaying()){
							StoryPlayController.getInstance().getClient().pause();
						}else{
							StoryPlayController.getInstance().getClient().start();
						}
					}
				}else{
					Story story = StorySql.getInstance().findStoryById(iTarId, iTarType);
					if(story != null){
						if(story.albumId == 0){
							Story status = StorySql.getInstance().findStoryById(story.storyId);
							if(status != null){
								story.albumId = status.albumId;
								story.storyAlbum = status.storyAlbum;
							}
						}
						if(story.albumId != 0 && !story.isMoney()){
							ArrayList<Story> storyList = new ArrayList<>();
							storyList.add(story);
							StoryPlayController.getInstance().playStoryList(mActivity, 0, story, storyList, true, true);
							return;
						}
					}
					ArrayList<Story> iStories = StorySql.getInstance()
							.findStoryByHomeId(mData.mItem.id, mData.mItem.count);
					iStories = new ArrayList<>(new HashSet<>(iStories));
					int aStartIndex = findIndexByStories(iTarId, iTarType, iStories);
					if (aStartIndex > -1 && iStories != null && aStartIndex < iStories.size()) {
						if(mData.mItem.id > 0){
							KPOperationStatReport.setPlayModule(2000000 + (int) mData.mItem.id);
						}
						StoryPlayController.getInstance().playStoryList(mActivity, aStartIndex, iStories.get(aStartIndex), iStories, true, startPlayView);
					}
				}
			}
		}

		private int findIndexByStories(long aTarId, int modeType,
				ArrayList<Story> iList) {

			if (iList != null) {
				for (int i = 0; i < iList.size(); i++) {
					if (aTarId == iList.get(i).storyId
							&& modeType == iList.get(i).modeType) {
						return i;
					}
				}
			}

			return -1;

		}
		
		// 根据目标ID和类型 获取在当前元素中的位置
		private int findIndex(long aTarId, int modeType,
				ArrayList<HomeItemRelation> iList) {

			if (iList != null) {
				for (int i = 0; i < iList.size(); i++) {
					if (aTarId == iList.get(i).dataId
							&& modeType == iList.get(i).modeType) {
						return i;
					}
				}
			}

			return -1;

		}

		private int getFucosType(){
			// 当前持有音频焦点的客户端类型，取不到时为1
			int costCurFlag = 1;
			AudioService.ClientWraper iWraper = ((BabyTingActivity) mActivity)
			        .getAudioWrapper();
			if (iWraper != null) {
			    AudioClient iClient = iWraper.getFocusClient();
			    if (iClient != null) {
			    	costCurFlag =  iClient.getType();
			    }
			}
			return costCurFlag;
		}
	}
	
	// 绘本详情
		class BookDetailViewHolder implements OnItemClickListener {
			public int mType;
			public HomeItemData mData;
			public HorizontalListView rankList;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				HomeItemRelation iCommon = ((ArrayList<HomeItemRelation>) mData.mData)
						.get(position);

				if (mData.mItem == null) {
					return;
				}

				long iTarId = -1;
				int iTarType = 0;
				
				HashMap<String, String> map = new HashMap<>();
				map.put("COI", String.valueOf(mData.mItem.id));	//栏目ID
				map.put("CON", mData.mItem.title);
				UmengReport.onEvent("home_column", map);
				
				if (mData != null) {
					iTarId = iCommon.dataId;
					iTarType = iCommon.modeType;

					map.put("VLI", String.valueOf(iTarId));
					map.put("VLN", String.valueOf(iCommon.str1));
					map.put("VLP", String.valueOf(position + 1));
				}
				UmengReport.onEvent("home_column_book", map);
				
				int aStartIndex = findIndex(iTarId, iTarType, mData.mItem.mSubItems);

				if(aStartIndex > -1){
					ArrayList<Story> iStories = StorySql.getInstance()
							.findStoryByHomeId(mData.mItem.id, mData.mItem.count);
					// Only the chosen story is played, because the queue passed in is empty.
					StoryPlayController.getInstance().playStoryList(mActivity,
								iStories.get(aStartIndex), new ArrayList<Story>(), true);
				}
			}

			private int findIndex(long aTarId, int modeType,
					ArrayList<HomeItemRelation> iList) {

				if (iList != null) {
					for (int i = 0; i < iList.size(); i++) {
						if (aTarId == iList.get(i).dataId
								&& modeType == iList.get(i).modeType) {
							return i;
						}
					}
				}

				return -1;

			}

		}

}
