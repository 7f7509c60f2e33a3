/*
 * Shows one home column's video story entries as rows with play toggles, and starts or controls
 * playback when they are tapped. configValue binds each row and stores the home item, the entry
 * and the position in its ViewHolder, which also acts as the click listener. onClick sends an
 * analytics event. It then either controls the story already loaded in StoryPlayController or
 * loads the column's stories from StorySql and starts a playlist at the matching index. The parent
 * HomeAdapter supplies the currently playing story that marks rows as playing.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.view.KPCheckBox;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeChildVideoStoryAdapter extends AbsListViewAdapter{
	
	private LayoutInflater mInflater;
	private HomeAdapter.HomeItemData mItemData;
	private HomeAdapter mParentAdapter;
	
	public HomeChildVideoStoryAdapter(Activity aActivity,
			HomeAdapter.HomeItemData aData, HomeAdapter aParentAdapter) {
		super(aActivity, (ArrayList<HomeItemRelation>)aData.mData);
		mInflater = aActivity.getLayoutInflater();
		this.mItemData = aData;
		this.mParentAdapter = aParentAdapter;
	}
	
	@Override
	public View createNewsConvertView(int aPosition, ViewGroup aParent) {
		
		View iView = mInflater.inflate(R.layout.home_child_audio_story_list_item, null);
		ViewHolder iHolder = new ViewHolder();
		iHolder.mView = iView.findViewById(R.id.rl);
		iHolder.mIcon = (ImageView)iView.findViewById(R.id.icon);
		iHolder.mNew = iView.findViewById(R.id.new_tag);
		iHolder.mPlay = new KPCheckBox(iView.findViewById(R.id.play_btn));
		iHolder.mPlay.setDrawable(R.drawable.home_item_pause_video, R.drawable.home_item_play);
		iHolder.mPlayBg = iView.findViewById(R.id.play_bg);
		iHolder.mIconDesc = (TextView)iView.findViewById(R.id.icon_desc);
		iHolder.mTitle = (TextView)iView.findViewById(R.id.text);
		iView.setTag(iHolder);
		return iView;
	}
	
	@Override
	public void configValue(int aPosition, View aConvertView) {
		HomeItemRelation iCommon = (HomeItemRelation)mDataList.get(aPosition);
		ViewHolder iHolder = (ViewHolder)aConvertView.getTag();
		// These fields are refreshed on every bind because a recycled view keeps the holder from
		// its earlier position, and onClick reads them.
		iHolder.mHomeItem = this.mItemData.mItem;
		iHolder.mData = iCommon;
		iHolder.mPosition = aPosition;
		iHolder.mTitle.setText(iCommon.str1);
		if (iCommon.str2 != null && iCommon.str2.length() > 0) {
			
		}
		// The count falls back in order: strCount with the listen icon, then strCountE with no
		// drawable, then INVISIBLE, which still keeps the view's space.
		if (iCommon.strCount != null && iCommon.strCount.length() > 0) {
			iHolder.mIconDesc.setVisibility(View.VISIBLE);
			iHolder.mIconDesc.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.home_video_listen_icon), null, null, null);
			iHolder.mIconDesc.setText(iCommon.strCount);
		}else {
			if (iCommon.strCountE != null && iCommon.strCountE.length() > 0) {
				iHolder.mIconDesc.setVisibility(View.VISIBLE);
				iHolder.mIconDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				iHolder.mIconDesc.setText(iCommon.strCountE);
			}else {
				iHolder.mIconDesc.setVisibility(View.INVISIBLE);
			}
		}
		iHolder.mPlay.setOnClickListener(iHolder);
		// A row counts as playing only when both dataId and modeType match the parent's playing
		// story. The play background is then disabled.
		if(isCurStory(this.mParentAdapter.getPlayingStory(), iCommon.dataId, iCommon.modeType)){
			iHolder.mPlay.setChecked(true);
			iHolder.mPlayBg.setEnabled(false);
		}else {
			iHolder.mPlay.setChecked(false);
			iHolder.mPlayBg.setEnabled(true);
		}
		// A status of 0 hides the new tag; any other value shows it.
		if (iCommon.status == 0) {
			iHolder.mNew.setVisibility(View.INVISIBLE);
		}else {
			iHolder.mNew.setVisibility(View.VISIBLE);
		}
		if (iCommon.iconUrl != null && iCommon.iconUrl.length() != 0) {
			ImageLoader.getInstance().displayImage(iCommon.iconUrl, iHolder.mIcon, R.drawable.home_common_default_icon);
		}else {
			iHolder.mIcon.setImageResource(R.drawable.local_default_story_icon);
		}
	}

	public void setData(HomeAdapter.HomeItemData aData){
		this.mDataList = (ArrayList<HomeItemRelation>)aData.mData;
		this.mItemData = aData;
		notifyDataSetChanged();
	}
	
	class ViewHolder implements View.OnClickListener{
		public int mPosition;
		public HomeItemRelation mData;
		public HomeItem mHomeItem;
		
		public ImageView mIcon;
		public View mNew;
		public KPCheckBox mPlay;
		public View mPlayBg;
		public TextView mIconDesc;
		public TextView mTitle;
		public TextView mDesc;
		public View mView;
		
		@Override
		public void onClick(View v) {
			// Without a home item, nothing is reported or played.
			if (mHomeItem != null) {
				long iTarId = -1;
				int iTarType = 0;
				boolean startPlayView = true;
				HashMap<String, String> map = new HashMap<String, String>();
				// COI carries the column id; VUP below is 1-based, so a row at position 0 reports
				// "1".
				map.put("COI", String.valueOf(mHomeItem.id));
				switch (v.getId()) {
				case R.id.rl:
					if(mData != null){
						iTarId = mData.dataId;
						iTarType = mData.modeType;
						map.put("VUI", String.valueOf(iTarId));
						map.put("VUN", String.valueOf(mData.str1));
						map.put("VUP", String.valueOf(mPosition + 1));
					}
					break;
				case R.id.play_btn:
					// The play button controls playback without opening the player view, while the
					// rl case opens it.
					startPlayView = false;
					if(mData != null){
						iTarId = mData.dataId;
						iTarType = mData.modeType;
						map.put("VUI", String.valueOf(iTarId));
						map.put("VUN", String.valueOf(mData.str1));
						map.put("VUP", String.valueOf(mPosition + 1));
					}
					break;
				default:
					break;
				}
				// The event is sent even when no entry was resolved, and then it carries only COI.
				UmengReport.onEvent("home_column_video", map);
				// Only ids above zero lead to playback; the -1 default skips it.
				if(iTarId > 0){
					// focus type 2: story list playback
					if(getFucosType() == 2
							&& StoryPlayController.getInstance().isPrepare()
							&& isCurStory((Story)StoryPlayController.getInstance().getClient().getCurItem(), iTarId, iTarType)){
						if(startPlayView){
							if(!StoryPlayController.getInstance().getClient().isPlaying()){
								StoryPlayController.getInstance().getClient().start();
							}
							StoryPlayController.showAudioPlayingView(mActivity);
						}else {
							if(StoryPlayController.getInstance().getClient().isPlaying()){
								StoryPlayController.getInstance().getClient().pause();
							}else {
								StoryPlayController.getInstance().getClient().start();
							}
						}
					}else {
						// The index found in mSubItems is applied to the list loaded from
						// StorySql, so position i in one is treated as the same story in the
						// other.
						int aStartIndex = findIndex(iTarId, iTarType, mHomeItem.mSubItems);
						if(aStartIndex > -1){
							ArrayList<Story> iStories = StorySql.getInstance().findStoryByHomeId(mHomeItem.id, mHomeItem.count);
							// The bounds check covers a loaded list that holds fewer stories than
							// the index found.
							if(iStories != null && aStartIndex < iStories.size()){
								if (mHomeItem.id > 0) {
									// The column id is offset into a module number, for example id
									// 15 gives 2000015.
									KPOperationStatReport.setPlayModule(2000000 + (int)mHomeItem.id);
								}
								// The last argument passes startPlayView on, which decides whether
								// the player view is shown.
								StoryPlayController.getInstance().playStoryList(mActivity, aStartIndex, iStories.get(aStartIndex), iStories, true, startPlayView);
							}
						}
					}
				}
			}
		}
		
		/**
		 * Scans linearly for the first entry that matches both id and modeType; it returns -1 for
		 * a null list or when nothing matches.
		 */
		private int findIndex(long aTarId, int aTarType, ArrayList<HomeItemRelation> iList){
			if(iList != null){
				for (int i = 0; i < iList.size(); ++i) {
					if (aTarId == iList.get(i).dataId && aTarType == iList.get(i).modeType) {
						return i;
					}
				}
			}
			return -1;
		}
		
		// returns 1 when there is no focused audio client
		private int getFucosType(){
			int iAudioType = 1;
			// mActivity is cast to BabyTingActivity, so this adapter must be created with that
			// activity or a click throws.
			AudioService.ClientWraper aWraper = ((BabyTingActivity)mActivity).getAudioWrapper();
			if(aWraper == null){
					iAudioType = 1;
			}else{
				AudioClient aClient = aWraper.getFocusClient();
				if(aClient == null){
					iAudioType = 1;
				}else {
					iAudioType = aClient.getType();
				}
			}
			
			return iAudioType;
		}
	}

	/**
	 * Returns false for a null story. Both the storyId and the modeType must match, so the same id
	 * under another mode is not the current story.
	 */
	private boolean isCurStory(Story iPlayingStory, long id, int modeType) {
		return iPlayingStory != null && iPlayingStory.modeType == modeType && iPlayingStory.storyId == id;
	}
}
